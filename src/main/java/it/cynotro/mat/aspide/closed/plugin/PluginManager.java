package it.cynotro.mat.aspide.closed.plugin;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.execution.results.ExecutableResultsDialog;
import it.cynotro.mat.aspide.closed.plugin.dlvservice.DLVServiceSolver;
import it.cynotro.mat.aspide.closed.plugin.dlvservice.RemoteProjectPlugin;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.PluginManagerInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginInstantiationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.QueryRewriter;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SolverPlugin;
import it.cynotro.mat.aspide.plugin.smartDeviceExport.ProjectExportAndroidPlugin;
import it.cynotro.mat.aspide.plugin.smartDeviceExport.ProjectExportRaspberryPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Questa classe gestisce i plugin dell'applicazione
 */
public class PluginManager extends PluginManagerInterface {
	/**
	 * Stato delle librerie esterne
	 */
	public static enum LibState {
		LOADED,
		ERROR,
		TO_ACTIVATE,
		/**
		 * Used for jars in the built-in lib folder. libLoaded counts LOADED and BUILT_IN.
		 */
		BUILT_IN
	};
	
	/**
	 * Stato dei plugin
	 */
	public static enum PluginState {
		ACTIVE,
		/**
		 * Set by enablePlugin. Getters still serve it, since they only exclude DISABLED and ERROR.
		 */
		TO_ACTIVATE,
		DISABLED,
		ERROR,
		BUILT_IN
	};
	
	/**
	 * Tipo di plugin
	 */
	public static enum PluginType {
		INPUT,
		OUTPUT,
		REWRITE,
		PROJECT,
		/**
		 * Never set from plugin.xml, where the type attribute rejects "solver". Only internal
		 * plugins have it.
		 */
		SOLVER;
	};
	
	/**
	 * Loads the classes of the plugin jars and their libraries.
	 */
	static ClassLoader pluginClassLoader = PluginManager.class.getClassLoader();

	/**
	 * Path vecchia cartella contenente i plugins
	 */
	public static final String oldPluginFolderPath = System.getProperty("user.home")+"/.aspide/"+"plugins";
	
	/**
	 * Path della cartella contenente i progetti dei plugins
	 */
	public static final String pluginSvnFolderPath = GuiAbstractManager.getExecutablePath()+"/../"+"aspidePlugins";
	
	/**
	 * Path della cartella contenente i plugins di terze parti
	 */
	public static final  String pluginFolderPath = GuiAbstractManager.getExecutablePath()+"/"+"plugins";

	/**
	 * Path della cartella contenente le librerie esterne
	 */
	public static final  String libsFolderPath = GuiAbstractManager.getExecutablePath()+"/"+"plugins/lib";
	
	/**
	 * Path del file con la lista dei plugin da cancellare
	 */
	public static final String tmpDeleteFilesPath = GuiAbstractManager.getExecutablePath()+"/"+"plugins"+"/.delfile";

	/**
	 * Path del file con la lista dei plugin disabilitati
	 */
	public static final String tmpDisabledPluginPath = GuiAbstractManager.getExecutablePath()+"/"+"plugins"+"/.disabledplugin";

	/**
	 * Path della cartella contenente i plugins built-in
	 */
	public static final String pluginBuiltinFolderPath = GuiAbstractManager.getExecutablePath()+"/../"+"aspideAddOn/"+"plugins/";
	
	/**
	 * Path della cartella contenente le librerie built-in
	 */
	public static final String libsBuiltinFolderPath = GuiAbstractManager.getExecutablePath()+"/../"+"aspideAddOn/"+"plugins/lib";
	
	/**
	 * Nome del file contenente la lista dei plugin
	 */
	public static String pluginListName = "pluginList.xml";
	/**
	 * Nome del file xml del pacchetto di plugin
	 */
	public static String xmlEntryName = "plugin.xml";
	
	/**
	 * Nome dell'elemento pluginpack
	 */
	private static String PLUGINPACK_ELEMENT_NAME = "pluginpack";
	/**
	 * Nome dell'elemento plugin
	 */
	private static String PLUGIN_ELEMENT_NAME = "plugin";
	/**
     * Nome dell'attributo class della classe del plugin
     */
	private static String PLUGIN_ELEMENT_ATTRIBUTE_CLASS = "class";  
    /**
     * Nome dell'elemento lib
     */
    private static String LIB_ELEMENT_NAME = "lib"; 
    /**
     * Nome dell'attributo jarname delle librerie esterne
     */
    private static String LIB_EXTENSION_ATTRIBUTE_JAR = "jarname";
    /**
     * Nome dell'elemento properties
     */
    private static String PROPERTIES_ELEMENT_NAME = "properties";
	/**
     * Nome dell'elemento filetype
     */
    private static String FILE_TYPE_ELEMENT_NAME = "filetype";
    /**
     * Nome dell'attributo extension del tipo di file 
     */
    private static String FILE_TYPE_EXTENSION_ATTRIBUTE_NAME = "extension";
    /**
     * Nome dell'attributo name del plugin
     */
    private static String PLUGIN_ELEMENT_ATTRIBUTE_NAME = "name";
    /**
     * Nome dell'attributo type del plugin
     */
    private static String PLUGIN_ELEMENT_ATTRIBUTE_TYPE = "type";
    /**
     * Nome dell'attributo author del plugin
     */
    private static String PLUGIN_ELEMENT_ATTRIBUTE_AUTHOR = "author";
    /**
     * Nome dell'attributo version del plugin
     */
    private static String PLUGIN_ELEMENT_ATTRIBUTE_VERSION = "version";
    /**
     * Nome dell'attributo sdk_version del plugin
     */
    public static String PLUGIN_ELEMENT_ATTRIBUTE_ASPIDE_SDK_VERSION = "sdk_version";
	/**
	 * Struttura contenente gli errori di caricamento
	 */
	private List<String> loadPluginPackError = new ArrayList<String>();
	/**
	 * Nomi dei plugin
	 */
	private  List<String> pluginNames = new ArrayList<String>();
	/**
	 * Lista dei pluginPack installati
	 */
	private List<PluginPackSupport> pluginPackList = new ArrayList<PluginPackSupport>();
	/**
     * Struttura contenente i plugin disabilitati
     */
    private List<File> disabledPlugin = new ArrayList<File>();
	/**
     * Struttura contenente le librerie esterne
     */
    private HashMap<File, LibPluginSupport> libList = new HashMap<File, LibPluginSupport>();
    /**
     * Struttura contenente le icone caricate
     */
    HashMap<String, ImageIcon> imagesIcons = new HashMap<String, ImageIcon>();
	/**
	 * Struttura contenente le gli elementi da eliminare
	 */
    List<PluginSupport> pluginToDelete = new ArrayList<PluginSupport>();
	/**
	 * Struttura contenente le gli elementi da eliminare
	 */
    private HashMap<File, LibPluginSupport> libToDeleteList = new HashMap<File, LibPluginSupport>();
	/**
	 * Nome dei file rinominati
	 */
    HashMap<File, String> rewrittenFilesNames = new HashMap<File, String>();
	/**
	 * Hashmap contenente i plugin attuali di ogni file
	 */
    HashMap<File, Plugin> fileCurrentPluginMap = new HashMap<File, Plugin>();
	/**
	 * Hashmap contenente i dialog per ogni plugin di output
	 */
    HashMap<OutputPlugin, ExecutableResultsDialog> resultsDialogPluginMap = new HashMap<OutputPlugin, ExecutableResultsDialog>();
    /**
     * PluginPack non compatibili con la versione di ASPIDE
     */
    List<PluginPackSupport> notCompatiblePluginPacks = new ArrayList<PluginPackSupport>();
    
    /**
     * Mappa i file jar con un elenco di plugin della quale sono state editate le proprietà.
     */
    HashMap<File, List<PluginSupport>> pluginsJarsWithEditedProperties = new HashMap<File, List<PluginSupport>>();
    
	/**
	 * Funzione che torna la lista dei plugin caricati
	 * @return pluginList i plugin caricati
	 */
	public List<PluginSupport> getPluginList() {
		List<PluginSupport> pluginList = new ArrayList<PluginSupport>();
		// A new flat list on each call, in pack order. It includes ERROR, DISABLED and
		// removal-queued plugins.
		for (PluginPackSupport packSupport : pluginPackList) 
			pluginList.addAll(packSupport.getPluginList());
		return pluginList;
	}
	
	/**
	 * Carica l'icona relativa ad un plugin
	 * @param plugin il plugin
	 * @param iconName nome dell'icona
	 * @return icona
	 */
	public ImageIcon getIcon(Plugin plugin, String iconName) {
		if (iconName != null && plugin != null) {
			PluginSupport pluginSupport = getPluginSupport(plugin);
			// Icons are cached under "pluginName:iconName". Internal plugins have no jar, so
			// theirs are put in this cache by loadInternalPlugins. Otherwise the jar open below
			// would fail.
			ImageIcon loadedIcon = imagesIcons.get(getPluginName(plugin)+":"+iconName);
			if (loadedIcon != null)
				return loadedIcon;
			try {
				JarFile jarFile = new JarFile(pluginSupport.getJarFile(), true, JarFile.OPEN_READ);
				try {
				// Icons are read from the "Utils/" folder inside the plugin's jar. A missing entry
				// returns null, not the default icon, and is not cached.
				JarEntry jarEntry = jarFile.getJarEntry("Utils/"+ iconName);
				if (jarEntry == null)
					return null;
	        	InputStream jarInputStrem = jarFile.getInputStream(jarEntry);
	        	ImageIcon icon = new ImageIcon(ImageIO.read(jarInputStrem));
	        	jarInputStrem.close();
	        	imagesIcons.put(getPluginName(plugin)+":"+iconName, icon);
		 		return icon;
				} finally {
					jarFile.close();
				}
	        } catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Reached only when the plugin or icon name is null.
		return GuiAbstractManager.getIcon("FILE_TREE_ICON");
	}
	
	/**
	 * Aggiunge il plugin alla lista dei plugin con proprietà modificate da salvare.
	 * @param pluginSupport Plugin support 
	 */
	public void fireEditedProperties(PluginSupport pluginSupport) { 
		// Edits are grouped by jar so that savePropertiesInJars rewrites each jar once. The
		// contains check keeps one entry per plugin.
		if (!pluginsJarsWithEditedProperties.containsKey(pluginSupport.getJarFile()))
			pluginsJarsWithEditedProperties.put(pluginSupport.getJarFile(), new ArrayList<PluginSupport>());
		List<PluginSupport> pluginSupportsOfJar = pluginsJarsWithEditedProperties.get(pluginSupport.getJarFile());
		if (!pluginSupportsOfJar.contains(pluginSupport))
			pluginSupportsOfJar.add(pluginSupport);
	}
	
	/**
	 * Salva le proprietà dei plugin editate.
	 * @throws IOException 
	 * @throws JDOMException 
	 */
	@SuppressWarnings("unchecked")
	public void savePropertiesInJars() throws IOException, JDOMException {
		for (File jarFile: pluginsJarsWithEditedProperties.keySet()) {
			HashMap<String, PluginSupport> pluginSupports = new HashMap<String, PluginSupport>();
			for (PluginSupport pluginSupport : pluginsJarsWithEditedProperties.get(jarFile))
				pluginSupports.put(pluginSupport.getName(), pluginSupport);
			// plugin.xml is rewritten in two phases. All entries are copied to a temp jar with the
			// new XML, and then the temp jar is copied over the original. The original cannot be
			// written while this JarFile still reads it.
			JarFile jartoEdit = new JarFile(jarFile, true, JarFile.OPEN_READ);
			File tmpPluginXMLFile = new File(jarFile.getParentFile().getAbsolutePath()
					+"/"+xmlEntryName);
			JarEntry jarEntry = jartoEdit.getJarEntry(xmlEntryName);
			SAXBuilder builder = new SAXBuilder();
			// External entities and DTD loading are off. The output of Properties.storeToXML
			// carries a DOCTYPE whose DTD is then not fetched when it is parsed back.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			InputStream jarInputStrem = jartoEdit.getInputStream(jarEntry);
			Document docXML = builder.build(jarInputStrem);
			jarInputStrem.close();
			Element pluginPackElement = docXML.getRootElement();
			Iterator<Element> elementIterator = pluginPackElement.getChildren(PLUGIN_ELEMENT_NAME)
					.iterator();
			while (elementIterator.hasNext()) {
				Element pluginElement = elementIterator.next();
				String pluginSupportName = pluginElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_NAME)
						.getValue();
				if (pluginSupports.containsKey(pluginSupportName)) {
					PluginSupport pluginSupport = pluginSupports.get(pluginSupportName);
					// Each edited plugin's properties element is replaced as a whole by its
					// current Properties. Plugins of the jar that were not edited keep their
					// element unchanged.
					Element propertiesElement = pluginElement.getChild(PROPERTIES_ELEMENT_NAME);
					if (propertiesElement != null)
						pluginElement.removeChild(PROPERTIES_ELEMENT_NAME);
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					pluginSupport.getProperties().storeToXML(byteStream, null);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(byteStream.toByteArray());
					byteStream.flush();
					byteStream.close();
					Document propsXml = builder.build(inputStream);
					inputStream.close();
					// The root is cloned because a JDOM element still attached to propsXml cannot
					// be added to another document.
					Element newPropertiesElement = (Element)propsXml.getRootElement().clone();
					pluginElement.addContent(newPropertiesElement);
				}
			}
			File tempJar = File.createTempFile(jarFile.getName(), null);
			boolean delFlag = false;
			try {
	            JarOutputStream newJar = new JarOutputStream(new FileOutputStream(tempJar));
	            byte[] buffer = new byte[1024];
	            int bytesRead;
	            try {
		            Enumeration<JarEntry> entries = jartoEdit.entries();
		            while (entries.hasMoreElements()) {
		                JarEntry entry = entries.nextElement();
		                InputStream entryStream = null;
		                if (entry.getName().equals(jarEntry.getName())) {
		        			XMLOutputter outputter = new XMLOutputter();
		        			outputter.setFormat(Format.getPrettyFormat());
		        			PrintWriter writer = new PrintWriter(tmpPluginXMLFile);
		        			outputter.output(docXML, writer);
		        			writer.flush();
		                    writer.close();
		        			// A fresh entry is used because the rewritten XML has a different size
		        			// and CRC than the original entry records.
		        			JarEntry newEntry = new JarEntry(entry.getName());
		                    newJar.putNextEntry(newEntry);
		                    entryStream = new FileInputStream(tmpPluginXMLFile);
		                } else {
			                newJar.putNextEntry(entry);
			                entryStream = jartoEdit.getInputStream(entry);
		                }
		
		                while ((bytesRead = entryStream.read(buffer)) != -1)
		                    newJar.write(buffer, 0, bytesRead);
		                entryStream.close();
		            }
		            delFlag = true;
	            } catch (IOException ex) {
	                System.err.println("Operation aborted due to : " + ex);
	            } finally {
		            try {
		                newJar.close();
		            } catch (IOException ex) {}
	            }
            } catch (IOException ex) {
                System.err.println("Can't access new file");
            } finally {
	            try {
	                jartoEdit.close();
	            } catch (IOException ex) {
	            
	            }
	            if (!delFlag) 
	                tempJar.delete();
        	}
			// The original jar is overwritten only if the whole temp copy finished. On failure the
			// temp jar is deleted and the original is left as it was.
			if (delFlag) {
		        JarFile jfile = new JarFile(tempJar);
		        try {
		        JarOutputStream jos = new JarOutputStream(new FileOutputStream(jarFile));
		        try {
		        Enumeration<JarEntry> entries = jfile.entries();
		        while (entries.hasMoreElements()) {
		        	JarEntry entry = entries.nextElement();
		            InputStream is = jfile.getInputStream(entry);
		            // Entries are re-created by name so their stored sizes are recomputed on write
		            // rather than copied from the temp jar.
		            jos.putNextEntry(new JarEntry(entry.getName()));
		            byte[] buffer = new byte[4096];
		            int bytesRead = 0;
		            while ((bytesRead = is.read(buffer)) != -1) 
		                jos.write(buffer, 0, bytesRead);
	                is.close();
	                jos.flush();
	                jos.closeEntry();
		        }
		        } finally {
		        	jos.close();
		        }
		        } finally {
		        	jfile.close();
		        }
		        tempJar.delete();
			}
		}
	}
	
	/**
	 * Ottiene il supporto del plugin richiesto
	 * @param plugin plugin del quale si vuole ottenere il supporto
	 * @return pluginSupport supporto del plugin
	 */
	public PluginSupport getPluginSupport(Plugin plugin) {
		try {
			for (PluginSupport support : getStoredPluginList())
				for (Plugin cPlugin : support.getPluginInstances())
					if (cPlugin == plugin)
						return support;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (PluginInstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Restituisce la lista dei plugin non segnati da rimuovere
	 * @return pluginList lista dei plugin
	 */
	public  List<PluginSupport> getStoredPluginList() {
		List<PluginSupport> pluginList = new ArrayList<PluginSupport>();
		pluginList.addAll(getPluginList());
		// Plugins queued by removePlugin are filtered out only here. getPluginList and the
		// per-type getters still return them until the next start.
		pluginList.removeAll(pluginToDelete);
		return pluginList;
	}

	/**
	 * Funzione che torna gli errori di caricamento
	 * @return loadPluginError ritorna l'array con gli errori di caricamento
	 */
	public  List<String> getLoadPluginPackError() {
		return loadPluginPackError;
	}
	
	
	/**
	 * Aggiunge un errore
	 * @param errorPlugin messaggio di errore da aggiungere
	 */
	public  void addError(String errorPlugin){
		loadPluginPackError.add(errorPlugin);
	}
	
	/**
	 * Funzione che implementa il singleton pattern
	 * @return instance istanza del plugin manager
	 */
	public  static PluginManager getInstance() {
		// Creation runs the whole constructor, so the first call does all the disk scanning and
		// class loading.
		if (instance == null)
			instance = new PluginManager();
		return (PluginManager) instance;
	}
	
	/**
	 * Costruttore del plugin manager
	 */
	public PluginManager() {
		/* Creo la cartella dei plugin */
		File pluginDir = new File(pluginFolderPath);
		if(!pluginDir.exists()) pluginDir.mkdir();
		
		File oldPluginDir = new File(oldPluginFolderPath);
		
		// The old user-home folder is moved into the plugins folder. If the copy throws, the
		// delete is skipped and the old folder stays.
		if(oldPluginDir.exists()){
			try {
				AppUtils.copyDirectory(oldPluginFolderPath, pluginFolderPath);
				AppUtils.deleteFile(oldPluginDir);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/* Creo la cartella delle librerie esterne */
		File pluginDirLib = new File(libsFolderPath);
		if(!pluginDirLib.exists()) pluginDirLib.mkdir();
		
		/* Creo il file dei plugin da rimuovere */
		File delPluginFile = new File(tmpDeleteFilesPath);
		if(!delPluginFile.exists()){
			try {
				delPluginFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		// Paths queued for deletion last session are removed before anything is scanned, so a
		// removed jar is never loaded again. The disabled list is read before scanning because
		// plugin states depend on it.
		removeFiles();
		loadDisabledPlugin();
		// User plugins are scanned before built-in ones. A built-in pack whose name matches an
		// already loaded user pack is therefore the one flagged as a duplicate.
		initializePluginsList(false);
		initializePluginsList(true);
		// Internal packs are added last and skip checkPluginConsistency. They get no name,
		// duplicate, SDK or disabled-list checks and are always ACTIVE.
		loadInternalPlugins();
	}

	  
    /**
     * Carica i plugin disabilitati
     */
    private void loadDisabledPlugin(){
       
    	StringBuilder builder = new StringBuilder();
    	
    	if(new File(tmpDisabledPluginPath).exists()) {
    		try {
    			BufferedReader br = new BufferedReader(
						  new InputStreamReader(new FileInputStream(tmpDisabledPluginPath)));
    			String line ="";
    			line = br.readLine();
    			while(line!=null) {
					File newFile = new File(line);
					if(newFile.exists()){
						builder.append(line+'\n');
						disabledPlugin.add(newFile);
					}
					line = br.readLine();
				}		
    			br.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		// The file is rewritten with only entries whose jar still exists, which drops plugins
    		// deleted since. If reading fails partway, only what was read gets written back.
    		new File(tmpDisabledPluginPath).delete();
        
    		try {
        		FileOutputStream fos = new FileOutputStream(new File(tmpDisabledPluginPath));
        		PrintWriter writer = new PrintWriter(fos);
        		writer.append(builder.toString());
        		writer.flush();
        		writer.close();
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Cancella fisicamente i file dei pluginPack/librerie
     * eliminate all'interno dell'applicazione
     */
    private void removeFiles(){
        if(new File(tmpDeleteFilesPath).exists()){
    		try {
    			/* Se ho file da eliminare */
    			BufferedReader br = new BufferedReader(
						  new InputStreamReader(new FileInputStream(tmpDeleteFilesPath)));
    			String line ="";
    			line = br.readLine();
    			// Cancellazione dei file
    			while(line!=null) {
					File newFile = new File(line);
					newFile.delete();
					line = br.readLine();					
				}		
    			br.close();
    			File tmpFile = new File(tmpDeleteFilesPath);
        		FileOutputStream fos = new FileOutputStream(tmpFile);
        		PrintWriter writer = new PrintWriter(fos);
        		writer.append("");
        		writer.flush();
        		writer.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
	/**
	 * Carica i plugin dell'applicazione
	 */
	private void initializePluginsList(boolean isBuiltin) {
		/* Leggo il contenuto della directory dei plugin */
		File pluginFolder;
		if (isBuiltin)
			pluginFolder = new File(pluginBuiltinFolderPath);
		else
			pluginFolder = new File(pluginFolderPath);
		
		// Libraries must be registered before any pack is checked. checkPluginConsistency calls
		// libLoaded for every lib element, and an unregistered library fails its plugin.
		loadJarLibs(isBuiltin); // Deve essere messa prima del ciclo sottostante
		if(pluginFolder.exists() && pluginFolder.isDirectory()) {
			File[] plugins = pluginFolder.listFiles();
			/* Esamino ogni file trovato */
			for(File pluginJar: plugins) {
				if(pluginJar.getName().toLowerCase().endsWith(".jar"))
					checkPluginConsistency(pluginJar, isBuiltin, false);
			}
			// Packs that fail the SDK check are offered in a dialog. Chosen packs are rechecked
			// with the SDK check skipped, and the rest are reported as errors. The list is shared
			// between the two folder passes, so it is cleared here.
			if (!notCompatiblePluginPacks.isEmpty()) {
				NotCompatiblePluginsDialog compDialog =
						new NotCompatiblePluginsDialog(pluginFolder, notCompatiblePluginPacks);
				for (PluginPackSupport pack : compDialog.getPluginsToLoad()) {
					notCompatiblePluginPacks.remove(pack);
					pluginPackList.remove(pack);
					checkPluginConsistency(pack.getJarFile(), isBuiltin, true);
				}
				for (PluginPackSupport notLoadPack : notCompatiblePluginPacks)
					addError(notLoadPack.getName()+": not compatible with the current version of "
							+ "ASPIDE");
				notCompatiblePluginPacks.clear();
			}
		}
	}
	
	/**
	 * Funzione che definisce se è stata caricata o meno una libreria
	 * @param libName nome della libreria da controllare 
	 * @return libState vero se la libreria è caricata correttamente
	 */
	public boolean  libLoaded(String libName){
		LibPluginSupport libSupport = getLibSupport(libName);
		
		// A registered library counts only in LOADED or BUILT_IN state. An ERROR library reports
		// false and does not fall back to the application lib folder.
		if(libSupport!=null){
			if(libSupport.getState() == LibState.LOADED || libSupport.getState() == LibState.BUILT_IN)
				return true;
		}else{
			File inAppFile = new File(GuiAbstractManager.getExecutablePath()
					+"/lib/"+libName);
			if(inAppFile.exists()) return true;
		}
		return false;
	}
	
	/**
	 * Funzione che segna una libreria da rimuovere e la toglie dalla lista delle librerie
	 * @param libToRemove lib da rimuovere
	 */
	public void  removeLibSupport(LibPluginSupport libToRemove){
		// The library leaves the in-memory list at once, but its jar is only deleted by
		// removeFiles at the next start.
		libList.remove(libToRemove.getJarFile());
		libToDeleteList.put(libToRemove.getJarFile(), libToRemove);
        try {
        	FileWriter fileWriter = new FileWriter(new File(tmpDeleteFilesPath), true);
			PrintWriter writer = new PrintWriter(fileWriter);
			  writer.append(libToRemove.getJarFile().getAbsolutePath()+'\n');
			writer.flush();
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Funzione che torna il supporto alle librerie
	 * @param libName nome della libreria 
	 */
	public LibPluginSupport  getLibSupport(String libName){
		for(LibPluginSupport libPluginSupport: libList.values()){
			if(libPluginSupport.getName().equals(libName)){
				return libPluginSupport;
			}
		}
		return null;
	}
	
	/**
	 * Funzione che segna un plugin da rimuovere e lo toglie dalla lista dei plugin
	 * @param pluginToRemove plugin da rimuovere
	 */
	public void  removePlugin(PluginSupport pluginToRemove){
		// Only queues the plugin: its jar path is appended to the delete list and deleted at the
		// next start.
		pluginToDelete.add(pluginToRemove);
        try {
        	FileWriter fileWriter = new FileWriter(new File(tmpDeleteFilesPath), true);
			PrintWriter writer = new PrintWriter(fileWriter);
			  writer.append(pluginToRemove.getJarFile().getAbsolutePath()+'\n');
			writer.flush();
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


    /**
     * Metodo che rende il plugin specificato come non attivo.
     * @param pluginSupport plugin che si vuole rendere non attivo.
     */
    public void disablePlugin(PluginSupport pluginSupport) {
		pluginSupport.setState(PluginState.DISABLED);
    	try {
    		// Appends the jar path without checking for duplicates. enablePlugin drops every line
    		// equal to the jar.
    		FileWriter fileWriter = new FileWriter(new File(tmpDisabledPluginPath), true);
    		PrintWriter writer = new PrintWriter(fileWriter);
    		writer.append(pluginSupport.getJarFile().getAbsolutePath()+'\n');
			writer.flush();
    		writer.close();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Metodo che rende attivo il plugin specificato.
     * @param pluginSupport plugin che si vuole rendere attivo.
     */
    public  void enablePlugin(PluginSupport pluginSupport) {
		// TO_ACTIVATE plugins are still returned by the per-type getters, which filter only
		// DISABLED and ERROR. The disabled file is rewritten without this jar. If the file cannot
		// be read, it is recreated empty.
		pluginSupport.setState(PluginState.TO_ACTIVATE);
    	StringBuilder  builder  = new StringBuilder();
        try {
    		BufferedReader br = new BufferedReader(
								new InputStreamReader(new FileInputStream(tmpDisabledPluginPath)));
    		String line = "";
    		line = br.readLine();
    		while(line!=null) {
				File disabledFile = new File(line);
				if(!disabledFile.equals(pluginSupport.getJarFile())){
					builder.append(line+'\n');	
					disabledPlugin.add(disabledFile);
				}
				line = br.readLine();
			}		
    		br.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	new File(tmpDisabledPluginPath).delete();
    	  
    	try {
    		FileOutputStream fos = new FileOutputStream(new File(tmpDisabledPluginPath));
    		PrintWriter writer = new PrintWriter(fos);
    		writer.append(builder.toString());
    		writer.flush();
    		writer.close();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Aggiunge una libreria esterna
	 * @param libPluginSupport libreria da aggiungere
	 */
	public void  addJarLib(LibPluginSupport libPluginSupport){
		libList.put(libPluginSupport.getJarFile(), libPluginSupport);
	}
	
	/**
	 * Carica le librerie esterne
	 */
	private void loadJarLibs(boolean isBuiltin) {
		File libFolder;
		if (isBuiltin)
			libFolder = new File(libsBuiltinFolderPath);
		else
			libFolder = new File(libsFolderPath);
		if(libFolder.exists() && libFolder.isDirectory()) {
			File[] libFiles = libFolder.listFiles();
			/* Esamino ogni file trovato */
			for (int i=0; i<libFiles.length; i++) {
				File libFile = libFiles[i];
				if(libFile.getName().endsWith(".jar")) {
					LibState state = LibState.LOADED;
					if (isBuiltin) 
						state = LibState.BUILT_IN;
					// Built-in libraries get BUILT_IN state, which libLoaded counts as
					// loaded.
					libList.put(libFile, new LibPluginSupport(libFile, state));
					try {
		        		 addJarInClasspath(libFile.getAbsolutePath()); 
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        	}
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void checkPluginConsistency(File pluginFile, boolean isBuiltin, 
			boolean ignoreSDKVersion) {
		try {
			JarFile jarFile = new JarFile(pluginFile, true, JarFile.OPEN_READ);
			Document docXMLworkspace;
			try {
			JarEntry jarEntry = jarFile.getJarEntry(xmlEntryName);
			if (jarEntry == null) {
				addError(jarFile.getName() + ": " + xmlEntryName + " not found in " 
						+ jarFile.getName());
				return;
			}
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	InputStream jarInputStrem = jarFile.getInputStream(jarEntry);
			docXMLworkspace = builder.build(jarInputStrem);
			jarInputStrem.close();
			} finally {
			// The jar is closed here. jarFile.getName() below still works because it returns the
			// stored path.
			jarFile.close();
			}
			Element pluginPackElement = docXMLworkspace.getRootElement();
			if (!pluginPackElement.getName().equals(PLUGINPACK_ELEMENT_NAME)) {
				addError(jarFile.getName() + ": " + "declared "+pluginPackElement.toString() 
						+" expected '" + PLUGINPACK_ELEMENT_NAME +"' element");
				return;
			}
			String packName = "";
			String author = "";
			String version = "";
			String aspideSDKVersion = null;
			boolean badPluginPack = false;
			Attribute attribute = pluginPackElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_NAME);
			if (attribute != null) {
				packName = attribute.getValue();
				// The pack name must start with a letter, then letters, digits, underscores or
				// whitespace. "My Pack_2" passes and "2Pack" fails. A missing name attribute
				// leaves the name empty with no error.
				if (!packName.matches("([a-z]|[A-Z])+([a-z]|[A-Z]|[0-9]|_|\\s)*")) {
					addError(jarFile.getName() + ": " + "declared "+packName.toString() 
					+" expected a valid pack name attribute");
					badPluginPack = true;
				}
			}
			attribute = pluginPackElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_AUTHOR);
			if (attribute != null)
				author = attribute.getValue();
			attribute = pluginPackElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_VERSION);
			if (attribute != null)
				version = attribute.getValue();
			attribute = pluginPackElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_ASPIDE_SDK_VERSION);
			if (attribute != null)
				aspideSDKVersion = attribute.getValue();
			PluginPackSupport newPack = new PluginPackSupport(pluginFile, packName, author, version);
			if (aspideSDKVersion != null)
				newPack.setCompatibleSdkVersions(aspideSDKVersion);
			boolean notCompatiblePluginPack = false;
			// A pack with no sdk_version attribute counts as incompatible. It goes to the dialog
			// unless this is the recheck that ignores the SDK version.
			if (!ignoreSDKVersion && !isCompatiblePluginPackWithSDK(newPack)) {
				notCompatiblePluginPacks.add(newPack);
				notCompatiblePluginPack = true;
			}
			if (!notCompatiblePluginPack) {
				// Any existing pack with the same name rejects the new one, whatever the versions.
				// The comparison only picks the message: 0 means same version, negative means the
				// installed one is newer, positive means it is older.
				PluginPackSupport existingPack = getPluginPack(packName);
				if (existingPack != null) {
					int compare = comparePackVersions(newPack, existingPack);
					if (compare == 0) {
						addError(jarFile.getName()+": "+packName.toString()+" already exists.");
						badPluginPack = true;
					} else if (compare < 0) {
						addError(jarFile.getName()+": "+"A new version of " +
								packName.toString()+" already exists.");
						badPluginPack = true;
					} else {
						addError(jarFile.getName()+": "+"An older version of " +
								packName.toString()+" already exists."
								+ "To install the new version delete the old one at first.");
						badPluginPack = true;
					}
				}
			}
			// The pack is listed even when it is bad or incompatible. Its plugins then show up
			// with ERROR state. The incompatible-pack dialog path has to remove it from
			// pluginPackList before rechecking.
			pluginPackList.add(newPack);
			/* Otteniamo tutti i plugin di cui "dovrebbe" essere fatto il jar */
			List<Element> pluginElements = (List<Element>)pluginPackElement
					.getChildren(PLUGIN_ELEMENT_NAME);
			/* Iteriamo quest'ultima lista di elementi */
			for (Element pluginElement : pluginElements) {
				boolean  badPlugin = false;
				// Plugins of an incompatible pack are always ERROR. Their class, file types, libs
				// and properties are never read, and they are never instantiated.
				if (notCompatiblePluginPack)
					badPlugin = true;
				/* Otteniamo i parametri che caratterizzano un plugin */
				PluginSupport pluginSupport =  new PluginSupport();
				pluginSupport.setAuthor(author);
				pluginSupport.setVersion(version);
				pluginSupport.setJarFile(pluginFile);
				/* Controllo che l'elemento interno al file sia effettivamente un plugin */
				if (!pluginElement.getName().equals(PLUGIN_ELEMENT_NAME)) {
					addError(jarFile.getName()+": "+"declared "+pluginElement.toString() 
							+"expected '" + PLUGIN_ELEMENT_NAME +"' element");
					badPlugin = true;
				} else {
					/* Controllo validità del nome del plugin */
					attribute = pluginElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_NAME);
					if (attribute == null) {
						addError(jarFile.getName()+": "+"declared "+pluginPackElement.toString() 
								+"expected '" +PLUGIN_ELEMENT_ATTRIBUTE_NAME +"' attribute");
						badPlugin = true;
					} else {
						String pluginName = attribute.getValue();
						if (pluginName.matches("([a-z]|[A-Z])+([a-z]|[A-Z]|[0-9]|_|\\s)*")) {
							if (pluginNames.contains(pluginName)) {
								addError(jarFile.getName()+": "+"declared " +pluginElement.toString()+
								" expected a valid name attribute");
								badPlugin = true;
							} else {
								pluginSupport.setName(pluginName);
								if (!notCompatiblePluginPack)
									pluginNames.add(pluginName);
							}
						} else {
							addError(jarFile.getName()+": "+"declared " +pluginElement.toString()+
							" expected a valid name attribute");
							badPlugin = true;
						}
					}
					if (!notCompatiblePluginPack) {
						/* Controllo validità del classname del plugin */
						attribute = pluginElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_CLASS);
						if (attribute == null) {
							addError(jarFile.getName()+": "+"declared "+pluginPackElement.toString() 
									+" expected '"+PLUGIN_ELEMENT_ATTRIBUTE_CLASS+"' attribute");
							badPlugin = true;
						} else {
							String pluginClassName = attribute.getValue();
							pluginSupport.setClassName(pluginClassName);
							new File(pluginFile.getAbsolutePath());
						}
						/* Controllo tipo dei file supportati dal plugin */
						List<Element> fileTypeElements = pluginElement.getChildren(FILE_TYPE_ELEMENT_NAME);
						for (Element fileTypeElement : fileTypeElements) {
							attribute = fileTypeElement.getAttribute(FILE_TYPE_EXTENSION_ATTRIBUTE_NAME);
							if (attribute == null) {
								addError(jarFile.getName()+": "+"declared "+fileTypeElement.toString() 
										+" expected " +FILE_TYPE_EXTENSION_ATTRIBUTE_NAME+" attribute");
								badPlugin = true;
							} else {
								String fileType = attribute.getValue();
								// Extensions are letters and digits only and are stored lowercase.
								// They match the lowercase extension computed in getInputPlugins.
								// "tar.gz" is rejected.
								if (fileType.matches("([a-z]|[A-Z]|[0-9])+"))
									pluginSupport.addFileTypeList(fileType.toLowerCase());
								else {
									addError(jarFile.getName()+": "+"declared "+fileTypeElement.toString() 
											+" expected valid file extension");
									badPlugin = true;
								}
							}
						}
						/* Controllo eventuali jar esterni da caricare */
						List<Element> libElements = pluginElement.getChildren(LIB_ELEMENT_NAME);
						for (Element libElement : libElements) {
							attribute = libElement.getAttribute(LIB_EXTENSION_ATTRIBUTE_JAR);
							if (attribute == null) {
								addError(jarFile.getName()+": "+"declared "+libElement.toString() 
										+" expected " +LIB_EXTENSION_ATTRIBUTE_JAR+" attribute");
								badPlugin = true;
							} else {
								String jarName = attribute.getValue();
								if (!jarName.equals("")) {
									// A library that exists only in the application lib folder
									// passes libLoaded, but getLibSupport returns null for it. No
									// back-link to the plugin is recorded then.
									if (libLoaded(jarName)) {
										pluginSupport.addJarNameList(jarName);
										LibPluginSupport libPluginSupport = getLibSupport(jarName);
										if(libPluginSupport!=null)
											libPluginSupport.addPlugin(pluginSupport);
									} else {
										addError(pluginSupport.getName()+": required "+jarName +
												" external library not found");
										badPlugin = true;
									}
								} else {
									addError(jarFile.getName()+": "+"declared "+
											libElement.toString() + " expected valid jarname");
									badPlugin = true;
								}
							}
						}
						/* Cariamo le proprieta del plugin (se esistono) */
						Element propsElement = pluginElement.getChild(PROPERTIES_ELEMENT_NAME);
						if (propsElement != null) {
							// Properties.loadFromXML requires the properties DOCTYPE, which the
							// element serialized from plugin.xml lacks, so it is prepended here.
							// The bytes use the platform default charset in both directions.
							StringBuffer stringXml = new StringBuffer();
							stringXml.append("<!DOCTYPE properties SYSTEM "+
									"\"http://java.sun.com/dtd/properties.dtd\">");
							XMLOutputter outputter = new XMLOutputter();
							ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
							outputter.output(propsElement, byteStream);
							byteStream.flush();
							byteStream.close();
							stringXml.append(new String(byteStream.toByteArray()));
							Properties newProperties = new Properties();
							newProperties.loadFromXML(
									new ByteArrayInputStream(stringXml.toString().getBytes()));
							pluginSupport.setProperties(newProperties);
						}
					}
					/* Controllo il tipo del plugin (se esiste) */
					attribute = pluginElement.getAttribute(PLUGIN_ELEMENT_ATTRIBUTE_TYPE);
					if (attribute != null) {
						/* Può avere più di un tipo */
						String[] pluginType = attribute.getValue().split(",");
						for (int i=0; i<pluginType.length; i++) {
							if (pluginType[i].trim().toLowerCase().equals("input"))
								pluginSupport.addType(PluginType.INPUT);
							else if (pluginType[i].trim().toLowerCase().equals("output"))
								pluginSupport.addType(PluginType.OUTPUT);
							else if (pluginType[i].trim().toLowerCase().equals("rewrite"))
								pluginSupport.addType(PluginType.REWRITE);
							else if (pluginType[i].trim().toLowerCase().equals("project"))
								pluginSupport.addType(PluginType.PROJECT);
							else {
								addError(jarFile.getName()+": "+"declared "+pluginElement.toString()
										+ " expected valid plugin type (input or output o rewrite)");
								badPlugin = true;
							}
						}
					} else {
						addError(jarFile.getName()+": "+"declared "+pluginPackElement.toString() 
								+" expected '"+  PLUGIN_ELEMENT_ATTRIBUTE_TYPE + "' attribute");
						badPlugin = true;
					}
				}
				// Se il pluginpack non è verificato compatibile con la versione di ASPIDE 
				if (!notCompatiblePluginPack) {
					/* Istanzio e carico il plugin */
					try {
						// Runs for every plugin of a compatible pack, even one already marked bad.
						// The jar's URL is added once per plugin element. Only these three
						// exceptions mark just this plugin; any other exception reaches the outer
						// catch and stops the rest of the pack.
						addJarInClasspath(pluginFile.getAbsolutePath());
						pluginSupport.getPluginInstances();
					} catch (PluginInstantiationException e) {
						addError(e.getMessage());
						badPlugin = true;
					} catch (InstantiationException e) {
						addError(e.getMessage());
						badPlugin = true;
					} catch (IllegalAccessException e) {
						addError(e.getMessage());
						badPlugin = true;
					}
				}
				/* Imposto lo stato del plugin */
				if(badPlugin || badPluginPack)  {
					/* Il plugin contiene errori */
					pluginSupport.setState(PluginState.ERROR);
				} else {
					if(disabledPlugin.contains(pluginSupport.getJarFile())) 
						/* Se il plugin è nella lista dei disabilitati */
						pluginSupport.setState(PluginState.DISABLED);
					else {
						if (isBuiltin)
							pluginSupport.setState(PluginState.BUILT_IN);
						else
							/* Il plugin va caricato */
							pluginSupport.setState(PluginState.ACTIVE);
					}
				}
				newPack.addPlugin(pluginSupport);
			}
	 	} catch (Exception e1) {
	 		e1.printStackTrace();
	 	}
	}
	
	/**
	 * Ritorna la struttura contente le librerie esterne
	 *@return libList restituisce lo struttura contenente le librerie esterne
	 */
	public HashMap<File, LibPluginSupport> getLibList() {
		return libList;
	}
	
	/**
	 * Torna i plugin che possono caricare particolari tipi di file
	 * @param file file di cui si vogliono i plugin input
	 * @return pluginItems una lista di plugin che possono caricare il tipo di file
	 */
	public List<InputPlugin> getInputPlugins(File file) {
		List<InputPlugin> inputPlugins = new ArrayList<InputPlugin>();
		for (PluginSupport pluginSupport : getPluginList()) {
			/* Se il plugin è abilitato ed è un plugin di input */
			if (pluginSupport.getState() != PluginState.DISABLED
					&& pluginSupport.getState() != PluginState.ERROR
					&& pluginSupport.getTypes().contains(PluginType.INPUT)) {
				/* Un plugin senza tipi di file dichiarati accetta qualsiasi file */
				if (pluginSupport.getFileTypeList().isEmpty())
					try {
						for (Plugin pluginInstance : pluginSupport.getPluginInstances())
							if (pluginInstance instanceof InputPlugin)
								inputPlugins.add((InputPlugin) pluginInstance);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (PluginInstantiationException e) {
						e.printStackTrace();
					}
				else {
					String fileName = file.getName();
					// The extension is the text after the last dot, lowercased. "prog.DL.Txt"
					// gives "txt", and ".rc" gives "rc". A name with no dot matches only catch-all
					// plugins.
					if (fileName.contains(".")) {
						String fileExtension = 
								fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase();
						/* Solo il file di input caricato è di un tipo compatibile al plugin */
						if(pluginSupport.getFileTypeList().contains(fileExtension))
							try {
								for (Plugin pluginInstance : pluginSupport.getPluginInstances())
									if (pluginInstance instanceof InputPlugin)
										inputPlugins.add((InputPlugin) pluginInstance);
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (PluginInstantiationException e) {
								e.printStackTrace();
							}
					}
				}
			}
		}
		return inputPlugins;
	}
	
	/**
	 * Torna tutti i plugin di input disponibili
	 * @return inputPlugins una lista di plugin di input
	 */
	public List<InputPlugin> getInputPlugins() {
		List<InputPlugin> inputPlugins = new ArrayList<InputPlugin>();
		for (PluginSupport pluginSupport : getPluginList()) {
			/* Se il plugin è abilitato ed è un plugin di input */
			if (pluginSupport.getState() != PluginState.DISABLED
					&& pluginSupport.getState() != PluginState.ERROR
					&& pluginSupport.getTypes().contains(PluginType.INPUT))
				try {
					for (Plugin pluginInstance : pluginSupport.getPluginInstances())
						if (pluginInstance instanceof InputPlugin)
							inputPlugins.add((InputPlugin) pluginInstance);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (PluginInstantiationException e) {
					e.printStackTrace();
				}
		}
		return inputPlugins;
	}
	
	/**
	 * Torna i plugin di riscrittura in fase di impile
	 * @return rewritingPlugin una lista di plugin di riscrittura in fase di impile
	 */
	public List<RewritingPlugin> getRewritingPlugins(RewritingPluginCollector pluginCollector) {
		List<RewritingPlugin> pluginItems = new ArrayList<RewritingPlugin>();
		// Items without a rewriting plugin are skipped.
		for (RewritingPluginItem pluginItem : pluginCollector.getRewritingItems()) {
			RewritingPlugin plugin = pluginItem.getRewritingPlugin();
			if (plugin != null) 
				pluginItems.add(plugin);
		}
		return pluginItems;
	}
	
	/**
	 * Torna i plugin di riscrittura in fase di impile
	 * @return rewritingPlugin una lista di plugin di riscrittura in fase di impile
	 */
	public List<RewritingPlugin> getRewritingPlugins() {
		List<RewritingPlugin> rewritingPlugin = new ArrayList<RewritingPlugin>();
		for (PluginSupport pluginSupport : getPluginList()) {
			/* Se il plugin è abilitato ed è un plugin di riscrittura */
			if (pluginSupport.getState() != PluginState.DISABLED
					&& pluginSupport.getState() != PluginState.ERROR
					&& pluginSupport.getTypes().contains(PluginType.REWRITE))
				try {
					for (Plugin pluginInstance : pluginSupport.getPluginInstances())
						if (pluginInstance instanceof RewritingPlugin)
							rewritingPlugin.add((RewritingPlugin) pluginInstance);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (PluginInstantiationException e) {
					
				}
		}
		return rewritingPlugin;
	}
	
	/**
	 * Torna i plugin di output in fase di impile
	 * @return pluginItems una lista di plugin di output disponibili in input
	 */
	public List<OutputPlugin> getOutputPlugins() {
		List<OutputPlugin> outputPlugins = new ArrayList<OutputPlugin>();
		for (PluginSupport pluginSupport : getPluginList()) {
			/* Se il plugin è abilitato ed è un plugin di output */
			if (pluginSupport.getState() != PluginState.DISABLED
					&& pluginSupport.getState() != PluginState.ERROR
					&& pluginSupport.getTypes().contains(PluginType.OUTPUT))
				try {
					for (Plugin pluginInstance : pluginSupport.getPluginInstances())
						if (pluginInstance instanceof OutputPlugin)
							outputPlugins.add((OutputPlugin) pluginInstance);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (PluginInstantiationException e) {
					e.printStackTrace();
				}
		}
		return outputPlugins;
	}
	
	/**
	 * Ritorna i plugin di esecuzione di progetto disponibili
	 * @return una lista di plugin di esecuzione di progetto
	 */
	public List<ProjectPlugin> getProjectPlugins() {
		List<ProjectPlugin> projectPlugins = new ArrayList<ProjectPlugin>();
		for (PluginSupport pluginSupport : getPluginList()) {
			/* Se il plugin è abilitato ed è un plugin di esecuzione di progetto */
			if (pluginSupport.getState() != PluginState.DISABLED
					&& pluginSupport.getState() != PluginState.ERROR
					&& pluginSupport.getTypes().contains(PluginType.PROJECT))
				try {
					for (Plugin pluginInstance : pluginSupport.getPluginInstances())
						if (pluginInstance instanceof ProjectPlugin)
							projectPlugins.add((ProjectPlugin) pluginInstance);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (PluginInstantiationException e) {
				}
		}
		return projectPlugins;
	}

	/**
	 * Funzione che restituisce il plugin del solver richiesto
	 * @param pluginName nome del plugin richiesto
	 * @return pluginName ritorna il plugin del solver
	 */
	public SolverPlugin getSolverPlugin(String pluginName) {
		for(SolverPlugin plugin : getSolversPlugins()) {
			// Matches the solver type, not the plugin name. pluginName must be non-null, and the
			// first match wins.
			if(pluginName.equals(plugin.getSolverType())) return plugin;
		}
		return null;
	}

	/**
	 * Ritorna i plugin dei solver disponibili
	 * @return una lista di plugin dei solver
	 */
	public List<SolverPlugin> getSolversPlugins() {
		List<SolverPlugin> solverPlugins = new ArrayList<SolverPlugin>();
		for (PluginSupport pluginSupport : getPluginList()) {
			/* Se il plugin è abilitato ed è un plugin di solver */
			if (pluginSupport.getState() != PluginState.DISABLED
					&& pluginSupport.getState() != PluginState.ERROR
					&& pluginSupport.getTypes().contains(PluginType.SOLVER))
				try {
					for (Plugin pluginInstance : pluginSupport.getPluginInstances())
						if (pluginInstance instanceof SolverPlugin)
							solverPlugins.add((SolverPlugin) pluginInstance);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (PluginInstantiationException e) {
				}
		}
		return solverPlugins;
	}
	
	/**
	 *  Torna il nome con cui è stato rinominato un file in un plugin
	 *  @param  file il file per il quale ottenere il nome rinominato 
	 *  @return   string rappresenta il nome rinominato del file
	 */
	public String  getRewrittenFileName(File file){
		return rewrittenFilesNames.get(file);
	}

	/**
	 * Setta il nome rinominato di un file
	 * @param fileName nome del file
	 * @param rewrittenFileName il nome rinominato
	 */
	public void setRewrittenFileName(File fileName, String rewrittenFileName){
		rewrittenFilesNames.put(fileName, rewrittenFileName);
	}
	
	/**
	 * Torna il nome di un plugin data una sua istanza.
	 * @param plugin plugin dì cui si vuole conoscere il nome.
	 * @return <code>String</code> nome del plugin.
	 */
	public String getPluginName(Plugin plugin) {
		for (PluginSupport pluginSupport : getPluginList())
			if (pluginSupport.getClassName().equals(plugin.getClass().getName()))
				try {
					return pluginSupport.getPluginInstanceName(plugin);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (PluginInstantiationException e) {
					e.printStackTrace();
				}
		return null;
	}
	
	/**
	 * Ritorna il plugin corrispondente al nome preso in input
	 * @param pluginName nome del plugin che si vuole ottenere
	 * @return plugin il plugin corrispondente al nome
	 */
	public Plugin getPlugin(String pluginName){
		for (PluginSupport pluginSupport : getPluginList())
			/* Se il plugin è abilitato */
			if (pluginSupport.getState() != PluginState.DISABLED
					&& pluginSupport.getState() != PluginState.ERROR)
				try {
					Plugin plugin = pluginSupport.getPluginInstance(pluginName);
					// The first support that knows the name wins, in pack order.
					if(plugin != null) return plugin;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (PluginInstantiationException e) {
				}
		return null;
	}
	
	/**
	 * Ritorna i query rewriting plugin
	 * @return oueryRewriters ritorna i query rewriting  plugin
	 */
	public List<RewritingPlugin> getQueryRewriters(){
		List<RewritingPlugin> queryRewriters = new ArrayList<RewritingPlugin>();
		for(RewritingPlugin rewriter : getRewritingPlugins()){
			if(rewriter instanceof QueryRewriter) queryRewriters.add(rewriter);
			else if(rewriter instanceof RewritingPluginCollector){
				List<RewritingPlugin> subRewriters = getQueryRewriters((RewritingPluginCollector)rewriter);
				boolean found = false;
				for(Iterator<RewritingPlugin> iterator = subRewriters.iterator(); iterator.hasNext() && !found;){
					RewritingPlugin subRewriter = iterator.next();
					if(subRewriter instanceof QueryRewriter){
						queryRewriters.add(rewriter);
						found = true;
					} 
				}
			}
		}
		return queryRewriters;
	}
	
	/**
	 * Ritorna i query rewriting plugin
	 * @return oueryRewriters ritorna i query rewriting  plugin
	 */
	public List<RewritingPlugin> getQueryRewriters(RewritingPluginCollector pluginCollector){
		List<RewritingPlugin> pluginItems = new ArrayList<RewritingPlugin>();
		for (RewritingPluginItem pluginItem : pluginCollector.getRewritingItems()) {
			RewritingPlugin plugin = pluginItem.getRewritingPlugin();
			if (plugin instanceof QueryRewriter)
				pluginItems.add(plugin);
		}
		return pluginItems;
	}
	
	/**
	 * Torna le estensioni del plugin passato come argomento
	 * @param plugin plugin dì cui si vogliono le estensioni gestite
	 * @return ext le estensioni gestite dal plugin
	 */
	public  List<String>  getPluginExtensions(Plugin plugin){
		List<String> exts = new LinkedList<String>();
		for(PluginSupport pluginSupport: getPluginList()){
			if(pluginSupport.getClassName().equals(plugin.getClass().getName())){
				// Returns what getFileTypeList returns, with no copy made here. Unknown plugins
				// get a new empty list.
				return  pluginSupport.getFileTypeList();
			}
		}
		return exts;
	}
	
	/**
	 * Ritorna la struttura contenente i plugin attuali di ogni file
	 * @return  fileCurrentPluginMap ritorna la struttura contenente a quale plugin è associato
	 *          il file
	 */
	public HashMap<File, Plugin> getFileCurrentPluginMap() {
		return fileCurrentPluginMap;
	}
	
	/**
	 * Data una istanza di plugin restituisce le estensioni del file che gestisce
	 * @param plugin di cui si vogliono ottenere le estensioni
	 * @return fileExtension lista di estensioni supportate
	 */
	public List<String> getFileTypeList(InputPlugin plugin) {
		// The plugin must be known to this manager, because a null support is dereferenced.
		PluginSupport pluginSupport = getPluginSupport(plugin);
		return pluginSupport.getFileTypeList();
	}
	
	/**
	 * Torna la struttura contenente i dialog per ogni plugin di output
	 * @return outputDialogs ritorna la struttura contenente i dialog per ogni plugin di output
	 */
	public HashMap<OutputPlugin, ExecutableResultsDialog> getResultsDialogPluginMap() {
		return resultsDialogPluginMap;
	}
	
	/**
	 * Carica una classe da un file jar
	 * @param jarFIle jar da considerare 
	 * @param className nome della classe da caricare
	 * @return la classe caricata, null in caso di errore
	 */
	private static Class loadClassFromJar(File jarFIle, String className) {
		URL searchPath[] = new URL[1];
        try {
        	searchPath[0] = jarFIle.toURI().toURL();
            ClassLoader loader = new URLClassLoader(searchPath);
            return Class.forName(className, true, loader);
        } catch (MalformedURLException e) {
			e.printStackTrace();
        } catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
     * Add file to CLASSPATH
     * @param jarPath File name
     * @throws IOException
     */
    private void addJarInClasspath(String jarPath) throws IOException {
        URL jarUrl = null;
    	try {
            jarUrl = new URL("file:///" + jarPath);
            // Each jar gets a loader whose parent is the loader of the jars added before it, so a
            // plugin sees its libraries, which are added first.
            pluginClassLoader = new URLClassLoader(new URL[] { jarUrl }, pluginClassLoader);
        } catch (Throwable throwable) {
			throwable.printStackTrace(System.err);
			throw new IOException("Error, could not add file " 
					+ jarUrl.toExternalForm()+" to system classloader");
		}
    }
    
    /**
     * Confronta le versioni di due pack di plugin
     * @param pack1 pack di plugin
     * @param pack2 pack di plugin
     * @return il risultato del confronto tra le versioni dei due pack
     */
    public static int comparePackVersions(PluginPackSupport pack1, PluginPackSupport pack2) {
    	// The sign follows GuiUtil.compareVersions on pack1 against pack2. checkPluginConsistency
    	// relies on it to choose its message.
    	return GuiUtil.compareVersions(pack1.getVersion(), pack2.getVersion());
    }
    
    /**
     * Controlla se il plugin pack è compatibile con la versione
     * di ASPIDE in uso
     * @param pack - pluginpack da verificare
     * @return true -  se il pack è compatibile con ASPIDE
     */
    public boolean isCompatiblePluginPackWithSDK(PluginPackSupport pack) {
    	String sdkVersion = pack.getCompatibleSdkVersions();
    	if(sdkVersion != null) {
    		String[] versions = null;
	        if(sdkVersion.contains(",")) 
	                versions = sdkVersion.split(",");
	        else versions = new String[] { sdkVersion };
	        boolean foundCompatibility = false;
	        // A pack is compatible only if one of its comma-separated SDK versions compares equal
	        // to "1.4". For example, "1.3,1.4" is compatible and a null value is not.
	        for(int i = 0; i < versions.length && !foundCompatibility ; i++) 
	           	if(GuiUtil.compareVersions(versions[i], "1.4") == 0)
	           		foundCompatibility = true;
	        return foundCompatibility;
        } 
    	return false;
    }
    
	/**
	 * Trova il pack di plugin con il nome passato come parametro
	 * @param name - nome del pack di ricercare
	 * @return pluginPack - il pluginpack richiesto 
	 */
	public PluginPackSupport getPluginPack(String name) {
		for(PluginPackSupport pack : pluginPackList) 
			if(pack.getName().equals(name))
				return pack;
		return null;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.lgpl.bridgePlugin.PluginManagerInterface#
	 * importAsPluginFileIfNeeded(java.io.File, java.io.File)
	 */
	@Override
	public boolean importAsPluginFileIfNeeded(File file, File destFile) 
			throws FileNotFoundException, ProjectFileConfigurationException, IOException {
		List<InputPlugin> inputPlugins = getInputPlugins(file);
		if (!inputPlugins.isEmpty()) {
			// The first matching input plugin is used, in pack order then plugin order. The file
			// is copied before the import.
			AppUtils.copyFile(file, destFile);
			GuiController.getInstance().importInternalFileAsInputStorageFile(destFile, 
					inputPlugins.get(0));
			return true;
		} else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.lgpl.bridgePlugin.PluginManagerInterface#
	 * importAsPluginFileIfNeeded(java.io.File)
	 */
	@Override
	public boolean importAsPluginFileIfNeeded(File file) 
			throws FileNotFoundException, ProjectFileConfigurationException {
		List<InputPlugin> inputPlugins = getInputPlugins(file);
		if (!inputPlugins.isEmpty()) {
			GuiController.getInstance().importInternalFileAsInputStorageFile(file,
					inputPlugins.get(0));
			return true;
		} else
			return false;
	}
	
	/**
	 * Carica i plugins interni all'applicazione
	 */
	private void loadInternalPlugins() {
		/* Carico il plugin di ASPIDE eseguito su DLVService */	
		PluginPackSupport dlvservicePluginPack = new PluginPackSupport(null, 
				"ASPIDE DLVService", "Jane Doe", "1.1");
		PluginSupport dlvservicePluginSupport = new PluginSupport();
		dlvservicePluginSupport.setName("DLV-EE");
		dlvservicePluginSupport.setClassName("it.cynotro.mat.aspide.closed.plugin.dlvservice.RemoteProjectPlugin");
		dlvservicePluginSupport.setPluginClass(RemoteProjectPlugin.class);
		dlvservicePluginSupport.addType(PluginType.PROJECT);
		dlvservicePluginSupport.setState(PluginState.BUILT_IN);
		dlvservicePluginSupport.setAuthor("Jane Doe");
		dlvservicePluginSupport.setVersion("1.1");
		// The path is relative to the working directory and is loaded once into the icon cache
		// under the plugin's name: the project's icon and its not-connected, error and warning forms.
		String pluginUtilsPath = "pluginsCode/dlvservice/Utils/";
		for (String iconName : new String[] { "projectRemoteTreeIcon.png", "projectRemoteTreeIconNotConnected.png",
				"projectRemoteTreeIconError.png", "projectRemoteTreeIconWarning.png" })
			imagesIcons.put(dlvservicePluginSupport.getName()+":"+iconName, 
					new ImageIcon(pluginUtilsPath + iconName));
		dlvservicePluginPack.addPlugin(dlvservicePluginSupport);
		PluginSupport dlvserviceSoverPluginSupport = new PluginSupport();
		dlvserviceSoverPluginSupport.setName("DLV-EE Solver");
		dlvserviceSoverPluginSupport.setClassName("it.cynotro.mat.aspide.closed.plugin.dlvservice.DLVServiceSolver");
		dlvserviceSoverPluginSupport.setPluginClass(DLVServiceSolver.class);
		dlvserviceSoverPluginSupport.addType(PluginType.SOLVER);
		dlvserviceSoverPluginSupport.setState(PluginState.BUILT_IN);
		dlvserviceSoverPluginSupport.setAuthor("Jane Doe");
		dlvserviceSoverPluginSupport.setVersion("1.1");
		dlvservicePluginPack.addPlugin(dlvserviceSoverPluginSupport);
		pluginPackList.add(dlvservicePluginPack);
		/* ASP2SmartDevice Plugin */
		PluginPackSupport asp2SmartDevicePluginPack = new PluginPackSupport(null, 
				"ASP for Smart Device", "Jane Doe", "1.0");
		PluginSupport asp2AndroidPluginSupport = new PluginSupport();
		asp2AndroidPluginSupport.setName("DLV-ME Android");
		asp2AndroidPluginSupport.setClassName("it.cynotro.mat.aspide.plugin.smartDeviceExport.ProjectExportAndroidPlugin");
		asp2AndroidPluginSupport.setPluginClass(ProjectExportAndroidPlugin.class);
		asp2AndroidPluginSupport.addType(PluginType.PROJECT);
		asp2AndroidPluginSupport.setState(PluginState.BUILT_IN);
		asp2AndroidPluginSupport.setAuthor("Jane Doe");
		asp2AndroidPluginSupport.setVersion("1.0");
		asp2SmartDevicePluginPack.addPlugin(asp2AndroidPluginSupport);
		PluginSupport asp2RaspberryPluginSupport = new PluginSupport();
		asp2RaspberryPluginSupport.setName("DLV-ME Raspberry");
		asp2RaspberryPluginSupport.setClassName("it.cynotro.mat.aspide.plugin.smartDeviceExport.ProjectExportRaspberryPlugin");
		asp2RaspberryPluginSupport.setPluginClass(ProjectExportRaspberryPlugin.class);
		asp2RaspberryPluginSupport.addType(PluginType.PROJECT);
		asp2RaspberryPluginSupport.setState(PluginState.BUILT_IN);
		asp2RaspberryPluginSupport.setAuthor("Jane Doe");
		asp2RaspberryPluginSupport.setVersion("1.0");
		asp2SmartDevicePluginPack.addPlugin(asp2RaspberryPluginSupport);
		pluginPackList.add(asp2SmartDevicePluginPack);
	}
}

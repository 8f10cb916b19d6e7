/*
 * Runs the desktop IDE's main window: main parses arguments, registers macOS handlers and an RMI
 * facade, then builds the singleton manager, which delegates most work to the shared guiInvocator.
 * Open editor tabs are tracked through two maps obtained from the invocator: file to docking View,
 * and View to the GuiComponent it shows. Every open method first checks the file map. A miss
 * builds a new View and registers it in both maps before adding it to customDock. A hit focuses
 * the tab and may switch or rebuild the editor. closingWindow and closeFileModifier keep the maps
 * in step when tabs go away, and edit commands go to the component of the selected tab.
 */
package it.cynotro.mat.aspide.gpl.gui;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.AspideCommandsFacadeImpl;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.EditorNotOpenableException;
import it.cynotro.mat.aspide.lgpl.gui.ExplorerPanel;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiTypSupportInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiSettingInterface;
import it.cynotro.mat.aspide.lgpl.gui.LoadVisualModelInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProfilerInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProjectGuiSupportInterface;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;
import it.cynotro.mat.aspide.lgpl.gui.VisualEditorTestInterface;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent2;
import it.cynotro.mat.aspide.lgpl.gui.VisualTYPGuiComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.installer.InstallationManager;
import it.cynotro.mat.installer.LicenceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.drop.RejectAllDropFilter;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.View;

/**
 * guiInvocator, guiManagerInstance, MODALITY, textGUI, imagesIcons, executablePath and initialized
 * are inherited statics. main must assign guiInvocator before the first getInstance call, because
 * the private constructor reads the setting from it.
 */
public class GuiManager extends GuiAbstractManager{
	
	/**
	 * Paths to open in light modality. Filled from plain command-line arguments, and on macOS by
	 * the open-files handler while no instance exists. A non-empty list makes main switch MODALITY
	 * to light, and getInstance later hands the whole list to loadLightWorkspace.
	 */
	static List<String> filesLightModality = new ArrayList<String>();
	
	/**
	 * Taken from the invocator in the constructor. getInstance calls loadSettings on it straight
	 * after construction, before any window is built.
	 */
	GuiSettingInterface setting;
	/**
	 * Starts at 14. The setter stores any int unchecked, so zero or negative values are kept as
	 * given.
	 */
	private int fontSize = 14;
	/**
	 * Both explorer sort orders start as FILE_TYPE and change only through their setters. Nothing
	 * in this class applies them to the trees.
	 */
	private GuiAbstractManager.SortMethod projectExplorerSortMethod = GuiAbstractManager.SortMethod.FILE_TYPE;
	private GuiAbstractManager.SortMethod workspaceExplorerSortMethod = GuiAbstractManager.SortMethod.FILE_TYPE;

	/**
	 * Docking class structure vars
	 */
	JFrame masterFrame;
	/**
	 * Null until createCustomDock runs, which also sets masterFrame. Most tab methods dereference
	 * it without a null check, so they need createCustomDock to have run first.
	 * getCurrentGuiComponent and getWindowFrame do check it.
	 */
	CustomDock customDock;
	
	/**
	 * Created on the first showManual call and reused after that. It is not put in the
	 * view-component map, so the close-other-tab and close-all-tab loops leave it alone.
	 */
	View manualView = null;

	/**
	 * App initializing method.
	 */
	public static void main(String args[]) {

		// Set only by -version. When it is set, nothing is started, even if file arguments were
		// also given.
		boolean interrupt=false;
		for(int i=0;i<args.length;i++)
		{	
			// Arguments starting with a dash are options. Only -version is acted on; any other
			// dash argument is skipped without notice. For example "-x a.dl" queues only a.dl.
			if(args[i].startsWith("-"))
			{
				if(args[i].equals("-version"))
				{
					System.out.println("1.47");
					interrupt=true;
				}
			}
			else
			{
				// Each non-option argument is kept as given, with no existence check, and opened
				// later in light modality.
				filesLightModality.add(args[i]);
			}
		}
		if(!interrupt)
		{
			// The workspace singleton is reached before the invocator is built. The returned value
			// is not kept.
			Workspace.getWorkspace();
			// The constructor and getInstance both read guiInvocator, so this assignment must come
			// before the getInstance call at the end of main.
			guiInvocator = new GuiInvocator();
			// executablePath is the folder holding the jar (or class folder) that contains
			// WorkspaceInterface. The code-source location is a URL path, so every escape is
			// decoded back. For example "/opt/My%20Apps/lib/x.jar" becomes "/opt/My Apps/lib".
			File jarFile = new File(WorkspaceInterface.class.getProtectionDomain().getCodeSource().getLocation().getPath());
			if(jarFile!=null)
			{
				System.out.println(jarFile);
				System.out.println(jarFile.getParentFile().getAbsolutePath());
				// URLDecoder turns '+' into a space, so each literal plus is first escaped as %2B
				// to survive decoding. For example "/opt/a+b/x.jar" keeps "/opt/a+b" rather than
				// "/opt/a b".
				executablePath=URLDecoder.decode(jarFile.getParentFile().getAbsolutePath().replace("+", "%2B"), StandardCharsets.UTF_8);
			}
			// The same lowercase "mac os x" prefix test appears in getInstance, openUpdateWindow
			// and restartApplication. On other systems none of the com.apple.eawt classes are used
			// at runtime.
			String osName = System.getProperty("os.name").toLowerCase();
			boolean isMacOs = osName.startsWith("mac os x");
			if(isMacOs)
			{
				Application app = Application.getApplication();
				// Files handed over by the operating system (for example by opening a document
				// with the app) arrive here, both before and after the GUI exists.
				app.setOpenFileHandler(new OpenFilesHandler() {
					@Override
					public void openFiles(AppEvent.OpenFilesEvent evt) {
						for (File file: (List<File>) evt.getFiles()){
							// before the GUI exists the files are opened later in light modality
							if(guiManagerInstance==null)
							{
								filesLightModality.add(file.getAbsolutePath());
							}
							else
							{
								// Import goes straight to the light project when the only project
								// is the light project, or when the workspace has no projects at
								// all, because canImportLight starts true. With one or more other
								// projects the user is asked. For example, two projects and a "No"
								// answer lead to the import dialog instead.
								boolean canImportLight = true;
								WorkspaceInterface w = WorkspaceInterface.getWorkspace();
								if(w.getProjectList().size()==1 && w.getProject(getInstance().getSetting().getProjectLightName())!=null)
									canImportLight=true;
								else if(w.getProjectList().size()>=1){
									// YES_NO_OPTION returns YES_OPTION or NO_OPTION. Closing the
									// dialog with the window button returns CLOSED_OPTION, which
									// also leads to the import dialog.
									int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
											"Do you want to import the file(s) into the Default Project?", "Importing new file",
											JOptionPane.YES_NO_OPTION);
									if(reply == JOptionPane.YES_OPTION)
										canImportLight=true;
									else
										canImportLight=false;
								}
								if(canImportLight)
								{
									try 
									{
										// An import failure is reported to the user as a warning
										// and does not stop the remaining files in the event.
										guiInvocator.importFileLight(file.getAbsolutePath());
									} 
									catch (Exception e) 
									{
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem occurred on importing : \n", e, true);
									}
								}
								else
								{
									// The import dialog is started at the workspace folder, with
									// the dropped file's absolute path.
									guiInvocator.showImportDlvFileDialog(new File(w.getPath()), file.getAbsolutePath());
								}
							}
						}
					}
				});
				// A system quit request goes to the same closeApplication path as the File menu.
				// The QuitResponse argument is not used.
				app.setQuitHandler(new QuitHandler() {
					@Override
					public void handleQuitRequestWith(AppEvent.QuitEvent arg0, QuitResponse arg1) {
						guiInvocator.closeApplication();
					}
				});

				try {
					// The one-second pause comes before filesLightModality is read below. Files
					// that the open-files handler delivers during the pause therefore still switch
					// the start-up to light modality.
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
	        
			// Any queued file means light modality; otherwise MODALITY keeps its inherited value,
			// which getInstance compares against MODALITY_NORMAL.
			if(!filesLightModality.isEmpty())
				MODALITY = MODALITY_LIGHT;
			
			// RMI clients (protege.rmi.RmiClient) look the commands facade up on the registry at localhost:1090.
			try {
				// exportObject with port 0 lets RMI pick any free port for the remote object,
				// while the registry itself listens on the fixed port given. A RemoteException,
				// for instance when that port is already bound, is only printed, and start-up goes
				// on without the facade.
				LocateRegistry.createRegistry(1090).rebind("AspideCommandsFacade", UnicastRemoteObject.exportObject(AspideCommandsFacadeImpl.getInstance(), 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Builds and shows the whole GUI. The returned instance is not used here because it is
			// stored in guiManagerInstance.
			getInstance();
		}
	}
	
	/**
	 * Manager constructor.
	 * The mandatory elements for the GUI functioning are initiated.
	 */
	private GuiManager(){
		// guiInvocator must already be set, as main does. Calling getInstance before that throws a
		// NullPointerException here.
		setting = guiInvocator.getGuiSetting();
	}
	
	@Override
	public HashMap<JPanel, GuiComponent> getViewGuiComponentMap() 
	{
		return guiInvocator.getViewGuiComponentMap();
	}

	public static GuiInvocatorInterface getGuiInvocator()
	{
		return guiInvocator;
	}

	@Override
	public JPanel getTemplatesPanel() {
		return guiInvocator.getCodeTemplatePanel();
	}

	/**
	 * Terminates the application.
	 */
	public void closeApplication() 
	{
		guiInvocator.closeApplication();
	}
	
	@Override
	public void closeProjectModifier(ProjectInterface project)
	{
		// Each DLV file of the project is closed by its absolute path first. Views for any other
		// files below the project folder are found by the walk that follows.
		for(StorageSupport repository : project.getDLVFileList())
		{
			this.closeFileModifier(new File(repository.getAbsolutePath()));
		}
        File parentFile = new File(project.getAbsolutePath());
        // Views are collected first and closed afterwards, so the view-file map is not iterated
        // while windows close.
        List<JPanel> toCloseViewList = new ArrayList<JPanel>();
        for(File toClose : guiInvocator.getViewFileMap().keySet())
        {
        	File tmpFile = toClose;
            // Walks each open file's ancestors, stopping before the workspace folder. Example:
            // workspace /ws, project /ws/p, open file /ws/p/sub/a.txt. The walk visits /ws/p/sub
            // and then /ws/p, which matches, and stops there because the next parent is /ws.
            while(toClose.getParentFile()!=null && !toClose.getParentFile().equals(new File(WorkspaceInterface.getWorkspace().getPath())))
            {
	            toClose = toClose.getParentFile();

            	if(toClose.equals(parentFile))
            		toCloseViewList.add(guiInvocator.getViewFileMap().get(tmpFile));
            }
        }
        for(JPanel view : toCloseViewList)
        {
        	this.customDock.closeWindow(view);
        }
	}
	/**
	 * Creates the GUI support elements of a newly described project.
	 * @param project the project whose support elements need to be created. 
	 */
	public ProjectGuiSupportInterface addProjectSupport(ProjectInterface project)
	{
		return guiInvocator.addProjectSupport(project);
	}
	
	/**
	 * Unloads the GUI support of a project, typically when the project is closed.
	 * @param project the project whose support needs to be unloaded.
	 */
	@Override
	public void removeProjectSupport(ProjectInterface project)
	{

		if(guiInvocator.getProjectSupportMap().containsKey(project))
		{
			// The project's GUI support is unloaded and the visual program supports are refreshed
			// while the project is still in the support map. The map entry is removed last. A
			// project not in the map is ignored.
			guiInvocator.getProjectSupportMap().get(project).unLoadProjectGuiSupport();
			updateFileGuiProgramSupports();
			guiInvocator.getProjectSupportMap().remove(project);			
		}
	}	
	
	
	/**
	 * Creates the docking window structure.
	 */
	@Override
	public void createCustomDock()
	{
		// masterFrame is taken from the new dock. getMasterFrame returns null until this runs, and
		// JOptionPane calls then centre on the screen.
		customDock = new CustomDock();
		masterFrame = customDock.getFrame();
	}

	@Override
	public GuiSettingInterface getSetting() 
	{
		return setting;
	}

	@Override
	public void showPreferenceDialog(Class<?> clazz) 
	{
		guiInvocator.showPreferenceDialog(clazz);
	}


	@Override
	public JFrame getMasterFrame()
	{
		return masterFrame;
	} 

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}
	
	public int getFontSize()
	{
		return fontSize;
	}
	
	@Override
	public void renameView(File file, String newName)
	{

		// Only a file that currently has a tab is renamed. The cast holds because every entry in
		// the view-file map is created as a docking View.
		JPanel view = guiInvocator.getViewFileMap().get(file);
		if(view!=null)
			((View)view).getViewProperties().setTitle(newName);
	}
	
	@Override
	public void renameView(GuiComponent content, String newName)
	{
		
		// Components are compared by identity, so every View holding that exact object is
		// retitled, and an equal but different object is not.
		for(JPanel view : guiInvocator.getViewGuiComponentMap().keySet())
		{
			if(guiInvocator.getViewGuiComponentMap().get(view)==content)
				((View)view).getViewProperties().setTitle(newName);
		}
	}
	
	/**
	 * Starts the graphic rendering and shows the GUI.
	 */
	@Override
	public void startGUI() 
	{
		guiInvocator.startGUI();
	}
	
	@Override
	public JMenu createEditMenu(){
		
		return guiInvocator.createEditMenu();
	}
	
	/**
	 * Creates the File menu used inside the JMenuBar.
	 * @return the newly created File menu.
	 */
	@Override
	public JMenu createFileMenu()
	{
		return guiInvocator.createFileMenu();
	}
	
	@Override
	public JMenu createProgramMenu()
	{
		return guiInvocator.createProgramMenu();
	}	

	@Override
	public JMenu createProfilerCommandsMenu()
	{
		return guiInvocator.createProfilerCommandsMenu();	
	}	

	@Override
	public JMenu createExecuteProgramMenu()
	{
		return guiInvocator.createExecuteProgramMenu();	
	}	

	@Override
	public JMenu createMenuHelp()
	{
		return guiInvocator.createMenuHelp();	
	}	
	
	/**
	 * Singleton method.
	 * Supports the Manager class singleton behavior.
	 * @return the single instance of GuiManager.
	 */
	public static GuiManager getInstance()
	{
		// Lazy, unsynchronized singleton. The body is meant to run once, from main's thread.
		if(guiManagerInstance==null)
		{
			// The instance is stored before the rest of the set-up runs. A nested getInstance
			// call, for example from the error dialog in checkForNewInstallerUpdate, then returns
			// it instead of building a second one.
			guiManagerInstance = new GuiManager();
			
			// The text and icon tables must be filled before getIcon is used, such as for
			// LOGO_SMALL below.
			textGUI = guiInvocator.initializeText();
			imagesIcons = guiInvocator.initializeImageIcons();
			
			guiManagerInstance.getSetting().loadSettings();
			
			InstallationManager.initializeApplicationProperties();

			InstallationManager.initializeProperties();
			
			// Runs before the main frame exists, so any error dialog it shows has no parent frame.
			checkForNewInstallerUpdate();
			
			JFrame frame=null;
			String osName = System.getProperty("os.name").toLowerCase();
			boolean isMacOs = osName.startsWith("mac os x");
			if(!isMacOs)
			{
				// On systems other than macOS, an undecorated, titled frame carrying the small
				// logo stays visible only while the registration check runs, and is disposed right
				// after.
				frame = new JFrame();
				frame.setTitle("ASPIDE");
	    		frame.setUndecorated(true);
	    		frame.setIconImage(getIcon("LOGO_SMALL").getImage());
	    		frame.setVisible(true);
			}
			
			
			// A failed check ends the process with status 0 before any workspace is loaded.
			if(!getGuiInvocator().checkRegisteredUserUpdatedAspide())
			{
				System.exit(0);
			}
			if(!isMacOs)
			{
				frame.setVisible(false);
	    		frame.dispose();
			}
			
			
			// The invocator builds the application after the check. The fields customDock and
			// masterFrame are filled through createCustomDock.
			guiInvocator.initApplication();
			
			if(MODALITY == MODALITY_NORMAL)
			{
				guiInvocator.selectWorkspace();
			}
			else if(MODALITY == MODALITY_LIGHT)
			{
				// In light modality the queued files are loaded later, on the event dispatch
				// thread, after this start-up code returns. Normal modality instead asks for a
				// workspace synchronously.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						guiInvocator.loadLightWorkspace(filesLightModality);
					}
				});
			}
			subscriveEvent();
			// isInitialized reports true only from here on, after the listeners have been
			// subscribed.
			initialized = true;
		}
		return (GuiManager)guiManagerInstance;
	}

	public static boolean isInitialized(){
		return initialized;
	}
	
	@Override
	public CustomDock getCustomDock()
	{
		return customDock;
	}
	
	/**
	 * "Subscribe" the Manager listeners to the Publishers. Help to determinate
	 * the Manager behavior when the listened events are received.
	 */
	public static void subscriveEvent()
	{
		guiInvocator.subscribeEvent();
	}
	
	/**
	 * @return the Explorer used for the workspace view.
	 */
	@Override
	public ExplorerPanel getWorkspaceExplorerPanel()
	{
		return guiInvocator.getWorkspaceExplorerPanel();
		
	}
	
	
	@Override
	public boolean isSelectedWindow(Component component)
	{
		// Needs customDock; throws if called before createCustomDock.
		return customDock.isSelectedWindow(component);
	}
	
	@Override
	public ExplorerPanel getProjectExplorerPanel()
	{
		return guiInvocator.getProjectExplorerPanel();
	}
	
	/**
	 * Unlike the macOS handler, a failure here is only printed to the error stream and is not
	 * shown to the user.
	 */
	private static void importFileLight(String path)
	{
		try 
		{
			guiInvocator.importFileLight(path);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public static Color getPanelsColor()
	{
		// Created on first use and then shared; every caller gets the same Color instance.
		if(panelsColor==null)
			panelsColor = new Color(226,226,226);
		return panelsColor;
	}
	
	/**
	 * Determines if a file is open
	 * @param	repository file to search.
	 * @return 	true it is already open.
	 */
	public boolean isOpenEditor(StorageSupport repository)
	{
		// Looks the editor up by a new File built from the absolute path. The lookup therefore
		// matches only if the map key uses the same path form.
		return isOpenEditor(new File(repository.getAbsolutePath()));
	}

	/**
	 * Returns the tab position of the editor of a file.
	 * @param	file file to search.
	 * @return 	the tab position, -1 if the file is not open.
	 */
	@Override
	public int getEditorTabPosition(File file)
	{
		// The index comes from the dock's child windows. A file without a tab gives -1, which the
		// open methods read as "append at the end".
		if(guiInvocator.getViewFileMap().containsKey(file))
			return customDock.getChildWindowIndex(guiInvocator.getViewFileMap().get(file));
		else 			
			return -1;
	}
	
	@Override
	public void switchWorkspace()
	{
		guiInvocator.selectWorkspace();
	}

	/**
	 * Determines if a file is open
	 * @param	file file to search.
	 * @return 	true it is already open.
	 */
	@Override
	public boolean isOpenEditor(File file)
	{
		// Only the view-file map is consulted. A tab that exists but is not keyed by this exact
		// File counts as not open.
		if(guiInvocator.getViewFileMap().containsKey(file))
			return true;
		else
			return false;
	}
	
	public void initializeGUIPanel()
	{
			try {
				// A missing templates file and any other failure, which is reported as a syntax
				// error, are both shown as errors, not warnings. Start-up continues without
				// templates.
				getSetting().loadTemplates();
			} catch (Exception e) {
				if(e instanceof FileNotFoundException)
					showGenericExceptionMessage("Code Templates File not found", e, false);
				else
					showGenericExceptionMessage("Syntax error on loading Code Templates", e, false);
				
			}
	}
	
	@Override
	public ExplorerPanel getErrorExplorerPanel()
	{
		return guiInvocator.getErrorExplorerPanel();
	}
	
	@Override
	public void openError(StorageSupport  repository, GuiErrorDescriptor error)
	{
		guiInvocator.openError(repository, error);
	}
	
	@Override
	public void openFileInVisualProgramEditor(File file,int tabPosition,Object composedEntityToOpen,boolean reload)
	{
		StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(file);
		if(storageSupport!=null)
		{
            OpenChoice openChoice = storageSupport.getOpenChoicePreference();
            // Size is checked first: a file over 120000 bytes always goes through the dialog,
            // whatever its preference. Example: 150000 bytes goes to the dialog; 5000 bytes with
            // no preference or "Normal" opens directly; 5000 bytes with any other preference goes
            // to the dialog. Files the workspace does not know open directly at any size.
            if(file.length()>120000L)
            {
            	openVisualFileWithDialog(file, tabPosition,reload,composedEntityToOpen, openChoice);
            }
            else if(openChoice == null || "Normal".equals(openChoice.getOpenType()))
            	doOpenFileInVisualEditor(file,tabPosition,composedEntityToOpen,reload);
        	else
        		openVisualFileWithDialog(file, tabPosition,reload,composedEntityToOpen, openChoice);
		}
		else
			doOpenFileInVisualEditor(file,tabPosition,composedEntityToOpen,reload);
	}
	
	@Override
	public void openASPFileInVisualEditor2(File file,int tabPosition,boolean reload)
	{
		// No size or preference check is made here; the call goes straight to the second visual
		// editor.
		WorkspaceInterface.getWorkspace().getStorageSupport(file);
		doOpenFileInVisualEditor2(file,tabPosition,reload);
	}
	
	class EditorContainer
	{
		public Editor editor = null;
	}
	
	public void openVisualFileWithDialog(File file,int position,boolean reload,Object composedEntityToOpen,OpenChoice openChoice)
	{
		// When the file is not open the invocator handles the dialog, with its fifth argument
		// false. When it is open, its tab is focused, and a plain text editor pane there is
		// switched to the visual editor.
		if(!guiInvocator.getViewFileMap().containsKey(file))
			guiInvocator.openVisualFileWithDialog(file,position,reload,composedEntityToOpen,false,openChoice);
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent guiComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				if(guiComponent instanceof JEditorPane)
				{
		            guiInvocator.switchEditor();	            
				}			 
			}			    
		}	    
	}
	public void openFileWithDialog(File file,int position,boolean reload,OpenChoice openChoice)
	{
		// Same split as openVisualFileWithDialog, except that an existing tab is only focused and
		// never switched.
		if(!guiInvocator.getViewFileMap().containsKey(file))
			guiInvocator.openFileWithDialog(file,position,reload,openChoice);
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
		}	    
	}
	public void openProxyFileWithDialog(ProxyFileSupport proxyFileSupport,int position,boolean reload,OpenChoice openChoice)
	{
		// Views for proxy files are keyed by the normal file, so the normal file decides whether a
		// tab already exists.
		File file = proxyFileSupport.getNormalFile();
		if(!guiInvocator.getViewFileMap().containsKey(file))
			guiInvocator.openProxyFileWithDialog(proxyFileSupport, position, reload, openChoice);
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
		}	    
	}
	@Override
	public void doOpenProxyFileInVisualEditor(ProxyFileSupport proxyFileSupport,int position,boolean reload)
	{
		File file = proxyFileSupport.getNormalFile();
		File proxyFile = proxyFileSupport.getProxyFile();
		if(!guiInvocator.getViewFileMap().containsKey(file))
		{
            ImageIcon icon = null;
			// Only a proxy file that the workspace lists as a DLV file opens. Any other file
			// leaves this method without a tab or a message.
			if(WorkspaceInterface.getWorkspace().getDLVFile(proxyFile) != null)
			{
				icon = getIcon("REPOSITORY_FILE_TREE_ICON");
				SupportVisualProgramEditor fileGuiSupport = (SupportVisualProgramEditor)getFileGuiSupport(proxyFile);
				boolean canContinueOpening = true;
				// With reload, the program is parsed first. A missing file or any other exception
				// shows an error and stops the opening, so no View is made and the maps stay
				// untouched.
				if(reload)
				{
                    try
                    {
                    	LoadVisualModelInterface load = guiInvocator.getNewLoadVisualModel();
                        load.loadProgram(fileGuiSupport);
                    }
                    catch(FileNotFoundException e)
                    {
                    	canContinueOpening = false;
                    	showGenericExceptionMessage("Cannot open in Visual Mode because the file does not exist.", null, false);
                    }
                    catch(Exception e)
                    {
                    	canContinueOpening = false;
                    	showGenericExceptionMessage("Cannot open in Visual Mode because of some compilation error of the program.", null, false);
					}
				}				
                if(canContinueOpening)
                {
    				// The visual model is rebuilt only after a successful reload; without reload
    				// the already loaded model is shown.
    				if(reload)
    					fileGuiSupport.loadVisualModel();
                	VisualProgramDock vbd = new VisualProgramDock(fileGuiSupport);
                	// The tab is titled with the normal file's name, while the support and its
                	// content come from the proxy file.
                	JPanel tmpView = new View(file.getName(),icon,vbd.getRootWindow());
                    ((View)tmpView).getWindowProperties().setDragEnabled(false);
                    ((View)tmpView).addListener(new DockingWindowAdapter()
                    {
                        @Override
                        public void windowAdded(DockingWindow addedToWindow, DockingWindow window){}
                        @Override
                        public void windowClosed(DockingWindow window){}
                        @Override
                        public void windowClosing(DockingWindow window) throws OperationAbortedException{}
                        @Override
                        public void windowHidden(DockingWindow window){}
                        @Override
                        public void windowRemoved(DockingWindow removedFromWindow, DockingWindow window){}
                        @Override
                        public void windowShown(DockingWindow window){}
                        @Override
                        public void viewFocusChanged(View previouslyFocusedView, View focusedView){}
                    });
                    // Both map entries are written before addTab, so any callbacks the dock fires
                    // while adding can already find the file and its component.
                    guiInvocator.getViewFileMap().put(file, tmpView);
                    guiInvocator.getViewGuiComponentMap().put(tmpView, vbd);
                    // Zero or more inserts at that index; a negative position, such as -1 from
                    // getEditorTabPosition, appends.
                    if(position >=0)
                    	customDock.addTab(tmpView,position);
                    else
                    	customDock.addTab(tmpView);
                }
			}
		}
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent openedComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				if(openedComponent instanceof EditorView)
				{
                    // A text editor in the tab is replaced in place: its index is saved, the
                    // mapping removed and the window closed, then this method runs again. The
                    // removal makes the second call take the new-tab branch, so it recurses only
                    // once.
                    int tabPosition = customDock.getChildWindowIndex(currentView);
                    guiInvocator.getViewFileMap().remove(file);
                    customDock.closeWindow(currentView);
					getViewGuiComponentMap().remove(currentView);
				    doOpenProxyFileInVisualEditor(proxyFileSupport,tabPosition,reload);
				}
				else if(openedComponent instanceof Editor)
				{
		            // Any other Editor component is switched to visual mode through the invocator
		            // rather than rebuilt.
		            guiInvocator.switchEditor();	            
				}			 
			}
		}	    
	}
	
	@Override
	public void doOpenFileInVisualEditor2(File file,int position,boolean reload)
	{
		if(!guiInvocator.getViewFileMap().containsKey(file))
		{
            ImageIcon icon = null;
            // The file is looked up as a DLV file first and, failing that, as an AspCore2 file. A
            // file that is neither opens nothing.
            StorageSupport storageFile = WorkspaceInterface.getWorkspace().getDLVFile(file);
            if(storageFile == null)
            	storageFile=WorkspaceInterface.getWorkspace().getAspCore2File(file);
			if(storageFile != null)
			{
				// The second support slot of the file is used here, matching
				// getCurrentGuiSupport2.
				SupportVisualProgramEditor2 fileGuiSupport = (SupportVisualProgramEditor2)guiInvocator.getFileGuiSupport2(file);
				icon = guiInvocator.getIconFileEditor(file);
				boolean canContinueOpening = true;
				if(reload)
				{
                    try
                    {
                    	// Uses the invocator's program-model loader, not the getNewLoadVisualModel
                    	// loader of the first visual editor.
                    	LoadVisualModelInterface load = guiInvocator.getNewLoadVisualProgramModel();
                        load.loadProgram(fileGuiSupport);
                    }
                    catch(FileNotFoundException e)
                    {
                    	canContinueOpening = false;
                    	showGenericExceptionMessage("Cannot open in Visual Mode because the file does not exist.", null, false);
                    }
                    catch(Exception e)
                    {
                    	canContinueOpening = false;
                    	showGenericExceptionMessage("Cannot open in Visual Mode because of some compilation error of the program.", null, false);
					}
				}	
				
                if(canContinueOpening)
                {
    				if(reload)
    					fileGuiSupport.loadVisualModel();
                	VisualProgramDock2 vbd = new VisualProgramDock2(fileGuiSupport);
                	JPanel tmpView = new View(file.getName(),icon,vbd.getRootWindow());
                    ((View)tmpView).getWindowProperties().setDragEnabled(false);
                    ((View)tmpView).addListener(new DockingWindowAdapter()
                    {
                        @Override
                        public void windowAdded(DockingWindow addedToWindow, DockingWindow window){}
                        @Override
                        public void windowClosed(DockingWindow window){}
                        @Override
                        public void windowClosing(DockingWindow window) throws OperationAbortedException{}
                        @Override
                        public void windowHidden(DockingWindow window){}
                        @Override
                        public void windowRemoved(DockingWindow removedFromWindow, DockingWindow window){}
                        @Override
                        public void windowShown(DockingWindow window){}
                        @Override
                        public void viewFocusChanged(View previouslyFocusedView, View focusedView){}
                    });
                    guiInvocator.getViewFileMap().put(file, tmpView);
                    guiInvocator.getViewGuiComponentMap().put(tmpView, vbd);
                    if(position >=0)
                    	customDock.addTab(tmpView,position);
                    else
                    	customDock.addTab(tmpView);
                }
			}
		}
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent openedComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				// An existing tab that is not already the second visual editor is switched with
				// the last flag set. The three other open paths set the second, third or no flag
				// instead.
				if(!(openedComponent instanceof VisualProgramEditorComponent2))
				{
		            guiInvocator.switchEditor(null, false, false, true);	            
				}			 
			}
			// After focusing an existing tab of a DLV file, the first composed entity is opened
			// when no rules are open yet, so the tab does not come up empty.
			StorageSupport dlvFile = WorkspaceInterface.getWorkspace().getDLVFile(file);
			if(dlvFile!=null)
			{
				SupportVisualProgramEditor fileGuiSupport = (SupportVisualProgramEditor)getFileGuiSupport(file);
				if(fileGuiSupport.getOpenedRulesCount()==0)
					fileGuiSupport.openFirstComposedEntity();
			}
			
		}	    
	}
	
	@Override
	public void doOpenFileInVisualEditor(File file,int position,Object programExpressionToOpen,boolean reload)
	{
		if(!guiInvocator.getViewFileMap().containsKey(file))
		{
            ImageIcon icon = null;
            StorageSupport storageFile = WorkspaceInterface.getWorkspace().getDLVFile(file);
			if(storageFile != null)
			{
				SupportVisualProgramEditor fileGuiSupport = (SupportVisualProgramEditor)getFileGuiSupport(file);
				icon = getIcon("REPOSITORY_FILE_TREE_ICON");
				
				Object composedEntityToOpen = null;
				boolean canContinueOpening = true;
				if(reload)
				{
                    try
                    {
                    	LoadVisualModelInterface load = guiInvocator.getNewLoadVisualModel();
                    	// With an expression to open, the loader returns the composed entity that
                    	// holds it, which is opened after the model is built. Without reload,
                    	// composedEntityToOpen stays null, so the first entity is opened even if
                    	// an expression was passed.
                    	if(programExpressionToOpen==null)
                    		load.loadProgram(fileGuiSupport);
                    	else
                    		composedEntityToOpen = load.loadProgram(fileGuiSupport,programExpressionToOpen);
                    }
                    catch(FileNotFoundException e)
                    {
                    	canContinueOpening = false;
                    	showGenericExceptionMessage("Cannot open in Visual Mode because the file does not exist.", null, false);
                    }
                    catch(Exception e)
                    {
                    	canContinueOpening = false;
                    	showGenericExceptionMessage("Cannot open in Visual Mode because of some compilation error of the program.", null, false);
					}
				}
				
                if(canContinueOpening)
                {
    				if(reload)
    					fileGuiSupport.loadVisualModel();
                	VisualProgramDock vbd = new VisualProgramDock(fileGuiSupport);
                	// The entity is opened after the dock is built and before the View wraps the
                	// dock's root window.
                	if(composedEntityToOpen!=null)
                		fileGuiSupport.openComposedEntity(composedEntityToOpen);
                	else
                		fileGuiSupport.openFirstComposedEntity();
                	
                	
                	JPanel tmpView = new View(file.getName(),icon,vbd.getRootWindow());
                    ((View)tmpView).getWindowProperties().setDragEnabled(false);
                    ((View)tmpView).addListener(new DockingWindowAdapter()
                    {
                        @Override
                        public void windowAdded(DockingWindow addedToWindow, DockingWindow window){}
                        @Override
                        public void windowClosed(DockingWindow window){}
                        @Override
                        public void windowClosing(DockingWindow window) throws OperationAbortedException{}
                        @Override
                        public void windowHidden(DockingWindow window){}
                        @Override
                        public void windowRemoved(DockingWindow removedFromWindow, DockingWindow window){}
                        @Override
                        public void windowShown(DockingWindow window){}
                        @Override
                        public void viewFocusChanged(View previouslyFocusedView, View focusedView){}
                    });
                    guiInvocator.getViewFileMap().put(file, tmpView);
                    guiInvocator.getViewGuiComponentMap().put(tmpView, vbd);
                    if(position >=0)
                    	customDock.addTab(tmpView,position);
                    else
                    	customDock.addTab(tmpView);
                }
			}
			else
			{
				// A non-DLV file is tried as a TYP file. For any other file the method ends
				// without opening a tab.
				storageFile = WorkspaceInterface.getWorkspace().getTypFile(file);
				if(storageFile != null)
				{
					JScrollPane scroll;
					
					FileGuiTypSupportInterface fileGuiTYPSupport = (FileGuiTypSupportInterface) getFileGuiSupport(file);
					VisualTYPGuiComponent visualEditorTYP = (VisualTYPGuiComponent)fileGuiTYPSupport.getVisualEditorTYP();
					try{
							// Directives are initialized before anything is registered. If
							// initialization or view building throws, a syntax-error message is
							// shown and neither map receives an entry. The TYP view is created
							// with a null icon.
							visualEditorTYP.initializeTypDirectives();
							
							scroll = new JScrollPane((JPanel) visualEditorTYP);
					
							View tmpView = new View(file.getName(),icon,scroll);
							tmpView.getWindowProperties().setDragEnabled(false);
							tmpView.addListener(new DockingWindowAdapter()
							{
								@Override
								public void windowAdded(DockingWindow addedToWindow, DockingWindow window){}
								@Override
								public void windowClosed(DockingWindow window){}
								@Override
								public void windowClosing(DockingWindow window) throws OperationAbortedException{}
								@Override
								public void windowHidden(DockingWindow window){}
								@Override
								public void windowRemoved(DockingWindow removedFromWindow, DockingWindow window){}
								@Override
								public void windowShown(DockingWindow window){}
								@Override
								public void viewFocusChanged(View previouslyFocusedView, View focusedView){}
							});
							guiInvocator.getViewFileMap().put(file, tmpView);
							guiInvocator.getViewGuiComponentMap().put(tmpView, visualEditorTYP );
							
							if(position >=0)
								customDock.addTab(tmpView,position);
							else
								customDock.addTab(tmpView);
					} 
					catch (Exception e) 
					{
						showGenericExceptionMessage("Cannot open in Visual Mode because of some syntax error of the file.", null, false);
						
					}
				}
				else
					icon = getIcon("FILE_TREE_ICON");
			}
		}
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent openedComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				// Switches to the first visual editor unless it already is one. The other open
				// branches test for the matching component in the same way.
				if(!(openedComponent instanceof VisualProgramEditorComponent))
				{
		            guiInvocator.switchEditor(null, false, true, false);	            
				}			 
			}
			StorageSupport dlvFile = WorkspaceInterface.getWorkspace().getDLVFile(file);
			if(dlvFile!=null)
			{
				SupportVisualProgramEditor fileGuiSupport = (SupportVisualProgramEditor)getFileGuiSupport(file);
				if(fileGuiSupport.getOpenedRulesCount()==0)
					fileGuiSupport.openFirstComposedEntity();
			}
			
		}	    
	}
	@Override
	public void doOpenInputStorageFileInEditor(InputStorageHandler storageFile,int position,boolean reload)
	{
		File file = storageFile.getFile();
		if(!guiInvocator.getViewFileMap().containsKey(file))
		{
			JScrollPane scroll = new JScrollPane();
            ImageIcon icon = guiInvocator.getIconFileEditor(file);
            {
            	InputStorageHandler inputStorageHandler = storageFile;
            	// A disabled or missing input file gets a warning and returns before anything is
            	// created or mapped.
            	if(!inputStorageHandler.isEnabled())
            	{
            		JOptionPane.showMessageDialog(getInstance().getMasterFrame(), "The file '"+inputStorageHandler.getFileName()+"' is disabled, can't open the editor!", "File disabled", JOptionPane.WARNING_MESSAGE);
                	return;
            	}
            	if(storageFile.getState()==StorageSupport.State.FILE_MISSING)
            	{
            		JOptionPane.showMessageDialog(getInstance().getMasterFrame(), "The file '"+storageFile.getFileName()+"' is missing, can't open the editor!", "File missing", JOptionPane.WARNING_MESSAGE);
                	return;
            	}
            	try
            	{
	            	Component editorComponent = null;
	            	// The handler's view decides the widget: its text component for a text editor,
	            	// otherwise its editor panel. Either one goes inside the scroll pane.
	            	if(inputStorageHandler.getView().isTextEditor())
	            		editorComponent = inputStorageHandler.getView().getTextComponent();
	            	else
	            		editorComponent = inputStorageHandler.getView().getEditorPanel();
	            	scroll.setViewportView(editorComponent);
	            	// The view is initialized and loaded before the View is built. An
	            	// EditorNotOpenableException from either shows an error and leaves both maps
	            	// untouched.
	            	inputStorageHandler.getView().initializeEditorView();
	            	inputStorageHandler.getView().load();
            	}
            	catch(EditorNotOpenableException e)
            	{
            		GuiAbstractManager.getInstance().showGenericExceptionMessage("Cannot open the editor.",e,false);
            		return;
            	}
            	
	            View tmpView = new View(file.getName(),icon,scroll);
	            // Rejecting interior and split drops stops other windows from being docked into or
	            // split beside this tab. The drag lock below also stops the tab itself from being
	            // moved.
	            tmpView.getWindowProperties().getDropFilterProperties().setInteriorDropFilter(RejectAllDropFilter.INSTANCE).setSplitDropFilter(RejectAllDropFilter.INSTANCE);
	            tmpView.getWindowProperties().setDragEnabled(false);
	            guiInvocator.getViewFileMap().put(file, tmpView);
	            guiInvocator.getViewGuiComponentMap().put(tmpView, inputStorageHandler.getView());
	            if(position >= 0)
	            	customDock.addTab(tmpView,position);
	            else
	            	customDock.addTab(tmpView);
            }
		}
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent openedComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				if(openedComponent instanceof EditorView)
				{
					// When the tab already holds an EditorView, the editor is switched only if it
					// is a different view object from the handler's. The same object is left as it
					// is.
					if(storageFile.getView()!=openedComponent)
						guiInvocator.switchEditor(storageFile.getView());
				}
				else
				{
					// A tab holding some other component is closed and rebuilt at the same index.
					// Removing the file mapping first makes the recursive call take the new-tab
					// branch.
					int tabPosition = customDock.getChildWindowIndex(currentView);
					guiInvocator.getViewFileMap().remove(file);
                    customDock.closeWindow(currentView);
					getViewGuiComponentMap().remove(currentView);
					doOpenInputStorageFileInEditor(storageFile,tabPosition,reload);
				}
		    }
		}
	}
	
	@Override
	public void doOpenFileInEditor(File file,int position,boolean reload)
	{
		if(!guiInvocator.getViewFileMap().containsKey(file))
		{
			JScrollPane scroll = new JScrollPane();
            ImageIcon icon = guiInvocator.getIconFileEditor(file);
            // A null editor from the invocator means the file cannot be edited, and the method
            // returns without a tab.
            Editor tmpFileEditor = guiInvocator.getFileEditor(file,reload);
            if(tmpFileEditor != null)
            {
            	scroll.setViewportView((JEditorPane) tmpFileEditor);
                // Scrolls 16 pixels per wheel or arrow step instead of the scroll pane's default.
                scroll.getVerticalScrollBar().setUnitIncrement(16);
	            View tmpView = new View(file.getName(),icon,scroll);
	            tmpView.getWindowProperties().getDropFilterProperties().setInteriorDropFilter(RejectAllDropFilter.INSTANCE).setSplitDropFilter(RejectAllDropFilter.INSTANCE);
	            tmpView.getWindowProperties().setDragEnabled(false);
	            GuiComponent tmpComponent = (GuiComponent)tmpFileEditor;
	            // The maps are filled before init and load. If load fails, both entries are
	            // removed again below, so the file still counts as not open.
	            guiInvocator.getViewFileMap().put(file, tmpView);
	            guiInvocator.getViewGuiComponentMap().put(tmpView, (GuiComponent)tmpFileEditor);
	            ((Editor)tmpComponent).init();
	            boolean canOpen = true;
	            if(tmpComponent instanceof EditorView)
	            {
		            try
		            {
		            	((EditorView)tmpComponent).load();
		            }
	            	catch(EditorNotOpenableException e)
	            	{
	            		canOpen = false;
	            		GuiAbstractManager.getInstance().showGenericExceptionMessage("Cannot open the editor.",e,false);
	            	}
	            }
	            if(canOpen)
	            {
		            if(position >= 0)
		            	customDock.addTab(tmpView,position);
		            else
		            	customDock.addTab(tmpView);
	            }
	            else
    			{
                    guiInvocator.getViewFileMap().remove(file);
                    guiInvocator.getViewGuiComponentMap().remove(tmpView);
    			}
            }
		}
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent openedComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				// From either visual program editor, the switch uses the first flag, returning to
				// text. Test and TYP views use the plain switch. An EditorView tab is closed and
				// rebuilt at its index.
				if(openedComponent instanceof VisualProgramEditorComponent || openedComponent instanceof VisualProgramEditorComponent2)
				{
		            guiInvocator.switchEditor(null, true, false, false);	            
				}
				else if(openedComponent instanceof VisualEditorTestInterface)
				{
		            guiInvocator.switchEditor();	            
				}
				else if(openedComponent instanceof VisualTYPGuiComponent)
				{
					guiInvocator.switchEditor();	   
				}else if(openedComponent instanceof EditorView)
				{
					int tabPosition = customDock.getChildWindowIndex(currentView);
					guiInvocator.getViewFileMap().remove(file);
                    customDock.closeWindow(currentView);
					getViewGuiComponentMap().remove(currentView);
					doOpenFileInEditor(file, tabPosition,reload);
				}
		    }
		}
	}

	
	@Override
	public void openFile(File file,int position,boolean reload)
	{
		StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(file);
		// Input handler files are routed only when they have a view. A handler without a view is
		// ignored.
		if(storageSupport instanceof InputStorageHandler)
		{
			if(((InputStorageHandler)storageSupport).getView()!=null)
				openInputHandlerFile((InputStorageHandler)storageSupport,position,reload);
		}
		else
		{
			// Directories never open an editor.
			if(!file.isDirectory())
			{
		    	if(storageSupport!=null)
		        {
		            OpenChoice openChoice = storageSupport.getOpenChoicePreference();
		        	// Size wins over preference, as in openFileInVisualProgramEditor. A file the
		        	// workspace does not know still uses the dialog above 120000 bytes, with an
		        	// empty choice.
		        	if(file.length()>120000L)
		        	{
		        		openFileWithDialog(file, position,reload,openChoice);
		        		return;
		        	}	            
		            else if(openChoice == null || "Normal".equals(openChoice.getOpenType()))
		            	doOpenFileInEditor(file,position,reload);
		        	else
		        		openFileWithDialog(file, position,reload,openChoice);
		        }		        
		    	else
		    	{
		        	if(file.length()>120000L)
		        	{
		        		openFileWithDialog(file, position,reload,new OpenChoice(""));
		        		return;
		        	}
		        	
		        	doOpenFileInEditor(file,position,reload);
		    	}
			}
		}
		
	}
	
	@Override
	public void openProxyFileVisual(ProxyFileSupport proxyFileSupport,int tabPosition,boolean reload)
	{
		File file = proxyFileSupport.getNormalFile();
		File proxyFile = proxyFileSupport.getProxyFile();
		// The preference is read from the normal file's storage support, while the size is read
		// from the proxy file. The normal file must be known to the workspace, because the lookup
		// result is dereferenced without a check.
		OpenChoice openChoice = WorkspaceInterface.getWorkspace().getStorageSupport(file).getOpenChoicePreference();
		if(proxyFile.length()>120000L)
    	{
    		openProxyFileWithDialogVisual(proxyFileSupport, tabPosition,reload,openChoice);
    		return;
    	}	            
        else if(openChoice == null || "Normal".equals(openChoice.getOpenType()))
        	doOpenProxyFileInVisualEditor(proxyFileSupport,tabPosition,reload);
    	else
    		openProxyFileWithDialogVisual(proxyFileSupport, tabPosition,reload,openChoice);
	}
	
	public void openProxyFileWithDialogVisual(ProxyFileSupport proxyFileSupport,int tabPosition,boolean reload,OpenChoice openChoice)
	{
		File file = proxyFileSupport.getNormalFile();
		// Mirrors openVisualFileWithDialog for proxy files: the invocator opens the dialog unless
		// a tab already exists. An open text pane is switched.
		if(!guiInvocator.getViewFileMap().containsKey(file))
			guiInvocator.openProxyFileWithDialogVisual(proxyFileSupport,tabPosition,reload,false,openChoice);
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent guiComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				if(guiComponent instanceof JEditorPane)
				{
		            guiInvocator.switchEditor();	            
				}			 
			}			    
		}	    
	}
	
	@Override
	public void openProxyFile(ProxyFileSupport proxyFileSupport,int position,boolean reload)
	{
		File proxyFile = proxyFileSupport.getProxyFile();
		if(!proxyFile.isDirectory())
		{
			// Only proxy files registered as DLV files consult size and preference. Every other
			// proxy file, and a small DLV file with no preference or "Normal", opens directly in
			// the text editor.
			StorageSupport dlvFile = WorkspaceInterface.getWorkspace().getDLVFile(proxyFile);
			if(dlvFile!=null)
			{
	            OpenChoice openChoice = dlvFile.getOpenChoicePreference();
	        	if(proxyFile.length()>120000L)
	        	{
	        		openProxyFileWithDialog(proxyFileSupport, position,reload,openChoice);
	        		return;
	        	}	            
	            else if(openChoice != null && !"Normal".equals(openChoice.getOpenType()))
	            {
	        		openProxyFileWithDialog(proxyFileSupport, position,reload,openChoice);
	        		return;
	            }
			}
			
        	doOpenProxyFileInEditor(proxyFileSupport,position,reload);
		}
		
	}
	
	@Override
	public void doOpenProxyFileInEditor(ProxyFileSupport proxyFileSupport,int position,boolean reload)
	{
		File file = proxyFileSupport.getNormalFile();
		File proxyFile = proxyFileSupport.getProxyFile();
		if(!guiInvocator.getViewFileMap().containsKey(file))
		{
			JScrollPane scroll = new JScrollPane();
            ImageIcon icon = guiInvocator.getIconFileEditor(proxyFile);
            // The editor and icon come from the proxy file, while the tab title and the map key
            // use the normal file.
            Editor tmpFileEditor = guiInvocator.getFileEditor(proxyFile,reload);
            if(tmpFileEditor != null)
            {
            	scroll.setViewportView((JEditorPane) tmpFileEditor);
                scroll.getVerticalScrollBar().setUnitIncrement(16);
	            View tmpView = new View(file.getName(),icon,scroll);
	            tmpView.getWindowProperties().getDropFilterProperties().setInteriorDropFilter(RejectAllDropFilter.INSTANCE).setSplitDropFilter(RejectAllDropFilter.INSTANCE);
	            tmpView.getWindowProperties().setDragEnabled(false);
	            GuiComponent tmpComponent = (GuiComponent)tmpFileEditor;

	            ((Editor)tmpComponent).init();
	            boolean canOpen = true;
	            if(tmpComponent instanceof EditorView)
	            {
		            try
		            {
		            	((EditorView)tmpComponent).load();
		            }
	            	catch(EditorNotOpenableException e)
	            	{
	            		canOpen = false;
	            		GuiAbstractManager.getInstance().showGenericExceptionMessage("Cannot open the editor.",e,false);
	            	}
	            }
		            
	            // Unlike doOpenFileInEditor, the maps are written only after a successful load, so
	            // a failed load needs no clean-up.
	            if(canOpen)
	            {
		            guiInvocator.getViewFileMap().put(file, tmpView);
		            guiInvocator.getViewGuiComponentMap().put(tmpView, (GuiComponent)tmpFileEditor);
		            if(position >= 0)
		            	customDock.addTab(tmpView,position);
		            else
		            	customDock.addTab(tmpView);
	            }
            }
		}
		else
		{
			customDock.setFocusTab(guiInvocator.getViewFileMap().get(file));
			View currentView = (View)customDock.getSelectedModifierView();
			if(guiInvocator.getViewGuiComponentMap().containsKey(currentView))
			{
				GuiComponent openedComponent = guiInvocator.getViewGuiComponentMap().get(currentView);
				// An EditorView tab is closed and rebuilt at its index. A first-visual-editor tab
				// is switched back; any other component is only focused.
				if(openedComponent instanceof EditorView)
				{
					int tabPosition = customDock.getChildWindowIndex(currentView);
					guiInvocator.getViewFileMap().remove(file);
                    customDock.closeWindow(currentView);
					getViewGuiComponentMap().remove(currentView);
					doOpenProxyFileInEditor(proxyFileSupport, tabPosition,reload);
				}
				else if(openedComponent instanceof VisualProgramEditorComponent )
				{
		            guiInvocator.switchEditor();	            
				}
		    }
		}
	}

	@Override
	public void openInputHandlerFile(InputStorageHandler storageFile,int position,boolean reload)
	{
		File file = storageFile.getFile();
		if(!file.isDirectory())
		{
			if(storageFile!=null)
	        {
	            OpenChoice openChoice = storageFile.getOpenChoicePreference();
	        	// Large files and non-Normal preferences go through openFileWithDialog using the
	        	// plain file. Everything else opens through the handler's own view.
	        	if(file.length()>120000L)
	        	{
	        		openFileWithDialog(file, position,reload,openChoice);
	        		return;
	        	}	            
	            else if(openChoice != null && !"Normal".equals(openChoice.getOpenType()))
	            {
	        		openFileWithDialog(file, position,reload,openChoice);
	        		return;
	            }
	        }
	        doOpenInputStorageFileInEditor(storageFile,position,reload);
		}
		
	}	
	
	@Override
	public void openProfiler(RunConfigurationInterface runConfiguration,int tabPosition)
	{
		try
		{
			// Any exception from creating the profiler or building its tab is shown as a "Could
			// not execute system" error, and no tab is added.
			ProfilerInterface tmpProfiler = guiInvocator.getProfiler(getSetting().getProfilerDefaultPath(), runConfiguration);
			
			JScrollPane scroll = new JScrollPane();
			scroll.setViewportView(tmpProfiler.getProfilerPanel());
			ImageIcon icon = getIcon("TYP_FILE_TREE_ICON");
			// Closing the main frame stops the profiler, so it does not keep running when the
			// application window goes away while the tab is still open.
			final WindowAdapter frameListener = new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					tmpProfiler.stop();
				}
			};
			View tmpView = new View(runConfiguration.getName(),icon,scroll);
			tmpView.getWindowProperties().setDragEnabled(false);
			tmpView.addListener(new DockingWindowAdapter()
			{
				@Override
				public void windowAdded(DockingWindow addedToWindow, DockingWindow window){}
				@Override
				public void windowClosed(DockingWindow window)
				{
					// Closing the tab stops the profiler and removes the frame listener, so
					// closing the main frame later does not stop it a second time.
					tmpProfiler.stop();
					getInstance().getMasterFrame().removeWindowListener(frameListener);
				}
				@Override
				public void windowClosing(DockingWindow window) throws OperationAbortedException{}
				@Override
				public void windowHidden(DockingWindow window){}
				@Override
				public void windowRemoved(DockingWindow removedFromWindow, DockingWindow window){}
				@Override
				public void windowShown(DockingWindow window){}
				@Override
				public void viewFocusChanged(View previouslyFocusedView, View focusedView){}
			});
			getInstance().getMasterFrame().addWindowListener(frameListener);
			// Profiler tabs have no file, so they go only into the view-component map and never
			// into the view-file map.
			guiInvocator.getViewGuiComponentMap().put(tmpView, tmpProfiler);
			// Only a position above zero is passed to the dock; 0 or a negative value appends the
			// tab.
			if(tabPosition>0)
			   customDock.addTab(tmpView,tabPosition);
			 else
			   customDock.addTab(tmpView);
		}
	    catch(Exception e1)
	    {
	    	showGenericExceptionMessage("Could not execute system : ", e1, false);
		}
		
	}

	
	@Override
	public void updateOutlineAndSource(JPanel view)
	{
		guiInvocator.updateOutlineAndSource(view);
	}
	
	@Override
	public GuiComponent getCurrentGuiComponent()
	{
			// Returns null when the dock is missing, nothing is selected, or the selected view has
			// no mapped component, as for the manual and dependency-graph tabs.
			if(customDock!=null && customDock.getSelectedModifierView()!=null && 
					guiInvocator.getViewGuiComponentMap().containsKey(customDock.getSelectedModifierView()))
					return guiInvocator.getViewGuiComponentMap().get(customDock.getSelectedModifierView());
			else return null;
	}
	
	@Override
	public FileGuiSupport getFileGuiSupport(File file)
	{
		
		return guiInvocator.getFileGuiSupport(file);
		
	}
	
	@Override
	public List<FileGuiSupport> getFileGuiSupportsLoaded()
	{
		List<FileGuiSupport> guiSupports = new ArrayList<FileGuiSupport>();
		// Each file maps to a two-slot array: slot 0 holds the support that getCurrentGuiSupport
		// returns and slot 1 the one that getCurrentGuiSupport2 returns. Null slots are skipped.
		// For example, a file with both filled adds two entries.
		for(File f:guiInvocator.getFileSupportMap().keySet())
		{
			FileGuiSupport support;
			support = guiInvocator.getFileSupportMap().get(f)[0];
			if(support!=null)
				guiSupports.add(support);
			support = guiInvocator.getFileSupportMap().get(f)[1];
			if(support!=null)
				guiSupports.add(support);
			
		}
		return guiSupports;
	}

	/**
	 * Called while a docking window is closing. Views are keyed by the normal file, so a proxy
	 * file is mapped back to its normal file before the map entry is removed. The tab gets focus
	 * before the save question because save() always acts on the selected view. askSaving returns
	 * YES_OPTION to save first and CANCEL_OPTION to cancel; the close is cancelled by throwing
	 * OperationAbortedException. Any other answer closes the window without saving. Windows found
	 * only in the dependency-graph map just drop their project entry.
	 */
	@Override
	public void closingWindow(Object window, boolean askSaving) throws Exception{
		
		// 0 equals JOptionPane.YES_OPTION, never CANCEL_OPTION, so a window closed without asking
		// is never aborted.
		int choice = 0;
		if(guiInvocator.getViewGuiComponentMap().containsKey(window))
		{	
			File windowFile = guiInvocator.getViewGuiComponentMap().get(window).getFile();
			if(windowFile!=null && ProxyFileSupport.isProxyFile(windowFile))
			{
				ProxyFileSupport proxySupport = new ProxyFileSupport(windowFile);
				windowFile = proxySupport.getNormalFile();
			}
			customDock.setFocusTab((View)window);
			boolean canAsk=false;
			// Values of the map are typed GuiComponent, so the first test holds for every non-null
			// value. The dock check is reached only for a null entry.
			if(guiInvocator.getViewGuiComponentMap().get(window) instanceof GuiComponent)
			{
				if(guiInvocator.getViewGuiComponentMap().get(window).isModified())
					canAsk = true;
			}
			else if(guiInvocator.getViewGuiComponentMap().get(window) instanceof VisualProgramDock)
			{
				VisualProgramDock vbd = (VisualProgramDock)guiInvocator.getViewGuiComponentMap().get(window);
				vbd.hidePopups();
				if(vbd.isModified())
					canAsk = true;
			}	
			if(canAsk && askSaving)
			{
				choice = getGuiInvocator().askSaving(windowFile);
				// Saving happens before the maps are updated, while the tab is still selected.
				if(choice==JOptionPane.YES_OPTION)
					save();
			}
			if (choice == JOptionPane.CANCEL_OPTION)
			{
				throw new OperationAbortedException("Window close was aborted!");
			}
			// The outline is refreshed for whatever tab is selected before the mappings of the
			// closing window are removed.
			updateOutlineAndSource(customDock.getSelectedModifierView());
			guiInvocator.getViewFileMap().remove(windowFile);
			guiInvocator.getViewGuiComponentMap().remove(window);
		}
		else if(guiInvocator.getDependencyGraphViewMap().containsValue(window))
		{
			ProjectInterface toDelete = null;
			// A reverse lookup: the project whose dependency-graph view is this window is found
			// and its entry removed. If several projects matched, only the last one found is
			// removed.
			for(ProjectInterface p : guiInvocator.getDependencyGraphViewMap().keySet())
			{
				if(guiInvocator.getDependencyGraphViewMap().get(p).equals(window))
					toDelete = p;
			}
			guiInvocator.getDependencyGraphViewMap().remove(toDelete);
		}
	}
	
	@Override
	public void closeFileModifier(File file) 
	{
		// The mapping is removed only when a view exists. The outline is refreshed for the
		// selected tab in both cases, but only when the dock exists.
		View view = (View)guiInvocator.getViewFileMap().get(file);
		if(customDock!= null)
		{
			if(view!=null)
			{
				customDock.closeWindow(view);			
				guiInvocator.getViewFileMap().remove(file);
			}
			updateOutlineAndSource(customDock.getSelectedModifierView());
		}
	}
	
	@Override
	public void undo()
	{
		// undo, redo, copy, cut, selectLine, paste, find and findNext all act on the component of
		// the selected tab, and do nothing when no tab is selected or the tab has no component.
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).undo();
	}
	
	@Override
	public void redo()
	{
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).redo();
	}
	
	@Override
	public void copy()
	{
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).copy();
	}
	
	@Override
	public void cut()
	{
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).cut();
	}
	
	@Override
	public void selectLine(int line)
	{
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).selectLine(line);
	}
	
	@Override
	public void selectExpression(Object exp)
	{
		guiInvocator.selectExpression(exp);
	}
	
	@Override
	public void paste()
	{
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).paste();
	}
	@Override
	public void find()
	{
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).find();
	}
	@Override
	public void findNext()
	{
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView))
			guiInvocator.getViewGuiComponentMap().get(tmpView).findNext();
	}

	@Override
	public void save() throws Exception
	{
			View tmpView = (View)customDock.getSelectedModifierView();
			if(tmpView!=null)
			{
				// The selected view's component is passed as found. For a tab without a component,
				// such as the manual, the invocator receives null.
				guiInvocator.save(guiInvocator.getViewGuiComponentMap().get(tmpView));
			}
	}
	
	public static ImageIcon getIcon(String key)
	{
		// Both lookups read tables that getInstance fills from the invocator, so they need
		// getInstance to have run first.
		return imagesIcons.get(key);
	}
	
	public static String getText(String key)
	{
		return textGUI.get(key);
	}

	@Override
	public GuiComponent getEditorInView(JPanel view)
	{
		// Null for a null view or for one without a mapped component.
		if(view!=null && guiInvocator.getViewGuiComponentMap().containsKey(view))
			return guiInvocator.getViewGuiComponentMap().get(view);
		return null;
	}
	
	public VisualProgramDock getVisualBodyDock(View view)
	{
		// The selected tab is read from the dock, not from the view argument. The result is null
		// unless that tab holds a VisualProgramDock.
		View tmpView = (View)customDock.getSelectedModifierView();
		if(tmpView!=null && guiInvocator.getViewGuiComponentMap().containsKey(tmpView) && 
				guiInvocator.getViewGuiComponentMap().get(tmpView) instanceof VisualProgramDock)
		{
			return (VisualProgramDock)guiInvocator.getViewGuiComponentMap().get(tmpView);
		}
		return null;
	}
	
	public VisualProgramDock getCurrentVisualBodyDock()
	{
		return getVisualBodyDock((View)getCustomDock().getSelectedModifierView());
	}
	
	@Override
	public FileGuiSupport getCurrentGuiSupport()
	{
		// The current component's file selects the support array. Slot 0 is returned here and slot
		// 1 by getCurrentGuiSupport2. Null when no component is current or its file has no
		// supports.
		if(getCurrentGuiComponent()!=null && guiInvocator.getFileSupportMap().containsKey(getCurrentGuiComponent().getFile()))
			return guiInvocator.getFileSupportMap().get(getCurrentGuiComponent().getFile())[0];
		return null;
	}
	
	@Override
	public FileGuiSupport getCurrentGuiSupport2()
	{
		if(getCurrentGuiComponent()!=null && guiInvocator.getFileSupportMap().containsKey(getCurrentGuiComponent().getFile()))
			return guiInvocator.getFileSupportMap().get(getCurrentGuiComponent().getFile())[1];
		return null;
	}
	
	@Override
	public ProjectGuiSupportInterface getProjectGuiSupport(StorageSupport file)
	{
		ProjectInterface project = null;
		// The project is looked up again by name in the workspace, so the key used is the
		// workspace's current project object, not the one the storage support holds.
		project = WorkspaceInterface.getWorkspace().getProject(file.getProject().getName());
		if(project!=null)
			return guiInvocator.getProjectSupportMap().get(project);
		return null;
	}
	
	@Override
	public ProjectGuiSupportInterface getProjectGuiSupport(File file)
	{
		ProjectInterface project = null;
		// Files unknown to the workspace give null, as do files whose project name no longer
		// resolves.
		if(WorkspaceInterface.getWorkspace().getStorageSupport(file)!=null)
		{
			StorageSupport storageFile = WorkspaceInterface.getWorkspace().getStorageSupport(file);
			project = WorkspaceInterface.getWorkspace().getProject(storageFile.getProject().getName());
		}
		if(project!=null)
			return guiInvocator.getProjectSupportMap().get(project);
		return null;
	}
	
	@Override
	public ProjectGuiSupportInterface getProjectGuiSupport(ProjectInterface project)
	{
		return guiInvocator.getProjectSupportMap().get(project);
	}
	
	public void refreshPanel()
	{
		// All three explorer trees are refreshed, in the order workspace, project, error.
		guiInvocator.getWorkspaceExplorerPanel().refreshTree();
		guiInvocator.getProjectExplorerPanel().refreshTree();
		guiInvocator.getErrorExplorerPanel().refreshTree();
	}
	
	@Override
	public void exportFile(File file)
	{
		boolean finished = false;
		// The content is read once, before the first dialog. An unreadable source gives an empty
		// string, which is then written as an empty export.
		String content = getText(file);
		while(!finished)
		{
			JFileChooser workspaceChooser = new JFileChooser();
			workspaceChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The open dialog is used to pick the target. Cancelling it ends the export without
			// writing.
			int response = workspaceChooser.showOpenDialog(getMasterFrame());
			if(response == JFileChooser.APPROVE_OPTION)
			{
				String newPath = workspaceChooser.getSelectedFile().getAbsolutePath();
				File selectedFile = new File(newPath);
				if(selectedFile.isFile())
				{
					// For an existing file, Yes overwrites and finishes, No shows the chooser
					// again, and Cancel or closing the dialog ends without writing.
					int choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The file already exists. Do you want to overwrite it?", "Exporting File", JOptionPane.YES_NO_CANCEL_OPTION);
					if(choice == JOptionPane.YES_OPTION)
					{
						saveTextInFile(content, selectedFile);
						finished = true;
					}
					else if(choice == JOptionPane.NO_OPTION)
						finished = false;
					else
						finished = true;
				}
				else
				{
					saveTextInFile(content, selectedFile);
					finished = true;
				}
			}
			else
				finished = true;
		}
	}
	
	@Override
	public void exportFile()
	{
		View currentView = (View)customDock.getSelectedModifierView();
		// The selected view's component is handed to the invocator, which does the export for the
		// current tab.
		guiInvocator.exportFile(guiInvocator.getViewGuiComponentMap().get(currentView));
	}
	
	/**
	 * PrintStream creates or truncates the file and uses the platform default charset. A file that
	 * cannot be opened is logged and reported to the user.
	 */
	private void saveTextInFile(String text, File file)
	{
		try
		{
			// PrintStream creates the file or truncates it. Only FileNotFoundException can come
			// from its constructor here.
			PrintStream out = new PrintStream(file);
			out.print(text);
			out.flush();
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			showGenericExceptionMessage("Could not export the file.", e, false);
		}
	}
	
	@Override
	public void showTestSuite()
	{
		guiInvocator.showTestSuiteDialog(getSelectedProject());
	}
	
	@Override
	public void showRunConfiguration()
	{
		// With no selected run configuration, the dialog opens with no project and no
		// configuration.
		RunConfigurationInterface runConfigurationMemorySupport = getSelectedRunConfiguration();
		if(runConfigurationMemorySupport!=null)
			guiInvocator.showRunConfiguration(runConfigurationMemorySupport.getProject(), runConfigurationMemorySupport);
		else
			guiInvocator.showRunConfiguration(null, null);
	}
	
	@Override
	public void showDebuggerDialog()
	{
		guiInvocator.showDebuggerDialog();
	}
	
	@Override
	public void showFileNotFoundExceptionMessage(File file)
	{
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "File "+file.getName()+" not found.", "File not found", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void showParseExceptionMessage(String fileName, Exception except)
	{
		String message = "Syntax error on file "+fileName+".\n";
		if(except!=null)
			message = message+except.getMessage();
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), message, "Syntax Error", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void showNoFileToExecuteExceptionMessage()
	{
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "There are no files included for execution. Please set at least one file.", "No file for execution", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void showGenericExceptionMessage(String message, Exception except, boolean isWarning)
	{
		String mes = message;
		// The exception text is appended on its own line only when both the exception and its
		// message are non-null. For example "Cannot open" plus "denied" shows "Cannot
		// open\ndenied".
		if(except!=null && except.getMessage()!=null)
			mes = mes+"\n"+except.getMessage();
		String title;
		int messageType;
		if(isWarning)
		{
			title = "Warning";
			messageType = JOptionPane.WARNING_MESSAGE;
		}
		else
		{
			title = "Error";
			messageType = JOptionPane.ERROR_MESSAGE;
		}
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), mes, title, messageType);
	}
	
	@Override
	public void showGenericExceptionsMessage(String message, List<Exception> excepts, boolean isWarning)
	{
		String mes = message;
		// Each non-null message gets its own line in list order. An empty list shows only the
		// leading message.
		for(Exception excep : excepts)
		{
			if(excep!=null && excep.getMessage()!=null)
				mes = mes+"\n"+excep.getMessage();
		}
		String title;
		int messageType;
		if(isWarning)
		{
			title = "Warning";
			messageType = JOptionPane.WARNING_MESSAGE;
		}
		else
		{
			title = "Error";
			messageType = JOptionPane.ERROR_MESSAGE;
		}
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), mes, title, messageType);
	}
	
	@Override
	public void showWrongSystemExceptionMessage(boolean inRunConfiguration)
	{
		if(inRunConfiguration)
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The external system set in the Run Configuration cannot be used or is wrong.\nPlease select an other system.", "Wrong System", JOptionPane.ERROR_MESSAGE);
		else
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The external system that you are trying to use cannot be used or is wrong.\nPlease use an other system.", "Wrong System", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void updateEditors()
	{
		// Every tab with a mapped component is updated. Views of the manual and the dependency
		// graphs are skipped.
		for(JPanel v : guiInvocator.getViewGuiComponentMap().keySet() )
		{
			guiInvocator.updateEditor(guiInvocator.getViewGuiComponentMap().get(v));
		}
	}
	
	@Override
	public void updateFileGuiProgramSupports()
	{
		SupportVisualProgramEditor guiProgramSupport;
		for(FileGuiSupport guiSupport : getFileGuiSupportsLoaded())
		{
			// Only first-visual-editor supports are refreshed. The refresh flag is set before
			// refreshAllViews, so the views rebuild from a new source map.
			if(guiSupport instanceof SupportVisualProgramEditor)
			{
				guiProgramSupport = (SupportVisualProgramEditor)guiSupport;
				guiProgramSupport.setShouldRefreshSourceMap(true);
		        guiProgramSupport.refreshAllViews();
			}
		}
	}
	
	private String getText(File file)
	{
		// The file is read with the platform default charset. readLine strips terminators, so
		// every line, the last one included, gets a single '\n', and "a\r\nb" becomes "a\nb\n".
		// Any IOException is printed and gives "".
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file))))
		{
			String str = "";
			String txt = "";
			while(str!=null)
			{
				str = br.readLine();
				if(str!=null)
				{
					txt = txt+str;
					if(!str.contains("\n"))
						txt = txt+'\n';
				}
			}
			br.close();
			return txt;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	public static String colorToHex(Color color)
	{
		// The alpha byte is masked off and leading zeros are dropped. Color(226,226,226) gives
		// "0xe2e2e2", and pure blue gives "0xff".
		return "0x"+Integer.toHexString(color.getRGB() & 0xffffff);
	}
	
	public static Color hexToColor(String hex)
	{
		// Color.decode accepts the "0x" prefix, so strings from colorToHex come back as the same
		// opaque colour. Input that is not a number throws NumberFormatException.
		return Color.decode(hex);
	}
	
	public boolean isOpenTypFile(StorageSupport typFile)
	{
		// A new File is built from the absolute path, so this works like isOpenEditor for that
		// path.
		File file = new File(typFile.getAbsolutePath());
		boolean isOpen = false;
		View typView = (View)guiInvocator.getViewFileMap().get(file);
		if(typView!=null)
			isOpen = true;
		return isOpen;
	}
	
	@Override
	public GuiAbstractManager.SortMethod getProjectExplorerSortMethod()
	{
		return projectExplorerSortMethod;
	}
	
	@Override
	public void setProjectExplorerSortMethod(GuiAbstractManager.SortMethod projectExplorerSortMethod)
	{
		this.projectExplorerSortMethod = projectExplorerSortMethod;
	}
	
	@Override
	public GuiAbstractManager.SortMethod getWorkspaceExplorerSortMethod()
	{
		return workspaceExplorerSortMethod;
	}
	
	@Override
	public ProjectInterface getCurrentProject()
	{
		GuiComponent guiComponent = getCurrentGuiComponent();
		// Profiler tabs give no project. For other tabs, the project that contains the component's
		// file is returned.
		if(guiComponent!=null && !(guiComponent instanceof ProfilerInterface))
			return WorkspaceInterface.getWorkspace().getProjectContainsFile(guiComponent.getFile());
		return null;
	}
	
	@Override
	public ProjectInterface getSelectedProject()
	{
		// The last selected node of the workspace tree is assumed to be a File, and is cast
		// without a check.
		File selFile = (File)getWorkspaceExplorerPanel().getLastSelectedTreeObject();
		if(selFile!=null)
			return WorkspaceInterface.getWorkspace().getProjectContainsFile(selFile);
		return null;
	}
	
	@Override
	public void setWorkspaceExplorerSortMethod(GuiAbstractManager.SortMethod workspaceExplorerSortMethod)
	{
		this.workspaceExplorerSortMethod = workspaceExplorerSortMethod;
	}

	@Override
	public void closeCurrentTab()
	{
		// The view at index 4 of getViews() is never closed by this method or by closeOthersTab.
		// The selected view must be non-null, because equals is called on it.
		if(!getCustomDock().getSelectedModifierView().equals(getCustomDock().getViews()[4]))
		{
			getCustomDock().closeWindow(getCustomDock().getSelectedModifierView());
		}
	}	
	
	@Override
	public void closeOthersTab()
	{
		if(!getCustomDock().getSelectedModifierView().equals(getCustomDock().getViews()[4]))
		{
			
			// Only views with a mapped component are candidates, so the manual and
			// dependency-graph tabs stay open. They are collected before closing, so the map is
			// not iterated while windows close.
			List<View> toClose = new ArrayList<View>();
			for(JPanel view : guiInvocator.getViewGuiComponentMap().keySet())
			{
				if(!view.equals(getCustomDock().getSelectedModifierView()))
					toClose.add((View)view);
			}
			while(!toClose.isEmpty())
			  getCustomDock().closeWindow(toClose.remove(0));
		}
	}
	@Override
	public void closeAllTab()
	{

			// The key set is copied first because closing a window can remove its entry from that
			// same map.
			List<JPanel> toClose = new ArrayList<JPanel>();
			toClose.addAll(guiInvocator.getViewGuiComponentMap().keySet());
			while(!toClose.isEmpty())
			  getCustomDock().closeWindow(toClose.remove(0));        

	}
    
    @Override
    public void showManual()
    {
    	// The manual tab is created once. Later calls only focus the stored view.
    	if(manualView==null)
    	{
        	manualView = new View("Manual",GuiAbstractManager.getIcon("MANUAL_TAB_ICON"),guiInvocator.getManualPanel());
        	manualView.getWindowProperties().getDropFilterProperties().setInteriorDropFilter(RejectAllDropFilter.INSTANCE).setSplitDropFilter(RejectAllDropFilter.INSTANCE);
        	manualView.getWindowProperties().setDragEnabled(false);


    		manualView.addListener(new DockingWindowAdapter()
    		{
    			@Override
    			public void windowAdded(DockingWindow addedToWindow, DockingWindow window){}
    			@Override
    			public void windowClosing(DockingWindow window) throws OperationAbortedException{}
    			@Override
    			public void windowClosed(DockingWindow window){}
    			@Override
    			public void windowShown(DockingWindow window){}
    			@Override
    			public void windowHidden(DockingWindow window){}
    			@Override
    			public void windowRemoved(DockingWindow removedFromWindow, DockingWindow window){}
    			@Override
    			public void viewFocusChanged(View previouslyFocusedView, View focusedView){}
    		});
    		
        	customDock.addTab(manualView);
    	}
    	else
    	{
			customDock.setFocusTab(manualView);
    	}
    }
    
	@Override
	public void showSuggestionDialog()
	{
		guiInvocator.showSuggestionDialog();
	}
	
	@Override
	public void showDependencyGraph()
	{
		ProjectInterface project = getCurrentProject();
		if(project!=null)
		{
			// Each project has at most one dependency-graph tab, kept in the invocator's map. An
			// existing tab is focused instead of building a second one.
			if(guiInvocator.getDependencyGraphViewMap().containsKey(project))
				customDock.setFocusTab(guiInvocator.getDependencyGraphViewMap().get(project));
			else
			{			
				JPanel dependencyGraphPanel = guiInvocator.getDependencyGraphPanel(project);
				
				{
					JScrollPane scroll = new JScrollPane();
					scroll.setViewportView(dependencyGraphPanel);	
						// The View wraps the graph panel directly and is titled with the project
						// name.
						View dependencyGraphView = new View(project.getName(),GuiAbstractManager.getIcon("DEPENDENCY_GRAPH_ICON"),dependencyGraphPanel);
						dependencyGraphView.getWindowProperties().getDropFilterProperties().setInteriorDropFilter(RejectAllDropFilter.INSTANCE).setSplitDropFilter(RejectAllDropFilter.INSTANCE);
						dependencyGraphView.getWindowProperties().setDragEnabled(false);

						HashMap<ProjectInterface, JPanel> tmpHashMap = (HashMap<ProjectInterface,JPanel>)guiInvocator.getDependencyGraphViewMap();
						// The entry is added before addTab, so closingWindow can already recognise
						// the tab through this map.
						tmpHashMap.put(project, dependencyGraphView);
						dependencyGraphView.addListener(new DockingWindowAdapter()
						{
							@Override
							public void windowAdded(DockingWindow addedToWindow, DockingWindow window){}
							@Override
							public void windowClosed(DockingWindow window){}
							@Override
							public void windowClosing(DockingWindow window) throws OperationAbortedException{}
							@Override
							public void windowHidden(DockingWindow window){}
							@Override
							public void windowRemoved(DockingWindow removedFromWindow, DockingWindow window){}
							@Override
							public void windowShown(DockingWindow window){}
							@Override
							public void viewFocusChanged(View previouslyFocusedView, View focusedView){}
						});
						customDock.addTab(dependencyGraphView);
				}
			}
		}

	}

	@Override
	public View getView(File file) {
		return (View)guiInvocator.getViewFileMap().get(file);
	}

	@Override
	public JPanel getHomePanel() {
		return guiInvocator.getHomePanel();
	}

	@Override
	public void deleteErrors(StorageSupport storageSupport) {
		guiInvocator.deleteError(storageSupport);	
	}

	@Override
	public JFrame getWindowFrame() {
		// Null until createCustomDock has run.
		if(getCustomDock()!=null)
			return getCustomDock().getFrame();
		else return null;
	}
	
	@Override
	public RunConfigurationInterface getSelectedRunConfiguration() 
	{
		return guiInvocator.getSelectedRunConfiguration();
	}

	@Override
	public void openUpdateWindow()
	{
		String pathOption = InstallationManager.OPEN_FROM_ASPIDE_OPTION;
		// The installer's main runs in this process with the from-the-IDE option. Only if it sets
		// CAN_CLOSE_ASPIDE is the external installer started and the application closed.
		InstallationManager.main(new String[]{pathOption});
		if(InstallationManager.CAN_CLOSE_ASPIDE)
		{
			GuiAbstractManager.getInstance();
			File installerPath = new File(GuiAbstractManager.getExecutablePath());
			boolean canContinue=true;
			String osName = System.getProperty("os.name").toLowerCase();
			boolean isMacOs = osName.startsWith("mac os x");
			String[] callInstaller;
			if(isMacOs)
			{
				callInstaller = new String[]{"open","-n","-a",InstallationManager.MAC_APP_NAME,"--args",InstallationManager.OPEN_INSTALLER_FORCED_OPTION};
				
			}
			else
			{
				// The launcher jar is looked for two levels above the executable path. For
				// example, executable path /opt/app/lib gives /opt/app, whose parent /opt holds
				// the jar. If it is missing, an error is shown and nothing is launched.
				callInstaller = new String[]{System.getProperty("java.home")+"/bin/java","-jar",installerPath.getParentFile().getParent()+"/"+"startAspide.jar",InstallationManager.OPEN_INSTALLER_FORCED_OPTION};
				if(!new File(callInstaller[2]).exists())
				{
					canContinue=false;
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Installer not found. Please check whether the jar file "+"startAspide.jar exists.","Error occurred",JOptionPane.ERROR_MESSAGE);
				}
				
			}
			if(canContinue)
			{
				try
				{
					// The installer process is started first and only then is the application
					// closed. If exec throws, the application stays open and an error is shown.
					Runtime.getRuntime().exec(callInstaller);
					guiInvocator.closeApplication();
				} 
				catch (IOException e1) 
				{
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Could not oper the installer.\n"+e1.getMessage()+"\nIf the problem persists contact the "+"ASPIDE"+" development team.","Error occurred",JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	@Override
	public void checkPluginLicenceJarFile(File file) 
	{
		JarFile jarFile;
		try 
		{
			// The jar is opened with verification on, read only. A plugin jar without a
			// META-INF/LICENCE.txt entry is left alone.
			jarFile = new JarFile(file, true, JarFile.OPEN_READ);
			JarEntry jarEntry = jarFile.getJarEntry("META-INF/LICENCE.txt");
			if(jarEntry!=null)
			{
				InputStream jarLicenceInputStream = jarFile.getInputStream(jarEntry);		
				// The copy is named after the jar plus "Licence.txt": plugin.jar becomes
				// plugin.jarLicence.txt in the licences folder. An existing copy is overwritten.
				File licenceFile = new File(GuiAbstractManager.getExecutablePath()+"/"+InstallationManager.LICENCES_FOLDER_NAME+"/"+file.getName()+"Licence.txt");
				FileOutputStream outLicenceStream = new FileOutputStream(licenceFile);
				// Copies one byte at a time until read returns -1. The copied file is then queued
				// with the licence manager for acceptance.
				for (int ci=jarLicenceInputStream.read(); ci!=-1; ci=jarLicenceInputStream.read()) 
				{
					outLicenceStream.write(ci);
				}
				jarLicenceInputStream.close();
				outLicenceStream.flush();
				outLicenceStream.close();
				LicenceManager.getInstance().addLicenceToAccept(licenceFile);
			}
			
		} catch (IOException e) {
		}
		
	}

	private static void checkForNewInstallerUpdate() 
	{
		String updateInstallerPath = getExecutablePath()+"/"+"installerUpdate";
		File updateInstallerFolder = new File(updateInstallerPath);
		if(updateInstallerFolder.exists())
		{
			// Each regular file in the installerUpdate folder under the executable path is copied
			// into InstallationManager.EXECUTABLE_PATH. Subfolders are skipped. If the folder is
			// missing, nothing happens.
			for(File file : updateInstallerFolder.listFiles())
			{
				if(!file.isDirectory())
				{
					boolean error = false;
					try {
						AppUtils.copyFile(file, new File(InstallationManager.EXECUTABLE_PATH+"/"+file.getName()));
					} catch (IOException e) {
						error = true;
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"There exists an update of the installer. However the update could not be performed because of a problem.\nPlease signal the problem to the ASPIDE development team.\nError details:\n"+e.getMessage(),"Update Error",JOptionPane.WARNING_MESSAGE);
						e.printStackTrace();
					}
					// The source is deleted only after a successful copy, so a file that failed is
					// tried again at the next start.
					if(!error)
					{
						file.delete();
					}
				}
			}
		}
	}

	@Override
	public void restartApplication() 
	{
		File installerPath = new File(InstallationManager.EXECUTABLE_PATH);
		boolean canContinue=true;
		String osName = System.getProperty("os.name").toLowerCase();
		boolean isMacOs = osName.startsWith("mac os x");
		String[] callInstaller;
		if(isMacOs)
		{
			// On macOS the application bundle is relaunched as a new instance with "open -n -a".
			// Elsewhere the launcher jar in EXECUTABLE_PATH is started with this JVM's java
			// binary.
			callInstaller = new String[]{"open","-n","-a",InstallationManager.MAC_APP_NAME};
			
		}
		else
		{
			callInstaller = new String[]{System.getProperty("java.home")+"/bin/java","-jar",installerPath+"/"+"startAspide.jar"};
			if(!new File(callInstaller[2]).exists())
			{
				canContinue=false;
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Could not re-open ASPIDE. Please open it manually.\nPlease check whether the jar file "+"startAspide.jar exists. If the problem persists contact the ASPIDE development team.\n","Error occurred",JOptionPane.ERROR_MESSAGE);
			}
			
		}
		try
		{
			// The new process is started only when closeApplication(true) returns true. Otherwise
			// the application keeps running. After launching, the JVM exits with status 0.
			if(canContinue && GuiController.getInstance().closeApplication(true))
			{
				Runtime.getRuntime().exec(callInstaller);
				System.exit(0);
			}
		}
		catch (IOException e1) 
		{
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Could not re-open ASPIDE. Please open it manually.\n\nIf the problem persists contact the ASPIDE development team.\nError details:\n"+e1.getMessage(),"Error occurred",JOptionPane.ERROR_MESSAGE);
		}
	}

}

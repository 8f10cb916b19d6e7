/*
 * Shows a modal dialog listing plug-in packs judged incompatible, and lets the user choose per
 * pack to try it, mark it compatible or leave it unloaded. The dialog is modal and made visible
 * inside the constructor, so construction blocks until OK hides it; getPluginsToLoad then holds
 * the chosen packs. Marking a pack rewrites its jar: the descriptor XML is parsed and its SDK
 * version attribute extended, then every entry is copied into a temporary jar. That temporary jar
 * replaces the original only when the copy completed. Packs set to Try or Mark are queued for
 * loading, and "Do not load" adds nothing.
 */
package it.cynotro.mat.aspide.closed.plugin;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class NotCompatiblePluginsDialog extends JDialog  {

	int XFrameSize=600;
	int YFrameSize=400;
	
	File pluginFolder;
	
	List<PluginPackSupport> notCompatiblePlugins;
	/**
	 * Filled only by the OK handler; it stays empty when no pack is set to Try or Mark as
	 * Compatible.
	 */
	List<PluginPackSupport> pluginsToLoad;
	
	/**
	 * Calls initialize, whose setVisible(true) on this modal dialog does not return until the OK
	 * handler hides it.
	 */
	public NotCompatiblePluginsDialog(File pluginFolder, List<PluginPackSupport> notCompatiblePlugins){
		
		//parent - true for modal dialog
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.pluginFolder = pluginFolder;
		this.notCompatiblePlugins = notCompatiblePlugins;
		pluginsToLoad = new ArrayList<>();
		initialize();
	}
	
	
	/**
	 * Creates the Frame
	 */
		
	private void initialize(){	
		this.setTitle("ASPIDE Updates");
		this.setSize(XFrameSize,YFrameSize);
		
		// Centering runs after setSize, so the position is computed from the 600x400 size.
		centreFrame();
		this.setContentPane(new NotCompatiblePluginsPanel());
		// For this modal dialog the call blocks until OK hides it, so the lines after it run only
		// once the user has decided.
		setVisible(true);
		setResizable(false);
	}

	
	/** 
	 *Centres the frame to the parent*/
	private void centreFrame(){	
		setLocationRelativeTo(
				GuiAbstractManager.getInstance().getMasterFrame());
	}

	
	
	/**
	 * Content pane with the explanatory message on top, a scrollable column holding one
	 * CompatibilityPanel per pack, and the OK button at the bottom; pnlCompatibilities keeps the
	 * panels so the OK handler can read their choices.
	 */
	class NotCompatiblePluginsPanel extends JPanel{
		
		
		JLabel lblMessage;
		
		List<CompatibilityPanel> pnlCompatibilities;
	
		JButton butOk;
		
		/**
		 *Creates the panel 
		 */
		public NotCompatiblePluginsPanel(){			
			
			// Children set LEFT_ALIGNMENT because a vertical BoxLayout lines children up by their
			// alignmentX, and mixed values would offset them from each other.
			setLayout(new BoxLayout(NotCompatiblePluginsPanel.this, BoxLayout.Y_AXIS));
			
			//final message
			StringBuffer message = new StringBuffer();
			
			message.append("<html><br>");
			message.append("&nbsp;&nbsp;The following plug-ins seems to be not compatible with " +
							"the current version of ASPIDE.<br>");
			message.append("&nbsp;&nbsp;Please check if there is some update of these plug-ins.<br><br>");
						
			message.append("&nbsp;&nbsp;You can also choose options to perform the following actions:<br>");
			message.append("&nbsp;&nbsp;&nbsp; -&nbsp; Check whether the plug-ins work by trying them<br>");
			message.append("&nbsp;&nbsp;&nbsp; -&nbsp; Mark the plug-ins as definetely compatible " +
							"(at Own Risk):<br><br>");
			message.append("&nbsp;&nbsp; Without any options selection, the plug-ins will not be loaded<br><br>");
			message.append("</html>");
			
			
			// JLabel renders the text as HTML because it starts with "<html>", which is what makes
			// the <br> and &nbsp; markup take effect.
			lblMessage = new JLabel(message.toString());
			lblMessage.setAlignmentX(Component.LEFT_ALIGNMENT);
			lblMessage.setOpaque(true);
			lblMessage.setBackground(Color.WHITE);
			add(lblMessage);
			
			
			pnlCompatibilities = new ArrayList<>();
			
			JPanel packsPanel = new JPanel();
			packsPanel.setLayout(new BoxLayout(packsPanel, BoxLayout.Y_AXIS));
			for (PluginPackSupport pack : notCompatiblePlugins){
								
				CompatibilityPanel compPanel = new CompatibilityPanel(pack);
				compPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				pnlCompatibilities.add(compPanel);
				packsPanel.add(compPanel);				
			}
			
			JScrollPane packsPane = new JScrollPane(packsPanel);
			packsPane.setAlignmentX(Component.LEFT_ALIGNMENT);			
			
			add(packsPane);
			
			butOk = new JButton("OK", GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			JPanel butPanel = new JPanel();
			butPanel.add(butOk);
			butPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			butPanel.setAlignmentY(Component.BOTTOM_ALIGNMENT);
			
			JPanel bottomPanel = new JPanel(new BorderLayout());
			bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);			
			bottomPanel.add(butPanel, BorderLayout.SOUTH);
			add(bottomPanel);
			
			// Walks the panels in list order: a marked pack has its jar rewritten and is queued, a
			// tried pack is queued unchanged, and the dialog is then hidden so the blocked
			// constructor returns.
			butOk.addActionListener(new ActionListener() {
				@SuppressWarnings({ "unused", "resource" })
				public void actionPerformed(ActionEvent e) {
					
					for (CompatibilityPanel compPanel : pnlCompatibilities){
						
						boolean reload = false;
						
						if (compPanel.rdoMark.isSelected()){
							
							try {
								File jarFile = compPanel.pluginPack.getJarFile();
								// The source jar stays open through the whole copy and is closed
								// in the inner finally block.
								JarFile jartoEdit = new JarFile(jarFile,true,JarFile.OPEN_READ);
								
								// The rewritten descriptor is staged in a file named after the
								// descriptor entry, in the jar's own folder, before being streamed
								// into the new jar.
								File tmpPluginXMLFile = new File(jarFile.getParentFile().getAbsolutePath()+ "/"+PluginManager.xmlEntryName);								
								JarEntry jarEntry = jartoEdit.getJarEntry(PluginManager.xmlEntryName);
								
								SAXBuilder builder = new SAXBuilder();
								// no external entities or DTDs are resolved while reading the plug-in descriptor
								builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
								builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
								
								InputStream jarInputStrem = jartoEdit.getInputStream(jarEntry);
								Document docXMLworkspace = builder.build(jarInputStrem);
								jarInputStrem.close();
								
								Element pluginPackElement = docXMLworkspace.getRootElement();
								// The root element must carry the SDK version attribute; its value
								// is written back with ",1.4" appended, e.g. "1.3" becomes
								// "1.3,1.4".
								Attribute attribute = pluginPackElement.getAttribute(PluginManager.PLUGIN_ELEMENT_ATTRIBUTE_ASPIDE_SDK_VERSION);
								String aspideSDKVersion = attribute.getValue();
								aspideSDKVersion += "," + "1.4";
								attribute.setValue(aspideSDKVersion);								
								
								
								// The temporary jar is created beside the original, so the final
								// rename stays within one folder.
								File tempJar = File.createTempFile(jarFile.getName(), null, jarFile.getParentFile());
								boolean delFlag = false;

					            try {
					                JarOutputStream newJar = new JarOutputStream(new FileOutputStream(tempJar));
					                try {
					                    byte[] buffer = new byte[1024];
					                    int bytesRead;
					                    // Copies every entry in the original order through a
					                    // 1024-byte buffer, and only the descriptor entry's
					                    // content is replaced.
					                    for (Enumeration entries = jartoEdit.entries(); entries.hasMoreElements();) {
					                        JarEntry entry = (JarEntry) entries.nextElement();
					                        InputStream is;
					                        					                        
					                        // The descriptor gets a fresh JarEntry with the same
					                        // name, since the stored entry's size and checksum
					                        // describe the old content and would not match the
					                        // rewritten bytes.
					                        if (entry.getName().equals(jarEntry.getName())){
					                        
					                        	//Create a temporary XML document
					                            XMLOutputter outputter = new XMLOutputter();
					                            outputter.setFormat(Format.getPrettyFormat());
					                            PrintWriter writer = new PrintWriter(tmpPluginXMLFile);
					                            outputter.output(docXMLworkspace, writer);
					                            writer.flush();
					                            writer.close();
					                        
					                            JarEntry newEntry = new JarEntry(
					                            		entry.getName());
					                            newJar.putNextEntry(newEntry);
					                            is = new FileInputStream(tmpPluginXMLFile);					                            
					                        }
					                        else{
					                        	// Every other entry reuses its original JarEntry and
					                        	// is streamed unchanged.
					                        	newJar.putNextEntry(entry);
					                        	is = jartoEdit.getInputStream(entry);					                        	
					                        }
					                        
					                        
					                        while ((bytesRead = is.read(buffer)) != -1)
					                        	newJar.write(buffer, 0, bytesRead);

					                        is.close();
					                    }

					                    // Reached only after every entry has been copied; this
					                    // flag later lets the original jar be replaced and keeps
					                    // the temporary jar from being deleted.
					                    delFlag = true;
					                    try {
					                    	newJar.close();
					                    } catch (IOException dummy) {
					                    }
					                    // Setting the stream to null tells the finally block that
					                    // it has already been closed.
					                    newJar = null;

					                } catch (IOException ex) {
					                    System.err.println("Operation aborted due to : " + ex);
					                    try {
					                    	
					                    	newJar.close();
					                    } catch (IOException dummy) {
					                    }
					                    newJar = null;
					                } finally {
					                    if (newJar != null) {
					                        try {
					                        	newJar.close();
					                        } catch (IOException dummy) {
					                        }
					                    }
					                }
					            } catch (IOException ex) {
					                System.err.println("Can't access new file");
					            } finally {
					                try {
					                	jartoEdit.close();
					                    
					                } catch (IOException dummy) {
					                }
					                // Any failure before the copy loop finished leaves delFlag
					                // false, so the partial temporary jar is removed and the
					                // original stays as it was.
					                if (!delFlag) {
					                    tempJar.delete();
					                }
					            }
					            
					            //edit the original jar only if everything is ok
					            if (delFlag){
					                // The original is removed first and the temporary jar is then
					                // renamed into its place under the original name.
					                boolean ok = jarFile.delete();
					                ok = tempJar.renameTo(jarFile);
					                
					            }
					            
					            // Reached whenever no IOException or JDOMException escaped the
					            // steps above, so the pack is queued for loading.
					            reload = true;
							}catch (IOException ex) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("", ex, false);
								ex.printStackTrace();								
							}catch (JDOMException ex) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("", ex, false);
								GuiAbstractManager.getInstance().showGenericExceptionMessage("", ex, false);
								ex.printStackTrace();								
							}
						}
						else if (compPanel.rdoTry.isSelected()){
							reload = true;
						}
						
						// Only Try and successfully marked packs join pluginsToLoad; "Do not
						// load", the default, adds nothing.
						if (reload){
							pluginsToLoad.add(compPanel.pluginPack);
						}
					}	
					
					// Hiding the modal dialog hands control back to the code blocked in the
					// constructor.
					setVisible(false);	
					
				}
			});
		} 
	}
	
	/**
	 * One row per pack: a name and version label followed by three radio buttons in one
	 * ButtonGroup, so at most one choice holds at a time, and "Do not load" starts selected.
	 */
	class CompatibilityPanel extends JPanel{
		
		JLabel lblPlugin;
		JRadioButton rdoTry;
		JRadioButton rdoMark;
		JRadioButton rdoDontLoad;
		
		PluginPackSupport pluginPack;
		
		public CompatibilityPanel(PluginPackSupport pluginPack){
			
			this.pluginPack = pluginPack;
			
			setLayout(new FlexGridLayout(1, 3));
			
			lblPlugin = new JLabel("- "+pluginPack.getName()+" - version "+pluginPack.getVersion());
			lblPlugin.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(lblPlugin);
			
			rdoTry = new JRadioButton("Try");
			rdoTry.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			rdoMark = new JRadioButton("Mark as Compatible");
			rdoMark.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			rdoDontLoad = new JRadioButton("Do not load");
			rdoDontLoad.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			ButtonGroup group = new ButtonGroup();
			group.add(rdoTry);
			group.add(rdoMark);
			group.add(rdoDontLoad);
			
			rdoDontLoad.setSelected(true);
			
			add(rdoTry);
			add(rdoMark);
			add(rdoDontLoad);
		}
	}
	
	/**
	 * Meaningful only after the dialog has closed; it returns the field's list itself.
	 */
	public List<PluginPackSupport> getPluginsToLoad(){
		return pluginsToLoad;
	}


}

/*
 * Provides a plain file-editing GUI mode: it builds the explorer panels, the file, edit, new-file,
 * execute and help menus and the editor toolbar, loads the text and icon lookup maps, writes
 * editor text back to disk, and runs the open file through an executable the user picks. startGUI
 * calls initializeGUI, which creates the panels and then the dock, and finally refreshes the
 * workspace tree; the panel getters and refreshPanel return or use null until initializeGUIPanel
 * has run. selectExecutableFile and executeCurrentFile share the executableFile field. Save, undo
 * and redo actions go through the GuiAbstractManager singleton rather than acting on an editor
 * directly. Many interface methods here do nothing or return null or empty maps.
 */
package it.cynotro.mat.aspide.gpl;

import it.cynotro.mat.aspide.gpl.gui.ExecutionDialog;
import it.cynotro.mat.aspide.gpl.gui.FileEditorOpen;
import it.cynotro.mat.aspide.gpl.gui.GuiManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.AboutDialog;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.ExplorerPanel;
import it.cynotro.mat.aspide.lgpl.gui.FileExplorerPanel;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiSettingInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiSettingLgpl;
import it.cynotro.mat.aspide.lgpl.gui.LoadVisualModelInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProfilerInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProjectGuiSupportInterface;
import it.cynotro.mat.aspide.lgpl.gui.SelectWorkspaceFrame;
import it.cynotro.mat.aspide.lgpl.gui.SuggestionDialog;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.jdom.JDOMException;

public class GuiInvocatorOpen implements GuiInvocatorInterface, Observer {

	/**
	 * Maps an open file to its view panel; created empty in the constructor and handed out by
	 * getViewFileMap, and no method here adds entries.
	 */
	HashMap<File, JPanel> viewFileMap;
	/**
	 * Maps a view panel to its GUI component; created empty in the constructor and handed out by
	 * getViewGuiComponentMap.
	 */
	HashMap<JPanel, GuiComponent> viewGuiComponentMap;
	HashMap<File, FileGuiSupport> fileSupportMap;
	/**
	 * Set by initializeGUIPanel and returned by getProjectExplorerPanel; null before that call.
	 */
	FileExplorerPanel fileExplorerPanel;
	/**
	 * Set by initializeGUIPanel to an anonymous panel whose methods do nothing or return null or
	 * false.
	 */
	ExplorerPanel errorExplorerPanel;
	JPanel programPanel;
	JPanel templatesPanel;
	/**
	 * Returned by getWorkspaceExplorerPanel and refreshed by startGUI, refreshPanel and the
	 * new-file actions, so it must exist before any of them run.
	 */
	FileExplorerPanel workspaceFilesExplorerPanel;

	/**
	 * Chosen by selectExecutableFile and read by executeCurrentFile; stays null until the user
	 * approves a file in the chooser.
	 */
	File executableFile = null;
	
	/**
	 * Creates the shared maps so their getters return empty maps rather than null from the start.
	 */
	public GuiInvocatorOpen() {
		viewFileMap = new HashMap<File, JPanel>();
		viewGuiComponentMap = new HashMap<JPanel, GuiComponent>();
		fileSupportMap = new HashMap<File, FileGuiSupport>();
	}




	@Override
	public void selectWorkspace() {
		// The new frame is not kept in a field; no further reference to it is held here.
		new SelectWorkspaceFrame();
		
	}

	@Override
	public FileGuiSupport getFileGuiSupport2(File file) {
		return null;
	}

	/**
	 * Builds the key-to-text table from the language file named in the settings, one "KEY%%text"
	 * entry per line. A line such as "SAVE_COMMAND%%Save" gives key SAVE_COMMAND with value Save.
	 * "A%%B%%C" splits into three parts and is skipped. "KEY%%" also yields one part, because
	 * String.split drops trailing empty strings. If the file cannot be opened the method returns
	 * null, because the map is created only after the first read; an IOException later returns the
	 * entries gathered so far.
	 */
	@Override
	public HashMap<String, String> initializeText() {
		HashMap<String, String> text = null;
		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File (GuiAbstractManager.getInstance()
							.getSetting().getLanguageFilePath()))));
			String linea = br.readLine();
			text = new HashMap<String, String>();
			while (linea != null) {
				String[] split = linea.split("%%");

				if (split.length == 2) {
					text.put(split[0], split[1]);
				}

				linea = br.readLine();
			}

			br.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	@Override
	public void startGUI() {
		// The panels must exist before the workspace tree is refreshed, which is why initializeGUI
		// runs first.
		initializeGUI();
		getWorkspaceExplorerPanel().refreshTree();
		
	}




	@Override
	public void initializeGUI() {
		// Panels are created before the dock, so getters called from then on return the new
		// instances.
		initializeGUIPanel();
		GuiAbstractManager.getInstance().createCustomDock();
		
	}







	@Override
	public Editor getFileEditor(File file, boolean reload) {
		// The reload flag is ignored; each call builds a new editor for the file.
		return new FileEditorOpen(file);
	}



	@Override		
	public ImageIcon getIconFileEditor(File file) {
		// Every file gets the same icon, loaded under this key by initializeImageIcons.
		return GuiAbstractManager.getIcon("FILE_TREE_ICON");
	}

	  @Override
      public ExplorerPanel getWorkspaceExplorerPanel() {
            return workspaceFilesExplorerPanel;
      }

	@Override
	public ExplorerPanel getProjectExplorerPanel() {
		return fileExplorerPanel;
	}
	
	@Override
	public ExplorerPanel getErrorExplorerPanel() {
		return errorExplorerPanel;
	}

	@Override
	public void openProxyFileWithDialog(ProxyFileSupport proxySupport,
			int position, boolean reload, OpenChoice openChoice) {
	}
	
	
	/**
	 * Writes the editor's text to its file. Components of any other type are ignored without
	 * error.
	 */
	@Override
	public void save(GuiComponent guiComponent) throws IOException {
		if (guiComponent instanceof FileEditorOpen) {

			FileEditorOpen tmpEditor = (FileEditorOpen) guiComponent;
			File file = tmpEditor.getFile();
			String content = tmpEditor.getText();

			// Only an existing regular file is written. A missing path or a directory is skipped,
			// so nothing is created here.
			if (file.isFile()) {
				try {
					// FileWriter truncates the existing file before the new text is written.
					FileWriter fw = new FileWriter(file);
					BufferedWriter bw = new BufferedWriter(fw);
					PrintWriter outFile = new PrintWriter(bw);
					// println writes the text followed by the platform line separator.
					outFile.println(content);
					outFile.flush();
					outFile.close();
				}catch (IOException e) {
					e.printStackTrace();
					// The exception is rethrown after printing, so the caller still sees the
					// failure.
					throw e;
				}
			}
		} 
	}

	@Override
	public void updateOutlineAndSource(JPanel view) {
		
	}

	@Override
	public void exportFile(GuiComponent editor) {}

	@Override
	public LoadVisualModelInterface getNewLoadVisualProgramModel() {
		return null;
	}

	@Override
	public void updateEditor(GuiComponent guiComponent, boolean updateSave) {}

	@Override
	public void updateEditor(GuiComponent editor) {}

	@Override
	public void importFileLight(String path) throws Exception {}

	@Override
	public LoadVisualModelInterface getNewLoadVisualModel() {
		return null;
	}

	@Override
	public void subscribeEvent() {
		// Registers this observer with an empty event list, so no event types are requested;
		// update is empty in any case.
		List<Event> eventList = new ArrayList<Event>();
		GuiController.getInstance().subscribe(this, eventList);

	}

	@Override
	public void closeApplication() {
    	GuiController.getInstance().closeApplication();
	}

	@Override
	public void deleteError(StorageSupport storageSupport) {
	}

	@Override
	public ProjectGuiSupportInterface addProjectSupport(ProjectInterface project) {
		return null;
	}

	@Override
	public JPanel getCodeTemplatePanel() {
		return templatesPanel;
	}

	@Override
	public void showRunConfiguration(ProjectInterface project,
			RunConfigurationInterface selectedRunConfiguration) {	
	}

	@Override
	public RunConfigurationInterface getSelectedRunConfiguration() {
		return null;
	}

	@Override
	public void showImportDlvFileDialog(File startFile, String fileToImportPath) {
	}

	@Override
	public FileGuiSupport getFileGuiTypSupport(StorageSupport typFile) {
		return null;
	}

	@Override
	public ProfilerInterface getProfiler(String path,
			RunConfigurationInterface configuration)
			throws WrongSystemException, MissingSystemException {
		return null;
	}

	@Override
	public void showSuggestionDialog() {
		SuggestionDialog suggDialog=new SuggestionDialog((GuiAbstractManager.getInstance().getMasterFrame()));
		suggDialog.setVisible(true);
	}

	@Override
	public GuiSettingInterface getGuiSetting() {
		// Each call returns a new settings object, not a shared one.
		return new GuiSettingLgpl();
	}

	@Override
	public void executeConfiguration(RunConfigurationInterface runConfig)
			throws MissingValuesOnRunConfigurationException,
			WrongSystemException, IOException, MissingSystemException {}

	@Override
	public FileGuiSupport getFileGuiSupport(File file) {
		return null;
	}
	
	/**
	 * Both items delegate to the manager, which decides which editor undo or redo acts on.
	 */
	@Override
	public JMenu createEditMenu() {
		JMenu editMenu=new JMenu(GuiAbstractManager.getText("EDIT_MENU_TITLE"));
		editMenu.add(GuiAbstractManager.getText("UNDO_MENU_TITLE")).addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().undo();
					
			}
		});
		editMenu.add(GuiAbstractManager.getText("REDO_MENU_TITLE")).addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().redo();
					
			}
		});
		return editMenu;
		
	}
	
	@Override
	public JMenu createFileMenu() {
		JMenu fileMenu=new JMenu(GuiAbstractManager.getText("FILE_MENU_TITLE"));
		
		// The new-file submenu goes first, followed by Save and Exit, each in its own
		// separator-delimited group.
		fileMenu.add(createNewFileMenu());
		fileMenu.addSeparator();
		
		JMenuItem saveMenu=new JMenuItem(GuiAbstractManager.getText("SAVE_COMMAND"));
		saveMenu.addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) {
				
				try {
					// Any exception from the manager's save, including the rethrown IOException,
					// ends up in this error dialog with no parent frame.
					GuiAbstractManager.getInstance().save();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(null, "Cannot save.\n" + e1.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
				
			}
		});
	
		
		// Binds Ctrl+S to the same save action.
		saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
		fileMenu.add(saveMenu);
		
		fileMenu.addSeparator();
		
		fileMenu.add(GuiAbstractManager.getText("EXIT_COMMAND")).addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM at once with status 0, without going through closeApplication.
				System.exit(0);
					
			}
		});
		return fileMenu;
	}
	

	
	/**
	 * Builds the submenu with two commands, new folder and new file. Both resolve the target
	 * directory the same way, prompt for a name, check it, create the entry on disk and refresh
	 * the workspace tree on success.
	 */
	public JMenu createNewFileMenu() {
		JMenu newFileMenu=new JMenu(GuiAbstractManager.getText("NEW_FILE_MENU_TITLE"));

		newFileMenu.add(GuiAbstractManager.getText("NEW_FOLDER_COMMAND")).addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) {
				File file=null;
				// The target is the first selected tree object only if it is a File; any other
				// selection, or none, falls back to the workspace root.
				if(!GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects().isEmpty() && GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects().get(0) instanceof File) {
					file=(File) GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects().get(0);
				}
				if (file == null) {
					file = new File(WorkspaceInterface.getWorkspace().getPath());
				}
				// If the resolved target no longer exists on disk, the action ends silently with
				// no message.
				if(file.exists()) {
					if (file.isFile()) {
						// A selected file is replaced by its parent, so the new folder is created
						// beside it.
						file = file.getParentFile();
					}
					String fileName = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
							"Insert folder name", "newFolder");
					// showInputDialog returns null when the user cancels, which ends the action.
					if (fileName == null) {
						return;
					}
					// Only ASCII letters, digits, underscore and dot are allowed: "data_v2.d"
					// passes, "my dir" fails. Because of the star, an empty name passes, but mkdir
					// then targets the parent itself, which exists, so the error dialog shows.
					if(fileName.matches("([A-Z]|[a-z]|[0-9]|_|\\.)*")) {
						// mkdir returns false if the folder exists or cannot be made; the tree is
						// refreshed only on success.
						if(new File(file.getAbsolutePath()+"/"+fileName).mkdir()) {
							GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().refreshTree();
						}else {
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Creation folder problem", "Creation folder problem", JOptionPane.ERROR_MESSAGE);
						}
					}	else {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Insert a valid name", "Insert a valid name", JOptionPane.ERROR_MESSAGE);
					}
				}
					
			}
		});
		
		// Same target resolution and name check as the folder command, but creates an empty file,
		// offering "newFile.dl" as the default name.
		newFileMenu.add(GuiAbstractManager.getText("NEW_FILE_COMMAND")).addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				File file=null;
				if(!GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects().isEmpty() && GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects().get(0) instanceof File) {
					file=(File) GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects().get(0);
				}
				if (file == null) {
					file = new File(WorkspaceInterface.getWorkspace().getPath());
				}
				if(file.exists()) {
					if (file.isFile()) {
						file = file.getParentFile();
					}
					String fileName = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
							"Insert file name", "newFile.dl");
					if (fileName == null) {
						return;
					}
					if(fileName.matches("([A-Z]|[a-z]|[0-9]|_|\\.)*")) {
						try {
							// createNewFile returns false when the name already exists, which
							// shows the error dialog; an IOException shows the same dialog through
							// the catch.
							if(new File(file.getAbsolutePath()+"/"+fileName).createNewFile()) {
								GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().refreshTree();
							}else {
								JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Creation folder problem", "Creation folder problem", JOptionPane.ERROR_MESSAGE);
							}
						}catch(Exception e1) {
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Creation folder problem", "Creation folder problem", JOptionPane.ERROR_MESSAGE);
							e1.printStackTrace();
						}
					}	else {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Insert a valid name", "Insert a valid name", JOptionPane.ERROR_MESSAGE);
					}
				}
					
			}
			});
		return newFileMenu;
	}



	@Override
	public JMenu createProgramMenu() {
		return null;
	}





	public JMenu createSourceMenu() {
		return null;
	}



	@Override
	public JMenu createProfilerCommandsMenu() {
		return null;
	}

	public JMenu createWindowMenu() {return null;}

	/**
	 * Builds the help menu with the install-updates, about and suggestion items, each opening its
	 * window from the manager's master frame.
	 */
	@Override
	public JMenu createMenuHelp() {
		JMenu helpMenu=new JMenu(GuiAbstractManager.getText("HELP_MENU"));
		JMenuItem installUpdates= new JMenuItem(GuiAbstractManager.getText("INSTALL_UPDATES_COMMAND"));
		installUpdates.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().openUpdateWindow();
			}
		});
		helpMenu.add(installUpdates);
		
		JMenuItem reverseVersion = new JMenuItem(GuiAbstractManager.getText("REVERSE_VERSION_COMMAND"));
		reverseVersion.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
						"To reverse on a previous version of ASPIDE\n"
						+ "click on the 'Previous Versions' button of the update window.",
						"ASPIDE Reverse to a previous version", JOptionPane.INFORMATION_MESSAGE);
				// After the user dismisses the information message, the same update window as the
				// install item is opened.
				GuiAbstractManager.getInstance().openUpdateWindow();
			}
		});
		
		JMenuItem about = new JMenuItem(GuiAbstractManager.getText("ABOUT_COMMAND"));
		about.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				new AboutDialog(GuiAbstractManager.getInstance().getMasterFrame());
			}
		});
		
		helpMenu.add(about);
		JMenuItem suggestion = new JMenuItem(GuiAbstractManager.getText("SEND_SUGGESTION_COMMAND"));
		suggestion.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				SuggestionDialog suggDialog=new SuggestionDialog((GuiAbstractManager.getInstance().getMasterFrame()));
				suggDialog.setVisible(true);
			}
		});
		
		helpMenu.add(suggestion);
		return helpMenu;
	}





	@Override
	public JMenu createExecuteProgramMenu() {
		JMenu executeProgramMenu = new JMenu(GuiAbstractManager.getText("EXECUTE_PROGRAM_MENU"));
		// This label is a fixed string, not looked up in the text map like the other items.
		JMenuItem selectExecutable = new JMenuItem("Select executable");
		selectExecutable.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectExecutableFile();
			}
		});
		JMenuItem run = new JMenuItem(GuiAbstractManager.getText("RUN_COMMAND"));
		run.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs the open file with the chosen executable, the same action as the toolbar
				// run button.
				executeCurrentFile();
			}
		});
		
		executeProgramMenu.add(selectExecutable);
		executeProgramMenu.addSeparator();
		executeProgramMenu.add(run);
		return executeProgramMenu;
	}

	@Override
	public JPanel getHomePanel() {
		return null;
	}

	@Override
	public void initializeGUIPanel() {
		// Each call builds new panels and replaces any earlier ones, so references taken from the
		// getters before a second call point at the old panels.
		fileExplorerPanel = new FileExplorerPanel();
		// A placeholder explorer: refreshing does nothing and selection queries return null, so
		// callers of getSelectedTreeObjects on it must handle null.
		errorExplorerPanel = new ExplorerPanel() {			
			@Override
			public void refreshTree() {}
		
			@Override
			public boolean hasTreeFocus() {
				return false;
			}
			
			@Override
			public List<Object> getSelectedTreeObjects() {
				return null;
			}
			
			@Override
			public Object getLastSelectedTreeObject() {
				return null;
			}
		};
		templatesPanel = new JPanel();
		workspaceFilesExplorerPanel = new FileExplorerPanel();
	}

	@Override
	public void update(Event event) {
	}

	@Override
	public HashMap<String, ImageIcon> initializeImageIcons() {
		
		// Icons are read from an images folder under the executable path. ImageIcon does not throw
		// for a missing file, so a missing image gives an empty icon.
		String pathImagesFolder = GuiAbstractManager.getExecutablePath()+"/images/";
		
		HashMap<String, ImageIcon> imagesIcons= new HashMap<String, ImageIcon>();
    	// The keys set here are the ones read back through GuiAbstractManager.getIcon, for example
    	// by getIconFileEditor and getEditorToolbar.
    	imagesIcons.put("SAVE_MENU_ICON", new ImageIcon(pathImagesFolder+"saveMenuIcon.png"));
    	imagesIcons.put("UNDO_MENU_ICON", new ImageIcon(pathImagesFolder+"undoMenuIcon.png"));
    	imagesIcons.put("REDO_MENU_ICON", new ImageIcon(pathImagesFolder+"redoMenuIcon.png"));
    	imagesIcons.put("FOLDER_TREE_ICON", new ImageIcon(pathImagesFolder+"treeFolder.png"));
    	imagesIcons.put("FILE_TREE_ICON", new ImageIcon(pathImagesFolder+"treeFile.png"));
    	imagesIcons.put("SAVE_MENU_ICON", new ImageIcon(pathImagesFolder+"saveMenuIcon.png"));
    	imagesIcons.put("UNDO_MENU_ICON", new ImageIcon(pathImagesFolder+"undoMenuIcon.png"));
    	imagesIcons.put("REDO_MENU_ICON", new ImageIcon(pathImagesFolder+"redoMenuIcon.png"));
    	imagesIcons.put("RUN_ICON", new ImageIcon(pathImagesFolder+"runIcon.png"));
    	imagesIcons.put("OK_BUTTON_ICON", new ImageIcon(pathImagesFolder+"okButton.png"));
		imagesIcons.put("CANCEL_BUTTON_ICON", new ImageIcon(pathImagesFolder+"cancelButton.png"));
    	return imagesIcons;

	}

	@Override
	public HashMap<File, JPanel> getViewFileMap() {
		return viewFileMap;
	}



	@Override
	public HashMap<File, FileGuiSupport[]> getFileSupportMap() {
		// Returns a new empty map on each call, so entries a caller adds are not kept.
		return new HashMap<File, FileGuiSupport[]>();
	}



	@Override
	public HashMap<JPanel, GuiComponent> getViewGuiComponentMap() {
		return viewGuiComponentMap;
	}

	@Override
	public HashMap<? extends ProjectInterface, JPanel> getDependencyGraphViewMap() {
		// Also a new empty map per call; nothing put into it persists.
		return new HashMap<ProjectInterface, JPanel>();
	}

	@Override
	public HashMap<? extends ProjectInterface, ? extends ProjectGuiSupportInterface> getProjectSupportMap() {
		return null;
	}

	@Override
	public void openError(StorageSupport repository, GuiErrorDescriptor error) {}

	@Override
	public void selectExpression(Object exp) {}

	@Override
	public void showDebuggerDialog() {}

	@Override
	public JPanel getDependencyGraphPanel(ProjectInterface project) {
		return null;
	}

	@Override
	public JPanel getManualPanel() {
		return null;
	}

	@Override
	public JDialog showTestSuiteDialog(ProjectInterface project) {
		return null;
	}

	@Override
	public void showPreferenceDialog(Class<? extends Object> clazz) {}

	@Override
	public void switchEditor() {}

	/**
	 * Refreshes the workspace, project and error panels in that order; it needs initializeGUIPanel
	 * to have run first, and the error panel's refresh does nothing.
	 */
	@Override
	public void refreshPanel() {
		getWorkspaceExplorerPanel().refreshTree();
		getProjectExplorerPanel().refreshTree();
		getErrorExplorerPanel().refreshTree();
	}



	/**
	 * Builds the toolbar with save, undo and redo buttons that mirror the menu actions, plus a run
	 * button that calls executeCurrentFile. The tooltips use the UNDO_COMMAND and REDO_COMMAND
	 * keys, not the menu title keys.
	 */
	@Override
	public JToolBar getEditorToolbar() {
		JToolBar toolBar=new JToolBar();
		
		ToolBarButton save= new ToolBarButton(GuiAbstractManager.getIcon("SAVE_MENU_ICON"));
		save.setToolTipText(GuiAbstractManager.getText("SAVE_COMMAND"));
		save.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					GuiAbstractManager.getInstance().save();
				} catch (Exception e1) {
					// Same error handling as the File menu save item.
					JOptionPane.showMessageDialog(null, "Cannot save.\n" + e1.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
				
			}
		});
		toolBar.add(save);
		
		toolBar.addSeparator();
		
		ToolBarButton undo= new ToolBarButton(GuiAbstractManager.getIcon("UNDO_MENU_ICON"));
		undo.setToolTipText(GuiAbstractManager.getText("UNDO_COMMAND"));
		undo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().undo();
				
			}
		});
		toolBar.add(undo);
		
		ToolBarButton redo= new ToolBarButton(GuiAbstractManager.getIcon("REDO_MENU_ICON"));
		redo.setToolTipText(GuiAbstractManager.getText("REDO_COMMAND"));
		redo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().redo();
				
			}
		});
		toolBar.add(redo);
		
		toolBar.addSeparator();
		ToolBarButton runConfiguration = new ToolBarButton(GuiAbstractManager.getIcon("RUN_ICON"));
		runConfiguration.setToolTipText(GuiAbstractManager.getText("RUN_COMMAND"));
		runConfiguration.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				executeCurrentFile();
			}
		});
		toolBar.add(runConfiguration);
		
		return toolBar;
	}


	@Override
	public void deleteHiddenFiles() throws IOException {
		//do nothing
	}

	
	/**
	 * Opens an execution dialog for the current editor's file using the chosen executable. With no
	 * executable yet, it shows an error and opens the chooser, but does not run anything in that
	 * call even if a file is picked; the user must run again. With no open component, it shows a
	 * message and stops.
	 */
	private void executeCurrentFile() {
		if (executableFile==null) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Select a valid executable file", "Executable file problem", JOptionPane.ERROR_MESSAGE);
			selectExecutableFile();
		}else {
			if (GuiManager.getInstance().getCurrentGuiComponent()==null) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Open a file to execute it", "Execution problem", JOptionPane.ERROR_MESSAGE);
				return;
			}
			File file = GuiManager.getInstance().getCurrentGuiComponent().getFile();
			// Passes the executable and the file of the current component; the dialog is not kept
			// in a field.
			new ExecutionDialog(executableFile,file);

			
		}
	}

	/**
	 * Lets the user pick a single file as the executable. Cancelling leaves executableFile
	 * unchanged, so an earlier choice survives.
	 */
	private void selectExecutableFile() {
		JFileChooser workspaceChooser = new JFileChooser(); 
		workspaceChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// A temporary frame acts as the chooser's parent and is disposed once the modal dialog
		// returns.
		JFrame parentFrame = new JFrame();
		int response = workspaceChooser.showOpenDialog(parentFrame);
		parentFrame.dispose();
		if (response==JFileChooser.APPROVE_OPTION) {
			String executablePath=workspaceChooser.getSelectedFile().getAbsolutePath();
			// The regex "\\\\" matches one backslash, so a Windows path such as C:\tools\run.exe
			// becomes C:/tools/run.exe.
			executablePath=executablePath.replaceAll("\\\\", "/");
			executableFile = new File(executablePath);	
		}
	}




	@Override
	public void installAddons() {
		// do nothing
	}
	
	@Override
	public void loadLightWorkspace(List<String> filesLightModality) {
		// The file list is ignored; this opens the workspace selection frame instead.
		selectWorkspace();
	}
	@Override
	public List<File> extractNotSavedFiles(List<String> files) {
		// Returns an empty list, so callers are told no files are unsaved.
		return new ArrayList<File>();
	}
	/**
	 * Always YES_OPTION, without asking the user.
	 */
	@Override
	public int askSaving(File file) {
		return JOptionPane.YES_OPTION;
	}
	/**
	 * Always YES_OPTION, without asking the user.
	 */
	@Override
	public int askSaving(List<File> fileNames) {
		return JOptionPane.YES_OPTION;
	}
	@Override
	public void save(File file) {
	}




	@Override
	public void manageBigFileOpening(File file, OpenChoice choice) {
		
	}




	@Override
	public void openFileWithDialog(File file, int position, boolean reload, OpenChoice openChoice) {}

	@Override
	public void openVisualFileWithDialog(File file, int tabPosition,
			boolean reload, Object composedEntityToOpen, boolean switching, OpenChoice openChoice) {
	}

	@Override
	public void switchEditor(GuiComponent editorView) {
	}

	@Override
	public void switchEditor(GuiComponent editorView, boolean inTextEditor,
			boolean inVisualEditor, boolean closeIfModified) {
	}

	@Override
	public void openProxyFileWithDialogVisual(ProxyFileSupport proxyFileSupport,
			int position, boolean reload, boolean switching, OpenChoice openChoice) {
	}

	@Override
	public void rewriteFile(File currentFile, RewritingPlugin plugin,
			List<Object> objectsToRewrite, boolean useDefaultName)
			throws RenameFileException, IOException,
			ProjectFileConfigurationException, StorageFilesNotFoundException,
			RemovalDLVFileException, JDOMException, PluginException {
	}

	@Override
	public void renameFile(File file) {}

	@Override
	public void renameStorageSupport(StorageSupport storageSupport) {}

	@Override
	public void renameProject(ProjectInterface project) {}

	@Override
	public void showQueryDialog(RunConfigurationInterface selectedRunConfiguration) {}

	@Override
	public void updateRecentRunConfiguration() {}

	@Override
	public void installUpdates(DownloadStatusPanel downloadStatusPanel) {
		// The status panel is ignored, and installAddons does nothing here.
		installAddons();
	}

	@Override
	public void updateDLVEditors(ProjectInterface project, boolean updateSave) {}

	@Override
	public void updateTestEditors(ProjectInterface project, boolean updateSave) {}

	@Override
	public void updateOtherDLVEditors(ProjectInterface project, StorageSupport dlvFileToExclude, boolean updateSave) {}

	@Override
	public void initApplication() {
		// Clears the rejected-update flag and its timestamp, then writes the settings to disk; a
		// save failure is only printed and startup continues.
		GuiAbstractManager.getInstance().getSetting().setRejectedSimpleUpdate(false);
		GuiAbstractManager.getInstance().getSetting().setRejectedSimpleUpdateTimestamp("");
		try {
			GuiAbstractManager.getInstance().getSetting().saveSettings();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean checkRegisteredUserUpdatedAspide() {
		// Returns true without performing any check.
		return true;
	}

	@Override
	public boolean checkUserCode() {
		// Returns true without performing any check.
		return true;
	}




	@Override
	public void finalizePlugins() throws IOException, JDOMException {
	}




	@Override
	public void finalizeProjects() {
	}


}

package it.cynotro.mat.aspide.closed.gui;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The popup menu shown over the tree: the new-file, new-project and new-folder
 * entries, the import entries, and the workspace commands.
 */
public class TreePopupMenu extends JPopupMenu {

	/**
	 * Everything here is built once, when the popup is constructed. The plugin lists are read only
	 * at that point, so a plugin registered later gets no entry until a new popup is created.
	 */
	public TreePopupMenu() {

		// ************** Create New ***************//

		// Create DLV File
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newDLVFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The workspace path is read on each click rather than at construction, so after a
				// workspace switch the dialog opens on the current workspace.
				new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		// Create DLV File with Existential Terms
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new list is built on every click, so each dialog gets its own natures list and
				// no two dialogs share one.
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()), natures);
			}
		});

		// Create DLV File with Arithmetic Expressions
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()), natures);
			}
		});

		// Create Asp Core 2 File

		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewAspCore2FileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		// Create Typ File
		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewTypFileDialog(null);
			}
		});

		TestSuitesMenus menusManager = new TestSuitesMenus();
		// The master frame is fetched once, here, and handed to the test-suite menu code along
		// with the item it builds.
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame());

		// Create Project
		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});

		// Create Folder
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));

		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);
		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
		// Adds one entry per input plugin, in the order the plugin manager returns them. An empty
		// list adds none, and two plugins with the same name get two entries with the same label.
		for (final InputPlugin plugin : inputPlugins) {

			// The anonymous listener reads the loop variable, which is why it is declared final.
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			newFileItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(Workspace.getWorkspace().getPath()), plugin);
				}
			});

			newFileMenu.add(newFileItem);
		}
		// The separator keeps the plain file entry last, after the built-in and plugin file types.
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newProjectItem);

		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
		// Each plugin project entry goes after the built-in project entry and before the folder
		// entry and the file submenu.
		for (final ProjectPlugin plugin : projectPlugins) {
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);
				}
			});
			newMenu.add(newPluginProjectItem);
		}
		newMenu.add(newFolderItem);
		newMenu.add(newFileMenu);

		add(newMenu);
		addSeparator();

		// ************** Import from ***************//

		// Import File
		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportFileDialog(new File(Workspace.getWorkspace().getPath()));
			}
		});
		add(importRepositoryItem);

		// Import Project
		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		add(importProjectItem);

		addSeparator();

		// ************** Refresh Workspace ***************//

		/**
		 * This item refresh the structure of the workspace
		 */
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the two configuration errors are caught. Each shows an error dialog over
				// the master frame and prints the stack trace. The workspace is not reloaded in a
				// second attempt.
				try {
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Project is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);

					e1.printStackTrace();
				} catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Workspace is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);

					e1.printStackTrace();
				}
			}
		});
		add(refreshWorkspace);

		/**
		 * This item allow the user to export the workspace.
		 */
		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();

			}
		});
		add(exportWorkspace);

		/**
		 * This item allow the user to switch the workspace.
		 */
		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);

	}

}

/*
 * Shows a modal dialog that creates a new project of the given ProjectPlugin type. When
 * GuiUtil.isLightWorkspace() is true, the constructor shows an error and disposes the dialog
 * without building any UI. Otherwise NewRepositoryPanel lays out a name field, an optional
 * plugin-supplied panel and create/cancel buttons. checkState enables create only for a
 * well-formed name not already in the workspace. Create pushes the name into the plugin panel,
 * runs its action, then calls GuiController.addNewPluginProject; the dialog hides only on success,
 * and each failure type gets its own message dialog.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.PanelHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.JDOMException;

public class NewPluginProjectDialog extends JDialog {
	int XFrameSize = 450;
	int YFrameSize = 330;

	/**
	 * Assigned only when initialize runs; stays null for a light workspace.
	 */
	NewRepositoryPanel panel;
	ProjectPlugin plugin;

	public NewPluginProjectDialog(ProjectPlugin plugin) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.plugin = plugin;
		
		// The check runs before any component is built; disposing here means nothing is shown,
		// though the constructor still returns an instance.
		if (GuiUtil.isLightWorkspace()) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage(GuiAbstractManager.getText("CREATE_PROJECT_ERROR_WORKSPACE_SET"), null, false);
			this.dispose();
		} else
			initialize();
	}

	private void initialize() {
		setTitle(GuiAbstractManager.getText("NEW_PROJECT_FRAME_TITLE"));
		setSize(XFrameSize, YFrameSize);
		centreFrame();

		panel = new NewRepositoryPanel();

		this.setContentPane(panel);
		this.setVisible(true);
		this.setResizable(false);
	}

	/**
	 * Centre the settings frame with respect to the master frame
	 */
	private void centreFrame() {
		this.setLocationRelativeTo(GuiAbstractManager.getInstance()
				.getMasterFrame());
	}

	class NewRepositoryPanel extends JPanel {
		JTextField projectName;
		JButton createButton, cancelButton;
		ButtonGroup buttonGroup;

		JLabel lblName, info, titleInfo;
		InfoPanel infoPanel;

		/**
		 * Optional panel supplied by the plugin; null when the plugin provides none, and every
		 * later use is guarded for that.
		 */
		PanelHandler pnlCustomPlugin;

		public NewRepositoryPanel() {
			initialize();
		}

		private void initialize() {
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());

			NewPluginProjectDialog.this.setResizable(false);

			infoPanel = new InfoPanel(
					GuiAbstractManager.getText("NEW_PROJECT_TITLE_INFO"),
					GuiAbstractManager.getText("NEW_PROJECT_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			infoPanel.setIconLabel(GuiAbstractManager
					.getIcon("PROJECT_INSERT_PANEL"));

			this.add(infoPanel);

			projectName = new JTextField();
			projectName.setSize(230, 20);
			projectName.setLocation(140, 120);
			projectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			// "NewProject" passes checkState's pattern; a plugin panel may replace it below.
			projectName.setText("NewProject");

			projectName.addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(KeyEvent arg0) {}

				@Override
				public void keyReleased(KeyEvent arg0) {
					checkState();
				}

				@Override
				public void keyTyped(KeyEvent arg0) {}
			});

			this.add(projectName);

			lblName = new JLabel(GuiAbstractManager.getText("PROJECT_NAME_LABEL"));
			lblName.setLocation(20, 120);
			lblName.setSize(100, 20);
			this.add(lblName);

			// The callback lets the plugin panel write a name into the field.
			pnlCustomPlugin = plugin.getNewProjectPanel(new PanelHandler.ChangeProjectNameHandler() {
				
				@Override
				public void handleProjectChanged(String name) {
					// Text set here bypasses the key listener, so checkState is not rerun by this
					// change.
					projectName.setText(name);
				}
			});

			if (pnlCustomPlugin != null) {
				// The plugin panel's name overrides the default; the checkState call at the end of
				// initialize validates whichever name ends up in the field.
				projectName.setText(pnlCustomPlugin.getProjectName());
				pnlCustomPlugin.setSize(400, 80);
				pnlCustomPlugin.setLocation(20, 160);
				this.add(pnlCustomPlugin);
			}
			
			createButton = new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(150, 250);
			
			//Add listeners
			createButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// The name is synced into the plugin panel before doAction and before its
					// properties are read, so both see the final text.
					if (pnlCustomPlugin != null) {
						pnlCustomPlugin.setProjectName(projectName.getText());
						pnlCustomPlugin.doAction();
					}

					try {
						// Properties are null when there is no plugin panel; setVisible(false)
						// runs only if creation throws nothing.
						GuiController.getInstance().addNewPluginProject(projectName.getText(), plugin, pnlCustomPlugin != null ? pnlCustomPlugin.getProjectProperties() : null);						
						NewPluginProjectDialog.this.setVisible(false);												
					}
					catch (CreationFolderException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e.getMessage(), "Creation Folder Error",  JOptionPane.ERROR_MESSAGE);					
					} 
					catch (ExistingProjectException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e.getMessage(), "Existing Project Error",  JOptionPane.ERROR_MESSAGE);
					} 
					catch (ExistingProjectFolderException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e.getMessage(), "Existing Project Error",  JOptionPane.ERROR_MESSAGE);
					} 
					catch (WorkspaceConfigurationFileException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Workspace configuration file missing", "File Configuration Error",  JOptionPane.ERROR_MESSAGE);
					} 
					catch (ProjectFileConfigurationException e) {
						// The message uses the typed project name, not the exception text.
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Project " +  projectName.getText() + " configuration file missing", "File Configuration Error",  JOptionPane.ERROR_MESSAGE);
					} 
					catch (JDOMException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Configuration file corrupted: " + e.getMessage(), "File Configuration Error",  JOptionPane.ERROR_MESSAGE);
					} 
					catch (IOException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Configuration file corrupted: " + e.getMessage(), "File Configuration Error",  JOptionPane.ERROR_MESSAGE);
					} 
					catch (ExistingDLVFileException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Configuration file corrupted: " + e.getMessage(), "File Configuration Error",  JOptionPane.ERROR_MESSAGE);
					} 
					catch (ExistingDLVFilesException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Configuration file corrupted: " + e.getMessage(), "File Configuration Error",  JOptionPane.ERROR_MESSAGE);
					}
					catch (Exception e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Configuration file corrupted: " + e.getMessage(), "File Configuration Error",  JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
					
				}
			});
			
			this.add(createButton);
			NewPluginProjectDialog.this.getRootPane().setDefaultButton(createButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260, 250);
			
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					NewPluginProjectDialog.this.setVisible(false);
				}
			});
			
			this.add(cancelButton);

			checkState();
		}

		/**
		 * Disables create first so every failed check leaves it off. The name must be an ASCII
		 * letter followed by letters or digits only, stricter than file names: "Proj2" passes,
		 * while "my_proj" and "2p" fail.
		 */
		private boolean checkState() {
			createButton.setEnabled(false);

			if (!projectName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9])*")) {
				infoPanel.setError(GuiAbstractManager.getText("PROJECT_NAME_ERROR"));
				return false;
			} else {
				// Uniqueness is checked only here, not again on create, so a clash arising later
				// surfaces through the ExistingProject exceptions instead.
				if (Workspace.getWorkspace().containsProject(projectName.getText())) {
					infoPanel.setError(GuiAbstractManager.getText("EXISTING_PROJECT_NAME_ERROR"));
					return false;
				}
			}
			
			infoPanel.clearError();
			createButton.setEnabled(true);
			return true;
		}
	}
}

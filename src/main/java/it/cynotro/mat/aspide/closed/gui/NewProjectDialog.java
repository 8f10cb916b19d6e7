/*
 * Shows a modal dialog where the user names a new project in the current workspace. The dialog is
 * owned by the master frame, and its constructor returns only after the dialog is hidden. The
 * inner panel checks the typed name after every key release and enables Create only when the name
 * is well formed and not already used in the workspace. Create passes the name to the GUI
 * controller's addNewProject. Each failure is reported in a message box and leaves the dialog open
 * for another try.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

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

public class NewProjectDialog extends JDialog {

	/**
	 * Dialog width and height in pixels. The info panel reuses the width so it spans the whole
	 * dialog.
	 */
	int XFrameSize = 450;
	int YFrameSize = 250;
	NewRepositoryPanel panel;

	/**
	 * In a light workspace, projects cannot be created here. The constructor reports that error
	 * and disposes the dialog without building or showing the panel.
	 */
	public NewProjectDialog() {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		if (GuiUtil.isLightWorkspace()) {
		    GuiAbstractManager.getInstance().showGenericExceptionMessage(
			    GuiAbstractManager.getText("CREATE_PROJECT_ERROR_WORKSPACE_SET"),
			    null, false);
		    dispose();
		} else {
		    initialize();
		}
    }

	/**
	 * The panel must be built before setVisible, because showing this modal dialog blocks until
	 * Create or Cancel hides it.
	 */
	private void initialize() {
		setTitle(GuiAbstractManager.getText("NEW_PROJECT_FRAME_TITLE"));
		setSize(XFrameSize, YFrameSize);
		centreFrame();

		panel = new NewRepositoryPanel();
		setContentPane(panel);

		setVisible(true);
		setResizable(false);
	}

	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 * Uses a null layout, so every component is placed by absolute pixel bounds inside the 450 by
	 * 250 dialog. As an inner class it reads the dialog's size fields and calls the dialog's
	 * methods.
	 */
	class NewRepositoryPanel extends JPanel {

		JTextField projectName;
		JButton createButton;
		JButton cancelButton;

		ButtonGroup buttonGroup;

		JLabel lblName;
		JLabel info;
		JLabel titleInfo;
		
		InfoPanel infoPanel;

		public NewRepositoryPanel() {
			initialize();
		}

		private void initialize() {
			setLayout(null);

			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this call resolves to the enclosing dialog's method.
			setResizable(false);


			infoPanel = new InfoPanel(GuiAbstractManager.getText("NEW_PROJECT_TITLE_INFO"), GuiAbstractManager.getText("NEW_PROJECT_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("PROJECT_INSERT_PANEL"));
			add(infoPanel);
						
			projectName = new JTextField();
			projectName.setSize(230, 20);
			// Placed below the 100-pixel info panel. The label covers x 20 to 120 and the field
			// covers x 140 to 370.
			projectName.setLocation(140, 120);
			projectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			projectName.setText("NewProject");
			// Rechecking on key release, after the text has changed, keeps the Create button and
			// the error message in step with each edit.
			projectName.addKeyListener(new KeyListener() {
				
				@Override
				public void keyTyped(KeyEvent e) {
				}
				
				@Override
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				
				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
			add(projectName);
			
			lblName = new JLabel(GuiAbstractManager.getText("PROJECT_NAME_LABEL"));
			lblName.setLocation(20, 120);
			lblName.setSize(100, 20);
			add(lblName);
			
			createButton = new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(150, 170);
			createButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The dialog is hidden only when addNewProject returns normally. On any
						// exception the matching handler shows a message and the dialog stays open
						// with the typed name, so the user can correct it and retry.
						GuiController.getInstance().addNewProject(projectName.getText());
						NewProjectDialog.this.setVisible(false);
					} catch (CreationFolderException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e1.getMessage(), "Creation Folder Error", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingProjectException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e1.getMessage(), "Existing Project Error", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingProjectFolderException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),	"Problems to create the selected folder: " + e1.getMessage(), "Existing Project Error", JOptionPane.ERROR_MESSAGE);
					} catch (WorkspaceConfigurationFileException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),	"Workspace configuration file missing", "File Configuration Error", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),	"Project " + projectName.getText()  + " configuration file missing", "File Configuration Error", JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),	"Configuration file corrupted: " + e1.getMessage(), "File Configuration Error", JOptionPane.ERROR_MESSAGE);						
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),	"Configuration file corrupted: " + e1.getMessage(), "File Configuration Error", JOptionPane.ERROR_MESSAGE);
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),	"Configuration file corrupted: " + e1.getMessage(), "File Configuration Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});
			add(createButton);
			
			// Pressing Enter triggers Create. While checkState keeps the button disabled, Enter
			// does nothing.
			NewProjectDialog.this.getRootPane().setDefaultButton(createButton);
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260, 170);
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					NewProjectDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			
			// This must run after every component exists, because checkState uses createButton and
			// infoPanel. It sets the starting state for the default name NewProject, which is
			// rejected if a project of that name already exists.
			checkState();
		}
		
		/**
		 * Create is disabled first, so each failing return leaves it off. A name must be an ASCII
		 * letter followed only by letters or digits: NewProject passes, while 2Proj, my_proj and
		 * the empty string fail. A well-formed name that is already in the workspace also fails.
		 * The method returns whether the name was accepted.
		 */
		private boolean checkState() {
			createButton.setEnabled(false);
			if (!projectName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9])*")) {
				infoPanel.setError(GuiAbstractManager.getText("PROJECT_NAME_ERROR"));
				return false;
			}
			
			if (Workspace.getWorkspace().containsProject(projectName.getText())) {
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_PROJECT_NAME_ERROR"));
				return false;
			}
			
			infoPanel.clearError();
			createButton.setEnabled(true);
			return true;
		}
	}
}

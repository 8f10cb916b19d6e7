/*
 * Shows a modal dialog, owned by the master frame, that asks for a project name and passes it with
 * the project to the GUI controller for renaming. The importDefaultProject flag changes only the
 * title and info texts, using fixed English strings instead of localized ones; the validation and
 * the rename call are the same in both modes. Each key release re-checks the name: it must be
 * letters and digits starting with a letter, and must not already be a project in the workspace.
 * The dialog closes on a successful rename or on cancel; a failed rename shows an error and leaves
 * it open.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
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

public class RenameProjectDialog extends JDialog  {
	
	int XFrameSize=450;
	int YFrameSize=230;
	ProjectInterface project;
	/**
	 * Chooses the import wording instead of the rename wording. Both initialize methods read it,
	 * so the constructor sets it before calling initialize.
	 */
	boolean importDefaultProject;
	
	public RenameProjectDialog(ProjectInterface p, boolean importDefaultProject) {
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.project=p;
		this.importDefaultProject=importDefaultProject;
		initialize();
	}

	private void initialize() {
		if(importDefaultProject)
			this.setTitle("Import Default Project");
		else this.setTitle(GuiAbstractManager.getText("RENAME_PROJECT_FRAME_TITLE"));
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		NewRepositoryPanel rnmPanel=new NewRepositoryPanel();
		// Selects the whole starting name so that typing replaces it.
		rnmPanel.projectName.selectAll();
		setContentPane(rnmPanel);
		setVisible(true);
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame()); 
	}

	class NewRepositoryPanel extends JPanel {
		JTextField projectName;
		JButton renameButton,cancelButton;
		ButtonGroup buttonGroup;
		JLabel name,info,titleInfo;
		InfoPanel infoPanel;
		
		public NewRepositoryPanel() {
			initialize();
		}
		
		private void initialize(){
			// Absolute positioning: controls get fixed pixel sizes and locations below the
			// 100-pixel-high info panel.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());
			RenameProjectDialog.this.setResizable(false);
			
			if(importDefaultProject)
				infoPanel=new InfoPanel("Import Default Project", "Please give a name of the project for importing.");
			else infoPanel=new InfoPanel(GuiAbstractManager.getText("RENAME_PROJECT_TITLE_INFO"), GuiAbstractManager.getText("RENAME_PROJECT_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize,100));
			add(infoPanel);
			
			projectName=new JTextField();
			projectName.setText(project.getName());
			projectName.setSize(230, 20);
			projectName.setLocation(140, 120);
			projectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			projectName.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				public void keyTyped(KeyEvent e) {}
			});
			
			add(projectName);
			
			name=new JLabel(GuiAbstractManager.getText("PROJECT_NAME_LABEL"));
			name.setLocation(20, 120);
			name.setSize(100, 20);
			add(name);
			
			renameButton=new JButton(GuiAbstractManager.getText("RENAME_COMMAND"));
			renameButton.setSize(100, 30);
			renameButton.setLocation(110, 160);
			renameButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			renameButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						// The dialog hides only when this call returns normally. Each caught
						// failure shows an error naming the project's current name and keeps the
						// typed name for correction.
						GuiController.getInstance().renameProject(project, projectName.getText());
						RenameProjectDialog.this.setVisible(false);
					} catch (RenameFileException e1) {
						JOptionPane.showMessageDialog(
								RenameProjectDialog.this,"Problem occurred on renaming file "+project.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(
								RenameProjectDialog.this,"Problem occurred on renaming file "+project.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(
								RenameProjectDialog.this,"Problem occurred on renaming file "+project.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (WorkspaceConfigurationFileException e1) {
						JOptionPane.showMessageDialog(
								RenameProjectDialog.this,"Problem occurred on renaming file "+project.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			add(renameButton);
			
			// Makes Enter in the dialog trigger the rename button.
			RenameProjectDialog.this.getRootPane().setDefaultButton(renameButton);
			
			
			cancelButton=new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(240, 160);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					RenameProjectDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			// Runs once, after all controls exist, because checkState uses renameButton and
			// infoPanel.
			checkState();
		}
		
		private boolean checkState() {
			// Disabled first so that each failing check returns with the button off.
			renameButton.setEnabled(false);
			// Stricter than the file-name rule: only ASCII letters and digits, starting with a
			// letter. For example "Proj2" passes, while "my_proj", "v1.0" and "2proj" fail. The
			// error text comes from the class-name message key.
			if(!projectName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9])*")) {
				infoPanel.setError(GuiAbstractManager.getText("NEW_CLASS_NAME_ERROR"));
				return false;
			}			
			// Rejects a name the workspace already contains. If the project is registered under
			// its current name, the unchanged starting name fails here and the button starts
			// disabled.
			if(Workspace.getWorkspace().containsProject(projectName.getText())) {
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_PROJECT_NAME_ERROR"));
				return false;
			}
			infoPanel.clearError();
			renameButton.setEnabled(true);
			return true;
		}
		
	}




	

}

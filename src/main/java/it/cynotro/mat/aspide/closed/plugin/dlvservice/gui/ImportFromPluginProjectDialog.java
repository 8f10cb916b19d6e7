/*
 * Modal dialog that imports a remote project as a new local project under a name the user types.
 * The outer dialog sizes itself, centres on the application's master frame and installs the inner
 * panel, which places its widgets at fixed coordinates. Typing in the name field revalidates the
 * name and enables or disables the import button. Pressing import first checks the remote service
 * with the project's stored credentials. Only then does it refresh the workspace and register the
 * project's folder under the new name, and every failure is shown in an error message box rather
 * than thrown.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.dlvservice.RemoteProject;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.fentaLin.client.RestServiceInvocator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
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

public class ImportFromPluginProjectDialog extends JDialog {
	
	/**
	 * Dialog width and height in pixels. The width is also reused for the header info panel so
	 * that it spans the whole dialog.
	 */
	int XFrameSize=450;
	int YFrameSize=310;
	
	ImportAsRemoteProjectPanel panel;
	/**
	 * Remote project being imported. It supplies the displayed name, the connection details
	 * checked before import and the folder that becomes the local project.
	 */
	RemoteProject project;
	public ImportFromPluginProjectDialog(RemoteProject project){
		super(GuiAbstractManager.getInstance().getMasterFrame()	, true);
		// Must be assigned before initialize, because building the panel reads the project's name
		// for its label.
		this.project = project;
		initialize();
	}

	private void initialize() {
		setTitle("Import Remote Project as Local");
		setSize(XFrameSize,YFrameSize);
		centreFrame();
		panel=new ImportAsRemoteProjectPanel();
		this.setContentPane(panel);
		// The dialog is modal, so this call blocks the constructor until the dialog is hidden, for
		// example by the cancel button. Settings applied after it only take effect once the dialog
		// has closed, so the panel already disables resizing while it is being built.
		this.setVisible(true);
		this.setResizable(false);
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	
	class ImportAsRemoteProjectPanel extends JPanel{
		JLabel info,titleInfo;
		JButton importButton,cancelButton;
		ButtonGroup buttonGroup;
		
		JLabel lblNewProjectNameTitle;
		JTextField txtNewProjectName;
		
		JLabel lblRemoteProjectNameTitle;
		JLabel lblRemoteProjectName;
		
		InfoPanel infoPanel;
		public ImportAsRemoteProjectPanel(){
			initialize();
		}

		private void initialize() {
			// With a null layout every component below is placed by explicit location and size, so
			// a change to the dialog size means adjusting these coordinates by hand.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());
			ImportFromPluginProjectDialog.this.setResizable(false);
			
			infoPanel=new InfoPanel("Import Remote Project as Local","Import a Remote Project as a new Local Project");
			infoPanel.setSize(new Dimension(XFrameSize,100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("PROJECT_INSERT_PANEL"));
			this.add(infoPanel);
			
			

			lblRemoteProjectNameTitle= new JLabel("Remote Project Name");
			lblRemoteProjectNameTitle.setLocation(20, 120);
			lblRemoteProjectNameTitle.setSize(150, 20);
			this.add(lblRemoteProjectNameTitle);

			lblRemoteProjectName= new JLabel(project.getName());
			lblRemoteProjectName.setLocation(190, 120);
			lblRemoteProjectName.setSize(100, 20);
			this.add(lblRemoteProjectName);
			
			
			
			lblNewProjectNameTitle= new JLabel("Local Project Name");
			lblNewProjectNameTitle.setLocation(20, 160);
			lblNewProjectNameTitle.setSize(150, 20);
			this.add(lblNewProjectNameTitle);

	
			txtNewProjectName=new JTextField();
			txtNewProjectName.setSize(230, 20);
			txtNewProjectName.setLocation(190,160);
			txtNewProjectName.setBorder(BorderFactory.createLineBorder( Color.DARK_GRAY, 1));
			// The default name satisfies the naming rule, so the import button starts enabled
			// unless the workspace already holds a project with this name.
			txtNewProjectName.setText("NewProject");
			txtNewProjectName.addKeyListener(new KeyListener(){

				@Override
				public void keyPressed(KeyEvent e) {}

				@Override
				public void keyReleased(KeyEvent e) {
					// Revalidates on key release so the check sees the text after the keystroke
					// has been applied.
					checkState();
				}

				@Override
				public void keyTyped(KeyEvent e) {}	
			});
			
			this.add(txtNewProjectName);

			importButton= new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			importButton.setSize(100, 30);
			importButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			importButton.setLocation(150, 240);
			importButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// The connection is tested first. No local change is attempted unless the
					// service accepts the project's user name and password.
					RestServiceInvocator invoc = new RestServiceInvocator(project.getConnectionStructure().getUrl());
					if(invoc.checkConnection(project.getConnectionStructure().getUsername(), project.getConnectionStructure().getPassword()))
					{
						try {
							Workspace.getWorkspace().refreshWorkspace();
							// Imports the folder at the project's absolute path as a local project
							// named by the field's trimmed text.
							GuiController.getInstance().importFolderAsProject(txtNewProjectName.getText().trim(),new File(project.getAbsolutePath()));
								   
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (WorkspaceConfigurationFileException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingProjectException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (CreationFolderException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingProjectFolderException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingDLVFileException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingDLVFilesException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingTypFileException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingTestFileException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Problems to import the Remote Project: : "+e1.getMessage(), "Import as Local Problem", JOptionPane.ERROR_MESSAGE);
					}
					}
					else
						JOptionPane.showMessageDialog(ImportFromPluginProjectDialog.this,"Problems to import the Remote Project: Could not connect to the remote service "+
								project.getConnectionStructure().getUrl(), "Remote Service unavailable", JOptionPane.ERROR_MESSAGE);

				}});
			
			this.add(importButton);
			// Makes Enter in the dialog trigger import. While checkState keeps the button
			// disabled, Enter does nothing.
			ImportFromPluginProjectDialog.this.getRootPane().setDefaultButton(importButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260, 240);
			cancelButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hiding the modal dialog releases the blocked setVisible call in the outer
					// initialize.
					ImportFromPluginProjectDialog.this.setVisible(false);
				}});
			this.add(cancelButton);


			// Runs once after every component exists, because checkState touches both the import
			// button and the info panel. Calling it earlier would dereference null fields.
			this.checkState();
		}

		/**
		 * Disables import first and re-enables it only when both checks pass, so any early return
		 * leaves the button disabled with an error shown. Returns whether the name is acceptable.
		 */
		private boolean checkState(){
			
			importButton.setEnabled(false);
			// The name must start with an ASCII letter followed only by letters or digits. For
			// example "Project2" passes, while "2Project", "my project" and an empty field fail.
			if(!txtNewProjectName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9])*")){
				infoPanel.setError(GuiAbstractManager.getText("PROJECT_NAME_ERROR"));
				return false;
			}
			
			// A name already used in the workspace is rejected even when it matches the pattern.
			if(Workspace.getWorkspace().containsProject(txtNewProjectName.getText())){
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_PROJECT_NAME_ERROR"));
				return false;
			}
			
			infoPanel.clearError();
			importButton.setEnabled(true);
			return true;
		}

	}

}

/*
 * Lets the user import an existing folder as a new project through a modal dialog over the master
 * frame, or shows an error and disposes it when GuiUtil reports a light workspace. The inner panel
 * builds an absolute-positioned form with a project name field, a folder field with a directory
 * browser, and create/cancel buttons. Every key release and every browse selection re-runs
 * checkState, which turns the create button on only when the current input passes all checks.
 * Create hands the trimmed name and folder to GuiController.importFolderAsProject and hides the
 * dialog only on success; each failure type gets its own message box and leaves the form open.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.model.Workspace;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.JDOMException;

public class ImportProjectDialog extends JDialog {
		
	/**
	 * Also used as the width of the info panel, so the header spans the whole dialog.
	 */
	int XFrameSize = 450;
	int YFrameSize = 380;
	/**
	 * When true, checkState disables the folder controls and skips every folder check, so only the
	 * project name decides whether create is enabled.
	 */
	boolean isRemote = false;
	
	/**
	 * This is the default constructor
	 */
	public ImportProjectDialog() {
		this(false);
	}
	
	public ImportProjectDialog(boolean isRemote) {
		// Modal and owned by the master frame, so the call that makes the dialog visible blocks
		// until the dialog is hidden.
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.isRemote = isRemote;
		// With a light workspace the form is never built: the user gets the generic error and the
		// dialog is disposed before it is shown.
		if((!GuiUtil.isLightWorkspace())){
			initialize();
		}else{
			GuiAbstractManager.getInstance().showGenericExceptionMessage(GuiAbstractManager.getText("CREATE_PROJECT_ERROR_WORKSPACE_SET"), null,false);
			dispose();
		}
	}
	
	/**
	 * Because the dialog is modal, setVisible(true) returns only after create or cancel hides it,
	 * so the setResizable(false) after it runs late; the panel's own setResizable(false) call is
	 * what applies while the dialog is on screen.
	 */
	private void initialize() {
        this.setTitle(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
        this.setSize(XFrameSize,YFrameSize);
        centreFrame();
        this.setContentPane(new ImportProjectPanel());
        this.setVisible(true);
        this.setResizable(false);
    }
	
	private void centreFrame(){
                this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
    }
	
	class ImportProjectPanel extends JPanel {
		JTextField projectName;
		JTextField folderPath;
		JButton createButton;
		JButton cancelButton;
		JButton browseFileButton;
		ButtonGroup buttonGroup;
		JLabel name;
		JLabel path;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;
		
		
		public ImportProjectPanel(){
			initialize();
		}

		private void initialize(){
			// Null layout: every component gets its size and location by hand, within the 450x380
			// frame.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			ImportProjectDialog.this.setResizable(false);
			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"), GuiAbstractManager.getText("IMPORT_PROJECT_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("PROJECT_IMPORT_PANEL"));
			add(infoPanel);
			
			projectName = new JTextField();
			projectName.setSize(230, 20);
			projectName.setLocation(140, 200);
			projectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
			// The default name passes the name pattern, so the initial checkState moves on to the
			// workspace and folder checks.
			projectName.setText("NewProject");
			
			// keyReleased is used so that the field text already includes the key just typed when
			// checkState reads it.
			projectName.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent e) {}

				public void keyReleased(KeyEvent e) {
					checkState();
				}

				public void keyTyped(KeyEvent e) {}
			});
			
			add(projectName);
			
			name = new JLabel(GuiAbstractManager.getText("PROJECT_NAME_LABEL"));
			name.setLocation(20, 200);
			name.setSize(100, 20);
			add(name);
		
			createButton = new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(150, 300);
			createButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {	
					try {
						// The dialog is hidden only if the import returns normally; any exception
						// below leaves it open with the user's input intact for correction.
						GuiController.getInstance().importFolderAsProject(projectName.getText().trim(), new File(folderPath.getText()));
						ImportProjectDialog.this.setVisible(false);
					} catch (CreationFolderException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e.getMessage(), "Creation Folder Error", JOptionPane.ERROR_MESSAGE);
					}catch (ExistingProjectException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e.getMessage(), "Existing Project Error", JOptionPane.ERROR_MESSAGE);
					}catch (ExistingProjectFolderException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create the selected folder: " + e.getMessage(), "Existing Project Error", JOptionPane.ERROR_MESSAGE);
					}catch (WorkspaceConfigurationFileException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Workspace configuration file missing", "File Configuration Error", JOptionPane.ERROR_MESSAGE);
					}catch (ProjectFileConfigurationException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Project " + projectName.getText() + " configuration file missing", "File Configuration Error", JOptionPane.ERROR_MESSAGE);
					}catch (JDOMException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Configuration file corrupted: " + e.getMessage(), "File Configuration Error", JOptionPane.ERROR_MESSAGE);
					}catch (IOException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Configuration file corrupted: " + e.getMessage(), "File Configuration Error", JOptionPane.ERROR_MESSAGE);
					}catch (ExistingDLVFileException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create folder: " + e.getMessage(), "Existing DLV File Error", JOptionPane.ERROR_MESSAGE);
					} catch (ExistingDLVFilesException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create folder: " + e.getMessage(), "Existing DLV File Error", JOptionPane.ERROR_MESSAGE);
					}catch (ExistingTypFileException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create folder: " + e.getMessage(), "Existing TYP File Error", JOptionPane.ERROR_MESSAGE);
					}catch (ExistingTestFileException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create folder: " + e.getMessage(), "Existing Test File Error", JOptionPane.ERROR_MESSAGE);
					}catch (Exception e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to create folder: " + e.getMessage(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
				}});
			add(createButton);
			// Enter fires the create action, but only while checkState has the button enabled.
			ImportProjectDialog.this.getRootPane().setDefaultButton(createButton);
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260, 300);
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {	
					// Cancel only hides the dialog; no workspace or controller call is made.
					ImportProjectDialog.this.setVisible(false);
				}});
			add(cancelButton);
			
			path = new JLabel("Select folder");
			path.setLocation(20, 140);
			path.setSize(140, 20);
			add(path);
			
			folderPath = new JTextField();
			folderPath.setSize(260, 20);
			folderPath.setLocation(140, 140);
			folderPath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
			
			folderPath.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent e) {}

				public void keyReleased(KeyEvent e) {
					checkState();
				}

				public void keyTyped(KeyEvent e) {}
			});
			
			add(folderPath);
			browseFileButton = new JButton("...");
			browseFileButton.setSize(20, 20);
			browseFileButton.setLocation(400, 140);
			browseFileButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					JFileChooser dlvFileChooser = new JFileChooser();
					dlvFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int response = dlvFileChooser.showOpenDialog(ImportProjectDialog.this);
					if (response == JFileChooser.APPROVE_OPTION){
						String newPath = dlvFileChooser.getSelectedFile().getAbsolutePath();
						// The project name is taken from the chosen folder's last path element,
						// e.g. /work/Graphs gives "Graphs", and the absolute path goes into the
						// folder field.
						projectName.setText(dlvFileChooser.getSelectedFile().getName());
						folderPath.setText(dlvFileChooser.getSelectedFile().getAbsolutePath());
						if(folderPath.equals("")){
							folderPath.setText(newPath);
						}
						// Re-validates at once, because the name derived from the folder may fail
						// the pattern or clash with an existing project.
						checkState();
					}		
				}});
			add(browseFileButton);
			
			// Must come last: checkState uses createButton, folderPath, browseFileButton and
			// infoPanel, which all exist only after the steps above.
			checkState();
		}
	
		/**
		 * Disables create first, then returns false with an error at the first failed rule: name
		 * pattern, name already in the workspace, then (when not remote) empty, missing or
		 * non-directory folder; only if all pass is the error cleared and create enabled.
		 */
		private boolean checkState(){
			createButton.setEnabled(false);
			// Letter first, then letters or digits: "Proj2" passes; "2Proj", "my-proj", "a b" and
			// the empty string fail. The raw field text is tested, so surrounding spaces also
			// fail.
			if(!projectName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9])*")){
				infoPanel.setError(GuiAbstractManager.getText("PROJECT_NAME_ERROR"));
				return false;
			}else if(Workspace.getWorkspace().containsProject(projectName.getText())){
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_PROJECT_NAME_ERROR"));
				return false;
			}else {
				// The folder controls' enabled state is only refreshed once the name has passed
				// both checks above.
				path.setEnabled(!isRemote);
				folderPath.setEnabled(!isRemote);
				browseFileButton.setEnabled(!isRemote);
				if(!isRemote){
					// A blank folder, a path that does not exist and a path to a plain file all
					// show the same error message.
					if(folderPath.getText().trim().equals("")){
						infoPanel.setError(GuiAbstractManager.getText("INVALID_FOLDER_IMPORT_PROJECT"));
						return false;
					}else{
						File file = new File(folderPath.getText());
						if(!file.exists()){
							infoPanel.setError(GuiAbstractManager.getText("INVALID_FOLDER_IMPORT_PROJECT"));
							return false;
						}else{
							if(!file.isDirectory()){
								infoPanel.setError(GuiAbstractManager.getText("INVALID_FOLDER_IMPORT_PROJECT"));
								return false;
							}
						}
					}
				}
				infoPanel.clearError();
				createButton.setEnabled(true);
				return true;
			}
		}
		
	}

}

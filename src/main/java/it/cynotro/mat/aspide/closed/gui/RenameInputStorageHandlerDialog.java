/*
 * Shows a modal dialog, owned by the master frame, for renaming a project's input storage handler,
 * with the handler's file name as the starting text. The panel validates the typed name on every
 * key release. It enables the rename button only for a well-formed name with no existing file of
 * that name beside the handler's file. On rename, the owning project is looked up in the workspace
 * by name and passed, with the handler and the new name, to the GUI controller. The dialog hides
 * after a rename attempt, whether it succeeded or an error was shown, and on cancel.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.JDOMException;

public class RenameInputStorageHandlerDialog extends JDialog  {
	
	/**
	 * Dialog width and height in pixels; the width is also used for the info panel so that it
	 * fills the top of the dialog.
	 */
	int XFrameSize=450;
	int YFrameSize=230;
	InputStorageHandler storageFile;
	
	public RenameInputStorageHandlerDialog(InputStorageHandler storageFile) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.storageFile=storageFile;
		initialize();
	}
	
	private void initialize() {
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("RENAME_INPUT_STORAGE_HANDLER_FRAME_TITLE"));
		centreFrame();
		RenameRepositoryPanel rnmPanel = new RenameRepositoryPanel();
		// Selects the whole starting name so that the first keystroke replaces it instead of
		// appending to it.
		rnmPanel.storageFileName.selectAll();
		setContentPane(rnmPanel);
		setVisible(true);
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame()); 
	}

	class RenameRepositoryPanel extends JPanel {
		JTextField storageFileName;
		JButton renameButton,cancelButton;
		ButtonGroup buttonGroup;
		JLabel name,info,titleInfo;
		InfoPanel infoPanel;
		
		public RenameRepositoryPanel() {
			initialize();
		}
		
		private void initialize(){
			// Absolute positioning: each control below gets a fixed size and location, under the
			// 100-pixel-high info panel.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());
			RenameInputStorageHandlerDialog.this.setResizable(false);

			infoPanel=new InfoPanel(
					GuiAbstractManager.getText("RENAME_INPUT_STORAGE_HANDLER_TITLE_INFO"), 
					GuiAbstractManager.getText("RENAME_INPUT_STORAGE_HANDLER_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize,100));
			add(infoPanel);
			
			storageFileName=new JTextField();
			storageFileName.setText(storageFile.getFileName());
			storageFileName.setSize(230, 20);
			storageFileName.setLocation(140, 120);
			storageFileName.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				public void keyTyped(KeyEvent e) {}
			});
			
			add(storageFileName);
			
			name=new JLabel(GuiAbstractManager.getText("INPUT_STORAGE_HANDLER_NAME_LABEL"));
			name.setLocation(20, 120);
			name.setSize(100, 20);
			add(name);
			
			renameButton=new JButton(GuiAbstractManager.getText("RENAME_COMMAND"));
			renameButton.setSize(100, 30);
			renameButton.setLocation(80, 160);
			renameButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			renameButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						// The project passed is the workspace's entry found by the handler's
						// project name, not the project object held by the handler.
						GuiController.getInstance().renameInputStorageHandler(
								Workspace.getWorkspace().getProject(storageFile.getProject().getName()),
								storageFile,
								storageFileName.getText()
								,false);
					} catch (RenameFileException e1) {
						// All four failure types show the same message, naming the handler's
						// current file name; the dialog is still hidden afterwards by the
						// statement after the try.
						JOptionPane.showMessageDialog(
								RenameInputStorageHandlerDialog.this,"Problem occurred on renaming file "+storageFile.getFileName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								RenameInputStorageHandlerDialog.this,"Problem occurred on renaming file "+storageFile.getFileName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(
								RenameInputStorageHandlerDialog.this,"Problem occurred on renaming file "+storageFile.getFileName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(
								RenameInputStorageHandlerDialog.this,"Problem occurred on renaming file "+storageFile.getFileName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					}
					// Runs after the try in every case, so a failed rename also closes the dialog
					// once the modal error message has been dismissed.
					RenameInputStorageHandlerDialog.this.setVisible(false);
				}
			});
			add(renameButton);
			
			// Makes Enter in the dialog trigger the rename button.
			RenameInputStorageHandlerDialog.this.getRootPane().setDefaultButton(renameButton);
			
			
			cancelButton=new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(270, 160);
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					RenameInputStorageHandlerDialog.this.setVisible(false);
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
			// Same rule as for plain files: an ASCII letter, then letters, digits, dots, hyphens
			// or underscores. For example "facts_1.txt" passes, while "_facts" and the empty
			// string fail.
			if(!storageFileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {
				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));
				return false;
			}
			// The parent directory comes from the handler's absolute path, and the new name is
			// checked against entries there. If getFileName names that same file, the unchanged
			// starting name is reported as existing and the button starts disabled.
			File parent=new File(storageFile.getAbsolutePath()).getParentFile();
			if(new File(parent.getAbsolutePath()+"/"+storageFileName.getText()).exists()) {
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
				return false;
			}
			infoPanel.clearError();
			renameButton.setEnabled(true);
			return true;
		}
		
	}

}

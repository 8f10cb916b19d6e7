/*
 * Shows a modal dialog, owned by the application's master frame, that asks for a new name for one
 * file and hands the rename to the GUI controller. The constructor stores the file before building
 * the panel, because the panel reads it for the starting text and for validation. Each key release
 * in the name field re-runs the validation, which enables the rename button only for a well-formed
 * name not already used in the same directory. Showing the modal dialog from the constructor
 * blocks the caller until a successful rename or cancel hides it.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.JDOMException;

/** A simple Dialog window for renaming a file.
 */
public class RenameFileDialog extends JDialog  {
	
	/**
	 * Dialog width and height in pixels; the width is reused for the info panel so that it spans
	 * the whole dialog.
	 */
	int XFrameSize=450;
	int YFrameSize=230;
	File file;
	
	public RenameFileDialog(File file) {
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.file=file;
		initialize();
	}

	private void initialize() {
		this.setTitle(GuiAbstractManager.getText("RENAME_FILE_FRAME_TITLE"));
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		setContentPane(new RenameRepositoryPanel());
		setVisible(true);
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame()); 
	}

	class RenameRepositoryPanel extends JPanel {
		JTextField fileName;
		JButton renameButton,cancelButton;
		JLabel name,info,titleInfo;
		InfoPanel infoPanel;
		
		public RenameRepositoryPanel() {
			initialize();
		}
		
		private void initialize(){
			// No layout manager: every child is placed with explicit setSize and setLocation, with
			// the info panel across the top 100 pixels and the controls below it.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());
			RenameFileDialog.this.setResizable(false);
			
			infoPanel=new InfoPanel(GuiAbstractManager.getText("RENAME_FILE_TITLE_INFO"), GuiAbstractManager.getText("RENAME_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize,100));
			add(infoPanel);
			
			fileName=new JTextField();
			fileName.setText(file.getName());
			fileName.setSize(230, 20);
			fileName.setLocation(140, 120);
			fileName.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				public void keyTyped(KeyEvent e) {}
			});
			
			add(fileName);
			
			name=new JLabel(GuiAbstractManager.getText("FILE_NAME_LABEL"));
			name.setLocation(20, 120);
			name.setSize(100, 20);
			add(name);
			
			renameButton=new JButton(GuiAbstractManager.getText("RENAME_COMMAND"));
			renameButton.setSize(100, 30);
			renameButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			renameButton.setLocation(90, 160);
			
			renameButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						// The dialog hides only when this call returns normally. Each caught
						// failure shows the same error, naming the original file, and leaves the
						// typed name in place for correction.
						GuiController.getInstance().renameFile(file, fileName.getText(),false);
						RenameFileDialog.this.setVisible(false);
					} catch (RenameFileException e1) {
						JOptionPane.showMessageDialog(
								RenameRepositoryPanel.this,"Problem occurred on renaming file "+file.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								RenameRepositoryPanel.this,"Problem occurred on renaming file "+file.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(
								RenameRepositoryPanel.this,"Problem occurred on renaming file "+file.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(
								RenameRepositoryPanel.this,"Problem occurred on renaming file "+file.getName()+" : "+e1.getMessage(),
								"Renaming Problem occurred",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			add(renameButton);
			
			RenameFileDialog.this.getRootPane().setDefaultButton(renameButton);
			
			
			cancelButton=new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(260, 160);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					RenameFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
			// Runs once, after all controls exist, because checkState uses renameButton and
			// infoPanel.
			checkState();
		}
		
		private boolean checkState() {
			// Disabled first so that every early return leaves the button off; only a name that
			// passes both checks turns it back on.
			renameButton.setEnabled(false);
			// The name must start with an ASCII letter, followed by letters, digits, dots, hyphens
			// or underscores. For example "data.lp" passes, while "1data", "my file" and the empty
			// string fail.
			if(!fileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {
				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));
				return false;
			}
			File parent=file.getParentFile();
			// Joins the parent directory and the new name to get the sibling path. Any existing
			// entry blocks the rename, including the file itself when the name is unchanged, so
			// the button starts disabled.
			if(new File(parent.getAbsolutePath()+"/"+fileName.getText()).exists()) {
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
				return false;
			}
			infoPanel.clearError();
			renameButton.setEnabled(true);
			return true;
		}
		
	}




	

}

/*
 * Shows a modal dialog, centred on the master frame, that confirms removal of a TYP file and
 * passes the user's choice to GuiController.deleteTYPFile. The constructor builds the content
 * panel and ends with setVisible(true), which blocks until the OK or cancel handler hides the
 * dialog. Whether files are also deleted comes from a checkbox. For files of a plugin project the
 * checkbox is preselected and never added to the panel. Each of the controller's three checked
 * exceptions is shown in an error box before the dialog closes.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeleteTypFileDialog extends JDialog {

	/**
	 * Frame size in pixels. Child positions in the panel, such as buttons at y 170 and x 90 and
	 * 260, assume a 450 by 250 frame.
	 */
	int XFrameSize = 450;
	int YFrameSize = 250;

	TYPFile typFile;



	public DeleteTypFileDialog(TYPFile repository) {
		// Modal over the master frame: the constructor returns only after the dialog is hidden.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		typFile = repository;
		initialize();

	}


	private void initialize() {
		setTitle(GuiAbstractManager.getText("DELETE_TYP_FILE_FRAME_TITLE"));
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		// The panel must exist before setVisible, since that call blocks for a modal dialog.
		setContentPane(new DeleteTypFilePanel());
		setVisible(true);
	}

	private void centreFrame(){
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	class DeleteTypFilePanel extends JPanel {
		JButton deleteButton;
		JButton cancelButton;

		JLabel question;
		JLabel typFileURILabel;
		JLabel info;
		JLabel titleInfo;

		InfoPanel infoPanel;

		JCheckBox deleteFiles;

		public DeleteTypFilePanel() {
			initialize();
		}

		private void initialize() {
			// Null layout, so every child is placed by hand. The info panel has no location and so
			// fills the top 100 pixels from (0,0).
			setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());

			// Goes to the enclosing dialog's setResizable, because a JPanel does not have one.
			setResizable(false);
			infoPanel = new InfoPanel(GuiAbstractManager.getText("DELETE_TYP_FILE_TITLE_INFO"), GuiAbstractManager.getText("DELETE_TYP_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);


			question = new JLabel(GuiAbstractManager.getText("DELETE_TYP_FILE_QUESTION") + " " + typFile.getURI() + "?");
			question.setLocation(20,110);
			question.setSize(400,20);
			add(question);


			deleteFiles = new JCheckBox(GuiAbstractManager.getText("DELETE_FILES_CHECKBOX"));
			deleteFiles.setSize(120, 30);
			deleteFiles.setLocation(50, 130);
			deleteFiles.setOpaque(false);
			// Disabling does not change the selection. It leaves a missing file's checkbox
			// unselected, unless the plugin branch below selects it.
			if (typFile.getState() == StorageSupport.State.FILE_MISSING){
				deleteFiles.setEnabled(false);
			}
			// files of plugin projects are always deleted, so the choice is not offered
			if (typFile.getProject() instanceof ProjectPlugin){
				// For a plugin project whose file is also missing, the checkbox is both disabled
				// and selected, and isSelected still returns true.
				deleteFiles.setSelected(true);
			} else {
				this.add(deleteFiles);
			}




			deleteButton = new JButton(GuiAbstractManager.getText("OK_BUTTON"));
			deleteButton.setSize(100, 30);
			deleteButton.setLocation(90,170);
			deleteButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			deleteButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Reads the checkbox at click time. For plugin projects this is always
						// true, because the hidden box was selected above.
						GuiController.getInstance().deleteTYPFile(typFile,deleteFiles.isSelected());
					} catch (StorageFilesNotFoundException e1) {
						JOptionPane.showMessageDialog(DeleteTypFileDialog.this, "Problem occurred on removing folder " + typFile.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(DeleteTypFileDialog.this, "Problem occurred on removing folder " + typFile.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (RemovalTypFileException e1) {
						JOptionPane.showMessageDialog(DeleteTypFileDialog.this, "Problem occurred on removing folder " + typFile.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					}
					// Executes after success and after any of the caught exceptions, so the dialog
					// always closes on those paths. An unchecked exception would leave it open.
					DeleteTypFileDialog.this.setVisible(false);
				}
			});
			add(deleteButton);
			// Enter triggers the OK button.
			DeleteTypFileDialog.this.getRootPane().setDefaultButton(deleteButton);


			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(260, 170);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hides the dialog without calling the controller.
					DeleteTypFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		}

	}

}

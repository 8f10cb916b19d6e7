/*
 * Shows a modal confirmation dialog, centred on the master frame, for removing one test file from
 * the project. The constructor builds the content panel and then calls setVisible(true), which
 * blocks until a button hides the dialog, so the caller resumes only after the choice has been
 * handled. The delete button passes the file and the checkbox state to
 * GuiController.deleteTestFile and shows any of its three checked failures in an error box, while
 * cancel hides the dialog without calling the controller.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeleteTestFileDialog extends JDialog {

	/**
	 * Frame width and height in pixels. The panel reuses the width for its info strip, and every
	 * child position below assumes a 450 by 250 frame.
	 */
	int XFrameSize = 450;
	int YFrameSize = 250;

	TestFile testFile;



	public DeleteTestFileDialog(TestFile testFile) {
		// The true flag makes the dialog modal over the master frame.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.testFile = testFile;
		initialize();

	}


	private void initialize() {
		setTitle(GuiAbstractManager.getText("DELETE_TEST_FILE_FRAME_TITLE"));
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		// The content pane must be set before setVisible, because for a modal dialog that call
		// does not return until the dialog is hidden.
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
			// With a null layout every child needs an explicit size and location. The info panel
			// gets only a size, so it sits at the top-left and spans y 0 to 100, above the
			// question at y 110.
			setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());

			// JPanel has no setResizable, so this call goes to the enclosing dialog, before it is
			// shown.
			setResizable(false);
			infoPanel = new InfoPanel(GuiAbstractManager.getText("DELETE_TEST_FILE_TITLE_INFO"), GuiAbstractManager.getText("DELETE_TEST_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);


			question = new JLabel(GuiAbstractManager.getText("DELETE_TEST_FILE_QUESTION") + " " + testFile.getURI() + "?");
			question.setLocation(20,110);
			question.setSize(400,20);
			add(question);


			deleteFiles = new JCheckBox(GuiAbstractManager.getText("DELETE_FILES_CHECKBOX"));
			deleteFiles.setSize(120, 30);
			deleteFiles.setLocation(50, 130);
			deleteFiles.setOpaque(false);
			// A disabled checkbox keeps its default unselected state, so for a missing file the
			// controller receives false.
			if (testFile.getState() == StorageSupport.State.FILE_MISSING){
				deleteFiles.setEnabled(false);
			}
			add(deleteFiles);



			deleteButton = new JButton(GuiAbstractManager.getText("OK_BUTTON"));
			deleteButton.setSize(100, 30);
			deleteButton.setLocation(90,170);
			deleteButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			deleteButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().deleteTestFile(testFile,deleteFiles.isSelected());
					} catch (StorageFilesNotFoundException e1) {
						JOptionPane.showMessageDialog(DeleteTestFileDialog.this, "Problem occurred on removing file " + testFile.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(DeleteTestFileDialog.this, "Problem occurred on removing file " + testFile.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (RemovalTestFileException e1) {
						JOptionPane.showMessageDialog(DeleteTestFileDialog.this, "Problem occurred on removing file " + testFile.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					}
					// Runs after success and after each caught exception, so the dialog closes
					// either way. An unchecked exception would skip this line and leave the dialog
					// open.
					DeleteTestFileDialog.this.setVisible(false);
				}
			});
			add(deleteButton);
			// Pressing Enter triggers the delete button.
			DeleteTestFileDialog.this.getRootPane().setDefaultButton(deleteButton);


			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(260, 170);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DeleteTestFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		}

	}

}

/*
 * Shows a modal confirmation dialog, centred on the master frame, for removing a test suite folder
 * from the project. The constructor builds the panel and then calls setVisible(true), which blocks
 * until the dialog is hidden, so the code that opened it continues only once the user has chosen.
 * The OK button hands the folder and the checkbox state to GuiController.deleteTestSuite and
 * reports each of its four checked exceptions in an error box. Cancel only hides the dialog.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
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

public class DeleteTestSuiteFolderDialog extends JDialog {

	/**
	 * Pixel size of the frame. The panel's absolute positions (question at y 110, checkbox at 130,
	 * buttons at 170) are laid out to fit inside 450 by 250.
	 */
	int XFrameSize = 450;
	int YFrameSize = 250;

	TestSuiteStorageSupport testSuiteFolder;



	public DeleteTestSuiteFolderDialog(TestSuiteStorageSupport testSuiteFolder) {
		// Modal: input to the master frame is blocked while this dialog is open.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.testSuiteFolder = testSuiteFolder;
		initialize();

	}


	private void initialize() {
		// Unlike the other labels, which are looked up through getText, the title is a fixed
		// string.
		setTitle("Delete Test Suite");
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		setContentPane(new DeleteTestSuitePanel());
		// Blocking call for a modal dialog, so it comes last, after size, position and content are
		// in place.
		setVisible(true);
	}

	private void centreFrame(){
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	class DeleteTestSuitePanel extends JPanel {
		JButton deleteButton;
		JButton cancelButton;

		JLabel question;
		JLabel testSuiteFileURILabel;
		JLabel info;
		JLabel titleInfo;

		InfoPanel infoPanel;

		JCheckBox deleteFiles;

		public DeleteTestSuitePanel() {
			initialize();
		}

		private void initialize() {
			// Absolute positioning: each child sets its own size and location. The info panel sets
			// no location and so sits at (0,0), 450 wide and 100 high.
			setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());

			// Resolves to the enclosing dialog's setResizable, since a JPanel has no such method.
			// Fixed sizing keeps the absolute layout from being stretched.
			setResizable(false);
			infoPanel = new InfoPanel(GuiAbstractManager.getText("DELETE_TEST_SUITE_FOLDER_TITLE_INFO"), GuiAbstractManager.getText("DELETE_TEST_SUITE_FOLDER_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);


			question = new JLabel(GuiAbstractManager.getText("DELETE_TEST_SUITE_FOLDER_QUESTION") + " " + testSuiteFolder.getURI() + "?");
			question.setLocation(20,110);
			question.setSize(400,20);
			add(question);


			deleteFiles = new JCheckBox(GuiAbstractManager.getText("DELETE_FILES_CHECKBOX"));
			deleteFiles.setSize(120, 30);
			deleteFiles.setLocation(50, 130);
			deleteFiles.setOpaque(false);
			// A disabled checkbox cannot be ticked and starts unselected, so a missing folder is
			// always removed with false for deleting files.
			if (testSuiteFolder.getState() == StorageSupport.State.FILE_MISSING){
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
						// The checkbox is read when the button is clicked, not when the panel was
						// built.
						GuiController.getInstance().deleteTestSuite(testSuiteFolder,deleteFiles.isSelected());
					} catch (StorageFilesNotFoundException e1) {
						JOptionPane.showMessageDialog(DeleteTestSuiteFolderDialog.this, "Problem occurred on removing folder " + testSuiteFolder.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(DeleteTestSuiteFolderDialog.this, "Problem occurred on removing folder " + testSuiteFolder.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (RemovalTestSuiteException e1) {
						JOptionPane.showMessageDialog(DeleteTestSuiteFolderDialog.this, "Problem occurred on removing folder " + testSuiteFolder.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (WorkspaceConfigurationFileException e1) {
						JOptionPane.showMessageDialog(DeleteTestSuiteFolderDialog.this, "Problem occurred on removing folder " + testSuiteFolder.getFileName() + " : " +e1.getMessage(),"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} 
					// Reached after success and after every caught exception, so an error message
					// is followed by closing the dialog. Unchecked exceptions bypass it.
					DeleteTestSuiteFolderDialog.this.setVisible(false);
				}
			});
			add(deleteButton);
			// Enter confirms the deletion.
			DeleteTestSuiteFolderDialog.this.getRootPane().setDefaultButton(deleteButton);


			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(260, 170);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			// The cancel path never touches the controller.
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DeleteTestSuiteFolderDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		}

	}

}

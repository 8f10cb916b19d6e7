/*
 * Shows a modal confirmation dialog, owned by the master frame, for removing one ASP Core 2 file
 * through GuiController. The constructor stores the file. It then sizes and centres the window,
 * installs the inner panel as the content pane and shows it, and because the dialog is modal the
 * constructor returns only after the dialog is hidden. The panel builds a question label, an
 * optional checkbox for also deleting the stored files, and OK and Cancel buttons at fixed pixel
 * positions. OK hands the file and the checkbox state to the controller and reports any of three
 * removal exceptions in a message box.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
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

/**
 * Dialog for deleting an existing {@link AspCore2File}.
 */
public class DeleteAspCore2FileDialog extends JDialog {

	/**
	 * Window size in pixels; the panel reuses XFrameSize as the info panel width so the header
	 * spans the whole dialog.
	 */
	int XFrameSize = 450, YFrameSize = 250;
	/**
	 * The file to delete, read by the panel for the question text, its storage state, its owning
	 * project and the error messages, so it must be set before the panel is built.
	 */
	AspCore2File dlvFile;

	/**
	 * Class constructor
	 * 
	 * @param dlvFile
	 *            the {@link AspCore2File} to delete
	 */
	public DeleteAspCore2FileDialog(AspCore2File dlvFile) {
		// Modal over the master frame, so the setVisible(true) call in initialize blocks the
		// caller until OK or Cancel hides the dialog.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.dlvFile = dlvFile;
		initialize();
	}

	private void initialize() {
		this.setTitle("Delete ASP Core 2 File");
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		// The content pane is installed before the dialog is shown so the window appears with its
		// controls; the next call blocks until the dialog is hidden.
		setContentPane(new NewRepositoryPanel());
		this.setVisible(true);
	}

	/**
	 * Centres the dialog on the master frame.
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 * The panel of the dialog
	 */
	class NewRepositoryPanel extends JPanel {
		
		JButton deleteButton, cancelButton;
		JLabel question, repositoryURILabel, info, titleInfo;
		InfoPanel infoPanel;
		JCheckBox deleteFiles;

		public NewRepositoryPanel() {
			initialize();
		}

		private void initialize() {
			// Null layout, so every child is placed with explicit coordinates: info panel 0 to
			// 100, question at y 110, checkbox at y 130, buttons at y 170, all inside the
			// 250-pixel-high window.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());

			// The fixed pixel layout only fits the 450 by 250 size, so the user may not resize the
			// dialog.
			DeleteAspCore2FileDialog.this.setResizable(false);

			infoPanel = new InfoPanel("Delete ASP Core 2 File", GuiAbstractManager.getText("DELETE_REPOSITORY_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);

			question = new JLabel("Are you sure to delete ASP Core 2 File " + dlvFile.getURI()
					+ "?");
			question.setLocation(20, 110);
			question.setSize(400, 20);
			add(question);

			deleteFiles = new JCheckBox(GuiAbstractManager.getText("DELETE_FILES_CHECKBOX"));
			deleteFiles.setSize(120, 30);
			deleteFiles.setLocation(50, 130);
			deleteFiles.setOpaque(false);
			// When the storage is missing the box is greyed out; disabling does not change its
			// selection, so isSelected still reflects the choice made below.
			if (dlvFile.getState() == StorageSupport.State.FILE_MISSING)
				deleteFiles.setEnabled(false);
			// For a file in a ProjectPlugin project the box is selected but never added to the
			// panel, so the user cannot see or change it and the controller is always asked to
			// remove the files too; otherwise the box is shown unchecked.
			if (dlvFile.getProject() instanceof ProjectPlugin)
				deleteFiles.setSelected(true);
			else
				add(deleteFiles);

			deleteButton = new JButton(GuiAbstractManager.getText("OK_BUTTON"));
			deleteButton.setSize(100, 30);
			deleteButton.setLocation(90, 170);
			deleteButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					try {
						// The checkbox is read at click time and tells the controller whether the
						// stored files are deleted as well as the entry.
						GuiController.getInstance().deleteAspCore2File(dlvFile,
								deleteFiles.isSelected());
						DeleteAspCore2FileDialog.this.setVisible(false);
					} catch (StorageFilesNotFoundException e) {
						// All three removal exceptions produce the same error box, which names the
						// file and carries the exception message.
						JOptionPane.showMessageDialog(DeleteAspCore2FileDialog.this, "Problem occurred on removing file "
								+ dlvFile.getFileName() + " : " + e.getMessage(),
								"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (RemovalDLVFileException e) {
						JOptionPane.showMessageDialog(DeleteAspCore2FileDialog.this, "Problem occurred on removing file "
								+ dlvFile.getFileName() + " : " + e.getMessage(),
								"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e) {
						JOptionPane.showMessageDialog(DeleteAspCore2FileDialog.this, "Problem occurred on removing file "
								+ dlvFile.getFileName() + " : " + e.getMessage(),
								"Remove Problem occurred", JOptionPane.ERROR_MESSAGE);
					}
					// Runs after success and after any caught exception, so pressing OK always
					// closes the dialog.
					DeleteAspCore2FileDialog.this.setVisible(false);
				}
			});
			add(deleteButton);
			// Pressing Enter in the dialog fires the delete action.
			DeleteAspCore2FileDialog.this.getRootPane().setDefaultButton(deleteButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(260, 170);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Cancel only hides the dialog, which ends the blocked constructor; the
					// controller is not called.
					DeleteAspCore2FileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		}

	}
}

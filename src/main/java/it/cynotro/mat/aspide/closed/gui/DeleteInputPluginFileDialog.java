/*
 * Shows a modal confirmation dialog, owned by the master frame, for removing one input storage
 * handler through GuiController. The constructor stores the handler, builds the panel and shows
 * the dialog, and because the dialog is modal it returns only once the dialog is hidden. The panel
 * places a question naming the handler's URI, a checkbox that is always added for also deleting
 * the stored files, and OK and Cancel buttons. OK passes the handler and the checkbox state to the
 * controller, reports any of three exceptions through the shared generic error display, and closes
 * the dialog.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalStorageSupportException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for deleting an existing {@link InputStorageHandler}.
 */
public class DeleteInputPluginFileDialog extends JDialog {

	/**
	 * Window size in pixels; XFrameSize doubles as the info panel width.
	 */
	int XFrameSize = 450, YFrameSize = 250;
	/**
	 * The handler to delete; its URI, state and identity are read when the panel is built and when
	 * OK is pressed.
	 */
	InputStorageHandler storageHandler;

	/**
	 * Class constructor
	 * 
	 * @param storageHandler
	 *            the {@link InputStorageHandler} to delete
	 */
	public DeleteInputPluginFileDialog(InputStorageHandler storageHandler) {
		// Modal over the master frame, so the setVisible(true) call in initialize does not return
		// until the dialog is hidden.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.storageHandler = storageHandler;
		initialize();
	}

	private void initialize() {
		this.setTitle(GuiAbstractManager.getText("DELETE_INPUT_PLUGIN_FILE_FRAME_TITLE"));
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		// The content is installed before showing; the next call blocks until OK or Cancel hides
		// the dialog.
		setContentPane(new DeleteTypFilePanel());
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
	class DeleteTypFilePanel extends JPanel {
		
		JButton deleteButton, cancelButton;
		JLabel question, typFileURILabel, info, titleInfo;
		InfoPanel infoPanel;
		JCheckBox deleteFiles;

		public DeleteTypFilePanel() {
			initialize();
		}

		private void initialize() {
			// Null layout: positions are explicit and stack down the 250-pixel window, with the
			// header from 0 to 100, the question at 110, the checkbox at 130 and the buttons at
			// 170.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());

			// The fixed coordinates only fit a 450 by 250 window, so the user may not resize it.
			DeleteInputPluginFileDialog.this.setResizable(false);

			infoPanel = new InfoPanel(
					GuiAbstractManager.getText("DELETE_INPUT_PLUGIN_FILE_TITLE_INFO"),
					GuiAbstractManager.getText("DELETE_INPUT_PLUGIN_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);

			question = new JLabel(GuiAbstractManager.getText("DELETE_INPUT_PLUGIN_FILE_QUESTION")
					+ " " + storageHandler.getURI() + "?");
			question.setLocation(20, 110);
			question.setSize(400, 20);
			add(question);

			deleteFiles = new JCheckBox(GuiAbstractManager.getText("DELETE_FILES_CHECKBOX"));
			deleteFiles.setSize(120, 30);
			deleteFiles.setLocation(50, 130);
			deleteFiles.setOpaque(false);
			// When the handler's storage is missing the checkbox is disabled; it starts unchecked,
			// so in that case the controller is told not to delete files.
			if (storageHandler.getState() == StorageSupport.State.FILE_MISSING)
				deleteFiles.setEnabled(false);
			// Unlike the file dialogs, the checkbox is always shown, because no project type hides
			// it here.
			add(deleteFiles);

			deleteButton = new JButton(GuiAbstractManager.getText("OK_BUTTON"));
			deleteButton.setSize(100, 30);
			deleteButton.setLocation(90, 170);
			deleteButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					try {
						// The checkbox is read at click time and selects whether the stored files
						// are deleted along with the handler.
						GuiController.getInstance().deleteInputStorageHandler(storageHandler,
								deleteFiles.isSelected());
					} catch (StorageFilesNotFoundException e) {
						// Errors go through the application's generic exception display rather
						// than a plain message box, with the same title for all three cases.
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Delete error.", e, false);
					} catch (RemovalStorageSupportException e) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Delete error.", e, false);
					} catch (ProjectFileConfigurationException e) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Delete error.", e, false);
						// Only this exception type is also printed to standard error.
						e.printStackTrace();
					}
					// Runs after success and after any reported exception, so OK always closes the
					// dialog.
					DeleteInputPluginFileDialog.this.setVisible(false);
				}
			});
			add(deleteButton);
			// Enter fires OK.
			DeleteInputPluginFileDialog.this.getRootPane().setDefaultButton(deleteButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(260, 170);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Cancel only hides the dialog; the controller is not called.
					DeleteInputPluginFileDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		}

	}
}

/*
 * Shows a modal confirmation dialog, owned by the master frame, for deleting a project by name
 * through GuiController. The constructor stores the project, builds the panel and shows the
 * dialog, returning only after the dialog is hidden. The panel asks the question, and it adds a
 * checkbox for also deleting the files on disk unless the project is an InputProjectHandler. OK
 * passes the project name and the checkbox state to the controller, shows any exception in an
 * error box over the master frame, and closes the dialog.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;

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
 * A dialog for the deletion of a {@link ProjectInterface}.
 */
public class DeleteProjectDialog extends JDialog {

	
	/**
	 * Window size in pixels; XFrameSize also sets the info panel width.
	 */
	int XFrameSize = 450, YFrameSize = 250;
	/**
	 * The project to delete; only its name is passed on, both to the question text and to the
	 * controller.
	 */
	ProjectInterface project;

	/**
	 * Class constructor
	 * 
	 * @param project
	 *            the {@link ProjectInterface} to be deleted
	 */
	public DeleteProjectDialog(ProjectInterface project) {
		// Modal over the master frame, so the constructor blocks at setVisible(true) until the
		// dialog is hidden.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.project = project;
		initialize();
	}

	private void initialize() {
		this.setTitle(GuiAbstractManager.getText("DELETE_PROJECT_FRAME_TITLE"));
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		// The panel is installed before showing; the call below blocks until OK or Cancel hides
		// the dialog, so the later setResizable runs only after the dialog has closed.
		setContentPane(new NewRepositoryPanel());
		this.setVisible(true);
		this.setResizable(false);
	}

	/**
	 * Centres the dialog on the master frame.
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	/**
	 * The panel of the dialog.
	 */
	class NewRepositoryPanel extends JPanel {
		
		JButton deleteButton, cancelButton;
		JLabel question, projectNameLabel, info, titleInfo;
		InfoPanel infoPanel;
		JCheckBox deleteFiles;

		public NewRepositoryPanel() {
			initialize();
		
		}

		private void initialize() {
			// Null layout with explicit coordinates: header 0 to 100, question at 100, checkbox at
			// 130, buttons at 170 within the 250-pixel height.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());

			DeleteProjectDialog.this.setResizable(false);

			infoPanel = new InfoPanel(GuiAbstractManager.getText("DELETE_PROJECT_TITLE_INFO"),
					GuiAbstractManager.getText("DELETE_PROJECT_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);

			question = new JLabel(GuiAbstractManager.getText("DELETE_PROJECT_QUESTION") + " "
					+ project.getName() + "?");
			question.setLocation(20, 100);
			question.setSize(300, 30);
			add(question);

			deleteButton = new JButton(GuiAbstractManager.getText("OK_BUTTON"));
			deleteButton.setSize(100, 30);
			deleteButton.setLocation(80, 170);
			deleteButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			// The listener reads deleteFiles only when clicked, by which time the checkbox created
			// further down in this method has been assigned.
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					try {
						// The controller identifies the project by name, and the checkbox decides
						// whether its files are deleted as well.
						GuiController.getInstance().deleteProject(project.getName(),
								deleteFiles.isSelected());
					} catch (Exception e) {
						// Any exception from the deletion is caught and shown over the master
						// frame, with the project name and the exception message.
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"Problems in the removal of the Project " + project.getName()
										+ ": " + e.getMessage(), "Removal Error",
								JOptionPane.ERROR_MESSAGE);
					}
					// Runs after success and after an error, so OK always closes the dialog.
					DeleteProjectDialog.this.setVisible(false);
				}
			});
			add(deleteButton);
			DeleteProjectDialog.this.getRootPane().setDefaultButton(deleteButton);

			deleteFiles = new JCheckBox(GuiAbstractManager.getText("DELETE_FILES_CHECKBOX"));
			deleteFiles.setSize(250, 30);
			deleteFiles.setLocation(50, 130);
			deleteFiles.setOpaque(false);
			// An InputProjectHandler never sees the box, which stays in its default unchecked
			// state, so its files are never requested for deletion.
			if (!(project instanceof InputProjectHandler))
				add(deleteFiles);


			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setLocation(210, 170);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Cancel only hides the dialog; the controller is not called.
					DeleteProjectDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		}


	}
}

/*
 * Modal dialog that renames one DLVFile. A name field, rename and cancel buttons and an info
 * banner sit on a hand-placed panel. checkState re-validates after each key release and enables
 * rename only for a well-formed name that no existing file in the same directory already uses.
 * Rename hands the new name to GuiController.renameDLVFile and reports any failure in a message
 * box; both buttons end by disposing the dialog.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.DLVFile;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.JDOMException;

@SuppressWarnings("serial")
public class RenameDLVFileDialog extends JDialog {

	/**
	 * Dialog width and height in pixels. The width is reused for the info banner.
	 */
	int XFrameSize = 450;
	int YFrameSize = 230;

	DLVFile dlvFile;

	public RenameDLVFileDialog(DLVFile repository) {
		// Modal dialog owned by the master frame.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.dlvFile = repository;
		// The dialog becomes visible at the end of initialize and blocks there until it is
		// disposed.
		initialize();
	}

	private void initialize() {
		this.setSize(XFrameSize, YFrameSize);
		this.setTitle(GuiAbstractManager
		      .getText("RENAME_REPOSITORY_FRAME_TITLE"));
		this.centreFrame();
		RenameRepositoryPanel rnmPanel = new RenameRepositoryPanel();
		// The whole prefilled name starts selected, so typing overwrites it.
		rnmPanel.dlvFileName.selectAll();
		this.setContentPane(rnmPanel);
		this.setVisible(true);
	}

	// Centro la finestra di dialogo
	private void centreFrame() {
		this.setLocationRelativeTo(GuiAbstractManager.getInstance()
		      .getMasterFrame());
	}

	// Pannello principale
	class RenameRepositoryPanel extends JPanel {

		JTextField dlvFileName;
		JButton renameButton;
		JButton cancelButton;
		ButtonGroup buttonGroup;
		JLabel name;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;

		public RenameRepositoryPanel() {
			initialize();
		}

		private void initialize() {
			// Absolute positioning: each component gets an explicit size and location.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());

			// This resolves to the enclosing dialog's setResizable, since JPanel has no such
			// method.
			setResizable(false);
			infoPanel = new InfoPanel(
			      GuiAbstractManager.getText("RENAME_REPOSITORY_TITLE_INFO"),
			      GuiAbstractManager.getText("RENAME_REPOSITORY_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);

			this.dlvFileName = new JTextField();
			dlvFileName.setText(dlvFile.getFileName());
			dlvFileName.setSize(230, 20);
			dlvFileName.setLocation(140, 120);
			dlvFileName.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
					// Checks the text as it stands after the keystroke has been applied.
					checkState();
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
			add(dlvFileName);

			name = new JLabel(
			      GuiAbstractManager.getText("REPOSITORY_NAME_LABEL"));
			name.setLocation(20, 120);
			name.setSize(100, 20);
			add(name);

			renameButton = new JButton(
			      GuiAbstractManager.getText("RENAME_COMMAND"));
			renameButton.setSize(100, 30);
			renameButton.setLocation(80, 160);
			renameButton.setIcon(GuiAbstractManager
			      .getIcon("OK_BUTTON_ICON"));
			renameButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The final false is forwarded unchanged to the controller.
						GuiController.getInstance().renameDLVFile(dlvFile.getProject(), dlvFile, dlvFileName.getText(), false);
					} catch (RenameFileException e1) {
						// All four failure types produce the same error box, naming the file and
						// the exception message.
						JOptionPane.showMessageDialog(RenameDLVFileDialog.this,"Problem occurred on renaming file " + dlvFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(RenameDLVFileDialog.this,"Problem occurred on renaming file " + dlvFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(RenameDLVFileDialog.this,"Problem occurred on renaming file " + dlvFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(RenameDLVFileDialog.this,"Problem occurred on renaming file " + dlvFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					}
					// Runs after success and after a reported failure alike, so the dialog always
					// closes once rename is pressed.
					RenameDLVFileDialog.this.dispose();
				}
			});
			add(renameButton);
			// Enter triggers rename only while the button is enabled.
			RenameDLVFileDialog.this.getRootPane().setDefaultButton(renameButton);

			cancelButton = new JButton(
			      GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager
			      .getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(270, 160);
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					RenameDLVFileDialog.this.dispose();
				}
			});
			add(cancelButton);

			// Must run after renameButton and infoPanel exist, which checkState needs. It sets the
			// initial button state for the prefilled name.
			checkState();
		}

		/**
		 * Returns true and enables rename only when the name passes both checks. Otherwise the
		 * banner shows the matching error and rename stays disabled.
		 */
		private boolean checkState() {
			renameButton.setEnabled(false);
			// Allowed: an ASCII letter followed by letters, digits, '.', '-' or '_'. For example,
			// "data_1.dl" is accepted, while "_data" and an empty field are rejected.
			if (!dlvFileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {
				infoPanel.setError(GuiAbstractManager
				      .getText("REPOSITRY_NAME_ERROR"));
				return false;
			}
			File parentFile = new File(dlvFile.getAbsolutePath()).getParentFile();
			// The new name is resolved next to the current file. If anything already exists there,
			// including the unchanged current name, the rename is refused.
			File testFile = new File(parentFile.getAbsolutePath()+"/"+dlvFileName.getText());
			if (testFile.exists()) {
					infoPanel.setError(GuiAbstractManager
							.getText("EXISTING_FILE_ERROR"));
					return false;
				}
			infoPanel.clearError();
			renameButton.setEnabled(true);
			return true;

		}
	}

}

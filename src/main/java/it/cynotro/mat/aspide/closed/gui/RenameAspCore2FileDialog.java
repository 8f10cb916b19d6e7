/*
 * Modal dialog that renames one AspCore2File. The inner panel holds a name field, rename and
 * cancel buttons, and an info banner that shows validation errors. checkState runs on every key
 * release and enables rename only when the name matches the allowed pattern and no file of that
 * name exists in the same directory. Rename passes the new name to GuiController.renameDLVFile;
 * either button then disposes the dialog.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.AspCore2File;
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
public class RenameAspCore2FileDialog extends JDialog {

	/**
	 * Dialog size in pixels. XFrameSize also sets the info banner's width so it spans the dialog.
	 */
	int XFrameSize = 450;
	int YFrameSize = 230;

	AspCore2File aspFile;

	public RenameAspCore2FileDialog(AspCore2File aspFile) {
		// Modal and owned by the master frame, so the rest of the application is blocked while the
		// dialog is open.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.aspFile = aspFile;
		// initialize ends with setVisible(true), which blocks on this modal dialog. The
		// constructor therefore returns only after the dialog is disposed.
		initialize();
	}

	private void initialize() {
		this.setSize(XFrameSize, YFrameSize);
		this.setTitle(GuiAbstractManager
				.getText("RENAME_ASP_CORE_2_FRAME_TITLE"));
		this.centreFrame();
		RenameRepositoryPanel rnmPanel = new RenameRepositoryPanel();
		// Preselecting the prefilled name means the first keystroke replaces it.
		rnmPanel.aspFileName.selectAll();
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

		JTextField aspFileName;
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
			// Null layout: every child is placed by hand with setSize and setLocation inside the
			// 450x230 dialog.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());

			// JPanel has no setResizable, so this call reaches the enclosing dialog.
			setResizable(false);
			infoPanel = new InfoPanel(
					GuiAbstractManager.getText("RENAME_ASP_CORE_2_TITLE_INFO"),
					GuiAbstractManager.getText("RENAME_ASP_CORE_2_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);

			this.aspFileName = new JTextField();
			aspFileName.setText(aspFile.getFileName());
			aspFileName.setSize(230, 20);
			aspFileName.setLocation(140, 120);
			aspFileName.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
					// Validation runs on key release because by then the keystroke is already in
					// the field's text. On key press the text would still be the old value.
					checkState();
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
			add(aspFileName);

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
						// Every failure is reported in a message box. The dialog is hidden after
						// both success and failure, so the user cannot retry from it. The dialog
						// is then disposed.
						GuiController.getInstance().renameDLVFile(aspFile.getProject(), aspFile, aspFileName.getText(), false);
					} catch (RenameFileException e1) {
						JOptionPane.showMessageDialog(RenameAspCore2FileDialog.this,"Problem occurred on renaming file " + aspFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(RenameAspCore2FileDialog.this,"Problem occurred on renaming file " + aspFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(RenameAspCore2FileDialog.this,"Problem occurred on renaming file " + aspFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(RenameAspCore2FileDialog.this,"Problem occurred on renaming file " + aspFile.getFileName() + " : "+ e1.getMessage(),"Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					}
					RenameAspCore2FileDialog.this.dispose();
				}
			});
			add(renameButton);
			// Enter fires the rename button, but only while checkState has it enabled.
			RenameAspCore2FileDialog.this.getRootPane().setDefaultButton(renameButton);

			cancelButton = new JButton(
					GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager
					.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(270, 160);
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					RenameAspCore2FileDialog.this.dispose();
				}
			});
			add(cancelButton);

			// This must come last because checkState uses renameButton and infoPanel. It sets the
			// button state for the prefilled name before any typing.
			checkState();
		}

		/**
		 * Disables rename first and turns it on again only when both checks pass. Any failure
		 * shows its message in the banner and returns false.
		 */
		private boolean checkState() {
			renameButton.setEnabled(false);
			// The name must start with an ASCII letter and contain only letters, digits, '.', '-'
			// and '_'. For example, "prog.asp" passes, while "1prog", "my prog" and the empty
			// string fail.
			if (!aspFileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {
				infoPanel.setError(GuiAbstractManager
						.getText("ASP_CORE_2_NAME_ERROR"));
				return false;
			}
			File parentFile = new File(aspFile.getAbsolutePath()).getParentFile();
			// The candidate path is built in the current file's parent directory. An existing
			// entry there, including the file's own current name, blocks the rename.
			File testFile = new File(parentFile.getAbsolutePath()+"/"+aspFileName.getText());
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

/*
 * Shows a modal dialog for renaming one test file, pre-filled with its current name and centred on
 * the application's main frame. The constructor builds the content panel and then shows the
 * dialog, so the call does not return until a button hides it. After every key release the inner
 * panel checks the typed name again. It enables the rename button only for a well-formed name that
 * does not already exist next to the file, and it passes the rename to the shared GuiController.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.TestFile;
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

/**
 * Allows the user to configure the rename of an existing test file
 */
public class RenameTestFileDialog extends JDialog {
	/**
	 * Dialog width and height in pixels; the width is also used for the info panel so that it
	 * spans the whole dialog.
	 */
	int XFrameSize = 450;
	int YFrameSize = 230;
	
	/**
	 * File being renamed; the dialog reads its current name, its location on disk and its project.
	 */
	TestFile testFile;

	public RenameTestFileDialog(TestFile testFile) {
		// The true argument makes the dialog modal over the master frame.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.testFile = testFile;
		initialize();
	}

	private void initialize()  {
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("RENAME_TEST_FILE_FRAME_TITLE"));
		centreFrame();
		RenameTestFilePanel rnmPanel = new RenameTestFilePanel();
		// Selecting the whole pre-filled name lets the first keystroke replace it.
		rnmPanel.testFileName.selectAll();
		setContentPane(rnmPanel);
		// Because the dialog is modal, this call blocks until a button handler calls
		// setVisible(false), so it has to come last.
		setVisible(true);
		
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
		
	}
	
	/**
	 * Content panel with absolute positions; it reads the enclosing dialog's testFile and frame
	 * width.
	 */
	class RenameTestFilePanel extends JPanel {

		JTextField testFileName;
		JButton renameButton;
		JButton cancelButton;
		ButtonGroup buttonGroup;
		
		JLabel name;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;
		
		public RenameTestFilePanel() {
			initialize();
		}
		
		private void initialize() {
			
			// With a null layout every component needs an explicit size and location: the info
			// panel takes the top 100 px, the name row sits at y=120 and the buttons span y=160 to
			// 190 inside the 230 px dialog.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			
			// JPanel has no setResizable, so this call goes to the enclosing dialog.
			setResizable(false);
			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("RENAME_TEST_FILE_TITLE_INFO"), GuiAbstractManager.getText("RENAME_TEST_FILE_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			add(infoPanel);
			
			testFileName = new JTextField();
			testFileName.setText(testFile.getFileName());
			
			testFileName.setSize(230, 20);
			testFileName.setLocation(140, 120);
			// The check runs on key release, when the typed character is already in the field's
			// text.
			testFileName.addKeyListener(new KeyListener() {
				
				public void keyPressed(KeyEvent e) {}
				
				public void keyReleased(KeyEvent e) {
					checkState();
					
				}
				
				public void keyTyped(KeyEvent e) {}
			});;
			add(testFileName);
			
			name = new JLabel(GuiAbstractManager.getText("TEST_FILE_URI_LABEL"));
			name.setLocation(20, 120);
			name.setSize(100,20);
			add(name);
			
			renameButton = new JButton(GuiAbstractManager.getText("RENAME_COMMAND"));
			renameButton.setSize(100, 30);
			renameButton.setLocation(80, 160);
			renameButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			renameButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// Each exception type only shows an error box with the old file name and the
					// exception message; the dialog is hidden afterwards in every case.
					try {
						GuiController.getInstance().renameTestFile(testFile.getProject(), testFile, testFileName.getText(), false);
					} catch (RenameFileException e1) {
						JOptionPane.showMessageDialog(RenameTestFilePanel.this, "Problem occurred on renaming file " + testFile.getFileName() + " : " + e1.getMessage(), "Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(RenameTestFilePanel.this, "Problem occurred on renaming file " + testFile.getFileName() + " : " + e1.getMessage(), "Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (JDOMException e1) {
						JOptionPane.showMessageDialog(RenameTestFilePanel.this, "Problem occurred on renaming file " + testFile.getFileName() + " : " + e1.getMessage(), "Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(RenameTestFilePanel.this, "Problem occurred on renaming file " + testFile.getFileName() + " : " + e1.getMessage(), "Renaming Problem occurred", JOptionPane.ERROR_MESSAGE);
					}
					RenameTestFileDialog.this.setVisible(false);
					
				}
			});
			add(renameButton);
			// Enter triggers the rename button, but only while checkState has left it enabled.
			RenameTestFileDialog.this.getRootPane().setDefaultButton(renameButton);
			
			
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(270, 160);
			cancelButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					RenameTestFileDialog.this.setVisible(false);
					
				}
			});
			add(cancelButton);
			
			// Runs once for the pre-filled name; if that name matches an entry already in the
			// file's folder, the existence check fails and the button starts disabled.
			checkState();
			
		}
			
		private boolean checkState() {
			// Disabling first means every early return leaves the button off.
			renameButton.setEnabled(false);

			// The name must start with an ASCII letter, followed only by letters, digits, dots,
			// hyphens or underscores: "suite_1.txt" passes, while "1suite", "my file" and the
			// empty string fail.
			if (!testFileName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|\\.|-|_)*")) {
				infoPanel.setError(GuiAbstractManager.getText("FILE_NAME_ERROR"));
				return false;
			}

			File parentFile = new File(testFile.getAbsolutePath()).getParentFile();
			// The candidate path is the current file's folder plus "/" plus the typed name; any
			// existing entry there, including the file itself when the name is unchanged, blocks
			// the rename.
			if ((new File(parentFile.getAbsolutePath() + "/" + testFileName.getText())).exists()) {
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_FILE_ERROR"));
				return false;
			} 

			infoPanel.clearError();
			renameButton.setEnabled(true);
			return true;
		}
		}
	}

/*
 * Lets the user pick or type a workspace folder, then opens it and starts the main GUI. The frame
 * centres itself and holds a null-layout panel with an editable combo of recent workspaces, a
 * Browse button, and OK and Cancel buttons. OK normalises the path and hides the main window. It
 * then runs workspace initialisation, retrying when a project version problem is confirmed, and
 * finally hides this frame and calls startGUI. Cancel and window closing exit the application when
 * there is no master frame, and otherwise only hide this frame.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class SelectWorkspaceFrame extends JFrame {
	/** size of the window being created */
	int XFrameSize = 700, YFrameSize = 250;
	/** choose the new workspace folder */
	JFileChooser workspaceChooser;
	
	
	public SelectWorkspaceFrame() {
		super(GuiAbstractManager.getText("WORKSPACE_FRAME_TITLE"));
		initialize();
	}
	
	
	/**
	 * this method initializes the frame, sets all properties and adds
	 * components and listeners
	 */
	private void initialize() {
		setSize(XFrameSize, YFrameSize); 
		centreFrame(); 
		setContentPane(new SelectWorkspacePanel(this));
		
		setVisible(true);
		setResizable(false);

		// With no master frame, open tabs are closed and the JVM exits; otherwise the frame is
		// only hidden.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				if (GuiAbstractManager.getInstance().getMasterFrame() == null) {
					GuiAbstractManager.getInstance().closeAllTab();
					System.exit(0);
				} else {
					setVisible(false);
				}
			}
		});

		setIconImage(GuiAbstractManager.getIcon("LOGO_SMALL").getImage());

		addCancelAction();
	}

	/**
	 * Escape, bound whenever focus is inside the frame, hides and disposes the frame; unlike
	 * Cancel, it never exits the application.
	 */
	private void addCancelAction() {
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");

		getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
	}

	/**
	 * it centres the frame in the screen
	 */
	private void centreFrame() {
		// Sets the frame location to the centre of the screen
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen the corner of the 700x250 frame lands at (610, 415).
		setLocation((dimension.width - XFrameSize) / 2,
				(dimension.height - YFrameSize) / 2);
	}

	
	
	
	
	public class SelectWorkspacePanel extends JPanel {
		JComboBox workspacePathSelectorCB;
		JButton cancelB, okB, browseB;
		JLabel workspaceLabel;
		SelectWorkspaceFrame selectWorkspaceFrame;
		InfoPanel infoPanel;

		public SelectWorkspacePanel(SelectWorkspaceFrame selectWorkspaceFrame) {
			this.selectWorkspaceFrame = selectWorkspaceFrame;
			// With no layout manager, each child needs an explicit size and location; infoPanel
			// gets no location and so sits at (0, 0).
			setLayout(null);
			// The combo starts with the recent workspaces and is editable, so a typed path is
			// accepted as well.
			workspacePathSelectorCB = new JComboBox(getLastWorkspace().toArray());
			workspacePathSelectorCB.setSize(400, 25);
			workspacePathSelectorCB.setLocation(100, 110);
			workspacePathSelectorCB.setEditable(true);
			add(workspacePathSelectorCB);

			browseB = new JButton(GuiAbstractManager.getText("BROWSE_BUTTON"));
			browseB.setSize(100, 25);
			browseB.setLocation(520, 110);
			browseB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A new chooser, limited to folders, is built on each click. An approved
					// folder is added to the combo and selected, so OK will use it.
					workspaceChooser = new JFileChooser();
					workspaceChooser
							.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int response = workspaceChooser
							.showOpenDialog(SelectWorkspaceFrame.this);
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = workspaceChooser.getSelectedFile()
								.getAbsolutePath();
						workspacePathSelectorCB.addItem(newPath);
						workspacePathSelectorCB.setSelectedItem(newPath);
					}
				}
			});
			add(browseB);

			cancelB = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelB.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelB.setSize(100, 25);
			cancelB.setLocation(420, 170);
			cancelB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (GuiAbstractManager.getInstance().getMasterFrame() == null) {
						System.exit(0);
					} else {
						SelectWorkspaceFrame.this.setVisible(false);
					}
				}
			});
			add(cancelB);

			okB = new JButton(GuiAbstractManager.getText("OK_BUTTON"));
			okB.setSize(100, 25);
			okB.setLocation(530, 170);
			okB.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			okB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// In an editable combo the value is either the typed text or a listed entry;
					// if it is null, OK does nothing.
					String workspacePath = (String) workspacePathSelectorCB
							.getSelectedItem();
					if (workspacePath == null) {
						return;
					}

					// The regex matches a single backslash, so C:\work\ws becomes C:/work/ws.
					workspacePath = workspacePath.replaceAll("\\\\", "/");

					if ((!GuiAbstractManager.isInitialized())
							|| GuiAbstractManager.getInstance().getWindowFrame() == null) {
						// nothing to do
					} else {
						GuiAbstractManager.getInstance().getWindowFrame()
								.setVisible(false);
					}
					// redo starts as true so that initialisation runs at least once, and each pass
					// clears it. Only a confirmed version prompt sets it again, along with
					// updateProjectConfigurationVersion, which is then passed to the next call.
					boolean redo = true;
					boolean updateProjectConfigurationVersion = false;

					while (redo) {
						redo = false;
						try {
							WorkspaceInterface.getWorkspace()
									.inizializeWorkspace(workspacePath,
											updateProjectConfigurationVersion);
						} catch (ProjectFileConfigurationException projectException) {
							// A version problem whose message matches neither string ends the loop
							// without any dialog.
							if (projectException.isVersionProblem()) {
								if (projectException.getMessage().equals(
										"ObsoleteProject")) {
									// This prompt offers OK and Cancel. JOptionPane gives
									// OK_OPTION the same value as YES_OPTION, so OK retries, while
									// Cancel or closing the prompt exits.
									int reply = JOptionPane
											.showConfirmDialog(
													GuiAbstractManager
															.getInstance()
															.getMasterFrame(),
													GuiAbstractManager
															.getText("CONFIRM_ABORTING_UPDATE_PROJECTS_VERSIONS"),
													"Project Configuration",
													JOptionPane.OK_CANCEL_OPTION);
									if (reply == JOptionPane.YES_OPTION) {
										redo = true;
										updateProjectConfigurationVersion = true;
										continue;
									} else {
										System.exit(0);
									}
								} else if (projectException.getMessage()
										.equals("OlderApp")) {
									int reply = JOptionPane
											.showConfirmDialog(
													GuiAbstractManager
															.getInstance()
															.getMasterFrame(),
													GuiAbstractManager
															.getText("CONFIRM_ABORTING_OLDER_APP_VERSION_FOR_PROJECTS"),
													"Project Configuration",
													JOptionPane.YES_NO_OPTION);
									// Yes retries with the flag set; No or closing the prompt
									// exits the JVM.
									if (reply == JOptionPane.YES_OPTION) {
										redo = true;
										updateProjectConfigurationVersion = true;
										continue;
									} else {
										System.exit(0);
									}
								}

							} else {
								JOptionPane
										.showMessageDialog(
												GuiAbstractManager
														.getInstance()
														.getMasterFrame(),
												"The configuration file of the Project is corrupted",
												"Configuration File Error",
												JOptionPane.ERROR_MESSAGE);
								// A non-version project error is reported and traced, and since
								// redo stays false the loop ends.
								projectException.printStackTrace();
							}

						} catch (WorkspaceConfigurationFileException workspaceException) {
							JOptionPane
									.showMessageDialog(
											GuiAbstractManager.getInstance()
													.getMasterFrame(),
											"The configuration file of the Workspace is corrupted",
											"Configuration File Error",
											JOptionPane.ERROR_MESSAGE);
							workspaceException.printStackTrace();
						} catch (CreationFolderException folderException) {
							JOptionPane.showMessageDialog(GuiAbstractManager
									.getInstance().getMasterFrame(),
									"Problems to create the folder",
									"Creation Folder Error",
									JOptionPane.ERROR_MESSAGE);
							folderException.printStackTrace();
							// No workspace was opened: the frame stays for another path.
							return;
						}
					}

					// Reached after success and also after the other reported errors, so startGUI
					// runs in those cases.
					SelectWorkspaceFrame.this.setVisible(false);
					GuiAbstractManager.getInstance().startGUI();
				}
			});
			add(okB);
			

			// OK becomes the default button, so Enter can open the workspace without a click.
			selectWorkspaceFrame.getRootPane().setDefaultButton(okB);

			workspaceLabel = new JLabel(
					GuiAbstractManager.getText("WORKSPACE_LABEL"));
			workspaceLabel.setLocation(20, 110);
			workspaceLabel.setSize(100, 20);
			add(workspaceLabel);

			infoPanel = new InfoPanel(
					GuiAbstractManager.getText("SELECT_WORKSPACE_TITLE_INFO"),
					GuiAbstractManager.getText("SELECT_WORKSPACE_INFO"));
			// Three pixels narrower than the frame (697 by default), placed in the band above the
			// controls, which start at y 110.
			infoPanel.setSize(XFrameSize - 3, 80);
			add(infoPanel);
		}
	}

	/**
	 * @return list of last used workspaces
	 */
	public List<String> getLastWorkspace() {
		// Reads the recent workspaces from the shared settings. The panel constructor calls this,
		// so the manager instance and its settings must exist before the frame is built.
		return GuiAbstractManager.getInstance().getSetting()
				.getRecentWorkspace();
	}
	
	
	
}

/*
 * Modal dialog that lists the releases given to its constructor by version, shows the description
 * of the selected one, and starts installing it. Install follows one of two paths depending on
 * InstallationManager.IS_OPEN_FROM_ASPIDE. When it is set, the user is asked to let the
 * application close, CAN_CLOSE_ASPIDE is set, and both this dialog and the main installation
 * dialog are closed. Otherwise SvnManager connects, the user confirms, and an SvnProgressDialog
 * opens for the release with the SWITCH_TO_TAG action. Connection errors are reported in a message
 * dialog.
 */
package it.cynotro.mat.installer;

import it.cynotro.mat.installer.svn.SvnManager;
import it.cynotro.mat.installer.svn.SvnProgressDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.tmatesoft.svn.core.SVNException;

public class PreviousVersionsDialog extends JDialog {
	static int XFrameSize = 550;
	static int YFrameSize = 450;

	PreviousVersionsPanel previousVersionsPanel;
	/**
	 * Releases shown in the list; the model reads this list directly on every call, so it is used
	 * exactly as passed in.
	 */
	List<Release> previousReleases;

	public PreviousVersionsDialog(List<Release> previousReleases) {
		super(InstallationManager.getMainInstallationDialog(), true);
		this.previousReleases = previousReleases;
		initialize();
	}

	private void initialize() {
		setTitle(InstallationManager.APP_NAME + " Previous Versions");
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		previousVersionsPanel = new PreviousVersionsPanel();
		addEvents();
		// Selecting after addEvents makes the selection listener show the first release's
		// description; with no releases JList ignores index 0 and the text stays empty.
		previousVersionsPanel.middlePanel.lstVersions.setSelectedIndex(0);
		setContentPane(previousVersionsPanel);
	}

	private void centreFrame() {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension.width - XFrameSize) / 2, (dimension.height - YFrameSize) / 2);
	}

	private class PreviousVersionsPanel extends JPanel {
		InfoPanel infoPanel;
		MiddlePanel middlePanel;

		JButton butCancel;
		JButton butInstall;

		public PreviousVersionsPanel() {
			initialize();
		}

		private void initialize() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			{
				JPanel topPanel = new JPanel();
				topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
				topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				topPanel.setMinimumSize(new Dimension(PreviousVersionsDialog.XFrameSize, 300));
				infoPanel = new InfoPanel(InstallationManager.APP_NAME + " presious versions", "Select a previous release that you want to install and click to 'Install'.");
				infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				infoPanel.setMaximumSize(new Dimension(PreviousVersionsDialog.XFrameSize, 100));
				topPanel.setPreferredSize(new Dimension(PreviousVersionsDialog.XFrameSize, 100));
				topPanel.add(infoPanel);
				add(topPanel);
			}
			{
				middlePanel = new MiddlePanel();
				middlePanel.setAlignmentX(LEFT_ALIGNMENT);
				middlePanel.setPreferredSize(new Dimension(PreviousVersionsDialog.XFrameSize, infoPanel.getHeight()));
				add(middlePanel);
			}
			{
				butInstall = new JButton("Install");
				butCancel = new JButton("Cancel");
				JPanel pnlButtons = new JPanel();
				pnlButtons.setMaximumSize(new Dimension(PreviousVersionsDialog.XFrameSize, butInstall.getHeight()));
				pnlButtons.setAlignmentX(LEFT_ALIGNMENT);
				pnlButtons.add(butCancel);
				pnlButtons.add(butInstall);
				add(pnlButtons);
			}
		}
	}

	private class MiddlePanel extends JPanel {
		JList lstVersions;
		JTextArea txtReleaseContent;

		public MiddlePanel() {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			{
				lstVersions = new JList(new ListVersionsModel());
				// Rows show only the version, while the description appears in the text area.
				lstVersions.setCellRenderer(new ListLicenceRenderer());
				lstVersions.setPreferredSize(new Dimension(200, 20));
				JScrollPane scrVersions = new JScrollPane(lstVersions);
				add(scrVersions);
			}
			{
				txtReleaseContent = new JTextArea(20, 40);
				txtReleaseContent.setEditable(false);
				add(new JScrollPane(txtReleaseContent));
			}
		}
	}

	private void addEvents() {
		previousVersionsPanel.middlePanel.lstVersions.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Release release = (Release) previousVersionsPanel.middlePanel.lstVersions.getSelectedValue();
				// A cleared selection empties the description text.
				previousVersionsPanel.middlePanel.txtReleaseContent.setText(release == null ? "" : release.getDescription());
			}
		});
		previousVersionsPanel.butInstall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Release release = (Release) previousVersionsPanel.middlePanel.lstVersions.getSelectedValue();
				// Install does nothing when no release is selected.
				if (release != null) {
					// On this path nothing is installed from here: after a Yes, CAN_CLOSE_ASPIDE
					// is set and this dialog and the main installation dialog are hidden and
					// disposed. A No leaves everything open.
					if (InstallationManager.IS_OPEN_FROM_ASPIDE) {
						int reply = JOptionPane.showConfirmDialog(PreviousVersionsDialog.this, "To start the installation/update process, "
								+ InstallationManager.APP_NAME + " must be closed.\nDo you want to close " + InstallationManager.APP_NAME + " and start the process?",
								"Install/Update " + InstallationManager.APP_NAME, JOptionPane.YES_NO_OPTION);
						if (reply == JOptionPane.YES_OPTION) {
							PreviousVersionsDialog.this.setVisible(false);
							PreviousVersionsDialog.this.dispose();
							InstallationManager.CAN_CLOSE_ASPIDE = true;
							InstallationManager.getMainInstallationDialog().setVisible(false);
							InstallationManager.getMainInstallationDialog().dispose();
						}
					} else {
						try {
							// Connecting before asking means a connection failure is reported
							// before the user is asked to confirm.
							SvnManager.getInstance().connect();
							int reply = JOptionPane.showConfirmDialog(PreviousVersionsDialog.this, "Are you sure you want to remove the current release of " + InstallationManager.APP_NAME
									+ " and install the selected release?", "Confirm installation", JOptionPane.YES_NO_OPTION);
							if (reply == JOptionPane.YES_OPTION) {
								// This dialog is only hidden, not disposed, before the modal
								// SvnProgressDialog runs with the selected release.
								setVisible(false);
								SvnProgressDialog dialog = new SvnProgressDialog(release, SvnProgressDialog.SVNAction.SWITCH_TO_TAG);
								dialog.setVisible(true);
							}
						} catch (SVNException ex) {
							// Messages containing E175002 get the host-unreachable error; any
							// other failure shows its message over the main installation dialog.
							if (ex.getMessage().contains("E175002"))
								Utils.showHostUnreachableError(false);
							else
								JOptionPane.showMessageDialog(InstallationManager.getMainInstallationDialog(), "Error occurred:\n" + ex.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		previousVersionsPanel.butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel closes the dialog without touching the releases or the repository.
				setVisible(false);
				dispose();
			}
		});
	}

	/**
	 * List model that stores nothing itself; its size and rows come straight from
	 * previousReleases.
	 */
	private class ListVersionsModel extends DefaultComboBoxModel {
		public int getSize() {
			return previousReleases.size();
		}

		public Object getElementAt(int index) {
			return previousReleases.get(index);
		}
	}

	/**
	 * Casts each row value to Release and shows only its version string, reusing the default
	 * renderer's label with its selection colours.
	 */
	private class ListLicenceRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Release release = (Release) value;
			setText(release.getVersion());
			return this;
		}
	}
}

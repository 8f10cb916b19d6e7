/*
 * Modal Swing dialog that lists the licence files LicenceManager still holds as pending, shows the
 * text of the selected file, and lets the user tick each one by click, by space bar, or all at
 * once with a checkbox. The ticks live in checkedLicences: the listeners change it and the list
 * renderer reads it on every repaint. OK passes the ticked files to LicenceManager.acceptLicences
 * only when their count matches the pending count. Cancel and the window's close button both ask
 * for confirmation before closing. LicenceManager's pending list must be initialized before the
 * dialog is built, because the list model reads it directly.
 */
package it.cynotro.mat.installer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LicenceDialog extends JDialog {
	/**
	 * Dialog width and height in pixels; centreFrame and the sizes of the top and button panels
	 * use the same values, so changing them here keeps all three in step.
	 */
	static int XFrameSize = 650;
	static int YFrameSize = 750;

	LicencePanel licencePanel;
	/**
	 * Licence files the user has ticked, held as File objects taken from LicenceManager's pending
	 * list and matched with equals; it is the only record of the ticks, read by the renderer and
	 * changed by the listeners.
	 */
	List<File> checkedLicences = new ArrayList<File>();

	public LicenceDialog() {
		super(InstallationManager.getMainInstallationDialog(), true);
		// The close button does nothing by itself; the windowClosing listener added in addEvents
		// sends it to cancelAccept so the user has to confirm.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		initialize();
	}

	private void initialize() {
		setTitle("Licences");
		setSize(XFrameSize, YFrameSize);
		centreFrame();
		licencePanel = new LicencePanel();
		// Listeners are attached before the first row is selected, so the selection listener fires
		// and loads that licence's text; on an empty list JList ignores index 0 and nothing is
		// selected.
		addEvents();
		licencePanel.middlePanel.lstLicences.setSelectedIndex(0);
		setContentPane(licencePanel);
	}

	private void centreFrame() {
		// Centres the dialog on the screen, e.g. a 1920x1080 screen gives x = (1920 - 650) / 2 =
		// 635 and y = (1080 - 750) / 2 = 165.
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension.width - XFrameSize) / 2, (dimension.height - YFrameSize) / 2);
	}

	private class LicencePanel extends JPanel {
		InfoPanel infoPanel;
		MiddlePanel middlePanel;
		JCheckBox chkAcceptAll;

		JButton butCancel;
		JButton butOk;

		public LicencePanel() {
			initialize();
		}

		private void initialize() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			{
				JPanel topPanel = new JPanel();
				topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
				topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				topPanel.setMinimumSize(new Dimension(LicenceDialog.XFrameSize, 300));
				infoPanel = new InfoPanel("Accept Licences", "Please accept the following licence to continue.");
				infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				infoPanel.setMaximumSize(new Dimension(LicenceDialog.XFrameSize, 100));
				topPanel.setPreferredSize(new Dimension(LicenceDialog.XFrameSize, 100));
				topPanel.add(infoPanel);
				add(topPanel);
			}
			{
				middlePanel = new MiddlePanel();
				middlePanel.setAlignmentX(LEFT_ALIGNMENT);
				add(middlePanel);
			}
			{
				chkAcceptAll = new JCheckBox("Accept all licences");
				chkAcceptAll.setAlignmentX(LEFT_ALIGNMENT);
				add(chkAcceptAll);
			}
			{
				butOk = new JButton("OK");
				butCancel = new JButton("Cancel");
				JPanel pnlButtons = new JPanel();
				pnlButtons.setMaximumSize(new Dimension(LicenceDialog.XFrameSize, butOk.getHeight()));
				pnlButtons.setAlignmentX(LEFT_ALIGNMENT);
				pnlButtons.add(butCancel);
				pnlButtons.add(butOk);
				add(pnlButtons);
			}
		}
	}

	private class MiddlePanel extends JPanel {
		JList lstLicences;
		JTextArea txtLicenceContent;

		public MiddlePanel() {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			{
				// The model keeps no copy of the licences, so the list shows the manager's pending
				// list as it is at each repaint.
				lstLicences = new JList(new LicenceDialog.ListLicenceModel());
				lstLicences.setCellRenderer(new ListLicenceRenderer());
				lstLicences.setPreferredSize(new Dimension(200, 20));
				JScrollPane scrLicences = new JScrollPane(lstLicences);
				add(scrLicences);
			}
			{
				txtLicenceContent = new JTextArea(20, 40);
				txtLicenceContent.setEditable(false);
				add(new JScrollPane(txtLicenceContent));
			}
		}
	}

	private void addEvents() {
		// A click toggles the selected licence in checkedLicences, then repaints so the renderer
		// redraws its tick.
		licencePanel.middlePanel.lstLicences.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int index = licencePanel.middlePanel.lstLicences.getSelectedIndex();
				File selLicence = (File) licencePanel.middlePanel.lstLicences.getModel().getElementAt(index);
				if (checkedLicences.contains(selLicence))
					checkedLicences.remove(selLicence);
				else
					checkedLicences.add(selLicence);
				licencePanel.middlePanel.lstLicences.repaint();
			}
		});
		licencePanel.middlePanel.lstLicences.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Space toggles the selected licence the same way a click does; other keys are
				// left to the list's own handling.
				if (e.getKeyChar() == ' ') {
					int index = licencePanel.middlePanel.lstLicences.getSelectedIndex();
					File selLicence = (File) licencePanel.middlePanel.lstLicences.getModel().getElementAt(index);
					if (checkedLicences.contains(selLicence))
						checkedLicences.remove(selLicence);
					else
						checkedLicences.add(selLicence);
					licencePanel.middlePanel.lstLicences.repaint();
				}
			}
		});
		licencePanel.middlePanel.lstLicences.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Each selection change reloads the chosen file into the text area; a null value,
				// when the selection is cleared, leaves the previous text.
				File licence = (File) licencePanel.middlePanel.lstLicences.getSelectedValue();
				if (licence != null) {
					try {
						int ci;
						FileInputStream fileStream = new FileInputStream(licence);
						StringBuffer fileContent = new StringBuffer();
						// Each byte read becomes one char, so the text is shown without any
						// charset decoding.
						while ((ci = fileStream.read()) != -1) {
							char c = (char) ci;
							fileContent.append(c);
						}
						licencePanel.middlePanel.txtLicenceContent.setText(fileContent.toString());
					} catch (FileNotFoundException ex) {
						// On either error a message is shown and the text area keeps what it
						// showed before.
						JOptionPane.showMessageDialog(LicenceDialog.this, "The Licence was not found.", "Licence not found", JOptionPane.ERROR_MESSAGE);
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(LicenceDialog.this, "Problem on reading the licence:\n" + ex.getMessage(), "Licence problem", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		licencePanel.chkAcceptAll.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only ticking the box has an effect: it replaces the ticks with every pending
				// licence. Unticking leaves the current ticks as they are.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					checkedLicences.clear();
					checkedLicences.addAll(LicenceManager.getInstance().getLicencesToAccept());
					licencePanel.middlePanel.lstLicences.repaint();
				}
			}
		});
		licencePanel.butOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the counts are compared: with 3 pending licences, OK goes ahead once 3
				// entries are ticked. A lower count shows a warning and keeps the dialog open.
				if (checkedLicences.size() != LicenceManager.getInstance().getLicencesToAccept().size()) {
					JOptionPane.showMessageDialog(LicenceDialog.this, "Please accept all licences to continue.", "Licences", JOptionPane.WARNING_MESSAGE);
				} else {
					try {
						// The manager records the ticked licences and removes them from its
						// pending list. The dialog closes only if that write succeeds; otherwise
						// the error is shown and the ticks are kept.
						LicenceManager.getInstance().acceptLicences(checkedLicences);
						setVisible(false);
						dispose();
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(LicenceDialog.this, "Problems on saving the accepted licence.\nCheck whether you have writing permission in the installation folder.", "Licences", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		licencePanel.butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAccept();
			}
		});
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelAccept();
			}
		});
	}

	private void cancelAccept() {
		// Yes hides and disposes the dialog without recording anything in LicenceManager; No
		// returns to the dialog unchanged.
		int reply = JOptionPane.showConfirmDialog(this, "Are you sure you want to exit without accept the licences?", "Licences not accepted", JOptionPane.YES_NO_OPTION);
		if (reply == JOptionPane.YES_OPTION) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * List model that stores nothing itself: its size and elements are read from LicenceManager's
	 * pending list on every call.
	 */
	private class ListLicenceModel extends DefaultComboBoxModel {
		public int getSize() {
			return LicenceManager.getInstance().getLicencesToAccept().size();
		}

		public Object getElementAt(int index) {
			return LicenceManager.getInstance().getLicencesToAccept().get(index);
		}
	}

	/**
	 * One JCheckBox is reused for every row. Each call resets its label, background and tick from
	 * that row's File, so no row keeps another row's state.
	 */
	private class ListLicenceRenderer extends DefaultListCellRenderer {
		JCheckBox chkLicence;

		public ListLicenceRenderer() {
			chkLicence = new JCheckBox();
			chkLicence.setBackground(Color.WHITE);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			File licence = (File) value;
			chkLicence.setText(licence.getName());
			if (isSelected) {
				// The selected row takes the list's selection colour and every other row is white,
				// because the shared checkbox would otherwise keep the last colour set.
				chkLicence.setBackground(list.getSelectionBackground());
			} else {
				chkLicence.setBackground(Color.WHITE);
			}
			if (checkedLicences.contains(licence))
				chkLicence.setSelected(true);
			else
				chkLicence.setSelected(false);
			return chkLicence;
		}
	}
}

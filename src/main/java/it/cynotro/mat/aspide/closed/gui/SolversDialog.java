/*
 * Shows a modal dialog where the user configures solver executables through a
 * SolversPreferencesPanel, then either saves or skips. Save stores the solvers, marks solvers as
 * set depending on the first solver's location and the checkbox, and writes the settings; skip
 * writes the flag only when the checkbox is ticked. Each path that finishes hides the dialog,
 * which releases the constructor blocked in setVisible(true).
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SolversDialog extends JDialog {

	int XFrameSize = 700;
	int YFrameSize = 580;

	/**
	 * Does not return until the dialog is hidden, because initialize makes it modal before showing
	 * it.
	 */
	public SolversDialog() {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		initialize();
	}

	private void initialize() {
		// Closing with the window control disposes the dialog without touching the settings.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(XFrameSize, YFrameSize);
		setTitle(GuiAbstractManager.getText("INIT_SOLVERS_TITLE"));
		centreFrame();
		setContentPane(new SolversPanel());
		setModal(true);
		setVisible(true);
	}

	/**
	 * Used to centre the dialog on the master frame
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	class SolversPanel extends JPanel {

		JButton saveButton;

		JButton skipButton;

		InfoPanel infoPanel;

		SolversPreferencesPanel pnlSolvers;

		JCheckBox chkDontAskAgain;

		public SolversPanel() {
			initialize();
		}

		private void initialize() {
			// Vertical stack; every child uses LEFT_ALIGNMENT so BoxLayout keeps them flush left
			// rather than mixing alignments.
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			infoPanel = new InfoPanel(GuiAbstractManager.getText("INIT_SOLVERS_TITLE"), GuiAbstractManager.getText("INIT_SOLVERS_INFO"));
			infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, 100));
			infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(infoPanel);

			pnlSolvers = new SolversPreferencesPanel(SolversDialog.this, true);
			pnlSolvers.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(pnlSolvers);

			chkDontAskAgain = new JCheckBox(GuiAbstractManager.getText("ASK_AGAIN_INSTALLATION"));
			chkDontAskAgain.setAlignmentX(Component.LEFT_ALIGNMENT);
			chkDontAskAgain.setOpaque(true);
			add(chkDontAskAgain);

			JPanel pnlButtons = new JPanel();
			pnlButtons.setAlignmentX(Component.LEFT_ALIGNMENT);

			saveButton = new JButton(GuiAbstractManager.getText("SAVE_COMMAND"));
			saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
			saveButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Runs before the check below, which reads the solver list from the
					// preferences settings.
					pnlSolvers.saveSolvers();

					// Check whether the first solver has a location set
					GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getSetting();
					PreferencesSettings prefSetting = setting.getPreferencesSettings();

					// A blank or whitespace-only first location, e.g. "  " trimmed to "", leaves
					// the flag to the checkbox; any non-blank location sets it to true regardless
					// of the checkbox.
					if (prefSetting.getExecutablesSolvers().get(0).getLocation().trim().equals("")) {
						GuiAbstractManager.getInstance().getSetting().setSolversSet(chkDontAskAgain.isSelected());
					} else
						GuiAbstractManager.getInstance().getSetting().setSolversSet(true);

					try {
						GuiAbstractManager.getInstance().getSetting().saveSettings();
					} catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(SolversDialog.this, e1.toString(), SolversDialog.this.getTitle(), JOptionPane.ERROR_MESSAGE);
						// On a save failure the error is shown and the dialog stays open, so the
						// user can retry or skip.
						return;
					}
					SolversDialog.this.setVisible(false);
				}
			});
			pnlButtons.add(saveButton);
			SolversDialog.this.getRootPane().setDefaultButton(saveButton);

			skipButton = new JButton(GuiAbstractManager.getText("SKIP_INSTALLATION"));
			skipButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			skipButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Unticked, skip only hides the dialog and changes no setting; ticked, it sets
					// the flag and saves just the preferences settings, where a failure is only
					// printed and the dialog still closes.
					if (chkDontAskAgain.isSelected()) {
						GuiAbstractManager.getInstance().getSetting().setSolversSet(true);
						try {
							GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					SolversDialog.this.setVisible(false);
				}
			});
			pnlButtons.add(skipButton);

			add(pnlButtons);

			checkState();
		}

		/**
		 * Always returns true and changes nothing.
		 */
		private boolean checkState() {
			return true;
		}
	}
}

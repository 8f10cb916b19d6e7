/*
 * Builds a help viewer with a gray-bordered column of five clickable HTML labels on the west and a
 * content area in the center that shows one HTML page from the "manual" folder under the working
 * directory. Each label turns light blue on hover and, on mouse release, passes its page's file
 * URL to loadPage and then resets its own background. loadPage swaps the content area's children
 * for a new read-only JEditorPane inside a scroll pane, so only one page is visible at a time. The
 * constructor loads the overview page last, once both panels exist.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ManualPanel extends JPanel {

	JPanel leftPanel;
	JPanel contentPanel;
	/**
	 * Shared resting color for the column and every label, so a label reset to it blends back into
	 * the column after a hover.
	 */
	Color leftPanelColor = new Color(230, 230, 230);
	JLabel overview;
	JLabel textEditor;
	JLabel userInterface;
	JLabel visualEditor;
	JLabel runConfiguration;
	JEditorPane ep;

	public ManualPanel() {
		initialize();
	}

	private void initialize() {

		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(400, 500));

		// inizializzo il pannello a sinistra, quello coi collegamenti
		leftPanel = new JPanel();
		leftPanel.setBackground(leftPanelColor);
		leftPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 3));
		leftPanel.setLayout(new FlexGridLayout(15, 1));

		// aggiungo le voci dei vari sotto capitoli del manuale.
		overview = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">"
				+ "Overview</FONT></HTML>", SwingConstants.LEFT);
		// A JLabel paints its background only when opaque, so without this the hover color would
		// never show.
		overview.setOpaque(true);
		overview.setCursor(new Cursor(Cursor.HAND_CURSOR));
		overview.setBackground(leftPanelColor);
		// Only enter, exit and release do anything here, and the same pattern repeats for every
		// entry: enter highlights, exit restores, release navigates.
		overview.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				overview.setBackground(new Color(211, 226, 231));

			}

			@Override
			public void mouseExited(MouseEvent e) {
				overview.setBackground(leftPanelColor);
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				String path = System.getProperty("user.dir") + "/manual";
				loadPage("file:///" + path + "/overview.htm");
				// Clearing the highlight on release as well as on exit returns the label to its
				// resting color right after it is used.
				overview.setBackground(leftPanelColor);
			}
		});
		leftPanel.add(overview);
		// The only line separator in the column sits between Overview and the remaining entries.
		leftPanel.add(getSeparator());

		userInterface = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">"
				+ "User Interface</FONT></HTML>", SwingConstants.LEFT);
		userInterface.setOpaque(true);
		userInterface.setCursor(new Cursor(Cursor.HAND_CURSOR));
		userInterface.setBackground(leftPanelColor);
		userInterface.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				userInterface.setBackground(new Color(211, 226, 231));

			}

			@Override
			public void mouseExited(MouseEvent e) {
				userInterface.setBackground(leftPanelColor);
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				String path = System.getProperty("user.dir") + "/manual";
				loadPage("file:///" + path + "/user_interface.htm");
				userInterface.setBackground(leftPanelColor);
			}
		});
		leftPanel.add(userInterface);

		textEditor = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">"
				+ "Text Editor</FONT></HTML>", SwingConstants.LEFT);
		textEditor.setOpaque(true);
		textEditor.setCursor(new Cursor(Cursor.HAND_CURSOR));
		textEditor.setBackground(leftPanelColor);
		textEditor.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				textEditor.setBackground(new Color(211, 226, 231));

			}

			@Override
			public void mouseExited(MouseEvent e) {
				textEditor.setBackground(leftPanelColor);
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				String path = System.getProperty("user.dir") + "/manual";
				loadPage("file:///" + path + "/text_editor.htm");
				textEditor.setBackground(leftPanelColor);
			}
		});
		leftPanel.add(textEditor);

		visualEditor = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">"
				+ "Visual Editor</FONT></HTML>", SwingConstants.LEFT);
		visualEditor.setOpaque(true);
		visualEditor.setCursor(new Cursor(Cursor.HAND_CURSOR));
		visualEditor.setBackground(leftPanelColor);
		visualEditor.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				visualEditor.setBackground(new Color(211, 226, 231));

			}

			@Override
			public void mouseExited(MouseEvent e) {
				visualEditor.setBackground(leftPanelColor);
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				String path = System.getProperty("user.dir") + "/manual";
				loadPage("file:///" + path + "/visual_editor.htm");
				visualEditor.setBackground(leftPanelColor);
			}
		});
		leftPanel.add(visualEditor);

		runConfiguration = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">"
				+ "Run configuration</FONT></HTML>", SwingConstants.LEFT);
		runConfiguration.setOpaque(true);
		runConfiguration.setCursor(new Cursor(Cursor.HAND_CURSOR));
		runConfiguration.setBackground(leftPanelColor);
		runConfiguration.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				runConfiguration.setBackground(new Color(211, 226, 231));

			}

			@Override
			public void mouseExited(MouseEvent e) {
				runConfiguration.setBackground(leftPanelColor);
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				String path = System.getProperty("user.dir") + "/manual";
				loadPage("file:///" + path + "/run_configuration.htm");
				runConfiguration.setBackground(leftPanelColor);
			}
		});
		leftPanel.add(runConfiguration);

		// Filler placed after the last entry; the later setOpaque(false) overrides the earlier
		// call, so it only takes up 120 by 200 pixels of space and paints nothing.
		JLabel separator = new JLabel();
		separator.setOpaque(true);
		separator.setPreferredSize(new Dimension(120, 200));
		separator.setOpaque(false);
		leftPanel.add(separator);

		this.add(leftPanel, BorderLayout.WEST);

		// pannello per la visualizzazione dei contenuti.
		contentPanel = new JPanel();
		contentPanel.setLayout(new FlexGridLayout(9, 1));
		contentPanel.setOpaque(false);
		// The content panel has to exist before the loadPage call below, because loadPage clears
		// and refills it.
		this.add(contentPanel, BorderLayout.CENTER);

		String path = System.getProperty("user.dir") + "/manual";
		loadPage("file:///" + path + "/overview.htm");

	}

	/**
	 * Returns a new 3-pixel-high gray bar, 120 pixels wide like the filler at the bottom of the
	 * column; it is opaque so the gray gets painted.
	 */
	private JLabel getSeparator() {

		JLabel separator = new JLabel();
		separator.setOpaque(true);
		separator.setPreferredSize(new Dimension(120, 3));
		separator.setBackground(Color.GRAY);

		return separator;
	}

	/**
	 * The JEditorPane constructor loads the URL itself, so a missing or unreadable page throws
	 * before removeAll runs; the catch then only prints the stack trace and the previously shown
	 * page stays in place.
	 */
	private void loadPage(String URL) {

		try {

			final JEditorPane ep = new JEditorPane(URL);

			ep.setEditable(false);
			contentPanel.removeAll();
			contentPanel.add(new JScrollPane(ep));
			// Each time the pane's page property changes, the pane and standard output are handed
			// to HTMLDocDisplay.displayModel.
			ep.addPropertyChangeListener(new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {

					if (evt.getPropertyName().equals("page")) {

						HTMLDocDisplay.displayModel(ep, System.out);
					}

				}
			});
			// Refreshes the panel after its children were swapped, so the new scroll pane is laid
			// out and painted in place of the old one.
			contentPanel.updateUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

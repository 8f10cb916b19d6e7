/*
 * Builds the home screen as a Swing panel with three regions: a bordered header showing a title
 * and logo, a gray navigation column on the left, and a white column of larger command tiles in
 * the center. Each clickable entry is a JLabel with its own anonymous MouseListener. That listener
 * paints a light blue hover color on enter and restores the base color on exit. On release it runs
 * one action: constructing a dialog, calling the GuiAbstractManager singleton, or opening a
 * browser page through AppUtils. The constructor calls initialize, which creates and wires all
 * components once.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Root panel of the home screen; a BorderLayout holds the header at the top, the navigation column
 * at WEST and the command column at CENTER.
 */
public class HomePanel extends JPanel {
	/**
	 * Header and center-column labels; they are assigned in initialize, and the center tiles are
	 * reached from inside their own listeners.
	 */
	JLabel titleLabel, messageLabel, newProjectLabel, importProjectLabel,
			newDlvFileLabel, newTypFileLabel, newTestFileLabel;
	/**
	 * Center container holding the video-tutorial tiles, the shortcut tiles and the spacers
	 * between them.
	 */
	JPanel commandPanel;
	JPanel leftPanel;
	JLabel showManualLabel;
	JLabel quickCompletionLabel;
	JLabel autoCompletionAndTemplate;
	/**
	 * Entries of the left navigation column, assigned in initialize before their listeners can
	 * receive any event.
	 */
	JLabel newLProjectLabel;
	JLabel newLDlvFileLabel;
	JLabel newLTypFileLabel;
	JLabel newLTestFileLabel;
	JLabel newLFileLabel;
	JLabel newLFolderLabel;
	JLabel importDLVFileLabel;
	JLabel showTestSuite;
	JLabel showRunConfiguration;
	JLabel showPreferencePanel;
	JLabel switchWorkspaceLabel;
	/**
	 * Base background of the left column; its entries are opaque and painted in this same gray, so
	 * they blend in until hovered, and their listeners restore this value on exit and after each
	 * action.
	 */
	Color leftPanelColor = new Color(230, 230, 230);
	
	
	/**
	 * All building happens in initialize, so a new instance is fully populated when the
	 * constructor returns.
	 */
	public HomePanel() {
		
		initialize();
	}
	
	/**
	 * Builds the left column first, then adds the header and the left column to the BorderLayout,
	 * then builds and adds the center column; the order of add calls inside each column is the
	 * order of display from top to bottom.
	 */
	private void initialize(){
		setBackground(Color.WHITE);
		setLayout(new BorderLayout());
		// Layouts that honor minimum sizes will not shrink the panel below 400 by 500 pixels.
		setMinimumSize(new Dimension(400, 500));
		
		//LEFT PANEL
		leftPanel = new JPanel();
		leftPanel.setBackground(leftPanelColor);
		// A 3-pixel gray line border, the same style as the header border, frames the column.
		leftPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 3));
		// The column receives exactly 15 components (eleven entries and three separators plus the
		// manual entry), equal to the first argument given to FlexGridLayout.
		leftPanel.setLayout(new FlexGridLayout(15, 1));
		
		// HTML text lets the label set font size and color; LEFT aligns the content to the label's
		// left edge.
		showManualLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Show manual</FONT></HTML>",SwingConstants.LEFT);
		// JLabel is not opaque by default, so without this the background color and the hover
		// change would never be painted.
		showManualLabel.setOpaque(true);
		// The hand cursor is the only visual cue, besides the hover color, that this label is
		// clickable.
		showManualLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		showManualLabel.setBackground(leftPanelColor);
		// Only three of the five MouseListener callbacks do work. The action runs in
		// mouseReleased, not mouseClicked; Swing delivers the release to the component that
		// received the press. Releasing outside the label after pressing on it still runs the
		// action, and any mouse button triggers it.
		showManualLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// The manager is fetched from its singleton accessor on every release rather than
				// cached in a field.
				GuiAbstractManager.getInstance().showManual();
				// Clears the hover color set by mouseEntered once the action call has returned.
				showManualLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				// Leaving the label restores the column gray.
				showManualLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				// The hover color (211, 226, 231) is the same value used by every clickable label
				// in both columns.
				showManualLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(showManualLabel);
		
		// getSeparator returns a new label on each call; a Swing component can sit in only one
		// container at a time, so each of the three separators in this column must be its own
		// instance.
		JLabel separator = getSeparator();
		leftPanel.add(separator);
		
		//new project label
		newLProjectLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">New Project</FONT></HTML>",SwingConstants.LEFT);
		newLProjectLabel.setOpaque(true);
		newLProjectLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		newLProjectLabel.setBackground(leftPanelColor);
		newLProjectLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// The created dialog is not kept or shown here, so any display happens inside the
				// dialog's constructor.
				new NewProjectDialog();
				newLProjectLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				newLProjectLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				newLProjectLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(newLProjectLabel);
		
		//new dlv file label
		newLDlvFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">New DLV File</FONT></HTML>",SwingConstants.LEFT);
		newLDlvFileLabel.setOpaque(true);
		newLDlvFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		newLDlvFileLabel.setBackground(leftPanelColor);
		newLDlvFileLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Passes null, whereas the matching center tile passes a File built from the
				// workspace path.
				new NewDLVFileDialog(null);
				newLDlvFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				newLDlvFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				newLDlvFileLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(newLDlvFileLabel);
		
		//import dlv file label
		importDLVFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Import DLV File</FONT></HTML>",SwingConstants.LEFT);
		importDLVFileLabel.setOpaque(true);
		importDLVFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		importDLVFileLabel.setBackground(leftPanelColor);
		importDLVFileLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// The workspace path is read when the label is released, not when the panel is
				// built, so each click uses whatever Workspace.getWorkspace() returns at that
				// moment.
				new ImportFileDialog(new File(Workspace.getWorkspace().getPath()));
				importDLVFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				importDLVFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				importDLVFileLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(importDLVFileLabel);
		
		//new typ file label
		newLTypFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">New TYP file</FONT></HTML>",SwingConstants.LEFT);
		newLTypFileLabel.setOpaque(true);
		newLTypFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		newLTypFileLabel.setBackground(leftPanelColor);
		newLTypFileLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Same construction pattern as the entries above; only the dialog class differs,
				// and null is passed as with the other left-column file dialogs.
				new NewTypFileDialog(null);
				newLTypFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				newLTypFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				newLTypFileLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(newLTypFileLabel);
		
		//new test file label
		newLTestFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">New Test file</FONT></HTML>",SwingConstants.LEFT);
		newLTestFileLabel.setOpaque(true);
		newLTestFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		newLTestFileLabel.setBackground(leftPanelColor);
		newLTestFileLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Constructs the test-file dialog with null, the same argument the center test
				// tile uses.
				new NewTestFileDialog(null);
				newLTestFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				newLTestFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				newLTestFileLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(newLTestFileLabel);
		
		//new file label
		newLFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">New file</FONT></HTML>",SwingConstants.LEFT);
		newLFileLabel.setOpaque(true);
		newLFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		newLFileLabel.setBackground(leftPanelColor);
		newLFileLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Constructs the generic file dialog with null; this entry has no counterpart in
				// the center column.
				new NewFileDialog(null);
				newLFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				newLFileLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				newLFileLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(newLFileLabel);
		
		//new folder label
		newLFolderLabel	 = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">New folder</FONT></HTML>",SwingConstants.LEFT);
		newLFolderLabel.setOpaque(true);
		newLFolderLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		newLFolderLabel.setBackground(leftPanelColor);
		newLFolderLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Constructs the folder dialog with null; like the generic file entry, it appears
				// only in the left column.
				new NewFolderDialog(null);
				newLFolderLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				newLFolderLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				newLFolderLabel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(newLFolderLabel);
		
		//separator
		leftPanel.add(getSeparator());
		
		//show run configuration label
		showRunConfiguration = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Show run configuration</FONT></HTML>",
										  SwingConstants.LEFT);
		// Same opaque, hand-cursor and base-color setup as every other left entry, needed for the
		// hover highlight to paint.
		showRunConfiguration.setOpaque(true);
		showRunConfiguration.setCursor(new Cursor(Cursor.HAND_CURSOR));
		showRunConfiguration.setBackground(leftPanelColor);
		showRunConfiguration.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Delegates to the GuiAbstractManager singleton instead of constructing a dialog
				// here.
				GuiAbstractManager.getInstance().showRunConfiguration();
				showRunConfiguration.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				showRunConfiguration.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				showRunConfiguration.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
		leftPanel.add(showRunConfiguration);
		
		//show test suite
		showTestSuite = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Show test suite</FONT></HTML>",SwingConstants.LEFT);
		showTestSuite.setOpaque(true);
		showTestSuite.setCursor(new Cursor(Cursor.HAND_CURSOR));
		showTestSuite.setBackground(leftPanelColor);
		showTestSuite.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Also delegates to the manager singleton, like the manual and run configuration
				// entries.
				GuiAbstractManager.getInstance().showTestSuite();
				showTestSuite.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				showTestSuite.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				showTestSuite.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
		leftPanel.add(showTestSuite);
		
		//Show Preferences
		showPreferencePanel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Show preferences</FONT></HTML>",SwingConstants.LEFT);
		showPreferencePanel.setOpaque(true);
		showPreferencePanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		showPreferencePanel.setBackground(leftPanelColor);
		showPreferencePanel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Unlike the entries that delegate to the manager, preferences are opened by
				// constructing the dialog directly, with null.
				new PreferencesDialog(null);
				showPreferencePanel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				showPreferencePanel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				showPreferencePanel.setBackground(new Color(211, 226, 231));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(showPreferencePanel);
		
		//show separator
		leftPanel.add(getSeparator());
		
		//show Switch workspace
		switchWorkspaceLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Switch Workspace</FONT></HTML>",SwingConstants.LEFT);
		switchWorkspaceLabel.setOpaque(true);
		switchWorkspaceLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		switchWorkspaceLabel.setBackground(leftPanelColor);
		switchWorkspaceLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// The workspace switch is delegated to the manager; this panel keeps no workspace
				// state of its own to update afterwards.
				GuiAbstractManager.getInstance().switchWorkspace();
				switchWorkspaceLabel.setBackground(leftPanelColor);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				switchWorkspaceLabel.setBackground(leftPanelColor);
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				switchWorkspaceLabel.setBackground(new Color(211, 226, 231));		
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		leftPanel.add(switchWorkspaceLabel);
		
		
		//NORTH HEADER PANEL
		titleLabel = new JLabel(GuiAbstractManager.getText("HOME_HEADER"),GuiAbstractManager.getIcon("LOGO_BIG"),SwingConstants.LEFT);
		titleLabel.setBackground(Color.WHITE);
		// Opaque so the white background fills the whole header strip behind the text and logo.
		titleLabel.setOpaque(true);
		titleLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 3));
		// PAGE_START places the header across the top; WEST gives the left column its preferred
		// width, and CENTER takes all remaining space.
		this.add(titleLabel, BorderLayout.PAGE_START);
		this.add(leftPanel,BorderLayout.WEST);
		
		//CENTER PANEL
		commandPanel = new JPanel();
		// The column receives exactly 20 components (titles, tiles and empty spacers), equal to
		// the first argument given to FlexGridLayout.
		commandPanel.setLayout(new FlexGridLayout(20, 1));
		// Non-opaque so the root panel's white background shows through between the tiles.
		commandPanel.setOpaque(false);
		this.add(commandPanel,BorderLayout.CENTER);
		
		//add video tutorial panel
			JLabel separator_1 = new JLabel();
			// An empty, non-opaque label acts only as a vertical gap of preferred height 20; its
			// preferred width of 400 also feeds the column's preferred width.
			separator_1.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator_1);
			
			// Section titles get no listener and no hand cursor; they are display-only.
			final JLabel videoTutorialTitle= new JLabel("<HTML><FONT size=\"6\" color=\"#404FA8\">Video Tutorial</FONT><br>",SwingConstants.LEFT);
			videoTutorialTitle.setOpaque(true);
			videoTutorialTitle.setBackground(Color.WHITE);
			commandPanel.add(videoTutorialTitle);
			
			final JLabel separator_2 = new JLabel();
			separator_2.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator_2);
			
			
			// Icon plus two-line HTML text, a bold title over a smaller description, separated by
			// a br tag.
			quickCompletionLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Quick Completion</FONT><br><FONT size=\"3\">Looks following video-tutorial to learn about quick-completion.</FONT>", GuiAbstractManager.getIcon("VIDEO_TUTORIAL_ICON"),SwingConstants.LEFT);
			quickCompletionLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			quickCompletionLabel.setOpaque(true);
			quickCompletionLabel.setBackground(Color.WHITE);
			commandPanel.add(quickCompletionLabel);
			
			quickCompletionLabel.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					// Opens a fixed video address through AppUtils, then resets the tile to white.
					AppUtils.openBrowser("http://youtu.be/68KJVFN15lI");
					quickCompletionLabel.setBackground(Color.WHITE);
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					// Center tiles reset to white rather than leftPanelColor because they sit on
					// the white panel.
					quickCompletionLabel.setBackground(Color.WHITE);
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					quickCompletionLabel.setBackground(new Color(211, 226, 231));
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
					
				}
			});
			
			
			final JLabel separator_3 = new JLabel();
			separator_3.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator_3);
			
			autoCompletionAndTemplate = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Auto Completion and Templates</FONT><br><FONT size=\"3\">Looks following video-tutorial to learn about auto-completion and templates.</FONT>", GuiAbstractManager.getIcon("VIDEO_TUTORIAL_ICON"),SwingConstants.LEFT);
			autoCompletionAndTemplate.setCursor(new Cursor(Cursor.HAND_CURSOR));
			autoCompletionAndTemplate.setOpaque(true);
			autoCompletionAndTemplate.setBackground(Color.WHITE);
			commandPanel.add(autoCompletionAndTemplate);
			
			autoCompletionAndTemplate.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					// Same pattern as the quick completion tile with a different fixed video
					// address.
					AppUtils.openBrowser("http://youtu.be/8UfE0l7DwZI");
					autoCompletionAndTemplate.setBackground(Color.WHITE);
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					autoCompletionAndTemplate.setBackground(Color.WHITE);
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					autoCompletionAndTemplate.setBackground(new Color(211, 226, 231));
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
					
				}
			});
			
			final JLabel separator_4 = new JLabel();
			separator_4.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator_4);
		
		
		// Together with separator_4 this gives two stacked 20-pixel spacers, a double gap between
		// the video section and the shortcut section.
		final JLabel separator_5 = new JLabel();
		separator_5.setPreferredSize(new Dimension(400,20));
		commandPanel.add(separator_5);
		
		//commands panel
			final JLabel shortcutTitle= new JLabel("<HTML><FONT size=\"6\" color=\"#404FA8\">ASPIDE shortcut</FONT><br>",SwingConstants.LEFT);
			shortcutTitle.setOpaque(true);
			shortcutTitle.setBackground(Color.WHITE);
			commandPanel.add(shortcutTitle);
			
			JLabel separator0 = new JLabel();
			separator0.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator0);
			
			newProjectLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Create new Project</FONT><br><FONT size=\"3\">Create new Project in the selected workspace.</FONT>",GuiAbstractManager.getIcon("PROJECT_INSERT_PANEL"),SwingConstants.LEFT);
			newProjectLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			newProjectLabel.setOpaque(true);
			newProjectLabel.setBackground(Color.WHITE);
			commandPanel.add(newProjectLabel);
			newProjectLabel.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					// Same dialog the left column's New Project entry opens.
					new NewProjectDialog();
					newProjectLabel.setBackground(Color.WHITE);
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					newProjectLabel.setBackground(Color.WHITE);
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					newProjectLabel.setBackground(new Color(211, 226, 231));
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
					
				}
			});
			JLabel separator00 = new JLabel();
			separator00.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator00);
			
			importProjectLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Import Project</FONT><br><FONT size=\"3\">Select a folder to import it as project.</FONT>",GuiAbstractManager.getIcon("PROJECT_IMPORT_PANEL"),SwingConstants.LEFT);
			importProjectLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			importProjectLabel.setOpaque(true);
			importProjectLabel.setBackground(Color.WHITE);
			commandPanel.add(importProjectLabel);
			importProjectLabel.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					// Constructed without arguments, like NewProjectDialog.
					new ImportProjectDialog();
					importProjectLabel.setBackground(Color.WHITE);
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					importProjectLabel.setBackground(Color.WHITE);
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					importProjectLabel.setBackground(new Color(211, 226, 231));
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
					
				}
			});
			
			
			JLabel separator1 = new JLabel();
			separator1.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator1);
			
			
			newDlvFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Create new DLV File</FONT><br><FONT size=\"3\">Create new DLV File, select the destination folder and create a storage support for DLV program.</FONT>",GuiAbstractManager.getIcon("REPOSITORY_INSERT_PANEL"),SwingConstants.LEFT);
			newDlvFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			newDlvFileLabel.setOpaque(true);
			newDlvFileLabel.setBackground(Color.WHITE);
			// The listener is attached before the tile is added to the panel, unlike the tiles
			// above; no event can arrive before the panel is shown, so the order has no effect.
			newDlvFileLabel.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					// Passes a File built from the current workspace path, read at release time.
					new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()));
					newDlvFileLabel.setBackground(Color.WHITE);
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					newDlvFileLabel.setBackground(Color.WHITE);
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					newDlvFileLabel.setBackground(new Color(211, 226, 231));
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
					
				}
			});
			commandPanel.add(newDlvFileLabel);
			
			JLabel separator2 = new JLabel();
			separator2.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator2);
			
			newTypFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Create new TYP File</FONT><br><FONT size=\"3\">Create new TYP File, select the destination folder and create a storage support for DLVDB directives.</FONT>",GuiAbstractManager.getIcon("TYP_FILE_ICON_50"),SwingConstants.LEFT);
			newTypFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			newTypFileLabel.setOpaque(true);
			newTypFileLabel.setBackground(Color.WHITE);
			newTypFileLabel.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					// Passes null, whereas the DLV tile above passes the workspace File.
					new NewTypFileDialog(null);
					newTypFileLabel.setBackground(Color.WHITE);
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					newTypFileLabel.setBackground(Color.WHITE);
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					newTypFileLabel.setBackground(new Color(211, 226, 231));
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
					
				}
			});
			commandPanel.add(newTypFileLabel);
			
			JLabel separator3 = new JLabel();
			separator3.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator3);
			
			newTestFileLabel = new JLabel("<HTML><FONT size=\"4\" color=\"#404FA8\">Create new Test File</FONT><br><FONT size=\"3\">Create new Test File, select the destination folder and create a storage support for Test.</FONT>",GuiAbstractManager.getIcon("TEST_FILE_ICON_50"),SwingConstants.LEFT);
			newTestFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			newTestFileLabel.setOpaque(true);
			newTestFileLabel.setBackground(Color.WHITE);
			newTestFileLabel.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
					// Passes null, like the left column's test entry.
					new NewTestFileDialog(null);
					newTestFileLabel.setBackground(Color.WHITE);
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					newTestFileLabel.setBackground(Color.WHITE);
					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					newTestFileLabel.setBackground(new Color(211, 226, 231));
					
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					
					
				}
			});
			commandPanel.add(newTestFileLabel);
			
			// The trailing spacer is the twentieth and last component of the center column.
			JLabel separator4 = new JLabel();
			separator4.setPreferredSize(new Dimension(400,20));
			commandPanel.add(separator4);
	}//end initialize()
	
	/**
	 * Factory for the left column's horizontal rule: a 120 by 3 pixel gray bar; package-private,
	 * with a new instance created per call.
	 */
	JLabel getSeparator(){
		JLabel separator = new JLabel();
		// The label has no text, so it would paint nothing without being opaque with a gray
		// background.
		separator.setOpaque(true);
		separator.setPreferredSize(new Dimension(120,3));
		separator.setBackground(Color.GRAY);
		return separator;
	}
}

/*
 * Shows a borderless, non-modal popup listing the quick fixes for one error and applies the one
 * the user picks. showError builds a fresh QuickFixDialogPanel, centres the dialog over the
 * editor's window and shows it. The panel shows the error text with a warning or error icon above
 * a list of suggestions. Enter or a left double-click on a suggestion calls back into
 * applySuggestion, which runs the fix and disposes the dialog. Escape hides the dialog, and losing
 * focus from the list hides and disposes it.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerWithQuickFixes;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestion;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestionUtil;
import jsyntaxpane.actions.ActionUtils;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.QuickFixErrorAction;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class QuickFixDialog extends JDialog {

		
		/**
		 * Editor component the popup belongs to; it supplies both the owner frame and the window
		 * the popup is centred on.
		 */
		Component component;
	
		public QuickFixDialog(Component component) {
			// The false flag makes the dialog non-modal, so the editor stays usable and setVisible
			// does not block the caller.
			super(ActionUtils.getFrameFor(component), false);
			this.component = component;
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.setResizable(false);
			// With no title bar or frame decorations, the line border drawn by the panel is the
			// popup's only edge.
			this.setUndecorated(true);
		}
		
		public void showError(ErrorManager error, boolean visual, QuickFixListCellRenderer listCellRenderer , Point point) {

			// Each call builds a new panel, so a dialog reused for several errors shows only the
			// latest one.
			setContentPane(new QuickFixDialogPanel(error, visual, listCellRenderer));

			Window window = SwingUtilities.getWindowAncestor(component);
			
			Point loc = point;

			setLocationRelativeTo(window);
			// Because the dialog is non-modal, setVisible returns at once, and pack then sizes the
			// window to the panel's preferred sizes.
			setVisible(true);
			this.pack();
		}
		
		
		/**
		 * Only a suggestion that carries an action does anything: its action runs, then the popup
		 * is hidden and disposed. A suggestion without one leaves the popup open and unchanged.
		 */
		protected void applySuggestion(QuickFixSuggestion fix) {
		if(fix.getQuickFixErrorAction()!=null) {
			
			fix.getQuickFixErrorAction().run();
			this.setVisible(false);
			this.dispose();
		}
		
	}

		/**
		 * Message label on top and fix list below, added in that order to a two-cell
		 * FlexGridLayout. The list's key, mouse and focus listeners drive the enclosing dialog.
		 */
		public class QuickFixDialogPanel extends JPanel {

			JLabel message;
			JList fixList;

			DefaultListModel fixListModel;
			
			public QuickFixDialogPanel(ErrorManager error, boolean visual, QuickFixListCellRenderer listCellRenderer) {

				fixListModel = new DefaultListModel();
				setLayout(new FlexGridLayout(2, 1));

				setBackground(Color.WHITE);
				
				this.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1)); 

				// With a null error neither the label nor the list is built, so the panel shows
				// only its border and gets no focus listener.
				if (error != null) {

					// The HTML tags make the label render the message as HTML, so markup inside
					// the message text is honoured.
					message = new JLabel("<HTML>" + error.getMessage()
							+ "</HTML>");
					
					
					Object errorInstance = error.getErrorInstance();
					
					// The four QuickFixAction warning kinds get the warning icon. A
					// GuiErrorDescriptor picks its icon from isWarning, and any other instance
					// gets the error icon.
					if(errorInstance instanceof QuickFixAction.UnusedPredicateWarning) {
						message.setIcon(GuiAbstractManager.getIcon("WARNING_TREE_ICON"));
					}
					else if(errorInstance instanceof QuickFixAction.ArityWarning) {
						message.setIcon(GuiAbstractManager.getIcon("WARNING_TREE_ICON"));
					}
					else if(errorInstance instanceof QuickFixAction.AritySchemaWarning) {
						message.setIcon(GuiAbstractManager.getIcon("WARNING_TREE_ICON"));
					}
					else if(errorInstance instanceof QuickFixAction.AttributeNameSchemaWarning) {
						message.setIcon(GuiAbstractManager.getIcon("WARNING_TREE_ICON"));
					}
					else if(error.getErrorInstance() instanceof GuiErrorDescriptor) {
						GuiErrorDescriptor err = (GuiErrorDescriptor)error.getErrorInstance();
						if(err.isWarning()) {
							message.setIcon(GuiAbstractManager.getIcon("WARNING_TREE_ICON"));
						}
						else {
							message.setIcon(GuiAbstractManager.getIcon("ERROR_TREE_ICON"));
						}
					}
					else {
						message.setIcon(GuiAbstractManager.getIcon("ERROR_TREE_ICON"));
					}

					JScrollPane messageScroll = new JScrollPane(message);
					messageScroll.setOpaque(false);
					// Fixed 600x50 viewport: a longer message scrolls inside it instead of growing
					// the popup.
					messageScroll.setPreferredSize(new Dimension(600, 50));

					messageScroll.setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
					add(messageScroll);
					fixList = new JList();
					fixList.addKeyListener(new KeyListener() {
						
						@Override
						public void keyReleased(KeyEvent e) {
						}
						
						@Override
						public void keyPressed(KeyEvent e) {
							switch (e.getKeyCode()) {
							
							// Enter applies the selected entry the same way a double-click does.
							case KeyEvent.VK_ENTER:
								if (fixListModel.getElementAt(fixList
										.getSelectedIndex()) instanceof QuickFixSuggestion) {
									QuickFixSuggestion fix = (QuickFixSuggestion) fixListModel
											.getElementAt(fixList
													.getSelectedIndex());
									applySuggestion(fix);
								}
								break;
							// Escape only hides the popup and does not dispose it.
							case KeyEvent.VK_ESCAPE:
							QuickFixDialog.this.setVisible(false);
							}
						}
						
						@Override
						public void keyTyped(KeyEvent e) {
						}
					});
					fixList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
					fixList.setModel(fixListModel);
					fixList.setCellRenderer(listCellRenderer);

					List<QuickFixSuggestion> quickFixes = new ArrayList<QuickFixSuggestion>();

					// Managers that carry their own actions have each action wrapped in a
					// suggestion. For any other error, the suggestions come from
					// QuickFixSuggestionUtil.
					if (error instanceof ErrorManagerWithQuickFixes) {

						List<QuickFixErrorAction> fixes = ((ErrorManagerWithQuickFixes) error).getQuickFixActions();

						for (QuickFixErrorAction quickFix : fixes) {

							QuickFixSuggestion sugg = new QuickFixSuggestion(
									error, quickFix);
							quickFixes.add(sugg);
						}
					} else {
						quickFixes = QuickFixSuggestionUtil
								.getQuickFixSuggest(error);
					}

					// A suggestion is listed if it has an action, or if it has a message for the
					// current mode. For example, with visual true, an action-less suggestion that
					// has only a textual message is left out.
					for (QuickFixSuggestion sugg : quickFixes) {

						if(sugg.getQuickFixErrorAction()!=null) {
						
							fixListModel.addElement(sugg);
						
						} else if ((visual && sugg.getMessageVisual() != null)
								|| (!visual && sugg.getMessageTextual() != null)) {
							fixListModel.addElement(sugg);
						}

					}
					fixList.addMouseListener(new MouseListener() {

						@Override
						public void mouseReleased(MouseEvent e) {
						}

						@Override
						public void mousePressed(MouseEvent e) {
						}

						@Override
						public void mouseExited(MouseEvent e) {
						}

						@Override
						public void mouseEntered(MouseEvent e) {
						}

						@Override
						public void mouseClicked(MouseEvent e) {
							// Only a double-click with the left button applies a fix. Single
							// clicks just move the selection.
							if (e.getClickCount() == 2
									&& e.getButton() == MouseEvent.BUTTON1) {
								if (fixListModel.getElementAt(fixList
										.getSelectedIndex()) instanceof QuickFixSuggestion) {
									QuickFixSuggestion fix = (QuickFixSuggestion) fixListModel
											.getElementAt(fixList
													.getSelectedIndex());
									applySuggestion(fix);
								}

							}
						}
					});
					this.add(fixList);
				}
					
				// Clicking anywhere outside the list closes the popup for good, since it is both
				// hidden and disposed.
				if (fixList != null)
				fixList.addFocusListener(new FocusListener() {
					
					@Override
					public void focusLost(FocusEvent e) {
						QuickFixDialog.this.setVisible(false);
						QuickFixDialog.this.dispose();
					}
					
					@Override
					public void focusGained(FocusEvent e) {
					}
				});
			}

		}
		
}

package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GetPluginsSDKDialog;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.settings.UserInfoDialog;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.AboutDialog;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiSettingInterface;
import it.cynotro.mat.aspide.lgpl.gui.SuggestionDialog;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Supplies the application's Program, Edit and Help menus and the settings object, and forwards
 * error deletion to the error manager.
 */
public class GuiInvocator implements GuiInvocatorInterface {
	GuiSetting guiSetting = null;

	/**
	 * The settings object is created on the first call and the same instance is returned
	 * afterwards.
	 */
	public GuiSettingInterface getGuiSetting() {
		if (guiSetting == null) {
			guiSetting = new GuiSetting();
		}

		return guiSetting;
	}

	/**
	 * Builds the Program menu. Each item casts the current support to a visual editor, so the
	 * items must stay reachable only through the menu, whose listener enables them just for a
	 * visual program editor.
	 */
	public JMenu createProgramMenu() {
		JMenu programMenu = new JMenu(GuiAbstractManager.getText("PROGRAM_MENU"));

		// items are enabled only while a visual program editor is active
		programMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {

			}

			public void menuDeselected(MenuEvent e) {

			}

			// Runs each time the menu opens, so the enabled state follows whichever component is
			// current at that moment. This resets every item, including any disabled when it was
			// built.
			public void menuSelected(MenuEvent e) {
				// programMenu is used inside this listener, so it must stay effectively final.
				for (Component item : programMenu.getMenuComponents()) {
					if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent) {
						item.setEnabled(true);
					} else {
						item.setEnabled(false);
					}
				}
			}
		});

		// new rule
		JMenuItem newRule = new JMenuItem("New Rule");
		newRule.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// This cast throws ClassCastException if the current support is not a visual
				// editor. Only the enabling in menuSelected keeps that from happening.
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newRuleAsNormalEntityAsking(visualModel);
			}
		});
		programMenu.add(newRule);

		// new disjunctive rule
		JMenuItem newDisjunctiveEntity = new JMenuItem("New Disjunctive Rule");
		programMenu.add(newDisjunctiveEntity);
		newDisjunctiveEntity.setEnabled(false);
		newDisjunctiveEntity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newDisjunctiveRule(visualModel);
			}
		});

		// new predicate
		JMenuItem newPredicate = new JMenuItem("New Predicate");
		newPredicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newPredicateAsking(visualModel);
			}
		});
		programMenu.add(newPredicate);

		// new query
		JMenuItem newQuery = new JMenuItem("New Query");
		newQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newQueryAsking(visualModel);
			}
		});
		programMenu.add(newQuery);
		
		// separator
		programMenu.addSeparator();
		
		// new constraints
		JMenuItem newConstraint = new JMenuItem("New Constraint");
		newConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				// False asks for a plain constraint; the weak constraint item below passes true.
				visualController.newConstraint(visualModel, false);
			}
		});
		programMenu.add(newConstraint);
		
		//new weak constraint
		JMenuItem newWeakConstraint = new JMenuItem("New Weak Constraint");
		newWeakConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newConstraint(visualModel, true);
			}
		});
		programMenu.add(newWeakConstraint);
		
		return programMenu;
	}

	/**
	 * Builds the Edit menu. Each item delegates to the manager, which applies the command to the
	 * current component.
	 */
	public JMenu createEditMenu() {

		JMenu editMenu = new JMenu(GuiAbstractManager.getText("EDIT_MENU_TITLE"));

		// The platform shortcut modifier is Command on macOS and Ctrl elsewhere, so Undo is
		// Command+Z or Ctrl+Z.
		int meta = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		//undo
		JMenuItem itmUndo = new JMenuItem(GuiAbstractManager.getText("UNDO_MENU_TITLE"));
		KeyStroke ksUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, meta);
		itmUndo.setAccelerator(ksUndo);
		editMenu.add(itmUndo).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().undo();
			}
		});
		//redo
		JMenuItem itmRedo = new JMenuItem(GuiAbstractManager.getText("REDO_MENU_TITLE"));
		// Redo follows platform convention: Command+Shift+Z on macOS, Ctrl+Y elsewhere.
		int redoKey = AppUtils.isMac() ? KeyEvent.VK_Z : KeyEvent.VK_Y;
		// On macOS, Shift is combined with the shortcut modifier so that Redo differs from Undo,
		// which uses the same Z key.
		int redoMod = AppUtils.isMac() ? meta | KeyEvent.SHIFT_MASK : meta;
		KeyStroke ksRedo = KeyStroke.getKeyStroke(redoKey, redoMod);
		itmRedo.setAccelerator(ksRedo);
		editMenu.add(itmRedo).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().redo();
			}
		});
		
		editMenu.addSeparator();
		
		// add(String) creates the JMenuItem and returns it, so the listener attaches to that new
		// item.
		editMenu.add(GuiAbstractManager.getText("COPY_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().copy();
			}
		});
		
		editMenu.add(GuiAbstractManager.getText("CUT_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().cut();
			}
		});
		
		editMenu.add(GuiAbstractManager.getText("PASTE_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().paste();
			}
		});
		
		editMenu.addSeparator();
		
		editMenu.add(GuiAbstractManager.getText("FIND_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().find();
			}
		});
		
		editMenu.add(GuiAbstractManager.getText("FIND_NEXT_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().findNext();
			}
		});
		
		return editMenu;
	}

	/**
	 * Builds the Help menu: manual, updates, previous versions, plugins SDK, about and
	 * suggestions.
	 */
	public JMenu createMenuHelp() {
		JMenu helpMenu = new JMenu(GuiAbstractManager.getText("HELP_MENU"));

		JMenuItem showManual = new JMenuItem(GuiAbstractManager.getText("SHOW_MANUAL_COMMAND"));
		// F1 has no modifier, so the manual opens from anywhere in the window while this menu is
		// installed.
		showManual.setAccelerator(KeyStroke.getKeyStroke("F1"));
		showManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showManual();
			}
		});
		helpMenu.add(showManual);
		
		helpMenu.addSeparator();

		//aggiorna
		JMenuItem installUpdates = new JMenuItem(GuiAbstractManager.getText("INSTALL_UPDATES_COMMAND"));
		installUpdates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().openUpdateWindow();
			}
		});
		helpMenu.add(installUpdates);
		
		//torna a precedente versione
		JMenuItem reverseVersion = new JMenuItem(GuiAbstractManager.getText("REVERSE_VERSION_COMMAND"));
		reverseVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is modal, so the update window opens only after the user closes this
				// message. Reverting is done from that window's Previous Versions button.
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame() ,
												"To reverse on a previous version of ASPIDE\n" +
												"click on the 'Previous Versions' button of the update window." ,
												"ASPIDE Reverse to a previous version" ,
												JOptionPane.INFORMATION_MESSAGE);
				GuiAbstractManager.getInstance().openUpdateWindow();
			}
		});
		helpMenu.add(reverseVersion);
		
		//install pluginsSDK
		JMenuItem installPluginSdk = new JMenuItem(GuiAbstractManager.getText("INSTALL_PLUGIN_SDK_COMMAND"));
		installPluginSdk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GetPluginsSDKDialog sdkDialog = new GetPluginsSDKDialog();
				sdkDialog.setVisible(true);
			}
		});
		helpMenu.add(installPluginSdk);
		
		helpMenu.addSeparator();
		
		//change user information
		JMenuItem changeInformation = new JMenuItem("Change user information");
		changeInformation.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag passed here selects how the user information dialog is opened. Its
				// meaning is defined by UserInfoDialog.
				UserInfoDialog dialog = new UserInfoDialog(false);
				dialog.setVisible(true);
			}
		});
		
		//about
		JMenuItem about = new JMenuItem(GuiAbstractManager.getText("ABOUT_COMMAND"));
		about.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AboutDialog(GuiAbstractManager.getInstance().getMasterFrame());
			}
		});
		helpMenu.add(about);

		//send a suggestion
		JMenuItem suggestion = new JMenuItem(GuiAbstractManager.getText("SEND_SUGGESTION_COMMAND"));
		suggestion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SuggestionDialog suggDialog = new SuggestionDialog(GuiAbstractManager.getInstance().getMasterFrame());
				suggDialog.setVisible(true);
			}
		});
		helpMenu.add(suggestion);

		return helpMenu;

	}

	/**
	 * Removes the errors recorded for the given storage support by delegating to the shared error
	 * manager.
	 */
	@Override
	public void deleteError(StorageSupport storageSupport) {
		ErrorDescriptorManager.getInstance().deleteErrors(storageSupport);
	}

	
}

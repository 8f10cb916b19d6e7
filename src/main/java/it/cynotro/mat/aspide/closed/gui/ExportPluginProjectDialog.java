/*
 * Shows a modal dialog, titled with the plugin's name, that hosts an export panel supplied by a
 * project plugin for a given input project handler. The constructor resolves the plugin's name
 * through PluginManager, builds the content panel, and blocks in setVisible(true) until a button
 * hides the dialog. The OK button runs the plugin panel's doAction and then closes. Cancel closes
 * without running it.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.PanelHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ExportPluginProjectDialog extends JDialog {

	int XFrameSize = 450;
	/**
	 * Taller frame than the delete dialogs, so a plugin panel fits between the info strip and the
	 * buttons at y 300.
	 */
	int YFrameSize = 380;

	ProjectPlugin plugin;
	InputProjectHandler projectHandler;
	String pluginName;
	JPanel exportPanel;

	public ExportPluginProjectDialog(InputProjectHandler projectHandler, ProjectPlugin plugin) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.plugin = plugin;
		this.projectHandler = projectHandler;
		this.pluginName = PluginManager.getInstance().getPluginName(plugin);
		// A second call at panel build time creates the panel that is actually displayed and acted
		// on. This field is not the one the OK button uses.
		this.exportPanel = plugin.getExportProjectPanel(projectHandler);
		initialize();
	}


	private void initialize() {
		setTitle(GuiAbstractManager.getText("EXPORT_PROJECT_TITLE_INFO") + " " + pluginName);
		this.setSize(XFrameSize, YFrameSize);
		centreFrame();
		setContentPane(new ExportProjectPanel());
		// For a modal dialog this blocks until the dialog is hidden, so later statements in this
		// method run only after it closes.
		setVisible(true);
		setResizable(false);
	}


	private void centreFrame(){
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}


	class ExportProjectPanel extends JPanel {
		JButton okButton;
		JButton cancelButton;


		InfoPanel infoPanel;

		PanelHandler exportPanel;

		public ExportProjectPanel() {
			initialize();
		}

		private void initialize() {
			setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());

			// Reaches the enclosing dialog's setResizable, since a JPanel has none. Because the
			// panel is built inside setContentPane before setVisible, this takes effect while the
			// dialog is shown.
			setResizable(false);
			infoPanel = new InfoPanel(GuiAbstractManager.getText("EXPORT_PROJECT_TITLE_INFO")+" "+pluginName, GuiAbstractManager.getText("EXPORT_PROJECT_INFO") + " " + pluginName);

			infoPanel.setSize(new Dimension(XFrameSize, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("PROJECT_IMPORT_PANEL"));
			add(infoPanel);

			// export panel supplied by the plugin

			PanelHandler exportPanel = plugin.getExportProjectPanel(projectHandler);
			// Height is 380 minus 200, which is 180. Placed at y 110, the plugin panel spans y 110
			// to 290, just above the buttons at y 300.
			exportPanel.setSize(new Dimension(XFrameSize, YFrameSize-200));

			exportPanel.setLocation(0,110);
			exportPanel.setBackground(GuiAbstractManager.getPanelsColor());

			add(exportPanel);

			okButton = new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			okButton.setSize(100, 30);
			okButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			okButton.setLocation(150,300);
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Runs the plugin's export action before hiding. If doAction throws, the
					// dialog stays visible.
					exportPanel.doAction();
					ExportPluginProjectDialog.this.setVisible(false);
				}
			});
			add(okButton);
			ExportPluginProjectDialog.this.getRootPane().setDefaultButton(okButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260,300);
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Closes without invoking the plugin panel's action.
					ExportPluginProjectDialog.this.setVisible(false);
				}
			});
			add(cancelButton);
		}
	}



}

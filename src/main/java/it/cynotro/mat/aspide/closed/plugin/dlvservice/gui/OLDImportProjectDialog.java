/*
 * Builds the form used to import a project into the workspace, handed to callers only through
 * getImportProjectPanel rather than shown by the dialog itself. The constructor stores the frame
 * width before building the inner panel, because the panel reads that width to size its info
 * banner. The panel places its fields at fixed positions and embeds a remote-connection panel tied
 * to the registered remote project plugin. It reruns checkState on every key release, so the
 * create button follows whether the project name is acceptable.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice.gui;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.plugin.dlvservice.RemoteProjectPlugin;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.GuiProjectImporter;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class OLDImportProjectDialog extends JDialog implements GuiProjectImporter {
	
	ImportProjectPanel panel;
	/**
	 * Width in pixels given to the info banner across the top of the panel; it must be assigned
	 * before initialize runs, which the constructor does.
	 */
	int XFrameSize;
	
	
	public OLDImportProjectDialog(int XFrameSize) {
		this.XFrameSize = XFrameSize;
		initialize();
	}
	
	private void initialize() {		
		panel = new ImportProjectPanel();
	}

	@Override
	public JPanel getImportProjectPanel() {		
		return panel;
	}
	
	
	class ImportProjectPanel extends JPanel {		
	
		JTextField projectName;
		JTextField folderPath;
		JButton createButton;
		JButton cancelButton;
		ButtonGroup buttonGroup;
		JLabel name;
		JLabel path;
		JLabel info;
		JLabel titleInfo;
		InfoPanel infoPanel;
		NewImportRemoteProjectPanel pnlRemote;		
		
		public ImportProjectPanel() {
			initialize();
		}

		private void initialize() {
			// With no layout manager every child needs an explicit size and location, otherwise it
			// stays zero-sized and invisible.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"),GuiAbstractManager.getText("IMPORT_PROJECT_INFO"));
			infoPanel.setSize(new Dimension(XFrameSize, 100));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("PROJECT_IMPORT_PANEL"));
			add(infoPanel);

			projectName = new JTextField();
			projectName.setSize(230,20);
			projectName.setLocation(140, 160);
			projectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			projectName.setText("NewProject");
			// Validation reruns on key release, after the typed character is already in the field
			// text.
			projectName.addKeyListener(new KeyListener() {

				@Override
				public void keyPressed(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
					checkState();
				}

				@Override
				public void keyTyped(KeyEvent e) {
				}
			});
			add(projectName);

			name = new JLabel(GuiAbstractManager.getText("PROJECT_NAME_LABEL"));
			name.setLocation(20, 160);
			name.setSize(100, 20);
			add(name);

			createButton = new JButton(GuiAbstractManager.getText("CREATE_PROJECT"));
			createButton.setSize(100, 30);
			createButton.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			createButton.setLocation(150, 300);
			createButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
				}
			});
			add(createButton);

			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30);
			cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			cancelButton.setLocation(260, 300);
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hides whatever window hosts the panel without disposing it; if the panel is
					// not inside a window, nothing happens.
					Window host = SwingUtilities.getWindowAncestor(ImportProjectPanel.this);
					if (host != null) {
						host.setVisible(false);
					}
				}
			});
			add(cancelButton);
			
			path = new JLabel("Select folder");
			path.setLocation(20,120);
			path.setSize(140,20);	
			add(path);
			
			folderPath = new JTextField();
			folderPath.setSize(260,20);
			folderPath.setLocation(140, 120);
			folderPath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			folderPath.addKeyListener(new KeyListener() {
				
				@Override
				public void keyTyped(KeyEvent e) {
				}
				
				@Override
				public void keyReleased(KeyEvent e) {
					checkState();
				}
				
				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
			add(folderPath);
						
			// The panel reads its saved connections from the remote project plugin, and builds itself.
			ProjectPlugin remotePlugin = null;
			// If several remote project plugins are registered, the last one in iteration order
			// wins; if none is found, null is passed to the remote panel.
			for (ProjectPlugin projectPlugin : PluginManager.getInstance().getProjectPlugins())
				if (projectPlugin instanceof RemoteProjectPlugin)
					remotePlugin = projectPlugin;
			pnlRemote = new NewImportRemoteProjectPanel(null, false, remotePlugin);
			pnlRemote.setSize(400, 100);
			pnlRemote.setLocation(20, 190);
			add(pnlRemote);
			
			// Runs last because checkState touches createButton, projectName and infoPanel, which
			// must all exist by now; with the default text NewProject the button starts enabled
			// unless that project already exists.
			checkState();
		}

		/**
		 * Disables the create button first so every early return leaves it off, and returns true
		 * only when the name passes both checks; only the project name is examined here.
		 */
		private boolean checkState() {
			createButton.setEnabled(false);
			// The name must start with an ASCII letter followed by letters or digits: NewProject
			// and a1 pass, while 1abc, my-project and the empty string fail.
			if (!projectName.getText().matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9])*")) {
				infoPanel.setError(GuiAbstractManager.getText("PROJECT_NAME_ERROR"));
				return false;
			}

			if (Workspace.getWorkspace().containsProject(projectName.getText())) {
				infoPanel.setError(GuiAbstractManager.getText("EXISTING_PROJECT_NAME_ERROR"));
				return false;
			}

			infoPanel.clearError();
			createButton.setEnabled(true);

			return true;
		}
		
		
	}
		
	
	
}

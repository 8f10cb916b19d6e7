/*
 * Modal dialog for managing run configurations, with a tree of projects and their configurations
 * on the left and a RunConfigurationPanel on the right. The panel edits whichever configuration
 * the tree passes it through configurationPanel.update. Add and remove buttons and a right-click
 * menu create, clone, rename and remove configurations through GuiController and
 * RunConfigurationManager, then refresh the tree with updateUI. The outer class and the inner
 * DialogPanel share treeRunConfigurations and configurationPanel, both assigned while DialogPanel
 * is built, so DialogPanel must exist before either is used. Both constructors block in
 * setVisible(true) until the dialog is hidden.
 */
package it.cynotro.mat.aspide.closed.gui.runConfiguration;

import it.cynotro.mat.aspide.closed.gui.FlatButton;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateRunConfigurationEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class RunConfigurationsDialog extends JDialog implements Observer{

	/**
	 * Dialog width and height in pixels. They also size the info panel (850 - 5 = 845 wide) and
	 * the tree scroll pane (750 - 300 = 450 high).
	 */
	int 												XFrameSize=850;
	int 												YFrameSize=750;

	/**
	 * The configuration the dialog opens on. It is handed to RunConfigurationPanel at construction
	 * and later compared with the panel's current state to detect unsaved edits.
	 */
	RunConfigurationInterface 	runConfiguration;
	JTree 											treeRunConfigurations;

	DialogPanel 								dialogPanel;
	RunConfigurationPanel				configurationPanel;

	/**
	 * The field is set first because DialogPanel reads runConfiguration while building the
	 * RunConfigurationPanel; being modal, the constructor returns only after the dialog is hidden.
	 */
	public RunConfigurationsDialog(RunConfigurationInterface runConfiguration) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		setRunConfiguration(runConfiguration);
		initialize();
		setVisible(true);
	}

	/**
	 * Applies outputType to both the configuration and the panel; the panel call must follow
	 * initialize, since configurationPanel only exists once DialogPanel is built.
	 */
	public RunConfigurationsDialog(RunConfigurationInterface runConfiguration, String outputType) {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.runConfiguration = runConfiguration;
		initialize();
		runConfiguration.setOutputType(outputType);
		configurationPanel.setOutputType(outputType);
		setVisible(true);
	}

	private void initialize() {
		setTitle(GuiAbstractManager.getText("RUN_TITLE_INFO"));
		setSize(XFrameSize, YFrameSize);
		dialogPanel=new DialogPanel();
		setContentPane(dialogPanel);
		// Enter then triggers the panel's Run button; this reads configurationPanel, so it must
		// come after the DialogPanel constructor.
		getRootPane().setDefaultButton(configurationPanel.butRun);
		// Centering uses the current size, so it has to follow setSize.
		centreFrame();
		addCancelAction();
		// When the window's close button is used and strictEquals reports differences, the user is
		// asked: Yes saves through the panel, No leaves the edits unsaved.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				if (!runConfiguration.strictEquals(configurationPanel.getCurrentRunConfiguration())) {
					int choice = JOptionPane.showConfirmDialog(RunConfigurationsDialog.this, 
							"Run configuration has been modified, do you want to save ", "Save Run configuration", JOptionPane.YES_NO_CANCEL_OPTION);
					if (choice == JOptionPane.CANCEL_OPTION)
						throw new RuntimeException();
					else {
						if (choice == JOptionPane.YES_OPTION) {
							RunConfigurationInterface previousRunConf = runConfiguration;
							configurationPanel.saveCurrentConfiguration();
						}
					}
				}
			}
		});

	}

	/**
	 * Binds Escape, wherever focus is inside the dialog, to hide and dispose it; dispose does not
	 * fire windowClosing, so this path skips the unsaved-changes prompt.
	 */
	private void addCancelAction() {
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ESCAPE"), "CANCEL");
		getRootPane().getActionMap().put("CANCEL", new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
	}


	private void centreFrame(){
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}

	public void setRunConfiguration(RunConfigurationInterface runConfiguration) {
		this.runConfiguration = runConfiguration;
	}

	/**
	 * Only CreateRunConfigurationEvent repaints the tree so a new configuration shows up; all
	 * other events are ignored.
	 */
	@Override
	public void update(Event event) {
		if (event instanceof CreateRunConfigurationEvent)
			treeRunConfigurations.updateUI();
	}

	/**
	 * Content pane holding the info banner, the tree with its add and remove buttons, and the
	 * configuration panel; its private methods carry out the tree commands.
	 */
	private class DialogPanel extends JPanel {

		InfoPanel				infoPanel;
		JPanel 	configurationsTreePanel;
		JPanel 	contentPanel;
		JPanel 	configurationsCommandPanel;
		JButton 		butAddRunConfiguration;
		JButton 		butRemoveRunConfiguration;

		public DialogPanel() {
			initialize();
		}

		/**
		 * Clones each selected RunConfigurationMemorySupport under a user-chosen name, prefilled
		 * with the project's suggested name. It is reached only from the popup, which appears only
		 * when a run configuration is selected, so getSelectionPaths is not null here.
		 */
		private void cloneRunConfigurations() {
			for (TreePath path : treeRunConfigurations.getSelectionPaths()) {
				if (path.getLastPathComponent() instanceof RunConfigurationMemorySupport) {
					RunConfigurationMemorySupport runConf = (RunConfigurationMemorySupport) path.getLastPathComponent();
					ProjectInterface selectedProject = runConf.getProject();
					String newRunName=selectedProject.getNewRunConfigurationName();
					String runConfigurationName = JOptionPane.showInputDialog(RunConfigurationsDialog.this,"Insert Run Configuration name", newRunName);
					// Re-prompts until the name is unused in the project, each retry starting from
					// the rejected name.
					while (selectedProject.getRunConfiguration(runConfigurationName) != null) {	
						JOptionPane.showMessageDialog(RunConfigurationsDialog.this,
								"A Run Configuration with the same name already exists.\nPlease insert a different name.","Existing Run Configuration",JOptionPane.ERROR_MESSAGE);
						runConfigurationName = JOptionPane.showInputDialog(RunConfigurationsDialog.this,"Insert Run Configuration name", runConfigurationName);	
					}
					if (runConfigurationName != null) {
						// Accepts a letter followed by letters, digits or underscores: "run_2"
						// passes, while "2run" or "my run" fails and the clone is skipped with no
						// message.
						if (runConfigurationName.matches("([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*")) {
							RunConfigurationMemorySupport clonedRunConf = runConf.clone();
							clonedRunConf.setName(runConfigurationName);
							try {
								// A registration failure is only printed; the panel still switches
								// to the clone below.
								GuiController.getInstance().createRunConfiguration(clonedRunConf);
							} catch (ProjectFileConfigurationException e) {
								e.printStackTrace();
							}
							configurationPanel.update(clonedRunConf);
						}
					}
				}
			}
		}


		/**
		 * Creates an empty configuration for the project of the selected node, whether that node
		 * is the project itself or one of its configurations. With no selection, or any other kind
		 * of node, nothing happens.
		 */
		private void createRunConfiguration() {
			Object selectedNode;
			ProjectInterface selectedProject=null;
			if (treeRunConfigurations.getSelectionPath() != null) {	
				selectedNode = treeRunConfigurations.getSelectionPath().getLastPathComponent();
				if (selectedNode instanceof ProjectInterface) 
					selectedProject = (ProjectInterface) selectedNode;
				else if (selectedNode instanceof RunConfigurationInterface) 
					selectedProject = ((RunConfigurationInterface)selectedNode).getProject();

				if (selectedProject != null) {
					String newRunName=selectedProject.getNewRunConfigurationName();
					String runConfigurationName = JOptionPane.showInputDialog(RunConfigurationsDialog.this,"Insert Run Configuration name", newRunName);
					while (selectedProject.getRunConfiguration(runConfigurationName) != null) {	
						JOptionPane.showMessageDialog(RunConfigurationsDialog.this,
								"A Run Configuration with the same name already exists.\nPlease insert a different name.","Existing Run Configuration",JOptionPane.ERROR_MESSAGE);
						runConfigurationName = JOptionPane.showInputDialog(RunConfigurationsDialog.this,"Insert Run Configuration name", runConfigurationName);	
					}
					// Cancelling the input dialog yields null, which aborts creation.
					if (runConfigurationName == null) 
						return;
					else {

						// Same name rule as clone and rename, but here a bad name is reported to
						// the user.
						if (!runConfigurationName.matches("([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*")) {
							JOptionPane.showMessageDialog(RunConfigurationsDialog.this, "Bad characters contained in the name.","Bad name",JOptionPane.ERROR_MESSAGE);
							return;
						}
						// The new configuration refers to its project by name; after registration
						// the panel switches to it so it can be edited at once.
						RunConfigurationMemorySupport configuration = 
								new RunConfigurationMemorySupport(runConfigurationName, selectedProject.getName());
						try {
							GuiController.getInstance().createRunConfiguration(configuration);
						} catch (ProjectFileConfigurationException e) {
							e.printStackTrace();
						}
						configurationPanel.update(configuration);
					}
				}
			}				
			if (selectedProject == null) return;
			
		}

		/**
		 * Lays out a two-row grid with the info panel above and a one-row content panel below,
		 * holding the tree side on the left and the configuration panel on the right.
		 * configurationPanel is created here and read afterwards by the outer initialize.
		 */
		private void initialize() {
			setLayout(new FlexGridLayout(2,1));
			setBackground(GuiAbstractManager.getPanelsColor());

			infoPanel=new InfoPanel(GuiAbstractManager.getText("RUN_TITLE_INFO"), GuiAbstractManager.getText("RUN_INFO"));
			infoPanel.setPreferredSize(new Dimension(XFrameSize -5, 100));
			configurationPanel=new RunConfigurationPanel(infoPanel, runConfiguration, RunConfigurationsDialog.this);	
			configurationPanel.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("RUN_TITLE_INFO")));
			add(infoPanel);

			contentPanel=new JPanel();
			contentPanel.setLayout(new FlexGridLayout(1,2,5,5));	

			configurationsTreePanel=new JPanel();
			configurationsTreePanel.setLayout(new FlexGridLayout(2,1,5,5));

			configurationsCommandPanel=new JPanel();
			configurationsCommandPanel.setLayout(new FlexGridLayout(1,5));
			configurationsCommandPanel.setPreferredSize(new Dimension(250,30));
			
			//sezione per gestire menu popup////////////////TREE
			treeRunConfigurations=new RunConfigurationsTree();																																		
			// A double left-click selects the path under the cursor and loads it into the panel
			// only if it is a run configuration; project nodes and empty space leave the panel as
			// it is.
			treeRunConfigurations.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (e.getClickCount() == 2) {
							TreePath treePath = ((JTree)e.getSource()).getPathForLocation(e.getX(), e.getY());
							treeRunConfigurations.setSelectionPath(treePath);
							if (treePath != null) {
								Object object = treePath.getLastPathComponent();
								if (object != null) 
									if (object instanceof RunConfigurationInterface)
										configurationPanel.update((RunConfigurationInterface)object);
							}
						} 
					} else if (e.getButton() == MouseEvent.BUTTON3) {
						// A right-click acts on the existing selection without changing it. The
						// scan stops at the first run configuration in getSelectionPaths, so
						// onlyDefault reflects that one alone: if the first is its project's
						// default, Rename is hidden even when others are selected too.
						boolean containsRunConf = false;
						boolean onlyDefault = true;
						for (int i = 0; treeRunConfigurations.getSelectionPaths() != null && i < treeRunConfigurations.getSelectionPaths().length && !containsRunConf; i++) {
							if (treeRunConfigurations.getSelectionPaths()[i].getLastPathComponent() instanceof RunConfigurationInterface) {
								RunConfigurationInterface selRunConf = (RunConfigurationInterface) treeRunConfigurations.getSelectionPaths()[i].getLastPathComponent();
								containsRunConf = true;
								if (selRunConf.getProject().getDefaultRunConfiguration() != selRunConf) 
									onlyDefault = false;
							}
						}
						// The menu appears only when some run configuration is selected; Clone
						// refreshes the tree itself, while Rename and Remove refresh inside their
						// methods.
						if (containsRunConf) {
							JPopupMenu popup = new JPopupMenu();
							JMenuItem cloneItem = new JMenuItem("Clone");
							cloneItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									cloneRunConfigurations();
									treeRunConfigurations.updateUI();
								}
							});	
							popup.add(cloneItem);

							if (!onlyDefault) {
								JMenuItem renameItem = new JMenuItem("Rename");
								renameItem.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										renameRunConfigurations();
									}
								});	
								popup.add(renameItem);
							}
							popup.addSeparator();
							JMenuItem removeItem = new JMenuItem("Remove");
							removeItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									removeRunConfigurations();
								}
							});	
							popup.add(removeItem);

							popup.show(treeRunConfigurations, e.getX(), e.getY());
						}
					}
				}
			});
			//sezione per gestire menu popup
			JScrollPane paneRunConfigurations=new JScrollPane(treeRunConfigurations);
			paneRunConfigurations.setPreferredSize(new Dimension(250,YFrameSize-300));
			configurationsTreePanel.add(paneRunConfigurations);
			configurationsTreePanel.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("RUN_CONFIGURATION_TITLE")));

			// The add button creates a configuration for the selected project and refreshes the
			// tree; the remove button needs no refresh here because removeRunConfigurations does
			// its own.
			butAddRunConfiguration=new FlatButton(GuiAbstractManager.getIcon("ADD_BUTTON_ICON"));
			butAddRunConfiguration.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_CREATE_NEW_DESCRIPTION"));
			butAddRunConfiguration.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					createRunConfiguration();
					treeRunConfigurations.updateUI();
				}
			});
			butRemoveRunConfiguration=new FlatButton(GuiAbstractManager.getIcon("REMOVE_BUTTON_ICON"));
			butRemoveRunConfiguration.setToolTipText(GuiAbstractManager.getText("RUN_CONFIGURATION_REMOVE_DESCRIPTION"));
			butRemoveRunConfiguration.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					removeRunConfigurations();
				}
			});

			configurationsCommandPanel.add(butAddRunConfiguration);
			configurationsCommandPanel.add(butRemoveRunConfiguration);		
			configurationsTreePanel.add(configurationsCommandPanel);

			contentPanel.add(configurationsTreePanel);
			contentPanel.add(configurationPanel);

			add(contentPanel);
		}	

		/**
		 * Renames each selected configuration through RunConfigurationManager, prompting with its
		 * current name. The uniqueness loop and name pattern are the same as for clone, and a
		 * cancelled or rejected name leaves that configuration unchanged.
		 */
		private void renameRunConfigurations() {
			for (TreePath path : treeRunConfigurations.getSelectionPaths()) {
				if (path.getLastPathComponent() instanceof RunConfigurationInterface) {
					RunConfigurationInterface runConf = (RunConfigurationInterface) path.getLastPathComponent();
					ProjectInterface selectedProject = runConf.getProject();
					selectedProject.getNewRunConfigurationName();
					String runConfigurationName = JOptionPane.showInputDialog(RunConfigurationsDialog.this,"Insert Run Configuration name", runConf.getName());
					while (selectedProject.getRunConfiguration(runConfigurationName) != null) {	
						JOptionPane.showMessageDialog(RunConfigurationsDialog.this,
								"A Run Configuration with the same name already exists.\nPlease insert a different name.","Existing Run Configuration",JOptionPane.ERROR_MESSAGE);
						runConfigurationName = JOptionPane.showInputDialog(RunConfigurationsDialog.this,"Insert Run Configuration name", runConfigurationName);	
					}
					if (runConfigurationName != null) {
						if (runConfigurationName.matches("([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*")) {
							try {
								RunConfigurationManager.getInstance().renameRunConfiguration(runConf, runConfigurationName);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							configurationPanel.update(runConf);
						}
					}
				}
			}
			// One refresh after the loop covers all renames.
			treeRunConfigurations.updateUI();

		}

		/**
		 * Deletes the selected run configurations after confirmation. It is also reachable from
		 * the remove button with nothing selected, when getSelectionPaths is null, hence the
		 * isSelectionEmpty check before the array is read.
		 */
		private void removeRunConfigurations() {
			boolean someSelected = false;
			TreePath[] selectionPaths = treeRunConfigurations.getSelectionPaths();	
			if (!treeRunConfigurations.isSelectionEmpty()) {
				for (int i = 0; i < selectionPaths.length && !someSelected; i++) {
					if (selectionPaths[i].getLastPathComponent() instanceof RunConfigurationInterface)
						someSelected = true;
				}
			}
			if (someSelected) {
				int choice = JOptionPane.showConfirmDialog(
						GuiAbstractManager.getInstance().getMasterFrame(), 
						"Are you sure to delete selected Run Configurations?",
						"Confirm Run Configuration elimination", JOptionPane.YES_NO_CANCEL_OPTION);
				// Only Yes deletes; No, Cancel or closing the confirmation leaves everything in
				// place.
				if(choice == JOptionPane.YES_OPTION){
					for (int i = 0; i < selectionPaths.length; i++) {
						if (selectionPaths[i].getLastPathComponent() instanceof RunConfigurationInterface) {
							
							RunConfigurationInterface configurationMemorySupport = (RunConfigurationInterface) selectionPaths[i].getLastPathComponent();
							// The project is captured before deletion so the panel can then fall
							// back to that project's default configuration.
							ProjectInterface project = configurationMemorySupport.getProject();
							
							RunConfigurationManager.getInstance().deleteRunConfiguration(
								configurationMemorySupport);
							
							treeRunConfigurations.updateUI();
							configurationPanel.update(project.getDefaultRunConfiguration());
						}	
					}			
				}
			}
			else {
				// Reached when nothing is selected or when only project nodes are selected.
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
						"No Run Configurations selected", "No Run Configurations selected", 
						JOptionPane.WARNING_MESSAGE);
			}
		}

	}

}

/*
 * Base for a non-modal results window that runs a program through a Connector and shows its
 * outcome. The constructor first resolves the run configuration and its project, then calls
 * initializeObjects, drawWindow and addEvents in that order, and skips the last two if
 * abortOpening has been set by then. Subclasses supply the execution, status bar and clearing
 * logic through the abstract methods. A static instance field points at the newest dialog made
 * through the configuration or project constructors, and closeWindow clears it. Closing the window
 * kills the connector when it is running, and ConnectorStateRunning reports the connector's final
 * states to the status bar.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.external.connector.Connector;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.gui.StatusBarController;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExecutionException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class ResultsDialog extends JDialog {

	/**
	 * Set by the configuration and project constructors before any widgets exist, so other code
	 * can reach a dialog that is still being built; the Window-only constructor leaves it alone.
	 */
	public static ResultsDialog instance = null;
	
	public static ResultsDialog getInstance() {
		return instance;
	}

	/**
	 * Properties
	 */

	public int XFRAMESIZE = 750;
	/**
	 * Used by initializeObjects for the window size and the status bar width. These initializers
	 * run before the constructor body, but a subclass's own field initializers have not run yet
	 * when its overrides are called from the constructor.
	 */
	public int YFRAMESIZE = 750;

	protected InfoPanel infoPanel;
	protected JLabel lblHeader = new JLabel();
	protected JLabel lblProjectTitle;
	protected JLabel lblProject;
	protected JLabel lblRunConfigurationTitle;
	protected JLabel lblRunConfiguration;

	protected JButton butShowRunConfiguration;
	protected JScrollPane resultsPane;
	protected JButton butClose;
	protected JButton butSaveResults;
	protected JPanel pnlProjectHeader;

	protected boolean abortOpening = false;
	protected boolean saving;
	protected StatusBarController statusBarController;
	protected Connector connector = null;
	protected List<ProgramPredicate> programPredicates;

	protected ProjectInterface project = null;
	protected RunConfiguration runConfiguration = null;
	protected RunConfigurationInterface runConfigurationMemorySupport;
	// Warns about long executions, created in initializeObjects()
	protected StatusBarController.TimeHandler timeLongExecutionHandler;
	protected JPanel pnlDialog;

	protected ResultsDialog(Window owner) {
		super(owner);
	}

	/**
	 * The project is assigned only after the delegated constructor has already built and drawn the
	 * window. During initializeObjects and drawWindow the project, run configuration and header
	 * labels are therefore still empty, while later listeners read the project when they fire.
	 */
	protected ResultsDialog(Window owner,
			List<ProgramPredicate> programPredicates, Project project,
			Connector connector) {
		// The cast makes Java pick the RunConfigurationInterface overload, because a bare null
		// would match both the Project and the RunConfigurationInterface constructors.
		this(owner, programPredicates, (RunConfigurationInterface) null,
				connector);
		this.project = project;
	}

	protected ResultsDialog(Window owner,
			List<ProgramPredicate> programPredicates,
			RunConfigurationInterface runConfig, Connector connector) {
		super(owner);
		ResultsDialog.instance = this;
		this.setTitle("Results");
		this.setModal(false);
		this.setConnector(connector);
		this.programPredicates = programPredicates;
		runConfigurationMemorySupport = runConfig;
		if (runConfigurationMemorySupport != null) {
			project = runConfigurationMemorySupport.getProject();
			// Plugin configurations go through their own overload. Any other implementation is
			// cast to RunConfigurationMemorySupport, so it must be one.
			if (runConfig instanceof RunConfigurationForPlugin) {
				runConfiguration = RunConfigurationManager
						.getInstance()
						.getExecutableRunConfiguration(
								(RunConfigurationForPlugin) runConfig);
			} else {
				runConfiguration = RunConfigurationManager
						.getInstance()
						.getExecutableRunConfiguration(
								(RunConfigurationMemorySupport) runConfig);
			}

		}
		if (runConfig != null) {
			// Only a given configuration supplies the save flag; otherwise saving stays false.
			saving = runConfiguration.isSaveResults();
		}

		initializeObjects();
		// A subclass override of initializeObjects can set abortOpening, and then neither the
		// layout nor the listeners are created.
		if (!abortOpening) {
			drawWindow(owner);
		}
		if (!abortOpening) {
			addEvents();
		}
	}

	// Initialize Properties
	protected void initializeObjects() {
		pnlDialog = new JPanel();
		pnlDialog.setLayout(new BoxLayout(pnlDialog, BoxLayout.Y_AXIS));
		this.setContentPane(pnlDialog);
		lblHeader = new JLabel();
		butClose = new JButton("Close",
				GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		butSaveResults = new JButton("Save Results",
				GuiAbstractManager.getIcon("SAVE_MENU_ICON"));
		butShowRunConfiguration = new JButton("Run Configurations...");
		resultsPane = new JScrollPane();
		// The size must be set before the centring and the pane sizing below, because both read
		// getWidth and getHeight. At 750x750 the results pane prefers 500x750. An owner at x=100
		// with width 1000 gives x = 100 + (1000-750)/2 = 225.
		this.setSize(XFRAMESIZE, YFRAMESIZE);

		// runConfiguration has already been resolved by the constructor; on the project-only path
		// it is still null here, so the generic subtitle is used.
		if (runConfiguration != null)
			infoPanel = new InfoPanel("Execution Results",
					"Results obtained using the Run Configuration '"
							+ runConfiguration.getName() + "'");
		else
			infoPanel = new InfoPanel("Execution Results", "Results obtained");
		infoPanel.setPreferredSize(new Dimension(745, 70));
		infoPanel.setIconLabel(GuiAbstractManager.getIcon("LOGO_MIDDLE"));
		infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		if (this.getOwner() != null) {
			// Place the window you are about to create in the middle of the
			// parent
			int x = this.getOwner().getX()
					+ (this.getOwner().getWidth() - this.getWidth()) / 2;
			int y = this.getOwner().getY()
					+ (this.getOwner().getHeight() - this.getHeight()) / 2;
			this.setLocation(x, y);
		}
		lblHeader.setText("Content of the Results");
		butClose.setAlignmentX(Component.CENTER_ALIGNMENT);
		resultsPane.setPreferredSize(new Dimension(this.getWidth() * 2 / 3,
				this.getHeight()));
		// The stop action reads the connector field when it is clicked, so a connector replaced
		// through setConnector is the one killed.
		this.statusBarController = new StatusBarController(XFRAMESIZE,
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						connector.killSystem();
					}
				});

		// TimeHandler is an inner class of StatusBarController, so it is created on this
		// controller and then registered with it. Both branches of handle disable the handler, so
		// the prompt's answer only decides whether the execution is killed, not whether the
		// handler stays active.
		timeLongExecutionHandler = statusBarController.new TimeHandler() {

			@Override
			protected void handle() {
				String message = "The time execution of the system has reached "
						+ this.timePassed
						+ " seconds. The time execution might be too high.\n"
						+ "Do you want to Continue?";
				// A true result means the user answered No to continuing, and the system has
				// already been killed.
				boolean stopped = askForStopExecution(message);
				if (stopped) {
					// then kill the time handler
					timeLongExecutionHandler.setDisabled(true);
				} else
					timeLongExecutionHandler.setDisabled(true);
			}
		};
		timeLongExecutionHandler.setInterval(600);
		statusBarController.registerTimeHandler(timeLongExecutionHandler);

	}

	// Abstract method for updating status bar
	public abstract void updateStatusBar();

	public void setProgramPredicates(List<ProgramPredicate> programPredicates) {
		this.programPredicates = programPredicates;
	}

	public void hideButtons() {
		butClose.setVisible(false);
		butSaveResults.setVisible(false);
	}

	public void hideStatusBar() {
		statusBarController.getStatusBar().setVisible(false);
	}

	public void hideInfoPanel() {
		// JDialog.remove forwards to the content pane, which is pnlDialog, where drawWindow added
		// the panel.
		this.remove(infoPanel);
	}

	public void showSaveButton() {
		butSaveResults.setVisible(true);
	}

	protected void addEvents() {
		this.addWindowListener(new WindowAdapter() {
			// Kills the connector only while it is RUNNING, so closing a finished dialog just
			// releases the window.
			public void windowClosing(WindowEvent we) {
				if (connector != null) {
					if (connector.getConnectorState().getState() == ConnectorState.RUNNING) {
						connector.killSystem();
					}
				}
				closeWindow();
			};
		});
		butClose.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Sends a null event to every registered window listener, so the button takes the
				// same path as the title-bar close. Any listener added later must therefore accept
				// a null event.
				for (final WindowListener windowListener : ResultsDialog.this
						.getListeners(WindowListener.class)) {
					windowListener.windowClosing(null);
				}
			}
		});
		butSaveResults.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveResults();
			}
		});
		butShowRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is closed before the run configuration editor opens. Without a run
				// configuration the editor opens on the project's default one; without a project
				// nothing happens.
				if (runConfigurationMemorySupport == null && project == null)
					return;
				closeWindow();
				GuiAbstractManager.getGuiInvocator().showRunConfiguration(
						runConfiguration != null ? runConfiguration.getProject() : project,
						runConfigurationMemorySupport != null ? runConfigurationMemorySupport : project.getDefaultRunConfiguration());
			}
		});
	}

	// Abstract methods to be implemented in the classes extending
	// ResultsDialog
	public abstract void startExecution() throws ExecutionException;

	public abstract void stopExecution(boolean stopped)
			throws ExecutionException;

	// Draw the window
	protected void drawWindow(Window owner) {
		// Adds only the info panel and the project/run configuration header. The project and
		// configuration labels are filled only from runConfigurationMemorySupport, so on the
		// project-only path they stay blank.
		pnlDialog.add(infoPanel);
		pnlDialog.add(Box.createVerticalStrut(10));
		pnlProjectHeader = new JPanel();
		pnlProjectHeader.setLayout(new BoxLayout(pnlProjectHeader,
				BoxLayout.X_AXIS));
		pnlProjectHeader.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlProjectHeader.add(Box.createHorizontalStrut(5));
		lblProjectTitle = new JLabel("Project: ");
		lblProjectTitle.setFont(new Font("bold", Font.BOLD, 14));
		pnlProjectHeader.add(lblProjectTitle);
		lblProject = new JLabel();
		if (runConfigurationMemorySupport != null)
			lblProject.setText(runConfigurationMemorySupport.getProject()
					.getName());
		lblProject.setFont(new Font("normal", Font.PLAIN, 14));
		pnlProjectHeader.add(lblProject);
		pnlProjectHeader.add(Box.createHorizontalStrut(15));
		lblRunConfigurationTitle = new JLabel("Run Configuration: ");
		lblRunConfigurationTitle.setFont(new Font("bold", Font.BOLD, 14));
		pnlProjectHeader.add(lblRunConfigurationTitle);
		lblRunConfiguration = new JLabel();
		if (runConfigurationMemorySupport != null)
			lblRunConfiguration.setText(runConfigurationMemorySupport.getName());
		lblRunConfiguration.setFont(new Font("normal", Font.PLAIN, 14));
		pnlProjectHeader.add(lblRunConfiguration);
		pnlProjectHeader.add(Box.createHorizontalStrut(15));
		pnlProjectHeader.add(butShowRunConfiguration);
		pnlDialog.add(pnlProjectHeader);
		pnlDialog.add(Box.createVerticalStrut(10));
	}

	/**
	 * The question asks whether to continue, so No kills the system and stops the status bar. Yes,
	 * or closing the prompt, returns false and the execution keeps running.
	 */
	protected boolean askForStopExecution(String string) {
		int reply = JOptionPane.showConfirmDialog(this, string,
				"Stop Execution", JOptionPane.YES_NO_OPTION);
		if (reply == JOptionPane.NO_OPTION) {
			connector.killSystem();
			statusBarController.stopExecution(true, false);
			return true;
		}
		return false;
	}

	/**
	 * Only picks a target file and returns it; nothing is written here. While the connector is
	 * RUNNING, Yes kills it first, and No, Cancel or closing the prompt return null without
	 * showing the chooser. A null is also returned when the chooser is not approved. The connector
	 * must not be null.
	 */
	public File saveResults() {
		boolean canContinue = true;
		if (connector.getConnectorState().getState() == ConnectorState.RUNNING) {
			int reply = JOptionPane
					.showConfirmDialog(
							this,
							"The system is still in execution and it needs to be not in execution.\nDo you want to kill it?",
							"Saving Results", JOptionPane.YES_NO_CANCEL_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				connector.killSystem();
				statusBarController.stopExecution(true, false);
			} else
				canContinue = false;
		}

		if (canContinue) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setMultiSelectionEnabled(false);
			chooser.setAcceptAllFileFilterUsed(true);

			// Pop up a FileChooser dialog
			int result = chooser.showSaveDialog(null);
			if (result == JFileChooser.APPROVE_OPTION) {
				// Get the current selected file
				String path = chooser.getSelectedFile().getPath();

				return new File(path);
			}
			return null;

		} else
			return null;
	}

	/**
	 * Builds the project's Results directory path, always ending with a slash, and creates it if
	 * it is missing. For a project at /work/proj this gives /work/proj/Results/. It needs
	 * runConfiguration to be non-null.
	 */
	protected String getPathResults() {
		// evaluate the project's path
		String path = runConfiguration.getProject().getAbsolutePath();

		if (!path.endsWith("/"))
			path += "/";
		path += "Results/";

		// try to find the directory Results/ in the project directory. If it is
		// not found, the system creates this directory.

		File file = new File(path);

		if (!file.exists()) {
			file.mkdirs();
		}

		return path;
	}

	public JButton getSaveButton() {
		return butSaveResults;
	}

	public RunConfiguration getRunConfiguration() {
		return runConfiguration;
	}

	/**
	 * Unlike the constructor, this always uses the RunConfigurationMemorySupport overload. The
	 * labels, the info panel subtitle and the saving flag keep their earlier values.
	 */
	public void setRunConfiguration(RunConfigurationInterface runConfiguration) {
		this.runConfigurationMemorySupport = runConfiguration;
		this.runConfiguration = RunConfigurationManager
				.getInstance().getExecutableRunConfiguration(
						(RunConfigurationMemorySupport) runConfiguration);
	}

	/**
	 * Connector state that forwards each final state to this dialog's status bar, with the error
	 * flag set when the state holds any errors.
	 */
	protected class ConnectorStateRunning extends ConnectorState {

		@Override
		public void setState(int state) {
			super.setState(state);
			boolean error = getErrors().size() > 0 ? true : false;
			// KILLED is passed to the status bar with the same first argument that
			// askForStopExecution uses after killSystem; FINISHED is passed with false.
			if (state == ConnectorState.FINISHED)
				statusBarController.stopExecution(false, error);
			else if (state == ConnectorState.KILLED)
				statusBarController.stopExecution(true, error);
			if ((state == ConnectorState.FINISHED || state == ConnectorState.KILLED)
					&& isEmptyResult() && !error) {
				// windowOpened fires only the first time a window is shown. The empty-results
				// notice therefore appears only if this state change happens before the dialog
				// becomes visible, and each such change adds another listener.
				addWindowListener(new WindowAdapter() {
					@Override
					public void windowOpened(WindowEvent e) {
						JOptionPane.showMessageDialog(null,
								"There are no Results for this Program.",
								"Empty Results", JOptionPane.INFORMATION_MESSAGE);
					}
				});
			}
		}
	}

	/**
	 * @return the connector
	 */
	public Connector getConnector() {
		return connector;
	}

	/**
	 * @param connector
	 *            the connector to set
	 */
	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	/**
	 * Clears the shared instance first if it is this dialog, then hides and releases the window
	 * before refreshing the workspace tree.
	 */
	public void closeWindow() {
		if (instance == this)
			instance = null;
		this.setVisible(false);
		this.dispose();
		GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()
				.refreshTree();
	}

	public abstract void clearExecution();

	/**
	 * @return the statusBarController
	 */
	public StatusBarController getStatusBarController() {
		return statusBarController;
	}

}

package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.exceptions.CannotResetConnectorException;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.connector.DlvStealModelsConnector;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.OutlineProgramPanel;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.StatusBar;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.QueryEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExecutionException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.QueryRewriter;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.FactResult;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.NoStableModelFoundError;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.PredicateResult;
import it.cynotro.mat.wrapper.QueryResultHandler;
import it.cynotro.mat.wrapper.QueryTupleHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jdom.JDOMException;

/**
 * Panel used for the query execution.
 * 
 */
public class QueryPanel extends JPanel {
	
	/**
	 * Marks which pass of a multiple-run epistemic execution is in progress: FIRST_RUN evaluates
	 * the query as written, SECOND_RUN evaluates its single atom with strong negation or the
	 * cached truth value flipped. A null currentRunStep means no multiple-run execution is under
	 * way.
	 */
	private enum RunStep {
		FIRST_RUN,
		SECOND_RUN
	}
	
	/**
	 * The history file and the cache folder both sit under this folder in the project root, for
	 * example "<project>/Queries/queryHistory.asp" and
	 * "<project>/Queries/.Cache/<configuration>_brave".
	 */
	public static final String QUERIES_FOLDER_NAME = "Queries";
	public static final String QUERIES_FILE_NAME = "queryHistory.asp";
	public static final String QUERIES_CACHE_FOLDER = QUERIES_FOLDER_NAME + "/.Cache";
	/**
	 * Head predicate of the rules built by generateEpistemicQuery; its last argument carries the
	 * truth value true or false.
	 */
	public static final String epistemicQueryName = "aspide_visualasp_query";
	/**
	 * Predicate of cache facts, laid out as cacheName("pred", arity, arg1..argN, true|false, fake,
	 * ...) and padded with "fake" so that every fact has exactly maxPredicatesArity + 3 arguments.
	 */
	public static final String cacheName = "aspide_visualasp_cache";
	
	/**
	 * Only builds the path from the project's absolute path; unlike the private getQueryFile it
	 * neither creates the file nor registers it with the workspace.
	 */
	public static File getQueryFile(ProjectInterface project){
		return new File(project.getAbsolutePath() + "/" + QUERIES_FOLDER_NAME + "/" + QUERIES_FILE_NAME);
	}
	
	/**
	 * Static counterpart of the private getCacheFile that works for any run configuration and uses
	 * the project's getPath. The default configuration, found by identity comparison, keeps its
	 * caches in a "default" subfolder; for example a non-default configuration "main" in brave
	 * mode maps to <path>/Queries/.Cache/main_brave, the default one to
	 * <path>/Queries/.Cache/default/main_brave.
	 */
	public static File getCacheFile(RunConfigurationInterface runConf,boolean isBrave){
		boolean isDefault = false;
		File cacheFile;
		
		if (runConf.getProject().getDefaultRunConfiguration() == runConf){
			isDefault = true;
		}
		
		if (isBrave){
			if (isDefault)
				cacheFile = new File(runConf.getProject().getPath()+"/"+ QUERIES_CACHE_FOLDER +"/" + "default" + "/" +  runConf.getName() + "_brave");
			else
				cacheFile = new File(runConf.getProject().getPath()+"/"+ QUERIES_CACHE_FOLDER +"/" + runConf.getName()+"_brave");
		}
		else{
			if (isDefault)
				cacheFile = new File(runConf.getProject().getPath()+"/"+ QUERIES_CACHE_FOLDER +"/" + "default" + "/" +  runConf.getName() + "_cautious");
			else
				cacheFile = new File(runConf.getProject().getPath()+"/"+ QUERIES_CACHE_FOLDER +"/" + runConf.getName()+"_cautious");
		}
		
		return cacheFile;
	}
	
	/**
	 * Option choices shared by every QueryPanel in the JVM: saveRemembering copies the widgets
	 * into these flags and initialize applies them, so a panel opened later starts with the
	 * choices last saved.
	 */
	public static boolean rememberIsSelectedBrave = false;
	public static boolean rememberIsFullExecution = false;
	public static boolean rememberIsIncremental = false;
	public static boolean rememberIsEpistemic = false;
	public static boolean rememberIsEpistemicSingleRunAllTruthValues = false;
	public static boolean rememberIsEpistemicSingleRun = false;
	public static boolean rememberIsEpistemicMultipleRun = false;
	public static boolean rememberIsVisibleRewritingPanel = false;
	/**
	 * Query rewriters listed in the rewriting table, applied in list order. Entries are added
	 * either as a RewritingPluginItem or as a QueryRewriter plugin, which is why the list holds
	 * Object; being static, it is shared by all panels.
	 */
	public static List<Object> rewriters = new ArrayList<Object>();
	
	QueryDialog myDialog;
	
	JLabel
		lblProjectTitle,
		lblRunConfigurationTitle,
		lblQuery;
	JComboBox
		cmbProject,
		cmbRunConfiguration;
	JButton
		butShowRunConfiguration,
		butVisual,
		butExecute;
	JTextArea
		txtQuery;
	JRadioButton
		radioBrave,
		radioCautious,
		radioFullCache,
		radioIncremental,
		radioNone,
		radioOneRunEpistemic,
		radioOneRunEpistemicAllTruthValues,
		radioMultipleRunEpistemic;
	JCheckBox
		chkEpistemic;
	JPanel
		optionsPanel,
		reasoningPanel,
		cachingPanel,
		epistemicPanel,
		rewritingPanel;
	JButton
		butShowHideRewriters,
		butAddRewriter,
		butMoveUpRewriter,
		butMoveDownRewriter,
		butRemoveRewriter,
		butRemoveQuery;
	JTable
		tblRewriting,
		tblQueryHistory;
	JSplitPane
		resultsSplitPane;
	/**
	 * Used only for its components: initialize moves its results pane, tuple label and status bar
	 * into this panel and hides its own buttons, info panel and answer-set list.
	 */
	DlvResultsDialog resultsDialog;
	JButton
		butSaveResults,
		butClose;
	
	ProjectInterface project;
	/**
	 * runConfigurationMemorySupport is the configuration selected in the combo box, while
	 * runConfiguration is the executable form obtained from RunConfigurationManager in
	 * setRunConfiguration.
	 */
	RunConfigurationInterface runConfigurationMemorySupport;
	RunConfiguration runConfiguration;
	/**
	 * Built lazily by executeQuery from runConfiguration and reused by later executions;
	 * setRunConfiguration deletes its temporary files and sets it to null so the next execution
	 * rebuilds it with the new configuration's files.
	 */
	DlvConnectorImpl connector = null;
	/**
	 * Computed over the DLV programs of the configuration when the connector is built;
	 * generateCache asks for confirmation before caching a program that is not stratified.
	 */
	boolean isStratified;
	
	/**
	 * executingProgram is what is actually sent to DLV, possibly replaced by rewritten or cache
	 * programs, while selectedQueryProgram is the history entry whose answers are stored in
	 * loadedQueries.
	 */
	private Program
		executingProgram,
		selectedQueryProgram;
	
	/**
	 * Information about the queries.
	 */
	List<Program> queries;
	/**
	 * Last answers of each history entry, keyed by the entry program, so that selecting a row
	 * replays its results through showQueryResults without running DLV again.
	 */
	HashMap<Program,Model> loadedQueries = new HashMap<Program, Model>();
	/**
	 * Filled while the connector is built: every predicate of the configuration's files and the
	 * largest arity among them, which fixes the width of all cache atoms.
	 */
	List<ProgramPredicate> programPredicatesOfFiles = new ArrayList<ProgramPredicate>();
	int maxPredicatesArity = 0;
	
	/**
	 * Resolved lazily by getQueryFile and set back to null whenever the project changes, so the
	 * next access resolves the new project's history file.
	 */
	DLVFile queryFile = null;
	
	/**
	 * Snapshot of the option widgets taken in executeQuery, so the asynchronous handlers act on
	 * the choices made when the run started even if the widgets change meanwhile.
	 */
	private boolean
		isBrave,
		isEpistemicSingleRun,
		isEpistemicSingleRunAllTruthValues,
		isEpistemicMultipleRun,
		isFullExecution,
		isIncremental;
	/**
	 * Set to true right before the DLV run starts and cleared by the result handler on the first
	 * predicate; when still true at the end of an epistemic run, the finished handler synthesizes
	 * an unknown or false answer.
	 */
	private boolean isEmptyResult;
	/**
	 * Query currently being evaluated; isExecuting tests it for null, so every path that ends an
	 * execution must go through stoppedExecution to clear it.
	 */
	private Query executingQuery;
	
	private RunStep currentRunStep = null;
	/**
	 * Accumulates the answers of both passes of a multiple-run execution until the finished
	 * handler stores them as a model.
	 */
	private Predicate currentFirstResultPredicate = null;
	/**
	 * To know if I'm generating the cache or executing the query.
	 */
	private boolean inCaching = false;
	/**
	 * Open only while a cache is being generated; the tuple handler writes one fact per answer to
	 * it and stoppedExecution flushes and closes it.
	 */
	private FileOutputStream currentCacheOutputStream = null;  
	/**
	 * Files taken off the connector for one execution (for rewriting or for running against the
	 * cache), put back by stoppedExecution; currentRewriters is the copy of the static rewriters
	 * list used by that execution.
	 */
	private List<File> currentFilesRunConfiguration = new ArrayList<File>();
	private List<File> currentTemporaryFilesRunConfiguration = new ArrayList<File>();
	private List<Object> currentRewriters = new ArrayList<Object>();
	
	
	/**
	 * Builds the widgets, fills the project combo with every workspace project and preselects the
	 * given configuration; addEvents runs last, so the selections made here do not reach the item
	 * listeners.
	 */
	public QueryPanel(QueryDialog myDialog, RunConfigurationInterface runConfiguration) {
		// initialization
		this.myDialog = myDialog;
		queries = new ArrayList<Program>();
		this.runConfigurationMemorySupport = runConfiguration;
		
		initialize();
		
		for (ProjectInterface project : Workspace.getWorkspace().getProjectList()) {
			cmbProject.addItem(project);
		}
		
		if (runConfiguration != null) {
			cmbProject.setSelectedItem(runConfiguration.getProject());
			setRunConfigurationListsByProject();
			cmbRunConfiguration.setSelectedItem(runConfiguration);
			// No listener is attached yet, so selecting in the combo boxes has not set the
			// executable configuration and it is set here directly.
			if (this.runConfiguration == null) {
				setRunConfiguration(runConfiguration);
			}
		}
		
		// the incremental cache option is hidden
		radioIncremental.setVisible(false);
		
		addEvents();
	}

	/**
	 * Loads the saved queries from the query file.
	 */
	private void loadQueries() {
		// Splits the history file's program into entries: every non-comment expression is
		// collected until a Query closes the entry, so rules written before a query belong to that
		// query. For example facts f1, query q1, fact f2, query q2 give the entries [f1, q1] and
		// [f2, q2]; expressions after the last query are dropped.
		try {
			DLVFile queryFile = getQueryFile();
			Program p = queryFile.getProgram();
			// The list is cleared only after the file was read and parsed, so on a read or parse
			// failure the previous history stays in place.
			queries.clear();
			
			Program subProgram = new Program();
			for (Expression expr:p){
				if (!(expr instanceof Comment)){
					subProgram.add(expr);
					if (expr instanceof Query){
						queries.add(subProgram);
						subProgram = new Program();
					}
				}
			}
			
			// The table model reads queries directly and fires no change events, so updateUI is
			// what makes the table show the new rows.
			tblQueryHistory.updateUI();
			tblQueryHistory.clearSelection();
			txtQuery.setText("");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(myDialog, "Could not load the saved queries.\n"+ e.getMessage(), "Saved queries", JOptionPane.WARNING_MESSAGE);
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(myDialog, "Could not load the saved queries.\n"+ e.getMessage(), "Saved queries", JOptionPane.WARNING_MESSAGE);
		} catch (CreationFolderException e) {
			JOptionPane.showMessageDialog(myDialog, "Could not load the saved queries.\n"+ e.getMessage(), "Saved queries", JOptionPane.WARNING_MESSAGE);
		} catch (ProjectFileConfigurationException e) {
			JOptionPane.showMessageDialog(myDialog, "Could not load the saved queries.\n"+ e.getMessage(), "Saved queries", JOptionPane.WARNING_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(myDialog, "Could not load the saved queries.\n"+ e.getMessage(), "Saved queries", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Resolves the history file as a workspace DLVFile, creating the Queries folder and an empty
	 * file on first use and importing it into the workspace; the result is kept in queryFile until
	 * the project changes.
	 */
	private DLVFile getQueryFile() throws IOException, CreationFolderException, ProjectFileConfigurationException {
		if (queryFile == null){
			String projectPath = project.getAbsolutePath();
			File folder = new File(projectPath + "/" + QUERIES_FOLDER_NAME + "/");
			
			if (!folder.exists())
				GuiController.getInstance().createFolder(new File(projectPath), QUERIES_FOLDER_NAME);
			
			File qFile = new File(projectPath + "/" + QUERIES_FOLDER_NAME + "/" + QUERIES_FILE_NAME);
			
			boolean createdNew = false;
			if (!qFile.exists()){
				qFile.createNewFile();
				GuiController.getInstance().importInternalFileAsDLVFile(qFile);
				createdNew = true;
			}
				
			queryFile = Workspace.getWorkspace().getDLVFile(qFile);
			
			// A file that exists on disk but is unknown to the workspace is imported and looked up
			// again.
			if (queryFile == null && qFile.exists()){
				GuiController.getInstance().importInternalFileAsDLVFile(qFile);
				queryFile = Workspace.getWorkspace().getDLVFile(qFile);
			}
			
			//We have just created the file, so we need to store the preferences
			if (createdNew){
				// A newly created history file gets parse preferences with arithmetic terms
				// enabled and existential terms and warning detection excluded; getQuery later
				// reads these preferences to choose the parser natures.
				OpenChoice openChoice = new OpenChoice();
				openChoice.addFeature(Features.FEATURE_ARITHMETIC_TERM);
				openChoice.addExcludeFeature(Features.FEATURE_EXISTENTIAL_TERMS);
				openChoice.addExcludeFeature(Features.FEATURE_WARNING_DETECTION);
				
				queryFile.setOpenChoicePreference(openChoice);
				// A failure to persist the preference only prints a trace; the preference set on
				// the file in memory still applies.
				try {
					WorkspaceInterface.getWorkspace().changeOpenChoicePreferenceXML(queryFile, openChoice);
				} catch (JDOMException e) {
					e.printStackTrace();
				}
			}
		}
			
		return queryFile;
	}

	/**
	 * Shows the query text, revalidates it through checkQueryOnTextField and selects the history
	 * row returned by indexOf, or clears the selection when it returns -1.
	 */
	public void setQuery(Query query) {
		txtQuery.setText(query.toString());
		checkQueryOnTextField();
		
		int index = queries.indexOf(query);
		if (index >= 0){
			tblQueryHistory.getSelectionModel().setSelectionInterval(index, index);
			// Column 1's cell rectangle is used to scroll the selected row into view.
			tblQueryHistory.scrollRectToVisible(tblQueryHistory.getCellRect(index, 1, false));
		} else {
			tblQueryHistory.clearSelection();
		}
	}
	
	/**
	 * position must be a valid index into queries; unlike setQuery, the text is not revalidated
	 * here.
	 */
	public void setQueryOfPosition(int position){
		Program queryProgram = queries.get(position);
		txtQuery.setText(queryProgram.toString());
		
		tblQueryHistory.getSelectionModel().setSelectionInterval(position, position);
		tblQueryHistory.scrollRectToVisible(tblQueryHistory.getCellRect(position, 1, false));
	}

	/**
	 * Switches to another configuration: converts it to an executable one, drops the current
	 * connector so the next execution rebuilds it, and when the project differs rebuilds the
	 * configuration combo and forces the history file to be resolved again. A null configuration
	 * clears project and history file and disables execution.
	 */
	public void setRunConfiguration(RunConfigurationInterface runConf) {
		runConfigurationMemorySupport = runConf;
		runConfiguration = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport)runConf);
		isStratified = true;
		setCanExecute(true);
		if (connector != null)
			connector.deleteTemporaryFiles();
		connector = null;
		if (runConfigurationMemorySupport != null) {
			setCanExecute(true);
			ProjectInterface proj = runConfigurationMemorySupport.getProject();
			RunConfigurationInterface tmpRunConf = runConfigurationMemorySupport;
			if (project != proj) {
				project = proj;
				setRunConfigurationListsByProject();
				cmbProject.setSelectedItem(project);
				queryFile = null;
			}

			loadQueries();
			// Rebuilding the combo may fire its item listener and re-enter this method with
			// another item, so the configuration captured in tmpRunConf is selected again at the
			// end.
			cmbRunConfiguration.setSelectedItem(tmpRunConf);
		} else {
			project = null;
			queryFile = null;
			setCanExecute(false);
		}
	}
	
	/**
	 * Enables Execute and Visual together; canExecute reads back only the Execute button, whose
	 * enabled state therefore doubles as the permission checked in executeQuery's error report.
	 */
	private void setCanExecute(boolean canExecute) {
		butExecute.setEnabled(canExecute);
		butVisual.setEnabled(canExecute);
	}

	private boolean canExecute() {
		return butExecute.isEnabled();
	}

	/**
	 * Builds the layout: the project and configuration header goes straight into this panel, while
	 * query field, history, options and rewriters form the upper half of a vertical split pane
	 * whose lower half holds the results. It must run before addEvents and before any method that
	 * touches the widgets, and ends by restoring the remembered options.
	 */
	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// = upper panel.
		JPanel upperPanel = new JPanel();
		upperPanel.setLayout(new BoxLayout(upperPanel, BoxLayout.Y_AXIS));
			
		// begin panel header 
		upperPanel.add(new JLabel(" ")); // padding
		lblProjectTitle = new JLabel(GuiAbstractManager.getText("PROJECT_TITLE")+" : ");
		lblProjectTitle.setFont(new Font("big", Font.BOLD, 13));
		cmbProject = new JComboBox();
		cmbProject.setMaximumSize(new Dimension(150,25));
		lblRunConfigurationTitle = new JLabel(GuiAbstractManager.getText("RUN_TITLE_INFO")+" : ");
		lblRunConfigurationTitle.setFont(new Font("big", Font.BOLD, 13));
		cmbRunConfiguration = new JComboBox();
		cmbRunConfiguration.setMaximumSize(new Dimension(150,25));
		butShowRunConfiguration = new JButton(GuiAbstractManager.getText("RUN_CONFIGURATIONS_TITLE"));
		butShowRunConfiguration.setToolTipText(GuiAbstractManager.getText("QUERY_RUN_CONFIGURATION_DESCRIPTION"));
		
		JPanel panelHeader = new JPanel();
		panelHeader.setLayout(new BoxLayout(panelHeader, BoxLayout.X_AXIS));
		panelHeader.add(lblProjectTitle);
		panelHeader.add(cmbProject);
		panelHeader.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelHeader.setMinimumSize(new Dimension(0,50));
		panelHeader.add(new JLabel("  "));
		panelHeader.add(lblRunConfigurationTitle);
		panelHeader.add(cmbRunConfiguration);
		panelHeader.add(new JLabel("  "));
		panelHeader.add(butShowRunConfiguration);
		// end panel header
		add(panelHeader);
	
		// = Query label, field and button
		upperPanel.add(new JLabel(" ")); // padding
		
		JPanel queryPanel = new JPanel();
		queryPanel.setLayout(new BoxLayout(queryPanel, BoxLayout.X_AXIS));
		
		lblQuery = new JLabel("Query");
		txtQuery = new JTextArea(1, 30);
		butVisual = new JButton("Query Visual");
		butVisual.setEnabled(false);
		butVisual.setAlignmentX(Component.LEFT_ALIGNMENT);
		butVisual.setToolTipText(GuiAbstractManager.getText("QUERY_VISUAL_DESCRIPTION"));
		butExecute = new JButton("Execute");
		butExecute.setAlignmentX(Component.LEFT_ALIGNMENT);
		butExecute.setToolTipText(GuiAbstractManager.getText("QUERY_EXECUTE_DESCRIPTION"));
		butExecute.setEnabled(false);

		lblQuery.setAlignmentX(Component.LEFT_ALIGNMENT);
		txtQuery.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		queryPanel.add(lblQuery);
		queryPanel.add(new JScrollPane(txtQuery));
		queryPanel.add(butExecute);
		queryPanel.add(butVisual);
		queryPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		upperPanel.add(queryPanel);
		
		// end query label, field and button
		
		// = panel query history

		JPanel panelQueryHistory = new JPanel();
		panelQueryHistory.setLayout(new BoxLayout(panelQueryHistory, BoxLayout.X_AXIS));
		panelQueryHistory.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("QUERY_HISTORY_TITLE")));
		// The history table reads queries live through QueryHistoryTableModel; column 0 holds the
		// editable query name and is capped at 200 pixels.
		tblQueryHistory = new JTable(new QueryHistoryTableModel());
		tblQueryHistory.getColumnModel().getColumn(0).setMaxWidth(200);
		butRemoveQuery = new JButton(GuiAbstractManager.getText("REMOVE_COMMAND"));
		butRemoveQuery.setToolTipText(GuiAbstractManager.getText("QUERY_REMOVE_DESCRIPTION"));
		JScrollPane queryScrollPane = new JScrollPane(tblQueryHistory);
		queryScrollPane.setPreferredSize(new Dimension(300,120));
		panelQueryHistory.add(queryScrollPane);
		panelQueryHistory.add(butRemoveQuery);
		panelQueryHistory.setAlignmentX(Component.LEFT_ALIGNMENT);
		// end panel query history
		upperPanel.add(panelQueryHistory);
		
		// =  reasoning modes etc.
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
		optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// reasoning modes
		reasoningPanel = new JPanel();
		reasoningPanel.setLayout(new BoxLayout(reasoningPanel, BoxLayout.Y_AXIS));
		reasoningPanel.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("QUERY_REASONING_MODE_TITLE")));
		radioCautious = new JRadioButton("Cautious");
		radioCautious.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioCautious.setToolTipText(GuiAbstractManager.getText("QUERY_CAUTIOUS_DESCRIPTION"));
		// Cautious is the default reasoning mode; the remembered brave choice is applied at the
		// end of initialize.
		radioCautious.setSelected(true);
		radioBrave = new JRadioButton("Brave");
		radioBrave.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioBrave.setToolTipText(GuiAbstractManager.getText("QUERY_BRAVE_DESCRIPTION"));
		ButtonGroup reasoningGroup = new ButtonGroup();
		reasoningGroup.add(radioBrave);
		reasoningGroup.add(radioCautious);
		reasoningPanel.add(radioCautious);
		reasoningPanel.add(radioBrave);
		optionsPanel.add(reasoningPanel);
		
		//end reasoning modes
		
		// caching modes
		cachingPanel = new JPanel(new GridLayout(2, 1));
		cachingPanel.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("QUERY_CACHING_TITLE")));
		
		radioFullCache = new JRadioButton(GuiAbstractManager.getText("QUERY_BUILD_INTERSECTION_OPTION"));
		radioFullCache.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioFullCache.setToolTipText(GuiAbstractManager.getText("QUERY_CACHE_GENERATION_DESCRIPTION"));
		// The incremental option is part of the button group but is not added to cachingPanel, and
		// the constructor hides it; its state still round-trips through the remember flags.
		radioIncremental = new JRadioButton(GuiAbstractManager.getText("QUERY_BUILD_INCREMENTAL_OPTION"));
		radioIncremental.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioNone = new JRadioButton(GuiAbstractManager.getText("QUERY_BUILD_NONE_OPTION"));
		radioNone.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioNone.setToolTipText(GuiAbstractManager.getText("QUERY_NO_CACHE_DESCRIPTION"));
		radioNone.setSelected(true);
		ButtonGroup cachingGroup = new ButtonGroup();
		cachingGroup.add(radioFullCache);
		cachingGroup.add(radioIncremental);
		cachingGroup.add(radioNone);
		cachingPanel.add(radioFullCache);
		cachingPanel.add(radioNone);
		optionsPanel.add(cachingPanel);
		// <<<<<<<<<<<< Caching
		
		// >>>>> Epistemic
		epistemicPanel = new JPanel(new GridLayout(2,2));
		epistemicPanel.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("QUERY_EPISTEMIC_TITLE")));
		chkEpistemic = new JCheckBox(GuiAbstractManager.getText("QUERY_EPISTEMIC_MODE_OPTION"));
		chkEpistemic.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkEpistemic.setToolTipText(GuiAbstractManager.getText("QUERY_ENABLE_EPISTEMIC_DESCRIPTION"));
		radioOneRunEpistemicAllTruthValues = new JRadioButton(GuiAbstractManager.getText("QUERY_EPISTEMIC_ALL_TRUTH_VALUES_OPTION"));
		radioOneRunEpistemicAllTruthValues.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioOneRunEpistemicAllTruthValues.setToolTipText(GuiAbstractManager.getText("QUERY_EPISTEMIC_SINGLE_RUN_ALL_DESCRIPTION"));
		radioOneRunEpistemicAllTruthValues.setSelected(true);
		radioOneRunEpistemic = new JRadioButton(GuiAbstractManager.getText("QUERY_EPISTEMIC_ONE_RUN_OPTION"));
		radioOneRunEpistemic.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioOneRunEpistemic.setToolTipText(GuiAbstractManager.getText("QUERY_EPISTEMIC_SINGLE_RUN_DESCRIPTION"));
		radioMultipleRunEpistemic = new JRadioButton(GuiAbstractManager.getText("QUERY_EPISTEMIC_MULTIPLE_RUN_OPTION"));
		radioMultipleRunEpistemic.setAlignmentX(Component.LEFT_ALIGNMENT);
		radioMultipleRunEpistemic.setToolTipText(GuiAbstractManager.getText("QUERY_EPISTEMIC_MULTIPLE_RUN_DESCRIPTION"));
		ButtonGroup epistemicGroup = new ButtonGroup();
		epistemicGroup.add(radioOneRunEpistemic);
		epistemicGroup.add(radioOneRunEpistemicAllTruthValues);
		epistemicGroup.add(radioMultipleRunEpistemic);
		epistemicPanel.add(chkEpistemic);
		epistemicPanel.add(radioOneRunEpistemic);
		epistemicPanel.add(radioOneRunEpistemicAllTruthValues);
		epistemicPanel.add(radioMultipleRunEpistemic);
		optionsPanel.add(epistemicPanel);
		// <<<<<<<<<<<< Epistemic
		
		// = panel query rewriters
		butShowHideRewriters = new JButton("Show rewriters");
		butShowHideRewriters.setToolTipText(GuiAbstractManager.getText("QUERY_SHOW_REWRITERS_DESCRIPTION"));
		optionsPanel.add(butShowHideRewriters);
		
		upperPanel.add(optionsPanel);
		
		rewritingPanel = new JPanel();
		rewritingPanel.setLayout(new BoxLayout(rewritingPanel, BoxLayout.X_AXIS));
		rewritingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		rewritingPanel.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("QUERY_REWRITING_TITLE")));
		// Shows the static rewriters list through RewritersTableRenderer; single selection lets
		// the move and remove buttons act on exactly one row.
		tblRewriting = new JTable(new RewritersTableModel());
		tblRewriting.getColumnModel().getColumn(0).setCellRenderer(new RewritersTableRenderer());
		tblRewriting.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollRewriting = new JScrollPane(tblRewriting);
		scrollRewriting.setPreferredSize(new Dimension((int)scrollRewriting.getPreferredSize().getWidth(),30));
		rewritingPanel.add(scrollRewriting);
		JPanel butPanel = new JPanel();
		butPanel.setLayout(new BoxLayout(butPanel, BoxLayout.Y_AXIS));
		butAddRewriter = new JButton(GuiAbstractManager.getText("ADD_COMMAND"));
		
		butPanel.add(butAddRewriter);
		butMoveUpRewriter = new JButton(GuiAbstractManager.getText("MOVE_UP_COMMAND"));

		butPanel.add(butMoveUpRewriter);
		butMoveDownRewriter = new JButton(GuiAbstractManager.getText("MOVE_DOWN_COMMAND"));

		butPanel.add(butMoveDownRewriter);
		butRemoveRewriter = new JButton(GuiAbstractManager.getText("REMOVE_COMMAND"));

		butPanel.add(butRemoveRewriter);
		rewritingPanel.add(butPanel);
		
		upperPanel.add(rewritingPanel);
		
		// <<<<<<<<<<<< end query Rewriters panel
		
		// = panel Results
		JPanel panelResults = new JPanel();
		panelResults.setLayout(new BoxLayout(panelResults, BoxLayout.Y_AXIS));
		panelResults.setBorder(BorderFactory.createTitledBorder(GuiAbstractManager.getText("RESULTS_TITLE")));
		// The results dialog gets the configuration passed to the constructor and no connector;
		// executeQuery and the show methods set a connector for each run.
		resultsDialog = (DlvResultsDialog) ResultsDialogFactoryMaker.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV).createResultDialog(GuiAbstractManager.getInstance().getMasterFrame(), null, runConfigurationMemorySupport, null, null);
		resultsDialog.hideButtons();
		resultsDialog.hideInfoPanel();
		resultsDialog.hideAnswerSetsList();
		resultsDialog.showSaveButton();
		
		resultsDialog.resultsPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelResults.add(resultsDialog.resultsPane);
		resultsDialog.lblTuplesInfo.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelResults.add(resultsDialog.lblTuplesInfo);
		StatusBar statusBar = resultsDialog.getStatusBarController().getStatusBar();
		statusBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelResults.add(statusBar);
		
		panelResults.setAlignmentX(Component.LEFT_ALIGNMENT);
		resultsSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upperPanel,
				panelResults);
		resultsSplitPane.setOneTouchExpandable(true);
		// The divider starts at 230 pixels; setRewritersPanelVisible moves it by the rewriting
		// panel's height when the panel is shown or hidden.
		resultsSplitPane.setDividerLocation(230);
		add(resultsSplitPane);
		JPanel panelButtons = new JPanel();
		panelButtons.add(resultsDialog.getSaveButton());
		//Button close
		butClose = new JButton("Close",GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		panelButtons.add(butClose);
		panelButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(panelButtons);
		
		// Brave is set only when remembered; otherwise the default cautious selection stays.
		if (rememberIsSelectedBrave)
			radioBrave.setSelected(true);
		
		radioFullCache.setSelected(rememberIsFullExecution);
		radioIncremental.setSelected(rememberIsIncremental);
		chkEpistemic.setSelected(rememberIsEpistemic);
		radioOneRunEpistemic.setSelected(rememberIsEpistemicSingleRun);
		radioOneRunEpistemicAllTruthValues.setSelected(rememberIsEpistemicSingleRunAllTruthValues);
		radioMultipleRunEpistemic.setSelected(rememberIsEpistemicMultipleRun);
		// justOpenDialog is true, so hiding the panel at creation leaves the divider alone, since
		// the panel never took space yet.
		setRewritersPanelVisible(rememberIsVisibleRewritingPanel, true);
	}

	/**
	 * Saves the state of this panel.
	 */
	void saveRemembering(){
		// Copies the option widgets into the static flags; the cache choice collapses into full,
		// incremental or neither, with at most one of the two flags set.
		rememberIsSelectedBrave = radioBrave.isSelected();
		
		if (radioFullCache.isSelected()){
			rememberIsFullExecution = true;
			rememberIsIncremental = false;
		} else{
			if (radioIncremental.isSelected()){
				rememberIsFullExecution = false;
				rememberIsIncremental = true;
			} else {
				rememberIsFullExecution = false;
				rememberIsIncremental = false;
			}
		}
		
		rememberIsEpistemic = chkEpistemic.isSelected();
		rememberIsEpistemicSingleRun = radioOneRunEpistemic.isSelected();
		rememberIsEpistemicSingleRunAllTruthValues = radioOneRunEpistemicAllTruthValues.isSelected();
		rememberIsEpistemicMultipleRun = radioMultipleRunEpistemic.isSelected();
	}
	
	private void addEvents() {
		cmbProject.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ignores deselection events and reselection of the current project. Selects the
				// new project's last run configuration, or clears the selection when it has none,
				// then loads the history from the new project's file.
				if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() != project) {
					Project p = (Project)e.getItem();
					project = p;
					setRunConfigurationListsByProject();
					if(cmbRunConfiguration.getItemCount() > 0){
						// Selecting an item fires the configuration listener below, which calls
						// setRunConfiguration when the item differs from the current one.
						cmbRunConfiguration.setSelectedItem(RunConfigurationManager.getInstance().getLastRunConfiguration(project));
					}else{
						cmbRunConfiguration.setSelectedIndex(-1);
					}
					queryFile = null;
					loadQueries();
				}
			}
		});
		
		cmbRunConfiguration.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Reacts only to selection of a configuration other than the current one, so
				// reselecting the same item from inside setRunConfiguration does not recurse.
				if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() != runConfigurationMemorySupport) {
					setRunConfiguration((RunConfigurationMemorySupport)e.getItem());
				}
			}
		});
		
		butShowRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The typed text is saved before the run configuration view opens and written back
				// afterwards, so the user's query survives whatever happens to the field
				// meanwhile.
				String textQuery = txtQuery.getText();
				GuiAbstractManager.getInstance();
				// Opens the current configuration, or falls back to the default configuration of
				// the selected project when none is set.
				if (runConfigurationMemorySupport != null)
					((GuiInvocator)GuiAbstractManager.getGuiInvocator()).showRunConfiguration(project, runConfigurationMemorySupport, myDialog.getOutputTitle());				
				else if (cmbProject.getSelectedItem() != null)
					((GuiInvocator)GuiAbstractManager.getGuiInvocator()).showRunConfiguration((ProjectInterface) cmbProject.getSelectedItem(), ((ProjectInterface) cmbProject.getSelectedItem()).getDefaultRunConfiguration(), myDialog.getOutputTitle());
				txtQuery.setText(textQuery);
			}
		});
		
		butExecute.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				executeQuery();				
			}
		});

		// we start by adding a listener on selection of the queryHistory table
		tblQueryHistory.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// we save the last selected line and we check against that
			int lastRow = -1;
			// Selecting a history row loads its text and shows its stored answers; lastRow skips
			// repeated events for the same row, and nothing is loaded during an execution because
			// executeQuery selects row 0 itself and its results must not be replaced. With several
			// rows selected, getSelectedRow gives the first one.
			public void valueChanged(ListSelectionEvent e) {
				if (!tblQueryHistory.getSelectionModel().isSelectionEmpty()) {
					int row = tblQueryHistory.getSelectedRow();					
					if (row != lastRow && !isExecuting()) {
						Program currentQueryProgram = queries.get(row);
						String content = currentQueryProgram.toString();
						// Program text ends with a newline, which is stripped so the field does
						// not end with an empty line.
						if (content.endsWith("\n"))
							content = content.substring(0, content.length()-1);
						txtQuery.setText(content);
						Model modelResult = loadedQueries.get(currentQueryProgram);
						// With no stored model for the entry, showQueryResults only clears the
						// results area.
						showQueryResults(currentQueryProgram, modelResult);
						lastRow = row;
					}
				} else {
					lastRow = -1;
				}
				refreshEnabledObjects();
			}
		});

		tblQueryHistory.addMouseListener(new MouseAdapter() {
			// A left double click runs whatever is in the text field, which the selection listener
			// has already filled with the clicked row; a right click opens a popup with Execute
			// and Remove acting on the same text and selection.
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() == 2) {
						executeQuery();
					}
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					JPopupMenu popup = new JPopupMenu();
					
					JMenuItem mnuExecute = new JMenuItem("Execute");
					mnuExecute.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							executeQuery();
						}	
					});
					
					popup.add(mnuExecute);
					
					JMenuItem mnuRemove = new JMenuItem("Remove");
					mnuRemove.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							removeSelectedQueries();
						}
					});
					
					popup.add(mnuRemove);
					
					popup.show(tblQueryHistory, e.getX(), e.getY());
				}
			}
		});

		tblRewriting.getSelectionModel().addListSelectionListener(new ListSelectionListener() {		
			@Override
			public void valueChanged(ListSelectionEvent e) {
				refreshEnabledObjects();
			}
		});
		
		// Toggling the epistemic checkbox enables or disables the mode buttons through
		// refreshEnabledObjects.
		chkEpistemic.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refreshEnabledObjects();
			}
		});
		
		butShowHideRewriters.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The visibility is kept in the static flag, so the next panel opens with the
				// rewriters shown or hidden the same way.
				rememberIsVisibleRewritingPanel = !rememberIsVisibleRewritingPanel;
				setRewritersPanelVisible(rememberIsVisibleRewritingPanel, false);
			}
		});
		
		butRemoveQuery.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				removeSelectedQueries();
			}
		});
	
		butAddRewriter.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Builds a popup of the available query rewriters: collector plugins become
				// submenus listing their items and separators, other plugins become single
				// entries. A chosen item whose plugin is a QueryRewriter is appended to rewriters;
				// any other item runs its callback and the editors are refreshed instead.
				final List<RewritingPlugin> queryRewriters = PluginManager.getInstance().getQueryRewriters();
				if (!queryRewriters.isEmpty()) {
					JPopupMenu rewriteMenu = new JPopupMenu();
					JMenuItem itemRewriter; 
					for (final RewritingPlugin rewriter : queryRewriters) {
						if (rewriter instanceof RewritingPluginCollector) {
							JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(rewriter));
							for (final RewritingPluginItem item : ((RewritingPluginCollector) rewriter).getRewritingItems()) {
								if (item instanceof MenuItemSeparator) {
									menuRewriter.addSeparator();
								} else if (rewriter instanceof QueryRewriter || item.getRewritingPlugin() instanceof QueryRewriter) {
									itemRewriter = new JMenuItem(item.getItemName());
									itemRewriter.addActionListener(new ActionListener() {										
										@Override
										public void actionPerformed(ActionEvent e) {
											RewritingPlugin innerPlugin = item.getRewritingPlugin();
											if (innerPlugin instanceof QueryRewriter) {
												rewriters.add(item);
												tblRewriting.updateUI();
											} else {
												item.callBack();
												GuiAbstractManager.getInstance().updateEditors();
											}
										}
									});
									menuRewriter.add(itemRewriter);
								}
							}
							rewriteMenu.add(menuRewriter);
						} else {
							itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(rewriter));
							itemRewriter.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									rewriters.add((QueryRewriter) rewriter);
									tblRewriting.updateUI();									
								}
							});
							rewriteMenu.add(itemRewriter);
						}
					}					
					// The popup opens where the mouse is on the button; the fallback point below
					// places it just under the button.
					Point p = butAddRewriter.getMousePosition();
					// activated from the keyboard: the mouse is not over the button
					if (p == null)
						p = new Point(0, butAddRewriter.getHeight());
					rewriteMenu.show(butAddRewriter, (int)p.getX(), (int)p.getY());
				}
			}
		});
	
		butRemoveRewriter.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Removes the selected rewriter; the button is enabled only while a row is
				// selected, as refreshEnabledObjects sets it.
				rewriters.remove(tblRewriting.getSelectedRow());
				tblRewriting.clearSelection();
				tblRewriting.updateUI();
			}
		});
	
		butMoveUpRewriter.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Moves the selected rewriter one place earlier and keeps it selected; for example
				// [A, B, C] with B selected becomes [B, A, C] with row 0 selected. The button is
				// disabled on row 0.
				int row = tblRewriting.getSelectedRow();
				
				Object rewriter = rewriters.get(row);
				rewriters.remove(row);
				rewriters.add(row-1, rewriter);
				tblRewriting.updateUI();
				tblRewriting.getSelectionModel().setSelectionInterval(row-1, row-1);
			}
		});

		butMoveDownRewriter.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Mirror of move up, for example [A, B, C] with B selected becomes [A, C, B] with
				// row 2 selected; the button is disabled on the last row.
				int row = tblRewriting.getSelectedRow();
				
				Object rewriter = rewriters.get(row);
				rewriters.remove(row);
				rewriters.add(row+1, rewriter);
				tblRewriting.updateUI();
				tblRewriting.getSelectionModel().setSelectionInterval(row+1, row+1);
			}
		});
		
		butClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				myDialog.closeWindow();
			}
		});
		
		// Opens the history file in the visual program editor. A query in the field is stored
		// first by getQuery(true) so that it is in the file; with no query the editor creates one
		// named "NewQuery". All bodies are then collapsed, composed entities are expanded in order
		// up to and including the first query entity, the rules outline is shown and this dialog
		// closes.
		butVisual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					DLVFile queryStorageFile = getQueryFile();
					File queryFile = new File(queryStorageFile.getAbsolutePath());

					Query query = null;
					try {
						Program queryProgram = getQuery(true);
						if (queryProgram != null)
							query = queryProgram.getLastQuery();
						GuiAbstractManager.getInstance().openFileInVisualProgramEditor(queryFile, -1, null, (query == null));
						FileSupportVisualProgramEditor fileSupport = (FileSupportVisualProgramEditor)GuiAbstractManager.getInstance().getFileGuiSupport(queryFile);
						if (query == null) {
							fileSupport.getVisualController().newQuery(fileSupport.getVisualModel(), "NewQuery", 0);
						}
						
						fileSupport.closeAllBodies();
						
						List<VisualExpression> programExpressions = fileSupport.getVisualModel().getProgram().getVisualExpressions();
						boolean stop = false;
						// stop ends the scan right after the first QueryEntity has been expanded.
						for (Iterator iterator = programExpressions.iterator(); iterator.hasNext() && !stop;) {
							VisualExpression visualExpression = (VisualExpression) iterator.next();
							if (visualExpression instanceof ComposedEntity) {
								fileSupport.openComposedEntity((ComposedEntity)visualExpression);
								if (visualExpression instanceof QueryEntity) {
									stop = true;
								}
							}
						}
						
						fileSupport.showOutlinePanel(OutlineProgramPanel.TabType.RULES);
						
						myDialog.closeWindow();
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
						e1.printStackTrace();
					} catch (CreationFolderException e1) {
						JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
						e1.printStackTrace();
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
						e1.printStackTrace();
					} catch (ParseException e1) {
						JOptionPane.showMessageDialog(myDialog, "Can not open the query because of a syntax error.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
						e1.printStackTrace();
					} catch (Exception e1) {
						// A NullPointerException is only printed; every other failure also shows a
						// warning.
						if (!(e1 instanceof NullPointerException)){
							JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
						}
						e1.printStackTrace();
					}
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(myDialog, "Could not open the query because of some problem.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
					e1.printStackTrace();
				} catch (CreationFolderException e1) {
					JOptionPane.showMessageDialog(myDialog, "Could not open the query because of some problem.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
					e1.printStackTrace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(myDialog, "Could not open the query because of some problem.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
					e1.printStackTrace();
				}
			}

		});
		
		// Every key release reparses the text, updating the error line and the Execute and Visual
		// buttons.
		txtQuery.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				checkQueryOnTextField();
			}
		});
	}

	/**
	 * Entries are collected first and removed by value, since removing by index while looping
	 * would shift the remaining rows; removeAll drops every equal entry. The history file is then
	 * rewritten, while answers in loadedQueries stay.
	 */
	private void removeSelectedQueries() {
		List<Program> queriesToRemove = new ArrayList<Program>();
		for (int row : tblQueryHistory.getSelectedRows())
			queriesToRemove.add(queries.get(row));
		queries.removeAll(queriesToRemove);

		tblQueryHistory.updateUI();
		tblQueryHistory.clearSelection();
		try {
			updateQueryFile();
		}catch (IOException e1) {
			JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
			e1.printStackTrace();
		} catch (CreationFolderException e1) {
			JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
			e1.printStackTrace();
		} catch (ProjectFileConfigurationException e1) {
			JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
			e1.printStackTrace();
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e1.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
			e1.printStackTrace();
		}
	}

	/**
	 * Parses the field without storing it, through getQuery(false), to set the error line and
	 * buttons. Empty text disables Execute but keeps Visual enabled, so the visual editor can
	 * start a new query; the check is skipped entirely without a history file or when its
	 * preferences exclude error highlighting.
	 */
	private void checkQueryOnTextField() {
		boolean canCheck = true;
		
		// Checking is skipped when no query file is loaded or error highlighting is excluded for it.
		if (queryFile == null){
			canCheck = false;
		} else if (queryFile.getOpenChoicePreference() != null){
			if (queryFile.getOpenChoicePreference().getExcludeFeatures().contains(Features.FEATURE_ERROR_WARNING_HIGHLIGHTING))
				canCheck = false;
		}
		
		if (canCheck){
			if (txtQuery.getText().trim().equals("")) {
				setCanExecute(false);
				butVisual.setEnabled(true);
				myDialog.clearError();
			} else {
				try {
					getQuery(false);
					myDialog.clearError();
					setCanExecute(true);
				} catch (UnsupportedEncodingException e1) {
					myDialog.setError("Encoding problem on the query");
					setCanExecute(false);
				} catch (ParseException e1) {
					// The "No query inserted." message thrown by getQuery is shown as it is, any
					// other parse error as a generic syntax error.
					if (e1.getMessage().equals("No query inserted."))
						myDialog.setError(e1.getMessage());
					else
						myDialog.setError("Syntax error on the query");
					setCanExecute(false);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (CreationFolderException e) {
					e.printStackTrace();
				} catch (ProjectFileConfigurationException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Prepares the results dialog for a multiple-run execution with a DlvStealModelsConnector, so
	 * the dialog shows the model built by the handlers rather than DLV's output; doQueryExecution
	 * starts the DLV run separately, and stopExecutionMultipleRun later hands in the assembled
	 * model.
	 */
	private void startExecutionMultipleRun(Query currentQuery){
		resultsDialog.clearExecution();
		
		DlvStealModelsConnector stealConnector = new DlvStealModelsConnector();
		resultsDialog.setConnector(stealConnector);
		resultsDialog.setQuery(currentQuery);
		
		try {
			resultsDialog.startExecution();
		} catch (ExecutionException e) {
			stoppedExecution();
			JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects the dialog's connector to be the DlvStealModelsConnector set by
	 * startExecutionMultipleRun; it is called through invokeLater from the finished handler.
	 */
	private void stopExecutionMultipleRun(Model modelResult){
		DlvStealModelsConnector stealConnector = (DlvStealModelsConnector)resultsDialog.getConnector();
		stealConnector.addGeneratedModel(new AspModelConcrete(modelResult));
		resultsDialog.stopExecution(false);
	}
	
	/**
	 * Shows a result of the query
	 * 
	 * @param currentQueryProgram result's query
	 * @param modelResult        the results to show
	 */
	public void showQueryResults(Program currentQueryProgram, Model modelResult) {
		// Replays a stored model: the same start, add model and stop sequence as the two methods
		// above, run at once. A null model only clears the results.
		resultsDialog.clearExecution();
		if (modelResult != null) {
			try {
				DlvStealModelsConnector stealConnector = new DlvStealModelsConnector();
				resultsDialog.setConnector(stealConnector);
				resultsDialog.setQuery(currentQueryProgram.getLastQuery());
				resultsDialog.startExecution();
				stealConnector.addGeneratedModel(new AspModelConcrete(modelResult));
				resultsDialog.stopExecution(false);
			} catch (ExecutionException e) {
				stoppedExecution();
				JOptionPane.showMessageDialog(myDialog, "Could not load the results.\n" + e.getMessage(), "Showing the results", JOptionPane.WARNING_MESSAGE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the history to the file in list order, newest first: each entry's expressions one per
	 * line, with the query preceded by its name annotation when it has one, which is the format
	 * loadQueries reads back. If the file is open in an editor view, the view is marked unmodified
	 * and renamed so it does not show the save as a pending change.
	 */
	private void updateQueryFile() throws IOException, CreationFolderException, ProjectFileConfigurationException, Exception {
		DLVFile queryFile = getQueryFile();
		StringBuffer queryBuffer = new StringBuffer();
		
		for (Program queryProgram:queries){
			for (Expression expr:queryProgram){
				if (expr instanceof Query){
					// Each entry holds exactly one query, since getQuery and loadQueries both
					// build entries that way, so getLastQuery is the query being written.
					String annotName = queryProgram.getLastQuery().getNameAsAnnotation();
					if (annotName != null){
						queryBuffer.append(annotName);
						queryBuffer.append("\n");
					}
				}
				
				queryBuffer.append(expr.toString());
				queryBuffer.append("\n");
			}
		}
		
		GuiController.getInstance().saveDLVFileContent(queryFile, queryBuffer.toString(), true);
		
		GuiAbstractManager.getInstance();
		GuiInvocator guiInvocator = (GuiInvocator)GuiAbstractManager.getGuiInvocator();
		
		File file = new File(queryFile.getAbsolutePath());
		if (guiInvocator.getViewFileMap().containsKey(file)) {
			JPanel tmpFilePanel = guiInvocator.getViewFileMap().get(file);
			GuiComponent guiComp = guiInvocator.getViewGuiComponentMap().get(tmpFilePanel);
			guiComp.setModified(false);
			GuiAbstractManager.getInstance().renameView(file, file.getName());
		}
	}

	/**
	 * Executes the query.
	 */
	public void executeQuery() {
		
		// Runs the query in the field: offers to save unsaved files of the configuration, parses
		// and stores the query, builds the connector if needed, reports configuration problems,
		// then copies the options into fields and starts either the cache path or the direct path.
		if (txtQuery.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(myDialog, "No query supplied.", "Cannot Execute", JOptionPane.ERROR_MESSAGE);
		} else {
			GuiAbstractManager.getInstance();
			List<File> notSavedFiles = GuiAbstractManager.getGuiInvocator().extractNotSavedFiles(runConfiguration.getIncludedFilePaths());
			
			boolean canExecute = true;
			if (!notSavedFiles.isEmpty()) {
				GuiAbstractManager.getInstance();
				// Yes saves every file and a failed save cancels the run, No runs with the files
				// as they are on disk, and any other reply, such as closing the dialog, cancels.
				int reply = GuiAbstractManager.getGuiInvocator().askSaving(notSavedFiles);
				if (reply == JOptionPane.YES_OPTION) {
					for (File file : notSavedFiles) {
						try {
							GuiAbstractManager.getInstance();
							GuiAbstractManager.getGuiInvocator().save(file);
						} catch (Exception e) {
							JOptionPane.showMessageDialog(myDialog, e.getMessage(), "Cannot Save files", JOptionPane.ERROR_MESSAGE);
							canExecute = false;
							e.printStackTrace();
						}
					}
				} else if (reply != JOptionPane.NO_OPTION) {
					canExecute = false;
				}
			}
			
			if (canExecute) {
				Query query = null;
				Program queryProgram = null;
				try {
					queryProgram = getQuery(true);
					String content = queryProgram.toString();
					if (content.endsWith("\n"))
						content = content.substring(0, content.length()-1);
				} catch (UnsupportedEncodingException e1) {
					JOptionPane.showMessageDialog(myDialog, "There is a syntax error on the query.\n" + e1.getMessage(), "Cannot Execute", JOptionPane.ERROR_MESSAGE);
				} catch (ParseException e1) {
					JOptionPane.showMessageDialog(myDialog, "There is a syntax error on the query.\n" + e1.getMessage(), "Cannot Execute", JOptionPane.ERROR_MESSAGE);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
					e.printStackTrace();
				} catch (CreationFolderException e) {
					JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
					e.printStackTrace();
				} catch (ProjectFileConfigurationException e) {
					JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
					e.printStackTrace();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(myDialog, "Could not store the query.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
					e.printStackTrace();
				}
				boolean canContinue = true;
				if (queryProgram != null)
					query = queryProgram.getLastQuery();
				else
					canContinue = false;
				// errors collects problems that do not stop the connector from being built; they
				// are reported together once it is set up.
				if (connector == null) {
					final List<String> errors = new LinkedList<String>();
					try {
						resultsDialog.clearExecution();
						resultsDialog.setConnector(null);
						connector = runConfiguration.getDlvConnector();
						
						//The run configuration might include the query file
						//We need to remove it
						try {
							// A failure to resolve the history file is ignored and leaves the
							// connector's files as they are.
							connector.removeFile(new File(getQueryFile().getAbsolutePath()));
						} catch (IOException e2) {
							//ignored
						} catch (CreationFolderException e2) {
							//ignored
						} catch (ProjectFileConfigurationException e2) {
							//ignored
						}
						
						// A program without answer sets is not treated as a failure here; the
						// finished handler detects NoStableModelFoundError itself and reports both
						// truth values.
						connector.setIgnoreNoStableModelError(true);

						// Receives whole answer predicates. Outside the multiple-run mode the
						// predicate becomes the stored model of the selected history entry; in the
						// multiple-run mode answers of both passes are accumulated in
						// currentFirstResultPredicate.
						connector.getInputInvocation().subscribe(new QueryResultHandler() {

							@Override
							public void handleResult(DLVInvocation observed,
									PredicateResult result) {
								// Answers of the cache-building query are ignored here; the tuple
								// handler writes them to the cache file.
								if (!inCaching){
									isEmptyResult = false;
									
									if (result instanceof Predicate){
										Predicate pred = (Predicate)result;
										
										if (isEpistemicMultipleRun){
											pred.beforeFirst();
											Literal resultLit = pred.nextLiteral();
											
											// QueryGroundResult carries the truth value of a
											// ground query. On the first pass a new predicate
											// holds the literal, and a query with several literals
											// has no second pass, so it finishes at once; on the
											// second pass the literal is added and the run
											// finishes.
											if (pred.name().equals("QueryGroundResult")){
												boolean finished = false;
												Literal rewritterLit = resultLit.clone();
												if (currentRunStep == RunStep.FIRST_RUN){
													currentFirstResultPredicate  = new Predicate(pred.name(), 1, false);
													
													if (executingQuery.getBody().size() > 1){
														finished = true;
													}
													
													currentFirstResultPredicate.addLiteral(rewritterLit);
												}else{
													if (currentRunStep == RunStep.SECOND_RUN){
														NormalAtom normalAtom = (NormalAtom) rewritterLit.getAtom();
														
														//I want to see which is the result of my query
														SimpleTerm firstTerm = (SimpleTerm) normalAtom.getAttributeAt(0);
														// A second-pass "true" means the negated atom holds,
														// so it is relabelled to keep it apart from a
														// first-pass "true" in the final loop.
														if (firstTerm.getContent().equals("true"))
															firstTerm.setContent("isNegatedTrue");
														
														//avoid adding the same literal twice
														if (!currentFirstResultPredicate.containsLiteral(rewritterLit))
															currentFirstResultPredicate.addLiteral(rewritterLit);
														
														finished = true;
													}
												}
												
												// Keeps only literals whose first argument is "true"
												// (the query holds) or "isNegatedTrue" (its negation
												// holds, reported as "false"), without duplicates.
												// For example first pass QueryGroundResult(true) and
												// second pass QueryGroundResult(true) end as
												// {QueryGroundResult(true),
												// QueryGroundResult(false)}.
												if (finished){
													boolean exists = false;
													Predicate tmpPred = new Predicate(currentFirstResultPredicate.name(), currentFirstResultPredicate.arity(), false);
													currentFirstResultPredicate.beforeFirst();
													while (currentFirstResultPredicate.hasMoreLiterals()){
														Literal lit = currentFirstResultPredicate.nextLiteral();
														
														//I want to see which is the result of my query
														NormalAtom atom = (NormalAtom) lit.getAtom();
														SimpleTerm firstTerm = (SimpleTerm) atom.getAttributeAt(0);
														if (firstTerm.getContent().equals("true")){
															exists = true;
															
															if (!tmpPred.containsLiteral(lit))
																tmpPred.addLiteral(lit);
														}else{
															if (firstTerm.getContent().equals("isNegatedTrue")){
																exists = true;
																firstTerm.setContent("false");
																
																if (!tmpPred.containsLiteral(lit))
																	tmpPred.addLiteral(lit);
															}
														}
																										
														
													}
													
													currentFirstResultPredicate = tmpPred;
													
													// When neither the query nor its negation holds, a
													// single answer is added: "false" for a query with
													// several literals, "unknown" for a single atom.
													if (!exists){
														NormalAtom newAtom = new NormalAtom(currentFirstResultPredicate.name());
														SimpleTerm newTerm;
														
														if (executingQuery.getBody().size() > 1)
															newTerm = new SimpleTerm("false");
														else
															newTerm = new SimpleTerm("unknown");
														
														newAtom.addAttribute(newTerm);
														
														currentFirstResultPredicate.addLiteral(new Literal(newAtom));
													}
													
													Model m = new Model();
													m.addPredicate(currentFirstResultPredicate);
													
													loadedQueries.put(selectedQueryProgram, m);
												}
											}else{
												// QueryResult carries the bindings of a non-ground
												// query. Each tuple is copied with one extra truth
												// argument, "true" on the first pass and "false" on
												// the second; for example a first-pass tuple (a)
												// becomes QueryResult(a, true). The predicate is
												// stored later by the finished handler.
												if (pred.name().equals("QueryResult")){
													if (currentRunStep == RunStep.FIRST_RUN)
														currentFirstResultPredicate = new Predicate(pred.name(), pred.arity()+1, false);
													
													pred.beforeFirst();
													while (pred.hasMoreLiterals()){
														NormalAtom resultAtom = (NormalAtom) pred.nextLiteral().getAtom().clone();
														resultAtom.setName(resultAtom.getName());
														SimpleTerm truthTerm = new SimpleTerm();
														if (currentRunStep == RunStep.FIRST_RUN){
															truthTerm.setContent("true");
														}else{
															if (currentRunStep == RunStep.SECOND_RUN)
																truthTerm.setContent("false");
														}
														resultAtom.addAttribute(truthTerm);
														
														currentFirstResultPredicate.addLiteral(new Literal(resultAtom));
													}
												}
											}
										}else{
											// Normal and single-run epistemic executions store the
											// predicate as received.
											Model m = new Model();
											m.addPredicate(pred);
											
											loadedQueries.put(selectedQueryProgram, m);
										}
									}
								}
							}

						});
						// Active only while caching: each answer of the cache query becomes a
						// cacheName fact written to the cache stream, one per line, and the
						// EmptyQueryResult marker is skipped.
						connector.getInputInvocation().subscribe(new QueryTupleHandler() {

							@Override
							public void handleResult(DLVInvocation observed, FactResult result) {
								if (inCaching){
									//skip the empty result marker
									if (!result.toString().equals("EmptyQueryResult")){
										//I have to write the cache
										NormalAtom cacheAtom = new NormalAtom(cacheName);
										// The cache query has a variable in every position, so
										// each answer already has the full padded layout and its
										// attributes are copied as they are.
										for (Term t:result.attributes()){
											cacheAtom.addAttribute(t);
										}
										
										Rule factCache = new Rule(new Disjunction(cacheAtom));
										
										try {
											currentCacheOutputStream.write(factCache.toString().getBytes());
											currentCacheOutputStream.write('\n');
										} catch (IOException e) {
											// A write failure shows a dialog for that tuple and
											// the remaining tuples are still written.
											JOptionPane.showMessageDialog(myDialog, "Could not create the cache.\n" + e.getMessage(), "Cache creation", JOptionPane.ERROR_MESSAGE);
											e.printStackTrace();
										}
									}
								}
							}

						});
						// Decides what follows each DLV run. After cache generation it clears
						// inCaching and runs the query again through executeQueryWithCache, which
						// now finds the cache file. Otherwise it handles the no-model case,
						// errors, empty epistemic results and the switch from the first to the
						// second pass, and it ends the execution otherwise.
						connector.getInputInvocation().subscribe(new DlvFinishedHandler() {

							@Override
							public void dlvFinished(DLVInvocation observed, List<DLVError> dlvErrors) {
								if (!inCaching){
									boolean noStableModelFound = false;
									// The scan stops at the first NoStableModelFoundError; that
									// case takes precedence over any other error in the list.
									for (DLVError err:dlvErrors){
										if (err instanceof NoStableModelFoundError){
											noStableModelFound = true;
											break;
										}
									}
									
									if (noStableModelFound){
										//with no stable model, both true and false are reported
										Predicate resultPred = new Predicate("QueryResult", 1, false);
										
										NormalAtom resultTrueAtom = new NormalAtom("QueryResult");
										resultTrueAtom.addAttribute(new SimpleTerm("true"));
										resultPred.addLiteral(new Literal(resultTrueAtom));
										
										NormalAtom resultFalseAtom = new NormalAtom("QueryResult");
										resultFalseAtom.addAttribute(new SimpleTerm("false"));
										resultPred.addLiteral(new Literal(resultFalseAtom));
										
										final Model modelResult = new Model();
										modelResult.addPredicate(resultPred);
										
										loadedQueries.put(selectedQueryProgram, modelResult);
										
										// The results are shown through the event queue so Swing
										// components are updated on the event dispatch thread; the
										// return skips every other branch.
										EventQueue.invokeLater(new Runnable() {
											
											@Override
											public void run() {
												showQueryResults(executingProgram, modelResult);
												stoppedExecution();
											}
										});
										return;
									}
									
									
									// Any other DLV error ends the execution without storing
									// answers, through the else branch below.
									if (dlvErrors.isEmpty()){
										if (!isEpistemicSingleRun && !isEpistemicSingleRunAllTruthValues && !isEpistemicMultipleRun){
											//Normal execution
											stoppedExecution();
										}else{
											// No predicate arrived during an epistemic run: a
											// single-atom query is reported "unknown" and a query
											// with several literals "false"; for example p(X),
											// q(X) with no answers gives QueryResult(false).
											if (isEmptyResult){
												Predicate resultPred = new Predicate("QueryResult", 1, false);
												
												NormalAtom resultAtom = new NormalAtom("QueryResult");
												if (executingQuery.getBody().size() == 1)
													resultAtom.addAttribute(new SimpleTerm("unknown"));
												else
													resultAtom.addAttribute(new SimpleTerm("false"));
												
												resultPred.addLiteral(new Literal(resultAtom));
												
												final Model modelResult = new Model();
												modelResult.addPredicate(resultPred);
												
												loadedQueries.put(selectedQueryProgram, modelResult);
												
												EventQueue.invokeLater(new Runnable() {
													
													@Override
													public void run() {
														showQueryResults(executingProgram, modelResult);
														stoppedExecution();
													}
												});
												return;
											}
										
											// In the all-truth-values mode the answers were
											// already stored by the result handler, so the run
											// just ends.
											if (isEpistemicSingleRunAllTruthValues){
												stoppedExecution();
											}else{
												if (isEpistemicMultipleRun){
													//I have to execute the connection again (if it is not finished).
													boolean finished = false;
													// After the first pass a query made of one normal
													// atom is run again negated: without the cache its
													// strong negation is flipped, with the cache its
													// truth argument is swapped. The truth argument sits
													// at arity + 2, e.g. for cacheName("p", 2, A, B,
													// true, ...) at index 4, after name, arity and the
													// two arguments.
													if (currentRunStep == RunStep.FIRST_RUN){
														currentRunStep = RunStep.SECOND_RUN;
														
														if (executingQuery.getBody().size() == 1){
															if (executingQuery.getBody().get(0).getAtom() instanceof NormalAtom){
																//I can modify the query and run again
																Query negatedQuery = executingQuery.clone();
																NormalAtom normAtom = (NormalAtom) negatedQuery.getBody().get(0).getAtom();
																if (!isFullExecution)
																	normAtom.setTrueNegated(!normAtom.isTrueNegated());
																else{
																	//I have to check the propriety of the cacheTerm
																	int cacheTermPosition = Integer.parseInt(normAtom.getAttributeAt(1).toString()) + 2;
																	SimpleTerm truthValue = (SimpleTerm) normAtom.getAttributeAt(cacheTermPosition);
																	if (truthValue.equals(new SimpleTerm("true")))
																		normAtom.setAttributeAt(cacheTermPosition, new SimpleTerm("false"));
																	else
																		if (truthValue.equals(new SimpleTerm("false")))
																			normAtom.setAttributeAt(cacheTermPosition, new SimpleTerm("true"));
																}
																
																try {
																	// The same connector and subscriptions are reused,
																	// so the second pass's answers reach the same
																	// handlers; resetState clears the invocation before
																	// the new query is set.
																	connector.getInputInvocation().resetState();
																	connector.setDlvQuery(negatedQuery);
																	
																	connector.executeSystem();
																} catch (DLVInvocationException e) {
																	stoppedExecution();
																	JOptionPane.showMessageDialog(myDialog, "Could not start the secondo execution the query.\n" + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
																	e.printStackTrace();
																} catch (IOException e) {
																	stoppedExecution();
																	JOptionPane.showMessageDialog(myDialog, "Could not start the secondo execution the query.\n" + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
																	e.printStackTrace();
																}
																
															}else{
																//In this case there is nothing more to do
																finished = true;
															}
														}else
															finished = true;
													}else{
														if (currentRunStep == RunStep.SECOND_RUN){
															finished = true;
														}
													}
													
													// Wraps the accumulated predicate into a model,
													// stores it and passes it to the results dialog;
													// modelResult keeps the predicate, so
													// stoppedExecution clearing
													// currentFirstResultPredicate right after does not
													// affect the posted update. beforeFirst rewinds the
													// predicate so it is read from its first literal.
													if (finished){
														final Model modelResult = new Model();
														currentFirstResultPredicate.beforeFirst();
														modelResult.addPredicate(currentFirstResultPredicate);
														
														loadedQueries.put(selectedQueryProgram, modelResult);
														
														EventQueue.invokeLater(new Runnable() {
															
															@Override
															public void run() {
																stopExecutionMultipleRun(modelResult);
															}
														});
														stoppedExecution();
													}
												}else{
													stoppedExecution();
												}
											}
										}
										
									}else{
										stoppedExecution();
									}
								}else{
									inCaching = false;
									executeQueryWithCache(executingProgram);
								}
							}
						});
						// Collects predicates and programs from every file of the configuration
						// except the history file: DLV files give their program and predicates,
						// TYP files and ASP input storage handlers only predicates, and unknown
						// files are parsed lazily through the workspace when they are DLV files. A
						// failure on one file is recorded in errors and the loop goes on.
						programPredicatesOfFiles = new ArrayList<ProgramPredicate>();
						maxPredicatesArity = 0;
						Program completeProgram = new Program();
						for (String filePath: runConfiguration.getIncludedFilePaths()) {
							File runFile = new File(filePath);
							try {
								File queryFile = new File(getQueryFile().getAbsolutePath());
								if (!queryFile.equals(runFile)) {
									File file = null;
									// The path is resolved through the configuration's project
									// first and then looked up in the selected project; with no
									// storage support the plain path is used.
									StorageSupport s = runConfiguration.getProject().getStorageSupportByAbsolutePath(filePath);
									if (s != null) {
										file = new File(s.getAbsolutePath());
									}
									if (file == null) {
										file = new File(filePath);
									}
									StorageSupport fileSupport = project.getStorageSupportByAbsolutePath(file.getAbsolutePath());
									try {
										if (fileSupport instanceof DLVFile) {
											completeProgram.addAll(((DLVFile)fileSupport).getProgram());
											for (ProgramPredicate p: ((DLVFile)fileSupport).getProgramPredicates()) {
												if (p.getArity() > maxPredicatesArity)
													maxPredicatesArity = p.getArity();
												programPredicatesOfFiles.add(p);
											}
										} else if (fileSupport instanceof TYPFile) {											
											for (ProgramPredicate p: ((TYPFile)fileSupport).getPredicates()) {
												if (p.getArity() > maxPredicatesArity)
													maxPredicatesArity = p.getArity();
												programPredicatesOfFiles.add(p);
											}
										} else if (fileSupport instanceof InputStorageHandler) {
											InputStorageHandler storageFile = (InputStorageHandler) fileSupport;
											if (storageFile instanceof ASPInputStorageHandler) {
												List<ProgramPredicate> filePredicates = ((ASPInputStorageHandler) storageFile).getPredicates();
												if (filePredicates != null) {
													for (ProgramPredicate p: filePredicates) {
														if (p.getArity() > maxPredicatesArity)
															maxPredicatesArity = p.getArity();
														programPredicatesOfFiles.add(p);
													}
												}
											}
										} else {
											StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(file);
											if (storageSupport != null && storageSupport instanceof DLVFile) {
												Program program = GuiUtil.getLazyProgram(file, false, GuiUtil.getNatures((DLVFile)storageSupport));
												completeProgram.addAll(program);
												for (ProgramPredicate p: program.getPredicates()) {
													if (p.getArity() > maxPredicatesArity)
														maxPredicatesArity = p.getArity();
													programPredicatesOfFiles.add(p);
												}
											}
										}
									} catch (ParseException e2) {
										errors.add(e2.getMessage());
									} catch (FileNotFoundException e2) {
										errors.add(e2.getMessage());
									} catch (it.cynotro.mat.dlv.typ.parser.ParseException e2) {
										errors.add(e2.getMessage());
									} catch (Exception e2) {
										errors.add(e2.getMessage());
									}
								}
							} catch (IOException e1) {						
								errors.add(e1.getMessage());
							} catch (CreationFolderException e1) {
								errors.add(e1.getMessage());
							} catch (ProjectFileConfigurationException e1) {
								errors.add(e1.getMessage());
							}
						}
						
						//Here I add the rewriters execution 
						HashMap<List<String>,RewritingPlugin> rewriters = runConfiguration.getExecutionRewritersOfFiles();
						for (List<String> filesPath:rewriters.keySet()){
							RewritingPlugin rewriter = rewriters.get(filesPath);
							if (rewriter != null){
								List<File> filesWithRew = new ArrayList<File>();
								
								File rewrittenFile = null;
								File newFile = null;
								for (String filePath:filesPath){
									File fileWithRewriter = new File(filePath);
									filesWithRew.add(fileWithRewriter);
									connector.removeFile(fileWithRewriter);
								}
								
								try {
									rewrittenFile = rewriter.rewrite(filesWithRew);
									
									//I have to rename that files, and put the dot in front of it
									newFile = new File(rewrittenFile.getParentFile().getAbsolutePath() + "/." + rewrittenFile.getName());
									
									rewrittenFile.renameTo(newFile);
									rewrittenFile.delete();
									newFile.deleteOnExit();
									connector.addTemporaryFile(newFile);
								} catch (FileNotFoundException e2) {
									errors.add(e2.getMessage());
								} catch (PluginException e2) {
									errors.add(e2.getMessage());
								} catch (IOException e2) {
									errors.add(e2.getMessage());
								}
							}
						}
						
						// Stratification is computed only over the programs gathered from DLV
						// files.
						isStratified = completeProgram.isStratified();
						
						resultsDialog.setProgramPredicates(programPredicatesOfFiles);
						resultsDialog.setRunConfiguration(runConfigurationMemorySupport);
						resultsDialog.setConnector(connector);
					} catch (MissingSystemException e2) {
						// A missing or wrong system disables execution, which turns the report
						// below into a plain error with no option to continue.
						errors.add(e2.getMessage());
						setCanExecute(false);
					} catch (WrongSystemException e2) {
						errors.add(e2.getMessage());
						setCanExecute(false);
					} catch (DLVInvocationException e2) {
						errors.add(e2.getMessage());
					}
					// When execution is still possible the user is asked whether to go on despite
					// the problems; otherwise, or when the query failed to parse, the problems are
					// only shown and the run is abandoned.
					if (!errors.isEmpty()) {
						StringBuffer errorMessage = new StringBuffer();
						errorMessage.append("There were the following problems on the Run Configuration.");
						errorMessage.append("\n");
						int reply;
						if (canExecute()) {
							errorMessage.append("Execution of queries might not work properly.");
						} else {
							errorMessage.append("No query execution can be done.");
							canContinue = false;
						}
						errorMessage.append("\n");
						for (String err : errors) {
							errorMessage.append("- ");
							errorMessage.append(err);
							errorMessage.append("\n");
						}
						if (canExecute() && canContinue) {
							reply = JOptionPane.showConfirmDialog(myDialog, errorMessage.toString()+"\nDo you want to continue the execution?", "Run Configuration problem", JOptionPane.YES_NO_OPTION);
							if (reply == JOptionPane.YES_OPTION) {
								canContinue = true;
							} else { // NO OPTION
								canContinue = false;
							}
						} else {
							JOptionPane.showMessageDialog(myDialog, errorMessage.toString(), "Setting the Run Configuration", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// From here the run goes ahead: the configuration is recorded as last run and the
				// per-run fields are set from the widgets.
				if (canContinue) {
					if (runConfigurationMemorySupport instanceof RunConfigurationMemorySupport)
						RunConfigurationManager.getInstance().updateLastRun((RunConfigurationMemorySupport)runConfigurationMemorySupport);
					
					GuiAbstractManager.getInstance();
					GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
					try {
						// selectedQueryProgram is the stored history entry; executingProgram and
						// executingQuery may be replaced below by rewritten or cache versions.
						selectedQueryProgram = queryProgram;
						executingQuery = query;
						executingProgram = queryProgram;
						// Row 0 is the entry getQuery(true) just moved to the top; executingQuery
						// is already set, so the selection listener leaves the field and the
						// results alone.
						tblQueryHistory.getSelectionModel().setSelectionInterval(0, 0);
						tblQueryHistory.scrollRectToVisible(tblQueryHistory.getCellRect(0, 1, false));
						
						if (radioBrave.isSelected())
							isBrave = true;
						else
							isBrave = false;
						
						// Every mode flag is reset and at most one set from the radio buttons; the
						// epistemic radios count only while the checkbox is ticked.
						isEpistemicSingleRun = false;
						isEpistemicSingleRunAllTruthValues = false;
						isEpistemicMultipleRun = false;
						isFullExecution = false;
						
						if (chkEpistemic.isSelected()) {
							if (radioOneRunEpistemic.isSelected())
								isEpistemicSingleRun = true;
							else if (radioOneRunEpistemicAllTruthValues.isSelected())
								isEpistemicSingleRunAllTruthValues = true;
							else if (radioMultipleRunEpistemic.isSelected())
								isEpistemicMultipleRun = true;
						}
						
						if (radioFullCache.isSelected()){
							isFullExecution = true;
						}
						
						// Here rewriters is the static list, the local map being out of scope; the
						// copy keeps changes made in the table during the run from affecting it.
						currentRewriters.addAll(rewriters);
						
						startedExecution();
						resultsDialog.clearExecution();
						// The full cache option routes through executeQueryWithCache, which may
						// first have to generate the cache.
						if (isFullExecution){
							executeQueryWithCache(queryProgram);
						}else{
							// reset can throw CannotResetConnectorException, handled below by
							// ending the execution.
							connector.reset();
							connector.setBrave(isBrave);
							resultsDialog.setConnector(connector);
							
							// Query rewriters run in list order over all connector files, which
							// are saved first so stoppedExecution can restore them. Each rewriter
							// gets the files, the program without its query and the query, and the
							// last query of the program it returns feeds the next one; for
							// rewriters A then B, A turns (P, q) into P1 with q1 and B gets P1
							// minus q1 and q1.
							if (!currentRewriters.isEmpty()){
								currentFilesRunConfiguration.addAll(connector.getDlvFiles());
								currentTemporaryFilesRunConfiguration.addAll(connector.getTemporaryFiles());
								
								List<File> rewritingFiles = new ArrayList<File>();
								rewritingFiles.addAll(connector.getDlvFiles());
								rewritingFiles.addAll(connector.getTemporaryFiles());
								
								connector.clear();
								
								Program tmpQueryProgram = queryProgram.clone();
								
								Query tmpQuery = query;
								
								for (Object rewriter : currentRewriters) {
									// The query is taken out so each rewriter receives the rules
									// and the query separately; on the first pass it is the
									// original query, which the cloned program still holds.
									tmpQueryProgram.remove(tmpQuery);
									
									QueryRewriter queryPlugin;
									if (rewriter instanceof RewritingPluginItem) {
										queryPlugin = (QueryRewriter) ((RewritingPluginItem)rewriter).getRewritingPlugin();
									} else {
										queryPlugin = (QueryRewriter) rewriter;
									}
									
									Program rewrittenQueryProgram = queryPlugin.rewrite(rewritingFiles, tmpQueryProgram, tmpQuery);
									tmpQueryProgram = rewrittenQueryProgram;
									tmpQuery = tmpQueryProgram.getLastQuery();
								}
								executingQuery = tmpQuery;
								
								// Whatever rewritingFiles holds after the chain becomes the
								// connector's input.
								for (File rewrittenFile : rewritingFiles){
									connector.addFile(rewrittenFile);
								}
								
								executingProgram = tmpQueryProgram;
							}
							
							doQueryExecution(executingProgram);
						}
					} catch (CannotResetConnectorException e2) {
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\nIf the problem persists please signal the problem to the ASPIDE development team.\n" 
								+ "Error Details: " + e2.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
						e2.printStackTrace();
					} catch (FileNotFoundException e2) {
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" 
								+ "Error on the query rewriting process.\n" + "Error from the Rewriting plugin : " + e2.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
					} catch (PluginException e2) {
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" 
								+ "Error on the query rewriting process.\n" + "Error from the Rewriting plugin : " + e2.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e2) {
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" 
								+ "Error on the query rewriting process.\n" + "Error from the Rewriting plugin : " + e2.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}

	/**
	 * Sets the connector up for the chosen mode and starts it. The single-run epistemic modes
	 * replace the query with generated rules and a new query; the multiple-run mode starts the
	 * first pass directly through executeSystem with the steal connector showing the results; the
	 * normal mode attaches the entry's rules, if any, and sets the query.
	 */
	private void doQueryExecution(Program queryProgram) {
		Query q = queryProgram.getLastQuery();
		boolean canExecuteNormally = true;
		
		if (isEpistemicSingleRunAllTruthValues || isEpistemicSingleRun) {
			// generateEpistemicQuery returns its rules followed by its query, which is split off
			// so the rules go in the attached program and the query to setDlvQuery.
			Program rewrittenInAutoepistemic = generateEpistemicQuery(q);
			
			Query rewrittenQuery = rewrittenInAutoepistemic.getLastQuery();
			rewrittenInAutoepistemic.remove(rewrittenQuery);
			Program p = new Program();
			// size greater than 1 means the entry has rules besides its query, so the whole entry
			// is attached too.
			if (queryProgram.size() > 1)
				p.addAll(queryProgram);
			p.addAll(rewrittenInAutoepistemic);
			connector.setAttachedProgram(p);
			connector.setDlvQuery(rewrittenQuery);
			resultsDialog.setQuery(rewrittenQuery);
		} else {
			if (isEpistemicMultipleRun){
				//I have to warn the user!
				if (q.getBody().size() > 1)
					JOptionPane.showMessageDialog(myDialog, GuiAbstractManager.getText("QUERY_ONE_EXECUTION_MESSAGE"), "One execution", JOptionPane.INFORMATION_MESSAGE);
				
				// Marks the first pass, read by the result and finished handlers to tell the two
				// passes apart.
				currentRunStep = RunStep.FIRST_RUN;
				
				if (queryProgram.size() > 1)
					connector.setAttachedProgram(queryProgram);
				
				connector.setDlvQuery(q);

				startExecutionMultipleRun(q);
				
				try {
					connector.executeSystem();
				} catch (DLVInvocationException e) {
					resultsDialog.stopExecution(false);
					stoppedExecution();
					JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (IOException e) {
					resultsDialog.stopExecution(false);
					stoppedExecution();
					JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
				
				canExecuteNormally = false;
			}else{
				// The attached program is cleared so rules from an earlier execution do not carry
				// over to a query typed without rules.
				connector.clearAttachedProgram();
				if (queryProgram.size() > 1)
					connector.setAttachedProgram(queryProgram);
				connector.setDlvQuery(q);
				resultsDialog.setQuery(q);
			}
		}
		
		// Normal and single-run epistemic executions are started through the results dialog on the
		// event queue; isEmptyResult is set just before, so the first answer can clear it.
		if (canExecuteNormally){
			// I start executing the connector
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					isEmptyResult = true;
					try {
						resultsDialog.startExecution();
					} catch (ExecutionException e) {
						stoppedExecution();
						// On a start failure isEmptyResult is cleared so no empty answer is
						// synthesized afterwards.
						isEmptyResult = false;
						GuiAbstractManager.getInstance().showGenericExceptionMessage(e.getMessage(), e.getRealException(), false);
					}
				}
			});		
		}
	}
	
	/**
	 * Deletes the connector's temporary files, such as rewritten inputs; does nothing before a
	 * connector exists.
	 */
	public void clearTemporaryFiles() {
		if (connector != null)
			connector.deleteTemporaryFiles();
	}
	
	/**
	 * With an existing cache file, the query is rewritten to read cache facts and run against the
	 * cache file alone, the connector's original files being saved for stoppedExecution to
	 * restore. Without one, generateCache builds it first and the finished handler calls this
	 * method again once caching ends.
	 */
	private void executeQueryWithCache(Program queryProgram) {
		Query q = queryProgram.getLastQuery();
		
		File cacheFile = getCacheFile();
		
		if (cacheFile.exists()){
			try {
				connector.reset();
				connector.setBrave(isBrave);
				resultsDialog.clearExecution();
				resultsDialog.setConnector(connector);
				
				currentFilesRunConfiguration.clear();
				currentTemporaryFilesRunConfiguration.clear();
				currentFilesRunConfiguration.addAll(connector.getDlvFiles());
				currentTemporaryFilesRunConfiguration.addAll(connector.getTemporaryFiles());
				
				Conjunction cacheQueryBody = new Conjunction();
				Program cacheProgram = new Program();
				
				Query cacheQuery = new Query(cacheQueryBody);
				
				// Each non-aggregate literal p(t1..tn) becomes cacheName("p", n, t1..tn,
				// true|false, fake...). For example with maxPredicatesArity 3 the literal -q(X)
				// becomes cacheName("q", 1, X, false, fake, fake), six arguments as every cache
				// fact has; aggregate literals are dropped.
				for (Literal queryLit:q.getBody()){
					if (!queryLit.isAggregate()){
						Literal newQueryLit = queryLit.clone();
						NormalAtom newQueryAtom = (NormalAtom) newQueryLit.getAtom();
						// Negation is carried by the truth argument, so the cache atom itself is
						// never strongly negated.
						newQueryAtom.setTrueNegated(false);
						newQueryAtom.setName(cacheName);
						
						ArrayList<Term> terms = new ArrayList<Term>();
						newQueryAtom.setAttrs(terms);
						
						String predName = queryLit.getName();
						// The name becomes a quoted string constant, the same form generateCache
						// writes, so cache facts and the query match.
						if (!predName.contains("\""))
							predName = "\"" + predName + "\"";
						terms.add(new SimpleTerm(predName));
						terms.add(new SimpleTerm(""+queryLit.arity()));
						
						int counterTerms = 1;
						List<Term> usedVars = new ArrayList<Term>();
						for (Term t:queryLit.attributes()){
							if (t.isVariable())
								usedVars.add(t);
							terms.add(t.clone());
							counterTerms++;
						}
						
						// The truth argument follows the original literal's strong negation: false
						// for a negated literal, true otherwise.
						if (((NormalAtom)(queryLit.getAtom())).isTrueNegated())
							terms.add(new SimpleTerm("false"));
						else
							terms.add(new SimpleTerm("true"));
						
						// counterTerms ends at n + 1 for n arguments, so this pads up to
						// maxPredicatesArity with "fake".
						for (int i = counterTerms; i <= maxPredicatesArity; i++)
							terms.add(new SimpleTerm("fake"));
						
						cacheQueryBody.add(newQueryLit);
					}
				}
				
				cacheProgram.add(cacheQuery);
				
				// We use directly the cache file in running configuration
				executingQuery = cacheQuery;
				executingProgram = cacheProgram;
				
				// Clearing the connector leaves DLV with only the cache file, or the rewritten
				// files, as input.
				connector.clear();
				if (!currentRewriters.isEmpty()){
					currentFilesRunConfiguration.addAll(connector.getDlvFiles());
					currentTemporaryFilesRunConfiguration.addAll(connector.getTemporaryFiles());
					
					List<File> rewritingFiles = new ArrayList<File>();
					// Rewriters get only the cache file, not the configuration's original files.
					rewritingFiles.add(cacheFile);
					
					connector.clear();
					
					Program tmpQueryProgram = cacheProgram.clone();
					
					Query tmpQuery = cacheQuery;
					
					for (Object rewriter : currentRewriters) {
						tmpQueryProgram.remove(tmpQuery);
						
						QueryRewriter queryPlugin;
						if (rewriter instanceof RewritingPluginItem) {
							queryPlugin = (QueryRewriter) ((RewritingPluginItem)rewriter).getRewritingPlugin();
						} else {
							queryPlugin = (QueryRewriter) rewriter;
						}
						
						Program rewrittenQueryProgram = queryPlugin.rewrite(rewritingFiles, tmpQueryProgram, tmpQuery);
						tmpQueryProgram = rewrittenQueryProgram;
						tmpQuery = tmpQueryProgram.getLastQuery();
					}
					executingQuery = tmpQuery;
					
					for (File rewrittenFile : rewritingFiles){
						connector.addFile(rewrittenFile);
					}
				
					executingProgram = tmpQueryProgram;
				}else{
					connector.addFile(cacheFile);
					// Without rewriters, the entry's own rules are placed before the cache query
					// so the query stays the last expression, which doQueryExecution reads with
					// getLastQuery.
					if (queryProgram.size() > 1){
						cacheProgram.remove(cacheQuery);
						for (Expression expr:queryProgram){
							if (!(expr instanceof Query))
								cacheProgram.add(expr);
						}
						cacheProgram.add(cacheQuery);
					}
				}
				
				doQueryExecution(executingProgram);
			} catch (CannotResetConnectorException e) {
				stoppedExecution();
				JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\nIf the problem persists please signal the problem to the ASPIDE development team.", "Query execution", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				stoppedExecution();
				JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" 
						+ "Error on the query rewriting process.\n" + "Error from the Rewriting plugin : " + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
			} catch (PluginException e) {
				stoppedExecution();
				JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" 
						+ "Error on the query rewriting process.\n" + "Error from the Rewriting plugin : " + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				stoppedExecution();
				JOptionPane.showMessageDialog(myDialog, "Could not execute the query.\n" 
						+ "Error on the query rewriting process.\n" + "Error from the Rewriting plugin : " + e.getMessage(), "Query execution", JOptionPane.ERROR_MESSAGE);
			}
		}else{
			// Cache generation is asynchronous; the finished handler resumes the query once it
			// ends.
			generateCache();
		}
	}
	
	/**
	 * Refresh the availability of some objects by their states.
	 */
	void refreshEnabledObjects() {
		// Syncs the enabled state of widgets with the current selections: mode buttons follow the
		// epistemic checkbox, rewriter buttons follow the table selection, and the execution
		// buttons require a run configuration.
		radioOneRunEpistemic.setEnabled(chkEpistemic.isSelected());
		radioOneRunEpistemicAllTruthValues.setEnabled(chkEpistemic.isSelected());
		radioMultipleRunEpistemic.setEnabled(chkEpistemic.isSelected());
		
		if (tblRewriting.getSelectionModel().isSelectionEmpty()) {
			butRemoveRewriter.setEnabled(false);
			butMoveDownRewriter.setEnabled(false);
			butMoveUpRewriter.setEnabled(false);
		} else {
			butRemoveRewriter.setEnabled(true);
			// Move up is disabled on the first row and move down on the last, so the index
			// arithmetic in the move listeners stays within the list.
			if (tblRewriting.getSelectedRow() == 0)
				butMoveUpRewriter.setEnabled(false);
			else
				butMoveUpRewriter.setEnabled(true);
			if (tblRewriting.getSelectionModel().isSelectedIndex(tblRewriting.getRowCount()-1))
				butMoveDownRewriter.setEnabled(false);
			else
				butMoveDownRewriter.setEnabled(true);
		}
		
		butRemoveQuery.setEnabled(!tblQueryHistory.getSelectionModel().isSelectionEmpty());
		// With a configuration the query text is rechecked, which may disable Execute again for an
		// empty or wrong query.
		if (runConfiguration != null) {
			butVisual.setEnabled(true);
			if (canExecute())
				butExecute.setEnabled(true);
			myDialog.clearError();
			checkQueryOnTextField();
		} else {
			butVisual.setEnabled(false);
			butExecute.setEnabled(false);
			//Warn that we want a run configuration!
			myDialog.setError(GuiAbstractManager.getText("QUERY_RUN_CONFIGURATION_ERROR"));
		}
	}
	
	/**
	 * Generates the cache.
	 */
	private void generateCache() {
		// Builds and runs a program that copies every predicate of the configuration into cache
		// facts; declining to cache a non-stratified program ends the execution.
		boolean canContinue = false;
		if (isStratified){
			canContinue = true;
		}else{
			int reply = JOptionPane.showConfirmDialog(myDialog, "The program of the Run Configuration is not stratified.\nThe cache might need time to be generated.\nDo you want to continue?", "Cache generation", JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				canContinue = true;
			}else{
				stoppedExecution();
			}
		}
		
		if (canContinue){
			inCaching = true;
			
			//Generate the rules copying every predicate of the run configuration into the cache
			Program cache = new Program();
			// Two rules per predicate, one for true and one for strongly negated atoms; for edge/2
			// with maxPredicatesArity 3: cacheName("edge", 2, X1, X2, true, fake) :- edge(X1, X2)
			// and the same with false :- -edge(X1, X2).
			for (ProgramPredicate predicate:programPredicatesOfFiles){
				// one rule for the true and one for the false (true negated) atoms
				for (int i = 1; i <=2; i++){
					NormalAtom headAtom = new NormalAtom(cacheName);
					String predName = predicate.getName();
					if (!predName.contains("\""))
						predName = "\"" + predName + "\"";
					headAtom.addAttribute(new SimpleTerm(predName));
					headAtom.addAttribute(new SimpleTerm(""+predicate.getArity()));
					int counterVar = 1;
					while (counterVar <= predicate.getArity()) {
						headAtom.addAttribute(new SimpleTerm("X" + counterVar));
						counterVar++;
					}
					if (i == 1)
						headAtom.addAttribute(new SimpleTerm("true"));
					else
						headAtom.addAttribute(new SimpleTerm("false"));
					// After the variable loop counterVar is arity + 1, so the padding brings every
					// head to maxPredicatesArity + 3 arguments.
					for (int j = counterVar; j <= maxPredicatesArity; j++)
						headAtom.addAttribute(new SimpleTerm("fake"));
					
					NormalAtom bodyAtom = new NormalAtom(predicate.getName());
					counterVar = 1;
					while (counterVar <= predicate.getArity()) {
						bodyAtom.addAttribute(new SimpleTerm("X" + counterVar));
						counterVar++;
					}
					if (i == 2)
						bodyAtom.setTrueNegated(true);
					
					cache.add(new Rule(new Disjunction(headAtom), new Conjunction(new Literal(bodyAtom))));
				}
			}
			
			// A query atom with maxPredicatesArity + 3 fresh variables matches every cache fact,
			// so each derived fact comes back as one tuple to the tuple handler.
			NormalAtom queryAtom = new NormalAtom(cacheName);
			for (int i = 1; i <= maxPredicatesArity + 3; i++)
				queryAtom.addAttribute(new SimpleTerm("X"+i));
			
			Query queryCache = new Query(new Conjunction(new Literal(queryAtom)));
			boolean isDefaultRunConf;
			// The default configuration's caches go to a "default" subfolder, the same layout
			// getCacheFile uses.
			if (project.getDefaultRunConfiguration() == runConfigurationMemorySupport){
				isDefaultRunConf = true;
			}else{
				isDefaultRunConf = false;
			}
			File cacheProjectDir;
			if (isDefaultRunConf)
				cacheProjectDir = new File(project.getAbsolutePath()+"/"+ QUERIES_CACHE_FOLDER +"/" + "default" + "/" );
			else
				cacheProjectDir = new File(project.getAbsolutePath()+"/"+ QUERIES_CACHE_FOLDER +"/" );
			
			if (!cacheProjectDir.isDirectory()){
				//Wrong creation
				cacheProjectDir.delete();
			}
			if (!cacheProjectDir.exists()){
				cacheProjectDir.mkdirs();
			}
			
			File cacheFile = getCacheFile();
			if (!cacheFile.exists()){
				try {
					cacheFile.createNewFile();
					// The stream stays open for the whole asynchronous run and is closed by
					// stoppedExecution.
					currentCacheOutputStream = new FileOutputStream(cacheFile);
					try {
						// Brave or cautious is taken from the radio button, like the isBrave field
						// that chose the cache file name.
						connector.reset();
						if (radioBrave.isSelected())
							connector.setBrave(true);
						else
							connector.setBrave(false);
						connector.setAttachedProgram(cache);
						connector.setDlvQuery(queryCache);
						resultsDialog.setConnector(null);
						resultsDialog.startExecution();
						resultsDialog.setConnector(connector);
						// The status bar shows the cache message whenever the connector enters
						// RUNNING. The state is also set explicitly once execution has started.
						connector.setConnectorState(new ConnectorState() {
							@Override
							public void setState(int state) {
								super.setState(state);
								if (state == ConnectorState.RUNNING) {
									resultsDialog.statusBarController.setState("Generating cache...");
								}
							}
						});
						connector.executeSystem();
						connector.getConnectorState().setState(ConnectorState.RUNNING); // shows the cache generation status
					} catch (CannotResetConnectorException e) {
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not generate the cache.\nIf the problem persists please signal the problem to the ASPIDE development team.", "Cache creation", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					} catch (DLVInvocationException e) {
						// inCaching is cleared so later handler calls are not treated as cache
						// output.
						inCaching = false;
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not execute the cache.\n" + e.getMessage(), "Cache creation", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					} catch (IOException e) {
						inCaching = false;
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not execute the cache.\n" + e.getMessage(), "Cache creation", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					} catch (final ExecutionException e) {
						inCaching = false;
						stoppedExecution();
						JOptionPane.showMessageDialog(myDialog, "Could not execute the cache.\n" + e.getMessage(), "Cache creation", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
				} catch (IOException e1) {
					// Creating the file or opening the stream failed: the error is only reported.
					JOptionPane.showMessageDialog(myDialog, "Could not create the cache.\n" + e1.getMessage(), "Cache creation", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Depends on the isBrave field set in executeQuery, so it must be called after that; it uses
	 * the project's absolute path and the executable configuration's name.
	 */
	private File getCacheFile() {
		File cacheFile;
		
		if (project.getDefaultRunConfiguration() == runConfigurationMemorySupport){
			if (isBrave)
				cacheFile = new File(project.getAbsolutePath()+"/"+ QUERIES_CACHE_FOLDER +"/" + "default" + "/" + runConfiguration.getName() + "_brave");
			else
				cacheFile = new File(project.getAbsolutePath()+"/"+ QUERIES_CACHE_FOLDER +"/" + "default" + "/" + runConfiguration.getName() + "_cautious");
		}else{
			if (isBrave)
				cacheFile = new File(project.getAbsolutePath()+"/"+ QUERIES_CACHE_FOLDER +"/" + runConfiguration.getName()+"_brave");
			else
				cacheFile = new File(project.getAbsolutePath()+"/"+ QUERIES_CACHE_FOLDER +"/" + runConfiguration.getName()+"_cautious");
		}
		
		return cacheFile;
	}

	/**
	 * Turns the query into rules that derive epistemicQueryName(names, variables, truth) and a
	 * query over that predicate. For the body p(X), q(X,Y) the names are joined into one quoted
	 * term and the rule is aspide_visualasp_query("p,q", X, Y, true) :- p(X), q(X,Y); a single
	 * literal p(X) keeps p unquoted and also gets a false rule from -p(X).
	 */
	private Program generateEpistemicQuery(Query query) {
		Program result = new Program();
		
		Conjunction body = query.getBody();
		List<Term> commonHTerms = new ArrayList<Term>();
		SimpleTerm cacheTerm = null;
		int cacheTermPosition = -1;
		if (isFullExecution){
			// With the cache, the first body literal is a cache atom whose arity sits at index 1,
			// so the truth argument is at arity + 2; it is cloned so the variable loop can leave
			// it out.
			cacheTermPosition = Integer.parseInt(body.get(0).getAttributeAt(1).toString()) + 2;
			cacheTerm = (SimpleTerm) body.get(0).getAttributeAt(cacheTermPosition).clone();
		}
		
		for (Literal lit:body){
			if (lit.getAtom() instanceof NormalAtom){
				NormalAtom atom = (NormalAtom) lit.getAtom();
				if (!atom.isBuiltin()){
					String name = atom.getName();
					// The first letter is lowercased because a name starting with an uppercase
					// letter would be read as a variable.
					name = name.substring(0, 1).toLowerCase() + name.substring(1);
					if (commonHTerms.isEmpty()){
						if (body.size() > 1 && !name.contains("\"")){
							name = "\"" + name + "\"";
						}
						commonHTerms.add(new SimpleTerm(name));
					}else{
						//I have already a predicate name i just have to concatenate stuff
						SimpleTerm termPred = (SimpleTerm) commonHTerms.get(0);
						String termName = termPred.getContent();
						name = name.replaceAll("\"", "");
						
						// Later names are added inside the closing quote of the first term; for
						// example "p" followed by q becomes "p,q".
						termName = termName.substring(0, termName.length() - 1) + "," + name + "\"";
						termPred.setContent(termName);
					}
				}
				
				// Variables are added once each, in order of first appearance.
				if (!atom.isGround()){
					for (Term t:atom.getVariables()){
						if (!t.equals(cacheTerm)){
							Term useTerm = t.clone();
							if (!commonHTerms.contains(useTerm))
								commonHTerms.add(useTerm);
						}
					}
				}
			}else{
				// Aggregates contribute only the guards that are variables.
				if (lit.getAtom() instanceof AggregateAtom){
					AggregateAtom aggrAtom = (AggregateAtom) lit.getAtom();
					if (aggrAtom.getUpperGuard().isVariable()){
						Term useTerm = aggrAtom.getUpperGuard().clone();
						if (!commonHTerms.contains(useTerm))
							commonHTerms.add(useTerm);
					}
					if (aggrAtom.getLowerGuard().isVariable()){
						Term useTerm = aggrAtom.getLowerGuard().clone();
						if (!commonHTerms.contains(useTerm))
							commonHTerms.add(useTerm);
					}
				}
			}
		}
		
		// rTrue: aspide_visualasp_query(<predicate names>, <variables>, true) :- <query body>.
		NormalAtom hTrueQuery = new NormalAtom(epistemicQueryName);
		for (Term term:commonHTerms)
			hTrueQuery.addAttribute(term);
		hTrueQuery.addAttribute(new SimpleTerm("true"));
		
		Rule rTrue = new Rule(new Disjunction(hTrueQuery), body);
		result.add(rTrue);
		
		//If it is unary query I need to add a rFalse rule
		//rFalse: aspide_visualasp_query(<predicate name>, <variables>, false) :- <negated query atom>.
		if (body.size() == 1){
			NormalAtom hFalseQuery = new NormalAtom(epistemicQueryName);
			for (Term term:commonHTerms)
				hFalseQuery.addAttribute(term);
			hFalseQuery.addAttribute(new SimpleTerm("false"));

			if (body.get(0).getAtom() instanceof NormalAtom){
				NormalAtom newBodyAtom = (NormalAtom) body.get(0).getAtom().clone();
				// The false rule's body is the atom flipped: its strong negation without the
				// cache, its truth argument with the cache.
				if (!isFullExecution)
					newBodyAtom.setTrueNegated(!newBodyAtom.isTrueNegated());
				else{
					//There is the cache
					if (cacheTerm.equals(new SimpleTerm("true")))
						newBodyAtom.setAttributeAt(cacheTermPosition, new SimpleTerm("false"));
					else
						if (cacheTerm.equals(new SimpleTerm("false")))
							newBodyAtom.setAttributeAt(cacheTermPosition, new SimpleTerm("true"));
				}
				
				Rule rFalse = new Rule(new Disjunction(hFalseQuery), new Conjunction(new Literal(newBodyAtom)));
				result.add(rFalse);
			}
		}
		
		//q : ?- aspide_visualasp_query(<predicate names>, <variables>, <truth value>).
		List<Term> usedVariables = new LinkedList<Term>();
		// The query carries the same terms as the rule heads; its last argument is chosen below by
		// mode.
		NormalAtom newQueryAtom = new NormalAtom(epistemicQueryName);
		for (Term term:commonHTerms){
			newQueryAtom.addAttribute(term);
			if (term.isVariable()){
				Term useTerm = term.clone();
				usedVariables.add(useTerm);
			}
		}
		
		Query q = null;
		// For all truth values the last argument is a fresh variable, so both true and false rows
		// come back. The name grows from X by appending counters until unused: with X and X1 taken
		// it goes X, X1, X12.
		if (isEpistemicSingleRunAllTruthValues){
			int counterVar = 1;
			SimpleTerm useTerm = new SimpleTerm("X");
			while (usedVariables.contains(useTerm)){
				useTerm.setContent(useTerm.getContent() + counterVar);
				counterVar++;
			}
			
			newQueryAtom.addAttribute(useTerm);
			q = new Query(new Conjunction(new Literal(newQueryAtom)));
		}else{
			if (isEpistemicSingleRun){
				// A ground query gets a fresh variable, returning its truth value; a non-ground
				// query gets the constant true, returning the bindings for which it holds.
				if (query.isGround()){
					int counterVar = 1;
					SimpleTerm useTerm = new SimpleTerm("X");
					while (usedVariables.contains(useTerm)){
						useTerm.setContent(useTerm.getContent() + counterVar);
						counterVar++;
					}
						
					newQueryAtom.addAttribute(useTerm);
					q = new Query(new Conjunction(new Literal(newQueryAtom)));
				}else{
					SimpleTerm useTerm = new SimpleTerm("true");
					newQueryAtom.addAttribute(useTerm);
					q = new Query(new Conjunction(new Literal(newQueryAtom)));
				}
			}
		}
		
		result.add(q);
		
		return result;
	}

	/**
	 * Does stuff to the screen in relation of the connector, for execution purpose.
	 */
	private void startedExecution(){
		// The project and configuration combos are locked so the connector in use cannot be
		// replaced mid-run; stoppedExecution unlocks them.
		butExecute.setEnabled(false);
		cmbProject.setEnabled(false);
		cmbRunConfiguration.setEnabled(false);
	}
	
	/**
	 * Does stuff to the screen in relation of the connector, for stopping execution purpose.
	 */
	private void stoppedExecution(){
		// Ends an execution: re-enables the controls, clears the per-run fields so isExecuting
		// turns false, closes the cache stream and puts back the connector files saved aside. A
		// repeated call finds the stream null and the lists empty, so it changes nothing more.
		butExecute.setEnabled(true);
		cmbProject.setEnabled(true);
		cmbRunConfiguration.setEnabled(true);
		executingQuery = null;
		executingProgram = null;
		selectedQueryProgram = null;
		isEmptyResult = true;
		currentFirstResultPredicate = null;
		currentRunStep = null;
		
		if (currentCacheOutputStream != null){
			try {
				currentCacheOutputStream.flush();
				currentCacheOutputStream.close();
			} catch (IOException e) {
				//ignored
			}
			currentCacheOutputStream = null;
		}
		
		// The connector is cleared first so the restored files replace the rewritten or cache
		// files instead of being added to them.
		if (!currentFilesRunConfiguration.isEmpty() || !currentTemporaryFilesRunConfiguration.isEmpty())
			connector.clear();
		if (!currentFilesRunConfiguration.isEmpty()){
			for (File f:currentFilesRunConfiguration){
				connector.addFile(f);
			}
			
			currentFilesRunConfiguration.clear();
		}
		if (!currentTemporaryFilesRunConfiguration.isEmpty()){
			for (File f:currentTemporaryFilesRunConfiguration){
				connector.addTemporaryFile(f);
			}
			
			currentTemporaryFilesRunConfiguration.clear();
		}
		currentRewriters.clear();
	}
	
	/**
	 * Verifies if is executing something.
	 * 
	 * @return <code>true</code> if it is executing something, <code>false</code> otherwise
	 */
	private boolean isExecuting(){
		// Tied to executingQuery, which stoppedExecution clears.
		if (executingQuery != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Configures the appearance of the Rewriters panel
	 * @param visible true if the panel must be visible, false otherwise
	 * @param justOpenDialog true if this is called only for the opening of the dialog, false otherwise  
	 */
	private void setRewritersPanelVisible(boolean visible, boolean justOpenDialog) {
		// The divider moves by the panel's preferred height so the results area keeps its size;
		// for example divider 230 and panel height 80 give 310 when shown.
		if (visible) {
			rewritingPanel.setVisible(true);
			resultsSplitPane.setDividerLocation(resultsSplitPane.getDividerLocation() + (int)rewritingPanel.getPreferredSize().getHeight());
			butShowHideRewriters.setText(GuiAbstractManager.getText("QUERY_HIDE_REWRITERS_COMMAND"));
		} else {
			rewritingPanel.setVisible(false);
			if (!justOpenDialog)
				resultsSplitPane.setDividerLocation(resultsSplitPane.getDividerLocation() - (int)rewritingPanel.getPreferredSize().getHeight());
			butShowHideRewriters.setText(GuiAbstractManager.getText("QUERY_SHOW_REWRITERS_COMMAND"));
		}
	}
	
	/**
	 * Returns the <code>Program</code> containing only one query and the rules written with the query.
	 * 
	 * @param store if it has to store the query in the history
	 * 
	 * @return the Program with only one query
	 * 
	 * @throws IOException            if some exception is thrown storing the query
	 * @throws CreationFolderException      if the file could not be associated with the workspace folder
	 * @throws ProjectFileConfigurationException if the file could not be configured with the configuration of the project
	 * @throws Exception              other exception
	 */
	public Program getQuery(boolean store) throws IOException, CreationFolderException, ProjectFileConfigurationException, Exception{
		// Parses the field into history entries. Text without "?" gets one appended unless it ends
		// with ".", which means rules without a query; for example "p(X)" becomes "p(X)?". Every
		// rule in the text is shared by every query, so rules R with queries q1 and q2 give
		// entries [R, q1] and [R, q2]. The last entry is returned, or null for blank text;
		// queryFile must already be loaded.
		String text = txtQuery.getText().trim();
		if (!text.equals("")) {
			if (!text.contains("?")){
				if (text.endsWith("."))
					throw new ParseException("No query inserted.");
				else{
					text = text + "?";
				}
			}
			// Parser natures come from the history file's preferences: arithmetic and existential
			// terms are enabled unless excluded there.
			List<GuiUtil.ProgramNature> nature = new ArrayList<GuiUtil.ProgramNature>();
			if (queryFile.getOpenChoicePreference() != null){
				if (!queryFile.getOpenChoicePreference().getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM))
					nature.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
	    	
				if (!queryFile.getOpenChoicePreference().getExcludeFeatures().contains(Features.FEATURE_EXISTENTIAL_TERMS))
					nature.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
			}
			Program p = GuiUtil.getProgram(text, nature);
			if (!p.containsQuery()) {
				throw new ParseException("No query inserted.");
			}
			Program programWithoutQueries = new Program();
			List<Query> queriesFound = new LinkedList<Query>();
			for (Expression expr:p) {
				if (expr instanceof Query) {
					queriesFound.add((Query)expr);
				} else {
					programWithoutQueries.add(expr);
				}
			}
			
			Program queryProgram = null;
			for (Query q:queriesFound){
				queryProgram = new Program();
				if (!programWithoutQueries.isEmpty())
					queryProgram.addAll(programWithoutQueries);
				queryProgram.add(q);
				
				if (store) {
					// An entry equal to an existing one reuses that instance and moves it to the
					// top instead of adding a duplicate; the history file is rewritten after each
					// entry.
					if (!queries.contains(queryProgram)) {
						queries.add(0, queryProgram);
					} else {
						queryProgram = queries.get(queries.indexOf(queryProgram));
						queries.remove(queryProgram);
						queries.add(0, queryProgram);
					}
					
					tblQueryHistory.updateUI();
					updateQueryFile();
					
					tblQueryHistory.getSelectionModel().setSelectionInterval(0, 0);
					tblQueryHistory.scrollRectToVisible(tblQueryHistory.getCellRect(0, 1, false));
				}
			}
			
			// When storing, the field is replaced by the text of the last entry.
			if (store){
				String programContent = queryProgram.toString();
				if (programContent.endsWith("\n"))
					programContent = programContent.substring(0, programContent.length()-1);
				txtQuery.setText(programContent);
			}
			
			return queryProgram;
		}
		
		return null;
	}
	
	/**
	 * Table model for queries history.
	 */
	class QueryHistoryTableModel extends DefaultTableModel {

		/**
		 * Live view of queries: column 0 is the editable name of the entry's query, column 1 the
		 * entry text; callers refresh it with updateUI, as it fires no events.
		 */
		public int getRowCount() {
			return queries.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0: return "Name";
				case 1: return "Query";
			}
			return "";
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return true;
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Program queryProgram = queries.get(rowIndex);
			switch (columnIndex) {
				case 0: {
					Query q = queryProgram.getLastQuery();
					if (q != null){
						if (q.getName() != null && q.getName().equals("test"))
							System.out.println(queryProgram);
						return q.getName();
					}
				}
				case 1: return queryProgram.toString();
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Program queryProgram = queries.get(rowIndex);
			// The new name is set on the entry's query and the file is rewritten, where
			// updateQueryFile writes it as the query's name annotation.
			queryProgram.getLastQuery().setName((String)aValue);
			try {
				updateQueryFile();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(myDialog, "Could not store the query name.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
				e.printStackTrace();
			} catch (CreationFolderException e) {
				JOptionPane.showMessageDialog(myDialog, "Could not store the query name.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
				e.printStackTrace();
			} catch (ProjectFileConfigurationException e) {
				JOptionPane.showMessageDialog(myDialog, "Could not store the query name.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
				e.printStackTrace();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(myDialog, "Could not store the query name.\n"+ e.getMessage(), "Storing the query", JOptionPane.WARNING_MESSAGE);
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Table model for rewriters.
	 */
	class RewritersTableModel extends DefaultTableModel {

		/**
		 * Read-only single column over the static rewriters list; RewritersTableRenderer turns
		 * each entry into a name.
		 */
		public int getRowCount() {
			return rewriters.size();
		}

		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return "Rewrite";
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return rewriters.get(rowIndex);
		}
		
	}
	
	/**
	 * Renderer for rewriters.
	 */
	class RewritersTableRenderer extends DefaultTableCellRenderer {

		/**
		 * Items are shown by their item name and plugins by the name PluginManager gives them.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof RewritingPluginItem) {
            	setText(((RewritingPluginItem) value).getItemName());            	
            } else {
            	setText(PluginManager.getInstance().getPluginName((Plugin)value));
            }
            return this;
		}
		
	}
	
	/**
	 *  update the combo box with the rc of the actual selected Project
	 */
	public void setRunConfigurationListsByProject() {
		// Rebuilds the combo from the project's configurations and reselects the previous item;
		// removing and adding items can fire the configuration listener. With no project the combo
		// stays empty.
		RunConfigurationMemorySupport curRunConf = (RunConfigurationMemorySupport)cmbRunConfiguration.getSelectedItem();
		cmbRunConfiguration.removeAllItems();
		if (project != null) {
			for (RunConfigurationInterface runConf : project.getRunConfigurations()) {
				cmbRunConfiguration.addItem(runConf);
			}
			cmbRunConfiguration.setSelectedItem(curRunConf);
		}
	}

	/**
	 * Gets the current reference to the project. null if there isn't any.
	 * 
	 * @return the project reference
	 */
	public ProjectInterface getProject() {
		return project;
	}
}

/*
 * Provides a debugging dialog for ground logic programs. The user picks a project, a run
 * configuration, rule checks and a list of ground facts, then runs a SpockExecution. DebuggerPanel
 * builds the whole UI. It loads the configuration's rules into includedRules, parses typed facts
 * into includedAtoms, and uses checkState to gate the run button. Models registered through
 * addModel are kept in modelsDebugResult. When a model is chosen in the embedded
 * ModelResultDialog, its predicates ap, bl, ab_p, ab_c and ab_l mark rules and atoms, and both
 * lists are repainted. The shared lists, the arity map and the warning fields are the state every
 * part reads and writes.
 */
package it.cynotro.mat.aspide.closed.gui.debug;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.FlatButton;
import it.cynotro.mat.aspide.closed.gui.execution.results.DlvResultsDialog;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.StatusBar;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.Predicate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog whose content pane is a DebuggerPanel. The inner list models and the result dialog read
 * the outer instance's fields directly.
 */
public class DebuggerDialog extends JDialog{
	
	/**
	 * Fixed dialog size. The absolute layout below depends on it, and the status bar is placed at
	 * YFrameSize-152, which is 448 for 600.
	 */
	int XFrameSize = 750;
	int YFrameSize = 600;
	
	ProjectInterface project;
	RunConfiguration runConfiguration;
	RunConfigurationInterface runConfigurationMemorySupport;
	ModelHandler modelHandler;
	DlvFinishedHandler finishedHandler;
	
	/**
	 * One entry per rule, query or weak constraint of the included files, rebuilt by
	 * loadRunConfiguration. A list index is the row shown by rulesList through RuleListModel.
	 */
	List<RuleDebugSupport> includedRules = new ArrayList<RuleDebugSupport>();		
	/**
	 * Facts typed in the atoms box, rebuilt on every key release. getIncludedAtom matches these by
	 * the text of the first head literal.
	 */
	List<RuleDebugSupport> includedAtoms = new ArrayList<RuleDebugSupport>();	
	/**
	 * Maps a predicate name to the first arity seen in ground, aggregate-free, safe rules. It
	 * flags rules with clashing arities and validates typed facts against the program.
	 */
	HashMap<String,Integer> arityAtoms = new HashMap<String, Integer>();
	
	DebuggerPanel debPanel;
	ModelResultDialog modelResultDialog;
	final List<Entity> entitiesResult = new ArrayList<Entity>();
	
	/**
	 * Key is the model shown in the results tree; value is the model whose predicates are read
	 * when that node is selected.
	 */
	final HashMap<Model,Model> modelsDebugResult = new HashMap<Model,Model>();
		
	/**
	 * Set when the atoms box fails to parse. checkState reports it once and resets it.
	 */
	boolean parseAtomsError = false;
	
	/**
	 * Warning texts shown by checkState. The first is written by loadRunConfiguration, the second
	 * by the atoms key listener.
	 */
	String incompatibleRulesWarning=null;
	String noAtomInProgramWarning = null;
	

	/**
	 * Run currently in progress. The stop button kills it and sets this back to null.
	 */
	SpockExecution spockExecution = null;
	
	/**
	 * Non-modal variant that uses the first workspace project. The debugger starts before the
	 * dialog is shown, and only if checkState accepts the initial selections.
	 */
	public DebuggerDialog() throws WrongSystemException, IOException, MissingSystemException {
		
		super(GuiAbstractManager.getInstance().getMasterFrame(),false);
		this.project = Workspace.getWorkspace().getProjectList().get(0) ;
		initialize();
		debPanel = new DebuggerPanel();
		setContentPane(debPanel);
		if(debPanel.checkState())
			executeDebugger();
		this.setVisible(true);
	}
		
	/**
	 * Modal variant bound to a given project and configuration. Fields are assigned before
	 * initialize because ModelResultDialog's constructor reads runConfigurationMemorySupport.
	 */
	public DebuggerDialog(ProjectInterface project, RunConfigurationInterface runConfigurationMemorySupport, RunConfiguration runConfiguration) throws WrongSystemException, IOException, MissingSystemException {
		
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.project = project;
		this.runConfiguration = runConfiguration;
		this.runConfigurationMemorySupport = runConfigurationMemorySupport;
		initialize();
		debPanel = new DebuggerPanel();
		setContentPane(debPanel);
		if(debPanel.checkState())
			executeDebugger();
		// For a modal dialog this call blocks until the dialog is hidden.
		this.setVisible(true);
	}
	
	/**
	 * Must run before DebuggerPanel is built, since the panel embeds modelResultDialog's content
	 * pane and status bar.
	 */
	private void initialize() {
		
		setTitle(GuiAbstractManager.getText("DEBUGGER_TITLE_INFO"));
		this.setSize(XFrameSize,YFrameSize);
		centreFrame();
		// Built with no owner and never shown as its own window; only its content pane and status
		// bar are placed into this dialog.
		modelResultDialog = new ModelResultDialog(null);
		modelResultDialog.hideButtons();
		this.setResizable(false);
		addCancelAction();
	}
	
	/**
	 * Binds Escape to hide and dispose, the same effect as the cancel button.
	 */
	private void addCancelAction(){
		
		getRootPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
		getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
	}
	
	public void executeDebugger() throws WrongSystemException, IOException, MissingSystemException {

		debPanel.executeDebugger();
	}

	private void centreFrame() {
		this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	/**
	 * Stores a pair for later lookup on tree selection. A second call with the same shown model
	 * replaces the earlier value.
	 */
	public void addModel(Model modelToShow, Model modelToInterprete ){
		
		modelsDebugResult.put(modelToShow, modelToInterprete);
	}
	
	/**
	 * Linear search by display name, either the rule's own name or the generated r1, r2, ...
	 * label. Returns null when nothing matches.
	 */
	private RuleDebugSupport getIncludedRuleByRuleName(String name){
		
		for(RuleDebugSupport ruleSupport : includedRules)
			if(ruleSupport.getName().equals(name))
				return ruleSupport;
		return null;
	}
	
	/**
	 * Only entries whose expression is a Rule can match. The fact "p(1)." matches the name "p(1)",
	 * the string of its first head element, so an ab_c or ab_l argument printed the same way finds
	 * it.
	 */
	private RuleDebugSupport getIncludedAtom(String name){
		
		for(RuleDebugSupport atomSupport : includedAtoms)
			if(atomSupport.getExpression() instanceof Rule && ((Rule)atomSupport.getExpression()).head().get(0).toString().equals(name))
				return atomSupport;
		return null;
	}
	
	/**
	 * Clears debug marks before a new result is applied. UNSUPPORTED and WITH_ERROR rules keep
	 * their state, and user selection is not touched.
	 */
	private void clearRulesSupport(){
		for(RuleDebugSupport ruleSupport : includedRules){
			if(ruleSupport.getState()!=RuleDebugSupport.RuleDebugState.UNSUPPORTED && 
					ruleSupport.getState()!=RuleDebugSupport.RuleDebugState.WITH_ERROR){
				ruleSupport.setState(RuleDebugSupport.RuleDebugState.CLEAR);
				ruleSupport.setApplicable(false);
				ruleSupport.setBlocked(false);
			}
		}
	}
	
	/**
	 * Unlike rules, atoms go back to their getOriginalState value rather than to CLEAR.
	 */
	private void clearAtomsSupport(){
		for(RuleDebugSupport atomSupport : includedAtoms){
			if(atomSupport.getState()!=RuleDebugSupport.RuleDebugState.UNSUPPORTED && 
					atomSupport.getState()!=RuleDebugSupport.RuleDebugState.WITH_ERROR){
				atomSupport.setState(atomSupport.getOriginalState());
				atomSupport.setApplicable(false);
				atomSupport.setBlocked(false);
			}
		}
	}
	
	/**
	 * Panel with absolute positioning. The constructor wires every control, then, in order, sets
	 * the project, fills configurations, loads rules, preselects them, attaches the status bar and
	 * sets initialized.
	 */
	class DebuggerPanel extends JPanel{
		
		boolean visibleDLVOption=false;
		JButton runButton;
		JButton resetButton;
		JButton cancelButton;
		JButton addSelectedFile;
		JButton removeFileButton;
		JButton resetTestButton;
		JButton stopButton;
		JButton updateTreeUI;
		JButton selectAllButton;
		JButton unSelectAllButton;
		
		JLabel configurationSelectorLB;
		
		JLabel info;
		JLabel titleInfo;
		
		InfoPanel infoPanel;
		
		JComboBox projectSelector;
		JComboBox configurationSelector;
		JTextArea atomsWriter;
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JList rulesList;
		JList atomList;
		JTabbedPane rulesAtomsTabbedPane;
		JPanel modelsPanel = new JPanel();
		
		public JCheckBox checkFalsifiedRules; 
		public JCheckBox checkNotSupportedAtoms; 
		public JCheckBox checkUnfoundedAtoms;
		
		/**
		 * Keeps the two combo listeners inactive while the constructor fills and selects items; it
		 * becomes true as the constructor's last step.
		 */
		boolean initialized = false;
		
		
		public DebuggerPanel() throws WrongSystemException, IOException {
	
			// With a null layout every child needs explicit size and location, otherwise it is
			// laid out at zero size and not visible.
			this.setLayout(null);
			this.setBackground(GuiAbstractManager.getPanelsColor());
			
			DebuggerDialog.this.setResizable(false);
			
			infoPanel = new InfoPanel(GuiAbstractManager.getText("DEBUGGER_TITLE_INFO"),GuiAbstractManager.getText("DEBUGGER_INFO"));
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("DEBUGGER_ICON_50"));
			infoPanel.setSize(new Dimension(XFrameSize-5,100));
			this.add(infoPanel);
			
			
			// Results area; resetResults swaps this content pane for a fresh one.
			modelsPanel.add(modelResultDialog.getContentPane());

			JScrollPane scrollModelResults = new JScrollPane(modelsPanel);		
		
			cancelButton = new JButton(GuiAbstractManager.getText("CANCEL_BUTTON"));
			cancelButton.setSize(100, 30); cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON")); 
			cancelButton.setLocation(200, 500); cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DebuggerDialog.this.setVisible(false);
					DebuggerDialog.this.dispose();					
				}
			});
			this.add(cancelButton);
			
			resetButton = new JButton("Reset");
			resetButton.setSize(100, 30); 
			resetButton.setLocation(320, 500);
			resetButton.setIcon(GuiAbstractManager.getIcon("RESET_ICON"));
			resetButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The list models fire no change events, so the lists are repainted with
					// updateUI after states change.
					resetDebugger();
					rulesList.updateUI();
					atomList.updateUI();
				}
			});
			this.add(resetButton);
			
			runButton = new JButton(GuiAbstractManager.getText("RUN_COMMAND"));
			runButton.setSize(100, 30); 
			runButton.setLocation(440, 500);
			runButton.setIcon(GuiAbstractManager.getIcon("RUN_ICON"));
			runButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// executeDebugger shows any failure to the user before rethrowing it; this
						// listener discards the rethrown exception.
						executeDebugger();
					} 
					catch (WrongSystemException e1) {
						
					} 
					catch (IOException e1) {
						
					} 
					catch (MissingSystemException e1) {
						
					}
				}
			});				
			this.add(runButton);
			// Pressing Enter anywhere in the dialog triggers the run button.
			DebuggerDialog.this.getRootPane().setDefaultButton(runButton);
			
			stopButton = new JButton(GuiAbstractManager.getText("STOP_COMMANT"));
			stopButton.setSize(100, 30); 
			stopButton.setLocation(560, 500);
			stopButton.setIcon(GuiAbstractManager.getIcon("STOP_EXECUTION_ICON"));
			// Enabled only when executeDebugger starts a run.
			stopButton.setEnabled(false);
			stopButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(spockExecution!=null) {
						spockExecution.killSpock();
						spockExecution = null;
					}
				}
			});				
			this.add(stopButton);
			
			// With no configuration given, the project's first configuration is used when it is a
			// RunConfigurationMemorySupport, converted to an executable configuration.
			if(project.getRunConfigurations().size()>0 && runConfiguration==null && project.getRunConfigurations().get(0) instanceof RunConfigurationMemorySupport)
				runConfiguration = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport)project.getRunConfigurations().get(0));

			configurationSelectorLB = new JLabel(GuiAbstractManager.getText("SELECT_RUN_CONFIGURATION_TEST"));
			configurationSelectorLB.setLocation(310, 110);configurationSelectorLB.setSize(230, 20);
			this.add(configurationSelectorLB);
			
			configurationSelector = new JComboBox();
			configurationSelector.setSize(350, 25); configurationSelector.setLocation(310, 130); configurationSelector.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
			configurationSelector.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// After construction, maps the chosen name back to the project's
					// configuration, or to null when the name is unknown. It then resets results,
					// rebuilds the rule list and repaints it.
					if(initialized){
						if(project.getRunConfiguration((String) configurationSelector.getSelectedItem())!=null){
							if(project.getRunConfiguration((String) configurationSelector.getSelectedItem()) instanceof RunConfigurationMemorySupport)
								runConfiguration = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport)project.getRunConfiguration((String)configurationSelector.getSelectedItem()));
						}
						else 
							runConfiguration = null;
						resetDebugger();
						String incompatibleRulesWarning = null;
						String noAtomInProgramWarning = null;
						loadRunConfiguration();
						if(rulesList!=null){
							
							rulesList.updateUI();
						}
					}
				}
			});
			this.add(configurationSelector);
			
			JLabel optionsLabel = new JLabel("Check abnormalities for:");
			optionsLabel.setSize(180, 20); optionsLabel.setLocation(20, 170);
			this.add(optionsLabel);
			
			checkFalsifiedRules = new JCheckBox(GuiAbstractManager.getText("CHECK_FALSIFIED_RULES_DEBUG_OPTION_NAME"));
			checkFalsifiedRules.setToolTipText(GuiAbstractManager.getText("CHECK_FALSIFIED_RULES_DEBUG_OPTION_DESCRIPTION"));
			checkFalsifiedRules.setSize(200, 20); checkFalsifiedRules.setLocation(20, 190);
			checkFalsifiedRules.setOpaque(false);
			checkFalsifiedRules.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent arg0) {
					// Every option change revalidates, because an enabled check may need at least
					// one selected rule or atom.
					checkState();
				}
			});
			this.add(checkFalsifiedRules);
			
			checkNotSupportedAtoms = new JCheckBox(GuiAbstractManager.getText("CHECK_NOT_SUPPORTED_ATOMS_DEBUG_OPTION_NAME"));
			checkNotSupportedAtoms.setToolTipText(GuiAbstractManager.getText("CHECK_NOT_SUPPORTED_ATOMS_DEBUG_OPTION_DESCRIPTION"));
			checkNotSupportedAtoms.setSize(200, 20); checkNotSupportedAtoms.setLocation(20, 210);
			checkNotSupportedAtoms.setOpaque(false);
			checkNotSupportedAtoms.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent arg0) {
					checkState();
				}
			});			
			this.add(checkNotSupportedAtoms);
			
			checkUnfoundedAtoms = new JCheckBox(GuiAbstractManager.getText("CHECK_UNFOUNDED_ATOMS_DEBUG_OPTION_NAME"));
			checkUnfoundedAtoms.setToolTipText(GuiAbstractManager.getText("CHECK_UNFOUNDED_ATOMS_DEBUG_OPTION_DESCRIPTION"));
			checkUnfoundedAtoms.setSize(200, 20); checkUnfoundedAtoms.setLocation(20, 230);
			checkUnfoundedAtoms.setOpaque(false);
			checkUnfoundedAtoms.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent arg0) {
					checkState();
				}
			});
			this.add(checkUnfoundedAtoms);
		
		
			JLabel atomWriterLabel = new JLabel("List of atoms to check");
			atomWriterLabel.setSize(350, 20); atomWriterLabel.setLocation(310, 170);
			this.add(atomWriterLabel);
			
			atomsWriter = new JTextArea();
			JScrollPane scrollAtomsWriter = new JScrollPane(atomsWriter);
			scrollAtomsWriter.setSize(new Dimension(350,50)); scrollAtomsWriter.setLocation(310, 190);
			scrollAtomsWriter.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			atomsWriter.addKeyListener(new KeyListener() {
				
				public void keyTyped(KeyEvent e) {
				}
				
				// Reparses the whole text on every key release, so includedAtoms always mirrors
				// the box. With arityAtoms {p=1}, typing "p(1). q(X)." gives f1 CLEAR and f2
				// UNSUPPORTED (not ground); "r(2)." alone would give NO_ATOM_IN_PROGRAM.
				public void keyReleased(KeyEvent e) {
					List<GuiUtil.ProgramNature> natures;
					Program program;
					// Cleared before each parse, so the warning disappears once no typed fact uses
					// an unknown predicate.
					noAtomInProgramWarning = null;
					try {
						natures = new ArrayList<GuiUtil.ProgramNature>();
						natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
						program = GuiUtil.getProgram(atomsWriter.getText().trim(), natures);
						// Cleared only after a successful parse; on failure the catch blocks clear
						// it instead.
						includedAtoms.clear();
						int choice = 0;
						int factsCounter=0;
						for (int i=0; i<program.size() && choice==0; i++) {
							Expression exp = program.get(i);
							if (exp instanceof Rule) {
								// The counter advances per rule or expression, so labels follow
								// the typed order: f1, f2, ...
								factsCounter++;
								if(((Rule)exp).isFact()){
									boolean factOk = true;
									if(((Rule)exp).isGround()){
										for(ProgramPredicate predicate : ((Rule)exp).getPredicates()){
											// A known predicate with a different arity marks the
											// fact WITH_ERROR; an unknown predicate name marks it
											// NO_ATOM_IN_PROGRAM and sets the warning.
											if(arityAtoms.containsKey(predicate.getName())){
												if(arityAtoms.get(predicate.getName())!=predicate.getArity()){
													includedAtoms.add(new RuleDebugSupport((Rule)exp, "f"+factsCounter, RuleDebugSupport.RuleDebugState.WITH_ERROR));
													factOk = false;
												}
											}
											else{
												includedAtoms.add(new RuleDebugSupport((Rule)exp, "f"+factsCounter, RuleDebugSupport.RuleDebugState.NO_ATOM_IN_PROGRAM));
												noAtomInProgramWarning = "There are one or more atoms that are not contained in the Program.";
												factOk = false;
											}
										}
									}
									else{
										// A non-ground fact cannot be checked and is listed as
										// UNSUPPORTED; so is any non-fact rule in the else branch
										// below.
										includedAtoms.add(new RuleDebugSupport((Rule)exp, "f"+factsCounter, RuleDebugSupport.RuleDebugState.UNSUPPORTED));
										factOk = false;
									}
									if(factOk){
										includedAtoms.add(new RuleDebugSupport((Rule)exp, "f"+factsCounter, RuleDebugSupport.RuleDebugState.CLEAR));
									}
								}
								else
									includedAtoms.add(new RuleDebugSupport((Rule)exp, "f"+factsCounter, RuleDebugSupport.RuleDebugState.UNSUPPORTED));
							} 
							else if (exp instanceof ProgramExpression) {
								// Other program expressions, such as queries, are listed but never
								// checkable.
								factsCounter++;
								includedAtoms.add(new RuleDebugSupport((ProgramExpression)exp, "f"+factsCounter, RuleDebugSupport.RuleDebugState.UNSUPPORTED));
							}
						}
						atomList.updateUI();
					} 
					catch (UnsupportedEncodingException e1) {
						includedAtoms.clear();
						parseAtomsError = true;
						atomList.updateUI();
					} 
					catch (ParseException e1) {
						includedAtoms.clear();
						parseAtomsError = true;
						atomList.updateUI();
					}				
					// Revalidates so the run button reflects the new atom list and any parse
					// error.
					checkState();
				}
				
				public void keyPressed(KeyEvent e) {
				}
			});
			this.add(scrollAtomsWriter);
			
			JLabel projectName = new JLabel(GuiAbstractManager.getText("PROJECT_NAME_TITLE"));
			projectName.setSize(new Dimension(150,20));projectName.setLocation(20, 110);
			this.add(projectName);
			
			projectSelector = new JComboBox();
			projectSelector.setOpaque(false);
			projectSelector.setSize(new Dimension(150,25)); 
			projectSelector.setLocation(20, 130); 
			// Only enabled projects are offered. The loop variable shadows the field project, so
			// the selection below uses the field.
			for(ProjectInterface project : Workspace.getWorkspace().getProjectList()){
				if(project.isEnabled())
					projectSelector.addItem(project);
			}
			// Done before the listener is attached, so this selection does not call updateProject.
			projectSelector.setSelectedItem(project);
			projectSelector.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Switching projects refills the configuration combo, whose own listener then
					// reloads rules.
					if(initialized){
						project = (Project) projectSelector.getSelectedItem();
						updateProject();
					}
				}
			});
			this.add(projectSelector);
			
			
			rulesList = new JList(new RuleListModel());
			rulesList.addMouseListener(new MouseAdapter() {
			  // locationToIndex gives -1 on an empty list, and the model returns null for it. A
			  // click below the last row toggles the nearest, last row. Unsupported and erroneous
			  // rules cannot be selected.
			  public void mouseClicked(MouseEvent event) {
			    JList list = (JList)event.getSource();
			    int index = list.locationToIndex(event.getPoint());
			    RuleDebugSupport item = (RuleDebugSupport)rulesList.getModel().getElementAt(index);
			    if(item!=null && item.getState()!=RuleDebugSupport.RuleDebugState.UNSUPPORTED &&
			    		item.getState()!=RuleDebugSupport.RuleDebugState.WITH_ERROR)
			    	item.setSelected(!item.isSelected());  
			    list.updateUI();
			    checkState();
			  }
			});
			rulesList.setCellRenderer(new RuleDebugListRenderer());
			JScrollPane rulesScrollPane = new JScrollPane(rulesList);
			
			rulesScrollPane.setLocation(0, 25); rulesScrollPane.setSize(635, 190);
			
			atomList = new JList(new AtomListModel());
			atomList.addMouseListener(new MouseAdapter() {
			  public void mouseClicked(MouseEvent event) {
			    JList list = (JList)event.getSource();
			    int index = list.locationToIndex(event.getPoint());
			    RuleDebugSupport item = (RuleDebugSupport)atomList.getModel().getElementAt(index);
			    // Unlike rules, atoms of any state can be toggled.
			    if(item!=null)
			    	item.setSelected(!item.isSelected());  
			    list.updateUI();
			    checkState();
			  }
			});
			atomList.setCellRenderer(new RuleDebugListRenderer());
			JScrollPane atomsScrollPane = new JScrollPane(atomList);
			
			atomsScrollPane.setSize(640, 220);
			
			JPanel rulesProgramPanel = new JPanel();
			rulesProgramPanel.setLayout(null); rulesProgramPanel.setSize(640, 220);
			rulesProgramPanel.add(rulesScrollPane);
			
			// No location is set, so this button sits at 0,0 above the rules scroll pane at y=25,
			// with the unselect button beside it at x=30.
			selectAllButton = new FlatButton(GuiAbstractManager.getIcon("SELECT_ALL_COMMAND_ICON"));
			selectAllButton.setToolTipText("Select all rules");
			selectAllButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Skips UNSUPPORTED and WITH_ERROR rules, mirroring the click rule;
					// unselect-all below clears every rule.
					for(RuleDebugSupport rule : includedRules){
						if(rule.getState()!=RuleDebugSupport.RuleDebugState.UNSUPPORTED &&
								rule.getState()!=RuleDebugSupport.RuleDebugState.WITH_ERROR)
							rule.setSelected(true);
					}
					rulesList.updateUI();
					checkState();
				}
			});
			rulesProgramPanel.add(selectAllButton);
			
			unSelectAllButton = new FlatButton(GuiAbstractManager.getIcon("UNSELECT_ALL_COMMAND_ICON"));
			unSelectAllButton.setToolTipText("Unselect all rules");
			unSelectAllButton.setLocation(30, 0);
			unSelectAllButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					for(RuleDebugSupport rule : includedRules){
						rule.setSelected(false);
					}
					rulesList.updateUI();
					checkState();
				}
			});
			rulesProgramPanel.add(unSelectAllButton);
			
			JPanel atomsProgramPanel = new JPanel();
			atomsProgramPanel.setLayout(null); atomsProgramPanel.setSize(640, 220);
			atomsProgramPanel.add(atomsScrollPane);
			
			rulesAtomsTabbedPane = new JTabbedPane();
			rulesAtomsTabbedPane.setSize(640, 240); rulesAtomsTabbedPane.setLocation(20, 250);
			rulesAtomsTabbedPane.addTab("Program Rules", rulesProgramPanel);
			rulesAtomsTabbedPane.addTab("Atoms", atomsProgramPanel);
			
			// Replaces the split pane created at field initialisation: rule and atom tabs on the
			// left, results on the right, divider at 320.
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, rulesAtomsTabbedPane, scrollModelResults);
			splitPane.setLocation(20, 250);
			splitPane.setSize(720, 240); splitPane.setContinuousLayout(true);
			splitPane.setDividerLocation(320);
			modelResultDialog.getContentPane().setMinimumSize(new Dimension(100, 20));
			Dimension minimumSize = new Dimension(100, 50);
			rulesAtomsTabbedPane.setMinimumSize(minimumSize);
			modelResultDialog.getContentPane().setMinimumSize(minimumSize);
			this.add(splitPane);
			
			// A given configuration decides the project, which must be set before updateProject
			// fills that project's configuration names.
			if(runConfiguration!=null){
				projectSelector.setSelectedItem(runConfiguration.getProject());
				project = runConfiguration.getProject();
			}
			
			// initialized is still false, so filling the combo does not trigger the configuration
			// listener; checkState runs and may report a missing configuration.
			updateProject();
			
			if(runConfiguration!=null){
				// The listener ignores this selection while initialized is false, so the rules are
				// loaded explicitly on the next line.
				configurationSelector.setSelectedItem(runConfiguration.getName());
			}
			
			loadRunConfiguration();
			// Preselects every checkable rule, but only here at construction.
			for(RuleDebugSupport rule : includedRules){
				if(rule.getState()!=RuleDebugSupport.RuleDebugState.UNSUPPORTED &&
						rule.getState()!=RuleDebugSupport.RuleDebugState.WITH_ERROR)
					rule.setSelected(true);
			}
			
			
			
			
			// The status bar belongs to the embedded result dialog and is moved into this panel at
			// y=448.
			StatusBar statusBarPanel=modelResultDialog.getStatusBar();
			statusBarPanel.setLayout(null);
			statusBarPanel.setSize(XFrameSize, 300);
			statusBarPanel.setLocation(0,YFrameSize-152);
			
			this.add(statusBarPanel);
			
			initialized = true;
		}

		/**
		 * Disables run, enables stop and clears earlier marks and results before starting. Every
		 * construction failure is shown to the user and rethrown; a WrongSystemException also
		 * disables both buttons.
		 */
		public void executeDebugger() throws WrongSystemException, IOException, MissingSystemException {
			
			this.runButton.setEnabled(false);
			this.stopButton.setEnabled(true);
			this.rulesList.updateUI();
			this.atomList.updateUI();
			resetDebugger();
			try {
				// Receives the live rule and atom lists, the three check options and this dialog.
				spockExecution = new SpockExecution(DebuggerDialog.this, runConfiguration, includedRules, includedAtoms, checkFalsifiedRules.isSelected(), checkNotSupportedAtoms.isSelected(), checkUnfoundedAtoms.isSelected());
			} 
			catch (WrongSystemException e) {
				GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem while calling the system 'spock'", e, false);
				runButton.setEnabled(false);
				stopButton.setEnabled(false);
				throw e;
			}
			catch (IOException e) {
				GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem while calling the system 'spock'", e, false);
				throw e;
			} 
			catch (MissingSystemException e) {
				GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem while calling the system 'spock'", e, false);
				throw e;
			}
		}
		
		/**
		 * Drops the current result pane and embeds a new ModelResultDialog, whose constructor
		 * registers its own tree listener, so earlier answer sets vanish from view.
		 */
		private void resetResults(){

			if(modelResultDialog!=null){
				modelsPanel.remove(modelResultDialog.getContentPane());
			}
			modelResultDialog = new ModelResultDialog(null);
			modelResultDialog.hideButtons();
			modelsPanel.add(modelResultDialog.getContentPane());
			modelsPanel.updateUI();
		}
		
		
		/**
		 * Disables run first and re-enables it only when every check passes. Warnings are set
		 * before errors, and the atom warning overrides the rule warning when both are present.
		 * Errors are checked in this order: no configuration, atom parse error, no selected rule
		 * while falsified rules are checked, no selected atom while an atom check is on. With no
		 * option checked and nothing selected, it passes.
		 */
		private boolean checkState(){
			
			runButton.setEnabled(false);
			infoPanel.clearError();
			
			if(incompatibleRulesWarning!=null)
				infoPanel.setWarning(incompatibleRulesWarning);
			else
				infoPanel.clearWarning();
			if(noAtomInProgramWarning!=null)
				infoPanel.setWarning(noAtomInProgramWarning);
				
			
			
			if(configurationSelector.getSelectedItem()==null){
				infoPanel.setError("Select a valid run configuration for debugging");
				return false;
			}
				
			if(parseAtomsError){
				infoPanel.setError("The list of atoms specified in the box contains syntax errors. Please specify atoms separated by '.'");
				parseAtomsError=false;
				return false;
			}
			int countSelectedRules = 0;
			for(RuleDebugSupport rule : includedRules){
				if(rule.isSelected())
					countSelectedRules++;
			}
			
			int countSelectedAtoms = 0;
			for(RuleDebugSupport atom : includedAtoms){
				if(atom.isSelected())
					countSelectedAtoms++;
			}
			
			if(countSelectedRules==0 && checkFalsifiedRules.isSelected()){
				infoPanel.setError("Select at least one rule to check falsified rules abnormality");
				return false;
			}
			if(countSelectedAtoms==0 && (checkNotSupportedAtoms.isSelected() || checkUnfoundedAtoms.isSelected())){
				infoPanel.setError("Select at least one atom to check abnormalities on atoms");
				return false;
			}
							
			runButton.setEnabled(true);
			return true;
		}
	
		/**
		 * Rebuilds includedRules and arityAtoms from each included file. A file is taken from the
		 * project's DLVFile when found, otherwise parsed from disk with arithmetic and existential
		 * terms. Non-ground rules, rules with aggregates, queries and weak constraints become
		 * UNSUPPORTED. Unsafe rules and arity clashes become WITH_ERROR; for example "p(1)."
		 * followed by "p(1,2)." marks the second rule.
		 */
		private void loadRunConfiguration(){
			
			int ruleCount=0;
			incompatibleRulesWarning = null;

			includedRules.clear();
			
			arityAtoms.clear();
			
			
			boolean showMessage = false;
			boolean showedMessage = false;
			boolean showErrorMessage = false;
			boolean showedErrorMessage = false;
			
			int choice = 0;
			if(runConfiguration!=null){
				// choice is never changed in this method, so the loop runs over every included
				// file.
				for(int i=0; i<runConfiguration.getIncludedFilePaths().size() && choice==0;i++){
					String filePath = runConfiguration.getIncludedFilePaths().get(i);
					DLVFile dlvFile = (DLVFile)(runConfiguration.getProject()).getDLVFileByAbsolutePath(filePath);
					// Declared once per file and reset to CLEAR for each expression.
					RuleDebugSupport.RuleDebugState state = RuleDebugSupport.RuleDebugState.CLEAR;
					try{
						Program tmpProgram;
						if (dlvFile!=null)
							tmpProgram = dlvFile.getProgram();
						else{
							List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
							natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
							natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
							tmpProgram = GuiUtil.getProgram(new File(filePath),  natures);
						}
						// Unnamed expressions get r1, r2, ... numbered across all files of the
						// load. Two unnamed rules in one file, then a rule named x and an unnamed
						// rule in the next, give r1, r2, x, r3.
						for(Expression exp : tmpProgram) {
							state = RuleDebugSupport.RuleDebugState.CLEAR;
							if (exp instanceof Rule) {
								if(!((Rule)exp).isGround()){
									showMessage = true;
									state=RuleDebugSupport.RuleDebugState.UNSUPPORTED;
								}
								else if(((Rule)exp).containsAggregate()){
									showMessage = true;
									state=RuleDebugSupport.RuleDebugState.UNSUPPORTED;
								}
								else if(((Rule)exp).getSafetyErrors().size()==0){
									for(ProgramPredicate predicate : ((Rule)exp).getPredicates()){
										if(!arityAtoms.containsKey(predicate.getName()))
											arityAtoms.put(predicate.getName(), predicate.getArity());
										else if(arityAtoms.get(predicate.getName())!=predicate.getArity()){
											state=RuleDebugSupport.RuleDebugState.WITH_ERROR;
											showErrorMessage = true;
										}
									}
								}
								else{
									state=RuleDebugSupport.RuleDebugState.WITH_ERROR;
									showErrorMessage = true;
								}
								if (((Rule)exp).getName()==null || ((Rule)exp).getName().equals(""))
									includedRules.add(new RuleDebugSupport((Rule)exp, "r"+ ++ruleCount, state));
								else
									includedRules.add(new RuleDebugSupport((Rule)exp, ((Rule)exp).getName(), state));
							}
							else if (exp instanceof Query || exp instanceof WeakConstraint){
								showMessage = true;
								if (((ProgramExpression)exp).getName()==null || ((ProgramExpression)exp).getName().equals(""))
									includedRules.add(new RuleDebugSupport((ProgramExpression)exp, "r"+ ++ruleCount, RuleDebugSupport.RuleDebugState.UNSUPPORTED));
								else
									includedRules.add(new RuleDebugSupport((ProgramExpression)exp, ((ProgramExpression)exp).getName(), RuleDebugSupport.RuleDebugState.UNSUPPORTED));
							}
							// Each warning text is written the first time its kind appears, so
							// whichever kind first appears later wins. If both first appear on the
							// same expression, the semantic-error text wins.
							if(showMessage && !showedMessage){
								showedMessage = true;
								incompatibleRulesWarning = "The selected files contain incompatible rules. They will be ignored.";
							}
							if(showErrorMessage && !showedErrorMessage){
								showedErrorMessage=true;
								incompatibleRulesWarning = "The selected files contain semantic errors (arity or safety errors). They will be ignored.";
							}
						}
					} 
					catch (Exception e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Impossible to load the file '"+filePath+"'!",  "Loading File Error", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
				}
				if(choice!=0){
					includedRules.clear();
				}
			}
			
			rulesList.updateUI();		
		}
		
		/**
		 * Refills the combo with the current project's configuration names. Once initialized is
		 * true, the selection changes caused here reach the configuration listener, which reloads
		 * the rules.
		 */
		private void updateProject(){
			
			configurationSelector.removeAllItems();
			
			if(project.getRunConfigurations().size()>0)
				for (RunConfigurationInterface configuration : project.getRunConfigurations()) {
					configurationSelector.addItem(configuration.getName());
				}
			
			checkState();
		}
	}
		
	/**
	 * Reads includedRules live and fires no change events, so callers repaint with updateUI after
	 * changing the list. An empty list or a negative index yields null.
	 */
	class RuleListModel extends AbstractListModel {

	    public int getSize() { 
	    	return includedRules.size();
	    }
	    
	    public Object getElementAt(int index) {	    	
	    	if (index>=0){
		    	if(DebuggerDialog.this.includedRules.isEmpty())
		    		return null;
		    	else 
		    		return DebuggerDialog.this.includedRules.get(index);
	    	}
	    	else
	    		return null;
	    }
	}
	

	/**
	 * Same contract as RuleListModel, backed by includedAtoms.
	 */
	class AtomListModel extends AbstractListModel {

	    public int getSize() {
	    	return includedAtoms.size();
	    }
	    
	    public Object getElementAt(int index) {
	    	
	    	if (index>=0){
		    	if(DebuggerDialog.this.includedAtoms.isEmpty())
		    		return null;
		    	else{
		    		return DebuggerDialog.this.includedAtoms.get(index);
		    	}
	    	}
	    	else
	    		return null;
	    }
	}
	
	/**
	 * Result view whose tree selection drives the debug marks on rules and atoms.
	 */
	class ModelResultDialog extends DlvResultsDialog{
		
		 public ModelResultDialog(JFrame owner) {
			 super(owner, null, DebuggerDialog.this.runConfigurationMemorySupport, null, null);
			 // An entity node takes the model of its parent node and a model node its own. Either
			 // model is looked up in modelsDebugResult, and nothing changes when no pair was
			 // registered.
			 this.treeProgramAnswerSets.addTreeSelectionListener(new TreeSelectionListener() {
				 @SuppressWarnings("unchecked")
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					 TreePath path = e.getPath();
				     DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				     Model readModel = null;
				     if(node.getUserObject() instanceof Entity){
				    	 Entity entity =(Entity) node.getUserObject();
				    	 AspModel<Model> modelOfNode = (AspModel<Model>)((DefaultMutableTreeNode)node.getParent()).getUserObject();
				    	 readModel = modelsDebugResult.get(modelOfNode.getModel());
				     }
				     else if(node.getUserObject() instanceof AspModel){
				    	 AspModel<Model> aspModel = (AspModel<Model>)node.getUserObject();
				    	 readModel = modelsDebugResult.get(aspModel.getModel());
				     }
				     
				     if(readModel!=null){
				    	 
				    	 // Clears marks first so states from a previously selected model do not
				    	 // carry over.
				    	 clearRulesSupport();
				    	 clearAtomsSupport();
				    	 
				    	 readModel.beforeFirst();
				    	 while(readModel.hasMorePredicates()){
				    		 Predicate pred = readModel.nextPredicate();
				    		 
				    		 // The first argument of each ap literal names a rule: a SimpleTerm's
				    		 // text or a NormalAtom's name. The named rule is marked applicable;
				    		 // bl below marks blocked and ab_p marks falsified.
				    		 if(pred.name().equals("ap")){
				    			 pred.beforeFirst();
				    			 while(pred.hasMoreLiterals()){
				    				 Literal lit = pred.nextLiteral();
				    				 Term rule = lit.getAttributeAt(0);
				    				 String ruleName = null;
				    				 if(rule instanceof SimpleTerm)
				    					 ruleName = rule.toString();
				    				 else if(rule instanceof NormalAtom)
				    					 ruleName = ((NormalAtom)rule).getName();
				    				 RuleDebugSupport ruleSupport = getIncludedRuleByRuleName(ruleName);
				    				 ruleSupport.setApplicable(true);
				    			 }
				    			 // Rewinds the literal cursor so a later read of the same model
				    			 // sees every literal again.
				    			 pred.beforeFirst();
				    		 }
				    		 else if(pred.name().equals("bl")){
				    			 pred.beforeFirst();
				    			 while(pred.hasMoreLiterals()){
				    				 Literal lit = pred.nextLiteral();
				    				 Term rule = lit.getAttributeAt(0);
				    				 String ruleName = null;
				    				 if(rule instanceof SimpleTerm)
				    					 ruleName = rule.toString();
				    				 else if(rule instanceof NormalAtom)
				    					 ruleName = ((NormalAtom)rule).getName();
				    				 RuleDebugSupport ruleSupport = getIncludedRuleByRuleName(ruleName);
				    				 ruleSupport.setBlocked(true);
				    			 }
				    			 pred.beforeFirst();
				    		 }	
				    		 else if(pred.name().equals("ab_p")){
				    			 pred.beforeFirst();
				    			 while(pred.hasMoreLiterals()){
				    				 Literal lit = pred.nextLiteral();
				    				 Term rule = lit.getAttributeAt(0);
				    				 String ruleName = null;
				    				 if(rule instanceof SimpleTerm)
				    					 ruleName = rule.toString();
				    				 else if(rule instanceof NormalAtom)
				    					 ruleName = ((NormalAtom)rule).getName();
				    				 RuleDebugSupport ruleSupport = getIncludedRuleByRuleName(ruleName);
				    				 ruleSupport.setState(RuleDebugSupport.RuleDebugState.ABNORMAL);
				    				 ruleSupport.setAbnormalMotivation("The rule is falsified under the current interpretation.");
				    			 }
				    			 pred.beforeFirst();
				    		 }	
				    		 else if(pred.name().equals("ab_c")){
				    			 pred.beforeFirst();
				    			 while(pred.hasMoreLiterals()){
				    				 Literal lit = pred.nextLiteral();
				    				 Term atom = lit.getAttributeAt(0);
				    				 RuleDebugSupport atomSupport = getIncludedAtom(atom.toString());
				    				 if(atomSupport!=null){
				    					 atomSupport.setState(RuleDebugSupport.RuleDebugState.ABNORMAL);
				    					 atomSupport.setAbnormalMotivation("The atom is true but has no support.");
				    				 }
				    			 }
				    			 pred.beforeFirst();
				    		 }	
				    		 else if(pred.name().equals("ab_l")){
				    			 pred.beforeFirst();
				    			 while(pred.hasMoreLiterals()){
				    				 Literal lit = pred.nextLiteral();
				    				 Term atom = lit.getAttributeAt(0);
				    				 RuleDebugSupport atomSupport = getIncludedAtom(atom.toString());
				    				 if(atomSupport!=null){
					    				 atomSupport.setState(RuleDebugSupport.RuleDebugState.ABNORMAL);
					    				 atomSupport.setAbnormalMotivation("The atom is unfounded.");
				    				 }
				    					 
				    			 }
				    			 pred.beforeFirst();
				    		 }	
				    		 else if(pred.name().equals("ok")){
				    			 
				    		 }	
				    		 else if(pred.name().equals("-ok")){
				    			 
				    		 }	
				    		 else if(pred.name().equals("ko")){
				    			 
				    		 }	
				    	 }					 
					 
					 // Rules still CLEAR after every predicate is applied are shown as PASSED;
					 // atoms get no such promotion.
					 for(RuleDebugSupport ruleSupport : includedRules){
						 if(ruleSupport.getState()==RuleDebugSupport.RuleDebugState.CLEAR){
							 ruleSupport.setState(RuleDebugSupport.RuleDebugState.PASSED);
						 }
					 }
					 debPanel.atomList.updateUI();
					 debPanel.rulesList.updateUI();
					 
					 }					     
				}
			});			 
		 }
		 
		 /**
		  * Exposes the inherited status bar so DebuggerPanel can embed it.
		  */
		 public StatusBar getStatusBar(){
			 return this.statusBarController.getStatusBar();		 			 
		 }
	}
	
	/**
	 * Used by the reset button, by a configuration change and at the start of every run.
	 */
	public void resetDebugger(){
		clearRulesSupport();
		clearAtomsSupport();
		debPanel.resetResults();
	}
	
	
}

/*
 * Shows the answer sets an ASP solver produces as a tree and lets the user inspect, save, test and
 * debug them. The tree has a root, one node per model and one child per predicate of that model.
 * Selecting a node shows either the model's text or a predicate's tuples in a table, and the table
 * is built by the subclass hooks declared at the end. addModel counts each incoming model, may
 * write it to a file and keep only a proxy in memory, then adds it to the tree, which pages models
 * in blocks with a "view more" node. Testing mode and debugging mode share one DebugModelInfo that
 * records expected and unexpected literals. The tree renderer, the table renderer and startDebug
 * all read from it. drawWindow and addEvents rely on the components that initializeObjects
 * creates.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.connector.Connector;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelProxy;
import it.cynotro.mat.aspide.closed.gui.StatusBarController;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugModelInfo;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugUtils;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfo;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfoContainer;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.TestingExecutionPanel;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.exception.NoModelParseException;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * TypeModel is the model type wrapped by AspModel. Subclasses decide how a model becomes table
 * rows, cell renderers, tree predicates, saved text and file proxies.
 */
@SuppressWarnings("serial")
public abstract class AspResultsDialog<TypeModel> extends ResultsDialog {

	/**
	 * Page size of the tree. When the root already has a multiple of this many children, the next
	 * model is replaced by a "view more" node. With 50, the 51st model never gets its own node
	 * until that node is clicked.
	 */
	public static int VIEW_MODELS_COUNT = 50;
	
	protected JTree treeProgramAnswerSets;
	JTable tableResults;
	JTextArea textResult;

	JScrollPane treePane;

	JButton butTest;
	JButton butDebug;

	JPanel innerPanel;

	JLabel lblTuplesInfo;

	JComponent resultsComponent;

	JPanel contentPanel;

	TestingExecutionPanel pnlTestingPanel;

	/**
	 * Set once by startTestingMode. It decides which labels are shown, where the Debug button
	 * sends its click and whether the table uses the assert-aware renderers.
	 */
	boolean isTestingMode = false;

	/**
	 * Stays null until startDebuggingMode creates it. The debug menu actions call
	 * startDebuggingMode before they use it, and startDebug checks it for null.
	 */
	DebugModelInfo debugInfo = null;

	boolean isDebuggingMode = false;

	DefaultTreeModel answerSetsTreeModel;

	/**
	 * addModel does not append to this list. setModels replaces it and getModels returns this same
	 * list. The too-many-models handler, the view-more expansion and the model numbers in
	 * saveResults all read from it.
	 */
	List<AspModel<TypeModel>> models = new ArrayList<>();
	/**
	 * Incremented by every addModel call and reset to 0 by clearExecution. It numbers the saved
	 * files Model_1, Model_2 and so on.
	 */
	int counterModels = 0;
	
	/**
	 * Applies only while saving. Models 1 to 10 are kept as received, and from the 11th on the
	 * tree holds a proxy over the written file.
	 */
	int maxModelsToStoreInMemory = 10;
	
	 /**
	  * Registered with the status bar's time handlers. Each time it is handled it checks
	  * models.size() against the 100, 500 and 1500 thresholds.
	  */
	 StatusBarController.TimeHandler tooMuchModelsHandler;


	/**
	 * Builds the dialog with no predicates, run configuration or connector.
	 */
	protected AspResultsDialog(Window owner) {
		this(owner, null, null, null);
	}

	protected AspResultsDialog(Window owner,
			List<ProgramPredicate> programPredicates,
			RunConfigurationInterface runConfig, Connector connector) {
		super(owner, programPredicates, runConfig, connector);
	}

	/**
	 * Also pushes the new list's size to the status bar counter.
	 */
	public void setModels(List<AspModel<TypeModel>> models) {
		this.models = models;
		updateStatusBar();
	}

	public int getCounterModels() {
		return counterModels;
	}

	public void setCounterModels(int counterModels) {
		this.counterModels = counterModels;
	}

	/**
	 * Stacks the inner panel, the button row and the status bar vertically. The inner panel wraps
	 * a split pane with the tree on the left and the tuple table above its count label on the
	 * right. It uses components created in initializeObjects.
	 */
	@Override
	protected void drawWindow(Window owner) {
		super.drawWindow(owner);
		infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		lblHeader.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel tuplesPanel = new JPanel(new BorderLayout());
		tuplesPanel.add(resultsPane, BorderLayout.CENTER);
		tuplesPanel.add(lblTuplesInfo, BorderLayout.SOUTH);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				treePane, tuplesPanel);

		// The height is computed with integer division before the doubling. YFRAMESIZE 600 gives
		// 400, and 700 gives 233 * 2 = 466.
		splitPane.setPreferredSize(new Dimension(XFRAMESIZE, YFRAMESIZE / 3 * 2));
		splitPane.setDividerLocation(150);
		resultsComponent = splitPane;

		innerPanel = new JPanel();
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
		innerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		AspInnerPanel aspInnerPanel = new AspInnerPanel(splitPane);
		aspInnerPanel.initialize();
		aspInnerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		innerPanel.add(aspInnerPanel);

		// redrawInnerPanel only reaches pnlTestingPanel when in testing mode. That panel is
		// created further down, so this call relies on the dialog not yet being in testing mode.
		redrawInnerPanel();
		contentPanel.add(innerPanel);

		JPanel pnlButtons = new JPanel();
		pnlButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlButtons.add(butSaveResults);
		pnlButtons.add(butClose);
		pnlButtons.add(butTest);
		pnlButtons.add(butDebug);
		contentPanel.add(pnlButtons);

		statusBarController.getStatusBar().setAlignmentX(
				Component.LEFT_ALIGNMENT);
		contentPanel.add(statusBarController.getStatusBar());

		add(contentPanel);
		// The testing panel receives the split pane, so testing mode can place the same results
		// view inside its own layout.
		pnlTestingPanel = new TestingExecutionPanel(this, resultsComponent,
				project);

		setLocationRelativeTo(owner);

	}

	/**
	 * In testing mode, hides the project and run-configuration header and the Create Test button,
	 * and adds the testing panel's status bar to the content panel. Otherwise it shows the test
	 * button and the run-configuration controls.
	 */
	private void redrawInnerPanel() {
		if (isTestingMode) {
			lblProject.setVisible(false);
			lblProjectTitle.setVisible(false);
			lblRunConfigurationTitle.setVisible(false);
			lblRunConfiguration.setVisible(false);
			butShowRunConfiguration.setVisible(false);
			butTest.setVisible(false);
			contentPanel.add(pnlTestingPanel.pnlStatusBar);

		} else {
			butTest.setVisible(true);

			lblRunConfigurationTitle.setVisible(true);
			lblRunConfiguration.setVisible(true);
			butShowRunConfiguration.setVisible(true);
		}
	}

	/**
	 * updateUI makes the tree re-layout and repaint with the replacement model.
	 */
	public void setAnswerSetsTreeModel(DefaultTreeModel answerSetsTreeModel) {
		this.answerSetsTreeModel = answerSetsTreeModel;
		treeProgramAnswerSets.setModel(answerSetsTreeModel);
		treeProgramAnswerSets.updateUI();
	}

	public DefaultTreeModel getAnswerSetsTreeModel() {
		return answerSetsTreeModel;
	}

	/**
	 * Calls the superclass first, then creates the tree, the table, the text area and the two
	 * buttons. It also builds the status bar controller and registers two time handlers on it: the
	 * inherited long-execution one and the model-count one.
	 */
	@Override
	public void initializeObjects() {
		super.initializeObjects();

		lblTuplesInfo = new JLabel();
		textResult = new JTextArea();

		butTest = new JButton("Create Test >", GuiAbstractManager.getIcon("TEST_FILE_TREE_ICON"));
		butDebug = new JButton("Debug", GuiAbstractManager.getIcon("RUN_DEBUGGER_COMMAND"));

		treeProgramAnswerSets = new JTree();
		tableResults = new JTable(0, 0);
		// Lets the user sort tuples by clicking a column header.
		tableResults.setAutoCreateRowSorter(true);
		textResult.setEditable(false);

		treePane = new JScrollPane(treeProgramAnswerSets);
		treePane.setPreferredSize(new Dimension(XFRAMESIZE / 4, (int) treeProgramAnswerSets.getSize().getHeight()));
		textResult.setEditable(false);
		treeProgramAnswerSets.setShowsRootHandles(true);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				"List Answer Sets");
		answerSetsTreeModel = new DefaultTreeModel(root);
		treeProgramAnswerSets.setModel(answerSetsTreeModel);
		// The renderer gets this dialog now. It receives the assert info and the debug info later,
		// when testing or debugging mode starts.
		treeProgramAnswerSets.setCellRenderer(new TreeModelsRenderer(this));


		// The status bar's stop action asks the connector to kill the running solver.
		this.statusBarController = new AspStatusBarController(XFRAMESIZE/2,new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connector.killSystem();
			}
		});
		this.statusBarController.registerTimeHandler(timeLongExecutionHandler);

		// asks the user once for each threshold whether the execution should go on
		tooMuchModelsHandler = statusBarController.new TimeHandler() {

			boolean asked100 = false;
			boolean asked500 = false;
			boolean asked1500 = false;
			
			@Override
			protected void handle() {
				// The checks form an else-if chain, so a single call asks about at most one
				// threshold. If the first call sees 600 models, it asks for 100 and sets asked100.
				// A later call at 650 then asks for 500.
				boolean ask = false;
				if (models.size() > 100 && !asked100) {
					ask = true;
					asked100 = true;
				}
				else
					if (models.size() > 500 && !asked500) {
						ask = true;
						asked500 = true;
					}
					else
						if (models.size() > 1500 && !asked1500) {
							ask = true;
							asked1500 = true;
						}
				if (ask) {
					String message = "The solver has already generated "
							+ models.size()
							+ " answer sets.\n"
							+ "Maybe the number of models might become too high with obvious heap space memory problems."
							+ "\nDo you want to continue with the generation of other models?";
					// askForStopExecution is inherited, and the user's answer is handled there.
					askForStopExecution(message);
				}
					
			}
		};
		this.statusBarController.registerTimeHandler(tooMuchModelsHandler);

	}

	/**
	 * The test button is hidden along with the buttons the superclass hides.
	 */
	@Override
	public void hideButtons() {
		super.hideButtons();
		butTest.setVisible(false);
	}

	/**
	 * Enables the Create Test button only when the flag is true.
	 */
	public void setCanCollapseFromTesting(boolean canCollapseFromTesting) {
		if (canCollapseFromTesting) {
			butTest.setEnabled(true);
		} else {
			butTest.setEnabled(false);
		}
	}

	/**
	 * Appends one model under the root with a child node for each of its predicates. The first
	 * model in the tree is expanded and selected, and its first predicate becomes the selection so
	 * the table fills at once.
	 */
	private void addModelInTree(AspModel<TypeModel> model, List<ProgramPredicate> modelPredicates, boolean ignoreLimit) {
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) answerSetsTreeModel.getRoot();
		int countModelsOfTree = answerSetsTreeModel.getChildCount(rootNode);

		// Once the last root child is a "view more" node, any further model is left out of the
		// tree. Expanding that node later rebuilds the entries from the models list.
		if (countModelsOfTree != 0 && countModelsOfTree > 0 && (answerSetsTreeModel.getChild(rootNode, countModelsOfTree - 1) instanceof NodeViewMore)) {
			return; 
		}
		
		// every VIEW_MODELS_COUNT models a "view more" node is shown instead of the model
		if (countModelsOfTree > 0 && countModelsOfTree % VIEW_MODELS_COUNT == 0 && !ignoreLimit) { 
			// The node is built with the current child count and that count plus
			// VIEW_MODELS_COUNT, for example 50 and 100. The model itself is not inserted.
			// ignoreLimit lets the first model of an expansion pass this check.
			DefaultMutableTreeNode nodeDots = new NodeViewMore(countModelsOfTree, countModelsOfTree + VIEW_MODELS_COUNT);
			answerSetsTreeModel.insertNodeInto(nodeDots, rootNode, countModelsOfTree);
			answerSetsTreeModel.nodesWereInserted(rootNode, new int[] {answerSetsTreeModel.getChildCount(rootNode)-1});
			return; 
		}

		DefaultMutableTreeNode nodeModel = new DefaultMutableTreeNode();
		nodeModel.setUserObject(model);
		answerSetsTreeModel.insertNodeInto(nodeModel, rootNode, countModelsOfTree);
		if (countModelsOfTree == 0) {
			TreePath nodeModelTreePath = new TreePath(nodeModel.getPath());
			treeProgramAnswerSets.expandPath(nodeModelTreePath);
			treeProgramAnswerSets.setSelectionPath(nodeModelTreePath);
		}

		// The root row is expanded once its first child exists, so the model list is visible.
		if (answerSetsTreeModel.getChildCount(rootNode) == 1) {
			treeProgramAnswerSets.expandRow(0);
		}

		boolean firstAdded = false;
		for (ProgramPredicate pred : modelPredicates) {
			DefaultMutableTreeNode nodePredicate = new DefaultMutableTreeNode(pred);
			answerSetsTreeModel.insertNodeInto(nodePredicate, nodeModel, answerSetsTreeModel.getChildCount(nodeModel));
			if (countModelsOfTree == 0 && !firstAdded) {
				treeProgramAnswerSets.setSelectionPath(new TreePath(nodePredicate.getPath()));
				firstAdded = true;
			}
		}
	}

	public void hideAnswerSetsList() {
		treePane.setVisible(false);
	}

	/**
	 * Returns the object that was put in the tree. This is the proxy when one replaced the model,
	 * and the original otherwise.
	 */
	public AspModel<TypeModel>  addModel(AspModel<TypeModel> model, List<ProgramPredicate> modelPredicates, boolean ignoreLimit) {
		counterModels++;
		
		AspModel<TypeModel> aspModelUsing;
		if (saving) {
			String path = getPathResults();
			// Ensures a separator before the file name, so each model lands at <results
			// path>/Model_<counter>.
			if (!path.endsWith("/")) {
				path = path + "/";
			}
			File modelFile = new File(path + "Model_" + counterModels);
			boolean written = false;
			try {
				PrintWriter writer = new PrintWriter(modelFile);
				writer.write(model.toString());
				writer.flush();
				writer.close();
				written = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// models beyond the in-memory limit are referenced through a proxy on their saved file,
			// unless that file could not be written
			if (counterModels <= maxModelsToStoreInMemory || !written)
				aspModelUsing = model;
			else aspModelUsing = getProxyModel(modelFile);
		}
		else aspModelUsing = model;
			
		AspModel<TypeModel> tmpAspModelUsing = aspModelUsing;
		addModelInTree(tmpAspModelUsing, modelPredicates,ignoreLimit);
		return aspModelUsing;
	}
	

	/**
	 * Wires the tree selection display, the Create Test and Debug buttons, the "view more"
	 * expansion and a copy menu on the text area.
	 */
	protected void addEvents() {
		super.addEvents();

		treeProgramAnswerSets
				.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// Predicate nodes and missing-predicate nodes show a table for the model
						// stored in their parent node. Model nodes show plain text. An empty
						// selection clears the results view and the tuple count.
						if (!treeProgramAnswerSets.isSelectionEmpty()) {
							TreePath path = e.getPath();
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
									.getLastPathComponent();

							// The tooltip is cleared first so it shows a predicate name only while
							// a predicate node is selected.
							treeProgramAnswerSets.setToolTipText(null);
							if (node.getUserObject() instanceof ProgramPredicate) {

								ProgramPredicate programPredicate = (ProgramPredicate) node
										.getUserObject();
								@SuppressWarnings("unchecked")
								AspModel<TypeModel> modelOfNode = (AspModel<TypeModel>) ((DefaultMutableTreeNode) node
										.getParent()).getUserObject();
								showPredicateResults(modelOfNode,
										programPredicate);
								treeProgramAnswerSets.setToolTipText(programPredicate.getName());
								
							} else if (node.getUserObject() instanceof AspModel) {
								lblTuplesInfo.setText("");
								AspModel<TypeModel> aspModel = (AspModel<TypeModel>) node.getUserObject();
								resultsPane.getViewport().setView(textResult);
								// A null model means there is nothing to show, and the message
								// points the user to the saved model file.
								Object objModel = aspModel.getModel();
								if (objModel!=null) {
									// Only a Model instance is rendered, and the text comes from
									// the AspModel wrapper's toString. Any other type leaves the
									// area empty.
									if (objModel instanceof Model) {
										Model model = (Model)objModel;
										textResult.setText(aspModel.toString());
									}
									else textResult.setText("");
								} else { 
									textResult.setText("No model available");
									
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problems on getting the selected model.\nPlease check if the model is saved correctly in the file.", null, false);
								}
							} else if (node.getUserObject() instanceof AssertInfo.MissingPredicate ) {
								AssertInfo.MissingPredicate missingPred = (AssertInfo.MissingPredicate) node.getUserObject();
								@SuppressWarnings("unchecked")
								AspModel<TypeModel> modelOfNode = (AspModel<TypeModel>) ((DefaultMutableTreeNode) node
										.getParent()).getUserObject();
								// A missing predicate is itself passed as the Predicate, with no
								// ProgramPredicate.
								showPredicateResults(modelOfNode,
										missingPred,null);
							}
						} else {
							resultsPane.getViewport().setView(null);
							lblTuplesInfo.setText("");
						}

					}
				});

		// The menu opens on mouse press, at the point where the button was pressed.
		butTest.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				final JPopupMenu popup = new JPopupMenu();

				JMenuItem mnuTest = createTestMenu();
				popup.add(mnuTest);
				popup.show(e.getComponent(), e.getX(), e.getY());

			}
		});

		butDebug.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// In testing mode the testing panel runs the debugger. Otherwise this dialog's
				// startDebug does.
				if (isTestingMode()) {
					pnlTestingPanel.startDebug();
				} else
					startDebug();

			}
		});

		treeProgramAnswerSets.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {

				if (treeProgramAnswerSets.getSelectionCount() == 1) {
					Object nodeSelected = treeProgramAnswerSets.getLastSelectedPathComponent();

					// Expands a "view more" node: removes it, then re-adds models from its min
					// index up to one past its max, capped at models.size(). For a node holding 50
					// and 100 with 300 models, indices 50 to 100 are visited. Index 50 passes with
					// ignoreLimit true. At index 100 the tree already has 100 children, so a new
					// "view more" node for 100 and 150 is created instead.
					if (nodeSelected instanceof NodeViewMore) {
						NodeViewMore viewMore = (NodeViewMore) nodeSelected;
						
						int minIndex = viewMore.getMinIndex();
						int maxIndex = Math.min(viewMore.getMaxIndex() + 1, models.size());
						answerSetsTreeModel.removeNodeFromParent(viewMore);
												
						for (int i = minIndex; i < maxIndex; i++) {
							AspModel<TypeModel> modelToAdd  = models.get(i);
							addModelInTree(modelToAdd, getProgramPredicatesOfModel(modelToAdd), i == minIndex);
							// After a proxy's tree entry is built, its held model is cleared with
							// setModel(null), so the tree keeps only the proxy.
							if(modelToAdd instanceof AspModelProxy<?>){
								modelToAdd.setModel(null);
							}

						}
						return; 
					}
				}
				return;
			}
		});

		textResult.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Right click opens a menu with Copy, which is disabled when no text is selected.
				if (event.getButton() == MouseEvent.BUTTON3) {
					JPopupMenu popupMenu = new JPopupMenu();
					JMenuItem copyItem = new JMenuItem("Copy");
					copyItem.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent arg0) {
							textResult.copy();
						}
					});

					if (textResult.getSelectedText() == null) {
						copyItem.setEnabled(false);
					}

					popupMenu.add(copyItem);
					popupMenu.show(textResult, event.getX(), event.getY());
				}
			}
		});
	}

	private void showPredicateResults(AspModel<TypeModel> modelOfNode,
			ProgramPredicate programPredicate) {
		// The subclass's result object is cast to Predicate here, so getResultObject must return a
		// Predicate for predicate nodes.
		Predicate predicate = (Predicate) getResultObject(modelOfNode,
				programPredicate);
		showPredicateResults(modelOfNode, predicate, programPredicate);
	}

	/**
	 * Fills the table through the subclass hooks and sets the tuple count from the row count.
	 * Column 0 is fixed at 25 pixels, so the table model needs at least one column. In testing or
	 * debugging mode it needs two, and every column gets an assert-aware renderer, with a new one
	 * created per column.
	 */
	private void showPredicateResults(AspModel<TypeModel> modelOfNode,
			Predicate predicate, ProgramPredicate programPredicate) {
		resultsPane.getViewport().setView(tableResults);
		TableModel resultsTableModel = getTableModelResultsFromModel(
				modelOfNode, predicate, programPredicate,
				pnlTestingPanel.getSelectedAssertInfo());

		lblTuplesInfo.setText("Number of Tuples : "
				+ resultsTableModel.getRowCount());
		tableResults.setModel(resultsTableModel);

		tableResults.getColumnModel().getColumn(0).setMaxWidth(25);
		tableResults.getColumnModel().getColumn(0).setResizable(false);

		if (isTestingMode() || isDebuggingMode()) {
			tableResults.getColumnModel().getColumn(1).setMaxWidth(25);
			tableResults.getColumnModel().getColumn(1).setResizable(false);

			for (int col = 0; col < tableResults.getColumnCount(); col++) {

				tableResults
						.getColumnModel()
						.getColumn(col)
						.setCellRenderer(
								getTableRendererResultsFromModel(
										modelOfNode, predicate,
										pnlTestingPanel.getSelectedAssertInfo()));

			}
		}

	}

	public List<AspModel<TypeModel>> getModels() {
		return models;
	}

	public void startTestingMode() {
		startTestingMode(null, null, null, null);
	}

	/**
	 * Runs only on the first call. It turns on debugging mode, replaces the inner panel's content
	 * with the testing panel and gives the tree renderer the selected assert info. It then hides
	 * the header controls and widens the dialog to the panel's preferred width, keeping the
	 * current height.
	 */
	public void startTestingMode(TestSuiteStorageSupport testSuiteFile,
			TestFile testFile, TestCase testCase, Assert assertion) {

		if (!isTestingMode) {
			isTestingMode = true;
			startDebuggingMode();

			innerPanel.removeAll();
			innerPanel.add(pnlTestingPanel);
			innerPanel.setAlignmentY(Component.LEFT_ALIGNMENT);

			pnlTestingPanel.setProject(project);
			pnlTestingPanel.initialize();
			((TreeModelsRenderer) treeProgramAnswerSets.getCellRenderer())
					.setAssertInfoContainer(pnlTestingPanel
							.getSelectedAssertInfo());

			redrawInnerPanel();

			setSize((int) innerPanel.getPreferredSize().getWidth(), getHeight());

		}
	}

	/**
	 * Only the first call creates the DebugModelInfo and hands it to the tree renderer. Later
	 * calls keep the existing info, so the menu actions can call this freely.
	 */
	public void startDebuggingMode() {
		if (!isDebuggingMode) {
			isDebuggingMode = true;
			debugInfo = new DebugModelInfo();
			((TreeModelsRenderer) treeProgramAnswerSets.getCellRenderer())
					.setDebugInfo(debugInfo);
		}
	}

	public boolean isTestingMode() {
		return isTestingMode;
	}

	public boolean isDebuggingMode() {
		return isDebuggingMode;
	}

	/**
	 * Repaints the tree and table and refreshes the testing panel's tree after assert results
	 * change.
	 */
	public void refreshTestingResults() {
		treeProgramAnswerSets.updateUI();
		tableResults.updateUI();
		pnlTestingPanel.refreshTree();
	}

	public JTable getTableResults() {
		return tableResults;
	}

	public JTree getTreeProgramAnswerSets() {
		return treeProgramAnswerSets;
	}

	public JMenuItem createTestMenu() {
		return createTestMenu(null, null, null);
	}

	/**
	 * Builds the "new test" menu. Choosing a test file fills it either with a test imported from
	 * the run configuration, when one is held, or with a TestSuite around a default DLV
	 * invocation. It then runs whichever assert-creating action the menu manager has marked as
	 * current. The asserts submenu comes from the testing panel and carries the given model,
	 * predicates and literals.
	 */
	public JMenuItem createTestMenu(AspModel<Model> model,
			List<Predicate> predicates, List<Literal> literals) {
		TestSuitesMenus menusManager = new TestSuitesMenus();
		menusManager.addTestFileAction(menusManager.new TestSuiteMenuAction<TestFile>() {
					@Override
					public void run() {
						TestFile testFile = targetObject;
						if (testFile != null) {
							TestSuite testContent;
							if (runConfigurationMemorySupport != null) {
								testContent = TestingUtils.importRunConfigurationInNewTest(runConfigurationMemorySupport, new File(testFile.getTestSuiteStorageSupport().getAbsolutePath()));
							} else
								testContent = new TestSuite(new TestInvocation("testInvocation", "DLV", null));
								
							testFile.setTest(testContent);
							(menusManager.getAssertsCreatingActions()
									.get(menusManager.getCurrentAssertCreating()))
									.run();
						}
					}
				});

		JMenu mnuAsserts = pnlTestingPanel.getPopupAsserts(null, null,
				menusManager, model, predicates, literals);
		JMenu mnuNewTest = menusManager.getMenuTestFileCreationResults(this,
				project, mnuAsserts);

		return mnuNewTest;
	}

	/**
	 * Without the debugger installed, it only offers the preferences dialog and returns whatever
	 * the answer. Otherwise it builds a map from wrapped Model to generated assert statements for
	 * every model that has expected or unexpected literals. It writes the XML for the project and
	 * launches the debugger on it. With no debugInfo an empty map is passed.
	 */
	public void startDebug() {
		if (!DebugUtils.isInstalledDebugger()) {

			int reply = JOptionPane
					.showConfirmDialog(
							this,
							"The DWasp GUI debugger is not installed.\nDo you want to install it?",
							"DWasp not installed", JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				GuiAbstractManager.getInstance().showPreferenceDialog(DebugUtils.class);
			}
			return;
		}

		try {
			HashMap<Model, StringBuffer> testCases = new HashMap<Model, StringBuffer>();
			if (debugInfo != null) {
				int counterModel = 1;
				for (AspModel<Model> model : debugInfo
						.getExpectedModelLiterals().keySet()) {
					if (!testCases.containsKey(model)) {
						StringBuffer assertBuffer = DebugUtils
								.generateAssertsStatements(model, debugInfo);
						testCases.put(model.getModel(), assertBuffer);
					}
				}
				for (AspModel<Model> model : debugInfo
						.getUnexpectedModelLiterals().keySet()) {
					if (!testCases.containsKey(model)) {
						StringBuffer assertBuffer = DebugUtils
								.generateAssertsStatements(model, debugInfo);
						testCases.put(model.getModel(), assertBuffer);
					}
				}
			}

			File xmlFile = DebugUtils.generateXml(testCases,
					runConfigurationMemorySupport, null, null, new File(
							project.getAbsolutePath()), null, null);

			DebugUtils.startDebug(xmlFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			// Errors are printed and reported in a dialog rather than propagated, so the caller
			// never sees them.
			JOptionPane.showMessageDialog(this, "Problems on starting the debugger.\nDetails:\n " + e1.getMessage(), "Debugger error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Problems on starting the debugger.\nDetails:\n " + e.getMessage(), "Debugger error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Reads the predicate currently shown in the table, so the table model must be a
	 * DlvResultsDialog.DlvTableModelResults or the cast fails. The four literal-editing items
	 * appear only when that model holds a predicate or a program predicate. Run Debugger is always
	 * present.
	 */
	public JMenuItem createDebugMenu(final AspModel model,
			final List<Predicate> predicates,
			final List<Literal> literals, boolean isSelectionEmpty) {
		ProgramPredicate selectedProgramPredicate = ((DlvResultsDialog.DlvTableModelResults) tableResults
				.getModel()).getProgramPredicate();
		Predicate selectedPredicate = ((DlvResultsDialog.DlvTableModelResults) tableResults
				.getModel()).getPredicate();

		final ProgramPredicate programPredicate = selectedProgramPredicate;
		final Predicate predicate = selectedPredicate;

		JMenu mnuDebug = new JMenu("Debug");

		if (predicate != null || programPredicate != null) {
			JMenuItem mnuDebugExpected = new JMenuItem("Set as Expected");
			mnuDebugExpected.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Literal source, in priority order: the literals of the given predicates,
					// else the given literals, else every literal of the whole model. beforeFirst
					// resets each iterator before it is walked.
					startDebuggingMode();
					List<Literal> lits = new ArrayList<Literal>();

					if (predicates != null && !predicates.isEmpty()) {
						for (Predicate pred : predicates) {
							pred.beforeFirst();
							while (pred.hasMoreLiterals())
								lits.add(pred.nextLiteral());
						}
					} else if (literals != null && !literals.isEmpty())
						lits = literals;
					else {
						((Model) model.getModel()).beforeFirst();
						while (((Model) model.getModel()).hasMorePredicates()) {
							Predicate pred = ((Model) model.getModel()).nextPredicate();
							pred.beforeFirst();
							while (pred.hasMoreLiterals())
								lits.add(pred.nextLiteral());
						}
					}

					debugInfo.addExpectedLiterals(model, lits);
					treeProgramAnswerSets.updateUI();
					showPredicateResults(model, predicate, programPredicate);
				}

			});

			mnuDebug.add(mnuDebugExpected);
			if (isSelectionEmpty)
				mnuDebugExpected.setEnabled(false);

			JMenuItem mnuDebugUnexpected = new JMenuItem("Set as Unexpected");
			mnuDebugUnexpected.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					startDebuggingMode();
					startDebuggingMode();
					List<Literal> lits = new ArrayList<Literal>();

					if (predicates != null && !predicates.isEmpty()) {
						for (Predicate pred : predicates) {
							// A missing predicate has no literals to mark. Instead, every expected
							// and unexpected literal recorded under its name is removed, one at a
							// time, until none is left.
							if (pred instanceof AssertInfo.MissingPredicate) {
								// a missing predicate drops all its expected and unexpected literals
								Literal misLit = null;
								misLit = debugInfo
										.getFirstExpectedLiteral(model,
												pred.name());
								
								while(misLit!=null){
									debugInfo.removeExpectedLiteral(model, misLit);
									misLit = debugInfo
											.getFirstExpectedLiteral(model,
													pred.name());
								}
								misLit = debugInfo
										.getFirstUnexpectedLiteral(model,
												pred.name());
								while(misLit!=null){
									debugInfo.removeUnexpectedLiteral(model, misLit);
									misLit = debugInfo
											.getFirstUnexpectedLiteral(model,
													pred.name());
								}

							} else {
								pred.beforeFirst();
								while (pred.hasMoreLiterals())
									lits.add(pred.nextLiteral());
							}

						}
					} else if (literals != null && !literals.isEmpty())
						lits = literals;
					else {
						((Model) model.getModel()).beforeFirst();
						while (((Model) model.getModel()).hasMorePredicates()) {
							Predicate pred = ((Model) model.getModel()).nextPredicate();
							pred.beforeFirst();
							while (pred.hasMoreLiterals())
								lits.add(pred.nextLiteral());
						}
					}

					debugInfo.addUnexpectedLiterals(model, lits);
					// Both calls queue work on the event thread in this order, so the stale
					// missing-predicate nodes are removed before the current ones are appended.
					removeMissingPredicates(model);
					addMissingPredicates(model, debugInfo);
					treeProgramAnswerSets.updateUI();
					showPredicateResults(model, predicate, programPredicate);
				}

			});

			mnuDebug.add(mnuDebugUnexpected);
			if (isSelectionEmpty)
				mnuDebugUnexpected.setEnabled(false);

			
			JMenuItem mnuDebugNewExpected = new JMenuItem("Insert new Expected Literals");
			mnuDebugNewExpected.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// The prompt starts with a sample text and later shows the user's last input.
					// Null means the dialog was cancelled. Blank input, a parse error or an arity
					// clash sets strLits back to "" so the loop prompts again, while literals
					// accepted before an arity clash stay recorded.
					boolean cancel = false;
					String strLits = "";
					String reproposeStr = "a. b.";
					
					// asks again until valid literals are given or the dialog is cancelled
					while (strLits!=null && strLits.trim().equals("")) {
						strLits = JOptionPane.showInputDialog(AspResultsDialog.this, "Please insert new expected literals separated by dots (.)", reproposeStr);
						if (strLits==null) {
							cancel=true;
							break;
						}
						if (strLits.trim().equals("")) {
							JOptionPane.showMessageDialog(AspResultsDialog.this, "No literals specified. Please specify at least one litera or cancel the operation", "No literals set", JOptionPane.ERROR_MESSAGE);
							continue;
						}
						reproposeStr = strLits;
						try {
							Program p = GuiUtil.getProgram(strLits, new ArrayList<ProgramPredicate> ());
							Model mod = ParserModel.convertInModel(p);
							startDebuggingMode();
							
							mod.beforeFirst();
							while (mod.hasMorePredicates()) {
								Predicate pred = mod.nextPredicate();
								pred.beforeFirst();
								// The parsed input is turned into a Model, and each of its
								// predicates is looked up by name in the selected model.
								Predicate existingPred = ((Model) model.getModel()).getPredicate(pred.name(), -1);
								while (pred.hasMoreLiterals()) {
									Literal lit = pred.nextLiteral();
									// If the model has this predicate with a different arity, the
									// literal is rejected. If the model has it, a literal it
									// contains is marked expected as it is, and any other is
									// recorded as a MissingLiteral.
									if (existingPred!=null && lit.arity()!=existingPred.arity() ) {
										JOptionPane.showMessageDialog(AspResultsDialog.this, "Expected arity " + existingPred.arity() + " for literal " + lit.toString() + ". Please insert the literal correctly", "Bad literals", JOptionPane.ERROR_MESSAGE);
										strLits = "";
										continue;
									} else
										if (existingPred!=null) {
											if (!existingPred.containsLiteral(lit)) {
												AssertInfo.MissingLiteral missLit = new AssertInfo.MissingLiteral(lit.getAtom());
												debugInfo.addExpectedLiteral(model, missLit);
											} else {
												debugInfo.addExpectedLiteral(model, lit);
											}
										} else {
											// For a predicate the model lacks, the arity is
											// checked against the first recorded expected literal
											// of that name, or else the first unexpected one. A
											// consistent literal is stored as a MissingLiteral.
											Literal aLit = debugInfo.getFirstExpectedLiteral(model, pred.name());
											if (aLit==null)
												aLit = debugInfo.getFirstUnexpectedLiteral(model, pred.name());
											if (aLit!=null && lit.arity()!=aLit.arity()) {
												JOptionPane.showMessageDialog(AspResultsDialog.this, "Expected arity " + aLit.arity() + " for literal " + lit.toString() + ". Please insert the literal correctly", "Bad literals", JOptionPane.ERROR_MESSAGE);
												strLits = "";
												continue;
											} else {
												AssertInfo.MissingLiteral missLit = new AssertInfo.MissingLiteral(lit.getAtom());
												debugInfo.addExpectedLiteral(model, missLit);
											}
											
										}
									
									
								}
								
							}
						} catch (UnsupportedEncodingException e) {
							JOptionPane.showMessageDialog(AspResultsDialog.this, "Errors on getting literals specified. Please specify at least one literal or cancel the operation.\n Details:\n " + e.getMessage(), "Bad literals", JOptionPane.ERROR_MESSAGE);
							strLits = "";
						} catch (ParseException e) {
							JOptionPane.showMessageDialog(AspResultsDialog.this, "Errors on getting literals specified. Please specify at least one literal or cancel the operation.\n Details:\n " + e.getMessage(), "Bad literals", JOptionPane.ERROR_MESSAGE);
							strLits = "";
						} catch (NoModelParseException e) {
							JOptionPane.showMessageDialog(AspResultsDialog.this, "Errors on getting literals specified. Please specify at least one literal or cancel the operation.\n Details:\n " + e.getMessage(), "Bad literals", JOptionPane.ERROR_MESSAGE);
							strLits = "";
						}
						
						
					}
					
					// After a cancel nothing is refreshed, even if earlier rounds recorded
					// literals.
					if (!cancel) {
						removeMissingPredicates(model);
						addMissingPredicates(model, debugInfo);
						treeProgramAnswerSets.updateUI();
						showPredicateResults(model, predicate, programPredicate);					
					}
				}

			});

			mnuDebug.add(mnuDebugNewExpected);
			
			
			JMenuItem mnuDebugRemove = new JMenuItem("Remove Expected/Unexpected Literals");
			mnuDebugRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					startDebuggingMode();
					// Gathers the given literals plus every literal of the given predicates,
					// skipping predicate literals already listed. It clears those from both the
					// expected and the unexpected sets, and clears missing predicates by name as
					// in "Set as Unexpected".
					List<Literal> litersToRemove = new ArrayList<Literal>();

					if (literals != null)
						litersToRemove.addAll(literals);

					if (predicates != null)
						for (Predicate p : predicates){
							if (p instanceof AssertInfo.MissingPredicate ) {
								Literal misLit = null;
								misLit = debugInfo
										.getFirstExpectedLiteral(model,
												p.name());
								
								while(misLit!=null){
									debugInfo.removeExpectedLiteral(model, misLit);
									misLit = debugInfo
											.getFirstExpectedLiteral(model,
													p.name());
								}
								misLit = debugInfo
										.getFirstUnexpectedLiteral(model,
												p.name());
								while(misLit!=null){
									debugInfo.removeUnexpectedLiteral(model, misLit);
									misLit = debugInfo
											.getFirstUnexpectedLiteral(model,
													p.name());
								}

								
								
							} else {
								

								p.beforeFirst();
								while (p.hasMoreLiterals()) {
									Literal lit = p.nextLiteral();
									if (!litersToRemove
											.contains(lit))
										litersToRemove
												.add(lit);
								}
							}
						}

					debugInfo.removeExpectedLiterals(model,
							litersToRemove);
					debugInfo.removeUnexpectedLiterals(model,
							litersToRemove);
					removeMissingPredicates(model);
					addMissingPredicates(model, debugInfo);

					treeProgramAnswerSets.updateUI();
					showPredicateResults(model, predicate, programPredicate);
				}

			});

			mnuDebug.add(mnuDebugRemove);
			if (isSelectionEmpty)
				mnuDebugRemove.setEnabled(false);

			mnuDebug.addSeparator();
		}
		
		
		JMenuItem mnuStartDebug = new JMenuItem("Run Debugger");
		mnuStartDebug.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						startDebug();
					}

				});
		mnuDebug.add(mnuStartDebug);
		return mnuDebug;
	}


	
	/**
	 * Relies on initializeObjects having installed an AspStatusBarController.
	 */
	public void updateStatusBar() {
		((AspStatusBarController)statusBarController).setNumberModels(models.size());
	}
	
	
	/**
	 * Asks the superclass for a target file, then writes one file per selected model or predicate
	 * node. Nodes of any other kind are skipped. With nothing selected it shows a notice and
	 * returns null.
	 */
	@Override
	public File saveResults() {
		if (treeProgramAnswerSets.getSelectionCount() > 0) {
			File file = super.saveResults();
			if (file != null) {
				// Splits at the last dot of the whole path, so "out.txt" gives base "out" and
				// extension ".txt". A name without a dot gets an empty extension.
				int index = file.getPath().lastIndexOf(".");
				String extension = "";
				String pathFile;
				if (index >= 0) {
					pathFile = file.getPath().substring(0, index);
					extension = file.getPath().substring(index);
				} else {
					pathFile = file.getPath();
				}
				
				// more than one selected model means every file name gets the model number
				List<AspModel> selectedModels = new LinkedList<AspModel>();
				// Collects distinct models from every node on each selected path, so a selected
				// predicate counts its parent model. It stops once two are found, since only "more
				// than one" matters.
				for (int i = 0; i < treeProgramAnswerSets.getSelectionPaths().length && selectedModels.size() <= 1; i++) {
					TreePath treePath = treeProgramAnswerSets.getSelectionPaths()[i];
					for (int j = 0; j < treePath.getPath().length; j++) {
						Object treeObject = ((DefaultMutableTreeNode) treePath.getPath()[j]).getUserObject();
						if (treeObject instanceof AspModel && !selectedModels.contains(treeObject))
							selectedModels.add( (AspModel) treeObject );
					}
				}
									
				for (TreePath treePath : treeProgramAnswerSets.getSelectionPaths()) {
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath
							.getLastPathComponent();
					File tmpFile = null;

					Object objectToWrite = null;
					if (treeNode.getUserObject() instanceof AspModel) {
						// The number is the model's 1-based index in models. Selecting models at
						// indices 1 and 4 writes out_2.txt and out_5.txt, and a single model
						// writes out.txt.
						int modelNumber = models.indexOf(treeNode
								.getUserObject()) + 1;
						if (selectedModels.size()>1)
							tmpFile = new File(pathFile + "_" + modelNumber
								+ extension);
						else tmpFile = new File(pathFile + extension);
						objectToWrite = treeNode.getUserObject();
					} else if (treeNode.getUserObject() instanceof ProgramPredicate) {
						ProgramPredicate predNode = (ProgramPredicate) treeNode
								.getUserObject();
						@SuppressWarnings("unchecked")
						AspModel<TypeModel> modelOfPredicate = (AspModel<TypeModel>) ((DefaultMutableTreeNode) treeNode
								.getParent()).getUserObject();
						// With several models selected the file is out_<n>_<predicate>.txt. With
						// one model it is plain out.txt when the model has only this predicate,
						// else out_<predicate>.txt.
						int modelNumber = models.indexOf(modelOfPredicate) + 1;
						if (selectedModels.size()>1)
							tmpFile = new File(pathFile + "_" + modelNumber + "_"
							+ predNode.getName() + extension);
						else if (treeNode.getParent().getChildCount()==1)
							tmpFile = new File(pathFile + extension);
						else tmpFile = new File(pathFile  + "_"
								+ predNode.getName() + extension);
						
						objectToWrite = getResultObject(modelOfPredicate,
								predNode);
					}

					if (tmpFile != null) {
						PrintWriter writer;
						try {
							writer = new PrintWriter(tmpFile);
							writer.write(objectToWrite.toString());
							writer.flush();
							writer.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(this, "Problems on saving the file " + tmpFile.getPath() + ".\nDetails:\n " + e.getMessage(), "Save error", JOptionPane.ERROR_MESSAGE);
						}

					}

				}

				return file;
			} else
				return file;
		} else {
			JOptionPane.showMessageDialog(this,
					"No selected elements to save.",
					"Nothing to save",
					JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
	}


	/**
	 * Resets the counter, the list and the tree model immediately. Clearing the selection and
	 * repainting are queued on the event thread.
	 */
	public void clearExecution() {
		counterModels = 0;
		models = new ArrayList<AspModel<TypeModel>>();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				"List Answer Sets");
		answerSetsTreeModel = new DefaultTreeModel(root);
		treeProgramAnswerSets.setModel(answerSetsTreeModel);
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				treeProgramAnswerSets.clearSelection();
				treeProgramAnswerSets.updateUI();
			}
		});

	}

	/**
	 * Runs on the event thread. It finds the root child holding this exact model instance and
	 * appends a node for each missing predicate that debugInfo reports. A model not shown as a
	 * root child gets no nodes.
	 */
	private void addMissingPredicates(final AspModel aspModel,
			final DebugModelInfo debugInfo) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				List<AssertInfo.MissingPredicate> missingPreds = debugInfo
						.getMissingPredicates(aspModel);
				if (!missingPreds.isEmpty()) {
					DefaultTreeModel answerSetsTreeModel = getAnswerSetsTreeModel();
					for (int indexModel = 0; indexModel < answerSetsTreeModel
							.getChildCount(answerSetsTreeModel.getRoot()); indexModel++) {
						DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) answerSetsTreeModel
								.getChild(answerSetsTreeModel.getRoot(),
										indexModel);
						if (nodeModel.getUserObject() == aspModel) {
							for (AssertInfo.MissingPredicate pred : missingPreds) {
								DefaultMutableTreeNode nodePredicate = new DefaultMutableTreeNode(
										pred);
								answerSetsTreeModel.insertNodeInto(
										nodePredicate,
										nodeModel,
										answerSetsTreeModel
												.getChildCount(nodeModel));

							}
						}
					}
				}
			}
		});

	}

	/**
	 * Runs on the event thread. It acts only when the model's node has more children than the
	 * model has predicates, which means extra nodes were added. The missing-predicate children are
	 * collected first and removed afterwards, so removal does not shift the indices being scanned.
	 */
	private void removeMissingPredicates(final AspModel<Model> aspModel) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				DefaultTreeModel answerSetsTreeModel = getAnswerSetsTreeModel();
				for (int indexModel = 0; indexModel < answerSetsTreeModel
						.getChildCount(answerSetsTreeModel.getRoot()); indexModel++) {
					DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) answerSetsTreeModel
							.getChild(answerSetsTreeModel.getRoot(),
									indexModel);
					if (aspModel == nodeModel.getUserObject()
							&& answerSetsTreeModel.getChildCount(nodeModel) > aspModel.getModel().getSizePredicates()) {
						List<DefaultMutableTreeNode> nodesToRemove = new ArrayList<DefaultMutableTreeNode>();

						for (int i = 0; i < nodeModel.getChildCount(); i++)
							if (((DefaultMutableTreeNode) nodeModel
									.getChildAt(i)).getUserObject() instanceof AssertInfo.MissingPredicate)
								nodesToRemove
										.add((DefaultMutableTreeNode) nodeModel
												.getChildAt(i));
						for (DefaultMutableTreeNode treeNode : nodesToRemove)
							answerSetsTreeModel.removeNodeFromParent(treeNode);

					}
				}
			}
		});
	}

	/**
	 * Builds the table rows for one predicate of a model, with the assert info used to mark
	 * results.
	 */
	public abstract TableModel getTableModelResultsFromModel(AspModel<TypeModel> model,
			Predicate predicate, ProgramPredicate programPredicate,
			AssertInfoContainer assertInfoContainer);

	public abstract TableCellRenderer getTableRendererResultsFromModel(AspModel<TypeModel> model,
			Predicate predicate, AssertInfoContainer assertInfoContainer);

	/**
	 * Gives the predicate children of a model's tree node. It is also used when "view more"
	 * rebuilds entries.
	 */
	public abstract List<ProgramPredicate> getProgramPredicatesOfModel(
			AspModel<TypeModel> model);

	/**
	 * The returned object is cast to Predicate for display and written with toString by
	 * saveResults.
	 */
	public abstract 	Object getResultObject(AspModel<TypeModel> modelOfNode, ProgramPredicate programPredicate);
	
	/**
	 * Wraps a model file written by addModel, so the tree can hold the proxy instead of the full
	 * model.
	 */
	protected abstract AspModelProxy<TypeModel> getProxyModel(File modelFile);
}

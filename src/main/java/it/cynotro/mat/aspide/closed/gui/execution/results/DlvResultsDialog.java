package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.external.connector.AspConnector;
import it.cynotro.mat.aspide.closed.external.connector.Connector;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnector;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelProxy;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.DlvModelProxy;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfo;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfo.MissingLiteral;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfoContainer;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExecutionException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog that contains the answersets generated from the execution of a program using DLV.
 * 
 */
public class DlvResultsDialog extends AspResultsDialog<Model> {

	/**
	 * Specific class that manage the addiction of  answersets (models) in the list
	 * applying all the rules for collecting results (generated models + a possible
	 * filtering for information needed to manage debugging/testing) from a DlvConnector
	 * initiated and used to execute the current program with the dlv system and the specified
	 * program predicates of the program.
	 *
	 */
	private class ModelsBuilt extends ArrayList<AspModel<Model>> {
		
		/**
		 * Adds a model in the list if all the conditions are satisfied.
		 * 
		 * @param e model to add in the list.
		 * @return true (as general specification of Collection class.)
		 */
		public boolean add(AspModel<Model> e) {
			
			AspModel<Model> aspModelToAdd = null;

			// Every element is routed through addModel, so the list stores the model it returns
			// rather than the argument. In testing mode the asserts are also checked here. The
			// predicate list comes from getProgramPredicatesOfModel, which gives null when the
			// model has no underlying Model.
			aspModelToAdd = addModel(e, getProgramPredicatesOfModel(e), false);

			boolean added = super.add(aspModelToAdd);

			// The status bar is refreshed after each insertion, so the shown count follows the
			// models as the connector delivers them.
			updateStatusBar();
			return added;
		}

		/**
		 * Adds a model in the list at the specified position if all the conditions are satisfied.
		 * 
		 * @param index position in the list reserved to the model to add.
		 * @param element AspModel object to insert in the list.
		 */
		public void add(int index, AspModel<Model> element) {
			
			AspModel<Model> aspModelToAdd = null;

			aspModelToAdd = addModel(element, getProgramPredicatesOfModel(element), false);

			super.add(index, aspModelToAdd);

			updateStatusBar();
		}
		
		/**
		 * Adds a collection of models in the list if all the conditions are satisfied.
		 * 
		 * @param c collection of models that have to be checked according some conditions and then add in the list.
		 * @return true (as general specification of Collection class.)
		 */
		public boolean addAll(Collection<? extends AspModel<Model>> c) {			
			AspModel<Model> aspModelToAdd = null;
			// The result is true even for an empty collection.
			boolean added = true;
			
			for(AspModel<Model> m: c){
				aspModelToAdd = addModel(m, getProgramPredicatesOfModel(m), false);
				super.add(aspModelToAdd);
			}
			
			updateStatusBar();
			
			return added;
		}

		/**
		 * Adds a collection of models at the specified position in the list if all the conditions are satisfied.
		 * 
		 * @param c collection of models that have to be checked according some conditions and then add in the list.
		 * @return true (as general specification of Collection class.)
		 */
		public boolean addAll(int index, Collection<? extends AspModel<Model>> c) {
			boolean added = true;
			AspModel<Model> aspModelToAdd = null;

			for(AspModel<Model> m: c){
				aspModelToAdd = addModel(m, getProgramPredicatesOfModel(m), false);
				super.add(index++, aspModelToAdd);
			}	
			
			updateStatusBar();
			
			return added;
		}
	};
	
	/*Query eventually executed by the program*/
	Query query = null;

	/**
	 * Builds a new DlvResultsDialog containing the project structure (for the possible
	 * testing mode) and the new predicates of the program, initializing the content of the
	 * dialog.
	 * 
	 * @param owner Window containing the dialog.
	 * @param programPredicates List of predicates that could occur (and must be arranged in order)
	 * in all the models contained in the dialog.
	 * @param project ProjectInterface containing the information about testing.
	 */
	public DlvResultsDialog(Window owner, List<ProgramPredicate> programPredicates, ProjectInterface project) {
		this(owner, programPredicates, null, null, null);
		this.project = project;
	}

	/**
	 * Builds a new empty DlvResultsDialog but not visible, presenting the structure that will
	 * be used in order to add the models.
	 * The Window that contains this Dialog will be his parent. 
	 * @param owner Window containing the dialog.
	 * @param programPredicates List of predicates that could occur in all the models in this dialog.
	 * @param config Run configuration used in the execution.
	 * @param connector DlvConnector used in the execution.
	 * @param executingQuery Query executed in the program.
	 */
	public DlvResultsDialog(Window owner,List<ProgramPredicate> programPredicates, RunConfigurationInterface config, DlvConnector connector, Query executingQuery) {
		super(owner, programPredicates, config, connector);
		
		setQuery(executingQuery);
		
		// The list is replaced after the super constructor, so every add goes through ModelsBuilt.
		// The query is set beforehand because getProgramPredicatesOfModel reads it when naming
		// query results.
		this.models = new ModelsBuilt();


		this.addWindowListener(new WindowAdapter() {
			
			/**
			 * Activates if the DlvResultDialog is closed.
			 */
			@Override
			public void windowClosed(WindowEvent e) {

				// Temporary files are removed only for DlvConnectorImpl. windowClosed fires after
				// dispose, so this also runs when noDlvOutput disposes the dialog.
				if (connector instanceof DlvConnectorImpl) {
					((DlvConnectorImpl)connector).deleteTemporaryFiles();
				}
			}

		});
	}

	/**
	 * Sets the query as the current executed query during the execution.
	 * 
	 * @param query execute query
	 */
	public void setQuery(Query query) {
		this.query = query;
	}

	/**
	 * Starts the execution of the DlvConnector, clearing any previous results,
	 * and throwing an appropriate exception in case the connector has no execution.
	 *  
	 * @throws ExecutionException Exception thrown by the execution of the connector.
	 */
	public void startExecution()throws ExecutionException {

		DlvConnector conn = (DlvConnector) connector;
		
		//Clear the previous results (models list)
		models.clear();
		
		if (conn != null) {
			// The connector is handed this ModelsBuilt list before executeSystem, so every model
			// it generates passes through the filtering add methods above.
			conn.setGeneratedModels(models);
			// Just to inform the fact that the Connector is running
			conn.getConnectorState().setState(ConnectorState.RUNNING);
		}

		statusBarController.startExecution();

		if (conn != null) {
			try{
				conn.executeSystem();
			}
			catch (Exception e){
				
				// The status bar leaves the running state before the failure is rethrown. Any
				// exception is wrapped with its own message.
				String message = e.getMessage();
				statusBarController.noExecution();
				throw new ExecutionException(message, e);
			}
		}
	}

	/**
	 * Stops the execution of the current connector and clears the models list.
	 * Updates the status bar graphically showing the stop running graphics.
	 * @param killed boolean that inform if the operation used to stop the execution killed directly 
	 * the current thread or disposed the connector (so indirectly stopping the execution)
	 */
	public void stopExecution(boolean killed) {

		AspConnector conn = (AspConnector) connector;
		
		//Clear the previous results (models list)
		models.clear();
		
		if (conn != null) {
			// Try to kill the application
			conn.killSystem();
			// KILLED marks a direct kill and FINISHED a stop through the connector. Both make the
			// connector state below report the system's exceptions.
			if (killed)
				conn.getConnectorState().setState(ConnectorState.KILLED);
			else
				conn.getConnectorState().setState(ConnectorState.FINISHED);
		}

		statusBarController.stopExecution(killed, false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog#addEvents()
	 */
	protected void addEvents(){
		
		super.addEvents();
		
		//Mouse Listener defined on the Jtree modelling the structure of the answersets (each model 
		//containing all the predicates) and the behavior if the mouse click "right" on the selected
		//elements.
		treeProgramAnswerSets.addMouseListener(new MouseAdapter() {
			

			@Override
			public void mouseClicked(MouseEvent mouse) {
				
				//Show the dialog if the button pressed is the right one.
				if (mouse.getButton() == MouseEvent.BUTTON3) {

					//List of selected predicates with the current literals starting from DLV Model
					List<Predicate> selectedPredicates = new ArrayList<Predicate>();

					//Current tree node (model) displayed.
					DefaultMutableTreeNode nodeModel = null;

					//Current expected/unexpected model.
					AspModel<Model> model = null;

					//We verify if the selected element is the root of the tree  (that contains all models)
					boolean selectedRoot = false;

					//Create a compatible objects(AspModel/Predicate) for the abstract methods.
					List<Object> selectedObjects = new ArrayList<Object>();

					//We check that there is at least one element selected in the tree
					if(treeProgramAnswerSets.getSelectionCount()>0){

						//We analyze each selected element of the tree
						for (int i = 0; i < treeProgramAnswerSets.getSelectionCount() && !selectedRoot; i++) {

							//Selected tree element.
							TreePath path = treeProgramAnswerSets.getSelectionPaths()[i];
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

							//We verify if the selected element is the root (which contains all models)
							if(node == treeProgramAnswerSets.getModel().getRoot()){
								// A selected root ends the scan, and no popup is shown at all.
								selectedRoot = true;
							}

							//Else we check if it is a model
							else if (node.getUserObject() instanceof AspModel<?>) {

								// With several selected nodes, model keeps the last one seen, so
								// the menus act on the model of the last selection.
								nodeModel = node;
								model = ((AspModel<Model>)node.getUserObject());			

								selectedObjects.add(model.getModel());
							}

							//Else we check if it is a predicate
							else if (node.getUserObject() instanceof ProgramPredicate){				

								nodeModel =  (DefaultMutableTreeNode) node.getParent();
								model = ((AspModel<Model>) ((DefaultMutableTreeNode) node.getParent()).getUserObject());		

								// When the model lacks the predicate, a MissingPredicate comes
								// back, so the selection may hold missing predicates as well.
								Predicate pred = (Predicate)getResultObject(model, (ProgramPredicate) node.getUserObject());

								selectedPredicates.add(pred);
								selectedObjects.add(pred);
							}

							//Else we check if it is a missing predicate
							else if (node.getUserObject() instanceof AssertInfo.MissingPredicate){

								nodeModel =  (DefaultMutableTreeNode) node.getParent();
								model = ((AspModel<Model>) ((DefaultMutableTreeNode) node.getParent()).getUserObject());	

								Predicate pred = (AssertInfo.MissingPredicate)node.getUserObject();

								selectedPredicates.add(pred);
								selectedObjects.add(pred);
							}
						}
					}

					//If the root of the tree is not selected
					if(!selectedRoot){

						//If not in testing mode
						if (!isTestingMode()){

							//Build the popup menu for test and debug functionality 
							JPopupMenu menu = new JPopupMenu("Test Suite");

							//Build a JMenuItem object for creating a test from the selection
							JMenuItem mnuNewTest= createTestMenu(model, selectedPredicates, null);

							menu.add(mnuNewTest);

							//If no selection here, the whole model must be debugged.
							//Build a JMenuItem object for debugging the model from the selection.
							JMenuItem mnuDebug = createDebugMenu(model, selectedPredicates, null, selectedPredicates.isEmpty());

							menu.add(mnuDebug);

							menu.show(treeProgramAnswerSets, mouse.getX(), mouse.getY());
						}
						else{

							//Build the popup menu for add an Assert to a specific Testcase 
							JPopupMenu menu= new JPopupMenu("Manage Assert");

							//Build a JMenuItem object for manage the assert from the selection
							JMenu menuNewAssert = pnlTestingPanel.getPopupAsserts(
									pnlTestingPanel.getTestFile(), 
									pnlTestingPanel.getTestCase(),
									null,
									model, 
									selectedPredicates, 
									null);

							menuNewAssert.setText("New Assert");
							menu.add(menuNewAssert);

							menu.show(treeProgramAnswerSets, mouse.getX(), mouse.getY());
						}
					}
				}
			}
		});

		//Mouse Listener defined on the Jtable representing the rows of the predicates inside of the model
		//(each row is a predicate literal) and the behavior if the mouse click with the "right" button of
		//the mouse on the selected elements
		tableResults.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent mouse) {

				//Show the dialog if the button pressed is the right one.
				if(mouse.getButton() == MouseEvent.BUTTON3){

					//List of selected predicates with the current literals starting from DLV Model
					List<Literal> selectedLiterals = new ArrayList<Literal>();	

					//Current expected/unexpected model displayed in the JTable.
					AspModel<Model> model = ((DlvTableModelResults)tableResults.getModel()).getAspModel();

					//Current predicate displayed in the JTable.
					Predicate predicate = ((DlvTableModelResults)tableResults.getModel()).getPredicate();			

					//Current TestingPanel assert info.
					AssertInfo assertInfo = pnlTestingPanel.getSelectedAssertInfo().getAssertInfo();			

					//We analyze each selected element of the table
					for (int row : tableResults.getSelectedRows()) {

						if(row >= 0) {

							Literal literal = null;

							//If the literal is in normal form
							if (row < predicate.size()) {
								// Rows below predicate.size() are literals of the answer set.
								// Later rows are missing literals, in the same order getRowCount
								// and getValueAt build them, so their index is row -
								// predicate.size().
								literal = new Literal(predicate.getLiteral(row));
							}
							//Otherwise, check if it is a missing literal
							else {

								List<MissingLiteral> liters = null;
								if(isTestingMode()){   		 
									liters = assertInfo.getMissingLiterals(predicate);
								}
								else if(isDebuggingMode() && debugInfo.getExpectedModelLiterals().containsKey(model)){
		    					
									liters = new ArrayList<MissingLiteral>();
									for(Literal l: debugInfo.getExpectedModelLiterals().get(model)){
										if(l instanceof MissingLiteral && predicate.name().equals(l.getName())){
											liters.add((MissingLiteral) l);
										}
									}
								}   	 

								literal = (Literal)liters.get(row - predicate.size());
							}

							selectedLiterals.add(literal);
						}

					}

					//If we are not in testing mode
					if(!isTestingMode()){			

						//Selection empty check
						boolean isSelectionEmpty = tableResults.getSelectedRowCount() <=0 ? true : false;

						//Build the popup menu for test and debug functionality 
						JPopupMenu menu= new JPopupMenu("Test/Debug");

						//Build a JMenuItem object for creating a test from the selection
						JMenuItem mnuNewTest = createTestMenu(null, null, selectedLiterals);

						if(isSelectionEmpty)
							mnuNewTest.setEnabled(false);					

						//Build a JMenuItem object for debugging the model from the selection.
						JMenuItem mnuDebug = createDebugMenu(model, null, selectedLiterals, selectedLiterals.isEmpty());

						menu.add(mnuNewTest);
						menu.add(mnuDebug);					

						menu.show(tableResults, mouse.getX(), mouse.getY());
					}

					//If we are in testing mode
					else {			

						//Build the popup menu for add an Assert to a specific Testcase 
						JPopupMenu menu= new JPopupMenu("Create Assert");

						//Build a JMenuItem object for manage the assert from the selection
						JMenu menuNewAssert = pnlTestingPanel.getPopupAsserts(
								pnlTestingPanel.getTestFile(), 
								pnlTestingPanel.getTestCase(),
								null,
								model,
								null, 
								selectedLiterals);

						menuNewAssert.setText("New Assert");
						menu.add(menuNewAssert);

						menu.show(tableResults, mouse.getX(), mouse.getY());
					}	
				}
			}
		});
	}

	/**
	 * Sets the connector that will be associated to this ResultsDialog and to his elements (like
	 * any running state that can occur).
	 */
	@SuppressWarnings("serial")
	public void setConnector(Connector connector) {
		super.setConnector(connector);
		
		final AspConnector dlvConnector = (AspConnector)connector;

		if(connector != null) {

			connector.setConnectorState(new ResultsDialog.ConnectorStateRunning() {

				/**
				 * Sets the state of the connector according the cases of exited/completed 
				 * status used to verify if and what type of errors occurred during the
				 * execution of the dialog.
				 */
				public void setState(int state) {

					super.setState(state);

					String message = null;
					// Exceptions are collected only for the stop states KILLED and FINISHED. A
					// ParseException triggers the non-DLV-output warning instead of joining the
					// message, and may dispose the dialog.
					if(state == ConnectorState.FINISHED || state == ConnectorState.KILLED)
					{
						for(Exception except : dlvConnector.getExceptionsOfTheSystem())
						{
							if (except instanceof ParseException) 	{
								except.printStackTrace();
								
								noDlvOutput();
							}
							else{
								if (message == null) message = "The external system has generated one or more errors:\n";
								message += "- " + except.getMessage() + "\n";
							}
						}
					}

					// Collected errors are reported on every state change, including the running
					// state.
					if(getErrors().size() > 0){
						if (message == null) message = "The external system has generated one or more errors:\n";
						for(String err : getErrors())
							message += "- " + err + "\n";
					}

					if(message != null)
					{	
						GuiAbstractManager.getInstance().showGenericExceptionMessage(message, null, false);
						// The window closes only when no model arrived. Models already shown stay
						// visible behind the error message.
						if(models.size()==0){
							closeWindow();
						}
					}
				}
			});
		}
	}

	/**
	 * Generates the tree table model according the parameters passed that will be added in the 
	 * answersets table tree. an instance of the AssertInfoContainer class representing the unique
	 * container of the information (passed and fails assert, so the covering of the assert/model by
	 * the dialog that use/possess them) for the current model and predicates.
	 * 
	 * @param model AspModel object representing the model for which the tree table model was created for.
	 * @param predicate Predicate object relative to which the tree table model was generated for.
	 * @param programPredicate ProgramPredicate associated to the predicate.
	 * @param assertInfo AssertInfoContainer object with the passed/fails assert information at disposal.
	 * @return TableModel object containing the predicate table tree attributes that will be added in the dialog
	 * in order to show their answersets table trees of any model (contained in the dialog).
	 */
	public TableModel getTableModelResultsFromModel(AspModel<Model> model, Predicate predicate, 
			ProgramPredicate programPredicate, AssertInfoContainer assertInfo){

		return new DlvTableModelResults(model, predicate, programPredicate, assertInfo);		
	}

	/**
	 * Adds a model to the dialog and, in testing mode, checks every assert of the
	 * testing panel against the added model.
	 * 
	 * @param model model to add.
	 * @param programPredicates predicates of the model.
	 * @param ignoreLimit whether the limit on the number of models is ignored.
	 * @return the model as added by the dialog.
	 */
	public AspModel<Model> addModel(AspModel<Model> model, List<ProgramPredicate> programPredicates, boolean ignoreLimit) {
		
		// Asserts are checked against the model returned by the dialog, the same object
		// ModelsBuilt stores.
		AspModel<Model> lightModel = super.addModel(model, programPredicates, ignoreLimit);
		
		//If the DlvResultDialog is in testing mode
		if(isTestingMode() && pnlTestingPanel.getAssertInfos().size()>0)
		{

			//Report assert results
			for(AssertInfo assertInfo : pnlTestingPanel.getAssertInfos())
			{
				//Take the current assert associated with this specific assertInfo
				if(assertInfo.getAssert().isConstraintType())
					pnlTestingPanel.checkConstraintsInModel(lightModel, assertInfo, false);
				else
					pnlTestingPanel.checkAssertInModel(lightModel, assertInfo);

				// A temporary failure is promoted to a lasting one. This method never clears it,
				// so one failing model marks the assert failed for the whole run.
				if(assertInfo.isTmpFailedAssert())
					assertInfo.setFailedAssert(true);
			}
			return lightModel;
		}

		return lightModel;

	}

	/**
	 * Specifies and return a list of ProgramPredicates (written of the special form of Dlv predicate type)
	 * of the Model received as parameter.
	 * @param model model passed as parameter.
	 * @return null if there are no predicates, otherwise the list of
	 * prediactes of the model.
	 */
	public List<ProgramPredicate> getProgramPredicatesOfModel(AspModel<Model> model){

		Predicate dlvPredicate;
		ProgramPredicate newPred;
		List<ProgramPredicate> predicatesOfModel;
		List<String> visitedPredNames;
		

		Model m = model.getModel();
		if(m != null){

			predicatesOfModel = new ArrayList<ProgramPredicate>();
			visitedPredNames = new ArrayList<String>();
			// The model's predicate cursor is reset first, so the scan always covers every
			// predicate even if the model was iterated before.
			m.beforeFirst();
			while(m.hasMorePredicates()) {
				dlvPredicate = m.nextPredicate();

				if(programPredicates != null) {

					// Query-result predicates bypass the name matching against program predicates.
					// They get their own entry, derived from the executing query.
					if(!(dlvPredicate.name().equals("QueryResult") || dlvPredicate.name().equals("QueryGroundResult")
							|| dlvPredicate.name().equals("EmptyQueryResult")) ) {

						for(ProgramPredicate pred : programPredicates){
							// Each name is listed once. A declared program predicate, which may
							// carry a schema, takes the slot before the freshly built one is
							// considered.
							if(pred.getName().equals(dlvPredicate.name()) && !visitedPredNames.contains(dlvPredicate.name())) {
								visitedPredNames.add(dlvPredicate.name());
								predicatesOfModel.add(pred);
							}
						}
						
						newPred = new ProgramPredicate(dlvPredicate.name(), dlvPredicate.arity());
						if(!visitedPredNames.contains(dlvPredicate.name())) {
							visitedPredNames.add(dlvPredicate.name());
							predicatesOfModel.add(newPred);
						}

					}
					else {
						// With no query, or for an empty result, the predicate is kept with just
						// its name and arity.
						if((query == null) || dlvPredicate.name().equals("EmptyQueryResult")) {
							newPred = new ProgramPredicate(dlvPredicate.name(), dlvPredicate.arity());
						}
					
						else {
							
							String queryName = dlvPredicate.name();
							
							if(query.getName() != null)
							{
								// The query name only labels the schema, for example "QueryResult
								// : q". The predicate itself keeps the plain output name.
								queryName = dlvPredicate.name() + " : " + query.getName();
							}
							
							// For a non-ground query, a schema is built from the body atoms that
							// are not builtins. Each distinct variable adds one attribute, named
							// from the declared schema at that term position or "attrN". Each
							// constant adds an "attrN" attribute. Complex terms add nothing, but
							// the position counter still advances. For example, p(X,a), q(X,Y)
							// with no declared schemas gives attr1, attr2 for p and attr1 for Y in
							// q, because the counter restarts at 1 for each atom.
							if(!query.isGround()) {
								Schema schema = new Schema(queryName);
								
								List<Term> encouteredVars = new ArrayList<Term>();
								
								for(Literal lit : query.body()) {

									if(lit.getAtom() instanceof NormalAtom) {
										NormalAtom atom = (NormalAtom) lit.getAtom();

										if(!atom.isBuiltin()) {

											boolean foundPred = false;
											int couterAttr = 1;
											// Only the first declared predicate with the atom's
											// name shapes the schema.
											for (Iterator<ProgramPredicate> iterator = programPredicates.iterator(); iterator.hasNext() && !foundPred;) {
												
												ProgramPredicate pred = iterator.next();
												
												if(pred.getName().equals(atom.getName())) {
													
													int counterTerm = 0;
													for(Term term : atom.getAttrs()) {
														if(!term.isComplex()) {
														
															if(term.isVariable())  {
																if(!encouteredVars.contains(term)) {
																	
																	if(pred.getSchema() != null)
																		schema.addAttribute(new Attribute(pred.getSchema().getAttributes().get(counterTerm)));
																	else
																		schema.addAttribute(new Attribute("attr" + couterAttr));
																	
																	couterAttr++;
																	encouteredVars.add(term);
																}
															}
															else {
																schema.addAttribute(new Attribute("attr" + couterAttr));
																couterAttr++;
															}
														}

														counterTerm++;
													}

													foundPred = true;
												}
											}
										}
									}
								}

								// The built schema is used only when its size matches the output
								// predicate's arity. For example, a query over X and Y whose
								// result predicate has arity 2 gets named columns. Any mismatch
								// falls back to a schema-less predicate.
								if(schema.getArity() == dlvPredicate.arity())
									newPred = new ProgramPredicate(dlvPredicate.name(), schema, false);
								else
									newPred = new ProgramPredicate(dlvPredicate.name(), dlvPredicate.arity());
							}
							else {
								newPred = new ProgramPredicate(dlvPredicate.name(), dlvPredicate.arity());
							}
						}

						predicatesOfModel.add(newPred);

					}

				}

				else {
					// Without program predicates, every output predicate is listed as produced,
					// with no duplicate check.
					newPred = new ProgramPredicate(dlvPredicate.name(), dlvPredicate.arity());
					predicatesOfModel.add(newPred);

				}
			}

			return predicatesOfModel;
		}

		else
			return null;
	}
	
	/**
	 * Table model for one predicate of one model. In plain mode, column 0 holds the "~" sign and
	 * the terms follow. In testing or debugging mode, column 0 holds a status icon, column 1 the
	 * sign, and then the terms. For arity 3 that gives 4 and 5 columns.
	 */
	public class DlvTableModelResults extends AbstractTableModel {
		
		AspModel<Model> model;		
		Predicate predicate;
		ProgramPredicate programPredicate;
		
		AssertInfoContainer assertInfoContainer;
		
		public DlvTableModelResults(AspModel<Model> model, Predicate predicate, 
					ProgramPredicate programPredicate, AssertInfoContainer assertInfoContainer) {
			this.model = model;
			this.predicate = predicate;
			this.programPredicate = programPredicate;
			
			this.assertInfoContainer = assertInfoContainer;
		}

		public void setAssertInfoContainer(AssertInfoContainer assertInfoContainer) {
			this.assertInfoContainer = assertInfoContainer;
		}
		
		/**
		 * @return the model
		 */
		public AspModel<Model> getAspModel() {
			return model;
		}

		/**
		 * @return the predicate
		 */
		public Predicate getPredicate() {
			return predicate;
		}

		public ProgramPredicate getProgramPredicate() {
			return programPredicate;
		}
		
		public int getColumnCount() {
			if(!(isTestingMode()) && !isDebuggingMode())
			{
				return 1 + predicate.arity();
			}
			
			return 2 + predicate.arity();
		}

		public String getColumnName(int columnIndex) {
			
			if(!(isTestingMode()) && !isDebuggingMode())
			{
				if (columnIndex == 0) return "~";
				
				if (programPredicate != null) {
					Schema schema = programPredicate.getSchema();
					if(schema != null) {
						// Schema attributes are indexed by term position, one per column after the
						// sign.
						return schema.getAttributes().get(columnIndex - 1).getName();
					}
				}
				return "attr" + columnIndex;
			}
			
			if (columnIndex == 0) return "";
			if (columnIndex == 1) return "~";
			
			if (programPredicate != null) {
				Schema schema = programPredicate.getSchema();
				if(schema != null) {
					return schema.getAttributes().get(columnIndex - 2).getName();
				}
			}
			
			// Term columns are numbered from 1 in both layouts. For example, column 2 here and
			// column 1 in plain mode are both "attr1".
			return "attr" + (columnIndex - 1);
		}		

		@Override
		public int getRowCount() {
			// The rows are the literals of the predicate, followed by its missing literals. These
			// come from the selected assert in testing mode, or from the expected literals of this
			// model in debugging mode, filtered to missing ones with the same name.
			int size = predicate.size();
			
			if(isTestingMode() || isDebuggingMode()) {
				
				List<MissingLiteral> liters = new ArrayList<MissingLiteral>();
				if(isTestingMode() && assertInfoContainer.getAssertInfo() != null){   		 
					liters = assertInfoContainer.getAssertInfo().getMissingLiterals(predicate);
				}
				else if(isDebuggingMode() && debugInfo.getExpectedModelLiterals().containsKey(model)){
					
					for(Literal lit : debugInfo.getExpectedModelLiterals().get(model)) {
						if(lit instanceof MissingLiteral && predicate.name().equals(lit.getName())) {
							liters.add((MissingLiteral)lit);	
						}
					}
				}	
				
				if(liters != null)
					size += liters.size(); 
			}
			
			return size;
		}

		@SuppressWarnings("unchecked")
		public Object getValueAt(int rowIndex, int columnIndex) {			
			
			// Without a selected assert, testing mode shows only the literal rows.
			if(isTestingMode()) {
				
				if(assertInfoContainer.getAssertInfo() != null)
				{
					if(rowIndex < predicate.size())
					{
						Predicate.ResultLiteral lit = predicate.getLiteral(rowIndex);
				
						if(columnIndex == 0)
							return null;
						
						if(columnIndex == 1) {
							if (!lit.isPositive())
								return "~";
							
							return null;
						}
						
						return lit.getTermAt(columnIndex - 2);
					}
					else {
			   	 
						List<MissingLiteral> liters = assertInfoContainer.getAssertInfo().getMissingLiterals(predicate);
						Literal lit = liters.get(rowIndex - predicate.size());
						
						if(columnIndex == 0) {
							// The missing-literal icon appears only for asserts flagged isInAll.
							if(assertInfoContainer.getAssertInfo().isInAll())
								return GuiAbstractManager.getIcon("MISSING_LITERAL");
							
							return null;
						}
						
						if(columnIndex == 1) {
							if (((NormalAtom)lit.getAtom()).isNeg())
								return "~";
							
							return null;
						}
						
						return lit.attributes().get(columnIndex - 2);
					}
				}
				
				Predicate.ResultLiteral lit = predicate.getLiteral(rowIndex);
				
				if(columnIndex == 0)
					return null;
				
				if(columnIndex == 1) {
					if (!lit.isPositive())
			        	return "~";
					
					return null;
				}
				
				return lit.getTermAt(columnIndex - 2);
			}
			
			if(isDebuggingMode()) {
				
				if(rowIndex < predicate.size())   {             
					Predicate.ResultLiteral lit = predicate.getLiteral(rowIndex);

					if(columnIndex == 0)
						return null;


					if(columnIndex == 1) {
						if (!lit.isPositive())
							return "~";

						return null;
					}

					return lit.getTermAt(columnIndex - 2);
				}    			    			

				// A missing-literal row is resolved only when expected literals exist for this
				// model. Otherwise its cells are null.
				if(debugInfo.getExpectedModelLiterals().containsKey(model)) {
        			 
        			List<Literal> liters = debugInfo.getExpectedModelLiterals().get(model);
        			 
        			List<MissingLiteral> misLiters = new ArrayList<MissingLiteral>();
        			for(Literal lit: liters) {
        				if(lit instanceof MissingLiteral && predicate.name().equals(lit.getName())) {
        					misLiters.add((MissingLiteral)lit);	
        				}
        			}
        			
        			MissingLiteral missLit = misLiters.get(rowIndex - predicate.size());

        			if(columnIndex == 0) {
        				return GuiAbstractManager.getIcon("MISSING_LITERAL");
        			}

        			if(columnIndex == 1) {
        				if (((NormalAtom)missLit.getAtom()).isNeg())
        					return "~";

        				return null;
        			}

        			return missLit.attributes().get(columnIndex - 2);
        		}

				return null;
			}
			
			Predicate.ResultLiteral lit = predicate.getLiteral(rowIndex);
			if(columnIndex == 0) {
				if (!lit.isPositive())
		        	return "~";
				
				return null;
			}
			
			// In plain mode the terms start at column 1, right after the sign column.
			return lit.getTermAt(columnIndex - 1);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The results table is read-only.
			return false;
		}
	}
	
	/**
	 * Render of an answersets table tree structure (for more information see the documentation about
	 * the rendering of an elements of a JTable, a JTree and the in-and-out communication with the dialog).
	 * 
	 */
	@SuppressWarnings("serial")
	private class DlvTableRendererResults extends DefaultTableCellRenderer {
		
		/*The current model and predicate.*/
		AspModel<Model> model;		
		Predicate predicate;
		
		/*Current Assert Info container associated to the model*/
		AssertInfoContainer assertInfoContainer;
		
		/**
		 * Constructs the 
		 * render of <tt>DlvTab</tt>'s Results <tt>JTable</tt> rows, related to the predicate
		 * of the answersets.
		 * The real default values will be set every time that the table have to be updated.
		 * 
		 * @param model model containing the predicates.
		 * @param predicate predicate presented in the rows.
		 * @param assertInfoContainer container that contains and manage all the passed/failed
		 * assert information of the dialog/program (associated with the model) affected from the
		 * covering of the model by the dialog
		 */
		public DlvTableRendererResults(AspModel<Model> model, Predicate predicate, AssertInfoContainer assertInfoContainer) {
			this.model = model;
			this.predicate = predicate;
			this.assertInfoContainer = assertInfoContainer;
		}
		
		/*
         * (non-Javadoc)
         * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
        		                                        int row, int column) 
        {
        	
        	// The base call fills the text. Font, icon and colour are then reset, because one
        	// renderer component paints every cell and would otherwise carry over the last cell's
        	// styling.
        	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        	
         	setFont(null);
        	setIcon(null);
        	setForeground(Color.BLACK);
        	
        	if(isTestingMode()) {
        	    
        		if(assertInfoContainer.getAssertInfo() != null) {
	        		AssertInfo assertInfo = assertInfoContainer.getAssertInfo();
	        			        			        		
	        		//Get the assert correlated with this assertInfo in the current 
	        		//testcase
	        		Assert assertion = assertInfo.getAssert();

	        		//Rows beyond the predicate literals are the missing literals of the assert
	        		List<MissingLiteral> missingLits = assertInfo.getMissingLiterals(predicate);
	        		
	        		boolean isMissingInResult = false;
	        		Literal currentLiteral = null;
	        		if(row < predicate.size()) {	   
	        			currentLiteral = new Literal(predicate.getLiteral(row));
        			}        			
	        		else {
	        			isMissingInResult = true; 
	        			
	        			setForeground(Color.GRAY);
	        			// Column 2 is the first term column in this layout, so the missing marker
	        			// is shown once per row.
	        			if(column == 2)
	        				setText("<html>" + getText() + "  <i>[MISSING]</i></html>");	//stamp column	

	        			currentLiteral = (Literal)missingLits.get(row - predicate.size());
	        		}
	        	
	        		// When the expected output holds anything but facts, no pass or fail icons are
	        		// drawn.
	        		boolean canContinue = true;
	        		if(!assertion.isConstraintType() && !assertion.isWeakConstraintType()){
	        			if(assertion.getExpectedOutput().getContent() != null && !assertion.getExpectedOutput().getContent().containsOnlyFacts(false)) {
	        				canContinue = false;
	        			}
	        		}

					if(canContinue) {

						if(column == 0) {
							if(assertInfo.getPassedLiterals(predicate).contains(currentLiteral))
								setIcon(GuiAbstractManager.getIcon("TEST_PASSED_ICON"));
							// The failed icon is set after the passed one, so it wins when a
							// literal is in both sets.
							if(assertInfo.getFailedLiterals(predicate).contains(currentLiteral))
								setIcon(GuiAbstractManager.getIcon("TEST_FAILED_ICON"));
						}

						if(!(assertInfo.isTrue()) && !(assertInfo.getAssert().isConstraintType())) {	      
							
							// When a non-constraint assert is false, column 0 shows the missing
							// literals' own result, and only if the expected output contains them
							// as a fact. The other columns are set in bold.
							if(assertInfo.isFalse()) {
								
								if(column == 0 ) {
									setFont(null);
									if(isMissingInResult) {
										Rule rule  = new Rule(new Disjunction(currentLiteral.getAtom()));

										if(assertion.getExpectedOutput().getContent().contains(rule)) {
					    	        		if(((MissingLiteral) currentLiteral).isFailed())
					    	        			setIcon(GuiAbstractManager.getIcon("TEST_FAILED_ICON"));
					    	        		else if(((MissingLiteral) currentLiteral).isPassed())
					    	        			setIcon(GuiAbstractManager.getIcon("TEST_PASSED_ICON"));
										}
									}
			    	            }
								else {
			            			setFont(new Font("GRASSETTO", Font.BOLD, 13));
			            			setIcon(null);
								}
							}
			            }
						else
			            {
			            	if(column == 0)
			            	{
			            		setFont(null);
			                	
			            		if(isMissingInResult)
			            		{
			    	        		if(((MissingLiteral) currentLiteral).isFailed())
			    	        			setIcon(GuiAbstractManager.getIcon("TEST_FAILED_ICON"));
			    	        		else if(((MissingLiteral) currentLiteral).isPassed())
			    	        			setIcon(GuiAbstractManager.getIcon("TEST_PASSED_ICON"));
			            		}	        			            		
			            	}
			            	else {
		            			setFont(new Font("GRASSETTO", Font.BOLD, 13));
		            			setIcon(null);
			            	}
			            }
					}	            
        		}
            
        	} else if(isDebuggingMode()) {
        		
        		boolean isMissingInResult = false;
        		Literal currentLiteral = null;
        		if(row < predicate.size()) {	   
        			currentLiteral = new Literal(predicate.getLiteral(row));
        		}        			
        		else {
        			isMissingInResult = true;

        			//we try to extract the missing literal that correspond to the current row
        			List<MissingLiteral> missingLits = new ArrayList<MissingLiteral>();
        			if(debugInfo.getExpectedModelLiterals().containsKey(model)) {
        				for(Literal lit: debugInfo.getExpectedModelLiterals().get(model))
        					if(lit instanceof MissingLiteral && predicate.name().equals(lit.getName()))
        						missingLits.add((MissingLiteral) lit);
        			}
        			
        			setForeground(Color.GRAY);
        			if(column == 2)
        				setText("<html>" + getText() + "  <i>[MISSING]</i></html>");	//stamp column	
        			currentLiteral = (Literal)missingLits.get(row - predicate.size());
        		}

    			// Debugging icons: an expected literal that is present passes and one that is
    			// missing fails. For unexpected literals it is the opposite. The unexpected check
    			// runs second, so it decides when a literal is in both.
    			if(debugInfo.getExpectedModelLiterals().containsKey(model) && 
					   debugInfo.getExpectedModelLiterals().get(model).contains(currentLiteral))
    			{
    				if(column == 0)
    				{
    					if(isMissingInResult)
        					setIcon(GuiAbstractManager.getIcon("TEST_FAILED_ICON"));
        				else
        					setIcon(GuiAbstractManager.getIcon("TEST_PASSED_ICON"));
    				}
    			}
    		    
    		    if(debugInfo.getUnexpectedModelLiterals().containsKey(model) &&
    		    		debugInfo.getUnexpectedModelLiterals().get(model).contains(currentLiteral))
    		    {
    				if(column == 0) 
    				{
    					if(isMissingInResult)
        					setIcon(GuiAbstractManager.getIcon("TEST_PASSED_ICON"));
        				else
        					setIcon(GuiAbstractManager.getIcon("TEST_FAILED_ICON"));
    				}
    		    }
        	}
    		
         	return this;
        }
	}

	/**
	 * Method that extracts and return the result object from the predicate and the model
	 * passed as parameter.
	 * 
	 * @param model model passed as parameter from which take the result object.
	 * @param programPredicate program predicate from which take the result object.
	 */
	public Object getResultObject (AspModel<Model> model, ProgramPredicate programPredicate){

		Predicate dlvPredicate = null;
		if(model.getModel()!= null){

			// An absent predicate becomes a MissingPredicate with the declared name and arity. The
			// result is null only when the model holds no Model.
			dlvPredicate = model.getModel().getPredicate(programPredicate.getName(), -1);	
			if(dlvPredicate == null) {
				dlvPredicate = new AssertInfo.MissingPredicate(programPredicate.getName(), programPredicate.getArity());		
			}
		}
		else return null;

		return dlvPredicate;

	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialog#getProxyModel(java.io.File)
	 */
	protected AspModelProxy<Model> getProxyModel(File modelFile){
		return new DlvModelProxy(modelFile);
	}

	public void noDlvOutput() {
		JOptionPane.showMessageDialog(
						GuiAbstractManager.getInstance().getMasterFrame(),
						"Reached a point of the output that is not in the Dlv Format.\nFor complete results, please execute the system in Console.",
							"No Dlv Output Format", JOptionPane.WARNING_MESSAGE);
		
		// The dialog is disposed only when no model has been received, so results gathered before
		// the bad output stay visible.
		if (models.size() == 0)
		{
			setVisible(false);
			dispose();
		}
	}

	@Override
	public void clearExecution() {
		super.clearExecution();
		// A fresh ModelsBuilt keeps the filtering behaviour. The connector only receives the new
		// list on the next startExecution.
		models = new ModelsBuilt();
	}   	

	/**
	 * Generates the tables models according the parameters passed that will be added in the 
	 * answersets tables.
	 * Using an instance of the AssertInfoContainer class as a container of the information
	 * (passed and fails assert, so the covering of the assert/model by
	 * the dialog that use/posses them) for the current model and predicate.
	 * 
	 * @param model AspModel object representing the model for which the tables model was created for.
	 * @param predicate Predicate object relative to which the tables model was generated for.
	 * @param assertInfo AssertInfoContainer object with the passed/fails 
	 * assert information at disposal.
	 * @return TableModel object containing the predicate table attributes that will be used to
	 * show them and their coloring set according the assert information.
	 */
	public TableCellRenderer getTableRendererResultsFromModel(AspModel<Model> model,
			Predicate predicate,
			AssertInfoContainer assertInfo) {
		
		return new DlvTableRendererResults(model, predicate, assertInfo);
	}

	/**
	 * Run the test suite selection execution.
	 * - The selected test files and test cases are executed in the testing panel.
	 * - The first assert found (global asserts first) is selected in the testing panel.
	 * 
	 * @param testFilesToExecute List of test files selected in the test suite view. 
	 * @param testCasesList List of test cases selected in the test suite view.
	 */
	public void executeTests(List<TestFile> testFilesToExecute, List<HashMap<TestFile, List<TestCase>>> testCasesList) {
		
		// Whole test files run before the separately selected test cases.
		pnlTestingPanel.executeTestFiles(testFilesToExecute, false);
		for(HashMap<TestFile, List<TestCase>> testCases: testCasesList) 
		{
			for(TestFile testFile : testCases.keySet()) 
			{
				List<TestCase> list = testCases.get(testFile);
				pnlTestingPanel.executeTestCases(testFile, list, false);
			}
		}
		
		//Select the first Assert found
		if(!testFilesToExecute.isEmpty())
		{
			TestFile testFile = null;
			TestCase testCase = null;
			Assert selectedAssert = null;
			
			//Global Assert 
			boolean stop = false;
			// Files are scanned in order. The first file with global asserts wins. Otherwise the
			// first test case with asserts in the same file is taken before moving on. Files
			// without a test suite are skipped.
			for (Iterator<TestFile> iterator = testFilesToExecute.iterator(); iterator.hasNext() && !stop;) {
				final TestFile testF = iterator.next();
				
				if(testF.getTestSuite() != null) {
				
				if(!testF.getTestSuite().getGlobalAssertList().isEmpty()){
					testFile = testF;
					testCase = testFile.getTestSuite().getGlobalTestCase();
					selectedAssert = testF.getTestSuite().getGlobalAssertList().get(0);
					stop = true;
				}else {
					for (Iterator<TestCase> iterator2 = testF.getTestSuite().getTestCases().iterator(); iterator2.hasNext() && !stop;) {
						final TestCase testC = iterator2.next();
						
						if(!testC.getAssertList().isEmpty()){
							testFile = testF;
							testCase = testC;
							selectedAssert = testC.getAssertList().get(0);
							stop = true;
						}
					}
				}
				}
					
			}
			
			// When no assert is found, nothing is selected.
			if(testFile != null) {
				pnlTestingPanel.selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCase, selectedAssert);
			}
		}
	}
}

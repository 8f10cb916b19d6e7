/*
 * Runs the Spock debugger in two stages. The first stage is a Java process on the configured Spock
 * jar: it receives the selected rules, atoms and checks as options plus the eligible rules as
 * input, and each line it prints is parsed into programBuilt. When that process reports FINISHED,
 * a second Java process runs the internal Spock jar against the configured solver with
 * programBuilt as input. Its models and predicates, minus the debugging auxiliaries, are sent to
 * the debugger dialog. Both connectors are kept so killSpock can stop either stage.
 */
package it.cynotro.mat.aspide.closed.gui.debug;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.ConsoleResultsConnector;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.connector.DlvStealModelsConnector;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExecutionException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.PredicateHandler;
import it.cynotro.mat.wrapper.PredicateResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SpockExecution {

	
	RunConfiguration runConfig;
	/**
	 * Rule entries are written to the first stage's input and supply -exrules. The atomsSupport
	 * entries hold Rule expressions whose heads supply -exatoms.
	 */
	List<RuleDebugSupport> rulesSupport;
	List<RuleDebugSupport> atomsSupport;
	boolean checkFalsifiedRules;
	boolean checkNotSupportedAtoms;
	boolean checkUnfoundedAtoms;
	
	/**
	 * This is the first-stage process; reaching its FINISHED state starts the second stage.
	 */
	ConsoleResultsConnector spockConnectorGetProgram = null;
	DlvConnectorImpl spockConnectorCallDlv = null;
	
	/**
	 * Collects every rule parsed from the first stage's output, plus the auxiliary rules derived
	 * from them, and becomes the second stage's input program.
	 */
	Program programBuilt = new Program();
	
	DebuggerDialog debDialog;

	
	/**
	 * Construction starts the whole run. The second connector and its handlers are set up before
	 * executeSpock launches the first process, so they exist when FINISHED arrives. Plugin-type
	 * executables are rejected before any connector is created.
	 */
	public SpockExecution(DebuggerDialog debDialog, RunConfiguration runConfig, List<RuleDebugSupport> rulesSupport, 
						List<RuleDebugSupport> atomsSupport, 
						boolean checkFalsifiedRules, boolean checkNotSupportedAtoms, boolean checkUnfoundedAtoms) throws WrongSystemException, IOException, MissingSystemException {
		
		if (runConfig.getExecutableType() == ExecutableInfo.TypeExecutable.PLUGIN) {
			throw new WrongSystemException(runConfig.getExecutablePath(), "Spock cannot be executed by calling a solver located in a remote server.");
		}
		
		
		this.debDialog = debDialog;
		
		this.runConfig = runConfig;
		this.rulesSupport = rulesSupport;
		this.atomsSupport = atomsSupport;
		this.checkFalsifiedRules = checkFalsifiedRules;
		this.checkNotSupportedAtoms = checkNotSupportedAtoms;
		this.checkUnfoundedAtoms = checkUnfoundedAtoms;
	

		setSpockConnectorGetProgram ();

		this.setSpockConnectorCallDlv();
		
		
		executeSpock();
		
		
	}
	
	
	public ConsoleResultsConnector getSpockConnectorGetProgram() {
		return spockConnectorGetProgram;
	}
	
	
	
	/**
	 * Kills whichever connectors exist and calls stopExecution(true) on the result dialog once for
	 * each connector killed.
	 */
	public void killSpock() {
		if (spockConnectorGetProgram != null) {
			spockConnectorGetProgram.killSystem();
			
			debDialog.modelResultDialog.stopExecution(true);
		}
		
		
		if (spockConnectorCallDlv != null) {
			spockConnectorCallDlv.killSystem();
			
			debDialog.modelResultDialog.stopExecution(true);
		}

	}
	
	
	
	/**
	 * Configures the first stage as "java -jar" on the Spock default path without starting it;
	 * executeSpock adds the remaining options and starts it.
	 */
	private void setSpockConnectorGetProgram() throws WrongSystemException, IOException, MissingSystemException {
		spockConnectorGetProgram = new ConsoleResultsConnector(AppUtils.getJavaExecutable(true), false);
		spockConnectorGetProgram.addOption("-jar");
		spockConnectorGetProgram.addOption(((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getSpockDefaultPath());
		
		spockConnectorGetProgram.setConnectorState(new ConnectorState () {
			public void setState(int i) {
				// once the rewriting process reaches FINISHED, the rewritten program is run through DLV
				if (i == ConnectorState.FINISHED) {
					// If the second stage cannot start, the error is shown, run is re-enabled,
					// stop is disabled and the result dialog is stopped.
					try {
						executeSpockDlv();
					} catch (DLVInvocationException e) {
						e.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem while calling the system 'spock'", e, false);
						debDialog.debPanel.runButton.setEnabled(true);
						debDialog.debPanel.stopButton.setEnabled(false);
						debDialog.spockExecution = null;
						debDialog.modelResultDialog.stopExecution(false);
					} catch (IOException e) {
						e.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem while calling the system 'spock'", e, false);
						debDialog.debPanel.runButton.setEnabled(true);
						debDialog.debPanel.stopButton.setEnabled(false);
						debDialog.spockExecution = null;
						debDialog.modelResultDialog.stopExecution(false);
					}
				}	
			}
		});

	}
	
	
	
	/**
	 * Creates the second-stage connector and subscribes its model, predicate and finish handlers;
	 * the steal connector handed to the result dialog collects the filtered models. If subscribing
	 * throws, the exception is only printed and the dialog's execution is not started.
	 */
	private void setSpockConnectorCallDlv() throws FileNotFoundException, IOException, WrongSystemException {
		File spockFile = new File(GuiSetting.SPOCK_PATH_INTERNAL);
		
		spockConnectorCallDlv = new DlvConnectorImpl(AppUtils.getJavaExecutable(true));
		final DlvStealModelsConnector stealConnector = new DlvStealModelsConnector();
		debDialog.modelResultDialog.setConnector(stealConnector);

		try {
			this.spockConnectorCallDlv.getInputInvocation().subscribe(new ModelHandler() {
				public void handleResult(DLVInvocation observed, ModelResult result) {
					// Copies each predicate that canAddPredicate accepts into a new model, then
					// rewinds both because the loop left the original's cursor at its end. The
					// dialog receives both the filtered model and the full one.
					Model model = (Model)result;
					model.beforeFirst();
					Model showModel = new Model();
					
					while (model.hasMorePredicates()) {
						Predicate pred = model.nextPredicate();
						if (canAddPredicate(pred)) {
							showModel.addPredicate(pred);
						}
					}
					
					model.beforeFirst();
					showModel.beforeFirst();
					
					AspModel<Model> aspModel = new AspModelConcrete<>(showModel);
					stealConnector.getGeneratedModels().add(aspModel);
					
					debDialog.addModel(showModel, model);
				}
			});
			
			
			this.spockConnectorCallDlv.getInputInvocation().subscribe(new PredicateHandler() {
				
				public void handleResult(DLVInvocation observed, PredicateResult result) {
					
					// Turns each visible predicate into a display entity with untyped attributes
					// named by position, so a predicate of arity 2 gets a1 and a2.
					Predicate p = (Predicate)result;
					if (canAddPredicate(p)) {
						it.cynotro.mat.aspide.closed.visual.model.program.Predicate ent = new it.cynotro.mat.aspide.closed.visual.model.program.Predicate(p.name());
						for (int i = 1; i <= p.arity(); i++) {
							Attribute attr = new Attribute(ent, "a" + i, AnyDatatype.getInstance());
							ent.addAttribute(attr);
						}
						
						debDialog.entitiesResult.add(ent);
					}
					
				}
			});
			
			
			
			this.spockConnectorCallDlv.getInputInvocation().subscribe(new DlvFinishedHandler() {

				// When the solver stage ends, re-enables run, disables stop and clears the
				// dialog's reference to this execution so a new run can start.
				public void dlvFinished(DLVInvocation observed, List<DLVError> dlvErrors) {
					debDialog.debPanel.runButton.setEnabled(true);
					debDialog.debPanel.stopButton.setEnabled(false);
					debDialog.spockExecution = null;
					
					debDialog.modelResultDialog.stopExecution(false);
				}
				
			});
			
			debDialog.modelResultDialog.startExecution();
			
			
		}
		
		catch (DLVInvocationException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}


	}
	
	
	
	
	
	/**
	 * Builds the second-stage command on the invocation and runs it; it is called from the
	 * FINISHED callback. Each run-configuration setting is passed as "-dlvarg" followed by its
	 * value with a trailing space, so a model limit of 3 adds "-dlvarg", "-n=3 ". Negative limits
	 * and an empty filter list add nothing.
	 */
	private void executeSpockDlv() throws DLVInvocationException, IOException {
		
		 DLVInvocation dlvInvoc = this.spockConnectorCallDlv.getInputInvocation();
		 
		 dlvInvoc.addOption("-jar");
		 dlvInvoc.addOption(GuiSetting.SPOCK_PATH_INTERNAL);
		 
		 if (runConfig.getMaxModelNumber() >= 0) {
			 dlvInvoc.addOption("-dlvarg");
			 dlvInvoc.addOption("-n=" + runConfig.getMaxModelNumber() + " ");
		 }
		 
		 if (runConfig.getMaxInt() >= 0) {
			 dlvInvoc.addOption("-dlvarg");
			 dlvInvoc.addOption("-N=" + runConfig.getMaxInt() + " ");
		 }
		 
		 if (runConfig.getFiltersAsList().size() > 0) {
			 dlvInvoc.addOption("-dlvarg");
			 dlvInvoc.addOption("-filter=" + runConfig.getFilterPredicatesAsString() + " ");
		 }
		 
		 for (String opt : runConfig.getUserOptions()){
			 dlvInvoc.addOption("-dlvarg");
			 dlvInvoc.addOption(opt + " ");
		 }
	
		
		 String dlvPath = runConfig.getExecutablePath();
		 // A non-ground collected program additionally gets "-nofinitecheck" through "-dlvarg".
		 if (!programBuilt.isGround()) {
			 dlvInvoc.addOption("-dlvarg");
			 dlvInvoc.addOption("-nofinitecheck");
		 }
		 
		 // The configured solver path is passed with -x, and programBuilt is supplied as the input
		 // program.
		 dlvInvoc.addOption("-x=" + dlvPath);
		
		
		 dlvInvoc.addOption("-o ");
		 DLVInputProgram inputProgram = new DLVInputProgramImpl();
		 inputProgram.includeProgram(programBuilt);
		 dlvInvoc.setInputProgram(inputProgram);
		
		 System.out.println(this.programBuilt);
		 dlvInvoc.run();
	}
	
	
	
	 /**
	  * Adds the remaining first-stage options, attaches the output parser, starts the process and
	  * then writes its input. The options and the listener must be in place before executeSystem.
	  */
	 private void executeSpock() throws IOException {
		if (rulesSupport.size() > 0) {
			String exRulesOption = null;
	    	StringBuffer exrules = new StringBuffer();
			int counter = 0;
			// Selected rules that are not UNSUPPORTED or WITH_ERROR are joined with commas. For
			// example, r1 with variables X, Y and r2 without variables give "-exrules=r1(X,
			// Y),r2". If none are selected, the option is omitted.
			for (RuleDebugSupport ruleSupport : rulesSupport) {
				if (ruleSupport.getState() != RuleDebugSupport.RuleDebugState.UNSUPPORTED &&
									ruleSupport.getState() != RuleDebugSupport.RuleDebugState.WITH_ERROR) { 
					if (ruleSupport.isSelected()) {
						if (exrules.length() > 0)
							exrules.append(",");
						exrules.append(ruleSupport.getNameWithVariables());
					}
				}
				
				counter++;
			}
			
			if (exrules.length() > 0) {
				exRulesOption = "-exrules=" + exrules.toString();
				this.spockConnectorGetProgram.addOption(exRulesOption);
			}
	    	
	    }
    
		
		
		if (atomsSupport.size() > 0) {
			String exAtomsOption = null;
			StringBuffer exatoms = new StringBuffer();
			int counter = 0;
			for (RuleDebugSupport atomSupport : atomsSupport) {
				if (atomSupport.getState() != RuleDebugSupport.RuleDebugState.UNSUPPORTED &&
						atomSupport.getState() != RuleDebugSupport.RuleDebugState.WITH_ERROR) { 
		    		if (atomSupport.isSelected()) {
		    			if (exatoms.length() > 0)
		    				exatoms.append(",");
		    			// Each atom entry is cast to Rule, and its head text is joined the same
		    			// way into -exatoms.
		    			exatoms.append(((Rule)atomSupport.getExpression()).head());
		    		}
		    	}
		    	
		    	counter++;
			}
			
			if (exatoms.length() > 0) {
				exAtomsOption = "-exatoms=" + exatoms.toString();
				this.spockConnectorGetProgram.addOption(exAtomsOption);
			}
		}
		
		
		
		// Each enabled check adds its own flag, and -k and -- are always added after them.
		if (this.checkFalsifiedRules)
			this.spockConnectorGetProgram.addOption("-expo");
		
		if (this.checkNotSupportedAtoms)
			this.spockConnectorGetProgram.addOption("-exco");
		
		if (this.checkUnfoundedAtoms)
			this.spockConnectorGetProgram.addOption("-exlo");	
		
		this.spockConnectorGetProgram.addOption("-k");
		
		spockConnectorGetProgram.addOption("--");
		
    	
		
		
		spockConnectorGetProgram.addOutputListener(new ConsoleResultsConnector.ReceiveLineHandler () {
			public void add(String row, boolean isError) {
				if (!isError) {
					
					String useLine = row;
					// double negations are rewritten into auxiliary "not_" atoms
					useLine = row.replaceAll(" not not ", " not not_");
					
					try {
						// Each output line is parsed on its own as a program that allows
						// arithmetic expressions. A line that fails to parse is printed and
						// dropped.
						List<GuiUtil.ProgramNature> natures = new ArrayList<>();
						natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
						Program p = GuiUtil.getProgram(useLine, natures);
						
						NormalAtom nonSafeInFact = null;
						NormalAtom nonSafeInBody = null;
						for (Expression expr : p) {
							if (expr instanceof Rule) {
								// This is reset per rule. A non-ground atom nested as the first
								// argument of a sole "ko" head atom, or of a true-negated "ok"
								// body literal, is cloned and added to the body as a literal. Only
								// the last such body match is kept.
								nonSafeInFact = null;
								nonSafeInBody = null;
								
								
								Rule rule = (Rule)expr;
								if (rule.head().size() == 1) {
									NormalAtom normalAtom = (NormalAtom)rule.head().get(0);
									
									if (normalAtom.getName().equals("ko")) {
										Term innerTerm = ((NormalAtom)rule.head().get(0)).getAttributeAt(0);
										if (innerTerm instanceof NormalAtom) {
											NormalAtom innerAtom = (NormalAtom)innerTerm;
											if (!innerAtom.isGround()) {
												nonSafeInFact = innerAtom;
											}
										}
									}
								}
								
								for (Literal lit : rule.body()) {
									if (lit.getName().equals("ok") && ((NormalAtom)lit.getAtom()).isTrueNegated()) {
										Term innerTerm = lit.getAttributeAt(0);
										if (innerTerm instanceof NormalAtom) {
											NormalAtom innerAtom = (NormalAtom)innerTerm;
											if (!innerAtom.isGround()) {
												nonSafeInBody = innerAtom;
											}
										}
									}
								}
								
								if (nonSafeInFact != null) {
									rule.addInBody(new Literal(true, nonSafeInFact.clone()));
								}
								
								if (nonSafeInBody != null) {
									rule.addInBody(new Literal(true, nonSafeInBody.clone()));
								}

								// Every body literal whose atom name contains "not_" also yields a
								// rule whose head is that atom and whose body holds a
								// false-flagged literal on the name after "not_". For example,
								// not_p(X) gives a rule with head not_p(X) and a body literal on
								// p(X).
								for (Literal liter : rule.getBody()) {
									if (liter.getAtom().getName().contains("not_")) {
										Atom newAtom = liter.getAtom().clone();
										newAtom.setName(newAtom.getName().substring(newAtom.getName().indexOf("not_", 0) + 4));
										
										Rule newRule = new Rule(new Disjunction(liter.getAtom()));
										newRule.addInBody(new Literal(false, newAtom));
										
										programBuilt.add(newRule);
									}
								}
							}
						}
						
						
						// The auxiliary rules from a line therefore precede that line's own rules
						// in programBuilt.
						programBuilt.addAll(p);
						
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}	
			}
			
		});

		// After the start, every rule that is not UNSUPPORTED or WITH_ERROR, whether selected or
		// not, is written as "name(vars): expression".
		spockConnectorGetProgram.executeSystem();
		
		for (RuleDebugSupport ruleSupport : rulesSupport) {
			if (ruleSupport.getState() != RuleDebugSupport.RuleDebugState.UNSUPPORTED &&
					ruleSupport.getState() != RuleDebugSupport.RuleDebugState.WITH_ERROR) {
				String row = ruleSupport.toString(true);
				spockConnectorGetProgram.getOutputWriter().println(row);
			} 
		}
				
		// Closing the writer ends the process input once all rules are sent.
		spockConnectorGetProgram.getOutputWriter().flush();
		spockConnectorGetProgram.getOutputWriter().close();	
	}
	 
	 
 
	 
	 
	 /**
	  * Hides the debugging predicates ap, bl, ab_p, ab_c, ab_l, ok, -ok and ko, plus the "not_"
	  * auxiliaries from double negations. Only the remaining predicates reach the shown models and
	  * the entity list.
	  */
	 private boolean canAddPredicate(Predicate pred) {
		 if (pred.name().equals("ap") || pred.name().equals("bl") || pred.name().equals("ab_p") || pred.name().equals("ab_c")
				 || pred.name().equals("ab_l") || pred.name().equals("ok") || pred.name().equals("-ok")
				 || pred.name().equals("ko") || pred.name().startsWith("not_")) {
			 return false;
		 } else {
			 return true;
		 }
	 }

}

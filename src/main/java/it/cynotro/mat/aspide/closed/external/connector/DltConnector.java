/*
 * Runs an external system through the console connector and rewrites each line of its standard
 * output before reporting it. The listener registered in the constructor parses every output line
 * after the first as a rule. For lines matching the template's predicates, it sets the first head
 * argument to the constant default and records the head name. For every rule, it drops the first
 * argument of body atoms named by the selected parameters. Rewritten lines go to the connector
 * state as messages, and error-stream lines go there as errors.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.CodeTemplateDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.DlvTemplate;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DltConnector extends ConsoleResultsConnector {

	/**
	 * Shared by all instances; only incrementCounterTemplate changes it, and renameLocalPredicates
	 * reads it as a name suffix.
	 */
	private static int counterTemplate = 0;

	public static void incrementCounterTemplate() {
		counterTemplate++;
	}

	DlvTemplate dlvTemplate;
	List<CodeTemplateDialog.AttributesSelection> parameters;

	/**
	 * This class send the program to specified system, and then listen to its
	 * output.
	 * 
	 * @param systemPath
	 * @throws WrongSystemException
	 * @throws IOException
	 * @throws MissingSystemException
	 */
	public DltConnector(String systemPath, DlvTemplate dlvTemplate, List<CodeTemplateDialog.AttributesSelection> parameters) throws WrongSystemException, IOException, MissingSystemException {
		super(systemPath, true);
		this.dlvTemplate = dlvTemplate;
		this.parameters = parameters;

		this.addOutputListener(new ConsoleResultsConnector.ReceiveLineHandler() {

			// Head predicate names recorded from the template lines; renameLocalPredicates leaves
			// atoms with these names unsuffixed.
			List<String> predicatesSupport = new LinkedList<String>();

			// Counts non-error lines from 0, so the first output line only advances the counter
			// and is never reported.
			int counterLine = 0;

			@Override
			public void add(String line, boolean isError) {
				if (line != null) {
					if (!isError) {
						if (counterLine > 0) {

							try {
								Program program = GuiUtil.getProgram(line, new ArrayList<String>());
								Rule rule = (Rule) program.get(0);

								if (counterLine <= dlvTemplate.getPredicates().size()) {
									Disjunction head = rule.getHead();
									NormalAtom firstHeadAtom = (NormalAtom) head.get(0);
									firstHeadAtom.setAttributeAt(0, new SimpleTerm("default"));
									predicatesSupport.add(firstHeadAtom.getName());
								}

								cleanPredicates(parameters, rule.getBody());
								line = rule.toString();
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// If parsing fails, the line is reported unchanged, because line is
							// reassigned only after a successful rewrite.
							getConnectorState().addMessage(line);
						}
						counterLine++;
					} else
						getConnectorState().addError(line);
				}
			}

			// Matches by predicate name alone, so every normal-atom body literal whose name
			// belongs to a selection loses its first argument, whatever its arity.
			private void cleanPredicates(List<CodeTemplateDialog.AttributesSelection> selections, Conjunction conj) {
				List<Predicate> preds = new ArrayList<Predicate>();
				for (CodeTemplateDialog.AttributesSelection sel : selections) {
					preds.add(sel.getPredicate());
				}
				for (Literal lit : conj) {
					if (containsPredicateByName(preds, lit.getName()) && lit.getAtom() instanceof NormalAtom)
						((NormalAtom) lit.getAtom()).removeAttributeAt(0);
				}
			}

			private boolean containsPredicateByName(List<Predicate> predicates, String name) {
				for (Predicate pred : predicates)
					if (pred.getName().equals(name))
						return true;
				return false;
			}

			// Appends an underscore and counterTemplate to every head atom name, and also to
			// non-aggregate body atoms whose names end in _1 and are not in predicatesSupport.
			private void renameLocalPredicates(Rule rule) {

				// Assign postfix to local predicates declared in head
				for (Atom headAtom : rule.head()) {
					headAtom.setName(headAtom.getName() + "_" + counterTemplate);
				}

				// - Assign postfix to local predicates occuring in the body of
				// the rule or
				// - Assign postfix to local predicates occuring in the
				// aggregate atom of the body of the rule
				for (Literal bodyLit : rule.body()) {
					if (bodyLit.isAggregate()) {
						for (Literal bodyLitAggr : ((AggregateAtom) bodyLit.getAtom()).getBody()) {
							if (bodyLit.getAtom() instanceof NormalAtom) {
								NormalAtom normAtom = (NormalAtom) bodyLit.getAtom();
								if (normAtom.getName().endsWith("_1") && !predicatesSupport.contains(normAtom.getName())) {
									normAtom.setName(normAtom.getName() + "_" + counterTemplate);
								}
							}
						}
					} else {
						if (bodyLit.getAtom() instanceof NormalAtom) {
							NormalAtom normAtom = (NormalAtom) bodyLit.getAtom();
							if (normAtom.getName().endsWith("_1") && !predicatesSupport.contains(normAtom.getName())) {
								normAtom.setName(normAtom.getName() + "_" + counterTemplate);
							}
						}
					}
				}
			}
		});

	}
}

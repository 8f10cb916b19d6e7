/*
 * Renders the nodes of a Swing results tree with answer-set icons, labels and colours. The root
 * shows one overall pass, fail or plain icon. Each model node gets an "Answer Set N" label, with
 * costs for best models, and a per-model icon. Predicate nodes show their name, or a grey MISSING
 * tag, and a per-predicate icon. The verdicts come from an assertion container when one is set,
 * otherwise from debug model info, otherwise only the plain icons are used.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugModelInfo;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfo;
import it.cynotro.mat.aspide.closed.gui.testing.AssertInfoContainer;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeModelsRenderer extends DefaultTreeCellRenderer {

	/**
	 * When non-null, assertion results decide every pass or fail icon, and debugInfo is then
	 * ignored because each check tests this field first.
	 */
	AssertInfoContainer assertInfoContainer = null;
	/**
	 * Debug comparison data, consulted only while assertInfoContainer is null; it maps models to
	 * lists of unexpected or expected literals.
	 */
	DebugModelInfo debugInfo = null;
	/**
	 * Resolves the result Predicate that a model holds for a ProgramPredicate shown in the tree.
	 */
	AspResultsDialog aspResultsDialog;

	public void setAssertInfoContainer(AssertInfoContainer assertInfoContainer) {
		this.assertInfoContainer = assertInfoContainer;
	}

	public void setDebugInfo(DebugModelInfo debugInfo) {
		this.debugInfo = debugInfo;
	}

	public TreeModelsRenderer(AspResultsDialog aspResultsDialog) {
		this.aspResultsDialog = aspResultsDialog;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// The superclass resets text, icon and colours for this cell first, so the branches below
		// only override; this matters because one renderer instance paints every row.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		// Every node in the tree must be a DefaultMutableTreeNode, or this cast throws.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		if (node == tree.getModel().getRoot()) {

			if (assertInfoContainer != null) {
				if (assertInfoContainer.getAssertInfo() != null) {
					// The root is marked failed when the current assert is a key of the
					// failed-asserts map, and passed otherwise.
					if (assertInfoContainer.getFailedAsserts()
							.containsKey(
									assertInfoContainer.getAssertInfo()
											.getAssert()))
						setIcon(GuiAbstractManager
								.getIcon("TEST_FAILED_LIST_MODEL_ICON"));
					else
						setIcon(GuiAbstractManager
								.getIcon("TEST_PASSED_LIST_MODEL_ICON"));
				}

				else
					setIcon(GuiAbstractManager
							.getIcon("LIST_MODEL_ICON"));
			}

			else if (debugInfo != null) {
				// Any unexpected literal in any model fails the whole root before expected
				// literals are looked at.
				if (!debugInfo.getUnexpectedModelLiterals().isEmpty())
					setIcon(GuiAbstractManager
							.getIcon("TEST_FAILED_LIST_MODEL_ICON"));

				else if (!debugInfo.getExpectedModelLiterals().isEmpty()) {
					// Scans every expected-literal list of every model and stops at the first
					// MissingLiteral; one is enough to mark the root failed.
					boolean foundBad = false;
					Iterator iterator = debugInfo.getExpectedModelLiterals()
							.keySet().iterator();
					while (iterator.hasNext() && !foundBad) {
						AspModel model = (AspModel) iterator.next();
						Iterator iterator2 = ((List) debugInfo
								.getExpectedModelLiterals().get(model))
								.iterator();
						while (iterator2.hasNext() && !foundBad) {
							Literal lit = (Literal) iterator2.next();
							if (lit instanceof AssertInfo.MissingLiteral)
								foundBad = true;
						}
					}

					if (foundBad)
						setIcon(GuiAbstractManager
								.getIcon("TEST_FAILED_LIST_MODEL_ICON"));
					else
						setIcon(GuiAbstractManager
								.getIcon("TEST_PASSED_LIST_MODEL_ICON"));
				}

				else
					setIcon(GuiAbstractManager
							.getIcon("LIST_MODEL_ICON"));

			}

			else
				setIcon(GuiAbstractManager
						.getIcon("LIST_MODEL_ICON"));
		}

		if (node.getUserObject() instanceof AspModel) {
			AspModel<Model> aspModel = (AspModel) node.getUserObject();
			// Fixes the width at 200 pixels and keeps the height the superclass computed.
			setPreferredSize(new Dimension(200, (int) getPreferredSize()
					.getHeight()));
			// The label counts from one by position under the root, so the third child of the root
			// reads "Answer Set 3".
			int index = tree.getModel().getIndexOfChild(
					tree.getModel().getRoot(), node) + 1;
			String txtContent = "Answer Set " + index;

			if (!(aspModel instanceof AssertInfo.MissingModel))
				if (aspModel.getModel().isBest()) {
					// One cost and level pair is appended per level, so a best model at level 1
					// with cost 4 reads "Answer Set 1. Cost:4.Level:1".
					for (Integer integer : aspModel.getModel().getLevels()) {
						int level = integer;
						int cost = aspModel.getModel().getCost(level);
						txtContent += ". Cost:" + cost;
						txtContent += ".Level:" + level;
					}
				}

			setText(txtContent);
			setIcon(GuiAbstractManager
					.getIcon("PREDICATES_TREE_ICON"));
			// Black is the default for model nodes; the missing case below turns it grey and a
			// best model turns it green.
			setForeground(Color.BLACK);

			if (assertInfoContainer != null) {
				if (assertInfoContainer.getAssertInfo() != null) {
					if (aspModel instanceof AssertInfo.MissingModel) {
						setForeground(Color.GRAY);
						setText("<html>" + getText() + "  " + "<i>["
								+ "MISSING]</i></html>");
					}
					// The false flag selects the passed icon and the true flag the failed one; if
					// neither matches, the plain predicates icon set above stays.
					if (assertInfoContainer.getAssertInfo()
							.isPassedOrFailedModel(aspModel, false))
						setIcon(GuiAbstractManager
								.getIcon("TEST_PASSED_PREDICATES"));

					else if (assertInfoContainer.getAssertInfo()
							.isPassedOrFailedModel(aspModel, true))
						setIcon(GuiAbstractManager
								.getIcon("TEST_FAILED_PREDICATES"));
				}
			}

			else if (debugInfo != null) {
				// An unexpected literal for this model marks it failed; otherwise it passes or
				// fails only when it has its own expected-literal list, scanned for a
				// MissingLiteral.
				if (debugInfo.getUnexpectedModelLiterals()
						.containsKey(aspModel))
					setIcon(GuiAbstractManager
							.getIcon("TEST_FAILED_PREDICATES"));
				else if (!debugInfo.getExpectedModelLiterals().isEmpty()) {
					boolean foundBad = false;

					if (debugInfo.getExpectedModelLiterals()
							.containsKey(aspModel)) {
						Iterator iterator2 = ((List) debugInfo
								.getExpectedModelLiterals().get(aspModel))
								.iterator();
						while (iterator2.hasNext() && !foundBad) {
							Literal lit = (Literal) iterator2.next();
							if (lit instanceof AssertInfo.MissingLiteral)
								foundBad = true;
						}

						if (foundBad)
							setIcon(GuiAbstractManager
									.getIcon("TEST_FAILED_PREDICATES"));
						else
							setIcon(GuiAbstractManager
									.getIcon("TEST_PASSED_PREDICATES"));

					}

				}

			}

			Object objModel = aspModel.getLightModel();
			if (objModel instanceof Model) {

				Model model = (Model) objModel;

				// Applied last, so a best model is green even when it was greyed as missing above.
				if (model.isBest()) {
					setForeground(new Color(7, 149, 87));
				}
			}
		}

		if (node.getUserObject() instanceof ProgramPredicate
				|| node.getUserObject() instanceof AssertInfo.MissingPredicate) {
			setIcon(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));

			// Only ProgramPredicate and MissingPredicate nodes get here, and each of them sets its
			// own label.
			if (node.getUserObject() instanceof ProgramPredicate)
				setText(((ProgramPredicate) node.getUserObject()).getName());

			else if (node.getUserObject() instanceof AssertInfo.MissingPredicate) {
				setForeground(Color.GRAY);
				setText("<html>" + ((AssertInfo.MissingPredicate) node.getUserObject()).name() + "  " + "<i>["
						+ "MISSING]</i></html>");
			}

			// A predicate node is expected to sit directly under a model node, whose user object
			// is cast to AspModel.
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
					.getParent();
			AspModel aspModel = (AspModel) parentNode.getUserObject();

			if (assertInfoContainer != null) {
				if (assertInfoContainer.getAssertInfo() != null) {
					Predicate pred;
					// A MissingPredicate serves as the Predicate itself; a real one is fetched
					// from the dialog for this model.
					if (node.getUserObject() instanceof AssertInfo.MissingPredicate) {
						pred = (AssertInfo.MissingPredicate) node.getUserObject();
					}

					else
						pred = (Predicate) aspResultsDialog.getResultObject(
								aspModel,
								(ProgramPredicate) node.getUserObject());

					if (assertInfoContainer.getAssertInfo()
							.isPassedPredicate(aspModel, pred))
						setIcon(GuiAbstractManager
								.getIcon("TEST_PASSED_PREDICATE"));

					else if (assertInfoContainer.getAssertInfo()
							.isFailedPredicate(aspModel, pred))
						setIcon(GuiAbstractManager
								.getIcon("TEST_FAILED_PREDICATE"));
				}
			}

			else if (debugInfo != null) {
				// In debug mode a missing predicate is always shown as failed.
				if (node.getUserObject() instanceof AssertInfo.MissingPredicate)
					setIcon(GuiAbstractManager
							.getIcon("TEST_FAILED_PREDICATE"));

				else {
					boolean foundBad = false;
					if (debugInfo.getUnexpectedModelLiterals().containsKey(
							aspModel)) {
						Predicate pred = (Predicate) aspResultsDialog
								.getResultObject(aspModel,
										(ProgramPredicate) node
												.getUserObject());
						// The literal cursor is rewound before scanning, and the scan stops at the
						// first literal that appears in this model's unexpected list.
						pred.beforeFirst();
						while (pred.hasMoreLiterals() && !foundBad) {
							Literal lit = pred.nextLiteral();
							if (((List) debugInfo.getUnexpectedModelLiterals()
									.get(aspModel)).contains(lit))
								foundBad = true;
						}

						if (foundBad)
							setIcon(GuiAbstractManager
									.getIcon("TEST_FAILED_PREDICATE"));
					}

					if (!foundBad
							&& debugInfo.getExpectedModelLiterals()
									.containsKey(aspModel)) {
						// Passed requires at least one of this predicate's literals in the
						// expected list; failed wins if a MissingLiteral in that list has this
						// predicate's name.
						boolean foundGood = false;

						Predicate pred = (Predicate) aspResultsDialog
								.getResultObject(aspModel,
										(ProgramPredicate) node
												.getUserObject());
						pred.beforeFirst();
						while (pred.hasMoreLiterals() && !foundBad) {
							Literal lit = pred.nextLiteral();
							if (((List) debugInfo.getExpectedModelLiterals().get(
									aspModel)).contains(lit))
								foundGood = true;
						}

						if (!foundBad) {
							Iterator iterator = ((List) debugInfo
									.getExpectedModelLiterals().get(aspModel))
									.iterator();
							while (iterator.hasNext() && !foundBad) {
								Literal lit = (Literal) iterator.next();
								if (lit instanceof AssertInfo.MissingLiteral
										&& lit.getName().equals(pred.name()))
									foundBad = true;
							}
						}

						// With neither verdict, the plain predicate icon set earlier stays.
						if (foundBad)
							setIcon(GuiAbstractManager
									.getIcon("TEST_FAILED_PREDICATE"));
						else if (foundGood)
							setIcon(GuiAbstractManager
									.getIcon("TEST_PASSED_PREDICATE"));
					}
				}

			}
		}

		// The renderer itself is the painted component, configured for this one cell.
		return this;
	}
}

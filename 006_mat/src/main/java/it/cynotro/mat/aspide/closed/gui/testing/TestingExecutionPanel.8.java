package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/*
 * Selecting an assertion in the testing panel keeps the answer-set tree
 * in step with it: missing predicates and missing models are added and
 * removed as nodes, and the first failed model, predicate or literal is
 * highlighted.
 */
public class TestingExecutionPanel extends AspInnerPanel {
    AspResultsDialog resultDialog;
    /**
     * Holds the AssertInfo whose extra nodes are currently in the tree. Removal depends on it, so
     * it must be updated only after those nodes are removed.
     */
    AssertInfoContainer selectedAssertInfo;
    List<AssertInfo> assertInfos;

    /**
     * Keeps the answer-set tree in step with the selected assertion. Any nodes added for the
     * previously selected AssertInfo are removed before the new one's are added, and the first
     * failure of the new one is then selected and scrolled into view.
     */
    private void setAssert(TestingFrozenResults frozen, Assert assertion) {
        if (frozen != null) {
            if (!assertInfos.isEmpty()) {
                AssertInfo selAssertInf = null;
                if (assertion != null) {
                    Iterator iterator = assertInfos.iterator();
                    while (iterator.hasNext() && selAssertInf == null) {
                        AssertInfo assInf = (AssertInfo) iterator.next();
                        // Matching is by identity, so an equal but distinct Assert instance is not
                        // found.
                        if (assInf.getAssert() == assertion) {
                            selAssertInf = assInf;
                        }
                    }
                }
                if (selAssertInf != null) {
                    // Reselecting the assertion that is already shown does nothing, so its
                    // missing-predicate and missing-model nodes are never inserted twice.
                    if (selectedAssertInfo.getAssertInfo() != selAssertInf) {
                        if (selectedAssertInfo.getAssertInfo() != null) {
                            // These removals must use the old AssertInfo, so they run before
                            // setAssertInfo replaces it. Otherwise the nodes it added would stay
                            // in the tree.
                            removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
                            removeMissingModels(frozen, selectedAssertInfo.getAssertInfo());
                        }
                        selectedAssertInfo.setAssertInfo(selAssertInf);
                        // Missing predicates go in first. Their loop finds model nodes by
                        // position, and the missing models added next are appended after the real
                        // ones.
                        addMissingPredicates(frozen, selAssertInf);
                        addMissingModels(frozen, selAssertInf);
                        boolean foundFailedModel = false;
                        Iterator iteratorModel = frozen.getModels().iterator();
                        // The search stops at the first model for which isPassedOrFailedModel(…,
                        // true) holds. At most one tree path is selected per call.
                        while (iteratorModel.hasNext() && !foundFailedModel) {
                            AspModel<Model> aspModel = (AspModel) iteratorModel.next();
                            if (selAssertInf.isPassedOrFailedModel(aspModel, true)) {
                                foundFailedModel = true;
                                DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) resultDialog.getAnswerSetsTreeModel().getRoot();
                                DefaultMutableTreeNode modelNode = null;
                                for (int i = 0; i < rootNode.getChildCount() && modelNode == null; i++) {
                                    // The model node is found by identity of its user object. The
                                    // tree must hold the same AspModel instances that frozen
                                    // returns.
                                    if (((DefaultMutableTreeNode) rootNode.getChildAt(i)).getUserObject() == aspModel) {
                                        modelNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
                                    }
                                }
                                // Both a missing model and a wholly failed model select the model
                                // node itself. The later branches go one level deeper, to a
                                // predicate node under it.
                                if (aspModel instanceof AssertInfo.MissingModel) {
                                    TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(), modelNode});
                                    // Selection and scrolling are posted to the event queue, so
                                    // they run after the current event finishes and after the tree
                                    // has handled the nodes inserted above.
                                    EventQueue.invokeLater(new Runnable() {
                                        public void run() {
                                            resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                            resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                        }
                                    });
                                } else if (selAssertInf.getFailedModels().contains(aspModel)) {
                                    TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(), modelNode});
                                    EventQueue.invokeLater(new Runnable() {
                                        public void run() {
                                            resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                            resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                        }
                                    });
                                } else if (!selAssertInf.getFailedPredicatesNames(aspModel).isEmpty()) {
                                    // Only the first failed predicate name of this model is
                                    // highlighted.
                                    String failedPredName = (String) (selAssertInf.getFailedPredicatesNames(aspModel)).get(0);
                                    DefaultMutableTreeNode predNode = null;
                                    for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                        Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                        // A predicate may sit under the model as a real
                                        // ProgramPredicate or as a MissingPredicate node added by
                                        // addMissingPredicates. Both are matched by name.
                                        if (childObject instanceof ProgramPredicate) {
                                            if (((ProgramPredicate) childObject).getName().equals(failedPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        } else if (childObject instanceof AssertInfo.MissingPredicate
                                                && ((AssertInfo.MissingPredicate) childObject).name().equals(failedPredName)) {
                                            predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                        }
                                    }
                                    if (predNode != null) {
                                        TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                modelNode, predNode});
                                        EventQueue.invokeLater(new Runnable() {
                                            public void run() {
                                                resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                            }
                                        });
                                    }
                                } else if (!selAssertInf.getMissingPredicates(aspModel).isEmpty()) {
                                    String misPredName = null;
                                    Iterator iteratorMisPred = selAssertInf.getMissingPredicates(aspModel).iterator();
                                    while (iteratorMisPred.hasNext() && misPredName == null) {
                                        AssertInfo.MissingPredicate misPred = (AssertInfo.MissingPredicate) iteratorMisPred.next();
                                        // Only a missing predicate marked as failed is
                                        // highlighted. If none is marked, nothing is selected.
                                        if (misPred.isFailed()) {
                                            misPredName = misPred.name();
                                        }
                                    }
                                    if (misPredName != null) {
                                        DefaultMutableTreeNode predNode = null;
                                        for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                            Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                            if (childObject instanceof ProgramPredicate) {
                                                if (((ProgramPredicate) childObject).getName().equals(misPredName)) {
                                                    predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                                }
                                            } else if (childObject instanceof AssertInfo.MissingPredicate
                                                    && ((AssertInfo.MissingPredicate) childObject).name().equals(misPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        }
                                        if (predNode != null) {
                                            TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                    modelNode, predNode});
                                            EventQueue.invokeLater(new Runnable() {
                                                public void run() {
                                                    resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                    resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                                }
                                            });
                                        }
                                    }
                                } else if (!selAssertInf.getFailedPredicatesLiterals().isEmpty()) {
                                    // Takes whichever key the map's iteration yields first, so
                                    // which predicate gets highlighted depends on that map's
                                    // ordering.
                                    Predicate pred = (Predicate) selAssertInf.getFailedPredicatesLiterals().keySet().iterator().next();
                                    String failedPredName = pred.name();
                                    DefaultMutableTreeNode predNode = null;
                                    for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                        Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                        if (childObject instanceof ProgramPredicate) {
                                            if (((ProgramPredicate) childObject).getName().equals(failedPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        } else if (childObject instanceof AssertInfo.MissingPredicate
                                                && ((AssertInfo.MissingPredicate) childObject).name().equals(failedPredName)) {
                                            predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                        }
                                    }
                                    if (predNode != null) {
                                        TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                modelNode, predNode});
                                        EventQueue.invokeLater(new Runnable() {
                                            public void run() {
                                                resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                            }
                                        });
                                    }
                                } else if (!selAssertInf.getMissingPredicatesLiterals().isEmpty()) {
                                    String failedPredName = null;
                                    // Walks the predicates that have missing literals and stops
                                    // after the first one that holds a failed literal. The name is
                                    // taken from that literal.
                                    Iterator iterator = selAssertInf.getMissingPredicatesLiterals().keySet().iterator();
                                    while (iterator.hasNext() && failedPredName == null) {
                                        Predicate pred = (Predicate) iterator.next();
                                        for (AssertInfo.MissingLiteral misLit : selAssertInf.getMissingLiterals(pred)) {
                                            if (misLit.isFailed) {
                                                failedPredName = misLit.getName();
                                            }
                                        }
                                    }
                                    if (failedPredName != null) {
                                        DefaultMutableTreeNode predNode = null;
                                        for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                            Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                            if (childObject instanceof ProgramPredicate) {
                                                if (((ProgramPredicate) childObject).getName().equals(failedPredName)) {
                                                    predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                                }
                                            } else if (childObject instanceof AssertInfo.MissingPredicate
                                                    && ((AssertInfo.MissingPredicate) childObject).name().equals(failedPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        }
                                        if (predNode != null) {
                                            TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                    modelNode, predNode});
                                            EventQueue.invokeLater(new Runnable() {
                                                public void run() {
                                                    resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                    resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The assertion is null or not in assertInfos, so the old nodes are removed
                    // and nothing is selected.
                    if (selectedAssertInfo.getAssertInfo() != null) {
                        removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
                        removeMissingModels(frozen, selectedAssertInfo.getAssertInfo());
                    }
                    selectedAssertInfo.setAssertInfo(null);
                }
            } else {
                if (selectedAssertInfo.getAssertInfo() != null) {
                    removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
                    removeMissingModels(frozen, selectedAssertInfo.getAssertInfo());
                }
                selectedAssertInfo.setAssertInfo(null);
            }
        } else {
            // With no frozen results, only the selection is cleared. Any nodes added earlier for
            // the old AssertInfo are not removed on this path.
            selectedAssertInfo.setAssertInfo(null);
        }
    }

    /**
     * Appends a MissingPredicate node under each model node. The i-th child of the root is taken
     * to be the node for the i-th model in frozen.getModels(), so the root needs at least that
     * many children, in that order.
     */
    private void addMissingPredicates(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (assertInfo.containsMissingPredicates()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            int indexModel = 0;
            for (AspModel aspModel : frozen.getModels()) {
                DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) answerSetsTreeModel.getChild(answerSetsTreeModel.getRoot(), indexModel);
                for (AssertInfo.MissingPredicate pred : assertInfo.getMissingPredicates(aspModel)) {
                    DefaultMutableTreeNode nodePredicate = new DefaultMutableTreeNode(pred);
                    // Appending at the end leaves the indexes of the existing children unchanged.
                    answerSetsTreeModel.insertNodeInto(nodePredicate, nodeModel, answerSetsTreeModel.getChildCount(nodeModel));
                    answerSetsTreeModel.nodesWereInserted(nodeModel, new int[]{answerSetsTreeModel.getChildCount(nodeModel) - 1});
                }
                indexModel++;
            }
        }
    }

    /**
     * Removes every MissingPredicate child under each model node, not only those that came from
     * this assertInfo. It still runs only when this assertInfo contains missing predicates.
     */
    private void removeMissingPredicates(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (assertInfo.containsMissingPredicates()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            int indexModel = 0;
            for (AspModel aspModel : frozen.getModels()) {
                DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) answerSetsTreeModel.getChild(answerSetsTreeModel.getRoot(), indexModel);
                // Nodes are collected first and removed afterwards. Removing inside the index loop
                // would shift the later children down and skip the one right after each removal.
                List<DefaultMutableTreeNode> nodesToRemove = new ArrayList<>();
                for (int i = 0; i < nodeModel.getChildCount(); i++) {
                    if (((DefaultMutableTreeNode) nodeModel.getChildAt(i)).getUserObject() instanceof AssertInfo.MissingPredicate) {
                        nodesToRemove.add((DefaultMutableTreeNode) nodeModel.getChildAt(i));
                    }
                }
                for (DefaultMutableTreeNode treeNode : nodesToRemove) {
                    answerSetsTreeModel.removeNodeFromParent(treeNode);
                }
                indexModel++;
            }
        }
    }

    /**
     * Missing models are appended after all existing root children. removeMissingModels depends on
     * them staying last.
     */
    private void addMissingModels(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (!assertInfo.getMissingModels().isEmpty()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            for (AspModel missingModel : assertInfo.getMissingModels().values()) {
                DefaultMutableTreeNode nodeModel = new DefaultMutableTreeNode(missingModel);
                answerSetsTreeModel.insertNodeInto(nodeModel, (MutableTreeNode) answerSetsTreeModel.getRoot(),
                        answerSetsTreeModel.getChildCount(answerSetsTreeModel.getRoot()));
                answerSetsTreeModel.nodesWereInserted((MutableTreeNode) answerSetsTreeModel.getRoot(),
                        new int[]{answerSetsTreeModel.getChildCount((MutableTreeNode) answerSetsTreeModel.getRoot()) - 1});
            }
        }
    }

    /**
     * Removes the last root child once for each missing model. This undoes addMissingModels only
     * if the same assertInfo is passed and no other children were appended after them in the
     * meantime.
     */
    private void removeMissingModels(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (!assertInfo.getMissingModels().isEmpty()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            MutableTreeNode root = (MutableTreeNode) answerSetsTreeModel.getRoot();
            for (AspModel missingModel : assertInfo.getMissingModels().values()) {
                // The child count is read again on every pass because each removal shrinks it. For
                // example, with 3 real models and 2 missing ones, children 4 and then 3 are
                // removed.
                int indexModel = root.getChildCount() - 1;
                DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) root.getChildAt(indexModel);
                answerSetsTreeModel.removeNodeFromParent(nodeModel);
            }
        }
    }
}

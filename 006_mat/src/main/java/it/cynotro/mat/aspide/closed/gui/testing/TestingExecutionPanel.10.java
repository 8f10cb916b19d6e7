package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Subclass of AspInnerPanel whose only member here is getPopupAsserts. That method turns the
 * current literals, predicates or model into test asserts. No serialVersionUID is declared, so the
 * serial warning is suppressed.
 */
@SuppressWarnings({"serial"})
public class TestingExecutionPanel extends AspInnerPanel {

    /**
     * Builds the "Assert" menu. When menus is given, each entry is a submenu and its action is
     * registered in menus; otherwise each entry runs its action directly when clicked.
     */
    public JMenu getPopupAsserts(final TestFile testFile, final TestCase testCase, TestSuitesMenus menus, final AspModel<Model> m, final List<Predicate> predicates, final List<Literal> literals){
        // The actions capture testCase, m, predicates and literals and read them only when an
        // entry runs. The lists are read at that moment, not when the menu is built. m, predicates
        // and literals may each be null; testCase is passed on unchecked.
        JMenu mnuAssert = new JMenu("Assert");
        // Parameters read inside the actions are final because the anonymous classes capture them.
        // menus is used only while building and is not captured.
        final TestSuitesMenus.RunnableAssert action1 = new TestSuitesMenus.RunnableAssert() {
            @Override
            public void run() {
                int cost = 0;
                // Level starts at 1 and cost at 0. With no model, or a model that is not best, the
                // assert keeps level 1 and cost 0.
                int level = 1;
                // m is checked before getModel() is called, but a non-null m whose getModel()
                // returns null throws here. Callers must pass either no model at all or one whose
                // model is set.
                if (m != null && m.getModel().isBest()) {
                    // Only the first entry of getLevels() counts, and it is cast from the raw
                    // element to Integer. For levels [2, 1] the assert records level 2 and the
                    // cost the model reports for level 2.
                    level = (Integer) m.getModel().getLevels().get(0);
                    cost = m.getModel().getCost(level);
                }
                // The kind string here is also the map key and the component name below. Every
                // entry keeps these three strings equal.
                Assert newAssert = new Assert("assertBestModelCost");
                newAssert.setBestModelLevel(level);
                newAssert.setBestModelCost(cost);
                // Injection happens only when fillAssertFromInputBox returns true, so a false
                // result drops the assert and leaves the test case untouched.
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        // Each action gets its test file right after it is built and before it is registered or
        // wired to a click, so no path can run it before the file is set. run reads testF, not the
        // captured testFile.
        action1.setTestFile(testFile);
        JMenuItem menuItemBestModel;
        // With menus present the entry is a JMenu, not a plain item, so choosing it fires no
        // listener set here. The action is then reachable only through the map in menus, under the
        // same string used for setName and the Assert kind.
        if (menus != null) {
            menuItemBestModel = new JMenu("Assert Best Model Cost");
            // One call registers nineteen keys, one per entry, each being its Assert kind string.
            menus.getAssertsCreatingActions().put("assertBestModelCost", action1);
        } else {
            menuItemBestModel = new JMenuItem("Assert Best Model Cost");
            // Swing calls actionPerformed on the event dispatch thread, so run executes there when
            // the item is clicked.
            menuItemBestModel.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action1.run();} });
        }
        // The component name is the kind string rather than the label, so the entry keeps the same
        // identifier whatever text it shows.
        menuItemBestModel.setName("assertBestModelCost");
        mnuAssert.add(menuItemBestModel);
        // Separators split the menu into five groups: best cost; model counts; the six true
        // asserts; the six false asserts; the four constraint asserts.
        mnuAssert.addSeparator();
        final TestSuitesMenus.RunnableAssert action2 = new TestSuitesMenus.RunnableAssert() {
            @Override
            public void run() {
                // assertNumberModels, and assertNoModels below, ignore literals, predicates and m
                // and always go through the input box.
                Assert newAssert = new Assert("assertNumberModels");
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action2.setTestFile(testFile);
        JMenuItem menuItemNumberModels;
        if (menus != null) {
            menuItemNumberModels = new JMenu("Assert Number Models");
            menus.getAssertsCreatingActions().put("assertNumberModels", action2);
        } else {
            menuItemNumberModels = new JMenuItem("Assert Number Models");
            menuItemNumberModels.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action2.run();} });
        }
        menuItemNumberModels.setName("assertNumberModels");
        final TestSuitesMenus.RunnableAssert action3 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert = new Assert("assertNoModels");
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action3.setTestFile(testFile);
        JMenuItem menuItemNoModels;
        if (menus != null) {
            menuItemNoModels = new JMenu("Assert No Models");
            menus.getAssertsCreatingActions().put("assertNoModels", action3);
        } else {
            menuItemNoModels = new JMenuItem("Assert No Models");
            menuItemNoModels.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action3.run();} });
        }
        menuItemNoModels.setName("assertNoModels");
        // Both model-count items are added only after both are built. Display order follows the
        // add calls, not the order of creation.
        mnuAssert.add(menuItemNumberModels);
        mnuAssert.add(menuItemNoModels);
        mnuAssert.addSeparator();
        final TestSuitesMenus.RunnableAssert action4 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                // Sources are tried in a fixed order: selected literals, then predicates, then the
                // whole model, then a blank assert filled by hand. An empty list counts as absent
                // and falls through. A caller with an empty literal list and a non-empty predicate
                // list gets a predicate assert.
                if(literals != null && !literals.isEmpty()) {
                    // The boolean marks which kind of list is passed: true for literals, false for
                    // predicates.
                    Assert newAssert = newAssert("assertTrue", literals, true);
                    // A null result means no assert was built, and nothing is injected.
                    // fillAssertFromInputBox is not called on these three branches, so whatever
                    // newAssert returns is injected as it is.
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertTrue", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertTrue", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    // Only this fallback calls fillAssertFromInputBox, and its result alone
                    // decides whether the assert is injected.
                    Assert newAssert = new Assert("assertTrue");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action4.setTestFile(testFile);
        JMenuItem menuItemTrue1;
        if (menus != null) {
            menuItemTrue1 = new JMenu("Assert True");
            menus.getAssertsCreatingActions().put("assertTrue", action4);
        } else {
            menuItemTrue1 = new JMenuItem("Assert True");
            menuItemTrue1.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent arg0) {action4.run();} });
        }
        menuItemTrue1.setName("assertTrue");
        final TestSuitesMenus.RunnableAssert action5 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyTrue", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyTrue", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertCautiouslyTrue", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertCautiouslyTrue");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action5.setTestFile(testFile);
        JMenuItem menuItemTrue2;
        if (menus != null) {
            menuItemTrue2 = new JMenu("Assert Cautiously True");
            menus.getAssertsCreatingActions().put("assertCautiouslyTrue", action5);
        } else {
            menuItemTrue2 = new JMenuItem("Assert Cautiously True");
            menuItemTrue2.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent arg0) {action5.run();} });
        }
        menuItemTrue2.setName("assertCautiouslyTrue");
        final TestSuitesMenus.RunnableAssert action6 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyTrue", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyTrue", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertBravelyTrue", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertBravelyTrue");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action6.setTestFile(testFile);
        JMenuItem menuItemTrue3;
        if (menus != null) {
            menuItemTrue3 = new JMenu("Assert Bravely True");
            menus.getAssertsCreatingActions().put("assertBravelyTrue", action6);
        } else {
            menuItemTrue3 = new JMenuItem("Assert Bravely True");
            menuItemTrue3.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action6.run();} });
        }
        menuItemTrue3.setName("assertBravelyTrue");
        final TestSuitesMenus.RunnableAssert action7 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    // Counted variants start from one model in every branch. The manual branch
                    // sets the same 1 through setNumberModels, so the starting count does not
                    // depend on the source.
                    newAssert = newAssert("assertTrueIn", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertTrueIn", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertTrueIn", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertTrueIn");
                    // Matches the 1 passed to newAssert in the other branches, so a hand-filled
                    // assert starts at the same count.
                    newAssert.setNumberModels(1);
                }
                // Unlike the plain true, false and constraint asserts, every branch of a counted
                // assert passes through fillAssertFromInputBox before injection, even when it was
                // built from literals, predicates or the model.
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action7.setTestFile(testFile);
        JMenuItem menuItemTrue4;
        if (menus != null) {
            menuItemTrue4 = new JMenu("Assert True in");
            menus.getAssertsCreatingActions().put("assertTrueIn", action7);
        } else {
            menuItemTrue4 = new JMenuItem("Assert True in");
            menuItemTrue4.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action7.run();} });
        }
        menuItemTrue4.setName("assertTrueIn");
        final TestSuitesMenus.RunnableAssert action8 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtLeast", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtLeast", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertTrueInAtLeast", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertTrueInAtLeast");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action8.setTestFile(testFile);
        JMenuItem menuItemTrue5;
        if (menus != null) {
            menuItemTrue5 = new JMenu("Assert True in at least");
            menus.getAssertsCreatingActions().put("assertTrueInAtLeast", action8);
        } else {
            menuItemTrue5 = new JMenuItem("Assert True in at least");
            menuItemTrue5.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action8.run();} });
        }
        menuItemTrue5.setName("assertTrueInAtLeast");
        final TestSuitesMenus.RunnableAssert action9 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtMost", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtMost", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertTrueInAtMost", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertTrueInAtMost");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action9.setTestFile(testFile);
        JMenuItem menuItemTrue6;
        if (menus != null) {
            menuItemTrue6 = new JMenu("Assert True in at most");
            menus.getAssertsCreatingActions().put("assertTrueInAtMost", action9);
        } else {
            menuItemTrue6 = new JMenuItem("Assert True in at most");
            menuItemTrue6.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action9.run();} });
        }
        menuItemTrue6.setName("assertTrueInAtMost");
        // Same source order and null handling as assertTrue; only the kind string differs. The
        // cautiously and bravely false actions follow the same pattern.
        final TestSuitesMenus.RunnableAssert action10 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertFalse", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertFalse", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertFalse", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertFalse");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action10.setTestFile(testFile);
        JMenuItem menuItemFalse1;
        if (menus != null) {
            menuItemFalse1 = new JMenu("Assert False");
            menus.getAssertsCreatingActions().put("assertFalse", action10);
        } else {
            menuItemFalse1 = new JMenuItem("Assert False");
            menuItemFalse1.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action10.run();} });
        }
        menuItemFalse1.setName("assertFalse");
        final TestSuitesMenus.RunnableAssert action11 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyFalse", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyFalse", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertCautiouslyFalse", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertCautiouslyFalse");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action11.setTestFile(testFile);
        JMenuItem menuItemFalse2;
        if (menus != null) {
            menuItemFalse2 = new JMenu("Assert Cautiously False");
            menus.getAssertsCreatingActions().put("assertCautiouslyFalse", action11);
        } else {
            menuItemFalse2 = new JMenuItem("Assert Cautiously False");
            menuItemFalse2.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action11.run();} });
        }
        menuItemFalse2.setName("assertCautiouslyFalse");
        final TestSuitesMenus.RunnableAssert action12 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyFalse", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyFalse", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertBravelyFalse", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertBravelyFalse");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action12.setTestFile(testFile);
        JMenuItem menuItemFalse3;
        if (menus != null) {
            menuItemFalse3 = new JMenu("Assert Bravely False");
            menus.getAssertsCreatingActions().put("assertBravelyFalse", action12);
        } else {
            menuItemFalse3 = new JMenuItem("Assert Bravely False");
            menuItemFalse3.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action12.run();} });
        }
        menuItemFalse3.setName("assertBravelyFalse");
        final TestSuitesMenus.RunnableAssert action13 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                // Same shape as assertTrueIn. The plain, at-least and at-most false counts differ
                // only in the kind string and all start at one model.
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertFalseIn", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertFalseIn", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertFalseIn", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertFalseIn");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action13.setTestFile(testFile);
        JMenuItem menuItemFalse4;
        if (menus != null) {
            menuItemFalse4 = new JMenu("Assert False in");
            menus.getAssertsCreatingActions().put("assertFalseIn", action13);
        } else {
            menuItemFalse4 = new JMenuItem("Assert False in");
            menuItemFalse4.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action13.run();} });
        }
        menuItemFalse4.setName("assertFalseIn");
        final TestSuitesMenus.RunnableAssert action14 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtLeast", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtLeast", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertFalseInAtLeast", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertFalseInAtLeast");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action14.setTestFile(testFile);
        JMenuItem menuItemFalse5;
        if (menus != null) {
            menuItemFalse5 = new JMenu("Assert False in at least");
            menus.getAssertsCreatingActions().put("assertFalseInAtLeast", action14);
        } else {
            menuItemFalse5 = new JMenuItem("Assert False in at least");
            menuItemFalse5.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action14.run();} });
        }
        menuItemFalse5.setName("assertFalseInAtLeast");
        final TestSuitesMenus.RunnableAssert action15 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtMost", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtMost", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertFalseInAtMost", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertFalseInAtMost");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action15.setTestFile(testFile);
        JMenuItem menuItemFalse6;
        if (menus != null) {
            menuItemFalse6 = new JMenu("Assert False in at most");
            menus.getAssertsCreatingActions().put("assertFalseInAtMost", action15);
        } else {
            menuItemFalse6 = new JMenuItem("Assert False in at most");
            menuItemFalse6.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action15.run();} });
        }
        menuItemFalse6.setName("assertFalseInAtMost");
        // Within the true group the display order is plain, cautiously, bravely, then in, at least
        // and at most. The false group added from the next separator mirrors it entry for entry.
        mnuAssert.add(menuItemTrue1);
        mnuAssert.add(menuItemTrue2);
        mnuAssert.add(menuItemTrue3);
        mnuAssert.add(menuItemTrue4);
        mnuAssert.add(menuItemTrue5);
        mnuAssert.add(menuItemTrue6);
        mnuAssert.addSeparator();
        mnuAssert.add(menuItemFalse1);
        mnuAssert.add(menuItemFalse2);
        mnuAssert.add(menuItemFalse3);
        mnuAssert.add(menuItemFalse4);
        mnuAssert.add(menuItemFalse5);
        mnuAssert.add(menuItemFalse6);
        mnuAssert.addSeparator();
        final TestSuitesMenus.RunnableAssert action16 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    // Constraint asserts use the same source order as assertTrue: literals, then
                    // predicates, then the model, then hand input. A null result skips injection.
                    Assert newAssert = newAssert("assertConstraint",literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertConstraint",predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null) {
                    Assert newAssert = newAssert("assertConstraint", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertConstraint");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action16.setTestFile(testFile);
        JMenuItem menuItemConstraint;
        if (menus != null) {
            menuItemConstraint = new JMenu("Assert Constraint");
            menus.getAssertsCreatingActions().put("assertConstraint", action16);
        } else {
            menuItemConstraint = new JMenuItem("Assert Constraint");
            menuItemConstraint.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent arg0) {action16.run();} });
        }
        menuItemConstraint.setName("assertConstraint");
        final TestSuitesMenus.RunnableAssert action17 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    // Counted constraint asserts behave like the other counted kinds: they start
                    // at one model, and every branch passes through the input box.
                    newAssert = newAssert("assertConstraintInAtLeast", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertConstraintInAtLeast", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertConstraintInAtLeast", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertConstraintInAtLeast");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action17.setTestFile(testFile);
        JMenuItem menuItemConstraintInAtLeast;
        if (menus != null) {
            menuItemConstraintInAtLeast = new JMenu("Assert Constraint in at least");
            menus.getAssertsCreatingActions().put("assertConstraintInAtLeast", action17);
        } else {
            menuItemConstraintInAtLeast = new JMenuItem("Assert Constraint in at least");
            menuItemConstraintInAtLeast.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action17.run();} });
        }
        menuItemConstraintInAtLeast.setName("assertConstraintInAtLeast");
        final TestSuitesMenus.RunnableAssert action18 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertConstraintInAtMost", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertConstraintInAtMost", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertConstraintInAtMost", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertConstraintInAtMost");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action18.setTestFile(testFile);
        JMenuItem menuItemConstraintInAtMost;
        if (menus != null) {
            menuItemConstraintInAtMost = new JMenu("Assert Constraint in at most");
            menus.getAssertsCreatingActions().put("assertConstraintInAtMost", action18);
        } else {
            menuItemConstraintInAtMost = new JMenuItem("Assert Constraint in at most");
            menuItemConstraintInAtMost.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action18.run();} });
        }
        menuItemConstraintInAtMost.setName("assertConstraintInAtMost");
        final TestSuitesMenus.RunnableAssert action19 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertConstraintIn", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertConstraintIn", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertConstraintIn", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertConstraintIn");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action19.setTestFile(testFile);
        JMenuItem menuItemConstraintIn;
        if (menus != null) {
            menuItemConstraintIn = new JMenu("Assert Constraint in");
            menus.getAssertsCreatingActions().put("assertConstraintIn", action19);
        } else {
            menuItemConstraintIn = new JMenuItem("Assert Constraint in");
            menuItemConstraintIn.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action19.run();} });
        }
        menuItemConstraintIn.setName("assertConstraintIn");
        // Constraint entries are shown as plain, at least, at most, then in. The true and false
        // groups put in first, so the counted items are ordered differently here.
        mnuAssert.add(menuItemConstraint);
        mnuAssert.add(menuItemConstraintInAtLeast);
        mnuAssert.add(menuItemConstraintInAtMost);
        mnuAssert.add(menuItemConstraintIn);
        return mnuAssert;
    }

}

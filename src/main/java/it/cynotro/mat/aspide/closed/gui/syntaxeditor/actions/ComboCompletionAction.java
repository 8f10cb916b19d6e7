/*
 * Builds the completion suggestions for one of three syntax editors and hands them to a
 * ComboCompletionDialog. The constructor prepares fixed directive and template entries once, for
 * the editor kind it is given. Each actionPerformed call then treats the token before the caret as
 * the typed prefix and selects it so a choice can replace it. It adds context items: variables and
 * project-wide predicates with generated rule snippets for DLV programs, keywords for TYP files,
 * and position-dependent commands, predicates, rules or file paths for test files. The private
 * helpers look up schema entities and predicates by name and format the rule and comment snippets,
 * and the predicates list is the same object that the templates receive and each DLV call clears
 * and refills.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor.CharAt;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui.ComboCompletionDialog;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Rule;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.text.JTextComponent;

/**
 * Editor action that passes the name COMBO_COMPLETION and its pane to the superclass; one instance
 * is built per pane, so the default lists filled in the constructor match that pane's kind for the
 * action's whole life.
 */
public class ComboCompletionAction extends DefaultSyntaxAction {

    /**
     * Rebuilt as a new list on every actionPerformed call and passed to the dialog; it is sorted
     * before display, or emptied when the prefix token is a comment.
     */
    List<CompletationObject> items;
    /**
     * Created in every constructor call but filled only for a DLVSyntaxEditor whose file the
     * workspace resolves to a DLV file, so for other panes it is empty rather than null.
     */
    List<CompletationObject> dlvDefaultItems;
    /**
     * Stays null unless the pane is a TYPSyntaxEditor whose file the workspace resolves;
     * actionPerformed checks for null before adding it.
     */
    List<CompletationObject> typDefaultItems;
    /**
     * Stays null unless the pane is a TestSyntaxEditor whose test file the workspace resolves;
     * both places in actionPerformed that add it check for null first.
     */
    List<CompletationObject> testDefaultItems;
    /**
     * Refilled on each DLV completion call with the predicates of the current text plus those of the
     * project's other enabled sources.
     */
    List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
    /**
     * Schema entities looked up by exact name in isSourceEntity and getSourceEntityAttrbutes; a
     * predicate matching one gets its argument names from the entity instead of from the predicate
     * itself.
     */
    List<SchemaEntity> sourceEntities = new ArrayList<SchemaEntity>();
    /**
     * Created on the first actionPerformed call with that call's target component, then reused for
     * every later call.
     */
    ComboCompletionDialog completitionDialog;

    /**
     * Checks the pane's concrete type and whether the workspace resolves its file to the matching
     * model; only then is the default list for that kind filled, so a pane of another type or with
     * an unknown file gets no defaults.
     */
    public ComboCompletionAction(JEditorPane editorPane) {
        super("COMBO_COMPLETION", editorPane);

        //initialize default directive items
        dlvDefaultItems = new ArrayList<>();
        if (editorPane instanceof DLVSyntaxEditor) {
            if (Workspace.getWorkspace().getDLVFile(((DLVSyntaxEditor) editorPane).getFile()) != null) {
                dlvDefaultItems.add(new CompletationObject("#maxint = ", "#maxint = ", "Directive to set the maximum integer when encountering a free variable"));
                // #times is the only aggregate built here; it receives the predicates field
                // itself, which field initialisation has already created, so it works on the same
                // list object that later DLV completion calls refill. The other aggregates are
                // built anew on each call in actionPerformed.
                dlvDefaultItems.add(new AggregateTemplate("#times", "#times{ X: }=Y", "Aggregate Times template", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), "#times", predicates));
                // The existential-term entry depends on the feature being enabled when the action
                // is constructed; the flag is checked only here.
                if (Workspace.getWorkspace().getDLVFile(((DLVSyntaxEditor) editorPane).getFile()).isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
                    dlvDefaultItems.add(new CompletationObject("#exists", "#exists{ }", "Existential term"));
                }
                dlvDefaultItems.add(new CompletationObject("not", "not", "Negation as failure"));

                String key, value, description;

                // The comment directives below all use the comment icon; programComment inserts a
                // three-line block made of the start marker, an empty '% ' line and the end
                // marker.
                key = "programComment";
                value = "% @start-program-comment" + "\n" + "% " + "\n" + "% @end-program-comment";
                description = "Creates a program comment";
                dlvDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "startProgramComment";
                value = "% @start-program-comment";
                description = "Creates the start of program comment";
                dlvDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "endProgramComment";
                value = "% @end-program-comment";
                description = "Creates the end of program comment";
                dlvDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "startComment";
                value = "% @start-comment";
                description = "Creates the start of expression comment";
                dlvDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "endComment";
                value = "% @end-comment";
                description = "Creates the end of expression comment";
                dlvDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "name";
                value = "% @name=";
                description = "Creates a directive to name an expression";
                dlvDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "rename";
                value = "% @rename ";
                description = "Creates a directive to rename the attribute of an expression";
                dlvDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));
            }
        } else if (editorPane instanceof TYPSyntaxEditor) {
            if (Workspace.getWorkspace().getTypFile(((TYPSyntaxEditor) editorPane).getFile()) != null) {
                typDefaultItems = new ArrayList<>();
                // Bare keywords come first; USEDB, USE, CREATE, QUERY, DBOUTPUT and OUTPUT are
                // added again further down as full templates under the same key, so the dialog
                // holds two entries for each of those keys.
                typDefaultItems.add(new CompletationObject("USE", "USE", "USE keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("CREATE", "CREATE", "CREATE keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("USEDB", "USEDB", "USEDB keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("OUTPUT", "OUTPUT", "OUTPUT keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));

                typDefaultItems.add(new CompletationObject("DBOUTPUT", "DBOUTPUT", "DBOUTPUT keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));

                typDefaultItems.add(new CompletationObject("IN", "IN", "IN keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("FROM", "FROM", "FROM keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("AS", "AS", "AS keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("APPEND", "APPEND", "APPEND write-option type", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("OVERWRITE", "OVERWRITE", "OVERWRITE write-option type", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));

                typDefaultItems.add(new CompletationObject("QUERY", "QUERY", "QUERY keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("LIKE", "LIKE", "LIKE keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("KEEP_AFTER_EXECUTION", "KEEP_AFTER_EXECUTION", "KEEP_AFTER_EXECUTION keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("MAPTO", "MAPTO", "MAPTO keyword typ Directive", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));

                typDefaultItems.add(new CompletationObject("POSTGRES", "POSTGRES", "POSTGRES System-Like type", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("ORACLE ", "ORACLE", "ORACLE System-Like type", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("DB2 ", "DB2", "DB2 System-Like type", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("SQLSERVER", "SQLSERVER", "SQLSERVER System-Like type", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                typDefaultItems.add(new CompletationObject("MYSQL", "MYSQL", "MYSQL  System-Like type", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));

                String key, value, description;

                // The templates contain placeholder names and, where they span several lines,
                // embedded newlines, so one choice inserts a whole directive skeleton ready to be
                // filled in.
                key = "USEDB";
                value = "USEDB databaseName:username:password LIKE System-Like.";
                description = "Creates USEDB directive";
                typDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "USE";
                value = "USE tableName(attribute1, attribute2, ...)\nAS \"SQL-statement\"\nFROM databaseName:username:password\nMAPTO predicateName(SQL-type, SQL-type, ...).";
                description = "Creates USE directive";
                typDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "CREATE";
                value = "CREATE tableName(attribute1, attribute2, ...)\nMAPTO predicateName(SQL-type, SQL-type, ...)\nKEEP_AFTER_EXECUTION.";
                description = "Creates CREATE directive";
                typDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "QUERY";
                value = "QUERY tableName.";
                description = "Creates QUERY directive";
                typDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "DBOUTPUT";
                value = "DBOUTPUT databaseName:username:password.";
                description = "Creates DBOUTPUT directive";
                typDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

                key = "OUTPUT";
                value = "OUTPUT Write-option predicateName\nAS aliasTableName\nIN databaseName:username:password.";
                description = "Creates DBOUTPUT directive";
                typDefaultItems.add(new CompletationObject(key, value, description, GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));

            }
        } else if (editorPane instanceof TestSyntaxEditor) {
            if (Workspace.getWorkspace().getTestFile(((TestSyntaxEditor) editorPane).getFile()) != null) {
                testDefaultItems = new ArrayList<>();
                CompletationObject testObject;
                // Offsets count from 0 within the inserted value: in input("atom1. atom2."); the
                // quotes sit at 6 and 20, so the range 7 to 20 covers exactly atom1. atom2.
                // between them.
                testObject = new CompletationObject("input", "input(\"atom1. atom2.\");", "Insert Input of Test", GuiAbstractManager.getIcon("TEST_SUITE_INPUT_RULE_TREE_ICON"));
                testObject.setInitialStartSelection(7);
                testObject.setInitialEndSelection(20);
                testDefaultItems.add(testObject);

                // In inputFile("aFile.dl"); the opening quote is at 10, so aFile.dl spans 11 to
                // 19, ending just before the closing quote.
                testObject = new CompletationObject("inputFile", "inputFile(\"aFile.dl\");", "Insert Input File of Test", GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
                testObject.setInitialStartSelection(11);
                testObject.setInitialEndSelection(19);
                testDefaultItems.add(testObject);

                // For a single-digit argument the range covers only the digit: in
                // assertBestModelCost(0); the 0 sits at offset 20, giving 20 to 21.
                testObject = new CompletationObject("assertBestModelCost", "assertBestModelCost(0);", "Assert Best Model Cost", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(20);
                testObject.setInitialEndSelection(21);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertNumberModels", "assertNumberModels(1);", "Assert Number Models", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(19);
                testObject.setInitialEndSelection(20);
                testDefaultItems.add(testObject);

                // assertNoModels takes no argument, so no selection range is set on it.
                testObject = new CompletationObject("assertNoModels", "assertNoModels;", "Assert No Models", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertTrue", "assertTrue(\"atom1. atom2.\");", "Assert True in all Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(12);
                testObject.setInitialEndSelection(25);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertCautiouslyTrue", "assertCautiouslyTrue(\"atom1. atom2.\");", "Assert True in all Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(22);
                testObject.setInitialEndSelection(35);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertBravelyTrue", "assertBravelyTrue(\"atom1. atom2.\");", "Assert True in at least one Answer Set", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(19);
                testObject.setInitialEndSelection(32);
                testDefaultItems.add(testObject);

                // For the counted forms the range skips the leading number: in assertTrueIn(1,
                // "atom1. atom2."); the opening quote is at 16, so the atoms span 17 to 30 and the
                // 1 stays outside the range.
                testObject = new CompletationObject("assertTrueIn", "assertTrueIn(1, \"atom1. atom2.\");", "Assert True in exactly n Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(17);
                testObject.setInitialEndSelection(30);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertTrueInAtLeast", "assertTrueInAtLeast(1, \"atom1. atom2.\");", "Assert True in at least n Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(24);
                testObject.setInitialEndSelection(37);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertTrueInAtMost", "assertTrueInAtMost(1, \"atom1. atom2.\");", "Assert True in at most n Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(23);
                testObject.setInitialEndSelection(36);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertFalse", "assertFalse(\"atom1. atom2.\");", "Assert False in all Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(13);
                testObject.setInitialEndSelection(26);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertCautiouslyFalse", "assertCautiouslyFalse(\"atom1. atom2.\");", "Assert False in all Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(23);
                testObject.setInitialEndSelection(36);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertBravelyFalse", "assertBravelyFalse(\"atom1. atom2.\");", "Assert False in at least one Answer Set", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(20);
                testObject.setInitialEndSelection(33);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertFalseIn", "assertFalseIn(1, \"atom1. atom2.\");", "Assert False in exactly n Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(18);
                testObject.setInitialEndSelection(31);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertFalseInAtLeast", "assertFalseInAtLeast(1, \"atom1. atom2.\");", "Assert False in at least n Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(25);
                testObject.setInitialEndSelection(38);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertFalseInAtMost", "assertFalseInAtMost(1, \"atom1. atom2.\");", "Assert False in at most n Answer Sets", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(24);
                testObject.setInitialEndSelection(37);
                testDefaultItems.add(testObject);

                // The constraint range leaves the ':- ' prefix out: in assertConstraint(":-
                // constraint."); the quote is at 17, ':- ' fills 18 to 20, and 21 to 32 covers
                // constraint.
                testObject = new CompletationObject("assertConstraint", "assertConstraint(\":- constraint.\");", "Assert that all Answer Sets must satisfy the specified constraint", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(21);
                testObject.setInitialEndSelection(32);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertConstraintInAtLeast", "assertConstraintInAtLeast(1, \":- constraint.\");", "Assert that at least n Answer Sets must satisfy the specified constraint", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(33);
                testObject.setInitialEndSelection(44);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertConstraintInAtMost", "assertConstraintInAtMost(1, \":- constraint.\");", "Assert that at most n Answer Sets must satisfy the specified constraint", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(32);
                testObject.setInitialEndSelection(43);
                testDefaultItems.add(testObject);

                testObject = new CompletationObject("assertConstraintIn", "assertConstraintIn(1, \":- constraint.\");", "Assert that exactly n Answer Sets must satisfy the specified constraint", GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
                testObject.setInitialStartSelection(26);
                testObject.setInitialEndSelection(37);
                testDefaultItems.add(testObject);
            }
        }
    }

    @Override
    public void actionPerformed(JTextComponent target, SyntaxDocument sdoc, int dot, ActionEvent e) {
        boolean suggestNewPredicate = true;
        if (sdoc == null) return;
        // Moving back one position makes the lookup find the token that ends at the caret, the one
        // just typed, rather than the one after it. In a test editor the step is skipped when the
        // token at the caret starts with a quote, so the quoted argument the caret is in stays the
        // prefix token.
        if (dot > 0) {
            boolean canDecrease = true;
            if (target instanceof TestSyntaxEditor) {
                Token t = sdoc.getTokenAt(dot);
                if (t != null && t.getString(sdoc).trim().startsWith("\"")) {
                    canDecrease = false;
                }
            }
            if (canDecrease)
                --dot;
        }
        //Get the abbreviation
        Token token = sdoc.getTokenAt(dot);
        // abbrev stays empty when there is no token or the token is a comment; it is the filter
        // prefix for the dialog and, in the test branch, also the name of a new test case.
        String abbrev = "";
        if (token != null && token.type != TokenType.COMMENT && token.type != TokenType.COMMENT2) {
            abbrev = token.getString(sdoc);
            // Selecting the token lets the chosen completion replace what was typed; an opening
            // parenthesis, a comma or ':-' are left unselected so they are not overwritten.
            if (!abbrev.trim().equals("(") && !abbrev.trim().equals(",") && !abbrev.trim().equals(":-")) target.select(token.start, token.end());
        }
        if (completitionDialog == null)
            completitionDialog = new ComboCompletionDialog(target);
        // A fresh list on every call, so items from an earlier context never carry over into this
        // one.
        items = new ArrayList<CompletationObject>();
        //Figure out context
        if (target instanceof DLVSyntaxEditor) {
            int caretPosition = ((DLVSyntaxEditor) target).getCaretPosition();
            int lastPointPosition = -1;
            List<String> variables = new ArrayList<String>();
            boolean stop = !((DLVSyntaxEditor) target).getText().contains(".");
            int tmpPosition = -1;
            // Walks the '.' positions until it passes the caret, so lastPointPosition ends on the
            // last '.' before the caret. If the text has no '.' at all, it stays -1 and the rule
            // starts at the beginning of the text. Example: in "a(X). b(Y" with the caret at 9,
            // the loop visits -1 and 4, then stops on -1, and currentRule becomes "b(Y".
            while (tmpPosition < caretPosition && !stop) {
                lastPointPosition = tmpPosition;
                tmpPosition = ((DLVSyntaxEditor) target).getText().indexOf(".", lastPointPosition + 1);
                if (tmpPosition < 0) stop = true;
            }
            // Takes the text from just after that dot up to the caret, trimmed, so only the rule
            // being typed is scanned for variables and text after the caret is ignored.
            String currentRule = ((DLVSyntaxEditor) target).getText().substring(lastPointPosition + 1, caretPosition).trim();
            // Matches a name, optional spaces, '(' and one or more comma-separated terms, each an
            // identifier, a digit run or '_'; no closing parenthesis is required, so an atom still
            // being typed counts. Example: 'p(X, Y) :- q(Y,Z' yields the matches 'p(X, Y' and
            // 'q(Y,Z'.
            String atomRegex = "([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*(\\s)*[(](\\s)*((([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*)|([0-9])+|[_])(\\s)*([,](\\s)*((([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*)|([0-9])+|[_]))*(\\s)*";
            Pattern p = Pattern.compile(atomRegex);
            Matcher m = p.matcher(currentRule);
            while (m.find()) {
                String atom = m.group();
                // Keeps only the argument text. A term is kept when it starts with an upper-case
                // letter, so constants such as a or 1 and '_' are dropped, and the contains check
                // keeps first-seen order without duplicates; the example above gives X, Y, Z.
                atom = atom.substring(atom.indexOf("(") + 1);
                if (atom.contains(",")) {
                    String[] terms = atom.split(",");
                    for (int i = 0; i < terms.length; i++) {
                        if (terms[i].trim().matches("([A-Z])([a-z]|[A-Z]|[0-9]|_)*") && !variables.contains(terms[i].trim())) variables.add(terms[i].trim());
                    }
                } else if (atom.trim().matches("([A-Z])([a-z]|[A-Z]|[0-9]|_)*") && !variables.contains(atom.trim())) variables.add(atom.trim());
            }
            // Each variable becomes an item whose key and inserted text are both the variable
            // name.
            for (String variable : variables) {
                items.add(new CompletationObject(variable, variable, "Variable", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
            }
            File file = ((DLVSyntaxEditor) target).getFile();
            // The live editor text is parsed first, so its predicates take precedence over
            // same-named ones from other files, because containsPredicate compares names only and
            // ignores arity.
            predicates.clear();
            predicates.addAll(GuiUtil.getPredicates(target.getText()));
            // The storage entry of the edited file supplies the project whose source list is
            // scanned below.
            StorageSupport dlvFile = Workspace.getWorkspace().getStorageSupport(file);
            ProjectInterface project = dlvFile.getProject();
            //From other project's sources
            for (StorageSupport storageFile : project.getStorageSupportList()) {
                if (storageFile.isEnabled()) {
                    if (storageFile instanceof DLVFile) {
                        if (!storageFile.equals(dlvFile)) {
                            try {
                                List<ProgramPredicate> preds = ((DLVFile) storageFile).getProgramPredicates();
                                for (ProgramPredicate pred : preds) {
                                    if (!containsPredicate(predicates, pred.getName())) {
                                        // Each accepted predicate is added as a new
                                        // ProgramPredicate holding just its name and arity.
                                        predicates.add(new ProgramPredicate(pred.getName(), pred.getArity()));
                                    }
                                }
                            } catch (FileNotFoundException | ParseException dlvEx) {
                                //DO NOTHING
                            } catch (Exception ex) {
                                //DO NOTHING
                            }
                        }
                    } else if (storageFile instanceof TYPFile) {
                        try {
                            List<ProgramPredicate> preds = ((TYPFile) storageFile).getPredicates();
                            for (ProgramPredicate pred : preds) {
                                if (!containsPredicate(predicates, pred.getName())) {
                                    predicates.add(new ProgramPredicate(pred.getName(), pred.getArity()));
                                }
                            }
                        } catch (FileNotFoundException | it.cynotro.mat.dlv.typ.parser.ParseException typEx) {
                            //DO NOTHING
                        } catch (Exception ex) {
                            //DO NOTHING
                        }
                    } else if (storageFile instanceof ASPInputStorageHandler) {
                        List<ProgramPredicate> preds = ((ASPInputStorageHandler) storageFile).getPredicates();
                        if (preds != null) {
                            for (ProgramPredicate pred : preds) {
                                if (!containsPredicate(predicates, pred.getName())) {
                                    predicates.add(new ProgramPredicate(pred.getName(), pred.getArity()));
                                }
                            }
                        }
                    }
                }
            }
            // #count, #sum, #min, #max and the structural templates are built anew on each call
            // around the refreshed predicates list; adding order does not matter for display
            // because the list is sorted at the end when a token was found.
            items.addAll(dlvDefaultItems);
            items.add(new AggregateTemplate("#count", "#count{ X: }=Y", "Aggregate Count template", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), "#count", predicates));
            items.add(new AggregateTemplate("#sum", "#sum{ X: }=Y", "Aggregate Sum template", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), "#sum", predicates));
            items.add(new AggregateTemplate("#min", "#min{ X: }=Y", "Aggregate Minimum template", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), "#min", predicates));
            items.add(new AggregateTemplate("#max", "#max{ X: }=Y", "Aggregate Maximum template", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), "#max", predicates));
            items.add(new GuessTemplate("Guess", "", "Creates guessed disjuntive predicate", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), predicates));

            items.add(new GuessStrictTemplate("GuessStrict", "", "Creates guessed disjuntive true negated predicate", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), predicates));
            items.add(new KeyTemplate("Key", "", "Creates key constraint for a existing predicate", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), predicates));

            items.add(new AtLeastTemplate("AtLeast", "", "Creates \"at least\" constraint", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), predicates));
            items.add(new AtMostTemplate("AtMost", "", "Creates \"at most\" constraint", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), predicates));
            // Inclusion relates two predicates, so it is offered only when at least two are known.
            if (predicates.size() >= 2)
                items.add(new InclusionTemplate("Inclusion", "", "Creates inclusion constraint for existing predicates", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), predicates));
            items.add(new DisjunctionTemplate("DIS", "#count{ X: }=Y", "Creates a new disjunction...", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"), "#count", predicates));
            for (ProgramPredicate p1 : predicates) {
                // A placeholder argument list is built from the arity: arity 2 gives '(X1, X2)',
                // arity 0 gives '()'. It feeds the disjunction and schema snippets below.
                int predicateArity = p1.getArity();
                String predicateName = p1.getName();
                StringBuffer attributes = new StringBuffer();
                attributes.append("(");
                int counter = predicateArity;
                if (counter > 0) {
                    attributes.append("X1");
                    for (int i = 2; i <= counter; i++) attributes.append(", X" + i);
                }
                attributes.append(")");
                // The bare name is always offered; with arity above zero a second entry inserts
                // the name with arguments, taken from a matching schema entity's attribute names
                // when one exists, otherwise from the predicate's getNameWithAttributes.
                items.add(new CompletationObject(predicateName, predicateName, "Insert predicate name", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                if (isSourceEntity(predicateName)) {
                    if (p1.getArity() > 0)
                        items.add(new CompletationObject(predicateName, predicateName + getSourceEntityAttrbutes(predicateName), "Insert predicate with attributes", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                } else {
                    if (p1.getArity() > 0)
                        items.add(new CompletationObject(predicateName, p1.getNameWithAttributes(), "Insert predicate with attributes", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                }
                // Further keys are derived from the name; for a binary predicate edge they are
                // DNOTedge, schemaEDGE, TCedge, Kedge1, Kedge2, GUESSedge and TCCedge. The
                // transitive-closure and key snippets need arity exactly 2, GUESS needs arity 1 or
                // more.
                items.add(new CompletationObject("DNOT" + predicateName, getOutDisjunction(predicateName + attributes.toString()), "Creates a new disjunction"));
                items.add(new CompletationObject("schema" + predicateName.toUpperCase(), getSchema(predicateName, attributes.toString()), "Creates a schema comment", GuiAbstractManager.getIcon("COMPLETATION_COMMENT_ICON")));
                if (counter == 2) {
                    items.add(new CompletationObject("TC" + predicateName, getTransitiveClosure(predicateName), "Creates a transitive closure"));
                    items.add(new CompletationObject("K" + predicateName + "1", getK(predicateName, 1)));
                    items.add(new CompletationObject("K" + predicateName + "2", getK(predicateName, 2)));
                }
                if (counter >= 1) {
                    items.add(new CompletationObject("GUESS" + predicateName, getGuess(predicateName, counter)));
                }
                if (counter == 2) {
                    items.add(new CompletationObject("TCC" + predicateName, getTCC(predicateName), "Creates a transitive closure"));
                }
            }
            ((DLVSyntaxEditor) editorPane).updateSources(false);
        } else if (target instanceof TYPSyntaxEditor) {
            // TYP files get only the fixed keyword and directive list; no context analysis is done
            // for them.
            if (typDefaultItems != null) items.addAll(typDefaultItems);
        } else if (target instanceof TestSyntaxEditor) {
            // Test files: getCharPositionElement reports which argument or block the caret is in,
            // and this decides both how the prefix is trimmed and which suggestions appear.
            TestSyntaxEditor textEditor = (TestSyntaxEditor) target;
            suggestNewPredicate = false;
            CharAt charPositionElement = textEditor.getCharPositionElement();
            boolean inQuotes = false;
            // A fully quoted token is unwrapped: the quotes are dropped from abbrev and the
            // selection is narrowed to the inside, so a choice replaces only the content.
            if (abbrev.startsWith("\"") && abbrev.endsWith("\"")) {
                inQuotes = true;
                int start = token.start + 1;
                int end = token.end() - 1;
                abbrev = abbrev.substring(1, abbrev.length() - 1);
                if (charPositionElement == CharAt.SPECIFY_PREDICATE || charPositionElement == CharAt.SPECIFY_PREDICATE_NAME || charPositionElement == CharAt.SPECIFY_CONSTRAINT) {
                    // In predicate lists the entries are separated by '.', in name and constraint
                    // lists by ','; only the part after the last separator is the prefix. Example
                    // with SPECIFY_PREDICATE and the token '"a. b"' starting at s: start becomes
                    // s+1, then s+3 after '. ', then s+4 after the space, so the selection s+4 to
                    // s+5 covers just b.
                    String separator = "";
                    if (charPositionElement == CharAt.SPECIFY_PREDICATE) separator = ".";
                    else separator = ",";
                    if (!separator.equals("") && abbrev.contains(separator)) {
                        start += abbrev.lastIndexOf(separator) + separator.length();
                        abbrev = abbrev.substring(abbrev.lastIndexOf(separator) + separator.length());
                        while (abbrev.startsWith(" ")) {
                            abbrev = abbrev.substring(1);
                            ++start;
                        }
                    }
                    // Constraints are cut again after the last ':-': in ':- a, b' the comma cut
                    // already leaves 'b', while in ':- ab' the ':-' cut leaves 'ab'.
                    if (charPositionElement == CharAt.SPECIFY_CONSTRAINT) {
                        separator = ":-";
                        if (abbrev.contains(separator)) {
                            start += abbrev.lastIndexOf(separator) + separator.length();
                            abbrev = abbrev.substring(abbrev.lastIndexOf(separator) + separator.length());
                            while (abbrev.startsWith(" ")) {
                                abbrev = abbrev.substring(1);
                                ++start;
                            }
                        }
                    }
                }
                target.select(start, end);
            } else if (abbrev.startsWith("(") || abbrev.endsWith("[") || abbrev.endsWith("{")) {
                int start = token.start;
                int end = token.end();
                while (abbrev.startsWith("(") || abbrev.endsWith("[") || abbrev.endsWith("{")) {
                    abbrev = abbrev.substring(1);
                    ++start;
                }
                target.select(start, end);
            }
            if (inQuotes) {
                // Inside quotes the suggestions depend on the argument kind. Predicate and
                // constraint arguments turn suggestNewPredicate back on, names come from
                // getSuggestPredicates, and in predicate lists each insertion ends with '.', the
                // same separator used to cut the prefix above.
                if (charPositionElement == CharAt.SPECIFY_PREDICATE || charPositionElement == CharAt.SPECIFY_PREDICATE_NAME || charPositionElement == CharAt.IN_CHECK_MODULARITY || charPositionElement == CharAt.SPECIFY_CONSTRAINT) {
                    if (charPositionElement == CharAt.SPECIFY_PREDICATE || charPositionElement == CharAt.SPECIFY_CONSTRAINT) {
                        suggestNewPredicate = true;
                    }
                    for (ProgramPredicate p : textEditor.getSuggestPredicates()) {
                        String predicateName = p.getName();
                        if (charPositionElement == CharAt.SPECIFY_PREDICATE || charPositionElement == CharAt.SPECIFY_CONSTRAINT) {
                            String useDot = "";
                            if (charPositionElement == CharAt.SPECIFY_PREDICATE) useDot = ".";
                            items.add(new CompletationObject(predicateName, predicateName + useDot, "Insert predicate name", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                            if (isSourceEntity(predicateName)) {
                                if (p.getArity() > 0)
                                    items.add(new CompletationObject(predicateName, predicateName + getSourceEntityAttrbutes(predicateName) + useDot, "Insert predicate with attributes", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                            } else {
                                if (p.getArity() > 0)
                                    items.add(new CompletationObject(predicateName, p.getNameWithAttributes() + useDot, "Insert predicate with attributes", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                            }
                        } else {
                            items.add(new CompletationObject(predicateName, predicateName, "Insert predicate name", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                        }
                    }
                } else if (charPositionElement == CharAt.SPECIFY_FILE) {
                    // File arguments offer the project's DLV and AspCore2 files as paths relative
                    // to the test file's directory.
                    Project project = textEditor.getTestFile().getProject();
                    List<String> paths = new ArrayList<>();
                    for (StorageAspSupport aspFile : project.getDLVFileList()) {
                        paths.add(aspFile.getAbsolutePath());
                    }
                    for (StorageAspSupport aspFile : project.getAspCore2FileList()) {
                        paths.add(aspFile.getAbsolutePath());
                    }
                    List<String> relativePaths = GuiUtil.getRelativeFilePaths(paths, project, new File(textEditor.getTestFile().getAbsolutePath()).getParentFile());
                    for (String file : relativePaths) {
                        // The label drops leading dots and then leading slashes, while the
                        // inserted text keeps the full relative path: '../src/a.dl' is shown as
                        // 'src/a.dl' and inserted unchanged.
                        String fileNoDots = file;
                        if (fileNoDots.trim().startsWith(".")) {
                            while (fileNoDots.trim().startsWith(".")) fileNoDots = fileNoDots.substring(1);
                            while (fileNoDots.startsWith("/") || fileNoDots.startsWith("\\")) fileNoDots = fileNoDots.substring(1);
                        }
                        items.add(new CompletationObject(fileNoDots, file, "Insert a file path", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                    }
                } else if (charPositionElement == CharAt.SPECIFY_RULE_NAME) {
                    // Rule-name arguments list the editor's suggested rules, inserting the rule
                    // name and showing the rule text in the description.
                    for (Rule rule : textEditor.getSuggestRules()) {
                        items.add(new CompletationObject(rule.getName(), rule.getName(), "Insert Rule '" + rule.toString() + "'", GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON")));
                    }
                }
            } else {
                // Outside quotes, inside a test case block: the fixed test entries plus exclusion,
                // option, filter, rule-selection and modularity entries, which are built here on
                // every call rather than kept in testDefaultItems.
                if (charPositionElement == CharAt.IN_TEST_CASE) {
                    if (testDefaultItems != null) items.addAll(testDefaultItems);
                    CompletationObject testObject;
                    // Same offset scheme as the constructor's entries: in excludeInput("atom1.
                    // atom2."); the quote is at 13, so 14 to 27 covers the atoms; in
                    // filter("predicate1, predicate2"); the content spans 8 to 30.
                    testObject = new CompletationObject("excludeInput", "excludeInput(\"atom1. atom2.\");", "Insert an Input that has to be excluded from a Test",GuiAbstractManager.getIcon("TEST_SUITE_INPUT_RULE_TREE_ICON"));
                    testObject.setInitialStartSelection(14);
                    testObject.setInitialEndSelection(27);
                    items.add(testObject);

                    testObject = new CompletationObject("excludeInputFile", "excludeInputFile(\"aFile.dl\");", "Insert an Input File that has to be excluded from a Test",GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
                    testObject.setInitialStartSelection(18);
                    testObject.setInitialEndSelection(26);
                    items.add(testObject);

                    items.add(new CompletationObject("newOptions", "newOptions(\"\");", "Add New Solver Options on Test Case", GuiAbstractManager.getIcon("OPTIONS_TREE_ICON")));

                    testObject = new CompletationObject("filter", "filter(\"predicate1, predicate2\");", "Filter predicates for the Unit", GuiAbstractManager.getIcon("FILTER_TREE_ICON"));
                    testObject.setInitialStartSelection(8);
                    testObject.setInitialEndSelection(30);
                    items.add(testObject);

                    // The bracketed forms share the key of the quoted form, so each of filter,
                    // pfilter and nfilter has two entries.
                    items.add(new CompletationObject("filter", "filter[SELECTED_RULES];", "Filter predicates contained in the Unit", GuiAbstractManager.getIcon("FILTER_TREE_ICON")));

                    testObject = new CompletationObject("pfilter", "pfilter(\"predicate1, predicate2\");", "Filter positive predicates for the Unit", GuiAbstractManager.getIcon("FILTER_TREE_ICON"));
                    testObject.setInitialStartSelection(9);
                    testObject.setInitialEndSelection(31);
                    items.add(testObject);

                    items.add(new CompletationObject("pfilter", "pfilter[SELECTED_RULES];", "Filter positive predicates contained in the the Unit", GuiAbstractManager.getIcon("FILTER_TREE_ICON")));

                    testObject = new CompletationObject("nfilter", "nfilter(\"predicate1, predicate2\");", "Filter negative predicates for the Unit", GuiAbstractManager.getIcon("FILTER_TREE_ICON"));
                    testObject.setInitialStartSelection(9);
                    testObject.setInitialEndSelection(31);
                    items.add(testObject);

                    items.add(new CompletationObject("nfilter", "nfilter[SELECTED_RULES];", "Filter negative predicates contained in the Unit", GuiAbstractManager.getIcon("FILTER_TREE_ICON")));

                    testObject = new CompletationObject("selectRule", "selectRule(\"r1\");", "Select a rule from the input program", GuiAbstractManager.getIcon("RULE_TREE_ICON"));
                    testObject.setInitialStartSelection(12);
                    testObject.setInitialEndSelection(14);
                    items.add(testObject);

                    testObject = new CompletationObject("selectRulesWithPredicateInHead","selectRulesWithPredicateInHead(\"predName\");", "Select a rule from the input program with a specified predicate in head", GuiAbstractManager.getIcon("RULE_TREE_ICON"));
                    testObject.setInitialStartSelection(32);
                    testObject.setInitialEndSelection(40);
                    items.add(testObject);

                    testObject = new CompletationObject("selectRulesWithPredicateInBody","selectRulesWithPredicateInBody(\"predName\");", "Select a rule from the input program with a specified predicate in body", GuiAbstractManager.getIcon("RULE_TREE_ICON"));
                    testObject.setInitialStartSelection(32);
                    testObject.setInitialEndSelection(40);
                    items.add(testObject);

                    testObject = new CompletationObject("selectRulesWithPredicateInPositiveBody","selectRulesWithPredicateInPositiveBody(\"predName\");", "Select a rule from the input program with a specified predicate in positive body", GuiAbstractManager.getIcon("RULE_TREE_ICON"));
                    testObject.setInitialStartSelection(40);
                    testObject.setInitialEndSelection(48);
                    items.add(testObject);

                    testObject = new CompletationObject("selectRulesWithPredicateInNegativeBody","selectRulesWithPredicateInNegativeBody(\"predName\");", "Select a rule from the input program with a specified predicate in negative body", GuiAbstractManager.getIcon("RULE_TREE_ICON"));
                    testObject.setInitialStartSelection(40);
                    testObject.setInitialEndSelection(48);
                    items.add(testObject);

                    testObject = new CompletationObject("selectRulesWithPredicateInAggregates","selectRulesWithPredicateInAggregates(\"predName\");", "Select a rule from the input program with a specified predicate in aggregates", GuiAbstractManager.getIcon("RULE_TREE_ICON"));
                    testObject.setInitialStartSelection(38);
                    testObject.setInitialEndSelection(46);
                    items.add(testObject);

                    // Both checkModularity entries share key and text and differ only in the
                    // boolean, which is true for the variant described as taking input atoms.
                    items.add(new NewCheckModularityTemplate("checkModularity", "checkModularity", false, "Check modularity of the specified Unit", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));

                    items.add(new NewCheckModularityTemplate("checkModularity", "checkModularity", true, "Check modularity of the specified Unit with input atoms", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));

                } else if (charPositionElement == CharAt.IN_CHECK_MODULARITY) {
                    items.add(new CompletationObject("SPLITTING_SET", "SPLITTING_SET", "Check Splitting Set Modularity", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));
                    items.add(new CompletationObject("DLP_FUNCTION", "DLP_FUNCTION", "Check DLP-Function Modularity", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));
                } else if (charPositionElement == CharAt.IN_SOME_PARENTHESIS) {
                    items.add(new CompletationObject("SELECTED_RULES", "SELECTED_RULES", "Test on Selected Rules", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));
                    items.add(new CompletationObject("SELECTED_RULES_AND_SCC", "SELECTED_RULES, SELECT_RULES_IN_SCC", "Test on Selected Rules including rules of the same Strongly Connected Component", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));
                    items.add(new CompletationObject("SPLIT_PROGRAM", "SPLIT_PROGRAM", "Test on sub program defined by a Splitting Set", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));
                    items.add(new CompletationObject("PROGRAM", "PROGRAM", "Test on the entire Program", GuiAbstractManager.getIcon("MODULARITY_TREE_ICON")));
                } else if (charPositionElement == CharAt.SPECIFY_PREDICATE || charPositionElement == CharAt.SPECIFY_PREDICATE_NAME || charPositionElement == CharAt.IN_CHECK_MODULARITY || charPositionElement == CharAt.SPECIFY_CONSTRAINT || charPositionElement == CharAt.SPECIFY_RULE_NAME || charPositionElement == CharAt.SPECIFY_FILE) {
                    // When a position expects a string argument, an empty pair of quotes is
                    // offered with the range 1 to 1, which falls between the two quotes.
                    CompletationObject compObj = new CompletationObject( "\"\"", "\"\"", "Specify content");
                    compObj.setInitialStartSelection(1);
                    compObj.setInitialEndSelection(1);
                    items.add(compObj);
                } else if(charPositionElement == CharAt.SPECIFY_NUMBER){
                    // A number position offers 1 with the range 0 to 1 covering the digit.
                    CompletationObject compObj = new CompletationObject( "1", "1", "Specify number");
                    compObj.setInitialStartSelection(0);
                    compObj.setInitialEndSelection(1);
                    items.add(compObj);
                }
                else{
                    // Anywhere else the fixed test entries come with an invocation skeleton and a
                    // new test case named after the typed prefix: with abbrev myTest the inserted
                    // text is 'myTest(){', a tab-indented empty line and '}'.
                    if (testDefaultItems != null) items.addAll(testDefaultItems);
                    items.add(new CompletationObject("invocation", "invocation(\"TestInvocation\", \"DLV\", \"\");", "Create Test Invocation", GuiAbstractManager.getIcon("TEST_INVOCATION_TREE_ICON")));
                    items.add(new NewTestCaseTemplate(abbrev, abbrev+"(){\n\t\n}", "Insert a new Test Case specifying unit option", GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON")));
                }
            }
        }
        // With a non-comment token the items are sorted by CompletationObject's natural ordering;
        // a comment token empties the list. With no token at all the list is passed on unsorted.
        if (token != null) {
            if (token.type != TokenType.COMMENT && token.type != TokenType.COMMENT2) Collections.sort(items);
            else items.clear();
        }
        // The dialog gets the prefix for filtering, the final items and whether a new predicate
        // may be suggested.
        completitionDialog.displayFor(abbrev, items, suggestNewPredicate);
    }

    /**
     * Builds '(' plus the attribute names of the first schema entity named predicateName,
     * comma-separated with the first letter upper-cased, plus ')'. Attributes name and age give
     * '(Name,Age)'; with no matching entity the result is '()'.
     */
    private String getSourceEntityAttrbutes(String predicateName) {
        StringBuffer attributes = new StringBuffer();
        attributes.append("(");
        SchemaEntity sourceEntity;
        for (Iterator iterator = sourceEntities.iterator(); iterator.hasNext(); ) {
            sourceEntity = (SchemaEntity) iterator.next();
            if (sourceEntity.getName().equals(predicateName)) {
                boolean isFirst = true;
                for (Attribute attr : sourceEntity.getAttributes()) {
                    if (!isFirst) attributes.append(",");
                    isFirst = false;
                    String attribute = attr.getName();
                    attributes.append(attribute.substring(0, 1).toUpperCase() + attribute.substring(1));
                }
                break;
            }
        }
        attributes.append(")");
        return attributes.toString();
    }

    /**
     * True when any entity in sourceEntities has exactly this name; the comparison is
     * case-sensitive.
     */
    private boolean isSourceEntity(String predicateName) {
        SchemaEntity sourceEntity;
        for (Iterator iterator = sourceEntities.iterator(); iterator.hasNext(); ) {
            sourceEntity = (SchemaEntity) iterator.next();
            if (sourceEntity.getName().equals(predicateName)) return true;
        }
        return false;
    }

    /**
     * Linear scan by name only, so a predicate already present under another arity blocks a new
     * one with the same name.
     */
    private boolean containsPredicate(final List<ProgramPredicate> predicates, String predicateName) {
        for (Iterator<ProgramPredicate> iterator = predicates.iterator(); iterator.hasNext(); ) {
            ProgramPredicate p = iterator.next();
            if (p.getName().equals(predicateName)) return true;
        }
        return false;
    }

    private int getStartLine(int line, String text) {
        int start = 0;
        int end = text.indexOf('\n');
        for (int i = 0; i < line - 1; i++) {
            start = end + 1;
            end = text.indexOf('\n', start);
        }
        return start;
    }

    /**
     * Produces two rules defining predicateName_closed as the transitive closure of the predicate:
     * for edge, 'edge_closed(X,Y)  :- edge(X,Y).', a newline, then 'edge_closed(X,Y) :-
     * edge(X,Z),edge_closed(Z,Y).'. Offered only for arity 2.
     */
    private String getTCC(String predicateName) {
        StringBuffer buffer = new StringBuffer();
        String first = predicateName.substring(0, 1);
        first = first.toUpperCase();
        String predicateMaiusc = predicateName.substring(1);
        predicateMaiusc = first + predicateMaiusc;
        buffer.append(predicateName + "_closed(X,Y)  :- " + predicateName + "(X,Y)." + '\n');
        buffer.append(predicateName + "_closed(X,Y) :- " + predicateName + "(X,Z)," + predicateName + "_closed(Z,Y).");
        return buffer.toString();
    }

    /**
     * Builds a disjunctive guess over the predicate's tuples with in- and out- predicates named
     * after it, first letter upper-cased. For node with arity 2: 'inNode(X1, X2) | outNode(X1,
     * X2):-node(X1, X2).'. The argument list always starts with X1, matching callers that pass
     * arity 1 or more.
     */
    private String getGuess(String predicateName, int arity) {
        StringBuffer buffer = new StringBuffer();
        String first = predicateName.substring(0, 1);
        first = first.toUpperCase();
        String predicateMaiusc = predicateName.substring(1);
        predicateMaiusc = first + predicateMaiusc;
        String variables = "(X1";
        for (int i = 2; i <= arity; i++) variables += ", X" + i;
        variables += ")";
        buffer.append("in" + predicateMaiusc + variables);
        buffer.append(" | ");
        buffer.append("out" + predicateMaiusc + variables);
        buffer.append(":-");
        buffer.append(predicateName + variables + ".");
        return buffer.toString();
    }

    /**
     * Builds a constraint forbidding two tuples that share one argument but differ in the other.
     * Position 1 gives ':-p(X,Y),p(Z,Y), X<>Z.', same second and different first; any other value
     * gives ':-p(X,Y),p(X,Z), Y<>Z.'.
     */
    private String getK(String predicateName, int position) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(":-");
        if (position == 1) {
            buffer.append(predicateName + "(X,Y),");
            buffer.append(predicateName + "(Z,Y), X<>Z.");
        } else {
            buffer.append(predicateName + "(X,Y),");
            buffer.append(predicateName + "(X,Z), Y<>Z.");
        }
        return buffer.toString();
    }

    /**
     * Single rule that makes a binary predicate transitive in place: for edge it gives
     * 'edge(X,Y):-edge(X,Z),edge(Z,Y).'.
     */
    private String getTransitiveClosure(String predicateName) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(predicateName + "(X,Y)");
        buffer.append(":-");
        buffer.append(predicateName + "(X,Z),");
        buffer.append(predicateName + "(Z,Y).");
        return buffer.toString();
    }

    private String getSchema(String predicateName, String attributes) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("% @schema ");
        buffer.append(predicateName);
        attributes = attributes.substring(1, attributes.length() - 1);
        if (attributes.contains(",")) {
            buffer.append("(");
            String[] splitted = attributes.split(",");
            buffer.append(splitted[0] + ":" + "type");
            for (int i = 1; i < splitted.length; i++) buffer.append("," + splitted[i] + ":" + "type");
            buffer.append(")");
        } else if (attributes != null && !attributes.equals("")) {
            buffer.append("(");
            buffer.append(attributes + ":" + "type");
            buffer.append(")");
        }
        return buffer.toString();
    }

    /**
     * Pairs an atom with a counterpart whose name has its first character upper-cased and not
     * prepended: 'p(X1)' gives 'p(X1) | notP(X1)'.
     */
    private String getOutDisjunction(String predicate) {
        StringBuffer buffer = new StringBuffer();
        String first = predicate.substring(0, 1);
        first = first.toUpperCase();
        String predicateMaiusc = predicate.substring(1);
        predicateMaiusc = first + predicateMaiusc;
        buffer.append(predicate + " | " + "not" + predicateMaiusc);
        return buffer.toString();
    }

}

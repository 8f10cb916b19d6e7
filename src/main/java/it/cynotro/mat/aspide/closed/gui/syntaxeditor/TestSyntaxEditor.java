/*
 * Provides the editor for test files: it holds the owning TestFile and two suggestion lists for
 * predicates and rules that skip duplicates. It also registers a drop listener that turns files
 * dragged from the workspace or project explorer into input statements. importRunConfiguration
 * replaces, or inserts at the start, the invocation statement that getInvocationString finds by
 * regex. getCharPositionElement scans leftwards from the caret to report, as a CharAt value, which
 * kind of element the caret is in. init refreshes the quick-fix highlighter after the parent's
 * setup.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Rule;

import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestSyntaxEditor extends DefaultSyntaxEditor implements Editor, GuiComponent {

    /**
     * Owning test file; getFile, the drop handler and importRunConfiguration all derive paths from
     * it.
     */
    TestFile testFile;
    
    /**
     * Every value here is a possible result of getCharPositionElement.
     */
    public static enum CharAt { SPECIFY_PREDICATE,SPECIFY_PREDICATE_NAME,SPECIFY_RULE_NAME, SPECIFY_CONSTRAINT,SPECIFY_FILE, SPECIFY_NUMBER,IN_TEST_CASE, IN_CHECK_MODULARITY,IN_SOME_PARENTHESIS, UNDEFINED}
    
    /**
     * Both suggestion lists reject entries already present by equals, and their getters return the
     * live lists, so changes made by callers show up here.
     */
    List<ProgramPredicate> suggestPredicates = new ArrayList<ProgramPredicate>();
    List<Rule> suggestRules= new ArrayList<Rule>();
    
    public TestSyntaxEditor(TestFile testFile) {
	super(null);
	this.testFile = testFile;


	addDropEvent();

    }
    
    @Override
   	public Color getSelectionColor() {
   	    // Color.decode accepts decimal, hex (0x or #) and octal strings and throws
   	    // NumberFormatException for any other setting value.
   	    return Color.decode(((GuiSetting) GuiAbstractManager.getInstance()
   		    .getSetting()).getPreferencesSettings().getSelectionColor());
   	}

	@Override
	public void initKit() {
	    TestSyntaxKit.initKit();
	}
      public void addSuggestPredicate(ProgramPredicate p){
          if(!suggestPredicates.contains(p)){
    	suggestPredicates.add(p);
          }
      }
      
      public List<ProgramPredicate> getSuggestPredicates(){
    	  return suggestPredicates;
      }
      
      public void clearSuggestPredicate(){
    	  suggestPredicates.clear();
      }
      
      
      
      public void addSuggestRule(Rule r){
    	  if(!suggestRules.contains(r)){
    	  suggestRules.add(r);
    	  }
      }
      
      public List<Rule> getSuggestRules(){
    	  return suggestRules;
      }
      
      public void clearSuggesRules(){
    	  suggestRules.clear();
      }
    @Override
	public void initializeEditor() {
		String lang = "text/TEST";
		this.setContentType(lang);

		requestFocusInWindow();
	}

	protected void addDropEvent() {
	    /**
	     * Let you drag and drop from the Explorers (not only file system).
	     */
	    try {
		// A DropTarget takes a single listener, so addDropTargetListener throws
		// TooManyListenersException if one is already set; the exception is only printed and this
		// handler is not installed.
		getDropTarget().addDropTargetListener(new DropTargetAdapter() {

		    @Override
		    public void drop(DropTargetDropEvent dte) {
			boolean fromProjectExplorer;
			// Only drops made while a workspace or project explorer tree has focus are handled,
			// and others return without accepting. When both report focus, the workspace explorer
			// wins, since fromProjectExplorer is then false.
			if (GuiAbstractManager.getInstance()
				.getWorkspaceExplorerPanel().hasTreeFocus()
				|| GuiAbstractManager.getInstance()
					.getProjectExplorerPanel().hasTreeFocus()) {
			    fromProjectExplorer = !GuiAbstractManager
				    .getInstance().getWorkspaceExplorerPanel()
				    .hasTreeFocus();
			} else {
			    return;
			}
			List<Object> selObjects;
			if (!fromProjectExplorer) {
			    selObjects = GuiAbstractManager.getInstance()
				    .getWorkspaceExplorerPanel()
				    .getSelectedTreeObjects();
			} else {
			    selObjects = GuiAbstractManager.getInstance()
				    .getProjectExplorerPanel()
				    .getSelectedTreeObjects();
			}
			boolean canAdd = true;
			List<String> filePaths = new ArrayList<String>();
			Object treeObj;
			// Only regular files are kept, with acceptDrop called for each; folders and tree
			// objects that are not File are skipped.
			for (Iterator iterator = selObjects.iterator(); iterator
				.hasNext() && canAdd;) {
			    treeObj = iterator.next();
			    if (treeObj instanceof File) {
				File file = (File) treeObj;
				if (file.isFile()) {
				    filePaths.add(file.getAbsolutePath());
				    dte.acceptDrop(DnDConstants.ACTION_COPY);
				}
			    }
			}
			// Paths are made relative to the project and the test file's folder, then each is
			// inserted as an input statement plus a newline. After the first insertion the
			// selection is empty, so later ones land after it.
			filePaths = GuiUtil.getRelativeFilePaths(filePaths,  testFile.getProject(),getFile().getParentFile());

			for (String path : filePaths) {
			    InputTest input=new InputTest(path);
			    replaceSelection(input.toString()+"\n");
			}

		    }
		});
	    } catch (TooManyListenersException e) {
		e.printStackTrace();
	    }
	}

	public TestFile getTestFile() {
	    return testFile;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor#getFile()
	 */
	@Override
	public File getFile() {
	    // A new File is built on each call from the test file's absolute path.
	    return new File(testFile.getAbsolutePath());
	}

	/**
	 * Add or replace the invocation. If not existing, it is added at the
	 * beginning of the text.
	 * 
	 * @param runConf
	 */
	public void importRunConfiguration(RunConfigurationInterface runConf) {

	    // The new suite is built relative to the test file's folder. An existing invocation is
	    // selected at its first textual occurrence so it gets replaced; otherwise the empty
	    // selection at offset 0 puts the suite text at the start.
	    TestSuite invocTest = TestingUtils.importRunConfigurationInNewTest(
		    runConf, getFile().getParentFile());
	    String invocString = getInvocationString();
	    if (invocString != null) {
		int index = getText().indexOf(invocString);
		select(index, index + invocString.length());
	    } else {
		select(0, 0);
	    }
	    replaceSelection(invocTest.toString());

	}
	
	public String getInvocationString(){
	    // search for invocation(_,_,_)
		String s = "\\s*\"[^\"]*\"\\s*";//all except quotes beetween quotes
		// Each argument is a quoted string without inner quotes, with optional surrounding
		// whitespace. The call takes one or three arguments and must end with a semicolon, so
		// invocation("a", "b", "c"); and invocation("a"); match but a two-argument call does not.
		String expression = "invocation\\s*\\(" + s + "(," + s + "," + s
			+ ")?\\)\\s*;";
		Pattern invocPattern = Pattern.compile(expression);
		Matcher matcher = invocPattern.matcher(getText());
		// Only the first match is returned, or null when there is none.
		if (matcher.find()) {
		    return matcher.group(0);
		}
		return null;
	}
	
	/**this method detect the type of element immediatly before the caret position
	 * it will be used to show personal completions.
	 * Move the caret on the begin or in the begin of an element to search for to see
	 * limitations of this methods.
	 * @return a CharAt type that indicates the type of element in which the caret is.
	 */
	public CharAt getCharPositionElement(){
	    List<String> buildPreviousElements=new ArrayList<String>();
		boolean foundOpenParenthesis=false;
		// At caret offset 0 nothing is scanned and the result is UNDEFINED.
		if(getCaretPosition()>0){
		    boolean stopSubElement=false;
		    //consider the '(' only until a ';'
		    boolean considerParenthesis=true;
		    // The array is one longer than the copied text, so chr[caret] keeps the default zero
		    // char and is the first character collected.
		    char [] chr=new char[getCaretPosition()+1];
		    getText().getChars(0, getCaretPosition(),chr, 0);
		    // Each step prepends the current character after matching, so the collected text at a
		    // step is everything between that character and the caret; the first command pattern
		    // it matches decides the result.
		    for(int i=getCaretPosition();i>=0;i--){
		    	
		    	// A '{' ends the scan as IN_TEST_CASE. A '}' ends it as IN_SOME_PARENTHESIS when a
		    	// '(' was seen between it and the caret before any ';', else as UNDEFINED.
		    	if(chr[i]=='{'){
		    	    return CharAt.IN_TEST_CASE;
		    	}else if(chr[i]=='}'){
		    	    if(foundOpenParenthesis){
		    		return CharAt.IN_SOME_PARENTHESIS;
		    	    }
	    		    return CharAt.UNDEFINED;
	    		    
		    	}else if(chr[i]==';'){
	    		//stop to the last predicate and extract the literal	
		    		buildPreviousElements.clear();
		    		// After a ';' the buffer is emptied and nothing more is collected or matched,
		    		// so only text after the last ';' before the caret is classified; the scan
		    		// then only looks for a brace.
		    		stopSubElement=true;
		    		//exclude the '('
		    		considerParenthesis=false;
	    	    }else if(!(stopSubElement)){
	    		if(chr[i]=='('&& considerParenthesis){
	    		    foundOpenParenthesis=true;
	    		}
		
	    		
	    		//match the collected text against the known test commands
	    		StringBuffer buf=new StringBuffer();
	    		// Example: for text '{ input("a' with the caret at the end, the step at the space
	    		// after '{' sees 'input("a' plus the zero char and returns SPECIFY_PREDICATE. With
	    		// '{' right before the keyword, the brace step returns IN_TEST_CASE first.
	    		for(String el:buildPreviousElements){
	    		    buf.append(el);
	    		}
	    			String s = "[^\"]*";//all except quotes
	    		String sQuotes= "\\s*\"[^\"]*\\s*";//starting with "
	    		// The bracketed part is a character class that takes almost any character, so
	    		// these patterns need the keyword, '(' and one further character, which the
	    		// trailing zero char supplies.
	    		String expressionInputFile = "\\s*inputFile\\s*\\([(" + s + ")(" + sQuotes+ ")]";
	    		Pattern invocPattern = Pattern.compile(expressionInputFile);
	    		Matcher matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_FILE;
	    		   
	    		}
	    		
	    		String expressionInput = "\\s*input\\s*\\([(" + s + ")(" + sQuotes+ ")]";
	    		invocPattern = Pattern.compile(expressionInput);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_PREDICATE;
	    		   
	    		}
	    		
	    		String expressionExcludeInputFile = "\\s*excludeInputFile\\s*\\([(" + s + ")(" + sQuotes+ ")]";
	    		invocPattern = Pattern.compile(expressionExcludeInputFile);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_FILE;
	    		   
	    		}
	    		
	    		 
	    		String expressionExcludeInput = "\\s*excludeInput\\s*\\([(" + s + ")(" + sQuotes+ ")]";
	    		invocPattern = Pattern.compile(expressionExcludeInput);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_PREDICATE;
	    		   
	    		}
	    		
	    		String expressionFilter = "\\s*[p|n]?filter\\s*\\([(" + s + ")(" + sQuotes+ ")]";
	    		invocPattern = Pattern.compile(expressionFilter);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_PREDICATE_NAME;
	    		   
	    		}
	    		
	    		// Here s may match nothing, so the keyword and '(' are enough.
	    		String expressionCheckModularity = "\\s*checkModularity\\s*\\(" + s ;
	    		invocPattern = Pattern.compile(expressionCheckModularity);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.IN_CHECK_MODULARITY;
	    		   
	    		}
	    		
	    		String expressionSelectRuleWith = "\\s*selectRulesWith"+ s+"\\s*\\([(" + s + ")(" + sQuotes+ ")]";
	    		invocPattern = Pattern.compile(expressionSelectRuleWith);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_PREDICATE_NAME;
	    		   
	    		}
	    		
	    		String expressionSelectRule= "\\s*selectRule\\s*\\([(" + s + ")(" + sQuotes+ ")]";
	    		invocPattern = Pattern.compile(expressionSelectRule);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_RULE_NAME;
	    		   
	    		}
	    		
	    		String expressionAssertConstraint = "\\s*assertConstraint"+ s+"\\s*\\(\"?" + s;
	    		invocPattern = Pattern.compile(expressionAssertConstraint);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_CONSTRAINT;
	    		   
	    		}
	    		
	    		String expressionAssertNumber1 = "\\s*assertNumberModels\\s*\\(" + s ;
	    		invocPattern = Pattern.compile(expressionAssertNumber1);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_NUMBER;
	    		   
	    		}
	    		
	    		String expressionAssertNumber2 = "\\s*assertBestModelCost\\s*\\(" + s ;
	    		invocPattern = Pattern.compile(expressionAssertNumber2);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_NUMBER;
	    		   
	    		}
	    		// The generic pattern allows any quote-free text between 'assert' and '(', so it
	    		// would also match assertConstraint, assertNumberModels and assertBestModelCost;
	    		// those checks must stay before it.
	    		String expressionAssert = "\\s*assert"+ s+"\\s*\\(\"?" + s;
	    		invocPattern = Pattern.compile(expressionAssert);
	    		 matcher = invocPattern.matcher(buf.toString());
	    		if (matcher.find()) {
	    			  return CharAt.SPECIFY_PREDICATE;
	    		   
	    		}
	    		buildPreviousElements.add(0,chr[i]+"");
	    	    }
	    	}
		}
		
		    // Reached when the scan hits the start of the text without a brace or a pattern match.
		    if(foundOpenParenthesis) return CharAt.IN_SOME_PARENTHESIS;
		    return CharAt.UNDEFINED;
		
	    }
	
	@Override
	public void init() {
		super.init();
		// The quick-fix highlighter is refreshed only after the parent's init has run.
		updateHighlighter();
	}
	
	public void updateHighlighter() {
		// Nothing happens when the action map holds no QuickFixAction under "quick-fix".
		Object action = getActionMap().get("quick-fix");
		if(action instanceof QuickFixAction) {
			((QuickFixAction)action).updateHighlighter();
		}
	}
}

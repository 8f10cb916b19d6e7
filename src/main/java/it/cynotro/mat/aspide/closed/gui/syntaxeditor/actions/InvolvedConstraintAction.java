/*
 * Underlines every constraint that uses the predicate under the caret. Each run first clears
 * earlier underlines, then parses the editor text with the file's enabled term features, lazily
 * for lazy files. It then finds the atom whose character span holds the caret and adds an
 * UnderlineHighlightPainter highlight over each constraint rule mentioning that predicate name.
 * Character offsets come from the parser's line and column positions, converted through
 * getStartLine. A parse or encoding failure leaves only the cleared state.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.util.UnderlineHighlightPainter;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Rule;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public class InvolvedConstraintAction extends DefaultSyntaxAction {
	
	/**
	 * The pane's highlighter, fetched at construction; new underlines are added to it.
	 */
	Highlighter highlighter;
	/* the painter used to underline the involved constraints */ 
	UnderlineHighlightPainter painter;

	public InvolvedConstraintAction(JEditorPane editorPane ) {
		super("involved-constraint", editorPane);
		this.editorPane = editorPane;
		// The color comes from the preferences through Color.decode, so the setting must be a
		// decodable color string such as "#FF0000".
		this.painter = new UnderlineHighlightPainter(Color.decode( ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().getInvolvedConstrainthigHlighterColor())) ;
		this.highlighter = editorPane.getHighlighter();
	}

	public void actionPerformed(JTextComponent target, SyntaxDocument sDoc,
			int dot, ActionEvent e) {
		// Clearing first keeps results from piling up across runs, even when the caret is on no
		// predicate.
		removeHighlighter();
		try {
			DLVFile dlvFile = (DLVFile)WorkspaceInterface.getWorkspace().getDLVFile(( (DLVSyntaxEditor)editorPane).getFile());
			List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
			if (  dlvFile.isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM) )
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
			if ( dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS) )
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
			
			Program p;
			if ( dlvFile.isLazy() )
				p = GuiUtil.getLazyProgram(editorPane.getText(),false, natures);
			else {
				p = GuiUtil.getProgram(editorPane.getText(),  natures);
			}
			String predicateName = getPredicateAtCursorPosition(p);
			
			if(  predicateName != null ){
				for (Expression exp : p) {
					if(exp instanceof Rule) {						
						Rule rule = (Rule)exp;
						if( rule.isConstraint() ){
							for (ProgramPredicate predicate : rule.getPredicates()) {
								// The rule's whole span is added once for each predicate entry
								// whose name matches.
								if( predicate.getName().equals(predicateName)){
									try {
										int start = getStartPosition(rule, editorPane.getText());
										int end = getEndPosition(rule, editorPane.getText());

										highlighter.addHighlight(start, end, painter);
										
									} catch (BadLocationException e1) {
									}
								}
							}
							
						}
					}
				}
			}
			
		} catch (UnsupportedEncodingException e1) {
		}catch (ParseException e1){
		}
		
	}
	
	private int getStartPosition(Expression expression, String text){
		int start = getStartLine(expression.getBeginLine(), text);
		int end = start;
		
		if( expression.getBeginLine() != expression.getEndLine() ){
			end = getStartLine(expression.getEndLine(), text);
			end += ( expression.getEndColumn() );
		}else{
			end = start + ( expression.getEndColumn() );
		}
		start += ( expression.getBeginColumn() );
		
		return start;
	}
	
	/**
	 * Returns the offset of the line where the expression ends, plus its end column. On a single
	 * line this equals the begin-line offset plus the end column.
	 */
	private int getEndPosition(Expression expression, String text){
		int start = getStartLine(expression.getBeginLine(), text);
		int end = start;
		
		if( expression.getBeginLine() != expression.getEndLine() ){
			end = getStartLine(expression.getEndLine(), text);
			end += ( expression.getEndColumn() );
		}else{
			end = start + ( expression.getEndColumn() );
		}
		start += ( expression.getBeginColumn() );
		
		return end;
	}

	
	/**
	 * Scans expressions in order and returns the name of the first atom whose span contains the
	 * caret. Rule heads are checked before body literals. Normal atoms are tested directly, and
	 * aggregates only through the atoms in their own body. Returns null when nothing matches.
	 */
	private String getPredicateAtCursorPosition(Program program) throws UnsupportedEncodingException, ParseException {
		
		int caretPosition = editorPane.getCaretPosition();
		
		for (Expression exp : program) {
			
			/* check the head */
			if( exp instanceof Rule ){
				for (Atom headAtom : ((Rule)exp).head()) {
					int start = getStartPosition( headAtom, editorPane.getText() );
					int end = getEndPosition( headAtom, editorPane.getText() );
					// Both bounds are inclusive, so a caret sitting just at either end of the atom
					// still selects it.
					if( caretPosition >= start && caretPosition <= end )
						return headAtom.getName();
				}
			}
			
			if( exp instanceof ProgramExpression ){
				Conjunction conjunction = ((ProgramExpression)exp).getBody();
				for (Literal l : conjunction) {
					Atom atom = l.getAtom();
					if( atom instanceof NormalAtom ){
						int start = getStartPosition( atom, editorPane.getText() );
						int end = getEndPosition( atom, editorPane.getText() );
						if( caretPosition >= start && caretPosition <= end )
							return atom.getName();
					}else if( atom instanceof AggregateAtom ){
						AggregateAtom aggr = (AggregateAtom)atom;
						for (Literal literal : aggr.getBody()) {
							Atom bodyAtom = literal.getAtom();
							int start = getStartPosition( bodyAtom, editorPane.getText() );
							int end = getEndPosition( bodyAtom, editorPane.getText() );
							if( caretPosition >= start && caretPosition <= end )
								return bodyAtom.getName();
						}
					}
				}
			}
		}
		
		return null;
		
	}
	
	/**
	 * Same arithmetic as the expression version, but using the atom's own position fields.
	 */
	private int getStartPosition(Atom atom, String text){
		int start = getStartLine(atom.getAtomBeginLine(), text);
		int end = start;
		
		if( atom.getAtomBeginLine() != atom.getAtomEndLine() ){
			end = getStartLine(atom.getAtomEndLine(), text);
			end += ( atom.getAtomEndColumn() );
		}else{
			end = start + ( atom.getAtomEndColumn() );
		}
		start += ( atom.getAtomBeginColumn() );
		
		return start;
	}
	
	private int getEndPosition(Atom atom, String text){
		int start = getStartLine(atom.getAtomBeginLine(), text);
		int end = start;
		
		if( atom.getAtomBeginLine() != atom.getAtomEndLine() ){
			end = getStartLine(atom.getAtomEndLine(), text);
			end += ( atom.getAtomEndColumn() );
		}else{
			end = start + ( atom.getAtomEndColumn() );
		}
		start += ( atom.getAtomBeginColumn() );
		
		return end;
	}
	
	private int getStartLine(int line, String text){
		int start = 0;
		int end = text.indexOf('\n');
		
		for (int i = 0; i < line-1; i++) {
			start = end + 1;
			end = text.indexOf('\n', start);
		}
		
		return start;
	}
	
	
	/* remove the highlights drawn with an UnderlineHighlightPainter */
	public void removeHighlighter(){
		Highlighter highlighter = editorPane.getHighlighter();
		Highlighter.Highlight[] highlights = highlighter.getHighlights();
		for( int i = 0; i < highlights.length; ++i ){
			Highlighter.Highlight h = highlights[i];
			if ( h.getPainter() instanceof UnderlineHighlightPainter ){
				highlighter.removeHighlight( h );
			}
		}
	}
}

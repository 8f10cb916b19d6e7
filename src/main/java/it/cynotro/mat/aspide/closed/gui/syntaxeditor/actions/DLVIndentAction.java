/*
 * Reformats the text of a DLV editor by parsing it into a program and writing each expression back
 * out. Blank lines between expressions are kept from their source line numbers, and comments and
 * directives are copied as they print. Rules, weak constraints and queries that fit within
 * lengthLimit stay on one line. Longer ones are split into lines of head atoms and body literals,
 * indented with spaces from getMargin. The editor text is replaced only when the result differs,
 * and a parse or encoding failure leaves it untouched; getWeights supplies the weak constraint
 * suffix.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public class DLVIndentAction extends DefaultSyntaxAction {
	
	// indentation settings
	int lengthLimit = 80;
	/**
	 * Spaces placed before ":-" when it is moved below a long head; these also count toward the
	 * width of body lines that follow it.
	 */
	int headBodyMargin = 8;
	/**
	 * Indentation of continuation lines when the disjunctive head has to be split.
	 */
	int disunctionMargin = 4;
	/**
	 * Indentation of continuation lines of a split body; when ":-" sits on its own indented line,
	 * headBodyMargin is added to it, for 12 spaces with the defaults.
	 */
	int conjunctionMargin = 4;

	public DLVIndentAction(JEditorPane editorPane ) {
		super("dlv-indent", editorPane);
	}

	/**
	 * Works on the whole text of editorPane and rebuilds it from the parsed program rather than
	 * editing it in place.
	 */
	public void actionPerformed(JTextComponent target, SyntaxDocument sDoc,
			int dot, ActionEvent e) {
		
		/* indent only the content of a DLVSyntaxEditor */
		if(editorPane instanceof DLVSyntaxEditor){
			// Only files the workspace knows as DLV files are reformatted; updateSources(false)
			// below still runs for any DLVSyntaxEditor.
			if( Workspace.getWorkspace().getDLVFile(((DLVSyntaxEditor)editorPane).getFile()) != null ){
				StringBuffer indentedCode = new StringBuffer();
				int previusLine = 0;
				// Set when ":-" was put on a new indented line, so body wrapping must account for
				// headBodyMargin.
				boolean headBodyNewLine = false;
				try{
					Program program = null;
					List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
					// The file's enabled features choose which term extensions the parser accepts.
					StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(((DLVSyntaxEditor)editorPane).getFile());
					if (storageSupport != null) {
						if (  ((DLVFile)storageSupport).isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM) )
							natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
						if (  ((DLVFile)storageSupport).isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS) )
							natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
					}
					program = GuiUtil.getProgram(editorPane.getText(), natures);
					for (Expression exp : program) {
						headBodyNewLine = false;

						if( exp.getBeginLine() > previusLine){
							for (int i = 0; i < exp.getBeginLine()-previusLine-1; i++) {
								indentedCode.append('\n');
							}
						}
						
						if( (exp instanceof Comment) || (exp instanceof Directive) ){
							indentedCode.append(exp.toString());
						}else if( exp instanceof ProgramExpression){
							
							if( exp.toString().length() <= lengthLimit ){
								indentedCode.append( exp.toString() + '\n');
							}else{
								/* manage the head of a Rule */
								if( exp instanceof Rule ){
									// Head atoms are packed greedily, joined by " | ", with the
									// extra 2 allowing for the separator. With a 70-character line
									// and a 9-character atom, 70+9+2 = 81 >= 80, so the line is
									// flushed. The next line then starts after disunctionMargin
									// spaces with " | atom".
									if( ((Rule)exp).head().toString().length() > lengthLimit ){
										StringBuffer line = new StringBuffer();
										for (int i = 0; i < ((Rule)exp).head().size(); i++) {
											Atom atom = ((Rule)exp).head().get(i);
											// An empty line always takes the next atom, so an atom
											// longer than the limit is never broken further.
											if( line.toString().length() > 0 ){
												if( (line.toString().length() + atom.toString().length() + 2) >= lengthLimit ){
													indentedCode.append(line.toString() + '\n' + getMargin(disunctionMargin));
													line = new StringBuffer();
													if( i > 0 )
														line.append(" | ");
													line.append(atom.toString());
												}else{
													if( i > 0 )
														line.append(" | ");
													line.append(atom.toString());
												}
											}else{
												if( i > 0 )
													line.append(" | ");
												line.append(atom.toString());
											}
										}
										indentedCode.append( line.toString() );
										/* check if we need a newline */
										/* -- WE ASSUME A LENGTH OF 3 OF THE SEPARATOR ':- ' */
										if( (line.toString().length() + ((ProgramExpression)exp).getBody().toString().length() + 3) >= lengthLimit ){
											if(((Rule)exp).head().size() > 0 ){
												indentedCode.append('\n' + getMargin(headBodyMargin) + ":- ");
												headBodyNewLine = true;
											}else{
												indentedCode.append(":- ");
											}
										}else{
											if(((ProgramExpression)exp).getBody().size() > 0 )
												indentedCode.append(" :- ");
										}
									}else{
										// The head fits but the whole rule does not, so the head
										// goes on its own line. With an empty head, ":- " is
										// written directly.
										indentedCode.append( ((Rule)exp).head().toString() );
										if(((Rule)exp).head().size() > 0 ){
											indentedCode.append('\n' + getMargin(headBodyMargin) + ":- ");
											headBodyNewLine = true;
										}else{
											indentedCode.append(":- ");
										}									
									}
								}
								/* -- weak constraint prefix -- */
								if( exp instanceof WeakConstraint)
									indentedCode.append(":~ ");
								
								// Body literals are wrapped the same way with ", ". With
								// headBodyNewLine, a 60-character line and a 12-character literal,
								// 60+12+2+8 = 82 >= 80 forces a break.
								if( ((ProgramExpression)exp).getBody().toString().length() > lengthLimit ){
									StringBuffer line = new StringBuffer();
									for (int i = 0; i < ((ProgramExpression)exp).getBody().size(); i++) {
										Literal l = ((ProgramExpression)exp).getBody().get(i);
										if( line.toString().length() > 0 ){
											int limit = line.toString().length() + l.toString().length() + 2;
											if( headBodyNewLine )
												limit += headBodyMargin;
											if( limit >= lengthLimit ){
												if( headBodyNewLine )
													indentedCode.append(line.toString() + '\n' + getMargin(headBodyMargin+conjunctionMargin));
												else 
													indentedCode.append(line.toString() + '\n' + getMargin(conjunctionMargin));
												line = new StringBuffer();
												if( i > 0 )
													line.append(", ");
												line.append(l.toString());
											}else{
												line.append(", " + l.toString());
											}
										}else{
											if( i > 0 )
												line.append(", ");
											line.append(l.toString());
										}
									}
									
									// Terminators: a query ends with "?", and other expressions
									// with ".". A weak constraint then adds its weights, moved to
									// a conjunctionMargin-indented line when they would reach the
									// limit.
									if( exp instanceof Query ){
										indentedCode.append( line.toString() + "?" + '\n' );
									}else if( exp instanceof WeakConstraint ){
										String result = getWeights((WeakConstraint)exp);
											
										if(( line.toString().length() + result.toString().length() ) >= lengthLimit ){
											indentedCode.append( line.toString() + "." + '\n' + getMargin(conjunctionMargin));
											indentedCode.append( result.toString() + '\n' );
										}else{
											indentedCode.append( line.toString() + "." + result.toString() + '\n');
										}
									}else{
										indentedCode.append( line.toString() + "." + '\n');
									}
										
								}else{
									// The body fits, so it follows the head or prefix already
									// written on the current line.
									if( exp instanceof Query )
										indentedCode.append( ((ProgramExpression)exp).getBody().toString() + "?" + '\n');
									else if( exp instanceof WeakConstraint )
										indentedCode.append( ((ProgramExpression)exp).getBody().toString() + "." + getWeights((WeakConstraint)exp) + '\n');
									else
										indentedCode.append( ((ProgramExpression)exp).getBody().toString() + "." + '\n');
								}
							}	
						}
						// Using the end line means lines inside a multi-line expression are not
						// counted as blank gaps.
						previusLine = exp.getEndLine();
					}
					
					// update
					try {
						// Skipping an identical replace avoids a needless document edit. Otherwise
						// the whole range from 0 is replaced.
						if( !editorPane.getText().equals(indentedCode.toString()) ){
							((SyntaxDocument)editorPane.getDocument()).replace(0, editorPane.getText().length(), indentedCode.toString(), null);
						}
					} catch (BadLocationException e1) {}
				}catch(UnsupportedEncodingException e1) {} catch(ParseException e1) {}
			}
			((DLVSyntaxEditor)editorPane).updateSources(false);
		}
	}
	
	/**
	 * Returns the "[cost:level]" suffix of a weak constraint: cost 1 and level 2 give "[1:2]". A
	 * part equal to NO_TERM is left empty, and with both absent the suffix is an empty string.
	 */
	private String getWeights(WeakConstraint w) {
		StringBuffer result = new StringBuffer();
		if( w.getLevel() != Term.NO_TERM || w.getCost() != Term.NO_TERM ){
			result.append("[");
			if( w.getCost() != Term.NO_TERM )
				result.append( w.getCost() );
			result.append(':');
			if( w.getLevel() != Term.NO_TERM )
				result.append( w.getLevel() );
			result.append(']');
		}
		return result.toString();
	}

	/**
	 * Returns length spaces; zero or a negative length gives an empty string.
	 */
	private String getMargin(int length) {
		StringBuffer margin = new StringBuffer();
		for (int i = 0; i < length; i++) {
			margin.append(" ");
		}
		return margin.toString();
	}
}

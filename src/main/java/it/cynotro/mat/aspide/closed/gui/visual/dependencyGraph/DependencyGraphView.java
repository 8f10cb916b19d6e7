/*
 * Builds the program list of a project and drives a DependencyGraphWindow with it. showGraph and
 * refresh follow the same steps: fetch the project's programs, parse the content of every comment
 * into rules, then show or rebuild the window and pass it those rules to disable. The comment step
 * must come first because it appends the parsed expressions to the programs the window is given.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************************
 * 
 * DependencyGraphView
 * Dependency graph utils
 * Represents the generator and the controller of the dependency graph
 * 
 **********************************************************************************************************************/
public class DependencyGraphView{
	
	//Attributes
	Project project;
	/**
	 * Any DependencyGraphWindow, since this class only calls its interface methods.
	 */
	DependencyGraphWindow graphDialog;
	
	
	//CONSTRUCTOR
	public DependencyGraphView(DependencyGraphWindow graphDialog, Project project){	
		this.graphDialog = graphDialog;
		this.project = project;
	}
	
	
	//PRIVATE METHODS
	private List<Rule> getCommentedRules(List<Program> programs) {
		List<Rule> commentedRules = new ArrayList<Rule>();
		for(Program program : programs){
			// A copy is walked because parsed comment content is appended to program inside the
			// loop.
			Program p = new Program();
			p.addAll(program);
			for(Expression expr : p){
				if(expr instanceof Comment){
					String row = ((Comment) expr).getContent();
					try{
						List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
						natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
						// Each comment's text is parsed on its own with the single nature
						// ARITHMETIC_EXPRESSION, and text that throws ParseException or
						// UnsupportedEncodingException is skipped and adds nothing.
						Program pComm = GuiUtil.getProgram(row, natures);
						program.addAll(pComm);
						for(Expression exprComm : pComm){
							if(exprComm instanceof Rule)
								commentedRules.add((Rule) exprComm);
						}
					}catch(ParseException | UnsupportedEncodingException e){
					}					
				}
			}
		}
		return commentedRules;
	}


	//PUBLIC METHODS	
	public void showGraph(){
		List<Program> programs = GuiUtil.getProjectPrograms(project);
		List<Rule> commentedRules = getCommentedRules(programs);
		graphDialog.showGraph(programs);
		graphDialog.disableRules(commentedRules);
	}

	
	public void refresh() {
		List<Program> programs = GuiUtil.getProjectPrograms(project);
		List<Rule> commentedRules = getCommentedRules(programs);
		graphDialog.refreshGraph(programs);
		graphDialog.disableRules(commentedRules);		
	}
	

	public boolean isGraphVisible() {
		return graphDialog.isVisible();
	}

}

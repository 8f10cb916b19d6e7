/*
 * Generates code from a DLT-based template. The user's selected predicates and attributes become a
 * query rule plus the template text, which is written to a temporary parameters file and passed to
 * an external executable. Results come back through a ConnectorState callback, which either shows
 * the collected error lines or inserts the joined output through insertResult.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.DltConnector;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DlvTemplateDialog extends CodeTemplateDialog {

	/**
	 * Path of the external executable. It stays null when the three-argument constructor is used,
	 * and then generateTemplate only shows an error dialog.
	 */
	String dltExecutable;
	
	public DlvTemplateDialog(JFrame owner, DlvTemplate template, VisualModel model) {
		super(owner, template, model);
	}

	public DlvTemplateDialog(JFrame owner, DlvTemplate template, VisualModel model, String dltExecutable) {
		this(owner, template, model);
		this.dltExecutable = dltExecutable;
	}

	@Override
	protected void generateTemplate(boolean preview) {
		if (dltExecutable != null) {
			List<AttributesSelection> parameters = getSelectedElements();
			// A null selection means there is nothing to generate, so the method returns without
			// any message.
			if (parameters != null) {
				String dltProgram = getProgramResult();
				File parametersDltFile = null;
				try {
					// The parameters file has a fixed name in a hidden folder under the user's
					// home, so each run overwrites the previous one. If the folder is missing, the
					// FileNotFoundException below is raised.
					parametersDltFile = new File(System.getProperty("user.home") + "/." + "ASPIDE".toLowerCase() + "/.dltParameters.tmp");
					PrintWriter fileWriter = new PrintWriter(parametersDltFile);
					fileWriter.println(dltProgram);
					fileWriter.close();
				} catch(FileNotFoundException e) {
					JOptionPane.showMessageDialog(this, "Could not write the DLT parameters file " + parametersDltFile.getAbsolutePath(), "DLT Problem", JOptionPane.ERROR_MESSAGE);
					// Clearing the reference is what skips the launch below. The File object was
					// already built, so the message above can still print its path.
					parametersDltFile = null;
				}
				if(parametersDltFile != null) {
					try {
						DltConnector dltExec = new DltConnector(dltExecutable, (DlvTemplate)template, parameters);
						dltExec.addOption("-silent");
						dltExec.addOption("--preparsing");
						dltExec.addOption("--higherorder");
						String parameterDltPath = parametersDltFile.getAbsolutePath();				
						// The generated parameters file is passed as the last argument, after the
						// three fixed flags.
						dltExec.addOption(parameterDltPath);
						ConnectorState conState = new ConnectorState() {
							@Override
							public void setState(int state) {
								// The base state is stored first. Only FINISHED and KILLED get a
								// reaction below; every other state does nothing here.
								super.setState(state);					
								boolean existSomeErrorLine = getErrors().size() > 0;
								// On FINISHED, any error line blocks the result entirely; only
								// error-free output is joined one line per message and inserted.
								if (state == ConnectorState.FINISHED) {
									if(existSomeErrorLine){
										StringBuffer errorMessage = new StringBuffer();
										errorMessage.append("There are some error from DLT:\n");
										for(String err : getErrors()){
											errorMessage.append(("- " + err));
											errorMessage.append("\n");
										}
										JOptionPane.showMessageDialog(DlvTemplateDialog.this, errorMessage.toString(), "DLT Error", JOptionPane.ERROR_MESSAGE);
										return;
									}
									StringBuffer resultDlt = new StringBuffer();
									for(String line : getMessages()){
										resultDlt.append(line);
										resultDlt.append("\n");
									}
									// preview is the flag captured from the generateTemplate call
									// and is passed on unchanged.
									DlvTemplateDialog.this.insertResult(resultDlt.toString(), preview);
								}
								else if (state == ConnectorState.KILLED) {
									JOptionPane.showMessageDialog(DlvTemplateDialog.this, "The system was killed from the GUI", "DLT Killed", JOptionPane.ERROR_MESSAGE);
								}						
							}
						};
						dltExec.setConnectorState(conState);
						dltExec.executeSystem();
					} catch (FileNotFoundException e) {
						JOptionPane.showMessageDialog(this, "The Dlt executable was not found at the path " + dltExecutable, "DLT Not Found", JOptionPane.ERROR_MESSAGE);
					} catch (WrongSystemException e) {
						JOptionPane.showMessageDialog(this, "There is some problem with the executable at " + dltExecutable, "DLT Problem", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e) {
						JOptionPane.showMessageDialog(this, "Could not execute system " + dltExecutable , "Execution problem", JOptionPane.ERROR_MESSAGE);
					} catch (MissingSystemException e) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not execute system : ", e, false);
					}
				}
			}
		} 
		else {
			JOptionPane.showMessageDialog(this, "You have not specified a DLT executable", "No DLT Executable", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes each selected predicate's attributes in declaration order: '*' for a selected
	 * attribute, 'G' plus a counter for a group-by attribute (the counter restarts for each
	 * predicate), and '$' otherwise. The return tuple X0..X(n-1) follows. Example: name t,
	 * predicate p with attributes a (selected), b (group-by) and c (neither), and return arity 2,
	 * gives ':-t{p(*,G0,$)}(X0,X1).', then a blank line and template.toString().
	 */
	@Override
	public String getProgramResult() {
		StringBuffer dltProgram = new StringBuffer();
		dltProgram.append(":-");
		dltProgram.append(template.getName());
		dltProgram.append("{");
		boolean startedPredicates = false;
		for(AttributesSelection selPred : getSelectedElements()) {
			if (startedPredicates) {
				dltProgram.append(",");
			} else {
				startedPredicates = true;
			}
			
			dltProgram.append(selPred.getPredicate().getName());
			dltProgram.append("(");
			boolean startedAttributes = false;
			int counterGroupBy = 0;
			for(Attribute attr : selPred.getPredicate().getAttributes()) {
				if (startedAttributes) {
					dltProgram.append(",");
				} else {
					startedAttributes = true;
				}
				// If an attribute is in both lists, selected wins over group-by.
				if (selPred.getSelectedAttributes().contains(attr)) {
					dltProgram.append("*");
				}
				else if(selPred.getGroupByAttributes().contains(attr)) {
					dltProgram.append("G" + (counterGroupBy++));
				}
				else {
					dltProgram.append("$");
				}
			}
			dltProgram.append(")");
		}
		
		dltProgram.append("}");
		dltProgram.append("(");
		// With return arity 0 the loop adds nothing, and the tuple is printed as '()'.
		for (int i = 0; i < template.getArityReturn(); i++) {
			if (i != 0) {
				dltProgram.append(",");
			}
			dltProgram.append("X" + i);
		}
		dltProgram.append(")");
		dltProgram.append(".");
		dltProgram.append("\n\n");
		dltProgram.append(template.toString());
		
		return dltProgram.toString();
	}

}

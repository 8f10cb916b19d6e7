/*
 * Builds the editor's non-floating toolbar and turns each button into a call on the shared Editor.
 * The file buttons are new, open and save; the graph buttons are delete, three zoom steps and run.
 * Each Swing action only forwards to a public method here, which works on editor.graph or
 * editor.workflowPanel. Saving depends on whether the panel already holds a workflow file: with
 * none, a named file is created in the project and attached; otherwise the attached file is
 * overwritten. newWorkflow clears that reference, so the next save creates a new file again.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Workflow;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.scan.WriteScript;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingPluginFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.jgraph.graph.DefaultGraphCell;

public class MenuToolBar {
	
	private Action delete;
	private Editor editor;
	private Action save;
	private Action open;
	private Action newWorkflow;
	private Action execute;
	/**
	 * The Swing component to place in the editor window; it is filled once, in the constructor.
	 */
	public JToolBar toolBar;

	public MenuToolBar(Editor editor) {
		this.editor = editor;
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// Kept in a field rather than a local because the same action is also bound to the Delete
		// key at the end of the constructor.
		delete = new AbstractAction("",
				GuiAbstractManager
						.getIcon("CANCEL_BUTTON_ICON")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				delete();
			}
		};

		Action zoompiu = new AbstractAction("", GuiAbstractManager.getIcon("ZOOM_IN")) {
			public void actionPerformed(ActionEvent e) {
				zoompiu();
			}
		};

		Action zoommeno = new AbstractAction("", GuiAbstractManager.getIcon("ZOOM_OUT")) {
			public void actionPerformed(ActionEvent e) {
				zoommeno();
			}
		};

		Action zoomp = new AbstractAction("", GuiAbstractManager.getIcon("ZOOM")) {
			public void actionPerformed(ActionEvent e) {
				zoomp();
			}
		};
		
		// A failed scan is printed to the console and reported to the user.
		Action run = new AbstractAction("", GuiAbstractManager.getIcon("RUN_ICON")) {
			public void actionPerformed(ActionEvent e) {
				try {
					run();
				} catch (WriteScript.WorkflowException e1) {
					e1.printStackTrace();
					showError("The workflow could not be run: " + e1.getMessage());
				}
}
		};
		
		// Only an IOException reaches this handler; failures while creating a new workflow file
		// are caught and reported inside save itself.
		save = new AbstractAction("", GuiAbstractManager.getIcon("SAVE_BUTTON_ICON")) {
			public void actionPerformed(ActionEvent event) {
                try {
					save();
				} catch (IOException e) {
					e.printStackTrace();
					showError("The workflow could not be saved: " + e.getMessage());
				}
}
		};
		open = new AbstractAction("", GuiAbstractManager.getIcon("FOLDER_TREE_ICON")) {
			public void actionPerformed(ActionEvent e) {
				open();
			}
		};
		newWorkflow = new AbstractAction("",
				GuiAbstractManager.getIcon("FILE_TREE_ICON")) {
			public void actionPerformed(ActionEvent event) {
                newWorkflow();
            }
		};

		// Tooltips only: every action has an empty name, so its button shows just the icon.
		newWorkflow.putValue(Action.SHORT_DESCRIPTION, "newWorkflow");
		open.putValue(Action.SHORT_DESCRIPTION, "open");
		save.putValue(Action.SHORT_DESCRIPTION, "save");
		delete.putValue(Action.SHORT_DESCRIPTION, "delete");
		zoompiu.putValue(Action.SHORT_DESCRIPTION, "zoomout");
		zoomp.putValue(Action.SHORT_DESCRIPTION, "zoom");
		zoommeno.putValue(Action.SHORT_DESCRIPTION, "zoomin");
		run.putValue(Action.SHORT_DESCRIPTION, "run");

		toolBar.add(newWorkflow);
		toolBar.add(open);
		toolBar.add(save);

		toolBar.addSeparator();

		toolBar.add(new JButton(delete));
		toolBar.add(zoompiu);
		toolBar.add(zoommeno);
		toolBar.add(zoomp);
		toolBar.addSeparator();
		
		toolBar.add(run);
		
		// The Delete key fires the same action as the button, but only while keyboard focus is on
		// a component inside this toolbar, because the binding uses the toolbar's
		// ancestor-of-focused-component map.
		InputMap input = toolBar.getInputMap(JToolBar.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		input.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
						"delete");
		ActionMap actionm = toolBar.getActionMap();
		actionm.put("delete", delete);

	}
	
	public void delete(){
		editor.delete();}

	private void showError(String message) {
		JOptionPane.showMessageDialog(toolBar, message, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	
	/**
	 * Each step multiplies the scale by 1.1, so 1.0 becomes 1.1 and then 1.21. zoommeno divides by
	 * the same factor, so one step in and one out returns to about 1.0, and zoomp resets the scale
	 * to exactly 1.
	 */
	public void zoompiu(){
		editor.graph.setScale(editor.graph.getScale() * 1.1);
	}
	
	public void zoommeno(){
		editor.graph.setScale(editor.graph.getScale() / 1.1);
	}
	
	public void zoomp(){
		editor.graph.setScale(1);
	}
	
	/**
	 * Wraps the currently selected cells in a new empty group cell through the layout cache;
	 * ungroup dissolves the groups among the selection.
	 */
	public void group() {
		DefaultGraphCell group = new DefaultGraphCell();
		editor.graph.getGraphLayoutCache().insertGroup(group, editor.graph.getSelectionCells());
	}

	public void ungroup() {
		editor.graph.getGraphLayoutCache().ungroup(
				editor.graph.getSelectionCells());
	}
	
	/**
	 * Scans the editor's graph to run the workflow; a WorkflowException is left to the caller,
	 * which prints it and shows a dialog.
	 */
	public void run() throws WriteScript.WorkflowException{
		editor.scan();
	}
	
	public void save() throws IOException{
		if (editor.workflowPanel.getWorkflowFile()==null)//Se non ha un file di riferimento va creato
		{
			String nameWorkflow = JOptionPane
					.showInputDialog("Please insert the name of the new workflow.");
			// Cancelling the dialog returns null, which is handled like an empty name and aborts
			// the save. The name is trimmed, so " flow1 " is saved under /Workflows/flow1.wrf.
			if (nameWorkflow == null) {
				nameWorkflow = "";
			}
			nameWorkflow = nameWorkflow.trim();
			if (nameWorkflow.equals("")) {
				GuiAbstractManager.getInstance().showGenericExceptionMessage(
						"No name given. Saving aborted",
						null, true);
			} else {
				// The saved workflow is rebuilt from what the graph currently shows, under the
				// name just typed.
				Workflow workflow=editor.getWorkflow(nameWorkflow); // costruisco il workflow leggendo dalla grafica quello che ho
				String URI="/Workflows/"+nameWorkflow + ".wrf";
				// creo un nuovo file di tipo workflow nel progetto 
				WorkflowFile workflowFile;
				try {
					// Creating the file can fail because it already exists, or because its folder
					// or project configuration cannot be set up. Each case is reported and leaves
					// the panel without a file, so a later save asks for a name again.
					workflowFile = (WorkflowFile) GuiController.getInstance().createNewWorkflowFile(editor.project, URI);

				// e setto nel file il workflow correntemente selezionato
					workflowFile.setWorkflow(workflow);
					//salvo
					workflowFile.save();
					// Attaching the file sends later saves to the update branch; numWorkflow is
					// incremented only after a successful creation.
					editor.workflowPanel.setWorkflowFile(workflowFile);
					
					editor.workflowPanel.refresh1();
					editor.workflowPanel.repaint();
					editor.numWorkflow++;
				} catch (ExistingPluginFileException e) {
					e.printStackTrace();
					showError("The workflow could not be saved: " + e.getMessage());
				} catch (CreationFolderException e) {
					e.printStackTrace();
					showError("The workflow could not be saved: " + e.getMessage());
				} catch (ProjectFileConfigurationException e) {
					e.printStackTrace();
					showError("The workflow could not be saved: " + e.getMessage());
				}
				
			}
			
		}
		else //update, se il workflow che sto salvando ha già un file di riferimento
		{
			WorkflowFile workflowFile = editor.workflowPanel.getWorkflowFile(); //Prendo il file
			Workflow workflow = editor.workflowPanel.getWorkflowFile().getWorkflow(); //Prendo il workflow
			// The stored workflow supplies only its name: the graph is rebuilt into a new workflow
			// under that name, which replaces the old one in the file before writing.
			Workflow workflowSave=editor.getWorkflow(workflow.getName()); // costruisco un workflow "temporaneo-pulito" da quello che ho grificamente
			workflowFile.setWorkflow(workflowSave); // setto il workflow "riferimento" a quello "pulito"
			workflowFile.save(); //salvo
			
			editor.workflowPanel.refresh1();
			editor.workflowPanel.repaint();
		}
	}
	public void open(){
		// Only the second element of the selected path is used: the text of the node just below
		// the tree root is appended to /Workflows/ to look up the project file.
		TreePath path = editor.workflowPanel.projectTree.getSelectionPath();

		// nothing to open when no tree node is selected
		if (path != null && path.getPath().length > 1) {
			WorkflowFile workflowFile = (WorkflowFile) editor.project
			.getWorkflowFile("/Workflows/"
							+ path.getPath()[1].toString());

		editor.openWorkflow(workflowFile);
		}
	}
	

	public void newWorkflow(){
		// Clearing the file first makes the next save prompt for a name instead of overwriting the
		// workflow that was open before.
		editor.workflowPanel.setWorkflowFile(null);
		editor.newGraph();
	}

}

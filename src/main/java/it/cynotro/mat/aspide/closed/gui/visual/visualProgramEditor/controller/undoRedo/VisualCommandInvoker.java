/*
 * Keeps a bounded undo/redo history, in which currentPointer counts the applied commands;
 * doCommand discards any redo tail, and undo and redo step the pointer back and forward over the
 * list.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo;

import java.util.ArrayList;
import java.util.List;

public class VisualCommandInvoker {
	
	List<VisualCommand> queue = new ArrayList<VisualCommand>();
	
	int actionsLimits = 10;
	
	int currentPointer = 0;
	
	public void doCommand(VisualCommand command) {
		queue.subList(currentPointer, queue.size()).clear();
		if(currentPointer < actionsLimits ) {
			queue.add(currentPointer, command);
			currentPointer++;
		}
		else {
			// At the limit of 10 the pointer stays at 10: the command is appended, giving 11
			// entries, and the oldest entry is dropped.
			queue.add(command);
			queue.remove(0);
		}
		command.execute();
	}
	
	public void undo() {
		if (currentPointer > 0) {
			currentPointer--;
			queue.get(currentPointer).unexecute();
		}
	}
	
	public void redo() {
		if (currentPointer < queue.size() ) {
			queue.get(currentPointer).execute();
			currentPointer++;
		}
	}

}

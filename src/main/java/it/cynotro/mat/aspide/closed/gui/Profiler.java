/*
 * Adapts a ControllerWindow profiler view to the ProfilerInterface used by the editor layer. The
 * constructor builds the window and passes on WrongSystemException or MissingSystemException for
 * the given profiler path. getInterpreter and stop reach the interpreter through that window,
 * while the file, clipboard, search and selection methods do nothing.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.profiler.controller.ControllerWindow;
import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.Interpreter;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.ProfilerInterface;

import java.io.File;
import java.util.List;

public class Profiler implements ProfilerInterface{

	ControllerWindow profilerPanel;

	public Profiler(String dlvProfilerPath, RunConfigurationMemorySupport runConfiguration) throws WrongSystemException, MissingSystemException
	{
		profilerPanel = new ControllerWindow(dlvProfilerPath, runConfiguration);
	}

	public ControllerWindow getProfilerPanel() {
		return profilerPanel;
	}

	public Interpreter getInterpreter()
	{
		return profilerPanel.getInterpreter();
	}

	public File getFile() {
		//Unimplemented
		return null;
	}

	public void setFile(File file) {
		//Unimplemented

	}

	public void undo() {
		//Unimplemented

	}

	public void redo() {
		//Unimplemented

	}

	public void copy() {
		//Unimplemented

	}

	public void cut() {
		//Unimplemented

	}

	public void selectLine(int line) {
		//Unimplemented

	}

	public void selectPortion(TextPortionPosition position) {
		//Unimplemented

	}

	public void selectMultiple(List<TextPortionPosition> portions) {
		//Unimplemented

	}

	public void paste() {
		//Unimplemented

	}

	public void find() {
		//Unimplemented

	}

	public void findNext() {
		//Unimplemented

	}

	public void refresh() {
		//Unimplemented

	}

	public void stop() {
		// Looks the interpreter up on each call, so it stops whichever one the controller window
		// holds at that moment.
		getInterpreter().stop();

	}

	public boolean isModified() {
		// Nothing here is editable, so callers never see unsaved changes, and setModified ignores
		// its argument.
		return false;
	}
	public void setModified(boolean modified) { }

}

/*
 * Builds the profiler panel: a vertical split with the tracer pane above and a read-only console
 * below, driven by an Interpreter that runs the given path with the -control option. The
 * constructor starts that process and writes its start output to the console. It checks that the
 * process is still alive after a second, then requests the tracer list and waits until the
 * interpreter marks it loaded before filling the tracer table and opening the run configuration.
 * Any failure ends construction with MissingSystemException or WrongSystemException.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.Interpreter;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class ControllerWindow extends JPanel {

	private Interpreter interpreter;
	private JSplitPane jMasterPane = null; 
	private TracerPane tracerPane = null;  
	private JScrollPane jConsolePane = null;  
	private JTextArea ConsoleArea = null;
	private RunConfigurationMemorySupport runConfiguration;

	public ControllerWindow(String dlvProfilerPath, RunConfigurationMemorySupport runConfiguration)
			throws WrongSystemException, MissingSystemException {
		super();
		this.runConfiguration = runConfiguration;
		interpreter = new Interpreter(dlvProfilerPath + " -control", this);
		setLayout(new BorderLayout());
		boolean validExec = false, missingExec = false;
		// A blank path such as "  " throws here, after the Interpreter object exists but before
		// the UI is built or the process started.
		if(dlvProfilerPath.trim().equals("")){
			throw new MissingSystemException(dlvProfilerPath);
		}
		add(getJMasterPane());

		// The caret is moved to the document end so the console shows the newest text.
		getConsoleArea().append(interpreter.start() + "\n\n");
		/* Focus at the end of the text */
		getConsoleArea().setCaretPosition(
				getConsoleArea().getDocument().getLength());
		if (interpreter.isValidExecutable()) {
			try {
				// One second gives the started process time to exit; if it has stopped by then,
				// the executable is rejected as wrong rather than missing.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!interpreter.isStopped()) {
				validExec = true;
				System.out.println("Valid exec");
			}

		} else {
			missingExec = true;
		}
		if (validExec) {
			/* This part tries to establish a communication with the submitted executable */
			synchronized (interpreter.getLock()) {
				interpreter.setInfoLoaded(false);
				interpreter.submitCommand("<ui_show_t/>"); //list tracers request
			}
			/* Wait until the interpreter has loaded the tracer info */
			while(!interpreter.isInfoLoaded()){
				
			}
			getTracerPane().initTracerInfoTable();
			/* Load the run configuration */
			getTracerPane().openRunConfiguration();
			setVisible(true);
		} else {
			// An executable that failed isValidExecutable gives MissingSystemException; one that
			// passed but stopped within the second gives WrongSystemException.
			if (missingExec) {
				throw new MissingSystemException(dlvProfilerPath);
			} else {
				throw new WrongSystemException(dlvProfilerPath);
			}
		}
	}

	public RunConfigurationMemorySupport getRunConfiguration() {
		return runConfiguration;
	}
	
	private JSplitPane getJMasterPane() {
		if (jMasterPane == null) {
			jMasterPane = new JSplitPane();
			jMasterPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			jMasterPane.setDividerSize(5);
			jMasterPane.setPreferredSize(this.getSize());
			jMasterPane.setLeftComponent(new JScrollPane(getTracerPane()));
			jMasterPane.setRightComponent(getJConsolePane());
			// The divider sits at seven eighths of the tracer pane's preferred height, e.g. 400 px
			// gives 350.
			jMasterPane
					.setDividerLocation((int) (7.0 * (getTracerPane()
							.getPreferredSize().getHeight() / 8.0)));
		}

		return jMasterPane;
	}
	public TracerPane getTracerPane() {
		if (tracerPane == null) {
			tracerPane = new TracerPane(this);
		}
		return tracerPane;
	}
	private JScrollPane getJConsolePane() {
		if (jConsolePane == null) {
			jConsolePane = new JScrollPane();
			jConsolePane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Profiler Console:"), BorderFactory.createLineBorder(Color.BLACK, 2)));
			jConsolePane.setViewportView(getConsoleArea());
		}
		return jConsolePane;
	}
	public JTextArea getConsoleArea() {
		if (ConsoleArea == null) {
			ConsoleArea = new JTextArea();
			ConsoleArea.setFont(new Font("Times New Roman", Font.BOLD, 14));
			ConsoleArea.setEditable(false);
		}
		return ConsoleArea;
	}
	/**
	 * Stops any running process, swaps in the new command with -control and restarts; unlike the
	 * constructor, it does not write start's output to the console.
	 */
	public void setAsExecutable(File ex) throws WrongSystemException {
		if (!interpreter.isStopped()) {
			interpreter.stop();
		}
		interpreter.setCommand(ex.getAbsolutePath() + " -control");
		interpreter.start();
		
	}

	/* Getters */

	public Interpreter getInterpreter() {
		return interpreter;
	}
	public ControllerWindow getControllerWindow() {
		return this;
	}
	
}

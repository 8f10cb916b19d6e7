/*
 * Vertical, white palette for the workflow editor. One TBAction per node kind (run configuration,
 * executable, start, fork, join, console, file, table) is bound to the shared editor. The edge
 * button at the top switches the graph in and out of connect mode by toggling port visibility. The
 * marquee handler checks that visibility, so while ports are shown, dragging from one port to
 * another creates an edge instead of moving cells.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.controller.TBAction;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public final class MyToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public Editor editor;

	JButton edgeButton;

	/**
	 * Mirrors whether the graph's ports are currently visible; it starts false, matching the
	 * white, unhighlighted edge button.
	 */
	public boolean port = false;
	
	
	
	public MyToolBar(Editor editor) {
		super(JToolBar.VERTICAL);
		setBackground(Color.white);
		this.editor = editor;
		
		TBAction runConfigurationAction = new TBAction("runconfiguration",
				GuiAbstractManager.getIcon("RUN_CONFIG_WORKFLOW"), editor);

		TBAction exeAction = new TBAction("executable",
				GuiAbstractManager.getIcon("EXECUTABLE_WORKFLOW"), editor);

		TBAction startAction = new TBAction("START", GuiAbstractManager.getIcon("START_WORKFLOW"),
				editor);

		TBAction forkAction = new TBAction("fork", GuiAbstractManager.getIcon("FORK_WORKFLOW"), editor);

		TBAction joinAction = new TBAction("join", GuiAbstractManager.getIcon("JOIN_WORKFLOW"), editor);

		TBAction consAction = new TBAction("cons", GuiAbstractManager.getIcon("CONSOLE_WORKFLOW"), editor);

		TBAction fileAction = new TBAction("file",
				GuiAbstractManager.getIcon("TREE_FILE_WORKFLOW"), editor);

		TBAction tabAction = new TBAction("tab", GuiAbstractManager.getIcon("INSTANCE_CLASS_PANEL_WORKFLOW"),
				editor);
		// A plain action is used for the edge button so that port() can change the button's colour
		// to show the mode.
		Action edge = new AbstractAction("", GuiAbstractManager.getIcon("EDGE_WORKFLOW")) {
			public void actionPerformed(ActionEvent event) {
				port();
			}
		};
		
		edgeButton = new JButton(edge);
		edgeButton.setBackground(Color.white);
                add(edgeButton);
		addSeparator();

		add(runConfigurationAction);
		add(exeAction);
		add(startAction);
		add(forkAction);
		add(joinAction);
		add(consAction);
		add(fileAction);
		add(tabAction);
		runConfigurationAction.putValue(Action.SHORT_DESCRIPTION, "Run Configuration");
		exeAction.putValue(Action.SHORT_DESCRIPTION, "Executable");
		startAction.putValue(Action.SHORT_DESCRIPTION, "Start");
		forkAction.putValue(Action.SHORT_DESCRIPTION, "Fork");
		joinAction.putValue(Action.SHORT_DESCRIPTION, "Join");
		fileAction.putValue(Action.SHORT_DESCRIPTION, "File");
		consAction.putValue(Action.SHORT_DESCRIPTION, "Console");
		tabAction.putValue(Action.SHORT_DESCRIPTION, "Table");
		edge.putValue(Action.SHORT_DESCRIPTION, "Edge");

	}

	/**
	 * Flips the port flag. When connect mode turns on, ports are shown and the button turns cyan;
	 * when it turns off, ports are hidden and the button returns to white. Opaque is set so the
	 * background colour is actually painted.
	 */
	public void port() {
		if (port) {

			editor.graph.setPortsVisible(false);
			edgeButton.setOpaque(true);
			edgeButton.setBackground(Color.white);
			port = false;
		} else if (!port) {
			editor.graph.setPortsVisible(true);
			edgeButton.setOpaque(true);
			edgeButton.setBackground(new Color(11, 234, 223));
			port = true;
		}

	}

}

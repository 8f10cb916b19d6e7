/*
 * Shows a builder's outline tree in a scroll pane; the tree reference is taken from the builder
 * once at construction, and buildTree lets the builder refill it and then sets that same reference
 * as the scroll pane's view.
 */
package it.cynotro.mat.aspide.closed.gui.outline.asp;

import it.cynotro.mat.aspide.closed.gui.outline.OutlineTree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OutlineProgramContentPanel extends JPanel {
	private OutlineTree outlineTree;
	private JScrollPane scrollPane;
	ProgramTreeBuilder programTreeBuilder;
	
	public OutlineProgramContentPanel(ProgramTreeBuilder programTreeBuilder) {
		this.programTreeBuilder = programTreeBuilder;
		
		initialize();
	}
	
	private void initialize() {
		setLayout(new BorderLayout());
		
		outlineTree = programTreeBuilder.getBuiltTree();
		
		scrollPane = new JScrollPane(outlineTree);
		add(scrollPane);
	}
	
	public void buildTree() {
		programTreeBuilder.buildTree();
		scrollPane.setViewportView( outlineTree );
	}
	
    public void update(Object event) {
	}

}

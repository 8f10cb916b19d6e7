/*
 * Edits the flags of a workflow edge. Four check boxes are preset from the edge's utility string.
 * When OK is pressed they are turned back into a comma-separated label, which is written both to
 * the jgraph edge's extra label and to the WorkflowEdge model. Which boxes can be ticked depends
 * on the type of the cell the edge points to.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.WorkflowEdge;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

public class EdgeEditorComp extends MyEditorComp {

	private static final long serialVersionUID = 1L;
	private JRadioButton pipe, sync;
	private JCheckBox out, err;
	private ButtonGroup group;
	private JCheckBox app;
	private JCheckBox asp;

	GraphEdge edge;

	public EdgeEditorComp(CellEditor cellEditor, GraphEdge edge) {
		super(cellEditor);

		textField.setEditable(false);
		setFocusable(true);
		this.edge = edge;
		JPanel p = new JPanel();
		out = new JCheckBox(WorkflowEdge.OUT);
		err = new JCheckBox(WorkflowEdge.ERR);
		app = new JCheckBox(WorkflowEdge.APP);
		asp = new JCheckBox(WorkflowEdge.ASP);
		// The target cell is reached through the parent of the edge's target port. APP is allowed
		// only when its type is file, and ASP only when it is runconfiguration or executable.
		if (((GraphCell) ((DefaultPort) edge.getTarget()).getParent())
				.getWorkflowCell().type.compareTo("file") != 0)
			app.setEnabled(false);

		if ((((GraphCell) ((DefaultPort) edge.getTarget()).getParent())
				.getWorkflowCell().type.compareTo("runconfiguration") != 0)

		&& (((GraphCell) ((DefaultPort) edge.getTarget()).getParent())
				.getWorkflowCell().type.compareTo("executable") != 0)) {
			asp.setEnabled(false);
		}

		// init needs the edge and all four boxes, so it runs after they exist.
		init();
		modelPanel.setLayout(new BorderLayout());
		// Container.add returns the component it was given, so the check box itself, not the
		// throwaway JPanel, is what goes into modelPanel.
		modelPanel.add(new JPanel().add(out), BorderLayout.NORTH);
		modelPanel.add(new JPanel().add(err), BorderLayout.CENTER);

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout());
		panel1.add(app, BorderLayout.NORTH);
		panel1.add(asp, BorderLayout.SOUTH);

		modelPanel.add(panel1, BorderLayout.SOUTH);
		out.addActionListener(this);
		err.addActionListener(this);
		app.addActionListener(this);
		asp.addActionListener(this);

	}

	/**
	 * Matching is by substring search, so the order of flags inside the utility string does not
	 * matter.
	 */
	public void init() {
		String utility = edge.getWorkflowEdge().getUtility();
		if (utility.contains(WorkflowEdge.OUT))
			out.setSelected(true);
		if (utility.contains(WorkflowEdge.ERR))
			err.setSelected(true);
		if (utility.contains(WorkflowEdge.APP))
			app.setSelected(true);
		if (utility.contains(WorkflowEdge.ASP))
			asp.setSelected(true);
	}

	public void actionPerformed(ActionEvent e) {

		// Runs for every event, box clicks included, before the OK check.
		textField.setText(" ");
		if (e.getSource() == this.okButton) {
			Point2D[] point = { new Point2D.Double(142, 0) };
			GraphConstants.setExtraLabelPositions(edge.getAttributes(), point);
			Object[] o = new Object[1];
			String edgeLabel = "";
			// Flags are joined in a fixed order with commas, e.g. ticking ASP then ERR still gives
			// ERR, a comma, then ASP. With none ticked the label and the utility become an empty
			// string.
			if (out.isSelected())
				edgeLabel += WorkflowEdge.OUT;

			if (err.isSelected()) {
				if (!edgeLabel.equals(""))
					edgeLabel += ",";
				edgeLabel += WorkflowEdge.ERR;
			}
			if (app.isSelected()) {
				if (!edgeLabel.equals(""))
					edgeLabel += ",";
				edgeLabel += WorkflowEdge.APP;
			}
			if (asp.isSelected()) {
				if (!edgeLabel.equals(""))
					edgeLabel += ",";
				edgeLabel += WorkflowEdge.ASP;
			}

			o[0] = edgeLabel;
			GraphConstants.setExtraLabels(edge.getAttributes(), o);
			edge.getWorkflowEdge().setUtility((String) o[0]);
		}
		// OK ends the editing even when no box is checked, as an edge leaving START has no flag.
		super.actionPerformed(e);

	}
}

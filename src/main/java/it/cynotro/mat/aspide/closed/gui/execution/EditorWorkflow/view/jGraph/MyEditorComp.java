package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphCellEditor;

/**
 * Component that edits a workflow cell in the graph: the cell's label, a panel that subclasses
 * fill with the cell's data, and OK, which ends the editing; the label becomes the cell's value.
 */
public class MyEditorComp extends JPanel implements ActionListener {

	protected CellEditor cellEditor;
	protected JTextField textField = new JTextField(12);
	protected JPanel modelPanel = new JPanel();
	protected JButton okButton = new JButton("OK");

	public MyEditorComp(CellEditor cellEditor) {
		super(new BorderLayout());
		this.cellEditor = cellEditor;
		add(textField, BorderLayout.NORTH);
		add(modelPanel, BorderLayout.CENTER);
		add(okButton, BorderLayout.SOUTH);
		okButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton)
			cellEditor.stopCellEditing();
	}

	/**
	 * Cell editor of a view: it edits a cell with the component that createComponent makes for
	 * it, and gives the label of that component as the cell's new value.
	 */
	public abstract static class ViewEditor extends AbstractCellEditor implements GraphCellEditor {

		MyEditorComp component;

		public Component getGraphCellEditorComponent(JGraph graph, Object cell, boolean isSelected) {
			component = createComponent(cell);
			component.textField.setText(graph.convertValueToString(cell));
			return component;
		}

		public Object getCellEditorValue() {
			return component.textField.getText();
		}

		protected abstract MyEditorComp createComponent(Object cell);
	}
}

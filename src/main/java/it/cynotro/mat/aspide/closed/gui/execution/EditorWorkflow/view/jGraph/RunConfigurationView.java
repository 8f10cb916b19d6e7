package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.VertexView;

/**
 * View of a run-configuration node. It is edited by choosing one of the project's run
 * configurations: the node is named after it, and the script runs the configuration of that name.
 */
public class RunConfigurationView extends VertexView {

	Editor editor;

	public RunConfigurationView(Object cell, Editor editor) {
		super(cell);
		this.editor = editor;
	}

	public GraphCellEditor getEditor() {
		return new MyEditorComp.ViewEditor() {
			protected MyEditorComp createComponent(Object cell) {
				final JComboBox runConfigurations = new JComboBox();
				for (RunConfigurationInterface runConfiguration : editor.project.getRunConfigurations())
					runConfigurations.addItem(runConfiguration.getName());
				runConfigurations.setSelectedItem(cell.toString());
				MyEditorComp component = new MyEditorComp(this) {
					public void actionPerformed(ActionEvent e) {
						if (e.getSource() == okButton && runConfigurations.getSelectedItem() != null)
							textField.setText((String) runConfigurations.getSelectedItem());
						super.actionPerformed(e);
					}
				};
				component.textField.setEditable(false);
				component.modelPanel.add(runConfigurations);
				return component;
			}
		};
	}
}

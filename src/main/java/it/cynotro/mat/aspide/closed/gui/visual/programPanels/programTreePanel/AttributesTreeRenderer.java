/*
 * Draws each node of a schema-and-attributes tree as a panel built fresh on every call. The
 * renderer itself is a label whose text, icon and bold font are chosen by node type, and it sits
 * on the panel's left. getComponentToReturn then adds a detail label on the right. One renderer
 * instance serves every cell, so each call overwrites the state left by the previous cell. The
 * tree's model must be a ViewByAttributesTreeModel, which is used to recognise the root.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AttributesTreeRenderer extends DefaultTreeCellRenderer{
	private VisualModel veModel;
	private ViewByAttributesTreeModel treeModel;
	
	public AttributesTreeRenderer(VisualModel veModel){
		this.veModel = veModel;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The model is re-read on every call. The cast throws ClassCastException if the tree holds
		// any other model type.
		treeModel = (ViewByAttributesTreeModel)tree.getModel();
		
		
		if(treeModel.isRoot(value)) {
			this.setText("");
			
			this.setIcon(null);
		} else {
			this.setDoubleBuffered(false);
			if(value instanceof SchemaEntity) {
				Schema schema = ((SchemaEntity)value).getSchema();
				setText(schema.getName());
				setFont(new Font("", Font.BOLD, 12));
				// An import directive takes precedence over a create definition when choosing the
				// icon. A schema with neither gets the plain annotation icon.
				if(schema.getImportDirective() != null) setIcon(GuiAbstractManager.getIcon("PREDICATE_DIRECTIVE_TREE_ICON"));
				else 	if(schema.getCreateDefinition() != null) setIcon(GuiAbstractManager.getIcon("PREDICATE_ANNOTATION_EXPORT_TREE_ICON"));
						else
							setIcon(GuiAbstractManager.getIcon("PREDICATE_ANNOTATION_TREE_ICON"));
				setForeground(Color.BLACK);
			} else 	if(value instanceof Attribute) {
				Attribute attr = (Attribute)value;
				setText(attr.getName());
				setIcon(GuiAbstractManager.getIcon("ATTRIBUTE_TREE_ICON"));
				setFont(new Font("", Font.BOLD, 12));
				setForeground(Color.BLACK);
				
			} else 	if(value instanceof Datatype) {
				// This branch sets no foreground, so the text keeps whatever colour the previous
				// cell left on the shared renderer.
				Datatype type = (Datatype)value;
				setText(type.toString());
				setFont(new Font("", Font.BOLD, 12));
				setIcon(GuiAbstractManager.getIcon("DATATYPE_TREE_ICON"));
			} else if(!treeModel.isRoot(value)) {
				// Any remaining non-root node must be a String, because this cast fails for other
				// types.
				setText((String)value);
				setFont(tree.getFont());
				setIcon(null);
			}
		}
		return getComponentToReturn(value, selected);
	}
	
	public VisualModel getVeModel() {
		return veModel;
	}

	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
	}

	/**
	 * The superclass rendering method is never called, so selection is shown only through the
	 * panel background chosen here.
	 */
	private Component getComponentToReturn(Object value, boolean selected) {
		JPanel panel = new JPanel(new BorderLayout());
		
		if(selected) panel.setBackground(new Color(184, 207, 229));
		else panel.setBackground(Color.WHITE);
		
		panel.add(this, BorderLayout.WEST);
		if(value instanceof SchemaEntity) {
			Schema schema = ((SchemaEntity)value).getSchema();
			String contentLabel = null;
			// Detail text follows the icon's precedence, with the use definition checked in
			// between. Import gives "- db". Use gives "[table] - db": table T and database D yield
			// "[T] - D". Create gives "[table]", or an empty label when no table name is set.
			if(schema.getImportDirective() != null) contentLabel = "- " + schema.getImportDirective().getDatabaseName();
			else if(schema.getUseDefinition() != null) {
					contentLabel = "";
					if(schema.getUseDefinition().getTableName() != null ) contentLabel += "[" + schema.getUseDefinition().getTableName() + "]";
					contentLabel += " - " + schema.getUseDefinition().getDatabaseName();
			} else
					if(schema.getCreateDefinition() != null) {
						contentLabel = "";
						if(schema.getCreateDefinition().getTableName() != null ) contentLabel += "[" + schema.getCreateDefinition().getTableName() + "]";
					} 
			
			if(contentLabel != null) {
				JLabel lblContent = new JLabel(contentLabel);
				lblContent.setForeground(new Color(205, 175, 149));
				panel.add(lblContent, BorderLayout.EAST);
			}
		} else if(value instanceof Attribute) {
			Attribute attr = (Attribute)value;
			
			// Shows the datatype, then the original datatype when one exists, as ":A" or ":A:B".
			String contentLabel = ":" + attr.getDatatype().toString();
			if(attr.getOriginalDatatype() != null) contentLabel += ":" + attr.getOriginalDatatype().toString();
			
			JLabel lblContent = new JLabel(contentLabel);
			lblContent.setFont(new Font("f", Font.ITALIC, 12));
			panel.add(lblContent, BorderLayout.EAST);
		}
		// Makes the renderer paint its own background inside the panel.
		setOpaque(true);
		return panel;
	}
	
}

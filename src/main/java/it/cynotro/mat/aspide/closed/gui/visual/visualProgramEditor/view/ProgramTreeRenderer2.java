/*
 * Draws tree cells for the program tree: the root is blank, plain strings are plain text, the
 * predicates label and predicate entities are bold with their own icons, and rules show their text
 * with a rule icon. The component is one reused label, so each call starts from the superclass
 * state and then sets text, font and icon for the value's type.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.PredicatesSetLabel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProgramTreeRenderer2 extends DefaultTreeCellRenderer{

	private VisualProgramModel veModel;
	
	public ProgramTreeRenderer2(VisualProgramModel veModel) {
		this.veModel = veModel;
	}
	
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The superclass call resets colours, text and a default icon for this cell; a value of a
		// type not handled below keeps that text and icon.
		super.getTreeCellRendererComponent(
				tree, value, selected,
				expanded, leaf, row,
				hasFocus);

		// Assumes the tree's model is a ProgramTreeModel2.
		if(((ProgramTreeModel2)tree.getModel()).isRoot(value)){
			setText("");
			setIcon(null);
		} else {
			setDoubleBuffered(false);
			if(value instanceof String){
				setText((String)value);
				setFont(new Font("",Font.PLAIN,12));
				setIcon(new ImageIcon());
			} else if (tree.getModel().getRoot()!=value){


				if (value instanceof PredicatesSetLabel){
					// The label shows the name from getPredicatesName; with the flag false at the
					// check, it is drawn bold with the PREDICATES_TREE_ICON icon.
					String predsName=((PredicatesSetLabel)value).getPredicatesName();
					setText(predsName);
                    boolean areAllPredicatesDisabled=true;
					List<PredicateEntity> preds=veModel.getProgram().getPredicates();
					preds.listIterator();
					areAllPredicatesDisabled=false;
					if(areAllPredicatesDisabled){
						setForeground(Color.GRAY);
						setFont(new Font("",Font.ITALIC,12));
						setIcon(GuiAbstractManager.getIcon(
								"DISABLED_PREDICATES_TREE_ICON"));
					} else {
						setFont(new Font("",Font.BOLD,12));
						setIcon(GuiAbstractManager.getIcon("PREDICATES_TREE_ICON"));
					}
				} else if(value instanceof RuleEntity){
					// Rules use their toString text.
					setText(((value).toString()));
					setFont(new Font("",Font.PLAIN,12));
					setIcon(GuiAbstractManager.getIcon("RULE_TREE_ICON"));
				} else if(value instanceof PredicateEntity){
					setText(((PredicateEntity)value).getName());
					setFont(new Font("",Font.BOLD,12));
					setIcon(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));


				}

			} else{
				setIcon(new ImageIcon());
			}
		}


		return this;
	}

	public VisualProgramModel getVisualProgramModel() {
		return veModel;
	}

	public void setVisualProgramModel(VisualProgramModel veModel){
		this.veModel=veModel;
	}
}

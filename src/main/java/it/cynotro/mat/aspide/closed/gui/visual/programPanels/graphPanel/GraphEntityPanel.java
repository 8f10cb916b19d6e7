/*
 * Shows an entity in the graph view with a three-column table of join comparisons added below it.
 * The rows come from a GraphEntityPanelModel. The table asks that model for its join list on every
 * row-count and cell request, so each repaint reflects the current comparisons. Cell text for the
 * second operand depends on the visual model, read through getVeModel, and on the
 * identify-predicates preference.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.EntityPanel;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.AttributesCompare;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GraphEntityPanel extends EntityPanel {

	private JTable tableJoinAttributes;

	/**
	 * Costruisce un nuovo GraphEntityPanel
	 * 
	 * @param entityModel
	 *            un GraphEntityPanelModel contenente le congiunzioni da
	 *            disegnare
	 */
	public GraphEntityPanel(VisualModel veModel,
			VisualProgramController veController, Object entityModel) {
		// entityModel must be a GraphEntityPanelModel; any other type throws ClassCastException
		// here.
		super(((GraphEntityPanelModel) entityModel).getEntity());
		setEntityModel(entityModel);
		this.setVeModel(veModel);
		this.setVeController(veController);
	}

	/**
	 * Builds a new table on each call and adds it at the SOUTH position. The middle column, which
	 * holds the comparison type, is pinned to 20 pixels.
	 */
	public void setEntityModel(Object entityModel) {
		tableJoinAttributes = new JTable(new JoinModel(
				(GraphEntityPanelModel) entityModel));
		TableColumnModel columnModel = tableJoinAttributes.getColumnModel();
		TableColumn column = columnModel.getColumn(1);
		column.setMinWidth(20);
		column.setMaxWidth(20);
		add(tableJoinAttributes, BorderLayout.SOUTH);

	}

	@Override
	public void initialize(String entityName) {
		super.initialize(entityName);
		// After every initialize the panel starts unselected.
		setSelected(false);
	}

	/**
	 * The null check covers calls made before setEntityModel has built the table.
	 */
	public void showJoinAttributes() {
		if (tableJoinAttributes != null)
			tableJoinAttributes.setVisible(true);
	}

	public void hideJoinAttributes() {
		if (tableJoinAttributes != null)
			tableJoinAttributes.setVisible(false);
	}

	/**
	 * Column 0 is the first attribute's name, column 1 the comparison type, and column 2 the
	 * second operand.
	 */
	private class JoinModel extends AbstractTableModel {

		private GraphEntityPanelModel entityModel = null;

		public JoinModel(GraphEntityPanelModel entityModel) {
			this.entityModel = entityModel;
		}

		/**
		 * There is always at least one row. With no comparisons or no model, one blank row is
		 * shown, so the table never has zero rows.
		 */
		public int getRowCount() {
			if (this.entityModel != null) {
				int s = entityModel.getJoinAttributes().size();
				if (s == 0)
					s = 1;
				return s;
			} else
				return 1;
		}

		public int getColumnCount() {
			return 3;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The list is fetched again for each cell. When it is empty, the single placeholder
			// row shows "".
			if (this.entityModel != null) {
				int s = entityModel.getJoinAttributes().size();
				if (s == 0)
					return "";
				AttributesCompare compare = entityModel
						.getJoinAttributes().get(rowIndex);
				if (columnIndex == 0)
					return compare.getFirstAttribute().getName();
				else if (columnIndex == 1)
					return compare.getType();
				else {
					// The second operand is shown as follows. An attribute of this same entity
					// shows its plain name, and an attribute of a query entity shows its name with
					// its entity name. Any other attribute shows its name with the head entity's
					// identity name or plain name, depending on the preference. A non-attribute
					// value is quoted, so the constant 5 shows as "5". A null operand gives a null
					// cell.
					boolean isIdentify = ((GuiSetting) GuiAbstractManager
							.getInstance().getSetting())
							.getPreferencesSettings().isIdentifyPredicates();
					Object element = compare.getSecondElement();
					if (element != null) {
						if (element instanceof Attribute) {
							Attribute attr = (Attribute) element;
							// This is a reference comparison with the entity this panel shows.
							if (((Attribute) element).getMyEntity() == entity)
								return attr.getName();
							else if (getVeModel().getProgram().isQuery(
									attr.getMyEntity()))
								return attr.getNameWithEntityName();
							else {
								if (isIdentify)
									return attr.getNameWithHeadEntityIdentityName();
								return attr.getNameWithHeadEntityName();
							}
						} else
							return "\"" + element + "\"";
					} else
						return null;
				}
			} else
				return "";
		}

	}
}

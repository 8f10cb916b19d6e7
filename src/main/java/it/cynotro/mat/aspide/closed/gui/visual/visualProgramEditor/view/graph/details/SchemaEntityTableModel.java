/*
 * Exposes an entity's attributes to a table, one row per attribute, read live from the entity's
 * list. It reports two columns, the Attribute object itself and its name, while getColumnName and
 * isCellEditable also handle indices 2 to 5: datatype, external datatype, binding and safety. When
 * canEdit is false, no cell is editable. The column name constants are what EntityTable compares
 * headers against to pick an editor.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import javax.swing.table.AbstractTableModel;

public class SchemaEntityTableModel extends AbstractTableModel {
	
	public static String COL_ATTRIBUTE = "Attribute";
    public static String COL_DATATYPE = "Datatype";
    public static String COL_ORIGINAL_DATATYPE = "External Datatype";
    public static String COL_STATIC_VALUE = "Static Value";
    public static String COL_BINDING = "Binding";
    public static String COL_SAFETY = "Safety";
    
    private VisualProgramModel veModel;
    private Entity entity;
    private boolean canEdit;
    
	public SchemaEntityTableModel(VisualProgramModel veModel, Entity entity, boolean canEdit) {
		this.veModel = veModel;
        this.entity = entity;
        this.canEdit = canEdit;
	}

    /**
     * The attribute is fetched before the canEdit check, so the row must be valid even for a
     * read-only model. Column 5 is editable only when the safety value is "NOT SAFE", which
     * getSafetyValue never returns.
     */
    public boolean isCellEditable(int row, int col){
        Attribute attribute = this.entity.getAttributes().get(row);
        
        if (!canEdit)
        		return false;
        
        switch(col){
            case 0:
                return false;
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
                case 5: if (getSafetyValue(attribute).equals("NOT SAFE"))
			            	return true;
			            else
			                return false;
            default:
            		return false;
        }
    }
	
	public String getColumnName(int col){
        switch(col){
            case 0: return "";
            case 1: return COL_ATTRIBUTE;
            case 2: return COL_DATATYPE;
            case 3: return COL_ORIGINAL_DATATYPE;
            case 4: return COL_BINDING;
            case 5: return COL_SAFETY;
            default: return null;
        }
    }

	/**
	 * Only columns 0 and 1 are reported, so a table on this model shows just the attribute object
	 * and its name.
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		return this.entity.getAttributes().size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		boolean useDefaultTable = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
		Attribute attribute = this.entity.getAttributes().get(row);
		switch(col){
            // Column 0 returns the Attribute object itself rather than text; columns past 2 yield
            // null.
            case 0: return attribute;
            case 1: return attribute.getName();
            case 2: return attribute.getDatatype();
            default: return null;
        }
	}
	
	/**
	 * Returns "SAFE" for every attribute, because safe is set to true and never changes.
	 */
	private String getSafetyValue(Attribute attribute) {
		boolean safe = true;
		if (safe)
        		return "SAFE";
		else
			return "NOT SAFE";
	}
}

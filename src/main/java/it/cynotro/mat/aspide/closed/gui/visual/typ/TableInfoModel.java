/*
 * Shows a two-column table model of attribute names and datatypes, backed by whichever of a
 * UseDefinition or a CreateDefinition was set last. The row count is the longer of the two
 * parallel lists, and getValueAt fills gaps with defaults ("attrN" and VARCHAR). setValueAt pads
 * the backing list with those same defaults up to the edited row, stores the value there, and then
 * calls checkModified on the editor. Datatypes are kept as arrays of name, precision and scale,
 * shown as CustomDatatype objects and parsed back from typed text.
 */
package it.cynotro.mat.aspide.closed.gui.visual.typ;

import it.cynotro.mat.dlv.metainfo.datatype.CustomDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class TableInfoModel extends DefaultTableModel {
	
	/**
	 * At most one of the two definitions is set, since each setter clears the other.
	 */
	UseDefinition useDefinition = null;
	CreateDefinition createDefinition = null;
	VisualEditorTYP visualEditorTYP;
	
	public TableInfoModel(VisualEditorTYP visualEditorTYP) {
		this.visualEditorTYP = visualEditorTYP;
	}
	
	public void setUseDefinition(UseDefinition useDefinition){
		this.useDefinition = useDefinition;
		createDefinition = null;
	}
	
	public void setCreateDefinition(CreateDefinition createDefinition){
		this.createDefinition = createDefinition;
		useDefinition = null;
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public int getRowCount() {
		if(useDefinition != null){
			// Three names and one type give three rows, and the missing types show as defaults.
			return Math.max(useDefinition.getTableNameAttributes().size(), useDefinition.getPredicateTypes().size());
		} else if (createDefinition != null){
			return Math.max(createDefinition.getTableNameAttributes().size(), createDefinition.getPredicateTypes().size());
		} 
		return 0;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		switch(columnIndex){
			case 0:
				return "Attribute";
			case 1:
				return "Datatype";
		}
		return "";
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Empty lists when no definition is set, so every cell gets its default.
		List<String> attrNames = new ArrayList<String>();
		List<String[]> datatypes = new ArrayList<String[]>();
		if(useDefinition != null){
			attrNames = useDefinition.getTableNameAttributes();
			datatypes = useDefinition.getPredicateTypes();
		} else if(createDefinition != null){
			attrNames = createDefinition.getTableNameAttributes();
			datatypes = createDefinition.getPredicateTypes();
		} 
		switch(columnIndex){
			case 0:
				if(rowIndex < attrNames.size())
					return attrNames.get(rowIndex);
				else{
					// The default name counts from 1, so row 2 shows "attr3".
					return "attr" + (rowIndex+1);
				}
			case 1:
				if(rowIndex < datatypes.size()){
					String[] type = datatypes.get(rowIndex);
					// The array holds the name, then an optional precision and scale;
					// {"DECIMAL","10","2"} gives precision 10 and scale 2.
					Datatype datatype = new CustomDatatype(type[0]);
					if(type.length>1){
						datatype.setPrecision(Integer.parseInt(type[1]));
						if (type.length>2){
							datatype.setScale(Integer.parseInt(type[2]));
						}
					}
					return datatype;
				}else{
					return new CustomDatatype("VARCHAR");
				}
		}
		return null;
	}
	
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		switch(column){
			case 0:
				if(useDefinition != null){
					// Pads with the names getValueAt would show; with one stored name and an edit
					// on row 3, "attr2", "attr3" and "attr4" are added and then row 3 is replaced.
					for(int i = useDefinition.getTableNameAttributes().size(); i<= row; i++){
						useDefinition.addTableNameAttribute((String) getValueAt(i, column));
					}
					useDefinition.getTableNameAttributes().set(row, (String)aValue);
				}
				if(createDefinition != null){
					for(int i = createDefinition.getTableNameAttributes().size(); i<= row; i++){
						createDefinition.getTableNameAttributes().add((String) getValueAt(i, column));
					}
					createDefinition.getTableNameAttributes().set(row, (String)aValue);
				}
				break;
			case 1:
				String typeName;
				String[] precScaleValue;
				// Datatype edits arrive as text and are cast to String.
				String type = (String)aValue;
				typeName = type;
				precScaleValue = new String[0];
				// Parses "NAME(p)" or "NAME(p,s)"; a missing closing ")" is tolerated.
				// "DECIMAL(10,2)" becomes {"DECIMAL","10","2"}.
				if(type.contains("(")){
					typeName = type.substring(0, type.indexOf("("));
					String precScale = type.substring(type.indexOf("(")+1, type.endsWith(")") ? type.length()-1 : type.length()); 
					if(precScale.contains(",")){
						precScaleValue = precScale.split(",");
					} else if(!precScale.trim().equals("")){
						precScaleValue = new String[1];
						precScaleValue[0] = precScale;
					}
					// Every part must parse as an integer as written, or precision and scale are
					// both dropped; "CHAR(x)" keeps only "CHAR".
					try{
						for(int i=0; i<precScaleValue.length; i++){
							Integer.parseInt(precScaleValue[i]);
						}
					}catch(NumberFormatException e){
						precScaleValue = new String[0];
					}
				}
				// The name goes first, then any numbers, in the layout getValueAt reads back.
				String[] typeVector = new String[1+precScaleValue.length];
				typeVector[0]=typeName;
				for(int i=1; i<typeVector.length; i++){
					typeVector[i] = precScaleValue[i-1];
				}
				
				if(useDefinition != null){
					// Pads with the same VARCHAR default that getValueAt shows for missing rows.
					for(int i = useDefinition.getPredicateTypes().size(); i<= row; i++){
						useDefinition.getPredicateTypes().add(new String[]{"VARCHAR"});
					}
					useDefinition.getPredicateTypes().set(row, typeVector);
				}
				if(createDefinition != null){
					for(int i = createDefinition.getPredicateTypes().size(); i<= row; i++){
						createDefinition.getPredicateTypes().add(new String[]{"VARCHAR"});
					}
					createDefinition.getPredicateTypes().set(row, typeVector);
				}
				break;
			default:
				// Reached only for columns other than 0 and 1.
				super.setValueAt(aValue, row, column);
				break;
		}
		// Runs after every edit so the editor can update its modified state.
		visualEditorTYP.checkModified();
		
	}
	
	
}

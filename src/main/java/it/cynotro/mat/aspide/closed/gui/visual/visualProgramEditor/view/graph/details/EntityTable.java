/*
 * Shows an entity's attributes in a table. Every column after the first gets its own renderer, and
 * five columns get editors built lazily, one per row. Editors are chosen by comparing the column's
 * displayed name with the name constants in SchemaEntityTableModel, so columns stay matched to
 * their editors even if the view reorders them. Each editor is built once, cached in a per-column
 * list at its row index, and bound to the attribute at that same index in the entity's attribute
 * list. Row order must therefore follow attribute order, and clearEditors must run once that list
 * changes so that later editors bind to the current attributes.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.metainfo.datatype.TermDatatypes;
import it.cynotro.mat.dlv.program.ImportDirective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A JTable whose editing is driven by the entity's attribute list; the controller and program
 * model are only stored here.
 */
public class EntityTable extends JTable {
	
	/**
	 * Each list caches editors by row index and holds null until that row's editor is first
	 * requested; the lists grow on demand and only shrink through clearEditors.
	 */
	List<DefaultCellEditor> editorsDatatype = new ArrayList<DefaultCellEditor>();
	List<DefaultCellEditor> editorsOriginalDatatype = new ArrayList<DefaultCellEditor>();
	List<DefaultCellEditor> editorsStaticValue = new ArrayList<DefaultCellEditor>();
	List<DefaultCellEditor> editorsBinding = new ArrayList<DefaultCellEditor>();
	List<DefaultCellEditor> editorsQuickFixSafety = new ArrayList<DefaultCellEditor>();
	
	int colEditor = -1;
	
	private VisualProgramController veController;
	private VisualProgramModel vModel;
	private Entity entity;
	
	public EntityTable(TableModel tableModel, Entity entity, VisualProgramModel vModel, VisualProgramController veController) {
		super(tableModel);
		this.veController = veController;
		this.vModel = vModel;
		this.entity = entity;
	}
	
	/**
	 * Columns are counted in view order; column 0 keeps the default renderer, and every other
	 * column gets a new SchemaEntityTableRenderer on each call.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer renderer = null;
		if (column > 0)
			renderer = new SchemaEntityTableRenderer();
		else 
			renderer = super.getCellRenderer(row, column);
		return renderer;
    }
	
	/**
	 * Looks up the column's header text and falls back to JTable's own editor when it matches none
	 * of the five names.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		if (getColumnName(col).equals(SchemaEntityTableModel.COL_DATATYPE)) {
			// Pads the cache with nulls so that get(row) and set(row) are in range; for example,
			// asking for row 3 with an empty list adds four nulls (indices 0 to 3).
			while (editorsDatatype.size()<=row)
				editorsDatatype.add(null);
			DefaultCellEditor cellEditor = editorsDatatype.get(row);
			if (editorsDatatype.get(row) == null) {
					JComboBox comboEditor = new JComboBox();
					comboEditor.setEditable(false);
					TermDatatypes record = new TermDatatypes();
					// The choices are the "any" datatype followed by six term datatypes, taken
					// from a freshly built TermDatatypes.
					Datatype[] types = new Datatype[] { 
						AnyDatatype.getInstance(),
						record.integer,
						record.real,
						record.string,
						record.date,
						record.time,
						record.xml
					};
					DefaultComboBoxModel jComboBoxModel = new DefaultComboBoxModel(types);
					comboEditor.setModel(jComboBoxModel);
					// The "--- More ---" entry is a plain String appended after the Datatype
					// objects, so a value read from this combo may be either type.
					jComboBoxModel.addElement("--- More ---");
					comboEditor.setSelectedItem(-1);
					cellEditor = new AttributeEditor(comboEditor, this.entity.getAttributes().get(row));
					editorsDatatype.set(row, cellEditor);
					editorsDatatype.get(row).addCellEditorListener(new CellEditorListener() {
						public void editingCanceled(ChangeEvent e) {
						}

						public void editingStopped(ChangeEvent e) {
						}
						
					});
			}
			return cellEditor;
		} else if (getColumnName(col).equals(SchemaEntityTableModel.COL_ORIGINAL_DATATYPE)) {
			while (editorsOriginalDatatype.size()<=row)
				editorsOriginalDatatype.add(null);
			DefaultCellEditor cellEditor = editorsOriginalDatatype.get(row);
			if (editorsOriginalDatatype.get(row) == null) {
					JComboBox comboEditor = new JComboBox();
					comboEditor.setEditable(false);
					// Offers one datatype per import directive kind, five in all.
					Datatype[] types = new Datatype[] { 
						ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.CONST),
						ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.Q_CONST),
						ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.U_INT),
						ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.UR_INT),
						ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.UT_INT)
					};
					DefaultComboBoxModel jComboBoxModel = new DefaultComboBoxModel(types);
					// The "More" entry is added before the model is attached here, which gives the
					// same list as in the datatype branch.
					jComboBoxModel.addElement("--- More ---");
					comboEditor.setModel(jComboBoxModel);
					comboEditor.setSelectedItem(-1);
					cellEditor = new AttributeEditor(comboEditor, this.entity.getAttributes().get(row));
					editorsOriginalDatatype.set(row, cellEditor);
					editorsOriginalDatatype.get(row).addCellEditorListener(new CellEditorListener() {
						public void editingCanceled(ChangeEvent e) {
						}

						public void editingStopped(ChangeEvent e) {
						}
						
					});
			}
			return cellEditor;
		} else if (getColumnName(col).equals(SchemaEntityTableModel.COL_STATIC_VALUE)) {
			while (editorsStaticValue.size()<=row)
				editorsStaticValue.add(null);
			DefaultCellEditor cellEditor = editorsStaticValue.get(row);
			if (editorsStaticValue.get(row) == null) {
				Attribute attribute = this.entity.getAttributes().get(row);
				// This uses the text-field constructor of AttributeEditor, which also places a
				// "..." button inside the field.
				cellEditor = new AttributeEditor(new JTextField(), attribute);
				editorsStaticValue.set(row, cellEditor);
				editorsStaticValue.get(row).addCellEditorListener(new CellEditorListener() {
					public void editingCanceled(ChangeEvent e) {
					}

					public void editingStopped(ChangeEvent e) {
					}
					
				});
			}
			return cellEditor;
		} else if (getColumnName(col).equals(SchemaEntityTableModel.COL_BINDING)) {
			while (editorsBinding.size()<=row)
				editorsBinding.add(null);
			// A cached binding editor is reused, and its combo's look-and-feel delegate is
			// reinstalled on every request before it is returned.
			AttributeEditor cellEditor = (AttributeEditor) editorsBinding.get(row);
			if (cellEditor != null) {
				if (cellEditor.getComponent() instanceof JComboBox)
					((JComboBox) cellEditor.getComponent()).updateUI();
			} else {
				Attribute attribute = this.entity.getAttributes().get(row);
					JComboBox comboEditor = new JComboBox();
					comboEditor.setEditable(false);
					// The renderer lets the combo label attributes that belong to other entities
					// with their entity name.
					comboEditor.setRenderer(new ComboBindingRenderer());
					cellEditor = new AttributeEditor(comboEditor, attribute);
				editorsBinding.set(row, cellEditor);
				editorsBinding.get(row).addCellEditorListener(new CellEditorListener() {
					public void editingCanceled(ChangeEvent e) {
					}

					public void editingStopped(ChangeEvent e) {
					}
					
				});
			}
			return cellEditor;
		} else if (getColumnName(col).equals(SchemaEntityTableModel.COL_SAFETY)) {
			while (editorsQuickFixSafety.size()<=row)
				editorsQuickFixSafety.add(null);
			// The safety editor is a read-only text field, so the JComboBox check below is false
			// for it and a cached editor is returned unchanged.
			AttributeEditor cellEditor = (AttributeEditor) editorsQuickFixSafety.get(row);
			if (cellEditor != null) {
				if (cellEditor.getComponent() instanceof JComboBox)
					((JComboBox) cellEditor.getComponent()).updateUI();
			} else {
				Attribute attribute = this.entity.getAttributes().get(row);
		    		// Shows a fixed red "NOT SAFE" label on white that the user cannot type into.
		    		JTextField txtEditor = new JTextField();
		    		txtEditor.setEditable(false);
		    		txtEditor.setBackground(Color.WHITE);
		    		txtEditor.setForeground(Color.RED);
		    		
		    		txtEditor.setText("NOT SAFE");
				
				cellEditor = new AttributeEditor(txtEditor, attribute);
				editorsQuickFixSafety.set(row, cellEditor);
				}
			return cellEditor;
		} else
			return super.getCellEditor(row, col);
	}
	
	
	/**
	 * Drops every cached editor. Until this runs, a cached editor keeps the attribute it was built
	 * for, even if the row now holds another one.
	 */
	public void clearEditors() {
		editorsDatatype.clear();
		editorsOriginalDatatype.clear();
		editorsStaticValue.clear();
		editorsBinding.clear();
		editorsQuickFixSafety.clear();
	}
	
	/**
	 * A DefaultCellEditor that remembers which attribute it edits. When built with a
	 * BindingEditorPanel, that panel replaces both the editing component and the value it reports.
	 */
	private class AttributeEditor extends DefaultCellEditor {
	    private Attribute attribute;
	    private BindingEditorPanel bindingPanel = null;
	    
	    public AttributeEditor(JComboBox comboEditor, Attribute attribute) { 
	    		super(comboEditor); 
			this.attribute = attribute; 
	    }
	    
	    public AttributeEditor(JTextField textEditor, Attribute attribute) { 
	    		super(textEditor);
	    		this.attribute = attribute;
		    // Adds a "..." button as a child of the text field component itself.
		    textEditor.add(new JButton("..."));
	    }
	    
	    /**
	     * The JTextField passed to super is never shown, because getTableCellEditorComponent
	     * returns the panel in its place.
	     */
	    public AttributeEditor(BindingEditorPanel bindingPanel, Attribute attribute) {
	    		super(new JTextField());
	    		this.bindingPanel = bindingPanel;
			this.attribute = attribute;
	    }
	    
	    public Attribute getAttribute() {
	    		return this.attribute;
	    }
	    
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	    		if (this.bindingPanel == null)
	    			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	    		else
					return bindingPanel;
	    }
	    
	    /**
	     * With a panel the value is its trimmed text; otherwise it comes from the wrapped combo
	     * box or text field.
	     */
	    public Object getCellEditorValue() {
	    		if (this.bindingPanel == null)
	    			return super.getCellEditorValue();
	    		else
	    			return (this.bindingPanel).getText();
	    }
	}
	
	/**
	 * A row of a read-only text field and a narrowed "..." button, whose trimmed text is read back
	 * as the edited value.
	 */
	private class BindingEditorPanel extends JPanel {
		JTextField txtBindingValues = new JTextField();
		JButton butBind = new JButton("...");

		public BindingEditorPanel(Entity compEntity, Attribute attribute) {
			boolean useDefaultTable = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
			setLayout(new BorderLayout());
			
			Box box = Box.createHorizontalBox();
			box.add(this.txtBindingValues);
			box.add(this.butBind);
			// Halves the button's preferred width and keeps its height; for example, 60x25 becomes
			// 30x25.
			this.butBind.setPreferredSize(new Dimension( ((int)this.butBind.getPreferredSize().getWidth()/2), (int)this.butBind.getPreferredSize().getHeight() ));
			add(box);
			
			String value = "";
			this.txtBindingValues.setText(value.trim());
			this.txtBindingValues.setEditable(false);
			
			
			setEvents();
		}
		
		public String getText() {
			return this.txtBindingValues.getText().trim();
		}
		
		private void setEvents() {
		}
	}

    private class ComboBindingRenderer extends BasicComboBoxRenderer {
			
		/**
		 * The base call sets colours and default text first; only Attribute values are then
		 * relabelled, and other values keep that default text.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (value instanceof Attribute) {
				Attribute attr = (Attribute)value;
				// The entity is compared by reference: an attribute "id" of another entity
				// "person" shows as "person.id", while one from this table's entity shows as "id".
				if (entity != attr.getEntity())
					setText( attr.getEntity().getName()+"." + attr.getName() );
				else
					setText(attr.getName());
			}
			return this;
		}
    }
}

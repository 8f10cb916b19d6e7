/*
 * Shows the tuples of one facts entity in an editable table, with buttons to add and remove facts.
 * Column 0 is the true-negation flag and each later column is one attribute. The table model only
 * reads from the entity, so edits reach the entity through the controller, called from the cell
 * editors' stop listeners: the flag column toggles negation and the other columns store the
 * trimmed text. Entity and fact change events arrive through update, which rebuilds or repaints
 * the table, and setEnabledComponents keeps the buttons in step with the attributes and the
 * selection.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeFactsEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactTuple;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The facts entity is the panel's only data source; the program model getter and setter hold no
 * state.
 */
public class FactsPanel extends JPanel implements ProgramView{
	private FactsEntity factsEntity;
	private JTable tblFacts;
	private JButton butAddFact = new JButton("Add Fact");
	private JButton butRemoveFact = new JButton("Remove Fact");
	private VisualProgramController visualController; 
	
	public FactsPanel(FactsEntity facts, VisualProgramController visualController) {
		initialize(facts, visualController);
	}
	
	@Override
	public VisualProgramController getVisualController() {
		return visualController;
	}

	@Override
	public void setVisualController(VisualProgramController visualController) {
		this.visualController = visualController;
	}

	/**
	 * removeAll lets this run again on a used panel. The table must be built before
	 * setEnabledComponents, which reads its selection model.
	 */
	private void initialize(FactsEntity facts, VisualProgramController visualController) {
		factsEntity = facts;
		this.visualController = visualController;
		removeAll();
		setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
        
		buildFactsTable();
        JScrollPane paneFacts=new JScrollPane(tblFacts);
        paneFacts.setPreferredSize(new Dimension(400, 200));
        
        // Horizontally this holds a 10px strut, an empty vertical box, the table, a 10px strut,
        // the button column and a final 10px strut.
        Box bBigHor = Box.createHorizontalBox();
        
        Box bVerUpDown = Box.createVerticalBox();
        Box bVerTable = Box.createVerticalBox();
        bBigHor.add(Box.createHorizontalStrut(10));
        bBigHor.add(bVerUpDown);
        bBigHor.add(bVerTable);
        bBigHor.add(Box.createHorizontalStrut(10));
        
        Box bVerBut = Box.createVerticalBox();
        
        bVerBut.add(butAddFact);
        bVerBut.add(Box.createVerticalStrut(10));
        bVerBut.add(butRemoveFact);
        
        bVerBut.add(Box.createVerticalStrut(30));
        
        
        bBigHor.add(bVerBut);
        bBigHor.add(Box.createHorizontalStrut(10));
        
        bVerTable.add(paneFacts);
        
        add(bBigHor);

        // Runs last, because it needs tblFacts and the buttons to exist; addEvents then wires the
        // add button to the controller.
        setEnabledComponents();
        addEvents();
        
	}
	
	private void addEvents() {
		butAddFact.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) { 
		    getVisualController().addNewFact(factsEntity);
		  }
		});
		
		butRemoveFact.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) 
		  {
			  
		  }
		});
	}

	/**
	 * With canEdit fixed to true every cell is editable. Auto-resize is off so the fixed column
	 * widths hold, and selection changes update the remove button.
	 */
	private void buildFactsTable() {
		boolean canEdit = true;
		tblFacts = new JTable(new FactsTableModel(canEdit));
		
	    tblFacts.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    setFactsTableStructure();
	    
	    tblFacts.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	  				
	      public void valueChanged(final ListSelectionEvent e) {
	        setEnabledComponents();
	      }
	    });	
	}

	/**
	 * Sets width, editor and renderer for each model column, assuming the column model already has
	 * getFactsColumnCount()+1 columns; for example, 3 fact columns give columns 0 to 3. With no
	 * fact columns nothing is done.
	 */
	private void setFactsTableStructure() {
		TableColumnModel columnModel = tblFacts.getColumnModel();
		if (factsEntity.getFactsColumnCount()>0) {
			for (int col=0; col<factsEntity.getFactsColumnCount()+1; col++)
			{
				TableColumn column = columnModel.getColumn(col);
				TableCellEditor editor0;
				// Column 0 is fixed at 25px with a checkbox editor; the attribute columns are at
				// least 40px wide and use text editors.
				if (col == 0) {
					column.setMinWidth(25);
					column.setMaxWidth(25);
					JCheckBox chkTrueNegated = new JCheckBox(); 
					column.setCellEditor(new DefaultCellEditor(chkTrueNegated));
					editor0 = new DefaultCellEditor(chkTrueNegated);
				} else {
					column.setMinWidth(40);
					JTextField txtEditor = new JTextField();
					column.setCellEditor(new DefaultCellEditor(txtEditor));
					editor0 = new DefaultCellEditor(txtEditor);
				}
				column.setCellEditor(editor0);
				final FactsRenderer rend = new FactsRenderer();
				column.setCellRenderer(rend);
				final TableCellEditor cellEditor = editor0;
				cellEditor.addCellEditorListener(new CellEditorListener(){
					
					  public void editingCanceled(final ChangeEvent e) {
						}

					  // The target cell is read from the table's selection rather than from the
					  // event, and the column is converted to a model index.
					  public void editingStopped(final ChangeEvent e) {
							int r = getFactsTable().getSelectedRow();
							int c = getFactsTable().convertColumnIndexToModel(getFactsTable().getSelectedColumn());
							// The negation flag is flipped from the fact's current state and the
							// checkbox value is ignored: a true-negated fact becomes plain, and
							// the other way round.
							if (c == 0) {
								int row = getFactsTable().getSelectedRow();
								FactTuple fact = factsEntity.getFact(row);
								getVisualController().setTrueNegatedFact(factsEntity, fact, !fact.isTrueNegated());
							}
							else {
								// The editor value is cast to String and trimmed; model column c
								// maps to attribute c-1, so column 2 writes the second attribute.
								String value = (String)((DefaultCellEditor)e.getSource()).getCellEditorValue();
								value = value.trim();
								getVisualController().setFactAt(factsEntity, r, factsEntity.getAttributes().get(c-1), value);
							}
							setEnabledComponents();
					  }
				});
			}
		}
	}

	public JTable getFactsTable() {
		return tblFacts;
	}
	
	/**
	 * The rules are: with no attributes both buttons are disabled; otherwise add is enabled and
	 * remove needs a selected row.
	 */
	private void setEnabledComponents() {
		boolean canEdit = true;
		
		butAddFact.setEnabled(canEdit);
		butRemoveFact.setEnabled(canEdit);
		if (factsEntity.getAttributes().isEmpty()) {
			butAddFact.setEnabled(false);
			butRemoveFact.setEnabled(false);
		} else {
			if (tblFacts.getSelectionModel().isSelectionEmpty()) {
				butRemoveFact.setEnabled(false);
			}
		}
		
	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		return null;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel veModel) {
		
	}

	@Override
	public void refresh() {
		
	}

	/**
	 * Reads everything live from the facts entity on each call, so the table never holds a copy of
	 * the facts.
	 */
	private class FactsTableModel extends AbstractTableModel {
		boolean canEdit;
		
		public FactsTableModel(boolean canEdit) {
			this.canEdit = canEdit;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			if (!canEdit)
				return false;
			else
				return true;
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0)
				return "~"; 
			return (factsEntity.getAttributes().get(column-1)).getName();
		}

		@Override
		public int getColumnCount() {
			// One extra column holds the negation flag, so 3 fact columns give 4 table columns,
			// while 0 gives 0 and the flag column is hidden too.
			int colCount = factsEntity.getFactsColumnCount(); 
			if (colCount > 0)
				return colCount+1;
			else
				return 0;
		}

		@Override
		public int getRowCount() {
			return factsEntity.getFactsRowCount();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			FactTuple factTuple = factsEntity.getFact(rowIndex);
			// The flag column's value is the String "~" or "", but FactsRenderer draws it as a
			// checkbox built from the fact itself.
			if (columnIndex == 0) {
				if (factTuple.isTrueNegated())
					return "~";
				else
					return "";
			} else 				
				return factTuple.get(factsEntity.getAttributes().get(columnIndex-1));
		}
		
	}

	
    private class FactsRenderer extends DefaultTableCellRenderer {

    /**
     * For column 0 it returns a new checkbox reflecting the fact's negation, without the selection
     * colours; other cells show the value cast to String.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		FactTuple fact = factsEntity.getFact(row); 
		if (column == 0) {
			JCheckBox chkValue = new JCheckBox();
			chkValue.setSelected(fact.isTrueNegated());
			return chkValue;
		}
		setText((String)value);
		return this;
		
	}
    }	
   	

 @Override
    public void update(Object event) {
    	if (event instanceof ChangeEntityEvent) {
    		ChangeEntityEvent entEvent = (ChangeEntityEvent)event;
        for (Entity ent: entEvent.getEntities()) {
		  if (ent == this.factsEntity) {
        		// For change code 2, a null TableModelEvent makes JTable rebuild its columns from
        		// the model, which drops the editors and renderers. The facts are then cleared and
        		// setFactsTableStructure puts them back on the new columns.
        		if (entEvent.getWhatChanged() == 2) { 
		        	  ((FactsTableModel)tblFacts.getModel()).fireTableChanged(null);
		        	  factsEntity.cleanFacts();
				  setFactsTableStructure();
			  	  tblFacts.updateUI();
	        	}
			setEnabledComponents();
        	}
        }
    	} else if (event instanceof ChangeFactsEvent) {
    		// A fact change only needs a repaint and a button update, because the model reads the
    		// entity live.
    		if (((ChangeFactsEvent)event).getFactsEntity()== this.factsEntity) {
			  tblFacts.updateUI();
			setEnabledComponents();
    		}
    	}
  }
}

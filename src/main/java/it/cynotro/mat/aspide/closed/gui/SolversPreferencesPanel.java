/*
 * A Swing preferences panel that shows the executables list from the shared PreferencesSettings as
 * a four-column table and lets the user add, rename, retype, relocate and remove entries. The
 * table model reads and writes the ExecutableInfo objects of that list directly, so each edit
 * changes the in-memory settings at once. The Save button is enabled only after a change; it
 * persists the whole settings object and then refreshes default solvers in the run configurations.
 * Entries marked default cannot be removed, and their name and type cells are locked. Column 0
 * shows a link icon for entries with a remote location, which can be hovered and clicked to open
 * in a browser.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class SolversPreferencesPanel extends JPanel implements PreferencesPanelInterface{

    /**
     * Shared settings object whose executables list backs every row. Table row indexes are used
     * directly as list indexes, which holds because no sorter or filter is installed on the table.
     */
    PreferencesSettings preferencesSetting = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
    
    JLabel lblSpecifiedSolvers;
    JTable tblSolvers;
    JButton butAddSolver;
    JButton butEditPath;
    JButton butRemoveSolver;
    
    JButton saveButton = new JButton("Save");
    JButton cancelButton = new JButton("Cancel");

    JDialog parentDialog;
    
    /**
     * When hideFinalButtons is true, the Save/Cancel row is omitted, and the hosting dialog can
     * persist changes by calling the public saveSolvers.
     */
    public SolversPreferencesPanel(JDialog parentDialog, boolean hideFinalButtons){

	this.parentDialog = parentDialog;
        
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
        lblSpecifiedSolvers = new JLabel(GuiAbstractManager.getText("SPECIFIED_SOLVERS_PREFERENCES"));
	lblSpecifiedSolvers.setAlignmentX(LEFT_ALIGNMENT);
	add(lblSpecifiedSolvers);
	
	JPanel panelSolvers = new JPanel();
	tblSolvers = new JTable(new SolversTableModel());
	tblSolvers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Column 0 is pinned to 20 pixels because it only ever shows the link icon.
	tblSolvers.getColumnModel().getColumn(0).setMinWidth(20);
	tblSolvers.getColumnModel().getColumn(0).setMaxWidth(20);
	
	SolverTableRenderer renderer = new SolverTableRenderer();
	
	// One renderer instance serves all four columns and chooses its icon and font from the column
	// index.
	tblSolvers.getColumnModel().getColumn(0).setCellRenderer(renderer);
	tblSolvers.getColumnModel().getColumn(1).setCellRenderer(renderer);
	tblSolvers.getColumnModel().getColumn(2).setCellRenderer(renderer);
	tblSolvers.getColumnModel().getColumn(3).setCellRenderer(renderer);
	
	// The editor for column 2 returns the chosen item itself, so setValueAt receives a
	// TypeExecutable value and casts it.
	JComboBox cmbSolverType = new JComboBox<>();
    	cmbSolverType.addItem(ExecutableInfo.TypeExecutable.SOLVER);
    	cmbSolverType.addItem(ExecutableInfo.TypeExecutable.EXECUTABLE);
    	cmbSolverType.addItem(ExecutableInfo.TypeExecutable.PLUGIN);
    	
    	tblSolvers.getColumnModel().getColumn(2).setCellEditor(new TypeSolverEditor(cmbSolverType));
   	
	JScrollPane solversPane = new JScrollPane(tblSolvers);
	// The size comes from the dialog's current size, so the dialog should already be sized. For
	// example, a 900x600 dialog gives a 600x300 pane, while an unsized dialog gives 0x0.
	solversPane.setPreferredSize(new Dimension(parentDialog.getWidth()*2/3, parentDialog.getHeight()*1/2));
	solversPane.setAlignmentX(LEFT_ALIGNMENT);
	panelSolvers.add(solversPane);
	
	JPanel panelEditSolvers = new JPanel();
	panelEditSolvers.setLayout(new BoxLayout(panelEditSolvers, BoxLayout.Y_AXIS));
	
	butAddSolver = new JButton("Add");
	butAddSolver.setAlignmentX(CENTER_ALIGNMENT);
	panelEditSolvers.add(butAddSolver);
	
	panelEditSolvers.add(Box.createVerticalStrut(10));
	
	butEditPath = new JButton("Edit Path");
	butEditPath.setAlignmentX(CENTER_ALIGNMENT);
	panelEditSolvers.add(butEditPath);
	
	panelEditSolvers.add(Box.createVerticalStrut(10));
	
	butRemoveSolver = new JButton("Remove");
	butRemoveSolver.setAlignmentX(CENTER_ALIGNMENT);
	panelEditSolvers.add(butRemoveSolver);
	
	panelSolvers.add(panelEditSolvers);
	
	panelSolvers.setAlignmentX(LEFT_ALIGNMENT);
	add(panelSolvers);
	
	saveButton = new JButton("Save");
	saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
	// Starts disabled and is enabled by any add, path, name, type or removal action.
	saveButton.setEnabled(false);
	
	panelEditSolvers.add(butRemoveSolver);
	cancelButton = new JButton("Cancel");
	cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
	
	if (!hideFinalButtons)
	{
	    JPanel commandPanel = new JPanel();
	    commandPanel.add(saveButton);
	    commandPanel.add(cancelButton);
	    commandPanel.setAlignmentX(LEFT_ALIGNMENT);
    	    add(commandPanel);
	}
	
	addEvents();

    }
    
    private void addEvents()
    {
	
	butAddSolver.addActionListener(new ActionListener(){

	    @Override
	    public void actionPerformed(ActionEvent e) {
		
		// Commits any open cell edit through setValueAt before the list changes, so the pending
		// value lands on the row it was typed in.
		if (tblSolvers.getCellEditor() != null)
		{
		    tblSolvers.getCellEditor().stopCellEditing();
		}
		
		ExecutableInfo solver = new ExecutableInfo();
		
		// for uniqueness of names
                List<String> names = new ArrayList<String>();
                for (ExecutableInfo exec : preferencesSetting.getExecutablesSolvers()) {
                    names.add(exec.getName());
                }
                // Picks the first free name. For example, if "NewExecutable" and "NewExecutable1"
                // exist, the loop tries NewExecutable, then NewExecutable1 (counter becomes 2),
                // then NewExecutable2, which is free.
                int counter = 1;
                String newName = "NewExecutable";
                
                while (names.contains(newName)) {
                    newName  = "NewExecutable" + counter;
                    counter ++;
                }

                solver.setName(newName);
		
		preferencesSetting.getExecutablesSolvers().add(solver);
		// The model fires no change events because getRowCount reads the list size live, so the
		// table is refreshed by updateUI instead.
		tblSolvers.updateUI();
		
		saveButton.setEnabled(true);
	    }
	    
	});
	
	butEditPath.addActionListener(new ActionListener(){

	    @Override
	    public void actionPerformed(ActionEvent e) {
		
		if (tblSolvers.getCellEditor() != null)
		{
		    tblSolvers.getCellEditor().stopCellEditing();
		}
		
		if (!tblSolvers.getSelectionModel().isSelectionEmpty())
		{
		    int row = tblSolvers.getSelectedRow();

		    String path = (String)tblSolvers.getValueAt(row, 3);
		    
		    JFileChooser fileChooser = new JFileChooser();
		    // With a blank path, the chooser keeps its default starting directory.
		    if (!path.trim().equals("")) {
			File currentPath = new File(path);
	
			// An existing file path starts the chooser in the file's parent folder. If neither the
			// file nor the folder exists, the start directory is left unchanged.
			if (!currentPath.isDirectory() && currentPath.exists()) {
			    currentPath = currentPath.getParentFile();
			}
			
			if (currentPath.exists()) {
			    fileChooser.setCurrentDirectory(currentPath);
			}
		    }
		    
		    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		    
		    int response = fileChooser.showOpenDialog(parentDialog);
		    
		    if(response == JFileChooser.APPROVE_OPTION){
    
		        String newPath = fileChooser.getSelectedFile().getAbsolutePath();

		        // The chosen absolute path is written straight into the list entry at the selected
		        // row's index.
		        ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
		        solver.setLocation(newPath);
		        
		        tblSolvers.updateUI();
		        
		        saveButton.setEnabled(true);
		    }
		}
		else // selection is empty
		{
		    JOptionPane.showMessageDialog(parentDialog, "Please select one executable to edit path.", "No executables selected", JOptionPane.INFORMATION_MESSAGE);
		}
		
	    }
	    
	});
	
	butRemoveSolver.addActionListener(new ActionListener(){

	    @Override
	    public void actionPerformed(ActionEvent e) {
		
		if (tblSolvers.getCellEditor() != null)
		{
		    tblSolvers.getCellEditor().stopCellEditing();
		}
		
		if (!tblSolvers.getSelectionModel().isSelectionEmpty())
		{
		    int row = tblSolvers.getSelectedRow();
		    
		    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
		    // Default entries stay in the list, and the user only sees an error message.
		    if (solver.isDefault())
		    {
			JOptionPane.showMessageDialog(parentDialog, "Sorry, you cannot delete default executables", "Default Executable edit", JOptionPane.ERROR_MESSAGE);
		    }
		    else
		    {
			preferencesSetting.getExecutablesSolvers().remove(row);
		    }
		    
		    saveButton.setEnabled(true);
		    
		    // Clearing the selection keeps the old row index from pointing at a shifted or missing
		    // entry after removal.
		    tblSolvers.clearSelection();
		    tblSolvers.updateUI();
		}
		else
		{
		    JOptionPane.showMessageDialog(parentDialog, "Please select one executable to delete.", "No executables selected", JOptionPane.INFORMATION_MESSAGE);
		}
		
	    }
	    
	});
	
	
	cancelButton.addActionListener(new ActionListener() {
	    
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Only hides the dialog. Edits already written into the shared list are not reverted here.
		parentDialog.setVisible(false);
	    }
	});
	
	saveButton.addActionListener(new ActionListener(){

	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		saveSolvers();
	    }
	    
	});
	
	tblSolvers.addMouseMotionListener(new MouseMotionAdapter() {
	    @Override
	    public void mouseMoved(MouseEvent evt) {
		
		// Cursor and tooltip are reset on every move, then set again only when the pointer is over
		// a link cell with a remote location or over a non-empty path cell.
		if (tblSolvers.getCursor().getType() != Cursor.DEFAULT_CURSOR)
		{
		    tblSolvers.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		tblSolvers.setToolTipText(null);
		
		int row = tblSolvers.rowAtPoint(evt.getPoint());
		int col = tblSolvers.columnAtPoint(evt.getPoint());
		
		if (row >= 0 && col == 0)
		{
		    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
		    if (solver.getRemoteLocation() != null && !solver.getRemoteLocation().trim().equals(""))
		    {
			tblSolvers.setToolTipText(solver.getRemoteLocation().trim());
			tblSolvers.setCursor(new Cursor(Cursor.HAND_CURSOR));
		    }
		}
		else if (row >= 0 && col == 3)
		{
		    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
		    if (!solver.getLocation().trim().equals("")) {
			tblSolvers.setToolTipText(solver.getLocation());
		    }
		}
	    }
	});
	
	tblSolvers.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent evt) {
		// A double-click on the name or type of a default entry explains why no editor opened,
		// since editing those cells is refused elsewhere.
		if(!tblSolvers.getSelectionModel().isSelectionEmpty())
		{
		    int row = tblSolvers.getSelectedRow();
		    int col = tblSolvers.getSelectedColumn();
		    
		    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
		    
		    if (evt.getClickCount() == 2 && solver.isDefault())
		    {
			if (col == 1)
			{
			    JOptionPane.showMessageDialog(parentDialog, "Sorry, you cannot edit default executable names", "Default Executable edit", JOptionPane.ERROR_MESSAGE);
			}
			else if (col == 2)
			{
			    JOptionPane.showMessageDialog(parentDialog, "Sorry, you cannot edit default executable types", "Default Executable edit", JOptionPane.ERROR_MESSAGE);
			}
		    }
		}
		
		// Link opening uses the cell under the pointer rather than the selection, so one click on
		// a link icon opens the remote location.
		int mouseRow = tblSolvers.rowAtPoint(evt.getPoint());
		int mouseCol = tblSolvers.columnAtPoint(evt.getPoint());
		
		if (mouseRow >= 0 && mouseCol == 0)
		{
		    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(mouseRow);
		    if (solver.getRemoteLocation() != null && !solver.getRemoteLocation().trim().equals(""))
		    {
			AppUtils.openBrowser(solver.getRemoteLocation());
		    }
		}
		
	    }
	});
    }
    
    /**
     * Stops any open cell edit so its value is in the settings before they are written.
     */
    public void saveSolvers()
    {
	// before saving, if any editor is opened, then, close it
	if (tblSolvers.getCellEditor() != null)
	{
	    tblSolvers.getCellEditor().stopCellEditing();
	}
	
	try {
	    GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
	    // Save is disabled only after a successful write, so a failed save leaves it enabled for
	    // another try.
	    saveButton.setEnabled(false);
	} catch (IOException e1) {
	    JOptionPane.showMessageDialog(parentDialog,
		    "Problem on saving solver settings.\nError details:\n"+e1.getMessage(),
		    "Error Occurred",
		    JOptionPane.ERROR_MESSAGE);
	    e1.printStackTrace();
	}

        // Runs even when the preferences write above failed, with its own error dialog.
        try {
            RunConfigurationManager.getInstance().updateDefaultSolvers();
        } catch (IOException e1) {
            JOptionPane.showMessageDialog(parentDialog,
                    "Problem on updating solvers in Run Configurations.\nError details:\n"+e1.getMessage(),
                    "Error Occurred",
                    JOptionPane.ERROR_MESSAGE);
            e1.printStackTrace();
        }
    }
    
    /**
     * TableModel for solvers tables
     */
    private class SolversTableModel extends DefaultTableModel
    {

	@Override
	public int getRowCount() {
	    // The row count always follows the live list size, so adding or removing entries only
	    // needs a repaint.
	    return preferencesSetting.getExecutablesSolvers().size();
	}

	@Override
	public int getColumnCount() {
	    return 4;
	}

	@Override
	public String getColumnName(int columnIndex) {
	    switch(columnIndex){
	    case 1: return "Name";
	    case 2: return "Type";
	    case 3: return "Path";
	    default:return "";
	    }
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    // Name and type are editable only when the selected row is not a default entry, and never
	    // when nothing is selected. The path column and any other index are always editable.
	    switch(columnIndex)
	    {
	    case 0: //remote place / hyperlink
		return false;
	    case 1://name
	    case 2://type
    		if (!tblSolvers.getSelectionModel().isSelectionEmpty())
	    	{
		    int row = tblSolvers.getSelectedRow();
		    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
		    if (solver.isDefault())
		    {
			return false;
		    }
		    return true;
		}
    		return false;
	    case 3: //location
	    default:
    	     	return true;
	    }

	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	    
	    // Column 0 yields the trimmed remote location, or an empty string when there is none, so
	    // the renderer can always cast the value to String.
	    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(rowIndex);
	    
	    switch(columnIndex)
	    {
	    case 0: // hyperlink
		if (solver.getRemoteLocation() != null && !solver.getRemoteLocation().trim().equals(""))
		{
		    return solver.getRemoteLocation().trim();
		}
		return "";
	    case 1: return solver.getName();
	    case 2: return solver.getTypeExecutable();
	    case 3: return solver.getLocation();
	    default:return "";
	    }
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    
	    ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(rowIndex);
	    
	    switch(columnIndex)
	    {
	    case 1 :
		// An unchanged name is ignored. Otherwise, every other entry is compared by reference and
		// skipped when it is this entry. If another entry already has the name, an error dialog is
		// shown and the old name is kept. For example, renaming B to "A" while an "A" exists
		// leaves it as B.
		if (!solver.getName().equals((String)aValue))
		{
		    // checks for uniqueness of names
                    boolean found = false;
                    Iterator<ExecutableInfo> iterator = preferencesSetting.getExecutablesSolvers().iterator();
		    
                    while( iterator.hasNext() && !found){
                	ExecutableInfo exec = iterator.next();
    			if (exec != solver) {
    				if( exec.getName().equals((String)aValue) ){
                    			JOptionPane.showMessageDialog(parentDialog, 
                    					"The name that you specified already exists.", 
                    					"Cannot set name", JOptionPane.ERROR_MESSAGE);
                    			found = true;
                            }
    			}
                    }
                    
                    if( ! found ){
                	solver.setName((String)aValue);
                	saveButton.setEnabled(true);
                    }
		}
		break;
	    // Type changes on default entries are refused here as well, in case the editor was reached
	    // despite the locks.
	    case 2 :

		// Check for default executables
		if (solver.isDefault())
		{
		    JOptionPane.showMessageDialog(parentDialog, "Sorry, you cannot edit default executable types", "Default Executable edit", JOptionPane.ERROR_MESSAGE);
		    break;
		}

		// The setter is called and Save is enabled only when the type actually differs.
		if (!solver.getTypeExecutable().equals((ExecutableInfo.TypeExecutable)aValue))
		{
		    solver.setTypeExecutable((ExecutableInfo.TypeExecutable)aValue);
		    saveButton.setEnabled(true);
		}
		break;
	    case 3 : 
		// Path edits typed into the cell follow the same rule: Save is enabled only on a real
		// change.
		if (!solver.getLocation().equals((String)aValue))
		{
		    solver.setLocation((String)aValue);
		    saveButton.setEnabled(true);
		}
		break;
	    }
	}

    }
    
    /**
     * Cell Renderer for solvers tables
     */
    private class SolverTableRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            
            // Lets the default renderer apply the text, selection colours and focus border before
            // the icon and font are adjusted.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
            
            // The renderer is reused for every cell, so the icon is cleared each time; otherwise
            // the link icon would leak into other cells.
            setIcon(null);
            
            if (column == 0) {
        	
        	if (!((String)value).equals("")) {
        	    setIcon(GuiAbstractManager.getIcon("LINK"));
        	}
            } 
            else if (column == 1) 
            {
        	// Default entries have bold names so the locked rows stand out. Other names are plain,
        	// and the other columns are italic.
        	if (solver.isDefault()) {
        	    setFont(new Font("", Font.BOLD, 12));
        	} else {
        	    setFont(new Font("", Font.PLAIN, 12));
        	}
            }else {
        	setFont(new Font("", Font.ITALIC, 12));
            }
            
            return this;
        }
    }

    /**
     * A combo box editor for the type column that refuses to open on default entries, matching the
     * model's lock.
     */
    private class TypeSolverEditor extends DefaultCellEditor
    {
	JComboBox comboBox;

	public TypeSolverEditor(JComboBox comboBox) {
            super(comboBox);

            this.comboBox = comboBox;
        }
      
        /**
         * Returns the TypeExecutable selected in the combo box, which becomes aValue in the
         * model's setValueAt.
         */
        public Object getCellEditorValue() {
            return comboBox.getSelectedItem();
        }
      
        /**
         * Checks the selected row, not the event's cell, and allows editing when nothing is
         * selected or the selected entry is not a default one.
         */
        public boolean isCellEditable(EventObject anEvent) {
            
            if (!tblSolvers.getSelectionModel().isSelectionEmpty())
	    {
		int row = tblSolvers.getSelectedRow();
		ExecutableInfo solver = preferencesSetting.getExecutablesSolvers().get(row);
		if (solver.isDefault())
		{
		    return false;
		}
	    }
            
            return true;
            
        }
      
    }
        
    /**
     * Returns the label for this panel's tab in the preferences dialog.
     */
    @Override
    public String getTabTitle() 
    {
	return "Executables/Solvers";
    }
    
    @Override
    public String getTitleInfo() {
	return "Executables/Solvers";
    }

    @Override
    public String getInfo() {
	// Description text is looked up through the GUI manager's text resources.
	return GuiAbstractManager.getText("SOLVERS_PREFERENCES_DESCRIPTION");
    }

    @Override
    public ImageIcon getIcon() {
        return null;
    }
    

}

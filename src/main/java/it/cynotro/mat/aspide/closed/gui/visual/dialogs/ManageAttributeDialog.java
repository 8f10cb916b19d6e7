/*
 * A modal dialog for editing an attribute's name, its datatype with precision and scale, and an
 * external datatype with its own precision and scale. The constructor builds the panels, wires the
 * listeners, then validates once. After that, each key release in a numeric field and each new
 * datatype selection reruns updateDialog, which enables OK only when all four numeric fields are
 * blank or non-negative integers. On OK the handler compares the edited values with the attribute
 * and stores only what differs in the newAttribute* fields. Callers read those fields through the
 * getters after the modal dialog returns.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dialogs;

import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.CustomDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.metainfo.datatype.TermDatatypes;
import it.cynotro.mat.dlv.program.ImportDirective;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The three result fields stay null after Cancel or ESC, and also when OK finds nothing different.
 */
public class ManageAttributeDialog extends JDialog {
	
	/**
	 * This is the attribute being edited; it is read for the initial values and for the change
	 * comparisons in the OK handler.
	 */
	Attribute attribute;
	
	/**
	 * The dialog size also sets the width of the info panel, which is XFrameSize minus 5.
	 */
	int XFrameSize = 520;
	int YFrameSize = 320;
	InfoPanel infoPanel;
	
	JLabel lblName = new JLabel("Name");
	JLabel lblDatatype = new JLabel("Datatype");
	JLabel lblDatatypePrecision = new JLabel("  Precision");
	JLabel lblDatatypeScale = new JLabel("  Scale");
	JLabel lblOriginalDatatype = new JLabel("External Datatype");
	JLabel lblOriginalDatatypePrecision = new JLabel("  Precision");
	JLabel lblOriginalDatatypeScale = new JLabel("  Scale");
	
	JTextField txtName = new JTextField();
	JComboBox cmbDatatype = new JComboBox();
	JTextField txtDatatypePrecision = new JTextField();
	JTextField txtDatatypeScale = new JTextField();
	JComboBox cmbOriginalDatatype = new JComboBox();
	JTextField txtOriginalDatatypePrecision = new JTextField();
	JTextField txtOriginalDatatypeScale = new JTextField();
	
	JButton butOk;
	JButton butCancel;
	
	/**
	 * These are written only by the OK handler, and only for values that differ from the
	 * attribute; null means the value is unchanged or the dialog was cancelled.
	 */
	String newAttributeName;
	Datatype newAttributeDatatype;
	Datatype newAttributeOriginalDatatype;

	public ManageAttributeDialog(JFrame owner, Attribute attribute) {
		super(owner, "Datatype Management", true);
		
		this.attribute = attribute;
		
		setSize(XFrameSize, YFrameSize);
		
		// sets position relative to owner
		if (owner != null) {
			// Centers over the owner; for example, an owner of 1000x800 at (0,0) gives (240, 240)
			// for the 520x320 dialog.
			int x = owner.getX() + (owner.getWidth() - getWidth())/2;
         int y = owner.getY() + (owner.getHeight() - getHeight())/2;
		   setLocation(x, y);
		}
		
		// The order matters: initialize creates infoPanel and butOk, which addEvents and
		// updateDialog use, and updateDialog then sets the starting enabled state and error
		// message.
		initialize();
		addEvents();
		updateDialog();
	}
	
	private void initialize() {
		// The layout has four rows: the info panel, a 10x10 spacer, the field grid and the button
		// grid.
		setLayout(new FlexGridLayout(4, 1));
		
		// Info panel
		infoPanel = new InfoPanel("Attribute Management",
										"Please set the datatype for the attribute '" + attribute.getName() + "'");
		infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, 100));
		
		add(infoPanel);
		
		JLabel emptyLabel = new JLabel();
		emptyLabel.setPreferredSize(new Dimension(10,10));
		add(emptyLabel);
		
		add(new ManageDatatypePanel());
	
		add(new ButtonPanel());
		
		addCancelAction();
	}
	
	/**
	 * Binding ESC on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes it work whichever
	 * field has focus; like Cancel, it closes without setting any result.
	 */
	private void addCancelAction() {
		// adds action to be triggered when pressing the ESC key
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
				   "CANCEL");
		
		Action actionListener = new AbstractAction()
		{
		  public void actionPerformed(ActionEvent actionEvent)
		  {
				closeWindow();
		  }
		};
		
		getRootPane().getActionMap().put("CANCEL", actionListener);
	}
	
	private void addEvents() {
		// keyReleased is used so that the field text already includes the typed character when
		// updateDialog validates it.
		txtDatatypePrecision.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent ke) { }
			public void keyReleased(KeyEvent ke) { 
				updateDialog();
			}
			public void keyPressed(KeyEvent ke) { }
		});
		
		txtDatatypeScale.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent ke) { }
			public void keyReleased(KeyEvent ke) { 
				updateDialog();
			}
			public void keyPressed(KeyEvent ke) { }
		});
		
		txtOriginalDatatypePrecision.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent ke) { }
			public void keyReleased(KeyEvent ke) { 
				updateDialog();
			}
			public void keyPressed(KeyEvent ke) { }
		});
		
		txtOriginalDatatypeScale.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent ke) { }
			public void keyReleased(KeyEvent ke) { 
				updateDialog();
			}
			public void keyPressed(KeyEvent ke) { }
		});
		
		// Only SELECTED is handled, so one selection change runs updateDialog once instead of also
		// running it for the deselected item.
		cmbDatatype.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED)
					updateDialog();
			}
		});
		
		// OK reads every field, turns the numeric ones into ints, then records only the
		// differences before closing.
		butOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int precisionDatatype;
				int scaleDatatype;
				int precisionOriginalDatatype;
				int scaleOriginalDatatype;
				String typeName;
				Datatype newOriginalDatatype;
				
				// new attribute information
				String newName = txtName.getText().trim();
				Datatype newDatatype = (Datatype)cmbDatatype.getSelectedItem();
				// Numeric fields are read this way: a disabled field gives -1, meaning "leave
				// precision or scale alone", and a blank enabled field gives 0. For example,
				// choosing Any disables both fields, so both become -1.
				if (txtDatatypePrecision.isEnabled()) {
					if (!txtDatatypePrecision.getText().trim().equals("")) {
						precisionDatatype = Integer.parseInt(txtDatatypePrecision.getText());
					} else {
						precisionDatatype = 0;	
					}
					
				} else {
					precisionDatatype = -1;
				}
				if (txtDatatypeScale.isEnabled()) {
					if (!txtDatatypeScale.getText().trim().equals("")) {
						scaleDatatype = Integer.parseInt(txtDatatypeScale.getText());
					} else {
						scaleDatatype = 0;
					}					
				} else {
					scaleDatatype = -1;	
				}
				
				// Because the combo is editable, a picked entry arrives as a Datatype while typed
				// text arrives as a String. Null or blank text means no external datatype, and
				// other text becomes a CustomDatatype with the trimmed name, so " abc " gives
				// "abc".
				if (cmbOriginalDatatype.getSelectedItem() instanceof Datatype) {
					newOriginalDatatype = (Datatype)cmbOriginalDatatype.getSelectedItem();
				} else {
					typeName = (String)cmbOriginalDatatype.getSelectedItem();
					if (typeName == null) {
						 newOriginalDatatype = null; 
					} else {
						typeName =  typeName.trim();
						if (typeName.equals("")) {
							newOriginalDatatype = null;
						} else {
							newOriginalDatatype =  new CustomDatatype(typeName);							 
						}
					}
				}
				
				if (txtOriginalDatatypePrecision.isEnabled()) {
					if (!txtOriginalDatatypePrecision.getText().trim().equals("")) {
						precisionOriginalDatatype =  Integer.parseInt(txtOriginalDatatypePrecision.getText());
					} else {
						precisionOriginalDatatype = 0; 
					}
				} else {					
					precisionOriginalDatatype = -1; 
				}
				
				if (txtOriginalDatatypeScale.isEnabled()) {
					if (!txtOriginalDatatypeScale.getText().trim().equals("")) {
						scaleOriginalDatatype =Integer.parseInt(txtOriginalDatatypeScale.getText());
					} else {
						scaleOriginalDatatype = 0;
					}
				} else {
					scaleOriginalDatatype = -1; 
				}
				
				
				// internal field
				if (!attribute.getName().equals(newName))
					newAttributeName = newName;
				boolean changed = false;
				// If the type itself differs, precision and scale are just applied; otherwise they
				// are applied and compared. For example, an attribute typed integer with precision
				// 5 that keeps integer and 5 stays unchanged, while precision 6 marks it changed.
				if (!attribute.getDatatype().equals(newDatatype)) {
					changed = true;
				}
				if (precisionDatatype >= 0) {
					if (changed) {
						newDatatype.setPrecision(precisionDatatype);
					} else {
						newDatatype.setPrecision(precisionDatatype);
						if (attribute.getDatatype().getPrecision() != precisionDatatype)
							changed=true;
					}
				}
				if (scaleDatatype >= 0) {
					if (changed) {
						newDatatype.setScale(scaleDatatype);
					} else {
						newDatatype.setScale(scaleDatatype);
						if (attribute.getDatatype().getScale() != scaleDatatype)
							changed=true;
					}	
				}
					
				// newDatatype is the object picked in the combo, so setPrecision and setScale
				// above act on that object.
				if (changed)
					newAttributeDatatype = newDatatype;
				
				// external field
				changed = false;
				// Going from no external type to none is not a change, but from none to some type
				// is.
				if (attribute.getOriginalDatatype() == null) {
					if (newOriginalDatatype != null)
						changed = true;
				} else if (!attribute.getOriginalDatatype().equals(newOriginalDatatype))
					changed = true;
				
				// Precision is applied only when an external type exists; when the attribute had
				// no external type before, any precision counts as a change.
				if (precisionOriginalDatatype>= 0 && newOriginalDatatype != null) {
					if (attribute.getOriginalDatatype() != null){
						if (attribute.getOriginalDatatype().getPrecision() != precisionOriginalDatatype) 
							changed = true;
					} else {
						changed = true;
					}
					newOriginalDatatype.setPrecision(precisionOriginalDatatype);
				}
					
				// Scale follows the same rule as external precision just above.
				if (scaleOriginalDatatype>= 0 && newOriginalDatatype != null) {
					if (attribute.getOriginalDatatype() != null) {
						if (attribute.getOriginalDatatype().getScale() != scaleOriginalDatatype)
							changed = true;
					} else {
						changed = true;
					}
					newOriginalDatatype.setScale(scaleOriginalDatatype);
				}
						
				if (changed) 
					newAttributeOriginalDatatype = newOriginalDatatype;

				// The dialog closes whether or not anything changed.
				closeWindow(); 
			}
		});
		
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				closeWindow();
			}
		});
		
		// When a list entry is picked, the editor text is set to the entry's name, so the editable
		// field shows the name.
		cmbOriginalDatatype.addItemListener(new ItemListener() {

         @Override
         public void itemStateChanged(ItemEvent ie) {
	         if (ie.getItem() instanceof Datatype) {
	        	 cmbOriginalDatatype.getEditor().setItem(((Datatype)ie.getItem()).getName());
	         }
         }
			
		});
	}
	
	
	/**
	 * Because the dialog is modal, hiding it returns control to the code that showed it, which can
	 * then call the getters; dispose releases the window.
	 */
	public void closeWindow() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Combo entries show Datatype.getName(); a null value keeps the default rendering.
	 */
	private class ComboAttributeRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (value != null) {
				setText(((Datatype)value).getName());
			}
			return this;
		}
	}
	
	/**
	 * The panel lays out the outer dialog's shared fields in rows of six cells and fills them from
	 * the attribute.
	 */
	private class ManageDatatypePanel extends JPanel {
		public ManageDatatypePanel() {
			setLayout(new FlexGridLayout(3, 6));
			
			txtDatatypePrecision.setPreferredSize(new Dimension(30,20));
			txtDatatypeScale.setPreferredSize(new Dimension(30,20));
			txtOriginalDatatypePrecision.setPreferredSize(new Dimension(30,20));
			txtOriginalDatatypeScale.setPreferredSize(new Dimension(30,20));
			
			cmbDatatype.setRenderer(new ComboAttributeRenderer());
			cmbOriginalDatatype.setRenderer(new ComboAttributeRenderer());
			// The external type is typed freely unless the attribute's schema entity has an import
			// directive; then the user can only pick from the list.
			cmbOriginalDatatype.setEditable(true);
			if (attribute.getMyEntity() instanceof SchemaEntity) {
				SchemaEntity ent = (SchemaEntity)attribute.getMyEntity();
				if (ent.getSchema().getImportDirective() != null) {
					cmbOriginalDatatype.setEditable(false);					
				}
			}
		
			// first line
			add(lblName);
			add(txtName);
			// Empty labels fill out the six-column row after the name field.
			add(new JLabel());
			add(new JLabel());
			add(new JLabel());
			add(new JLabel());
			// second line
			add(lblDatatype);
			add(cmbDatatype);
			add(lblDatatypePrecision);
			add(txtDatatypePrecision);
			add(lblDatatypeScale);
			add(txtDatatypeScale);
			// third line
			add(lblOriginalDatatype);
			add(cmbOriginalDatatype);
			add(lblOriginalDatatypePrecision);	
			add(txtOriginalDatatypePrecision);
			add(lblOriginalDatatypeScale);
			add(txtOriginalDatatypeScale);	
			
			initValues();	
		}
		
		/**
		 * This runs once, from the panel constructor, before updateDialog's first validation.
		 */
		private void initValues() {

			txtName.setText(attribute.getName());
						
			// The internal type list is fixed, with Any first, followed by the TermDatatypes
			// entries.
			TermDatatypes record = new TermDatatypes();
			
			cmbDatatype.addItem(AnyDatatype.getInstance());
			cmbDatatype.addItem(record.integer);
			cmbDatatype.addItem(record.real);
			cmbDatatype.addItem(record.string);
			cmbDatatype.addItem(record.date);
			cmbDatatype.addItem(record.time);
			cmbDatatype.addItem(record.xml);
			
			cmbDatatype.setSelectedItem(attribute.getDatatype());	
			// Precision and scale start from the attribute's current datatype; updateDialog then
			// resets them to 0 if Any is selected.
			txtDatatypePrecision.setText(""+attribute.getDatatype().getPrecision());
			txtDatatypeScale.setText(""+attribute.getDatatype().getScale());
			
			
			// When the attribute has no external datatype, that combo starts empty and its
			// precision and scale fields stay blank.
			if ( attribute.getOriginalDatatype() != null ) {
				
				if (attribute.getMyEntity() instanceof SchemaEntity) {
					SchemaEntity ent = (SchemaEntity)attribute.getMyEntity();
					if (ent.getSchema().getImportDirective() != null) {
						// For an import-directive schema, the list offers the import directive
						// datatypes.
						cmbOriginalDatatype.addItem(ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.CONST));
						cmbOriginalDatatype.addItem(ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.Q_CONST));
						cmbOriginalDatatype.addItem(ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.U_INT));
						cmbOriginalDatatype.addItem(ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.UR_INT));
						cmbOriginalDatatype.addItem(ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.UT_INT));	
						cmbOriginalDatatype.updateUI();
						
					}
				}
					
				cmbOriginalDatatype.setSelectedItem(attribute.getOriginalDatatype());
				// A negative index means the current external type matched no list entry, so it is
				// added and then selected to make it visible.
				if ( cmbOriginalDatatype.getSelectedIndex() < 0
					) {
					cmbOriginalDatatype.addItem(attribute.getOriginalDatatype());
					cmbOriginalDatatype.setSelectedItem(attribute.getOriginalDatatype());
				}
				// The editor text is set to the type's name so the editable field shows the name.
				cmbOriginalDatatype.getEditor().setItem(attribute.getOriginalDatatype().getName());
				txtOriginalDatatypePrecision.setText(""+attribute.getOriginalDatatype().getPrecision());
				txtOriginalDatatypeScale.setText(""+attribute.getOriginalDatatype().getScale());	
			}
		}
	}
	
	/**
	 * Padding labels in a 3x5 grid place OK in the second column and Cancel in the fourth column
	 * of the middle row.
	 */
	private class ButtonPanel extends JPanel {
		public ButtonPanel() {
			setLayout(new GridLayout(3, 5));
			
			// The buttons are created here rather than at declaration, which is why addEvents must
			// run after initialize.
			butOk = new JButton("OK", GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			butCancel = new JButton("Cancel", GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));

    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
    		add(butOk);
    		add(new JLabel());
    		add(butCancel);
    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
    		add(new JLabel());
		}
	}
	
	/**
	 * This returns null unless OK was pressed with a different, trimmed name.
	 */
	public String getNewAttributeName() {
		return newAttributeName;
	}
	
	
	/**
	 * This returns null unless OK found a different datatype, precision or scale.
	 */
	public Datatype getNewAttributeDatatype() {
		return newAttributeDatatype;
	}
	
	/**
	 * This returns null when unchanged or cancelled, and also when the external type was changed
	 * to none.
	 */
	public Datatype getNewAttributeOriginalDatatype() {
		return newAttributeOriginalDatatype;
	}
	
	/**
	 * updateDialog recomputes the field states and OK's enabled state from the current text; it
	 * runs at startup and on every edit event wired in addEvents.
	 */
	private void updateDialog() {	
		// precision and scale are not used by the Any datatype
		if (cmbDatatype.getSelectedItem().equals(AnyDatatype.getInstance())) {
			// Forcing "0" keeps the disabled fields valid, so they never block OK.
			txtDatatypePrecision.setText("0");
			txtDatatypeScale.setText("0");
			txtDatatypePrecision.setEnabled(false);
			txtDatatypeScale.setEnabled(false);
		} else {
			txtDatatypePrecision.setEnabled(true);
			txtDatatypeScale.setEnabled(true);
		}
		
		// Each failing check overwrites the previous message, so only the last error is shown;
		// precision "abc" with scale "-1" shows the negative-scale message.
		boolean foundError = false;
		
		try {
			// A blank field passes validation, and the OK handler treats it as 0.
			if (!txtDatatypePrecision.getText().trim().equals(""))
			{
				int value = Integer.parseInt(txtDatatypePrecision.getText());
				if (value < 0){
					infoPanel.setError("The precision of the datatype cannot be negative.");
					foundError = true;
				}
			}
		} catch (NumberFormatException e) {
			infoPanel.setError("The precision of the datatype is not a number.");
			foundError = true;
		}
		
		try {
			if (!txtDatatypeScale.getText().trim().equals(""))
			{
				int value = Integer.parseInt(txtDatatypeScale.getText());
				if (value < 0){
					infoPanel.setError("The scale of the datatype cannot be negative.");
					foundError = true;
				}
			}
		} catch (NumberFormatException e) {
			infoPanel.setError("The scale of the datatype is not a number.");
			foundError = true;
		}
		
		try {
			if (!txtOriginalDatatypePrecision.getText().trim().equals(""))
			{
				int value = Integer.parseInt(txtOriginalDatatypePrecision.getText());
				if (value < 0) {
					infoPanel.setError("The precision of the external datatype cannot be negative.");
					foundError = true;
				}
			}
		} catch (NumberFormatException e) {
			infoPanel.setError("The precision of the external datatype is not a number.");
			foundError = true;
		}
		
		try {
			if (!txtOriginalDatatypeScale.getText().trim().equals(""))
			{
				int value = Integer.parseInt(txtOriginalDatatypeScale.getText());
				if (value < 0){
					infoPanel.setError("The scale of the external datatype cannot be negative.");
					foundError = true;
				}
			}
		} catch (NumberFormatException e) {
			infoPanel.setError("The scale of the external datatype is not a number.");
			foundError = true;
		}
		
		// The error is cleared only when all four checks pass.
		if (!foundError) {
			butOk.setEnabled(true);
			infoPanel.clearError();
		} else {
			butOk.setEnabled(false);
		}
		
		// This runs after the Any handling, so an import directive always wins: the name becomes
		// read-only and all four numeric fields are disabled, and the OK handler then reads them
		// as -1.
		if (attribute.getMyEntity() instanceof SchemaEntity) {
			SchemaEntity ent = (SchemaEntity)attribute.getMyEntity();
			if (ent.getSchema().getImportDirective() != null) {
				txtName.setEditable(false);
				txtDatatypePrecision.setEnabled(false);
				txtDatatypeScale.setEnabled(false);
				txtOriginalDatatypePrecision.setEnabled(false);
				txtOriginalDatatypeScale.setEnabled(false);
			}
		}
	}
}

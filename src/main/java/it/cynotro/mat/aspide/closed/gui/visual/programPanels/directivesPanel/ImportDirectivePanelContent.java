/*
 * Edits an import directive: connection settings, query, predicate name and an ordered list of
 * type conversions, one per attribute, shown in a two-column table. The rows list mirrors the
 * table and is the only source changedValue uses for the type list. Attribute names are generated
 * as attr1, attr2 and so on and are not stored in the directive. Saves come from key releases that
 * change a trimmed field, from the add and remove buttons, and from new choices in the type combo
 * box. Each save copies every field into the directive and passes it to the controller.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.directivesPanel;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.ImportDirective.ImportDirectiveTypes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ImportDirectivePanelContent extends DirectivePanelContent
{
	JLabel lblDatabaseName;
	JLabel lblUsername;
	JLabel lblPassword;
	JLabel lblQuery;
	JLabel lblPredicateName;
	JLabel lblTypeConv;

	JTextField txtDatabaseName;
	JTextField txtUsername;
	JTextField txtPassword;
	JTextArea txtQuery;
	JTextField txtPredicateName;

	JTable tblAttributes;
	JComboBox cmbNewTypeConv;
	JButton butNewAttribute;
	JButton butRemoveAttribute;

	/**
	 * Mirrors the table rows in order: entry i matches row i of the table model, which the remove
	 * handler relies on.
	 */
	List<AttributeRow> rows;

	/**
	 * One table row: a display name and the type conversion that changedValue sends to the
	 * directive.
	 */
	private class AttributeRow
	{
		public String attributeName;
		public ImportDirectiveTypes typeConv;


		public AttributeRow(String attributeName, ImportDirectiveTypes typeConv)
		{
			this.attributeName = attributeName;
			this.typeConv = typeConv;
		}
	}


	public ImportDirectivePanelContent(VisualExpressionImpl<Directive> visualDirective, Directive workingDirective, VisualProgramController vController, VisualModel vModel)
	{
		super( visualDirective, workingDirective, vController, vModel );
	}


	@Override
	protected void initialize()
	{
		ImportDirective dir = (ImportDirective)workingDirective;

		// Inizializza struttura interna dati
		rows = new LinkedList<AttributeRow>();
		// A directive with no types list starts with no rows. Otherwise each type becomes a row
		// named by its 1-based position, so three types give attr1, attr2 and attr3.
		if( dir.getTypes() != null )
		{
			int counter = 1;
			for( ImportDirectiveTypes type : dir.getTypes() )
				rows.add( new AttributeRow( "attr" + ( counter++ ), type ) );
		}

		lblDatabaseName = new JLabel( "Database Name" );
		lblUsername = new JLabel( "Username" );
		lblPassword = new JLabel( "Password" );
		lblQuery = new JLabel( "Query" );
		lblPredicateName = new JLabel( "Predicate Name" );
		lblTypeConv = new JLabel( "Type Conversion" );

		txtDatabaseName = new JTextField();
		txtUsername = new JTextField();
		txtPassword = new JTextField();
		txtQuery = new JTextArea();
		txtQuery.setRows( 6 );
		txtPredicateName = new JTextField();

		cmbNewTypeConv = new JComboBox();
		cmbNewTypeConv.setModel( new DefaultComboBoxModel() );

		tblAttributes = new JTable();
		tblAttributes.setModel( new DefaultTableModel() );
		( (DefaultTableModel)tblAttributes.getModel() ).addColumn( "Attribute" );
		( (DefaultTableModel)tblAttributes.getModel() ).addColumn( "Type Conversion" );
		for( AttributeRow row : rows )
		{
			Object[] rowVector = { row.attributeName, row.typeConv };
			( (DefaultTableModel)tblAttributes.getModel() ).addRow( rowVector );
		}
		tblAttributes.updateUI();
		// The name column gets a non-editable text field as its editor, so names cannot be changed
		// in the table. The type column edits through the shared combo box via TypeCellEditor.
		JTextField disabledEditor = new JTextField();
		disabledEditor.setEditable( false );
		tblAttributes.getColumnModel().getColumn( 0 ).setCellEditor( new DefaultCellEditor( disabledEditor ) );
		tblAttributes.getColumnModel().getColumn( 1 ).setCellEditor( new TypeCellEditor( cmbNewTypeConv ) );

		butNewAttribute = new JButton( "Add Attribute" );
		butRemoveAttribute = new JButton( "Remove Attribute" );

		// Aggiornamento GUI dai dati interni
		txtDatabaseName.setText( dir.getDatabaseName() );
		txtUsername.setText( dir.getUsername() );
		txtPassword.setText( dir.getPassword() );
		txtQuery.setText( dir.getQuery() );
		txtPredicateName.setText( dir.getPredicateName() );

		( (DefaultComboBoxModel)cmbNewTypeConv.getModel() ).addElement( ImportDirectiveTypes.U_INT );
		( (DefaultComboBoxModel)cmbNewTypeConv.getModel() ).addElement( ImportDirectiveTypes.UT_INT );
		( (DefaultComboBoxModel)cmbNewTypeConv.getModel() ).addElement( ImportDirectiveTypes.UR_INT );
		( (DefaultComboBoxModel)cmbNewTypeConv.getModel() ).addElement( ImportDirectiveTypes.CONST );
		( (DefaultComboBoxModel)cmbNewTypeConv.getModel() ).addElement( ImportDirectiveTypes.Q_CONST );
	}


	@Override
	protected void drawPanel()
	{
		setLayout( new FlexGridLayout( 4, 1 ) );

		add( new ParametersPanel() );
		add( new LabelTextPanel( lblPredicateName, txtPredicateName ) );
		add( new LabelTextPanel( lblQuery, new JScrollPane( txtQuery ) ) );

		add( new TypeConvPanel() );
	}


	/**
	 * Does not call super.addEvents: txtDirectiveValue is never created in this class, so the base
	 * listener would be attached to null and throw NullPointerException.
	 */
	protected void addEvents()
	{
		txtDatabaseName.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				if( !txtDatabaseName.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtDatabaseName.getText().trim();
			}
		} );

		txtUsername.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				if( !txtUsername.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtUsername.getText().trim();
			}
		} );

		txtPassword.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				if( !txtPassword.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtPassword.getText().trim();
			}
		} );

		txtQuery.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				if( !txtQuery.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtQuery.getText().trim();
			}
		} );

		txtPredicateName.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				if( !txtPredicateName.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtPredicateName.getText().trim();
			}
		} );

		// Subclasses that replace initialize, such as the export panel, leave the table and
		// buttons null. This check skips their listeners so the panel still builds.
		if( tblAttributes != null )
		{
			butNewAttribute.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent arg0 )
				{
					// The new name counts from the current row count, so with two rows the new one
					// is attr3, with type CONST. The row goes into rows and the table together to
					// keep their indices aligned.
					AttributeRow newRow = new AttributeRow( "attr" + ( rows.size() + 1 ), ImportDirectiveTypes.CONST );

					rows.add( newRow );
					Object[] newElement = { newRow.attributeName, newRow.typeConv };
					( (DefaultTableModel)tblAttributes.getModel() ).addRow( newElement );
					changedValue();
				}
			} );

			butRemoveAttribute.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent arg0 )
				{
					// Walks the selected indices from the highest down, because JTable returns
					// them ascending and removing a lower row first would shift the later ones.
					// With rows 1 and 3 selected, 3 goes first, then 1. The int argument makes
					// rows.remove drop by index.
					int[] rowDeleting = tblAttributes.getSelectedRows();
					for( int i = rowDeleting.length - 1; i >= 0; i-- )
					{
						rows.remove( rowDeleting[i] );
						( (DefaultTableModel)tblAttributes.getModel() ).removeRow( rowDeleting[i] );
					}
					changedValue();
				}
			} );

			( cmbNewTypeConv ).addItemListener( new ItemListener() {
				Object oldValue = null;

				public void itemStateChanged( ItemEvent arg0 )
				{
					// An event whose item is the same object as the last one handled is ignored.
					// Otherwise the cell edit is stopped first, so the choice reaches the table
					// model and rows is rebuilt before changedValue reads it.
					if( oldValue != arg0.getItem() )
					{
						tblAttributes.getColumnModel().getColumn( 1 ).getCellEditor().stopCellEditing();
						changedValue();
						oldValue = arg0.getItem();
					}
				}
			} );
		}
	}


	@Override
	protected void changedValue()
	{
		ImportDirective dir = (ImportDirective)workingDirective;
		dir.setDatabaseName( txtDatabaseName.getText().trim() );
		dir.setUsername( txtUsername.getText().trim() );
		dir.setPassword( txtPassword.getText().trim() );
		dir.setQuery( txtQuery.getText().trim() );
		dir.setPredicateName( txtPredicateName.getText().trim() );

		// The type list is rebuilt from rows on every save, so its order and length follow the
		// table. An empty table sends an empty list.
		List<ImportDirectiveTypes> types = new ArrayList<ImportDirectiveTypes>();
		for( AttributeRow row : rows )
			types.add( row.typeConv );
		dir.setTypes( types );

		vController.changeDirective( visualDirective, workingDirective );
	}


	class ParametersPanel extends JPanel
	{
		public ParametersPanel()
		{
			// Each label-field pair is followed by an empty 15 by 20 label that acts as a spacer.
			setLayout( new FlexGridLayout( 1, 6 ) );

			JLabel label1 = new JLabel();
			label1.setPreferredSize( new Dimension( 15, 20 ) );
			JLabel label2 = new JLabel();
			label2.setPreferredSize( new Dimension( 15, 20 ) );
			JLabel label3 = new JLabel();
			label3.setPreferredSize( new Dimension( 15, 20 ) );

			add( new LabelTextPanel( lblDatabaseName, txtDatabaseName ) );
			add( label1 );
			add( new LabelTextPanel( lblUsername, txtUsername ) );
			add( label2 );
			add( new LabelTextPanel( lblPassword, txtPassword ) );
			add( label3 );
		}
	}


	class LabelTextPanel extends JPanel
	{
		public LabelTextPanel(JLabel label, Component value)
		{
			setLayout( new BorderLayout() );

			add( label, BorderLayout.NORTH );
			add( value, BorderLayout.CENTER );
		}
	}


	class TypeConvPanel extends JPanel
	{
		public TypeConvPanel()
		{
			setLayout( new BorderLayout() );

			Box box = Box.createHorizontalBox();
			// The combo box is not placed in this panel; it serves as the table's cell editor, and
			// its maximum size is capped at the add button's preferred size.
			cmbNewTypeConv.setMaximumSize( new Dimension( (int)butNewAttribute.getPreferredSize().getWidth(), (int)butNewAttribute.getPreferredSize().getHeight() ) );
			box.add( butNewAttribute );
			box.add( Box.createHorizontalStrut( 5 ) );
			box.add( butRemoveAttribute );

			add( new JLabel( "Attributes" ), BorderLayout.NORTH );

			JScrollPane pane = new JScrollPane( tblAttributes );
			pane.setPreferredSize( new Dimension( 20, 100 ) );
			add( pane, BorderLayout.CENTER );

			add( box, BorderLayout.SOUTH );
		}
	}

	class TypeCellEditor extends DefaultCellEditor
	{
		public TypeCellEditor(JComboBox comboBox)
		{
			super( comboBox );
		}

		/**
		 * super.stopCellEditing lets the table store the chosen combo value in its model. rows is
		 * then rebuilt from the model's two columns so it holds the new type. The method returns
		 * true whatever the superclass reported.
		 */
		public boolean stopCellEditing()
		{
			super.stopCellEditing();

			rows.clear();
			for( int r = 0; r < ( (DefaultTableModel)tblAttributes.getModel() ).getRowCount(); r++ )
				rows.add( new AttributeRow( (String)( (DefaultTableModel)tblAttributes.getModel() ).getValueAt( r, 0 ), (ImportDirectiveTypes)( (DefaultTableModel)tblAttributes.getModel() ).getValueAt( r, 1 ) ) );

			return true;
		}
	}

}

/*
 * Edits an export directive: database name, username, password, predicate name, table name and a
 * replace query. It reuses the import panel's fields, layout helpers and key listeners, but it
 * replaces initialize. As a result the attribute table, its buttons, the combo box and the rows
 * list are never created. The import addEvents skips them through its tblAttributes null check,
 * and this drawPanel leaves out the type-conversion panel. A key release that changes a trimmed
 * field leads to changedValue, which copies every field into the directive and notifies the
 * controller.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.directivesPanel;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ExportDirectivePanelContent extends ImportDirectivePanelContent
{
	JLabel lblTableName;

	JTextField txtTableName;

	public ExportDirectivePanelContent(VisualExpressionImpl<Directive> visualDirective, Directive workingDirective, VisualProgramController vController, VisualModel vModel)
	{
		super( visualDirective, workingDirective, vController, vModel );
	}


	@Override
	protected void initialize()
	{
		lblDatabaseName = new JLabel( "Database Name" );
		lblUsername = new JLabel( "Username" );
		lblPassword = new JLabel( "Password" );
		// The query area here holds the directive's replace query, read and written through
		// getReplaceQuery and setReplaceQuery.
		lblQuery = new JLabel( "REPLACE where" );
		lblPredicateName = new JLabel( "Predicate Name" );
		lblTableName = new JLabel( "Table Name" );

		txtDatabaseName = new JTextField();
		txtUsername = new JTextField();
		txtPassword = new JTextField();
		txtQuery = new JTextArea();
		txtQuery.setRows( 6 );
		txtPredicateName = new JTextField();
		txtTableName = new JTextField();

		// Aggiornamento GUI dai dati interni
		ExportDirective dir = (ExportDirective)workingDirective;
		txtDatabaseName.setText( dir.getDatabaseName() );
		txtUsername.setText( dir.getUsername() );
		txtPassword.setText( dir.getPassword() );
		txtQuery.setText( dir.getReplaceQuery() );
		txtPredicateName.setText( dir.getPredicateName() );
		txtTableName.setText( dir.getTableName() );
	}


	@Override
	protected void drawPanel()
	{
		setLayout( new FlexGridLayout( 4, 1 ) );

		// ParametersPanel places the database, username and password fields. Each other row stacks
		// a label above its field.
		add( new ParametersPanel() );
		add( new LabelTextPanel( lblPredicateName, txtPredicateName ) );
		add( new LabelTextPanel( lblTableName, txtTableName ) );
		add( new LabelTextPanel( lblQuery, new JScrollPane( txtQuery ) ) );
	}


	@Override
	protected void changedValue()
	{
		// Unlike the import version, no type list is written, because this panel has no attribute
		// rows.
		ExportDirective dir = (ExportDirective)workingDirective;
		dir.setDatabaseName( txtDatabaseName.getText().trim() );
		dir.setUsername( txtUsername.getText().trim() );
		dir.setPassword( txtPassword.getText().trim() );
		dir.setPredicateName( txtPredicateName.getText().trim() );
		dir.setTableName( txtTableName.getText().trim() );
		dir.setReplaceQuery( txtQuery.getText().trim() );
		vController.changeDirective( visualDirective, workingDirective );
	}


	@Override
	protected void addEvents()
	{
		// Registers the import listeners on the five shared fields. The table-name field needs its
		// own listener because the import class does not know it.
		super.addEvents();

		txtTableName.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				if( !txtTableName.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtTableName.getText().trim();
			}
		} );
	}
}

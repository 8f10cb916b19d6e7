/*
 * Edits a const directive as a named constant and its value, shown as a name field, an "=" label
 * and a value field. The base constructor calls initialize, drawPanel and addEvents in that order.
 * This class overrides the first two to build its three components, and it reuses the base key
 * listener on the value field. When either trimmed field changes, changedValue writes both fields
 * back into the directive and passes it to the controller.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.directivesPanel;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.dlv.program.ConstDirective;
import it.cynotro.mat.dlv.program.Directive;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ConstDirectivePanelContent extends DirectivePanelContent
{
	JTextField txtConstantName;
	JLabel lblEquals;

	public ConstDirectivePanelContent(VisualExpressionImpl<Directive> visualDirective, ConstDirective workingDirective, VisualProgramController vController, VisualModel vModel)
	{
		super( visualDirective, workingDirective, vController, vModel );
	}


	@Override
	protected void initialize()
	{
		// initialize runs inside the base constructor, so components must be assigned here.
		// txtDirectiveValue is also created here because the base initialize is never called.
		txtConstantName = new JTextField();
		lblEquals = new JLabel( "=" );
		txtDirectiveValue = new JTextField();

		// Aggiornamento GUI dai dati interni
		txtConstantName.setColumns( 10 );
		txtDirectiveValue.setColumns( 10 );
		txtConstantName.setText( ((ConstDirective)workingDirective).getNamedConstant() );
		txtDirectiveValue.setText( ((ConstDirective)workingDirective).getConstant() );
	}


	@Override
	protected void drawPanel()
	{
		setLayout( new FlexGridLayout( 1, 3 ) );

		add( txtConstantName );
		add( lblEquals );
		add( txtDirectiveValue );
	}


	protected void addEvents()
	{
		// The base listener on txtDirectiveValue calls the overridden changedValue, so editing the
		// value also saves the current name.
		super.addEvents();

		txtConstantName.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				if( !txtConstantName.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtConstantName.getText().trim();
			}
		} );
	}


	@Override
	protected void changedValue()
	{
		( (ConstDirective)workingDirective ).setNamedConstant( txtConstantName.getText().trim() );
		( (ConstDirective)workingDirective ).setConstant( txtDirectiveValue.getText().trim() );

		vController.changeDirective( visualDirective, workingDirective );
	}
}

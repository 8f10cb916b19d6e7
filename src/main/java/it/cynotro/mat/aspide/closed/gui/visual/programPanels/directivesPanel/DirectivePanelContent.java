/*
 * Keeps one directive value in a single text field and in sync with the directive. The constructor
 * stores the directive, controller and model, then calls the initialize, drawPanel and addEvents
 * hooks that subclasses override. These hooks run inside this constructor, so subclass components
 * must be created in initialize rather than in subclass field initializers or constructors. A key
 * release that changes the trimmed text triggers changedValue, which writes the value into the
 * directive and passes it to vController.changeDirective.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.directivesPanel;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.IncludeDirective;
import it.cynotro.mat.dlv.program.MaxIntDirective;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class DirectivePanelContent extends JPanel
{
	JTextField txtDirectiveValue;

	VisualExpressionImpl<Directive> visualDirective;
	Directive workingDirective;

	VisualProgramController vController;
	VisualModel vModel;

	public DirectivePanelContent(VisualExpressionImpl<Directive> visualDirective, Directive workingDirective, VisualProgramController vController, VisualModel vModel)
	{
		this.workingDirective = workingDirective;
		this.vController = vController;
		this.vModel = vModel;
		this.visualDirective = visualDirective;

		// Order matters: drawPanel adds the components that initialize creates, and addEvents
		// attaches listeners to them.
		initialize();
		drawPanel();
		addEvents();
	}


	protected void initialize()
	{
		txtDirectiveValue = new JTextField();

		// Aggiornamento GUI dai dati interni
		txtDirectiveValue.setColumns( 10 );
		// Max-int and include directives keep their values behind their own getters; + "" turns a
		// numeric value into text.
		if( workingDirective instanceof MaxIntDirective )
			txtDirectiveValue.setText( ( ( (MaxIntDirective)workingDirective ).getMaxIntValue() ) + "" );
		else if( workingDirective instanceof IncludeDirective )
			txtDirectiveValue.setText( ( ( (IncludeDirective)workingDirective ).getIncludeValue() ) + "" );
		else
			txtDirectiveValue.setText( workingDirective.getValue() );
	}


	protected void drawPanel()
	{
		setLayout( new GridLayout( 1, 1 ) );

		add( txtDirectiveValue );
	}


	protected void addEvents()
	{
		txtDirectiveValue.addKeyListener( new KeyListener() {
			String oldValue = null;

			public void keyTyped( KeyEvent arg0 )
			{
			}

			public void keyReleased( KeyEvent arg0 )
			{
				// keyPressed saves the trimmed text, so whitespace-only edits and navigation keys
				// do not save. Resetting oldValue to null makes a release with no matching press
				// always count as a change.
				if( !txtDirectiveValue.getText().trim().equals( oldValue ) )
					changedValue();

				oldValue = null;
			}

			public void keyPressed( KeyEvent arg0 )
			{
				oldValue = txtDirectiveValue.getText().trim();
			}
		} );
	}


	protected void changedValue()
	{
		if( workingDirective instanceof MaxIntDirective )
		{
			// A non-numeric or empty entry such as "12a" stores 0 instead of failing.
			try
			{
				( (MaxIntDirective)workingDirective ).setMaxIntValue( Integer.parseInt( txtDirectiveValue.getText().trim() ) );
			}
			catch( NumberFormatException e )
			{
				( (MaxIntDirective)workingDirective ).setMaxIntValue( 0 );
			}
		}
		else if( workingDirective instanceof IncludeDirective )
			( (IncludeDirective)workingDirective ).setIncludeValue( txtDirectiveValue.getText().trim() );
		else
			workingDirective.setValue( txtDirectiveValue.getText().trim() );

		vController.changeDirective( visualDirective, workingDirective );
	}
}

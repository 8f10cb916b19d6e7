/*
 * Edits one DirectiveEntity's value in a single labelled text field. The field starts from the
 * directive's value, Enter moves focus out of it, and losing focus sends the trimmed text to the
 * controller's setDirectiveValue. update reloads the field when a change event names this
 * directive.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DirectivePanel extends JPanel implements ProgramView {
	JLabel lblDirective;
	JTextField txtDirective;
	DirectiveEntity directive;
	VisualProgramController visualController;

	public DirectivePanel(DirectiveEntity directive, VisualProgramController visualController) {
		this.directive = directive;
		this.setVisualController(visualController);
		initialize();
	}

	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel pnlDirectiveText = new JPanel();

		lblDirective = new JLabel("Directive");
		pnlDirectiveText.add(lblDirective);

		txtDirective = new JTextField(20);
		// The stored value is shown as is; only the outgoing text is trimmed.
		txtDirective.setText(directive.getValue());
		// Enter passes focus on, which fires the focus listener below and so commits the text.
		txtDirective.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				JTextField text = (JTextField) e.getSource();

				if (e.getKeyChar() == '\n') {
					text.transferFocus();
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		txtDirective.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				// Sent on every focus loss, whether or not the text differs from the stored value.
				getVisualController().setDirectiveValue(directive, txtDirective.getText().trim());
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});

		pnlDirectiveText.add(txtDirective);

		add(pnlDirectiveText);
	}

	/**
	 * Reloads the field from the directive's value when a ChangeEntityEvent lists this exact directive
	 * instance. Every other event is ignored.
	 */
	@Override
	public void update(Object event) {

		if (event instanceof ChangeEntityEvent) {
			ChangeEntityEvent entEvent = (ChangeEntityEvent) event;
			for (Entity ent : entEvent.getEntities()) {
				if (ent == directive) {
					txtDirective.setText(directive.getValue());
				}
			}
			return;
		}

	}

	@Override
	public void refresh() {

	}

	@Override
	public void setVisualController(VisualProgramController visualController) {
		this.visualController = visualController;
	}

	@Override
	public VisualProgramController getVisualController() {
		return this.visualController;
	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		// This panel holds no model, so the getter always returns null and the setter below stores
		// nothing.
		return null;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel veModel) {

	}
}

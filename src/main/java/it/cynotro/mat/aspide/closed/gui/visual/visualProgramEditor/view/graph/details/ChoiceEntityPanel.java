/*
 * Shows and edits the lower and upper guard of a ChoiceEntity as two labelled text fields stacked
 * vertically. Each field starts from the value bound to its guard attribute in an
 * EntityBindingsModel built from the entity. Leaving a field whose trimmed text differs from that
 * value hands the text to the controller's interpretWrittenBindings and then re-reads the
 * bindings; pressing Enter only moves focus, which triggers the same commit. The update method
 * reloads both fields when an incoming event names this entity, and the add and remove buttons
 * forward to the controller's set-element operations.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AttributeBind;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.SetEntityView;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.EntityBindingsModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChoiceEntityPanel extends JPanel implements SetEntityView {

	private JLabel lblUpperGuard;
	private JLabel lblLowerGuard;
	private JTextField txtUpperGuard;
	private JTextField txtLowerGuard;
	private JButton butAddChoiceElement;
	private JButton butRemoveChoiceElement;

	private ChoiceEntity entity;

	private VisualProgramController visualController;
	private VisualProgramModel visualModel;

	private EntityBindingsModel bindingsModel;

	public ChoiceEntityPanel(ChoiceEntityElement choiceEntityContent, VisualProgramController visualController,
			VisualProgramModel visualModel) {
		// Unwraps the element's structure entity, which must be a ChoiceEntity or the cast throws
		// ClassCastException.
		this((ChoiceEntity) choiceEntityContent.getStructureEntity(), visualController, visualModel);
	}

	public ChoiceEntityPanel(ChoiceEntity choiceEntity, VisualProgramController visualController,
			VisualProgramModel visualModel) {
		this.entity = choiceEntity;
		this.visualController = visualController;
		this.visualModel = visualModel;
		// The bindings model must exist before initialize runs, because initialize reads both
		// guard values from it.
		this.bindingsModel = new EntityBindingsModel(entity);

		initialize();
	}

	public JButton getButAddSetElement() {
		return butAddChoiceElement;
	}

	public JButton getButRemoveSetElement() {
		return butRemoveChoiceElement;
	}

	public ChoiceEntity getEntity() {
		return entity;
	}

	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		lblUpperGuard = new JLabel("Upper Guard");
		lblLowerGuard = new JLabel("Lower Guard");

		txtUpperGuard = new JTextField(10);
		// Caps the field size so the horizontal BoxLayout row does not stretch the field to fill
		// spare space.
		txtUpperGuard.setMaximumSize(new Dimension(300, 40));
		// The field shows the string form of the guard's currently bound value, the same string
		// focusLost later compares against.
		String upperGuardValue = bindingsModel.getAttributeBind(entity.getUpperGuard()).getAttributeValue().toString();
		txtUpperGuard.setText(upperGuardValue);

		txtLowerGuard = new JTextField(10);
		txtLowerGuard.setMaximumSize(new Dimension(300, 40));
		String lowerGuardValue = bindingsModel.getAttributeBind(entity.getLowerGuard()).getAttributeValue().toString();
		txtLowerGuard.setText(lowerGuardValue);

		// The two buttons are not added to this panel's layout; other code reaches them through
		// getButAddSetElement and getButRemoveSetElement.
		butAddChoiceElement = new JButton("Add Choice Element");
		butAddChoiceElement.setAlignmentX(Component.LEFT_ALIGNMENT);

		butRemoveChoiceElement = new JButton("Remove Choice Element");
		butRemoveChoiceElement.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel upperGuardPanel = new JPanel();
		upperGuardPanel.setLayout(new BoxLayout(upperGuardPanel, BoxLayout.X_AXIS));

		upperGuardPanel.add(lblUpperGuard);
		upperGuardPanel.add(txtUpperGuard);
		upperGuardPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel lowerGuardPanel = new JPanel();
		lowerGuardPanel.setLayout(new BoxLayout(lowerGuardPanel, BoxLayout.X_AXIS));

		lowerGuardPanel.add(lblLowerGuard);
		lowerGuardPanel.add(txtLowerGuard);
		lowerGuardPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(upperGuardPanel);
		add(lowerGuardPanel);

		addEvents();
	}

	private void addEvents() {

		// Shared by both guard fields: a typed Enter passes focus on, so the focus listener below
		// commits the edit.
		KeyListener keyGuardListener = new KeyListener() {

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
		};

		txtLowerGuard.addKeyListener(keyGuardListener);
		txtUpperGuard.addKeyListener(keyGuardListener);

		// Iteration 1 picks the lower field and iteration 2 the upper one; each gets its own
		// listener, but that listener finds its guard from the event source.
		for (int i = 1; i <= 2; i++) {
			final JTextField txtValue;
			if (i == 1) {
				txtValue = txtLowerGuard;
			} else {
				txtValue = txtUpperGuard;
			}

			txtValue.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					Attribute attribute = null;

					JTextField txtField = (JTextField) e.getSource();
					// Compared by identity, so any source other than the lower field is treated as
					// the upper guard.
					if (txtField == txtLowerGuard) {
						attribute = entity.getLowerGuard();
					} else {
						attribute = entity.getUpperGuard();
					}

					AttributeBind attrBind = bindingsModel.getAttributeBind(attribute);
					String textValue = txtField.getText().trim();

					// Only differing text reaches the controller; e.g. a bound value 3 and typed
					// text " 3 " trim to equal strings, so nothing is sent.
					if (!attrBind.getAttributeValue().toString().equals(textValue)) {
						visualController.interpretWrittenBindings(visualModel, entity, attrBind, textValue);
						// Re-reading the bindings means the next comparison uses whatever they
						// hold after the controller's edit.
						bindingsModel.refreshAttributesBind();
					}

				}

				@Override
				public void focusGained(FocusEvent e) {
				}
			});

		}

		butAddChoiceElement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Goes through the getters, so a controller or model installed later by the
				// setters is the one used.
				getVisualController().newSetEntityElement(getVisualProgramModel(), getEntity());
			}
		});

		butRemoveChoiceElement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				getVisualController().removeSetEntityElement(getVisualProgramModel(), getEntity());
			}
		});

	}

	/**
	 * Does nothing; the fields are reloaded only by update.
	 */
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
		return visualModel;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel visualModel) {
		this.visualModel = visualModel;
	}

	@Override
	public void update(Object event) {

		boolean refreshAll = false;
		if (event instanceof ChangeEntityEvent) {
			ChangeEntityEvent entityEvent = (ChangeEntityEvent) event;
			// Only the change kind coded 5 triggers a reload; other ChangeEntityEvent kinds are
			// ignored here.
			if (entityEvent.getWhatChanged() == 5) {

				// The event's entity list must contain this panel's entity, as decided by the
				// list's contains.
				if (entityEvent.getEntities().contains(entity)) {
					refreshAll = true;
				}
			}

		} else if (event instanceof GroupsAttributesEditedEvent) {
			if (((GroupsAttributesEditedEvent) event).getEntities().contains(entity)) {
				refreshAll = true;
			}
		}

		if (refreshAll) {
			// Bindings are refreshed first so both fields are set from the values after the
			// change.
			bindingsModel.refreshAttributesBind();
			txtLowerGuard.setText(bindingsModel.getAttributeBind(entity.getLowerGuard()).getAttributeValue().toString());
			txtUpperGuard.setText(bindingsModel.getAttributeBind(entity.getUpperGuard()).getAttributeValue().toString());
		}

	}

}

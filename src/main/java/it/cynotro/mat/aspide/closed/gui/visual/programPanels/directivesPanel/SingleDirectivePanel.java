/*
 * Builds one row of the directives editor for a single program directive: a name field, a value
 * editor picked by the directive's runtime type, and a fixed-size remove button, laid out as a 1x3
 * grid. A key edit in the name field writes the trimmed text into the directive's content and
 * reports it to the controller. The remove button asks the controller to drop the directive from
 * the model. The fields are set before the value editor is built, and the listeners are attached
 * last.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.directivesPanel;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.ConstDirective;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SingleDirectivePanel extends JPanel {

	JTextField txtDirectiveName;
	DirectivePanelContent panelDirectiveValue;
	SingleComponentPanel panelRemoveButton;
	JButton butRemove = new JButton(GuiAbstractManager
			.getIcon("REMOVE_BUTTON_ICON"));
	VisualExpressionImpl<Directive> directive;
	boolean nameEditable;
	VisualProgramController vController;
	VisualModel vModel;

	public SingleDirectivePanel(VisualExpressionImpl directive,
			boolean isNameEditable, VisualProgramController vController,
			VisualModel vModel) {
		setLayout(new FlexGridLayout(1, 3));
		nameEditable = isNameEditable;
		this.directive = directive;
		this.vController = vController;
		this.vModel = vModel;
		txtDirectiveName = new JTextField(this.directive.getContent().getName());
		txtDirectiveName.setEditable(isNameEditable);
		// The button cell is 30 pixels wide and as tall as the name field's preferred height, so
		// it lines up with the text row.
		panelRemoveButton = new SingleComponentPanel(butRemove, 30,
				(int) txtDirectiveName.getPreferredSize().getHeight());

		// The choice follows the content's runtime type; any directive that is not a const, import
		// or export directive gets the generic DirectivePanelContent.
		if (directive.getContent() instanceof ConstDirective)
			panelDirectiveValue = new ConstDirectivePanelContent(directive,
					(ConstDirective) this.directive.getContent(), vController,
					vModel);
		else if (directive.getContent() instanceof ImportDirective)
			panelDirectiveValue = new ImportDirectivePanelContent(directive,
					(ImportDirective) this.directive.getContent(), vController,
					vModel);
		else if (directive.getContent() instanceof ExportDirective)
			panelDirectiveValue = new ExportDirectivePanelContent(directive,
					(ExportDirective) this.directive.getContent(), vController,
					vModel);
		else
			panelDirectiveValue = new DirectivePanelContent(directive,
					this.directive.getContent(), vController, vModel);

		// The order of adding fills the single grid row from left to right: name, value, remove
		// button.
		add(txtDirectiveName);
		add(panelDirectiveValue);
		add(panelRemoveButton);

		addEvents();
	}

	protected void addEvents() {

		this.txtDirectiveName.addKeyListener(new KeyListener() {

			// Holds the trimmed text captured on key press; it is reset to null after each
			// release.
			String oldValue = null;

			public void keyTyped(KeyEvent arg0) {

			}

			public void keyReleased(KeyEvent arg0) {
				// Only a real text change triggers an update, so keys such as arrows that leave
				// the text unchanged do nothing. A release with no press in this field compares
				// against null and so always counts as a change.
				if (!txtDirectiveName.getText().trim().equals(oldValue)) {
					changedValue();
				}
				oldValue = null;

			}

			public void keyPressed(KeyEvent arg0) {
				oldValue = txtDirectiveName.getText().trim();

			}
		});

		butRemove.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				vController.removeDirective(vModel, directive);

			}
		});
	}

	/**
	 * Renames the directive content in place, then passes that same content object to the
	 * controller.
	 */
	protected void changedValue() {
		directive.getContent().setName(txtDirectiveName.getText().trim());
		vController.changeDirective(directive, directive.getContent());
	}

	public VisualExpressionImpl<Directive> getDirective() {
		return directive;
	}

	/**
	 * Holds exactly one component at absolute bounds (0, 0, width, height) under a null layout,
	 * with a preferred size matching those bounds so the parent reserves that space.
	 */
	public static class SingleComponentPanel extends JPanel {
		public SingleComponentPanel(Component component, int width, int height) {
			setLayout(null);
			setComponent(component, width, height);
		}

		public void setComponent(Component component, int width, int height) {
			// Clearing first makes a repeated call replace the component instead of stacking a
			// second one.
			removeAll();
			component.setBounds(0, 0, width, height);
			setPreferredSize(new Dimension(width, height));

			add(component);
			updateUI();
		}
	}

}

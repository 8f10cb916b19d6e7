/*
 * Shows one program model as three tabbed tree panels, built in the constructor over the same
 * VisualModel with the predicates, rules and attributes view types. showTab picks a tab by
 * TabType, and refresh repaints the three panels and then this panel. unloadOutline puts a new
 * empty Program into the model and then updates the three panels. The controller is only stored
 * and handed back; nothing here calls it.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.ProgramTreePanelView;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Program;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OutlineProgramPanel extends JPanel implements ProgramView {

	/**
	 * EXPRESSIONS selects the predicates panel and SCHEMAS selects the attributes-view panel, so
	 * the constant names follow the tab titles and not the view types.
	 */
	public enum TabType{EXPRESSIONS, RULES, SCHEMAS};
	
	private JTabbedPane programPanes = new JTabbedPane();
	private ProgramTreePanelView predicatesTreePanel;
	private ProgramTreePanelView rulesTreePanel;
	private ProgramTreePanelView schemasTreePanel;

	private VisualModel veModel;

	private VisualProgramController veController;

	public OutlineProgramPanel(VisualModel veModel) {
		this.veModel = veModel;
		setLayout(new BorderLayout());
		// With BorderLayout, an add call without a constraint goes to CENTER, so the tabbed pane
		// fills the whole panel.
		add(programPanes);

		// Each tree panel is built over the same model and differs only in its view type.
		// The tabs below follow the same order.
		predicatesTreePanel = new ProgramTreePanelView(veModel, ProgramTreePanelView.VIEW_PREDICATES);
		rulesTreePanel = new ProgramTreePanelView(veModel, ProgramTreePanelView.VIEW_RULES);
		schemasTreePanel = new ProgramTreePanelView(veModel, ProgramTreePanelView.VIEW_ATTRIBUTES);

		// Keeps the tabs in one row that scrolls instead of wrapping onto more rows.
		programPanes.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		programPanes.addTab("Expressions", predicatesTreePanel);
		programPanes.addTab("Rules", rulesTreePanel);
		programPanes.addTab("Schemas", schemasTreePanel);

		this.updateUI();
	}

	/**
	 * Selects a tab by its component, not by its index. The component must still be in the tabbed
	 * pane, or JTabbedPane throws IllegalArgumentException. A null tabType makes the switch throw
	 * NullPointerException.
	 */
	public void showTab(TabType tabType){
		switch(tabType){
		case EXPRESSIONS: 
			programPanes.setSelectedComponent(predicatesTreePanel);
			break;
		case RULES:
			programPanes.setSelectedComponent(rulesTreePanel);
			break;
		case SCHEMAS: 
			programPanes.setSelectedComponent(schemasTreePanel);
			break;
		default: break;
		}
	}
	
	@Override
	public VisualProgramController getVeController() {
		return veController;
	}

	@Override
	public VisualModel getVeModel() {
		return veModel;
	}

	@Override
	public void setVeController(VisualProgramController veController) {
		this.veController = veController;
	}

	@Override
	public void setVeModel(VisualModel veModel) {
		// Only the field changes. The tree panels keep the model they got in the constructor,
		// while unloadOutline acts on this new one.
		this.veModel = veModel;
	}

	@Override
	public void update(Object event) {

	}

	public ProgramTreePanelView getPredicatesTreePanel() {
		return predicatesTreePanel;
	}

	/**
	 * Only the field changes, and the tab keeps its old component. showTab and refresh then act on
	 * the new panel, which is not inside the tabbed pane.
	 */
	public void setPredicatesTreePanel(ProgramTreePanelView predicatesTreePanel) {
		this.predicatesTreePanel = predicatesTreePanel;
	}

	public ProgramTreePanelView getRulesTreePanel() {
		return rulesTreePanel;
	}

	public void setRulesTreePanel(ProgramTreePanelView rulesTreePanel) {
		this.rulesTreePanel = rulesTreePanel;
	}

	public ProgramTreePanelView getSchemasTreePanel() {
		return schemasTreePanel;
	}

	public void setSchemasTreePanel(ProgramTreePanelView schemasTreePanel) {
		this.schemasTreePanel = schemasTreePanel;
	}

	@Override
	public void refresh(){
		predicatesTreePanel.updateUI();
		rulesTreePanel.updateUI();
		schemasTreePanel.updateUI();
		this.updateUI();
	}
	
	public void unloadOutline() {
		// Clears the outline by giving the model a fresh Program. Unlike refresh, this does not
		// call updateUI on the outline panel itself.
		veModel.setProgram(new Program());

		predicatesTreePanel.updateUI();
		rulesTreePanel.updateUI();
		schemasTreePanel.updateUI();

	}

}

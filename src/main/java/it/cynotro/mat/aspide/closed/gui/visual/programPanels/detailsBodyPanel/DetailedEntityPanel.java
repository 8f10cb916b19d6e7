/*
 * Shows one entity's attributes as a scrollable list inside an entity panel, with a comparison
 * panel below it when the entity has attributes. The list model reads straight from the current
 * entity on every call and caches nothing, so after the entity changes the list only needs to be
 * redrawn through updateUI. Each row is drawn by a LinkPanel that shows the attribute's name and
 * the head attributes linked to it. A left click on a row hands the selected attribute to
 * ViewUtilities to switch its projection. The constructors set the model and controller before
 * initialize, because initialize, the compare panel and the row panels all read them.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsBodyPanel;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.DetailsBodyPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.EntityPanel;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.ViewUtilities;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

@SuppressWarnings({ "serial", "rawtypes" })
public class DetailedEntityPanel extends EntityPanel implements ProgramView{

	private JList lstAttributes;
	private DefaultListModel defaultModel;
	
	// Set only by createComparePanel, and only when the entity has at least one attribute.
	protected JPanel panelCompares;
	public JScrollPane getPaneAttributes() {
		return paneAttributes;
	}

	private JScrollPane paneAttributes;
	private DetailsBodyPanel panelQbeDetails;

	public DetailedEntityPanel(VisualModel veModel, VisualProgramController veController, DetailsBodyPanel panelQbeDetails) {
		this.panelQbeDetails  = panelQbeDetails;
		setVeModel(veModel);
		setVeController(veController);
		initialize(entity);
	}
	
	public DetailedEntityPanel(VisualModel veModel, VisualProgramController veController, DetailsBodyPanel panelQbeDetails, String entityName ) {
		this.panelQbeDetails  = panelQbeDetails;
		setVeModel(veModel);
		setVeController(veController);
		initialize(entityName);
	}

	public DetailedEntityPanel(VisualModel veModel,
			VisualProgramController veController, DetailsBodyPanel panelQbeDetails, Object entity) {
		this.panelQbeDetails  = panelQbeDetails;
		setVeModel(veModel);
		setVeController(veController);
		initialize((it.cynotro.mat.aspide.closed.visual.model.program.Entity) entity);
	}

	public DetailedEntityPanel(VisualModel veModel,
			VisualProgramController veController, DetailsBodyPanel panelQbeDetails, Entity entity) {
		this.panelQbeDetails  = panelQbeDetails;
		setVeModel(veModel);
		setVeController(veController);
		initialize(entity);
	}
	@Override
	public void initialize(String entityName) {
		super.initialize(entityName);
		setSelected(false);
		//Create list of attributes
		lstAttributes = new JList(new DefaultListModel(){

			// Elements are fetched from the entity at call time, so position has to stay below the
			// count that getSize reports for the same entity.
			@Override
			public Object getElementAt(int position) {
				return DetailedEntityPanel.this.getEntity().getAttributeAt(position);
			}

			@Override
			public int getSize() {
				return DetailedEntityPanel.this.getEntity().getAttributes().size();
			}
			
		});
		lstAttributes.setAutoscrolls(true);
		lstAttributes.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only the primary button switches projection; the panel and its list are then
				// redrawn so every row shows the new state.
				if(e.getButton()==MouseEvent.BUTTON1){
					Attribute attribute = ((Attribute)lstAttributes.getSelectedValue());
					ComposedEntity parentEntity = entity.getParentEntity();
					ViewUtilities.projectUnprojectAttribute(getVeModel(), getVeController(),
							parentEntity, attribute, getThisPanel());
					DetailedEntityPanel.this.updateUI();
				}
				
			}
		});
		// A new LinkPanel is built each time a cell is painted rather than reusing one component.
		// A row is drawn disabled when the parent of the attribute's owning entity counts as
		// aggregated.
		lstAttributes.setCellRenderer(new ListCellRenderer() {
		
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				Attribute attribute = (Attribute) value;
				Component component = new LinkPanel( (Attribute) value);
				ComposedEntity parentEntity = attribute.getMyEntity().getParentEntity();
				if (ProgramUtilities.isAggregatedEntity(parentEntity)==true){
					component.setEnabled(false);
				}
				return component;
			}
		});
		paneAttributes = new JScrollPane(lstAttributes);
		// The list takes the panel's background colour; the scroll pane fills the center, and any
		// compare panel goes south.
		lstAttributes.setBackground(getBackground());
		add(paneAttributes, BorderLayout.CENTER);
		
		//Creating the comparison panel
		createComparePanel();
	}

	// The compare panel is built with this entity on both sides under its parent. With zero
	// attributes nothing is added and panelCompares is not assigned here, so getComparesPanel
	// returns whatever the field already held.
	protected void createComparePanel() {
		if (entity.getAttributes().size()>0) {
			panelCompares = ViewUtilities.buildComparesPanel(entity.getParentEntity(), entity, entity, getVeController(), getVeModel());
			add(panelCompares,BorderLayout.SOUTH);
		}
	} 
	
	
	class LinkPanel extends JPanel{
		JButton headButton = new JButton("Link"){
			// A fixed 5-pixel margin on every side replaces the look and feel's default button
			// insets.
			public java.awt.Insets getInsets() { return new java.awt.Insets(5,5,5,5); };
		};
		JLabel headLabel = new JLabel();
		public LinkPanel(Attribute attribute) {
			setLayout(new BorderLayout());
			
			Box box = Box.createHorizontalBox();
			box.add(headButton);
			box.add(Box.createHorizontalStrut(5));
			
			
			box.add(headLabel);
			
			add(box, BorderLayout.WEST);
			
			// Inside an aggregate entity, guard and result attributes show their plain name and
			// every other attribute shows its name with the head entity name. Attributes of any
			// other entity kind always show the plain name.
			String text;
			if(attribute.getMyEntity() instanceof AggregateEntity){
				AggregateEntity aggrEntity = (AggregateEntity) attribute.getMyEntity();
				if(aggrEntity.isGuard(attribute) || aggrEntity.isResultAttribute(attribute))
					text = attribute.getName();
				else
					text = attribute.getNameWithHeadEntityName();
			}else
				text = attribute.getName();
			// Linked attributes are appended after the name. For example, name A with links X and
			// Y gives "A --- X, Y", and with no links the text stays "A".
			java.util.List<Attribute> linkedAttrs = getEntity().getParentEntity().
							getHeadLinkedAttributes(attribute);
			boolean firstPut = false;
			for (Attribute attr : linkedAttrs) {
				if(!firstPut){
					text += " --- ";
					firstPut = true;
				}else
					text += ", ";
				
				// Each linked attribute is qualified by its own entity name when the program
				// treats the parent as a query; otherwise it is qualified by the head entity name.
				if (getVeModel().getProgram().isQuery(entity.getParentEntity())==true){
					text+= attr.getNameWithEntityName();
				}else{
					text+= attr.getNameWithHeadEntityName();					
				}
				
			}
			headLabel.setText(text);
			
		}
	}

	public JList getLstAttributes() {
		return lstAttributes;
	}

	public JPanel getComparesPanel() {
		return panelCompares;
	}

	// Does nothing; the rows follow the entity through the live list model and are redrawn by
	// update or updateUI.
	@Override
	public void refresh() {
		
	}
	
	public DetailedEntityPanel getThisPanel(){
		return this;
	}
	
	@Override
	public void updateUI() {

		// The JPanel constructor calls updateUI before lstAttributes is created. This guard skips
		// both the list's redraw and super.updateUI until initialize has built the list.
		if (lstAttributes!=null) {
			lstAttributes.updateUI();
			super.updateUI();
		}
	}
	@Override
	public void update(Object event) {
		// Only a ChangeEntityEvent redraws the list; every other event is ignored.
		if(event instanceof ChangeEntityEvent)
			lstAttributes.updateUI();
			
	}
	
}

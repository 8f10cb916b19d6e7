/*
 * Draws one entity of a visual program as a box. The box has a header with the entity's text and a
 * kind caption, then an optional table of local attributes and a table of attributes, where each
 * cell shows an AttributeBind. Selection made by the user in either table is reported to the
 * VisualProgramController. The controller pushes selection, highlighting and dragging state back
 * through the public methods, and the ignoreSelectionEvent flag keeps those pushed changes from
 * being reported again. Dragging rows records the dragged attributes here and in the controller,
 * and dropping them on a row of another panel binds them or copies a constant. Editing a cell
 * hands the typed text to the controller to reinterpret the binding.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AttributeBind;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindingGroup;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ConstantValue;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FunctionSymbolEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.LogicTopBottomEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.QueryElementEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SimpleArithmeticElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.WeakConstraintEntity;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The constructor builds only the header. addTableAttributes builds both tables from entityModel,
 * so it can only run after the constructor has stored that model, and the table-related methods
 * need it to have run first.
 */
public class BasicGraphEntityPanel extends JPanel {
	
	/**
	 * Header strip: the entity name sits at its west side and the caption at its east side, and
	 * both share its background colour.
	 */
	protected JPanel pnlEntityId;
	protected JLabel lblEntityName;
	protected JLabel lblCaption;
	/**
	 * Rows come from entityModel.getLocalAttributesBind(). The table is added to the panel only
	 * when the enclosing rule has leaf internal attributes for this entity.
	 */
	protected JTable tblLocalAttributes;
	/**
	 * Rows come from entityModel.getAttributesBind(), while row indices are matched against
	 * entity.getAttributes(), so both lists are expected to share one order.
	 */
	protected JTable tblAttributes;
	protected Entity entity;
	
	/**
	 * Supplies the AttributeBind rows shown by both table models and used by the popup menu and
	 * the cell editor.
	 */
	protected EntityBindingsModel entityModel;
	/**
	 * Read by the cell renderer on every paint. addAll keeps duplicates, and removeAll drops every
	 * copy of each given attribute.
	 */
	protected List<Attribute> highlighedAttributes = new ArrayList<>();
	/**
	 * Last selection reported to the controller. It is replaced by a new list on each change
	 * rather than edited in place.
	 */
	protected List<Attribute> selectedAttributes = new ArrayList<>();
	/**
	 * Attributes of the drag in progress. mouseDragged fills it, and dragOver and drop read it.
	 */
	protected List<Attribute> draggingAttributes = new ArrayList<>();
		
	VisualProgramController visualController;
	VisualProgramModel visualModel;
	GraphEntityView entityView;
	
	
	/**
	 * Base background used by setSelected(false) when no type- or negation-specific colour
	 * applies.
	 */
	Color currentColor = GraphPanel.ENTITY_DEFAULT_COLOR;
	boolean isSelected = false;
	/**
	 * True while the selection is being changed in code, so the table selection listeners skip
	 * reporting that change to the controller.
	 */
	boolean ignoreSelectionEvent = false;
	
	/**
	 * initialize runs before the other fields are stored, which works because it touches only
	 * entity and the header labels.
	 */
	public BasicGraphEntityPanel(GraphEntityView entityView, EntityBindingsModel entityModel, VisualProgramController visualController,VisualProgramModel visualModel) {
		initialize(entityModel.getEntity());
		this.entityModel = entityModel;
		this.visualController = visualController;
		this.entityView = entityView;
		this.visualModel = visualModel;		
	}
	
	/**
	 * Takes the wider of the attribute table and the header, with 2 extra pixels for the header,
	 * and never goes below 100. For example, a table of 80 and a header of 60 give 80, which is
	 * raised to 100.
	 */
	public double getCellWidth(){
		double width = Math.max(tblAttributes.getPreferredSize().getWidth(),pnlEntityId.getPreferredSize().getWidth()+2);
		if (width<100)
			width = 100;
		return width;
	}
	
	/**
	 * Adds both border edges, the name label and both tables. The 2 extra pixels when both tables
	 * have height match the two separators, each at most 1 pixel high. For example, thickness 1,
	 * label 16, attributes 48 and locals 16 give 2+16+48+16+2 = 84. The cast requires the
	 * LineBorder set in initialize to stay in place.
	 */
	public double getCellHeight(){
		double attrsHeight = tblAttributes.getPreferredSize().getHeight();
		double localAttrsHeight = tblLocalAttributes.getPreferredSize().getHeight();
		double height = (((LineBorder)this.getBorder()).getThickness()*2) + lblEntityName.getPreferredSize().getHeight() + attrsHeight + localAttrsHeight;		
		if (attrsHeight>0 && localAttrsHeight>0)
			height+=2;
		return height;
	}
	
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	
	/**
	 * The header must exist before setSelected and setCaption run, because both write to its
	 * labels.
	 */
	public void initialize(Entity entity){		
		this.entity = entity;
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(true);
		setBorder(new LineBorder(Color.BLACK));
		
		initializeContainer();
		
		setSelected(false);		
		setCaption();
	}
	
	/**
	 * After the list changes, both tables are told to update their UI on the event thread, so the
	 * renderer runs again and paints the new highlights. The same pattern is used by the two
	 * methods below.
	 */
	public void highlightAttributes(List<Attribute> attributes){		
		highlighedAttributes.addAll(attributes);		
		EventQueue.invokeLater(new Runnable() {			
			@Override
			public void run() {
				tblLocalAttributes.updateUI();
				tblAttributes.updateUI();
			}
		});
	}
	
	public void deHighlightAttributes(List<Attribute> attributes){
		highlighedAttributes.removeAll(attributes);		
		EventQueue.invokeLater(new Runnable() {			
			@Override
			public void run() {
				tblLocalAttributes.updateUI();
				tblAttributes.updateUI();
			}
		});
	}
	
	public void clearHighlightedAttributes(){		
		highlighedAttributes.clear();		
		
		EventQueue.invokeLater(new Runnable() {			
			@Override
			public void run() {
				tblLocalAttributes.updateUI();
				tblAttributes.updateUI();
			}
		});
	}
	
	public void addDraggingAttributes(List<Attribute> attributes){
		draggingAttributes.addAll(attributes);
	}
	
	/**
	 * Replaces the recorded drag rather than extending it.
	 */
	public void setDraggingAttributes(List<Attribute> attributes){
		clearDraggingAttributes();
		addDraggingAttributes(attributes);
	}
	
	public void clearDraggingAttributes(){
		draggingAttributes.clear();
	}
	
	/**
	 * Each attribute is mapped through the rule's groups to the attribute of this entity that
	 * contains it, and its row is then looked up in tblAttributes. Attributes with no row (index
	 * -1) are skipped. Only the attribute table is touched, and selectedAttributes is left as it
	 * was because the listener does not run.
	 */
	public void addSelectedAttributes(List<Attribute> attributes){		
		boolean beforeIgnoring = false;		
		
		// The previous flag value is saved so a call made while the flag is already set does not
		// clear it early.
		beforeIgnoring = ignoreSelectionEvent;
		if (!beforeIgnoring)
			ignoreSelectionEvent=true;
		
			for (Attribute attr : attributes) {
				Attribute useAttribute = attr;
				useAttribute = VisualUtils.getEntityAttributeContainingAttribute(VisualUtils.getRuleEntity(getEntity()).getGroupsAttributes(), attr, entity);
				int row = entity.getAttributes().indexOf(useAttribute);
				if (row>=0)
					tblAttributes.getSelectionModel().addSelectionInterval(row, row);
			}
		if (!beforeIgnoring)
			ignoreSelectionEvent=false;
	}
	
	public void removeSelectedAttributes(List<Attribute> attributes){
		boolean beforeIgnoring = false;
		
		beforeIgnoring = ignoreSelectionEvent;
		if (!beforeIgnoring)
			ignoreSelectionEvent=true;
			
			for (Attribute attr : attributes) {
				Attribute useAttribute = attr;
				useAttribute = VisualUtils.getEntityAttributeContainingAttribute(VisualUtils.getRuleEntity(getEntity()).getGroupsAttributes(), attr, entity);
				int row = entity.getAttributes().indexOf(useAttribute);
				if (row>=0)
					tblAttributes.getSelectionModel().removeSelectionInterval(row, row);
			}
		if (!beforeIgnoring)
			ignoreSelectionEvent=false;
	}
	
	/**
	 * Both tables are cleared while the flag is set, so the clearing is not reported. The given
	 * attributes are then selected exactly as in addSelectedAttributes.
	 */
	public void setSelectedAttributes(List<Attribute> attributes){
		boolean beforeIgnoring = false;
		
		beforeIgnoring = ignoreSelectionEvent;
		if (!beforeIgnoring)
			ignoreSelectionEvent=true;
		
			clearSelectedAttributes();
			
			for (Attribute attr : attributes) {
				Attribute useAttribute = attr;
				useAttribute = VisualUtils.getEntityAttributeContainingAttribute(VisualUtils.getRuleEntity(getEntity()).getGroupsAttributes(), attr, entity);
				int row = entity.getAttributes().indexOf(useAttribute);
				if (row>=0)
					tblAttributes.getSelectionModel().addSelectionInterval(row, row);
			}
			
		if (!beforeIgnoring)
			ignoreSelectionEvent=false;
	}
	
	/**
	 * When called with the flag unset, the listeners see the empty selection. For example, if
	 * selectedAttributes held two attributes, the new empty list differs in size, so both are
	 * reported to the controller as unselected.
	 */
	public void clearSelectedAttributes(){
		tblAttributes.clearSelection();
		tblLocalAttributes.clearSelection();
	}
		
	/**
	 * Builds only the header. The name is padded with three spaces on each side.
	 */
	protected void initializeContainer(){		
		pnlEntityId = new JPanel();
		pnlEntityId.setLayout(new BorderLayout());
		pnlEntityId.setOpaque(true);
		pnlEntityId.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		String text = getEntity().toString();
		lblEntityName = new JLabel("   "+text+"   ");
		lblEntityName.setOpaque(true);
		lblEntityName.setAlignmentX(Component.LEFT_ALIGNMENT);		
		
		lblCaption = new JLabel();
		lblCaption.setOpaque(true);
		lblCaption.setAlignmentX(Component.LEFT_ALIGNMENT);		
		lblCaption.setFont(new Font("cap", Font.ITALIC, 12));
		
		pnlEntityId.add(lblEntityName,BorderLayout.WEST);
		pnlEntityId.add(lblCaption,BorderLayout.EAST);
		
		// Height is capped at 20 so the vertical BoxLayout does not stretch the header, while the
		// large width lets it span the panel.
		pnlEntityId.setMaximumSize(new Dimension(10000,20));
		
		add(pnlEntityId);
	}
	
	/**
	 * The first matching type wins. Other entities are tagged by whether the enclosing rule's head
	 * or body contains them. If there is no rule, or neither part contains the entity, the caption
	 * is left unchanged.
	 */
	public void setCaption(){
		if (getEntity() instanceof RuleEntity){
			setCaption("[Rule]");
		} else if (getEntity() instanceof FunctionSymbolEntity){
			setCaption("f() ");
		} else if (getEntity() instanceof ChoiceEntity){
			setCaption("[Choice] ");
		} else if (getEntity() instanceof FactsEntity){
			setCaption("[Facts] ");
		} else if (getEntity() instanceof DirectiveEntity){
			setCaption("[Directive] ");
		} else {
			RuleEntity ruleEnt = VisualUtils.getRuleEntity(getEntity());
			if (ruleEnt!=null){
				if (ruleEnt.getHead().containsEntity(getEntity(), true)){
					setCaption("[H] ");
				} else if (ruleEnt.getBody().containsEntity(getEntity(), true)){
					setCaption("[B] ");
				}
			}
		}
	}
	
	public void setCaption(String caption){
		if (caption==null){
			lblCaption.setText("");
		}else lblCaption.setText(caption);
	}
	
	/**
	 * Returns the live list. Because a selection change replaces the field, a list obtained
	 * earlier stops tracking later changes.
	 */
	public List<Attribute> getSelectedAttributes(){
		return selectedAttributes;
	}
	
	/**
	 * Sets the first column of the attribute table to the widest of its header and every cell, as
	 * each renderer draws it, plus margin on both sides. For example, a header of 40 and a widest
	 * cell of 73 give 73 + 4 = 77.
	 */
	public void adjustColumnSizes(){
		final int margin = 2;

      DefaultTableColumnModel colModel = (DefaultTableColumnModel)tblAttributes.getColumnModel();
      
      TableColumn col = colModel.getColumn(0);
      int width;

      // Get width of column header
      TableCellRenderer renderer = col.getHeaderRenderer();
      if (renderer == null){
          renderer = tblAttributes.getTableHeader().getDefaultRenderer();
      }

      Component comp = renderer.getTableCellRendererComponent(
          tblAttributes, col.getHeaderValue(), false, false, 0, 0);
      width = comp.getPreferredSize().width;

      // Get maximum width of column data
      for (int r=0; r<tblAttributes.getRowCount(); r++)
      {
          renderer = tblAttributes.getCellRenderer(r, 0);
          comp = renderer.getTableCellRendererComponent(
              tblAttributes,tblAttributes.getValueAt(r, 0), false, false, r, 0);
          int currentWidth = comp.getPreferredSize().width;
          width = Math.max(width, currentWidth);
      }

      // Add margin
      width += 2 * margin;

      // Set the width
      col.setPreferredWidth(width);
      col.setWidth(width);
	}
	
	/**
	 * One loop configures both tables: index 1 is the attribute table and index 2 is the local
	 * one. The final copies let the listeners below tell which table fired.
	 */
	protected void addTableAttributes(){		
		tblAttributes = new JTable(new BindAttributesTableModel(entityModel,false));
		tblLocalAttributes = new JTable(new BindAttributesTableModel(entityModel,true));
		
		for (int i=1;i<=2;i++){
			final int tableIndex = i;
			JTable tbl;
			
			if (i==1)
				tbl = tblAttributes;
			else tbl = tblLocalAttributes;
		
			tbl.setAlignmentX(Component.LEFT_ALIGNMENT);
				
			TableColumnModel columnModel = tbl.getColumnModel();
			TableColumn column = columnModel.getColumn(0);
			column.setCellRenderer(new BindAttributesTableRenderer());
			// The editor is told whether it serves the local table, so it reads the matching bind
			// list.
			column.setCellEditor(new BindAttributesTableEditor(i==2));
			
			final JTable table = tbl;
			
			// Special entities get only the renderer and editor, with no selection reporting,
			// popup, drag or drop.
			if (!(getEntity() instanceof SpecialEntity)){
				// Reports only finished selection changes. The other table is cleared under the
				// flag so at most one table holds a selection. The new attributes are sent only
				// when they differ from selectedAttributes. For example, with [A,B] selected and
				// rows now giving [A], no new attribute exists but the sizes differ, so B is
				// reported as unselected and the field becomes [A].
				tbl.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (!ignoreSelectionEvent){
							if (!e.getValueIsAdjusting()){
								ignoreSelectionEvent = true;
								
								if (tableIndex==1){
									tblLocalAttributes.clearSelection();
								} else tblAttributes.clearSelection();
								
								RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
								List<Attribute> selAttrs = new ArrayList<>();						
								List<Attribute> unselAttrs = new ArrayList<>();						
								
								boolean existsNotAlreadySelectedAttribute = false;
								
								for (int selRow : table.getSelectedRows()){
									Attribute selAttr;
									if (tableIndex==1){
										selAttr =  entity.getAttributes().get(selRow);
									} else {
										// Local rows are mapped through the leaf internal
										// attributes list, which is expected to share the order of
										// the local bind rows.
										selAttr = VisualUtils.getLeafInternalAttributes(ruleEntity.getGroupsAttributes(), entity.getLocalAttributes()).get(selRow);
									}
									selAttrs.add(selAttr);
									
									if (!selectedAttributes.contains(selAttr)){
										existsNotAlreadySelectedAttribute = true;
									}
								}
								
								if (existsNotAlreadySelectedAttribute || selectedAttributes.size()!=selAttrs.size()){
									for (Attribute attribute : selectedAttributes) {
										if (!selAttrs.contains(attribute)){
											unselAttrs.add(attribute);
										}
									}
									selectedAttributes = selAttrs;
									visualController.selectAttributes(ruleEntity,getEntity(),selAttrs,unselAttrs);								
								}				
								
								ignoreSelectionEvent = false;
							}
						}
					}
				});
				
				// Lets a mouse drag start a transfer, while the attribute list of the drag is
				// recorded by mouseDragged below.
				tbl.setDragEnabled(true);
				
				// Right clicks build a popup for the row under the pointer. Items are added only
				// when they apply, and the menu is shown only if at least one item was added.
				tbl.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent e){
						if (e.getButton()==MouseEvent.BUTTON3){						
							JPopupMenu popup = new JPopupMenu();
							boolean canShow = false;
							
							int row = table.rowAtPoint(e.getPoint());
							
							if (row>=0){
								final RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
								GroupsListAttributes groups = ruleEntity.getGroupsAttributes();
								
								if (VisualUtils.canAddAttribute(getEntity())){
									boolean canRemove = false;
									final List<Attribute> selAttrs = new ArrayList<>();
									
									// Only selected rows of the attribute table enable removal.
									// The attributes are captured now, so the menu action removes
									// this snapshot even if the selection changes later.
									for (int r : table.getSelectedRows()) {
										if (tableIndex==1){
											selAttrs.add(entityModel.getAttributesBind().get(r).getAttribute());
											canRemove = true;
										}
									}
									
									final JMenuItem itemAddAttribute = new JMenuItem("Add Attribute");
									itemAddAttribute.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											visualController.newAttribute(visualModel, ruleEntity.getGroupsAttributes(), getEntity());
										}
									});
									popup.add(itemAddAttribute);
									
									if (canRemove){
										final JMenuItem itemRemoveAttribute = new JMenuItem("Remove Attribute(s)");
										itemRemoveAttribute.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(ActionEvent e) {
												for (Attribute attr : selAttrs) {
													visualController.removeAttributeAsking(ruleEntity, getEntity(), attr);
												}										
											}
										});
										popup.add(itemRemoveAttribute);
									}
									
									canShow = true;
									
								} 
									
								// Value-specific items appear only when the clicked row is the
								// lowest selected row of this table.
								if (table.getSelectedRow()==row){																
									AttributeBind attrB;
									if (tableIndex==1){
										attrB = entityModel.getAttributesBind().get(row);
									} else {
										attrB = entityModel.getLocalAttributesBind().get(row);
									}
									
									final AttributeBind attrBind = attrB;
									
									// Arithmetic values open as a built operation. Simple elements
									// open only when the groups hold a function symbol for their
									// attribute. Function symbol values open directly.
									if (attrBind.getAttributeValue() instanceof ArithmeticEntity){
										final JMenuItem itemArith = new JMenuItem("Edit Expression");
										itemArith.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(ActionEvent e) {
												visualController.showEntityOperation(ArithmeticOperationEntity.buildArithmeticOperation((ArithmeticEntity)attrBind.getAttributeValue()), getEntity());
											}
										});
										popup.add(itemArith);
										canShow = true;
										
									} else if (attrBind.getAttributeValue() instanceof SimpleArithmeticElement){
										final SimpleArithmeticElement arithElem = (SimpleArithmeticElement) attrBind.getAttributeValue();
										if (groups.hasFunctionSymbolValue(arithElem.getAttribute())){
											final JMenuItem itemFunc = new JMenuItem("Edit Function");
											itemFunc.addActionListener(new ActionListener() {
												@Override
												public void actionPerformed(ActionEvent e) {
													visualController.showEntityOperation(groups.getFunctionSymbolValue(arithElem.getAttribute()), getEntity());
												}
											});
											popup.add(itemFunc);
											canShow = true;
										}
									
									} else if (attrBind.getAttributeValue() instanceof FunctionSymbolEntity){
										
										final JMenuItem itemFunc = new JMenuItem("Edit Function");
										itemFunc.addActionListener(new ActionListener() {
											@Override
											public void actionPerformed(ActionEvent e) {
												visualController.showEntityOperation((FunctionSymbolEntity)attrBind.getAttributeValue(), getEntity());
											}
										});
										popup.add(itemFunc);
										canShow = true;
									}
									

									// Aggregatable attributes of the aggregate itself can become
									// the aggregate or join the group-by. The remove item is
									// reachable only for group-by attributes that are not among
									// the aggregate's own attributes.
									if (getEntity() instanceof AggregateEntity){										
										final AggregateEntity aggrEnt = (AggregateEntity)getEntity();
										
										if (aggrEnt.getAttributes().contains(attrBind.getAttribute())){
											if (aggrEnt.getAggregatableAttributes().contains(attrBind.getAttribute())){
												final JMenuItem itemAggr = new JMenuItem("Set as Aggregate");
												itemAggr.addActionListener(new ActionListener() {
													@Override
													public void actionPerformed(ActionEvent e) {
														visualController.bindAggregateAttribute(ruleEntity, aggrEnt, attrBind.getAttribute());									
													}
												});
												popup.add(itemAggr);
												
												final JMenuItem itemGroupBy = new JMenuItem("Add in Group By");
												itemGroupBy.addActionListener(new ActionListener() {
													@Override
													public void actionPerformed(ActionEvent e) {
														visualController.bindAttributeInAggregateGroupBy(aggrEnt, attrBind.getAttribute());									
													}
												});
												popup.add(itemGroupBy);
												canShow = true;
											}
										} else if (aggrEnt.getGroupByAttributes().contains(attrBind.getAttribute())){
											final JMenuItem itemRemoveGroupBy = new JMenuItem("Remove Group by Attribute");
											itemRemoveGroupBy.addActionListener(new ActionListener() {
												@Override
												public void actionPerformed(ActionEvent e) {
													visualController.removeAttributeFromAggregateGroupBy(ruleEntity,aggrEnt, attrBind.getAttribute());									
												}
											});
											popup.add(itemRemoveGroupBy);
											canShow = true;
										}
									}
								}
							}							
							
							if (canShow)
								popup.show(table, e.getX(), e.getY());
						}
					}
				});
				
				// Every drag motion recomputes the dragged attributes from the current selection
				// and pushes them to the controller and to this panel. An empty selection clears
				// both, with null passed to the controller.
				tbl.addMouseMotionListener(new MouseMotionListener() {					
					@Override
					public void mouseMoved(MouseEvent e) {				
					}
					
					@Override
					public void mouseDragged(MouseEvent e) {
						if (!table.getSelectionModel().isSelectionEmpty()){
							List<Attribute> selAttrs = new ArrayList<>();
							for (int row : table.getSelectedRows()){
								Attribute selAttr;
								if (tableIndex==1){
									selAttr = entity.getAttributes().get(row);
								} else {
									GroupsListAttributes groups = VisualUtils.getRuleEntity(entity).getGroupsAttributes();
									selAttr = VisualUtils.getLeafInternalAttributes(groups, entity.getLocalAttributes()).get(row);									
								}
								selAttrs.add(selAttr);
							}										
								
							visualController.setDraggingAttributes(selAttrs);
							
							setDraggingAttributes(selAttrs);																					
						} else {							
							visualController.setDraggingAttributes(null);
							clearDraggingAttributes();
						}
					}
				});
				
				// Attaches this listener to the table as its drop target.
				new DropTarget(tbl, new DropTargetListener() {					
					@Override
					public void dropActionChanged(DropTargetDragEvent dtde) {
					}					
					@Override
					public void drop(DropTargetDropEvent dtde) {						
						// A drop acts only when something is being dragged and this panel has
						// reported a selection. A dragged attribute dropped on itself is ignored.
						if (!draggingAttributes.isEmpty() && !selectedAttributes.isEmpty()){							
							int row = table.rowAtPoint(dtde.getLocation());
								
							Attribute destAttr;
							
							if (tableIndex==1){							
								destAttr = entity.getAttributes().get(row);
							} else {
								GroupsListAttributes groups = VisualUtils.getRuleEntity(entity).getGroupsAttributes();
								destAttr = VisualUtils.getLeafInternalAttributes(groups,entity.getLocalAttributes()).get(row);
							}
							
							if (!draggingAttributes.contains(destAttr)){
								final RuleEntity ruleEnt = VisualUtils.getRuleEntity(getEntity());
								
								final Attribute destAttr1 = destAttr;
								
								// The drop is completed first, and the model changes are queued on
								// the event thread. The queued task reads draggingAttributes when
								// it runs, not at drop time.
								dtde.dropComplete(true);
								
								EventQueue.invokeLater(new Runnable() {
									@Override
									public void run() {
										for (Attribute dragAttr : draggingAttributes){
											// Dragged attributes holding a constant copy it to the
											// destination. Any other dragged attribute is bound to
											// the destination.
											if(ruleEnt.getGroupsAttributes().hasConstantValue(dragAttr)){
												String constantValue = ruleEnt.getGroupsAttributes().getConstantValue(dragAttr);
												
												//the destination attribute leaves its group and takes the dragged constant value
												visualController.separateAttributeFromBindingGroup(ruleEnt.getGroupsAttributes(), ruleEnt, destAttr1, false);
												visualController.setConstantValueToAttribute(ruleEnt.getGroupsAttributes(), ruleEnt, destAttr1, constantValue, true);
											} else {
												visualController.bindAttributes(ruleEnt.getGroupsAttributes(), ruleEnt, dragAttr, destAttr1);
											}
										}
									}
								});
							}														
						}						
					}

					// Checks every drag step over this table and either rejects it or rearranges
					// the selection to show where the drop will land.
					@Override
					public void dragOver(DropTargetDragEvent dtde) {
						if (!draggingAttributes.isEmpty()){
							boolean reject = false;
							boolean foundNotInAggrDraggingAttr = false;
							GroupsListAttributes groups = VisualUtils.getRuleEntity(entity).getGroupsAttributes();
							//only for aggregate
							AggregateEntity inAggrEntity = null;
							// The target aggregate is this entity if it is one, otherwise the
							// aggregate containing it, and it may be null.
							if (entity instanceof AggregateEntity){
								inAggrEntity = (AggregateEntity)entity;
							} else {
								inAggrEntity = VisualUtils.getAggregateContainingEntity(entity);
							}
							
							// Each loop stops at the first reason to reject.
							for (Iterator<Attribute> iterator = draggingAttributes.iterator(); iterator.hasNext() && !reject;) {
								Attribute attr = iterator.next();
								
								if(groups.isAttributeInSomeGroup(attr)){
									for (Iterator<Attribute> iterator2 = groups.getAttributesOfTheSameGroup(attr).iterator(); iterator2.hasNext() && !reject;) {
										Attribute a = iterator2.next();									
										// Rejects when a group member of a dragged attribute is
										// the aggregate or group-by attribute of a different
										// aggregate.
										if (a.getEntity() instanceof AggregateEntity && inAggrEntity!=null && inAggrEntity!=a.getEntity() && ((AggregateEntity)a.getEntity()).isAggregateOrGroupByAttribute(a)){
											reject = true;
										} 
										
										//handles the case where we drag an attribute not in aggregate (but sharing the same groups of a local attribute in aggregate) into an aggregate
										if (!foundNotInAggrDraggingAttr && !reject && inAggrEntity!=null){
											AggregateEntity anAggr = VisualUtils.getAggregateContainingAttribute(a);											
											if (anAggr==null){
												foundNotInAggrDraggingAttr = true;
											} else if (anAggr!=inAggrEntity){
												foundNotInAggrDraggingAttr = true;
											}
										}
									}
								} 
								else if (inAggrEntity!=null){
									//handles the case where we drag an attribute not in aggregate into an aggregate
									AggregateEntity anAggr = VisualUtils.getAggregateContainingAttribute(attr);										
									if (anAggr==null){
										foundNotInAggrDraggingAttr = true;
									} else if (anAggr!=inAggrEntity){
										foundNotInAggrDraggingAttr = true;
									}
								}
							
								// Attributes holding an entity value, and attributes sharing no
								// structure entity with this panel's entity, are always rejected.
								if (!reject){
									if (groups.hasEntityValue(attr)){
										reject=true;
									} else {
										if (VisualUtils.getCommonStructureEntity(attr.getEntity(),getEntity())==null){
											reject=true;
										}
									}
								}
							}

							if (!reject){
								int row = table.rowAtPoint(dtde.getLocation());
								//reject if interesting an aggregate attribute with local variables (not in aggregate) bound to another aggregate attributes
								if (inAggrEntity!=null && foundNotInAggrDraggingAttr){
									if (tableIndex==1){
										Attribute selAttr = entity.getAttributes().get(row);
																				
										if (groups.isAttributeInSomeGroup(selAttr)){
											for (Iterator<Attribute> iterator2 = groups.getAttributesOfTheSameGroup(selAttr).iterator(); iterator2.hasNext() && !reject;) {
												Attribute a = iterator2.next();
												
												if (inAggrEntity.isAggregateOrGroupByAttribute(a) && foundNotInAggrDraggingAttr){
													reject = true;
												}
											}											
										}										
									} else {
										Attribute selAttr = VisualUtils.getLeafInternalAttributes(groups, entity.getLocalAttributes()).get(row);
										if (inAggrEntity.isAggregateOrGroupByAttribute(selAttr)){
											reject = true;
										}
									}																		
								}
								
								// Holds the rows that were selected before this step, so rows that
								// already stayed selected are not added again below.
								List<Integer> rows = new ArrayList<Integer>();
								if (!reject){
									// Removes from the selection every row other than the hovered
									// row that is not part of the drag. The selected rows are read
									// once, before any of them is removed.
									int[] selRows = table.getSelectedRows();
									for (int k=0;k<selRows.length && !reject; k++){
										int r = selRows[k];
										
										rows.add(r);
											
										if (r!=row){
											Attribute selAttr;
											if (tableIndex==1){
												selAttr = entity.getAttributes().get(r);
											} else {
												// Set entities index their local attributes
												// directly, and other entities use the leaf internal
												// attributes list.
												if (entity instanceof SetEntity){
													selAttr = entity.getLocalAttributes().get(r);
												} else {
													selAttr = VisualUtils.getLeafInternalAttributes(groups, entity.getLocalAttributes()).get(r);
												}
											}
												
											if (!draggingAttributes.contains(selAttr)){
												table.getSelectionModel().removeSelectionInterval(r, r);
											}
										}									
									}
								}
								
								// Selects the rows of dragged attributes that are shown by this
								// entity, plus the hovered row. These changes are made without the
								// ignore flag, so the selection listener reports them to the
								// controller.
								if (!reject){
									for (Attribute attr : draggingAttributes){									 
										if (VisualUtils.getVisibleEntity(attr.getEntity())==getEntity()){
											List<Attribute> useAttrs;
											if (tableIndex==1){
												useAttrs = entity.getAttributes();
											} else {
												useAttrs = VisualUtils.getLeafInternalAttributes(groups, entity.getLocalAttributes());
											}
											int r = useAttrs.indexOf(attr);
											if (!rows.contains(r))
												table.getSelectionModel().addSelectionInterval(r, r);
										}
									}
									if (row>=0 && !rows.contains(row))
										table.getSelectionModel().addSelectionInterval(row, row);
								}
								
							}
							if (reject){
								dtde.rejectDrag();
							}
						}
					}
					
					// Hands the selection back to the controller's
					// refreshDraggingAttributesSelection for this entity when the drag leaves the
					// table.
					@Override
					public void dragExit(DropTargetEvent dte) {	
						visualController.refreshDraggingAttributesSelection(getEntity());	
					}
					
					@Override
					public void dragEnter(DropTargetDragEvent dtde) {
					}
				});
			}
			
		}
		
		// The local table and two 1-pixel separators are added only when the rule yields leaf
		// internal attributes for this entity. The attribute table is always added last, and its
		// column is sized once its rows exist.
		RuleEntity rule = VisualUtils.getRuleEntity(entity);
		if (rule!=null && !VisualUtils.getLeafInternalAttributes(rule.getGroupsAttributes(), entity.getLocalAttributes()).isEmpty()){
			add(tblLocalAttributes);
			JSeparator sep1 = new JSeparator();
			sep1.setMaximumSize(new Dimension(10000,1));
			add(sep1);
			JSeparator sep2 = new JSeparator();
			sep2.setMaximumSize(new Dimension(10000,1));
			add(sep2);
		}
		
		add(tblAttributes);
		
		adjustColumnSizes();
	}

	public void setEntityError() {
		// Shows the error icon when the error manager lists at least one error for the entity, and
		// clears it otherwise.
		if (visualModel.getProgram().getErrorManagement().getElementErrors(this.getEntity()).size()>0){			
			lblEntityName.setIcon(GuiAbstractManager.getIcon("ERROR_GRAPH_ICON"));			
		}
		else{
			lblEntityName.setIcon(null);			
		}
	}
	
	/**
	 * Reapplying the current state makes the new colour show at once when the panel is unselected.
	 * While it is selected, the colour is only stored for later.
	 */
	public void setColor(Color color){
		currentColor = color;
		setSelected(isSelected);
	}
	
	/**
	 * The selection colour covers the panel and the whole header. When unselected, the negation
	 * colour overrides currentColor and a type colour overrides both. For example, a negated
	 * aggregate shows pink. The order of the type checks decides which colour wins.
	 */
	public void setSelected(boolean selected){
		if (selected){			
			lblEntityName.setBackground(GraphPanel.ENTITY_SELECTION_COLOR);
			lblCaption.setBackground(GraphPanel.ENTITY_SELECTION_COLOR);
			pnlEntityId.setBackground(GraphPanel.ENTITY_SELECTION_COLOR);
			setBackground(GraphPanel.ENTITY_SELECTION_COLOR);				
		} else {
			Color useColor = currentColor;
			
			if (entity.hasNegationAsFailure()){
				useColor = new Color(231,206,255);
			}
			
			if (entity instanceof RuleEntity){
				useColor = new Color(171, 205, 239);
			} else if (entity instanceof AggregateEntity){
				useColor = Color.PINK;
			} else if (entity instanceof ChoiceEntity){
				useColor = Color.MAGENTA;
			} else if (entity instanceof StructureEntity){
				useColor = Color.CYAN;
			} else if (entity instanceof FactsEntity){
				useColor = new Color(173,255,47);
			} else if (entity instanceof DirectiveEntity){
				useColor = new Color(94,134,193);
			} else if (entity instanceof LogicTopBottomEntity){
				// Top/bottom entities are yellow when they are weak constraints, red when they are
				// bottom, and green otherwise.
				if (VisualUtils.isWeakConstraint(entity)){
					useColor = Color.YELLOW;
				} else if (((LogicTopBottomEntity)entity).isBottom()){
					useColor = Color.RED;
				} else useColor = Color.GREEN;
			} else if (entity instanceof OperationEntity){
				useColor = new Color(240,230,140);
			} else if (entity instanceof QueryElementEntity) {
				useColor = new Color(202,218,186);
			}
			lblEntityName.setBackground(useColor);
			lblCaption.setBackground(useColor);
			pnlEntityId.setBackground(useColor);
			setBackground(useColor);				
		}
		isSelected = selected;
	}
	
	/**
	 * Only the attribute table is shown or hidden, and the local table keeps its visibility. The
	 * null check covers calls made before the tables are built.
	 */
	public void showAttributesBind(){
		if (tblAttributes!=null){
			tblAttributes.setVisible(true);
		}
	}
	
	public void hideAttributesBind(){
		if (tblAttributes!=null){
			tblAttributes.setVisible(false);
		}
	}
	
	//Inner class in charge of managing the user interface of bindings between attributes
	private class BindAttributesTableModel extends AbstractTableModel {
			
		/**
		 * Holds the same bindings model the panel received. The flag below selects which of its
		 * two bind lists this table shows.
		 */
		private EntityBindingsModel entityModel = null;
		private boolean isLocalAttributesModel = false;
		
		public BindAttributesTableModel(EntityBindingsModel entityModel,boolean isLocalAttributesModel) {
			this.entityModel = entityModel;
			this.isLocalAttributesModel = isLocalAttributesModel;
		}
			
		/**
		 * An absent model gives an empty table.
		 */
		public int getRowCount() {
			if (entityModel!=null){
				if (isLocalAttributesModel)
					return entityModel.getLocalAttributesBind().size();
				else return entityModel.getAttributesBind().size();
			}
			return 0;
		}
	
		public int getColumnCount() {
			return 1;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is editable, and edits go through BindAttributesTableEditor.
			return true;
		}
		
		
		/**
		 * Returns the AttributeBind for the row. An empty string is returned when there is no
		 * model or no binds, and the renderer and editor ignore it because it is not an
		 * AttributeBind.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (entityModel!=null){
				int s;
				if (isLocalAttributesModel)
					s = entityModel.getLocalAttributesBind().size();
				else s = entityModel.getAttributesBind().size();
				
				if (s>0){
					if (isLocalAttributesModel)
						return entityModel.getLocalAttributesBind().get(rowIndex);
					else return entityModel.getAttributesBind().get(rowIndex);
				}
			}
			return "";
		}
		
	}
	
	/**
	 * One instance paints every cell, so the font and colours are reset on each call. Colours are
	 * set before the super call because this renderer's setBackground also sets the colour used
	 * for unselected cells, while selected cells still take the table's selection colours.
	 */
	private class BindAttributesTableRenderer extends DefaultTableCellRenderer{
		public BindAttributesTableRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {		
			setFont(null);
			setBackground(Color.WHITE);
			setForeground(Color.BLACK);
			
			RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
			if (highlighedAttributes!=null){				
				// Each highlighted attribute is mapped to the attribute of this entity containing
				// it and matched against this row. Set and weak constraint entities look up local
				// attributes directly, and other entities search all internal attributes.
				for (Attribute attr : highlighedAttributes) {					
					Attribute a1 = attr;
					a1 = VisualUtils.getEntityAttributeContainingAttribute(ruleEntity.getGroupsAttributes(), a1, entity);
					
					List<Attribute> useAttributes;
					if (table == tblAttributes){
						useAttributes = entity.getAttributes();
					} else {
						if(getEntity() instanceof SetEntity || getEntity() instanceof WeakConstraintEntity){
							useAttributes = entity.getLocalAttributes();
						}else {
							useAttributes = VisualUtils.getAllInternalAttributes(entity);
						}
					}
																				
					if (row == useAttributes.indexOf(a1)){
						setBackground(new Color(127,255,212));
					} 
				}				
			}
			
			
			// The super call also installs the table's font and the value's plain text, both of
			// which are overwritten below for bind values.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if (value instanceof AttributeBind){
				AttributeBind attrBind = (AttributeBind) value;
				
				boolean isVarBound = false;
				boolean isConstantValue = false;
				boolean isExpressionBound = false;
				
				if (attrBind.getAttributeValue()!=null){
					String valueToShow = attrBind.getAttributeValue().toString();
					
					// A binding group counts as a variable binding only when it has more than one
					// member.
					if (attrBind.getAttributeValue() instanceof BindingGroup){
						BindingGroup bindGroup = (BindingGroup) attrBind.getAttributeValue(); 
						if (bindGroup.getGroups().getGroupSize(bindGroup)>1)
							isVarBound = true;
						else isVarBound = false;
					} else if (attrBind.getAttributeValue() instanceof ConstantValue){						
						isConstantValue = true;						
					} else if (attrBind.getAttributeValue() instanceof Entity){						
						valueToShow = VisualUtils.removeExternalBrackets(valueToShow);
						List<Attribute> internalAttrs = VisualUtils.getAllInternalAttributes((Entity)attrBind.getAttributeValue());
						
						List<Attribute> allAttrs = new ArrayList<>();
						allAttrs.addAll(ruleEntity.getAttributes());
						allAttrs.addAll(ruleEntity.getLocalAttributes());
						
						allAttrs.remove(attrBind.getAttribute());
						
						GroupsListAttributes groups = ruleEntity.getGroupsAttributes();
						for (Attribute attribute : internalAttrs) {
							if (groups.existsAttributeEqualLinked(attribute, allAttrs)){
								isExpressionBound = true;
								break;
							}
						}
						
						if (!isExpressionBound){
							isConstantValue = true;
						}
					} 
					
					// A default-named attribute, or one whose name equals its value ignoring case
					// and surrounding spaces, shows only the value: bold when bound, italic when
					// constant, gray otherwise. Any other attribute shows "name : value" in HTML.
					// For example, X bound to group Y of two members renders as X : Y with Y in
					// bold.
					if (attrBind.getAttribute().hasDefaultName()){				
						if (isVarBound || isExpressionBound){									
							setFont(new Font("bold", Font.BOLD, 12));
						} else {
							if (isConstantValue){
								setFont(new Font("italic", Font.ITALIC, 12));
							} 
							else {
								setForeground(Color.GRAY);
							}
						}					
						setText(valueToShow);
					} else if (attrBind.getAttribute().getName().trim().toLowerCase().equals(attrBind.getAttributeValue().toString().trim().toLowerCase())){
						if (isVarBound || isExpressionBound){									
							setFont(new Font("bold", Font.BOLD, 12));
						} else {
							if (isConstantValue){
								setFont(new Font("italic", Font.ITALIC, 12));
							} 
							else {
								setForeground(Color.GRAY);
							}
						}
						setText(valueToShow);
					} else {
						if ((isVarBound || isExpressionBound)){						
							setText("<html><nobr>" + attrBind.getAttribute().getName() + " : <b>" + valueToShow + "</b></nobr></html>");				
						} else {
							if (isConstantValue) {
								setText("<html><nobr>" + attrBind.getAttribute().getName() + " : <i>" + valueToShow + "</i></nobr></html>");
							} else {
								setText("<html><nobr>" + attrBind.getAttribute().getName() + " : " + "<font color=\"gray\">" + valueToShow + "</font></nobr></html>");
							}
						}
					}
				} else {
					setText(attrBind.getAttribute().getName());
					setForeground(Color.GRAY);
				}		
								
			}
			
			return this;
		}
	}
	
	//Inner class in charge of managing the user edit of bindings between attributes (for example as bindings between X and Y)
	private class BindAttributesTableEditor extends DefaultCellEditor{
		/**
		 * Row being edited, set when the editor component is handed out and read when editing
		 * stops.
		 */
		int curRow = -1;
		boolean isLocalAttrs = false;
		
		public BindAttributesTableEditor(boolean isLocalAttrs) {
			super(new JTextField());
			
			JTextField textEditor = (JTextField) getComponent();						
			// Losing focus commits the edit instead of leaving the cell open.
			textEditor.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent evt) {
					stopCellEditing();
				}
				
				@Override
				public void focusGained(FocusEvent arg0) {
				}
			});	
			
			this.isLocalAttrs = isLocalAttrs;						
			
			// When editing stops, the selected rows of both tables are remembered, the bind for
			// curRow is taken from the matching list, and the trimmed text is passed to the
			// controller. The rows are then reselected. The clear and reselect run without the
			// ignore flag, so the listeners report them.
			addCellEditorListener(new CellEditorListener() {
				@Override
				public void editingStopped(ChangeEvent e) {
					int row = tblAttributes.getSelectedRow();
					int rowLocal = tblLocalAttributes.getSelectedRow();
					
					clearSelectedAttributes();
					
					BindAttributesTableEditor editor = (BindAttributesTableEditor) e.getSource();
					AttributeBind attrBind;
					
					if (isLocalAttrs)
						attrBind = entityModel.getLocalAttributesBind().get(curRow);
					else attrBind = entityModel.getAttributesBind().get(curRow);
					
					String value = ((String)editor.getCellEditorValue()).trim();
					
					visualController.interpretWrittenBindings(visualModel, entity, attrBind, value);
					
					if (row>=0)
						tblAttributes.getSelectionModel().setSelectionInterval(row, row);
					if (rowLocal>=0)
						tblLocalAttributes.getSelectionModel().setSelectionInterval(rowLocal, rowLocal);
				}
				
				@Override
				public void editingCanceled(ChangeEvent e) {						
				}
			});					
		}
		
		@Override
		public boolean shouldSelectCell(EventObject anEvent) {			
			// Always lets the edit click select the cell as well.
			return true;
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column) {
			// The field starts with the bound value's text, and structure values are shown without
			// their outer brackets as in the renderer.
			JTextField txtEditor = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			
			if (value instanceof AttributeBind){
				String text = ((AttributeBind)value).getAttributeValue()!=null ? ((AttributeBind)value).getAttributeValue().toString() : "";
				if (((AttributeBind)value).getAttributeValue() instanceof StructureEntity){
					text = VisualUtils.removeExternalBrackets(text);
				}
				txtEditor.setText(text);				
			}
			
			curRow = row;
						
			return txtEditor;
		}
	}
		
	/**
	 * The name label is updated immediately, while only the attribute table is scheduled to
	 * refresh on the event thread.
	 */
	public void refresh() {
		String text = getEntity().toString();
		lblEntityName.setText("   "+text+"   ");
		
		EventQueue.invokeLater(new Runnable() {			
			@Override
			public void run() {
				tblAttributes.updateUI();
			}
		});		
	}
}

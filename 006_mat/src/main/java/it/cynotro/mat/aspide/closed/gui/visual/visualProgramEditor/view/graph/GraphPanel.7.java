package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

@SuppressWarnings("serial")
public class GraphPanel extends JPanel implements ProgramView {

	private JLabel lblCollapse;
	private JLabel lblCollapseMasterStructure;
	private JLabel lblAddAttribute;
	private JLabel lblRemoveAttribute;
	private JLabel lblJoin;
	private JLabel lblJoinPlus;
	private JLabel lblCartesianProduct;
	private JLabel lblNewPredicate;
	private JLabel lblNewArithmetic;
	private JLabel lblNot;
	private JLabel lblTrueNot;
	private JLabel lblAggregate;
	private JLabel lblEditSetEntityContent;
	private JLabel lblEditInternalLiteral;
	private JLabel lblExpand;
	private JLabel lblRemove;

	private JLabel lblEditEntityName;

	private ImageIcon imgEditSetEntityContent = null;
	private ImageIcon imgEditSetEntityContentSelected = null;

	/**
	 * A non-null field means its label popup has already been created and shown. Each floating
	 * branch checks this before calling getPopup, so repeated calls do not stack duplicate popups
	 * for the same label.
	 */
	private Popup popupAddAttribute = null;
	private Popup popupRemoveAttribute = null;
	private Popup popupCollapse = null;
	private Popup popupCollapseMasterStruct = null;
	private Popup popupExpand = null;
	private Popup popupAggregate = null;
	private Popup popupEditSetEntityContent = null;
	private Popup popupEditInternalLiteral = null;
	private Popup popupJoin = null;
	private Popup popupJoinPlus = null;
	private Popup popupCartesianProduct = null;
	private Popup popupNewPredicate = null;
	private Popup popupNewArithmetic = null;
	private Popup popupNot = null;
	private Popup popupTrueNot = null;

	private Popup popupEditEntityName = null;
	private Popup popupRemove = null;

	private VisualProgramModel visualModel;

	/**
	 * A SetEntity found in this list is not offered the edit-content action.
	 */
	private List<Entity> popupsStack = new ArrayList<Entity>();

	/**
	 * Builds the operations offered for the clicked cell in one of two modes. With showPopup true,
	 * the allowed actions go into a JPopupMenu shown at point. Otherwise each allowed action
	 * appears as a floating icon label placed around the cell's bounds. Each can* flag chosen
	 * below drives both modes, so a flag change affects the menu and the icons alike.
	 */
	private void showEntityOperations(final DefaultGraphCell cell, final List<Entity> selectedEntities, final boolean showPopup, final Point point) {

		Entity curEntity = getEntityFromNode(cell);
		// The view may be null; canRemoveAttribute checks for that before reading its selected
		// attributes.
		GraphEntityView view = getViewFromCellInGraph(getGraph(), cell);

		boolean canCollapse = false;
		boolean canAggregate = false;
		boolean canJoin = false;
		boolean canAddPredicate = false;
		boolean canAddOperator = false;
		boolean canExpand = false;
		boolean canCollapseRule = false;
		boolean canEditSetElementContent = false;
		boolean canEditChoiceLiteral = false;
		boolean canNegateAsFailure = false;
		boolean canTrueNegate = false;
		boolean canEditName = false;
		boolean canAddAttribute = false;
		boolean canRemoveAttribute = false;

		// Stays null for a FactsEntity outside any rule, which then gets no clone entry at all.
		String cloneText = null;
		boolean canMoveInHead = false;
		boolean canMoveInBody = false;


		// Records whether any menu item exists yet. Separators are added only when it is true, so
		// the menu never opens with a separator.
		boolean initializedPopup = false;
		RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);

		if(ruleEntity != null) cloneText = "Clone Rule";
		else if(!(curEntity instanceof FactsEntity)) cloneText = "Clone";

		// Special entities get no predicate, operator, join, set-content or negation actions.
		if(!(curEntity instanceof SpecialEntity)) {

			canAddPredicate = true;
			canAddOperator = true;

			// Joining needs at least one attribute to join on.
			if(!curEntity.getAttributes().isEmpty()) {
				canJoin = true;
			}

			// Only Aggregate and Choice set entities swap the shared label's icon and tooltip
			// here. Any other SetEntity reuses whatever icon the last call left in the fields.
			if((curEntity instanceof SetEntity) && !popupsStack.contains(curEntity)) {

				if (curEntity instanceof AggregateEntity) {

					imgEditSetEntityContent = GuiAbstractManager.getIcon("EDIT_AGGREGATE_CONTENT");
					imgEditSetEntityContentSelected = GuiAbstractManager.getIcon("EDIT_AGGREGATE_CONTENT_SELECTED");

					lblEditSetEntityContent.setToolTipText("Edit Aggregate Content");

				} else if(curEntity instanceof ChoiceEntity) {

					imgEditSetEntityContent = GuiAbstractManager.getIcon("EDIT_CHOICE_RULE_CONTENT");
					imgEditSetEntityContentSelected = GuiAbstractManager.getIcon("EDIT_CHOICE_RULE_CONTENT_SELECTED");

					lblEditSetEntityContent.setToolTipText("Edit Choice Rule Content");

				}

				lblEditSetEntityContent.setIcon(imgEditSetEntityContent);
				canEditSetElementContent = true;

			}

			if(curEntity instanceof ChoiceEntity) {
				canEditChoiceLiteral = true;
			}

			// One qualifying selected entity is enough for each negation kind. The loop stops
			// early once both flags are set.
			for(Entity entity : selectedEntities) {

				if(canNegateAsFailure && canTrueNegate) {
					break;
				} else {

					if(!canNegateAsFailure && VisualUtils.canNegateAsFailure(entity)) {
						canNegateAsFailure = true;
					}
					if(!canTrueNegate && VisualUtils.canTrueNegate(entity)){
						canTrueNegate = true;
					}
				}
			}
		}

		if(VisualUtils.canEditEntityName(curEntity)) {
			canEditName = true;
		}

		if(VisualUtils.canAddAttribute(curEntity)) {
			canAddAttribute = true;
		}

		// Removal is offered only where adding is allowed and the view has at least one attribute
		// selected.
		if(canAddAttribute && (view != null) && !view.getSelectedAttributes().isEmpty()) {
			canRemoveAttribute = true;
		}

		if(VisualUtils.canCollapseEntities(selectedEntities)) {
			canCollapse = true;
		}

		if(VisualUtils.canAggregateEntities(selectedEntities)) {
			canAggregate = true;
		}

		for(Entity ent : selectedEntities) {
			// Only collapsed, non-set structures can be expanded. One such entity in the selection
			// is enough.
			if((ent instanceof StructureEntity) && !(ent instanceof SetEntity) && !((StructureEntity)ent).isExpanded()) {
				canExpand = true;
			}
			// True as soon as any selected entity is neither special nor a rule.
			if(!((ent instanceof SpecialEntity) || (ent instanceof RuleEntity))) {
				canCollapseRule = true;
			}
		}

		PopupFactory factory = PopupFactory.getSharedInstance();
		// Cell bounds are in graph coordinates. Every label position below is derived from them
		// and converted to screen coordinates before getPopup.
		Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
		Point p = new Point();

		JPopupMenu popupMenu = new JPopupMenu();

		if(canEditName){

			if(showPopup){

				// ArithmeticOperationEntity is tested before OperationEntity, so an entity
				// matching both gets the arithmetic items rather than the compare items.
				if(curEntity instanceof AggregateEntity){

					JMenu mnuEditAggregateType = new JMenu("Edit Aggregate Type");

					// The aggregate items act on a single-entity list holding only this entity,
					// with a null rule.
					List<Entity> ents = new LinkedList<Entity>();

					ents.add(curEntity);

					for(JMenuItem mnuItem : getAggregateMenuItems(null, ents, false)) {
						mnuEditAggregateType.add(mnuItem);
					}

			        popupMenu.add(mnuEditAggregateType);

				} else if(curEntity instanceof ArithmeticOperationEntity) {

					JMenu mnuEditOperation = new JMenu("Edit Operation");

					for(JMenuItem mnuItem : getArithmeticMenuItems(curEntity, false)) {
						mnuEditOperation.add(mnuItem);
					}

			        popupMenu.add(mnuEditOperation);

				} else if(curEntity instanceof OperationEntity) {

					JMenu mnuEditOperation = new JMenu("Edit Operation");

					for(JMenuItem mnuItem : getCompareMenuItems(curEntity, false)) {
						mnuEditOperation.add(mnuItem);
					}

			        popupMenu.add(mnuEditOperation);

				} else {

					JMenuItem mnuEditName = new JMenuItem("Edit Name");
			        mnuEditName.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							// The listener uses the click point captured when the menu was built.
							doEditEntityName(getGraph(), point);
						}
			        });
			        popupMenu.add(mnuEditName);
				}

				initializedPopup = true;

			} else {

				if(curEntity instanceof AggregateEntity){
					lblEditEntityName.setToolTipText("Edit Aggregate Type");
				} else if(curEntity instanceof OperationEntity) {
					lblEditEntityName.setToolTipText("Edit Operation");
				} else {
					lblEditEntityName.setToolTipText("Edit Name");
				}

				// The top row is centred on the first third of the cell and sits one label height
				// above it. For example, rect x=100, width=90 and label width 20 give x = 100 + 30
				// - 10 = 120.
				p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0)) - (lblEditEntityName.getPreferredSize().getWidth() / 2.0)), rect.getY() - (lblEditEntityName.getPreferredSize().getHeight()) );

				// PopupFactory.getPopup takes screen coordinates, so the graph-relative point is
				// converted first.
				SwingUtilities.convertPointToScreen(p, getGraph());

				if(popupEditEntityName == null) {
					popupEditEntityName = factory.getPopup(getGraph(), lblEditEntityName, (int)p.getX(), (int)p.getY());
					popupEditEntityName.show();
				}

			}

		}

		if(canAddAttribute){

	        if(showPopup){
	        	JMenuItem mnuAddAttribute = new JMenuItem("Add Attribute");
	        	mnuAddAttribute.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doAddAttribute();
					}
	        	});
	        	popupMenu.add(mnuAddAttribute);
	        } else {

	        	// Moves the label above the edit-name label when that one is also shown, so the
	        	// two do not overlap.
	        	double delta = 0.0;

	        	if(canEditName) {
	        		delta = lblAggregate.getPreferredSize().getWidth();
	        	}

	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0)) - (lblAddAttribute.getPreferredSize().getWidth() / 2.0)), rect.getY() - (lblAddAttribute.getPreferredSize().getHeight()) - delta );

	        	lblAddAttribute.setToolTipText("Add Attribute");

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupAddAttribute == null) {
	        		this.popupAddAttribute = factory.getPopup(getGraph(), lblAddAttribute, (int)p.getX(), (int)p.getY());
	        		this.popupAddAttribute.show();
	        	}

	        }

		}

		if(canRemoveAttribute) {

	        if(showPopup) {
	        	JMenuItem mnuRemoveAttributes = new JMenuItem("Remove Attribute(s)");
	        	mnuRemoveAttributes.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doRemoveAttributes();
					}
	        	});
	        	popupMenu.add(mnuRemoveAttributes);
	        } else {

	        	// Stacks above both the edit-name and add-attribute labels when those are shown.
	        	double delta = 0.0;

	        	if(canEditName) {
	        		delta = lblAggregate.getPreferredSize().getWidth();
	        	}

				if(canAddAttribute) {
					delta += lblAddAttribute.getPreferredSize().getWidth();
				}

	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0)) - (lblRemoveAttribute.getPreferredSize().getWidth() / 2.0)), rect.getY() - (lblRemoveAttribute.getPreferredSize().getHeight()) - delta );

	        	lblRemoveAttribute.setToolTipText("Remove Attribute");

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupRemoveAttribute == null) {
	        		this.popupRemoveAttribute = factory.getPopup(getGraph(), lblRemoveAttribute, (int)p.getX(), (int)p.getY());
	        		this.popupRemoveAttribute.show();
	        	}

	        }

		}

		if(canEditSetElementContent) {

			if(showPopup) {
				JMenuItem mnuEditSet = new JMenuItem();

				if (curEntity instanceof AggregateEntity) {
					mnuEditSet.setText("Edit Aggregate Content");
				} else {
					mnuEditSet.setText("Edit Choice Rule Content");
				}

				mnuEditSet.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doEditSetEntityContent();
					}
				});

				popupMenu.add(mnuEditSet);

				initializedPopup = true;

			} else {

				// Labels to the left of the cell are chained outward. The arithmetic label sits
				// nearest the cell, then aggregate, then set content, then the choice literal.
				// Delta sums the widths of the labels already placed closer to the cell.
				double delta = 0.0;

				if(canAggregate){
					delta += lblAggregate.getPreferredSize().getWidth();
				}

				if(canAddOperator) {
					delta += lblNewArithmetic.getPreferredSize().getWidth();
				}

				// Vertically centred on the cell: y = rect.y + (rect.height - label height) / 2.
				// For a cell 40 high and a 16-high label this gives rect.y + 12.
				p.setLocation( rect.getX() - (lblEditSetEntityContent.getPreferredSize().getWidth()) - delta, rect.getY() + ((rect.getHeight() - lblEditSetEntityContent.getPreferredSize().getHeight()) / 2.0) );

				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupEditSetEntityContent == null) {
					this.popupEditSetEntityContent = factory.getPopup(getGraph(), lblEditSetEntityContent, (int)p.getX(), (int)p.getY());
					this.popupEditSetEntityContent.show();
				}

			}

		}

		if(canEditChoiceLiteral){

			if(showPopup){

				JMenuItem mnuChoiceLiteral = new JMenuItem("Edit Choice Literal");
				mnuChoiceLiteral.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doEditChoiceLiteral();
					}
				});

				popupMenu.add(mnuChoiceLiteral);

				initializedPopup = true;

			} else {

				double delta = 0.0;

				if(canAggregate) {
					delta = lblAggregate.getPreferredSize().getWidth();
				}

				if(canEditSetElementContent) {
					delta += lblEditSetEntityContent.getPreferredSize().getWidth();
				}

				p.setLocation( rect.getX() - (lblEditInternalLiteral.getPreferredSize().getWidth()) - delta, rect.getY() + ((rect.getHeight() - lblEditInternalLiteral.getPreferredSize().getHeight()) / 2.0) );
				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupEditInternalLiteral == null) {
					this.popupEditInternalLiteral = factory.getPopup(getGraph(), lblEditInternalLiteral, (int)p.getX(), (int)p.getY());
					this.popupEditInternalLiteral.show();
				}
			}

		}

		if(canJoin){

	        if(showPopup) {

	        	// A separator is added only when an item from the edit group precedes the join
	        	// items.
	        	if((canEditChoiceLiteral || canEditName || canEditSetElementContent) && initializedPopup){
	        		popupMenu.addSeparator();
	        	}

	        	JMenuItem mnuJoin = new JMenuItem("Join");
	        	mnuJoin.addActionListener(new ActionListener() {
	        		public void actionPerformed(ActionEvent arg0) {
	        			doJoin(getGraph(), point, VisualUtils.JoinType.JOIN, true);
	        		}
	        	});
	        	popupMenu.add(mnuJoin);

	        	JMenuItem mnuJoinPlus = new JMenuItem("Join with new Predicate");
	        	mnuJoinPlus.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doJoin(getGraph(), point, VisualUtils.JoinType.JOIN_PLUS, true);
					}
	        	});
	        	popupMenu.add(mnuJoinPlus);

	        	initializedPopup = true;

	        } else {

	        	double delta = 0.0;

	        	if(canAddPredicate) {
	        		delta += lblNewPredicate.getPreferredSize().getWidth();
	        	}

	        	// Join sits right of the cell, shifted by delta when the new-predicate flag is
	        	// set.
	        	p.setLocation( (rect.getX() + rect.getWidth() + delta), (rect.getY() + (rect.getHeight() - lblJoin.getPreferredSize().getHeight()) / 2.0) );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupJoin == null) {
	        		this.popupJoin = factory.getPopup(getGraph(), lblJoin, (int)p.getX(), (int)p.getY());
	        		this.popupJoin.show();
	        	}

	        	// JoinPlus goes directly right of Join, so delta grows by Join's width.
	        	delta += lblJoin.getPreferredSize().getWidth();

	        	p.setLocation( (rect.getX() + rect.getWidth() + delta), (rect.getY() + (rect.getHeight() - lblJoinPlus.getPreferredSize().getHeight()) / 2.0) );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupJoinPlus == null) {
	        		this.popupJoinPlus = factory.getPopup(getGraph(), lblJoinPlus, (int)p.getX(), (int)p.getY());
	        		this.popupJoinPlus.show();
	        	}

	        }

		}

		if(canNegateAsFailure) {

	        if(showPopup){

	        	// Joins already opened this group with a separator; otherwise negation items need
	        	// their own.
	        	if(!canJoin && initializedPopup) {
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuNot = new JMenuItem("Not");
		        mnuNot.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doNegationAsFailure();
					}
		        });
		        popupMenu.add(mnuNot);

		        initializedPopup = true;

	        } else {

	        	// Negation labels hang below the cell, centred on its first third.
	        	p.setLocation( rect.getX() + ((rect.getWidth() / 3.0)) - (lblNot.getPreferredSize().getWidth() / 2.0), rect.getY() + rect.getHeight() );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupNot == null) {
	        		this.popupNot = factory.getPopup(getGraph(), lblNot, (int)p.getX(), (int)p.getY());
	        		this.popupNot.show();
	        	}

	        }

		}

		if(canTrueNegate) {

	        if(showPopup) {

	        	if(!canJoin && !canNegateAsFailure && initializedPopup) {
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuTrueNot = new JMenuItem("True Not");
		        mnuTrueNot.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doTrueNot();
					}
		        });
		        popupMenu.add(mnuTrueNot);

		        initializedPopup = true;

	        } else {

	        	double delta = 0.0;

	        	if(canNegateAsFailure) {
	        		// True Not is stacked below the Not label when both are shown.
	        		delta = lblNot.getPreferredSize().getHeight();
	        	}

	        	p.setLocation( rect.getX() + ((rect.getWidth() / 3.0)) - (lblTrueNot.getPreferredSize().getWidth() / 2.0), rect.getY() + rect.getHeight() + delta );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupTrueNot == null) {
	        		this.popupTrueNot = factory.getPopup(getGraph(), lblTrueNot, (int)p.getX(), (int)p.getY());
	        		this.popupTrueNot.show();
	        	}

	        }

		}

		if(canMoveInHead && showPopup){

			JMenuItem menuMoveInHead = new JMenuItem("Move in Head");
			menuMoveInHead.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent arg0) {
					Entity entFirst = selectedEntities.get(0);
					RuleEntity ruleEnt = VisualUtils.getRuleEntity(entFirst);
					getVisualController().moveInHead(visualModel, ruleEnt, selectedEntities);
				}
			});
			popupMenu.add(menuMoveInHead);

			initializedPopup = true;

		}

		// In menu mode the aggregate group always starts with a separator once anything precedes
		// it.
		if(canAggregate){

			if(showPopup) {

				if(initializedPopup){
					popupMenu.addSeparator();
				}

				JMenu menuAggregation = new JMenu("Aggregate");

				for(JMenuItem menuItem : getAggregateMenuItems(ruleEntity, selectedEntities, true)) {
					menuAggregation.add(menuItem);
				}

				popupMenu.add(menuAggregation);

				initializedPopup = true;

			} else {

				double delta = 0.0;

				if(canAddOperator) {
					delta += lblNewArithmetic.getPreferredSize().getWidth();
				}

				p.setLocation( rect.getX() - lblAggregate.getPreferredSize().getWidth() - delta, rect.getY() + ((rect.getHeight() - lblAggregate.getPreferredSize().getHeight()) / 2.0) );
				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupAggregate == null) {
					this.popupAggregate = factory.getPopup(getGraph(), lblAggregate, (int)p.getX(), (int)p.getY());
					this.popupAggregate.show();
				}

			}

		}

		if(canAddPredicate){

	        if(showPopup) {

	        	if(!canAggregate && initializedPopup){
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuNewPredicate = new JMenuItem("New Predicate");
		        mnuNewPredicate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doNewPredicate();
					}
		        });
				popupMenu.add(mnuNewPredicate);

				JMenuItem mnuInsertPredicate = new JMenuItem("Insert existing Predicate");
				mnuInsertPredicate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// "Insert existing Predicate" is a cartesian-product join, not a plain
						// join.
						doJoin(getGraph(), point, VisualUtils.JoinType.CARTESIAN_PRODUCT , true);
		        	}
		        });
				popupMenu.add(mnuInsertPredicate);

				if(!canAddOperator){
					popupMenu.addSeparator();
				}

				initializedPopup = true;

	        } else {

	        	// The new-predicate label hangs below the cell, centred on its second third. The
	        	// cartesian-product label goes at its right edge.
	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0) - (lblNewPredicate.getPreferredSize().getWidth() / 2.0)), rect.getY() + rect.getHeight() );
	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupNewPredicate == null) {
	        		this.popupNewPredicate = factory.getPopup(getGraph(), lblNewPredicate, (int)p.getX(), (int)p.getY());
	        		this.popupNewPredicate.show();
	        	}

	        	p.setLocation( (rect.getX() + rect.getWidth()), (rect.getY() + (rect.getHeight() - lblCartesianProduct.getPreferredSize().getHeight()) / 2.0) );
	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupCartesianProduct == null) {
	        		this.popupCartesianProduct = factory.getPopup(getGraph(), lblCartesianProduct, (int)p.getX(), (int)p.getY());
	        		this.popupCartesianProduct.show();
	        	}

	        }

		}

		if(canAddOperator){

			if(showPopup) {

				if(!canAggregate && !canAddPredicate && initializedPopup) {
					popupMenu.addSeparator();
				}

				JMenu mnuOperation = new JMenu("New Operation");

				for(JMenu menu : getCompareArithmeticMenu(curEntity)) {
					mnuOperation.add(menu);
				}

				popupMenu.add(mnuOperation);

				initializedPopup = true;

			} else {

				// The arithmetic label is the one nearest the cell on the left, with no extra
				// offset.
				p.setLocation( rect.getX() - (lblNewArithmetic.getPreferredSize().getWidth()), rect.getY() + ((rect.getHeight() - lblNewArithmetic.getPreferredSize().getHeight()) / 2.0) );

				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupNewArithmetic == null) {
					this.popupNewArithmetic = factory.getPopup(getGraph(), lblNewArithmetic, (int)p.getX(), (int)p.getY());
					this.popupNewArithmetic.show();
				}

			}

		}

		if(canExpand){

	        if(showPopup){

	        	if(initializedPopup){
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuExpand = new JMenuItem("Expand");
		        mnuExpand.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doExpand();
					}
		        });
		        popupMenu.add(mnuExpand);

		        initializedPopup = true;

	        } else {

	        	double delta = 0.0;

	        	// Expand sits above the Collapse label when both are shown. Both are centred on
	        	// the second third of the cell.
	        	if(canCollapse) delta = lblCollapse.getPreferredSize().getHeight();

	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0)) - (lblExpand.getPreferredSize().getWidth() / 2.0), rect.getY() - (lblExpand.getPreferredSize().getHeight()) - delta );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupExpand == null) {
	        		this.popupExpand = factory.getPopup(getGraph(), lblExpand, (int)p.getX(), (int)p.getY());
	        		this.popupExpand.show();
	        	}

	        }

		}

		if(canCollapse){

			if(showPopup){

				if(!canExpand && initializedPopup){
					popupMenu.addSeparator();
				}

				JMenuItem mnuCollapse = new JMenuItem("Collapse");
				mnuCollapse.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doCollapse();
					}
				});
				popupMenu.add(mnuCollapse);

				initializedPopup = true;

			} else {

				p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0)) - (lblCollapse.getPreferredSize().getWidth() / 2.0), rect.getY() - (lblCollapse.getPreferredSize().getHeight()) );

				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupCollapse == null) {
					this.popupCollapse = factory.getPopup(getGraph(), lblCollapse, (int)p.getX(), (int)p.getY());
					this.popupCollapse.show();
				}

			}

		}

		if(canCollapseRule){

	        if(showPopup){

	        	if(!canCollapse && !canExpand && initializedPopup){
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuCollapseRule = new JMenuItem("Collapse Rule");
		        mnuCollapseRule.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doCollapseRules();
					}
		        });
		        popupMenu.add(mnuCollapseRule);

				initializedPopup = true;

	        } else {

	        	double delta = 0.0;

	        	// Collapse Rule stacks above whichever of Collapse and Expand are shown.
	        	if(canCollapse) delta += lblCollapse.getPreferredSize().getHeight();
	        	if(canExpand) delta += lblExpand.getPreferredSize().getHeight();

	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0)) - (lblCollapseMasterStructure.getPreferredSize().getWidth() / 2.0), rect.getY() - (lblCollapseMasterStructure.getPreferredSize().getHeight()) - delta );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupCollapseMasterStruct == null) {
	        		this.popupCollapseMasterStruct = factory.getPopup(getGraph(), lblCollapseMasterStructure, (int)p.getX(), (int)p.getY());
	        		this.popupCollapseMasterStruct.show();
	        	}

	        }

		}

		// Clone is offered only in menu mode; there is no floating label for it.
		if((cloneText != null) && showPopup) {

			if(!canCollapse && !canExpand && !canCollapseRule && initializedPopup){
				popupMenu.addSeparator();
			}

			JMenuItem mnuClone = new JMenuItem(cloneText);
			mnuClone.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					doCloneRules();
				}
			});
			popupMenu.add(mnuClone);

			initializedPopup = true;

		}

		// Remove is always present in menu mode, as the last entry, after a separator.
		if(showPopup) {

			if(initializedPopup){
				popupMenu.addSeparator();
			}

			JMenuItem mnuRemove = new JMenuItem("Remove");
			mnuRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					doRemoveEntities();
				}
			});
			popupMenu.add(mnuRemove);

			initializedPopup = true;

		} else {

			// The floating Remove label goes below the cell, under the new-predicate label when
			// that one is shown.
			double delta = 0.0;

			if(canAddPredicate) {
				delta += lblNewPredicate.getPreferredSize().getHeight();
			}

			p.setLocation(rect.getX() + ((rect.getWidth() / 3.0) * 2.0) - (lblRemove.getPreferredSize().getWidth() / 2.0), rect.getY() + rect.getHeight() + delta );
			SwingUtilities.convertPointToScreen(p, getGraph());

			if(this.popupRemove == null) {
				this.popupRemove = factory.getPopup(getGraph(), lblRemove, (int)p.getX(), (int)p.getY());
				this.popupRemove.show();
			}

		}

		// The menu opens at the click point, in graph coordinates relative to the graph component.
		if(showPopup){
			popupMenu.show(getGraph(), (int)point.getX(), (int)point.getY());
		}

	}

}

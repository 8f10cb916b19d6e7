/*
 * Builds a Swing panel that edits one aggregate entity: its aggregation function, its lower and
 * upper guard values, the binding group it aggregates over and its list of group-by bindings. The
 * panel shows the entity through an EntityBindingsModel and sends every edit to the
 * VisualProgramController, then calls refreshAttributesBind so the displayed values follow the
 * controller's changes. The aggregate-by combo and the group-by list use models that read the
 * entity live on each call, so a repaint or updateUI is enough to show a change. update reloads
 * the panel when a matching event names this entity.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AttributeBind;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AttributeValue;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindingGroup;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.SetEntityView;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.EntityBindingsModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Keeps the entity, controller and program model in fields so that listeners created in initialize
 * reach them when they fire. Each edit goes to the controller, not straight to the entity.
 */
public class AggregateEntityPanel extends JPanel implements SetEntityView {
	private static final long serialVersionUID = 1L;
	private JLabel lblAggregateType;
	private JComboBox cmbAggregateType;
	private JLabel lblUpperGuard;
	private JLabel lblLowerGuard;
	private JTextField txtUpperGuard;
	private JTextField txtLowerGuard;
	private JLabel lblTheAggregationAttribute;
	private JComboBox cmbTheAggregationAttribute;
	private JLabel lblGroupByAttributes;
	private JList lstGroupByAttributes;
	private JScrollPane paneAggregationAttributes;
	private JButton butAddGroupByAttribute;
	private JButton butRemoveGroupByAttribute;
	private JButton butAddAggregateElement;
	private JButton butRemoveAggregateElement;

	/**
	 * The entity this panel edits; the bindings model, the combo model and the list model all read
	 * from it.
	 */
	private AggregateEntity entity;
	private VisualProgramController visualController;
	private VisualProgramModel visualModel;
	/**
	 * Maps the entity's attributes to their current binds. It must be refreshed after each
	 * controller call that rebinds attributes, or the widgets keep showing old values.
	 */
	private EntityBindingsModel bindingsModel;

	public AggregateEntityPanel(AggregateEntityElement aggregatedEntityContent,
			VisualProgramController visualController, VisualProgramModel visualModel) {
		// The element's structure entity is cast to AggregateEntity, so a structure entity of
		// another type raises a ClassCastException here.
		this((AggregateEntity) aggregatedEntityContent.getStructureEntity(), visualController, visualModel);
	}

	public AggregateEntityPanel(AggregateEntity aggregatedEntity, VisualProgramController visualController,
			VisualProgramModel visualModel) {
		this.entity = aggregatedEntity;
		this.visualController = visualController;
		this.visualModel = visualModel;
		// The bindings model is created before initialize, because initialize reads the guard
		// binds and builds models that query it.
		this.bindingsModel = new EntityBindingsModel(entity);

		initialize();
	}



	public JComboBox getCmbAggregateType() {
		return cmbAggregateType;
	}

	@Override
	public JButton getButAddSetElement() {
		return butAddAggregateElement;
	}

	@Override
	public JButton getButRemoveSetElement() {
		return butRemoveAggregateElement;
	}

	public AggregateEntity getEntity() {
		return entity;
	}

	protected void initialize() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		lblAggregateType = new JLabel("Aggregation Type");
		lblAggregateType.setAlignmentX(Box.LEFT_ALIGNMENT);
		// The combo holds the names from getAggregateName in a fixed order: COUNT, SUM, TIMES,
		// MIN, MAX. The item listener later maps these names back to codes by equality.
		cmbAggregateType = new JComboBox<String>(new String[] { AggregateEntity.getAggregateName(AggregateEntity.COUNT),
				AggregateEntity.getAggregateName(AggregateEntity.SUM),
				AggregateEntity.getAggregateName(AggregateEntity.TIMES),
				AggregateEntity.getAggregateName(AggregateEntity.MIN),
				AggregateEntity.getAggregateName(AggregateEntity.MAX) });
		cmbAggregateType.setMaximumSize(new Dimension(300, 40));
		cmbAggregateType.setAlignmentX(Box.LEFT_ALIGNMENT);
		// Any other code, such as NOTHING, leaves the combo's default, the first item, selected.
		switch (entity.getAggregateType()) {
		case AggregateEntity.COUNT:
			cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.COUNT));
			break;
		case AggregateEntity.TIMES:
			cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.TIMES));
			break;
		case AggregateEntity.SUM:
			cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.SUM));
			break;
		case AggregateEntity.MAX:
			cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.MAX));
			break;
		case AggregateEntity.MIN:
			cmbAggregateType.setSelectedItem(AggregateEntity.getAggregateName(AggregateEntity.MIN));
			break;
		}

		lblUpperGuard = new JLabel("Upper Guard");
		lblLowerGuard = new JLabel("Lower Guard");
		txtUpperGuard = new JTextField(10);
		txtUpperGuard.setMaximumSize(new Dimension(300, 40));
		// The text fields show the toString of each guard's bound value. The focus listener
		// compares that same string with the typed text to decide whether anything changed.
		String upperGuardValue = bindingsModel.getAttributeBind(entity.getUpperGuard()).getAttributeValue().toString();
		txtUpperGuard.setText(upperGuardValue);
		txtLowerGuard = new JTextField(10);
		txtLowerGuard.setMaximumSize(new Dimension(300, 40));
		String lowerGuardValue = bindingsModel.getAttributeBind(entity.getLowerGuard()).getAttributeValue().toString();
		txtLowerGuard.setText(lowerGuardValue);

		lblGroupByAttributes = new JLabel("Group By");
		// The list model computes its size and elements from the entity on each call and stores no
		// items. Calling updateUI on the list is enough to show group-by changes.
		lstGroupByAttributes = new JList<>(new GroupByModel());
		lstGroupByAttributes.setPreferredSize(new Dimension(50, 50));
		paneAggregationAttributes = new JScrollPane(lstGroupByAttributes);
		paneAggregationAttributes.setPreferredSize(new Dimension(50, 100));
		paneAggregationAttributes.setAlignmentX(Box.LEFT_ALIGNMENT);
		lblTheAggregationAttribute = new JLabel("Aggregate By");
		lblTheAggregationAttribute.setAlignmentX(Box.LEFT_ALIGNMENT);
		lblTheAggregationAttribute.setMaximumSize(new Dimension(300, 40));
		// The combo model reads its items and its selection from the entity and the bindings model
		// on every call, so changes made elsewhere show up without copying data. The groups list
		// is taken once in the instance initializer and used for each later selection.
		cmbTheAggregationAttribute = new JComboBox(new DefaultComboBoxModel() {
			GroupsListAttributes groups;
			{
				groups = VisualUtils.getRuleEntity(entity).getGroupsAttributes();
			}

			@Override
			public Object getSelectedItem() {
				// The selection is the value bound to the aggregate attribute, not a stored
				// choice. Setting it therefore only shows once the controller has rebound that
				// attribute and the binds are refreshed.
				AttributeBind bind = bindingsModel.getAttributeBind(entity.getAggregateAttribute());
				if (bind != null)
					return bind.getAttributeValue();
				else
					return null;
			}

			@Override
			public void setSelectedItem(Object selected) {
				RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
				BindingGroup group = (BindingGroup) selected;
				getVisualController().separateAttributeFromBindingGroup(groups, ruleEntity, entity.getAggregateAttribute(),
						false);
				getVisualController().bindAggregateAttribute(ruleEntity, entity, group);
				bindingsModel.refreshAttributesBind();
				lstGroupByAttributes.updateUI();
			}

			@Override
			public Object getElementAt(int index) {
				// Each call rebuilds the full list of groups, so index and size stay consistent
				// only while the bindings do not change between the two calls.
				return getAggregatableOrGroupByBindings().get(index);
			}

			@Override
			public int getSize() {
				return getAggregatableOrGroupByBindings().size();
			}

		});
		cmbTheAggregationAttribute.setAlignmentX(Box.LEFT_ALIGNMENT);
		butAddGroupByAttribute = new JButton("Add GroupBy");
		butAddGroupByAttribute.setAlignmentX(Box.LEFT_ALIGNMENT);
		butRemoveGroupByAttribute = new JButton("Remove GroupBy");
		butRemoveGroupByAttribute.setAlignmentX(Box.LEFT_ALIGNMENT);

		// These two buttons are not added to this panel's own layout in initialize. They are
		// reachable through getButAddSetElement and getButRemoveSetElement, and addEvents wires
		// them to the controller.
		butAddAggregateElement = new JButton("Add Aggregate Element");
		butAddAggregateElement.setAlignmentX(Box.LEFT_ALIGNMENT);
		butRemoveAggregateElement = new JButton("Remove Aggregate Element");
		butRemoveAggregateElement.setAlignmentX(Box.LEFT_ALIGNMENT);

		JPanel upperGuardPanel = new JPanel();
		upperGuardPanel.setLayout(new BoxLayout(upperGuardPanel, BoxLayout.X_AXIS));
		upperGuardPanel.add(lblUpperGuard);
		upperGuardPanel.add(txtUpperGuard);
		upperGuardPanel.setAlignmentX(Box.LEFT_ALIGNMENT);

		JPanel lowerGuardPanel = new JPanel();
		lowerGuardPanel.setLayout(new BoxLayout(lowerGuardPanel, BoxLayout.X_AXIS));
		lowerGuardPanel.add(lblLowerGuard);
		lowerGuardPanel.add(txtLowerGuard);
		lowerGuardPanel.setAlignmentX(Box.LEFT_ALIGNMENT);

		this.add(upperGuardPanel);
		this.add(lowerGuardPanel);
		JPanel aggregatedAttrPanel = new JPanel();
		aggregatedAttrPanel.setLayout(new BoxLayout(aggregatedAttrPanel, BoxLayout.X_AXIS));
		aggregatedAttrPanel.add(lblTheAggregationAttribute);
		aggregatedAttrPanel.add(cmbTheAggregationAttribute);
		aggregatedAttrPanel.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.add(aggregatedAttrPanel);
		this.add(lblGroupByAttributes);
		this.add(paneAggregationAttributes);
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
		buttonsPanel.add(butAddGroupByAttribute);
		buttonsPanel.add(butRemoveGroupByAttribute);
		buttonsPanel.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.add(buttonsPanel);

		addEvents();
		addMenu();
	}

	/**
	 * Collects the distinct BindingGroup values bound to the entity's aggregatable attributes,
	 * keeping the order in which they are first seen. Values that are not BindingGroup are
	 * skipped. For example, attributes bound to G1, a constant, and G1 again yield [G1].
	 * getAttributeBind must return a bind for every aggregatable attribute.
	 */
	private List<BindingGroup> getAggregatableOrGroupByBindings() {
		List<BindingGroup> groups = new ArrayList<BindingGroup>();
		for (Attribute attr : entity.getAggregatableAttributes()) {
			AttributeBind bind = bindingsModel.getAttributeBind(attr);
			if (bind.getAttributeValue() instanceof BindingGroup)
				if (!groups.contains((BindingGroup) bind.getAttributeValue()))
					groups.add((BindingGroup) bind.getAttributeValue());
		}

		return groups;
	}

	/**
	 * A right click on the group-by list opens a context menu built fresh for the current
	 * selection. It always offers Insert Attribute, offers Remove Attributes when something is
	 * selected, and offers Set as Aggregated only when exactly one BindingGroup is selected.
	 */
	private void addMenu() {
		lstGroupByAttributes.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent event) {
			}

			@Override
			public void mousePressed(MouseEvent event) {
			}

			@Override
			public void mouseExited(MouseEvent event) {
			}

			@Override
			public void mouseEntered(MouseEvent event) {
			}

			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getButton() == MouseEvent.BUTTON3) {
					JList list = (JList) event.getSource();

					JPopupMenu popup = new JPopupMenu();

					if (list.getSelectedValues().length == 1) {
						AttributeValue attrValue = (AttributeValue) list.getSelectedValue();
						if (attrValue instanceof BindingGroup) {
							JMenuItem doAggregationAttribute = new JMenuItem("Set as Aggregated");
							doAggregationAttribute.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
									// The list index maps straight to getGroupByAttributes, since
									// GroupByModel shows those attributes in the same order. With
									// entries [G1, G2] and index 1 selected, the second group-by
									// attribute is removed and the aggregate attribute is rebound
									// to G2.
									Attribute groupByAttr = entity.getGroupByAttributes().get(list.getSelectedIndex());
									BindingGroup group = (BindingGroup) list.getSelectedValue();
									// The selected attribute is taken out of the group-by first,
									// and only then is the aggregate attribute moved into that
									// group. The combo and the list are both redrawn because each
									// of them changes.
									getVisualController().separateAttributeFromBindingGroup(ruleEntity.getGroupsAttributes(),
											ruleEntity, groupByAttr, false);
									getVisualController().removeAttributeFromAggregateGroupBy(ruleEntity, entity,
											groupByAttr);

									getVisualController().separateAttributeFromBindingGroup(ruleEntity.getGroupsAttributes(),
											ruleEntity, entity.getAggregateAttribute(), false);
									getVisualController().bindAggregateAttribute(VisualUtils.getRuleEntity(entity), entity,
											group);
									bindingsModel.refreshAttributesBind();
									cmbTheAggregationAttribute.updateUI();
									lstGroupByAttributes.updateUI();
								}
							});
							popup.add(doAggregationAttribute);

						}
					}

					// The action listeners are attached per popup. Each right click builds new
					// menu items, so no listeners pile up on shared items.
					JMenuItem doInsertGroupByAttribute = new JMenuItem("Insert Attribute");
					popup.add(doInsertGroupByAttribute);
					doInsertGroupByAttribute.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							insertGroupByAttributes();
						}
					});

					if (list.getSelectedValues().length > 0) {
						JMenuItem doRemoveGroupByAttribute = new JMenuItem("Remove Attributes");
						popup.add(doRemoveGroupByAttribute);
						doRemoveGroupByAttribute.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								removeGroupByAttributes();
							}
						});
					}
					popup.show(list, event.getX(), event.getY());
				}
			}

		});

	}

	private void insertGroupByAttributes() {
		// The candidates are the binding groups of the aggregatable attributes, the same source
		// the aggregate-by combo uses. When there are none, only an information dialog is shown.
		List<BindingGroup> bindsCanShow = getAggregatableOrGroupByBindings();

		if (bindsCanShow.isEmpty()) {
			JOptionPane.showMessageDialog(this, "No attributes can be grouped by.", "No attributes",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JComboBox comboEntityAttributes = VisualUtils.createPopup("Select an Attribute", bindsCanShow.toArray(), -1,
					-1, this, false, true);
			// The chosen group is bound into the group-by through the controller when the combo
			// returned by VisualUtils.createPopup fires an action. The binds are then refreshed so
			// the list shows the new entry.
			comboEntityAttributes.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					BindingGroup group = (BindingGroup) ((JComboBox) e.getSource()).getSelectedItem();
					getVisualController().bindAttributeInAggregateGroupBy(VisualUtils.getRuleEntity(entity), entity,
							group);
					bindingsModel.refreshAttributesBind();
					lstGroupByAttributes.updateUI();
				}
			});
		}
	}

	private void removeGroupByAttributes() {
		// All selected indices are turned into attributes before the single controller call.
		// Removing entries one at a time would shift the indices of those still to be removed.
		// With nothing selected, an empty list is passed.
		int[] indices = lstGroupByAttributes.getSelectedIndices();
		List<Attribute> attrsList = new ArrayList<Attribute>();
		for (int i = 0; i < indices.length; i++) {
			attrsList.add(entity.getGroupByAttributes().get(indices[i]));
		}

		getVisualController().removeAttributesFromAggregateGroupBy(VisualUtils.getRuleEntity(entity), entity, attrsList);

		bindingsModel.refreshAttributesBind();
		lstGroupByAttributes.updateUI();
	}

	private void addEvents() {
		KeyListener keyGuardListener = new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			// Enter only moves focus away. The value is committed by the focus listener below, so
			// Enter and clicking elsewhere take the same path.
			@Override
			public void keyTyped(KeyEvent e) {
				JTextField text = (JTextField) e.getSource();
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					text.transferFocus();
				}
			}
		};
		txtLowerGuard.addKeyListener(keyGuardListener);
		txtUpperGuard.addKeyListener(keyGuardListener);

		// The loop attaches one focus listener to each guard field. Inside the listener, the event
		// source decides whether the lower or the upper guard attribute is edited.
		for (int i = 1; i <= 2; i++) {
			JTextField txtValue = null;
			if (i == 1)
				txtValue = txtLowerGuard;
			else
				txtValue = txtUpperGuard;
			txtValue.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					Attribute attribute = null;
					JTextField txtField = (JTextField) e.getSource();
					if (txtField == txtLowerGuard)
						attribute = entity.getLowerGuard();
					else
						attribute = entity.getUpperGuard();

					AttributeBind attrBind = bindingsModel.getAttributeBind(attribute);
					// The typed text is trimmed and sent to interpretWrittenBindings only when it
					// differs from the current bound value's string. Leaving the field unchanged
					// therefore makes no controller call.
					String textValue = txtField.getText().trim();
					if (!attrBind.getAttributeValue().toString().equals(textValue)) {
						visualController.interpretWrittenBindings(visualModel, entity, attrBind, textValue);
						bindingsModel.refreshAttributesBind();
					}
				}

				@Override
				public void focusGained(FocusEvent e) {
				}
			});
		}

		cmbAggregateType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Changing the selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one. Returning early on the first means setAggregateType runs
				// once per change.
				if (event.getStateChange() != ItemEvent.SELECTED)
					return;
				int aggregateType;
				// A name matching none of the five types maps to NOTHING.
				if (event.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.COUNT)))
					aggregateType = AggregateEntity.COUNT;
				else if (event.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.TIMES)))
					aggregateType = AggregateEntity.TIMES;
				else if (event.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.SUM)))
					aggregateType = AggregateEntity.SUM;
				else if (event.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.MAX)))
					aggregateType = AggregateEntity.MAX;
				else if (event.getItem().equals(AggregateEntity.getAggregateName(AggregateEntity.MIN)))
					aggregateType = AggregateEntity.MIN;
				else
					aggregateType = AggregateEntity.NOTHING;
				// The new code goes through the controller rather than onto the entity. Any other
				// view holding this entity learns of the change through the controller.
				getVisualController().setAggregateType(entity, aggregateType);
				cmbAggregateType.updateUI();
			}

		});

		butAddGroupByAttribute.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				insertGroupByAttributes();
			}
		});

		butRemoveGroupByAttribute.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeGroupByAttributes();
			}

		});

		// Set Entity
		butAddAggregateElement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Adding and removing aggregate elements acts on the whole program model and this
				// entity through the controller. The panel itself redraws nothing here.
				getVisualController().newSetEntityElement(getVisualProgramModel(), getEntity());
			}
		});

		butRemoveAggregateElement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				getVisualController().removeSetEntityElement(getVisualProgramModel(), getEntity());
			}
		});

	}

	/**
	 * The list model reports the entity's group-by attributes as their bound values and stores no
	 * items. The inherited storage of DefaultListModel is bypassed by these two overrides.
	 */
	private class GroupByModel extends DefaultListModel {
		@Override
		public Object getElementAt(int index) {
			// Index i of the list is always group-by attribute i of the entity, and the popup's
			// Set as Aggregated action and removeGroupByAttributes both rely on this.
			AttributeBind bind = bindingsModel.getAttributeBind(entity.getGroupByAttributes().get(index));
			return bind.getAttributeValue();
		}

		@Override
		public int getSize() {
			return entity.getGroupByAttributes().size();
		}
	}

	@Override
	public void update(Object event) {
		// Only events naming this entity trigger a reload: a ChangeEntityEvent whose
		// getWhatChanged is 5, or a GroupsAttributesEditedEvent. Any other event leaves the panel
		// as it is.
		boolean refreshAll = false;
		if (event instanceof ChangeEntityEvent) {
			ChangeEntityEvent entityEvent = (ChangeEntityEvent) event;
			if (entityEvent.getWhatChanged() == 5
					&& entityEvent.getEntities().contains(entity))
				refreshAll = true;
		} else if (event instanceof GroupsAttributesEditedEvent
				&& ((GroupsAttributesEditedEvent) event).getEntities().contains(entity)) {
			refreshAll = true;
		}

		if (refreshAll) {
			// The binds are refreshed before the guard texts are rewritten, because
			// getAttributeBind reads from the refreshed model. Setting the text programmatically
			// does not go through the focus listener, so no controller call follows.
			bindingsModel.refreshAttributesBind();
			txtLowerGuard.setText(bindingsModel.getAttributeBind(entity.getLowerGuard()).getAttributeValue().toString());
			txtUpperGuard.setText(bindingsModel.getAttributeBind(entity.getUpperGuard()).getAttributeValue().toString());
			cmbTheAggregationAttribute.updateUI();
			lstGroupByAttributes.updateUI();

		}
	}

	@Override
	public void setVisualController(VisualProgramController visualController) {
		// Replacing the controller affects later edits too, because every listener looks it up
		// through getVisualController when it fires, except the guard focus listener, which reads
		// the field directly.
		this.visualController = visualController;
	}

	@Override
	public VisualProgramController getVisualController() {
		return visualController;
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
	public void refresh() {

	}

}

/*
 * Shows an entity's attributes in a Swing table, one attribute per row, and supplies a separate
 * cell editor for each row depending on the column name: combo boxes for datatype, original
 * datatype and binding, text fields for static values and for the weight and level of weak
 * constraints, and a read-only marker for the safety column. Editors are built the first time a
 * cell is edited and cached in per-column lists indexed by row, so later requests for that row
 * return the same editor with its listener attached. When editing stops, each listener compares
 * the new value with the model's current value and, only on a change, calls the
 * VisualProgramController with the VisualModel and the Entity given at construction. clearEditors
 * empties the datatype, original datatype, static value and binding caches so those editors are
 * rebuilt on the next request.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerHierarchy;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.QuickFixListCellRenderer;
import it.cynotro.mat.aspide.closed.gui.visual.dialogs.QuickFixDialogVisual;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.ViewUtilities;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.error.SafetyEntityError;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.metainfo.datatype.TermDatatypes;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * EntityTable: table where the table model is set.
 * 
 */
public class EntityTable extends JTable {

	/**
	 * Cached datatype combo editors, indexed by row; unfilled slots hold null until that row is
	 * first edited.
	 */
	List<DefaultCellEditor> editorsDatatype = new ArrayList<>();
	
	List<DefaultCellEditor> editorsOriginalDatatype = new ArrayList<>();
	
	List<DefaultCellEditor> editorsStaticValue = new ArrayList<>();
	
	List<DefaultCellEditor> editorsBinding = new ArrayList<>();
	
	/**
	 * Cached safety-column editors, each owning its own quick fix dialog through its focus
	 * listener.
	 */
	List<DefaultCellEditor> editorsQuickFixSafety = new ArrayList<>();
	
	int colEditor = -1;

	private VisualProgramController veController;

	private VisualModel vModel;

	/**
	 * Entity whose attributes fill the rows; every editor listener reads or changes it through the
	 * controller.
	 */
	private Entity entity;

	public EntityTable(final TableModel tableModel, Entity entity,
			VisualModel vModel, VisualProgramController veController) {
		super(tableModel);
		this.veController = veController;
		this.vModel = vModel;
		this.entity = entity;
	}

	/**
	 * Column 0 keeps the default renderer; any other column gets a new
	 * StructureEntityTableRenderer on every call.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (column > 0)
			return new StructureEntityTableRenderer();
		else
			return super.getCellRenderer(row, column);
	}

	/**
	 * Chooses the editor branch by column header text, so a renamed header in
	 * StructureEntityTableModel changes which editor a column gets.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TableCellEditor getCellEditor(int row, int col) {

		if (getColumnName(col).equals(StructureEntityTableModel.COL_DATATYPE)) {
			// Pads the cache with nulls so get(row) is valid, e.g. an empty list and row 3 gives
			// four null slots, indices 0 to 3.
			while (editorsDatatype.size() <= row) {
				editorsDatatype.add(null);
			}
			DefaultCellEditor cellEditor = editorsDatatype
					.get(row);
			if (editorsDatatype.get(row) == null) {
				JComboBox comboEditor = new JComboBox();
				comboEditor.setEditable(false);
				// Offers the Any datatype followed by the integer, real, string, date, time and
				// xml datatypes; the "--- More ---" entry is appended after them, so it is listed
				// last.
				TermDatatypes record = new TermDatatypes();
				Datatype[] types = new Datatype[] {
						AnyDatatype.getInstance(), record.integer, record.real,
						record.string, record.date, record.time, record.xml };
				DefaultComboBoxModel jComboBoxModel = new DefaultComboBoxModel(
						types);
				comboEditor.setModel(jComboBoxModel);
				jComboBoxModel.addElement("--- More ---");
				comboEditor.setSelectedItem(-1);
				// The editor keeps the attribute that is at this row when it is created, and the
				// listener edits that attribute.
				cellEditor = new AttributeEditor(
						comboEditor, entity.getAttributeAt(row));
				editorsDatatype.set(row,
						cellEditor);

				// A Datatype differing from the attribute's current datatype is applied with the
				// fourth argument false; a non-Datatype choice equal to ViewUtilities.TEXT_MORE
				// opens datatype management instead.
				editorsDatatype.get(row).addCellEditorListener(new CellEditorListener() {

					@Override
					public void editingStopped(ChangeEvent e) {
						AttributeEditor editor = (AttributeEditor)e.getSource();
						Attribute attribute = editor.getAttribute();
						Object valueInserted = editor.getCellEditorValue();
						if (valueInserted instanceof Datatype) {
							Datatype datatypeInserted = (Datatype) valueInserted;
							boolean canContinue = true;
							if (datatypeInserted != null) {
								if (datatypeInserted.equals(attribute
										.getDatatype()))
									canContinue = false;
							} else
								canContinue = false;
							if (canContinue)
								veController.changeAttributeType(vModel, attribute,
										datatypeInserted, false, true);
						} else {
							if (valueInserted.equals(ViewUtilities.TEXT_MORE)) {
								veController.manageDatatype(vModel, attribute,
										true);
							}
						}
					}

					@Override
					public void editingCanceled(ChangeEvent e) {}
					
				});

			}

			return cellEditor;

		} else if (getColumnName(col).equals(
				StructureEntityTableModel.COL_ORIGINAL_DATATYPE)) {
			while (editorsOriginalDatatype.size() <= row) {
				editorsOriginalDatatype.add(null);
			}
			DefaultCellEditor cellEditor = editorsOriginalDatatype
					.get(row);
			if (editorsOriginalDatatype.get(row) == null) {
				JComboBox comboEditor = new JComboBox();
				comboEditor.setEditable(false);
				// Same scheme as the datatype column, but the choices are the import directive
				// datatypes for CONST, Q_CONST, U_INT, UR_INT and UT_INT.
				Datatype[] types = new Datatype[] {
						ImportDirective
								.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.CONST),
						ImportDirective
								.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.Q_CONST),
						ImportDirective
								.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.U_INT),
						ImportDirective
								.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.UR_INT),
						ImportDirective
								.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.UT_INT) };
				DefaultComboBoxModel jComboBoxModel = new DefaultComboBoxModel(
						types);
				jComboBoxModel.addElement("--- More ---");
				comboEditor.setModel(jComboBoxModel);
				comboEditor.setSelectedItem(-1);
				cellEditor = new AttributeEditor(
						comboEditor, entity.getAttributeAt(row));
				editorsOriginalDatatype.set(row,
						cellEditor);

				editorsOriginalDatatype.get(row).addCellEditorListener(new CellEditorListener() {

					@Override
					public void editingStopped(ChangeEvent e) {
						AttributeEditor editor = (AttributeEditor)e.getSource();
						Attribute attribute = editor.getAttribute();
						Object valueInserted = editor.getCellEditorValue();
						// A null selection leaves the attribute untouched.
						if (valueInserted != null) {
							if (valueInserted instanceof Datatype) {
								Datatype datatypeInserted = (Datatype) valueInserted;
								boolean canContinue = true;
								if (datatypeInserted != null) {
									if (datatypeInserted.equals(attribute
											.getOriginalDatatype()))
										canContinue = false;
								} else
									canContinue = false;
								// The fourth argument true marks the change as applying to the
								// original datatype; it is skipped when the choice equals
								// getOriginalDatatype().
								if (canContinue)
									veController.changeAttributeType(vModel,
											attribute, datatypeInserted, true,
											true);
							} else {
								if (valueInserted
										.equals(ViewUtilities.TEXT_MORE)) {
									veController.manageDatatype(vModel,
											attribute, true);
								}
							}
						}
					}

					@Override
					public void editingCanceled(ChangeEvent e) {}
					
				});

			}

			return cellEditor;

		} else if (getColumnName(col).equals(
				StructureEntityTableModel.COL_STATIC_VALUE)
				&& !(entity instanceof WeakConstraint)) {
			while (editorsStaticValue.size() <= row) {
				editorsStaticValue.add(null);
			}
			DefaultCellEditor cellEditor = editorsStaticValue
					.get(row);

			if (editorsStaticValue.get(row) == null) {

				// For aggregate entities only rows 1 and 2 receive a text field editor.
				if (ProgramUtilities.isAggregatedEntity(entity)) {

					if (row == 1 || row == 2) {
						cellEditor = new AttributeEditor(
								new JTextField(), entity.getAttributeAt(row));
						editorsStaticValue.set(row,
								cellEditor);
					}
				} else {
					Attribute attribute = entity.getAttributeAt(row);
					cellEditor = new AttributeEditor(new JTextField(), attribute);
					editorsStaticValue.set(row, cellEditor);
				}
				editorsStaticValue.get(row).addCellEditorListener(new CellEditorListener() {
					
					@Override
					public void editingStopped(ChangeEvent e) {
						AttributeEditor editor = (AttributeEditor)e.getSource();
						Attribute attribute = editor.getAttribute();
						// The edited text is trimmed before comparison, so "  a " and "a" are
						// treated as the same value.
						String valueInserted = (String) editor.getCellEditorValue();
						valueInserted = valueInserted.trim();
						boolean canContinue = true;
						String valueCheck = null;
						// For a ComposedEntity without a head static value valueCheck stays null,
						// so any entered text counts as a change.
						if (entity instanceof ComposedEntity) {
							if (((ComposedEntity) entity).hasHeadStaticValue(attribute))
								valueCheck = ((ComposedEntity) entity)
										.getHeadStaticValue(attribute);
						} else if (entity instanceof CompareEntity) {
							valueCheck = ((CompareEntity) entity)
									.getConstantValue(attribute);
						}
						if (valueInserted.equals(valueCheck))
							canContinue = false;
						if (canContinue) {
							// Empty text clears the value: the compare operand for a
							// CompareEntity, otherwise the head static value.
							if (valueInserted.equals("")) {
								if (entity instanceof CompareEntity)
									veController
											.clearCompareValueInOperand(vModel,
													(CompareEntity) entity,
													attribute);
								else if (entity instanceof ComposedEntity)
									veController.clearHeadStaticValue(vModel,
											(ComposedEntity) entity, attribute);
							} else {
								boolean canSet = true;
								// CompareEntity is tested first, so an entity that is also a
								// ComposedEntity takes the compare path.
								if (entity instanceof CompareEntity) {
									try {
										String value;
										// Arithmetic operands must be integers and are
										// reformatted, e.g. "007" is stored as "7"; text such as
										// "x" throws NumberFormatException and nothing is set.
										if (entity instanceof ArithmeticEntity)
											value = ""
													+ Integer
															.parseInt(valueInserted);
										else
											value = valueInserted;
										veController
												.setCompareValueInOperand(
														vModel,
														(CompareEntity) entity,
														attribute, value);
									} catch (NumberFormatException exc) {
										canSet = false;
									}
								} else if (entity instanceof ComposedEntity
										&& canSet)
									veController.setHeadStaticValue(vModel,
											(ComposedEntity) entity, attribute,
											valueInserted);
							}
						}
					}

					@Override
					public void editingCanceled(ChangeEvent e) {}
				});
				
			}

			return cellEditor;

		} else if (getColumnName(col)
				.equals(StructureEntityTableModel.COL_BINDING)) {

			while (editorsBinding.size() <= row) {
				editorsBinding.add(null);
			}
			AttributeEditor cellEditor = (AttributeEditor) editorsBinding
					.get(row);
			// A cached binding editor is reused; updateUI redraws its combo, whose items are
			// computed from the entity on each access.
			if (cellEditor != null) {
				/*
				 * The editor already exists: refresh its combo box.
				 */
				if (cellEditor.getComponent() instanceof JComboBox)
					((JComboBox) cellEditor.getComponent()).updateUI();
			} else {
				Attribute attribute = entity.getAttributeAt(row);

				JComboBox comboEditor = new JComboBox();
				comboEditor.setEditable(false);
				// Casts the entity to ComposedEntity, so this column expects composed entities.
				comboEditor.setModel(new ComboBindingModel(
						(ComposedEntity) entity, entity.getAttributeAt(row)));
				comboEditor.setRenderer(new ComboBindingRenderer());
				cellEditor = new AttributeEditor(comboEditor, attribute);
				editorsBinding.set(row, cellEditor);

				editorsBinding.get(row).addCellEditorListener(new CellEditorListener() {

					@Override
					public void editingStopped(ChangeEvent e) {
						AttributeEditor editor = (AttributeEditor)e.getSource();
						Attribute attribute = editor.getAttribute();
						Object valueInserted = editor.getCellEditorValue();
						// For a composed entity, no selection or choosing the row's own attribute
						// does nothing.
						boolean canContinue = true;
						if (entity instanceof ComposedEntity) {
							if (valueInserted != null) {
								if (valueInserted.equals(attribute))
									canContinue = false;
							} else
								canContinue = false;
						}

						if (canContinue) {
							// A NormalEntity belonging to a disjunctive entity has its bindings
							// managed on that disjunctive parent.
							ComposedEntity parentToUse = (ComposedEntity) entity;
							if (entity instanceof NormalEntity)
								if (((NormalEntity) entity)
										.getMyDisjunctiveEntity() != null)
									parentToUse = ((NormalEntity) entity)
											.getMyDisjunctiveEntity();

							if (valueInserted instanceof Attribute) {
								Attribute attributeInserted = (Attribute) valueInserted;

								// Outside weak constraints, both attributes lose any head static
								// value before being bound.
								if (!(entity instanceof WeakConstraint)) {
									if (attribute.getMyEntity() instanceof ComposedEntity)
										veController.clearHeadStaticValue(vModel,
												(ComposedEntity) entity,
												attribute);
									if (attributeInserted.getMyEntity() instanceof ComposedEntity)
										veController.clearHeadStaticValue(vModel,
												(ComposedEntity) attributeInserted.getMyEntity(),
												attributeInserted);
								}
								veController.bindAttributes(vModel, parentToUse,
										attribute, attributeInserted);

							} else if (valueInserted
									.equals(ViewUtilities.TEXT_UNLINK)) {
								veController.separateAttributeFromBindingGroup(vModel,
										parentToUse, attribute);
							} else if (valueInserted
									.equals(ViewUtilities.TEXT_MANAGE_LINK)) {
								veController.manageLinksAsking(vModel, GuiAbstractManager.getInstance().getMasterFrame(),
										parentToUse, attribute);
							}
						}
					}

					@Override
					public void editingCanceled(ChangeEvent e) {}
					
				});


			}
			return cellEditor;

		} else if (getColumnName(col).equals(StructureEntityTableModel.COL_SAFETY)) {
			while (editorsQuickFixSafety.size() <= row) {
				editorsQuickFixSafety.add(null);
			}
			AttributeEditor cellEditor = (AttributeEditor) editorsQuickFixSafety
					.get(row);
			if (cellEditor != null) {
				if (cellEditor.getComponent() instanceof JComboBox)
					((JComboBox) cellEditor.getComponent()).updateUI();
			} else {
				Attribute attribute = entity.getAttributeAt(row);

				// The safety cell is a non-editable red "NOT SAFE" field; focusing it opens the
				// quick fix dialog rather than accepting input.
				JTextField txtEditor = new JTextField();
				txtEditor.setEditable(false);
				txtEditor.setBackground(Color.WHITE);
				txtEditor.setForeground(Color.RED);
				txtEditor.setText("NOT SAFE");
				cellEditor = new AttributeEditor(txtEditor, attribute);
				final AttributeEditor cellEditorUsing = cellEditor;
				
				txtEditor.addFocusListener(new FocusListener() {
					
					// One quick fix dialog per row editor, created together with its focus
					// listener and reused on each focus.
					final QuickFixDialogVisual bugFixDialog = new QuickFixDialogVisual(EntityTable.this, veController, vModel);
					
					// Any mouse press on the table or its parent hides the dialog if it is
					// showing.
					final MouseAdapter hideDialogListener = new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent e) {
							if (bugFixDialog.isVisible()) bugFixDialog.setVisible(false);
						}
					};
					
					@Override
					public void focusLost(FocusEvent e) {}
					
					@Override
					public void focusGained(FocusEvent e) {
						JTextField editor = (JTextField)e.getSource();
						// Ends editing at once so the table leaves edit mode before the dialog
						// appears.
						cellEditorUsing.stopCellEditing();
						if (!bugFixDialog.isVisible()) {
							
							SafetyEntityError errorToUse = null;
							// Takes the first safety error of the entity whose unsafe attributes
							// include this row's attribute; for a hierarchical error, the
							// sub-error belonging to this entity is used.
							Iterator iterator = vModel.getProgram().getErrorManagement()
									.getElementErrors(entity).iterator();
							while (iterator.hasNext() && errorToUse == null) {
								ErrorManager err = (ErrorManager) iterator.next();
								if (err.getErrorInstance() instanceof SafetyError) {
									ErrorManager entErr = err;
									if (err instanceof ErrorManagerHierarchy)
										entErr = ((ErrorManagerHierarchy)entErr).getSubErrorInHierarchy(entity); 
									SafetyEntityError safetyErr = (SafetyEntityError)entErr;
									if (safetyErr.getNotSafeAttributes().contains(attribute))
										errorToUse = safetyErr;
								}
							}
							if (errorToUse != null) {
								QuickFixDialogVisual quickFixDialog = bugFixDialog;
								Point position = new Point();
								position.x = EntityTable.this.getX();
								position.y = EntityTable.this.getY();
								// The dialog is placed at the table's own x and y within its
								// parent.
								quickFixDialog.showError(errorToUse, true, new QuickFixListCellRenderer(true), position);
								
								// Removing before adding keeps exactly one registration of the
								// hide listener on the table and on its parent, however often the
								// dialog is shown.
								EntityTable.this.removeMouseListener(hideDialogListener);
								EntityTable.this.addMouseListener(hideDialogListener);
								EntityTable.this.getParent().removeMouseListener(hideDialogListener);
								EntityTable.this.getParent().addMouseListener(hideDialogListener);
							}
						} else bugFixDialog.setVisible(false);
					}
				});
				editorsQuickFixSafety.set(row, cellEditor);
			}
			return cellEditor;
		} else {
			// Weak constraint rows: row 0 edits the weight, row 1 the level; any other row gets an
			// editor with a null attribute.
			if (getColumnName(col).equals("Static Value")
					&& entity instanceof WeakConstraint) {
				while (editorsStaticValue.size() <= row) {
					editorsStaticValue.add(null);
				}
				DefaultCellEditor cellEditor = editorsStaticValue
						.get(row);

				if (editorsStaticValue.get(row) == null) {

					final WeakConstraint constrEntity = (WeakConstraint)entity;
					Attribute weakAttribute = null;
					if (row == 0) {
						weakAttribute = constrEntity.getWeight();
					}
					if (row == 1)
						weakAttribute = constrEntity.getLevel();
					cellEditor = new AttributeEditor(new JTextField(), weakAttribute);
					editorsStaticValue.set(row, cellEditor);

					editorsStaticValue.get(row).addCellEditorListener(new CellEditorListener() {
						
						@Override
						public void editingStopped(ChangeEvent e) {
							AttributeEditor editor = (AttributeEditor)e.getSource();
							Attribute attribute = editor.getAttribute();
							String valueInserted = (String) editor.getCellEditorValue();
							valueInserted = valueInserted.trim();
							boolean canContinue = true;

							String valueCheck = constrEntity
									.getValueOf(attribute);
							// Unchanged text, compared with the constraint's current value,
							// triggers no controller call.
							if (valueInserted.equals(valueCheck))
								canContinue = false;

							if (canContinue) {
								if (valueInserted.trim().equals(""))
									veController.clearWeakAttribute(vModel, constrEntity, attribute);
								else {
									boolean abort = false;
									try {
										// Only non-negative integers are stored, e.g. "3" sets 3,
										// while "-1" or "1.5" abort and nothing is set.
										int value = Integer.parseInt(valueInserted);
										if (value < 0)
											abort = true;
										else veController.setWeakAttributeValue(vModel, constrEntity, attribute, value);
									} catch (NumberFormatException nE) {
										abort = true;
									}
									if (abort) {
										String valueReset = constrEntity.getValueOf(attribute);
									}
								}
							}
						}
						
						@Override
						public void editingCanceled(ChangeEvent e) {}

						
					});
					

				}

				return cellEditor;
			}
		}

		// Columns not matched above, such as the name column, use the table's default editor.
		return super.getCellEditor(row, col);
	}

	/**
	 * The safety editor cache is not emptied here, so safety editors and their dialogs stay
	 * attached to their rows.
	 */
	public void clearEditors() {
		editorsDatatype.clear();
		editorsOriginalDatatype.clear();
		editorsStaticValue.clear();
		editorsBinding.clear();
	}

	/**
	 * AttributeEditor: editing cell for the attributes of an entity, unified
	 * with a criterion to keep in mind in general the attribute associated with
	 * the specific cell.
	 */
	private class AttributeEditor extends DefaultCellEditor {

		/**
		 * Attribute bound to this editor's row, read by listeners through getAttribute.
		 */
		private Attribute attribute;
		
		/**
		 * When set, this panel replaces the default editor component and supplies the edited
		 * value.
		 */
		private BindingEditorPanel bindingPanel = null;

		public AttributeEditor(JComboBox comboBox, Attribute attribute) {
			super(comboBox);
			this.attribute = attribute;
		}
		
		public AttributeEditor(JTextField textField, Attribute attribute) {
			super(textField);
			this.attribute = attribute;
			// A "..." button is added as a child component inside the text field itself.
			textField.add(new JButton("..."));
		}
		
		public AttributeEditor(BindingEditorPanel bindingPanel, Attribute attribute) {
			// The JTextField given to the superclass is never shown; the binding panel is returned
			// instead.
			super(new JTextField());
			this.bindingPanel = bindingPanel;
			this.attribute = attribute;
		}

		public Attribute getAttribute() {
			return attribute;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			if (bindingPanel == null)
				return super.getTableCellEditorComponent(table, value,
						isSelected, row, column);
			else
				return bindingPanel;
		}
		
		@Override
		public Object getCellEditorValue() {
			// With a binding panel, the value is the panel's trimmed binding text.
			if (bindingPanel == null)
				return super.getCellEditorValue();
			else
				return bindingPanel.getText();
		}

	}
	
	/**
	 * Panel showing an attribute's bindings as read-only comma-separated text next to a narrow
	 * "..." button.
	 */
	private class BindingEditorPanel extends JPanel {
		
		JTextField txtBindingValues;
		
		JButton butBind;

		public BindingEditorPanel(ComposedEntity compEntity, Attribute attribute) {
			
			txtBindingValues = new JTextField();
			butBind = new JButton("...");
			
			// The identify-predicates preference is passed to getCommaBindings to choose how bound
			// attributes are named.
			boolean isIdentify = ((GuiSetting)GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings().isIdentifyPredicates();

			setLayout(new BorderLayout());

			Box box = Box.createHorizontalBox();

			box.add(txtBindingValues);
			box.add(butBind);
			
			// Halves the button's preferred width and keeps its height, e.g. 60 by 24 becomes 30
			// by 24.
			butBind.setPreferredSize(new Dimension((int) butBind
					.getPreferredSize().getWidth() / 2, (int) butBind
					.getPreferredSize().getHeight()));

			add(box);

			String value = "";

			value = compEntity.getCommaBindings(attribute, isIdentify);

			txtBindingValues.setText(value.trim());
			txtBindingValues.setEditable(false);
			
			setEvents();
		}

		private void setEvents() {
			
		}

		public String getText() {
			return txtBindingValues.getText().trim();
		}
	}

	/**
	 * BindingRenderer: binding renderer.
	 */
	@SuppressWarnings("unused")
	private class BindingRenderer extends DefaultTableCellRenderer {

		/**
		 * Shows an attribute of another entity as "Entity.attribute" and one of this table's
		 * entity as just its name.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			Component component = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			if (value instanceof Attribute) {
				Attribute attr = (Attribute) value;
				if (entity != attr.getMyEntity())
					setText(attr.getMyEntity().getName() + "." + attr.getName());
				else
					setText(attr.getName());
			}

			return component;
		}

	}

	/**
	 * Holds no items of its own: size and elements are recomputed from the entity on every call,
	 * so the list follows binding changes without being rebuilt. Its entity field shadows the
	 * table's entity.
	 */
	private class ComboBindingModel extends DefaultComboBoxModel {

		private ComposedEntity entity = null;
		
		private Attribute currentAttribute;

		public ComboBindingModel(ComposedEntity entity, Attribute currentAttribute) {
			this.entity = entity;
			this.currentAttribute = currentAttribute;
		} 

		/**
		 * With n candidate attributes, positions 0 to n-1 are attributes and position n is Unlink
		 * when the attribute is bound, otherwise Manage links; when bound, n+1 is Manage links.
		 * E.g. 3 candidates and bound: 3 is Unlink, 4 is Manage links.
		 */
		@Override
		public Object getElementAt(int pos) {

			boolean isAttributeBound = entity.getGroupsAttributes()
					.isAttributeEqualLinked(currentAttribute);

			List<Attribute> attributes = getAttributesCanBind();
			
			int diff = pos - attributes.size();
			if (diff == 0 && isAttributeBound)
				return ViewUtilities.TEXT_UNLINK;
			else if ((diff == 1) && isAttributeBound || diff == 0 && !isAttributeBound)
				return ViewUtilities.TEXT_MANAGE_LINK;
			return attributes.get(pos);
					
		}

		/**
		 * One extra entry (Manage links) when unbound, two (Unlink and Manage links) when bound,
		 * matching getElementAt.
		 */
		@Override
		public int getSize() {

			boolean isAttributeBound = entity.getGroupsAttributes()
					.isAttributeEqualLinked(currentAttribute);

			int options = 0;
			if (isAttributeBound)
				options = 2;
			else
				options = 1;
			
			
			return getAttributesCanBind().size() + options;
		}

		/**
		 * Gathers the entity's attributes (skipped for weak constraints), for a NormalEntity
		 * inside a disjunctive entity also that entity's local attributes and the other heads'
		 * attributes, and finally the entity's own local attributes.
		 */
		public List<Attribute> getAttributesCanBind() {

			List<Attribute> attributes = new LinkedList<Attribute>();
			
			if (!(entity instanceof WeakConstraint))
				attributes.addAll(entity.getAttributes());
			
			if (entity instanceof NormalEntity) {
				DisjunctiveEntity disEnt = ((NormalEntity) entity)
						.getMyDisjunctiveEntity();
				if (disEnt != null) {
					attributes.addAll(disEnt.getLocalAttributes());

					for (NormalEntity pHead : disEnt.getHead())
						if (pHead != entity)
							attributes.addAll(pHead.getAttributes());
				}
			}
			attributes.addAll(entity.getLocalAttributes());
			
			List<Attribute> attrsToReturn = new LinkedList<Attribute>();
			
			for (Attribute attr : attributes) {
				
				// Excludes the current attribute, an aggregate's aggregate and group-by
				// attributes, and attributes already in the same binding group as the current one.
				if (attr != currentAttribute) {
					boolean canContinue = true;
					if (attr.getMyEntity().getMyAggregateEntity() != null) {
						final AggregateEntity aggrEnt = attr.getMyEntity()
								.getMyAggregateEntity();

						if (aggrEnt.getAggregateAttribute() == attr
								|| aggrEnt.getGroupByAttributes().contains(attr)) {

							canContinue = false;
						}
					}
					if (canContinue
							&& !entity.getGroupsAttributes()
									.areAttributesInSameGroup(
											attr, currentAttribute))
						attrsToReturn.add(attr);
				}
			}
			
			return attrsToReturn;

		}
	}

	/**
	 * Names attributes of other entities with an entity prefix: the identity name when the
	 * identify-predicates preference is on, otherwise the entity name.
	 */
	private class ComboBindingRenderer extends BasicComboBoxRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value instanceof Attribute) {

				boolean isIdentify = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings()
						.isIdentifyPredicates();

				final Attribute attr = (Attribute) value;
				// Compares against the table's entity, not the combo model's, to decide whether a
				// prefix is needed.
				if (entity != attr.getMyEntity())
					if (isIdentify)
						setText(attr.getMyEntity().getIdentityName() + "."
								+ attr.getName());
					else
						setText(attr.getMyEntity().getName() + "."
								+ attr.getName());
				else
					setText(attr.getName());
			}

			return this;
		}
	}
}

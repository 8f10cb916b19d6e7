/*
 * Builds the detail form for one kind of TYP directive and keeps it in step with the directive the
 * user selects. The constructor assembles a different set of widgets for each TypDefType. DBOUTPUT
 * gets only the database panel. OUTPUT adds predicate and alias fields and a write-option combo.
 * Every other kind gets name fields, an attribute table with add and remove buttons, and then
 * either an SQL area with an append checkbox (USE) or a keep-after-execution checkbox. The
 * set*Definition methods copy a definition into the widgets, or clear and disable them on null.
 * The listeners work the other way: they write user edits into the definition selected in the
 * editor's matching list and then call checkModified.
 */
package it.cynotro.mat.aspide.closed.gui.visual.typ;

import it.cynotro.mat.aspide.closed.gui.visual.typ.VisualEditorTYP.TypDefType;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Each instance is tied to one TypDefType when it is built. Widgets not built for that kind stay
 * null, so each setter may only be called on a panel of the kind whose widgets it touches.
 */
public class TableInfoPanel extends JPanel {

	final static String TABLE = "Table : ";
	final static String ALIAS_TABLE = "Alias Table : ";
	final static String PREDICATE = "Predicate : ";

	VisualEditorTYP visualEditorTyp;
	/**
	 * Each setter assigns this to the definition it was given, including null.
	 */
	TypDefinitionInterface typDefinition = null;
	/**
	 * Created only for USE, OUTPUT and DBOUTPUT; null for every other kind.
	 */
	DatabaseInfoPanel dbInfoPanel = null;
	JLabel lblTable = new JLabel(TABLE);
	JLabel lblPredicate = new JLabel(PREDICATE);

	JTextField txtTable = new JTextField();
	JTextField txtPredicate = new JTextField();

	/**
	 * Built only for kinds other than OUTPUT and DBOUTPUT. Its TableInfoModel is pointed at a
	 * definition by setUseDefinition or setCreateDefinition.
	 */
	JTable tableAttributes;
	JButton butAddAttribute = new JButton("Add Attribute");
	JButton butRemoveAttribute = new JButton("Remove Attribute");
	/**
	 * Created only for USE panels.
	 */
	JCheckBox chkAllowAppend;
	/**
	 * Created for every table kind except USE.
	 */
	JCheckBox chkKeepAfterExecution;
	/**
	 * Created only for OUTPUT panels.
	 */
	JComboBox cmbWriteOption;
	JLabel lblSQLStatement;
	JTextArea txtSQLStatement;

	public TableInfoPanel(final VisualEditorTYP visualEditorTyp,
			final TypDefType typDefType) {
		this.visualEditorTyp = visualEditorTyp;
		// For these kinds the database panel is added first, above everything else.
		if (typDefType == TypDefType.USE || typDefType == TypDefType.OUTPUT || typDefType == TypDefType.DBOUTPUT) {
			this.setLayout(new FlexGridLayout(6, 1));
			this.dbInfoPanel = new DatabaseInfoPanel(visualEditorTyp, typDefType);
			this.add(this.dbInfoPanel);
		} else
			this.setLayout(new FlexGridLayout(4, 1));

		// A DBOUTPUT panel ends here, holding only the database panel.
		if (typDefType != TypDefType.DBOUTPUT) {

		JPanel infoTablePanel = new JPanel(new FlexGridLayout(3, 1, 5, 5));

		JPanel panelTable = new JPanel();
		panelTable.setLayout(new BoxLayout(panelTable, BoxLayout.X_AXIS));
		panelTable.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelTable.add(lblTable);
		panelTable.add(this.txtTable);
		this.txtTable.setMaximumSize(new Dimension(150, 20));
		// Both fields start disabled and are enabled only when a setter receives a non-null
		// definition.
		this.txtTable.setEnabled(false);
		this.txtPredicate.setEnabled(false);

		JPanel panelPredicate = new JPanel();
		panelPredicate.setLayout(new BoxLayout(panelPredicate, BoxLayout.X_AXIS));
		panelPredicate.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelPredicate.add(lblPredicate);
		this.txtPredicate.setMaximumSize(new Dimension(150, 20));
		panelPredicate.add(this.txtPredicate);

		// Outputs list the predicate first and relabel the table field as an alias, in the same
		// order the list renderer uses.
		if (typDefType == TypDefType.OUTPUT) {
			lblTable.setText(ALIAS_TABLE);
			infoTablePanel.add(panelPredicate);
			infoTablePanel.add(panelTable);
		} else {
			infoTablePanel.add(panelTable);
			infoTablePanel.add(panelPredicate);
		}

		this.add(infoTablePanel);

		if (typDefType == TypDefType.OUTPUT) {
			this.cmbWriteOption = new JComboBox();
			// Index 0, "---", stands for no write option, and setOutputDefinition selects it when
			// the output has none.
			this.cmbWriteOption.addItem("---");
			this.cmbWriteOption.addItem("APPEND");
			this.cmbWriteOption.addItem("OVERWRITE");
			this.cmbWriteOption.setEnabled(false);

			JPanel writeOptionPanel = new JPanel();
			writeOptionPanel.setLayout(new BoxLayout(writeOptionPanel, BoxLayout.X_AXIS));

			JLabel lblWriteOption = new JLabel("Write Option");
			lblWriteOption.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.cmbWriteOption.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.cmbWriteOption.setMaximumSize(new Dimension(150, 40));
			writeOptionPanel.add(lblWriteOption);
			writeOptionPanel.add(this.cmbWriteOption);

			this.add(writeOptionPanel);

			this.cmbWriteOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// The listener acts only while the combo has focus and only on SELECTED
					// events. As a result, selection changes made by setOutputDefinition, which
					// normally runs without combo focus, and the DESELECTED half of each change do
					// not rewrite the output.
					if (TableInfoPanel.this.cmbWriteOption.hasFocus()
							&& e.getStateChange() == ItemEvent.SELECTED) {
						String value = (String) TableInfoPanel.this.cmbWriteOption
								.getSelectedItem();
						// The value is written into whatever output is selected in the editor's
						// output list, so that list must have a selection.
						Output output = (Output) TableInfoPanel.this.visualEditorTyp.outputPanel.lstOutput
								.getSelectedValue();
						// "---" maps to null, which clears the option.
						if (value.equals("APPEND"))
							output.setWriteOption("APPEND");
						else if (value.equals("OVERWRITE"))
							output.setWriteOption("OVERWRITE");
						else
							output.setWriteOption(null);
						TableInfoPanel.this.visualEditorTyp.checkModified();
					}
				}
			});
		} else if (typDefType != TypDefType.OUTPUT && typDefType != TypDefType.DBOUTPUT) {

			this.tableAttributes = new JTable(new TableInfoModel(visualEditorTyp));
			this.tableAttributes.updateUI();

		JScrollPane tablePane = new JScrollPane(this.tableAttributes);
		tablePane.setPreferredSize(new Dimension(150, 100));

		this.add(tablePane);

		this.tableAttributes.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Remove is enabled exactly while at least one row is selected.
						if (TableInfoPanel.this.tableAttributes.getSelectionModel()
								.isSelectionEmpty())
							TableInfoPanel.this.butRemoveAttribute.setEnabled(false);
						else
							TableInfoPanel.this.butRemoveAttribute.setEnabled(true);
					}

				});

		JPanel buttonsPanel = new JPanel();

		this.butAddAttribute.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new attribute is named "attr" plus the next position and gets the type
				// VARCHAR.
				String newAttrName = "attr";
				String newDatatype = "VARCHAR";
				int sizeMax;
				if (typDefType == TypDefType.USE) {
					UseDefinition use = (UseDefinition) TableInfoPanel.this.visualEditorTyp.usePanel.lstUseCreate
							.getSelectedValue();
					newAttrName += (use.getTableNameAttributes().size() + 1);

					// The name and type lists of a USE definition can differ in length. A name is
					// appended only if names are at least as many as types, and a type only if
					// types are at least as many as names. For example, 2 names and 2 types both
					// grow to 3 with attr3. With 2 names and 3 types, only a type is added and the
					// name becomes attr4.
					sizeMax = Math.max(use.getTableNameAttributes().size(),
							use.getPredicateTypes().size());
					if (sizeMax == use.getTableNameAttributes().size())
						use.addTableNameAttribute(newAttrName);
					else
						newAttrName = "attr" + (sizeMax + 1);
					if (sizeMax == use.getPredicateTypes().size())
						use.addPredicateType(new String[] { newDatatype });

					// The name and type are also set through the model's setValueAt on its last
					// row: column 0 for the name, column 1 for the type.
					TableInfoPanel.this.tableAttributes.getModel().setValueAt(
							newAttrName,
							TableInfoPanel.this.tableAttributes.getModel().getRowCount() - 1,
							0);

					TableInfoPanel.this.tableAttributes.getModel().setValueAt(
							newDatatype,
							TableInfoPanel.this.tableAttributes.getModel().getRowCount() - 1,
							1);
				} else if (typDefType == TypDefType.CREATE) {
					// CREATE always appends to both lists, so they grow together.
					CreateDefinition create = (CreateDefinition) TableInfoPanel.this.visualEditorTyp.createPanel.lstUseCreate
							.getSelectedValue();
					newAttrName += (create.getTableNameAttributes().size() + 1);

					create.addTableNameAttribute(newAttrName);
					create.addPredicateType(new String[] { newDatatype });
				}

				// updateUI makes the table re-read the model after the lists changed. Selecting
				// the last row then enables Remove through the selection listener.
				TableInfoPanel.this.tableAttributes.updateUI();
				TableInfoPanel.this.tableAttributes.getSelectionModel()
						.setSelectionInterval(
								TableInfoPanel.this.tableAttributes.getModel()
										.getRowCount() - 1,
										TableInfoPanel.this.tableAttributes.getModel()
										.getRowCount());
				TableInfoPanel.this.visualEditorTyp.checkModified();
			}

		});

		this.butRemoveAttribute.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				List<String> attrNames = null;
				List<String[]> attrTypes = null;
				int[] inds = null;
				if (typDefType == TypDefType.USE) {
					UseDefinition use = (UseDefinition) TableInfoPanel.this.visualEditorTyp.usePanel.lstUseCreate
							.getSelectedValue();
					attrNames = use.getTableNameAttributes();
					attrTypes = use.getPredicateTypes();
					// Selected rows are read from the table held by the editor's use panel, not
					// from this.tableAttributes directly.
					inds = TableInfoPanel.this.visualEditorTyp.usePanel.tblInfoPanel.tableAttributes
							.getSelectedRows();
				} else if (typDefType == TypDefType.CREATE) {
					CreateDefinition create = (CreateDefinition) TableInfoPanel.this.visualEditorTyp.createPanel.lstUseCreate
							.getSelectedValue();
					attrNames = create.getTableNameAttributes();
					attrTypes = create.getPredicateTypes();
					inds = TableInfoPanel.this.visualEditorTyp.createPanel.tblInfoPanel.tableAttributes
							.getSelectedRows();
				}

				// The indices are boxed into a list so that contains can test each position.
				List<Integer> indList = new ArrayList<Integer>();
				for (int i = 0; i < inds.length; i++)
					indList.add(inds[i]);
				Iterator<String> itAttr = attrNames.listIterator();
				// cont counts original positions and still advances after a removal, so every
				// selected index refers to the list before any removal. For example, selecting
				// rows 0 and 2 of [a, b, c] leaves [b].
				int cont = 0;
				while (itAttr.hasNext()) {
					itAttr.next();
					if (indList.contains(cont))
						itAttr.remove();
					cont++;
				}
				// The type list is walked separately with the same indices, so names and types
				// stay aligned when both lists had equal length.
				Iterator<String[]> itTypes = attrTypes.listIterator();
				cont = 0;
				while (itTypes.hasNext()) {
					itTypes.next();
					if (indList.contains(cont))
						itTypes.remove();
					cont++;
				}
				// Clearing the selection before the refresh fires the selection listener, which
				// disables Remove.
				TableInfoPanel.this.tableAttributes.clearSelection();
				TableInfoPanel.this.tableAttributes.updateUI();
				TableInfoPanel.this.visualEditorTyp.checkModified();
			}

		});
		// Both buttons start disabled; the selection listener is what later enables Remove.
		this.butAddAttribute.setEnabled(false);
		this.butRemoveAttribute.setEnabled(false);

		buttonsPanel.add(this.butAddAttribute);
		buttonsPanel.add(this.butRemoveAttribute);

		this.add(buttonsPanel);

		// USE gets an SQL statement area and an Allow Append checkbox. Every other kind that
		// reaches this point gets Keep after execution.
		if (typDefType == TypDefType.USE) {
			this.lblSQLStatement = new JLabel("SQL Statement");
			this.txtSQLStatement = new JTextArea();
			this.txtSQLStatement.setColumns(10);
			this.txtSQLStatement.setRows(4);
			this.txtSQLStatement.setEnabled(false);

			JPanel sqlStatementPanel = new JPanel();
			sqlStatementPanel.setLayout(new BoxLayout(sqlStatementPanel,
					BoxLayout.Y_AXIS));
			sqlStatementPanel.add(this.lblSQLStatement);
			sqlStatementPanel.add(new JScrollPane(this.txtSQLStatement));

			this.add(sqlStatementPanel);

			this.chkAllowAppend = new JCheckBox("Allow Append");
			this.chkAllowAppend.setEnabled(false);
			this.chkAllowAppend.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// As with the write-option combo, the focus check keeps setSelected calls from
					// setUseDefinition from writing back into the definition.
					if (TableInfoPanel.this.chkAllowAppend.hasFocus()) {
						UseDefinition use = (UseDefinition) TableInfoPanel.this.visualEditorTyp.usePanel.lstUseCreate
								.getSelectedValue();
						use.setAllowAppend(e.getStateChange() == ItemEvent.SELECTED);
						TableInfoPanel.this.visualEditorTyp.checkModified();
					}					
				}
			});
			
			this.add(this.chkAllowAppend);
		}
		else {
			this.chkKeepAfterExecution = new JCheckBox("Keep after execution");
			this.chkKeepAfterExecution.setEnabled(false);
			this.chkKeepAfterExecution.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// The focus check keeps setSelected calls from setCreateDefinition from being
					// written back into the selected create definition.
					if (TableInfoPanel.this.chkKeepAfterExecution.hasFocus()) {
						CreateDefinition create = (CreateDefinition) TableInfoPanel.this.visualEditorTyp.createPanel.lstUseCreate
								.getSelectedValue();
						create.setKeepAfterExecution(e.getStateChange() == ItemEvent.SELECTED);
						TableInfoPanel.this.visualEditorTyp.checkModified();
					}
				}
			});
			
			this.add(this.chkKeepAfterExecution);
		}
		}
		}
	}

	/**
	 * Requires a USE panel, because it touches dbInfoPanel, chkAllowAppend and txtSQLStatement.
	 * Null clears and disables every field. Otherwise the fields are filled from the definition
	 * and enabled.
	 */
	public void setUseDefinition(UseDefinition useDefinition) {
		if (useDefinition == null) {
			this.txtTable.setText("");
			this.txtPredicate.setText("");
			this.dbInfoPanel.txtDatabase.setText("");
			this.dbInfoPanel.txtUsername.setText("");
			this.dbInfoPanel.txtPassword.setText("");
			this.txtTable.setEnabled(false);
			this.txtPredicate.setEnabled(false);
			this.dbInfoPanel.txtDatabase.setEnabled(false);
			this.dbInfoPanel.txtUsername.setEnabled(false);
			this.dbInfoPanel.txtPassword.setEnabled(false);
			this.chkAllowAppend.setSelected(false);
			this.chkAllowAppend.setEnabled(false);
			this.txtSQLStatement.setEnabled(false);
			this.txtSQLStatement.setText("");
		} else {
			this.txtTable.setText(useDefinition.getTableName());
			this.txtPredicate.setText(useDefinition.getPredicateName());
			// Username and password are shown only when a database name is set. Otherwise all
			// three database fields are blanked, whatever the username and password hold.
			if (useDefinition.getDatabaseName() != null) {
				this.dbInfoPanel.txtDatabase.setText(useDefinition
						.getDatabaseName());
				this.dbInfoPanel.txtUsername.setText(useDefinition.getUsername());
				this.dbInfoPanel.txtPassword.setText(useDefinition.getPassword());
			} else {
				this.dbInfoPanel.txtDatabase.setText("");
				this.dbInfoPanel.txtUsername.setText("");
				this.dbInfoPanel.txtPassword.setText("");
			}
			// A null SQL statement is shown as empty text.
			if (useDefinition.getSQLStatement() != null)
				this.txtSQLStatement.setText(useDefinition.getSQLStatement());
			else
				this.txtSQLStatement.setText("");
			this.txtTable.setEnabled(true);
			this.txtPredicate.setEnabled(true);
			this.dbInfoPanel.txtDatabase.setEnabled(true);
			this.dbInfoPanel.txtUsername.setEnabled(true);
			this.dbInfoPanel.txtPassword.setEnabled(true);
			this.chkAllowAppend.setSelected(useDefinition.isAllowAppend());
			this.chkAllowAppend.setEnabled(true);
			this.txtSQLStatement.setEnabled(true);
		}
		((TableInfoModel) this.tableAttributes.getModel())
				.setUseDefinition(useDefinition);
		// The model is repointed even for null, and updateUI then redraws the attribute rows from
		// it.
		this.tableAttributes.updateUI();
		this.typDefinition = useDefinition;
	}

	/**
	 * Requires a panel with chkKeepAfterExecution and tableAttributes, that is, a kind other than
	 * USE, OUTPUT and DBOUTPUT. Null clears and disables the fields; otherwise they are filled and
	 * enabled.
	 */
	public void setCreateDefinition(CreateDefinition createDefinition) {
		if (createDefinition == null) {
			this.txtTable.setText("");
			this.txtPredicate.setText("");
			this.chkKeepAfterExecution.setSelected(false);
			this.txtTable.setEnabled(false);
			this.txtPredicate.setEnabled(false);
			this.chkKeepAfterExecution.setEnabled(false);
		} else {
			this.txtTable.setText(createDefinition.getTableName());
			this.txtPredicate
					.setText(createDefinition.getPredicateName());
			this.chkKeepAfterExecution.setSelected(createDefinition.isKeepAfterExecution());
			this.txtTable.setEnabled(true);
			this.txtPredicate.setEnabled(true);
			this.chkKeepAfterExecution.setEnabled(true);
		}
		((TableInfoModel) this.tableAttributes.getModel())
				.setCreateDefinition(createDefinition);
		this.tableAttributes.updateUI();
		this.typDefinition = createDefinition;
	}

	/**
	 * Requires an OUTPUT panel, because it uses cmbWriteOption and dbInfoPanel. No attribute table
	 * is involved here.
	 */
	public void setOutputDefinition(Output output) {
		if (output == null) {
			this.txtTable.setText("");
			this.txtPredicate.setText("");
			this.cmbWriteOption.setSelectedIndex(0);
			this.txtTable.setEnabled(false);
			this.txtPredicate.setEnabled(false);
			this.cmbWriteOption.setEnabled(false);
			this.dbInfoPanel.txtDatabase.setEnabled(false);
			this.dbInfoPanel.txtUsername.setEnabled(false);
			this.dbInfoPanel.txtPassword.setEnabled(false);
			this.dbInfoPanel.txtDatabase.setText("");
			this.dbInfoPanel.txtUsername.setText("");
			this.dbInfoPanel.txtPassword.setText("");
		} else {
			// A missing alias is shown as empty text.
			if (output.getAliasTableName() != null)
				this.txtTable.setText(output.getAliasTableName());
			else
				this.txtTable.setText("");
			this.txtPredicate.setText(output.getPredicateName());
			// setSelectedItem matches the stored string against "APPEND" and "OVERWRITE"; null
			// falls back to "---".
			if (output.getWriteOption() != null)
				this.cmbWriteOption.setSelectedItem(output.getWriteOption());
			else
				this.cmbWriteOption.setSelectedIndex(0);
			// Credentials are shown only when a database name exists, the same rule
			// setUseDefinition applies.
			if (output.getDatabaseName() != null) {
				this.dbInfoPanel.txtDatabase.setText(output.getDatabaseName());
				this.dbInfoPanel.txtUsername.setText(output.getUsername());
				this.dbInfoPanel.txtPassword.setText(output.getPassword());
			} else {
				this.dbInfoPanel.txtDatabase.setText("");
				this.dbInfoPanel.txtUsername.setText("");
				this.dbInfoPanel.txtPassword.setText("");
			}
			this.dbInfoPanel.txtDatabase.setEnabled(true);
			this.dbInfoPanel.txtUsername.setEnabled(true);
			this.dbInfoPanel.txtPassword.setEnabled(true);
			this.txtTable.setEnabled(true);
			this.txtPredicate.setEnabled(true);
			this.cmbWriteOption.setEnabled(true);
		}
		this.typDefinition = output;
	}
	
	/**
	 * Needs only dbInfoPanel, so it works on USE, OUTPUT and DBOUTPUT panels. Null blanks and
	 * disables the three database fields.
	 */
	public void setDBOutputDefinition(DBOutput dbOutput) {
		if (dbOutput == null) {
			this.dbInfoPanel.txtDatabase.setEnabled(false);
			this.dbInfoPanel.txtUsername.setEnabled(false);
			this.dbInfoPanel.txtPassword.setEnabled(false);
			this.dbInfoPanel.txtDatabase.setText("");
			this.dbInfoPanel.txtUsername.setText("");
			this.dbInfoPanel.txtPassword.setText("");
		} else {
			if (dbOutput.getDatabaseName() != null) {
				this.dbInfoPanel.txtDatabase.setText(dbOutput.getDatabaseName());
				this.dbInfoPanel.txtUsername.setText(dbOutput.getUsername());
				this.dbInfoPanel.txtPassword.setText(dbOutput.getPassword());
			} else {
				this.dbInfoPanel.txtDatabase.setText("");
				this.dbInfoPanel.txtUsername.setText("");
				this.dbInfoPanel.txtPassword.setText("");
			}
			this.dbInfoPanel.txtDatabase.setEnabled(true);
			this.dbInfoPanel.txtUsername.setEnabled(true);
			this.dbInfoPanel.txtPassword.setEnabled(true);
		}
		this.typDefinition = dbOutput;
	}
}

/*
 * A Swing form that edits the directives of a TYP file section by section: one database
 * connection, lists of use, create, output and database-output definitions, and a query table. The
 * constructor builds the panels, subscribes to save events and attaches key listeners;
 * initializeTypDirectives then reads the parsed directives from the file, and loadDirectives
 * copies them into the fields and lists. Selecting a list entry hands that definition to a
 * TableInfoPanel for display. Key, combo and button listeners write edits straight back into the
 * shared typDirectives object and mark the view modified through checkModified. A save event for
 * the same file makes the form re-read the directives and reload every field.
 */
package it.cynotro.mat.aspide.closed.gui.visual.typ;

import it.cynotro.mat.aspide.closed.gui.visual.SourceView;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.controller.VisualSourceController;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.VisualTYPGuiComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.QueryDefinition;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VisualEditorTYP extends JPanel implements Observer,
		VisualTYPGuiComponent, SourceView {
	/**
	 * Panel for the single USEDB connection; the key listeners read its fields directly.
	 */
	DatabasePanel useDBPanel;
	UseCreatePanel usePanel;
	UseCreatePanel createPanel;
	JPanel queryPanel;
	JLabel lblQuery;
	JTextField txtQuery;
	OutputOrDBOutputPanel dbOutputPanel;
	OutputOrDBOutputPanel outputPanel;

	/**
	 * Tags which directive section a panel or key listener serves, so that one listener method can
	 * branch on it.
	 */
	public enum TypDefType {
		USE_DB, USE, CREATE, DBOUTPUT, OUTPUT, QUERY
	}

	/**
	 * Model shared by every listener; it stays null until initializeTypDirectives runs.
	 */
	TypDirectives typDirectives;
	TYPFile typFile;
	/**
	 * Mirrors the "* " prefix shown in the view title; only setModified changes it.
	 */
	boolean modified = false;

	/**
	 * The order matters here: the key listeners read panel fields, so the panels must exist before
	 * addKeyListeners runs. The directives are not loaded at this point.
	 */
	public VisualEditorTYP(TYPFile typFile) {

		this.typFile = typFile;
		initialize();
		subscriveEvent();
		addKeyListeners();
	}

	/**
	 * Until this runs, typDirectives is null, and the combo, key and button listeners all write
	 * into it. The parser exceptions are passed on to the caller; nothing is caught here.
	 */
	@Override
	public void initializeTypDirectives() throws FileNotFoundException,
			ParseException, Exception {
		this.typDirectives = typFile.getDirectives();
		loadDirectives();
	}

	public void subscriveEvent() {
		List<Event> eventList = new ArrayList<Event>();
		eventList.add(new SaveTYPFileEvent());
		// aggiungo l'evento alla lista degli eventi che la classe osserva
		GuiController.getInstance().subscribe(this, eventList);
	}

	/**
	 * Stacks the six section panels top to bottom, each left-aligned so that BoxLayout lines up
	 * their edges.
	 */
	private void initialize() {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		useDBPanel = new DatabasePanel(TypDefType.USE_DB);
		useDBPanel.setBorder(BorderFactory.createTitledBorder("USEDB"));
		useDBPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(useDBPanel);

		usePanel = new UseCreatePanel(true);
		usePanel.setBorder(BorderFactory.createTitledBorder("USE"));
		usePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(usePanel);

		createPanel = new UseCreatePanel(false);
		createPanel.setBorder(BorderFactory.createTitledBorder("CREATE"));
		createPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(createPanel);

		outputPanel = new OutputOrDBOutputPanel(true);
		outputPanel.setBorder(BorderFactory.createTitledBorder("OUTPUT"));
		outputPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(outputPanel);

		dbOutputPanel = new OutputOrDBOutputPanel(false);
		dbOutputPanel.setBorder(BorderFactory.createTitledBorder("DBOUTPUT"));
		dbOutputPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(dbOutputPanel);

		queryPanel = new JPanel();
		queryPanel.setLayout(new BoxLayout(queryPanel, BoxLayout.X_AXIS));
		queryPanel.setBorder(BorderFactory.createTitledBorder("QUERY"));
		queryPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		lblQuery = new JLabel("Table");
		lblQuery.setAlignmentX(Component.LEFT_ALIGNMENT);
		txtQuery = new JTextField();
		txtQuery.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Caps the query field at 100x20 so that the X-axis BoxLayout does not stretch it across
		// the whole row.
		txtQuery.setMaximumSize(new Dimension(100, 20));

		queryPanel.add(lblQuery);
		queryPanel.add(txtQuery);

		add(queryPanel);
	}

	@Override
	public File getFile() {
		// Builds a fresh File from the stored absolute path each time it is called.
		return new File(typFile.getAbsolutePath());
	}

	@Override
	public void setFile(File file) {
		// Resolves the file through the workspace, so typFile points at the workspace's TYPFile
		// for that absolute path. The form is not reloaded.
		typFile = Workspace.getWorkspace().getTypFile(file.getAbsoluteFile());
	}

	/**
	 * Left empty; update(Event) does the event handling.
	 */
	@Override
	public void update(Object arg0) {
	}

	@Override
	public void setSourceController(VisualSourceController sourceController) {
	}

	@Override
	public VisualSourceController getSourceController() {
		// No controller is kept, so this always returns null and the setter above does nothing.
		return null;
	}

	/**
	 * Row of database, username and password fields. For USE_DB it also adds a "System Like"
	 * combo, and for the output kinds it caps the field widths.
	 */
	private class DatabasePanel extends JPanel {
		JLabel lblDatabase;
		JTextField txtDatabase;
		JLabel lblUsername;
		JTextField txtUsername;
		JLabel lblPassword;
		JPasswordField txtPassword;
		JLabel lblSystemLike;
		JComboBox cmbSystemLike;

		public DatabasePanel(TypDefType typDefType) {
			// Only USE gets a vertical box; every other kind keeps JPanel's default flow layout,
			// which lays the label and field pairs out in a row.
			if (typDefType == TypDefType.USE) {
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			}
			lblDatabase = new JLabel("Database");
			lblUsername = new JLabel("Username");
			lblPassword = new JLabel("Password");

			txtDatabase = new JTextField();
			txtDatabase.setColumns(8);
			txtUsername = new JTextField();
			txtUsername.setColumns(8);
			txtPassword = new JPasswordField();
			txtPassword.setColumns(8);
			add(lblDatabase);
			add(txtDatabase);
			add(lblUsername);
			add(txtUsername);
			add(lblPassword);
			add(txtPassword);
			if (typDefType == TypDefType.USE_DB) {
				lblSystemLike = new JLabel("System Like");
				cmbSystemLike = new JComboBox();
				cmbSystemLike.addItem("---");
				cmbSystemLike.addItem("POSTGRES");
				cmbSystemLike.addItem("ORACLE");
				cmbSystemLike.addItem("DB2");
				cmbSystemLike.addItem("SQLSERVER");
				cmbSystemLike.addItem("MYSQL");
				add(lblSystemLike);
				add(cmbSystemLike);

				// Writes the chosen dialect into the USEDB directive, creating that directive on
				// first use.
				cmbSystemLike.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						// The focus check ignores selections made in code, such as setSelectedItem
						// in loadDirectives, so loading a file does not mark it modified.
						if (cmbSystemLike.hasFocus()) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								UseDB useDb = typDirectives.getUseDB();
								if (useDb == null) {
									useDb = new UseDB();
									typDirectives.setUseDB(useDb);
								}
								// Index 0 is the "---" placeholder, which clears the dialect.
								// Picking "ORACLE" at index 2 stores the string "ORACLE".
								if (cmbSystemLike.getSelectedIndex() == 0) {
									useDb.setSystemLike(null);
								} else {

									String value = (String) cmbSystemLike
											.getSelectedItem();
									useDb.setSystemLike(value);

								}
								checkModified();
							}
						}
					}
				});
			} else if (typDefType == TypDefType.DBOUTPUT
					|| typDefType == TypDefType.OUTPUT) {
				txtDatabase.setMaximumSize(new Dimension(200, 20));
				txtUsername.setMaximumSize(new Dimension(200, 20));
				txtPassword.setMaximumSize(new Dimension(200, 20));
			}
		}
	}

	/**
	 * List of USE or CREATE definitions with Add and Remove buttons, placed beside a
	 * TableInfoPanel that shows the selected entry.
	 */
	class UseCreatePanel extends JPanel {
		JList lstUseCreate;
		TableInfoPanel tblInfoPanel;
		JButton butAdd = new JButton("Add");
		JButton butRemove = new JButton("Remove");

		public UseCreatePanel(final boolean isUse) {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			TypDefType typDef;
			if (isUse) {
				typDef = TypDefType.USE;
			} else {
				typDef = TypDefType.CREATE;
			}
			// VisualEditorTYP.this is passed in so the table panel can reach the outer editor.
			tblInfoPanel = new TableInfoPanel(VisualEditorTYP.this, typDef);

			lstUseCreate = new JList(new DefaultListModel());
			lstUseCreate.setCellRenderer(new TypDirectiveListRenderer());
			lstUseCreate.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Each selection change pushes the selected definition, or null, into the table panel.
			// Attribute adding and removal are enabled only while something is selected.
			lstUseCreate.addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (isUse) {
						UseDefinition use = (UseDefinition) lstUseCreate
								.getSelectedValue();
						tblInfoPanel.setUseDefinition(use);
						if (use == null) {
							tblInfoPanel.butAddAttribute.setEnabled(false);
							butRemove.setEnabled(false);
						} else {
							tblInfoPanel.butAddAttribute.setEnabled(true);
							butRemove.setEnabled(true);
						}
					} else {
						CreateDefinition create = (CreateDefinition) lstUseCreate
								.getSelectedValue();
						tblInfoPanel.setCreateDefinition(create);

						if (create == null) {
							tblInfoPanel.butAddAttribute.setEnabled(false);
							butRemove.setEnabled(false);
						} else {
							tblInfoPanel.butAddAttribute.setEnabled(true);
							butRemove.setEnabled(true);
						}

					}
				}
			});

			// The listeners and the layout below use these button instances, not the ones created
			// in the field initializers.
			butAdd = new JButton("Add");
			butRemove = new JButton("Remove");

			butRemove.setEnabled(false);
			// Adds a definition with placeholder names "newPred" and "newTable" to both the list
			// model and typDirectives, so the two stay in step.
			butAdd.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (isUse) {
						UseDefinition newUse = new UseDefinition();
						newUse.setPredicateName("newPred");
						newUse.setTableName("newTable");
						((DefaultListModel) lstUseCreate.getModel())
								.addElement(newUse);
						typDirectives.addUseDefinition(newUse);
						checkModified();
					} else {
						CreateDefinition newCreate = new CreateDefinition();
						newCreate.setPredicateName("newPred");
						newCreate.setTableName("newTable");
						((DefaultListModel) lstUseCreate.getModel())
								.addElement(newCreate);
						typDirectives.addCreateDefinition(newCreate);
						checkModified();
					}
					// Selecting the new last element fires the selection listener, which loads the
					// definition into the table panel and enables Remove.
					lstUseCreate
							.setSelectedIndex(((DefaultListModel) lstUseCreate
									.getModel()).size() - 1);
				}
			});
			butRemove.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Every selected entry is removed from the model and from the list. Removing
					// the selection fires the selection listener with null, which disables the
					// buttons again.
					for (Object value : lstUseCreate.getSelectedValues()) {
						typDirectives.remove(value);
						((DefaultListModel) lstUseCreate.getModel())
								.removeElement(value);
						checkModified();
					}
				}
			});

			JPanel useCreateListPanel = new JPanel();
			useCreateListPanel
					.setLayout(new BoxLayout(useCreateListPanel,
							BoxLayout.Y_AXIS));

			JScrollPane scrollUseCreateList = new JScrollPane(lstUseCreate);
			scrollUseCreateList.setAlignmentX(Component.LEFT_ALIGNMENT);

			JPanel buttonPanel = new JPanel();
			buttonPanel.add(butAdd);
			buttonPanel.add(butRemove);
			buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Limits the button row to the list's preferred width and to the button height plus 10
			// pixels, so BoxLayout does not give it spare vertical space. For example, a 25-pixel
			// button gives a cap of 35.
			buttonPanel.setMaximumSize(new Dimension((int) scrollUseCreateList
					.getPreferredSize().getWidth(), (int) butAdd
					.getPreferredSize().getHeight() + 10));

			useCreateListPanel.add(scrollUseCreateList);
			useCreateListPanel.add(buttonPanel);

			add(useCreateListPanel);
			add(tblInfoPanel);
		}
	}

	/**
	 * Same list, buttons and table-panel arrangement as UseCreatePanel, here for OUTPUT or
	 * DBOUTPUT entries. Only Remove depends on the selection.
	 */
	class OutputOrDBOutputPanel extends JPanel {
		JList lstOutput;
		TableInfoPanel tblInfoPanel;
		JButton butAdd;
		JButton butRemove;

		public OutputOrDBOutputPanel(final boolean isOutput) {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			if (isOutput) {
				tblInfoPanel = new TableInfoPanel(VisualEditorTYP.this,
						TypDefType.OUTPUT);
			} else {
				tblInfoPanel = new TableInfoPanel(VisualEditorTYP.this,
						TypDefType.DBOUTPUT);
			}

			lstOutput = new JList(new DefaultListModel());
			lstOutput.setCellRenderer(new TypDirectiveListRenderer());
			lstOutput.setAlignmentX(Component.LEFT_ALIGNMENT);

			lstOutput.addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					// The table panel receives null when the selection is cleared, and Remove is
					// enabled only while an entry is selected.
					if (isOutput) {
						Output output = (Output) lstOutput.getSelectedValue();
						tblInfoPanel.setOutputDefinition(output);
						if (output != null) {
							butRemove.setEnabled(true);
						} else {
							butRemove.setEnabled(false);
						}
					} else {
						DBOutput dbOutput = (DBOutput) lstOutput
								.getSelectedValue();
						tblInfoPanel.setDBOutputDefinition(dbOutput);
						if (dbOutput != null) {
							butRemove.setEnabled(true);
						} else {
							butRemove.setEnabled(false);
						}
					}
				}
			});

			// New entries get placeholder database, username and password values; only an OUTPUT
			// entry gets a predicate name. The directive is added to the model before the list,
			// and the new row is then selected so it shows in the table panel.
			butAdd = new JButton("Add");
			butAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					if (isOutput) {
						Output newOutput = new Output();
						newOutput.setPredicateName("newPred");
						newOutput.setDatabaseName("newDatabase");
						newOutput.setUsername("username");
						newOutput.setPassword("password");
						typDirectives.add(newOutput);
						((DefaultListModel) lstOutput.getModel())
								.addElement(newOutput);
					} else {
						DBOutput newDbOutput = new DBOutput();

						newDbOutput.setDatabaseName("newDatabase");
						newDbOutput.setUsername("username");
						newDbOutput.setPassword("password");
						typDirectives.add(newDbOutput);
						((DefaultListModel) lstOutput.getModel())
								.addElement(newDbOutput);
					}
					lstOutput.setSelectedIndex(((DefaultListModel) lstOutput
							.getModel()).size() - 1);
					checkModified();
				}
			});
			butRemove = new JButton("Remove");
			butRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// Unlike the USE/CREATE panel, this one marks the view modified once, after
					// the loop rather than once per removed entry.
					for (Object value : lstOutput.getSelectedValues()) {
						typDirectives.remove(value);
						((DefaultListModel) lstOutput.getModel())
								.removeElement(value);
					}
					checkModified();
				}
			});
			// Disabled until the selection listener sees an entry.
			butRemove.setEnabled(false);
			JPanel lstOutputPanel = new JPanel();
			lstOutputPanel.setLayout(new BoxLayout(lstOutputPanel,
					BoxLayout.Y_AXIS));
			JScrollPane scrollP = new JScrollPane(lstOutput);
			scrollP.setAlignmentX(Component.LEFT_ALIGNMENT);

			lstOutputPanel.add(scrollP);
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(butAdd);
			buttonPanel.add(butRemove);
			buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			lstOutputPanel.add(buttonPanel);

			add(lstOutputPanel);
			add(tblInfoPanel);
		}
	}

	/**
	 * Returns the live model, not a copy, so changes made by the caller are shared with the form.
	 */
	public TypDirectives getTypDirectives() {
		return typDirectives;
	}

	/**
	 * The editing commands from the source view interface have empty bodies from here down to
	 * refresh. The form offers no undo, clipboard, search or text selection.
	 */
	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public void copy() {
	}

	@Override
	public void cut() {
	}

	@Override
	public void selectLine(int line) {
	}

	@Override
	public void selectPortion(TextPortionPosition position) {
	}

	@Override
	public void selectMultiple(List<TextPortionPosition> positions) {
	}

	@Override
	public void paste() {
	}

	@Override
	public void find() {
	}

	@Override
	public void findNext() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	/**
	 * Renames the view tab to reflect the state; for example, a file named "a.typ" shows as "*
	 * a.typ" when modified and as "a.typ" again when cleared.
	 */
	@Override
	public void setModified(boolean modified) {
		if (modified) {
			GuiAbstractManager.getInstance().renameView(
					this,
					new StringBuilder("* ")
							.append(typFile.getFileName()).toString());
		} else {
			GuiAbstractManager.getInstance().renameView(this,
					typFile.getFileName());
		}
		this.modified = modified;
	}

	/**
	 * Sets the modified flag unconditionally; it does not compare against the saved file.
	 */
	void checkModified() {
		setModified(true);
	}

	/**
	 * A single listener body serves every section. Whichever field fires, the whole target
	 * definition is rewritten from all the fields of that panel, so one keystroke also syncs the
	 * sibling fields.
	 */
	private void addKeyListenerModified(final JTextField textField,
			final TypDefType typDefType) {
		textField.addKeyListener(new KeyAdapter() {
			// Holds the trimmed text from the previous key release, or from the moment the
			// listener was attached. Text set by loadDirectives does not update it.
			String oldValue = textField.getText().trim();

			@Override
			public void keyReleased(KeyEvent e) {
				// Keys that leave the trimmed text unchanged, such as arrows or trailing spaces,
				// neither touch the model nor mark it modified.
				if (!textField.getText().trim().equals(oldValue)) {
					// USE_DB creates the UseDB directive on demand, the same way the combo
					// listener does.
					if (typDefType == TypDefType.USE_DB) {
						UseDB useDB = typDirectives.getUseDB();
						if (useDB == null) {
							useDB = new UseDB();
							typDirectives.setUseDB(useDB);
						}

						useDB.setDatabaseName(useDBPanel.txtDatabase.getText()
								.trim());
						useDB.setUsername(useDBPanel.txtUsername.getText()
								.trim());
						useDB.setPassword(String.valueOf(
								useDBPanel.txtPassword.getPassword()).trim());
					} else if (typDefType == TypDefType.USE) {
						// Expects an entry to be selected in the USE list, since the selected
						// object is edited in place.
						UseDefinition use = (UseDefinition) usePanel.lstUseCreate
								.getSelectedValue();

						String databaseName = usePanel.tblInfoPanel.dbInfoPanel.txtDatabase
								.getText().trim();
						// Blank connection fields are stored as null rather than "", so a USE
						// entry with nothing typed carries no database, username or password of
						// its own.
						if (databaseName.equals(""))
							databaseName = null;
						use.setDatabaseName(databaseName);

						String username = usePanel.tblInfoPanel.dbInfoPanel.txtUsername
								.getText().trim();
						if (username.equals(""))
							username = null;
						use.setUsername(username);

						String password = String
								.valueOf(
										usePanel.tblInfoPanel.dbInfoPanel.txtPassword
												.getPassword()).trim();
						if (password.equals(""))
							password = null;
						use.setPassword(password);

						use.setTableName(usePanel.tblInfoPanel.txtTable
								.getText().trim());
						use.setPredicateName(usePanel.tblInfoPanel.txtPredicate
								.getText().trim());
						// A blank SQL statement is stored as null; for example, a text of "  "
						// trims to "" and clears the statement.
						String sqlStatement = usePanel.tblInfoPanel.txtSQLStatement
								.getText().trim();
						if (sqlStatement.equals("")) {
							use.setSQLStatement(null);
						} else {
							use.setSQLStatement(sqlStatement);
						}
						// Re-creates the list's UI so the renderer redraws the row with the edited
						// names.
						usePanel.lstUseCreate.updateUI();
					} else if (typDefType == TypDefType.CREATE) {
						// Only the table and predicate names are editable for CREATE; this also
						// expects a selected entry.
						CreateDefinition create = (CreateDefinition) createPanel.lstUseCreate
								.getSelectedValue();
						create.setTableName(createPanel.tblInfoPanel.txtTable
								.getText().trim());
						create.setPredicateName(createPanel.tblInfoPanel.txtPredicate
								.getText().trim());
						createPanel.lstUseCreate.updateUI();
					} else if (typDefType == TypDefType.OUTPUT) {
						// For OUTPUT the connection fields are stored even when empty, while the
						// table field feeds the alias table name, which is null when blank.
						Output output = (Output) outputPanel.lstOutput
								.getSelectedValue();
						output.setDatabaseName(outputPanel.tblInfoPanel.dbInfoPanel.txtDatabase
								.getText().trim());
						output.setUsername(outputPanel.tblInfoPanel.dbInfoPanel.txtUsername
								.getText().trim());
						output.setPassword(String
								.valueOf(
										outputPanel.tblInfoPanel.dbInfoPanel.txtPassword
												.getPassword()).trim());
						output.setPredicateName(outputPanel.tblInfoPanel.txtPredicate
								.getText().trim());
						String tableName = outputPanel.tblInfoPanel.txtTable
								.getText().trim();
						if (tableName.equals("")) {
							output.setAliasTableName(null);
						} else {
							output.setAliasTableName(tableName);
						}
						outputPanel.lstOutput.updateUI();
					} else if (typDefType == TypDefType.DBOUTPUT) {
						// DBOUTPUT takes only the three connection fields; this also expects a
						// selected entry.
						DBOutput dboutput = (DBOutput) dbOutputPanel.lstOutput
								.getSelectedValue();

						dboutput.setDatabaseName(dbOutputPanel.tblInfoPanel.dbInfoPanel.txtDatabase
								.getText().trim());
						dboutput.setUsername(dbOutputPanel.tblInfoPanel.dbInfoPanel.txtUsername
								.getText().trim());
						dboutput.setPassword(String
								.valueOf(
										dbOutputPanel.tblInfoPanel.dbInfoPanel.txtPassword
												.getPassword()).trim());

						dbOutputPanel.lstOutput.updateUI();

					} else if (typDefType == TypDefType.QUERY) {
						// The query definition is rebuilt on each change; a blank table name
						// removes it from the model entirely.
						String queryTable = txtQuery.getText().trim();
						if (queryTable.equals("")) {
							typDirectives.setQueryDefinition(null);
						} else {
							QueryDefinition queryDef = new QueryDefinition();
							queryDef.setTableName(queryTable);
							typDirectives.setQueryDefinition(queryDef);
						}
					}
					checkModified();
				}
				// Updated on every release, whether or not anything changed, so the next
				// comparison is against the current text.
				oldValue = textField.getText().trim();
			}
		});
	}

	/**
	 * Text-area variant of the listener; only the USE section's SQL statement is written here,
	 * while any other section is just marked modified.
	 */
	private void addKeyListenerModified(final JTextArea textArea,
			final TypDefType typDefType) {
		textArea.addKeyListener(new KeyAdapter() {
			String oldValue = textArea.getText().trim();

			@Override
			public void keyReleased(KeyEvent e) {
				if (!textArea.getText().trim().equals(oldValue)) {
					if (typDefType == TypDefType.USE) {
						UseDefinition use = (UseDefinition) usePanel.lstUseCreate
								.getSelectedValue();
						String sqlStatement = usePanel.tblInfoPanel.txtSQLStatement
								.getText().trim();
						if (sqlStatement.equals("")) {
							use.setSQLStatement(null);
						} else {
							use.setSQLStatement(sqlStatement);
						}
					}
					checkModified();
				}
				oldValue = textArea.getText().trim();
			}
		});
	}

	/**
	 * Copies typDirectives into the widgets: it fills the USEDB fields or blanks them, and it
	 * clears and refills the four list models in the model's own order.
	 */
	private void loadDirectives() {

		UseDB useDB = typDirectives.getUseDB();
		if (useDB != null) {
			useDBPanel.txtDatabase.setText(useDB.getDatabaseName());
			useDBPanel.txtUsername.setText(useDB.getUsername());
			useDBPanel.txtPassword.setText(useDB.getPassword());
			// A null dialect selects the "---" placeholder, which is the inverse of the index-0
			// mapping in the combo listener.
			if (useDB.getSystemLike() == null) {
				useDBPanel.cmbSystemLike.setSelectedItem("---");
			} else {
				useDBPanel.cmbSystemLike.setSelectedItem(useDB.getSystemLike());
			}
		} else {
			useDBPanel.txtDatabase.setText("");
			useDBPanel.txtUsername.setText("");
			useDBPanel.txtPassword.setText("");
			useDBPanel.cmbSystemLike.setSelectedItem("---");
		}

		((DefaultListModel) usePanel.lstUseCreate.getModel()).clear();
		for (UseDefinition use : typDirectives.getUseDefinitions()) {
			((DefaultListModel) usePanel.lstUseCreate.getModel())
					.addElement(use);
		}

		((DefaultListModel) createPanel.lstUseCreate.getModel()).clear();
		for (CreateDefinition create : typDirectives.getCreateDefinitions()) {
			((DefaultListModel) createPanel.lstUseCreate.getModel())
					.addElement(create);
		}

		((DefaultListModel) outputPanel.lstOutput.getModel()).clear();
		for (Output output : typDirectives.getOutputs()) {
			((DefaultListModel) outputPanel.lstOutput.getModel())
					.addElement(output);
		}

		((DefaultListModel) dbOutputPanel.lstOutput.getModel()).clear();
		for (DBOutput dbOutput : typDirectives.getDBOutputs()) {
			((DefaultListModel) dbOutputPanel.lstOutput.getModel())
					.addElement(dbOutput);
		}

		// The query field is set only when a query definition exists.
		QueryDefinition queryDef = typDirectives.getQueryDefinition();
		if (queryDef != null) {
			txtQuery.setText(queryDef.getTableName());
		}
	}

	/**
	 * Wires every editable field to its section. Each call adds a separate listener whose starting
	 * text is the field's content at this moment.
	 */
	private void addKeyListeners() {
		addKeyListenerModified(useDBPanel.txtDatabase, TypDefType.USE_DB);
		addKeyListenerModified(useDBPanel.txtUsername, TypDefType.USE_DB);
		addKeyListenerModified(useDBPanel.txtPassword, TypDefType.USE_DB);

		addKeyListenerModified(usePanel.tblInfoPanel.txtPredicate,
				TypDefType.USE);
		addKeyListenerModified(usePanel.tblInfoPanel.txtTable, TypDefType.USE);
		addKeyListenerModified(usePanel.tblInfoPanel.dbInfoPanel.txtDatabase,
				TypDefType.USE);
		addKeyListenerModified(usePanel.tblInfoPanel.dbInfoPanel.txtUsername,
				TypDefType.USE);
		addKeyListenerModified(usePanel.tblInfoPanel.dbInfoPanel.txtPassword,
				TypDefType.USE);
		addKeyListenerModified(usePanel.tblInfoPanel.txtSQLStatement,
				TypDefType.USE);

		addKeyListenerModified(createPanel.tblInfoPanel.txtTable,
				TypDefType.CREATE);
		addKeyListenerModified(createPanel.tblInfoPanel.txtPredicate,
				TypDefType.CREATE);

		addKeyListenerModified(outputPanel.tblInfoPanel.txtPredicate,
				TypDefType.OUTPUT);
		addKeyListenerModified(outputPanel.tblInfoPanel.txtTable,
				TypDefType.OUTPUT);
		addKeyListenerModified(
				outputPanel.tblInfoPanel.dbInfoPanel.txtDatabase,
				TypDefType.OUTPUT);
		addKeyListenerModified(
				outputPanel.tblInfoPanel.dbInfoPanel.txtUsername,
				TypDefType.OUTPUT);
		addKeyListenerModified(
				outputPanel.tblInfoPanel.dbInfoPanel.txtPassword,
				TypDefType.OUTPUT);

		addKeyListenerModified(
				dbOutputPanel.tblInfoPanel.dbInfoPanel.txtDatabase,
				TypDefType.DBOUTPUT);
		addKeyListenerModified(
				dbOutputPanel.tblInfoPanel.dbInfoPanel.txtUsername,
				TypDefType.DBOUTPUT);
		addKeyListenerModified(
				dbOutputPanel.tblInfoPanel.dbInfoPanel.txtPassword,
				TypDefType.DBOUTPUT);
		addKeyListenerModified(txtQuery, TypDefType.QUERY);
	}

	/**
	 * Reacts only to save events for this editor's own file, then re-parses the file and refreshes
	 * the form to match it.
	 */
	@Override
	public void update(Event event) {
		// The cast is safe here only because the subscription covers SaveTYPFileEvent alone.
		SaveTYPFileEvent typFileEvent = (SaveTYPFileEvent) event;
		// The check compares object identity, so it matches only when the event carries the same
		// TYPFile instance the workspace gave this editor.
		if (typFile == typFileEvent.getObserved()) {
			// The current model is kept so it can be put back if re-reading the file fails.
			TypDirectives previous = typDirectives;
			try {
				typDirectives = typFile.getDirectives();
				loadDirectives();
			} catch (FileNotFoundException e) {
				// On any load failure typDirectives keeps the previous model, matching the fields
				// and lists, which keep their previous contents.
				e.printStackTrace();
				this.typDirectives = previous;
			} catch (ParseException e) {
				e.printStackTrace();
				this.typDirectives = previous;
			} catch (Exception e) {
				e.printStackTrace();
				this.typDirectives = previous;
			}
		}

	}
}

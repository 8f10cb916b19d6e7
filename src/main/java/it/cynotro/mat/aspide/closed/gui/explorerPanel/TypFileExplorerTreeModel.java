/*
 * Exposes a parsed TYP file to a Swing JTree: the TYPFile is the root, its directives form the
 * first level, and each directive expands into label rows built from its fields. Leaf rows are
 * plain Strings. Rows that have children of their own are TreeStringSupport nodes, which keep the
 * owning directive and a title whose prefix (TABLE, FROM, IN) selects which children to build.
 * getChild, getChildCount, getIndexOfChild and isLeaf each repeat the same instanceof chain and
 * must stay in step, because the tree asks for a count first and then for children by index.
 * Nothing is cached, so every call reads the model objects again.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;

import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Rows per directive, in display order: UseDB gives database, username and password, plus LIKE
 * when a system-like value is set. UseDefinition gives TABLE, an optional AS, an optional FROM,
 * then MAPTO. CreateDefinition gives TABLE, MAPTO and an optional KEEP_AFTER_EXECUTION. DBOutput
 * gives database, username and password. Output gives an optional "AS alias", then IN.
 */
public class TypFileExplorerTreeModel implements TreeModel {

	/**
	 * Holds the listeners registered through addTreeModelListener until removeTreeModelListener
	 * takes them out.
	 */
	private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

	/**
	 * Returned by getRoot; its directives are the top-level children.
	 */
	TYPFile root;

	/**
	 * The root is kept as given, and its directives are read again on each query.
	 */
	public TypFileExplorerTreeModel(TYPFile root) {
		this.root = root;
	}

	public void addTreeModelListener(TreeModelListener l) {
		this.treeModelListeners.add(l);
	}

	/**
	 * Builds the child at index anew on every call. A String child is therefore a fresh label, and
	 * getIndexOfChild finds it by equal content; TreeStringSupport children are found by their
	 * title prefix. For the index-checked branches, an index beyond those handled reaches the
	 * final null.
	 */
	public Object getChild(Object parent, int index) {

		if (parent instanceof TYPFile) {
			try {
				// Any failure while reading the directives, such as a parse error or a missing
				// file, yields no child instead of propagating to the tree.
				return ((TYPFile) parent).getDirectives().get(index);
			} catch (FileNotFoundException e) {
				return null;
			} catch (ParseException e) {
				return null;
			} catch (Exception e) {
				return null;
			}
		} else if (parent instanceof UseDB) {
			// getIndexOfChild rebuilds these same labels to find a row, so the text format here
			// must match it exactly.
			if (index == 0)
				return GuiAbstractManager.getText("TYP_DB_NAME")
						+ " : " + ((UseDB) parent).getDatabaseName();
			else if (index == 1)
				return GuiAbstractManager.getText("TYP_USERNAME")
						+ " : " + ((UseDB) parent).getUsername();
			else if (index == 2)
				return GuiAbstractManager.getText("TYP_PASSWORD")
						+ " : " + ((UseDB) parent).getPassword();
			else if (index == 3) {
				// Only reached when getSystemLike is non-null, since getChildCount reports 4 rows
				// only in that case.
				return "LIKE : " + ((UseDB) parent).getSystemLike();
			}
		} else if (parent instanceof UseDefinition) {
			if (index == 0)
				return new TreeStringSupport("TABLE : " + ((UseDefinition) parent).getTableName(), parent);
			else if (index == 1) {
				// Index 1 is the first row present after TABLE: AS when an SQL statement exists,
				// otherwise FROM when a database name exists, otherwise MAPTO. For example, no SQL
				// and a database name set gives the rows TABLE, FROM, MAPTO.
				if (((UseDefinition) parent).getSQLStatement() != null)
					return new TreeStringSupport("AS : " + ((UseDefinition) parent).getSQLStatement(), parent);
				else if (((UseDefinition) parent).getDatabaseName() != null)
					return new TreeStringSupport("FROM", parent);
				else
					return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
			} else if (index == 2) {
				// Index 2 exists only when at least one optional row is present. With both SQL and
				// a database name it is FROM; with only one of them, MAPTO follows that row.
				if (((UseDefinition) parent).getSQLStatement() != null) {
					if (((UseDefinition) parent).getDatabaseName() != null)
						return new TreeStringSupport("FROM", parent);
					else
						return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
				} else
					return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
			} else if (index == 3) {
				// Index 3 occurs only when both the SQL statement and the database name are set,
				// giving TABLE, AS, FROM, MAPTO.
				return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
			}
		} else if (parent instanceof CreateDefinition) {
			if (index == 0)
				return new TreeStringSupport("TABLE : " + ((CreateDefinition) parent).getTableName(), parent);
			else if (index == 1)
				return new TreeStringSupport("MAPTO : " + ((CreateDefinition) parent).getPredicateName(), parent);
			else if (index == 2) {
				// Shown only when isKeepAfterExecution is true, which matches the count of 3.
				return new TreeStringSupport("KEEP_AFTER_EXECUTION", parent);
			}
		} else if (parent instanceof DBOutput) {
			// DBOutput is tested before Output, so a node that is an instance of both gets these
			// three connection rows rather than the AS/IN rows.
			if (index == 0)
				return GuiAbstractManager.getText("TYP_DB_NAME")
						+ " : " + ((DBOutput) parent).getDatabaseName();
			else if (index == 1)
				return GuiAbstractManager.getText("TYP_USERNAME")
						+ " : " + ((DBOutput) parent).getUsername();
			else if (index == 2)
				return GuiAbstractManager.getText("TYP_PASSWORD")
						+ " : " + ((DBOutput) parent).getPassword();
		} else if (parent instanceof Output) {
			if (index == 0) {
				// With an alias, the alias is a plain String leaf at 0 and IN moves to 1; without
				// one, IN is the only child.
				if (((Output) parent).getAliasTableName() != null)
					return "AS " + ((Output) parent).getAliasTableName();
				else
					return new TreeStringSupport("IN", parent);
			} else if (index == 1) {
				return new TreeStringSupport("IN", parent);
			}
		} else if (parent instanceof TreeStringSupport) {
			// A TreeStringSupport expands according to the directive it wraps and its title
			// prefix. Titles such as AS or MAPTO match no branch here and yield null.
			if (((TreeStringSupport) parent).getObject() instanceof UseDefinition) {
				// Attribute names and predicate types are paired by position, so row i reads "name
				// : type" from index i of both lists; index i must exist in both.
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE"))
					return ((UseDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes().get(
							index)
							+ " : "
							+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes()
									.get(index);
				else if (((TreeStringSupport) parent).getTitle().startsWith("FROM")) {
					// The FROM node shows the connection fields of the wrapped UseDefinition, in
					// the same order as a UseDB.
					if (index == 0)
						return GuiAbstractManager.getText("TYP_DB_NAME")
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getDatabaseName();
					else if (index == 1)
						return GuiAbstractManager.getText("TYP_USERNAME")
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getUsername();
					else if (index == 2)
						return GuiAbstractManager.getText("TYP_PASSWORD")
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPassword();
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof CreateDefinition) {
				// Same positional pairing of attribute names and predicate types as for
				// UseDefinition.
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE"))
					return ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes().get(
							index)
							+ " : "
							+ ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes().get(
									index);
			} else if (((TreeStringSupport) parent).getObject() instanceof Output) {
				// Children of the IN node under an Output: its database, username and password.
				if (index == 0)
					return GuiAbstractManager.getText("TYP_DB_NAME")
							+ " : "
							+ ((Output) ((TreeStringSupport) parent).getObject()).getDatabaseName();
				else if (index == 1)
					return GuiAbstractManager.getText("TYP_USERNAME")
							+ " : "
							+ ((Output) ((TreeStringSupport) parent).getObject()).getUsername();
				else if (index == 2)
					return GuiAbstractManager.getText("TYP_PASSWORD")
							+ " : "
							+ ((Output) ((TreeStringSupport) parent).getObject()).getPassword();
			}
		}
		// Reached for unknown node types and for indexes that no branch handles.
		return null;
	}

	/**
	 * The counts must equal the rows getChild can build for the same node; changing one side
	 * without the other misplaces or hides rows.
	 */
	public int getChildCount(Object parent) {

		if (parent instanceof TYPFile) {
			try {
				// A null directives list throws inside the try and, like a read or parse failure,
				// is caught and reported as zero children.
				return ((TYPFile) parent).getDirectives().size();
			} catch (FileNotFoundException e) {
				return 0;
			} catch (ParseException e) {
				return 0;
			} catch (Exception e) {
				return 0;
			}
		} else if (parent instanceof UseDB) {
			// Adds the LIKE row only when a system-like value exists.
			if (((UseDB) parent).getSystemLike() != null)
				return 4;
			else
				return 3;
		} else if (parent instanceof UseDefinition) {
			// TABLE and MAPTO are always present, and each of the SQL statement and the database
			// name adds one row. Example: both set gives 2 + 1 + 1 = 4.
			int count = 2;
			if (((UseDefinition) parent).getSQLStatement() != null)
				count++;
			if (((UseDefinition) parent).getDatabaseName() != null)
				count++;
			return count;
		} else if (parent instanceof CreateDefinition) {
			if (((CreateDefinition) parent).isKeepAfterExecution())
				return 3;
			else
				return 2;
		} else if (parent instanceof DBOutput)
			return 3;
		else if (parent instanceof Output) {
			if (((Output) parent).getAliasTableName() != null)
				return 2;
			else
				return 1;
		} else if (parent instanceof TreeStringSupport) {
			// For an Output wrapper the title is not checked, because IN is the only
			// TreeStringSupport getChild creates for an Output.
			if (((TreeStringSupport) parent).getObject() instanceof UseDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE"))
					return ((UseDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes().size();
				else if (((TreeStringSupport) parent).getTitle().startsWith("FROM"))
					return 3;
			} else if (((TreeStringSupport) parent).getObject() instanceof CreateDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE"))
					return ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes()
							.size();
			} else if (((TreeStringSupport) parent).getObject() instanceof Output)
				return 3;
		}
		// Unknown nodes, and titles such as AS, MAPTO or KEEP_AFTER_EXECUTION, report no children.
		return 0;
	}

	/**
	 * Works as the inverse of getChild. String children are matched by rebuilding each expected
	 * label and comparing with equals, and TreeStringSupport children by title prefix; -1 means no
	 * match.
	 */
	public int getIndexOfChild(Object parent, Object child) {

		if (parent instanceof TYPFile) {
			try {
				for (int i = 0; i < ((TYPFile) parent).getDirectives().size(); i++) {
					TypDefinitionInterface directive = ((TYPFile) parent).getDirectives().get(i);
					// Relies on the directive's equals, so among directives that compare equal the
					// first position wins.
					if (directive.equals(child))
						return i;
				}
				return -1;
			} catch (FileNotFoundException e) {
				return -1;
			} catch (ParseException e) {
				return -1;
			} catch (Exception e) {
				return -1;
			}
		} else if (parent instanceof UseDB) {
			// Checks run in row order, so if two rows produce the same label the lower index is
			// returned.
			if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME") + " : "
					+ ((UseDB) parent).getDatabaseName()))
				return 0;
			else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME") + " : "
					+ ((UseDB) parent).getUsername()))
				return 1;
			else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD") + " : "
					+ ((UseDB) parent).getPassword()))
				return 2;
			else if (child.equals("LIKE : " + ((UseDB) parent).getSystemLike()))
				return 3;
		} else if (parent instanceof UseDefinition) {
			if (child instanceof TreeStringSupport) {
				// Only the title prefix decides the position here; the value after the colon is
				// ignored.
				if (((TreeStringSupport) child).getTitle().startsWith("TABLE"))
					return 0;
				else if (((TreeStringSupport) child).getTitle().startsWith("AS"))
					return 1;
				else if (((TreeStringSupport) child).getTitle().startsWith("FROM")) {
					// FROM sits after AS when an SQL statement exists, otherwise directly after
					// TABLE.
					if (((UseDefinition) parent).getSQLStatement() != null)
						return 2;
					else
						return 1;
				} else if (((TreeStringSupport) child).getTitle().startsWith("MAPTO")) {
					// MAPTO is always last, so its index is 1 plus the number of optional rows
					// present: 3 with both, 1 with neither, 2 with one.
					if (((UseDefinition) parent).getSQLStatement() != null
							&& ((UseDefinition) parent).getDatabaseName() != null)
						return 3;
					else if (((UseDefinition) parent).getSQLStatement() == null
							&& ((UseDefinition) parent).getDatabaseName() == null)
						return 1;
					else
						return 2;
				}
			}
		} else if (parent instanceof CreateDefinition) {
			if (child instanceof TreeStringSupport) {
				if (((TreeStringSupport) child).getTitle().startsWith("TABLE"))
					return 0;
				else if (((TreeStringSupport) child).getTitle().startsWith("MAPTO"))
					return 1;
				else if (((TreeStringSupport) child).getTitle().startsWith("KEEP_AFTER_EXECUTION"))
					return 2;
			}
		} else if (parent instanceof DBOutput) {
			if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME") + " : "
					+ ((DBOutput) parent).getDatabaseName()))
				return 0;
			else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME") + " : "
					+ ((DBOutput) parent).getUsername()))
				return 1;
			else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD") + " : "
					+ ((DBOutput) parent).getPassword()))
				return 2;
		} else if (parent instanceof Output) {
			// the "IN" node follows the alias node only when an alias is present
			if (child instanceof TreeStringSupport)
				return ((Output) parent).getAliasTableName() != null ? 1 : 0;
			else
				return 0;
		} else if (parent instanceof TreeStringSupport) {
			if (((TreeStringSupport) parent).getObject() instanceof UseDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					// Returns the first row whose "attribute : type" label equals child, so
					// duplicate rows resolve to the lower index.
					for (int i = 0; i < ((UseDefinition) ((TreeStringSupport) parent).getObject())
							.getTableNameAttributes().size(); i++) {
						if (child.equals(((UseDefinition) ((TreeStringSupport) parent).getObject())
								.getTableNameAttributes().get(i)
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes().get(
										i)))
							return i;
					}
					return -1;
				} else if (((TreeStringSupport) parent).getTitle().startsWith("FROM")) {
					if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME")
							+ " : "
							+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getDatabaseName()))
						return 0;
					else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME")
							+ " : "
							+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getUsername()))
						return 1;
					else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD")
							+ " : "
							+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPassword()))
						return 2;
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof CreateDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					for (int i = 0; i < ((CreateDefinition) ((TreeStringSupport) parent).getObject())
							.getTableNameAttributes().size(); i++) {
						if (child.equals(((CreateDefinition) ((TreeStringSupport) parent).getObject())
								.getTableNameAttributes().get(i)
								+ " : "
								+ ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes()
										.get(i)))
							return i;
					}
					return -1;
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof Output) {
				if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME")
						+ " : "
						+ ((Output) ((TreeStringSupport) parent).getObject()).getDatabaseName()))
					return 0;
				else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME")
						+ " : "
						+ ((Output) ((TreeStringSupport) parent).getObject()).getUsername()))
					return 1;
				else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD")
						+ " : "
						+ ((Output) ((TreeStringSupport) parent).getObject()).getPassword()))
					return 2;
			}
		}
		// Fallback for unknown parents and for children that match no rebuilt label or title.
		return -1;
	}

	public Object getRoot() {
		return root;
	}

	/**
	 * Must agree with getChildCount. Expandable nodes return false, and everything else falls
	 * through to true, including plain String labels and titles such as AS or MAPTO.
	 */
	public boolean isLeaf(Object node) {
		if (node instanceof TYPFile) {
			try {
				// An empty directive list makes the root a leaf. A null list or a read failure
				// skips both returns and reaches the final true.
				if (((TYPFile) node).getDirectives() != null)
					if (((TYPFile) node).getDirectives().size() == 0)
						return true;
					else
						return false;
			} catch (FileNotFoundException e) {
			} catch (ParseException e) {
			} catch (Exception e) {
			}
		} else if (node instanceof UseDB)
			return false;
		else if (node instanceof UseDefinition)
			return false;
		else if (node instanceof CreateDefinition)
			return false;
		else if (node instanceof DBOutput)
			return false;
		else if (node instanceof Output)
			return false;
		else if (node instanceof TreeStringSupport) {
			if (((TreeStringSupport) node).getObject() instanceof UseDefinition) {
				if (((TreeStringSupport) node).getTitle().startsWith("TABLE"))
					return false;
				else if (((TreeStringSupport) node).getTitle().startsWith("FROM"))
					return false;
			} else if (((TreeStringSupport) node).getObject() instanceof CreateDefinition) {
				if (((TreeStringSupport) node).getTitle().startsWith("TABLE"))
					return false;
			} else if (((TreeStringSupport) node).getObject() instanceof Output) {
				// IN is the only expandable wrapper under an Output.
				if (((TreeStringSupport) node).getTitle().startsWith("IN"))
					return false;
			}
		}
		return true;
	}

	public void removeTreeModelListener(TreeModelListener l) {
		this.treeModelListeners.remove(l);
	}

	/**
	 * Edits from the tree are only printed to standard output; no model object is changed and no
	 * event is sent to listeners.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		System.out.println("*** valueForPathChanged : " + path + " --> "
				+ newValue);
	}

}

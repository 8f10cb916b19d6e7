/*
 * Supplies a Swing tree model for a project explorer: a workspace root directory maps to its
 * projects, each project to its files, and each file to its parsed contents, such as program
 * predicates, typ directives, test cases or storage tree nodes. Each of getChild, getChildCount,
 * getIndexOfChild and isLeaf first rebuilds the shared projects list and files map from the
 * workspace singleton and the current sort method. Each then dispatches on the runtime class of
 * the parent through an instanceof chain. Typ directive objects are expanded into fixed child
 * slots, labelled either as plain strings or as TreeStringSupport objects that carry a title and
 * their owning object. The same slot layout is recomputed in every method, so index, count and
 * lookup must be changed together.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandlerWithTree;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds no cached tree beyond the last refresh: projects and files are cleared and refilled on
 * every query, so they reflect the workspace only as of the most recent call.
 */
public class ProjectExplorerTreeModel implements TreeModel {
	/**
	 * Listeners registered through addTreeModelListener, kept in a Vector, which synchronizes its
	 * add and remove.
	 */
	private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();
	/**
	 * Returned by getRoot. The File branches only expand it when it equals a File built from the
	 * workspace path; otherwise it reports no children.
	 */
	File root;
	/**
	 * Per-project file lists in display order, filled by updateFiles. Lookups depend on the
	 * project's equals and hashCode.
	 */
	HashMap<ProjectInterface, List<StorageSupport>> files = new HashMap<ProjectInterface, List<StorageSupport>>();
	/**
	 * Projects in display order, refilled by updateFiles. The position of a project in this list
	 * is its child index under the root.
	 */
	List<ProjectInterface> projects = new ArrayList<ProjectInterface>();

	/**
	 * The root is set only here. Projects themselves are read from the workspace singleton, not
	 * listed from this directory.
	 */
	public ProjectExplorerTreeModel(File workspaceRoot) {
		this.root = workspaceRoot;
	}

	/**
	 * Rebuilds both collections from Workspace.getWorkspace() on every call. For example, under
	 * FILE_NAME_ZA, projects B, A, C are sorted to A, B, C and then reversed, so C is at index 0.
	 */
	private void updateFiles() {
		// Both collections are cleared first, so projects removed from the workspace do not linger
		// between calls.
		files.clear();
		projects.clear();
		projects.addAll(Workspace.getWorkspace().getProjectList());
		// Projects use their natural order. Under FILE_NAME_ZA that order is reversed.
		Collections.sort(projects);

		// The sort method is read again from the GUI manager on every call, so a change takes
		// effect on the next tree query.
		if (GuiAbstractManager.getInstance().getProjectExplorerSortMethod() == GuiAbstractManager.SortMethod.FILE_NAME_ZA) {
			Collections.reverse(projects);
		}

		for (ProjectInterface project : projects) {
			// A new list per project. Sorting it leaves the project's own lists in their original
			// order.
			List<StorageSupport> ordedFile = new ArrayList<StorageSupport>();

			// The file order depends on the sort method. Under FILE_NAME_AZ all kinds are merged
			// and kept in natural order. Under FILE_NAME_ZA the merged list is reversed. Under
			// FILE_TYPE each kind is sorted on its own. Any other method leaves the list empty, so
			// the project shows no files.
			if (GuiAbstractManager.getInstance().getProjectExplorerSortMethod() == GuiAbstractManager.SortMethod.FILE_NAME_AZ) {
				ordedFile.addAll(project.getDLVFileList());
				ordedFile.addAll(project.getTypFileList());
				ordedFile.addAll(project.getTestFileList());
				ordedFile.addAll(project.getAspCore2FileList());
				ordedFile.addAll(project.getInputStorageHandlerList());
				// The five kinds are sorted as one list by StorageSupport's natural order, so a
				// typ file can fall between two DLV files.
				Collections.sort(ordedFile);

			} else if (GuiAbstractManager.getInstance().getProjectExplorerSortMethod() == GuiAbstractManager.SortMethod.FILE_NAME_ZA) {
				ordedFile.addAll(project.getDLVFileList());
				ordedFile.addAll(project.getTypFileList());
				ordedFile.addAll(project.getTestFileList());
				ordedFile.addAll(project.getAspCore2FileList());
				ordedFile.addAll(project.getInputStorageHandlerList());
				Collections.sort(ordedFile);
				// Reversing after the ascending sort gives descending order; files a, b, c become
				// c, b, a.
				Collections.reverse(ordedFile);
				
			} else if (GuiAbstractManager.getInstance().getProjectExplorerSortMethod() == GuiAbstractManager.SortMethod.FILE_TYPE) {
				List<StorageSupport> dlvFile = new ArrayList<StorageSupport>();
				dlvFile.addAll(project.getDLVFileList());
				Collections.sort(dlvFile);
				List<StorageSupport> aspCore2Files = new ArrayList<StorageSupport>();
				aspCore2Files.addAll(project.getAspCore2FileList());
				Collections.sort(aspCore2Files);
				List<StorageSupport> typFile = new ArrayList<StorageSupport>();
				typFile.addAll(project.getTypFileList());
				Collections.sort(typFile);
				List<StorageSupport> testFile = new ArrayList<StorageSupport>();
				testFile.addAll(project.getTestFileList());
				Collections.sort(testFile);
				List<StorageSupport> inputStorageFiles = new ArrayList<StorageSupport>();
				inputStorageFiles.addAll(project.getInputStorageHandlerList());
				Collections.sort(inputStorageFiles);
				
				// Groups are appended in the fixed order DLV, AspCore2, typ, test, input storage.
				// The name-sorted branches above append in a different order, but there the order
				// is replaced by the sort.
				ordedFile.addAll(dlvFile);
				ordedFile.addAll(aspCore2Files);
				ordedFile.addAll(typFile);
				ordedFile.addAll(testFile);
				ordedFile.addAll(inputStorageFiles);
				
			}
			
			// If projects holds two equal entries, only the list built for the first one is kept.
			if (!files.containsKey(project)) {
				files.put(project, ordedFile);
			}
		}
	}

	/**
	 * Vector.add does not check for duplicates, so the same listener can be stored twice.
	 */
	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.add(l);
	}

	/**
	 * Returns the child at index for each kind of parent, using the layout that getChildCount
	 * counts, or null when no branch yields a value. Inside the try blocks an out-of-range index
	 * is caught and gives null. In the project, test file and storage handler branches, List.get
	 * throws IndexOutOfBoundsException to the caller.
	 */
	public Object getChild(Object parent, int index) {
		// Refreshes shared state first, so indexes line up with what getChildCount reported under
		// the same sort method.
		updateFiles();
		if (parent instanceof File) {
			File file = (File) parent;

			// File.equals compares abstract paths, so a differently spelled path to the same
			// directory does not match and the root then has no children.
			if (file.equals(new File(Workspace.getWorkspace().getPath()))) {
				if (projects.size() > index) {
					return projects.get(index);
				}
			}

		} else if (parent instanceof Project) {
			Project project = (Project) parent;

			// Disabled projects, and projects not in PROJECT_OK state, expose no files here.
			// isLeaf does not check state, so it may still report such a project as non-leaf.
			if (project.isEnabled() && project.getState() == ProjectInterface.ProjectStates.PROJECT_OK) {
				if (files.containsKey(project)) {
					return files.get(project).get(index);
				}
			}
		} else if (parent instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile) parent;
			try {
				// The predicates are parsed before isEnabled is checked. A parse error or
				// out-of-range index is printed and the method returns null.
				List<ProgramPredicate> predicates = getPredicates(dlvFile);
				if (dlvFile.isEnabled() && predicates.size() > index) {
					return predicates.get(index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (parent instanceof AspCore2File) {
			try {
				// Any exception, including a bad index, is swallowed without output and the method
				// returns null. No isEnabled check applies to AspCore2 files.
				return ((AspCore2File) parent).getProgramPredicates().get(index);
				
			} catch (Exception e) {
			}
		} else if (parent instanceof TYPFile) {
			TYPFile typFile = (TYPFile) parent;

			if (typFile.isEnabled()) {
				try {
					// Read and parse errors from getDirectives are printed, and the method falls
					// through to return null.
					return typFile.getDirectives().get(index);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (parent instanceof TestFile) {
			TestFile testFile = (TestFile) parent;
			if (testFile.isEnabled()) {
				// Test cases of the file's suite are the children, in suite order.
				return testFile.getTestSuite().getTestCases().get(index);
			}
		} else if (parent instanceof InputStorageHandlerWithTree) {
			InputStorageHandlerWithTree storageFile = (InputStorageHandlerWithTree) parent;

			if (storageFile.isEnabled()) {
				InputStorageHandlerWithTree storageF = storageFile;
				// The handler supplies ready-made tree nodes, which can later be expanded by the
				// MutableTreeNode fallback at the end.
				MutableTreeNode node = storageF.getTreeNodes().get(index);
				// Every call gives the node a new DefaultMutableTreeNode parent that wraps the
				// handler, so the node's getParent yields that wrapper, not the handler itself.
				node.setParent(new DefaultMutableTreeNode(storageFile));
				return node;
			}
		} else if (parent instanceof UseDB) {
			// Slots are database name, username, password and, only when getSystemLike is
			// non-null, the LIKE clause at 3. These are plain strings whose prefixes come from
			// GuiAbstractManager.getText.
			if (index == 0) {
				return GuiAbstractManager.getText("TYP_DB_NAME") + " : " + ((UseDB) parent).getDatabaseName();
			} else if (index == 1) {
				return GuiAbstractManager.getText("TYP_USERNAME") + " : " + ((UseDB) parent).getUsername();
			} else if (index == 2) {
				return GuiAbstractManager.getText("TYP_PASSWORD") + " : " + ((UseDB) parent).getPassword();
			} else if (index == 3) {
				return "LIKE : " + ((UseDB) parent).getSystemLike();
			}
		} else if (parent instanceof UseDefinition) {
			// TABLE is always slot 0 and MAPTO always comes last. AS appears when an SQL statement
			// exists and FROM when a database name exists. Example: with an SQL statement and no
			// database name, slots 0, 1, 2 are TABLE, AS, MAPTO; with neither, they are TABLE,
			// MAPTO.
			if (index == 0) {
				// All UseDefinition children are wrapped in TreeStringSupport, so getIndexOfChild
				// can find a slot by its title prefix and the TABLE and FROM nodes can reach the
				// definition through getObject.
				return new TreeStringSupport("TABLE : " + ((UseDefinition) parent).getTableName(), parent);
			} else if (index == 1) {
				if (((UseDefinition) parent).getSQLStatement() != null) {
					return new TreeStringSupport("AS : " + ((UseDefinition) parent).getSQLStatement(), parent);
				} else if (((UseDefinition) parent).getDatabaseName() != null) {
					return new TreeStringSupport("FROM", parent);
				} else {
					return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
				}
			} else if (index == 2) {
				if (((UseDefinition) parent).getSQLStatement() != null) {
					if (((UseDefinition) parent).getDatabaseName() != null) {
						return new TreeStringSupport("FROM", parent);
					} else {
						return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
					}
				} else {
					return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
				}
			} else if (index == 3) {
				return new TreeStringSupport("MAPTO : " + ((UseDefinition) parent).getPredicateName(), parent);
			}
		} else if (parent instanceof CreateDefinition) {
			// The KEEP_AFTER_EXECUTION slot exists only when isKeepAfterExecution is true, giving
			// a count of 3 instead of 2.
			if (index == 0) {
				return new TreeStringSupport("TABLE : " + ((CreateDefinition) parent).getTableName(), parent);
			} else if (index == 1) {
				return new TreeStringSupport("MAPTO : " + ((CreateDefinition) parent).getPredicateName(), parent);
			} else if (index == 2) {
				return new TreeStringSupport("KEEP_AFTER_EXECUTION", parent);
			}
		} else if (parent instanceof DBOutput) {
			// Always three string slots: database name, username and password.
			if (index == 0) {
				return GuiAbstractManager.getText("TYP_DB_NAME") + " : " + ((DBOutput) parent).getDatabaseName();
			} else if (index == 1) {
				return GuiAbstractManager.getText("TYP_USERNAME") + " : " + ((DBOutput) parent).getUsername();
			} else if (index == 2) {
				return GuiAbstractManager.getText("TYP_PASSWORD") + " : " + ((DBOutput) parent).getPassword();
			}
		} else if (parent instanceof Output) {
			// With an alias, slot 0 is the plain string "AS alias" and slot 1 is the IN node.
			// Without one, the IN node alone is slot 0.
			if (index == 0) {
				if (((Output) parent).getAliasTableName() != null) {
					return "AS " + ((Output) parent).getAliasTableName();
				} else {
					return new TreeStringSupport("IN", parent);
				}
			} else if (index == 1) {
				return new TreeStringSupport("IN", parent);
			}
		} else if (parent instanceof TreeStringSupport) {
			// A TreeStringSupport expands by owner type and title prefix. A TABLE node lists
			// attributes and a FROM node lists connection fields. A node owned by an Output lists
			// connection fields whatever its title.
			if (((TreeStringSupport) parent).getObject() instanceof UseDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					// Attributes and predicate types are paired by position. For example,
					// attributes [id, name] with types [int, string] give "id : int" at 0 and
					// "name : string" at 1.
					return ((UseDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes().get(
							index)
							+ " : " + ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes()
									.get(index);
				} else if (((TreeStringSupport) parent).getTitle().startsWith("FROM")) {
					if (index == 0) {
						return GuiAbstractManager.getText("TYP_DB_NAME")
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getDatabaseName();
					} else if (index == 1) {
						return GuiAbstractManager.getText("TYP_USERNAME")
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getUsername();
					} else if (index == 2) {
						return GuiAbstractManager.getText("TYP_PASSWORD")
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPassword();
					}
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof CreateDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					return ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes().get(
							index)
							+ " : "
							+ ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes().get(
									index);
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof Output) {
				if (index == 0) {
					return GuiAbstractManager.getText("TYP_DB_NAME")
							+ " : "
							+ ((Output) ((TreeStringSupport) parent).getObject()).getDatabaseName();
				} else if (index == 1) {
					return GuiAbstractManager.getText("TYP_USERNAME")
							+ " : " + ((Output) ((TreeStringSupport) parent).getObject()).getUsername();
				} else if (index == 2) {
					return GuiAbstractManager.getText("TYP_PASSWORD")
							+ " : " + ((Output) ((TreeStringSupport) parent).getObject()).getPassword();
				}
			}
		} else if (parent instanceof MutableTreeNode) {
			// Fallback that delegates to the node itself, which covers storage handler nodes and
			// their descendants.
			return ((MutableTreeNode) parent).getChildAt(index);
		}
		// Reached for unmatched parents, a root other than the workspace, disabled files, and
		// indexes past a fixed slot layout.
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		updateFiles();
		if (parent instanceof File) {
			File file = (File) parent;
			if (file.equals(new File(Workspace.getWorkspace().getPath()))) {
				return projects.size();
			}
		} else if (parent instanceof Project) {
			Project project = (Project) parent;

			if (project.isEnabled() && project.getState() == ProjectInterface.ProjectStates.PROJECT_OK) {
				if (files.containsKey(project)) {
					return files.get(project).size();
				}
			}
		} else if (parent instanceof AspCore2File) {
			try {
				// Unlike DLV files, AspCore2 files get no isEnabled check here.
				return ((AspCore2File) parent).getProgramPredicates().size();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (parent instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile) parent;
			if (dlvFile.isEnabled()) {
				try {
					return getPredicates(dlvFile).size();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (parent instanceof TYPFile) {
			TYPFile typFile = (TYPFile) parent;

			if (typFile.isEnabled()) {
				try {
					return typFile.getDirectives().size();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (parent instanceof TestFile) {
			TestFile testFile = (TestFile) parent;
			if (testFile.isEnabled()) {
				return testFile.getTestSuite().getTestCases().size();
			}
		} else if (parent instanceof InputStorageHandlerWithTree) {
			InputStorageHandlerWithTree storageFile = (InputStorageHandlerWithTree) parent;

			if (storageFile.isEnabled()) {
				InputStorageHandlerWithTree storageF = storageFile;
				return storageF.getTreeNodes().size();
			}
		} else if (parent instanceof UseDB) {
			// The LIKE slot is counted only when present, giving 3 or 4.
			if (((UseDB) parent).getSystemLike() != null) {
				return 4;
			} else {
				return 3;
			}
		} else if (parent instanceof UseDefinition) {
			// Starts at 2 for TABLE and MAPTO, and each optional part adds one, so the count
			// ranges from 2 to 4.
			int count = 2;
			if (((UseDefinition) parent).getSQLStatement() != null) {
				count++;

			}
			if (((UseDefinition) parent).getDatabaseName() != null) {
				count++;
			}
			return count;
		} else if (parent instanceof CreateDefinition) {
			if (((CreateDefinition) parent).isKeepAfterExecution()) {
				return 3;
			} else {
				return 2;
			}
		} else if (parent instanceof DBOutput) {
			return 3;
		} else if (parent instanceof Output) {
			if (((Output) parent).getAliasTableName() != null) {
				return 2;
			} else {
				return 1;
			}
		} else if (parent instanceof TreeStringSupport) {
			if (((TreeStringSupport) parent).getObject() instanceof UseDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					return ((UseDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes().size();
				} else if (((TreeStringSupport) parent).getTitle().startsWith("FROM")) {
					// A FROM node always shows the three connection fields.
					return 3;
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof CreateDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					return ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getTableNameAttributes()
							.size();
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof Output) {
				// Any node owned by an Output reports three connection fields, whatever its title.
				return 3;
			}
		} else if (parent instanceof MutableTreeNode) {
			return ((MutableTreeNode) parent).getChildCount();
		}
		return 0;
	}

	/**
	 * Thin wrapper over getProgramPredicates that declares its checked exceptions; callers catch
	 * Exception as a whole. This ParseException is the program parser's, not the typ parser's
	 * class imported above.
	 */
	private List<ProgramPredicate> getPredicates(DLVFile dlvFile) throws FileNotFoundException,
			UnsupportedEncodingException, it.cynotro.mat.dlv.parser.ParseException, Exception {
		return dlvFile.getProgramPredicates();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		updateFiles();
		if (parent instanceof File) {
			File file = (File) parent;
			if (file.equals(new File(Workspace.getWorkspace().getPath()))) {
				// Linear scan that compares each project to child with equals.
				for (int i = 0; i < projects.size(); i++) {
					if (projects.get(i).equals(child)) {
						return i;
					}
				}
			}

		} else if (parent instanceof Project) {
			Project project = (Project) parent;

			if (project.isEnabled() && project.getState() == ProjectInterface.ProjectStates.PROJECT_OK) {
				if (files.containsKey(project)) {
					return files.get(project).indexOf(child);
				}
			}
		} else if (parent instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile) parent;

			if (dlvFile.isEnabled()) {
				try {
					List<ProgramPredicate> predicates = getPredicates(dlvFile);
					return predicates.indexOf(child);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (parent instanceof AspCore2File) {
			try {
				return ((AspCore2File) parent).getProgramPredicates().indexOf(child);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (parent instanceof TYPFile) {
			TYPFile typFile = (TYPFile) parent;

			if (typFile.isEnabled()) {
				try {
					// getDirectives is called once for the size and once for each element on every
					// pass.
					for (int i = 0; i < typFile.getDirectives().size(); i++) {
						TypDefinitionInterface directive = typFile.getDirectives().get(i);
						if (directive.equals(child)) {
							return i;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (parent instanceof TestFile) {
			TestFile testFile = (TestFile) parent;
			if (testFile.isEnabled() && testFile.getTestSuite() != null) {
				return testFile.getTestSuite().getTestCases().indexOf(child);
			}
		} else if (parent instanceof InputStorageHandlerWithTree) {
			InputStorageHandlerWithTree storageFile = (InputStorageHandlerWithTree) parent;

			if (storageFile.isEnabled()) {
				InputStorageHandlerWithTree storageF = storageFile;
				return storageF.getTreeNodes().indexOf(child);
			}
		} else if (parent instanceof UseDB) {
			// child.equals is called directly with no try block, so a null child throws
			// NullPointerException here.
			if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME") + " : " + ((UseDB) parent).getDatabaseName())) {
				return 0;
			} else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME") + " : "
					+ ((UseDB) parent).getUsername())) {
				return 1;
			} else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD") + " : "
					+ ((UseDB) parent).getPassword())) {
				return 2;
			} else if (child.equals("LIKE : " + ((UseDB) parent).getSystemLike())) {
				return 3;
			}
		} else if (parent instanceof UseDefinition) {
			if (child instanceof TreeStringSupport) {
				if (((TreeStringSupport) child).getTitle().startsWith("TABLE")) {
					return 0;
				} else if (((TreeStringSupport) child).getTitle().startsWith("AS")) {
					return 1;
				} else if (((TreeStringSupport) child).getTitle().startsWith("FROM")) {
					// FROM is slot 2 when an AS slot comes before it, otherwise slot 1.
					if (((UseDefinition) parent).getSQLStatement() != null) {
						return 2;
					} else {
						return 1;
					}
				} else if (((TreeStringSupport) child).getTitle().startsWith("MAPTO")) {
					// MAPTO is last: slot 3 with both optional parts, 1 with neither and 2 with
					// exactly one.
					if (((UseDefinition) parent).getSQLStatement() != null
							&& ((UseDefinition) parent).getDatabaseName() != null) {
						return 3;
					} else if (((UseDefinition) parent).getSQLStatement() == null
							&& ((UseDefinition) parent).getDatabaseName() == null) {
						return 1;
					} else {
						return 2;
					}
				}
			}
		} else if (parent instanceof CreateDefinition) {
			if (child instanceof TreeStringSupport) {
				if (((TreeStringSupport) child).getTitle().startsWith("TABLE")) {
					return 0;
				} else if (((TreeStringSupport) child).getTitle().startsWith("MAPTO")) {
					return 1;
				} else if (((TreeStringSupport) child).getTitle().startsWith("KEEP_AFTER_EXECUTION")) {
					return 2;
				}
			}
		} else if (parent instanceof DBOutput) {
			if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME") + " : " + ((DBOutput) parent).getDatabaseName())) {
				return 0;
			} else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME") + " : "
					+ ((DBOutput) parent).getUsername())) {
				return 1;
			} else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD") + " : "
					+ ((DBOutput) parent).getPassword())) {
				return 2;
			}
		} else if (parent instanceof Output) {
			if (child instanceof TreeStringSupport) {
				// A TreeStringSupport child is taken to be the IN node, at slot 1 after an alias
				// and 0 otherwise. Any other child, such as the AS string, gets 0.
				return ((Output) parent).getAliasTableName() != null ? 1 : 0;
			} else {
				return 0;
			}
		} else if (parent instanceof TreeStringSupport) {
			if (((TreeStringSupport) parent).getObject() instanceof UseDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					for (int i = 0; i < ((UseDefinition) ((TreeStringSupport) parent).getObject())
							.getTableNameAttributes().size(); i++) {
						if (child.equals(((UseDefinition) ((TreeStringSupport) parent).getObject())
								.getTableNameAttributes().get(i)
								+ " : "
								+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes()
										.get(i))) {
							return i;
						}
					}
					// No attribute label matched the child.
					return -1;
				} else if (((TreeStringSupport) parent).getTitle().startsWith("FROM")) {
					if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME")
							+ " : "
							+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getDatabaseName())) {
						return 0;
					} else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME")
							+ " : "
							+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getUsername())) {
						return 1;

					} else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD")
							+ " : "
							+ ((UseDefinition) ((TreeStringSupport) parent).getObject()).getPassword())) {
						return 2;
					}
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof CreateDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					for (int i = 0; i < ((CreateDefinition) ((TreeStringSupport) parent).getObject())
							.getTableNameAttributes().size(); i++) {
						if (child.equals(((CreateDefinition) ((TreeStringSupport) parent).getObject())
								.getTableNameAttributes().get(i)
								+ " : "
								+ ((CreateDefinition) ((TreeStringSupport) parent).getObject()).getPredicateTypes()
										.get(i))) {
							return i;
						}
					}
					return -1;
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof Output) {
				if (child.equals(GuiAbstractManager.getText("TYP_DB_NAME")
						+ " : "
						+ ((Output) ((TreeStringSupport) parent).getObject()).getDatabaseName())) {
					return 0;
				} else if (child.equals(GuiAbstractManager.getText("TYP_USERNAME")
						+ " : " + ((Output) ((TreeStringSupport) parent).getObject()).getUsername())) {
					return 1;

				} else if (child.equals(GuiAbstractManager.getText("TYP_PASSWORD")
						+ " : " + ((Output) ((TreeStringSupport) parent).getObject()).getPassword())) {
					return 2;
				}
			}
		} else if (parent instanceof MutableTreeNode) {
			// The child is cast to TreeNode, so a child of any other type throws
			// ClassCastException.
			return ((MutableTreeNode) parent).getIndex((TreeNode) child);
		}

		return -1;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object parent) {
		updateFiles();
		if (parent instanceof File) {
			File file = (File) parent;
			if (file.equals(new File(Workspace.getWorkspace().getPath()))) {
				// An empty workspace shows its root as a leaf.
				if (projects.size() == 0) {
					return true;
				} else {
					return false;
				}
			}
		} else if (parent instanceof Project) {
			Project project = (Project) parent;
			if (project.isEnabled()) {
				// A project counts as a leaf only when all its file and storage lists are empty.
				// Project state is not checked here.
				if (project.getDLVFileList().size() == 0 && project.getTestFileList().size() == 0
						&& project.getTypFileList().size() == 0 && project.getAspCore2FileList().size() == 0
						&& project.getInputStorageHandlerList().size() == 0) {
					return true;
				} else {
					return false;
				}
			}
		} else if (parent instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile) parent;
			if (dlvFile.isEnabled()) {
				try {
					if (getPredicates(dlvFile).size() == 0) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (parent instanceof AspCore2File) {
			try {
				if (((AspCore2File) parent).getProgramPredicates().size() == 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (parent instanceof TYPFile) {
			TYPFile typFile = (TYPFile) parent;

			if (typFile.isEnabled()) {
				try {
					// A null directive list drops through to the later checks.
					if (typFile.getDirectives() != null) {
						if (typFile.getDirectives().size() == 0) {
							return true;
						} else {
							return false;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (parent instanceof TestFile) {
			TestFile testFile = (TestFile) parent;
			// A null test suite is handled like a disabled file and drops through.
			if (testFile != null && testFile.isEnabled() && testFile.getTestSuite() != null) {
				if (testFile.getTestSuite().getTestCases().size() == 0) {
					return true;
				} else {
					return false;
				}
			}
		} else if (parent instanceof InputStorageHandlerWithTree) {
			InputStorageHandlerWithTree storageFile = (InputStorageHandlerWithTree) parent;
			if (storageFile.isEnabled()) {
				InputStorageHandlerWithTree storageF = storageFile;
				List<MutableTreeNode> nodes = storageF.getTreeNodes();
				// A null node list counts as a leaf, the same as an empty one.
				if (nodes == null) {
					return true;
				} else {
					if (nodes.isEmpty()) {
						return true;
					} else {
						return false;
					}
				}
			}
		}

		// Directive objects always have at least one slot, matching getChildCount's minimum of 1,
		// so they never count as leaves.
		if (parent instanceof UseDB) {
			return false;
		} else if (parent instanceof UseDefinition) {
			return false;
		} else if (parent instanceof CreateDefinition) {
			return false;
		} else if (parent instanceof DBOutput) {
			return false;
		} else if (parent instanceof Output) {
			return false;
		} else if (parent instanceof TreeStringSupport) {
			// Only TABLE and FROM of a UseDefinition, TABLE of a CreateDefinition and IN of an
			// Output are non-leaves, even a TABLE with zero attributes. Other titles, such as
			// MAPTO, AS and KEEP_AFTER_EXECUTION, drop through.
			if (((TreeStringSupport) parent).getObject() instanceof UseDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					return false;
				} else if (((TreeStringSupport) parent).getTitle().startsWith("FROM")) {
					return false;
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof CreateDefinition) {
				if (((TreeStringSupport) parent).getTitle().startsWith("TABLE")) {
					return false;
				}
			} else if (((TreeStringSupport) parent).getObject() instanceof Output) {
				if (((TreeStringSupport) parent).getTitle().startsWith("IN")) {
					return false;
				}
			}
		}
		if (parent instanceof MutableTreeNode) {
			return ((MutableTreeNode) parent).isLeaf();
		}
		// Default for all remaining parents, including the plain string labels.
		return true;
	}

	/**
	 * Vector.remove drops only the first equal entry, so a listener added twice needs two
	 * removals.
	 */
	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.remove(l);
	}

	/**
	 * The edit is only printed to standard output; no model data changes and no listener is told.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
	}

}

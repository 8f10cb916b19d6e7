package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Popup menu for tree nodes.
 */
public class TreePopupMenu extends JPopupMenu {
	/** Returns a label for the given program nature. */	
	public String toStringNature(GuiUtil.ProgramNature nature) {
		if (nature.equals(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION))
			return "arithmetic";
		if (nature.equals(GuiUtil.ProgramNature.EXISTENTIAL_TERMS))
			return "existential";

		return "";
	}

	/** Shows the item that invokes Arvis for two selected objects of the same project. */
	private void showArvisItem(JMenu menu, final List<Object> selectedObjects) {
		// Offered only for exactly two selections; any other count adds nothing to the menu.
		if (selectedObjects.size() == 2) {
			ProjectInterface project = null;
			boolean canShow = true;
			for (Object selectedObject : selectedObjects) {
				ProjectInterface p = null;
				// A file must exist and not be a directory; any other object must be a
				// StorageSupport, or the item is withheld.
				if (selectedObject instanceof File) {
					File f = (File) selectedObject;
					if (f.exists() && !f.isDirectory()) {
						p = Workspace.getWorkspace().getProjectContainsFile(
								(File) selectedObject);
					} else {
						canShow = false;
					}
				} else if (!(selectedObject instanceof StorageSupport)) {
					canShow = false;
				}
				// Selections that resolve to no project (a StorageSupport, or a file outside every
				// project) put no limit on the project. Two that resolve must share a project
				// name.
				if (canShow && (p != null)) {
					if (project == null) {
						project = p;
					} else if (!project.getName().equals(p.getName())) {
						canShow = false;
					}
				}
			}

			if (canShow) {
				JMenuItem arvis = new JMenuItem(
						GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL"));
				// Copied into a final local for the listener. It stays null when neither selection
				// resolved to a project.
				final ProjectInterface proj = project;
				arvis.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						GuiAbstractManager.getInstance();
						((GuiInvocator) GuiAbstractManager.getGuiInvocator())
								.runArvisQuickly(proj,
										selectedObjects);
					}
				});

				menu.add(arvis);
			}
		}
	}

	/** Collect the test files and test cases based on selected objects. */
	@SuppressWarnings("unchecked")
	private List<Object> collectTests(Project project, Object aTest,
			TestFile testFileRef, List<Object> selectedObjects) {
		// The result holds whole test files and suite folders, plus at most one trailing map from
		// test file to the test cases picked from it individually.
		List<Object> tests = new ArrayList<Object>();
		TestSuiteStorageSupport testSuiteFolder = null;
		HashMap<TestFile, List<TestCase>> testFileTestCases = new HashMap<TestFile, List<TestCase>>();

		if (aTest instanceof TestSuiteStorageSupport) {
			testSuiteFolder = (TestSuiteStorageSupport) aTest;
			for (TestFile testFile : testSuiteFolder.getTestFiles()) {
				if (!tests.contains(testFile))
					tests.add(testFile);
			}

			if (!tests.contains(testSuiteFolder))
				tests.add(testSuiteFolder);

		} else {
			if (aTest instanceof TestFile) {
				if (!tests.contains(aTest))
					tests.add(aTest);
			} else if (aTest instanceof TestCase) {
				List<TestCase> testCases;
				if (testFileTestCases.containsKey(testFileRef))
					testCases = (List<TestCase>) testFileTestCases
							.get(testFileRef);
				else {
					testCases = new ArrayList<TestCase>();
					testFileTestCases.put(testFileRef, testCases);
				}

				testCases.add((TestCase) aTest);
			} // if object instanceof testcase

		} // aTest

		for (Object obj : selectedObjects) {
			if (obj instanceof TestSuiteStorageSupport) {
				TestSuiteStorageSupport tmpTestSuiteFolder = (TestSuiteStorageSupport) obj;
				// Skips the suite folder passed in as aTest, since its files are already listed.
				if (tmpTestSuiteFolder == testSuiteFolder)
					continue;
				// Projects are compared by reference, so selections from other projects are
				// dropped.
				if (project == tmpTestSuiteFolder.getProject()) {
					for (TestFile tmpTestFile : tmpTestSuiteFolder.getTestFiles()) {
						if (!tests.contains(tmpTestFile)) {
							// Once a file is listed whole, its individually picked cases are
							// dropped, so no file appears both whole and partial.
							testFileTestCases.remove(tmpTestFile);
							tests.add(tmpTestFile);
						}
					}
					if (!tests.contains(tmpTestSuiteFolder))
						tests.add(tmpTestSuiteFolder);
				}
			} else if (obj instanceof TestFile) {
				TestFile tmpTestFile = (TestFile) obj;
				if (project == tmpTestFile.getProject()
						&& !tests.contains(tmpTestFile)) {
					testFileTestCases.remove(tmpTestFile);
					tests.add(tmpTestFile);
				}
			} else if (obj instanceof File) {
				File tmpFile = (File) obj;
				StorageSupport curStorage = Workspace.getWorkspace()
						.getStorageSupport(tmpFile);
				if (curStorage instanceof TestFile) {
					TestFile tmpTestFile = (TestFile) curStorage;
					if (project == tmpTestFile.getProject()
							&& !tests.contains(tmpTestFile)) {
						testFileTestCases.remove(tmpTestFile);
						tests.add(tmpTestFile);
					}
				} else if (curStorage instanceof TestSuiteStorageSupport) {
					TestSuiteStorageSupport tmpTestSuiteFolder = (TestSuiteStorageSupport) curStorage;
					if (tmpTestSuiteFolder == testSuiteFolder)
						continue;
					if (project == tmpTestSuiteFolder.getProject()) {
						for (TestFile tmpTestFile : tmpTestSuiteFolder.getTestFiles()) {
							if (!tests.contains(tmpTestFile)) {
								testFileTestCases.remove(tmpTestFile);
								tests.add(tmpTestFile);
							}
						}
						if (!tests.contains(tmpTestSuiteFolder))
							tests.add(tmpTestSuiteFolder);
					}
				}
			} else if (obj instanceof TreePath) {
				TreePath treePath = (TreePath) obj;
				// Assumes the path ends in a TestCase whose parent node is the test file's File.
				TestCase testCase = (TestCase) treePath.getLastPathComponent();
				File testF = (File) treePath.getParentPath()
						.getLastPathComponent();
				TestFile testFile = Workspace.getWorkspace().getTestFile(testF);
				// Cases of a file already listed whole are ignored.
				if (!tests.contains(testFile)) {
					List<TestCase> testCases;
					if (testFileTestCases.containsKey(testFile))
						testCases = (List<TestCase>) testFileTestCases
								.get(testFile);
					else {
						testCases = new ArrayList<TestCase>();
						testFileTestCases.put(testFile, testCases);
					}
					testCases.add(testCase);
				}
			}
		} // for

		// The map is appended last, and only if some case was picked outside a whole file.
		if (!testFileTestCases.isEmpty())
			tests.add(testFileTestCases);

		return tests;
	}

}

/*
 * Static helpers for the testing side of the GUI. They build test suites from run configurations
 * and add input files or named program rules to a test file, then write it back through
 * GuiController and any open TestSyntaxEditor. They also parse test text, find test suite folders
 * and reset test executors. A default test suite folder in each project is created or reused, and
 * test files lying outside every suite folder are moved into it. The only shared state is the
 * cached lastTestSuite. Every edit path refuses to proceed while the test file's editor holds
 * unsaved changes.
 */
package it.cynotro.mat.aspide.closed.gui.testing.utils;

import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.InputTest.FileInputId;
import it.cynotro.mat.asp.testing.Options;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.asp.testing.parser.TestParser;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.GuiUtil.ProgramNature;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;

public class TestingUtils {
			
	/**
	 * Used both as the test suite name and as the folder name directly under the project folder,
	 * so lookup by name and the path on disk agree.
	 */
	public static String DEFAULT_TEST_SUITE_NAME = "[defaultTestSuite]";
	
	/**
	 * Set only through setLastTestSuite; getLastTestSuite reads it but never fills it.
	 */
	private static TestSuiteStorageSupport lastTestSuite = null;
						
	/**
	 * The new suite's invocation takes the name, executable path and options of the executable
	 * form of runConf. Each included file becomes one global InputTest.
	 */
	public static TestSuite importRunConfigurationInNewTest(RunConfigurationInterface runConf, File currentPath) {
		RunConfiguration runConfExec = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) runConf); 
		TestSuite test = new TestSuite(new TestInvocation(runConfExec.getName(), runConfExec.getExecutablePath(), new Options(runConfExec.getOptions())));
		// Paths are made relative to currentPath, so the suite must be saved in that folder for
		// its inputs to resolve.
		List<String> filePaths = GuiUtil.getRelativeFilePaths(runConfExec.getIncludedFilePaths(), runConf.getProject(), currentPath);
		for (String path : filePaths)
			test.addInputTest(new InputTest(path));
		return test;
	}

	/**
	 * Returns the cached suite if one is set. Otherwise it returns the first test suite folder, in
	 * any project, that holds at least one test file.
	 */
	public static TestSuiteStorageSupport getLastTestSuite() {
		if (lastTestSuite!=null)
			return lastTestSuite;
		// A copy is reordered, so the workspace's own project list keeps its order.
		List<ProjectInterface> projects = new ArrayList<>(Workspace.getWorkspace().getProjectList());
		ProjectInterface proj = GuiAbstractManager.getInstance().getCurrentProject(); 
		// Moving the current project to the front makes its suites win over those of other
		// projects.
		if (proj!=null)	{
			projects.remove(proj);
			projects.add(0, proj);
		}
		for (ProjectInterface p : projects)
			for (StorageSupport testSuiteFolder : p.getTestSuiteList())
				if (!((TestSuiteStorageSupport) testSuiteFolder).getTestFiles().isEmpty())
					return (TestSuiteStorageSupport)testSuiteFolder;
		// Reached when no project has a non-empty test suite folder.
		return null;
	}

	public static void setLastTestSuite(TestSuiteStorageSupport lastTestSuite) {
		TestingUtils.lastTestSuite = lastTestSuite;
	}
	
	/**
	 * When testCase is null, the inputs go into the suite's global input list. Exclusions are
	 * allowed only inside a test case. Nothing is added while the test file's open editor has
	 * unsaved edits, because the file is rewritten from the in-memory suite.
	 */
	public static void addInputFilesInTest(TestFile testFile, TestCase testCase, List<String> inputFilesPaths, boolean isExcludeInput) {
		TestSyntaxEditor testEditor = (TestSyntaxEditor) GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(new File(testFile.getAbsolutePath())));
		boolean canContinue = true;
		if (isExcludeInput && testCase==null) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "You can exclude Inputs only in Test Cases", "Cannot Exclude Input", JOptionPane.ERROR_MESSAGE);
			canContinue = false;
		}
		if (canContinue) {
			if (testEditor!=null && testEditor.isModified()) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please save the Test File in order to insert input files", "Adding Input Error", JOptionPane.ERROR_MESSAGE);
				canContinue = false;
			}
			if (canContinue) {
				// Paths are made relative to the folder that holds the test file.
				List<String> filePaths = GuiUtil.getRelativeFilePaths(inputFilesPaths, testFile.getProject(), new File(testFile.getAbsolutePath()).getParentFile());
				if (testCase!=null)
					for (String path : filePaths)
						if (isExcludeInput)
							testCase.addExcludeInputTest(new InputTest(path));
						else
							testCase.addInputTest(new InputTest(path));
				else
					for (String path : filePaths)
						testFile.getTestSuite().addInputTest(new InputTest(path));
				// First the open editor is passed the test file, then the serialized suite is
				// saved. updateOriginalText runs only if the save did not throw.
				try {
					if (testEditor!=null) {
						testEditor.addText(testFile);
					}
					GuiController.getInstance().saveTestFileContent(testFile, testFile.getTestSuite().toString());
					if (testEditor!=null)
						testEditor.updateOriginalText();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problem on saving the Test File.\n" + e.getMessage(), "Adding Rules Error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Records the names of the selected rules and weak constraints in testCase, and adds the
	 * program file as a global input if it is missing. The global test case is rejected. Unnamed
	 * rules can be auto-named first. If the user declines, or naming fails, the final error dialog
	 * is shown.
	 */
	public static void addSelectedRulesInTestCase(TestFile testFile, TestCase testCase, StorageAspSupport programFile, Program selectedRules) {
		if (isGlobalTestCase(testCase)) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Cannot insert rules or units to the Global Test Case.\n" +
					"Please specify a different Test Case", "Test Case not allowed", JOptionPane.ERROR_MESSAGE);
			return;
		}
		boolean rulesOK = true;
		int choice = 0;
		List<ProgramExpression> badRules = new ArrayList<>();		
		// Only Rule instances are checked for names. An unnamed weak constraint is not flagged
		// here and is skipped at the name collection below.
		for (Expression exp : selectedRules) {
			if (exp instanceof Rule) {
				if (((Rule)exp).getName()==null || ((Rule)exp).getName().equals("")) {
					rulesOK = false;
					badRules.add((Rule) exp);
				}
			}
		}
		if (!rulesOK) {
			choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Some rules have no names set. Do you want to assign automatically names to these rules?", "Missing names in some selected rules", JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.YES_OPTION) {
				rulesOK = true;
				int ruleCounter = 1;
				// When the program file is open, its editor text is parsed, so unsaved edits count
				// when checking for name clashes. Otherwise the stored program is used.
				DLVSyntaxEditor dlvEditor = (DLVSyntaxEditor) GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(new File(programFile.getAbsolutePath())));
				// A null program, from a parse or load failure, turns off the clash check, and
				// counters are then used as they come.
				Program program = null;
				if (dlvEditor!=null) {
					List<ProgramNature> natures = new ArrayList<>(); 
					if (programFile.isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM))		
						natures.add(ProgramNature.ARITHMETIC_EXPRESSION);
					if (programFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))		
						natures.add(ProgramNature.EXISTENTIAL_TERMS);
					try {
						program = GuiUtil.getProgram(dlvEditor.getText(), natures);
					} catch (UnsupportedEncodingException e) {
						program = null;
						e.printStackTrace();
					} catch (ParseException e) {
						program = null;
					}
				}
				else {
					try {
						program = programFile.getProgram();
					} catch (Exception e) {
						program = null;
					}
				}
				// Going from the last unnamed rule backwards keeps earlier begin lines valid,
				// because each replacement adds one line above its rule. Example: if ruleName1 and
				// ruleName2 already exist and there are two bad rules, the later one gets
				// ruleName3 and the earlier one ruleName4.
				for (int i=badRules.size()-1; i>=0; --i) {
					ProgramExpression expression = badRules.get(i);
					// The parsed program does not hold the new names, so distinctness among new
					// names comes from the increment at the end of each pass.
					if (program!=null)
						while (program.getRuleByName("ruleName"+ruleCounter)!=null)
							++ruleCounter;
					expression.setName("ruleName"+ruleCounter);
					if (dlvEditor!=null) {
						// A %@name comment line is put in front of the rule's text, and the editor
						// tab is marked changed with a "* " prefix. Saving the program file is
						// left to the user.
						dlvEditor.replaceText(expression.getBeginLine(), expression.toString(), new Comment("%@name = ruleName" + ruleCounter).toString() + '\n' + expression.toString() );
						dlvEditor.setModified(true);
						File fileOfGui = dlvEditor.getFile();
						GuiAbstractManager.getInstance().renameView(fileOfGui, "* " + fileOfGui.getName());
					}
					++ruleCounter;
				}
				// With no open editor, the program file's program text is saved straight away, and
				// a failure cancels the insertion.
				if (dlvEditor==null)
					try {
						GuiController.getInstance().saveDLVFileContent(programFile, programFile.getProgram().toString(), true);
						rulesOK = true;
					} catch (Exception e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not set names to rules." + e.getMessage(), "Names assignment error", JOptionPane.ERROR_MESSAGE);
						rulesOK = false;
						e.printStackTrace();
					}
			}
		}
		// True here when every selected rule already had a name or auto-naming went through.
		if (rulesOK) {
			TestSyntaxEditor testEditor = (TestSyntaxEditor) GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(new File(testFile.getAbsolutePath())));

			if (testEditor!=null && testEditor.isModified()) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please save the Test File in order to insert selected rules to the Test Case", "Adding Rules Error", JOptionPane.ERROR_MESSAGE);
				rulesOK = false;
			}
			if (rulesOK) {
				boolean insertedRules = false;
				// A name already in the test case is not added twice, but it still counts as
				// inserted, so the input check and save below still run.
				for (Expression exp : selectedRules) {
					String ruleName = null;
					if (exp instanceof Rule)
						ruleName = ((Rule)exp).getName();
					else if (exp instanceof WeakConstraint)
						ruleName = ((WeakConstraint)exp).getName();
					if (ruleName!=null) {
						if (!testCase.containsRule(ruleName))
							testCase.addSelectedRule(ruleName);
						insertedRules = true;
					}
				}
				// The program file must be among the suite's global inputs for the named rules to
				// be found. Each file input, skipping inputs that hold rules, is resolved against
				// the test file's folder and compared as a canonical file.
				if (insertedRules) {
					boolean containsInputFile = false;
					File currentPath = new File(testFile.getAbsolutePath()).getParentFile();
					for (Iterator<InputTest> iterator = testFile.getTestSuite().getInputList().iterator(); iterator.hasNext() && !containsInputFile;) {
						InputTest globalInput = iterator.next();
						if (!globalInput.containsRules() ) {
							FileInputId fileId = (FileInputId) globalInput.getInputContent().getContent();
							try {
								if (fileId.getFile(currentPath.getAbsolutePath()).getCanonicalFile().equals(new File(programFile.getAbsolutePath()).getCanonicalFile()))
									containsInputFile = true;
							} catch (IOException e) {
								e.printStackTrace();								
							}
						}
					}
					if (!containsInputFile) {
						List<String> inputFileL = new LinkedList<String>();
						inputFileL.add(programFile.getAbsolutePath());
						// The single absolute path goes in, so the first and only relative result
						// is taken.
						List<String> inputFileOk = GuiUtil.getRelativeFilePaths(inputFileL, testFile.getProject(), currentPath);
						testFile.getTestSuite().addInputTest(new InputTest(inputFileOk.get(0)));
					}
					try {
						if (testEditor!=null) {
							testEditor.addText(testFile);
						}
						GuiController.getInstance().saveTestFileContent(testFile, testFile.getTestSuite().toString());
						if (testEditor!=null)
							testEditor.updateOriginalText();
					} catch (Exception e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problem on saving the Test File.\n" + e.getMessage(), "Adding Rules Error", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
				}
			}
		}
		else
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not add the selected rules in the Test Case", "Adding Rules Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * A tab size of 0 keeps the parser's own default.
	 */
	public static TestSuite getTestContent(String code) throws UnsupportedEncodingException, ParseException, it.cynotro.mat.asp.testing.parser.ParseException {
		return getTestContent(code, 0);
	}	
	
	public static TestSuite getTestContent(String code, int tabSize) throws UnsupportedEncodingException, ParseException, it.cynotro.mat.asp.testing.parser.ParseException {
		// The text is encoded as UTF-8 bytes, and the parser reads from them.
		TestParser testParser = new TestParser(new ByteArrayInputStream(code.getBytes("UTF-8")));
		if (tabSize>0)
			testParser.setTabSize(tabSize);
		return testParser.start();
	}
		
	/**
	 * True only for a directory that the workspace has registered as a test suite.
	 */
	public static boolean isTestSuiteFolder(File folder) {
		if (!folder.isDirectory())
			return false;
		if (Workspace.getWorkspace().getTestSuite(folder)!=null)
			return true;
		return false;
	}
	
	/**
	 * Walks up from the test file's folder, comparing canonical files so that ".." and links
	 * compare correctly. It stops with false at the project folder or the filesystem root. Each
	 * folder, including the project folder, is tested as a suite folder before the stop check.
	 */
	public static boolean isTestFileInTestSuiteFolder(TestFile testFile) {
		File currentPath;
		try {
			File projectFile = new File(testFile.getProject().getAbsolutePath()).getCanonicalFile();
			currentPath = new File(testFile.getAbsolutePath()).getParentFile().getCanonicalFile();
			while (!TestingUtils.isTestSuiteFolder(currentPath)) {
				if (currentPath.equals(projectFile) || GuiUtil.isRootFile(currentPath))
					return false;
				currentPath = currentPath.getParentFile().getCanonicalFile();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * A test case counts as global when its name matches TestSuite.GLOBAL_TEST_CASE_NAME.
	 */
	public static boolean isGlobalTestCase(TestCase testCase) {
		return testCase.getName().equals(TestSuite.GLOBAL_TEST_CASE_NAME);
	}
	
	/**
	 * Resets the test file's executor and detaches it from the file. Nothing happens when no
	 * executor is attached.
	 */
	public static void resetTestFile(TestFile testFile) {
		TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		if (testSuiteExec!=null) {
			testSuiteExec.resetTestSuite();
			testFile.setTestExecutor(null);
		}
	}
	
	/**
	 * Resetting the global test case resets and detaches the whole executor, so the loop stops
	 * there. Other cases are reset one by one through the suite executor.
	 */
	public static void resetTestCases(TestFile testFile, List<TestCase> testCases) {
		TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		if (testSuiteExec!=null) {
			boolean stop = false;
			for (Iterator<TestCase> iterator = testCases.iterator(); iterator.hasNext() && !stop;) {
				TestCase testCase = iterator.next();
				if (TestingUtils.isGlobalTestCase(testCase)) {
					TestingUtils.resetTestFile(testFile);
					stop = true;
				}
				else {
					TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
					testCaseExec.resetTest();
				}
			}
		}
	}
	
	/**
	 * Looks up the default suite by name. If the folder already exists, it is imported as a suite.
	 * If a regular file holds the name, that file is renamed to the first free name made with a
	 * counter before the suite is created. The name is looked up again afterwards.
	 */
	public static TestSuiteStorageSupport getDefaultTestSuiteFolder(ProjectInterface project) throws ExistingTestSuiteException, CreationFolderException, Exception {
		TestSuiteStorageSupport defaultTestSuite = (TestSuiteStorageSupport) project.getTestSuiteByName(DEFAULT_TEST_SUITE_NAME);
		File testSuiteFolder = new File(project.getAbsolutePath() + "/" + DEFAULT_TEST_SUITE_NAME);
		if (defaultTestSuite==null) {
			if (!testSuiteFolder.isDirectory()) {
				File fileWithSameName = testSuiteFolder, renamedFile = fileWithSameName;
				int counter = 1;
				boolean changed = false;
				while (true) {
					if (renamedFile.exists()) {
						changed = true;
						String ext = GuiUtil.getFileExtension(fileWithSameName);
						// The counter goes before the extension. Example: a file named
						// "[defaultTestSuite]" with no extension becomes "[defaultTestSuite]1", or
						// "[defaultTestSuite]2" if that name is taken too.
						renamedFile = new File(fileWithSameName.getParent() + "/" + GuiUtil.getFileNameWithNoExtension(fileWithSameName) + counter++ + (ext.equals("")  ? "" : "." + ext));
					}
					else {
						if (changed)
							fileWithSameName.renameTo(renamedFile);
						GuiController.getInstance().createNewTestSuite(project, ("/"+DEFAULT_TEST_SUITE_NAME));
						break;
					}
				}
			}
			else
				GuiController.getInstance().importInternalFolderAsTestSuite(testSuiteFolder);
			defaultTestSuite = (TestSuiteStorageSupport) project.getTestSuiteByName(DEFAULT_TEST_SUITE_NAME);
		}
		return defaultTestSuite;
	}
	
	/**
	 * The suite is created at the project-relative URI "/name" and then fetched back by that same
	 * URI.
	 */
	public static TestSuiteStorageSupport createNewTestSuite(Project project, String testSuiteName) throws ExistingTestSuiteException, CreationFolderException, ProjectFileConfigurationException, Exception {
		String uri="/" + testSuiteName;
		GuiController.getInstance().createNewTestSuite(project, uri);
		return project.getTestSuiteByURI(uri);
	}
	
	/**
	 * Moves test files lying outside every suite folder of each Project into that project's
	 * default suite. A failure on one file is collected, and the rest are still moved.
	 */
	public static void moveTestFilesInTestSuiteFoldersAsking() throws ProjectFileConfigurationException {
		boolean moveSomeTestFile = false;
		StringBuffer problems = new StringBuffer();
		boolean someProblem = false;
		for (ProjectInterface project : Workspace.getWorkspace().getProjectList()) {
			if (project instanceof Project) {
				for (ListIterator<? extends StorageSupport> it = ((Project)project).getTestFilesNotInTestSuiteFolders().listIterator(); it.hasNext();) {
					moveSomeTestFile = true;
					TestFile testFile = (TestFile) it.next();
					try {
						TestSuiteStorageSupport defaultTestSuite = TestingUtils.getDefaultTestSuiteFolder(project);
						GuiController.getInstance().importTestFileInTestSuite(new File(defaultTestSuite.getAbsolutePath()), testFile);
						// On a successful import, the file is dropped from the list returned for
						// the project. A failed file stays in that list.
						it.remove();
					} catch (Exception e) {
						problems.append("- " + e.getMessage() + "\n");
						someProblem = true;
						e.printStackTrace();
					}
				}
			}
		}
		// The notice appears whenever any such file was found, followed by the collected error
		// messages if any move failed.
		if (moveSomeTestFile) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "There are Test Files which are not contained to any Test Suite folders.\n" +
					"They are going to be moved to the test suite '" + TestingUtils.DEFAULT_TEST_SUITE_NAME + "'.", "Test Files moved", JOptionPane.INFORMATION_MESSAGE);
			if (someProblem) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "There were some problems on moving some Test Files. Please check the console for more details.\n" + 
						problems.toString() , "Error on moving some Test Files", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
}

/*
 * Picks the icon and label text for each node of the workspace explorer tree, using state held by
 * the Workspace singleton, ErrorDescriptorManager and PluginManager. The one rendering method
 * first lets the Swing default renderer prepare the component, then resets icon, text and font. It
 * then branches on the node value: project, test suite or plain folder directories, files
 * classified by their storage kind, predicates and test cases. A second type check then relabels
 * TYP directive nodes and hands nodes that sit under a plugin-owned tree to that plugin's sub-node
 * renderer, which it finds through the static parent-walking helper.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.GenericError;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandlerWithTree;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SubNodeRenderer;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.QueryDefinition;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.awt.Component;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * The same component instance is returned for every row, so anything a previous row set (icon,
 * text, font) carries over unless each call resets it.
 */
public class WorkspaceExplorerTreeIconRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
												  boolean leaf, int row, boolean hasFocus) {
		// The superclass sets selection and focus colours plus a default icon and text; the code
		// below replaces icon and text in every branch.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Clears the icon left by the previously rendered row; branches that find no match keep
		// this null icon.
		setIcon(null);
		// Reset the text, otherwise if an item is updated the old text remains
		setText(value.toString());
		// A null font makes the label inherit the tree's font again, undoing a font that a plugin
		// sub-node renderer set on an earlier row.
		setFont(null);
		if (value instanceof File) {
			File nodeObj = (File) value;
			if (nodeObj.isDirectory()) {
				// The workspace root directory itself is drawn with neither icon nor text.
				if (nodeObj.equals(new File(Workspace.getWorkspace().getPath()))) {
					setIcon(null);
					setText(null);
				} else {
					// If it is a project show the icon otherwise the default folder icon
					setText(nodeObj.getName());
					// Directories are tried as a project first, then as a test suite, and only
					// then treated as a plain folder.
					ProjectInterface project = Workspace.getWorkspace().getProject(nodeObj);
					if (project != null) {
						// Project icon priority: disabled, then a state other than PROJECT_OK,
						// then errors (warnings only versus real errors), then the normal icon.
						// Plugin projects supply icon names that are resolved through the plugin
						// mapped to the project's absolute path.
						if (project.isEnabled()) {
							if (project.getState() == ProjectInterface.ProjectStates.PROJECT_OK) {
								if (project.containsError()) {
									if (ErrorDescriptorManager.getInstance().containsOnlyWarnings(project)) {
										if (project instanceof InputProjectHandler) {
											// The plugin map is keyed by File, so a File is
											// rebuilt from the project's absolute path for the
											// lookup.
											ProjectPlugin plugin = (ProjectPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(new File(project.getAbsolutePath()));
											setIcon(PluginManager.getInstance().getIcon(plugin, ((InputProjectHandler) project).getWarningIconName()));
										} else {
											setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON_WARNING"));
										}
									} else {
										if (project instanceof InputProjectHandler) {
											ProjectPlugin plugin = (ProjectPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(new File(project.getAbsolutePath()));
											setIcon(PluginManager.getInstance().getIcon(plugin, ((InputProjectHandler) project).getErrorIconName()));
										} else {
											setIcon(GuiAbstractManager.getIcon("PROJECT_WITH_ERROR_TREE_ICON"));
										}
									}
								} else {
									if (project instanceof InputProjectHandler) {
										ProjectPlugin plugin = (ProjectPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(new File(project.getAbsolutePath()));
										setIcon(PluginManager.getInstance().getIcon(plugin, ((InputProjectHandler) project).getIconName()));
									} else {
										setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
									}
								}
							} else {
								// When the state is not PROJECT_OK, plugin projects reuse their
								// error icon, while other projects get the corrupted icon and a
								// grey marker after their name.
								if (project instanceof InputProjectHandler) {
									ProjectPlugin plugin = (ProjectPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(new File(project.getAbsolutePath()));
									setIcon(PluginManager.getInstance().getIcon(plugin, ((InputProjectHandler) project).getErrorIconName()));
								} else {
									setIcon(GuiAbstractManager.getIcon("PROJECT_CORRUPTED_TREE_ICON"));
									setText("<HTML>" + project.getName() + "<font color=\"#7D7D7D\"> - CORRUPTED - </font></HTML>");
								}
							}
						} else {
							setIcon(GuiAbstractManager.getIcon("DISABLED_PROJECT_TREE_ICON"));
						}
					} else {
						// If the node represents a test suite
						TestSuiteStorageSupport testSuite = Workspace.getWorkspace().getTestSuite(nodeObj);
						if (testSuite != null) {
							setText(nodeObj.getName());

							// The plain suite icon is set first, so it remains if no later check
							// replaces it, for example when no test file has an executor.
							setIcon(GuiAbstractManager.getIcon("TEST_SUITE_TREE_ICON"));
							if (!testSuite.isEnabled()) {
								setIcon(GuiAbstractManager.getIcon("DISABLED_TEST_SUITE_TREE_ICON"));
							} else if (testSuite.getState() == StorageSupport.State.FILE_FAKE) {
								setIcon(GuiAbstractManager.getIcon("TEST_SUITE_FAKE_TREE_ICON"));
							} else if (testSuite.getState() == StorageSupport.State.FILE_MISSING) {
								setIcon(GuiAbstractManager.getIcon("TEST_SUITE_MISSING_TREE_ICON"));
								setText("<HTML>" + testSuite.getFileName() + "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
							} else {
								// Each test file's executor overwrites the icon, so the last file
								// with an executor decides, unless a FAILED state or an unlisted
								// state stops the loop early. Example: states PASSED, FAILED,
								// PASSED stop at the second file and show the failed icon. States
								// PASSED then READY end with the plain suite icon. Files without
								// an executor leave the icon unchanged.
								Iterator<TestFile> testFileIterator = testSuite.getTestFiles().listIterator();
								boolean stop = false;
								while (testFileIterator.hasNext() && !stop) {
									TestFile testFile = testFileIterator.next();
									TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
									if (testSuiteExec != null) {
										if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY || testSuiteExec
												.getTestSuiteState() == TestSuiteExecutor.TestState.RUNNING) {
											setIcon(GuiAbstractManager.getIcon("TEST_SUITE_TREE_ICON"));
										} else if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED) {
											setIcon(GuiAbstractManager.getIcon("TEST_SUITE_FAILED_TREE_ICON"));
											stop = true;
										} else if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED) {
											setIcon(GuiAbstractManager.getIcon("TEST_SUITE_PASSED_TREE_ICON"));
										} else {
											setIcon(GuiAbstractManager.getIcon("TEST_SUITE_TREE_ICON"));
											stop = true;
										}
									}
								}
							}
						} else {      //FOLDER
							// Plain folders show warning, error or normal icons according to the
							// errors the workspace reports for their contents.
							if (Workspace.getWorkspace().folderContainsError(nodeObj)) {
								if (ErrorDescriptorManager.getInstance().containsOnlyWarnings(nodeObj)) {
									setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON_WARNING"));
								} else {
									setIcon(GuiAbstractManager.getIcon("FOLDER_ERROR_TREE_ICON"));
								}
							} else {
								setIcon(GuiAbstractManager.getIcon("FOLDER_TREE_ICON"));
							}
						}
					}
				}
			} else {
				// The two configuration file names get the configuration icon. Every other file
				// gets the generic icon, which stays if the storage kind matches none of the
				// checks below.
				if (!nodeObj.getName().equals(".visualaspproject") && !nodeObj.getName().equals(".visualaspworkspace")) {
					setIcon(GuiAbstractManager.getIcon("FILE_TREE_ICON"));
					setText(nodeObj.getName());
				} else {
					setIcon(GuiAbstractManager.getIcon("CONFIGURATION_FILE_TREE_ICON"));
					setText(nodeObj.getName());
				}
				// The GuiUtil predicates are tried in a fixed order and the first matching kind
				// decides the icon.
				StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(nodeObj);
				if (GuiUtil.isDLVFile(storageFile)) {
					DLVFile dlvFile;
					// An adapter wraps the real model object, so it is unwrapped with
					// getStorageElement before the cast. The same pattern repeats for every file
					// kind below.
					if (storageFile instanceof StorageSupportAdapter) {
						dlvFile = (DLVFile) ((StorageSupportAdapter) storageFile).getStorageElement();
					} else {
						dlvFile = (DLVFile) storageFile;
					}
					// DLV and ASP-Core-2 nodes are labelled with the model's file name rather than
					// the node's File name.
					setText(dlvFile.getFileName());
					if (!dlvFile.isEnabled()) {
						setIcon(GuiAbstractManager.getIcon("DISABLED_REPOSITORY_FILE_TREE_ICON"));
					} else if (dlvFile.getState() == StorageSupport.State.FILE_FAKE) {
						if (ErrorDescriptorManager.getInstance().containsOnlyWarnings(dlvFile)) {
							if (dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
								setIcon(GuiAbstractManager.getIcon("EX_REPOSITORY_WARNING_TREE_ICON"));
							} else {
								setIcon(GuiAbstractManager.getIcon("REPOSITORY_WARNING_TREE_ICON"));
							}
						} else {
							if (dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
								setIcon(GuiAbstractManager.getIcon("EX_REPOSITORY_FILE_FAKE_TREE_ICON"));
							} else {
								setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_FAKE_TREE_ICON"));
							}
						}
					} else if (dlvFile.getState() == StorageSupport.State.FILE_MISSING) {
						if (dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
							setIcon(GuiAbstractManager.getIcon("EX_REPOSITORY_FILE_MISSING_TREE_ICON"));
						} else {
							setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_MISSING_TREE_ICON"));
						}
						setText("<HTML>" + dlvFile.getFileName() + "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						if (dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
							setIcon(GuiAbstractManager.getIcon("EX_REPOSITORY_FILE_TREE_ICON"));
						} else {
							setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
						}
					}
				} else if (GuiUtil.isAspCore2File(storageFile)) {
					AspCore2File aspCore2File;
					if (storageFile instanceof StorageSupportAdapter) {
						aspCore2File = (AspCore2File) ((StorageSupportAdapter) storageFile).getStorageElement();
					} else {
						aspCore2File = (AspCore2File) storageFile;
					}
					setText(aspCore2File.getFileName());
					// Same order of checks as for DLV files, but with a single icon set and no
					// feature-dependent variants.
					if (!aspCore2File.isEnabled()) {
						setIcon(GuiAbstractManager.getIcon("ASP_CORE_2_FILE_DISABLED_ICON"));
					} else if (aspCore2File.getState() == StorageSupport.State.FILE_FAKE) {
						if (ErrorDescriptorManager.getInstance().containsOnlyWarnings(aspCore2File)) {
							setIcon(GuiAbstractManager.getIcon("ASP_CORE_2_WARNING_ICON"));
						} else {
							setIcon(GuiAbstractManager.getIcon("ASP_CORE_2_ERROR_FILE_ICON"));
						}
					} else if (aspCore2File.getState() == StorageSupport.State.FILE_MISSING) {
						setIcon(GuiAbstractManager.getIcon("ASP_CORE_2_FILE_MISSING_ICON"));
						setText("<HTML>" + aspCore2File.getFileName() + "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						setIcon(GuiAbstractManager.getIcon("ASP_CORE_2_FILE_ICON"));
					}
				} else if (GuiUtil.isTYPFile(storageFile)) {
					TYPFile typFile;
					if (storageFile instanceof StorageSupportAdapter) {
						typFile = (TYPFile) ((StorageSupportAdapter) storageFile).getStorageElement();
					} else {
						typFile = (TYPFile) storageFile;
					}
					// TYP and test file nodes use the node's File name, switching to the model's
					// file name only in the missing-file label.
					setText(nodeObj.getName());
					if (!typFile.isEnabled()) {
						setIcon(GuiAbstractManager.getIcon("DISABLED_TYP_FILE_TREE_ICON"));
					} else if (typFile.getState() == StorageSupport.State.FILE_FAKE) {
						setIcon(GuiAbstractManager.getIcon("TYP_FILE_FAKE_TREE_ICON"));
					} else if (typFile.getState() == StorageSupport.State.FILE_MISSING) {
						setIcon(GuiAbstractManager.getIcon("TYP_FILE_MISSING_TREE_ICON"));
						setText("<HTML>" + typFile.getFileName() + "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						setIcon(GuiAbstractManager.getIcon("TYP_FILE_TREE_ICON"));
					}

				} else if (GuiUtil.isTestFile(storageFile)) {
					TestFile testFile;
					if (storageFile instanceof StorageSupportAdapter) {
						testFile = (TestFile) ((StorageSupportAdapter) storageFile).getStorageElement();
					} else {
						testFile = (TestFile) storageFile;
					}

					setText(nodeObj.getName());
					if (!testFile.isEnabled()) {
						setIcon(GuiAbstractManager.getIcon("DISABLED_TEST_FILE_TREE_ICON"));
					} else if (testFile.getState() == StorageSupport.State.FILE_FAKE) {
						setIcon(GuiAbstractManager.getIcon("TEST_FILE_FAKE_TREE_ICON"));
					} else if (testFile.getState() == StorageSupport.State.FILE_MISSING) {
						setIcon(GuiAbstractManager.getIcon("TEST_FILE_MISSING_TREE_ICON"));
						setText("<HTML>" + testFile.getFileName() + "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						// An enabled, present test file shows its executor's suite state. No
						// executor means the plain file icon, and any state not listed falls back
						// to the ready icon.
						TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
						if (testSuiteExec == null) {
							setIcon(GuiAbstractManager.getIcon("TEST_FILE_TREE_ICON"));
						} else if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY || testSuiteExec
								.getTestSuiteState() == TestSuiteExecutor.TestState.RUNNING) {
							setIcon(GuiAbstractManager.getIcon("TEST_READY_TREE_ICON"));
						} else if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED) {
							setIcon(GuiAbstractManager.getIcon("TEST_FAILED_TREE_ICON"));
						} else if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED) {
							setIcon(GuiAbstractManager.getIcon("TEST_PASSED_TREE_ICON"));
						} else {
							setIcon(GuiAbstractManager.getIcon("TEST_READY_TREE_ICON"));
						}
					}

				} else if (GuiUtil.isWorkflowFile(storageFile)) {
					WorkflowFile workflowFile;
					if (storageFile instanceof StorageSupportAdapter) {
						workflowFile = (WorkflowFile) ((StorageSupportAdapter) storageFile).getStorageElement();
					} else {
						workflowFile = (WorkflowFile) storageFile;
					}
					setText(nodeObj.getName());
					// Workflow files have no enabled check; only the FILE_FAKE and FILE_MISSING
					// states change the icon.
					if (workflowFile.getState() == StorageSupport.State.FILE_FAKE) {
						setIcon(GuiAbstractManager.getIcon("WORKFLOW_FAKE_TREE_ICON"));
					} else if (workflowFile.getState() == StorageSupport.State.FILE_MISSING) {
						setIcon(GuiAbstractManager.getIcon("WORKFLOW_MISSING_TREE_ICON"));
						setText("<HTML>" + workflowFile.getFileName() + "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					} else {
						setIcon(GuiAbstractManager.getIcon("WORKFLOW"));
					}
				} else if (GuiUtil.isInputStorageHandler(storageFile)) {
					InputStorageHandler inputStorageFile;
					if (storageFile instanceof StorageSupportAdapter) {
						inputStorageFile = (InputStorageHandler) ((StorageSupportAdapter) storageFile).getStorageElement();
					} else {
						inputStorageFile = (InputStorageHandler) storageFile;
					}
					File file = new File(inputStorageFile.getAbsolutePath());
					// Starts from the plugin's base icon name. It is replaced by the error icon
					// name if any error is not a warning, or by the warning icon name if all are
					// warnings, but only when the plugin returns a non-null name for it.
					String iconName = inputStorageFile.getIconName();
					List<GenericError> errors = inputStorageFile.getErrors();
					if (errors != null) {
						boolean hasWarning = false;
						boolean hasError = false;
						// The scan stops at the first real error because an error outranks any
						// warnings. Example: [warning, error] gives hasError, [warning, warning]
						// gives only hasWarning, and an empty list keeps the base icon.
						for (GenericError error : inputStorageFile.getErrors()) {
							if (error.isWarning()) {
								hasWarning = true;
							} else {
								hasError = true;
								break;
							}
						}
						if (hasError) {
							if (inputStorageFile.getErrorIconName() != null) {
								iconName = inputStorageFile.getErrorIconName();
							}
						} else if (hasWarning) {
							if (inputStorageFile.getWarningIconName() != null) {
								iconName = inputStorageFile.getWarningIconName();
							}
						}
					}
					// A missing plugin file only changes its text; the icon is still resolved from
					// iconName.
					if (inputStorageFile.getState() == StorageSupport.State.FILE_MISSING) {
						setText("<HTML>" + inputStorageFile.getFileName() + "<font color=\"#7D7D7D\"> - FILE MISSING - </font></HTML>");
					}
					// The icon name is resolved against the plugin mapped to this file's absolute
					// path.
					setIcon(PluginManager.getInstance().getIcon(PluginManager.getInstance().getFileCurrentPluginMap().get(file), iconName));
				}
			}

		} else if (value instanceof ProgramPredicate) {
			setIcon(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));
		} else if (value instanceof TestFileTestCase) {
			// A test case shown under a test file takes its state from that file's executor;
			// without an executor it gets the neutral sub-test icon.
			TestCase testCase = ((TestFileTestCase) value).testCase;
			TestFile testFile = ((TestFileTestCase) value).testFile;
			TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
			if (testSuiteExec == null) {
				setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
			} else {
				TestSuiteExecutor.TestState testState = null;
				// A global test case has no executor of its own, so its state is derived from the
				// suite. Any failed global assert makes it FAILED. Otherwise a suite state other
				// than READY, RUNNING or NOT_READY counts as PASSED. Example: a suite in FAILED
				// with no failed global asserts shows its global case as passed.
				if (TestingUtils.isGlobalTestCase(testCase)) {
					testState = testSuiteExec.getTestSuiteState();
					if (!testSuiteExec.getFailedGlobalAsserts().isEmpty()) {
						testState = TestSuiteExecutor.TestState.FAILED;
					} else if (testState != TestSuiteExecutor.TestState.READY
							&& testState != TestSuiteExecutor.TestState.RUNNING
							&& testState != TestSuiteExecutor.TestState.NOT_READY) {
						testState = TestSuiteExecutor.TestState.PASSED;
					}
				} else {
					// Non-global cases read the state of their own executor, looked up by the test
					// case.
					TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
					testState = testCaseExec.getTestCaseState();
				}

				switch (testState) {
				case READY:
				case RUNNING:
					setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
					break;
				case FAILED:
					setIcon(GuiAbstractManager.getIcon("TEST_CASE_FAILED_TREE_ICON"));
					break;
				case PASSED:
					setIcon(GuiAbstractManager.getIcon("TEST_CASE_PASSED_TREE_ICON"));
					break;
				default:
					setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
					break;
				}

			}
			// The label is always the test case name, whatever icon was chosen.
			setText(((TestFileTestCase) value).testCase.getName());
		} else {
			// Any other value has no icon; its text is still the value's toString set above.
			setIcon(null);
		}

		// This second chain runs after the first one, so its text and icons override anything set
		// above. TYPFile values get no text, and TYP directive values get a fixed keyword, mostly
		// followed by a table name.
		if (value instanceof TYPFile) {
			setText(null);
		} else if (value instanceof UseDB) {
			setText("USEDB");
			setIcon(GuiAbstractManager.getIcon("USEDB_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof UseDefinition) {
			setText("USE " + ((UseDefinition) value).getTableName());
			setIcon(GuiAbstractManager.getIcon("USE_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof CreateDefinition) {
			setText("CREATE " + ((CreateDefinition) value).getTableName());
			setIcon(GuiAbstractManager.getIcon("CREATE_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof TreeStringSupport) {
			// Nodes of this type only get a title; their icon remains whatever the first chain
			// left, which is null for them.
			setText(((TreeStringSupport) value).getTitle());
		} else if (value instanceof DBOutput) {
			setText("DBOUTPUT");
			setIcon(GuiAbstractManager.getIcon("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof Output) {
			// The write option is inserted only when present. Example: option X and predicate p
			// give "OUTPUT X p", otherwise "OUTPUT p".
			String text = "OUTPUT ";
			if (((Output) value).getWriteOption() != null) {
				text += ((Output) value).getWriteOption() + " ";
			}
			text += ((Output) value).getPredicateName();
			setText(text);
			setIcon(GuiAbstractManager.getIcon("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof QueryDefinition) {
			setText("QUERY " + ((QueryDefinition) value).getTableName());
			setIcon(GuiAbstractManager.getIcon("QUERYB_TYP_DIRECTIVE_TREE_ICON"));
		} else if (value instanceof TreeNode) {
			// For other tree nodes, the plugin handler owning the subtree is found at the root.
			// Its SubNodeRenderer overrides only the font, text and icon values that are non-null,
			// so null ones keep what was set above.
			InputStorageHandlerWithTree storage = getInputStorageHandlerIfSubnode(tree.getModel(), (TreeNode) value);
			if (storage != null) {
				SubNodeRenderer renderer = storage.getTreeCellRenderer(value, sel, expanded, leaf, row, hasFocus);
				if (renderer.getFont() != null) {
					setFont(renderer.getFont());
				}
				if (renderer.getText() != null) {
					setText(renderer.getText());
				}
				if (renderer.getIcon() != null) {
					setIcon(renderer.getIcon());
				}
			}
		}
		// Returns this shared component, already configured for the current row.
		return this;
	}

	/**
	 * Walks the parent chain recursively up to the root. It returns the root's user object when
	 * the root is a DefaultMutableTreeNode whose user object is an InputStorageHandlerWithTree,
	 * and null otherwise. Example: for a node two levels deep it recurses twice and then checks
	 * the root.
	 */
	public static InputStorageHandlerWithTree getInputStorageHandlerIfSubnode(TreeModel jTree, TreeNode nodeDescription) {
		if (nodeDescription.getParent() == null) {
			if (nodeDescription instanceof DefaultMutableTreeNode) {
				Object userObject = ((DefaultMutableTreeNode) nodeDescription).getUserObject();
				if (userObject instanceof InputStorageHandlerWithTree) {
					return (InputStorageHandlerWithTree) userObject;
				}
			}
		} else if (nodeDescription.getParent() instanceof TreeNode) {
			return getInputStorageHandlerIfSubnode(jTree, nodeDescription.getParent());
		}
		return null;
	}

}

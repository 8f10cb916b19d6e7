package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.DlvResultsDialog;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel that runs ASP test suites and shows their results. It ties the test-suite tree, the
 * toolbar and the result dialog together, so selection, execution state and frozen results stay
 * consistent.
 */
public class TestingExecutionPanel extends AspInnerPanel {
	JTree treeTestSuite;
	ToolBarButton butRun;
	ToolBarButton butRunAll;
	ToolBarButton butStop;
	ToolBarButton butReset;
	ToolBarButton butResetAll;
	ToolBarButton butAdd;
	ToolBarButton butRemove;
	ToolBarButton butEdit;
	ToolBarButton butShowDefinition;
	ToolBarButton butShowFirstFailure;

	/**
	 * Dialog where test results are shown.
	 */
	AspResultsDialog resultDialog;

	/**
	 * Current project.
	 */
	ProjectInterface project;

	/**
	 * Current test file.
	 */
	TestFile testFile;

	/**
	 * Current test case.
	 */
	TestCase testCase;
	/**
	 * Dereferenced directly by the result-dialog handlers, so it must never be null. Its
	 * getAssertInfo() may return null, which means no assert is selected.
	 */
	AssertInfoContainer selectedAssertInfo;

	/**
	 * Frozen results of the executed test cases.
	 */
	HashMap<TestFileTestCase,TestingFrozenResults> cashResults;

	/**
	 * Add events to the components.
	 */
	private void addEvents()
	{
	  /*
	   * Events of the result dialog.
	   */
	  {
	    // add window listener to the result dialog
	    final WindowListener oldWindowListener = resultDialog.getWindowListeners()[0];
	    // Only the first registered window listener is taken out and wrapped. The dialog must
	    // already have at least one listener, or the array index fails, and any further listeners
	    // stay registered as they are.
	    resultDialog.removeWindowListener(oldWindowListener);

	    // This wrapper forwards every window event to the listener it replaced, so that listener's
	    // behaviour is kept. Only windowClosing does extra work, and that work runs before the old
	    // listener is called.
	    resultDialog.addWindowListener(new WindowListener() {

        public void windowOpened(WindowEvent evt) {
          oldWindowListener.windowOpened(evt);
        }

        public void windowIconified(WindowEvent evt) {
          oldWindowListener.windowIconified(evt);
        }

        public void windowDeiconified(WindowEvent evt) {
          oldWindowListener.windowDeiconified(evt);
        }

        public void windowDeactivated(WindowEvent evt) {
          oldWindowListener.windowDeactivated(evt);
        }

        // A running execution is stopped before the frozen results are dropped, so it cannot go on
        // filling a cache that has just been cleared. Only then is the old listener's closing
        // logic called.
        public void windowClosing(WindowEvent evt) {
          // stop the execution
          if ( isExecuting() )
            stopExecution();

          // Frozen results do not outlive the dialog. After it closes, every assert behaves as
          // never executed when the Execute and Reset items are worked out.
          cashResults.clear();

          oldWindowListener.windowClosing(evt);
        }

        public void windowClosed(WindowEvent evt) {
          oldWindowListener.windowClosed(evt);
        }

        public void windowActivated(WindowEvent evt) {
          oldWindowListener.windowActivated(evt);
        }

      });

	    // add events to the tree Program-AnswerSets
      resultDialog.getTreeProgramAnswerSets().addTreeSelectionListener(new TreeSelectionListener() {

        public void valueChanged(TreeSelectionEvent evt) {
          // Motivation tooltips are shown only while an assert's info is selected. With none, or
          // with the selection cleared, both tooltips are removed.
          if ( (selectedAssertInfo.getAssertInfo() == null) || (evt.getNewLeadSelectionPath() == null) ) {
            resultDialog.getTreeProgramAnswerSets().setToolTipText(null);
            resultDialog.getTableResults().setToolTipText(null);

            return;
          }

          Object element = evt.getNewLeadSelectionPath().getLastPathComponent();

          if ( element instanceof DefaultMutableTreeNode ) {
            element = ((DefaultMutableTreeNode)element).getUserObject();

            if ( (element instanceof ProgramPredicate) || (element instanceof AssertInfo.MissingPredicate) ) {
              // The parent of a predicate node is taken to be an answer-set model node. The cast
              // two lines below is unchecked and fails if the tree is built any other way.
              Object parentElement = evt.getNewLeadSelectionPath().getParentPath().getLastPathComponent();

              if ( parentElement instanceof DefaultMutableTreeNode ) {
                AspModel<Model> model = (AspModel<Model>)(((DefaultMutableTreeNode)parentElement).getUserObject());

                Predicate pred = null;

                // A ProgramPredicate is turned into the result Predicate through the dialog. A
                // MissingPredicate is passed on as it is, since it is already a Predicate.
                if ( element instanceof ProgramPredicate )
                  pred = (Predicate)resultDialog.getResultObject(model, (ProgramPredicate)element);
                else if ( element instanceof AssertInfo.MissingPredicate )
                  pred = (AssertInfo.MissingPredicate)element;

                resultDialog.getTreeProgramAnswerSets().setToolTipText(selectedAssertInfo.getAssertInfo().getMotivationForPredicate(model, pred));
              }
            } else if ( element instanceof AspModel ) {
              AspModel<Model> model = (AspModel<Model>)element;

              resultDialog.getTreeProgramAnswerSets().setToolTipText(selectedAssertInfo.getAssertInfo().getMotivationForModel(model));
            } else {
              resultDialog.getTreeProgramAnswerSets().setToolTipText(null);
              resultDialog.getTableResults().setToolTipText(null);
            }
          }
        }

      });

	    // add events to the table Results
	    resultDialog.getTableResults().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent evt) {
          int selRow = resultDialog.getTableResults().getSelectedRow();

          // A negative row means no table selection. As in the tree handler, the tooltip is
          // cleared when no assert info is selected.
          if ( (selectedAssertInfo.getAssertInfo() == null) || (selRow < 0) ) {
            resultDialog.getTableResults().setToolTipText(null);

            return;
          }

          DlvResultsDialog.DlvTableModelResults tableModel = (DlvResultsDialog.DlvTableModelResults)resultDialog.getTableResults().getModel();
          AspModel<Model> model = (AspModel<Model>)tableModel.getAspModel();

          Predicate predicate = tableModel.getPredicate();
          Literal literal = null;

          // Table rows past the predicate's own literals list the assert's missing literals after
          // them. With predicate.size() of 3, row 4 maps to missing literal index 1.
          if ( selRow > predicate.size() - 1 ) {
            literal = (Literal)selectedAssertInfo.getAssertInfo().getMissingLiterals(predicate).get(selRow - predicate.size());
          } else {
            Predicate.ResultLiteral resLit = predicate.getLiteral(selRow);

            if ( resLit != null )
              literal = new Literal(resLit);
          }

          if ( literal != null )
            resultDialog.getTableResults().setToolTipText(selectedAssertInfo.getAssertInfo().getMotivationForLiteral(model, predicate, literal));
          else
            resultDialog.getTableResults().setToolTipText(null);
        }

      });
	  }

	  /*
	   * Events of the tree test suites.
	   */
	  {
	    // add tree events
	    treeTestSuite.addTreeSelectionListener(new TreeSelectionListener() {

        public void valueChanged(TreeSelectionEvent evt) {
          // expand nodes
          if ( evt.getNewLeadSelectionPath() != null ) {
            // Every prefix of the new selection path is expanded, from the root down. For a path
            // root/a/b this expands [root], [root,a] and [root,a,b], so the selected node is
            // always visible.
            for (int i=0; i<evt.getNewLeadSelectionPath().getPathCount(); i++) {
              Object[] pathEl = new Object[i+1];

              for (int j=0; j<i+1; j++)
                pathEl[j] = evt.getNewLeadSelectionPath().getPathComponent(j);

              treeTestSuite.expandPath(new TreePath(pathEl));
            }

            // Toolbar and failures are refreshed on a first selection, or when the last component
            // differs by reference. Changing only the path to the same node does no refresh.
            if ( evt.getOldLeadSelectionPath() == null ) {
              updateToolbar(evt.getNewLeadSelectionPath().getLastPathComponent());
              performShowFailures();
            } else {
              if ( evt.getNewLeadSelectionPath().getLastPathComponent() != evt.getOldLeadSelectionPath().getLastPathComponent() ) {
                updateToolbar(evt.getNewLeadSelectionPath().getLastPathComponent());
                performShowFailures();
              }
            }
          } else {
            // Clearing the selection resets the current test only when something was selected
            // before. This avoids redundant resets on repeated empty events.
            if ( evt.getOldLeadSelectionPath() != null ) {
              updateToolbar(null);
              setCurrentTest(null, null, null, null);
            }
          }

          // Failure tooltips are refreshed on every selection event, including the ones that
          // skipped the toolbar update.
          setFailureTooltipOnElements();
        }

      });

      treeTestSuite.addMouseListener(new MouseAdapter() {

        public void mouseClicked(MouseEvent evt) {
          // left-mouse click
          if ( evt.getButton() == MouseEvent.BUTTON1 ) {
            // double left-mouse click
            if ( evt.getClickCount() == 2 )
              showFailures();
          // right-mouse click
          } else if ( evt.getButton() == MouseEvent.BUTTON3 ) {
            JPopupMenu popupMenu = new JPopupMenu();

            if ( !treeTestSuite.isSelectionEmpty() ) {
              TreePath selPath = treeTestSuite.getSelectionPath();
              Object element = selPath.getLastPathComponent();

              // test suite
              if ( element instanceof TestSuiteStorageSupport ) {
                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    // Descendant paths are dropped, so a node and one of its ancestors in the same
                    // selection are not run twice.
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("New Test File");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestSuitesMenus menus = new TestSuitesMenus();
                    TestFile testFile = menus.createTestFileAction(resultDialog, (TestSuiteStorageSupport)element);

                    selectTestElement((TestSuiteStorageSupport)element, testFile, null, null);

                    treeTestSuite.updateUI();
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);
              // test file
              } else if ( element instanceof TestFile ) {
                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                if ( isExecuting() ) {
                  mnuItem.setEnabled(false);
                } else {
                  // Reset is disabled when the file's executor is in the READY state. A file with
                  // no executor keeps Reset enabled here, unlike a test case.
                  if ( (((TestFile)element).getTestExecutor() != null) && (((TestFile)element).getTestExecutor().getTestSuiteState() == TestSuiteExecutor.TestState.READY) )
                    mnuItem.setEnabled(false);
                }

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("New Test Case");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestFile testFile = (TestFile)element;
                    TestSuitesMenus menus = new TestSuitesMenus();
                    TestFileTestCase testCaseSupport = menus.createTestCaseAction(resultDialog, testFile);

                    // The file's results are reset after the new test case is created and before
                    // it is selected, since the existing results no longer cover every test case
                    // in the file.
                    resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);

                    treeTestSuite.updateUI();

                    selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCaseSupport.testCase, null);

                    notifyEditedTestFile(testFile);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Show Definition");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestFile testFile = (TestFile)element;

                    showDefinition(testFile, null, null);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();
              // test case
              } else if ( element instanceof TestCase ) {
                // The parent file and the test case are read once, when the popup is built. The
                // menu actions use these values, not the selection at click time.
                TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
                TestCase testCase = (TestCase)element;

                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                popupMenu.add(mnuItem);

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                if ( isExecuting() ) {
                  mnuItem.setEnabled(false);
                } else {
                  TestSuiteExecutor testExec = testFile.getTestExecutor();

                  if ( testExec == null ) {
                    mnuItem.setEnabled(false);
                  } else {
                    // A global test case follows the whole suite's state. Any other test case
                    // follows its own executor's state, and if it has none, Reset stays enabled.
                    if ( TestingUtils.isGlobalTestCase(testCase) ) {
                      if ( testExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY )
                        mnuItem.setEnabled(false);
                    } else {
                      TestCaseExecutor testCaseExec = testExec.getTestCaseExecutor(testCase);

                      if ( (testCaseExec != null) && (testCaseExec.getTestCaseState() == TestSuiteExecutor.TestState.READY) )
                        mnuItem.setEnabled(false);
                    }
                  }
                }

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = getPopupAsserts(testFile, testCase, null, null, null, null);

                mnuItem.setText("New Assert");

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Show Definition");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    showDefinition(testFile, testCase, null);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();
              // test cases
              } else if ( element instanceof TestSuitesTreeModel.TestCasesTreeItem ) {
                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("New Test Case");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestSuitesMenus menus = new TestSuitesMenus();
                    TestFileTestCase testCaseSupport = menus.createTestCaseAction(resultDialog, testFile);

                    selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCaseSupport.testCase, null);

                    notifyEditedTestFile(testFile);

                    treeTestSuite.updateUI();
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);
              // options
              } else if ( element instanceof TestSuitesTreeModel.OptionsTreeItem ) {
                JMenuItem mnuItem = new JMenuItem("Add Option");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
                    // Results of the whole test file are reset before its options are changed, so
                    // no result produced under the old options is kept.
                    resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);

                    TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);

                    // An options node with no test case above it belongs to the test file. Its
                    // options go to the suite invocation, not to a test case.
                    if ( testCase == null ) {
                      TestInvocation invoc = testFile.getTestSuite().getInvocation();

                      // Cancelling returns null and a blank entry is trimmed to empty. Both leave
                      // the options unchanged and the file is not marked edited.
                      String reply = JOptionPane.showInputDialog("Please insert new solver options");

                      if ( reply != null ) {
                        reply = reply.trim();

                        if ( !reply.equals("") ) {
                          invoc.getOptions().addOptions(reply);

                          notifyEditedTestFile(testFile);
                        }
                      }
                    } else {
                      String reply = JOptionPane.showInputDialog("Please insert new solver options");

                      if ( reply != null ) {
                        reply = reply.trim();

                        if ( !reply.equals("") ) {
                          testCase.getOptions().addOptions(reply);

                          notifyEditedTestFile(testFile);
                        }
                      }
                    }

                    treeTestSuite.updateUI();
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);
              // test case element
              } else if ( element instanceof TestSuitesTreeModel.TestCaseTreeElement ) {
                TestSuitesTreeModel.TestCaseTreeElement treeElem = (TestSuitesTreeModel.TestCaseTreeElement)element;
                TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
                resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);

                TestCase testCase = treeElem.getTestCase();

                // filter
                if ( treeElem.getItemTitle().equals("Filter") ) {
                  // A filter can be set only while the test case has none, so a test case holds at
                  // most one filter.
                  if ( testCase.getFilter() == null ) {
                    JMenuItem mnuItem = new JMenuItem("Set Filter");

                    mnuItem.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent arg0) {
                        JPopupMenu popupModularity = new JPopupMenu("Filter");

                        // filter
                        JMenuItem mnuFilter = new JMenuItem("filter");

                        mnuFilter.addActionListener(new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                            String reply = JOptionPane.showInputDialog("Insert predicates to filter");

                            if ( reply != null ) {
                              reply = reply.trim();

                              if ( !reply.equals("") ) {
                                // The three filter items differ only in the TypeFilter passed:
                                // NORMAL, POSITIVE or NEGATIVE.
                                Filter filter = new Filter(Filter.TypeFilter.NORMAL, false);
                                filter.setPredicates(reply);

                                testCase.setFilter(filter);

                                notifyEditedTestFile(testFile);

                                treeTestSuite.updateUI();
                              }
                            }
                          }
                        });

                        popupModularity.add(mnuFilter);

                        // positive filter
                        JMenuItem mnuPFilter = new JMenuItem("pfilter");

                        mnuPFilter.addActionListener(new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                            String reply = JOptionPane.showInputDialog("Insert predicates to filter");

                            if ( reply != null ) {
                              reply = reply.trim();

                              if ( !reply.equals("") ) {
                                Filter filter = new Filter(Filter.TypeFilter.POSITIVE, false);
                                filter.setPredicates(reply);

                                testCase.setFilter(filter);

                                notifyEditedTestFile(testFile);

                                treeTestSuite.updateUI();
                              }
                            }
                          }
                        });

                        popupModularity.add(mnuPFilter);

                        // negative filter
                        JMenuItem mnuNFilter = new JMenuItem("nfilter");

                        mnuNFilter.addActionListener(new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                            String reply = JOptionPane.showInputDialog("Insert predicates to filter");

                            if ( reply != null ) {
                              reply = reply.trim();

                              if ( !reply.equals("") ) {
                                Filter filter = new Filter(Filter.TypeFilter.NEGATIVE, false);
                                filter.setPredicates(reply);

                                testCase.setFilter(filter);

                                notifyEditedTestFile(testFile);

                                treeTestSuite.updateUI();
                              }
                            }

                            treeTestSuite.updateUI();
                          }
                        });

                        popupModularity.add(mnuNFilter);

                        // The inner listeners name their event e or arg0, so evt here is still the
                        // original right-click event. The submenu opens at the same point where
                        // the first popup was requested.
                        popupModularity.show(treeTestSuite, evt.getX(), evt.getY());
                      }
                    });

                    if ( isExecuting() )
                      mnuItem.setEnabled(false);

                    popupMenu.add(mnuItem);
                  }
                // modularity
                } else if ( treeElem.getItemTitle().equals("Check Modularity") ) {
                  JMenuItem mnuItem = new JMenuItem("Add Modularity Check");

                  mnuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                      // Only the modularity checks not yet enabled are offered. Once both are set,
                      // clicking the item opens no submenu.
                      if ( !testCase.isCheckSplittingSet() || !testCase.isCheckDLPFunction() ) {
                        JPopupMenu popupModularity = new JPopupMenu("Modularity");

                        // splitting set
                        if ( !testCase.isCheckSplittingSet() ) {
                          JMenuItem mnuSplit = new JMenuItem("SPLITTING SET");

                          mnuSplit.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                              testCase.setCheckSplittingSet(true);

                              notifyEditedTestFile(testFile);

                              treeTestSuite.updateUI();
                            }
                          });

                          popupModularity.add(mnuSplit);
                        }

                        // DLP-function
                        if ( !testCase.isCheckDLPFunction() ) {
                          JMenuItem mnuDLP = new JMenuItem("DLP-FUNCTION");

                          mnuDLP.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                              testCase.setCheckDLPFunction(true);

                              notifyEditedTestFile(testFile);

                              treeTestSuite.updateUI();
                            }
                          });

                          popupModularity.add(mnuDLP);
                        }

                        popupModularity.show(treeTestSuite, evt.getX(), evt.getY());
                      }
                    }
                  });

                  if ( isExecuting() )
                    mnuItem.setEnabled(false);

                  popupMenu.add(mnuItem);
                }
              // assertion
              } else if ( element instanceof Assert ) {
                // check if the Execute and Reset menu items are enabled
                boolean showReset = true;
                boolean showExecute = true;

                // catch the test file and test case containing this assert
                TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
                TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);

                if ( isExecuting() ) {
                  showExecute = false;
                  showReset = false;
                } else {
                  TestSuiteExecutor testExec = testFile.getTestExecutor();

                  if ( testExec == null ) {
                    showReset = false;
                  } else {
                    // This lookup builds a new key, so it finds an entry only if TestFileTestCase
                    // equality compares the file and test case it holds rather than object
                    // identity.
                    TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));

                    if ( frozen != null ) {
                      boolean found = false;

                      for (Iterator iterator=frozen.getAssertInfos().iterator(); iterator.hasNext() && !found; ) {
                        AssertInfo assertInfo = (AssertInfo)iterator.next();

                        // Asserts are matched by reference, so an equal but distinct Assert object
                        // does not count as executed.
                        if ( assertInfo.getAssert() == (Assert)element )
                          found = true;
                      }

                      // If the frozen results hold info for this exact assert, it has already run,
                      // so only Reset is offered. If the test case has frozen results but none for
                      // this assert, only Execute is offered. With no frozen results at all, both
                      // stay enabled.
                      if ( found )
                        showExecute = false;
                      else
                        showReset = false;
                    }
                  }
                }

                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                if ( !showExecute )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                if ( !showReset )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Edit");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    Assert testAssert = (Assert)element;

                    // Results tied to the assert are reset before the edited assert is injected,
                    // so no stale frozen result stays paired with the changed assert. Nothing
                    // happens if the input box returns false.
                    if ( fillAssertFromInputBox(testAssert) ) {
                      // reset the test results related to this assert
                      resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, testAssert);

                      // inject this assert into the test case
                      injectAssert(testAssert, testFile, testCase, false);
                    }
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);
                else if ( ((Assert)element).getName().equals("assertNoModels") )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Show Definition");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    showDefinition(testFile, testCase, (Assert)element);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();
              }

              // show first failure
              if ( canShowFirstFailure() ) {
                JMenuItem mnuShowFirstFailure = new JMenuItem("Show First Failure");

                mnuShowFirstFailure.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    showFirstFailure();
                  }
                });

                if ( isExecuting() )
                  mnuShowFirstFailure.setEnabled(false);

                popupMenu.add(mnuShowFirstFailure);

                popupMenu.addSeparator();
              }

              // remove
              JMenuItem mnuRemove = new JMenuItem("Remove");

              mnuRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                  removeSelectedElements();
                }
              });

              if ( isExecuting() )
                mnuRemove.setEnabled(false);

              popupMenu.add(mnuRemove);
            }

            // The popup is shown even when nothing is selected. In that case it is empty.
            popupMenu.show(treeTestSuite, evt.getX(), evt.getY());
          }
        }

      });

      treeTestSuite.addKeyListener(new KeyListener() {

        public void keyTyped(KeyEvent evt) {
        }

        public void keyReleased(KeyEvent evt) {
        }

        public void keyPressed(KeyEvent evt) {
          if ( !treeTestSuite.isSelectionEmpty() ) {
            // Escape collapses only the selected node's path. It does nothing when the selection
            // is empty.
            if ( evt.getKeyCode() == KeyEvent.VK_ESCAPE )
              treeTestSuite.collapsePath(treeTestSuite.getSelectionPath());
          }
        }

      });
	  }

	  /*
	   * Events of the buttons.
	   */
	  {
	    butRun.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

          for (TreePath path : paths)
            if ( path != null )
              run(path);
        }
      });

      butRunAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          List<TestFile> testFiles = new ArrayList<TestFile>();

          // Every entry in the project's test suite list must be a TestSuiteStorageSupport, or the
          // cast fails.
          for (StorageSupport testSuite : project.getTestSuiteList())
            testFiles.addAll(((TestSuiteStorageSupport)testSuite).getTestFiles());

          // Nothing is executed when the project holds no test files.
          if ( !testFiles.isEmpty() )
            executeTestFiles(testFiles, false);
        }
      });

      butStop.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          stopExecution();
        }
      });

      butReset.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

          for (TreePath path : paths)
            reset(path);
        }
      });

      butResetAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // reset the whole project
          for (StorageSupport testSuite : project.getTestSuiteList())
            resetTest((TestSuiteStorageSupport)testSuite, null, null, null);

          setCurrentTest(null, null, null, null);
        }
      });

      butAdd.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          if ( !treeTestSuite.isSelectionEmpty() ) {
            TreePath selPath = treeTestSuite.getSelectionPath();
            Object element = selPath.getLastPathComponent();

            // With no selection, null is passed so the add action works without a target node.
            addRemoveElementsActions(element, false);
          } else {
            addRemoveElementsActions(null, false);
          }

          treeTestSuite.updateUI();
        }
      });

      butRemove.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          removeSelectedElements();
        }
      });

      butEdit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // This handler resets and injects using the testFile and testCase fields, not the tree
          // ancestors of the selected assert. Those fields must already point to the assert's file
          // and test case.
          if ( (treeTestSuite.getSelectionPath() != null) && (treeTestSuite.getSelectionPath().getLastPathComponent() instanceof Assert) ) {
            Assert testAssert = (Assert)(treeTestSuite.getSelectionPath().getLastPathComponent());

            if ( fillAssertFromInputBox(testAssert) ) {
              // reset the test results related to this assert
              resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, testAssert);

              injectAssert(testAssert, testFile, testCase, false);
            }
          }
        }
      });

      butShowDefinition.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          if ( treeTestSuite.getSelectionPath() != null ) {
            Object selElement = treeTestSuite.getSelectionPath().getLastPathComponent();

            if ( selElement instanceof TestFile ) {
              showDefinition((TestFile)selElement, null, null);
            } else if ( selElement instanceof TestCase ) {
              TestFile testFile = (TestFile)catchParentFromNode(selElement, TestFile.class);
              TestCase testCase = (TestCase)selElement;

              showDefinition(testFile, testCase, null);
            } else if ( selElement instanceof Assert ) {
              TestFile testFile = (TestFile)catchParentFromNode(selElement, TestFile.class);

              showDefinition(testFile, null, (Assert)selElement);
            }
          }
        }
      });

      butShowFirstFailure.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          showFirstFailure();
        }
      });
	  }
	}
}

/*
 * Shows a modal dialog that collects a new test case and adds it to a test file. If the file is
 * open in an editor with unsaved changes, the constructor shows an error and throws, so no dialog
 * appears. On OK with a name filled in, the test case text is inserted into the open editor when
 * there is one. Otherwise it is added to the file's test suite and the whole suite is written back
 * to disk. isSavedInFile tells the caller which of these two paths ran.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class NewTestCaseDialog extends JDialog {
	
	int XFrameSize=450;
	int YFrameSize=580;
	
	NewTestCasePanel pnlNewTestCase;
	TestFile testFile;
	
	/**
	 * True once the test case has gone to the file on disk rather than into an open editor.
	 */
	boolean isSavedInFile=false;
	
	/**
	 * The editor currently showing this test file, or null when the file is not open; its presence
	 * chooses the OK path.
	 */
	TestSyntaxEditor openedTestEditor=null;
	
	/**
	 * When true, a test case inserted into an editor is also added to the in-memory test suite.
	 */
	boolean notInEditor;
	
	
	
	public NewTestCaseDialog(TestFile testFile, boolean notInEditor) throws Exception {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.testFile=testFile;
		this.notInEditor=notInEditor;
		
		// A null view means the file is not open, so the test case will be saved directly to the
		// file.
		JPanel pnlView=GuiAbstractManager.getInstance().getView(new File(testFile.getAbsolutePath()));
		
		if(pnlView!=null) {
			openedTestEditor=(TestSyntaxEditor)GuiAbstractManager.getInstance().getEditorInView(pnlView);
			
			if(openedTestEditor.isModified()) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please save the Test File in order to create a new Test Case", 
						"New Test Case Error", JOptionPane.ERROR_MESSAGE);
				// Aborts construction before initialize runs, so callers must catch this to learn
				// that nothing was created.
				throw new Exception("Not saved file");
			}
		}
		
		initialize();
	}
	
	private void initialize() {
		
		setSize(XFrameSize, YFrameSize);
		setTitle("New Test Case");
		
		centreFrame();
		
		pnlNewTestCase=new NewTestCasePanel();
		
		setContentPane(pnlNewTestCase);
		
		// The dialog is modal, so this call returns only after OK or Cancel disposes it.
		setVisible(true);
		setResizable(false);
		setModal(true);
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	class NewTestCasePanel extends JPanel {
		
		InfoPanel infoPanel;
		
		TestCaseDefinitionPanel pnlTestCaseDefinition;
		
		JButton butOk;
		JButton butCancel;
		
		public NewTestCasePanel() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			infoPanel=new InfoPanel("New Test Case", "<html>Specity Test Case elements</html>");
			infoPanel.setIconLabel(GuiAbstractManager.getIcon("TEST_SUITE_ICON_50"));
			infoPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			infoPanel.setPreferredSize(new Dimension(XFrameSize, 70));
			
			add(infoPanel);
			
			pnlTestCaseDefinition=new TestCaseDefinitionPanel();
			
			JPanel pnlTestCase=new JPanel();
			
			TitledBorder testCaseTitledBorder=new TitledBorder("Test Case");
			pnlTestCase.setBorder(testCaseTitledBorder);
			
			pnlTestCase.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			pnlTestCase.add(pnlTestCaseDefinition);
			
			add(pnlTestCase);
			
			JPanel pnlButtons = new JPanel();

			pnlButtons.setAlignmentX(JPanel.LEFT_ALIGNMENT);

			butOk = new JButton("OK");
			pnlButtons.add(butOk);

			butOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (pnlTestCaseDefinition.txtTestCaseName.getText().trim().equals("")) {
						JOptionPane.showMessageDialog(NewTestCaseDialog.this, 
								"Missing Test Case name. Please specify a name.", "Test Case Name", JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Called only after the name check passes, so a blank name never produces a
					// test case.
					pnlTestCaseDefinition.buildTestCase();
					
					boolean saveInFile=true;
					
					if(openedTestEditor!=null) {
						saveInFile=false;
						int index;
						String stringReplace;
						
						// insert after the last closing brace, else before the first assert, else at the end
						if(openedTestEditor.getText().contains("}")) {
							// For example, if the editor text ends in "}", the index is just past
							// that brace and the test case follows after a blank line.
							index=openedTestEditor.getText().lastIndexOf("}")+1;
							stringReplace="\n"+"\n"+pnlTestCaseDefinition.getTestCase().toString()+"\n";
						}
						else if(openedTestEditor.getText().contains("assert")) {
							index=openedTestEditor.getText().indexOf("assert");
							stringReplace="\n"+pnlTestCaseDefinition.getTestCase().toString()+"\n"+"\n";
						}
						else {
							index=openedTestEditor.getText().length();
							stringReplace="\n"+pnlTestCaseDefinition.getTestCase().toString()+"\n";
						}
						// An empty selection at the index turns replaceSelection into a pure
						// insertion.
						openedTestEditor.select(index, index);
						openedTestEditor.replaceSelection(stringReplace);
						
						GuiAbstractManager.getInstance().openFile(new File(testFile.getAbsolutePath()), -1, false);
						// Selects exactly the inserted range, from index to index plus the
						// inserted length, so the new test case is highlighted.
						openedTestEditor.select(index, index+stringReplace.length());
						
					}
					
					if(saveInFile) {
					
					
						isSavedInFile=true;
						// Added before saving, so the suite's toString already contains the new
						// test case when it is written out.
						testFile.getTestSuite().addTestCase(
								pnlTestCaseDefinition.getTestCase());
	
						try {
							GuiController.getInstance().saveTestFileContent(testFile, testFile.getTestSuite().toString());
	
							// Swaps the panel's test case for the instance the suite holds, found
							// by name, so getTestCase returns what was saved.
							pnlTestCaseDefinition.setTestCase(
									testFile.getTestSuite().getTestCase(pnlTestCaseDefinition
											.getTestCase().getName()));
	
						} catch (Exception e) {
							JOptionPane.showMessageDialog(NewTestCaseDialog.this, 
									"Could not insert Test Case.\n"+e.getMessage(), "Insert Test Case Error", JOptionPane.ERROR_MESSAGE);
							e.printStackTrace();
						}
					} else {
						// On the editor path the suite changes only when notInEditor is set;
						// otherwise only the editor text holds the new test case.
						if(notInEditor)
							testFile.getTestSuite().addTestCase(
								pnlTestCaseDefinition.getTestCase());
					}
	
					setVisible(false);
					
					NewTestCaseDialog.this.dispose();
				}
			});
			
			butCancel = new JButton("Cancel");
			
			butCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					NewTestCaseDialog.this.dispose();
				}
			});
			
			pnlButtons.add(butCancel);
			
			add(pnlButtons);
		}
		
		public TestCase getTestCase() {
			return pnlTestCaseDefinition.getTestCase();
		}
	}
	
	/**
	 * Meant to be read after the constructor returns, once the OK handler has built the test case.
	 */
	public TestCase getTestCase() {
		return pnlNewTestCase.getTestCase();
	}
	
	public boolean isSavedInFile() {
		return isSavedInFile;
	}

}

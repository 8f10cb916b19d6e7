/*
 * Shows a modal dialog listing the predicates defined in a project's DLV files and writes the
 * names the user selects into a list supplied by the caller. getPredicates parses every project
 * file except the project's query file, merges the results in a set and caches them as a list on
 * this dialog instance. A flat TreeModel presents that list under the hidden Workspace root, and
 * the renderer shows each predicate with its arity. The constructor blocks until OK or Cancel
 * hides the modal dialog, so the caller reads the list afterwards.
 */
package it.cynotro.mat.aspide.closed.gui.runConfiguration;

import it.cynotro.mat.aspide.closed.gui.execution.results.QueryPanel;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SelectPredicatesDialog extends JDialog
{
	int XFrameSize = 350;
	int YFrameSize = 550;
	/**
	 * Built on the first getPredicates call and kept for this dialog's lifetime, which keeps tree
	 * indices stable.
	 */
	List <ProgramPredicate> predicates = null;
	List <String> predicatesOutputList;
	ProjectInterface selectedProject;
	

	/**
	 * The first list receives the selected predicate names. selectedProject must be non-null,
	 * because showing the tree calls getPredicates, which reads its file list.
	 */
	public SelectPredicatesDialog(List <String> optionsOutputList,ProjectInterface selectedProject)
	{
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.predicatesOutputList = optionsOutputList;
		this.selectedProject = selectedProject;
		initialize();
	}
	
	private void initialize()
	{
		setTitle("Select predicates");
		setSize(XFrameSize, YFrameSize);
		// This SelectOptionsPanel is this dialog's own inner class, built around the predicate
		// tree.
		setContentPane(new SelectOptionsPanel());
		centreFrame();
		setVisible(true);
	}
	
	private void centreFrame()
	{
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	class SelectOptionsPanel extends JPanel
	{

		JTree predicatesTree;
		InfoPanel infoPanel;
		JPanel contentPanel;
		JButton okButton;
		JButton cancelButton;
		
		public SelectOptionsPanel()
		{
			this.setLayout(new FlexGridLayout(5, 1));		
			this.setBackground(GuiAbstractManager.getPanelsColor());
			
			infoPanel = new InfoPanel("Select predicates", "Select predicates from list");
			infoPanel.setPreferredSize(new Dimension(XFrameSize-5, 100));
			add(infoPanel);
			
			predicatesTree = new JTree();
			predicatesTree.setModel(new PredicatesTreeModel());
			predicatesTree.setCellRenderer(new PredicatesTreeIconRenderer());
			predicatesTree.setRootVisible(false);
			JScrollPane optionsScroll = new JScrollPane(predicatesTree);
			
			add(optionsScroll);
			
			JPanel commandPanel = new JPanel();
			commandPanel.setLayout(new FlexGridLayout(1, 5));
			
			okButton = new JButton("OK");
			okButton.setPreferredSize(new Dimension(120,25));
			okButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent arg0) 
				{
					// Clears the list, then copies the name of each selected ProgramPredicate and
					// hides the dialog once one is copied. With nothing selected the list stays
					// empty and the dialog stays open.
					predicatesOutputList.clear();
					TreePath[] selectionPaths = predicatesTree.getSelectionPaths();
					if(selectionPaths != null){
						for (TreePath tp: selectionPaths)
						{
							Object selectedObject = tp.getLastPathComponent();
							if (selectedObject instanceof ProgramPredicate)
							{
								predicatesOutputList.add(((ProgramPredicate)selectedObject).getName());
								SelectPredicatesDialog.this.setVisible(false);
							}
						}
					}
				}
			});
			
			cancelButton = new JButton("Cancel");
			cancelButton.setPreferredSize(new Dimension(120,25));
			cancelButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent arg0) 
				{
					// An empty list tells the caller that no predicate was chosen.
					predicatesOutputList.clear();
					SelectPredicatesDialog.this.setVisible(false);
				}
			});
			
			commandPanel.add(new JPanel());
			commandPanel.add(cancelButton);
			commandPanel.add(new JPanel());
			commandPanel.add(okButton);
			commandPanel.add(new JPanel());
			
			add(new JPanel());		
			add(commandPanel);
			add(new JPanel());
			
		}
	}
	
	public List <ProgramPredicate> getPredicates()
	{
		if (predicates == null)
		{
			// The set merges predicates that several files define, as judged by ProgramPredicate's
			// equals and hashCode.
			Set<ProgramPredicate> tmpPredicates = new HashSet<ProgramPredicate>();
			
				for (StorageSupport dlvFile: selectedProject.getDLVFileList())
				{
					// The query file is skipped by comparing File objects built from both paths,
					// so the match is on abstract pathnames.
					if (!QueryPanel.getQueryFile(selectedProject).equals(new File(
							dlvFile.getAbsolutePath())))
					{
						try {
							// Each file is cast to DLVFile. A file that fails to read or parse, or
							// throws any other exception including a failed cast, only prints a
							// stack trace and is left out, while the remaining files are still
							// read.
							tmpPredicates.addAll(((DLVFile)dlvFile).getProgramPredicates());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			// The list follows the set's iteration order, which is arbitrary, but caching fixes it
			// so that getChild and getIndexOfChild agree.
			predicates = new ArrayList<ProgramPredicate>();
			predicates.addAll(tmpPredicates);
		}
		return predicates;
	}
	

	
	class PredicatesTreeIconRenderer 
	extends 			DefaultTreeCellRenderer
	{
	
		public PredicatesTreeIconRenderer () {
		}
		 
		@Override
		public Component getTreeCellRendererComponent(
				JTree tree, 
				Object nodeObj, 
				boolean sel,
				boolean expanded, 
				boolean leaf, 
				int row, 
				boolean hasFocus) 
		{
			super.getTreeCellRendererComponent(tree, nodeObj, sel, expanded, leaf, row, hasFocus);
			setIcon(null);
			setText(null);
			if (nodeObj instanceof ProgramPredicate) 
			{
				ProgramPredicate predicate = (ProgramPredicate)nodeObj;
				// Shows, for example, "p - (2)" for a predicate p of arity 2, with the arity in
				// blue.
				setText("<HTML>"+predicate.getName() + " - " + 
						"<font color=\"blue\">("+ predicate.getArity()+")</font></HTML>");
			}
			return this;
		}
	}
	
	/**
	 * A flat model: every predicate is a child of the Workspace root and each is a leaf. The first
	 * call to getChildCount or getChild triggers the parse in getPredicates.
	 */
	class PredicatesTreeModel implements TreeModel
	{

		private Vector <TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();
		
		@Override
		public void addTreeModelListener(TreeModelListener l) 
		{
			treeModelListeners.add(l);
		}
		
		@Override
	    public Object getChild(Object parent, int index) 
		{
			if (parent instanceof Workspace)
				return getPredicates().get(index);
			else
				return null;
	    }

	    @Override
	    public int getChildCount(Object parent) 
	    {
	    	if (parent instanceof Workspace)
				return getPredicates().size();
	    	else
	    		return 0;
	    }

	    @Override
	    public int getIndexOfChild(Object parent, Object child) 
	    {
	    	if (parent instanceof Workspace)
				return getPredicates().indexOf(child);
	    	else
	    		return -1;
	    }

	    @Override
	    public Object getRoot() 
	    {
	    	return Workspace.getWorkspace();
	    }

	    @Override
	    public boolean isLeaf(Object node) 
	    {
	    	if (node instanceof Workspace)
				return false;
			else
				return true;
	    }

	    @Override
	    public void removeTreeModelListener(TreeModelListener l) {
	      treeModelListeners.remove(l);
	    }

	    @Override
	    public void valueForPathChanged(TreePath path, Object newValue) 
	    {
	        System.out.println("*** valueForPathChanged : " + path + " --> "+newValue);
	    }
	}
}

/*
 * Shows a modal dialog listing a fixed catalogue of DLV command-line options and writes the
 * keywords the user selects into a list supplied by the caller. The catalogue is built once by
 * getOptions and kept in a static field, so every dialog instance shows the same DlvOption
 * objects. A flat TreeModel exposes the catalogue as the children of the Workspace singleton,
 * which serves only as a hidden root, and an HTML renderer shows each keyword with its
 * description. Because the dialog is modal and made visible inside the constructor, the caller
 * reads its list only after the constructor returns.
 */
package it.cynotro.mat.aspide.closed.gui.runConfiguration;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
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

public class SelectOptionsDialog extends JDialog
{
	/**
	 * Dialog width and height in pixels; the width also sizes the info panel, which is 5 pixels
	 * narrower.
	 */
	int XFrameSize = 350;
	int YFrameSize = 550;
	/**
	 * Shared by all instances and filled on the first getOptions call; it is null until then.
	 */
	static List <DlvOption> options = null;
	/**
	 * Owned by the caller: it is cleared and then filled with the selected keywords on OK, and
	 * left empty on Cancel.
	 */
	List <String> optionsOutputList;

	public SelectOptionsDialog(List <String> optionsOutputList)
	{
		// The second argument makes the dialog modal over the application's main frame.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.optionsOutputList = optionsOutputList;
		initialize();
	}
	
	private void initialize()
	{
		setTitle("Select DLV options");
		setSize(XFrameSize, YFrameSize);
		setContentPane(new SelectOptionsPanel());
		centreFrame();
		// Must stay last: for a modal dialog this call blocks until OK or Cancel hides the dialog,
		// so the content pane and position have to be set first.
		setVisible(true);
	}
	
	private void centreFrame()
	{
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	class SelectOptionsPanel extends JPanel
	{

		JTree optionsList;
		InfoPanel infoPanel;
		JPanel contentPanel;
		JButton okButton;
		JButton cancelButton;
		
		public SelectOptionsPanel()
		{
			// Five rows, in the order they are added below: info panel, option list, spacer,
			// button row, spacer.
			this.setLayout(new FlexGridLayout(5, 1));		
			this.setBackground(GuiAbstractManager.getPanelsColor());
			
			infoPanel = new InfoPanel("Select DLV options", "Select DLV options from list");
			infoPanel.setPreferredSize(new Dimension(XFrameSize-5, 100));
			add(infoPanel);
			
			optionsList = new JTree();
			optionsList.setModel(new OptionsTreeModel());
			optionsList.setCellRenderer(new OptionsTreeIconRenderer());
			// The Workspace root is only an anchor for the flat list, so hiding it makes the
			// options appear as top-level rows.
			optionsList.setRootVisible(false);
			JScrollPane optionsScroll = new JScrollPane(optionsList);
			
			add(optionsScroll);
			
			JPanel commandPanel = new JPanel();
			commandPanel.setLayout(new FlexGridLayout(1, 5));
			
			okButton = new JButton("OK");
			okButton.setPreferredSize(new Dimension(120,25));
			okButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent arg0) 
				{
					// The list is cleared first so earlier contents never survive. Only DlvOption
					// nodes are copied, in selection order, and the dialog hides as soon as the
					// first one is added while the loop carries on with the rest. With no
					// selection the list stays empty and the dialog stays open. Selecting -brave
					// and -stats, for example, yields the list [-brave, -stats].
					optionsOutputList.clear();
					TreePath [] selectionPaths = optionsList.getSelectionPaths();
					if (selectionPaths != null) {
						for (TreePath tp: selectionPaths)
						{
							Object selectedObject = tp.getLastPathComponent();
							if (selectedObject instanceof DlvOption)
							{
								optionsOutputList.add(((DlvOption)selectedObject).getKeyword());
								SelectOptionsDialog.this.setVisible(false);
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
					// Clearing the list tells the caller that no option was chosen.
					optionsOutputList.clear();
					SelectOptionsDialog.this.setVisible(false);
				}
			});
			
			// Empty panels fill columns one, three and five so the two buttons sit apart in the
			// five-column row.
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
	
	/**
	 * Builds the catalogue lazily on first use; the order of the adds is both the display order
	 * and the tree index of each entry. Keywords keep placeholders such as <n> verbatim, so
	 * selecting -n=<n> puts the literal text -n=<n> into the caller's list.
	 */
	public static List <DlvOption> getOptions()
	{
		if (options == null)
		{
			options = new ArrayList<DlvOption>();
			options.add(new DlvOption("-brave","Perform brave reasoning"));
			options.add(new DlvOption("-cautious","Perform cautious reasoning"));
			options.add(new DlvOption("-costbound=<N,..,N>","Compute the models with cost <= <N,..,N> (N=_ indicates that" +
					"no bound is required)."));
			options.add(new DlvOption("-det","Compute the deterministic consequences."));options.add(new DlvOption("-wf","Compute the well-founded model."));
			options.add(new DlvOption("-instantiate","Only ground and print the instantiation."));
			options.add(new DlvOption("-n=<n>","Compute at most <n> stable models (-n=0 and -n=all give all)."));
			options.add(new DlvOption("-N=<N>","Limit integers to [0,<N>]."));
			options.add(new DlvOption("-wait","Before terminating, wait until Return is pressed."));
			options.add(new DlvOption("-finitecheck","Perform finite domain check."));
			options.add(new DlvOption("-nofinitecheck","Skip finite domain check."));
			options.add(new DlvOption("-maxfuncnesting=<N>","Maximum nesting level for function terms. Default is 0 (no limits)."));
			options.add(new DlvOption("-FD","Abductive diagnosis"));
			options.add(new DlvOption("-FDmin","Abductive diagnosis, subset minimal"));
			options.add(new DlvOption("-FDsingle","Abductive diagnosis, single error"));
			options.add(new DlvOption("-FDmincost","Abductive diagnosis with Penalization"));
			options.add(new DlvOption("-FR","Reiter's diagnosis"));
			options.add(new DlvOption("-FRmin","Reiter's diagnosis, subset minimal"));
			options.add(new DlvOption("-FRsingle","Reiter's diagnosis, single error"));
			options.add(new DlvOption("-FP","Planning with \"K\" Action Language"));
			options.add(new DlvOption("-FPopt","...find optimistic plans in batch mode"));
			options.add(new DlvOption("-FPsec",".find secure plans in batch mode"));
			options.add(new DlvOption("-FPc","Planning with \"C\" Action Language"));
			options.add(new DlvOption("-FPcheck=<n>","Secure Check method <n>. Currently implemented: 1,2"));
			options.add(new DlvOption("-FPsoundcheck=<n>","A sound secure check method."));
			options.add(new DlvOption("-FPcompletecheck=<n>","A complete secure check method."));
			options.add(new DlvOption("-planlength=<N>","Maximum plan length for planning frontend"));
			options.add(new DlvOption("-planminactions=<N>","Minimum number of actions per time"));
			options.add(new DlvOption("-planmaxactions=<N>","Maximum number of actions per time"));
			options.add(new DlvOption("-plancache=<N>","Size of the plan cache (number of plans, defaults to 10000)"));
			
			options.add(new DlvOption("-FS","SQL3"));
			
			options.add(new DlvOption("-filter=X[,Y[,...]","Output only instances of the specified predicate(s)."));
			options.add(new DlvOption("-pfilter=X[,Y[,...]","Output only positive instances of the specified predicate(s)."));
			options.add(new DlvOption("-facts","Include facts as part of the output."));
			options.add(new DlvOption("-nofacts","Don't include facts as part of the output."));
			options.add(new DlvOption("-license","Print the license of this program."));
			options.add(new DlvOption("-silent","Suppress the startup banner and blank lines."));
			options.add(new DlvOption("-stats","Print statistics and timings regarding the computation."));
			options.add(new DlvOption("-v","Be a bit more verbose than usual."));
			options.add(new DlvOption("-wctrace",
					"Print all (possibly not optimal) models during computation of weak constraints."));
			options.add(new DlvOption("--witness","Print a (possibly incomplete) witness when answering a query."));
			
		}
		return options;
	}
	

	
	class OptionsTreeIconRenderer 
	extends 			DefaultTreeCellRenderer
	{
	
		public OptionsTreeIconRenderer () {
		}
		
		/**
		 * Ampersands are escaped first, because escaping them after the other two would turn the
		 * &lt; just produced into &amp;lt;. For -costbound=<N,..,N> the result is
		 * -costbound=&lt;N,..,N&gt;, which a Swing HTML label shows as typed instead of reading
		 * <N,..,N> as a tag.
		 */
		private String escapeHtml(String text) {
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
			// The default renderer sets the selection colours and border; icon and text are then
			// cleared so that only option rows show anything.
			super.getTreeCellRendererComponent(tree, nodeObj, sel, expanded, leaf, row, hasFocus);
			setIcon(null);
			setText(null);
			if (nodeObj instanceof DlvOption) 
			{
				DlvOption option = (DlvOption)nodeObj;
				
				// Renders, for example, "-brave - Perform brave reasoning" with the description in
				// blue; the HTML wrapper is what lets one label show two colours.
				setText("<HTML>"+escapeHtml(option.getKeyword()) + " - " + 
						"<font color=\"blue\">"+ escapeHtml(option.getDescription())+"</font></HTML>");
			}
			return this;
		}
	}
	
	/**
	 * A flat model: the Workspace root has every catalogue entry as a child, and each entry is a
	 * leaf.
	 */
	class OptionsTreeModel implements TreeModel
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
			// Children come from the static catalogue for any Workspace parent; any other parent
			// has none.
			if (parent instanceof Workspace)
				return getOptions().get(index);
			else
				return null;
	    }

	    @Override
	    public int getChildCount(Object parent) 
	    {
	    	if (parent instanceof Workspace)
				return getOptions().size();
	    	else
	    		return 0;
	    }

	    @Override
	    public int getIndexOfChild(Object parent, Object child) 
	    {
	    	if (parent instanceof Workspace)
				return getOptions().indexOf(child);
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
	    	// The root is never a leaf, so the hidden root can expand to show the options.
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

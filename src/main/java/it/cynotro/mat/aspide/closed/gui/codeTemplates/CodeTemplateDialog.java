/*
 * Modal dialog that lets the user bind each predicate slot of a chosen template to a predicate of
 * the current program, and mark each of that predicate's attributes as selected, grouped by, or
 * unused. The constructor builds the layout, registers one AttributesSelection per template slot
 * in selectedElements, then wires the listeners and applies automatic defaults. The widgets for
 * each slot are cached in maps keyed by the slot. Every change runs updateDialog, which enables OK
 * and Preview only when every slot has exactly its arity of selected attributes. Subclasses turn
 * the selections into text in generateTemplate and hand it to insertResult.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.SettingPanel;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.Template.PredicateArity;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public abstract class CodeTemplateDialog extends JDialog implements SettingPanel
{
    InfoPanel		infoPanel;
    
    JComboBox 		templateSelector 	= new JComboBox();
    JTextArea 		templateText;
    
    JTextArea 		templatePreviewText;
    JButton			butOk 				= new JButton("OK");
    JButton 		butCancel 			= new JButton("Cancel");
    JButton 		butPreview 			= new JButton("Preview");
    
    JPanel 			predicatesPanel;
    JScrollPane 	scrollPanePredicate = new JScrollPane();
    
    Template 		template;
    VisualModel 	vModel;
    
    /**
     * Stays null unless OK produces text through insertResult; Cancel and closing the window reset
     * it to null, which isCanceled reads as cancellation.
     */
    String 			result				= null;
    
    /**
     * These four maps cache the widgets built for each template slot and are never cleared, so
     * switching back to a template whose slots are the same keys reuses the earlier panels instead
     * of building new ones.
     */
    HashMap<PredicateArity, JPanel> mapMainPredicatePanel = new HashMap<PredicateArity, JPanel>();
    HashMap<PredicateArity, JComboBox> mapComboPredicatePanel = new HashMap<PredicateArity, JComboBox>();
    HashMap<PredicateArity, JPanel> mapAttributePredicatePanel = new HashMap<PredicateArity, JPanel>();
	HashMap <PredicateArity, JLabel> mapPredicateLabel = new HashMap<PredicateArity, JLabel>();
    
    /**
     * One entry per slot of the current template, in the template's order; drawTemplateScrollPanel
     * appends to it, so it must be cleared before each redraw.
     */
    List<AttributesSelection> selectedElements = new ArrayList<AttributesSelection>();
    
    /**
     * Set by setDefaultTemplateParameters when some slot has no program predicate with enough
     * attributes.
     */
    boolean noPredicatesAvailableError = false;
    
    
    
    /**
     * The call order matters: drawPanel creates the text areas and slot widgets that
     * initializeSwingProperties and setDefaultTemplateParameters use. The selector is set to the
     * starting template before addEvents registers its listener, so that initial selection does
     * not trigger a rebuild.
     */
    public CodeTemplateDialog(JFrame owner,DlvTemplate template,VisualModel vModel) 
	{
    	super(owner,"Insert Template",true);
    	this.template 	= template;
		this.vModel 	= vModel;
		setSize(650,550);
		setResizable(false);
		// Offsets from the owner's position by half the size difference, e.g. a 1000x800 owner
		// at (0,0) gives (175,125).
		if (owner!=null)
		{
			int x = owner.getX()+(owner.getWidth()-getWidth())/2;
			int y = owner.getY()+(owner.getHeight()-getHeight())/2;
			setLocation(x,y);
		}
		initializeDataStructures();
		drawPanel();
  	    initializeSwingProperties();
  	    addEvents();
  	    setDefaultTemplateParameters();
	}
    
    public void addEvents()
    {
    	// Closing the window counts as cancelling; a JDialog hides itself on close by default.
    	addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                result = null;
            }
        });
        
    	// OK and Preview both delegate to the subclass's generateTemplate; the flag decides
    	// whether insertResult keeps the dialog open.
    	butOk.addActionListener(new ActionListener()
    	{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				generateTemplate(false);
			}
		});
    	butCancel.addActionListener(new ActionListener() 
    	{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				result = null;
				close();
			}
		});
        butPreview.addActionListener(new ActionListener() 
        {
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				generateTemplate(true);
			}
		});
        
        templateSelector.addItemListener(new ItemListener() 
        {
			@Override
			public void itemStateChanged(ItemEvent arg) 
			{
				// Swing fires a deselect and a select event for each change, and the combo already
				// holds the new item during both; this check lets only the first rebuild, after
				// which template equals the selection.
				if (templateSelector.getSelectedItem()!=template)
				{
					// drawTemplateScrollPanel appends one selection per slot, so the old ones must
					// go first.
					selectedElements.clear();
					template = (Template)templateSelector.getSelectedItem();
					drawTemplateScrollPanel();
					setDefaultTemplateParameters();
					templateText.setText(template.toString());
					templatePreviewText.setText(null);
				}
			}
		});
    }
    /**
     * Only hides the dialog; for this modal dialog that ends the blocking setVisible(true) call,
     * after which the caller can read getResult or isCanceled.
     */
    public void close() 
	{
		setVisible(false);
	}
    public void drawPanel() 
	{
    	JPanel mainPanel = new JPanel();
    	// Null layout: every child is placed at absolute coordinates within the 650x550 dialog.
    	mainPanel.setLayout(null);
    	setContentPane(mainPanel);
    	
    	infoPanel = new InfoPanel(GuiAbstractManager.getText("BUILDING_TEMPLATES_TITLE"),GuiAbstractManager.getText("BUILDING_TEMPLATES"));
	    infoPanel.setIconLabel(GuiAbstractManager.getIcon("TEMPLATE_ICON_50"));
	    infoPanel.setSize(getWidth(),100);
    	
    	JLabel selectTemplateLBLabel = new JLabel("Select Template");
    	selectTemplateLBLabel.setSize(180,20);
		selectTemplateLBLabel.setLocation(20,100);
		
    	templateSelector.setSize(344,20);
        templateSelector.setLocation(200,100);
        
        // The selector offers the templates held in the global settings; adding to an empty combo
        // selects the first one, which initializeSwingProperties later overrides.
        for (Template templ : ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getTemplates())
        	templateSelector.addItem(templ);
        templateSelector.setRenderer(new TemplatesListCellRenderer());
        
        drawTemplateScrollPanel();
    	
        JLabel templateLabel = new JLabel("Template");
        templateLabel.setSize(180,20);
        templateLabel.setLocation(0,310);
        mainPanel.add(templateLabel);
        
        templateText = new JTextArea();
        JScrollPane scrollTemplateText = new JScrollPane(templateText);
        // The two text areas split the width: (650-6)/2 = 322 pixels each, the left starting at
        // x=6 and the right at (650+6)/2 = 328.
        scrollTemplateText.setSize((getWidth()-6)/2,120);
        scrollTemplateText.setLocation(6,330);
        mainPanel.add(scrollTemplateText);
        
        JLabel templatePreviewLabel = new JLabel("Preview");
        templatePreviewLabel.setSize(180,20);
        templatePreviewLabel.setLocation(getWidth()/2,310);
        mainPanel.add(templatePreviewLabel);
        
        templatePreviewText = new JTextArea();
        JScrollPane scrollTemplatePreviewText = new JScrollPane(templatePreviewText);
        scrollTemplatePreviewText.setSize((getWidth()-6)/2,120);
        scrollTemplatePreviewText.setLocation((getWidth()+6)/2,330);
        mainPanel.add(scrollTemplatePreviewText);
        
        Box confirmBox = Box.createHorizontalBox();
        confirmBox.add(butOk);
        confirmBox.add(Box.createHorizontalStrut(10));
        confirmBox.add(butCancel);
        confirmBox.add(Box.createHorizontalStrut(10));
        confirmBox.add(butPreview);
        // Centres the button row horizontally using its preferred width.
        confirmBox.setLocation((int)(getWidth()-confirmBox.getPreferredSize().getWidth())/2,440);
        confirmBox.setSize(getWidth(),100);
            
    	mainPanel.add(selectTemplateLBLabel);
    	mainPanel.add(infoPanel);
    	mainPanel.add(templateSelector);
    	mainPanel.add(scrollPanePredicate);
    	mainPanel.add(confirmBox);
	}
    /**
     * Replaces the slot area with one panel per predicate of the current template, each fetched
     * from the cache or built, and registers a fresh AttributesSelection for every slot.
     */
    private void drawTemplateScrollPanel()
    {
    	predicatesPanel = new JPanel(new FlexGridLayout(1,template.getPredicates().size()));
        scrollPanePredicate.setViewportView(predicatesPanel);
        scrollPanePredicate.setLocation(0,120);
        scrollPanePredicate.setSize(getWidth()-6,240);
        scrollPanePredicate.setBorder(null);
        for (PredicateArity pred : template.getPredicates())
        {
        	selectedElements.add(new AttributesSelection(pred));
        	JPanel p = getPredicatePanel(pred);
        	JScrollPane tmpScroll = new JScrollPane(p);
        	tmpScroll.setBorder(null);
        	predicatesPanel.add(tmpScroll);
        }
    }
    /**
     * Returns the cached panel for the slot, or builds it: a label with the required arity, a
     * combo of the program's predicates, and an attribute grid that is rebuilt whenever a
     * predicate is chosen.
     */
    private JPanel getPredicatePanel(final PredicateArity predicateArity)
    {
    	JPanel mainPredPanel = mapMainPredicatePanel.get(predicateArity);
    	if (mainPredPanel==null)
    	{
    		mainPredPanel = new JPanel();
    		mainPredPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
    		mainPredPanel.setBackground(new Color(245,245,245));
    		
    		final JPanel attributePanel = new JPanel();
    		attributePanel.setBackground(Color.WHITE);
    		attributePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    		
    		final JComboBox cmbPreds = new JComboBox();
    		mapMainPredicatePanel.put(predicateArity,mainPredPanel);
    		mapAttributePredicatePanel.put(predicateArity, attributePanel);
    		mapComboPredicatePanel.put(predicateArity, cmbPreds);
    		
    		cmbPreds.setMaximumSize(new Dimension((int)cmbPreds.getMaximumSize().getWidth(),2));
    		for (Predicate pred : vModel.getProgram().getPredicates(false))
    			cmbPreds.addItem(pred);
    		// Adding items selects the first one; clearing it leaves the slot unbound until a
    		// default or the user picks one. The listener is added afterwards, so this does not
    		// fire it.
    		cmbPreds.setSelectedItem(null);
    		cmbPreds.addItemListener(new ItemListener() 
    		{
				@Override
				public void itemStateChanged(ItemEvent e) 
				{
					// Only SELECTED is handled; the DESELECTED event for the previous predicate is
					// ignored.
					if (e.getStateChange()==ItemEvent.SELECTED)
					{
						final Predicate selPred = (Predicate)e.getItem();
						JPanel panelAttribute = mapAttributePredicatePanel.get(predicateArity);
						panelAttribute.removeAll();
						// Two columns per row: a clickable state icon and the attribute name.
						panelAttribute.setLayout(new FlexGridLayout(selPred.getAttributes().size(),2));
						final AttributesSelection selection = getSelectionOf(predicateArity);
						// Keeps existing choices when the same predicate is selected again, as
						// happens right after setDefaultTemplateParameters fills them; choosing a
						// different predicate discards them.
						if (selection.getPredicate()!=selPred)
							selection.clearAll();
						selection.setPredicate(selPred);
						for (final Attribute attr : selPred.getAttributes())
						{
							ImageIcon attributeIcon = getIconOfAttribute(selection,attr);
							final JLabel lblCheck = new JLabel(attributeIcon);
							lblCheck.addMouseListener(new MouseAdapter()
							{
								public void mouseClicked(MouseEvent e)
								{
									// Each click cycles the attribute: selected becomes group-by,
									// group-by becomes unused, and unused becomes selected.
									if (selection.getSelectedAttributes().contains(attr))
									{
										selection.addGroupByAttributes(attr);
									}
									else if (selection.getGroupByAttributes().contains(attr))
									{
										selection.clearAttribute(attr);
									}
									else selection.addSelectedAttributes(attr);
									ImageIcon attributeIcon = getIconOfAttribute(selection,attr);
									lblCheck.setIcon(attributeIcon);
									updateDialog();
								}
								public void mouseEntered(java.awt.event.MouseEvent e)
								{
									
								};
							});
							lblCheck.setBorder(BorderFactory.createLineBorder(new Color(210,210,210)));
							panelAttribute.add(lblCheck);
							JLabel labelName = new JLabel(attr.getName());
							labelName.setBorder(BorderFactory.createLineBorder(new Color(210,210,210)));
							panelAttribute.add(labelName);
						}
						// Refreshes the rebuilt grid and rechecks completeness, since the slot's
						// choices may have been cleared.
						panelAttribute.updateUI();
						updateDialog();
					}
				}
			});
    		Box box = Box.createVerticalBox();
    		JLabel predLabel = new JLabel("Requested Arity : "+predicateArity.getArity());
    		mapPredicateLabel.put(predicateArity, predLabel);
    		box.add(predLabel);
    		box.add(Box.createVerticalStrut(5));
    		box.add(cmbPreds);
    		box.add(Box.createVerticalStrut(10));
    		box.add(attributePanel);
    		mainPredPanel.add(box);
    		return mainPredPanel;
    	}
    	else return mainPredPanel;
    	
    }
    public void initializeDataStructures() 
	{
		
	}
    /**
     * Must run before addEvents so that setting the selector does not trigger the rebuild
     * listener; the template and preview areas are read-only.
     */
    public void initializeSwingProperties() 
    {
    	templateSelector.setSelectedItem(template);
        templateText.setText(template.toString());
        templateText.setEditable(false);
        templatePreviewText.setEditable(false);
        
        butOk.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
        butCancel.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
        butPreview.setIcon(GuiAbstractManager.getIcon("SEARCH_ICON"));
	}
    /**
     * Linear search that compares slot objects by identity; returns null when the slot is not in
     * the current list.
     */
    private AttributesSelection getSelectionOf(PredicateArity predArity)
	{
		for (AttributesSelection select : selectedElements)
			if (select.getPredicateArity()==predArity)
				return select;
		return null;
	}
    /**
     * Maps the attribute's state to one of three icons; the add methods keep the selected and
     * group-by lists disjoint, so at most one test matches.
     */
    private ImageIcon getIconOfAttribute(AttributesSelection selection,Attribute attribute)
	{
		ImageIcon attributeIcon;
		if (selection.getSelectedAttributes().contains(attribute))
			attributeIcon = GuiAbstractManager.getIcon("ATTRIBUTE_SELECTED_TEMPLATE_ICON");
		else if (selection.getGroupByAttributes().contains(attribute))
			attributeIcon = GuiAbstractManager.getIcon("ATTRIBUTE_GROUPBY_TEMPLATE_ICON");
		else attributeIcon = GuiAbstractManager.getIcon("ATTRIBUTE_UNSELECTED_TEMPLATE_ICON");
		return attributeIcon;
	}
    
	/**
	 * For each slot, picks the first program predicate with the fewest attributes not below the
	 * slot's arity, and marks its first arity attributes as selected. E.g. arity 2 with predicate
	 * sizes 3, 1, 2, 2: the 3 is taken first, the 1 is too small, the first 2 replaces it because
	 * 2 < 3, and the second 2 does not, since ties keep the earlier one.
	 */
	public void setDefaultTemplateParameters()
     {
         noPredicatesAvailableError = false;
         for (AttributesSelection selection : selectedElements)
         {
             selection.clearAll();
             Predicate predChoosen = null;
             int minSize = selection.getPredicateArity().getArity();
             // -1 means no candidate has been found yet.
             int sizeFound = -1;
             for (Predicate pred : vModel.getProgram().getPredicates(false))
             	if (pred.getAttributes().size()>=selection.getPredicateArity().getArity() && 
             			((pred.getAttributes().size()<sizeFound)
             				||(sizeFound==-1 && pred.getAttributes().size()>=minSize)))
             	{
             		sizeFound = pred.getAttributes().size();
             		predChoosen = pred;
             	}
             if (predChoosen!=null)
             {
            	 selection.setPredicate(predChoosen);
                 for (int i=0;i<selection.getPredicateArity().getArity();i++)
                 	 selection.addSelectedAttributes(predChoosen.getAttributeAt(i));
                 JComboBox cmbOfSelection = mapComboPredicatePanel.get(selection.getPredicateArity());
                 // Clearing first forces a SELECTED event even if predChoosen is already shown, so
                 // the combo listener rebuilds the attribute grid; since the selection already
                 // holds predChoosen, that listener keeps the defaults just added.
                 cmbOfSelection.setSelectedItem(null);
                 cmbOfSelection.setSelectedItem(predChoosen);
             }
             else 
             {
            	// Until the defaults are set again, updateDialog keeps showing this message instead
            	// of the incomplete-attributes one.
            	infoPanel.setError(GuiAbstractManager.getText("NO_USEFUL_PREDICATES_IN_TEMPLATE"));
            	noPredicatesAvailableError = true;
             }
         }
         updateDialog();
     }
	/**
	 * A slot is complete only when its selected count equals its arity exactly, and group-by
	 * attributes do not count. E.g. a slot of arity 2 with three selected attributes is still
	 * incomplete, so its label turns red.
	 */
	private void updateDialog()
	{
		boolean completionError = false;
		for (AttributesSelection selection : selectedElements)
		{
			if (selection.getSelectedAttributes().size()!=selection.getPredicateArity().getArity())
			{
				completionError = true;
				mapPredicateLabel.get(selection.getPredicateArity()).setForeground(Color.RED);
			}
			else mapPredicateLabel.get(selection.getPredicateArity()).setForeground(Color.BLACK);
		}
		if (completionError)
		{
			if (!noPredicatesAvailableError)
				infoPanel.setError(GuiAbstractManager.getText("NO_COMPLETE_ATTRIBUTES_IN_TEMPLATE"));
			butOk.setEnabled(false);
			butPreview.setEnabled(false);
		}
		else
		{
			infoPanel.clearError();
			butOk.setEnabled(true);
			butPreview.setEnabled(true);
		}
	}
    /**
     * State of one template slot: the program predicate bound to it and two lists of that
     * predicate's attributes, selected and group-by. The getters return the live lists, so callers
     * read and change the same data the dialog uses.
     */
    public class AttributesSelection
    {
    	PredicateArity	predArity;
        Predicate predicate;
        List<Attribute> selectedAttributes = new LinkedList<Attribute>();
        List<Attribute> groupByAttributes = new LinkedList<Attribute>();
        public AttributesSelection(PredicateArity predArity)
        {
        	this.predArity = predArity;
        }
        public Predicate getPredicate()
        {
            return predicate;
        }
        public void setPredicate(Predicate predicate)
        {
            this.predicate = predicate;
        }
        public List<Attribute> getSelectedAttributes()
        {
            return selectedAttributes;
        }
        /**
         * Moving an attribute into one list removes it from the other and ignores duplicates,
         * which keeps the two lists disjoint.
         */
        public void addSelectedAttributes(Attribute attribute)
        {
            groupByAttributes.remove(attribute);
            if (!selectedAttributes.contains(attribute) )
                selectedAttributes.add(attribute);
        }
        public List<Attribute> getGroupByAttributes()
        {
            return groupByAttributes;
        }
        public void addGroupByAttributes(Attribute attribute)
        {
            selectedAttributes.remove(attribute);
            if (!groupByAttributes.contains(attribute) )
                groupByAttributes.add(attribute);
        }
        public PredicateArity getPredicateArity()
		{
			return predArity;
		}
		public void setPredicateArity(PredicateArity predArity)
		{
			this.predArity = predArity;
		}
		public void clearAttribute(Attribute attribute)
        {
            selectedAttributes.remove(attribute);
            groupByAttributes.remove(attribute);
        }
        /**
         * Also unbinds the predicate and leaves zero selected attributes, so the slot stays
         * incomplete until choices are made again.
         */
        public void clearAll()
        {
            predicate = null;
            selectedAttributes.clear();
            groupByAttributes.clear();
        }
    }
    
    public List<AttributesSelection> getSelectedElements()
    {
        return selectedElements;
    }
    
    /**
     * A preview only fills the preview area and leaves the dialog open, while a final result is
     * stored and the dialog hidden so the caller can read it through getResult.
     */
    protected void insertResult(String resultDlt,boolean preview)
	{
		if (preview)	templatePreviewText.setText(resultDlt);
		else
		{
			result = resultDlt;
        	close();
		}
	}
    public String getResult() 
	{
		return result;
	}
    
    public abstract String getProgramResult();
    
    /**
     * Invoked by Preview with true and by OK with false.
     */
    protected abstract void generateTemplate(boolean preview);
    /**
     * Applies the same completeness test as updateDialog without touching any widgets.
     */
    public boolean isCompleteTemplate()
    {
    	for (AttributesSelection selection : selectedElements)
			if (selection.getSelectedAttributes().size()!=selection.getPredicateArity().getArity())
				return false;
		return true;
    }
    /**
     * True whenever no OK result is stored, including before the dialog has been shown.
     */
    public boolean isCanceled()
    {
    	if (result == null)
            return true;
    	return false;
    }
}

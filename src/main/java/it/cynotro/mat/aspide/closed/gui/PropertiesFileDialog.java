/*
 * Asks how a file should be opened: a Normal or Lazy radio choice, one checkbox per feature and a
 * remember option. getChoice returns these as an OpenChoice that lists the unchecked features as
 * exclusions, and the constructors taking an OpenChoice prefill the controls. The dialog also
 * tracks a background opening: setOpenerWorker creates the progress window and must run before
 * startOpening or endOpening, started disables the buttons, stopped closes the dialog, and closing
 * it while the progress window is visible asks whether to cancel the worker. Callers attach their
 * own handler to the OK button from getButOk.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager.BackgroundOperationWindow;
import it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager.BackgroundOperationWorker;
import it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager.OperationManagerWindow;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class PropertiesFileDialog extends JDialog implements OperationManagerWindow{
	
	//Information to Frame creation
	int XFrameSize = 520;
	/**
	 * Dialog size in pixels; the inner panels take their widths and the scroll height from these.
	 */
	int YFrameSize = 560;
	
	String title;
	String message;
	ImageIcon icon;
	
	PropertiesFilePanel contentPanel;
	
	BackgroundOperationWindow operationWindow;
	/**
	 * Null until setOpenerWorker runs; the window listener cancels it when the user confirms
	 * aborting.
	 */
	BackgroundOperationWorker openerWorker;

	//Constructor
	public PropertiesFileDialog(String title, String message, OpenChoice choice)
	{
		// Passes alwaysRemenber as false; the resize call afterwards is needed because initialize
		// leaves the dialog resizable, so only this constructor ends non-resizable.
		this(title, message, choice, false);
		
		setResizable(false);
	}
	
	//Constructor
	public PropertiesFileDialog(String title, String message, OpenChoice choice, boolean alwaysRemenber)
	{
		// Builds every control first, since the prefill below writes into contentPanel.
		this(title, message);
		
		//Fill the dialog info with the previously chosen values
		if(choice != null)
		{
			// Only Lazy changes the radio pair; for Normal or any other value Lazy stays
			// unselected, so the Normal default set by the panel remains.
			if(choice.getOpenType().equals("Lazy"))
			{
				contentPanel.radioOpenLazy.setSelected(true);
			}
			else if(choice.getOpenType().equals("Normal"))
			{
				contentPanel.radioOpenLazy.setSelected(false);
			}
			else
			{
				//Unevaluated
				contentPanel.radioOpenLazy.setSelected(false);
			}
			
			//Update Features
			for(String feature : choice.getExcludeFeatures())
			{
					// Each excluded name must match a checkbox label exactly; getCheckBox returns
					// null for an unknown name, and this call then throws NullPointerException.
					contentPanel.panelFeatureList.getCheckBox(feature).setSelected(false);
			}
			if(choice.isRememberChoice())
			{
				// Only a true flag is copied, so a choice that is not remembered leaves the
				// checkbox at its unchecked default.
				contentPanel.chkRemember.setSelected(choice.isRememberChoice());
			}
			
		}
		
		if(alwaysRemenber){
			// Forces remembering: the box is checked and disabled, so the user cannot uncheck it
			// and getChoice reports rememberChoice as true.
			contentPanel.chkRemember.setSelected(true);
			contentPanel.chkRemember.setEnabled(false);
		}



	}
	
	//Constructor
	public PropertiesFileDialog(String title, String message)
	{
		// Modal and owned by the master frame; the fields are set before initialize because the
		// content panel reads title and message while it is built.
		super(GuiAbstractManager.getInstance().getMasterFrame(),true);
		this.title = title;
		this.message = message;
		
		initialize();
	}
	
	//Constructor
	public PropertiesFileDialog(String title, String message, ImageIcon icon)
	{
		//Dialog does not block background windows
		super(GuiAbstractManager.getInstance().getMasterFrame(),false);
		this.title = title;
		this.message = message;
		// When set, this icon replaces the info panel's icon as the panel is built.
		this.icon = icon;
		
		
		initialize();
	}
	
	
	
	private void initialize() 
	{
		setVisible(false);
		setResizable(false);
		setTitle(title);
		setSize(XFrameSize,YFrameSize);
		centreFrame();		
		
		contentPanel = new PropertiesFilePanel();
		
		setContentPane(contentPanel);
		// Overrides the two earlier setResizable(false) calls, this method's and the one the panel
		// makes on the dialog while it is built.
		setResizable(true);	
	}
	
	private void centreFrame ()
	{
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
			
	}
	
	/**
	 * Start the operation: opening the file. 
	 *
	 */
	public void startOpening() {
		// From here the window's close button does nothing by itself; the window listener decides
		// whether to abort.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Requires setOpenerWorker to have run first, otherwise operationWindow is null and this
		// throws.
		operationWindow.startOperation();
		closeWindow();
		
	}


	
	/**
	 * This method notify the closure of the operation: opening the file.
	 * 
	 */
	public void endOpening() {
		operationWindow.closeWindow();
		closeWindow();
		
	}
	
	/**
	 * Set the file opener worker.
	 */
	public void setOpenerWorker(BackgroundOperationWorker openerWorker) {
		this.openerWorker = openerWorker;
		// Each call replaces the progress window, handing it this dialog and the new worker.
		operationWindow = new BackgroundOperationWindow(this, "Opening File", "Opening File in progress...", openerWorker, true);
	}

	//Private class for the content panel of the dialog
	class PropertiesFilePanel extends JPanel
	{
		JButton butOk;
		JButton butCancel;
		
		InfoPanel infoPanel;
		
		JLabel lblChooseModality;
		JRadioButton radioOpenNormal;
		JRadioButton radioOpenLazy;
		
		JLabel lblChooseFeatures;
		FeatureListPanel panelFeatureList;
		
		JPanel pnlTextEditorFeatures;
		JPanel pnlGeneralFeatures;
		
		JScrollPane paneInfo;
		
		JCheckBox chkRemember;

		//Costructor
		public PropertiesFilePanel()
		{
			initialize();
			addEvents();
			
		}
		
		private void initialize()
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));	
			setBackground(GuiAbstractManager.getPanelsColor());
			// JPanel has no setResizable, so this call goes to the enclosing dialog.
			setResizable(false);			
			
			//Info panel
			infoPanel = new InfoPanel(title, message);
			infoPanel.setPreferredSize(new Dimension(XFrameSize, 80));
			if(icon != null)
				infoPanel.setIconLabel(icon);
			infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(infoPanel);
			
			int LEFT_MARGIN = 30;
			
			//Open Modality Panel
			lblChooseModality = new JLabel(GuiAbstractManager.getText("OPEN_BIG_FILE_SELECT_MODALITY"));
			lblChooseModality.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(lblChooseModality);
			add(Box.createVerticalStrut(5));
			
			JPanel pnlModality = new JPanel();
			pnlModality.setLayout(new BoxLayout(pnlModality, BoxLayout.X_AXIS));
			pnlModality.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			radioOpenNormal = new JRadioButton("Normal");
			radioOpenNormal.setOpaque(true);
			radioOpenNormal.setBackground(GuiAbstractManager.getPanelsColor());
			radioOpenNormal.setToolTipText(GuiAbstractManager.getText("OPEN_BIG_FILE_NORMALLY_INFO"));
			pnlModality.add(radioOpenNormal);
			
			radioOpenLazy = new JRadioButton("Lazy");
			radioOpenLazy.setOpaque(true);
			radioOpenLazy.setBackground(GuiAbstractManager.getPanelsColor());
			radioOpenLazy.setToolTipText(GuiAbstractManager.getText("OPEN_BIG_FILE_LAZILY_INFO"));
			pnlModality.add(radioOpenLazy);
			
			// The group lets only one of Normal and Lazy be selected at a time; Normal is the
			// default.
			ButtonGroup radioGroup = new ButtonGroup();
			radioGroup.add(radioOpenNormal);
			radioGroup.add(radioOpenLazy);
			
			radioOpenNormal.setSelected(true);
			
			add(pnlModality);
			add(Box.createVerticalStrut(10));
			
			//Choose Features Panel
			lblChooseFeatures = new JLabel(GuiAbstractManager.getText("OPEN_BIG_FILE_CHOOSE_FEATURES_INFO"));
			lblChooseFeatures.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(lblChooseFeatures);
			
			panelFeatureList = new FeatureListPanel();

			paneInfo = new JScrollPane(panelFeatureList);
 			paneInfo.setAlignmentX(Component.LEFT_ALIGNMENT);
 			
 			
 			// The scroll area is half the dialog height, 280 pixels; the feature list's computed
 			// preferred size decides how far it scrolls.
 			paneInfo.setPreferredSize(new Dimension(XFrameSize, YFrameSize/2));
 			add(paneInfo);
	
 			add(Box.createVerticalStrut(10));
 			
 			chkRemember = new JCheckBox(GuiAbstractManager.getText("OPEN_BIG_FILE_REMENBER_CHOICES"));
 			//Remember = false by default
 			chkRemember.setAlignmentX(Component.LEFT_ALIGNMENT);
 			chkRemember.setOpaque(false);
 			add(chkRemember);

 			add(Box.createVerticalStrut(10));
 			
			//Button Section
			JPanel pnlButtons = new JPanel();
			pnlButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			// No listener is added to OK here; callers reach it through getButOk and handle the
			// click themselves.
			butOk = new JButton("OK", GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
			pnlButtons.add(butOk);
			
			butCancel = new JButton("Cancel", GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			pnlButtons.add(butCancel);
			
			add(pnlButtons);
			
		}
		
		private void addEvents()
		{
			
			butCancel.addActionListener(new ActionListener()
			{
				public void	actionPerformed(ActionEvent arg0) 
				{
					// Cancel only hides and disposes the dialog; it does not touch the opener
					// worker.
					closeWindow();					
				}
			});
			
			

			
			PropertiesFileDialog.this.addWindowListener(new WindowAdapter()
			{
				//When the dialog is closed while opening, ask whether to abort the opening
				public void windowClosing(WindowEvent arg0)
				{
					// Acts only while the progress window is showing; otherwise the dialog's
					// default close operation applies.
					if((operationWindow != null) && (operationWindow.isVisible()))
					{
						int reply = JOptionPane.showConfirmDialog(PropertiesFileDialog.this, GuiAbstractManager.getText("CONFIRM_DIALOG_ASK_CLOSE_OPENING_FILE"), "Abort Opening", JOptionPane.YES_NO_OPTION);
						if(reply == JOptionPane.YES_OPTION)
						{
							// Requests cancellation of the worker before closing, once the user
							// confirms.
							openerWorker.cancel(false);
							closeWindow();
						}
					}					
				}	
				
			});

		}
		
	}
	
	public JButton getButOk() {
		return contentPanel.butOk;
	}
	
	//Return the user's choices
	public OpenChoice getChoice()
	{
		//Get selected Open Type
		String choice;
		// Any state other than Lazy selected maps to Normal, the same split the constructor uses
		// when it reads the type back.
		if(contentPanel.radioOpenLazy.isSelected())
		{
			choice = "Lazy";
		}
		else
		{
			choice = "Normal";
		}
		
		OpenChoice openChoice = new OpenChoice(choice);
		
		//Get Selected Features
		for(JCheckBox chkFeature : contentPanel.panelFeatureList.lstFeatures)
		{
			// Checkbox labels double as feature identifiers, so each unchecked box becomes an
			// exclusion; with every box checked the exclusion list stays empty.
			if(!chkFeature.isSelected())
			{
				openChoice.addExcludeFeature(chkFeature.getText());
			}
		}
		
		openChoice.setRememberChoice(contentPanel.chkRemember.isSelected());
		
		return openChoice;
	}
	
	
	//Java method to close window
	public void closeWindow()
	{
		setVisible(false);
		dispose();
	}
	
	
	//Private class for panel, to simply implement the dynamic list of properties    
	class FeatureListPanel extends JPanel
	{
		List<JCheckBox> lstFeatures;
		
		JPanel pnlTextEditorFeatures;
		JPanel pnlGeneralFeatures;
		
		public FeatureListPanel()
		{
			// Null layout: each section's bounds are set by hand, and the preferred size set at
			// the end tells the scroll pane the full height.
			setLayout(null);
			setBackground(Color.WHITE);

			
			lstFeatures = new ArrayList<JCheckBox>();
			
			pnlTextEditorFeatures = new JPanel();
			pnlTextEditorFeatures.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlTextEditorFeatures.setLayout(new BoxLayout(pnlTextEditorFeatures, BoxLayout.Y_AXIS));
			pnlTextEditorFeatures.setBorder(new TitledBorder("ASP Text Editor Features"));
			pnlTextEditorFeatures.setOpaque(true);
			pnlTextEditorFeatures.setBackground(Color.WHITE);
			double ySize1 = 0;
			// One checkbox per feature, checked by default; lstFeatures receives the text editor
			// features first and then the general ones.
			for(String feature : Features.getTextEditorFeatures())
			{
				JCheckBox chkFeature = new JCheckBox(feature);
				lstFeatures.add(chkFeature);
				chkFeature.setAlignmentX(Component.LEFT_ALIGNMENT);
				chkFeature.setSelected(true);
				chkFeature.setBackground(Color.WHITE);
				pnlTextEditorFeatures.add(chkFeature);
				
				ySize1+=chkFeature.getPreferredSize().getHeight();
			}
			
			// Scales the summed checkbox heights to leave extra room; for example, five boxes of
			// 23 pixels sum to 115, which scales to 161.
			ySize1*=1.4;
			
			// The section is 500 pixels wide, 20 less than the dialog, and sits at the top of the
			// list.
			pnlTextEditorFeatures.setSize(new Dimension(XFrameSize-20, (int)ySize1));
			pnlTextEditorFeatures.setLocation(0, 0);
			
			add(pnlTextEditorFeatures);
			
			pnlGeneralFeatures = new JPanel();
			pnlGeneralFeatures.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnlGeneralFeatures.setLayout(new BoxLayout(pnlGeneralFeatures, BoxLayout.Y_AXIS));
			pnlGeneralFeatures.setBorder(new TitledBorder("General Features"));
			pnlGeneralFeatures.setOpaque(true);
			pnlGeneralFeatures.setBackground(Color.WHITE);
			double ySize2 = 0;
			for(String feature : Features.getGeneralFeatures())
			{
				JCheckBox chkFeature = new JCheckBox(feature);
				lstFeatures.add(chkFeature);
				chkFeature.setAlignmentX(Component.LEFT_ALIGNMENT);
				chkFeature.setSelected(true);
				chkFeature.setBackground(Color.WHITE);
				pnlGeneralFeatures.add(chkFeature);
				
				ySize2+=chkFeature.getPreferredSize().getHeight();
			}	
		
			ySize2*=1.4;
			pnlGeneralFeatures.setSize(new Dimension(XFrameSize-20, (int)ySize2));
			// Starts directly below the first section, at its truncated height.
			pnlGeneralFeatures.setLocation(0, (int)ySize1);
			add(pnlGeneralFeatures);
		
			// Adds the truncated heights; with 161 and four 23-pixel boxes scaled to 128, the list
			// is 289 pixels tall, just over the 280-pixel scroll area.
			setPreferredSize(new Dimension(XFrameSize, (int)ySize1 + (int)ySize2));
		}
		
		
		public JCheckBox getCheckBox(String content)
		{
			// Returns the first checkbox whose label equals the name exactly, or null when none
			// does.
			for(JCheckBox chkBox : lstFeatures)
			{
				if(chkBox.getText().equals(content))
					return chkBox;
			}
			return null;
		}
				
	}

	@Override
	public void started() {
		// Locks both buttons once the operation starts, so the choices can no longer be confirmed
		// or cancelled from this dialog.
		contentPanel.butOk.setEnabled(false);
		contentPanel.butCancel.setEnabled(false);
	}

	@Override
	public void stopped() {
		closeWindow();

	}
	
	/**
	 * Seta la seleziona dello checkbox corrispondente alla feature in input
	 * @param feature
	 * @param selected
	 */
	public void setFeatureSelected(String feature, boolean selected)
	{
		// Applies to every checkbox with that exact label; an unknown name changes nothing, unlike
		// the prefill in the constructor.
		for(JCheckBox chkFeature : contentPanel.panelFeatureList.lstFeatures)
		{
			if(chkFeature.getText().equals(feature))
			{
				chkFeature.setSelected(selected);
			}
		}
	}
	
	/**
	 * Disabilita la checkbox corrispondente alla feature selezionata (SOLO LETTURA)
	 * @param feature
	 */
	public void disableFeatureLabel(String feature)
	{
		// Disabling keeps the current checked state, so getChoice still reads it, but the user can
		// no longer change it.
		for(JCheckBox chkFeature : contentPanel.panelFeatureList.lstFeatures)
		{
			if(chkFeature.getText().equals(feature))
			{
				chkFeature.setEnabled(false);
			}
		}
	}
	

}

/*
 * A modal dialog where the user types template source text. On OK, the subclass parses it through
 * getTemplates. If parsing succeeds, the parsed list is kept for getResultTemplates and the raw
 * text is appended to the current templates file taken from the GUI settings. The constructor
 * fixes the size and position, then runs the SettingPanel steps in order: data structures, panel
 * layout, Swing properties and listeners.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.SettingPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public abstract class NewCodeTemplateDialog extends JDialog implements SettingPanel{

	InfoPanel infoPanel;
	JTextArea templateText = new JTextArea();
	/**
	 * This stays null if the dialog is cancelled, the text is blank or parsing fails. Callers read
	 * it through getResultTemplates.
	 */
	List<Template> resultTemplates = null;

	//buttons
	JButton butOk = new JButton("OK");
	JButton butCancel = new JButton("Cancel");

	public NewCodeTemplateDialog(JFrame owner){
		super(owner,"New Template", true);
		setSize(600,300);
		setResizable(false);
		if(owner != null){
			// Centres the dialog over its owner. For example, an owner at x 100 with width 1000
			// gives 100 + (1000 - 600) / 2 = 300.
			int x= owner.getX() + (owner.getWidth() - getWidth())/2;
			int y= owner.getY() + (owner.getHeight() - getHeight())/2;
			setLocation(x,y);
		}
		initializeDataStructures();
		drawPanel();
		initializeSwingProperties();
		addEvents();
	}

	@Override
	public void addEvents() {
		butOk.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				String template = templateText.getText();
				// Blank or whitespace-only text closes the dialog with no result.
				if (template.trim().equals("")) {
					JOptionPane.showMessageDialog(NewCodeTemplateDialog.this, "Empty template");
					close();
				} else {
					List<Template> newTemplates;
					try {
						// If parsing throws, resultTemplates keeps its previous value, nothing is
						// written, and the dialog stays open so the text can be corrected.
						newTemplates = getTemplates(template);
						resultTemplates = newTemplates;
						writeTemplate(template);
						close();
					} catch (Exception e1) {						
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Template not written correctly", e1, false);						
					}					
				}				
			}
		});
		butCancel.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
	}
	
	@Override
	public void close() {
		setVisible(false);
		dispose();		
	}


	@Override
	public void drawPanel() {
		JPanel mainPanel = new JPanel();
		// With a null layout, every child below is placed by explicit location and size against
		// the fixed 600x300 dialog.
		mainPanel.setLayout(null);
		setContentPane(mainPanel);

		infoPanel = new InfoPanel(GuiAbstractManager.getText("NEW_TEMPLATE_TITLE"), GuiAbstractManager.getText("NEW_TEMPLATE"));
		infoPanel.setIconLabel(GuiAbstractManager.getIcon("TEMPLATE_ICON_50"));
		infoPanel.setSize(getWidth(), 80);

		JScrollPane textPane = new JScrollPane(templateText);
		textPane.setLocation(20, 100);
		textPane.setSize(getWidth()-40, 100);

		Box confirmBox = Box.createHorizontalBox();
		confirmBox.add(butOk);
		confirmBox.add(Box.createHorizontalStrut(10));
		confirmBox.add(butCancel);
		confirmBox.setLocation((int)(getWidth()-confirmBox.getPreferredSize().getWidth())/2, 200);
		confirmBox.setSize(getWidth(), 100);

		mainPanel.add(infoPanel);
		mainPanel.add(textPane);
		mainPanel.add(confirmBox);		
	}

	@Override
	public void initializeDataStructures() {

	}

	@Override
	public void initializeSwingProperties() {
		butOk.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
		butCancel.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		getRootPane().setDefaultButton(butOk);
	}
	
	protected void writeTemplate(String template) {
		try {
			// The second argument opens the file in append mode, so each new template text is
			// added after the existing ones with no separator. A write failure is reported here
			// and not rethrown, so the OK handler still stores the results and closes.
			FileWriter fileWriter = new FileWriter(((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getCurrentTemplatesFile(), true);
			PrintWriter writer = new PrintWriter(fileWriter);
			writer.append(template);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Something wrong on writing the new template to the file.", e, false);
		}
	}
	
	public List<Template> getResultTemplates() {
		return resultTemplates;
	}
	

	protected abstract List<Template> getTemplates(String template) throws Exception;
}

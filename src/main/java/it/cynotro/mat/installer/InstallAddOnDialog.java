/*
 * Modal dialog, owned by the main installation dialog, that explains the optional Add On library
 * and offers a single OK button. Construction builds the content and calls setVisible(true), so
 * the constructor does not return until OK hides the dialog or closing it disposes it. The nested
 * panel stacks vertically an InfoPanel header, a scrollable HTML description from
 * informationMessage and the button row.
 */
package it.cynotro.mat.installer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class InstallAddOnDialog extends JDialog {
	
	/**
	 * Width and height used both for the dialog size and for its centring; the nested panel also
	 * reads XFrameSize.
	 */
	int XFrameSize = 600;
    int YFrameSize = 400;
    
    /**
     * Built during field initialisation, which runs after the JDialog super constructor, and then
     * replaced by a fresh instance in initialize.
     */
    DownloadMissingLibPanel panel = new DownloadMissingLibPanel();
	
    public InstallAddOnDialog() {
    	super(InstallationManager.getMainInstallationDialog(), true);
    	initialize();
    }
    
    
	private void initialize() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(InstallationManager.APP_NAME + " Add On");
		setSize(XFrameSize, YFrameSize);
		centreFrame();
        panel = new DownloadMissingLibPanel();
        setContentPane(panel);
        // Must stay last: on a modal dialog this call blocks until the dialog is hidden.
        setVisible(true);
	}
	
	/**
	 * Example: on a 1920x1080 screen the dialog goes to (660, 340).
	 */
	private void centreFrame() {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension.width - XFrameSize) / 2,(dimension.height - YFrameSize) / 2);
	}
	
	private class DownloadMissingLibPanel extends JPanel {
		
		JLabel lblInstruction;
		JButton butOk;
		
		InfoPanel infoPanel;
		
        public DownloadMissingLibPanel() {
        	initialize();
		}
        
        private void initialize() {
        	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        	StringBuffer message = new StringBuffer();
            message.append("<HTML>");
            message.append("Complete the installation of " + InstallationManager.APP_NAME);
            message.append("</HTML>");
            infoPanel = new InfoPanel(InstallationManager.APP_NAME+" installation", message.toString());
            infoPanel.setSize(new Dimension(XFrameSize, 100));
            infoPanel.setAlignmentX(LEFT_ALIGNMENT);
            add(infoPanel);
        	lblInstruction = new JLabel();
        	lblInstruction.setText(informationMessage());
        	lblInstruction.setOpaque(true);
        	lblInstruction.setBackground(Color.WHITE);
        	JScrollPane scrollPane = new JScrollPane(lblInstruction);
        	scrollPane.setSize(XFrameSize - 60, 210);
        	scrollPane.setLocation(28, 120);
        	scrollPane.setAlignmentX(LEFT_ALIGNMENT);
        	add(scrollPane);
        	butOk = new JButton("OK");
        	butOk.setSize(140, 30);
        	butOk.setLocation(120, 450);
        	// Hiding is what releases the blocked setVisible(true) in initialize; the dialog is
        	// not disposed here.
        	butOk.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					InstallAddOnDialog.this.setVisible(false);
				}
			});
        	
        	JPanel pnlButton = new JPanel();
        	pnlButton.add(butOk);
        	pnlButton.setAlignmentX(LEFT_ALIGNMENT);
        	// butOk.getHeight() is 30 from the setSize above, so the row's maximum height is
        	// capped at 30 pixels instead of letting BoxLayout stretch it.
        	pnlButton.setMaximumSize(new Dimension(XFrameSize, butOk.getHeight()));
        	add(pnlButton);
        	// Makes Enter trigger OK anywhere in the dialog.
        	InstallAddOnDialog.this.getRootPane().setDefaultButton(butOk);
        }        
		
	}
	
	/**
	 * The HTML wrapper lets the JLabel render the text, and the explicit br tags fix where the
	 * lines break.
	 */
	private String informationMessage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<HTML>");
		buffer.append("To complete the installation of " + InstallationManager.APP_NAME + 
				", allowing the inclusion of advanced tools, you must <br/> download the " +
				InstallationManager.APP_NAME + " Add On library; this library integrates " + InstallationManager.APP_NAME + 
				" with a<br/> cutting-edge ");
		buffer.append("editing tool (featuring dynamic syntax highlighting, on-line syntax correction,<br/> ");
		buffer.append("autocompletion, code-templetes, quick-fixes, refactoring, etc.) with a collection ");
		buffer.append("of<br/> user-friendly graphical tools for program composition, debugging, profiling, ");
		buffer.append("database access,<br/> solver execution configuration and output-handling.<br/><br/>");
		buffer.append("In the case where you do not install the Add On library, you can anyway use "+
				InstallationManager.APP_NAME + " only for<br/> simple editing of ASP files, running programs " +
				"and getting results (to be show in console)<br/> using an ASP solver.");
		
		buffer.append("</HTML>");
		return buffer.toString();
	}

}

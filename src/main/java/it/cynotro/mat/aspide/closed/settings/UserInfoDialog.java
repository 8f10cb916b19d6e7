/*
 * Shows a modal registration form pre-filled from UserSettings, checks name and e-mail when OK is
 * pressed, writes the trimmed values back into UserSettings and saves them to disk. The
 * constructor sets the owner and modality, builds the panel, centres the dialog and then wires the
 * listeners in addEvents. The listeners share the confirmed flag, which only a successful OK sets
 * to true. Cancel and the window close button go through the same branch: confirmCancel when
 * registration is required, otherwise a plain hide and dispose. checkEmailFormat is static, so it
 * can be called without building a dialog.
 */
package it.cynotro.mat.aspide.closed.settings;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal registration form over the master frame; isConfirmed tells the caller whether the details
 * were accepted and stored.
 */
public class UserInfoDialog extends JDialog {
	
	/**
	 * Static, so the inner panel can read it for the info banner's preferred width as well as the
	 * dialog size.
	 */
	static int XFrameSize = 500;
	static int YFrameSize = 300;
	
	UserInfoPanel userInfoPanel;
	/**
	 * Read by isConfirmed; set to true only on the OK path after all checks pass.
	 */
	boolean confirmed;
	boolean isRequiredRegistration;

	/**
	 * When isRequiredRegistration is true, Cancel and closing the window both ask for confirmation
	 * instead of closing straight away.
	 */
	public UserInfoDialog(boolean isRequiredRegistration) {
		// The master frame is the owner and the dialog is modal, so setVisible(true) blocks its
		// caller until the dialog is hidden.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		this.isRequiredRegistration = isRequiredRegistration;
		initialize();
		// Starting value, so isConfirmed reports false if the dialog closes without a successful
		// OK.
		confirmed = false;
	}
	
	private void initialize() {
		setTitle("ASPIDE Registration");
		setSize(XFrameSize, YFrameSize);
		// Closing is handled by the windowClosing listener in addEvents, which applies the same
		// rule as Cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Runs after setSize because setLocationRelativeTo centres using the dialog's current
		// size.
		centreFrame();
		userInfoPanel = new UserInfoPanel();
		setContentPane(userInfoPanel);
		// Must follow the panel's creation, since addEvents reads its buttons through
		// userInfoPanel.
		addEvents();
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	public class UserInfoPanel extends JPanel {

		InfoPanel infoPanel;
		JLabel lblName;
		JTextField txtName;
		JLabel lblAffiliation;
		JTextField txtAffiliation;
		JLabel lblEmail;
		JTextField txtEmail;
		JCheckBox chkNewsletter;
		JButton butNewsletterInfo;
		JButton butOk;
		JButton butCancel;

		public UserInfoPanel () {
			// Rows are stacked top to bottom, and each row is left-aligned so all rows share the
			// same left edge.
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			infoPanel = new InfoPanel("User registration", "<html>Please register to ASPIDE in order to use the application.<br/>Fields marked with * are required</html>");
			infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			infoPanel.setPreferredSize(new Dimension(XFrameSize,80));
			add(infoPanel);
			
			// The variable is reused for each row; each new JPanel keeps its default flow layout,
			// so the label and field sit side by side.
			JPanel pnlField = new JPanel();
			pnlField.setAlignmentX(Component.LEFT_ALIGNMENT);
			lblName = new JLabel("       Name*");
			txtName = new JTextField(20);
			pnlField.add(lblName);
			pnlField.add(txtName);
			add(pnlField);

			pnlField = new JPanel();
			pnlField.setAlignmentX(Component.LEFT_ALIGNMENT);
			lblAffiliation = new JLabel("Company/Organization");
			txtAffiliation = new JTextField(20);
			txtAffiliation.setSize(10,30);
			pnlField.add(lblAffiliation);
			pnlField.add(txtAffiliation);
			add(pnlField);

			pnlField = new JPanel();
			pnlField.setAlignmentX(Component.LEFT_ALIGNMENT);
			lblEmail = new JLabel("      E-mail*");
			txtEmail = new JTextField(20);
			pnlField.add(lblEmail);
			pnlField.add(txtEmail);
			add(pnlField);
			
			pnlField = new JPanel();
			pnlField.setAlignmentX(Component.LEFT_ALIGNMENT);
			chkNewsletter = new JCheckBox("Please sign me up to the mailing list");
			butNewsletterInfo = new JButton("?");
			butNewsletterInfo.setMargin(new Insets(1,2,1,2));
			pnlField.add(chkNewsletter);
			pnlField.add(butNewsletterInfo);
			add(pnlField);

			pnlField = new JPanel();
			pnlField.setAlignmentX(Component.LEFT_ALIGNMENT);
			butOk = new JButton("OK");
			butCancel = new JButton("Cancel");
			pnlField.add(butOk);
			pnlField.add(butCancel);
			add(pnlField);

			
			// "---" is the stored placeholder for an unset field, so it is left out of the text
			// boxes rather than shown.
			if (!UserSettings.getInstance().NAME.equals("---")) {
				txtName.setText(UserSettings.getInstance().NAME);	
			}
			if (!UserSettings.getInstance().AFFILIATION.equals("---")) {
				txtAffiliation.setText(UserSettings.getInstance().AFFILIATION);	
			}
			if (!UserSettings.getInstance().EMAIL.equals("---")) {
				txtEmail.setText(UserSettings.getInstance().EMAIL);	
			}			
			// Shows the stored subscription choice, which is true unless the settings file says
			// otherwise.
			chkNewsletter.setSelected(UserSettings.getInstance().NEWSLETTER_SUBSCRIBE);
		}
		
	}
	
	private void addEvents() {
		userInfoPanel.butNewsletterInfo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JOptionPane.showMessageDialog(UserInfoDialog.this, "" +
						"If you subscribe to our mailing list your email address will be stored permanently on ASPIDE servers.\n" +
						"The mailing list is intended to provide information about updates and new features of ASPIDE.\n" +
						"We will never sell or release publicly your e-mail address.", "Newsletter information", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		userInfoPanel.butOk.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Checks run in order: name present, e-mail present, then e-mail format. The first
				// failure shows a warning and keeps the dialog open. Values are trimmed before
				// checking and storing.
				if (userInfoPanel.txtName.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(UserInfoDialog.this, "Field 'Name' is required", "Missing field value", JOptionPane.WARNING_MESSAGE);
					confirmed = false;
				} else {
					if (userInfoPanel.txtEmail.getText().trim().equals("")) {
						JOptionPane.showMessageDialog(UserInfoDialog.this, "Field 'E-mail' is required", "Missing field value", JOptionPane.WARNING_MESSAGE);						
						confirmed = false;
					} else {
						if (!checkEmailFormat(userInfoPanel.txtEmail.getText().trim())){
							JOptionPane.showMessageDialog(UserInfoDialog.this, "The E-mail is not correct. Please specify a correct E-mail", "Wrong E-mail address", JOptionPane.WARNING_MESSAGE);						
							confirmed = false;
						} else {
							UserSettings.getInstance().NAME = userInfoPanel.txtName.getText().trim();
							// An empty affiliation is stored as the "---" placeholder, so the form
							// shows it blank next time.
							if (userInfoPanel.txtAffiliation.getText().trim().equals("")){
								UserSettings.getInstance().AFFILIATION = "---";
							} else {
								UserSettings.getInstance().AFFILIATION = userInfoPanel.txtAffiliation.getText().trim();
							}
							UserSettings.getInstance().EMAIL = userInfoPanel.txtEmail.getText().trim();
							UserSettings.getInstance().NEWSLETTER_SUBSCRIBE = userInfoPanel.chkNewsletter.isSelected();	
							// A failed save is reported but still counts as confirmed; the new
							// values stay in memory for this session.
							try {
								UserSettings.getInstance().saveSettings();
							} catch (IOException e) {
								JOptionPane.showMessageDialog(UserInfoDialog.this, "Problems on saving information:\n" + e.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							}
							confirmed = true;	
							// Hiding ends the modal wait in the caller; dispose then releases the
							// window.
							setVisible(false);
							dispose();
						}
					}
				}
			}
		});
		userInfoPanel.butCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same rule as closing the window: required registration needs a confirmed exit.
				if (isRequiredRegistration) 
					confirmCancel();					
				else {
					setVisible(false);
					dispose();
				}
			}
		});
		addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosing(WindowEvent e) {
				if (isRequiredRegistration)
					confirmCancel();
				else {
					setVisible(false);
					dispose();
				}
			}
		});
	}
	
	/**
	 * False before any action, after Cancel or a confirmed exit, and after failed checks; true
	 * only after a successful OK, even if the save itself failed.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}
	
	private void confirmCancel() {
		// Called both from Cancel and from windowClosing, but only when registration is required.
		int reply = JOptionPane.showConfirmDialog(UserInfoDialog.this, "Registration is required in order to use ASPIDE.\nAre you sure you want to exit?", "Canceling Registration", JOptionPane.YES_NO_OPTION);
		// On No the dialog stays open.
		if (reply==JOptionPane.YES_OPTION) {
			confirmed = false;
			setVisible(false);
			dispose();
		}
	}
	
	public static boolean checkEmailFormat(String email) {
		// Only this check trims; every later check works on the string as given, so a space
		// anywhere is rejected at the end.
		if (email.trim().equals("")) return false;
		String at = "@";
		String dot= ".";
		int lat = email.indexOf(at);
		int lstr = email.length();
		int ldot = email.indexOf(dot);
		if (email.indexOf(at)==-1){
			return false;
		}	
		if (email.indexOf(at)!=-1 && email.indexOf(at)!=0 && email.indexOf(at)!=lstr){
				if (email.indexOf(dot)==-1 || email.indexOf(dot)==0 || email.indexOf(dot)==lstr){
					return false;		
				}
			}   
		else 
			return false;

		// Rejects a second '@'.
		if(email.indexOf(at,(lat+1))!=-1){
			return false;
		}

		if(email.substring(lat-1,lat).equals(dot) || email.startsWith(dot, lat+1)){
			return false;
		}

		// A dot must appear at least two characters after '@'. "x.y@bc" gets past the earlier dot
		// check through its first dot but fails here.
		if(email.indexOf(dot,(lat+2))==-1){
			return false;  
		}
		
		if(email.indexOf(" ")!=-1){
			return false;
		}	
		return true;					
	}
}

/*
 * A modal dialog, owned by the master frame, that hands out the plug-in SDK. The user picks a
 * destination directory and writes a motivation. Get SDK checks that the directory exists, reports
 * the request to a remote service together with the user's settings, and then copies the SDK jar
 * from the application's sdkPlugin folder into the directory. On success the dialog closes; on any
 * error it stays open so the user can try again.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.exceptions.RemoteServiceException;
import it.cynotro.mat.aspide.closed.settings.UserSettings;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GetPluginsSDKDialog extends JDialog {
	
	/**
	 * Sets the dialog size and also caps the width of the destination text field.
	 */
	int XFrameSize =500;
	int YFrameSize=350;
	
	GetPluginsSDKPanel panel;
	
	public GetPluginsSDKDialog(){
		// The second argument, true, makes the dialog modal over the master frame.
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		initialize();
	}
	
	private void initialize(){
		this.setTitle("Get SDK for Plug-ins development");
		this.setSize(XFrameSize,YFrameSize);
		// Centring comes after setSize so that it uses the final dimensions, and addEvents comes
		// after the panel exists because it reaches into the panel's fields.
		this.centreFrame();
		panel = new GetPluginsSDKPanel();
		this.setContentPane(panel);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.addEvents();		
	}
	
	private void centreFrame() {		
		this.setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	/**
	 * Lays out its rows vertically, with blank labels acting as spacers. The dialog's listeners
	 * read its fields directly.
	 */
	private class GetPluginsSDKPanel extends JPanel{
		JLabel lblSDKName;
		JLabel lblSDKNameValue;
		JLabel lblDestinationPath;
		JTextField txtDestinationPath;
		JButton butSelectDestinationPath;
		JLabel lblMotivation;
		JTextArea txtMotivation;
		JButton butOk;
		JButton butCancel;

		public GetPluginsSDKPanel(){
			super();
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			
			JLabel sepLabel;
			sepLabel= new JLabel(" ");
			sepLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.add(sepLabel);			
			
			
			//panel sdk name
			JPanel sdkNamePanel = new JPanel();
			sdkNamePanel.setLayout(new BoxLayout(sdkNamePanel, BoxLayout.X_AXIS));
			sdkNamePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			///lable sdk name
			lblSDKName = new JLabel("  SDK Name:  ");
			lblSDKName.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			sdkNamePanel.add(lblSDKName);
			///label sdk name value
			lblSDKNameValue = new JLabel("aspidePluginKit-1.4.jar");
			lblSDKNameValue.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			sdkNamePanel.add(lblSDKNameValue);
			this.add(sdkNamePanel);
			

			sepLabel= new JLabel(" ");
			sepLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.add(sepLabel);
			
			//panel destination sdk
			JPanel destSDKPanel = new JPanel();
			destSDKPanel.setLayout(new BoxLayout(destSDKPanel, BoxLayout.X_AXIS));
			destSDKPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			///lable destination sdk name
			lblDestinationPath = new JLabel("  Destination of the SDK   ");
			lblDestinationPath.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			destSDKPanel.add(lblDestinationPath);
			//text for show destination path
			txtDestinationPath = new JTextField(System.getProperty("user.home"));
			
			// The height cap of 20 keeps BoxLayout from stretching the field vertically.
			txtDestinationPath.setMaximumSize(new Dimension(XFrameSize,20));
			destSDKPanel.add(txtDestinationPath);

			//button for change destination path
			butSelectDestinationPath = new JButton("...");
			butSelectDestinationPath.setMargin(new Insets(2, 2, 2, 2));
			destSDKPanel.add(butSelectDestinationPath);
			this.add(destSDKPanel);
			
			
			sepLabel= new JLabel(" ");
			sepLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.add(sepLabel);

			//panel to input why are u interested of the sdk
			//// lable motivation
			lblMotivation = new JLabel("<HTML>&nbsp;&nbsp;Please indicate why are you interested in using the SDK,<br/>&nbsp;&nbsp;e.g. I want to develop a Rewriting Plug-in for OWL</HTML>");
			lblMotivation.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.add(lblMotivation);
				
			sepLabel= new JLabel(" ");
			sepLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			this.add(sepLabel);
			
			//// text for input the motivation
			txtMotivation = new JTextArea(5, 10);
			JScrollPane pane = new JScrollPane(txtMotivation);
			pane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
			this.add(pane);
			
			JPanel butPanel = new JPanel();
			butPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			//// button for getting the sdk
			butOk = new JButton("Get SDK");
			butOk.setAlignmentX(JButton.LEFT_ALIGNMENT);
			butPanel.add(butOk);
			
			butCancel = new JButton("Cancel");
			butCancel.setAlignmentX(JButton.LEFT_ALIGNMENT);
			butPanel.add(butCancel);
			this.add(butPanel);
		}
	}
	
	private void addEvents() {
				
		panel.butSelectDestinationPath.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser pathChooser = new JFileChooser();
				pathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Only directories can be chosen. Cancelling leaves the current path as it is.
				int response = pathChooser.showOpenDialog(GetPluginsSDKDialog.this);
				if(response==JFileChooser.APPROVE_OPTION){
					String newPath = pathChooser.getSelectedFile().getAbsolutePath();
					panel.txtDestinationPath.setText(newPath);
				}
			}
		});
		
		panel.butOk.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				File destPath = new File(panel.txtDestinationPath.getText());
				// isDirectory is false both for a path that does not exist and for a plain file,
				// and either case leads to the error dialog below.
				if(destPath.isDirectory()){
					// The setting aspide.registration.url points the registration at another service.
					String remoteUrl = System.getProperty("aspide.registration.url", "https://updates.example/aspide/scripts/registerUserUpdateAspide.php");
					String[][] urlParameters = null;
					urlParameters= new String[1][2];
					urlParameters[0][0] = "isPluginSdkDownload";
					urlParameters[0][1] = "true";
					
					// Five name and value pairs: the user's name, affiliation and email from
					// UserSettings, the SDK version, and the trimmed motivation. An empty
					// motivation is sent unchanged.
					String[][] hiddenParameters = new String[5][2];
					hiddenParameters[0][0] ="username";
					hiddenParameters[0][1] =  UserSettings.getInstance().NAME;
					
					hiddenParameters[1][0] ="affiliation";
					hiddenParameters[1][1] =  UserSettings.getInstance().AFFILIATION;
					hiddenParameters[2][0] ="userEmail";
					hiddenParameters[2][1] =  UserSettings.getInstance().EMAIL;
					hiddenParameters[3][0] ="pluginSdkVersion";
					hiddenParameters[3][1] = "1.4";
					hiddenParameters[4][0] ="pluginSdkUseFor";
					hiddenParameters[4][1] = panel.txtMotivation.getText().trim();


					String error = null;
					try {
						
						// The copy happens only after the remote call returns without an
						// exception, so a failed call means nothing is copied.
						GuiUtil.callRemoteService(remoteUrl,
								urlParameters, 
								hiddenParameters, true);
						
						// The source is the executable path plus sdkPlugin and the label's file
						// name. The target is the chosen directory with the same name.
						AppUtils.copyFile(new File(GuiAbstractManager.getExecutablePath()+"/sdkPlugin/"+panel.lblSDKNameValue.getText()), 
								new File(destPath+"/"+panel.lblSDKNameValue.getText()));
						JOptionPane.showMessageDialog(GetPluginsSDKDialog.this, "SDK downloaded to folder '"+destPath+"' with name '"+panel.lblSDKNameValue.getText()+"'", "SDK got successfully", JOptionPane.INFORMATION_MESSAGE);
						GetPluginsSDKDialog.this.setVisible(false);
						GetPluginsSDKDialog.this.dispose();

					} catch (KeyManagementException e) {
						// The three exception types here only store their message, and a single
						// error dialog reports it after the try.
						error = e.getMessage();
					} catch (NoSuchAlgorithmException e) {
						error = e.getMessage();
					} catch (IOException e) {
						error = e.getMessage();
					} catch (RemoteServiceException e) {
						// A remote service problem shows its own warning straight away and leaves
						// error null, so the second dialog is not shown.
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Remote service problem.\nPlease signal the problem to the ASPIDE development team:\n"+e.getMessage(), "Error occurred", JOptionPane.WARNING_MESSAGE);
					}
					if(error!=null){
						 JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not get SDK. Please check your internet connection.\nIf you are connected and the problem persists, please " +
						 		"signal the problem to the ASPIDE development team.\nError details:\n"+error, "Error occurred", JOptionPane.ERROR_MESSAGE);
					}
				}
				else {
					JOptionPane.showMessageDialog(GetPluginsSDKDialog.this, "The destination folder is not a valid directory or does not exist.\nPlease select a valid destination folder", "Wrong destination folder", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		panel.butCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both Cancel and success hide the dialog and then dispose of it, which frees it
				// to match DISPOSE_ON_CLOSE.
				GetPluginsSDKDialog.this.setVisible(false);
				GetPluginsSDKDialog.this.dispose();
			}
		});
	}
	
	
}

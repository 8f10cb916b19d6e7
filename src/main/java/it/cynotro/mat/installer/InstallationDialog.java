/*
 * Modal installer window where the user checks the configured SVN repository for releases,
 * installs the selected release, browses previous versions, skips or cancels. The content panel is
 * built first, then addEvents wires the Install, Previous Versions, Skip and Cancel buttons and
 * the window-close handler; the Check for Updates listener lives in SvnAddressPanel. Each remote
 * action uses the shared SvnManager instance: connect first, then an SvnProgressDialog for the
 * chosen SVNAction. Decisions go back through InstallationManager static state such as
 * IS_SKIP_UPDATE, CAN_CLOSE_ASPIDE and setCanStartApplication.
 */
package it.cynotro.mat.installer;

import it.cynotro.mat.installer.exceptions.CancelSvnConnectionException;
import it.cynotro.mat.installer.exceptions.DeleteFileException;
import it.cynotro.mat.installer.exceptions.SVNServerDiffWorkingCopyException;
import it.cynotro.mat.installer.svn.SvnManager;
import it.cynotro.mat.installer.svn.SvnProgressDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.tmatesoft.svn.core.SVNException;

public class InstallationDialog extends JDialog {
	
    /**
     * Static so the nested panels can size themselves from the same values used for the dialog
     * size and its centring.
     */
    static int XFrameSize = 600;
    static int YFrameSize = 530;
    
    InstallationPanel installationPanel;
    boolean isExtended = false;
	
    public InstallationDialog(JFrame parent)
    {
            super(parent,true);
            // The close box does not hide the dialog by itself; it is routed to the windowClosing
            // listener registered in addEvents.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            initialize();  
          
    }
   
    
    private void initialize()
    {
            setTitle(InstallationManager.APP_NAME + " Installation / update");
            setSize(XFrameSize, YFrameSize);
            centreFrame();
            
            installationPanel = new InstallationPanel();
            setContentPane(installationPanel);
            
            // Must follow the panel's creation, since addEvents registers listeners on the panel's
            // buttons.
            addEvents();
    }
   
    /**
     * Example: on a 1920x1080 screen the dialog lands at (660, 275).
     */
    private void centreFrame()
    {
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((dimension.width - XFrameSize) / 2,(dimension.height - YFrameSize) / 2);
    }
    
    /**
     * Vertical stack of header, SVN address row, release panel, the minor-updates checkbox and the
     * button row. Its fields are package-visible so addEvents and the SVN listener can reach the
     * controls.
     */
    public class InstallationPanel extends JPanel {
    	
    	InfoPanel infoPanel;
    	
    	SvnAddressPanel svnAddressPanel;
    	
    	public ReleasePanel releasePanel; 
    	
    	JCheckBox chkDoNotAskUpdate;
    	
    	JButton butSkip, butCancel, butInstall, butPreviousVersions;
    	
    	public InstallationPanel() {
    		initialize();
    	}
    	
    	private void initialize() {
    		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    		
    		//top panel
    		JPanel topPanel = new JPanel();
    		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
    		topPanel.setAlignmentX(LEFT_ALIGNMENT);
    		topPanel.setMinimumSize(new Dimension(XFrameSize, 300));
    		
    		infoPanel = new InfoPanel(
            		InstallationManager.APP_NAME+" installation / update", 
            		"<HTML>To install/update to the latest version of " + InstallationManager.APP_NAME + " click on the \"Install\" button.<br/>Alternatively you can install a different version of ASPIDE</HTML>");
            infoPanel.setAlignmentX(LEFT_ALIGNMENT);
            infoPanel.setPreferredSize(new Dimension(InstallationDialog.XFrameSize, 80));
            topPanel.add(infoPanel);
            
    		svnAddressPanel = new SvnAddressPanel(); 
            svnAddressPanel.setAlignmentX(LEFT_ALIGNMENT);
            topPanel.add(svnAddressPanel);
           
		    // The release panel gets a reference to this dialog; the Skip and Install handlers
		    // later read the selected release through getRelease.
		    releasePanel = new ReleasePanel(InstallationDialog.this);
			releasePanel.setAlignmentX(LEFT_ALIGNMENT);
		    topPanel.add(releasePanel);
		    add(topPanel);
    		
    		//chk do not ask update again
		    chkDoNotAskUpdate = new JCheckBox("Do not show updates for minor releases");
		    chkDoNotAskUpdate.setAlignmentX(LEFT_ALIGNMENT);
		    // Mirrors the stored preference; Skip writes the box's state back into IS_SKIP_UPDATE.
		    chkDoNotAskUpdate.setSelected(InstallationManager.IS_SKIP_UPDATE);
		    // The checkbox, Previous Versions and Install all start disabled here.
		    chkDoNotAskUpdate.setEnabled(false);
		    add(chkDoNotAskUpdate);
		    
		    JPanel buttonsPanel = new JPanel();
		    butCancel = new JButton("Cancel");
		    buttonsPanel.add(butCancel);
		    butPreviousVersions = new JButton("Previous Versions");
		    butPreviousVersions.setAlignmentX(LEFT_ALIGNMENT);
		    butPreviousVersions.setEnabled(false);
		    buttonsPanel.add(butPreviousVersions);
		    butSkip = new JButton("Skip");
		    // Skip is shown only when IS_OPEN_FROM_ASPIDE is false, although addEvents still
		    // registers its listener either way.
		    if (!InstallationManager.IS_OPEN_FROM_ASPIDE )
		    	buttonsPanel.add(butSkip);
		    butInstall = new JButton("Install");
		    butInstall.setAlignmentX(LEFT_ALIGNMENT);
		    butInstall.setEnabled(false);
		    buttonsPanel.add(butInstall);
		    
		    buttonsPanel.setAlignmentX(LEFT_ALIGNMENT);
		    add(buttonsPanel);
    	}
    }
    
    /**
     * Row holding the repository address field and the Check for Updates button whose listener
     * drives the update check.
     */
    private class SvnAddressPanel extends JPanel
    {
            JLabel lblSvnAddress = new JLabel("SVN Address");
            JTextField txtSvnAddress;
            JButton butConnectSvn;

            public SvnAddressPanel()
            {
                    add(lblSvnAddress);
                    txtSvnAddress = new JTextField(30);
                    // Pre-filled with the last saved address.
                    txtSvnAddress.setText(InstallationManager.LAST_SVN_ADDRESS);
                    add(txtSvnAddress);
                    butConnectSvn = new JButton("Check for Updates");
                    butConnectSvn.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e)
                            {
                            	// When IS_OPEN_FROM_ASPIDE is set, no check runs here: on Yes,
                            	// CAN_CLOSE_ASPIDE is raised and the main installation dialog is
                            	// hidden; on No nothing happens.
                            	if (InstallationManager.IS_OPEN_FROM_ASPIDE) {
                            		int reply = JOptionPane.showConfirmDialog(
                            				InstallationManager.getMainInstallationDialog(),
		            								
		            								"To start the installation/update process, "+ InstallationManager.APP_NAME +" must be closed.\n" +
		            								"Do you want to close "+ InstallationManager.APP_NAME +" and start the process?", 
		            								"Install/Update "+ InstallationManager.APP_NAME,
		            								JOptionPane.YES_NO_OPTION);
		            				if (reply == JOptionPane.YES_OPTION) {
		            					InstallationManager.CAN_CLOSE_ASPIDE = true;
		            					InstallationManager.getMainInstallationDialog().setVisible(false);
		            				}
		            			}
                            	else {
		                             // Only a changed, trimmed address is persisted through
		                             // Utils.setLastSvnAddress; the next step reads
		                             // InstallationManager.LAST_SVN_ADDRESS rather than the text
		                             // field.
		                             if (!txtSvnAddress.getText().trim().equals(InstallationManager.LAST_SVN_ADDRESS))
		                             {
		                                     //Salva l'indirizzo SVN se è stato cambiato
		                                     Utils.setLastSvnAddress(txtSvnAddress.getText().trim());
		                                     
		                             }
		                             
		                             SvnManager.getInstance().setSvnAddress(InstallationManager.LAST_SVN_ADDRESS);
		                             
		                             
		                             // Order matters: connect, then
		                             // checkLatestReleasePreconditions(false), then the progress
		                             // dialog that runs CHECK_NEW_RELEASE; an exception at any
		                             // step skips the rest.
		                             try {
										SvnManager.getInstance().connect();
										SvnManager.getInstance().checkLatestReleasePreconditions(false);
										SvnProgressDialog dialog = new SvnProgressDialog(SvnProgressDialog.SVNAction.CHECK_NEW_RELEASE);
										dialog.setVisible(true);
									} catch (SVNException e1) {
										// SVN errors whose message contains E175002 get the
										// host-unreachable dialog; other SVN errors show their own
										// message.
										if (e1.getMessage().contains("E175002")) {
											Utils.showHostUnreachableError(false);
										}
										else
											JOptionPane.showMessageDialog(
												InstallationManager.getMainInstallationDialog(), 
												"Problem with SVN: \n" + e1.getMessage(), 
												"Error occurred", JOptionPane.ERROR_MESSAGE);								
									} catch (IOException e1) {
										JOptionPane.showMessageDialog(
												InstallationManager.getMainInstallationDialog(), 
												e1.getMessage(), 
												"Error occurred", JOptionPane.ERROR_MESSAGE);
									} catch (DeleteFileException e1) {
										// A delete failure first clears the release shown in the
										// release panel, then lists likely causes such as a folder
										// in use or missing write permission.
										InstallationDialog.this.installationPanel.releasePanel.setRelease(null);
										JOptionPane.showMessageDialog(
												InstallationManager.getMainInstallationDialog(), 
												e1.getMessage() + ".\n" +
												"Check whether the folder is already in use or '" + 
												InstallationManager.APP_NAME + "' is open "+ "\n" +
												"or you do not have permissions to write the folder.\n\n" +
												"If the problem persists, delete manually the folder 'application' " +
												"and re-install " + InstallationManager.APP_NAME, 
												"Error occurred", JOptionPane.ERROR_MESSAGE);
									} catch (CancelSvnConnectionException e1) {
									} catch (SVNServerDiffWorkingCopyException e1) {
										// A server/working-copy mismatch is only printed and a
										// cancelled connection in the catch above is ignored;
										// neither shows a dialog.
										e1.printStackTrace();
		                            }
            					}
                            }
                    });
                    add(butConnectSvn);
            }
    }
    
    private void addEvents()
    {
            // Closing the window does the same as Cancel: both call closeInstallerAction.
            addWindowListener(new WindowAdapter()
            {
                    public void windowClosing(WindowEvent e) {
                            InstallationManager.closeInstallerAction();
                    };
                    
                    
            });
            installationPanel.butInstall.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Same close-the-application confirmation as Check for Updates. Otherwise it
					// connects and opens a progress dialog that runs INSTALL on the release
					// currently selected in the release panel; only SVNException is caught, with
					// the same E175002 handling.
					if (InstallationManager.IS_OPEN_FROM_ASPIDE) {
						int reply = JOptionPane.showConfirmDialog(
								InstallationDialog.this,
		            					
		        						"To start the installation/update process, "+ InstallationManager.APP_NAME +" must be closed.\n" +
		        						"Do you want to close "+ InstallationManager.APP_NAME +" and start the process?", 
		        						"Install/Update "+ InstallationManager.APP_NAME,
		        						JOptionPane.YES_NO_OPTION);
		        				if (reply == JOptionPane.YES_OPTION) {
		        					InstallationManager.CAN_CLOSE_ASPIDE = true;
		        					InstallationManager.getMainInstallationDialog().setVisible(false);
		    					
		    				}
		    			}
					else
						try {
							SvnManager.getInstance().connect();
							SvnProgressDialog dialog = new SvnProgressDialog(
									InstallationDialog.this.installationPanel.releasePanel.getRelease(),
									SvnProgressDialog.SVNAction.INSTALL);
							dialog.setVisible(true);
						} catch (SVNException e1) {
							if (e1.getMessage().contains("E175002")) {
								Utils.showHostUnreachableError(false);
							}
							else
								JOptionPane.showMessageDialog(
												InstallationManager.getMainInstallationDialog(),  
												"Error occurred:\n" + e1.getMessage(), 
												"Error occurred", JOptionPane.ERROR_MESSAGE);
						}
					
				}
			});
            
            installationPanel.butPreviousVersions.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Connects and runs PREVIOUS_VERSIONS_LIST in a progress dialog, then reads
					// its previous releases once setVisible returns; a non-empty list opens
					// PreviousVersionsDialog, and an empty one only shows an information message.
					try {
						SvnManager.getInstance().connect();
						SvnProgressDialog dialog = 
								new SvnProgressDialog(SvnProgressDialog.SVNAction.PREVIOUS_VERSIONS_LIST);
						dialog.setVisible(true);
						if (!dialog.getPreviousReleases().isEmpty()) {
							PreviousVersionsDialog prevVersDialog = 
									new PreviousVersionsDialog(dialog.getPreviousReleases());
							prevVersDialog.setVisible(true);
						}
						else
							JOptionPane.showMessageDialog(
									InstallationManager.getMainInstallationDialog(),
									"No previous releases to show.",
									"No previous releases",
									JOptionPane.INFORMATION_MESSAGE);
					
					} catch (SVNException e1) {
						if (e1.getMessage().contains("E175002")) {
							Utils.showHostUnreachableError(false);
						}
						else
							JOptionPane.showMessageDialog(
								InstallationManager.getMainInstallationDialog(), 
								"Error occurred:\n" + e1.getMessage(), 
								"Error occurred", JOptionPane.ERROR_MESSAGE);
					}
					
				}
			});
            
            installationPanel.butSkip.addActionListener(new ActionListener() {
            	
            	//TODO: metti le condizioni in modo più leggibile
				public void actionPerformed(ActionEvent e) {
					
					// The checkbox state is stored and persisted before any decision; a failed
					// save only warns and Skip carries on.
					InstallationManager.IS_SKIP_UPDATE = installationPanel.chkDoNotAskUpdate.isSelected();
					
					try {
						Utils.setProperties();
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(InstallationDialog.this,
								"Problem on save the 'Do not ask for update again' property:\n" +
										e1.getMessage(), "Error occurred", JOptionPane.WARNING_MESSAGE);
						e1.printStackTrace();
					}
					
					// Both flags start true, so a null release, or any status not tested below,
					// lets Skip close the dialog and allow starting the application.
					boolean canStartApplication = true;
					boolean canCloseWindow = true;
					Release release = installationPanel.releasePanel.getRelease();
					if (release != null) {
						// Not installed: skipping is refused, neither flag stays true and the
						// dialog remains open.
						if (release.getStatus() == Release.ReleaseStatus.NOT_INSTALLED) {
							JOptionPane.showMessageDialog(
									InstallationManager.getMainInstallationDialog(),
									"You cannot skip until you install "+ InstallationManager.APP_NAME +"\n" +
									"Please install it.", 
									InstallationManager.APP_NAME+" not installed", 
									JOptionPane.INFORMATION_MESSAGE);
							
							canStartApplication = false;
							canCloseWindow = false;
						}
						else if (release.getStatus() == Release.ReleaseStatus.NEW) {
							int reply;
							if (InstallationManager.IS_OPEN_FROM_ASPIDE) {
								reply = JOptionPane.showConfirmDialog(
										InstallationManager.getMainInstallationDialog(),
		            								
		            								"Are you sure you do not want to update "+ InstallationManager.APP_NAME +" to the new release?", 
		            								InstallationManager.APP_NAME+" not updated to the last release", 
		            								JOptionPane.YES_NO_OPTION);
							}
							else {
								reply = JOptionPane.showConfirmDialog(
											InstallationManager.getMainInstallationDialog(),
											"Do you want to open "+ InstallationManager.APP_NAME +" without update it to the latest release?", 
											InstallationManager.APP_NAME+" not updated to the last release", 
											JOptionPane.YES_NO_OPTION);
								
							}
							
								// Worked cases for a NEW release: Yes when IS_OPEN_FROM_ASPIDE is
								// set gives start=false and close=true; Yes otherwise keeps both
								// true; No gives both false and leaves the dialog open.
								if (reply == JOptionPane.YES_OPTION)
									if (InstallationManager.IS_OPEN_FROM_ASPIDE)
										canStartApplication = false;
									else
										;
								else {
									canStartApplication = false;
									canCloseWindow = false;
								}
							
						}
						else if (release.getStatus() == Release.ReleaseStatus.INSTALLED) {
							// Installed but without the Add On: Yes keeps both flags true, No sets
							// both false.
							if (!Utils.isAddOnInstalled()) {
								int reply = JOptionPane.showConfirmDialog(
										InstallationManager.getMainInstallationDialog(),
	            								InstallationManager.APP_NAME+" Add On is not installed.\n"+
	            								"Are you sure you want to skip the operation?", 
	            								InstallationManager.APP_NAME+" Add On not installed", 
	            								JOptionPane.YES_NO_OPTION);
								if (reply == JOptionPane.YES_OPTION) {
									canStartApplication = true;
									canCloseWindow = true;
								}
								else {
									canStartApplication = false;
									canCloseWindow = false;
								}
							}
							// Runs after the Add On question, so when IS_OPEN_FROM_ASPIDE is set
							// an INSTALLED release ends with start=false even after Yes, while
							// closing still follows the answer.
							if (InstallationManager.IS_OPEN_FROM_ASPIDE)
								canStartApplication = false;
						}
						
					}
					
					// The start decision is handed to InstallationManager, and the dialog is
					// hidden only when closing was allowed.
					InstallationManager.setCanStartApplication(canStartApplication);
					if (canCloseWindow)
						InstallationDialog.this.setVisible(false);
					
				}
			});
            
            installationPanel.butCancel.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					// Same action as closing the window.
					InstallationManager.closeInstallerAction();					
				}
			});
            
            
    }

	
	/**
	 * Exposes the content panel so callers can reach the release panel and the controls.
	 */
	public InstallationPanel getInstallationPanel() {
		return installationPanel;
	}
    
}

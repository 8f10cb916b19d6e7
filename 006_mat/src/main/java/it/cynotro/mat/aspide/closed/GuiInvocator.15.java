package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.exceptions.RemoteServiceException;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.settings.UserInfoDialog;
import it.cynotro.mat.aspide.closed.settings.UserSettings;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.CommandsDialog;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JOptionPane;

import org.jdom.JDOMException;

public class GuiInvocator implements GuiInvocatorInterface {

	

	@Override
	public boolean checkRegisteredUserUpdatedAspide(){
		String url = "https://registration-service.example/scripts/registerUserUpdateAspide.php";
		String[][] urlParameters = null;
		File isUpdatedFile = new File(GuiAbstractManager.getExecutablePath()+"/"+"../.isUpdated");
		boolean isUpdated = false;
		boolean needRegistration = false;
		if (UserSettings.getInstance().NAME.equals("---") || UserSettings.getInstance().EMAIL.equals("---")){
			needRegistration=true;
			UserInfoDialog dialog = new UserInfoDialog(true);
			dialog.setVisible(true);
			if(!dialog.isConfirmed()){
				return false;
			}
		}
		
		
		if (isUpdatedFile.exists()){
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(isUpdatedFile)));
				String version = reader.readLine();
				String isUpdatedStr = reader.readLine().split("=")[1];
				isUpdated = Boolean.parseBoolean(isUpdatedStr);
				reader.close();
				urlParameters = new String[6][2];
				urlParameters[0][0] = "version";
				urlParameters[0][1] = version;
				urlParameters[1][0] = "isUpdated";
				urlParameters[1][1] = isUpdatedStr;
				urlParameters[2][0] = "isDownloaded";
				urlParameters[2][1] = (!isUpdated) + "";
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			if (needRegistration){
				urlParameters = new String[3][2];

			}
		}
		
		if (urlParameters != null){
			urlParameters[urlParameters.length-3][0] = "sendCode";
			urlParameters[urlParameters.length-3][1] = needRegistration+"";


			urlParameters[urlParameters.length-2][0] = "agreeNewsletterCheck";
			urlParameters[urlParameters.length-2][1] = UserSettings.getInstance().NEWSLETTER_SUBSCRIBE+"";
			
			urlParameters[urlParameters.length-1][0] = "userRegistration";
			urlParameters[urlParameters.length-1][1] = needRegistration + "";
			
			String[][] hiddenParameters = new String[3][2];
			hiddenParameters[0][0] = "username";
			hiddenParameters[0][1] = UserSettings.getInstance().NAME;
			
			hiddenParameters[1][0] = "affiliation";
			hiddenParameters[1][1] = UserSettings.getInstance().AFFILIATION;
			
			hiddenParameters[2][0] = "userEmail";
			hiddenParameters[2][1] = UserSettings.getInstance().EMAIL;
			
			String error = null;
			try {
				GuiUtil.callRemoteService(url, urlParameters, hiddenParameters,true);
				if (isUpdatedFile.exists())
					isUpdatedFile.delete();
			
				
				if (needRegistration)
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Thank you for you registration. An Authentication Code has just been sent to you by e-mail.\nPlease check you e-mail and put the code on the next step", "Registration Successful", JOptionPane.INFORMATION_MESSAGE);

			} catch (KeyManagementException e) {
				error = e.getMessage();
			} catch (NoSuchAlgorithmException e) {
				error = e.getMessage();

			} catch (IOException e) {
				error = e.getMessage();

			} catch (RemoteServiceException e) {
				if (e.getMessage().contains("email") && e.getMessage().contains("wrong")){
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"The E-mail that you have put is wrong. Please insert a valid email.\nIn the case where your E-mail is correct please contact the ASPIDE development team:" , "Error occurred", JOptionPane.ERROR_MESSAGE);

				}
				else
				if (needRegistration)
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Could not send user information for registration. Remote service problem.\nPlease signal the problem to the ASPIDE development team:\n" + e.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Remote service problem.\nPlease signal the problem to the ASPIDE development team:\n" + e.getMessage(), "Error occurred", JOptionPane.WARNING_MESSAGE);

			}
			if (error != null  && needRegistration){
				UserSettings.getInstance().EMAIL = "---";
				try {
					UserSettings.getInstance().saveSettings();
				} catch (IOException e) {
					e.printStackTrace();
				}
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Could not send user information for registration. Please check your internet connection.\nIf you are connected and the problem persists, please signal the problem to the ASPIDE development team.\nError details:\n" + error, "Error occurred", JOptionPane.ERROR_MESSAGE);
				return checkRegisteredUserUpdatedAspide();
			}
			
		}
		return true;

	}

	@Override
	public boolean checkUserCode(){
		String newCode = UserSettings.getInstance().AUTHENTICATION_CODE;

		while (!isCorrectAuthenticationCode(newCode)) {

			newCode = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(),
					"Please insert the authentication code that you received via Email.\nIf you do not have the code, download ASPIDE again to get the code\nor send a request to helpdesk@registration-service.example", "User Authentication", JOptionPane.QUESTION_MESSAGE);
			if (newCode == null) {
				// no code inserted: offer to request a new one, change the e-mail, retry or cancel
				final List<Boolean> canRetry = new LinkedList<Boolean>();
				canRetry.add(true);
				final CommandsDialog codeDialog = new CommandsDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						"No Code Inserted",
						"Did you get the code?\nIf you do not have the code, click on the 'Request new code' \nbutton and a new code will be sent to you; you can also change your E-mail address.\n" +
						"If you have problems on getting the code, write to us at helpdesk@registration-service.example");
				
				codeDialog.addButton("Request new code", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						String[][] urlParameters = new String[1][2];
						urlParameters[0][0] = "sendCode";
						urlParameters[0][1] = true+"";
						
						String[][] hiddenParameters = new String[3][2];
						hiddenParameters[0][0] = "username";
						hiddenParameters[0][1] = UserSettings.getInstance().NAME;
						
						hiddenParameters[1][0] = "affiliation";
						hiddenParameters[1][1] = UserSettings.getInstance().AFFILIATION;
						
						hiddenParameters[2][0] = "userEmail";
						hiddenParameters[2][1] = UserSettings.getInstance().EMAIL;
						
						String errorMessage = null;
						
						try {
							GuiUtil.callRemoteService("https://registration-service.example/scripts/registerUserUpdateAspide.php", urlParameters, hiddenParameters,true);
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "A new code was generated and sent to your E-mail address.", "Code generation successful", JOptionPane.INFORMATION_MESSAGE);
							codeDialog.setVisible(false);
							codeDialog.dispose();
						} catch (KeyManagementException e1) {
							errorMessage = e1.getMessage();
						} catch (NoSuchAlgorithmException e1) {
							errorMessage = e1.getMessage();
						} catch (IOException e1) {
							errorMessage = e1.getMessage();
						} catch (RemoteServiceException e1) {
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not make code request because on some problem on the remote service.\nPlease request the code\nto the ASPIDE development team.\nWe will be glad if you also signals the problem to the team.\nError details:\n" + e1.getMessage() , "Error occurred", JOptionPane.ERROR_MESSAGE);

							e1.printStackTrace();
						}
						if (errorMessage != null){
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not make code request. Please check your internet connection.\nIf you are connected and the problem persists, please request the code\nto the ASPIDE development team.\nWe will be glad if you also signals the problem to the team.\nError details:\n" + errorMessage , "Error occurred", JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				
				codeDialog.addButton("Set new E-mail", new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						UserInfoDialog dialog = new UserInfoDialog(false);
						dialog.setVisible(true);
					}
				});
				codeDialog.addButton("Insert Code", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						codeDialog.setVisible(false);
						codeDialog.dispose();
					}
				});
				codeDialog.addButton("Cancel", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						canRetry.set(0, false);

						codeDialog.setVisible(false);
						codeDialog.dispose();
					}
				});
				codeDialog.setVisible(true);
				if (canRetry.get(0)) {
					return checkUserCode();
				} else {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
							"No code specified. ASPIDE cannot be open.", "No code specified",
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			} else {
				if (isCorrectAuthenticationCode(newCode)){
					UserSettings.getInstance().AUTHENTICATION_CODE = newCode;
					try {
						UserSettings.getInstance().saveSettings();
					} catch (IOException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems on saving the Authentication Code:\n" + e.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
				}
				else
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Wrong code. Please try again.", "Wrong code", JOptionPane.ERROR_MESSAGE);
			}
		}

		return true;
	}
	
	private boolean isCorrectAuthenticationCode(String code){
		try{
			int c = Integer.parseInt(code);
			if ((28123+c)%427!=0)
				return false;
			if (((28123+c)/427)%67== 0)
				return true;
			else
				return false;
		}
		catch(NumberFormatException e){
			return false;
		}
	}

	@Override
	public void finalizePlugins() throws IOException, JDOMException {
		PluginManager.getInstance().savePropertiesInJars();
		
	}

	@Override
	public void finalizeProjects() {
		for (ProjectInterface proj : WorkspaceInterface.getWorkspace().getProjectList()){
			proj.finalizeProject();
		}
	}


}

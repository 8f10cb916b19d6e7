/*
 * Modal dialog that collects a short product survey: three favourite features, one feature to
 * improve, a 1–5 rating and free text. It checks the required answers and posts them as a
 * form-encoded HTTPS request to a feedback script. Pressing send runs validateQuestions and then
 * sendFeedback. Only a positive server reply records the success in a static flag and in the
 * settings, stops the shared flash thread and closes the dialog. The nested thread blinks a
 * toolbar button at a speed that rises with the start counter kept in the settings.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

public class FeedbackDialog extends JDialog
{
	
	/**
	 * May be null; sendFeedback checks for that before interrupting it after a successful send,
	 * which ends the thread's loop.
	 */
	public static FeedbackFlashThread feedbackFlashThread;
	
	InfoPanel infoPanel;
	
	JLabel lblQuestion1;
	JComboBox cmb1Question1;
	JComboBox cmb2Question1;
	JComboBox cmb3Question1;
	
	JLabel lblQuestion2;
	JComboBox cmbQuestion2;
	
	JLabel lblQuestion3;
	JComboBox cmbQuestion3;

	JLabel lblQuestion4;
	JTextArea txtQuestion4;
	JButton butSend=new JButton(GuiAbstractManager.getText("SEND_FEEDBACK"));
	
	//indica se e' stato inviato con successo nell'ultima esecuzione dell'ide
	static boolean requestSent=false;
	
	/**
	 * True when the dialog was opened from the survey window; a successful send then skips opening
	 * a new SurveyDialog.
	 */
	boolean isOpenSurveyWindow;
	
	/**
	 * Dialog width and height in pixels; drawPanel also sizes the info panel from them as width
	 * minus 5 by one eighth of the height, 545 by 75.
	 */
	int XFrameSize=550;
	int YFrameSize=600;
	
	public FeedbackDialog(JFrame owner, boolean isOpenSurveyWindow) {
		super(owner, GuiAbstractManager.getText("SEND_FEEDBACK_COMMAND"),true);
		
		this.isOpenSurveyWindow=isOpenSurveyWindow;
		
		// The size must be set before centring, because the offsets use getWidth and getHeight;
		// for example an owner at x=100 with width 1000 gives x = 100 + (1000 - 550) / 2 = 325.
		// With a null owner the location stays at its default.
		setSize(XFrameSize,YFrameSize);
		if (owner!=null)
		{
			int x=owner.getX()+(owner.getWidth()-this.getWidth())/2;
			int y=owner.getY()+(owner.getHeight()-this.getHeight())/2;
			setLocation(x, y);
		}
		
		drawPanel();
		addEvents();
		
	}
	
	public static boolean isRequestSent() {
		return requestSent;
	}

	public static void setRequestSent(boolean requestSent1) {
		requestSent = requestSent1;
	}

	/**
	 * Validation failures and failed sends leave the dialog open, so the user can correct the
	 * answers or retry; only a confirmed send goes on.
	 */
	public void addEvents() 
	{
		butSend.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if (validateQuestions())
				    if (sendFeedback())
				    {
				    	if (!isOpenSurveyWindow)
					    {
						    // Going through invokeLater lets this handler finish first, so close()
						    // below hides and disposes this dialog before the survey dialog is
						    // shown.
						    SurveyDialog dialog=new SurveyDialog(GuiAbstractManager.getInstance().getMasterFrame());
						    EventQueue.invokeLater(new Runnable() {
								
								@Override
								public void run() {
									dialog.setVisible(true);
								}
							});
					    }
				    	FeedbackDialog.this.close();
				    }
			}
		});
		
	}
	
	/**
	 * Hides the dialog, which lets a blocking modal setVisible(true) call return, then releases
	 * its native resources.
	 */
	public void close()
	{
	    setVisible(false);
	    dispose();
	}
	
	public void drawPanel()
	{
		// The dialog stacks three components, added in this order: the info panel, the question
		// panel and the button panel.
		setLayout(new FlexGridLayout(3, 1));
		
		infoPanel=new InfoPanel(GuiAbstractManager.getText("SEND_FEEDBACK_COMMAND"), GuiAbstractManager.getText("SEND_FEEDBACK_INFO"));
		
		infoPanel.setPreferredSize(new Dimension(XFrameSize-5, YFrameSize/8));
		infoPanel.setIconLabel(GuiAbstractManager.getIcon("LOGO_MIDDLE"));
		add(infoPanel);
		
		JPanel contentPanel=new JPanel();
		// Vertical box: each question is a label followed by its input row, with JSeparator lines
		// between questions; every child is left-aligned so BoxLayout puts them on the same edge.
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
				
		lblQuestion1=new JLabel(GuiAbstractManager.getText("SEND_FEEDBACK_QUESTION1"));
		lblQuestion1.setAlignmentX(Component.LEFT_ALIGNMENT);
		cmb1Question1=new JComboBox();
		cmb2Question1=new JComboBox();
		cmb3Question1=new JComboBox();
		contentPanel.add(lblQuestion1);
		JPanel panelQuestion1=new JPanel();
		panelQuestion1.add(cmb1Question1);
		panelQuestion1.add(cmb2Question1);
		panelQuestion1.add(cmb3Question1);
		panelQuestion1.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(panelQuestion1);
		
		contentPanel.add(new JSeparator());
		
		lblQuestion2=new JLabel(GuiAbstractManager.getText("SEND_FEEDBACK_QUESTION2"));
		lblQuestion2.setAlignmentX(Component.LEFT_ALIGNMENT);
		cmbQuestion2=new JComboBox();
		contentPanel.add(lblQuestion2);
		JPanel panelQuestion2=new JPanel();
		panelQuestion2.add(cmbQuestion2);
		cmbQuestion2.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelQuestion2.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(panelQuestion2);
		
		contentPanel.add(new JSeparator());
		
		lblQuestion3=new JLabel(GuiAbstractManager.getText("SEND_FEEDBACK_QUESTION3"));
		lblQuestion3.setAlignmentX(Component.LEFT_ALIGNMENT);
		cmbQuestion3=new JComboBox();
		contentPanel.add(lblQuestion3);
		JPanel panelQuestion3=new JPanel();
		panelQuestion3.add(cmbQuestion3);
		cmbQuestion3.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelQuestion3.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(panelQuestion3);
		
		contentPanel.add(new JSeparator());
		
		lblQuestion4=new JLabel(GuiAbstractManager.getText("SEND_FEEDBACK_QUESTION4"));
		lblQuestion4.setAlignmentX(Component.LEFT_ALIGNMENT);
		txtQuestion4=new JTextArea();
		txtQuestion4.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(lblQuestion4);
		
		JScrollPane pane=new JScrollPane(txtQuestion4);
		pane.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The preferred height of 100 pixels gives the free-text answer a fixed visible area, with
		// scroll bars once the text grows past it.
		pane.setPreferredSize(new Dimension(10, 100));
		contentPanel.add(pane);
		
		add(contentPanel);
		
		JPanel butPanel=new JPanel();
		butPanel.add(butSend);
		add(butPanel);
		
		// riempiamo le combo box
	    
	    for (int i=1;i<=4;i++)
	    {
	    	// Indexes 1 to 3 pick the three first-question combos and index 4 picks cmbQuestion2,
	    	// so all four get the same feature list.
	    	JComboBox cmbUsing = null;
			switch (i)
			{
				case 1: cmbUsing=cmb1Question1;
			    break;

				case 2: cmbUsing=cmb2Question1;
			    break;
			    
				case 3: cmbUsing=cmb3Question1;
			    break;
			    
				case 4: cmbUsing=cmbQuestion2;
			    break;
			    
			}
	    	
	    	// The placeholder is added first so it becomes the initial selection;
	    	// validateQuestions treats it as unanswered by comparing against this exact string,
	    	// spaces included.
	    	cmbUsing.addItem(" --- ");
	        cmbUsing.addItem("Text Editor");
	        cmbUsing.addItem("Visual Editor");
	        cmbUsing.addItem("Run Configuration");
	        cmbUsing.addItem("Unit Tests");
	        cmbUsing.addItem("Debugger/Profiler");
	        cmbUsing.addItem("Dependency Graph");
	        cmbUsing.addItem("Output Window");
	        cmbUsing.addItem("Automatic Completion");
	        cmbUsing.addItem("Code Templates");
	        cmbUsing.addItem("Quick Fixes");
	        cmbUsing.addItem("Rewriting and Plugins");
	    }
	    
	    // la cmbQuestion3 e' diversa dalle altre
        cmbQuestion3.addItem(" --- ");
	    // Index 0 is the placeholder, and indexes 1 and 2 are the two low scores that
	    // validateQuestions requires a written reason for.
	    cmbQuestion3.addItem("1 - Not usable");
	    cmbQuestion3.addItem("2 - Many components need revision");
	    cmbQuestion3.addItem("3 - Sufficiently usable, some component needs revision");
	    cmbQuestion3.addItem("4 - Good");
	    cmbQuestion3.addItem("5 - Excellent");
	}

	/**
	 * Returns false after showing a warning if any combo still shows the placeholder, or if the
	 * rating is at index 1 or 2 and the free text is blank after trimming; otherwise returns true.
	 * For example, the rating "2 - Many components need revision" with only spaces in the text
	 * area fails the second check.
	 */
	private boolean validateQuestions() 
	{
		//controlla se le domande obbligatorie sono state risposte
		boolean notRepliedCombo=false;
		
		// getSelectedItem is not null here, because drawPanel fills every combo and the first
		// added item becomes selected.
		if (cmb1Question1.getSelectedItem().equals(" --- "))
    		notRepliedCombo=true;
		if (cmb2Question1.getSelectedItem().equals(" --- "))
    		notRepliedCombo=true;
		if (cmb3Question1.getSelectedItem().equals(" --- "))
    		notRepliedCombo=true;
		if (cmbQuestion2.getSelectedItem().equals(" --- "))
    		notRepliedCombo=true;
		if (cmbQuestion3.getSelectedItem().equals(" --- "))
    		notRepliedCombo=true;
		
		if (notRepliedCombo)
		{
			JOptionPane.showMessageDialog(this, GuiAbstractManager.getText("SEND_FEEDBACK_NOT_REPLIED_QUESTION_INFO"), GuiAbstractManager.getText("SEND_FEEDBACK_NOT_REPLIED_QUESTION_TITLE"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		//se diamo un punteggio basso, allora va giustificato
		if (txtQuestion4.getText().trim().equals("") && (cmbQuestion3.getSelectedIndex()==1 || cmbQuestion3.getSelectedIndex()==2))
		{
			JOptionPane.showMessageDialog(this, GuiAbstractManager.getText("SEND_FEEDBACK_SCORE_MOTIVATION_INFO"), GuiAbstractManager.getText("SEND_FEEDBACK_SCORE_MOTIVATION_TITLE"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		else
			return true;
	}
	
	/**
	 * Posts the answers and reports the outcome to the user. Returns true only when the first line
	 * of the reply, trimmed, equals the exact success sentence. Any exception shows a connection
	 * message and returns false. The finally block closes the streams and disconnects in every
	 * case.
	 */
	private boolean sendFeedback()
	{
		HttpsURLConnection conn = null;
		OutputStream wr = null;
		BufferedReader rd = null;
		try
		{
	        // The body is application/x-www-form-urlencoded: each name and value is URL-encoded as
	        // UTF-8 and the pairs are joined with '&'. The visible combo texts are sent, not their
	        // indexes, so a rating of "4 - Good" arrives as rate=4+-+Good.
	        String data = URLEncoder.encode("mostFeature1", "UTF-8") + "=" + URLEncoder.encode((String)cmb1Question1.getSelectedItem(), "UTF-8");
        	data += "&" + URLEncoder.encode("mostFeature2", "UTF-8") + "=" + URLEncoder.encode((String)cmb2Question1.getSelectedItem(), "UTF-8");
        	data += "&" + URLEncoder.encode("mostFeature3", "UTF-8") + "=" + URLEncoder.encode((String)cmb3Question1.getSelectedItem(), "UTF-8");
        	data += "&" + URLEncoder.encode("moreImproveFeature", "UTF-8") + "=" + URLEncoder.encode((String)cmbQuestion2.getSelectedItem(), "UTF-8");
        	data += "&" + URLEncoder.encode("rate", "UTF-8") + "=" + URLEncoder.encode((String)cmbQuestion3.getSelectedItem(), "UTF-8");
        	data += "&" + URLEncoder.encode("suggestion", "UTF-8") + "=" + URLEncoder.encode(txtQuestion4.getText().trim(), "UTF-8");
        	data += "&" + URLEncoder.encode("userEmail", "UTF-8") + "=" + URLEncoder.encode(GuiAbstractManager.getInstance().getSetting().getUserEmail(), "UTF-8");
        	data += "&" + URLEncoder.encode("aspideVersion", "UTF-8") + "=" + URLEncoder.encode("1.47", "UTF-8");
        	

        	// Use the default trust managers
        	SSLContext sslContext = SSLContext.getInstance("SSL");
        	sslContext.init(null, null, new SecureRandom());
        	SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			
			URL url = new URL("https://www.feedback-server.example/scripts/feedback.php");
	        conn = (HttpsURLConnection) url.openConnection();
	        
	        conn.setSSLSocketFactory(sslSocketFactory);
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	        conn.setUseCaches(false);
	        conn.setDoOutput(true);

	        conn.setDoOutput(true);
	        // Writing a body needs setDoOutput(true). getInputStream below reads the reply and
	        // throws for HTTP error statuses, which ends in the catch block.
	        wr = conn.getOutputStream();
	        wr.write( data.getBytes() );
	        wr.flush();

            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        String line;
        	boolean start=true;
        	boolean sendingOk=false;
        	String message="";
	        while( (line = rd.readLine()) != null) 
	        {
	        	// Only the first line decides success; every line, the first included, is appended
	        	// to message without separators for the dialog shown afterwards.
	        	if (start)
	        	{
	        		if (line.trim().equals("Your feedback has been correctly sent."))
	        			sendingOk=true;
	        		start=false;
	        	}
	            message += line;
	        }
	        // start is still true only when the reply had no lines at all.
	        if (start)
	        	GuiAbstractManager.getInstance().showGenericExceptionMessage("No Response from Server.\nPlease check your internet connection", null, false);
	        wr.close();
	        rd.close();
	        
	        if (sendingOk)
	        {
	        	// Success is recorded both in the static flag for this run and in the settings.
	        	requestSent=true;
	        	((GuiSetting)GuiAbstractManager.getInstance().getSetting()).setFeedbackSent(true);
	        	if (feedbackFlashThread!=null)
	        		feedbackFlashThread.interrupt();
		        // A reply containing "Warning" still counts as sent; the hint about the email
		        // address is appended and shown as a warning instead of an information message.
		        if (message.contains("Warning"))
		        {
		        	message+="Warning information:\n";
		        	message+="Maybe your email address is wrong.";
		        	
		        	JOptionPane.showMessageDialog(this, message, "Sending Done with Warning", JOptionPane.WARNING_MESSAGE);
		        }
		        else
		        	JOptionPane.showMessageDialog(this, message, "Sending Done", JOptionPane.INFORMATION_MESSAGE);
	        }
	        else
	        {
	        	message="There was some problem during the sending : \n" + message;
	        	GuiAbstractManager.getInstance().showGenericExceptionMessage(message, null, false);
	        }
	        
	        return sendingOk;
	        
		}
		catch (Exception e)
		{
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Connection problem :\n" + e.getMessage(), null, false);
			e.printStackTrace();
			return false;
	 	}
		finally
		{
			try { if (wr!=null) wr.close(); } catch (Exception ex) {}
			try { if (rd!=null) rd.close(); } catch (Exception ex) {}
			if (conn!=null)
				conn.disconnect();
		}
	}

	/**
	 * Blinks a toolbar button by toggling its background on the event thread until interrupted;
	 * setPause suspends the toggling without stopping the thread.
	 */
	public static class FeedbackFlashThread extends Thread
	{
		ToolBarButton button;
		
		/**
		 * Offset subtracted from the start counter: 0 when a file named isUpdated exists in the
		 * executable directory, otherwise 30.
		 */
		public static final int getStartAskFeedBack()
		{
			File isUpdated=new File(GuiAbstractManager.getExecutablePath()+"/isUpdated");
			
			if (isUpdated.exists())
				return 0;
			else
				return 30;
		}
		
		/**
		 * Starts per speed step, slowest period in milliseconds, and most steps; together they
		 * keep the period at least 1300 - 900 = 400 ms.
		 */
		int interval=3;
		int flashStartSpeed=1300;
		int maximumBound=9;
		
		boolean active=false;
		volatile boolean isPause=false;
		
		public FeedbackFlashThread(ToolBarButton button) {
			this.button=button;
		}
		
		@Override
		public void run() 
		{
			int startCounter=((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getAppNumberStart();
			// Example: a counter of 45 with no isUpdated file gives 15, then 15 / 3 = 5 steps,
			// 500, and a toggle every 800 ms. A counter below the offset gives a negative value
			// and a longer period: 0 gives -10 steps and 2300 ms.
			startCounter-=getStartAskFeedBack();
			
			// la velocita maggiore
			int value=(startCounter/interval);
			if (value>maximumBound)
				value=maximumBound;
			
			value*=100;
			
			try
			{
				// Loops until interrupted. An interrupt during sleep, or one pending when sleep
				// starts, throws InterruptedException; the catch swallows it and run returns,
				// which ends the thread.
				while (true)
				{
					//il tempo di flash dipende da quante volte e' stato avviato l'ide
					sleep(flashStartSpeed-value);
					// The toggle runs on the event thread, so active is read and written only
					// there; isPause is volatile so a change made on another thread is seen here.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (!isPause)
							{
								if (active)
									button.setBackground(new Color(95, 158, 160));
								else
									button.setBackground(null);
								active=!active;
							}
						}
					});
				}
			}
			catch (InterruptedException e) {}
		}
		
		/**
		 * Pausing clears the background at once so the button does not stay highlighted; resuming
		 * only lets the next tick toggle again.
		 */
		public void setPause(boolean isPause) 
		{
			if (isPause)
				button.setBackground(null);
			
			this.isPause = isPause;
		}
	}

	
}

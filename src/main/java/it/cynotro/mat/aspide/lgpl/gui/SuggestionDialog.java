/*
 * Modal dialog that takes an optional email and a required suggestion, posts them over HTTPS as a
 * URL-encoded form, and reports the server's answer. The constructor sizes the dialog and centers
 * it on a non-null owner. It then builds the dialog in a fixed order: initializeSwingProperties
 * creates infoPanel, drawPanel lays it out with the form, and addEvents wires the two buttons.
 * Send checks the text and calls sendRequest, which returns true only when the first response line
 * is the expected confirmation; only then does the dialog close. Close disposes the dialog at
 * once.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class represents the suggestion dialog.
 *
 */
public class SuggestionDialog
    extends JDialog
{
    /**
     * Built in initializeSwingProperties rather than as a field initializer, so it stays null
     * until the constructor reaches that call.
     */
    InfoPanel infoPanel;
    //Label
    JLabel lblEmail         = new JLabel(GuiAbstractManager.getText("EMAIL"));
    JTextField txtEmail     = new JTextField();
    JLabel lblOptionalEmail = new JLabel("(" + GuiAbstractManager.getText("OPTIONAL") + ")");
    JLabel lblSuggestion    = new JLabel(GuiAbstractManager.getText("SUGGESTION"));
    JTextArea txtSuggestion = new JTextArea();

    JButton butSend  = new JButton("Send");
    JButton butClose = new JButton("Close");

    /**
     * Dialog size in pixels; it also sizes infoPanel, whose preferred size becomes 545 by 50 (550
     * - 5 and 400 / 8).
     */
    int XFrameSize = 550;
    int YFrameSize = 400;

    /**
     * Constructor.
     *
     * @param owner the owner of the dialog
     */
    public SuggestionDialog(
        JFrame owner )
    {
        super(owner, GuiAbstractManager.getText("SEND_SUGGESTION_COMMAND"), true);
        this.setSize(XFrameSize, YFrameSize);
        // With a null owner no location is set, and the dialog keeps its default position.
        if (owner != null)
        {
            // Offsets from the owner's position; for example, a 1000x800 owner at (0,0) gives (225,
            // 200) for this 550x400 dialog.
            int x = owner.getX() + (owner.getWidth() - this.getWidth()) / 2;
            int y = owner.getY() + (owner.getHeight() - this.getHeight()) / 2;
            this.setLocation(x, y);
        }
        // Order matters: drawPanel adds infoPanel, which exists only after
        // initializeSwingProperties, and the email field's maximum width reads the size set above.
        initializeSwingProperties();
        drawPanel();
        addEvents();
    }

    /**
     * Adds the listeners to gui components
     */
    public void addEvents()
    {
        butSend.addActionListener(new ActionListener()
        {
            public void actionPerformed(
                ActionEvent e )
            {
                // Trimming makes whitespace-only text count as empty, so nothing is sent; the
                // email is not checked because it is optional.
                if (txtSuggestion.getText().trim().equals(""))
                {
                    JOptionPane.showMessageDialog(SuggestionDialog.this, "Please insert a suggestion or a bug", "Empty Request", JOptionPane.WARNING_MESSAGE);
                }
                else if (sendRequest())
                    close();
            }
        });

        butClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(
                ActionEvent e )
            {
                close();
            }
        });
    }

    /**
     * Draw the panel with all gui components.
     */
    public void drawPanel()
    {
        //instantiates the panel
        JPanel panel = new JPanel(new FlexGridLayout(2, 1));
        Box mainVerBox = Box.createVerticalBox();

        panel.add(infoPanel);
        panel.add(mainVerBox);

        mainVerBox.add(Box.createVerticalStrut(5));
        mainVerBox.add(lblEmail);

        Box emailBox = Box.createHorizontalBox();
        emailBox.add(txtEmail);
        emailBox.add(lblOptionalEmail);
        mainVerBox.add(emailBox);

        mainVerBox.add(Box.createVerticalStrut(10));
        mainVerBox.add(lblSuggestion);
        // The scroll pane lets long suggestions scroll instead of growing the text area.
        mainVerBox.add(new JScrollPane(txtSuggestion));

        mainVerBox.add(Box.createVerticalStrut(2));
        Box butBox = Box.createHorizontalBox();
        butBox.add(butSend);
        butBox.add(Box.createHorizontalStrut(5));
        butBox.add(butClose);
        mainVerBox.add(butBox);

        mainVerBox.add(Box.createVerticalStrut(2));

        // JDialog.add forwards to the content pane, so the whole layout is placed there.
        add(panel);
    }

    /**
    * Initializes the data structures; none are needed here.
    */
    public void initializeDataStructures()
    {
    }

    /**
     * Initializes the properties of the swing components.
     */
    public void initializeSwingProperties()
    {
        infoPanel = new InfoPanel(GuiAbstractManager.getText("SEND_SUGGESTION_COMMAND"), GuiAbstractManager.getText("SEND_SUGGESTION_INFO"));
        infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, YFrameSize / 8));
        infoPanel.setIconLabel(GuiAbstractManager.getIcon("LOGO_MIDDLE"));

        // getSize() returns the 550x400 set in the constructor, so the field is capped at 550 by
        // 20 and the vertical box cannot stretch it taller.
        txtEmail.setMaximumSize(new Dimension((int) getSize().getWidth(), 20));
        lblOptionalEmail.setFont(new Font("Italic", Font.ITALIC, 12));
    }

    /**
     * Closes the dialog.
     */
    public void close()
    {
        // Hides the dialog first, then dispose releases its native window resources; both Close
        // and a confirmed send end here.
        setVisible(false);
        dispose();
    }

    /**
     * Sends the suggestion to the server and shows the outcome.
     *
     * @return true if the server confirmed the sending
     */
    private boolean sendRequest()
    {
        // Declared outside the try so that finally can close whichever streams were opened,
        // whether the send succeeds or fails.
        OutputStream wr = null;
        BufferedReader rd = null;
        try
        {
            // Construct data
            String data = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(txtEmail.getText().trim(), "UTF-8");

            data += "&" + URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(txtSuggestion.getText().trim(), "UTF-8");

            // Default certificate validation
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // Send data
            // The setting aspide.suggestion.url points the suggestions at another service.
            URL url = new URL(System.getProperty("aspide.suggestion.url", "https://suggestions.example/aspide/scripts/aspideSuggestionHandler.php"));

            // The cast below throws ClassCastException for a non-HTTPS URL given through the
            // property, and the catch block reports it as a connection problem.
            URLConnection conn = url.openConnection();
            ( (HttpsURLConnection) conn ).setSSLSocketFactory(sslSocketFactory);

            // Enabling output makes getOutputStream switch the request method to POST.
            conn.setDoOutput(true);

            wr = conn.getOutputStream();
            // Default-charset bytes are fine here because URL encoding leaves only ASCII
            // characters.
            wr.write(data.getBytes());
            wr.flush();

            // Get the response
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // start stays true until the first line is read. Only that line is compared with the
            // confirmation text, while every line is appended to message without separators.
            boolean start = true;
            boolean sendingOk = false;
            String message = "";
            while ((line = rd.readLine()) != null)
            {
                if (start)
                {
                    if (line.trim().equals("Your message has been correctly sent."))
                    {
                        sendingOk = true;
                    }
                    start = false;
                }
                message += line;
            }

            // If start is still true, the body was empty. Execution continues with sendingOk
            // false, so the failure message below is also shown.
            if (start)
            {
                GuiAbstractManager.getInstance().showGenericExceptionMessage("No Response from Server.\nPlease check your internet connection", null, false);
            }

            // The finally block closes both streams again, and any exception from that second
            // close is ignored.
            wr.close();
            rd.close();
            if (sendingOk)
            {
                message += " You will receive a reply from the ASPIDE team.\n";
                // Looks for Warning anywhere in the server text; both branches return true, so the
                // dialog closes either way.
                if (message.contains("Warning"))
                {
                    message += "Warning information:\n" + "Maybe your email address is wrong.";
                    JOptionPane.showMessageDialog(this, message, "Sending Done with Warning", JOptionPane.WARNING_MESSAGE);
                    return sendingOk;
                }
                JOptionPane.showMessageDialog(this, message, "Sending Done", JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                message = "There was some problem during the sending : \n" + message;
                GuiAbstractManager.getInstance().showGenericExceptionMessage(message, null, false);
            }
            return sendingOk;
        }
        catch (Exception e)
        {

            // Encoding, SSL, URL, I/O and cast failures all end here; returning false keeps the
            // dialog open with the text intact for another try.
            GuiAbstractManager.getInstance().showGenericExceptionMessage("Connection problem :\n" + e.getMessage(), null, false);
            System.out.println(e.getMessage());
            return false;
        }
        finally
        {
            // Each close has its own try, so a failure while closing wr still lets rd be closed.
            try
            {
                if (wr != null)
                    wr.close();
            }
            catch (Exception closeError)
            {
            }
            try
            {
                if (rd != null)
                    rd.close();
            }
            catch (Exception closeError)
            {
            }
        }
    }
}

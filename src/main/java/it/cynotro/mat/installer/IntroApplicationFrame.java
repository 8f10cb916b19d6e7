/*
 * Undecorated splash frame, centred on screen, showing the application logo, a short description
 * and a starting message on a white bordered label. setHidden swaps the content for an empty panel
 * and packs it, shrinking the frame rather than disposing it.
 */
package it.cynotro.mat.installer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IntroApplicationFrame extends JFrame {
	
	 static int XFrameSize = 500;
     static int YFrameSize = 200;
	
	private IntroApplicationPanel panel  = null;
	
	public IntroApplicationFrame() {
		initialize();
	}
	
	private void initialize()
    {
            // Closing requests are ignored, so the splash stays until code hides it.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            // Centring uses the static size constants, so it gives the right spot before setSize
            // runs; on a 1920x1080 screen the frame lands at (710, 440).
            centreFrame();
            panel = new IntroApplicationPanel();
            panel.setOpaque(false);
            setContentPane(panel);
            setSize(XFrameSize, YFrameSize);
            // Swing accepts setUndecorated only while the frame is not displayable, so this call
            // must stay in construction, before the frame is shown.
            setUndecorated(true);
            
    }
	
	public void setHidden()
    {
            // An empty panel packs to a minimal size, leaving an almost invisible frame.
            setContentPane(new JPanel());
            pack();
    }
   
    private void centreFrame()
    {
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((dimension.width - XFrameSize) / 2,(dimension.height - YFrameSize) / 2);
    }

	private class IntroApplicationPanel extends JPanel {
		
		JLabel titleLabel;
		
		
		public IntroApplicationPanel() {
			setLayout(new BorderLayout());
			
			titleLabel = new JLabel(
					"<HTML>" +
							"<FONT size=\"7\" color=\"#404FA8\">ASPIDE</FONT><br>" +
                    		"<FONT size=\"3\">ASPIDE is a system that allows for developing Answer-Set Programs. The user can edit text files, " +
                    		"or exploit a fully graphic environment, inspired by QBE (Query By Example) editors, for designing ASP programs." +
                    		"</FONT><br><br>" +
                    		"<p align=\"right\">Starting ASPIDE...</p>" +
                    		"</HTML>", InstallationManager.getIcon("LOGO_BIG"), JLabel.LEFT);
			titleLabel.setBackground(Color.WHITE);
			// The label is opaque and white so the text has a solid background while the panel
			// itself is transparent.
			titleLabel.setOpaque(true);	
			titleLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 3));
			
			add(titleLabel);
		}
				
	}
}

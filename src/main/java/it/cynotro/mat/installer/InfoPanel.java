/*
 * Header panel that shows a bold title, a larger info line, an optional icon on the right and a
 * hidden error/warning row. Children are placed by absolute coordinates under a null layout, and
 * their widths are recomputed from the panel width in paint, so callers only set texts and icons.
 * setError and setWarning share one row and one label pair and differ only in the icon, so
 * whichever is called last wins, and either clear method hides both.
 */
package it.cynotro.mat.installer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class InfoPanel extends JPanel {
	
     JLabel info, titleInfo, iconLabel;
     
     JPanel errorPanel;
     JLabel errorIcon, errorText;
     ImageIcon imageErrorIcon, imageWarningIcon;
     
     public InfoPanel(String titleTX, String infoTX)
     {
           // With a null layout each child keeps only the location set here and the size set in
           // paint, and a child with no size yet is not drawn.
           setLayout(null);
           setBackground(Color.WHITE);
           setBorder(new EtchedBorder(3));
           
           info = new JLabel(infoTX);
           info.setFont(new Font(Font.DIALOG, Font.PLAIN, 14));
           info.setLocation(20,25);
           add(info);
           
           titleInfo = new JLabel(titleTX);
           titleInfo.setFont(new Font(Font.DIALOG, Font.BOLD, 12));
           titleInfo.setLocation(10,5);
           add(titleInfo);
           
           // Transparent row that starts hidden; setError or setWarning reveals it below the info
           // text at y=65.
           errorPanel = new JPanel();
           errorPanel.setOpaque(false);
           errorPanel.setVisible(false);
           errorPanel.setLocation(20, 65);
           errorPanel.setLayout(null);
           
           add(errorPanel);
           
           errorIcon = new JLabel(imageErrorIcon);
           errorIcon.setSize(22, 22);
           errorPanel.add(errorIcon);
           
           errorText = new JLabel();
           errorText.setLocation(25, 2);
           errorPanel.add(errorText);
           
           
     }
     
     public JLabel getInfo() {
		return info;
	}
     
     public void setError(String text)
     {
     	errorText.setText(text);
     	errorText.setToolTipText(text);
     	errorIcon.setToolTipText(text);
     	errorIcon.setIcon(imageErrorIcon);
     	errorPanel.setVisible(true);
     }
     
    public void setWarning(String text)
    {
    	errorText.setText(text);
    	errorText.setToolTipText(text);
    	errorIcon.setToolTipText(text);
    	errorIcon.setIcon(imageWarningIcon);
    	errorPanel.setVisible(true);
     }
     
     public void setInfo(String info) {
		this.info.setText(info);
	}
     
     public void setTitleInfo(String titleInfo) {
		this.titleInfo.setText(titleInfo);
	}
     
     /**
      * Creates the label on the first call and later only swaps the image, so repeated calls never
      * add a second icon; repaint lets paint reposition it and narrow the texts.
      */
     public void setIconLabel(ImageIcon icon) {
    	 if (iconLabel == null) {
    		 iconLabel = new JLabel(icon);
    		 iconLabel.setSize(50, 50);
    		 add(iconLabel);
    	 }
    	 else
    		 iconLabel.setIcon(icon);
    	 repaint();
    	 
	}
     
    public void clearError()
    {
		errorPanel.setVisible(false);
	}
     
     /**
      * Warnings use the same row as errors, so this simply hides it.
      */
     public void clearWarning()
     {
    	 clearError();
     }
    
	@Override
	public void paint(Graphics g) {
    	super.paint(g);
    	int w = this.getWidth();
    	if (iconLabel != null) {
    		iconLabel.setLocation(w- (iconLabel.getWidth()+20),5);
    		titleInfo.setSize(w-100,20);
        	info.setSize(w-100,40);
        	errorPanel.setSize(w-20, 25);
        	errorText.setSize(w-45, 22);
    	}
    	else {
    		titleInfo.setSize(w-20,20);
        	info.setSize(w-30,40);
        	errorPanel.setSize(w-20, 25);
        	errorText.setSize(w-45, 22);
    	}
    	
     }
}

/*
 * Paints a two-entry colour legend in the same layout as the four-entry one. It shows a red square
 * for incompatible types and a white one for compatible types, 40 pixels apart, with bold labels
 * to the right.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.checkPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.JPanel;

public class PanelLegendMiddle extends JPanel {

    public PanelLegendMiddle () {
        super();

        setSize(100,50);
        
        Box top = Box.createVerticalBox();
        
        Box boxLabel1 = Box.createHorizontalBox();
        boxLabel1.add(Box.createHorizontalStrut(160));
        top.add(boxLabel1);
        
        add (top);
        setVisible (true);
    
    }

    public void paint (Graphics g)
    {
    	// Runs first so the background does not paint over the swatches.
    	super.paint(g);
    	
        g.setColor(Color.RED);
        g.fill3DRect(0,5,15,15,true);
              
        g.setColor(Color.WHITE);
        g.fill3DRect(0,45,15,15,true);
                
        g.setColor(Color.BLACK);
        Font f = new Font ("Helvetica" , Font.BOLD , 11);
        g.setFont(f);
        // Baselines 15 and 55 sit 10 pixels below the square tops at 5 and 45.
        g.drawString("Incompatible Data Type", 20, 15);
       
        g.drawString("Compatible Data Type", 20, 55);
        
    }
           
}

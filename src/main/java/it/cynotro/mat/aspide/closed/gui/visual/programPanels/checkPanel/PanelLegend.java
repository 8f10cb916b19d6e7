/*
 * Paints a fixed four-entry colour legend. Red, orange, yellow and white 15-pixel raised squares
 * sit at x 0, 40 pixels apart, each with a bold label to its right. The constructor only adds a
 * box holding a 160-pixel strut, and all drawing happens in paint.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.checkPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.JPanel;

public class PanelLegend extends JPanel {
    
    public PanelLegend () {
    	
        super();
        setSize(100,50);
        
        Box top = Box.createVerticalBox();
        
        Box boxLabel1 = Box.createHorizontalBox();
        // The strut is the box's only content, so it sets the width the box asks for.
        boxLabel1.add(Box.createHorizontalStrut(160));
        top.add(boxLabel1);
        
        add (top);
        setVisible (true);
    }

    public void paint (Graphics g)
    {
    	// Painting the background and children first keeps them from covering the swatches drawn
    	// after.
    	super.paint(g);
    	
    	g.setColor(Color.RED);
    	g.fill3DRect(0,5,15,15,true);
        
        g.setColor(Color.ORANGE);
        g.fill3DRect(0,45,15,15,true);
        
        g.setColor(Color.YELLOW);
        g.fill3DRect(0,85,15,15,true);
        
        g.setColor(Color.WHITE);
        g.fill3DRect(0,125,15,15,true);
        
        g.setColor(Color.BLACK);
        Font f = new Font ("Helvetica" , Font.BOLD , 11);
        g.setFont(f);
        // Each label's baseline is 10 pixels below the top of its square: 5+10=15, 45+10=55 and so
        // on, so the text lines up with the swatch.
        g.drawString("Incompatible Data Type", 20, 15);
        
        g.drawString("Different Data Type", 20, 55);
        
        g.drawString("Different Precision or Scale", 20, 95);
        
        g.drawString("Equal Data Type", 20, 135);
    
    }
       
}

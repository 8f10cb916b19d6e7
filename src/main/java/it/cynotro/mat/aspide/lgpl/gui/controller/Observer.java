package it.cynotro.mat.aspide.lgpl.gui.controller;

import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;

/**
 * A class can implement the <code>Observer</code> interface when it
 * wants to be informed of changes in observed objects. 
 *
 */
public interface Observer
{
    /**
     * This method is called whenever the observed object is changed.
     */
    public void update( Event event );
}

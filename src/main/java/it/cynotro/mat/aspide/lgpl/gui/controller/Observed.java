package it.cynotro.mat.aspide.lgpl.gui.controller;

/**
 * A class can implement the <code>Observed</code> interface
 * when it wants to be monitored by an <code>Observer</code>.
 */
public interface Observed
{

}

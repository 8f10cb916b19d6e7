/*
 * GuiComponent that also reports a modified flag through isModified.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;

public interface VisualEditorTestInterface extends GuiComponent
{
    boolean isModified();
}

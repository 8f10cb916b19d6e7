/*
 * GuiComponent with a settable modified flag and a TYP directive initializer that may throw any
 * Exception.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;

public interface VisualTYPGuiComponent extends GuiComponent
{

    public void setModified( boolean isModified );

    public void initializeTypDirectives() throws Exception;

}

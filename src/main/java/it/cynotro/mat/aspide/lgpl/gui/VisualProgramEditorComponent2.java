/*
 * GuiComponent that can hide its popups and hands out its SupportVisualProgramEditor2.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;

public interface VisualProgramEditorComponent2 extends GuiComponent
{

    void hidePopups();

    SupportVisualProgramEditor2 getSupportVisualProgramEditor();
}

/*
 * GuiComponent with a modified flag to set and read and a popup-hiding hook, plus fixed string
 * labels for collapse, collapse rule, aggregate, join, union, intersection and not.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;

public interface VisualProgramEditorComponent extends GuiComponent
{

    String COLLAPSE = "Collapse";

    String COLLAPSE_RULE = "Collapse Rule";

    String AGGREGATE = "Aggregate";

    String JOIN = "Join";

    String UNION = "Union";

    String INTERSECTION = "Intersection";

    String NOT = "Not";

    public void setModified( boolean isModified );

    boolean isModified();

    void hidePopups();

}

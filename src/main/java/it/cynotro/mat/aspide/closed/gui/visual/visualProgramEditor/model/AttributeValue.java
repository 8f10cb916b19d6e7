/*
 * Marker interface with no members.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

public interface AttributeValue {
}

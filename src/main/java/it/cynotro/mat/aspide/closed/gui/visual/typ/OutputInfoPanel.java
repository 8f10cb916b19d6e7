/*
 * Declares a class with no fields or methods.
 */
package it.cynotro.mat.aspide.closed.gui.visual.typ;

public class OutputInfoPanel {
}

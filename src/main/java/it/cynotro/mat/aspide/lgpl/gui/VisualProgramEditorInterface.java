/*
 * Empty marker interface; implementing it adds no methods or state.
 */
package it.cynotro.mat.aspide.lgpl.gui;

public interface VisualProgramEditorInterface
{
}

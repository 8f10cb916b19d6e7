package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * This interface is only a mark for special blocks.
 *
 */
public interface SpecialEntity
{
}

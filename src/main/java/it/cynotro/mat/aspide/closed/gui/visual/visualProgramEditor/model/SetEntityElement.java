package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * Class for the intermediate block of the set construct.
 * @see {@link SetEntity}
 *
 */
public class SetEntityElement extends StructureEntity
{
    
  
}

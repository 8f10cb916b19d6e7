package it.cynotro.mat.aspide.lgpl.visual.model;

/**
 * Interface representing a visual expression and implemented from every visual expression item.
 *
 *
 *
 */
public interface VisualExpression
{
    
}

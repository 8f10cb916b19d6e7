/*
 * Stands for a query element in the visual program: it is always named "?", reports no attributes
 * and prints as "[?]".
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.List;

public class QueryElementEntity extends Entity
{
    
    @Override
    public String getName()
    {
        return "?";
    }
    @Override
    public List<Attribute> getAttributes()
    {
        return new ArrayList<Attribute>();
    }
    
    @Override
    public String toString()
    {
        return "[" + getName() + "]";
    }
}

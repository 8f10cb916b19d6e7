package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Here will be hold a single attribute.
 *
 */
public class SimpleArithmeticElement extends Entity implements AttributeValue
{
    /**
     * A list of groups of attributes used by this structure in all his levels.
     */
    GroupsListAttributes groups;
    /**
     * The attribute used into this structure.
     */
    Attribute attribute;
    /**
     * Constructing a new SimpleArithmeticElement using the given parameters.
     * @param groups The list of groups of attributes used across all levels.
     * @param attribute The attribute used into this attribute.
     */
    public SimpleArithmeticElement(GroupsListAttributes groups,Attribute attribute)
    {
        this.groups = groups;
        this.attribute = attribute;
        // Links the attribute back to this element. setAttribute does not do this.
        attribute.setEntity(this);
    }
    @Override
    public List<Attribute> getAttributes()
    {
        // Always exactly one attribute, in a new list on each call.
        List<Attribute> attr = new LinkedList<Attribute>();
        attr.add(attribute);
        
        return attr;
    }
    
    @Override
    public List<Attribute> getLocalAttributes()
    {
        List<Attribute> attrs = new ArrayList<Attribute>();
        // Local attributes are those of the entity bound as this attribute's value; otherwise the
        // list is empty.
        if(groups.hasEntityValue(attribute))
        {
            attrs.addAll(groups.getEntityValue(attribute).getAttributes());
        }
        return attrs;
    }
    
    public Attribute getAttribute()
    {
        return attribute;
    }
    
    public void setAttribute(Attribute attribute)
    {
        this.attribute = attribute;
    }
    
    @Override
    public String toString()
    {
        // Precedence is group, then constant value, then bound entity. An unused attribute, or a
        // used one with none of these, falls back to the default Entity text.
        if(groups.isAttributeUsed(attribute))
        {
            if(groups.isAttributeInSomeGroup(attribute))
            {
                return groups.getGroup(attribute).toString();
                
            }
            else if(groups.hasConstantValue(attribute))
            {
                return groups.getConstantValue(attribute);
            }
            else if(groups.hasEntityValue(attribute))
            {
                return groups.getEntityValue(attribute).toString();
            }
        }
        
        return super.toString();
    }
}

/*
 * Models a set construct as a structure that starts folded, with its set element as the only child
 * and two guard attributes. The constructor takes the attribute groups by reference, so guard
 * values removed through this set disappear from the caller's groups too. Attributes are delegated
 * to the current set element. toString prints the children inside braces after "#" and the name,
 * with "NOT " in front when negation as failure is set.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;

import java.util.List;

/**
 * A specialization of the biggest block, here are there all view logic for the set constructs
 *  
 *
 */
public class SetEntity extends StructureEntity
{
    /**
     * Each guard is an attribute owned by this set with any datatype; isGuard compares by
     * identity, so a guard replaced through a setter no longer matches the old object.
     */
    private Attribute upperGuard = new Attribute(this, "UpperGuard",AnyDatatype.getInstance());
    private Attribute lowerGuard = new Attribute(this, "LowerGuard",AnyDatatype.getInstance());
    
    SetEntityElement currentSetElement;
    
    public SetEntity(GroupsListAttributes localGroups,SetEntityElement currentSetElement)
    {
        this.currentSetElement= currentSetElement;
        setGroupsAttributes(localGroups);
        // addEntity makes the element a child and sets this set as its parent.
        addEntity(currentSetElement);
        // Starting folded makes unfolding and join refresh treat the whole set as one block.
        setExpanded(false);
    }
    
    public Attribute getUpperGuard()
    {
        return upperGuard;
    }
    
    public void setUpperGuard(Attribute upperGuard)
    {
        this.upperGuard = upperGuard;
    }
    
    public Attribute getLowerGuard()
    {
        return lowerGuard;
    }
    
    public void setLowerGuard(Attribute lowerGuard)
    {
        this.lowerGuard = lowerGuard;
    }
    
    public boolean isGuard(Attribute attribute)
    {
        if(attribute == getLowerGuard() || attribute == getUpperGuard())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public void clearValueOfGuard(Attribute attribute)
    {
        // Clears the constant in the shared groups for any attribute passed in; it does not check
        // isGuard first.
        getGroupsAttributes().removeConstantValue(attribute);
    }
    
    @Override
    public List<Attribute> getAttributes()
    {
        // Only the current element's attributes are returned, even when more children have been
        // added.
        return currentSetElement.getAttributes();
    }
    
    public void setCurrentSetElement(SetEntityElement currentSetElement)
    {
        // Only the reference changes; the child list keeps whatever element was added before.
        this.currentSetElement = currentSetElement;
    }
    
    public SetEntityElement getCurrentSetElement()
    {
        return currentSetElement;
    }
    
    @Override
    public String toString()
    {
    	
    	StringBuffer buf = new StringBuffer();
    	buf.append("{");
    	// A single child is printed through the structure's own toString with its outer brackets
    	// removed; no children gives "{}".
    	if(getEntities().size()==1){
    		buf.append(VisualUtils.removeExternalBrackets(super.toString()));
    	}else if(getEntities().size()>1){
    		// Several children are printed one by one and separated by "; ", so for children a and
    		// b the body reads "{a; b}".
    		boolean started=false;
    		for(Entity ent:getEntities()){
    			if(started){
        			buf.append("; ");
        		}else{
        			started=true;
        		}
        		buf.append(ent.toString());
    		}
    	}
    	buf.append("}");
    	if(hasNegationAsFailure())
    		return "NOT #" + getName()
            + buf.toString();
    	
    	else
    		return "#" + getName()
                + buf.toString();
    }
}

/*
 * Entity for a named predicate. It holds an ordered attribute list that getAttributes returns
 * live, so edits through it change the predicate. A strong-negation flag, kept apart from negation
 * as failure, decides whether toString adds a "~" prefix.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;

import java.util.ArrayList;
import java.util.List;

public class PredicateEntity extends Entity 
{
	
	private boolean trueNegated=false;
	protected List<Attribute> attributes=new ArrayList<Attribute>();
	
	public PredicateEntity(String name) 
	{
		super();
		this.setName(name);
	}

	/**
	 * Renames every attribute to attr1, attr2 and so on in list order, resets it to the
	 * any-datatype instance with no original datatype, and marks it as default-named.
	 */
	public void setDefaultAttributesNamesTypes()
	{
		int counter=1;
		for(Attribute attr: attributes)
		{
			attr.setName("attr"+counter);
			attr.setDatatype(AnyDatatype.getInstance());
			attr.setOriginalDatatype(null);
			attr.setHasDefaultName(true);
			counter++;
		}
	}
	
	@Override
	public List<Attribute> getAttributes() 
	{
		return attributes;
	}
	
	public void setAttributes(List<Attribute> attributes) 
	{
		this.attributes = attributes;
	}

	@Override
	public void addAttribute(Attribute attribute)
	{
		this.attributes.add(attribute);
	}
	
	public void addAttributeInPosition(Attribute attribute, int position)
	{
		this.attributes.add(position,attribute);
	}
	
	@Override
	public void removeAttribute(Attribute attribute)
	{
		this.attributes.remove(attribute);
	}
	
	public void removeAttribute(int position)
	{
		this.attributes.remove(position);
	}
	
	@Override
	public void removeAllAttributes()
	{
		this.attributes.clear();
	}
	
	/**
	 * Both attributes must be in the list, since an indexOf result of -1 gives an invalid
	 * position. Trace for [a,b,c] swapping a and c: insert c at 0 gives [c,a,b,c], removing index
	 * 1 gives [c,b,c], removing index 2 gives [c,b], and inserting a at 2 gives [c,b,a].
	 */
	public void switchAttributes(Attribute attribute1, Attribute attribute2)
	{
		int pos1=attributes.indexOf(attribute1);
		int pos2=attributes.indexOf(attribute2);
		this.addAttributeInPosition(attribute2, pos1); //scambia
		this.removeAttribute(pos1+1);
		this.removeAttribute(pos2);
		this.addAttributeInPosition(attribute1, pos2);
	}

	public boolean isEnabled() 
	{
		return super.isEnabled();
	}

	public void setEnabled(boolean enabled) 
	{
		super.setEnabled(enabled);
	}
	
	public boolean isTrueNegated() {
		return trueNegated;
	}

	public void setTrueNegated(boolean trueNegated) {
		this.trueNegated = trueNegated;
	}
	
	/**
	 * A strongly negated predicate that also has negation as failure gives "NOT ~" plus the bare
	 * name. With only strong negation, it gives "~" before the superclass text.
	 */
	public String toString()
	{
		if(this.isTrueNegated())
		{
			if(this.hasNegationAsFailure()) return "NOT "+"~"+this.getName();
			else return "~"+super.toString();
		}
		else return super.toString();
	}
	
	

}

/*
 * Entity for a logical constant: a single flag selects the name TRUE or FALSE. It has no
 * attributes, and each call returns a new empty list.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.List;

public class LogicTopBottomEntity extends Entity 
{
	
	boolean isTop;

	public LogicTopBottomEntity(boolean isTop) 
	{
		super();
		this.isTop=isTop;
	}
	
	public List<Attribute> getAttributes() 
	{
		return new ArrayList<Attribute>();
	}
	
	public boolean isTop() 
	{
		return isTop;
	}
	
	public void setTop() 
	{
		this.isTop=true;
	}
	
	public boolean isBottom() 
	{
		return !isTop;
	}
	
	public void setBottom() 
	{
		this.isTop=false;
	}
	
	public String getName()
	{
		if(isTop) return "TRUE"; else return "FALSE";
	}
	
	public String toString()
	{
		return "["+this.getName()+"]";
	}

}

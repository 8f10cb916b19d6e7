/*
 * Template list whose membership test compares rendered text and whose text output prints each
 * template on its own line.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import java.util.ArrayList;

public class CodeTemplates extends ArrayList<Template>
{

	@Override
	public boolean contains(Object obj) 
	{
		// Only DlvTemplate arguments can match; two distinct objects with identical toString
		// output count as contained.
		if (obj instanceof DlvTemplate)
		{
			DlvTemplate templ = (DlvTemplate)obj;
			for (Template inTempl : this )
				if (inTempl.toString().equals(templ.toString()))
				{
					return true;
				}
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for (Template templ : this )
		{
			buffer.append(templ.toString());
			buffer.append("\n");
		}
		return buffer.toString();
	}
}

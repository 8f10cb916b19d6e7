/*
 * Renders a template as its textual definition: a header naming the template, its predicate slots
 * and return arity, followed by the body in braces.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

public class DlvTemplate extends Template
{
	public DlvTemplate()
	{
		super();
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("#template");
		buffer.append(" ");
		buffer.append(getName());
		buffer.append("{");
		// Puts commas only between slots, not before the first.
		boolean started = false;
		for (PredicateArity pred : getPredicates())
		{
			if (started)
				buffer.append(",");
			else started = true;
			buffer.append(pred.getPredicateName());
			buffer.append("(");
			buffer.append(pred.getArity());
			buffer.append(")");
		}
		buffer.append("}");
		buffer.append("(");
		buffer.append(getArityReturn());
		buffer.append(")");
		buffer.append("\n");
		buffer.append("{");
		buffer.append("\n");
		buffer.append(getContentTemplate());
		buffer.append("\n");
		buffer.append("}");
		buffer.append("\n");
		return buffer.toString();
	}
}

package it.cynotro.mat.dlv.typ;

import it.cynotro.mat.wrapper.exception.NullUseDbDefinitionException;

import java.util.ArrayList;
import java.util.List;

public class TypDirectiveCreators
{
	UseDB useDbDefinition = null;
	List<UseDefinition> useDefinitions = new ArrayList<UseDefinition>();
	List<CreateDefinition> createDefinitions = new ArrayList<CreateDefinition>();
	QueryDefinition queryDefinition = null;
	DBOutput outputDefinition = null;
	
	public TypDirectiveCreators() {
		
	}
	
	/**
	 * UseDB, query and output are single slots, so later calls replace them; use and create
	 * definitions accumulate. Any other type, including Output, is silently ignored.
	 */
	public void addTypDirective(TypDefinitionInterface directive)
	{
		if(directive instanceof UseDB)
		{
			useDbDefinition = (UseDB)directive;
		} else if(directive instanceof UseDefinition) {
			useDefinitions.add((UseDefinition)directive);
		} else if(directive instanceof CreateDefinition) {
			createDefinitions.add((CreateDefinition)directive);
		} else if(directive instanceof QueryDefinition) {
			queryDefinition = (QueryDefinition)directive;
		} else if(directive instanceof DBOutput) {
			outputDefinition = (DBOutput)directive;
		}
	}

	/**
	 * Returns an object with all the TYP directives.<br>
	 * The result object is initialized with {@code useDbDefinition} and the 
	 * {@code useDefinitions}, {@code createDefinitions}, {@code queryDefinition} 
	 * and {@code outputDefinition}. In case of the definitions not to be empty.
	 * @return will be returned and object with all the TYP directives defined.
	 */
	public TypDirectives getTypDirectives() throws NullUseDbDefinitionException
	{
		// The result's order comes from TypDirectives, not from insertion order here.
		TypDirectives typ = new TypDirectives();
		
		if(this.useDbDefinition!=null)
		{
			typ.add(useDbDefinition);
			typ.addAll(useDefinitions);
			typ.addAll(createDefinitions);
			
			if(queryDefinition != null)
				typ.add(queryDefinition);
			
			if(outputDefinition != null)
				typ.add(outputDefinition);
			
			return typ;
		} else {
			// Without a UseDB nothing is returned, even if other directives were added.
			throw new NullUseDbDefinitionException("The use DB definition can't is " +
					"null. Please use the method addTypDirective to initialize the DB definition");	
		}
	}
}

/*
 * Collects typ directives one at a time and then assembles them into a TypDirectives that must
 * start with a database definition.
 */
package it.cynotro.mat.dlv.typ;

import it.cynotro.mat.wrapper.exception.NullUseDbDefinitionException;

import java.util.ArrayList;
import java.util.List;

public class TypDirectiveCreators {

	private UseDB useDB=null;

	private List<UseDefinition> useDefinitions=new ArrayList<UseDefinition>();

	private List<CreateDefinition> createDefinitions=new ArrayList<CreateDefinition>();

	private QueryDefinition queryDefinition=null;

	private DBOutput dbOutput=null;

	/**
	 * UseDB, QueryDefinition and DBOutput replace any earlier one of their kind, use and create
	 * definitions accumulate in order, and any other type, such as Output, is dropped.
	 */
	public void addTypDirective(TypDefinitionInterface tdi) {
		if(tdi instanceof UseDB)
			this.useDB=(UseDB)tdi;
		else if(tdi instanceof UseDefinition)
			this.useDefinitions.add((UseDefinition)tdi);
		else if(tdi instanceof CreateDefinition)
			this.createDefinitions.add((CreateDefinition) tdi);
		else if(tdi instanceof QueryDefinition)
			this.queryDefinition=(QueryDefinition)tdi;
		else if(tdi instanceof DBOutput)
			this.dbOutput=(DBOutput)tdi;
	}

	/**
	 * Puts use definitions ahead of create definitions whatever order they were added in; without
	 * a UseDB it throws instead of returning.
	 */
	public TypDirectives getTypDirectives() throws NullUseDbDefinitionException {
		TypDirectives typDirectives=new TypDirectives();
		if(this.useDB!=null){
			typDirectives.add(useDB);
			typDirectives.addAll(this.useDefinitions);
			typDirectives.addAll(this.createDefinitions);

			if(queryDefinition!=null)
				typDirectives.add(queryDefinition);

			if(this.dbOutput!=null){
				typDirectives.add(dbOutput);
			}
		}else
			throw new NullUseDbDefinitionException("The use DB definition can't is null. Please use the method addTypDirective to initialize the DB definition");
		
		return typDirectives;
	}
}

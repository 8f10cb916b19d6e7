/*
 * Keeps typ directives in fixed groups: at most one UseDB, one list of use and create definitions,
 * at most one query, and one list of Output and DBOutput entries. getDirectives flattens these in
 * that order into a new list on every call, and isEmpty, size, get and toString all work on that
 * flattened view. The typed getters filter the shared lists by class, so callers see each kind
 * separately while insertion order within a group is kept.
 */
package it.cynotro.mat.dlv.typ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TypDirectives{

	private UseDB useDB;

	/**
	 * Use and create definitions share this list so their relative insertion order survives
	 * flattening.
	 */
	private List<TypDefinitionInterface> useAndCreateDefinitions=new ArrayList<>();

	private QueryDefinition queryDefinition;

	private List<TypDefinitionInterface> outputs=new ArrayList<>();

	/**
	 * Routing is by runtime type; a second UseDB or QueryDefinition overwrites the first, and
	 * objects of any other type are ignored.
	 */
	public void add(Object directive) {
		if(directive instanceof UseDB)
			this.setUseDB((UseDB)directive);
		else if(directive instanceof UseDefinition)
			this.addUseDefinition((UseDefinition)directive);
		else if(directive instanceof CreateDefinition)
			this.addCreateDefinition((CreateDefinition) directive);
		else if(directive instanceof QueryDefinition)
			this.setQueryDefinition((QueryDefinition)directive);
		else if(directive instanceof Output)
			this.addOutput((Output)directive);
		else if(directive instanceof DBOutput)
			this.addDbOutput((DBOutput)directive);
	}
	
	public void addAll(Collection<? extends Object> directives){
		for (Object directive : directives) {
			this.add(directive);
		}
	}
	
	public boolean isEmpty(){
		return this.getDirectives().isEmpty();
	}
	
	/**
	 * The index counts in flattened order, e.g. with a UseDB, two create definitions and a query,
	 * index 0 is the UseDB, 1 and 2 the creates, and 3 the query.
	 */
	public TypDefinitionInterface get(int index){
		return this.getDirectives().get(index);
	}
	
	public int size(){
		return this.getDirectives().size();
	}

	/**
	 * The returned list is a fresh copy, so adding to or removing from it leaves this object
	 * unchanged.
	 */
	public List<TypDefinitionInterface> getDirectives() {
		List<TypDefinitionInterface> directives=new ArrayList<>();
		if(this.useDB!=null)
			directives.add(useDB);

		directives.addAll(this.useAndCreateDefinitions);
		if(queryDefinition!=null)
			directives.add(queryDefinition);

		directives.addAll(this.outputs);

		return directives;
	}
	
	/**
	 * UseDB and query slots are cleared only when the argument equals the stored one; list entries
	 * go through List.remove, which drops the first equal element.
	 */
	public void remove(Object directive) {
		if(directive instanceof UseDB){
			if(directive.equals(useDB))
				this.useDB=null;
		}else if(directive instanceof UseDefinition){
			this.useAndCreateDefinitions.remove(directive);
		}else if(directive instanceof CreateDefinition)
			this.useAndCreateDefinitions.remove(directive);
		else if(directive instanceof QueryDefinition){
			if(directive.equals(queryDefinition))
				this.queryDefinition=null;
		}else if(directive instanceof Output)
			this.outputs.remove(directive);
		else if(directive instanceof DBOutput)
			this.outputs.remove(directive);
	}

	public void addOutput(Output output) {
		this.outputs.add(output);
	}

	public List<Output> getOutputs() {
		List<Output> outputs=new ArrayList<Output>();
		for (TypDefinitionInterface typDefinition : this.outputs) {
			if(typDefinition instanceof Output) 
				outputs.add(((Output) typDefinition));	
		}
		return outputs;
	}

	public void addDbOutput(DBOutput dbOutput) {
		this.outputs.add(dbOutput);
	}

	public List<DBOutput> getDBOutputs() {
		List<DBOutput> outputs=new ArrayList<DBOutput>();
		for (TypDefinitionInterface typDefinition : this.outputs) {
			if(typDefinition instanceof DBOutput) {
				outputs.add(((DBOutput) typDefinition));
			}
		}
		return outputs;
	}

	public void setUseDB(UseDB useDB) {
		this.useDB = useDB;
	}

	public UseDB getUseDB() {
		return this.useDB;
	}

	public void addUseDefinition(UseDefinition useDefinition) {
		this.useAndCreateDefinitions.add(useDefinition);
	}

	public List<UseDefinition> getUseDefinitions() {
		List<UseDefinition> useDefinitions=new ArrayList<UseDefinition>();
		for (TypDefinitionInterface typDefinition : this.useAndCreateDefinitions) {
			if(typDefinition instanceof UseDefinition) 
				useDefinitions.add(((UseDefinition) typDefinition));
		}
		return useDefinitions;
	}

	public void addCreateDefinition(CreateDefinition createDefinition) {
		this.useAndCreateDefinitions.add(createDefinition);
	}

	public List<CreateDefinition> getCreateDefinitions() {
		List<CreateDefinition> createDefinitions=new ArrayList<CreateDefinition>();
		for (TypDefinitionInterface typDefinition : this.useAndCreateDefinitions) {
			if(typDefinition instanceof CreateDefinition) 
				createDefinitions.add(((CreateDefinition) typDefinition));
		}
		return createDefinitions;
	}

	public void setQueryDefinition(QueryDefinition queryDefinition) {
		this.queryDefinition = queryDefinition;
	}

	public QueryDefinition getQueryDefinition() {
		return queryDefinition;
	}

	/**
	 * Only the UseDB is written without a leading blank line, so with no UseDB the text begins
	 * with two newlines.
	 */
	@Override
	public String toString() {
		StringBuffer sb=new StringBuffer();	
		Iterator<TypDefinitionInterface> it=getDirectives().iterator();
		while(it.hasNext()){
			TypDefinitionInterface d=it.next();

			if(d instanceof UseDB)
				sb.append(d.toString());
			else
				sb.append("\n\n"+d.toString());
		}
		return sb.toString();
	}
}

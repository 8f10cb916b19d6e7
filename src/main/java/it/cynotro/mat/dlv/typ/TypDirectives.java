/*
 * Collects parsed directives into four slots: one UseDB, one list of use and create definitions,
 * one QueryDefinition, and one list of Output and DBOutput entries. add and remove dispatch on
 * runtime type. getDirectives flattens the slots into a fresh list in fixed order on every call,
 * and isEmpty, get, size and toString all read through that list. The typed getters filter the
 * shared lists into new lists.
 */
package it.cynotro.mat.dlv.typ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TypDirectives
{
	UseDB useDB;
	
	/**
	 * Use and create definitions share one list, so their relative insertion order survives in
	 * getDirectives.
	 */
	List<TypDefinitionInterface> useCreateDefinitions = new ArrayList<TypDefinitionInterface>();
	
	QueryDefinition queryDefinition;
	
	/**
	 * Output and DBOutput share one list for the same reason, keeping their mutual order.
	 */
	List<TypDefinitionInterface> outputDbOutputDefinitions = new ArrayList<TypDefinitionInterface>();
	
	public TypDirectives() {
		
	}
	
	/**
	 * A second UseDB or QueryDefinition replaces the first, list types are appended, and null or
	 * any other object is silently ignored.
	 */
	public void add(Object typDefinition) {
		if(typDefinition instanceof UseDB) {
			setUseDB((UseDB)typDefinition);
		} else if (typDefinition instanceof UseDefinition) {
			addUseDefinition((UseDefinition)typDefinition);
		} else if (typDefinition instanceof CreateDefinition) {
			addCreateDefinition((CreateDefinition)typDefinition);
		} else if (typDefinition instanceof QueryDefinition) {
			setQueryDefinition((QueryDefinition)typDefinition);
		} else if (typDefinition instanceof Output) {
			addOutput((Output)typDefinition);
		} else if (typDefinition instanceof DBOutput) {
			addDbOutput((DBOutput)typDefinition);
		}
	}
	
	public void addAll(Collection<? extends Object> typDefinitions) {
		for(Object typDef : typDefinitions) {
			add(typDef);
		}
	}
	
	public boolean isEmpty() {
		return this.getDirectives().isEmpty();
	}
	
	public TypDefinitionInterface get(int index) {
		return this.getDirectives().get(index);
	}
	
	public int size() {
		return this.getDirectives().size();
	}
	
	/**
	 * The order is UseDB, use and create definitions, query, then outputs. Indexes follow it: a
	 * UseDB, two creates and a query give indexes 0, 1 to 2, and 3. Each call rebuilds the list,
	 * so get and size cost a full copy.
	 */
	public List<TypDefinitionInterface> getDirectives() {
		List<TypDefinitionInterface> allTypDefs = new ArrayList<TypDefinitionInterface>();
		
		if(this.useDB!=null) {
			allTypDefs.add(this.useDB);
		}
		
		allTypDefs.addAll(this.useCreateDefinitions);
		
		if(this.queryDefinition!=null) {
			allTypDefs.add(this.queryDefinition);
		}
		
		allTypDefs.addAll(this.outputDbOutputDefinitions);
		
		return allTypDefs;
	}
	
	/**
	 * UseDB and the query are cleared only when equal to the stored one. For the lists,
	 * List.remove drops only the first equal element.
	 */
	public void remove(Object typDefinition) {
		if(typDefinition instanceof UseDB) {
			if(typDefinition.equals(this.useDB)) {
				this.useDB = null;
			}
		} else if (typDefinition instanceof UseDefinition) {
			this.useCreateDefinitions.remove(typDefinition);
		} else if (typDefinition instanceof CreateDefinition) {
			this.useCreateDefinitions.remove(typDefinition);
		} else if(typDefinition instanceof QueryDefinition) {
			if(typDefinition.equals(this.queryDefinition)) {
				this.queryDefinition = null;
			}
		} else if (typDefinition instanceof Output) {
			this.outputDbOutputDefinitions.remove(typDefinition);
		} else if (typDefinition instanceof DBOutput) {
			this.outputDbOutputDefinitions.remove(typDefinition);
		}
	}
	
	public void addOutput(Output output) {
		this.outputDbOutputDefinitions.add(output);
	}
	
	/**
	 * Returns a new filtered list, so editing it does not change the stored directives; the same
	 * holds for the other typed getters.
	 */
	public List<Output> getOutputs() {
		List<Output> outputs = new ArrayList<Output>();
		
		for(TypDefinitionInterface typDef : this.outputDbOutputDefinitions) {
			if(typDef instanceof Output) {
				outputs.add((Output)typDef);
			}
		}
		return outputs;
	}
	
	public void addDbOutput(DBOutput dbOutput) {
		this.outputDbOutputDefinitions.add(dbOutput);
	}
	
	public List<DBOutput> getDBOutputs() {
		List<DBOutput> dbOutputs = new ArrayList<DBOutput>();
		
		for(TypDefinitionInterface typDef : this.outputDbOutputDefinitions) {
			
			if(typDef instanceof DBOutput) {
				dbOutputs.add((DBOutput)typDef);
			}
		}
		return dbOutputs;
	}
	
	public void setUseDB(UseDB useDB) {
		this.useDB = useDB;
	}
	
	public UseDB getUseDB() {
		return this.useDB;
	}
	
	public void addUseDefinition(UseDefinition useDefinition) {
		this.useCreateDefinitions.add(useDefinition);
	}
	
	public List<UseDefinition> getUseDefinitions() {
		List<UseDefinition> uses = new ArrayList<UseDefinition>();
		
		for(TypDefinitionInterface typDef : this.useCreateDefinitions) {
			
			if(typDef instanceof UseDefinition) {
				uses.add((UseDefinition)typDef);
			}
		}
		return uses;
	}
	
	public void addCreateDefinition(CreateDefinition createDefinition) {
		this.useCreateDefinitions.add(createDefinition);
	}
	
	public List<CreateDefinition> getCreateDefinitions() {
		List<CreateDefinition> creates = new ArrayList<CreateDefinition>();
		
		for(TypDefinitionInterface typDef : this.useCreateDefinitions) {
			
			if(typDef instanceof CreateDefinition) {
				creates.add((CreateDefinition)typDef);
			}
		}
		return creates;
	}
	
	public void setQueryDefinition(QueryDefinition queryDefinition) {
		this.queryDefinition = queryDefinition;
	}
	
	public QueryDefinition getQueryDefinition() {
		return this.queryDefinition;
	}
	
	/**
	 * The UseDB is written without a prefix and every other directive follows a blank line.
	 * Without a UseDB, the text starts with two newlines.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		for(TypDefinitionInterface typDef : this.getDirectives()) {
			if(typDef instanceof UseDB) {
				buffer.append(typDef.toString());
			} else {
				buffer.append("\n\n"+typDef.toString());
			}
		}
		
		return buffer.toString();
	}
}

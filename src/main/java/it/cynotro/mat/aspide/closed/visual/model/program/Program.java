package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.aspcore2.program.ChoiceElement;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagement;
import it.cynotro.mat.aspide.closed.visual.model.program.support.CompareConstant;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Model of a visual program, a list of <it>Entity</it>, a list of <it>Association</it>, <br>
 * a list of <Predicate> and a <it>Comment</it>.
 *
 */

@SuppressWarnings("unchecked")
public class Program {
	// Consistency of the program
	public static final int CONSINSTENT = 0;
	/**
	 * getInconsistenciesInProgram only ever adds INCONSINSTENCY_UNION to its list.
	 */
	public static final int INCONSINSTENCY_UNION = 1;
	
	/** List of VisualExpressions that contain all kind of Entities, Associations, Predicates ecc...*/
	protected List<VisualExpression> visualExpressions;// In visual expressions there are entities and associations
	
	/** Description of the program */
	private Comment comment;
	
	ErrorManagement errorManagement;
	
	/**
	 * Constructs a Program
	 */
	public Program() {
		// ArrayList keeps insertion order, which positional inserts and in-place substitution rely
		// on.
		visualExpressions = new ArrayList<VisualExpression>();
		comment = null;
		errorManagement = new ErrorManagement();
	}
	public ErrorManagement getErrorManagement() {
		return errorManagement;
	}
	/**
	 * Sets the comment of the program
	 * @param comment - The comment to set
	 */
	public void setComment(Comment comment) {
		this.comment = comment;
	}
	
	/**
	 * Returns the comment of the program
	 * @return - The comment if exists, otherwise null 
	 */
	public Comment getComment() {
		return this.comment;
	}

	/**
	 * Returns top-level queries (only when withQueries), other composed entities and predicates,
	 * in list order. With withSubEntities, each composed entity's sub-entities follow it,
	 * including those of queries left out.
	 */
	public List<Entity> getEntities(boolean withQueries, boolean withSubEntities, boolean alsoDisabled) {
		List<Entity> toReturn=new ArrayList<Entity>();
		for (VisualExpression vExpr : getVisualExpressions()) {
			if (vExpr instanceof ComposedEntity) {
				if(vExpr instanceof QueryEntity && withQueries ||
				   !(vExpr instanceof QueryEntity))
					toReturn.add((ComposedEntity)vExpr);
				if (withSubEntities)
					toReturn.addAll(((ComposedEntity) vExpr).getAllSubEntities());
			}
			if (vExpr instanceof Predicate) 
				toReturn.add((Predicate) vExpr);
		}
		return toReturn;
	}
	
	/**
	 * Gets the <i>Predicate</i> list of this program
	 * @param alsoDisabled - If is true, resturns also the disabled predicates 
	 * @return - the <i>Predicate</i> list of this program
	 */
	public List<Predicate> getPredicates(boolean alsoDisabled) {
		List<Predicate> preds = new ArrayList<Predicate>();
		for (VisualExpression vExpr : getVisualExpressions()) {
			if (vExpr instanceof Predicate) {
				Predicate pred = (Predicate)vExpr;
				if (alsoDisabled || (!alsoDisabled && pred.isEnabled()))
					preds.add(pred);
			}
		}
		return preds;
	}
	
	/**
	 * Gets the <i>Predicate</i> with the passed name
	 * @param name - The name of the predicate to search
	 * @return - the <i>Predicate</i> with the passed name if it exists, otherwise null
	 */
	public Predicate getPredicate(String name) {
		// The name is cleaned before comparing, so callers may pass it uncleaned.
		name = ProgramUtilities.getCleanedName(name);
		for (Predicate f : getPredicates(true))
			if (f.getName().equals(name))
				return f;
		return null;
	}
	
	/**
	 * Creates a new <i>Predicate</i> and adds it if no predicate with the same name exists
	 * @param name - The name of the Predicate 
	 * @return - the new <i>Predicate</i> created
	 */
	public Predicate newPredicate(String name) {
		// The returned predicate is added only when no predicate of that name exists. Otherwise
		// the existing one stays in the program and the returned object is not part of it.
		Predicate newPredicate = new Predicate(name);
		if (getPredicate(name) == null)
			addPredicate(newPredicate);
		return newPredicate;
	}
	
	/**
	 * Adds a new <i>Predicate</i> to the program
	 * @param predicate - The predicate to be added
	 */
	public void addPredicate(Predicate predicate) { 
		addVisualExpression(predicate);
	}
	
	/**
	 * Creates a new simple predicate from an entity
	 * @param entity - The entity
	 * @return - The new predicate if the passed entity is not disjunctive, otherwise null
	 */
	public Predicate newPredicateFromEntity(Entity entity) {
		if(!(entity instanceof DisjunctiveEntity)){
			Predicate newPred = newPredicate(entity.getName());
			for(Attribute a : entity.getAttributes()) {
				Attribute newAttr = new Attribute(newPred, a); 
				newPred.addAttribute(newAttr);
			}
			return newPred;
		}
		return null;
	}
	
	
	/**
	 * Removes the first <i>Predicate</i> with the passed name
	 * @param name - The name of the predicate to be deleted
	 */
	public void removePredicate(String name) {
		boolean removed=false;
		// Iterates over a freshly built list, so removing from the program inside the loop is
		// allowed. Only the first predicate with exactly this name is removed, compared without
		// the cleaning getPredicate applies.
		for (Predicate p : getPredicates(true)) {
			if (p.getName().equals(name) ) {
				if (removed==false) {
					removeVisualExpression(p); 
					removed=true;
				}
			}
		}
	}
	
	/**
	 * Returns the list of normal entities (non disjunctive). Plus entities in the head of disjunctive entities specifying if only the ordinary entities (not in disjunction)
	 * @param excludeEntsInDisjunction - specifies whether only the ordinary entities (not in disjunction)
	 * @return - List of normal entities 
	 */
	public List<NormalEntity> getNormalEntities(boolean excludeEntsInDisjunction) {
		
		List<NormalEntity> toReturn = new LinkedList<NormalEntity>();
		
		
		// Queries never appear here because getComposedEntities leaves them out.
		for (  ListIterator<ComposedEntity> it1 = getComposedEntities().listIterator(); it1.hasNext();) {
			ComposedEntity ent = it1.next();
			if(ent instanceof NormalEntity){
				toReturn.add((NormalEntity)ent);
			}
			if(ent instanceof DisjunctiveEntity && !excludeEntsInDisjunction){
				toReturn.addAll(((DisjunctiveEntity) ent).getHead());
			}
		}
		
				
		return toReturn;	
	}
	
	/**
	 * Splits the passed setEntity creating an entity for all passed entities of the passed parent entity . The splitted entities are added in the parent entity. 
	 * @param parentEntity - The passed parent entity
	 * @param setEntity - The entity containing other entities to split
	 * @return - The list of splitted entities
	 */
	public List<Entity> splitSetEntity(ComposedEntity parentEntity, NormalEntity setEntity) {
		int numEntsPlusOne = setEntity.getSubEntities(false).size() + 1;
		// Requires at least one sub-entity. With none, max stays -1 and the array allocation
		// throws NegativeArraySizeException. The set entity must also have no more attributes than
		// its widest sub-entity, or the fill below runs past the rows.
		int max = -1;
		for (Entity subEnt : setEntity.getSubEntities(false))
			if (subEnt.getAttributes().size() > max)
				max = subEnt.getAttributes().size();
		int numAttrs = max;
		// Attribute matrix by position: column 0 holds the set entity's own attributes and column
		// k those of its k-th sub-entity. Two sub-entities of three attributes each give a 3 x 3
		// array, and a sub-entity with fewer attributes leaves null cells.
		Attribute[][] allAttributes = new Attribute[numAttrs][numEntsPlusOne];
		int counterAttr = 0;
		for (Attribute aSet : setEntity.getAttributes()) {
			allAttributes[counterAttr][0] = aSet;
			counterAttr++;
		}
		int counterEnt = 1;
		for (Entity ent : setEntity.getSubEntities(false)) {
			counterAttr = 0;
			for (Attribute attr : ent.getAttributes()) {
				allAttributes[counterAttr][counterEnt] = attr;
				counterAttr++;
			}
			counterEnt++;
		}
		for (int iAttr = 0; iAttr < numAttrs; iAttr++) {
			// Each sub-entity attribute at this position joins the group of the set's attribute,
			// so joins made on the set survive the split.
			if (parentEntity.getGroupsAttributes().isAttributeUsed(allAttributes[iAttr][0], true, true)) {
				int group = parentEntity.getGroupsAttributes().getGroup(allAttributes[iAttr][0]);
				for (int iEnt = 1; iEnt < numEntsPlusOne; iEnt++) 
					parentEntity.getGroupsAttributes().setGroup(allAttributes[iAttr][iEnt], group);
			}
			// Constant values and constant compares are carried only to the first sub-entity's
			// attribute, column 1.
			if (parentEntity.getGroupsAttributes().hasConstantValue(allAttributes[iAttr][0]) || parentEntity.getGroupsAttributes().hasConstantCompares(allAttributes[iAttr][0]))
				parentEntity.getGroupsAttributes().setGroup(allAttributes[iAttr][1], parentEntity.getGroupsAttributes().getGroup(allAttributes[iAttr][0]));
		}
		List<Entity> toReturn = setEntity.getSubEntities(false);
		// Sub-entities are added to the parent before the set is removed. The returned list is the
		// set's own list of sub-entities.
		parentEntity.addEntities(toReturn);
		parentEntity.removeEntity(setEntity);
		
		return toReturn;
	}
	
	/**
	 * Replaces a top-level rule in place, keeping its position in the list. Matching is by
	 * identity and stops after the first hit. Head entities of the new rule that have no predicate
	 * yet get one.
	 */
	public void substituteRule(ComposedEntity entity, ComposedEntity withEntity) {
		boolean found = false;
		for (ListIterator<VisualExpression> it1 = visualExpressions.listIterator(); it1.hasNext() && found == false;) {
			VisualExpression vExpr = it1.next();
			if (entity == vExpr) {
				// remove followed by add on the same ListIterator inserts withEntity exactly where
				// entity was.
				it1.remove();
				it1.add(withEntity);
				List<NormalEntity> forCreatingPredicates = new LinkedList<NormalEntity>();
				if (withEntity instanceof NormalEntity)
					forCreatingPredicates.add((NormalEntity)withEntity);
				else if (withEntity instanceof DisjunctiveEntity)
					forCreatingPredicates.addAll(((DisjunctiveEntity)withEntity).getHead());
				for (NormalEntity normEntity : forCreatingPredicates) {
					Predicate p = getPredicate(normEntity.getName());
					if (p == null)
						newPredicateFromEntity(normEntity);
				}
				found = true;
			}
		}
	}
	
	/**
	 * Substitutes an entity of a parent entity with another
	 * @param parentEntity - The passed parent entity
	 * @param entity - The entity to substitute
	 * @param withEntity - The new entity used to substitute the above
	 * @param respectOrderAttributes - If is true, substitutes with respect to attribute order, otherwise no.
	 */
	public void substituteSubEntity(ComposedEntity parentEntity, Entity entity, Entity withEntity, boolean respectOrderAttributes) {
		// Does nothing unless entity is a direct sub-entity of parentEntity.
		if (parentEntity.getSubEntities(false).contains(entity)) {
			parentEntity.addEntity(withEntity);
			GroupsListAttributes groups = parentEntity.getGroupsAttributes();
			if (respectOrderAttributes) {
				// Groups are copied position by position up to the shorter attribute list;
				// withEntity's attributes past that bound stay ungrouped.
				Attribute[] firstAttributes = entity.getAttributes().toArray(new Attribute[0]);
				Attribute[] secondAttributes = withEntity.getAttributes().toArray(new Attribute[0]);
				int bound = Math.min(firstAttributes.length, secondAttributes.length);
				for (int i = 0; i < bound; i++) {
					if (groups.isAttributeInSomeGroup(firstAttributes[i])) 
						groups.setGroup(secondAttributes[i], groups.getGroup(firstAttributes[i]));
				}
			}
			// The old entity is removed only after its attributes' groups have been read.
			parentEntity.removeEntity(entity);
		}
	}

	/**
	 * Gets the list of composed (normal and disjunctive) entities excluding queries
	 * @return - The list of composed (normal and disjunctive) entities excluding queries
	 */
	public List<ComposedEntity> getComposedEntities() {
		List<ComposedEntity> ents = new ArrayList<ComposedEntity>();
		for (VisualExpression vExpr : getVisualExpressions()) 
			if (vExpr instanceof ComposedEntity && !(vExpr instanceof QueryEntity)) 
				ents.add((ComposedEntity)vExpr);
		return ents;
	}
	
	/**
	 * Gets the list of composed (normal and disjunctive) entities with also queries if the passed paranter is true
	 * @param includeQueries - If true, returns the list with also queries, otherwise no.
	 * @return - The list of composed (normal and disjunctive) entities with also queries if the passed paranter is true
	 */
	public List<ComposedEntity> getComposedEntities(boolean includeQueries) {
		List<ComposedEntity> ents = new ArrayList<ComposedEntity>();
		for (VisualExpression vExpr : getVisualExpressions()) 
			if (vExpr instanceof ComposedEntity) {
				if (includeQueries) 
					ents.add((ComposedEntity)vExpr);
				else {
					if (!(vExpr instanceof QueryEntity)) 
						ents.add((ComposedEntity)vExpr);
				}
			}
		return ents;
	}
	
	/**
	 * Returns the list of schema entities
	 * @param takeSchema - If is true consider a Schema in the list otherwise not
	 * @param takeImport - If is true consider an Import directive in the list otherwise not
	 * @return - The list of SchemaEntity
	 */
	public List<SchemaEntity> getSchemaEntities(boolean takeSchema, boolean takeImport) {
		List<SchemaEntity> ents = new ArrayList<SchemaEntity>();
		for (VisualExpression vExpr : getVisualExpressions()) {
			if (vExpr instanceof SchemaEntity && takeSchema) 
				ents.add((SchemaEntity)vExpr);
			else if (vExpr instanceof VisualExpressionImpl && takeImport && 
					 ((VisualExpressionImpl)vExpr).getContent() instanceof ImportDirective) 
				ents.add(new SchemaEntity(Schema.getSchema((ImportDirective)((VisualExpressionImpl)vExpr).getContent())));
		}
		return ents;
	}
	
	/**
	 * Adds a composed entity to the program.<br> 
	 * If the second parameter is true generates a corresponding predicate
	 * 
	 * @param rule
	 * @param generatePredicate
	 */
	public void addComposedEntity(ComposedEntity rule, boolean generatePredicate) {
		// A rule already in the list, by equals, is ignored and gets no second predicate.
		if (!visualExpressions.contains(rule)) {
			addVisualExpression(rule);
			// The predicate check uses the rule's own name, even for a disjunctive rule whose head
			// entities are then turned into predicates. Each new predicate is enabled exactly when
			// the rule is.
			if (getPredicate(rule.getName()) == null && generatePredicate) {
				if (rule instanceof NormalEntity) {
					Predicate pred = newPredicateFromEntity((NormalEntity)rule);
					pred.setEnabled(rule.isEnabled());
				}
				else if (rule instanceof DisjunctiveEntity) {
					for (NormalEntity pHead : ((DisjunctiveEntity)rule).getHead()) {
						Predicate pred = newPredicateFromEntity(pHead);
						pred.setEnabled(rule.isEnabled());
					}
				}
			}
		}
	}
	
	/**
	 * Removes and returns the entity and its sub entities from the program<br>
	 * If the entity is inserted in some associations, delete them
	 * 
	 * @param entity
	 * @return List of deleted entities
	 */
	public List removeEntity(Entity entity) {
		List deletedFromProgram = new ArrayList();
		List deleted = null;
		// deleteItself may return null, which is treated as nothing deleted.
		deleted = entity.deleteItself();
		if (deleted == null) 
			deleted = new LinkedList();
		
		if (entity instanceof AggregateEntity) {
			// Sub-entities of an aggregate are removed recursively, and what those removals report
			// is added to the returned list.
			deleted.addAll(removeEntities(((AggregateEntity)entity).getSubEntities(false)));
		} 

		for (Object objEnt : deleted) {
			Entity ent = (Entity)objEnt;
			removeVisualExpression(ent);
			
			if (isEntityInProgram(ent)) {
				removeVisualExpression(ent);
				deletedFromProgram.add(ent);
			}
			
			
			if (ent instanceof Predicate) {
				if (ent.getParentEntity() == null) {
					removeVisualExpression(ent);
				}
				deletedFromProgram.add(ent);
			}
			
			if (ent instanceof CompareEntity) {
				deletedFromProgram.add(ent);
			}

			if (getQueries().contains(entity)) {
				getQueries().remove(ent);		
				deletedFromProgram.add(ent);
			}
			
		}
		return deleted; 
	}
	
	/**
	 * Returns true if a composed entity with the same name exists.
	 * 
	 * @param rule
	 * @return True if a composed entity with the same name exists
	 */
	public boolean existsRuleByName(ComposedEntity rule) {
		// The rule itself counts as a match when it is already in the program; existsDuplicateRule
		// below skips it by identity.
		for (ListIterator<ComposedEntity> it1 = getComposedEntities().listIterator(); it1.hasNext();) {
			Entity e = it1.next();
			if (e.getName().equals(rule.getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns true if exists another rule with the same name
	 * @param rule - The rule to be checked
	 * @return True if exists another rule with the same name
	 */
	public boolean existsDuplicateRule(ComposedEntity rule) {
		for (ListIterator<ComposedEntity> it1 = getComposedEntities().listIterator(); it1.hasNext();) {
			Entity e = it1.next();
			if (e.getName().equals(rule.getName()) && e != rule) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the program has no content
	 * @return True if the program has no content
	 */
	public boolean isEmpty() {
		// Counts only queries, composed entities and predicates at top level; other visual
		// expressions, such as import directives, do not make the program non-empty.
		if (getEntities(true, false, false).size() == 0)
			return true;
		return false;
	}
	
	/**
	 * Returns the list of entity linked by a given predicate name in the head
	 * @param predicateName - The name of the predicate to search
	 * @return The list of entity linked by a given predicate name in the head
	 */
	public List<ComposedEntity> getComposedEntitiesByPredicateNameInHead(String predicateName) {
		List<ComposedEntity> toReturn=new LinkedList<ComposedEntity>();
		// Disjunctive heads are excluded from the normal entities here, so a disjunctive rule is
		// returned in place of its head entity.
		toReturn.addAll(getNormalEntitiesByName(predicateName, true));
		toReturn.addAll(getDisjunctiveEntityByHeadPredicate(predicateName));
		return toReturn;
	}
	
	/**
	 * Gets the list of entity linked by a given predicate name in the body
	 * @param predicateName - The name of the predicate to search
	 * @param lookCollapsed - If is true, looking for the predicate also into the collapsed entities, otherwise no.
	 * @return The list of entity linked by a given predicate name in the body
	 */
	public List<ComposedEntity> getComposedEntitiesByPredicateNameInBody(String predicateName, boolean lookCollapsed) {
		List<ComposedEntity> toReturn=new LinkedList<ComposedEntity>();
		List<Entity> ents = getEntities(true,lookCollapsed,false);
		for (Entity ent : ents) {
			if (ent instanceof ComposedEntity) {
				for (Entity subEnt : ((ComposedEntity)ent).getSubEntities(true)) {
					// An entity is added once per matching sub-entity, so it may appear several
					// times; the name comparison is case-sensitive.
					if (subEnt instanceof Predicate && subEnt.getName().equals(predicateName))
						toReturn.add((ComposedEntity)ent);
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Gets the list of normal entities linked by a given predicate name
	 * @param predicateName - The name of the predicate to look
	 * @param excludeEntsInDisjunction - If is true, exludes entities contained in disjunction, otherwise no.
	 * @return - The list of normal entities linked by a given predicate name
	 */
	public List<NormalEntity> getNormalEntitiesByName(String predicateName, boolean excludeEntsInDisjunction) {
		
		List<NormalEntity> sameNameEnts=new LinkedList<NormalEntity>();
		
		// Atom names are compared with the lower-cased search name, while plain entity names are
		// compared case-insensitively.
		for (ListIterator<NormalEntity> it1 = getNormalEntities(excludeEntsInDisjunction).listIterator(); it1.hasNext();) {
		
			Entity ent = it1.next();
			if(ent instanceof NormalEntity){
				NormalEntity normEnt=(NormalEntity)ent;
				// A choice rule matches when any choice element uses the predicate: as the
				// element's atom, in a condition literal, or in the body of an aggregate inside a
				// condition literal.
				if(normEnt.getChoiceRule()!=null){
					List<ChoiceElement> elements=normEnt.getChoiceRule().getChoice().getElements();
					// foundPred stops all the inner loops at the first match, so each entity is
					// added at most once.
					boolean foundPred=false;
					for(Iterator iterator = elements.iterator(); iterator
							.hasNext()&&!foundPred;){
						ChoiceElement choiceElement = (ChoiceElement) iterator.next();
						if(choiceElement.getAtom() instanceof NormalAtom && 
								choiceElement.getAtom().getName().equals(predicateName.toLowerCase())){
							sameNameEnts.add((NormalEntity)ent);
							foundPred=true;
						}
						if(!foundPred){
							List<Literal> lits=choiceElement.getLiterals();
							for(Iterator iterator2 = lits.iterator(); iterator2
									.hasNext()&&!foundPred;){
								Literal literal = (Literal) iterator2.next();
								if(literal.getAtom() instanceof NormalAtom){
									if(literal.getAtom().getName().equals(predicateName.toLowerCase())){
										sameNameEnts.add((NormalEntity)ent);
										foundPred=true;
									}
								}else if(literal.getAtom() instanceof AggregateAtom){
									//look into the aggregate
									Conjunction aggrBody=((AggregateAtom)literal.getAtom()).getBody();
									for(Iterator iterator3=aggrBody.iterator();iterator3.hasNext()&&!foundPred;){
										Literal aggrLit=(Literal)iterator3.next();
										if(aggrLit.getAtom() instanceof NormalAtom &&
												aggrLit.getAtom().getName().equals(predicateName.toLowerCase())){
											sameNameEnts.add((NormalEntity)ent);
											foundPred=true;
										}
									}
								}
							}
						}
					}//end chioce iterator
					
				}else
				if (ent.getName().toLowerCase().equals(predicateName.toLowerCase())){
					sameNameEnts.add((NormalEntity)ent);
				}
			}
		}
		
		return sameNameEnts;
	}
	
	/**
	 * Gets the list of schema entities linked by a given schema name
	 * @param schemaName The name of the schema to look
	 * @param takeSchema - If is true consider a Schema in the list otherwise not
	 * @param takeImport - If is true consider an Import directive in the list otherwise not
	 * @return The list of schema entities linked by a given prodicate name
	 */
	public List<SchemaEntity> getSchemaEntitiesByName(String schemaName, boolean takeSchema, boolean takeImport) {
		List<SchemaEntity> sameNameEnts = new ArrayList<SchemaEntity>();
		for (ListIterator<SchemaEntity> it1 = getSchemaEntities(takeSchema, takeImport).listIterator(); it1.hasNext();) {
			Entity ent = it1.next();
			if (ent.getName().toLowerCase().equals(schemaName.toLowerCase()) && ent instanceof SchemaEntity)
				sameNameEnts.add((SchemaEntity)ent);
		}
		return sameNameEnts;
	}
	
	/**
	 * Returns the first predicate called with a passed name
	 * @param predicateName - The name of the predicate
	 * @return The first predicate called with a passed name if exists, otherwise null
	 */
	public NormalEntity getFirstNormalEntityByName(String predicateName) {
		List<NormalEntity> lstEnt = getNormalEntitiesByName(predicateName, false);
		if (lstEnt != null && lstEnt.size() > 0)
			return lstEnt.get(0);
		else
			return null;
	}
	
	/**
	 * Returns the next predicate call after an entity, called with a passed name
	 * @param nextTo - The entity
	 * @param entityName - The name of the predicate
	 * @return The next predicate call after an entity, called with a passed name
	 */
	public NormalEntity getNextPredicateByName(NormalEntity nextTo, String entityName){
		// Returns the entity that follows nextTo, by identity, among same-named entities,
		// disjunctive heads included. Returns null when nextTo is last or absent.
		List<NormalEntity> lstEnt = getNormalEntitiesByName(entityName, false);
		boolean search = false;
		if (lstEnt != null && lstEnt.size() > 0) {
			for (ListIterator<NormalEntity> it1 = lstEnt.listIterator(); it1.hasNext();) {
				NormalEntity ent = it1.next();
				if (ent == nextTo)
					search = true;
				else if (search)
					return ent;
			}
			return null;
		}
		else
			return null;
	}
	
	/**
	 * Checks if the union of the entity with another entity is inconsistent (if the number of attributes is different in the union between rule and rule of the same name).
	 *  
	 * @param entity
	 * @return true if the union of the entity with another entity is inconsistent (number of attributes is different)
	 */

	public boolean isUnionInconsistent(Entity entity ) {
		// If is a : disjunctive entity no inconsistency
		if(ProgramUtilities.isADisjuntiveEntity(entity))
			return false;
		// Compares against every other normal entity, disjunctive head entities included, and
		// every predicate of the same name, enabled or not.
		List<Entity> entities = new LinkedList<Entity>(getNormalEntities(false));
		entities.addAll(getPredicates(true));
		for (Entity e : entities) 
			if (e != entity && e.getName().equals(entity.getName())) {
				if (!ProgramUtilities.checkAttributesCorrectForSetEntity(e, entity))
					return true;
			}
		return false;
	}
	
	/**
	 * Returns true if a given entity is a query.
	 * @param entity The given entity
	 * @return True if the given entity is a query
	 */
	public boolean isQuery(Entity entity) {
		return getQueries().contains(entity);
 	}
	
	/**
	 * Returns the list of inconsistencies found in the program.
	 * @return The list of inconsistencies, empty if there are none.
	 */
	public List getInconsistenciesInProgram() {
		List inconsist=new LinkedList();
		
		List<Entity> ents = new LinkedList<Entity>(getNormalEntities(false));
		
		// One INCONSINSTENCY_UNION code is added per inconsistent entity, so a single clash may
		// appear more than once.
		for (ListIterator<Entity> it1 = ents.listIterator(); it1.hasNext();) {
			Entity ent = it1.next();
			if (!ProgramUtilities.isAConstraintEntity(ent)) {
				if (isUnionInconsistent(ent))
					inconsist.add(Integer.valueOf(INCONSINSTENCY_UNION));
			}
		}
				
		return inconsist;
	}
	
	/**
	 * Returns true if the program is consistent, otherwise false
	 * @return True if the program is consistent, otherwise false
	 */
	public boolean isConsistent() {
		if (getInconsistenciesInProgram().isEmpty())
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if a given entity is contained in the program
	 * @param entity - The given entity
	 * @return True if a given entity is contained in the program
	 */
	public boolean isEntityInProgram(Entity entity) {
		if (entity != null) {
			// Identity check against top-level entities only; a null entity or a sub-entity gives
			// false.
			for (ListIterator<Entity> it1 = getEntities(true, false, false).listIterator(); it1.hasNext();) {
				Entity e = it1.next();
				if (e == entity)
					return true;
			}
		}	
		return false;
	}
	
	/**
	 * Returns the list of disjunctive entities
	 * @return The list of disjunctive entities
	 */
	public List<DisjunctiveEntity> getDisjunctiveEntities() {
		List<DisjunctiveEntity> ents = new LinkedList<DisjunctiveEntity>();
		for (ListIterator<ComposedEntity> it1 = getComposedEntities().listIterator(); it1.hasNext();) {
			Entity e = it1.next();
			if (ProgramUtilities.isADisjuntiveEntity(e))
				ents.add((DisjunctiveEntity)e);
		}
		return ents;
	}
	
	/**
	 * Returns true if a predicate is contained in the head of a disjunctive entity
	 * @param entity - The predicate to look for
	 * @return True if the predicate is contained in the head of a disjunctive entity
	 */
	public boolean isAPredicateInADisjunctiveHead(Entity entity) {
		for (ListIterator<DisjunctiveEntity> it1 = getDisjunctiveEntities().listIterator(); it1.hasNext();) {
			DisjunctiveEntity ent = it1.next();
			if (ent.getHead().contains(entity))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the disjunctive entity that contains the predicate in the head
	 * @param predicate
	 * @return The disjunctive entity that contains the predicate in the head
	 */
	public DisjunctiveEntity getDisjunctiveEntityByHeadPredicate(NormalEntity predicate) {
		for (ListIterator<DisjunctiveEntity> it1 = getDisjunctiveEntities().listIterator(); it1.hasNext();) {
			DisjunctiveEntity ent = it1.next();
			if (ent.getHead().contains(predicate))
				return ent;
		}
		return null;
	}
	
	/**
	 * Returns the list of disjunctive entities that have in the head the passed predicate name
	 * @param predicateName
	 * @return The list of disjunctive entities has in the head the passed predicate name
	 */
	public List<DisjunctiveEntity> getDisjunctiveEntityByHeadPredicate(String predicateName) {
		List<DisjunctiveEntity> disEnts = new LinkedList<DisjunctiveEntity>();
		for (DisjunctiveEntity disEnt : getDisjunctiveEntities())
			if (disEnt.isPredicateInHead(predicateName))
				disEnts.add(disEnt);
		return disEnts;
	}
	
	/**
	 * Returns the string reppresentation of this program
	 */
	public String toString() {
		String s = "";
		// One top-level entity name per line, each followed by a newline.
		for (ListIterator<Entity> it1 = getEntities(true, false, false).listIterator(); it1.hasNext();) 
			s += it1.next().getName() + "\n";
		return s;
	}
	
	/**
	 * Makes a deep copy of an entity do the passed parent entity
	 * @param parent - The parent entity 
	 * @param fromEntity - The entity to copy
	 * @return - The new entity
	 */
	public Entity newSubEntity(ComposedEntity parent, Entity fromEntity) {
		// The clone is inserted, so fromEntity stays where it was.
		Entity clonedEntity = (Entity)fromEntity.clone();
		insertSubEntity(parent, clonedEntity);
		return clonedEntity;
	}
	
	/**
	 * Inserts an entity in the parent entity if it is not already in this
	 * @param parent - The parent entity
	 * @param child - The child entity to insert
	 * @return The passed child entity.
	 */
	public Entity insertSubEntity(ComposedEntity parent, Entity child) {
		// A null parent or child, or a child already present, leaves the parent unchanged; the
		// child is returned either way.
		if (child != null && parent != null && 
			!parent.getSubEntities(false).contains(child)) 
			parent.addEntity(child);
		return child;
	}
	
	/**
	 * Meant to insert entities from code; currently inserts nothing
	 * @param code - The string code of the entity
	 * @param enabled - If is true, inserts enabled entities, otherwise not.
	 * @return - An empty list
	 */
	public List<Entity> insertEntitiesFromCode(String code, boolean enabled) {
		return new LinkedList<Entity>();
	}
	
	/**
	 * Creates a fancy arithmetic entity, inserting in it the passed arithmetic operation
	 * @param parent - The parent entity
	 * @param operation - The string of the arithmetic operation
	 * @return The arithmetic entity
	 */
	public ArithmeticEntity newArithmeticEntity(ComposedEntity parent, String operation) {
		ArithmeticEntity newEnt = new ArithmeticEntity(operation);
		insertSubEntity(parent, newEnt);
		return newEnt;
	} 
	
	/**
	 * Creates a fancy arithmetic Compare Entity, inserting in it the passed Compare operation
	 * @param parent - The parent entity
	 * @param compare - The string of the compare
	 * @return The compare entity
	 */
	public CompareEntity newCompareEntity(ComposedEntity parent, String compare) {
		CompareEntity newEnt = new CompareEntity(compare);
		insertSubEntity(parent, newEnt);
		return newEnt;
	}
	
	/**
	 * Creates a new constraint
	 * @param isWeak - If is true creates a weak constaint otherwise a strong constraint
	 * @return the new constraint
	 */
	public Constraint newConstraint(boolean isWeak) {
		Constraint constraint;
		if (isWeak)
			constraint = new WeakConstraint();
		else 
			constraint = new Constraint();
		addConstraint(constraint);
		return constraint;
	}
	
	/**
	 * Adds a new constraint in Composed Entity
	 * @param constraint The constraint
	 */
	public void addConstraint(Constraint constraint) {
		addComposedEntity(constraint, true);
	}
	
	/**
	 * Creates a new entity with a given name, it is a NormalEntity
	 * @param predicateName - The name of the normal entity
	 * @return The new normal entity
	 */
	public NormalEntity newRuleAsNormalEntity(String predicateName){
		NormalEntity p=new NormalEntity(predicateName);
		addComposedEntity(p, true);
		return p;
	}
	
	/**
	 * Creates a new query with a passed name and adds in this new entity
	 * @param queryName - The name of the query
	 * @return The new query
	 */
	public NormalEntity newQuery(String queryName) {
		QueryEntity p = new QueryEntity();
		// Queries are added without generating a predicate, unlike rules added through
		// addComposedEntity.
		p.setAssignedName(queryName);
		p.setName(queryName);
		addQuery(p);
		return p;
	}
	
	/**
	 * Creates a new query with a passed name and toward a position and adds in this new entity
	 * @param queryName
	 * @param towardPosition
	 * @return The new query
	 */
	public NormalEntity newQuery(String queryName, int towardPosition) {
		QueryEntity p = new QueryEntity();
		p.setAssignedName(queryName);
		p.setName(queryName);
		addQuery(p, towardPosition);
		return p;
	}
	
	/**
	 * Creates a new disjunctive rule
	 * @return the new disjunctive rule
	 */
	public DisjunctiveEntity newDisjunctiveRule() {
		DisjunctiveEntity disEnt = new DisjunctiveEntity();
		addDisjunctiveEntity(disEnt);
		return disEnt;
	}
	
	/**
	 * Creates a new disjunctive rule with a given name
	 * @param name - The name of the disjunctive entities
	 * @return The new disjunctive rule
	 */
	public DisjunctiveEntity newDisjunctiveRule(String name){
		DisjunctiveEntity disEnt = new DisjunctiveEntity(name);
		addDisjunctiveEntity(disEnt);
		return disEnt;
	}
	
	/**
	 * Creates a new disjunctive rule 
	 * @param headPredicates The list of normal entities in disjunction
	 * @return The new Disjunctive Rule
	 */
	public DisjunctiveEntity newDisjunctiveRule(List<NormalEntity> headPredicates) {
		DisjunctiveEntity disEnt = new DisjunctiveEntity();
		if (headPredicates != null) {
			for (NormalEntity h : headPredicates) {
				disEnt.addHeadPredicate(h);
				// A predicate is registered for each head entity unless one of that name already
				// exists.
				newPredicate(h.getName());
			}
		}
		addDisjunctiveEntity(disEnt);
		return disEnt;
	}

	/**
	 * Adds a new Disjunctive Entity
	 * @param entity The Disjunctive Entity
	 */
	public void addDisjunctiveEntity(DisjunctiveEntity entity) {
		addComposedEntity(entity, true);
	}
	
	/**
	 * Removes the passed association between two passed entities
	 * @param firstEntity - The first entity
	 * @param secondEntity - The second entity
	 */
	public void removeAssociation(Entity firstEntity, Entity secondEntity) {
		Association assoc = Association.getAssociationBetween(firstEntity, secondEntity);
		firstEntity.removeAssociation(assoc);
		secondEntity.removeAssociation(assoc);
		// Only the first entity's parent is checked. A collapsed or aggregated parent re-projects
		// its attributes once the link is gone.
		ComposedEntity parent = firstEntity.getParentEntity(); 
		if (ProgramUtilities.isCollapsedEntity(parent) || ProgramUtilities.isAggregatedEntity(parent))
			parent.projectAllAttributes();
	}
	
	/**
	 * Collapses the passed entities in an aggregated entity
	 * @param parentEntity - The parent entity containing entities to collapse
	 * @param entities - The list of entities to aggregate
	 * @param aggregationType - The type of operation to use for the aggregation (SUM, COUNT, ecc..)
	 * @return The aggregate entity, whose parent is the passed parent entity
	 */
	public AggregateEntity aggregateEntities(ComposedEntity parentEntity, List<Entity> entities, int aggregationType) {
		// The aggregate only records its parent; it is not inserted among the parent's
		// sub-entities here. Its name joins member names with " X " and no parentheses, e.g. "p X
		// q", and an empty list leaves the name null.
		AggregateEntity aggrEntity = new AggregateEntity(aggregationType);
		aggrEntity.setParentEntity(parentEntity);
		
		String aggrName = null;
		
		for (Entity entity : entities) {
			if (aggrName == null)
				aggrName = entity.getName();
			else
				aggrName += " X " + entity.getName();
			entity.setMyAggregateEntity(aggrEntity);
					
		}
		aggrEntity.setName(aggrName);	
		return aggrEntity;
	}
	
	/**
	 * Collapes the passed entities in a normal entity with the passed name and with a "union or intersection" for multiple attribute used flag settted
	 * @param parentEntity - The parent entity
	 * @param entities - The list of entities to be collaped
	 * @param collapseName - The new name for the collapsed entitiy
	 * @param unionInsersection - "union or intersection" for multiple attribute used flag
	 * @return - The new collapsed entity
	 */
	public ComposedEntity collapseEntities(ComposedEntity parentEntity, List<Entity> entities, String collapseName, boolean unionInsersection) {
		// A passed name is used as given. With null, the name is built from the members, so p and
		// q give "(p X q)".
		boolean canSetName;
		if(collapseName==null)
			canSetName=true;
		else
			canSetName=false;
		
		ComposedEntity newCollapsed = new NormalEntity();
		newCollapsed.setParentEntity(parentEntity);
		GroupsListAttributes groupsParent = parentEntity.getGroupsAttributes();
		GroupsListAttributes groupsCollapsed = newCollapsed.getGroupsAttributes();
		for (Entity ent : entities) {
			// The aggregate link moves from the member to the collapsed entity; when several
			// members have one, the last one wins.
			if (ent.getMyAggregateEntity() != null) {
				newCollapsed.setMyAggregateEntity(ent.getMyAggregateEntity());
				ent.setMyAggregateEntity(null);
			}
			for (Attribute attr : ent.getAttributes()) {
				boolean canAddInHead=true;
				// From an aggregate member only the result attribute and the two guards can reach
				// the head, and only when the parent's groups use them.
				if(ent instanceof AggregateEntity){
					AggregateEntity aggrEnt=(AggregateEntity)ent;
					if(aggrEnt.getResultAttribute()==attr||
					   aggrEnt.getLowerGuard()==attr||
					   aggrEnt.getUpperGuard()==attr){
						if(groupsParent.isAttributeUsed(attr, false, false)){
							canAddInHead=true;
						}
						else{
							canAddInHead=false;
						}
					}
					else{
						canAddInHead=false;
					}
				}
				
				if(canAddInHead){
				
					int group = 0;
					Attribute headAttribute = null;
					headAttribute = new Attribute(newCollapsed, attr);
					newCollapsed.addAttribute(headAttribute);
					// The head attribute takes the original's place in the parent's group and the
					// original is separated from it. Outside joins then go through the collapsed
					// entity's head, while inside the copy keeps the same group number.
					if (groupsParent.isAttributeInSomeGroup(attr)) {
						group = groupsParent.getGroup(attr);
						groupsCollapsed.setGroup(attr, group);
						groupsCollapsed.setGroup(headAttribute, group);
						if (groupsParent.isAttributeInSomeCompare(attr)) {
							List<Attribute> compsAttributes = groupsParent.getAttributesComparedWith(attr);
							for (Attribute aComp : compsAttributes) 
								if (entities.contains(aComp.getMyEntity())) {
									groupsCollapsed.addCompareGroups(groupsParent.getCompare(attr, aComp));
									
								}
							
						}
						if (groupsParent.hasConstantCompares(attr)) {
							List<CompareConstant> comps = groupsParent.getConstantCompares(attr);
							for (CompareConstant comp : comps)
								groupsCollapsed.addCompareConstant(comp);
						}
						if (groupsParent.hasConstantValue(attr))
							groupsCollapsed.setConstantValue(group, groupsParent.getConstantValue(attr));
						groupsParent.setGroup(headAttribute, group);
						groupsParent.separate(attr);
					}
					else {
						// An attribute not grouped in the parent gets a fresh group inside the
						// collapsed entity, shared with its head attribute.
						group = groupsCollapsed.addAttributeInNewGroup(attr);
						groupsCollapsed.setGroup(headAttribute, group);
					}
				}
			}
			if (canSetName) {
				if (collapseName == null)
					collapseName = ent.getName();
				else
					collapseName += " X " + ent.getName();
			}
		}
		if (canSetName && collapseName != null)
			collapseName = '(' + collapseName + ')';
		newCollapsed.setName(collapseName);
		
		
		// With the flag set, all group information built above for the collapsed entity is
		// replaced by an empty list; the changes made to the parent's groups remain.
		if (unionInsersection)
			newCollapsed.setGroupsAttributes(new GroupsListAttributes());

		for (Entity e : entities)
			newCollapsed.addEntity(e);
				
		// Members are moved under the collapsed entity and the parent is notified before the
		// collapsed entity itself is inserted into the parent.
		parentEntity.fireMoveEntitiesInCollapsed(entities);
		insertSubEntity(parentEntity, newCollapsed);
		
		return newCollapsed;
	}
	
	/**
	 * Creates a set entity settings the type of the set, with a passed set type
	 * @param parentEntity - The parent entity
	 * @param entities - List of entities to be set
	 * @param typeSet - Type of the set entitiy (UNION, INTERSECITON, DIFFERENCE)
	 * @return The set entity, or null if fewer than two entities are passed
	 */
	public NormalEntity newSetEntity(ComposedEntity parentEntity, List<Entity> entities, int typeSet) {
		SetEntity setEntity = null;
		
		// With fewer than two entities there is nothing to combine, so null is returned and the
		// parent is left unchanged.
		if(entities.size()>=2){
			SetEntity sameTypeSetEntity = null;
			// Only the first member that is already a set of the requested type is reused. Any
			// further same-type sets are flattened into it below.
			for (ListIterator<Entity> itEnt = entities.listIterator(); itEnt.hasNext() && sameTypeSetEntity == null; ) {
				Entity ent = itEnt.next();
				if (ent instanceof SetEntity) 
					if (((SetEntity)ent).getSetEntityType() == typeSet)
						sameTypeSetEntity = (SetEntity)ent;
			}
			String nameSet = null;
			if (sameTypeSetEntity != null) {
				setEntity = sameTypeSetEntity;
				nameSet = setEntity.getName();
				// A set entity's name is always built as '(' + names + ')' below, so a reused set
				// drops its outer parentheses before more names are appended; "(x)" becomes "x".
				nameSet = nameSet.substring(1, nameSet.length() - 1);
			}
			else 
				setEntity = new SetEntity();
			if (sameTypeSetEntity == null) {
				parentEntity.addEntity(setEntity);
				// A new set copies the attributes of the first passed entity; the other members
				// are matched to them by position.
				Entity anEntity = entities.get(0);
	
				
				for (Attribute a : anEntity.getAttributes()) {
					Attribute newAttr = new Attribute( setEntity, a);
					setEntity.addAttribute(newAttr);
				}
				
			}
			GroupsListAttributes groups = parentEntity.getGroupsAttributes();
			for (Entity ent : entities) { 
				if (ent != setEntity) {
					int counterAttr = 0;
					for (Attribute inAttr : ent.getAttributes()) {
						if (groups.isAttributeInSomeGroup(inAttr)) {
							int group = groups.getGroup(inAttr);
							// Attributes are paired by position: the i-th attribute of every
							// member is tied to the i-th attribute of the set entity.
							Attribute outAttr = setEntity.getAttributeAt(counterAttr);
							if (groups.isAttributeInSomeGroup(outAttr)) {
								int groupOutAttr = groups.getGroup(outAttr);
								int newGroupOutAttr = groups.bind(outAttr, group);
								// When bind leaves outAttr in its old group, the group to read
								// from becomes the member attribute's group. Its constant value
								// and constant compares are then carried onto the group outAttr
								// ends in.
								if (newGroupOutAttr == groupOutAttr)
									groupOutAttr = group;
								if (groups.hasConstantValue(groupOutAttr))
									groups.setConstantValue(newGroupOutAttr, groups.getConstantValue(groupOutAttr));
								if (groups.hasConstantCompare(groupOutAttr)) {
									List<CompareConstant> comps = groups.getConstantCompares(groupOutAttr);
									for (CompareConstant comp : comps)
										comp.group = newGroupOutAttr;
								}
							}
							else
								groups.setGroup(outAttr, group);
						}
						counterAttr++;
					}
					String nameToAdd = ent.getName();
					if (ProgramUtilities.isSetEntity(ent)) {
						if (((SetEntity)ent).getSetEntityType() == typeSet) 
							nameToAdd = ent.getName().substring(1, ent.getName().length() - 1);
					}
					if (nameSet == null)
						nameSet = nameToAdd;
					else
						nameSet += " " + ProgramUtilities.getSymbol(typeSet) + " " + nameToAdd;
				}
			}
			for (Entity ent : entities) {
				if (ent != setEntity) {
					boolean canAddThisEntity = true;
					if (ProgramUtilities.isSetEntity(ent)) {
						if (((SetEntity)ent).getSetEntityType() == typeSet) {
							// A same-type set member is dissolved: its sub-entities move into this
							// set instead of nesting the set itself.
							setEntity.addEntities(((NormalEntity)ent).getSubEntities(false));
							canAddThisEntity = false;
						}
					}
					if (canAddThisEntity) {
						setEntity.addEntity(ent);
					}
					// Every member other than the set entity leaves the parent. The set entity,
					// added to the parent above when new, takes their place.
					parentEntity.removeEntity(ent);
				}
			}
			setEntity.setSetEntityType(typeSet);
			setEntity.setName('(' + nameSet + ')');
			return setEntity;
		}
		return setEntity;
	}
	
	/**
	 * Removes a given list of entities from the program
	 * @param entities The list of entities to delete
	 * @return The list of deleted entities
	 */
	public List removeEntities(List<Entity> entities) {
		List removed = new LinkedList();
		for (Entity ent : entities) {
			removed.addAll(removeEntity(ent));
		}
		return removed;
	}
	
	/**
	 * Removes the associations from the program
	 * @param associations - The associations to be deleted
	 */
	public void removeAssociations(List<Association> associations) {
		for (Association assoc : associations)
			removeAssociation(assoc);
	}

	/**
	 * Removes the association from the program from an association
	 * @param association - The association to be deleted
	 */
	public void removeAssociation(Association association) {
		if (association != null) {
			Entity entity1 = association.getFirstEntity();
			Entity entity2 = association.getSecondEntity();
			removeAssociation(entity1, entity2);
		}
	}
	
	/**
	 * Removes the passed visual expression
	 * @param vExpr - The visual expressions to be deleted
	 */
	public void removeVisualExpression(VisualExpression vExpr) {
		visualExpressions.remove(vExpr);
	}
	
	/**
	 * Removes a list of visual expressions
	 * @param vExprs - The list of visual expressions to be deleted
	 */
	public void removeVisualExpressions(List<VisualExpression> vExprs) {
		for (VisualExpression vExpr : vExprs) {
			removeVisualExpression(vExpr);
		}
	}
	
	/**
	 * Returns the list of all constraints
	 * @return The list of all constraints
	 */
	public List<Constraint> getAllConstraints() {
		List<Constraint> toReturn = new LinkedList<Constraint>();
		for (ComposedEntity ent : getComposedEntities())
			if (ent instanceof Constraint)
				toReturn.add((Constraint)ent);
		return toReturn;
	}
	
	/**
	 * Returns the list of strong constraints
	 * @return The list of strong constraints
	 */
	public List<Constraint> getStrongConstraints() {
		List<Constraint> toReturn = new LinkedList<Constraint>();
		for (Constraint constr : getAllConstraints()) 
			if (!(constr instanceof WeakConstraint))
				toReturn.add(constr);
		return toReturn;
	}
	
	/**
	 * Returns the list of weak constraints
	 * @return The list of weak constraints
	 */
	public List<WeakConstraint> getWeakConstraints() {
		List<WeakConstraint> toReturn = new LinkedList<WeakConstraint>();
		for (Constraint constr : getAllConstraints()) 
			if (constr instanceof WeakConstraint)
				toReturn.add((WeakConstraint)constr);
		return toReturn;
	}

	
	/**
	 * Registers an association between two entities. No association object is built here,
	 * so a null association is passed on to insertAssociation.
	 * @param firstEntity - The first entity that is in the relation with the second
	 * @param secondEntity - The second entity of the relation with the first
	 * @param associationType - The type of the associaiton between the two entities 
	 * @param compare - An object comprendent possible extra informations
	 * @return The association
	 */
	public Association newAssociation(Entity firstEntity, Entity secondEntity, int associationType, AttributesCompare compare) {
		Association association = null;
		insertAssociation(firstEntity, secondEntity, association);
		return association;
	}
	
	/**
	 * Inserts an association between two entities 
	 * @param firstEntity  - The first entity
	 * @param secondEntity - The second entity
	 * @param association - The association to insert
	 */
	public void insertAssociation(Entity firstEntity, Entity secondEntity, Association association) {
		firstEntity.addAssociation(association);
		secondEntity.addAssociation(association);
		association.setFirstEntity(firstEntity);
		association.setSecondEntity(secondEntity);
	}
	
	/**
	 * Creates the list of queries and returns it
	 * @return - The list of queries
	 */
	public List<QueryEntity> getQueries() {
		// Builds a new list on each call; changing it leaves the program untouched.
		List<QueryEntity> ents = new ArrayList<QueryEntity>();
		for (VisualExpression vExpr : getVisualExpressions()) 
			if (vExpr instanceof QueryEntity) 
				ents.add((QueryEntity)vExpr);
		return ents;
	}
	
	/**
	 * Returns true if entity is directly or otherwise in to a query
	 * @param entity - The entity to check
	 * @return True if the entity is inside a query
	 */
	public boolean isEntityInsideAQuery(Entity entity) {
		// Walks up the parent chain, so nesting at any depth inside a query counts.
		if (entity.getParentEntity() != null) {
			if (getQueries().contains(entity.getParentEntity()))
				return true;
			else
				return isEntityInsideAQuery(entity.getParentEntity());
		}
		return false;
	}

	/** 
	 * Adds a query in the program
	 * @param query - The passed query
	 */
	public void addQuery(QueryEntity query) {
		addVisualExpression(query);
	}
	
	/** 
	 * Adds a query in the program toward a position
	 * @param query - The passed query to be added in the program
	 * @param position - The position toward which insering the passed query
	 */
	public void addQuery(QueryEntity query, int position) {
		addVisualExpression(query, position);
	}
	
	/**
	 * Removes a query from the program
	 * @param query
	 */
	public void removeQuery(QueryEntity query) {
		removeVisualExpression(query);
	}
	
	/**
	 * Adds an entity to the proper list
	 * @param entity - The entity to be added
	 */
	public void addEntity(Entity entity) {
		// QueryEntity is tested first because a query is also a NormalEntity and would otherwise
		// be added as a rule with a generated predicate. Entities of no listed kind are ignored.
		if (entity instanceof QueryEntity) 
			addQuery((QueryEntity)entity);
		else if (entity instanceof Predicate)
			addPredicate((Predicate)entity);
		else if (entity instanceof NormalEntity && !(entity instanceof QueryEntity)) 
		   addComposedEntity((NormalEntity)entity, true);
		else if (entity instanceof DisjunctiveEntity)
		   addDisjunctiveEntity((DisjunctiveEntity)entity);
		else if (entity instanceof Constraint)
			addConstraint((Constraint)entity);
	}
	
	/**
	 * Binds each attribute of the source entity with an attribute of the same datatype of the target entity
	 * and marks the target entity as negated in the body
	 * @param parent The parent Entity
	 * @param sourceEntity The first entity
	 * @param targetEntity The second entity
	 */
	public void newQuicklyNot(ComposedEntity parent, Entity sourceEntity, Entity targetEntity) {
		List<Attribute> attrsToCheck = new LinkedList<Attribute>();
		attrsToCheck.addAll(targetEntity.getAttributes());
		// Greedy pairing by datatype: each source attribute binds to the first still-unused target
		// attribute of equal datatype, and each target attribute is used at most once. Source
		// (int, string) against target (string, int) binds int with int and string with string.
		// Source attributes with no free match stay unbound.
		for (ListIterator<Attribute> itFirst = sourceEntity.getAttributes().listIterator(); itFirst.hasNext();) {
			Attribute af = itFirst.next();
			Attribute toRemove = null;
			for (ListIterator<Attribute> itCheck = attrsToCheck.listIterator(); itCheck.hasNext() && toRemove == null; ) {
				Attribute as = itCheck.next();
				
				if (af.getDatatype().equals(as.getDatatype())) {
					parent.getGroupsAttributes().bind(af, as);
					toRemove = as;
				}
			}
			if (toRemove != null){
				attrsToCheck.remove( toRemove );
			}
		}
		targetEntity.setNotForBody(true);
	}
	
	/**
	 * Gets the list of visual expressions if the passed paramter is true, otherwise without queries
	 * @param includeQueries - If is true returns the list of visual expressions with queries otherwise no.
	 * @return - The list of visual expressions
	 */
	public List<VisualExpression> getVisualExpressions(boolean includeQueries) {
		if (includeQueries)
			return getVisualExpressions();
		else {
			List<VisualExpression> vExpressions = new LinkedList<VisualExpression>();
			for (VisualExpression vExpr : visualExpressions) {
				if (!(vExpr instanceof QueryEntity))
					vExpressions.add(vExpr);
			}
			return vExpressions;
		}
	}
	
	/**
	 * Adds a visual expression into the list of visual expressions
	 * @param visualExpression The visual expression to add
	 */
	public void addVisualExpression(VisualExpression visualExpression) {
		visualExpressions.add(visualExpression);
	}
	
	/**
	 * Adds a visual expression into a specific position inside the visual expressions list
	 * @param visualExpression The visual expression to add
	 */
	public void addVisualExpression(VisualExpression visualExpression, int position) {
		// position indexes the whole expression list, not just queries, and must lie within
		// 0..size or List.add throws IndexOutOfBoundsException.
		visualExpressions.add(position, visualExpression);
	}
	
	/**
	 * Returns the list of visual expressions
	 * @return - The list of visual expressions
	 */
	public List<VisualExpression> getVisualExpressions() {
		// Returns the live list, so changes to it change the program.
		return visualExpressions;
	}
	
	/**
	 * Sets the list of visual expressions in this program
	 * @param visualExpressions - The list of visual expressions to set
	 */
	public void setVisualExpressions(List<VisualExpression> visualExpressions) {
		// The passed list is used directly, not copied.
		this.visualExpressions = visualExpressions;
	}
	
	/**
	 * Returns a list with all used predicate in this entity
	 * @param entity - The entity
	 * @return - The list with all used predicate in this entity
	 */
	public List<Predicate> getPredicatesUsed(Entity entity) {
		List<Predicate> predsUsed = new LinkedList<Predicate>();
		if (entity instanceof ComposedEntity) {
			if (entity instanceof NormalEntity) {
				// Only predicates present in the program are returned; a name with no predicate is
				// skipped.
				Predicate headPred = getPredicate(entity.getName());
				if (headPred != null && !predsUsed.contains(headPred))
					predsUsed.add(headPred);
			}
			else if (entity instanceof DisjunctiveEntity) {
				for (NormalEntity headEnt : ((DisjunctiveEntity)entity).getHead()) {
					Predicate headPred = getPredicate(headEnt.getName());
					if (headPred != null && !predsUsed.contains(headPred))
						predsUsed.add(headPred);
				}
			}
			for (Entity bodyEnt : ((ComposedEntity)entity).getSubEntities(false)) {
				if (bodyEnt instanceof ComposedEntity) 
					predsUsed.addAll(getPredicatesUsed(bodyEnt));
				else if (bodyEnt instanceof Predicate) {
					Predicate bodyPred = getPredicate(bodyEnt.getName());
					if (bodyPred != null && !predsUsed.contains(bodyPred))
						predsUsed.add(bodyPred);
				}
			}
			return predsUsed;
		}
		else
			return predsUsed;
	}
	
	/**
	 * Returns the list of visual expressions impl of a given type, specifying te class of the visual expression
	 * @param clazz
	 * @return The visual expressions impl whose content is an instance of the given class
	 */
	public List<VisualExpressionImpl> getVisualExpressions(Class clazz) {
		List<VisualExpressionImpl> vExprs = new ArrayList<VisualExpressionImpl>();
		for (VisualExpression vExpr : getVisualExpressions()) 
			if (vExpr instanceof VisualExpressionImpl &&
				clazz.isAssignableFrom(((VisualExpressionImpl)vExpr).getContent().getClass() ))
				vExprs.add((VisualExpressionImpl)vExpr);
		return vExprs;
	}
	
	/**
	 * Returns the visual expressions impl whose content is an instance of one of the given classes
	 * @param classes
	 * @return The visual expressions impl whose content is an instance of one of the given classes
	 */
	public List<VisualExpressionImpl> getVisualExpressions(List<Class> classes) {
		List<VisualExpressionImpl> vExprs = new ArrayList<VisualExpressionImpl>();
		for (VisualExpression vExpr : getVisualExpressions()) 
			if (vExpr instanceof VisualExpressionImpl) 
				for (Class clazz : classes) 
					if (clazz.isAssignableFrom(((VisualExpressionImpl)vExpr).getContent().getClass() ) && 
						!vExprs.contains(vExpr))
						vExprs.add((VisualExpressionImpl)vExpr);
		return vExprs;
	}
	
}

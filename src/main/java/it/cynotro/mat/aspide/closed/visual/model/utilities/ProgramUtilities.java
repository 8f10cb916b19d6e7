package it.cynotro.mat.aspide.closed.visual.model.utilities;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerHierarchy;
import it.cynotro.mat.aspide.closed.external.visual.building.ProgramGenerator;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.error.ArityEntityError;
import it.cynotro.mat.aspide.closed.visual.model.error.SafetyEntityError;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Fact;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.Program;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Some actions on program elements, not present in the program model
 * 
 * 
 */
public class ProgramUtilities {

	/**
	 * 
	 * Check if the attributes are correct between the two entities.
	 * 
	 * In particular it verifies that hte numbers of the attributes are equals.
	 * 
	 * @param firstEntity
	 *            the first entity
	 * @param secondEntity
	 *            the second entity
	 * @return true if the attributes are equals, otherwise not
	 */
	public static boolean checkAttributesCorrectForSetEntity(Entity firstEntity, Entity secondEntity) {
		// Only the attribute counts are compared, not names or datatypes.
		if (firstEntity.getAttributes().size() == secondEntity.getAttributes().size())
			return true;
		return false;
	}

	/**
	 * 
	 * Check if the attributes are correct for all the entities given in input
	 * 
	 * In particular it verifies if the numbers of attributes are the same.
	 * 
	 * @param entities
	 *            the list of entities
	 * @return true if the attributes are equals, otherwise not
	 */
	public static boolean checkAttributesCorrectForSetEntity(List<Entity> entities) {
		// Every pair is compared, and a list of zero or one entity gives true.
		Entity[] ents = entities.toArray(new Entity[0]);
		for (int i = 0; i < ents.length - 1; i++) {
			for (int j = i + 1; j < ents.length; j++) {
				if (!checkAttributesCorrectForSetEntity(ents[i], ents[j]))
					return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * Check if the entity is openable or not.
	 * 
	 * In particular it verifies if a entity or one of the ascendants is not
	 * openable.
	 * 
	 * @param vModel
	 *            the program associated with
	 * @param entity
	 *            the entity
	 * @return true if the entity is openable
	 */
	public static boolean checkEntityOpenable(VisualModel vModel, Entity entity) {
		// The program must be a VisualProgramDlv, because the cast is unconditional. The walk
		// stops at the first entity or ancestor listed as not openable, and a null entity gives
		// true.
		boolean isOk = true;
		Entity ent = entity;
		while (isOk && ent != null) {
			if (((VisualProgramDlv) vModel.getProgram()).getNotOpenableEntities().contains(ent))
				isOk = false;
			ent = ent.getParentEntity();
		}
		return isOk;
	}

	/**
	 * Change the name of the predicate and return a list of editer entities,
	 * that is clones of this
	 * 
	 * @param program
	 *            the program associated with this predicate
	 * @param predicate
	 *            the predicate
	 * @param newName
	 *            the name of the predicate
	 * @return a list of editer entities, that is clones of this
	 */
	public static List<Entity> changePredicateName(Program program, Predicate predicate, String newName) {

		// The list holds only the renamed predicate; no clones are collected here.
		List<Entity> editedEnts = new LinkedList<Entity>();
		predicate.setName(newName);
		editedEnts.add(predicate);
		return editedEnts;

	}

	/**
	 * Change the name and the type of an attribute return a list of editer
	 * entities, that is clones of this
	 * 
	 * @param program
	 *            the program associated with thi predicate
	 * @param predicate
	 *            the predicate
	 * @param attribute
	 *            the attribute
	 * @param newName
	 *            the new name of the attribute
	 * @param newDatatype
	 *            the new datatype of the attribute
	 * @param newOriginalDatatype
	 *            the new original datatype of the attribute
	 * @return a list of editer entities, that is clones of this
	 */
	public static List<Entity> changeAttributeNameType(Program program, Predicate predicate, Attribute attribute,
			String newName, Datatype newDatatype, Datatype newOriginalDatatype) {

		List<Entity> editedEnts = new LinkedList<Entity>();
		int pos = predicate.getAttributes().indexOf(attribute);
		String oldName = attribute.getName();
		// A null argument leaves that property unchanged.
		if (newName != null)
			attribute.setName(newName);
		if (newDatatype != null)
			attribute.setDatatype(newDatatype);
		if (newOriginalDatatype != null)
			attribute.setOriginalDatatype(newOriginalDatatype);

		// The edited predicate is always first. A clone is listed only if it has the same
		// attribute count as the predicate.
		editedEnts.add(predicate);
		if (predicate.getClonedEntities() != null) {
			List<Entity> clonedPreds = predicate.getClonedEntities();
			for (Entity clonedPred : clonedPreds) {
				if (clonedPred.getAttributes().size() == predicate.getAttributes().size())
					editedEnts.add(clonedPred);
			}
			return editedEnts;
		}
		return editedEnts;
	}

	/**
	 * Check if qucikly an entity can be joined into another entity and the new
	 * entity become the new "not" subentity. It means is true if the attributes
	 * of bigger entity are different by one or more.
	 * 
	 * @param sourceEntity
	 *            the bigger entity as attributes
	 * @param targetEntity
	 *            the other entity
	 * @return true if the entity can be added quiclky
	 */
	public static boolean canCreateQuicklyNot(Entity sourceEntity, Entity targetEntity) {
		// A target with more attributes than the source is refused at once. Otherwise attributes
		// pair greedily by datatype alone: each source attribute takes the first unmatched target
		// attribute of equal datatype. Source (int, int, string) with target (int, string) gives
		// true. With target (int, int, int) it gives false, because the third int finds no
		// partner.
		if (sourceEntity.getAttributes().size() >= targetEntity.getAttributes().size()) {
			List<Attribute> attrsToCheck = new LinkedList<Attribute>();
			attrsToCheck.addAll(targetEntity.getAttributes());
			Iterator<Attribute> itFirst = sourceEntity.getAttributes().listIterator();
			while (itFirst.hasNext()) {
				Attribute af = itFirst.next();
				Iterator<Attribute> itCheck = attrsToCheck.listIterator();
				Attribute toRemove = null;
				while (itCheck.hasNext() && toRemove == null) {
					Attribute as = itCheck.next();
					if (af.getDatatype().equals(as.getDatatype()))
						toRemove = as;
				}
				if (toRemove != null)
					attrsToCheck.remove(toRemove);
			}
			if (attrsToCheck.isEmpty())
				return true;
			return false;
		}
		return false;
	}

	/**
	 * 
	 * Check if the entity is in a some query
	 * 
	 * @param program
	 *            the program associated with this entity
	 * @param entity
	 *            the entity
	 * @return true if the entity is in some query, otherwise not
	 */
	public static boolean isEntityInsideAQuery(Program program, Entity entity) {
		// Only ancestors are tested, never the entity itself, so a top-level query gives false.
		if (entity.getParentEntity() == null)
			return false;
		if (program.isQuery(entity.getParentEntity()))
			return true;
		return isEntityInsideAQuery(program, entity.getParentEntity());
	}

	/**
	 * Check if exists the link, but not needed equal, between the two entities.
	 * 
	 * @param parentEntity
	 *            the parent entity containing the others
	 * @param firstEntity
	 *            the first entity
	 * @param secondEntity
	 *            the second entity
	 * @return true is exists the link, otherwise not
	 */
	public static boolean existsLinkBetweenEntities(ComposedEntity parentEntity, Entity firstEntity,
			Entity secondEntity) {
		return parentEntity.getGroupsAttributes().existsLink(firstEntity, secondEntity);
	}

	/**
	 * Check if exists some link, but not needed equal, between the entities.
	 * 
	 * @param parentEntity
	 *            the parent entity containing the others
	 * @param entities
	 *            the entities
	 * @return true is exists the link, otherwise not
	 */
	public static boolean existsSomeLinkBetweenEntities(ComposedEntity parentEntity, List<Entity> entities) {

		// Fewer than two entities give false.
		Entity[] ents = entities.toArray(new Entity[0]);
		for (int i = 0; i < ents.length - 1; i++) {
			for (int j = i + 1; j < ents.length; j++) {
				if (existsLinkBetweenEntities(parentEntity, ents[i], ents[j]))
					return true;
			}
		}
		return false;

	}

	/**
	 * Get the join attributes, that is all the attributes linked with this
	 * attribute
	 * 
	 * @param parentEntity
	 *            the parent entity
	 * @param attribute
	 *            the attribute
	 * @param onlyEqualsJoin
	 *            consider or not also the comparison joins
	 * @return the join attributes, that is all the attributes linked with this
	 *         attribute
	 */
	public static List<Attribute> getJoinAttributes(ComposedEntity parentEntity, Attribute attribute,
			boolean onlyEqualsJoin) {
		List<Attribute> joinAttrs = new ArrayList<Attribute>();
		joinAttrs.addAll(parentEntity.getGroupsAttributes().getAttributesOfTheSameGroup(attribute));
		// The parent's own attributes are dropped from the equal-join group before comparison
		// partners are added. So a parent attribute reached through a comparison stays in the
		// result.
		joinAttrs.removeAll(parentEntity.getAttributes());
		if (!onlyEqualsJoin)
			joinAttrs.addAll(parentEntity.getGroupsAttributes().getAttributesComparedWith(attribute));
		// The given attribute is always in the result, appended last when the group did not
		// already hold it.
		if (!joinAttrs.contains(attribute))
			joinAttrs.add(attribute);

		return joinAttrs;

	}

	/**
	 * Check if the entity is voluntarily recursive
	 * 
	 * @param entity
	 *            the entity
	 * @return true if the entity is voluntarily recursive
	 */
	public static boolean isARecursiveSubEntity(Entity entity) {
		// An entity that is not a ComposedEntity is never recursive.
		if (entity instanceof ComposedEntity)
			return ((ComposedEntity) entity).isARecursiveSubEntity(null);
		return false;
	}

	/**
	 * Check if the entity is collapsed and consider that the entity collpased
	 * that was previously aggregate, now is not more collpased.This becuase the
	 * collpase is to not mess that structure
	 * 
	 * @param entity
	 *            the entity
	 * @return true if the entity s collpased
	 */
	public static boolean isCollapsedEntity(Entity entity) {
		// Aggregate and set entities are excluded even when flagged collapsed.
		if (entity instanceof ComposedEntity)
			if (((ComposedEntity) entity).isCollapsed() && !isAggregatedEntity(entity) && !isSetEntity(entity))
				return true;
		return false;
	}

	/**
	 * 
	 * Check if the entity is a set entity
	 * 
	 * @param entity
	 *            the entity
	 * @return true if the entity is a set entity
	 */
	public static boolean isSetEntity(Entity entity) {
		return (entity instanceof SetEntity);
	}

	/**
	 * Get all the attributes lined with this, that is in other enities and
	 * present in this parentEntity
	 * 
	 * @param parentEntity
	 *            theparent entity
	 * @param attribute
	 *            teh attribute
	 * @param onlyEqualJoin
	 *            consider or not the joins of comparison
	 * @return all the attributes that are linked with this
	 */
	public static List<Attribute> getAttributesAssociatedWithOtherEntities(ComposedEntity parentEntity,
			Attribute attribute, boolean onlyEqualJoin) {
		List<Attribute> toReturn = new LinkedList<Attribute>();
		Entity entity = attribute.getMyEntity();
		GroupsListAttributes groups = parentEntity.getGroupsAttributes();
		// Partners belonging to the attribute's own entity are removed, so only links to other
		// entities remain. Equal-join partners come before compared ones.
		if (parentEntity.getGroupsAttributes().isAttributeEqualLinked(attribute)) {
			toReturn.addAll(groups.getAttributesOfTheSameGroup(attribute));
			toReturn.remove(attribute);
			Iterator<Attribute> itAttr = toReturn.listIterator();
			while (itAttr.hasNext()) {
				Attribute a = itAttr.next();
				if (a.getMyEntity() == entity)
					itAttr.remove();
			}
		}
		if (!onlyEqualJoin) {
			if (groups.isAttributeInSomeCompare(attribute)) {
				List<Attribute> compared = groups.getAttributesComparedWith(attribute);
				compared.remove(attribute);
				Iterator<Attribute> itAttr = compared.listIterator();
				while (itAttr.hasNext()) {
					Attribute a = itAttr.next();
					if (a.getMyEntity() == entity)
						itAttr.remove();
				}
				toReturn.addAll(compared);
				return toReturn;
			}
		}
		return toReturn;
	}

	/**
	 * Check if the entity is inside a collapsed entity
	 * 
	 * @param entity
	 *            the entity
	 * @param onlyCollapsed
	 *            consider only the real collapsed entities, that are not
	 *            collapsed for the aggregates
	 * @return true if is inside a collapsed entity
	 */
	public static boolean isInACollapsedEntity(Entity entity, boolean onlyCollapsed) {
		// The walk climbs parent by parent and answers true at the first collapsed ancestor. A
		// top-level entity gives false.
		if (entity.getParentEntity() != null) {
			if (isCollapsedEntity(entity.getParentEntity()))
				if (!onlyCollapsed)
					return true;
				else if (isAggregatedEntity(entity.getParentEntity()))
					return isInACollapsedEntity(entity.getParentEntity(), onlyCollapsed);
				else
					return true;
			else
				return isInACollapsedEntity(entity.getParentEntity(), onlyCollapsed);
		}
		return false;
	}

	/**
	 * Check if the entity is a ConstraintEntity
	 * 
	 * @param entity
	 *            the entity
	 * @return true if is a ConstraintEntity
	 */
	public static boolean isAConstraintEntity(Entity entity) {
		if (entity instanceof ComposedEntity)
			if (entity instanceof Constraint)
				return true;
		return false;
	}

	/**
	 * Remove the constraint entities
	 * 
	 * @param entities
	 *            the list of entities
	 * @return a list cleaned by the constraint entities
	 */
	public static List<Entity> removeConstraintEntities(List<Entity> entities) {
		// The method works on a copy, so the input list is left as is.
		List<Entity> cleaned = new LinkedList<Entity>(entities);
		Iterator<Entity> it = cleaned.listIterator();
		while (it.hasNext()) {
			Entity ent = it.next();
			if (isAConstraintEntity(ent))
				it.remove();
		}
		return cleaned;
	}

	/**
	 * Check if the entity is an AggregateEntity
	 * 
	 * @param entity
	 *            the entity
	 * @return true if the entity is an AggregateEntity
	 */
	public static boolean isAggregatedEntity(Entity entity) {
		return (entity instanceof AggregateEntity);
	}

	/**
	 * Check if contains some AggregateEntity
	 * 
	 * @param entities
	 *            the list of entities
	 * @return true if contains some AggregateEntity
	 */
	public static boolean containsSomeAggregatedEntity(List<Entity> entities) {
		if (entities != null) {
			Iterator<Entity> itEnt = entities.listIterator();
			while (itEnt.hasNext()) {
				Entity ent = itEnt.next();
				if (ProgramUtilities.isAggregatedEntity(ent))
					return true;
			}
		}
		return false;
	}

	/**
	 * Check if contains some ArithmeticEntity
	 * 
	 * @param entities
	 *            the list of entities
	 * @return true if contains some ArithmeticEntity
	 */
	public static boolean containsSomeArithmeticEntity(List<Entity> entities) {
		// This method has no null check, unlike its neighbours, so the list must be non-null.
		// canAggregateEntities calls it first.
		for (Entity ent : entities) {
			if (ent instanceof ArithmeticEntity)
				return true;
		}
		return false;
	}

	/**
	 * Check if entities are inside some AggregateEntity
	 * 
	 * @param entities
	 *            the list of entities
	 * @return true if some entities are inside some AggregateEntity
	 */
	public static boolean insideSomeAggregatedEntity(List<Entity> entities) {
		if (entities != null) {
			Iterator<Entity> itEnt = entities.listIterator();
			while (itEnt.hasNext()) {
				Entity ent = itEnt.next();
				if (ent.getMyAggregateEntity() != null)
					return true;
			}
		}
		return false;
	}

	/**
	 * Check if the entity can join with the attribute. In particular check if
	 * the entity is an aggregate one and the atribute is used in the the
	 * keyword or it is the aggregate one
	 * 
	 * @param entity
	 *            the entitu
	 * @param attribute
	 *            teh attribute
	 * @return true if they can join
	 */
	public static boolean canJoin(Entity entity, Attribute attribute) {
		// Only aggregates restrict joins: their aggregate attribute (by identity) and their
		// group-by attributes are not joinable. Every other case gives true.
		if (ProgramUtilities.isAggregatedEntity(entity)) {
			AggregateEntity aggrEntity = (AggregateEntity) entity;
			if (aggrEntity.getAggregateAttribute() == attribute || aggrEntity.isAttributeContainedInGroupBy(attribute))
				return false;
		}
		return true;
	}

	/**
	 * Check if entities can be aggregated. In particular check if all the
	 * entitis are not already used in some aggregated, there is not some
	 * aggregate entities and the entities are not ArithmeticEntites
	 * 
	 * @param entities
	 *            the list of entities
	 * @return true if the entities can be aggregated
	 */
	public static boolean canAggregateEntities(List<Entity> entities) {
		if (!containsSomeArithmeticEntity(entities) && !containsSomeAggregatedEntity(entities)
				&& !insideSomeAggregatedEntity(entities))
			return true;
		return false;
	}

	/**
	 * Remove all the attributes that are not joinable in the entity
	 * 
	 * @param entity
	 *            the entity
	 * @param attributes
	 *            teh attribute to remove
	 */
	public static void removeNotJoinableAttributesOfEntity(Entity entity, List<Attribute> attributes) {

		// Attributes are removed in place from the caller's list, which must therefore support
		// removal.
		Iterator<Attribute> it = attributes.listIterator();
		while (it.hasNext()) {
			Attribute a = it.next();
			if (!ProgramUtilities.canJoin(entity, a))
				it.remove();
		}
	}

	/**
	 * Get all the collapsed entities, comprising the subentites
	 * 
	 * @param entity
	 *            the entity
	 * @return all the collapsed entities, comprising the subentites
	 */
	public static List<ComposedEntity> getAllCollapsedOrAggregatedEntitiesContained(ComposedEntity entity) {

		List<ComposedEntity> collapsed = new LinkedList<ComposedEntity>();
		// The traversal is depth-first, with each entity listed before its descendants. It
		// descends only through collapsed or aggregated subentities, so ones nested under other
		// subentities are not found.
		for (Entity ent : entity.getSubEntities(false)) {
			if (isCollapsedEntity(ent) || isAggregatedEntity(ent)) {
				collapsed.add((ComposedEntity) ent);
				collapsed.addAll(getAllCollapsedOrAggregatedEntitiesContained((ComposedEntity) ent));
			}
		}
		return collapsed;
	}

	/**
	 * Check if the oobjects are all entities
	 * 
	 * @param objects
	 *            the objects
	 * @return true if the objects are all entities, otherwise not
	 */
	public static boolean areAllEntities(List objects) {

		// An empty list gives true.
		Iterator it = objects.listIterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (!(obj instanceof Entity))
				return false;
		}
		return true;
	}

	/**
	 * Check if all the entities are in the program
	 * 
	 * @param program
	 *            the program
	 * @param entities
	 *            the entities
	 * @return true if all the entities are in the program, otherwise false
	 */
	public static boolean areAllEntitiesInTheProgram(Program program, List entities) {
		// A non-Entity element gives false, and an empty list gives true.
		Iterator it = entities.listIterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof Entity) {
				if (!program.isEntityInProgram((Entity) obj))
					return false;
			} else
				return false;
		}
		return true;
	}

	/**
	 * Check if contains some query
	 * 
	 * @param program
	 *            the program
	 * @param entities
	 *            the entities
	 * @return true if contains some query
	 */
	public static boolean containsQuery(Program program, List entities) {
		// The scan ends with false at the first non-Entity element, so queries after it are not
		// seen.
		Iterator it = entities.listIterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof Entity) {
				if (program.isQuery((Entity) obj))
					return true;
			} else
				return false;
		}
		return false;
	}

	/**
	 * Get the cleaned name, for example if this starts or ends with '"', this
	 * are removed
	 * 
	 * @param name
	 *            the name
	 * @return the cleaned name, for example if this starts or ends with '"',
	 *         thes are removed
	 */
	public static String getCleanedName(String name) {

		String newName = name;
		// Both ends are cut, so "\"abc\"" becomes "abc".
		if (newName.startsWith("\""))
			newName = newName.substring(1);
		if (newName.endsWith("\""))
			newName = newName.substring(0, newName.length() - 1);
		return newName;
	}

	/**
	 * Check if the enitity is a source one, that is if the entity is a
	 * SourceEntity
	 * 
	 * @param entity
	 *            the entity
	 * @return true if the enitity is a source one, that is if the entity is a
	 *         SourceEntity
	 */
	public static boolean isASourceEntity(Entity entity) {
		// Only a SchemaEntity marked external counts.
		if (entity instanceof SchemaEntity)
			return ((SchemaEntity) entity).isExternal();
		return false;
	}

	/**
	 * Get the root ancestor, that is the rule that containing this entity or
	 * the entity if doesen't have a parent
	 * 
	 * @param entity
	 *            the entity
	 * @return the root ancestor, that is the rule that containing this entity
	 *         or the entity if doesen't have a parent
	 */
	public static Entity getRootAncestorEntity(Entity entity) {
		// Recursion depth equals nesting depth, and a top-level entity is its own root.
		if (entity.getParentEntity() == null)
			return entity;
		else
			return getRootAncestorEntity(entity.getParentEntity());
	}

	/**
	 * Get all the ancestors, taht isif thr entity is in a collapsed entity,
	 * consider also this parent
	 * 
	 * @param entity
	 *            the entity
	 * @return the ancestor entities, that if thr entity is in a collapsed
	 *         entity, consider also this parent
	 */
	public static List<Entity> getAllAncestorEntities(Entity entity) {
		// The order is parent, then the entity's aggregate, then the parent's ancestors. A
		// top-level NormalEntity yields only its disjunctive entity, and any other top-level
		// entity yields an empty list. This order fixes the wrapping order in extractEntityErrors.
		List<Entity> ancestorEntities = new LinkedList<Entity>();
		if (entity.getParentEntity() != null) {
			ancestorEntities.add(entity.getParentEntity());
			if (entity.getMyAggregateEntity() != null)
				ancestorEntities.add(entity.getMyAggregateEntity());
			ancestorEntities.addAll(getAllAncestorEntities(entity.getParentEntity()));
		} else if (entity instanceof NormalEntity) {
			if (((NormalEntity) entity).getMyDisjunctiveEntity() != null)
				ancestorEntities.add(((NormalEntity) entity).getMyDisjunctiveEntity());
		}
		return ancestorEntities;
	}

	/**
	 * Check if the entity is used in some rule
	 * 
	 * @param entity
	 *            the entity
	 * @return true if the entity is used in some rule
	 */
	public static boolean isUsedInProgram(Entity entity) {
		// Use is judged only by whether the entity has clones.
		if (entity.hasClones())
			return true;
		return false;

	}

	/**
	 * Check if some entity is used in some with the respective code
	 * 
	 * @param entities
	 *            the entites
	 * @return true if some entity is used in some
	 */
	public static boolean isSomeUsedInProgram(List<Entity> entities) {
		if (entities != null) {
			Iterator<Entity> it = entities.listIterator();
			while (it.hasNext()) {
				Entity ent = it.next();
				if (ProgramUtilities.isUsedInProgram(ent))
					return true;
			}
		}
		return false;
	}

	/**
	 * Get the attribute of the entity by its name
	 * 
	 * @param entity
	 *            the entity
	 * @param name
	 *            the name of the attribute
	 * @return the attribute of the entity by its name
	 */
	public static Attribute getAttributeByName(Entity entity, String name) {
		// The first match wins, and null is returned when no attribute has that name. Attribute
		// names must not be null.
		Iterator<Attribute> it = entity.getAttributes().listIterator();
		while (it.hasNext()) {
			Attribute a = it.next();
			if (a.getName().equals(name))
				return a;
		}
		return null;
	}

	/**
	 * 
	 * Check if contains the attribute in the list of entities
	 * 
	 * @param attribute
	 *            the attribute to find
	 * @param attributes
	 *            the list of attributes
	 * @return true if contains
	 */
	public static boolean containsAttributeInList(Attribute attribute, List<Attribute> attributes) {
		// Identity (==) decides membership, not equals as in List.contains.
		boolean found = false;
		Iterator<Attribute> itA = attributes.listIterator();
		while (itA.hasNext() && !found) {
			if (itA.next() == attribute)
				found = true;
		}
		return found;
	}

	/**
	 * 
	 * Check if contains the entity in the list of entities
	 * 
	 * @param entity
	 *            the entity to find
	 * @param entities
	 *            the list of entities
	 * @return true if contains
	 */
	public static boolean containsEntityInList(Entity entity, List<Entity> entities) {
		// Identity (==) decides membership, not equals as in List.contains.
		boolean found = false;
		Iterator<Entity> itA = entities.listIterator();
		while (itA.hasNext() && !found) {
			if (itA.next() == entity)
				found = true;
		}
		return found;
	}

	/**
	 * 
	 * Check if contains an entity the same properties of the list
	 * 
	 * @param entity
	 *            the entity to find
	 * @param entities
	 *            the list of entities
	 * @return true if contains
	 */
	public static boolean containsSameEntityInList(Entity entity, List<Entity> entities) {
		// equalsProperties is called on the list element, with the sought entity as its argument.
		boolean found = false;
		Iterator<Entity> itA = entities.listIterator();
		while (itA.hasNext() && !found) {
			if (itA.next().equalsProperties(entity))
				found = true;
		}
		return found;
	}

	/**
	 * 
	 * Check if contains an entity with the same name
	 * 
	 * @param entity
	 *            the entity to find
	 * @param entities
	 *            the list of entities
	 * @return true if contains
	 */
	public static boolean containsSameEntityInListByName(Entity entity, List<Entity> entities) {
		// Names of list elements must not be null. The search stops at the first match.
		boolean found = false;
		Iterator<Entity> itA = entities.listIterator();
		while (itA.hasNext() && !found) {
			if (itA.next().getName().equals(entity.getName()))
				found = true;
		}
		return found;
	}

	/**
	 * Check if a subEntity ca nbe substituted to another, if its attributes are
	 * the same of the other
	 * 
	 * @param oldEntity
	 *            the other entity
	 * @param newEntity
	 *            the other entity
	 * @return true if the new entity has all the attribute names of the old one
	 */
	public static boolean canSubstituteSubEntity(Entity oldEntity, Entity newEntity) {
		// A smaller new entity is refused at once. Only names are checked, so datatypes may differ
		// and extra attributes in the new entity are allowed.
		if (newEntity.getAttributes().size() < oldEntity.getAttributes().size())
			return false;
		Iterator<Attribute> it = oldEntity.getAttributes().listIterator();
		while (it.hasNext()) {
			Attribute aOld = it.next();
			Attribute aNew = ProgramUtilities.getAttributeByName(newEntity, aOld.getName());
			if (aNew == null)
				return false;
		}
		return true;
	}

	/**
	 * Get the list of attributes with the same name but different types as the
	 * list of couple (old_attribute, new_attribute)
	 * 
	 * @param oldEntity
	 *            the other entity
	 * @param newEntity
	 *            the other entity
	 * @return the list of attributes with the same name but different types as
	 *         the list of couple (old_attribute, new_attribute)
	 */
	public static List<Attribute> getDifferentTypesAttributes(Entity oldEntity, Entity newEntity) {
		// The result is flat and alternates old and new. Old (x:int, y:string) against new
		// (x:string, y:string) gives [old x, new x]. Its size is always even, and old attributes
		// without a namesake are skipped.
		List<Attribute> lstDifferent = new LinkedList<Attribute>();
		Iterator<Attribute> itOld = oldEntity.getAttributes().listIterator();
		while (itOld.hasNext()) {
			Attribute aOld = itOld.next();
			Attribute aNew = ProgramUtilities.getAttributeByName(newEntity, aOld.getName());
			if (aNew != null) {
				if (!aNew.getDatatype().equals(aOld.getDatatype())) {
					lstDifferent.add(aOld);
					lstDifferent.add(aNew);
				}
			}
		}
		return lstDifferent;
	}

	/**
	 * Check if the entity is a disjunctive entity
	 * 
	 * @param entity
	 *            the entity
	 * @return true if the entity is a disjunctive entity
	 */
	public static boolean isADisjuntiveEntity(Entity entity) {
		return (entity instanceof DisjunctiveEntity);
	}

	/**
	 * Check if the attribute is associated in some join with some attribute,
	 * specifying that if parentEntity is an AggregateEntity e cannot consider
	 * all the entities but only the first subentity
	 * 
	 * @param parentEntity
	 *            the parent entity
	 * @param attribute
	 *            the attribute
	 * @return true if the attribute is associated in some join
	 */
	public static boolean isAssociatedAttributeInBody(ComposedEntity parentEntity, Attribute attribute) {

		// An attribute inside an aggregate is represented by that aggregate, so the membership
		// tests below are made on the aggregate.
		Entity entity = attribute.getMyEntity();
		if (entity.getMyAggregateEntity() != null)
			entity = entity.getMyAggregateEntity();
		if (parentEntity.getGroupsAttributes().isAttributeInSomeGroup(attribute)) {
			List<Attribute> sameGroups = parentEntity.getGroupsAttributes().getAttributesOfTheSameGroup(attribute);
			for (Attribute attr : sameGroups) {
				Entity entity2 = attr.getMyEntity();
				if (entity2.getMyAggregateEntity() != null)
					entity2 = entity2.getMyAggregateEntity();
				// entity != entity2 keeps a link between two attributes of the same subentity from
				// counting.
				if (parentEntity.getSubEntities(false).contains(entity)
						&& parentEntity.getSubEntities(false).contains(entity2)
						&& entity != entity2) {

					return true;

				}
			}
			// Comparisons are examined only inside this branch, so an attribute in no group gives
			// false.
			if (parentEntity.getGroupsAttributes().isAttributeInSomeCompare(attribute)) {
				List<Attribute> compared = parentEntity.getGroupsAttributes().getAttributesComparedWith(attribute);
				for (Attribute attr : compared) {
					Entity entity2 = attr.getMyEntity();
					if (entity2.getMyAggregateEntity() != null)
						entity2 = entity2.getMyAggregateEntity();
					if (parentEntity.getSubEntities(false).contains(entity)
							&& parentEntity.getSubEntities(false).contains(entity2)
							&& entity != entity2) {
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * Check if the attribute is used or not
	 * 
	 * @param program
	 *            the program
	 * @param attribute
	 *            the attribute
	 * @return true if the attributye is used
	 */
	public static boolean isAttributeUsed(Program program, Attribute attribute) {
		Attribute attrPredicate = null;
		Entity entity = attribute.getMyEntity();
		// The attribute is matched by position, not by name. Attribute 1 of entity p is checked as
		// attribute 1 of the program predicate named p and of each of its observers.
		int pos = entity.getAttributes().indexOf(attribute);
		if (program.getPredicate(entity.getName()) != null) {
			Predicate programPredicate = program.getPredicate(entity.getName());
			// A position past the end of the program predicate leaves attrPredicate null, and the
			// result is false.
			if (pos < programPredicate.getAttributes().size())
				attrPredicate = programPredicate.getAttributes().get(pos);
		}
		// Observers are cast to Entity and used as clones. Clones without a parent are skipped,
		// since the group links are read from the parent.
		if (attrPredicate != null && attrPredicate.getMyEntity().getObservers().size() > 0) {
			for (Object clone : attrPredicate.getMyEntity().getObservers()) {
				Entity clonedEnt = (Entity) clone;
				Attribute clonedAttr = clonedEnt.getAttributeAt(pos);
				if (clonedEnt.getParentEntity() != null) {
					ComposedEntity parentEntity = clonedEnt.getParentEntity();
					if (parentEntity.getGroupsAttributes().isAttributeUsed(clonedAttr, false, false))
						return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Check if the predicate is disabled or not, that is check if is enabled
	 * and if all the rules in which is present in h ead are disabled
	 * 
	 * @param vModel
	 *            the program
	 * @param predicate
	 *            the predicate
	 * @return true if the predicate is disabled
	 */
	public static boolean isDisabledPredicate(VisualModel vModel, Predicate predicate) {
		// Disabled means the predicate is disabled and every rule with it in the head is disabled
		// too. With no such rules, the predicate's own flag decides.
		if (predicate.isEnabled())
			return false;
		List<ComposedEntity> rules = vModel.getProgram().getComposedEntitiesByPredicateNameInHead(predicate.getName());
		for (ComposedEntity rule : rules) {
			if (rule.isEnabled())
				return false;
		}
		return true;
	}

	/**
	 * Check if the predicate is in the head of some disjunctive rule
	 * 
	 * @param program
	 *            the program
	 * @param predicate
	 *            the predicate
	 * @return true if the predicate is in the head of some disjunctive rule
	 */
	public static boolean isInHeadOfSomeDisjunction(Program program, NormalEntity predicate) {

		for (DisjunctiveEntity disEnt : program.getDisjunctiveEntities()) {
			if (disEnt.isPredicateInHead(predicate))
				return true;
		}
		return false;
	}

	/**
	 * Check if this entity is in the head of one disjunction in the program
	 * 
	 * @param program
	 *            the program
	 * @param entity
	 *            the entity
	 * @return true if this entity is in the head of one disjunction in the
	 *         program
	 */
	public static boolean isEntityInHeadOfDisjunction(Program program, Entity entity) {
		// The entity's reference to its disjunctive entity decides; the program is not scanned.
		if (entity instanceof NormalEntity) {
			DisjunctiveEntity disEnt = ((NormalEntity) entity).getMyDisjunctiveEntity();
			if (disEnt != null)
				return true;
		}
		return false;
	}

	/**
	 * Check if the rule is recursive or not
	 * 
	 * @param entity
	 *            the rule
	 * @return true if the rule is recursive or not
	 */
	public static boolean isARecursiveRule(ComposedEntity entity) {
		if (entity instanceof NormalEntity) {
			NormalEntity p = (NormalEntity) entity;
			if (p.getSubEntities(false).size() > 0) {
				for (Entity ent : p.getSubEntities(false))
					if (isARecursiveSubEntity(ent))
						return true;
			}
		} else if (isADisjuntiveEntity(entity)) {
			// For a disjunctive rule, each head entity is tested only against its first subentity.
			for (NormalEntity ent : ((DisjunctiveEntity) entity).getHead()) {

				if (ent.getSubEntities(false).size() > 0) {
					if (ent.isARecursiveSubEntity(ent.getSubEntities(false).get(0)))
						return true;
				}
			}

		}
		return false;
	}

	/**
	 * Check if the predicte is recursive inside the disjunctive rule
	 * 
	 * @param disEntity
	 *            the disjunctive rule
	 * @param predicate
	 *            the predicate
	 * @return true if the predicte is recursive inside the disjunctive rule
	 */
	public static boolean isARecursiveDisjunctiveRule(DisjunctiveEntity disEntity, NormalEntity predicate) {
		if (!disEntity.getHead().contains(predicate))
			return false;
		// A body entity counts when it is one of the predicate's observers.
		for (Entity bodyEnt : disEntity.getSubEntities(false)) {
			if (predicate.getObservers().contains(bodyEnt))
				return true;
		}
		return false;
	}

	/**
	 * Get the symbol for the set datatype ( UNION or INTERSECTION)
	 * 
	 * @param typeSymbol
	 *            the datatype of the set entity ( UNION or INTERSECTION)
	 * @return the symbol for the set datatype ( UNION or INTERSECTION)
	 */
	public static String getSymbol(int typeSymbol) {
		// The hex string is parsed as a code point and cast to char, giving a one-character
		// string. Any other type yields "".
		if (typeSymbol == SetEntity.UNION) {
			char symbol = (char) 0;
			symbol = (char) Integer.parseInt("222A", 16);
			return symbol + "";
		} else if (typeSymbol == SetEntity.INTERSECTION) {
			char symbol = (char) 0;
			symbol = (char) Integer.parseInt("2229", 16);
			return symbol + "";
		}
		return "";
	}

	/**
	 * Check if all the entities in the same body
	 * 
	 * @param entities
	 *            the list of entities
	 * @return true if all the entities are in the same body
	 */
	public static boolean areAllEntitiesInTheSameBody(List<Entity> entities) {

		// An empty list, or a first entity without a parent, gives false. Parents are compared by
		// identity.
		if (entities.size() > 0) {
			ComposedEntity parentEntity = entities.get(0).getParentEntity();
			if (parentEntity != null) {
				for (Entity ent : entities) {
					if (ent.getParentEntity() != parentEntity)
						return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Check ifthe attributes is in the head
	 * 
	 * @param attribute
	 *            the attribute
	 * @return true ifthe attributes is in the head
	 */
	public static boolean isInHead(Attribute attribute) {

		// An attribute is in the head exactly when its entity has no parent.
		if (attribute.getMyEntity() == ProgramUtilities.getRootAncestorEntity(attribute.getMyEntity()))
			return true;
		return false;
	}

	/**
	 * Unfols if necessary the AggregateEntites in the list
	 * 
	 * @param entities
	 *            the list of entities
	 * @return the list of unfolded elements
	 */
	public static List<Entity> unfoldAggregateEntities(List<Entity> entities) {
		// Aggregates are unfolded one level only and order is kept. An aggregate among an
		// aggregate's subentities stays folded.
		List<Entity> ents = new ArrayList<Entity>();
		for (Entity ent : entities) {
			if (ent instanceof AggregateEntity)
				ents.addAll(((AggregateEntity) ent).getSubEntities(false));
			else
				ents.add(ent);
		}
		return ents;
	}

	/**
	 * Check if the entity is safe
	 * 
	 * @param entity
	 *            the entity
	 * @param vModel
	 *            the program
	 * @return true if the entity is safe
	 */
	public static boolean isSafe(Entity entity, VisualModel vModel) {

		Entity entToUse = entity;
		// Safety is read from errors already recorded, not recomputed. The entity's attributes are
		// checked before its subentities, recursively.
		for (Attribute attr : entToUse.getAttributes())
			if (!ProgramUtilities.isSafeAttribute(attr, entToUse, vModel))
				return false;
		if (entity instanceof ComposedEntity) {
			for (Entity subEnt : ((ComposedEntity) entity).getSubEntities(false))
				if (!ProgramUtilities.isSafe(subEnt, vModel))
					return false;
		}
		return true;
	}

	/**
	 * Check if this attriute is safe in the entity
	 * 
	 * @param attribute
	 *            the attribute
	 * @param entity
	 *            the entity
	 * @param vModel
	 *            the program
	 * @return true if the attribute is safe
	 */
	public static boolean isSafeAttribute(Attribute attribute, Entity entity, VisualModel vModel) {
		// Only errors recorded against this entity are consulted.
		for (ErrorManager error : vModel.getProgram().getErrorManagement().getElementErrors(entity)) {
			if (error instanceof SafetyEntityError) {
				SafetyEntityError safetyErr = (SafetyEntityError) error;
				if (safetyErr.getNotSafeAttributes().contains(attribute))
					return false;
			}
		}
		return true;
	}

	/**
	 * Extracts all the erros of the entity
	 * 
	 * @param veModel
	 *            the program
	 * @param entity
	 *            the entity
	 * @return all the erros of the entity
	 */
	public static List<ErrorManager> extractEntityErrors(VisualModel veModel, Entity entity) {

		List<ErrorManager> errors = new ArrayList<ErrorManager>();
		boolean canContinue = true;
		// Not-openable entities are recognised only for VisualProgramDlv programs, and for them
		// the result is an empty list.
		if (veModel.getProgram() instanceof VisualProgramDlv) {
			if (((VisualProgramDlv) veModel.getProgram()).getNotOpenableEntities().contains(entity))
				canContinue = false;
		}
		if (canContinue) {
			List<ArityError> arityErrorsFound = new LinkedList<ArityError>();
			boolean arityCheckedInRule = false;
			// Safety errors come from the first program expression of a builder made from the
			// entity alone. When that expression is null, both the safety pass and the in-rule
			// arity check are skipped.
			DlvBuilder builder = ProgramUtilities.getDlvBuilder(veModel, entity);
			ProgramExpression progrExpr = builder.getFirstProgramExpression(true);
			if (progrExpr != null) {
				List<SafetyError> safetyErrors = progrExpr.getSafetyErrors();
				for (SafetyError error : safetyErrors) {
					Entity badEntity = entity;
					List<Attribute> unsafeAttributes = new ArrayList<Attribute>();
					Term unsafeTerm = error.getUnsafeTerm();
					Attribute unsafeAttr = builder.getAttribute(unsafeTerm);
					// If the unsafe term maps to an attribute, the error moves to that attribute's
					// entity and the attribute is marked not safe. Otherwise the error stays on
					// the checked entity.
					if (unsafeAttr != null) {
						unsafeAttributes.add(unsafeAttr);
						badEntity = unsafeAttr.getMyEntity();
					}
					SafetyEntityError safetyEntityError = new SafetyEntityError(badEntity, error, builder, entity);
					if (unsafeAttr != null)
						safetyEntityError.addNotSafeAttributes(unsafeAttributes);
					ErrorManager<SafetyError> errorToAdd = safetyEntityError;
					// Each ancestor wraps the previous error, so the last ancestor in the list
					// ends up outermost. Ancestors [P, Q] give Hierarchy(Q, Hierarchy(P, err)).
					List<Entity> ancestorEntities = ProgramUtilities.getAllAncestorEntities(badEntity);
					for (Entity ancEntity : ancestorEntities) {
						ErrorManager<SafetyError> superError = new ErrorManagerHierarchy<>(ancEntity,
								errorToAdd);
						errorToAdd = superError;
					}
					errors.add(errorToAdd);
				}
				if (progrExpr.getArityErrors().size() > 0) {
					arityCheckedInRule = true;
					arityErrorsFound.addAll(progrExpr.getArityErrors());
				}
			}
			// Arity errors are taken from the rule when it reports any. Otherwise the entity is
			// rebuilt next to stub copies of every predicate it uses, so its arity is checked
			// against those predicates.
			if (!arityCheckedInRule) {
				List<Predicate> predicates = veModel.getProgram().getPredicatesUsed(entity);
				// An empty list becomes null, so getDlvBuilder adds no stub predicates at all.
				if (predicates.size() == 0)
					predicates = null;

				builder = ProgramUtilities.getDlvBuilder(veModel, predicates, entity);
				it.cynotro.mat.dlv.program.Program programBuilt = builder.getResult();
				arityErrorsFound.addAll(programBuilt.getArityErrors());
			}
			// By now builder is whichever build produced these arity errors. That is what lets
			// getHeadEntity and getBodyEntity map the bad atoms back, so builder must not be
			// reassigned between the two passes.
			for (ArityError arityError : arityErrorsFound) {
				Entity badEntity = null;
				badEntity = builder.getHeadEntity(arityError.getBadAtom());
				if (badEntity == null) {
					badEntity = builder.getBodyEntity(arityError.getBadAtom());
				}
				ArityEntityError<it.cynotro.mat.dlv.error.Error> arityEntityError = new ArityEntityError<it.cynotro.mat.dlv.error.Error>(
						badEntity, arityError.getExpectedArity(), arityError, builder, entity);
				ErrorManager<it.cynotro.mat.dlv.error.Error> errorToAdd = arityEntityError;
				List<Entity> ancestorEntities = ProgramUtilities.getAllAncestorEntities(badEntity);
				for (Entity ancEntity : ancestorEntities) {
					ErrorManager<it.cynotro.mat.dlv.error.Error> superError = new ErrorManagerHierarchy<>(
							ancEntity, errorToAdd);
					errorToAdd = superError;
				}
				errors.add(errorToAdd);
			}
			// a sub entity of a set entity must have as many attributes as the set entity
			if (entity.getParentEntity() != null) {
				// The extra error uses the set entity's attribute count as the expected arity and
				// carries no DLV error.
				if (entity.getParentEntity() instanceof SetEntity) {
					SetEntity setEnt = (SetEntity) entity.getParentEntity();
					if (entity.getAttributes().size() != setEnt.getAttributes().size()) {
						ArityEntityError<String> aritySetEntityError = new ArityEntityError<String>(entity,
								setEnt.getAttributes().size(), null);
						ErrorManager<String> errorToAdd = aritySetEntityError;
						List<Entity> ancestorEntities = ProgramUtilities.getAllAncestorEntities(entity);
						for (Entity ancEntity : ancestorEntities) {
							ErrorManager<String> superError = new ErrorManagerHierarchy<>(ancEntity, errorToAdd);
							errorToAdd = superError;
						}
						errors.add(errorToAdd);
						return errors;
					}
				}
			}
			return errors;
		}
		return errors;
	}

	/**
	 * Get the DlvBuilder to check errors
	 * 
	 * @param veModel
	 *            the program
	 * @param entity
	 *            the entity
	 * @return DlvBuilder to check errors
	 */
	public static DlvBuilder getDlvBuilder(VisualModel veModel, Entity entity) {
		return getDlvBuilder(veModel, null, entity);
	}

	/**
	 * Get the DlvBuilder to check errors
	 * 
	 * @param veModel
	 *            the program
	 * @param predicates
	 *            the predicates used in the entity
	 * @param entity
	 *            the entity
	 * @return DlvBuilder to check errors
	 */
	public static DlvBuilder getDlvBuilder(VisualModel veModel, List<Predicate> predicates, Entity entity) {
		DlvBuilder builder = new DlvBuilder();
		Program visualProgram = new Program();
		if (predicates != null) {
			for (Entity pred : predicates) {
				// Each stub is a new Predicate with the same name and new Attribute objects built
				// from the originals. The program's own predicates are not added.
				Predicate predFantoccio = new Predicate(pred.getName());
				for (Attribute attr : pred.getAttributes())
					predFantoccio.addAttribute(new Attribute(predFantoccio, attr));
				// A stub with no attributes is flagged as a true fact. Any other stub receives one
				// Fact built from it.
				if (predFantoccio.getAttributes().size() == 0) {
					predFantoccio.setTrueFact(true);
				} else {
					Fact factFantoccio = new Fact(predFantoccio);
					predFantoccio.addFact(factFantoccio);
				}
				visualProgram.addEntity(predFantoccio);
			}
		}
		if (entity != null)
			visualProgram.addEntity(entity);
		// The builder is returned rather than the visual program, because callers read the result
		// and map terms and atoms back through it.
		ProgramGenerator generator = new ProgramGenerator(builder, visualProgram, true);
		generator.generate();
		return builder;
	}

	/**
	 * Check if doea some errors of the predicate exists in some rule, comprehed
	 * safety and arity correctness
	 * 
	 * @param vModel
	 *            the program
	 * @param programPredicate
	 *            the predicate
	 * @return true if some errors exists
	 */
	public static boolean someErrorOfPredicateInSomeRule(VisualModel vModel, Predicate programPredicate) {
		List<ComposedEntity> rulesWithPredInHead = vModel.getProgram()
				.getComposedEntitiesByPredicateNameInHead(programPredicate.getName());
		// Any recorded error on such a rule counts, not only errors about this predicate. Head
		// rules are checked before body rules.
		for (ComposedEntity compEnt : rulesWithPredInHead) {
			List<ErrorManager> errs = vModel.getProgram().getErrorManagement().getElementErrors(compEnt);
			if (errs.size() > 0)
				return true;
		}
		List<ComposedEntity> rulesWithPredInBody = vModel.getProgram()
				.getComposedEntitiesByPredicateNameInBody(programPredicate.getName(), true);
		for (ComposedEntity compEnt : rulesWithPredInBody) {
			List<ErrorManager> errs = vModel.getProgram().getErrorManagement().getElementErrors(compEnt);
			if (errs.size() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Synchronize the predicate and the schema entities
	 * 
	 * @param program
	 *            the program
	 * @param predicate
	 *            the predicate
	 * @param entity
	 *            the entity
	 * @param changeSchema
	 *            specifying to change the schema
	 */
	public static void synchronizePredicateAndSchema(Program program, Predicate predicate, Entity entity,
			boolean changeSchema) {
		// True copies predicate into entity, false copies entity into predicate. The source side
		// is left unchanged.
		if (changeSchema) {

			entity.setName(predicate.getName());
			// Fresh Attribute objects replace the old ones. Identity checks such as
			// containsAttributeInList will not match attributes held from before the call.
			entity.removeAllAttributes();
			for (Attribute attr : predicate.getAttributes()) {
				entity.addAttribute(new Attribute(entity, attr.getName(), attr.getDatatype(), attr.getOriginalDatatype()));
			}
			// Only a SchemaEntity is refreshed after its attributes change.
			if (entity instanceof SchemaEntity)
				((SchemaEntity) entity).refreshSchema();
		} else {
			predicate.setName(entity.getName());
			predicate.removeAllAttributes();
			for (Attribute attr : entity.getAttributes()) {
				predicate.addAttribute(new Attribute(predicate, attr.getName(), attr.getDatatype(), attr.getOriginalDatatype()));
			}
		}
	}
}

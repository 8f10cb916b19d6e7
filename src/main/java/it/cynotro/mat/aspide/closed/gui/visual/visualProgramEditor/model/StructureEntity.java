/*
 * Holds an ordered list of child entities, where each child's right connective links it to the
 * next one. Add, substitute and remove methods set or clear each child's parent pointer to keep it
 * in step with membership. Single appends copy the last child's connective, and inserts after an
 * anchor copy the anchor's, so a new entity continues the same chain. refreshJoins flattens
 * expanded nested structures and marks runs of AND-linked entities that the shared attribute
 * groups link by equality as JOIN. It recurses into nested structures and returns each structure
 * it visited. toString writes children with connectives between them, and clone gives the copy its
 * own list of cloned children.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation.TypeConnective;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This is a particular entity, wrapping a list of entities and showing how they
 * can be used together into an State.  
 *
 */
public class StructureEntity extends Entity
{
    /**
     * A list of Entities.
     */
    List<Entity> entities = null;
    /**
     * A list of groups of attributes used by this structure in all his levels.
     */
    private GroupsListAttributes groupsAttributes = new GroupsListAttributes();
    
    /**
     * If the structure are expanded or foaled,
     * it is useful for the joins on the view.
     */
    private boolean isExpanded = true;
    
    /**
     * Constructing a new empty entity that will be used for hold other entities.
     */
    public StructureEntity()
    {
        // The list starts non-null; only setEntities can replace it, with any list it is given.
        entities = new ArrayList<Entity>();
    }
    
    @Override
    public List<Attribute> getAttributes()
    {
        // Collects the children's attributes in order; nested structures contribute theirs through
        // their own getAttributes, so the result spans all levels.
        List<Attribute> attrs = new ArrayList<Attribute>();
        for(Entity ent : getEntities())
        {
            attrs.addAll(ent.getAttributes());
        }
        return attrs;
    }
    
    public void setGroupsAttributes(GroupsListAttributes groupsAttributes)
    {
        // The groups object is kept by reference, so structures given the same instance share
        // constant values and links.
        this.groupsAttributes = groupsAttributes;
    }
    
    @Override
    public List<Attribute> getLocalAttributes()
    {
        // Always a new empty list here; subclasses such as RuleEntity override this.
        return new ArrayList<Attribute>();
    }
    
    public void addEntities(final List<Entity> entities)
    {
        // Unlike the single-entity addEntity, this sets parents only and leaves each entity's
        // connective as it is.
        for(Entity ent : entities)
        {
            ent.setStructureEntity(this);
        }
        
        this.entities.addAll(entities);
    }
    
    public void addEntity(int position, Entity entity)
    {
        // Does not copy any connective; a position outside 0..size makes List.add throw.
        entity.setStructureEntity(this);
        entities.add(position, entity);
    }
    
    public List<Entity> getEntities()
    {
        return entities;
    }
    
    public void setEntities(final List<Entity> entities)
    {
        // The given list is kept as is, and parent pointers of old and new children are left
        // untouched.
        this.entities = entities;
    }
    
    public void substitute(final Entity oldEntity, final Entity newEntity)
    {
        boolean stop = false;
        
        // Matches by identity and replaces only the first occurrence; newEntity keeps its own
        // connective.
        ListIterator<Entity> iterator = getEntities().listIterator();
        
        while(iterator.hasNext() && !stop)
        {
            Entity entity = iterator.next();
            if(entity == oldEntity)
            {
                oldEntity.setStructureEntity(null);
                newEntity.setStructureEntity(this);
                iterator.set(newEntity);
                stop = true;
            }
        }
        
        // If oldEntity is not a child, newEntity is appended through addEntity, which copies the
        // last child's connective.
        if(!stop)
        {
            addEntity(newEntity);
        }
    }
    
    public void substitute(final Entity oldEntity, final List<Entity> newEntities)
    {
        boolean stop = false;
        
        ListIterator<Entity> iterator = getEntities().listIterator();
        
        while(iterator.hasNext() && !stop)
        {
            Entity entity = iterator.next();
            if(entity == oldEntity)
            {
                oldEntity.setStructureEntity(null);
                // ListIterator.add inserts before the cursor and moves past it, so the new
                // entities land in order where oldEntity was; an empty list just removes
                // oldEntity.
                iterator.remove();
                for(Entity newEnt : newEntities)
                {
                    newEnt.setStructureEntity(this);
                    iterator.add(newEnt);
                }
                stop = true;
            }
        }
        
        if(!stop)
        {
            addEntities(newEntities);
        }
    }
    
    public void substitute(final int position, final Entity newEntity)
    {
        // A position at or past the end appends instead; a negative position makes get throw.
        if(position < entities.size())
        {
            entities.get(position).setStructureEntity(null);
            newEntity.setStructureEntity(this);
            entities.set(position, newEntity);
        }
        else
        {
            addEntity(newEntity);
        }
    }
    
    public void removeEntity(final Entity entity)
    {
        // The parent is cleared even if the entity is not a child; List.remove drops the first
        // equal element.
        entity.setStructureEntity(null);
        entities.remove(entity);
    }
    
    public void removeEntities(final List<Entity> entities)
    {
        // Iterating over a copy lets callers pass this structure's own list without a
        // ConcurrentModificationException.
        for(Entity ent : new ArrayList<Entity>(entities))
        {
            removeEntity(ent);
        }
    }
    
    public void clearEntities()
    {
        // Copies the list because removeEntity shrinks it during the loop.
        for(Entity ent : new ArrayList<Entity>(entities))
        {
            removeEntity(ent);
        }
    }
    
    public Entity getFirstEntity()
    {
        // Returns null for an empty structure.
        if (!getEntities().isEmpty()) { return getEntities().get(0); }
        
        return null;
    }
    
    /**
     * Check if a certain entity is present in the structure.
     * @param entity the entity to find.
     * @param allLevels to check if is only on the first level or recursive
     * until last level.
     * @return true if the entity is present.
     */
    public boolean containsEntity(Entity entity, boolean allLevels)
    {
        // Direct children are checked with equals first; nested structures are searched
        // depth-first only when allLevels is true.
        if(containsEntity(entity))
            return true;
        else if(allLevels)
        {
            for(Entity ent : getEntities())
            {
                //If is bound to a new structure 
                if(ent instanceof StructureEntity)
                {
                    if(((StructureEntity) ent).containsEntity(entity, allLevels))
                        return true;
                }
            }
        }
        return false;
    }
    
    public Entity getLastEntity()
    {
        // Returns null for an empty structure, as getFirstEntity does.
        if (!getEntities().isEmpty()) { return getEntities().get(
                getEntities().size() - 1); }
        
        return null;
    }
    
    public void addEntity(Entity entity)
    {
        
        // An append inherits the last child's connective unless that is null; after an OR child
        // the new entity becomes OR, and into an empty list it keeps its own.
        if(!entities.isEmpty())
        {
            Entity lastEnt = entities.get(entities.size()-1);
            if(lastEnt.getRightConnective()!=null)
                entity.setRightConnective(lastEnt.getRightConnective());
        }
        
        entities.add(entity);
        entity.setStructureEntity(this);
    }
    
    public void addEntityAfter(final Entity entToInsert, final Entity entity)
    {
        boolean found = false;
        
        ListIterator<Entity> it = entities.listIterator();
        while(it.hasNext() && !found)
        {
            Entity ent = it.next();
            // The anchor is matched by identity; the new entity goes right after it and takes its
            // connective, or is appended when the anchor is absent.
            if(ent == entity)
            {
                if(entity.getRightConnective()!=null)
                    entToInsert.setRightConnective(entity.getRightConnective());
                it.add(entToInsert);
                entToInsert.setStructureEntity(this);
                found = true;
            }
        }
        if(!found)
            addEntity(entToInsert);
    }
    
    public void addEntitiesAfter(final List<Entity> entsToInsert, final Entity entity)
    {
        // Empty input does nothing; only the first inserted entity takes the anchor's connective,
        // and the fallback addEntities copies none.
        if(!entsToInsert.isEmpty())
        {
            boolean found = false;
            
            ListIterator<Entity> it = entities.listIterator();
            while(it.hasNext() && !found)
            {
                Entity ent = it.next();
                if(ent == entity)
                {
                    if(entity.getRightConnective()!=null)
                        entsToInsert.get(0).setRightConnective(entity.getRightConnective());
                    for(Entity entToIns : entsToInsert)
                    {
                        it.add(entToIns);
                        entToIns.setStructureEntity(this);
                    }
                    
                    found = true;
                }
            }
            
            if(!found)
                addEntities(entsToInsert);
        }
    }
    
    public GroupsListAttributes getGroupsAttributes()
    {
        return groupsAttributes;
    }
    
    public boolean isExpanded()
    {
        return isExpanded;
    }
    
    public void setExpanded(boolean expand)
    {
        isExpanded = expand;
    }
    
    public boolean containsEntity(final Entity entity)
    {
        // Uses the list's contains, so equality follows each entity's equals.
        return getEntities().contains(entity);
    }
    
    public List<Entity> getUnfoaldedEntities()
    {
        // Expanded nested structures are replaced by their own unfolded children, recursively,
        // while folded ones stay as one block: [a, S expanded (b, T folded)] becomes [a, b, T].
        List<Entity> ents = new ArrayList<Entity>();
        for(Entity ent : getEntities())
        {
            if(ent instanceof StructureEntity)
            {
                if(((StructureEntity) ent).isExpanded())
                {
                    ents.addAll(((StructureEntity) ent).getUnfoaldedEntities());
                }
                else
                {
                    ents.add(ent);
                }
            }
            else
            {
                ents.add(ent);
            }
        }
        
        return ents;
    }
    
    public List<StructureEntity> refreshJoins()
    {
        // The result always starts with this structure, followed by every nested structure
        // refreshed below.
        List<StructureEntity> refreshedEnts = new ArrayList<StructureEntity>();
        refreshedEnts.add(this);
        List<Entity> workingEntities = getUnfoaldedEntities();
        ListIterator<Entity> i = workingEntities.listIterator();
        List<Entity> foundEntsInAnd = new ArrayList<Entity>();
        // Entities marked JOIN in this pass are listed here so later scans do not reset them to
        // AND.
        List<Entity> justPutJoins = new ArrayList<Entity>();
        
        while(i.hasNext())
        {
            foundEntsInAnd.clear();
            Entity enti = i.next();
            
            Entity entj = null;
            // Only an entity whose connective is AND or JOIN starts a conjunctive run; others are
            // still recursed into below.
            if(enti.getRightConnective() == TypeConnective.AND
                    || enti.getRightConnective() == TypeConnective.JOIN)
            {
                if(!justPutJoins.contains(enti))
                    enti.setRightConnective(TypeConnective.AND);
                foundEntsInAnd.add(enti);
                // The inner scan starts at the entity right after enti.
                ListIterator<Entity> j = workingEntities.listIterator(i.nextIndex());
                boolean exitJ = false;
                while(j.hasNext() && !exitJ)
                {
                    // The previous entj joins the run only once the scan moves past it, so
                    // foundEntsInAnd holds enti up to the entity before the current entj.
                    if(entj != null)
                    {
                        if(!justPutJoins.contains(entj))
                            entj.setRightConnective(TypeConnective.AND);
                        foundEntsInAnd.add(entj);
                    }
                    entj = j.next();
                    // For example, with a AND, b AND, c without connective and an equality link
                    // between a and c, a and b become JOIN and the outer scan resumes at c.
                    if(getGroupsAttributes().existsEqualLink(enti, entj))
                    {
                        // restart the outer scan from the linked entity
                        j.previous();
                        i = workingEntities.listIterator(j.nextIndex());
                        j.next();
                        for(Entity eAnd : foundEntsInAnd)
                        {
                            eAnd.setRightConnective(TypeConnective.JOIN);
                            
                            if(!justPutJoins.contains(eAnd))
                                justPutJoins.add(eAnd);
                            // The outer scan skips these, so folded nested structures recurse here.
                            if(eAnd != enti && eAnd instanceof StructureEntity)
                                refreshedEnts.addAll(((StructureEntity) eAnd).refreshJoins());
                        }
                        foundEntsInAnd.clear();
                    }
                    // The scan keeps going while the run stays conjunctive; an entity with another
                    // connective or none is still tested for a link but ends the run.
                    if(entj.getRightConnective() == TypeConnective.AND
                            || entj.getRightConnective() == TypeConnective.JOIN)
                    {
                        
                    }
                    else
                    {
                        exitJ=true;
                    }
                }
            }
            
            // Structures left in the unfolded list are folded ones, so their inner joins are
            // refreshed separately.
            if(enti instanceof StructureEntity)
            {
                refreshedEnts.addAll(((StructureEntity) enti).refreshJoins());
            }
        }
        return refreshedEnts;
    }
    
    @Override
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        // Parentheses are added only when this structure has a parent; a top-level structure
        // prints bare.
        if(getStructureEntity()!=null)
            s.append("(");
        TypeConnective prevConnective = null;
        for(Entity ent : getEntities())
        {
            // Each separator comes from the previous child's connective, so the last child's
            // connective is never printed, and a null connective runs two children together with
            // no space.
            if(prevConnective!=null)
            {
                s.append(" ");
                s.append(BindAssociation.resolveConnective(prevConnective));
                s.append(" ");
            }
            s.append(ent.toString());
            prevConnective = ent.getRightConnective();
        }
        if(getStructureEntity()!=null)
            s.append(")");
        
        return s.toString();
    }
    
    @Override
    public StructureEntity clone()
    {
        // super.clone shares the child list, so it is replaced with a new list of each child's
        // clone.
        StructureEntity cloned = (StructureEntity) super.clone();
        if(entities!=null)
        {
            List<Entity> ents = new ArrayList<Entity>();
            for(Entity ent : entities)
            {
                ents.add(ent.clone());
            }
            cloned.setEntities(ents);
            
            return cloned;
        }
        // Reached only when setEntities was given null; the copy then keeps a null list too.
        return cloned;
    }
}

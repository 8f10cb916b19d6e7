/*
 * Models a rule as a structure with exactly two children, a head and a body, each itself a
 * structure of entities. The two setters keep parent links consistent. Entities of a replaced part
 * lose their parent. Entities of the new part are reparented to it and given OR in the head or AND
 * in the body as right connective, and the head itself is given IF. getEntities rebuilds the
 * inherited child list from head and body on every call. Attributes come from the head, and local
 * attributes come from the body.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation.TypeConnective;

import java.util.List;

/**
 * Here are hold the real informations about a rule (two structures
 * a head and a body).
 * @see {@link Entity}
 *
 */
public class RuleEntity extends StructureEntity implements SpecialEntity
{
    /**
     * The head of the rule.
     */
    StructureEntity head;
    /**
     * The body of the rule.
     */
    StructureEntity body;
    
    /**
     * Starts with empty parts; because the setters turn null into a fresh structure, head and body
     * are never null after any constructor.
     */
    public RuleEntity()
    {
        setHead(new StructureEntity());
        setBody(new StructureEntity());
    }
    
    /**
     * Constructing a new rule, with the given parameter as head and an empty body.
     * @param head The transformed head.
     */
    public RuleEntity(final StructureEntity head)
    {
        setHead(head);
        setBody(new StructureEntity());
    }
    /**
     * Constructing a new rule, with the given parameters as head and body.
     * @param head The transformed head.
     * @param body The transformed body.
     */
    public RuleEntity(final StructureEntity head,final StructureEntity body)
    {
        setHead(head);
        setBody(body);
    }
    @Override
    public List<Attribute> getAttributes()
    {
        return head.getAttributes();
    }
    @Override
    public List<Attribute> getLocalAttributes()
    {
        return body.getAttributes();
    }
    public StructureEntity getHead()
    {
        return head;
    }
    public void setHead(final StructureEntity head)
    {
    	// The previous head's entities are detached first; on the first call from a constructor
    	// the field is still null, so this is skipped.
    	if(this.head!=null){
    		for(Entity ent:this.head.getEntities()){
    			ent.setStructureEntity(null);
    		}
    	}
    	if(head!=null){
    		this.head = head;
    		head.setStructureEntity(this);
	    	// Every entity of the new head is reparented to the head and forced to OR, whatever
	    	// connective it had before.
	    	for(Entity ent:head.getEntities()){
	    		ent.setStructureEntity(head);
	    		ent.setRightConnective(TypeConnective.OR);
	    	}
    	}else{
    		// A null argument becomes a fresh empty structure, so the head field never holds null.
    		this.head = new StructureEntity();
    		this.head.setStructureEntity(this);
    	}
    	// Runs in both branches, so the head always ends with IF as its right connective.
    	this.head.setRightConnective(TypeConnective.IF);
    }
    public StructureEntity getBody()
    {
        return body;
    }
    public void setBody(final StructureEntity body)
    {
    	// Detaches the old body's entities before the new body takes over, the same way setHead
    	// does.
    	if(this.body!=null){
    		for(Entity ent:this.body.getEntities()){
    			ent.setStructureEntity(null);
    		}
    	}
    	if(body!=null){
    		this.body = body;
    		body.setStructureEntity(this);
    		// Body entities are reparented to the body and forced to AND; unlike the head, the
    		// body itself gets no connective here.
    		for(Entity ent:body.getEntities()){
        		ent.setStructureEntity(body);
        		ent.setRightConnective(TypeConnective.AND);
        	}
    	}else{
    		this.body = new StructureEntity();
    		this.body.setStructureEntity(this);
    	}
    }
    
    @Override
    public List<Entity> getEntities()
    {
        // The inherited list is cleared and refilled on each call, so callers always see exactly
        // [head, body] and anything added to that list directly is dropped on the next call.
        entities.clear();
        entities.add(head);
        entities.add(body);
        
        return entities;
    }
    
    public void addInHead(final Entity entity)
    {
    	// addEntity may copy the previous last entity's connective; it is overwritten with OR
    	// right after, so every head entity is a disjunct.
    	head.addEntity(entity);
    	entity.setRightConnective(TypeConnective.OR);
    	entity.setStructureEntity(head);
    }
    
    public void addInHeadAfter(final Entity entToAdd,final Entity entity)
    {
        head.addEntityAfter(entToAdd, entity);
        entToAdd.setRightConnective(TypeConnective.OR);
        entToAdd.setStructureEntity(head);
    }
    
    
    public void addInBody(final Entity entity)
    {
    	body.addEntity(entity);
    	// Only a first body entity is forced to AND; later ones keep the connective that addEntity
    	// copied from the previous last entity, so after a JOIN entity a new one also gets JOIN.
    	if(body.getEntities().size()==1)
    		entity.setRightConnective(TypeConnective.AND);
    	entity.setStructureEntity(body);
    }
    
    public void addInBodyAfter(final Entity entToAdd,final Entity entity)
    {
        body.addEntityAfter(entToAdd, entity);
        // Size 1 here means the body was empty, so the anchor could not be found and the entity
        // was appended; only that case forces AND.
        if(body.getEntities().size()==1)
    		entToAdd.setRightConnective(TypeConnective.AND);
        entToAdd.setStructureEntity(body);
    }
    
    @Override
    public String getName()
    {
        return head.getName();
    }
    
    @Override
    public String toString()
    {
    	// Head and body each have this rule as parent, so both print wrapped in parentheses around
    	// the IF symbol.
    	return head.toString() + " "
    			+ VisualUtils.SYMBOL_IF + " " + body.toString();
    }
}

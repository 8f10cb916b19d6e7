/*
 * Holds, for one entity, a list of binds for its attributes and a separate list for its local
 * attributes, where a bind may carry a value taken from group information. refreshAttributesBind
 * rebuilds both lists from the groups of the entity's enclosing rule, or from the enclosing visual
 * program when there is no rule. It also carries the flag that GraphEntityView reads to choose
 * between the body panel and the basic panel.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AttributeBind;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AttributeValue;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ConstantValue;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;

import java.util.LinkedList;
import java.util.List;

public class EntityBindingsModel {

    private Entity entity;

    private List<AttributeBind> localAttributesBind = new LinkedList<AttributeBind>();
    private List<AttributeBind> attributesBind = new LinkedList<AttributeBind>();
    private boolean isShowInternalStructure=false;

    public EntityBindingsModel(Entity entity) {
        this.entity = entity;
        // With a null entity, the refresh does nothing and both lists stay empty.
        this.refreshAttributesBind();
    }

    public void setShowInternalStructure(boolean isShowInternalStructure) {
        this.isShowInternalStructure = isShowInternalStructure;
    }

    public boolean isShowInternalStructure() {
        return isShowInternalStructure;
    }

    /**
     * Clears and refills both lists, so any bind added earlier through addAttributeBind is lost.
     * Groups come from the rule entity if one is found, otherwise from the program. If neither
     * exists, attrsGroups stays null and every bind is created without a value.
     */
    public void refreshAttributesBind() {
        if (entity!=null) {
            this.attributesBind.clear();
            this.localAttributesBind.clear();

            RuleEntity ruleEntity = VisualUtils.getRuleEntity(entity);
            GroupsListAttributes attrsGroups=null;
            if(ruleEntity!=null)
                attrsGroups = ruleEntity.getGroupsAttributes();
            else{
                VisualProgram program = VisualUtils.getVisualProgram(entity);
                if(program!=null)
                    attrsGroups = program.getGroupsAttributes();
            }

            //check if we are creating localAttributes or Attributes
            for (int i = 1; i <= 2; i++) {
                List<Attribute> attributes=null;
                if(i==1){//create Attributes
                    attributes = entity.getAttributes();
                }else{//create localAttributes
                    // A SetEntity's local attributes are used as they are. For other entities,
                    // they are filtered through getLeafInternalAttributes together with the
                    // groups, which may be null here.
                    if (entity instanceof SetEntity)
                        attributes = entity.getLocalAttributes();
                    else
                        attributes = VisualUtils.getLeafInternalAttributes(attrsGroups,entity.getLocalAttributes());
                }

                for (Attribute attr : attributes) {
                    AttributeBind newBind = new AttributeBind(attr);
                    //search if there is an attrGroup containing this attr.
                    //if it exists, create a suitable value for the attr
                    if(attrsGroups!=null && attrsGroups.isAttributeUsed(attr)){
                        // Value precedence is a constant first, then an entity value, and
                        // otherwise the attribute's group itself becomes the value.
                        if(attrsGroups.hasConstantValue(attr)){
                            newBind.setAttributeValue(new ConstantValue(attrsGroups.getConstantValue(attr)));
                        }else if(attrsGroups.hasEntityValue(attr)){
                            newBind.setAttributeValue((AttributeValue) attrsGroups.getEntityValue(attr));
                        }else{
                            newBind.setAttributeValue(attrsGroups.getGroup(attr));
                        }
                    }
                    // The pass number alone decides the target list: pass 1 fills attributesBind
                    // and pass 2 fills localAttributesBind.
                    if(i==1)
                        attributesBind.add(newBind);
                    else
                        localAttributesBind.add(newBind);
                }
            }
        }
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Does not rebuild the lists; call refreshAttributesBind afterwards, or the binds keep
     * describing the previous entity.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Matches by identity (==), not equals. The attribute list is searched before the local list,
     * so if an Attribute is bound in both, the first bind wins. Returns null when neither list has
     * it.
     */
    public AttributeBind getAttributeBind(Attribute attribute) {
        for (AttributeBind bind : getAttributesBind()) {
            if (bind.getAttribute() == attribute) {
                return bind;
            }
        }

        for (AttributeBind bind : getLocalAttributesBind()) {
            if (bind.getAttribute() == attribute) {
                return bind;
            }
        }
        return null;
    }

    public List<AttributeBind> getAttributesBind() {
        return attributesBind;
    }
    public List<AttributeBind> getLocalAttributesBind() {
        return localAttributesBind;
    }

    /**
     * Replaces the list reference itself, so a later refresh clears and refills the caller's list
     * object.
     */
    public void setAttributesBind(List<AttributeBind> attributesBind) {
        this.attributesBind = attributesBind;
    }

    public void addAttributeBind(Attribute attribute, AttributeValue value) {
        AttributeBind bind = new AttributeBind(attribute, value);
        // The duplicate check relies on AttributeBind's equals. Binds are added only to
        // attributesBind, never to the local list.
        if (!attributesBind.contains(bind))
            attributesBind.add(bind);
    }
}

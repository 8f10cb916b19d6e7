/*
 * Carries a rule, the entity the attributes come from, the attributes themselves and a flag that
 * separates highlighting from removing it. All four are set once in the constructor and only read
 * after that.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;

import java.util.List;

/**
 * Attributes of a rule to highlight, or to highlight no more, from a reference entity.
 */
public class HighlightAttributesEvent implements Event {

	private RuleEntity ruleEntity;
	private Entity referenceEntity;
	private List<Attribute> attributes;
	private boolean deHighlight;

	/**
	 * Delegates with deHighlight set to false, so this form always asks for highlighting.
	 */
	public HighlightAttributesEvent(RuleEntity ruleEntity, Entity referenceEntity, List<Attribute> attributes) {
		this(ruleEntity, referenceEntity, attributes, false);
	}

	public HighlightAttributesEvent(RuleEntity ruleEntity, Entity referenceEntity, List<Attribute> attributes,
			boolean deHighlight) {
		this.ruleEntity = ruleEntity;
		this.referenceEntity = referenceEntity;
		// Stored as given and not copied, so the list stays shared with the caller.
		this.attributes = attributes;
		this.deHighlight = deHighlight;
	}

	public RuleEntity getRuleEntity() {
		return ruleEntity;
	}

	public Entity getReferenceEntity() {
		return referenceEntity;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public boolean isDeHighlight() {
		return deHighlight;
	}
}

/*
 * Holds one entity together with the join comparisons to display for it. When the entity has a
 * parent, getJoinAttributes rebuilds the list from the parent's attribute groups on every call.
 * Two flags steer that rebuild: one chooses between freshly built and stored comparisons, and the
 * other decides whether head-body comparisons are added. When the entity has no parent, the list
 * is whatever setJoinAttributes and addJoinAttribute produced.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel;

import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.AttributesCompare;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GraphEntityPanelModel {

	private Entity entity;

	private List<AttributesCompare> joinCompares;
	private boolean isShowHeadLinks = false;
	private boolean isShowAllLinks = false;

	public GraphEntityPanelModel(Entity entity) {
		this.entity = entity;
		this.joinCompares = new LinkedList<AttributesCompare>();
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * With a parent, the current list is cleared in place, so a list handed out earlier empties
	 * too. Body comparisons are then collected for the parent's sub-entities, head-body ones are
	 * added optionally, and the result is filtered to this entity. If nothing is collected, the
	 * cleared list comes back empty.
	 */
	public List<AttributesCompare> getJoinAttributes() {
		if (entity.getParentEntity() != null) {
			joinCompares.clear();
			List<AttributesCompare> comps;

			GroupsListAttributes groups = entity.getParentEntity()
					.getGroupsAttributes();
			if (isShowAllLinks)
				comps = new ArrayList<AttributesCompare>(
						groups.buildAttributesComparesBody(entity
								.getParentEntity().getSubEntities(false)));
			else
				comps = new ArrayList<AttributesCompare>(
						groups.getAttributesCompares(entity.getParentEntity()
								.getSubEntities(false)));
			if (isShowHeadLinks)
				if (isShowAllLinks)
					comps.addAll(groups.buildAttributesComparesHeadBody(entity
							.getParentEntity().getSubEntities(false)));
				else
					comps.addAll(groups.getAttributesComparesHeadBody(entity
							.getParentEntity().getSubEntities(false)));

			// A non-empty result replaces joinCompares with the filtered list, and the next call
			// clears that list.
			if (comps.size() > 0)
				joinCompares = groups.takeComparesFromBindAssociationsAccordingEntity(
						comps, this.entity);
		}
		return this.joinCompares;
	}

	public void setJoinAttributes(List<AttributesCompare> joinCompares) {
		this.joinCompares = joinCompares;
	}

	/**
	 * Duplicates are skipped according to AttributesCompare equality. For an entity with a parent,
	 * the next getJoinAttributes call discards entries added here.
	 */
	public void addJoinAttribute(Attribute first, String compare, Object second) {
		AttributesCompare comp = new AttributesCompare(first, compare, second);
		if (!this.joinCompares.contains(comp))
			this.joinCompares.add(comp);
	}

	public void setShowHeadLinks(boolean isShowHeadLinks) {
		this.isShowHeadLinks = isShowHeadLinks;
	}

	public void setShowAllLinks(boolean isShowAllLinks) {
		this.isShowAllLinks = isShowAllLinks;
	}

}

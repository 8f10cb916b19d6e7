/*
 * Entity event that also records which kind of change happened, as one of the int codes below, and
 * defaults to CHANGE_NOT_IMPORTANT until setWhatChanged is called.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.util.List;

public class ChangeEntityEvent extends EntitiesEvent {
	public static final int CHANGE_NOT_IMPORTANT = 0;
	public static final int CHANGE_COMPARE = 1;
	public static final int CHANGE_BINDING = 2;
	public static final int SWITCHED_ATTRIBUTES = 3;
	public static final int MANAGE_DISJUNCTION = 4;
	public static final int CHANGE_NOT = 5;
	public static final int CHANGE_AGGREGATE_TYPE = 6;
	public static final int NUM_ATTRIBUTES = 7;
	private int what = CHANGE_NOT_IMPORTANT;

	public ChangeEntityEvent(Entity entity) {
		super(entity);
	}

	public ChangeEntityEvent(List<Entity> entities) {
		super(entities);
	}

	public ChangeEntityEvent(Entity visualElement, String entityName) {
		super(visualElement);
	}

	public int getWhatChanged() {
		return what;
	}

	/**
	 * Accepts any int; nothing checks that it is one of the codes declared above.
	 */
	public void setWhatChanged(int what) {
		this.what = what;
	}
	

}

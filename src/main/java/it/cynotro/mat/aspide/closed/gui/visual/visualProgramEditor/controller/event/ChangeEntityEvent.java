package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entities that changed. What changed is a code that the controller sets and the views test: 2 a
 * binding, 3 switched attributes, 5 an operation or aggregate, 6 a set's element, 7 the number of
 * attributes; 0, the default, tells nothing in particular.
 */
public class ChangeEntityEvent implements Event {

	private List<Entity> entities;
	private int what = 0;

	public ChangeEntityEvent(Entity entity) {
		entities = new ArrayList<Entity>();
		entities.add(entity);
	}

	public ChangeEntityEvent(List<Entity> entities) {
		this.entities = entities;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public int getWhatChanged() {
		return what;
	}

	public void setWhatChanged(int what) {
		this.what = what;
	}
}

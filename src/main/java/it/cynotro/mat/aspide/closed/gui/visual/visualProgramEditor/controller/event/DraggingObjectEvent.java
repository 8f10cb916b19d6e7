package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

/**
 * The object being dragged between the views changed; null when the dragging ended.
 */
public class DraggingObjectEvent implements Event {

	private Object draggingObject;

	public DraggingObjectEvent(Object draggingObject) {
		this.draggingObject = draggingObject;
	}

	public Object getDraggingObject() {
		return draggingObject;
	}
}

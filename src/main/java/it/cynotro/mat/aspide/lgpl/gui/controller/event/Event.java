package it.cynotro.mat.aspide.lgpl.gui.controller.event;

import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base event with observers and parent events. Both lists are created on first add, so each stays
 * null until something is registered.
 */
public class Event {

	protected Object observed;

	protected List<Event> parentEvents;

	protected List<Observer> observers;

	public Event(Object observed) {
		this.observed = observed;

	}

	public Event() {
	}

	public Object getObserved() {
		return observed;
	}

	/**
	 * Add an observer for this event.
	 * 
	 * @param observer
	 *            the new observer of this event
	 */
	public void addObserver(Observer observer) {
		if (observers == null) {
			observers = new ArrayList<Observer>();
		}
		observers.add(observer);

	}

	/**
	 * Remove an observer for this event
	 * 
	 * @param observer
	 *            the to be removed observer of this event. If it was not an
	 *            observer of this event it will be ignored
	 */
	public void removeObserver(Observer observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/**
	 * Add a new event that can raise this event as side effect
	 * 
	 * @param subEvent
	 */
	public void addParentEvent(Event subEvent) {
		if (parentEvents == null) {
			parentEvents = new ArrayList<Event>();
		}
		parentEvents.add(subEvent);
	}

	/**
	 * Notify the event to all defined observers
	 * 
	 * @param e
	 *            the event passed to the observers
	 */
	public void notifyEvent(Event e) {

		// Notify Change to observers
		if (observers != null) {
			// Iterates over a copy, so an observer may add or remove observers inside update
			// without a ConcurrentModificationException.
			List<Observer> tmpList = new ArrayList<Observer>();
			tmpList.addAll(observers);
			for (Observer observer : tmpList) {
				observer.update(e);
			}
		}

		// Notify events raised because of this event
		if (parentEvents != null) {

			// Runs after all observers. Parents receive the original event e, not themselves, and
			// pass it on to their own observers and parents.
			for (Event subEvent : parentEvents) {
				subEvent.notifyEvent(e);
			}
			return;
		}
	}
}

/*
 * Keeps a list of observers without duplicates and calls update on each, passing either the
 * subject itself or a given object. lockNotifier silences both notify methods until unLockNotifier
 * is called.
 */
package it.cynotro.mat.aspide.closed.observer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class Subject 
{
	protected List<Observer> observers = new LinkedList<Observer>();
	protected boolean lockedNotifier = false;

	public void addObserver(Observer o) 
	{
		// An observer equal to one already registered is ignored.
		if (!observers.contains(o))
			observers.add(o);
	}

	public void removeObserver(Observer o) 
	{
		observers.remove(o);
	}

	public void removeObservers(List<Observer> o) 
	{
		Iterator<Observer> it = o.iterator();
		while(it.hasNext())
		{
			removeObserver(it.next());
		}
	}

	public List<Observer> getObservers()
	{
		// Returns the live list, so changes made through it affect who is notified.
		return observers;
	}

	public void setObserversNull()
	{
		observers = new LinkedList<Observer>();
	}

	public void notifyObservers() 
	{
		if(!lockedNotifier)
		{
			// Iterates a snapshot, so observers may register or unregister during update.
			Iterator<Observer> it1 = new LinkedList<Observer>(observers).listIterator();
			while (it1.hasNext()) 
			{
				Observer obs = it1.next();
				obs.update(this);
			}
		}
	}
	
	public void notifyObservers(Object current)
	{
		if(!lockedNotifier)
		{
			// Uses the same snapshot approach as the other notify method, but passes current
			// instead of this.
			List<Observer> obs = new LinkedList<Observer>();
			obs.addAll(observers);
			Iterator<Observer> it1 = obs.listIterator();
			while (it1.hasNext()) 
			{
				Observer o = it1.next();
				o.update(current);
			}
		}
	}
	
	/**
	 * Clones the subject; the clone starts with no observers.
	 */
	public Object clone()
	{
		try 
		{
			Subject cloned = (Subject) super.clone();
			// super.clone makes the clone share the original's list, so it gets a fresh empty list
			// instead of one shared with the original.
			cloned.setObserversNull();
			return cloned;
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		// Reached only when cloning is not supported.
		return null;
	}
	
	public void lockNotifier()
	{
		lockedNotifier = true;
	}
	
	public void unLockNotifier()
	{
		lockedNotifier = false;
	}

}

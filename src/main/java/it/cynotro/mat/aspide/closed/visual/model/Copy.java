/*
 * Tracks a copy-and-original relation between model objects: a clone is registered as an observer
 * of its original, so the observers of a Copy are its clones. deleteItself walks this tree depth
 * first and detaches every node from it.
 */
package it.cynotro.mat.aspide.closed.visual.model;

import it.cynotro.mat.aspide.closed.observer.Observer;
import it.cynotro.mat.aspide.closed.observer.Subject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class Copy extends Subject implements Observer, Cloneable{
	
	private Copy original;
	
	public Copy getOriginal() {
		return original;
	}
	public void setOriginal(Copy original) {
		this.original = original;
	}
	public boolean isAClone(){
		if(getOriginal()!=null)
			return true;
		return false;
	}
	
	public List<Copy> deleteItself(){
		List<Copy> copies = new LinkedList<Copy>();
		List<Observer> tempObservers = new LinkedList<Observer>(); 
		
		if(isAClone())
			getOriginal().removeObserver(this);
		
		// Observers are copied first, because the recursive deleteItself on a clone removes it
		// from its original's observers, which may be this very list during iteration.
		Iterator<Observer> it = observers.listIterator();
		while(it.hasNext())
			tempObservers.add(it.next());
		
		it = tempObservers.listIterator();
		while(it.hasNext()){
			List<Copy> tempCopies = ((Copy)it.next()).deleteItself();
			copies.addAll(tempCopies);
		}
		
		setObserversNull();
		// This copy is added after all its clones, so the list ends with the root; e.g. A with
		// clone B, which has clone C, gives [C, B, A].
		copies.add(this);
		
		return copies;
	}
	
	public boolean hasClones(){
		if(getObservers().size()>0)
			return true;
		else
			return false;
	}
}

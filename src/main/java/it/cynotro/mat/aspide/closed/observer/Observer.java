/*
 * Callback that receives either the notifying subject or a value it passes.
 */
package it.cynotro.mat.aspide.closed.observer;

public interface Observer {
	
	void update(Object current);
}

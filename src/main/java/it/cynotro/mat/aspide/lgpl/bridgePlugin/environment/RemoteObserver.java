package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote counterpart of java.util.Observer; update declares RemoteException because it is called
 * across the RMI boundary.
 */
public interface RemoteObserver extends Remote {

	/**
	 * This method is called whenever the observed object is changed. An
	 * application calls an <tt>Observable</tt> object's
	 * <code>notifyObservers</code> method to have all the object's observers
	 * notified of the change.
	 * 
	 * @param o
	 *            the observable object.
	 * @param arg
	 *            an argument passed to the <code>notifyObservers</code> method.
	 */
	public void update(Object o, Object arg) throws RemoteException;

}

/*
 * Connects to the IDE through an RMI registry on local port 1090 and fetches its commands facade
 * once, in a lazily created singleton. The facade is used to show a workspace tree and keep it
 * current. main builds a window holding a WorkspacePanel and starts a thread that, every second,
 * fetches the workspace again through refreshTree. The thread swaps the new workspace into the
 * panel when it differs.
 */
package it.cynotro.mat.aspide.protege.rmi;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.AspideCommandsFacade;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceStructure;
import it.cynotro.mat.aspide.protege.WorkspacePanel;

import java.awt.EventQueue;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JFrame;

public class RmiClient extends UnicastRemoteObject{


	private AspideCommandsFacade aspideFacade;
	private static RmiClient instance = null;

	/**
	 * Not synchronized; if construction fails the error is printed, null is returned and the next
	 * call tries again.
	 */
	public static RmiClient getInstance() {
		if (instance == null)
			try {
				instance = new RmiClient();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		return instance;
	}

	private RmiClient() throws RemoteException {

		// Points the RMI codebase at the location this class was loaded from, as a file URL, so
		// the remote side can load classes from it.
		String cbString = getClass().getProtectionDomain().getCodeSource()
				.getLocation().getPath();
		System.setProperty("java.rmi.server.codebase", "file:" + cbString);

		// look up the facade exported by ASPIDE on the local registry
		AccessController.doPrivileged(new PrivilegedAction<Void>() {
			public Void run() {
				try {
					String name = "AspideCommandsFacade";
					Registry registry = LocateRegistry.getRegistry(1090);
					// Prints every name bound on the registry, which shows what is available when
					// the lookup fails.
					for(int i=0; i<registry.list().length; i++){
						System.out.println(registry.list()[i]);
					}
					aspideFacade = (AspideCommandsFacade) registry.lookup(name);

				} catch (Exception e) {
					System.err.println("ComputePi exception:");
					e.printStackTrace();

				}
				return null;
			}
		});
		// The lookup's error is printed above; the constructor throws so that no client is kept
		// without a facade, and unexports this object first so that it does not keep the JVM alive.
		if (aspideFacade == null) {
			unexportObject(this, true);
			throw new RemoteException("AspideCommandsFacade is not bound on the registry at localhost:1090");
		}

	}

	public AspideCommandsFacade getAspideFacade() {
		return aspideFacade;
	}

	public void refreshTree(WorkspacePanel panel){
		try {
			WorkspaceStructure newWorkspace= getAspideFacade().getWorkspaceStructure();
			// The panel is updated only when the fetched workspace is not equal to the one it
			// already shows.
			if(!newWorkspace.equals(panel.getWorkspace())){
				// Swing components are changed on the event dispatch thread, not on the polling
				// thread.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						panel.setWorkspace(newWorkspace);
						panel.updateUI();
					}
				});
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		RmiClient client= getInstance();
		// null when the IDE's facade could not be reached; the error is printed by getInstance.
		if (client == null)
			return;
		final AspideCommandsFacade facade= client.getAspideFacade();
		JFrame frame= new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		try {
			WorkspaceStructure workspace= facade.getWorkspaceStructure();
			final WorkspacePanel panel= new WorkspacePanel(workspace);
			frame.getContentPane().add(panel);
			// Polls until interrupted; closing the window exits the JVM, which also ends this
			// thread.
			Thread t= new Thread(){
				public void run(){
					try {
						while(true){
							sleep(1000);
							RmiClient.getInstance().refreshTree(panel);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
			frame.setSize(300, 500);
			frame.setVisible(true);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

}

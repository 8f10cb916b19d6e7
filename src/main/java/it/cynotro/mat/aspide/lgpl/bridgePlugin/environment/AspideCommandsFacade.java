/*
 * Declares the remote commands, callable over Java RMI, that another process uses to read the
 * workspace tree, open, create, rename or delete files and projects, start runs and queries, apply
 * named rewriters and register RemoteObserver callbacks. Every method can throw RemoteException
 * when the remote call fails, and arguments and results must be serializable or remote to cross
 * the connection. Most commands return a boolean result.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;

public interface AspideCommandsFacade extends Remote {

	public WorkspaceStructure getWorkspaceStructure() throws RemoteException;
	public ImageIcon getIcon(WorkspaceElement workspace) throws RemoteException;
	public boolean openFile(WorkspaceElement file) throws RemoteException;
	public boolean isOpenFile(WorkspaceElement file) throws RemoteException;
	public boolean closeFile(WorkspaceElement file) throws RemoteException;
	public boolean newFile(StorageFile file) throws RemoteException;
	public boolean newSimpleFile(ProjectStructure currentProject, String file, String cont) throws RemoteException;
	public boolean newProject(String name) throws RemoteException;
	public boolean importFile(String source, String target) throws RemoteException;
	public boolean rename(WorkspaceElement element,String newName) throws RemoteException;
	public boolean delete(WorkspaceElement element) throws RemoteException;
	public boolean refreshWorkspace() throws RemoteException;
	/**
	 * Running and querying both take the current project plus the selected elements, and
	 * createRunConfiguration adds a kind string to the same pair.
	 */
	public boolean runDirectly(ProjectStructure currentProject, WorkspaceElement[] lastSelectedNodes) throws RemoteException;
	public boolean queryDirectly(ProjectStructure currentProject, WorkspaceElement[] lastSelectedNodes) throws RemoteException;
	public boolean createRunConfiguration(ProjectStructure currentProject, WorkspaceElement[] lastSelectedNodes,String kind) throws RemoteException; 
	public boolean showRunConfigurations() throws RemoteException;
	public String[] getRewriters() throws RemoteException;
	public void rewrite(String name, String[] contents,String path) throws RemoteException;
	/**
	 * Observers are RemoteObserver objects, so their update calls travel back over RMI to the
	 * process that registered them.
	 */
	public void addObserver(RemoteObserver obs) throws RemoteException;
	public void notifyObservers(Object arg) throws RemoteException;
	public int countObservers() throws RemoteException;
	
}

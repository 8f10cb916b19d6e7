/*
 * Presents a workspace as a Swing tree. The root is the workspace, and its children are the
 * projects found among the workspace directory's entries. Below a project come its files and
 * folders, each shown as the matching storage file when one is registered. Every query lists the
 * directory on disk again through getFileList, which drops entries whose names start with a dot
 * and puts folders before other files. Child counts, leaf checks and index lookups all derive from
 * that same listing, so they stay in step with getChild.
 */
package it.cynotro.mat.aspide.protege;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ProjectStructure;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.StorageFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceStructure;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class WorkspaceTreeModel implements TreeModel {

	private Vector<TreeModelListener> treeModelListeners;
	WorkspaceStructure workspace;
	/**
	 * Last filtered directory listing per directory, keyed by the directory itself.
	 */
	HashMap<File,File[]> simpleFilesList;
	/**
	 * Ordered child list last built per directory; getFileList stores the list here before filling
	 * it, so the stored entry and the returned list are the same object.
	 */
	HashMap<File, List<File>> computedFileList;

	public WorkspaceTreeModel(WorkspaceStructure workspace) {
		treeModelListeners = new Vector<TreeModelListener>();
		simpleFilesList= new HashMap<>();
		computedFileList= new HashMap<>();
		this.workspace = workspace;
	}

	public void addTreeModelListener(TreeModelListener l){
		treeModelListeners.add(l);
	}

	private List<File> getFileList(File file){
		List<File> all= new ArrayList<>();
		boolean canBuild= true;
		// A directory whose own name starts with a dot is treated as hidden and gets no children
		// at all.
		if(file.getName().startsWith(".")){
			canBuild= false;
		}
		if(!canBuild){
			return all;
		}
		boolean rebuild= true;

		//get the current fileList
		File[] currentListFiles=file.listFiles();
		// listFiles returns null for a plain file or an unreadable directory; both cases give an
		// empty listing.
		if(currentListFiles==null){
			currentListFiles= new File[0];
		}
		List<File> currentListFilesList= new ArrayList<>();
		for(File f :currentListFiles){
			if(!f.getName().startsWith(".")){
				currentListFilesList.add(f);
			}
		}
		currentListFiles= currentListFilesList.toArray(new File[]{});

		//check if there is anything new or removed
		if(simpleFilesList.containsKey(file)==false){
			rebuild=true;
			simpleFilesList.put(file, currentListFiles);
		}
		if(!rebuild){
			if(simpleFilesList.get(file).length!=currentListFiles.length){
				rebuild=true;
			}else{

				for(int i=0; i< simpleFilesList.get(file).length && !rebuild; i++){
					if(!simpleFilesList.get(file)[i].getName().equals(currentListFiles[i].getName())){
						rebuild= true;
					}
				}
			}
		}
		if(rebuild){
			simpleFilesList.put(file, currentListFiles);
		}
		if(computedFileList.containsKey(file) && !rebuild){
			return computedFileList.get(file);
		}
		//export the content of the tree in the list
		computedFileList.put(file, all);
		// Folders come first, then regular files, each group in listFiles order; for example
		// [b.txt, src, .git, a.lp] becomes [src, b.txt, a.lp].
		if(file.isDirectory()){
			List<File> regularFiles=new ArrayList<>();
			List<File> folders=new ArrayList<>();
			int countFile=0;
			for(int i=0;i<currentListFiles.length;i++){
				if(currentListFiles[i].isDirectory()){
					folders.add(currentListFiles[i]);
				}else{
					countFile++;
					regularFiles.add(currentListFiles[i]);
				}
			}
			all.addAll(folders);
			all.addAll(regularFiles);
			return all;
		}else{
			return all;
		}
	}


	public Object getChild(Object parent, int index) {

		// At workspace level only entries that the workspace knows as projects are returned; any
		// other entry falls through to the Integer fallback below.
		if(parent instanceof WorkspaceStructure){
			File file= new File(((WorkspaceStructure)parent).getAbsolutePath());
			List<File> fileList= getFileList(file);
			if(index<fileList.size()){
				File child= fileList.get(index);
				if(((WorkspaceStructure)parent).getProject(child.getAbsolutePath())!=null){
					return ((WorkspaceStructure)parent).getProject(child.getAbsolutePath());
				}
			}
		}else if(parent instanceof ProjectStructure){
			// Inside a project, entries registered as storage files come back as StorageFile, the
			// rest as plain File objects.
			File projectFile= new File(((ProjectStructure)parent).getAbsolutePath());
			List<File> fileList= getFileList(projectFile);
			if(index< fileList.size()){
				File file= fileList.get(index);
				StorageFile storageFile= ((ProjectStructure)parent).getStorageFile(file.getAbsolutePath());
				if(storageFile!=null){
					return storageFile;
				}else{
					return file;
				}
			}
		}else if(parent instanceof File && ((File)parent).isDirectory()){
			File file= getFileList((File)parent).get(index);
			StorageFile storageFile= workspace.getStorageFile(file.getAbsolutePath());
			if(storageFile!=null){
				return storageFile;
			}
			return file;
		}
		// Returned when no branch produced a node, for instance for an index past the end of a
		// workspace or project listing.
		return new Integer(index);
	}



	public int getChildCount(Object parent) {
		if(parent instanceof WorkspaceStructure){
			WorkspaceStructure workspace=(WorkspaceStructure)parent;
			return getFileList(new File(workspace.getAbsolutePath())).size();
		}else if(parent instanceof ProjectStructure){
			return getFileList(new File(((ProjectStructure)parent).getAbsolutePath())).size();
		}else if(parent instanceof StorageFile){
			return 0;
		}else if(parent instanceof File  && ((File)parent).isDirectory()){
			return getFileList((File)parent).size();
		} else{
			return 0;}
	}

	/**
	 * Listing the parent directory only checks that it exists and is readable; the index itself is
	 * found by scanning the children.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if(parent instanceof WorkspaceStructure){
			File parentFile= new File(((WorkspaceStructure)parent).getAbsolutePath());
			if(parentFile.listFiles()!=null){
				return indexOfNode(parent, child);
			}
		}else if(parent instanceof ProjectStructure){
			File parentFile= new File(((ProjectStructure)parent).getAbsolutePath());
			if(parentFile.listFiles()!=null){
				return indexOfNode(parent, child);
			}
		}else if(parent instanceof File && ((File)parent).isDirectory()){
			return indexOfNode(parent, child);
		}
		return -1;
	}

	/**
	 * Linear search comparing each child from getChild by equals, so a child is found only if it
	 * equals what getChild returns for it (a StorageFile rather than its File, for example); -1
	 * when absent.
	 */
	private int indexOfNode(Object parent, Object child){
		for(int i=0;i<getChildCount(parent);i++){
			if(getChild(parent, i).equals(child)){
				return i;
			}
		}
		return -1;
	}

	public Object getRoot() {
		return workspace;
	}

	/**
	 * Storage files, plain files and any unknown node are leaves; containers are leaves only when
	 * their filtered listing is empty.
	 */
	public boolean isLeaf(Object node) {
		if(node instanceof WorkspaceStructure){
			if(getFileList(new File(((WorkspaceStructure)node).getAbsolutePath())).size()==0){
				return true;
			}else{
				return false;
			}
		}else if(node instanceof ProjectStructure){
			if(getFileList(new File(((ProjectStructure)node).getAbsolutePath())).size()==0){
				return true;
			}else{
				return false;
			}
		}else if(node instanceof StorageFile){
			return true;
		}else if(node instanceof File && ((File)node).isDirectory()){
			if(getFileList((File)node).size()==0){
				return true;
			}else{
				return false;
			}
		}
		return true;
	}

	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.remove(l);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {

		System.out.println("*** valueForPathChanged : "
				+ path + " --> " + newValue);
	}

	/**
	 * Replaces the root; no listener is notified here, so a displayed tree does not update on its
	 * own.
	 */
	public void setWorkspace(WorkspaceStructure workspace) {
		this.workspace=workspace;
	} 

}

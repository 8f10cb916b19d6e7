/*
 * Presents a workspace folder on disk as a Swing tree, whose nodes are File objects for folders
 * and files and, below a file, the items the workspace parses from it. Folder children come from
 * getFileList, which lists the folder, drops names starting with a dot, adds project files missing
 * from disk, and orders the result by the sort method the GUI manager currently reports. File
 * children come from the StorageSupport the Workspace returns for that file: program predicates,
 * typ directives, test cases or plugin tree nodes. Typ directives expand further into label
 * strings and TreeStringSupport nodes. getChild, getChildCount, getIndexOfChild and isLeaf each
 * rebuild the same index layout for a parent, so a change to one must be mirrored in the other
 * three.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface.ProjectStates;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager.SortMethod;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandlerWithTree;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class WorkspaceExplorerTreeModel implements TreeModel
{
	/**
	 * Listeners registered through the TreeModel interface; this class only adds and removes them.
	 */
	private Vector<TreeModelListener> treeModelListeners=new Vector<TreeModelListener>();
	File root;
	/**
	 * Cache from a folder to the ordered child list last returned by getFileList for it.
	 */
	HashMap<File,List<File>> computedFileList;
	/**
	 * Last folder listing seen per folder, with dot-named entries removed; getFileList compares it
	 * against a fresh listing to decide whether the cached order can be reused.
	 */
	HashMap<File,File[]> simpleFilesList;
	/**
	 * Sort method in force when a list was last built; a different value from the GUI manager
	 * forces every folder list to be rebuilt.
	 */
	SortMethod previewSortMethod;
	/**
	 * When false, plain files are always leaves and their parsed contents are not shown.
	 */
	boolean showFileChild=true;

	/**
	 * Builds a model that shows file contents. It reads the current sort method once, so the first
	 * getFileList call only rebuilds because of a sort change if the setting changes after
	 * construction.
	 */
	public WorkspaceExplorerTreeModel(File root)
	{
		computedFileList=new HashMap<File, List<File>>();
		simpleFilesList=new HashMap<File, File[]>();
		previewSortMethod=GuiAbstractManager.getInstance().getWorkspaceExplorerSortMethod();
		this.root=root;
	}
	
	/**
	 * Same as the other constructor, but lets the caller turn off the expansion of files into
	 * their parsed contents.
	 */
	public WorkspaceExplorerTreeModel(File root, boolean showFileChild)
	{
		computedFileList=new HashMap<File, List<File>>();
		simpleFilesList=new HashMap<File, File[]>();
		previewSortMethod=GuiAbstractManager.getInstance().getWorkspaceExplorerSortMethod();
		this.root=root;
		this.showFileChild = showFileChild;
	}
	
	public void addTreeModelListener(TreeModelListener l) 
	{
		treeModelListeners.addElement(l);
	}
	
	/**
	 * Returns the ordered children of a folder: subfolders first, then files. The result is kept
	 * in computedFileList, and that cached list is returned only when the entry exists and no
	 * rebuild was triggered. Hidden entries are dropped. For a file that is not a folder, the
	 * result is an empty list, and that empty list is cached too.
	 */
	private List<File> getFileList(File file)
	{
		List<File> all=new ArrayList<File>();
		boolean canBuild=true;
		
		// A dot-named folder is listed only in light modality and only when it is exactly user.dir
		// plus the configured light workspace name. Every other dot-named path returns an empty
		// list that is not cached.
		if(file.getName().startsWith("."))
		{
			if(GuiAbstractManager.MODALITY==GuiAbstractManager.MODALITY_LIGHT)
			{
				File workspaceFile=new File(System.getProperty("user.dir")+"/"+GuiAbstractManager.getInstance().getSetting().getWorkspaceLightName());
				if(!file.equals(workspaceFile))
					canBuild=false;
			}
			else
				canBuild=false;
		}
		
		if(canBuild)
		{
			boolean rebuild=true;
			
			// listFiles returns null for non-folders or unreadable paths. The loop then adds
			// nothing and the listing becomes an empty array.
			File[] currentListFiles=file.listFiles();
			List<File> currentListFilesList=new ArrayList<File>();
			
			if(currentListFiles!=null)
				for(File f:currentListFiles)
					if(!f.getName().startsWith("."))
						currentListFilesList.add(f);
			
			currentListFiles=currentListFilesList.toArray(new File[0]);
			
			// The first time a folder is seen, its current listing is stored as the baseline.
			if(!simpleFilesList.containsKey(file))
			{
				rebuild=true;
				simpleFilesList.put(file, currentListFiles);
			}
			
			// Picks up a sort method changed elsewhere in the GUI and remembers it, so the next
			// call with the same setting is not forced to rebuild for this reason.
			if(previewSortMethod!=GuiAbstractManager.getInstance().getWorkspaceExplorerSortMethod())
			{
				rebuild=true;
				previewSortMethod=GuiAbstractManager.getInstance().getWorkspaceExplorerSortMethod();
			}
			
			// Compares the stored listing with the fresh one, first by length and then name by
			// name in order. Any difference forces a rebuild. For example, [a.dl, b.dl] against
			// [a.dl, c.dl] stops at index 1.
			if(!rebuild)
			{
				if(simpleFilesList.get(file).length!=currentListFiles.length)
					rebuild=true;
				else
				for(int i=0;i<simpleFilesList.get(file).length && !rebuild;i++)
				{
					if(!simpleFilesList.get(file)[i].getName().equals(currentListFiles[i].getName()))
						rebuild=true;
				}
			}
			
			if(rebuild)
				simpleFilesList.put(file, currentListFiles);
	
			// Reuse needs both a cached entry and no reason to rebuild. Otherwise the list is
			// recomputed below.
			if(computedFileList.containsKey(file) && !rebuild)
				return computedFileList.get(file);
			else
			{
				// The empty list is cached before it is filled. Because later steps add to this
				// same object, the cache ends up holding the finished order.
				computedFileList.put(file,all);
				
				// Entries that are not folders go to files; everything else goes to folders.
				if(file.isDirectory())
				{
					List<File> files=new ArrayList<File>();
					List<File> folders=new ArrayList<File>();
					int countFile=0;
					
					for(int i=0;i<currentListFiles.length;i++)
					{
						if(!currentListFiles[i].isDirectory() && !currentListFiles[i].getName().equals(".visualaspworkspace") && !currentListFiles[i].getName().equals(".visualaspproject"))
						{
							countFile++;
							files.add(currentListFiles[i]);
						}
						else
							folders.add(currentListFiles[i]);
					}
					
					// Adds project files that are registered for this folder but absent on disk,
					// so they still appear in the tree.
					files.addAll(getMissingStorageSupportInDirectory(file));
					// FILE_TYPE puts sorted folders first. Files are sorted by pathname before
					// they are split into groups, so each group stays in name order.
					if(GuiAbstractManager.getInstance().getWorkspaceExplorerSortMethod()==SortMethod.FILE_TYPE)
					{
						Collections.sort(folders);
						Collections.sort(files);
						
						all.addAll(folders);
						
						//order: dlv, typ, test, workflow, input plugin, other
						List<File> dlvFiles=new ArrayList<File>();
						List<File> typFiles=new ArrayList<File>();
						List<File> testFiles=new ArrayList<File>();
						List<File> workflowFiles=new ArrayList<File>();
						List<File> inputPluginFiles=new ArrayList<File>();
						List<File> simpleFiles=new ArrayList<File>();
						
						// Each file joins the first group whose type matches the StorageSupport
						// the workspace reports for it. Files with no matching type go to the last
						// group.
						for(File storageSupportFile:files)
						{
								StorageSupport storageFile=Workspace.getWorkspace().getStorageSupport(storageSupportFile);
								if(storageFile instanceof DLVFile)
									dlvFiles.add(storageSupportFile);
								else if(storageFile instanceof TYPFile)
									typFiles.add(storageSupportFile);
								else if(storageFile instanceof TestFile)
									testFiles.add(storageSupportFile);
								else if(storageFile instanceof WorkflowFile)
									workflowFiles.add(storageSupportFile);
								else if(storageFile instanceof InputStorageHandler)
									inputPluginFiles.add(storageSupportFile);
								else
									simpleFiles.add(storageSupportFile);
						}
										
						all.addAll(dlvFiles);
						all.addAll(typFiles);
						all.addAll(testFiles);
						all.addAll(workflowFiles);
						all.addAll(inputPluginFiles);
						all.addAll(simpleFiles);
						
						return all;
					}
					else if(GuiAbstractManager.getInstance().getWorkspaceExplorerSortMethod()==SortMethod.FILE_NAME_ZA)
					{
						// Under FILE_NAME_ZA, folders and files are sorted by pathname in
						// descending order.
						Collections.sort(folders);
						Collections.reverse(folders);
						Collections.sort(files);
						Collections.reverse(files);
						all.addAll(folders);
						all.addAll(files);
						
						return all;
					}
					else if(GuiAbstractManager.getInstance().getWorkspaceExplorerSortMethod()==SortMethod.FILE_NAME_AZ)
					{
						// FILE_NAME_AZ sorts folders and files by pathname in ascending order.
						Collections.sort(folders);
						Collections.sort(files);
						all.addAll(folders);
						all.addAll(files);
					}
					
					// If the sort method matches none of the three branches, all stays empty and
					// the folder shows no children.
					return all;
				}
				else
				{
					return all;
				}
			}
		}
		else
			return all;
	}
	
	/**
	 * Resolves the child at index for any node type this model produces. When a case cannot supply
	 * a child, the method falls through to the Integer at the end. The exception is a file with
	 * showFileChild off, which returns null.
	 */
	@Override
	public Object getChild(Object parent, int index) 
	{	
		if(parent instanceof File)
		{
			File file=(File)parent;
			if(file.isDirectory())
			{
				// Indexes past the end of the folder list fall through to the Integer placeholder
				// rather than throwing.
				if(index<getFileList(file).size())
					return getFileList(file).get(index);
			}
			else
			{
				
				// Everything below handles a plain file, whose children come from the parsed
				// StorageSupport.
				if(!showFileChild) return null;
					StorageSupport storageFile=Workspace.getWorkspace().getStorageSupport(file);
					// on errors the default child at the end of the method is returned
					if(storageFile instanceof DLVFile)
					{
						if (((DLVFile) storageFile).isEnabled()) 
						{
							try 
							{
								// The file is looked up again through getDLVFile. Parse failures,
								// I/O failures and an out-of-range index are all caught here.
								return   getPredicates(Workspace.getWorkspace().getDLVFile(file)).get(index);
							} catch (ParseException e) {
							} catch (UnsupportedEncodingException e) {
							} catch (FileNotFoundException e) {
							}catch(Exception e)
							{
							}
							
						}
					}
					else if(storageFile instanceof AspCore2File)
					{
						if (((AspCore2File) storageFile).isEnabled()) 
						{
							try 
							{
								return   ((AspCore2File)storageFile).getProgramPredicates().get(index);
								
							} 
							catch (Exception e) 
							{
							} 
						}				
					}
					else if(storageFile instanceof TYPFile)
					{
						if (((TYPFile) storageFile).isEnabled()) 
						{
							try 
							{
								return   ((TYPFile) storageFile).getDirectives().get(index);
							} catch (FileNotFoundException e) {
							} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
							}catch (Exception e) {
							}
						}
					}
					else if(storageFile instanceof TestFile)
					{
						if(((TestFile) storageFile).isEnabled())
						{
							TestSuite testContent=((TestFile)storageFile).getTestSuite();
							if(testContent!=null)
							{
								// Test children are the global test case, included only when
								// global asserts exist, followed by the suite's own cases. With
								// global asserts and two cases, index 0 is the global case and
								// indexes 1 and 2 are the cases. Each call wraps the case in a new
								// TestFileTestCase.
								List<TestCase> testCases=new ArrayList<TestCase>();
								if(!testContent.getGlobalAssertList().isEmpty())
									testCases.add(testContent.getGlobalTestCase());
								testCases.addAll(testContent.getTestCases());
								return new TestFileTestCase((TestFile)storageFile,testCases.get(index));
							}
						}
					}
					else if(storageFile instanceof InputStorageHandlerWithTree)
					{
						if(((InputStorageHandlerWithTree)storageFile).isEnabled())
						{
							InputStorageHandlerWithTree storageF =(InputStorageHandlerWithTree)storageFile;
							// Each call gives the returned plugin node a new parent that wraps the
							// storage support, replacing whatever parent it had before.
							MutableTreeNode node = storageF.getTreeNodes().get(index);
							node.setParent(new DefaultMutableTreeNode(storageFile));
							return node;
						}
					}
			}
			
		}
		else if(parent instanceof UseDB)
		{
			// UseDB children are plain strings: database, user and password labels, plus LIKE at
			// index 3. Strings match no node case, so isLeaf treats them as leaves.
			if(index==0)
				return GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((UseDB)parent).getDatabaseName();
			else if (index==1)
				return GuiAbstractManager.getText("TYP_USERNAME")+" : "+((UseDB)parent).getUsername();
			else if (index==2)
				return GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((UseDB)parent).getPassword();
			else if (index==3)
				return new String("LIKE"+" : "+((UseDB)parent).getSystemLike());
		}
		else if(parent instanceof UseDefinition)
		{
			//TABLE ( PREDICATES )(TYPES)
			//AS --> if there is an SQL statement
			//FROM DATABASE USERNAME PASSWORD --> if there is a database name
			//MAPTO PREDICATE
			
			if(index==0)
				return new TreeStringSupport("TABLE"+" : "+((UseDefinition)parent).getTableName(),parent);
			else if (index==1)
			{
				// Index 1 is the first optional entry that exists: AS when there is an SQL
				// statement, else FROM when there is a database name, else MAPTO. With no SQL but
				// a database, the layout is TABLE, FROM, MAPTO.
				if(((UseDefinition)parent).getSQLStatement()!=null)
					return new TreeStringSupport("AS"+" : "+((UseDefinition)parent).getSQLStatement(),parent);
				else if(((UseDefinition)parent).getDatabaseName()!=null)
					return new TreeStringSupport("FROM",parent);
				else
					return new TreeStringSupport("MAPTO"+" : "+((UseDefinition)parent).getPredicateName(),parent);
			}
			else if(index==2)
			{
				// Index 2 exists only when at least one optional entry is present. It is FROM when
				// both are set; otherwise it is MAPTO.
				if(((UseDefinition)parent).getSQLStatement()!=null)
				{
					if(((UseDefinition)parent).getDatabaseName()!=null)
						return new TreeStringSupport("FROM",parent);
					else
						return new TreeStringSupport("MAPTO"+" : "+((UseDefinition)parent).getPredicateName(),parent);
				}
				else
					return new TreeStringSupport("MAPTO"+" : "+((UseDefinition)parent).getPredicateName(),parent);
			}
			else if(index==3)
				return new TreeStringSupport("MAPTO"+" : "+((UseDefinition)parent).getPredicateName(),parent);
		}
		else if(parent instanceof CreateDefinition)
		{
			//TABLE ( PREDICATES )(TYPES)
			//MAPTO PREDICATE
			//KEEP_AFTER_EXECUTION
			if(index==0)
				return new TreeStringSupport("TABLE"+" : "+((CreateDefinition)parent).getTableName(),parent);
			else if(index==1)
				return new TreeStringSupport("MAPTO"+" : "+((CreateDefinition)parent).getPredicateName(),parent);
			else if(index==2)
				return new TreeStringSupport("KEEP_AFTER_EXECUTION",parent);
		}
		else if(parent instanceof DBOutput)
		{
			if(index==0)
				return GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((DBOutput)parent).getDatabaseName();
			else if (index==1)
				return GuiAbstractManager.getText("TYP_USERNAME")+" : "+((DBOutput)parent).getUsername();
			else if (index==2)
				return GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((DBOutput)parent).getPassword();
		}
		else if(parent instanceof Output)
		{
			if(index==0)
			{
				// With an alias, index 0 is a plain "AS alias" string and IN moves to index 1.
				// Without an alias, IN is index 0.
				if(((Output)parent).getAliasTableName()!=null)
					return "AS "+((Output)parent).getAliasTableName();
				else
					return new TreeStringSupport("IN",parent);
			}
			else if (index==1)
				return new TreeStringSupport("IN",parent);
		}
		else if(parent instanceof TreeStringSupport)
		{
			if(((TreeStringSupport)parent).getObject() instanceof UseDefinition)
			{
				if(((TreeStringSupport)parent).getTitle().startsWith("TABLE"))
				{
					// Each TABLE child pairs an attribute with the predicate type at the same
					// position. This relies on the attribute and type lists being aligned and at
					// least as long as the index.
					return ((UseDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().get(index)+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getPredicateTypes().get(index);
				}
				else if(((TreeStringSupport)parent).getTitle().startsWith("FROM"))
				{
					if(index==0)
						return GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getDatabaseName();
					else if (index==1)
						return GuiAbstractManager.getText("TYP_USERNAME")+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getUsername();
					else if (index==2)
						return GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getPassword();
				}
			}
			else if(((TreeStringSupport)parent).getObject() instanceof CreateDefinition)
			{
				if(((TreeStringSupport)parent).getTitle().startsWith("TABLE"))
				{
					return ((CreateDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().get(index)+" : "+((CreateDefinition)((TreeStringSupport)parent).getObject()).getPredicateTypes().get(index);
				}
			}
			else if(((TreeStringSupport)parent).getObject() instanceof Output)
			{
				if(index==0)
					return GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((Output)((TreeStringSupport)parent).getObject()).getDatabaseName();
				else if (index==1)
					return GuiAbstractManager.getText("TYP_USERNAME")+" : "+((Output)((TreeStringSupport)parent).getObject()).getUsername();
				else if (index==2)
					return GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((Output)((TreeStringSupport)parent).getObject()).getPassword();
			}
		}
		else if(parent instanceof MutableTreeNode)
		{
			return ((MutableTreeNode)parent).getChildAt(index);
		}
		// Fallback child for any parent or index not handled above. It is a new Integer holding
		// the requested index.
		return new Integer(index);
	}

	/**
	 * Counts children with the same rules getChild uses to lay them out. For a parse failure, or a
	 * node type that is not recognised, the count is 0.
	 */
	@Override
	public int getChildCount(Object parent) 
	{
		if(parent instanceof File)
		{
			File file=(File)parent;
			
			if(!file.isDirectory())
			{
				if(!showFileChild) return 0;
				
					StorageSupport storageFile=Workspace.getWorkspace().getStorageSupport(file);
					
					if(storageFile instanceof DLVFile)
					{
						if (((DLVFile) storageFile).isEnabled()) 
						{
							try 
							{
								// Any exception while parsing the program makes the file show no
								// children, matching the fallbacks in getChild and isLeaf.
								return getPredicates((DLVFile) storageFile).size();
							} catch (ParseException e) {
								return 0;
							} catch (UnsupportedEncodingException e) {
								return 0;
							} catch (FileNotFoundException e) {
								return 0;
							} catch(Exception e)
							{
								return 0;
							}
						}
					}
					else if(storageFile instanceof AspCore2File)
					{
						if (((AspCore2File) storageFile).isEnabled()) 
						{
							
							try 
							{
								return ((AspCore2File)storageFile).getProgramPredicates().size();
							} 
							catch (FileNotFoundException e) 
							{
								return 0;
							} 
							catch (it.cynotro.mat.aspcore2.parser.ParseException e) 
							{
								return 0;
							} 
							catch (Exception e) 
							{
								return 0;
							}
							
						}				
					}
					else if(storageFile instanceof TYPFile)
					{
						if (((TYPFile) storageFile).isEnabled()) 
						{
							try {
								return ((TYPFile) storageFile).getDirectives().size();
									
							} catch (FileNotFoundException e) {
								return 0;
							} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
								return 0;
							}catch (Exception e) {
								return 0;
							}
						}
					}
					else if(storageFile instanceof TestFile)
					{
						if(((TestFile) storageFile).isEnabled())
						{
							TestSuite testContent=((TestFile)storageFile).getTestSuite();
							if(testContent!=null)
							{
								// Builds the same global-first list as getChild, so the counts
								// agree. A missing test suite falls through to 0.
								List<TestCase> testCases=new ArrayList<TestCase>();
								if(!testContent.getGlobalAssertList().isEmpty())
									testCases.add(testContent.getGlobalTestCase());
								testCases.addAll(testContent.getTestCases());
								return testCases.size();
							}
						}
					}
					else if(storageFile instanceof InputStorageHandlerWithTree)
					{
						if(((InputStorageHandlerWithTree)storageFile).isEnabled())
						{
							InputStorageHandlerWithTree storageF =(InputStorageHandlerWithTree)storageFile;
							return storageF.getTreeNodes().size();
						}
					}
					return 0;
			}
			else
			{				
				// A folder that belongs to a project lists its children only when the project is
				// enabled and its state is PROJECT_OK. Otherwise it appears empty.
				if(Workspace.getWorkspace().getProject(file)==null)
					return getFileList(file).size();
				else
				{					
					if(Workspace.getWorkspace().getProject(file).isEnabled() && Workspace.getWorkspace().getProject(file).getState()==ProjectStates.PROJECT_OK)
						return getFileList(file).size();
					else
						return 0;
				}
			}
		}
		else if(parent instanceof UseDB)
		{
			// The LIKE entry exists only when a system-like value is set.
			if(((UseDB)parent).getSystemLike()!=null)
				return 4;
			else
				return 3;
		}
		else if(parent instanceof UseDefinition)
		{
			// TABLE and MAPTO are always present, and AS and FROM each add one. For example, an
			// SQL statement with no database name gives 3.
			int count=2;
			if(((UseDefinition)parent).getSQLStatement()!=null)
				count++;
			if(((UseDefinition)parent).getDatabaseName()!=null)
				count++;
			return count;
				
		}
		else if(parent instanceof CreateDefinition)
		{
			// KEEP_AFTER_EXECUTION is listed only when the flag is set, which keeps it at index 2.
			if(((CreateDefinition)parent).isKeepAfterExecution())
				return 3;
			else
				return 2;
		}
		else if(parent instanceof DBOutput)
		{
			return 3;
		}
		else if(parent instanceof Output)
		{
			// The alias string counts only when an alias is set; the IN node is always there.
			if(((Output)parent).getAliasTableName()!=null)
				return 2;
			else
				return 1;
		}
		else if(parent instanceof TreeStringSupport)
		{
			// TABLE nodes have one child per attribute, and FROM nodes have three credential
			// strings. Any label under an Output reports three children.
			if(((TreeStringSupport)parent).getObject() instanceof UseDefinition)
			{
				if(((TreeStringSupport)parent).getTitle().startsWith("TABLE"))
					return ((UseDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().size();
				else if(((TreeStringSupport)parent).getTitle().startsWith("FROM"))
					return 3;
			}
			else if(((TreeStringSupport)parent).getObject() instanceof CreateDefinition)
			{
				if(((TreeStringSupport)parent).getTitle().startsWith("TABLE"))
					return ((CreateDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().size();
			}
			else if(((TreeStringSupport)parent).getObject() instanceof Output)
				return 3;
		}
		else if(parent instanceof MutableTreeNode)
		{
			return ((MutableTreeNode)parent).getChildCount();
		}
		return 0;
	}
	
	/**
	 * Finds a child's position by rebuilding the parent's child layout and matching against it. It
	 * returns -1 when the child is not found or the parent is not handled.
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) 
	{
		if(parent instanceof File)
		{
			File parentFile=(File)parent;
			
			// A non-null listing means a folder. If the folder belongs to a project that is not
			// enabled and OK, the code falls through to the storage-support lookup below.
			if(parentFile.listFiles()!=null)
			{
				if(Workspace.getWorkspace().getProject(parentFile)==null)
				{
					return getFileList(parentFile).indexOf(child);
				}
				else
				{
					
					if(Workspace.getWorkspace().getProject(parentFile).isEnabled() && Workspace.getWorkspace().getProject(parentFile).getState()==ProjectStates.PROJECT_OK)
					{
						return getFileList(parentFile).indexOf(child);
					}
				}
			}
				// Looks up the parent's parsed contents and matches the child against them with
				// equals, in the same order getChild uses.
				StorageSupport storageFile=Workspace.getWorkspace().getStorageSupport(parentFile);
				
				if(storageFile instanceof DLVFile)
				{
					if (storageFile.isEnabled()) 
					{
						try 
						{
							List<ProgramPredicate> l = getPredicates((DLVFile)storageFile);
							return l.indexOf(child);
						}
						 catch (ParseException e) 
						{
							e.printStackTrace();
							return -1;
						} 
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
							return -1;
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
							return -1;
						}
						catch (Exception e)
						{
							e.printStackTrace();
							return -1;
						}
						
					}
				}
				else if(storageFile instanceof TYPFile)
				{	
					TYPFile typFile=(TYPFile)storageFile;
					if (typFile.isEnabled()) 
					{
						try {							
							// Scans the directive list by index. getDirectives is called on every
							// loop step and again to fetch each element.
							for (int i=0; i< typFile.getDirectives().size(); i++)
							{
								TypDefinitionInterface dir = typFile.getDirectives().get(i);
								if(dir.equals(child))
									return i;
							}
							return -1;
						}  catch (FileNotFoundException e) 
						{
							return -1;
						} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) 
						{
							return -1;
						}catch (Exception e) 
						{
							return -1;
						}
					}
				}
				else if(storageFile instanceof AspCore2File)
				{
					if (storageFile.isEnabled()) 
					{
						try 
						{
							return ((AspCore2File)storageFile).getProgramPredicates().indexOf(child);
						}
						catch (Exception e)
						{
							return -1;
						}
					}
				}
				else if(storageFile instanceof TestFile)
				{
					TestFile testFile=(TestFile)storageFile;
					if(testFile.isEnabled())
					{
						TestSuite testContent=testFile.getTestSuite();
						if(testContent!=null)
						{
							List<TestCase> testCases=new ArrayList<TestCase>();
							if(!testContent.getGlobalAssertList().isEmpty())
								testCases.add(testContent.getGlobalTestCase());
							testCases.addAll(testContent.getTestCases());
							// The child must be a TestFileTestCase. Its wrapped case is matched,
							// because getChild builds a new wrapper on each call.
							return testCases.indexOf(((TestFileTestCase)child).testCase);
						}
					}
				}
				else if(storageFile instanceof InputStorageHandlerWithTree)
				{
					if(((InputStorageHandlerWithTree)storageFile).isEnabled())
					{
						InputStorageHandlerWithTree storageF =(InputStorageHandlerWithTree)storageFile;
						return storageF.getTreeNodes().indexOf(child);
					}
				}
				return -1;
		}
		else if(parent instanceof UseDB)
		{
			// String children are identified by rebuilding the exact label text getChild produced,
			// so both places must format labels identically.
			if(child.equals(GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((UseDB)parent).getDatabaseName()))
				return 0;
			else if(child.equals(GuiAbstractManager.getText("TYP_USERNAME")+" : "+((UseDB)parent).getUsername()))
			{
				return 1;
			}
			else if(child.equals(GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((UseDB)parent).getPassword()))
			{
				return 2;
			}
			else if(child.equals("LIKE : "+((UseDB)parent).getSystemLike()))
			{
				return 3;
			}
		}
		
		else if(parent instanceof UseDefinition)
		{
			//TABLE ( PREDICATES )(TYPES)
			//AS --> if there is an SQL statement
			//FROM DATABASE USERNAME PASSWORD --> if there is a database name
			//MAPTO PREDICATE
			if(child instanceof TreeStringSupport)
			{
				// Positions follow the same layout as getChild: TABLE is 0, AS is 1, and FROM and
				// MAPTO shift by one for each optional entry before them.
				if(((TreeStringSupport)child).getTitle().startsWith("TABLE"))
					return 0;
				else if(((TreeStringSupport)child).getTitle().startsWith("AS"))
					return 1;
				else if(((TreeStringSupport)child).getTitle().startsWith("FROM"))
				{
					if(((UseDefinition)parent).getSQLStatement()!=null)
						return 2;
					else
						return 1;
				}
				else if(((TreeStringSupport)child).getTitle().startsWith("MAPTO"))
				{
					// With SQL and a database, MAPTO is 3; with SQL only, it is 2. Without SQL, it
					// is 1 when there is no database and 2 when there is one.
					if(((UseDefinition)parent).getSQLStatement()!=null)
					{
						if(((UseDefinition)parent).getDatabaseName()!=null)
							return 3;
						else
							return 2;
					}
					else
					{
						if(((UseDefinition)parent).getSQLStatement()==null && ((UseDefinition)parent).getDatabaseName()==null)
							return 1;
						else
							return 2;
					}
				}
				else
					return -1;
			}
		}
		else if(parent instanceof CreateDefinition)
		{
			//TABLE ( PREDICATES )(TYPES)
			//MAPTO PREDICATE
			//KEEP_AFTER_EXECUTION
			if(child instanceof TreeStringSupport)
			{
				if(((TreeStringSupport)child).getTitle().startsWith("TABLE"))
					return 0;
				else if(((TreeStringSupport)child).getTitle().startsWith("MAPTO"))
					return 1;
				else if(((TreeStringSupport)child).getTitle().startsWith("KEEP_AFTER_EXECUTION"))
					return 2;
				else
					return -1;
			}
		}
		else if(parent instanceof DBOutput)
		{
			if(child.equals(GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((DBOutput)parent).getDatabaseName()))
				return 0;
			else if(child.equals(GuiAbstractManager.getText("TYP_USERNAME")+" : "+((DBOutput)parent).getUsername()))
				return 1;
			else if(child.equals(GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((DBOutput)parent).getPassword()))
				return 2;
		}
		else if(parent instanceof Output)
		{
			if(child instanceof TreeStringSupport)
			{
				// the "IN" node comes after the alias only when an alias exists
				if(((Output)parent).getAliasTableName()!=null)
					return 1;
				else
					return 0;
			}
			else
				return 0;
		}
		else if(parent instanceof TreeStringSupport)
		{
			if(((TreeStringSupport)parent).getObject() instanceof UseDefinition)
			{
				if(((TreeStringSupport)parent).getTitle().startsWith("TABLE"))
				{
					for(int i=0; i<((UseDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().size(); i++)
						if(child.equals(((UseDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().get(i)+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getPredicateTypes().get(i)))
							return i;
					return -1;
				}
				else if(((TreeStringSupport)parent).getTitle().startsWith("FROM"))
				{
					if(child.equals(GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getDatabaseName()))
						return 0;
					else if(child.equals(GuiAbstractManager.getText("TYP_USERNAME")+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getUsername()))
						return 1;
					else if(child.equals(GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((UseDefinition)((TreeStringSupport)parent).getObject()).getPassword()))
						return 2;
				}
			}
			else if(((TreeStringSupport)parent).getObject() instanceof CreateDefinition)
			{
				if(((TreeStringSupport)parent).getTitle().startsWith("TABLE"))
				{
					for(int i=0; i<((CreateDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().size(); i++)
						if(child.equals(((CreateDefinition)((TreeStringSupport)parent).getObject()).getTableNameAttributes().get(i)+" : "+((CreateDefinition)((TreeStringSupport)parent).getObject()).getPredicateTypes().get(i)))
							return i;
					return -1;
				}
			}
			else if(((TreeStringSupport)parent).getObject() instanceof Output)
			{
				if(child.equals(GuiAbstractManager.getText("TYP_DB_NAME")+" : "+((Output)((TreeStringSupport)parent).getObject()).getDatabaseName()))
					return 0;
				else if(child.equals(GuiAbstractManager.getText("TYP_USERNAME")+" : "+((Output)((TreeStringSupport)parent).getObject()).getUsername()))
						return 1;
				else if(child.equals(GuiAbstractManager.getText("TYP_PASSWORD")+" : "+((Output)((TreeStringSupport)parent).getObject()).getPassword()))
						return 2;
			}
		}
		else if(parent instanceof MutableTreeNode)
		{
			// Assumes a child of a MutableTreeNode is itself a MutableTreeNode; otherwise the cast
			// throws.
			return ((MutableTreeNode)parent).getIndex((MutableTreeNode)child);
		}
		return -1;
	}
	
	/**
	 * Thin wrapper returning the predicates parsed from a DLV file. Callers catch its declared
	 * exceptions and treat them as "no children".
	 */
	private List<ProgramPredicate> getPredicates(DLVFile dlvFile) throws FileNotFoundException, UnsupportedEncodingException, ParseException, Exception
	{
			return dlvFile.getProgramPredicates();
	}

	@Override
	public Object getRoot() 
	{
		return root;
	}

	/**
	 * Decides expandability for every node type. It must agree with getChildCount, so a node
	 * reported as non-leaf actually shows children.
	 */
	@Override
	public boolean isLeaf(Object node) 
	{
		
		
		if(node instanceof File)
		{
			File[] currentFileList=((File)node).listFiles();
			
			
			File file=(File)node;
			if(!file.isDirectory())
			{
				// With file contents hidden, every plain file is a leaf.
				if(!showFileChild ) return true;
				
					StorageSupport storageFile=Workspace.getWorkspace().getStorageSupport(file);
					
					if(storageFile instanceof DLVFile)
					{
						if (((DLVFile) storageFile).isEnabled()) 
						{
							try 
							{
								// A DLV file is a leaf when it has no predicates, or when any
								// exception occurs while reading them.
								if(getPredicates(Workspace.getWorkspace().getDLVFile(file)).size()==0)
								{
									return true;
								}
								else
								{
									return false;
								}
									
							} 
							catch (ParseException e) 
							{
								return true;
							} 
							catch (UnsupportedEncodingException e) 
							{
								return true;
							} 
							catch (FileNotFoundException e) 
							{
								return true;
							} 
							catch (Exception e)
							{
								return true;
							}
						}
					}	
					else if(storageFile instanceof AspCore2File)
					{
						if (((AspCore2File) storageFile).isEnabled()) 
						{
							try 
							{
								if(((AspCore2File)storageFile).getProgramPredicates().size()==0)
									return true;
								else
									return false;
								
							} 
							catch (FileNotFoundException e) 
							{
								return true;
							} 
							catch (it.cynotro.mat.aspcore2.parser.ParseException e) 
							{
								return true;
							} 
							catch (Exception e) 
							{
								return true;
							}
							
						}
						
					}
					else if(storageFile instanceof DLVFile)
					{
						if (((DLVFile) storageFile).isEnabled()) 
						{
							
						}				
					}
					else if(storageFile instanceof TYPFile)
					{
						TYPFile typFile=(TYPFile)storageFile;
						if (typFile.isEnabled()) 
						{
							try {
								// Null or empty directive lists, and any parse or I/O failure, all
								// make a typ file a leaf.
								if(typFile.getDirectives()==null)
									return true;
								if(typFile.getDirectives().size()==0)
									return true;
								else
									return false;
									
							} catch (FileNotFoundException e) 
							{
								return true;
							} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) 
							{
								return true;
							}catch (Exception e) 
							{
								return true;
							}
						}
					}
					else if(storageFile instanceof TestFile)
					{
						TestFile testFile=(TestFile)storageFile;
						if(testFile.isEnabled() && testFile!=null)
						{
							TestSuite testContent=testFile.getTestSuite();
							if(testContent!=null)
							{
								List<TestCase> testCases=new ArrayList<TestCase>();
								if(!testContent.getGlobalAssertList().isEmpty())
									testCases.add(testContent.getGlobalTestCase());
								testCases.addAll(testContent.getTestCases());
								// A test file is a leaf only when it has neither a global case nor
								// ordinary cases. A missing suite reaches the final return true.
								return testCases.isEmpty();
							}
						}
					}
					else if(storageFile instanceof InputStorageHandlerWithTree)
					{
						if(((InputStorageHandlerWithTree)storageFile).isEnabled())
						{
							InputStorageHandlerWithTree storageF =(InputStorageHandlerWithTree)storageFile;
							List<MutableTreeNode> nodes = storageF.getTreeNodes();
							
							// A plugin file with a null or empty node list is a leaf.
							if(nodes==null)
								return true;
							if(nodes.isEmpty())
								return true;
							else
								return false;
						}
					}
				return true;
			}
			else
			{
				// Folder leaf status comes from getFileList, so it matches getChildCount. If the
				// listing is null, none of these branches returns, and the method falls through to
				// the final true.
				if(Workspace.getWorkspace().getProject(file)==null)
				{
					if(node!=null && currentFileList != null)
					{
						// Leaf status comes from getFileList, so it matches getChildCount.
						if(getFileList(file).isEmpty())
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
				else
				{					
					// A folder in a project that is disabled or not PROJECT_OK is a leaf, matching
					// its child count of 0.
					if(Workspace.getWorkspace().getProject(file).isEnabled() && Workspace.getWorkspace().getProject(file).getState()==ProjectStates.PROJECT_OK)
					{
						if(node!=null && currentFileList != null)
						{
							if(getFileList(file).isEmpty())
							{
								return true;
							}
							else
							{
								return false;
							}
						}
					}
					else
					{
						return true;
					}
				}
			}
		}
		
		// Typ directives always have children (at least one), so they are never leaves.
		if(node instanceof UseDB)
		{
			return false;
		}
		else if(node instanceof UseDefinition)
		{
			return false;
		}
		else if(node instanceof CreateDefinition)
		{
			return false;
		}
		else if(node instanceof DBOutput)
		{
			return false;
		}
		else if(node instanceof Output)
		{
			return false;
		}
		else if(node instanceof TreeStringSupport)
		{
			// TABLE and FROM under a UseDefinition, TABLE under a CreateDefinition, and IN under
			// an Output have children. Other labels fall through to the checks below.
			if(((TreeStringSupport)node).getObject() instanceof UseDefinition)
			{
				if(((TreeStringSupport)node).getTitle().startsWith("TABLE"))
					return false;
				else if(((TreeStringSupport)node).getTitle().startsWith("FROM"))
					return false;
			}
			else if(((TreeStringSupport)node).getObject() instanceof CreateDefinition)
			{
				if(((TreeStringSupport)node).getTitle().startsWith("TABLE")) 
					return false;
			}
			else if(((TreeStringSupport)node).getObject() instanceof Output)
			{
				if(((TreeStringSupport)node).getTitle().startsWith("IN"))
					return false;
			}
		}
		if(node instanceof MutableTreeNode)
		{
			return ((MutableTreeNode)node).isLeaf();
		}
		// Plain strings, Integer placeholders and unrecognised objects end here as leaves.
		return true;
	}

	
	@Override
	public void removeTreeModelListener(TreeModelListener l) 
	{
		treeModelListeners.remove(l);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// Edits are not applied to the model; the path and new value are only printed to standard
		// output.
		System.out.println("*** valueForPathChanged : "+ path + " --> "+newValue);        
	}
	
	/**
	 * Collects project files registered directly in this folder that do not exist on disk. It
	 * checks the DLV, typ, test and input-handler lists. A folder outside any project yields an
	 * empty list.
	 */
	private List<File> getMissingStorageSupportInDirectory(File folder)
	{
		ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(folder);
		List<File> missingStorageSupport = new ArrayList<File>();
		
		if(project != null)
		{
			for(StorageSupport storageSupport : project.getDLVFileList())
			{
				File file  = new File(storageSupport.getAbsolutePath());
				// Compares the file's parent path string with the folder's absolute path, so only
				// direct children of this folder match, not files in its subfolders.
				if(file.getParent().equals(folder.getAbsolutePath()))
				{					
					if(!file.exists())
					{
						missingStorageSupport.add(file);
					}
				}
			}
			
			for(StorageSupport storageSupport : project.getTypFileList())
			{
				File file  = new File(storageSupport.getAbsolutePath());
				if(file.getParent().equals(folder.getAbsolutePath()))
				{					
					if(!file.exists())
					{
						missingStorageSupport.add(file);
					}
				}
			}
			
			for(StorageSupport storageSupport : project.getTestFileList())
			{
				File file  = new File(storageSupport.getAbsolutePath());
				if(file.getParent().equals(folder.getAbsolutePath()))
				{					
					if(!file.exists())
					{
						missingStorageSupport.add(file);
					}
				}
			}
			
			for(StorageSupport storageSupport : project.getInputStorageHandlerList())
			{
				File file  = new File(storageSupport.getAbsolutePath());
				if(file.getParent().equals(folder.getAbsolutePath()))
				{					
					if(!file.exists())
					{
						missingStorageSupport.add(file);
					}
				}
			}
		}
		return missingStorageSupport;
	}
}

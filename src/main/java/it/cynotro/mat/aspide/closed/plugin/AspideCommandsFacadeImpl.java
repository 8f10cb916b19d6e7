/*
 * Exposes IDE workspace operations to plugins as one command facade: it builds a snapshot of
 * projects and their storage files, picks tree icons, opens, closes, creates, imports, renames and
 * deletes files and projects, runs or queries programs, and rewrites files through rewriting
 * plugins. A single lazily created instance holds the registered plugins, which
 * getWorkspaceStructure and getIcon consult to decide which plugin owns a file. Most commands hand
 * off to GuiController, GuiAbstractManager or the GuiInvocator, print the checked exceptions those
 * throw and return false, so callers only see success or failure. Being an Observable, it also
 * relays notifications to remote observers that are wrapped as local observers.
 */
package it.cynotro.mat.aspide.closed.plugin;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.AspideCommandsFacade;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ProjectStructure;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.RemoteObserver;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.StorageFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceElement;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceStructure;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalStorageSupportException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SerializableStorageHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;

import org.jdom.JDOMException;

public class AspideCommandsFacadeImpl extends Observable implements
		AspideCommandsFacade {
	/**
	 * Filled by registerPlugin in call order with no duplicate check. Two registered plugins of
	 * the same class both match the same file in getWorkspaceStructure, so that file's storage
	 * entry is added twice.
	 */
	List<Plugin> registeredPlugins = new ArrayList<Plugin>();
	private static AspideCommandsFacadeImpl instance;
	
	/**
	 * Created on the first call and returned on every later call; the private constructor leaves
	 * this as the only way to obtain an instance.
	 */
	public static AspideCommandsFacadeImpl getInstance() {
		if (instance == null)
			instance = new AspideCommandsFacadeImpl();
		return instance;
	}
	
	private AspideCommandsFacadeImpl() {
	}
	
	public void registerPlugin(Plugin plugin) {
		registeredPlugins.add(plugin);
	}
	
	@Override
    public WorkspaceStructure getWorkspaceStructure() {
	    Workspace workspace = Workspace.getWorkspace();
	    WorkspaceStructure w = new WorkspaceStructure(workspace.getPath());
	    List<ProjectStructure> pjs = new ArrayList<ProjectStructure>();
	    for (ProjectInterface project : workspace.getProjectList()){
	    	ProjectStructure p = new ProjectStructure(project.getAbsolutePath());
	    	List<StorageFile> storageFiles = new ArrayList<StorageFile>();
	    	if (project instanceof Project){
		    	for (File f : GuiUtil.getFilesOfFolder(new File(project.getAbsolutePath()))) {
		            if (project.getDLVFileByAbsolutePath(f.getAbsolutePath()) != null) {
		                storageFiles.add(new DLVFile(p, f.getAbsolutePath()));
		            } else {
		            	for (Plugin currentPlugin : registeredPlugins) {
							if (currentPlugin instanceof InputPlugin) {
		            	// This lookup does not depend on currentPlugin, so it returns the same
		            	// handler for every registered InputPlugin.
		            	InputStorageHandler pluginFile = project.getInputStorageHandlerByAbsolutePath(f.getAbsolutePath());
		            	if (pluginFile != null){
		            		Plugin pluginOfFile = PluginManager.getInstance()
									.getFileCurrentPluginMap().get(f);
		            		// Compares classes, not instances, so any registered plugin of the
		            		// mapped plugin's class counts as its owner.
		            		if (pluginOfFile.getClass().equals(currentPlugin.getClass())){
		            			if (pluginFile instanceof SerializableStorageHandler){
		            				SerializableStorageHandler s = (SerializableStorageHandler) pluginFile;
		            				storageFiles.add(s.getSerializableStorageFile(p));
		            			}
		            		}
		            	}
							}
		            	}
		            }
		        }
	    	}
	    	// An array is always set, even an empty one when no file matched.
	    	p.setStorageFiles(storageFiles.toArray(new StorageFile[0]));
	        pjs.add(p);
	    }
	    w.setProjects(pjs.toArray(new ProjectStructure[0]));
	    return w;
    }
	
	@Override
	public ImageIcon getIcon(WorkspaceElement element) {
		GuiAbstractManager.getInstance();
		if (element instanceof DLVFile)
			return GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON");
		if (element instanceof ProjectStructure) {
			return GuiAbstractManager.getIcon("PROJECT_TREE_ICON");
		} else {
            File file = new File(element.getAbsolutePath());
            if (file.isDirectory())
                return GuiAbstractManager.getIcon("FOLDER_TREE_ICON");
        	for (Plugin currentPlugin : registeredPlugins) {
				if (currentPlugin instanceof InputPlugin) {
            File f = new File(element.getAbsolutePath());
            InputStorageHandler pluginFile = (InputStorageHandler) Workspace.getWorkspace()
								.getInputStorageHandler(f);
				if (pluginFile != null) {
					Plugin pluginOfFile = PluginManager.getInstance()
							.getFileCurrentPluginMap().get(f);
					// The first registered InputPlugin whose class equals the file's mapped plugin
					// decides the icon. The icon name comes from the handler and is resolved
					// against that plugin.
					if (pluginOfFile.getClass().equals(currentPlugin.getClass()))
 						return PluginManager.getInstance().getIcon(pluginOfFile,
								pluginFile.getIconName());
				}
            }
			}
            // Reached when the file has no input handler or no registered InputPlugin class
            // matches its plugin.
            return GuiAbstractManager.getIcon("FILE_TREE_ICON");
		}
	}

	@Override
    public boolean openFile(WorkspaceElement workspaceElement) {
		GuiAbstractManager.setAppOnTop();
		File file = new File(workspaceElement.getAbsolutePath());
		InputStorageHandler storageFile = Workspace.getWorkspace().getInputStorageFile(file); 
		if (storageFile != null) {
			InputPlugin plugin = (InputPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(file);
			EditorView openWith = null;
			// The plugin's default view takes precedence; otherwise the first entry of its view
			// list is used.
			if (plugin.getDefaultView() != null)
				openWith = plugin.getDefaultView();
			else {
				if (plugin.getViews() != null && !plugin.getViews().isEmpty())
					openWith = plugin.getViews().get(0);
			}
			if (openWith != null) {
				// Handler and view are linked in both directions before openInputHandlerFile runs,
				// so each can reach the other when the editor opens.
				storageFile.setView(openWith);
				openWith.setInputStorageHandler(storageFile);
				GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);				
			} else
				GuiAbstractManager.getInstance().openFile(file, -1, true);
		} else
			GuiAbstractManager.getInstance().openFile(file, -1, false);
		return true;
    }
	
	@Override
	public boolean closeFile(WorkspaceElement workspaceElement) throws RemoteException {
		GuiAbstractManager.setAppOnTop();
		GuiAbstractManager.getInstance().closeFileModifier(new File(workspaceElement.getAbsolutePath()));
		return true;
	}


	@Override
    public boolean newFile(StorageFile storageFile) {
		if (storageFile instanceof DLVFile) {
	        if (storageFile.getProject() != null){
	        	ProjectInterface project = Workspace.getWorkspace().getProject(new File(storageFile.getProject().getAbsolutePath()));
	        	try {
		            GuiController.getInstance().createNewDLVFile(project, storageFile.getAbsolutePath().replaceAll("\\\\", "/").substring(storageFile.getProject().getAbsolutePath().length()));
		            return true;
	            } catch (ExistingDLVFileException e) {
		            e.printStackTrace();
	            } catch (ExistingDLVFilesException e) {
		            e.printStackTrace();
	            } catch (CreationFolderException e) {
		            e.printStackTrace();
	            } catch (ProjectFileConfigurationException e) {
		            e.printStackTrace();
	            } catch (Exception e) {
		            e.printStackTrace();
	            }
	        }
		}
		return false;
    }

	@Override
    public boolean newSimpleFile(ProjectStructure projectStructure,
            String folder, String fileName) throws RemoteException {
		try {
	        GuiController.getInstance().createFile(new File(projectStructure.getAbsolutePath() + "/" + folder + "/"), fileName);
	        return true;
        } catch (IOException e) {
	        e.printStackTrace();
        } catch (CreationFileException e) {
	        e.printStackTrace();
        } catch (Exception e) {
	        e.printStackTrace();
        }
	    return false;
    }
	
	@Override
    public boolean newProject(String projectName) throws RemoteException {
		try {
	        GuiController.getInstance().addNewProject(projectName);
	        return true;
        } catch (CreationFolderException e) {
	        e.printStackTrace();
        } catch (ExistingProjectException e) {
	        e.printStackTrace();
        } catch (ExistingProjectFolderException e) {
	        e.printStackTrace();
        } catch (WorkspaceConfigurationFileException e) {
	        e.printStackTrace();
        } catch (ProjectFileConfigurationException e) {
	        e.printStackTrace();
        } catch (JDOMException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
        return false;
    }

	@Override
    public boolean importFile(String absolutePathFile, String destinationFolder)
            throws RemoteException {
		try {
	        GuiController.getInstance().importFile(new File(absolutePathFile), new File(destinationFolder));
            return true;
        } catch (ProjectFileConfigurationException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        } catch (Exception e) {
	        e.printStackTrace();
        }
    	return false;
    }

	@Override
	public boolean rename(WorkspaceElement element, String newName) throws RemoteException {
		File file = new File(element.getAbsolutePath());
		try {
			if (element instanceof ProjectStructure) {
				GuiController.getInstance().renameProject(Workspace.getWorkspace().getProject(new File(element.getAbsolutePath())), newName);
			} else if (element instanceof StorageFile) {
				StorageSupport storageSupport = Workspace.getWorkspace().getStorageSupport(new File(element.getAbsolutePath()));
				if (storageSupport instanceof InputStorageHandler)
					GuiController.getInstance().renameInputStorageHandler(Workspace.getWorkspace().getProject(storageSupport.getProject().getName()),
							(InputStorageHandler) storageSupport, newName, true);
				else
					GuiController.getInstance().renameStorageSupport(storageSupport.getProject(), storageSupport, newName, true);
			} else 
				GuiController.getInstance().renameFile(file, newName, true);
			return true;
		} catch (RenameFileException e) {
			e.printStackTrace();
       } catch (JDOMException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        } catch (WorkspaceConfigurationFileException e) {
	        e.printStackTrace();
        } catch (ProjectFileConfigurationException e) {
	        e.printStackTrace();
        }
		return false;
    }

	@Override
	public boolean delete(WorkspaceElement element) throws RemoteException {
		File file = new File(element.getAbsolutePath());
		try {
			if (element instanceof ProjectStructure) {
				GuiController.getInstance().deleteProject(element.getName(), true);
				return true;
			} else if (element instanceof StorageFile) {
				GuiController.getInstance().deleteStorageSupport(Workspace.getWorkspace().getStorageSupport(new File(element.getAbsolutePath())), true);
				return true;
			} else {
				if (file.isDirectory()) {
					GuiController.getInstance().deleteFolder(file);
					return true;
				} else {
					GuiController.getInstance().deleteFile(file);
					return true;
				}
			}
		} catch (StorageFilesNotFoundException e) {
			e.printStackTrace();
       } catch (RemovalStorageSupportException e) {
	        e.printStackTrace();
        } catch (ProjectFileConfigurationException e) {
	        e.printStackTrace();
        } catch (RemovalProjectException e) {
	        e.printStackTrace();
        } catch (JDOMException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        } catch (Exception e) {
	        e.printStackTrace();
        }
		return false;
    }
	
	@Override
	public boolean refreshWorkspace() throws RemoteException {
		try {
	        Workspace.getWorkspace().refreshWorkspace();
	        return true;
        } catch (ProjectFileConfigurationException e1) {
	        e1.printStackTrace();
        } catch (WorkspaceConfigurationFileException e1) {
	        e1.printStackTrace();
        }
		return false;
	}
	

	@Override
	public boolean runDirectly(ProjectStructure project, WorkspaceElement[] workspaceElements) throws RemoteException {
		GuiAbstractManager.getInstance();
		GuiInvocator invocator = (GuiInvocator) GuiAbstractManager
				.getGuiInvocator();
		ProjectInterface p = Workspace.getWorkspace().getProject(project.getName());
		List elementsToRun = new ArrayList();
		for (WorkspaceElement element : workspaceElements)
			elementsToRun.add(new File(element.getAbsolutePath()));
		GuiAbstractManager.setAppOnTop();
		try {
			invocator.executeQuickly(p, elementsToRun);
			return true;
		} catch (MissingValuesOnRunConfigurationException e1) {
			if (e1.getRunConfiguration().getIncludedFilePaths().size() == 0) {
				GuiAbstractManager.getInstance()
						.showNoFileToExecuteExceptionMessage();
			}
			return false;
		} catch (WrongSystemException e2) {
			GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(
					true);
			return false;
		} catch (IOException e2) {
			e2.printStackTrace();
			GuiAbstractManager.getInstance().showGenericExceptionMessage(
					"Problem with the execution : ", e2, false);
			return false;
		} catch (MissingSystemException e2) {
			e2.printStackTrace();
			GuiAbstractManager.getInstance().showGenericExceptionMessage(
					"Problem with the execution : ", e2, false);
			return false;
		} catch (Exception e2) {
			e2.printStackTrace();
			GuiAbstractManager.getInstance().showGenericExceptionMessage(
					"Problem with the execution : ", e2, false);
			return false;
		}
	}
	
	@Override
	public boolean queryDirectly(ProjectStructure project, WorkspaceElement[] workspaceElements) throws RemoteException {
		GuiAbstractManager.getInstance();
		GuiInvocator invocator = (GuiInvocator) GuiAbstractManager
				.getGuiInvocator();
		ProjectInterface p = Workspace.getWorkspace().getProject(project.getName());
		List elementsToRun = new ArrayList();
		for (WorkspaceElement element : workspaceElements)
			elementsToRun.add(new File(element.getAbsolutePath()));
		try {
			GuiAbstractManager.setAppOnTop();
			invocator.queryQuickly(p, elementsToRun);
			return true;
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean createRunConfiguration(ProjectStructure project, WorkspaceElement[] workspaceElements, String runConfiguratioName)
			throws RemoteException {
		GuiAbstractManager.getInstance();
		GuiInvocator invocator = (GuiInvocator) GuiAbstractManager
				.getGuiInvocator();
		ProjectInterface p = Workspace.getWorkspace().getProject(project.getName());
		List elementsToRun = new ArrayList();
		for (WorkspaceElement element : workspaceElements)
			elementsToRun.add(new File(element.getAbsolutePath()));
		GuiAbstractManager.setAppOnTop();
		invocator.createRunConfigurationQuickly(p, elementsToRun, runConfiguratioName);
		return true;
	}
	
	@Override
	public boolean showRunConfigurations() throws RemoteException {
		GuiAbstractManager.setAppOnTop();
		GuiAbstractManager.getInstance().showRunConfiguration();
	    return true;
    }
	
	@Override
	public String[] getRewriters() throws RemoteException {
		List<String> plugins = new ArrayList<String>();
		for (RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()){
			if (plugin instanceof RewritingPluginCollector){
				for (RewritingPluginItem pluginItem : ((RewritingPluginCollector) plugin).getRewritingItems()) {
                    if (!(pluginItem instanceof MenuItemSeparator)) {
                    	RewritingPlugin innerPlugin = pluginItem.getRewritingPlugin();
                        if (innerPlugin != null) {
                        	plugins.add(pluginItem.getItemName());
                        }
                    }
                }
			} else
		    plugins.add(PluginManager.getInstance().getPluginName(plugin));
		}
		return plugins.toArray(new String[] {});
	}
	
	@Override
	public void rewrite(String rewriterName, String[] absoluteFilesToRewrite, String destinationFileName) throws RemoteException {
		if (absoluteFilesToRewrite.length > 0){
			File file = new File(absoluteFilesToRewrite[0]);
			Plugin plugin = PluginManager.getInstance().getPlugin(rewriterName);
			if (plugin instanceof RewritingPlugin) {
				List<Object> selectedFiles = new ArrayList<Object>();
				for (String s: absoluteFilesToRewrite)
					selectedFiles.add(new File(s));
				try {
					PluginManager.getInstance().setRewrittenFileName(file, destinationFileName);
					GuiAbstractManager.getGuiInvocator().rewriteFile(file,
							(RewritingPlugin) plugin, selectedFiles, true);
				} catch (Exception e) {
					throw new RemoteException(e.getMessage(), e);
				}
			} else
				throw new RemoteException("Rewriting plugin '" + rewriterName + "' does not exist in " + "ASPIDE");
		}
	}

	@Override
	public boolean isOpenFile(WorkspaceElement workspaceElement) throws RemoteException {
		return GuiAbstractManager.getInstance().isOpenEditor(new File(workspaceElement.getAbsolutePath()));
	}
	
	// Adapts a remote observer to java.util.Observer; it is dropped once it can no longer be reached.
	private class WrappedObserver implements Observer, Serializable {
		private static final long serialVersionUID = 1L;
		private RemoteObserver ro = null;
		
		public WrappedObserver(RemoteObserver ro) {
			this.ro = ro;
		}
		
		/**
		 * Only the observable's string form is sent to the remote side, together with the
		 * argument.
		 */
		public void update(Observable o, Object arg) {
			try {
				ro.update(o.toString(), arg);
			} catch (RemoteException e) {
				e.printStackTrace();
				System.out.println("Remote exception removing observer:" + this);
				// Removing itself here does not disturb the ongoing notification, because
				// java.util.Observable notifies from a copy of its observer list.
				o.deleteObserver(this);
			}
		}
	}

	/**
	 * Each call creates a new wrapper. WrappedObserver does not override equals, so registering
	 * the same remote observer twice gives two wrappers and two updates per notification.
	 */
	public void addObserver(RemoteObserver o) {
		WrappedObserver mo = new WrappedObserver(o);
		this.addObserver(mo);
		System.out.println("Added observer:" + o.getClass().getName());
	}
	
	public void notifyObservers(Object object) {
		// Observable notifies only when the changed flag is set and clears it afterwards, so
		// setting it here makes every call deliver. The inherited no-argument notifyObservers also
		// routes here with null.
		setChanged();
		super.notifyObservers(object);
	}
}

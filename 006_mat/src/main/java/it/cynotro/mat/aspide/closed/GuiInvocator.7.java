package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor2;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.ProjectGuiSupport;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialog;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import javax.swing.JPanel;

/**
 * Listens to workspace events and keeps open editor views, the per-file GUI supports in
 * fileSupportMap and the run configurations in step with deletes, renames, enables, disables and
 * saves of files and projects.
 */
public class GuiInvocator implements GuiInvocatorInterface {
	/**
	 * Keyed by file; the rename branch stores a FileSupportVisualProgramEditor at index 0 and a
	 * FileSupportVisualProgramEditor2 at index 1 of each array.
	 */
	HashMap<File, FileGuiSupport[]> fileSupportMap = new HashMap<File, FileGuiSupport[]>();
	GuiSetting guiSetting = null;

	
	/**
	 * Some branches are separate ifs rather than else-ifs, so an event that passes several
	 * instanceof checks runs every matching block, in source order.
	 */
	@Override
	public void update(Event event) {	
		if(event instanceof DeleteFileEvent) {
			if(event.getObserved() instanceof File) {
				if(getViewFileMap().containsKey((File)event.getObserved())) {
					GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get((File)event.getObserved()));
					getViewFileMap().remove((File)event.getObserved());
				}
				// The file support entry is dropped even when no view was open for the file.
				fileSupportMap.remove((File)event.getObserved());
			}
			else if(event.getObserved() instanceof StorageSupport) {
				StorageSupport storageFile = (StorageSupport) event.getObserved();
				File file = new File(storageFile.getAbsolutePath());
				if(getViewFileMap().containsKey(file)) {
					GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file),false);
					getViewFileMap().remove(file);
				}
				fileSupportMap.remove(file);
								
				// The project is looked up by name in the workspace, so the workspace's own
				// instance is the key used for getProjectSupportMap().
				ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
				ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
				// Program supports are refreshed only when this project has a GUI support.
				if(projectGuiSupport != null) {
					GuiAbstractManager.getInstance().updateFileGuiProgramSupports();		
				}
				
				if(storageFile instanceof StorageAspSupport)  {
					GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((StorageAspSupport)event.getObserved()).getProject(), storageFile, false);
				}
				else if (storageFile instanceof TestFile) {
					GuiAbstractManager.getGuiInvocator().updateTestEditors(project, false);
				}
						
			}
		}
		
		if(event instanceof DeleteDLVFileEvent && event.getObserved() instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile) event.getObserved();
			File file = new File(dlvFile.getAbsolutePath());
			
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file), false);
				getViewFileMap().remove(file);
				
			}
			
			ProjectInterface project = dlvFile.getProject();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			
			
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((DLVFile)event.getObserved()).getProject(), dlvFile, false);
			
			fileSupportMap.remove(file);
		}
		
		// Deleting a test file only closes its view; fileSupportMap is not touched here.
		if(event instanceof DeleteTestFileEvent && event.getObserved() instanceof TestFile) {
			File file = new File(((TestFile)event.getObserved()).getAbsolutePath());
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file),false);
				getViewFileMap().remove(file);
				
			}
		}
		
		if(event instanceof DeleteTYPFileEvent && event.getObserved() instanceof TYPFile) {
			TYPFile typFile = (TYPFile) event.getObserved();
			File file = new File(typFile.getAbsolutePath());
			
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file), false);
				getViewFileMap().remove(file);
			}
			
			fileSupportMap.remove(new File(typFile.getAbsolutePath()));
			
			ProjectInterface project = typFile.getProject();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			
			
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(project, false);
		}
		
		if(event instanceof DeleteInputPluginFileEvent && event.getObserved() instanceof InputStorageHandler) {
			InputStorageHandler inputStorageFile = (InputStorageHandler) event.getObserved();
			File file = new File(inputStorageFile.getAbsolutePath());
			ProjectInterface project = Workspace.getWorkspace().getProject(inputStorageFile.getProject().getName());
			
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file), false);
				getViewFileMap().remove(file);
			}
			
			// Only ASP input handlers feed program supports and DLV editors; other handlers just
			// lose their view.
			if(inputStorageFile instanceof ASPInputStorageHandler) {
				ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
				if(projectGuiSupport != null) {
					GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
				}
				
				
				GuiAbstractManager.getGuiInvocator().updateDLVEditors(project, false);
			}
		}
		
		if(event instanceof RenameFileEvent) {
			RenameFileEvent renameEvent = (RenameFileEvent) event;
			if(event.getObserved() instanceof List) {
				// The observed list holds the old file at index 0 and the new file at index 1.
				File oldFile = ((List<File>)event.getObserved()).get(0);
				File newFile = ((List<File>)event.getObserved()).get(1);
				// Tested on the new path: File.isDirectory returns false for a path that does not
				// exist.
				boolean isDirectory = newFile.isDirectory();
				
				if(isDirectory) {					
					// remap every open view below the renamed directory to its new path
					ArrayList<File> fileKeys = new ArrayList<File>(getViewFileMap().keySet());
					for(File f : fileKeys) {
						try {
							// Canonical paths are compared so "." and ".." segments and symbolic
							// links resolve alike; an IOException skips only that one view.
							if(f.getCanonicalPath().startsWith(oldFile.getCanonicalPath())) {
								// Suffix below the old directory, e.g. old "/ws/p/src" and view
								// "/ws/p/src/a/b.dl" give "/a/b.dl"; joined to new "/ws/p/lib"
								// this is "/ws/p/lib//a/b.dl", which java.io.File normalizes to
								// "/ws/p/lib/a/b.dl".
								String URIFile = f.getCanonicalPath().substring(oldFile.getCanonicalPath().length());
								JPanel tmpFilePanel = getViewFileMap().get(f);
								getViewFileMap().remove(f);
								File newFilePath = new File(newFile.getAbsolutePath()+"/"+URIFile);
								getViewFileMap().put(newFilePath, tmpFilePanel);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				else {
					JPanel comp = null;
					// Remapping happens only for a file open in an editor; the component is found
					// through the view panel keyed by the old file.
					if(GuiAbstractManager.getInstance().isOpenEditor(oldFile)) {						
						GuiComponent componentEditor = null;
						comp =  getViewFileMap().get(oldFile);
							if(getViewFileMap().containsKey(oldFile)) {
								componentEditor = (GuiComponent) getViewGuiComponentMap().get(getViewFileMap().get(oldFile));
								getViewFileMap().remove(oldFile);
								getViewFileMap().put(newFile, comp);
								componentEditor.setFile(newFile);
								// The modified flag is kept across the rename, and the tab title
								// gets a leading "*" while changes are unsaved.
								if(componentEditor.isModified()) {
									GuiAbstractManager.getInstance().renameView(newFile, "*"+newFile.getName());
									componentEditor.setModified(true);
								}
								else {
									GuiAbstractManager.getInstance().renameView(newFile, newFile.getName());
									componentEditor.setModified(false);
								}
							}
					}
					
					StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(newFile);
					if(storageFile instanceof StorageAspSupport) {
						StorageAspSupport newDlvFile = (StorageAspSupport) storageFile;
						// Both supports move to the new key even if either is null; only the first
						// one is pointed at the renamed storage.
						FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor)getFileGuiSupport(oldFile);
						FileSupportVisualProgramEditor2 guiSupport2 = (FileSupportVisualProgramEditor2)getFileGuiSupport2(oldFile);
						getFileSupportMap().remove(oldFile);
						getFileSupportMap().put(newFile, new FileGuiSupport[2]);
						getFileSupportMap().get(newFile)[0] = guiSupport;
						getFileSupportMap().get(newFile)[1] = guiSupport2;
						if(guiSupport != null) {
							guiSupport.setStorageSupport(newDlvFile);
						}
						
						ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(newDlvFile.getProject());
						if(projectGuiSupport != null) {
							GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
						}
					}
					
					if(storageFile instanceof TYPFile){
						TYPFile newTypFile = (TYPFile) storageFile;
						ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(newTypFile.getProject());
						if(projectGuiSupport != null) {
							GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
						}
					}
					
					if(storageFile instanceof TYPFile) {
						TYPFile newTypFile = (TYPFile) storageFile;
						if(newTypFile != null) {
							GuiAbstractManager.getGuiInvocator().updateDLVEditors(newTypFile.getProject(), false);
						}
					}
					
					// The current-plugin association follows the file from its old path to its new
					// one.
					if(storageFile instanceof InputStorageHandler) {
						List<File> oldAndNew = (List<File>) renameEvent.getObserved();
						Plugin currentPlugin = (Plugin) PluginManager.getInstance().getFileCurrentPluginMap().get(oldAndNew.get(0));
						PluginManager.getInstance().getFileCurrentPluginMap().remove(oldAndNew.get(0));
						PluginManager.getInstance().getFileCurrentPluginMap().put(oldAndNew.get(1), currentPlugin);
					}
				}
			}			
		} 
		else if(event instanceof DisableDLVFileEvent) {
			// The observed object has to be a StorageAspSupport; otherwise the cast throws
			// ClassCastException.
			StorageAspSupport dlvFile = (StorageAspSupport) ((DisableDLVFileEvent)event).getObserved();
			File file = new File(dlvFile.getAbsolutePath());
			GuiAbstractManager.getInstance().closeFileModifier(file);
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(dlvFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((StorageAspSupport)event.getObserved()).getProject(), dlvFile, false);
		}
		else if(event instanceof DisableTYPFileEvent) {
			TYPFile typFile = (TYPFile) ((DisableTYPFileEvent)event).getObserved();
			File file = new File(typFile.getAbsolutePath());
			GuiAbstractManager.getInstance().closeFileModifier(file);
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(typFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			// After the editor closes, outline and source follow whichever view is now selected.
			updateOutlineAndSource(GuiAbstractManager.getInstance().getCustomDock().getSelectedModifierView());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
		}
		else if(event instanceof DisableTestFileEvent) {
			TestFile testFile =(TestFile) ((DisableTestFileEvent) event).getObserved();
			GuiAbstractManager.getInstance().closeFileModifier(new File(testFile.getAbsolutePath()));
			updateOutlineAndSource(GuiAbstractManager.getInstance().getCustomDock().getSelectedModifierView());
		}
		else if(event instanceof EnableTYPFileEvent) {
			TYPFile typFile = (TYPFile) ((EnableTYPFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(typFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
		}
		else if(event instanceof EnableDLVFileEvent) {
			StorageAspSupport dlvFile = (StorageAspSupport) ((EnableDLVFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(dlvFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((StorageAspSupport)event.getObserved()).getProject(), dlvFile, false);
		}
		else if(event instanceof DisableProjectEvent) {
			ProjectInterface project = (ProjectInterface) ((DisableProjectEvent) event).getObserved();
			// Disabling a project drops its GUI support, the same as deleting it.
			GuiAbstractManager.getInstance().removeProjectSupport(project);
		}
		
		if(event instanceof DeleteProjectEvent) {
			ProjectInterface project = (ProjectInterface) ((DeleteProjectEvent) event).getObserved();		
			GuiAbstractManager.getInstance().removeProjectSupport(project);
		}
		
		if(event instanceof CreateDLVFileEvent && ((CreateDLVFileEvent)event).getObserved() instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile)((CreateDLVFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(dlvFile.getProject());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(dlvFile.getProject(), false);
		}
		
		if(event instanceof CreateTYPFileEvent && ((CreateTYPFileEvent)event).getObserved() instanceof TYPFile) {
			TYPFile typFile = (TYPFile)((CreateTYPFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(typFile.getProject());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
		}
		
		if(event instanceof CreateTestFileEvent && ((CreateTestFileEvent)event).getObserved() instanceof TestFile) {
			TestFile testFile = (TestFile)((CreateTestFileEvent)event).getObserved();
			ProjectGuiSupport support = getProjectSupportMap().get(testFile.getProject());
		}

		if(event instanceof SaveDLVFileEvent ) {
			SaveDLVFileEvent saveEvent = (SaveDLVFileEvent) event;
			StorageSupport dlvFile = (StorageSupport) saveEvent.getObserved();
			ProjectInterface project = dlvFile.getProject();
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(project , dlvFile, false);			
			updateChangedFileInRunConfigurations(new File(dlvFile.getAbsolutePath()));
		}
		
		else if(event instanceof SaveTYPFileEvent) {
			SaveTYPFileEvent saveEvent = (SaveTYPFileEvent) event;
			TYPFile typFile = (TYPFile) saveEvent.getObserved();
			ProjectInterface project = typFile.getProject();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
			
			updateChangedFileInRunConfigurations(new File(typFile.getAbsolutePath()));
		}
		else if(event instanceof SaveTestFileEvent) {
			SaveTestFileEvent saveEvent = (SaveTestFileEvent) event;
			TestFile testFile = (TestFile) saveEvent.getObserved();
			GuiAbstractManager.getGuiInvocator().updateTestEditors(testFile.getProject(), true);

			updateChangedFileInRunConfigurations(new File(testFile.getAbsolutePath()));
			
			// Testing results are refreshed only when the current results dialog is the ASP one.
			if(ResultsDialog.getInstance() instanceof AspResultsDialog)
				((AspResultsDialog)ResultsDialog.getInstance()).refreshTestingResults();
		}
		else if(event instanceof SaveInputStorageHandlerEvent) {
			SaveInputStorageHandlerEvent saveEvent = (SaveInputStorageHandlerEvent) event;
			InputStorageHandler storageFile = (InputStorageHandler) saveEvent.getObserved();
			// The project is resolved by name in the workspace, as in the delete handling above.
			ProjectInterface project = Workspace.getWorkspace().getProject(((InputStorageHandler)saveEvent.getObserved()).getProject().getName());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(project, true);
			updateChangedFileInRunConfigurations(new File(storageFile.getAbsolutePath()));
		}
		else if(event instanceof RenameProjectEvent) {
			RenameProjectEvent renameEvent = (RenameProjectEvent) event;
			ProjectInterface project = (ProjectInterface) renameEvent.getObserved();
			
			if(project instanceof Project) {
				// A copy is iterated, so changes to the project's list while saving do not disturb
				// the loop.
				ArrayList<RunConfigurationInterface> runConfs = new ArrayList<RunConfigurationInterface>(project.getRunConfigurations());
				for(RunConfigurationInterface runConf : runConfs) {
					// Only memory-backed configurations carry the project name; each one is
					// renamed and saved, and a save failure is reported without stopping the
					// others.
					if(runConf instanceof RunConfigurationMemorySupport) {
						((RunConfigurationMemorySupport)runConf).setProjectName(project.getName());
						try {
							RunConfigurationManager.getInstance().saveRunConfiguration(runConf, true);
						} catch(IOException e) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not update the Run Configurations of the project.", e, false);
							e.printStackTrace();
						}
					}
				}
				// guiSetting starts as null and has to be assigned before a Project is renamed.
				Properties lastUsedElems = guiSetting.getLastSettedGuiElements();
				// The remembered last project is rewritten only when it names the project under
				// its old name.
				if(lastUsedElems.containsKey("arvisLastProject") && lastUsedElems.getProperty("arvisLastProject").equals(renameEvent.getOldName()))
					lastUsedElems.setProperty("arvisLastProject", project.getName());
				updateRecentRunConfiguration();
			}
			// The old project folder is rebuilt from the workspace path and the old name; views
			// below it are moved under the project's new absolute path, as in the directory rename
			// above.
			File oldProject = new File(Workspace.getWorkspace().getPath()+"/"+renameEvent.getOldName());
			// The keys are copied because the map is changed inside the loop.
			ArrayList<File> fileKeys = new ArrayList<File>(getViewFileMap().keySet());
			for(File f : fileKeys) {
				try {
					if(f.getCanonicalPath().startsWith(oldProject.getCanonicalPath())) {
						String URIFile = f.getCanonicalPath().substring(oldProject.getCanonicalPath().length());
						JPanel tmpFilePanel = getViewFileMap().get(f);
						getViewFileMap().remove(f);
						File newFile = new File(project.getAbsolutePath()+"/"+URIFile);
						getViewFileMap().put(newFile, tmpFilePanel);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

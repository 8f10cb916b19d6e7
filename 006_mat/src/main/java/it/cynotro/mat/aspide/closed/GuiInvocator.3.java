package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.external.visual.building.ProgramGenerator;
import it.cynotro.mat.aspide.closed.external.visual.building.ProgramGenerator2;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.AspProgramBuilder2;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.gui.FileGuiTypSupport;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.Profiler;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.TestFileExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.visual.typ.VisualEditorTYP;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent2;
import it.cynotro.mat.aspide.lgpl.gui.VisualTYPGuiComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.dlv.program.Program;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

public class GuiInvocator implements GuiInvocatorInterface {

	@SuppressWarnings("unchecked")
	@Override
	public void save(GuiComponent guiComponent) throws Exception {
		// Branches are tested in order and only the first match runs, so a component matching
		// several of these types is saved by the earliest branch.
		if (guiComponent instanceof DLVSyntaxEditor) {
			DLVSyntaxEditor tmpEditor = ((DLVSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			// Manage ProxyFileSupport
			if (ProxyFileSupport.isProxyFile(file)) {
				// Saving a ProxyFile
				ProxyFileSupport proxy = new ProxyFileSupport(file);
				// Retrieve the file nature
				List<GuiUtil.ProgramNature> natures = new ArrayList<>();
				StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(file);
				if (storageSupport != null && storageSupport instanceof StorageAspSupport) {
					// The parser gets one nature per feature enabled on the file. A storage
					// support that is not a StorageAspSupport leaves the list empty.
					if (((StorageAspSupport) storageSupport).isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM)) {
						natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
					}
					if (((StorageAspSupport) storageSupport).isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
						natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
					}
				}
				// Save the Proxy File
				saveProxyFile(proxy, guiComponent, GuiUtil.getProgram(tmpEditor.getText(), natures));
			}
			// Saving a DLVFile
			StorageSupport dlvFile = Workspace.getWorkspace().getStorageSupport(file);
			// Proxy handling does not end the save. When the workspace also holds a storage
			// support for the file, the same text is saved through it as well.
			String content = tmpEditor.getText();
			if (dlvFile != null) {
				GuiController.getInstance().saveDLVFileContent(dlvFile, content, true);
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				tmpEditor.setModified(false);
				tmpEditor.updateOriginalText();
			}
		} else if (guiComponent instanceof TYPSyntaxEditor) {
			TYPSyntaxEditor tmpEditor = ((TYPSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			TYPFile typFile = Workspace.getWorkspace().getTypFile(file);
			String content = tmpEditor.getText();
			if (typFile != null) {
				GuiController.getInstance().saveTYPFileContent(typFile, content);
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				tmpEditor.setModified(false);
				tmpEditor.updateOriginalText();
				// Drops the directives held by the TYPFile once its content has been replaced by
				// the editor text.
				typFile.setDirectives(null);
			}
		} else if (guiComponent instanceof TestSyntaxEditor) {
			TestSyntaxEditor tmpEditor = ((TestSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			TestFile testFile = Workspace.getWorkspace().getTestFile(file);
			String content = tmpEditor.getText();
			if (testFile != null) {
				GuiController.getInstance().saveTestFileContent(testFile, content);
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				tmpEditor.setModified(false);
				tmpEditor.updateOriginalText();
			}
		} else if (guiComponent instanceof VisualProgramEditorComponent) {
			VisualProgramEditorComponent tmpVisual = ((VisualProgramEditorComponent) guiComponent);
			File file = tmpVisual.getFile();
			// Editors whose file has no entry in the support map are not saved, and no error is
			// raised.
			if (getFileSupportMap().containsKey(file)) {
				DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file);
				// Generating the Program
				SupportVisualProgramEditor fileSupport = (SupportVisualProgramEditor) getFileSupportMap().get(file)[0];
				DlvBuilder builder = new DlvBuilder();
				ProgramGenerator generator = new ProgramGenerator(builder, 
						((FileSupportVisualProgramEditor) fileSupport).getVisualModel().getProgram(), true);
				generator.setGenerateLazy(true);
				generator.generate();
				Program result = generator.getProgramResult();
				// Save the Program
				// Save the Proxy File
				if (ProxyFileSupport.isProxyFile(file)) {
					// Saving a ProxyFile
					ProxyFileSupport proxy = new ProxyFileSupport(file);
					// Save the Proxy File
					saveProxyFile(proxy, guiComponent, result);
				}
				// Save the File
				if (dlvFile != null) {
					// Unlike the text editor path, this call passes false, and it also records
					// that the file was saved in visual mode.
					GuiController.getInstance().saveDLVFileContent(dlvFile, result.toString(), false);
					GuiController.getInstance().saveDLVFileVisualMode(dlvFile);
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				} else {
					// With no DLVFile the generated text goes straight to disk. PrintStream
					// creates or truncates the file and throws if it cannot be opened.
					PrintStream out = new PrintStream(file);
					out.print(result.toString());
					out.flush();
					out.close();
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				}
			}
		} else if (guiComponent instanceof VisualProgramEditorComponent2) {
			VisualProgramEditorComponent2 tmpVisual = ((VisualProgramEditorComponent2) guiComponent);
			File file = tmpVisual.getFile();
			if (getFileSupportMap().containsKey(file)) {
				StorageSupport aspFile = Workspace.getWorkspace().getStorageSupport(file);
				// Generating the Program
				SupportVisualProgramEditor2 fileSupport = ((VisualProgramEditorComponent2) guiComponent)
						.getSupportVisualProgramEditor();
				// The builder mode follows the file type. A null storage support counts as not
				// AspCore2File.
				AspProgramBuilder2 builder = new AspProgramBuilder2(aspFile instanceof AspCore2File);
				ProgramGenerator2 generator = new ProgramGenerator2(builder,
						(VisualProgramModel) fileSupport.getVisualProgramModel());
				generator.generate();
				Program result = generator.getProgramResult();
				// Save the Program
				// Save the File
				if (aspFile != null) {
					GuiController.getInstance().saveDLVFileContent(aspFile, result.toString(), false);
					GuiController.getInstance().saveDLVFileVisualMode(aspFile);
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				} else {
					PrintStream out = new PrintStream(file);
					out.print(result.toString());
					out.flush();
					out.close();
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				}
			}
		} else if (guiComponent instanceof VisualTYPGuiComponent) {
			VisualEditorTYP tmpVisual = ((VisualEditorTYP) guiComponent);
			File file = tmpVisual.getFile();
			if (getFileSupportMap().containsKey(file)) {
				FileGuiTypSupport guiSupport = (FileGuiTypSupport) getFileGuiSupport(file);
				TYPFile typFile = guiSupport.getTypFile();
				// Nothing is written unless the editor is modified, and the view is not renamed in
				// either case.
				if (tmpVisual.isModified()) {
					// Saving the TYPFile
					GuiController.getInstance().saveTYPFileContent(typFile, tmpVisual.getTypDirectives().toString());
					tmpVisual.setModified(false);
				}
			}
		} else if (guiComponent instanceof DefaultSyntaxEditor) {
			DefaultSyntaxEditor tmpEditor = ((DefaultSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			String content = tmpEditor.getText();
			// The text is saved by path alone, with no workspace model lookup, so any file
			// reaching this branch is written.
			GuiController.getInstance().saveFileContent(file, content);
			GuiAbstractManager.getInstance().renameView(file, file.getName());
			tmpEditor.setModified(false);
			tmpEditor.updateOriginalText();
		} else if (guiComponent instanceof EditorView) {
			EditorView tmpEditor = ((EditorView) guiComponent);

			InputStorageHandler storageFile = tmpEditor.getInputStorageHandler();
			GuiController.getInstance().saveInputStorageHandler(storageFile, tmpEditor);

			// Errors are recomputed only after the save, so they describe the stored content.
			ErrorDescriptorManager.getInstance().updateInputStorageHandlerErrors(storageFile);
			// Saving an ASP input refreshes the schema map and all views of every loaded visual
			// program editor, not only the editor for this file.
			if (storageFile instanceof ASPInputStorageHandler) {
				List<FileGuiSupport> files = GuiAbstractManager.getInstance().getFileGuiSupportsLoaded();
				for (FileGuiSupport guiSupport : files) {
					if (guiSupport instanceof FileSupportVisualProgramEditor) {
						VisualProgramController vController = ((FileSupportVisualProgramEditor) guiSupport)
								.getVisualController();
						VisualModel vModel = ((FileSupportVisualProgramEditor) guiSupport).getVisualModel();
						vModel.refreshSchemaMap();
						vController.refreshAllView();
					}
				}
			}
		}
	}

	/**
	 * Update the outline panel for the given view.
	 * 
	 * @param view
	 *            the view chosen.
	 */
	@Override
	public void updateOutlineAndSource(JPanel view) {
		// Views with no registered component only clear the outline, and only if the dock exists.
		if (getViewGuiComponentMap().containsKey(view)) {
			if (getViewGuiComponentMap().get(view) instanceof VisualProgramEditorComponent) {
				File file = (((VisualProgramEditorComponent) getViewGuiComponentMap().get(view)).getFile());
				DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file);
				// A file missing from the workspace model gets an empty outline rather than a
				// stale one.
				if (dlvFile != null) {
					SupportVisualProgramEditor guiSupport = (SupportVisualProgramEditor) getFileGuiSupport(file);
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(guiSupport.getProgramTreePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof VisualProgramEditorComponent2) {
				File file = (((VisualProgramEditorComponent2) getViewGuiComponentMap().get(view)).getFile());
				DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file);
				if (dlvFile != null) {
					SupportVisualProgramEditor2 guiSupport = (SupportVisualProgramEditor2) getFileGuiSupport2(file);
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(guiSupport.getOutlinePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof VisualTYPGuiComponent) {
				File file = (((VisualTYPGuiComponent) getViewGuiComponentMap().get(view)).getFile());
				TYPFile typFile = Workspace.getWorkspace().getTypFile(file);
				if (typFile != null) {
					FileGuiTypSupport guiSupport = (FileGuiTypSupport) getFileGuiSupport(file);
					GuiAbstractManager.getInstance().getCustomDock()
							.updateOutlineTab(guiSupport.getTypFileOutlinePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof DLVSyntaxEditor) {
				File file = (((DLVSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
				StorageSupport dlvFile = Workspace.getWorkspace().getStorageSupport(file);
				if (dlvFile != null) {
					SupportVisualProgramEditor guiSupport = (SupportVisualProgramEditor) getFileGuiSupport(
							((DLVSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(guiSupport.getProgramTreePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof TYPSyntaxEditor) {
				File file = (((TYPSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
				TYPFile typFile = Workspace.getWorkspace().getTypFile(file);
				if (typFile != null) {
					FileGuiTypSupport guiSupport = (FileGuiTypSupport) getFileGuiSupport(file);
					// With no TYP support registered, the outline is left as it was.
					if (guiSupport != null) {
						GuiAbstractManager.getInstance().getCustomDock()
								.updateOutlineTab(guiSupport.getTypFileOutlinePanel());
					}
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof TestSyntaxEditor) {
				File file = (((TestSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
				TestFile testFile = Workspace.getWorkspace().getTestFile(file);
				if (testFile != null) {
					GuiAbstractManager.getInstance().getCustomDock()
							.updateOutlineTab(new TestFileExplorerPanel(Workspace.getWorkspace()
									.getTestFile(((TestSyntaxEditor) getViewGuiComponentMap().get(view)).getFile())));
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof EditorView) {
				File file = (((EditorView) getViewGuiComponentMap().get(view)).getFile());
				InputStorageHandler storageFile = Workspace.getWorkspace().getInputStorageFile(file);
				if (storageFile != null) {
					EditorView editor = (EditorView) getViewGuiComponentMap().get(view);
					// Editors that provide no outline get an empty panel.
					if (editor.getEditorOutline() != null) {
						GuiAbstractManager.getInstance().getCustomDock()
								.updateOutlineTab(editor.getEditorOutline().getPanel());
					} else {
						GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
					}
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else {
				GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
			}
			boolean isProfiler = (getViewGuiComponentMap().get(view) instanceof Profiler);

		} else {
			// Clear Outline Panel
			if (GuiAbstractManager.getInstance().getCustomDock() != null) {
				GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
			}
		}
	}

	/**
	 * Extract the list of files that are modified and not saved.
	 * 
	 * @param files
	 *            the list of file the user selected.
	 * @return the list of the not saved files.
	 */
	@Override
	public List<File> extractNotSavedFiles(List<String> files) {
		List<File> modifiedFiles = new ArrayList<File>();
		for (String file : files) {
			File f = new File(file);
			// Lookup uses java.io.File equality, which compares path strings. A path given in a
			// different form than the map key, such as relative versus absolute, is not found.
			if (getViewFileMap().containsKey(f)) {
				JPanel viewPanel = getViewFileMap().get(new File(file));
				if (getViewGuiComponentMap().containsKey(viewPanel)) {
					GuiComponent component = getViewGuiComponentMap().get(viewPanel);
					if (component.isModified()) {
						// The file reported is the one held by the component, not the one built
						// from the input string.
						modifiedFiles.add(component.getFile());
					}
				}
			}
		}
		// Files with no open view are skipped. An empty input gives an empty list.
		return modifiedFiles;
	}

	@Override
	public void switchEditor() {
		// Passes null through to the single-argument overload.
		switchEditor(null);
	}

	@Override
	public void switchEditor(GuiComponent editorView) {
		// All three flags default to false here.
		switchEditor(editorView, false, false, false);
	}
}

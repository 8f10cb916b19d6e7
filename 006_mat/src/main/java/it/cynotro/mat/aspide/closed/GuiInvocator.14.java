package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.PropertiesFileDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.DlvResultsDialog;
import it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager.BackgroundOperationWorker;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.PluginManagerInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.dlv.parser.ParseException;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.infonode.docking.View;

import org.jdom.JDOMException;

public class GuiInvocator implements GuiInvocatorInterface {

	/**
	 * Each test file runs once, even if it is listed in several suites and again on its own. Suite
	 * files come first, in order.
	 */
	public void executeTests(List<TestSuiteStorageSupport> testSuites, List<TestFile> testFiles,
			List<HashMap<TestFile, List<TestCase>>> testCasesList) {
		// collect every test file once, from the suites and from the single files
		List<TestFile> testFilesToExecute = new ArrayList<TestFile>();
		for (TestSuiteStorageSupport storageSupport : testSuites) {
			for (TestFile testFile : storageSupport.getTestFiles()) {
				if (!testFilesToExecute.contains(testFile))
					testFilesToExecute.add(testFile);
			}
		}
		for (TestFile testFile : testFiles) {
			if (!testFilesToExecute.contains(testFile))
				testFilesToExecute.add(testFile);
		}

		// the project is taken from the first test file found
		Project project = null;
		// The results dialog is bound to a single project. It is taken from the first collected
		// file, or else from a key of the first test case map. With nothing to run, no dialog
		// opens.
		if (!testFilesToExecute.isEmpty()) {
			project = testFilesToExecute.get(0).getProject();
		} else if (!testCasesList.isEmpty()) {
			project = testCasesList.get(0).keySet().iterator().next().getProject();
		}
		if (project != null) {
			DlvResultsDialog resultDialog = showTestSuiteDialog(project);
			resultDialog.executeTests(testFilesToExecute, testCasesList);
		}
	}

	/**
	 * Refreshes workspace, project and error explorers in that order.
	 */
	@Override
	public void refreshPanel() {
		getWorkspaceExplorerPanel().refreshTree();
		getProjectExplorerPanel().refreshTree();
		getErrorExplorerPanel().refreshTree();

	}

	/**
	 * Builds a fresh throwaway workspace in the working directory. Any file left from a previous
	 * session is deleted first.
	 */
	@Override
	public void loadLightWorkspace(List<String> filesLightModality) {
		try {
			File workspaceFile = new File(System.getProperty("user.dir") + "/"
					+ GuiAbstractManager.getInstance().getSetting().getWorkspaceLightName());
			if (workspaceFile.exists()) {
				AppUtils.deleteFile(workspaceFile);
			}
			WorkspaceInterface.getWorkspace().inizializeWorkspace(workspaceFile.getAbsolutePath());
			WorkspaceInterface.getWorkspace()
					.addNewProject(GuiAbstractManager.getInstance().getSetting().getProjectLightName());

			// The GUI is initialised after the light project exists and before the files are
			// imported into it.
			initializeGUI();

			for (String path : filesLightModality)
				importFileLight(path);

			// Errors are recomputed only after every import, so they cover all imported files.
			// Disabled projects are skipped.
			ErrorDescriptorManager.getInstance().updateWorkspaceErrors();
			for (ProjectInterface tmpPrj : WorkspaceInterface.getWorkspace().getProjectList()) {
				if (tmpPrj.isEnabled())
					tmpPrj.updateGlobalErrors();
			}
		} catch (Exception e) {
			// ERrore grave, il project è corrotto, non posso usarlo!
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
					"The project '" + GuiAbstractManager.getInstance().getSetting().getProjectLightName()
							+ "' is corrupted, can't create it."
							+ "\n If the problem persists please signal the bug to the " + "ASPIDE"
							+ " development team.",
					"Project corrupted", JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public void installAddons() {
	}

	@Override
	public int askSaving(File file) {
		int confirm = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
				"'" + file.getName() + "' has been modified. Save changes?", "Save changes", JOptionPane.YES_NO_OPTION);
		return confirm;
	}

	@Override
	public int askSaving(List<File> files) {
		String listFiles = null;
		for (File file : files) {
			if (listFiles == null) {
				listFiles = file.getName();
			} else {
				listFiles += ", " + file.getName();
			}
		}

		int confirm = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
				"Files " + listFiles + " have been modified. Save changes?", "Save changes", JOptionPane.YES_NO_OPTION);
		return confirm;
	}

	/**
	 * Does nothing unless the file has an open view with a component.
	 */
	@Override
	public void save(File file) throws Exception {
		JPanel viewPanel = getViewFileMap().get(file);
		if (viewPanel != null) {
			GuiComponent comp = getViewGuiComponentMap().get(viewPanel);
			if (comp != null) {
				save(comp);
			}
		}
	}

	/**
	 * Applies the Lazy/Normal choice to the DLV file. Other open types leave the lazy state
	 * unchanged but are still stored. Files unknown to the workspace are ignored.
	 */
	@Override
	public void manageBigFileOpening(File file, OpenChoice choice) {

		// devo andare a settare le preferenze dell'utente per questo file
		DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file.getAbsoluteFile());
		if (dlvFile != null) {
			try {
				if (choice.getOpenType().equals("Lazy")) {
					dlvFile.setCanLazy(true);
					dlvFile.setProgramLazy();
				} else if (choice.getOpenType().equals("Normal")) {
					dlvFile.setCanLazy(false);
					dlvFile.setProgramNotLazy();
				}
			} catch (FileNotFoundException e1) {
			} catch (ParseException e1) {
			}
			try {
				dlvFile.setOpenChoicePreference(choice);
				// Only a remembered choice is written to the workspace XML. Otherwise it lasts for
				// this session only.
				if (choice.isRememberChoice()) {
					WorkspaceInterface.getWorkspace().changeOpenChoicePreferenceXML(dlvFile, choice);
				}
			} catch (ProjectFileConfigurationException e) {
				e.printStackTrace();
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void updateDLVEditors(ProjectInterface project, boolean updateSave) {
		for (StorageSupport dlvFile : project.getDLVFileList())
			updateDLVEditor(dlvFile, updateSave);
	}

	@Override
	public void updateOtherDLVEditors(ProjectInterface project, StorageSupport dlvFileToExclude, boolean updateSave) {
		// Uses reference comparison, so only that exact instance is skipped.
		for (StorageSupport dlvFile : project.getDLVFileList())
			if (dlvFile != dlvFileToExclude)
				updateDLVEditor(dlvFile, updateSave);
	}

	/**
	 * Views are looked up by a File built from the absolute path. A file with no open editor is
	 * skipped.
	 */
	public void updateDLVEditor(StorageSupport dlvFile, boolean updateSave) {
		File file = new File(dlvFile.getAbsolutePath());
		if (getViewFileMap().containsKey(file)) {
			View view = (View) getViewFileMap().get(file);
			if (getViewGuiComponentMap().containsKey(view)) {
				GuiComponent editor = getViewGuiComponentMap().get(view);
				// allora aggiorno l'editor
				updateEditor(editor, updateSave);
			}
		}
	}

	@Override
	public void updateTestEditors(final ProjectInterface project, boolean updateSave) {
		for (StorageSupport testFile : project.getTestFileList()) {

			File file = new File(testFile.getAbsolutePath());
			if (getViewFileMap().containsKey(file)) {
				View view = (View) getViewFileMap().get(file);
				if (getViewGuiComponentMap().containsKey(view)) {
					GuiComponent editor = getViewGuiComponentMap().get(view);
					// allora aggiorno l'editor
					updateEditor(editor, updateSave);
				}
			}

		}
	}

	/**
	 * Shows the Lazy/Normal/Cancel dialog only when no choice is given and the file is a DLV file.
	 * In every other case opening starts at once.
	 */
	@Override
	public void openFileWithDialog(final File file, final int position, final boolean reload,
			final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);
		final StorageSupport storageFile = Workspace.getWorkspace().getInputStorageHandler(file);
		waitDialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();

				manageBigFileOpening(file, choice);

				if (storageFile instanceof InputStorageHandler)
					GuiAbstractManager.getInstance().doOpenInputStorageFileInEditor((InputStorageHandler) storageFile,
							position, reload);
				else
					GuiAbstractManager.getInstance().doOpenFileInEditor(file, position, reload);

				waitDialog.endOpening();
				return null;
			};

			// On cancel, an editor already created for the file is flagged to stop loading.
			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo settare l'editor come fosse in error
				JPanel viewPanel = getViewFileMap().get(file);
				GuiComponent compEditor = getViewGuiComponentMap().get(viewPanel);
				if (compEditor instanceof DefaultSyntaxEditor) { // e' un
					// editor, lo
					// cancello
					((DefaultSyntaxEditor) compEditor).setInterruptLoading(true);
				}

			}
		});

		// OK starts opening only if the file is not already shown in a view, so a second click
		// cannot open it twice.
		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(file)) {
					waitDialog.startOpening();
				}
			}
		});
		if (openChoice == null) { // visualizzo se lazy,normal e cancel
			// utile a capire poi si utilizzare il programLazy,
			// quindi solo se e' un dlv editor
			if (storageFile instanceof DLVFile) {
				waitDialog.setVisible(true);
			} else {
				waitDialog.startOpening();
			}
		} else {
			waitDialog.startOpening();
		}

	}

	/**
	 * Same flow for a proxy file. The lazy choice applies to the proxy file, while open views are
	 * keyed by the normal file. Without a choice the dialog is always shown.
	 */
	@Override
	public void openProxyFileWithDialog(final ProxyFileSupport proxySupport, final int position, final boolean reload, final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);
		
		waitDialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();

				manageBigFileOpening(proxySupport.getProxyFile(), choice);
				GuiAbstractManager.getInstance().doOpenProxyFileInEditor(proxySupport, position, reload);
				waitDialog.endOpening();
				return null;
			};

			// On cancel, the open attempt for the normal file is closed.
			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo chiudere il tentativo di apertura
				GuiAbstractManager.getInstance().closeFileModifier(proxySupport.getNormalFile());
			}
		});

		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(proxySupport.getNormalFile())) {
					waitDialog.startOpening();
				}
			}
		});
		if (openChoice == null) { // visualizzo se lazy,normal e cancel utile a
			// capire poi si utilizzare il programLazy
			waitDialog.setVisible(true);
		} else {
			waitDialog.startOpening();
		}

	}

	/**
	 * Passes the plugin the selected objects as files; items that are neither a File nor a
	 * StorageSupport are dropped. The output is then named, moved within its own folder, imported
	 * and the panels refreshed.
	 */
	@Override
	public void rewriteFile(File currentFile, RewritingPlugin plugin, List<Object> objectsToRewrite, boolean useDefaultRewritingName)
			throws RenameFileException, IOException, ProjectFileConfigurationException, StorageFilesNotFoundException,
			RemovalDLVFileException, JDOMException, PluginException {
		List<File> filesToRewrite = new LinkedList<File>();
		for (Object selectedObject : objectsToRewrite) {
			if (selectedObject instanceof File)
				filesToRewrite.add((File) selectedObject);
			else if (selectedObject instanceof StorageSupport) {
				filesToRewrite.add(new File(((StorageSupport) selectedObject).getAbsolutePath()));
			}
		}
		File rewrittenFile = plugin.rewrite(filesToRewrite);

		String newName = null;

		boolean askForName = false;

		// A name stored earlier for this source file is reused as the proposal. With none stored,
		// the output's own name is proposed, and the user is asked even when the default naming is
		// on.
		String fileName = PluginManager.getInstance().getRewrittenFileName(currentFile);
		if (fileName == null) {
			fileName = rewrittenFile.getName();
			askForName = true;
			if(useDefaultRewritingName){
				PluginManager.getInstance().setRewrittenFileName(currentFile, fileName);
			}
		}

		// Without default naming the user is always asked for a name.
		if(!useDefaultRewritingName){
			askForName = true;
		}
			
		if (askForName) {
			newName = JOptionPane
					.showInputDialog("Please insert the name of the new file where the rewriting procedure will be done.",
							fileName);
		}
		// Cancelling the prompt without default naming discards the output. With default naming, a
		// missing answer falls back to the proposed name.
		if (newName == null && !useDefaultRewritingName) {
			rewrittenFile.delete();
		} else {
			boolean sameName = false;
			if (newName == null){ 
				newName = fileName;
			} else if (newName.equals(rewrittenFile.getName())) {
				sameName = true;
			}
			String path = rewrittenFile.getAbsolutePath();
			// normalizza i separatori del path
			path = path.replaceAll("\\\\", "/");
			String folder = path.substring(0, path.lastIndexOf("/"));
			File destFile = new File(folder + "/" + newName);

			// The destination always sits in the folder of the plugin's output, so only the file
			// name changes.
			if (!sameName && destFile.exists()) { // il file destinazione già
				// esiste, lo sovrascrivo?
				int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						"Destination File already exists. Do you want to overwrite it?", "File Exists",
						JOptionPane.YES_NO_OPTION);
				// 0 is JOptionPane.YES_OPTION: the old destination is replaced. Declining discards
				// the new output instead.
				if (reply == 0) {
					destFile.delete();
					rewrittenFile.renameTo(destFile);
					PluginManager.getInstance().setRewrittenFileName(currentFile, newName);
				} else {
					rewrittenFile.delete();
				}
			} else {
				// rinomina lo stesso file rewrittenFile
				if(!sameName)
					GuiController.getInstance().renameFile(rewrittenFile, destFile.getName(),true);

				PluginManager.getInstance().setRewrittenFileName(currentFile, newName);
			}

			// The extension decides how the result is registered, so that it shows up in the
			// project.
			if(WorkspaceInterface.hasDLVFileExtension(destFile.getName())){
				// se non lo importiamo come DLVFile, poi non lo vedo all'interno del progetto
				GuiController.getInstance().importInternalFileAsDLVFile(destFile);
			} else if(WorkspaceInterface.hasASPCore2FileExtension(destFile.getName())){
				// se non lo importiamo come file ASPCore2, poi non lo vedo all'interno del progetto
				GuiController.getInstance().importInternalFileAsASPCore2File(destFile);
			} else {
				PluginManagerInterface.getInstance().importAsPluginFileIfNeeded(destFile);
			}

		}

		// Runs on every path, including when the output was discarded.
		refreshPanel();
	}

	@Override
	public void deleteHiddenFiles() throws IOException {
		for (ProjectInterface prj : Workspace.getWorkspace().getProjectList()) {
			ProxyFileSupport.removeProxyFiles(prj);
		}
	}

	/**
	 * Visual variant. When switching, or when a choice is given, opening starts without the
	 * dialog. When done the dialog is hidden rather than ended.
	 */
	@Override
	public void openVisualFileWithDialog(final File file, final int tabPosition, final boolean reload,
			final Object composedEntityToOpen, final boolean switching, final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);

		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();

				manageBigFileOpening(file, choice);
				GuiAbstractManager.getInstance().doOpenFileInVisualEditor(file, tabPosition, composedEntityToOpen, reload);
				waitDialog.setVisible(false);
				return null;
			};

			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo chiudere il tentativo di apertura
				GuiAbstractManager.getInstance().closeFileModifier(file);
			}
		});

		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(file)) {
					waitDialog.startOpening();
				}
			}
		});

		if (openChoice == null && !switching) {
			waitDialog.setVisible(true);
		} else {
			waitDialog.startOpening();
		}
	}

	/**
	 * Proxy counterpart of the visual opening. The lazy choice goes to the proxy file, while views
	 * and cancel use the normal file.
	 */
	@Override
	public void openProxyFileWithDialogVisual(final ProxyFileSupport proxyFileSupport, final int tabPosition, final boolean reload, 
			final boolean switching, final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);

		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();
				manageBigFileOpening(proxyFileSupport.getProxyFile(), choice);
				GuiAbstractManager.getInstance().doOpenProxyFileInVisualEditor(proxyFileSupport, tabPosition, reload);
				waitDialog.setVisible(false);
				return null;
			};

			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo chiudere il tentativo di apertura
				GuiAbstractManager.getInstance().closeFileModifier(proxyFileSupport.getNormalFile());
			}
		});

		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(proxyFileSupport.getNormalFile())) {
					waitDialog.startOpening();
				}
			}
		});

		if (openChoice == null && !switching) {
			waitDialog.setVisible(true);
		} else {
			waitDialog.startOpening();
		}
	}

	/**
	 * The selected configuration is the last one run for the current project.
	 */
	@Override
	public RunConfigurationInterface getSelectedRunConfiguration() {
		GuiAbstractManager manager = GuiAbstractManager.getInstance();
		return RunConfigurationManager.getInstance().getLastRunConfiguration(manager.getCurrentProject());
	}

	/**
	 * Only informs the user; nothing is installed.
	 */
	@Override
	public void installUpdates(DownloadStatusPanel downloadStatusPanel) {
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
				"Sorry, to install new updates you must uninstall the current version of ASPIDE\nand install the new package from https://www.ide-downloads.example/aspide",
				"No automatic updates", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Counts application starts. If saving fails, the error is only printed and the new count
	 * stays in memory.
	 */
	@Override
	public void initApplication() {
		((GuiSetting) GuiAbstractManager.getInstance().getSetting())
				.setAppNumberStart(((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getAppNumberStart() + 1);
		try {
			GuiAbstractManager.getInstance().getSetting().saveSettings();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

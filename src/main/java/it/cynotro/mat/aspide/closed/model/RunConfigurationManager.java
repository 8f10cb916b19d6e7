/*
 * Keeps run configurations of projects on disk as XML files under each project's
 * .runconfigurations folder, and turns a stored configuration into an executable RunConfiguration.
 * Through the single shared instance it creates, loads, saves, renames and deletes these files.
 * runConfigFiles maps each configuration object to its file name, so saving or deleting a
 * RunConfigurationMemorySupport only finds its file after a create or load method has registered
 * it. Loading reads each XML file with a restricted XStream reader and upgrades older tag versions
 * in memory, then loads the default configuration from the default subfolder. Changes to a
 * project's file list are written back, and any open configuration dialogs of that project are
 * refreshed.
 */
package it.cynotro.mat.aspide.closed.model;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.execution.results.QueryPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.RunConfigurationDialogInvoker;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * This class represent the manager of run configuration.
 */
public class RunConfigurationManager {
	/**
	 * Maps each created or loaded configuration to its file name relative to .runconfigurations,
	 * such as Run3 or default/default. IdentityHashMap compares keys by object identity, not
	 * equals, so the entry stays with the same instance even after its name or contents change,
	 * while an equal copy has no entry.
	 */
	IdentityHashMap<RunConfigurationMemorySupport, String> runConfigFiles;
	/**
	 * Created lazily by getInstance, which checks and sets it without any locking.
	 */
	private static RunConfigurationManager instance = null;

	/**
	 * The constructor is private, so getInstance is the only way to get a manager.
	 */
	private RunConfigurationManager() {
		runConfigFiles = new IdentityHashMap<RunConfigurationMemorySupport, String>();
	}

	/**
	 * It gets the singleton instance of RunConfigurationManager.
	 * 
	 * @return the singleton instance of RunConfigurationManager
	 */
	public static RunConfigurationManager getInstance() {
		// The first call creates the manager and every later call returns that same object.
		if (instance == null) {
			instance = new RunConfigurationManager();

		}
		return instance;
	}

	/**
	 * Replaces the file list of the project's default configuration with the given files, each
	 * keeping its rewrite plugin name, then renames the configuration after the selection. Because
	 * renameRunConfiguration also saves, this persists both the list and the name. Rename I/O
	 * errors are shown in a dialog rather than thrown.
	 */
	public void setFilesInDefaultRunConfiguration(ProjectInterface project, List<RewriteFile> files) {
		// replace the files of the default run configuration
		RunConfigurationInterface defaultRunConf = project.getDefaultRunConfiguration();
		// Clearing first makes the default configuration hold exactly the given files, with no
		// entries left over from the previous selection.
		defaultRunConf.clearRewriteFileList();
		if (files != null) {
			for (RewriteFile file : files) {
				defaultRunConf.addFile(file.getFilePath(), file.getRewritePlugin());
			}
		}

		// Example: a single file /w/p/src/a.dl gives the name [a.dl]; null or an empty list gives
		// [ALL_FILES]; two or more files give [GROUP_FILES].
		String newName;
		if (files != null) {
			if (files.size() == 1) {
				newName = "[" + new File(files.get(0).getFilePath()).getName() + "]";
			} else if (files.isEmpty()) {
				newName = "[ALL_FILES]";
			} else {
				newName = "[GROUP_FILES]";
			}
		} else {
			newName = "[ALL_FILES]";
		}
		try {
			renameRunConfiguration(defaultRunConf, newName);
		} catch (IOException e) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Error on RunConfiguration renaming.", e,
					false);
		}
	}

	/**
	 * Writes a new configuration as XML into the first free RunN file of the project's
	 * .runconfigurations folder and records that file name in runConfigFiles. This method does not
	 * add the configuration to the project's list; the open dialogs are refreshed before the file
	 * is written.
	 */
	public void createRunConfiguration(RunConfigurationMemorySupport runConfigurationMemorySupport,
			ProjectInterface project) throws IOException {
		File runConfigurationFolder = new File(project.getAbsolutePath() + "/" + ".runconfigurations");

		// Create RunConfigurations folder if it doesn't exist

		if (runConfigurationFolder.exists()) {
			// A plain file that carries the folder's name is deleted so that mkdirs can create the
			// folder in its place.
			if (!runConfigurationFolder.isDirectory()) {
				runConfigurationFolder.delete();

				runConfigurationFolder.mkdirs();
			}

		} else {
			runConfigurationFolder.mkdirs();
		}

		// Update invoker gui first to instantiate the created
		// RunConfiguration
		updateRunConfigurationsInvoker((Project) project);

		// Probes Run1, Run2 and so on until a name with no file is found; with Run1 and Run2
		// present, the new file is Run3.
		int counterRunNameFile = 1;
		String runConfigFileName = "Run" + counterRunNameFile;
		File file = new File(project.getAbsolutePath() + "/" + ".runconfigurations" + "/"
				+ runConfigFileName);
		while (file.exists()) {
			counterRunNameFile++;
			runConfigFileName = "Run" + counterRunNameFile;
			file = new File(project.getAbsolutePath() + "/" + ".runconfigurations" + "/"
					+ runConfigFileName);

		}
		// A plain XStream is enough for writing; only reading goes through
		// createRunConfigurationReader.
		XStream xStream = new XStream();
		String xml = xStream.toXML(runConfigurationMemorySupport);
		// After the probing loop the name is free, so this creates the empty file that the stream
		// then fills.
		if (!file.exists()) {
			file.createNewFile();
		}
		// Closing the PrintStream also closes the FileOutputStream it wraps.
		FileOutputStream fos = new FileOutputStream(file);
		PrintStream output = new PrintStream(fos);
		output.print(xml);
		output.flush();
		output.close();
		fos.close();
		// Registering the file name lets saveRunConfiguration and deleteRunConfiguration find this
		// file later through getRunConfigurationFile.
		runConfigFiles.put(runConfigurationMemorySupport, runConfigFileName);

	}

	/**
	 * Builds an in-memory configuration with the given name, the executable constant from
	 * PreferencesSettings, the default path from the GUI settings and the output label
	 * SHOW_IN_TABLE_PANEL, then passes it to GuiController.createRunConfiguration. Nothing in this
	 * method writes a file or registers it in runConfigFiles.
	 */
	public RunConfigurationInterface getNewQuickRunConfiguration(ProjectInterface project, String runConfName)
			throws ProjectFileConfigurationException {
		RunConfigurationInterface runConfiguration = new RunConfigurationMemorySupport(runConfName, project.getName());

		// The settings object is cast to GuiSetting to read the default executable path.
		GuiSetting settings = (GuiSetting) GuiAbstractManager.getInstance().getGuiInvocator().getGuiSetting();
		((RunConfigurationMemorySupport) runConfiguration).setExecutableName(PreferencesSettings.DLV_NAME);
		((RunConfigurationMemorySupport) runConfiguration).setExecutablePath(settings.getDlvDefaultPath());
		((RunConfigurationMemorySupport) runConfiguration)
				.setOutputType(GuiAbstractManager.getText("SHOW_IN_TABLE_PANEL"));
		((RunConfigurationMemorySupport) runConfiguration).setProjectName(project.getName());

		GuiController.getInstance().createRunConfiguration(runConfiguration);

		return runConfiguration;
	}

	/**
	 * Builds a configuration named [ALL_FILES] with the default executable and the SHOW_IN_TAB
	 * output, writes it to .runconfigurations/default/default and returns it. The method does not
	 * make it the project's default configuration.
	 */
	public RunConfigurationMemorySupport createDefaultRunConfiguration(ProjectInterface project) throws IOException {
		String runConfigName = "[ALL_FILES]";
		String runConfigFileName = "default";
		RunConfigurationMemorySupport runConfiguration = new RunConfigurationMemorySupport(runConfigName,
				project.getName());

		GuiSetting settings = (GuiSetting) GuiAbstractManager.getInstance().getGuiInvocator().getGuiSetting();
		runConfiguration.setExecutableName(PreferencesSettings.DLV_NAME);
		runConfiguration.setExecutablePath(settings.getDlvDefaultPath());
		runConfiguration.setOutputType(GuiAbstractManager.getText("SHOW_IN_TAB"));

		// mkdirs on the default subfolder also creates .runconfigurations when that is missing.
		File runConfigurationFolder = new File(project.getAbsolutePath() + "/" + ".runconfigurations"
				+ "/" + "default");

		// Create RunConfigurations folder if it doesn't exist

		if (runConfigurationFolder.exists()) {
			if (!runConfigurationFolder.isDirectory()) {
				runConfigurationFolder.delete();

				runConfigurationFolder.mkdirs();
			}

		} else {
			runConfigurationFolder.mkdirs();
		}

		File file = new File(project.getAbsolutePath() + "/" + ".runconfigurations" + "/"
				+ "default" + "/" + runConfigFileName);
		XStream xStream = new XStream();
		String xml = xStream.toXML(runConfiguration);
		// An existing default file is reused and its contents replaced, since opening the stream
		// truncates it.
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file);
		PrintStream output = new PrintStream(fos);
		output.print(xml);
		output.flush();
		output.close();
		fos.close();
		// The key includes the default/ prefix because getRunConfigurationFile appends this value
		// directly to the .runconfigurations folder path.
		runConfigFiles.put(runConfiguration,
				"default/" + runConfigFileName);

		return runConfiguration;
	}

	/**
	 * Removes every entry that points at the given file from each configuration of the project,
	 * re-applies the file list when the default configuration changed, and saves each changed
	 * configuration. Save failures are printed and the loop goes on to the next configuration.
	 */
	public void removeFilesInRunConfigurations(ProjectInterface project, File file) {
		// Remove files to deleted or renamed/moved files from run
		// configurations

		for (RunConfigurationInterface runConf : project.getRunConfigurations()) {
			// Matches are collected first and removed after the loop, so the list is not modified
			// while it is being iterated.
			List<RewriteFile> toRemove = new ArrayList<RewriteFile>();
			boolean changed = false;

			for (Object rewriteFile : runConf.getRewriteFileList()) {
				// File.equals compares path names as given, so a stored relative path only matches
				// a file argument written in the same relative form.
				if (new File(((RewriteFile) rewriteFile).getFilePath()).equals(file)) {
					toRemove.add((RewriteFile) rewriteFile);
					changed = true;
				}
			}

			if (changed) {
				runConf.getRewriteFileList().removeAll(toRemove);

				// if default run configuration, set run configuration
				// files to default run configuration
				if (project.getDefaultRunConfiguration() == runConf) {
					// A copy is passed because setFilesInDefaultRunConfiguration first clears the
					// configuration's file list and then re-adds the files from its argument.
					List<RewriteFile> runConfFiles = new ArrayList<>(runConf.getRewriteFileList());
					// This also renames the default configuration; for example, removing one of
					// two files leaves one file and the name becomes [thatfile].
					setFilesInDefaultRunConfiguration(project, runConfFiles);
				}
				// Salva modifiche in run configuration modificata se e' di
				// tipo MemorySupport
				if (runConf instanceof RunConfigurationMemorySupport || runConf instanceof RunConfigurationForPlugin) {
					try {
						saveRunConfiguration(runConf, false);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Updates entries that point at oldFile so they point at newFile, for every configuration of
	 * the project. Stored paths are relative to the project folder and begin with a separator, so
	 * they are resolved by prefixing the project path before comparing absolute paths.
	 */
	public void renameFilesInRunConfigurations(Project project, File oldFile, File newFile) {
		for (RunConfigurationInterface runConf : project.getRunConfigurations()) {
			boolean changed = false;
			for (Object rewriteFile : runConf.getRewriteFileList()) {
				// Example: project /w/p and stored path /src/a.dl give /w/p/src/a.dl, which is
				// compared with oldFile's absolute path.
				File rewFile = new File(project.getAbsolutePath() + "/" + ((RewriteFile) rewriteFile).getFilePath());

				if (rewFile.getAbsolutePath().equals(oldFile.getAbsolutePath())) {
					((RewriteFile) rewriteFile)
							.setFilePath(newFile.getAbsolutePath().substring((project.getAbsolutePath().length())));
					changed = true;
				}
			}

			if (changed) {

				// if default run configuration, set run configuration
				// files to default run configuration
				if (project.getDefaultRunConfiguration() == runConf) {
					// As in removeFilesInRunConfigurations, a copy is passed because the callee
					// clears the list before re-adding the files.
					List<RewriteFile> runConfFiles = new ArrayList<>(runConf.getRewriteFileList());
					setFilesInDefaultRunConfiguration(project, runConfFiles);
				}
				// Salva modifiche in run configuration modificata se e' di
				// tipo MemorySupport
				if (runConf instanceof RunConfigurationMemorySupport || runConf instanceof RunConfigurationForPlugin) {
					try {
						saveRunConfiguration(runConf, false);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Renames a configuration, saves it, refreshes the dialogs, moves its two query cache files to
	 * the paths QueryPanel gives for the new name, and updates the last-used selections held in
	 * the GUI settings. The cache paths are taken once before and once after setName because each
	 * lookup uses the configuration as it is at that moment.
	 */
	public void renameRunConfiguration(RunConfigurationInterface runConf, String newName) throws IOException {
		String oldName = runConf.getName();
		// queryCacheFiles renaming
		File queryCacheFileBrave = QueryPanel.getCacheFile(runConf, true);
		File queryCacheFileCautious = QueryPanel.getCacheFile(runConf, false);
		// Saving with false deletes any cache files under the new name, so the moves below do not
		// land on stale files.
		runConf.setName(newName);
		saveRunConfiguration(runConf, false);
		updateRunConfigurationsInvoker(runConf.getProject());
		File queryCacheFileBraveDest = QueryPanel.getCacheFile(runConf, true);
		File queryCacheFileCautiousDest = QueryPanel.getCacheFile(runConf, false);

		if (queryCacheFileBrave.exists()) {
			// If renameTo fails, the following delete removes the old cache instead of leaving it
			// under the old name.
			queryCacheFileBrave.renameTo(queryCacheFileBraveDest);
			queryCacheFileBrave.delete();
		}

		if (queryCacheFileCautious.exists()) {
			queryCacheFileCautious.renameTo(queryCacheFileCautiousDest);
			queryCacheFileCautious.delete();
		}

		// Rinomina configurazioni selezionate in arvis medesimo progetto

		Properties lastUsedElems = ((GuiSetting) GuiAbstractManager.getInstance().getGuiInvocator().getGuiSetting())
				.getLastSettedGuiElements();
		if (lastUsedElems.containsKey("arvisLastProject")
				&& lastUsedElems.get("arvisLastProject").equals(runConf.getProject().getName())) {
			if (lastUsedElems.containsKey("arvisLastFirstRunConfiguration")
					&& lastUsedElems.getProperty("arvisLastFirstRunConfiguration").equals(oldName)) {
				lastUsedElems.setProperty("arvisLastFirstRunConfiguration", newName);
			}
			if (lastUsedElems.containsKey("arvisLastSecondRunConfiguration")
					&& lastUsedElems.getProperty("arvisLastSecondRunConfiguration").equals(oldName)) {
				lastUsedElems.setProperty("arvisLastSecondRunConfiguration", newName);
			}
		}
	}

	/**
	 * Persists a configuration. With notImportantThingsSaved false, the change is treated as one
	 * that affects results, so both query cache files are deleted; callers that only update the
	 * run date or solver path pass true and keep the caches. A configuration without a project is
	 * not written.
	 */
	public void saveRunConfiguration(RunConfigurationInterface runConf, boolean notImportantThingsSaved)
			throws IOException {
		if (!notImportantThingsSaved) {
			// queryCacheFiles removal
			File queryCacheFileBrave = QueryPanel.getCacheFile(runConf, true);
			File queryCacheFileCautious = QueryPanel.getCacheFile(runConf, false);

			if (queryCacheFileBrave.exists()) {
				queryCacheFileBrave.delete();
			}

			if (queryCacheFileCautious.exists()) {
				queryCacheFileCautious.delete();
			}
		}

		ProjectInterface project = runConf.getProject();
		if (project != null) {
			// Plugin configurations write themselves; every other configuration is cast to
			// RunConfigurationMemorySupport and must already be registered in runConfigFiles for
			// its file path to be found.
			if (runConf instanceof RunConfigurationForPlugin) {
				((RunConfigurationForPlugin) runConf).save();
			} else {
				File file = getRunConfigurationFile((RunConfigurationMemorySupport) runConf);

				XStream xStream = new XStream();
				String xml = xStream.toXML(runConf);

				if (!file.exists()) {
					file.createNewFile();
				}
				// The file is rewritten in full, since opening the stream truncates the old XML.
				FileOutputStream fos = new FileOutputStream(file);
				PrintStream output = new PrintStream(fos);
				output.print(xml);
				output.flush();
				output.close();
				fos.flush();
				fos.close();
			}
		}

	}

	/**
	 * Stamps the current time as the last run and saves with true, so the query caches survive a
	 * plain run. Since the parameter already has this type, the instanceof test only filters out
	 * null.
	 */
	public void updateLastRun(RunConfigurationMemorySupport configurationMemorySupport) {

		if (configurationMemorySupport instanceof RunConfigurationMemorySupport) {
			configurationMemorySupport.setLastRun(new Date());
			try {
				saveRunConfiguration(configurationMemorySupport, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * It gets the run configuration most recently executed.
	 * 
	 * @return the run configuration most recently executed
	 */
	public RunConfigurationMemorySupport getLastRunConfiguration() {
		// Scans the run configurations of every project that is not an InputProjectHandler and
		// returns the one with the latest last-run date, or null when there are none. Each
		// configuration is cast to RunConfigurationMemorySupport.
		RunConfigurationMemorySupport configToReturn = null;
		Date lastRun = null;

		for (ProjectInterface project : Workspace.getWorkspace().getProjectList()) {
			if (!(project instanceof InputProjectHandler)) {
				for (RunConfigurationInterface runConfigurationMemorySupport : project.getRunConfigurations()) {
					// The first configuration found seeds the comparison with its own date.
					if (configToReturn == null) {
						configToReturn = (RunConfigurationMemorySupport) runConfigurationMemorySupport;
						lastRun = ((RunConfigurationMemorySupport) runConfigurationMemorySupport).getLastRun();
					} else if (((RunConfigurationMemorySupport) runConfigurationMemorySupport).getLastRun()
							.compareTo(lastRun) > 0) {
						lastRun = ((RunConfigurationMemorySupport) runConfigurationMemorySupport).getLastRun();
						configToReturn = (RunConfigurationMemorySupport) runConfigurationMemorySupport;
					}

				}
			}

		}

		return configToReturn;
	}

	/**
	 * Load all the run configurations of project passed as parameter.
	 * 
	 */
	public void loadRunConfigurations(ProjectInterface project) {

		// Carica tutti le runConfigurations partendo dal path del progetto
		File runConfigurationFolder = new File(project.getAbsolutePath() + "/" + ".runconfigurations");

		// Any path that is not a directory is deleted, which removes a plain file with the
		// folder's name so mkdirs can create the folder; on a missing path the delete has no
		// effect.
		if (!runConfigurationFolder.isDirectory()) {
			runConfigurationFolder.delete();
		}

		// Se non esiste una cartella specifica alle configurazioni, viene
		// instanziata
		if (!runConfigurationFolder.exists()) {
			runConfigurationFolder.mkdirs();

		}

		// The listing also contains the default subfolder, which the directory test below skips;
		// that configuration is read by loadDefaultRunConfigurations.
		File[] runConfigurationList = runConfigurationFolder.listFiles();

		List<File> wrongRunConfs = new ArrayList<File>();

		for (int i = 0; i < runConfigurationList.length; i++) {
			File runConfigurationFile = runConfigurationList[i];
			if (runConfigurationFile.isDirectory()) {
				continue;
				// Ignore default run configurations files
			}
			// A fresh restricted reader is built for each file, so only types allowed by
			// createRunConfigurationReader can be created from it.
			XStream xStream = createRunConfigurationReader();

			try {
				FileInputStream runConfFileReader = new FileInputStream(runConfigurationFile);

				Object tmp;

				try {
					// A ConversionException puts the file on wrongRunConfs and moves to the next
					// file without registering anything.
					tmp = (RunConfigurationMemorySupport) xStream.fromXML(runConfFileReader);
				} catch (ConversionException e) {
					// the file cannot be read by this version
					wrongRunConfs.add(runConfigurationFile);
					runConfFileReader.close();
					continue;
				}
				runConfFileReader.close();

				if (tmp instanceof RunConfigurationMemorySupport) {
					RunConfigurationMemorySupport runConf = (RunConfigurationMemorySupport) tmp;

					// Files with an older tag are upgraded in memory only; the file on disk keeps
					// the old form until the configuration is next saved.
					if (runConf.getTagVersion() < RunConfigurationMemorySupport.CURRENT_TAG_VERSION) {
						// An old file without an executable name gets one: if its path is one of
						// the three old solver titles and the settings know a current path for it,
						// the title becomes the name and that path the executable path; in every
						// other case the name becomes the empty string.
						if (runConf.getExecutableName() == null) {
							// old run conf: manage null type
							String path = runConf.getExecutablePath();
							// old values
							if (path.equals(RunConfiguration.OLD_SOLVER1_PATH_TITLE)
									|| path.equals(RunConfiguration.OLD_SOLVER2_PATH_TITLE)
									|| path.equals(RunConfiguration.OLD_SOLVER3_PATH_TITLE)) {
								GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getGuiInvocator()
										.getGuiSetting();

								String newPath = setting.getExecutableSolverPath(path);
								if (newPath != null) {
									runConf.setExecutableName(path);
									runConf.setExecutablePath(newPath);
								} else {
									runConf.setExecutableName("");
								}

							} else {
								runConf.setExecutableName("");
							}
						}

						// A missing collector list is replaced with an empty one so later code can
						// iterate it.
						if (runConf.getRewriteCollector() == null) {
							runConf.setRewriteCollector(new ArrayList<RewriteFileCollector>());
						}

						// remove run conf project path temporary to make
						// relative path;
						for (RewriteFile rewFile : runConf.getRewriteFileList()) {
							// Paths of files that belong to this project lose the project prefix:
							// /w/p/src/a.dl in project /w/p becomes /src/a.dl. Files of other
							// projects keep their absolute paths.
							ProjectInterface projOfFile = Workspace.getWorkspace()
									.getProjectContainsFile(new File(rewFile.getFilePath()));
							// Projects are compared by identity, so only the exact project object
							// being loaded counts as a match.
							if (project != projOfFile) {
								continue;
							} else {
								// remove actual project absolute path
								rewFile.setFilePath(rewFile.getFilePath().substring(project.getAbsolutePath().length()));

							}
						}
						// The same prefix removal is applied to the files held in each collector.
						for (RewriteFileCollector rewColl : runConf.getRewriteCollector()) {
							for (RewriteFile rewFile : rewColl.getRewriteFiles()) {
								ProjectInterface projOfFile = Workspace.getWorkspace()
										.getProjectContainsFile(new File(rewFile.getFilePath()));
								if (project != projOfFile) {
									continue;
								} else {
									// remove actual project absolute path
									rewFile.setFilePath(
											rewFile.getFilePath().substring(project.getAbsolutePath().length()));
								}
							}
						}

						// A missing executable type defaults to SOLVER.
						if (runConf.getExecutableType() == null) {
							runConf.setExecutableType(ExecutableInfo.TypeExecutable.SOLVER);
						}
						// Raising the tag marks the configuration as upgraded for its next save.
						runConf.setTagVersion(RunConfigurationMemorySupport.CURRENT_TAG_VERSION);

					} else if (runConf.getTagVersion() > RunConfigurationMemorySupport.CURRENT_TAG_VERSION) {
						// A newer tag also puts the file on the list offered for removal after the
						// loop.
						wrongRunConfs.add(runConfigurationFile);
						runConfFileReader.close();
					}

					// Popola HashMap runConfigFiles configurazione
					// file-nomeFile
					runConfigFiles.put(runConf, runConfigurationFile.getName());

					// The project name is taken from the project being loaded, replacing whatever
					// name the file held.
					runConf.setProjectName(project.getName());
					project.addConfiguration(runConf);
				}
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		// After the loop, the user may delete every file on the list in one step; answering no
		// leaves the files on disk.
		if (!wrongRunConfs.isEmpty()) {
			int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
					"Some Run Configurations of the project " + project.getName()
							+ " were created with a newer version of " + "ASPIDE" + ".\n"
							+ "Do you want to remove them?",
					"Run Configuration compatibility", JOptionPane.YES_NO_OPTION);

			if (reply == JOptionPane.YES_OPTION) {
				for (File runConfFile : wrongRunConfs) {
					runConfFile.delete();
				}
			}
		}

		// load default run configurations
		loadDefaultRunConfigurations(project);
	}

	public void loadDefaultRunConfigurations(ProjectInterface project) {

		// Carica la runConfiguration di default partendo dal path del progetto
		File runConfigurationFolder = new File(project.getAbsolutePath() + "/" + ".runconfigurations"
				+ "/" + "default");

		// Same preparation as above, applied to the default subfolder: a plain file in its place
		// is deleted and the folder is created when missing.
		if (!runConfigurationFolder.isDirectory()) {
			runConfigurationFolder.delete();
		}

		// Se non esiste una cartella specifica alle configurazioni, viene
		// instanziata
		if (!runConfigurationFolder.exists()) {
			runConfigurationFolder.mkdirs();

		}

		File[] runConfigurationList = runConfigurationFolder.listFiles();
		// Only the first entry of the listing is read; File.listFiles gives no guaranteed order,
		// so the subfolder is expected to hold just one file.
		if (runConfigurationList.length > 0) {
			File runConfigurationFile = runConfigurationList[0];
			XStream xStream = createRunConfigurationReader();
			FileInputStream runConfFileReader;
			try {
				runConfFileReader = new FileInputStream(runConfigurationFile);

				Object tmp = (RunConfigurationMemorySupport) xStream.fromXML(runConfFileReader);
				runConfFileReader.close();

				if (tmp instanceof RunConfigurationMemorySupport) {
					RunConfigurationMemorySupport runConf = (RunConfigurationMemorySupport) tmp;
					runConf.setProjectName(project.getName());
					// The configuration becomes the project's default and is registered with the
					// default/ prefix before its version is checked.
					project.setDefaultRunConfiguration((RunConfigurationInterface) tmp);
					// Popola HashMap runConfigFiles configurazione file-nomeFile
					runConfigFiles.put(runConf, "default/"
							+ runConfigurationFile.getName());

					// The upgrade mirrors the one in loadRunConfigurations for the executable name
					// and collector list, but makes no paths relative and sets no executable type.
					if (runConf.getTagVersion() < RunConfigurationMemorySupport.CURRENT_TAG_VERSION) {
						if (runConf.getExecutableName() == null) {
							// old run conf: manage null type
							String path = runConf.getExecutablePath();
							// old values
							if (path.equals(RunConfiguration.OLD_SOLVER1_PATH_TITLE)
									|| path.equals(RunConfiguration.OLD_SOLVER2_PATH_TITLE)
									|| path.equals(RunConfiguration.OLD_SOLVER3_PATH_TITLE)) {
								GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getGuiInvocator()
										.getGuiSetting();

								String newPath = setting.getExecutableSolverPath(path);
								if (newPath != null) {
									runConf.setExecutableName(path);
									runConf.setExecutablePath(newPath);
								} else {
									runConf.setExecutableName("");
								}

							} else {
								runConf.setExecutableName("");
							}
						}

						if (runConf.getRewriteCollector() == null) {
							runConf.setRewriteCollector(new ArrayList<RewriteFileCollector>());
						}
						runConf.setTagVersion(RunConfigurationMemorySupport.CURRENT_TAG_VERSION);
					} else if (runConf.getTagVersion() > RunConfigurationMemorySupport.CURRENT_TAG_VERSION) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								"The default Run Configuration of the project " + project.getName()
										+ " was created with a newer version of " + "ASPIDE"
										+ ".\n" + "It will be cleared.",
								"Run Configuration compatibility", JOptionPane.ERROR_MESSAGE);
						runConfFileReader.close();
						runConfigurationFile.delete();
						project.setDefaultRunConfiguration(null);
						// Remove from run config files
						runConfigFiles.remove(runConf);

					}

				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();

			}
		}

	}

	/**
	 * Delete run configuration.
	 * 
	 * @param runConfiguration:
	 *            the run configuration to delete
	 */
	public void deleteRunConfiguration(RunConfigurationInterface runConfiguration) {
		// Plugin configurations are only removed from their project here. Memory configurations
		// also lose their two query cache files and their XML file, found through runConfigFiles.
		// In both cases the open dialogs of the project are refreshed.
		if (runConfiguration instanceof RunConfigurationForPlugin) {
			// Plugin run configuration must be removed from project
			ProjectInterface project = runConfiguration.getProject();
			if (project != null) {
				project.removeRunConfiguration(runConfiguration);
				updateRunConfigurationsInvoker(project);
			}

		} else {
			RunConfigurationMemorySupport configurationMemorySupport = (RunConfigurationMemorySupport) runConfiguration;
			configurationMemorySupport.getProjectPath();
			File queryCacheFileBrave = QueryPanel.getCacheFile(configurationMemorySupport, true);
			File queryCacheFileCautious = QueryPanel.getCacheFile(configurationMemorySupport, false);
			if (queryCacheFileBrave.exists()) {
				queryCacheFileBrave.delete();
			}

			if (queryCacheFileCautious.exists()) {
				queryCacheFileCautious.delete();
			}

			File configurationFile = getRunConfigurationFile(configurationMemorySupport);
			configurationFile.delete();
			ProjectInterface project = configurationMemorySupport.getProject();
			if (project != null) {
				project.removeRunConfiguration(configurationMemorySupport);
				updateRunConfigurationsInvoker(project);
			}
		}

	}

	/**
	 * Builds an executable RunConfiguration from a plugin configuration, or returns null for null.
	 * It copies the executable path and type, the file list, the checked filters and limits, the
	 * name, the output destination, the project, the save flag and the extra options when checked.
	 */
	public RunConfiguration getExecutableRunConfiguration(RunConfigurationForPlugin runConfPlugin) {
		if (runConfPlugin == null) {
			return null;
		}

		RunConfiguration executableRunConfiguration = new RunConfiguration(runConfPlugin.getProject(), runConfPlugin);

		runConfPlugin.getProject();

		executableRunConfiguration.setExecutablePath(runConfPlugin.getExecutablePath());
		executableRunConfiguration.setExecutableType(runConfPlugin.getExecutableType());
		// Keys are lists of file paths run together and values are the rewriting plugin for that
		// group; null means no rewriter is attached.
		HashMap<List<String>, RewritingPlugin> filesMap = new HashMap<List<String>, RewritingPlugin>();
		// if no file was specified, run all the project's enabled programs, as for a local project:
		// they go into the plugin configuration, which runs its own file list
		if (runConfPlugin.getIncludedFilePaths().isEmpty())
			for (StorageSupport storageFile : runConfPlugin.getProject().getStorageSupportList())
				if (storageFile instanceof StorageAspSupport && storageFile.isEnabled())
					runConfPlugin.addFile(storageFile.getAbsolutePath(), null);
		// Each included path becomes its own one-element group with no rewriter.
		if (!runConfPlugin.getIncludedFilePaths().isEmpty()) {
			for (String filePath : runConfPlugin.getIncludedFilePaths()) {
				List<String> keyFiles = new ArrayList<String>();
				executableRunConfiguration.addIncludedFilePath(filePath);
				keyFiles.add(filePath);
				filesMap.put(keyFiles, null);
			}
		}

		executableRunConfiguration.setExecutionRewritersOfFiles(filesMap);

		// Filters are split on commas and trimmed: a, b ,c gives a, b and c; a single value gives
		// one filter; null or the empty string leaves the list empty.
		if (runConfPlugin.isFiltersChecked()) {

			String filters = runConfPlugin.getFilters();
			// I reset the list because I have to avoid duplication
			executableRunConfiguration.setFilters(new ArrayList<String>());

			if (filters != null && !filters.equals("")) {

				if (filters.contains(",")) {

					String[] filtersArray = filters.split(",");
					for (int i = 0; i < filtersArray.length; i++) {
						executableRunConfiguration.addFilter(filtersArray[i].trim());

					}

				} else {
					executableRunConfiguration.addFilter(filters.trim());
				}
			}
		}

		if (runConfPlugin.isMaxIntChecked())
			executableRunConfiguration.setMaxInt(runConfPlugin.getMaxInt());

		if (runConfPlugin.isMaxModelNumberChecked())
			executableRunConfiguration.setMaxModelNumber(runConfPlugin.getMaxModelNumber());

		executableRunConfiguration.setName(runConfPlugin.getName());
		// The output type is compared with the localized labels from getText; a value equal to
		// none of them is treated as the name of an output plugin.
		String outputPluginName = runConfPlugin.getOutputType();
		if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_TAB"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.TABLE);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_VISUALIZATOR"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.VISUALIZATOR);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_CONSOLE"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.CONSOLE);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.QUERY_PANEL);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.ARVIS);
		} else {
			// The plugin is looked up by name and cast to OutputPlugin.
			Plugin outputPlugin = PluginManager.getInstance().getPlugin(outputPluginName);
			executableRunConfiguration.setShowResultsInOutputPlugin((OutputPlugin) outputPlugin);
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.OUTPUT_PLUGIN);
		}

		executableRunConfiguration.setProject(runConfPlugin.getProject());
		executableRunConfiguration.setSaveResults(runConfPlugin.isSaveAutomatically());
		if (runConfPlugin.isMoreOptionsChecked()) {
			executableRunConfiguration.setUserOptions(runConfPlugin.getMoreOptions());

		}

		return executableRunConfiguration;
	}

	/**
	 * Builds an executable RunConfiguration from a memory configuration, or returns null for null.
	 * With stored files, collector groups come first and the remaining files follow as single-file
	 * groups; with none, every eligible file of the project is included. Each included file is
	 * resolved to an absolute path and mapped to a rewriting plugin or to null.
	 */
	public RunConfiguration getExecutableRunConfiguration(RunConfigurationMemorySupport configurationMemorySupport) {

		if (configurationMemorySupport == null) {
			return null;
		}

		RunConfiguration executableRunConfiguration = new RunConfiguration(configurationMemorySupport.getProject(),
				configurationMemorySupport);

		ProjectInterface project = configurationMemorySupport.getProject();

		executableRunConfiguration.setExecutableName(configurationMemorySupport.getExecutableName());
		executableRunConfiguration.setExecutablePath(configurationMemorySupport.getExecutablePath());
		executableRunConfiguration.setExecutableType(configurationMemorySupport.getExecutableType());

		HashMap<List<String>, RewritingPlugin> filesMap = new HashMap<List<String>, RewritingPlugin>();
		if (!configurationMemorySupport.getRewriteFileList().isEmpty()) {
			// The copy loses each file handled by a collector, so the loop after the collectors
			// only sees files that belong to no collector.
			List<RewriteFile> tmpRewriteFiles = new ArrayList<RewriteFile>(
					configurationMemorySupport.getRewriteFileList());

			// Each collector becomes one group that shares one rewriter: the collector's own
			// rewriter name when set, otherwise one derived from the first qualifying file.
			for (RewriteFileCollector coll : configurationMemorySupport.getRewriteCollector()) {
				List<String> keyFiles = new ArrayList<String>();
				boolean canContinue = false;
				String pluginName = coll.getRewriter();
				Plugin rewritePlugin = null;
				RewriteFile rewriteFile;
				for (Iterator iterator = coll.getRewriteFiles().iterator(); iterator.hasNext();) {

					rewriteFile = (RewriteFile) iterator.next();
					tmpRewriteFiles.remove(rewriteFile);

					String filePath = rewriteFile.getFilePath();

					// The stored path is looked up first by URI in this project, then by absolute
					// path in whichever workspace project contains it.
					StorageSupport storageFile = project.getStorageSupportByURI(filePath);
					if (storageFile == null) {
						// Controlla su tutti i progetti per vedere se vi sia il
						// file con quel percorso. In caso affermativo estrai
						// l'oggetto
						// dal progetto medesimo.

						ProjectInterface projOfFile = Workspace.getWorkspace()
								.getProjectContainsFile(new File(filePath));

						if (projOfFile != null) {
							storageFile = projOfFile.getStorageSupportByAbsolutePath(filePath);
						}
					}

					// Disabled files are skipped, and files with no storage object are still
					// included. Once any file qualifies, canContinue stays true for the rest of
					// the collector; a later disabled file is skipped without resetting it.
					if (storageFile != null) {

						if (storageFile.isEnabled()) {
							canContinue = true;
						} else {
							continue;
						}

					} else {
						canContinue = true;
					}
					if (canContinue) {
						// Path resolution order: the storage object's canonical path; else the
						// stored path under the project folder if it exists; else the stored path
						// alone if it exists; else the raw string. Example: project /w/p and
						// /src/a.dl give /w/p//src/a.dl, whose canonical form is /w/p/src/a.dl.
						String fileAbsolutePath;
						if (storageFile != null) {

							try {
								fileAbsolutePath = new File(storageFile.getAbsolutePath()).getCanonicalPath();
							} catch (IOException e) {
								fileAbsolutePath = storageFile.getAbsolutePath();
								e.printStackTrace();
							}
						} else {
							// Transform path of file in an absolute path
							File f = new File(configurationMemorySupport.getProject().getAbsolutePath() + "/"
									+ filePath);
							if (f.exists()) {
								try {
									fileAbsolutePath = f.getCanonicalPath();
								} catch (IOException e) {
									fileAbsolutePath = f.getAbsolutePath();
									e.printStackTrace();
								}
							} else {
								f = new File(filePath);
								if (f.exists()) {
									try {
										fileAbsolutePath = f.getCanonicalPath();
									} catch (IOException e) {
										fileAbsolutePath = f.getAbsolutePath();
										e.printStackTrace();
									}
								} else {
									fileAbsolutePath = filePath;
								}

							}
						}

						executableRunConfiguration.addIncludedFilePath(fileAbsolutePath);
						keyFiles.add(fileAbsolutePath);
					} else {
						continue;
					}

					// The rewriter is derived at most once: when the collector names one, or one
					// has already been derived, the loop moves to the next file.
					if (pluginName != null || rewritePlugin != null)
						continue;
					else if (storageFile instanceof InputStorageHandler) {
						// An input storage file supplies its own default rewriter.
						rewritePlugin = ((InputStorageHandler) storageFile).getDefaultRewriter();

					} else if ((storageFile instanceof DLVFile)) {
						OpenChoice openChoice = storageFile.getOpenChoicePreference();
						if (openChoice != null) {
							// A DLV file whose open choice excludes arithmetic terms gives no
							// rewriter, leaving the next file a chance to supply one; otherwise
							// the Arithmetic Expression plugin is used.
							if (openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM)) {
								continue;
							}
							rewritePlugin = (RewritingPlugin) PluginManager.getInstance()
									.getPlugin("Arithmetic Expression");

						} else
							continue;
					} else
						continue;

				}// End inner cycle

				// A collector is added only if at least one of its files qualified; a named
				// rewriter is looked up by name in PluginManager.
				if (canContinue) {
					if (rewritePlugin == null && pluginName != null)
						rewritePlugin = (RewritingPlugin) PluginManager.getInstance().getPlugin(pluginName);

					if (rewritePlugin != null) {
						if (rewritePlugin instanceof RewritingPlugin) {
							filesMap.put(keyFiles, (RewritingPlugin) rewritePlugin);
						}
					} else {
						// Without any rewriter the group is mapped to null.
						filesMap.put(keyFiles, null);
					}
				}
			}

			// Explore the remaining files, that are files not belonging to
			// any collector
			for (RewriteFile rewriteFile : tmpRewriteFiles) {
				boolean canContinue = false;
				String filePath = rewriteFile.getFilePath();
				List<String> keyFiles = new ArrayList<String>();
				StorageSupport storageFile = project.getStorageSupportByURI(filePath);
				if (storageFile == null) {
					// Controlla su tutti i progetti per vedere se vi sia il
					// file con quel percorso. In caso affermativo estrai
					// l'oggetto
					// dal progetto medesimo.

					ProjectInterface projOfFile = Workspace.getWorkspace().getProjectContainsFile(new File(filePath));
					if (projOfFile != null) {
						storageFile = projOfFile.getStorageSupportByAbsolutePath(filePath);
					}
				}
				if (storageFile != null) {

					if (storageFile.isEnabled()) {
						canContinue = true;
					} else {
						continue;
					}
				} else {
					canContinue = true;
				}
				// Resolution follows the collector case, except that when no candidate exists the
				// stored path is kept unchanged.
				if (canContinue) {
					if (storageFile != null) {

						try {
							filePath = new File(storageFile.getAbsolutePath()).getCanonicalPath();
						} catch (IOException e) {
							filePath = storageFile.getAbsolutePath();
							e.printStackTrace();
						}
					} else {
						File f = new File(configurationMemorySupport.getProject().getAbsolutePath() + "/" + filePath);
						if (f.exists()) {
							try {
								filePath = f.getCanonicalPath();
							} catch (IOException e) {
								filePath = f.getAbsolutePath();
								e.printStackTrace();
							}
						} else {
							f = new File(filePath);
							if (f.exists()) {
								try {
									filePath = f.getCanonicalPath();
								} catch (IOException e) {
									filePath = f.getAbsolutePath();
									e.printStackTrace();
								}
							}

						}
					}
				} else {
					continue;
				}

				executableRunConfiguration.addIncludedFilePath(filePath);
				keyFiles.add(filePath);

				String pluginName = rewriteFile.getRewritePlugin();
				Plugin rewritePlugin = null;
				if (pluginName == null) {
					if (storageFile != null) {
						if (storageFile instanceof InputStorageHandler) {
							rewritePlugin = ((InputStorageHandler) storageFile).getDefaultRewriter();
						} else if ((storageFile instanceof DLVFile)) {
							OpenChoice openChoice = storageFile.getOpenChoicePreference();
							if (openChoice != null) {
								if (!openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM)) {
									rewritePlugin = (RewritingPlugin) PluginManager.getInstance()
											.getPlugin("Arithmetic Expression");
								}

							}
						}
					}
				}

				if (rewritePlugin == null && pluginName != null)
					rewritePlugin = (RewritingPlugin) PluginManager.getInstance().getPlugin(pluginName);

				if (rewritePlugin != null) {
					if (rewritePlugin instanceof RewritingPlugin) {
						filesMap.put(keyFiles, (RewritingPlugin) rewritePlugin);
					}
				} else {
					filesMap.put(keyFiles, null);
				}

			}

		} else {
			// if in run configuration no file was specified, run all project
			// files (except for test files, workflow files and the query
			// history file)
			if (project instanceof Project) {
				for (File f : ((Project) project).getAllFiles()) {

					StorageSupport storageFile = project.getStorageSupportByAbsolutePath (f.getAbsolutePath());
					boolean canContinue = true;
					if (storageFile != null) {

						if (storageFile.isEnabled()) {
							if (storageFile instanceof TestFile || storageFile instanceof WorkflowFile) {
								canContinue = false;
							} else {
								// skip the query history file
								File queryFile = new File(
										project.getAbsolutePath() + "/" + "Queries" + "/" + "queryHistory.asp");

								if (queryFile.equals(new File(storageFile.getAbsolutePath()))) {
									canContinue = false;

								}
							}
						} else {
							canContinue = false;
						}

					}
					if (canContinue) {
						RewritingPlugin defaultPlugin = null;
						if (storageFile instanceof InputStorageHandler) {
							defaultPlugin = ((InputStorageHandler) storageFile).getDefaultRewriter();
						} else if ((storageFile instanceof DLVFile)) {
							OpenChoice openChoice = storageFile.getOpenChoicePreference();
							if (openChoice != null) {
								if (!openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM)) {
									defaultPlugin = (RewritingPlugin) PluginManager.getInstance()
											.getPlugin("Arithmetic Expression");
								}
							}
						}
						String fileAbsolutePath;

						try {
							fileAbsolutePath = f.getCanonicalPath();
						} catch (IOException e) {
							fileAbsolutePath = f.getAbsolutePath();
							e.printStackTrace();
						}

						executableRunConfiguration.addIncludedFilePath(fileAbsolutePath);
						// HashMap compares list keys by content, so two groups with the same paths
						// in the same order share one entry and the later put replaces the earlier
						// one.
						List<String> keyFiles = new LinkedList<>();
						keyFiles.add(fileAbsolutePath);
						filesMap.put(keyFiles, defaultPlugin);
					}
				}
			}
		}

		// The map is attached once every group has been built.
		executableRunConfiguration.setExecutionRewritersOfFiles(filesMap);

		// Same comma splitting and trimming as for plugin configurations.
		if (configurationMemorySupport.isFiltersChecked()) {

			String filters = configurationMemorySupport.getFilters();
			// I reset the list because I have to avoid duplication
			executableRunConfiguration.setFilters(new ArrayList<String>());

			if (filters != null && !filters.equals("")) {

				if (filters.contains(",")) {

					String[] filtersArray = filters.split(",");
					for (int i = 0; i < filtersArray.length; i++) {
						executableRunConfiguration.addFilter(filtersArray[i].trim());

					}

				} else {
					executableRunConfiguration.addFilter(filters.trim());
				}
			}
		}

		if (configurationMemorySupport.isMaxIntChecked())
			executableRunConfiguration.setMaxInt(configurationMemorySupport.getMaxInt());

		if (configurationMemorySupport.isMaxModelNumberChecked())
			executableRunConfiguration.setMaxModelNumber(configurationMemorySupport.getMaxModelNumber());

		executableRunConfiguration.setName(configurationMemorySupport.getName());
		// Same label matching as for plugin configurations; an unmatched value is looked up as an
		// output plugin.
		String outputPluginName = configurationMemorySupport.getOutputType();
		if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_TAB"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.TABLE);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_VISUALIZATOR"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.VISUALIZATOR);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_CONSOLE"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.CONSOLE);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.QUERY_PANEL);
		} else if (outputPluginName.equals(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL"))) {
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.ARVIS);
		} else {
			Plugin outputPlugin = PluginManager.getInstance().getPlugin(outputPluginName);
			executableRunConfiguration.setShowResultsInOutputPlugin((OutputPlugin) outputPlugin);
			executableRunConfiguration.setShowResultsIn(RunConfiguration.ShowIn.OUTPUT_PLUGIN);
		}

		executableRunConfiguration.setProject(configurationMemorySupport.getProject());
		executableRunConfiguration.setSaveResults(configurationMemorySupport.isSaveAutomatically());
		if (configurationMemorySupport.isMoreOptionsChecked()) {
			executableRunConfiguration.setUserOptions(configurationMemorySupport.getMoreOptions());

		}

		return executableRunConfiguration;
	}

	/**
	 * Load the run configurations of all the projects in the workspace.
	 */
	public void loadRunConfigurations() {

		// Loads every project in workspace order; each call also loads that project's default
		// configuration.
		for (ProjectInterface project : Workspace.getWorkspace().getProjectList()) {
			loadRunConfigurations(project);

		}
	}

	/**
	 * It gets the run configuration of the project most recently executed, or the most recently executed
	 * one of the workspace if the project has none.
	 * 
	 * @param project
	 * @return the run configuration most recently executed
	 */
	public RunConfigurationInterface getLastRunConfiguration(ProjectInterface project) {
		// Returns the project's most recently run configuration, falling back to the most recent
		// one in the whole workspace when the project is null or has none. The first configuration
		// seeds the comparison whatever its type; later ones are only compared when they are
		// RunConfigurationMemorySupport.
		RunConfigurationInterface configToReturn = null;
		Date lastRun = null;
		if (project != null) {
			for (RunConfigurationInterface runConfigurationMemorySupport : project.getRunConfigurations()) {
				if (configToReturn == null) {
					configToReturn = runConfigurationMemorySupport;
					lastRun = runConfigurationMemorySupport.getLastRun();
				} else if (runConfigurationMemorySupport instanceof RunConfigurationMemorySupport) {
					if (runConfigurationMemorySupport.getLastRun().compareTo(lastRun) > 0) {
						lastRun = runConfigurationMemorySupport.getLastRun();
						configToReturn = runConfigurationMemorySupport;
					}
				}

			}
		}

		if (configToReturn == null) {
			return getLastRunConfiguration();
		}
		return configToReturn;
	}

	/**
	 * Method to update default solvers values of run configuration with new default solvers.
	 * 
	 * @throws IOException
	 */
	public void updateDefaultSolvers() throws IOException {
		// Refreshes the executable path of every configuration whose executable name the settings
		// map to a current path. Names left empty, as the load-time upgrade does for unknown
		// solvers, are skipped.
		GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getGuiInvocator().getGuiSetting();
		for (ProjectInterface proj : Workspace.getWorkspace().getProjectList()) {
			for (RunConfigurationInterface runConf : proj.getRunConfigurations()) {

				if (runConf.getExecutableName().equals("")) {
					continue;
				} else {
					// get default path of solver
					String path = setting.getExecutableSolverPath(runConf.getExecutableName());

					if (path != null) {
						runConf.setExecutablePath(path);
						// Only memory configurations are saved, with true so query caches are
						// kept; plugin configurations are updated in memory only.
						if (runConf instanceof RunConfigurationMemorySupport)
							saveRunConfiguration((RunConfigurationMemorySupport) runConf, true);

					}
				}
			}
		}
	}

	public void updateRunConfigurationsInvoker(ProjectInterface project) {
		// Update open dialogs of the project
		for (RunConfigurationDialogInvoker dialog : RunConfigurationDialogInvoker.openedDialogs) {
			// Dialogs are matched to the project by identity.
			if (dialog.getProject() == project) {
				dialog.setRunConfigurationListsByProject();
			}
		}
	}

	/**
	 * The reader starts from denying every type. It then allows nulls, primitives, arrays,
	 * collections, maps, String, Date and classes under it.cynotro.mat.aspide. Any other type named
	 * in a file makes deserialisation fail. Writers use a plain XStream, because the restriction
	 * applies only to reading.
	 */
	private static XStream createRunConfigurationReader() {
		// DomDriver parses the file with the JDK's own DOM parser.
		XStream xStream = new XStream(new DomDriver());
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.addPermission(ArrayTypePermission.ARRAYS);
		xStream.allowTypeHierarchy(Collection.class);
		xStream.allowTypeHierarchy(Map.class);
		xStream.allowTypes(new Class[] { String.class, Date.class });
		xStream.allowTypesByWildcard(new String[] { "it.cynotro.mat.aspide.**" });
		return xStream;
	}

	/**
	 * Private method to get the run configuration's file from which loaded the run configuration passed as parameter
	 * 
	 * @param runConfMemorySupport
	 * @return the file which contains serialized run configuration
	 */
	private File getRunConfigurationFile(RunConfigurationMemorySupport runConfMemorySupport) {
		// The file is the canonical project path, then .runconfigurations, then the mapped name;
		// for example /w/p with default/default gives /w/p/.runconfigurations/default/default. If
		// canonicalizing throws, the method returns null.
		String fileName = runConfigFiles.get(runConfMemorySupport);
		String path;
		try {
			path = new File(runConfMemorySupport.getProjectPath()).getCanonicalPath() + "/";
			path += ".runconfigurations" + "/";
			path += fileName;
			return new File(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}

/*
 * Every path is built by file() from the server's "workspace" property and the user id. Settings
 * and run records are written and read as JSON by one shared ObjectMapper, and I/O failures are
 * rethrown as WorkspaceException. The users file is read again on each call rather than cached.
 * createRun makes the empty results file but writes no record; saveRunProperties writes the
 * Runs/<id>.json file that loadAllRuns later reads.
 */
package it.cynotro.mat.dlvservice.serverManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * The users of the service (WEB-INF/config/users.properties: user=password) and their workspaces,
 * one folder a user under the folder that server.properties names "workspace": Files/ holds the
 * program files, ExecutionSettings/ one JSON file a settings, Runs/ the solver output (.txt) and
 * the record (.json) of each run.
 */
public class WorkspaceManager {

	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Each call reads the file again, so edits to it show up on the next call.
	 */
	public Properties loadUsers() throws WorkspaceException {
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(ServerManagerInternal.APP_PATH + "/config/users.properties")) {
			users.load(in);
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
		return users;
	}

	/**
	 * A null id and an unreadable users file both give false instead of an exception.
	 */
	public boolean existsUser(String userId) {
		try {
			return userId != null && loadUsers().containsKey(userId);
		} catch (WorkspaceException e) {
			return false;
		}
	}

	/**
	 * Nothing checks for or creates this folder. If the property is missing, string concatenation
	 * gives "null/<userId>".
	 */
	public String getUserWorkspacePath(String userId) {
		return ServerManagerInternal.getInstance().getServerProperties().getProperty("workspace") + "/" + userId;
	}

	/* Execution settings */

	/**
	 * Stores the settings under their name, with the date of this edit.
	 */
	public void saveExecutionSettings(ExecutionSettings executionSettings) throws WorkspaceException {
		// The date is set on the caller's object, so the caller sees the new date too.
		executionSettings.setDateLastEdit(new Date());
		// The file is named after the settings' name, so saving settings with an existing name
		// replaces that file.
		write(settingsFile(executionSettings.getUserId(), executionSettings.getName()), executionSettings);
	}

	public Boolean removeExecutionSettings(String userId, String name) throws WorkspaceException {
		// Reports false instead of throwing when the file does not exist.
		return settingsFile(userId, name).delete();
	}

	public void clearExecutionSettings(String userId) throws WorkspaceException {
		// Removes the folder and everything in it; a folder that does not exist is left alone.
		delete(file(userId, "ExecutionSettings"));
	}

	public ArrayList<ExecutionSettings> loadAllExecutionSettings(String userId) throws WorkspaceException {
		return readAll(file(userId, "ExecutionSettings"), ExecutionSettings.class);
	}

	/* Runs */

	/**
	 * A new run of the settings, with its empty results file.
	 */
	public Run createRun(ExecutionSettings executionSettings) throws WorkspaceException {
		String runId = UUID.randomUUID().toString();
		Run run = new Run(executionSettings.getUserId(), runId, new Date(), null, executionSettings, "Runs/" + runId + ".txt");
		try {
			// The folder has to exist first, because createFile does not create parent folders.
			Files.createDirectories(file(run.getUserId(), "Runs").toPath());
			// createFile fails if the file already exists, and that failure is rethrown as
			// WorkspaceException.
			Files.createFile(file(run.getUserId(), run.getResultsObject().getResultsFilePath()).toPath());
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
		return run;
	}

	public void saveRunProperties(Run run) throws WorkspaceException {
		// Writes the record next to its results file; saving the same run again overwrites the
		// record.
		write(file(run.getUserId(), "Runs/" + run.getRunId() + ".json"), run);
	}

	public ArrayList<Run> loadAllRuns(String userId) throws WorkspaceException {
		// readAll reads only .json names, so the .txt results in the same folder are skipped.
		return readAll(file(userId, "Runs"), Run.class);
	}

	public void clearRuns(String userId) throws WorkspaceException {
		delete(file(userId, "Runs"));
	}

	public void clearRunsOfSettings(String userId, ExecutionSettings executionSettings) throws WorkspaceException {
		// Matches runs through ExecutionSettings.equals, then deletes both the record and the
		// results file, whose path is relative to the user's folder.
		for (Run run : loadAllRuns(userId))
			if (run.getExecutionSettings().equals(executionSettings)) {
				delete(file(userId, "Runs/" + run.getRunId() + ".json"));
				delete(file(userId, run.getResultsObject().getResultsFilePath()));
			}
	}

	/* Program files and folders, relative to Files/ */

	public Program loadProgram(String userId, ArrayList<String> programFilesUri) throws WorkspaceException {
		Program program = new Program();
		for (String fileUri : programFilesUri) {
			// Checks the paths in order; the first one that is not a regular file under Files/
			// aborts the call before any Program is returned.
			if (!programFile(userId, fileUri).isFile())
				throw new WorkspaceException("File '" + fileUri + "' does not exist for user '" + userId + "'");
			program.addFilePath(fileUri);
		}
		return program;
	}

	/**
	 * Writes the file and gives its path relative to Files/.
	 */
	public String createProgramFile(String userId, String programFileUri, String programContent,
			boolean overwriteIfExisting) throws WorkspaceException {
		File file = programFile(userId, programFileUri);
		// An existing folder with this path also blocks the write unless overwriting is allowed.
		if (file.exists() && !overwriteIfExisting)
			throw new WorkspaceException("File '" + programFileUri + "' already exists");
		try {
			Files.createDirectories(file.getParentFile().toPath());
			// Writes UTF-8 bytes and truncates any existing file first.
			Files.write(file.toPath(), programContent.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
		return programFileUri;
	}

	public void removeProgramFile(String userId, String programFileUri) throws WorkspaceException {
		// File.delete also returns false for a folder that is not empty, which then gets the "does
		// not exist" message.
		if (!programFile(userId, programFileUri).delete())
			throw new WorkspaceException("File '" + programFileUri + "' does not exist for user '" + userId + "'");
	}

	/**
	 * The files under the folder, at any depth, by their paths relative to Files/.
	 */
	public ArrayList<String> getAllProgramFolderContents(String userId, String folderPath) throws WorkspaceException {
		ArrayList<String> contents = new ArrayList<String>();
		Path files = file(userId, "Files").toPath();
		// A path that is missing or is not a folder gives an empty list instead of an error.
		if (programFile(userId, folderPath).isDirectory())
			try (Stream<Path> paths = Files.walk(programFile(userId, folderPath).toPath())) {
				// Paths are made relative to Files/ and backslashes become '/', so a file
				// Files/dir/a.lp gives "dir/a.lp" on any platform.
				paths.filter(Files::isRegularFile).forEach(path -> contents.add(files.relativize(path).toString().replace('\\', '/')));
			} catch (IOException e) {
				throw new WorkspaceException(e);
			}
		return contents;
	}

	public String readProgramContent(String userId, Program program) throws WorkspaceException {
		StringBuffer content = new StringBuffer();
		try {
			// Joins the files in the Program's order with nothing between them, so "a." and "b."
			// give "a.b.".
			for (String fileUri : program.getFilesPaths())
				content.append(new String(Files.readAllBytes(programFile(userId, fileUri).toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
		return content.toString();
	}

	public void createFolderInProgramsFolder(String userId, String folderPath) throws WorkspaceException {
		try {
			Files.createDirectories(programFile(userId, folderPath).toPath());
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
	}

	/**
	 * Deletes the folder; one that is not empty only in cascade.
	 */
	public void deleteFolder(String userId, String folderPath, boolean cascade) throws WorkspaceException {
		File folder = programFile(userId, folderPath);
		if (!folder.isDirectory())
			throw new WorkspaceException("Folder '" + folderPath + "' does not exist for user '" + userId + "'");
		// Without cascade, an empty folder is still deleted.
		if (!cascade && folder.list().length > 0)
			throw new WorkspaceException("Folder '" + folderPath + "' is not empty");
		delete(folder);
	}

	/**
	 * Gives the file or folder a new name in its own folder.
	 */
	public void renameFile(String userId, String filePath, String newName, boolean overwriteIfExists)
			throws WorkspaceException {
		File file = programFile(userId, filePath);
		// The new name is resolved against the old file's parent folder, so only the last part of
		// the path changes.
		File renamed = new File(file.getParentFile(), newName);
		if (!file.exists())
			throw new WorkspaceException("File '" + filePath + "' does not exist for user '" + userId + "'");
		if (renamed.exists() && !overwriteIfExists)
			throw new WorkspaceException("File '" + newName + "' already exists");
		try {
			// REPLACE_EXISTING is reached only when overwriting is allowed or the target is
			// missing; replacing a folder that is not empty still fails.
			Files.move(file.toPath(), renamed.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
	}

	/**
	 * All workspace paths are built here, relative to the user's folder.
	 */
	private File file(String userId, String path) {
		return new File(getUserWorkspacePath(userId), path);
	}

	private File programFile(String userId, String fileUri) {
		return file(userId, "Files/" + fileUri);
	}

	private File settingsFile(String userId, String name) {
		return file(userId, "ExecutionSettings/" + name + ".json");
	}

	private void write(File file, Object value) throws WorkspaceException {
		try {
			Files.createDirectories(file.getParentFile().toPath());
			mapper.writeValue(file, value);
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
	}

	private <T> ArrayList<T> readAll(File folder, Class<T> type) throws WorkspaceException {
		ArrayList<T> values = new ArrayList<T>();
		// listFiles returns null when the folder is missing or is not a directory, and the next
		// line treats that as an empty array.
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
		try {
			// listFiles gives no fixed order, so the list order can vary, and a single unreadable
			// file fails the whole call.
			for (File file : files == null ? new File[0] : files)
				values.add(mapper.readValue(file, type));
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
		return values;
	}

	private void delete(File file) throws WorkspaceException {
		if (file.exists())
			try (Stream<Path> paths = Files.walk(file.toPath())) {
				// Reverse order puts children before their parents, so Runs/a.json is deleted
				// before Runs and each folder is empty when it is deleted.
				for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
					Files.delete(path);
			} catch (IOException e) {
				throw new WorkspaceException(e);
			}
	}
}

/*
 * Singleton that tracks licence files still awaiting acceptance and keeps a record file of the
 * accepted ones. initializeLicenceToAccept builds the pending list from the contents of two
 * licence folders minus the entries in the record, and must run before other methods use that
 * list. acceptLicences appends entries to the record and drops the files from the list;
 * addLicencesToAccept reverses this by putting files back and deleting their record lines. Record
 * entries are paths relative to the application folder, written with forward slashes by
 * getRelativeLicence.
 */
package it.cynotro.mat.installer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class LicenceManager {
	private static LicenceManager instance = null;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static LicenceManager getInstance() {
		if (instance == null)
			instance = new LicenceManager();
		return instance;
	}
	
	private LicenceManager() {}
	
	/**
	 * Acceptance record: one line per accepted licence, each a path relative to the application
	 * folder.
	 */
	File acceptedLicenceFile = new File(InstallationManager.EXECUTABLE_PATH + "/" + InstallationManager.LICENCES_ACCEPTED_FILE_NAME);

	private List<File> licencesToAccept = null;
	public void initializeLicenceToAccept() throws IOException {
		// The pending list starts as every licence file. Each record line is rebuilt under the
		// application folder and removed, so a line only matches when the rebuilt File equals a
		// listed one, e.g. line lic/a.txt matches
		// EXECUTABLE_PATH/APPLICATION_FOLDER_NAME/lic/a.txt.
		licencesToAccept = getAllLicences();
		if (!acceptedLicenceFile.exists())
			acceptedLicenceFile.createNewFile();
		else {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(acceptedLicenceFile)));
				String licencePath;
				while ((licencePath = reader.readLine()) != null) {
					File acceptedLicence = new File(InstallationManager.EXECUTABLE_PATH + "/" + InstallationManager.APPLICATION_FOLDER_NAME + "/" + licencePath);
					licencesToAccept.remove(acceptedLicence);
				}
				reader.close();
			} catch (FileNotFoundException e) {}
		}
	}

	private List<File> getAllLicences() {
		List<File> allLicences = new ArrayList<File>();

		File licencesOpenFolder = new File(InstallationManager.EXECUTABLE_PATH + "/" + InstallationManager.APPLICATION_FOLDER_NAME + "/"
				+ InstallationManager.ASPIDE_FOLDER_NAME + "/" + InstallationManager.LICENCES_FOLDER_NAME);
		// A missing folder adds nothing; entries from the first folder come before those from the
		// second.
		if (licencesOpenFolder.exists())
			allLicences.addAll(Arrays.asList(licencesOpenFolder.listFiles()));

		File licencesClosedFolder = new File(InstallationManager.EXECUTABLE_PATH + "/" + InstallationManager.APPLICATION_FOLDER_NAME + "/"
				+ InstallationManager.ASPIDE_ADD_ON_FOLDER_NAME + "/" + InstallationManager.LICENCES_FOLDER_NAME);
		if (licencesClosedFolder.exists())
			allLicences.addAll(Arrays.asList(licencesClosedFolder.listFiles()));
		
		return allLicences;
	}

	public List<File> getLicencesToAccept() {
		return licencesToAccept;
	}

	public void acceptLicences(List<File> licences) throws IOException {
		if (!acceptedLicenceFile.exists())
			acceptedLicenceFile.createNewFile();
		// Append mode keeps the earlier lines; each licence is added as a new line, with no check
		// for a line that is already there.
		PrintWriter writer = new PrintWriter(new FileOutputStream(acceptedLicenceFile, true));
		for (File l : licences)
			writer.append(getRelativeLicence(l) + "\n");
		writer.flush();
		writer.close();
		// Accepted files also leave the pending list, which is what LicenceDialog's list model
		// shows.
		if (getLicencesToAccept() != null)
			getLicencesToAccept().removeAll(licences);
	}
	
	public void addLicenceToAccept(File licence) throws IOException {
		List<File> files = new LinkedList<File>();
		files.add(licence);
		addLicencesToAccept(files);
	}
	
	public void addLicencesToAccept(List<File> licences) throws IOException {
		// Requires initializeLicenceToAccept to have run, since the pending list is used directly.
		// The files go back on the pending list first, then their lines are removed from the
		// record.
		getLicencesToAccept().addAll(licences);
		if (!acceptedLicenceFile.exists())
			acceptedLicenceFile.createNewFile();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(acceptedLicenceFile)));
			String toStringLicence = "";
			String line;
			while((line = reader.readLine()) != null) {
				toStringLicence += line + "\n";
			}
			reader.close();
			for (File l : licences) {
				// literal match: licence paths may contain regex characters
				toStringLicence = toStringLicence.replace(getRelativeLicence(l) + "\n", "");
			}
			// Append mode is off, so the record is rewritten in full with only the remaining
			// lines.
			PrintWriter writer = new PrintWriter(new FileOutputStream(acceptedLicenceFile, false));
			writer.write(toStringLicence);
			writer.flush();
			writer.close();
		} catch (FileNotFoundException e) {}
	}

	private String getRelativeLicence(File licence) {
		// Drops the prefix length of EXECUTABLE_PATH/APPLICATION_FOLDER_NAME/ from the absolute
		// path and turns backslashes into slashes, e.g. that prefix followed by lic\a.txt gives
		// lic/a.txt. The absolute path must start with that prefix for the cut to land correctly.
		return licence.getAbsolutePath().substring((InstallationManager.EXECUTABLE_PATH + "/" + InstallationManager.APPLICATION_FOLDER_NAME + "/").length()).replaceAll("\\\\", "/");
	}
	
	public boolean isSomeLicenceNotAccepted() {
		// True while the pending list has entries; like addLicencesToAccept, it needs the list to
		// be initialized.
		return !getLicencesToAccept().isEmpty();
	}
}

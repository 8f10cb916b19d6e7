package it.cynotro.mat.installer;

import it.cynotro.mat.installer.exceptions.ExecutingApplicationException;
import it.cynotro.mat.installer.exceptions.NotInstalledApplicationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.swing.JOptionPane;

/**
 * Utilities Class
 */
public class Utils {

	/**
	 * Copies a file
	 * @param srFile The source File
	 * @param dtFile The destination File
	 */
	public static void copyFile(File srFile, File dtFile) throws IOException{

			InputStream in = new FileInputStream(srFile);
			try {
			// An existing destination is overwritten from the start, because FileOutputStream
			// truncates it.
			if (!dtFile.exists()) dtFile.createNewFile();

			OutputStream out = new FileOutputStream(dtFile);
			try {

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			} finally {
				out.close();
			}
			} finally {
				in.close();
			}

	}

	/**
	 * Deletes a file
	 * @param file The File
	 * @return true if the operation has been successfully executed, otherwise false
	 */
	public static boolean delete(File file) throws IOException{
		if(file.isDirectory()){
			if(file.list().length==0){
				file.delete();
			}
			else{
				String files[] = file.list();
				for (String temp : files) {
					File fileDelete = new File(file, temp);
					delete(fileDelete);
				}

				//check the directory again, if empty then delete it
				if(file.list().length==0){
					file.delete();
				}
			}

		}
		else{
			file.delete();
		}
		// True also when the file never existed. Contents are deleted depth-first, so a directory
		// is removed only once it is empty.
		return !file.exists();
	}

	/**
	 * Compares two versions numbers
	 * @param version1 First Version number (as a String)
	 * @param version2 Second Version number (as a String)
	 * @return 	<li> 0 if version1 equals to version2</li>
	 * 			<li> -1 if version2 has larger value than version1</li> 
	 * 			<li> 1 if version1 has larger value than version2</li> 
	 */
	public static int compareVersions(String version1, String version2) {

		String[] v1 = version1.split("\\.");
		String[] v2 = version2.split("\\.");
		for (int i = 0; i < Math.min(v1.length, v2.length); i++) {
			// Each part must be a plain integer, or Integer.parseInt throws NumberFormatException.
			int c1 = Integer.parseInt(v1[i]);
			int c2 = Integer.parseInt(v2[i]);
			if (c1 < c2) return -1;
			else if (c1 > c2) return 1;
		}
		if (v1.length < v2.length) {
			// A shorter version1 equals a longer version2 only if every extra part of version2 is
			// "0": "1.2" vs "1.2.0" gives 0, and "1.2" vs "1.2.1" gives -1.
			for (int i=v1.length;i<v2.length;i++) if (!v2[i].equals("0")) return -1;
			return 0;
		}
		else if (v1.length == v2.length) return 0;
		else {
			for (int i=v2.length;i<v1.length;i++) if (!v1[i].equals("0")) return 1;
			return 0;
		}
	}

	/**
	 * Creates a Release from an Input stream
	 * @param inputStream The Stream to read (in the first line the stream should contain a version number, and in the 
	 * following lines it should contain the Release description) 
	 */
	public static Release buildRelease(InputStream inputStream)throws IOException {

		boolean critical = false;
		String newVersion = "";
		String message = "";
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));

		boolean firstLine = true;
		String line;
		while ((line = rd.readLine()) != null) {
			if (firstLine) {
				String publishedVersion = line;
				// A leading "*" marks the release as critical, and every "*" is removed from the
				// line. For example, "*1.2.3" is critical with version "1.2.3".
				if (publishedVersion.startsWith("*")) {
					critical = true;
					publishedVersion = publishedVersion.replace("*", "");
				}
				String[] newSplitted = publishedVersion.split("\\.");
				int newSuperVersion = 0;
				int newSubVersion = 0;
				int newSubSubVersion = 0;
				
				newSuperVersion = Integer.parseInt(newSplitted[0]);
				if (newSplitted.length >= 2) {
					newSubVersion = Integer.parseInt(newSplitted[1]);
					if (newSplitted.length >= 3) {
						newSubSubVersion = Integer.parseInt(newSplitted[2]);
					}
				}

				// A zero or missing third part is dropped and a missing second part becomes 0:
				// "1.2.0" gives "1.2" and "3" gives "3.0".
				if (newSubSubVersion > 0) newVersion = newSuperVersion+"."+newSubVersion+"."+newSubSubVersion;
				else newVersion = newSuperVersion+"."+newSubVersion;
				firstLine = false;
			} else
				message += line + "\n";
		}

		rd.close();
		
		// An empty stream gives version "" and message "". Each description line ends with "\n".
		return new Release(newVersion, message, critical);
	}
	
	/**
	 * Checks if Add On is installed
	 */
	public static boolean isAddOnInstalled() {

		return (Utils.getAspideAddOnFolder().exists());
	}

	/**
	 * Checks if the Application is correctly installed
	 */
	public static boolean isCorrectlyInstalledApplication() {

		try {
			getCurrentApplicationVersion();
			return true;
		} catch (NotInstalledApplicationException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (ExecutingApplicationException e) {
			return false;
		}
	}

	/**
	 * Returns the current installed version of the Application
	 */
	public static String getCurrentApplicationVersion() throws NotInstalledApplicationException, ExecutingApplicationException, IOException {

		File aspideExec = getAspideExecutable();
		if (aspideExec.exists()) {
	
			String[] aspideCall = new String[4];
			aspideCall[0] = System.getProperty("java.home")+"/bin/java";
			aspideCall[1] = "-jar";
			aspideCall[2] = aspideExec.getAbsolutePath();
			aspideCall[3] = "-version";
			Process proc = Runtime.getRuntime().exec(aspideCall);

			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			try {
				// Fixed two-second wait. Only error output that is already readable afterwards
				// counts as a failure, and the first line of standard output is taken as the
				// version.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
			if (errorReader.ready()) {
				String error = "";
				String errorLine;
				while ((errorLine = errorReader.readLine()) != null) {
					error += errorLine+"\n";
				}

				throw new ExecutingApplicationException("Problems on executing "+ InstallationManager.APP_NAME+":\n\n"+ error);
			}

			return reader.readLine();
			} finally {
				reader.close();
				errorReader.close();
			}
		}
		// Thrown only when the jar does not exist.
		throw new NotInstalledApplicationException();
	}

	/**
	 * Returns a File corresponding to the Application folder
	 */
	public static File getAspideFolder() {

		return new File(InstallationManager.EXECUTABLE_PATH+"/"+InstallationManager.APPLICATION_FOLDER_NAME+"/"+InstallationManager.ASPIDE_FOLDER_NAME);
	}

	/**
	 * Returns a File corresponding to the Add On folder
	 */
	public static File getAspideAddOnFolder() {

		return new File(InstallationManager.EXECUTABLE_PATH+"/"+InstallationManager.APPLICATION_FOLDER_NAME+"/" +
				InstallationManager.ASPIDE_ADD_ON_FOLDER_NAME);
	}

	/**
	 * Return a File of the Application (the Jar file)
	 */
	public static File getAspideExecutable() {

		return new File(InstallationManager.EXECUTABLE_PATH+"/"+InstallationManager.APPLICATION_FOLDER_NAME+"/" +
				InstallationManager.ASPIDE_FOLDER_NAME+"/" +
				InstallationManager.ASPIDE_EXECUTABLE_NAME);
	}

	/**
	 * Returns the Properties File
	 */
	public static File getPropertiesFile() throws IOException {

		File file = new File(InstallationManager.EXECUTABLE_PATH+"/"+InstallationManager.PROPERTIES_FILE_NAME);
		if (!file.exists()) {
			file.createNewFile();
			// The file is created before setProperties runs. That call comes back here, now finds
			// the file, and returns instead of recursing without end.
			setProperties();
		}
		return file;
	}

	/**
	 * Writes in the desired property file the Installation properties of the Installation Manager,
	 * and creates the property file if it does not exist yet
	 * 
	 * @see {@link InstallationManager#NOT_FINISHED_INSTALLATION}
	 * @see {@link InstallationManager#IS_SKIP_UPDATE}
	 */
	public static void setProperties() throws IOException {

		// When this runs through getPropertiesFile, the file already exists, so the call returns
		// it without writing twice.
		File file = getPropertiesFile();
		FileOutputStream outputStream = new FileOutputStream(file);
		outputStream.write(("skip_update="+InstallationManager.IS_SKIP_UPDATE+"\n").getBytes());
		outputStream.write(("not_finished_installation="+ InstallationManager.NOT_FINISHED_INSTALLATION+"\n").getBytes());
		outputStream.flush();
		outputStream.close();
	}

	/**
	 * Reads from the SVN address file the last SVN address used to read the release properties
	 */
	public static void loadLastSvnAddressFromFile() throws IOException {

		File svnFile = new File(InstallationManager.EXECUTABLE_PATH+"/"+InstallationManager.SVN_FILE_NAME);
		try {
			FileInputStream fstream = new FileInputStream(svnFile);
			InputStreamReader inputReader = new InputStreamReader(fstream);
			BufferedReader reader = new BufferedReader(inputReader);
			String line = reader.readLine();
			// An empty file gives an empty address.
			if (line == null) line = "";
			InstallationManager.LAST_SVN_ADDRESS = line;
			fstream.close();
			inputReader.close();
			reader.close();

			// On Mac OS X, a stored address ending in "/trunk" is replaced and saved before the
			// user is warned.
			if (isMacOsX() && line.endsWith("/trunk")) {
				setLastSvnAddress("https://svn.example/svn/aspide/tags/1.46");
				JOptionPane.showMessageDialog(InstallationManager.getMainInstallationDialog(), "The version of ASPIDE which you installed is not supported by MacOS X.\n" +
						"To fix the problem you need to downgrade the version 1.46 which supports Java 1.7. \n" +
						"Please close ASPIDE and repeat the installation procedure normally to get version 1.46",
						"ASPIDE Fix Installation",JOptionPane.WARNING_MESSAGE);
			}

		} catch (FileNotFoundException e) {
			// A missing file is created empty, so later loads find it.
			svnFile.createNewFile();
			InstallationManager.LAST_SVN_ADDRESS = "";
		}
	}

	/**
	 * Writes on SVN file the last SVN address used to read the release properties
	 * @param svnAddress The string containing the SVN address to write
	 */
	public static void setLastSvnAddress(String svnAddress) {

		// The in-memory address changes even if writing the file fails.
		InstallationManager.LAST_SVN_ADDRESS = svnAddress;
		File svnFile = new File(InstallationManager.EXECUTABLE_PATH+"/"+InstallationManager.SVN_FILE_NAME);
		FileOutputStream fstream = null;
		try {
			fstream = new FileOutputStream(svnFile);
		} catch (FileNotFoundException e) {
			try {
				svnFile.createNewFile();
				fstream = new FileOutputStream(svnFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (fstream != null) {
			try {
				fstream.write((svnAddress+"\n").getBytes());
				fstream.flush();
				fstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the Installation properties of the Installation Manager concerning auto-update and not
	 * finished installation, and loads them.
	 * If the Property file does not exist, it calls {@link #setProperties()}
	 * 
	 * @see {@link #setProperties()}
	 * @see {@link InstallationManager#NOT_FINISHED_INSTALLATION}
	 * @see {@link InstallationManager#IS_SKIP_UPDATE} 
	 */
	public static void loadProperties() throws IOException {

		File propertiesFile = getPropertiesFile();
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(
						new FileInputStream(propertiesFile)));

		String property;
		while ((property = reader.readLine()) != null) {

			if (property.startsWith("skip_update=")) {
				String [] value = property.split("=");
				// Boolean.parseBoolean gives false for any value other than "true", ignoring case.
				// Lines with other keys are ignored.
				InstallationManager.IS_SKIP_UPDATE = Boolean.parseBoolean(value[1]);
			}
			else
				if (property.startsWith("not_finished_installation=")) {
					String [] value = property.split("=");
					InstallationManager.NOT_FINISHED_INSTALLATION = Boolean.parseBoolean(value[1]);
			}
		}
		reader.close();
	}


	public static void showHostUnreachableError(boolean isWarning) {

		int typeDialog;
		if (isWarning) typeDialog = JOptionPane.WARNING_MESSAGE;
		else typeDialog = JOptionPane.ERROR_MESSAGE;

		JOptionPane.showMessageDialog(InstallationManager.getMainInstallationDialog(), "SVN host unreachable.\n" +
				"Please check whether your internet connection is available " +
				"and the host is reachable.", "SVN host problem", typeDialog);
	}

	/**
	 * Check if the Operating System in Mac OS X
	 */
	public static boolean isMacOsX() {

		// Lower-casing lets "Mac OS X" match.
		String osName = System.getProperty ( "os.name" ).toLowerCase();
		return osName.startsWith ("mac os x");
	}

}

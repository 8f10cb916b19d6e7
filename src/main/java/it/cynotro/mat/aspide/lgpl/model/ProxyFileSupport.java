package it.cynotro.mat.aspide.lgpl.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a file with its proxy in the same folder, so "a.dlv" pairs with ".a.dlv.tmp". Registered
 * proxies are listed in the project's ".proxyFileList", one absolute path per line.
 */
public class ProxyFileSupport {
	
	String folderPath;
	
	String fileName;
	
	public ProxyFileSupport(File file) {
		// folderPath keeps the trailing separator, so "/p/a.dlv" gives "/p/" and names can be
		// appended directly.
		folderPath = file.getAbsolutePath().substring(0, 
				file.getAbsolutePath().length() - file.getName().length());
		
		// For a proxy, the leading dot and the four characters of ".tmp" are removed, so
		// ".a.dlv.tmp" yields "a.dlv". Either input gives the same fileName.
		if (isProxyFile(file)) {
			//do not consider "." and ".tmp"
			fileName = file.getName().substring(1, file.getName().length() - 4);
		} //The given file can be a normal file, so take its
        //name
		else {
			fileName = file.getName();
		}
	}
	
	public File getProxyFile() {
		return new File(folderPath + "." + fileName + ".tmp");
	}
	
	public File getNormalFile() {
		return new File(folderPath + fileName);
	}
	
	
	/**
	 * This method checks if a proxy file for getNormalFile() file exists.
	 */
	public boolean existsProxyFile(ProjectInterface project) {

		File proxyFile = getProxyFile();

		if (!proxyFile.exists())
			return false;

		try {
			List<File> proxyFiles = getProxyFiles(project);

			// A proxy counts only if it exists on disk and is also registered in the list. Either
			// condition alone returns false.
			if (!proxyFiles.contains(proxyFile))
				return false;

			return true;

		} catch (IOException e) {
			// incoherent situations
			e.printStackTrace();
			return false;
		}
	}	
	


	/**
	 * Method that creates the proxy file of getNormalFile() file and adds it inside
	 * ".proxyFileList"
	 */
	public void createProxyFile(ProjectInterface project) throws IOException {

		File proxyFile = getProxyFile();
		File fileListFile = getProxyFileListFile(project);
		// The list is opened in append mode, so creating the same proxy twice registers its path
		// twice.
		FileWriter fileWriter = new FileWriter(fileListFile, true);
		PrintWriter writer = new PrintWriter(fileWriter);
		writer.println(proxyFile.getAbsolutePath());
		writer.flush();
		writer.close();

		// An existing proxy is deleted and recreated, so the result is always an empty file.
		if (proxyFile.exists()) {
			//Delete and recreate the file
			proxyFile.delete();
		}
		proxyFile.createNewFile();
	}
	
	
	/**
	 * Get registered proxy file
	 * 
	 * @param project
	 * @return
	 * @throws IOException
	 */
	private static List<File> getProxyFiles(ProjectInterface project)
			throws IOException {

		List<File> proxyFiles = new ArrayList<File>();

		// Get the File containing the name of all proxy files in the project
		File fileListFile = getProxyFileListFile(project);

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(fileListFile)));

		// Get all the line (one path per line)
		String line = reader.readLine();
		while (line != null) {
			proxyFiles.add(new File(line));
			line = reader.readLine();
		}

		reader.close();
		return proxyFiles;

	}
	
	
	/**
	 * Get the File containing informatino about the proxy files Or create it if
	 * not exists
	 * 
	 * @param project
	 * @return
	 * @throws IOException
	 */
	private static File getProxyFileListFile(ProjectInterface project)
			throws IOException {

		// Get the File containing the name of all proxy files in the project
		File fileListFile = new File(project.getAbsolutePath() + "/"
				+ ".proxyFileList");
		if (!fileListFile.exists()) {
			// The list is created on demand, so an unregistered project reads as an empty list
			// instead of throwing FileNotFoundException.
			fileListFile.createNewFile();
		}
		return fileListFile;
	}
	
	
	/**
	 * Check if the file is a Proxy file.
	 */
	public static boolean isProxyFile(File file) {

		String fileName = file.getName();

		if (fileName.startsWith(".") && fileName.endsWith(".tmp"))
			return true;
		else
			return false;
	}
	
	
	public static void removeProxyFiles(ProjectInterface project) throws IOException{
		
		File fileListFile = getProxyFileListFile(project);
		List<File> proxyFiles = getProxyFiles(project);
		
		//Delete all proxy file in this list
		for (File file : proxyFiles) {
			file.delete();
		}
		
		// Deleting the list itself makes the next call start from an empty registry.
		fileListFile.delete();
	}

}

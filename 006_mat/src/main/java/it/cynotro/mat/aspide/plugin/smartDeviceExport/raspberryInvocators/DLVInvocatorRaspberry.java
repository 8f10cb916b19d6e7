/*
 * Runs DLV on a Raspberry device using files bundled in the application's own jar. The first
 * instance in the process recreates ~/.aspide/Raspberry and extracts the aspideProject folder and
 * the DLV binary from the jar into it. It then marks the binary executable and collects every
 * project file into a static list. Each instance builds a DLVInvocation for that binary whose
 * input starts with those files. The execute variants add program text or extra files and run the
 * invocation, with results going to handlers added through subscribe, as main shows by printing
 * each result.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport.raspberryInvocators;

import it.cynotro.mat.aspide.plugin.smartDeviceExport.Utils;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationHandler;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A basic invocation of dlv for Raspberry devices.
 */
public class DLVInvocatorRaspberry {
	
	/**
	 * Static so the home folder is reset and the jar extracted only once per process; null means
	 * that has not happened yet.
	 */
	static ArrayList<File> allFiles = null;
	String raspberryHomePath;
	DLVInvocation dlvInvocation;
	/**
	 * Matched exactly against jar entry names, and also appended to raspberryHomePath to locate
	 * the binary.
	 */
	String dlvPath = "lib/dlRaspberry";
	String aspideProjectFolderName = "aspideProject";

	/**Creates an instance of the class*/
	public DLVInvocatorRaspberry() {
		// ~/.aspide/Raspberry
		raspberryHomePath = System.getProperty("user.home") + "/.aspide/Raspberry";
		if(allFiles == null) {
			allFiles = new ArrayList<File>();
			// Must come before unpacking, because it deletes the Raspberry folder that the jar
			// contents are then extracted into.
			initAspideFolderInHome();
			try {
				unpackAspideProject();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dlvInvocation = DLVWrapper.getInstance().createInvocation(raspberryHomePath+"/"+dlvPath);
		DLVInputProgram inputProgram = new DLVInputProgramImpl();
		try {
			dlvInvocation.setInputProgram(inputProgram);
			// If setInputProgram throws, the bundled files are not loaded and only the stack trace
			// is printed.
			reinitInputFiles();
		} catch (DLVInvocationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the input program and adds back each bundled file, so a file-based run starts from
	 * the bundled set plus its own arguments.
	 */
	private void reinitInputFiles() {
		dlvInvocation.getInputProgram().clean();
		for(File f : allFiles) {
			dlvInvocation.getInputProgram().addFile(f.getAbsolutePath());
		}
	}

	public void subscribe(DLVInvocationHandler dlvInvocationHandler) throws DLVInvocationException {
		dlvInvocation.subscribe(dlvInvocationHandler);
		
	}

	/** Runs the DLV system */
	public void execute() throws IOException, DLVInvocationException {
		// The cast selects the String overload; null means no extra text is added.
		this.execute((String)null);
	}

	/**
	 * Runs the DLV system.
	 * @param program ASP  program in a single string. The program can 
	 * contain all the instructions.
	 */
	public void execute(String program) throws IOException, DLVInvocationException {
		// Unlike the file overloads, this does not call reinitInputFiles, so the file list stays
		// as the previous run left it.
		dlvInvocation.getInputProgram().cleanText();
		if(program!=null)
			dlvInvocation.getInputProgram().addText(program);
		dlvInvocation.run();
	}
	
	
	public void execute(File inputFile) throws DLVInvocationException, IOException {
		reinitInputFiles();
		dlvInvocation.getInputProgram().addFile(inputFile.getAbsolutePath());
		dlvInvocation.run();
	}
	public void execute(List<File> inputFiles) throws DLVInvocationException, IOException {
		reinitInputFiles();
		for(File f : inputFiles) {
			dlvInvocation.getInputProgram().addFile(f.getAbsolutePath());
		}
		dlvInvocation.run();
	}

	/**
	 * Initialize the aspide folder in the user home and delete the older Raspberry and project folders.
	 */
	private void initAspideFolderInHome() {
		String aspidePath = System.getProperty("user.home") + "/.aspide";
		if (!new File(aspidePath).exists()) {
			new File(aspidePath).mkdir();
		}
		String raspberryPath = aspidePath + "/Raspberry";
		// An existing Raspberry folder is deleted whole, so files from an earlier extraction do
		// not survive into this one.
		if (new File(raspberryPath).exists()) {
			deleteFolder(new File(raspberryPath));
		}

		new File(raspberryPath).mkdir();
		String aspideProjectPath = raspberryPath + "/"+aspideProjectFolderName;
		if (new File(aspideProjectPath).exists()) {
			deleteFolder(new File(aspideProjectPath));
		}
	}
	
	private void unpackAspideProject() throws IOException {
		extractResourcesFromJar();
		String raspberryHomePath = System.getProperty("user.home") + "/.aspide/Raspberry";
		File dlvFile= new File(raspberryHomePath+"/"+dlvPath);
		dlvFile
        .setExecutable(true);
		listFiles(new File(raspberryHomePath+"/"+aspideProjectFolderName),allFiles);
	}
	
	private void listFiles(File beginningFolder, ArrayList<File> files) throws IOException {
		 File[] children = beginningFolder.listFiles();
		 for(File file : children){
		  if(file.isDirectory()){
			  listFiles(file,files);
		  }else{
			  // Each file is made readable before being listed, since DLV gets it by absolute
			  // path.
			  file.setReadable(true);
			  files.add(file);
		  }
		 }
		}

	private void extractResourcesFromJar() throws IOException {
		File jarFile;
		try {
			// Locates the jar this class was loaded from through its code source.
			jarFile = new File(
					DLVInvocatorRaspberry.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			// A bad URI is rethrown as IOException so callers deal with one exception type.
			throw new IOException(e);
		}
		JarFile jar = new JarFile(jarFile);
		try {
			Enumeration<JarEntry> entries = jar.entries(); // gives ALL entries in jar
			while (entries.hasMoreElements()) {
				JarEntry candidate = entries.nextElement(); // iterates over the entries (entry can be a folder or a file)
				if (!candidate.isDirectory()) { // don't do anything if it's a directory
					// Any file entry whose name begins with the project folder name is copied, for
					// example aspideProject/main.lp; directory entries were skipped above.
					if (candidate.getName().startsWith(aspideProjectFolderName)) // checks if the entry is in the wanted folder
						Utils.exportResource(jar, candidate, raspberryHomePath);
					else if (candidate.getName().equals(dlvPath)) {
						Utils.exportResource(jar, candidate, raspberryHomePath);
					}
				}
			}
		} finally {
			jar.close();
		}
	}


	/**
	 * Deletes depth first because File.delete removes only empty directories; a null listing skips
	 * straight to deleting dir itself.
	 */
	private void deleteFolder(File dir) {
		File[] contents = dir.listFiles();
		if (contents != null)
			for (File f : contents) {
				if (f.isDirectory())
					deleteFolder(f);
				else
					f.delete();
			}
		dir.delete();
	}
	
	public static void main(String[] args) {
		List<File> inputFiles = new ArrayList<>();
		// Each argument is taken as an input file path.
		for(String name : args) {
			inputFiles.add(new File(name));
		}
		DLVInvocatorRaspberry invoc = new DLVInvocatorRaspberry();
		try {
			invoc.subscribe(new ModelHandler() {
				@Override
				public void handleResult(DLVInvocation invocation, ModelResult result) {
					System.out.println(result.toString());
				}
			});
			// With no arguments, only the bundled project is run, through the String overload with
			// no text.
			if(inputFiles.isEmpty())
				invoc.execute();
			else
				invoc.execute(inputFiles);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DLVInvocationException e) {
			e.printStackTrace();
		}
	}

}

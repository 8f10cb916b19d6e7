package it.cynotro.mat.aspide.plugin.smartDeviceExport.raspberryInvocators;

import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationHandler;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Runs the DLV binary bundled for Raspberry. On first use the DLV executable
 * and the aspide project files are extracted from the containing jar into
 * ~/.aspide/Raspberry; the project files are then added as inputs to every
 * execution. Results are delivered to the handlers passed to
 * subscribe(DLVInvocationHandler).
 */

public class DLVInvocatorRaspberry {

	String raspberryHomePath;
	DLVInvocation dlvInvocation;
	String dlvFileNamePath;
	String aspideProjectFolderName;
	/**
	 * Shared by all instances. Null means the jar has not been unpacked yet in this JVM;
	 * afterwards it holds every extracted project file.
	 */
	static ArrayList<File> allFiles  = null;

	/**
	 * initialize the DLVInvocation with the bundled executable
	 * (lib/dlRaspberry under ~/.aspide/Raspberry) and an InputProgram
	 * containing the extracted project files
	 */
	public DLVInvocatorRaspberry()  {
		raspberryHomePath = System.getProperty("user.home")+ "/.aspide/Raspberry";
		dlvFileNamePath = "lib/dlRaspberry";
		aspideProjectFolderName ="aspideProject" ;
		// Only the first construction wipes ~/.aspide/Raspberry and unpacks the jar, and later
		// instances reuse allFiles. allFiles is set before unpacking, so a failed unpack is not
		// tried again.
		if(allFiles == null){
			allFiles = new ArrayList<File>();
			initAspideFolderInHome();
			try {
				unpackAspideProject();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		dlvInvocation = DLVWrapper.getInstance().createInvocation(raspberryHomePath + "/" + dlvFileNamePath);
		DLVInputProgram inputProgram = new DLVInputProgramImpl();
		try {
			dlvInvocation.setInputProgram(inputProgram);
			reinitInputFiles();
		} catch (DLVInvocationException e) {
			e.printStackTrace();
		}
		
	
	}

	private void reinitInputFiles() {
		// Rebuilds the file inputs from the project files, so extra files from a previous run do
		// not pile up.
		dlvInvocation.getInputProgram().clean();
		for(File file : allFiles){
			dlvInvocation.getInputProgram().addFile(file.getAbsolutePath());
		}
		
	}

	/**
	 * Subscribe that object ModelHandler. A subscribed ModelHandler is notified
	 * when a new Model is available in output
	 * 
	 * @param dlvInvocationHandler
	 *            a ModelHandler subclass
	 */
	public void subscribe(DLVInvocationHandler dlvInvocationHandler) throws DLVInvocationException {
		dlvInvocation.subscribe(dlvInvocationHandler);
	}

	/**
	 * Execute DLV using the inputs described in the internal DLVInputProgram
	 * and wait for its termination Use this method only when using
	 * blocking-oriented ModelHandler.
	 * 
	 * @throws IOException
	 *             error on input process
	 * @throws DLVInvocationException
	 *             problem on DLV process
	 */
	public void execute() throws IOException, DLVInvocationException {
		execute((String) null);
	}
	
	/**
	 * Execute DLV using the inputs described in the internal DLVInputProgram
	 * and wait for its termination Use this method only when using
	 * blocking-oriented ModelHandler.
	 * 
	 * @param inputProgram
	 *            a string that represent the program to be executed
	 * @throws IOException
	 *             error on input process
	 * @throws DLVInvocationException
	 *             problem on DLV process
	 */
	public void execute(String inputProgram) throws IOException, DLVInvocationException {
		// Only the text input is reset here. Files added by an earlier execute(File) or
		// execute(List) stay in the program, and a null string runs the current files alone.
		dlvInvocation.getInputProgram().cleanText();
		if (inputProgram != null)
			dlvInvocation.getInputProgram().addText(inputProgram);
		dlvInvocation.run();
	}

	/**
	 * Execute DLV using a File object as input. Use this method only when using
	 * blocking-oriented ModelHandler.
	 * 
	 * @param inputFile
	 *            a File object that represent the program to be executed
	 * @throws IOException
	 *             error on input process
	 * @throws DLVInvocationException
	 *             problem on DLV process
	 */
	public void execute(File inputFile) throws DLVInvocationException, IOException {
		// Drops files from earlier calls but keeps any text left by execute(String).
		reinitInputFiles();
		dlvInvocation.getInputProgram().addFile(inputFile.getAbsolutePath());
		dlvInvocation.run();
	}

	public void execute(List<File> inputFiles) throws DLVInvocationException, IOException {
		reinitInputFiles();
		for (File f : inputFiles) {
			dlvInvocation.getInputProgram().addFile(f.getAbsolutePath());
		}
		dlvInvocation.run();
	}
	
	private void initAspideFolderInHome() {
		String aspidePath = System.getProperty("user.home") + "/.aspide";
		if (!(new File(aspidePath)).exists())
			(new File(aspidePath)).mkdir();
		String raspberryPath = aspidePath + "/Raspberry";
		// The whole Raspberry folder is recreated so files left from an older extraction are never
		// added as inputs.
		if (new File(raspberryPath).exists())
			deleteFolder(new File(raspberryPath));
		new File(raspberryPath).mkdir();
		String aspideProjectPath = raspberryPath + "/" + aspideProjectFolderName;
		if (new File(aspideProjectPath).exists())
			deleteFolder(new File(aspideProjectPath));
	}
	
	private void unpackAspideProject() throws IOException {
		extractResourcesFromJar();
		
		raspberryHomePath = System.getProperty("user.home") + "/.aspide/Raspberry";
		
		File dlvFile = new File(raspberryHomePath
				+ "/" + dlvFileNamePath);
		// Bytes copied out of the jar carry no permission bits, so the DLV binary must be marked
		// executable before it can be run.
		dlvFile.setExecutable(true);
		listFiles(new File(raspberryHomePath + "/" + aspideProjectFolderName), allFiles);
	}

	private void listFiles(File beginningFolder,ArrayList<File> files) throws IOException {
		// beginningFolder must be an existing directory; listFiles returns null otherwise.
		for (File file : beginningFolder.listFiles()) {
			if (file.isDirectory()) {
				listFiles(file,files);
				continue;
			}
			file.setReadable(true);
			files.add(file);
		}
	}

	private void extractResourcesFromJar() throws IOException {
		// Requires this class to be loaded from a jar file, because its code source location is
		// opened as one. Its path is URL-encoded, so every escape is decoded back.
		JarFile jarFile = new JarFile(new File(URLDecoder.decode(DLVInvocatorRaspberry.class.getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B"), StandardCharsets.UTF_8)));
		try {
		Enumeration<JarEntry> e = jarFile.entries();

		while (e.hasMoreElements()) {
			JarEntry candidat = e.nextElement();
			if (candidat.isDirectory())
				continue;

			// Entry paths are kept below raspberryHomePath, e.g. aspideProject/x/y.dl becomes
			// ~/.aspide/Raspberry/aspideProject/x/y.dl. Any name beginning with the folder name
			// matches.
			if (candidat.getName().startsWith(aspideProjectFolderName)) 
				exportResource(jarFile, candidat, raspberryHomePath);
			else if (candidat.getName().equals(dlvFileNamePath)) 
				exportResource(jarFile, candidat, raspberryHomePath);
		}

		} finally {
			jarFile.close();
		}
	}

	private void exportResource(JarFile jar, JarEntry resourceEntry, String destinationFolder) throws IOException {

		InputStream stream = null;
		OutputStream resStreamOut = null;

		// FileOutputStream does not create missing parent folders, so they are made first.
		File destinationFile = new File(destinationFolder + "/" + resourceEntry.getName()).getParentFile();
		if (!destinationFile.exists())
			destinationFile.mkdirs();

		try {
			stream = jar.getInputStream(resourceEntry);
			int readBytes;
			byte[] buffer = new byte[4096];
			resStreamOut = new FileOutputStream(destinationFolder  + "/" + resourceEntry.getName());
			while ((readBytes = stream.read(buffer)) > 0) {
				resStreamOut.write(buffer, 0, readBytes);
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			if (stream != null)
				stream.close();
			if (resStreamOut != null)
				resStreamOut.close();
		}

	}

	/**
	 * File.delete fails on non-empty directories, so contents are removed depth-first before the
	 * folder itself.
	 */
	private void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) { // null if not a directory or on I/O error
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFolder(f);
				} else {
					f.delete();
				}
			}
		}
		folder.delete();
	}

	public static void main(String[] args) {
		
		// Each argument is a program file path. With none, DLV runs on the project files alone.
		List<File> inputFiles = new ArrayList<>();
		for (String arg : args)
			inputFiles.add(new File(arg));
		
		DLVInvocatorRaspberry invoc = new DLVInvocatorRaspberry();
		try {
			invoc.subscribe(new ModelHandler() {

				@Override
				public void handleResult(DLVInvocation invocation, ModelResult result) {
					System.out.println(result.toString());
				}
			});
			if (inputFiles.isEmpty())
				invoc.execute();
			else
				invoc.execute(inputFiles);
		} catch (IOException | DLVInvocationException e) {
			e.printStackTrace();
		}
	}

}

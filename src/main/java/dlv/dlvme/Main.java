/*
 * Command-line entry that copies the solver bundled in the running jar under the user's home
 * unless the dlv.path setting is given, sorts the arguments into program files, options and stdin
 * input, and prints what DLVManager.executeProgram returns. initDLV finds the jar entry named dlv
 * and hands it to exportResource, which streams it to the place main's default dlvPath points to.
 */
package dlv.dlvme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Class Main for executing an ASP Program of DLV on top of a Java program. 
 */
public class Main {
	/**
	 * initDLV writes the solver into this folder, and the default dlvPath is the file dlv inside
	 * it.
	 */
	static String raspberryHomePath = (System.getProperty("user.home") + "/.dlvme/Raspberry");
	
    public static void main(String args[]) {  	
    	// the setting dlv.path names the solver to run; without it the jar's entry "dlv" is extracted and run
    	if (System.getProperty("dlv.path") == null) try {
			initDLV();
		} catch (IOException e1) {
			// An I/O failure while extracting ends main here, while a URI failure below only
			// prints its trace and carries on.
			e1.printStackTrace();
			return;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
    	String dlvPath = System.getProperty("dlv.path", raspberryHomePath + "/dlv");    	    	    	  
    	List<String> files = new ArrayList<String>();
    	List<String> options = new ArrayList<String>();
    	StringBuffer input = new StringBuffer();
    	boolean ignoreComplexity = false;
    	
    	for(String arg : args) {
    		if (arg.startsWith("--")) {
    			// Scanner splits stdin on whitespace, so each token becomes its own line of input;
    			// the -- argument is then kept as an option so DLVInvocator writes that input to
    			// the solver's stdin.
    			Scanner scan = new Scanner(System.in);
    			while (scan.hasNext()) {
					input.append(scan.next());
					input.append("\n");
    			}
    			options.add(arg);
    		} else if (arg.equals("-ignorecomplexity"))
    			ignoreComplexity = true;
    		else if (arg.startsWith("-"))
    			options.add(arg);
    		else
    			files.add(arg);
    	}
    	
	    // DLV-ME Main Method - Execution of ASP Logic Program on top of a Java program
	    DLVManager manager = new DLVManager(); 
	    manager.setProgram(files);
	    manager.setDlvPath(dlvPath);		    
	    try {
			System.out.println(manager.executeProgram(input.toString(), options, ignoreComplexity));
		} catch (ASPProgramComplexityException | IOException e) {
			e.printStackTrace();
		} catch (DLVExecutionException e) {
			e.printStackTrace();
		}	    	            	
    }

	private static void initDLV() throws IOException, URISyntaxException {
		JarFile jarFile = new JarFile(new File(Main.class.getProtectionDomain()
                .getCodeSource().getLocation().toURI()));
		try {
		Enumeration<JarEntry> e = jarFile.entries();

		while (e.hasMoreElements()) {
		    JarEntry candidat = e.nextElement();
		    if (candidat.getName().equals("dlv")) {
		    	
		    	exportResource(jarFile,candidat,raspberryHomePath);
		    	File dlvFile = new File(raspberryHomePath + "/dlv");
		    	dlvFile.setExecutable(true);
		    }
		} 
		} finally {
			jarFile.close();
		}
	}
	
	public static File exportResource(JarFile jar, JarEntry resourceEntry, String destinationFolder) throws IOException {
		// The returned value is this parent folder, not the written file; for entry dlv it is the
		// destination folder itself.
		File destinationFile = new File(destinationFolder + "/" + resourceEntry.getName()).getParentFile();
		if (!destinationFile.exists()) destinationFile.mkdirs();
		
		InputStream stream = null;
		OutputStream resStreamOut = null;
		try {
		    stream = jar.getInputStream(resourceEntry);//jar file resources
	
	        int readBytes;
	        byte[] buffer = new byte[4096];
	        resStreamOut = new FileOutputStream(destinationFolder + "/" + resourceEntry.getName());
	        // Copies in 4096-byte chunks until read returns zero or -1 at end of stream.
	        while ((readBytes = stream.read(buffer)) > 0) {
	            resStreamOut.write(buffer, 0, readBytes);
	        }
		} catch (IOException ex) {
		    throw ex;
		} finally {
		    try {
		        // The nested finally closes the output stream even when closing the input stream
		        // throws.
		        if (stream != null) stream.close();
		    } finally {
		        if (resStreamOut != null) resStreamOut.close();
		    }
		}
	
	    return destinationFile;
	}
	
}

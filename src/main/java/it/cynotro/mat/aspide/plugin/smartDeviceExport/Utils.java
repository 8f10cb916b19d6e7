package it.cynotro.mat.aspide.plugin.smartDeviceExport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 *         Utility functions
 *
 */
public class Utils {
	
	/**
	 * Extracts a resource (specified with resEntry) from the given jarFile, and
	 * stores it in the outFolder folder
	 * 
	 * @param jarFile
	 *            is the jar from which extracting the resource
	 * @param resEntry
	 *            is the resource
	 * @param outFolder
	 *            is the output folder
	 * @return the folder containing the extracted resource
	 * @throws IOException 
	 */
	public static File exportResource(JarFile jarFile, JarEntry resEntry, String outFolder) throws IOException {

		// The returned value is the parent folder of the extracted file, not the file itself. For
		// example, outFolder "/tmp" and entry "Utils/x.jar" give "/tmp/Utils".
		File destinationFile = new File(outFolder + "/" + resEntry.getName()).getParentFile();
		if (!destinationFile.exists())
			destinationFile.mkdirs();
		
		InputStream stream = null;
		OutputStream resStreamOut = null;
		try
		{
			stream = jarFile.getInputStream(resEntry);
	
			int readBytes;
			byte[] buffer = new byte[4096];
			resStreamOut = new FileOutputStream(outFolder + "/" + resEntry.getName());
			// A read into a non-empty buffer returns at least one byte or -1, so the test against
			// zero ends only at end of stream.
			while ((readBytes = stream.read(buffer)) > 0) {
				resStreamOut.write(buffer, 0, readBytes);
			} // end of while cycle
			
		}
		catch(IOException ex)
		{
			// Rethrown unchanged so that finally closes both streams before the caller sees the
			// error.
			throw ex;
		}
		finally
		{
			// The null checks cover a failure before a stream was opened.
			if (stream != null)
				stream.close();
			if (resStreamOut != null)
				resStreamOut.close();
		}
		
		return destinationFile;

	} // end of exportResource
}

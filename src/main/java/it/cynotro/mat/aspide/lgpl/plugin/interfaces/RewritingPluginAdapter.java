package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a wrapper class to allow programmers to provide plugins
 * which rewrite files by accessing directly to the serial {@link InputStream}. Note that
 * the method {@link #rewrite(InputStream, OutputStream)} is not defined here
 * as inheriting classes have to provide a valid definition of it.
 * 
 * 
 */
public abstract class RewritingPluginAdapter implements RewritingPlugin {

    
    /**
     * This method is provided to allows plugins which only implements the
     * {@link #rewrite(InputStream, OutputStream)} to support the methods
     * which require a File as input. The contents of all the given files are
     * concatenated and rewritten into a new file placed in the folder of the
     * first file.
     * 
     */
    public File rewrite(List<File> files) throws PluginException, FileNotFoundException, IOException {

        FileOutputStream out = null;
        File rewritten = null;

        // This first pass checks that every file exists and opens the output once, beside the
        // first file. No content is read yet.
        for (File file : files) {

        	if(!file.exists())
        		
        		// If a file does not exist throw a FileNotFoundException
        		
        	{
        		// The output already created is closed and removed, so a missing later file leaves
        		// no empty rewritten file behind.
        		if (out != null) out.close();
        		if (rewritten != null) rewritten.delete();
        		throw new FileNotFoundException("The file " + file.getName() + " does not exist.");
        	}
        	
            if (out == null) {
                
            	// Create a rewritten file in the same folder
            	
            	String path = file.getAbsolutePath().substring(0,
                        file.getAbsolutePath().lastIndexOf(File.separator) + 1);
                String fileName = file.getName();
                String extension = "";
                // Only the last dot splits off the extension: "x.tar.gz" keeps base "x.tar" and
                // extension ".gz".
                if (fileName.contains(".")) {
                	extension = fileName.substring(fileName.lastIndexOf("."));
                	fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }

                // The counter starts at 2 and rises past existing names: "a.dl" gives
                // "rewritten_a2.dl", then "rewritten_a3.dl".
                int counterExistingFile = 2;
                rewritten = new File(path + "rewritten_" + fileName + counterExistingFile + extension);
                while (rewritten.exists()) {
                    counterExistingFile++;
                    rewritten = new File(path + "rewritten_" + fileName + counterExistingFile + extension);
                }
                out = new FileOutputStream(rewritten);
            }
        }

        // out stays null only for an empty list. In that case nothing is rewritten and null is
        // returned.
        if (out != null) {
        	
        	// At this point at least one file has been read
        	
            InputStream in = openForAllFiles(files);

            try {
                // The plugin reads all input files one after another as a single stream.
                rewrite(in, out);
            }
            catch (PluginException e) {

                // if some problem occurred during the rewriting
                // throw the exception and delete the rewritten file
                
            	out.flush();
                out.close();
                if (rewritten != null) rewritten.delete();
                throw e;
            }
            catch (IOException e) {
            	out.flush();
            	out.close();
                if (rewritten != null) rewritten.delete();
                throw e;
            }
            finally {
                in.close();
            }

            out.flush();
            out.close();
        }
        
        return rewritten;
    }

    /**
     * This method is provided to allows plugins which only implements the
     * {@link #rewrite(InputStream, OutputStream)} to support the methods
     * which require a File as input. It delegates to {@link #rewrite(List)}.
     * 
     */
    public File rewrite(File file) throws PluginException, FileNotFoundException, IOException {

    	// A single file takes the list path, so its output is named and placed the same way.
    	List<File> files = new LinkedList<File>();
    	files.add(file);
    	
    	return rewrite(files);
    }

    /**
     * This method returns an InputStream which reads in sequence
     * the contents of the given list of files. Note that no check on the
     * {@link File}s passed as parameter is performed.
     * 
     * 
     * @param files		The given input files.
     * 
     * @return			InputStream on all the files.
     * 
     * @throws FileNotFoundException if a file doesn't exists
     */
    private InputStream openForAllFiles(List<File> files) throws FileNotFoundException {

        Vector<InputStream> inputStreams = new Vector<InputStream>();

        for (File f : files)
            inputStreams.add(new FileInputStream(f));

        Enumeration<InputStream> en = inputStreams.elements();
        return new SequenceInputStream(en);
    }

    /* (non-Javadoc)
     * @see it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin#rewrite(java.io.InputStream, java.io.OutputStream)
     */
    @Override
    public abstract void rewrite(InputStream in,OutputStream out) throws PluginException, IOException;
    
}

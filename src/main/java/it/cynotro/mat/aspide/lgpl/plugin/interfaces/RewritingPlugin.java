package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A plugin which is able to rewrite input files in other logic languages.
 * <p>
 * The methods of this interface have the same basic behavior i.e. given
 * an input they produce the rewritten result, but at different levels:
 * streams, a single file or a list of files.
 */
public interface RewritingPlugin extends Plugin{

	/**
	 * Invoked to rewrite new programs. In this way it is both possible
	 * for a plugin to add optimizations (e.g. by removing rules) and
	 * to add a new language. 
	 * <p>
	 * This method allows the developers to implement more efficient ways of
	 * rewriting files by using directly serial streams.
	 * 
	 * @param inputStream			The input programs.
	 * @param outputStream			The output programs.  
	 * 
	 * @throws PluginException		if something goes wrong during the execution
	 * @throws IOException			if something goes wrong related to input/output
	 */
	public void rewrite(InputStream inputStream, OutputStream outputStream) throws PluginException, IOException;

	/**
	 * Invoked to rewrite new programs. In this way it is both possible
	 * for a plugin to add optimizations (e.g. by removing rules) and
	 * to add a new language. 
	 * 
	 * @param file					The program to be rewritten
	 * 
	 * @return						Returns a file which contains the rewritten source file
	 * 
	 * @throws PluginException		if something goes wrong during the execution
	 * @throws FileNotFoundException if something goes wrong related to input/output
	 * @throws IOException			 if something goes wrong related to input/output
	 */
	public File rewrite(File file) throws PluginException, FileNotFoundException, IOException;
	
	/**
	 * Invoked to rewrite new programs. In this way it is both possible
	 * for a plugin to add optimizations (e.g. by removing rules) and
	 * to add a new language. 
	 * <p>
	 * This method should return a file which contains all the rewritten
	 * files.
	 * 
	 * @param files	 		 the programs to be rewritten
	 * 
	 * @return				 file which contains the rewritten source files
	 * 
	 * @throws PluginException if something goes wrong during the execution
	 * @throws IOException 	if something goes wrong related to input/output
	 * @throws FileNotFoundException  if something goes wrong related to input/output
	 */
	public File rewrite(List<File> files) throws PluginException, FileNotFoundException, IOException;
	
}

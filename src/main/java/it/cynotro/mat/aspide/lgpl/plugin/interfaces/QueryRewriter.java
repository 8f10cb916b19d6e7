package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * A plugin which is able to rewrite a program according to a {@link Query}.
 * <p>
 * This plugin must implement the {@link #rewrite(List, Program, Query)} method which rewrites
 * the program according to a new {@link Query} and to a set of source files.
 */
public interface QueryRewriter extends RewritingPlugin {

	/**
	 * Invoked to rewrite a program according to a {@link Query}.
	 * 
	 * @param files           Files reporting the representation of the
	 *                        program
	 * 
	 * @param program         The program to be rewritten.
	 * 
	 * @param queryToRewrite  The Query which must be rewritten.
	 * 
	 * @return The rewritten program.
	 * 
	 * @throws PluginException if something goes wrong during the execution
	 * @throws FileNotFoundException if something goes wrong related to input/output
	 * @throws IOException if something goes wrong related to input/output
	 */
	public Program rewrite(List<File> files, Program program, Query queryToRewrite) throws PluginException, FileNotFoundException, IOException;
}

package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.dlv.program.Program;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A plugin which is able to rewrite files in other logic languages, reading a
 * {@link Program} computed by the input plugin.
 * <p>
 * This type of plugin must implement the {@link #rewrite(Program, OutputStream)}  method
 * which writes the rewritten program to an {@link OutputStream}.
 */
public interface RewritingFromASPPlugin extends RewritingPlugin {

	/**
	 * Invoked to rewrite new programs, in the format provided by the input plugin.
	 * 
	 * @param program		The input program, returned by parsing the source files.
	 * @param outputStream	The stream needed for generating rewritten file output.
	 * 
	 * @throws IOException if something goes wrong related to input/output
	 * @throws PluginException if something goes wrong during the execution
	 */
	public void rewrite(Program program, OutputStream outputStream) throws IOException, PluginException;
}

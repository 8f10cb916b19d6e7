package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.dlv.program.Program;

/**
 * A plugin which is able to rewrite a {@link Program} into a new {@link Program}.
 */
public interface ProgramRewritingPlugin extends RewritingPlugin {

	/**
	 * Invoked to rewrite new programs. In this way it is both possible
	 * for a plugin to add optimizations (e.g. by removing rules) and
	 * to add a new language. 
	 * 
	 * @param program	The input program, returned by parsing the source files.
	 * 
	 * @return			The new program, with the applied changes.
	 * 
	 * @throws PluginException if something goes wrong during the execution
	 */
	public Program rewrite(Program program) throws PluginException;
}

package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.dlv.program.Program;

import java.io.IOException;
import java.io.InputStream;

/**.
 *
 * This interface is used to implement a rewriter of an
 * external language in an ASP language.
 *
 *
 */
public interface RewritingToASPPlugin extends RewritingPlugin {

	/**
	 * Given an InputStream of a file containing a program written in
	 * the language supported by the plugin,
	 * it uses a logical representation of the Answer Set Engine DLV to rewriting it.
	 *
	 *
	 * @param inputStream is the containing program.
	 * @return the ASP rewriting program.
	 * @throws IOException if unreadable the specified InputStream.
	 * @throws PluginException if exceptions occurs reading a specific format of plugins.
	 */
	public Program rewrite(InputStream inputStream) throws IOException, PluginException;
}

/*
 * Contract for turning one solver output string into another; any exception may escape.
 */
package it.cynotro.mat.aspide.closed.external.connector;

public interface OutputRewriter {
	String rewrite(String toRewrite) throws Exception;
}

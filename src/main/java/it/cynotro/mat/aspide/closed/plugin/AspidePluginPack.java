/*
 * Declares a one-method contract: implementers report a name through getName.
 */
package it.cynotro.mat.aspide.closed.plugin;

public interface AspidePluginPack {
	String getName();
}

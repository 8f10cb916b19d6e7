/*
 * Empty marker interface that error descriptor types such as GuiErrorDescriptor extend.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager;

public interface Error {
}

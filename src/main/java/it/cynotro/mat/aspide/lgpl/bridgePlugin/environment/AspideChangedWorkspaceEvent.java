/*
 * Declares an empty serializable class; instances carry only their type.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

import java.io.Serializable;

public class AspideChangedWorkspaceEvent implements Serializable {
}

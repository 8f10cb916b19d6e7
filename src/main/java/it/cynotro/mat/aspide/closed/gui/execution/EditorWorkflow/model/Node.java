/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

public interface Node {

}

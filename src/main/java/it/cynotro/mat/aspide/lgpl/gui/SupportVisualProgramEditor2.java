/*
 * Extends FileGuiSupport with accessors for an editor's graph, outline, details, comment and
 * directives panels and its StorageSupport. It also exposes the model and controller, typed only
 * as Object, plus entity opening, reload, popup hiding and undo/redo.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

import javax.swing.JPanel;

public interface SupportVisualProgramEditor2 extends FileGuiSupport
{

    JPanel getGraphPanel();

    JPanel getOutlinePanel();

    StorageSupport getStorageSupport();

    JPanel getDetailsEntityPanel();

    JPanel getCommentPanel();

    JPanel getDirectivesPanel();

    void openComposedEntity( Object o );

    void openFirstQueryEntity();

    void openFirstComposedEntity();

    void updateGuiPanel();

    void loadVisualModel();

    void hidePopups();

    int getOpenedRulesCount();

    void unloadOutline();

    Object getVisualProgramModel();

    Object getVisualController();

    void undo();

    void redo();

}

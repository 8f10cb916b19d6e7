/*
 * Extends FileGuiSupport with accessors for a visual editor's graph, program tree, details,
 * comment and directives panels and its StorageSupport, plus commands to open entities, reload the
 * model, refresh views, hide popups and unload the outline.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

import javax.swing.JPanel;

public interface SupportVisualProgramEditor extends FileGuiSupport
{

    JPanel getGraphPanel();

    JPanel getProgramTreePanel();

    StorageSupport getStorageSupport();

    JPanel getDetailsBodyPanel();

    JPanel getDetailsEntityPanel();

    JPanel getCommentPanel();

    JPanel getDirectivesPanel();

    void openComposedEntity(Object o);

    void openFirstQueryEntity();

    void openFirstComposedEntity();

    void updateGuiPanel();

    void loadVisualModel();

    void setShouldRefreshSourceMap( boolean shouldRefreshSourceMap );

    void refreshAllViews();

    void hidePopups();

    int getOpenedRulesCount();

    void unloadOutline();

}

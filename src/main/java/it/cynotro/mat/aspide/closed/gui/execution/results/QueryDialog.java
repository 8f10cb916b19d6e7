/*
 * A modal query dialog over the main frame, made of an info panel above a QueryPanel. Each
 * constructor builds the content, optionally seeds a query (directly or by its position in the
 * query file) and then shows the dialog. Because the dialog is modal, setVisible blocks the
 * constructor until the dialog closes. While open, the dialog is listed in
 * RunConfigurationDialogInvoker.openedDialogs. Closing it saves the panel's remembered settings,
 * deletes its temporary files and removes it from that list.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;
import it.cynotro.mat.dlv.program.Query;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class QueryDialog extends JDialog implements RunConfigurationDialogInvoker {
    /**
     * Default size in pixels. The info panel's preferred width is derived from it: 740 - 5 = 735.
     */
    int XFrameSize = 740;
    int YFrameSize = 780;
    /**
     * Must be set before initialize, because DialogPanel passes it to the QueryPanel it creates.
     */
    RunConfigurationInterface runConfiguration;
    DialogPanel dialogPanel;

    public QueryDialog(RunConfigurationMemorySupport runConfiguration) {
        this(runConfiguration, null);
    }

    public QueryDialog(RunConfigurationMemorySupport runConfiguration, Query query) {
        super(GuiAbstractManager.getInstance().getMasterFrame(), true);

        this.runConfiguration = runConfiguration;

        // The query is set after initialize, which builds queryPanel, and before setVisible, which
        // blocks for a modal dialog.
        initialize();
        if (query != null)
            dialogPanel.queryPanel.setQuery(query);
        this.setVisible(true);
    }

    public QueryDialog(RunConfigurationMemorySupport runConfiguration, final int queryPositionInQueryFile) {
        super(GuiAbstractManager.getInstance().getMasterFrame(), true);

        this.runConfiguration = runConfiguration;
        initialize();
        // Deferred because setVisible below blocks. The queued task runs once the modal dialog's
        // event loop is pumping, so the query is filled in while the dialog is showing.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                dialogPanel.queryPanel.setQueryOfPosition(queryPositionInQueryFile);
            }
        });
        this.setVisible(true);
    }

    public ProjectInterface getProject() {
        return dialogPanel.queryPanel.getProject();
    }

    /**
     * Keeps the dialog field and the panel on the same configuration; getRunConfiguration returns
     * this field.
     */
    public void setRunConfiguration(RunConfigurationInterface runConfiguration) {
        this.runConfiguration = runConfiguration;
        dialogPanel.queryPanel.setRunConfiguration(runConfiguration);
    }

    public RunConfigurationInterface getRunConfiguration() {
        return runConfiguration;
    }

    private void initialize() {
        setTitle(GuiAbstractManager.getText("QUERY_TITLE_INFO"));
        setSize(XFrameSize, YFrameSize);

        dialogPanel = new DialogPanel();
        dialogPanel.queryPanel.refreshEnabledObjects();

        setContentPane(dialogPanel);

        centreFrame();

        RunConfigurationDialogInvoker.openedDialogs.add(this);

        // windowClosing covers a title-bar close, which with JDialog's default close operation
        // only hides the window. windowClosed covers dispose through closeWindow. Either path
        // therefore runs the same cleanup and unregistration.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                dialogPanel.queryPanel.saveRemembering();
                dialogPanel.queryPanel.clearTemporaryFiles();
                RunConfigurationDialogInvoker.openedDialogs.remove(QueryDialog.this);
            }

            public void windowClosing(WindowEvent e) {
                dialogPanel.queryPanel.saveRemembering();
                dialogPanel.queryPanel.clearTemporaryFiles();
                RunConfigurationDialogInvoker.openedDialogs.remove(QueryDialog.this);
            }
        });

        addCancelAction();
    }

    private void addCancelAction() {
        // Escape anywhere inside the dialog calls closeWindow, which disposes it and so triggers
        // the windowClosed cleanup.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
        getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                closeWindow();
            }
        });
    }

    private void centreFrame() {
        setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
    }

    public void closeWindow() {
        setVisible(false);
        dispose();
    }

    /**
     * Errors are shown in the info panel above the query panel.
     */
    void setError(String error) {
        dialogPanel.infoPanel.setError(error);
    }

    void clearError() {
        dialogPanel.infoPanel.clearError();
    }

    private class DialogPanel extends JPanel {
        InfoPanel infoPanel;
        QueryPanel queryPanel;

        public DialogPanel() {
            initialize();
        }

        private void initialize() {
            // Two rows and one column: the info panel on top, the query panel beneath.
            setLayout(new FlexGridLayout(2, 1));
            setBackground(GuiAbstractManager.getPanelsColor());

            infoPanel = new InfoPanel(GuiAbstractManager.getText("QUERY_TITLE_INFO"), GuiAbstractManager.getText("QUERY_INFO"));
            infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, 180));

            // QueryPanel receives this dialog and the outer runConfiguration field, which must
            // already be set at this point.
            queryPanel = new QueryPanel(QueryDialog.this, runConfiguration);

            add(infoPanel);
            add(queryPanel);
        }

    }

    @Override
    public String getOutputTitle() {
        return GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL");
    }

    @Override
    public void setRunConfigurationListsByProject() {
        this.dialogPanel.queryPanel.setRunConfigurationListsByProject();
    }

}

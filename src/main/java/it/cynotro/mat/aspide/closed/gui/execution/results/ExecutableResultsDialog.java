/*
 * Shows the plain-text output of a run in a read-only text area, fed by one of two connector
 * kinds. A console connector delivers whole lines, and a null line marks the end of the run. A
 * plugin connector delivers single bytes, and its listener is registered only when the plugin has
 * a console view. Both listeners queue each update on the event dispatch thread and drop the older
 * half of the text after a fixed number of updates. startExecution and stopExecution drive the
 * connector and the status bar, and closing the window deletes the connector's temporary files.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.ConsoleResultsConnector;
import it.cynotro.mat.aspide.closed.external.connector.ExecutePluginConnector;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ConsoleView;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

/**
 * This class represents a results dialog that shows the plain text output of an executed system.
 */
public class ExecutableResultsDialog extends ResultsDialog {

    /**
     * Created in initializeObjects and written by both output listeners; it is the only copy of
     * the shown output. Trimming it therefore also shortens what saveResults writes, and it must
     * exist before any listener callback runs.
     */
    JTextArea textResult;

    /**
     * Creates a new results dialog.
     * 
     * @param owner
     * @param programPredicates
     * @param runConfig
     * @param connector
     */
    public ExecutableResultsDialog(Window owner, List<ProgramPredicate> programPredicates, RunConfigurationInterface runConfig, ConsoleResultsConnector connector) {
        super(owner, programPredicates, runConfig, connector);

        connector.addOutputListener(new ConsoleResultsConnector.ReceiveLineHandler() {
            // A per-handler counter of delivered updates, including the final null line.
            int counterRow = 0;

            public void add(final String line, final boolean isError) {
                // Queued on the event dispatch thread so text-area changes happen there, in the
                // order the lines were received.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // A null line signals the end of output. The status bar is stopped, marked
                        // as killed only when the connector state is KILLED, and isError is passed
                        // through.
                        if (line != null) {
                            textResult.append(line + "\n");
                        } else {
                            if (getConnector().getConnectorState().getState() == ConnectorState.KILLED)
                                statusBarController.stopExecution(true, isError);
                            else
                                statusBarController.stopExecution(false, isError);
                        }
                        // Every 10000 updates the first half of the text is dropped. Example: with
                        // 600000 characters, substring(300000, 600000) keeps the newest 300000;
                        // with 7 characters, 7 / 2 = 3, so the last 4 are kept.
                        counterRow++;
                        if (counterRow == 10000) {
                            counterRow = 0;
                            int textSize = textResult.getText().length();
                            textResult.setText(textResult.getText().substring(textSize / 2, textSize));
                        }
                    }
                });
            }
        });

        initialize();
    }

    public ExecutableResultsDialog(Window owner, List<ProgramPredicate> programPredicates, RunConfigurationInterface runConfig, final ExecutePluginConnector connector) {
        super(owner, programPredicates, runConfig, connector);

        // With no console view, no listener is registered and nothing is appended for this
        // connector.
        ConsoleView console = connector.getPlugin().getConsoleView();
        if (console != null) {
            connector.addOutputListener(new ExecutePluginConnector.ReceiveByteHandler() {
                int counterChars = 0;

                public void add(final int aByte) {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            textResult.append(new Character((char) aByte).toString());
                            counterChars++;
                            // Here the trim threshold counts characters rather than lines: after
                            // 800000 appended bytes the first half of the text is dropped, as in
                            // the line-based handler.
                            if (counterChars == 800000) {
                                counterChars = 0;
                                int textSize = textResult.getText().length();
                                textResult.setText(textResult.getText().substring(textSize / 2, textSize));
                            }
                        }
                    });
                }
            });
        }

        initialize();
    }

    /**
     * Initialize this class.
     */
    private void initialize() {
        // Cleanup runs when the window is closed and uses the call matching the connector's type.
        // Other connector types get no file cleanup here.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                if (connector instanceof ConsoleResultsConnector)
                    ((ConsoleResultsConnector) connector).clearTemporaryFiles();
                else if (connector instanceof ExecutePluginConnector) {
                    ((ExecutePluginConnector) connector).getDlvConnector().deleteTemporaryFiles();
                }
            }
        });
    }

    /**
     * Adds the events to the window. If you write an other version of this class override this method.
     */
    protected void addEvents() {
        super.addEvents();

        // A right click (BUTTON3) builds a fresh popup at the click point with a Copy item. The
        // item is disabled when no text is selected.
        textResult.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                if (event.getButton() == MouseEvent.BUTTON3) {
                    JPopupMenu popupMenu = new JPopupMenu();

                    JMenuItem copyItem = new JMenuItem("Copy");
                    copyItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent arg0) {
                            textResult.copy();
                        }
                    });
                    if (textResult.getSelectedText() == null)
                        copyItem.setEnabled(false);
                    popupMenu.add(copyItem);
                    popupMenu.show(textResult, event.getX(), event.getY());
                }
            }
        });
    }

    /**
     * Initializes graphics aspect of the dialog window.
     */
    protected void drawWindow(Window owner) {
        super.drawWindow(owner);

        // Stacks the header, the scrolling results pane, the save and close buttons and the status
        // bar vertically, with 10-pixel struts around the button row.
        Box b = Box.createVerticalBox();

        b.add(lblHeader);

        Box b2 = Box.createHorizontalBox();
        b2.add(resultsPane);
        b.add(b2);

        b.add(Box.createVerticalStrut(10));

        Box bButton = Box.createHorizontalBox();
        bButton.add(butSaveResults);
        bButton.add(Box.createHorizontalStrut(20));
        bButton.add(butClose);
        b.add(bButton);
        b.add(Box.createVerticalStrut(10));
        b.add(statusBarController.getStatusBar());

        b.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(b);
    }

    /**
     * Initializes all window components.
     */
    public void initializeObjects() {
        super.initializeObjects();

        // The text area becomes the scroll pane's view and is made read-only.
        textResult = new JTextArea();
        resultsPane.getViewport().setView(textResult);
        resultsPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        this.textResult.setEditable(false);
    }

    /**
     * Does nothing here; the status bar is driven by startExecution, stopExecution, the failure
     * branch and the end-of-output branch of the line handler.
     */
    public void updateStatusBar() {
    }

    /**
     * Starts execution of the system and enables/disables GUI components.
     */
    public void startExecution() {
        // Only a console connector is moved to the running state here; any other connector's state
        // is left as it is.
        if (connector instanceof ConsoleResultsConnector)
            connector.setConnectorState(new ResultsDialog.ConnectorStateRunning());
        statusBarController.startExecution();

        try {
            connector.executeSystem();
        } catch (Exception e) {
            // An IOException means the system did not start: the state goes back to NULL_STATE and
            // the user is told. Other exceptions are only printed, and the status bar stays in its
            // running state.
            if (e instanceof IOException) {
                connector.getConnectorState().setState(ConnectorState.NULL_STATE);
                statusBarController.noExecution();
                GuiAbstractManager.getInstance().showGenericExceptionMessage("An error occurred on execution of the system.", e, false);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops execution of the system and enables/disables GUI components. Kills the running process if "killed" is true.
     * 
     * @param killed
     */
    public void stopExecution(boolean killed) {
        // The status bar is always stopped first, with isError false. A plugin connector is killed
        // only when killed is true, and its plugin is then removed from the PluginManager
        // results-dialog map. Any other connector is killed whatever the flag says.
        statusBarController.stopExecution(killed, false);
        if (connector instanceof ExecutePluginConnector) {
            if (killed)
                connector.killSystem();
            PluginManager.getInstance().getResultsDialogPluginMap().remove(((ExecutePluginConnector) connector).getPlugin());
        } else {
            connector.killSystem();
        }

    }

    public File saveResults() {
        // A null file from the superclass skips writing and is returned as is.
        File file = super.saveResults();
        if (file != null) {
            PrintWriter writer;
            try {
                // PrintWriter on a File truncates any existing content, and the whole current
                // text, already trimmed if a limit was reached, is written in one call.
                writer = new PrintWriter(file);
                writer.write(textResult.getText());
                writer.flush();
                writer.close();
            } catch (FileNotFoundException e) {
                // Nothing was written, so no file is returned after this failure.
                e.printStackTrace();
                GuiAbstractManager.getInstance().showGenericExceptionMessage("An error occurred while saving the results.", e, false);
                return null;
            }
        }
        return file;
    }

    /**
     * Nothing to clear here; the text area keeps its content.
     */
    public void clearExecution() {
    }
}

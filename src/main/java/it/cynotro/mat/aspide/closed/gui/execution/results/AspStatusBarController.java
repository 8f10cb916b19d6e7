/*
 * Adds a zone to the inherited status bar that counts generated answer sets, and replaces the
 * current status text when execution starts.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.gui.StatusBarController;

import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class AspStatusBarController extends StatusBarController {

    JLabel countGeneratedModels = new JLabel();

    /**
     * @param windowWith
     * @param killEvent
     */
    public AspStatusBarController(int windowWith, ActionListener killEvent) {
        super(windowWith, killEvent);

        // The zone is registered under the key countGeneratedModels. The same label object is
        // later rewritten by setNumberModels.
        statusBar.insertZone("countGeneratedModels", countGeneratedModels, windowWith, 1);

        countGeneratedModels.setText("Generated 0 Answer Set(s)");
    }

    public void setNumberModels(int numberModels) {
        countGeneratedModels.setText("Generated " + numberModels + " Answer Set(s)");
    }

    public void startExecution() {
        super.startExecution();
        // This is set after the superclass call, so it is the status text left showing.
        currentStatus.setText("Generating Answer Sets. . .");
    }
}

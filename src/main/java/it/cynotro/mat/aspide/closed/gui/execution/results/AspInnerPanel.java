/*
 * Wraps one results component in a panel and aligns both to the top-left so they stack flush in
 * box layouts. The component is added only when initialize is called, not in the constructor.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AspInnerPanel extends JPanel {

    protected JComponent resultsComponent;

    /**
     * @param resultsComponent the component shown inside this panel
     */
    public AspInnerPanel(JComponent resultsComponent) {
        this.resultsComponent = resultsComponent;
        resultsComponent.setAlignmentX(Component.LEFT_ALIGNMENT);
        resultsComponent.setAlignmentY(Component.TOP_ALIGNMENT);
        setAlignmentX(LEFT_ALIGNMENT);
        setAlignmentY(TOP_ALIGNMENT);
    }

    public void initialize() {
        add(resultsComponent);
    }
}

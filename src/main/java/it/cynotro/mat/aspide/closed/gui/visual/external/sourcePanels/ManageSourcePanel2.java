/*
 * Empty panel with a no-argument constructor and no added behaviour.
 */
package it.cynotro.mat.aspide.closed.gui.visual.external.sourcePanels;

import javax.swing.JPanel;

public class ManageSourcePanel2 extends JPanel {
	
	public ManageSourcePanel2() {
	}

}

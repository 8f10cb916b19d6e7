/*
 * Shows a modal, fixed-size dialog over the master frame where the user edits an assertion's best
 * model cost and level. The constructor builds the panel and calls setVisible(true), which blocks
 * until the dialog closes, so callers read isConfirmed once construction returns. OK checks both
 * text fields with getErrorMessage and writes to the Assert only when it returns null; Cancel
 * closes without touching the Assert.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog that provide and interface to edit the 'best model' cost and
 * 'best model' level of an assert
 */
public class EditBestModelCostLevelDialog extends JDialog {

	/**
	 * Pixel size of the dialog; the width is also used as the width of the info panel at the top.
	 */
	int XFrameSize = 450;
	int YFrameSize = 280;
	Assert assertion = null;
	/**
	 * Becomes true only when OK passes validation and the values are stored; Cancel leaves it
	 * false.
	 */
	boolean confirmed = false;

    EditBestModelCostLevelPanel panel;

    public EditBestModelCostLevelDialog(Assert assertion) {
    	// Yes, the dialog is modal.
    	super(GuiAbstractManager.getInstance().getMasterFrame(), true);

    	this.assertion = assertion;

        initialize();
    }

    private void initialize() {
    	setTitle("Edit Cost and Level");
    	setSize(XFrameSize, YFrameSize);

    	centreFrame();

    	// The panel must exist before OK can be pressed, since getErrorMessage and the OK handler
    	// read its text fields.
    	panel = new EditBestModelCostLevelPanel();
    	setContentPane(panel);

    	// Because the dialog is modal, this call blocks until closeWindow hides it, so the next
    	// line and the constructor's return happen only after the user has answered.
    	setVisible(true);
    	setResizable(false);
    }

    private void centreFrame() {
    	setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
    }

    /**
     *
     * @return true if the edit has been applyed false if it has canceled
     */
    public boolean isConfirmed(){
        return confirmed;
    }



    /**
     * Hiding releases the blocked setVisible(true) in initialize; dispose then frees the window's
     * resources.
     */
    public void closeWindow() {
		setVisible(false);
		dispose();
	}

    /**
     * Consistency checks
     * @return the reason of the inconsistency or null if there are no inconsistencies
     *         in the model
     */
    private String getErrorMessage(){
        // Parse best model cost
        String cost = panel.txtCost.getText().trim();
        // Cost is required. Example: " 7 " trims to "7" and passes; "-2" gives the range message;
        // "abc" or a value beyond int range throws NumberFormatException and gives the parse
        // message.
        if(cost.equals("")) return "Empty best model cost. Please write a cost.";
        try{
           int intCost = Integer.parseInt(cost);
           if(intCost < 0)
               return "The best model cost must be greater than, or equals to, 0";
        }catch(NumberFormatException e){
           return "Please insert the best model cost (an integer greater than, or equals to, 0)";
        }

        // Parse best model level
        String level = panel.txtLevel.getText().trim();
        // Level is optional: an empty field is valid, and the OK handler stores it as -1.
        if(level.equals("")) return null;
        try{
           int intLevel = Integer.parseInt(level);
           if(intLevel < 0)
               return "The best model level must be greater than, or equals to, 0";
        }catch(NumberFormatException e){
           return "The best model level (an integer greater than, or equals to, 0)";
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //////////// INNER CLASSES /////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Panel to edit best model cost and best model level of an assert
     */
    class EditBestModelCostLevelPanel extends JPanel {

        JButton butOk;
        JButton butCancel;

        ButtonGroup buttonGroup;

        JTextField txtCost;
        JTextField txtLevel;
        JLabel lblCost;
        JLabel lblLevel;
        InfoPanel infoPanel;

        public EditBestModelCostLevelPanel() {
	    initialize();
            addEvents();
	}

	private void initialize() {

	    // With no layout manager, every component below is placed only by its explicit pixel size
	    // and location.
	    setLayout(null);
	    setBackground(GuiAbstractManager.getPanelsColor());
	    EditBestModelCostLevelDialog.this.setResizable(false);

            infoPanel = new InfoPanel("Edit Cost and Level", "Please edit the cost (and the level if necessary)");
            infoPanel.setSize(new Dimension(XFrameSize, 100));
            add(infoPanel);

            lblCost = new JLabel("Cost");
            lblCost.setSize(60, 20);
            lblCost.setLocation(40, 120);
            add(lblCost);

            txtCost = new JTextField();
            txtCost.setSize(40, 20);
            txtCost.setLocation(80, 120);
            // A negative stored cost leaves the field empty, so an assertion holding -1 opens with
            // a blank cost.
            if(assertion.getBestModelCost() >= 0)
                txtCost.setText("" + assertion.getBestModelCost());
            add(txtCost);

            lblLevel = new JLabel("Level");
            lblLevel.setSize(60, 20);
            lblLevel.setLocation(160, 120);
            add(lblLevel);

            txtLevel = new JTextField();
            txtLevel.setSize(40, 20);
            txtLevel.setLocation(210, 120);
            // Same rule for the level: the -1 that the OK handler writes for an empty field shows
            // up as blank.
            if(assertion.getBestModelLevel() >= 0)
                txtLevel.setText("" + assertion.getBestModelLevel());
            add(txtLevel);

            butOk = new JButton("OK");
            butOk.setSize(140, 30);
            butOk.setIcon(GuiAbstractManager.getIcon("OK_BUTTON_ICON"));
            butOk.setLocation(80, 165);
            add(butOk);
            // Pressing Enter in the dialog triggers OK, and so runs the same validation.
            EditBestModelCostLevelDialog.this.getRootPane().setDefaultButton(butOk);

            butCancel = new JButton("Cancel");
            butCancel.setSize(140, 30);
            butCancel.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
            butCancel.setLocation(250, 165);
            add(butCancel);
        }

	private void addEvents() {
            butOk.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    // A non-null message keeps the dialog open and shows the error; nothing is written to
		    // the assertion.
		    String errorMessage = getErrorMessage();
                    if(errorMessage == null) {

                        // The strings have already been validated above
                        String cost = txtCost.getText().trim();
                        String level = txtLevel.getText().trim();

                        // Parsing cannot throw here, because getErrorMessage has just accepted
                        // both trimmed strings.
                        assertion.setBestModelCost(Integer.parseInt(cost));

                        if(level.equals(""))
                            assertion.setBestModelLevel(-1);
                        else
                            assertion.setBestModelLevel(Integer.parseInt(level));

                        // Set before closing so that isConfirmed reports true once the blocked
                        // constructor returns.
                        confirmed = true;
		        closeWindow();
                    }
		    else
		        JOptionPane.showMessageDialog(EditBestModelCostLevelDialog.this, errorMessage, "Error in assertion", JOptionPane.ERROR_MESSAGE);

		}
            });

            butCancel.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    // Cancel closes without changing the assertion, leaving confirmed false.
		    closeWindow();
		}
            });
	}
    }
}

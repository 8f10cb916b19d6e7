/*
 * Shows a small dialog with a message, a progress bar and a cancel button while a SwingWorker
 * subclass runs, and lets the user abort that worker after confirming. The constructors set the
 * title, message and worker fields, then initialize builds the fixed-position layout, so the
 * chained constructors only pick defaults. startOperation switches the bar to indeterminate,
 * starts the worker and shows the dialog; endOperation or closeWindow hide it again. The cancel
 * button and the window's close box both go through cancelOperation, which cancels the worker only
 * on a yes answer.
 */
package it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Manages a Swing background operation. A progress bar is shown with non
 * determined percentage of completion and an "abort" button to abort the
 * operation
 */
public class BackgroundOperationWindow extends JDialog {

    JLabel lblMessage;
    JProgressBar progressBar;
    JButton butCancel;
    int XFrameSize = 330;
    int YFrameSize = 120;

    BackgroundOperationWorker operationWorker;
    String title;
    String message;

    public BackgroundOperationWindow(Window owner, boolean modal) {
        // With three arguments this resolves to the worker constructor, so the default title and
        // message are used and the worker is left for setOperationWorker.
        this(owner, null, modal);
    }

    public BackgroundOperationWindow(Window owner, String title, String message, boolean modal) {
        this(owner, title, message, null, modal);
    }

    public BackgroundOperationWindow(Window owner, BackgroundOperationWorker operationWorker, boolean modal) {
        this(owner, "Running in background", "Performing operation...", operationWorker, modal);
    }

    public BackgroundOperationWindow(Window owner, String title, String message,
            BackgroundOperationWorker operationWorker, boolean modal) {
        super(owner);

        setModal(modal);
        // Puts the dialog's top-left corner halfway between the owner's origin and its far edge on
        // each axis. For example, an owner at x=100 with width 800 gives x=100+800/2=500. The
        // owner must not be null.
        setLocation(owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2);

        this.operationWorker = operationWorker;
        this.title = title;
        this.message = message;

        // initialize reads title and message, so they must be assigned before this call.
        initialize();
    }

    public void setOperationWorker(BackgroundOperationWorker operationWorker) {
        this.operationWorker = operationWorker;
    }

    private void initialize() {
        // With no layout manager every child gets explicit bounds from XFrameSize (330): the label
        // spans x 10 to 320, the bar 10 to 280 and the cancel button 280 to 300, both on the row
        // at y=40.
        setLayout(null);

        setTitle(title);
        setSize(XFrameSize, YFrameSize);

        lblMessage = new JLabel(message);
        lblMessage.setLocation(10, 10);
        lblMessage.setSize(XFrameSize - 20, 20);
        add(lblMessage);

        progressBar = new JProgressBar();
        progressBar.setLocation(10, 40);
        progressBar.setSize(new Dimension(XFrameSize - 60, 20));
        progressBar.setIndeterminate(false);
        add(progressBar);

        butCancel = new JButton(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
        butCancel.setLocation(XFrameSize - 50, 40);
        butCancel.setSize(20, 20);
        butCancel.setToolTipText("Cancel operation");
        add(butCancel);

        // The close box does nothing by itself; the listener below asks for confirmation and hides
        // the dialog only on yes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent arg0) {
                cancelOperation(true);
            }
        });

        butCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelOperation(false);
            }
        });
    }

    public void startOperation() {
        progressBar.setIndeterminate(true);
        // The worker is started before setVisible because showing a modal dialog blocks this call
        // until the dialog is hidden.
        operationWorker.execute();
        setVisible(true);
    }

    public void closeWindow() {
        setVisible(false);
    }

    public void endOperation() {
        setVisible(false);
    }

    public void cancelOperation(boolean windowClosing) {
        String message;
        if (windowClosing)
            message = GuiAbstractManager.getText("CONFIRM_DIALOG_ASK_CLOSE_BACKGROUND_OPERATION");
        else
            message = GuiAbstractManager.getText("CONFIRM_ABORTING_BACKGROUND_OPERATION");
        int reply = JOptionPane.showConfirmDialog(getOwner(), message, "Abort Operation", JOptionPane.YES_NO_OPTION);

        if (reply == JOptionPane.YES_OPTION) {
            // cancel(true) lets the SwingWorker interrupt its background thread; on a no answer
            // the dialog and the operation carry on.
            operationWorker.cancel(true);
            closeWindow();
        }
    }
}

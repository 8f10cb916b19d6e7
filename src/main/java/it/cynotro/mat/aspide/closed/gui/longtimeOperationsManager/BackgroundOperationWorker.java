package it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager;

import javax.swing.SwingWorker;

/**
 * A Swing Worker to manage background operation associated to a single window as an operation manager.
 * Interacts with BackgroundOperationWindow to manage the visualization of 
 * progress bar and the possibility to abort the operation
 */
public abstract class BackgroundOperationWorker extends SwingWorker {
	/**
	 * May be null, in which case start and stop notifications are skipped.
	 */
	OperationManagerWindow operationWindow;
	
	public BackgroundOperationWorker() {
		this(null);
	}
	
	public BackgroundOperationWorker(OperationManagerWindow operationWindow) {
		this.operationWindow = operationWindow;
	}
	
	public void initialize() {
		if(operationWindow != null)
			operationWindow.started();
	}
	
	/**
	 * Called after doInBackground returns, throws or is cancelled. The window is told it stopped
	 * first, and the no-argument cancel hook then runs only for a cancelled worker.
	 */
	protected void done() {
		if(operationWindow != null)
			operationWindow.stopped();
		
		if(isCancelled()) cancel();
	}
	
	protected abstract Object doInBackground() throws Exception;
	protected abstract void cancel();
}

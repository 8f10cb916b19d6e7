package it.cynotro.mat.wrapper;

import java.util.LinkedList;

/**
 * Keeps the models of a run so that a caller can read them one at a time, waiting for the next one
 * while the run goes on.
 */
public class ModelBufferedHandler implements ModelHandler {

	private LinkedList<Model> models = new LinkedList<Model>();
	private boolean finished = false;

	public ModelBufferedHandler(DLVInvocation invocation) throws DLVInvocationException {
		invocation.subscribe(this);
	}

	public synchronized void handleResult(DLVInvocation observed, ModelResult result) {
		models.add((Model) result);
		notifyAll();
	}

	/** Called by the invocation when its run has ended. */
	synchronized void executionFinished() {
		finished = true;
		notifyAll();
	}

	/** Waits until a model is there or the run has ended. */
	public synchronized boolean hasMoreModels() {
		while (models.isEmpty() && !finished) {
			try {
				wait();
			} catch (InterruptedException e) {
				return false;
			}
		}
		return !models.isEmpty();
	}

	/** The next model, waiting for it; null when the run has ended without more. */
	public synchronized Model nextModel() {
		hasMoreModels();
		return models.poll();
	}

}

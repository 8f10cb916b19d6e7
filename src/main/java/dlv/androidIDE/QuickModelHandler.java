/*
 * Receives the raw solver output text when a run's callback fires.
 */
package dlv.androidIDE;

public interface QuickModelHandler {
	public void handleResult(String result);
}

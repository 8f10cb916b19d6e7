package it.cynotro.mat.aspide.closed.gui.execution.results;

/**
 * This class is used to retrieve the right Result Dialog factory according to a
 * {@link ResultsDialogType}
 */
public class ResultsDialogFactoryMaker {

	public enum ResultsDialogType {
		DLV
	}

	/**
	 * Returns the right {@link ResultDialogFactory} according to a
	 * {@link ResultsDialogType}
	 * 
	 * @param type
	 *            which type of {@link ResultDialogFactory} you want to
	 *            retrieve.
	 * @return the right/required {@link ResultDialogFactory}
	 */
	public static ResultDialogFactory createFactory(ResultsDialogType type) {
		// Every type, including DLV, gets a DlvResultsDialogFactory. A null type throws
		// NullPointerException at the enum switch.
		switch (type) {
		default:
			return new DlvResultsDialogFactory();
		}
	}
}

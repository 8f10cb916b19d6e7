/*
 * Shows solver results stored in outtab.txt, read from the working directory, in the application's
 * DLV results dialog. A parser Director reads the file and is configured with a DLVResultBuilder.
 * The dialog receives the same builder through a DlvStealModelsConnector. The dialog is opened and
 * its execution started before parsing, then stopped once parsing ends.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view;

import it.cynotro.mat.aspide.closed.external.connector.DlvStealModelsConnector;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.DLVResultBuilder;
import it.cynotro.mat.aspide.closed.gui.execution.results.DlvResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialogFactoryMaker;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExecutionException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ResultsVisualization {
	
	public static void showInTables(){
		
		ArrayList<String> datiAsp = new ArrayList<String>();
		InputStreamReader input = null;
		try {
			// The file name is relative, so it resolves against the process's working directory;
			// if the file is missing, the stack trace is printed and nothing is shown.
			input = new InputStreamReader(new FileInputStream("outtab.txt"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// without the results file there is nothing to show
			return;
		}
		BufferedReader inputReader = new BufferedReader(input);
		Director d = new Director(inputReader);
		DLVResultBuilder b = new DLVResultBuilder(inputReader, null, null);
		d.configureDlvInvocation(b);
		DlvStealModelsConnector connector = new DlvStealModelsConnector(b);
		
		DlvResultsDialog dlvResultDialog = (DlvResultsDialog)ResultsDialogFactoryMaker
		.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV).createResultDialog(GuiAbstractManager
				.getInstance().getMasterFrame(), null, null, connector, null);
		
		dlvResultDialog.setVisible(true);
		// A failed start is only printed, and parsing still goes ahead.
		try {
			dlvResultDialog.startExecution();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}
		try {
			d.parseOutput();
		} catch (ParseException e) {
			// On a parse error, execution is stopped before the error dialog appears; the call
			// after the catch block stops it in every case.
			dlvResultDialog.stopExecution(false);
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Error occurred on Parsing the results", e, false);
		}
		dlvResultDialog.stopExecution(false);
	}

}

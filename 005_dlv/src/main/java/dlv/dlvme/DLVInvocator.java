/*
 * Runs a DLV program on Android through an embASP handler and hands back a holder for its output.
 * File paths and inline program text are merged into one InputProgram. The solver runs
 * asynchronously, so the returned ASPData is filled only when the callback fires, which may be
 * after execute has returned.
 */
package dlv.dlvme;

import android.content.Context;

import it.cynotro.mat.embasp.base.Callback;
import it.cynotro.mat.embasp.base.InputProgram;
import it.cynotro.mat.embasp.base.Output;
import it.cynotro.mat.embasp.platforms.android.AndroidHandler;
import it.cynotro.mat.embasp.specializations.dlv.android.DLVAndroidService;

import java.util.List;

public class DLVInvocator {
	
	Context androidApplicationContext;

	public DLVInvocator(Context androidApplicationContext) {
		this.androidApplicationContext = androidApplicationContext;
	}
	
	public ASPData execute(List<String> filesPaths, String input) {
		
		final ASPData results = new ASPData();
		
		String options = "";
		AndroidHandler handler = new AndroidHandler(androidApplicationContext, DLVAndroidService.class);
		
		InputProgram inputProgram = new InputProgram();
		// A null list or null input is skipped, so either source alone can form the whole program.
		if (filesPaths != null)
			for (String f : filesPaths)
				inputProgram.addFilesPath(f);
		
		if (input != null)
			inputProgram.addProgram(input);
		
		handler.addProgram(inputProgram);
		
		Callback callback = new Callback() {
			@Override
			public void callback(Output o) {
				results.setResults(o.getOutput());
			}
		};
		
		handler.startAsync(callback);
		
		return results;
	}
}

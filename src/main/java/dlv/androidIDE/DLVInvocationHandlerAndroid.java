/*
 * Adapts the wrapper's DLVResultBuilder so DLV runs on Android through the embASP handler. The
 * constructor fixes the file part of the program, while addProgram and clearProgram change only
 * the inline text. run resets the state and starts an asynchronous solve. When output arrives, the
 * callback wraps it in a reader, starts an OutputManager that parses it through
 * startOutputManager, and passes the raw text to an optional QuickModelHandler. Parsing ends by
 * marking the run FINISHED and waking waiters, unless the run was KILLED.
 */
package dlv.androidIDE;

import android.content.Context;

import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.embasp.base.Callback;
import it.cynotro.mat.embasp.base.InputProgram;
import it.cynotro.mat.embasp.base.Output;
import it.cynotro.mat.embasp.platforms.android.AndroidHandler;
import it.cynotro.mat.embasp.specializations.dlv.android.DLVAndroidService;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationImpl;
import it.cynotro.mat.wrapper.util.parseModel.DLVResultBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DLVInvocationHandlerAndroid extends DLVResultBuilder {

	Context androidApplicationContext;
	InputProgram inputProgram;
	QuickModelHandler quickModelHandler;

	public DLVInvocationHandlerAndroid(ArrayList<File> allFiles, BufferedReader errorReader,
			Context androidApplicationContext) {
		// No output reader exists yet, so inputReader is assigned later, inside the callback, from
		// the solver's output text.
		super(null, errorReader, null, false);
		this.androidApplicationContext = androidApplicationContext;
		inputProgram = new InputProgram();
		for (File f : allFiles) {
			inputProgram.addFilesPath(f.getAbsolutePath());
		}
	}

	public synchronized void run() throws DLVInvocationException, IOException {
		// A call made while a run is RUNNING is refused. Any other state, including FINISHED or
		// KILLED, starts a fresh run.
		if (state == DLVInvocation.DLVInvocationState.RUNNING) {
			throw new DLVInvocationException("DLV is RUNNING, stop current invocation before call this function");
		} else {
			errorRead = false;
			state = DLVInvocation.DLVInvocationState.READY;
			errors.clear();

			startRun();
			// startRun returns as soon as the asynchronous solve is launched, so RUNNING marks a
			// launched run, not a completed one.
			state = DLVInvocation.DLVInvocationState.RUNNING;

			modelCount = -1;
		}
	}

	protected void startRun() throws IOException, DLVInvocationException {
		AndroidHandler handler = new AndroidHandler(androidApplicationContext, DLVAndroidService.class);
		handler.addProgram(inputProgram);

		Callback callback = new Callback() {
			@Override
			public void callback(Output o) {
				// The whole output string becomes an in-memory reader so the stream-based parser
				// can read it as if it came from a process.
				inputReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(o.getOutput().getBytes())));
				outputManager = new DLVInvocationImpl.OutputManager(DLVInvocationHandlerAndroid.this);
				outputManager.start();

				if (quickModelHandler != null) {
					quickModelHandler.handleResult(o.getOutput());
				}
			}
		};

		handler.startAsync(callback);
	}
	
	/**
	 * A ParseException is kept in parseExceptionOnOutput rather than thrown; other exceptions are
	 * printed and added to the errors.
	 */
	public void startOutputManager() {
		String line = "";
		d = new Director(inputReader);
		d.configureDlvInvocation(this);
		try {
			// When query options are present, the query-output grammar is used instead of the
			// plain model-output grammar.
			if (containsQueryOptions()) {
				d.parseQueryOutput();
			} else {
				d.parseOutput();
			}
		} catch (ParseException e) {
			parseExceptionOnOutput = e;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			errors.add(new DLVError(e.getMessage()));
		}

		// This lock is the same monitor that synchronized run uses, so the state change and
		// notifyAll reach threads waiting on this object.
		synchronized (this) {
			errorRead = true;
			// A KILLED run keeps its state, and its waiters and finish handlers are not notified.
			if (state != DLVInvocation.DLVInvocationState.KILLED) 
			{
				state = DLVInvocation.DLVInvocationState.FINISHED;
				this.notifyAll();
				notifyDlvFinishedHandler();
				notifyBufferedExecutionFinishes();
			}
		}
	}

	public void addProgram(String inputProgram) {
		this.inputProgram.addProgram(inputProgram);
	}

	public void clearProgram() {
		inputProgram.clearPrograms();
	}

	public void setQuickModelHandler(QuickModelHandler quickModelHandler) {
		this.quickModelHandler = quickModelHandler;
	}
}

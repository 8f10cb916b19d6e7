/*
 * Runs the stored ASP program text through runESE with DLVAndroidService and turns the Output
 * handed to the callback into a ModelResult for subscribers. Program strings pile up in an
 * InputProgram through addProgram until a run's callback or a failure clears them. An optional
 * QuickModelHandler set beforehand is passed to the output manager for that run. A run counter
 * lets only the newest run's callback clear the programs and the quick handler, so a callback from
 * an older run leaves state set up for a newer one alone.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport.androidInvocators.androidIDE;

import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.util.parseModel.DLVResultBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.Callback;
import unnamed.Context;
import unnamed.DLVAndroidService;
import unnamed.InputProgram;
import unnamed.Output;

public class DLVInvocationHandlerAndroid extends DLVResultBuilder {
	Context androidApplicationContext;
	InputProgram inputProgram;
	QuickModelHandler quickModelHandler;
	/**
	 * Incremented by each startRun; a callback touches shared state only while its captured number
	 * still equals this.
	 */
	private int runId;
	public DLVInvocationHandlerAndroid(ArrayList<File> aspFiles, BufferedReader dlv, Context androidApplicationContext) {
		// The ASP files are kept by the superclass, and the callback reads them back through
		// getAspFiles.
		super(aspFiles, null, dlv, false);
		this.androidApplicationContext = androidApplicationContext;
		this.inputProgram = new InputProgram();
	}
	
	@Override
	public synchronized void run() throws DLVInvocationException, IOException {
        try {
            startRun();
        } catch (DLVInvocationException e) {
        	// Programs are dropped on failure so the next run does not resend them, and the error
        	// goes to the error manager instead of being thrown.
        	inputProgram.clearPrograms();
            errorManager.dispatch(e);
        } catch (IOException e) {
        	inputProgram.clearPrograms();
           errorManager.dispatch(e);
        }
}
	@Override
    protected void startRun() throws  IOException, DLVInvocationException {

       final int thisRun = ++runId;
       // Captured now so the callback uses the handler set for this run even if
       // setQuickModelHandler replaces it afterwards.
       final QuickModelHandler runHandler = quickModelHandler;
       runESE(DLVAndroidService.class,inputProgram.getPrograms(),androidApplicationContext,new Callback() {
    	   public void callback(Output output) {
    		   ModelResult res = outputManager.manage(getAspFiles(), output, false,runHandler);
    		   // Locks the same monitor as run, so the check and reset are not interleaved with a
    		   // synchronized run bumping runId.
    		   synchronized (DLVInvocationHandlerAndroid.this) {
    			   if (thisRun == runId) {
    				   inputProgram.clearPrograms();
    				   quickModelHandler =  null;
    			   }
    		   }
    		   // A null result from the output manager is reported as an error with no message.
    		   if (res == null) 
    			   errorManager.dispatch(new RuntimeException());
    		   else
    	           modelManager.dispatch(dlvInovcatorIde,res);
    	   }
       });


    }

   @Override
    public void startOutputManager() {
    	outputManager.startDefault();
    }
    
   
   //EMBASP
   public void addProgram(String program) {
    	// Programs accumulate, so callers wanting a single program call clearProgram first.
    	inputProgram.storePrograms(program);
   }
    public void clearProgram() {
    	inputProgram.clearPrograms();
    }
	  
	public void setQuickModelHandler(QuickModelHandler quickModelHandler) {
    	this.quickModelHandler = quickModelHandler;
    	
    }

}

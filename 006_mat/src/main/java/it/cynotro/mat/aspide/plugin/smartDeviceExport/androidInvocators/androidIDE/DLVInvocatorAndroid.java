/*
 * Prepares the ASP project bundled as Android assets and runs it through a
 * DLVInvocationHandlerAndroid. On the first construction in the process, the files under the
 * aspideProject asset folder are copied into the app's external files directory and kept in a
 * static list that later instances reuse. Each execute variant may replace the program text and
 * set a quick model handler, then starts the handler's run. Results reach the handlers registered
 * through subscribe.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport.androidInvocators.androidIDE;

import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.Context;

public class DLVInvocatorAndroid {
	
	Context androidApplicationContext;
	DLVInvocationHandlerAndroid dlvInvocationHandler;
	/**
	 * Shared by all instances; null means the assets have not been unpacked yet. If unpacking
	 * fails part way, the list stays non-null and holds only the files copied so far, and no later
	 * instance retries.
	 */
	static ArrayList<File> allFiles = null;
	
	public DLVInvocatorAndroid(Context androidApplicationContext) {
		this.androidApplicationContext = androidApplicationContext;
		if(allFiles == null) {
			allFiles = new ArrayList<File>();
			try {
				unpackAspideProject();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// No reader is passed; the handler receives the unpacked files.
		dlvInvocationHandler = new DLVInvocationHandlerAndroid(allFiles, null, androidApplicationContext);
	}
	
	public void subscribe(DLVInvocationHandler dlvInvocationHandler) throws DLVInvocationException {
		this.dlvInvocationHandler.subscribe(dlvInvocationHandler);
		
	}

	public void execute() throws IOException, DLVInvocationException {
		// Calls startRun rather than run, so an IOException or DLVInvocationException reaches the
		// caller instead of the error manager, and the stored programs are not cleared on that
		// failure.
		dlvInvocationHandler.startRun();
	}
	
	public void execute(String embaspRules) throws IOException, DLVInvocationException {
		dlvInvocationHandler.clearProgram();
		dlvInvocationHandler.addProgram(embaspRules);
		this.execute();
	}
	
	/**
	 * Leaves the stored program text as it is and only sets the handler for this run.
	 */
	public void execute(QuickModelHandler quick) throws IOException, DLVInvocationException {
		dlvInvocationHandler.setQuickModelHandler(quick);
		this.execute();
	}
	
	 
	public void execute(String embaspRules, QuickModelHandler quick) throws IOException, DLVInvocationException {
		dlvInvocationHandler.clearProgram();
		dlvInvocationHandler.addProgram(embaspRules);
		dlvInvocationHandler.setQuickModelHandler(quick);
		this.execute();
	}
	
	
	private void unpackAspideProject() throws IOException{
		/*
		 * enumerate through the Android application resources and extracts them
		 * places the result in an array of file to be given to run the DLV invocation
		 */
		String folderName = "aspideProject";
		Context context = androidApplicationContext;
		// Each entry directly under aspideProject is handed to listFiles, which copies it or
		// descends into it.
		for(String folder: context.getAssets().list(folderName)) {
			listFiles(folderName+"/"+folder,allFiles);
		}
	}
	
	private void listFiles(String folderName, ArrayList<File> allFiles) throws IOException {
		/*
		 * extract resources from the folder identified by folderName,
		 * stores the resulting files into the list allFiles.
		 */
		Context context = androidApplicationContext;
	    String[] files = context.getAssets().list(folderName);
	    for (String file : files) {
	    	String filePath = folderName+"/"+file;
	        try {
	            InputStream in = context.getAssets().open(filePath);
	            try {
	                createFileFromInputStream(filePath, in);
	            } finally {
	                in.close();
	            }
	        }
	        catch(IOException e) {
	            // Any IOException from open is taken to mean filePath is a folder, so it is listed
	            // recursively instead of copied.
	            listFiles(folderName+"/"+file, allFiles);
	        }
	    }
	}
	
	private File createFileFromInputStream(String filePath, InputStream in) {
		File file = null;
		int length;
		final int BUFFER_SIZE = 8192;
		byte[] buffer = new byte[BUFFER_SIZE];
		Context context = androidApplicationContext;

	    try {
	        String path = new String(filePath);
	        // The asset path is mirrored under the external files directory; for example,
	        // aspideProject/a/b.lp becomes that directory followed by /aspideProject/a/b.lp.
	        file = new File(context.getExternalFilesDir(null).getPath()+"/"+path);

	        File parent = new File(file.getParent());
	        if (!parent.exists()) {
	            parent.mkdirs();
	        }
	        // An existing file is kept and then overwritten by the FileOutputStream below.
	        file.createNewFile();
	        OutputStream out = new FileOutputStream(file);
	        try {
	            while ((length = in.read(buffer)) > 0) {
	                out.write(buffer, 0, length);
	            }
	        } finally {
	            out.close();
	        }
	        // The file joins the list only after a complete copy; on an IOException it is left out
	        // and the stack trace is printed.
	        allFiles.add(file);
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    }

	    return file;
	}
	

}

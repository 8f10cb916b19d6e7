/*
 * Sets up a reusable DLV runner whose program files are copied from the app's testFiles asset
 * folder into internal storage. The copy is made once per process, guarded by the static allFiles
 * list, and each instance then builds its own handler over those files. Each execute variant
 * resets the inline program and the quick-result handler before it starts an asynchronous run.
 * Full parsed results reach the handlers registered through subscribe.
 */
package dlv.androidIDE;

import android.content.Context;

import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DLVInvocatorAndroid{

	Context androidApplicationContext;
	/**
	 * Shared by all instances, and null means the assets have not been unpacked yet. If unpacking
	 * throws, the list stays non-null and may be partial, so unpacking is not tried again.
	 */
	static ArrayList<File> allFiles = null;
	DLVInvocationHandlerAndroid dlvInvocationHandler;
	
	public DLVInvocatorAndroid(Context context) {
		this.androidApplicationContext = context;
		
		if (allFiles == null){
			allFiles = new ArrayList<>();
			try {
				unpackAspideProject();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		dlvInvocationHandler = new DLVInvocationHandlerAndroid(allFiles, null, context);
	}
	
	public void subscribe(DLVInvocationHandler dlvInvocationHandler) throws DLVInvocationException {
		this.dlvInvocationHandler.subscribe(dlvInvocationHandler);
	}
	
	public void execute() throws IOException, DLVInvocationException
	{
		executeQuickly(null);
	}
	
	public void executeQuickly(QuickModelHandler quickModelHandler) throws IOException, DLVInvocationException 
	{
		executeQuickly(null, quickModelHandler);
	}
	
	public void executeQuickly(String inputProgram, QuickModelHandler quickModelHandler) throws IOException, DLVInvocationException {
		String options = "";
		dlvInvocationHandler.setQuickModelHandler(quickModelHandler);
		// Clearing first keeps inline text from an earlier run out of this one. With null input,
		// only the asset files are solved.
		dlvInvocationHandler.clearProgram();
		if (inputProgram != null)
			dlvInvocationHandler.addProgram(inputProgram);
		dlvInvocationHandler.run();
	}
	
	private void unpackAspideProject() throws IOException 
	{
		File dir = new File(androidApplicationContext.getFilesDir() + "/testFiles");
		dir.mkdir(); 
		listFiles("testFiles", allFiles);
	}
	
	private void listFiles(String beginningFolder, ArrayList<File> assetsFiles) throws IOException 
	{
		// An entry whose own listing is non-empty is treated as a subfolder and visited
		// recursively. Any other entry is copied out as a file.
		String[] list = androidApplicationContext.getAssets().list(beginningFolder);
		for (String file : list) 
		{
			String pathFile = beginningFolder + "/" + file;
			if (androidApplicationContext.getAssets().list(pathFile).length > 0) 
			{
				// The matching directory is created before recursing, so files beneath it have a
				// parent folder to be written into.
				File dir = new File(androidApplicationContext.getFilesDir() + "/" + pathFile);
				dir.mkdir();
				listFiles(pathFile, assetsFiles );
			}
			else
			{
				try
				{
					File newFile = createFileFromInputStream(pathFile, androidApplicationContext.getAssets().open(pathFile));
					System.out.println("CREATED " + newFile);
					if (newFile != null)
						assetsFiles.add(newFile);
				}
				catch (IOException e) 
				{
					// assets that cannot be opened are skipped
				}
			}
		}
	}
	
	private File createFileFromInputStream(String  fileName, InputStream inputStream) {

	   try{
		  // The target mirrors the asset path under getFilesDir. An existing file is overwritten,
		  // because FileOutputStream truncates it.
		  File f = new File(androidApplicationContext.getFilesDir() + "/" + fileName);
		  f.createNewFile();
	      OutputStream outputStream = new FileOutputStream(f);
	      try {
	      byte buffer[] = new byte[1024];
	      int length = 0;

	      // Copies the data in 1024-byte chunks until the stream reports its end.
	      while((length=inputStream.read(buffer)) > 0) {
	        outputStream.write(buffer,0,length);
	      }
	      } finally {
	      outputStream.close();
	      }

	      return f;
	   }catch (IOException e) {
	      //Logging exception
		  e.printStackTrace();
	   } finally {
	      try {
	        inputStream.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	   }

	   // Reached only after an IOException. The caller leaves a null result out of the file list.
	   return null;
	}
}

package dlv.dlvme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;

public class DLVInvocator {
	String dlvPath;
	
	public DLVInvocator(String dlvPath) {
		this.dlvPath = dlvPath;
	}
		
	/*
	 * Run DLV either on a file or on a list of files
	 */
	public String execute(List<String> filesPaths, String input, List<String> options) throws DLVExecutionException {
		StringBuffer results = new StringBuffer();
		boolean containsSilent = false;
		// This removes -silent from the caller's list. The flag only decides whether the banner
		// below is printed, because cmd always passes -silent.
		if (options != null && options.contains("-silent")) {
			containsSilent = true;
			options.remove("-silent");
		}
		
		String[] cmd;
		int extra = 2;
		if (options != null) extra = 2 + options.size();
		
		// The layout is dlvPath, -silent, options, then files. For example, 2 options and 3 files
		// give 7 entries.
		cmd = new String[filesPaths.size() + extra];
		cmd[0] = dlvPath;
		cmd[1] = "-silent";
		int i = 2;
		if (options != null) {
			for (String opt : options) {
				cmd[i++] = opt;				
			}
		}
		for (String f : filesPaths) {
			cmd[i] = f;
			i++;
		}
		Process dlv1;
			try {
				dlv1 = Runtime.getRuntime().exec(cmd);

				BufferedReader inputReader = new BufferedReader(new InputStreamReader(dlv1.getInputStream()));
				final BufferedReader errorReader = new BufferedReader(new InputStreamReader(dlv1.getErrorStream()));
				final StringBuffer errors = new StringBuffer();
				// Stderr is read in its own thread, so that many errors do not block the solver
				// while stdout is still read.
				Thread errorThread = new Thread() {
					public void run() {
						try {
							for (String line = errorReader.readLine(); line != null; line = errorReader.readLine()) {
								errors.append(line);
								errors.append("\n");
							}
							errorReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				errorThread.start();
				
				//writing the input only if it exists
				if (options != null && options.contains("--")) {
					PrintWriter outputWriter = new PrintWriter(dlv1.getOutputStream());
					outputWriter.println(input);
					outputWriter.flush();
					outputWriter.close();
				}
								
				String line;
				
				for(line = inputReader.readLine(); line !=null; line = inputReader.readLine()) {
		        	results.append(line);
		        	results.append("\n");
	        	}

				inputReader.close();
				errorThread.join();
								
				int success = dlv1.waitFor();
				// A non-zero exit throws with the collected stderr; a solver that cannot be started
				// or read, or an interrupted wait, throws with its message.
				if (success != 0) throw new DLVExecutionException(errors.toString()); 
				
			} catch (IOException e) {
				throw new DLVExecutionException(e.toString());
			} catch (InterruptedException e) {
				throw new DLVExecutionException(e.toString());
			}
		
		if (!containsSilent) System.out.println("DLV-ME - Raspberry\n");
		return results.toString();
	}

}

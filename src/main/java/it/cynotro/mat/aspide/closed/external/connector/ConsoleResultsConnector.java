package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This connector execute a program that executes files with parameters, and
 * expects that the output will be provided in the Console (std::cout)
 * 
 * 
 *
 */
public class ConsoleResultsConnector extends Connector {

	/**
	 * This constructor does not check whether the path exists or runs.
	 */
	public ConsoleResultsConnector(String systemPath) {
		setSystemPath(systemPath);
	}

	/**
	 * Construct the connector and, if requested, checks that the system can be
	 * executed
	 * 
	 * @param systemPath
	 *            The system path
	 * @param refuseBadExec
	 *            allow to throw an exception if the execution cannot be done
	 *            correctly
	 * @throws WrongSystemException
	 *             the exception to throw
	 * @throws IOException
	 *             the exception to throw
	 * @throws MissingSystemException
	 *             the exception to throw
	 */
	public ConsoleResultsConnector(String systemPath, boolean refuseBadExec) throws WrongSystemException, IOException, MissingSystemException {
		setSystemPath(systemPath);

		if (refuseBadExec) {
			// With refuseBadExec, a null, blank or missing path raises MissingSystemException.
			// Only a non-blank path is put in the exception. The path is checked and started as
			// stored, without its double quotes.
			File file = systemPath == null ? null : new File(getSystemPath());

			if (file == null || !file.exists()) {
				if (systemPath == null) {
					throw new MissingSystemException();
				}

				if (systemPath.trim().equals("")) {
					throw new MissingSystemException();
				}

				throw new MissingSystemException(systemPath);
			}

			// Starts the system once to check that it can be executed
			Process p = Runtime.getRuntime().exec(new String[] { getSystemPath() });

			// The trial process is destroyed at once, so only the start is tested. An IOException
			// from exec propagates to the caller.
			p.destroy();

		}
	}

	/**
	 * Getter for output writer
	 * 
	 * @return the output writer
	 */
	public PrintWriter getOutputWriter() {
		return outputWriter;
	}

	/**
	 * Adds an handler
	 * 
	 * @param receiveLineHandler
	 *            a ReceiveLineHandler
	 */
	public void addOutputListener(ReceiveLineHandler receiveLineHandler) {
		receiveLineHandlers.add(receiveLineHandler);
	}

	/**
	 * Adds an option to the execution
	 * 
	 * @param option
	 *            the option
	 */
	public void addOption(String option) {
		// Blank options are skipped, and a null option throws NullPointerException. addOptions
		// adds its list without this filter.
		if (!option.trim().equals("")) {
			options.add(option);
		}
	}

	/**
	 * Adds a list of options
	 * 
	 * @param options
	 *            the list of options
	 */
	public void addOptions(List<String> options) {
		this.options.addAll(options);
	}

	/**
	 * Add a file
	 * 
	 * @param file
	 *            a file
	 */
	public void addFile(File file) {
		files.add(file);
	}

	/**
	 * Adds a list of files to be executed
	 * 
	 * @param files
	 *            the list of files
	 */
	public void addFiles(List<File> files) {
		this.files.addAll(files);
	}

	/**
	 * Remove a file from the list of files
	 * 
	 * @param file
	 *            a file
	 */
	public void removeFile(File file) {
		files.remove(file);
	}

	/**
	 * the list of files
	 * 
	 * @return the list of files
	 */
	public List<File> getFiles() {
		return files;
	}

	/**
	 * Sets the list of temporary files
	 * 
	 * @param tmpFiles
	 *            the list of temporary files
	 */
	public void setTemporaryFiles(List<File> tmpFiles) {
		this.temporaryFiles = tmpFiles;
	}

	/**
	 * Throws NullPointerException if setTemporaryFiles was given null.
	 */
	public void addTemporaryFile(File tmpFile) {
		temporaryFiles.add(tmpFile);
	}

	public void clearTemporaryFiles() {
		for (File f : temporaryFiles) {
			// The result of delete is ignored, so files that could not be deleted are still
			// dropped from the list.
			f.delete();
		}

		temporaryFiles.clear();
	}

	/**
	 * Executes the system
	 * 
	 * @throws IOException
	 *             the exception to be thrown
	 */
	public void executeSystem() throws IOException {
		// One slot for the path plus one per option and file. Example: 2 options, 1 file and 1
		// temporary file give 5 entries: path, opt1, opt2, file, temporary file.
		String[] execution = new String[options.size() + files.size() + temporaryFiles.size() + 1];

		// System path in position 0
		execution[0] = getSystemPath();
		int counter = 1;
		// Reference to the options in the position after
		for (String option : options) {
			execution[counter] = option;
			counter++;
		}
		// Reference to files after
		for (File file : files) {
			execution[counter] = file.getAbsolutePath();
			counter++;
		}

		// Reference to files after
		for (File file : temporaryFiles) {
			execution[counter] = file.getAbsolutePath();
			counter++;
		}

		// This is set before exec; if exec throws, the state returns to NULL_STATE.
		getConnectorState().setState(ConnectorState.RUNNING);
		// Execution of the system with the options and files
		try {
			process = Runtime.getRuntime().exec(execution);
		} catch (IOException e) {
			getConnectorState().setState(ConnectorState.NULL_STATE);
			throw e;
		}

		// The writer feeds the process's standard input in UTF-8. It has no auto-flush, so callers
		// must flush what they write.
		outputWriter = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), Charset.forName("UTF-8")));

		// With no handlers, nothing reads the process streams and nothing here sets FINISHED. The
		// output is then read through getOutputOfProcess.
		if (!receiveLineHandlers.isEmpty()) {

			outputThread = new OutputThread(receiveLineHandlers, process.getInputStream(), false);
			outputErrorThread = new OutputThread(receiveLineHandlers, process.getErrorStream(), true);

			outputThread.start();
			outputErrorThread.start();
		}
	}

	/**
	 * Kills the system if it is running
	 */
	public void killSystem() {
		if (outputThread != null) {
			outputThread.interrupt();
		}

		// Throws NullPointerException if executeSystem has never run. KILLED is set after destroy,
		// and the reader threads check it so they do not mark FINISHED.
		process.destroy();

		getConnectorState().setState(ConnectorState.KILLED);
	}

	/**
	 * process is null before executeSystem runs.
	 */
	public InputStream getOutputOfProcess() {
		return process.getInputStream();
	}

	/**
	 * Called from the two reader threads, so lines from stdout and stderr can arrive concurrently.
	 */
	public interface ReceiveLineHandler {
		void add(String line, boolean forErrorStream);
	}

	/**
	 * Reads the lines of a stream of the process and passes each of them to the
	 * handlers
	 */
	class OutputThread extends Thread {
		List<ReceiveLineHandler> receiveHandlers;
		InputStream inputStream;
		boolean forErrorStream;

		public OutputThread(List<ReceiveLineHandler> receiveHandlers, InputStream inputStream, boolean forErrorStream) {
			this.inputStream = inputStream;
			this.receiveHandlers = receiveHandlers;
			this.forErrorStream = forErrorStream;
		}

		public void run() {
			BufferedReader reader = null;
			try {
				Iterator<ReceiveLineHandler> iterator;
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String line;
				ReceiveLineHandler handler;
				boolean eof = false;
				boolean atLeastOneLineReceived = false;

				while (!eof) {
					line = reader.readLine();

					if (line == null) {

						// If the state is KILLED the process was stopped by the user
						if (getConnectorState().getState() != ConnectorState.KILLED) {
							// Only the end of stdout marks FINISHED.
							if (!forErrorStream) {
								getConnectorState().setState(ConnectorState.FINISHED);
							}
						}

						eof = true;
					} else {
						atLeastOneLineReceived = true;
						// Add the line at each listener
						iterator = receiveHandlers.iterator();
						// Dispatch stops as soon as the state becomes KILLED, so the remaining
						// handlers miss that line.
						while (iterator.hasNext() && getConnectorState().getState() != ConnectorState.KILLED) {
							handler = iterator.next();
							handler.add(line, forErrorStream);
						}
					}
				}
			} catch (IOException e) { // Errore nello stream
				// A read error returns the state to NULL_STATE.
				getConnectorState().setState(ConnectorState.NULL_STATE);
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Whichever thread finishes interrupts the other one.
			if (ConsoleResultsConnector.this.outputThread == this) {
				ConsoleResultsConnector.this.outputErrorThread.interrupt();
			} else {
				ConsoleResultsConnector.this.outputThread.interrupt();
			}
		}
	}

	PrintWriter outputWriter;

	OutputThread outputThread = null;

	OutputThread outputErrorThread = null;

	Process process = null;

	List<String> options = new LinkedList<String>();

	List<File> files = new ArrayList<File>();

	List<File> temporaryFiles = new ArrayList<File>();

	List<ReceiveLineHandler> receiveLineHandlers = new LinkedList<ReceiveLineHandler>();
}

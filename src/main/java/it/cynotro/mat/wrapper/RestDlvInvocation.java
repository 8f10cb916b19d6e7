package it.cynotro.mat.wrapper;

import it.cynotro.mat.restdlv.client.DlvClient;
import it.cynotro.mat.restdlv.client.DlvUtil;
import it.cynotro.mat.restdlv.client.bean.InvocationBean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;

/**
 * Runs DLV through a remote DlvClient instead of a local process; the output manager reads the
 * results from inputReader and errorReader.
 */
public class RestDlvInvocation extends DLVInvocationImpl {

	private String username;
	private String password;

	/**
	 * Create a rest dlv invocation object
	 * @param username
	 * @param password
	 */
	public RestDlvInvocation(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Get the username
	 * @return The username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Set username
	 * @param username
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Get the password
	 * @return The password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set password
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Runs the remote dlv invocation and starts the buffered output reader
	 * @see DLVInvocationImpl#run()
	 */
	@Override
	public synchronized void run() throws DLVInvocationException, IOException {
		// Only one invocation may run at a time, so a running one must be killed before this is
		// called again.
		if (state == DLVInvocationState.RUNNING) {
			throw new DLVInvocationException("DLV is RUNNING, stop current invocation before call this function");
		}
		// Error flag, state and error list are reset so results from an earlier run do not carry
		// into this one.
		errorRead = false;
		state = DLVInvocationState.READY;
		errors.clear();
		// This must come before the output manager starts, because it assigns the readers that the
		// manager consumes and sets the state to RUNNING.
		runRemoteDlv();

		// Reset on every run, before the output manager starts.
		modelCount = -1;
		outputManager = new OutputManager();
		outputManager.start();
	}

	/**
	 * Marks the running dlv invocation as killed, notifies the listeners and stops the output manager
	 */
	@Override
	public synchronized void killDlv() throws DLVInvocationException {
		// Only a RUNNING invocation that has an output manager can be killed.
		if (outputManager == null || state != DLVInvocationState.RUNNING)
			throw new DLVInvocationException("DLV is not Running");
		// State and error flag change before notifyAll, so woken waiters see KILLED.
		state = DLVInvocationState.KILLED;
		errorRead = true;
		notifyAll();
		notifyBufferedExecutionFinishes();
		notifyDlvFinishedHandler();
		// The output manager stops only after the listeners have been told the run ended.
		outputManager.kill();
	}

	/**
	 * Merges the content of the files passed as a parameter in a single string
	 * @param files The list of files to read
	 * @return The merged StringBuffer as String
	 * @throws IOException IOException from a {@link FileInputStream} object
	 */
	private String mergeFiles(Collection<String> files) throws IOException {
		// Every line gets the platform separator, so the result ends with one. On Unix, a file
		// holding "a." and "b." gives "a.\nb.\n". An empty collection gives "".
		StringBuffer content = new StringBuffer();
		for (String file : files) {
			BufferedReader stream = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			while(stream.ready()) {
				content.append(stream.readLine());
				content.append(System.getProperty("line.separator"));
			}
			stream.close();
		}
		return content.toString();
	}

	/**
	 * Runs a new remote dlv invocation.<br/>
	 * The content of the files from {@link DLVInputProgram#getFiles()} is used as input to the invocation,
	 * followed by the text from {@link DLVInputProgram#getCompleteText()}.
	 * @throws IOException If an I/O error occurs
	 * @throws DLVInvocationException If the input program is missing or its inputs are empty
	 */
	private void runRemoteDlv() throws DLVInvocationException, IOException {

		DLVInputProgram program = getInputProgram();

		// A null program is rejected before any remote call is made.
		if (program == null)
			throw new DLVInvocationException("DLV program cannot be null, " +
					"initialize the input program");

		// Rejected only when all four sources are empty, so a remote program id alone is enough.
		if ( program.getFiles().isEmpty() &&
			 program.getProgram().isEmpty() &&
			 program.getText().equals("") &&
			 program.getRemoteProgramId() == null )
			throw new DLVInvocationException("DLV inputs cannot be empty, " +
					"initialize the inputs");
		
		// Get a new client
		DlvClient client = DlvUtil.getNewClient();
		
		// File contents come first and the complete text is appended after them.
		StringBuffer input = new StringBuffer(mergeFiles(program.getFiles()));
			input.append(program.getCompleteText());
		// invocationBean holds the input program and the options
		InvocationBean invocationBean = DlvUtil.buildInvocation(input.toString());
		invocationBean.setOptions(getOptions());
		addOption("-silent");
		// A null id sends the inline program; otherwise the call runs against the stored remote
		// program.
		Long id = program.getRemoteProgramId();

		InputStreamReader runOutput = null;
		if (id == null) {
			runOutput = new InputStreamReader(client.run(invocationBean));
			// No immediate output counts as failure. A second call with setInput(false) supplies
			// the error text, and standard output stays empty.
			if(!runOutput.ready()){
				this.inputReader = getVoidBufferedReader();
				invocationBean.setInput(false);
				
				this.errorReader = new BufferedReader(new InputStreamReader(client.run(invocationBean)));
			}else{
				this.inputReader = new BufferedReader(runOutput);
				this.errorReader = getVoidBufferedReader();
			}
		}
		else { // Invocation on a remote program
			// Same probe as the inline case: the error stream is left unread for the
			// output manager.
			runOutput = new InputStreamReader(client.run(id, invocationBean));
			if(runOutput.ready()){
				this.inputReader = new BufferedReader(runOutput);
				this.errorReader = getVoidBufferedReader();
			}else{
				this.inputReader = getVoidBufferedReader();
				invocationBean.setInput(false);
				
				this.errorReader = new BufferedReader(new InputStreamReader(client.run(id, invocationBean)));
			}
		}

		// This is reached only after both readers are set, so an exception above leaves the state
		// READY.
		state = DLVInvocationState.RUNNING;
	}

	/**
	 * An empty stream fills the side that has no data, so neither reader is ever null.
	 */
	private BufferedReader getVoidBufferedReader() {
		return new BufferedReader(new InputStreamReader(new ByteArrayInputStream("".getBytes())));
	}
}

package it.cynotro.mat.dlvservice.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a process stream line by line: runs the action of each event text that a line holds, and
 * collects the lines when asked to.
 */
public class OSProcessThread extends Thread {

	private final InputStream stream;
	private final Map<String, Runnable> actions = new LinkedHashMap<String, Runnable>();
	private boolean collectOutput = false;
	private final StringBuffer output = new StringBuffer();

	public OSProcessThread(InputStream stream) {
		this.stream = stream;
	}

	public void addActionOnEvent(String event, Runnable action) {
		actions.put(event, action);
	}

	public void setCollectOutput(boolean collectOutput) {
		this.collectOutput = collectOutput;
	}

	/**
	 * The collected lines, once the stream has ended.
	 */
	public String getOutput() {
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return output.toString();
	}

	@Override
	public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (collectOutput)
					output.append(line).append("\n");
				for (Map.Entry<String, Runnable> action : actions.entrySet())
					if (line.contains(action.getKey()))
						action.getValue().run();
			}
		} catch (IOException e) {
			// the process was destroyed: its stream is closed
		}
	}
}

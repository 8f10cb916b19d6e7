/*
 * Background thread that reads the given process's standard output line by line and passes each
 * non-empty line to Interpreter.interpretAnswer. When the stream ends or a read fails, it writes
 * an error marker to the controller console, stops the interpreter and closes the reader.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.interpreter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Reader extends Thread {

	BufferedReader in;
	String currLine;
	Interpreter i;

	public Reader(Process p, Interpreter i) {
		InputStreamReader is = new InputStreamReader(p.getInputStream());
		in = new BufferedReader(is);
		currLine = "";
		this.i=i;
	}

	public void close(){
		try{
			in.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		currLine = "";
		boolean eof = false;
		try {
			while (!eof) {
				// readLine blocks until a full line arrives; null means the process has closed its
				// output.
				currLine = in.readLine();
				if (currLine == null) {
					eof = true;
				} 
				else
					if(!"".equals(currLine))
						i.interpretAnswer(currLine);
			}
			
			i.getControllerWindow().getConsoleArea().append("<error/>\n");
			
			i.getControllerWindow().getConsoleArea().append("fesso\n");
			i.stop();
			
		} catch (IOException e) {
			currLine = "Broken pipe";
			System.out.println(currLine);
			e.printStackTrace();
			i.getControllerWindow().getConsoleArea().append("<error/>\n");
			i.stop();
		}
		close();
	}
}

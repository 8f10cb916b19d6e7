package it.cynotro.mat.dlvserver;

import it.cynotro.mat.dlvserver.exceptions.ConnectionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Connects to an already running DLVServer over TCP. Commands and replies share one socket.
 */
public class DLVServerConnection extends DLVServerCommander {
	
	private String host; //host server
	private int port; //port server
	
	public DLVServerConnection(String host, int port) throws ConnectionException {
		super(null);
		this.host = host;
		this.port = port;
		notifyHandlers("Connecting to DLVServer at " + host + ":" + port);
		try {
			Socket echoSocket = new Socket(host, port); //create socket
			// Autoflush sends each command as soon as println runs, before the reply is read.
			outSocket = new PrintWriter(echoSocket.getOutputStream(), true); //create outputSocket on socket
			inSocket = new BufferedReader(new InputStreamReader(echoSocket.getInputStream())); //create inputSocket on socket
			errSocket = inSocket; //the error answer follows the output on the same socket
			notifyHandlers("CONNECTED"); 
		} catch(IOException e) {
			throw new ConnectionException(e);
		}
	}

	public String getHost() {
		return host;
	}

	/**
	 * Changing host or port after construction does not reconnect.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
}

package telvera.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Accepts agent connections and hands each socket to AgentManager until done() is called.
 */
public class AgentListener extends Thread {
	int serverPort = 0;
	private boolean isRunning = false;
	private volatile boolean isDone = false;
	ServerSocket server = null;
	static AgentListener agentListener = null;
	
	public AgentListener() {
		serverPort = ServerSystem.getServerSystem().getHostAddressInfo().getPort();
	}
	
	public AgentListener(int port) {
		serverPort = port;
	}
	
	/**
	 * Created on the first call. run() clears it on exit, so a later call builds a fresh listener.
	 */
	public static AgentListener getAgentListener() {
		if (agentListener == null)
			agentListener = new AgentListener();
		return agentListener;
	}
	
	public void run() {
		try {
			server = new ServerSocket(serverPort);
			System.out.println("...waiting to connect from an agent.");
			System.out.flush();
			isRunning = true;
			isDone = false;
			while(isRunning) {
				Socket client;
				client = server.accept();
				AgentManager manager = AgentManager.getAgentManager();
				try {
					manager.connect(client);
				} catch (IOException e) {
					// an agent that can't be connected back to is passed over; the others are still accepted
					e.printStackTrace();
				}
			}
		}catch (SocketException e) {
			// shutting the server down closes the socket while accept() is blocking,
			// which throws SocketException
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		// Reached on every exit path, including the SocketException that done() causes.
		if(server!=null) {
			try {
				server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		server = null;
		agentListener = null;
		// Set last, so a thread polling isDone sees true only after the socket is closed.
		isDone = true;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * isRunning is cleared before the close, so a client accepted just before it is still handed
	 * over and the loop then exits.
	 */
	public void done() {
		isRunning = false;
		try {
			// for escaping block of the "accept()"
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		server = null;
	}
	
	public boolean isDone() {
		return isDone;
	}
}

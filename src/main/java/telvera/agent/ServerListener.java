/*
 * Accepts connections from the server on the agent address port, starting a ServerPacketDispatcher
 * thread for each and keeping it in a list. finish clears the flag, disconnects every recorded
 * dispatcher, then closes the server socket. The blocked accept then throws SocketException and
 * run returns. getServerListener lazily creates one shared instance.
 */
package telvera.agent;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class ServerListener extends Thread {
	private int serverPort = 8901;

	private volatile boolean isRunning = false;
	private ServerSocket server = null;
	static ServerListener serverListener = null;
	private List<ServerPacketDispatcher> dispatchers;

	public ServerListener(int port) {
		serverPort = port;
		dispatchers = new ArrayList<ServerPacketDispatcher>();
	}

	public ServerListener() {
		// ApplicationListener defaults to this port plus one, so the two listeners do not collide.
		this(AgentSystem.getAgentSystem().getAgentAddressInfo().getPort());
	}

	static public ServerListener getServerListener() {
		if (serverListener == null)
			serverListener = new ServerListener();
		return serverListener;
	}

	public void run() {

		try {
			server = new ServerSocket(serverPort);
			isRunning = true;
			while (isRunning == true) {
				Socket client = server.accept();
				ServerPacketDispatcher aHandler = new ServerPacketDispatcher(
						client);
				aHandler.start();
				dispatchers.add(aHandler);
			}
		} catch (SocketException se) {
			// server socket closed by finish()
			;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void finish() {
		isRunning = false;

		for (ServerPacketDispatcher dispatcher : dispatchers)
			dispatcher.disconnect();

		if (server != null) {
			try {
				server.close();
				server = null;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}

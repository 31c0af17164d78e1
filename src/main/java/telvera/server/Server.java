/*
 * Starts the server: opens the server configuration, records this host's address as its IP, prints
 * it, and shows the main window centred on the screen.
 */
package telvera.server;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kaist.selab.ui.util.UIHelper;

import telvera.server.ui.ServerUI;

public class Server {

	public Server() {
		ServerSystem system = ServerSystem.getServerSystem();
		system.open();
		try {
			system.setIp(InetAddress.getLocalHost().getHostAddress()); 	
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		System.out.println("Server IP : " + system.getIp());

		ServerUI ui = new ServerUI();
		new UIHelper(ui);
		UIHelper.setCenterLocation(ui);
		ui.setVisible(true);
	}

	public static void main(String argv[]) {
		new Server();
	}
}

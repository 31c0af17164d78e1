/*
 * Accepts connections on a port and starts a separate AppPacketDispacher thread for each one. The
 * default constructor uses the port one above the agent address port, and getAppListener lazily
 * creates one shared instance. finish clears the flag and closes the server socket. Closing it
 * makes the blocked accept throw SocketException, so run returns quietly.
 */
package telvera.agent;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class ApplicationListener extends Thread{
	private int appListnerPort = 8902;
	private volatile boolean isRunning = false;
	private ServerSocket socket = null;
	
	static ApplicationListener appListener = null;
	public ApplicationListener(int port)
	{
		appListnerPort = port;
	}
	public ApplicationListener()
	{
		this( AgentSystem.getAgentSystem().getAgentAddressInfo().getPort()+1);
	}
	
	static public ApplicationListener getAppListener()
	{
		if( appListener == null)
			appListener = new ApplicationListener();
		return appListener;
	}
	
	public void run() 	{
		
		try{
			socket = new ServerSocket(appListnerPort);
			isRunning = true;
			// The flag is only checked between accepts, so finish must also close the socket to
			// wake a blocked accept.
			while(isRunning == true)
			{
				Socket client = socket.accept();
				AppPacketDispacher aHandler = new AppPacketDispacher(client);
				aHandler.start();			
			}	
		}catch(SocketException se)
		{
			// socket closed by finish()
			;
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	public boolean isRunning()
	{
		return isRunning;
	}
	public void finish()
	{
		isRunning = false;
		if( socket != null)
		{
			try{
				socket.close();			
				socket = null;
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}
}

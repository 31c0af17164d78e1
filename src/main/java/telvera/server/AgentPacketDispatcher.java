/*
 * Per-agent reader thread that deserializes packets from the agent's socket. It passes each IAgent
 * to AgentManager.updateState and prints the sequence of each KilledPacket. On a TerminatedPacket
 * it closes the streams and the socket and ends; any other object is ignored.
 */
package telvera.server;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import telvera.packet.IAgent;
import telvera.packet.KilledPacket;
import telvera.packet.TerminatedPacket;

public class AgentPacketDispatcher extends Thread {

	/**
	 * Accepts classes in telvera and its subpackages, classes directly in java.lang, and the three
	 * listed collection classes. "!*" rejects everything else, which surfaces as an
	 * InvalidClassException and ends the loop as an abnormal termination.
	 */
	public static final String PACKET_CLASS_FILTER =
		"telvera.**;java.lang.*;java.util.Properties;java.util.Hashtable;java.util.Map$Entry;!*";

	private IAgent agent = null;
	private Socket client = null;
	private ObjectInputStream inputStream = null;
	private ObjectOutputStream outputStream = null;
	
	private String  agentID;
	
	public AgentPacketDispatcher()
	{
		
	}	
	
	public AgentPacketDispatcher(Socket client) throws IOException
	{
		super();
		this.client = client;
		// The ObjectInputStream constructor reads the stream header and blocks until the peer has
		// written its own.
		this.inputStream = new ObjectInputStream(client.getInputStream());
		// The filter has to be set before the first readObject, because the stream refuses a new
		// filter once reading has begun.
		this.inputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PACKET_CLASS_FILTER));
		this.outputStream = new ObjectOutputStream(client.getOutputStream());
		
		agentID = client.getInetAddress().getHostAddress();
	}
	public void run()
	{
		displayConnection();
		AgentManager agentManager = AgentManager.getAgentManager();
		
		try {
			while(true) {
				Object obj = inputStream.readObject();
				
				if (obj instanceof IAgent){
					agentManager.updateState((IAgent)obj);
				}				
				else if (obj instanceof KilledPacket){
					KilledPacket pac=(KilledPacket)obj;
					System.out.println(pac.getSequence());
				}
				else if (obj instanceof TerminatedPacket){
					System.out.println("Agent's application is terminated");
					inputStream.close();
					outputStream.close();
					client.close();
					break;
				}
			}
		}
		catch (IOException ioe ) {
			System.out.println("Agent is terminated abnormally");
		}
		catch (ClassNotFoundException cnfe) {
			System.err.println("Class not found error!");
		}
		catch (Exception e) {
			System.err.println("CommandThread: Unknown error!");
			e.printStackTrace();
		}
	}
	
	private void displayConnection() {
		String str =  "Accepted connection to "+ 
			client.getInetAddress().getHostName() + 
			"("+client.getInetAddress().getHostAddress()+") on port "+
			client.getPort();
		System.out.println(str);
	}
	
	
	
	
}

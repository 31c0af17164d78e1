/*
 * Serves one connection from the application under test, reading serialized packets through a
 * class filter and turning them into the agent's mutant result. dispatch returns true only for
 * running-time packets, so run keeps reading until a killed or terminated packet arrives or the
 * stream fails. Each of those ends in the Tested state, which the agent thread then reports to the
 * server.
 */
package telvera.agent;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import telvera.packet.IAgent;
import telvera.packet.KilledPacket;
import telvera.packet.RunningTimePacket;
import telvera.packet.TerminatedPacket;
import telvera.server.AgentPacketDispatcher;

public class AppPacketDispacher extends Thread
{
  private static final String dirSeperator = System.getProperty("file.separator"); 
  private static final String mutantDirectory = "C:\\MuGamma\\client\\Mutant";

	Socket client = null;

	private ObjectInputStream  inputStream   = null;
	private ObjectOutputStream outputStream = null;
	
	public AppPacketDispacher(java.net.Socket client) throws IOException
	{
		this.client = client;
		// The input stream is built first, so the constructor waits until the application's stream
		// header arrives.
		inputStream  = new ObjectInputStream(client.getInputStream());
		// The filter, taken from AgentPacketDispatcher, limits which classes this stream will
		// deserialize.
		inputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(AgentPacketDispatcher.PACKET_CLASS_FILTER));
		outputStream = new ObjectOutputStream(client.getOutputStream());
	}

	public boolean dispatch(Object obj)
	{
		AgentSystem agent = AgentSystem.getAgentSystem();
		
		if(obj instanceof RunningTimePacket)
		{
			System.out.println( "running time packet from app.");
			return true;
		}
		else if(obj instanceof KilledPacket)
		{
			System.out.println("received a packet which application terminated");
			System.out.println(((KilledPacket) obj).getSequence());
			
			MuAgentMutantInfo m = (MuAgentMutantInfo)agent.getMutantInfo();
			// A killed packet marks the mutant killed and copies its state and result sequence
			// before the Tested state is set.
			m.setKilled(true);
			m.setMutantState(((KilledPacket) obj).getState());
			agent.setResult(((KilledPacket) obj).getSequence());
			agent.setAgentState(IAgent.Tested);
		}
		else if(obj instanceof TerminatedPacket)
		{
			System.out.println("received a packet which application terminated");
			terminated();
		}
	
		return false;
	}	
	
	void terminated()
	{
		this.disconnect();
		AgentSystem agent = AgentSystem.getAgentSystem();
		MuAgentMutantInfo m = (MuAgentMutantInfo)agent.getMutantInfo();
		// A normal termination or a lost connection means the mutant was not killed.
		m.setKilled(false);
		agent.setMutantInfo(m);
		agent.setAgentState(IAgent.Tested);
	}
	
	public void disconnect()
	{
		try 
		{
			inputStream.close();
			outputStream.close();
			client.close();
			
			System.out.println("All stream and socket are disconnected");
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}		
	
	public void run()
	{
  	displayConnection();
  	
  	try {
  		Object cmd = inputStream.readObject();
  		boolean result = dispatch(cmd);

  		while(result)
  		{		    
  			cmd = inputStream.readObject();
  	  	result = dispatch(cmd);		        
  		} 
    }catch(IOException ioe){
    	// A read failure, including end of stream when the application closes without a packet, is
    	// handled as a normal termination.
    	this.terminated();
    } catch (ClassNotFoundException cnfe){
    	System.err.println("Class not found error!");
  	} catch (Exception e) {
  		System.err.println("CommandThread: Unknown error!");
  		e.printStackTrace();
  	}
	}	
	private void displayConnection()
	{
		System.out.println("Pipe connection is establised");		
	}
}

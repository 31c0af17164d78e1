/*
 * Serializable snapshot of an agent's status that copies every IAgent value at construction, so it
 * can be sent over an object stream in place of the live agent; AgentPacketDispatcher passes any
 * IAgent it receives to AgentManager.updateState.
 */
package telvera.packet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

public class AgentPacket implements IAgent,Serializable {
	private long eTime;
	private String IP;
	private int state;
	private String agentID;
	private String projectID;
	private boolean changed;
	private Properties mutantProperties;
	private String resultString;
		
	public AgentPacket(IAgent agent){
		this.agentID=agent.getAgentId();
		this.projectID=agent.getProjectID();
		this.state=agent.getAgentState();
		this.mutantProperties=agent.getMutantProperties();
		this.eTime=agent.getExecutionTime();
		// The source's getNextState value is stored in changed, and getNextState returns it.
		this.changed=agent.getNextState();
		this.resultString=agent.getResult();
	}
	
	
	public String getProjectID()
	{
		return projectID;
	}
	
	public String getAgentId(){
		return agentID;	
	}
	
	public String getIP(){
		return IP;
	}
	
	public Properties getMutantProperties()
	{
		return mutantProperties;
	}
	
	public long getExecutionTime()
	{
		return eTime;
	}
	
	public boolean getNextState() {
		return changed;
	}
	
	public int getAgentState()
	{
		return state;
	}
	
	/**
	 * The Properties object is written once more after the default fields, and readObject reads it
	 * back from that same position, so the two methods must always change together.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(mutantProperties);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		mutantProperties=(Properties)in.readObject();
	}


	@Override
	public String getResult() {
		return resultString;
	}
}

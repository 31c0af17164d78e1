/*
 * Contract for an agent's reported status, plus the integer states that the agent moves through.
 */
package telvera.packet;

import java.util.Properties;

public interface IAgent {
	public boolean getNextState();
	public String getAgentId();
	public int getAgentState();
	public Properties getMutantProperties();
	public long getExecutionTime();
	public String getProjectID();
	public String getResult();
	

	/**
	 * AgentManager.updateState acts on ReadyToStart, Assigned, ReadyToExecute and Tested, and
	 * ignores the other values.
	 */
	public final static int ReadyToStart = 0;
	public final static int Assigned = 1;
	public final static int ReadyToExecute = 2;
	public final static int Execute = 3;
	public final static int Tested = 4;
	public final static int Done = 5;

}

/*
 * Holds the agent's settings and state as one shared instance backed by the Agent.env property
 * file, with address and mutant objects cached in fields after first use. Every state change is
 * saved to the file at once and raises a flag that getNextState clears on reading, which lets the
 * agent thread poll for changes. The result sequence is kept only in memory and is not written to
 * the file.
 */
package telvera.agent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import kaist.selab.ui.util.PropertyFile;

import telvera.packet.AddressInfo;
import telvera.packet.IAgent;

import mujava.IMutantInfo;

import org.eclipse.core.runtime.IProgressMonitor;

public class AgentSystem extends PropertyFile implements IAgent, Serializable 
{
	private static AgentSystem agentSystem; 
	public static AgentSystem getAgentSystem()
	{
		// The instance is created on first request and every later call returns the same one.
		if(agentSystem == null)
		{
			agentSystem = new AgentSystem();
		}
		return agentSystem;
	}

	private AddressInfo  agentInfo   = null;
	private IMutantInfo  mutantInfo;
	private AddressInfo  serverInfo  = null;

	private boolean changed = false;
	private String result =null;	

	
	public AgentSystem()
	{
		super.setFileComment("TelveRa Agent Environment File");
		super.setFileName("Agent.env");
		
		// Defaults are set in memory only; they reach Agent.env when save is called, and open
		// replaces them with the file's values.
		super.setValue("AgentState", String.valueOf(ReadyToStart));				
		setTargetWorkingDir("");
		setProjectID("");
		setMainClass("");
		setServerInfo(null);
	}
	
	public AddressInfo getAgentAddressInfo() 
	{
	  // The address is read from the properties once and cached; later changes to AgentIP or
	  // AgentPort through the properties are not seen here.
	  if(agentInfo == null)
	  {
	 		String ip = super.getValue("AgentIP");
	  	int    port = super.getIntValue("AgentPort");
	  	agentInfo = new AddressInfo(ip, port);	 
	  }

	  return agentInfo;
	}
	
	public String getAgentId() 
	{
	  //IP address is unique information
		return getAgentAddressInfo().getIP();
	}
	public long getExecutionTime()
	{
		String value = super.getValue("ExecutionTime");
		if(value.length() == 0 ) value = "0";
		return Long.parseLong(value);
	}

	public Properties getMutantProperties() 
	{
		IMutantInfo info = this.getMutantInfo();
		return info.getProperties();
	}

	/**
	 * @return Returns the mutant info.
	 */
	public IMutantInfo getMutantInfo() 
	{
  	if(mutantInfo == null)
  	{
  		mutantInfo = new MuAgentMutantInfo();
    	String fileName = super.getValue("MutantInfoFileName");
    	int    state = getAgentState();

  		// A recorded mutant file name is reused only when the state is above zero; the mutant info
  		// then refers to that file's name without its directory, but is not opened here.
  		if(fileName.length() != 0 && state > 0)
  		{
  		  File file = new File(fileName);
    		PropertyFile pFile   = (PropertyFile)mutantInfo;
    		pFile.setFileName(file.getName());
  		}
  	}
		return mutantInfo;
	}

	/**
	 * @return Returns the mutantID.
	 */
	public String getMutantID() 
	{
		return super.getValue("MutantID");
	}
	/**
	 * @return Returns the server address info.
	 */
	public AddressInfo getServerAddressInfo() 
	{
	    if(serverInfo == null)
	    {
	 		String ip = super.getValue("ServerIP");
	  	int    port = super.getIntValue("ServerPort");

	  	serverInfo = new AddressInfo(ip, port);
	    }   
		return serverInfo;
	}
	
	public int getAgentState()
	{
		return super.getIntValue("AgentState");
	}
	
	/**
	 * @return Returns the workingDirectory.
	 */
	public String getTargetWorkingDir() 
	{
		return super.getValue("TargetDir");
	}	
	
	public void setAgentAddressInfo(AddressInfo info) 
	{
		agentInfo = info;
		
		super.setValue("AgentIP", info.getIP());
		super.setValue("AgentPort", String.valueOf(info.getPort()));
	}

	public void setExecutionTime(long executionTime)
	{
		super.setValue("ExecutionTime", String.valueOf(executionTime));
	}

	/**
	 * @param info The mutant info to set.
	 */
	public void setMutantInfo(IMutantInfo info) 
	{
		mutantInfo = info;
	}
	

	/**
	 * @param info The server address info to set.
	 */
	public void setServerInfo(AddressInfo info) 
	{
		serverInfo = info;
		
		if(info == null)
		{
			// Clearing the server stores an empty IP and port 0 rather than removing the keys.
			super.setValue("ServerIP", "");
			super.setValue("ServerPort", "0");
		}
		else
		{
			super.setValue("ServerIP", info.getIP());
			super.setValue("ServerPort", String.valueOf(info.getPort()));
		}
	}
	
	public void setTargetWorkingDir(String dir) 
	{
	  super.setValue("TargetDir", dir);
	}	
	
	public void setAgentState(int state)
	{
	  super.setValue("AgentState", String.valueOf(state));
	  // The flag is set before the save, so a failed save is only printed and the change is still
	  // reported through getNextState.
	  changed = true;
	  
    try {
			this.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean getNextState()
	{
	  // Reading clears the flag, so each change is reported once and several changes between two
	  // polls are reported as one.
	  if(changed)
	  {
	  	changed = false;
	  	return true;
	  }
	  return false;
	}
	
	public String getProjectID() 
	{
		return super.getValue("ProjectID");
	}

	public void setProjectID(String projectID) 
	{
  	super.setValue("ProjectID", projectID);
	} 
	
	public String getMainClass() 
	{
		return super.getValue("MainClass");
	}	
	public void setMainClass(String mainclass) 
	{
		super.setValue("MainClass", mainclass);	
	}
	
	public void save() throws IOException 
	{		
		super.saveProperty();
	}

	public void save(IProgressMonitor monitor) throws IOException 
  {
	}

  public void delete() 
  {
  }
  public void open() throws InvalidPropertiesFormatException, IOException
  {
    super.openProperty();
  }
  
  public void open(IProgressMonitor monitor) throws InvalidPropertiesFormatException, IOException
  {
  	
  }

public void setResult(String sequence) {
	this.result=sequence;
	
}
public String getResult() {
	return this.result;
	
}
}

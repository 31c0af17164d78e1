/*
 * Runs the agent side: main loads or creates the Agent.env settings, records this host as the
 * agent at port 8901 and an optional server at port 8900, then starts the listeners and this
 * thread. run connects to the server and polls the shared AgentSystem every 100 ms, sending a
 * packet on each state change and, while executing, on every tick. Entering the execute state
 * launches the monitor process on a daemon thread; the tested state sends the result and the done
 * state chooses the next state, and both save settings and disconnect. If the server refuses the
 * connection, the agent runs the target program directly instead.
 */
package telvera.agent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.InvalidPropertiesFormatException;

import telvera.Connector;
import telvera.packet.AddressInfo;
import telvera.packet.AgentPacket;
import telvera.packet.IAgent;
import telvera.packet.KilledPacket;

public class Agent extends Thread{
	public static void main(String args[])
	{
		AgentSystem agent = AgentSystem.getAgentSystem();
		
		try {
			agent.open();
		} catch (InvalidPropertiesFormatException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			// A missing settings file is not an error here: saving the constructor defaults
			// creates it.
			try {
				agent.save();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
		
		try {
			agent.setAgentAddressInfo(new AddressInfo(InetAddress.getLocalHost().getHostAddress(), 8901));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		System.out.println("Agent's IP : "+agent.getAgentAddressInfo().getIP());

		if(args.length > 0)
		{
			// The first argument, if any, is the server's host; the server port is fixed at 8900.
			agent.setServerInfo(new AddressInfo(args[0], 8900));
		}	
		
		try {
			agent.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		readyListeners();
		(new Agent()).start();
	}
	
	//Starts the server and application listeners, restarting any that are already running.
	 static void readyListeners()
	{
		//Listen for host
		ServerListener hostListener = ServerListener.getServerListener();
		if(hostListener.isRunning())
			hostListener.finish();
		hostListener.start();

		//Listen for communication to application under test (only receive)
		ApplicationListener appListener = ApplicationListener.getAppListener();
		if(appListener.isRunning())
			appListener.finish();
		appListener.start();

		//Wait until both listen: the server connects back as soon as the agent calls it
		for(int i = 0; i < 50 && !(hostListener.isRunning() && appListener.isRunning()); i++)
		{
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private Executor executionThread = null;
	
	private void abnormalTerminated()
	{
		System.out.println("--Abnormal Terminated : Server Die");
		AgentSystem agent = AgentSystem.getAgentSystem();

		if(agent.getAgentState() == IAgent.Execute)
		{
			stopExecutionThread();
		}
		
		terminated();
	}

	void closeListener()
	{
		ServerListener hostListener = ServerListener.getServerListener();
		
		hostListener.finish();	
		hostListener = null;
		
		ApplicationListener appListener = ApplicationListener.getAppListener();

		appListener.finish();	
		appListener = null;
	}
	
	private void executeWithMonitor()
	{	
	  System.out.println("--Monitor Execute Mode");	
		AgentSystem agent = AgentSystem.getAgentSystem();
		
		MuAgentMutantInfo info = (MuAgentMutantInfo)agent.getMutantInfo();

		File   workingDir      = new File(agent.getTargetWorkingDir());
	  
		// Mutant classes come first on the classpath so they are found before any other copy of
		// the same class, followed by the working directory and the agent's own classpath, which
		// supplies the Monitor class.
		String execCmd = "java -classpath " + info.getMutantRootDirectory() +
						 File.pathSeparator + "." +
						 File.pathSeparator + System.getProperty("java.class.path") +
		   " telvera.monitor.Monitor";
		
		//STOP previous(if exists)
		stopExecutionThread();

		executionThread = new Executor(execCmd, workingDir);
		// As a daemon thread the executor does not keep the agent's JVM alive once the other
		// threads end.
		executionThread.setDaemon(true);
		executionThread.start();
	}
	
	private void executeWithoutMonitor()
	{
    System.out.println("--Normal Execute Mode");
		AgentSystem agent = AgentSystem.getAgentSystem();
		String workDir = agent.getTargetWorkingDir();
		String mainClass = agent.getMainClass();

		// Both settings come from Agent.env and default to empty strings, so until that file sets
		// them the agent stops here.
		if(workDir.length() == 0 || mainClass.length() == 0)
		{
	    System.out.println("Working Directory and main class are not defined.");	    
	    System.out.println("Please check \"Agent.env\" file");
			return;
		}
		
		File   workingDir = new File(workDir);
		String cmd = "java "+mainClass;

		System.out.println("**[Execute command] "+cmd);
		Runtime runtime = Runtime.getRuntime();

		try {
			 // The child process is started and left running; its output is not read and its exit
			 // is not awaited.
			 runtime.exec(cmd, null, workingDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() 
	{
		AgentSystem agent = AgentSystem.getAgentSystem();
			
		Connector serverConnector = new Connector(agent.getAgentAddressInfo(), agent.getServerAddressInfo());
	
		try {
			serverConnector.connectTo();
		} catch(ConnectException c){
			closeListener();			
			executeWithoutMonitor();
			return;			
		} catch (IOException e1) 
		{
	  	e1.printStackTrace();	  
		}
		
		// Setting the state to its own value raises the change flag, so the first loop pass
		// reports the current state to the server.
		agent.setAgentState(agent.getAgentState());

		long pre = 0;
		while(true)
		{
			if(agent.getNextState())
			{
				int state = agent.getAgentState();
				System.out.println("--state change : "+state);

				//sending status of agent
				try 
				{
					serverConnector.sendObject(new AgentPacket(agent));
				} catch (IOException e) 
				{
					abnormalTerminated();
	  	    return;
				}
							
				if(state == IAgent.Execute)
				{
					executeWithMonitor();
					
					// Execution time restarts from zero and pre marks the launch moment for the
					// per-tick accumulation below.
					agent.setExecutionTime(0);
					pre =System.currentTimeMillis();
				}
				else if(state == IAgent.Tested)
				{
					try
					{
						// The packet carries the result sequence stored by the application
						// dispatcher; afterwards the agent is ready for a new mutant.
						KilledPacket pac = new KilledPacket(5);
						pac.setSeq(agent.getResult());
						serverConnector.sendObject(pac);
						
						agent.setAgentState(IAgent.ReadyToStart);
						terminated();
						serverConnector.disconnect();
			    	return;
					} catch (IOException e) 
					{
						abnormalTerminated();
		  	    return;
					}
				}
		  } 
			else if(agent.getAgentState() == IAgent.Execute)
			{			  
				
				long t = System.currentTimeMillis();
				// Each tick adds the time since the previous one: with pre at 1000 and t at 1105,
				// 105 ms are added and pre moves to 1105.
				agent.setExecutionTime(agent.getExecutionTime() + (t-pre));
				pre = t;

				try 
				{
					serverConnector.sendObject(new AgentPacket(agent));
				} catch (IOException e) {
					abnormalTerminated();
	  	    return;
					}
			} 
			else if(agent.getAgentState() == IAgent.Done)
			{
	   		MuAgentMutantInfo m = (MuAgentMutantInfo)agent.getMutantInfo();
	   		// A killed mutant needs no further runs, so the agent returns to ReadyToStart;
	   		// otherwise it is left ready to execute again.
	   		if(m.isKilled())
	   			agent.setAgentState(IAgent.ReadyToStart);
	    	else
	    		agent.setAgentState(IAgent.ReadyToExecute);

	    	terminated();
	  		serverConnector.disconnect();
	  		return;
			} 

			try 
			{
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the current executor if one is alive: asks it to finish, waits two seconds, then
	 * checks each second until it has ended, which blocks the caller for as long as the executor
	 * keeps running.
	 */
	private void stopExecutionThread()
	{
		if(executionThread != null && executionThread.isAlive())
		{
			executionThread.finish();
			
			try 
			{
				sleep(2000);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			while(executionThread.isAlive())
			{
				try 
				{
					sleep(1000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}			
			
			executionThread = null;
		}
	}
	
	/**
	 * Closes both listeners and saves the settings, so the state set just before is kept in
	 * Agent.env.
	 */
	private void terminated() 
	{
		closeListener();
		
		AgentSystem agent = AgentSystem.getAgentSystem();
		try {
			agent.save();
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
	}
}

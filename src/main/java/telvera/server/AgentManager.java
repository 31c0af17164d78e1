/*
 * Central registry of connected agents that drives each one through the mutant-testing exchange.
 * For each new peer IP, connect sets up an AgentPacketDispatcher thread to read from the agent and
 * a Connector to write back to it. The dispatcher hands every IAgent packet to updateState, which
 * records it, refreshes the UI and replies according to the reported state: hand out a mutant,
 * send its class files, order execution, or store the result through MutantManager.
 */
package telvera.server;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import kaist.selab.ui.util.UIHelper;

import telvera.Connector;
import telvera.TelveRaMutantInfo;
import telvera.packet.AddressInfo;
import telvera.packet.ClassFiles;
import telvera.packet.ExecutePacket;
import telvera.packet.FileInfo;
import telvera.packet.IAgent;
import telvera.server.ui.AgentTableModel;
import telvera.server.ui.AgentTreeModel;
import telvera.server.ui.ServerUI;

public class AgentManager {
	private static AgentManager agentManager = null;
	
	AgentTreeModel treeModel = new AgentTreeModel();
	AgentTableModel tableModel = new AgentTableModel(); 
	
	/**
	 * Handlers and connectors are keyed by the peer IP, while agents is keyed by the ID that each
	 * agent reports.
	 */
	private Hashtable<String, AgentPacketDispatcher> agentHandlers = new Hashtable<String, AgentPacketDispatcher> ();
	private Hashtable<String, Connector> agentConnectors = new Hashtable<String, Connector> ();
	private Hashtable<String, IAgent> agents = new Hashtable<String, IAgent>(); 
	
	
	public static AgentManager getAgentManager()
	{
		if(agentManager==null){
			agentManager = new AgentManager();
		}
		
		return agentManager;
	}
	
		public void connect(Socket client) throws IOException
	{
		AgentPacketDispatcher aHandler = null;
		Connector aConnector = null;
		
		String agentIP = client.getInetAddress().getHostAddress();
		
		IAgent agent = agents.get(agentIP);
		// A handler and connector are created only when no agent is recorded under this IP;
		// otherwise the socket is left unused.
		if(agent == null) {
			AddressInfo agentAddress = new AddressInfo(agentIP, 8901);
			aHandler = new AgentPacketDispatcher(client);
			aConnector = new Connector(ServerSystem.getServerSystem().getHostAddressInfo(), agentAddress);
			
			agentHandlers.put(agentIP, aHandler);
			agentConnectors.put(agentIP, aConnector);
			aConnector.connectTo();
			aHandler.start();
		}
	}
	
	private void fireUpdateAgents() 
	{
		agentManager = this;
		// The main frame registered with UIHelper must be a ServerUI, or this cast fails.
		ServerUI ui = (ServerUI)UIHelper.getHelper().getMainFrame();
		ui.updateAgents();
	}
	
	public Collection<IAgent> getAgents() {
		// Hashtable.values is a live view, so later puts and removes show through it.
		return agents.values();
	}
	
	public Connector getAgentConnector(String agentID) {
		return agentConnectors.get(agentID);
	}	

	public void disconnectAllAgents()
	{
		
	}
	public void updateState(IAgent agent)
	{
		String agentID = agent.getAgentId();
		agents.put(agentID, agent);
		this.fireUpdateAgents();
		
		TelveRaMutantInfo mutantInfo = null;
		 
		switch (agent.getAgentState()) {
			case IAgent.ReadyToStart:
				mutantInfo = MutantManager.getMutantManager().getNotAssigneMutant(agent.getProjectID());
				if(mutantInfo == null){
					System.out.println("Project "+agent.getProjectID()+" has no mutant left to test");
					break;
				}
				System.out.println("Newly Mutant is assigned : name "+ mutantInfo.getMutantID());
				try {
					// getAgentConnector looks up by agent ID in a map keyed by IP, so the reply
					// reaches the agent only when its ID is that IP string.
					getAgentConnector(agentID).sendObject(mutantInfo.getProperties());
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case IAgent.Assigned:	// send the mutant's class files to the agent
				mutantInfo = MutantManager.getMutantManager().getMutant(agent);
				System.out.println("Mutant "+mutantInfo.getMutantID()+" will be transfered !!");
				
				List<FileInfo> files = new ArrayList<FileInfo>();
				File dirs = new File(mutantInfo.getMutantRootDirectory());
				
				// Because the path starts empty, files in the root get "" and a file in root/a/b
				// gets "/a/b".
				getFileInfo("", dirs, files);
				// The header, carrying the root directory and the file count, is sent before the
				// files themselves.
				ClassFiles classFiles = new ClassFiles(mutantInfo.getMutantRootDirectory(), files.size());
				try {
					getAgentConnector(agentID).sendObject(classFiles);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				for (FileInfo file : files) {
					getAgentConnector(agentID).sendFile(file);
				}
				break;
			case IAgent.ReadyToExecute:
				System.out.println("Let agent execute target !!");
				try {
					getAgentConnector(agentID).sendObject(new ExecutePacket());
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case IAgent.Tested:
				MutantManager mManager = MutantManager.getMutantManager();
				
				TelveRaMutantInfo info = new TelveRaMutantInfo();
				info.setProperties(agent.getMutantProperties());
				mManager.updateMutant(agent, info);
				
				// Once the result is stored, the agent's entry is dropped from agents and so from
				// the getAgents view.
				agents.remove(agent.getAgentId());
				break;
			default:
				break;
		}
	}

	 private void getFileInfo(String path, File parent, List<FileInfo> files) {
		// listFiles returns null when parent is not a readable directory, which makes the loop
		// throw NullPointerException; only files ending in .class are collected.
		File[] originalFiles = parent.listFiles();
		for(File file : originalFiles) {
			if(file.isDirectory()) {
				getFileInfo(path+"/"+file.getName(), file, files);
			}else if(file.isFile() && file.getName().endsWith(".class")) {
				files.add(new FileInfo(file, path));
			}
		}
	}
	 
	public AgentTreeModel getTreeModel() {
		return treeModel;
	}
	
	public AgentTableModel getTableModel() {
		return tableModel;
	}
}

/*
 * Keeps, for each project, the table of mutants built by ResultTable and hands mutants out to
 * agents. A project's table must first be registered by setMutantFilesFromDefault. After that,
 * getNotAssigneMutant marks a mutant as assigned when an agent asks for one, and getMutant finds
 * the server's copy of the mutant an agent reports. updateMutant copies back the agent's result,
 * clears the assignment and saves.
 */
package telvera.server;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import telvera.TelveRaMutantInfo;
import telvera.packet.IAgent;
import telvera.packet.Mutant;
import telvera.server.ui.TelveRaProjectTreeModel;

import mujava.IMutantInfo;

public class MutantManager {
	public final static String location = "MuGamma" + File.separator + "server";

	private static MutantManager manager = null;
	
	/**
	 * Lookups use a TelveRaProject fetched from ProjectManager; it matches the stored key because
	 * TelveRaProject equality and hash use only the project ID.
	 */
	private HashMap<TelveRaProject, ResultTable> mutantMap = new HashMap<TelveRaProject, ResultTable>();
	
	public static MutantManager getMutantManager()
	{
		if(manager == null){
			manager = new MutantManager();
		}
		return manager;
	}
	
	public TelveRaMutantInfo getNotAssigneMutant(String projectID)
	{
		ProjectManager manager = ProjectManager.getProjectManager();
		TelveRaProject prj = manager.getTelveRaProject(projectID);
		// No table exists for a project before setMutantFilesFromDefault registers one, and a null
		// table makes the next line throw NullPointerException.
		ResultTable mutantInfoTable=mutantMap.get(prj);
		List<TelveRaMutantInfo> lists=mutantInfoTable.getAllMutants();
		for (TelveRaMutantInfo m : lists){
			int state = m.getMutantState();
			// Takes the first mutant in table order that is unassigned and not in state WKilled or
			// SKilled, and marks it so the next call passes over it; returns null when none is
			// left.
			if(!m.isAssigned() && state != Mutant.WKilled && state != Mutant.SKilled){
				m.setAssigned(true);
				return m;
			}
		}
		return null;
	}
	public TelveRaMutantInfo getMutant(IAgent agent)
	{
        String projectID = agent.getProjectID();
        ProjectManager manager = ProjectManager.getProjectManager();
        TelveRaProject project = manager.getTelveRaProject(projectID);
        
        TelveRaMutantInfo agentMutantInfo = new TelveRaMutantInfo();
        agentMutantInfo.setProperties(agent.getMutantProperties());
        
        ResultTable mutantInfoTable=mutantMap.get(project);
        List<TelveRaMutantInfo> mutants = mutantInfoTable.getAllMutants();
        for (TelveRaMutantInfo mutant : mutants) {
        	if(mutant.getMutantID().equals(agentMutantInfo.getMutantID())){
        		return mutant;
        	}
        }
        return null;
	}
	public void updateMutant(IAgent agent, TelveRaMutantInfo clientMutant)
	{
		String projectID = agent.getProjectID();
        ProjectManager manager = ProjectManager.getProjectManager();
        TelveRaProject project = manager.getTelveRaProject(projectID);
        
        ResultTable mutantInfoTable=mutantMap.get(project);
        List<TelveRaMutantInfo> mutants = mutantInfoTable.getAllMutants();
        for (TelveRaMutantInfo mutant : mutants) {
        	if(clientMutant.getMutantID().equals(mutant.getMutantID())){
        		mutant.setMutantState(clientMutant.getMutantState());
        		// Clearing the flag lets getNotAssigneMutant hand the mutant out again unless its
        		// new state is WKilled or SKilled; the loop does not stop at the first match.
        		mutant.setAssigned(false);
        		try {
					mutant.save();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	}
	public void setMutantFilesFromDefault(TelveRaProject gammaProj)
	{
		ResultTable table = new ResultTable(gammaProj);
		table.copyMutantInfoFromMuJava();
		List<TelveRaMutantInfo> mutants = table.getAllMutants();
		// Replaces any table already registered for this project.
		mutantMap.put(gammaProj, table);
		TelveRaProjectTreeModel model = ProjectManager.getProjectManager().getTreeModel();
		for (TelveRaMutantInfo mutant : mutants) {
			model.addMutantFile(gammaProj, mutant);
		}
	}
	
	public List<IMutantInfo> getMutantListBySameFile(TelveRaMutantInfo mutant){
		TelveRaProjectTreeModel model = ProjectManager.getProjectManager().getTreeModel();
		return model.getMutantFilesBySameFile(mutant);
	}
	
}

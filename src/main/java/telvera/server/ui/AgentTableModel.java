/*
 * Table model with one row per agent, showing its ID, project name, mutant ID, a state label and
 * its execution time. setList replaces the rows with a copy of the given agents and tells attached
 * tables to refresh.
 */
package telvera.server.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import telvera.TelveRaMutantInfo;
import telvera.packet.IAgent;
import telvera.server.ProjectManager;
import telvera.server.TelveRaProject;

public class AgentTableModel extends AbstractTableModel {

  /**
   * The sixth column has a blank header and no case in getValueAt, so its cells are null.
   */
  static String[] names = new String[] {
      "IP", "Project Name", "Mutant Type",
      "State", "Execution Time", " "};

  List<IAgent> data = new ArrayList<IAgent>();

  public AgentTableModel() {
    super();
  }

  public int getRowCount() {
    return data.size();
  }

  public int getColumnCount() {
    return names.length;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    IAgent agent = data.get(rowIndex);
    switch (columnIndex) {
      case 0:
        return agent.getAgentId();
      case 1: {
        String id = agent.getProjectID();
        TelveRaProject project = ProjectManager.getProjectManager().getTelveRaProject(id);
        // a project the server doesn't know shows as the agent names it
        return project == null ? id : project.getName();
      }
      case 2: {
        // A fresh info object is filled from the agent's properties only to read the mutant ID.
        TelveRaMutantInfo agentMutantInfo = new TelveRaMutantInfo();
        agentMutantInfo.setProperties(agent.getMutantProperties());
        return agentMutantInfo.getMutantID();
      }
      case 3:
        switch (agent.getAgentState()) {
          case IAgent.ReadyToStart:
            return "READY";
          case IAgent.Assigned:
            return "ASSIGNED";
          case IAgent.ReadyToExecute:
            return "preEXECUTE";
          case IAgent.Execute:
            return "EXECUTING";
          case IAgent.Tested:
            return "DONE";
        }
        // unknown state falls through to the execution time
      case 4: {
        // The value is taken as milliseconds since the epoch and shown on a 12-hour clock with no
        // AM/PM marker.
        Date d = new Date();
        d.setTime(agent.getExecutionTime());
        DateFormat df = new SimpleDateFormat("M/d/yy hh:mm:ss");
        return df.format(d);
      }
    }
    return null;
  }

  public String getColumnName(int column) {
    return names[column];
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /**
   * Copies the collection, so later changes to it show only after the next setList.
   */
  public void setList(Collection<IAgent> list) {
    data = new ArrayList<IAgent>(list);
    this.fireTableDataChanged();
  }
}

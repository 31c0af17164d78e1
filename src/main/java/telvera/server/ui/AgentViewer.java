/*
 * Internal frame showing a table bound to AgentManager's agent table model, so each setList on
 * that model shows up here.
 */
package telvera.server.ui;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import telvera.server.AgentManager;

public class AgentViewer extends JInternalFrame {
  public AgentViewer() {
    super();

    getContentPane().setLayout(new BorderLayout());
    AgentManager manager = AgentManager.getAgentManager();
    AgentTableModel agentModel = manager.getTableModel();
    JTable table = new JTable(agentModel);
    JScrollPane scroll = new JScrollPane();
    scroll.getViewport().add(table, null);
    add(scroll, BorderLayout.CENTER);
  }
}

/*
 * Fixed tree for the agent view. An unlabelled root holds one Agents node of type 1, which in turn
 * holds Total Agents and Connected Agents, both of type 3.
 */
package telvera.server.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class AgentTreeModel extends DefaultTreeModel {
  public AgentTreeModel() {
    super(new DefaultMutableTreeNode());

    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();

    insertNodeInto(new DefaultMutableTreeNode(new AgentTreeNode("Agents",
        1)), root, 0);
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(0);

    insertNodeInto(new DefaultMutableTreeNode(new AgentTreeNode("Total Agents",
        3)), node, 0);

    insertNodeInto(new DefaultMutableTreeNode(new AgentTreeNode(
        "Connected Agents", 3)), node, 1);
  }
}

/*
 * Element of the agent tree that holds a label and a numeric type.
 */
package telvera.server.ui;

import mujava.ITreeElement;

public class AgentTreeNode implements ITreeElement {
  private String treeLabel = new String();
  private int treeType = 0;

  public int getTreeElementType() {
    return treeType;
  }
  public void setTreeElementType(int treeType) {
    this.treeType = treeType;
  }
  public String getTreeLabel() {
    return treeLabel;
  }
  public void setTreeLabel(String treeLabel) {
    this.treeLabel = treeLabel;
  }
  /**
   * Only the types are compared and labels are ignored, so Total Agents and Connected Agents, both
   * type 3, count as equal.
   */
  public boolean equalsTreeElement(Object obj) {
    if ((obj instanceof ITreeElement)) {
      ITreeElement element = (ITreeElement)obj;
      return element.getTreeElementType() == this.getTreeElementType();
    }
    return false;
  }

  public AgentTreeNode(String name, int type){
    setTreeLabel(name);
    setTreeElementType(type);
  }
}

/*
 * Stand-in for MuJava's mujava.ITreeElement (MuJava is a separate product that no
 * registry serves): an element shown in a project tree.
 */
package mujava;

public interface ITreeElement
{
	public int getTreeElementType();

	public String getTreeLabel();

	public boolean equalsTreeElement(Object obj);
}

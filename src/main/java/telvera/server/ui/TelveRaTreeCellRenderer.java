package telvera.server.ui;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import telvera.server.TelveRaProject;

import mujava.ITreeElement;

public class TelveRaTreeCellRenderer extends DefaultTreeCellRenderer
implements java.io.Serializable {

	

    @Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
		
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object user_object = node.getUserObject();
            if (user_object instanceof TelveRaProject) {
                TelveRaProject project = (TelveRaProject)user_object;
                String newName  = project.getName();
                if (project.isOpened())
                    newName += " -- open";
                else
                    newName += " -- close";
                return super.getTreeCellRendererComponent(tree, newName, sel, expanded, leaf, row, hasFocus);
            } else if (user_object instanceof ITreeElement) {
                ITreeElement element = (ITreeElement) user_object;
                return super.getTreeCellRendererComponent(tree, element.getTreeLabel(), sel, expanded, leaf, row, hasFocus);
            } else if (user_object instanceof String) {
                return super.getTreeCellRendererComponent(tree, user_object, sel, expanded, leaf, row, hasFocus);
            }
        }
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }


    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }
}

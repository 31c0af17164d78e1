/*
 * Tree of projects under a root labelled Projects, with each project's mutants filed below package
 * nodes named after the parts of the mutated class's package. A mutant whose target matches a
 * child already there gets no node and joins that target's set instead; these sets, keyed by
 * MuJava project and class, feed getMutantFilesBySameFile. Package nodes (type 2) stay sorted by
 * label ahead of file nodes (type 3), which are sorted by file name, and both sorts ignore case.
 */
package telvera.server.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import telvera.TelveRaMutantInfo;
import telvera.server.TelveRaProject;

import mujava.IMutantInfo;

public class TelveRaProjectTreeModel extends DefaultTreeModel {

	Hashtable<String, Set<TelveRaMutantInfo>> mutantsBySameFile =
		new Hashtable<String, Set<TelveRaMutantInfo>>();

	public TelveRaProjectTreeModel() {
		super(new DefaultMutableTreeNode("Projects"));
	}

	/**
	 * The project must already be in the tree, since its node from getProjectNode is where the
	 * walk starts. For an original class a.b.C, the node goes below package nodes a, then b.
	 */
	public void addMutantFile(TelveRaProject project, TelveRaMutantInfo mutant) {
		String packageName = mutant.getOriginalClass();
		List<String> list = getPackageList(packageName);
		DefaultMutableTreeNode root = getProjectNode(project);
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(mutant);

		DefaultMutableTreeNode lastRoot = getMutantLastRootNode(root, list);

		int index = getChildCount(lastRoot);
		// A matched target is expected to have a set already, made when its node was inserted
		// further down.
		for (int i = 0; i < index; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getChild(lastRoot, i);
			if (mutant.isSameTarget(node.getUserObject())) {
				Set<TelveRaMutantInfo> mutants = mutantsBySameFile.get(sameFileKey(mutant));
				assert (mutants != null);
				mutants.add(mutant);
				return;
			}
		}
		String fileName = mutant.getWrapperFileName();
		File file = new File(fileName);
		// sortIndex stays at index when no file name sorts after this one, which appends the node.
		// With file children Foo and Zed, a new bar goes to 0 because case is ignored.
		int sortIndex = 0;

		// keep mutant nodes sorted by file name
		for (int i = 0; i < index; i++) {
			sortIndex = i + 1;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getChild(lastRoot, i);
			TelveRaMutantInfo treeFile = (TelveRaMutantInfo) node.getUserObject();
			if (treeFile.getTreeElementType() == 3) {
				String tempName = treeFile.getWrapperFileName();
				File tempFile = new File(tempName);
				if (file.getName().compareToIgnoreCase(tempFile.getName()) < 0) {
					sortIndex = i;
					break;
				}
			}
		}

		insertNodeInto(newNode, lastRoot, sortIndex);

		Set<TelveRaMutantInfo> mutants = new HashSet<TelveRaMutantInfo>();
		mutants.add(mutant);
		mutantsBySameFile.put(sameFileKey(mutant), mutants);
	}

	/**
	 * Matches the project by equals on each child's user object, and returns null when none
	 * matches.
	 */
	private DefaultMutableTreeNode getProjectNode(TelveRaProject project) {
		DefaultMutableTreeNode root = getProjectRoot();
		int index = getChildCount(root);

		for (int i = 0; i < index; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			if (project.equals(node.getUserObject())) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Appends with no check for an existing node, so adding a project twice lists it twice.
	 */
	public void addProject(TelveRaProject project) {
		DefaultMutableTreeNode root = getProjectRoot();
		DefaultMutableTreeNode dNode = new DefaultMutableTreeNode(project);
		insertNodeInto(dNode, root, root.getChildCount());
	}

	/**
	 * Only the children are removed; the project node and the same-file sets stay.
	 */
	public void closeProject(TelveRaProject project) {
		DefaultMutableTreeNode projNode = getDefaultMutableNode(project);
		if (null != projNode) {
			projNode.removeAllChildren();
			nodeStructureChanged(projNode);
		}
	}

	public List<TelveRaProject> getAllProject() {
		List<TelveRaProject> projects = new ArrayList<TelveRaProject>();
		DefaultMutableTreeNode root = getProjectRoot();
		for (int i = 0; i < getChildCount(root); i++) {
			DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) getChild(root, i);
			TelveRaProject proj = (TelveRaProject) dNode.getUserObject();
			projects.add(proj);
		}
		return projects;
	}

	private DefaultMutableTreeNode getDefaultMutableNode(TelveRaProject project) {
		DefaultMutableTreeNode root = getProjectRoot();
		for (int i = 0; i < getChildCount(root); i++) {
			DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) getChild(root, i);
			TelveRaProject proj = (TelveRaProject) dNode.getUserObject();
			if (proj.equals(project)) {
				return dNode;
			}
		}
		return null;
	}

	// Walks down (creating as needed) the package nodes and returns the deepest one.
	private DefaultMutableTreeNode getMutantLastRootNode(DefaultMutableTreeNode root,
		List<String> list) {
		if (list.size() == 0)
			return root;
		// remove consumes the caller's list one level per call, so the list is empty on return.
		String label = list.remove(0);
		TelveRaMutantInfo file = new TelveRaMutantInfo(label);
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(file);
		int index = root.getChildCount();
		for (int i = 0; i < index; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getChild(root, i);
			if (file.equals(node.getUserObject()))
				return getMutantLastRootNode(node, list);
		}

		// A new package goes before the first child that is not type 2, or before the first whose
		// label is larger ignoring case. Among packages alpha and gamma, beta takes index 1.
		int sortIndex = 0;
		for (int i = 0; i < index; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getChild(root, i);
			TelveRaMutantInfo targetFile = (TelveRaMutantInfo) node.getUserObject();
			sortIndex = i + 1;
			if (targetFile.getTreeElementType() != 2) {
				sortIndex = i;
				break;
			}
			if (file.getTreeLabel().compareToIgnoreCase(targetFile.getTreeLabel()) < 0) {
				sortIndex = i;
				break;
			}
		}
		insertNodeInto(newNode, root, sortIndex);
		return getMutantLastRootNode(newNode, list);
	}

	/**
	 * Drops the class name after the last dot and splits the rest at dots, skipping empty parts;
	 * a.b.C gives [a, b].
	 */
	private List<String> getPackageList(String packageName) {
		int lastIndex = packageName.lastIndexOf(".");
		// a class of the default package has no package nodes
		packageName = packageName.substring(0, Math.max(lastIndex, 0));

		List<String> list = new ArrayList<String>();
		StringTokenizer tool = new StringTokenizer(packageName, ".");
		while (tool.hasMoreElements()) {
			String name = tool.nextToken();
			if (name != null && name.length() != 0)
				list.add(name);
		}
		return list;
	}

	DefaultMutableTreeNode getProjectRoot() {
		return (DefaultMutableTreeNode) super.getRoot();
	}

	public void openProject(TelveRaProject project) {
	}

	/**
	 * The same-file sets are cleared along with the nodes, so mutants of removed projects are no
	 * longer returned.
	 */
	public void removeAllProjects() {
		DefaultMutableTreeNode root = getProjectRoot();
		root.removeAllChildren();
		mutantsBySameFile.clear();
		nodeStructureChanged(root);
	}

	// the same class in two MuJava projects keeps two sets
	private String sameFileKey(TelveRaMutantInfo mutant) {
		return mutant.getMuJavaProject() + "/" + mutant.getOriginalClass();
	}

	/**
	 * Returns a new list on each call, in no set order, holding the mutants gathered under this
	 * mutant's key.
	 */
	public List<IMutantInfo> getMutantFilesBySameFile(TelveRaMutantInfo mutant) {
		Set<TelveRaMutantInfo> set = mutantsBySameFile.get(sameFileKey(mutant));
		List<IMutantInfo> list = new ArrayList<IMutantInfo>();
		list.addAll(set);
		return list;
	}

	/**
	 * Removes only the first node holding the project and reports a structure change for the whole
	 * root.
	 */
	public void removeProject(TelveRaProject project) {
		DefaultMutableTreeNode root = getProjectRoot();
		int index = getChildCount(root);
		for (int i = 0; i < index; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			if (project.equals(node.getUserObject())) {
				node.removeFromParent();
				nodeStructureChanged(root);
				break;
			}
		}
	}

}

/*
 * Keeps one shared set of server projects in a tree model. On first use it adds each project
 * listed in the ServerSystem configuration, and importProject adds a new one from a MuJava project
 * file and records it in that configuration too. Each added project also has its mutant files set
 * up by MutantManager, and lookups read the project list back from the tree.
 */
package telvera.server;

import java.io.File;
import java.io.IOException;
import java.util.List;

import telvera.server.ui.TelveRaProjectTreeModel;

public class ProjectManager {
	static ProjectManager manager = null;

	TelveRaProjectTreeModel projectModel = new TelveRaProjectTreeModel();
	MutantManager mutantManager = MutantManager.getMutantManager();

	/**
	 * The project is opened where its file lies, then moved under MutantManager.location into a
	 * folder named after it and saved there. An IOException before addProject stops the import, so
	 * neither the tree nor the configuration gains the project.
	 */
	public void importProject(File projectFile) {
		TelveRaProject project = new TelveRaProject();
		project.setFileDirectory(projectFile.getAbsoluteFile().getParent());
		project.setFileName(projectFile.getName());
		try {
			project.open();
			project.setMuJavaProject(projectFile);
			project.setFileDirectory(new File(MutantManager.location, project.getName()).getAbsolutePath());
			project.setResultDirectory(project.getFileDirectory());
			project.makeDirectories();
			project.save();

			addProject(project);
			ServerSystem system = ServerSystem.getServerSystem();
			system.getProjects().add(project);
			system.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<TelveRaProject> getAllProject() {
		return projectModel.getAllProject();
	}

	// Looks up by project ID first, then falls back to the project name.
	public TelveRaProject getTelveRaProject(String id) {
		List<TelveRaProject> list = this.getProjectManager().getAllProject();
		for (TelveRaProject proj : list) {
			if (id.equals(proj.getProjectID())) {
				return proj;
			}
		}
		for (TelveRaProject proj : list) {
			if (id.equals(proj.getName())) {
				return proj;
			}
		}
		return null;
	}

	public static ProjectManager getProjectManager() {
		if (manager == null) {
			manager = new ProjectManager();
			manager.initialize();
		}
		return manager;
	}

	public void initialize() {
		ServerSystem system = ServerSystem.getServerSystem();
		List<TelveRaProject> projectList = system.getProjects();

		for (TelveRaProject project : projectList) {
			addProject(project);
		}
	}

	public TelveRaProjectTreeModel getTreeModel() {
		return projectModel;
	}

	public void addProject(TelveRaProject proj) {
		projectModel.addProject(proj);
		mutantManager.setMutantFilesFromDefault(proj);
	}
}

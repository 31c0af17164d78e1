/*
 * Each test starts as a fresh server: files from earlier runs are deleted, the three singletons
 * are cleared, and the server system is opened. Projects are written by MuJavaProjects and
 * imported through ProjectManager. The tests check the project tree, the copied result files, the
 * server file, reopening after a restart, lookup of a project by ID or name, and how MutantManager
 * hands out mutants and takes them back.
 */
package telvera.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telvera.MuJavaProjects;
import telvera.TelveRaMutantInfo;
import telvera.agent.AgentSystem;

class ProjectManagerTest {

	@BeforeEach
	void firstStart() throws Exception {
		// Files are cleared before the singletons are reset, so open() finds no server file from
		// an earlier run.
		MuJavaProjects.clearServerFiles();
		MuJavaProjects.restartServer();
		ServerSystem.getServerSystem().open();
	}

	@Test
	void importedProjectIsListedCopiedAndReopened(@TempDir Path dir) throws Exception {
		File mjp = MuJavaProjects.write(dir, "Shop",
				new String[] { "AORB_1", "AORB", "shop.Price", "4", "a * b => a / b" },
				new String[] { "AORB_2", "AORB", "shop.Cart", "10", "a + b => a - b" },
				new String[] { "ROR_1", "ROR", "shop.Cart", "12", "a < b => a > b" },
				new String[] { "ROR_2", "ROR", "bank.Account", "7", "a < b => a > b" });
		ProjectManager.getProjectManager().importProject(mjp);
		ProjectManager.getProjectManager().importProject(MuJavaProjects.write(dir.resolve("other"), "Other",
				new String[] { "ROR_3", "ROR", "shop.Cart", "14", "a <= b => a >= b" },
				new String[] { "AORB_9", "AORB", "Calc", "3", "a + b => a - b" }));

		// Projects keep their import order. Within each project, packages and classes appear
		// sorted (bank before shop, Cart before Price). Other's unpackaged Calc sits directly
		// under the project, after its shop package.
		List<String> labels = List.of("Projects", "Shop", "bank", "Account.java", "shop", "Cart.java", "Price.java",
				"Other", "shop", "Cart.java", "Calc.java");
		assertEquals(labels, treeLabels());
		TelveRaProject project = ProjectManager.getProjectManager().getTelveRaProject("Shop");
		// Importing writes one .prop per mutant plus MutantResults.prop into the project's result
		// folder.
		File results = new File(project.getResultDirectory());
		for (String id : new String[] { "AORB_1", "AORB_2", "ROR_1", "ROR_2" })
			assertTrue(new File(results, id + ".prop").isFile(), id);
		assertTrue(new File(results, "MutantResults.prop").isFile());

		Properties server = new Properties();
		server.loadFromXML(new FileInputStream("telvera_server.prop"));
		assertEquals("2", server.getProperty("NumOfProject"));
		assertEquals(new File(project.getFileDirectory(), mjp.getName()).getAbsolutePath(), server.getProperty("Project1"));

		// The server is restarted and reopened from the saved server file, and the tree is
		// expected to come back unchanged.
		MuJavaProjects.restartServer();
		ServerSystem.getServerSystem().open();
		assertEquals(labels, treeLabels());
		// each project's node of the same class lists that project's mutants only
		assertEquals(List.of("AORB_2", "ROR_1"), mutantIds(treeNode(5)));
		assertEquals(List.of("ROR_3"), mutantIds(treeNode(9)));
		assertEquals(mjp.getAbsolutePath(), ProjectManager.getProjectManager().getAllProject().get(0).getMuJavaProjectFile().getPath());

		// The JTree shows its root by default, so after removeAllProjects exactly one row remains.
		JTree tree = new JTree(ProjectManager.getProjectManager().getTreeModel());
		ProjectManager.getProjectManager().getTreeModel().removeAllProjects();
		assertEquals(1, tree.getRowCount());
	}

	@Test
	void projectIsFoundByItsIdBeforeItsName() {
		// The project ID comes from the last folder of the file directory, so "/server/p1" gives
		// p1. Asking for "alpha" then finds second by its ID, even though first is named alpha.
		TelveRaProject first = project("/server/p1", "alpha");
		TelveRaProject second = project("/server/alpha", "beta");
		ProjectManager manager = ProjectManager.getProjectManager();
		manager.getTreeModel().addProject(first);
		manager.getTreeModel().addProject(second);

		assertSame(first, manager.getTelveRaProject("p1"));
		assertSame(second, manager.getTelveRaProject("alpha"));
		assertSame(second, manager.getTelveRaProject("beta"));
		assertNull(manager.getTelveRaProject("gamma"));
	}

	@Test
	void handedOutMutantWaitsForItsResultBeforeItIsHandedOutAgain(@TempDir Path dir) throws Exception {
		ProjectManager.getProjectManager().importProject(MuJavaProjects.write(dir, "Shop",
				new String[] { "AORB_1", "AORB", "shop.Cart", "10", "a + b => a - b" },
				new String[] { "ROR_1", "ROR", "shop.Cart", "12", "a < b => a > b" }));
		MutantManager mutants = MutantManager.getMutantManager();
		// Each call assigns one mutant, so the third call finds none left and gives null.
		TelveRaMutantInfo first = mutants.getNotAssigneMutant("Shop");
		TelveRaMutantInfo second = mutants.getNotAssigneMutant("Shop");
		assertEquals(Set.of("AORB_1", "ROR_1"), Set.of(first.getMutantID(), second.getMutantID()));
		assertNull(mutants.getNotAssigneMutant("Shop"));

		AgentSystem agent = new AgentSystem();
		agent.setProjectID("Shop");
		TelveRaMutantInfo result = new TelveRaMutantInfo();
		// The clone keeps the result from sharing first's Properties object. The copy holds no
		// kill, so updateMutant should release the mutant.
		result.setProperties((Properties) first.getProperties().clone());
		mutants.updateMutant(agent, result);
		// it stayed alive, so it is tested again
		assertSame(first, mutants.getNotAssigneMutant("Shop"));
	}

	private static TelveRaProject project(String directory, String name) {
		TelveRaProject project = new TelveRaProject();
		project.setFileDirectory(directory);
		project.setName(name);
		return project;
	}

	private static List<String> mutantIds(DefaultMutableTreeNode classNode) {
		// The IDs are sorted so the check does not depend on the order MutantManager returns them.
		List<String> ids = new ArrayList<String>();
		TelveRaMutantInfo mutant = (TelveRaMutantInfo) classNode.getUserObject();
		MutantManager.getMutantManager().getMutantListBySameFile(mutant).forEach(m -> ids.add(m.getMutantID()));
		ids.sort(null);
		return ids;
	}

	/**
	 * Preorder enumeration counts every node, whether or not a view has it expanded.
	 */
	private static DefaultMutableTreeNode treeNode(int row) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) ProjectManager.getProjectManager().getTreeModel().getRoot();
		return (DefaultMutableTreeNode) java.util.Collections.list(root.preorderEnumeration()).get(row);
	}

	private static List<String> treeLabels() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) ProjectManager.getProjectManager().getTreeModel().getRoot();
		List<String> labels = new ArrayList<String>();
		for (Object node : java.util.Collections.list(root.preorderEnumeration()))
			labels.add(MuJavaProjects.label(node));
		return labels;
	}
}

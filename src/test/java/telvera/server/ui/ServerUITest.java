/*
 * Before the tests, a project is imported and the first window is disposed. The singletons are
 * then cleared and a second Server is started, so its window is built from the saved server file.
 * The tests drive Swing components on the event thread through invokeAndWait and share the one
 * window, so state such as the listener or the agent table must be left as they found it.
 */
package telvera.server.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kaist.selab.ui.util.UIHelper;
import telvera.MuJavaProjects;
import telvera.agent.AgentSystem;
import telvera.server.AgentListener;
import telvera.server.AgentManager;
import telvera.server.ProjectManager;
import telvera.server.Server;

class ServerUITest {

	@TempDir
	static Path dir;

	static ServerUI ui;

	@BeforeAll
	static void startWithAnImportedProject() throws Exception {
		MuJavaProjects.clearServerFiles();
		new Server();
		ProjectManager.getProjectManager().importProject(MuJavaProjects.write(dir, "Shop",
				new String[] { "AORB_1", "AORB", "shop.Cart", "10", "a + b => a - b" },
				new String[] { "ROR_1", "ROR", "shop.Cart", "12", "a < b => a > b" },
				new String[] { "AORB_2", "AORB", "shop.Price", "4", "a * b => a / b" }));
		((ServerUI) UIHelper.getHelper().getMainFrame()).dispose();

		// Without clearing the singletons, the second Server would reuse the in-memory project
		// instead of reloading it from telvera_server.prop.
		MuJavaProjects.restartServer();
		new Server();
		ui = (ServerUI) UIHelper.getHelper().getMainFrame();
	}

	@Test
	void opensWithTheImportedProjectInItsTree() throws Exception {
		assertTrue(ui.isShowing());
		// Expanding the project row makes its package node appear at row 2.
		SwingUtilities.invokeAndWait(() -> ui.projectTree.expandRow(1));
		assertEquals("[Projects, Shop, shop]", labels(ui.projectTree.getPathForRow(2)));

		TreePath project = ui.projectTree.getPathForRow(1);
		Rectangle bounds = ui.projectTree.getPathBounds(project);
		// A right-button press flagged as a popup trigger, 2 px inside the project row's bounds,
		// is expected to open the tree's popup menu.
		SwingUtilities.invokeAndWait(() -> ui.projectTree.dispatchEvent(new MouseEvent(ui.projectTree,
				MouseEvent.MOUSE_PRESSED, 0, 0, bounds.x + 2, bounds.y + 2, 1, true, MouseEvent.BUTTON3)));
		assertTrue(ui.treePopMenu.isVisible());
		ui.treePopMenu.setVisible(false);
	}

	@Test
	void startAndStopOpenAndCloseTheAgentPort() throws Exception {
		// Running two rounds shows that Start works again after Stop.
		for (int round = 0; round < 2; round++) {
			ui.jButtonStart.doClick();
			assertTrue(ui.serverStopAction.isEnabled());
			assertFalse(ui.serverStartAction.isEnabled());
			waitUntilPortIsTaken();

			ui.jButtonStop.doClick();
			assertTrue(ui.serverStartAction.isEnabled());
			// The server socket can bind 8900 only if Stop released the port.
			new ServerSocket(8900).close();
		}
	}

	@Test
	void agentNodeShowsTheAgentsTable() throws Exception {
		SwingUtilities.invokeAndWait(() -> ui.agentTree.setSelectionRow(0));
		AgentViewer viewer = ui.desktopPane.agentViewer;
		assertTrue(viewer.isVisible());
		JTable table = find(viewer, JTable.class);
		assertEquals("Project Name", table.getColumnName(1));

		AgentSystem agent = new AgentSystem();
		agent.setProjectID("Unknown");
		// The list is reset afterwards so other tests see an empty agent table.
		AgentManager.getAgentManager().getTableModel().setList(List.of(agent));
		assertEquals("Unknown", table.getValueAt(0, 1));
		AgentManager.getAgentManager().getTableModel().setList(List.of());
	}

	@Test
	void doubleClickedClassShowsItsMutantsAndTheirSource() throws Exception {
		// a double-click with nothing selected is passed over
		SwingUtilities.invokeAndWait(() -> {
			for (JTree tree : List.of(ui.projectTree, ui.agentTree)) {
				tree.clearSelection();
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 500, 2, false));
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			// With the package expanded, Cart.java sorts before Price.java and lands at row 3.
			ui.projectTree.expandRow(2);
			ui.projectTree.setSelectionRow(3);
		});
		assertEquals("[Projects, Shop, shop, Cart.java]", labels(ui.projectTree.getSelectionPath()));
		SwingUtilities.invokeAndWait(() -> ui.projectTree.dispatchEvent(
				new MouseEvent(ui.projectTree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));

		assertTrue(ui.desktopPane.mutantViewer.isVisible());
		JTable table = ui.desktopPane.mutantViewer.getTable();
		Set<String> ids = new TreeSet<String>();
		for (int row = 0; row < table.getRowCount(); row++)
			ids.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 2));
		// Column 0 is the mutant ID and column 2 the changed line. Only Cart's mutants (AORB_1 at
		// 10 and ROR_1 at 12) should appear, not Price's AORB_2. A TreeSet makes the check ignore
		// row order.
		assertEquals(Set.of("AORB_1 10", "ROR_1 12"), ids);

		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		assertTrue(ui.desktopPane.sourceViewer.isVisible());
		// MuJavaProjects starts each mutant source with "// ID: log", so the viewer's text should
		// begin with the selected row's ID.
		assertTrue(ui.desktopPane.sourceViewer.getText().startsWith("// " + table.getValueAt(0, 0)));
	}

	@Test
	void exitStopsTheListenerAndSavesTheServerFile() throws Exception {
		ui.jButtonStart.doClick();
		waitUntilPortIsTaken();
		// Deleting the file first means its presence after exit proves that exit saved it again.
		assertTrue(new File("telvera_server.prop").delete());

		// This manager turns System.exit into a SecurityException, so the test JVM survives the
		// Exit button. It allows every other permission and is removed in the finally block.
		SecurityManager exitTrap = new SecurityManager() {
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exitTrap);
		try {
			assertThrows(SecurityException.class, () -> ui.jButtonExit.doClick());
		} finally {
			System.setSecurityManager(null);
		}
		// Binding 8900 succeeds only if exit stopped the listener.
		new ServerSocket(8900).close();
		Properties server = new Properties();
		server.loadFromXML(new FileInputStream("telvera_server.prop"));
		// The saved count should be 1, for Shop.
		assertEquals("1", server.getProperty("NumOfProject"));
	}

	private static String labels(TreePath path) {
		return Arrays.stream(path.getPath()).map(MuJavaProjects::label).collect(Collectors.toList()).toString();
	}

	/**
	 * The test polls up to 5 s for the listener, then expects a BindException because the server
	 * now holds port 8900.
	 */
	private static void waitUntilPortIsTaken() throws Exception {
		for (int i = 0; i < 100 && !AgentListener.getAgentListener().isRunning(); i++)
			Thread.sleep(50);
		assertThrows(BindException.class, () -> new ServerSocket(8900));
	}

	/**
	 * The search is depth-first through nested containers and returns the first match, or null
	 * when there is none.
	 */
	private static <T> T find(java.awt.Container parent, Class<T> type) {
		for (java.awt.Component c : parent.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof java.awt.Container) {
				T found = find((java.awt.Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

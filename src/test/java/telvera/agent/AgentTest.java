/*
 * These end-to-end tests put a tiny compiled program and two imported MuJava projects into a
 * temporary folder, start the server and its window, and run the agent and monitor as child JVMs
 * in the program folder. The checks read the result files, Agent.env and the agent table. All
 * tests share the static ui, the program folder and the server's singletons set up once in
 * startServerWithTwoProjects, so each test inherits what earlier tests left on disk and in the
 * server.
 */
package telvera.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kaist.selab.ui.util.UIHelper;
import telvera.MuJavaProjects;
import telvera.server.AgentListener;
import telvera.server.AgentManager;
import telvera.server.ProjectManager;
import telvera.server.Server;
import telvera.server.ui.AgentTableModel;
import telvera.server.ui.ServerUI;

class AgentTest {

	@TempDir
	static Path dir;

	static Path program;

	static ServerUI ui;

	/**
	 * The wrapper runs Calc_Original and Calc_Mutant on the same arguments and calls kill when
	 * they differ. For Main's add(2, 3), "a - b" gives -1 and "a * b" gives 6, so both differ from
	 * 5 and are killed. "b + a" gives 5, so that mutant stays alive.
	 */
	static final String wrapper = "package search;\nimport telvera.monitor.WrapperUtility;\n"
			+ "public class Calc {\n  public int add(int a, int b) {\n"
			+ "    WrapperUtility.getUtility().recordCall(this, \"add\");\n"
			+ "    int o = new Calc_Original().add(a, b);\n"
			+ "    if (o != new Calc_Mutant().add(a, b)) WrapperUtility.getUtility().kill(this);\n"
			+ "    return o;\n  }\n}\n";

	@BeforeAll
	static void startServerWithTwoProjects() throws Exception {
		// Clearing first keeps a server file or MuGamma folder from an earlier run from bringing
		// old projects back when the server starts.
		MuJavaProjects.clearServerFiles();
		program = Files.createDirectories(dir.resolve("program"));
		// the program also writes more to stderr than a pipe holds
		compile(program.toFile(), "search/Calc.java", "package search;\npublic class Calc {\n"
				+ "  public int add(int a, int b) { return a + b; }\n}\n",
				"search/Main.java", "package search;\npublic class Main {\n"
				+ "  public static void main(String[] args) throws Exception {\n"
				+ "    java.nio.file.Files.writeString(java.nio.file.Path.of(\"ran.txt\"), \"\" + new Calc().add(2, 3));\n"
				+ "    System.err.print(\"x\".repeat(100000));\n"
				+ "  }\n}\n");
		// The next line relies on this constructor having registered its ServerUI with UIHelper.
		new Server();
		ui = (ServerUI) UIHelper.getHelper().getMainFrame();
		// The project names only match the expected outcomes: both Killed mutants change the
		// result of add(2, 3) and the Alive one does not.
		importProject("Killed", "AORB_1", "a - b", "AORB_3", "a * b");
		importProject("Alive", "AORB_2", "b + a");
	}

	@Test
	void agentTestsAMutantForTheServer() throws Exception {
		// The test polls for up to 100 × 50 ms = 5 s until the listener reports that it is
		// running.
		ui.getJMenuBar().getMenu(0).getItem(0).doClick();
		for (int i = 0; i < 100 && !AgentListener.getAgentListener().isRunning(); i++)
			Thread.sleep(50);
		// a machine that calls but can't be connected back to leaves the server listening
		try (Socket gone = new Socket("127.0.0.1", 8900)) {
			// Flushing sends the object-stream header to port 8900. The loop below then waits up
			// to 5 s until the server holds a connector for this address, before the socket closes
			// at the end of the try.
			new ObjectOutputStream(gone.getOutputStream()).flush();
			for (int i = 0; i < 100 && AgentManager.getAgentManager().getAgentConnector("127.0.0.1") == null; i++)
				Thread.sleep(50);
		}
		// The same folder and project serve both agent runs, so the second run is expected to
		// receive the other Killed mutant, AORB_3.
		String out = runAgent("Killed", "127.0.0.1");
		assertTrue(out.contains("] : add ->  * "), out);
		assertResult("Killed", "AORB_1", "5");
		runAgent("Killed", "127.0.0.1");
		assertResult("Killed", "AORB_3", "5");
		// A stray class file is planted in the agent's mutant folder. The next agent run is
		// expected to remove it.
		Path leftover = program.resolve("MuGamma/client/Mutant/search/Leftover.class");
		Files.createDirectories(leftover.getParent());
		Files.write(leftover, new byte[0]);
		runAgent("Alive", "127.0.0.1");
		assertResult("Alive", "AORB_2", "0");
		assertFalse(Files.exists(leftover));
	}

	@Test
	void withoutServerAgentRunsTheProgramAlone() throws Exception {
		// After the second menu item is clicked, the agent is expected to find no server, print
		// the normal-mode banner and run search.Main directly.
		ui.getJMenuBar().getMenu(0).getItem(1).doClick();
		Files.deleteIfExists(program.resolve("ran.txt"));
		String out = runAgent("Alive", "127.0.0.1");
		assertTrue(out.contains("Normal Execute Mode"), out);
		// The test polls up to 10 s for ran.txt, which must hold 5 from add(2, 3), rather than
		// assume the program has finished writing when the agent exits.
		for (int i = 0; i < 100 && !Files.exists(program.resolve("ran.txt")); i++)
			Thread.sleep(100);
		assertEquals("5", Files.readString(program.resolve("ran.txt")));

		// With Agent.env gone, the agent is expected to print a hint and write a fresh file whose
		// ServerIP is the address it was given.
		Files.delete(program.resolve("Agent.env"));
		out = runAgent(null, "127.0.0.1");
		assertTrue(out.contains("Please check \"Agent.env\""), out);
		assertEquals("127.0.0.1", envOf(program).getProperty("ServerIP"));
	}

	@Test
	void monitorWithoutAgentPrintsTheKillAndLetsTheProgramEnd() throws Exception {
		Files.deleteIfExists(program.resolve("ran.txt"));
		writeEnv("Killed");
		// The mutant root comes first on the class path, so AORB_1's wrapper search.Calc shadows
		// the program's own Calc compiled into "." (the working folder). Monitor then sees 2 - 3
		// differ from 5.
		String out = run(MuJavaProjects.mutantRoot(dir.resolve("Killed"), "AORB_1") + File.pathSeparator
				+ "." + File.pathSeparator + System.getProperty("java.class.path"), "telvera.monitor.Monitor");
		assertTrue(out.contains("--Without Monitor") && out.contains("Killed"), out);
		assertEquals("5", Files.readString(program.resolve("ran.txt")));
	}

	/**
	 * The test first waits up to 5 s for the agent list to empty. Then it checks that Agent.env is
	 * back to state 0, that the mutant's result file holds the expected MutantState and is no
	 * longer assigned, and that the table keeps one DONE row for the last agent.
	 */
	private static void assertResult(String project, String id, String state) throws Exception {
		// the server forgets the agent once it has recorded the result
		for (int i = 0; i < 100 && !AgentManager.getAgentManager().getAgents().isEmpty(); i++)
			Thread.sleep(50);
		Properties env = envOf(program);
		assertEquals("0", env.getProperty("AgentState"));

		Properties result = new Properties();
		String folder = ProjectManager.getProjectManager().getTelveRaProject(project).getResultDirectory();
		result.loadFromXML(new FileInputStream(new File(folder, id + ".prop")));
		assertEquals(state, result.getProperty("MutantState"));
		assertEquals("false", result.getProperty("Assigned"));

		AgentTableModel table = AgentManager.getAgentManager().getTableModel();
		assertEquals(1, table.getRowCount());
		assertEquals(List.of("127.0.0.1", project, id, "DONE"),
				List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3)));
	}

	private static Properties envOf(Path folder) throws IOException {
		Properties env = new Properties();
		env.loadFromXML(new FileInputStream(folder.resolve("Agent.env").toFile()));
		return env;
	}

	/**
	 * A null projectID leaves Agent.env as it is, which lets a test run the agent with the file
	 * deleted.
	 */
	private static String runAgent(String projectID, String server) throws Exception {
		if (projectID != null)
			writeEnv(projectID);
		return run(System.getProperty("java.class.path"), "telvera.agent.Agent", server);
	}

	private static void writeEnv(String projectID) throws IOException {
		Properties env = new Properties();
		env.setProperty("ProjectID", projectID);
		env.setProperty("TargetDir", program.toString());
		env.setProperty("MainClass", "search.Main");
		MuJavaProjects.store(env, program.resolve("Agent.env").toFile());
	}

	/** Runs a JVM in the program's folder; returns what it printed. */
	private static String run(String classPath, String... mainAndArgs) throws Exception {
		List<String> command = new ArrayList<String>(List.of("java", "-cp", classPath));
		command.addAll(List.of(mainAndArgs));
		File log = dir.resolve("agent.log").toFile();
		Process jvm = new ProcessBuilder(command).directory(program.toFile()).redirectErrorStream(true)
				.redirectOutput(log).start();
		boolean ended = jvm.waitFor(60, TimeUnit.SECONDS);
		// A JVM still running after 60 s is killed before the assertion fails, so it cannot
		// outlive the test.
		jvm.destroyForcibly();
		String out = Files.readString(log.toPath());
		assertTrue(ended, "it did not end:\n" + out);
		return out;
	}

	/** Imports a project of AORB mutants of search.Calc, given as ID, mutated expression, ... */
	private static void importProject(String name, String... idsAndMutations) throws IOException {
		Path project = dir.resolve(name);
		// Arguments come in (ID, mutation) pairs, so three arguments give one mutant and the extra
		// one is ignored.
		String[][] mutants = new String[idsAndMutations.length / 2][];
		String original = "package search;\npublic class Calc_Original {\n"
				+ "  public int add(int a, int b) { return a + b; }\n}\n";
		for (int i = 0; i < mutants.length; i++) {
			String id = idsAndMutations[2 * i], mutation = idsAndMutations[2 * i + 1];
			// The fields are ID, operator, wrapper class, changed line and change log, in the
			// order MuJavaProjects.write expects.
			mutants[i] = new String[] { id, "AORB", "search.Calc", "3", mutation };
			compile(MuJavaProjects.mutantRoot(project, id), "search/Calc.java", wrapper,
					"search/Calc_Original.java", original,
					"search/Calc_Mutant.java", original.replace("Original", "Mutant").replace("a + b", mutation));
		}
		ProjectManager.getProjectManager().importProject(MuJavaProjects.write(project, name, mutants));
	}

	/** Compiles the given sources (file name, text, ...) into the folder. */
	private static void compile(File out, String... sources) throws IOException {
		// Each call writes its sources into a new temporary folder. Compiling against the test
		// class path lets the wrapper resolve telvera.monitor.WrapperUtility. The compiler returns
		// 0 only on success.
		Path src = Files.createTempDirectory(dir, "src");
		List<String> args = new ArrayList<String>(List.of("-d", out.getPath(), "-cp", System.getProperty("java.class.path")));
		for (int i = 0; i < sources.length; i += 2) {
			Path file = src.resolve(sources[i]);
			Files.createDirectories(file.getParent());
			Files.writeString(file, sources[i + 1]);
			args.add(file.toString());
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
	}
}

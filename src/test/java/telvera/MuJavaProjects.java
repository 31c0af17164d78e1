package telvera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Test helper: writes a small MuJava project as MuJava leaves it (NAME.mjp, the mutant
 * table and each mutant's Mutant.prop), and clears what the server keeps between runs.
 */
public class MuJavaProjects {

	/**
	 * Each mutant is {ID, operator, wrapper class, changed line, change log}; its classes
	 * belong in mutantRoot(dir, ID), its sources in mutantSource(dir, ID, class).
	 */
	public static File write(Path dir, String name, String[]... mutants) throws IOException {
		Path mutantDir = dir.resolve("result");
		Map<String, Integer> table = new LinkedHashMap<String, Integer>();
		Properties tableProp = new Properties();
		for (String[] m : mutants) {
			// Counts mutants per operator in the order given. For operators AORB, AORB, ROR the
			// table gets AORB=2, AORB1, AORB2, ROR=1 and ROR1.
			int n = table.merge(m[1], 1, Integer::sum);
			tableProp.setProperty(m[1], String.valueOf(n));
			tableProp.setProperty(m[1] + n, m[0]);

			File source = mutantSource(dir, m[0], m[2]);
			source.getParentFile().mkdirs();
			// The mutant's source sits beside the wrapper path as NAME_Mutant.java, and its one
			// line starts with "// ID", which the UI tests look for.
			String mutantFile = source.getPath().replace(".java", "_Mutant.java");
			Files.writeString(Path.of(mutantFile), "// " + m[0] + ": " + m[4] + "\n");
			Properties info = new Properties();
			info.setProperty("MutantID", m[0]);
			info.setProperty("MutantOperator", m[1]);
			info.setProperty("MutatedLine", m[3]);
			info.setProperty("Log", m[4]);
			info.setProperty("Wrapper", m[2]);
			info.setProperty("Original", m[2] + "_Original");
			info.setProperty("Mutant", m[2] + "_Mutant");
			info.setProperty("Project", name);
			info.setProperty("MutantType", "0");
			info.setProperty("MutantState", "0");
			info.setProperty("MutantRootDir", mutantRoot(dir, m[0]).getPath());
			info.setProperty("MutantFileName", source.getPath());
			info.setProperty("MuJavaTreeElementType", "3");
			store(info, mutantDir.resolve(m[0]).resolve("Mutant.prop").toFile());
		}
		store(tableProp, mutantDir.resolve("MutantTable.prop").toFile());

		Properties project = new Properties();
		project.setProperty("ProjectName", name);
		project.setProperty("ProjectDirectory", dir.toString());
		project.setProperty("MutantDirectory", mutantDir.toString());
		project.setProperty("MutantTableFileName", mutantDir.resolve("MutantTable.prop").toString());
		project.setProperty("Note", "");
		File file = dir.resolve(name + ".mjp").toFile();
		store(project, file);
		return file;
	}

	public static File mutantRoot(Path dir, String id) {
		return dir.resolve("result").resolve(id).resolve("classes").toFile();
	}

	public static File mutantSource(Path dir, String id, String className) {
		return dir.resolve("result").resolve(id).resolve("src").resolve(className.replace('.', '/') + ".java").toFile();
	}

	public static void store(Properties prop, File file) throws IOException {
		// Creates the parent folders first, so a path under a folder that does not exist yet still
		// works.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		prop.storeToXML(out, null);
		out.close();
	}

	/** The label a tree node shows, without the renderer's decoration. */
	public static String label(Object node) {
		Object obj = ((javax.swing.tree.DefaultMutableTreeNode) node).getUserObject();
		if (obj instanceof telvera.server.TelveRaProject)
			return ((telvera.server.TelveRaProject) obj).getName();
		if (obj instanceof mujava.ITreeElement)
			return ((mujava.ITreeElement) obj).getTreeLabel();
		// Any other user object is labelled by String.valueOf, so a null one shows as "null".
		return String.valueOf(obj);
	}

	/** Forgets the server's singletons, as a new start of the server would. */
	public static void restartServer() throws ReflectiveOperationException {
		for (String name : new String[] { "telvera.server.ServerSystem#system",
				"telvera.server.ProjectManager#manager", "telvera.server.MutantManager#manager" }) {
			// Each entry is class#field. The field must be static, since set(null, ...) passes no
			// instance.
			String[] part = name.split("#");
			Field field = Class.forName(part[0]).getDeclaredField(part[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Removes what an earlier run left in the working folder. */
	public static void clearServerFiles() throws IOException {
		new File("telvera_server.prop").delete();
		Path home = Path.of("MuGamma");
		if (Files.exists(home))
			Files.walk(home).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
	}
}

/*
 * The test writes a mutant description as XML properties and reads it into a Mutant. It checks the
 * values derived from it: the folder, the line as an int, and class names turned into relative
 * .class paths. Then it sets the flags and state, saves, and reads the same file back to confirm
 * they persisted.
 */
package telvera.packet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MutantTest {

	@Test
	void readsADescriptionAndSavesItsResult(@TempDir Path dir) throws IOException {
		Properties prop = new Properties();
		prop.setProperty("MutantID", "AORB_1");
		prop.setProperty("Wrapper", "search.Calc");
		prop.setProperty("Original", "search.Calc_Original");
		prop.setProperty("Mutant", "search.Calc_Mutant");
		prop.setProperty("MutatedLine", "12");
		File file = dir.resolve("AORB_1.prop").toFile();
		FileOutputStream out = new FileOutputStream(file);
		prop.storeToXML(out, null);
		out.close();

		Mutant mutant = new Mutant();
		mutant.readFromDisk(file);
		assertEquals("AORB_1", mutant.getMutantID());
		// The mutant directory is the folder holding the description file.
		assertEquals(dir.toString(), mutant.getMutantDirectory());
		assertEquals(12, mutant.getChangeLocation());
		// Dots in "search.Calc_Mutant" become the platform separator and ".class" is appended.
		assertEquals("search" + File.separator + "Calc_Mutant.class", mutant.getMutantFileName());
		assertEquals("search" + File.separator + "Calc.class", mutant.getWrapperFileName());
		// The file has no MutantState key, so the state is expected to read as NotAvailable.
		assertEquals(Mutant.NotAvailable, mutant.getState());
		assertFalse(mutant.isKilled());

		mutant.setKilled(true);
		mutant.setExecuted(true);
		mutant.setState(Mutant.SKilled);
		// saveIntoDisk writes back to the file readFromDisk used, which is why the second read
		// sees the changes.
		mutant.saveIntoDisk();

		Mutant again = new Mutant();
		again.readFromDisk(file);
		assertTrue(again.isKilled());
		assertTrue(again.isExecuted());
		assertEquals(Mutant.SKilled, again.getState());
		assertEquals("search" + File.separator + "Calc_Original.class", again.getOriginalFileName());
	}
}

/*
 * The model has one column for each IMutationSystem.tm_operators entry plus a final Total column,
 * with one row. setModel takes an array of that length, and before it is called every cell reads
 * 0.
 */
package telvera.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import mujava.IMutationSystem;

class TMSummaryTableModelTest {

	@Test
	void columnsAreTheOperatorsThenTotalAndSetModelShowsTheCounts() {
		TMSummaryTableModel model = new TMSummaryTableModel();
		int n = IMutationSystem.tm_operators.length;
		assertEquals(n + 1, model.getColumnCount());
		assertEquals(IMutationSystem.tm_operators[0], model.getColumnName(0));
		assertEquals("Total", model.getColumnName(n));
		assertEquals(0, model.getValueAt(0, n));

		int[] counts = new int[n + 1];
		counts[0] = 2;
		counts[n] = 7;
		model.setModel(counts);
		assertEquals(2, model.getValueAt(0, 0));
		assertEquals(7, model.getValueAt(0, n));
	}
}

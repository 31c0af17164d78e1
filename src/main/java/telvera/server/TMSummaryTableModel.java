/*
 * Single-row table model of mutant counts, with one column per entry of
 * IMutationSystem.tm_operators plus a final Total column. All counts start at 0 until setModel
 * replaces them.
 */
package telvera.server;

import javax.swing.table.AbstractTableModel;

import mujava.IMutationSystem;

public class TMSummaryTableModel extends AbstractTableModel {

	String[] columnHeader =
		new String[IMutationSystem.tm_operators.length + 1];

	int[] data;

	public TMSummaryTableModel() {
		System.arraycopy(
			IMutationSystem.tm_operators,
			0,
			columnHeader,
			0,
			IMutationSystem.tm_operators.length);
		columnHeader[IMutationSystem.tm_operators.length] = "Total";

		data = new int[columnHeader.length];
		for (int i = 0; i < columnHeader.length; i++) {
			data[i] = 0;
		}
	}

	public String getColumnName(int col) {
		return columnHeader[col];
	}

	public int getColumnCount() {
		return columnHeader.length;
	}

	public Object getValueAt(int row, int col) {
		if (row > 1)
			return null;
		return Integer.valueOf(data[col]);
	}

	public int getRowCount() {
		return 1;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * The array is kept as given and read by column index, so it needs one value per column;
	 * fireTableDataChanged makes attached tables reread every cell.
	 */
	public void setModel(int[] value) {
		data = value;
		fireTableDataChanged();
	}
}

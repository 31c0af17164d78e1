/*
 * Stand-in for MuJava's mujava.gui.MutantDesktopViewer (MuJava is a separate product that
 * no registry serves): an internal frame listing the mutants of one class; the chosen
 * mutant's source is shown in a JavaSourceViewer.
 */
package mujava.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import mujava.IMutantInfo;

public class MutantDesktopViewer extends JInternalFrame
{
	private static final String[] names = { "ID", "Operator", "Line", "Change" };

	private List<IMutantInfo> mutants = new ArrayList<IMutantInfo>();

	private AbstractTableModel model = new AbstractTableModel() {
		public int getRowCount() {
			return mutants.size();
		}

		public int getColumnCount() {
			return names.length;
		}

		public String getColumnName(int column) {
			return names[column];
		}

		public Object getValueAt(int row, int column) {
			IMutantInfo mutant = mutants.get(row);
			switch (column) {
			case 0:
				return mutant.getMutantID();
			case 1:
				return mutant.getMutantOperator();
			case 2:
				return Integer.valueOf(mutant.getChangeLocation());
			default:
				return mutant.getChangeLog();
			}
		}
	};

	private JTable table = new JTable(model);

	public MutantDesktopViewer(final JavaSourceViewer sourceViewer)
	{
		super("Mutants", true, true, true, true);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			if (!e.getValueIsAdjusting() && row >= 0)
				sourceViewer.open(mutants.get(row).getMutantFileName());
		});
		add(new JScrollPane(table));
	}

	public void setMutants(List<IMutantInfo> list)
	{
		mutants = new ArrayList<IMutantInfo>(list);
		model.fireTableDataChanged();
	}

	public JTable getTable()
	{
		return table;
	}
}

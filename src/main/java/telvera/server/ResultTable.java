/*
 * Builds a project's mutant result table from MuJava's mutant table. copyMutantInfoFromMuJava
 * reads that table, copies each listed mutant's Mutant.prop into the result directory as ID.prop,
 * and stores the table there as MutantResults.prop. getAllMutants returns the copies, or null
 * before any copy has run.
 */
package telvera.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.InvalidPropertiesFormatException;
import java.util.List;

import kaist.selab.ui.util.PropertyFile;

import telvera.TelveRaMutantInfo;

import mujava.IMutationSystem;

import org.eclipse.core.runtime.IProgressMonitor;

public class ResultTable extends PropertyFile {

	private List<TelveRaMutantInfo> mutantsList;
	private TelveRaProject project = null;

	/**
	 * Only names are set here, and the second setFileName is the one that takes effect;
	 * copyMutantInfoFromMuJava repoints the file at MuJava's table before reading.
	 */
	public ResultTable(TelveRaProject proj) {
		project = proj;
		File file = new File(proj.getMutantTableFileName());

		super.setFileName(file.getName());
		super.setFileComment("Mutant Result Table");
		super.setFileName("MutantResults.prop");

		System.out.println("creating Mutant Result Table");
	}

	public void delete() {
	}

	public List<TelveRaMutantInfo> getAllMutants() {
		return mutantsList;
	}

	/**
	 * Each operator key holds a mutant count, and keys made of the operator plus 1, 2 and so on
	 * hold the IDs. A count of 2 for OP reads OP1 and OP2 and yields two infos named after their
	 * values plus .prop, while a count of 0 or less adds none.
	 */
	private List<TelveRaMutantInfo> getMutantFileListByOperatorSet(String[] ops) {
		List<TelveRaMutantInfo> list = new ArrayList<TelveRaMutantInfo>();
		for (int i = 0; i < ops.length; i++) {
			String operator = ops[i];
			int num = super.getIntValue(operator);
			if (num <= 0)
				continue;
			for (int j = 1; j <= num; j++) {
				String id = super.getValue(operator + String.valueOf(j));
				TelveRaMutantInfo mutant = new TelveRaMutantInfo();
				mutant.setFileName(id + ".prop");
				list.add(mutant);
			}
		}
		return list;
	}

	public void copyMutantInfoFromMuJava() {
		File table = new File(project.getMutantTableFileName());
		super.setFileDirectory(table.getParent());
		super.setFileName(table.getName());
		mutantsList = new ArrayList<TelveRaMutantInfo>();
		try {
			// A failed open is only printed, and the copy carries on.
			super.openProperty();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] ops = IMutationSystem.tm_operators;

		// For TM
		for (int i = 0; i < ops.length; i++) {
			String operator = ops[i];
			int num = super.getIntValue(operator);
			for (int j = 1; j <= num; j++) {
				String id = super.getValue(operator + String.valueOf(j));
				copyMutant(id);
			}
		}

		// For CM
		ops = IMutationSystem.cm_operators;
		for (int i = 0; i < ops.length; i++) {
			String operator = ops[i];
			int num = super.getIntValue(operator);
			for (int j = 1; j <= num; j++) {
				String id = super.getValue(operator + String.valueOf(j));
				copyMutant(id);
			}
		}

		super.setFileDirectory(project.getResultDirectory());
		super.setFileName("MutantResults.prop");
		try {
			super.saveProperty();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Opens MuJava's info of the mutant and keeps a copy of it as ID.prop among the results.
	private void copyMutant(String id) {
		TelveRaMutantInfo mutant = new TelveRaMutantInfo();
		mutant.setFileDirectory(new File(project.getMutantDirectory(), id).getPath());
		mutant.setFileName("Mutant.prop");
		try {
			mutant.open();
			// The target is switched only after a successful open, so the same object is saved as
			// ID.prop. A mutant that fails to open or save is printed and left out of mutantsList.
			mutant.setFileDirectory(project.getResultDirectory());
			mutant.setFileName(id + ".prop");
			mutant.save();
			mutantsList.add(mutant);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void open(IProgressMonitor mon) throws InvalidPropertiesFormatException, IOException {
	}

	public void save(IProgressMonitor mon) throws IOException {
	}

}

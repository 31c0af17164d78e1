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
		throw new Error("Unresolved compilation problem: \n\tThe method getAllMutants() of type ResultTable must override a superclass method\n");
	}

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
		String[] ops = IMutationSystem.tm_operators;

		// For TM
		for (int i = 0; i < ops.length; i++) {
			String operator = ops[i];
			int num = super.getIntValue(operator);
			for (int j = 1; j <= num; j++) {
				String id = super.getValue(operator + String.valueOf(j));
				TelveRaMutantInfo mutant = new TelveRaMutantInfo();
				mutant.setFileName("Mutant.prop");
				mutant.setFileName(id + ".prop");
			}
		}

		// For CM
		ops = IMutationSystem.cm_operators;
		for (int i = 0; i < ops.length; i++) {
			String operator = ops[i];
			int num = super.getIntValue(operator);
			for (int j = 1; j <= num; j++) {
				String id = super.getValue(operator + String.valueOf(j));
				TelveRaMutantInfo mutant = new TelveRaMutantInfo();
				mutant.setFileName("Mutant.prop");
				mutant.setFileName(id + ".prop");
			}
		}
	}

	public void open(IProgressMonitor mon) throws InvalidPropertiesFormatException, IOException {
		throw new Error("Unresolved compilation problem: \n\tThe type ResultTable must implement the inherited abstract method PropertyFile.open(IProgressMonitor)\n");
	}

	public void save(IProgressMonitor mon) throws IOException {
		throw new Error("Unresolved compilation problem: \n\tThe type ResultTable must implement the inherited abstract method PropertyFile.save(IProgressMonitor)\n");
	}

}

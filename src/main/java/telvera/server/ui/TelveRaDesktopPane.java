/*
 * Desktop holding the agent table, a mutant viewer and the source viewer it drives. It brings one
 * of these forward for the object chosen in a tree.
 */
package telvera.server.ui;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import mujava.gui.JavaSourceViewer;
import mujava.gui.MutantDesktopViewer;

import telvera.TelveRaMutantInfo;
import telvera.server.MutantManager;

public class TelveRaDesktopPane extends JDesktopPane {
	AgentViewer agentViewer;
	JavaSourceViewer sourceViewer;
	MutantDesktopViewer mutantViewer;

	public TelveRaDesktopPane() {
		super();
		agentViewer = new AgentViewer();
		agentViewer.setBounds(0, 0, 520, 240);
		sourceViewer = new JavaSourceViewer();
		sourceViewer.setBounds(40, 120, 480, 260);
		mutantViewer = new MutantDesktopViewer(sourceViewer);
		mutantViewer.setBounds(20, 20, 480, 200);
		add(agentViewer);
		add(mutantViewer);
		add(sourceViewer);
	}

	/**
	 * An agent tree node shows the agent table. A mutant info of type 3 shows the mutant viewer
	 * filled with every mutant of the same file from MutantManager, and anything else is ignored.
	 */
	public void view(Object obj) {
		if (obj instanceof AgentTreeNode) {
			show(agentViewer);
		} else if (obj instanceof TelveRaMutantInfo
				&& ((TelveRaMutantInfo) obj).getTreeElementType() == 3) {
			mutantViewer.setTitle(((TelveRaMutantInfo) obj).getTreeLabel());
			mutantViewer.setMutants(MutantManager.getMutantManager()
					.getMutantListBySameFile((TelveRaMutantInfo) obj));
			show(mutantViewer);
		}
	}

	/**
	 * A vetoed selection is only printed, and the frame stays visible.
	 */
	private void show(JInternalFrame frame) {
		frame.setVisible(true);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}
}

package telvera.server.ui;

import javax.swing.JDesktopPane;

public class TelveRaDesktopPane extends JDesktopPane {
	AgentViewer agentViewer;

	public TelveRaDesktopPane() {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import mujava.gui cannot be resolved\n\tThe import mujava.gui cannot be resolved\n\tJavaSourceViewer cannot be resolved to a type\n\tJavaSourceViewer cannot be resolved to a type\n\tMutantDesktopViewer cannot be resolved to a type\n\tMutantDesktopViewer cannot be resolved to a type\n\tsourceViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tsourceViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n");
	}

	public void view(Object obj) {
		throw new Error("Unresolved compilation problems: \n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n\tmutantViewer cannot be resolved\n");
	}

}

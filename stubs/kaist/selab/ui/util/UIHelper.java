/*
 * Stand-in for kaist.selab.ui.util.UIHelper of the maker's UI utility library,
 * which no registry serves: holds the main window and its file chooser.
 */
package kaist.selab.ui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class UIHelper
{
	private static UIHelper helper = null;

	private JFrame mainFrame;
	private JFileChooser fileChooser = null;

	public UIHelper(JFrame frame)
	{
		mainFrame = frame;
		helper = this;
	}

	public static UIHelper getHelper()
	{
		return helper;
	}

	public JFrame getMainFrame()
	{
		return mainFrame;
	}

	public JFileChooser getFileChooser()
	{
		if (fileChooser == null)
			fileChooser = new JFileChooser(new File("."));
		return fileChooser;
	}

	public static void setCenterLocation(Component component)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = component.getSize();
		component.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
}

/*
 * Stand-in for MuJava's mujava.gui.JavaSourceViewer (MuJava is a separate product that
 * no registry serves): an internal frame that shows one Java source file.
 */
package mujava.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JavaSourceViewer extends JInternalFrame
{
	private JTextArea text = new JTextArea();

	public JavaSourceViewer()
	{
		super("Source", true, true, true, true);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		text.setEditable(false);
		add(new JScrollPane(text));
	}

	public void open(String fileName)
	{
		setTitle(fileName);
		try {
			text.setText(new String(Files.readAllBytes(Paths.get(fileName))));
		} catch (IOException e) {
			text.setText(e.toString());
		}
		text.setCaretPosition(0);
		setVisible(true);
	}

	public String getText()
	{
		return text.getText();
	}
}

/*
 * Appends bytes written to this stream to a Swing text area as text; flush repaints the area and
 * close leaves it untouched.
 */
package telvera;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;

public class TextAreaOutputStream extends OutputStream {

	JTextArea area = null;

	public TextAreaOutputStream(JTextArea area) {
		assert (area != null);
		this.area = area;
	}

	public void write(int b) throws IOException {
		// Keeps the low eight bits, mapping each byte to one character.
		area.append(String.valueOf((char) (b & 0xFF)));
	}
	
	  public void close()
			throws IOException {
	  }

	  
	  public void flush()
			throws IOException {
	    	area.repaint();
	    }

	    public void write(byte b[], int off, int len)
			throws IOException
	    {
	    	String result = new String(b, off, len);
	      area.append(result);
	    }

	    public void write(byte b[])
			throws IOException
	    {
	      area.append(new String(b));
	    }

}

/*
 * Serializable holder pairing a root directory string with a size; only the size has a getter.
 */
package telvera.packet;

import java.io.Serializable;

public class ClassFiles implements Serializable {
	private String rootDirectory;
	private int size;

	public ClassFiles(String rootDirectory, int size) {
		this.rootDirectory = rootDirectory;
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}

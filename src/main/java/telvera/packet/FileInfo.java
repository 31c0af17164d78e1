/*
 * Serializable description of one local file to be sent to an agent. Its length, absolute path and
 * simple name are read from the File once, at construction, along with a relative path supplied by
 * the caller, such as "/a/b" from AgentManager.getFileInfo.
 */
package telvera.packet;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileInfo implements Serializable {
	long length = 0;
	String fileFullName = new String();
	private String fileSimpleName;
	private String fileDirectory;
	private String remoteFileName;
	private String remoteFileDirectory;
	private boolean wrapper = false;
	private String pathName;

	public FileInfo(File realLocalFile, String path) {
		// The length is a snapshot, so later changes to the file on disk are not reflected.
		this.length = realLocalFile.length();
		this.fileFullName = realLocalFile.getAbsolutePath();
		this.fileSimpleName = realLocalFile.getName();
		this.pathName = path;

		remoteFileName = realLocalFile.getName();
		// The constructor does not set fileDirectory, so it stays null until setFileDirectory is
		// called.
		this.remoteFileDirectory = "";
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	public long getLength() {
		return length;
	}

	/**
	 * Returns the absolute path, the same value as getFileFullName, not the simple name.
	 */
	public String getName() {
		return fileFullName;
	}

	public String getFileDirectory() {
		return fileDirectory;
	}

	public void setFileDirectory(String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}

	public String getFileFullName() {
		return fileFullName;
	}

	public String getFileSimpleName() {
		return fileSimpleName;
	}

	public String getRemoteFileDirectory() {
		return remoteFileDirectory;
	}

	public String getRemoteFileName() {
		return remoteFileName;
	}

	public boolean isWrapper() {
		return wrapper;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}
}

/*
 * Holds the server's single configuration: its IP, port and project list, kept in an XML
 * properties file named telvera_server.prop in the working directory. open loads that file,
 * writing a new one when it is missing, then reopens each listed project file. save writes the
 * project count and each project's absolute file path back.
 */
package telvera.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Properties;

import telvera.packet.AddressInfo;

public class ServerSystem {

	private static ServerSystem system = null;

	private String serverIP;

	public static ServerSystem getServerSystem() {
		if (system == null) {
			system = new ServerSystem();
		}
		return system;
	}

	private int serverPort = 8900;

	private String fileComment = "TelveRa Server Configuration";

	private String fileName = "telvera_server.prop";

	private List<TelveRaProject> projects = new ArrayList<TelveRaProject>();

	private final String[] Keys = new String[] { "NumOfProject", "Project" };

	/**
	 * Built while serverIP is still null; setIp replaces it with one holding the address and the
	 * port.
	 */
	private AddressInfo serverInfo = new AddressInfo(serverIP, serverPort);

	public String SYSTEM_HOME = "C:/TelveRa/server";

	public String SYSTEM_CLASS_PATH = SYSTEM_HOME + "/classes";

	private int INITIAL = 1;
	private int USUAL = 2;

	Properties prop = new Properties();

	public void close() {
		try {
			save(USUAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public AddressInfo getHostAddressInfo() {
		return serverInfo;
	}

	/**
	 * A missing or empty value counts as 0, so a fresh file lists no projects; a non-numeric value
	 * throws NumberFormatException.
	 */
	protected int getIntValue(String key) {
		String value = prop.getProperty(key);
		if (value == null || value.length() == 0)
			return 0;
		return Integer.parseInt(value);
	}

	public String getIp() {
		return serverIP;
	}

	public List<TelveRaProject> getProjects() {
		return projects;
	}

	public void open() {
		try {
			openProperty();
		} catch (FileNotFoundException e) {
			try {
				save(INITIAL);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		int num = getIntValue(Keys[0]);
		// Paths sit under Project1, Project2 and so on, up to NumOfProject. A project whose file
		// fails to open is printed and skipped, and the rest still load.
		for (int i = 1; i <= num; i++) {
			File file = new File(prop.getProperty(Keys[1] + i));
			TelveRaProject project = new TelveRaProject();
			project.setFileDirectory(file.getParent());
			project.setFileName(file.getName());
			try {
				project.open();
				projects.add(project);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected void openProperty() throws InvalidPropertiesFormatException, IOException {
		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		prop.loadFromXML(fis);
		fis.close();
	}

	public void save() throws IOException {
		save(USUAL);
	}

	public void save(int type) throws IOException {
		// If the list has shrunk, older keys past the new count stay in the file, but open never
		// reads beyond NumOfProject.
		prop.setProperty(Keys[0], String.valueOf(projects.size()));
		for (int i = 0; i < projects.size(); i++) {
			TelveRaProject project = projects.get(i);
			File file = new File(project.getFileDirectory(), project.getFileName());
			prop.setProperty(Keys[1] + (i + 1), file.getAbsolutePath());
		}
		saveProperty();
	}

	public void saveProperty() throws IOException {
		File file = new File(fileName);
		FileOutputStream fos = new FileOutputStream(file);
		prop.storeToXML(fos, fileComment);
		fos.flush();
		fos.close();
	}

	public void setIp(String ip) {
		serverIP = ip;
		serverInfo = new AddressInfo(serverIP, serverPort);
	}

	/**
	 * Copies the list, so later changes to the caller's list don't reach the configuration.
	 */
	public void setProjects(List<TelveRaProject> list) {
		projects = new ArrayList<TelveRaProject>();
		projects.addAll(list);
	}
}

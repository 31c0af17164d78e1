/*
 * Reads packets from one server connection and turns them into agent state and mutant files. run
 * passes each filtered object to dispatch until dispatch returns false. A Properties packet
 * installs new mutant info and sets Assigned, and an ExecutePacket sets Execute. A ClassFiles
 * packet is followed by that many FileInfo headers, each with its raw bytes, which are written
 * under the mutant directory before ReadyToExecute is set. A TerminatedPacket closes the
 * connection, and it or any unknown object ends the loop.
 */
package telvera.agent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Properties;

import telvera.packet.ClassFiles;
import telvera.packet.ExecutePacket;
import telvera.packet.FileInfo;
import telvera.packet.IAgent;
import telvera.packet.TerminatedPacket;
import telvera.server.AgentPacketDispatcher;

public class ServerPacketDispatcher extends Thread {

	private static final String dirSeperator = System
			.getProperty("file.separator");

	/**
	 * Resolved once, at class load, against the process working directory, giving <working
	 * dir>/MuGamma/client/Mutant.
	 */
	public static final String mutantDirectory = new File("MuGamma" + dirSeperator
			+ "client" + dirSeperator + "Mutant").getAbsolutePath();

	Socket client = null;
	private ObjectInputStream inputStream = null;
	private ObjectOutputStream outputStream = null;

	private int port = 8001;

	public ServerPacketDispatcher(Socket client) throws IOException {
		this.client = client;
		// The ObjectInputStream constructor blocks until it reads the peer's stream header, so the
		// peer must create its ObjectOutputStream first. The filter has to be set here, before any
		// readObject.
		inputStream = new ObjectInputStream(client.getInputStream());
		inputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(AgentPacketDispatcher.PACKET_CLASS_FILTER));
		outputStream = new ObjectOutputStream(client.getOutputStream());
	}

	public boolean dispatch(Object obj) {
		AgentSystem agent = AgentSystem.getAgentSystem();
		if (obj instanceof Properties) {
			MuAgentMutantInfo info = new MuAgentMutantInfo();
			info.setProperties((Properties) obj);
			info.setMutantRootDirectory(mutantDirectory);
			info.setFileName("Mutant.prop");
			agent.setMutantInfo(info);
			agent.setAgentState(IAgent.Assigned);
			return true;
		} else if (obj instanceof ClassFiles) {
			File dFile = new File(mutantDirectory);
			if (!dFile.exists()) {
				dFile.mkdirs();
			}
			// the server sends all of a mutant's files, so an earlier mutant's go first
			deleteFiles(dFile);
			int size = ((ClassFiles) obj).getSize();
			// each file arrives as a FileInfo header followed by its raw bytes
			for (int iter = 0; iter < size; iter++) {
				try {
					Object fileInfo = inputStream.readObject();
					assert (fileInfo instanceof FileInfo);
					FileInfo fInfo = (FileInfo) fileInfo;
					File dir = new File(mutantDirectory + dirSeperator
							+ fInfo.getPathName());
					File file = new File(dir, fInfo.getFileSimpleName());
					// Canonical paths resolve any ".." in the received path name, and appending
					// the separator also rejects a sibling folder such as Mutant2.
					if (!file.getCanonicalPath().startsWith(dFile.getCanonicalPath() + dirSeperator))
						throw new IOException("Not in the mutant folder: " + file);
					dir.mkdirs();

					FileOutputStream contents = new FileOutputStream(file);
					// Exactly getLength bytes are read so the next readObject starts at the
					// following header; a length of zero leaves an empty file.
					for (long i = 0; i < fInfo.getLength(); i++) {

						int ch = inputStream.read();

						contents.write(ch);
					}
					contents.close();

					if (fInfo.isWrapper()) {
						MuAgentMutantInfo info = (MuAgentMutantInfo) agent
								.getMutantInfo();
						info.setWrapperFileName(dFile.getAbsolutePath());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			AgentSystem.getAgentSystem().setAgentState(IAgent.ReadyToExecute);
			return true;
		} else if (obj instanceof ExecutePacket) {
			System.out.println("execute packet received");
			AgentSystem.getAgentSystem().setAgentState(IAgent.Execute);
			return true;
		} else if (obj instanceof TerminatedPacket) {
			System.out.println("Disconnection packet received");
			// The streams are closed, and falling through returns false, which ends the read loop
			// in run.
			disconnect();
		}
		return false;
	}

	/**
	 * Recursing before delete empties each subdirectory first, since File.delete removes only
	 * empty directories; the root passed in is kept.
	 */
	private void deleteFiles(File parent) {
		for (File file : parent.listFiles()) {
			if (file.isDirectory())
				deleteFiles(file);
			file.delete();
		}
	}

	public void disconnect() {
		try {

			inputStream.close();
			outputStream.close();
			client.close();
			client = null;
			inputStream = null;
			outputStream = null;
			System.out.println("ServerDispatcher is died");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		displayConnection();
		try {
			Object cmd = inputStream.readObject();
			boolean result;

			result = dispatch(cmd);
			while (result) {
				cmd = inputStream.readObject();
				result = dispatch(cmd);
			}
		} catch (IOException ioe) {
			System.out.println("Command Socket lost!");
		} catch (ClassNotFoundException cnfe) {
			System.err.println("Class not found error!");
		} catch (Exception e) {
			System.err.println("CommandThread: Unknown error!");
			e.printStackTrace();
		}

	}

	private void displayConnection() {

		String str = "Accepted connection to "
				+ client.getInetAddress().getHostName() + "("
				+ client.getInetAddress().getHostAddress() + ") on port "
				+ client.getPort();
		System.out.println(str);

	}
}

/*
 * Wraps one client socket to the peer at toAddress and carries Java-serialized objects and raw
 * file bytes over a pair of object streams. connectTo opens the socket and both streams, and
 * isConnected reports true only after that succeeds. sendObject, sendFile and disconnect all use
 * those streams, so they must follow a successful connectTo. disconnect first sends a
 * TerminatedPacket so the peer learns the session is over, then closes the streams and the socket.
 */
package telvera;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import telvera.packet.AddressInfo;
import telvera.packet.FileInfo;
import telvera.packet.TerminatedPacket;

public class Connector
{
	ObjectInputStream  inputStream  = null;
	ObjectOutputStream outputStream = null;
	Socket socket = null;
	
	AddressInfo fromAddress = null;
	AddressInfo toAddress   = null;
	
	private boolean bConnected = false;

	public Connector(AddressInfo hAddress, AddressInfo aAddress)
	{
		fromAddress = hAddress;
		toAddress   = aAddress;
	}
	
	public AddressInfo getFromAddressInfo()
	{
		return fromAddress;
	}
	
	public AddressInfo getToAddressInfo()
	{
		return toAddress;
	}
	
	public boolean isConnected()
	{
		return bConnected;
  }
	
	/**
	 * Two connectors are equal when both endpoint addresses match; a connector with no
	 * from-address equals nothing, not even itself.
	 */
	public boolean equals(Object o)
	{
		if(this.getFromAddressInfo() == null) 
			return false;

		if(o instanceof Connector)
		{	
			Connector c = (Connector)o;
			if(!fromAddress.equals(c.getFromAddressInfo()))
				return false;
			if(!toAddress.equals(c.getToAddressInfo()))
				return false;

			return true;
		}
		
		return false;
	}

	public void connectTo()
		throws IOException
	{
		if(fromAddress == null)
			throw new NullPointerException();
			
		// Failures of the Socket constructor, such as ConnectException, reach the caller, while
		// failures building the streams are only printed and leave bConnected false.
		socket = new Socket(toAddress.getIP(), toAddress.getPort());
		try{
			// The output stream is built first because the ObjectInputStream constructor blocks
			// until it reads the peer's stream header; if both ends built their input stream
			// first, each would wait on the other.
			outputStream = new ObjectOutputStream(socket.getOutputStream());
			inputStream  = new ObjectInputStream(socket.getInputStream());			
			bConnected = true;
			System.out.println("success to connect");
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	public void disconnect()
	{
		try 
		{
			this.sendObject(new TerminatedPacket());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try 
		{
			outputStream.close();
			inputStream.close();
			socket.close();
			
			bConnected = false;
			System.out.println("success to disconnect");
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void sendObject(Object obj)
		throws IOException
	{
		outputStream.writeObject(obj);
		// reset clears the stream's record of objects already written, so sending the same object
		// again after it changed writes its current fields rather than a back-reference to the
		// first copy.
		outputStream.reset();
		outputStream.flush();
	}
	
	public void sendFile(FileInfo fileinfo)
	{
	  try{
	  	sendObject(fileinfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	   
	  File file =new File(fileinfo.getFileFullName());
	  int ch;
	  try {
		  FileInputStream contents  = new FileInputStream(file);
	    // The file's bytes follow the FileInfo object one at a time with no length or end marker,
	    // so the receiver must know how many to read.
	    while((ch = contents.read()) != -1) {
	    	outputStream.write(ch);
	    }
	    outputStream.flush();
	    contents.close();
		}catch(Exception ex) {
		  ex.printStackTrace();
	  }
	}
}

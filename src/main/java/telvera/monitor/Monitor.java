/*
 * Runs a target application's main method inside this JVM, reporting to the agent when one is
 * reachable. main opens the AgentSystem and builds a Connector from the agent address and a second
 * address whose port is one higher, then tries to connect. A ConnectException clears the connector
 * and the application runs anyway. A shutdown hook sends a TerminatedPacket carrying the
 * WrapperUtility call sequence when a connector is set.
 */
package telvera.monitor;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;

import telvera.Connector;
import telvera.agent.AgentSystem;
import telvera.packet.AddressInfo;
import telvera.packet.TerminatedPacket;

public class Monitor {
	
	 static Monitor monitor = null;
	 static int state = 0;
	 static String str = new String();
	
	 static void setString( String _str)
	 {
		str = _str;		 
	 }
	 
	 static void setState(int st)
	 {
		 state = st;
	 }
	 
	public static Monitor getMonitor()
	{
		if( monitor == null)
		{
			monitor = new Monitor();
		}
		return monitor;
	}

	/**
	 * Loads the class named by getMainClass and calls its static main with an empty String[]. The
	 * zero-length array's class is String[].class, which getMethod needs to match main(String[]).
	 * An exception thrown by main arrives wrapped in InvocationTargetException and is printed.
	 */
	private void executeApplication()
	{
		try {			
			AgentSystem agent = AgentSystem.getAgentSystem();
			String className = agent.getMainClass();
			Class c = Class.forName(className);
			Object arr = Array.newInstance(String.class, 0);
			Method meth = c.getMethod("main", new Class[] {arr.getClass()});
			meth.setAccessible(true);
			meth.invoke(null,new Object[] {arr});
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		try {
			AgentSystem.getAgentSystem().open();
		} catch (IOException e) {
			e.printStackTrace();
		}
		AddressInfo app = AgentSystem.getAgentSystem().getAgentAddressInfo();
		AddressInfo agentInfo = AgentSystem.getAgentSystem().getAgentAddressInfo();
		agentInfo.setPort(app.getPort() + 1);
		final Connector agentConnector = new Connector(app,agentInfo);
	
		Monitor monitor = getMonitor();
		monitor.setConnector(agentConnector);
		
		Runtime.getRuntime().addShutdownHook( new Thread()
		{
			public void run()
			{
				// The connector is read when the hook runs, so a run that fell back to no monitor
				// prints --Terminated instead of sending.
				Connector con = Monitor.getMonitor().getConnector();
				if (con == null) {
					System.out.println("--Terminated");
					return;
				}
				try{
					TerminatedPacket p = new TerminatedPacket();
					WrapperUtility util = WrapperUtility.getUtility();
					p.setSeq(util.getSequence());
					con.sendObject(p);
				}catch(IOException e)
				{
					e.printStackTrace();
				}
				
			}
		});
		
		try {			
			agentConnector.connectTo();
			System.out.println("--With Monitor");
			monitor.executeApplication();			
		} catch (ConnectException c)
		{
			System.out.println("--Without Monitor");
			monitor.setConnector(null);
			monitor.executeApplication();
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
	}
	private void setConnector(Connector agentConnector) {
		connector = agentConnector;
	}
	public Connector getConnector()
	{
		return connector;
	}
	private Connector connector = null;
	
}

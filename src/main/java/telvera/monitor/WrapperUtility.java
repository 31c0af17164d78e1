/*
 * Builds per-object call traces for instrumented code and reports a kill. Until kill is called,
 * recordCall appends "name -> " to the buffer keyed by the object's hashCode. kill appends " * "
 * and sends a KilledPacket with getSequence through the Monitor's connector. Because keys are hash
 * codes, objects with equal hashes share one trace.
 */
package telvera.monitor;

import java.io.IOException;
import java.util.Hashtable;

import telvera.Connector;
import telvera.packet.KilledPacket;
import telvera.packet.Mutant;

public class WrapperUtility
{
	boolean killed;

	static Hashtable<Object, StringBuffer> objects = new  Hashtable<Object, StringBuffer>();

	private static WrapperUtility utility = null;
	
	public static WrapperUtility getUtility() {
		if( utility == null)
			utility = new WrapperUtility();
		return utility;
	}
	
	public WrapperUtility() {
		killed = false;
	}
	
	public boolean isKilled()
	{
		return killed;
	}
	
	public void kill(Object exp)
	{
		killed = true;
		System.out.println("Killed");
		StringBuffer buf = objects.get(exp.hashCode());
		if( buf == null)
			buf = new StringBuffer();
		buf.append(" * ");
		objects.put(exp.hashCode(),buf);
		System.out.println(getSequence());
		KilledPacket pac = new KilledPacket(Mutant.SKilled);	
		pac.setSeq(getSequence());
		try {
			// without an agent the kill is only printed
			Connector con = Monitor.getMonitor().getConnector();
			if (con != null)
				con.sendObject(pac);
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}

	public void recordCall( Object exp,String str)
	{
		if( !killed )
		{
			StringBuffer buf = objects.get(exp.hashCode());
			if( buf == null)
				buf = new StringBuffer();
			buf.append(str + " -> ");
			objects.put(exp.hashCode(),buf);
		}
	}
	
	/**
	 * Concatenates every trace as "[hash] : trace", e.g. "[42] : push -> pop ->  * ", in Hashtable
	 * iteration order, which is unspecified.
	 */
	public String getSequence()
	{
		StringBuffer str = new StringBuffer();
		for( Object key : objects.keySet())
		{
			StringBuffer buf = objects.get(key);
			str.append( "[" + key + "] : "+ buf.toString());
		}
		return str.toString();
	}
	
	
}

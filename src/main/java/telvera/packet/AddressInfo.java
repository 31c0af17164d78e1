/*
 * Holds a host string and a port as a serializable value. Equality and the hash both use the IP
 * and port together, so two instances with the same pair count as one key in a hash map.
 */
package telvera.packet;

import java.io.Serializable;
import java.util.Objects;

public class AddressInfo implements Serializable {
	private String IP;
	private int port;

	public AddressInfo(String ip, int port) {
		this.IP = ip;
		this.port = port;
	}

	public String getIP() {
		return IP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean equals(Object o) {
		if (o instanceof AddressInfo) {
			AddressInfo info = (AddressInfo) o;
			// Objects.equals lets two null IPs match when the ports are equal.
			return port == info.getPort() && Objects.equals(IP, info.getIP());
		}
		return false;
	}

	public int hashCode() {
		return Objects.hash(IP, port);
	}
}

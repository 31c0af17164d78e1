/*
 * Serializable holder whose only field, a sequence string, is set through setSeq and has no
 * getter.
 */
package telvera.packet;

import java.io.Serializable;

public class TerminatedPacket implements Serializable {
	private String sequence;

	public void setSeq(String seq) {
		this.sequence = seq;
	}
}

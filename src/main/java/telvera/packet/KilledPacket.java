/*
 * Serializable record of a state code fixed at construction and a sequence string set afterwards.
 */
package telvera.packet;

import java.io.Serializable;

public class KilledPacket implements Serializable {
	private int state;
	/**
	 * Stays null until setSeq is called; the constructor leaves it unset.
	 */
	private String sequence;

	public KilledPacket(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setSeq(String seq) {
		this.sequence = seq;
	}

	public String getSequence() {
		return sequence;
	}
}

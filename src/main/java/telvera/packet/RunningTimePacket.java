/*
 * Serializable type with no fields, so only its class tells it apart.
 */
package telvera.packet;

import java.io.Serializable;

public class RunningTimePacket implements Serializable {
}

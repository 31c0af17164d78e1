/*
 * Contract for a named target application with a readable description.
 */
package telvera.packet;

public interface ITargetApplication {
	public String getName();
	public String getDescription();
}

/*
 * Stand-in for MuJava's mujava.IMutationSystem (MuJava is a separate product that no
 * registry serves): the names of MuJava's mutation operators.
 */
package mujava;

public interface IMutationSystem
{
	/** method-level (traditional) mutation operators */
	public static final String[] tm_operators = { "AORB", "AORS", "AOIU", "AOIS", "AODU", "AODS", "ROR",
		"COR", "COD", "COI", "SOR", "LOR", "LOI", "LOD", "ASRS" };

	/** class-level mutation operators */
	public static final String[] cm_operators = { "IHI", "IHD", "IOD", "IOP", "IOR", "ISK", "IPC", "PNC",
		"PMD", "PPD", "PCI", "PCC", "PCD", "PRV", "OMR", "OMD", "OAN", "JTD", "JSI", "JSD", "JID", "JDC",
		"EOA", "EOC", "EAM", "EMM" };
}

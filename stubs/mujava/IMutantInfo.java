/*
 * Stand-in for MuJava's mujava.IMutantInfo (MuJava is a separate product that no
 * registry serves): the description of one mutant.
 */
package mujava;

import java.util.Properties;

public interface IMutantInfo
{
	public Properties getProperties();

	public String getMutantID();

	public String getMutantOperator();

	public int getChangeLocation();

	public String getChangeLog();

	public String getMutantFileName();
}

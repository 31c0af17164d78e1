/*
 * Stand-in for MuJava's mujava.MuJavaMutantInfo (MuJava is a separate product that no
 * registry serves): MuJava's own mutant description.
 */
package mujava;

public abstract class MuJavaMutantInfo implements IMutantInfo
{
}

/*
 * Presents mutant details, stored as string properties of a PropertyFile, through the IMutantInfo
 * interface. Each getter reads one named key, and the class names are derived from the Wrapper
 * key. setAssigned, setKilled, setMutantState, setMutantRootDirectory and setWrapperFileName write
 * keys back. ServerPacketDispatcher fills an instance from a received Properties packet and then
 * adds the local root and wrapper paths.
 */
package telvera.agent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.InvalidPropertiesFormatException;

import kaist.selab.ui.util.PropertyFile;

import mujava.IMutantInfo;

import org.eclipse.core.runtime.IProgressMonitor;

public class MuAgentMutantInfo extends PropertyFile implements IMutantInfo {

	/**
	 * An empty MutatedLine becomes -1, so "" gives -1 and "12" gives 12; text that is not a number
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public int getChangeLocation() {
		String str = super.getValue("MutatedLine");
		if( str.length() == 0)
			str = "-1";
		return Integer.valueOf(str);
	}

	public String getChangeLog() {
		return super.getValue("Log");
	}

	public String getOriginalFileName() {
		return null;
	}

	public String getMutantFileName() {
		return null;
	}

	public void setChangeLocation(int line_num) {

	}

	public void setChangeLog(String log_str) {

	}

	public void setMutantID(String id) {

	}

	public void setMutantOperator(String name) {

	}

	public void setOriginalClass(String string) {

	}

	public void setMuJavaProject(String projectID) {

	}

	public void setMutantType(int type) {

	}

	public String getMutantRootDirectory() {
		return super.getValue("LocalMutantRootDir");
	}

	public String getMutantClass() {
		// A Wrapper value of "Stack" gives "Stack_Mutant" here and "Stack_Original" in
		// getOriginalClass.
		String name = super.getValue("Wrapper");
		return name +"_Mutant";
	}

	public String getOriginalClass()
	{
		String name = super.getValue("Wrapper");
		return name + "_Original";
	}
	
	public String getMutantID() {
		return super.getValue("MutantID");
	}

	public String getMutantOperator() {
		return super.getValue("MutantOperator");
	}

	public String getMuJavaProject() {
		return super.getValue("Project");
	}

	public int getMutantType() {
		return getIntValue("MutantType");
	}
	public void setAssigned( boolean b)
	{
		super.setValue("Assigned", String.valueOf(b));
	}
	public void setKilled( boolean b)
	{
		super.setValue("Killed", String.valueOf(b));
	}
	public boolean isAssigned()
	{
		// An empty value counts as false; Boolean.parseBoolean ignores case, so the "true" written
		// by setAssigned or a "TRUE" reads as true and any other text as false.
		String str = super.getValue("Assigned");
		if( str.length() == 0)
			str = "False";
		return Boolean.parseBoolean(str);
	}
	public boolean isKilled()
	{
		String str = super.getValue("Killed");
		if( str.length() == 0)
			str = "False";
		return Boolean.parseBoolean(str);
	}
	public void setMutantState(int state)
	{
		super.setValue("MutantState", String.valueOf(state));
	}
	public int getMutantState()
	{
		return getIntValue("MutantState");
	}
	
	public void delete() {

	}

	public void open() throws InvalidPropertiesFormatException, IOException {
		 super.openProperty();
	}

	public void save() throws IOException {

	}

	public void setMutantRootDirectory(String mutantDirectory) {
		super.setValue("LocalMutantRootDir", mutantDirectory);
	}

	/**
	 * Called by ServerPacketDispatcher when a received file is flagged as the wrapper.
	 */
	public void setWrapperFileName(String absolutePath) {
		super.setValue("LocalWrapperFileName",absolutePath);
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
	
	public void open(IProgressMonitor monitor)
			throws InvalidPropertiesFormatException, IOException {

	}

	public void save(IProgressMonitor monitor) throws IOException {

	}
}

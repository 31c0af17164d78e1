/*
 * Project settings kept as named values in a PropertyFile, with typed getters and setters over
 * keys such as ProjectName and ResultsDirectory. A project's identity is the name of the directory
 * that holds its property file. equals and hashCode use that name, so projects work as map keys.
 */
package telvera.server;

import java.io.File;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import kaist.selab.ui.util.PropertyFile;

import org.eclipse.core.runtime.IProgressMonitor;

public class TelveRaProject extends PropertyFile{
	private boolean open;
	
	public TelveRaProject()
	{
		super.setFileComment("Project Info");
	}
	
	
	public void delete() {
		super.setProperties(new Properties());
		
	}

	// the project file directory is not available from PropertyFile
	public boolean equals(Object obj)
	{
		// Two projects are equal when their directories share the same last name, as with
		// "/x/projA" and "/y/projA"; getProjectID needs the file directory to be set.
		if (obj instanceof TelveRaProject)
			return getProjectID().equals(((TelveRaProject) obj).getProjectID());
		return false;
	}

	public int hashCode()
	{
		return getProjectID().hashCode();
	}
	
	public String getResultDirectory() {
		return super.getValue("ResultsDirectory");
	}

	public String getName() {
		return super.getValue("ProjectName");
	}

	public String getNote() {
		return super.getValue("Note");
	}

	public String getProjectDirectory() {
		return super.getValue("ProjectDirectory");
	}

	public void setOpen(boolean isOpened) {
		open = isOpened;
	}

	
	public boolean isOpened()
	{
		return open;
	}
	
	public void makeFileSystem() {
		// ResultsDirectory must be set, because new File(null) throws NullPointerException. mkdirs
		// also creates missing parents and returns false if the directory already exists, a result
		// ignored here.
		File f = new File(getResultDirectory());
		f.mkdirs();
	}

	public void open() throws InvalidPropertiesFormatException, IOException {
		// The open flag is set only after openProperty returns, so a failed read leaves the
		// project marked closed.
		super.openProperty();
		setOpen(true);
	}

	public void save() throws IOException {
		super.saveProperty();
	}
	

	public void setResultDirectory(String resultDirectory) {
		super.setValue("ResultsDirectory", resultDirectory);
	}

	public void setName(String projectName) {
		super.setValue("ProjectName", projectName);
	}

	public void setNote(String note) {
		super.setValue("Note", note);
	}

	public void setProjectDirectory(String projectDirectory) {
		super.setValue("ProjectDirectory", projectDirectory);
	}	
	
	public void setMuJavaProject(File file)
	{
		super.setValue("MuJavaProjectFileName", file.getAbsolutePath());
	}
	
	public File getMuJavaProjectFile()
	{
		return new File(super.getValue("MuJavaProjectFileName"));
	}
	
	public String getMutantDirectory()
	{
		return super.getValue("MutantDirectory");
	}

	public String getProjectID()
	{
		// For a file directory of "/work/projA", the ID is "projA".
		return new File(super.getFileDirectory()).getName();
	}
	
	public void setMutantTableFileName(File name)
	{
		super.setValue("MutantTableFileName", name.getAbsolutePath());
	}
	
	public String getMutantTableFileName()
	{
		return super.getValue("MutantTableFileName");
	}

	public void open(IProgressMonitor monitor) throws InvalidPropertiesFormatException, IOException
	{
	}

	public void save(IProgressMonitor monitor) throws IOException
	{
	}
}

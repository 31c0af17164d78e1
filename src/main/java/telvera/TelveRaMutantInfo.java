/*
 * Describes one mutant as named properties held by PropertyFile, read and written through string
 * keys such as MutantID, Log and MutatedLine, plus a label and type for display in a tree. Class
 * and file names for the original and mutant versions are derived from a single wrapper value
 * rather than stored one by one. open loads the property file, then rebuilds the tree label from
 * the wrapper file name and the tree type from a saved property; save writes that type back first,
 * so a saved mutant reopens with the same tree type.
 */
package telvera;

import java.io.File;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import kaist.selab.ui.util.PropertyFile;

import mujava.IMutantInfo;
import mujava.ITreeElement;

import org.eclipse.core.runtime.IProgressMonitor;

public class TelveRaMutantInfo extends PropertyFile implements IMutantInfo, ITreeElement
{
  public int getChangeLocation()
  {
    String value = super.getValue("MutatedLine");
    // An empty MutatedLine means no line is recorded and yields -1; any other non-numeric value
    // makes Integer.valueOf throw NumberFormatException.
    if(value.length() == 0) value = "-1";
    return Integer.valueOf(value).intValue();
  }
  
  public String getChangeLog()
  {
    return super.getValue("Log");
  }
  
  public String getMutantClass()
  {
    String wrapper = super.getValue("Wrapper");
    // The class name is the Wrapper value plus a suffix, so a wrapper of Foo gives Foo_Mutant here
    // and Foo_Original from getOriginalClass.
    return wrapper + "_Mutant";
  }

  public String getOriginalClass()
  {
    String wrapper = super.getValue("Wrapper");
    return wrapper + "_Original";
  }

  public String getMutantID() 
  {
    return super.getValue("MutantID");
  }
  public String getMutantOperator() 
  {
    return super.getValue("MutantOperator");
  }
  public String getMuJavaProject()
  {
    return super.getValue("Project");
  }

  public int getMutantType()
  {
    return getIntValue("MutantType");
  }
  
  public int getMutantState()
  {
    return getIntValue("MutantState");
  }

  public void setChangeLocation(int line_num)
  {
    super.setValue("MutatedLine", String.valueOf(line_num));
  }
  
  public void setChangeLog(String log_str)
  {
    super.setValue("Log", log_str);
  }
  
  public void setMutantClass(String mutantClass)
  {
  	super.setValue("Mutant", mutantClass);
    
  }

  public void setMutantID(String id)
  {
  	super.setValue("MutantID", id);
    
  }
  public void setMutantOperator(String name)
  {
  	super.setValue("MutantOperator", name);
    
  }

  
  public void setOriginalClass(String originalClass)
  {
  	super.setValue("Original", originalClass);
    
  }
  
  public void setMuJavaProject(String project)
  {
    super.setValue("Project", project);
  }
  
  public void setMutantType(int type)
  {
    super.setValue("MutantType", String.valueOf(type));
  }
  
  public void setMutantState(int state)
  {
    super.setValue("MutantState", String.valueOf(state));
  }

  /**
   * A new unnamed mutant starts unassigned and with tree type 0.
   */
  public TelveRaMutantInfo() {
    setAssigned(false);
  }
  private String treeLabel = new String();
  private int    treeType  = 0;
  
  /**
   * The named form gives the element tree type 2 and writes no Assigned value, which isAssigned
   * then reads as false.
   */
  public TelveRaMutantInfo(String name) {
    setTreeLabel(name);
    setTreeElementType(2);
  }

  public void setAssigned(boolean b) {
    super.setValue("Assigned", String.valueOf(b));
  }
  
  public boolean isAssigned() {
    String value = super.getValue("Assigned");
    // Boolean.parseBoolean accepts only true in any letter case, so the empty default and any
    // other text read as false.
    if(value.length() == 0) value = "False";
    return Boolean.parseBoolean(value);
  }
  
  public boolean isKilled()
  {
    String value = super.getValue("Killed");
    if(value.length() == 0) value = "False";
    return Boolean.parseBoolean(value);
   
  }
	public String getOriginalFileName() 
	{
		String fileName = getWrapperFileName();
		// Dropping the last five characters removes a .java extension, so Foo.java becomes
		// Foo_Original.java here and Foo_Mutant.java below; a name shorter than five characters
		// throws StringIndexOutOfBoundsException.
		String baseName = fileName.substring(0, fileName.length() - 5);
		baseName += "_Original.java";
		
		return baseName;
	}
	public String getMutantFileName() 
	{
		String fileName = getWrapperFileName();
		String baseName = fileName.substring(0, fileName.length() - 5);
		baseName += "_Mutant.java";
		
		return baseName;
	}
	public String getMutantRootDirectory() {
		return super.getValue("MutantRootDir");
	}
	public String getWrapperFileName() {
		return super.getValue("MutantFileName");
	}

	public void setProperties(Properties agentProperty) 
	{
		super.setProperties(agentProperty);
	}

	public void save() throws IOException 
	{
	  // The in-memory tree type is copied into the properties so that open can restore it; open
	  // throws NumberFormatException if this value was never saved.
	  super.setValue("MuJavaTreeElementType", String.valueOf(getTreeElementType()));
	  super.saveProperty();
	}

	public void save(IProgressMonitor monitor) throws IOException 
  {
	}

  public void delete() 
  {
  }
  public void open() throws InvalidPropertiesFormatException, IOException
  {
    super.openProperty();
    String fileName = getWrapperFileName();
    // The label is only the last element of the wrapper file's path, without its directories.
    setTreeLabel(new File(fileName).getName());
    
    String type = super.getValue("MuJavaTreeElementType");
    setTreeElementType(Integer.parseInt(type));
  }
  
  public void open(IProgressMonitor monitor) throws InvalidPropertiesFormatException, IOException
  {
  	
  }
  public  int getTreeElementType() {
    return treeType;
  }  
  
  public String getTreeLabel() {
    return treeLabel;
  }

  private void setTreeLabel(String treeLabel) {
    this.treeLabel = treeLabel;
  }

  private void setTreeElementType(int treeType) {
    this.treeType = treeType;
  }

	public boolean equals(Object obj) 
	{
		if(obj instanceof TelveRaMutantInfo)
		{
		  TelveRaMutantInfo mutant = (TelveRaMutantInfo)obj;
		  // Equality needs the same tree type, the same changed line, the same change log ignoring
		  // case and the same tree label; mutant ID and project are not compared.
		  if(this.equalsTreeElement(obj) == false)	 return false;
		  if(mutant.getChangeLocation() == this.getChangeLocation() &&
		  	mutant.getChangeLog().equalsIgnoreCase(this.getChangeLog()) &&
		  	mutant.getTreeLabel().equals(this.getTreeLabel()))
		    return true;
		}
		return false;
	}

	public boolean equalsTreeElement(Object obj) 
 {
  if (obj instanceof ITreeElement) {
    ITreeElement element = (ITreeElement) obj;
    return element.getTreeElementType() == getTreeElementType();
  } else {
    return false;
  }
 }

  public boolean isSameTarget(Object userObject) 
  {
    if (userObject instanceof TelveRaMutantInfo) 
    {
      TelveRaMutantInfo info = (TelveRaMutantInfo) userObject;
      // Two mutants target the same class when their Wrapper values match, since getOriginalClass
      // derives only from that value.
      if (info.getOriginalClass().equals(this.getOriginalClass())) {
          return true;
      }
    }
    return false;
  }

  
}

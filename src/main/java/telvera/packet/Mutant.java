/*
 * Holds one mutant's identity, file paths and test status, loaded from an XML properties file and
 * saved back to it. readFromDisk has to run first: it remembers the file, fills the Properties
 * object and copies its values into the fields. saveIntoDisk later writes the status fields back
 * into that same Properties object and file. Keys the setters do not touch, such as MutantID and
 * Name, are kept as loaded and stored again on save.
 */
package telvera.packet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class Mutant  implements Serializable{
	/**
	 * Because prop is transient, it is null after the object is deserialized, so the
	 * property-backed methods only work on an instance created by the constructor.
	 */
	private transient Properties prop=new Properties();
	private String name;
	private boolean assigned=false;
	private boolean executed=false;
	private boolean killed=false;
	
	/**
	 * These values are kept in state and stored under TestResult; NotAvailable is used when the
	 * file has no TestResult.
	 */
	public static final int NotAvailable=3;

	//mutation test result
	public static final int WKilled = 4;
	public static final int SKilled = 5;
	public static final int Equivalent = 6;	
	private String ID;
	private int state;
	private String wrapperFilePath;
	private String mutantFilePath;
	private String dir;
	private File file=null;
	private String originalFilePath;
	
		
	public void setName(String name_str){
		this.name=name_str;
	}
	
	public String getName(){
		return name;
	}
	
	public String getMutantID(){
		return ID;
	}
	
	public void setMutantID(String id){
		this.ID=id;
	}
	
	public Mutant(){
		setAssigned(false);
	}
	public void setAssigned(boolean bool){
		this.assigned=bool;
	}
	
	public int getState()
	{
		return state; 
	}
	public void setAssigned(IAgent agent){
		setState(getState());
	}
	public void setState(int result)
	{
		this.state = result;
	}
	
	public void setMutantFile(String filePath){
		this.mutantFilePath=filePath;
	}
	
	public void setWrapperFile(String filePath){
		this.wrapperFilePath=filePath;
	}
	
	public void setMutantDirectory(String direc)
	{
		dir=direc;
	}
	public String getMutantDirectory()
	{
		return dir;
	}
	public String getWrapperFileName()
	{
		// Appends the extension to the slash-converted path, so "pkg/Foo" gives "pkg/Foo.class".
		return wrapperFilePath+".class";
	}
	
	public String getMutantFileName()
	{
		return mutantFilePath+".class";
	}
	
	public String getOriginalFileName()
	{
		return originalFilePath+".class";
	}
	public void setOriginalFilePath(String originalFilePath) {
		this.originalFilePath = originalFilePath;
	}
	
	public boolean isAssigned(){
		return assigned;
	}
	
	public void readFromDisk(File description)
	{
		file=description;
		// A malformed file keeps file set, while a missing or unreadable file clears it; in every
		// case the method continues with whatever prop holds.
		try {
			prop.loadFromXML(new FileInputStream(description));
		} catch (InvalidPropertiesFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file=null;
		} catch (IOException e) {
			e.printStackTrace();
			file=null;
		}
		setMutantDirectory(description.getParent());
		setMutantID(prop.getProperty("MutantID"));
		setName(prop.getProperty("Name"));
		
		String value = prop.getProperty("Assigned");
		if(value!=null){
			// Boolean.valueOf gives true only for "true" in any letter case, so any other text
			// reads as false.
			setAssigned(Boolean.valueOf(value).booleanValue());
		}else{
			setAssigned(false);
		}
		
		value = prop.getProperty("Executed");
		if(value!=null){
			setExecuted(Boolean.valueOf(value).booleanValue());
		}else{
			setExecuted(false);
		}
		
		value = prop.getProperty("Killed");
		if(value!=null){
			setKilled(Boolean.valueOf(value).booleanValue());
		}else{
			setKilled(false);
		}
		
		
		value = prop.getProperty("TestResult");
		if(value!=null){
			// A non-numeric TestResult makes Integer.valueOf throw NumberFormatException.
			setState(Integer.valueOf(value).intValue());
		}else{
			setState(Mutant.NotAvailable);
		}
		
		// class names are turned into relative paths
		String file=prop.getProperty("Mutant");
		// The Mutant, Wrapper and Original keys must be present, or indexOf throws
		// NullPointerException. replace swaps every dot in one pass, so "pkg.sub.Foo" becomes
		// "pkg/sub/Foo" where the separator is a slash.
		while(file.indexOf(".")>=0)
		{
			file=file.replace('.', File.separatorChar);
		}
		setMutantFile(file);
		
		file=prop.getProperty("Wrapper");
		while(file.indexOf(".")>=0)
		{
			file=file.replace('.', File.separatorChar);
		}
		setWrapperFile(file);
		
		file=prop.getProperty("Original");
		while(file.indexOf(".")>=0)
		{
			file=file.replace('.', File.separatorChar);
		}
		setOriginalFilePath(file);
	}
	
	
	public void saveIntoDisk()
	{
		prop.setProperty("TestResult", String.valueOf(getState()));
		prop.setProperty("Assigned", String.valueOf(isAssigned()));
		prop.setProperty("Executed", String.valueOf(isExecuted()));
		prop.setProperty("Killed", String.valueOf(isKilled()));
		try {
			// file is the one remembered by readFromDisk, and the written XML carries every key in
			// prop, not only the four status values.
			FileOutputStream fio = new FileOutputStream(file);
			prop.storeToXML(fio, "Mutant Properties");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public boolean isKilled() {
		return killed;
	}

	public void setKilled(boolean killed) {
		this.killed = killed;
	}

	public void setChangeLocation(int line_num) {
		prop.setProperty("MutatedLine", String.valueOf(line_num));
	}

	public int getChangeLocation()
	{
		String str = prop.getProperty("MutatedLine");
		// A missing or empty MutatedLine yields -1.
		if(str==null || str.equals("")){
			str="-1";
		}
		return Integer.valueOf(str).intValue();
	}

	public void setChangeLog(String log_str) {
		prop.setProperty("Log", log_str);
	}
	
	public String getChangeLog()
	{
		return prop.getProperty("Log");
	}
		
}

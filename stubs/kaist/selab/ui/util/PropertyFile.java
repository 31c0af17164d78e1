/*
 * Stand-in for kaist.selab.ui.util.PropertyFile of the maker's UI utility library,
 * which no registry serves: a settings file held as one XML java.util.Properties file.
 */
package kaist.selab.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class PropertyFile implements Serializable
{
	private Properties properties = new Properties();
	private String fileName;
	private String fileComment;
	private String fileDirectory;

	public abstract void delete();

	public abstract void open(IProgressMonitor monitor) throws InvalidPropertiesFormatException, IOException;

	public abstract void save(IProgressMonitor monitor) throws IOException;

	public void setFileName(String name)
	{
		fileName = name;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileComment(String comment)
	{
		fileComment = comment;
	}

	public void setFileDirectory(String directory)
	{
		fileDirectory = directory;
	}

	public String getFileDirectory()
	{
		return fileDirectory;
	}

	public void makeDirectories()
	{
		new File(fileDirectory).mkdirs();
	}

	public String getValue(String key)
	{
		return properties.getProperty(key, "");
	}

	public void setValue(String key, String value)
	{
		properties.setProperty(key, value);
	}

	public int getIntValue(String key)
	{
		String value = getValue(key);
		if (value.length() == 0)
			return 0;
		return Integer.parseInt(value);
	}

	public Properties getProperties()
	{
		return properties;
	}

	public void setProperties(Properties prop)
	{
		properties = prop;
	}

	protected void openProperty() throws InvalidPropertiesFormatException, IOException
	{
		FileInputStream fis = new FileInputStream(new File(fileDirectory, fileName));
		properties.loadFromXML(fis);
		fis.close();
	}

	protected void saveProperty() throws IOException
	{
		FileOutputStream fos = new FileOutputStream(new File(fileDirectory, fileName));
		properties.storeToXML(fos, fileComment);
		fos.close();
	}
}

package netx.jnlp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A Properties File that is automatically loaded on the first request.
 * Use store() to write the contents back to disk.
 */
public class PropertiesFile extends Properties
{
    // The file to use
    File file;

    // The header
    String header = "netx file";

    // Whether we have autoloaded
    boolean loaded = false;

    /**
     * Create a PropertiesFile to use the given file
     *
     * @param the file to read/store
     */
    public PropertiesFile(File file)
    {
	this.file = file;
    }

    /**
     * Create a PropertiesFile to use the given file
     *
     * @param the file to read/store
     * @param the header to use when writing out the file
     */
    public PropertiesFile(File file, String header)
    {
	this.file = file;
	this.header = header;
    }

    /**
     * Get a property.  Reads values in the file on the first request.
     *
     * @param the key
     * @return the value
     */
    public String getProperty(String key)
    {
	if (!loaded) load();
	return super.getProperty(key);
    }

    /**
     * Get a property.  Reads values in the file on the first request.
     *
     * @param the key
     * @param the default value
     * @return the value
     */
    public String getProperty(String key, String def)
    {
	if (!loaded) load();
	return super.getProperty(key, def);
    }

    /**
     * Set a property.  Reads values in the file on the first request.
     *
     * @param the key
     * @param the value
     * @return the previous value
     */
    public Object setProperty(String key, String value)
    {
	if (!loaded) load();
	return super.setProperty(key, value);
    }

    /**
     * Get the file used for storing this set of properties
     */
    public File getStoreFile()
    {
	return file;
    }

    /**
     * Load the Properties into memory.
     */
    public void load()
    {
	loaded = true;
	try {
	    if (!file.exists()) return;
	    try (FileInputStream in = new FileInputStream(file)) {
		load(in);
	    }
	} catch (IOException ioe) {
	    // must not have anything (that's ok)
	}
    }

    /**
     * Store the Properties to the file.
     */
    public void store()
    {
	if (!loaded) return; // No need to store
	try (FileOutputStream out = new FileOutputStream(file)) {
	    store(out, header);
	} catch (IOException ioe) {
	    // hmm, cannot write
	}
    }
}

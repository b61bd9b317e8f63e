/*
 * Checks that PropertiesFile writes its values to the file on store, and that a new instance on
 * the same file reads them back. A file that does not exist reads as empty, so getProperty falls
 * back to the given default.
 */
package netx.jnlp.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedValueIsReadBackFromTheFile() throws Exception {
	File file = new File(folder.getRoot(), "netx.properties");
	PropertiesFile props = new PropertiesFile(file);
	props.setProperty("key", "value");
	props.store();
	assertEquals("value", new PropertiesFile(file).getProperty("key"));
    }

    @Test
    public void missingFileReadsAsEmptyAndGivesTheDefault() {
	PropertiesFile props = new PropertiesFile(new File(folder.getRoot(), "missing.properties"));
	assertEquals("default", props.getProperty("key", "default"));
	assertEquals(0, props.size());
    }
}

/*
 * Tests how JREDesc picks a JRE home from the Windows registry, which is laid out as folders and
 * files under REGISTRY_DIR before any test runs. Each test sets JNLPRuntime.isWindows and the
 * sun.arch.data.model property to choose the platform and the VM's bitness, and restore puts both
 * back after every test. Open ranges such as "1.8+" and "11-", exact versions and space-separated
 * pairs are checked against the registered homes. A last test checks the newest-first order of
 * version strings.
 */
package netx.jnlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import netx.jnlp.runtime.JNLPRuntime;

/**
 * Picks JRE homes from a registry that stubs/reg answers from REGISTRY_DIR (set by surefire).
 */
public class JREDescTest {

    private static final String JAVA8 = "C:\\Java\\jre1.8.0_201";
    private static final String JDK11 = "C:\\Java\\jdk-11";
    private static final String ADOPTIUM21 = "C:\\Adoptium\\jdk-21";
    private static final String OPENJ9_9 = "C:\\AdoptOpenJDK\\jre-9-openj9";
    private static final String JDK25_32BIT = "C:\\Java32\\jdk-25";

    /**
     * JUnit builds a new instance for each test, so these fields hold the values from before that
     * test changed them.
     */
    private final boolean wasWindows = JNLPRuntime.isWindows;
    private final String dataModel = System.getProperty("sun.arch.data.model");

    @BeforeClass
    public static void fillRegistry() throws Exception {
        String view = "64";
        // This home is stored with a trailing backslash, but the tests expect JAVA8 without one,
        // so the chosen home must come back without it.
        value(view, "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.8.0_201", "JavaHome", JAVA8 + "\\");
        value(view, "SOFTWARE\\JavaSoft\\JDK\\11.0.12", "JavaHome", JDK11);
        value(view, "SOFTWARE\\JavaSoft\\JDK\\17.0.2", "JavaHome", "C:\\Java\\jdk-17");
        // These vendors put the version below the product key, and the home in a Path value of an
        // MSI subkey instead of JavaHome.
        value(view, "SOFTWARE\\Eclipse Adoptium\\JDK\\21.0.1.12-hotspot\\hotspot\\MSI", "Path", ADOPTIUM21);
        value(view, "SOFTWARE\\AdoptOpenJDK\\JRE\\9.0.4.11\\openj9\\MSI", "Path", OPENJ9_9);
        // 25.0.1 exists only in the 32-bit view, so a 64-bit VM never sees it.
        value("32", "SOFTWARE\\JavaSoft\\JDK\\25.0.1", "JavaHome", JDK25_32BIT);
    }

    private static void value(String view, String key, String name, String value) throws Exception {
        // Backslashes become folder separators: view 64 and key SOFTWARE\JavaSoft\JDK\11.0.12 give
        // the folder 64/HKEY_LOCAL_MACHINE/SOFTWARE/JavaSoft/JDK/11.0.12, with a file named after
        // the value.
        File dir = new File(System.getenv("REGISTRY_DIR"), view + "/HKEY_LOCAL_MACHINE/" + key.replace('\\', '/'));
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(value.getBytes("UTF-8"));
        out.close();
    }

    @After
    public void restore() {
        JNLPRuntime.isWindows = wasWindows;
        System.setProperty("sun.arch.data.model", dataModel);
    }

    /**
     * Only the version is set; a null string passes a null Version.
     */
    private static String home(String version) {
        return new JREDesc(version == null ? null : new Version(version), null, null, null, null, null).getJREHomeDirectory();
    }

    @Test
    public void isPlatformVersionWithoutLocation() throws Exception {
        assertTrue(new JREDesc(new Version("1.8+"), null, null, null, null, null).isPlatformVersion());
        // Giving a download location makes the same version no longer a platform version.
        assertFalse(new JREDesc(new Version("1.8+"), new URL("http://localhost/jre"), null, null, null, null).isPlatformVersion());
    }

    @Test
    public void picksTheNewestHomeInRangeFromTheRegistryViewOfTheVm() {
        JNLPRuntime.isWindows = true;
        System.setProperty("sun.arch.data.model", "64");
        // "1.8+" accepts every 64-bit home, and the newest one, Adoptium 21, wins over 17, 11, 9
        // and 1.8.
        assertEquals(ADOPTIUM21, home("1.8+"));
        assertEquals(JAVA8, home("1.8"));
        assertEquals(JDK11, home("11-"));
        assertNull(home("1.5-"));
        assertNull(home(null));
    }

    @Test
    public void updateNumbersCompareByNumberWithUnderscoresAsDots() {
        JNLPRuntime.isWindows = true;
        System.setProperty("sun.arch.data.model", "64");
        // 1.8.0_201 fits between 1.8.0_65 and 1.8.0_999 but not under "1.8.0_65-". This holds only
        // if 201 is compared as a number above 65; compared as text, "2" sorts before "6".
        assertEquals(JAVA8, home("1.8.0_65 1.8.0_999"));
        assertNull(home("1.8.0_65-"));
        assertEquals(JDK11, home("11.0.9 11.0.20"));
    }

    @Test
    public void a32BitVmOnA64BitOsAlsoReadsThe64BitView() {
        JNLPRuntime.isWindows = true;
        System.setProperty("sun.arch.data.model", "32");
        // With a 32-bit data model, 25.0.1 from the 32-bit view is the newest for "1.8+", while
        // "21" still finds the home that exists only in the 64-bit view.
        assertEquals(JDK25_32BIT, home("1.8+"));
        assertEquals(ADOPTIUM21, home("21"));
    }

    @Test
    public void offWindowsGivesNull() {
        JNLPRuntime.isWindows = false;
        // Off Windows the result is null, even for a range that every registered home matches.
        assertNull(home("1.0+"));
    }

    @Test
    public void versionStringsSortNewestFirstByNumber() {
        // A TreeMap iterates in compareTo order, so the expected list shows a descending, numeric
        // order: 17 comes before 11 and 9 comes before 1.8.
        TreeMap<JREDesc.StringNumberComparable, String> map = new TreeMap<JREDesc.StringNumberComparable, String>();
        for (String version : new String[] { "1.8.0.201", "9.0.4", "11.0.12", "17.0.2" })
            map.put(new JREDesc.StringNumberComparable(version), version);
        assertEquals(Arrays.asList("17.0.2", "11.0.12", "9.0.4", "1.8.0.201"), Arrays.asList(map.values().toArray()));
    }
}

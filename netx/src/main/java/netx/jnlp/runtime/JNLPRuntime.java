package netx.jnlp.runtime;

import java.util.Locale;

/**
 * The runtime settings that the netx classes read.  A caller may
 * change them before it uses those classes.
 */
public class JNLPRuntime {

    // whether debug output is printed
    private static boolean debug = false;

    /** whether the OS is Windows (only there the registry is read) */
    public static boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");

    /** whether the default locale is German (texts and button captions) */
    public static boolean isGermanLanguage = Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage());

    /**
     * Returns whether debug output is printed.
     */
    public static boolean isDebug() {
	return debug;
    }

    /**
     * Sets whether debug output is printed.
     */
    public static void setDebug(boolean enabled) {
	debug = enabled;
    }
}

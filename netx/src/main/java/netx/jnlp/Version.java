package netx.jnlp;

/**
 * The version string of a JNLP element, such as "1.8+", "1.6-" or
 * "1.8 11+".
 */
public class Version {

    // the version string as given
    private String versionString;

    /**
     * Create a Version from its string.
     */
    public Version(String versions) {
	this.versionString = versions;
    }

    /**
     * Returns the version string as given.
     */
    public String toString() {
	return versionString;
    }
}

/*
 * Checks that the version string wraps Modifier_Build, and that getDateTime gives two-digit day
 * and month, a four-digit year and 24-hour time.
 */
package perform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

	@Test
	public void versionStringAndDateTime() {
		assertEquals("NetxLnk (V" + Version.Modifier_Build + ")", Version.getVersionString());
		String dateTime = Version.getDateTime();
		assertTrue(dateTime, dateTime.matches("\\d{2}\\.\\d{2}\\.\\d{4} \\d{2}:\\d{2}:\\d{2}"));
	}
}

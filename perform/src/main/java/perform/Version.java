/*
 * Provides the fixed build string, a window title built from it, and the current local date and
 * time as day.month.year hours:minutes:seconds.
 */
package perform;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Version {

	final static public String Modifier_Build = "23.03.10";

	public static String getDateTime() {

		// A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("dd.MM.yyyy HH:mm:ss");
		return sdf.format(new Date());
	}

	public static String getVersionString() {
		// Yields "NetxLnk (V23.03.10)" for the current Modifier_Build value.
		return "NetxLnk (V" + Modifier_Build + ")";
	}

}

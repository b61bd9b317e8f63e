package perform;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

/**
 * Hilfsroutinen der Netx-Klassen.
 */
public final class NetxUtils {

	/**
	 * Liefert den Stacktrace eines Fehlers als Text.
	 * @param t Der Fehler.
	 * @return Der Stacktrace.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Liefert den Dateinamen einer URL (das letzte Segment des Pfads).
	 * @param url Die URL.
	 * @return Der Dateiname, oder <code>null</code> bei fehlender URL.
	 */
	public static String getFileName(URL url) {
		if(url == null) return null;
		String path = url.getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}
}

package perform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Liest Schlüssel und Zeichenketten aus der Windows-Registry über das
 * Windows-Programm "reg query".
 */
public final class WinRegistry {

	/** Der Registry-Stamm HKEY_LOCAL_MACHINE. */
	public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";

	/** Die 64-Bit Ansicht der Registry. */
	public static final int KEY_WOW64_64KEY = 0x0100;

	/** Die 32-Bit Ansicht der Registry. */
	public static final int KEY_WOW64_32KEY = 0x0200;

	/** Eine Zeile "    <Name>    REG_SZ    <Wert>". */
	private static final Pattern STRING_VALUE = Pattern.compile(" {4}(.+?) {4}REG_(?:EXPAND_)?SZ {4}(.*)");

	/**
	 * Liefert die Namen der Unterschlüssel eines Schlüssels.
	 * @param hkey Der Registry-Stamm.
	 * @param key Der Schlüssel.
	 * @param flag Die Ansicht (KEY_WOW64_64KEY oder KEY_WOW64_32KEY).
	 * @return Die Namen, oder <code>null</code>, wenn es den Schlüssel nicht gibt.
	 */
	public static List<String> readStringSubKeys(String hkey, String key, int flag) throws IOException, InterruptedException {
		String fullKey = hkey + "\\" + key + "\\";
		List<String> lines = query(hkey, key, flag);
		if(lines == null) return null;
		List<String> subKeys = new ArrayList<String>();
		for(String line : lines) {
			if(line.regionMatches(true, 0, fullKey, 0, fullKey.length()))
				subKeys.add(line.substring(fullKey.length()));
		}
		return subKeys;
	}

	/**
	 * Liefert eine Zeichenkette (REG_SZ oder REG_EXPAND_SZ) eines Schlüssels.
	 * @param hkey Der Registry-Stamm.
	 * @param key Der Schlüssel.
	 * @param valueName Der Name des Werts.
	 * @param flag Die Ansicht (KEY_WOW64_64KEY oder KEY_WOW64_32KEY).
	 * @return Der Wert, oder <code>null</code>, wenn es Schlüssel oder Wert nicht gibt.
	 */
	public static String readString(String hkey, String key, String valueName, int flag) throws IOException, InterruptedException {
		List<String> lines = query(hkey, key, flag, "/v", valueName);
		if(lines == null) return null;
		for(String line : lines) {
			Matcher matcher = STRING_VALUE.matcher(line);
			if(matcher.matches()) return matcher.group(2);
		}
		return null;
	}

	/**
	 * Ruft "reg query" auf und liefert die ausgegebenen Zeilen.
	 * @return Die Zeilen, oder <code>null</code> bei einem Exit-Code ungleich 0.
	 */
	private static List<String> query(String hkey, String key, int flag, String... options) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>(Arrays.asList("reg", "query", hkey + "\\" + key));
		command.addAll(Arrays.asList(options));
		command.add(flag == KEY_WOW64_64KEY ? "/reg:64" : "/reg:32");
		Process process = new ProcessBuilder(command).start();
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while((line = reader.readLine()) != null) lines.add(line);
		} finally {
			reader.close();
		}
		return process.waitFor() == 0 ? lines : null;
	}
}

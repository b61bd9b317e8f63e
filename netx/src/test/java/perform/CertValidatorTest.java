/*
 * Tests CertValidator.validateJar on jars built once for the class. Two are signed with fresh
 * keytool key pairs, one is unsigned, and others are shaped like the maker's SHA1-signed archive.
 * The Base64 SHA-256 digest of the trusted certificate is the only certificate string registered.
 * Each case turns debug on, captures System.out, asserts the answer and searches the output for
 * warning texts. In a headless run the warnings resolve to Continue, so every non-null jar answers
 * true. The last case checks that closing the warning without a button counts as NO_OPTION.
 */
package perform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import netx.jnlp.runtime.JNLPRuntime;

/**
 * The singleton keeps its state, so the cases run in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CertValidatorTest {

	/**
	 * As a class rule, the jars and key stores are created once, kept for every case and deleted
	 * after the class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These bytes are the content of app/Main.class in every jar. makersJar digests the same
	 * array, so its recorded digest always matches the entry.
	 */
	private static final byte[] MAIN_CLASS = {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};

	private static URL trusted, untrusted, unsigned;

	/**
	 * getObject gives the shared instance, so whatever one case changes in it carries into later
	 * cases.
	 */
	private final CertValidator validator = CertValidator.getObject();

	@BeforeClass
	public static void makeJars() throws Exception {
		trusted = signedJar("trusted", "CN=Trusted");
		untrusted = signedJar("untrusted", "CN=Untrusted");
		unsigned = jar("unsigned").toURI().toURL();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// signedJar wrote this store as trusted.p12 under the alias "trusted", with the password
		// "secret".
		keyStore.load(new FileInputStream(new File(folder.getRoot(), "trusted.p12")), "secret".toCharArray());
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyStore.getCertificate("trusted").getEncoded());
		// Only this digest is registered, so the untrusted jar's self-signed certificate is not
		// accepted.
		CertValidator.getObject().addCertificateStrings(
				new String[] {Base64.getEncoder().encodeToString(digest)});
		// Debug is turned on only after the jars exist, so the validator's messages go to
		// System.out, where validate captures them.
		JNLPRuntime.setDebug(true);
	}

	@AfterClass
	public static void debugOff() {
		JNLPRuntime.setDebug(false);
	}

	private static File jar(String name) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		return jar(name, manifest);
	}

	/** A jar with this manifest that holds app/Main.class, then each further file with one byte. */
	private static File jar(String name, Manifest manifest, String... files) throws Exception {
		// newFile fails if the name already exists in the folder, so every jar name must be unique
		// within the class.
		File file = folder.newFile(name + ".jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest);
		out.putNextEntry(new JarEntry("app/Main.class"));
		out.write(MAIN_CLASS);
		for (String other : files) {
			out.putNextEntry(new JarEntry(other));
			// Each extra entry holds the single byte 1.
			out.write(1);
		}
		out.close();
		return file;
	}

	private static URL signedJar(String name, String signer) throws Exception {
		// The jar is built unsigned first, and its key store is named after it, e.g.
		// untrusted.p12.
		String jar = jar(name).getPath(), keyStore = new File(folder.getRoot(), name + ".p12").getPath();
		// keytool makes a self-signed RSA key pair under alias name, with the given distinguished
		// name as signer.
		run("keytool", "-genkeypair", "-keystore", keyStore, "-storepass", "secret", "-alias", name,
				"-keyalg", "RSA", "-dname", signer);
		// jarsigner signs the jar in place with that alias, so its signer certificate is the one
		// in the key store.
		run("jarsigner", "-keystore", keyStore, "-storepass", "secret", jar, name);
		return new File(jar).toURI().toURL();
	}

	private static void run(String tool, String... args) throws Exception {
		String[] command = new String[args.length + 1];
		// The tool is run from java.home/bin of the running VM, not from the PATH.
		command[0] = System.getProperty("java.home") + "/bin/" + tool;
		System.arraycopy(args, 0, command, 1, args.length);
		// Tool output goes to the test log, and a nonzero exit fails the assert with the tool name
		// as its message.
		assertEquals(tool, 0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/**
	 * An archive as this Java sees the maker's SHA1 signed one: the maker's manifest with the SHA1
	 * digest of app/Main.class, and its signature files, which no longer verify, as unsigned entries.
	 */
	private static URL makersJar(String name, String... unsignedFiles) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Created-By", "1.4.2_19 (Sun Microsystems Inc.)");
		manifest.getMainAttributes().putValue("Application-Name", "Java based Dialog Server");
		manifest.getEntries().put("app/Main.class", new Attributes());
		// The per-entry SHA1-Digest matches the real app/Main.class bytes, so the entry agrees
		// with the manifest even though the signature files do not verify.
		manifest.getAttributes("app/Main.class").putValue("SHA1-Digest",
				Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(MAIN_CLASS)));
		// copyOf pads the array with nulls that arraycopy then fills; one extra name gives
		// {PERFORM.SF, PERFORM.DSA, app/Extra.class} under META-INF for the first two.
		String[] files = Arrays.copyOf(new String[] {"META-INF/PERFORM.SF", "META-INF/PERFORM.DSA"}, 2 + unsignedFiles.length);
		System.arraycopy(unsignedFiles, 0, files, 2, unsignedFiles.length);
		return jar(name, manifest, files).toURI().toURL();
	}

	/** Validates the jar, checks the answer and returns the debug output. */
	private String validate(URL url, boolean answer) throws Exception {
		// System.out is swapped for a UTF-8 buffer during the call and restored in finally, even
		// when the assert fails.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			assertEquals(answer, validator.validateJar(url));
		} finally {
			System.setOut(out);
		}
		// It is decoded with the same charset, so umlauts in the German warning compare correctly.
		return buffer.toString("UTF-8");
	}

	@Test
	public void test1_firstCallCannotVerifyTheFolderThatHoldsCertValidator() throws Exception {
		// As the first call on the singleton, it logs an initialize failure and a cannot-verify
		// message, yet still answers true.
		String output = validate(trusted, true);
		assertTrue(output, output.contains("Initialize Exception"));
		assertTrue(output, output.contains("The application's digital signature cannot be verified !"));
	}

	@Test
	public void test2_nullUrlGivesFalse() throws Exception {
		validate(null, false);
	}

	@Test
	public void test3_jarSignedByTrustedCertificatePasses() throws Exception {
		String output = validate(trusted, true);
		// After the first call, the trusted jar passes without any verification error text.
		assertFalse(output, output.contains("Verification Exception"));
	}

	@Test
	public void test4_otherJarsWarnAndTheHeadlessAnswerIsContinue() throws Exception {
		String output = validate(unsigned, true);
		assertTrue(output, output.contains("Archive has unsigned class files: app/Main.class"));

		output = validate(untrusted, true);
		assertTrue(output, output.contains("The provider is not signed by a trusted signer"));
		// The warning shows the file name taken from the URL and the signer's distinguished name,
		// each on its own line.
		assertTrue(output, output.contains("File:      untrusted.jar\n"));
		assertTrue(output, output.contains("Signer:    CN=Untrusted\n"));
	}

	@Test
	public void test5_germanWarning() throws Exception {
		// The flag is read when the warning is built, and finally resets it so later cases stay in
		// English.
		JNLPRuntime.isGermanLanguage = true;
		try {
			String output = validate(untrusted, true);
			assertTrue(output, output.contains("Die digitale Signatur der Anwendung hat sich geändert."));
			assertTrue(output, output.contains("Signierer:   CN=Untrusted\n"));
		} finally {
			JNLPRuntime.isGermanLanguage = false;
		}
	}

	@Test
	public void test6_makersSha1ArchivePassesButAnAddedUnsignedClassWarns() throws Exception {
		String output = validate(makersJar("makers"), true);
		assertFalse(output, output.contains("Verification Exception"));

		// A class entry that the manifest does not list is reported by name as unsigned.
		output = validate(makersJar("makersPlusOne", "app/Extra.class"), true);
		assertTrue(output, output.contains("Archive has unsigned class files: app/Extra.class"));
	}

	@Test
	public void test7_closingTheWarningWithoutAButtonCancels() {
		JOptionPane pane = new JOptionPane("?", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {"Continue", "Cancel"});
		// OptionPaneKeyListener is an inner class, so it needs the CertValidator instance. A pane
		// that no button closed yields NO_OPTION, i.e. Cancel.
		assertEquals(JOptionPane.NO_OPTION, CertValidator.getObject().new OptionPaneKeyListener(pane, "Continue", "Cancel").getOption());
	}
}

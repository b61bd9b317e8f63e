package perform;

import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.PrivilegedExceptionAction;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import netx.jnlp.runtime.JNLPRuntime;

/**
 * Zertifikatsprüfung der IcedTea-Anwendung.
 * <p>
 */
public final class CertValidator extends Provider implements java.io.Serializable {

	/** Singleton Instanz des Objekts */
	private static CertValidator object = null;

	/** Inistialisiert */
	private boolean isInitialized = false;
	
	/** Aussteller des Zertifikats */
	private String providerName = "?";

	/** Unterzeichner des Zertifikats */
	private String signerName = "?";

	/** Ist Archiv SHA1 signiert ? */
	private boolean isSHA1Signed = false;

	/** Liste der gültigen Zertifikate */
	private String[] validCertStrings =
		{"Se4GMKFW5sI+hIPq3wPzkbu+XYYUAJ/M+F3Qp/UrFtM="};

	/** 
	 * Konstruktor: Erzeugt ein neues CertValidator Objekt.
	 */
	private CertValidator() {
		// Standard-Aufruf
		super("CertValidator", 1.0, "Provider");
	}

	/** 
	 * Routine zum "Anlegen"/"Holen" des CertValidator Objekts.
	 * @return Das CertValidator Objekt.
	 */
	public static CertValidator getObject() {
		if(object == null) object = new CertValidator();
		return object;
	}

	/**
	 * Ergänzt die gültigen Zertifikate.
	 * @param certStrings Weitere gültige Zertifikate.
	 */
	public final void addCertificateStrings(String[] certStrings) {
		if(certStrings != null && certStrings.length > 0) {
			try {
				// Das Array vergrößern und einlesen
				int startIndex = validCertStrings.length;
				int endIndex   = startIndex + certStrings.length;
				String[] localCertStrings =
					Arrays.copyOf(validCertStrings, endIndex);
				for(int i=startIndex; i<endIndex; i++)
					localCertStrings[i] = certStrings[i-startIndex];
				validCertStrings = localCertStrings;
			} catch (Throwable t) {
				// Fehler in der Initialisierung
				if(netx.jnlp.runtime.JNLPRuntime.isDebug())
					System.out.println("CertValidator.addCertificateStrings failed: "+NetxUtils.getStackTrace(t));
			}
		}
	}

	/**
	 * Validiert das Archiv, welches IcedTea startet.
	 * <p>
	 * In dieser Routine wird das Zertifikat der aufrufenden JAR
	 * geprüft und ggfs. eine Warnung angezeigt.
	 * 
	 * @param url Privilegierte URL des IcedTea-JAR Archivs.
	 * @return <code>true</code>, wenn das Archiv gültig
	 * signiert ist oder der Anwender fortfahren will, ansonsten <code>false</code>.
	 */
	public final synchronized boolean validateJar(java.net.URL url) {
		
		// Default Werte einlesen
		String defaultMessage = "";
		String fileName       = "";

		try {
			if(!isInitialized) {
				isInitialized = true;
				
				// Default Aussteller Namen einlesen
				initialize();
				if(providerName.length() > 80)
					providerName = providerName.substring(0, 81)+"...";
			}

			// Dateinamen für die Fehlernachricht ermitteln
			fileName = NetxUtils.getFileName(url);
			if(fileName == null || fileName.trim().length() == 0)
				fileName = "???";
				
		} catch(Throwable eInitialize) {
			
			// Defaultmeldung zusammensetzen
			StringBuilder sb = new StringBuilder();
			if(!JNLPRuntime.isGermanLanguage) {
				sb.append("Security Exception !\n");
				sb.append("\n");
				sb.append("The application's digital signature cannot be verified !\n");
				sb.append("\n");
				sb.append("Continue anyway ?\n");
				sb.append("\n");
				sb.append("Select 'Continue' to continue the program.\n");
				sb.append("Select 'Cancel' to exit the program.\n");
			} else {
				sb.append("Sicherheitswarnung !\n");
				sb.append("\n");
				sb.append("Die digitale Signatur der Anwendung kann nicht verifiziert werden !\n");
				sb.append("\n");
				sb.append("Trotzdem fortfahren ?\n");
				sb.append("\n");
				sb.append("Wählen Sie 'Weiter', um fortzufahren.\n");
				sb.append("Wählen Sie 'Abbrechen', um das Programm zu beenden.\n");
			}
			defaultMessage = sb.toString();

			// Initialisierung fehlgeschlagen
			if(netx.jnlp.runtime.JNLPRuntime.isDebug()) {
				System.out.println("CertValidator.validateJar: Initialize Exception !\n" + NetxUtils.getStackTrace(eInitialize));
				System.out.println("---------------------------------------------");
				System.out.println(defaultMessage);
				System.out.println("---------------------------------------------");
			}

			// Sicherheitswarnung anzeigen
			if(showMessageDialog(null, defaultMessage, "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE) == javax.swing.JOptionPane.NO_OPTION)
				return false;
			else
				return true;
		}
		
		// Wenns kein Archiv gibt, wird nicht geprüft !
		if(url == null) return false;

		// Default Unterzeichner Namen zurücksetzen
		signerName    = "?";
		isSHA1Signed  = false;
		
		try (JarVerifier verifier = new JarVerifier(url)) {
			
			// Archiv prüfen
			verifier.verify();
			
		} catch (Throwable e) {
			
			if(signerName.length() > 80)
				signerName = signerName.substring(0, 81)+"...";

			// Defaultmeldung zusammensetzen
			StringBuilder sb = new StringBuilder();
			if(!JNLPRuntime.isGermanLanguage) {
				sb.append("Security Warning !\n");
				sb.append("\n");
				sb.append("The application's digital signature has changed.\n");
				sb.append("File:      "+fileName+"\n");
				sb.append("Publisher: "+providerName+"\n");
				if(!isSHA1Signed) {
					sb.append("Signer:    "+signerName+"\n");
				} else {
					sb.append("Signer:    cannot be determined due to older signature (SHA1)\n");
				}
				sb.append("\n");
				sb.append("Publisher and Signer should be the same !\n");
				sb.append("Do you trust the content of the Publisher/Signer ?\n");
				sb.append("\n");
				sb.append("If you trust the content, select 'Continue' to continue the program.\n");
				sb.append("If you don't trust the content, select 'Cancel' to exit the program.\n");
			} else {
				sb.append("Sicherheitswarnung !\n");
				sb.append("\n");
				sb.append("Die digitale Signatur der Anwendung hat sich geändert.\n");
				sb.append("Datei:       "+fileName+"\n");
				sb.append("Herausgeber: "+providerName+"\n");
				if(!isSHA1Signed) {
					sb.append("Signierer:   "+signerName+"\n");
				} else {
					sb.append("Signierer:   kann wegen älterer Signatur nicht ermittelt werden (SHA1)\n");
				}
				sb.append("\n");
				sb.append("Herausgeber und Signierer sollten übereinstimmen !\n");
				sb.append("Vertrauen Sie den Inhalten des Herausgebers/Signierers ?\n");
				sb.append("\n");
				sb.append("Wenn Sie den Inhalten vertrauen, wählen Sie 'Weiter', um das Programm fortzusetzen.\n");
				sb.append("Wenn Sie den Inhalten nicht vertrauen, wählen Sie 'Abbrechen', um das Programm zu beenden.\n");
			}
			defaultMessage = sb.toString();

			// Verifizierung fehlgeschlagen
			if(netx.jnlp.runtime.JNLPRuntime.isDebug()) {
				System.out.println("CertValidator.validateJar: Verification Exception !\n" + NetxUtils.getStackTrace(e));
				System.out.println("---------------------------------------------");
				System.out.println(defaultMessage);
				System.out.println("---------------------------------------------");
			}
			
			// Sicherheitswarnung anzeigen
			if(showMessageDialog(null, defaultMessage, "WARNING", javax.swing.JOptionPane.WARNING_MESSAGE) == javax.swing.JOptionPane.NO_OPTION)
				return false;
		}
		
		// Haben wir jetzt kein Exception, so ist das ok. Fertig !
		return true;
	}

	/** Initialisierungsroutine.
	 * 
	 * @throws Throwable Alle durch die Validierung geworfen Fehler.
	 */
	private void initialize() throws Throwable {
		
		// Zertifikat der CertValidator.jar auslesen
		java.net.URL url = CertValidator.class.getProtectionDomain().getCodeSource().getLocation();
		java.security.cert.X509Certificate cert;
		try (JarVerifier verifier = new JarVerifier(url)) {
			cert = verifier.verify(true);
		}
		
		// Aussteller Namen auslesen (das SHA1 signierte Hersteller-Archiv liefert kein Zertifikat)
		if(cert != null) providerName = cert.getSubjectX500Principal().getName();
	}
	
	/**
	 * Gemeinsamer Nachrichtendialog für alle Anwendungsfenster.
	 * 
	 * @param parent Das übergeordnete Fenster.
	 * @param message Die anzuzeigende Nachricht.
	 * @param title Der Fenstertitel.
	 * @param type Der Nachrichtentyp (warning, error, info) ...
	 * @return Eine Zahl, welche den gewählten Button angibt
	 *         (0 = Weiter, 1 = Abbrechen).
	 */
	public int showMessageDialog(java.awt.Component parent, String message, String title, int type) {
		
		int            retValue = 0;
		Object       []options  = null;
		javax.swing.JDialog dlg = null;

		try {
			
			// Die Bezeichnung der Buttons abhängig von der Sprache
			if(!JNLPRuntime.isGermanLanguage) {
				options = new Object [] {"Continue", "Cancel"};
			} else {
				options = new Object [] {"Weiter", "Abbrechen"};
			}
			
			// Dialogfenster "anlegen"
			javax.swing.JOptionPane optionPane = new javax.swing.JOptionPane();

			// Die Nachricht für das Dialogfenster zusammensetzen
			javax.swing.JTextArea textMsg = new javax.swing.JTextArea();
			textMsg.setBorder(null);
			textMsg.setOpaque(false);
			textMsg.setEditable(false);
			textMsg.setFocusable(false);
			textMsg.append(message);
			textMsg.setCaretPosition(0); // Ansicht an den Textanfang setzen
			java.awt.Font font = textMsg.getFont();
			java.awt.Font fontNew = new java.awt.Font("Courier", java.awt.Font.BOLD, font.getSize());
			textMsg.setFont(fontNew);
			javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(textMsg);
			optionPane.setMessage(scrollPane);
			
			// Message / Title und Buttons setzen
			optionPane.setMessageType(type);
			optionPane.setOptions(options);
			dlg = optionPane.createDialog(parent, title);

			// Keylistener registrieren
			OptionPaneKeyListener listener = new OptionPaneKeyListener(
					optionPane, (String)options[0], (String)options[1]);
			
			// Fenster normieren, anzeigen
			dlg.pack();
			setWindowBounds(dlg);
			dlg.setVisible(true);
			dlg.toFront();
			
			// Wieder entsorgen
			retValue = listener.getOption();
			dlg.dispose();
			options   = null;
			textMsg   = null;
			scrollPane= null;
			optionPane= null;
			dlg       = null;

		} catch (Throwable t) {

			// Fehler ignorieren, Defaultwert zurückgeben
			if(netx.jnlp.runtime.JNLPRuntime.isDebug())
				System.out.println("CertValidator.showMessageDialog: Exception !\n"+NetxUtils.getStackTrace(t));
			
			// Dialogfenster aufräumen, falls noch da.
			if(dlg != null) {
				try {
					dlg.dispose();
				} catch (Throwable tdd) {
					if(netx.jnlp.runtime.JNLPRuntime.isDebug())
						System.out.println("CertValidator.showMessageDialog: Exception (dispose Dialog) !\n"+NetxUtils.getStackTrace(tdd));
				}
			}
		}
		
		return retValue;
	}

	/**
	 * Version des Dialogs Option Pane, fuer das wir einen KeyListener registrieren, 
	 *  damit bei "Enter"-Betaetigung der Button betaetigt wird, auf dem der Focus liegt
	 *  (im Textfeld immer der "Continue"-Button).
	 * <p>
	 */
	class OptionPaneKeyListener implements java.awt.event.KeyListener, java.awt.event.ActionListener {

		/** Textfeld (auf dem der Focus liegt). */
		private javax.swing.JTextField field      = null;

		/** Erlauben (Bestätigen). */
		private javax.swing.JButton continueButton = null;

		/** Ablehnen (Abbruch). */
		private javax.swing.JButton cancelButton  = null;

		/** Ohne betätigten Button (Fenster geschlossen) gilt Abbrechen. */
		protected int option = javax.swing.JOptionPane.NO_OPTION;

		/**
		 * Konstruktor: Erzeugt ein neues OptionPaneKeyListener Objekt.
		 * (Soll verhindern, dass ein Drücken der "Enter"-Taste im Textfeld den falschen Button betaetigt!)
		 * @param optPane Das OptionPane Object, aus dem die relevanten Informationen ermittelt werden.
		 * @param continueCaption Die Beschriftung des "Bestätigen"-Buttons.
		 * @param cancelCaption Die Beschriftung des "Abbrechen"-Buttons.
		 */
		public OptionPaneKeyListener(javax.swing.JOptionPane optPane, String continueCaption, String cancelCaption) {
			try {
				// Die benötigten Komponenten finden
				getOptionPaneComponents(optPane, continueCaption, cancelCaption);

				// Bei allen gültigen Komponenten den KeyListener registrieren.
				if (field != null) field.addKeyListener(this);

				// Bei allen gültigen Komponenten den KeyListener registrieren.
				if (continueButton != null) {
					continueButton.addKeyListener(this);
					continueButton.addActionListener(this);
				}
				// Bei allen gültigen Komponenten den KeyListener registrieren.
				if (cancelButton != null) {
					cancelButton.addKeyListener(this);
					cancelButton.addActionListener(this);
					cancelButton.requestFocusInWindow();
				}
			} catch(Throwable t) {
				if(netx.jnlp.runtime.JNLPRuntime.isDebug())
					System.out.println("CertValidator.OptionPaneKeyListener: Exception !\n"+NetxUtils.getStackTrace(t));
			}
		}

		/**
		 * Nicht benötigt !
		 */
		public void keyPressed(java.awt.event.KeyEvent e) { }

		/**
		 * Wird gefeuert, wenn eine Taste losgelassen wird.
		 */
		public void keyReleased(java.awt.event.KeyEvent e) { 
			// Wird die "Enter"-Taste betaetigt, dann wird der Continue- oder der Cancel-Button betaetigt.
			if (e.getKeyChar() == java.awt.event.KeyEvent.VK_ENTER) {
				// Der Focus liegt im Textfeld des Dialogs, oder auf dem Continue-Button:
				//     dann wird der Continue-Button betaetigt
				if ((e.getSource() == field) || (e.getSource() == continueButton)) {
					option = javax.swing.JOptionPane.YES_OPTION;
					continueButton.doClick();
				// Der Focus liegt auf dem Cancel-Button:
				//     dann wird der Cancel-Button betaetigt
				} else if (e.getSource() == cancelButton) {
					option = javax.swing.JOptionPane.NO_OPTION;
					cancelButton.doClick();
				}
			}			
		}

		/**
		 * Wird gefeuert, wenn eine Taste getippt wird. (Not used !)
		 */
		public void keyTyped(java.awt.event.KeyEvent e) { }

		/**
		 * Wird durch den ActionListener feuerbar, wenn einer der Buttons angeklickt wird.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Continue-Button angeklickt
			if (e.getSource() == continueButton) {
				option = javax.swing.JOptionPane.YES_OPTION;
			// Cancel-Button angeklickt
			} else if (e.getSource() == cancelButton) {
				option = javax.swing.JOptionPane.NO_OPTION;
			}
		}

		/**
		 * Destruktor: Alle KeyListener werden aufgeraemt.
		 * 
		 * @throws Throwable Allgemeiner Fehler bei der Speicherfreigabe.
		 */
		protected void finalize() throws Throwable {
			// Bei allen gültigen Komponenten den KeyListener deregistrieren.
			if (field != null) field.removeKeyListener(this);

			// Bei allen gültigen Komponenten den KeyListener deregistrieren.
			if (continueButton != null) {
				continueButton.removeKeyListener(this);
				continueButton.removeActionListener(this);
			}

			// Bei allen gültigen Komponenten den KeyListener deregistrieren.
			if (cancelButton != null) {
				cancelButton.removeKeyListener(this);
				cancelButton.removeActionListener(this);
			}
		}
		
		/**
		 * Liefert die betätigte Option.
		 * @return Eine Zahl, die die Option identifiziert.
		 */
		public int getOption() {
			return option;
		}

		/**
		 * Sucht alle Komponenten in der Option-Pane, die fuer uns interessant sind.
		 * @param optPane Das OptionPane Object, aus dem die relevanten Informationen ermittelt werden.
		 * @param continueCaption Die Beschriftung des "Bestätigen"-Buttons.
		 * @param cancelCaption Die Beschriftung des "Abbrechen"-Buttons.
		 * @throws Throwable Fehler beim Durchsuchen der Komponenten.
		 */
		private void getOptionPaneComponents(java.awt.Container optPane, 
				String continueCaption, String cancelCaption) throws Throwable {
			int ubound = optPane.getComponentCount();
			for (int i = 0; i < ubound; i++) {
				java.awt.Component comp = optPane.getComponent(i);
				if (comp instanceof java.awt.Container) {
					getOptionPaneComponents((java.awt.Container) comp, continueCaption, cancelCaption);
				}
				if (comp instanceof javax.swing.JTextField)
					field = (javax.swing.JTextField) comp;
				else if (comp instanceof javax.swing.JButton) {
					javax.swing.JButton button = (javax.swing.JButton) comp;
					if (button.getText().equals(continueCaption))
						continueButton = button;
					else if (button.getText().equals(cancelCaption))
						cancelButton = button;
				}
			}
		}
	}

	/**
	 * Liefert die verfügbare Bildschirmgröße, d.h., den Bereich
	 * auf welchem auch Fenster dargestellt werden dürfen.
	 * 
	 * @return Die verfügbare Größe.
	 */
	public java.awt.Dimension getAvailabeScreenSize() {
		java.awt.Dimension screenSize = null;
		try {
			java.awt.GraphicsEnvironment env = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
			screenSize = env.getMaximumWindowBounds().getSize();
		} catch (Throwable t) {
			try {
				screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			} catch (Throwable t2) {
				screenSize = null;
			}
		}
		return screenSize;
	}
	
	/**
	 * Routine zum Setzen von Fensterposition/Größe.
	 * 
	 * @param window Ein Object, welches vom Typ Window abgeleitet ist (Frame, Dialog, etc.).
	 */
	public void setWindowBounds(java.awt.Window window) {
		int startWidth, startHeight;
		try {
			// Die bevorzugte Startgröße besorgen
			java.awt.Dimension preferredSize = window.getPreferredSize();
			
			// Größe des derzeit verfügbaren Bildschirms besorgen
			java.awt.Dimension screenSize = getAvailabeScreenSize();
			
			// Größe/Positionierung vornehmen (Bildschirm zentriert)
			if(screenSize != null) {
				if(preferredSize.width  > screenSize.width)   preferredSize.width  = screenSize.width;
				if(preferredSize.height > screenSize.height) preferredSize.height = screenSize.height;
				startWidth  = (screenSize.width  - preferredSize.width)  / 2;
				startHeight = (screenSize.height - preferredSize.height) / 2;
			} else {
				startWidth  = 0;
				startHeight = 0;
			}
			window.setSize(preferredSize);
			window.setLocation(startWidth, startHeight);
		} catch (Throwable t) {
			// Fehler ignorieren
			if(netx.jnlp.runtime.JNLPRuntime.isDebug())
				System.out.println("CertValidator.setWindowBounds: Exception !\n"+NetxUtils.getStackTrace(t));
		}
	}

	/**
	 * Tool to verify the signed jar archive.
	 * <p>
	 */
	class JarVerifier implements java.io.Closeable {
		/** Original URL of JAR Archive (in JAR format) */
		private URL jarURL = null;
		
		/** JAR File Descriptor */
		private JarFile jarFile = null;

		/**
		 * Constructor: Creates a new JarVerifier Object.
		 * 
		 * @param url URL of JAR Archive.
		 */
		JarVerifier(URL url) {
			// URL speichern
			jarURL = url;
		}

		/**
		 * Retrieve the Jar-File.
		 * 
		 * @param url URL of the JAR Archive.
		 * @return The JAR archive as a JarFile object.
		 * @throws Throwable Any Errors reading the JarFile.
		 */
		private JarFile retrieveJarFileFromURL(java.net.URL url) throws Throwable {

			// Protokoll "jar:" anhaengen
			if(!url.getProtocol().equalsIgnoreCase("jar")) {
				jarURL = new URL("jar:"+url.toString()+"!/");
			} else {
				jarURL = url;
			} 

			// Zugriff auf Archiv
			return AccessController.doPrivileged(
					new PrivilegedExceptionAction<JarFile>() {
						public JarFile run() throws Exception {
							JarURLConnection jarConnection = (JarURLConnection) jarURL.openConnection();	
							jarConnection.setUseCaches(false);                                  
							return jarConnection.getJarFile();
						}
					});
		}

		/**
		 * Verifies the Jar-File.
		 * 
		 * @return Always <code>null</code>, the certificate is not requested.
		 * @throws Throwable Any Errors during the validation.
		 */
		public java.security.cert.X509Certificate verify() throws Throwable {
			return verify(false);
		}

		/**
		 * Verifies the Jar-File and gathers information for the results.
		 * In case of failed validation it throws a Security Exception !
		 * 
		 * @param getProviderData if <code>true</code> only the first certificate
		 *   chain of each entry is checked and the valid certificate is returned.
		 * @return the valid certificate if requested (none for the maker's SHA1 signed
		 *   archive), otherwise <code>null</code>.
		 * @throws Throwable Any Errors during the validation.
		 */
		public java.security.cert.X509Certificate verify(boolean getProviderData) throws Throwable {
			
			// Gültiges Zertifikat (nur bei getProviderData gesetzt)
			java.security.cert.X509Certificate certX509 = null;
			
			try {
				if (jarFile == null)  { 
					// JarFile zum Validieren
					jarFile = retrieveJarFileFromURL(jarURL);
				}
			} catch (Throwable e) {
				SecurityException se = new SecurityException();
				se.initCause(e);
				throw se;
			}
			
			Vector<JarEntry> entriesVec = new Vector<JarEntry>();

			// Ensure the jar file is signed.

			Manifest man = jarFile.getManifest();
			if (man == null) {
				throw new SecurityException("The provider is not signed");
			}

			// Ensure all the entries' signatures verify correctly
			byte[] buffer = new byte[8192];
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry je = entries.nextElement();
				// Skip directories.
				if (je.isDirectory()) continue;
				entriesVec.addElement(je);
				InputStream is = jarFile.getInputStream(je);
				// Read in each jar entry. A security exception
				// will be thrown if a signature/digest check fails.
				int n;
				while ((n = is.read(buffer, 0, buffer.length)) != -1) {
					// Don't care
				}
				is.close();
			}

			// Get the list of signer certificates
			Enumeration<JarEntry> e = entriesVec.elements();

			boolean needSigner = true;
			boolean isPerform  = false;
			while (e.hasMoreElements()) {
				JarEntry je = e.nextElement();

				Certificate[] certs = je.getCertificates();
				if ((certs == null) || (certs.length == 0)) {
					// Check for SHA signed JarFile
					if(!je.getName().startsWith("META-INF")) {
						// Jeder Eintrag wird für sich geprüft
						isSHA1Signed = false;
						Attributes a = je.getAttributes();
						Iterator it = (a != null? a : new Attributes()).keySet().iterator();
						while(it.hasNext()) {
							Object key = it.next();
							if(key.toString().equals("SHA1-Digest")) {
								isSHA1Signed = true;
								break;
							}
						}

						// SH1 Signiert oder einfach unsigniert ?
						if(isSHA1Signed) {
							// SH1 Signiert, prüfen evtl. Hersteller-Archiv
							if(isPerform || isProbablyPerform(man, entriesVec)) {
								// scheint das Hersteller-Archiv zu sein, kein Fehler
								if(JNLPRuntime.isDebug() && !isPerform) {
									System.out.println("The SHA1 signing of jar-Files is no longer supported by this java version !");
									System.out.println("But the Signer is propably Examplesoft, therefor no Security Exception is thrown !");
								}
								// Die übrigen Einträge werden weiter geprüft
								isPerform = true;
								continue;
							}
							if(JNLPRuntime.isDebug())
								System.out.println("The SHA1 signing of jar-Files is no longer supported by this java version !");
							throw new SecurityException("Archive has SHA1 signed class files: "
									+ je.getName());
						}
						else {
							// unsigniert, Exception
							throw new SecurityException("Archive has unsigned class files: "
									+ je.getName());
						}
					}
					
					// unsignierter META-INF Eintrag
					continue;
				}
				
				boolean foundValidCert = false;
				X509Certificate[] chains;
				int chainStart = 0;
				while((chains = getAChain(certs, chainStart)) != null) {
					// Wenn gewünscht, nur das erste Zertifikat übernehmen
					if(getProviderData) {
						String certString = certToString(chains[0]);
						if (isValidCert(certString)) {
							foundValidCert = true;
							certX509 = chains[0];
						}
						break;
					} else {
						// Und das Zertifikat des ersten Signierers auslesen
						if(needSigner) {
							needSigner = false;
							X509Certificate cert = chains[0];
							signerName = cert.getSubjectX500Principal().getName();
						}
						String certString = certToString(chains[0]);
						if (isValidCert(certString)) {
							foundValidCert = true;
							break;
						}
					}
					chainStart += chains.length;
				}
				
				// Nichts gefunden oder erstes Zeritifkat selbst nicht OK ? 
				if (!foundValidCert)
					throw new SecurityException(
					"The provider is not signed by a trusted signer");
			}
			// Bei false (Positiv-Fall), wird null übergeben !
			return certX509;
		}

		/**
		 * This method helps process a list of certificates
		 * and find a sub-set of the certificates that include a chain.
		 * 
		 * @param certs The certificate chain.
		 * @param start Where to start in the chain.
		 * @return The sub-list (if any) of certs, or null if
		 * there is no chain of matching certificates.
		 * 
		 * @throws Throwable Any Errors processing the certificate chain.
		 */
		private X509Certificate[] getAChain(Certificate[] certs, int start)
				throws Throwable {
			if(start > certs.length-1) return null;

			int i;
			// Check to see if we have a single certificate 
			// without a chain.
			// We can tell by examining that issuer of this
			// certificate does not match the subject of the next
			// certificate in the list.

			// Compare the issuers SubjectDN
			// with the next certs subjectDN and not with the cert itself

			for (i = start; i < certs.length-1; i++) {

				X509Certificate cert =
						(X509Certificate) certs[i+1];

				if (!cert.getSubjectDN().equals(((X509Certificate)certs[i]).getIssuerDN())) 
					break;
			}

			int certChainSize = i-start+1;

			// Now create a new array that has a chain
			// of only those certs that match:

			X509Certificate[] newChain = new X509Certificate[certChainSize];
			for (int j=0; j<certChainSize; j++) {
				newChain[j] = (X509Certificate)certs[j+start];
			}

			return newChain;
		}

		/**
		 * Returns a string representation of 
		 * a certificate (Base64 of its SHA-256 thumbprint).
		 * 
		 * @param cert The certificate.
		 * @return A string representation of the certificate,
		 * or <code>null</code> on errors.
		 */
		protected String certToString(Certificate cert) {
			try{
				byte[] key = cert.getEncoded();
				MessageDigest sha = MessageDigest.getInstance("SHA-256");
				sha.update(key);
	
				byte[] thumbprint = sha.digest();
	
				java.util.Base64.Encoder encoder = java.util.Base64.getEncoder();
				return new String(encoder.encode(thumbprint));
			} catch(Throwable  t) {
				// Fehler ignorieren
				if(netx.jnlp.runtime.JNLPRuntime.isDebug())
					System.out.println("CertValidator.certToString: Exception !\n"+NetxUtils.getStackTrace(t));
				return null;
			}
		}

		/**
		 * Überprüft, ob es sich wahrscheinlich um ein Archiv des Herstellers handelt.
		 * (gleiches Manifest, erwartete Signaturdateien ohne Zertifikat). 
		 * 
		 * @param man Das gefundene Manifest des Archivs.
		 * @param entries Die Archiv Entries, welche alle Dateien (Klassen) beinhalten.
		 * @return true, wenn es wahrscheinlich die Applikation des Herstellers ist,
		 *   ansonsten false.
		 */
		private boolean isProbablyPerform(Manifest man, Vector<JarEntry> entries) {
			boolean retVal = true;

			// Das Default Hersteller-Manifest
			Properties perfManifest = new Properties();
			
			// Die typischen, immer vorhandenen, Einträge im Hersteller-Manifest 
			perfManifest.put("Created-By",       "1.4.2_19 (Sun Microsystems Inc.)");
			perfManifest.put("Application-Name", "Java based Dialog Server");

			// Diese zwei Signaturdateien müssen als unsignierte Einträge vorhanden sein !
			perfManifest.put("META-INF/PERFORM.SF",  "");
			perfManifest.put("META-INF/PERFORM.DSA", "");
			
			// Das gesamte Manifest nach den Stammeinträgen durchleuchten
			try {
				Attributes manEntries = man.getMainAttributes();
				
				Iterator i = manEntries.keySet().iterator();
				while(i.hasNext()) {
					Object key = i.next();
					Object obj = manEntries.get(key);
					String keyName = key.toString();
					String value   = obj.toString();

					if(perfManifest.containsKey(keyName)) {
						String check = (String)perfManifest.get(keyName);
						if(check.equals(value)) perfManifest.remove(keyName);
					}
				}
			} catch (Throwable t) {
				// Egal
			}

			// Check for unsigned entries
			try {
				Enumeration<JarEntry> e = entries.elements();
				while (e.hasMoreElements()) {
					JarEntry je = e.nextElement();
	
					Certificate[] certs = je.getCertificates();
					if ((certs == null) || (certs.length == 0)) {
						String name = je.getName();
	
						// Erwarteter unsignierter Eintrag ?
						if(perfManifest.containsKey(name)) perfManifest.remove(name);
					} 
				}
			} catch (Throwable t) {
				// Egal
			}

			// Jetzt testen, ob alles "weg" ist !
			if(perfManifest.size() != 0) retVal = false;
			
			perfManifest.clear();
			perfManifest = null;
			
			return retVal;
		}

		/**
		 * Prüft, ob es sich um ein gültiges Zertifikat handelt.
		 * 
		 * @param certString Das gefundene Zertifikat.
		 * @return true, wenn es sich um ein gültiges Zertifikat handelt,
		 *   ansonsten false.
		 */
		private boolean isValidCert(String certString) {
			if(certString == null) return false;
			
			boolean found = false;
			int ubound = validCertStrings.length;
			for(int i = 0; i<ubound; i++) {
				if(certString.equals(validCertStrings[i])) {
					// Habe gefunden
					found = true;
					break;
				}
			}
			return found;
		}

		/**
		 * Gibt das Archiv wieder frei (und damit alle seine Streams).
		 */
		public void close() {
			try {
				if (jarFile != null) jarFile.close();
			} catch (Throwable t) {
				// Egal
			}
		}

		/**
		 * Destruktor: gibt das Archiv wieder frei.
		 */
		protected void finalize() throws Throwable {
			// Gib den File Handle frei
			close();
		}
	}
}

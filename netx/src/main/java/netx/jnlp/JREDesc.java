/*
 * Describes a JNLP runtime requirement (version, optional location, heap sizes, VM arguments and
 * nested resources) and finds the home directory of an installed Java runtime that satisfies its
 * version range. getJREHomeDirectory drives the lookup. getMinMaxJREs, through splitAndSortJREs,
 * turns the space-separated version string into a lower and an upper bound. getInstalledJREs then
 * collects version-to-home entries from the Windows registry, or only the running VM elsewhere,
 * into a map ordered newest first by StringNumberComparable. getMinMaxJREs must run first because
 * it fills minJavaVersion and maxJavaVersion, which getInstalledJREs prints in debug mode.
 */
package netx.jnlp;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import netx.jnlp.runtime.JNLPRuntime;

import perform.WinRegistry;

public class JREDesc {

    /**
     * Wraps a version string so that sorted collections order it by its numeric runs, with the
     * newest version sorting first.
     */
    public static class StringNumberComparable implements Comparable {
      String thisString = null;
      public StringNumberComparable(String aStr) {
        thisString = aStr;
      }
      @Override
      public int compareTo(Object o) {
        // Both strings are split into alternating digit and non-digit runs and compared run by
        // run. Every result is negated, so a larger version compares as smaller. Null on either
        // side, or any exception, yields 0. The other operand is read through toString, so a plain
        // String works as well.
        if (thisString == null || o == null) {
          return 0;
        }
        int    result=0;
        try {
          String strOther = o.toString();
          int ind=0;
          int indO=0;
          int lenStr = thisString.length();
          int lenO   = strOther.length();
          while (ind < lenStr && indO < lenO) {
            String partStr = getPart(thisString, lenStr, ind);
            ind += partStr.length();
            String partO = getPart(strOther, lenO, indO);
            indO += partO.length();
            if (isDigit(partStr.charAt(0)) && isDigit(partO.charAt(0))) {
              int lenPart = partStr.length();
              // Among digit runs, the longer run is the larger number: "10" against "9" gives
              // 2-1=1, returned as -1, so "1.10" sorts before "1.9". Runs of equal length are
              // compared digit by digit.
              result = lenPart - partO.length();
              if (result != 0) {
                return (result)*-1;
              }
              for (int i=0;i<lenPart;i++) {
                result = partStr.charAt(i) - partO.charAt(i);
                if (result != 0) {
                  return (result)*-1;
                }
              }
            } else {
              // A digit run against a non-digit run also ends up here. Digits precede letters, so
              // "z" ranks above every digit run, which the "z" and ".z" bounds in getMinMaxJREs
              // depend on.
              result = partStr.compareTo(partO);
              if (result != 0) {
                return (result)*-1;
              }
            }
          }
          // Reached when one string runs out and all compared runs were equal, so the longer
          // string ranks higher: "1.6.0" counts as newer than "1.6".
          result = lenStr - lenO;
          return (result)*-1;
        } catch (Exception e) {
        }
        return 0;
      }
      private final boolean isDigit(char c) {
        return  (c>='0' && c<='9');
      }
      /**
       * Returns the longest run starting at i that is all digits or all non-digits. i must lie
       * inside the string, or charAt throws.
       */
      private final String getPart(String str, int len, int i) throws Exception {
        StringBuilder sb = new StringBuilder();
        char c = str.charAt(i);
        sb.append(c);
        i++;
        if (isDigit(c)) {
          while (i < len) {
            c = str.charAt(i);
            if (isDigit(c)) {
              sb.append(c);
            } else {
              break;
            }
            i++;
          }
        } else {
          while (i < len) {
            c = str.charAt(i);
            if (isDigit(c)) {
              break;
            }
            sb.append(c);
            i++;
          }
        }
        return sb.toString();
      }
      /**
       * This overloads equals(Object) instead of overriding it; the sorted collections in this
       * class rely only on compareTo.
       */
      public boolean equals(String str) {
        return false;
      }
      @Override
      public String toString() {
        return thisString;
      }

      @Override
      protected void finalize() throws Throwable {
        thisString = null;
      }
    }


  private String maximumHeapSize;
  private String initialHeapSize;
  private URL location;
  private String javaVmArgs;
  private Version version;
  private List resources;

  public JREDesc(Version version, URL location, String initialHeapSize,
                 String maximumHeapSize, String javaVmArgs, List resources) {
      this.version = version; this.location = location;
      this.initialHeapSize = initialHeapSize;
      this.maximumHeapSize = maximumHeapSize;
      this.javaVmArgs = javaVmArgs;
      this.resources = resources;
  }

  public Version getVersion() {
      return version;
  }

  /**
   * True when no location URL is given.
   */
  public boolean isPlatformVersion() {
      return getLocation() == null;
  }

  public URL getLocation() {
      return location;
  }

  public String getMaximumHeapSize() {
      return maximumHeapSize;
  }

  public String getInitialHeapSize() {
      return initialHeapSize;
  }

  public String getJavaVmArgs() {
      return javaVmArgs;
  }

  public List getResourcesDesc() {
      return resources;
  }
  private static long heapToLong(String val) {
    return -1;
  }

  /**
   * getMinMaxJREs sets these to the lowest and highest raw entries, suffix included. They are used
   * only for debug output in getInstalledJREs.
   */
  private String   minJavaVersion = null;
  private String   maxJavaVersion = null;

	/**
	 * Returns the home path of the newest installed runtime within the bounds. It returns null
	 * when no runtime matches, when no bounds can be derived, when the upper bound starts with
	 * '*', when any step throws, or when the platform is not Windows.
	 */
	public String getJREHomeDirectory() {
    String   ret = null;
    String[] jres;
    try {
      jres = getMinMaxJREs();
      String verMax = null;
      if (jres != null && jres[1].charAt(0)!='*') {
        verMax = jres[1];
        Map summary = getInstalledJREs();
  
        Iterator ite     = summary.keySet().iterator();
        Object   veri    = null;
  
        while (ite.hasNext()) {
            veri = ite.next();
            String ver = veri.toString();
            // The map is walked from the highest version down, so the first hit is the newest JRE
            // in range. The bounds are compared by number, as the map is sorted (newest first, so
            // compareTo >= 0 means not newer). A max of "z" sorts after every version starting
            // with a digit, so it means there is no upper bound.
            if (((StringNumberComparable) veri).compareTo(verMax) >= 0 && ((StringNumberComparable) veri).compareTo(jres[0]) <= 0) {
              ret =  (String)summary.get(veri);
              if (JNLPRuntime.isDebug()) {
                System.out.println("Recommended java version found: "+ver);
              }
              break;
            }
        }
        // Runtimes were found but none of them is in range: only a debug warning is printed, and
        // ret stays null.
        if (ret == null && veri != null) {
          String vervm = getSystemProperty("java.version");
          if (JNLPRuntime.isDebug()) {
            String info = "WARNING:"+"\n"+
                          "    Recommended java version is not available !"+"\n"+
                          "    Trying installed version: "+vervm+"\n"+
                          "    but this may cause errors !!"
                          ;
            System.out.println(info);
          }
        }
      }
    } catch (Exception error) {
    }
    // Outside Windows the map holds only the running VM with an empty path, so null is returned in
    // any case.
    if (JNLPRuntime.isWindows)
      return ret;
    else
      return null;
  }

	/**
	 * Returns {lower, upper} with '_' turned into '.'. It returns null when there is no version or
	 * when any step throws.
	 */
	private String[] getMinMaxJREs() {
    String  verMin = null;
    String  verMax = null;
    int     minFlag = 0;
    int     maxFlag = 0;
    int     ix = -1;
    try {
        if (this.version == null) {
          return null;
        }
        String   str = this.version.toString();
        Object[] arr = splitAndSortJREs(str);
        int      sz  = arr.length;
        if (sz > 0) {
          verMin = arr[0].toString();
          minJavaVersion = verMin;
          // From the first '+' or '-' onward the text is dropped; the flag records which sign it
          // was (+1 for '+', -1 for '-').
          if ((ix = verMin.indexOf('+')) != -1) {
            minFlag = 1;
          } else {
            if ((ix = verMin.indexOf('-')) != -1) {
              minFlag = -1;
            }
          }
          if (ix != -1) {
            verMin = verMin.substring(0, ix);
          }
          verMax = arr[sz - 1].toString();
          maxJavaVersion = verMax;
          if ((ix = verMax.indexOf('+')) != -1) {
            maxFlag = 1;
          } else {
            if ((ix = verMax.indexOf('-')) != -1) {
              maxFlag = -1;
            }
          }
          if (ix != -1) {
            verMax = verMax.substring(0, ix);
          }
          if (verMax.indexOf('_') == -1) {
            verMax = verMax + ".z";
          }
          // The installed versions have their '_' replaced by '.', so the bounds have too.
          verMin = verMin.replace('_', '.');
          verMax = verMax.replace('_', '.');
          // Resulting bounds: "1.6-" gives {"1.0","1.6.z"}, and a lone "1.6+" gives {"1.6","z"}. A
          // '+' on the last sorted entry also leaves the top open.
          if (minFlag == -1) {
            return new String[] { "1.0", verMax  };
          }
          if (minFlag ==  1 && sz == 1) {
            return new String[]  { verMin, "z" };
          }
          if (maxFlag ==  1) {
            return new String[]  { verMin, "z" };
          }
          // Default case: "1.6 1.7" gives {"1.6", "1.7.z"}.
          return new String[]    { verMin, (verMax == null? "z":verMax) };
        }
    } catch (Exception error) {
    }
    return null;
  }

  /**
   * Entries are split on single spaces, so two spaces in a row produce an empty entry. If an
   * exception occurs, the entries gathered so far are returned.
   */
  private Object[] splitAndSortJREs(String str) {
      // Sorted by number, oldest first (StringNumberComparable sorts newest first). So arr[0] and
      // arr[sz - 1] are the lowest and highest entries, and equal entries collapse into one.
      Collection list = new TreeSet<StringNumberComparable>(Collections.reverseOrder());
      int    ind = 0;
      int    ix;
      try {
        while ((ix = str.indexOf(' ', ind)) != -1) {
            list.add(new StringNumberComparable(str.substring(ind, ix)));
            ind = ix + 1;
        }
        list.add(new StringNumberComparable(str.substring(ind)));
      } catch (Exception error) {
      }
      return list.toArray();
  }

  private Map getInstalledJREs() {
    if (JNLPRuntime.isDebug()) {
        System.out.println("--------------------------------------------------------------------------------");
    }
    // ToDo Auswertung sun.arch.data.model, os.arch, PROCESSOR_ARCHITECTURE
    String  sunArch64  = getSystemProperty("sun.arch.data.model");
    // is64Bit describes the running VM, and realArch64 describes the operating system.
    boolean is64Bit    = sunArch64.equals("64");
    boolean realArch64 = getRealOSArch() == 64;
    if (JNLPRuntime.isDebug()) {
        String min = minJavaVersion;
        String max = maxJavaVersion;
        if (min != null && max != null) {
            if (min.equals(max)) {
                System.out.println("Java Version for JDLG from jnlp-File: "+ min);
            } else {
                System.out.println("Java Version for JDLG from jnlp-File - min: "+min);
                System.out.println("Java Version for JDLG from jnlp-File - max: "+max);
            }
        }
      if (JNLPRuntime.isWindows) {
        System.out.println("Detect JRE's ("+(is64Bit?"64-Bit":"32-Bit")+") in registry...");
      } else {
        System.out.println("Detect JRE ...");
      }
    }
    // Ein TreeMap mit <Version, Pfad> der gefunden worden ist.
    Map summary = Collections.synchronizedMap(new TreeMap());
    try {
        int flag    = 0;
        if (JNLPRuntime.isWindows) {
          // The registry view matches the VM's bitness. A put with a key that compares equal
          // replaces only the value, so when a version appears under several roots, the home from
          // the last root read wins.
          flag = is64Bit? WinRegistry.KEY_WOW64_64KEY : WinRegistry.KEY_WOW64_32KEY;
          getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\Java Runtime Environment", false, flag);
          getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\Java Development Kit", false, flag);
          getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\JRE", false, flag);
          getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\JDK", false, flag);
              
          // With compatibility set, the home is read from the MSI Path value under hotspot or
          // openj9 instead of from JavaHome.
          getInstalledJREs(summary, "SOFTWARE\\Eclipse Adoptium\\JRE", true, flag);
          getInstalledJREs(summary, "SOFTWARE\\Eclipse Adoptium\\JDK", true, flag);
          getInstalledJREs(summary, "SOFTWARE\\Eclipse Foundation\\JRE", true, flag);
          getInstalledJREs(summary, "SOFTWARE\\Eclipse Foundation\\JDK", true, flag);
          getInstalledJREs(summary, "SOFTWARE\\AdoptOpenJDK\\JRE", true, flag);
          getInstalledJREs(summary, "SOFTWARE\\AdoptOpenJDK\\JDK", true, flag);
          getInstalledJREs(summary, "SOFTWARE\\Microsoft\\JDK", true, flag);

          // 32-bit VM on a 64-bit OS: also look into the 64-bit registry view
          if (!is64Bit && realArch64 ) {
            if (JNLPRuntime.isDebug()) {
              System.out.println("Additionally Detect JRE's (64-Bit) in registry...");
            }
            // In this second pass, 64-bit homes overwrite entries for the same version found in
            // the 32-bit view.
            flag = WinRegistry.KEY_WOW64_64KEY;
            getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\Java Runtime Environment", false, flag);
            getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\Java Development Kit", false, flag);
            getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\JRE", false, flag);
            getInstalledJREs(summary, "SOFTWARE\\JavaSoft\\JDK", false, flag);
                
            getInstalledJREs(summary, "SOFTWARE\\Eclipse Adoptium\\JRE", true, flag);
            getInstalledJREs(summary, "SOFTWARE\\Eclipse Adoptium\\JDK", true, flag);
            getInstalledJREs(summary, "SOFTWARE\\Eclipse Foundation\\JRE", true, flag);
            getInstalledJREs(summary, "SOFTWARE\\Eclipse Foundation\\JDK", true, flag);
            getInstalledJREs(summary, "SOFTWARE\\AdoptOpenJDK\\JRE", true, flag);
            getInstalledJREs(summary, "SOFTWARE\\AdoptOpenJDK\\JDK", true, flag);
            getInstalledJREs(summary, "SOFTWARE\\Microsoft\\JDK", true, flag);
          }
        } else {
          getInstalledJRE(summary);
        }
    } catch (Exception error) {
        if (JNLPRuntime.isDebug()) {
          System.out.println("Detect JRE's: An error occured:");
          error.printStackTrace();
        }
    }
    return summary;
  }

  // TreeMap lässt sich nicht gut sortieren, deshalb wird StringNumberComparable verwendet.
  private void getInstalledJREs(Map summary, String keyRoot, boolean compatibility, int flag) throws Exception {
    // Subkey names are taken as version strings; a null list is treated as empty.
    List<String> listKeys = WinRegistry.readStringSubKeys(WinRegistry.HKEY_LOCAL_MACHINE, keyRoot, flag);
    int lenJre = listKeys != null? listKeys.size() : 0;
    if (JNLPRuntime.isDebug()) {
        System.out.println("   Key: "+ keyRoot+" ->  Len: "+lenJre);
    }

    for (int i=0;i < lenJre; i++) {
      String jverStr = listKeys.get(i);
      String jhome;
      if (!compatibility) {
        jhome = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, keyRoot+"\\"+jverStr, "JavaHome", flag);
      } else {
        jhome = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, keyRoot+"\\"+jverStr+"\\hotspot\\MSI", "Path", flag);
        if (jhome == null) {
          jhome = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, keyRoot+"\\"+jverStr+"\\openj9\\MSI", "Path", flag);
        }
      }
      if (JNLPRuntime.isDebug()) {
          System.out.println("      "+jverStr+" -> "+jhome);
      }
      if (jhome != null) {
        if (jverStr.startsWith("8.") || jverStr.startsWith("9.")) {
          jverStr = "1."+jverStr;
        }
        if (jverStr.indexOf('_')!= -1) {
          jverStr = jverStr.replace('_', '.');
        }
        // A single trailing backslash is removed from the home path.
        int ix = jhome.lastIndexOf('\\');
        if (ix == jhome.length() - 1) {
          jhome = jhome.substring(0, ix);
        }
        summary.put(new StringNumberComparable(jverStr), jhome);
      }
    }
    if (listKeys != null) {
      listKeys.clear();
      listKeys = null;
    }
  }

  /**
   * Used outside Windows: records only the running VM's version, with an empty home path.
   */
  private void getInstalledJRE(Map summary) throws Exception {
    String jverStr = System.getProperty("java.version");
    String jhome="";
    if (jverStr != null) {
      if (jverStr.startsWith("8.") || jverStr.startsWith("9.")) {
        jverStr = "1."+jverStr;
      }
      if (jverStr.indexOf('_')!= -1) {
        jverStr = jverStr.replace('_', '.');
      }
      if (JNLPRuntime.isDebug()) {
          System.out.println("      "+jverStr );
      }
      summary.put(new StringNumberComparable(jverStr), jhome);
    }
  }

  /**
   * On failure, such as a SecurityException, returns the exception text instead of the property
   * value, so callers still get a string.
   */
  public String getSystemProperty(String key) {
    try {
      return System.getProperty(key);
    } catch (Exception e) {
      return e.toString();
    }
  }
  
  // 64-Bit, 32-Bit in Windows
  public int getRealOSArch() {
    try {
        String arch        = System.getenv("PROCESSOR_ARCHITECTURE");
        String arch6432    = System.getenv("PROCESSOR_ARCHITEW6432"); 
        if (JNLPRuntime.isDebug()) {
            System.out.println("sun.arch.data.model:    "+ getSystemProperty("sun.arch.data.model")+
                              "\r\nPROCESSOR_ARCHITECTURE: "+arch+
                              "\r\nPROCESSOR_ARCHITEW6432: "+arch6432
           );
        }
        return (arch != null && arch.endsWith("64") || arch6432 != null && arch6432.endsWith("64"))? 64:32;
    } catch (Throwable error) {
        if (JNLPRuntime.isDebug()) {
            System.out.println("Error detecting OS Arch: "+error.toString());
        }
    }
    // Reached only when reading the environment throws; os.arch then decides, so "amd64" gives 64.
    String osArch = getSystemProperty("os.arch");
    if (JNLPRuntime.isDebug()) {
        System.out.println("os.arch:              "+osArch);
    }
    return osArch.endsWith("64")? 64:32;
  }

}

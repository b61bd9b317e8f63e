import java.io.File;

import netx.jnlp.JREDesc;
import netx.jnlp.Version;
import netx.jnlp.runtime.JNLPRuntime;
import perform.CertValidator;

/**
 * Prints the JRE home picked for a j2se version, then the answer of validateJar for each jar given.
 * Run: java -cp netx/target/netx-23.03.10.jar examples/NetxExample.java <j2se version> <jar>...
 */
public class NetxExample {

    public static void main(String[] args) throws Exception {
        JNLPRuntime.setDebug(true);
        JREDesc j2se = new JREDesc(new Version(args[0]), null, null, null, null, null);
        System.out.println("JRE home for " + args[0] + ": " + j2se.getJREHomeDirectory());
        for (int i = 1; i < args.length; i++) {
            boolean answer = CertValidator.getObject().validateJar(new File(args[i]).toURI().toURL());
            System.out.println("validateJar " + args[i] + ": " + answer);
        }
    }
}

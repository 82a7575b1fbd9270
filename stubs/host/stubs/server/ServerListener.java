package stubs.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the API server stand-in once for the whole test run (set as Surefire's JUnit listener),
 * on the port named by the system property stub.port.
 */
public class ServerListener extends RunListener {
    private static ApiStubServer server;

    /** The running server; Robolectric tests reach this class through the system class loader. */
    public static ApiStubServer server() {
        return server;
    }

    @Override
    public synchronized void testRunStarted(Description description) throws Exception {
        if (server == null) {
            server = ApiStubServer.start(Integer.getInteger("stub.port", 18765));
        }
    }

    @Override
    public synchronized void testRunFinished(org.junit.runner.Result result) {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}

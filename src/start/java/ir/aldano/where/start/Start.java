package ir.aldano.where.start;

import ir.aldano.stub.WebServiceStandIn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in its host: the web-service stand-in (unless -Doffline=true), LocationService
 * pointed at it through the where.server setting, then the launcher activity under Robolectric with
 * the taps given as arguments (see HostRun).
 */
public final class Start {

    public static void main(final String[] args) throws Exception {
        final boolean offline = Boolean.getBoolean("offline");
        final WebServiceStandIn server = offline ? null : WebServiceStandIn.start(System.getProperty("server.version", "1.0"));
        if (server != null) {
            System.setProperty("where.server", server.root());
        }
        System.setProperty("taps", String.join(" ", args));
        final Result result = JUnitCore.runClasses(HostRun.class);
        for (final Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

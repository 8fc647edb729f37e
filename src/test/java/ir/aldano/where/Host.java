package ir.aldano.where;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ir.aldano.location.LocationService;
import ir.aldano.stub.WebServiceStandIn;
import ir.aldano.where.start.Device;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a test (a rule): the device online against the web-service stand-in or
 * offline, waiting for the app's threads, and starting the activity the app asked for.
 */
public final class Host extends ExternalResource {
    private WebServiceStandIn server;

    /**
     * The device with its network on, and the stand-in offering the given version.
     */
    void online(final String version) throws IOException {
        server = WebServiceStandIn.start(version);
        LocationService.namespace = server.root();
        Device.prepare(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * The device with its network off.
     */
    void offline() {
        LocationService.namespace = "http://where.invalid/";
        Device.prepare(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * The stand-in stops answering while the device's network stays on.
     */
    void serverDown() {
        server.stop();
        server = null;
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A finger put down at a point and lifted, the events going to target (a view's or a window's
     * dispatchTouchEvent).
     */
    static void tap(final Consumer<MotionEvent> target, final float x, final float y) {
        final long now = SystemClock.uptimeMillis();
        target.accept(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.accept(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger put down on the view and lifted.
     */
    static void tap(final View view) {
        tap(view::dispatchTouchEvent, 1, 1);
    }

    /**
     * Runs the main looper until the condition holds; the app's threads run for real meanwhile.
     */
    static void waitFor(final BooleanSupplier condition) {
        final long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (final InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Starts, as the system would, the activity the given one asked for, checking its type.
     */
    static <T extends Activity> T started(final Activity from, final Class<T> type) {
        final Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent() != null ? next.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

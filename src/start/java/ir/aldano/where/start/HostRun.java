package ir.aldano.where.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import ir.aldano.where.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * One session of the app as a user drives it: the launcher activity first, then each step of the
 * "taps" setting in order, and after each step the visible texts of the screen on top and a PNG of
 * it (in target/screens). A step is a view id name to tap (the first shown view with that id, in
 * the dialog on top or else the activity), "id:N" to pick item N of a list, grid or spinner,
 * "id=text" to type into a field, "back" (the Back key) or "menu" (the sliding layer menu),
 * "offline" (the network goes off; what the app stored so far stays), "@x,y" to tap a point of
 * the screen and "press@x,y" to press it long, "face:degrees" for the sensors of a phone held
 * upright towards that compass heading, "gps:lat,lon" for a new GPS fix or "gps:off",
 * "search=text" for a search handed to the activity on top, "start:Name" to start one of the
 * app's activities by intent. Activities the app starts are started in turn; those it finishes are
 * closed and their result handed back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class HostRun {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * For each activity on the stack, the intent that started it for a result, or an empty intent.
     */
    private final Deque<Intent> requests = new ArrayDeque<>();
    private Application application;
    private int step;

    @Test
    public void run() throws Exception {
        // the storage is mounted before the application starts, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        application = RuntimeEnvironment.getApplication();
        Device.prepare(application, !Boolean.getBoolean("offline"));
        launch(new Intent(application, HomeActivity.class), null);
        settle();
        show("start");
        for (final String action : System.getProperty("taps", "").trim().split("\\s+")) {
            if (!action.isEmpty()) {
                perform(action);
                settle();
                show(action);
            }
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void launch(final Intent intent, final Intent request) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            final ResolveInfo info = application.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !application.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("-> leaves the app: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        final Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        System.out.println("-> starts " + type.getSimpleName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
        requests.push(request == null ? new Intent() : request);
    }

    /**
     * Runs the main looper while the app's threads work, starting and closing activities as the
     * app asks.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            final ShadowActivity shadow = shadowOf(top());
            final ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, next.requestCode >= 0 ? next.intent : null);
                continue;
            }
            if (top().isFinishing() && stack.size() > 1) {
                final ActivityController<? extends Activity> done = stack.pop();
                final Intent request = requests.pop();
                final int resultCode = shadowOf(done.get()).getResultCode();
                final Intent result = shadowOf(done.get()).getResultIntent();
                done.pause().stop().destroy();
                stack.peek().restart().start().resume();
                if (request.getComponent() != null || request.getAction() != null) {
                    shadowOf(top()).receiveResult(request, resultCode, result);
                }
                continue;
            }
            Thread.sleep(50);
        }
        // a moment passes before the user looks: what the app animates (the sliding menu, the
        // map) runs to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void perform(final String action) throws Exception {
        System.out.println();
        System.out.println("## " + action);
        if (action.equals("back")) {
            final Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                // the Back key, as the device delivers it
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            return;
        }
        if (action.equals("offline")) {
            shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            return;
        }
        if (action.equals("menu")) {
            ((SlidingFragmentActivity) top()).getSlidingMenu().toggle();
            // the time its slide takes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return;
        }
        if (action.startsWith("face:")) {
            Device.face(application, Double.parseDouble(action.substring(5)));
            return;
        }
        if (action.startsWith("gps:")) {
            final String[] fix = action.substring(4).split(",");
            if (fix[0].equals("off")) {
                shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                        .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            } else {
                Device.fix(application, Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
            }
            return;
        }
        if (action.startsWith("search=")) {
            // what the search dialog hands the activity on top: a new intent when it is single-top,
            // else a new instance of it
            final Intent search = new Intent(Intent.ACTION_SEARCH).setClass(application, top().getClass())
                    .putExtra(SearchManager.QUERY, action.substring(7));
            if (application.getPackageManager().getActivityInfo(search.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TOP) {
                stack.peek().pause().newIntent(search).resume();
            } else {
                launch(search, null);
            }
            return;
        }
        if (action.startsWith("start:")) {
            launch(new Intent(application, Class.forName(application.getPackageName() + "." + action.substring(6))), null);
            return;
        }
        if (action.startsWith("@") || action.startsWith("press@")) {
            final String[] point = action.substring(action.indexOf('@') + 1).split(",");
            touchAt(Float.parseFloat(point[0]), Float.parseFloat(point[1]), action.startsWith("press@"));
            return;
        }
        final String[] parts = action.split("[:=]", 2);
        final View view = find(parts[0]);
        if (view == null) {
            throw new AssertionError("no view shown with id " + parts[0]);
        }
        if (action.contains("=")) {
            ((EditText) view).setText(parts[1]);
        } else if (action.contains(":")) {
            final AdapterView<?> list = (AdapterView<?>) view;
            final int position = Integer.parseInt(parts[1]);
            final View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (list instanceof Spinner) {
                list.setSelection(position);
            } else if (row != null && row.hasOnClickListeners()) {
                // a row that takes its own clicks (a leaf of the layer menu) gets the tap
                row.performClick();
            } else {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else {
            final int[] place = new int[2];
            view.getLocationOnScreen(place);
            final float x = place[0] + view.getWidth() / 2f;
            final float y = place[1] + view.getHeight() / 2f;
            final long now = SystemClock.uptimeMillis();
            final MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            final MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(down);
            view.dispatchTouchEvent(up);
            System.out.println("tapped at " + (int) x + "," + (int) y);
        }
    }

    /**
     * A tap, or a long press, at a point of the screen, taken by the dialog on top or else by the
     * activity's window. The main looper's clock runs while the finger is down and for the wait that
     * tells a single tap from a double tap (a list takes its tap a moment after the finger lifts),
     * and a frame is drawn (the camera view reads its taps while it draws).
     */
    private void touchAt(final float x, final float y, final boolean press) {
        final long now = SystemClock.uptimeMillis();
        final Dialog dialog = topDialog();
        dispatch(dialog, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(press ? 1000 : 50));
        dispatch(dialog, MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final View decor = top().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        System.out.println((press ? "pressed at " : "tapped at ") + (int) x + "," + (int) y);
    }

    private void dispatch(final Dialog dialog, final MotionEvent event) {
        if (dialog != null) {
            dialog.dispatchTouchEvent(event);
        } else {
            top().dispatchTouchEvent(event);
        }
    }

    /**
     * The last dialog shown over the activity on top that is still showing, or null.
     */
    private Dialog topDialog() {
        Dialog shown = null;
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                shown = dialog;
            }
        }
        return shown;
    }

    private View find(final String name) {
        int id = application.getResources().getIdentifier(name, "id", application.getPackageName());
        if (id == 0) {
            id = application.getResources().getIdentifier(name, "id", "android");
        }
        // a dialog on top takes the taps: what lies under it can't be tapped until it is closed
        final Dialog dialog = topDialog();
        if (dialog != null) {
            final View view = findShown(dialog.getWindow().getDecorView(), id);
            if (view == null && findShown(top().getWindow().getDecorView(), id) != null) {
                throw new AssertionError(name + " lies under a dialog: close it first (back)");
            }
            return view;
        }
        return findShown(top().getWindow().getDecorView(), id);
    }

    private static View findShown(final View view, final int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints the visible texts of the activity on top and of its dialog, and writes a PNG of both.
     */
    private void show(final String label) throws Exception {
        final Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + label + ")");
        final View decor = activity.getWindow().getDecorView();
        texts(decor, "  ");
        final Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        final CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  [toast] " + toast);
            ShadowToast.reset();
        }
        endAnimations(decor);
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        if (dialog != null) {
            final View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        final File folder = new File(System.getProperty("screens", "target/screens"));
        folder.mkdirs();
        final File png = new File(folder, String.format("%02d-%s.png", step++, label.replaceAll("[^A-Za-z0-9_]", "_")));
        final FileOutputStream output = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();
        System.out.println("  [png] " + png.getPath());
    }

    /**
     * Ends the view animations whose time is over and that keep no end state, as a device's drawing
     * would: the host's window never draws, so its drawing time stays 0 and a fade-in would be
     * drawn at its start.
     */
    private static void endAnimations(final View view) {
        final Animation animation = view.getAnimation();
        if (animation != null && !animation.getFillAfter() && animation.getStartTime() >= 0
                && AnimationUtils.currentAnimationTimeMillis() >= animation.getStartTime() + animation.computeDurationHint()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                endAnimations(group.getChildAt(i));
            }
        }
    }

    private static void texts(final View view, final String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println(indent + "[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}

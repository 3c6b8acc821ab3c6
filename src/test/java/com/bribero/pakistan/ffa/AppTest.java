/*
 * Base for the app's Robolectric tests. Before each test it resets the server's data and prepares
 * the device. Tests then move through screens with launch, login, next and start, which build
 * activities with Robolectric and then idle the main looper. In PAUSED mode nothing queued on the
 * main looper runs until idle is called, so await and idle are the only way time passes for posted
 * work and for replies handed over from network threads. The dialog helpers find the app's message
 * dialogs by their txt_title and txt_body views.
 */
package com.bribero.pakistan.ffa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.Spinner;

import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.ffa.ServerActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/**
 * Shared set-up of the app's tests: the stand-in server runs (one per JVM, back at its seed data), the user has tapped
 * Allow on every permission, the device has an id and a GPS fix. Screens are started the way the
 * app starts them and the main looper runs while the server's replies arrive on OkHttp's threads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected Application app;

    /**
     * Runs before every test, so each test sees the same device and server state whatever the
     * previous test changed.
     */
    @Before
    public void device() throws ReflectiveOperationException {
        // FileProvider keeps the paths of the first test's sandbox (its files folder) in a static cache.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Starting happens once per JVM; reset then puts back the seed data that earlier tests
        // changed.
        StubServer.ensureStarted();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so no screen stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        // A fixed device id, so the app reads the same device id in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e0d3c0ffee01");
        fix(29.505, 71.222);
    }

    /** The GPS fix the device reports from now on. */
    protected void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The GPS provider is enabled before the fix is simulated, and the fix carries the current
        // time and a 5 m accuracy; tests call fix again to move the device.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Launches the app as Android's launcher does and returns the first screen. */
    protected ServerActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ServerActivity.class);
        // setup takes the activity through create, start and resume; the 200 ms idle then lets the
        // screen's first posted tasks and replies run.
        ServerActivity a = Robolectric.buildActivity(ServerActivity.class, launch).setup().get();
        idle(200);
        return a;
    }

    /** From the launcher through "Pakistan Test" and the login screen to the home screen. */
    protected HomeActivity login(String user, String pass) {
        ServerActivity server = launch();
        ((Spinner) server.findViewById(R.id.spinner_svr_select)).setSelection(1);
        server.findViewById(R.id.btn_select_default).performClick();
        Activity login = next(server);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        Activity home = next(login);
        // The message names the screen that was reached, so a failed login shows which screen came
        // up instead of home.
        assertTrue("login reached " + home, home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    /** Creates and shows the screen that the given one started last, waiting for it up to 10 s. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent[] it = new Intent[1];
        // The one-element array lets the lambda keep the intent it read; getNextStartedActivity
        // removes each intent it returns, so every poll takes the next one.
        await(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
        return (T) start(it[0]);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component name, and a missing class is turned into
            // a test failure rather than a checked exception.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            idle(200);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) {
        // The condition is checked once before any idling, so a condition that already holds costs
        // no time; each later round is one idle(50), for up to 200 rounds.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            idle(50);
            met = condition.getAsBoolean();
        }
        assertTrue("condition not met in time", met);
    }

    /** Runs the main looper for about the given time. */
    protected static void idle(long ms) {
        // The bound is inclusive: idle(0) runs the looper once and sleeps 50 ms, while idle(200)
        // runs it five times over about 250 ms. The sleep gives replies on OkHttp's threads time
        // to post to the main looper.
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Title|body of each message dialog (helper.VertexDilog) now showing, one a line. */
    protected static String dialog() {
        // idle(0) first, so a dialog still waiting in the looper is showing before the scan.
        idle(0);
        StringBuilder b = new StringBuilder();
        // Only showing dialogs with a txt_title view count, which leaves out pickers and other
        // dialogs; with none showing, the result is the empty string.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txt_title) != null)
                b.append(((android.widget.TextView) d.findViewById(R.id.txt_title)).getText()).append('|')
                        .append(((android.widget.TextView) d.findViewById(R.id.txt_body)).getText()).append('\n');
        return b.toString();
    }

    /** The positive (button1) or negative (button2) button of the message dialog shown last. */
    protected static android.view.View button(boolean positive) {
        idle(0);
        android.app.Dialog top = null;
        // The last matching dialog in show order wins, so with two message dialogs the newer one's
        // button is returned.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txt_title) != null) top = d;
        return top.findViewById(positive ? R.id.button1 : R.id.button2);
    }

    /** The dialog shown last, once it shows (the app's VertexDilog shows through the main looper). */
    protected static android.app.AlertDialog latestDialog() {
        // Waits until the latest alert dialog exists and is showing, and fails the test otherwise.
        await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Row i of a list as its adapter draws it. */
    protected static android.view.View rowView(android.widget.ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, independent of the ListView's
        // layout and scrolling.
        return list.getAdapter().getView(i, null, list);
    }
}

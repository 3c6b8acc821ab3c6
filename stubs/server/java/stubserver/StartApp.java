// Start command for the app with the stand-in for the product's backend API (not the real server).
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.ffa.ServerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The README's start command, run with the stand-in for the product's backend API (not the real
 * server): starts StubServer, launches ffa.ServerActivity as Android's launcher would, chooses
 * "Pakistan Test", logs in as tf1 on the login screen and reaches HomeActivity. Each screen it
 * shows is written as a PNG under ${ffa.target}/screens (default target/screens). Not named *Test,
 * so the test suite skips it: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    private final File dir = new File(System.getProperty("ffa.target", "target"), "screens");

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The user taps Allow on every permission the app asks for; the device has an id and a GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e0d3c0ffee01");
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.505);
        fix.setLongitude(71.222);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ServerActivity.class);
        Activity server = Robolectric.buildActivity(ServerActivity.class, launch).setup().get();
        idle(500);
        shoot(server, "1-server");
        ((Spinner) server.findViewById(R.id.spinner_svr_select)).setSelection(1);
        server.findViewById(R.id.btn_select_default).performClick();

        Activity login = next(server);
        ((EditText) login.findViewById(R.id.username)).setText("tf1");
        ((EditText) login.findViewById(R.id.password)).setText("tf1pass");
        shoot(login, "2-login");
        login.findViewById(R.id.btn_login).performClick();

        Activity home = next(login);
        if (!(home instanceof HomeActivity)) throw new AssertionError("login did not reach HomeActivity but " + home);
        idle(3000); // the statistics the server computed arrive and the dashboard redraws
        shoot(home, "3-home");
    }

    /** Starts the activity the given one started (as Android would), waiting for a server reply. */
    private Activity next(Activity from) throws Exception {
        for (int i = 0; i < 150; i++) {
            Intent it = shadowOf(from).getNextStartedActivity();
            if (it != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
                Activity a = Robolectric.buildActivity(c, it).setup().get();
                idle(500);
                return a;
            }
            idle(100);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
    }

    /** Runs the main looper while the server's replies come in on OkHttp's threads. */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shoot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + new File(dir, name + ".png"));
    }
}

/*
 * Drives the app one screen at a time: each step fills in the views of the activity on screen,
 * clicks, then moves on to the activity that next returns. shoot draws the window's decor view
 * into a bitmap of at least 1x1 pixels.
 */
package stubserver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.ffa.ServerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, run with the stand-in for the product's backend API (not the real
 * server): starts StubServer, launches ffa.ServerActivity as Android's launcher would, chooses
 * "Pakistan Test", logs in as tf1 on the login screen and reaches HomeActivity. Each screen it
 * shows is written as a PNG under ${ffa.target}/screens (default target/screens). Not named *Test,
 * so the test suite skips it: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    private final File dir = new File(System.getProperty("ffa.target", "target"), "screens");

    @Test
    public void start() throws Exception {
        ServerActivity server = launch();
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

/*
 * Exercises the profile screens against so1's record in StubServer's users array. profile_update
 * sends a photo picked through the app's own gallery and a changed name, pick_picture converts a
 * photo for upload, and profile_status changes the password. Media answers the MediaStore queries
 * with one photo the test writes to the cache, so Media.photo must be set and the provider
 * registered before any screen queries it. Results of picking screens are fed back by hand with
 * receiveResult, since Robolectric only records the intents started for a result.
 */
package com.bribero.pakistan.ffa.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.pickimage.CustomGalleryActivity;
import com.bribero.pakistan.ffa.pickimage.pick_picture;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

// ImageResize loads libwebp's native part; the codec's stand-in is Java, so the load is Robolectric's no-op.
public class ProfileTest extends AppTest {

    /** The device's MediaStore: one photo. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads the path the test sets; every
         * query shares it.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Values follow the requested column order: with DATA first the row is the path then
            // 1, otherwise 1 then the path. A projection of other than two columns makes addRow
            // throw, and a null projection fails on projection[0].
            c.addRow(projection[0].equals(MediaStore.Images.Media.DATA) ? new Object[]{photo, 1} : new Object[]{1, photo});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a PNG.
            return "image/png";
        }

        /**
         * Writes change nothing: no row is ever added, updated or removed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static JsonObject so1() {
        // The first user is so1, and the record is reread on each call so waits see server
        // updates.
        return StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void aPickedPhotoAndANewNameReachTheServer() throws Exception {
        File file = new File(app.getCacheDir(), "field.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // A 120 by 90 one-colour photo, saved as a PNG at the path Media will report.
        bitmap.eraseColor(Color.rgb(20, 140, 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.photo = file.getAbsolutePath();
        // Registering under MediaStore's authority routes the app's image queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        HomeActivity home = login("so1", "so1pass");
        home.findViewById(R.id.btn_change_profile_pic).performClick();
        profile_update update = next(home);
        update.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
        // The pick intent must resolve through the manifest to the app's own gallery.
        assertEquals(CustomGalleryActivity.class.getName(), app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        // The recorded intent is started explicitly as CustomGalleryActivity, so the gallery
        // receives the same extras.
        CustomGalleryActivity gallery = start(new Intent(pick).setClass(app, CustomGalleryActivity.class));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Tapping the first cell picks the only photo and finishes the gallery with its result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(gallery.isFinishing());
        // The gallery's result is delivered to the update screen as if returned by the system.
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        update.findViewById(R.id.btn_submit_pic_request).performClick();
        assertTrue(dialog().contains("Are you sure to update Photo?"));
        button(true).performClick();
        // The photo field stays empty until the upload arrives.
        await(() -> !so1().get("photo").getAsString().isEmpty());
        byte[] thumb = java.util.Base64.getDecoder().decode(so1().get("photo").getAsString());
        // The stored photo is Base64 image data 80 pixels wide, so the 120 by 90 photo is shrunk
        // before sending.
        assertEquals(80, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        home.findViewById(R.id.btn_change_profile_pic).performClick();
        update = next(home);
        // The first-name field shows the first name followed by a space; changing it to "Sajid
        // Ali" should give the full name "Sajid Ali Omer", with the last name kept.
        assertEquals("Sajid ", ((EditText) update.findViewById(R.id.EditText_firstname)).getText().toString());
        ((EditText) update.findViewById(R.id.EditText_firstname)).setText("Sajid Ali");
        update.findViewById(R.id.btn_submit_name_request).performClick();
        button(true).performClick();
        await(() -> so1().get("name").getAsString().equals("Sajid Ali Omer"));
    }

    /** The photo upload screen: the user picks the file (the gallery's answer) and taps upload; returns the newest converted file. */
    private File upload(File photo) {
        pick_picture screen = start(new Intent(app, pick_picture.class));
        screen.findViewById(R.id.btn_2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // "single_path" carries the chosen file's path back to the screen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getAbsolutePath()));
        // btn_1 starts the upload, which writes a converted file into the cache.
        screen.findViewById(R.id.btn_1).performClick();
        File newest = null;
        // Picks the newest converted file by modification time. On equal times the file listed
        // later wins, and null comes back when there is none.
        for (File f : app.getCacheDir().listFiles())
            if (f.getName().startsWith("IMG_FOR_UPLOAD_") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
        return newest;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does (an empty file gives no bitmap)
    public void thePhotoUploadKeepsEveryPixelOfAOneColourPhotoAlikeAndRefusesAnEmptyFile() throws Exception {
        File file = new File(app.getCacheDir(), "plot.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(20, 140, 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // (the host's pixel bytes are not in a device's order, so only the likeness of the pixels is checked)
        Bitmap sent = BitmapFactory.decodeFile(upload(file).getPath());
        // Pixel (0,0) is the reference: columns 0, 15 and 29 of all 20 rows must each be within 11
        // of it per channel. If the reference's green is 140, a green of 129 to 151 passes.
        int first = sent.getPixel(0, 0);
        for (int y = 0; y < 20; y++)
            for (int x : new int[]{0, 15, 29}) {
                int c = sent.getPixel(x, y);
                assertTrue(x + "," + y + " " + Integer.toHexString(c) + " " + Integer.toHexString(first), Math.abs(Color.alpha(c) - Color.alpha(first)) < 12
                        && Math.abs(Color.red(c) - Color.red(first)) < 12 && Math.abs(Color.green(c) - Color.green(first)) < 12 && Math.abs(Color.blue(c) - Color.blue(first)) < 12);
            }

        File empty = new File(app.getCacheDir(), "empty.jpg");
        // A zero-byte file decodes to no bitmap, so the screen refuses it with this toast instead
        // of converting it.
        empty.createNewFile();
        upload(empty);
        assertEquals("Select Photo. Photo Max. Limit 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfilePictureOpensTheStatusScreenWhichChangesThePassword() {
        HomeActivity home = login("so1", "so1pass");
        home.findViewById(R.id.user_profile_picture).performClick();
        profile_status status = next(home);
        // The status screen's title shows so1's full name.
        assertEquals("Sajid Omer", ((TextView) status.findViewById(R.id.textviewstatictitle)).getText().toString());
        status.findViewById(R.id.btn_change_password).performClick();
        // The change-password button opens a dialog, which is the latest one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_PwdOld)).setText("so1pass");
        ((EditText) d.findViewById(R.id.EditText_Pwd1)).setText("fresh1");
        ((EditText) d.findViewById(R.id.EditText_Pwd2)).setText("fresh1");
        d.findViewById(R.id.btn_savePass).performClick();
        // After a change the server accepts, the stored password is the new one and the app asks
        // the user to log out.
        await(() -> dialog().contains("Please Logout your Account"));
        assertEquals("fresh1", so1().get("password").getAsString());
    }

    @Test
    public void aPasswordChangeTheServerRejectsShowsItsReasonAndNoLogout() {
        HomeActivity home = login("so1", "so1pass");
        home.findViewById(R.id.user_profile_picture).performClick();
        profile_status status = next(home);
        status.findViewById(R.id.btn_change_password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_PwdOld)).setText("so1pass");
        ((EditText) d.findViewById(R.id.EditText_Pwd1)).setText("ab");
        ((EditText) d.findViewById(R.id.EditText_Pwd2)).setText("ab");
        d.findViewById(R.id.btn_savePass).performClick();
        // "ab" has only two characters; the server's reason is shown, and the dialog text carries
        // no logout prompt.
        await(() -> dialog().contains("The new password needs at least 3 characters"));
        assertFalse(dialog().contains("Logout"));
    }
}

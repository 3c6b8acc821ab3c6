/*
 * Application singleton that holds app-wide state and shared helpers for the whole app: the
 * current user, the current screen context, HTTP client, Bluetooth printer and cache access.
 * onCreate stores the instance that getInstance returns, builds the HTTP client and starts a
 * ten-second loop that updates a server-status icon on whatever Activity was last passed to
 * setContext. Many helpers (GPS, INTERNET, CheckPermission, dialogs, printing) cast that shared
 * context to Activity, so setContext must be called with an Activity before they run. Logout paths
 * and the process lifecycle observer stop the background pull service and cancel its repeating
 * alarm, which PullServiceAlarm schedules.
 */
package com.bribero.pakistan.ffa.ffa;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blikoon.qrcodescanner.utils.QrUtils;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.background.PullReceiver;
import com.bribero.pakistan.ffa.background.PullService;
import com.bribero.pakistan.ffa.cache.db;
import com.bribero.pakistan.ffa.fas.ItemCountDownTimerReceiver;
import com.bribero.pakistan.ffa.fas.ObjRecommendedProduct;
import com.bribero.pakistan.ffa.fasEntryForm.review_List_Object;
import com.bribero.pakistan.ffa.helper.App;
import com.bribero.pakistan.ffa.helper.DatabaseHelper;
import com.bribero.pakistan.ffa.helper.MyTimeUtils;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.helper.dbHandler;
import com.bribero.pakistan.ffa.http.HttpRespons;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objCacheRow;
import com.bribero.pakistan.ffa.objects.objClient;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.printer.thermal.BluetoothPrinter;
import com.bribero.pakistan.ffa.util.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalInstance extends Application implements LifecycleObserver {
    /**
     * Holds the package name of the last installed app found requesting the mock-location
     * permission; it stays the literal text "null" until a scan finds one, and a later scan with
     * no match leaves the old name in place.
     */
    public static String mock_detect_app_name = "null";
    /**
     * Filled by sendTokenToServer with the process names of launcher activities before they are
     * posted with the token.
     */
    ArrayList<String> package_list_android = new ArrayList<String>();
    DatabaseHelper myDB;
    private Boolean debug_mode = true;
    private App app;
    private Handler server_status_handler = new Handler();
    /**
     * The screen most recently handed to setContext; dialogs, permission requests and the
     * status-icon loop all draw on it, and most callers cast it to Activity.
     */
    private Context context;
    private static GlobalInstance mInstance;
    private objUserValue user = new objUserValue();
    private BluetoothPrinter btPrinter = new BluetoothPrinter();
    public ProgressDialog RequestSendingProgressDialog;
    private EditText AlertInput = null;
    /**
     * Takes its value from debug_mode, which is declared above it, so it starts as true.
     */
    public Boolean qrscanerbackbutton = debug_mode;
    private boolean remote_server_status = false;
    private UploadListener PicUploadListener;
    private String ApplicationCode = "";
    private objClient NetworkStatistics = new objClient();
    /**
     * Replaced in onCreate by a client with explicit timeouts; this default instance is only what
     * exists before onCreate runs.
     */
    private OkHttpClient ok_http_client = new OkHttpClient();
    private HttpRespons serverResponse;
    private static CookieManager http_client_cookie_manager;
    /**
     * Builds a new db wrapper on each call, so callers get no shared cache object.
     */
    public  db getCache() {
        return new db(this);
    }

    /**
     * Returns the in-memory current user when the id matches; any other id is looked up in the
     * bundled users.json asset through RequestLogic.
     */
    public  objUserValue getUsersById(int id) {
        objUserValue user = getInstance().getCurrentUser();
        if (getInstance().getCurrentUser().getId() != id) {
            String JsonData = getInstance().getStaticJson("users.json");
            RequestLogic logic = new RequestLogic(JsonData);
            user = logic.getUersById(id);
        } else {
            user = getInstance().getCurrentUser();
        }
        return user;
    }

    /**
     * Each key gets its own private preferences file named after the key, and the value is stored
     * in it under the key plus "_String"; getPreferences reads the same pair and returns null if
     * nothing was stored.
     */
    public void setPreferences(String key, String value) {
        String keyNewName = key + "_String";
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyNewName, value);
        editor.commit();
    }

    public String getPreferences(String key) {
        String keyNewName = key + "_String";
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sharedPreferences.getString(keyNewName, null);
    }

    /**
     * Clears the whole preferences file named by key, which also removes the single value
     * setPreferences wrote for that key.
     */
    public void clearPreference(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    ArrayList<review_List_Object.crop_items> crop_items = new ArrayList<review_List_Object.crop_items>();

    public boolean isDb_requests_service() {
        return db_requests_service;
    }

    public void setDb_requests_service(boolean db_requests_service) {
        this.db_requests_service = db_requests_service;
    }

    /**
     * Defaults to true; only the setter changes it in this class.
     */
    public boolean db_requests_service = true;

    public HttpRespons getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(HttpRespons serverResponse) {
        this.serverResponse = serverResponse;
    }
    private VertexDilog vd;

    public String getApplicationCode() {
        return ApplicationCode;
    }

    public ArrayList<review_List_Object.crop_items> getCrop_items() {
        return crop_items;
    }

    public void setCrop_items(ArrayList<review_List_Object.crop_items> crop_items) {
        this.crop_items = crop_items;
    }

    public CookieManager getHttp_client_cookie_manager() {
        return http_client_cookie_manager;
    }

    public OkHttpClient getOk_http_client() {
        return ok_http_client;
    }

    public boolean isRemoteServer() {
        return remote_server_status;
    }

    public Boolean getDebug() {
        return debug_mode;
    }

    public UploadListener getPicUploadListener() {
        return PicUploadListener;
    }

    /**
     * Works only while the shared context is an Activity; the change is posted to its UI thread so
     * this can be called from background work. INVISIBLE keeps the progress bar's space in the
     * layout.
     */
    public void setUploadScrollBarView(Boolean flag) {

        Object temp = context;
        if (temp instanceof Activity) {
            final Activity activity = (Activity) temp;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressBar mProgressBar = (ProgressBar) activity.findViewById(R.id.titlebarprogress);
                    if (mProgressBar != null) {
                        if (flag) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

        }


    }

    public Context getContext() {
        return context;
    }

    /**
     * Every context change also re-runs the permission check, so the new context must be an
     * Activity or the permission request cast fails.
     */
    public void setContext(Context context) {
        this.context = context;
        CheckPermission();
    }


    /**
     * Runs before any component, so getInstance returns null until this line has set it.
     */
    public void onCreate() {
        super.onCreate();
        app = new App(this);
        mInstance = this;
        myDB= new DatabaseHelper(GlobalInstance.this);
        // Registers this class for process-wide lifecycle events, so onEnterBackground fires when
        // the whole app leaves the foreground, not when a single Activity stops.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // permitAll turns off StrictMode thread checks, so disk and network calls made on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        PicUploadListener = new UploadListener(this);
        NetworkStatistics = new objClient();
        // Connect time is capped at 10 seconds, while writes and reads may each take up to 120
        // seconds.
        ok_http_client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();

        // Starts the endless status-icon loop; it runs for the life of the process.
        serverstatusupdate();
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Forms a code such as versionName "1.4" and versionCode 12 giving "1.4.12".
        this.ApplicationCode = packageInfo.versionName + "." + packageInfo.versionCode;
    }

    public App getApp() {
        return app;
    }

    public BluetoothPrinter btPrinter() {
        return this.btPrinter;
    }

    public void setBTPrinter(BluetoothPrinter btPrinter) {
        this.btPrinter = btPrinter;
    }

    public objUserValue getCurrentUser() {
        return user;
    }

    public void setUser(objUserValue user) {
        this.user = user;
    }

    public objClient getNetworkStatistics() {
        return NetworkStatistics;
    }


    //This method build alert message card
    Intent notificationIntent;
    PendingIntent contentIntent;
    /**
     * Short form that uses the shield icon and no text input, so the positive button launches the
     * action named by fragment.
     */
    public void alertBuilder(String title, String message, String PositiveButtoncaptionn, String NegativeButtoncaption, String  fragment) {
        alertBuilder(title, message, PositiveButtoncaptionn, NegativeButtoncaption, fragment, R.drawable.shield, false);
    }

    //This method overloading to build alert message card
    public void alertBuilder(String title, String message, String PositiveButtoncaptionn, String NegativeButtoncaption, String  fragment, int icon, final Boolean inputview) {
        // The themed wrapper applies the custom alert style even when the shared context has no
        // theme of its own.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setTitle(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In input mode an EditText prefilled with the app's current URL is shown; the positive
        // button then saves the edited URL.
        if (inputview) {
            AlertInput = new EditText(context);
            AlertInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_textview_shape));
            AlertInput.setLayoutParams(params);
            AlertInput.setText(GlobalInstance.this.getApp().getUrl());
            builder.setView(AlertInput);
        }
        // Without input the positive button starts an activity by the action string in fragment;
        // NEW_TASK is added because startActivity here runs on the Application, not on an
        // Activity.
        builder.setPositiveButton(PositiveButtoncaptionn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (inputview == false) {
                    Intent intent = new Intent(fragment);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Keeps the stored user, password and remember flag unchanged and replaces
                    // only the URL with the edited text.
                    GlobalInstance.this.getApp().setApplication(GlobalInstance.this.getApp().getUser(), GlobalInstance.this.getApp().getPassword(), GlobalInstance.this.getApp().getRemembere(), AlertInput.getText().toString());

                }
            }
        });
        builder.setNegativeButton(NegativeButtoncaption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setIcon(icon);
        AlertDialog alert = builder.create();
        alert.show();
        // Buttons exist only after show(), which is why styling happens after the dialog is
        // displayed.
        Button positive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_alert_button_positive)); //set button back ground
        negative.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_alert_button_negative));
        params.setMargins(20, 5, 20, 8);
        positive.setLayoutParams(params);
        negative.setLayoutParams(params);
        positive.setMinWidth(250);
        negative.setMinWidth(250);
        positive.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        negative.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        positive.setTextColor(Color.WHITE);
        negative.setTextColor(Color.WHITE);
        positive.setTextSize(Typeface.NORMAL, 18.0f);
        negative.setTextSize(Typeface.NORMAL, 18.0f);
    }

    /**
     * Shows a checkmark icon when status is true and a cross otherwise; the OK button only closes
     * the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon((status) ? R.drawable.checkmark : R.drawable.cross);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (status == false)
                    return;
            }
        });
        alertDialog.show();
    }

    /**
     * Only "phone" and "text" are known checks; any other type leaves Status false, so the field
     * is marked with an error and false is returned.
     */
    public Boolean InputCheck(EditText editText, String InputCheck) {
        String rawString = editText.getText().toString();
        Boolean Status = false;
        if (InputCheck.equals("phone")) {
            // Requires exactly ten digits: "3001234567" matches, while "03001234567" (eleven
            // digits) or "300-1234567" does not.
            Pattern pattern = Pattern.compile("\\d{3}\\d{7}");
            Matcher matcher = pattern.matcher(rawString);
            if (matcher.matches()) {
                Status = true;
            } else {
                Status = false;
            }
        }
        if (InputCheck.equals("text")) {
            if (rawString.length() > 0) {
                Status = true;
            } else {
                Status = false;
            }
        }
        // Setting the error to null clears any message left by an earlier failed check.
        if (Status == false) {
            editText.setError(Html.fromHtml("<font color='#D30000'><b>The input character is not valid</b></font>"));
        } else {
            editText.setError(null);
        }
        return Status;
    }

    public void setRequestSendingProgressDilog(Boolean show) {
        setRequestSendingProgressDilog(show, null);
    }

    /**
     * Keeps at most one progress dialog: a show call while one is open is ignored, and hiding
     * dismisses it and nulls the field so the next show builds a fresh one.
     */
    public void setRequestSendingProgressDilog(Boolean show, String type) {
        String name = "Request";
        if (show) {
            if (RequestSendingProgressDialog == null) {
                // A type such as "Upload" yields "Sending Upload Request..."; no type yields
                // "Request Sending...".
                if (type != null) {
                    name = "Sending " + type + " Request...";
                } else {
                    name = "Request Sending...";
                }
                this.RequestSendingProgressDialog = new ProgressDialog(context);
                this.RequestSendingProgressDialog.setMessage(name);
                this.RequestSendingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.RequestSendingProgressDialog.setIndeterminate(false);
                this.RequestSendingProgressDialog.setCancelable(false);
                this.RequestSendingProgressDialog.setCanceledOnTouchOutside(false);
                this.RequestSendingProgressDialog.show();
            }
        } else {
            if (RequestSendingProgressDialog != null) {
                this.RequestSendingProgressDialog.dismiss();
                this.RequestSendingProgressDialog = null;
            }
        }
    }

    /**
     * Returns the instance stored in onCreate, or null if called before the Application has been
     * created.
     */
    public static synchronized GlobalInstance getInstance() {
        return mInstance;
    }

    public void UpdateRequest(long id, String request) {
        // Ids of zero or below are skipped, so nothing is written for them.
        if (id > 0) {
            dbHandler db = new dbHandler(this);
            db.UpdateRequest(id, request);
        }
    }

    public long setRequest(String url, byte[] data) {
        dbHandler db = new dbHandler(this);
        return db.setRequest(url, data);
    }

    public void setDbValue(String url, byte[] data) {
        dbHandler db = new dbHandler(this);
        db.setValue(url, data);
    }

    public objCacheRow getDbValue(String url) {
        dbHandler db = new dbHandler(this);
        return db.getValue(url);
    }

    /**
     * Splits long text into 4000-character log lines by recursion, since a single log entry has a
     * size limit; a 9000-character string logs as 4000, 4000 and 1000 characters.
     */
    public void longInfo(String TAG, String str) {
        if (str.length() > 4000) {
            Log.i(TAG, str.substring(0, 4000));
            longInfo(TAG, str.substring(4000));
        } else {
            Log.i(TAG, str);
        }
    }

    /**
     * This method clear all Preference and cache data for all user
     */
    public void logout(final Activity activity) {
        logout(activity, false);
    }

    /**
     * Warns how many queued requests will be lost before asking for confirmation; hide_negative
     * removes the cancel button so the user can only confirm.
     */
    public void logout(final Activity activity, final Boolean hide_negative) {
        final VertexDilog vd = new VertexDilog(activity);
        List queued_requests = getInstance().getCache().getRequestList();
        String not_send_message = "";
        int unSendItems = queued_requests.size();
        // For 3 queued items the prefix reads "3 Request in queue. ..." ahead of the confirmation
        // question.
        if (unSendItems > 0) {
            not_send_message = queued_requests.size() + " Request in queue. When you Logout all queue requests destroy.<br>";
        }
        vd.set("Logout", Html.fromHtml(not_send_message + "Are you sure to logout?<br>"));
        if (hide_negative) {
            vd.setNegativeShow(false);
        }
        vd.set(true, "Confirm", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on confirm: clear the login, close the screen, stop the pull service and
                // its alarm, wipe cached responses and requests, clear the countdown-timer
                // preferences and alarm, then relaunch the launcher as a fresh task.
                getInstance().clearPreference("loged-user");
                activity.finish();
                Intent i = new Intent(GlobalInstance.this.context, PullService.class);
                GlobalInstance.this.context.stopService(i);
                Intent intent = new Intent(GlobalInstance.this, PullReceiver.class);
                // Request code 1 and the PullReceiver intent must match PullServiceAlarm exactly,
                // or cancel would not find the scheduled alarm.
                final PendingIntent pIntent = PendingIntent.getBroadcast(GlobalInstance.this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarm = (AlarmManager) getSystemService(GlobalInstance.this.ALARM_SERVICE);
                alarm.cancel(pIntent);
                getInstance().getCache().RemoveFasResponseAll();
                getInstance().getCache().RemoveResponseAll();
                getInstance().getCache().RemoveRequestAll();
                getInstance().clearPreference("fas_timer_count");
                getInstance().clearPreference("fas_timer_count_farmer_id");
                Intent xIntent = new Intent(activity, ItemCountDownTimerReceiver.class);
                // Request code 0 with ItemCountDownTimerReceiver identifies the countdown alarm to
                // cancel.
                final PendingIntent xpIntent = PendingIntent.getBroadcast(activity, 0, xIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarm2 = (AlarmManager) getSystemService(GlobalInstance.this.ALARM_SERVICE);
                alarm2.cancel(xpIntent);
                vd.cancel();
                Intent intent2 = new Intent(activity, AndroidLauncher.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TASK together with NEW_TASK drops every screen in the task so back cannot
                // return to a logged-in view.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
            }
        });
        vd.show();
    }

    /**
     * Same teardown as a confirmed logout but with no dialog, no countdown cleanup and no
     * relaunch; cached responses and queued requests are deleted.
     */
    public void logoutOldApplication(final Activity activity) {
        getInstance().clearPreference("loged-user");
        Intent i = new Intent(GlobalInstance.this.context, PullService.class);
        GlobalInstance.this.context.stopService(i);
        Intent intent = new Intent(GlobalInstance.this, PullReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(GlobalInstance.this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) getSystemService(GlobalInstance.this.ALARM_SERVICE);
        alarm.cancel(pIntent);
        getInstance().getCache().RemoveFasResponseAll();
        getInstance().getCache().RemoveResponseAll();
        getInstance().getCache().RemoveRequestAll();
    }
    /**
     * Ends the login and stops the pull service and alarm but leaves cached data and queued
     * requests in place.
     */
    public void logoutSafeData(final Activity activity) {
        getInstance().clearPreference("loged-user");
        Intent i = new Intent(GlobalInstance.this.context, PullService.class);
        GlobalInstance.this.context.stopService(i);
        Intent intent = new Intent(GlobalInstance.this, PullReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(GlobalInstance.this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) getSystemService(GlobalInstance.this.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }

    /**
     * This method checks whether the given service is running.
     * Returns true if it is running, otherwise false.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the class's full name with each running service's class name and stops at the
        // first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * time_stemp is in seconds; with now at 5000 and a stamp of 1400, 3600 seconds become
     * 3,600,000 ms and are shown as elapsed text followed by "ago". A stamp of zero or less leaves
     * the label empty, and color false hides it.
     */
    public void setLastUpdateTimeStemp(Activity activity, long time_stemp, boolean color) {

        TextView lastupdate = (TextView) activity.findViewById(R.id.last_update_date_string);
        lastupdate.setText("");
        long unixTime = System.currentTimeMillis() / 1000L;
        if (color) {
            if (time_stemp > 0) {
                String elapsed = MyTimeUtils.millisToLongDHMS((unixTime - time_stemp) * 1000);
                lastupdate.setText(elapsed + " ago");
            }
        } else {
            lastupdate.setVisibility(View.INVISIBLE);
          }
    }

    /**
     * Reads a bundled asset as text; if the asset cannot be opened or read, the caller gets "{}"
     * instead.
     */
    public String getStaticJson(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            json = "{}";
        }
        return json;
    }

    /**
     * Returns true only when the GPS provider is on, a latitude is present and non-empty, and the
     * reported accuracy does not exceed the user's allowed accuracy. Each failure shows its own
     * message, and a disabled provider offers a shortcut to location settings.
     */
    public Boolean GPS() {
        Boolean status = false;
        Boolean location_valid = true;
        Boolean alert_message = false;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A null latitude means no fix has been stored yet; an empty one shows an alert but
            // still lets the accuracy check run.
            if (getApp().getClient().getDeviceLatitude() != null) {
                if (getApp().getClient().getDeviceLatitude().isEmpty()) {
                    location_valid = false;
                    ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", (Activity) context);
                }
                // Without an accuracy value the threshold compare is skipped, since the value
                // could not be parsed as a number.
                if (getApp().getClient().getLocationAccuracy() == null || getApp().getClient().getLocationAccuracy().equals("")) {
                    alert_message = true;
                    location_valid = false;
                }
                if(alert_message == false){
                    double current_accuracy = Double.valueOf(getApp().getClient().getLocationAccuracy());
                    double expected_accuracy = getInstance().getCurrentUser().getFixparameter().getAllowed_accuracy();
                    // Lower is better: accuracy 25 with an allowed 20 fails, while 15 passes.
                    if(current_accuracy > expected_accuracy){
                        ShowGPSMessage("Submission failed !", "Please Wait....Your accuracy is "+current_accuracy+". It must be less than "+expected_accuracy+".", (Activity) context);
                        location_valid = false;
                    }
                }
                status = location_valid;
            } else {
                status = false;
                alert_message = true;
                getInstance().ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", (Activity) context);
            }
        } else {
            alert_message = false;
            status = false;
            // Stored in the shared vd field so the Settings click listener can cancel this exact
            // dialog.
            vd = new VertexDilog((Activity) context);
            vd.set("Alert Dialog", "GPS is disabled in your device\nor Your Device not Connected with GPS satellite. Would you like to check it?");
            vd.set(true, "Setting", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vd.cancel();
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            vd.show();
        }
        return status;
    }

    /**
     * Same checks as GPS but without the accuracy threshold: any non-empty latitude with a
     * non-empty accuracy value is enough to return true.
     */
    public Boolean GPSLogin() {
        Boolean status = false;
        Boolean alert_message = false;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (getApp().getClient().getDeviceLatitude() != null) {
                if (getApp().getClient().getDeviceLatitude().isEmpty()) {
                    alert_message = true;
                    status = false;
                    ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", (Activity) context);
                }
                if (getApp().getClient().getLocationAccuracy() == null || getApp().getClient().getLocationAccuracy().equals("")) {
                    alert_message = true;
                    status = false;
                }
                if(alert_message == false){
                    status = true;
                }
            } else {
                status = false;
                alert_message = true;
                getInstance().ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", (Activity) context);
            }
        } else {
            alert_message = false;
            status = false;
            vd = new VertexDilog((Activity) context);
            vd.set("Alert Dialog", "GPS is disabled in your device\nor Your Device not Connected with GPS satellite. Would you like to check it?");
            vd.set(true, "Setting", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vd.cancel();
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            vd.show();
        }
        return status;
    }
    /**
     * Shows the message with both buttons hidden; what show(true) does with that is left to
     * VertexDilog.
     */
    public void ShowGPSMessage(final String title, final String messgae, final Activity activity) {
        VertexDilog vd = new VertexDilog(activity);
        vd.set(title, Html.fromHtml(messgae));
        vd.setNegativeCaption("Close");
        vd.setPositiveShow(false);
        vd.setNegativeShow(false);
        vd.show(true);
    }
    /**
     * Returns whether an active connected network exists; when none does, the settings prompt is
     * posted to the main looper so this may be called from a background thread.
     */
    public Boolean INTERNET() {
        Boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            status = true;
        } else {
            status = false;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    vd = new VertexDilog((Activity) context);
                    vd.set("Alert Dialog", "INTERNET is disabled in your device. Would you like to enable it?");
                    vd.set(true, "Setting", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vd.cancel();
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    vd.show();
                }
            });
        }
        return status;
    }
    /**
     * Same connectivity test as INTERNET but never shows UI, for use where a dialog is not wanted.
     */
    public Boolean INTERNET_SYNC() {
        Boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }
    public void PullServiceAlarm() {
        Intent intent = new Intent(this, PullReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) getSystemService(this.ALARM_SERVICE);
        // First fires one second from now and then every 300 seconds, waking the device; request
        // code 1 is what stopAlarm and the logout paths cancel.
        alarm.setRepeating(alarm.RTC_WAKEUP, System.currentTimeMillis() + (1 * 1000), 300 * 1000, pIntent);
        Log.d("Pull Service Alarm : ", "!!!!!!!!!");
    }
    /**
     * Needs the shared context to be set, because the service is stopped through it.
     */
    public void stopAlarm() {
        Intent i = new Intent(context, PullService.class);
        context.stopService(i);
        Intent intent = new Intent(this, PullReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) getSystemService(this.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }

    public void serverstatusupdate() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        // The handler was created on the main thread along with this object, so
                        // the posted work runs there and may touch views even though this loop
                        // runs on its own thread.
                        server_status_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Object temp = GlobalInstance.this.context;
                                if (temp instanceof Activity) {
                                    Activity activity = (Activity) temp;
                                    ImageView imageView = (ImageView) activity.findViewById(R.id.img_server_up_down);
                                    getInstance().CheckServerStatus(imageView);
                                }
                            }
                        });
                        // Waits 10 seconds between checks; an interrupt only shortens the wait and
                        // the loop continues.
                        Thread.sleep(1000 * 10);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Each call starts a new background socket probe that sets the icon to waiting and then to up
     * or down.
     */
    public void CheckServerStatus(ImageView imageView) {
        GlobalInstance.ServerUpAsynch as = new GlobalInstance.ServerUpAsynch();
        as.setImageView(imageView);
        as.execute();
    }

    public int getScreenDP() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Returns 160 times the display density, for example 320 when density is 2.0.
        return (int) (160 * metrics.density);
    }

    /**
     * Requires the shared context to be an Activity so its window's display can be measured.
     */
    public int getScreenWidth() {

        return ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    public int getScreenHeight() {
        return ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
    }

    public Boolean auto_back_functionality() {
        String status = GlobalInstance.getInstance().getPreferences("auto_back_functionality");
        Boolean auto_back = false;
        if (status != null && !status.isEmpty()) {

        }
        auto_back = true;

        return auto_back;
    }

    public void ShowMessage(final String title, final String messgae, final Activity activity) {
        DialogUtil.showErrorDialog(activity, title, messgae);
    }

    /**
     * Walks every installed app's requested permissions and counts those, other than this app,
     * asking for the mock-location permission; the package name of the last match is stored in the
     * static field.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);
                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            mock_detect_app_name = applicationInfo.packageName;
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed during the scan only logs and is skipped, and the scan
                // continues.
                Log.e("Got exception ", e.getMessage());
            }
        }
        return count > 0;
    }

    /**
     * Builds a string of the form root flag, quote, mock-app flag, quote, quoted package name;
     * with nothing found and no earlier match it reads "false 'false 'null'".
     */
    public String getmock_location_check() {
        Boolean status_rout_mood = false;
        Boolean status_mock_detect_app_name = false;
        status_rout_mood = RootUtil.isDeviceRooted();
        status_mock_detect_app_name = GlobalInstance.areThereMockPermissionApps(GlobalInstance.getInstance().getContext());
        return status_rout_mood + " '" + status_mock_detect_app_name + " '" + GlobalInstance.mock_detect_app_name + "'";
    }
    /**
     * Gathers the process name of every launcher activity and posts it with the token, but only
     * when a user with a positive id is logged in.
     */
    public void sendTokenToServer(final String token) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo) pkgAppsList.get(i);
            String packageName = resolveInfo.activityInfo.processName;
            package_list_android.add(packageName);
        }
        PostRequest p = new PostRequest();
        Log.d("Regidtering token : ", token);
        JSONObject postedData = new JSONObject();
        try {
            postedData.put("token", token);
            postedData.put("package", package_list_android);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        objUserValue user = getInstance().getCurrentUser();
        if (user.getId() > 0) {
            p.RequestNotCache("user/token", postedData.toString());
        }
    }

    /**
     * Uses the platform's Location.distanceTo, which gives the distance in metres between the two
     * points.
     */
    public float distance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        Location sourceLoc = new Location("point A");
        sourceLoc.setLatitude(fromLatitude);
        sourceLoc.setLongitude(fromLongitude);
        Location destLoc = new Location("point B");
        destLoc.setLatitude(toLatitude);
        destLoc.setLongitude(toLongitude);
        return sourceLoc.distanceTo(destLoc);
    }

    /**
     * Prints a receipt on the Bluetooth printer: logo, title, farmer details, time, a QR code, the
     * problem and recommendation lists, and the promotion terms. Nothing prints if either bitmap
     * fails or the printer stream cannot be opened.
     */
    public void FasFarmerPrint(String farmer_id, String farmer_name, String farmer_phone, ArrayList<ObjRecommendedProduct.Problem> finalObjRecommendedProductProblems, ArrayList<objKeyValueList.objKeyValue> finalobjKeyValueList) {
        String QrCode = "";
        try {
            // The QR payload is four newline-separated lines (a fixed tag, the farmer id, the
            // promotion coupon and the phone) encoded as UTF-8 and then Base64.
            String clear_qr_code_data = "FASSO" + "\n" + farmer_id + "\n" + getInstance().getCurrentUser().getFixparameter().getFas_promotion_coupon() + "\n" + farmer_phone;
            byte[] data = clear_qr_code_data.getBytes("UTF-8");
            QrCode = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        Bitmap qrbitmap = QrUtils.GenerateQr(QrCode, 250);
        Bitmap sponcer_image = BitmapFactory.decodeResource(getResources(), R.drawable.logo_print);
        if (qrbitmap != null && sponcer_image != null) {
            BluetoothPrinter bt = getInstance().btPrinter();
            if (bt.setStream()) {
                sponcer_image = bt.ChangeBitmapHeight(sponcer_image, 160);
                sponcer_image = bt.PhotoWhiteSpace(sponcer_image, 100);
                bt.PrintPhoto(sponcer_image, 0);
                bt.PrintCustom("Farmer Fas", 2, 1);
                bt.printNewLine();
                bt.PrintCustom("Farmer Name:" + farmer_name, 1, 1);
                bt.PrintCustom("Farmer Phone:" + farmer_phone, 1, 1);
                bt.PrintCustom(date, 1, 1);
                bt.printNewLine();
                qrbitmap = bt.PhotoWhiteSpace(qrbitmap, 50);
                bt.PrintPhoto(qrbitmap, 0);
                if(finalObjRecommendedProductProblems.size() > 0){
                    bt.printNewLine();
                    bt.PrintCustom("Problems:", 1, 1);
                    for(int i = 0; i < finalObjRecommendedProductProblems.size();  i++){
                        bt.PrintCustom(finalObjRecommendedProductProblems.get(i).getName()+"--- "+finalObjRecommendedProductProblems.get(i).getLevel(), 1, 0);
                    }
                }
                if(finalobjKeyValueList.size() > 0){
                    bt.printNewLine();
                    bt.PrintCustom("Recommendations:", 1, 1);
                    for(int i = 0; i < finalobjKeyValueList.size();  i++){
                        String from = "", qty_type = "";
                        // The quantity is "amount-unitcode": "2-1" prints as "2  ML", with codes 0
                        // to 3 for Litre, ML, KG and Gram; an empty quantity prints only the
                        // caption.
                        if(finalobjKeyValueList.get(i).getQty().length() > 0){
                            String[] qty_splite = finalobjKeyValueList.get(i).getQty().split("-");
                            from = qty_splite[0];
                            if (qty_splite[1].equals("0")){
                                qty_type = "Litre";
                            }
                            else if (qty_splite[1].equals("1")){
                                qty_type = "ML";
                            }
                            else if (qty_splite[1].equals("2")){
                                qty_type = "KG";
                            }
                            else if (qty_splite[1].equals("3")){
                                qty_type = "Gram";
                            }
                        }
                        bt.PrintCustom(finalobjKeyValueList.get(i).getCaption()+"--- "+from+"  "+qty_type, 1, 0);
                    }
                }
                /*Print promotion terms by characters limit*/
                String footerstring = getInstance().getCurrentUser().getFixparameter().getFas_promotion_terms();
                int lenth = footerstring.length();
                int slotw = 300;
                String textslot;
                // Terms are printed as text images in 300-character slots; each pass removes the
                // printed 300 characters plus the next one. For 650 characters the first slot
                // takes 0 to 299, 349 remain, the next slot takes 300 more, and the last 48 go to
                // the final image.
                while (lenth > slotw) {
                    textslot = footerstring.substring(0, slotw);
                    Bitmap sucessfail = bt.drawText(textslot, 380, 22);
                    bt.PrintPhoto(sucessfail, 1);
                    StringBuilder sb = new StringBuilder(footerstring);
                    sb.delete(0, slotw);
                    sb.deleteCharAt(0);
                    footerstring = sb.toString();
                    lenth = footerstring.length();
                }
                Bitmap sucessfail = bt.drawText(footerstring, 380, 22);
                bt.PrintPhoto(sucessfail, 1);
                bt.printNewLine();
                bt.printNewLine();
                // Flushing pushes everything queued above out to the printer in one go.
                bt.setStreamflush();
            }
        }
    }

    /**
     * Same layout as the FAS receipt but with a meeting tag and coupon in the QR payload, no
     * problem or recommendation lists, and two blank lines before the last chunk of the terms.
     */
    public void MeetingFarmerPrint(String farmer_id, String farmer_name, String farmer_phone) {
        String QrCode = "";
        try {
            String clear_qr_code_data = "FFAMEETING" + "\n" + farmer_id + "\n" + getInstance().getCurrentUser().getFixparameter().getMeeting_promotion_coupon() + "\n" + farmer_phone;
            byte[] data = clear_qr_code_data.getBytes("UTF-8");
            QrCode = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        Bitmap qrbitmap = QrUtils.GenerateQr(QrCode, 250);
        Bitmap sponcer_image = BitmapFactory.decodeResource(getResources(), R.drawable.logo_print);
        if (qrbitmap != null && sponcer_image != null) {
            BluetoothPrinter bt = getInstance().btPrinter();
            if (bt.setStream()) {
                sponcer_image = bt.ChangeBitmapHeight(sponcer_image, 160);
                sponcer_image = bt.PhotoWhiteSpace(sponcer_image, 100);
                bt.PrintPhoto(sponcer_image, 0);
                bt.PrintCustom("Farmer Meeting", 2, 1);
                bt.printNewLine();
                bt.PrintCustom("Farmer Name:" + farmer_name, 1, 1);
                bt.PrintCustom("Farmer Phone:" + farmer_phone, 1, 1);
                bt.PrintCustom(date, 1, 1);
                bt.printNewLine();
                qrbitmap = bt.PhotoWhiteSpace(qrbitmap, 50);
                bt.PrintPhoto(qrbitmap, 0);
                String footerstring = getInstance().getCurrentUser().getFixparameter().getMeeting_promotion_terms();
                int lenth = footerstring.length();
                int slotw = 300;
                String textslot;
                while (lenth > slotw) {
                    textslot = footerstring.substring(0, slotw);
                    Bitmap sucessfail = bt.drawText(textslot, 380, 22);
                    bt.PrintPhoto(sucessfail, 1);
                    StringBuilder sb = new StringBuilder(footerstring);
                    sb.delete(0, slotw);
                    sb.deleteCharAt(0);
                    footerstring = sb.toString();
                    lenth = footerstring.length();
                }
                bt.printNewLine();
                bt.printNewLine();
                Bitmap sucessfail = bt.drawText(footerstring, 380, 22);
                bt.PrintPhoto(sucessfail, 1);
                bt.printNewLine();
                bt.printNewLine();
                bt.setStreamflush();
            }
        }
    }
    /**
     * On API 31 and above Bluetooth connect is requested separately; the other permissions are
     * checked in a fixed order and only the first missing one is requested per call. Only when all
     * five are granted does it read the device identifier and return true.
     */
    public boolean CheckPermission() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                RequestPermission(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, Manifest.permission.BLUETOOTH_CONNECT);
            }
        }
        int ReadPhoneNumber = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
        int WriteExternalStorage = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int Internet = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.INTERNET);
        int FineLocation = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int Camera = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        boolean FLAG = false;
        if (ReadPhoneNumber != PackageManager.PERMISSION_GRANTED) {
            RequestPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, Manifest.permission.READ_PHONE_STATE);
        } else if (WriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            RequestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (Internet != PackageManager.PERMISSION_GRANTED) {
            RequestPermission(new String[]{Manifest.permission.INTERNET}, Manifest.permission.INTERNET);
        } else if (FineLocation != PackageManager.PERMISSION_GRANTED) {
            RequestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (Camera != PackageManager.PERMISSION_GRANTED) {
            RequestPermission(new String[]{Manifest.permission.CAMERA}, Manifest.permission.CAMERA);
        } else {
            FLAG = true;
            getInstance().getApp().getClient().GetImeNumberFromMobile();
        }
        return FLAG;
    }
    /**
     * Both branches request with code 0 on the shared context, which must be an Activity.
     */
    private void RequestPermission(String[] arrayPermission, String permission) {
        int PERMISSION_CODE = 0;
        Activity mContext = (Activity) context;
        boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(mContext, permission);
        if (flag) {
            ActivityCompat.requestPermissions(mContext, arrayPermission, PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(mContext, arrayPermission, PERMISSION_CODE);
        }
    }
    /**
     * From API 24 a content URI through the FileProvider authority is returned; older versions get
     * a plain file URI.
     */
    public Uri getFilePath(File file) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(
                    GlobalInstance.this.getContext(),
                    "com.bribero.pakistan.vertex.ffa.provider",
                    file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }
    /**
     * Formats the current time in a fixed zone and parses it back in that same zone, so the result
     * is the current epoch time in whole seconds, for example 1700000000789 ms gives "1700000000".
     * A failed parse returns "0".
     */
    public String getCurrentUnixTimeStamp() {
        String tsLong = "0";
        Calendar c = Calendar.getInstance();
        Date loclaDate = c.getTime();
        TimeZone tz = TimeZone.getTimeZone("Asia/Karachi");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(tz);
        String gmtTime = sdf.format(loclaDate);
        try {
            java.util.Date d = sdf.parse(gmtTime);
            long timestamp = d.getTime();
            timestamp = timestamp / 1000;
            tsLong = Long.toString(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tsLong;
    }
    /**
     * "fake" or "version" logs out and deletes cached data, "session" logs out but keeps it, and
     * either is skipped when the launcher is already showing. A notification is always posted
     * afterwards.
     */
    public void showNotification(HttpRespons response) {
        Activity mActivity = (Activity) context;
        String logoutMessage = null;
        logoutMessage = response.getMessage();
        String logoutFunction = null;
        logoutFunction = response.getFunction();
        if (response.getFunction().equals("fake") || response.getFunction().equals("version")) {
            if (mActivity instanceof AndroidLauncher) {
                try {
                    Log.e("Same Activity", "User Logged Out Already");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The launcher intent is stored in notificationIntent and also wrapped in
                // contentIntent, which createNotification attaches as the tap action; if this
                // branch is skipped, the previous contentIntent is used.
                contentIntent = PendingIntent.getActivity(GlobalInstance.this, 0, notificationIntent = new Intent(GlobalInstance.this,
                        AndroidLauncher.class), PendingIntent.FLAG_IMMUTABLE);
                getInstance().logoutOldApplication(mActivity);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notificationIntent);
            }
        } else if (response.getFunction().equals("session")) {
            if (mActivity instanceof AndroidLauncher) {
                try {
                    Log.e("Same Activity", "User Logged Out Already");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                contentIntent = PendingIntent.getActivity(GlobalInstance.this, 0, notificationIntent = new Intent(GlobalInstance.this,
                        AndroidLauncher.class), PendingIntent.FLAG_IMMUTABLE);
                getInstance().logoutSafeData(mActivity);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notificationIntent);
            }
        }
        createNotification(logoutFunction, logoutMessage);
    }
    /**
     * The fixed id 0 means each new notification replaces the one shown before it.
     */
    public void createNotification(String aMessage, String body) {
        final int NOTIFY_ID = 0; // ID of notification
        String id = "notify_001"; // default_channel_id
        String title = "Channel FFA-TF"; // Default Channel
        NotificationManager mNotificationManager;
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(aMessage)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification must belong to a channel, so the channel is created with this
        // id before notify; creating an existing channel again leaves it as it is.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(id, title, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }
    /**
     * Returns true when the list table has any row for this list id and phone, and false when the
     * query is empty.
     */
    public boolean CheckDuplicateEntryForPhone(int listId, String phone){
        List<String> data = new ArrayList<String>();
        boolean checkPhone = false;
        Cursor values = myDB.getListTable(listId, phone);
        if(values.getCount() == 0){
            checkPhone=false;
        }else{
            while (values.moveToNext()){
                data.add(values.getString(0));
            }
            checkPhone=true;
        }
        return checkPhone;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground(){
        Log.d("test", "running on foreground");
    }
    /**
     * When the whole app goes to the background, the pull service and its repeating alarm are
     * stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground(){
        Log.d("test", "running on background");
        getInstance().stopAlarm();
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyApp(){

    }
    /**
     * Probes host and port from App with a plain socket, flagging the server as reachable if the
     * connection opens, and updates the given icon and remote_server_status.
     */
    class ServerUpAsynch extends AsyncTask<Void, Integer, Boolean> {
        ImageView imageView;

        protected void onPreExecute() {
            imageView.setImageResource(R.drawable.server_wait);
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        protected Boolean doInBackground(Void... unused) {
            Socket s;
            // An empty port skips the probe and the server is reported as up.
            if (getInstance().getApp().getPort().length() > 0) {
                try {
                    // A failed connect, timeout or non-reachable host returns false; a successful
                    // socket is closed at once since only reachability matters.
                    s = new Socket(getInstance().getApp().getHost(), Integer.valueOf(getInstance().getApp().getPort()));
                } catch (IOException e) {
                    return false;
                }
                try {
                    s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, so isRemoteServer reads the result of the latest finished
            // probe.
            remote_server_status = result;
            if (remote_server_status == true) {
                imageView.setImageResource(R.drawable.server_up);
            } else {
                imageView.setImageResource(R.drawable.server_down);
            }
        }
    }

    class UploadListener implements AsyncTaskListener {
        private GlobalInstance global;

        UploadListener(GlobalInstance global) {
            this.global = global;
        }


        @Override
        public void onTaskComplete(String result) {


        }

        @Override
        public void onTaskComplete(Bitmap result) {


        }

    }
}

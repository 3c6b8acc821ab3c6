/*
 * Runs a field visit to a farmer scheduled for today. It lists the day's visits from the cached
 * "fas/list" response and opens one when a row is tapped, when a QR code is scanned, or when a
 * stored timer farmer id survives a restart. From there it drives location marking, crop
 * recommendations, photos, a QR slip and the final submit. Opening a visit through CustomView
 * fills RecommendedCropList and cp_list side by side, and the recommendation dialog, the camera
 * result and the submit all find a crop's entry by name through getReconmmendedObjectIndexForCrop.
 * A minimum visit time is enforced by a countdown whose start second and farmer id live in
 * preferences, so initTimer can resume it in onResume and setAlarmManager hands it to a broadcast
 * receiver while the screen is paused. Marks and submits go out as cached POST requests that are
 * later read back from the cache, while QR card scans go out uncached and report back through
 * onTaskComplete.
 */
package com.bribero.pakistan.ffa.fas;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterSingelItemWithId;
import com.bribero.pakistan.ffa.cache.Request;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.HttpRespons;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the sliding-menu activity, so onBackPressed can open the menu instead of leaving, and
 * implements AsyncTaskListener so the QR card post reports its result back through onTaskComplete.
 */
public class faswqr extends SlidingActivity implements AsyncTaskListener {
    /**
     * Request codes let onActivityResult tell apart the visit QR scan, the QR slip card scan and
     * the camera capture; each launch passes one and the result branches on it.
     */
    private static final int BARCODE_READER_REQUEST_CODE = 101;
    private static final int BARCODE_READER_REQUEST_CODE_SLIP = 301;
    private static final int CAMERA_REQUEST_CODE = 102;
    /**
     * Holds the last parse of the cached "fas/list" body; PopulateVisitedList and populateObject
     * both replace it, and VisitListFarmerMatchwithQR passes its date on as the working date of
     * the opened visit.
     */
    private objDailyVisit DailyVisitList = new objDailyVisit();
    /**
     * Formats server timestamps that arrive as Unix seconds; callers multiply them by 1000 before
     * building a Date, because Date takes milliseconds.
     */
    private SimpleDateFormat UnixDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private LinearLayout fas_farmer_notfound, fas_farmer_detail_view, fas_farmer_timer_view;
    private VertexDilog vd = null;
    private int allowedAccuracy = 0;
    private int currentAccuracy = 0;
    /**
     * The default of 100 is replaced in loadActivity by the allowed distance from the user's fixed
     * parameters; LocationNotMatchMessage shows this value as meters.
     */
    private float allowedDistance = 100;
    /**
     * Starts at 10000, so until a distance has been computed AllowdLocationCheck fails against any
     * allowed distance below 10000. A computation that throws keeps whatever value was stored
     * last.
     */
    private float currentDistance = 10000;
    /**
     * Minimum visit length in seconds; loadActivity overwrites the default of 30 with the
     * configured minutes times 60.
     */
    private int MAX_TIME = 30;
    /**
     * Set just before the camera is launched and read in onActivityResult to find which crop
     * receives the photo path; both fields are reset to empty after any camera result.
     */
    private String Crop_Name_for_Camera_Request = "";
    private String Crop_Image_File_Name = "";
    Button ActionBarRefreshButton;
    private String WorkingDate;
    /**
     * Stays "N" until a QR slip print opens the printer stream, then becomes "Y" and is sent as
     * qrslip_status in the submit JSON.
     */
    public String qrslip_status = "N";
    /**
     * The promotion flag and coupon are filled from the fixed parameters on the submit thread just
     * before the JSON is built; -1 and empty hold only until then.
     */
    int pstaus = -1;
    String pcoupon = "";
    Button back;
    /**
     * Set only after a location is marked in this activity. When both are present,
     * AllowdLocationCheck measures from them instead of the farmer's stored coordinates, and
     * LocationAlreadySet treats them as a set location.
     */
    private String DeviceLatitude;
    private String DeviceLongitude;
    private TextView txt_timer_ui;
    private CountDownTimer countDownTimer;
    /**
     * Seconds left on the visit countdown; it is decremented once per tick and rendered by
     * updatingTimerUI.
     */
    private int timeToStart;
    /**
     * Raised whenever the window gains focus and cleared by go() after it refetches, so go() sends
     * at most one "fas/list" fetch per focus gain.
     */
    Boolean Request_Generate = false;
    /**
     * Reset to true on each Add press in the recommendation dialog and cleared by any quantity
     * error; the dialog only closes while it is true.
     */
    Boolean btn_status_recommendation = true;
    /**
     * Set when a submit thread starts; from then on onTaskComplete opens the sliding menu after
     * any non-error server result.
     */
    Boolean hasClickedSubmitButton = false;
    /**
     * Set to the submitted visit id on the UI thread once the submit request has been posted.
     */
    long visit_id = 0L;
    private enum TimerState {
        STOPPED,
        RUNNING;
    }
    /**
     * Starts as null, which matches neither STOPPED nor RUNNING, until initTimer or a timer cancel
     * assigns it. CustomView only starts a new countdown when it reads STOPPED, and the visit
     * button only blocks while it reads RUNNING.
     */
    private TimerState timerState;
    /**
     * Id of the visit shown by CustomView; it is sent as visit_id with a scanned QR slip card.
     */
    private long currentVisitID;

//    FarmerCard qr Code
    String farmer_phone_no_qr = "";
//    recommendation dilog
    private Dialog dialog_recommendation;
    /**
     * Problem rows of the open recommendation dialog. The list is replaced each time the dialog
     * opens, so the Add handler reads only that dialog's rows.
     */
    List<View> allRecommendationFormProblemViewInstance = new ArrayList<>();

        /**
         * Gson target for a crop's ref JSON in ShowCropRecommendation. pb1 to pb3 hold the problem
         * names of three groups, isL() decides whether level spinners show, and isT() decides
         * whether the group title shows.
         */
        class objCropProblem {
        // Field names match the JSON keys read by Gson
        private boolean l;
        private boolean t;
        private List<String> pb1 = new ArrayList<String>();
        private List<String> pb2 = new ArrayList<String>();
        private List<String> pb3 = new ArrayList<String>();

        public objCropProblem() {
        }

        public boolean isL() {
            return l;
        }

        public void setL(boolean l) {
            this.l = l;
        }

        public boolean isT() {
            return t;
        }

        public void setT(boolean t) {
            this.t = t;
        }

        public List<String> getPb1() {
            return pb1;
        }

        public void setPb1(List<String> pb1) {
            this.pb1 = pb1;
        }

        public List<String> getPb2() {
            return pb2;
        }

        public void setPb2(List<String> pb2) {
            this.pb2 = pb2;
        }

        public List<String> getPb3() {
            return pb3;
        }

        public void setPb3(List<String> pb3) {
            this.pb3 = pb3;
        }
    }
    /**
     * Built from RecommendedCropList with duplicate crop names removed, each time the slip is
     * printed or a visit is submitted; the submit thread also writes each entry's status from its
     * crop checkbox.
     */
    List<ObjRecommendedProduct> final_RecommendedCropList = new ArrayList<>();
    /**
     * Problems and products flattened across all crops for the QR slip print; both lists are
     * rebuilt on each print press.
     */
    ArrayList<ObjRecommendedProduct.Problem> problems_print_qr;
    ArrayList<objKeyValueList.objKeyValue> recommendations_print_qr;
    /**
     * Problem groups for the crop whose recommendation dialog is open, parsed from that crop's ref
     * JSON.
     */
    objCropProblem cropProblemList;
    /**
     * Product choices for the three product spinners. loadActivity inserts an empty entry at
     * position 0, and spinner positions index this list directly in productAt.
     */
    List<objKeyValueList.objKeyValue> product_list;

    /**
     * One entry per crop row, appended in CustomView in the same order as cp_list, so an index in
     * one names the same crop in the other. Each entry holds the chosen products, quantities,
     * problems and photo path.
     */
    List<ObjRecommendedProduct> RecommendedCropList = new ArrayList<>();

    /**
     * Crop row controls in the order the rows were inflated; each checkbox's text is the crop name
     * used to find the matching RecommendedCropList entry.
     */
    private List<VisitCropList> cp_list = new ArrayList<VisitCropList>();
    /**
     * The day's visits from the last list parse, set in PopulateVisitedList.
     */
    private List<objDailyVisit.objDailyVisitValue> visit_list = new ArrayList<objDailyVisit.objDailyVisitValue>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the current context in GlobalInstance before any view or
        // request work uses it.
        GlobalInstance.getInstance().setContext(this);
        setContentView(R.layout.fas_without_qrcodescan);
        new TitleBar(this, this);
        // With the flag false, loadActivity skips both automatic scanner launches during creation;
        // within this activity the flag is only ever set to false.
        GlobalInstance.getInstance().qrscanerbackbutton=false;
        loadActivity();
    }

    /**
     * Wires the screen, shows the day's list and reopens any visit whose timer was left running.
     * It is also called again after a submit and after a cancelled visit, so each call repeats the
     * fetch and the delayed refresh.
     */
    public void loadActivity() {
        ActionBarRefreshButton = (Button) findViewById(R.id.action_bar_refresh);
        ActionBarRefreshButton.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final Button ondemand_view = (Button) findViewById(R.id.btn_1);
        product_list = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getProductlist().getKeyValueList();
        // The empty entry at position 0 gives the product spinners a no-product choice.
        product_list.add(0, new objKeyValueList.objKeyValue());

        fas_farmer_detail_view = (LinearLayout) findViewById(R.id.fas_farmer_detail_view);
        fas_farmer_timer_view = (LinearLayout) findViewById(R.id.fas_farmer_timer_view);
        fas_farmer_notfound = (LinearLayout) findViewById(R.id.fas_farmer_notfound);
        back = (Button) findViewById(R.id.back);

        // Visible controle
        fas_farmer_notfound.setVisibility(View.VISIBLE);
        fas_farmer_timer_view.setVisibility(View.GONE);
        fas_farmer_detail_view.setVisibility(View.GONE);
        back.setVisibility(View.GONE);

        PopulateVisitedList();
        vd = new VertexDilog(this);
        // The distance limit and the minimum visit time come from the signed-in user's fixed
        // parameters. The time is configured in minutes, so 5 gives a MAX_TIME of 300 seconds.
        allowedDistance = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getAllowed_distance();
        MAX_TIME = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_normal_max_time()*60;
        ActionBarRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go();
            }
        });

        ondemand_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the on-demand screen with no transition animation; this activity stays
                // underneath.
                Intent submitintent = new Intent(faswqr.this, com.bribero.pakistan.ffa.fas.ondemand.class);
                startActivity(submitintent);
                overridePendingTransition(0, 0);
            }
        });



        // A stored timer farmer id above 0 means a countdown was left running for that visit, so
        // the visit is reopened directly instead of waiting for a tap or a scan.
        if (GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id") != null) {
            if (Long.parseLong(GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id")) > 0) {
                populateObject(Long.parseLong(GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id")));
            } else {
//                Finding farmer using qrcode from farmer or Farmer Card
                if(GlobalInstance.getInstance().qrscanerbackbutton){
                    // Opens the scanner only while the flag is set; a cancelled scan clears the
                    // flag.
                    Intent i = new Intent(faswqr.this, QrCodeActivity.class);
                    startActivityForResult(i, BARCODE_READER_REQUEST_CODE);
                }
            }
        } else {
            if(GlobalInstance.getInstance().qrscanerbackbutton) {
                Intent i = new Intent(faswqr.this, QrCodeActivity.class);
                startActivityForResult(i, BARCODE_READER_REQUEST_CODE);
            }}
        // Fetches the list, then redraws it from whatever is in the cache at this moment.
        getData();
        PopulateVisitedList();
        final Handler handler = new Handler();
        // Half a second later the refresh button is clicked. That runs go(), which redraws the
        // list from the cache and resyncs the timer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionBarRefreshButton.performClick();
            }
        }, 500);
    }

    /**
     * Refreshes the list from the cache and resyncs the timer. A network fetch is added only when
     * the request service and internet sync are on and the window has gained focus since the last
     * fetch.
     */
    public void go() {
        new objDailyVisit();
        if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC() && Request_Generate) {
            new FetchRequests("fas/list", this).StartMethod(true);
            Request_Generate = false;
        }
        PopulateVisitedList();
        // Calls onResume directly, so the countdown is rebuilt from the stored start time and any
        // pending alarm is cancelled.
        onResume();
    }

    private void getData() {
        // Unlike go(), this fetch passes no listener and is not gated by Request_Generate.
        new FetchRequests("fas/list").StartMethod(true);
    }

    // restart activity
    public void ReDrawActivity() {
        // Restarts with the same intent and no transition animation, then finishes this instance,
        // so the screen reloads from scratch.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Rebuilds the visit list from the cached "fas/list" response for today's date. Rows are
     * numbered from 1 in list order. Rows whose getAv() is non-blank get the highlight background
     * and no tap handler; all other rows open their visit through populateObject.
     */
    private void PopulateVisitedList() {
        objDailyVisit date = new objDailyVisit();
        Response response = GlobalInstance.getInstance().getCache().getFasResponse("fas/list", date.getDate().trim());
        String body = "{}";
        // A cache miss shows as an id of 0 or less, and then the empty JSON object is parsed
        // instead.
        if (response.getId() > 0) {
            body = new String(response.getObject());
        }
        RequestLogic requestLogic = new RequestLogic("fas/list", this, body);
        DailyVisitList = requestLogic.getDailyVisitList();
        // Cleared on every call so that repeated refreshes do not stack duplicate rows.
        fas_farmer_notfound.removeAllViews();
        if (DailyVisitList != null) {
            visit_list = DailyVisitList.getDailyvisit();
            int index = 1;
            for (final objDailyVisit.objDailyVisitValue item : DailyVisitList.getDailyvisit()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View listview = inflater.inflate(R.layout.fas_without_qrcodescan_visited_item, null, false);
                TextView txt_crop_first_letter = (TextView) listview.findViewById(R.id.txt_crop_first_letter);
                LinearLayout listbackground = (LinearLayout) listview.findViewById(R.id.listbackground);
                TextView txt_name = (TextView) listview.findViewById(R.id.txt_name);
                TextView txt_location = (TextView) listview.findViewById(R.id.txt_location);
                TextView txt_phone = (TextView) listview.findViewById(R.id.txt_phone);
                // A non-blank getAv() turns the row into display only, so tapping it does nothing.
                if (item.getAv().trim().length() > 0) {
                    listbackground.setBackgroundResource(R.color.faswqr_bg);
                    txt_crop_first_letter.setText(String.valueOf(index));
                    txt_name.setText(item.getNa());
                    txt_phone.setText(item.getPh());
                    txt_location.setText(item.getAd());
                    fas_farmer_notfound.addView(listview);
                } else {
                    txt_crop_first_letter.setText(String.valueOf(index));
                    txt_name.setText(item.getNa());
                    txt_phone.setText(item.getPh());
                    txt_location.setText(item.getAd());
                    listview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            populateObject(item.getId());
                        }
                    });
                    fas_farmer_notfound.addView(listview);
                }
                // Counts every row, so the numbering follows the visit list whether or not a row
                // is clickable.
                index++;
            }
        }
    }

    /**
     * Stops any running countdown before swapping from the list to the detail and timer views, so
     * CustomView can see STOPPED and start a fresh countdown for this visit. The state is reset
     * only when a countdown object exists.
     */
    private void VisitListFarmerMatchwithQR(final objDailyVisit.objDailyVisitValue item) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            timerState = TimerState.STOPPED;
        }
        back.setVisibility(View.VISIBLE);
        fas_farmer_detail_view.setVisibility(View.VISIBLE);
        fas_farmer_timer_view.setVisibility(View.VISIBLE);
        fas_farmer_notfound.setVisibility(View.GONE);
        CustomView(item, DailyVisitList.getDate());
    }

    /**
     * Opens visit id from a fresh parse of the cached list. A match opens when its location is not
     * yet set, when any timer farmer id is stored, or when the device is within the allowed
     * distance; otherwise it counts as a location error. A missing id or a location error clears
     * the stored timer, resets the countdown and cancels the alarm before the user is told.
     */
    private void populateObject(long id) {
        objDailyVisit date = new objDailyVisit();
        Response response = GlobalInstance.getInstance().getCache().getFasResponse("fas/list", date.getDate().trim());
        String body = "{}";
        if (response.getId() > 0) {
            body = new String(response.getObject());
        }
        RequestLogic requestLogic = new RequestLogic("fas/list", this, body);
        DailyVisitList = requestLogic.getDailyVisitList();
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this, response.getCreate_on(), true);
        Boolean NotFound = true;
        Boolean LocationError = false;
        if (DailyVisitList != null) {
            for (final objDailyVisit.objDailyVisitValue item : DailyVisitList.getDailyvisit()) {
                if (id == item.getId()) {
                    // A farmer without a set location opens without a distance check, so the
                    // location can be marked on site.
                    if (!LocationAlreadySet(item)) {
                        VisitListFarmerMatchwithQR(item);
                        NotFound = false;
                        LocationError = false;
                    } else if (GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id") != null) {
                        VisitListFarmerMatchwithQR(item);
                        NotFound = false;
                        LocationError = false;
                    } else {
                        if (AllowdLocationCheck(item)) {
                            VisitListFarmerMatchwithQR(item);
                            NotFound = false;
                            LocationError = false;
                        } else {
                            LocationError = true;
                        }
                    }
                    // The first match ends the search, whichever branch ran, so a later row cannot
                    // overwrite the outcome.
                    break;
                }
            }
        }
        // NotFound also stays true on a location error, so both cases share the reset below;
        // LocationError only chooses which message follows.
        if (NotFound) {
            PopulateVisitedList();
            fas_farmer_notfound.setVisibility(View.VISIBLE);
            fas_farmer_detail_view.setVisibility(View.GONE);
            fas_farmer_timer_view.setVisibility(View.GONE);
            GlobalInstance.getInstance().clearPreference("fas_timer_count");
            GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
            // The preferences that would let initTimer resume the countdown are cleared first;
            // onTimerFinish then resets the display to MAX_TIME and drops the timer object.
            onTimerFinish();
            removeAlarmManager();
            if (!LocationError) {
                vd = new VertexDilog(this);
                vd.set("Not Match", "Farmer data not scheduled today FAS\n");
                vd.setPositiveShow(false);
                vd.setNegativeCaption("Ok");
                vd.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
//        reload activity
                        ReDrawActivity();
                    }
                });
                vd.show();
            } else {
                LocationNotMatchMessage();
            }
        }
    }

    /**
     * Returns whether the device is within allowedDistance of the reference point. The reference
     * is the farmer's stored coordinates, or the position marked in this activity once
     * DeviceLatitude is set. Any parse failure is swallowed, and the comparison then uses the last
     * stored currentDistance. For example, with an allowed distance of 100, a computed 85 passes,
     * 120 fails, and exactly 100 passes because only a larger value fails.
     */
    private boolean AllowdLocationCheck(objDailyVisit.objDailyVisitValue item) {
        boolean status = true;

        // Check mark farmer location
        try {
            double FarmerLatitude, FarmerLongitude;
            // Both must be null to use the farmer's stored coordinates; once a mark sets them, the
            // marked position wins.
            if (DeviceLatitude == null && DeviceLongitude == null) {
                FarmerLatitude = Double.parseDouble(item.getLa());
                FarmerLongitude = Double.parseDouble(item.getLn());
            } else {
                FarmerLatitude = Double.parseDouble(DeviceLatitude);
                FarmerLongitude = Double.parseDouble(DeviceLongitude);
            }

            // The device's current position comes from the shared location client. A non-numeric
            // value throws into the catch below and leaves currentDistance unchanged.
            double Mylat = Double.parseDouble(GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude());
            double Mylng = Double.parseDouble(GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude());

            currentDistance = GlobalInstance.getInstance().distance(FarmerLatitude, FarmerLongitude, Mylat, Mylng);
            Log.e("current distance", String.valueOf(currentDistance) + " " + FarmerLatitude + " " + FarmerLongitude + " " + Mylat + " " + Mylng);
        } catch (Exception e) {

        }

        if (currentDistance > allowedDistance) {
            status = false;
        } else {
            status = true;
        }

        return status;
    }

    private void LocationNotMatchMessage() {
        vd = new VertexDilog(this);
        // The cast drops the fraction, so an allowed distance of 100.7 is shown as 100 meters.
        vd.set("Location not match!", "You are more than " + (int) allowedDistance + " meters away from the SET MARK location of this farmer.");
        vd.setPositiveShow(false);
        vd.setNegativeCaption("OK");
        vd.show();
    }

    /**
     * A location counts as set when the farmer record has non-blank coordinates, when this
     * activity marked one, or when the request cache holds a "fas/markfarmerlocation" request for
     * this farmer's getFi(). If both coordinates are non-null but blank, the marked device
     * position is not consulted, and only the cached request can make the result true.
     */
    private boolean LocationAlreadySet(objDailyVisit.objDailyVisitValue item) {

//        Location Already set from farmer
        boolean isSet = false;
        if (item.getLa() != null && item.getLn() != null) {
            if (item.getLa().trim().length() > 0 && item.getLn().trim().length() > 0) {
                isSet = true;
            }
        } else if (DeviceLatitude != null && DeviceLongitude != null) {
            isSet = true;
        }

//        Location set checking from db

        Request req = GlobalInstance.getInstance().getCache().getRequest("fas/markfarmerlocation", item.getFi());
        if (req.getId() > 0 && !isSet) {
            isSet = true;
        }
        return isSet;
    }

    private void LocationNotSetMessage() {
        // Shown when problems, products, photos or a submit are tried before the farmer's location
        // is set.
        vd = new VertexDilog(this);
        vd.set("SET LOCATION", Html.fromHtml("<font color=#FF0000>PLEASE SET LOCATION FIRST</font><br/>" + "<font color=#000>If you Set Location Please upload to Server</font><br/>"));
        vd.setIcon(R.drawable.info);
        vd.setNegativeCaption("Ok");
        vd.setPositiveShow(false);
        vd.show();
    }

    /**
     * Fills the detail view for one visit and wires every action on it. The crop rows and their
     * RecommendedCropList entries are appended here, so every later lookup by crop name depends on
     * this having run first. The mark button's visibility doubles as state: the problem, product
     * and visit actions read it to decide whether the location is set.
     */
    public void CustomView(final objDailyVisit.objDailyVisitValue item, String WorkingDate) {
        currentVisitID = item.getId();
        this.WorkingDate = WorkingDate;
        TextView txt_name = (TextView) findViewById(R.id.name);
        TextView txt_location = (TextView) findViewById(R.id.txt_location);
        TextView txt_phone = (TextView) findViewById(R.id.txt_phone);
        final TextView txt_alreadyvisit = (TextView) findViewById(R.id.alreadyvisit);
        TextView txt_last_visit = (TextView) findViewById(R.id.lastvisit);
        TextView txt_response = (TextView) findViewById(R.id.txt_response);
        TextView txt_response_on_by = (TextView) findViewById(R.id.txt_response_on_by);
        txt_timer_ui = (TextView) findViewById(R.id.txt_timer);
        LinearLayout responseLinearLayout = (LinearLayout) findViewById(R.id.container_respons);
        LinearLayout linearLayout_cropList = (LinearLayout) findViewById(R.id.linearLayout_cropList);
        final EditText et_remarks = (EditText) findViewById(R.id.remarks);
        Button scan = (Button) findViewById(R.id.button1);
        // QR Slip button
        Button qr_slip_print = (Button) findViewById(R.id.qr_slip_print);
        Button qr_slip_scan = (Button) findViewById(R.id.qr_slip_scan);

        // Without the promotion flag the print button is hidden; the slip scan button stays
        // visible.
        if (!GlobalInstance.getInstance().getCurrentUser().getFixparameter().isFas_promotion_status()){
            qr_slip_print.setVisibility(View.GONE);
        }
        qr_slip_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing needs at least one problem and at least one product across all crops,
                // not necessarily on the same crop; the visit button applies the same test before
                // submitting.
                boolean crop_recommand = false;
                boolean p_recommand = false;
                if (cp_list.size() > 0) {
                    for (VisitCropList cp : cp_list) {
                        CheckBox cp_name = cp.getCb();
                        // Finds the entry by the checkbox text, which is the crop name set when
                        // the row was inflated.
                        int position = getReconmmendedObjectIndexForCrop(cp_name.getText().toString().trim());
                        if ((RecommendedCropList.get(position).getPb1().getProblems().size() > 0) || (RecommendedCropList.get(position).getPb2().getProblems().size() > 0) || (RecommendedCropList.get(position).getPb3().getProblems().size() > 0)) {
                            p_recommand = true;
                        }
                        if((RecommendedCropList.get(position).getP1().getId() > 0 || RecommendedCropList.get(position).getP2().getId() > 0 || RecommendedCropList.get(position).getP3().getId() > 0)){
                            crop_recommand = true;
                        }
                    }
                }

                if(crop_recommand && p_recommand) {

                    if (cp_list.size() > 0) {
                        // Entries with duplicate crop names are removed before flattening, so two
                        // rows for the same crop print once.
                        final_RecommendedCropList = removeDuplicates(RecommendedCropList);
                        problems_print_qr = new ArrayList<>();
                        recommendations_print_qr = new ArrayList<>();
                        if (final_RecommendedCropList.size() > 0) {
                            for (int i = 0; i < final_RecommendedCropList.size(); i++) {

                                if (final_RecommendedCropList.get(i).getPb1().getProblems().size() > 0) {
                                    problems_print_qr.addAll(final_RecommendedCropList.get(i).getPb1().getProblems());
                                }
                                if (final_RecommendedCropList.get(i).getPb2().getProblems().size() > 0) {
                                    problems_print_qr.addAll(final_RecommendedCropList.get(i).getPb2().getProblems());
                                }
                                if (final_RecommendedCropList.get(i).getPb3().getProblems().size() > 0) {
                                    problems_print_qr.addAll(final_RecommendedCropList.get(i).getPb3().getProblems());
                                }

                                // Only product slots with a non-empty caption are printed. Each
                                // goes out with its stored quantity string, such as 5-2: the
                                // amount, then the unit position.
                                if (final_RecommendedCropList.get(i).getP1().getCaption() != null && final_RecommendedCropList.get(i).getP1().getCaption().length() > 0) {
                                    objKeyValueList.objKeyValue product = new objKeyValueList.objKeyValue();
                                    product.setCaption(final_RecommendedCropList.get(i).getP1().getCaption());
                                    product.setQty(final_RecommendedCropList.get(i).getP1().getQty());
                                    recommendations_print_qr.add(product);
                                }
                                if (final_RecommendedCropList.get(i).getP2().getCaption() != null && final_RecommendedCropList.get(i).getP2().getCaption().length() > 0) {
                                    objKeyValueList.objKeyValue product = new objKeyValueList.objKeyValue();
                                    product.setCaption(final_RecommendedCropList.get(i).getP2().getCaption());
                                    product.setQty(final_RecommendedCropList.get(i).getP2().getQty());
                                    recommendations_print_qr.add(product);
                                }
                                if (final_RecommendedCropList.get(i).getP3().getCaption() != null && final_RecommendedCropList.get(i).getP3().getCaption().length() > 0) {
                                    objKeyValueList.objKeyValue product = new objKeyValueList.objKeyValue();
                                    product.setCaption(final_RecommendedCropList.get(i).getP3().getCaption());
                                    product.setQty(final_RecommendedCropList.get(i).getP3().getQty());
                                    recommendations_print_qr.add(product);
                                }

                            }
                            // qrslip_status becomes Y only when the printer stream opens;
                            // otherwise nothing prints and the submit still reports N.
                            if (GlobalInstance.getInstance().btPrinter().setStream()) {
                                qrslip_status = "Y";
                                GlobalInstance.getInstance().FasFarmerPrint(String.valueOf(item.getId()), item.getNa(), item.getPh(), problems_print_qr, recommendations_print_qr);
                            }
                        }
                    }
                }else{
                    vd.set("Missing Data Alert", "Fas data is missing check that and submit again");
                    vd.setPositiveShow(false);
                    vd.setNegativeCaption("Ok");
                    vd.show();
                }
            }
        });

        qr_slip_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scan farmer card
                farmer_phone_no_qr = item.getPh();
                // The visit's phone number is captured before scanning because the scan result
                // arrives later in onActivityResult, and qr_data_send sends the phone with the
                // card.
                Intent i = new Intent(faswqr.this, QrCodeActivity.class);
                startActivityForResult(i, BARCODE_READER_REQUEST_CODE_SLIP);

            }
        });
        final Button set_mark_button = (Button) findViewById(R.id.set_mark_button);
        final Button visit_button = (Button) findViewById(R.id.visit_button);
        // visiblity off response LinearLayout
        responseLinearLayout.setVisibility(View.GONE);
        // visiblity on alreadyvisit
        txt_alreadyvisit.setVisibility(View.VISIBLE);
        //and off visiblity of scan button and visit button
        scan.setVisibility(View.GONE);
        // Both are hidden by default and shown further down only when the visit has a blank
        // getAv().
        visit_button.setVisibility(View.GONE);
        et_remarks.setVisibility(View.GONE);
        //check location already set for farmer or not
        if (!LocationAlreadySet(item)) {
            set_mark_button.setVisibility(View.VISIBLE);
        } else {
            //triger if location already set on
            set_mark_button.setVisibility(View.GONE);
            ActionBarRefreshButton.setVisibility(View.VISIBLE);
        }
        // if set Button visiblity off Refresh visiblity on
        if (set_mark_button.getVisibility() == View.VISIBLE) {
            ActionBarRefreshButton.setVisibility(View.VISIBLE);
        } else {
            ActionBarRefreshButton.setVisibility(View.GONE);
        }
        // When back button press Function working
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming reloads the screen, clears the stored timer so the visit will not
                // reopen on the next start, and replaces this activity with a new instance;
                // cancelling only closes the dialog.
                final VertexDilog vd = new VertexDilog(faswqr.this);
                vd.set("Warning!!!", "Are you sure to cancel this visit?");
                vd.setNegativeShow(true);
                vd.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vd.cancel();
                    }
                });
                vd.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faswqr.this.loadActivity();
                        GlobalInstance.getInstance().clearPreference("fas_timer_count");
                        GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
                        Intent i = new Intent(faswqr.this, faswqr.class);
                        faswqr.this.startActivity(i);
                        overridePendingTransition(0, 0);
                        faswqr.this.finish();
                    }
                });
                vd.setPositiveCaption("OK");
                vd.setPositiveShow(true);
                vd.show();
            }
        });
        // Response Working
        if (item.getResp().trim().length() > 0) {
            // visiblity on response LinearLayout
            responseLinearLayout.setVisibility(View.VISIBLE);
            // Response Remarks value populate
            txt_response.setText(item.getResp() + " - " + item.getRespd());
            // Remark by whom user
            objUserValue userValue = GlobalInstance.getInstance().getUsersById(Integer.valueOf(item.getRespb()));
            // getRespo() is Unix seconds, multiplied by 1000 for Date; the name and designation
            // come from the user looked up by the integer value of getRespb().
            txt_response_on_by.setText(Html.fromHtml("<i>By: " + userValue.getName() + " <font color=#DD003B>" + userValue.getDesignation() + "</font> @ " + UnixDateFormat.format(new Date(Long.valueOf(item.getRespo()) * 1000L))));
        }
        // Each crop gets a row with a read-only checkbox, its acreage and three action buttons,
        // plus a matching RecommendedCropList entry appended in the same order.
        if (item.getCr().size() > 0) {
            linearLayout_cropList.removeAllViews();
            for (final objDailyVisit.objDailyVisitCropValue crop : item.getCr()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View cp = inflater.inflate(R.layout.fas_without_qrcodescan_crop_item, null, false);
                CheckBox cp_name = (CheckBox) cp.findViewById(R.id.checkBox1);
                EditText et_acreage = (EditText) cp.findViewById(R.id.editText1);
                final Button btn_add_product = (Button) cp.findViewById(R.id.button3);
                Button btn_add_problem = (Button) cp.findViewById(R.id.button2);
                Button btn_take_photo = (Button) cp.findViewById(R.id.button1);
                TextView txt_crop_already_selected = (TextView) cp.findViewById(R.id.textView1);
                txt_crop_already_selected.setText("");
                txt_crop_already_selected.setVisibility(View.GONE);
                // The user can never toggle the crop checkbox. Its tick comes from the stored
                // status, and later from saving a recommendation for that crop.
                cp_name.setEnabled(false);
                cp_name.setText(crop.getCrop());
                if ((crop.getStatus() != null) && (crop.getStatus())) {
                    cp_name.setChecked(true);
                } else {
                    cp_name.setChecked(false);
                }
                et_acreage.setText(crop.getAcreage()+"");

                btn_add_problem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A recommendation needs a set location; otherwise the set-location prompt
                        // appears.
                        if(set_mark_button.getVisibility() != View.VISIBLE){
                            if (v.getRootView() != null) {
                                ShowCropRecommendation(crop,true,false);
                            }
                        }else{
                            LocationNotSetMessage();
                        }
                    }
                });

                btn_add_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(set_mark_button.getVisibility() != View.VISIBLE){
                            if (v.getRootView() != null) {
                                ShowCropRecommendation(crop,false,true);
                            }
                        }else{
                            LocationNotSetMessage();
                        }
                    }
                });

                btn_take_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo button tests LocationAlreadySet directly rather than the mark
                        // button, so a cached mark also allows photos.
                        if (LocationAlreadySet(item)) {
                            if (v.getRootView() != null) {
                                // Remembered so that the camera result can attach the file to this
                                // crop's entry.
                                Crop_Name_for_Camera_Request = crop.getCrop();
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera starts only when some app handles the capture intent
                                // and the file was created; otherwise the press does nothing.
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                        // Error occurred while creating the File
                                    }
                                    // Continue only if the File was successfully created
                                    if (photoFile != null) {
                                        // The camera writes the full-size image into this file.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, GlobalInstance.getInstance().getFilePath(photoFile));
                                        startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                                    }
                                }

                            }
                        } else {
                            LocationNotSetMessage();
                        }
                    }
                });

                linearLayout_cropList.addView(cp);
                ObjRecommendedProduct obj_Recommended_Product = new ObjRecommendedProduct();
                obj_Recommended_Product.setCrop(crop.getCrop());
                obj_Recommended_Product.setAcreage(String.valueOf(crop.getAcreage()));
                // Status starts from the stored crop status and is overwritten at submit by the
                // checkbox state.
                obj_Recommended_Product.setStatus(crop.getStatus());
                cp_list.add(new VisitCropList(cp_name, et_acreage, btn_take_photo, btn_add_problem, btn_add_product));
                RecommendedCropList.add(obj_Recommended_Product);
            }
        }
        String remarks = "";
        // Remarks from the record are appended below the visit text only when they are non-blank.
        if (item.getAv().trim().length() > 0) {
            remarks = remarks + "<font color=#DD0000>Visit:</font> " + item.getAv();
        }
        txt_alreadyvisit.setText(Html.fromHtml(item.getRe().trim().length() > 0 ? remarks + "<br/><b><font color=#006BE5>Remarks:</font></b><br>" + item.getRe() : remarks));
        txt_alreadyvisit.setVisibility(View.VISIBLE);
        // A blank getAv() means the visit is still open, so the remarks box and the visit button
        // show. Otherwise every crop control is disabled and the timer view hidden; the timer view
        // is hidden only when at least one crop row exists, because that call sits inside the
        // loop.
        if (item.getAv().trim().length() <= 0) {
            visit_button.setVisibility(View.VISIBLE);
            et_remarks.setVisibility(View.VISIBLE);
            txt_alreadyvisit.setVisibility(View.GONE);
        } else {
            for (VisitCropList list : cp_list) {
                CheckBox cp_name = list.getCb();
                EditText et_acreage = list.getEt();
                Button btn_take_photo = list.getPhotoButton();
                Button btn_add_problem = list.getProblemButton();
                Button btn_add_product = list.getProductButton();
                btn_take_photo.setEnabled(false);
                btn_add_product.setEnabled(false);
                btn_add_problem.setEnabled(false);
                cp_name.setEnabled(false);
                et_acreage.setEnabled(false);
                fas_farmer_timer_view.setVisibility(View.GONE);
            }
        }
        txt_name.setText(item.getNa());
        txt_location.setText(item.getAd());
        String phone = "";
        // A non-empty getCs() is shown in red, in brackets, before the phone number.
        if (item.getCs().length() > 0) {
            phone = "(<font color=#DD0000>" + item.getCs() + "</font>) ";
        }
        txt_phone.setText(Html.fromHtml(phone + item.getPh()));
        // Last Visit Date and Time
        txt_last_visit.setVisibility(View.GONE);
        // getLv() is Unix seconds, so it is multiplied by 1000 before formatting.
        if (item.getLv() != null && item.getLv().trim().length() > 0) {
            txt_last_visit.setVisibility(View.VISIBLE);
            txt_last_visit.setText(Html.fromHtml("<font color=#DD0000>Last Visit:</font> " + UnixDateFormat.format(new Date(Long.valueOf(item.getLv()) * 1000L))));
        }

        // A cached "fas/submit" request for this visit id means a submit was made; if its
        // visitdate matches the working date, the visit button is hidden. Quotes and braces are
        // stripped, the text is split on commas, and the part after the last colon of the first
        // field is taken, which relies on visitdate being the first key. For example, a body
        // starting {"visitdate":"D", gives visitdate:D, then D.
        Request req = GlobalInstance.getInstance().getCache().getRequest("fas/submit", String.valueOf(item.getId()));
        if (req.getId() > 0) {
            String body = new String(req.getBody()).replace("\"", "").replace("{", "").replace("}", "");
            String[] parms = body.split(",");
            String[] dateSplit = parms[0].split(":");
            if (dateSplit[dateSplit.length - 1].equals(WorkingDate)) {
                visit_button.setVisibility(View.GONE);
            }
        }
//      Track Timer if timer is not satarted then start timer
        if (timerState == TimerState.STOPPED) {
            String timer_farmer_id = GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id");
            if (timer_farmer_id == null) {
                timer_farmer_id = "";
            }
            if (!timer_farmer_id.equalsIgnoreCase(String.valueOf(item.getId()))) {
                // The start is stored as Unix seconds from getNow(); initTimer subtracts it from
                // the current time to find what is left.
                GlobalInstance.getInstance().setPreferences("fas_timer_count", String.valueOf(getNow()));
                GlobalInstance.getInstance().setPreferences("fas_timer_count_farmer_id", String.valueOf(item.getId()));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // The countdown only runs while the timer view is shown; for a finished visit with
                // crop rows the view was hidden above.
                if (fas_farmer_timer_view.getVisibility() != View.GONE) {
                    initTimer();
                }
            }
        }

        // set Mark button trig point working
        set_mark_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Function call GPS start condition
                if (GlobalInstance.getInstance().GPS()) {
                    // A coordinate beginning with 0, such as 0.0, is taken as no satellite fix,
                    // and the mark is refused.
                    if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude().startsWith("0")
                            || GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude().startsWith("0")) {
                        GlobalInstance.getInstance().ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", faswqr.this);
                    } else {
                        vd.set("Mark Farmer Location", "Lat:" + GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude()
                                + "\nLng:" + GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude()
                                + "\nAcc:" + GlobalInstance.getInstance().getApp().getClient().getLocationAccuracy());
                        // Adds a text input for the location name; the SET action below ignores a
                        // press while the input is empty.
                        vd.set(true, "Location Name:", "");
                        vd.setIcon(R.drawable.location);
                        vd.setNegativeCaption("Cancel");
                        if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude() != null && GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude() != null) {
                            vd.set(true, "SET", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Coordinates and GPS are checked again at press time, since
                                    // the fix may change while the dialog is open.
                                    if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude() != null && GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude() != null && vd.getInputValue().length() > 0 && GlobalInstance.getInstance().GPS()) {
                                        // The location name is escaped with JSONObject.quote; the
                                        // ids are concatenated as they are.
                                        String json = "{\"location\":" + JSONObject.quote(vd.getInputValue()) + ",\"id\":\"" + String.valueOf(item.getId()) + "\",\"fid\": \"" + item.getFi() + "\"}";
                                        // Keyed by getFi(), the key that LocationAlreadySet later
                                        // looks up in the request cache.
                                        new PostRequest().Request("fas/markfarmerlocation", item.getFi(), json);
                                        go();
                                        vd.cancel();
                                        // Keeping the marked position lets AllowdLocationCheck
                                        // measure from it at once, before a refreshed list carries
                                        // the farmer's coordinates. Hiding the mark button unlocks
                                        // the problem, product and visit actions.
                                        DeviceLatitude = GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude();
                                        DeviceLongitude = GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude();
                                        set_mark_button.setVisibility(View.GONE);
                                    }
                                }
                            });


                        } else {
                            vd = new VertexDilog(faswqr.this);
                            vd.set("GPS Error Alert!", "Try again in a few minutes");
                            vd.setPositiveShow(false);
                            vd.setNegativeCaption("Ok");
                            vd.setNegativeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
//            reload activity
                                    ReDrawActivity();
                                }
                            });
                            vd.show();
                        }
                        vd.show();
                    }
                }
// end GPS condition tracer
            }
        });
        // Visit button Trig point
        visit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if timer working
                if (timerState == TimerState.RUNNING) {
                    // timer is running
                    vd = new VertexDilog(faswqr.this);
                    vd.set("Wait", "Spend more time with your farmer");
                    vd.setPositiveShow(false);
                    vd.show();
                    // timer is not working
                } else {
                    // The location must be set and the device within range, and at least one
                    // problem and one product must be recommended across the crops, before the
                    // confirm dialog appears.
                    if (set_mark_button.getVisibility() != View.VISIBLE) {
                        // Set Location allow
                        if (AllowdLocationCheck(item)) {
                            //Location Matched start farmer visit
                            vd.setNegativeCaption("Cancel");
                            String emptyComment = "";
                            // Empty remarks only add a warning line to the confirm text; they do
                            // not block the submit.
                            if (et_remarks.getText().length() <= 0) {
                                emptyComment = "<font color=#CC0000>You have not put any remarks.</font><br/>";
                            }
                            GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude();
                            GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude();

                            boolean recommendedCrop = false;
                            boolean Recommendedproblem = false;

                            if (cp_list.size() > 0) {
                                for (VisitCropList cp : cp_list) {
                                    CheckBox cp_name = cp.getCb();
                                    int position = getReconmmendedObjectIndexForCrop(cp_name.getText().toString().trim());
                                    if ((RecommendedCropList.get(position).getPb1().getProblems().size() > 0) || (RecommendedCropList.get(position).getPb2().getProblems().size() > 0) || (RecommendedCropList.get(position).getPb3().getProblems().size() > 0)) {
                                        Recommendedproblem = true;
                                    }
                                    if((RecommendedCropList.get(position).getP1().getId() > 0 || RecommendedCropList.get(position).getP2().getId() > 0 || RecommendedCropList.get(position).getP3().getId() > 0)){
                                        recommendedCrop = true;
                                    }
                                }
                            }
                            if(recommendedCrop && Recommendedproblem) {
                                vd.set("FAS Submit", Html.fromHtml(emptyComment + "<font color=#000000><br/>Are you sure to submit FAS?</font><br/>"));
                                vd.setNegativeCaption("Cancel");
                                vd.set(true, "Submit", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // GPS and distance are checked again at confirm time,
                                        // because the user may have moved since the first press.
                                        if (GlobalInstance.getInstance().GPS()) {
                                            //Location Matched start farmer visit
                                            if (!AllowdLocationCheck(item)) {
                                                // Location Not Matched
                                                LocationNotMatchMessage();
                                            } else {
                                                // The JSON is built and posted off the UI thread;
                                                // only closing the dialog and reloading the screen
                                                // are posted back to it.
                                                Thread t = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String crop_list = "";
                                                        if (cp_list.size() > 0) {
                                                            String RecommendedCropListing = "[";
                                                            // The status is set on the entries with duplicates
                                                            // removed, and indexOf finds each one's position in
                                                            // RecommendedCropList, which is also the position of
                                                            // its crop row in cp_list.
                                                            final_RecommendedCropList = removeDuplicates(RecommendedCropList);

                                                            for (int i = 0; i < final_RecommendedCropList.size(); i++) {

                                                                CheckBox cp_name = cp_list.get(RecommendedCropList.indexOf(final_RecommendedCropList.get(i))).getCb();
                                                                // Each deduplicated entry takes its status from the
                                                                // checkbox of its own crop row in cp_list.
                                                                final_RecommendedCropList.get(i).setStatus(cp_name.isChecked());
                                                                GsonBuilder gsonBuilder = new GsonBuilder();
                                                                // Only fields marked with Gson's Expose annotation
                                                                // are written, so any other field on an entry stays
                                                                // out of the request.
                                                                gsonBuilder.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting();
                                                                Gson gson = gsonBuilder.create();
                                                                RecommendedCropListing += gson.toJson(final_RecommendedCropList.get(i)) + ",";
                                                            }
                                                            // Drops the trailing comma and closes the array, so
                                                            // "[{a},{b}," becomes "[{a},{b}]".
                                                            RecommendedCropListing = RecommendedCropListing.substring(0, RecommendedCropListing.length() - 1) + "]";
                                                            crop_list = RecommendedCropListing;
                                                        }
                                                        // pstatus is 1 with the configured coupon when the
                                                        // promotion flag is on, and 0 with an empty coupon
                                                        // otherwise.
                                                        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().isFas_promotion_status()) {
                                                            pstaus = 1;
                                                            pcoupon = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_promotion_coupon();
                                                        } else {
                                                            pstaus = 0;
                                                            pcoupon = "";
                                                        }

                                                        // Only the remarks are escaped with
                                                        // JSONObject.quote. visitdate must stay the first
                                                        // key, because CustomView reads it back from the
                                                        // cached request by position.
                                                        String json = "{\"visitdate\":\"" + WorkingDate + "\",\"remarks\":" + JSONObject.quote(et_remarks.getText().toString()) + ",\"pstatus\":\"" + pstaus + "\",\"qrslip_status\":\"" + qrslip_status + "\",\"pcoupon\":\"" + pcoupon + "\",\"vid\":\"" + String.valueOf(item.getId()) + "\",\"crop\": " + crop_list + "}";
                                                        // Keyed by the visit id, the same key CustomView
                                                        // checks when it hides the visit button of a visit
                                                        // already submitted.
                                                        new PostRequest().Request("fas/submit", String.valueOf(item.getId()), json);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                vd.cancel();
                                                                visit_id = item.getId();
// reload activity
                                                                faswqr.this.loadActivity();
                                                            }
                                                        });
                                                    }
                                                });
                                                // Set before the thread starts, so any later
                                                // non-error result in onTaskComplete opens the menu.
                                                hasClickedSubmitButton = true;
                                                t.start();
                                                //remove timer preferences start
                                                GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
                                                GlobalInstance.getInstance().clearPreference("fas_timer_count");
                                                //remove timer preferences end
                                                // after submit data to server go main page
                                                Intent submitintent = new Intent(faswqr.this, com.bribero.pakistan.ffa.fas.faswqr.class);
                                                faswqr.this.startActivity(submitintent);
                                                overridePendingTransition(0, 0);
                                            }
                                        }
                                    }
                                });
                                vd.show();
                            }else{
                                vd.set("Missing Data Alert", "Fas data is missing check that and submit again");
                                vd.setPositiveShow(false);
                                vd.setNegativeCaption("Ok");
                                vd.show();
                            }
                        } else {
                            //Location Not Matched
                            LocationNotMatchMessage();
                        }
                    } else {
                        //LocationNotSet
                        LocationNotSetMessage();
                    }
                }
            }
        });
    }

    /**
     * Creates an empty JPEG file in the app's external Pictures directory. Its name comes from the
     * current second plus the random digits that createTempFile inserts, so two photos in the same
     * second get different names. An IOException propagates, and the caller then skips the camera.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path for the camera result
        Crop_Image_File_Name = image.getAbsolutePath();
        return image;
    }

    /**
     * A crop-name match ignoring case returns 0, which makes TreeSet keep the entry already stored
     * and drop the new one; other pairs are ordered by name. The kept entries stay in input order.
     */
    public List<ObjRecommendedProduct> removeDuplicates(List<ObjRecommendedProduct> list) {
        Set<ObjRecommendedProduct> set = new TreeSet<ObjRecommendedProduct>(new Comparator<ObjRecommendedProduct>() {
            @Override
            public int compare(ObjRecommendedProduct o1, ObjRecommendedProduct o2) {
                if (o1.getCrop().equalsIgnoreCase(o2.getCrop())) {
                    return 0;
                }
                return o1.getCrop().compareToIgnoreCase(o2.getCrop());
            }
        });
        set.addAll(list);
        // Copying the input and keeping only members of the set removes the entries the set
        // rejected, as judged by ObjRecommendedProduct's equals. For example, Wheat, wheat and
        // Rice become Wheat and Rice when equals tells the two wheat entries apart.
        final List newList = new ArrayList(list);
        newList.retainAll(new ArrayList(set));
        return newList;
    }



    @Override
    protected void onResume() {
        // Rebuilds the countdown from the stored start each time the screen returns. Any live
        // timer is cancelled, the display is refreshed, initTimer computes what is left, and the
        // alarm set in onPause is cancelled because the screen is counting again.
        try {
            Log.e("fasdebug", "activity resume");
            GlobalInstance.getInstance().setContext(this);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
                timerState = TimerState.STOPPED;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatingTimerUI();
                }
            });
            initTimer();
            removeAlarmManager();
            super.onResume();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running countdown schedules the alarm, for the moment the stored start plus
        // MAX_TIME is reached. The state becomes STOPPED so that onResume rebuilds the countdown.
        if (timerState == TimerState.RUNNING) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timerState = TimerState.STOPPED;
            setAlarmManager();
        }
        vd.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain allows go() one network fetch of the list.
        if (hasFocus) {
            Request_Generate = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the sliding menu instead of leaving; onTaskComplete relies on this to return
        // the user to the menu after a submit.
        getSlidingMenu().showMenu(true);
    }

    @Override
    public void onTaskComplete(String results) {
        // Clears the progress dialog shown by qr_data_send before the result is handled. The error
        // branch only opens the menu when auto-back is on.
        GlobalInstance.getInstance().setRequestSendingProgressDilog(false);
        // A result containing @@@ carries an error title and message
        if (results.contains("@@@")) {
            String response = getResources().getString(R.string.server_not_response_message);
            String message, title;
            if (results.contains("@@@")) {
                String[] res = results.split("@@@");
                title = res[0];
                message = res[1];
            }
            HttpRespons obj_res = GlobalInstance.getInstance().getServerResponse();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(GlobalInstance.getInstance().auto_back_functionality()) {
                        onBackPressed();
                    }
                }
            });
        } else {
            final HttpRespons obj_res = GlobalInstance.getInstance().getServerResponse();
            // Function names are compared exactly. Each known name shows the server message in a
            // dialog, and any other name shows nothing but still reaches the submit check below.
            if(obj_res.getFunction().equals("QRC. Card Already Issued")){
                runOnUiThread(() -> {
                    VertexDilog vd = new VertexDilog(faswqr.this);
                    vd.cancel();
                    vd.setPositiveShow(false);
                    vd.setNegativeCaption("OK");
                    vd.show();
                    vd.set("Card Already Issued", Html.fromHtml(obj_res.getMessage()));
                });
            }else if(obj_res.getFunction().equals("QRC. Already Received")) {
                runOnUiThread(() -> {
                    VertexDilog vd = new VertexDilog(faswqr.this);
                    vd.cancel();
                    vd.setPositiveShow(false);
                    vd.setNegativeCaption("OK");
                    vd.show();
                    vd.set("QR Already Scanned", Html.fromHtml(obj_res.getMessage()));
                });
            }else if(obj_res.getFunction().equals("QRC. QR Card")) {
                runOnUiThread(() -> {
                    VertexDilog vd = new VertexDilog(faswqr.this);
                    vd.cancel();
                    vd.setPositiveShow(false);
                    vd.setNegativeCaption("OK");
                    vd.show();
                    vd.set("Invalid QR Card", Html.fromHtml(obj_res.getMessage()));
                });
            }else if(obj_res.getFunction().equals("QRC. Card Assigned")) {
                runOnUiThread(() -> {
                    VertexDilog vd = new VertexDilog(faswqr.this);
                    vd.cancel();
                    vd.setPositiveShow(false);
                    vd.setNegativeCaption("OK");
                    vd.show();
                    vd.set("Card Assigned", Html.fromHtml(obj_res.getMessage()));
                });
            }

                // Runs for every non-error result, so once a submit was pressed, any later result,
                // including a QR card reply, opens the menu.
                runOnUiThread(() ->  {
                    if(hasClickedSubmitButton) {
                        onBackPressed();
                    }
                });

        }
    }

    @Override
    public void onTaskComplete(Bitmap result) {

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Used only to set the scanner flag to false when a scan or a photo is cancelled.
        Boolean BackButtonPress = false;
        if (requestCode == BARCODE_READER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                //Getting the passed result
                byte[] decodedString = Base64.decode(data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult").getBytes(), Base64.DEFAULT);
                decodedString = (new String(decodedString)).split("\\r?\\n")[1].getBytes();
                long ScanResult = Long.parseLong(new String(decodedString));
                populateObject(ScanResult);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled scan clears the flag that lets loadActivity relaunch the scanner.
                GlobalInstance.getInstance().qrscanerbackbutton = BackButtonPress;
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Asks the media scanner to index the new photo so that it shows up in galleries.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(Crop_Image_File_Name));
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
                // The crop named at launch receives the photo path on its entry; the fields are
                // then reset so a later result cannot reuse them.
                int position = getReconmmendedObjectIndexForCrop(Crop_Name_for_Camera_Request);
                RecommendedCropList.get(position).setImageAbsolutePath(Crop_Image_File_Name);
                Crop_Name_for_Camera_Request = "";
                Crop_Image_File_Name = "";
            } else if (resultCode == RESULT_CANCELED) {
                GlobalInstance.getInstance().qrscanerbackbutton = BackButtonPress;
                Crop_Name_for_Camera_Request = "";
                Crop_Image_File_Name = "";
            }
        } else if(requestCode == BARCODE_READER_REQUEST_CODE_SLIP) {
          if(resultCode == RESULT_OK) {
              if (data == null)
                  return;
              // The slip card's raw text is sent unchanged, unlike the visit scan, which is
              // decoded.
              String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
              qr_data_send(result);

        }
    }
    }
//    data is send to server
    private void qr_data_send(String result) {

        // Sends the scanned card together with the phone captured when the scan started, a fixed
        // activity label and the open visit id. It is posted to "misc/farmerqrcard" without
        // caching, and the reply arrives in onTaskComplete.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phone", farmer_phone_no_qr);
            jsonObject.put("card", result);
            jsonObject.put("activity", "Farmer Fas");
            jsonObject.put("visit_id", currentVisitID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest postRequest = new PostRequest();
        postRequest.RequestNotCache("misc/farmerqrcard", jsonObject.toString());
        postRequest.setListener(this);
        // The progress dialog stays up until onTaskComplete clears it.
        GlobalInstance.getInstance().setRequestSendingProgressDilog(true);
    }

    private long getNow() {
        // Current Unix time in whole seconds, the unit stored as the timer start and used by
        // initTimer.
        return Calendar.getInstance().getTimeInMillis() / 1000L;
    }

    private void updatingTimerUI() {
        if (txt_timer_ui != null) {
            // Splits timeToStart seconds into hours, minutes and seconds, each two digits; 3725
            // gives 01:02:05.
            int seconds = timeToStart % 60;
            int minutes_offset = timeToStart / 60;
            int minutes = minutes_offset % 60;
            int hours = minutes_offset / 60;
            txt_timer_ui.setText(String.format("%02d", hours) + ":"
                    + String.format("%02d", minutes) + ":"
                    + String.format("%02d", seconds));
        }
    }

    /**
     * Method which updates the UI upon Timer finish.
     */
    private void onTimerFinish() {
        // Only the start time is cleared. The timer farmer id stays, so CustomView will not
        // restart a countdown for the same visit.
        GlobalInstance.getInstance().clearPreference("fas_timer_count");
        timeToStart = MAX_TIME;
        updatingTimerUI();
        // Dropping the object lets startTimer build a new countdown next time.
        countDownTimer = null;
    }

    private void startTimer() {
        // Builds a countdown only when none exists. It lasts timeToStart seconds with one-second
        // ticks, and each tick decrements timeToStart, so 180 seconds left gives about 180 ticks
        // before onFinish sets STOPPED and resets to MAX_TIME.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timeToStart * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeToStart--;
                    updatingTimerUI();
                }
                @Override
                public void onFinish() {
                    timerState = TimerState.STOPPED;
                    // Call the method which has to be called when the timer finishes.
                    onTimerFinish();
                    // Update the UI
                    updatingTimerUI();
                }
            }.start();
        }
    }

    private void initTimer() {
        // Works out the time left from the stored start; with no start stored, the value is 0 and
        // the timer is STOPPED at full length. A stored start needs automatic date and time,
        // because the remaining time is a wall-clock difference. If the setting cannot be read,
        // the state is left unchanged.
        long count_timer_start_time = Long.parseLong(fas_count_timer_value());
        if (count_timer_start_time > 0) {
            try {
                int autoTimeEnabled = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);
                if (autoTimeEnabled == 1)  {
                    // With MAX_TIME 300, a stored start of 1000 and a current time of 1120, 180
                    // seconds remain; at 1300 or later the full time has passed and the timer
                    // finishes at once.
                    timeToStart = (int) (MAX_TIME - (getNow() - count_timer_start_time));
                    if (timeToStart <= 0) {
                        timeToStart = MAX_TIME;
                        timerState = TimerState.STOPPED;
                        // Call the method which has to be called when the timer finishes.
                        onTimerFinish();
                    } else {
                        // Each 1 sec to cal this method
                        startTimer();
                        timerState = TimerState.RUNNING;
                    }
                } else {
                    // Its only action clears the stored timer and restarts the screen; no positive
                    // button is offered.
                    final VertexDilog vd = new VertexDilog(faswqr.this);
                    vd.set("ERROR!!!", "Please Enable Automatic Date & Time");
                    vd.setNegativeShow(true);
                    vd.setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalInstance.getInstance().clearPreference("fas_timer_count");
                            GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
                            Intent i = new Intent(faswqr.this, faswqr.class);
                            faswqr.this.startActivity(i);
                            overridePendingTransition(0, 0);
                            faswqr.this.finish();
                        }
                    });
                    vd.setPositiveCaption("OK");
                    vd.setPositiveShow(false);
                    vd.show();
                }

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            timeToStart = MAX_TIME;
            timerState = TimerState.STOPPED;
        }
    }

    public void setAlarmManager() {
        // Wakes at the countdown's end, the stored start plus MAX_TIME converted to milliseconds,
        // so a start of 1000 with MAX_TIME 300 gives 1300000.
        Long wakeUpTime = (Long.valueOf(fas_count_timer_value()) + MAX_TIME) * 1000;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(faswqr.this, com.bribero.pakistan.ffa.fas.ItemCountDownTimerReceiver.class);
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists only from API 23, hence the version split. Request code 0 and the
        // same receiver must match removeAlarmManager so that its cancel finds this alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // setAlarmClock, available from API 21, fires at the exact time even in idle modes; older
        // versions use a plain RTC wakeup alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(wakeUpTime,
                    pendingIntent);
            am.setAlarmClock(info, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, wakeUpTime, pendingIntent);
        }
    }

    public void removeAlarmManager() {
        // Cancels the countdown alarm by rebuilding an equal PendingIntent with the same receiver,
        // request code and flags; cancelling when no alarm is set has no effect.
        try {
            Intent intent = new Intent(getApplicationContext(), com.bribero.pakistan.ffa.fas.ItemCountDownTimerReceiver.class);
            PendingIntent pi = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pi);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    private String fas_count_timer_value() {
        // Returns "0" when no start is stored or the stored value is empty, so parsing callers
        // always get a number, and 0 means no countdown.
        String fas_count_timer_data = GlobalInstance.getInstance().getPreferences("fas_timer_count");
        return (fas_count_timer_data != null && !fas_count_timer_data.equals("")) ? fas_count_timer_data : "0";
    }







    /**
     * photoButton takes a crop photo, problemButton opens the form with products hidden, and
     * productButton opens it with problems hidden.
     */
    private class VisitCropList {
        /**
         * Its text is the crop name, and lookups into RecommendedCropList go through it.
         */
        private CheckBox cb;
        private EditText et;
        private Button photoButton;
        private Button problemButton;
        private Button productButton;


        public VisitCropList(CheckBox cb, EditText et, Button photoButton, Button problemButton, Button productButton) {
            this.cb = cb;
            this.et = et;
            this.photoButton = photoButton;
            this.problemButton = problemButton;
            this.productButton = productButton;
        }

        public CheckBox getCb() {
            return cb;
        }

        public EditText getEt() {
            return et;
        }

        public Button getPhotoButton() {
            return photoButton;
        }

        public Button getProblemButton() {
            return problemButton;
        }

        public Button getProductButton() {
            return productButton;
        }

    }

//    Crop Recommended Form

    private void ShowCropRecommendation(objDailyVisit.objDailyVisitCropValue currentCrop, boolean product_recommendation_visibility , boolean Problem_recommendation_visibility) {
        // A fresh row list for each dialog keeps the Add handler from reading the rows of a dialog
        // opened earlier.
        allRecommendationFormProblemViewInstance = new ArrayList<>();
        dialog_recommendation = new Dialog(faswqr.this);
        dialog_recommendation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_recommendation.setContentView(R.layout.fas_without_qrcodescan_recom_form);
        dialog_recommendation.setTitle("Crop Recommendation");
        dialog_recommendation.setCancelable(true);
        final  LinearLayout layout_product_recommended = (LinearLayout) dialog_recommendation.findViewById(R.id.layout_product_recommended);
        final  LinearLayout linearLayout_ProblemList = (LinearLayout) dialog_recommendation.findViewById(R.id.linearLayout_ProblemList);

        // A true flag hides that section. The problem button opens the form with products hidden, and
        // the product button opens it with problems hidden.
        if(product_recommendation_visibility) {
            layout_product_recommended.setVisibility(View.GONE);
        }
        if(Problem_recommendation_visibility)
        {
            linearLayout_ProblemList.setVisibility(View.GONE);
        }

        Button btn_cancel = (Button) dialog_recommendation.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_recommendation.dismiss();
            }
        });
        dialog_recommendation.show();

        // Widens the shown dialog to the full screen width, while its height follows the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_recommendation.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        Spinner spinner_product_list_1 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_list_1);
        Spinner spinner_product_list_2 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_list_2);
        Spinner spinner_product_list_3 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_list_3);

        EditText spinner_product_qty1_1 = (EditText) dialog_recommendation.findViewById(R.id.spinner_product_qty1_1);
        EditText spinner_product_qty1_2 = (EditText) dialog_recommendation.findViewById(R.id.spinner_product_qty1_2);
        EditText spinner_product_qty1_3 = (EditText) dialog_recommendation.findViewById(R.id.spinner_product_qty1_3);

        Spinner spinner_product_qty2_1 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_qty2_1);
        Spinner spinner_product_qty2_2 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_qty2_2);
        Spinner spinner_product_qty2_3 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_qty2_3);
        // The crop name rides on the first product spinner's tag, so the Add handler knows which
        // entry to update.
        spinner_product_list_1.setTag(currentCrop.getCrop());
        // Unit choices in spinner order. A stored quantity keeps the unit as this position, so 2
        // means KG.
        List<objKeyValueList.objKeyValue> product_quantiy = new ArrayList<objKeyValueList.objKeyValue>();
        product_quantiy.add(new objKeyValueList.objKeyValue(1L, "Litre", ""));
        product_quantiy.add(new objKeyValueList.objKeyValue(2L, "ML", ""));
        product_quantiy.add(new objKeyValueList.objKeyValue(3L, "KG", ""));
        product_quantiy.add(new objKeyValueList.objKeyValue(4L, "Gram", ""));
        ListAdapterSingelItemWithId adapter_quantiy_type = new ListAdapterSingelItemWithId(this, product_quantiy);
        ListAdapterSingelItemWithId adapter_product = new ListAdapterSingelItemWithId(this, product_list);
        spinner_product_qty2_1.setAdapter(adapter_quantiy_type);
        spinner_product_qty2_2.setAdapter(adapter_quantiy_type);
        spinner_product_qty2_3.setAdapter(adapter_quantiy_type);
        spinner_product_list_1.setAdapter(adapter_product);
        spinner_product_list_2.setAdapter(adapter_product);
        spinner_product_list_3.setAdapter(adapter_product);
        GlobalInstance.getInstance().getCurrentUser().getFixparameter();
        objKeyValueList.objKeyValue crop =
                GlobalInstance.getInstance().getCurrentUser().getFixparameter().getCrop(currentCrop.getCrop().trim());
        Gson gson = new Gson();
        // Gson maps the crop's ref JSON onto objCropProblem by field name; the crop's caption then
        // finds the saved entry.
        cropProblemList = gson.fromJson(crop.getRef(), objCropProblem.class);

        int position = getReconmmendedObjectIndexForCrop(crop.getCaption());
        // Saved products preselect their spinners by id; an id of 0 or less leaves the spinner on
        // its first entry.
        if(RecommendedCropList.get(position).getP1().getId()>0){
            spinner_product_list_1.setSelection(adapter_product.getItemPosition(RecommendedCropList.get(position).getP1().getId()));
        }
        if(RecommendedCropList.get(position).getP2().getId()>0) {
            spinner_product_list_2.setSelection(adapter_product.getItemPosition(RecommendedCropList.get(position).getP2().getId()));
        }
        if(RecommendedCropList.get(position).getP3().getId()>0) {
            spinner_product_list_3.setSelection(adapter_product.getItemPosition(RecommendedCropList.get(position).getP3().getId()));
        }

        // A saved quantity looks like 5-2: the part before the dash refills the amount box, and
        // the part after selects the unit.
        if(RecommendedCropList.get(position).getP1().getQty().length()>0) {
            spinner_product_qty1_1.setText(ProductQtySeperator(0, RecommendedCropList.get(position).getP1().getQty()));
        }
        if(RecommendedCropList.get(position).getP2().getQty().length()>0) {
            spinner_product_qty1_2.setText(ProductQtySeperator(0, RecommendedCropList.get(position).getP2().getQty()));
        }
        if(RecommendedCropList.get(position).getP3().getQty().length()>0) {
            spinner_product_qty1_3.setText(ProductQtySeperator(0, RecommendedCropList.get(position).getP3().getQty()));
        }

        spinner_product_qty2_1.setSelection(ProductPackSeperator(1, RecommendedCropList.get(position).getP1().getQty()));
        spinner_product_qty2_2.setSelection(ProductPackSeperator(1, RecommendedCropList.get(position).getP2().getQty()));
        spinner_product_qty2_3.setSelection(ProductPackSeperator(1, RecommendedCropList.get(position).getP3().getQty()));

        // A group is drawn only when it lists more than one problem name, so a group with a single
        // name shows nothing.
        if (cropProblemList.getPb1().size() > 1) {
            PopulateProblemListCropRecommendation(1, GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_pb1_title(), crop, cropProblemList, linearLayout_ProblemList);
        }
        if (cropProblemList.getPb2().size() > 1) {
            PopulateProblemListCropRecommendation(2, GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_pb2_title(), crop, cropProblemList, linearLayout_ProblemList);
        }
        if (cropProblemList.getPb3().size() > 1) {
            PopulateProblemListCropRecommendation(3, GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_pb3_title(), crop, cropProblemList, linearLayout_ProblemList);
        }

        Button btn_add = (Button) dialog_recommendation.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getRootView() != null) {
                    View rootView = v.getRootView();
                    Spinner spinner_product_list_1 = (Spinner) rootView.findViewById(R.id.spinner_product_list_1);
                    Spinner spinner_product_list_2 = (Spinner) rootView.findViewById(R.id.spinner_product_list_2);
                    Spinner spinner_product_list_3 = (Spinner) rootView.findViewById(R.id.spinner_product_list_3);
                    Spinner spinner_product_qty2_1 = (Spinner) rootView.findViewById(R.id.spinner_product_qty2_1);
                    Spinner spinner_product_qty2_2 = (Spinner) rootView.findViewById(R.id.spinner_product_qty2_2);
                    Spinner spinner_product_qty2_3 = (Spinner) rootView.findViewById(R.id.spinner_product_qty2_3);
                    EditText spinner_product_qty1_1 = (EditText) rootView.findViewById(R.id.spinner_product_qty1_1);
                    EditText spinner_product_qty1_2 = (EditText) rootView.findViewById(R.id.spinner_product_qty1_2);
                    EditText spinner_product_qty1_3 = (EditText) rootView.findViewById(R.id.spinner_product_qty1_3);
                    String crop_name = (String) spinner_product_list_1.getTag();
                    int position = getReconmmendedObjectIndexForCrop(crop_name);
                    // Each slot gets its own copy of the chosen product, so the quantities set
                    // next stay on this crop.
                    RecommendedCropList.get(position).setP1(productAt(spinner_product_list_1.getSelectedItemPosition()));
                    RecommendedCropList.get(position).setP2(productAt(spinner_product_list_2.getSelectedItemPosition()));
                    RecommendedCropList.get(position).setP3(productAt(spinner_product_list_3.getSelectedItemPosition()));
                    // Stored as amount, dash, unit position: an amount of 5 with Gram gives 5-3,
                    // and an empty amount with Litre gives -0.
                    RecommendedCropList.get(position).getP1().setQty(spinner_product_qty1_1.getText()+"-"+String.valueOf(spinner_product_qty2_1.getSelectedItemPosition()));
                    RecommendedCropList.get(position).getP2().setQty(spinner_product_qty1_2.getText()+"-"+String.valueOf(spinner_product_qty2_2.getSelectedItemPosition()));
                    RecommendedCropList.get(position).getP3().setQty(spinner_product_qty1_3.getText()+"-"+String.valueOf(spinner_product_qty2_3.getSelectedItemPosition()));

                    //As QTY is Missing Make popup
                    btn_status_recommendation = true;

                    // Only slots whose chosen product has a non-empty caption need an amount. A
                    // literal 0 or an empty box marks the field and keeps the dialog open.
                    if(RecommendedCropList.get(position).getP1().getCaption().length() > 0) {
                        if (spinner_product_qty1_1.getText().toString().equals("0")) {
                            spinner_product_qty1_1.setError("Add Value other than 0");
                            btn_status_recommendation = false;
                        } else if (spinner_product_qty1_1.getText().toString().equals("")) {
                            spinner_product_qty1_1.setError("Add Some Value");
                            btn_status_recommendation = false;
                        }
                    }
                    if(RecommendedCropList.get(position).getP2().getCaption().length() > 0) {
                        if (spinner_product_qty1_2.getText().toString().equals("0")) {
                            spinner_product_qty1_2.setError("Add Value other than 0");
                            btn_status_recommendation = false;
                        } else if (spinner_product_qty1_2.getText().toString().equals("")) {
                            spinner_product_qty1_2.setError("Add Some Value");
                            btn_status_recommendation = false;
                        }
                    }
                    if(RecommendedCropList.get(position).getP3().getCaption().length() > 0) {
                        if (spinner_product_qty1_3.getText().toString().equals("0")) {
                            spinner_product_qty1_3.setError("Add Value other than 0");
                            btn_status_recommendation = false;
                        } else if (spinner_product_qty1_3.getText().toString().equals("")) {
                            spinner_product_qty1_3.setError("Add Some Value");
                            btn_status_recommendation = false;
                        }
                    }

                    // Problems are cleared and rebuilt from the checkboxes, so unticking a problem
                    // removes it on save.
                    RecommendedCropList.get(position).getPb1().getProblems().clear();
                    RecommendedCropList.get(position).getPb2().getProblems().clear();
                    RecommendedCropList.get(position).getPb3().getProblems().clear();

                    for (View currentRows : allRecommendationFormProblemViewInstance) {
                        CheckBox first_problem = (CheckBox) currentRows.findViewById(R.id.checkBox1);
                        CheckBox second_problem = (CheckBox) currentRows.findViewById(R.id.checkBox2);
                        Spinner first_level = (Spinner) currentRows.findViewById(R.id.Spinner1);
                        Spinner second_level = (Spinner) currentRows.findViewById(R.id.Spinner2);
                        getRecommendedSettingObject(position, first_problem, first_level);
                        getRecommendedSettingObject(position, second_problem, second_level);
                    }
                    // Saving a recommendation ticks the crop's checkbox, and that tick becomes the
                    // crop's status at submit.
                    CropCheckboxChecked(crop_name);
                }
                if(btn_status_recommendation) {
                    dialog_recommendation.dismiss();
                }
            }
        });
    }

    private void CropCheckboxChecked(String crop_name) {
        for (VisitCropList cp : cp_list) {
            CheckBox cp_name = cp.getCb();
            // Every row whose trimmed text matches ignoring case is ticked.
            if (crop_name.equalsIgnoreCase(cp_name.getText().toString().trim())) {
                cp_name.setChecked(true);
            }
        }
    }

    /**
     * A copy of the product at a spinner position, so each crop slot keeps its own quantity.
     */
    private objKeyValueList.objKeyValue productAt(int position) {
        // Position 0 is the empty entry that loadActivity added.
        objKeyValueList.objKeyValue product = product_list.get(position);
        return new objKeyValueList.objKeyValue(product.getId(), product.getCaption(), product.getRef());
    }

    private String ProductQtySeperator(int index, String Qty_Pack) {
        // Returns the part at index of a dash-separated quantity, or empty when there is no dash:
        // 5-2 at index 0 gives 5, and a plain 5 gives empty.
        String[] parms = Qty_Pack.split("-");
        if (parms.length > 1) {
            return parms[index];
        } else {
            return "";
        }
    }

    private int ProductPackSeperator(int index, String Qty_Pack) {
        // Same split, parsed as an integer for the unit spinner: 5-2 at index 1 gives 2, and a
        // value without a dash gives 0, the first unit.
        String[] parms = Qty_Pack.split("-");
        if (parms.length > 1) {
            return Integer.valueOf(parms[index]);
        } else {
            return 0;
        }
    }

    private int getReconmmendedObjectIndexForCrop                (String crop_name){
        // Returns the position of the first entry whose crop matches ignoring case and surrounding
        // spaces; when nothing matches, the count reaches the list size.
        int position = 0;
        for (ObjRecommendedProduct list : RecommendedCropList) {
            if (crop_name.trim().equalsIgnoreCase(list.getCrop().trim())) {
                break;
            }
            position = position + 1;
        }
        return position;
    }

private void error_show(String body){
    // Shows an error with only the negative button; it is used when a ticked problem has level 0.
    final VertexDilog vd = new VertexDilog(faswqr.this);
    vd.set("ERROR!!!", body);
    vd.setNegativeShow(true);
    vd.setPositiveCaption("OK");
    vd.setPositiveShow(false);
    vd.show();
}

// Problem value store
private void getRecommendedSettingObject(int position, CheckBox problem_check, Spinner level_spinner) {
        // Hidden boxes, such as the second box on an odd last row, are skipped, and so are
        // unticked boxes.
        if (problem_check.getVisibility() == View.VISIBLE) {
        if (problem_check.isChecked()) {
        ObjRecommendedProduct.Problem problem = new ObjRecommendedProduct.Problem();
            // A visible level of 0 shows an error and skips only this problem; the other rows in
            // the loop are still stored. When the level spinner is hidden, its selection is stored
            // without this check.
            if(level_spinner.getVisibility() == View.VISIBLE && level_spinner.getSelectedItem().toString().equals("0")){
                error_show("Please Enter Value except 0");
                return;
            }else {
                problem.setName(problem_check.getText().toString());
                problem.setStatus(problem_check.isChecked());
                problem.setLevel(level_spinner.getSelectedItem().toString());
            }
        // The tag set when the row was built names the group, 1 to 3, that the problem belongs to.
        int Problem_type = ((Integer) problem_check.getTag()).intValue();
        if(Problem_type == 1) {
        RecommendedCropList.get(position).getPb1().getProblems().add(problem);
        }
        if(Problem_type == 2) {
        RecommendedCropList.get(position).getPb2().getProblems().add(problem);
        }
        if(Problem_type == 3) {
        RecommendedCropList.get(position).getPb3().getProblems().add(problem);
        }
        }
        }
        }

/**
 * Adds one group's problem rows to the dialog, two names per row, prefilled from the crop's saved
 * problems. Only the first row of the group keeps the title, shown when isT() is true, and the
 * column labels. Level spinners are hidden together with their labels when isL() is false. Every
 * row is recorded for the Add handler.
 */
private void PopulateProblemListCropRecommendation(int Problem_type, String title, objKeyValueList.objKeyValue keyValue, objCropProblem problemObj, LinearLayout LinearLayout_problemlist) {
        // The crop is found by the fixed-parameter caption, the same way ShowCropRecommendation
        // finds it.
        int crop_position = getReconmmendedObjectIndexForCrop(keyValue.getCaption());
        Boolean populated = true;
        List<String> problem_name = new ArrayList<>();
        ObjRecommendedProduct.ProblemList saved_problems = new ObjRecommendedProduct.ProblemList();
        if (Problem_type == 1) {
        problem_name = problemObj.getPb1();
        saved_problems = RecommendedCropList.get(crop_position).getPb1();
    }
        if (Problem_type == 2) {
        problem_name = problemObj.getPb2();
        saved_problems = RecommendedCropList.get(crop_position).getPb2();
    }
        if (Problem_type == 3) {
        problem_name = problemObj.getPb3();
        saved_problems = RecommendedCropList.get(crop_position).getPb3();
    }
        // Two problem names go in each row. For example, 5 names give 3 rows, and the last row
        // hides second_problem.
        for (int i = 0; i < problem_name.size(); i += 2) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View listview = inflater.inflate(R.layout.fas_without_qrcodescan_recom_problem_row, null, false);
        TextView title_view = (TextView) listview.findViewById(R.id.textView1);
        TextView first_problem_label = (TextView) listview.findViewById(R.id.textView2);
        TextView first_level_label = (TextView) listview.findViewById(R.id.textView3);
        TextView second_problem_label = (TextView) listview.findViewById(R.id.textView4);
        TextView second_level_label = (TextView) listview.findViewById(R.id.textView5);
        CheckBox first_problem = (CheckBox) listview.findViewById(R.id.checkBox1);
        CheckBox second_problem = (CheckBox) listview.findViewById(R.id.checkBox2);
        Spinner first_level = (Spinner) listview.findViewById(R.id.Spinner1);
        Spinner second_level = (Spinner) listview.findViewById(R.id.Spinner2);

        // Levels 0 to 9 sit at positions equal to their values, so a saved level can be passed
        // straight to setSelection.
        List<Integer> list = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        ArrayAdapter<Integer> Spinner_adapter = new ArrayAdapter<Integer>(this, R.layout.fas_without_qrcodescan_recom_pb_level_spinner_item, list);
        first_level.setAdapter(Spinner_adapter);
        second_level.setAdapter(Spinner_adapter);
        first_problem.setText(problem_name.get(i));
        first_problem.setTag(Problem_type);
        first_problem.setChecked(ProblemListCropRecommendationLoadChecked(saved_problems, first_problem.getText().toString()));
        first_level.setSelection(ProblemListCropRecommendationLoadLevel(saved_problems, first_problem.getText().toString()));
        if ((i + 1) < problem_name.size()) {
            second_problem.setText(problem_name.get(i + 1));
            second_problem.setTag(Problem_type);
            second_problem.setChecked(ProblemListCropRecommendationLoadChecked(saved_problems, second_problem.getText().toString()));
            second_level.setSelection(ProblemListCropRecommendationLoadLevel(saved_problems, second_problem.getText().toString()));
        } else {
            second_problem.setVisibility(View.GONE);
        }

        if (!problemObj.isL()) {
            first_level.setVisibility(View.GONE);
            second_level.setVisibility(View.GONE);
            first_level_label.setVisibility(View.GONE);
            second_level_label.setVisibility(View.GONE);
        }
        if (populated) {
        if (problemObj.isT()) {
        title_view.setText(title);
    } else {
        title_view.setVisibility(View.GONE);
    }
        // populated is true only on the first pass, which limits the title and labels to the first
        // row.
        populated = false;
    } else {
        title_view.setVisibility(View.GONE);
        first_problem_label.setVisibility(View.GONE);
        first_level_label.setVisibility(View.GONE);
        second_problem_label.setVisibility(View.GONE);
        second_level_label.setVisibility(View.GONE);
    }
        LinearLayout_problemlist.addView(listview);
        allRecommendationFormProblemViewInstance.add(listview);
    }
    }


private Boolean ProblemListCropRecommendationLoadChecked(ObjRecommendedProduct.ProblemList saved_problems, String problem_name) {
        // True when a saved problem has this name, ignoring case; only ticked problems are saved.
        Boolean status = false;
        for (ObjRecommendedProduct.Problem problem : saved_problems.getProblems()) {
        if (problem_name.equalsIgnoreCase(problem.getName().toString())) {
        status = true;
        break;
    }
    }
        return status;
    }

private int ProblemListCropRecommendationLoadLevel(ObjRecommendedProduct.ProblemList saved_problems, String problem_name) {
        // Level of the first saved problem with this name, or 0 when there is none; the saved
        // level text must parse as an integer.
        int level = 0;
        for (ObjRecommendedProduct.Problem problem : saved_problems.getProblems()) {
        if (problem_name.equalsIgnoreCase(problem.getName().toString())) {
        level = Integer.valueOf(problem.getLevel());
        break;
    }
    }
        return level;
    }
}

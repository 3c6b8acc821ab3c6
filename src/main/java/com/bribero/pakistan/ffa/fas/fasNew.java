/*
 * Runs one farmer visit from a scanned QR slip to a queued report. A scan gives a visit id that
 * populateObject looks up in today's cached "fas/list" response. A match opens the detail panel
 * through VisitListFarmerMatchwithQR and CustomView, which checks the farmer's marked location and
 * the distance to it. CustomView also builds one crop row per crop, with RecommendedCropList and
 * cp_list filled in the same order. The photo, product and problem data gathered per crop go into
 * RecommendedCropList, and the submit button serialises that list into queued "fas/submit" and
 * "misc/upload" requests. A countdown whose start second and farmer id are kept in the preferences
 * "fas_timer_count" and "fas_timer_count_farmer_id" blocks submit until it ends, and it survives
 * restarts through initTimer in onResume and an alarm set in onPause.
 */
package com.bribero.pakistan.ffa.fas;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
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
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Only one visit is shown at a time. The two timer preferences and the alarm set in onPause carry
 * the countdown across pauses and restarts of this activity, so a reopened activity can resume the
 * same farmer in loadActivity.
 */
public class fasNew extends SlidingActivity implements AsyncTaskListener {

    /**
     * RUNNING only between startTimer and onFinish or a cancel; the submit handler refuses while
     * RUNNING. The field starts as null, so the new-timer branch in CustomView runs only after a
     * cancel or initTimer has set STOPPED.
     */
    private TimerState timerState;
    private CountDownTimer countDownTimer;
    /**
     * Seconds left on the countdown. Each tick lowers it by one, and updatingTimerUI shows it as
     * hours, minutes and seconds.
     */
    private int timeToStart;
    /**
     * The two request codes tell apart scanner results and camera results in onActivityResult.
     */
    private static final int BARCODE_READER_REQUEST_CODE = 101;
    private static final int CAMERA_REQUEST_CODE = 102;
    /**
     * The detail and timer panels are shown together once a farmer matches; notfound holds the
     * list of today's visits and is shown when no farmer is open.
     */
    private LinearLayout fas_farmer_detail_view, fas_farmer_timer_view, fas_farmer_notfound;
    private Dialog dialog_recommendation;
    Button fas_qr_scan_view, ActionBarRefreshButton, back;
    private TextView txt_timer_ui;
    /**
     * Parsed from the cached "fas/list" response for today; populateObject replaces it on every
     * lookup.
     */
    private objDailyVisit DailyVisitList = new objDailyVisit();
    /**
     * Date of the loaded visit list. It is sent as "visitdate" on submit and compared with the
     * date inside a queued submit request to hide the submit button.
     */
    private String WorkingDate;
    /**
     * Used on epoch-second fields after they are multiplied by 1000 to get milliseconds.
     */
    private SimpleDateFormat UnixDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Shared dialog reused by many handlers. loadActivity creates it before any handler runs, and
     * onPause cancels it, so it has to be non-null by then.
     */
    private VertexDilog vd = null;
    private int allowedAccuracy = 0;
    private int currentAccuracy = 0;
    /**
     * Meters, as the location message says; loadActivity overwrites the default 100 with the
     * server's fixed parameter.
     */
    private float allowedDistance = 100;
    /**
     * Keeps the last distance worked out by AllowdLocationCheck. The large start value makes a
     * check fail when no distance has been computed yet, because 10000 exceeds the default limit
     * of 100.
     */
    private float currentDistance = 10000;
    /**
     * Countdown length in seconds. loadActivity sets it to the server's minute value times 60, so
     * 5 minutes gives 300.
     */
    private int MAX_TIME = 30;
    /**
     * Set when the camera is launched and read and cleared in onActivityResult, because the photo
     * result arrives in a separate callback with no crop name attached.
     */
    private String Crop_Name_for_Camera_Request = "";
    private String Crop_Image_File_Name = "";
    /**
     * Problem row views of the dialog that is open now. PopulateProblemListCropRecommendation
     * fills the list and the dialog's Add button reads it back.
     */
    List<View> allRecommendationFormProblemViewInstance = new ArrayList<>();
    /**
     * Server product list with a blank entry added at position 0, so spinner position 0 means no
     * product.
     */
    List<objKeyValueList.objKeyValue> product_list;
    /**
     * RecommendedCropList holds one entry per crop row in row order, so index i matches cp_list
     * index i; final_RecommendedCropList is its copy with duplicate crop names removed, built at
     * submit time.
     */
    List<ObjRecommendedProduct> final_RecommendedCropList = new ArrayList<>();
    List<ObjRecommendedProduct> RecommendedCropList = new ArrayList<>();
    /**
     * Problem names and flags for the crop whose dialog was opened last, parsed from that crop's
     * reference JSON.
     */
    objCropProblem cropProblemList;
    private List<VisitCropList> cp_list = new ArrayList<>();
    /**
     * Request_Generate is set on each window focus gain and cleared when go() starts a fetch.
     * btn_status_recommendation decides whether the recommendation dialog closes after Add.
     */
    Boolean Request_Generate = false, btn_status_recommendation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared context is set before any view work, because the title bar, cache and dialogs
        // read it through GlobalInstance.
        GlobalInstance.getInstance().setContext(this);
        setContentView(R.layout.fas_qrcodescan);
        new TitleBar(this, this);
        // Cleared here, so the automatic scanner launch in loadActivity does not happen when
        // loadActivity runs from onCreate.
        GlobalInstance.getInstance().qrscanerbackbutton = false;
        loadActivity();
    }

    /**
     * Binds the views, resets the screen to list mode with only the visit list and scan button
     * showing, reads limits from the server parameters, wires the buttons, and then either reopens
     * the farmer saved in preferences or, if the flag is set, starts the scanner.
     */
    public void loadActivity() {
        ActionBarRefreshButton = (Button) findViewById(R.id.action_bar_refresh);
        ActionBarRefreshButton.setVisibility(View.VISIBLE);
        fas_qr_scan_view = (Button) findViewById(R.id.fas_qr_scan_view);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Button ondemand_view = (Button) findViewById(R.id.btn_1);
        product_list = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getProductlist().getKeyValueList();
        // The inserted blank entry shifts real products to positions 1 and up; productAt and the
        // saved-id lookups in the dialog rely on this offset.
        product_list.add(0, new objKeyValueList.objKeyValue());

        fas_farmer_detail_view = (LinearLayout) findViewById(R.id.fas_farmer_detail_view);
        fas_farmer_timer_view = (LinearLayout) findViewById(R.id.fas_farmer_timer_view);

        back = (Button) findViewById(R.id.back);
        back.setVisibility(View.GONE);
        fas_farmer_notfound = (LinearLayout) findViewById(R.id.fas_farmer_notfound);
        fas_farmer_notfound.setVisibility(View.VISIBLE);
        fas_qr_scan_view.setVisibility(View.VISIBLE);
        fas_farmer_timer_view.setVisibility(View.GONE);
        fas_farmer_detail_view.setVisibility(View.GONE);
        // Runs before vd is created; PopulateVisitedList does not use vd.
        PopulateVisitedList();
        vd = new VertexDilog(this);
        // --- CONFIG VALUE ---
        this.allowedDistance = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getAllowed_distance();
        this.MAX_TIME = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_max_time() * 60;
        fas_qr_scan_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fas = new Intent(fasNew.this, QrCodeActivity.class);
                startActivityForResult(fas, BARCODE_READER_REQUEST_CODE);
            }
        });
        ActionBarRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go();
            }
        });
        ondemand_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fasNew.this, ondemand.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        // A saved farmer id above 0 means a visit was open when the activity last stopped. It is
        // reopened directly, without a new scan, so its timer can resume.
        if (GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id") != null) {
            if (Long.parseLong(GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id")) > 0) {
                populateObject(Long.parseLong(GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id")));
            } else {
                if (GlobalInstance.getInstance().qrscanerbackbutton) {
                    Intent fas = new Intent(fasNew.this, QrCodeActivity.class);
                    startActivityForResult(fas, BARCODE_READER_REQUEST_CODE);
                }
            }
        } else {
            if (GlobalInstance.getInstance().qrscanerbackbutton) {
                Intent fas = new Intent(fasNew.this, QrCodeActivity.class);
                startActivityForResult(fas, BARCODE_READER_REQUEST_CODE);
            }
        }

    }

    /**
     * Refresh button handler. The "fas/list" fetch is started only when the database request
     * service is on, the internet check passes and the window has gained focus since the last
     * fetch. Clearing Request_Generate stops repeated taps from refetching until focus returns.
     * loadActivity then rebuilds the screen from the cache.
     */
    public void go() {
        objDailyVisit DailyVisitList = new objDailyVisit();
        if (GlobalInstance.getInstance().isDb_requests_service())
            if (GlobalInstance.getInstance().INTERNET_SYNC() && Request_Generate) {
                new FetchRequests("fas/list", this).StartMethod(true);
                Request_Generate = false;
            }
        loadActivity();
    }

    /**
     * Restarts this activity with its own intent and no animation, so every field and view is
     * rebuilt from the cache and the preferences.
     */
    public void ReDrawActivity() {
        Intent intent = getIntent();
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Fills the visit list from today's cached response. A visit with a non-blank "av" value
     * counts as done: it is drawn green and has no click handler. Any other row opens the scanner.
     * Rows are numbered from 1 in list order, for example the third visit shows "3".
     */
    private void PopulateVisitedList() {
        objDailyVisit date = new objDailyVisit();
        String JSON = "{}";
        // A cache miss returns a response with id 0, so JSON stays "{}" and the parser is given an
        // empty object.
        Response response = GlobalInstance.getInstance().getCache().getFasResponse("fas/list", date.getDate().trim());
        if (response.getId() > 0) JSON = new String(response.getObject());
        DailyVisitList = new RequestLogic("fas/list", this, JSON).getDailyVisitList();
        fas_farmer_notfound.removeAllViews();
        if (DailyVisitList != null) {
            int counter = 1; // for item no
            for (objDailyVisit.objDailyVisitValue objDailyVisitValue : DailyVisitList.getDailyvisit()) {
                View vi = LayoutInflater.from(this).inflate(R.layout.fas_qrcodescan_visited_item, null, false);
                TextView txt_crop_first_letter = (TextView) vi.findViewById(R.id.txt_crop_first_letter);
                LinearLayout listbackground = (LinearLayout) vi.findViewById(R.id.listbackground);
                TextView txt_name = (TextView) vi.findViewById(R.id.txt_name);
                TextView txt_phone = (TextView) vi.findViewById(R.id.txt_phone);
                TextView txt_location = (TextView) vi.findViewById(R.id.txt_location);
                if (objDailyVisitValue.getAv().trim().length() > 0) {
                    listbackground.setBackgroundResource(R.color.color_green);
                    txt_crop_first_letter.setText(String.valueOf(counter));
                    txt_name.setText(objDailyVisitValue.getNa());
                    txt_phone.setText(objDailyVisitValue.getPh());
                    txt_location.setText(objDailyVisitValue.getAd());
                    fas_farmer_notfound.addView(vi);
                } else {
                    txt_crop_first_letter.setText(String.valueOf(counter));
                    txt_name.setText(objDailyVisitValue.getNa());
                    txt_phone.setText(objDailyVisitValue.getPh());
                    txt_location.setText(objDailyVisitValue.getAd());
                    // on click
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent fas = new Intent(fasNew.this, QrCodeActivity.class);
                            startActivityForResult(fas, BARCODE_READER_REQUEST_CODE);
                        }
                    });
                    fas_farmer_notfound.addView(vi);
                }
                counter++;
            }
        }
    }

    /**
     * Any running countdown is cancelled and marked STOPPED before CustomView runs, so CustomView
     * can start a fresh timer when the farmer differs from the saved one.
     */
    private void VisitListFarmerMatchwithQR(objDailyVisit.objDailyVisitValue item) {
        if (null != this.countDownTimer) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
            this.timerState = TimerState.STOPPED;
        }
        back.setVisibility(View.VISIBLE);
        fas_farmer_detail_view.setVisibility(View.VISIBLE);
        fas_farmer_timer_view.setVisibility(View.VISIBLE);
        fas_farmer_notfound.setVisibility(View.GONE);
        fas_qr_scan_view.setVisibility(View.GONE);
        CustomView(item, DailyVisitList.getDate());
    }


    /**
     * Finds the visit whose id equals the scanned value. A farmer with no marked location opens
     * straight away, so the mark button can be used. A marked farmer opens only within
     * allowedDistance, unless a timer preference already exists, which resumes a started visit
     * with no distance check. When nothing opens, the timer preferences and alarm are cleared and
     * one of two messages is shown.
     */
    private void populateObject(long QR) {
        boolean notfound = true;
        boolean locationismatch = false;
        objDailyVisit date = new objDailyVisit();
        String JSON = "{}";
        Response response = GlobalInstance.getInstance().getCache().getFasResponse("fas/list", date.getDate().trim());
        if (response.getId() > 0) JSON = new String(response.getObject());
        RequestLogic requestLogic = new RequestLogic("fas/list", this, JSON);
        // If match id than go
        DailyVisitList = requestLogic.getDailyVisitList();
        // The cached response's creation time is passed on as the last update timestamp for this
        // screen.
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this, response.getCreate_on(), true);
        if (DailyVisitList != null) {
            for (objDailyVisit.objDailyVisitValue objDailyVisitValue : DailyVisitList.getDailyvisit()) {
                if (QR == objDailyVisitValue.getId()) {
                    notfound = false;
                    if (LocationAlreadySet(objDailyVisitValue) == false) {
                        VisitListFarmerMatchwithQR(objDailyVisitValue);
                    } else {
                        // particular farmer timer process on -- allow
                        if (GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id") == null) {
                            // A first-time open of a marked farmer needs the device to be within
                            // range; failing this sets both flags, so the out-of-range message is
                            // shown instead of "Not Match".
                            if (AllowdLocationCheck(objDailyVisitValue)) {
                                VisitListFarmerMatchwithQR(objDailyVisitValue);
                            } else {
                                notfound = true;
                                locationismatch = true;
                                break;
                            }
                        } else {
                            VisitListFarmerMatchwithQR(objDailyVisitValue);
                        }
                    }
                    // Stops at the first visit with a matching id.
                    break;
                }
            }
        }
        if (notfound) {
            PopulateVisitedList();
            fas_farmer_notfound.setVisibility(View.VISIBLE);
            fas_qr_scan_view.setVisibility(View.VISIBLE);
            fas_farmer_detail_view.setVisibility(View.GONE);
            fas_farmer_timer_view.setVisibility(View.GONE);
            // Clearing both preferences and resetting the timer means the next scan starts a new
            // visit rather than resuming the old one.
            GlobalInstance.getInstance().clearPreference("fas_timer_count");
            GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
            onTimerFinish();
            removeAlarmManager();
            if (locationismatch == false) {
                vd = new VertexDilog(this);
                vd.set("Not Match", "Farmer data not scheduled today FAS\n");
                vd.setPositiveShow(false);
                vd.setNegativeCaption("Ok");
                vd.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Parses the visit's and the device's latitude and longitude and stores their distance in
     * currentDistance. If any value fails to parse, the exception is swallowed and the previous
     * currentDistance is used. A distance equal to the limit passes; with a limit of 100, 100
     * passes and 150 fails.
     */
    private boolean AllowdLocationCheck(objDailyVisit.objDailyVisitValue v) {
        try {
            double VISIT_LAT = Double.valueOf(v.getLa());
            double VISIT_LNG = Double.valueOf(v.getLn());
            double Device_LAT = Double.valueOf(GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude());
            double Device_LNG = Double.valueOf(GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude());
            currentDistance = GlobalInstance.getInstance().distance(VISIT_LAT, VISIT_LNG, Device_LAT, Device_LNG);
        } catch (Exception exception) {
        }
        if (currentDistance > this.allowedDistance) {
            return false;
        }
        return true;
    }

    private void LocationNotMatchMessage() {
        vd = new VertexDilog(this);
        vd.set("Location not match!", "You are more than " + (int) this.allowedDistance + " meters away from the SET MARK location of this farmer.");
        vd.setPositiveShow(false);
        vd.setNegativeCaption("OK");
        vd.show();
    }

    /**
     * Returns false only when the visit has no latitude or longitude and no
     * "fas/markfarmerlocation" request is queued in the cache under the farmer's "fi" key. A
     * queued request with blank coordinates goes through the first branch and leaves status true,
     * so a mark made on this device counts before the server returns coordinates.
     */
    private boolean LocationAlreadySet(objDailyVisit.objDailyVisitValue item) {
        Boolean status = true;
        boolean FARMER_LOCATION_ALREADY_SET = false;
        // MARK FARMER LOCATION ALREADY SET
        if (item.getLa() != null && item.getLn() != null && !item.getLa().trim().equals("") && !item.getLn().trim().equals("")) {
            FARMER_LOCATION_ALREADY_SET = true;
        }
        // MARK LOCATION PUSH PENDING
        if (GlobalInstance.getInstance().getCache().getRequest("fas/markfarmerlocation", item.getFi()).getId() > 0 && FARMER_LOCATION_ALREADY_SET == false) {
            FARMER_LOCATION_ALREADY_SET = false;
        } else {
            status = FARMER_LOCATION_ALREADY_SET;
        }
        return status;
    }

    private void LocationNotSetMessage() {
        vd = new VertexDilog(this);
        vd.set("SET LOCATION", Html.fromHtml("<font color=#FF0000>PLEASE SET LOCATION FIRST</font><br/><font color=#000>If you Set Location Please upload to Server</font><br/>"));
        vd.setIcon(R.drawable.info);
        vd.setNegativeCaption("Ok");
        vd.setPositiveShow(false);
        vd.show();
    }

    /**
     * Fills the detail panel for one visit. It builds a crop row plus a matching
     * RecommendedCropList entry and cp_list holder for each crop. It shows or hides the submit
     * controls by visit state and queued requests, and it may start the countdown. It wires the
     * back, mark and submit buttons, which all use the item passed in.
     */
    public void CustomView(objDailyVisit.objDailyVisitValue item, String WorKingDate) {
        this.WorkingDate = WorKingDate;
        TextView name = (TextView) findViewById(R.id.name);
        TextView location = (TextView) findViewById(R.id.txt_location);
        TextView phone = (TextView) findViewById(R.id.txt_phone);
        TextView AlreadyVisit = (TextView) findViewById(R.id.alreadyvisit);
        TextView LastVisit = (TextView) findViewById(R.id.lastvisit);
        TextView container_respons = (TextView) findViewById(R.id.txt_response);
        TextView container_respons_on_by = (TextView) findViewById(R.id.txt_response_on_by);
        txt_timer_ui = (TextView) findViewById(R.id.txt_timer);

        LinearLayout container_respon = (LinearLayout) findViewById(R.id.container_respons);
        LinearLayout container_product = (LinearLayout) findViewById(R.id.linearLayout_cropList);
        final EditText remarks = (EditText) findViewById(R.id.remarks);
        Button ViewRecomendation = (Button) findViewById(R.id.button1);
        final Button SetMarkButton = (Button) findViewById(R.id.set_mark_button);

        Button btn_SubmitFarmerVisitReport = (Button) findViewById(R.id.visit_button);
        // Everything optional is hidden first; the checks below show only what applies to this
        // visit.
        container_respon.setVisibility(View.GONE);
        AlreadyVisit.setVisibility(View.VISIBLE);
        ViewRecomendation.setVisibility(View.GONE);
        btn_SubmitFarmerVisitReport.setVisibility(View.GONE);
        remarks.setVisibility(View.GONE);
        // INITIAL SETTING
        if (LocationAlreadySet(item) == false) {
            // set mark show
            SetMarkButton.setVisibility(View.VISIBLE);
        } else {
            // hide show
            SetMarkButton.setVisibility(View.GONE);
            ActionBarRefreshButton.setVisibility(View.GONE);
        }
        if (SetMarkButton.getVisibility() == View.VISIBLE) {
            ActionBarRefreshButton.setVisibility(View.VISIBLE);
        } else {
            ActionBarRefreshButton.setVisibility(View.GONE);
        }

        // Confirming the cancel clears both timer preferences and starts a new copy of this
        // activity, so the visit is dropped and not resumed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final VertexDilog dilog = new VertexDilog(fasNew.this);
                dilog.set("Warning!!!", "Are you sure to cancel this visit?");
                dilog.setNegativeShow(true);
                dilog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dilog.cancel();
                    }
                });
                dilog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GlobalInstance.getInstance().clearPreference("fas_timer_count");
                        GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
                        Intent intent = new Intent(fasNew.this, fasNew.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
                dilog.setPositiveCaption("OK");
                dilog.setPositiveShow(true);
                dilog.show();
            }
        });
        // ================================================================
        if (item.getResp().trim().length() > 0) {
            container_respon.setVisibility(View.VISIBLE);
            container_respons.setText(item.getResp() + " - " + item.getRespd());
            objUserValue user = GlobalInstance.getInstance().getUsersById(Integer.valueOf(item.getRespb()));
            container_respons_on_by.setText(Html.fromHtml("<i>By: " + user.getName() + " <font color=#DD003B>" + user.getDesignation() + "</font> @ " + UnixDateFormat.format(new Date(Long.valueOf(item.getRespo()) * 1000))));
        }
        // ================================================================
        //=================================================================
        // set crop and crop text edittext listener
        if (item.getCr().size() > 0) {
            container_product.removeAllViews();
            for (final objDailyVisit.objDailyVisitCropValue crop : item.getCr()) {
                View vi = LayoutInflater.from(this).inflate(R.layout.fas_qrcodescan_crop_item, null, false);
                final CheckBox ch_crop_name = (CheckBox) vi.findViewById(R.id.checkBox1);
                EditText crop_acreged = (EditText) vi.findViewById(R.id.editText1);
                final Button btn_add_product = (Button) vi.findViewById(R.id.button3);
                Button btn_add_problem = (Button) vi.findViewById(R.id.button2);
                Button btn_take_photo = (Button) vi.findViewById(R.id.button1);
                TextView txt_crop_already_selected = (TextView) vi.findViewById(R.id.textView1);
                //==================================================================
                txt_crop_already_selected.setText("");
                txt_crop_already_selected.setVisibility(View.GONE);

                // set Crop Name
                ch_crop_name.setEnabled(false);
                ch_crop_name.setText(crop.getCrop());
                // set Checkbox and Text
                if (crop.getStatus() != null && crop.getStatus() == true) {
                    ch_crop_name.setChecked(true);
                } else {
                    ch_crop_name.setChecked(false);
                }
                // Set Current Acreage From Server
                crop_acreged.setText("" + crop.getAcreage());
                // Add Problem Button Click
                // The product and problem buttons read the mark button's visibility at click time.
                // The photo button calls LocationAlreadySet instead.
                btn_add_problem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MARK FARMER LOCATION FIRST
                        if (SetMarkButton.getVisibility() == View.VISIBLE) {
                            LocationNotSetMessage();
                        } else {
                            View rootView = view.getRootView();
                            if (rootView != null) {
                                // Passing true as the second argument hides the dialog's product
                                // section, so this button shows only problems; the product button
                                // passes the flags the other way round.
                                ShowCropRecommendation(crop, true, false);
                            }
                        }
                    }
                });
                // Add Product Button Click
                btn_add_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MARK FARMER LOCATION FIRST
                        if (SetMarkButton.getVisibility() == View.VISIBLE) {
                            LocationNotSetMessage();
                        } else {
                            View rootView = view.getRootView();
                            if (rootView != null) {
                                ShowCropRecommendation(crop, false, true);
                            }
                        }
                    }
                });
                // take photo button click
                btn_take_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MARK FARMER LOCATION FIRST
                        if (LocationAlreadySet(item) == false) {
                            LocationNotSetMessage();
                        } else {
                            View rootView = view.getRootView();
                            if (rootView != null) {
                                // The crop name is kept in a field because the photo result comes
                                // back through onActivityResult, which gets only the request code.
                                Crop_Name_for_Camera_Request = crop.getCrop();
                                Intent camera_takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Ensure that there's a camera activity to handle the intent
                                if (camera_takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    // Create the File where the photo should go
                                    File photoFile = null;
                                    try {
                                        // createImageFile also stores the new file's absolute path
                                        // in Crop_Image_File_Name; if it throws, photoFile stays
                                        // null and the camera is not started.
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                        // Error occurred while creating the File
                                    }
                                    // Continue only if the File was successfully created
                                    if (photoFile != null) {
                                        camera_takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, GlobalInstance.getInstance().getFilePath(photoFile));
                                        startActivityForResult(camera_takePictureIntent, CAMERA_REQUEST_CODE);
                                    }
                                }
                            }
                        }
                    }
                });
                // add crop row
                container_product.addView(vi);
                // The entry starts with the crop name, acreage and server status only; photos,
                // products and problems are added later through the dialog and the camera result.
                ObjRecommendedProduct RC = new ObjRecommendedProduct();
                RC.setCrop(crop.getCrop());
                RC.setAcreage(String.valueOf(crop.getAcreage()));
                RC.setStatus(crop.getStatus());

                cp_list.add(new VisitCropList(ch_crop_name, crop_acreged, btn_take_photo, btn_add_problem, btn_add_product));
                RecommendedCropList.add(RC);
            }
        }
        // "av" is non-blank once the visit is done and "re" carries its remarks; both are joined
        // into one HTML block.
        String lastVisit = "";
        if (item.getAv().trim().length() > 0) {
            lastVisit = "<font color=#DD0000>Visit:</font> " + item.getAv();
        }
        if (item.getRe().trim().length() > 0) {
            lastVisit = lastVisit + "<br/><b><font color=#006BE5>Remarks:</font></b><br>" + item.getRe();
        }
        AlreadyVisit.setText(Html.fromHtml(lastVisit));
        AlreadyVisit.setVisibility(View.VISIBLE);
        // A visit not yet done shows the submit button and remarks field. A done visit has every
        // crop control disabled and the timer panel hidden. The hiding happens inside the loop, so
        // it applies only when there is at least one crop row.
        if (item.getAv().trim().length() <= 0) {
            btn_SubmitFarmerVisitReport.setVisibility(View.VISIBLE);
            remarks.setVisibility(View.VISIBLE);
            AlreadyVisit.setVisibility(View.GONE);
        } else {
            for (VisitCropList cv : cp_list) {
                CheckBox c = cv.getCb();
                EditText e = cv.getEt();
                Button tp = cv.getPhotoButton();
                Button ap = cv.getProblemButton();
                Button ad = cv.getProductButton();
                tp.setEnabled(false);
                ad.setEnabled(false);
                ap.setEnabled(false);
                c.setEnabled(false);
                e.setEnabled(false);
                fas_farmer_timer_view.setVisibility(View.GONE);
            }
        }
        name.setText(item.getNa());
        location.setText(item.getAd());
        String phoneNumber = "";
        // A non-blank "cs" value is shown in red brackets in front of the phone number.
        if (item.getCs().length() > 0) {
            phoneNumber = "(<font color=#DD0000>" + item.getCs() + "</font>) ";
        }
        phone.setText(Html.fromHtml(phoneNumber + item.getPh()));
        LastVisit.setVisibility(View.GONE);
        // "lv" holds epoch seconds, multiplied by 1000 for the date formatter.
        if (item.getLv() != null) {
            if (item.getLv().trim().length() > 0) {
                LastVisit.setVisibility(View.VISIBLE);
                LastVisit.setText(Html.fromHtml("<font color=#DD0000>Last Visit:</font> " + UnixDateFormat.format(new Date(Long.valueOf(item.getLv()) * 1000))));
            }
        }
        // Check Is the Application Submited On This Date Change Button Visibility
        Request request = GlobalInstance.getInstance().getCache().getRequest("fas/submit", String.valueOf(item.getId()));
        // A queued "fas/submit" request for this visit is read back to find its date. The body
        // starts with the visitdate field, so a body beginning {"visitdate":"D", loses its quotes
        // and braces, splits on commas to "visitdate:D", and its last colon part "D" is compared
        // with WorkingDate.
        if (request.getId() > 0) {
            String refernceBodyString = new String(request.getBody());
            refernceBodyString = refernceBodyString.replace("\"", "");
            refernceBodyString = refernceBodyString.replace("{", "");
            refernceBodyString = refernceBodyString.replace("}", "");
            String reqSplit[] = refernceBodyString.split(",");
            String dateSplit[] = reqSplit[0].split(":");
            String datepart = dateSplit[dateSplit.length - 1];
            if (datepart.equals(this.WorkingDate)) {
                // locally available the date
                btn_SubmitFarmerVisitReport.setVisibility(View.GONE);
            }
        }
        // When the saved farmer id differs from this visit, the current second and this visit id
        // are saved, and the countdown starts only if the timer panel is still visible. When the
        // ids match, the earlier start time is kept, so initTimer in onResume continues from it.
        if (timerState == TimerState.STOPPED) {
            // new farmer  timer initalization 
            String farmer_id = GlobalInstance.getInstance().getPreferences("fas_timer_count_farmer_id");
            if (farmer_id == null) {
                farmer_id = "";
            }
            if (!farmer_id.equalsIgnoreCase(String.valueOf(item.getId()))) {
                // new timer is start
                GlobalInstance.getInstance().setPreferences("fas_timer_count", String.valueOf(getNow()));
                GlobalInstance.getInstance().setPreferences("fas_timer_count_farmer_id", String.valueOf(item.getId()));
                if (null != this.countDownTimer) {
                    this.countDownTimer.cancel();
                    this.countDownTimer = null;
                }
                if (fas_farmer_timer_view.getVisibility() != View.GONE) {
                    initTimer();
                }
            }
        }
        // mark on click
        SetMarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalInstance.getInstance().GPS()) {
                    if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude().startsWith("0") || GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude().startsWith("0")) {
                        GlobalInstance.getInstance().ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", fasNew.this);
                    } else {
                        vd.set("Mark Farmer Location", "Lat:" + GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude() + "\nLng:" + GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude() + "\nAcc:" + GlobalInstance.getInstance().getApp().getClient().getLocationAccuracy());
                        vd.set(true, "Location Name:", "");
                        vd.setIcon(R.drawable.location);
                        vd.setNegativeCaption("Cancel");
                        if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude() != null && GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude() != null) {
                            vd.set(true, "SET", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude() != null) {
                                        if (GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude() != null) {
                                            if (vd.getInputValue().length() > 0) {
                                                if (GlobalInstance.getInstance().GPS()) {
                                                    // PostRequest request.
                                                    String body_mark_location = "{\"location\":" + new Gson().toJson(vd.getInputValue()) + ",\"id\":\"" + String.valueOf(item.getId()) + "\",\"fid\": \"" + item.getFi() + "\"}";
                                                    PostRequest markLocationRequest = new PostRequest();
                                                    markLocationRequest.Request("fas/markfarmerlocation", item.getFi(), body_mark_location);
                                                    vd.cancel();
                                                    ReDrawActivity();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            vd = new VertexDilog(fasNew.this);
                            vd.set("GPS Error Alert!", "Try again in a few minutes");
                            vd.setPositiveShow(false);
                            vd.setNegativeCaption("Ok");
                            vd.setNegativeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ReDrawActivity();
                                }
                            });
                            vd.show();
                        }
                        vd.show();
                    }
                }
            }
        });
        // Visit button listener
        btn_SubmitFarmerVisitReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerState == TimerState.RUNNING) {
                    vd = new VertexDilog(fasNew.this);
                    vd.set("Wait", "Spend more time with your farmer");
                    vd.setPositiveShow(false);
                    vd.show();
                } else {
                    if (LocationAlreadySet(item) == false) {
                        LocationNotSetMessage();
                    } else if (AllowdLocationCheck(item) == false) {
                        LocationNotMatchMessage();
                    } else {
                        vd.setNegativeCaption("Cancel");
                        String cropdatacheck = "";
                        // Missing remarks do not block submit; they only add a red warning line to
                        // the confirmation text.
                        if (remarks.getText().length() <= 0) {
                            cropdatacheck = "<font color=#CC0000>You have not put any remarks.</font><br/>";
                        }
                        boolean isPhotoTaken = false;
                        boolean isProblemAdded = false;
                        boolean isAddProduct = false;
                        String Device_LAT = GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude();
                        String Device_LNG = GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude();
                        {
                            // The three flags are set if any crop has the item, not each crop. For
                            // example, one crop with a photo and another with a product and a
                            // problem sets all three. With no crop rows the flags stay false and
                            // the missing-data message follows.
                            if (cp_list.size() > 0) {
                                for (VisitCropList cv : cp_list) {
                                    // setting cropname to
                                    CheckBox c = cv.getCb();
                                    int crop_index = getReconmmendedObjectIndexForCrop(c.getText().toString().trim());
                                    {
                                        if (RecommendedCropList.get(crop_index).getImageAbsolutePath().length() > 0) {
                                            isPhotoTaken = true;
                                        }
                                        if (RecommendedCropList.get(crop_index).getPb1().getProblems().size() > 0 || RecommendedCropList.get(crop_index).getPb2().getProblems().size() > 0 || RecommendedCropList.get(crop_index).getPb3().getProblems().size() > 0) {
                                            isProblemAdded = true;
                                        }
                                        if (RecommendedCropList.get(crop_index).getP1().getId() > 0 || RecommendedCropList.get(crop_index).getP2().getId() > 0 || RecommendedCropList.get(crop_index).getP3().getId() > 0) {
                                            isAddProduct = true;
                                        }
                                    }
                                }
                                if (isPhotoTaken == false) {
                                    vd.set("FAS Card Photo", "take FAS card image before submit FAS");
                                    vd.setPositiveShow(false);
                                    vd.setNegativeCaption("Ok");
                                    vd.show();
                                }
                            }
                        }
                        if (!isAddProduct || !isPhotoTaken || !isProblemAdded) {
                            vd.set("Missing Data Alert", "Fas data is missing check that and submit again");
                            vd.setPositiveShow(false);
                            vd.setNegativeCaption("Ok");
                            vd.show();
                        } else {
                            vd.set("FAS Submit", Html.fromHtml(cropdatacheck + "<font color=#000000><br/>Are you sure to submit FAS?</font><br/>"));
                            vd.setNegativeCaption("Cancel");
                            // The confirm button needs GPS on. It builds and queues the requests
                            // on a background thread, then closes the dialog and opens the menu on
                            // the UI thread.
                            vd.set(true, "Submit", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (GlobalInstance.getInstance().GPS()) {
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String jsonObject = "";
                                                if (cp_list.size() > 0) {
                                                    // Removed Dupplicate values
                                                    final_RecommendedCropList = removeDuplicates(RecommendedCropList);
                                                    jsonObject = "[";
                                                    for (int i = 0; i < final_RecommendedCropList.size(); i++) {
                                                        // Each deduplicated product takes the checkbox
                                                        // state of its own crop row.
                                                        VisitCropList cv = cp_list.get(RecommendedCropList.indexOf(final_RecommendedCropList.get(i)));
                                                        CheckBox c = cv.getCb();
                                                        // The status sent is the crop checkbox state at
                                                        // submit time, which includes checks made by
                                                        // CropCheckboxChecked.
                                                        final_RecommendedCropList.get(i).setStatus(c.isChecked());
                                                        // Only fields carrying the Gson Expose annotation go
                                                        // into each crop object.
                                                        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
                                                        jsonObject += gson.toJson(final_RecommendedCropList.get(i)) + ",";
                                                    }
                                                    // Drops the comma after the last object and closes
                                                    // the JSON array.
                                                    jsonObject = jsonObject.substring(0, jsonObject.length() - 1) + "]";
                                                }
                                                // send JSON body
                                                String body = "{\"visitdate\":\"" + WorkingDate + "\",\"remarks\":" + new Gson().toJson(remarks.getText().toString()) + ",\"vid\":\"" + String.valueOf(item.getId()) + "\",\"crop\": " + jsonObject + "}";
                                                PostRequest request = new PostRequest();
                                                // Queued under the visit id, which CustomView looks
                                                // up to hide the submit button for the same date.
                                                request.Request("fas/submit", String.valueOf(item.getId()), body);

                                                // upload crop photos
                                                for (ObjRecommendedProduct cropRecommendation : RecommendedCropList) {
                                                    // save image
                                                    if (cropRecommendation.getImageAbsolutePath().length() > 0) {
                                                        // crop photo resize
                                                        Bitmap OPhoto = BitmapFactory.decodeFile(cropRecommendation.getImageAbsolutePath());
                                                        // The image's longer side is scaled down to 1000
                                                        // pixels, encoded as WEBP at quality 50, and put
                                                        // into Base64 with flag 0, the DEFAULT mode.
                                                        Bitmap resizePhoto = resizeBitmap(OPhoto, 1000);
                                                        // convert photo to b64 string
                                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                        resizePhoto.compress(Bitmap.CompressFormat.WEBP, 50, baos);
                                                        String imageB64 = Base64.encodeToString(baos.toByteArray(), 0);

                                                        // save to remote
                                                        String referenceObjectID = String.valueOf(item.getId()); // farmer id
                                                        String bodyPhotoUpload = "{\"refid\":\"" + referenceObjectID + "\",\"category\":\"fas\",\"subcategory\":\"" + cropRecommendation.getCrop() + "\",\"uploadfile\": \"" + imageB64 + "\"}";
                                                        PostRequest photo_request = new PostRequest();
                                                        photo_request.Request("misc/upload", referenceObjectID, bodyPhotoUpload);
                                                    }
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        vd.cancel();
                                                        onBackPressed();
                                                    }
                                                });
                                            }
                                        });
                                        vd.setButtonDisable();
                                        thread.start();
                                        // The timer preferences are cleared right after the thread
                                        // starts, while the upload may still be running, so a
                                        // later open of this screen does not resume this visit.
                                        GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
                                        GlobalInstance.getInstance().clearPreference("fas_timer_count");
                                    }
                                }
                            });
                            vd.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * File.createTempFile adds a unique part between prefix and suffix, so photos taken in the
     * same second still get different files in the app's pictures folder. The absolute path is
     * also stored for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image_file = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        Crop_Image_File_Name = image_file.getAbsolutePath();
        return image_file;
    }

    /**
     * Drops entries whose crop name matches, ignoring case, an entry met before; kept entries stay
     * in input order.
     */
    public List<ObjRecommendedProduct> removeDuplicates(List<ObjRecommendedProduct> list) {
        // Set on the basis of equality of the objects
        Set<ObjRecommendedProduct> set = new TreeSet<>(new Comparator<ObjRecommendedProduct>() {
            @Override
            public int compare(ObjRecommendedProduct o1, ObjRecommendedProduct o2) {
                // Any other pair is ordered by name, so the set keeps the first entry of each crop.
                if (o1.getCrop().equalsIgnoreCase(o2.getCrop())) {
                    return 0;
                }
                return o1.getCrop().compareToIgnoreCase(o2.getCrop());
            }
        });
        // TreeSet ignores an element that compares equal to one already held, so for a list of
        // Wheat, cotton and WHEAT the set keeps the first Wheat and cotton.
        set.addAll(list);
        // The kept entries stay in input order.
        final List<ObjRecommendedProduct> newList
                = new ArrayList<ObjRecommendedProduct>(list);
        newList.retainAll(new ArrayList<ObjRecommendedProduct>(set));
        return newList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("fas_debug","activity resume");
        GlobalInstance.getInstance().setContext(this);
        // The old in-memory timer is dropped so initTimer can rebuild the countdown from the saved
        // start second, which counts time spent away from the screen.
        if (null != this.countDownTimer) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
            this.timerState = TimerState.STOPPED;
        }
        initTimer();
        updatingTimerUI();
        // The alarm from onPause is no longer needed while the screen shows the countdown itself.
        removeAlarmManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running countdown is handed to the alarm. It is due at the saved start plus
        // MAX_TIME, so the receiver fires when the visit time ends even with the screen gone.
        if (this.timerState == TimerState.RUNNING) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            this.timerState = TimerState.STOPPED;
            setAlarmManager();
        }
        // vd is created in loadActivity and replaced by several handlers; this closes whichever
        // instance is current.
        vd.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Allows the next refresh tap to fetch the list again.
            Request_Generate = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the sliding menu instead of leaving the activity; the submit thread uses this
        // too after a report is queued.
        getSlidingMenu().showMenu(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BARCODE_READER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing result intent is ignored, so nothing is looked up.
                if (data == null) return;
                //Getting the passed result
                String qr = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                // The QR text is Base64 of a multi-line payload whose second line is the visit id.
                // For example, decoded "X\n42" gives 42. A code that is not Base64, has fewer than
                // two lines or a non-numeric id matches no farmer (id 0).
                long vid = 0;
                try {
                    byte[] a = Base64.decode(qr.getBytes(), Base64.DEFAULT);
                    String s = new String(a);
                    qr = s.split("\\r?\\n")[1];
                    vid = Long.parseLong(qr);
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    // no visit slip: vid stays 0
                }
                // Any failure leaves vid at 0, and populateObject then shows the not-scheduled
                // message.
                populateObject(vid);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Clearing the flag stops loadActivity from reopening the scanner after the user
                // backs out of it.
                GlobalInstance.getInstance().qrscanerbackbutton = false;
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The media scanner broadcast registers the new file so other apps can list the
                // photo.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(Crop_Image_File_Name);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
                // The photo path is stored on the crop entry named when the camera started; the
                // submit checks and the upload read this path.
                int crop_index = getReconmmendedObjectIndexForCrop(Crop_Name_for_Camera_Request);
                RecommendedCropList.get(crop_index).setImageAbsolutePath(Crop_Image_File_Name);
                Crop_Name_for_Camera_Request = "";
                Crop_Image_File_Name = "";
            } else if (resultCode == Activity.RESULT_CANCELED) {
                GlobalInstance.getInstance().qrscanerbackbutton = false;
                Crop_Name_for_Camera_Request = "";
                Crop_Image_File_Name = "";
            }
        }

    }

    /**
     * Epoch seconds, the unit used by the "fas_timer_count" preference and all timer arithmetic.
     */
    private long getNow() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    private void updatingTimerUI() {
        if (null != this.txt_timer_ui) {
            // For example, 3725 seconds gives 5 seconds, 62 / 60 % 60 = 2 minutes and 1 hour,
            // shown as 01:02:05.
            int seconds = ((this.timeToStart) % 60);
            int minutes = ((this.timeToStart / 60) % 60);
            int hours = ((this.timeToStart / 60) / 60);
            this.txt_timer_ui.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        }
    }

    /**
     * Clears only the start preference, not the farmer id. It resets the display to the full
     * MAX_TIME and nulls the timer so startTimer can create a new one.
     */
    private void onTimerFinish() {
        GlobalInstance.getInstance().clearPreference("fas_timer_count");
        this.timeToStart = this.MAX_TIME;
        updatingTimerUI();
        this.countDownTimer = null;
    }

    private void startTimer() {
        // A timer that already exists is left alone; callers cancel and null it first to restart.
        if (this.countDownTimer == null) {
            // Runs for timeToStart seconds and ticks once a second, each tick lowering the field
            // that updatingTimerUI shows.
            this.countDownTimer = new CountDownTimer(this.timeToStart * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeToStart--;
                    updatingTimerUI();
                }

                @Override
                public void onFinish() {
                    // Setting STOPPED here is what lets the submit handler go past its wait
                    // message.
                    timerState = TimerState.STOPPED;
                    onTimerFinish();
                    updatingTimerUI();
                }
            }.start();
        }
    }

    /**
     * Rebuilds the countdown from the saved start second. Remaining time is MAX_TIME minus the
     * seconds since start: with MAX_TIME 300, start 1000 and now 1120 it resumes at 180; at now
     * 1400 the result is -100, so the timer resets as finished. A missing or zero start leaves the
     * timer stopped at full length.
     */
    private void initTimer() {
        long start = Long.parseLong(fas_count_timer_value());
        if (start > 0) {
            //get Settings.Global
            try {
                // The remaining time relies on the device clock, so it is computed only when the
                // automatic date and time setting is on; otherwise the dialog's button drops the
                // visit and restarts the activity.
                if (Settings.Global.getInt(getContentResolver(), "auto_time") == 1) {
                    this.timeToStart = (int) (this.MAX_TIME - (getNow() - start));
                    if (this.timeToStart <= 0) {
                        this.timeToStart = this.MAX_TIME;
                        this.timerState = TimerState.STOPPED;
                        onTimerFinish();
                    } else {
                        startTimer();
                        this.timerState = TimerState.RUNNING;
                    }
                } else {
                    VertexDilog dilog = new VertexDilog(this);
                    dilog.set("ERROR!!!", "Please Enable Automatic Date & Time");
                    dilog.setNegativeShow(true);
                    dilog.setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GlobalInstance.getInstance().clearPreference("fas_timer_count");
                            GlobalInstance.getInstance().clearPreference("fas_timer_count_farmer_id");
                            Intent intent = new Intent(fasNew.this, fasNew.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });
                    dilog.setPositiveCaption("OK");
                    dilog.setPositiveShow(false);
                    dilog.show();
                }
            } catch (Settings.SettingNotFoundException e) {
                // If the setting cannot be read, nothing changes and timeToStart keeps its
                // previous value.
                e.printStackTrace();
            }
        } else {
            this.timeToStart = this.MAX_TIME;
            this.timerState = TimerState.STOPPED;
        }
    }

    public void setAlarmManager() {
        Long s = Long.parseLong(fas_count_timer_value());
        // The wake time is in epoch milliseconds: a start of 1000 seconds with MAX_TIME 300 gives
        // 1300000. onPause calls this only while RUNNING, which initTimer sets only for a saved
        // start above 0.
        Long wakeUpTime = (s + this.MAX_TIME) * 1000;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, ItemCountDownTimerReceiver.class);
        // Request code 0 and the same receiver intent are also used in removeAlarmManager, so both
        // methods refer to the same PendingIntent.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above the alarm is set as an alarm clock, with the same intent given
            // as the show intent; older versions use an RTC wake-up alarm.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(wakeUpTime, alarmIntent), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, wakeUpTime, alarmIntent);
        }
    }

    public void removeAlarmManager() {
        Intent intent = new Intent(this, ItemCountDownTimerReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * A missing or empty preference gives "0", which initTimer reads as no saved start.
     */
    private String fas_count_timer_value() {
        String Value = GlobalInstance.getInstance().getPreferences("fas_timer_count");
        if (Value == null || Value.equals("")) {
            Value = "0";
        }
        return Value;
    }

    /**
     * Builds the recommendation dialog for one crop. A true product_layout hides the product
     * section and a true ProblemListLayout hides the problem section. Products, amounts, units and
     * problems are loaded from the crop's RecommendedCropList entry, and Add writes them back to
     * that entry.
     */
    private void ShowCropRecommendation(final objDailyVisit.objDailyVisitCropValue item, boolean product_layout, boolean ProblemListLayout) {
        allRecommendationFormProblemViewInstance = new ArrayList<View>();
        dialog_recommendation = new Dialog(this);
        dialog_recommendation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_recommendation.setContentView(R.layout.fas_qrcodescan_recom_form);
        dialog_recommendation.setTitle("Crop Recommendation");
        dialog_recommendation.setCancelable(true);

        LinearLayout Layout_Produt = (LinearLayout) dialog_recommendation.findViewById(R.id.layout_product_recommended);
        LinearLayout Layout_Problem = (LinearLayout) dialog_recommendation.findViewById(R.id.linearLayout_ProblemList);

        // show hide product layout
        if (product_layout == true) {
            Layout_Produt.setVisibility(View.GONE);
        }
        if (ProblemListLayout == true) {
            Layout_Problem.setVisibility(View.GONE);
        }
        // cancel button click
        Button btn_cancel = (Button) dialog_recommendation.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_recommendation.dismiss();
            }
        });

        // now that the dialog is set up, it's time to show it
        dialog_recommendation.show();
        // Window attributes are changed after show so the dialog fills the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_recommendation.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // set spinner
        Spinner spinner_prduct_list_1 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_list_1);
        Spinner spinner_prduct_list_2 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_list_2);
        Spinner spinner_prduct_list_3 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_list_3);
        final EditText edittext_product_qty1_1 = (EditText) dialog_recommendation.findViewById(R.id.spinner_product_qty1_1);
        final EditText edittext_product_qty1_2 = (EditText) dialog_recommendation.findViewById(R.id.spinner_product_qty1_2);
        final EditText edittext_product_qty1_3 = (EditText) dialog_recommendation.findViewById(R.id.spinner_product_qty1_3);
        Spinner spinner_product_qty2_1 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_qty2_1);
        Spinner spinner_product_qty2_2 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_qty2_2);
        Spinner spinner_product_qty2_3 = (Spinner) dialog_recommendation.findViewById(R.id.spinner_product_qty2_3);
        // mark current crop
        spinner_prduct_list_1.setTag(item.getCrop());

        // Unit choices; the position chosen here, from 0 to 3, is stored after the "-" in each
        // product quantity.
        final List<objKeyValueList.objKeyValue> packList = new ArrayList<>();
        packList.add(new objKeyValueList.objKeyValue(1, "Litre", ""));
        packList.add(new objKeyValueList.objKeyValue(2, "ML", ""));
        packList.add(new objKeyValueList.objKeyValue(3, "KG", ""));
        packList.add(new objKeyValueList.objKeyValue(4, "Gram", ""));

        //get data user and populate to spinner
        ListAdapterSingelItemWithId packList_Adapter = new ListAdapterSingelItemWithId(this, packList);
        ListAdapterSingelItemWithId product_list_adapter = new ListAdapterSingelItemWithId(this, product_list);

        spinner_product_qty2_1.setAdapter(packList_Adapter);
        spinner_product_qty2_2.setAdapter(packList_Adapter);
        spinner_product_qty2_3.setAdapter(packList_Adapter);
        spinner_prduct_list_1.setAdapter(product_list_adapter);
        spinner_prduct_list_2.setAdapter(product_list_adapter);
        spinner_prduct_list_3.setAdapter(product_list_adapter);

        GlobalInstance.getInstance().getCurrentUser().getFixparameter();
        // The crop's reference JSON holds its problem names and flags, parsed into
        // cropProblemList.
        objKeyValueList.objKeyValue crop = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getCrop(item.getCrop().trim());

        Gson g = new Gson();
        cropProblemList = g.fromJson(crop.getRef(), objCropProblem.class);
        //get Object index from  Reconmmended crop list array
        int crop_recomm_index = getReconmmendedObjectIndexForCrop(crop.getCaption());

        // Only saved ids above 0 are restored; the adapter maps an id to its spinner position.
        if (RecommendedCropList.get(crop_recomm_index).getP1().getId() > 0) {
            spinner_prduct_list_1.setSelection(product_list_adapter.getItemPosition(RecommendedCropList.get(crop_recomm_index).getP1().getId()));
        }
        if (RecommendedCropList.get(crop_recomm_index).getP2().getId() > 0) {
            spinner_prduct_list_2.setSelection(product_list_adapter.getItemPosition(RecommendedCropList.get(crop_recomm_index).getP2().getId()));
        }
        if (RecommendedCropList.get(crop_recomm_index).getP3().getId() > 0) {
            spinner_prduct_list_3.setSelection(product_list_adapter.getItemPosition(RecommendedCropList.get(crop_recomm_index).getP3().getId()));
        }
        // Quantities are stored as "amount-unitPosition". For example "5-2" puts 5 in the text
        // field and selects position 2, KG. A blank quantity splits into one part, so the unit
        // spinner gets position 0.
        if (RecommendedCropList.get(crop_recomm_index).getP1().getQty().length() > 0) {
            edittext_product_qty1_1.setText(ProductQtySeperator(0, RecommendedCropList.get(crop_recomm_index).getP1().getQty()));
        }
        if (RecommendedCropList.get(crop_recomm_index).getP2().getQty().length() > 0) {
            edittext_product_qty1_2.setText(ProductQtySeperator(0, RecommendedCropList.get(crop_recomm_index).getP2().getQty()));
        }
        if (RecommendedCropList.get(crop_recomm_index).getP3().getQty().length() > 0) {
            edittext_product_qty1_3.setText(ProductQtySeperator(0, RecommendedCropList.get(crop_recomm_index).getP3().getQty()));
        }
        spinner_product_qty2_1.setSelection(ProductPackSeperator(1, RecommendedCropList.get(crop_recomm_index).getP1().getQty()));
        spinner_product_qty2_2.setSelection(ProductPackSeperator(1, RecommendedCropList.get(crop_recomm_index).getP2().getQty()));
        spinner_product_qty2_3.setSelection(ProductPackSeperator(1, RecommendedCropList.get(crop_recomm_index).getP3().getQty()));
        // Populate Problem
        if (cropProblemList.getPb1().size() > 1) {
            // Load field based on Setting from server
            PopulateProblemListCropRecommendation(1, GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_pb1_title(), crop, cropProblemList, Layout_Problem);
        }
        if (cropProblemList.getPb2().size() > 1) {
            PopulateProblemListCropRecommendation(2, GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_pb2_title(), crop, cropProblemList, Layout_Problem);
        }
        if (cropProblemList.getPb3().size() > 1) {
            PopulateProblemListCropRecommendation(3, GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_pb3_title(), crop, cropProblemList, Layout_Problem);
        }
        // Button Listener

        Button btn_add = (Button) dialog_recommendation.findViewById(R.id.btn_add);
        // Reads the dialog's spinners and fields through the root view and writes products,
        // quantities and problems into the crop's entry found by the spinner tag.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rootView = view.getRootView();
                if (rootView != null) {
                    // spinner user product list
                    Spinner product_list_1 = (Spinner) rootView.findViewById(R.id.spinner_product_list_1);
                    Spinner product_list_2 = (Spinner) rootView.findViewById(R.id.spinner_product_list_2);
                    Spinner product_list_3 = (Spinner) rootView.findViewById(R.id.spinner_product_list_3);

                    // spinner quantity packper
                    Spinner product_list_qty2_1 = (Spinner) rootView.findViewById(R.id.spinner_product_qty2_1);
                    Spinner product_list_qty2_2 = (Spinner) rootView.findViewById(R.id.spinner_product_qty2_2);
                    Spinner product_list_qty2_3 = (Spinner) rootView.findViewById(R.id.spinner_product_qty2_3);
                    // edittext
                    EditText product_qty1_1 = (EditText) rootView.findViewById(R.id.spinner_product_qty1_1);
                    EditText product_qty1_2 = (EditText) rootView.findViewById(R.id.spinner_product_qty1_2);
                    EditText product_qty1_3 = (EditText) rootView.findViewById(R.id.spinner_product_qty1_3);
                    // crop view tag load
                    String CAption = (String) product_list_1.getTag();
                    int crop_recomm_index = getReconmmendedObjectIndexForCrop(CAption);

                    // set Product
                    RecommendedCropList.get(crop_recomm_index).setP1(productAt(product_list_1.getSelectedItemPosition()));
                    RecommendedCropList.get(crop_recomm_index).setP2(productAt(product_list_2.getSelectedItemPosition()));
                    RecommendedCropList.get(crop_recomm_index).setP3(productAt(product_list_3.getSelectedItemPosition()));

                    // set Product Quantity Pack
                    RecommendedCropList.get(crop_recomm_index).getP1().setQty(product_qty1_1.getText() + "-" + String.valueOf(product_list_qty2_1.getSelectedItemPosition()));
                    RecommendedCropList.get(crop_recomm_index).getP2().setQty(product_qty1_2.getText() + "-" + String.valueOf(product_list_qty2_2.getSelectedItemPosition()));
                    RecommendedCropList.get(crop_recomm_index).getP3().setQty(product_qty1_3.getText() + "-" + String.valueOf(product_list_qty2_3.getSelectedItemPosition()));

                    // check each chosen product has a quantity
                    if (RecommendedCropList.get(crop_recomm_index).getP1().getCaption().length() > 0) {
                        if (edittext_product_qty1_1.getText().toString().length() > 0) {
                            btn_status_recommendation = true;
                        } else {
                            edittext_product_qty1_1.setError("Add Some Value");
                            btn_status_recommendation = false;
                        }
                    }
                    if (RecommendedCropList.get(crop_recomm_index).getP2().getCaption().length() > 0) {
                        if (edittext_product_qty1_2.getText().toString().length() > 0) {
                            btn_status_recommendation = true;
                        } else {
                            edittext_product_qty1_2.setError("Add Some Value");
                            btn_status_recommendation = false;
                        }
                    }
                    if (RecommendedCropList.get(crop_recomm_index).getP3().getCaption().length() > 0) {
                        if (edittext_product_qty1_3.getText().toString().length() > 0) {
                            btn_status_recommendation = true;
                        } else {
                            edittext_product_qty1_3.setError("Add Some Value");
                            btn_status_recommendation = false;
                        }
                    }
                    // reset all problem level
                    RecommendedCropList.get(crop_recomm_index).getPb1().getProblems().clear();
                    RecommendedCropList.get(crop_recomm_index).getPb2().getProblems().clear();
                    RecommendedCropList.get(crop_recomm_index).getPb3().getProblems().clear();
                    for (View PB : allRecommendationFormProblemViewInstance) {
                        CheckBox first_problem = (CheckBox) PB.findViewById(R.id.checkBox1);
                        CheckBox second_problem = (CheckBox) PB.findViewById(R.id.checkBox2);

                        Spinner first_level = (Spinner) PB.findViewById(R.id.Spinner1);
                        Spinner second_level = (Spinner) PB.findViewById(R.id.Spinner2);
                        getRecommendedSettingObject(crop_recomm_index, first_problem, first_level);
                        getRecommendedSettingObject(crop_recomm_index, second_problem, second_level);
                    }
                    // mark the crop checkbox as having a recommendation
                    CropCheckboxChecked(CAption);
                }
                // The dialog stays open while btn_status_recommendation is false, so the marked
                // fields remain visible.
                if (btn_status_recommendation) {
                    dialog_recommendation.dismiss();
                }
            }
        });
    }

    /**
     * Checks every crop row whose checkbox text matches the caption, ignoring case and trailing
     * spaces.
     */
    private void CropCheckboxChecked(String Caption) {
        for (VisitCropList cv : cp_list) {
            // setting cropname to
            CheckBox c = cv.getCb();
            if (Caption.equalsIgnoreCase(c.getText().toString().trim())) {
                c.setChecked(true);
            }
        }
    }

    /**
     * A copy of the product at a spinner position, so each crop slot keeps its own quantity.
     */
    private objKeyValueList.objKeyValue productAt(int position) {
        // Position 0 is the blank entry added in loadActivity.
        objKeyValueList.objKeyValue product = product_list.get(position);
        return new objKeyValueList.objKeyValue(product.getId(), product.getCaption(), product.getRef());
    }

    /**
     * Returns the part at index only when the value splits into at least two parts on "-"; "5"
     * gives "" and "5-2" with index 0 gives "5".
     */
    private String ProductQtySeperator(int index, String Value) {
        String[] s = Value.split("-");
        String result = "";
        if (s.length > 1) {
            result = s[index];
        }
        return result;
    }

    /**
     * Same split as ProductQtySeperator but parsed as an int; a value with no "-" gives 0, which
     * selects the first unit.
     */
    private int ProductPackSeperator(int index, String Value) {
        String[] s = Value.split("-");
        int result = 0;
        if (s.length > 1) {
            result = Integer.valueOf(s[index]);
        }
        return result;
    }

    /**
     * Linear search by crop name, ignoring case and trimming the stored names. If no entry
     * matches, the result equals the list size: with Wheat and Rice, "rice" gives 1 and "Maize"
     * gives 2, an index past the end.
     */
    private int getReconmmendedObjectIndexForCrop(String CropName) {
        int index = 0;
        Iterator<ObjRecommendedProduct> iterator = RecommendedCropList.iterator();
        while (iterator.hasNext()) {
            ObjRecommendedProduct RMC = iterator.next();
            if (CropName.equalsIgnoreCase(RMC.getCrop().trim())) {
                break;
            } else {
                index++;
            }
        }
        return index;
    }

    private void error_show(String error) {
        VertexDilog dilog = new VertexDilog(this);
        dilog.set("ERROR!!!", error);
        dilog.setNegativeShow(true);
        dilog.setPositiveCaption("OK");
        dilog.setPositiveShow(false);
        dilog.show();
    }

    /**
     * Adds one Problem for a visible, checked checkbox to the level list named by its tag, 1 to 3.
     * A visible level spinner left at 0 shows an error, and that problem is skipped. A hidden
     * spinner still gives its selected value as the level.
     */
    private void getRecommendedSettingObject(int crop_array_index, CheckBox c, Spinner s) {
        if (c.getVisibility() == View.VISIBLE && c.isChecked()) {
            ObjRecommendedProduct.Problem problem = new ObjRecommendedProduct.Problem();
            // if spinner visibility is on
            if (s.getVisibility() == View.VISIBLE && s.getSelectedItem().toString().equals("0")) {
                error_show("Please Enter Value except 0");
                return;
            } else {
                problem.setName(c.getText().toString());
                problem.setStatus(c.isChecked());
                problem.setLevel(s.getSelectedItem().toString());
            }
            int level = (int) c.getTag();
            if (level == 1) {
                RecommendedCropList.get(crop_array_index).getPb1().getProblems().add(problem);
            }
            if (level == 2) {
                RecommendedCropList.get(crop_array_index).getPb2().getProblems().add(problem);
            }
            if (level == 3) {
                RecommendedCropList.get(crop_array_index).getPb3().getProblems().add(problem);
            }
        }
    }

    /**
     * Each row holds two problems, so i steps by 2. An odd count hides the second checkbox in the
     * last row; for example 5 problems give 3 rows, with second_problem hidden in the third.
     */
    private void PopulateProblemListCropRecommendation(int error_type, String level_title, objKeyValueList.objKeyValue crop, objCropProblem problemtype, LinearLayout parent_layout) {

        // Saved problems for this level are read from the crop's entry so the rows reopen with
        // earlier choices.
        int crop_recomm_index = getReconmmendedObjectIndexForCrop(crop.getCaption());
        Boolean first = true;
        List<String> problem_names = new ArrayList<>();
        ObjRecommendedProduct.ProblemList saved_problems = new ObjRecommendedProduct.ProblemList();
        // get Problem and save problem and his level on DB
        if (error_type == 1) {
            problem_names = problemtype.getPb1();
            saved_problems = RecommendedCropList.get(crop_recomm_index).getPb1();
        }
        if (error_type == 2) {
            problem_names = problemtype.getPb2();
            saved_problems = RecommendedCropList.get(crop_recomm_index).getPb2();
        }
        if (error_type == 3) {
            problem_names = problemtype.getPb3();
            saved_problems = RecommendedCropList.get(crop_recomm_index).getPb3();
        }
        int i = 0;
        while (i < problem_names.size()) {
            View vi = LayoutInflater.from(this).inflate(R.layout.fas_qrcodescan_recom_problem_row, null, false);
            TextView title = (TextView) vi.findViewById(R.id.textView1);
            TextView first_problem_label = (TextView) vi.findViewById(R.id.textView2);
            TextView first_level_label = (TextView) vi.findViewById(R.id.textView3);
            TextView second_problem_label = (TextView) vi.findViewById(R.id.textView4);
            TextView second_level_label = (TextView) vi.findViewById(R.id.textView5);

            CheckBox first_problem = (CheckBox) vi.findViewById(R.id.checkBox1);
            CheckBox second_problem = (CheckBox) vi.findViewById(R.id.checkBox2);

            Spinner first_level = (Spinner) vi.findViewById(R.id.Spinner1);
            Spinner second_level = (Spinner) vi.findViewById(R.id.Spinner2);

            // problem level choices
            List<Integer> array = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, R.layout.fas_qrcodescan_recom_pb_level_spinner_item, array);
            // apply adapter to spinner
            first_level.setAdapter(adapter);
            second_level.setAdapter(adapter);
            // populate parameter detail
            first_problem.setText(problem_names.get(i));
            // The tag carries the level number that getRecommendedSettingObject uses to pick Pb1,
            // Pb2 or Pb3.
            first_problem.setTag(error_type);
            first_problem.setChecked(ProblemListCropRecommendationLoadChecked(saved_problems, first_problem.getText().toString()));
            first_level.setSelection(ProblemListCropRecommendationLoadLevel(saved_problems, first_problem.getText().toString()));
            // populate parameter detail
            if (i + 1 < problem_names.size()) {
                second_problem.setText(problem_names.get(i + 1));
                second_problem.setTag(error_type);
                second_problem.setChecked(ProblemListCropRecommendationLoadChecked(saved_problems, second_problem.getText().toString()));
                second_level.setSelection(ProblemListCropRecommendationLoadLevel(saved_problems, second_problem.getText().toString()));
            } else {
                second_problem.setVisibility(View.GONE);
            }
            // hide the level spinners when the server setting says so
            if (problemtype.l == false) {
                first_level.setVisibility(View.GONE);
                second_level.setVisibility(View.GONE);
                first_level_label.setVisibility(View.GONE);
                second_level_label.setVisibility(View.GONE);
            }
            // show hide title in problem list
            if (first) {
                if (problemtype.t == false) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(level_title);
                }
                first = false;
            } else {
                title.setVisibility(View.GONE);
                first_problem_label.setVisibility(View.GONE);
                first_level_label.setVisibility(View.GONE);
                second_problem_label.setVisibility(View.GONE);
                second_level_label.setVisibility(View.GONE);
            }
            //========================
            parent_layout.addView(vi);
            // add view reference from add problem button
            allRecommendationFormProblemViewInstance.add(vi);

            i = i + 2;
        }
    }

    /**
     * Compares names ignoring case; no saved problems gives false.
     */
    private Boolean ProblemListCropRecommendationLoadChecked(ObjRecommendedProduct.ProblemList OLIST, String Name) {
        Boolean found = false;
        for (ObjRecommendedProduct.Problem pb : OLIST.getProblems()) {
            if (Name.equalsIgnoreCase(pb.getName().toString())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the saved level parsed as an int for the first name match, or 0 when none matches.
     */
    private int ProblemListCropRecommendationLoadLevel(ObjRecommendedProduct.ProblemList OLIST, String Name) {
        int level = 0;
        for (ObjRecommendedProduct.Problem pb : OLIST.getProblems()) {
            if (Name.equalsIgnoreCase(pb.getName().toString())) {
                level = Integer.valueOf(pb.getLevel());
                break;
            }
        }
        return level;
    }

    /**
     * Holds the views of one crop row, in the same order as RecommendedCropList. The buttons are
     * photo, problem and product.
     */
    private class VisitCropList {
        private CheckBox checkBox;
        private EditText acreageText;
        private Button photoButton;
        private Button problemButton;
        private Button productButton;

        public VisitCropList(CheckBox checkBox, EditText acreageText, Button photoButton, Button problemButton, Button productButton) {
            this.checkBox = checkBox;
            this.acreageText = acreageText;
            this.photoButton = photoButton;
            this.problemButton = problemButton;
            this.productButton = productButton;
        }

        public CheckBox getCb() {
            return checkBox;
        }

        public EditText getEt() {
            return acreageText;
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


    /**
     * STOPPED also covers a finished countdown; RUNNING blocks submit.
     */
    private enum TimerState {
        STOPPED, RUNNING;
    }

    /**
     * Gson target for a crop's reference JSON. pb1 to pb3 hold the problem names for each level; t
     * turns the level title on and l turns the level spinners on.
     */
    class objCropProblem {
        private List<String> pb1 = new ArrayList<>();
        private List<String> pb2 = new ArrayList<>();
        private List<String> pb3 = new ArrayList<>();
        // show title flag, read by Gson from the crop reference JSON
        private boolean t;
        // show level flag, read by Gson from the crop reference JSON
        private boolean l;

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
     * Keeps the aspect ratio and scales the longer side down to maxSize. For example, 3000 by 2000
     * with 1000 gives width 1000 and height 1000 × 2000 / 3000 = 666. An image already within the
     * limit, or any exception, returns the input bitmap.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (height >= width) {
                if (height <= maxSize) {
                    // original height is within max size, no need to resize
                    return bitmap;
                }
                width = (int) (maxSize * ((double) width / height));
                height = maxSize;
            } else {
                if (width <= maxSize) {
                    // original width is within max size, no need to resize
                    return bitmap;
                }
                height = (int) (maxSize * ((double) height / width));
                width = maxSize;
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (Exception ex) {

        }
        return bitmap;
    }

    /**
     * The fetch started in go() reports here, but nothing is done with it; the screen reads the
     * list from the cache in PopulateVisitedList.
     */
    @Override
    public void onTaskComplete(String values) {

    }

    @Override
    public void onTaskComplete(Bitmap values) {

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

}

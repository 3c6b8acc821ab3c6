/*
 * Shows one farmer meeting taken from the cached open or closed meeting list, lets the user edit
 * it, and posts update, close, QR-card and slip-print requests for it. DrawView resolves the
 * meeting from the intent's "itemid", fills every field and wires each button; the click handlers
 * then post JSON through PostRequest with this activity as listener. onTaskComplete reacts to
 * those replies using the update_button_pressed and close_button_pressed flags, which the handlers
 * set just before posting. A refresh of the open list runs through go(), which only fires once
 * after each window-focus gain because Request_Generate is set in onWindowFocusChanged and cleared
 * in go().
 */
package com.bribero.pakistan.ffa.meeting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterSingelItemWithId;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AndroidLauncher;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.HttpRespons;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.Obj_ParameterFAS;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskListener so the PostRequest and FetchRequests instances created here can
 * report back through onTaskComplete.
 */
public class farmer_meeting_detail extends Activity implements AsyncTaskListener {
    private Button btn_back, btn_back1, btn_close, btn_update, btn_add_farmer, btn_add_photo, btn_set_date, btn_set_time;
    private VertexDilog vd;
    private ListView ItemList;
    private DetailAdapterMeeting ItemAdapter;
    private EditText txt_set_date, txt_set_time;
    private Spinner sCropList, meetingTypeSpinner;
    private EditText hostName, hostAddress, remarksEditText;
    private EditText hostPhone;
    TextView host_phone_error;
    /**
     * Seeds for the date and time picker dialogs; month is zero-based as in Calendar, so it is
     * shifted by one when parsed from a date string.
     */
    private int year, month, day, hh, mm;
    /**
     * When either is non-null, AllowdLocationCheck compares the device against these values
     * instead of the meeting's own pLat/pLng.
     */
    private String DeviceLatitude, DeviceLongitude;
    /**
     * The meeting being shown; DrawView looks it up only while it is still null, so later DrawView
     * calls keep the same object.
     */
    private objMeetings.ObjMeetingValue meeting;
    objMeetings MeetingsList;
    /**
     * "close" switches the screen to read-only mode over the closed list; any other value reads
     * the open list.
     */
    private String type = "";
    /**
     * Set just before the close request is posted so onTaskComplete knows to refresh and leave the
     * screen.
     */
    private Boolean close_button_pressed = false;
    /**
     * Set just before the update request is posted so onTaskComplete can refresh the open list on
     * success.
     */
    private Boolean update_button_pressed = false;
    String meeting_no = "";
    /**
     * Gate for go(): true after each window-focus gain, cleared once the open-list fetch starts,
     * so repeated go() calls fetch only once per focus.
     */
    Boolean Request_Generate = false;
    /**
     * Phone sent with the next scanned QR card; set when the scanner is launched and read in
     * qr_data_send after the result comes back.
     */
    String farmer_phone_no_qr = "";
    private static final int BARCODE_READER_REQUEST_CODE = 101;
    /**
     * Activity label sent with the scanned card, either the host or the participant variant
     * depending on which button launched the scanner.
     */
    String activity_name = "";
    /**
     * Stores the picked time, formatted by DateUtil, both in the meeting object and in the visible
     * time field.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {
                    String time = DateUtil.formatTime(hourOfDay, minute);
                    meeting.setTime(time);
                    txt_set_time.setText(time);
                }
            };
    /**
     * Keeps year, month and day in step with the pick; selectedMonth is zero-based and is passed
     * that way to DateUtil.formatDate.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String date = DateUtil.formatDate(selectedDay, selectedMonth, selectedYear);
            meeting.setDate(date);
            txt_set_date.setText(date);
        }
    };
    /**
     * Metres the device may be from the meeting location to close it; the default is replaced in
     * DrawView by the user's fixed parameter.
     */
    private float allowedDistance = 100.0f;
    /**
     * Starts far above the default limit so the location check fails until a real distance has
     * been computed.
     */
    private float currentDistance = 10000.0f;

    @Override
    protected void onResume() {
        GlobalInstance.getInstance().setContext(this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Fetches only if Request_Generate is set, so this delayed call and the one
                // scheduled in onCreate do not both fetch.
                go();
            }
        }, 1000);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        GlobalInstance.getInstance().setContext(this);
        super.onRestart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalInstance.getInstance().setContext(this);
        setContentView(R.layout.ffa_meeting_detail);

        /*###################  Action Bar Related Code Start  ###################*/
        Button ActionBarMenuButton = (Button) findViewById(R.id.action_bar_logo);
        ActionBarMenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //----------------------------------------------------------------------
        final Button ActionBarRefreshButton = (Button) findViewById(R.id.action_bar_refresh);
        ActionBarRefreshButton.setVisibility(View.VISIBLE);
        ActionBarRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                go();
            }
        });
        //----------------------------------------------------------------------
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Triggers the same path as the refresh button, go(), once the window has had time
                // to gain focus.
                ActionBarRefreshButton.performClick();
            }
        }, 1000);
        /*###################  Action Bar Related Code End  ###################*/

        // Set focus top
        final ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
        // Both calls put the scroll view at its top before content is filled in.
        sv.fullScroll(ScrollView.FOCUS_UP);
        sv.smoothScrollTo(0, 0);
        DrawView();
    }

    /**
     * Starts an open-list fetch only when the request service is enabled, internet sync is on and
     * a focus gain has armed Request_Generate.
     */
    public void go() {
        if (GlobalInstance.getInstance().isDb_requests_service()) {
            if (GlobalInstance.getInstance().INTERNET_SYNC()) {
                if (Request_Generate) {
                    // Passing this as listener sends the fetch result to onTaskComplete; the flag
                    // is cleared right after so the next go() waits for another focus gain.
                    new FetchRequests("meeting/openlist", this).StartMethod(true);
                    Request_Generate = false;
                }
            }
        }
    }

    /**
     * Binds views, loads the meeting from the cached list and wires every button; must run after
     * setContentView because all lookups are by id.
     */
    public void DrawView() {
        ItemList = (ListView) findViewById(R.id.list);
        txt_set_date = (EditText) findViewById(R.id.txt_set_date);
        txt_set_time = (EditText) findViewById(R.id.txt_set_time);
        // Current date and time are only defaults; they are replaced below when the meeting's date
        // and time strings contain "/" and ":".
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hh = cal.get(Calendar.HOUR_OF_DAY);
        mm = cal.get(Calendar.MINUTE);

        LinearLayout meetingUpdateLayout = findViewById(R.id.meeting_update);
        btn_back = findViewById(R.id.btn_back);
        btn_back1 = findViewById(R.id.btn_back1);

        btn_close = findViewById(R.id.btn_close);

        btn_add_farmer = findViewById(R.id.btn_add_farmer);

        btn_add_photo = findViewById(R.id.btn_add_photo);

        btn_set_date = findViewById(R.id.btn_set_date);
        btn_set_time = findViewById(R.id.btn_set_time);
        sCropList = findViewById(R.id.spinner2);
        hostName = findViewById(R.id.edit_host_name);
        hostPhone = findViewById(R.id.edit_host_phone);
        host_phone_error = findViewById(R.id.host_phone_error);
        hostAddress = findViewById(R.id.edit_host_address);
        remarksEditText = findViewById(R.id.remarks_edittext);
        btn_update = findViewById(R.id.btn_update);
        LinearLayout btn_container = findViewById(R.id.btncontainer);
        meetingTypeSpinner = findViewById(R.id.meetingTypeSpinner);

        // Replaces the default 100 with the configured distance used by AllowdLocationCheck and in
        // its error message.
        allowedDistance = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getAllowed_distance();

        // Spinner entries are the trimmed captions in configuration order; ParticipantLimit later
        // matches the selected caption back to its configuration entry.
        List<String> meetingList = new ArrayList<>();
        for (Obj_ParameterFAS.MeetingType meetingType : GlobalInstance.getInstance().getCurrentUser().getFixparameter().getMeeting_types()) {
            meetingList.add(meetingType.getCaption().trim());
        }
        ArrayAdapter<String> meetingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, meetingList);
        meetingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        meetingTypeSpinner.setAdapter(meetingAdapter);

        String defaultJson = "{}";
        String listJson;
        Response r;
        String itemId = "";

        // The launcher supplies "itemid" as a numeric string and "type"; the lookup below parses
        // itemid with Integer.valueOf.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemId = extras.getString("itemid");
            type = extras.getString("type");
        }
        // Closed meetings hide the update layout and the button container and read the
        // "meeting/closelist" cache entry instead of the open one.
        if (type.equals("close")) {
            meetingUpdateLayout.setVisibility(View.GONE);
            btn_container.setVisibility(View.GONE);
            r = GlobalInstance.getInstance().getCache().getResponse("meeting/closelist");
            // An id above zero marks a cached entry; otherwise "{}" is parsed, giving a list with
            // no meetings.
            if (r.getId() > 0) {
                listJson = new String(r.getObject());
            } else {
                listJson = defaultJson;
            }
            MeetingsList = new RequestLogic("meeting/closelist", this, listJson).getMeetingsList();
            // Shows the cache time of the list the screen was built from.
            GlobalInstance.getInstance().setLastUpdateTimeStemp(this, r.getCreate_on(), true);
        } else {
            r = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
            if (r.getId() > 0) {
                listJson = new String(r.getObject());
            } else {
                listJson = defaultJson;
            }
            MeetingsList = new RequestLogic("meeting/openlist", this, listJson).getMeetingsList();
            GlobalInstance.getInstance().setLastUpdateTimeStemp(this, r.getCreate_on(), true);
        }
        // The meeting comes from the same list object that feeds the list view, so edits made
        // through setters show in both.
        if (meeting == null) {
            meeting = MeetingsList.getMeetingById(Integer.valueOf(itemId));
        }

        // A blue button marks that farmers or photos have already been added for this meeting.
        if (meeting.getFarmer()) {
            btn_add_farmer.setBackgroundResource(R.drawable.my_button_blue);
        }
        if (meeting.getPhoto()) {
            btn_add_photo.setBackgroundResource(R.drawable.my_button_blue);
        }

        // The list view shows every meeting from the loaded list, not only the selected one.
        ItemAdapter = new DetailAdapterMeeting(this, MeetingsList.getMeetings());
        ItemList.setAdapter(ItemAdapter);

        // Selects the first caption that starts with the meeting's type string, so a stored type
        // that is a prefix of a longer caption still matches.
        for (int i = 0; i < meetingList.size(); i++) {
            if (meetingList.get(i).trim().startsWith(meeting.getType())) {
                Log.e("i", meetingList.get(i));
                meetingTypeSpinner.setSelection(meetingAdapter.getPosition(String.valueOf(meetingList.get(i))));
                break;
            }
        }

        TableLayout tbl_farmerContentLayout = findViewById(R.id.farmercontentlayout);

        TextView col1 = findViewById(R.id.farmer_col1);
        TextView col2 = findViewById(R.id.farmer_col2);
        TextView col3 = findViewById(R.id.farmer_col3);
        TextView col4 = findViewById(R.id.farmer_col4);
        // Builds four parallel columns, one line per farmer; for two farmers col1 becomes "1.
        // A\n2. B" once the trailing newline is cut by substring.
        String farmerNames = "", farmerPhones = "", farmerTypes = "", cropAcreage = "";
        List<objMeetings.ObjMeetingFarmer> farmer_detail = meeting.getFarmer_detail();
        // With no farmers the whole table is hidden, which also keeps substring from being called
        // on an empty string.
        if (farmer_detail.size() > 0) {
            int i = 1;
            for (objMeetings.ObjMeetingFarmer farmer : farmer_detail) {
                farmerNames += i + ". " + farmer.getName() + "\n";
                farmerPhones += farmer.getPhone() + "\n";
                farmerTypes += farmer.getType() + "\n";
                // Each line shows crop acreage over total acreage, for example "3/5".
                cropAcreage += farmer.getCrop_acreage() + "/" + farmer.getAcreage() + "\n";
                i++;
            }
            col1.setText(farmerNames.substring(0, farmerNames.length() - 1));
            col2.setText(farmerPhones.substring(0, farmerPhones.length() - 1));
            col3.setText(farmerTypes.substring(0, farmerTypes.length() - 1));
            col4.setText(cropAcreage.substring(0, cropAcreage.length() - 1));
        } else {
            tbl_farmerContentLayout.setVisibility(View.GONE);
        }
        Button param_generate_slip_participant = findViewById(R.id.btn_print_slip);
        Button participant_qr_scan = findViewById(R.id.btn_qr);
        Button generate_host_slip = findViewById(R.id.btn_print_slip_host);
        Button host_qr = findViewById(R.id.btn_qr_host);
        // Without meeting promotion only the two print buttons are hidden; both QR scan buttons
        // stay available.
        if (!GlobalInstance.getInstance().getCurrentUser().getFixparameter().isMeeting_promotion_status()) {
            param_generate_slip_participant.setVisibility(View.GONE);
            generate_host_slip.setVisibility(View.GONE);
        }
        // Asks for a farmer's 1-based serial number and prints a slip for that farmer.
        param_generate_slip_participant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vd = new VertexDilog(farmer_meeting_detail.this);
                vd.set("Farmer", "Please Add Farmer Serial Number");
                vd.setInputShow(true);
                vd.setInputKeyBoard(InputType.TYPE_CLASS_NUMBER);
                vd.set(true, "Print", new View.OnClickListener() {
                    public void onClick(View v) {
                        if (vd.getInputValue().length() > 0) {
                            int no = Integer.valueOf(vd.getInputValue());
                            if (no > 0) {
                                // Serial numbers run from 1 to the farmer count; entering 3 picks
                                // index 2, while 0 or a number past the count just closes the
                                // dialog.
                                if (no <= farmer_meeting_detail.this.meeting.getFarmer_detail().size()) {
                                    objMeetings.ObjMeetingFarmer farmer = farmer_meeting_detail.this.meeting.getFarmer_detail().get(no - 1);
                                    // Only when the Bluetooth printer stream is ready is the slip
                                    // status posted as "Y" and the slip printed.
                                    if (GlobalInstance.getInstance().btPrinter().setStream()) {
                                        qrslip_status(String.valueOf(farmer.getId()), "participant", "Y");
                                        GlobalInstance.getInstance().MeetingFarmerPrint(String.valueOf(farmer_meeting_detail.this.meeting.getId()), farmer.getName(), farmer.getPhone());
                                    }
                                }
                            }
                        }
                        vd.cancel();
                    }
                });
                vd.show();
            }
        });
        // The host slip uses the meeting id as the slip id with type "host" and prints the host's
        // name and phone.
        generate_host_slip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalInstance.getInstance().btPrinter().setStream()) {
                    qrslip_status(String.valueOf(farmer_meeting_detail.this.meeting.getId()), "host", "Y");
                    GlobalInstance.getInstance().MeetingFarmerPrint(String.valueOf(farmer_meeting_detail.this.meeting.getId()), farmer_meeting_detail.this.meeting.getHost_name(), farmer_meeting_detail.this.meeting.getHost_phone());
                }
            }
        });
        // The scanner result arrives later in onActivityResult, so setting the phone and label
        // right after starting it still precedes qr_data_send.
        host_qr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(farmer_meeting_detail.this, QrCodeActivity.class);
                startActivityForResult(i, BARCODE_READER_REQUEST_CODE);
                farmer_phone_no_qr = meeting.getHost_phone();
                activity_name = "Farmer Meeting Host";
            }
        });
        // Same serial-number prompt as printing, but launches the QR scanner for the chosen
        // participant and records that farmer's phone.
        participant_qr_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vd = new VertexDilog(farmer_meeting_detail.this);
                vd.set("Farmer", "Please Add Farmer Serial Number");
                vd.setInputShow(true);
                vd.setInputKeyBoard(InputType.TYPE_CLASS_NUMBER);
                vd.set(true, "Scan", new View.OnClickListener() {
                    public void onClick(View v) {
                        if (vd.getInputValue().length() > 0) {
                            int no = Integer.valueOf(vd.getInputValue());
                            if (no > 0) {
                                if (no <= farmer_meeting_detail.this.meeting.getFarmer_detail().size()) {
                                    objMeetings.ObjMeetingFarmer farmer = farmer_meeting_detail.this.meeting.getFarmer_detail().get(no - 1);
                                    Intent i = new Intent(farmer_meeting_detail.this, QrCodeActivity.class);
                                    startActivityForResult(i, BARCODE_READER_REQUEST_CODE);
                                    farmer_phone_no_qr = farmer.getPhone();
                                    activity_name = "Farmer Meeting Participant";
                                }
                            }
                        }
                        vd.cancel();
                    }
                });
                vd.show();
            }
        });

        // Set date & time
        txt_set_date.setText(meeting.getDate());
        txt_set_time.setText(meeting.getTime());

        // Date strings are read as day/month/year; a month part of 3 becomes Calendar month 2 for
        // the picker.
        if (meeting.getDate().contains(("/"))) {
            String dateParts[] = meeting.getDate().split("/");
            year = Integer.valueOf(dateParts[2]);
            month = Integer.valueOf(dateParts[1]) - 1;
            day = Integer.valueOf(dateParts[0]);
        }
        // A time such as "14:30" gives hh 14 and mm 30 for the 24-hour picker.
        if (meeting.getTime().contains((":"))) {
            String timeParts[] = meeting.getTime().split(":");
            hh = Integer.valueOf(timeParts[0]);
            mm = Integer.valueOf(timeParts[1]);
        }

        // Crops come from the bundled crop.json; the selection is found by matching the meeting's
        // crop id to an adapter position.
        List<objKeyValueList.objKeyValue> crops = new RequestLogic(GlobalInstance.getInstance().getStaticJson("crop.json")).getCropList().getKeyValueList();
        ListAdapterSingelItemWithId list_crop = new ListAdapterSingelItemWithId(this, crops);
        sCropList.setAdapter(list_crop);
        sCropList.setSelection(list_crop.getItemPosition(meeting.getCrop().getId()));

        // Host Details
        hostName.setText(meeting.getHost_name());

        // Any value starting with "0" is cleared and the error label shown; because the watcher is
        // added before setText, a stored host phone starting with "0" is cleared too.
        hostPhone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    hostPhone.setText("");
                    host_phone_error.setVisibility(View.VISIBLE);
                } else {
                    host_phone_error.setVisibility(View.GONE);
                }
            }
        });

        hostPhone.setText(meeting.getHost_phone());

        hostAddress.setText(meeting.getHost_address());

        // Default Enable items
        btn_add_farmer.setVisibility(View.GONE);
        btn_add_photo.setVisibility(View.GONE);
        btn_close.setVisibility(View.GONE);
        btn_update.setVisibility(View.GONE);
        btn_add_farmer.setVisibility(View.VISIBLE);
        btn_add_photo.setVisibility(View.VISIBLE);
        btn_close.setVisibility(View.VISIBLE);
        btn_update.setVisibility(View.VISIBLE);

        // Events
        //----------------------------------------------------------------------------------------
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_back1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //----------------------------------------------------------------------------------------
        btn_add_farmer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Adding farmers needs a server-assigned id above zero; otherwise the dialog sends
                // the user back to the launcher with the task cleared.
                if (meeting.getId() > 0) { // Call Add Farmer View To Add Farmer
                    Intent intent = new Intent(farmer_meeting_detail.this, farmer_meeting_add_farmer.class);
                    intent.putExtra("itemid", meeting.getId());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    vd = new VertexDilog(farmer_meeting_detail.this);
                    vd.set("Error!!!", "You cannot submit data. There is some issue please login again to submit data.");
                    vd.setPositiveCaption("OK");
                    vd.setPositiveClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                            Intent intent = new Intent(farmer_meeting_detail.this, AndroidLauncher.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    vd.setNegativeShow(false);
                    vd.show();
                }
            }
        });
        //----------------------------------------------------------------------------------------
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing requires at least the farmer count configured for the selected meeting
                // type and at least two images; null images and farmers count as "0" and empty.
                int NoOfFarmer = ParticipantLimit();
                if (meeting.getImages() == null) {
                    meeting.setImages("0");
                }
                if (meeting.getFarmer_detail() == null) {
                    meeting.setFarmer_detail(new ArrayList<objMeetings.ObjMeetingFarmer>());
                }
                if (meeting.getFarmer_detail().size() < NoOfFarmer) {
                    VertexDilog dilog = new VertexDilog(farmer_meeting_detail.this);
                    dilog.set("Meeting Close Error !!!", "Please add atleast " + NoOfFarmer + " farmers to close the meeting. If you have already added the farmers please sync with server first.");
                    dilog.setIcon(R.drawable.icon_menu_metting);
                    dilog.setPositiveShow(false);
                    dilog.setNegativeCaption("OK");
                    dilog.show();
                } else if (Integer.valueOf(meeting.getImages()) < 2) {
                    VertexDilog dilog = new VertexDilog(farmer_meeting_detail.this);
                    dilog.set("Meeting Close Error !!!", "Please add atleast 2 image to close the meeting. If you have already added the image please sync with server first.");
                    dilog.setIcon(R.drawable.icon_menu_metting);
                    dilog.setPositiveShow(false);
                    dilog.setNegativeCaption("OK");
                    dilog.show();
                } else {
                    // The close request only carries the meeting id under "mid".
                    final String JsonData = "{\"mid\":\"" + String.valueOf(meeting.getId()) + "\"}";
                    final VertexDilog vd = new VertexDilog(farmer_meeting_detail.this);
                    vd.set("Close Meeting ", "Are you sure to close?");
                    vd.setIcon(R.drawable.icon_menu_metting);
                    vd.set(true, "Submit", new View.OnClickListener() {
                        public void onClick(View v) {
                            // Nothing is posted while GPS() returns false; with GPS on, the device
                            // must be within allowedDistance before close_button_pressed is set
                            // and the request sent.
                            if (GlobalInstance.getInstance().GPS()) {
                                if (AllowdLocationCheck()) {
                                    close_button_pressed = true;
                                    new PostRequest(farmer_meeting_detail.this).Request("meeting/close", "", JsonData);
                                    vd.cancel();
                                } else {
                                    // The same dialog is reused to show the distance error instead
                                    // of opening a second one.
                                    vd.set("Location not match!", "You are more than " + (int) allowedDistance + " meters away from the photo location of this farmer.");
                                    vd.setPositiveShow(false);
                                    vd.setNegativeCaption("OK");
                                    vd.show();
                                }
                            }
                        }
                    });
                    vd.show();
                }
            }
        });
        //----------------------------------------------------------------------------------------
        btn_add_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An unparsable image count stays -1, so only the queued uploads for this meeting
                // limit opening the photo screen.
                int img_count = -1;
                try {
                    img_count = Integer.valueOf(meeting.getImages());
                } catch (Exception e) {

                }
                // Both the queued "misc/upload" requests for this meeting id and the stored image
                // count must be under 6.
                if (GlobalInstance.getInstance().getCache().getRequestList("misc/upload", String.valueOf(meeting.getId())).size() < 6 && img_count < 6) {
                    Intent i = new Intent(farmer_meeting_detail.this, farmer_meeting_photo_send.class);
                    i.putExtra("refid", String.valueOf(meeting.getId()));
                    startActivity(i);
                    overridePendingTransition(0, 0);
                } else {
                    VertexDilog vertexDilog = new VertexDilog(farmer_meeting_detail.this);
                    vertexDilog.set("ERROR!!!", "You have already added 2 photos for this meeting");
                    vertexDilog.setNegativeShow(true);
                    vertexDilog.setPositiveClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });
                    vertexDilog.setPositiveCaption("OK");
                    vertexDilog.setPositiveShow(false);
                    vertexDilog.show();
                }
            }
        });
        //----------------------------------------------------------------------------------------
        btn_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The crop id is read from the hidden itemid view of the spinner's selected row,
                // not from the adapter.
                TextView cropView = sCropList.getSelectedView().findViewById(R.id.itemid);
                // Every field is checked separately before the combined test so each invalid field
                // gets flagged, not only the first.
                Boolean cDate = GlobalInstance.getInstance().InputCheck(txt_set_date, "text");
                Boolean cTime = GlobalInstance.getInstance().InputCheck(txt_set_time, "text");
                Boolean cName = GlobalInstance.getInstance().InputCheck(hostName, "text");
                Boolean cAddress = GlobalInstance.getInstance().InputCheck(hostAddress, "text");
                Boolean cPhone = GlobalInstance.getInstance().InputCheck(hostPhone, "phone");
                if (cDate && cTime && cName && cAddress && cPhone) {
                    if (GlobalInstance.getInstance().GPS()) {
                        // JSONObject.quote escapes and wraps the user-entered text; only the
                        // numeric id is inserted without quoting.
                        final String JsonData = "{\"id\":\"" + String.valueOf(meeting.getId()) + "\",\"date\":" + JSONObject.quote(txt_set_date.getText().toString()) + ",\"time\":" + JSONObject.quote(txt_set_time.getText().toString()) + ",\"crop\":" + JSONObject.quote(cropView.getText().toString()) + ",\"type\":" + JSONObject.quote(meetingTypeSpinner.getSelectedItem().toString()) + ",\"remarks\":" + JSONObject.quote(remarksEditText.getText().toString()) + ",\"name\":" + JSONObject.quote(hostName.getText().toString()) + ",\"phone\":" + JSONObject.quote(hostPhone.getText().toString()) + ",\"address\":" + JSONObject.quote(hostAddress.getText().toString()) + "}";
                        final VertexDilog vd = new VertexDilog(farmer_meeting_detail.this);
                        vd.set("Update Meeting ", "Are you sure to update?");
                        vd.setIcon(R.drawable.icon_menu_metting);
                        vd.set(true, "Update", new View.OnClickListener() {
                            public void onClick(View v) {
                                // The flag is set before posting so onTaskComplete can tell an
                                // update reply from other replies.
                                update_button_pressed = true;
                                new PostRequest(farmer_meeting_detail.this).Request("meeting/update", "", JsonData);
                                vd.cancel();
                            }
                        });
                        vd.show();
                    }
                }
            }
        });
        //----------------------------------------------------------------------------------------
        btn_set_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 990 and 991 are the ids onCreateDialog maps to the date and time pickers.
                showDialog(990);
            }
        });
        btn_set_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(991);
            }
        });
        //----------------------------------------------------------------------------------------
    }

    /**
     * Looks up the minimum participants for the selected meeting type; 10 is used when no caption
     * matches, and a later matching caption overrides an earlier one.
     */
    private int ParticipantLimit() {
        int NoOfFarmer = 10;
        String selectedType = meetingTypeSpinner.getSelectedItem().toString();
        for (Obj_ParameterFAS.MeetingType meetingType : GlobalInstance.getInstance().getCurrentUser().getFixparameter().getMeeting_types()) {
            if (selectedType.trim().equalsIgnoreCase(meetingType.getCaption().trim())) {
                // The configured number is a string; parseInt throws if it is not numeric.
                NoOfFarmer = Integer.parseInt(meetingType.getNo());
            }
        }
        return NoOfFarmer;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 990:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
            case 991:
                // true selects the 24-hour clock.
                return new TimePickerDialog(this, timePickerListener, hh, mm, true);
            default:
                return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BARCODE_READER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                // The scanned card number is read under the extra key the scanner library uses.
                String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                qr_data_send(result);
            }
        }
    }

    /**
     * Posts the scanned card with the phone and label saved when the scanner was launched;
     * visit_id is left empty for meetings.
     */
    private void qr_data_send(String CardNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", farmer_phone_no_qr);
            json.put("card", CardNo);
            json.put("activity", activity_name);
            json.put("visit_id", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest pr = new PostRequest();
        // Sent with RequestNotCache; the progress dialog shown next is hidden again at the start
        // of onTaskComplete.
        pr.RequestNotCache("misc/farmerqrcard", json.toString());

        pr.setListener(this);
        GlobalInstance.getInstance().setRequestSendingProgressDilog(true);

    }

    /**
     * Posts the slip print status for a participant farmer id or a host meeting id through the
     * regular Request path.
     */
    private void qrslip_status(String ID, String type, String param) {
        JSONObject param_generate_slip_farmer = new JSONObject();
        try {
            param_generate_slip_farmer.put("id", ID);
            param_generate_slip_farmer.put("type", type);
            param_generate_slip_farmer.put("value", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest pr = new PostRequest();
        pr.Request("meeting/farmerqrslip", "", param_generate_slip_farmer.toString());
    }

    /**
     * Returns true when the device is within allowedDistance metres of the meeting's reference
     * point, computed by GlobalInstance.distance.
     */
    private boolean AllowdLocationCheck() {
        try {
            double farmerLat = 0.0d, farmerLon = 0.0d;
            for (objMeetings.ObjMeetingValue objMeeting : MeetingsList.getMeetings()) {
                // Only the entry with the same id sets the reference point; if none matches it
                // stays at 0.0, 0.0.
                if (objMeeting.getId() != meeting.getId()) continue;
                if (DeviceLatitude == null && DeviceLongitude == null) {
                    farmerLat = Double.parseDouble(objMeeting.getpLat());
                    farmerLon = Double.parseDouble(objMeeting.getpLng());
                } else {
                    farmerLat = Double.parseDouble(DeviceLatitude);
                    farmerLon = Double.parseDouble(DeviceLongitude);
                }
                Log.e("test1 === ", String.valueOf(farmerLat));
                Log.e("test2 === ", String.valueOf(farmerLon));
            }
            // Device coordinates are strings from the client and are parsed here; a parse error
            // jumps to the catch.
            double deviceLat = Double.parseDouble(GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude());
            double deviceLon = Double.parseDouble(GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude());
            currentDistance = GlobalInstance.getInstance().distance(farmerLat, farmerLon, deviceLat, deviceLon);
            Log.e("current distance", String.valueOf(currentDistance) + " " + farmerLat + " " + farmerLon + " " + deviceLat + " " + deviceLon);
        } catch (Exception ignored) {

        }
        return currentDistance <= allowedDistance;
    }

    public void onTaskComplete(Bitmap result) {
    }

    /**
     * A result containing "@@@" is the failure form; any other result is read through the global
     * server response.
     */
    @Override
    public void onTaskComplete(String result) {
        GlobalInstance.getInstance().setRequestSendingProgressDilog(false);
        if (!result.contains("@@@")) {
            final HttpRespons r = GlobalInstance.getInstance().getServerResponse();
            // Replies whose function contains "QRC." are shown as a message on the UI thread.
            if (r.getFunction().contains("QRC.")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlobalInstance.getInstance().ShowMessage(r.getFunction(), r.getMessage(), farmer_meeting_detail.this);
                    }
                });


            }
        }

        // On failure the screen may go back automatically and the update flag is reset so a later
        // reply is not treated as an update.
        if (result.contains("@@@")) {
            final String msg = getResources().getString(R.string.server_not_response_message);
            if (result.contains("@@@")) {
                String SP[] = result.split("@@@", -1);
                final String function = SP[0];
                final String message = SP[1];
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GlobalInstance.getInstance().auto_back_functionality()) {
                        onBackPressed();
                    }
                }
            });
            if (update_button_pressed) {
                update_button_pressed = false;
            }
        } else {
            // After a successful update the open list is fetched again, without a listener, so the
            // cache holds the edited meeting.
            if (update_button_pressed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalInstance.getInstance().isDb_requests_service()) {
                            if (GlobalInstance.getInstance().INTERNET_SYNC()) {
                                new FetchRequests("meeting/openlist").StartMethod(true);
                            }
                        }
                    }
                });

            }
        }
        // After a close reply the open list is refreshed when sync is possible and the screen is
        // left.
        if (close_button_pressed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GlobalInstance.getInstance().isDb_requests_service()) {
                        if (GlobalInstance.getInstance().INTERNET_SYNC()) {
                            new FetchRequests("meeting/openlist").StartMethod(true);
                        }
                    }
                    onBackPressed();
                }
            });

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Arms Request_Generate so the next go() call fetches the open list once.
        if (hasFocus) {
            Request_Generate = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Collects one farmer's details, land acreage and a list of crop rows, checks them against each
 * other and against per-day quotas, and posts them as a single JSON request. onCreate reads the
 * launching intent's extras, loads crops from the bundled crop.json and wires the add-row button;
 * it then calls DrawView, which binds the fields, spinners, text watchers, cached review list and
 * submit handler. On submit, listAllAddView gathers the rows into multi_crops and an ordered chain
 * of checks runs. If all pass, a confirm dialog posts to "fas/addreviewlistfarmer" and opens
 * review_list. As the AsyncTaskListener, onTaskComplete shows server messages and clears the
 * inputs.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterSingelItemWithId;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class form extends Activity implements AsyncTaskListener {
    /**
     * Spelled-out numbers used as autocomplete suggestions; the one adapter built from them feeds
     * textIn, each row's acreage field and each row's crop field.
     */
    private static final String[] NUMBER = new String[] {
            "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"
    };
    /**
     * Key/value crop entries parsed from the bundled crop.json; they back spinner_in, whose shown
     * title is copied into each new crop row.
     */
    private List<objKeyValueList.objKeyValue> CropList;

    /**
     * Per-day limit from the "required" extra; allWeek1 and allWeek2 refuse a submit once the
     * chosen day's count reaches it.
     */
    int daily_required_farmer;
    ArrayAdapter<String> adapter;
    /**
     * Holds one inflated row per added crop, in the order added; listAllAddView reads its children
     * at submit time.
     */
    LinearLayout container;
    private RadioGroup smartphone_farmer;
    private EditText name, father_name, address, phone, phone2, phone3, acreage, owned, leased ,remarks;
    private VertexDilog vd;
    private String todayDate = "";
    String telephone1;
    AutoCompleteTextView textIn, textOut;
// FAS entry form values
    String farmer_name="";
    String farmer_lat="";
    String farmer_lng="";
    String farmer_message="";
    Button buttonAdd;
    Spinner spinner_in;
    Spinner week_spinner;
    Spinner vdays_spinner;
    TextView acreage_error, host_phone_error, area_hierarchy;
    int increment;
    String smartphone_type ="";
    /**
     * Starts as an empty instance and is replaced in DrawView by the list built from the cached
     * "fas/reviewlist" response; its summary supplies the per-day counts for the quota checks.
     */
    review_List_Object reviewListObject = new review_List_Object();
    boolean Request_Generate = false;

    /**
     * Recreated on every submit click and filled by listAllAddView; the confirm handler serializes
     * this same list.
     */
    List<EntryForm_Objects.multi_products> multi_crops;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalInstance.getInstance().setContext(form.this);
        setContentView(R.layout.fas_entry_form);
        // Sets the shared last-update stamp to 0 here; DrawView sets it again from the cached
        // review list's creation time.
        GlobalInstance.getInstance().setLastUpdateTimeStemp(form.this, 0L, false);
        Button refreshButton = (Button) findViewById(R.id.action_bar_refresh);
        refreshButton.setVisibility(View.GONE);
        Button backButton = (Button) findViewById(R.id.action_bar_logo);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, NUMBER);
        Bundle e=getIntent().getExtras();
        if (e != null)
        {
            // When extras exist, "required" must hold a decimal integer string or parseInt throws
            // and onCreate fails. Without extras the limit stays 0, and since any day count of 0
            // or more meets it, the quota checks then refuse every submit.
            daily_required_farmer= Integer.parseInt(e.getString("required"));
        }

// dynamic crops listview code
        textIn = (AutoCompleteTextView) findViewById(R.id.textin);
        textIn.setAdapter(adapter);
        spinner_in=(Spinner)findViewById(R.id.spinner_in);
        RequestLogic crop = new RequestLogic(
                GlobalInstance.getInstance().getStaticJson("crop.json"));
        // Crop entries come from a static asset, so the spinner is filled without any network
        // call.
        CropList = crop.getCropList().getKeyValueList();

        ListAdapterSingelItemWithId cropAdapter = new ListAdapterSingelItemWithId(form.this, CropList);
        spinner_in.setAdapter(cropAdapter);

        buttonAdd = (Button) findViewById(R.id.add);
        container = (LinearLayout) findViewById(R.id.container);


        // Each click moves the pending entry (typed acreage plus selected crop) into a new row and
        // resets the inputs for the next crop.
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; the row is attached only by container.addView at the
                // end of this handler.
                final View addView = inflater.inflate(R.layout.fas_form_entry_row, null);
                textOut = (AutoCompleteTextView) addView.findViewById(R.id.textout);
                textOut.setAdapter(adapter);

                //Code for spinner assign
                TextView selectedTitle = (TextView) spinner_in.getSelectedView().findViewById(R.id.title);
                AutoCompleteTextView cropOut = (AutoCompleteTextView) addView.findViewById(R.id.spinner_out);
                cropOut.setAdapter(adapter);
                // The row takes the acreage typed in textIn and the crop title as plain editable
                // text, so the user can still change either inside the row.
                textOut.setText(textIn.getText().toString());
                cropOut.setText(selectedTitle.getText().toString());
                // Resetting the spinner to its first entry and clearing textIn leaves the entry
                // line empty for the next crop.
                spinner_in.setSelection(0);
                textIn.setText("");
                Button buttonRemove = (Button) addView.findViewById(R.id.remove);
                // Removing the row from its parent takes it out of container, so listAllAddView no
                // longer counts it on the next submit.
                buttonRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LinearLayout) addView.getParent()).removeView(addView);
                    }
                });

                container.addView(addView);
            }
        });


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The intent supplies the fixed phone number, name, location and header message shown
            // by DrawView.
            telephone1 = extras.getString("telephone1");
            farmer_name = extras.getString("name");
            farmer_lat = extras.getString("lat");
            farmer_lng = extras.getString("lng");
            farmer_message = extras.getString("message");
        }
        // Must run after the extras above are read, since DrawView puts farmer_name, telephone1
        // and farmer_message into the views.
        DrawView();
    }
    private void DrawView(){
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Button btn_submit = (Button) findViewById(R.id.btn_1);
        final Button btn_back = (Button) findViewById(R.id.btn_2);
        smartphone_farmer = (RadioGroup) findViewById(R.id.radioGroup1);

        name = (EditText) findViewById(R.id.name_edit);
        father_name = (EditText) findViewById(R.id.father_edit);
        address = (EditText) findViewById(R.id.address_edit);
        phone = (EditText) findViewById(R.id.telephone1_edit);
        phone2 =(EditText) findViewById(R.id.telephone2_edit);
        phone3 =(EditText) findViewById(R.id.telephone3_edit);
        acreage=(EditText)findViewById(R.id.acreage_edit);
        owned=(EditText) findViewById(R.id.owned_edit);
        leased =(EditText) findViewById(R.id.leased_edit);
        remarks =(EditText) findViewById(R.id.edit_remarks);
        acreage_error = (TextView) findViewById(R.id.acreage_error);
        host_phone_error = (TextView) findViewById(R.id.host_phone_error);
        area_hierarchy = (TextView) findViewById(R.id.area_hierarchy);

        GlobalInstance.getInstance().getCurrentUser().getArea().getRegion().getName();
        GlobalInstance.getInstance().getCurrentUser().getArea().getZone().getName();
        GlobalInstance.getInstance().getCurrentUser().getArea().getTerritory().getName();
        // The passed-in message is shown uppercased as the header; with no extras it stays the
        // initial empty string.
        area_hierarchy.setText(farmer_message.toUpperCase());
        name.setText(farmer_name);
        phone.setText(telephone1);
        // The phone number from the intent cannot be edited here but is still sent as telephone1
        // on submit.
        phone.setEnabled(false);
// weekly or bi-weekly week spinner values

        week_spinner = (Spinner) findViewById(R.id.week);
        vdays_spinner = (Spinner) findViewById(R.id.vdays);

// Spinner Drop down elements
        List<String> week = new ArrayList<>();
        // Week1 is always offered; Week2 is added only for a bi-weekly setup, matched without
        // regard to case.
        week.add("Week1");
        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equalsIgnoreCase("bi-weekly"))
        {
            week.add("Week2");
        }
        ArrayAdapter<String> weekList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,week);
// Drop down layout style - list view with radio button
        weekList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// attaching data adapter to spinner
        week_spinner.setAdapter(weekList);

// load the cached review list
        Response review_list = GlobalInstance.getInstance().getCache().getResponse("fas/reviewlist");
        String review_list_data="{}";
        if (review_list.getId() > 0) {
            review_list_data = review_list.getObjectDataToString();
        }
        // Passes this activity as the AsyncTaskListener, so results delivered through it arrive in
        // onTaskComplete.
        RequestLogic review_objects = new RequestLogic("fas/reviewlist", this, review_list_data);
        reviewListObject = review_objects.getReviewList();
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this,review_list.getCreate_on(),true);


// Spinner Drop down elements
        List<String> days = new ArrayList<>();
        // Only Monday to Saturday are offered; the submit handler maps them in this order to day
        // numbers 1 to 6.
        days.add("Monday");
        days.add("Tuesday");
        days.add("Wednesday");
        days.add("Thursday");
        days.add("Friday");
        days.add("Saturday");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,days);
        // Drop down layout style - list view with radio button
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        vdays_spinner.setAdapter(arrayAdapter);

        // Here the match is case-sensitive, so the week spinner is made visible only for the exact
        // value "bi-weekly"; otherwise it keeps the visibility set in the layout.
        if(GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equals("bi-weekly"))
        {
            week_spinner.setVisibility(View.VISIBLE);

        }
//Code for after input of host relative phone number
        phone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A relative's number may not start with 0; such input is wiped and the shared
                // error label shown.
                String text = editable.toString();
                if (text.startsWith("0"))
                {
                    // setText("") re-enters this watcher with empty text, whose else branch hides
                    // the error; showing the error only after that nested call keeps it visible.
                    phone2.setText("");
                    host_phone_error.setVisibility(View.VISIBLE);
                }

                else
                {
                    // Any other text, including the empty text of the nested call above, hides the
                    // error.
                    host_phone_error.setVisibility(View.GONE);
                }

            }
        });
        phone3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (text.startsWith("0"))
                {
                    // Same rule as phone2; both fields share host_phone_error, so valid input in
                    // either one hides it.
                    phone3.setText("");
                    host_phone_error.setVisibility(View.VISIBLE);
                }
                else
                {
                    host_phone_error.setVisibility(View.GONE);
                }
            }
        });
        // First of two acreage watchers; Android calls them in the order they were added, so this
        // one runs before the zero check below.
        acreage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (text.length()> 0)
                {
                    acreage_error.setVisibility(View.GONE);
                }
                else
                {
                    // An empty acreage also wipes owned and leased, which re-enters their watchers
                    // with empty text and hides acreage_error.
                    owned.setText("");
                    leased.setText("");
                }
            }
        });

        acreage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Second acreage watcher: a total of zero is refused.
                String text = editable.toString();
                if (text.length()> 0)
                {
                    // "0" and "00" both parse to 0. Clearing re-enters both acreage watchers with
                    // empty text (wiping owned and leased), and the error is set only afterwards
                    // so it stays visible.
                    if(Integer.parseInt(text)==0)
                    {
                        acreage.setText("");
                        acreage_error.setVisibility(View.VISIBLE);
                        acreage_error.setText("Please enter the value greater than 0");
                    }
                    else
                    {
                        acreage_error.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Owned acreage may not be entered before the total or exceed it.
        owned.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (text.length() > 0 && acreage != null)
                {
                    // An owned value typed before any total is wiped and the user is told to fill
                    // acreage first.
                    if (acreage.getText().toString().length() == 0) {
                        owned.setText("");
                        acreage_error.setVisibility(View.VISIBLE);
                        acreage_error.setText("Please enter Acreage first");

                    } else if(acreage.getText().toString().length() > 0) {
                        // Whole-number comparison: with acreage 10, an owned value of 12 is wiped
                        // and the error shown, while 10 or less hides it.
                        if(Integer.parseInt(text) > Integer.parseInt(acreage.getText().toString()))
                        {
                            owned.setText("");
                            acreage_error.setVisibility(View.VISIBLE);
                            acreage_error.setText("Please enter the value less than or equal to acreage field");
                        }
                        else
                        {
                            acreage_error.setVisibility(View.GONE);
                        }
                    }
                       else {
                        acreage_error.setVisibility(View.GONE);
                    }
                }
                else
                {
                    acreage_error.setVisibility(View.GONE);
                }
            }
        });
        // Leased acreage follows the same rules as owned: the total must come first and leased may
        // not exceed it.
        leased.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (text.length() > 0 && acreage != null)
                {
                        if (acreage.getText().toString().length() == 0) {
                            leased.setText("");
                            acreage_error.setVisibility(View.VISIBLE);
                            acreage_error.setText("Please enter Acreage first");

                        } else if(acreage.getText().toString().length() > 0){
                            // With acreage 10, a leased value of 11 is wiped; each side is checked
                            // only against the total here, and their sum is checked on submit.
                            if(Integer.parseInt(text) > Integer.parseInt(acreage.getText().toString()))
                            {
                                leased.setText("");
                                acreage_error.setVisibility(View.VISIBLE);
                                acreage_error.setText("Please enter the value less than or equal to acreage field");
                            }
                            else
                            {
                                acreage_error.setVisibility(View.GONE);
                            }
                        }
                        else {
                            acreage_error.setVisibility(View.GONE);
                        }
                }
                else
                {
                    acreage_error.setVisibility(View.GONE);
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });


        // Builds today's date as day/month/year into todayDate through a hidden EditText that is
        // never added to the layout.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        EditText myEditText = new EditText(this);
        myEditText.setVisibility(View.GONE);
        // Calendar.MONTH counts from 0, hence the +1: day 5 of month index 2 gives "5/3/" plus the
        // year. The trailing space is removed by the trim below.
        myEditText.setText(mDay + "/" + (mMonth + 1) + "/" + mYear + " ");// setting text field
        todayDate = myEditText.getText().toString().trim();

        // Gathers the rows, runs the checks in a fixed order, shows only the first failure, and
        // opens the confirm dialog when none fail.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            // textOut points at the most recently added crop row only, so this checks that row
            // alone. If it fails, acreage_check stays 0; a row holding no integer makes it -1. The
            // crop-sum check below then fails, since acreage is never 0 or -1.
            Boolean single_crop = GlobalInstance.getInstance().InputCheck(textOut, "text");
            // A new list on each click, so rows removed since an earlier attempt are not counted
            // twice.
            multi_crops = new ArrayList<>();
             listAllAddView();
                int acreage_check=0;

                if (single_crop)
            {
                // Sums row acreages as whole numbers: rows of 4 and 6 give 10, which must equal
                // the total acreage below.
                for(EntryForm_Objects.multi_products p : multi_crops)
                {
                    try {
                        acreage_check +=Integer.parseInt(p.getAcreage());
                    } catch (NumberFormatException e) {
                        acreage_check = -1;
                        break;
                    }
                }

            }

                Boolean name_test = GlobalInstance.getInstance().InputCheck(name, "text");
                Boolean fathername_test = GlobalInstance.getInstance().InputCheck(father_name, "text");
                Boolean address_test = GlobalInstance.getInstance().InputCheck(address, "text");
                Boolean acr_test = GlobalInstance.getInstance().InputCheck(acreage, "text");
                Boolean own_test = GlobalInstance.getInstance().InputCheck(owned, "text");
                Boolean lease_test = GlobalInstance.getInstance().InputCheck(leased, "text");
                // Stays 0 unless both owned and leased hold text; both are required by the checks
                // below anyway.
                int acr_sum_ck=0;

                // With no radio button checked the id is View.NO_ID, findViewById returns null,
                // and the first check below reports it.
                RadioButton smartphone_button = (RadioButton) findViewById(smartphone_farmer.getCheckedRadioButtonId());
                if(owned.getText().toString().length()>0 && leased.getText().toString().length()>0)
                {
                    acr_sum_ck = Integer.parseInt(leased.getText().toString()) + Integer.parseInt(owned.getText().toString());
                }

                // Every check reads fields that earlier checks have already required, so the
                // parseInt of acreage further down always gets non-empty text.
                if(smartphone_button==null)
            {
                error_show("Please check this Farmer uses whatsApp or not");
            }
            else if (!name_test) {
                error_show("Please Enter Name");
            }
            else if(!fathername_test)
            {
                error_show("Please Enter Father Name");
            }
            else if(!address_test)
            {
                error_show("Please Enter Address");
            }
            else if (!acr_test) {
                error_show("Please Enter Acreage");
            }
            else if (!own_test) {
                error_show("Please Enter Owned Acreage");
            }
            else if (!lease_test) {
                error_show("Please Enter Leased Acreage");
            }
            else if (multi_crops.size()==0) {
                error_show("Please add crop");
            }
            else if (acr_sum_ck != Integer.parseInt(acreage.getText().toString()))
            {
                leased.setText("");
                owned.setText("");
                error_show("Your owned and leased acreage number's SUM must equal to above total acreage");
            }
                else if (acreage_check != Integer.parseInt(acreage.getText().toString()))
            {
                error_show("Your below crop acreage numbers must equal to above total acreage");
            }
                else if(isDuplicate())
            {
                error_show("Your below crops are duplicate");
            }
                else if (!week_spinner.getSelectedItem().toString().equals("Week2") && allWeek1()) {
                    error_show("You have reached the maximum required farmers");
                }
                else if(week_spinner.getSelectedItem().toString().equals("Week2") && allWeek2()){
                    error_show("You have reached the maximum required farmers");
                }
            else
            {
                // Nothing is sent until the user presses Submit in this dialog; dismissing it
                // leaves the form as filled.
                vd = new VertexDilog(form.this);
                vd.set("FAS Submit", Html.fromHtml("<font color=#000000><br/>Are you sure to add farmer?</font><br/>"));
                vd.set(true, "Submit", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson = new Gson();
                        // Serializing the crop list and reparsing it yields a Gson JsonArray with
                        // one element per crop row, placed under "crops".
                        String json_crops = gson.toJson(multi_crops);
                        JsonParser parser = new JsonParser();
                        JsonArray array = parser.parse(json_crops).getAsJsonArray();
                        // The checked button is read again here; its label text is sent as the
                        // smartphone value.
                        RadioButton smartphone_button = (RadioButton) findViewById(smartphone_farmer.getCheckedRadioButtonId());
                        smartphone_type = (String) smartphone_button.getText();
                        String week_day="";
                        // Bi-weekly sends "1" or "2" from the week spinner; any other setting
                        // always sends "1".
                        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equals("bi-weekly"))
                        {
                            if (week_spinner.getSelectedItem().toString().equals("Week1"))
                            {
                                week_day=("1");
                            }
                            else if (week_spinner.getSelectedItem().toString().equals("Week2"))
                            {
                                week_day=("2");
                            }
                        }
                        else
                        {
                            week_day = "1";
                        }
                        review_List_Object.farmer_items entry_farmer_obj = new review_List_Object.farmer_items();
                        entry_farmer_obj.setName(name.getText().toString());
                        entry_farmer_obj.setFather(father_name.getText().toString());
                        entry_farmer_obj.setAddress(address.getText().toString());
                        entry_farmer_obj.setTelephone1(phone.getText().toString());
                        entry_farmer_obj.setTelephone2(phone2.getText().toString());
                        entry_farmer_obj.setTelephone3(phone3.getText().toString());
                        entry_farmer_obj.setSmartphone(smartphone_type);
                        entry_farmer_obj.setAcreage(acreage.getText().toString());
                        entry_farmer_obj.setOwned(owned.getText().toString());
                        entry_farmer_obj.setLeased(leased.getText().toString());
                        entry_farmer_obj.setTerritory(String.valueOf(GlobalInstance.getInstance().getCurrentUser().getArea().getTerritory().getId()));
                        // The farmer is serialized to a JSON string, and putting a String into
                        // JSONObject stores it as a quoted string value, not a nested object.
                        String json_farmer = gson.toJson(entry_farmer_obj);

                        // Maps the chosen day to 1 (Monday) through 6 (Saturday); it stays -1 if
                        // the label matches none of these.
                        int dayOfWeek=-1;

                        if(vdays_spinner.getSelectedItem().toString().equals("Monday"))
                        {
                            dayOfWeek =1;
                            }
                        else if(vdays_spinner.getSelectedItem().toString().equals("Tuesday"))
                        {
                            dayOfWeek =2;
                        }
                        else if(vdays_spinner.getSelectedItem().toString().equals("Wednesday"))
                        {
                            dayOfWeek =3;
                        }
                        else if(vdays_spinner.getSelectedItem().toString().equals("Thursday"))
                        {
                            dayOfWeek =4;
                        }
                        else if(vdays_spinner.getSelectedItem().toString().equals("Friday"))
                        {
                            dayOfWeek =5;
                        }
                        else if(vdays_spinner.getSelectedItem().toString().equals("Saturday"))
                        {
                            dayOfWeek=6;
                        }
                        try {
                            JSONObject json = new JSONObject();
                            json.put("day",dayOfWeek );
                            json.put("week", week_day);
                            json.put("farmer", json_farmer);
                            json.put("crops", array);

                            // Sends the assembled object as the request body to
                            // "fas/addreviewlistfarmer" with an empty second argument.
                            new PostRequest().Request("fas/addreviewlistfarmer","",json.toString());

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Runs whether or not building the request threw, since the catch only
                        // prints the stack trace; finishing keeps the back button from returning
                        // to this filled form.
                        vd.cancel();
                        Intent intent = new Intent(form.this, review_list.class);
                        startActivity(intent);
                        finish();

                    }
                });
                vd.show();
            }
            }
        });
}
    /**
     * Reads week 1's count for the selected day as an integer and returns true once it is at or
     * above the daily limit; with a limit of 3 and a Monday count of "3", a Monday entry is
     * refused. Each count used must be a decimal string.
     */
    private boolean allWeek1() {

       return (vdays_spinner.getSelectedItem().toString().equals("Monday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getMonday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Tuesday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getTuesday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Wednesday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getWednesday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Thursday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getThursday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Friday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getFriday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Saturday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getSaturday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Sunday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getSunday()) >= daily_required_farmer);

    }
    /**
     * Same test as allWeek1 but against week 2's counts, used only when Week2 is selected.
     */
    private boolean allWeek2() {
        return (vdays_spinner.getSelectedItem().toString().equals("Monday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getMonday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Tuesday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getTuesday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Wednesday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getWednesday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Thursday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getThursday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Friday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getFriday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Saturday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getSaturday()) >= daily_required_farmer)
                || (vdays_spinner.getSelectedItem().toString().equals("Sunday") && Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getSunday()) >= daily_required_farmer);

    }


    /**
     * Compares each pair of rows once and reports a duplicate when crop names match after
     * trimming, ignoring case, so "Wheat " and "wheat" collide.
     */
    private boolean isDuplicate() {
        for(int i = 0; i < multi_crops.size(); i++) {
            for(int j = i + 1; j < multi_crops.size(); j++) {
                if (multi_crops.get(i).getCrop().trim().equalsIgnoreCase(multi_crops.get(j).getCrop().trim())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Builds a new dialog for each call showing the given message, with the negative button shown
     * and the positive button hidden.
     */
    private void error_show(String message){
        VertexDilog error_dilog = new VertexDilog(form.this);
        error_dilog.set("ERROR!!!", message);
        error_dilog.setNegativeShow(true);
        error_dilog.setPositiveCaption("OK");
        error_dilog.setPositiveShow(false);
        error_dilog.show();
    }
    /**
     * Appends one entry per row in display order, taking the crop from spinner_out and the acreage
     * from textout as typed; with no rows it appends nothing, which the submit handler reports as
     * "Please add crop".
     */
    private void listAllAddView(){
        final int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = container.getChildAt(i);
            AutoCompleteTextView acreage = (AutoCompleteTextView) v.findViewById(R.id.textout);
            AutoCompleteTextView title = (AutoCompleteTextView) v.findViewById(R.id.spinner_out);
            EntryForm_Objects.multi_products p= new EntryForm_Objects.multi_products();
            p.setCrop(title.getText().toString());
            p.setAcreage(acreage.getText().toString());
            multi_crops.add(p);
        }

    }
    @Override
    public void onTaskComplete(String response) {
        // Server text in the form "title@@@message" is shown as a dialog: "Saved@@@Farmer added"
        // gives title "Saved" and message "Farmer added".
        if (response.contains("@@@")) {

            String title = "FAS", message = getResources().getString(R.string.server_not_response_message);
            if (response.contains("@@@")) {
                String[] message_data = response.split("@@@");
                title = message_data[0];
                message = message_data[1];
            }
            final String f_title = title;
            final String f_message = message;

            // The callback may arrive off the main thread, so the dialog and the view updates
            // below are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalInstance.getInstance().ShowMessage(f_title, f_message, form.this);
                }
            });
        }
        // The inputs are cleared on every response, whether or not it carried a message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText("");
                father_name.setText("");
                address.setText("");
                phone.setText("");
                phone2.setText("");
                phone3.setText("");
                acreage.setText("");
                owned.setText("");
                leased.setText("");
                remarks.setText("");
            }
        });
    }

    /**
     * Image results are ignored by this form.
     */
    @Override
    public void onTaskComplete(Bitmap result) {

    }

}

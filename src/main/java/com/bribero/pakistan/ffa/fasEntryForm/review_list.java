/*
 * Shows a one- or two-week grid of daily farmer counts read from the cached "fas/reviewlist"
 * response, with each day shaded green when its count equals the required number and red
 * otherwise. onCreate wires the refresh button and clicks it. Refresh may start a server fetch,
 * then calls DrawView, which rebuilds the grid from the cache and shows either the add-farmer
 * controls or the submit button. Request_Generate is raised on window focus and lowered once a
 * fetch starts, so fetches follow focus gains. The submit result arrives in onTaskComplete, which
 * shows an error or redraws.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SlidingActivity, so the back key can open the sliding menu. Implements AsyncTaskListener
 * so the submit PostRequest can report back through onTaskComplete.
 */
public class review_list extends SlidingActivity implements AsyncTaskListener {

    Button add_farmer, find, submit_review, ActionBarRefreshButton;

    LinearLayout week1, week2;
    TextView desc, required, last_date;
    TextView day1, day2, day3, day4, day5, day6;
    TextView day11, day22, day33, day44, day55, day66;
    TextView active_farmers1, active_farmers2, active_farmers3, active_farmers4, active_farmers5, active_farmers6;
    TextView active_farmers11, active_farmers22, active_farmers33, active_farmers44, active_farmers55, active_farmers66;

    LinearLayout week1_layout1, week1_layout2, week1_layout3, week1_layout4, week1_layout5, week1_layout6;
    LinearLayout week2_layout1, week2_layout2, week2_layout3, week2_layout4, week2_layout5, week2_layout6;
    LinearLayout view_day_list, add_farmer_layout;
    /**
     * Parsed from the required string on every DrawView. Each day is compared to it for exact
     * equality, so with required 5 a count of 5 is met, but both 4 and 6 are not.
     */
    int daily_required_farmer;
    Spinner days_spinner, week_spinner;
    List<String> spinnerArrayVDays;

    /**
     * Starts as an empty object and is replaced on each DrawView. onResume reads getResults() from
     * whichever object was drawn last.
     */
    review_List_Object reviewListObject = new review_List_Object();
    /**
     * False at start, so the first Refresh from onCreate draws from the cache only. It is set true
     * on each window focus gain and reset only when a fetch is actually started.
     */
    boolean Request_Generate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalInstance.getInstance().setContext(this);
        setContentView(R.layout.review_list_layout);
        TitleBar titleBar = new TitleBar(this, this);
        // Passes 0 with false before anything is loaded. DrawView later passes the cached
        // response's creation time with true.
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0L, false);


        ActionBarRefreshButton = (Button) findViewById(R.id.action_bar_refresh);
        ActionBarRefreshButton.setVisibility(View.VISIBLE);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ActionBarRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Refresh();
            }
        });

        // Triggers Refresh at once so the grid is drawn on creation. Because Request_Generate is
        // still false here, this draw uses only cached data.
        ActionBarRefreshButton.performClick();
    }

    public void Refresh() {
        // A fetch needs the service flag, internet sync and a pending request. The flag is cleared
        // only inside this branch, so when offline it stays true and a later refresh tries again.
        if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC() && Request_Generate) {
            FetchRequests fetchRequests = new FetchRequests("fas/reviewlist", this);
            fetchRequests.StartMethod(true);
            Request_Generate = false;
        }

        // Runs whether or not a fetch was started, so cached data is shown at once instead of
        // waiting for the network.
        DrawView();
    }

    /**
     * Looks up every view and replaces every click listener on each call. It can therefore be
     * called repeatedly, from refresh, focus changes and task results, without stacking listeners.
     */
    private void DrawView() {
        find = (Button) findViewById(R.id.find_farmer);
        add_farmer = (Button) findViewById(R.id.add_farmer);
        submit_review = (Button) findViewById(R.id.submit_review);
        // Hidden by default; only the completeness check below makes it visible again.
        submit_review.setVisibility(View.GONE);
        week1 = (LinearLayout) findViewById(R.id.week1);
        week2 = (LinearLayout) findViewById(R.id.week2);
        desc = (TextView) findViewById(R.id.desc);
        required = (TextView) findViewById(R.id.required);
        last_date = (TextView) findViewById(R.id.last_date);
        day1 = (TextView) findViewById(R.id.day1);
        day2 = (TextView) findViewById(R.id.day2);
        day3 = (TextView) findViewById(R.id.day3);
        day4 = (TextView) findViewById(R.id.day4);
        day5 = (TextView) findViewById(R.id.day5);
        day6 = (TextView) findViewById(R.id.day6);
        day11 = (TextView) findViewById(R.id.day11);
        day22 = (TextView) findViewById(R.id.day22);
        day33 = (TextView) findViewById(R.id.day33);
        day44 = (TextView) findViewById(R.id.day44);
        day55 = (TextView) findViewById(R.id.day55);
        day66 = (TextView) findViewById(R.id.day66);
        active_farmers1 = (TextView) findViewById(R.id.active_farmers1);
        active_farmers2 = (TextView) findViewById(R.id.active_farmers2);
        active_farmers3 = (TextView) findViewById(R.id.active_farmers3);
        active_farmers4 = (TextView) findViewById(R.id.active_farmers4);
        active_farmers5 = (TextView) findViewById(R.id.active_farmers5);
        active_farmers6 = (TextView) findViewById(R.id.active_farmers6);
        active_farmers11 = (TextView) findViewById(R.id.active_farmers11);
        active_farmers22 = (TextView) findViewById(R.id.active_farmers22);
        active_farmers33 = (TextView) findViewById(R.id.active_farmers33);
        active_farmers44 = (TextView) findViewById(R.id.active_farmers44);
        active_farmers55 = (TextView) findViewById(R.id.active_farmers55);
        active_farmers66 = (TextView) findViewById(R.id.active_farmers66);
        week1_layout1 = (LinearLayout) findViewById(R.id.week1_layout1);
        week1_layout2 = (LinearLayout) findViewById(R.id.week1_layout2);
        week1_layout3 = (LinearLayout) findViewById(R.id.week1_layout3);
        week1_layout4 = (LinearLayout) findViewById(R.id.week1_layout4);
        week1_layout5 = (LinearLayout) findViewById(R.id.week1_layout5);
        week1_layout6 = (LinearLayout) findViewById(R.id.week1_layout6);
        week2_layout1 = (LinearLayout) findViewById(R.id.week2_layout1);
        week2_layout2 = (LinearLayout) findViewById(R.id.week2_layout2);
        week2_layout3 = (LinearLayout) findViewById(R.id.week2_layout3);
        week2_layout4 = (LinearLayout) findViewById(R.id.week2_layout4);
        week2_layout5 = (LinearLayout) findViewById(R.id.week2_layout5);
        week2_layout6 = (LinearLayout) findViewById(R.id.week2_layout6);
        add_farmer_layout = (LinearLayout) findViewById(R.id.add_farmer_layout);
        // Hidden here and shown again only if some required day falls short of an exact match.
        add_farmer_layout.setVisibility(View.GONE);
        view_day_list = (LinearLayout) findViewById(R.id.view_day_list);
        desc.setText(GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getDescription());
        required.setText(GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getRequired());
        last_date.setText(GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getLast_date());
        // Integer.parseInt throws NumberFormatException if the required value is not a plain
        // integer string.
        this.daily_required_farmer = Integer.parseInt(GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getRequired());
        Response response = GlobalInstance.getInstance().getCache().getResponse("fas/reviewlist");
        // Falls back to an empty JSON object when the cache has no stored row, that is when the id
        // is not above 0, so RequestLogic still gets parseable input.
        String results_json = "{}";
        if (response.getId() > 0) {
            results_json = response.getObjectDataToString();
        }
        RequestLogic requestLogic = new RequestLogic("fas/reviewlist", this, results_json);
        reviewListObject = requestLogic.getReviewList();
        // Passes the cached response's creation time, so the shown update time reflects when the
        // data was stored.
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this, response.getCreate_on(),true);
        day1.setText("MON");
        day2.setText("TUE");
        day3.setText("WED");
        day4.setText("THU");
        day5.setText("FRI");
        day6.setText("SAT");
        active_farmers1.setText(reviewListObject.getFasListSummery().getWeek_1().getMonday());
        active_farmers2.setText(reviewListObject.getFasListSummery().getWeek_1().getTuesday());
        active_farmers3.setText(reviewListObject.getFasListSummery().getWeek_1().getWednesday());
        active_farmers4.setText(reviewListObject.getFasListSummery().getWeek_1().getThursday());
        active_farmers5.setText(reviewListObject.getFasListSummery().getWeek_1().getFriday());
        active_farmers6.setText(reviewListObject.getFasListSummery().getWeek_1().getSaturday());
        // 0xFF00A500 is an opaque green. With required 5, a Monday count of "5" is green, while
        // "3" or "7" is red. A non-numeric count throws on parse.
        active_farmers1.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getMonday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
        active_farmers2.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getTuesday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
        active_farmers3.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getWednesday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
        active_farmers4.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getThursday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
        active_farmers5.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getFriday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
        active_farmers6.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getSaturday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);

        // The schedule string is compared case-insensitively. For any value other than bi-weekly
        // the whole second week is hidden and its values are never parsed.
        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equalsIgnoreCase("bi-weekly")) {
            day11.setText("MON");
            day22.setText("TUE");
            day33.setText("WED");
            day44.setText("THU");
            day55.setText("FRI");
            day66.setText("SAT");
            active_farmers11.setText(reviewListObject.getFasListSummery().getWeek_2().getMonday());
            active_farmers22.setText(reviewListObject.getFasListSummery().getWeek_2().getTuesday());
            active_farmers33.setText(reviewListObject.getFasListSummery().getWeek_2().getWednesday());
            active_farmers44.setText(reviewListObject.getFasListSummery().getWeek_2().getThursday());
            active_farmers55.setText(reviewListObject.getFasListSummery().getWeek_2().getFriday());
            active_farmers66.setText(reviewListObject.getFasListSummery().getWeek_2().getSaturday());
            active_farmers11.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getMonday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
            active_farmers22.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getTuesday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
            active_farmers33.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getWednesday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
            active_farmers44.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getThursday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
            active_farmers55.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getFriday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
            active_farmers66.setBackgroundColor(Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getSaturday()) == this.daily_required_farmer ? 0xFF00A500 : Color.RED);
        } else {
            week2.setVisibility(View.GONE);
        }


        // Bi-weekly schedules need all twelve days to match before submit appears. Otherwise only
        // week 1's six days are checked.
        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equalsIgnoreCase("bi-weekly")) {
            if (farmer_check_by_week_1() && farmer_check_by_week_2()) {
                add_farmer_layout.setVisibility(View.GONE);
                submit_review.setVisibility(View.VISIBLE);
            } else {
                add_farmer_layout.setVisibility(View.VISIBLE);
            }
        } else {
            if (farmer_check_by_week_1()) {
                add_farmer_layout.setVisibility(View.GONE);
                submit_review.setVisibility(View.VISIBLE);
            } else {
                add_farmer_layout.setVisibility(View.VISIBLE);
            }
        }

        add_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(review_list.this, farmer_Add_Activity.class);
                Bundle b = new Bundle();
                // The required count is passed as a string extra under "required".
                b.putString("required", String.valueOf(daily_required_farmer));
                i.putExtras(b);
                startActivity(i);
            }
        });

        // Placed after the visibility choices above so an already-submitted list overrides them
        // and hides every action.
        if (reviewListObject.isSubmited_already()) {
            submit_review.setVisibility(View.GONE);
            view_day_list.setVisibility(View.GONE);
            add_farmer_layout.setVisibility(View.GONE);
        }

        submit_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostRequest postRequest = new PostRequest(review_list.this);
                // Sends an empty JSON body through the non-cached request path. Controls are
                // hidden and the progress dialog is shown immediately; onTaskComplete clears the
                // dialog.
                postRequest.RequestNotCache("fas/reviewlistsubmit ", "{}");
                postRequest.setListener(review_list.this);
                submit_review.setVisibility(View.GONE);
                view_day_list.setVisibility(View.GONE);
                add_farmer_layout.setVisibility(View.GONE);
                GlobalInstance.getInstance().setRequestSendingProgressDilog(true);
            }
        });
    }


    /**
     * True only when every day from Monday to Saturday of week 1 equals the required count
     * exactly. Sunday is not checked. Example: required 4 with counts 4,4,4,4,4,3 gives false
     * because Saturday falls short.
     */
    private boolean farmer_check_by_week_1() {
        boolean monday, tuesday, wednesday, thursday, friday, saturday;
        monday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getMonday()) == this.daily_required_farmer;
        tuesday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getTuesday()) == this.daily_required_farmer;
        wednesday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getWednesday()) == this.daily_required_farmer;
        thursday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getThursday()) == this.daily_required_farmer;
        friday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getFriday()) == this.daily_required_farmer;
        saturday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_1().getSaturday()) == this.daily_required_farmer;

        return monday && tuesday && wednesday && thursday && friday && saturday;
    }


    /**
     * Same exact-match test for week 2. It is only called in the bi-weekly branch, where week 2
     * data is expected.
     */
    private boolean farmer_check_by_week_2() {
        boolean monday, tuesday, wednesday, thursday, friday, saturday;
        monday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getMonday()) == this.daily_required_farmer;
        tuesday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getTuesday()) == this.daily_required_farmer;
        wednesday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getWednesday()) == this.daily_required_farmer;
        thursday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getThursday()) == this.daily_required_farmer;
        friday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getFriday()) == this.daily_required_farmer;
        saturday = Integer.parseInt(reviewListObject.getFasListSummery().getWeek_2().getSaturday()) == this.daily_required_farmer;

        return monday && tuesday && wednesday && thursday && friday && saturday;
    }


    @Override
    protected void onResume() {
        super.onResume();
        GlobalInstance.getInstance().setContext(this);

        // Clicks refresh after 500 ms instead of at once, so the Refresh runs after this method
        // returns. By then a focus gain may already have set Request_Generate and enabled a fetch.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionBarRefreshButton.performClick();
            }
        }, 500);


        // Both spinners get fresh adapters on every resume, which resets their selections to the
        // first item.
        days_spinner = (Spinner) findViewById(R.id.days);
        week_spinner = (Spinner) findViewById(R.id.week);


        // DAYS SPINNER
        spinnerArrayVDays = new ArrayList<String>();
        spinnerArrayVDays.add("Monday");
        spinnerArrayVDays.add("Tuesday");
        spinnerArrayVDays.add("Wednesday");
        spinnerArrayVDays.add("Thursday");
        spinnerArrayVDays.add("Friday");
        spinnerArrayVDays.add("Saturday");
        ArrayAdapter<String> spinnerArrayAdapterV = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayVDays);
        spinnerArrayAdapterV.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        days_spinner.setAdapter(spinnerArrayAdapterV);

        // WEEK SPINNER
        List<String> spinner_weeks_Array = new ArrayList<String>();
        spinner_weeks_Array.add("Week1");
        // Week2 is offered only on a bi-weekly schedule, matching the grid drawn in DrawView.
        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equalsIgnoreCase("bi-weekly")) {
            spinner_weeks_Array.add("Week2");
        }
        ArrayAdapter<String> spinner_weeks = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_weeks_Array);
        spinner_weeks.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        week_spinner.setAdapter(spinner_weeks);

        // The find listener is attached only when the last drawn list has results and a day is
        // selected. Otherwise find gets no listener from this method. find itself was looked up by
        // the DrawView that ran during onCreate.
        if (reviewListObject.getResults().size() > 0) {
            if (days_spinner.getSelectedItem().toString().length() > 0) {
                find.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the spinner label to "1" or "2"; any other label leaves an empty
                        // week value. The day is passed as its full name, for example "Wednesday".
                        String week = week_spinner.getSelectedItem().toString();
                        String week_value = "";
                        if (week.equals("Week1")) {
                            week_value = "1";
                        } else if (week.equals("Week2")) {
                            week_value = "2";
                        }

                        String day = days_spinner.getSelectedItem().toString();
                        Intent i = new Intent(review_list.this, find_Farmer_Activity.class);
                        i.putExtra("week", week_value);
                        i.putExtra("day", day);
                        startActivity(i);

                    }
                });
            }
        }
    }

    /**
     * Restarts this activity with its own intent and no transition animation, then finishes the
     * current instance, rebuilding all state from scratch.
     */
    public void ReDrawActivity() {
        Intent intent = getIntent();
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back opens the sliding menu instead of leaving the activity.
        getSlidingMenu().showMenu(true);
    }

    /**
     * Bitmap results are not used here.
     */
    @Override
    public void onTaskComplete(Bitmap result) {

    }

    @Override
    public void onTaskComplete(String result) {
        // Cleared first so the dialog opened on submit is closed whatever the result.
        GlobalInstance.getInstance().setRequestSendingProgressDilog(false);

        // A result containing "@@@" is treated as a title and message pair. For example,
        // "Error@@@Try again" shows title "Error" with message "Try again". Otherwise the result
        // counts as success.
        if (result.contains("@@@")) {
            String error = getResources().getString(R.string.server_not_response_message);
            String title = "FAS Review";
            if (result.contains("@@@")) {
                String[] parts = result.split("@@@");
                title = parts[0];
                error = parts[1];
            }

            // Final copies are needed so the anonymous Runnable can capture them.
            final String ms = error;
            final String tl = title;

            // runOnUiThread makes the dialog show on the UI thread whichever thread delivers the
            // result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalInstance.getInstance().ShowMessage(tl, ms, review_list.this);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On success the grid is redrawn from the cache, which also applies the
                    // submitted-already state if the cached data reports it.
                    DrawView();
                }
            });
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain marks a fetch as wanted and redraws from the cache. The next Refresh
        // call, such as the delayed click posted in onResume or a tap on the refresh button, then
        // performs the fetch.
        if (hasFocus) {
            Request_Generate = true;
            DrawView();
        }
    }
}

/*
 * Shows the home dashboard: the user's own on-route and on-demand visit counts, team totals with
 * one pie chart per BSA entry, the newest news item, unread messages and open surveys, plus
 * shortcut buttons to the fas, farmer_meeting, development and customize_survey screens. DrawView
 * only reads responses from the cache held by GlobalInstance. The refresh button and getStatistic
 * send requests and start PullService, and the next DrawView shows whatever the cache then holds.
 * DrawView runs on create, on resume, when the window gains focus, after each refresh click and
 * every 30 seconds through RefresRunnable, so each of its steps must be safe to repeat.
 */
package com.bribero.pakistan.ffa.ffa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.background.PullService;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.demo.development;
import com.bribero.pakistan.ffa.fas.objDailyVisit;
import com.bribero.pakistan.ffa.helper.GpsTracker;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.BSA_Statistics;
import com.bribero.pakistan.ffa.objects.Statistics;
import com.bribero.pakistan.ffa.objects.objNewsFeed;
import com.bribero.pakistan.ffa.objects.objSurveys;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.survey.customize_survey;
import com.bribero.pakistan.ffa.ui.news_feeds;
import com.bribero.pakistan.ffa.user.inbox;
import com.bribero.pakistan.ffa.user.objMessages;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Extends SlidingActivity so the back key can open the side menu; both AsyncTaskListener callbacks
 * are implemented with empty bodies.
 */
public class HomeActivity extends SlidingActivity implements AsyncTaskListener {

    /**
     * On-demand visit counters for today and the month; like the other TextView fields they are
     * looked up again on every DrawView call.
     */
    TextView ondemandToday, ondemandMonthly;
    /**
     * Set by the first back press and cleared 2 seconds later; only a press made while it is true
     * leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * The user's own on-route counts; the percentage fields below show done over required for the
     * same period.
     */
    TextView today_fas, monthly_fas;
    TextView today_fas_percentage, monthly_fas_percentage;
    /**
     * Team totals summed over every BSA_Statistics entry, with matching percentage fields.
     */
    TextView today_fas_bsa, monthly_fas_bsa;
    TextView today_fas_bsa_percentage, monthly_fas_bsa_percentage;
    private GridView gridView;
    private LinearLayout gridLinear;
    /**
     * Schedules RefresRunnable; onDestroy removes its callbacks so the redraw loop ends with the
     * activity.
     */
    private Handler RefreshHandler;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity as GlobalInstance's context before any of the GlobalInstance calls
        // below run.
        GlobalInstance.getInstance().setContext(this);
        setContentView(R.layout.ffa_home_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        doubleBackToExitPressedOnce = false;

        Log.d("MyFirebaseIIDService", "Prev token: " + FirebaseInstanceId.getInstance().getToken());
        GlobalInstance.getInstance().PullServiceAlarm();


        new TitleBar(HomeActivity.this, this);
        Button ActionBarRefreshButton = (Button) findViewById(R.id.action_bar_refresh);
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0L, false);
        ActionBarRefreshButton.setVisibility(Button.VISIBLE);
        // Sends a first statistics request straight away; the screen itself shows statistics only
        // from the cached "user/statistics" response that DrawView reads.
        getStatistic();
        Handler handler = new Handler();
        // Clicks refresh one second after creation. The click listener is attached further down in
        // this method, which returns long before the delay expires, so the click reaches it.
        handler.postDelayed(new Runnable() {
            public void run() {
                ActionBarRefreshButton.performClick();
            }
        }, 1000L);

        ActionBarRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refresh does nothing unless both the request service flag and INTERNET_SYNC
                // return true.
                if (GlobalInstance.getInstance().isDb_requests_service()) {
                    if (GlobalInstance.getInstance().INTERNET_SYNC()) {
                        Intent intent = new Intent(HomeActivity.this, PullService.class);
                        startService(intent);
                        // Request_Generate is set only when the window gains focus and is cleared
                        // right after sending, so at most one statistics request goes out per
                        // focus gain, however often refresh fires.
                        if (Request_Generate) {
                            // The JSON body is built by string concatenation from the stored user,
                            // password and application code, the same body getStatistic sends.
                            new PostRequest().RequestNotCache("user/statistics", "{\"user\":\""
                                    + GlobalInstance.getInstance().getApp().getUser()
                                    + "\",\"pass\":\""
                                    + GlobalInstance.getInstance().getApp().getPassword()
                                    + "\",\"code\":\"" + GlobalInstance.getInstance().getApplicationCode()
                                    + "\"}");
                            Request_Generate = false;
                        }
                        objUserValue user = GlobalInstance.getInstance().getCurrentUser();
                        DrawView();
                        // If the current user's app version differs from this build's application
                        // code, the user is logged out. The dialog hides its negative button, so
                        // OK, which calls logout, is the only choice.
                        if (!user.getApp_version().equals(GlobalInstance.getInstance().getApplicationCode())) {
                            VertexDilog dilog = new VertexDilog(HomeActivity.this);
                            dilog.setNegativeShow(false);
                            dilog.set("Alert Dialog", "You will be logged out.\nYou have to update the Application for further use");
                            dilog.set(true, "OK", new View.OnClickListener() {
                                public void onClick(View v) {
                                    logout();
                                }
                            });
                            dilog.show();
                        }
                    }
                }

            }
        });
        RefreshHandler = new Handler();
        // Starts the timed redraw loop 5 seconds after creation.
        RefreshHandler.postDelayed(RefresRunnable, 5000);
        // Draws from whatever is already cached, without waiting for the delayed refresh click.
        DrawView();
    }

    /**
     * Rebuilds every dashboard section from cached responses. A cache entry with an id above 0 is
     * parsed; otherwise "{}" is parsed in its place. Because this runs many times, each section
     * first resets its visibility and content, and click listeners are simply assigned again. A
     * cached statistics response replaces the current user's stats; with none, the stats already
     * on the user are drawn.
     */
    protected void DrawView() {
        ImageButton shot_button_fas = (ImageButton) findViewById(R.id.shot_button_fas);
        ImageButton shot_button_meeting = (ImageButton) findViewById(R.id.shot_button_meeting);
        ImageButton shot_button_demo = (ImageButton) findViewById(R.id.shot_button_demo);
        Button survey_goto_button = (Button) findViewById(R.id.survey_goto_button);

        TextView survey_stat = (TextView) findViewById(R.id.survey_stat);
        LinearLayout surveylayout = (LinearLayout) findViewById(R.id.surveylayout);
        LinearLayout SurveyListLayout = (LinearLayout) findViewById(R.id.SurveyListLayout);

        TextView news_feed = (TextView) findViewById(R.id.news_feed);
        LinearLayout NewsFeedLayout = (LinearLayout) findViewById(R.id.NewsFeedLayout);

        TextView new_messages = (TextView) findViewById(R.id.new_messages);
        LinearLayout MessageLayout = (LinearLayout) findViewById(R.id.MessageLayout);

        today_fas = (TextView) findViewById(R.id.today_fas);
        monthly_fas = (TextView) findViewById(R.id.monthly_fas);

        today_fas_percentage = (TextView) findViewById(R.id.today_fas_percentage);
        monthly_fas_percentage = (TextView) findViewById(R.id.monthly_fas_percentage);

        today_fas_bsa = (TextView) findViewById(R.id.today_fas_bsa);
        monthly_fas_bsa = (TextView) findViewById(R.id.monthly_fas_bsa);

        today_fas_bsa_percentage = (TextView) findViewById(R.id.today_fas_bsa_percentage);
        monthly_fas_bsa_percentage = (TextView) findViewById(R.id.monthly_fas_bsa_percentage);

        ondemandToday = (TextView) findViewById(R.id.ondemand_daily);
        ondemandMonthly = (TextView) findViewById(R.id.ondemand_monthly);

        objUserValue userValue = GlobalInstance.getInstance().getCurrentUser();
        objDailyVisit dailyVisit = new objDailyVisit();
        // The visit list is cached per date, and the key is the date of a freshly created
        // objDailyVisit.
        Response response = GlobalInstance.getInstance().getCache().getFasResponse("fas/list", dailyVisit.getDate());
        String res_fas = "{}";
        // An id of 0 or less means nothing is cached, and "{}" is parsed instead.
        if (response.getId() > 0) {
            res_fas = new String(response.getObject());
        }
        RequestLogic requestLogic = new RequestLogic(res_fas);
        requestLogic.getDailyVisitList();


        response = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
        String res_meeting = "{}";
        if (response.getId() > 0) {
            res_meeting = new String(response.getObject());
        }
        requestLogic = new RequestLogic(res_meeting);
        requestLogic.getMeetingsList();

        response = GlobalInstance.getInstance().getCache().getResponse("survey/list");
        String res_survey = "{}";
        if (response.getId() > 0) {
            res_survey = new String(response.getObject());
        }
        requestLogic = new RequestLogic(res_survey);
        objSurveys objSurveys = requestLogic.getSurveys();


        response = GlobalInstance.getInstance().getCache().getResponse("user/messageslist");
        String res_messages = "{}";
        if (response.getId() > 0) {
            res_messages = new String(response.getObject());
        }
        requestLogic = new RequestLogic(res_messages);
        objMessages objMessages = requestLogic.getMessages();


        response = GlobalInstance.getInstance().getCache().getResponse("misc/newsfeed");
        String res_newsfeed = "{}";
        if (response.getId() > 0) {
            res_newsfeed = new String(response.getObject());
        }
        requestLogic = new RequestLogic(res_newsfeed);
        objNewsFeed objNewsFeed = requestLogic.getNewsFeedList();


        // Hidden and blanked first, so a redraw after the feed empties leaves no stale item on
        // screen.
        NewsFeedLayout.setVisibility(View.GONE);
        news_feed.setText("");
        if (objNewsFeed.getNewsFeed() != null) {
            if (objNewsFeed.getNewsFeed().size() > 0) {
                NewsFeedLayout.setVisibility(View.VISIBLE);
                String description = objNewsFeed.getNewsFeed().get(0).getDescription();
                // Only the first item is shown. A description of 70 or more characters is cut to
                // its first 70 followed by "...". A 100-character text shows 70 characters, and a
                // text of exactly 70 characters still gets the dots.
                if (objNewsFeed.getNewsFeed().get(0).getDescription().length() >= 70)
                    description = objNewsFeed.getNewsFeed().get(0).getDescription().substring(0, 70) + "...";
                news_feed.setText(Html.fromHtml("<font color=#0000FF><b>"
                        + objNewsFeed.getNewsFeed().get(0).getHeading() + "</b></font><br/>" + description));
                news_feed.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        GlobalInstance.getInstance().stopAlarm();
                        Intent intent = new Intent(HomeActivity.this, news_feeds.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }


        MessageLayout.setVisibility(View.GONE);
        // Shown only when there are unread messages; the subject comes from the first inbox item,
        // or stays blank when the inbox list is empty.
        if (objMessages.getUnreadcount() > 0) {
            MessageLayout.setVisibility(View.VISIBLE);
            String subject = "";
            if (objMessages.getInboxItems().size() > 0)
                subject = objMessages.getInboxItems().get(0).getSubject();
            new_messages.setText(Html.fromHtml("New Messages (<font color=#DD003B>" + objMessages.getUnreadcount()
                    + "</font>) <br/> <font color=#DD003B>" + subject + "</font>"));
            new_messages.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GlobalInstance.getInstance().stopAlarm();
                    Intent intent = new Intent(HomeActivity.this, inbox.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }

        surveylayout.setVisibility(View.GONE);

        // Any non-null survey list shows the section, so an empty list appears as "Surveys (0)"
        // with no rows.
        if (objSurveys.getSurveys() != null) {
            surveylayout.setVisibility(View.VISIBLE);
            survey_stat.setText(Html.fromHtml("Surveys (<font color=#008FBF>" + objSurveys.getSurveys().size() + "</font>)"));
            final SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy");

            int i = 0;
            // Cleared before adding rows, since repeated DrawView calls would otherwise stack
            // duplicate lists.
            SurveyListLayout.removeAllViews();
            for (objSurveys.objSurveyValue survey : objSurveys.getSurveys()) {
                TextView textView = new TextView(this);
                i++;

                // close_on is in seconds
                String dateString = dateFormat.format(new Date(Long.valueOf(survey.getClose_on()) * 1000));
                // Rows are numbered from 1 and show the title, the response count in brackets and
                // the closing date.
                String text = i + ". " + survey.getTitle() + " (" + survey.getResponses() + ") - " + dateString;
                textView.setText(text);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                SurveyListLayout.addView(textView);
            }
        }


        // Each shortcut stops the alarm before opening its screen, and
        // overridePendingTransition(0, 0) turns off the transition animation.
        shot_button_fas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalInstance.getInstance().stopAlarm();
                startActivity(new Intent(HomeActivity.this, com.bribero.pakistan.ffa.fas.fas.class));
                overridePendingTransition(0, 0);
            }
        });

        shot_button_meeting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalInstance.getInstance().stopAlarm();
                startActivity(new Intent(HomeActivity.this, com.bribero.pakistan.ffa.meeting.farmer_meeting.class));
                overridePendingTransition(0, 0);
            }
        });

        shot_button_demo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalInstance.getInstance().stopAlarm();
                Intent intent = new Intent(HomeActivity.this, development.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        survey_goto_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalInstance.getInstance().stopAlarm();
                Intent intent = new Intent(HomeActivity.this, customize_survey.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        // Without a cached response the stats already on the current user stay and are drawn
        // below.
        response = GlobalInstance.getInstance().getCache().getResponse("user/statistics");
        if (response.getId() > 0) {
            requestLogic = new RequestLogic(response.getObjectDataToString());
            Statistics statistics = requestLogic.getStatistics();
            GlobalInstance.getInstance().getCurrentUser().setStats(statistics);
        }


        // Counts arrive as strings. Integer.valueOf throws NumberFormatException on a null or
        // non-numeric value. Each count is widened to double, so the percentage divisions below
        // are floating-point divisions.
        if (GlobalInstance.getInstance().getCurrentUser().getStats() != null) {
            Statistics statistics = GlobalInstance.getInstance().getCurrentUser().getStats();
            double today_done = Integer.valueOf(statistics.getDailyvisit());
            double today_required = Integer.valueOf(statistics.getFas_required_daily());
            double month_done = Integer.valueOf(statistics.getMonthlyvisit());
            double month_required = Integer.valueOf(statistics.getFas_required_monthly());
            double daily_ondemand = Integer.valueOf(statistics.getDailyondemandvisit());
            double monthly_ondemand = Integer.valueOf(statistics.getMonthlyondemandvisit());

            today_fas.setText("On Route: " + String.format("%.0f", today_done));
            monthly_fas.setText("On Route: " + String.format("%.0f", month_done));
            // %.0f rounds to a whole number: 7 done of 9 required gives 77.78, shown as "78%". With
            // none required the percentage shows as 0.
            today_fas_percentage.setText("Percentage: " + String.format("%.0f", today_required > 0 ? today_done / today_required * 100.0D : 0) + "%");
            monthly_fas_percentage.setText("Percentage: " + String.format("%.0f", month_required > 0 ? month_done / month_required * 100.0D : 0) + "%");

            ondemandToday.setText("Today: " + String.format("%.0f", daily_ondemand));
            ondemandMonthly.setText("Monthly: " + String.format("%.0f", monthly_ondemand));

            // Reset so the same variables can hold the team sums.
            today_done = 0;
            today_required = 0;
            month_done = 0;
            month_required = 0;

            List<BSA_Statistics> bsa_statistics = statistics.getBsa_statistics();
            // Team figures are totals, not averages. Daily entries of 3 of 5 and 4 of 5 add up to
            // 7 of 10 and show 70%.
            for (int i = 0; i < bsa_statistics.size(); i++) {
                today_done = today_done + Integer.valueOf(bsa_statistics.get(i).getDaily_fas_done());
                today_required = today_required + Integer.valueOf(bsa_statistics.get(i).getDaily_required_fas());
                month_done = month_done + Integer.valueOf(bsa_statistics.get(i).getMonthly_fas_done());
                month_required = month_required + Integer.valueOf(bsa_statistics.get(i).getMonthly_required_fas());
            }

            today_fas_bsa.setText("On Route : " + String.format("%.0f", today_done));
            monthly_fas_bsa.setText("On Route : " + String.format("%.0f", month_done));
            today_fas_bsa_percentage.setText("Percentage : " + String.format("%.0f", today_required > 0 ? today_done / today_required * 100.0D : 0) + "%");
            monthly_fas_bsa_percentage.setText("Percentage : " + String.format("%.0f", month_required > 0 ? month_done / month_required * 100.0D : 0) + "%");

            gridView = (GridView) findViewById(R.id.gridView);
            // A new adapter is built on each redraw. It reads the BSA list from the current user's
            // stats, which this branch has just checked to be non-null.
            final PieChartAdapter pieChartAdapter = new PieChartAdapter(this);
            gridView.setAdapter(pieChartAdapter);
            gridLinear = (LinearLayout) findViewById(R.id.gridLinear);
            // With more than three BSA entries, the height in the grid container's layout params
            // is set to 570.
            if (GlobalInstance.getInstance().getCurrentUser().getStats().getBsa_statistics().size() > 3) {
                ViewGroup.LayoutParams params = gridLinear.getLayoutParams();
                params.height = 570;
            }

        }
    }

    /**
     * Stops the alarm and lets GlobalInstance log the old application out. It then starts
     * AndroidLauncher in a new task and finishes this screen.
     */
    private void logout() {
        GlobalInstance gInstance = GlobalInstance.getInstance();
        gInstance.stopAlarm();
        gInstance.logoutOldApplication(this);
        Intent localIntent = new Intent(this, AndroidLauncher.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
        finish();
    }

    protected void onResume() {
        // onResume runs on the main thread, so runOnUiThread runs the location read at once rather
        // than queueing it.
        runOnUiThread(new Runnable() {
            public void run() {
                GpsTracker gpsTracker = new GpsTracker(HomeActivity.this);
                // When a location is available, latitude, longitude and accuracy are stored as
                // strings on the client object; otherwise the earlier values stay.
                if (gpsTracker.canGetLocation()) {
                    double dLatitude = gpsTracker.getLatitude();
                    double dLongitude = gpsTracker.getLongitude();
                    float fAccuracy = gpsTracker.getAccuracy();

                    GlobalInstance.getInstance().getApp().getClient().setDeviceLatitude(String.valueOf(dLatitude));
                    GlobalInstance.getInstance().getApp().getClient().setDeviceLongitude(String.valueOf(dLongitude));
                    GlobalInstance.getInstance().getApp().getClient().setLocationAccuracy(String.valueOf(fAccuracy));

                    Log.e("Run", "Latitude: " + dLatitude);
                    Log.e("Run", "Longitude: " + dLongitude);
                    Log.e("Run", "Accuracy: " + fAccuracy);
                }

            }
        });
        GlobalInstance.getInstance().setContext(this);
        // Redraws on every return to this screen, picking up anything cached while another screen
        // was open.
        DrawView();
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * The first back press opens the sliding menu and arms the flag; a second press within 2
     * seconds performs the normal back action.
     */
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        getSlidingMenu().showMenu(true);
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Disarms the flag after 2 seconds, so a later press opens the menu again instead of
        // leaving.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    protected void onDestroy() {
        // Without this the runnable would keep posting itself to the handler after the activity is
        // gone.
        RefreshHandler.removeCallbacks(RefresRunnable);
        super.onDestroy();
    }

    /**
     * True after the window gains focus; the next refresh click sends one statistics request and
     * sets it back to false.
     */
    Boolean Request_Generate = false;

    /**
     * Gaining focus, for example after a dialog closes, arms a statistics request and redraws.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Request_Generate = true;
            DrawView();
        }
    }

    /**
     * Posts the stored user, password and application code as a JSON body to "user/statistics". It
     * is called once from onCreate; later requests come from the refresh click.
     */
    private void getStatistic() {
        PostRequest postRequestServer = new PostRequest();
        postRequestServer.RequestNotCache("user/statistics", "{\"user\":\"" + GlobalInstance.getInstance().getApp().getUser()
                        + "\",\"pass\":\"" + GlobalInstance.getInstance().getApp().getPassword()
                        + "\",\"code\":\"" + GlobalInstance.getInstance().getApplicationCode() + "\"}");
    }

    // Redraws the dashboard every 30 seconds
    private Runnable RefresRunnable = new Runnable()

    {
        @Override
        public void run() {
            // Reschedules itself, so it keeps running at the same interval after the first
            // 5-second delay until onDestroy removes it.
            DrawView();
            RefreshHandler.postDelayed(RefresRunnable, 30000);
        }
    };


    @Override
    public void onTaskComplete(Bitmap result) {
    }

    @Override
    public void onTaskComplete(String values) {
    }
}

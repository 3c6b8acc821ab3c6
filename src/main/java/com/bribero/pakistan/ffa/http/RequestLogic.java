/*
 * Turns the JSON body of a finished server request into typed objects, caches the raw body, and
 * notifies a listener. The four-argument constructor drives the flow: on success it calls render,
 * which first checks the previously cached demo or meeting list for events dated today and posts a
 * notification, then parses the new body by endpoint path and stores it in the cache only if
 * parsing succeeded. Each public get method deserializes the shared source string with Gson and
 * records success in the is flag, which isSet then reports. The one-argument constructor only
 * wraps a JSON string so those get methods can parse it without running render.
 */
package com.bribero.pakistan.ffa.http;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.demo.ObjDemoField;
import com.bribero.pakistan.ffa.fas.objDailyVisit;
import com.bribero.pakistan.ffa.fasEntryForm.review_List_Object;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.meeting.farmer_meeting;
import com.bribero.pakistan.ffa.meeting.objMeetings;
import com.bribero.pakistan.ffa.notification.information_notification;
import com.bribero.pakistan.ffa.notification.objNotification;
import com.bribero.pakistan.ffa.objects.Statistics;
import com.bribero.pakistan.ffa.objects.objFeedItems;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.objects.objNewsFeed;
import com.bribero.pakistan.ffa.objects.objSurveys;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.objects.objUsersX;
import com.bribero.pakistan.ffa.user.objMessages;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RequestLogic {

    /**
     * Receives either the response message after rendering or the path joined with the error
     * message after a failed request; may be null.
     */
    private AsyncTaskListener listener = null;
    /**
     * Trimmed endpoint path, such as "demo/list", that selects the parse branch, the cache key and
     * the notification text.
     */
    private String worker = null;
    private HttpRespons respons = null;
    /**
     * JSON text that every get method parses; replaced by the constructor argument or the response
     * body.
     */
    private String source = "{}";
    /**
     * Outcome of the most recent get method call; null until one of them has run.
     */
    private Boolean is;

    /**
     * Wraps JSON only: worker stays null, so render cannot be used, but every get method can parse
     * the given text.
     */
    public RequestLogic(String source) {
        this.source = source;
    }


    /**
     * Stores the path and listener without parsing, caching or calling back.
     */
    public RequestLogic(String url, AsyncTaskListener listener, String source) {
        this.worker = url.trim();
        this.listener = listener;
        this.source = source;
    }

    /**
     * Success or failure is taken from r.isStatus(); a requestId of zero or below skips updating
     * the stored request record in both branches.
     */
    public RequestLogic(String url, HttpRespons r, AsyncTaskListener listener, long requestId) {
        this.worker = url.trim();
        this.listener = listener;
        this.respons = r;
        if (r.isStatus()) {
            this.source = r.getSource();
            // Runs before the request is marked "success", so the record is updated only after
            // parsing and caching have returned.
            render();
            if (requestId > 0) {
                GlobalInstance.getInstance().getCache().UpdateRequest(requestId, "success");
            }
        } else {
            GlobalInstance.getInstance().showNotification(r);
            if (this.listener != null) {
                // The " @@@ " separator lets the listener split the path from the error text.
                this.listener.onTaskComplete(worker + " @@@ " + r.getMessage());
            }
            if (requestId > 0) {
                // The failure message is saved as the request's status in place of "success".
                GlobalInstance.getInstance().getCache().UpdateRequest(requestId, r.getMessage());
            }
        }
    }


    /**
     * The order matters: the date checks below read the old cached lists before the chain further
     * down overwrites them with the new body.
     */
    private void render() {
        if (this.worker.equals("notification/list")
                || this.worker.equals("user/messageslist")
                || this.worker.equals("misc/newsfeed")) {
            Response cachedResponse = GlobalInstance.getInstance().getCache().getResponse(this.worker);
        }

        // Both formats below are applied to the same current time; field days use day-month-year
        // with dashes, and meetings use the same fields with slashes.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        String formateddate = dateFormatter.format(date);
        String formatedcurrentdate = dateFormatter.format(date);


        if (this.worker.equals("demo/list")) {
            // Reads the previously cached demo list, not the new source, and wraps it in a
            // parse-only RequestLogic.
            Response cachedResponse = GlobalInstance.getInstance().getCache().getResponse("demo/list");
            try {
                if (cachedResponse.getObject() != null) {
                    String cached = cachedResponse.getObjectDataToString();
                    RequestLogic parser = new RequestLogic(cached);
                    // Each open demo's field days are compared by exact string equality; every
                    // match calls createNotification, but all use notification id 0, so only one
                    // is shown.
                    for (ObjDemoField.objDemoValue objDemo : parser.getDemoField().getOpen()) {
                        List<ObjDemoField.objFielddayValue> fielddays = objDemo.getFieldday();
                        if (fielddays != null)
                            for (ObjDemoField.objFielddayValue doObjectFD : fielddays) {
                                if (doObjectFD.getField_day_date().equals(formatedcurrentdate))
                                    createNotification();

                            }
                    }
                }
            } catch (Exception e) {
            }


        }

        SimpleDateFormat dateformat2 = new SimpleDateFormat("dd/MM/yyyy");
        String formatedcurrentdate2 = dateformat2.format(date);


        if (this.worker.equals("meeting/openlist")) {
            Response cachedResponse = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
            // As in the demo check, any exception here is caught, so the new meeting list is still
            // parsed and cached below.
            try {
                if (cachedResponse.getObject() != null) {


                    String cached = cachedResponse.getObjectDataToString();
                    RequestLogic parser = new RequestLogic(cached);
                    for (objMeetings.ObjMeetingValue object : parser.getMeetingsList().getMeetings()) {
                        // Compares with the slash format, so a meeting date written with dashes
                        // never matches.
                        if (formatedcurrentdate2.equals(object.getDate()))
                            createNotification();
                    }
                }
            } catch (Exception e) {
            }
        }


        // These branches match the path ignoring case, while the date checks above compare
        // case-sensitively.
        if (this.worker.equalsIgnoreCase("user/login")) {
            objUserValue obj = getobjUserValue();
            if (this.isSet()) {
                // The user is set on the global instance only when Gson parsed the body without a
                // JsonParseException.
                GlobalInstance.getInstance().setUser(obj);
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("fas/list")) {
            objDailyVisit visits = getDailyVisitList();
            if (this.isSet()) {
                // Daily visit lists go to a separate cache call that also takes the date carried
                // inside the parsed visits.
                GlobalInstance.getInstance().getCache().setFasResponse(this.worker, visits.getDate(), source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("meeting/openlist")) {
            // Open and closed meeting lists are parsed with the same type but cached under their
            // own paths.
            objMeetings obj = getMeetingsList();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("fas/reviewlist")) {
            review_List_Object ro = getReviewList();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("meeting/closelist")) {
            objMeetings obj = getMeetingsList();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("demo/list")) {
            ObjDemoField obj = getDemoField();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("survey/list")) {
            objSurveys obj = getSurveys();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("notification/list")) {
            objNotification obj = getNotificationList();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("user/messageslist")) {
            objMessages obj = getMessages();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("misc/newsfeed")) {
            objNewsFeed obj = getNewsFeedList();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
            }
        } else if (this.worker.equalsIgnoreCase("user/statistics")) {
            Statistics obj = getStatistics();
            if (this.isSet()) {
                GlobalInstance.getInstance().getCache().setResponse(this.worker, source.getBytes());
                // Statistics are also copied onto the current user, including the app version
                // field.
                GlobalInstance.getInstance().getCurrentUser().setStats(obj);
                GlobalInstance.getInstance().getCurrentUser().setApp_version(obj.getApp_version());
            }
        }
        // respons is always set on this path because render is only called from the four-argument
        // constructor.
        if (this.listener != null) {
            this.listener.onTaskComplete(this.respons.getMessage());
        }
    }

    /**
     * Builds a legacy Notification with a custom RemoteViews layout; the ticker text and target
     * activity depend on worker.
     */
    private void createNotification() {
        NotificationManager mng = (NotificationManager) GlobalInstance.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews con_view = new RemoteViews(GlobalInstance.getInstance().getApplicationContext().getPackageName(),
                R.layout.main);
        con_view.setTextViewText(R.id.textView1,
                "FMC - FFA");

        Intent intent = null;
        Notification notification = null;

        if (this.worker.equals("meeting/openlist")) {
            notification = new Notification(R.drawable.ic_launcher, "You have a Meeting", System.currentTimeMillis());
            intent = new Intent(GlobalInstance.getInstance().getApplicationContext(), farmer_meeting.class);

        } else if (this.worker.equals("demo/list")) {
            intent = new Intent(GlobalInstance.getInstance().getApplicationContext(), information_notification.class);
            notification = new Notification(R.drawable.ic_launcher, "You have a Field Day", System.currentTimeMillis());

        } else {
            intent = new Intent(GlobalInstance.getInstance().getApplicationContext(), information_notification.class);
            notification = new Notification(R.drawable.ic_launcher, "A new notification", System.currentTimeMillis());
        }

        // Request code 0 is shared by every call, so each new PendingIntent for the same activity
        // matches the earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(
                GlobalInstance.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // An ongoing event cannot be dismissed by swiping it away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.contentIntent = contentIntent;
        notification.contentView = con_view;
        // From Android O on, a notification needs a channel, so the channel is created and the
        // notification is rebuilt through recoverBuilder with that channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mng.createNotificationChannel(new NotificationChannel("notify_001", "Channel FFA-TF", NotificationManager.IMPORTANCE_DEFAULT));
            notification = Notification.Builder.recoverBuilder(GlobalInstance.getInstance().getApplicationContext(), notification).setChannelId("notify_001").build();
        }

        // The fixed id 0 means each new notification replaces the previous one from this class.
        mng.notify(0, notification);

    }


    /**
     * Unboxing the result before any get method has run would throw, since is starts as null.
     */
    public Boolean isSet() {
        return this.is;
    }

    /**
     * Pattern shared by every get method below: is is cleared, Gson fills a new object of the same
     * class, and is becomes true only if no JsonParseException was thrown; on failure the empty
     * default object is returned.
     */
    public objUserValue getobjUserValue() {
        this.is = false;
        objUserValue obj = new objUserValue();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            // Logged as an error under its own tag, unlike the other parsers, which log at debug
            // level under "core".
            Log.e("RenderObject", e.toString());
        }
        return obj;
    }

    public objDailyVisit getDailyVisitList() {
        this.is = false;
        objDailyVisit obj = new objDailyVisit();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    /**
     * Not called by render, so crop lists are never cached here.
     */
    public objKeyValueList getCropList() {
        this.is = false;
        objKeyValueList obj = new objKeyValueList();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    public objMeetings getMeetingsList() {
        this.is = false;
        objMeetings obj = new objMeetings();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    public review_List_Object getReviewList() {
        this.is = false;
        review_List_Object obj = new review_List_Object();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }


    public ObjDemoField getDemoField() {
        this.is = false;
        ObjDemoField obj = new ObjDemoField();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    public objSurveys getSurveys() {
        this.is = false;
        objSurveys obj = new objSurveys();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    public objNotification getNotificationList() {
        this.is = false;
        objNotification obj = new objNotification();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    /**
     * Used by getUersById; also not cached by render.
     */
    public objUsersX getUserValues() {
        this.is = false;
        objUsersX obj = new objUsersX();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    /**
     * Scans every user and keeps the last one whose id matches, so with duplicate ids the later
     * entry wins; with no match a new empty objUserValue is returned. Calling it also resets is
     * through getUserValues.
     */
    public objUserValue getUersById(int id) {
        objUserValue obj = new objUserValue();
        for (objUserValue item : getUserValues().getUsers()) {
            if (item.getId() == id) {
                obj = item;
            }
        }
        return obj;
    }

    public objMessages getMessages() {
        this.is = false;
        objMessages obj = new objMessages();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    public objNewsFeed getNewsFeedList() {
        this.is = false;
        objNewsFeed obj = new objNewsFeed();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }

    /**
     * Parses feed items on demand only; render has no branch for them.
     */
    public objFeedItems getFeedItemsList() {
        this.is = false;
        objFeedItems obj = new objFeedItems();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }


    /**
     * render uses this for "user/statistics" and then reads getApp_version from the result.
     */
    public Statistics getStatistics() {
        this.is = false;
        Statistics obj = new Statistics();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            this.is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
        }
        return obj;
    }
}

/*
 * Turns the server response held in Obj into typed result objects using Gson. Each getter first
 * checks the response status, then checks that the function field names the endpoint it expects,
 * and only then parses the trimmed JSON source into the class of a freshly built default object.
 * On a failed status, a different function, or a parse error, the caller gets that empty default,
 * and the problem is only logged, never thrown. Nothing in this class assigns function, so it must
 * be set before any getter runs, and it must be non-null whenever Obj reports success.
 */
package com.bribero.pakistan.ffa.ffa;

import android.util.Log;

import com.bribero.pakistan.ffa.fas.objDailyVisit;
import com.bribero.pakistan.ffa.meeting.objMeetings;
import com.bribero.pakistan.ffa.notification.objNotification;
import com.bribero.pakistan.ffa.objects.objFeedItems;
import com.bribero.pakistan.ffa.objects.objHttpRespons;
import com.bribero.pakistan.ffa.objects.objMrp;
import com.bribero.pakistan.ffa.objects.objNewsFeed;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReturnJSON {

    /**
     * Starts as an empty response, so the getters never see a null Obj. Its status alone decides
     * whether any parsing is attempted.
     */
    protected objHttpRespons Obj = new objHttpRespons();
    protected GlobalInstance global;

    /**
     * Compared case-insensitively against each getter's endpoint, so "Meeting/OpenList" still
     * matches "meeting/openlist".
     */
    protected String function;


    public objHttpRespons getObj() {
        return Obj;
    }



    public String getFunction() {
        return function;
    }


    /**
     * list.getClass() is plain ArrayList, so Gson gets no element type. It fills the list with
     * whatever JSON values it finds, turning strings into String and numbers into Double, so the
     * result holds only strings if the server sends only strings.
     */
    public List<String> getNotificationTitleList() {
        List<String> list = new ArrayList<String>();
        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("ffa/notification-title")) {
                // Surrounding whitespace or newlines in the body are removed before parsing.
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    list = gson.fromJson(source, list.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    // On malformed JSON the pre-built empty value is kept and returned, so callers
                    // cannot tell a parse failure from an empty reply.
                    Log.d("core", e.toString());
                }
            }
        } else {
            // The failure branch logs the response's own function name and message, not the
            // function field used for matching above.
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return list;
    }


    /**
     * Same pattern for "notification/list", returning an empty objNotification unless that
     * endpoint succeeded.
     */
    public objNotification getNotificationList() {
        objNotification notification = new objNotification();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("notification/list")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    notification = gson.fromJson(source, notification.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return notification;
    }

    /**
     * Open and closed meetings share objMeetings but need different function names, so a
     * "meeting/closelist" response read here yields an empty object.
     */
    public objMeetings getOpenMeetingsList() {
        objMeetings meetings = new objMeetings();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("meeting/openlist")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    meetings = gson.fromJson(source, meetings.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return meetings;
    }

    /**
     * Counterpart of getOpenMeetingsList, accepting only "meeting/closelist".
     */
    public objMeetings getCloseMeetingsList() {
        objMeetings meetings = new objMeetings();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("meeting/closelist")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    meetings = gson.fromJson(source, meetings.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return meetings;
    }

    /**
     * Parses only "ffa/news-feed" responses.
     */
    public objNewsFeed getNewsFeedList() {
        objNewsFeed newsFeed = new objNewsFeed();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("ffa/news-feed")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    newsFeed = gson.fromJson(source, newsFeed.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return newsFeed;
    }
    /**
     * Parses only "universal/mrp-list" responses.
     */
    public objMrp getMrpList() {
        objMrp mrp = new objMrp();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("universal/mrp-list")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    mrp = gson.fromJson(source, mrp.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return mrp;
    }
    /**
     * Parses only "ffa/activity-feeds" responses.
     */
    public objFeedItems getFeedItemsList() {
        objFeedItems feedItems = new objFeedItems();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("ffa/activity-feeds")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    feedItems = gson.fromJson(source, feedItems.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return feedItems;
    }

    /**
     * Parses only "ffa/daily-visit-list" responses.
     */
    public objDailyVisit getDailyVisitList() {
        objDailyVisit dailyVisit = new objDailyVisit();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("ffa/daily-visit-list")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    dailyVisit = gson.fromJson(source, dailyVisit.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return dailyVisit;
    }


}

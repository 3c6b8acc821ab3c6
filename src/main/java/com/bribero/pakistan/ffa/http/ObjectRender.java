/*
 * Turns a JSON string into one of the app's model types with Gson on demand. The one-argument
 * constructor keeps the trimmed text for the typed getters; the two-argument constructor instead
 * parses the text at once into an HttpRespons, read through getResponseObject. Each getter parses
 * the stored text afresh, resets the shared success flag first, and on a JsonParseException logs
 * it, keeps its message for Error() and returns a default-constructed object. The flag therefore
 * reflects only the most recent getter call.
 */
package com.bribero.pakistan.ffa.http;

import android.util.Log;

import com.bribero.pakistan.ffa.demo.ObjDemoField;
import com.bribero.pakistan.ffa.meeting.objMeetings;
import com.bribero.pakistan.ffa.notification.objNotification;
import com.bribero.pakistan.ffa.objects.objFeedItems;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.objects.objMrp;
import com.bribero.pakistan.ffa.objects.objNewsFeed;
import com.bribero.pakistan.ffa.objects.objShopLocationList;
import com.bribero.pakistan.ffa.objects.objSurveys;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.objects.objUsersX;
import com.bribero.pakistan.ffa.objects.objVisitedFarmerListByZone;
import com.bribero.pakistan.ffa.user.objMessages;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class ObjectRender {
    private String source;
    /**
     * Fixed label returned by Title(); nothing in this class changes it.
     */
    private String title = "Gson Error";
    /**
     * Message of the latest JsonParseException; a later successful parse does not clear it.
     */
    private String error;
    /**
     * Null until a getter runs, so is() returns null for an object that has not parsed yet.
     */
    private Boolean is;
    /**
     * Starts as an empty HttpRespons; only the two-argument constructor replaces it, and it stays
     * empty when that parse throws.
     */
    private HttpRespons response=new HttpRespons();


    public ObjectRender(String source) {
        this.source = source.trim();


    }

    /**
     * Parses immediately; source stays null on this path, so getSource returns null for objects
     * built this way.
     */
    public ObjectRender(String source,Boolean t) {

        try {
            // Gson returns null for an empty string, so getResponseObject then returns null rather
            // than the empty default.
            response = new Gson().fromJson(source.toString(), response.getClass());
        } catch (JsonParseException e) {
            Log.d("core","abcd::::: "+source);
            Log.d("core","abcd::::: "+e.toString());
            this.error = e.toString();
        }

    }


    public String getSource() {
        return source;
    }


    public HttpRespons getResponseObject(){
        return response;
    }


    public Boolean is() {
        return is;
    }

    public String Title() {
        return title;
    }

    public String Error() {
        return error;
    }

    /**
     * On failure this returns the default-constructed object, not null, so callers must check is()
     * to tell empty from parsed. An empty source, for which Gson returns null, counts as a failure.
     */
    public objUserValue getUserValue() {
        is = false;
        objUserValue obj = new objUserValue();
        try {
            // Parsing into a separate variable keeps obj as the default when Gson returns null, so
            // is stays false in that case.
            objUserValue parsed = new Gson().fromJson(source.toString(), obj.getClass());
            if (parsed != null) {
                obj = parsed;
                is = true;
            }
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }
        return obj;
    }

    /**
     * From here on each getter assigns Gson's result directly and sets is to true whenever nothing
     * is thrown, so an empty source returns null while is() reports true.
     */
    public objUsersX getobjUserValues() {
        is = false;
        objUsersX obj = new objUsersX();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }
        return obj;
    }

    public objMessages getobjMessages() {
        is = false;
        objMessages obj = new objMessages();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }
        return obj;
    }

    public objKeyValueList getCropList() {
        is = false;
        objKeyValueList obj = new objKeyValueList();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    /**
     * Same objKeyValueList target and steps as getCropList; only the method name differs.
     */
    public objKeyValueList getBsaList() {
        is = false;
        objKeyValueList obj = new objKeyValueList();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public List<String> getNotificationTitleList() {
        is = false;
        // The target class is a raw ArrayList, so Gson chooses element types from the JSON itself:
        // a string array yields Strings, while numbers arrive as Double and objects as maps.
        List<String> obj = new ArrayList<>();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objNotification getNotificationList() {
        is = false;
        objNotification obj = new objNotification();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objMeetings getMeetingsList() {
        is = false;
        objMeetings obj = new objMeetings();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objNewsFeed getNewsFeedList() {
        is = false;
        objNewsFeed obj = new objNewsFeed();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objMrp getMrpList() {
        is = false;
        objMrp obj = new objMrp();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objFeedItems getFeedItemsList() {
        is = false;
        objFeedItems obj = new objFeedItems();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objVisitedFarmerListByZone getVisitedFarmerListByZone() {
        is = false;
        objVisitedFarmerListByZone obj = new objVisitedFarmerListByZone();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objSurveys getSurveys() {
        is = false;
        objSurveys obj = new objSurveys();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public ObjDemoField getDemoField() {
        is = false;
        ObjDemoField obj = new ObjDemoField();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            this.error = e.toString();
        }

        return obj;
    }

    public objShopLocationList getFmcShopLocationList() {
        is = false;
        objShopLocationList obj = new objShopLocationList();
        try {
            obj = new Gson().fromJson(source.toString(), obj.getClass());
            is = true;
        } catch (JsonParseException e) {
            Log.d("core", e.toString());
            error = e.toString();
        }
        return obj;
    }

}

/*
 * Adds parsers for login, crop and BSA key-value lists, users and messages on top of the inherited
 * Obj and function fields. Each one follows the parent's pattern: if the response succeeded and
 * function matches the expected endpoint, the trimmed source is parsed with Gson; otherwise a new
 * empty object is returned and the failure is only logged.
 */
package com.bribero.pakistan.ffa.ffa;

import android.util.Log;

import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.objects.objUsersX;
import com.bribero.pakistan.ffa.user.objMessages;
import com.google.gson.Gson;

public class ReturnJSONCore extends ReturnJSON {






    /**
     * Parses only a successful "user/login" response into objUserValue. Any other case returns a
     * blank objUserValue rather than null.
     */
    public objUserValue getobjUserValue() {
        objUserValue ret = new objUserValue();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("user/login")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    ret = gson.fromJson(source, ret.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            // The tag is ReturnJSON's simple name, not this subclass's, so failures from both
            // classes appear under the same "ReturnJSON" log tag.
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return ret;
    }

    /**
     * Crop and BSA lists share objKeyValueList. Only the function name ("universal/croplist" here)
     * keeps one from being read as the other.
     */
    public objKeyValueList getCropList() {
        objKeyValueList ret = new objKeyValueList();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("universal/croplist")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    // ret.getClass() is the runtime class of the default object, so Gson builds
                    // the same type that is returned on failure.
                    ret = gson.fromJson(source, ret.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return ret;
    }

    /**
     * Accepts only "universal/bsa" responses.
     */
    public objKeyValueList getBsaList() {
        objKeyValueList ret = new objKeyValueList();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("universal/bsa")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    ret = gson.fromJson(source, ret.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return ret;
    }



    /**
     * Reads the "user/users" list into objUsersX, which is distinct from the single-user result of
     * getobjUserValue.
     */
    public objUsersX getobjUserValues() {
        objUsersX ret = new objUsersX();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("user/users")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    ret = gson.fromJson(source, ret.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return ret;
    }

    /**
     * Accepts only "user/messageslist" responses.
     */
    public objMessages getobjMessages() {
        objMessages ret = new objMessages();

        if (Obj.isStatus()) {


            if (function.equalsIgnoreCase("user/messageslist")) {
                String source = Obj.getSource().trim();

                try {
                    Gson gson = new Gson();
                    ret = gson.fromJson(source, ret.getClass());
                } catch (com.google.gson.JsonParseException e) {
                    Log.d("core", e.toString());
                }
            }
        } else {
            Log.d(ReturnJSON.class.getSimpleName(), Obj.getFunction() + ":" + Obj.getMessage());
        }
        return ret;
    }

}

/*
 * Models the survey list reply. Each objSurveyValue carries its times, its response counts and a
 * list of ObjSurveyParamValue fields kept in the order given, where type names the kind of each
 * field. Texts start as "" or a "0" default and lists start empty, so getters need no null check
 * until something stores null.
 */
package com.bribero.pakistan.ffa.objects;

import java.util.ArrayList;
import java.util.List;

// {"surveys":[{"id":"1","title":"..","description":"..","assign_on":1700000000,"close_on":1700600000,"created_by":"103","responses":"1 | 4","param":[{"id":"p1","type":"text|heading|subheading|image|radio|checkbox|select","description":"..","options":"Yes;No","require":"1"}]}]}
/**
 * The "survey/list" reply. Demo technical forms (ObjDemoField) use the same survey shape.
 */
public class objSurveys {
    private List<objSurveyValue> surveys = new ArrayList<>();

    public List<objSurveyValue> getSurveys() {
        return surveys;
    }

    /**
     * One survey. assign_on and close_on are seconds since the epoch; responses reads
     * "own | all" (the user's own count, then everyone's).
     */
    public static class objSurveyValue {
        /**
         * Survey ids are text, unlike the int ids of meetings and news posts.
         */
        private String id = "";
        private String title = "";
        private String description = "";
        /**
         * Both times are in seconds. Multiply by 1000L for Java millisecond APIs, or compare
         * close_on with System.currentTimeMillis() / 1000 to tell whether a survey has closed.
         */
        private long assign_on = 0;
        private long close_on = 0;
        private String created_by = "0";
        /**
         * To get the two counts, split on "\\|" (String.split takes a regex) and trim each part.
         * "1 | 4" gives 1 own response and 4 in all, and the default "0 | 0" parses the same way.
         */
        private String responses = "0 | 0";
        private List<ObjSurveyParamValue> param = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public long getAssign_on() {
            return assign_on;
        }

        public long getClose_on() {
            return close_on;
        }

        public String getCreated_by() {
            return created_by;
        }

        public String getResponses() {
            return responses;
        }

        public List<ObjSurveyParamValue> getParam() {
            return param;
        }
    }

    /**
     * One form field. options are separated by ';'; require "1" marks a required field.
     */
    public static class ObjSurveyParamValue {
        private String id = "";
        private String type = "";
        private String description = "";
        /**
         * Splitting "Yes;No" on ';' gives two choices. String.split on the default "" gives one
         * empty choice, so check for an empty string first.
         */
        private String options = "";
        /**
         * Defaults to "0", so a field is optional unless require is exactly "1".
         */
        private String require = "0";

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public String getOptions() {
            return options;
        }

        public String getRequire() {
            return require;
        }
    }
}

/*
 * Models the demo list reply as nested plain objects whose field names match the JSON keys in the
 * sample above: one list of demos, each holding four child lists. Every field starts at a default
 * (an empty string, "0", 0 or an empty list), so whatever the parser leaves unset keeps that
 * default, while lat and lng start as null. There are only getters, so a parsed reply is read
 * through this type but never changed.
 */
package com.bribero.pakistan.ffa.demo;

import com.bribero.pakistan.ffa.objects.objSurveys;

import java.util.ArrayList;
import java.util.List;

// {"open":[{"id":"7","farmer_id":"..","farmer_name":"..","farmer_father_name":"..","farmer_address":"..","farmer_phone":"..","farmer_type":"..","crop":"1","crop_acreage":"5","total_acreage":"10","cluster":"..","cluster_pro":"..","lat":null,"lng":null,"fieldday":[{"id":3,"demo_id":"7","creator":"101","field_day_date":"dd-MM-yyyy","field_day_time":"HH:mm","treated":"0","untreated":"0","farmer":"0"}],"suggestion":[{"creator":"101","note":"..","created_on":1700000000}],"treatment":[{"creator":"101","product":"..","quantity":"..","treatment":"..","created_on":1700000000}],"technical":[objSurveys.objSurveyValue]}]}
/**
 * The "demo/list" reply: the user's open demos with their field days, suggestions, treatments and
 * technical forms.
 */
public class ObjDemoField {
    /**
     * Starts as an empty list, so a reply that leaves it unset can still be iterated without a
     * null check.
     */
    private List<objDemoValue> open = new ArrayList<>();

    public List<objDemoValue> getOpen() {
        return open;
    }

    /**
     * One demo plot and its host farmer. lat and lng stay null until the location is marked; crop
     * is a crop id as text. A section sent as null disables its button on the detail screen.
     */
    public static class objDemoValue {
        private String id = "";
        private String farmer_id = "";
        private String farmer_name = "";
        private String farmer_father_name = "";
        private String farmer_address = "";
        private String farmer_phone = "";
        private String farmer_type = "";
        /**
         * Kept as text and matched against crop.json ids by their string form, e.g. "1" selects
         * the crop with id 1 on the host edit screen.
         */
        private String crop = "";
        /**
         * Both acreages stay text as sent, e.g. crop_acreage "5" of total_acreage "10"; they are
         * only parsed as numbers where the host form checks them.
         */
        private String crop_acreage = "";
        private String total_acreage = "";
        private String cluster = "";
        private String cluster_pro = "";
        /**
         * Unlike the fields above there is no empty-string default, so a check for an unmarked
         * location must test for null.
         */
        private String lat;
        private String lng;
        /**
         * Each child list starts empty, but a section sent as null arrives here as null and not as
         * the empty default.
         */
        private List<objFielddayValue> fieldday = new ArrayList<>();
        private List<objSuggestionValue> suggestion = new ArrayList<>();
        private List<objTreatmentValue> treatment = new ArrayList<>();
        /**
         * Technical forms reuse the survey value type from the objects package rather than a type
         * of their own.
         */
        private List<objSurveys.objSurveyValue> technical = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getFarmer_id() {
            return farmer_id;
        }

        public String getFarmer_name() {
            return farmer_name;
        }

        public String getFarmer_father_name() {
            return farmer_father_name;
        }

        public String getFarmer_address() {
            return farmer_address;
        }

        public String getFarmer_phone() {
            return farmer_phone;
        }

        public String getFarmer_type() {
            return farmer_type;
        }

        public String getCrop() {
            return crop;
        }

        public String getCrop_acreage() {
            return crop_acreage;
        }

        public String getTotal_acreage() {
            return total_acreage;
        }

        public String getCluster() {
            return cluster;
        }

        public String getCluster_pro() {
            return cluster_pro;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public List<objFielddayValue> getFieldday() {
            return fieldday;
        }

        public List<objSuggestionValue> getSuggestion() {
            return suggestion;
        }

        public List<objTreatmentValue> getTreatment() {
            return treatment;
        }

        public List<objSurveys.objSurveyValue> getTechnical() {
            return technical;
        }
    }

    /**
     * One field day of a demo: its date (dd-MM-yyyy) and time, and the counts of treated and
     * untreated photos and of farmers, as text.
     */
    public static class objFielddayValue {
        /**
         * The field day id is a number while its demo_id is text, e.g. id 3 under demo_id "7", so
         * comparing the two needs a conversion.
         */
        private int id = 0;
        private String demo_id = "";
        private String creator = "0";
        private String field_day_date = "";
        private String field_day_time = "";
        /**
         * The counts are text that default to "0", so an absent count shows as zero; arithmetic on
         * them needs parsing first.
         */
        private String treated = "0";
        private String untreated = "0";
        private String farmer = "0";

        public int getId() {
            return id;
        }

        public String getDemo_id() {
            return demo_id;
        }

        public String getCreator() {
            return creator;
        }

        public String getField_day_date() {
            return field_day_date;
        }

        public String getField_day_time() {
            return field_day_time;
        }

        public String getTreated() {
            return treated;
        }

        public String getUntreated() {
            return untreated;
        }

        public String getFarmer() {
            return farmer;
        }
    }

    /**
     * A suggestion noted on a demo. created_on is seconds since the epoch.
     */
    public static class objSuggestionValue {
        private String creator = "0";
        private String note = "";
        /**
         * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, so
         * 1700000000 becomes 1700000000000.
         */
        private long created_on = 0;

        public String getCreator() {
            return creator;
        }

        public String getNote() {
            return note;
        }

        public long getCreated_on() {
            return created_on;
        }
    }

    /**
     * A treatment applied on a demo: product, quantity and what was done. created_on is seconds
     * since the epoch.
     */
    public static class objTreatmentValue {
        private String creator = "0";
        private String product = "";
        private String quantity = "";
        private String treatment = "";
        /**
         * Same seconds unit as a suggestion's created_on, and 0 when the reply leaves it unset.
         */
        private long created_on = 0;

        public String getCreator() {
            return creator;
        }

        public String getProduct() {
            return product;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getTreatment() {
            return treatment;
        }

        public long getCreated_on() {
            return created_on;
        }
    }
}

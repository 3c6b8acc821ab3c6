/*
 * Models the review list reply as nested objects whose field names match the JSON keys in the
 * sample above. The top level holds the submitted flag, a two-week summary of counts per weekday
 * and the list of planned farmers; each result carries its day and week, the territory, zone and
 * region names, one farmer and its crops. Every field starts with a default, so an unset value
 * reads as false, "0", an empty string, or an empty object or list. farmer_items also has setters
 * because the entry form fills one to send, and crop_items reuses the entry form's crop pair.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import java.util.ArrayList;

// {"submited_already":false,"fasListSummery":{"week_1":{"monday":"0",..,"saturday":"0","sunday":"0"},"week_2":{..}},"results":[{"id":1,"day":"1","week":"1","territory_name":"..","zone_name":"..","region_name":"..","farmer":{"name":"..","father":"..","address":"..","telephone1":"..","telephone2":"","telephone3":"","smartphone":"..","acreage":"10","owned":"6","leased":"4","territory":"1"},"crop":[{"crop":"Cotton","acreage":"5"}]}]}
/**
 * The "fas/reviewlist" reply: the farmers planned per weekday (day "1".."6" is Monday..Saturday)
 * and week ("1" or "2"), the count per day of each week, and whether the list was submitted.
 */
public class review_List_Object {
    /**
     * The field name must stay spelled as the JSON key; a renamed field would no longer match and
     * would always read as false.
     */
    private boolean submited_already = false;
    /**
     * Prebuilt so getWeek_1 and getWeek_2 return an object even when the summary is absent.
     */
    private list_summery fasListSummery = new list_summery();
    private ArrayList<result_item> results = new ArrayList<>();

    public boolean isSubmited_already() {
        return submited_already;
    }

    public list_summery getFasListSummery() {
        return fasListSummery;
    }

    public ArrayList<result_item> getResults() {
        return results;
    }

    public static class list_summery {
        /**
         * Exactly two weeks are modelled, matching week values "1" and "2" in the results.
         */
        private week_summery week_1 = new week_summery();
        private week_summery week_2 = new week_summery();

        public week_summery getWeek_1() {
            return week_1;
        }

        public week_summery getWeek_2() {
            return week_2;
        }
    }

    /**
     * The number of farmers planned for each weekday, as text.
     */
    public static class week_summery {
        /**
         * Counts are text such as "3" and default to "0"; sunday is kept alongside the other six
         * days.
         */
        private String monday = "0";
        private String tuesday = "0";
        private String wednesday = "0";
        private String thursday = "0";
        private String friday = "0";
        private String saturday = "0";
        private String sunday = "0";

        public String getMonday() {
            return monday;
        }

        public String getTuesday() {
            return tuesday;
        }

        public String getWednesday() {
            return wednesday;
        }

        public String getThursday() {
            return thursday;
        }

        public String getFriday() {
            return friday;
        }

        public String getSaturday() {
            return saturday;
        }

        public String getSunday() {
            return sunday;
        }
    }

    public static class result_item {
        private int id = 0;
        /**
         * Day and week are text, e.g. day "2" with week "1" is Tuesday of the first week.
         */
        private String day = "";
        private String week = "";
        private String territory_name = "";
        private String zone_name = "";
        private String region_name = "";
        /**
         * Prebuilt so getFarmer returns an object when the reply has no farmer key.
         */
        private farmer_items farmer = new farmer_items();
        private ArrayList<crop_items> crop = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getDay() {
            return day;
        }

        public String getWeek() {
            return week;
        }

        public String getTerritory_name() {
            return territory_name;
        }

        public String getZone_name() {
            return zone_name;
        }

        public String getRegion_name() {
            return region_name;
        }

        public farmer_items getFarmer() {
            return farmer;
        }

        public ArrayList<crop_items> getCrop() {
            return crop;
        }
    }

    /**
     * A farmer as the entry form sends it (Gson writes these field names) and the list returns it.
     */
    public static class farmer_items {
        private String name = "";
        private String father = "";
        private String address = "";
        private String telephone1 = "";
        private String telephone2 = "";
        private String telephone3 = "";
        /**
         * smartphone and territory have setters but no getters, so they are written for sending
         * and never read back through this type.
         */
        private String smartphone = "";
        /**
         * In the sample acreage "10" is owned "6" plus leased "4"; this type keeps all three as
         * text and does not check that they add up.
         */
        private String acreage = "";
        private String owned = "";
        private String leased = "";
        private String territory = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFather() {
            return father;
        }

        public void setFather(String father) {
            this.father = father;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTelephone1() {
            return telephone1;
        }

        public void setTelephone1(String telephone1) {
            this.telephone1 = telephone1;
        }

        public String getTelephone2() {
            return telephone2;
        }

        public void setTelephone2(String telephone2) {
            this.telephone2 = telephone2;
        }

        public String getTelephone3() {
            return telephone3;
        }

        public void setTelephone3(String telephone3) {
            this.telephone3 = telephone3;
        }

        public void setSmartphone(String smartphone) {
            this.smartphone = smartphone;
        }

        public String getAcreage() {
            return acreage;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public String getOwned() {
            return owned;
        }

        public void setOwned(String owned) {
            this.owned = owned;
        }

        public String getLeased() {
            return leased;
        }

        public void setLeased(String leased) {
            this.leased = leased;
        }

        public void setTerritory(String territory) {
            this.territory = territory;
        }
    }

    /**
     * A crop row is the same {crop, acreage} pair the entry form posts.
     */
    public static class crop_items extends EntryForm_Objects.multi_products {
    }
}

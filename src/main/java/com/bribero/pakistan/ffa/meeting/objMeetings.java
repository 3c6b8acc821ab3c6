/*
 * Models the meeting list replies. objMeetings wraps the list, and ObjMeetingValue is one meeting.
 * Each meeting points to three ObjMeetingItem captions (crop, BSA, territory) and to a list of
 * ObjMeetingFarmer rows. getMeetingById finds a single meeting by scanning the list, so a caller
 * keeps the objMeetings it loaded and asks it for one meeting at a time. Every field starts
 * non-null (empty text, "0", false or an empty list), so any getter can be read without a null
 * check unless a setter stores null.
 */
package com.bribero.pakistan.ffa.meeting;

import java.util.ArrayList;
import java.util.List;

// {"meetings":[{"id":1,"date":"dd/MM/yyyy","time":"HH:mm","type":"..","created_by":"101","status":false,"pstatus":0,"farmer":false,"photo":false,"images":"0","host_name":"..","host_phone":"..","host_address":"..","pLat":"31.5","pLng":"74.3","crop":{"id":1,"caption":"Cotton"},"bsa":{"id":0,"caption":".."},"territory":{"id":0,"caption":"..","detail":".."},"farmer_detail":[{"id":1,"name":"..","phone":"..","type":"..","acreage":"10","crop_acreage":"5"}]}]}
/**
 * The "meeting/openlist" and "meeting/closelist" replies.
 */
public class objMeetings {
    /**
     * Starts as an empty list, so an objMeetings that was never filled loops zero times instead of
     * throwing.
     */
    private List<ObjMeetingValue> meetings = new ArrayList<>();

    public List<ObjMeetingValue> getMeetings() {
        return meetings;
    }

    /**
     * The first meeting with this id, or an empty one with id 0 when there is none.
     */
    public ObjMeetingValue getMeetingById(int id) {
        // Scans in list order and returns the first match. With ids [5, 7, 5], asking for 5
        // returns the first entry.
        for (ObjMeetingValue meeting : meetings) {
            if (meeting.getId() == id) {
                return meeting;
            }
        }
        // The fallback is a new object that is never added to the list, so edits made to it are
        // lost. Its id is 0, so a real meeting with id 0 cannot be told apart from a miss.
        return new ObjMeetingValue();
    }

    /**
     * One meeting. status true is a closed (approved) meeting; farmer and photo are true once
     * farmers or photos have been added; images is the photo count as text.
     */
    public static class ObjMeetingValue {
        private int id = 0;
        private String date = "";
        private String time = "";
        private String type = "";
        /**
         * Holds an id as text ("101" in the sample), not as an int. Comparing it with a numeric id
         * needs String.valueOf or parsing, not ==.
         */
        private String created_by = "0";
        private boolean status = false;
        private int pstatus = 0;
        private boolean farmer = false;
        private boolean photo = false;
        /**
         * The photo count is text, "0" by default. Parse it before doing arithmetic, and store it
         * back through setImages as text.
         */
        private String images = "0";
        private String host_name = "";
        private String host_phone = "";
        private String host_address = "";
        /**
         * Coordinates are kept as text (for example "31.5"). Using them as numbers needs
         * Double.parseDouble, which throws on the default "".
         */
        private String pLat = "";
        private String pLng = "";
        private ObjMeetingItem crop = new ObjMeetingItem();
        private ObjMeetingItem bsa = new ObjMeetingItem();
        private ObjMeetingItem territory = new ObjMeetingItem();
        /**
         * setFarmer_detail replaces the reference itself, so the caller's list becomes the list
         * this meeting holds.
         */
        private List<ObjMeetingFarmer> farmer_detail = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        /**
         * The setters for date, time, images and farmer_detail change only this object in memory.
         * Nothing here sends the change anywhere.
         */
        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public String getCreated_by() {
            return created_by;
        }

        public boolean getStatus() {
            return status;
        }

        public int getPstatus() {
            return pstatus;
        }

        public boolean getFarmer() {
            return farmer;
        }

        public boolean getPhoto() {
            return photo;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getHost_name() {
            return host_name;
        }

        public String getHost_phone() {
            return host_phone;
        }

        public String getHost_address() {
            return host_address;
        }

        public String getpLat() {
            return pLat;
        }

        public String getpLng() {
            return pLng;
        }

        public ObjMeetingItem getCrop() {
            return crop;
        }

        public ObjMeetingItem getBsa() {
            return bsa;
        }

        public ObjMeetingItem getTerritory() {
            return territory;
        }

        public List<ObjMeetingFarmer> getFarmer_detail() {
            return farmer_detail;
        }

        public void setFarmer_detail(List<ObjMeetingFarmer> farmer_detail) {
            this.farmer_detail = farmer_detail;
        }
    }

    /**
     * A crop, BSA or territory of a meeting: its id, caption and a detail line.
     */
    public static class ObjMeetingItem {
        /**
         * This id is a long, unlike the int ids of meetings and farmers.
         */
        private long id = 0;
        private String caption = "";
        private String detail = "";

        public long getId() {
            return id;
        }

        public String getCaption() {
            return caption;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * One farmer who took part in a meeting.
     */
    public static class ObjMeetingFarmer {
        private int id = 0;
        private String name = "";
        private String phone = "";
        private String type = "";
        /**
         * Acreage figures are text ("10" and "5" in the sample), so totals need parsing first.
         */
        private String acreage = "";
        private String crop_acreage = "";

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getType() {
            return type;
        }

        public String getAcreage() {
            return acreage;
        }

        public String getCrop_acreage() {
            return crop_acreage;
        }
    }
}

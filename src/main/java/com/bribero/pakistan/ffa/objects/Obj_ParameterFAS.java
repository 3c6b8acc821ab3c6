/*
 * Carries a set of FAS settings: numeric limits, three titles, QR and promotion flags with their
 * coupon and terms texts, crop and product key-value lists, meeting types and a nested review
 * block. Every field starts with a non-null default, so a fresh instance is usable before any
 * setter runs. getCrop is the only method with logic, a search of croplist by caption. The nested
 * fas_review_list_items and MeetingType are non-static inner classes, so each of their instances
 * belongs to an enclosing Obj_ParameterFAS.
 */
package com.bribero.pakistan.ffa.objects;

import java.util.ArrayList;

public class Obj_ParameterFAS {

    /**
     * Defaults hold until set: distance 100, both max times 20 and accuracy 0; nothing here
     * attaches a unit to them or compares them with anything.
     */
    private float allowed_distance = 100;
    private int fas_max_time = 20;
    private int fas_normal_max_time = 20;
    private int allowed_accuracy = 0;
    private String fas_pb1_title = "";
    private String fas_pb2_title = "";
    private String fas_pb3_title = "";
    private boolean fas_qr_act = false;
    private String meeting_promotion_coupon = "";
    private String meeting_promotion_terms = "";
    private boolean meeting_promotion_status = false;
    private String fas_promotion_coupon = "";
    private String fas_promotion_terms = "";
    private boolean fas_promotion_status = false;

    /**
     * Both lists start empty rather than null, so getCrop and callers iterating getKeyValueList()
     * work on a new instance; setCroplist and setProductlist replace the whole object, and a null
     * croplist would make getCrop throw.
     */
    private objKeyValueList croplist = new objKeyValueList();
    private objKeyValueList productlist = new objKeyValueList();
    /**
     * Starts as an empty list; getMeeting_types returns this same list, so adding to it changes
     * the settings object.
     */
    private ArrayList<MeetingType> meeting_types = new ArrayList<>();
    private fas_review_list_items fas_review_list = new fas_review_list_items();

    /**
     * Leaves every field at the defaults declared above.
     */
    public Obj_ParameterFAS() {
    }

    public fas_review_list_items getFas_review_list() {
        return fas_review_list;
    }

    public void setFas_review_list(fas_review_list_items fas_review_list) {
        this.fas_review_list = fas_review_list;
    }

    public String getFas_promotion_coupon() {
        return fas_promotion_coupon;
    }

    public void setFas_promotion_coupon(String fas_promotion_coupon) {
        this.fas_promotion_coupon = fas_promotion_coupon;
    }

    public String getFas_promotion_terms() {
        return fas_promotion_terms;
    }

    public void setFas_promotion_terms(String fas_promotion_terms) {
        this.fas_promotion_terms = fas_promotion_terms;
    }

    public boolean isFas_promotion_status() {
        return fas_promotion_status;
    }

    public void setFas_promotion_status(boolean fas_promotion_status) {
        this.fas_promotion_status = fas_promotion_status;
    }

    public float getAllowed_distance() {
        return allowed_distance;
    }

    public void setAllowed_distance(float allowed_distance) {
        this.allowed_distance = allowed_distance;
    }

    public int getAllowed_accuracy() {
        return allowed_accuracy;
    }

    public void setAllowed_accuracy(int allowed_accuracy) {
        this.allowed_accuracy = allowed_accuracy;
    }

    public int getFas_normal_max_time() {
        return fas_normal_max_time;
    }

    public void setFas_normal_max_time(int fas_normal_max_time) {
        this.fas_normal_max_time = fas_normal_max_time;
    }

    public int getFas_max_time() {
        return fas_max_time;
    }

    public void setFas_max_time(int fas_max_time) {
        this.fas_max_time = fas_max_time;
    }

    public String getFas_pb1_title() {
        return fas_pb1_title;
    }

    public void setFas_pb1_title(String fas_pb1_title) {
        this.fas_pb1_title = fas_pb1_title;
    }

    public String getFas_pb2_title() {
        return fas_pb2_title;
    }

    public void setFas_pb2_title(String fas_pb2_title) {
        this.fas_pb2_title = fas_pb2_title;
    }

    public String getFas_pb3_title() {
        return fas_pb3_title;
    }

    public void setFas_pb3_title(String fas_pb3_title) {
        this.fas_pb3_title = fas_pb3_title;
    }

    public boolean isFas_qr_act() {
        return fas_qr_act;
    }

    public void setFas_qr_act(boolean fas_qr_act) {
        this.fas_qr_act = fas_qr_act;
    }


    public objKeyValueList getCroplist() {
        return croplist;
    }


    public ArrayList<MeetingType> getMeeting_types() {
        return meeting_types;
    }

    public void setMeeting_types(ArrayList<MeetingType> meeting_types) {
        this.meeting_types = meeting_types;
    }

    public String getMeeting_promotion_coupon() {
        return meeting_promotion_coupon;
    }

    public void setMeeting_promotion_coupon(String meeting_promotion_coupon) {
        this.meeting_promotion_coupon = meeting_promotion_coupon;
    }

    public String getMeeting_promotion_terms() {
        return meeting_promotion_terms;
    }

    public void setMeeting_promotion_terms(String meeting_promotion_terms) {
        this.meeting_promotion_terms = meeting_promotion_terms;
    }

    public boolean isMeeting_promotion_status() {
        return meeting_promotion_status;
    }

    public void setMeeting_promotion_status(boolean meeting_promotion_status) {
        this.meeting_promotion_status = meeting_promotion_status;
    }

    /**
     * Finds the first croplist entry whose trimmed caption equals title ignoring case, e.g. title
     * "wheat" matches caption " Wheat ", but title " wheat" does not, because only the caption is
     * trimmed. With no match it returns a new entry with id 0 and empty caption and ref instead of
     * null, so callers can read it without a null check. title must not be null.
     */
    public objKeyValueList.objKeyValue getCrop(String title) {
        objKeyValueList.objKeyValue crop = new objKeyValueList.objKeyValue();
        for (objKeyValueList.objKeyValue obj : croplist.getKeyValueList()) {
            // Stored captions must be non-null, since trim() is called on each one compared.
            if (title.equalsIgnoreCase(obj.getCaption().trim())) {
                crop = obj;
                // Stops at the first match, so with duplicate captions the earliest entry in the
                // list wins.
                break;
            }

        }
        return crop;
    }

    public void setCroplist(objKeyValueList croplist) {
        this.croplist = croplist;
    }

    public objKeyValueList getProductlist() {
        return productlist;
    }
    public void setProductlist(objKeyValueList productlist) {
        this.productlist = productlist;
    }


    /**
     * Review settings: all strings start as "" and the status flag as false, so getters return no
     * null until a setter stores one.
     */
    public class fas_review_list_items {
        private boolean fas_entry_form_status = false;
        private String last_date = "";
        private String required = "";
        private String description = "";
        private String distance_protocol = "";
        private String distance = "";
        private String weekly = "";

        public fas_review_list_items(){}

        public boolean isFas_entry_form_status() {
            return fas_entry_form_status;
        }

        public void setFas_entry_form_status(boolean fas_entry_form_status) {
            this.fas_entry_form_status = fas_entry_form_status;
        }

        public String getLast_date() {
            return last_date;
        }

        public void setLast_date(String last_date) {
            this.last_date = last_date;
        }

        public String getRequired() {
            return required;
        }

        public void setRequired(String required) {
            this.required = required;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDistance_protocol() {
            return distance_protocol;
        }

        public void setDistance_protocol(String distance_protocol) {
            this.distance_protocol = distance_protocol;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getWeekly() {
            return weekly;
        }

        public void setWeekly(String weekly) {
            this.weekly = weekly;
        }
    }
    /**
     * id starts at -1, unlike the 0 defaults elsewhere in this package; no and caption start
     * empty.
     */
    public class MeetingType {
        private int id = -1;
        private String no = "";
        private String caption = "";

        public MeetingType() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

    }
}

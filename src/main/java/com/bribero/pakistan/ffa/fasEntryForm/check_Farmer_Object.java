/*
 * Holds the parsed reply of a farmer phone check: a flag, a message, the name, phone and area
 * where the farmer already appears, and an optional farmer record. Fields default to false and
 * empty strings, while row and its fields have no default and read as null when absent.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

// {"status":true,"message":"..","name":"..","phone":"..","area":"..","row":{"name":"..","lat":"..","lng":"..","address":"..","acreage":".."}}
/**
 * The phone check reply of the review-list entry: status true lets the farmer be added; false
 * tells where the farmer is already listed. row is null when no farmer record came back.
 */
public class check_Farmer_Object {
    /**
     * Defaults to false, so a reply without a status does not let the farmer be added.
     */
    private boolean status = false;
    private String message = "";
    private String name = "";
    private String phone = "";
    private String area = "";
    private farmer_row row;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public farmer_row getRow() {
        return row;
    }

    /**
     * The farmer record found, with position and acreage kept as text.
     */
    public static class farmer_row {
        private String name;
        private String lat;
        private String lng;
        private String address;
        private String acreage;

        public String getName() {
            return name;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getAddress() {
            return address;
        }

        public String getAcreage() {
            return acreage;
        }
    }
}

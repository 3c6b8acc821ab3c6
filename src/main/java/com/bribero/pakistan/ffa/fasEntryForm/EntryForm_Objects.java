/*
 * Holds a list of crop-and-acreage entries as plain mutable fields with getters and setters. The
 * list starts empty and each multi_products entry starts with empty strings, so reads before any
 * set return empty values rather than null.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import java.util.ArrayList;
import java.util.List;

public class EntryForm_Objects {
    List<multi_products> multi_crops = new ArrayList<multi_products>();

    public List<multi_products> getMulti_crops() {
        return multi_crops;
    }

    public void setMulti_crops(List<multi_products> multi_crops) {
        this.multi_crops = multi_crops;
    }

    public static class multi_products {
       String crop="";
       String acreage="";

        public String getCrop() {
            return crop;
        }

        public void setCrop(String crop) {
            this.crop = crop;
        }

        public String getAcreage() {
            return acreage;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }
    }


}

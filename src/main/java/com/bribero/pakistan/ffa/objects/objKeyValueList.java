/*
 * Wraps a list of entries, each with an id, caption, ref and qty, and looks up captions by id;
 * Obj_ParameterFAS uses it for its crop and product lists.
 */
package com.bribero.pakistan.ffa.objects;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class objKeyValueList {
    List<objKeyValue> list = new ArrayList<>();

    public List<objKeyValue> getKeyValueList() {
        return list;
    }

    public void setKeyValueList(List<objKeyValue> list) {
        this.list = list;
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids the last entry's caption wins;
     * with no match it returns "".
     */
    public String getText(long id) {
        String value = "";
        for (objKeyValue obj: list) {
            if (obj.getId() == id) {
                value = obj.getCaption();
            }
        }
        return value;
    }
    public static class objKeyValue{
        private long id = 0;
        @Expose
        private String caption = "";
        private String ref = "";
        @Expose
        private String qty = "";

        public objKeyValue(){}
        public objKeyValue(long id, String caption, String ref){
            this.id = id;
            this.caption = caption;
            this.ref = ref;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }
        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }


    }
}

/*
 * Models the price list reply as a list of products, each with its own list of price lines. One
 * product can therefore carry several pack sizes and prices.
 */
package com.bribero.pakistan.ffa.objects;

import java.util.ArrayList;
import java.util.List;

// {"mrp":[{"id":"1","name":"..","category":"..","detail":[{"p":"price","u":"unit","i":"info"}]}]}
/**
 * The product price list (maximum retail prices).
 */
public class objMrp {
    private List<objMrpValue> mrp = new ArrayList<>();

    /**
     * One product with its price lines.
     */
    public static class objMrpValue {
        /**
         * The product id is text, not a number, so compare it with equals.
         */
        private String id = "";
        private String name = "";
        private String category = "";
        private List<objMrpPriceValue> detail = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public List<objMrpPriceValue> getDetail() {
            return detail;
        }
    }

    /**
     * One price line: p the price, u the unit (pack size), i extra information.
     */
    public static class objMrpPriceValue {
        /**
         * All three values stay as the text that was sent, and a missing one reads "". Sorting or
         * summing prices needs parsing first.
         */
        private String p = "";
        private String u = "";
        private String i = "";

        public String getP() {
            return p;
        }

        public String getU() {
            return u;
        }

        public String getI() {
            return i;
        }
    }
}

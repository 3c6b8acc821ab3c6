/*
 * Holds a list of shops and derives the sorted, distinct region, zone and territory names used to
 * drill down from region to zone to territory to shops.
 */
package com.bribero.pakistan.ffa.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class objShopList {
    private List<objShop> shops = new ArrayList<objShop>();

    public List<com.bribero.pakistan.ffa.objects.objShop> getShops() {
        return shops;
    }

    public void setShops(List<com.bribero.pakistan.ffa.objects.objShop> shops) {
        this.shops = shops;
    }

    /**
     * Copies every shop's region into an array, removes duplicates through a HashSet and sorts
     * what is left alphabetically, e.g. regions B, A, B give [A, B]; an empty shop list gives an
     * empty array. A null region would make the sort throw.
     */
    public String[] getRegions(){

        String[] list = new String[shops.size()];
        int counter = 0;
        for (objShop shop : shops) {
            list[counter] = shop.getRegion();
            counter++;
        }
        Set<String> set = new HashSet<String>(Arrays.asList(list));
        String[]output = set.toArray(new String[set.size()]);

        Arrays.sort(output);

        return output;
    }
    public String[] getZones(String region){
        //Liste über alle Elemente von dieser Region füllen.
        List<objShop> listout = new ArrayList<>();
        for (objShop shop : shops) {
            // Matches region exactly and case-sensitively; a shop with a null region makes this
            // equals call throw.
            if (shop.getRegion().equals(region)) {
                listout.add(shop);
            }
        }

        String[] list = new String[listout.size()];
        int counter = 0;
        for (objShop shop : listout) {
            list[counter] = shop.getZone();
            counter++;
        }
        Set<String> set = new HashSet<String>(Arrays.asList(list));
        String[]output = set.toArray(new String[set.size()]);

        Arrays.sort(output);

        return output;
    }
    /**
     * Filters by zone alone, so equal zone names under different regions are merged into one
     * territory list.
     */
    public String[] getTerritory(String zone){
        //Liste über alle Elemente von dieser Zone füllen.
        List<objShop> listout = new ArrayList<>();
        for (objShop shop : shops) {
            if (shop.getZone().equals(zone)) {
                listout.add(shop);
            }
        }

        String[] list = new String[listout.size()];
        int counter = 0;
        for (objShop shop : listout) {
            list[counter] = shop.getTerritory();
            counter++;
        }
        Set<String> set = new HashSet<String>(Arrays.asList(list));
        String[]output = set.toArray(new String[set.size()]);

        Arrays.sort(output);

        return output;
    }
    /**
     * Returns a new list in the original shop order, empty when no territory matches exactly.
     */
    public List<objShop> getShops(String territory){
        //Liste über alle Elemente von diesem Territorium füllen.
        List<objShop> listout = new ArrayList<>();
        for (objShop shop : shops) {
            if (shop.getTerritory().equals(territory)) {
                listout.add(shop);
            }
        }
        return listout;
    }
}

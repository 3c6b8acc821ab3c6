/*
 * Holds where one shop sits as three texts: region, zone and territory. Each is "" until filled
 * and can only be read through getters.
 */
package com.bribero.pakistan.ffa.objects;

// {"region":"..","zone":"..","territory":".."}
/**
 * One shop of objShopList, placed by its region, zone and territory.
 */
public class objShop {
    private String region = "";
    private String zone = "";
    private String territory = "";

    public String getRegion() {
        return region;
    }

    public String getZone() {
        return zone;
    }

    public String getTerritory() {
        return territory;
    }
}

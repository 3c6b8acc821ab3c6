package com.bribero.pakistan.ffa.objects;

// {"shops":[{"region":"..","zone":"..","territory":".."}]}
/**
 * The shop location list is the same list of shops as objShopList, under the name
 * ObjectRender.getFmcShopLocationList parses into.
 */
public class objShopLocationList extends objShopList {
}

/*
 * Callback that receives a crop list as a parsed JSON object.
 */
package com.bribero.pakistan.ffa.ffa;

import org.json.JSONObject;

public interface CropListListener {
    void getCropList(JSONObject jSonResult);
}

/*
 * Holds one user's profile, area, statistics and fixed parameters. The photo stays as Base64 text
 * and becomes a Bitmap only when getPhoto is called.
 */
package com.bribero.pakistan.ffa.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

// {"id":101,"username":"so1","name":"..","designation":"SO","team":"..","app_version":"1.0.157","zm_phone":"..","photo":"<Base64 image>","area":{..},"stats":{..},"fixparameter":{..}}
/**
 * One user as "user/login" and users.json give it. photo is the picture as Base64 text (the
 * way user/profilepictureupdate sends it); getPhoto decodes it, or gives null when there is none.
 */
public class objUserValue {
    private int id = 0;
    private String username = "";
    private String name = "";
    private String designation = "";
    private String team = "";
    private String app_version = "";
    private String zm_phone = "";
    /**
     * Base64 text of the picture; "" means there is no picture.
     */
    private String photo = "";
    private Area area = new Area();
    /**
     * Unlike area and fixparameter, which start as objects, stats has no starting value.
     */
    private Statistics stats;
    private Obj_ParameterFAS fixparameter = new Obj_ParameterFAS();

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getTeam() {
        return team;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getZm_phone() {
        return zm_phone;
    }

    public Area getArea() {
        return area;
    }

    /**
     * Null until the login or user/statistics reply brings one.
     */
    public Statistics getStats() {
        return stats;
    }

    public void setStats(Statistics stats) {
        this.stats = stats;
    }

    public Obj_ParameterFAS getFixparameter() {
        return fixparameter;
    }

    /**
     * Decodes afresh on every call, so each call builds a new Bitmap. Keep the result instead of
     * calling this repeatedly, for example while binding list rows.
     */
    public Bitmap getPhoto() {
        if (photo == null || photo.length() == 0) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is caught
            // below. Bytes that are not an image make decodeByteArray return null. Both failures
            // therefore end in null.
            byte[] data = Base64.decode(photo, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

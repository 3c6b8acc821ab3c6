/*
 * Holds one cached record, an id, a creation time, a key and raw bytes, with helpers that turn the
 * bytes into a String or a decoded Android Bitmap.
 */
package com.bribero.pakistan.ffa.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class objCacheRow {

    private int id = 0;
    private long create_on;
    private String objectkey;
    private byte[] objectdata;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreate_on() {
        return create_on;
    }

    public void setCreate_on(long create_on) {
        this.create_on = create_on;
    }

    public String getObjectkey() {
        return objectkey;
    }

    public void setObjectkey(String objectkey) {
        this.objectkey = objectkey;
    }

    public byte[] getObjectdata() {
        return objectdata;
    }

    public void setObjectdata(byte[] objectdata) {
        this.objectdata = objectdata;
    }

    public String getObjectDataToString(){

        // Decodes with the platform default charset; when no data is set the NullPointerException
        // is caught and null is returned.
        String retval = null;
        try {
            retval = new String(this.getObjectdata());
        } catch (NullPointerException e){
            retval = null;
        }
        return retval;
    }

    /**
     * Requires objectdata to be set and WithSample non-null, since both are dereferenced. With
     * sampling on and more than 350000 bytes of encoded data, the image is decoded at a quarter of
     * its width and height, e.g. 4000x3000 becomes 1000x750, a sixteenth of the pixels; otherwise
     * it is decoded at full size. BitmapFactory returns null for bytes it cannot decode.
     */
    public Bitmap getObjectDataToBitmap(Boolean WithSample) {

        Bitmap bmpRetCache = null;
        if(WithSample) {
            if(getObjectdata().length > 350000){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[24 * 1024];
                options.inJustDecodeBounds = false;
                options.inSampleSize = 4;
                bmpRetCache = BitmapFactory.decodeByteArray(getObjectdata(), 0, getObjectdata().length, options);
            } else {
                bmpRetCache = BitmapFactory.decodeByteArray(getObjectdata(), 0, getObjectdata().length);
            }
        } else {
            bmpRetCache = BitmapFactory.decodeByteArray(getObjectdata(), 0, getObjectdata().length);
        }
        return bmpRetCache;
    }

    public Bitmap getObjectDataToBitmap() {
        return BitmapFactory.decodeByteArray(getObjectdata(), 0, getObjectdata().length);
    }
}

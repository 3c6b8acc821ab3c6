/*
 * Holds one cached row: its id, its creation time in seconds, its key and its raw bytes. Helpers
 * turn the bytes into text or a decoded bitmap.
 */
package com.bribero.pakistan.ffa.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Response {
    /**
     * Stays 0 when no row was loaded, so 0 marks a lookup that found nothing.
     */
    private int id=0;
    private long create_on;
    private String key;
    private byte[] object;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public byte[] getObject() {
        return object;
    }

    public void setObject(byte[] object) {
        this.object = object;
    }



    /**
     * Returns null instead of throwing when no bytes were set; text uses the default charset.
     */
    public String getObjectDataToString(){
        try {
            return new String(this.object);
        }catch (NullPointerException ne){
         return null;
        }
    }
    @Override
    public String toString(){
        return  "id:"+id+" Key:"+key+" : "+create_on;
    }
    public Bitmap getObjectDataToBitmap(Boolean highly_compress){

        // The image is sampled by 4 only when the flag is set and the data exceeds 350000 bytes. A
        // 400000-byte image, for example, decodes at a quarter of its width and height, which is a
        // sixteenth of the pixels.
        if (highly_compress && this.object.length > 350000) {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inTempStorage=new byte[24*1024];
            options.inJustDecodeBounds = false;
            options.inSampleSize=4;

            return BitmapFactory.decodeByteArray(this.object, 0, this.object.length,options);


        }else{
            return BitmapFactory.decodeByteArray(this.object, 0, this.object.length);
        }
    }

    public Bitmap getObjectDataToBitmap(){
            return BitmapFactory.decodeByteArray(this.object, 0, this.object.length);
    }
}

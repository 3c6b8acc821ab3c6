/*
 * Stand-in for the libwebp codec's Java binding (com.google.webp, a native library) that can't be had here.
 * Not the real library: written from the app's call in pickimage/ImageResize. The BGRA pixels become a Bitmap,
 * which Android's own encoder writes as WebP.
 */
package com.google.webp;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class libwebp {

    /** WebP bytes of width x height BGRA pixels, stride bytes a row, at the given quality (0-100). */
    public static byte[] WebPEncodeBGRA(byte[] bgra, int width, int height, int stride, int quality) {
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                colors[y * width + x] = (bgra[i + 3] & 0xff) << 24 | (bgra[i + 2] & 0xff) << 16
                        | (bgra[i + 1] & 0xff) << 8 | (bgra[i] & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}

/*
 * Callback for finished background work that returns either text or an image.
 */
package com.bribero.pakistan.ffa.ffa;

import android.graphics.Bitmap;

public interface AsyncTaskListener {
    void onTaskComplete(String result);
    void onTaskComplete(Bitmap result);
}

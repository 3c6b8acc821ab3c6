/*
 * Starts PullService on every broadcast it receives, printing any throwable from the start instead
 * of letting it leave onReceive.
 */
package com.bribero.pakistan.ffa.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PullReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            context.startService(new Intent(context, PullService.class));
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}

/*
 * Syncs with the server on an IntentService worker thread. Task shuts the executor down when
 * getRemembere() returns false. Then, only if isDb_requests_service() and INTERNET_SYNC() both
 * return true, it runs three steps in order: SendPostQue replays each request the cache lists,
 * FetchRequest pulls eight fixed endpoints, and sendNotification posts a notice. Shared state is
 * reached only through GlobalInstance, and each network call is followed by a four-second pause.
 */
package com.bribero.pakistan.ffa.background;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Request;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PullService extends IntentService {



    public PullService() {
        // The name given to super labels the worker thread.
        super("FFAPullService");
    }

    ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(5);


    @Override
    protected void onHandleIntent(Intent intent) {


        // Runs on the worker thread. Task says the data was updated only when it synced.
        Task();
    }

    /**
     * ## TASK ##
     * Pull data from server using URLs.
     */
    private void Task() {


        //Initializing Fetching Data - Start

        List<String> FetchUrlList = new ArrayList<String>();

        // These endpoint keys are fetched in this order and passed unchanged to FetchRequests, so
        // each added key lengthens a run by four seconds.
        FetchUrlList.add("fas/list");
        FetchUrlList.add("meeting/openlist");
        FetchUrlList.add("meeting/closelist");
        FetchUrlList.add("demo/list");
        FetchUrlList.add("survey/list");
        FetchUrlList.add("notification/list");
        FetchUrlList.add("misc/newsfeed");
        FetchUrlList.add("fas/reviewlist");


        //Initializing Fetching Data - End

        if (!GlobalInstance.getInstance().getApp().getRemembere()) {
            // The remember flag gates only this shutdown, not the sync below.
            scheduleTaskExecutor.shutdown();
        }


        // Both checks must hold, or nothing is posted, fetched or notified.
        if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()) {
            //Post own Request - Start
            SendPostQue();
            //Post own Request - End

            //Fetching Data from Server - Start
            FetchRequest(FetchUrlList);
            // The notice is posted once both loops return, because neither loop's outcome is
            // checked here.
            sendNotification(this);

        }

        //Fetching Data from Server - End


    }

    /**
     * Fetches one endpoint per pass with StartMethod(true) and waits four seconds after each, so
     * the eight URLs take at least 32 seconds of sleep.
     */
    private void FetchRequest(List<String> all_url) {
        for (String url : all_url) {

            FetchRequests MyFetchRequest = new FetchRequests(url);
            MyFetchRequest.StartMethod(true);

            if (GlobalInstance.getInstance().getDebug()) {
                Log.d("FFA-FETCHING", "Feating Request " + url);
            }
            long MILLISECONDS_PER_SECOND = 1000;
            long seconds = 4;
            SystemClock.sleep(MILLISECONDS_PER_SECOND * seconds);
        }
    }

    /**
     * Each cached request is sent through a fresh PostRequest with its key as the URL, its row id,
     * and its body decoded with the default charset, followed by a four-second pause.
     */
    private void SendPostQue() {
        List<Request> list = GlobalInstance.getInstance().getCache().getRequestList();

        String url;
        long request_id;
        String body;

        for (Request request : list) {


            url = request.getKey();
            request_id = request.getId();
            body = new String(request.getBody());

            PostRequest MyPostRequest = new PostRequest();
            MyPostRequest.Request(url, request_id, body);

            if (GlobalInstance.getInstance().getDebug()) {
                Log.d("FFA-FETCHING", "Post Request " + url);
            }
            long MILLISECONDS_PER_SECOND = 1000;
            long seconds = 4;
            SystemClock.sleep(MILLISECONDS_PER_SECOND * seconds);

        }
    }


    private void sendNotification(Context context) {

        // Tapping the notice opens HomeActivity; request code 1 with FLAG_IMMUTABLE fixes the
        // PendingIntent's contents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, new Intent(context, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need the channel before notify; creating the same channel id again
        // keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            myNotificationManager.createNotificationChannel(new NotificationChannel("notify_001", "Channel FFA-TF", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new NotificationCompat.Builder(this, "notify_001")
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ffa)
                .setTicker("FFA data updated")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle("FFA data updated")
                .setContentText("FMC FFA Queue data successfully updated.")

                .build();


        // Notification id 0 makes each sync replace the previous notice instead of stacking a new
        // one.
        myNotificationManager.notify(0, notification);



    }


}

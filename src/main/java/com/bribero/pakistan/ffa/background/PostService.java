/*
 * Replays queued requests to the server on an IntentService worker thread. onHandleIntent calls
 * Task, which calls SendPostQue. That loop hands each cached request's key, id and body to a new
 * PostRequest, then sleeps eight seconds before the next one, so three queued rows keep the worker
 * busy for at least 24 seconds.
 */
package com.bribero.pakistan.ffa.background;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.bribero.pakistan.ffa.cache.Request;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.PostRequest;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PostService extends IntentService {
    public PostService() {
        // The name given to super labels the worker thread that runs onHandleIntent.
        super("FFAPostService");
    }

    ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(5);


    @Override
    protected void onHandleIntent(Intent intent) {


        Task();
    }



    /**
     * ## TASK ##
     * Sending Data to Server.
     */
    private void Task() {

        SendPostQue();

    }

    private void SendPostQue() {
        List<Request> list = GlobalInstance.getInstance().getCache().getRequestList();

        String url;
        long request_id;
        String body;

        for (Request request : list) {


            url = request.getKey();
            request_id = request.getId();
            // Body bytes are turned into text with the platform default charset before posting.
            body = new String(request.getBody());

            PostRequest MyPostRequest = new PostRequest();
            MyPostRequest.Request(url, request_id, body);

            if (GlobalInstance.getInstance().getDebug()) {
                Log.d("FFA-FETCHING", "Post Request " + url);
            }

            long MILLISECONDS_PER_SECOND = 1000;
            long seconds = 8;
            SystemClock.sleep(MILLISECONDS_PER_SECOND * seconds);

        }

    }



}

/*
 * Prepares a request for a named server worker: it picks the JSON payload that worker expects,
 * looks up any cached response for it, optionally sends a live POST, and builds a RequestLogic
 * from the cached text. Callers set the worker, and for "fas/list" an optional date, then call a
 * StartMethod overload; every overload ends in RequestStart. Afterwards getLogic and
 * getCacheObject return what that run produced. The worker and live flag stay set between calls,
 * so a later StartMethod that omits them reuses the earlier values.
 */
package com.bribero.pakistan.ffa.http;

import android.content.Intent;
import android.graphics.Bitmap;

import com.bribero.pakistan.ffa.background.PostService;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.fas.objDailyVisit;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;

public class FetchRequests implements AsyncTaskListener {
    /**
     * Cache row picked by the last RequestStart, returned by getCacheObject; null when the worker
     * has no cache lookup.
     */
    private Response CacheObject = null;
    private RequestLogic logic;
    private AsyncTaskListener listener = null;
    private String worker = null;
    /**
     * Defaults to false and keeps whatever the last StartMethod overload set, so StartMethod() and
     * StartMethod(String) reuse it.
     */
    private Boolean live = false;
    /**
     * Date sent for the "fas/list" worker; when null that worker asks for today instead. It is
     * read only inside RequestStart, so set it before calling StartMethod.
     */
    private objDailyVisit FasListParam=null;

    public FetchRequests(String worker, AsyncTaskListener listener){
        // Only this constructor starts PostService, once per instance; the one-argument form
        // leaves listener null, so its RequestLogic and any live request get no listener.
        Intent intent = new Intent(GlobalInstance.getInstance().getContext(), PostService.class);
        GlobalInstance.getInstance().getContext().startService(intent);
        this.worker = worker.trim();
        this.listener = listener;

    }
    public FetchRequests(String worker) {
        this.worker = worker.trim();

    }

    public Response getCacheObject() {
        return CacheObject;
    }

    public void StartMethod() {
        this.RequestStart();
    }

    public void StartMethod(Boolean isLive) {
        this.live = isLive;
        this.RequestStart();
    }

    public void StartMethod(String worker) {
        this.worker = worker.trim();
        this.RequestStart();
    }

    public void StartMethod(String worker, Boolean isLive) {
        this.worker = worker.trim();
        this.live = isLive;
        this.RequestStart();
    }

    /**
     * Both callbacks are empty; results go to the listener passed to the constructor, not to this
     * object.
     */
    @Override
    public void onTaskComplete(String result) {
    }

    @Override
    public void onTaskComplete(Bitmap bitmap) {
    }

    /**
     * Chooses payload and cache lookup by exact worker match. Example: "survey/list" posts
     * {"limit":"5"} and reads its cache row by worker name, while an unlisted worker such as
     * "user/login" posts {} and reads no cache.
     */
    private void RequestStart() {

        String postData = "{\"limit\":\"5\"}";
        String source = "{}";
        // A restart with another worker must not fall back on the previous worker's cached row.
        CacheObject = null;
        if (worker.equals("login")) {
            postData = "{}";
        } else if (worker.equals("fas/list")) {

            objDailyVisit today = new objDailyVisit();


            if (FasListParam != null) {
                postData = "{" +
                        "\"date\":" + "\"" + FasListParam.getDate() + "\"," +
                        "\"day\":" + "\"" + FasListParam.getDay() + "\"," +
                        "\"month\":" + "\"" + FasListParam.getMonth() + "\"," +
                        "\"year\":" + "\"" + FasListParam.getYear() + "\"" +
                        "}";
                // "fas/list" rows are cached per date, so the lookup uses the same date that goes
                // to the server.
                CacheObject = GlobalInstance.getInstance().getCache().getFasResponse(worker, FasListParam.getDate());
            } else {
                postData = "{" +
                        "\"date\":" + "\"" + today.getDate() + "\"," +
                        "\"day\":" + "\"" + today.getDay() + "\"," +
                        "\"month\":" + "\"" + today.getMonth() + "\"," +
                        "\"year\":" + "\"" + today.getYear() + "\"" +
                        "}";
                CacheObject = GlobalInstance.getInstance().getCache().getFasResponse(worker, today.getDate());
            }
        } else if (worker.equals("meeting/openlist")) {
            CacheObject = GlobalInstance.getInstance().getCache().getResponse(worker);
        } else if (worker.equals("meeting/closelist")) {
            CacheObject = GlobalInstance.getInstance().getCache().getResponse(worker);
        } else if (worker.equals("demo/list")) {
            CacheObject = GlobalInstance.getInstance().getCache().getResponse(worker);
        } else if (worker.equals("survey/list")) {
            CacheObject = GlobalInstance.getInstance().getCache().getResponse(worker);
        } else if (worker.equals("notification/list")) {
            CacheObject = GlobalInstance.getInstance().getCache().getResponse(worker);
        } else if (worker.equals("fas/reviewlist")) {
            CacheObject = GlobalInstance.getInstance().getCache().getResponse(worker);
        } else if (worker.equals("misc/newsfeed")) {
            CacheObject = GlobalInstance.getInstance().getCache().getResponse(worker);
        } else {
            postData = source;
        }

        // The live request runs alongside the cached path, not instead of it: RequestLogic below
        // is still built at once from cached text, and PostRequest handles the server reply later.
        if (live) {
            PostRequest psr = new PostRequest();
            if (listener != null)
                psr.setListener(listener);

            psr.RequestNotCache(worker, postData);
        }

        // Fall back to an empty object when nothing is cached for this worker
        if (CacheObject != null && CacheObject.getId() > 0) {
            // new String(byte[]) decodes with the platform default charset.
            source = new String(CacheObject.getObject());
        }
        logic = new RequestLogic(worker, listener, source);
    }


    public RequestLogic getLogic() {
        return logic;
    }

    public void setFasListParam(objDailyVisit fasListParam) {
        this.FasListParam = fasListParam;
    }
}

/*
 * Sends a JSON POST for a named worker path with OkHttp and routes the outcome back to listeners.
 * RequestNotCache wraps the data with client parameters and sends it; Request(worker, url, data)
 * also stores the wrapped body in the cache and keeps the returned id; Request(worker, id, data)
 * sends the body as given under an existing id. All three reach RequestForServer, which adds extra
 * client fields, picks the production or QA base path and enqueues the call through Post. The
 * callback parses the reply into HttpRespons, passes the login crop list to a CropListListener and
 * hands the result to RequestLogic; errors reach the AsyncTaskListener on the main thread through
 * errorshow.
 */
package com.bribero.pakistan.ffa.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.CropListListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest {
    private Context context;
    private AsyncTaskListener listener = null;
    private CropListListener cropListListener = null;

    /**
     * Cache row id for the current request: 0 after RequestNotCache, the setRequest id after
     * Request(worker, url, data), or the caller's id; errorshow writes to the cache only when it
     * is above 0.
     */
    private long id = 0;
    private Boolean isCache = false;
    /**
     * Set by RequestForServer and read when the callback runs, so a second request on the same
     * instance makes an earlier callback see the newer worker, id and flag.
     */
    private String CurrentWorker;

    public PostRequest() {
        // Installs a permit-all StrictMode thread policy on whichever thread constructs this
        // object, for API levels above Gingerbread.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    public void cropContext(Context context){
        this.context=context;
    }
    public PostRequest(AsyncTaskListener listener) {
        this();
        this.listener = listener;
    }

    public void setListener(AsyncTaskListener listener) {
        this.listener = listener;

    }
    /**
     * Only stores the crop-list listener, the same as setCropListListener; it sends nothing.
     */
    public void PostCropRequest(CropListListener cropListListener){
        this.cropListListener=cropListListener;
    }
    public void setCropListListener(CropListListener cropListListener){
        this.cropListListener=cropListListener;
    }

    /**
     * Example: postData {} becomes {"data":{},"client":<client JSON>}. id stays 0 and isCache
     * stays false, so a failure neither updates a cache row nor shows the queue note.
     */
    public void RequestNotCache(String worker, String postData) {
        RequestForServer(worker, "{\"data\":" + postData + ",\"client\":" + GlobalInstance.getInstance().getApp().getClient().getHttpRequestParamsJson() + "}");
    }

    public void Request(String worker, String postData) {
        Request(worker, "", postData);
    }

    /**
     * The wrapped body is stored before sending, so a request that later fails keeps a cache row
     * that errorshow can update by id.
     */
    public void Request(String worker, String url, String postData) {
        isCache = true;
        postData = "{\"data\":" + postData + ",\"client\":" + GlobalInstance.getInstance().getApp().getClient().getHttpRequestParamsJson() + "}";
        id = GlobalInstance.getInstance().getCache().setRequest(worker, url, postData.getBytes());
        RequestForServer(worker, postData);
    }

    /**
     * postData is not wrapped here, and isCache keeps its previous value, false on a new instance.
     */
    public void Request(String worker, long id, String postData) {
        this.id = id;
        RequestForServer(worker, postData);
    }

    public void RequestForServer(String worker, String postData) {
        CurrentWorker = worker;

        // Insert extra client fields in front of the "agent" key
        postData = postData.replace("\"agent\":", "\"rtime\":\"" + GlobalInstance.getInstance().getCurrentUnixTimeStamp() + "\",\"agent\":");
        // Each replace inserts its field just before "agent":, so the final order is rtime,
        // last_login_time, security, agent. A body with no "agent": key gets none of the three
        // fields.
        postData = postData.replace("\"agent\":", "\"last_login_time\":\"" + GlobalInstance.getInstance().getPreferences("logged-current-time") + "\",\"agent\":");
        postData = postData.replace("\"agent\":", "\"security\":\"" + GlobalInstance.getInstance().getmock_location_check() + "\",\"agent\":");

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body = RequestBody.create(JSON, postData);
        if (GlobalInstance.getInstance().getDebug())
            Log.d("ffa-http", postData);
        Request request;
        // The API password comes from the app's settings.
        String auth= Credentials.basic("admin", GlobalInstance.getInstance().getApp().getApiPassword());


        // A stored value of "prod" selects getPath(); any other non-empty value, or a missing or
        // empty preference, selects getPathQa(). The worker is appended directly, for example base
        // path + "fas/list".
        if(GlobalInstance.getInstance().getPreferences("server_selection")!=null && GlobalInstance.getInstance().getPreferences("server_selection").length()>0)
        {
            if(GlobalInstance.getInstance().getPreferences("server_selection").equals("prod")) {
                 request = new Request.Builder()
                        .header("Authorization", auth)
                        .url(GlobalInstance.getInstance().getApp().getPath() + worker)
                        .header("admin", GlobalInstance.getInstance().getApp().getApiPassword())
                        .post(body)
                        .build();
            }
            else
            {
                request = new Request.Builder()
                        .header("Authorization", auth)
                        .url(GlobalInstance.getInstance().getApp().getPathQa() + worker)
                        .header("admin", GlobalInstance.getInstance().getApp().getApiPassword())
                        .post(body)
                        .build();
            }

        }
        else
        {
            request = new Request.Builder()
                    .header("Authorization", auth)
                    .url(GlobalInstance.getInstance().getApp().getPathQa() + worker)
                    .header("admin", GlobalInstance.getInstance().getApp().getApiPassword())
                    .post(body)
                    .build();
        }


        if (GlobalInstance.getInstance().getDebug())
            Log.d("ffa-http", request.toString());

        Post(new requestCall(id, request));
    }
    /**
     * Exceptions from the progress-bar update are printed and swallowed, because this also runs on
     * OkHttp's callback thread.
     */
    public void  uiWorkingBar(Boolean onOff){
        try {
            GlobalInstance.getInstance().setUploadScrollBarView(onOff);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private Call Post(final requestCall requests) {
            uiWorkingBar(true);


        // A new client is built for every call: 10 s to connect, 120 s for writes and reads.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // header() replaces any User-Agent already set, and the method and body
                        // are copied unchanged.
                        Request requestWithUserAgent = originalRequest.newBuilder()
                                .header("User-Agent", getAgent())
                                .method(originalRequest.method(), originalRequest.body())
                                .build();
                        return chain.proceed(requestWithUserAgent);
                    }
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
            final Call call = client.newCall(requests.getRequest());
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    uiWorkingBar(false);
                    String queuedNote = "";
                    if (isCache)
                        queuedNote = "<br><big><font color='#D30000'>Your request add to queue.</font></big><br>";
                    switch (CurrentWorker) {
                        case "user/login":
                        case "fas/submitprotocol":
                        case "fas/reviewlistsubmit ":
                        case "misc/upload":
                        case "fas/addfarmer":
                        case "fas/updatefarmer":
                        case "fas/deletefarmer":
                        case "fas/visitlist":
                            errorshow(null, "Internet @@@ " + queuedNote + " Your Internet not Responed.<br>" + e.getMessage());
                            break;
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    uiWorkingBar(false);
                    String queuedNote = "";
                    if (isCache)
                        queuedNote = "<br><big><font color='#D30000'>Your request add to queue.</font></big><br>";

                    String responseText;
                    try {
                        // string() reads the whole body and can be called only once, so everything
                        // below reuses responseText.
                        responseText= response.body().string();

                        // Logs in 1000-character slices. Example: 2500 characters gives slices
                        // 0–1000, 1000–2000 and 2000–2500; exactly 2000 characters adds a final
                        // empty slice.
                        for (int i = 0; i <= responseText.length() / 1000; i++) {
                            int start = i * 1000;
                            int end = (i + 1) * 1000;
                            end = (end > responseText.length()) ? responseText.length() : end;
                            Log.e("FFA",responseText.substring(start, end));
                        }

                        // A 2xx reply that contains "Gateway" still ends with the service flag set
                        // to true, because the success branch below runs after this.
                        if (responseText.contains("Gateway")) {
                            GlobalInstance.getInstance().setDb_requests_service(false);
                            Log.e("ffa-gateway", "Db_requests_service false");
                        }
                    } catch (IOException e) {
                        // Execution continues after this report, so a successful status then
                        // parses the empty text, and the null check below reports a second error.
                        responseText = "";
                        errorshow(response, "1280 @@@ FFA 1280");
                    }
                    if (response.isSuccessful()) {

                        GlobalInstance.getInstance().setDb_requests_service(true);
                        try {
                            final HttpRespons httpResponse = new Gson().fromJson(responseText, HttpRespons.class);
                            // Gson returns null for an empty body; it is reported like any unparsable one.
                            if (httpResponse == null)
                                throw new JsonParseException("Empty response body");
                            GlobalInstance.getInstance().setServerResponse(httpResponse);

                            try {
                                // A missing "function" key throws a JSONException, which is caught
                                // below; RequestLogic still runs afterwards.
                                JSONObject json = new JSONObject(responseText);
                                String function=json.getString("function");
                                if(function.equals("Login")){
                                    // "source" holds JSON as a string and is parsed a second time.
                                    // Only id and caption of each crop are copied into
                                    // {"list":[...]}, and any missing key skips the crop-list
                                    // listener.
                                    JSONObject source = new JSONObject(new JSONObject(responseText).getString("source"));
                                    JSONObject croplist = source.getJSONObject("fixparameter").getJSONObject("croplist");

                                    JSONArray jArr = new JSONArray();
                                    JSONArray listJson=croplist.getJSONArray("list");


                                    for (int j = 0; j < listJson.length(); j++) {
                                        JSONObject crop = new JSONObject();
                                        JSONObject item=listJson.getJSONObject(j);
                                        crop.put("id",item.get("id"));
                                        crop.put("caption",item.get("caption"));
                                        jArr.put(crop);
                                    }
                                    JSONObject listFin = new JSONObject();
                                    listFin.put("list", jArr);
                                    if (cropListListener != null)
                                        cropListListener.getCropList(listFin);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs for every parsed reply, whether login or not, after the
                            // crop-list step.
                            RequestLogic logic = new RequestLogic(CurrentWorker, httpResponse, listener, id);

                        } catch (JsonParseException e) {
                            Log.d("okHttpClientPostRequest", e.toString());
                            errorshow(response, "JSON Parsing Error:@@@" + CurrentWorker + "\n" + e.toString() + "\n" + responseText);
                        }
                    } else {
                        errorshow(response, "Server Error" + "@@@" + queuedNote);
                    }
                }
            });

            return call;
        }


    private void errorshow(Response response, final String source) {
        final String server = GlobalInstance.getInstance().getApp().getHost();
        // Replaces the server host in the message with "IP" before it is shown.
        final String body = source.replace(server, "IP");

        String responseOld="error";

        if (response != null) {
            Log.d("core", "Http E Code: " + response.networkResponse().code());
            Log.d("core", "Http E: " + response.networkResponse().message());
            Log.d("core", "Http E: " + response.message());
            Log.d("core", "Http E: " + response.body().toString());
            responseOld=response.networkResponse().code()+" "+response.message()+" "+response.body().toString();
        }

        // A network failure writes "error"; an HTTP error writes the status code and message.
        if(id>0){
            GlobalInstance.getInstance().getCache().UpdateRequest(id,responseOld);
        }

            // Posts to the main looper, so the listener runs there rather than on OkHttp's thread.
            // Example: a 750-character message shows its first 600 characters plus "\nMore....".
            // Without a listener nothing is shown, but the cache row is still updated.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    String shown = body;
                    if (listener != null) {
                        if (body.length() > 600)
                            shown = body.substring(0, 600) + "\nMore....";
                        listener.onTaskComplete(shown);
                    }
                }
            });


    }


    private String getAgent() {
        return "FFA Client " + GlobalInstance.getInstance().getApp().getClient().getDeviceModel() +
                "(" + GlobalInstance.getInstance().getApp().getClient().getImeiSIM1() + ")";
    }

    public class UserAgentInterceptor implements Interceptor {
        /**
         * The agent text is fixed when this interceptor is created, while getAgent reads the model
         * and IMEI afresh for each request.
         */
        private final String agent = "FFA Client " + GlobalInstance.getInstance().getApp().getClient().getDeviceModel() +
                "(" + GlobalInstance.getInstance().getApp().getClient().getImeiSIM1() + ")";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", agent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Pairs a cache id with a built request; Post reads only the request, and the callback uses
     * the outer id field.
     */
    class requestCall {
        long id;
        Request request;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public requestCall(long id, Request req) {
            this.id = id;
            this.request = req;
        }
    }
}

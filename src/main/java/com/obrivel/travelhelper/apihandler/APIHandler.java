/*
 * Sends HTTP requests through one shared OkHttp client and delivers their outcomes to per-request
 * callbacks on the main thread. A caller registers an APICallback under a request id, then calls
 * doRequest or doMultiPartRequest. The id travels as the request tag, OkHttp's callback posts a
 * Message carrying it in arg1, and handleMessage looks the callback up again. Successful bodies
 * also go to ParserTaskManager, and NetworkTaskManager reads the same callback registry.
 */
package com.obrivel.travelhelper.apihandler;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrivel.travelhelper.parsers.ParserTaskManager;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHandler implements Handler.Callback {


    /**
     * Request types read by doRequest and NetworkTaskRunnable; doRequest builds a request only for
     * HTTP_GET and HTTP_POST, and doMultiPartRequest ignores its reqType argument.
     */
    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 2;
    public static final int HTTP_MULTIPART = 3;


    public static final int STATE_START = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;
    private static APIHandler mInstance;



    /**
     * Context from the first getInstance call; later calls with another context do not replace it,
     * and it is the context ParserTaskManager receives.
     */
    private Context mContext;
    /**
     * Bound to the main looper, so every callback runs on the UI thread even though OkHttp reports
     * on its own threads.
     */
    private Handler mHandler;
    /**
     * Created on first registration; holds one callback per request id, so registering an id again
     * replaces the previous listener.
     */
    private   HashMap<Integer, APICallback> mCallbackMap;


    private APIHandler(Context ctx) {
        mContext = ctx;
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public static APIHandler getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (APIHandler.class) {
                if (mInstance == null) {
                    mInstance = new APIHandler(ctx);
                }
            }
        }
        return mInstance;
    }

    public void registerCallback(int requestId, APICallback callback) {
         if( mCallbackMap == null) {
             mCallbackMap = new HashMap<>();
        }
        mCallbackMap.put(requestId, callback);
    }

    public void unregisterCallback(int requestId) {
        if (mCallbackMap != null) {
            mCallbackMap.remove(requestId);
        }
    }


    /**
     * Posts data as multipart form fields plus an optional image file. The timeout in seconds is
     * applied to the shared client, and only status 200 counts as success here, unlike doRequest's
     * 200 or 201.
     */
    public void doMultiPartRequest(final int reqId, int reqType, String method, String data, String imagePath,int timeout) throws Exception {
        if (mCallbackMap != null) {
            APICallback callback = mCallbackMap.get(reqId);
            if (callback != null) {
                callback.onStartNetworkTask(reqId);
            }
        }

        // The body is built before the call is queued, so malformed JSON in data throws to the
        // caller after onStartNetworkTask has already fired, and no onError follows.
        RequestBody body = getFormDataMultipartBuilder(data, imagePath, new MultipartBuilder().type(MultipartBuilder.FORM)).build();

        Request request = new Request.Builder()
                .tag(reqId)
                .url(method)
                .post(body)
                .addHeader("common", ApiConstants.getHeaders())
                .build();

        // These setters change the shared client, so this timeout also holds for any later call
        // until doRequest resets it to 120 seconds.
        client.setConnectTimeout(timeout, TimeUnit.SECONDS);
        client.setReadTimeout(timeout, TimeUnit.SECONDS);
        client.setWriteTimeout(timeout, TimeUnit.SECONDS);
        // message what: 1 = success, 0 = failure
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The Integer tag set above is unboxed into arg1 so handleMessage can find the
                // callback; arg2 is 0 because there is no HTTP status.
                mHandler.obtainMessage(0, ((Integer)request.tag()).intValue(), 0, e.getMessage()).sendToTarget();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int respcode = response.code();
                if(respcode == 200) {
                    mHandler.obtainMessage(1,((Integer)response.request().tag()).intValue() , respcode, response.body().string()).sendToTarget();
                } else {
                    mHandler.obtainMessage(0, ((Integer)response.request().tag()).intValue(), respcode, response.body().string()).sendToTarget();
                }
            }
        });
    }

    public void doRequest(final int reqId, int reqType, String method, String data) throws Exception {
        if (mCallbackMap != null) {
            APICallback callback = mCallbackMap.get(reqId);
            if (callback != null) {
                callback.onStartNetworkTask(reqId);
            }
        }
        if(data!=null && data.length()!=0) {

            // Adds an appid field by cutting the closing brace and re-appending it: {"a":1}
            // becomes {"a":1,"appid":"EO"}, and {} becomes {"appid":"EO"} since no comma follows
            // an opening brace. A match anywhere in the text, even inside a value, skips this
            // step.
            if (!data.trim().contains("appid")) {
                data = data.substring(0, data.length() - 1);
                data = data + (data.trim().endsWith("{") ? "" : ",") + "\"appid\":\"EO\"}";

            }
            EoLog.log(EoLog.Level.I, "EOG_API_CALL", reqId+"  " + data);

        } else {
            EoLog.log(EoLog.Level.I, "EOG_API_CALL", reqId+"null");
        }
        Request request = null;

        switch (reqType) {
            case HTTP_GET:
                try {
                    // An empty data string is not null, so getParamString fails on it and the
                    // catch below reports a failure with arg2 0 instead of throwing.
                    if (data != null) {
                        method = method + "?" + getParamString(data);
                    }

                    request = new Request.Builder()
                            .tag(reqId)
                            .url(method)
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(0, reqId, 0, e.getMessage()).sendToTarget();
                    return;
                }
                break;
            case HTTP_POST:
                RequestBody body = RequestBody.create(JSON, data);

                request = new Request.Builder()
                        .tag(reqId)
                        .url(method)
                        .post(body)
                        .addHeader("common", ApiConstants.getHeaders())
                        .build();
                break;
        }

        client.setConnectTimeout(120, TimeUnit.SECONDS);
        client.setReadTimeout(120, TimeUnit.SECONDS);
        client.setWriteTimeout(120, TimeUnit.SECONDS);
        // message what: 1 = success, 0 = failure
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.obtainMessage(0, ((Integer)request.tag()).intValue(), 0, e.getMessage()).sendToTarget();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int respcode = response.code();
                // Both 200 and 201 take the success path with the status in arg2; any other status
                // sends the error body down the failure path.
                if(respcode == 200 || respcode == 201) {
                    mHandler.obtainMessage(1,((Integer)response.request().tag()).intValue() , respcode, response.body().string()).sendToTarget();
                } else {
                    mHandler.obtainMessage(0, ((Integer)response.request().tag()).intValue(), respcode, response.body().string()).sendToTarget();
                }
            }
        });
    }

    private OkHttpClient client = new OkHttpClient();

    public static MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");


    /**
     * Turns a JSON object's keys into URL-encoded key=value pairs joined by &: {"city":"New
     * Delhi","id":5} gives city=New+Delhi&id=5. Pair order follows JSONObject key iteration, and
     * nested values are encoded as their JSON text.
     */
    public static String getParamString(String data) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        JSONObject jsonObject = new JSONObject(data);
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(jsonObject.get(key).toString(), "UTF-8"));
        }

        return result.toString();
    }


    public static MultipartBuilder getFormDataMultipartBuilder(String data, String imagePath,MultipartBuilder builder) throws Exception {
        if (imagePath != null && imagePath.contains("http")) {
            imagePath = null;
        } else if (imagePath != null) {
            Uri uri = Uri.parse(imagePath);
            imagePath = uri.getPath();
        }
        if (imagePath != null) {
            File sourceFile = new File(imagePath);
            builder.addFormDataPart("file", sourceFile.getName(), RequestBody.create(MediaType.parse("image/png"), sourceFile));
        }
        JSONObject jsonObject = new JSONObject(data);
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            builder.addFormDataPart(key, jsonObject.optString(key));
        }
        return builder;
    }
    @Override
    public boolean handleMessage(Message msg) {
        APICallback callback = null;
        if(mCallbackMap!=null){
            callback = mCallbackMap.get(msg.arg1);
        }
        switch (msg.what) {
            case 1:
                if (callback != null) {
                    callback.onSuccessNetworkTask(msg.arg1, msg.obj);
                }
                // Parsing starts whether or not a callback is registered; mInstance.mContext is
                // this handler's own context.
                ParserTaskManager.getInstance(mInstance.mContext).startParsing(msg.arg1, msg.obj.toString());
                break;

            case 0:
                String response="Something went wrong, Please try again later.";
                if(msg.obj!=null){
                    try {
                        JSONObject log=new JSONObject((String)msg.obj);

                        // getJSONObject and getString throw rather than return null, so a non-JSON
                        // body or a missing result.message falls into the catch and keeps the
                        // default text.
                        if (log.getJSONObject("result")!=null&&log.getJSONObject("result").getString("message")!=null) {
                            response=log.getJSONObject("result").getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (callback != null) {
                    callback.onError(msg.arg1, response);
                }
                break;

        }
        return true;
    }

    public APICallback getApiCallback(int reqId){
        if(mCallbackMap!=null){
            return mCallbackMap.get(reqId);
        }else{
            return null;
        }
    }
}

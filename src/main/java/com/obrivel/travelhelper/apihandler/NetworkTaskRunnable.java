/*
 * Performs one request synchronously with HttpURLConnection on a pool thread and reports through
 * the NetworkTaskInfoListener it was built with. It reads the URL, type and JSON parameters and
 * sends them as a form-encoded POST body, a GET query string, or multipart fields with an optional
 * PNG picture. It reads the body only on status 200, then sets SUCCESS with that body, or FAIL
 * otherwise.
 */
package com.obrivel.travelhelper.apihandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTaskRunnable implements Runnable {
    private NetworkTaskInfoListener mNetworkTaskInfoListener;

    private String Tag = "multipart";
    public NetworkTaskRunnable(NetworkTaskInfoListener networkTaskInfoListener) {
        mNetworkTaskInfoListener = networkTaskInfoListener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // START is posted before any network work. If an exception is thrown later in this
            // run, FAIL is reported from the catch blocks.
            mNetworkTaskInfoListener.setState(APIHandler.STATE_START);
            String method = mNetworkTaskInfoListener.getApiUrl();
            String requestParams = mNetworkTaskInfoListener.getRequestParams();
            // getParamString runs for every type, even multipart, which sends raw JSON fields
            // instead; malformed parameters therefore fail before any connection opens.
            String data = null;
            if (requestParams != null) {
                data = APIHandler.getParamString(requestParams);
            }
            int status = 0;

            conn = null;
            switch (mNetworkTaskInfoListener.getRequestType()) {
                case APIHandler.HTTP_POST:
                    URL url;
                    url = new URL(method);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    if (data != null) {
                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(data);
                        writer.flush();
                        writer.close();
                        os.close();
                    }
                    // getResponseCode blocks until the server answers, and it sends the request
                    // itself when no body was written.
                    status = conn.getResponseCode();
                break;
                case APIHandler.HTTP_GET:
                    if (data != null) {
                        // For parameters {"id":5} the URL gains ?id=5.
                        method = method + "?" + data;
                    }

                    url = new URL(method);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    status = conn.getResponseCode();
                break;
                case APIHandler.HTTP_MULTIPART:
                    url = new URL(method);
                    conn = (HttpURLConnection) url.openConnection();

                    String imagePath =mNetworkTaskInfoListener.getImagePath();
                    MultipartUtility multipart = new MultipartUtility(method, "UTF-8",conn);
                    if (requestParams != null) {
                        JSONObject jsonObject = new JSONObject(requestParams);
                        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
                            String key = iter.next();
                            multipart.addFormField(key, jsonObject.getString(key));
                        }
                    }

                    if (imagePath != null) {
                        // The path is read as a Uri, so a file URI and a plain path both work. An
                        // undecodable file yields a null bitmap whose compress throws and ends in
                        // FAIL. The image is re-encoded as PNG, which ignores the quality value,
                        // and is sent as part picture, unlike APIHandler's file part.
                        Bitmap bm = BitmapFactory.decodeFile(Uri.parse(imagePath).getPath());
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 0, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        multipart.addFilePart("picture", bitmapdata);
                    }
                    status = multipart.finish();
                    break;

            }


            // Only 200 counts as success; 201 and all other codes fail without reading the body.
            // An unrecognised request type leaves status 0 and conn null, so it fails too, and
            // finally skips disconnect.
            if (status == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer responseBuffer = new StringBuffer();
                String line;
                // readLine drops line breaks, so a multi-line body is joined into one line.
                while ((line = rd.readLine()) != null) {
                    responseBuffer.append(line);
                }
                rd.close();
                // The result is stored before SUCCESS is posted, so the main-thread handler reads
                // this body when it handles that state.
                mNetworkTaskInfoListener.setResult(responseBuffer.toString());
                mNetworkTaskInfoListener.setState(APIHandler.STATE_SUCCESS);
           } else {
                mNetworkTaskInfoListener.setState(APIHandler.STATE_FAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mNetworkTaskInfoListener.setState(APIHandler.STATE_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
            mNetworkTaskInfoListener.setState(APIHandler.STATE_FAIL);
        } finally {
            if (conn != null) {
                // Releases the connection on every path, including failures.
                conn.disconnect();
            }
        }
    }
}

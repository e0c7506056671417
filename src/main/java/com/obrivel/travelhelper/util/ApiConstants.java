package com.obrivel.travelhelper.util;

import com.obrivel.travelhelper.system.SystemManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the legacy GET URLs of the form ws/action?k1=v1&k2=v2 and the value of the "common"
 * header that APIHandler adds to POST and multipart requests.
 */
public class ApiConstants {

    private static ApiConstants instance;

    private ApiConstants() {
    }

    public static synchronized ApiConstants instance() {
        if (instance == null) {
            instance = new ApiConstants();
        }
        return instance;
    }

    /**
     * Value of the "common" header: a small JSON object naming the app, its version and the user.
     * It holds ASCII only, as HTTP header values must.
     */
    public static String getHeaders() {
        JSONObject header = new JSONObject();
        try {
            header.put("appid", "EO");
            header.put("vcode", String.valueOf(SystemManager.getVersionCode()));
            header.put("vname", String.valueOf(SystemManager.getVersionName()));
            String userNo = SystemManager.getUserNumber();
            header.put("userno", userNo == null ? "" : userNo);
        } catch (JSONException e) {
            ObrivelLogger.e("ApiConstants", "Unable to build header", e);
        }
        return header.toString().replaceAll("[^\\x20-\\x7E]", "");
    }

    /**
     * @return ws/action?k1=v1&k2=v2 with keys and values URL-encoded as UTF-8; a null value is
     * sent empty. Without parameters the URL has no query string.
     */
    public String createUrl(String action, Map<String, ?> params) {
        StringBuilder url = new StringBuilder(baseUrl(action));
        if (params != null && !params.isEmpty()) {
            url.append('?');
            boolean first = true;
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (!first) {
                    url.append('&');
                }
                first = false;
                Object value = entry.getValue();
                url.append(encode(String.valueOf(entry.getKey())))
                        .append('=')
                        .append(value == null ? "" : encode(String.valueOf(value)));
            }
        }
        return url.toString();
    }

    /**
     * Like createUrl, but each pair is appended as key followed directly by value, with no "="
     * inserted and no encoding: callers put "=" into the value (or the whole pair into the key)
     * and encode free text themselves.
     */
    public String createUrlResponse(String action, Map<String, ?> params) {
        StringBuilder url = new StringBuilder(baseUrl(action));
        if (params != null && !params.isEmpty()) {
            url.append('?');
            boolean first = true;
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (!first) {
                    url.append('&');
                }
                first = false;
                Object value = entry.getValue();
                url.append(entry.getKey()).append(value == null ? "" : String.valueOf(value));
            }
        }
        return url.toString();
    }

    private static String baseUrl(String action) {
        return SystemManager.getWebServiceURL() + "/" + action;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}

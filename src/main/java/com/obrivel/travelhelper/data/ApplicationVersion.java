/*
 * Immutable holder filled once through its constructor. Callers read the status, version code and
 * URL through getters, while versionName is readable only through toString.
 */
package com.obrivel.travelhelper.data;

/**
 * Latest application version reported by the server's version service: name, code, download
 * URL and the response status.
 */
public class ApplicationVersion {

    private String versionName;
    private int versionCode;
    private String url;
    private String status;

    public ApplicationVersion(String versionName, int versionCode, String url, String status) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.url = url;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * versionCode is the only numeric field, so it can be compared directly as an int, unlike the
     * String fields.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", because string concatenation does not fail on
        // them.
        return "ApplicationVersion[vname=" + versionName + ", vcode=" + versionCode + ", url=" + url
                + ", status=" + status + "]";
    }
}

/*
 * Contract through which a parse job reads its request id and JSON, and reports result text,
 * bundle and state.
 */
package com.obrivel.travelhelper.parsers;

import android.os.Bundle;

public interface ParserInfoListener {
    public void setResult(String result);

    public int getRequestId();

    public void setState(int state);

    public String getJson();

    void setBundle(Bundle bundle);
}

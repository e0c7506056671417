/*
 * Stand-in for com.paytm.pgsdk.PaytmOrder (Paytm payment gateway SDK), which no registry the build
 * uses serves. This is a plain stand-in: it only carries the order parameters to the stand-in
 * PaytmPGService; nothing is sent anywhere.
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The request parameters of one payment (ORDER_ID, MID, TXN_AMOUNT, CHECKSUMHASH, ...), copied
 * when the order is made so later changes to the caller's map do not alter it.
 */
public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<String, String>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}

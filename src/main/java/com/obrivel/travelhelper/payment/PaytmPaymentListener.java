package com.obrivel.travelhelper.payment;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Receives the outcome of a payment started with PaymentManager.makePayment, on the main thread.
 */
public interface PaytmPaymentListener {

    /**
     * The gateway answered the transaction.
     *
     * @param paytmResponse the gateway's response (STATUS, ORDERID, TXNID, RESPMSG, ...)
     * @param logServerJson the response as the JSON to log on the server; its "status" is "1"
     *                      when paid, otherwise "2"
     * @param success       true when paid
     */
    void onPaymentResponse(Bundle paytmResponse, JSONObject logServerJson, boolean success);

    /** The transaction did not reach an answer (cancelled, no network, rejected order, ...). */
    void onPaymentFailure(String message);
}

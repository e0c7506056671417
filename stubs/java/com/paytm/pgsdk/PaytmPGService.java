/*
 * Stand-in for com.paytm.pgsdk.PaytmPGService (Paytm payment gateway SDK), which no registry the
 * build uses serves. This is a plain stand-in: it opens no payment page and makes no network call.
 * Every transaction is answered as NOT paid (STATUS=TXN_FAILURE) through the callback; only test
 * code in this package can make it answer as paid (see answerPaid).
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Payment gateway service. {@link #initialize} keeps the order; {@link #startPaymentTransaction}
 * answers it later on the main looper (the real SDK answers after its own payment screen closes):
 * <ul>
 * <li>no order initialized: someUIErrorOccurred;</li>
 * <li>no CHECKSUMHASH in the order: clientAuthenticationFailed;</li>
 * <li>otherwise onTransactionResponse with the order's ORDERID, MID and TXNAMOUNT, a new TXNID,
 * TXNDATE, and STATUS "TXN_FAILURE" / RESPCODE "227" / RESPMSG "Payment failed".</li>
 * </ul>
 */
public class PaytmPGService {

    /**
     * Test hook: when true, orders with a checksum are answered STATUS "TXN_SUCCESS" /
     * RESPCODE "01" / RESPMSG "Txn Success". Package-private on purpose: only a class placed in
     * package com.paytm.pgsdk among the tests can set it; the app cannot.
     */
    static volatile boolean answerPaid = false;

    private static PaytmPGService sStagingService;
    private static final AtomicLong sTxnCounter = new AtomicLong(System.currentTimeMillis());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PaytmOrder order;

    private PaytmPGService() {
    }

    /** The service for the staging (test) gateway; one instance per process. */
    public static synchronized PaytmPGService getStagingService() {
        if (sStagingService == null) {
            sStagingService = new PaytmPGService();
        }
        return sStagingService;
    }

    /**
     * Keeps the order for the next transaction. The client certificate is not used by the
     * stand-in (the app passes null).
     */
    public synchronized void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    /**
     * Answers the initialized order through the callback on the main looper. The context and
     * the two flags (hide header, send all checksum params) only affect the real payment page.
     */
    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
                                                     boolean sendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback callback) {
        final PaytmOrder current = order;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answer(current, callback);
            }
        });
    }

    private void answer(PaytmOrder current, PaytmPaymentTransactionCallback callback) {
        if (current == null) {
            callback.someUIErrorOccurred("Payment order not initialized");
            return;
        }
        Map<String, String> params = current.getRequestParamMap();
        String checksum = params.get("CHECKSUMHASH");
        if (checksum == null || checksum.trim().length() == 0) {
            callback.clientAuthenticationFailed("Invalid checksum");
            return;
        }
        boolean paid = answerPaid;
        String txnId = String.valueOf(sTxnCounter.incrementAndGet());
        Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("MID", params.get("MID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        response.putString("TXNID", txnId);
        response.putString("TXNDATE",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        if (paid) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
            response.putString("BANKTXNID", "B" + txnId);
            response.putString("BANKNAME", "WALLET");
            response.putString("PAYMENTMODE", "PPI");
            response.putString("GATEWAYNAME", "WALLET");
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "227");
            response.putString("RESPMSG", "Payment failed");
            response.putString("BANKTXNID", "");
            response.putString("BANKNAME", "");
            response.putString("PAYMENTMODE", "");
            response.putString("GATEWAYNAME", "");
        }
        response.putString("CHECKSUMHASH", checksum);
        callback.onTransactionResponse(response);
    }
}

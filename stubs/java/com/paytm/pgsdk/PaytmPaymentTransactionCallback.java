/*
 * Stand-in for com.paytm.pgsdk.PaytmPaymentTransactionCallback (Paytm payment gateway SDK), which
 * no registry the build uses serves. This is a plain stand-in with the real callback's methods;
 * the stand-in PaytmPGService calls them without any network traffic.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Outcome of one payment transaction. Exactly one method is called per transaction.
 */
public interface PaytmPaymentTransactionCallback {

    /** The gateway answered; STATUS is "TXN_SUCCESS" when paid, otherwise "TXN_FAILURE". */
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    /** The order was rejected, e.g. for a missing or wrong checksum. */
    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}

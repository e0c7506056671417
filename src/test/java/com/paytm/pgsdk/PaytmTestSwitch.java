package com.paytm.pgsdk;

/** Test-only switch of the gateway stand-in: answer paid, and back to unpaid. */
public final class PaytmTestSwitch {

    private PaytmTestSwitch() {
    }

    public static void answerPaid(boolean paid) {
        PaytmPGService.answerPaid = paid;
    }
}

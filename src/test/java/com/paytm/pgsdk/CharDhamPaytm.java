package com.paytm.pgsdk;

/** Lets the Char Dham tests make the gateway stand-in answer "paid" (and reset it). */
public final class CharDhamPaytm {

    private CharDhamPaytm() {
    }

    public static void answerPaid(boolean paid) {
        PaytmPGService.answerPaid = paid;
    }
}

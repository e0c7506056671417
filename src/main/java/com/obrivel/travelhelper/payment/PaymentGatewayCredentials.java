package com.obrivel.travelhelper.payment;

import com.paytm.pgsdk.PaytmPGService;

/**
 * Payment gateway settings shared by every payment screen. These are non-secret placeholder
 * values for the staging gateway; the server gets the flavour as "env_type" so it makes the
 * checksum with the matching merchant key.
 */
public class PaymentGatewayCredentials {

    private static final String PAYMENT_SERVER_FLAVOUR = "staging";
    private static final String MID = "OBRIVEL-STAGING-MID";
    private static final String CHANNEL_ID = "WAP";
    private static final String INDUSTRY_TYPE_ID = "Retail";
    private static final String WEBSITE = "APPSTAGING";
    private static final String CALLBACK_URL = "https://pg-staging.example/theia/paytmCallback?ORDER_ID=";

    private PaymentGatewayCredentials() {
    }

    /** The gateway service that matches the flavour (staging). */
    public static PaytmPGService getPGService() {
        return PaytmPGService.getStagingService();
    }

    public static String getPaymentServerFlavour() {
        return PAYMENT_SERVER_FLAVOUR;
    }

    public static String getMid() {
        return MID;
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    public static String getIndustryTypeId() {
        return INDUSTRY_TYPE_ID;
    }

    public static String getWebsite() {
        return WEBSITE;
    }

    /** The URL the gateway returns to when the transaction of orderId ends. */
    public static String getPaytmCallbackUrl(String orderId) {
        return CALLBACK_URL + orderId;
    }
}

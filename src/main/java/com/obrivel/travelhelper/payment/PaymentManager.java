package com.obrivel.travelhelper.payment;

import android.content.Context;
import android.os.Bundle;

import com.obrivel.travelhelper.pyh.confirmations.PaymentEoPayload;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs Paytm payments for the booking screens. A screen registers a PaytmPaymentListener under a
 * request code, then calls makePayment with the same code; the gateway's answer goes to whichever
 * listener is registered under that code when it arrives (none after unregisterPaymentCallback).
 * The gateway answers on the main thread, so listeners are called there.
 */
public class PaymentManager {

    private static final String TAG = "PAYMENT_manager";

    private static PaymentManager mInstance;

    /** The latest context handed to getInstance; the gateway opens its payment page from it. */
    private WeakReference<Context> mContext;
    private final HashMap<Integer, PaytmPaymentListener> mListenerMap = new HashMap<Integer, PaytmPaymentListener>();

    private PaymentManager() {
    }

    /**
     * Unlike APIHandler, every call replaces the kept context, so the gateway starts from the
     * screen that asked for the payment.
     */
    public static synchronized PaymentManager getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new PaymentManager();
        }
        if (ctx != null) {
            mInstance.mContext = new WeakReference<Context>(ctx);
        }
        return mInstance;
    }

    /** Registering the same request code again replaces the earlier listener. */
    public synchronized void registerPaymentCallback(int requestCode, PaytmPaymentListener listener) {
        mListenerMap.put(requestCode, listener);
    }

    public synchronized void unregisterPaymentCallback(int requestCode) {
        mListenerMap.remove(requestCode);
    }

    private synchronized PaytmPaymentListener getListener(int requestCode) {
        return mListenerMap.get(requestCode);
    }

    /**
     * Starts a gateway transaction for details.getPrice(). The order id, email and phone come from
     * the PaymentEoPayload in details.getExtraObject() (the user's stored email and phone when the
     * payload has none), the checksum is the one the server made for this order.
     */
    public void makePayment(PaymentDetails details, final int requestCode, String checksum) {
        PaymentEoPayload payload = details.getExtraObject() instanceof PaymentEoPayload
                ? (PaymentEoPayload) details.getExtraObject() : null;

        String orderId = null;
        String email = null;
        String mobile = null;
        if (payload != null) {
            orderId = isEmpty(payload.getOrderId()) ? payload.getUserRequestId() : payload.getOrderId();
            email = payload.getEmail();
            mobile = payload.getPhoneNumber();
        }
        if (isEmpty(email)) {
            email = SystemManager.getUserEmail();
        }
        if (isEmpty(mobile)) {
            mobile = SystemManager.getActivatedPhoneNumber();
        }

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("MID", PaymentGatewayCredentials.getMid());
        paramMap.put("CUST_ID", SystemManager.getUserNumber());
        paramMap.put("CHANNEL_ID", PaymentGatewayCredentials.getChannelId());
        paramMap.put("INDUSTRY_TYPE_ID", PaymentGatewayCredentials.getIndustryTypeId());
        paramMap.put("WEBSITE", PaymentGatewayCredentials.getWebsite());
        paramMap.put("TXN_AMOUNT", "" + details.getPrice());
        paramMap.put("CALLBACK_URL", PaymentGatewayCredentials.getPaytmCallbackUrl(orderId));
        paramMap.put("EMAIL", email);
        paramMap.put("MOBILE_NO", mobile);
        paramMap.put("CHECKSUMHASH", checksum);
        ObrivelLogger.i(TAG, "makePayment order " + orderId + " amount " + details.getPrice());

        PaytmPGService service = PaymentGatewayCredentials.getPGService();
        service.initialize(new PaytmOrder(paramMap), null);
        Context context = mContext != null ? mContext.get() : null;
        service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                ObrivelLogger.i(TAG, "onTransactionResponse" + inResponse.toString());
                String txStatus = inResponse.getString("STATUS");
                boolean success = txStatus != null && txStatus.equalsIgnoreCase("TXN_SUCCESS");
                JSONObject logJson = getJSONFromBundle(inResponse, success);
                PaytmPaymentListener listener = getListener(requestCode);
                if (listener != null) {
                    listener.onPaymentResponse(inResponse, logJson, success);
                }
            }

            @Override
            public void networkNotAvailable() {
                ObrivelLogger.i(TAG, "networkNotAvailable");
                deliverFailure(requestCode, "Network not available");
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                ObrivelLogger.i(TAG, "clientAuthenticationFailed" + s);
                deliverFailure(requestCode, s);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                ObrivelLogger.i(TAG, "someUIErrorOccurred" + s);
                deliverFailure(requestCode, s);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                ObrivelLogger.i(TAG, "onErrorLoadingWebPage" + s + ".............. " + s1);
                deliverFailure(requestCode, s);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                ObrivelLogger.i(TAG, "onBackPressedCancelTransaction");
                deliverFailure(requestCode, "Transaction cancelled");
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                ObrivelLogger.i(TAG, "onTransactionCancel" + s);
                deliverFailure(requestCode, s);
            }
        });
    }

    private void deliverFailure(int requestCode, String message) {
        PaytmPaymentListener listener = getListener(requestCode);
        if (listener != null) {
            listener.onPaymentFailure(message);
        }
    }

    /**
     * The gateway response as the server's payment log expects it, with "status" "1" when paid
     * and "2" otherwise.
     */
    private JSONObject getJSONFromBundle(Bundle bundle, boolean success) {
        JSONObject json = new JSONObject();
        try {
            json.put("bank_name", bundle.getString("BANKNAME"));
            json.put("order_id", bundle.getString("ORDERID"));
            json.put("txn_date", bundle.getString("TXNDATE"));
            json.put("txn_id", bundle.getString("TXNID"));
            json.put("resp_code", bundle.getString("RESPCODE"));
            json.put("payment_mode", bundle.getString("PAYMENTMODE"));
            json.put("gateway_name", bundle.getString("GATEWAYNAME"));
            json.put("resp_msg", bundle.getString("RESPMSG"));
            json.put("bank_txn_id", bundle.getString("BANKTXNID"));
            json.put("app_payment_gateway", "Paytm");
            json.put("booking_id", bundle.getString("ORDERID"));
            json.put("amountpaid", bundle.getString("TXNAMOUNT"));
            json.put("status", success ? "1" : "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

/*
 * Shows the pending registrants and takes one payment for all of them, then confirms the
 * registration with the server. On creation it reads every provider row whose state is "T", joins
 * their names and ids into comma-separated strings and sets the fee at five per member. Pressing
 * Done posts a checksum request (task 129), and its OK reply starts the Paytm transaction. A
 * successful transaction marks the pending rows "F" and posts the transaction details as task 130,
 * whose OK reply shows a toast and leaves the screen. An error on any registered task swaps the
 * dialog text for an error message and finishes the activity two seconds later.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.payment.PaymentGatewayCredentials;
import com.obrivel.travelhelper.payment.PaytmPaymentListener;
import com.obrivel.travelhelper.pyh.confirmations.PaymentEoPayload;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.callback.EYREULACallback;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Urls;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both server replies arrive through the APICallback methods, keyed by task code; of the
 * PaytmPaymentListener methods, onPaymentResponse only logs and onPaymentFailure does nothing.
 */
public class EYRCharDhamRegContdActivity extends BaseActivity implements APICallback, PaytmPaymentListener {

    private static final String TAG = EYRCharDhamRegContdActivity.class.getName();
    private Toolbar toolbar;

    private ProgressDialog progressDialog;
    private TextView txtAddedUser, btnAddMore, btnDone;

    private Bitmap mImageBitmap;
    private EYRCharDhamRegContdActivity activityInstance;
    private Context ctx;
    private boolean havingImage;
    private PaymentEoPayload paymentEoPayload;
    private PaytmPGService service;
    /**
     * Gateway request parameters, filled in startTransaction and wrapped in a PaytmOrder.
     */
    private HashMap<String, String> paramMap;
    private HashMap<Integer, PaytmPaymentListener> paymentListenerHashMap;
    /**
     * name and reg_id are comma-separated lists built by getUnregisteredUsers, so pending rows 4
     * and 7 give reg_id "4,7"; age and mobile_no come from the launching intent's extras.
     */
    String mobile_no, name,age,reg_id;
    /**
     * Sent unchanged as booking_id in the checksum request and as ORDER_ID to the gateway.
     */
    String orderid = "GMVNEO-CDR-";
    /**
     * amount_to_pay is set to no_members times 5, so three pending members give 15; it is sent as
     * both amountpaid and TXN_AMOUNT.
     */
    int no_members = 0, amount_to_pay = 0;
    /**
     * Endpoint for the task-130 confirmation request.
     */
    String URL = SystemManager.getWebServiceURL() + "/chardhamregconfirm";
    String possibleEmail = "";
    private EYREULACallback eulaDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Both codes are registered before any request is made, so the checksum and confirmation
        // replies are routed to this activity.
        APIHandler.getInstance(SystemManager.getContext()).registerCallback(129, this);
        APIHandler.getInstance(SystemManager.getContext()).registerCallback(130, this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.char_dham_reg_contd);
        ctx = this;
        SystemManager.setCurrentActivity(this);

        // Without extras, age and mobile_no stay null.
        if (getIntent().getExtras() != null) {
            age = getIntent().getExtras().getString("age");
            mobile_no = getIntent().getExtras().getString("mobile_no");
        }
        // initComponents reads the provider, so name, reg_id and the amount are set before either
        // button can be pressed.
        initComponents();
        activityInstance = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initComponents() {

        txtAddedUser = (TextView) findViewById(R.id.txtaddeduser);
        btnAddMore = (TextView) findViewById(R.id.btnAddMore);
        btnDone = (TextView) findViewById(R.id.btnDone);

        // The last argument becomes a 1 dp corner radius in fillRoundRectStroked.
        fillRoundRectStroked(btnAddMore, Color.parseColor("#8b4513"), 1);
        fillRoundRectStroked(btnDone, Color.parseColor("#FF1744"), 1);

        paymentListenerHashMap = new HashMap<Integer, PaytmPaymentListener>();
        // Must run before setText(name) because it fills name; with no pending rows name stays
        // null and amount_to_pay stays 0.
        getUnregisteredUsers();
        txtAddedUser.setText(name);
        service = PaymentGatewayCredentials.getPGService();
        paramMap = new HashMap<String, String>();

        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the payment chain; the next step happens in onSuccessParserTask when task
                // 129 replies.
                hitInitialization();
            }
        });

    }

    /**
     * Fills the view with a solid rounded rectangle and draws no stroke; strokeWidthDp only sets
     * the corner radius.
     */
    private void fillRoundRectStroked(View view, int bgColor, float strokeWidthDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(bgColor);
        drawable.setCornerRadius(returnScaleFactor(strokeWidthDp));
        view.setBackground(drawable);
    }

    /**
     * Converts dp to whole pixels with rounding, e.g. 1 dp at density 2.75 gives (int)(2.75 + 0.5)
     * = 3.
     */
    private int returnScaleFactor(float value) {
        float scale = this.getResources().getDisplayMetrics().density;
        int toPx = (int) (value * scale + 0.5f);
        return toPx;
    }

    /**
     * Maps the gateway response bundle to the confirmation payload and attaches the
     * comma-separated reg_id; the order id goes in twice, as order_id and booking_id. A key
     * missing from the bundle gives null, and org.json's put with a null value leaves that key
     * out.
     */
    private JSONObject getJSONFromBundle(Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            json.put("reg_id", reg_id);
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
            Log.v("getJSONFromBundle", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Shows the existing dialog again if it is hidden; if none exists or one is already showing, a
     * new dialog is created and shown.
     */
    private void startProgress(){
        if(progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }else{
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Uploading..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }
    }

    /**
     * Calls BaseActivity's back handling directly, leaving the screen.
     */
    private void finish_reg() {
        super.onBackPressed();
    }

    /**
     * Deletes each provider row whose state is "T", issuing one delete keyed by _id per matching
     * row.
     */
    private void deleteUnregisteredUsers(){
        Cursor cursor = SystemManager.getContext().getContentResolver().query(EyrContract.TableCharDhamReg.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String state = cursor.getString(cursor.getColumnIndex("state"));

                if (state.equals("T")){
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    getContentResolver().delete(EyrContract.TableCharDhamReg.CONTENT_URI,
                            "_id= ?", new String[]{id});
                }
            }
            cursor.close();
        }
    }

    /**
     * Keeps rows with state "T": the first sets name and reg_id, and later ones are appended after
     * a comma, so rows A then B give "A,B" and no_members 2. If reading a row throws, the
     * exception is printed and that row is skipped.
     */
    private void getUnregisteredUsers(){

        Cursor cursor = SystemManager.getContext().getContentResolver().query(EyrContract.TableCharDhamReg.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String state = cursor.getString(cursor.getColumnIndex("state"));

                try {
                    if (state.equals("T")) {
                        String str_name = cursor.getString(cursor.getColumnIndex("name"));
                        String str_id = cursor.getString(cursor.getColumnIndex("_id"));
                        if (no_members == 0) {
                            name = str_name;
                            reg_id = str_id;
                        } else {
                            name = name + "," + str_name;
                            reg_id = reg_id + "," + str_id;
                        }
                        no_members++;
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            // Computed once, after the loop has counted every pending row.
            amount_to_pay = no_members * 5;
            cursor.close();
        }
    }

    /**
     * Marks every pending row "F", so later passes such as getUnregisteredUsers no longer pick it
     * up. registration_confirm calls this before it sends its request, so the rows change whatever
     * that request returns.
     */
    private void updateUnregisteredUsers(){

        Cursor cursor = SystemManager.getContext().getContentResolver().query(EyrContract.TableCharDhamReg.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String state = cursor.getString(cursor.getColumnIndex("state"));

                try {
                    if (state.equals("T")) {
                        String id = cursor.getString(cursor.getColumnIndex("_id"));

                        ContentValues values = new ContentValues();
                        values.put("state", "F");
                        getContentResolver().update(EyrContract.TableCharDhamReg.CONTENT_URI, values,
                                "_id= ?", new String[]{id});
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            cursor.close();
        }
    }

    @Override
    public void onStartNetworkTask(int taskCode) {
        startProgressBar();
    }

    @Override
    public void onStartParserTask(int taskCode) {

    }

    /**
     * Same logic as startProgress, but a new dialog gets the "Loading..." message.
     */
    private void startProgressBar(){
        if(progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }else{
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }
    }

    @Override
    public void onSuccessNetworkTask(int taskCode, Object obj) {


    }

    /**
     * Runs for any task code. A dialog that is showing gets the error text; after 2000 ms the
     * dialog is dismissed and the activity finishes. If no dialog is showing, only the delayed
     * finish happens.
     */
    @Override
    public void onError(int taskCode, Object obj) {
        Handler timer = new Handler();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("Something went wrong. \nPlease try again after sometime.");
            progressDialog.show();
        }
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar();
                finish();
            }
        }, 2000);

    }
    /**
     * Nulls the field after dismissing, so the next start builds a fresh dialog; a hidden dialog
     * is left as it is.
     */
    private void dismissProgressBar(){
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onSuccessParserTask(int taskCode, Bundle bundle) {

        if(bundle != null){

            switch (taskCode) {
                case 129:
                    if ("OK".equals(bundle.getString("status"))) {
                        String checksum = bundle.getString("checksum");
                        Log.v("REQ_PROCESS_CHECKSUM 1", checksum);
                        startTransaction(checksum);
                    }
                    break;
                case 130:
                    if ("OK".equals(bundle.getString("status"))) {
                        Toast toast = Toast.makeText(activityInstance, "Successfully Registered", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Calls BaseActivity's back handling directly, closing this screen after
                        // the toast.
                        super.onBackPressed();
                    }
                    break;
            }

        }

        dismissProgressBar();
    }

    /**
     * Combines fixed gateway credentials, the user's number, email and phone, and the server
     * checksum. ORDER_ID and TXN_AMOUNT use the same orderid and amount_to_pay that
     * getPaymentInitializeJson sent with the checksum request.
     */
    public void startTransaction(String checksum){
        paramMap.put("ORDER_ID", orderid);
        paramMap.put("MID", PaymentGatewayCredentials.getMid());
        paramMap.put("CUST_ID", SystemManager.getUserNumber());
        paramMap.put("CHANNEL_ID", PaymentGatewayCredentials.getChannelId());
        paramMap.put("INDUSTRY_TYPE_ID", PaymentGatewayCredentials.getIndustryTypeId());
        paramMap.put("WEBSITE", PaymentGatewayCredentials.getWebsite());
        paramMap.put("TXN_AMOUNT", "" + amount_to_pay);
        paramMap.put("CALLBACK_URL", PaymentGatewayCredentials.getPaytmCallbackUrl(orderid));
        paramMap.put("EMAIL",SystemManager.getUserEmail());
        paramMap.put("MOBILE_NO",SystemManager.getActivatedPhoneNumber());
        paramMap.put("CHECKSUMHASH", checksum);
        PaytmOrder Order = new PaytmOrder(paramMap);
        service.initialize(Order, null);
        // Only onTransactionResponse acts on the outcome; the other callbacks just log.
        service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                ObrivelLogger.i("PAYMENT_manager", "onTransactionResponse"
                        + inResponse.toString());
                JSONObject transDetails = getJSONFromBundle(inResponse);

                String txStatus = inResponse.getString("STATUS");
                try {
                    // Only STATUS equal to TXN_SUCCESS, ignoring case, leads to confirmation, with
                    // status "1". A missing or other status sets "2" and shows a failure toast
                    // without sending anything.
                    if (txStatus != null && txStatus.equalsIgnoreCase("TXN_SUCCESS")) {
                        transDetails.put("status", "1");
                        registration_confirm(transDetails);

                    } else {
                        transDetails.put("status", "2");
                        Toast toast = Toast.makeText(activityInstance, "Payment Failed, Please Try Again ", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void networkNotAvailable() {
                ObrivelLogger.i("PAYMENT_manager", "networkNotAvailable");
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                ObrivelLogger.i("PAYMENT_manager", "clientAuthenticationFailed" + s);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                ObrivelLogger.i("PAYMENT_manager", "someUIErrorOccurred" + s);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                ObrivelLogger.i("PAYMENT_manager", "onErrorLoadingWebPage" + s + ".............. " + s1);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                ObrivelLogger.i("PAYMENT_manager", "onBackPressedCancelTransaction");
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                ObrivelLogger.i("PAYMENT_manager", "onTransactionCancel" + s + "..........." + bundle.toString());

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Dismisses and drops the dialog whether or not it is showing.
     */
    public void requestCompleted(int requestCode, String response) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }

    }

    @Override
    public void onPaymentResponse(Bundle bundle, JSONObject jsonObject, boolean status) {
        Log.d("onPaymentResponse", "ENTERING..........................");

    }

    @Override
    public void onPaymentFailure(String message) {

    }

    /**
     * Body of the task-129 checksum request. If any put throws, the exception is printed and the
     * partly filled object is returned.
     */
    private JSONObject getPaymentInitializeJson() {
        JSONObject initializeJson = new JSONObject();
        try {

            initializeJson.put("userno", SystemManager.getUserNumber());
            initializeJson.put("booking_id", orderid);
            initializeJson.put("amountpaid", "" + amount_to_pay);
            initializeJson.put("email",SystemManager.getUserEmail());
            initializeJson.put("mobile",SystemManager.getActivatedPhoneNumber());
            initializeJson.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initializeJson;
    }

    /**
     * Sends task 129; the reply comes back in onSuccessParserTask or onError. Exceptions thrown
     * while sending are only printed.
     */
    private void hitInitialization(){
        try {
            APIHandler.getInstance(SystemManager.getContext()).doRequest(129, 2,
                    Urls.processCheckSum(),
                    getPaymentInitializeJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only after a successful transaction. It marks the pending rows "F" first, then posts
     * the transaction details and status to URL as task 130.
     */
    private void registration_confirm(JSONObject transDetails){

        Log.v("registration_confirm", "ENTERING.........................");
        updateUnregisteredUsers();
        try {
            APIHandler.getInstance(SystemManager.getContext()).doRequest(130, 2, URL, transDetails.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Lists, refreshes, cancels and pays the user's hotel requests, driven by APIHandler callbacks
 * keyed by request id and by a PaymentManager callback keyed by QUERY_PAYMENT_CALLBACK. The list
 * and cancel callbacks stay registered from onActivityCreated to onDestroy. The checksum callback
 * lives only for one payment attempt, tracked by mChecksumPending. A payment runs makePayments,
 * then the 129 answer in onSuccessParserTask, then startQueryPayment, then onPaymentResponse or
 * onPaymentFailure, with mPayingQuery shared across those steps.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.offline.OfflineDataSavingThread;
import com.obrivel.travelhelper.parsers.LocalParser;
import com.obrivel.travelhelper.payment.PaymentDetails;
import com.obrivel.travelhelper.payment.PaymentGatewayCredentials;
import com.obrivel.travelhelper.payment.PaymentManager;
import com.obrivel.travelhelper.payment.PaytmPaymentListener;
import com.obrivel.travelhelper.pyh.confirmations.PaymentEoPayload;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Urls;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's price-your-hotel requests with their status (request 109), newest first. Every
 * fetched request is kept as JSON in offline_pyh_requests (read back with LocalParser 3001), and
 * that copy is shown when there is no network or the fetch fails. A pending or answered request
 * can be cancelled from its row (request 120), after which the list is fetched again.
 */
public class CheckStatusFragment extends Fragment implements APICallback,
        CheckStatusAdapter.CancelRequestListener, PaytmPaymentListener {

    private static final String TAG = "CheckStatusFragment";

    /**
     * Type handed to OfflineDataSavingThread for every request that saveOfflineData stores,
     * alongside the request id in the "req_id" extra.
     */
    private static final int OFFLINE_TYPE_PYH_REQUEST = 1001;
    /** Payment callback id of a query payment started from makePayments. */
    private static final int QUERY_PAYMENT_CALLBACK = 18523;

    private RecyclerView mStatusRecyclerView;
    private TextView mEmptyTv;
    private CheckStatusAdapter mCheckStatusAdapter;
    /**
     * The adapter holds this same list, so showList only clears and refills it in place before
     * notifying; assigning a new list here would leave the adapter showing the old one.
     */
    private final ArrayList<CheckStatusDataItem> mStatusList = new ArrayList<>();

    /** The query being paid between the checksum request and the gateway's answer. */
    private QueryData mPayingQuery;
    /**
     * Parsed from the query's paynow in makePayments and read only by startQueryPayment, so it
     * means something only while mPayingQuery is set.
     */
    private float mPayingAmount;
    /** True while this fragment holds the 129 (checksum) registration. */
    private boolean mChecksumPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_check_status, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 109 (list) and 120 (cancel) are answered here until onDestroy.
        APIHandler.getInstance(getContext()).registerCallback(REQ_CHECK_HOTEL_STATUS, this);
        APIHandler.getInstance(getContext()).registerCallback(REQ_REQUEST_CANCELATION, this);

        // Views and adapter must exist before the first fetch, because the callbacks it triggers
        // fill mStatusList and write to mEmptyTv.
        initViews();
        getHotelStatusData();
    }

    private void initViews() {
        mStatusRecyclerView = (RecyclerView) getView().findViewById(R.id.check_status_rv);
        mEmptyTv = (TextView) getView().findViewById(R.id.check_status_empty_tv);

        mStatusRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment is passed as the adapter's listener, so a cancel tapped on a row reaches
        // onRequestCancelled.
        mCheckStatusAdapter = new CheckStatusAdapter(getContext(), mStatusList, this);
        mStatusRecyclerView.setAdapter(mCheckStatusAdapter);
    }

    /**
     * Fetches the status list; without network the stored copy is shown instead.
     */
    public void getHotelStatusData() {
        // Returns without fetching once the view is gone, which covers late reloads from onReset,
        // a cancel answer or a payment response.
        if (getView() == null) {
            return;
        }
        if (!SystemManager.isNetworkConnected()) {
            showSnackBar(getString(R.string.no_internet_connection));
            // No request is queued for later; the stored copy stays on screen until something
            // calls this method again.
            showOfflineData();
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("userno", SystemManager.getUserNumber());
            APIHandler.getInstance(getContext()).doRequest(REQ_CHECK_HOTEL_STATUS, APIHandler.HTTP_POST,
                    Urls.getCheckHotelStatusUrl(), request.toString());
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "Status request not sent", e);
            // A request that cannot be built or sent falls back to the stored copy, just as a
            // failed fetch does in onError.
            showOfflineData();
        }
    }

    /**
     * Pays the amount due on a query: the server makes the checksum for the order (request 129),
     * then the payment gateway is started for it.
     */
    public void makePayments(int position, QueryData queryData) {
        if (!SystemManager.isNetworkConnected()) {
            showSnackBar(getString(R.string.no_internet_connection));
            return;
        }
        float amount;
        try {
            // Trimmed before parsing, so a paynow of " 250.5 " gives 250.5f. A null paynow throws
            // NullPointerException and text such as "abc" throws NumberFormatException; both stop
            // here before any pending state is set.
            amount = Float.parseFloat(queryData.getPaynow().trim());
        } catch (NumberFormatException | NullPointerException e) {
            showSnackBar("The amount to pay for this query is not available.");
            return;
        }
        ObrivelLogger.d(TAG, "Paying query " + queryData.getRequestid() + " at row " + position);
        // Recorded before the checksum request goes out, because the answer arrives later in
        // onSuccessParserTask, which starts the payment only while this is still set.
        mPayingQuery = queryData;
        mPayingAmount = amount;
        JSONObject request = new JSONObject();
        try {
            request.put("userno", SystemManager.getUserNumber());
            request.put("booking_id", queryData.getRequestid());
            // The trimmed text goes to the server, while the gateway later gets the parsed float
            // as text: a paynow of "250" is sent here as "250" but as "250.0" in TXN_AMOUNT.
            request.put("amountpaid", queryData.getPaynow().trim());
            request.put("email", queryData.getEmail());
            request.put("mobile", queryData.getPhone());
            request.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());
            // Registered only for this exchange: the Char Dham screen uses the same id.
            mChecksumPending = true;
            APIHandler.getInstance(getContext()).registerCallback(REQ_PROCESS_CHECKSUM, this);
            APIHandler.getInstance(getContext()).doRequest(REQ_PROCESS_CHECKSUM, APIHandler.HTTP_POST,
                    Urls.processCheckSum(), request.toString());
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "Checksum request not sent", e);
            releaseChecksumCallback();
            mPayingQuery = null;
            showSnackBar(getString(R.string.error_try_again_later));
        }
    }

    /**
     * Reached only from the checksum branch of onSuccessParserTask, after mPayingQuery was checked
     * to be non-null. The query's request id becomes the gateway order id, the same value sent as
     * booking_id for the checksum. The query's email and phone take precedence over the stored
     * user details in PaymentManager.
     */
    private void startQueryPayment(String checksum) {
        PaymentEoPayload payload = new PaymentEoPayload();
        payload.setOrderId(mPayingQuery.getRequestid());
        payload.setEmail(mPayingQuery.getEmail());
        payload.setPhoneNumber(mPayingQuery.getPhone());

        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.setPrice(mPayingAmount);
        paymentDetails.setExtraObject(payload);

        // Registered before makePayment so the gateway's answer finds this fragment; it replaces
        // any earlier listener under the same code. Passing the activity here also makes it the
        // context the gateway starts from.
        PaymentManager.getInstance(getActivity()).registerPaymentCallback(QUERY_PAYMENT_CALLBACK, this);
        PaymentManager.getInstance(getActivity()).makePayment(paymentDetails, QUERY_PAYMENT_CALLBACK, checksum);
    }

    @Override
    public void onPaymentResponse(Bundle paytmResponse, JSONObject logServerJson, boolean success) {
        // Cleared before the view check, so a paid or abandoned query cannot linger into a later
        // checksum answer even after the view is gone.
        mPayingQuery = null;
        if (getView() == null) {
            return;
        }
        showSnackBar(success ? "Payment successful." : "Payment failed. Please try again.");
        getHotelStatusData();
    }

    @Override
    public void onPaymentFailure(String message) {
        mPayingQuery = null;
        if (getView() == null) {
            return;
        }
        // A null or empty gateway message falls back to a fixed text; unlike a response, a failure
        // does not reload the list.
        showSnackBar(message != null && message.length() > 0 ? message : "Payment could not be completed.");
    }

    /**
     * Asks before cancelling; the cancellation itself is request 120.
     */
    @Override
    public void onRequestCancelled(final CheckStatusDataItem checkStatusDataItem) {
        // The No button has a null listener, so it just closes the dialog, and back closes it too
        // since it is cancelable; only Yes sends a request, through cancelRequest.
        new AlertDialog.Builder(getActivity())
                .setTitle("Cancel Request")
                .setMessage("Do you want to cancel this hotel request?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelRequest(checkStatusDataItem);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * A request's state was reset elsewhere; the list is fetched again so its row shows the new
     * state.
     */
    @Override
    public void onReset(long hotelRequestId) {
        ObrivelLogger.d(TAG, "Request " + hotelRequestId + " reset, reloading");
        getHotelStatusData();
    }

    private void cancelRequest(CheckStatusDataItem item) {
        if (!SystemManager.isNetworkConnected()) {
            showSnackBar(getString(R.string.no_internet_connection));
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("userno", SystemManager.getUserNumber());
            request.put("pyhreqid", item.getReqid());
            APIHandler.getInstance(getContext()).doRequest(REQ_REQUEST_CANCELATION, APIHandler.HTTP_POST,
                    Urls.getRequestCancellationUrl(), request.toString());
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "Cancel request not sent", e);
            showSnackBar(getString(R.string.error_try_again_later));
        }
    }

    /*APICallbacks*/

    @Override
    public void onStartNetworkTask(int requestId) {
        switch (requestId) {
            case REQ_CHECK_HOTEL_STATUS:
                showProgress("Loading...");
                break;
            case REQ_REQUEST_CANCELATION:
                showProgress("Cancelling request...");
                break;
            case REQ_PROCESS_CHECKSUM:
                showProgress("Please wait...");
                break;
        }
    }

    @Override
    public void onStartParserTask(int requestId) {
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object object) {
    }

    @Override
    public void onError(int requestId, Object object) {
        // Progress is dismissed first and the checksum state is released next, both before the
        // view check, so neither is left behind once the view is gone.
        dismissProgress();
        if (requestId == REQ_PROCESS_CHECKSUM) {
            releaseChecksumCallback();
            mPayingQuery = null;
        }
        if (getView() == null) {
            return;
        }
        // Only String error objects are shown; any other error ends without a message, apart from
        // the list fallback below.
        if (object instanceof String) {
            showSnackBar((String) object);
        }
        // The list falls back to the stored copy when it cannot be fetched.
        if (requestId == REQ_CHECK_HOTEL_STATUS) {
            showOfflineData();
        }
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle) {
        dismissProgress();
        // The checksum registration is dropped as soon as its answer arrives, even when the bundle
        // is null or the view is gone. In those cases mPayingQuery keeps its value until the next
        // makePayments overwrites it.
        if (requestId == REQ_PROCESS_CHECKSUM) {
            releaseChecksumCallback();
        }
        if (bundle == null || getView() == null) {
            return;
        }
        // String.valueOf turns a missing status into the text "null", so it counts as not OK
        // instead of throwing; " ok " in any case still counts as OK.
        boolean ok = "OK".equalsIgnoreCase(String.valueOf(bundle.getString("status")).trim());
        String message = bundle.getString("message");
        switch (requestId) {
            case REQ_CHECK_HOTEL_STATUS:
                if (ok) {
                    ArrayList<CheckStatusDataItem> list = (ArrayList<CheckStatusDataItem>) bundle.getSerializable("list");
                    ArrayList<String> jsonList = (ArrayList<String>) bundle.getSerializable("json_list");
                    // A missing list is shown as empty, but saveOfflineData then returns at once
                    // on the null list, so the stored copy is left as it was.
                    showList(list != null ? list : new ArrayList<CheckStatusDataItem>());
                    saveOfflineData(list, jsonList);
                } else {
                    showSnackBar(message != null ? message : getString(R.string.error_try_again_later));
                    showOfflineData();
                }
                break;
            case REQ_REQUEST_CANCELATION:
                if (ok) {
                    showSnackBar(message != null ? message : "Your request has been cancelled.");
                    getHotelStatusData();
                } else {
                    showSnackBar(message != null ? message : "The request could not be cancelled. Please try again later.");
                }
                break;
            case REQ_PROCESS_CHECKSUM:
                String checksum = bundle.getString("checksum");
                // All three checks are needed: an OK status, a checksum and a query still pending.
                // Otherwise the query is dropped and no gateway is started.
                if (ok && checksum != null && mPayingQuery != null) {
                    startQueryPayment(checksum);
                } else {
                    mPayingQuery = null;
                    showSnackBar(message != null ? message : getString(R.string.error_try_again_later));
                }
                break;
        }
    }

    private void showList(ArrayList<CheckStatusDataItem> list) {
        mStatusList.clear();
        mStatusList.addAll(list);
        mCheckStatusAdapter.notifyDataSetChanged();
        if (mStatusList.isEmpty()) {
            mEmptyTv.setText("You have no hotel requests yet.");
            mEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the stored requests, newest first ("created_on" is "yyyy-MM-dd HH:mm:ss", so text order
     * is time order). Rows that do not parse are skipped.
     */
    private void showOfflineData() {
        ArrayList<CheckStatusDataItem> list = new ArrayList<>();
        // Runs synchronously on the calling thread and reads only the JSON column, which
        // LocalParser turns back into a row item; a null cursor leaves the list empty.
        Cursor cursor = getContext().getContentResolver().query(EyrContract.TableOfflinePyhRequests.CONTENT_URI,
                new String[]{EyrContract.TableOfflinePyhRequests.JSON}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    try {
                        list.add((CheckStatusDataItem) LocalParser.getInstance()
                                .parseData(LocalParser.LOCAL_PARSER_PYH_REQUESTS, cursor.getString(0)));
                    } catch (JSONException | NumberFormatException e) {
                        // A row whose JSON or numbers do not parse is logged and skipped, so one
                        // bad copy does not hide the others.
                        ObrivelLogger.w(TAG, "Skipping unreadable offline request: " + e.getMessage());
                    }
                }
            } finally {
                cursor.close();
            }
        }
        Collections.sort(list, new Comparator<CheckStatusDataItem>() {
            @Override
            public int compare(CheckStatusDataItem a, CheckStatusDataItem b) {
                // A missing date becomes the empty string, which compares below any other text, so
                // with the reversed comparison undated rows sort last.
                String first = a.getCreatedOn() == null ? "" : a.getCreatedOn();
                String second = b.getCreatedOn() == null ? "" : b.getCreatedOn();
                return second.compareTo(first);
            }
        });
        showList(list);
        if (list.isEmpty()) {
            mEmptyTv.setText("No saved requests. Connect to the internet to see your hotel requests.");
        }
    }

    /**
     * Stores each fetched request under its request id (replacing an older copy) and removes the
     * stored requests the server no longer lists.
     */
    private void saveOfflineData(ArrayList<CheckStatusDataItem> list, ArrayList<String> jsonList) {
        // Items and JSON are paired by index, so on a null list or a size mismatch nothing is
        // saved or deleted, rather than storing JSON under the wrong request id.
        if (list == null || jsonList == null || list.size() != jsonList.size()) {
            return;
        }
        final ArrayList<String> requestIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String requestId = list.get(i).getReqid();
            requestIds.add(requestId);
            Bundle extras = new Bundle();
            extras.putString("req_id", requestId);
            new OfflineDataSavingThread(OFFLINE_TYPE_PYH_REQUEST, jsonList.get(i), extras).start();
        }

        // Taken on the calling thread, since the fragment may already be detached, with
        // getContext() returning null, when the background thread runs.
        final Context appContext = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder selection = new StringBuilder();
                // One placeholder per id: three ids give "NOT IN (?,?,?)" with the ids as
                // arguments. With no ids, the selection and arguments stay null, so every stored
                // request is deleted, matching the server's empty list.
                if (!requestIds.isEmpty()) {
                    selection.append(EyrContract.TableOfflinePyhRequests.REQUEST_ID).append(" NOT IN (");
                    for (int i = 0; i < requestIds.size(); i++) {
                        selection.append(i == 0 ? "?" : ",?");
                    }
                    selection.append(")");
                }
                try {
                    ContentResolver resolver = appContext.getContentResolver();
                    // Runs alongside the save threads; it removes only ids missing from the fresh
                    // list, which are not the ones those threads write.
                    resolver.delete(EyrContract.TableOfflinePyhRequests.CONTENT_URI,
                            requestIds.isEmpty() ? null : selection.toString(),
                            requestIds.isEmpty() ? null : requestIds.toArray(new String[0]));
                } catch (Exception e) {
                    ObrivelLogger.e(TAG, "Removing old offline requests failed", e);
                }
            }
        }).start();
    }

    /**
     * The flag makes release a no-op when nothing is pending, so the shared 129 id is unregistered
     * only while this fragment's own checksum request is outstanding.
     */
    private void releaseChecksumCallback() {
        if (mChecksumPending) {
            mChecksumPending = false;
            APIHandler.getInstance(getContext()).unregisterCallback(REQ_PROCESS_CHECKSUM);
        }
    }

    private void showProgress(String message) {
        // Progress is shown only when the host is a BaseActivity; under any other host nothing is
        // shown, and dismissProgress does nothing either.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressSeekBar(message, true);
        }
    }

    private void dismissProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressSeekBar();
        }
    }

    private void showSnackBar(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Releases every registration this fragment may hold. getInstance(null) returns the manager
     * without replacing its stored context.
     */
    @Override
    public void onDestroy() {
        APIHandler.getInstance(getContext()).unregisterCallback(REQ_CHECK_HOTEL_STATUS);
        APIHandler.getInstance(getContext()).unregisterCallback(REQ_REQUEST_CANCELATION);
        releaseChecksumCallback();
        PaymentManager.getInstance(null).unregisterPaymentCallback(QUERY_PAYMENT_CALLBACK);
        super.onDestroy();
    }
}

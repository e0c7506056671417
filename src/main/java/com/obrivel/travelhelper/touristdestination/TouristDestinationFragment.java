/*
 * Shows the signed-in user's tourist destinations in a vertical list and opens a city screen for
 * the tapped one. When the host activity is ready, the fragment registers itself as the callback
 * for the destination request, builds the list over an empty backing list, then posts the user
 * number to the server. The API handler then reports back through the callback methods. A network
 * start shows a blocking progress dialog while allowLoader is true, a parse result appends the
 * parsed items and refreshes the list, and a parse result or an error dismisses the dialog.
 * onDestroy unregisters the callback.
 */
package com.obrivel.travelhelper.touristdestination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristDestinationFragment extends Fragment implements APICallback, ItemFunctionListener{
    private RecyclerView mRecyclerView;
    private TouristDestinationAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<TouristDestinationItem> mTouristDestinationItemArrayList;
    private ProgressDialog progressDialog;
    /**
     * Cleared once a parsed list arrives, so later network starts for this command no longer show
     * the progress dialog.
     */
    private boolean allowLoader = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tourist_destination, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration comes before the request so that its start, parse and error callbacks reach
        // this fragment, and init runs first so the backing list exists before any result is
        // appended to it.
        APIHandler.getInstance(getContext()).registerCallback(REQ_TOURIST_DESTINATION, this);
        init();
        getDestinationThreads();
    }

    private void init() {
        // getView() is the layout returned by onCreateView, which is already inflated by the time
        // onActivityCreated runs.
        mRecyclerView = getView().findViewById(R.id.tourist_destination_recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mTouristDestinationItemArrayList = new ArrayList<>();

        // The list passed to the adapter is the same list that onSuccessParserTask appends to
        // before it calls notifyDataSetChanged.
        mAdapter = new TouristDestinationAdapter(mTouristDestinationItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDestinationThreads() {
        JSONObject requestJson = getDestinationRequestJson();
        try {
            // An exception thrown while starting the request only shows a toast. Failures that the
            // handler reports later arrive through onError instead.
            APIHandler.getInstance(getContext()).doRequest(REQ_TOURIST_DESTINATION, APIHandler.HTTP_POST, Urls.getTouristDestinationUrl(), requestJson.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getDestinationRequestJson() {
        JSONObject payloadJson = new JSONObject();
        try {
            // If the put throws, the error is printed and the empty object is still returned, so
            // the body is sent as {}.
            payloadJson.put("userno",SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payloadJson;
    }

    @Override
    public void onStartNetworkTask(int commandId) {
        if(allowLoader){
            startProgress();
        }
    }

    @Override
    public void onSuccessNetworkTask(int commandId, Object response) {

    }

    @Override
    public void onStartParserTask(int commandId) {

    }

    /**
     * Expects the parsed items as an ArrayList stored under "list", and the cast to
     * TouristDestinationItem elements is unchecked. Items are appended, not replaced, so a second
     * delivery adds its items after the first. The dialog is dismissed even when the bundle or the
     * list is missing.
     */
    @Override
    public void onSuccessParserTask(int commandId, Bundle response) {
        if(response != null) {
            Serializable serializable = response.getSerializable("list");
            if(serializable != null && serializable instanceof ArrayList) {
                allowLoader = false;
                ArrayList<TouristDestinationItem> listFromBundle = (ArrayList<TouristDestinationItem>) serializable;
                mTouristDestinationItemArrayList.addAll(listFromBundle);
                mAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressBar();
    }

    @Override
    public void onError(int commandId, Object requestData) {
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared after dismissing so that the next startProgress builds a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * An existing dialog that is hidden is shown again. In every other case a new dialog is built,
     * which the back key and outside taps cannot cancel, so it only goes away through
     * dismissProgressBar.
     */
    private void startProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_TOURIST_DESTINATION);
        // Dismissing here keeps the dialog from staying on screen after the fragment is gone.
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        // NO_POSITION is the value RecyclerView uses when a row has no adapter position. Returning
        // early avoids calling get(-1) on the list.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(getActivity(), DestinationCitiesActivity.class);
        // Hands the tapped destination to the city screen, and "BackPress" names this fragment as
        // the caller.
        intent.putExtra("destination_item",mTouristDestinationItemArrayList.get(position));
        intent.putExtra("BackPress", "TouristDestinationFragment");
        startActivity(intent);
    }

    @Override
    public void onLastItemReached(int position) {

    }
}

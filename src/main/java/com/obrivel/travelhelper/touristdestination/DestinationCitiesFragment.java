/*
 * Loads the cities of one tourist-destination category and shows them in a two-column grid.
 * onActivityCreated registers this fragment for REQ_DESTINATION_GRID results, takes the category
 * from the host DestinationCitiesActivity, builds the adapter and posts the request. APIHandler
 * then calls back onStartNetworkTask, onSuccessParserTask or onError, which show and hide a shared
 * progress dialog. Parsed cities are appended to the list the adapter holds and sorted by
 * distance, and a tapped city opens CityDetailsActivity. onDestroy unregisters the callback and
 * dismisses the dialog.
 */
package com.obrivel.travelhelper.touristdestination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.state.CityDetailsItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.ui.activity.EYRFragmentTabsActivity;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationCitiesFragment extends Fragment implements APICallback, ItemFunctionListener,Handler.Callback {
    private DestinationCitiesAdapter mAdapter;
    private TouristDestinationItem mTouristDestinationItem;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<DestinationCitiesItem> mDestinationCitiesItemArrayList;
    private ProgressDialog progressDialog;
    /**
     * Stays true until the first parsed list arrives; after that, later network starts for this
     * request show no dialog.
     */
    private boolean allowLoader = true;
    private Handler handler;
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_destination_grid,container, false);
        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens before the request so that the start, parse and error callbacks for
        // this id reach this fragment.
        APIHandler.getInstance(getContext()).registerCallback(REQ_DESTINATION_GRID, this);

        if(getActivity() instanceof  DestinationCitiesActivity) {
            mTouristDestinationItem = ((DestinationCitiesActivity) getActivity()).getDestinationGridDetails();
            // With no category there is nothing to request, so the host activity is finished and
            // setup is skipped.
            if(mTouristDestinationItem ==null){
               getActivity().finish();
                return;
            }
        }

        init();
        getDestinationGrid();

    }

    private void init() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.destination_grid_recycler_view);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mDestinationCitiesItemArrayList = new ArrayList<>();
        // The adapter shares this list instance, so later appends and sorting appear after
        // notifyDataSetChanged without a new adapter.
        mAdapter = new DestinationCitiesAdapter(mDestinationCitiesItemArrayList);
        mAdapter.setFunctionCallbackListener(this);

        mRecyclerView.setAdapter(mAdapter);
        handler = new Handler(this);
    }

    private void getDestinationGrid() {
        JSONObject reqObj = getDestinationGridRequestJson();
        try {

            // The request is a POST of the JSON body built below; any exception while sending
            // shows a try-again toast instead of crashing.
            APIHandler.getInstance(getContext()).doRequest(REQ_DESTINATION_GRID,
                    APIHandler.HTTP_POST, Urls.getDestinationGridUrl(), reqObj.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The body is {"userno": current user number, "catid": category code}. A JSONException is only
     * printed, leaving whatever keys were already added.
     */
    private JSONObject getDestinationGridRequestJson() {
        JSONObject job = new JSONObject();
        try {

            job.put("userno", SystemManager.getUserNumber());
            job.put("catid", mTouristDestinationItem.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return job;
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        if(allowLoader)
            startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object returnObj) {
    }

    @Override
    public void onStartParserTask(int requestId) {
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle) {
        if(bundle != null) {
            Serializable ser = bundle.getSerializable("list");
            // Only an ArrayList under "list" is used; a missing bundle or another type leaves the
            // grid as it is, but the dialog is still dismissed below.
            if (ser != null && ser instanceof ArrayList) {
                allowLoader = false;
                ArrayList<DestinationCitiesItem> tripsFeedItemArrayList = (ArrayList<DestinationCitiesItem>) ser;
                // Results are appended rather than replacing the list, so a second successful
                // response would add its cities after the first.
                mDestinationCitiesItemArrayList.addAll(tripsFeedItemArrayList);

                // Sorts ascending by distance, so 0, 3.2 and 10.0 come out in that order and
                // cities with no distance (shown blank by the adapter) come first.
                Collections.sort(mDestinationCitiesItemArrayList, new Comparator<DestinationCitiesItem>() {
                    @Override
                    public int compare(DestinationCitiesItem lhs, DestinationCitiesItem rhs) {
                        return Double.compare(lhs.getDistance(), rhs.getDistance());
                    }
                });
                mAdapter.notifyDataSetChanged();
            }
        }

        dismissProgressBar();

    }

    /**
     * Clears the reference only when the dialog was showing; a hidden dialog is kept so
     * startProgress can show it again.
     */
    private void dismissProgressBar() {
        if(progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onError(int requestId, Object returnObj) {
        dismissProgressBar();
    }

    /**
     * Reuses an existing hidden dialog, and otherwise creates a non-cancelable one, so the user
     * waits until a success or error callback dismisses it.
     */
    private void startProgress() {
        if(progressDialog != null && !progressDialog.isShowing()) {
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
    public void onLastItemReached(int index) {

    }

    @Override
    public void onItemClick(int index, View view) {
        // NO_POSITION comes from the adapter when a tap races a data change, and indexing the list
        // with -1 would throw.
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        //using Intent for passing data:

        Intent intent = new Intent(getActivity(), CityDetailsActivity.class);
        CityDetailsItem mCityDetailsItem = new CityDetailsItem();
        mCityDetailsItem.setName(mDestinationCitiesItemArrayList.get(index).getName());
        mCityDetailsItem.setCityCode(mDestinationCitiesItemArrayList.get(index).getId());
        // Only the name and city code are passed, inside the "statecontent_item" extra.
        intent.putExtra("statecontent_item",mCityDetailsItem);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregisters through the application context, then dismisses any open dialog so it does
        // not outlive the fragment.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_DESTINATION_GRID);
        dismissProgressBar();
        super.onDestroy();
    }

    private void openCityDetails(int index) {
        GBTAddress address = new GBTAddress();
        address.setCity(mDestinationCitiesItemArrayList.get(index).getName());
        address.setCityCode(mDestinationCitiesItemArrayList.get(index).getId());
        LocationMessageServiceWorker.getInstance().init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);
        LocationMessageServiceWorker.getInstance().setInformationListener(new MessageListener() {
            @Override
            public void updateMessage(ApplicationMessage message, Object object) {
                if(message != null) {
                    handler.sendMessage(Message.obtain(handler, message.getMessageId(), 0, 0, message.getMessage()));
                } else{
                    dismissProgressBar();
                }
            }
        });
        LocationMessageServiceWorker.getInstance().getMessageByCityCode(address);
        startProgress();
    }

    /**
     * Runs on the main thread, where init created the Handler. MSG_CITYINFO_POIS closes the
     * dialog, opens EYRFragmentTabsActivity in LOCAL_CITY_INFO mode and reports the message as
     * handled; any other code returns false.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case AppConstants.MSG_CITYINFO_POIS:
                dismissProgressBar();
                Intent intent = new Intent(getActivity(), EYRFragmentTabsActivity.class);
                intent.putExtra("CITY_INFO_MODE", AppConstants.LOCAL_CITY_INFO);
                startActivity(intent);
                return true;
        }
        return false;
    }
}

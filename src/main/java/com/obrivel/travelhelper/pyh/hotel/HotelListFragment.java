/*
 * Loads the hotel options for one hotel request and shows them through HotelListAdapter. The
 * request id and creation time are read from the host activity's "bundle" extra, and the activity
 * closes if that extra is missing. The list is requested with a POST, and the parsed HotelListPack
 * arrives back through the parser callback. That callback rebuilds the shared list in place: a
 * confirm message followed by the confirmed hotels, then a negotiate or alternate message followed
 * by the alternate hotels. For the first 15 minutes after the request was created, the negotiate
 * message is shown and a timer is set to rebuild the list from the same result when that window
 * ends.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelListFragment extends Fragment implements APICallback {

    /*Variables*/
    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView mHotelListRecyclerView;
    private HotelListAdapter mHotelListAdapter;

    private ArrayList<HotelListDataItem> mHotelListArrayList;

    /**
     * Both values come from the launching intent's bundle; created is expected in "yyyy-MM-dd
     * HH:mm:ss" form.
     */
    private String hotelReqId, created;
    private Handler handler;
    private ProgressDialog progressDialog;
    /**
     * True until the first result has been applied; the progress bar is shown only while it is
     * true.
     */
    private boolean loader = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_hotel_list,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The callback is registered before any request is sent, and onDestroy removes it.
        APIHandler.getInstance(getContext()).registerCallback(REQ_HOTEL_LIST,this);
        Bundle b = getActivity().getIntent().getBundleExtra("bundle");

        if(b == null){
            getActivity().finish();
            return;
        }

        hotelReqId = b.getString("hotelReqId");
        created = b.getString("created");

        // The adapter and list are created right after this call, and onSuccessParserTask clears
        // and refills that same list, so they must exist before the result arrives.
        if(SystemManager.isNetworkConnected())
            getHotelList();
        else
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.",
                    Snackbar.LENGTH_SHORT).show();

        initializeUIComponents();
    }

    private void initializeUIComponents() {
        mHotelListRecyclerView = (RecyclerView) getView().findViewById(R.id.hotel_list_rv);
        mLayoutManager = new LinearLayoutManager(getContext());
        mHotelListRecyclerView.setLayoutManager(mLayoutManager);
        mHotelListArrayList = new ArrayList<>();
        mHotelListAdapter = new HotelListAdapter(mHotelListArrayList, getActivity());
        mHotelListRecyclerView.setAdapter(mHotelListAdapter);
    }

    /*Request & Response*/

    private void getHotelList(){
        JSONObject hotelListRequest = getHotelListRequest();
        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_HOTEL_LIST, APIHandler.HTTP_POST, Urls.getHotelListUrl(), hotelListRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body holds the user number and the hotel request id; if put fails, a partly filled
     * object is still sent.
     */
    private JSONObject getHotelListRequest(){
        JSONObject request = new JSONObject();
        try {
            request.put("userno", SystemManager.getUserNumber());
            request.put("pyhreqid", hotelReqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /*APICallbacks*/
    @Override
    public void onStartNetworkTask(int requestCode) {
        if(loader)
        ((BaseActivity)getActivity()).showProgressSeekBar("Loading...",true);
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object response) {

    }

    /**
     * Only the progress bar is dismissed, so the list stays as it was.
     */
    @Override
    public void onError(int requestCode, Object object) {
        ((BaseActivity)getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onSuccessParserTask(int requestCode, final Bundle result) {
        if(result != null){
            HotelListPack mHotelListPack = (HotelListPack) result.getSerializable("data");
            if(mHotelListPack != null){
                // The list is cleared and refilled in place, because the adapter holds this same
                // list object.
                mHotelListArrayList.clear();

                // Both lists from the pack are read with size(), so the parser must give non-null
                // lists; the confirm message row appears only when there are confirmed hotels.
                if(mHotelListPack.getCnfHotelListDataItems().size() > 0) {
                    mHotelListArrayList.add(getMessageItem(mHotelListPack.getConfirmMessage()));

                    mHotelListArrayList.addAll(mHotelListPack.getCnfHotelListDataItems());
                }

                if(mHotelListPack.getAltHotelListDataItems().size() > 0) {

                    // With no creation time, alternate hotels are added with no message row above
                    // them.
                    if(created != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date currentDate = Calendar.getInstance().getTime();
                        try {
                            // If parsing fails, currentDate keeps the current time, so diff is
                            // close to zero and the timer runs for nearly the full 15 minutes.
                            currentDate = simpleDateFormat.parse(created);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Milliseconds since creation; for example, a request created 5 minutes
                        // ago gives diff 300000 and seconds 300.
                        long diff = (Calendar.getInstance().getTimeInMillis()) -(currentDate.getTime());

                        int seconds = (int) (diff / 1000);

                        // Within 15 minutes of creation: refresh the list when they are over
                        if(seconds < 900) {
                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   // The same result is applied again when the window ends: with
                                   // the example above, 900000 - 300000 = 600000 ms later, seconds
                                   // is at least 900, so the alternate message replaces the
                                   // negotiate message.
                                   onSuccessParserTask(110, result);
                                }
                            },(900000-diff));
                            mHotelListArrayList.add(getMessageItem(mHotelListPack.getNegotiateMessage()));
                        }
                        else {
                            mHotelListArrayList.add(getMessageItem(mHotelListPack.getAlternateMessage()));
                        }
                    }

                    // Alternate hotels always follow their message row, if there is one.
                    mHotelListArrayList.addAll(mHotelListPack.getAltHotelListDataItems());
                }
                // Clearing the flag keeps later calls from showing the progress bar again.
                loader = false;
                mHotelListAdapter.notifyDataSetChanged();
            }
        }
        ((BaseActivity)getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy() {
        // Pending refresh timers are removed so they cannot re-run the callback after this
        // fragment is gone.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_HOTEL_LIST);
        if(handler != null)
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds a type 1 row whose name field holds the text, which the adapter shows as a message.
     */
    private HotelListDataItem getMessageItem(String message) {
        HotelListDataItem hotelListDataItem = new HotelListDataItem();
        hotelListDataItem.setName(message);
        hotelListDataItem.setType(1);
        return hotelListDataItem;
    }
}

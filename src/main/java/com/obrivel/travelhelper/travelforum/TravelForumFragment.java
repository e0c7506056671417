/*
 * Shows the forum thread list in a RecyclerView, loading it from the forum threads endpoint
 * through APIHandler and appending each parsed batch to the adapter's list. The first load runs
 * when the activity is created, further batches load when the adapter reports a new last row, and
 * a swipe refresh clears the list and starts again from 1. Results arrive through the APICallback
 * methods, so the callback is registered before the first request and unregistered in onDestroy.
 * The floating button opens SendUpdateActivity and tapping a row opens ForumChatActivity for that
 * item.
 */
package com.obrivel.travelhelper.travelforum;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Urls;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelForumFragment extends Fragment implements View.OnClickListener, APICallback, ItemFunctionListener, SwipeRefreshLayout.OnRefreshListener {

    private ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ForumListAdapter mAdapter;
    private FloatingActionButton mFab;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Passed to the adapter's constructor and only changed in place by addAll and clear, each time
     * followed by notifyDataSetChanged.
     */
    private ArrayList<TravelForumItem> mTravelForumItemArrayList;
    /**
     * True until the first batch parses; after that, scroll loads and refreshes show no progress
     * dialog.
     */
    private boolean allowLoader = true;
    /**
     * Last position that triggered a load; -1 means none yet, so the first report of any position
     * loads.
     */
    private int mLastPositionForHit = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f__travel__forum, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first request so the results of getForumThreads(1) are routed to
        // this fragment.
        APIHandler.getInstance(getContext()).registerCallback(REQ_TRAVEL_FORUM_THREADS, this);
        init();
        getForumThreads(1);
    }

    private void init() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.travel_forum_recycler_view);
        mFab = (FloatingActionButton) getView().findViewById(R.id.fab);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mFab.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTravelForumItemArrayList = new ArrayList<>();
        mAdapter = new ForumListAdapter(mTravelForumItemArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setFunctionCallbackListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Posts the request; a failure to start it shows a try-again toast, while a failed response
     * arrives later through onError.
     */
    private void getForumThreads(int page) {

        JSONObject jsonObject = getForumRequestJson(page);
        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_TRAVEL_FORUM_THREADS,
                    APIHandler.HTTP_POST,
                    Urls.getTravelForumThreadsUrl(),
                    jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(),R.string.error_try_again_later,Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Values go as strings: page 101 gives "start":"101", with "maxrecord" fixed at "100".
     */
    private JSONObject getForumRequestJson(int page) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("userno", SystemManager.getUserNumber());
            requestJson.put("start", "" + page);
            requestJson.put("maxrecord", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            startActivity(new Intent(getContext(), SendUpdateActivity.class));
        }
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        if(allowLoader) {
            startProgress();
        }
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object data) {

    }

    @Override
    public void onError(int requestId, Object data) {
       // Stops both indicators so a failed refresh or load does not leave a spinner running.
       mSwipeRefreshLayout.setRefreshing(false);
       dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle data) {
        // Appends the list stored under "list"; a missing or non-list value appends nothing. The
        // swipe indicator stops only when a bundle arrives, while the dialog is closed either way.
        if (data != null) {
            Serializable serializable = data.getSerializable("list");
            if (serializable != null && serializable instanceof ArrayList) {
                allowLoader = false;
                ArrayList<TravelForumItem> list = (ArrayList<TravelForumItem>) serializable;
                mTravelForumItemArrayList.addAll(list);
                mAdapter.notifyDataSetChanged();

            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress() {
        if(progressDialog!=null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        else{
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    @Override
    public void onDestroy() {
        // Uses the application context for the handler lookup and closes any dialog still open.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_TRAVEL_FORUM_THREADS);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        // NO_POSITION means the row is no longer bound to the adapter, so there is nothing to
        // open.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent chatIntent = new Intent(getContext(), ForumChatActivity.class);
        chatIntent.putExtra("forum_item",mTravelForumItemArrayList.get(position));
        startActivity(chatIntent);
    }

    @Override
    public void onLastItemReached(int lastPosition) {
        ObrivelLogger.i("LAST ITEM", ""+lastPosition);
        // Loads once per distinct last position, as ForumChatFragment does; rebinding the last row
        // of a short or empty page does not ask again.
        if (mLastPositionForHit != lastPosition) {
            mLastPositionForHit = lastPosition;
            loadMore();
        }
    }

    private void loadMore() {
        // The next start value is one past the items already loaded: with 100 items shown the
        // request asks for start 101.
        getForumThreads(mAdapter.getItemCount() + 1);
    }

    @Override
    public void onRefresh() {
        // Resetting mLastPositionForHit lets the last row of the fresh first batch trigger a load
        // again; allowLoader stays false, so only the swipe indicator shows.
        mTravelForumItemArrayList.clear();
        mAdapter.notifyDataSetChanged();
        mLastPositionForHit = -1;
        getForumThreads(1);
    }
}

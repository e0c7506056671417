/*
 * Loads the experience list from the server and shows it in a one-column grid. onActivityCreated
 * registers for REQ_EXPERIENCE_DETAILS callbacks, copies criteria, value and type from the host
 * activity, builds the adapter on an empty list and posts a JSON request whose URL and body both
 * depend on criteria. APIHandler then drives the rest: a network start shows a progress dialog, a
 * parser success appends the parsed items and refreshes the grid, and an error hides the dialog. A
 * tap opens ExperienceDetailsActivity with the tapped item, and onDestroy unregisters the
 * callback.
 */
package com.obrivel.travelhelper.experience;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceListFragment extends Fragment implements APICallback,
        ItemFunctionListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExperienceListAdapter mAdapter;
    private ArrayList<ExperienceDataItem> mExperienceDataItemArrayList;
    private ProgressDialog progressDialog;
    private String expSubCat;
    private String criteria, value, state, type;
    /**
     * Stays true until the first list arrives; after that, onStartNetworkTask no longer shows the
     * progress dialog.
     */
    private boolean allowLoader = true;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens before the request so that its callbacks reach this fragment;
        // onDestroy unregisters the same id.
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_DETAILS, this);

        // With any other host activity, criteria stays null and getExperienceListThread sends
        // nothing.
        if(getActivity() instanceof  ExperienceListActivity){
            criteria= ((ExperienceListActivity) getActivity()).getCriteria();
            value= ((ExperienceListActivity) getActivity()).getValue();
            type= ((ExperienceListActivity) getActivity()).getType();
            Log.v("ExpDetailsFragment", criteria+" "+value+" "+type);
        }

        // init must run before the request, because onSuccessParserTask adds to the list and the
        // adapter that it creates.
        init();
        getExperienceListThread();
    }

    private void init(){
        mRecyclerView = getView().findViewById(R.id.experience_list_recycler_view);
        // A span count of 1 gives a single column.
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mExperienceDataItemArrayList = new ArrayList<>();
        // Adapter
        mAdapter = new ExperienceListAdapter(mExperienceDataItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void getExperienceListThread() {

        JSONObject experienceDetailsJson = getExperienceDetailsJson();

        // The criteria picks the endpoint, and the body comes from getExperienceDetailsJson for
        // the same criteria. Any exception thrown while queuing the request shows a retry toast
        // instead of a list.
        if("SubCat".equals(criteria)) {
            try {
                Log.v("getExperienceListThread", "1");
                APIHandler.getInstance(getContext())
                        .doRequest(REQ_EXPERIENCE_DETAILS, APIHandler.HTTP_POST,
                                Urls.getExperienceDetailsUrl(), experienceDetailsJson.toString());
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }else if("State".equals(criteria)){
            try {
                APIHandler.getInstance(getContext())
                        .doRequest(REQ_EXPERIENCE_DETAILS, APIHandler.HTTP_POST,
                        Urls.getStateExperienceDetailsUrl(), experienceDetailsJson.toString());
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds {"userno", "sub_category" or "state": value, "type"}; for example, a "SubCat" launch
     * with id 7 gives sub_category 7 and type "NA". An unknown criteria yields an empty object,
     * though no request is sent in that case. A JSONException leaves the object partly filled.
     */
    private JSONObject getExperienceDetailsJson() {

        JSONObject jsonObject = new JSONObject();

        if("SubCat".equals(criteria)) {
            try {
                jsonObject.put("userno", SystemManager.getUserNumber());
                jsonObject.put("sub_category", value);
                jsonObject.put("type", type);
                Log.v("getExpDetailsJson", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if("State".equals(criteria)){
            try {
                jsonObject.put("userno", SystemManager.getUserNumber());
                jsonObject.put("state", value);
                jsonObject.put("type", type);
                Log.v("getExpDetailsJson", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public void onStartNetworkTask(int methodId) {
        // The dialog is shown only until data has arrived once.
        if (allowLoader) {
            startProgress();
        }
    }

    @Override
    public void onError(int methodId, Object errorExtras) {
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int methodId) {

    }

    @Override
    public void onSuccessParserTask(int methodId, Bundle nBundle) {

        // Expects the parsed ArrayList under the key "list". The cast assumes its elements are
        // ExperienceDataItem. The dialog is dismissed whether or not a list was present.
        if (nBundle != null) {
            Serializable serializable = nBundle.getSerializable("list");

            if (serializable != null && serializable instanceof ArrayList) {
                // data arrived, no loader for later requests
                allowLoader = false;
                ArrayList<ExperienceDataItem> experienceDataItemList = (ArrayList<ExperienceDataItem>) serializable;
                // Appends rather than replaces, so repeated successes accumulate items in the
                // grid.
                mExperienceDataItemArrayList.addAll(experienceDataItemList);
                Log.v("onSuccessParserTask", "Size = "+mExperienceDataItemArrayList.size());
                mAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressBar();
    }

    @Override
    public void onSuccessNetworkTask(int methodId, Object nObject) {

    }

    private void dismissProgressBar() {
        // Nulling the field after dismissal makes the next startProgress build a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress() {
        // Reuses a hidden dialog if one exists, otherwise creates one. It is not cancelable, so
        // the user cannot dismiss it while loading.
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
        // Uses the application context because this fragment's context may no longer be usable
        // during destruction.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_DETAILS);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Guards against the NO_POSITION value that the adapter passes on unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ExperienceDataItem item = mExperienceDataItemArrayList.get(position);

        Intent intent = new Intent(getActivity(), ExperienceDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The item travels serialized under "Data", with the "Type" extra "EXP_DATA_ITEM" marking
        // what kind of object it is.
        bundle.putSerializable("Data", mExperienceDataItemArrayList.get(position));
        intent.putExtra("Type", "EXP_DATA_ITEM");
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Has no paging, so reaching the last item triggers no further loading.
     */
    @Override
    public void onLastItemReached(int position) { }
}

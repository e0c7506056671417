/*
 * Loads experience groupings from the server and shows them in a two-column grid.
 * onActivityCreated registers this fragment with APIHandler for REQ_EXPERIENCE_BY_CRITERIA, builds
 * the list and adapter, then posts the request. APIHandler then reports back through the
 * APICallback methods: a progress dialog on start, and on a successful parse the "list" items are
 * appended to the shared list. The callback is unregistered in onDestroy. A tapped cell opens the
 * experience list for that item's id.
 */
package com.obrivel.travelhelper.experience;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class ExperienceByCriteriaFragment extends Fragment implements APICallback,  ItemFunctionListener {

    private ArrayList<ExperienceByCriteriaItem> mExperienceByCriteriaItemArrayList;
    private RecyclerView mRecyclerView;
    private ExperienceByCriteriaAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stays true until the first successful parse, so the progress dialog appears on network
     * starts only before any data has arrived.
     */
    private boolean allowLoader = true;
    private ProgressDialog progressDialog;
    private String exp_crit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience_subcategory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before the request is sent makes sure the callbacks for this task id reach
        // this fragment.
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_BY_CRITERIA, this);
        if (getActivity() instanceof ExperienceByCriteriaActivity) {
            exp_crit = ((ExperienceByCriteriaActivity) getActivity()).getExpCrit();
        }
        // init must come before the request, because onSuccessParserTask adds to the list and
        // adapter that init creates.
        init();
        getExperienceThread();
    }

    private void init() {

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.experience_subcategory_recycler_view);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mExperienceByCriteriaItemArrayList = new ArrayList<>();

        mAdapter = new ExperienceByCriteriaAdapter(mExperienceByCriteriaItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void getExperienceThread(){

        JSONObject jsonObject = getExperienceCategoryJson();
        try {
            // An exception thrown while starting the request shows a try-again toast; failures
            // reported later arrive through onError instead.
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_BY_CRITERIA, APIHandler.HTTP_POST, Urls.getExperienceByCriteriaUrl(), jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    private JSONObject getExperienceCategoryJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body names the user and always asks for the "state" criterion, e.g. {"userno":
            // ..., "criteria": "state"}; if put throws, the partly filled object is still
            // returned.
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("criteria","state");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void onError(int taskId, Object data) {
        // Only the dialog is closed; the grid keeps the rows it already shows, and allowLoader is
        // unchanged.
        dismissProgressBar();
    }

    @Override
    public void onLastItemReached(int position) {

    }

    @Override
    public void onStartNetworkTask(int taskId) {
        if (allowLoader) {
            startProgress();
        }
    }

    @Override
    public void onStartParserTask(int taskId) {

    }

    @Override
    public void onSuccessNetworkTask(int taskId, Object data) {

    }

    @Override
    public void onSuccessParserTask(int taskId, Bundle bundle) {

        if (bundle != null) {
            Serializable listSerialize = bundle.getSerializable("list");
            // The cast to a list of ExperienceByCriteriaItem is unchecked and relies on the parser
            // storing those items under the "list" key.
            if (listSerialize != null && listSerialize instanceof ArrayList<?>) {
                allowLoader = false;
                ArrayList<ExperienceByCriteriaItem> list = ( ArrayList<ExperienceByCriteriaItem>) listSerialize;
                // Items are appended rather than replaced, so a second successful parse adds to
                // the rows already shown.
                mExperienceByCriteriaItemArrayList.addAll(list);

                mAdapter.notifyDataSetChanged();
            }
        }
        // Runs even when the bundle holds no list, so the dialog does not stay up after a parse
        // ends.
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field makes the next startProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    private void startProgress() {
        // A dialog that exists but is hidden is shown again; a null field, or a dialog already
        // showing, leads to a new dialog that cannot be cancelled.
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
        // Unregistering stops later results for this task from reaching this fragment once it is
        // destroyed.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_BY_CRITERIA);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Guards against NO_POSITION, which the adapter passes on when a tapped cell is no longer
        // in the adapter.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String expID = mExperienceByCriteriaItemArrayList.get(position).getId();
        int noOfExp = Integer.parseInt(mExperienceByCriteriaItemArrayList.get(position).getNumExperience());
        Intent expIntent = new Intent(getActivity(), ExperienceListActivity.class);
        // The next screen receives the criterion "State", the item's id under the "State" key, and
        // the type "Exp".
        expIntent.putExtra("Criteria","State");
        expIntent.putExtra("State", mExperienceByCriteriaItemArrayList.get(position).getId());
        expIntent.putExtra("Type","Exp");
        startActivity(expIntent);
    }
}

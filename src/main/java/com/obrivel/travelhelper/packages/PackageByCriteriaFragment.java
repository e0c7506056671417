/*
 * Loads package categories by criteria from the server and shows them in a two-column grid. After
 * the host activity exists, it registers itself with APIHandler under REQ_PACKAGE_BY_CRITERIA,
 * builds the grid on an empty shared list and posts a request. Network start shows a blocking
 * progress dialog, and a parsed result bundle appends items to the list. An error dismisses the
 * dialog. A tapped cell opens either the Char Dham tour list or the experience list for that
 * state, and the callback registration is removed in onDestroy.
 */
package com.obrivel.travelhelper.packages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.chardham.CharDhamTourList;
import com.obrivel.travelhelper.experience.ExperienceListActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageByCriteriaFragment extends Fragment implements APICallback,ItemFunctionListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PackageByCriteriaAdapter mAdapter;
    private String pkg_crit;
    private ProgressDialog progressDialog;
    private boolean allowLoader = true;

    private ArrayList<PackageByCriteriaItem> mPackageByCriteriaItemArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience_subcategory, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration must precede the request, because parsed results are routed by looking up
        // the callback for this request id.
        APIHandler.getInstance(getContext()).registerCallback(REQ_PACKAGE_BY_CRITERIA, this);

        if (getActivity() instanceof PackageByCriteriaActivity) {
            // Only read when hosted by PackageByCriteriaActivity; otherwise pkg_crit stays null.
            pkg_crit = ((PackageByCriteriaActivity)getActivity()).getPkgCrit();
        }
        init();
        getExperienceThread();
    }


    private void init() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the layout.
        mRecyclerView = getView().findViewById(R.id.experience_subcategory_recycler_view);

        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mPackageByCriteriaItemArrayList = new ArrayList<>();

        // The adapter shares this list instance, so onSuccessParserTask only has to add to it and
        // notify.
        mAdapter = new PackageByCriteriaAdapter(mPackageByCriteriaItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getExperienceThread() {
        JSONObject jsonObject = getExperienceCategoryJson();
        try {
            // Any exception thrown while starting the request shows a "try again later" toast
            // instead of propagating.
            APIHandler.getInstance(getContext()).doRequest(REQ_PACKAGE_BY_CRITERIA,
                    APIHandler.HTTP_POST, Urls.getPackageByCriteriaUrl(), jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getExperienceCategoryJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userno", SystemManager.getUserNumber());
            // The criteria sent is always "state", whatever pkg_crit holds.
            json.put("criteria", "state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onStartNetworkTask(int actionId) {
        // allowLoader turns false after the first list arrives, so later network starts for this
        // fragment show no dialog.
        if(allowLoader){
            startProgress();
        }
    }

    @Override
    public void onError(int actionId, Object errorObject) {
        dismissProgressBar();
    }

    @Override
    public void onSuccessNetworkTask(int actionId, Object resultObject) {

    }

    @Override
    public void onSuccessParserTask(int actionId, Bundle bun) {
        // Only a Serializable ArrayList under "list" is used, and its elements are assumed to be
        // PackageByCriteriaItem. Anything else is ignored, but the dialog is still dismissed.
        // Items are appended to what is already shown, not replaced.
        if (null != bun) {
            Serializable serializable = bun.getSerializable("list");
            if (serializable != null) {
                if (serializable instanceof ArrayList) {
                    allowLoader = false;
                    ArrayList<PackageByCriteriaItem> userdata = (ArrayList<PackageByCriteriaItem>) serializable;
                    mPackageByCriteriaItemArrayList.addAll(userdata);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }

        dismissProgressBar();
    }

    /**
     * The reference is cleared only when the dialog was showing. A hidden dialog is kept for reuse
     * by startProgress.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    private void startProgress() {
        // Reuses a dialog that exists but is hidden. Otherwise a new dialog is built that cannot
        // be dismissed by back or by touching outside it, so it stays until dismissProgressBar
        // runs.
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
        // After unregistering, results for this request id are no longer delivered to this
        // fragment.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PACKAGE_BY_CRITERIA);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onStartParserTask(int actionId) {

    }

    @Override
    public void onItemClick(int position, View view) {
        // Guards against the -1 position a holder reports while its row is being removed.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String id = mPackageByCriteriaItemArrayList.get(position).getId();
        Integer.parseInt(mPackageByCriteriaItemArrayList.get(position).getNumExperience());
        // The id "CD" opens the Char Dham tour list. Any other id opens ExperienceListActivity
        // filtered by that state with package type.
        if (id.equals("CD")){
            Intent intent = new Intent(getActivity(), CharDhamTourList.class);
            startActivity(intent);
        }else{

            Intent intent = new Intent(getActivity(), ExperienceListActivity.class);
            intent.putExtra("Criteria","State");
            intent.putExtra("State", mPackageByCriteriaItemArrayList.get(position).getId());
            intent.putExtra("Type","Pkg");
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemReached(int position) {
    }
}

/*
 * Loads and shows the sub-categories of one experience category in a two-column grid. On activity
 * creation it registers for request REQ_EXPERIENCE_SUBCATEGORY, reads the category from the host
 * activity, builds the grid over a list it shares with the adapter, and posts the user number and
 * category. APIHandler then calls back: a network start shows a progress dialog until the first
 * list arrives; a parser success appends the "list" items and closes the dialog; an error only
 * closes it. A tapped card opens the experience list for that sub-category, and onDestroy
 * unregisters the callback.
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

/**
 * Requests the sub-categories of the host's experience category (request id 132) and shows them
 * in a two-column grid. Tapping a card opens the experience list of that sub-category.
 */
public class ExperienceSubCategoryFragment extends Fragment implements APICallback, ItemFunctionListener {

    /**
     * Owned by this fragment and shared with the adapter; it is only ever appended to, so each
     * parser success adds rows after those already shown.
     */
    private ArrayList<ExperienceSubCategoryItem> mExperienceSubCategoryItemArrayList;
    private RecyclerView mRecyclerView;
    private ExperienceSubCategoryAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stays true until a parsed list arrives; once false, onStartNetworkTask no longer shows a
     * dialog.
     */
    private boolean allowLoader = true;
    /**
     * Null when no dialog exists; dismissProgressBar resets it so the next start builds a fresh
     * dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Remains null when the host is not an ExperienceSubCategoryActivity.
     */
    private String exp_cat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up later in init() through getView(), which returns this inflated
        // layout because onActivityCreated runs after onCreateView.
        return inflater.inflate(R.layout.fragment_experience_subcategory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the request so the start and result callbacks reach this fragment.
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_SUBCATEGORY, this);
        // Only this host type supplies a category.
        if (getActivity() instanceof ExperienceSubCategoryActivity) {
            exp_cat = ((ExperienceSubCategoryActivity) getActivity()).getExpCat();
        }
        // Runs before the request so the list and adapter exist when onSuccessParserTask writes to
        // them.
        init();
        // Without a category there is nothing to ask for; the grid stays empty.
        if (exp_cat != null) {
            getSubCategoryThread();
        }
    }

    private void init() {
        mRecyclerView = getView().findViewById(R.id.experience_subcategory_recycler_view);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter shares this list, so results are appended and then announced.
        mExperienceSubCategoryItemArrayList = new ArrayList<>();
        mAdapter = new ExperienceSubCategoryAdapter(mExperienceSubCategoryItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getSubCategoryThread() {
        // A JSONException while building the body is only printed, so the request goes out with
        // whatever keys were added.
        JSONObject requestParams = getSubCategoryJson();
        try {
            // Exceptions thrown while starting the request show a toast; results arrive later
            // through the callbacks registered above.
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_SUBCATEGORY, APIHandler.HTTP_POST,
                    Urls.getExperienceSubCategoryUrl(), requestParams.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getSubCategoryJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body has exactly two keys, "userno" and "category".
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("category", exp_cat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onStartNetworkTask(int taskId) {
        // No dialog once the first list has arrived.
        if (allowLoader) {
            startProgress();
        }
    }

    @Override
    public void onSuccessNetworkTask(int taskId, Object data) {

    }

    @Override
    public void onError(int taskId, Object data) {
        // The grid keeps its current rows and no message is shown.
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int taskId) {

    }

    @Override
    public void onSuccessParserTask(int taskId, Bundle bundle) {
        // When the bundle is null or "list" is not an ArrayList, only the dialog is closed and
        // allowLoader stays true, so a later request shows the dialog again.
        if (bundle != null) {
            Serializable listSerialize = bundle.getSerializable("list");
            if (listSerialize instanceof ArrayList<?>) {
                allowLoader = false;
                ArrayList<ExperienceSubCategoryItem> list = (ArrayList<ExperienceSubCategoryItem>) listSerialize;
                mExperienceSubCategoryItemArrayList.addAll(list);
                // The whole grid is redrawn after the append.
                mAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        // A dialog that exists but is hidden is neither dismissed nor released.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress() {
        // A hidden dialog is shown again; otherwise a new dialog is built and shown.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            // The user cannot close it, so only onError or onSuccessParserTask ends it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Uses the application context rather than the fragment's; after this call APIHandler no
        // longer reaches this fragment for this request id.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_SUBCATEGORY);
        // Closes any dialog still open so it does not remain on screen after the fragment is
        // destroyed.
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Positions outside the current list, including -1, are ignored.
        if (position < 0 || position >= mExperienceSubCategoryItemArrayList.size()) {
            return;
        }
        // ExperienceListActivity lists the experiences of a sub-category for Criteria "SubCat".
        Intent listIntent = new Intent(getActivity(), ExperienceListActivity.class);
        listIntent.putExtra("Criteria", "SubCat");
        // The sub-category's id string, as received in the parsed list.
        listIntent.putExtra("SubCatId", mExperienceSubCategoryItemArrayList.get(position).getId());
        startActivity(listIntent);
    }

    @Override
    public void onLastItemReached(int position) {

    }
}

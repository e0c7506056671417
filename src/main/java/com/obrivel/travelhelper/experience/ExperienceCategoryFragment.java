/*
 * Shows a list of experience categories fetched from the server and opens the next screen for a
 * tapped one. When the host activity is created, it registers with the shared APIHandler under
 * REQ_EXPERIENCE_CATEGORY, builds the RecyclerView over an empty list, then posts the user number
 * to the category URL. A network start shows a blocking progress dialog. A parsed Bundle whose
 * "list" entry is an ArrayList is appended to the adapter's backing list. The callback is removed
 * again in onDestroy.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.chardham.CharDhamTourList;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceCategoryFragment extends Fragment implements APICallback, ItemFunctionListener{

    /**
     * Backing list shared by reference with the adapter, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private ArrayList<ExperienceCategoryItem> mExperienceCategoryItemArrayList;
    private ExperienceCategoryAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;
    /**
     * Starts true and turns false after the first list is parsed, after which onStartNetworkTask
     * no longer raises the progress dialog.
     */
    private boolean allowLoader = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience_category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered before the request goes out, so that request id's callbacks
        // reach this fragment. init runs before the request so the list and adapter exist when
        // results are handed back.
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_CATEGORY, this);
        init();
        getExperienceThread();
    }

    private void init() {
        mRecyclerView = getView().findViewById(R.id.experience_category_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mExperienceCategoryItemArrayList = new ArrayList<>();
        mAdapter = new ExperienceCategoryAdapter(mExperienceCategoryItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getExperienceThread() {
        JSONObject requestParams = getExperienceCategoryJson();
        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_CATEGORY, APIHandler.HTTP_POST,
                    Urls.getExperienceCategoryUrl(),
                    requestParams.toString());
        } catch (Exception ex) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private JSONObject getExperienceCategoryJson() {
        JSONObject outerObj = new JSONObject();
        try {
            // The body has a single field; if put fails, the exception is only printed and an
            // empty object is still sent.
            outerObj.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outerObj;
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        if(allowLoader){
            startProgress();
        }
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object data) {
    }

    @Override
    public void onError(int requestId, Object data) {
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int requestId) {
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle responseBundle) {
        if(responseBundle!=null){
            Serializable s = responseBundle.getSerializable("list");
            // Anything other than an ArrayList under "list" is ignored, but the dialog is still
            // dismissed below.
            if(s!=null && s instanceof ArrayList<?>){
                allowLoader = false;
                ArrayList<ExperienceCategoryItem> experienceCategoryItemArrayList = (ArrayList<ExperienceCategoryItem>) s;
                // Appends rather than replaces, so each successful response adds its items after
                // the ones already shown.
                mExperienceCategoryItemArrayList.addAll(experienceCategoryItemArrayList);
                mAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressBar();
    }

    private void dismissProgressBar(){
        // The reference is cleared only when a showing dialog was closed, so a dialog that exists
        // but is hidden is kept for startProgress to reuse.
        if(progressDialog !=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress(){
        // A kept hidden dialog is shown again; when there is none, or the current one is already
        // showing, a new non-cancelable dialog is built and shown.
        if(progressDialog !=null && !progressDialog.isShowing()){
            progressDialog.show();
        }else{
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_CATEGORY);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        // The id string is parsed as an int, so a non-numeric id throws NumberFormatException. Id
        // 9 opens CharDhamTourList with no extras; any other id opens
        // ExperienceSubCategoryActivity with the id under "exp_cat" and the name under
        // "exp_cat_name".
        if(Integer.parseInt(mExperienceCategoryItemArrayList.get(position).getId()) == 9) {
            Intent charDham = new Intent(getActivity(), CharDhamTourList.class);
            startActivity(charDham);
        }else {
            Intent charDham = new Intent(getActivity(), ExperienceSubCategoryActivity.class);
            charDham.putExtra("exp_cat", mExperienceCategoryItemArrayList.get(position).getId());
            charDham.putExtra("exp_cat_name", mExperienceCategoryItemArrayList.get(position).getName());
            startActivity(charDham);
        }
    }

    @Override
    public void onLastItemReached(int position) {

    }
}

/*
 * Shows one experience's name, HTML details, image and optional list of options, and lets the user
 * send a call-back query about it. On creation it registers for REQ_EXPERIENCE_DETAILS and
 * REQ_EXPERIENCE_QUERY and asks ExperienceDetailsActivity for its launch mode. A ready item is
 * displayed at once; an id or a sub-category triggers a POST whose parsed list arrives in
 * onSuccessParserTask and fills the same views. The query button posts user details with the
 * experience name and, on success, becomes a disabled thank-you label.
 */
package com.obrivel.travelhelper.experience;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceDetailsFragment extends Fragment implements APICallback, ItemFunctionListener {

    private ArrayList<ExperienceDataItem> mExperienceDataItemArrayList;
    private ExperienceOptionAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mExperienceOptionRv;
    TextView expNameTv, expDetailsTv, expDetailsExpand;
    private ImageView expImage;
    private ProgressDialog progressDialog;
    /**
     * True until a details list is parsed, after which the query request runs without the progress
     * dialog. The ready-item mode never parses a list, so it keeps this true and shows the dialog
     * for the query.
     */
    private boolean allowLoader = true;
    private String expSubCat, extraType, extraId;
    private boolean expOpt;
    private ArrayList<ExperienceOptionItem> mExperienceOptionItemArrayList;
    private ExperienceDataItem mexperienceDataItem;
    private TextView btnSendQuery;
    private RelativeLayout btnSendQuery_rl;
    private int num_lines;
    /**
     * Tracks whether expDetailsTv shows its full text. It starts true and is set false whenever an
     * options list collapses the text to ten lines.
     */
    private Boolean all_lines = true;
    private int ltd_lines = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_DETAILS, this);
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_QUERY, this);
        // extraType stays null if the host is some other activity. Null then falls into the
        // sub-category branch, whose body is also guarded on the host type, so nothing is loaded.
        if(getActivity() instanceof ExperienceDetailsActivity){
            this.extraType = ((ExperienceDetailsActivity)getActivity()).getExtraType();
            Log.v("ExpDetailsFragment", extraType );
        }
        // init must run before the display or the request in every branch, since both the display
        // code and the parse callback write into the views it looks up.
        if("EXP_DATA_ITEM".equals(extraType)){
            if(getActivity() instanceof ExperienceDetailsActivity) {
                mexperienceDataItem = ((ExperienceDetailsActivity) getActivity()).getExperienceDataItem();
                init();
                displayExperienceDetails();
            }
        }else if("EXP_DATA_ID".equals(extraType)){
            if(getActivity() instanceof ExperienceDetailsActivity) {
                extraId = ((ExperienceDetailsActivity) getActivity()).getExpId();
                init();
                getExperienceDetailsByIdThread();
            }
        } else{
            if(getActivity() instanceof ExperienceDetailsActivity) {
                expSubCat = ((ExperienceDetailsActivity) getActivity()).getExpSubCat();
                init();
                getExperienceDetailsThread();
                Log.v("ExpDetailsFragment", expSubCat );
            }
        }

    }

    private void init() {
        expNameTv = getView().findViewById(R.id.expName);
        expDetailsTv = getView().findViewById(R.id.expDetails);
        expDetailsExpand = getView().findViewById(R.id.expDetailsExpand);
        expImage = getView().findViewById(R.id.exp_img);
        btnSendQuery_rl = getView().findViewById(R.id.btnSendQuery_rl);
        btnSendQuery = getView().findViewById(R.id.btnSendQuery);
        // Gives the button a filled rounded-rectangle background with a 1dp corner radius.
        fillRoundRectStroked(btnSendQuery, Color.parseColor("#F44336"), 1);

        btnSendQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before anything is posted; without a connection only a
                // toast appears and no request is made.
                if (SystemManager.isNetworkConnected()){
                    sendQuery();

                }else {
                    Toast.makeText(SystemManager.getCurrentActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }

            }
        });

        expDetailsExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // all_lines true means the full text is showing. A click switches to ltd_lines
                // (10) lines, and the next click back to the whole text.
                if(all_lines){
                    expDetailsExpand.setText("View More");
                    expDetailsTv.setLines(ltd_lines);
                    all_lines = false;
                }else {
                    expDetailsExpand.setText("View Less");
                    // setMaxLines(Integer.MAX_VALUE) lifts the ten-line cap so the full text shows
                    // again.
                    expDetailsTv.setMaxLines(Integer.MAX_VALUE);
                    all_lines = true;
                }
            }
        });
    }

    private void fillRoundRectStroked(View v, int color, float rad) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(returnScaleFactor(rad));
        v.setBackground(gradientDrawable);
    }

    private int returnScaleFactor(final float factor) {
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to whole pixels with rounding: 1dp at density 2.625 gives 1 × 2.625 + 0.5 =
        // 3.125, truncated to 3.
        return (int) (factor * scale + 0.5f);
    }

    /**
     * Sub-category mode posts under REQ_EXPERIENCE_DETAILS, the same id the by-id request uses, so
     * one branch of onSuccessParserTask handles both answers.
     */
    private void getExperienceDetailsThread() {
        JSONObject requestParams = getExperienceDetailsJson();
        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_DETAILS, APIHandler.HTTP_POST,
                    Urls.getExperienceDetailsUrl(),
                    requestParams.toString());
        } catch (Exception ex) {
            // A failure raised while issuing the request becomes a toast; nothing is retried.
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * If expSubCat is null, JSONObject.put removes the key, so the body then carries only userno.
     */
    private JSONObject getExperienceDetailsJson() {
        JSONObject outerObj = new JSONObject();
        try {
            outerObj.put("userno", SystemManager.getUserNumber());
            outerObj.put("sub_category", expSubCat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outerObj;
    }

    private void getExperienceDetailsByIdThread() {
        JSONObject requestParams = getExperienceDetailsByIdJson();
        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_DETAILS, APIHandler.HTTP_POST,
                    Urls.getExperienceDetailsByIdUrl(),
                    requestParams.toString());
        } catch (Exception ex) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private JSONObject getExperienceDetailsByIdJson() {
        JSONObject outerObj = new JSONObject();
        try {
            outerObj.put("userno", SystemManager.getUserNumber());
            outerObj.put("expid", extraId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outerObj;
    }

    /**
     * Used only in the ready-item mode. The REQ_EXPERIENCE_DETAILS branch of onSuccessParserTask
     * repeats these steps for fetched items, so a change to one belongs in the other.
     */
    private void displayExperienceDetails(){
        expNameTv.setText(mexperienceDataItem.getName());
        expDetailsTv.setText(Html.fromHtml(mexperienceDataItem.getDetails()));
        // num_lines holds whatever getLineCount reports right after setText (0 before the first
        // layout).
        num_lines = expDetailsTv.getLineCount();
        ImageProvider.getInstance().getImageLoader().displayImage(mexperienceDataItem.getImage(),
                expImage,
                ImageProvider.getInstance().getTouristDestinationOptions());
        // getExperienceOption is unboxed here, so the item must carry a non-null flag. When it is
        // true, the details collapse to ten lines with View More, and the option list must be
        // non-null because its size is logged.
        if(mexperienceDataItem.getExperienceOption()){
            mExperienceOptionRv = getView().findViewById(R.id.experience_option_recycler_view);
            mLayoutManager = new LinearLayoutManager(getContext());
            mExperienceOptionRv.setLayoutManager(mLayoutManager);
            expDetailsTv.setLines(10);
            all_lines = false;
            expDetailsExpand.setText("View More");
            Log.v("SizeofExpOption",Integer.toString(mexperienceDataItem.getExperienceOptionItemsList().size()));
            mAdapter = new ExperienceOptionAdapter(mexperienceDataItem.getExperienceOptionItemsList());
            mExperienceOptionRv.setAdapter(mAdapter);
        }
    }

    private void sendQuery(){
        // In the id and sub-category modes, the item is set only once the details response has a
        // non-empty list, so a tap before that just shows the error toast.
        if (mexperienceDataItem == null) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("userno", SystemManager.getUserNumber());
            requestParams.put("ph", SystemManager.getActivatedPhoneNumber());
            requestParams.put("name", SystemManager.getUserName());
            // If any put fails, the exception is printed and the request still goes out with the
            // fields added before it.
            requestParams.put("exp_name", mexperienceDataItem.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_QUERY, APIHandler.HTTP_POST,
                    Urls.sendexperiencequery(),
                    requestParams.toString());
        } catch (Exception ex) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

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
        // Both request ids share this callback; a null bundle skips both cases but still closes
        // the dialog.
        if(responseBundle != null){
            switch (requestId){
                case REQ_EXPERIENCE_DETAILS:
                    Serializable s = responseBundle.getSerializable("list");
                    // A value under "list" that is not a list leaves the screen as it was and
                    // keeps allowLoader true.
                    if(s!=null && s instanceof ArrayList<?>){
                        allowLoader = false;
                        mExperienceDataItemArrayList = (ArrayList<ExperienceDataItem>) s;
                        // Only the first element is displayed. An empty list shows a centered
                        // toast and leaves the screen through the activity's back handling.
                        if(mExperienceDataItemArrayList.size() > 0){
                            mexperienceDataItem = mExperienceDataItemArrayList.get(0);
                            expNameTv.setText(mexperienceDataItem.getName());
                            expDetailsTv.setText(Html.fromHtml(mexperienceDataItem.getDetails()));
                            num_lines = expDetailsTv.getLineCount();
                            ImageProvider.getInstance().getImageLoader().displayImage(mexperienceDataItem.getImage(),
                                    expImage,
                                    ImageProvider.getInstance().getTouristDestinationOptions());
                            if(mexperienceDataItem.getExperienceOption()){
                                mExperienceOptionRv = getView().findViewById(R.id.experience_option_recycler_view);
                                mLayoutManager = new LinearLayoutManager(getContext());
                                mExperienceOptionRv.setLayoutManager(mLayoutManager);
                                expDetailsTv.setLines(10);
                                all_lines = false;
                                expDetailsExpand.setText("View More");
                                Log.v("SizeofExpOption",Integer.toString(mexperienceDataItem.getExperienceOptionItemsList().size()));
                                mAdapter = new ExperienceOptionAdapter(mexperienceDataItem.getExperienceOptionItemsList());
                                mExperienceOptionRv.setAdapter(mAdapter);
                            }
                        } else{
                            Toast toast = Toast.makeText(getActivity(), "Experience Not Found...!! ", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            getActivity().onBackPressed();

                        }
                    }
                    break;

                // The query response body is not inspected: any parsed bundle marks the query as
                // sent.
                case REQ_EXPERIENCE_QUERY:
                    ViewGroup.LayoutParams params_btnSubmit = btnSendQuery_rl.getLayoutParams();
                    // LayoutParams width is in raw pixels, so 850 is not scaled by screen density
                    // the way the corner radius is.
                    params_btnSubmit.width = 850;
                    btnSendQuery_rl.setLayoutParams(params_btnSubmit);
                    btnSendQuery.setText("Thank you, we will call you");
                    // Making the button non-clickable is what stops a second query; its click
                    // listener stays attached.
                    btnSendQuery.setClickable(false);

                    break;

            }
        }
        dismissProgressBar();
    }

    private void dismissProgressBar(){
        if(progressDialog !=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress(){
        // Same rules as in the category list: a kept hidden dialog is shown again, otherwise a
        // fresh non-cancelable one replaces the reference.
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
        // Each id registered in onActivityCreated is unregistered here, and any open dialog is
        // closed before the superclass call.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_DETAILS);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_QUERY);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onLastItemReached(int position) {

    }
}

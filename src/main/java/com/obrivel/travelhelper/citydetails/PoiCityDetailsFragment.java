/*
 * Fetches and shows one place's details. onActivityCreated reads the CityPoiItem from the host,
 * registers this fragment with the shared APIHandler under REQ_POI_DETAILS and posts poiid, phone
 * and user number as JSON. APIHandler then calls onStartNetworkTask, which shows progress, and
 * later onSuccessParserTask or onError, which both dismiss it. The parsed PoiDetailsDataItem is
 * kept in mPoi for the drive button, and onDestroy removes the callback.
 */
package com.obrivel.travelhelper.citydetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.poidetails.PoiDetailsDataItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of PoiCityDetailsActivity: fetches the place it was opened for
 * (PoiCityDetailsActivity.getPoiDetails) under request id 126 and shows its name, city, landmark,
 * website and details; its photos go to the host's pager (viewPagerSet). "Drive to" opens
 * directions from the user's position.
 */
public class PoiCityDetailsFragment extends Fragment implements APICallback {

    private TextView mTitleTv, mCityNameTv, mConsLandmarkTv, mLandmarkTv, mConsWebsiteTv, mWebsiteTv, mDetailTv;
    /**
     * Null until a parse succeeds; until then the drive button ignores taps.
     */
    private PoiDetailsDataItem mPoi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_poi_details, container, false);
        mTitleTv = view.findViewById(R.id.poi_title_tv);
        mCityNameTv = view.findViewById(R.id.poi_city_name_tv);
        mConsLandmarkTv = view.findViewById(R.id.poi_cons_landmark_tv);
        mLandmarkTv = view.findViewById(R.id.poi_landmark_tv);
        mConsWebsiteTv = view.findViewById(R.id.poi_cons_website_tv);
        mWebsiteTv = view.findViewById(R.id.poi_website_tv);
        mDetailTv = view.findViewById(R.id.poi_short_detail_tv);
        view.findViewById(R.id.btndriveto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi == null) {
                    return;
                }
                // Example: a user at 18.52,73.85 and a place at 18.60,73.90 give
                // saddr=18.52,73.85&daddr=18.60,73.90. ACTION_VIEW lets whichever app handles the
                // link show the route.
                String map = "http://maps.google.com/maps?saddr=" + SystemManager.getUserLat() + ","
                        + SystemManager.getUserLong() + "&daddr=" + mPoi.getLat() + "," + mPoi.getLng();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(map)));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be PoiCityDetailsActivity.
        CityPoiItem item = ((PoiCityDetailsActivity) getActivity()).getPoiDetails();
        // With no place there is nothing to request, so the host is closed.
        if (item == null) {
            getActivity().finish();
            return;
        }
        // Registered before the request, so every callback for this id reaches this fragment.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_POI_DETAILS, this);
        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the request still goes out with the fields set
        // before it.
        try {
            json.put("poiid", item.getPoiId());
            json.put("ph", SystemManager.getActivatedPhoneNumber());
            json.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any exception from doRequest is reported as no internet connection, with no retry.
        try {
            APIHandler.getInstance(getActivity()).doRequest(REQ_POI_DETAILS, APIHandler.HTTP_POST, Urls.getPoiLocalInfoUrl(), json.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops APIHandler from calling back into a destroyed fragment.
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_POI_DETAILS);
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object result) {
    }

    @Override
    public void onStartParserTask(int requestId) {
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle result) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
        // A null bundle or a missing "poi" entry leaves mPoi null, and the fields keep their
        // layout text.
        mPoi = result == null ? null : (PoiDetailsDataItem) result.getSerializable("poi");
        if (mPoi == null) {
            return;
        }
        mTitleTv.setText(mPoi.getPoiName());
        mCityNameTv.setText(mPoi.getCityName());
        boolean landmark = mPoi.getLandmark() != null && mPoi.getLandmark().length() > 0;
        mConsLandmarkTv.setVisibility(landmark ? View.VISIBLE : View.GONE);
        // The leading space separates the value from its label. The label is hidden when the value
        // is empty or null.
        mLandmarkTv.setText(landmark ? " " + mPoi.getLandmark() : " ");
        boolean website = mPoi.getWebsite() != null && mPoi.getWebsite().length() > 0;
        mConsWebsiteTv.setVisibility(website ? View.VISIBLE : View.GONE);
        mWebsiteTv.setText(website ? " " + mPoi.getWebsite() : " ");
        mDetailTv.setText(Html.fromHtml(mPoi.getDetail()));
        // The host's pager is set only when the place has photos; otherwise it is left as it was.
        if (!mPoi.getImageList().isEmpty()) {
            ((PoiCityDetailsActivity) getActivity()).viewPagerSet(mPoi.getImageList());
        }
    }

    @Override
    public void onError(int requestId, Object result) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
        // Only a toast follows; mPoi and the shown fields keep their previous state.
        Toast.makeText(getActivity(), R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
    }
}

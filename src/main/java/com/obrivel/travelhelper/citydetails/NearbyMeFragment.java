/*
 * Loads the nearby places for the current user and shows them as a list under an expandable
 * description. onActivityCreated registers this fragment for REQ_NEAR_BY_ME_INFO responses, finds
 * the views, then sends the request. APIHandler calls back here, and onSuccessParserTask takes the
 * parsed NearByMePlacesDataItems from the bundle and sorts it. setData then shows the list and
 * passes the title and gallery to the host. The host must be a NearbyMeActivity, since setData
 * casts it to one, and the registration is dropped in onDestroy.
 */
package com.obrivel.travelhelper.citydetails;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyMeFragment extends Fragment implements APICallback, View.OnClickListener {
    private TextView mNearByMyDescriptionTv;
    private RecyclerView mNerByMeDetailsRv;
    private NearByMePlacesDataItems mNearByMeDataItem;
    private NearByMeAdapter mNearByMeAdapter;
    private RelativeLayout mNearByMyDetailsRl;
    private ArrayList<Image> mImage;
    private LinearLayoutManager mLayoutManager;
    private TextView mNearByMeViewMoreTv;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_nearby_me, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before the request is sent gives the callbacks for this request type a
        // target; init comes after super, so getView() already returns the inflated layout.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_NEAR_BY_ME_INFO, this);
        init();
        initListeners();
        getNearByMeContentDetails();
    }


    private void setData() {
        // The element with id view is hidden and the details layout is shown only once data has
        // arrived.
        mView.setVisibility(View.GONE);
        mNearByMyDetailsRl.setVisibility(View.VISIBLE);
        mNearByMyDescriptionTv.setText(Html.fromHtml(getActivity().getResources().getString(R.string.about_explore_outing)));
        // A new adapter is created for each successful response, and it reads the already sorted
        // mNearByMeDataItem.
        mNearByMeAdapter = new NearByMeAdapter(getActivity(), mNearByMeDataItem);
        mNerByMeDetailsRv.setAdapter(mNearByMeAdapter);
        mNearByMeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onLastItemReached(int itemCount) {

            }

            @Override
            public void onItemClick(int position, View clickedView) {
                // A row clicked while the list is changing reports NO_POSITION, which the get
                // below could not use.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the poi id is filled in; the CityPoiItem travels as a Serializable extra,
                // and PoiCityDetailsActivity reads it back under the same key.
                CityPoiItem mPoiCityItem = new CityPoiItem();
                String poiId = mNearByMeDataItem.getNearByMePoiItems().get(position).getPoiId();
                mPoiCityItem.setPoiId(poiId);
                Intent intent = new Intent(getActivity(), PoiCityDetailsActivity.class);
                intent.putExtra("poi_city_details_item", mPoiCityItem);
                startActivity(intent);
            }
        });
        ((NearbyMeActivity) getActivity()).dataSet("Places Nearby Me");
        mImage = mNearByMeDataItem.getImgList();
        ((NearbyMeActivity) getActivity()).viewPagerSet(mImage);
    }

    private void getNearByMeContentDetails() {
        // The phone number and user number go as a JSON string with an HTTP GET; if doRequest
        // throws anything, a no-connection toast is shown.
        JSONObject jsonData = getNearByMeContentData();
        try {
            APIHandler.getInstance(getActivity()).doRequest(REQ_NEAR_BY_ME_INFO, APIHandler.HTTP_GET, Urls.getNearByMeInfoUrl(), jsonData.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getNearByMeContentData() {
        JSONObject obj = new JSONObject();
        try {
            // A JSONException here is printed, and the object is returned with whatever keys were
            // set before it.
            obj.put("ph", SystemManager.getActivatedPhoneNumber());
            obj.put("userno", SystemManager.getUserNumber());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void initListeners() {
        mNearByMeViewMoreTv.setOnClickListener(this);
    }

    private void init() {
        // Uses getView(), so this can only run after onCreateView has returned the layout.
        mNearByMyDescriptionTv = (TextView) getView().findViewById(R.id.nearbyme_details_description_tv);
        mNearByMeViewMoreTv = (TextView) getView().findViewById(R.id.nearbyme_detail_view_more_tv);

        mNerByMeDetailsRv = (RecyclerView) getView().findViewById(R.id.nearbyme_details__rv);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mNerByMeDetailsRv.setLayoutManager(mLayoutManager);
        mNerByMeDetailsRv.setNestedScrollingEnabled(false);
        mNearByMyDetailsRl = (RelativeLayout) getView().findViewById(R.id.city_details_rl);
        mView = getView().findViewById(R.id.view);

        mNearByMyDescriptionTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mNearByMeViewMoreTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

    }

    @Override
    public void onStartNetworkTask(int calltype) {
        ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
    }

    @Override
    public void onStartParserTask(int calltype) {

    }

    @Override
    public void onSuccessNetworkTask(int calltype, Object jsonResponse) {

    }

    @Override
    public void onSuccessParserTask(int calltype, Bundle dataBundle) {
        // A null bundle or a missing "list" entry skips the display, but the progress bar is still
        // hidden at the end.
        if (dataBundle != null) {
            Serializable serializable = dataBundle.getSerializable("list");
            if (serializable != null) {
                ((BaseActivity) getActivity()).dismissProgressSeekBar();
                // The bundle has to hold a NearByMePlacesDataItems under "list"; any other
                // Serializable throws ClassCastException here.
                mNearByMeDataItem = (NearByMePlacesDataItems) serializable;
                // Rows are ordered by distance, nearest first, as on the city details screen.
                Collections.sort(mNearByMeDataItem.getNearByMePoiItems(), new Comparator<NearByMePoiItem>() {
                    @Override
                    public int compare(NearByMePoiItem lhs, NearByMePoiItem rhs) {
                        // Float.compare gives ascending order, so distances 3.2, 0.8 and 1.5
                        // become 0.8, 1.5, 3.2; Collections.sort is stable, so equal distances
                        // keep their received order.
                        return Float.compare(lhs.getDistance(), rhs.getDistance());
                    }
                });
                setData();
                mNearByMeAdapter.notifyDataSetChanged();
            }
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onError(int calltype, Object error) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the registration made in onActivityCreated, so APIHandler no longer calls this
        // fragment.
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_NEAR_BY_ME_INFO);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nearbyme_detail_view_more_tv) {
            expandableTv();
        }
    }

    private void expandableTv() {
        // Toggles the description: more than two lines collapses it to two, otherwise it opens to
        // 100; for example, from 2 a tap gives 100 and "View Less", and a second tap gives 2 and
        // "View More".
        if (mNearByMyDescriptionTv.getMaxLines() > 2) {
            mNearByMyDescriptionTv.setMaxLines(2);
            mNearByMeViewMoreTv.setText("View More");
        } else {
            mNearByMyDescriptionTv.setMaxLines(100);
            mNearByMeViewMoreTv.setText("View Less");
        }
    }
}

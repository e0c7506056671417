/*
 * Loads and shows a city's local information inside CityDetailsActivity. onActivityCreated
 * registers this fragment as the callback for REQ_CITY_LOCAL_INFO, reads the city from the
 * activity, binds the views and posts a JSON request. The parsed result arrives in
 * onSuccessParserTask as a CityDetailsDataItem under "list". Its points of interest are sorted by
 * ascending distance before setData fills the description, builds the list adapter and pushes the
 * city name and images back to the activity. A progress bar is shown when the network task starts
 * and dismissed on parse or error, and the callback is unregistered in onDestroy.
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
import com.obrivel.travelhelper.state.CityDetailsItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class CityDetailsFragment extends Fragment implements APICallback, View.OnClickListener {

    private TextView mCityDetailsDescriptionTv;
    private TextView mCityDetailViewMoreTv;
    private RecyclerView mCityDetailsRv;
    private CityDetailsItem mCityDetailsItem;
    private ArrayList<CityDetailsDataItem> mCityDetailsArrayList;
    private CityDetailsDataItem mCityDetailsDataItem;
    private CityDetailsAdapter mCityDetailsAdapter;
    private RelativeLayout mCityDetailsRl;
    private LinearLayoutManager mLayoutManager;
    private View mView;
    private ArrayList<Image> mImage;
    private String mImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_city_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration comes before the request so the response for this request id has somewhere
        // to be delivered.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_CITY_LOCAL_INFO, this);
        // getCityContentData and setData both rely on this activity, so the fragment expects to be
        // hosted by CityDetailsActivity.
        if (getActivity() instanceof CityDetailsActivity) {
            mCityDetailsItem = ((CityDetailsActivity) getActivity()).getCityDetails();

            // Without a city there is nothing to request, so the host is closed and no views are
            // bound.
            if (mCityDetailsItem == null) {
                getActivity().finish();
                return;
            }
        }

        init();
        initListeners();
        getCityContentDetails();
    }

    private void setData() {
        // The view with id view is hidden and the content layout is shown only once data has
        // arrived.
        mView.setVisibility(View.GONE);
        mCityDetailsRl.setVisibility(View.VISIBLE);
        mCityDetailsDescriptionTv.setText(Html.fromHtml(mCityDetailsDataItem.getShortHistory()));

        // A new adapter is created for each successful result and bound to the POIs of that
        // result.
        mCityDetailsAdapter = new CityDetailsAdapter(getActivity(), mCityDetailsDataItem);
        mCityDetailsRv.setAdapter(mCityDetailsAdapter);

        mCityDetailsAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Skipping NO_POSITION keeps get from being called with -1 while the list is
                // changing.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PoiCityDetailsActivity.class);
                // The tapped point of interest travels as an intent extra, so
                // PoiCityDetailsActivity receives its own copy.
                intent.putExtra("poi_city_details_item", mCityDetailsDataItem.getCityPoiItems().get(position));
                startActivity(intent);
            }

            @Override
            public void onLastItemReached(int CurrentFetchedPage) {
            }

        });
        // Sends the name and image list back to the host, which sets the toolbar title and
        // rebuilds the image pager.
        String cityName = mCityDetailsDataItem.getCityName();
        ((CityDetailsActivity) getActivity()).dataSet(cityName);
        mImage = mCityDetailsDataItem.getImgList();
        ((CityDetailsActivity) getActivity()).viewPagerSet(mImage);

    }

    private void getCityContentDetails() {
        JSONObject mJsonObject = getCityContentData();
        try {
            // Any exception thrown while starting the request is reported to the user as a missing
            // internet connection.
            APIHandler.getInstance(getActivity()).doRequest(REQ_CITY_LOCAL_INFO, APIHandler.HTTP_POST, Urls.getCityLocalInfoUrl(), mJsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The request body carries the city code and name plus the activated phone number and user
     * number. If a put fails, the keys added so far are still sent.
     */
    private JSONObject getCityContentData() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("citycode", mCityDetailsItem.getCityCode());
            jobj.put("cityname", mCityDetailsItem.getName());
            jobj.put("ph", SystemManager.getActivatedPhoneNumber());
            jobj.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    private void initListeners() {
        mCityDetailViewMoreTv.setOnClickListener(this);
    }

    private void init() {
        mCityDetailsDescriptionTv = getView().findViewById(R.id.city_details_description_tv);
        mCityDetailViewMoreTv = getView().findViewById(R.id.city_detail_view_more_tv);
        mCityDetailsRv = getView().findViewById(R.id.city_details__rv);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCityDetailsRv.setLayoutManager(mLayoutManager);
        // Turning off nested scrolling lets the enclosing layout handle scroll gestures instead of
        // the list scrolling on its own.
        mCityDetailsRv.setNestedScrollingEnabled(false);
        mCityDetailsRl = getView().findViewById(R.id.city_details_rl);
        mView = getView().findViewById(R.id.view);

        mCityDetailsDescriptionTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mCityDetailViewMoreTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
    }


    /**
     * The progress bar is shown as not cancellable; it is dismissed in onSuccessParserTask or
     * onError.
     */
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
        if (result != null) {
            // A missing bundle or a missing "list" entry leaves the screen unchanged apart from
            // dismissing the progress bar.
            Serializable item = result.getSerializable("list");
            if (item != null) {
                ((BaseActivity) getActivity()).dismissProgressSeekBar();
                mCityDetailsDataItem = (CityDetailsDataItem) item;

                // Sorts nearest first, for example distances 5.5, 2.0 and 9.1 end up as 2.0, 5.5
                // and 9.1. Equal distances keep their received order, because Collections.sort is
                // stable.
                Collections.sort(mCityDetailsDataItem.getCityPoiItems(), new Comparator<CityPoiItem>() {
                    @Override
                    public int compare(CityPoiItem item, CityPoiItem result) {
                        if (item.getDistance() == result.getDistance()) {
                            return 0;
                        } else if (item.getDistance() > result.getDistance()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                setData();
                mCityDetailsAdapter.notifyDataSetChanged();
            }
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    /**
     * On error only the progress bar is dismissed, so the content layout stays in whatever state
     * it was in.
     */
    @Override
    public void onError(int requestId, Object result) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later responses for this request id from reaching a destroyed
        // fragment.
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_CITY_LOCAL_INFO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_detail_view_more_tv:
                expandableTv();
                break;
        }
    }

    /**
     * Toggles between two lines and up to 100 lines and updates the link text to match. If the
     * layout starts the description at two lines, the first tap expands it.
     */
    private void expandableTv() {
        if (mCityDetailsDescriptionTv.getMaxLines() > 2) {
            mCityDetailsDescriptionTv.setMaxLines(2);
            mCityDetailViewMoreTv.setText("View More");
        } else {
            mCityDetailsDescriptionTv.setMaxLines(100);
            mCityDetailViewMoreTv.setText("View Less");
        }
    }

}

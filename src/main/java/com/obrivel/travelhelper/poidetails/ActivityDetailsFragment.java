/*
 * Fetches the full details of one point of interest from the server and fills the activity detail
 * screen with them. onActivityCreated registers this fragment as the APIHandler callback for
 * REQ_POI_DETAILS, takes the PoiDetailsItem from the host ActivityDetailsActivity, binds the views
 * and posts a request built from the POI id and the stored phone and user numbers. When parsing
 * completes, onSuccessParserTask stores the parsed PoiDetailsDataItem and setData fills the text
 * views, hands the images to the host and attaches an ActivityOptionAdapter. onDestroy removes the
 * callback registration.
 */
package com.obrivel.travelhelper.poidetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.state.PoiDetailsItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailsFragment extends Fragment implements APICallback
{

    private static final int NUMBER_OF_COLUMNS = 2;
    private PoiDetailsItem mPoiDetailsItem;
    private PoiDetailsDataItem poiDetailsDataItem;
    private TextView mPoiTitleTv;
    private TextView mPoiCityNameTv;
    private TextView mPoiWebsiteTv;
    private TextView mPoiTimingTv;
    private TextView mPoiShortDetailTv;
    private RecyclerView mActivityOptionRv;
    private LinearLayoutManager mLayoutManager;
    private ActivityOptionAdapter mActivityOptionAdapter;
    private ArrayList<Image> mImageList;
    private String mImages;
    private Button btnDriveTo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates here; init looks views up later through getView, which returns this
        // inflated layout once onCreateView has returned.
        return inflater.inflate(R.layout.f_activity_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Registering before getPoiDetails sends the request lets the start, success and error
        // callbacks for this request id reach this fragment.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_POI_DETAILS, this);
        if (getActivity() instanceof ActivityDetailsActivity)
        {
            mPoiDetailsItem = ((ActivityDetailsActivity) getActivity()).getPoiDetails();
            // With no POI there is no id to send, so the host is finished and setup stops before
            // any view is bound.
            if (mPoiDetailsItem == null)
            {
                getActivity().finish();
                return;
            }
        }
        init();
        initListeners();
        getPoiDetails();

    }

    /**
     * Expects poiDetailsDataItem to have been set by onSuccessParserTask and the host to be an
     * ActivityDetailsActivity, since it casts getActivity() three times.
     */
    private void setData()
    {

        mPoiTitleTv.setText(poiDetailsDataItem.getPoiName());
        mPoiCityNameTv.setText(poiDetailsDataItem.getCityName());


        // A null website or one equal to a single space both show just " "; any other value gets a
        // leading space, e.g. "abc.com" is shown as " abc.com".
        if (poiDetailsDataItem.getWebsite() == null || poiDetailsDataItem.getWebsite().equals(" "))
        {
            mPoiWebsiteTv.setText(" ");
        } else
        {
            mPoiWebsiteTv.setText(" " + poiDetailsDataItem.getWebsite());
        }
        // The detail text is HTML markup and is rendered through Html.fromHtml rather than shown
        // raw.
        mPoiShortDetailTv.setText(Html.fromHtml(poiDetailsDataItem.getDetail()));

        // Image routing: an empty list leaves both image views untouched, two or more images go to
        // the host's swipeable pager, and exactly one goes to the static image view through
        // imageSet.
        if (!poiDetailsDataItem.getImageList().isEmpty())
        {
            if (poiDetailsDataItem.getImageList().size() > 1)
            {
                mImageList = poiDetailsDataItem.getImageList();
                ((ActivityDetailsActivity) getActivity()).viewPagerSet(mImageList);
            } else
            {
                mImages = poiDetailsDataItem.getImageList().get(0).getOriginalImage();
                ((ActivityDetailsActivity) getActivity()).imageSet(mImages);
            }
        }

        ((ActivityDetailsActivity) getActivity()).dataSet(poiDetailsDataItem.getCityName());

        // The adapter reads the activity options straight from the parsed item, one row per
        // option.
        mActivityOptionAdapter = new ActivityOptionAdapter(getActivity(), poiDetailsDataItem);
        mActivityOptionRv.setAdapter(mActivityOptionAdapter);
    }

    private void getPoiDetails()
    {
        JSONObject postdata = getPoiData();
        try
        {
            // The JSON body is posted as a string to the local-info URL; the reply arrives later
            // through the callback methods below, not as a return value.
            APIHandler.getInstance(getActivity()).doRequest(REQ_POI_DETAILS, APIHandler.HTTP_POST, Urls.getPoiLocalInfoUrl(), postdata.toString());
        } catch (Exception e)
        {
            // Any exception thrown while starting the request is reported to the user as a missing
            // internet connection.
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    private JSONObject getPoiData()
    {
        // If a put throws JSONException, the keys added before it stay and the partly filled
        // object is still returned.
        JSONObject post_dict = new JSONObject();
        try
        {
            post_dict.put("poiid", mPoiDetailsItem.getPoiId());
            post_dict.put("ph", SystemManager.getActivatedPhoneNumber());
            post_dict.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return post_dict;
    }

    private void init()
    {
        mPoiTitleTv = (TextView) getView().findViewById(R.id.activity_title_tv);
        btnDriveTo=getView().findViewById(R.id.btnactivitydriveto);
        mPoiCityNameTv = (TextView) getView().findViewById(R.id.activity_city_name_tv);
        mPoiWebsiteTv = (TextView) getView().findViewById(R.id.activity_website_tv);
        mPoiShortDetailTv = (TextView) getView().findViewById(R.id.activity_short_detail_tv);
        mActivityOptionRv = (RecyclerView) getView().findViewById(R.id.activity_option_rv);
        // A vertical list inside a scrolling page; nested scrolling is turned off so the list
        // moves with the page instead of scrolling by itself.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mActivityOptionRv.setLayoutManager(mLayoutManager);
        mActivityOptionRv.setNestedScrollingEnabled(false);

        mPoiTitleTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiCityNameTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiWebsiteTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiShortDetailTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        btnDriveTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The destination coordinates come from the loaded details, so a tap before they
                // arrive does nothing.
                if (poiDetailsDataItem == null)
                {
                    return;
                }
                // The source is the stored user latitude and longitude and the destination the
                // POI's lat and lng, each written as a "lat,lng" pair.
                String url = "http://maps.google.com/maps?saddr=" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "&daddr=" + poiDetailsDataItem.getLat() + "," + poiDetailsDataItem.getLng() + "";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                // Naming an explicit class sends the intent straight to the maps app's
                // MapsActivity instead of letting the system pick a handler.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });


    }

    private void initListeners()
    {

    }

    /**
     * Shows the host's progress indicator while the request runs; onSuccessParserTask or onError
     * dismisses it.
     */
    @Override
    public void onStartNetworkTask(int api_id)
    {
        ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
    }

    @Override
    public void onSuccessNetworkTask(int api_id, Object result)
    {

    }

    @Override
    public void onStartParserTask(int api_id)
    {

    }

    @Override
    public void onSuccessParserTask(int api_id, Bundle data)
    {
        // The parsed item arrives in the bundle under "poi"; setData runs for every non-null
        // bundle, and the dismissal after this block runs for every outcome, a null bundle
        // included.
        if (data != null)
        {
            Serializable poiDetailSerializable = data.getSerializable("poi");

            if (poiDetailSerializable != null)
            {
                ((BaseActivity) getActivity()).dismissProgressSeekBar();

                // The parser stores the item as Serializable, so it is cast back to
                // PoiDetailsDataItem here.
                poiDetailsDataItem = (PoiDetailsDataItem) poiDetailSerializable;
            }
            setData();
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();

    }

    @Override
    public void onError(int api_id, Object error)
    {
        // Every error is shown with the same generic message, whatever the api id or error object.
        Toast.makeText(getActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();

        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops the registration made in onActivityCreated so this fragment stops receiving
        // REQ_POI_DETAILS callbacks.
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_POI_DETAILS);
    }

}

/*
 * Shows the details of one point of interest. The POI id comes from the hosting PoiDetailsActivity
 * and is posted, with the user's phone number and user number, to the local-info endpoint. The
 * parsed result returns through the APICallback methods. onSuccessParserTask stores the
 * PoiDetailsDataItem, and setData fills the text views and hands the images and city name back to
 * the activity. The callback for REQ_POI_DETAILS is registered when the activity is created and
 * removed in onDestroy. The progress indicator shown when the network task starts is dismissed on
 * success or error.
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

public class PoiDetailsFragment extends Fragment implements APICallback {

    private TextView mPoiTitleTv;
    private TextView mPoiCityNameTv;
    /**
     * Label views shown beside the landmark and website values; setData hides each label when its
     * value is absent.
     */
    private TextView mPoiConsLandmarkTv;
    private TextView mPoiLandmarkTv;
    private TextView mPoiConsWebsiteTv;
    private TextView mPoiWebsiteTv;
    private TextView mPoiShortDetailTv;
    private TextView mPoiTimingTv;
    private Button btnDriveTo;
    /**
     * Parsed response; it stays null until onSuccessParserTask runs, and the drive-to click checks
     * for that.
     */
    private PoiDetailsDataItem poiDetailsDataItem;
    /**
     * Request input taken from the hosting activity; getPoiData reads its POI id.
     */
    private PoiDetailsItem mPoiDetailsItem;
    private ArrayList<Image> mImageList;
    private String mImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View poiDetailsFragmentView = inflater.inflate(R.layout.f_poi_details, container, false);
        return poiDetailsFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens even when the activity is finished just below; onDestroy removes it
        // in either case.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_POI_DETAILS, this);
        if (getActivity() instanceof PoiDetailsActivity) {
            mPoiDetailsItem = ((PoiDetailsActivity) getActivity()).getPoiDetails();
            // A PoiDetailsActivity without POI details closes the screen before any view is bound
            // or any request is sent.
            if (mPoiDetailsItem == null) {
                getActivity().finish();
                return;
            }
        }
        // Views must be bound before the request goes out, since setData writes into them once the
        // response is parsed.
        init();
        initListeners();
        getPoiDetails();
    }

    private void setData() {
        mPoiTitleTv.setText(poiDetailsDataItem.getPoiName());
        mPoiCityNameTv.setText(poiDetailsDataItem.getCityName());
        // A null or empty landmark hides its label and blanks the value; otherwise the value gets
        // a leading space to separate it from the label.
        if (poiDetailsDataItem.getLandmark() != null && !poiDetailsDataItem.getLandmark().equals("")) {
            mPoiConsLandmarkTv.setVisibility(View.VISIBLE);
            mPoiLandmarkTv.setText(" " + poiDetailsDataItem.getLandmark());
        } else {
            mPoiLandmarkTv.setText(" ");
            mPoiConsLandmarkTv.setVisibility(View.GONE);
        }

        // A null website, or one that is a single space, hides the label and blanks the value.
        if (poiDetailsDataItem.getWebsite() != null && !poiDetailsDataItem.getWebsite().equals(" ")) {
            mPoiWebsiteTv.setText(" " + poiDetailsDataItem.getWebsite());
            mPoiConsWebsiteTv.setVisibility(View.VISIBLE);
        } else {
            mPoiWebsiteTv.setText(" ");
            mPoiConsWebsiteTv.setVisibility(View.GONE);
        }

        // The detail arrives as HTML and is shown with its markup interpreted.
        mPoiShortDetailTv.setText(Html.fromHtml(poiDetailsDataItem.getDetail()));

        // The image count picks the display: with none the activity's image area is left
        // untouched, two or more go to its view pager, and exactly one passes that image's
        // original-image string to imageSet.
        if (!poiDetailsDataItem.getImageList().isEmpty()) {

            if (poiDetailsDataItem.getImageList().size() > 1) {
                mImageList = poiDetailsDataItem.getImageList();
                ((PoiDetailsActivity) getActivity()).viewPagerSet(mImageList);
            } else {
                mImages = poiDetailsDataItem.getImageList().get(0).getOriginalImage();
                ((PoiDetailsActivity) getActivity()).imageSet(mImages);
            }

        }
        ((PoiDetailsActivity) getActivity()).dataSet(poiDetailsDataItem.getCityName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the REQ_POI_DETAILS registration made in onActivityCreated.
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_POI_DETAILS);
    }

    @Override
    public void onStartParserTask(int taskCode) {

    }

    /**
     * The progress shown here is dismissed in onError or onSuccessParserTask.
     */
    @Override
    public void onStartNetworkTask(int taskCode) {
        ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
    }

    @Override
    public void onError(int taskCode, Object Tag) {
        Toast.makeText(getActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onSuccessNetworkTask(int taskCode, Object responseStr) {

    }

    @Override
    public void onSuccessParserTask(int taskCode, Bundle responseData) {

        if (responseData != null) {

            // The parser puts the result under the "poi" key; a missing bundle or value leaves the
            // views unfilled but still dismisses the progress indicator.
            Serializable serializable = responseData.getSerializable("poi");
            if (serializable != null) {
                ((BaseActivity) getActivity()).dismissProgressSeekBar();
                poiDetailsDataItem = (PoiDetailsDataItem) serializable;
                setData();
            }

        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();

    }

    private void initListeners() {

    }

    private void getPoiDetails() {

        JSONObject jsonObject = getPoiData();

        // Any exception from serialising or sending the request is reported to the user as no
        // internet connection.
        try {
            APIHandler.getInstance(getActivity()).doRequest(REQ_POI_DETAILS, APIHandler.HTTP_POST, Urls.getPoiLocalInfoUrl(), jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getPoiData() {

        JSONObject json = new JSONObject();

        // On a JSONException the remaining keys are skipped and the object is returned with
        // whatever was added before the failure.
        try {
            json.put("poiid", mPoiDetailsItem.getPoiId());
            json.put("ph", SystemManager.getActivatedPhoneNumber());
            json.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * This method will initialise poi details view
     */
    private void init() {

        mPoiTitleTv = (TextView) getView().findViewById(R.id.poi_title_tv);
        btnDriveTo = (Button) getView().findViewById(R.id.btndriveto);
        mPoiCityNameTv = (TextView) getView().findViewById(R.id.poi_city_name_tv);
        mPoiLandmarkTv = (TextView) getView().findViewById(R.id.poi_landmark_tv);
        mPoiConsLandmarkTv = (TextView) getView().findViewById(R.id.poi_cons_landmark_tv);
        mPoiConsWebsiteTv = (TextView) getView().findViewById(R.id.poi_cons_website_tv);
        mPoiWebsiteTv = (TextView) getView().findViewById(R.id.poi_website_tv);
        mPoiShortDetailTv = (TextView) getView().findViewById(R.id.poi_short_detail_tv);

        mPoiTitleTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiCityNameTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiLandmarkTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiConsLandmarkTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiConsWebsiteTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiWebsiteTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiShortDetailTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

        btnDriveTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before the response is parsed do nothing.
                if (poiDetailsDataItem == null) {
                    return;
                }
                // Builds a directions URL from the user's current coordinates to the POI's
                // coordinates.
                String map = "http://maps.google.com/maps?saddr=" +
                        SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "&daddr=" +
                        poiDetailsDataItem.getLat() + "," + poiDetailsDataItem.getLng();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                // Pins the intent to the Google Maps app's activity by class name rather than
                // letting the system choose a handler.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });
    }
}

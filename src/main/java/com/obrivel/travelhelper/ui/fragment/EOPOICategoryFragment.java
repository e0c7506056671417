/*
 * Arguments are read in onCreate. Each time the tab resumes or becomes visible, showCityPOIs picks
 * the city for the mode, filters its POI list with isInCategory, sorts it by distance, and
 * rebuilds the adapter and the empty-list text. A tap sends a "poidetail" request for that row,
 * keeping the POIMessage as the request object. networkListener parses the reply and puts the ids,
 * the city and the parsed detail into the EYRPOIDetailsActivity intent. cityInfo is shared state:
 * showCityPOIs sets it, and it is read both when a request goes out and when its reply comes back.
 */
package com.obrivel.travelhelper.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.POIsAdapter;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.data.POIMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.service.CurrentLocationMessageServiceWorker;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRPOIDetailsActivity;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A city-guide tab listing the shown city's places of one category (argument "CAT_ID_FOR_POI"),
 * nearest first. The city is taken the same way as on the city details tab, by the argument
 * "CITY_INFO_MODE". "REST" (Food-n-Stay) also lists hotels and tourist rest houses. Tapping a
 * place fetches its details and opens EYRPOIDetailsActivity.
 */
public class EOPOICategoryFragment extends Fragment {

    private static final String TAG = EOPOICategoryFragment.class.getName();
    /**
     * Checked in networkListener, so replies carrying another request code are ignored.
     */
    private static final int POI_DETAIL_REQUEST = 1;

    /**
     * Compared case-insensitively in isInCategory; a null code, when the argument is absent,
     * matches nothing and leaves the list empty.
     */
    private String categoryCode;
    /**
     * Any value other than TRIP_ROUTE_INFO and TRIP_CITY_INFO selects the location-service branch
     * in findShownCity.
     */
    private int cityInfoMode;
    /**
     * The city last chosen by showCityPOIs; it is read again when a reply arrives, so its city
     * extras reflect the city at that moment.
     */
    private CityInfoMessage cityInfo;
    private ListView listPOI;
    private TextView textNoPOI;
    /**
     * Replaced on every refresh; the click listener reads the tapped position from the current
     * adapter.
     */
    private POIsAdapter poiAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            categoryCode = args.getString("CAT_ID_FOR_POI");
            cityInfoMode = args.getInt("CITY_INFO_MODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_poi_category, container, false);
        listPOI = (ListView) root.findViewById(R.id.listCategoryPOI);
        textNoPOI = (TextView) root.findViewById(R.id.textNoCategoryPoi);
        listPOI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's sorted list, not the city's original POI
                // order.
                getPOIDetails(poiAdapter.getPoiListData().get(position));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here covers the first display and any return from another screen.
        showCityPOIs();
    }

    /**
     * The pager keeps this tab alive while the first tab changes the city, so the list is
     * refreshed whenever the tab comes into view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed the refresh is skipped, because onResume will run it
        // anyway; a hint of true before resuming therefore shows the list only once.
        if (isVisibleToUser && isResumed()) {
            showCityPOIs();
        }
    }

    /**
     * Whether the place belongs to this tab.
     */
    protected boolean isInCategory(POIMessage poi) {
        String code = poi.getCatCode();
        // A place without a code, or a tab without a category, matches nothing.
        if (code == null || categoryCode == null) {
            return false;
        }
        if (code.equalsIgnoreCase(categoryCode)) {
            return true;
        }
        // A tab with the REST code also accepts places coded HOTL or TRH, but a HOTL tab does not
        // accept REST places.
        return categoryCode.equalsIgnoreCase(AppConstants.POI_CATGRY_REST_CODE)
                && (code.equalsIgnoreCase(AppConstants.POI_CATGRY_HOTL_CODE)
                || code.equalsIgnoreCase(AppConstants.POI_CATGRY_TRH_CODE));
    }

    private CityInfoMessage findShownCity() {
        CityInfoMessage city;
        // Route mode prefers the route city and falls back to the selected city. Trip-city mode
        // prefers the selected city, then the current one. Other modes take the location worker's
        // city, then the current-location worker's. Every branch can still end with null.
        if (cityInfoMode == AppConstants.TRIP_ROUTE_INFO) {
            city = TripService.getInstance().getRouteCity();
            if (city == null) {
                city = TripService.getInstance().getSelectedCity();
            }
        } else if (cityInfoMode == AppConstants.TRIP_CITY_INFO) {
            city = TripService.getInstance().getSelectedCity();
            if (city == null) {
                city = TripService.getInstance().getCurrentCity();
            }
        } else {
            city = LocationMessageServiceWorker.getInstance().getCurrentCityInfo();
            if (city == null) {
                city = CurrentLocationMessageServiceWorker.getInstance().getCurrentCityInfo();
            }
        }
        return city;
    }

    private void showCityPOIs() {
        FragmentActivity host = getActivity();
        // setUserVisibleHint can call this while the fragment is detached or before onCreateView;
        // both cases return without touching views.
        if (host == null || listPOI == null) {
            return;
        }
        // Overwritten even with null, in which case getPOIDetails ignores taps.
        cityInfo = findShownCity();
        ArrayList<POIMessage> places = new ArrayList<POIMessage>();
        // A missing city or POI list yields an empty list and shows textNoPOI.
        if (cityInfo != null && cityInfo.getPoiList() != null) {
            for (POIMessage poi : cityInfo.getPoiList()) {
                if (isInCategory(poi)) {
                    places.add(poi);
                }
            }
        }
        Collections.sort(places, new Comparator<POIMessage>() {
            @Override
            public int compare(POIMessage a, POIMessage b) {
                // Ascending distance, nearest first: 0.8 sorts before 2.5, and Float.compare puts
                // NaN after all numbers.
                return Float.compare(a.getDist(), b.getDist());
            }
        });
        poiAdapter = new POIsAdapter(host, places, cityInfo, true);
        listPOI.setAdapter(poiAdapter);
        textNoPOI.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
        ObrivelLogger.d(TAG, "Category " + categoryCode + ": " + places.size() + " places");
    }

    private void getPOIDetails(POIMessage poi) {
        if (cityInfo == null) {
            return;
        }
        // Alert falls back to SystemManager's current activity when it needs a window, so the host
        // is registered before the request is sent.
        SystemManager.setCurrentActivity(getActivity());
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("citycode", cityInfo.getCityCode());
        dataMap.put("cityname", cityInfo.getCityName());
        dataMap.put("catid", poi.getCatid());
        dataMap.put("catcode", poi.getCatCode());
        dataMap.put("poiid", poi.getPoiid());
        dataMap.put("userno", SystemManager.getUserNumber());
        // Concatenation makes the phone number a string; a null object would become "null".
        dataMap.put("ph", SystemManager.getActivatedPhoneNumber() + "");

        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = ApiConstants.instance().createUrl("poidetail", dataMap);
        // The tapped place travels with the request, so the reply reads its ids directly even if
        // the list has been rebuilt in the meantime.
        message.requestObject = poi;
        message.requestCode = POI_DETAIL_REQUEST;
        new AsyncTaskHandler(true, "Loading...", true).execute(message);
    }

    private final NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, Object listener) {
            FragmentActivity host = getActivity();
            // A reply that arrives after the fragment has detached is dropped, as is one carrying
            // another request code.
            if (host == null || networkMessage.requestCode != POI_DETAIL_REQUEST) {
                return;
            }
            POIDetailedMessage detail = null;
            // A non-OK response or a null body leaves detail null, which leads to the error
            // dialog.
            if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK
                    && networkMessage.responseBody != null) {
                detail = JSONParser.parsePOIDetailedMessage(new String(networkMessage.responseBody));
            }
            if (detail == null) {
                Alert.showInfo(host, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                return;
            }
            POIMessage poi = (POIMessage) networkMessage.requestObject;
            Intent intent = new Intent(host, EYRPOIDetailsActivity.class);
            intent.putExtra("POI_ID", poi.getPoiid());
            // City extras come from cityInfo as it stands when the reply arrives.
            intent.putExtra("POI_CITY_CODE", cityInfo.getCityCode());
            intent.putExtra("POI_CITY_NAME", cityInfo.getCityName());
            intent.putExtra("POI_CAT_ID", poi.getCatid());
            intent.putExtra("POI_CAT_CODE", poi.getCatCode());
            intent.putExtra("eyr.poidetail", detail);
            // If EYRPOIDetailsActivity is already in the task, the activities above it are cleared
            // and it is reused instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };
}

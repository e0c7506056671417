/*
 * Loads a list of hotels and resorts near the user, shows it sorted by distance, and opens a
 * details screen when a row is tapped. onCreate registers this activity with SystemManager and
 * calls getData, which shows a progress dialog and sends a request carrying the user number and
 * the "lat,long" location. The network listener dismisses that dialog, parses the response into
 * hotelItems, sorts the list in place and calls setAdapter. The same hotelItems list backs both
 * the adapter and the row-click handler, so a row's position indexes it directly. The static
 * bundleData launches the details screen through SystemManager's current activity, which onCreate
 * and onResume set to this instance.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.HotelItem;
import com.obrivel.travelhelper.adapter.HotelListAdapter;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.CommonCode;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EYRTouristRestHouse extends BaseActivity implements View.OnClickListener {


    private ImageView imgeView;
    /**
     * Filled only by the network listener and then sorted in place; setAdapter and the click
     * handler read it afterwards, so it must be set before setAdapter runs.
     */
    private List<HotelItem> hotelItems;

    private String TAG = EYRTouristRestHouse.class.getName();
    private HotelListAdapter TRHAdapter;
    /**
     * Set on the outgoing message in getData and checked in the listener, so a response is treated
     * as a hotel list only when it carries this code.
     */
    private static final int HOTEL_RESORT_REQUEST = 33;
    private static final int POI_DETAIL_REQUEST = 1;

    private static List<HotelItem> TRHItem;

    private ProgressDialog progressDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_eyrhotel_resort);

        CommonCode.setContext(getApplicationContext());
        // bundleData is static and starts the details screen from SystemManager's current
        // activity, so this registration must happen before any row can be tapped.
        SystemManager.setCurrentActivity(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imgeView = (ImageView)findViewById(R.id.back_button);
        imgeView.setOnClickListener(this);
        getData();
    }

    public void onResume() {
        super.onResume();
        // Registering again on resume means that, if another screen registered itself while this
        // one was hidden, the next row tap still launches from this activity.
        SystemManager.setCurrentActivity(this);
    }

    NetworkListener networkListener = new NetworkListener() {

        public void requestCompleted(NetworkMessage message, Object object) {

            // Dismissing before any branch closes the dialog on success, on empty results and on
            // error alike.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");
            Log.e("CHECK", "requestcomp");
            // Both the HTTP status and the request code must match; any other combination falls
            // through to the error alert.
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK
                    && message.requestCode == HOTEL_RESORT_REQUEST) {
                byte[] responseBody = message.responseBody;
                String newMsg = new String(responseBody);
                System.out.println("**********"+newMsg);
                hotelItems = JSONParser.parseHotelResortList(newMsg);
                // A null parse result is reported with a toast only; no adapter is set, so the
                // list stays empty.
                if(hotelItems == null)
                    Toast.makeText(getApplicationContext(),
                            "Sorry, No TRH Available....", Toast.LENGTH_SHORT)
                            .show();
                else
                {
                    // Sort by distance, nearest first
                    int size = hotelItems.size();
                    // Bubble sort by ascending getDist: each outer pass carries the largest
                    // remaining distance to index size-1-loop, so the inner range shrinks by one
                    // per pass. Example with distances [5, 2, 8]: pass 0 swaps 5 and 2 to give [2,
                    // 5, 8], then leaves 5 and 8 in place. Pass 1 compares 2 and 5 and does not
                    // swap. Equal distances are never swapped, so ties keep their parsed order.
                    // With zero or one item the outer loop does not run.
                    for (int loop = 0; loop < size-1; loop++) {
                        for (int inner = 1; inner < size-loop; inner++) {
                            double dst1 = hotelItems.get(inner-1).getDist();
                            double dst2 = hotelItems.get(inner).getDist();
                            if (dst1 > dst2 ) {
                                HotelItem temp = hotelItems
                                        .get(inner-1);
                                hotelItems.set((inner-1),
                                        hotelItems.get(inner));
                                hotelItems.set(inner, temp);
                            }
                        }
                    }

                    setAdapter();
                }
            } else {
                // Any non-OK status or foreign request code lands here with a generic data-fetch
                // error dialog.
                Alert.showInfo(EYRTouristRestHouse.this,EYRTouristRestHouse.this,"Error!",getResources().getString(R.string.data_fetch_error),"Ok");
            }

            ObrivelLogger.d(TAG, "requestCompleted - OUT");
        }
    };

    private void getData() {

        // The dialog can be closed with back but not by touching outside it; the listener
        // dismisses it when the response arrives.
        progressDialog = new ProgressDialog(EYRTouristRestHouse.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // 1. Get Request URL
        // Construct Parameter
        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", SystemManager.getUserNumber());
        // The location is sent as latitude and longitude joined by a comma, e.g. "12.97,77.59".
        params.put("loc", SystemManager.getUserLat() + ","+ SystemManager.getUserLong());

        // Construct URL
        String url = ApiConstants.instance().createUrl(
                "gethotelresortlist", params);

        Log.e("URL", url);

        // 2. Construct Request Object
        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = url;
        message.extra = "Loading..";
        message.requestCode = HOTEL_RESORT_REQUEST;
        // 3. Call Async Task
        new AsyncTaskHandler(true, "Loading...", true).execute(message);
    }

    public void setAdapter() {
        hotelItems.size();
        // The adapter receives the same list reference, so row order on screen matches hotelItems
        // index order after sorting.
        TRHAdapter = new HotelListAdapter(this, hotelItems);
        ListView hotel_list = (ListView) findViewById(R.id.lv_hotel_resort);
        hotel_list.setAdapter(TRHAdapter);
        hotel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View layout, int position, long id)
            {
                // The position maps straight into hotelItems because the adapter was built from
                // that list.
                bundleData(hotelItems.get(position));

            }
        });
        Log.e("CHECKINGTAG", "Adapter created");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_hotelresort_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handled items return true; unknown ids are passed to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.MENU_RATE_US:
                CommonCode.launchMarket();
                break;

            case R.id.MENU_CONTACT_US:
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title),
                        getResources().getString(R.string.contact_us_email) + " "
                                + getResources().getString(R.string.contact_us_mobile),"Ok");
                break;

            case R.id.MENU_EXIT:
                CommonCode.exit(TAG);
                break;

            case R.id.MENU_HOME:
                // The home menu item behaves like the back button and leaves this screen.
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Packs the hotel's id, city code, city name, category id and category code under POI_* keys,
     * plus flowType "HotelMsg". Being static, it has no activity of its own and starts the intent
     * from SystemManager's current activity.
     */
    private static void bundleData(HotelItem hotelItem)
    {
        Intent POI_DETAILS = new Intent(SystemManager.getCurrentActivity(),
                EYRPOIDetailsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("POI_ID", hotelItem.getHotelId());
        bundle.putString("POI_CITY_CODE", hotelItem.getCityId());
        bundle.putString("POI_CITY_NAME", hotelItem.getCity());
        bundle.putString("POI_CAT_ID", hotelItem.getCatId());
        bundle.putString("POI_CAT_CODE", hotelItem.getCatCode());
        bundle.putString("flowType","HotelMsg");

        POI_DETAILS.putExtras(bundle);
        SystemManager.getCurrentActivity().startActivity(POI_DETAILS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }
}

/*
 * Fetches the Char Dham tour list as soon as the screen is created and shows it in a ListView.
 * getData shows a progress dialog and sends a request carrying the user number. networkListener
 * dismisses the dialog, parses the reply into the static TourItemList and calls setAdapter, or
 * reports no tours or an error. Tapping a row passes that item to bundleData, which copies its
 * fields into Intent extras. It then starts CharDhamTourDetailsActivity from whichever activity
 * SystemManager holds as current, so the registration in onCreate and onResume must stay.
 */
package com.obrivel.travelhelper.chardham;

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

public class CharDhamTourList extends BaseActivity implements View.OnClickListener{

    private String TAG = CharDhamTourList.class.getName();
    /**
     * The list is static, so it is shared by every instance of this screen; the adapter belongs to
     * each instance. Each successful response replaces both.
     */
    private static List<CharDhamTourDataItem> TourItemList;
    private CharDhamTourListAdapter TourListAdapter;
    /**
     * The listener accepts a reply only when it carries this code.
     */
    private static final int CHARDHAM_TOUR_LIST_REQUEST = 1;
    private static final int POI_DETAIL_REQUEST = 17;
    private ProgressDialog progressDialog;
    private ImageView imgeView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tour_list);
        CommonCode.setContext(getApplicationContext());

        // Must happen before any row tap, because bundleData starts the details screen from
        // SystemManager's current activity.
        SystemManager.setCurrentActivity(CharDhamTourList.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imgeView = (ImageView) findViewById(R.id.back_button);
        imgeView.setOnClickListener(this);
        // Runs on every onCreate, so a recreated screen fetches the list again.
        getData();

    }
    /**
     * The details screen registers itself as current. Resetting here on return means the next tap
     * starts from the list screen.
     */
    public void onResume()
    {
        super.onResume();
        SystemManager.setCurrentActivity(CharDhamTourList.this);
    }

    private void getData()
    {
        // Kept in a field so networkListener can dismiss it. Cancelling it with back closes the
        // dialog, but the request still completes and the listener still runs.
        progressDialog = new ProgressDialog(CharDhamTourList.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // show it
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", SystemManager.getUserNumber());
        String url = ApiConstants.instance().createUrl("chardhamtourlist", params);
        Log.e("URL", url);
        NetworkMessage toSend = new NetworkMessage();
        toSend.listener = networkListener;
        toSend.url = url;
        toSend.extra = "Loading..";
        toSend.requestCode = CHARDHAM_TOUR_LIST_REQUEST;
        AsyncTaskHandler handler = new AsyncTaskHandler(true, "Loading...", true);
        handler.execute(toSend);

    }

    NetworkListener networkListener = new NetworkListener()
    {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, Object result)
        {
            // Dismissed first so the dialog closes on every outcome, success or error.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");
            Log.e("CHECK", "requestcomp");
            // Needs both the OK response code and the matching request code; anything else gets
            // the data-fetch error alert.
            if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK && networkMessage.requestCode == CHARDHAM_TOUR_LIST_REQUEST)
            {
                byte[] body = networkMessage.responseBody;
                // Decoded with the platform default charset, as new String(byte[]) does.
                String responseStr = new String(body);
                System.out.println("**********" + responseStr);
                // A null result clears the shared list and shows a toast. An empty but non-null
                // list goes to setAdapter and shows an empty ListView.
                TourItemList = JSONParser.parseCharDhamTourList(responseStr);
                if (TourItemList == null) {
                    Toast.makeText(getApplicationContext(), "Sorry, No Tours  Available....", Toast.LENGTH_SHORT).show();

                } else {
                    setAdapter();
                }
            } else {
                Alert.showInfo(CharDhamTourList.this, CharDhamTourList.this, "Error!", CharDhamTourList.this.getResources().getString(R.string.data_fetch_error), "Ok");
            }
            ObrivelLogger.d(TAG, "requestCompleted - OUT");
        }
    };

    /**
     * Builds a new adapter over the shared list each time it is called. The click listener reads
     * the list by position at click time, so replacing the list with one in a different order
     * while this adapter is shown would open the wrong tour.
     */
    public void setAdapter()
    {
        int count = TourItemList.size();
        ListView lstvwHotels;
        TourListAdapter = new CharDhamTourListAdapter(CharDhamTourList.this, TourItemList);

        lstvwHotels = (ListView)findViewById(R.id.lv_dham_packages);
        lstvwHotels.setAdapter(TourListAdapter);

        lstvwHotels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CharDhamTourDataItem charDhamTourDataItem = TourItemList.get(position);
                bundleData(charDhamTourDataItem);

            }
        });
        Log.e("CHECKINGTAG","Adapter created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_hotelresort_list, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Same menu handling as the details screen: home acts as back and unknown ids go to
     * BaseActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch(id)
        {
            case R.id.MENU_HOME:
                onBackPressed();
                return true;

            case R.id.MENU_RATE_US:
                CommonCode.launchMarket();
                return true;

            case R.id.MENU_CONTACT_US:
                Alert.showInfo(CharDhamTourList.this, getResources().getString(R.string.contact_us_title), getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
                return true;

            case R.id.MENU_EXIT:
                CommonCode.exit(TAG);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Static, so it has no this; the Intent is built and started from SystemManager's current
     * activity. The extra keys must match those read in CharDhamTourDetailsActivity.onCreate. Only
     * price_1_adult is sent, as TOUR_PRICE; the other five prices and start_location are not
     * passed.
     */
    private static void bundleData(CharDhamTourDataItem TourDataItem)
    {
        Intent intent = new Intent(SystemManager.getCurrentActivity(), CharDhamTourDetailsActivity.class);
        Bundle extras = new Bundle();

        extras.putString("TOUR_ID", TourDataItem.getTourId());
        extras.putString("TOUR_NAME", TourDataItem.getName());
        extras.putString("TOUR_TYPE", TourDataItem.getType());
        extras.putString("TOUR_ITINERARY", TourDataItem.getItinerary());
        extras.putString("TOUR_PRICE", TourDataItem.getPrice1Adult());
        extras.putString("TOUR_DURATION", TourDataItem.getDuration());
        extras.putString("TOUR_TRANSPORTATION", TourDataItem.getTransportType());
        extras.putString("TOUR_VIA", TourDataItem.getVia());
        extras.putString("TOUR_REPORTING_TIME", TourDataItem.getReportingTime());
        extras.putString("TOUR_REPORTING_PLACE", TourDataItem.getReportingPlace());
        extras.putString("TOUR_FREQUENCY", TourDataItem.getFrequecy());
        extras.putString("TOUR_IMAGE", TourDataItem.getImage());
        Log.v("bundleData", TourDataItem.getTourId() +" "+ TourDataItem.getName());
        intent.putExtras(extras);

        SystemManager.getCurrentActivity().startActivity(intent);
    }

    /**
     * Only the toolbar back button is handled here; other views are ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }


}

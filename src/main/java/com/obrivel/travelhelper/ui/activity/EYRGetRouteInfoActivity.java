/*
 * Shows the routes of the trip whose details arrive in the "params" intent extra, and can step
 * through each route's city details. onCreate sends a "makeusertripactive" request built from
 * those params and binds an empty route list to the adapter. The shared networkListener then
 * either swaps in the parsed routes or shows the no-route text. The simulation button starts a
 * background thread that requests city POI info for each route in turn. Each successful city-info
 * reply is stored in TripService and opens EYRFragmentTabsActivity. params, tripRoutes and
 * getInfoAdapter are shared by onCreate, the listener callbacks and the worker threads.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.GetRouteInfoAdapter;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.Route;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class EYRGetRouteInfoActivity extends AppCompatActivity implements
		View.OnClickListener {
	private static final String TAG = EYRGetRouteInfoActivity.class.getName();
	/**
	 * Request codes that tag outgoing messages so requestCompleted can tell a city-info reply from
	 * the route-list reply (GET_ROUTE_REQUEST below).
	 */
	private static final int GET_ROUTE_CITY_INFO = 3;
	private final int GET_ROUTE_REQUEST = 0x60;
	private Toolbar toolbar;
	private ListView listView;
	private Button btnRouteinfo;
	private ImageView imgeview;
	/**
	 * Replaced wholesale by requestCompleted with the parsed list, so the adapter must be handed
	 * the new reference each time.
	 */
	private ArrayList<Route> tripRoutes;
	private GetRouteInfoAdapter getInfoAdapter;
    boolean isRequestCompleted = false;

	/**
	 * Read from the intent in onCreate and used again later for the trip name and date passed to
	 * the tabs activity.
	 */
	private HashMap<String, String> params = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		Log.e(TAG,"in EYRGetRouteInfo");
		// get the params
		Intent intent = getIntent();

		try {
			// The cast is unchecked, hence the suppression on onCreate; any exception here is
			// printed and leaves params null.
			params = (HashMap<String, String>) intent
					.getSerializableExtra("params");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG,params.toString());
		// createUrl builds the request URL for the "makeusertripactive" action from every entry in
		// params.
		String url = ApiConstants.instance().createUrl(
				"makeusertripactive", params);

		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = url;
		message.requestCode = GET_ROUTE_REQUEST;
		// check network and send request
		if (!SystemManager.isNetworkConnected()) {
			// Without a connection the request is never sent, so the list stays empty and only the
			// no-route text is shown.
			dismissProgressDialog();
			TextView textInfo = (TextView) findViewById(R.id.textNoRouteDetails);
			textInfo.setVisibility(View.VISIBLE);
		} else {
			showProgressDialog();
			try {
				// The reply comes back through networkListener carrying GET_ROUTE_REQUEST.
				new AsyncTaskHandler(true, "Loading..", true)
						.execute(message);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The adapter starts with this empty list and is refilled when the route reply arrives.
		tripRoutes = new ArrayList<Route>();
		// creating adapter list for simulation
		listView = (ListView) findViewById(R.id.listRouteInfo);
		getInfoAdapter = new GetRouteInfoAdapter(this);
		getInfoAdapter.setRouteInfoList(tripRoutes);
		getInfoAdapter.setTripDate(params.get("tripdate"));
		getInfoAdapter.setTripName(params.get("tripname"));
		listView.setAdapter(getInfoAdapter);
		getInfoAdapter.notifyDataSetChanged();
		listView.setItemsCanFocus(true);
		ColorDrawable color = new ColorDrawable(Color.LTGRAY);
		listView.setDivider(color);
		listView.setDividerHeight(1);

		btnRouteinfo = (Button) findViewById(R.id.btnRouteSimulation);
		imgeview = (ImageView) findViewById(R.id.back_button);
		imgeview.setOnClickListener(this);
		btnRouteinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With zero or one route the click does nothing; simulation needs at least two
				// routes.
				if(tripRoutes.size()>1)
				{
					// A plain thread keeps the 15-second sleeps off the UI thread; with three
					// routes, city requests go out at about 0 s, 15 s and 30 s.
					new Thread() {
						public void run() {
							for(int i=0;i<tripRoutes.size();i++)
							{
								routeSimulationMode(i);
								SystemClock.sleep(15000);
							}
						}
					}.start();
				}
				
			}
		});
	}
    
    /**This Method initiate cityCode and cityName and call getCityInfo(cityCode,cityName,Request Code)*/
	private void routeSimulationMode(int locationInfo)
	{
		// Looks up the route at the given index and requests info for its city id and name.
		getCityInfo(tripRoutes.get(locationInfo).getCityid(),tripRoutes.get(locationInfo).getCityname(),GET_ROUTE_CITY_INFO);
	}
	
	
	/**
	 * Request the city info for the given city code and name
	 * 
	 * @param cityCode
	 * @param cityName
	 * @param requestCode
	 */
	public void getCityInfo(final String cityCode,final String cityName,final int requestCode) {

		ObrivelLogger.d(TAG, "getCityMessageByCode(IN)");
		new Thread() {
			public void run() {
				// Gives this worker thread its own looper before the AsyncTaskHandler is created
				// on it.
				Looper.prepare();
				ObrivelLogger.d(TAG, "getCityMessageByCode(Inside RUN)");
				// This local map shadows the params field, so the intent's params stay untouched.
				HashMap<String, String> params = new HashMap<String, String>();

				// The "" + concatenation turns each value into a string; a null value becomes the
				// text "null".
				params.put("ph", "" + SystemManager.getActivatedPhoneNumber());
				params.put("tripid",
						""
								+ TripService.getInstance()
										.getActiveTripId());
				params.put("citycode",""+cityCode);
				params.put("userno", ""
						+ SystemManager.getUserNumber());
				params.put("cityname",""+cityName);

				NetworkMessage message = new NetworkMessage();
				message.url = ApiConstants.instance().createUrl(
						"cityinfopoilist", params);
				ObrivelLogger.d(TAG,
						"getCityMessageByCode(WS URL)" + message.url);
				message.listener = networkListener;
				// The message always carries GET_ROUTE_CITY_INFO, whatever requestCode argument
				// was passed.
				message.requestCode = GET_ROUTE_CITY_INFO;
				message.extra = "Loading City Details...";
				new AsyncTaskHandler(false,
						"Loading...", true)
						.execute(message);
				// quitSafely is queued before loop(), so loop() delivers any messages already due
				// and then returns, letting the thread finish instead of blocking forever.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

		ObrivelLogger.d(TAG, "getCityMessageByCode(OUT)");
	}

	/** Process the city information message */
	private void processCityInfoMessage(NetworkMessage networkMessage) {
		ObrivelLogger.d(TAG, "processCityInfoMessage (IN)"
				+ networkMessage.responseCode);

		byte[] data = networkMessage.responseBody;

		// A null or empty body skips parsing, but the method still goes on to open the tabs
		// activity.
		if (data != null && data.length > 0) {

			// set the parsed city as the route city
			String jsonString = new String(data);
			ObrivelLogger.d(TAG, "processCityInfoMessage *****" + jsonString);

			CityInfoMessage cityInfoMessage = JSONParser
					.parseCityInfoMessage(jsonString);
			ObrivelLogger.d(TAG, "parsed city info" + cityInfoMessage);

			if (cityInfoMessage != null) {
				// Stores the parsed city in the TripService singleton as the current route city.
				TripService.getInstance().setRouteCity(cityInfoMessage);

			}

		}

		ObrivelLogger.d(TAG, "processCityInfoMessage (OUT)");

		// The next screen gets the trip name and date from the original params plus the
		// TRIP_ROUTE_INFO mode.
		Intent intent = new Intent(this, EYRFragmentTabsActivity.class);
		intent.putExtra("ACTIVE_TRIP_ROUTE_NAME", params.get("tripname"));
		intent.putExtra("ACTIVE_TRIP_START_DATE",params.get("tripdate"));
		intent.putExtra("CITY_INFO_MODE", AppConstants.TRIP_ROUTE_INFO);
		dismissProgressDialog();
		startActivity(intent);

		// Clears any trip progress listener on TripService once the tabs activity has been
		// started.
		TripService.getInstance().setTripProgressListener(null);

	}

	/**
	 * Network Listener implementation
	 *
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage networkMessage,
				Object dataBeanObject) {

			ObrivelLogger.d(TAG, "requestCompleted");
            Log.e(TAG,"in requestCompleted");

			// Only HTTP_NETWORK_OK responses are parsed. Any other code for the route request hides
			// the progress bar and shows the no-route text.
			if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK) {

				// Route-list reply: parse it, then refresh the list or show the no-route text.
				if (networkMessage.requestCode == GET_ROUTE_REQUEST) {

					try {
                        Log.e(TAG,tripRoutes.toString());
                        Log.e(TAG,"in GET_ROUTE_REQUEST");
						byte[] b = networkMessage.responseBody;
						String fromServer = new String(b);
						// parsing the response
						tripRoutes = JSONParser.parsetRouteInfo(fromServer);
						
						if (tripRoutes.size() == 0) {
							showNoRouteDetails();

						} 
						else {
							// The view and adapter changes are posted to the UI thread because
							// this callback may run on another thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissProgressDialog();									
									getInfoAdapter.setRouteInfoList(tripRoutes);
									getInfoAdapter.notifyDataSetChanged();

								}
							});

						}
					} 
					catch (Exception e) {
						e.printStackTrace();
						showNoRouteDetails();
					}
				}

				// City-info reply; a non-OK city-info reply is ignored, so no navigation happens.
				if (networkMessage.requestCode == GET_ROUTE_CITY_INFO) {
					processCityInfoMessage(networkMessage);
				}
				
			} else if (networkMessage.requestCode == GET_ROUTE_REQUEST) {
				showNoRouteDetails();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showProgressDialog() {
		findViewById(R.id.layoutProgressBar).setVisibility(View.VISIBLE);
	}

	public void dismissProgressDialog() {
		findViewById(R.id.layoutProgressBar).setVisibility(View.GONE);
	}

	/**
	 * Posts its work to the UI thread, so it can be called from any thread, including the network
	 * callback.
	 */
	private void showNoRouteDetails() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				TextView textInfo = (TextView) findViewById(R.id.textNoRouteDetails);
				textInfo.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Behaves exactly like dismissProgressDialog.
	 */
	public void dismissProgressDialogSec() {
		
		findViewById(R.id.layoutProgressBar).setVisibility(View.GONE);
	}

//------------------------MENU-----------------------//
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_menu, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{

		
		case R.id.MENU_HOME : onBackPressed();
			return true;
			
		case R.id.MENU_RATE_US : {
						launchMarket();
						}
						return true;
		
		case R.id.MENU_CONTACT_US : {
							// Shows a single info alert combining the contact email and mobile
							// strings.
							Alert.showInfo(this,getResources().getString(R.string.contact_us_title),getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
							}
							return true;
		case R.id.MENU_EXIT 	: {
							ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
							
							String strMessage = "Do you want to exit?";
							
							// An active trip id of "-1" means no trip is running; any other id
							// switches to the stronger warning.
							if (! TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1")) {
								strMessage = "Trip is running. Do you want to exit?";
							}
							
							Alert.showConfirmation (this,  new ConfirmationListener()
							{
								@Override
								public void onConfirmationSet(boolean isYes) {
									// On yes, stops location tracking, resets the active trip id
									// to "-1" and closes the logger. It then sends the user to the
									// home screen and kills this process.
									if (isYes) {
										
										SystemManager.getApplicationInstance().stopLocationService();
										SystemManager.setActiveTripId("-1");
										
										ObrivelLogger.close();
										
										Intent startMain = new Intent(Intent.ACTION_MAIN);
										startMain.addCategory(Intent.CATEGORY_HOME);
										startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										
										startActivity(startMain);
										
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}
							}, "Confirmatation", strMessage, "Yes", "No" );
							return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    /**
     * This starts the app market link for launching play store.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; any other id falls through
		// unhandled.
		switch(v.getId()) {
			case R.id.back_button :
				onBackPressed();break;
		}
	}
}

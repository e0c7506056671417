/*
 * Lets the user pick a city and then opens local city information for it. When started with extras
 * that include CityId and CityName, it skips the list and asks LocationMessageServiceWorker for
 * that city's messages right away. When started without extras, it fetches the city list over the
 * network and filters it as the user types. Worker results arrive in localCityInfoListener and are
 * posted to the Handler, and handleMessage opens EYRFragmentTabsActivity once points of interest
 * arrive. Asking to add a missing city goes to AddCityActivity, and a successful result there
 * closes this screen.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.SelectCityAdapter;
import com.obrivel.travelhelper.addcity.AddCityActivity;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.CityListData;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EOSelectCurrentCityActivity extends BaseActivity implements Callback,
		ConfirmationListener, OnClickListener {

	private String TAG = EOSelectCurrentCityActivity.class.getName();
	private static final int GET_CITY_LIST = 1;
	private EditText editSearchBox;
	/**
	 * Starts empty as the adapter's backing list; the fetched list is later handed to the adapter
	 * through setCityList.
	 */
	ArrayList<CityListData> cityListDetails;
	private SelectCityAdapter cityListAdapter;
	private ListView listAvailableCity;
	/**
	 * Reused buffer of matches, cleared and refilled on every keystroke, then shown through a
	 * fresh adapter.
	 */
	ArrayList<CityListData> searchCity;
	/**
	 * Holds the full list parsed from the server reply and stays null until a request succeeds, so
	 * typing before then changes nothing.
	 */
	private ArrayList<CityListData> listCity;
	ProgressDialog progressDialog;
	Handler handler;
	/**
	 * True whenever the activity was started with any extras. While it is false, cancelling the
	 * loading dialog shuts the location worker down.
	 */
	Boolean WeekendGW = false;
	/**
	 * Overwritten from the FROM_GCM extra, so it becomes null when the extras lack that key.
	 */
	private String fromGcm = "0";
	private ImageView imgeView;
	private Toolbar toolbar;
	private LinearLayout mNoResultsFoundTv;
	private static final int ADD_CITY_REQUEST = 1225;
	private TextView mAddCityTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle intentExtras = getIntent().getExtras();
		if (null != intentExtras) {
			WeekendGW = true;
		}
		setContentView(R.layout.layout_select_current_city);
		SystemManager.setCurrentActivity(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		mAddCityTv = (TextView) findViewById(R.id.add_city_tv);
		mAddCityTv.setText(Html.fromHtml(getString(R.string.request_add_city)));
		mAddCityTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EOSelectCurrentCityActivity.this, AddCityActivity.class);
				// On the named-city path there is no search box; the form then starts empty.
				intent.putExtra(AddCityActivity.CITY_NAME, editSearchBox == null ? ""
						: editSearchBox.getText().toString().trim());
				// The outcome comes back to onActivityResult under ADD_CITY_REQUEST.
				startActivityForResult(intent, ADD_CITY_REQUEST);
			}
		});

		setSupportActionBar(toolbar);
		LocationMessageServiceWorker.getInstance().setInformationListener(
				localCityInfoListener);
		// The handler must exist before displaycity starts the worker, because
		// localCityInfoListener posts every worker result through it.
		handler = new Handler(this);

		if (null != intentExtras) {
			String id = intentExtras.getString("CityId");
			String name = intentExtras.getString("CityName");
			fromGcm = intentExtras.getString("FROM_GCM");
			// Both branches build the same address; fromGcm only matters later, in handleMessage.
			// If either id or name is missing, no request is made and the list views stay unbound.
			if (id != null && name != null && fromGcm != null
					&& fromGcm.equals("1")) {
				GBTAddress address = new GBTAddress();
				WeekendGW = true;
				address.setCity(name);
				address.setCityCode(id);
				displaycity(address);
			} else if (id != null && name != null) {
				GBTAddress address = new GBTAddress();
				WeekendGW = true;
				address.setCity(name);
				address.setCityCode(id);
				displaycity(address);
			}

		} else {

			// The list views are bound only when there are no extras, which makes the search
			// watcher below the only caller of displaySearchList.
			editSearchBox = (EditText) findViewById(R.id.editSearchCityText);
			listAvailableCity = (ListView) findViewById(R.id.listAvailablecity);
			imgeView = (ImageView) findViewById(R.id.back_button);
			mNoResultsFoundTv = (LinearLayout) findViewById(R.id.textNoRouteDetails);
			imgeView.setOnClickListener(this);
			cityListDetails = new ArrayList<CityListData>();
			cityListAdapter = new SelectCityAdapter(this, cityListDetails);
			listAvailableCity.setAdapter(cityListAdapter);
			cityListAdapter.notifyDataSetChanged();
			// Starts the network fetch. The adapter is filled later, asynchronously, in
			// networkListener.
			getCityList();
			searchCity = new ArrayList<CityListData>();
			editSearchBox
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Any gain or loss of focus clears the query. That fires onTextChanged
							// with an empty query, and since every name contains "", the full list
							// is shown again.
							editSearchBox.setText("");
							if (!hasFocus) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										editSearchBox.getWindowToken(), 0);
							}
						}
					});

			editSearchBox.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					int inputTextLength = editSearchBox
							.getText().toString().trim().length();
					searchCity.clear();
					if (listCity != null) {
						for (int i = 0; i < listCity.size(); i++) {
							// Names shorter than the trimmed query are skipped.
							if (inputTextLength <= listCity
									.get(i).getCityname().length()) {
								// This is a case-insensitive substring test on the trimmed query.
								// For example, " Pa " becomes "pa", which matches both "Paris" and
								// "Japan".
								if (listCity.get(i).getCityname()
										.toLowerCase()
										.contains(editSearchBox.getText()
												.toString().toLowerCase()
												.trim())) {
									searchCity.add(listCity.get(i));
								}
							}
						}
						displaySearchList(searchCity);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * Replaces the adapter with one over cityList and shows the no-results view only when that
	 * list is empty. A null list leaves the adapter untouched and hides the view.
	 */
	public void displaySearchList(ArrayList<CityListData> cityList) {
		if (cityList != null) {
			cityListAdapter = new SelectCityAdapter(this, cityList);
			listAvailableCity.setAdapter(cityListAdapter);
			cityListAdapter.notifyDataSetChanged();
		}

		if((cityList != null) && cityList.size() == 0) {
			mNoResultsFoundTv.setVisibility(View.VISIBLE);
		} else {
			mNoResultsFoundTv.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Builds the getcitylist URL from the activated phone number and user number, then runs it on
	 * AsyncTaskHandler with a progress message; networkListener receives the reply tagged
	 * GET_CITY_LIST.
	 */
	private void getCityList() {
		Map<String, String> map = new HashMap<String, String>();
		SystemManager.setActCodeRecvd(false);
		// Concatenating with "" turns a null value into the text "null" in the query.
		map.put("ph", "" + SystemManager.getActivatedPhoneNumber());
		map.put("userno", "" + SystemManager.getUserNumber());
		String url = ApiConstants.instance().createUrl(
				"getcitylist", map);
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = url;
		message.requestCode = GET_CITY_LIST;
		new AsyncTaskHandler(true, "Fetching city list..", true)
				.execute(message);
	}

	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage message,Object result){
			ObrivelLogger.d(TAG,"requestCompleted");
			switch (message.requestCode) {
				case GET_CITY_LIST:
					// A non-OK response is ignored, and the list keeps its initial empty state.
					if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
						byte[] body = message.responseBody;
						// The body is decoded with the platform default charset.
						String jsonString = new String(body);
						listCity = JSONParser.parseCityList(jsonString);
						// A null or empty parse result shows an info alert instead of updating the
						// adapter. An empty result is still stored in listCity, so every later
						// search shows no results.
						if ((listCity != null) && (listCity.size() > 0)) {
							cityListAdapter.setCityList(listCity);
							cityListAdapter.notifyDataSetChanged();
						} else {
							Alert.showInfo(EOSelectCurrentCityActivity.this,
									EOSelectCurrentCityActivity.this,
								"Explore Your Route", getResources().getString(R.string.data_fetch_error),"Ok");

						}
					}
					break;

				default:
					break;
			}
		}
	};




	/**
	 * Switches the worker to multiple-update mode, shows a cancelable loading dialog and requests
	 * messages for the city code. The answer returns through localCityInfoListener.
	 */
	public void displaycity(GBTAddress cityAddress) {
		LocationMessageServiceWorker.getInstance().init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);
		LocationMessageServiceWorker.getInstance().setInformationListener(
				localCityInfoListener);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Every call from onCreate sets WeekendGW to true first, so on those paths cancelling the
		// dialog leaves the worker running.
		if (WeekendGW == false) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LocationMessageServiceWorker.getInstance().deinit();
				}
			});
		}
		LocationMessageServiceWorker.getInstance().getMessageByCityCode(cityAddress);
	}

	/**
	 * May run on the worker's thread. A non-null message is forwarded to the main-thread Handler
	 * with its id as what and its text as obj. A null message only closes the loading dialog.
	 */
	MessageListener localCityInfoListener = new MessageListener() {

		@Override
		public void updateMessage(ApplicationMessage message, Object passedData) {
			if (message != null) {
				handler.sendMessage(Message.obtain(handler,
						message.getMessageId(), 0, 0, message.getMessage()));
			} else {
				if (progressDialog != null)
					progressDialog.dismiss();
			}

		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Only MSG_CITYINFO_POIS is handled; any other id returns false and is dropped.
		switch (msg.what) {
			case AppConstants.MSG_CITYINFO_POIS:
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The intent's context is whatever SystemManager holds as the current activity,
				// which onCreate set to this one.
				Intent intent = new Intent(
						SystemManager.getCurrentActivity(),
						EYRFragmentTabsActivity.class);
				intent.putExtra("CITY_INFO_MODE",
						AppConstants.LOCAL_CITY_INFO);
				startActivity(intent);
				finish();
				if (fromGcm != null && fromGcm.equals("1")) {
					finish();
				}
				return true;

		}
		return false;
	}

	@Override
	public void onConfirmationSet(boolean retVal) {
		// Closes the screen only on a positive confirmation answer.
		if (retVal == true) {
			finish();
		}
	}

	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_menu, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.MENU_RATE_US:
				launchMarket();
				return true;

			case R.id.MENU_HOME:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/*
	 * Launch market to rate our app.
	 */
	private void launchMarket() {
		// The market scheme with this app's package name opens its store listing.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,

				uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View view) {
		// The activity is registered as the click listener only for the back button, on the list
		// path. The add-city text view has its own listener set in onCreate, which uses
		// startActivityForResult.
		switch (view.getId()) {
			case R.id.add_city_tv:
				Intent intent = new Intent(this, AddCityActivity.class);
				intent.putExtra(AddCityActivity.CITY_NAME,
						editSearchBox.getText().toString().trim());
				startActivity(intent);
				break;
			case R.id.back_button:
				onBackPressed();
				break;
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK from AddCityActivity closes this picker; any other result leaves it open.
		if (requestCode == ADD_CITY_REQUEST && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}

/*
 * Loads the details of one route update and shows them in a single-page ViewPager. The update id,
 * location name and coordinates come from the launching intent's extras. onCreate runs initialize,
 * which records the screen size and sends a network request. The request's listener parses the
 * JSON reply and, if it holds a list, calls setAdapter to build the list adapter and the pager.
 * The adapter sits in a static field because the static nested fragment reads it when it creates
 * its view, so setAdapter must run before the pager asks for that fragment. The options menu opens
 * the send-update screen with the same extras, or the app's store page.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.RouteUpdateDetailAdapter;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.RouteUpdateDetailItem;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.CommonCode;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EYRRouteUpdateDetails extends BaseActivity implements
		ActionBar.TabListener,View.OnClickListener {

	/**
	 * Request code stamped on the outgoing message and checked again in requestCompleted, so only
	 * this request's reply is parsed.
	 */
	private static final int ROUTE_UPDATE_DETAILS = 65;
	private String TAG = EYRRouteUpdateDetails.class.getName();
	private static int width;
	private static Display display;
	/**
	 * Static so that UpdateGeneralFragment, a static nested class, can bind its list without
	 * holding a reference to the activity.
	 */
	private static RouteUpdateDetailAdapter routeUpdateDetailAdapter;
	private static Context mContext;
	/**
	 * Starts false and becomes true at the end of the first setAdapter call, so the block it
	 * guards runs at most once per activity instance.
	 */
	private boolean bFlag = false;
	private ImageView imgeView;
	List<RouteUpdateDetailItem> updateDetailList;
	UpdatePagerAdapter mUpdatePagerAdapter;
	ViewPager mViewPager;
	private ProgressDialog progressDialog;
	/**
	 * Filled from the intent extras in onCreate and passed on unchanged to the send-update screen;
	 * all four stay null when the intent has no extras.
	 */
	String routeUpdateId, locName, lat, lng;
	private Toolbar toolbar;
	private ListView updates;
	private ArrayList<RouteUpdateDetailItem> routeUpdateDetailItemList;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_update_details);


		CommonCode.setContext(getApplicationContext());

		SystemManager.setCurrentActivity(this);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mContext = getApplicationContext();
		Bundle bundleRouteDetails = getIntent().getExtras();
		if (bundleRouteDetails != null) {
			routeUpdateId = bundleRouteDetails.getString("UPDATE_ID");
			locName = bundleRouteDetails.getString("LOC_NAME");
			lat = bundleRouteDetails.getString("LAT");
			lng = bundleRouteDetails.getString("LNG");
		}
		initialize();

	}

	@Override
	protected void onDestroy() {
		// The static adapter is cleared only when the activity is really closing; on a restart for
		// a configuration change isFinishing is false and the adapter is kept.
		if (isFinishing()) {
			routeUpdateDetailAdapter = null;
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initialize() {

		display = getWindowManager().getDefaultDisplay();

		// The Point path also stores the screen size minus 10 px in AppConstants; for a 1080x1920
		// screen that gives 1070x1910, and width becomes 1080 / 2 - 10 = 530.
		if (Build.VERSION.SDK_INT > 11) {
			Point size = new Point();
			display.getSize(size);
			int screenWidth = size.x - 10;
			int screenHeight = size.y - 10;
			AppConstants.width = screenWidth;
			AppConstants.height = screenHeight;

			width = size.x / 2 - 10;

		} else {
			width = display.getWidth() / 2 - 10;

		}
		// The fetch always starts here, even when routeUpdateId is null because the intent had no
		// extras.
		getRouteUpdateDetails(routeUpdateId);

	}

	private void getRouteUpdateDetails(String roadId) {

		// This dialog is dismissed in networkListener.requestCompleted, whatever the reply was.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// The user number and update id become the query parameters of the "getrouteupdatedetails"
		// action URL.
		Map<String, String> m = new HashMap<String, String>();
		m.put("userno", SystemManager.getUserNumber());
		m.put("updateid", roadId);

		String url = ApiConstants.instance().createUrl("getrouteupdatedetails",
				m);

		NetworkMessage msg = new NetworkMessage();
		msg.listener = networkListener;
		msg.url = url;
		msg.extra = "Loading..";
		msg.requestCode = ROUTE_UPDATE_DETAILS;

		new AsyncTaskHandler(true, "Loading...", true).execute(msg);

	}

	/**
	 * Called only from requestCompleted when parsing returned a list. The list adapter is built
	 * before the pager adapter, so the fragment that the pager creates finds it already set.
	 */
	public void setAdapter() {
		ObrivelLogger.d(TAG, "setAdapter");
		routeUpdateDetailAdapter = new RouteUpdateDetailAdapter(this,
				updateDetailList);
		mUpdatePagerAdapter = new UpdatePagerAdapter(
				getSupportFragmentManager());

		// The pager and back button are looked up here, not in onCreate, so the back button gets
		// its click listener only after a successful load.
		mViewPager = (ViewPager) findViewById(R.id.routeUpdatePager);
		imgeView = (ImageView)findViewById(R.id.back_button);
		imgeView.setOnClickListener(this);
		mViewPager.setAdapter(mUpdatePagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {


					}
				});

		if (!bFlag) {

			for (int i = 0; i < mUpdatePagerAdapter.getCount(); i++) {

				
			}
			bFlag = true;
		}
	}

	/**
	 * Single page of the pager: a list bound to the activity's static adapter. newInstance stores
	 * the section number in the arguments bundle so it survives fragment recreation.
	 */
	public static class UpdateGeneralFragment extends Fragment {

		private static final String ARG_SECTION_NUMBER = "section_number";
		private ListView generalList;
		private RelativeLayout btn_sendUpdate, btn_sendPhoto;

		public static UpdateGeneralFragment newInstance(int sectionNumber) {
			UpdateGeneralFragment general = new UpdateGeneralFragment();
			final Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			general.setArguments(args);
			return general;
		}

		public UpdateGeneralFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(
					R.layout.route_update_detail_content_view, container, false);

			generalList = (ListView) rootView.findViewById(R.id.lvUpdates);
			// The static field is read at view creation; if it is null at that moment, the list
			// shows nothing.
			generalList.setAdapter(routeUpdateDetailAdapter);
			
			generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

				}

			});


			return rootView;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_route_updates, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.MENU_POST_UPDATES:
			Intent launchSendUpdates = new Intent(mContext,
					EYRSendRouteUpdateActivity.class);
			Bundle updateBundle = new Bundle();
			updateBundle.putString("UPDATE_ID", routeUpdateId);
			updateBundle.putString("LOC_NAME", locName);
			updateBundle.putString("LAT", lat);
			updateBundle.putString("LNG", lng);
			// Passed as the string "false", not as a boolean extra.
			updateBundle.putString("openCamera", "false");
			launchSendUpdates.putExtras(updateBundle);

			startActivity(launchSendUpdates);
			return true;
		case R.id.MENU_RATE_US:

			launchMarket();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	private void launchMarket() {
		// The market: scheme is handled by an installed store app; if none can handle it,
		// startActivity throws and the catch shows a toast instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
					.show();
		}
	}

	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage msg, Object object) {
			// Dismissed first, so the dialog closes on success, on empty results and on errors
			// alike.
			progressDialog.dismiss();

			ObrivelLogger.d(TAG, "requestCompleted");
			// Only a reply that has both the OK response code and this screen's request code is
			// parsed; any other reply shows the generic error alert.
			if (msg.responseCode == AppConstants.HTTP_NETWORK_OK && msg.requestCode == ROUTE_UPDATE_DETAILS) {
				byte[] buffer = msg.responseBody;
				// Decoded with the platform default charset.
				String jsonString = new String(buffer);
				System.out.println("**********"+jsonString);
				updateDetailList = JSONParser
						.parseRoadUpdateDetails(jsonString);

				// A null result from the parser is treated as "no updates": an alert is shown and
				// the pager is never built.
				if (updateDetailList == null) {
					Alert.showInfo(EYRRouteUpdateDetails.this, EYRRouteUpdateDetails.this,
							"No Update Available for this Location",getResources().getString(R.string.no_update),
							"Ok");
				} else
					setAdapter();

			} else {

				Alert.showInfo(EYRRouteUpdateDetails.this, EYRRouteUpdateDetails.this, "Error!",getResources().getString(R.string.data_fetch_error),
						"Ok");
			}
		}
	};

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// mViewPager stays null until setAdapter has run.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	/**
	 * getCount returns 1, so the pager only asks for position 0; that page is
	 * UpdateGeneralFragment with section number 1, and its title is locName.
	 */
	public class UpdatePagerAdapter extends FragmentPagerAdapter {

		public UpdatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return UpdateGeneralFragment.newInstance(position + 1);
			default:
				break;
			}

			return null;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
			case 0:
				return locName;
			}
			return null;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button)
			onBackPressed();
		
	}

}

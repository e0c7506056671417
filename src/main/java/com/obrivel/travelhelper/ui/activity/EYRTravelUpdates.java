package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.TravelUpdateAdapter;
import com.obrivel.travelhelper.adapter.TravelUpdateItem;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.db.TravelUpdatesDB;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.SendUpdateActivity;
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

/**
 * Travel updates screen
 */
public class EYRTravelUpdates extends AppCompatActivity implements ActionBar.TabListener {
	private static List<TravelUpdateItem> updateGeneralContent;
	private static List<TravelUpdateItem> updateWarningContent;
	private static final int TRAVEL_UPDATE_REQUEST = 1;
	private static TravelUpdateAdapter updateGeneralAdapter, updateWarningAdapter;
	private static Display display;
	private static int width;
	private List<TravelUpdateItem> updateContent;
	private ListView updates;
	private ProgressDialog progressDialog;
	private String lastUpdateID = "0";
	private String TAG = EYRTravelUpdates.class.getName();
	private List<TravelUpdateItem> travelUpdates = null;
	private static Context mContext;
	private ActionBar actionBar;
	private boolean bFlag = false;

	String fromGCM = "0";

	UpdatePagerAdapter mUpdatePagerAdapter;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updates_travel);
		CommonCode.setContext(this.getApplicationContext());
		SystemManager.setCurrentActivity(this);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// Stored statically and used as the launch context for the post-updates menu item.
		mContext = getApplicationContext();
		initialize();
	}

	@Override
	protected void onDestroy() {
		if (isFinishing()) {
			updateGeneralAdapter = null;
			updateWarningAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * Initialize the content
	 */
	private void initialize() {
		TravelUpdatesDB tuDB = TravelUpdatesDB.getInstance();
		updateContent = tuDB.getAllTravelUpdates();
		// Every getInstance here is paired with releaseInstance once the read is done; saveList
		// follows the same pattern.
		tuDB.releaseInstance();
		lastUpdateID = SystemManager.getLastUpdateID();
		// The list loaded from the database is kept here and shown through setAdapter before the
		// network response arrives.
		travelUpdates = createList(updateContent);
		// display window
		display = getWindowManager().getDefaultDisplay();

		if (getIntent().getExtras() != null) {
			// getString yields null when the extra is absent, which is why onBackPressed checks
			// for null before comparing.
			fromGCM = getIntent().getExtras().getString("FROM_GCM");
		}

		// Screen Width
		if (Build.VERSION.SDK_INT > 11) {
			Point size = new Point();
			display.getSize(size);
			AppConstants.width = size.x - 10;
			AppConstants.height = size.y - 10;
			// Half the screen width minus a 10 px margin, e.g. size.x = 720 gives
			// AppConstants.width = 710 and width = 350.
			width = (size.x / 2) - 10;
		} else {
			width = (display.getWidth() / 2) - 10;
		}

		if (travelUpdates != null) {
			setAdapter();
		}

		getUpdatesRefresh();
	}

	/**
	 * Get updates from serve
	 */
	private void getUpdates() {
		progressDialog = new ProgressDialog(EYRTravelUpdates.this);
		progressDialog.setMessage("Loading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		Map<String, String> map = new HashMap<>();
		String userNo = SystemManager.getUserNumber();
		lastUpdateID = SystemManager.getLastUpdateID();
		// The id is sent only when SystemManager holds one; with null the request matches the one
		// built by getUpdatesRefresh.
		if (lastUpdateID != null) {
			map.put("lastupdateid", lastUpdateID);
		}
		map.put("userno", userNo);
		String req_url = ApiConstants.instance().createUrl("gettravelupdates",
				map);

		NetworkMessage msg = new NetworkMessage();
		msg.listener = networkListener;
		msg.url = req_url;
		msg.extra = "Loading..";
		msg.requestCode = TRAVEL_UPDATE_REQUEST;
		AsyncTaskHandler task = new AsyncTaskHandler(true, "Loading...", true);
		task.execute(msg);
	}

	/**
	 * Request all updates from server, without the last update id
	 */
	private void getUpdatesRefresh() {
		progressDialog = new ProgressDialog(EYRTravelUpdates.this);
		progressDialog.setMessage("Loading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		Map<String, String> map = new HashMap<>();
		String userNo = SystemManager.getUserNumber();
		// Clearing the id leaves "lastupdateid" out of the request, so the server is asked for the
		// full list rather than only updates after the last id.
		lastUpdateID = null;
		map.put("userno", userNo);
		String req_url = ApiConstants.instance().createUrl("gettravelupdates",
				map);

		NetworkMessage msg = new NetworkMessage();
		msg.listener = networkListener;
		msg.url = req_url;
		msg.extra = "Loading..";
		msg.requestCode = TRAVEL_UPDATE_REQUEST;
		AsyncTaskHandler task = new AsyncTaskHandler(true, "Loading...", true);
		task.execute(msg);
	}

	/**
	 * Parse Json obtained from server
	 * 
	 */
	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage msg, Object data) {
			// The dialog is dismissed before any branching so it closes on success, on a non-OK
			// response and on an unexpected request code alike.
			progressDialog.dismiss();
			ObrivelLogger.d(TAG, "requestCompleted");
			if (msg.responseCode == AppConstants.HTTP_NETWORK_OK
					&& msg.requestCode == TRAVEL_UPDATE_REQUEST) {
				byte[] bytes = msg.responseBody;
				String str = new String(bytes);
				System.out.println("**********" + str);
				List<TravelUpdateItem> travel_updates = JSONParser
						.parseTravelUpdates(str);
				// A null parse result means nothing new; the stored list and the current tabs are
				// left unchanged.
				if (travel_updates == null) {
					Alert.showInfo(EYRTravelUpdates.this, "No New Updates",
							getResources().getString(R.string.no_update), "Ok");
				} else {
					// The parsed items are copied into fresh TravelUpdateItem objects, written to
					// the database, and then both tab lists are rebuilt from them.
					travelUpdates = createList(travel_updates);
					saveList(travelUpdates);
					setAdapter();
				}
			} else {
				Alert.showInfo(EYRTravelUpdates.this, "Error!", getResources()
						.getString(R.string.data_fetch_error), "Ok");
			}
		}
	};

	/**
	 * Sets adapter for the listview for displaying TravelUpdates obtained from
	 * server
	 */
	public void setAdapter() {
		int i, len = travelUpdates.size();

		updateGeneralContent = new ArrayList<>();
		updateWarningContent = new ArrayList<>();

		for (i = 0; i < len; i++) {
			TravelUpdateItem content = travelUpdates.get(i);
			String title=content.getTitle();
			Log.e("CHECKINGTAG",title);
			// Only the exact category string "warn" goes to the Warning tab; every other category
			// ends up under General.
			if(content.getCategory().equals("warn")) {
				updateWarningContent.add(content);
			} else {
				updateGeneralContent.add(content);
			}
		}

		// The fragments are static nested classes and read these static adapters when their views
		// are built, so both adapters must be assigned before the pager is attached below.
		updateGeneralAdapter = new TravelUpdateAdapter(this,
				updateGeneralContent);
		updateWarningAdapter = new TravelUpdateAdapter(this,
				updateWarningContent);

		// Specify that tabs should be displayed in the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each of the
		// sections of the screen.
		mUpdatePagerAdapter = new UpdatePagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.updatePager);
		mViewPager.setAdapter(mUpdatePagerAdapter);

		// When swiping between different sections, select the corresponding
		// tab.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Keeps the selected action bar tab in step with swipes; onTabSelected
						// handles the opposite direction.
						actionBar.setSelectedNavigationItem(position);
					}
				});
		// For each of the sections, add a tab to the action bar only once.
		if (!bFlag) {
			for (i = 0; i < mUpdatePagerAdapter.getCount(); i++) {
				// Create a tab with text corresponding to the page title defined by
				// the adapter. Also specify this Activity object, which implements
				// the TabListener interface, as the callback (listener) for when
				// this tab is selected.
				actionBar.addTab(actionBar.newTab()
						.setText(mUpdatePagerAdapter.getPageTitle(i))
						.setTabListener(this));
			}
			// Each successful response, including every refresh, runs setAdapter again; without
			// this flag every refresh would append another General/Warning tab pair.
			bFlag = true;
		}
	}

	/**
	 * Create a array list.
	 * 
	 * @param travelUpdates
	 *            the TravelUpdate list is to be converted
	 */
	private List<TravelUpdateItem> createList(
			final List<TravelUpdateItem> travelUpdates) {
		Log.e(TAG, "create list");
		// Null input yields null, not an empty list.
		List<TravelUpdateItem> listUpdates = null;
		if (null != travelUpdates) {
			listUpdates = new ArrayList<>();
			for (int i = 0; i < travelUpdates.size(); i++) {
				TravelUpdateItem item = new TravelUpdateItem(
						travelUpdates.get(i).getTitle(), travelUpdates.get(i)
								.getSecondTitle(), travelUpdates.get(i)
								.getImageflag(), travelUpdates.get(i)
								.getUpdateId(), travelUpdates.get(i).getCategory());
				listUpdates.add(item);
				Log.e(TAG, "id " + i + " " + travelUpdates.get(i));
			}
		}
		return listUpdates;
	}

	/**
	 * Save list of updates in Database
	 * 
	 * @param list
	 *            Updates list which will be inserted in database
	 */
	private void saveList(final List<TravelUpdateItem> list) {
		TravelUpdatesDB tuDB = TravelUpdatesDB.getInstance();
		for (int i = 0; i < list.size(); i++) {
			tuDB.InsertTravelUpdatesRecord(list.get(i));
		}
		tuDB.releaseInstance();
	}

	/**
	 * Start activity to send the update
	 */
	protected void startSendUpdateActivity(final boolean openCamera) {
		final Intent intent = new Intent(this, EYRSendUpdateActivity.class);
		intent.putExtra("openCamera", openCamera);
		startActivity(intent);

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.activity_travel_updates, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.MENU_POST_UPDATES:
			// This opens SendUpdateActivity, not the EYRSendUpdateActivity that
			// startSendUpdateActivity starts.
			Intent intent = new Intent(mContext, SendUpdateActivity.class);
			intent.putExtra("openCamera", false);
			startActivity(intent);
			return true;
		case R.id.MENU_RATE_US:
			launchMarket();
			return true;
		case R.id.MENU_REFRESH:
			getUpdatesRefresh();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Launch Market activity
	 */
	private void launchMarket() {
		// If no app can handle the market: scheme, startActivity throws and the user sees a toast
		// instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab,
			final FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab,
			final FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab,
			final FragmentTransaction fragmentTransaction) {
	}

	public class UpdatePagerAdapter extends FragmentPagerAdapter {

		public UpdatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			switch (position) {
			case 0:
				// Page 0 is General and page 1 is Warning; this order must match getPageTitle. The
				// stored section number is the position plus one, so it is 1 or 2.
				return UpdateGeneralFragment.newInstance(position + 1);
			case 1:
				return UpdateWarningFragment.newInstance(position + 1);
			default:
				break;
			}
			return null;
		}

		/**
		 * Must agree with the cases in getItem and getPageTitle; any position outside 0 and 1 gets
		 * a null fragment and a null title.
		 */
		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "General";
			case 1:
				return "Warning";
			default:
				break;
			}
			return null;
		}
	}

	@Override
	public void onBackPressed() {

		// When the activity was launched with FROM_GCM equal to "1", Back opens the splash screen
		// instead of the default behaviour, and super is not called, so this activity is not
		// finished here.
		if (fromGCM != null && fromGCM.equals("1")) {
			final Intent start = new Intent(EYRTravelUpdates.this,
					EYRSplashScreenActivity.class);
			startActivity(start);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Fragment showing the general travel updates.
	 */
	public static class UpdateGeneralFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		private ListView generalList;
		private RelativeLayout btn_sendUpdate, btn_sendPhoto;

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static UpdateGeneralFragment newInstance(int sectionNumber) {
			UpdateGeneralFragment fragment = new UpdateGeneralFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public UpdateGeneralFragment() {
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, final Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.activity_travel_updates,
					container, false);
			generalList = (ListView) rootView.findViewById(R.id.lvUpdates);
			// This binds whichever static adapter the most recent setAdapter call stored, so a
			// refreshed list shows up once the fragment view is created again.
			generalList.setAdapter(updateGeneralAdapter);
			generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> adapter,
						final View view, final int position, final long id) {
				}
			});
			return rootView;
		}

	}

	/**
	 * Fragment showing the warning travel updates.
	 */
	public static class UpdateWarningFragment extends Fragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		private ListView warningList;
		private RelativeLayout btn_sendUpdate, btn_sendPhoto;

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static UpdateWarningFragment newInstance(int sectionNumber) {
			UpdateWarningFragment fragment = new UpdateWarningFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public UpdateWarningFragment() {
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, final Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.activity_travel_updates,
					container, false);
			warningList = (ListView) rootView.findViewById(R.id.lvUpdates);
			warningList.setAdapter(updateWarningAdapter);
			warningList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> adapter,
						final View view, final int position, final long id) {
				}
			});
			return rootView;
		}

	}
}

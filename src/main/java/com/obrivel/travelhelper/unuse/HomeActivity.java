/*
 * Runs the home screen for the currently selected state. onCreate binds the views, pulls the
 * current theme from StateManager, and colours the toolbar, status bar and icons with it. It then
 * fetches banner data and rotates a banner ViewPager on a timer. Taps on the top bar, the toolbar
 * menu and the navigation drawer open other screens. A drawer choice is stored and acted on only
 * after the drawer finishes closing. Network calls go through AsyncTaskBanner, which fills a
 * NetworkMessage and hands it to networkListener, and that listener dispatches on the request
 * code. A state picked in the dialog goes to StateManager, whose change callback reloads the theme
 * and rebuilds the screen.
 */
package com.obrivel.travelhelper.unuse;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.authentication.pin.PinVerifyDialog;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.authentication.pin.VerifyPinListener;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.Client;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.BannerInfoDataItem;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.emergency.updated.EmergencyActivity;
import com.obrivel.travelhelper.homescreen.HomeFragment;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.statemodulation.State;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.statemodulation.StateThemeListener;
import com.obrivel.travelhelper.statemodulation.StateThemeObject;
import com.obrivel.travelhelper.splash.SplashActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.TravelForumActivity;
import com.obrivel.travelhelper.ui.activity.EYRUserInfoActivity;
import com.obrivel.travelhelper.ui.activity.NotificationListActivity;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.obrivel.travelhelper.viewpagerindicator.CirclePageIndicator;
import com.obrivel.travelhelper.weekendgateway.WeekendGateway;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as a StateManager listener in onCreate and removed in onDestroy, so theme changes
 * reach only a live instance.
 */
public class HomeActivity extends BaseActivity implements HomeFragment.NavItemClickListener, VerifyPinListener,
		View.OnClickListener, StateThemeListener, AppBarLayout.OnOffsetChangedListener {

	private static final String TAG = HomeActivity.class.getCanonicalName();
	/**
	 * Static, so it is shared by every instance. setData resets it to an empty list, and a
	 * successful banner response replaces it with the parsed list.
	 */
	public static ArrayList<BannerInfoDataItem> arrayListBannerInfoData;

	private Toolbar mToolbar;
	private DrawerLayout mDrawerHeaderLayout;

	private StateThemeObject stateTheme;
	private ActionBarDrawerToggle mDrawerToggle;
	private ImageView mHamburgerImageView, mChangeCityIv, mEditStateIv;

	private State state;
	private String stateName;
	/**
	 * Pending drawer choice. onNavItemClick sets it, and the drawer-closed callback consumes it
	 * and clears it.
	 */
	private DrawerItems selectedItem;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;
	private AppBarLayout mAppBarLayout;
	private LinearLayout mTopNavBarLl, mHotelsLl, mTravelForumLl, mNearByLl;
	private Animation mLoadAnim;
	private CirclePageIndicator mCirclePageIndicator;
	private ViewPager mViewPager;
	private ImageViewPagerAdapter mImageViewPagerAdapter;
	private String string;
	/**
	 * Index the banner timer shows next. It follows user swipes through the page listener and is
	 * reset to 0 when a new state is picked.
	 */
	private int currentPageNo;
	/**
	 * Drives both the wrap-around in the banner timer and the offscreen page limit.
	 */
	private static final int NUM_PAGES = 4;
	/**
	 * The request codes let networkListener tell the banner and referral responses apart.
	 */
	private final int GET_BANNER_REQUEST_CODE = 368;
	private final int GET_REFERRAL_MSG_REQUEST_CODE = 369;
	/**
	 * Non-null while rotation is running. animateBanner uses it as a guard, and onDestroy cancels
	 * it.
	 */
	Timer swipeTimer;
	private int prePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.s_home);

		mToolbar = (Toolbar) findViewById(R.id.toolbar_home);
		setSupportActionBar(mToolbar);
		
		// Order matters: init binds the views that initListeners and setData use, and setData
		// needs the state and theme that loadState fills in.
		init();
		loadState();
		initListeners();
        setData();
        // Only the GPS provider is checked, so the warning appears even when other location
        // providers are on.
        LocationManager locationManager = (LocationManager) ObrivelApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
        	alertIsGPSOFF();
        }

		//adding state change listener
		StateManager.getManager().addStateChangeListener(this);
	}
    
	 /**
	  * Not cancelable, so the user must pick a button. "Turn On GPS" opens the system location
	  * settings through the activity SystemManager reports as current.
	  */
	 private void alertIsGPSOFF(){
    	 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		 dialog.setTitle("Explore Your Route");
		 dialog.setMessage("Location Could not be fetched. Please try again later or switch on your GPS from settings");
		 dialog.setCancelable(false);
		 dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			 public void onClick(final DialogInterface dialog, final int id) {
				 dialog.dismiss();
			 }
		 });
		 dialog.setNegativeButton("Turn On GPS", new DialogInterface.OnClickListener() {
			 public void onClick(final DialogInterface dialog, final int id) {
				 Intent gpsOptionsIntent = new Intent(
						 android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				 SystemManager.getCurrentActivity().startActivityForResult(gpsOptionsIntent, 1792);
			 }
		 });
		 dialog.show();
	 }
	  
	 /**
	  * Polls StateManager up to 16 times (i runs 0 to 15) with no delay and stops as soon as state
	  * is set. If the manager never reports ready, state keeps its previous value, which may be
	  * null.
	  */
	 private void loadState() {
	 Log.v("LoadState", "entering");
		for (int i = 0; i <= 15; ++i) {
			if (StateManager.getManager().isStateReady()) {
				stateTheme = StateManager.getManager().getCurrentStateTheme();

				// A ready manager with no theme is treated as fatal for this screen: a toast is
				// shown and the activity finishes.
				if (stateTheme != null) {
					state = stateTheme.getState();
				} else {
					Toast.makeText(this, "State not ready.", Toast.LENGTH_LONG).show();
					finish();
				}
			}

			if (state != null) {
				break;
			}
		}
	}

	/**
	 * Builds the themed UI from state and stateTheme. If the state is still missing it retries
	 * loadState and returns, so none of the views below are configured on that call.
	 */
	private void setData() {
		
		if (state == null) {
			loadState();
			return;
		}

		mTopNavBarLl.setVisibility(View.VISIBLE);
		stateName = Utility.getInstance().capitalizeWord(state.getStateName(), " ");

		// setting the state name
		mCollapsingToolbarLayout.setTitle(stateName);
		mCollapsingToolbarLayout.setTitle("More States");
		mCollapsingToolbarLayout.setContentScrimColor(stateTheme.getToolbarColor());
		mHamburgerImageView.setColorFilter(stateTheme.getHamBurgerIconColor());
		mEditStateIv.setColorFilter(stateTheme.getHamBurgerIconColor());

		Window window = getWindow();
		float[] hsv = new float[3];
		// Darkens the toolbar colour for the status bar by scaling HSV value by 0.8 while keeping
		// hue and saturation. Pure red #FF0000 (V 1.0) becomes V 0.8, which is #CC0000.
		Color.colorToHSV(stateTheme.getToolbarColor(), hsv);
		hsv[2] *= 0.8;
		window.setStatusBarColor(Color.HSVToColor(hsv));

		// A fresh adapter is built on each call, so a state change replaces the pages rather than
		// reusing them.
		mImageViewPagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mImageViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(NUM_PAGES);
		mCirclePageIndicator.setViewPager(mViewPager);
		// Keeps currentPageNo in step with manual swipes, so the timer continues from the page on
		// screen.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPageNo = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		
		// loadAnimation also starts the banner timer through animateBanner.
		loadAnimation();
		// Must run after stateName is assigned above, because widthMultiplier reads its length.
		widthMultiplier();
		arrayListBannerInfoData = new ArrayList<BannerInfoDataItem>();
		// Without a connection only the toast is shown and the banner list stays empty.
		if (!SystemManager.isNetworkConnected()) {
			Toast.makeText(getApplicationContext(), "Sorry, No internet connection. Please, try again later", Toast.LENGTH_LONG).show();
		} else {
			getBannersFromServers();
		}
	}

	/**
	 * Runs the HTTP request for one NetworkMessage off the UI thread, stores the body and a status
	 * code back into that message, then calls the message's listener on the UI thread.
	 */
	private class AsyncTaskBanner extends AsyncTask<NetworkMessage, Integer, Void> {
		NetworkMessage message;
		String displayMessage;

		ProgressDialog progressDialog;
		private boolean showDialog, setCancelable = true;
		Activity currActObj;
		String calledApi;

		public AsyncTaskBanner(boolean showDialog, String msg, boolean setCanceLabe, String calledApi) {
			this.showDialog = showDialog;
			this.displayMessage = msg;
			this.calledApi = calledApi;
			this.setSetCancelable(setCanceLabe);
		}

		@Override
		protected void onPreExecute() {
			ObrivelLogger.d(TAG, "onPreExecute[IN]");
			if (SystemManager.getCurrentActivity() == null || !showDialog) {
				ObrivelLogger.d(TAG, "onPreExecute(), current acivity is NULL");
			}
			ObrivelLogger.d(TAG, "onPreExecute[OUT]");
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected Void doInBackground(NetworkMessage... params) {
			Log.e(TAG, "AsyncTaskSplash > do in background");
			// Only the first message passed to execute is handled.
			if (params != null && params.length > 0) {
				message = params[0];
				String url = message.url;
				Client client;
				try {
					client = new Client(url);
					Log.e(TAG, "url : " + url);
					byte[] responseBody = client.execute();
					message.responseBody = responseBody;
					// Success means only that Client.execute returned without throwing. Any
					// exception is mapped to the connection-error code.
					message.responseCode = AppConstants.HTTP_NETWORK_OK;
				} catch (IOException e) {
					e.printStackTrace();
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
				}catch (Exception e) {
					e.printStackTrace();
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
				} 
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ObrivelLogger.d(TAG, "onPostExecute");
			super.onPostExecute(result);

			try {

				// The listener receives SUCCESS or FAILURE derived from responseCode. The catch
				// keeps any failure in the callback or the log line from crashing the UI thread.
				message.listener.requestCompleted(message,
						message.responseCode == AppConstants.HTTP_NETWORK_OK ? AppConstants.SUCCESS : AppConstants.FAILURE);
				Log.e(TAG, "message.responseBody : " + new String(message.responseBody));
			} catch (Exception e) {
				ObrivelLogger.d(TAG, "onPostExecute Exce" + e.getMessage());
			}
		}

		public void setSetCancelable(boolean setCancelable) {
			this.setCancelable = setCancelable;
		}
	}

	/**
	 * Acts only on HTTP_NETWORK_OK responses and ignores other codes. The parse and UI work for
	 * each request code happens here on the UI thread.
	 */
	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage message, Object result) {
			ObrivelLogger.e("requestCompleted", "requestCompleted");
			try {
				if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
					int requestCode = message.requestCode;
					switch (requestCode) {
					case GET_BANNER_REQUEST_CODE:
						// parses the banner list
						byte[] responseBody = message.responseBody;
						String data = new String(responseBody);
						Log.e(TAG, "requestCompleted > data : " + data);
						// The parsed list replaces the static list. Banners are rebuilt only when
						// at least one item came back.
						arrayListBannerInfoData = JSONParser.parseBannerInfoData(data);
						if (arrayListBannerInfoData.size() != 0)
							showBanners();
						break;
					case GET_REFERRAL_MSG_REQUEST_CODE:
						// Finishes the chain that contactUs started. Once the first message is
						// stored, the second contactUs call finds it non-null and shares it
						// instead of fetching again. An empty parse stores nothing, so there is no
						// repeat fetch.
						ArrayList<String> referralMsg = JSONParser.parseReferralMsg(new String(message.responseBody));
						if (referralMsg != null && !referralMsg.isEmpty()) {
							SystemManager.setReferralMsg(referralMsg.get(0));
							contactUs();
						}
						break;
					default:
						break;
					}

				}

			} catch (Exception e) {
				// Parse errors are printed and dropped, leaving the current banners and referral
				// message as they were.
				e.printStackTrace();
			}
		}

	};

	/**
	 * Fires first after 10 s and then every 10 s. The TimerTask runs on the Timer's own thread, so
	 * pager work is posted with runOnUiThread. Starting at page 0, the first tick re-selects page
	 * 0 and advances the index to 1, so visible moves go 1, 2, 3, then wrap to 0.
	 */
	private void animateBanner() {
		// loadAnimation is called from setData, showBanners and onOffsetChanged; this guard keeps
		// a single timer.
		if (swipeTimer != null) {
			return;
		}
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						prePage = currentPageNo;
						mViewPager.setCurrentItem(currentPageNo);
						if (prePage == currentPageNo)
							currentPageNo++;
						if (currentPageNo >= NUM_PAGES)
							currentPageNo = 0;
					}
				});
			}
		}, 10000, 10000);

	}

	/**
	 * Rebuilds the adapter and indicator the same way setData does, once banner data has arrived.
	 * The timer guard stops a second timer from starting.
	 */
	public void showBanners() {
		mImageViewPagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mImageViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(NUM_PAGES);
		mCirclePageIndicator.setViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPageNo = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		
		loadAnimation();
	}

	/**
	 * Builds the homeslider URL from the user number and app id. The running task is kept in
	 * asyncTask, and a failure while building the request shows the no-connection toast.
	 */
	public void getBannersFromServers() {
		try {
			Map<String, String> replcaments = new HashMap<String, String>();
			replcaments.put("userno", SystemManager.getUserNumber() + "");
			replcaments.put("appid", "EO");
			String url = ApiConstants.instance().createUrl("homeslider", replcaments);
			NetworkMessage message = new NetworkMessage();
			message.listener = networkListener;
			message.url = url;
			message.requestCode = GET_BANNER_REQUEST_CODE;
			message.extra = "Loading Referral Message ...";
			asyncTask = (AsyncTaskBanner) new AsyncTaskBanner(true, "Loading...", false, "getreferralmsg")
					.execute(message);
		} catch (Exception e) {

			Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the referral text for the activated phone number. The result comes back through
	 * networkListener, which calls contactUs again.
	 */
	private void getReferralMsgFromServer() {
		Map<String, String> replcaments = new HashMap<String, String>();
		replcaments.put("ph", SystemManager.getActivatedPhoneNumber());
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = ApiConstants.instance().createUrl(AppConstants.WS_REFERRAL_MSG, replcaments);
		message.requestCode = GET_REFERRAL_MSG_REQUEST_CODE;
		new AsyncTaskBanner(true, "Loading Referral Message ...", false, "getreferralmsg").execute(message);
	}

	/**
	 * Rough dp width per title character, used by widthMultiplier.
	 */
	private static final double USE_SPACE_PADDING = 5.5;
	/**
	 * Fixed dp gap added after the title text.
	 */
	private static final int PADDING_SPACE = 18;
	private AsyncTaskBanner asyncTask;

	/**
	 * Pushes the change-city icon past the state title with left padding of 5.5 dp per character
	 * plus 18 dp, converted to px. For a 6-letter name: 5.5 × 6 + 18 = 51 dp. stateName must be
	 * non-null here.
	 */
	private void widthMultiplier() {
		string = stateName;

		int charLength = string.length();
		int count = (int) (USE_SPACE_PADDING * charLength + PADDING_SPACE);
		int paddingRight1 = Utility.getInstance().changeDpToPx(count);
		mChangeCityIv.setPadding(paddingRight1, 0, 5, 0);

	}

	private void initListeners() {
		mHotelsLl.setOnClickListener(this);
		mTravelForumLl.setOnClickListener(this);
		mNearByLl.setOnClickListener(this);
		mChangeCityIv.setOnClickListener(this);
		mHamburgerImageView.setOnClickListener(this);
	}

	/**
	 * Binds every view and registers this activity as the app-bar offset listener.
	 */
	private void init() {
		mHamburgerImageView = (ImageView) findViewById(R.id.hamburger_iv);
		mEditStateIv = (ImageView) findViewById(R.id.edit_state_iv_home);
		mViewPager = (ViewPager) findViewById(R.id.imagesVP);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.home_circle_page_indicator);
		mChangeCityIv = (ImageView) findViewById(R.id.change_city_iv);
		mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		mAppBarLayout.addOnOffsetChangedListener(this);
		mTopNavBarLl = (LinearLayout) findViewById(R.id.top_nav_bar_ll);
		mHotelsLl = (LinearLayout) findViewById(R.id.hotels_ll);
		mTravelForumLl = (LinearLayout) findViewById(R.id.travel_forum_ll);
		mNearByLl = (LinearLayout) findViewById(R.id.nearby_ll);
		mDrawerHeaderLayout = (DrawerLayout) findViewById(R.id.drawer_layout_home);
		// Running the pending action in onDrawerClosed starts the next screen only after the
		// drawer animation. Clearing selectedItem means a later close with no new pick does
		// nothing.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerHeaderLayout, mToolbar, R.string.emptyString,
				R.string.emptyString) {

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (selectedItem != null) {
					performAction();
					selectedItem = null;
				}
			}
		};

		mDrawerHeaderLayout.setDrawerListener(mDrawerToggle);

	}

	/**
	 * selectedItem must be non-null, because a switch on a null enum throws. The only caller
	 * checks this first.
	 */
	private void performAction() {

		switch (selectedItem) {
		case EMERGENCY_CONTACT:
			Intent emergencyIntent = new Intent(getApplicationContext(), EmergencyActivity.class);
			startActivity(emergencyIntent);
			break;

		case BOOKING_HISTORY:
			bookingHistory();
			break;
			
		case QUIZ:
			startActivity(new Intent(getApplicationContext(), QuizActivity.class));
			break;
			
		case ABOUT_US:
			about();
			break;
		case CONTACT_US:
			deletePersonalData();
			break;

		case TELL_A_FRIEND:
			contactUs();
			break;

		case RATE_US:
			rateUs();

			break;
			
		case PRIVACY_POLICY:
			privacyPolicy();
			break;
			
		case TERMS_CONDITIONS:
			termsConditions();
			break;
			
		case DRAWER_HEADER:
			setUserDetails();
			break;

		}
	}

	private void setUserDetails() {
		
		Intent intent = new Intent(this, EYRUserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (swipeTimer != null) {
			swipeTimer.cancel();
			swipeTimer = null;
		}
		StateManager.getManager().removeStateChangeListener(this);
		super.onDestroy();
	}

	/**
	 * If a PIN exists and has not been verified yet, the dialog is shown and the flow continues in
	 * onPinVerified. Otherwise CheckStatusActivity opens directly.
	 */
	private void bookingHistory() {
		if (!ObrivelEOUtils.isInvalidString(SystemManager.getPin()) && !SystemManager.isPinVerified()) {
			PinVerifyDialog pinVerifyDialog = new PinVerifyDialog(this);
			pinVerifyDialog.setPinVerifyListener(this);
			pinVerifyDialog.show(getSupportFragmentManager(), "Verify Pin");
			return;
		}
		Intent intent = new Intent(getApplicationContext(), CheckStatusActivity.class);
		startActivity(intent);

	}

	/**
	 * Opens the terms page in whatever app handles ACTION_VIEW for that web address.
	 */
	private void termsConditions() {
		Intent termsofuse = new Intent(Intent.ACTION_VIEW);
		termsofuse.setData(Uri.parse("https://www.travel-app.example/terms/terms.php"));
		startActivity(termsofuse);
		
	}
	
	private void privacyPolicy() {
		Intent privacy = new Intent(Intent.ACTION_VIEW);
		privacy.setData(Uri.parse("https://www.travel-app.example/privacy-policy.php"));
		startActivity(privacy);
			
	}

	/**
	 * Fetches the referral text lazily on first use and returns. The shared text is that message
	 * with the activated phone number appended, sent as plain text through the system share
	 * chooser.
	 */
	private void contactUs() {
		if (SystemManager.getReferralMsg() == null) {
			getReferralMsgFromServer();
			return;
		}

		Intent contactUs = new Intent(android.content.Intent.ACTION_SEND);
		contactUs.setType("text/plain");
		String message2 = SystemManager.getReferralMsg() + SystemManager.getActivatedPhoneNumber();
		contactUs.putExtra(android.content.Intent.EXTRA_TEXT, message2);
		startActivity(contactUs);

	}

	/**
	 * The OK button has no listener, so it only dismisses the dialog.
	 */
	private void about() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final LayoutInflater inflater = getLayoutInflater();
		dialog.setView(inflater.inflate(R.layout.about_us_dialog, null));
		dialog.setPositiveButton("OK", null);
		dialog.create().show();

	}

	/**
	 * The confirmation cannot be cancelled by tapping outside it. "Yes" clears the default
	 * preferences with a synchronous commit, then relaunches the splash screen in a fresh task and
	 * finishes this one.
	 */
	private void deletePersonalData() {

		AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
		alertDialog.setTitle("ExploreOuting ");
		alertDialog.setMessage("Are You Sure to Your Delete Personal Data from ExploreOuting System ?");
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ObrivelLogger.d(TAG, "showLocDialog Deleting Personal Data");
				dialog.dismiss();
				// The user's details live in the default preferences; without them the app starts
				// over at registration.
				PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().clear().commit();
				Intent restart = new Intent(HomeActivity.this, SplashActivity.class);
				// NEW_TASK combined with CLEAR_TASK removes this screen and everything beneath it
				// from the back stack.
				restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(restart);
				finish();

			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ObrivelLogger.d(TAG, "showLocDialog Not Deleting Personal Data ");
				dialog.dismiss();
			}
		});

		alertDialog.show();

	}

	private void rateUs() {

		// Points the store at this app's own package. If no app handles market: URIs, the
		// ActivityNotFoundException becomes a toast.
		final Uri uri = Uri.parse("market://details?id=" + getPackageName());
		final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(rateAppIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.activity_homescreen, menu);

		MenuItem menuItem = menu.getItem(0);
		Drawable drawable = menuItem.getIcon();
		// mutate keeps the tint from spreading to other users of the same drawable.
		drawable.mutate();
		drawable.setColorFilter(stateTheme.getNotificationIconColor(), PorterDuff.Mode.SRC_IN);

		menuItem = menu.getItem(1);
		drawable = menuItem.getIcon();
		drawable.mutate();
		drawable.setColorFilter(stateTheme.getNotificationIconColor(), PorterDuff.Mode.SRC_IN);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.MENUITEM_NOTIFICATION:
			intent = new Intent(HomeActivity.this, NotificationListActivity.class);
			intent.putExtra("from_home", true);
			startActivity(intent);
			break;
		case R.id.edit_state_iv:
			showStateChangeDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onStateChanged(StateThemeObject stateTheme) {
		EoLog.log(EoLog.Level.I, "EOG_OTHERS", "Got new app theme object with state "
				+ stateTheme.toString());
		loadState();
		setData();
		invalidateOptionsMenu();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("home_fragment_tag");
		if (fragment != null && fragment instanceof NewHomeFragment) {
			((NewHomeFragment) fragment).updateStateTheme();
		}
	}

	@Override
	public void onNavItemClick(DrawerItems selectedItem) {
		this.selectedItem = selectedItem;
		mDrawerHeaderLayout.closeDrawers();
	}

	@Override
	public void onPinVerified(boolean isSuccess) {
		if (isSuccess) {
			Intent intent;
			intent = new Intent(HomeActivity.this, CheckStatusActivity.class);
			startActivity(intent);
			SystemManager.setPinVerified(true);
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
			mCollapsingToolbarLayout.setTitle("Explore Outing");
			mTopNavBarLl.setVisibility(View.GONE);
			loadAnimation();
		} else if (i == 0) {
			mCollapsingToolbarLayout.setTitle("More States");
			mTopNavBarLl.setVisibility(View.VISIBLE);
		} else {
			mTopNavBarLl.setVisibility(View.GONE);
		}
	}

	private void loadAnimation() {
		mLoadAnim = AnimationUtils.loadAnimation(this, R.anim.slideindownanimation);

		// Nudges the top bar's translationY from 0.5 px to 0.4 px, then makes sure the banner
		// timer is running.
		ObjectAnimator anim = ObjectAnimator.ofFloat(mTopNavBarLl, "translationY", 0.5f, 0.4f);
		anim.start();
		animateBanner();
	}

	private void startAnimation() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotels_ll:
			bookingHistory();
			break;

		case R.id.travel_forum_ll:
			startActivity(new Intent(HomeActivity.this, TravelForumActivity.class));
			break;

		case R.id.nearby_ll:
			startActivity(new Intent(HomeActivity.this, WeekendGateway.class));
			break;
		case R.id.change_city_iv:
			showStateChangeDialog();
			break;
		case R.id.hamburger_iv:
			openDrawer();
			break;
		default:
			break;
		}
	}

	private void openDrawer() {
		// Toggles the left drawer, so the hamburger both opens and closes it.
		if (mDrawerHeaderLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerHeaderLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerHeaderLayout.openDrawer(Gravity.LEFT);
		}
	}

	private void showStateChangeDialog() {

		// The list comes from the state_list string array. The title is a custom TextView so it
		// can take the teal colour and large size.
		String[] stateArray = getResources().getStringArray(R.array.state_list);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView tv = new TextView(this);
		tv.setText("Select state ");
		tv.setTextColor(ContextCompat.getColor(this, R.color.teal));
		tv.setTextSize(30);
		tv.setPadding(40, 10, 10, 10);
		builder.setCustomTitle(tv);

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(HomeActivity.this, R.layout.item_state_list,
				R.id.state_name_tv, stateArray);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Picking a state resets rotation to the first page and passes the lowercased name
				// to StateManager. The screen then updates later through onStateChanged.
				currentPageNo = 0;
				final String state = arrayAdapter.getItem(which);
				StateManager.getManager().loadState(state.toLowerCase());
			}
		});

		builder.show();

	}
	


	/**
	 * Started from the application context rather than this activity, which is why
	 * FLAG_ACTIVITY_NEW_TASK is added.
	 */
	public void openUrl(String url) {

		Uri uriUrl = Uri.parse(url);
		Intent intent = new Intent();
		intent.setData(uriUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);

	}



}

/*
 * Registers a user from a name and phone number entered on screen. The register button checks the
 * network and the input, then shows a privacy-policy dialog. Accepting it sends an activation
 * request through AsyncTaskHandler, with networkListener as the callback. A successful reply
 * stores the user data, number, pin and optional profile image in SystemManager, starts push
 * registration when Play services are present, and replaces this screen with the home screen.
 * Holding the button for three seconds opens a password dialog that sets a debug status; if state
 * is not ready yet, that dialog waits for onStateChanged, which only arrives between onResume and
 * onPause.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.obrivel.travelhelper.GCMIntentService;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.data.NetworkStatusMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.statemodulation.StateThemeListener;
import com.obrivel.travelhelper.statemodulation.StateThemeObject;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.callback.EYREULACallback;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.CommonHelper;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EYRActivationActivity extends BaseActivity implements StateThemeListener {

	private static final String TAG = EYRActivationActivity.class.getCanonicalName();
	public static final String OBRIVEL_WS_TYPE = "/activeverify?";
	public static final String TC_ID = "12112";
	/**
	 * Request code set on the outgoing NetworkMessage and matched in networkListener to recognise
	 * the activation reply.
	 */
	private static final int GET_ACTIVATION_CODE = 1;
	public static boolean result = false;
	private boolean isActCoderecd = false;

	private EditText editTextUserName;

	private EditText editPhoneNumber;

	private TextView btnRegister;
	private EYRActivationActivity activityInstance;
	private Intent callingIntent;

	private ProgressDialog progressDialog;

	private Handler messageHandler;

	/**
	 * Sent as the "email" request parameter and saved by setUserAppData; no shown code assigns it
	 * after this initialiser.
	 */
	String possibleEmail = "";
	/**
	 * Content provider queried row by row in GET_EMAIL_ADDRESSES.
	 */
	Uri EMAIL_ACCOUNTS_DATABASE_CONTENT_URI = Uri
			.parse("content://com.android.email.provider/account");
	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private EYREULACallback eulaDialog;
	/**
	 * Set when the debug password check had to wait for state loading; onStateChanged reads and
	 * clears it to reopen the dialog once.
	 */
	private boolean mPendingCallInQueue;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// requestWindowFeature must run before any content is set, so it comes ahead of
		// super.onCreate and setContentView; calling it later throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activation);
		// The click handler and validInputInfo show toasts through SystemManager, so this activity
		// is registered before any listener can fire.
		SystemManager.setCurrentActivity(this);

		editTextUserName = (EditText) findViewById(R.id.editUserName);
		editPhoneNumber = (EditText) findViewById(R.id.editUserPhone);

		changeCursorColor(editTextUserName);
		changeCursorColor(editPhoneNumber);

//		creating custom button
		btnRegister = (TextView) findViewById(R.id.btnGenerateActCode);
		// Default button look: a red rectangle with a 1dp corner; the touch handler swaps to a
		// darker red while pressed and restores this color on release or cancel.
		fillRoundRectStroked(btnRegister, Color.parseColor("#FF1744"), 1f);


		initComponents();

		// Kept so the anonymous networkListener can use this activity as the Intent context when
		// it opens the home screen.
		activityInstance = EYRActivationActivity.this;

		//adding state change listener
		StateManager.getManager().addStateChangeListener(this);

	}


	/**
	 * Initializes the components.
	 */
	private void initComponents()
	{
		// A click passes through three gates: network available, input valid, then the privacy
		// dialog; the server request is only sent from that dialog's Accept button.
		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (SystemManager.isNetworkConnected())
				{
					if (validInputInfo())
					{
						//have a dialog for the privacy policy
						showPrivacyDialog();
					}
				}
				else
				{
					Toast.makeText(SystemManager.getCurrentActivity(),
								   getResources().getString(R.string.no_internet_connection),
								   Toast.LENGTH_LONG)
						 .show();
				}
			}
		});
	}

	/**
	 * The dialog cannot be cancelled by back or outside touches, so the user must pick Accept or
	 * Decline. Decline only closes it and sends nothing.
	 */
	public void showPrivacyDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		final View layout = inflater.inflate(R.layout.terms_and_condition_dialog, null);
		builder.setView(layout);
		builder.setCancelable(false);

		TextView privacyTextdescription = (TextView) layout.findViewById(R.id.description);
		// Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY, which renders the paragraph and strong tags
		// as styled text.
		privacyTextdescription.setText(
				HtmlCompat.fromHtml(
						"<html>\n" +
								"    <body>\n" +
								"<p>                  Northwind Systems (Northwind) has built the ExploreOuting App that uses technology to enhances tourism experience for the tourists by providing a unique combination of \"Tourist Safety\" & Tourism Experience\n" +
								"This page is used to inform visitors regarding our policies with the collection, use and disclosure of Personal Information if anyone decided to use ExploreOuting Mobile App  - \n" +
								"The Personal Information (name, phone number and location) that is collected by Northwind on ExploreOuting app is used for providing Tourist Safety & Tourism Information. Northwind \"does not\" and \"will not\" use or share this information with any person, company or third party system. </p>\n" +
								"<p> <strong>\n" +
								" Information Collection and Use </strong></p>\n" +
								"<p>(a) For a better experience, while using ExploreOuting App, we may require you to provide us your name, phone number along with optional as address and emergency contact. This is to provide you a better service and to contact you in case you need any support during your travel</p>\n" +
								"<p>(b) To provide tourist safety, ExploreOuting App may collect your location. This is to provide you timely information, warning and alerts nearby your location so that you travel safe and avoid getting into trouble. Northwind works with tourism stakeholders including government and tourism industry to get this \"changing\" information, and timely send it to tourists as per their location. </p>\n" +
								"<p>(c) ExploreOuting keeps on providing tourism related information to tourists as per user's location. It also provides proactive information, warnings, alerts about the current crowd situation, queue & waiting time, road & weather information in & around user's location etc. ExploreOuting works with Government to provide this information.  Also in case of any emergency (individual accident, medical emergency, mass emergency such as natural disaster), it works with Government & private rescuers to provide timely help to tourists </p>\n" +
								"<p>The information that we request \"is\" and \"will be\" retained by us and only us and used as described in above two purposes. </p>\n" +
								"<p>ExploreOuting app does not use third party services that may collect information used to identify you.</p>\n" + "\n" +
								"                  <p> If you have any question about privacy policy, pls do not hesitate to contact us at privacy@northwind.example.</p>\n"+
								"    </body>\n" +
								"    </html>",
						0));

		builder.setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The terms id must be stored before registerUser, because registerUser copies
				// SystemManager.getTCID() into the "tcid" parameter.
				SystemManager.setTCID("1");
				registerUser();
			}
		});
		builder.setNegativeButton("DECLINE", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
				dialog.dismiss();
			}
		});
		builder.show();
	}


	/**
	 * Returns null rather than an empty list in two cases: the provider gives no cursor, or the
	 * cursor has no rows. Callers must check for null. Otherwise it returns one entry per row,
	 * read from the "emailAddress" column.
	 */
	public ArrayList < String > GET_EMAIL_ADDRESSES()
	{
		ArrayList < String > possibleEmails = new ArrayList < String >();
		Cursor emailCursor = getContentResolver().query(
				EMAIL_ACCOUNTS_DATABASE_CONTENT_URI, null, null, null, null);

		if (emailCursor == null) {
			Log.e("TEST", "Cannot access email accounts database");
			return null;
		}

		// Check for non-empty emailCursor
		if (emailCursor.getCount() <= 0) {
			Log.e("TEST", "No accounts");
			// The cursor is closed on the empty path as well as after the loop.
			emailCursor.close();
			return null;
		}

		while (emailCursor.moveToNext()) {
			possibleEmails.add(emailCursor.getString(emailCursor
					.getColumnIndex("emailAddress")));
			Log.d("TEST", emailCursor.getString(emailCursor
					.getColumnIndex("emailAddress")));

		}

		emailCursor.close();
		return possibleEmails;
	}

	/**
	 * Sets the caret drawable through reflection on TextView's hidden mCursorDrawableRes field. If
	 * the field is missing or cannot be accessed, the exception is printed and the EditText keeps
	 * its default caret.
	 */
	private void changeCursorColor(EditText v)
	{
		try
		{
			Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			fCursorDrawableRes.setAccessible(true);
			fCursorDrawableRes.set(v, R.drawable.cursor);
		}
		catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The radius is given in dp and converted to pixels, so the corner looks the same size on any
	 * screen density.
	 */
	private void fillRoundRectStroked(View v, int fillColor, float rad)
	{
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(fillColor);
		gd.setCornerRadius(returnScaleFactor(rad));
		v.setBackground(gd);
	}

	private int returnScaleFactor(float dp)
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts dp to pixels, rounding half up by adding 0.5 before truncating. For example,
		// density 1.5 and 1dp give 1.5 + 0.5 = 2.0, which is 2 px; density 2.75 gives 3.25, which
		// truncates to 3 px.
		return (int) (metrics.density * dp + 0.5f);

	}

	private String getMyPhoneNumber()
	{
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null or an empty string when the SIM does not expose the
		// number; the caller below guards for both.
		return mTelephonyMgr.getLine1Number();
	}

	private String getMy10DigitPhoneNumber()
	{
		String phoneNumber = getMyPhoneNumber();
		// Also rejects the literal text "null", which some devices return instead of a real null.
		if (phoneNumber != null && !phoneNumber.isEmpty()
				&& !phoneNumber.equals("null"))
		{
			// Drops the first two characters, for example "129876543210" becomes "9876543210"; a
			// string shorter than two characters would throw here.
			return phoneNumber.substring(2);
		}

		return null;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Removing before adding keeps this activity registered once, since onCreate already added
		// it and onResume runs right after.
		StateManager.getManager().removeStateChangeListener(this);
		StateManager.getManager().addStateChangeListener(this);
		// fillUserInfo may hide the register button for an already activated user; handleSUMode
		// installs a fresh touch listener on each resume.
		fillUserInfo();
		handleSUMode();
	}

	/**
	 * Rules, all checked after trimming: the name must be non-empty, the phone must be at least 10
	 * characters, and it must not start with '0'. For example, "98765" fails on length and
	 * "0987654321" fails on the leading zero. Each failure shows a toast and returns false.
	 */
	private boolean validInputInfo()
	{
		if (!SystemManager.isNetworkConnected())
		{
			Toast.makeText(SystemManager.getContext(),
						   getResources().getString(R.string.no_internet_connection),
						   Toast.LENGTH_LONG)
				 .show();

			return false;
		}

		String name = editTextUserName.getText().toString().trim();
		String phoneNumber = editPhoneNumber.getText().toString().trim();

		if (name.equals("")) {
			CommonHelper.showToast(getApplicationContext(), "Please enter Valid Username");
			editTextUserName.setFocusable(true);
			return false;
		}

		if (phoneNumber.equals("") || phoneNumber.length() < 10) {
			CommonHelper.showToast(getApplicationContext(), "Please enter a valid phone number");
			editPhoneNumber.setFocusable(true);
			return false;
		}

		// The length check above guarantees substring(0, 1) has a character to read.
		if (phoneNumber!=null && phoneNumber.substring(0, 1).equals("0") || phoneNumber.equals("0000000000")) {
			CommonHelper.showToast(
					getApplicationContext(),
					"Invalid Mobile Number number. Kindly enter correct Number and try again");
			return false;
		}
			
		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregistered while paused, so a state change in the background cannot reopen the debug
		// dialog; onResume registers again.
		StateManager.getManager().removeStateChangeListener(this);
	}

	/**
	 * Google analytics.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Reports this screen's start and stop to Google Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	/**
	 * Google analytics.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_menu, menu);
		// Item id 768 appears only while debug status is on. The findItem check stops a second
		// copy from being added, and removeItem drops it once debug status is off.
		if (SystemManager.getSUStatus())
		{
			if (menu.findItem(768) == null)
				menu.add(Menu.NONE, 768, Menu.NONE, "Location Info");
		}
		else
		{
			menu.removeItem(768);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.MENU_ABOUT:
			{

				Alert.showInfo(this,
							   "About " + getResources().getString(R.string.app_name),
							   getResources().getString(R.string.app_name)
									   + " version( "
									   + SystemManager.getVersionName()
									   + "/"
									   + SystemManager.getVersionCode()
									   + ")",
							   "Ok");
				return true;
			}
			case R.id.MENU_EXIT:
			{
				ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
				String message = "Do you want to exit?";
				// An active trip id of "-1" means no trip is running; any other value changes the
				// exit prompt to warn about the running trip.
				if (!TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1"))
				{
					message = "Trip is running. Do you want to exit?";
				}

				ConfirmationListener listener = new ConfirmationListener()
				{
					public void onConfirmationSet(boolean status)
					{
						if (status)
						{
							// On confirmation, location tracking stops, the trip id is reset to
							// "-1", the logger is closed and the home screen is started, all
							// before the process is killed; nothing after killProcess runs.
							SystemManager.getApplicationInstance()
										 .stopLocationService();
							SystemManager.setActiveTripId("-1");
							ObrivelLogger.close();
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);

							android.os.Process.killProcess(android.os.Process.myPid());

						}
					}
				};

				Alert.showConfirmation(this,
									   listener,
									   "Confirmatation",
									   message,
									   "Yes",
									   "No");
				return true;
			}

			case R.id.MENU_HOME:
			{
				// The Home menu entry behaves the same as the back key.
				onBackPressed();
				return true;
			}
			case R.id.MENU_CONTACT_US:
			{
				Alert.showInfo(this,
							   getResources().getString(R.string.contact_us_title),
							   getResources().getString(R.string.contact_us_email)
									   + " "
									   + getResources().getString(R.string.contact_us_mobile),
							   "Ok");
				return true;
			}
			case R.id.MENU_RATE_US:
			{
				launchMarket();
				return true;
			}

		}
		// Ids not handled above fall through to the base class.
		return super.onOptionsItemSelected(item);
	}

	// =========================================================================
	/**
	 * Method for handling the responses from the server requests.
	 * 
	 * @param type
	 *            - Defines the type of response
	 * @param result
	 *            - any object the particular request
	 */
	// =========================================================================
	public void requestCompleted(int type, String result)
	{
		// The dialog is dismissed and nulled, so a second call skips this block. The type and
		// result are then posted as the message's what and obj to messageHandler.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog.cancel();

			progressDialog = null;
		}

		messageHandler.sendMessage(Message.obtain(messageHandler,
												  type,
												  result));

	}

	// Holding the register button for 3 seconds opens the debug mode dialog
	private void handleSUMode()
	{
		// Only acts while debug status is off. ACTION_DOWN darkens the button and stores the press
		// time; ACTION_UP restores the color and measures the hold. For example, down at 1000 ms
		// and up at 4200 ms gives 3200, which is at least 3000, so checkSU opens. Returning true
		// then consumes the release, so the normal register click does not also fire. A shorter
		// press returns false, letting the click through.
		btnRegister.setOnTouchListener(new View.OnTouchListener() {

			long startTime = -1l;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(!SystemManager.getSUStatus()) {
					if (action == MotionEvent.ACTION_DOWN) {
						// register/button clicked
						fillRoundRectStroked(btnRegister, Color.parseColor("#D7002B"), 1f);
						startTime = System.currentTimeMillis();
					} else if (action == MotionEvent.ACTION_CANCEL) {
						fillRoundRectStroked(btnRegister, Color.parseColor("#FF1744"), 1f);
					} else if (action == MotionEvent.ACTION_UP) {
						fillRoundRectStroked(btnRegister, Color.parseColor("#FF1744"), 1f);
						long durationInMS = System.currentTimeMillis() - startTime;
						if (durationInMS >= 3000) {
							checkSU();
							return true;
						} else {
							startTime = -1l;
						}
					}
				}
				return false;
			}
		});
	}
	/**
	 * Shows a password input dialog. Its OK button first requires network access and a ready
	 * state. If state is not ready, it starts loading the last known state and sets
	 * mPendingCallInQueue, so onStateChanged can reopen this dialog.
	 */
	private void checkSU()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.debug_mode));

// Set up the input
		final EditText input = new EditText(this);
		builder.setView(input);

// Set up the buttons
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!Utility.getInstance().checkNetworkConnection(EYRActivationActivity.this))
				{
					Toast.makeText(
							EYRActivationActivity.this,
							"Internet not available.", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// If the state is not loaded yet, loading starts and a retry is queued.
				// onStateChanged later opens this dialog again so the check can be retried.
				if (!StateManager.getManager().isStateReady())
				{
					StateManager.getManager().loadState(
							SystemManager.getInstance().getLastKnownState());
					mPendingCallInQueue = true;
					Toast.makeText(
							EYRActivationActivity.this,
							"Please try again after sometime.", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				String pass = input.getText().toString();
				// A match with the fixed string turns debug status on; any other input turns it
				// off, so a wrong entry also clears an earlier activation.
				if(pass.equals("54321"))
				{
					SystemManager.setSUStatus(true);
					Toast.makeText(getApplicationContext(), "Debug mode activated", Toast.LENGTH_LONG).show();
					Log.e("CheckSU","Set as true");
				}
				else
				{
					SystemManager.setSUStatus(false);
					Toast.makeText(getApplicationContext(), "Incorrect password.Please retry!", Toast.LENGTH_LONG).show();
					Log.e("CheckSU","Set as false");
				}
			}
		});
		// An empty handler is enough, since AlertDialog buttons dismiss the dialog themselves.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// dismiss dialog
			}
		});

		builder.show();
	}


	/**
	 * Hides the soft keyboard when a touch is released outside the focused EditText. The touch is
	 * handled normally first, and its result is returned unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText)
		{
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts raw screen coordinates into the field's parent coordinates. For example,
			// with left 20, screen x 50 and raw x 30, x = 30 + 20 - 50 = 0, which is less than 20,
			// so the touch is outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft()
					|| x >= w.getRight()
					|| y < w.getTop() || y > w.getBottom()))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getWindow()
												.getCurrentFocus()
												.getWindowToken(),
											0);
			}
		}
		return ret;
	}

// Sends the registration request to the server
	private void registerUser()
	{
		Map < String, String > paramsMap = new HashMap<String, String>();

		SystemManager.setActCodeRecvd(false);

		// The phone is sent exactly as typed, without the trim that validInputInfo applied.
		paramsMap.put("ph", editPhoneNumber.getText() + "");
		paramsMap.put("imei", SystemManager.getDeviceIMEI());
		paramsMap.put("imsi", SystemManager.getPhoneIMSI());

		paramsMap.put("name", editTextUserName.getText().toString());

		paramsMap.put("email", possibleEmail);
		paramsMap.put("tcid", SystemManager.getTCID());
		paramsMap.put("address", "");
		paramsMap.put("referredby", "");
		paramsMap.put("emerph", "");
		paramsMap.put("grpmale", "0");
		paramsMap.put("grpfemale", "0");
		paramsMap.put("grpchild", "0");
		paramsMap.put("tripstart", "");
		paramsMap.put("tripend", "");
		paramsMap.put("has_image", "0");

		String appUrl = ApiConstants.instance().createUrl(
				"activation",
				paramsMap);
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = appUrl;
		message.requestCode = GET_ACTIVATION_CODE;

		new AsyncTaskHandler(true, "Registering ...", true)
				.execute(message);
	}


	/**
	 * Only replies tagged GET_ACTIVATION_CODE with an HTTP OK code are processed; anything else
	 * returns without feedback. A "NOK" status shows the server's message and leaves the user on
	 * this screen.
	 */
	NetworkListener networkListener = new NetworkListener()
	{

		@Override
		public void requestCompleted(NetworkMessage info, Object networkData)
		{
			ObrivelLogger.d(TAG, "requestCompleted");

			if (info.requestCode == GET_ACTIVATION_CODE)
			{
				if (info.responseCode == AppConstants.HTTP_NETWORK_OK)
				{
					byte[] data = info.responseBody;
					// The body is decoded with the platform default charset, which is UTF-8 on
					// Android.
					String dataStr = new String(data);
					NetworkStatusMessage status = JSONParser.parseActivationCodeResponse(dataStr);


					if (status.getNetworkStatus().equalsIgnoreCase("NOK"))
					{

						CommonHelper.showToastLong(getApplicationContext(), status.getNetworkMessage());

					}
					else
					{
						// The fields are read into SystemManager here, before finish() ends the
						// activity. The server-issued user number and pin are stored right after.
						setUserAppData();
						//set user number
						SystemManager.setUserNumber(status.getExtra());
						// set user pin
						SystemManager.setPin(status.getNetworkPassword());

						// The profile image is optional. When present, its URL is saved and both
						// the original and thumbnail are requested from the image loader with no
						// listener.
						if(status.getBundleExtra()!=null)
						{
							if(status.getBundleExtra().getSerializable("image")!=null)
							{

								Image image = (Image) status.getBundleExtra().getSerializable("image");

								if(image!=null)
								{
									SystemManager.setUserProfileImage(image.getOriginalImage());
									ImageProvider.getInstance().getImageLoader().loadImage(image.getOriginalImage(), null);
									ImageProvider.getInstance().getImageLoader().loadImage(image.getThumbImage(), null);
								}
							}
						}


						CommonHelper.showToast(getApplicationContext(),"You are successfully registered with us.");

						//now initiate GCM registration
						initiateGCMRegistration();

						// Starting home with NEW_TASK and CLEAR_TASK clears the existing task, so
						// back cannot return to this registration screen.
						Intent intent = new Intent(activityInstance, HomeActivity.class);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);

						finish();
					}
				}
			}
		}
	};

	private void initiateGCMRegistration() {

		// Push registration starts only when checkPlayServices reports Play services as available.
		if (checkPlayServices()) {
			Intent intent = new Intent(this, GCMIntentService.class);
			startService(intent);
		}
	}

	/**
	 * Returns true only on SUCCESS. A recoverable error shows Google's resolution dialog. An
	 * unrecoverable one logs the problem and finishes this activity.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST
				).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	// fill phone number and username
	private void fillUserInfo()
	{
		// Once an activation code has been received, the register button is hidden and the stored
		// name and phone are shown. Only the phone field is disabled; the name field stays
		// editable.
		if (SystemManager.isActCodeRecvd())
		{
			String tabName = SystemManager.getUserName();
			btnRegister.setVisibility(View.GONE);
			editTextUserName.setText(tabName);
			editPhoneNumber.setText(
					SystemManager.getActivatedPhoneNumber());
			editPhoneNumber.setEnabled(false);
		}

	}

	// store user information to system manager
	private void setUserAppData()
	{
		// Values come straight from the input fields; only the name is trimmed. The account is
		// also marked activated.
		SystemManager.setActivatedPhoneNumber(editPhoneNumber.getText().toString());
		SystemManager.setUserName(editTextUserName.getText().toString().trim());
		SystemManager.setUserEmail(possibleEmail);
		SystemManager.setAccountActivated(true);
	}


	private void launchMarket()
	{
		// Opens the store page for this app's package; without a market handler, a toast is shown
		// instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(myAppLinkToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(
					this,
					" unable to find market app", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}


	@Override
	public void onStateChanged(StateThemeObject newState) {
		// Reopens the debug dialog only when a check was deferred, then clears the flag so later
		// state changes leave the screen alone.
		if (mPendingCallInQueue)
		{
			checkSU();
			mPendingCallInQueue = false;
		}
	}
}

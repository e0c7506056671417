/*
 * Runs a background poller that reads the serving cell from SystemManager and remembers the last
 * five distinct cells. Once the network interval has passed, it pairs the latest Android location
 * fix with the cell and sends an address query through HttpConnector. Fixes arrive on the main
 * looper in onLocationChanged and are held in currentLocation. Replies arrive in networkListener,
 * which routes each one by requestCode to a handler; the handler updates lastOffer, mCurrentCity
 * or cityMessageList and passes results to the registered listeners. The poller and helper threads
 * block on the address and information lock objects until a handler, or deinit, calls notifyAll on
 * them. init must run first, and deinit and onExit clear okToRun and wake every lock so all
 * waiters can leave.
 */
package com.obrivel.travelhelper.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.comm.network.HttpConnector;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.AbstractMessage;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.CellIDInfo;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.data.Information;
import com.obrivel.travelhelper.data.LocationCellInfo;
import com.obrivel.travelhelper.data.LocationInfo;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.AddressListener;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.listener.NotificationListener;
import com.obrivel.travelhelper.statemodulation.StateMiniItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.logs.EoLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object plays three roles: it is a Binder, the LocationListener passed to every
 * requestLocationUpdates call, and the Runnable that the poller thread runs.
 */
public class LocationMessageServiceWorker extends Binder implements LocationListener,
		Runnable {
	
	private static final String TAG = LocationMessageServiceWorker.class
			.getSimpleName();

	private static final String API_KEY = "YOUR MOBILE LOCATION API KEY";

	/**
	 * Request codes are stored in NetworkMessage.requestCode, and requestCompleted switches on
	 * them to pick a handler. SEND_EMERGENCY_MESSAGE has no case there, so its reply only passes
	 * through the logging.
	 */
	private static final int GET_ADDRESS_MESSAGE = 1;
	private static final int GET_INFORMATION_MESSAGE = 2;
	private static final int GET_CITYPOIS_MESSAGE = 4;
	private static final int GET_SINGLE_CITYPOIS_MESSAGE = 5;
	private static final int SEND_EMERGENCY_MESSAGE = 6;
	private static final int GET_RESCUER_INFO_MESSAGE = 7;

	/**
	 * Upper bound on the cities kept in cityMessageList: processInfoMessage drops the earliest
	 * inserted city once an eleventh is added. cahceMessageInfo stops growing the saved array at
	 * this length.
	 */
	public static final int MESSAGE_CACHING_LIMIT = 10;

	public static final int MULTIPLE_UPDATE_MODE = 2;
	public static final int SINGLE_UPDATE_MODE = 1;

	/**
	 * Keys of each JSON object in the persisted cache array that cahceMessageInfo writes.
	 */
	private static final String city_name_key = "citynamekey";
	private static final String city_message_key = "citymessagekey";
	private static final String city_message_ts_key = "citymessagets";

	/**
	 * Static, so one flag is shared by every instance and read through isAlertDialogShowing.
	 */
	private static boolean isAlertDialogShowing = false;

	/**
	 * Thread running this object's run loop. init starts it and deinit drops it; the loop ends
	 * when okToRun turns false, not through an interrupt.
	 */
	private Thread transporter;

	/**
	 * Loop condition of run and the gate checked by the reply handlers and helper threads. deinit
	 * clears it before waking the locks, so every woken waiter sees false.
	 */
	private boolean okToRun;
	private boolean initStarted;

	/**
	 * cellInfoList holds the last MAX_CELLINFO_COUNT distinct cells, newest first. locationList is
	 * cleared by deinit and exposed by getLocationInfoList. addressMsgList holds recent address
	 * replies, newest first. cityMessageList maps a city name to its information items in
	 * insertion order.
	 */
	private ArrayList<CellIDInfo> cellInfoList;
	private ArrayList<LocationInfo> locationList;
	private ArrayList<GBTAddress> addressMsgList;
	private LinkedHashMap<String, List<Information>> cityMessageList;

	private MessageListener informationListener;
	private AddressListener addressListener;

	/**
	 * lastCellInfo is the cell used for the latest fetch. lastAddress is created by init and
	 * supplies the city code and name for getNearbyCityMessage. lastOffer is the latest parsed
	 * address reply, and mCurrentCity is the latest parsed city reply.
	 */
	private CellIDInfo lastCellInfo;
	private GBTAddress lastAddress;
	private GBTAddress lastOffer;
	private CityInfoMessage mCurrentCity;

	/**
	 * locationWaitLock is notified on every fix by onLocationChanged. cellMonitoringWaitLock paces
	 * the poller between passes and lets deinit cut that pause short.
	 */
	private Object locationWaitLock;
	private Object cellMonitoringWaitLock;
	/**
	 * Providers that were enabled when locationInit ran. It is static, so it outlives deinit and
	 * is replaced on the next init.
	 */
	private static List<String> locationProvider;
	/**
	 * Number of address fetches the poller has started since the last deinit.
	 */
	private int counter;

	private NotificationListener mNotificationListener;
	private MessageListener listenerMessage;

	private PowerManager mPManager;
	@SuppressWarnings("unused")
	private PowerManager.WakeLock mWakeLock;

	/**
	 * networkAddressRequestLock blocks the poller in getAddressInfoFromLocation until the address
	 * reply or a helper thread notifies it. networkInformationRequestLock blocks the helper
	 * threads until an information, city or rescuer reply notifies it.
	 */
	private Object networkAddressRequestLock;
	private Object networkInformationRequestLock;
	/**
	 * Cap shared by cellInfoList and addressMsgList; each keeps only this many of its newest
	 * entries.
	 */
	private static int MAX_CELLINFO_COUNT = 5;

	/**
	 * Wall-clock millis of the last fetch, which run compares against location_network_duration.
	 */
	long lastLocationTime;

	private static LocationMessageServiceWorker worker = null;

	/**
	 * Creates one instance on the first call and returns that stored instance on every later call.
	 */
	public static LocationMessageServiceWorker getInstance() {
		if (worker == null) {
			worker = new LocationMessageServiceWorker();
		}
		return worker;
	}

	/**
	 * Only allocates the collections and lock objects; nothing runs until init is called.
	 */
	public LocationMessageServiceWorker() {
		okToRun = false;
		initStarted = false;
		cellInfoList = new ArrayList<CellIDInfo>();
		locationList = new ArrayList<LocationInfo>();
		addressMsgList = new ArrayList<GBTAddress>();
		cityMessageList = new LinkedHashMap<String, List<Information>>();

		locationWaitLock = new Object();
		cellMonitoringWaitLock = new Object();

		networkAddressRequestLock = new Object();
		networkInformationRequestLock = new Object();

	}

	public void setMessageListener(MessageListener messageListener) {
		this.listenerMessage = messageListener;
	}

	public void setInformationListener(MessageListener messageListener) {
		this.informationListener = messageListener;
	}

	public void setNotificationListener(NotificationListener nListener) {
		this.mNotificationListener = nListener;
	}

	public void setAddressListener(AddressListener addressListener) {
		this.addressListener = addressListener;
	}

	public boolean ifInitiated() {
		return initStarted;
	}

	/**
	 * Only logs on entry and exit; it changes no state.
	 */
	public void onPreInit() {
		ObrivelLogger.d(TAG, "onPreInit starts");
		ObrivelLogger.d(TAG, "onPreInit returns");
	}

	/**
	 * Returns early if the worker is already running or init already began. deinit clears
	 * initStarted, so a call after deinit or onExit starts the worker again.
	 */
	public void init(int updateMode) {
		ObrivelLogger.d(TAG, "Location Service Worker Initialized......");
		if (okToRun) {
			return;
		}
		if (initStarted) {

			return;
		}
		initStarted = true;
		// The network and GPS intervals start from their init values. updateCellInfoList later
		// switches location_network_duration between the normal and delay values.
		location_network_duration = SystemManager
				.getLocationIntervalNetworkInit();
		location_gps_duration = SystemManager.getLocationIntervalGPSInit();

		// Starts with null fields and the current time, so getNearbyCityMessage and
		// processAddressMessage find an object; its city code is set below.
		lastAddress = new GBTAddress(null, null, null,
				System.currentTimeMillis());

		SystemManager.getApplicationInstance().startLocationService();

		// Seeds the stored user coordinates. reportLocationInfo overwrites them on each reported
		// fix, and createEmergencyURL and getNearbyRescuerInfo read them.
		SystemManager.setUserLat("28.612846");
		SystemManager.setUserLong("77.231151");

		lastLocationTime = System.currentTimeMillis();
		// okToRun must be true before the thread starts, or run would see false and exit at once.
		okToRun = true;
		lastAddress.setCityCode("EO");
		transporter = new Thread(this);
		transporter.start();
		// Location updates are registered after the poller starts. Because the first fetch waits a
		// full interval, onLocationChanged can deliver a fix before it.
		locationInit();
		ObrivelLogger.v(TAG, "Service worker initViews......[End]");
	}

	public void deinit() {
		ObrivelLogger.d(TAG, "Location Service deinit started ");
		// Clearing both flags first lets init run again. It also makes each waiter woken below
		// leave its loop or skip its request.
		okToRun = false;
		initStarted = false;
		// HttpConnector.onExit runs on its own thread, so deinit does not wait for it to finish.
		Thread t = new Thread() {
			public void run() {
				HttpConnector.getInstance().onExit();
			}
		};
		t.start();

		ObrivelLogger.d(TAG, "deinit, notifying networkInformation lock ");
		// Each notifyAll wakes the threads parked in the matching wait: helper threads on the
		// information lock, the poller in getAddressInfoFromLocation on the address lock, and the
		// poller's pause on the cell lock.
		synchronized (networkInformationRequestLock) {
			if (networkInformationRequestLock != null) {
				networkInformationRequestLock.notifyAll();
			}
		}
		ObrivelLogger.d(TAG, "deinit, notifying lock notified ");
		ObrivelLogger.d(TAG, "deinit, notifying networkAddress lock ");
		synchronized (networkAddressRequestLock) {
			if (networkAddressRequestLock != null) {
				networkAddressRequestLock.notifyAll();
			}
		}
		ObrivelLogger.d(TAG, "deinit, notified networkAddress lock ");
		ObrivelLogger.d(TAG, "deinit, notifying locationWaitLock ");
		synchronized (locationWaitLock) {
			if (locationWaitLock != null) {
				locationWaitLock.notifyAll();
			}
		}
		ObrivelLogger.d(TAG, "deinit, notified locationWaitLock ");

		ObrivelLogger.d(TAG, "deinit, notifying cellMonitoringWaitLock ");
		synchronized (cellMonitoringWaitLock) {
			if (cellMonitoringWaitLock != null) {
				cellMonitoringWaitLock.notifyAll();
			}
		}
		ObrivelLogger.d(TAG, "deinit, notified cellMonitoringWaitLock ");

		// Unregisters this listener from location updates. cityMessageList, lastAddress and
		// lastOffer are kept; only onExit clears cityMessageList.
		removeUpdates();
		lastCellInfo = null;
		lastLocationCell = null;
		transporter = null;
		mCurrentCity = null;
		counter = 0;
		if (cellInfoList != null)
			cellInfoList.clear();

		if (locationList != null)
			locationList.clear();

		if (addressMsgList != null)
			addressMsgList.clear();

		ObrivelLogger.d(TAG, "SERVICE WORKER deinit...[END]");
	}

	/**
	 * Full shutdown: runs deinit, then sends notification 4 and drops the notification listener.
	 * Later starts send no notifications until a new listener is set.
	 */
	public void onExit() {
		ObrivelLogger.d(TAG, "OnExit starts");
		okToRun = false;
		deinit();
		SystemManager.setUserResponeOnAppUpgrade(true);
		if (mNotificationListener != null) {
			mNotificationListener.receiveNotification(4, null);
		}
		mNotificationListener = null;
		ObrivelLogger.d(TAG, "OnExit wakelock released");
		if (mPManager != null) {
			mPManager = null;
		}

		lastCellInfo = null;
		cellInfoList.clear();
		// Unlike deinit, this also empties the per-city information map, so getAllInfoMsg returns
		// an empty list afterwards.
		cityMessageList.clear();

		ObrivelLogger.d(TAG, "OnExit returns");
	}

	public boolean isRunning() {
		return okToRun;
	}

	/**
	 * Returns the internal list itself, not a copy, so callers see the worker's later additions
	 * and clears.
	 */
	public List<LocationInfo> getLocationInfoList() {
		return locationList;
	}

	public List<GBTAddress> getAddressInfoList() {
		return addressMsgList;
	}

	public List<CellIDInfo> getCellInfoList() {
		return cellInfoList;
	}

	public CellIDInfo getLastCellInfo() {
		return lastCellInfo;
	}

	/**
	 * Latest pairing of network fix and cell made by reportLocationInfo. It is null after deinit
	 * and before the first fix is reported.
	 */
	public LocationCellInfo getLastLocCellInfo() {
		return lastLocationCell;
	}

	/**
	 * Set by either city reply handler and cleared by deinit.
	 */
	public CityInfoMessage getCurrentCityInfo() {
		return mCurrentCity;
	}

	/**
	 * Network and GPS fix records that onLocationChanged updates in place; reportLocationInfo
	 * pairs lastLocationNetwork with the cell.
	 */
	private LocationInfo lastLocationNetwork = new LocationInfo();

	private LocationInfo lastLocationGPS = new LocationInfo();

	/**
	 * Latest fix from any provider. processCurrLocationInfo clears it when it is older than
	 * AppConstants.MAX_AGE.
	 */
	private Location currentLocation;

	private LocationCellInfo lastLocationCell;

	public void run() {

		ObrivelLogger.d(TAG, "CELL::RUN(START)");
		EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "CELL::RUN(START)");
		// Sends notification 1 on start; reportAddressInfo sends 3 and onExit sends 4.
		if (mNotificationListener != null) {
			mNotificationListener.receiveNotification(1, null);
		}

		while (okToRun) {

			try {
				// Each pass reads the serving cell, records it and fetches when the interval has
				// passed. An exception in any step is caught below, so the loop goes on with the
				// next pass.
				CellIDInfo tempCellInfo = SystemManager.getCellInfo();
				if (!SystemManager.getSUStatus()) {
					ObrivelLogger.d(TAG, "CELL::RUN Got Cell Info"
							+ tempCellInfo);
				}
				EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE",
						"CELL::RUN Got Cell Info" + tempCellInfo);
				// The boolean result is ignored; the call matters for its effect on cellInfoList
				// and the network interval.
				updateCellInfoList(tempCellInfo);
				// lastLocationTime is set when init runs, so the first fetch happens only after a
				// full interval. For example, with a duration of 60000, the first pass after 60 s
				// fetches. lastLocationTime is updated only after getLocationInfo returns, and
				// that call may block waiting for the address reply, so the next interval counts
				// from the end of the fetch.
				// Without cell info (no SIM) there is nothing to look up; the pass still waits below.
				if (tempCellInfo != null && System.currentTimeMillis() - lastLocationTime > location_network_duration) {
					ObrivelLogger.d(
							TAG,
							"CELL INFO::New CellInfo received"
									+ tempCellInfo.toString());
					lastCellInfo = tempCellInfo;
					counter++;
					{
						Log.d(TAG, "FETCH NEW LOC FOR NEW CELL INFO");
						getLocationInfo(tempCellInfo);
						lastLocationTime = System.currentTimeMillis();
					}
				} else {
					Log.d(TAG, "Too soon.. Wait for "
							+ location_network_duration);
				}
				// The first six passes (loc_count 0 to 5) pause 5000 ms each, so a fresh instance
				// polls every 5 s for about 30 s; later passes use
				// SystemManager.getCellInterval(). loc_count is never reset, so a restart after
				// deinit goes straight to the configured interval.
				if (cellMonitoringWaitLock != null) {
					synchronized (cellMonitoringWaitLock) {
						if (loc_count <= 5)
							cell_interval = 5 * 1000;
						else
							cell_interval = SystemManager.getCellInterval();
						loc_count++;
						ObrivelLogger.d(TAG,
								"cellMonitoringWaitLock acquired, waitin.."
										+ cell_interval);
						Log.d(TAG, "cell_intervalcellMonitoringWaitLock acquired, waitin.."
								+ cell_interval);
						EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE",
								"cell_intervalcellMonitoringWaitLock acquired, waitin.."
										+ cell_interval);
						// deinit's notifyAll ends this wait early, so the loop checks okToRun
						// without waiting out the interval.
						cellMonitoringWaitLock.wait(cell_interval);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				ObrivelLogger.d(TAG, "CEll::RUN Exception " + e.getMessage());
			}

		}
		ObrivelLogger.d(TAG, "cell monitoring thread is dead");
		ObrivelLogger.d(TAG, "CELL::RUN(STOP)");
	}

	/**
	 * cell_interval is the current pause between passes in milliseconds, and loc_count counts
	 * passes to choose it.
	 */
	private int cell_interval = 60000;
	private int loc_count = 0;

	/**
	 * network_location_delay records that the slower delay interval is active. same_cell_count
	 * counts matches against the cell history.
	 */
	private boolean network_location_delay = false;
	private int same_cell_count = 0;
	/**
	 * Intervals in milliseconds, first set by init; updateCellInfoList switches
	 * location_network_duration.
	 */
	int location_network_duration = 0;
	int location_gps_duration = 0;

	/**
	 * Matches the new cell against the history with CellIDInfo.equals. A match raises
	 * same_cell_count; a miss stamps the cell, puts it first and trims the list. A null cell
	 * changes nothing and returns false.
	 */
	private boolean updateCellInfoList(CellIDInfo tempCellInfo2) {
		ObrivelLogger.d(TAG, "updateCellInfoList starts");
		Log.d(TAG, "updateCellInfoList starts");
		boolean found = false;
		boolean isNewCell = false;

		if ((tempCellInfo2 == null)) {
			Log.d(TAG,
					"Returning because info == null or info.equals(getLastCellInfo()");
			return isNewCell;
		}
		for (CellIDInfo cellInfo : cellInfoList) {
			Log.d(TAG,
					"Iterating cellinfo list" + cellInfo.toString());
			if (!cellInfo.equals(tempCellInfo2)) {
				continue;
			}
			found = true;
			// The count covers matches against any of the last five cells and is reset only while
			// the delay is active. Example: three matches, a new cell, then two more matches give
			// 5 and switch to the delay interval.
			same_cell_count++;
			Log.d(TAG, "Same Cell Found = " + same_cell_count);
			EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE",
					"Same Cell Found = " + same_cell_count);
			// staying in the same cell for a while slows down network location updates
			if (same_cell_count >= 5) {
				network_location_delay = true;
				// Re-registers only when the value changes, so matches after the fifth do not
				// repeat the request.
				if (location_network_duration != SystemManager
						.getLocationIntervalNetworkDelay()) {
					location_network_duration = SystemManager
							.getLocationIntervalNetworkDelay();
					requestUpdates(LocationManager.NETWORK_PROVIDER,
							location_network_duration);
					EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE",
							location_network_duration
									+ "location network duratiom");
				}
			}
			break;
		}
		if (!found) {

			tempCellInfo2.setTimeMS(System.currentTimeMillis());

			// Example: with five cells held, the new one goes to index 0 and the sixth entry, the
			// oldest, is removed at index 5.
			cellInfoList.add(0, tempCellInfo2);
			int size = cellInfoList.size();
			if (size > MAX_CELLINFO_COUNT) {
				cellInfoList.remove(MAX_CELLINFO_COUNT);
			}
			// A new cell ends the slow period: the normal interval is restored and the count
			// starts again from 0.
			if (network_location_delay) {
				if (location_network_duration != SystemManager
						.getLocationIntervalNetworkNormal()) {
					location_network_duration = SystemManager
							.getLocationIntervalNetworkNormal();
					requestUpdates(LocationManager.NETWORK_PROVIDER,
							location_network_duration);
				}
				Log.d(TAG, "Same Cell NOT Found = " + same_cell_count);
				network_location_delay = false;
				same_cell_count = 0;
				Log.d(TAG, "Same Cell NOT Found = " + same_cell_count);
			}
			isNewCell = true;
			Log.d(TAG, "FOUND NEW CELL (Result, Size, CellInfo)("
					+ isNewCell + "," + cellInfoList.size() + ","
					+ tempCellInfo2.toString() + ")");
		}
		if (!SystemManager.getSUStatus()) {
			ObrivelLogger.d(TAG, "updateCellInfoList return " + isNewCell);
		}
		return isNewCell;
	}

	/**
	 * Runs on the poller thread. Only a fresh fix leads to an address request, and that request
	 * blocks this thread until the reply arrives or the 60 s wait ends. A stale or missing fix
	 * makes the pass do nothing.
	 */
	private void getLocationInfo(CellIDInfo tempCellInfo2) {
		ObrivelLogger.d(TAG, "LOC:getLocationInfo[STARTs]");

		try {
			boolean waitForMoreLocation = false;
			ObrivelLogger.d(TAG, "getLocationInfo[Getting lock]");
			ObrivelLogger.d(TAG, "getLocationInfo[lock acquired]");
			if (currentLocation != null) {
				waitForMoreLocation = processCurrLocationInfo(tempCellInfo2);
			}
			// okToRun is checked again because deinit may have run while the fix was being
			// checked.
			if (okToRun && waitForMoreLocation) {
				Log.d(TAG, "Getting address from location");
				getAddressInfoFromLocation(lastLocationCell, false);
				ObrivelLogger.d(TAG, "Address recieved from location");
			}

		} catch (Exception e) {
			ObrivelLogger.d(TAG, "Location Exception " + e.getMessage());
		}
		ObrivelLogger.d(TAG, "getLocationInfo[OUT]");
	}

	private void locationFromGPSRequest(final CellIDInfo tempCellInfo2)
			throws InterruptedException {
		ObrivelLogger.d(TAG, "Location not fethed.Check GPS is on/off");

		boolean isGPSON = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isGPSON) {
			turnGPSRequestUpdateON();
			ObrivelLogger.d(TAG,
					"Request Location from GPS set to ON. Wait timeout started"
							+ SystemManager.getLocationWaitTimeout());

			locationWaitLock.wait(SystemManager.getLocationWaitTimeout());

			if (currentLocation != null && okToRun) {
				reportLocationInfo(tempCellInfo2, currentLocation);
				if (lastLocationCell != null) {
					getAddressInfoFromLocation(lastLocationCell, false);
				} else {
					displayLocationDialog(isGPSON);
				}
			} else {
				displayLocationDialog(isGPSON);
			}

		} else {
			displayLocationDialog(isGPSON);
		}
	}

	private boolean currLocationWaitLock(CellIDInfo tempCellInfo2)
			throws InterruptedException {
		boolean isLocFetched = false;

		ObrivelLogger.d(TAG, "getLocationInfo[currentLocation is null, waiting to get loc]" + SystemManager.getLocationWaitTimeout());
		ObrivelLogger.d(TAG,"LOC: Either wait timout is over or new location update recd");

		if (okToRun) {
			ObrivelLogger.d(TAG,"LOC:location update wait is over");
			if (currentLocation != null) {
				ObrivelLogger.d(TAG,"LOC: Got updated Location object ");
				isLocFetched = true;
				ObrivelLogger.d(TAG,"LOC: reportLocationInfo called"+tempCellInfo2.toString() +","+ currentLocation.toString());

			} else {
				isLocFetched = false;
				ObrivelLogger.d(TAG,"LOC: Location object is NULL");
			}
			reportLocationInfo(tempCellInfo2, currentLocation);
		}
		return isLocFetched;
	}

	/**
	 * Age is wall-clock now minus Location.getTime(). Example: a fix stamped 4000 ms ago, with
	 * MAX_AGE at least 4000, is reported and the method returns true. An older fix is dropped by
	 * clearing currentLocation, so a later pass waits for onLocationChanged to refill it.
	 */
	private boolean processCurrLocationInfo(CellIDInfo tempCellInfo2) {
		boolean isLocFetched = false;
		ObrivelLogger.d(TAG, "getLocationInfo[Found valid current location]");
		long lastlocTime = currentLocation.getTime();
		long currTime = System.currentTimeMillis();
		long locationAge = currTime - lastlocTime;

		if (locationAge <= AppConstants.MAX_AGE)
		{
			ObrivelLogger.d(TAG,"LOC: Using latest Location.As the location is within premissible max age. LocAge:"+ locationAge +" MaxAge: "+ AppConstants.MAX_AGE);
			isLocFetched = true;
			reportLocationInfo(tempCellInfo2, currentLocation);
		} else {
			ObrivelLogger.d(TAG,
					"LOC: Waiting( " + SystemManager.getLocationIntervalNetworkNormal()
							+ ")for new location update" + locationAge);
			currentLocation = null;
			isLocFetched = false;
		}
		return isLocFetched;
	}

	private void displayLocationDialog(final boolean isGPSON) {
		final Runnable dialogTask = new Runnable() {

			@Override
			public void run() {
				if (informationListener != null) {
					showLocalInfoTimeoutDialog(isGPSON);
				}
				if (TripService.getInstance().listener != null) {
					showTripLocTimeoutDialog(isGPSON);
				}
			}
		};
		SystemManager.getCurrentActivity().runOnUiThread(dialogTask);

	}

	/**
	 * Pairs lastLocationNetwork, not the tempLocation argument, with the cell. The stored
	 * coordinates therefore come from the latest network fix even when the newest fix came from
	 * GPS. It does nothing once okToRun is false.
	 */
	private void reportLocationInfo(CellIDInfo tempCellInfo2,
			Location tempLocation) {
		ObrivelLogger.d(TAG, "LOC,reportLocationInfo[in]");
		if (okToRun) {

			ObrivelLogger.d(TAG,
					"LOC, NEW LOC RCVD(CellInfo, Location)("
							+ tempCellInfo2.toString()
							+ ","
							+ (tempLocation != null ? tempLocation.toString()
									: "" + tempLocation));
			{
				lastLocationCell = new LocationCellInfo(lastLocationNetwork,
						tempCellInfo2);

				ObrivelLogger.d(TAG,
						"LOC,reportLocationInfo[in] 2" + lastLocationCell + " "
								+ lastLocationCell.getLocInfo() + " "
								+ lastLocationCell.getLocInfo().getLocFrom());
				// Lat and long are stored as strings; createEmergencyURL and getNearbyRescuerInfo
				// read them back.
				SystemManager.setUserLat(String.valueOf(lastLocationCell
						.getLocInfo().getLoc().getLatitude()));
				SystemManager.setUserLong(String.valueOf(lastLocationCell
						.getLocInfo().getLoc().getLongitude()));
			}
		}
	}

	/**
	 * Newest address first, capped at MAX_CELLINFO_COUNT; the sixth insert drops the entry at
	 * index 5.
	 */
	private void updateAddressList(final GBTAddress tempGBTAddr) {
		addressMsgList.add(0, tempGBTAddr);
		if (addressMsgList.size() > MAX_CELLINFO_COUNT) {
			addressMsgList.remove(MAX_CELLINFO_COUNT);
		}
	}

	/**
	 * Walks cityMessageList in insertion order and inserts each pair at index 0, so the result
	 * lists the most recently added city first. Each label is the city of the first item, eighteen
	 * spaces, and that item's time formatted as HH:mm:ss aa. Cities whose list is empty, or whose
	 * first item has no city, are left out.
	 */
	public List<Pair<String, List<Information>>> getAllInfoMsg() {
		ObrivelLogger.d(TAG, "getAllInfoMsg:INFO[start]");
		List<Pair<String, List<Information>>> list = new ArrayList<Pair<String, List<Information>>>();
		if (cityMessageList.size() > 0) {
			Iterator<String> iterator = cityMessageList.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ObrivelLogger.d(TAG, "getAllInfoMsgINFO(CITY Name)" + key);
				List<Information> msgList = cityMessageList.get(key);
				if (msgList != null && msgList.size() > 0) {
					ObrivelLogger.d(TAG, "getAllInfoMsg:INFO(CITY Info found)"
							+ key);
					// SimpleDateFormat formats with the default locale and time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss aa");
					if (msgList.get(0) != null
							&& msgList.get(0).getCity() != null) {
						list.add(
								0,
								new Pair<String, List<Information>>((msgList
										.get(0).getCity() + "                  ")
										+ sdf.format(msgList.get(0).getTimeMS()),
										msgList));
					} else {
						ObrivelLogger.d(TAG, "getAllInfoMsg:INFOCITY NAME IS  NULL");
					}

				}
			}
		}
		ObrivelLogger.d(TAG, "getAllInfoMsg:INFO[end]" + list.size());
		return list;
	}

	/**
	 * Always returns a new empty list; nothing here fills it.
	 */
	public List<Pair<Integer, List<AbstractMessage>>> loadAllAddress() {
		return new ArrayList<Pair<Integer, List<AbstractMessage>>>();
	}

	/**
	 * Queues the request and parks the caller, which is the poller, until processAddressMessage, a
	 * helper thread or deinit notifies networkAddressRequestLock. While it waits, run reads no
	 * cells.
	 */
	private void getAddressInfoFromLocation(LocationCellInfo tempCellInfo2,
			boolean isFromAlert) {
		ObrivelLogger.d(TAG, "getAddressInfoFromLocation[IN]");

		NetworkMessage item = new NetworkMessage();
		item.requestObject = tempCellInfo2;
		item.requestCode = GET_ADDRESS_MESSAGE;
		// networkListener receives the reply. GET_ADDRESS_MESSAGE routes it to
		// processAddressMessage, which casts requestObject back to LocationCellInfo.
		item.listener = networkListener;
		item.method = "GET";

		item.url = createAddressURL(tempCellInfo2, isFromAlert);

		HttpConnector.getInstance().dataToBeProcessed(item);
		synchronized (networkAddressRequestLock) {
			try {
				ObrivelLogger.d(TAG,
						"HttpConnector, getAddressInfoFromLocation[Wait started]");
				// Timed: a reply that notified before this wait began must not park the poller for good.
				networkAddressRequestLock.wait(60000);
				ObrivelLogger.d(TAG,
						"HttpConnector, getAddressInfoFromLocation[Wait complete]");
			} catch (InterruptedException e) {
				ObrivelLogger.e(TAG,
						"HttpConnector, getAddressInfoFromLocation[InterruptedException]"
								+ e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				ObrivelLogger.e(TAG,
						"HttpConnector , getAddressInfoFromLocation[Exception]"
								+ e.getMessage());
				e.printStackTrace();
			}
		}
		ObrivelLogger.d(TAG, "HttpConnector, getAddressInfoFromLocation[OUT]");
	}

	/**
	 * Returns true when no cityMessageList key equals the address's city, ignoring case. An empty
	 * map gives true, and so does a null city, because equalsIgnoreCase(null) is false.
	 */
	private boolean isNewMessage(GBTAddress tempAddress) {
		ObrivelLogger.d(TAG, "isNewMessage(START)");
		boolean isNew = true;
		Iterator<String> iterator = cityMessageList.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ObrivelLogger.d(TAG, "New City name,Exisitng City Name("
					+ tempAddress.getCity() + "," + key);

			if (key.equalsIgnoreCase(tempAddress.getCity())) {
				ObrivelLogger.d(TAG, "isNewMessage(FOUND CITY ENTRY IN MEMORY)"
						+ key);
				isNew = false;
				break;
			}
		}
		ObrivelLogger.d(TAG, "isNewMessage(END)" + isNew);
		return isNew;
	}

	/**
	 * Entry point for every reply queued by this class. It runs on whichever thread HttpConnector
	 * calls back on, and reply codes with no case are ignored.
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage response, Object object) {
			ObrivelLogger.d(TAG, "HttpConnector ::requestCompleted[starts]"
					+ response.responseCode);
			switch (response.requestCode) {
			case GET_ADDRESS_MESSAGE:
				processAddressMessage(response, (LocationCellInfo) response.requestObject);
				break;

			case GET_INFORMATION_MESSAGE:
				processInfoMessage(response, (GBTAddress) response.requestObject);
				break;

			case GET_CITYPOIS_MESSAGE:
				processCityInfoMessage(response,
						(GBTAddress) response.requestObject);
				break;

			case GET_SINGLE_CITYPOIS_MESSAGE:
				processSingleCityInfoMessage(response,
						(GBTAddress) response.requestObject);
				break;

			case GET_RESCUER_INFO_MESSAGE:
				// The rescuer reply body is not read; this case only wakes the
				// getNearbyRescuerInfo thread.
				synchronized (networkInformationRequestLock) {
					networkInformationRequestLock.notifyAll();
				}
				break;

			}
			ObrivelLogger.d(TAG,
					"HttpConnector, requestCompleted returns");
		}

	};

	/**
	 * Turns the address reply into lastOffer, wakes the poller, reports the address and forwards
	 * it to addressListener. Each branch calls notifyAll before reportAddressInfo, so the poller
	 * may resume while this thread is still reporting.
	 */
	private void processAddressMessage(
			final NetworkMessage response, LocationCellInfo tempCellInfo2) {
		ObrivelLogger
				.d(TAG, "HttpConnector , processAddressMessage starts");

		try {
			if (response.responseCode == AppConstants.HTTP_NETWORK_OK) {// Network
																		// OK

				String data = new String(response.responseBody);
				ObrivelLogger.d(
						TAG,
						"HttpConnector , Data = "
								+ data);
				lastOffer = JSONParser.getAddressFromJson(data);

				if (lastOffer != null && lastOffer.getFullAddress() != null) {// Correct
																				// Data
																				// came
																				// &
																				// parsed
					ObrivelLogger.v(TAG,
							"ADDRESS RCVD FROM SERVER: " + lastOffer);
					String adr = lastOffer.getFullAddress();
					// The state is chosen by substring: a full address containing Uttarakhand sets
					// that state, and any other address sets any.
					if (adr.indexOf("Uttarakhand") == -1) {
						SystemManager.setUserState("any");
					} else {
						SystemManager.setUserState("Uttarakhand");
					}
					synchronized (networkAddressRequestLock) {
						networkAddressRequestLock.notifyAll();
					}
				} else {// Error came
					synchronized (networkAddressRequestLock) {
						networkAddressRequestLock.notifyAll();
					}
					// A reply without a full address becomes an empty address with the current
					// time. reportAddressInfo still adds it to addressMsgList but sends no
					// notification 3 for it.
					lastOffer = new GBTAddress(null, null, null,
							System.currentTimeMillis());
					ObrivelLogger.d(TAG,
							"ADDRESS FAILED TO RCVD FROM SERVER: ");
				}
			} else {// network issue, responseCode other than OK
				// A failed request becomes an address built from that text plus the response code,
				// with the current time.
				lastOffer = new GBTAddress("Network/server issue"
						+ response.responseCode, null, null,
						System.currentTimeMillis());
				synchronized (networkAddressRequestLock) {
					networkAddressRequestLock.notifyAll();
				}
			}
			if (okToRun) {
				reportAddressInfo();
			}
			ObrivelLogger.v(TAG,
					"Network ResponseCode: " + response.responseCode);

			if (okToRun) {
				// Only addresses with both a city and a city code go further. With addressListener
				// set they go to it; without one, the city code is copied into lastAddress, which
				// getNearbyCityMessage reads.
				if (lastOffer != null && lastOffer.getCity() != null
						&& lastOffer.getCityCode() != null) {
					if (addressListener != null) {
						addressListener.updateAddressInfo(lastOffer);
					} else {
						if (lastOffer.getCityCode().compareTo(
								lastAddress.getCityCode()) != 0) {
							lastAddress.setCityCode(lastOffer.getCityCode());
						}
					}

					ObrivelLogger
							.d(TAG, "HttpConnector , processAddressMessage returns");
				}

			}
		} catch (Exception e) {
			// An exception thrown before a notifyAll leaves the poller to wait out its 60 s
			// timeout.
			ObrivelLogger.v(TAG, "FAILED LOCALLY:" + e.getMessage());
		}
		ObrivelLogger.d(TAG,
				"HttpConnector processAddressMessage returns");
	}

	ConfirmationListener confirmListener = new ConfirmationListener() {

		@Override
		public void onConfirmationSet(boolean flag) {

		}
	};

	/**
	 * Adds lastOffer to addressMsgList even when it is empty or an error. It sends notification 3
	 * only for an address with full text, and hands the whole list to listenerMessage under id
	 * 102.
	 */
	private void reportAddressInfo() {
		ObrivelLogger.d(TAG, "reportAddressInfo starts");
		updateAddressList(lastOffer);
		ApplicationMessage mInfoMessage = new ApplicationMessage(
				102, addressMsgList);
		if (mNotificationListener != null) {
			if (lastOffer != null && lastOffer.getFullAddress() != null) {
				mNotificationListener.receiveNotification(
						3, lastOffer);
			}
		}
		if (listenerMessage != null) {
			listenerMessage.updateMessage(mInfoMessage, null);
		}
		ObrivelLogger.d(TAG, "reportAddressInfo returns");
	}

	/**
	 * Builds a GET URL from the web service base. Example: a fix at 10.0, 20.0 gives
	 * loc=10.0,20.0; with no fix the pair stays NA,NA, and with isFromAlert it is NN,NN. The cell
	 * fields, phone number, IMSI, IMEI and fix source follow, appended without URL encoding.
	 */
	private String createAddressURL(LocationCellInfo tempCellInfo2,
			boolean isFromAlert) {
		StringBuilder sb1 = new StringBuilder();
		String lat = "NA", lng = "NA";
		if (isFromAlert) {
			lat = "NN";
			lng = "NN";
		} else {
			if (tempCellInfo2.getLocInfo().getLoc() != null) {
				lat = tempCellInfo2.getLocInfo().getLoc().getLatitude() + "";
				lng = tempCellInfo2.getLocInfo().getLoc().getLongitude() + "";
			}
		}

		// getLocFrom returns the char set in onLocationChanged: N for network, G for GPS.
		sb1.append(SystemManager.getWebServiceURL())
				.append("/location/?loc=")
				.append(lat)
				.append(",")
				.append(lng)
				.append("&cellinfo=")
				.append(tempCellInfo2.getCellInfo().cellID)
				.append(",")
				.append(tempCellInfo2.getCellInfo().lac)
				.append(",")
				.append(tempCellInfo2.getCellInfo().mcc)
				.append(",")
				.append(tempCellInfo2.getCellInfo().mnc)
				.append("&ph=")
				.append(SystemManager.getActivatedPhoneNumber())
				.append("&imsi=")
				.append(SystemManager.getPhoneIMSI())
				.append("&imei=")
				.append(SystemManager.getDeviceIMEI())
				.append("&locfrom=")
				.append(tempCellInfo2.getLocInfo().getLocFrom());

		String userUrl = sb1.toString();

		if (!isFromAlert) {
			/**
			 * Base64 encoded form of the request url, only logged
			 */
			String servURL = "http://webservice.example/api/webservice_s.php/";
			String sEncUrl = Base64.encodeToString(userUrl.getBytes(), Base64.NO_WRAP);
			String nEurl = servURL + sEncUrl;

			ObrivelLogger.d(TAG, "S_FormatedURL   "+nEurl);
		}

		return userUrl;
	}

	/**
	 * Ignores its argument and uses the coordinates last stored by reportLocationInfo or seeded by
	 * init.
	 */
	private String createEmergencyURL(LocationCellInfo tempCellInfo2) {

		StringBuilder sb = new StringBuilder();
		String location = SystemManager.getUserLat() + ","
				+ SystemManager.getUserLong();

		sb.append(SystemManager.getWebServiceURL())
				.append("/emergency/?loc=").append(location).append("&userno=")
				.append(SystemManager.getUserNumber());

		return sb.toString();
	}

	/**
	 * For a city not yet in cityMessageList, a new thread waits 500 ms, queues the single-city
	 * query and parks on networkInformationRequestLock until processSingleCityInfoMessage or
	 * deinit wakes it. Either way, that thread then wakes networkAddressRequestLock. A known city
	 * skips the query and only wakes that lock.
	 */
	public void getMessageByCityCode(final GBTAddress tAddress) {
		ObrivelLogger.d(TAG, "getMessageByCityCode: (START)");
		if (isNewMessage(tAddress)) {
			Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// okToRun is checked after the sleep because deinit may run during it. If it
					// is false, no query is sent, but the address lock is still notified.
					if (okToRun) {
						HttpConnector connector = HttpConnector.getInstance();
						NetworkMessage item = new NetworkMessage();
						item.listener = networkListener;
						item.method = "GET";
						item.requestCode = GET_SINGLE_CITYPOIS_MESSAGE;
						Map<String, String> params = new HashMap<String, String>();
						params.put("ph", "" + SystemManager.getActivatedPhoneNumber());
						params.put("citycode", "" + tAddress.getCityCode());
						params.put("userno", "" + SystemManager.getUserNumber());
						params.put("cityname", "" + tAddress.getCity());
						// createUrl builds the query from the endpoint name and these params. Each
						// value is prefixed with an empty string, so a null becomes the text null.
						item.url = ApiConstants.instance().createUrl("getcitylocalinfo", params);
						item.requestObject = tAddress;
						ObrivelLogger.d(TAG, "GetMessageForNextLocation(WS URL)" + item.url);
						connector.dataToBeProcessed(item);
						synchronized (networkInformationRequestLock) {
							try {
								networkInformationRequestLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					synchronized (networkAddressRequestLock) {
						networkAddressRequestLock.notifyAll();
					}
				}
			};
			t.start();
		} else {
			ObrivelLogger
					.d(TAG,
							"getMessageByCityCode old city, notifying addressthread");
			synchronized (networkAddressRequestLock) {
				networkAddressRequestLock.notifyAll();
			}
			ObrivelLogger
					.d(TAG,
							"getMessageByCityCode old city, notified addressthread");
		}
		ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
	}
	
	/**
	 * Same flow as getMessageByCityCode, but with no cache check, so it always queries. City code
	 * and name come from lastAddress at send time, after the 500 ms sleep.
	 */
	public void getNearbyCityMessage() {
		ObrivelLogger.d(TAG, "getNearbyCityMessage: (START)");
			Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (okToRun) {
						HttpConnector connector = HttpConnector.getInstance();
						NetworkMessage item = new NetworkMessage();
						item.listener = networkListener;
						item.method = "GET";
						item.requestCode = GET_SINGLE_CITYPOIS_MESSAGE;
						Map<String, String> params = new HashMap<String, String>();
						params.put("ph", "" + SystemManager.getActivatedPhoneNumber());
						params.put("citycode", "" + lastAddress.getCityCode());
						params.put("userno", "" + SystemManager.getUserNumber());
						params.put("cityname", "" + lastAddress.getCity());
						item.url = ApiConstants.instance().createUrl("getcitylocalinfo", params);
						item.requestObject = lastAddress;
						ObrivelLogger.d(TAG, "GetMessageForNextLocation(WS URL)" + item.url);
						connector.dataToBeProcessed(item);
						synchronized (networkInformationRequestLock) {
							try {
								networkInformationRequestLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					synchronized (networkAddressRequestLock) {
						networkAddressRequestLock.notifyAll();
					}
				}
			};
			t.start();
		
		ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
	}
	/**
	 * Same flow again, with the city code and name taken from stateMiniItem's id and name.
	 */
	public void getAttractionsNearBy() {
		ObrivelLogger.d(TAG, "getNearbyCityMessage: (START)");
			Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (okToRun) {
						HttpConnector connector = HttpConnector.getInstance();
						NetworkMessage item = new NetworkMessage();
						item.listener = networkListener;
						item.method = "GET";
						item.requestCode = GET_SINGLE_CITYPOIS_MESSAGE;
						Map<String, String> params = new HashMap<String, String>();
						params.put("ph", "" + SystemManager.getActivatedPhoneNumber());
						params.put("citycode", "" + stateMiniItem.getId());
						params.put("userno", "" + SystemManager.getUserNumber());
						params.put("cityname", "" + stateMiniItem.getName());
						item.url = ApiConstants.instance().createUrl("getcitylocalinfo", params);
						item.requestObject = stateMiniItem;
						ObrivelLogger.d(TAG, "GetMessageForNextLocation(WS URL)" + item.url);
						connector.dataToBeProcessed(item);
						synchronized (networkInformationRequestLock) {
							try {
								networkInformationRequestLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					synchronized (networkAddressRequestLock) {
						networkAddressRequestLock.notifyAll();
					}
				}
			};
			t.start();
		
		ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
	}
	
	/**
	 * Source of the query fields for getAttractionsNearBy.
	 */
	private StateMiniItem stateMiniItem;
	
	/**
	 * The location is read when the method is called, before the thread's 500 ms sleep, so a fix
	 * reported during the sleep is not used. The reply wakes the thread through the
	 * GET_RESCUER_INFO_MESSAGE case of networkListener.
	 */
	public void getNearbyRescuerInfo() {
		ObrivelLogger.d(TAG, "getNearbyRescuerInfo: (START)");
		final String loc = SystemManager.getUserLat() + ","
				+ SystemManager.getUserLong();
			Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (okToRun) {
						HttpConnector connector = HttpConnector.getInstance();
						NetworkMessage item = new NetworkMessage();
						item.listener = networkListener;
						item.method = "GET";
						item.requestCode = GET_RESCUER_INFO_MESSAGE;
						Map<String, String> params = new HashMap<String, String>();
						params.put("userno", "" + SystemManager.getUserNumber());
						params.put("loc", "" + loc);
						item.url = ApiConstants.instance().createUrl("getrescuerinfo", params);
						ObrivelLogger.d(TAG, "getNearbyRescuerInfo" + item.url);
						connector.dataToBeProcessed(item);
						synchronized (networkInformationRequestLock) {
							try {
								networkInformationRequestLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					synchronized (networkAddressRequestLock) {
						networkAddressRequestLock.notifyAll();
					}
				}
			};
			t.start();
		
		ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
	}

	/**
	 * Queues the emergency request and returns without waiting. requestCompleted has no case for
	 * SEND_EMERGENCY_MESSAGE, so nothing reads the reply body.
	 */
	public void sendEmergencyMessage() {

		ObrivelLogger.d(TAG, "sendEmergencyMessage[IN]");

		NetworkMessage item = new NetworkMessage();
		item.requestObject = lastLocationCell;
		item.requestCode = SEND_EMERGENCY_MESSAGE;
		item.listener = networkListener;
		item.method = "GET";

		item.url = createEmergencyURL(lastLocationCell);

		HttpConnector.getInstance().dataToBeProcessed(item);
		synchronized (networkAddressRequestLock) {
		}
		ObrivelLogger.d(TAG, "HttpConnector, sendEmergencyMessage[OUT]");
	}

	private void getMessageForNextLocation(final GBTAddress tAddress) {
		ObrivelLogger.d(TAG, "GetMessageForNextLocation: (START)");
		if (isNewMessage(tAddress)) {
			Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (okToRun) {
						HttpConnector connector = HttpConnector.getInstance();
						NetworkMessage item = new NetworkMessage();
						item.listener = networkListener;
						item.method = "GET";
						item.requestCode = GET_INFORMATION_MESSAGE;
						item.url = SystemManager.getWebServiceURL()
								+ "/getmessage?ph="
								+ SystemManager.getActivatedPhoneNumber();
						item.requestObject = tAddress;
						ObrivelLogger.d(TAG,
								"GetMessageForNextLocation(WS URL)"
										+ item.url);
						connector.dataToBeProcessed(item);
						synchronized (networkInformationRequestLock) {
							try {
								networkInformationRequestLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					synchronized (networkAddressRequestLock) {
						networkAddressRequestLock.notifyAll();
					}
				}
			};
			t.start();
		} else {
			ObrivelLogger
					.d(TAG,
							"GetMessageForNextLocation old city, notifying addressthread");
			synchronized (networkAddressRequestLock) {
				networkAddressRequestLock.notifyAll();
			}
			ObrivelLogger
					.d(TAG,
							"GetMessageForNextLocation old city, notified addressthread");
		}
		ObrivelLogger.d(TAG, "GetMessageForNextLocation(END)");
	}

	/**
	 * Acts only on an OK code, with okToRun true and a non-empty body. The result becomes
	 * mCurrentCity and is sent with id 107. new String(byte[]) decodes with the platform default
	 * charset. The final notifyAll runs on every path, so the thread getMessageByCityCode parked
	 * on networkInformationRequestLock resumes.
	 */
	private void processSingleCityInfoMessage(final NetworkMessage response,
			final GBTAddress tAddress) {
		ObrivelLogger.d(TAG, "processCityInfoMessage RESPONSE"
				+ response.responseCode);
		if ((response.responseCode == AppConstants.HTTP_NETWORK_OK)
				&& okToRun) {
			if (response.responseBody != null
					&& response.responseBody.length > 0) {
				String data = new String(response.responseBody);
				ObrivelLogger.d(TAG, "processCityInfoMessage *****"
						+ data);
				CityInfoMessage cInfoMessage = JSONParser.parseLocalCityInfoMessage(data);
				ApplicationMessage infoMessage = new ApplicationMessage();
				infoMessage
						.setMessageId(AppConstants.MSG_CITYINFO_POIS);
				infoMessage.setMessage(cInfoMessage);
				mCurrentCity = cInfoMessage;
				if (informationListener != null) {
					ObrivelLogger
							.d(TAG,
									"processCityInfoMessage(Calling InformationListener");
					informationListener.updateMessage(infoMessage, null);
				}

			}

		}
		synchronized (networkInformationRequestLock) {
			networkInformationRequestLock.notifyAll();
		}
	}

	/**
	 * Same as processSingleCityInfoMessage except that it parses with parseCityInfoMessage and
	 * calls no notifyAll, so it wakes no waiting thread.
	 */
	private void processCityInfoMessage(final NetworkMessage response,
			final GBTAddress tAddress) {
		ObrivelLogger.d(TAG, "processCityInfoMessage RESPONSE"
				+ response.responseCode);
		if ((response.responseCode == AppConstants.HTTP_NETWORK_OK)
				&& okToRun) {
			if (response.responseBody != null
					&& response.responseBody.length > 0) {
				String data = new String(response.responseBody);
				ObrivelLogger.d(TAG, "processCityInfoMessage *****"
						+ data);
				CityInfoMessage cInfoMessage = JSONParser
						.parseCityInfoMessage(data);
				ApplicationMessage infoMessage = new ApplicationMessage();
				infoMessage
						.setMessageId(AppConstants.MSG_CITYINFO_POIS);
				infoMessage.setMessage(cInfoMessage);
				mCurrentCity = cInfoMessage;
				if (informationListener != null) {
					ObrivelLogger
							.d(TAG,
									"processCityInfoMessage(Calling InformationListener");
					informationListener.updateMessage(infoMessage, null);
				}

			}

		}

	}

	/**
	 * Stores a non-empty information list under the address's city and evicts the earliest
	 * inserted city once the cap is passed. It then persists the raw JSON and sends the list with
	 * id 12121. The notifyAll after the try runs on every path, exceptions included.
	 */
	private void processInfoMessage(final NetworkMessage response,
			final GBTAddress tAddress) {
		ObrivelLogger.d(TAG, "PROCESS INFORMATION RESPONSE"
				+ response.responseCode);
		try {
			if ((response.responseCode == AppConstants.HTTP_NETWORK_OK)
					&& okToRun) {
				if (response.responseBody != null
						&& response.responseBody.length > 0) {
					String data = new String(response.responseBody);
					List<Information> infoList = JSONParser
							.getInformationFromJson(data);
					if (infoList != null && infoList.size() > 0) {
						ObrivelLogger.d(TAG,
								"processInfoMessage(Information, SIZE)"
										+ infoList + ","
										+ cityMessageList.size());

						// A put on an existing key keeps that key's original position in the
						// LinkedHashMap. A refreshed city therefore keeps its first-insertion age
						// for eviction.
						cityMessageList.put(tAddress.getCity(), infoList);
						if (cityMessageList.size() > MESSAGE_CACHING_LIMIT) { // to
																				// flush
																				// old
																				// cached
																				// messages
							Iterator<String> iterator = cityMessageList
									.keySet().iterator();
							// Example: with ten cities held, an eleventh makes the size 11, and
							// the first key, the earliest inserted, is removed.
							if (iterator.hasNext()) {
								String key = iterator.next();
								cityMessageList.remove(key);
							}
						}
						ObrivelLogger.d(TAG,
								"processInfoMessage22(Information, SIZE)"
										+ infoList + ","
										+ cityMessageList.size());
						cahceMessageInfo(tAddress.getCity(), data);
						ApplicationMessage infoMessage = new ApplicationMessage();
						infoMessage
								.setMessageId(12121);
						infoMessage.setMessage(infoList);

						if (informationListener != null) {
							ObrivelLogger
									.d(TAG,
											"processInfoMessage(Calling InformationListener");
							informationListener
									.updateMessage(infoMessage, null);
						}
					}
				}
			} else {
				ObrivelLogger
						.d(TAG,
								"INFO: Information couldnt be fetched due to network failure or stop/exit called");
			}
		} catch (Exception e) {
			ObrivelLogger.d(TAG,
					"processInfoMessage exception" + e.getMessage());
		}

		synchronized (networkInformationRequestLock) {
			networkInformationRequestLock.notifyAll();
		}
		ObrivelLogger.d(TAG, "processInfoMessage returns");
	}

	/**
	 * Reads the saved JSON array, adds an entry with the city, the raw message and the current
	 * time, and saves the array back.
	 */
	private void cahceMessageInfo(String cityName, String message) {
		ObrivelLogger.d(TAG, "cahceMessageInfo[in]" + cityName + "," + message);
		String messagInfo = SystemManager.getMessagInfo();
		JSONArray jArray = null;
		if (messagInfo != null) {
			try {
				jArray = new JSONArray(messagInfo);
			} catch (JSONException e) {
				ObrivelLogger.d(TAG,
						"Creating json array from saved messages failed"
								+ e.getMessage());
				e.printStackTrace();
				// unreadable saved cache is replaced by a new one
				jArray = new JSONArray();
			}
		} else {
			jArray = new JSONArray();
		}
		JSONObject jObject = new JSONObject();
		try {
			jObject.put(city_name_key, cityName);
			jObject.put(city_message_key, message);
			jObject.put(city_message_ts_key, System.currentTimeMillis());

			// cache is full: shift entries left and put the new one last
			if (jArray.length() >= MESSAGE_CACHING_LIMIT) {

				// Example: with ten entries, indexes 1 to 9 move to 0 to 8, dropping the old index
				// 0, and the new entry goes to index 9, so the length stays ten.
				for (int i = 0; i < jArray.length() - 1; i++) {
					jArray.put(i, jArray.get(i + 1));
				}
				jArray.put(jArray.length() - 1, jObject);
			} else {
				jArray.put(jObject);
			}
			ObrivelLogger.d(TAG, "New message created and adding into cache"
					+ jArray.toString());
			// The array is saved only when every put succeeded; a JSONException leaves the stored
			// value unchanged.
			SystemManager.saveMessageInfo(jArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ObrivelLogger.d(TAG, "cahceMessageInfo[out] size : " + jArray.length());
	}

	private void populatedMessageList() {
		ObrivelLogger.d(TAG, "populatedMessageList[in]");
		String messagInfo = SystemManager.getMessagInfo();
		ObrivelLogger.d(TAG, "populatedMessageList[saved message]:"
				+ messagInfo);
		if (messagInfo != null) {
			try {
				JSONArray array = new JSONArray(messagInfo);
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					if (obj != null) {
						String cityName = obj.getString(city_name_key);
						String message = obj.getString(city_message_key);
						long timeStamp = obj.getLong(city_message_ts_key);
						ObrivelLogger.d(TAG, "populatedMessageList[saved message]:"
								+ cityName + "," + message);
						List<Information> infoList = JSONParser
								.getInformationFromJson(message);
						if (infoList != null && infoList.size() > 0) {
							ObrivelLogger.d(TAG,
									"populatedMessageList(Information, SIZE)"
											+ infoList + ","
											+ cityMessageList.size());
							for (Information info : infoList) {
								info.setTimeMS(timeStamp);
							}
							cityMessageList.put(cityName, infoList);
						}
					}
				}
			} catch (JSONException e) {
				ObrivelLogger.d(TAG,
						"populatedMessageList:JSON array from saved messages failed"
								+ e.getMessage());
				e.printStackTrace();
			}
		}
		ObrivelLogger.d(TAG, "populatedMessageList[out] size: "
				+ cityMessageList.size());
	}

	/**
	 * Static, so it persists across instances. locationInit sets it; requestUpdates, removeUpdates
	 * and turnGPSRequestUpdateON read it.
	 */
	private static LocationManager locationManager = null;

	/**
	 * Runs on the thread that called init. Clears any old fix, reads the enabled providers, and
	 * registers for network updates at location_network_duration when at least one provider is
	 * enabled.
	 */
	private void locationInit() {

		ObrivelLogger.d(TAG, "LOCATION THREAD INIT......");

		currentLocation = null;
		locationManager = (LocationManager) ObrivelApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			locationProvider = locationManager.getProviders(true);
		}
		// Resets the user state until processAddressMessage sets it from an address.
		SystemManager.setUserState("any");

		for (String index : locationProvider) {
			ObrivelLogger.d(TAG, "Provider available is: " + index);
		}

		if (locationProvider == null || locationProvider.isEmpty()) {
			ObrivelLogger.d(TAG, "locationProvider is Empty");
		} else {
			requestUpdates(LocationManager.NETWORK_PROVIDER,
					location_network_duration);
		}

		ObrivelLogger.d(TAG, "LOCATION THREAD INIT DONE");

	}

	/**
	 * A minDistance of 0 leaves time as the only throttle. Callbacks are delivered on the main
	 * looper, so onLocationChanged runs on the UI thread while the poller reads currentLocation.
	 * Always returns true.
	 */
	private boolean requestUpdates(String locProvider, int interval) {
		ObrivelLogger.d(TAG, "requestUpdates[in]::Location Interval value :"
				+ interval);

		locationManager.requestLocationUpdates(locProvider, interval, 0, this,
				Looper.getMainLooper());

		ObrivelLogger.d(TAG, "Requesting updates from Location provider: "
				+ locProvider);

		if (locProvider != null) {
			ObrivelLogger.v(TAG, "LOCATION METHOD SELECTED: " + locProvider);
		}
		ObrivelLogger.d(TAG, "requestUpdates[out]");
		return true;
	}

	/**
	 * Unregisters this listener from every provider. Any exception is logged and swallowed, so
	 * deinit can continue.
	 */
	private void removeUpdates() {
		ObrivelLogger.d(TAG, "removeUpdates[in]");
		try {
			if (LocationMessageServiceWorker.locationManager != null) {
				LocationMessageServiceWorker.locationManager.removeUpdates(this);
			}
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "e=" + e);
		}
		ObrivelLogger.d(TAG, "removeUpdates[out]");
	}

	/**
	 * Stores each fix as currentLocation and updates the matching per-provider record. The record
	 * is stamped with the wall-clock receive time, not the fix time. Fixes from any other provider
	 * only change currentLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {

		ObrivelLogger
				.d(TAG,
						"OnLocatioChanged::LOC " + location.getLatitude() + " "
								+ location.getLongitude() + " "
								+ location.getProvider() + location.getTime());
		
		Log.d(TAG,
				"OnLocatioChanged::LOC " + location.getLatitude() + " "
						+ location.getLongitude() + " "
						+ location.getProvider() + location.getTime());
		EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "OnLocatioChanged::LOC "
				+ location.getLatitude() + " " + location.getLongitude()
				+ " " + location.getProvider() + location.getTime());
		synchronized (locationWaitLock) {
			currentLocation = location;

			if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
				lastLocationNetwork.setTimeMS(System.currentTimeMillis());
				lastLocationNetwork.setLoc(currentLocation);
				lastLocationNetwork.setLocFrom('N');
				// increment location count
				lastLocationNetwork.setlocCount((lastLocationNetwork
						.getlocCount() + 1));
				ObrivelLogger
						.d(TAG,
								"OnLocatioChanged::LOC Got Location from Network "
										+ lastLocationNetwork + " "
										+ lastLocationNetwork.getLoc() + " "
										+ lastLocationNetwork.getLoc()
												.getProvider());
				
				Log.d(TAG,
						"OnLocatioChanged::LOC Got Location from Network "
								+ lastLocationNetwork + " "
								+ lastLocationNetwork.getLoc() + " "
								+ lastLocationNetwork.getLoc()
										.getProvider());
				EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE",
						"OnLocatioChanged::LOC Got Location from Network "
								+ lastLocationNetwork + " "
								+ lastLocationNetwork.getLoc() + " "
								+ lastLocationNetwork.getLoc()
										.getProvider());
			}
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				lastLocationGPS.setTimeMS(System.currentTimeMillis());
				lastLocationGPS.setLoc(currentLocation);
				lastLocationGPS.setLocFrom('G');
				// increment location count
				lastLocationGPS
						.setlocCount((lastLocationGPS.getlocCount() + 1));
			}
			// Wakes any thread waiting on locationWaitLock for a new fix.
			if (locationWaitLock != null) {
				locationWaitLock.notifyAll();
			}

		}

	}

	/**
	 * Provider state changes are only logged; no request is added or removed here.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		ObrivelLogger.d(TAG, "onProviderDisabled " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		ObrivelLogger.d(TAG, "onProviderEnabled " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		ObrivelLogger.d(TAG, "onStatusChanged " + provider);
	}

	public int getCounter() {
		return counter;
	}

	private void alertIfGPSON() {
		ObrivelLogger.d(TAG, "Location not fethed. GPS is ON");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SystemManager.getCurrentActivity());
		builder.setTitle("Explore Your Route");
		builder.setMessage("Location Could not be fetched. Please try again later.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeUpdates();
				dialog.dismiss();
				setAlertDialogShowing(false);
			}
		});
		builder.setCancelable(false);
		if (!(SystemManager.getCurrentActivity().isFinishing())) {
			builder.show();
		}
		setAlertDialogShowing(true);
	}

	private void alertIsGPSOFF() {
		ObrivelLogger.d(TAG, "Location not fethed. GPS is OFF");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SystemManager.getCurrentActivity());
		AlertDialog alertDialog1 = builder.create();
		alertDialog1.setTitle("Explore Your Route");
		builder.setMessage("Location Could not be fetched. Please try again later or switch on your GPS from settings");
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeUpdates();
				dialog.dismiss();
				setAlertDialogShowing(false);
			}
		});
		builder.setNegativeButton("Turn On GPS", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeUpdates();
				Intent myIntent = new Intent();
				myIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				SystemManager.getCurrentActivity().startActivityForResult(
						myIntent, 1792);
			}
		});
		builder.show();
		setAlertDialogShowing(true);
	}

	/**
	 * Adds GPS updates at SystemManager.getLocationIntervalGPS() when GPS is enabled, and
	 * onLocationChanged then also fills lastLocationGPS. Does nothing when GPS is off.
	 */
	public void turnGPSRequestUpdateON() {
		ObrivelLogger.d(TAG, "turnGPSON() Start");
		ObrivelLogger
				.d(TAG,
						"GPS: User turned On GPS, so request location from GPS");
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			requestUpdates(LocationManager.GPS_PROVIDER,
					SystemManager.getLocationIntervalGPS());
		}
		ObrivelLogger.d(TAG, "turnGPSON() End");
	}

	private void showLocalInfoTimeoutDialog(boolean isGPSON) {

		ObrivelLogger
				.d(TAG,
						"(Calling InformationListener when location is NULL after 30 sec wait");
		informationListener.updateMessage(null, null);

		if (!isAlertDialogShowing()) {
			if (isGPSON) {
				alertIfGPSON();
			} else {
				alertIsGPSOFF();
			}
		}

	}

	private void showTripLocTimeoutDialog(boolean isGPSON) {

		ObrivelLogger.d(TAG,
				"Trip Listener is ON. Location is null after 60 sec wait");
		TripService.getInstance().listener
				.updateMessage(null, null);
		TripService.getInstance().setCurrentState(-1);
		SystemManager.setActiveTripId("-1");

		if (!isAlertDialogShowing()) {
			if (isGPSON) {
				alertIfGPSON();
			} else {
				alertIsGPSOFF();
			}
		}

	}

	/**
	 * Static setter for the flag that every instance shares.
	 */
	public static void setAlertDialogShowing(boolean isAlertDialogShowing) {
		LocationMessageServiceWorker.isAlertDialogShowing = isAlertDialogShowing;
	}

	public static boolean isAlertDialogShowing() {
		return isAlertDialogShowing;
	}

}

/*
 * Keeps app-wide state for the travel helper in one place, mostly as static accessors over the
 * default SharedPreferences. The accessors cover user profile, last position, polling intervals,
 * server URLs, upgrade info, trips and cached update texts. Class initialization runs the static
 * fields in textual order: it captures the application context first, then builds the single
 * instance, whose constructor opens the preferences file that every accessor reads and writes.
 * Position updates take two calls: setUserLat records whether the latitude changed, then
 * setUserLong stores the longitude, broadcasts locally and forwards the pair to FencingManager. A
 * few helpers also read telephony cell data, check connectivity, start an APK install and compare
 * calendar days.
 */
package com.obrivel.travelhelper.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.data.CellIDInfo;
import com.obrivel.travelhelper.geofencing.FencingManager;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemManager {

    /**
     * Holds a static reference to the activity last passed to setCurrentActivity; it stays null
     * until then, and printHashKey dereferences it.
     */
    private static Activity currentActivity = null;
    private static boolean isMockEnabled = false;
    /**
     * Read once during class initialization and never refreshed, so the class must first be
     * touched after ObrivelApplication can supply a context.
     */
    private static Context context = ObrivelApplication.getContext();
    /**
     * Default preferences file, assigned by the private constructor during class initialization;
     * every static getter and setter below goes through it.
     */
    private static SharedPreferences mSharedPreferences;
    private static ObrivelApplication application;
    /**
     * Picks which built-in default the URL getters fall back to when no URL is stored; a stored
     * value wins either way.
     */
    static private boolean evnProdution = true;
    /**
     * Kept in memory only, unlike the account and PIN flags that the accessors persist, so it
     * reads false again after a process restart.
     */
    static private boolean isActCodeRecvd = false;
    static private boolean isAccountActivated = false;
    static private boolean isPinVerified = false;
    /** Set when setUserLat stores a new latitude, so setUserLong passes the move on. */
    static private boolean latitudeMoved = false;
    public static final String TAG = SystemManager.class.getSimpleName();

    ArrayList<CellIDInfo> cellList = new ArrayList<CellIDInfo>();
    static private int counter = 13;

    // Created after the context is available, since the constructor needs it.
    static SystemManager instance = new SystemManager();

    /**
     * Bounds used by validateCellInfo; each lower bound is exclusive and each upper bound
     * inclusive, so zero is rejected for all four fields and 0xFFFF (65535) is the largest
     * accepted LAC or cell id.
     */
    public static final int LAC_VALID_START_RANGE = 0;
    public static final int LAC_VALID_END_RANGE = 0xFFFF;
    public static final int CELLID_VALID_START_RANGE = 0;
    public static final int CELLID_VALID_END_RANGE = 0xFFFF;
    public static final int MNC_VALID_START_RANGE = 0;
    public static final int MNC_VALID_END_RANGE = 999;
    public static final int MCC_VALID_START_RANGE = 0;
    public static final int MCC_VALID_END_RANGE = 999;

    /**
     * Runs once, from the static instance field, so mSharedPreferences is ready before any static
     * accessor body executes.
     */
    private SystemManager() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Needed for the few instance methods (Facebook token, last known state); everything else is
     * static.
     */
    public static SystemManager getInstance() {
        return instance;
    }

    /**
     * Return Base Application Context.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Return current activity context.
     */
    public static Activity getCurrentActivity() {
        // Returns null until setCurrentActivity has been called.
        return currentActivity;
    }

    /**
     * Instance current activity.
     *
     * @param mCurrentActivity
     */
    public static Activity setCurrentActivity(Activity mCurrentActivity) {
        // Returns its argument so callers can assign and store the activity in one expression.
        currentActivity = mCurrentActivity;
        return mCurrentActivity;
    }

    /**
     * @return Stored advertising id used as the device identifier.
     */
    public static String getDeviceIMEI() {
        // Returns the stored advertising id rather than a hardware identifier; yields an empty
        // string when none is stored or the lookup throws.
        String advId = "";
        try {
            advId = getAdvbertisingId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advId;

    }

    /**
     * @return CellIDInfo Object.
     */
    public static CellIDInfo getCellInfo() {
        // Zero-filled fallback that is returned when the phone is not GSM, because cid and lac
        // then stay 0 and fail validation.
        CellIDInfo cellIDInfo = new CellIDInfo(0, 0, 0, 0, 0L);
        int cid = 0;
        int lac = 0;
        int mcc = 0;
        int mnc = 0;

        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a TelephonyManager the method returns null instead of the zero-filled
            // object.
            if (tm == null) {
                ObrivelLogger.d(TAG, "getCurrentCellID[OUT],  TelephonyManager NULL");
                return null;
            }

            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                // The cast assumes a GSM phone type, which the check above guarantees.
                GsmCellLocation loc = (GsmCellLocation) tm.getCellLocation();
                if (loc != null) {
                    cid = loc.getCid();
                    lac = loc.getLac();
                } else
                    cellIDInfo = null;
            }
            String networkOperator = tm.getNetworkOperator();
            // The first three characters are the MCC and the rest the MNC; for example "40410"
            // gives mcc 404 and mnc 10. A string shorter than three characters or with non-digits
            // throws, and the catch below returns whatever cellIDInfo held at that point.
            if ((networkOperator != null) && (networkOperator.length() > 0)) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3));
            }
            // Only a fully valid quadruple replaces the fallback, and it is stamped with the
            // current wall-clock time.
            if (validateCellInfo(mcc, mnc, lac, cid)) {
                cellIDInfo = new CellIDInfo(cid, lac, mcc, mnc, System.currentTimeMillis());
            } else {
                ObrivelLogger.d(TAG, "Invalid CELLINFO");
            }

        } catch (Exception e) {
            ObrivelLogger.e(TAG, "Exception in getting cell information" + e.getMessage());
        }
        return cellIDInfo;
    }

    public static String getPhoneIMSI() {
        return "No sim";
    }

    /**
     * @return Current URL with server ip-address.
     */
    public static String getWebServiceURL() {
        // A URL saved by setWebServiceURL under "wsurl" takes precedence; otherwise the default
        // depends on evnProdution.
        if (evnProdution)
            return mSharedPreferences.getString("wsurl", AppConstants.OBRIVEL_WS_BASE_URL);
        else
            return mSharedPreferences.getString("wsurl", "https://staging.travelhelper.example/dev/api/webservice.php");
    }


    /**
     * @return Current URL for receiving server images on request.
     */
    public static String getServerImageURL() {
        if (evnProdution)
            return mSharedPreferences.getString("imageurl", "https://travelhelper.example/images/userImages/updates");
        else
            return mSharedPreferences.getString("imageurl", "https://staging.travelhelper.example/dev/images/userImages/updates");
    }

    /**
     * @return Current URL for receiving server Route images on request.
     */
    public static String getServerRouteImageURL() {
        if (evnProdution)
            return mSharedPreferences.getString("imageurl", "https://travelhelper.example/images/userImages/routeUpdates/");
        else
            return mSharedPreferences.getString("imageurl", "https://staging.travelhelper.example/dev/images/userImages/routeUpdates/");
    }

    /**
     * @return Current URL for receiving server Promo images on request.
     */
    public static String getPromosImageURL() {
        if (evnProdution)
            return mSharedPreferences.getString("promoimageurl", "https://travelhelper.example/images");
        else
            return mSharedPreferences.getString("promoimageurl", "https://staging.travelhelper.example/dev/images");
    }

    /**
     * @param mServerURL Server URL String.
     */
    public static void setWebServiceURL(String mServerURL) {
        // A null argument is ignored, so this setter cannot clear a stored URL; commit writes to
        // disk synchronously on the calling thread, like most setters here.
        if (mServerURL != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("wsurl", mServerURL);
            editor.commit();
        }
    }

    /**
     * @return Initial network location update interval preferred by application.
     */
    public static int getLocationIntervalNetworkInit() {
        return mSharedPreferences.getInt("nwlocintervalinit", AppConstants.LOCATION_INTERVAL_TIME_MS_NW_INIT);
    }

    /**
     * @return Normal network location update interval preferred by application.
     */
    public static int getLocationIntervalNetworkNormal() {
        return mSharedPreferences.getInt("nwlocinterval", AppConstants.LOCATION_INTERVAL_TIME_MS_NW_NORMAL);
    }

    /**
     * @return Delayed network location update interval preferred by application.
     */
    public static int getLocationIntervalNetworkDelay() {
        return mSharedPreferences.getInt("nwlocintervaldelay", AppConstants.LOCATION_INTERVAL_TIME_MS_NW_DELAY);
    }


    /**
     * @return Initial GPS location update interval preferred by application.
     */
    public static int getLocationIntervalGPSInit() {
        return mSharedPreferences.getInt("gpslocinterval", AppConstants.LOCATION_INTERVAL_TIME_MS_GPS_INIT);
    }

    /**
     * @return Normal GPS location update interval preferred by application.
     */
    public static int getLocationIntervalGPSNormal() {
        return mSharedPreferences.getInt("gpslocinterval", AppConstants.LOCATION_INTERVAL_TIME_MS_GPS_NORMAL);
    }

    /**
     * @return Delayed GPS location update interval preferred by application.
     */
    public static int getLocationIntervalGPSDelay() {
        return mSharedPreferences.getInt("gpslocinterval", AppConstants.LOCATION_INTERVAL_TIME_MS_GPS_DELAY);
    }


    /**
     * @return GPS location update interval preferred by application.
     */
    public static int getLocationIntervalGPS() {
        return mSharedPreferences.getInt("gpslocinterval", AppConstants.LOCATION_INTERVAL_TIME_MS_GPS);
    }

    /**
     * @param interval Interval in milli seconds, stored for both GPS and network.
     */
    public static void setLocationInterval(int interval) {
        // A positive value is written under both "nwlocinterval" and "gpslocinterval" in one
        // commit, and every getter that reads either key returns it from then on. The network init
        // and delay keys keep their defaults, and zero or negative values are ignored.
        if (interval > 0) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("nwlocinterval", interval);
            editor.putInt("gpslocinterval", interval);
            editor.commit();
        }
    }

    /**
     * @return Cell Update Interval/Cell Monitoring interval.
     */
    public static int getCellInterval() {
        return mSharedPreferences.getInt("cellinterval", AppConstants.CELL_MONITORING_SLEEP_TIME_MS);
    }


    /**
     * @param interval Interval in milli seconds.
     *                 This interval is for cell location purpose only.
     */
    public static void setCellInterval(int interval) {
        // Zero or negative intervals are ignored, leaving the previous value or the AppConstants
        // default in place.
        if (interval > 0) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("cellinterval", interval);
            editor.commit();
        }
    }

    /**
     * @return Location wait time out value.
     */
    public static int getLocationWaitTimeout() {
        return mSharedPreferences.getInt("loctimeout", AppConstants.LOCATION_WAIT_TIMEOUT_MS);
    }

    /**
     * @return GPS location wait time out value.
     */
    public static int getGPSLocationWaitTimeout() {
        return mSharedPreferences.getInt("loctimeout", AppConstants.LOCATION_WAIT_TIMEOUT_MS);
    }

    /**
     * @param interval Timeout in milli seconds.
     */
    public static void setLocationWaitTimeout(int interval) {
        // Only positive timeouts are stored; the stored "loctimeout" value is what both timeout
        // getters return.
        if (interval > 0) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("loctimeout", interval);
            editor.commit();
        }
    }

    /**
     * @return Email of the user.
     */
    public static String getUserEmail() {
        return mSharedPreferences.getString("useremailkeys", null);
    }

    /**
     * Save email of the user.
     */
    public static void setUserEmail(String userEmailkey) {
        if (userEmailkey != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("useremailkeys", userEmailkey);
            editor.commit();
        }
    }


    /**
     * @return Unique key associated with user.
     */
    public static String getAdvbertisingId() {
        // Empty string when no id has been saved yet; getDeviceIMEI passes this through unchanged.
        return mSharedPreferences.getString("advertisingid", "");
    }

    /**
     * Save device advertising id.
     */
    public static void setAdvbertisingId(String advertisingId) {
        if (advertisingId != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("advertisingid", advertisingId);
            editor.commit();
        }
    }

    /**
     * @return User profile image reference.
     */
    public static String getUserProfileImage() {
        return mSharedPreferences.getString("user_profile_image", null);
    }

    /**
     * Save user profile image reference.
     *
     * @param userProfileImage Uniquekey for image reference user specific
     */
    public static void setUserProfileImage(String userProfileImage) {
        if (userProfileImage != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("user_profile_image", userProfileImage);
            editor.commit();
        }
    }


    /**
     * @return Name of the user.
     */
    public static String getUserName() {
        return mSharedPreferences.getString("usernamekey", null);
    }

    /**
     * Save name of the user.
     */
    public static void setUserName(String userName) {
        if (userName != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("usernamekey", userName);
            editor.commit();
        }
    }


    /**
     * @return Latest known User Latitude
     */
    public static String getUserLat() {
        // Falls back to a fixed coordinate string when no latitude has been stored, and setUserLat
        // compares new values against this same fallback.
        return mSharedPreferences.getString("userlatkey", "28.612846");
    }

    /**
     * Set User latitute
     *
     * @param userlatkey lat value
     */
    public static void setUserLat(String userlatkey) {
        if (userlatkey != null) {
            // The OR keeps a pending change set until setUserLong clears it, so setting a new
            // latitude and then setting the same one again still reports the move. If nothing is
            // stored yet, passing the fallback value itself does not count as a change.
            latitudeMoved |= !userlatkey.equals(getUserLat());
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("userlatkey", userlatkey);
            editor.commit();
        }
    }

    public static String getTravelAgentId() {
        return mSharedPreferences.getString("travelagentkey", null);
    }

    /**
     * Set travel agent id
     *
     * @param travelagentkey travel agent id
     */
    public static void setTravelAgentId(String travelagentkey) {
        if (travelagentkey != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("travelagentkey", travelagentkey);
            editor.commit();
        }
    }


    /**
     * @return Latest known User Longitude
     */
    public static String getUserLong() {
        return mSharedPreferences.getString("userlongkey", "77.231151");
    }

    /**
     * Set User Longitude
     *
     * @param userlongkey long value
     */
    public static void setUserLong(String userlongkey) {
        // Skips all work only when latitude has not changed and the longitude equals the stored
        // one ignoring case. For example, stored "77.1" with latitude unchanged and argument
        // "77.1" logs and returns, while a changed latitude forces processing even with the same
        // longitude. A null argument fails this check and then the next, so nothing happens.
        if (userlongkey != null && !latitudeMoved && userlongkey.equalsIgnoreCase(getUserLong())) {
            EoLog.log(EoLog.Level.I, "EOG_OTHERS", "System manager set lat long called: Returning because of same coordinates " + getUserLat() + " , " + userlongkey);
            return;
        }
        if (userlongkey != null) {
            // Cleared before the write so the next latitude change starts a fresh comparison.
            latitudeMoved = false;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("userlongkey", userlongkey);
            editor.commit();
            // Local broadcast only, so receivers must be registered with LocalBroadcastManager in
            // this process.
            LocalBroadcastManager.getInstance(ObrivelApplication.getContext()).sendBroadcast(new Intent("intent_filter_location_updated"));
            // Pass the new position on to geofencing
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "System manager set lat long called: Processing new coordinates " + getUserLat() + " , " + userlongkey);
            // Pairs the stored latitude with the new longitude, so setUserLat must be called first
            // for the two to match; a non-numeric stored latitude makes parseDouble throw here,
            // after the longitude has already been committed and broadcast.
            LatLng newLoc = new LatLng(Double.parseDouble(getUserLat()), Double.parseDouble(userlongkey));
            FencingManager.getManager().processLatLng(newLoc);
        }
    }

    /**
     * @return State of the user.
     */
    public static String getUserState() {
        return mSharedPreferences.getString("userstatekey", null);
    }

    /**
     * Save state of the user.
     */
    public static void setUserState(String usersatekey) {
        if (usersatekey != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("userstatekey", usersatekey);
            editor.commit();
        }
    }

    /**
     * Get Request Activation Phone Number.
     *
     * @return Phone No.
     */
    public static String getActivatedPhoneNumber() {
        return mSharedPreferences.getString("activation", null);
    }

    /**
     * Set Request Activation Phone Number.
     */
    public static void setActivatedPhoneNumber(String activation) {
        if (activation != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("activation", activation);
            editor.commit();
        }
    }

    public static String getActiveTripId() {
        // Falls back to the AppConstants default id when no trip has been saved.
        return mSharedPreferences.getString("activetrip", AppConstants.USER_ACTIVE_TRIP_DEFAULT_VAL);
    }

    /**
     * Save id of the active trip.
     */
    public static void setActiveTripId(String activetrip) {
        if (activetrip != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("activetrip", activetrip);
            editor.commit();
        }
    }

    /**
     * @return, Unique key associated with user to get the his/her phone number[country code+number].
     */
    public static String getUserNumber() {
        return mSharedPreferences.getString("usernumberkeys", "19");
    }

    /**
     * Save phone number of the user.
     */
    public static void setUserNumber(String usernumberkeys) {
        if (usernumberkeys != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("usernumberkeys", usernumberkeys);
            editor.commit();
        }
    }

    /**
     * Save terms and conditions text.
     *
     * @param tcText terms and conditions text
     */
    public static void setTCText(String tcText) {
        if (tcText != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("tctext", tcText);
            editor.commit();
        }
    }

    /**
     * Get terms and conditions text.
     *
     * @return terms and conditions text
     */
    public static String getTCText() {
        // Returns the built-in text until setTCText stores a server-supplied one.
        return mSharedPreferences.getString("tctext", "Obrivel has collaborated a network of service providers in different cities. It then connects the travelers to this network based upon their location." +
                "As a result travelers get precise, accurate and updated local information while on-the-move. This way they will be able to explore the un-explored part of India." +
                "other hand service providers increase their visibility which was just limited to within city to all the thousands of people passing through the city." +
                "This results in a WIN-WIN situation for everyone.");
    }

    /**
     * Save terms and conditions id.
     *
     * @param tcId terms and conditions id
     */
    public static void setTCID(String tcId) {
        if (tcId != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("tcid", tcId);
            editor.commit();
        }
    }

    /**
     * Get terms and conditions id.
     *
     * @return terms and conditions id
     */
    public static String getTCID() {
        return mSharedPreferences.getString("tcid", "1");
    }

    /**
     * Tells whether a network connection is up or not.
     *
     * @return true/false
     */
    public static boolean isNetworkConnected() {
        // Reports false when the service is unavailable or there is no active network, and true
        // only for a network that is actually connected, not merely connecting.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Install an application from the download folder of the app's own files.
     *
     * @param filename file.apk witch is stored inside the mobile memory.
     */
    public static void installApplication(String filename) {

        Uri packageUri = Uri.parse(context.getPackageName().toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, packageUri);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than an activity; the read grant lets the installer open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The APK must sit in the download folder under the app's files directory, and that path
        // must be covered by the FileProvider registered under the given authority, or
        // getUriForFile throws. A null filename throws here. setDataAndType replaces the data URI
        // set in the constructor.
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.obrivel.travelhelper.util.EOTourismFileProvider", new File(context.getFilesDir() + "/download/" + filename.toString())), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * @return Current Internal Application Version.
     */
    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fallback when the package manager cannot find this package.
        return 1;
    }

    /**
     * Informs about the version name of current application.
     *
     * @return VErsion Name
     */
    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fallback version name when the package lookup fails.
        return "1.0";
    }

    /**
     * Tells whether a newer version is available on the server.
     *
     * @return true/false
     */
    public static boolean isAppVersionChanged() {
        // True only when the stored server code is higher; for example, installed 12 and stored 14
        // gives true. With nothing stored, the server code defaults to the installed one, so the
        // result is false.
        return (getVersionCode() < getAppVersionCodeOnServer());
    }

    /**
     * @return New available Application version Code on Server.
     */
    public static int getAppVersionCodeOnServer() {
        // Defaults to the installed version code, so absence of server info never looks like an
        // upgrade.
        return mSharedPreferences.getInt("appvcode", SystemManager.getVersionCode());
    }

    /**
     * Save updated version number on Server.
     */
    public static void setAppVersionCodeOnServer(int appvcode) {
        // Non-positive codes are ignored.
        if (appvcode > 0) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("appvcode", appvcode);
            editor.commit();
        }
    }

    /**
     * @return Application Downloading URL from server.
     */
    public static String getAppDownloadURL() {
        ObrivelLogger.d(TAG, "getAppDownloadURL");
        return mSharedPreferences.getString("appdownloadurl", null);
    }

    /**
     * Set Application Downloading URL by server.
     */
    public static void setAppDownloadURL(String appdownloadurl) {
        ObrivelLogger.d(TAG, "setAppDownloadURL" + appdownloadurl);
        if (appdownloadurl != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("appdownloadurl", appdownloadurl);
            editor.commit();
        }
    }

    /**
     * @return User choice for Application Upgrade prompt.
     */
    public static Boolean getUserResponeOnAppUpgrade() {
        // Falls back to AppConstants.APP_UPGRADE_ALLOWED until the user has answered.
        return mSharedPreferences.getBoolean("userappinstallation", AppConstants.APP_UPGRADE_ALLOWED);
    }

    /**
     * Set user choice for Application upgradation.
     */
    public static void setUserResponeOnAppUpgrade(boolean responseapp) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("userappinstallation", responseapp);
        editor.commit();
    }

    public static String getPlannedTrips() {
        return mSharedPreferences.getString("plannedtrips", null);
    }

    /**
     * Save planned trips.
     */
    public static void setPlannedTrips(String plannedtrips) {
        // No null check here; putString with null removes the key, so getPlannedTrips returns null
        // afterwards.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("plannedtrips", plannedtrips);
        editor.commit();
    }

    public static void saveMessageInfo(String message) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("messageInfolist", message);
        editor.commit();
    }

    public static String getMessagInfo() {
        return mSharedPreferences.getString("messageInfolist", null);
    }

    public static boolean getSUStatus() {
        return mSharedPreferences.getBoolean("user_type", false);
    }

    public static void setSUStatus(boolean user_type) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("user_type", user_type);
        editor.commit();
    }

    public static void setSimulationMode(boolean mode) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("simulation_mode", mode);
        editor.commit();
    }

    public static boolean getSimulationMode() {
        return mSharedPreferences.getBoolean("simulation_mode", false);
    }


    /**
     * Compares only the calendar day in the default time zone, ignoring time of day. The
     * deprecated Date getters are consistent with each other, so their offsets cancel. Null
     * arguments throw.
     */
    public static boolean isDateSame(Date current, Date comparison) {
        if ((current.getYear() == comparison.getYear() &&
                current.getMonth() == comparison.getMonth()) &&
                current.getDate() == comparison.getDate()) {
            return true;
        }
        return false;
    }

    public static boolean isDateLess(Date current, Date comparison) {
        // Lexicographic comparison: year decides first, then month, then day, so a late month in
        // an earlier year still counts as less. Equal days give false.
        if (current.getYear() != comparison.getYear()) {
            return current.getYear() < comparison.getYear();
        }
        if (current.getMonth() != comparison.getMonth()) {
            return current.getMonth() < comparison.getMonth();
        }
        return current.getDate() < comparison.getDate();
    }

    public static boolean isDateMore(Date current, Date comparison) {
        // Mirror of isDateLess with the comparisons reversed; equal days also give false here.
        if (current.getYear() != comparison.getYear()) {
            return current.getYear() > comparison.getYear();
        }
        if (current.getMonth() != comparison.getMonth()) {
            return current.getMonth() > comparison.getMonth();
        }
        return current.getDate() > comparison.getDate();
    }

    public static void setApplicationInstance(ObrivelApplication application) {
        // Static holder; getApplicationInstance returns null until this has been called.
        SystemManager.application = application;
    }

    public static ObrivelApplication getApplicationInstance() {
        return application;
    }

    /**
     * Instance method, reached through getInstance; token and expiry go into a single commit so
     * they are never saved apart.
     */
    public void setFacebookAccessToken(String accesstoken, long access_expires) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("access_token", accesstoken);
        editor.putLong("access_expires", access_expires);
        editor.commit();
    }

    public static void printHashKey() {
        try {
            // Needs setCurrentActivity to have run; a null activity throws a NullPointerException,
            // which the catch clauses below do not handle.
            PackageInfo info = SystemManager.getCurrentActivity().getPackageManager().getPackageInfo(
                    "com.obrivel.travelhelper",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1. Each signing certificate is hashed separately and
                // logged in Base64 at error level.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("TEMPTAGHASH KEY:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    public static boolean isActCodeRecvd() {
        return isActCodeRecvd;
    }

    public static void setActCodeRecvd(boolean isActCodeRecvd) {
        SystemManager.isActCodeRecvd = isActCodeRecvd;
    }

    public static boolean isAccountActivated() {
        // Persisted under the AppConstants key, so unlike isActCodeRecvd it survives restarts;
        // false until set.
        return mSharedPreferences.getBoolean(AppConstants.IS_USER_ACT_ACTIVATED, false);
    }

    public static void setAccountActivated(boolean isAccountActivated) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(AppConstants.IS_USER_ACT_ACTIVATED, isAccountActivated);
        editor.commit();
    }

    public static List<String> getTravelUpdates() {
        List<String> l = new ArrayList<>();
        // Reads consecutive keys "Travel Updates0", "Travel Updates1", and so on until the first
        // missing index. It returns null rather than an empty list when index 0 is absent.
        for (int count = 0; ; count++) {
            String str = mSharedPreferences.getString("Travel Updates" + String.valueOf(count), null);
            if (str != null) {
                l.add(str);
            } else if (count == 0) {
                l = null;
                break;
            } else {
                break;
            }
        }
        return l;
    }

    public static String getLastUpdateID() {
        return mSharedPreferences.getString("lastUpdateID", null);
    }

    public static void setLastUpdateID(String updateID) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("lastUpdateID", updateID);
        editor.commit();
    }


    public static void setTravelUpdates(List<String> updates) {
        if (updates != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Writes items at indexes 0 to size-1, overwriting any older entries at those indexes.
            for (int count = 0; count < updates.size(); count++) {
                editor.putString("Travel Updates" + String.valueOf(count), updates.get(count));
            }
            // Removing index size ends the read loop in getTravelUpdates even if an older, longer
            // list left keys further on. For example, replacing five items with three writes 0 to
            // 2 and removes 3, so index 4 stays stored but is never read. An empty list removes
            // index 0, and the getter then returns null.
            editor.remove("Travel Updates" + String.valueOf(updates.size()));
            editor.commit();
        }
    }

    public static void setUserAddress(String address) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("Address", address);
        editor.commit();
    }

    public static String getAddress() {
        return mSharedPreferences.getString("Address", null);
    }

    public static void setFirstVisit(boolean isFirstVisit) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("first_visit", isFirstVisit);
        editor.commit();


    }

    public static Boolean isFirstVisit() {
        // Defaults to true, so a fresh install counts as a first visit until setFirstVisit(false)
        // is stored.
        return mSharedPreferences.getBoolean("first_visit", true);
    }

    public static void setEmergencyContact(String emergencyContact) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("EmergencyContact", emergencyContact);
        editor.commit();
    }

    public static String getEmergencyContact() {
        return mSharedPreferences.getString("EmergencyContact", null);
    }

    public static void setPin(String pin) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("SetPin", pin);
        editor.commit();
    }

    public static String getPin() {
        return mSharedPreferences.getString("SetPin", null);
    }

    public static void setPinVerified(boolean isPinVerified) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("set_pin_verified", isPinVerified);
        editor.commit();
    }

    public static boolean isPinVerified() {
        return mSharedPreferences.getBoolean("set_pin_verified", false);
    }

    public static void setMaleCount(int maleCount) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Stored as a decimal string, so 3 becomes "3"; the getter returns that string, or null if
        // nothing was set.
        editor.putString("MaleCount", maleCount + "");
        editor.commit();
    }

    public static String getMaleCount() {
        return mSharedPreferences.getString("MaleCount", null);
    }

    public static void setFemaleCount(int femaleCount) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("FemaleCount", femaleCount + "");
        editor.commit();
    }

    public static String getFemaleCount() {
        return mSharedPreferences.getString("FemaleCount", null);
    }

    public static void setChildCount(int childCount) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("ChildCount", childCount + "");
        editor.commit();
    }

    public static String getChildCount() {
        return mSharedPreferences.getString("ChildCount", null);
    }

    public static void setGeoFencingReady(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("first_visit", value);
        editor.commit();
    }

    public static boolean isGeoFencingReady() {
        return mSharedPreferences.getBoolean("first_visit", false);
    }

    public static void setDrivingTip(String drivingTip) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("DrivingTip", drivingTip);
        editor.commit();
    }

    public static String getDrivingTip() {
        return mSharedPreferences.getString("DrivingTip", null);
    }

    public static void setCharDhamWeather(String weather) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("charDhamWeather", weather);
        editor.commit();
    }

    public static String getCharDhamWeather() {
        return mSharedPreferences.getString("charDhamWeather", null);
    }

    public static void setCharDhamRoadStatus(String roadStatus) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("RoadUpdate", roadStatus);
        editor.commit();
    }

    public static String getCharDhamRoadStatus() {
        return mSharedPreferences.getString("RoadUpdate", null);
    }

    public static void setReferralMsg(String message) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("ReferralMsg", message);
        editor.commit();
    }

    public static String getReferralMsg() {
        return mSharedPreferences.getString("ReferralMsg", null);
    }

    public static void setTravelNews(String message) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("TravelNews", message);
        editor.commit();
    }

    public static String getTravelNews() {
        return mSharedPreferences.getString("TravelNews", null);
    }

    public static List<String> getSwachchaUpdates() {
        // Same indexed-key layout and null-on-empty rule as getTravelUpdates, using the "Swachcha
        // Updates" prefix.
        List<String> l = new ArrayList<>();
        for (int count = 0; ; count++) {
            String str = mSharedPreferences.getString("Swachcha Updates" + String.valueOf(count), null);
            if (str != null) {
                l.add(str);
            } else if (count == 0) {
                l = null;
                break;
            } else {
                break;
            }
        }
        return l;
    }

    public void setLastKnownState(String state) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("last_known_state", state);
        // Uses apply instead of commit: the in-memory preferences update at once, so
        // getLastKnownState sees the value right away, while the disk write happens in the
        // background.
        editor.apply();
    }

    public String getLastKnownState() {
        // Returns the built-in default state name until one has been stored.
        return mSharedPreferences.getString("last_known_state", "uttarakhand");
    }

    private static boolean validateCellInfo(int mcc, int mnc, int lac, int cellId) {
        // All four values must be strictly positive and within their upper bounds. For example,
        // mcc 404, mnc 10, lac 0 and any cid fails on lac, and a cid of 70000 fails because it
        // exceeds 0xFFFF.
        return (mcc > MCC_VALID_START_RANGE && mcc <= MCC_VALID_END_RANGE && mnc > MNC_VALID_START_RANGE && mnc <= MNC_VALID_END_RANGE && lac > LAC_VALID_START_RANGE && lac <= LAC_VALID_END_RANGE &&
                cellId > CELLID_VALID_START_RANGE && cellId <= CELLID_VALID_END_RANGE);
    }
}

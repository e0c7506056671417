/*
 * Keeps app-wide settings as public static fields: production and QA server URLs, location and
 * cell polling intervals in milliseconds, integer message, menu and result codes, and string keys
 * for web-service parameters, notifications and points of interest. No methods are declared here.
 * Other classes read these fields directly, as AsyncTaskHandler does with the result codes and
 * CommonCode does with USER_NO_ACTIVE_TRIP. Fields not marked final can be reassigned from
 * anywhere at runtime, so they act as shared process-wide state, and every later reader sees a
 * change.
 */
package com.obrivel.travelhelper.util;

public class AppConstants {
	
	/**
	 * Both start at 0 until some caller assigns them, so code that divides or scales by them must
	 * handle 0.
	 */
	public static int width;
	public static int height;
	
	/**
	 * This field is not final, but the image URLs below are separate literals, so pointing this at
	 * another host leaves them unchanged.
	 */
	public static String OBRIVEL_BASE_URL = "https://www.app-host.example";

	/**
	 * Final and false, so it cannot be toggled at runtime, unlike non-final flags such as
	 * APP_UPGRADE_ALLOWED.
	 */
	public static final boolean IS_SU = false;
	/**
	 * Built once at class initialization from the value OBRIVEL_BASE_URL has at that moment.
	 * Reassigning OBRIVEL_BASE_URL later does not change this string.
	 */
	public static String OBRIVEL_WS_BASE_URL = OBRIVEL_BASE_URL + "/api/webservice.php";
	/**
	 * This is a complete literal rather than one built from a base field, so switching hosts means
	 * choosing this or OBRIVEL_WS_BASE_URL.
	 */
	public static final String OBRIVEL_QA_WS_BASE_URL = "https://qa-host.example/staging/api/webservice.php";
	public static final String OBRIVEL_WS_PARAM_SEP_AMPERCENT = "&"; 
	/**
	 * It has no trailing '/', so a file name joined to it needs one inserted; the route URLs below
	 * already end in '/'.
	 */
	public static final String OBRIVEL_IMAGE_URL = "https://app-host.example/images/userImages/updates";
	public static final String OBRIVEL_QA_IMAGE_URL = "https://qa-host.example/staging/images/userImages/updates";
	public static final String OBRIVEL_ROUTE_IMAGE_URL = "https://app-host.example/images/userImages/routeUpdates/";
	public static final String OBRIVEL_QA_ROUTE_IMAGE_URL = "https://qa-host.example/staging/images/userImages/routeUpdates/";
	public static final String IMAGE="image";
	/**
	 * This ends in '/' while the QA POI base does not, so code appending a file name must handle
	 * both forms.
	 */
	public static final String OBRIVEL_POI_IMAGE_URL = "https://app-host.example/images/m_images/"; 
	public static final String OBRIVEL_QA_POI_IMAGE_URL = "https://qa-host.example/staging/images/m_images";
	public static final String OBRIVEL_PROMOS_IMAGE_URL = "https://app-host.example/images";
	public static final String OBRIVEL_QA_PROMOS_IMAGE_URL = "https://qa-host.example/staging/images";
	
	public static final String APK_FILE_NAME = "ExploreOuting.apk";
	
	/**
	 * 30 * 1000 = 30,000 ms, a 30-second sleep.
	 */
	public static int CELL_MONITORING_SLEEP_TIME_MS = 30 * 1000;   //in millisec
	
	/**
	 * Network-provider tiers are 2 * 1000 = 2,000 ms (2 s), 5*60*1000 = 300,000 ms (5 min) and
	 * 5*60*4*1000 = 1,200,000 ms (20 min). The products use int arithmetic, so factors that push
	 * past 2,147,483,647 ms (about 24.8 days) would wrap.
	 */
	public static int LOCATION_INTERVAL_TIME_MS_NW_INIT = 2 * 1000;
	public static int LOCATION_INTERVAL_TIME_MS_NW_NORMAL = 5*60*1000;
	public static int LOCATION_INTERVAL_TIME_MS_NW_DELAY = 5*60*4*1000;
	
	/**
	 * GPS tiers are 300,000 ms (5 min), 5*60*12*1000 = 3,600,000 ms (1 h) and 5*60*24*1000 =
	 * 7,200,000 ms (2 h); GPS_INIT equals NW_NORMAL.
	 */
	public static int LOCATION_INTERVAL_TIME_MS_GPS_INIT = 5*60*1000;
	public static int LOCATION_INTERVAL_TIME_MS_GPS_NORMAL = 5*60*12*1000;
	public static int LOCATION_INTERVAL_TIME_MS_GPS_DELAY = 5*60*24*1000;
	
	/**
	 * 5*1000 = 5,000 ms (5 s), and 10*60*1000 = 600,000 ms (10 min).
	 */
	public static int LOCATION_INTERVAL_TIME_MS_GPS = 5*1000;	
	public static int LATER_LOCATION_INTERVAL_TIME_MS = 10*60*1000;
	
	public static final String SET_PIN = "SetPin";
	public static final String SET_PIN_VERIFIED = "set_pin_verified";
	public static final String USER_TYPE = "user_type";
	
	/**
	 * Unlike the final keys around them, these two can be reassigned, which changes the key string
	 * that every later reader uses.
	 */
	public static String IS_USER_ACT_ACTIVATED = "isActCodeRecvd";
	public static String IS_USER_PIN_VERIFIED = "isPinVerified";
    /**
     * 60 * 6 * 1000 = 360,000 ms, which is six minutes.
     */
    public static int LOCATION_WAIT_TIMEOUT_MS = 60 * 6 * 1000;
    public static int GPSvsNW = 450000;
    public static int MAX_AGE = 60 * 60 * 1000;
	public static int HTTP_CONNECTION_TIMEOUT = 30 * 1000;
	
	
	public static final String APP_DOWNLOAD_URL = "appdownloadurl";
	/**
	 * Not final, so any code can turn upgrades off at runtime.
	 */
	public static boolean APP_UPGRADE_ALLOWED = true;
	public static final String APP_VCODE = "appvcode";
	public static int TOAST_TIME = 8000;
	
	/**
	 * Codes 1 to 10 are split among this group, VERSION_UPDATE (8) and the ACTIVATION_ codes (6,
	 * 7), with each value used once, so a new code in that range must avoid all of them.
	 */
	public static final int MSG_SEVICE_STARTED = 1;
	public static final int MSG_FETCH_OFFER = 2;
	public static final int MSG_OFFER_FETCHED = 3;
	public static final int MSG_SERVICE_STOPPED = 4;
	public static final int MSG_LICENSE_ACCEPTED = 5;
	public static final int MSG_LICENSE_REJECTED = 9;
	public static final int MSG_NO_ADDRESS_FOUND = 10;
	
	/**
	 * Data codes run from 100 to 107 without gaps, clear of the 1-10 group.
	 */
	public static final int MSG_CELL_DATA = 100;
	public static final int MSG_LOCATOION_DATA = 101;
	public static final int MSG_OFFER_DATA = 102;
	public static final int MSG_CELL_LIST_DATA = 103;
	public static final int MSG_LOCATOION_LIST_DATA = 104;
	public static final int MSG_OFFER_LIST_DATA = 105;
	public static final int MSG_APPLICATION_UPGRADE = 106;
	public static final int MSG_CITYINFO_POIS = 107;
	public static final int VERSION_UPDATE = 8;
	// Msg types of AsyncMessage
	public static final int SUCCESS = 4096;
	/**
	 * 4096 and 8192 are distinct powers of two above every menu code; AsyncTaskHandler sends
	 * SUCCESS only when responseCode equals HTTP_NETWORK_OK, and FAILURE otherwise.
	 */
	public static final int FAILURE = 8192;
	
	/**
	 * These share the value 1 with MSG_SEVICE_STARTED, so a handler that receives both kinds
	 * cannot tell them apart by value alone.
	 */
	public static final int ACTIVITY_PLANNEDTRIP = 0;
	public static final int ACTIVITY_NOPLANNEDTRIP = 1;
	
	// Msg Code for internal handling

	public static final int ACTIVATION_COMPLETED = 6;
	public static final int ACTIVATION_FAILED = 7;
	
	// Exit APP
	public static final int MENU_EXIT = 256;
	/**
	 * Menu codes are multiples of 256 (256, 512, 768, 1024, 1280, 1536 and 1792), and each is used
	 * once.
	 */
	public static final int MENU_ABOUT = 512;
	
	public static final int MENU_CONTACT_US = 1536;
	public static final int MENUITEM_SU_OFF = 1024;
	public static final int MENUITEM_LOC_ENABLED = 768;
	public static final int MENUITEM_LOG_ON = 1792;
	public static final int MENU_RATE_US = 1280;
	public static final String ACTIVATION_COMPLETED_MSG = "Phone has successfully activated";
	public static final String ACTIVATION_FAILED_LOCALLY = "Phone Activation Failed. Please try again";
	
	// Content to be displayed when Prompting user for terms and condition
	public static final String EULA_PREFIX = "eula_";
	public static final String TC_DEFAULT_ID = "1";
	/**
	 * Same text as WS_PARAM_TCID without its '='.
	 */
	public static final String TC_ID = "tcid";
	public static final String TC_TEXT = "tctext";
	/**
	 * All parts are literals, so the + joins happen at compile time and produce one constant
	 * string.
	 */
	public static final String TC_DEFAULT_TEXT = "TripLink has collaborated a network of service providers in different cities. "
				+ "It then connects the travelers to this network based upon their location.As a result travelers get precise, accurate and "
				+ "updated local information while on-the-move. This way they will be able to explore the un-explored part of India."
				+ "other hand service providers increase their visibility which was just limited to within city to all the thousands of people "
				+ "passing through the city."
				+ "This results in a WIN-WIN situation for everyone.";
	// PIN activation
	public static final String ACTIVATION_STATE = "activation";
	public static final String USER_NAME_KEY = "usernamekey";
	
	public static final String USER_EMAIL_KEY = "useremailkeys";
	public static final String USER_NUMBER_KEY = "usernumberkeys";
	public static final String PARENT_ACTIVITY_TAG = "PARENT_ACTIVITY_ID";
	public static final String USER_STATE_KEY = "userstatekey";
	public static final String TRAVEL_AGENT_KEY = "travelagentkey";
	public static final String USER_PROFILE_IMAGE = "user_profile_image";
	public static final String USER_LAT_KEY = "userlatkey"; 
	public static final String USER_LONG_KEY = "userlongkey"; 
	public static final String ADDRESS = "Address";
	public static final String LAT = "lat";
	public static final String LON = "lon";
	public static final String UI_OBJ = "uiobj";
	
	/**
	 * Both hold "-1", so a trip id left at its default reads as no active trip; CommonCode.exit
	 * compares against USER_NO_ACTIVE_TRIP, ignoring case, to pick its prompt.
	 */
	public static final String	USER_ACTIVE_TRIP_DEFAULT_VAL = "-1";
	public static final String	USER_NO_ACTIVE_TRIP = "-1";
	public static final String 	USER_ACTIVE_TRIP_KEY = "activetrip";
	public static final String	USER_RESPONSE_ON_UPGRADE_KEY = "userappinstallation";
	
	public static final String  PLANNED_TRIPS_KEY = "plannedtrips";
	public static final String  KEY_ROUTE = "route";
	public static final String  KEY_DATE = "tripdate";
	public static final String  KEY_DISTANCE = "tripdist";
	public static final String LAST_KNOWN_STATE = "last_known_state";
	public static final String FIRST_VISIT = "first_visit";
	
	public static final String SU_ACCESS_CODE = "Debug Mode";
	public static final String SU_ACCESS_CODE_VAL = "54321";
	public static final int SU_LONG_PRESS_INTERVAL = 3000;
	
	// Constants for Web-service
	public static final String WS_SUCCESS = "OK";
	/**
	 * "NOK" contains "OK", so a status check must use equals against WS_SUCCESS, because a
	 * contains or endsWith test would accept both.
	 */
	public static final String WS_FAILURE = "NOK";
	/**
	 * Each parameter name carries its own '=', so the value is appended right after it. Pairs can
	 * be joined with OBRIVEL_WS_PARAM_SEP_AMPERCENT.
	 */
	public static final String WS_PARAM_NAME = "name=";
	public static final String WS_PARAM_EMAIL = "email=";
	public static final String WS_PARAM_PHONE = "ph=";
	public static final String WS_PARAM_IMEI = "imei=";
	public static final String WS_PARAM_IMSI = "imsi=";
	public static final String WS_PARAM_ACTCODE = "actcode=";
	public static final String WS_PARAM_TCID = "tcid=";
	public static final String WS_PARAM_USERNO = "userno=";
	public static final String WS_REF_ACTCODE = "ref=";
	/**
	 * These carry no '=', so they are not name= prefixes like the WS_PARAM_ entries above.
	 */
	public static final String WS_REFERRAL_MSG = "ReferralMsg";
	public static final String WS_ROAD = "RoadUpdate";
	public static final String WS_DRIVING_TIP = "DrivingTip";
	public static final String WS_TRAVEL_NEWS = "TravelNews";
	public static final String WS_CHARDHAM_WEATHER = "charDhamWeather";

	// Server response to US
	public static final String SETTING_CELL_INTERVAL_KEY = "cellinterval"; 
	public static final String SETTING_INITIAL_LOC_INTERVAL_KEY = "initiallocinterval"; 
	public static final String SETTING_NW_LOC_INTERVAL_KEY = "nwlocinterval"; 
	public static final String SETTING_GPS_LOC_INTERVAL_KEY = "gpslocinterval"; 
	public static final String SETTING_WS_URL_KEY = "wsurl"; 
	public static final String SETTING_IMAGE_URL_KEY = "imageurl"; 
	public static final String SETTING_PROMO_IMAGE_URL_KEY = "promoimageurl"; 
	
	
	public static final String SIMULATION_MODE = "simulation_mode";
	

	/**
	 * AppUtils.CopyStream does not read this field; it uses its own local 1024-byte buffer.
	 */
	public static int CONNECTION_READ_BUFFER_SIZE = 1024;
	
	/**
	 * Values 1 to 4 are consecutive and not final, so reassigning one could make two of them
	 * equal.
	 */
	public static int LOCAL_CITY_INFO = 1;
	public static int TRIP_CITY_INFO = 2;
	public static int TRIP_ROUTE_INFO = 3;
	public static int TRIP_PKG_INFO = 4;
	
	
	
	// Network Call Back (Codes) 
	public static int HTTP_NETWORK_OK = 200;
	/**
	 * 200 matches the HTTP OK status, while 1001-1005 lie outside the 100-599 HTTP status range
	 * and cannot be mistaken for a server status. AsyncTaskHandler sets only OK or
	 * CONNECTION_ERROR.
	 */
	public static int HTTP_NETWORK_CONNECTION_ERROR = 1001;
	public static int HTTP_NETWORK_WRONG_URI = 1002;
	public static int HTTP_NETWORK_INTERNAL_ERROR = 1003;
	public static int HTTP_NETWORK_ACCESS_PERMS_ERROR = 1004;
	public static int HTTP_NETWORK_SERVER_ERROR = 1005;
	
	/*Features in activity screens*/
	
	public static String POI_CATGRY_ATTRACTIONS_CODE = "ATTR";
	public static String POI_CATGRY_ATM_CODE = "ATM";
	public static String POI_CATGRY_ATM_NAME = "ATM";
	public static String POI_CATGRY_PUMP_CODE = "PUMP";
	public static String POI_CATGRY_PUMP_NAME = "Petrol Pump";
	/**
	 * "A&P" contains '&', the same character as OBRIVEL_WS_PARAM_SEP_AMPERCENT, so in a query
	 * string it must be percent-encoded as %26 or it splits the parameter.
	 */
	public static String POI_CATGRY_NEARBY_ATM_PUMP_CODE = "A&P";
	public static String POI_CATGRY_NEARBY_ATM_PUMP_NAME = "Nearby Services";
	public static String POI_CATGRY_TOILET_CODE = "TOILET";
	public static String POI_CATGRY_TOILET_NAME = "SULABH TOILET";
	public static String POI_CATGRY_REST_CODE = "REST";
	public static String POI_CATGRY_HOTL_CODE = "HOTL";
	public static String POI_CATGRY_TRH_CODE = "TRH";
	public static String POI_CATGRY_TRH_NAME = "TRH";
	public static String POI_CATGRY_ALL 	= "ALL";
	public static String POI_CATGRY_SHOPPING_CODE = "SHOP";
	public static String POI_CATGRY_UTILITY_CODE = "UTIL";
	
	public static String POI_CATGRY_ATTRACTIONS_NAME = "Attractions";
	public static String POI_CATGRY_FOODS_NAME = "Food";
	public static String POI_CATGRY_SHOPPING_NAME = "Shopping";
	public static String POI_CATGRY_UTILITY_NAME = "Services";
	
	public static final String POI_ID				= "poi_id";
	public static final String POI_CAT_ID			= "poi_cat_id";
	public static final String POI_CAT_CODE			= "poi_cat_code";
	public static final String IS_STORED			= "is_stored";
	public static final String ADVERTYISING_KEY		= "advertisingid";	
	
	// Constant related to CITY CHANGE
	public static final String CITY_CHANGE_ID			= "CITYCHANGE_id";
	/**
	 * "created" and "created_on" are different keys despite the similar names.
	 */
	public static final String ALT_PRICE_CREATED_ID 	= "created";
	
	public static final String CREATED_ID				= "created_on";
	public static final String EXPIRES_ON				= "expires_on";
	//city change
	
	public static final String GENERIC_ID				= "general_id";
	/**
	 * GENERIC_ID and GENERAL_ID hold the same string, so either name reaches the same entry.
	 */
	public static final String GENERAL_ID				= "general_id";
	

	
	/*START : Related to Travel Updates */
	
	public static String TRAVEL_UPDATE_CATGRY_GEN_CODE = "GEN";
	/**
	 * "GEN" equals NOTIFICATION_TYPE_GEN, so the two compare equal across groups.
	 */
	public static String TRAVEL_UPDATE_CATGRY_WARN_CODE = "WARN";
	public static String TRAVEL_UPDATE_CATGRY_GENERAL = "General";
	public static String TRAVEL_UPDATE_CATGRY_WARN = "Warning";
	public static final String TRAVEL_UPDATES = "Travel Updates";
	public static final String SWACHCHA_UPDATES = "Swachcha Updates";
	/*END : Related to Travel Updates */
	
	/*START : Related to notofications */
	public static final String GCM_SUCCESS_MSG			=	"Device Id updated sucessfully";
	public static final String NOTIFICATION_ID			=	"notification_id";
	public static final String NOTIFICATION_TITLE			=	"notification_title";
	public static final String NOTIFICATION_MSG			=	"notification_msg";
	
	public static final String NOTIFICATION_TYPE			=	"notification_type";
	
	/**
	 * Case differs between types ("quiz" and "wu" are lower case, "Generic_Notification" is
	 * mixed), and equals is case-sensitive, so only the exact form listed here matches.
	 */
	public static final String NOTIFICATION_TYPE_CITY_CHANGE= "CITYCHANGE";
	public static final String NOTIFICATION_TYPE_DRIVING_TIP= "DRIVING_TIP";
	public static final String NOTIFICATION_TYPE_POI 		= "POI"; 
	public static final String NOTIFICATION_TYPE_EXP 		= "EXP";
	public static final String NOTIFICATION_TYPE_PROMO 		= "PROMO";
	public static final String NOTIFICATION_TYPE_QUIZ		= "quiz";
	public static final String NOTIFICATION_TYPE_USER_MSG 	= "USER_MSG";
	public static final String NOTIFICATION_TYPE_GENERIC 	= "Generic_Notification";
	public static final String NOTIFICATION_TYPE_GENERAL 	= "GENERAL";
	/**
	 * "GEN" is a prefix of "GENERAL", so a startsWith test would match both.
	 */
	public static final String NOTIFICATION_TYPE_GEN 		= "GEN";
	public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION 		= "PYH_NOTIFICATION";
	public static final String NOTIFICATION_TYPE_PYH_RESP 		= "PYH_RESP";
	public static final String NOTIFICATION_TYPE_TRAVEL_FORUM 	= "TRAVEL_FORUM";
	public static final String NOTIFICATION_TYPE_UPDATES_AS_IMAGE		 	= "wu";
	/**
	 * Same string as DRIVING_TIP_ID, so both names address one entry.
	 */
	public static final String UPDATES_AS_IMAGE_ID				= "driving_tip_id";
	public static final String GEN_MSG_ID					= "gen_msg_id";
	
	public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_FOUND 		= "pyh_found";
	public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_BOOKED 		= "pyh_booked";
	public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_WARNING 		= "pyh_warning";
	public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_EXPIRE 		= "pyh_expire";
	public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_NOREPLY	 	= "pyh_noreply";
	public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_ALT_PRICE	 	= "pyh_altprice";
	
	public static final String DRIVING_TIP_ID				= "driving_tip_id";
	public static final String CITY_ID						= "cityId";
	public static final String CITY_NAME					= "cityName";
	public static final String HOTEL_REQ_ID					= "hotelReqId";
	public static final String USER_MSG_ID					= "user_msg_id";
	public static final String TRAVEL_FORUM_ID				= "travel_forum_id";
	public static final String EXP_ID						= "exp_id";
	public static final String PROMO_ID						= "promo_id";
	public static final String POI_CITY_NAME				= "poi_city_name";
	public static final String POI_CITY_CODE				= "poi_city_code";
	public static final String POI_BTN_TEXT					= "poi_btn_text";
	/**
	 * Same string as FIRST_VISIT.
	 */
	public static final String GEO_FENCE_READY				= "first_visit";
	
	public static final String PYH_NOTIFICATION_ID			= "pyh_notification_id";
	public static final String PYH_RESP_ID					= "pyh_resp_id";
	
	// Related to Travel forum
	
	public static final String MAX_RESULTS_PER_HIT_TRAVEL_FORUM = "100";
	
	public static final String PYH_NOTIFICATION_PYH_FOUND_ID	= "pyh_notification_found_id";
	public static final String PYH_NOTIFICATION_PYH_BOOKED_ID 	= "pyh_notification_booked_id";
	public static final String PYH_NOTIFICATION_WARNING_ID 	= "pyh_notification_warning_id";
	public static final String PYH_NOTIFICATION_EXPIRE_ID 	= "pyh_notification_expire_id";
	public static final String PYH_NOTIFICATION_NOREPLY_ID 	= "pyh_notification_noreply_id";
	public static final String PYH_NOTIFICATION_PYH_ALT_PRICE_ID = "pyh_notification_alt_price_id";
	/*END : Related to notofications */
	
	/*START : Travel-mateS */
	public static final String EMERGENCY_CONTACT = "EmergencyContact";
	/**
	 * Key lookups are case-sensitive, so "GroupCount" and "groupcount" would be different keys.
	 */
	public static final String GROUP_COUNT = "GroupCount";
	public static final String MALE_COUNT = "MaleCount";
	public static final String FEMALE_COUNT = "FemaleCount";
	public static final String CHILD_COUNT = "ChildCount";
	/*END : Travel-mateS */
}

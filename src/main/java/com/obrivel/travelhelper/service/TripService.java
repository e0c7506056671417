/*
 * Keeps one process-wide trip tracker that follows the active TripRoute and downloads city
 * information for the cities on it as location updates arrive. startTrip stores the route and
 * registers this object with LocationMessageServiceWorker. Each updateAddressInfo call either
 * answers from the cached cityList or starts a background fetch in getCityMessageByCode. Fetch
 * results return through networkListener and processCityInfoMessage to addNewCityInfo, which
 * caches them, notifies the listeners and may chain a fetch for the next city. pause, resume and
 * stop re-register the worker and toggle isCancelled; cityList, currentCity and tripRoute are read
 * and written both from callers and from the worker threads started here.
 */
package com.obrivel.travelhelper.service;

import android.os.Looper;

import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.data.Route;
import com.obrivel.travelhelper.data.TripMessage;
import com.obrivel.travelhelper.data.TripRoute;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.AddressListener;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.listener.TripListener;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Tracks the active trip and fetches city information for the cities along its route
 * as address updates arrive.
 */
public class TripService implements AddressListener {

    /**
     * Request code travels in NetworkMessage.requestCode and returns to addNewCityInfo, where it
     * makes the result the current city, notifies listeners and chains the next-city fetch.
     */
    private static final int GET_CURRENT_CITY_INFO = 1;

    /**
     * Request code for a prefetched next city; addNewCityInfo only caches such results and
     * notifies nobody.
     */
    private static final int GET_NEXT_CITY_INFO = 2;

    private static final String TAG = TripService.class.getCanonicalName();

    /**
     * Trip state values stored in currentState and returned by getTripState.
     */
    public static final int TRIP_NOT_STARTED = -1;

    public static final int TRIP_COMPLETE = 2;

    /**
     * Accepts any int without checking it against the TRIP_ constants.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public static final int TRIP_PAUSED = 1;

    public static final int TRIP_RUNNING = 0;

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static TripService service = new TripService();

    /**
     * Static and shared by every caller; the getter returns this list itself and the setter
     * replaces the reference.
     */
    private static ArrayList<TripMessage> plannedTripsCache = new ArrayList<TripMessage>();

    /**
     * Matched case-insensitively against cityList by getSelectedCity; cleared by resetTrip and
     * stopTrip.
     */
    private String selectedCityCode;

    /**
     * Non-null once a trip has started; while it is set, startTrip accepts only a route whose trip
     * has the same id.
     */
    private TripRoute tripRoute = null;

    /**
     * Downloaded city info in arrival order; lookups return the first entry whose code matches,
     * ignoring case.
     */
    private LinkedList<CityInfoMessage> cityList = new LinkedList<CityInfoMessage>();

    /**
     * The city the device was last matched to, or the last result fetched with
     * GET_CURRENT_CITY_INFO.
     */
    private CityInfoMessage currentCity = null;

    private CityInfoMessage routeCity = null;

    /**
     * While true, processCityInfoMessage drops responses; set by pause, reset and stop, cleared by
     * start and resume.
     */
    private boolean isCancelled = false;

    private Boolean isUpdated = false;

    /**
     * Receives ApplicationMessage updates: MSG_CITYINFO_POIS carrying a city, or id 10 with no
     * payload when the address is off-route.
     */
    public MessageListener listener;

    private TripListener tripListener;


    private int currentState = TripService.TRIP_NOT_STARTED;

    public static synchronized TripService getInstance() {

        return service;
    }

    /**
     * This methods initializes the trip planning
     * 
     * @param tripRoute
     * @return : true if trip is started successfully false if invalid initialization or some other tripRoute is already running
     */
    public boolean startTrip(TripRoute tripRoute) {

        if (tripRoute == null) {
            return false;
        }
        // not a valid tripRouute request
        if (tripRoute.getTrip() == null) {
            return false;
        }
        // first trip request started
        if (this.tripRoute == null) {
            // deinit runs before init so any earlier worker session is dropped before this service
            // registers as the address listener. currentState is set to TRIP_RUNNING on this path.
            LocationMessageServiceWorker.getInstance().deinit();
            LocationMessageServiceWorker.getInstance().init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);
            LocationMessageServiceWorker.getInstance().setAddressListener(this);
            this.tripRoute = tripRoute;
            isCancelled = false;
            setCurrentState(TRIP_RUNNING);
            return true;
        }
        // already a running tripRouute
        // check for same tripRouute id
        // allow if same request
        else {
            // Trip ids are compared ignoring case; for example, with "T1" running, a start with
            // "t1" returns true without re-initialising the worker or replacing the stored route,
            // while "T2" returns false.
            if (tripRoute.getTrip().getId().equalsIgnoreCase(this.tripRoute.getTrip().getId())) {
                isCancelled = false;
                setCurrentState(TRIP_RUNNING);
                return true;
            }
            else
                return false;
        }
    }

    /**
     * Keeps tripRoute and cityList so resumeTrip can continue; setting isCancelled drops any
     * responses still in flight.
     */
    public boolean pauseTrip() {
        LocationMessageServiceWorker.getInstance().deinit();
        LocationMessageServiceWorker.getInstance().setAddressListener(null);
        isCancelled = true;
        setCurrentState(TRIP_PAUSED);
        return true;
    }

    /**
     * This resumes already started trip
     * 
     * @return:true
     */
    public boolean resumeTrip() {
        // Does not check that a trip exists; with tripRoute null the state still becomes
        // TRIP_RUNNING, but every address then fails isAddressInRouteList.
        LocationMessageServiceWorker.getInstance().init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);
        LocationMessageServiceWorker.getInstance().setAddressListener(this);
        isCancelled = false;
        setCurrentState(TRIP_RUNNING);
        return true;
    }

    public int getTripState() {
        return this.currentState;
    }

    /**
     * Clears the trip data, listeners and state.
     */
    public void resetTrip() {
        // Unlike stopTrip, the location worker is left untouched, so address updates can still
        // reach updateAddressInfo.
        isCancelled = true;
        cityList.clear();
        currentCity = null;
        listener = null;
        tripListener = null;
        this.tripRoute = null;
        selectedCityCode = null;
        setCurrentState(TripService.TRIP_NOT_STARTED);
    }

    public boolean stopTrip() {
        LocationMessageServiceWorker.getInstance().deinit();
        LocationMessageServiceWorker.getInstance().setAddressListener(null);
        // Also detaches the notification listener, which pauseTrip leaves in place.
        LocationMessageServiceWorker.getInstance().setNotificationListener(null);
        setCurrentState(TripService.TRIP_NOT_STARTED);
        isCancelled = true;
        cityList.clear();
        currentCity = null;
        listener = null;
        tripListener = null;
        tripRoute = null;
        selectedCityCode = null;
        return true;
    }

    /**
     * @return the running trip detail, null if NO trip is running currently
     */
    public TripMessage getActiveTrip() {
        if (tripRoute != null) {
            return tripRoute.getTrip();
        }
        return null;
    }

    /**
     * Set only when an update carries a non-empty city code; neither resetTrip nor stopTrip clears
     * it.
     */
    private GBTAddress lastAddress;

    public GBTAddress getLastAddress() {
        return lastAddress;
    }

    public String getActiveTripId() {
        if (tripRoute != null && tripRoute.getTrip() != null) {
            return tripRoute.getTrip().getId();
        }
        // Returned when no trip or no trip message is present.
        return "-1";
    }

    /**
     * Sets the listener that receives the trip progress updates
     * 
     * @param updateListener
     */
    public void setTripProgressListener(MessageListener updateListener) {
        listener = updateListener;
    }

    public void setTripListener(TripListener listener) {
        this.tripListener = listener;
    }

    public void setSelectedCityCode(String code) {
        this.selectedCityCode = code;
    }

    /**
     * Returns null when no code is selected or when that city has not been downloaded yet.
     */
    public CityInfoMessage getSelectedCity() {
        ObrivelLogger.v(TAG, "getSelectedCity(IN)");
        for (CityInfoMessage cmsgLoop : cityList) {
            if (selectedCityCode != null && cmsgLoop.getCityCode().equalsIgnoreCase(selectedCityCode)) {
                ObrivelLogger.v(TAG, "getSelectedCity(OUT)" + selectedCityCode);
                return cmsgLoop;
            }
        }
        ObrivelLogger.v(TAG, "getSelectedCity(OUT)" + selectedCityCode);
        return null;
    }

    /**
     * For a current-city result, the city is stored, listeners are notified, and a non-empty
     * next-city code starts a thread that fetches that city. A next-city result is only cached.
     */
    public void addNewCityInfo(int requestCodeRx, CityInfoMessage cityMessage) {
        ObrivelLogger.v(TAG, "addNewCityInfo(IN)" + requestCodeRx + "," + cityMessage.getCityCode());
        switch (requestCodeRx) {
            case GET_CURRENT_CITY_INFO: {
                currentCity = cityMessage;
                cityList.add(cityMessage);
                updateAllListeners(currentCity);
                // Start an thread to get message for the next city
                if (currentCity.getnCityCode() != null && currentCity.getnCityCode().length() > 0) {
                    final String nextCityCode = currentCity.getnCityCode();
                    final String nextCityName = currentCity.getnCityName();
                    Thread getNextCityThread = new Thread() {
                        public void run() {
                            try {
                                // Waits 3000 ms before the next-city request; an interrupt only
                                // prints the trace and the fetch still runs.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getCityMessageByCode(nextCityCode, nextCityName,
                                    GET_NEXT_CITY_INFO);
                        }
                    };
                    getNextCityThread.start();
                }
                break;
            }
            case GET_NEXT_CITY_INFO: {
                cityList.add(cityMessage);
                break;
            }
            default:
                break;
        }
        ObrivelLogger.v(TAG, "addNewCityInfo(OUT)");
    }

    /**
     * Maps the DELHI/NCR city ids to the Delhi city id
     * 
     * @param city
     * @return "NDLS" if an NCR city id is passed otherwise null
     */
    private String checkAndGetNCRCity(String city) {
        // For example, "GGN" or "ggn" becomes "NDLS", "NDLS" maps to itself, and any other code or
        // null gives null.
        if (city != null) {
            String[] ncrCityList = { "NODA", "GGN", "FDB", "NDLS" };

            for (String city2 : ncrCityList) {
                if (city.equalsIgnoreCase(city2)) {
                    return "NDLS";
                }
            }
        }
        return null;
    }

    @Override
    public void updateAddressInfo(GBTAddress address) {
        ObrivelLogger.v(TAG, "updateAddressInfo(IN)");
        int requestCode = GET_CURRENT_CITY_INFO;
        if (address != null) {
            String nCityCode = null;
            String city = null;

            nCityCode = address.getCityCode();

            // Non-null only for the four listed codes, so the second call always yields "NDLS".
            if (checkAndGetNCRCity(nCityCode) != null) {

                ObrivelLogger.v(TAG, "NCR city, updating city code for" + nCityCode);
                nCityCode = checkAndGetNCRCity(nCityCode);
                ObrivelLogger.v(TAG, "NCR city, updated city code to" + nCityCode);
            }
            
            city = address.getCity();

            ObrivelLogger.v(TAG, "updateAddressInfo(citycode)" + nCityCode);

            // A null, empty or whitespace-only code leaves lastAddress unchanged and triggers no
            // fetch.
            if (nCityCode != null && nCityCode.trim().length() != 0) {
                lastAddress = address;
                // Example with route [A,B,C]: if A is cached and B is not, listeners get A and B
                // is fetched as GET_NEXT_CITY_INFO. If A is not cached, A is fetched as
                // GET_CURRENT_CITY_INFO using the address's city name.
                if (isAddressInRouteList(nCityCode)) {
                    CityInfoMessage cmsg = isCityAdded(nCityCode);
                    if (cmsg != null) {
                            currentCity = cmsg;
                            ObrivelLogger.v(TAG, "new address city already added" + cmsg.getCityCode());
                            // Check trip complete?
                            if (hasLastCityReached(cmsg.getCityCode())) {
                                // On the last route city the trip completes, listeners get that
                                // city and the worker is detached. tripRoute stays set, so
                                // getActiveTrip still returns the trip.
                                setCurrentState(TRIP_COMPLETE);
                                   
                                updateAllListeners(cmsg);
                                LocationMessageServiceWorker.getInstance().deinit();
                                LocationMessageServiceWorker.getInstance().setAddressListener(null);
                                return;
                            }
                            else {
                                updateAllListeners(cmsg);
                                // A fetch is started only when the next city is not cached yet;
                                // otherwise the update ends after notifying.
                                if (isCityAdded(cmsg.getnCityCode()) == null) {
                                    nCityCode = cmsg.getnCityCode();
                                    city = cmsg.getnCityName();
                                    requestCode = GET_NEXT_CITY_INFO;
                                    ObrivelLogger.v(TAG, "new city Info Not found" + nCityCode);
                                }
                                else {
                                    ObrivelLogger.v(TAG, "new city Info found");
                                    return;
                                }
                            }
                    }
                    // Reached with the address city when it is not cached yet, or with the next
                    // city's code and name from the cached entry.
                    getCityMessageByCode(nCityCode, city, requestCode);
                }
                else {
                    ObrivelLogger.v(TAG, "New address not found is route list");
                    if (listener != null) {
                        ApplicationMessage msg = new ApplicationMessage();
                        // Id 10 marks an address outside the route; the message carries nothing
                        // else.
                        msg.setMessageId(10);
                        listener.updateMessage(msg, null);
                    }
                    return;
                }
            }
            else {
                ObrivelLogger.v(TAG, "New address city id is null or empty");
                return;
            }
        }
        // Logged only for a null address or after a fetch has been started.
        ObrivelLogger.v(TAG, "updateAddressInfo(OUT)" + address);
    }
    
    /**
     * Sends the same city to both listeners; either may be null and is then skipped.
     */
    private void updateAllListeners(CityInfoMessage cmsg) {
        ApplicationMessage appMsg = new ApplicationMessage();
        appMsg.setMessageId(AppConstants.MSG_CITYINFO_POIS);
        appMsg.setMessage(cmsg);
        if (listener != null) {
            listener.updateMessage(appMsg, null);
        }
        if (tripListener != null) {
            tripListener.tripUpdates(AppConstants.SUCCESS, cmsg);
        }
    }

    /**
     * This checks the current city id is it part of connected cities or not
     * 
     * @param citycode
     * @return true if city is part of trip otherwise false
     */
    public boolean isAddressInRouteList(String citycode) {
        ObrivelLogger.v(TAG, "isAddressInRouteList(OUT)" + citycode);
        
        if (tripRoute != null) {
            ArrayList<Route> routes = tripRoute.getRoutes();
            for (Route r : routes) {
                ObrivelLogger.v(TAG, "isAddressInRouteList(route citycode)" + r.getCityid());

                // Route ids are compared ignoring case, so "del" matches "DEL".
                if (r.getCityid().equalsIgnoreCase(citycode)) {
                    ObrivelLogger.v(TAG, "isAddressInRouteList(Matched)");
                    return true;
                }
            }
        }
        ObrivelLogger.v(TAG, "isAddressInRouteList(OUT): CityCode Not found" + citycode);
        return false;
    }

    /**
     * Any response other than HTTP_NETWORK_OK is dropped, so no city is added until a later
     * address update requests it again.
     */
    NetworkListener networkListener = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage message, Object result) {
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
                processCityInfoMessage(message);
            }
        }
    };

    /**
     * Runs inside the fetch thread's response callback, before that thread's looper is quit.
     */
    private void processCityInfoMessage(NetworkMessage message) {
        ObrivelLogger.d(TAG, "processCityInfoMessage (IN)" + message.responseCode);
        if (!isCancelled) {
            if (message.responseBody != null && message.responseBody.length > 0) {
                // Decodes the body bytes with the platform default charset before JSON parsing.
                String data = new String(message.responseBody);
                ObrivelLogger.d(TAG, "processCityInfoMessage *****" + data);
                CityInfoMessage cityMessage = JSONParser.parseCityInfoMessage(data);
                ObrivelLogger.d(TAG, "parsed city info" + cityMessage);
                if (cityMessage != null) {
                    addNewCityInfo(message.requestCode, cityMessage);
                }
            }
        }
        ObrivelLogger.d(TAG, "processCityInfoMessage (OUT)");
    }

    /**
     * Each call starts its own thread with its own Looper for the request's callbacks; that thread
     * stays in Looper.loop until the response listener quits it.
     */
    private void getCityMessageByCode(final String cityCode, final String cityName, final int requestCode) {
        ObrivelLogger.d(TAG, "getCityMessageByCode(IN)");

        Thread getCityInfo = new Thread() {
            public void run() {
                final TripRoute activeRoute = tripRoute;
                if (activeRoute == null) {
                    return;
                }
                // Gives this thread a message queue; it must run before myLooper, which would
                // otherwise return null.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                ObrivelLogger.d(TAG, "getCityMessageByCode(Inside RUN)");
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("ph", ""+SystemManager.getActivatedPhoneNumber());
                // tripRoute is read once when the thread runs; with no active trip the request is
                // dropped. The ""+ concatenations turn null values into the text "null".
                fields.put("tripid", ""+ activeRoute.getTrip().getId());
                fields.put("citycode", ""+ cityCode);
                fields.put("userno", ""+SystemManager.getUserNumber());
                fields.put("cityname", ""+cityName);
                NetworkMessage msg = new NetworkMessage();
                // Builds the "cityinfopoilist" request URL from the five query fields above.
                msg.url = ApiConstants.instance().createUrl("cityinfopoilist", fields);
                ObrivelLogger.d(TAG, "getCityMessageByCode(WS URL)" + msg.url);
                msg.listener = new NetworkListener() {

                    @Override
                    public void requestCompleted(NetworkMessage message, Object result) {
                        try {
                            networkListener.requestCompleted(message, result);
                        } finally {
                            // quitSafely: the progress dialog's dismiss was just posted to this looper.
                            looper.quitSafely();
                        }
                    }
                };
                msg.requestCode = requestCode;
                msg.extra = "Loading Trips...";

                // Only the first AsyncTaskHandler argument differs: false for the next-city
                // prefetch, true for the current-city fetch.
                if (requestCode == GET_NEXT_CITY_INFO) {
                    new AsyncTaskHandler(false, "Loading...", true).execute(msg);
                }
                else
                    new AsyncTaskHandler(true, "Loading...", true).execute(msg);
                // Blocks here until the wrapped listener calls quitSafely after handling the
                // response.
                Looper.loop();

            }
        };
        getCityInfo.start();
        ObrivelLogger.d(TAG, "getCityMessageByCode(OUT)");
    }

    /**
     * True when a cached entry shares the given message's city code, ignoring case.
     */
    private boolean isCityAdded(CityInfoMessage cityMessage) {
        for (CityInfoMessage cityMsgLoop : cityList) {
            if (cityMsgLoop.getCityCode().equalsIgnoreCase(cityMessage.getCityCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached entry for the code ignoring case; a null code matches nothing and gives
     * null.
     */
    private CityInfoMessage isCityAdded(String cityCode) {
        ObrivelLogger.d(TAG, "isCityAdded(IN)");
        for (CityInfoMessage cityMsgLoop : cityList) {
            if (cityMsgLoop.getCityCode().equalsIgnoreCase(cityCode)) {
                ObrivelLogger.d(TAG, "isCityAdded(OUT), found" + cityCode);
                return cityMsgLoop;
            }
        }
        ObrivelLogger.d(TAG, "isCityAdded(OUT) NULL");
        return null;
    }

    public CityInfoMessage getCurrentCity() {
        return currentCity;
    }

    /**
     * @param code
     * @return true if passed city code is the last route item in trip
     */
    public boolean hasLastCityReached(String code) {
        ObrivelLogger.d(TAG, "hasLastCityReached(IN)" + code);
        if (tripRoute != null) {
            ArrayList<Route> routes = tripRoute.getRoutes();
            if (routes != null && routes.size() > 0) {
                Route route = routes.get(routes.size() - 1);
                if (code.equalsIgnoreCase(route.getCityid())) {
                    ObrivelLogger.d(TAG, "hasLastCityReached(OUT)" + true);
                    return true;
                }
            }
        }
        ObrivelLogger.d(TAG, "hasLastCityReached(OUT)" + false);
        return false;
    }

    /**
     * @param code
     * @return the CityInfoMessage if passed code is already downloaded and added in the LinkedList otherwise null
     */
    public CityInfoMessage getCityInfo(String code) {
        ObrivelLogger.d(TAG, "getCityInfo(IN)" + code);
        if (code != null) {
            for (CityInfoMessage cityMsgLoop : cityList) {
                if (code.equalsIgnoreCase(cityMsgLoop.getCityCode())) {
                    ObrivelLogger.d(TAG, "getCityInfo(OUT)" + cityMsgLoop);
                    ObrivelLogger.d(TAG, "getNextCityII(OUT)" + cityMsgLoop);
                    return cityMsgLoop;
                }
            }
        }
        ObrivelLogger.d(TAG, "getNextCityII(OUT)" + null);
        return null;
    }

    /**
     * @param code: City code to find last city for that
     * @return last route data
     */
    public Route getPrevCity(String code) {
        ObrivelLogger.d(TAG, "getPrevCityII(IN)" + code);
        if (tripRoute != null && code != null) {
            ArrayList<Route> routes = tripRoute.getRoutes();
            Route lastRoute = null;
            for (Route r : routes) {
                if (r.getCityid().equalsIgnoreCase(code)) {
                    return lastRoute;
                }
                lastRoute = r;
            }
        }
        ObrivelLogger.d(TAG, "getPrevCityII(OUT)" + null);
        return null;

    }

    /**
     * Looks up the current city's next-city code in the cache; returns null until that city has
     * been downloaded.
     */
    public CityInfoMessage getNextCity() {
        ObrivelLogger.d(TAG, "getNextCity(IN)");
        if (currentCity != null) {
            String code = currentCity.getnCityCode();
            for (CityInfoMessage cityMsgLoop : cityList) {
                if (code.equalsIgnoreCase(cityMsgLoop.getCityCode())) {
                    return cityMsgLoop;
                }
            }
        }
        ObrivelLogger.d(TAG, "getNextCity(OUT)" + null);
        return null;
    }

    /**
     * @param code: City code to find next city for that
     * @return next route data
     */
    public Route getNextCity(String code) {
        ObrivelLogger.d(TAG, "getNextCityII(IN)" + code);

        if (tripRoute != null) {
            ArrayList<Route> routes = tripRoute.getRoutes();
            boolean found = false;
            Route outRoute = null;
            for (Route r : routes) {
                if (!found && code.equalsIgnoreCase(r.getCityid())) {
                    found = true;
                }
                else if (found) {
                    outRoute = r;
                    break;
                }
            }
            ObrivelLogger.d(TAG, "getNextCityII(OUT)" + outRoute);
            return outRoute;
        }
        ObrivelLogger.d(TAG, "getNextCityII(OUT)" + null);
        return null;
    }

    public CityInfoMessage getRouteCity() {
        return routeCity;
    }

    public void setRouteCity(CityInfoMessage cityInfoMessage) {
        this.routeCity = cityInfoMessage;
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public static ArrayList<TripMessage> getPlannedTripsCache() {
        return plannedTripsCache;
    }

    public static void setPlannedTripsCache(ArrayList<TripMessage> tripsCache) {
        plannedTripsCache = tripsCache;
    }

    /**
     * Held only through this getter and its setter; nothing else here reads it.
     */
    public Boolean getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(Boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

}

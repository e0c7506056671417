// Stands in for the app backend's city, place-detail, Char Dham tour and add-city actions.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The city-guide actions of the stand-in backend: a city's local info and a place's details for
 * the request-id screens (125, 126), the longer city info, the Char Dham tours and their call-back
 * requests, and the requests to add a city. Extra data (city photos and facts, roadside services,
 * tours) comes from /backend/cities.json; the rest from the core Store. What the app sends (tour
 * call-backs, add-city requests) is kept here.
 */
public class CityActions {

    private static final String DATA = "/backend/cities.json";
    private static final Map<Store, CityActions> BY_STORE = new WeakHashMap<Store, CityActions>();

    private final BackendServer server;
    private final Store store;
    private final JSONObject data;
    private final List<JSONObject> tourQueries = new ArrayList<JSONObject>();
    private final List<JSONObject> cityRequests = new ArrayList<JSONObject>();

    CityActions(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        try (InputStream in = CityActions.class.getResourceAsStream(DATA)) {
            data = new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    /** The city actions serving the given store (for tests reading what was kept). */
    public static CityActions of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    void addTo(Map<String, Actions.Action> table) {
        table.put("citylocalinfo", this::cityLocalInfo);        // 125
        table.put("getcitydetailinfo", this::cityDetailInfo);
        table.put("chardhamtourlist", this::tourList);
        table.put("chardhamtourquery", this::tourQuery);
        table.put("addcity", this::addCity);
        final Actions.Action localInfo = table.get("getcitylocalinfo");
        table.put("getcitylocalinfo", request -> withServices(localInfo.handle(request), request));
        final Actions.Action poiDetail = table.get("poidetail");
        table.put("poidetail", request -> {
            JSONObject service = service(request.optional("poiid"));
            return service == null ? poiDetail.handle(request) : serviceDetail(service, request);
        });
    }

    /** The tour call-back requests kept so far: {tour_id, userno, ph, name}. */
    public synchronized List<JSONObject> getTourQueries() {
        return new ArrayList<JSONObject>(tourQueries);
    }

    /** The add-city requests kept so far: {cityname, state, userno, ph}. */
    public synchronized List<JSONObject> getCityRequests() {
        return new ArrayList<JSONObject>(cityRequests);
    }

    /**
     * 125: the city (by code, else name) with its photos and its places, nearest first to the
     * user's last recorded position, else to the city centre.
     */
    private JSONObject cityLocalInfo(Request request) throws Request.MissingParameterException, JSONException {
        Store.City city = findCity(request);
        if (city == null) {
            return Actions.fail("Unknown city: " + request.optional("cityname"));
        }
        double[] from = lastPosition(request);
        List<Store.Place> places = nearestFirst(store.getPlacesInCity(city.getCode()),
                from != null ? from : new double[]{city.getLat(), city.getLng()});
        JSONArray list = new JSONArray();
        for (Store.Place place : places) {
            list.put(new JSONObject()
                    .put("poiid", place.getId())
                    .put("name", place.getName())
                    .put("locality", place.getLocality())
                    .put("shortdetail", place.getShortDetail())
                    .put("image", "")
                    .put("lat", String.valueOf(place.getLat()))
                    .put("longi", String.valueOf(place.getLng())));
        }
        JSONObject result = new JSONObject()
                .put("citycode", city.getCode())
                .put("cityname", city.getName())
                .put("totalpoi", String.valueOf(places.size()))
                .put("shorthistory", city.getHistory())
                .put("imgList", images(city.getCode()));
        return Actions.ok().put("result", result).put("list", list);
    }

    /** The longer city info ("More..." on the city guide): facts, history and photos. */
    private JSONObject cityDetailInfo(Request request) throws Request.MissingParameterException, JSONException {
        Store.City city = findCity(request);
        if (city == null) {
            return Actions.fail("Unknown city: " + request.optional("cityname"));
        }
        Store.State state = store.getState(city.getStateId());
        JSONObject facts = data.getJSONObject("cityfacts").optJSONObject(city.getCode());
        JSONArray images = images(city.getCode());
        JSONObject result = new JSONObject()
                .put("ph", Actions.text(request.param("ph")))
                .put("userno", Actions.text(request.param("userno")))
                .put("citycode", city.getCode())
                .put("ipath", server.filesUrl())
                .put("history", city.getHistory())
                .put("state", state == null ? city.getStateId() : state.getName())
                .put("district", city.getDistrict())
                .put("city_area_km", facts == null ? "" : facts.optString("area_km"))
                .put("population", facts == null ? "" : facts.optString("population"))
                .put("city_website", city.getWebsite().replaceFirst("^https?://", ""))
                .put("latitude1", String.valueOf(city.getLat()))
                .put("longitude1", String.valueOf(city.getLng()))
                .put("image_loaded", images.length() > 0 ? "1" : "0")
                .put("eyr_status", "1")
                .put("imgList", images);
        return Actions.ok().put("result", result);
    }

    /** The Char Dham tours; the parser needs "list" whatever the status. */
    private JSONObject tourList(Request request) throws JSONException {
        return Actions.ok().put("list", new JSONObject().put("messageArray", data.getJSONArray("tours")));
    }

    /** Keeps a registered user's call-back request for a known tour. */
    private JSONObject tourQuery(Request request) throws Request.MissingParameterException, JSONException {
        String tourId = request.required("tour_id");
        Store.User user = store.findUser(request.optional("userno"), request.optional("ph"));
        if (user == null) {
            return Actions.fail("Please register before asking for a call-back");
        }
        JSONObject tour = tour(tourId);
        if (tour == null) {
            return Actions.fail("Unknown tour: " + tourId);
        }
        String name = request.optional("name") != null ? request.optional("name") : user.getName();
        synchronized (this) {
            tourQueries.add(new JSONObject().put("tour_id", tourId).put("userno", user.getUserNo())
                    .put("ph", user.getPh()).put("name", name));
        }
        return Actions.ok().put("result", new JSONObject().put("message",
                "Thank you " + name + ", we will call you on " + user.getPh() + " about the " + tour.getString("name")));
    }

    /** Keeps a registered user's request to add a city the server does not list yet. */
    private JSONObject addCity(Request request) throws Request.MissingParameterException, JSONException {
        String cityName = request.required("cityname");
        Store.User user = store.findUser(request.optional("userno"), request.optional("ph"));
        if (user == null) {
            return Actions.fail("Please register before asking for a city");
        }
        if (store.findCity(null, cityName) != null) {
            return Actions.fail(cityName + " is already in the city list");
        }
        synchronized (this) {
            for (JSONObject kept : cityRequests) {
                if (kept.getString("cityname").equalsIgnoreCase(cityName)) {
                    return Actions.ok().put("result", new JSONObject()
                            .put("message", cityName + " has already been asked for; we will add it soon."));
                }
            }
            cityRequests.add(new JSONObject().put("cityname", cityName).put("state", Actions.text(request.optional("state")))
                    .put("userno", user.getUserNo()).put("ph", user.getPh()));
        }
        return Actions.ok().put("result", new JSONObject().put("message", "Thank you! We will add " + cityName + " soon."));
    }

    /** Adds the city's roadside services (within the "catid" filter, if any) to a getcitylocalinfo reply. */
    private JSONObject withServices(JSONObject reply, Request request) throws JSONException {
        JSONObject result = reply.optJSONObject("result");
        if (!"OK".equals(reply.optString("status")) || result == null) {
            return reply;
        }
        String catId = request.optional("catid");
        JSONArray list = reply.optJSONArray("list");
        int added = 0;
        JSONArray services = data.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.getJSONObject(i);
            if (s.getString("city").equals(result.optString("citycode")) && (catId == null || catId.equals(s.getString("catid")))) {
                list.put(new JSONObject()
                        .put("poiid", s.getString("id")).put("name", s.getString("name"))
                        .put("catid", s.getString("catid")).put("catcode", s.getString("catcode"))
                        .put("starrating", "0").put("discount", "0").put("shortdetail", s.getString("shortdetail"))
                        .put("eyr_status", "0").put("imageflag", "0").put("type", s.getString("catcode"))
                        .put("lat", String.valueOf(s.getDouble("lat"))).put("longi", String.valueOf(s.getDouble("lng")))
                        .put("locality", s.getString("locality")).put("subflag", "1").put("poideal", new JSONArray()));
                added++;
            }
        }
        result.put("totalpoi", String.valueOf(Integer.parseInt(result.getString("totalpoi")) + added));
        return reply;
    }

    /** poidetail of a roadside service, in the shape of the core poidetail reply (no deals). */
    private JSONObject serviceDetail(JSONObject s, Request request) throws JSONException {
        Store.City city = store.getCity(s.getString("city"));
        JSONObject result = new JSONObject()
                .put("ph", Actions.text(request.param("ph"))).put("userno", Actions.text(request.param("userno")))
                .put("citycode", s.getString("city")).put("cityname", city == null ? "" : city.getName())
                .put("catid", s.getString("catid")).put("catcod", s.getString("catcode"))
                .put("lat", String.valueOf(s.getDouble("lat"))).put("lng", String.valueOf(s.getDouble("lng")))
                .put("ipath", server.filesUrl()).put("imgList", new JSONArray()).put("hash_list", new JSONArray())
                .put("poiid", s.getString("id")).put("poiname", s.getString("name")).put("type", s.getString("catcode"))
                .put("landmark1", s.getString("locality")).put("landmark2", "").put("website", "")
                .put("poiph1", s.getString("phone")).put("poiph2", "").put("eyr_status", "0").put("star_rating", "0")
                .put("discount", "0").put("couponflag", "0").put("couponcode", "NA").put("detail", s.getString("shortdetail"))
                .put("address", s.getString("address")).put("deal_count", "0").put("imageflag", "0")
                .put("locality", s.getString("locality")).put("subflag", "1");
        return Actions.ok().put("result", result).put("deals", new JSONArray());
    }

    private JSONObject service(String poiId) throws JSONException {
        JSONArray services = data.getJSONArray("services");
        for (int i = 0; poiId != null && i < services.length(); i++) {
            if (services.getJSONObject(i).getString("id").equals(poiId)) {
                return services.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject tour(String id) throws JSONException {
        JSONArray tours = data.getJSONArray("tours");
        for (int i = 0; i < tours.length(); i++) {
            if (tours.getJSONObject(i).getString("id").equals(id)) {
                return tours.getJSONObject(i);
            }
        }
        return null;
    }

    private Store.City findCity(Request request) throws Request.MissingParameterException {
        String code = request.optional("citycode");
        String name = request.optional("cityname");
        if (code == null && name == null) {
            request.required("citycode");
        }
        return store.findCity(code, name);
    }

    private JSONArray images(String cityCode) throws JSONException {
        JSONArray names = data.getJSONObject("cityimages").optJSONArray(cityCode);
        JSONArray images = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) {
            String url = server.filesUrl() + names.getString(i);
            images.put(new JSONObject().put("imgPath", url).put("tPath", url));
        }
        return images;
    }

    /** The last recorded position of the request's user (by "ph", else the phone of "userno"). */
    private double[] lastPosition(Request request) {
        Store.User user = store.findUser(request.optional("userno"), request.optional("ph"));
        Store.Position position = store.getLastPosition(request.optional("ph"));
        if (position == null && user != null) {
            position = store.getLastPosition(user.getPh());
        }
        return position == null ? null : new double[]{position.getLat(), position.getLng()};
    }

    private static List<Store.Place> nearestFirst(List<Store.Place> places, final double[] from) {
        List<Store.Place> sorted = new ArrayList<Store.Place>(places);
        Collections.sort(sorted, new Comparator<Store.Place>() {
            @Override
            public int compare(Store.Place a, Store.Place b) {
                return Double.compare(Actions.distanceKm(from[0], from[1], a.getLat(), a.getLng()),
                        Actions.distanceKm(from[0], from[1], b.getLat(), b.getLng()));
            }
        });
        return sorted;
    }
}

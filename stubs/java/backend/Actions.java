// Stands in for the app backend's actions: the table of the stand-in server's actions and the core ones.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The actions of the stand-in backend, one method each, listed in {@link #table()}. Legacy actions
 * reply in the shapes datahandler.JSONParser reads; request-id actions in the shapes
 * parsers.ApiParser reads ({"status", "result", "list"}). Every reply is computed from the store
 * and the request; failures are {"status":"NOK","result":{"message":...}} plus whatever keys the
 * app's parser for that action needs even on failure.
 */
class Actions {

    /** One action: a reply for a request. */
    interface Action {
        JSONObject handle(Request request) throws Request.MissingParameterException, JSONException;
    }

    /** Farthest a position may be from the nearest known city to be placed in it. */
    static final double CITY_COVERAGE_KM = 150;
    /** Radius of "places near me". */
    static final double NEARBY_RADIUS_KM = 50;
    /** A place this close to a position names the address ("Near ..."). */
    static final double LANDMARK_RADIUS_KM = 2;
    private static final int THUMB_SIZE = 150;

    private final BackendServer server;
    private final Store store;

    Actions(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    Map<String, Action> table() {
        Map<String, Action> table = new HashMap<String, Action>();
        // legacy actions (datahandler.JSONParser)
        table.put("activation", this::activation);
        table.put("getcitylist", this::cityList);
        table.put("location", this::location);
        table.put("getcitylocalinfo", this::cityLocalInfo);
        table.put("homeslider", this::homeSlider);
        table.put("poidetail", this::poiDetail);
        table.put("getcouponcode", this::couponCode);
        // request-id actions (parsers.ApiParser)
        table.put("touristdestinations", this::touristDestinations);   // 106
        table.put("destinationcities", this::destinationCities);       // 107
        table.put("imagecaching", this::imageCaching);                 // 108
        table.put("updateprofile", this::updateProfile);               // 114
        table.put("nearbyme", this::nearByMe);                         // 135
        new ExperienceActions(store).addTo(table);
        new CharDhamActions(store).addTo(table);
        new HotelActions(server, store).addTo(table);
        new AccountActions(store).addTo(table);
        new CityActions(server, store).addTo(table);
        new ForumActions(server, store).addTo(table);
        new BackgroundActions(server, store).addTo(table);
        return table;
    }

    // ---- legacy actions -----------------------------------------------------------------------

    /**
     * Registers the phone (or renews the registration of a known one). The parser needs "message",
     * "ph" and "password" in "result" whatever the status; "password" is the user's PIN.
     */
    private JSONObject activation(Request request) throws JSONException {
        String ph = request.optional("ph");
        String name = request.optional("name");
        String problem = null;
        if (ph == null) {
            problem = "Missing parameter: ph";
        } else if (!ph.matches("\\+?[0-9]{10,13}") || ph.startsWith("0") || ph.matches("\\+?0+")) {
            problem = "Invalid mobile number: " + ph;
        } else if (name == null) {
            problem = "Missing parameter: name";
        }
        if (problem != null) {
            JSONObject reply = fail(problem);
            reply.getJSONObject("result").put("ph", ph == null ? "" : ph).put("password", "");
            return reply;
        }
        boolean known = store.getUser(ph) != null;
        Store.User user = store.register(ph, name, request.optional("email"), request.optional("imei"),
                request.optional("imsi"));
        user.update(null, null, request.optional("address"), request.optional("emerph"), null);
        JSONObject result = new JSONObject()
                .put("userno", user.getUserNo())
                .put("message", (known ? "Welcome back, " : "Registered ") + user.getName())
                .put("ph", user.getPh())
                .put("password", user.getPin())
                .put("image", new JSONObject().put("image", user.getImage()).put("thumb", user.getThumb()));
        return ok().put("result", result);
    }

    /** All cities with their state, by name. */
    private JSONObject cityList(Request request) throws JSONException {
        List<Store.City> cities = store.getCities();
        Collections.sort(cities, new Comparator<Store.City>() {
            @Override
            public int compare(Store.City a, Store.City b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        JSONArray list = new JSONArray();
        for (Store.City city : cities) {
            list.put(new JSONObject()
                    .put("cityid", city.getCode())
                    .put("cityname", city.getName())
                    .put("state", stateName(city)));
        }
        return ok().put("list", list);
    }

    /**
     * "/location/?loc=lat,lng&ph=...": the nearest city to the position (or, for "NN,NN", to the
     * phone's last recorded one). A numeric position is recorded as the phone's last position.
     * The parser reads "result" for any status.
     */
    private JSONObject location(Request request) throws Request.MissingParameterException, JSONException {
        String loc = request.required("loc");
        String ph = request.optional("ph");
        double[] position = parseLatLng(loc);
        if (position != null && ph != null) {
            store.recordPosition(ph, position[0], position[1]);
        }
        if (position == null) {
            Store.Position last = store.getLastPosition(ph);
            if (last != null) {
                position = new double[]{last.getLat(), last.getLng()};
            }
        }
        if (position == null) {
            return addressFailure("Location not available for " + (ph == null ? "this phone" : ph), "");
        }
        Store.City city = nearestCity(position[0], position[1]);
        String where = String.format(Locale.US, "%.5f,%.5f", position[0], position[1]);
        if (city == null || distanceKm(position[0], position[1], city.getLat(), city.getLng()) > CITY_COVERAGE_KM) {
            return addressFailure("No city known within " + (int) CITY_COVERAGE_KM + " km of " + where, where);
        }
        StringBuilder addr = new StringBuilder();
        Store.Place landmark = nearest(store.getPlacesInCity(city.getCode()), position[0], position[1]);
        if (landmark != null && distanceKm(position[0], position[1], landmark.getLat(), landmark.getLng()) <= LANDMARK_RADIUS_KM) {
            addr.append("Near ").append(landmark.getName()).append(", ");
        }
        addr.append(city.getName()).append(", ").append(stateName(city));
        JSONObject result = new JSONObject()
                .put("addr", addr.toString())
                .put("city", city.getName())
                .put("citycode", city.getCode());
        return ok().put("result", result);
    }

    private static JSONObject addressFailure(String message, String addr) throws JSONException {
        JSONObject reply = fail(message);
        reply.getJSONObject("result").put("addr", addr).put("city", "").put("citycode", "");
        return reply;
    }

    /**
     * The places of a city (by code, else by name), nearest first to the phone's last position if
     * known, else to the city centre; optional "catid" filter and start/maxrecord paging.
     */
    private JSONObject cityLocalInfo(Request request) throws Request.MissingParameterException, JSONException {
        String code = request.optional("citycode");
        String name = request.optional("cityname");
        if (code == null && name == null) {
            request.required("citycode");
        }
        Store.City city = store.findCity(code, name);
        if (city == null) {
            return fail("Unknown city: " + (code != null ? code : name));
        }
        double[] from = lastPosition(request);
        if (from == null) {
            from = new double[]{city.getLat(), city.getLng()};
        }
        List<Store.Place> places = store.getPlacesInCity(city.getCode());
        String catId = request.optional("catid");
        if (catId != null) {
            for (int i = places.size() - 1; i >= 0; i--) {
                if (!places.get(i).getCatId().equals(catId)) {
                    places.remove(i);
                }
            }
        }
        sortByDistance(places, from[0], from[1]);
        JSONArray list = new JSONArray();
        for (Store.Place place : page(places, request)) {
            list.put(placeSummary(place));
        }
        JSONObject result = new JSONObject()
                .put("ph", text(request.param("ph")))
                .put("userno", text(request.param("userno")))
                .put("citycode", city.getCode())
                .put("cityname", city.getName())
                .put("totalpoi", String.valueOf(places.size()))
                .put("imgList", new JSONArray())
                .put("ipath", server.filesUrl())
                .put("shorthistory", city.getHistory())
                .put("citylat", String.valueOf(city.getLat()))
                .put("citylongi", String.valueOf(city.getLng()));
        return ok().put("result", result).put("list", list);
    }

    /** The home slider entries; image entries point at files on this server. */
    private JSONObject homeSlider(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Store.Banner banner : store.getBanners()) {
            JSONObject entry = new JSONObject().put("type", banner.getType());
            if ("text".equalsIgnoreCase(banner.getType())) {
                entry.put("heading", banner.getHeading()).put("content", banner.getContent());
            } else {
                entry.put("image", fileUrl(banner.getImage()))
                        .put("cat", banner.getCat())
                        .put("id", banner.getId())
                        .put("cap", banner.getCap());
            }
            list.put(entry);
        }
        return ok().put("result", new JSONObject().put("list", list));
    }

    /** Full details of a place, its deals, and the coupon this user already holds for it. */
    private JSONObject poiDetail(Request request) throws Request.MissingParameterException, JSONException {
        String poiId = request.required("poiid");
        Store.Place place = store.getPlace(poiId);
        if (place == null) {
            return fail("Unknown place: " + poiId);
        }
        Store.City city = store.getCity(place.getCityCode());
        Store.User user = store.findUser(request.optional("userno"), request.optional("ph"));
        Store.Coupon coupon = user == null ? null : store.findCoupon(user.getUserNo(), place.getId());
        List<Store.Deal> deals = store.getDeals(place.getId());
        boolean couponsLeft = false;
        JSONArray dealList = new JSONArray();
        for (Store.Deal deal : deals) {
            couponsLeft |= deal.getUsed() < deal.getTotal();
            dealList.put(new JSONObject()
                    .put("deal_id", deal.getId())
                    .put("deal_detail", deal.getDetail())
                    .put("discount", deal.getDiscount())
                    .put("used", String.valueOf(deal.getUsed()))
                    .put("total", String.valueOf(deal.getTotal())));
        }
        JSONArray hashTags = new JSONArray();
        for (String tag : place.getHashTags()) {
            hashTags.put(tag);
        }
        JSONObject result = new JSONObject()
                .put("ph", text(request.param("ph")))
                .put("userno", text(request.param("userno")))
                .put("citycode", place.getCityCode())
                .put("cityname", city == null ? "" : city.getName())
                .put("catid", place.getCatId())
                .put("catcod", categoryCode(place))
                .put("lat", String.valueOf(place.getLat()))
                .put("lng", String.valueOf(place.getLng()))
                .put("ipath", server.filesUrl())
                .put("imgList", new JSONArray())
                .put("hash_list", hashTags)
                .put("poiid", place.getId())
                .put("poiname", place.getName())
                .put("type", place.getType())
                .put("landmark1", place.getLandmark1())
                .put("landmark2", place.getLandmark2())
                .put("website", place.getWebsite())
                .put("poiph1", place.getPhone1())
                .put("poiph2", place.getPhone2())
                .put("eyr_status", deals.isEmpty() ? "0" : "1")
                .put("star_rating", place.getStarRating())
                .put("discount", bestDiscount(deals))
                .put("couponflag", couponsLeft ? "1" : "0")
                .put("couponcode", coupon == null ? "NA" : coupon.getCode())
                .put("detail", place.getDetail())
                .put("address", place.getAddress())
                .put("deal_count", String.valueOf(deals.size()))
                .put("imageflag", "0")
                .put("locality", place.getLocality())
                .put("subflag", subFlag(deals))
                .put("contact", place.getContact())
                .put("owner", place.getOwner())
                .put("wkly_off", place.getWeeklyOff());
        List<String> hours = place.getOperTimes();
        for (int i = 0; i < hours.size() && i < 3; i++) {
            result.put("oper_t" + (i + 1), hours.get(i));
        }
        return ok().put("result", result).put("deals", dealList);
    }

    /**
     * Gives the registered user a coupon for a deal of the place (the same one when asked again);
     * fails when the deal has no coupons left.
     */
    private JSONObject couponCode(Request request) throws Request.MissingParameterException, JSONException {
        String ph = request.required("ph");
        String userNo = request.required("userno");
        String poiId = request.required("poiid");
        String dealId = request.required("deal_id");
        Store.User user = store.findUser(userNo, ph);
        if (user == null) {
            return fail("Please register before taking a coupon");
        }
        Store.Place place = store.getPlace(poiId);
        Store.Deal deal = store.getDeal(dealId);
        if (place == null) {
            return fail("Unknown place: " + poiId);
        }
        if (deal == null || !deal.getPoiId().equals(place.getId())) {
            return fail("No deal " + dealId + " at " + place.getName());
        }
        Store.Coupon coupon = store.issueCoupon(user, place, deal);
        if (coupon == null) {
            return fail("All coupons of this deal have been taken");
        }
        JSONObject result = new JSONObject()
                .put("ph", user.getPh())
                .put("userno", user.getUserNo())
                .put("poiid", place.getId())
                .put("deal_id", deal.getId())
                .put("couponcode", coupon.getCode());
        return ok().put("result", result);
    }

    // ---- request-id actions -------------------------------------------------------------------

    /** 106: the tourist destination categories. */
    private JSONObject touristDestinations(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Store.Destination destination : page(store.getDestinations(), request)) {
            list.put(new JSONObject()
                    .put("code", destination.getCode())
                    .put("name", destination.getName())
                    .put("tagline", destination.getTagline())
                    .put("image", fileUrl(destination.getImage())));
        }
        return ok().put("list", list);
    }

    /** 107: the cities of a destination category ("catid" = its code), nearest first when the user's position is known. */
    private JSONObject destinationCities(Request request) throws Request.MissingParameterException, JSONException {
        String code = request.required("catid");
        Store.Destination destination = store.getDestination(code);
        if (destination == null) {
            return fail("Unknown destination category: " + code);
        }
        List<Store.City> cities = new ArrayList<Store.City>();
        for (String cityCode : destination.getCityCodes()) {
            Store.City city = store.getCity(cityCode);
            if (city != null) {
                cities.add(city);
            }
        }
        final double[] from = lastPosition(request);
        if (from != null) {
            Collections.sort(cities, new Comparator<Store.City>() {
                @Override
                public int compare(Store.City a, Store.City b) {
                    return Double.compare(distanceKm(from[0], from[1], a.getLat(), a.getLng()),
                            distanceKm(from[0], from[1], b.getLat(), b.getLng()));
                }
            });
        }
        JSONArray list = new JSONArray();
        for (Store.City city : page(cities, request)) {
            list.put(new JSONObject()
                    .put("cityid", city.getCode())
                    .put("cityname", city.getName())
                    .put("state", stateName(city))
                    .put("image", "")
                    .put("lat", String.valueOf(city.getLat()))
                    .put("longi", String.valueOf(city.getLng())));
        }
        return ok().put("list", list);
    }

    /** 108: the image URLs the app may cache, per requested category ("category": JSON array). */
    private JSONObject imageCaching(Request request) throws Request.MissingParameterException, JSONException {
        request.required("category");
        JSONArray list = new JSONArray();
        for (String category : request.list("category")) {
            JSONArray images = new JSONArray();
            if (category.equals("travel_destination")) {
                for (Store.Destination destination : store.getDestinations()) {
                    if (!destination.getImage().isEmpty()) {
                        images.put(fileUrl(destination.getImage()));
                    }
                }
            } else {
                return fail("Unknown image category: " + category);
            }
            list.put(new JSONObject().put("category", category).put("images", images));
        }
        return ok().put("list", list);
    }

    /**
     * 114 (multipart): changes the given profile fields of the user and, with a "file" part, keeps
     * the image and a thumbnail; replies with the current image URLs.
     */
    private JSONObject updateProfile(Request request) throws Request.MissingParameterException, JSONException {
        String userNo = request.required("userno");
        Store.User user = store.getUserByNumber(userNo);
        if (user == null) {
            return fail("Unknown user: " + userNo);
        }
        String email = request.optional("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Invalid email: " + email);
        }
        String pin = request.optional("pin");
        if (pin != null && !pin.matches("[0-9]{4,6}")) {
            return fail("The PIN must be 4 to 6 digits");
        }
        user.update(request.optional("name"), email, request.optional("address"),
                request.optional("emergency_contact"), pin);
        if (request.hasFile()) {
            byte[] bytes = request.fileBytes();
            Store.StoredFile image = store.putFile("profile_" + userNo, request.fileName(), request.fileContentType(), bytes);
            byte[] thumbBytes = thumbnail(bytes);
            Store.StoredFile thumb = thumbBytes == bytes
                    ? store.putFile("thumb_" + userNo, request.fileName(), request.fileContentType(), bytes)
                    : store.putFile("thumb_" + userNo, "thumb.jpg", "image/jpeg", thumbBytes);
            user.setImage(fileUrl(image.getName()), fileUrl(thumb.getName()));
        }
        JSONObject result = new JSONObject()
                .put("message", "Profile updated")
                .put("image", user.getImage())
                .put("thumb", user.getThumb());
        return ok().put("result", result);
    }

    /**
     * 135: places within {@link #NEARBY_RADIUS_KM} of the position the request carries (lat and
     * lon/lng/longi), else of the user's last recorded one; nearest first, start/maxrecord paging.
     */
    private JSONObject nearByMe(Request request) throws JSONException {
        String lat = request.optional("lat");
        String lng = firstOf(request, "lon", "lng", "longi");
        double[] from = lat == null || lng == null ? null : parseLatLng(lat + "," + lng);
        if (from == null) {
            from = lastPosition(request);
        }
        if (from == null) {
            return fail("Your location is not known yet");
        }
        List<Store.Place> places = new ArrayList<Store.Place>();
        for (Store.Place place : store.getPlaces()) {
            if (distanceKm(from[0], from[1], place.getLat(), place.getLng()) <= NEARBY_RADIUS_KM) {
                places.add(place);
            }
        }
        sortByDistance(places, from[0], from[1]);
        JSONArray list = new JSONArray();
        for (Store.Place place : page(places, request)) {
            list.put(new JSONObject()
                    .put("poiid", place.getId())
                    .put("name", place.getName())
                    .put("detail", place.getShortDetail())
                    .put("image", "")
                    .put("lat", String.valueOf(place.getLat()))
                    .put("longi", String.valueOf(place.getLng())));
        }
        JSONObject result = new JSONObject()
                .put("totalpoi", String.valueOf(places.size()))
                .put("imgList", new JSONArray());
        return ok().put("result", result).put("list", list);
    }

    // ---- helpers ------------------------------------------------------------------------------

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "OK");
    }

    /** The failure reply: {"status":"NOK","result":{"message":...}}. */
    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("status", "NOK").put("result", new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Great-circle distance in km (haversine). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** "lat,lng" as two numbers in range, or null ("NN,NN", blank, out of range). */
    static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The last recorded position of the request's user (by "ph", else the phone of "userno"). */
    private double[] lastPosition(Request request) {
        String ph = request.optional("ph");
        Store.Position position = store.getLastPosition(ph);
        if (position == null) {
            Store.User user = store.findUser(request.optional("userno"), ph);
            position = user == null ? null : store.getLastPosition(user.getPh());
        }
        return position == null ? null : new double[]{position.getLat(), position.getLng()};
    }

    private Store.City nearestCity(double lat, double lng) {
        Store.City best = null;
        for (Store.City city : store.getCities()) {
            if (best == null || distanceKm(lat, lng, city.getLat(), city.getLng())
                    < distanceKm(lat, lng, best.getLat(), best.getLng())) {
                best = city;
            }
        }
        return best;
    }

    private static Store.Place nearest(List<Store.Place> places, double lat, double lng) {
        List<Store.Place> sorted = new ArrayList<Store.Place>(places);
        sortByDistance(sorted, lat, lng);
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    private static void sortByDistance(List<Store.Place> places, final double lat, final double lng) {
        Collections.sort(places, new Comparator<Store.Place>() {
            @Override
            public int compare(Store.Place a, Store.Place b) {
                return Double.compare(distanceKm(lat, lng, a.getLat(), a.getLng()),
                        distanceKm(lat, lng, b.getLat(), b.getLng()));
            }
        });
    }

    /** The slice asked for by "start" (1-based) and "maxrecord"; all items when they are absent. */
    static <T> List<T> page(List<T> items, Request request) {
        int from = Math.max(0, request.intParam("start", 1) - 1);
        int max = request.intParam("maxrecord", 0);
        if (from >= items.size()) {
            return new ArrayList<T>();
        }
        int to = max > 0 ? Math.min(items.size(), from + max) : items.size();
        return items.subList(from, to);
    }

    /** A row of the legacy place lists (JSONParser.parseLocalCityInfoMessage). */
    private JSONObject placeSummary(Store.Place place) throws JSONException {
        List<Store.Deal> deals = store.getDeals(place.getId());
        JSONArray dealList = new JSONArray();
        for (Store.Deal deal : deals) {
            dealList.put(new JSONObject()
                    .put("deal_id", deal.getId())
                    .put("discount", deal.getDiscount())
                    .put("disc_type", deal.getDiscType()));
        }
        return new JSONObject()
                .put("poiid", place.getId())
                .put("name", place.getName())
                .put("catid", place.getCatId())
                .put("catcode", categoryCode(place))
                .put("starrating", place.getStarRating())
                .put("discount", bestDiscount(deals))
                .put("shortdetail", place.getShortDetail())
                .put("eyr_status", deals.isEmpty() ? "0" : "1")
                .put("imageflag", "0")
                .put("type", place.getType())
                .put("lat", String.valueOf(place.getLat()))
                .put("longi", String.valueOf(place.getLng()))
                .put("locality", place.getLocality())
                .put("subflag", subFlag(deals))
                .put("poideal", dealList);
    }

    private String categoryCode(Store.Place place) {
        Store.Category category = store.getCategory(place.getCatId());
        return category == null ? "" : category.getCode();
    }

    private String stateName(Store.City city) {
        Store.State state = store.getState(city.getStateId());
        return state == null ? city.getStateId() : state.getName();
    }

    /** The largest percentage discount among the deals, as the integer text the app parses ("0" if none). */
    private static String bestDiscount(List<Store.Deal> deals) {
        int best = 0;
        for (Store.Deal deal : deals) {
            if ("PERCENT".equalsIgnoreCase(deal.getDiscType())) {
                try {
                    best = Math.max(best, Integer.parseInt(deal.getDiscount()));
                } catch (NumberFormatException e) {
                    // a discount that is not a whole number is not compared
                }
            }
        }
        return String.valueOf(best);
    }

    /**
     * "0" for a place with deals, "1" otherwise: EOCityDetailsFragment counts the subflag-0 places
     * of a city as its "More Deals".
     */
    private static String subFlag(List<Store.Deal> deals) {
        return deals.isEmpty() ? "1" : "0";
    }

    private String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : server.filesUrl() + name;
    }

    /** Hex SHA-256 of the text (the payment checksums). */
    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    private static String firstOf(Request request, String... names) {
        for (String name : names) {
            if (request.optional(name) != null) {
                return request.optional(name);
            }
        }
        return null;
    }

    /**
     * A JPEG at most {@link #THUMB_SIZE} px on its longer side, or the same array when the bytes
     * are not an image this JVM decodes or are already small enough.
     */
    private static byte[] thumbnail(byte[] bytes) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(bytes));
            if (source == null || Math.max(source.getWidth(), source.getHeight()) <= THUMB_SIZE) {
                return bytes;
            }
            double scale = (double) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight());
            int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = thumb.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(source, 0, 0, width, height, null);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(thumb, "jpg", out) ? out.toByteArray() : bytes;
        } catch (IOException | RuntimeException | LinkageError e) {
            return bytes;
        }
    }
}

// Stands in for the app backend's data: the in-memory store of the stand-in server, seeded from /backend/seed.json.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory data of the stand-in backend: the seed content read from /backend/seed.json (states,
 * cities, categories, places, deals, tourist destinations, banners, users) and whatever the app
 * posts (registered users, last positions, issued coupons, uploaded files). Requests are served on
 * several threads, so every method is synchronized.
 */
public class Store {

    private final Map<String, State> states = new LinkedHashMap<String, State>();
    private final Map<String, City> cities = new LinkedHashMap<String, City>();
    private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    private final Map<String, Place> places = new LinkedHashMap<String, Place>();
    private final Map<String, Deal> deals = new LinkedHashMap<String, Deal>();
    private final Map<String, Destination> destinations = new LinkedHashMap<String, Destination>();
    private final List<Banner> banners = new ArrayList<Banner>();
    /** Registered users by phone number. */
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Last reported position by phone number; kept also for phones not registered yet. */
    private final Map<String, Position> positions = new LinkedHashMap<String, Position>();
    private final List<Coupon> coupons = new ArrayList<Coupon>();
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private int nextUserNo = 1001;
    private int nextFileNo = 1;

    /** Reads the seed from a class-path resource, e.g. "/backend/seed.json". */
    static Store load(String resource) throws IOException {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("seed not found on the class path: " + resource);
        }
        try {
            Store store = new Store();
            store.seed(new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8)));
            return store;
        } catch (JSONException e) {
            throw new IOException("bad seed " + resource + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    private void seed(JSONObject seed) throws JSONException {
        JSONArray array = seed.optJSONArray("states");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            states.put(o.getString("id"), new State(o.getString("id"), o.getString("name")));
        }
        array = seed.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            categories.put(o.getString("id"), new Category(o.getString("id"), o.getString("code"), o.getString("name")));
        }
        array = seed.optJSONArray("cities");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            cities.put(o.getString("code"), new City(o.getString("code"), o.getString("name"), o.getString("state"),
                    o.optString("district"), o.getDouble("lat"), o.getDouble("lng"), o.optString("history"),
                    o.optString("website")));
        }
        array = seed.optJSONArray("places");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Place place = new Place(o.getString("id"), o.getString("name"), o.getString("city"), o.getString("catid"),
                    o.getDouble("lat"), o.getDouble("lng"));
            place.locality = o.optString("locality");
            place.type = o.optString("type");
            place.shortDetail = o.optString("shortdetail");
            place.detail = o.optString("detail");
            place.address = o.optString("address");
            place.starRating = o.optString("starrating", "0");
            place.landmark1 = o.optString("landmark1");
            place.landmark2 = o.optString("landmark2");
            place.website = o.optString("website");
            place.phone1 = o.optString("phone1");
            place.phone2 = o.optString("phone2");
            place.contact = o.optString("contact");
            place.owner = o.optString("owner");
            place.weeklyOff = o.optString("weeklyoff");
            place.operTimes = strings(o.optJSONArray("oper"));
            place.hashTags = strings(o.optJSONArray("hashtags"));
            places.put(place.id, place);
        }
        array = seed.optJSONArray("deals");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Deal deal = new Deal(o.getString("id"), o.getString("poiid"), o.getString("detail"), o.getString("discount"),
                    o.getString("disctype"), o.getInt("total"));
            deal.used = o.optInt("used");
            deals.put(deal.id, deal);
        }
        array = seed.optJSONArray("destinations");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            destinations.put(o.getString("code"), new Destination(o.getString("code"), o.getString("name"),
                    o.optString("tagline"), o.optString("image"), strings(o.optJSONArray("cities"))));
        }
        array = seed.optJSONArray("banners");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            banners.add(new Banner(o.getString("type"), o.optString("heading"), o.optString("content"),
                    o.optString("image"), o.optString("cat"), o.optString("id"), o.optString("cap")));
        }
        array = seed.optJSONArray("users");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            User user = new User(o.getString("userno"), o.getString("ph"));
            user.name = o.optString("name");
            user.email = o.optString("email");
            user.pin = o.optString("pin");
            users.put(user.ph, user);
            nextUserNo = Math.max(nextUserNo, Integer.parseInt(user.userNo) + 1);
        }
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    // ---- seed content -------------------------------------------------------------------------

    public synchronized List<State> getStates() {
        return new ArrayList<State>(states.values());
    }

    public synchronized State getState(String id) {
        return states.get(id);
    }

    public synchronized List<City> getCities() {
        return new ArrayList<City>(cities.values());
    }

    public synchronized City getCity(String code) {
        return code == null ? null : cities.get(code);
    }

    /** City by code, or else by name ignoring case (the app sends both, and sometimes "null"). */
    public synchronized City findCity(String code, String name) {
        City city = getCity(code);
        if (city == null && name != null) {
            for (City c : cities.values()) {
                if (c.name.equalsIgnoreCase(name.trim())) {
                    return c;
                }
            }
        }
        return city;
    }

    public synchronized Category getCategory(String id) {
        return id == null ? null : categories.get(id);
    }

    public synchronized List<Place> getPlaces() {
        return new ArrayList<Place>(places.values());
    }

    public synchronized Place getPlace(String id) {
        return id == null ? null : places.get(id);
    }

    public synchronized List<Place> getPlacesInCity(String cityCode) {
        List<Place> list = new ArrayList<Place>();
        for (Place place : places.values()) {
            if (place.cityCode.equals(cityCode)) {
                list.add(place);
            }
        }
        return list;
    }

    public synchronized Deal getDeal(String id) {
        return id == null ? null : deals.get(id);
    }

    public synchronized List<Deal> getDeals(String poiId) {
        List<Deal> list = new ArrayList<Deal>();
        for (Deal deal : deals.values()) {
            if (deal.poiId.equals(poiId)) {
                list.add(deal);
            }
        }
        return list;
    }

    public synchronized List<Destination> getDestinations() {
        return new ArrayList<Destination>(destinations.values());
    }

    public synchronized Destination getDestination(String code) {
        return code == null ? null : destinations.get(code);
    }

    public synchronized List<Banner> getBanners() {
        return new ArrayList<Banner>(banners);
    }

    // ---- users and positions ------------------------------------------------------------------

    public synchronized List<User> getUsers() {
        return new ArrayList<User>(users.values());
    }

    /** The user registered with this phone number, or null. */
    public synchronized User getUser(String ph) {
        return ph == null ? null : users.get(ph.trim());
    }

    public synchronized User getUserByNumber(String userNo) {
        for (User user : users.values()) {
            if (user.userNo.equals(userNo)) {
                return user;
            }
        }
        return null;
    }

    /** The user with this number, or else with this phone. */
    public synchronized User findUser(String userNo, String ph) {
        User user = userNo == null ? null : getUserByNumber(userNo.trim());
        return user != null ? user : getUser(ph);
    }

    /**
     * Registers the phone number, or updates the user already registered with it (null values
     * leave a field as it was); a new user gets the next free user number.
     */
    public synchronized User register(String ph, String name, String email, String imei, String imsi) {
        User user = users.get(ph);
        if (user == null) {
            user = new User(String.valueOf(nextUserNo++), ph);
            users.put(ph, user);
        }
        synchronized (user) {
            user.name = name != null ? name : user.name;
            user.email = email != null ? email : user.email;
            user.imei = imei != null ? imei : user.imei;
            user.imsi = imsi != null ? imsi : user.imsi;
        }
        return user;
    }

    public synchronized void recordPosition(String ph, double lat, double lng) {
        positions.put(ph.trim(), new Position(lat, lng, System.currentTimeMillis()));
    }

    /** The last position reported for this phone (by the location request), or null. */
    public synchronized Position getLastPosition(String ph) {
        return ph == null ? null : positions.get(ph.trim());
    }

    // ---- coupons ------------------------------------------------------------------------------


    /** The latest coupon given to the user for a deal of this place, or null. */
    public synchronized Coupon findCoupon(String userNo, String poiId) {
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon coupon = coupons.get(i);
            if (coupon.userNo.equals(userNo) && coupon.poiId.equals(poiId)) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * Gives the user a coupon for the deal: the one given before if any, else a new one while the
     * deal has coupons left (null when all are taken).
     */
    public synchronized Coupon issueCoupon(User user, Place place, Deal deal) {
        for (Coupon coupon : coupons) {
            if (coupon.userNo.equals(user.userNo) && coupon.dealId.equals(deal.id)) {
                return coupon;
            }
        }
        if (deal.used >= deal.total) {
            return null;
        }
        deal.used++;
        String code = String.format("%s%s-%s-%03d", place.cityCode, place.id, deal.id, deal.used);
        Coupon coupon = new Coupon(code, user.userNo, place.id, deal.id);
        coupons.add(coupon);
        return coupon;
    }

    // ---- files --------------------------------------------------------------------------------

    /** Keeps the bytes under a new unique name that ends like originalName (its extension). */
    public synchronized StoredFile putFile(String prefix, String originalName, String contentType, byte[] bytes) {
        String extension = "";
        if (originalName != null && originalName.lastIndexOf('.') > 0) {
            extension = originalName.substring(originalName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        }
        StoredFile file = new StoredFile(prefix + "_" + (nextFileNo++) + extension, contentType, bytes);
        files.put(file.name, file);
        return file;
    }

    public synchronized StoredFile getFile(String name) {
        return files.get(name);
    }

    public synchronized List<StoredFile> getFiles() {
        return new ArrayList<StoredFile>(files.values());
    }

    // ---- records ------------------------------------------------------------------------------

    /** A state of the country. */
    public static class State {
        private final String id;
        private final String name;

        State(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** A city with its code and centre coordinates. */
    public static class City {
        private final String code;
        private final String name;
        private final String stateId;
        private final String district;
        private final double lat;
        private final double lng;
        private final String history;
        private final String website;

        City(String code, String name, String stateId, String district, double lat, double lng, String history,
             String website) {
            this.code = code;
            this.name = name;
            this.stateId = stateId;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
            this.history = history;
            this.website = website;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getStateId() {
            return stateId;
        }

        public String getDistrict() {
            return district;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getHistory() {
            return history;
        }

        public String getWebsite() {
            return website;
        }
    }

    /** A place category: id, the app's code (ATTR, REST, ...) and name. */
    public static class Category {
        private final String id;
        private final String code;
        private final String name;

        Category(String id, String code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /** A point of interest in a city. */
    public static class Place {
        private final String id;
        private final String name;
        private final String cityCode;
        private final String catId;
        private final double lat;
        private final double lng;
        private String locality;
        private String type;
        private String shortDetail;
        private String detail;
        private String address;
        private String starRating;
        private String landmark1;
        private String landmark2;
        private String website;
        private String phone1;
        private String phone2;
        private String contact;
        private String owner;
        private String weeklyOff;
        private List<String> operTimes;
        private List<String> hashTags;

        Place(String id, String name, String cityCode, String catId, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.cityCode = cityCode;
            this.catId = catId;
            this.lat = lat;
            this.lng = lng;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCatId() {
            return catId;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getLocality() {
            return locality;
        }

        public String getType() {
            return type;
        }

        public String getShortDetail() {
            return shortDetail;
        }

        public String getDetail() {
            return detail;
        }

        public String getAddress() {
            return address;
        }

        public String getStarRating() {
            return starRating;
        }

        public String getLandmark1() {
            return landmark1;
        }

        public String getLandmark2() {
            return landmark2;
        }

        public String getWebsite() {
            return website;
        }

        public String getPhone1() {
            return phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public String getContact() {
            return contact;
        }

        public String getOwner() {
            return owner;
        }

        public String getWeeklyOff() {
            return weeklyOff;
        }

        public List<String> getOperTimes() {
            return Collections.unmodifiableList(operTimes);
        }

        public List<String> getHashTags() {
            return Collections.unmodifiableList(hashTags);
        }
    }

    /** An offer of a place with a limited number of coupons. */
    public static class Deal {
        private final String id;
        private final String poiId;
        private final String detail;
        private final String discount;
        private final String discType;
        private final int total;
        private volatile int used;

        Deal(String id, String poiId, String detail, String discount, String discType, int total) {
            this.id = id;
            this.poiId = poiId;
            this.detail = detail;
            this.discount = discount;
            this.discType = discType;
            this.total = total;
        }

        public String getId() {
            return id;
        }

        public String getPoiId() {
            return poiId;
        }

        public String getDetail() {
            return detail;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscType() {
            return discType;
        }

        public int getTotal() {
            return total;
        }

        /** Coupons given out so far. */
        public int getUsed() {
            return used;
        }
    }

    /** A tourist destination category (hill stations, pilgrimage, ...) and its cities. */
    public static class Destination {
        private final String code;
        private final String name;
        private final String tagline;
        private final String image;
        private final List<String> cityCodes;

        Destination(String code, String name, String tagline, String image, List<String> cityCodes) {
            this.code = code;
            this.name = name;
            this.tagline = tagline;
            this.image = image;
            this.cityCodes = cityCodes;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getTagline() {
            return tagline;
        }

        /** File name of the image, served under the server's files URL. */
        public String getImage() {
            return image;
        }

        public List<String> getCityCodes() {
            return Collections.unmodifiableList(cityCodes);
        }
    }

    /** An entry of the home slider: a text (heading, content) or an image pointing at a city or place. */
    public static class Banner {
        private final String type;
        private final String heading;
        private final String content;
        private final String image;
        private final String cat;
        private final String id;
        private final String cap;

        Banner(String type, String heading, String content, String image, String cat, String id, String cap) {
            this.type = type;
            this.heading = heading;
            this.content = content;
            this.image = image;
            this.cat = cat;
            this.id = id;
            this.cap = cap;
        }

        public String getType() {
            return type;
        }

        public String getHeading() {
            return heading;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getCat() {
            return cat;
        }

        public String getId() {
            return id;
        }

        public String getCap() {
            return cap;
        }
    }

    /** A registered user; profile updates change the fields. */
    public static class User {
        private final String userNo;
        private final String ph;
        private String name = "";
        private String email = "";
        private String imei = "";
        private String imsi = "";
        private String address = "";
        private String emergencyContact = "";
        private String pin = "";
        private String image = "";
        private String thumb = "";

        User(String userNo, String ph) {
            this.userNo = userNo;
            this.ph = ph;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getPh() {
            return ph;
        }

        public synchronized String getName() {
            return name;
        }

        public synchronized String getEmail() {
            return email;
        }



        public synchronized String getAddress() {
            return address;
        }

        public synchronized String getEmergencyContact() {
            return emergencyContact;
        }

        /** The PIN set through the profile update ("" until set). */
        public synchronized String getPin() {
            return pin;
        }

        /** URL of the profile image ("" until uploaded). */
        public synchronized String getImage() {
            return image;
        }

        public synchronized String getThumb() {
            return thumb;
        }

        synchronized void update(String name, String email, String address, String emergencyContact, String pin) {
            if (name != null) {
                this.name = name;
            }
            if (email != null) {
                this.email = email;
            }
            if (address != null) {
                this.address = address;
            }
            if (emergencyContact != null) {
                this.emergencyContact = emergencyContact;
            }
            if (pin != null) {
                this.pin = pin;
            }
        }

        synchronized void setImage(String image, String thumb) {
            this.image = image;
            this.thumb = thumb;
        }
    }

    /** A reported position of a phone. */
    public static class Position {
        private final double lat;
        private final double lng;
        private final long timeMillis;

        Position(double lat, double lng, long timeMillis) {
            this.lat = lat;
            this.lng = lng;
            this.timeMillis = timeMillis;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

    }

    /** A coupon code given to a user for a deal. */
    public static class Coupon {
        private final String code;
        private final String userNo;
        private final String poiId;
        private final String dealId;

        Coupon(String code, String userNo, String poiId, String dealId) {
            this.code = code;
            this.userNo = userNo;
            this.poiId = poiId;
            this.dealId = dealId;
        }

        public String getCode() {
            return code;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getPoiId() {
            return poiId;
        }

    }

    /** Bytes posted to the server, served back under its files URL by name. */
    public static class StoredFile {
        private final String name;
        private final String contentType;
        private final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String getName() {
            return name;
        }

        public String getContentType() {
            return contentType;
        }

        public byte[] getBytes() {
            return bytes.clone();
        }
    }
}

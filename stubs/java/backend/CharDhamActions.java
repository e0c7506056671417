// Stands in for the app backend's Char Dham registration, checksum, emergency and terms actions.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Actions of the Char Dham registration and the emergency screens: the pilgrims registered per
 * mobile number (seeded from /backend/chardham.json), payment checksums and registration
 * confirmations, emergency (SOS) requests with the sender's position, and the terms text. What the
 * app sends is kept here; {@link #of(Store)} gives tests the instance serving a store.
 */
public class CharDhamActions {

    private static final String SEED = "/backend/chardham.json";
    private static final Map<Store, CharDhamActions> BY_STORE = new WeakHashMap<Store, CharDhamActions>();

    private final Store store;
    private final List<Registration> registrations = new ArrayList<Registration>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final List<Confirmation> confirmations = new ArrayList<Confirmation>();
    private final List<Emergency> emergencies = new ArrayList<Emergency>();
    private String termsId = "";
    private String termsText = "";

    CharDhamActions(Store store) {
        this.store = store;
        seed();
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    /** The instance serving this store (null when none was made). */
    public static CharDhamActions of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    void addTo(Map<String, Actions.Action> table) {
        table.put("chardhamreglist", this::registrationList);
        table.put("processchecksum", this::processChecksum);        // 129
        table.put("chardhamregconfirm", this::confirmRegistration); // 130
        table.put("emergency", this::emergency);
        table.put("usrmobtermcond", this::terms);
    }

    private void seed() {
        try (InputStream in = CharDhamActions.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IOException("seed not found on the class path: " + SEED);
            }
            JSONObject seed = new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
            JSONArray array = seed.getJSONArray("registrations");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                registrations.add(new Registration(o.getString("id"), o.getString("ph"), o.getString("name"),
                        o.getString("age"), o.getString("sex"), o.getString("address"), o.optString("image"),
                        o.getString("travel_date")));
            }
            JSONObject terms = seed.getJSONObject("terms");
            termsId = terms.getString("id");
            termsText = terms.getString("text");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed " + SEED + ": " + e.getMessage(), e);
        }
    }

    /**
     * The pilgrims registered with the mobile number of the user "user_no". JSONParser reads
     * "list" whatever the status, so failures carry an empty one.
     */
    private synchronized JSONObject registrationList(Request request) throws Request.MissingParameterException, JSONException {
        String userNo = request.required("user_no");
        Store.User user = store.getUserByNumber(userNo);
        if (user == null) {
            return Actions.fail("Unknown user: " + userNo).put("list", new JSONObject().put("messageArray", new JSONArray()));
        }
        JSONArray rows = new JSONArray();
        for (Registration registration : registrations) {
            if (registration.ph.equals(user.getPh())) {
                rows.put(new JSONObject()
                        .put("id", registration.id)
                        .put("name", registration.name)
                        .put("age", registration.age)
                        .put("sex", registration.sex)
                        .put("address", registration.address)
                        .put("image", registration.image)
                        .put("travel_date", registration.travelDate));
            }
        }
        return Actions.ok().put("list", new JSONObject().put("messageArray", rows));
    }

    /**
     * 129: makes the gateway checksum of an order ("booking_id", "amountpaid", "userno",
     * "env_type") and keeps the order; asking again for the same order replaces it.
     */
    private synchronized JSONObject processChecksum(Request request) throws Request.MissingParameterException, JSONException {
        String bookingId = request.required("booking_id");
        String userNo = request.required("userno");
        BigDecimal amount = amount(request.required("amountpaid"));
        if (amount == null || amount.signum() <= 0) {
            return Actions.fail("Invalid amount: " + request.param("amountpaid"));
        }
        String env = request.optional("env_type");
        String checksum = Actions.sha256((env == null ? "staging" : env) + "|" + bookingId + "|" + amount.toPlainString() + "|" + userNo);
        orders.put(bookingId, new Order(userNo, amount));
        return Actions.ok().put("result", new JSONObject().put("checksum", checksum).put("booking_id", bookingId));
    }

    /**
     * 130: confirms the registrations "reg_id" (comma separated) of a paid order: the order must
     * have had a checksum made, the amount must be the order's and "status" must be "1" (paid).
     */
    private synchronized JSONObject confirmRegistration(Request request) throws Request.MissingParameterException, JSONException {
        String bookingId = request.required("booking_id");
        String regIds = request.required("reg_id");
        request.required("txn_id");
        BigDecimal amount = amount(request.required("amountpaid"));
        Order order = orders.get(bookingId);
        if (order == null) {
            return Actions.fail("No payment was started for order " + bookingId);
        }
        if (amount == null || amount.compareTo(order.amount) != 0) {
            return Actions.fail("Amount paid " + request.param("amountpaid") + " does not match the order amount " + order.amount.toPlainString());
        }
        if (!"1".equals(request.optional("status"))) {
            return Actions.fail("The payment of order " + bookingId + " is not complete");
        }
        List<String> ids = new ArrayList<String>();
        for (String id : regIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        confirmations.add(new Confirmation(order.userNo, ids, amount));
        return Actions.ok().put("result", new JSONObject()
                .put("message", ids.size() + (ids.size() == 1 ? " pilgrim" : " pilgrims") + " registered")
                .put("booking_id", bookingId));
    }

    /**
     * "/emergency/?loc=lat,lng&userno=N": keeps the SOS with the sender's position, which also
     * becomes the registered user's last known position.
     */
    private synchronized JSONObject emergency(Request request) throws Request.MissingParameterException, JSONException {
        String loc = request.required("loc");
        String userNo = request.required("userno");
        double[] position = Actions.parseLatLng(loc);
        if (position == null) {
            return Actions.fail("Invalid location: " + loc);
        }
        Store.User user = store.getUserByNumber(userNo);
        if (user != null) {
            store.recordPosition(user.getPh(), position[0], position[1]);
        }
        emergencies.add(new Emergency(userNo, position[0], position[1]));
        return Actions.ok().put("result", new JSONObject()
                .put("message", "Emergency message received")
                .put("id", String.valueOf(emergencies.size())));
    }

    /** Replaces the terms and conditions handed out from now on. */
    public synchronized void setTerms(String id, String text) {
        termsId = id;
        termsText = text;
    }

    /** The current terms and conditions (JSONParser.parsetTermCondResponse). */
    private synchronized JSONObject terms(Request request) throws JSONException {
        return Actions.ok().put("result", new JSONObject().put("id", termsId).put("text", termsText));
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- what the server kept, for assertions -------------------------------------------------

    public synchronized List<Emergency> getEmergencies() {
        return new ArrayList<Emergency>(emergencies);
    }

    public synchronized List<Confirmation> getConfirmations() {
        return new ArrayList<Confirmation>(confirmations);
    }

    public synchronized Order getOrder(String bookingId) {
        return orders.get(bookingId);
    }

    private static class Registration {
        final String id, ph, name, age, sex, address, image, travelDate;

        Registration(String id, String ph, String name, String age, String sex, String address, String image,
                     String travelDate) {
            this.id = id;
            this.ph = ph;
            this.name = name;
            this.age = age;
            this.sex = sex;
            this.address = address;
            this.image = image;
            this.travelDate = travelDate;
        }
    }

    public static class Order {
        final String userNo;
        final BigDecimal amount;

        Order(String userNo, BigDecimal amount) {
            this.userNo = userNo;
            this.amount = amount;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getAmount() {
            return amount.toPlainString();
        }
    }

    public static class Confirmation {
        final String userNo;
        final List<String> regIds;
        final BigDecimal amount;

        Confirmation(String userNo, List<String> regIds, BigDecimal amount) {
            this.userNo = userNo;
            this.regIds = Collections.unmodifiableList(regIds);
            this.amount = amount;
        }

        public String getUserNo() {
            return userNo;
        }

        public List<String> getRegIds() {
            return regIds;
        }

        public String getAmount() {
            return amount.toPlainString();
        }
    }

    public static class Emergency {
        final String userNo;
        final double lat, lng;

        Emergency(String userNo, double lat, double lng) {
            this.userNo = userNo;
            this.lat = lat;
            this.lng = lng;
        }

        public String getUserNo() {
            return userNo;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}

// Stands in for the app backend's price-your-hotel actions: requests, offers, bookings and payment logs (ids 109-120).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Price-your-hotel and rest-house actions of the stand-in backend, with the hotels they offer
 * (read from /backend/hotels.json) and what the app posts: price requests, the offers made for
 * them, payments and bookings.
 * <p>
 * A price request (111) is kept for its user with the offers of the hotels this server holds for
 * its city and hotel class: a hotel whose lowest price is within the quote confirms at the quote
 * (at most its rack rate), any other offers its lowest price as an alternate. Its status, as the
 * app's codes say: PEN/INI while no hotel answered (for {@code negotiation_minutes}, then COM/HNF),
 * UAN/HRY with confirmed offers, UAN/HRA with alternates only, COM/UCR once cancelled (120, only
 * from PEN or UAN), COM/BDU once an offer is paid (117).
 */
class HotelActions {

    private static final String DATA = "/backend/hotels.json";
    /** Date format of check-in/out in requests and replies. */
    private static final String DAY_FORMAT = "dd-MMM-yy";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Rest houses farther than this from the position are not listed (the app drops > 500 km road). */
    private static final double REST_HOUSE_RADIUS_KM = 400;
    private static final int MAX_NIGHTS = 14;
    private static final int MIN_PRICE = 500;
    private static final int MAX_ROOMS = 10;
    private static final int MAX_GUESTS_PER_ROOM = 5;

    private final BackendServer server;
    private final Store store;
    private final JSONObject data;
    private final Map<String, Hotel> hotels = new LinkedHashMap<String, Hotel>();
    private final Map<String, PriceRequest> requests = new LinkedHashMap<String, PriceRequest>();
    private final Map<String, Offer> offers = new LinkedHashMap<String, Offer>();
    private final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
    /** The terms page, stored with the first booking record asked for. */
    private String termsUrl;
    private int nextRequestNo = 5001;
    private int nextOfferNo = 7001;
    private int nextOrderNo = 1;
    private int nextBookingNo = 9001;

    HotelActions(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        try {
            InputStream in = HotelActions.class.getResourceAsStream(DATA);
            if (in == null) {
                throw new IllegalStateException("not on the class path: " + DATA);
            }
            try {
                data = new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
            JSONArray array = data.getJSONArray("hotels");
            for (int i = 0; i < array.length(); i++) {
                Hotel hotel = new Hotel(array.getJSONObject(i));
                hotels.put(hotel.id, hotel);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad " + DATA + ": " + e.getMessage(), e);
        }
    }

    void addTo(Map<String, Actions.Action> table) {
        table.put("pyhrequest", this::priceRequest);              // 111
        table.put("pyhrequeststatus", this::requestStatus);       // 109
        table.put("pyhcancelrequest", this::cancelRequest);       // 120
        table.put("pyhhotellist", this::hotelList);               // 110
        table.put("pyhhoteldetails", this::hotelDetails);         // 116
        table.put("pyhbookingdetails", this::bookingDetails);     // 112
        table.put("pyhconfirmbooking", this::confirmBooking);     // 117
        table.put("gethotelresortlist", this::restHouses);        // legacy (JSONParser.parseHotelResortList)
    }

    // ---- 111 -------------------------------------------------------------------------------------

    /**
     * Keeps a price request: loc is a city id or "lat,lng" (the nearest city within coverage),
     * rating 1 star / 0 non-star / 2 both, price per room per night, dates "dd-MMM-yy".
     */
    private synchronized JSONObject priceRequest(Request request) throws Request.MissingParameterException, JSONException {
        Store.User user = user(request);
        if (user == null) {
            return Actions.fail("Please register before asking for hotel prices");
        }
        String loc = request.required("loc");
        Store.City city = store.findCity(loc, loc);
        double distance = 0;
        double[] position = Actions.parseLatLng(loc);
        if (city == null && position != null) {
            city = nearestCity(position[0], position[1]);
            distance = city == null ? 0 : Actions.distanceKm(position[0], position[1], city.getLat(), city.getLng());
            if (distance > Actions.CITY_COVERAGE_KM) {
                city = null;
            }
        }
        if (city == null) {
            return Actions.fail("No city known at " + loc);
        }
        int rating = request.intParam("rating", -1);
        if (rating < 0 || rating > 2) {
            return Actions.fail("Unknown hotel class: " + request.param("rating"));
        }
        int price = request.intParam("price", 0);
        if (price < MIN_PRICE) {
            return Actions.fail("Minimum quoted amount is \u20b9 " + MIN_PRICE);
        }
        Date checkIn = day(request.required("checkindate"));
        Date checkOut = day(request.required("checkoutdate"));
        if (checkIn == null || checkOut == null) {
            return Actions.fail("Dates must look like 05-Mar-25");
        }
        if (checkIn.before(today())) {
            return Actions.fail("Check-in cannot be in the past");
        }
        int nights = nightsBetween(checkIn, checkOut);
        if (nights < 1 || nights > MAX_NIGHTS) {
            return Actions.fail("A stay is 1 to " + MAX_NIGHTS + " nights");
        }
        if (request.intParam("nights", -1) != nights) {
            return Actions.fail("The nights do not match the dates (" + nights + ")");
        }
        int rooms = request.intParam("rooms", 0);
        int adults = request.intParam("adults", 0);
        int child = request.intParam("child", -1);
        if (rooms < 1 || rooms > MAX_ROOMS) {
            return Actions.fail("1 to " + MAX_ROOMS + " rooms can be asked for");
        }
        if (adults < rooms || child < 0 || adults + child > rooms * MAX_GUESTS_PER_ROOM) {
            return Actions.fail("Each room needs an adult and holds up to " + MAX_GUESTS_PER_ROOM + " guests");
        }

        PriceRequest pyh = new PriceRequest(String.valueOf(nextRequestNo++), user.getUserNo(), city, rating, price,
                checkIn, checkOut, nights, rooms, adults, child, distance, System.currentTimeMillis());
        for (Hotel hotel : hotels.values()) {
            if (hotel.city.equals(city.getCode()) && hotel.inClass(rating)) {
                boolean accepts = hotel.lowest <= price;
                Offer offer = new Offer(String.valueOf(nextOfferNo++), pyh, hotel, accepts,
                        accepts ? Math.min(price, hotel.rate) : hotel.lowest);
                offers.put(offer.id, offer);
                pyh.offers.add(offer);
            }
        }
        requests.put(pyh.id, pyh);
        String message = pyh.offers.isEmpty()
                ? "We are asking hotels in " + city.getName() + " for your price. We will get back to you within "
                        + data.optInt("negotiation_minutes") + " minutes."
                : "Hotels in " + city.getName() + " have answered your request. Check its status to see them.";
        return Actions.ok().put("result", new JSONObject()
                .put("title", "Request Sent")
                .put("message", message));
    }

    // ---- 109 -------------------------------------------------------------------------------------

    /** The user's requests, newest first, with their status. */
    private synchronized JSONObject requestStatus(Request request) throws JSONException {
        Store.User user = user(request);
        if (user == null) {
            return Actions.fail("Please register to see your hotel requests");
        }
        List<PriceRequest> mine = new ArrayList<PriceRequest>();
        for (PriceRequest pyh : requests.values()) {
            if (pyh.userNo.equals(user.getUserNo())) {
                mine.add(pyh);
            }
        }
        Collections.reverse(mine);
        JSONArray list = new JSONArray();
        for (PriceRequest pyh : mine) {
            String[] status = status(pyh);
            JSONObject row = new JSONObject()
                    .put("requestId", pyh.id)
                    .put("star_rating", String.valueOf(pyh.rating))
                    .put("price", String.valueOf(pyh.price))
                    .put("rooms", String.valueOf(pyh.rooms))
                    .put("adults", String.valueOf(pyh.adults))
                    .put("child", String.valueOf(pyh.child))
                    .put("distance", String.format(Locale.US, "%.1f", pyh.distance))
                    .put("checkindate", format(pyh.checkIn, DAY_FORMAT))
                    .put("checkout", format(pyh.checkOut, DAY_FORMAT))
                    .put("created_on", format(new Date(pyh.created), TIME_FORMAT))
                    .put("nights", String.valueOf(pyh.nights))
                    .put("final_status", status[0])
                    .put("internal_status", status[1])
                    .put("status_msg", status[2])
                    .put("city_name", pyh.city.getName());
            if (pyh.booked != null) {
                row.put("hotelReqId", pyh.booked.id);
            }
            list.put(row);
        }
        return Actions.ok().put("list", list);
    }

    /** {final_status, internal_status, status_msg} of a request now. */
    private String[] status(PriceRequest pyh) {
        if (pyh.booked != null) {
            return new String[]{"COM", "BDU", "Booked at " + pyh.booked.hotel.name};
        }
        if (pyh.cancelled) {
            return new String[]{"COM", "UCR", "Cancelled"};
        }
        int confirmed = 0;
        for (Offer offer : pyh.offers) {
            confirmed += offer.accepted ? 1 : 0;
        }
        if (confirmed > 0) {
            return new String[]{"UAN", "HRY", confirmed + (confirmed == 1 ? " hotel" : " hotels") + " found at your price"};
        }
        if (!pyh.offers.isEmpty()) {
            return new String[]{"UAN", "HRA", "Hotels found at other prices"};
        }
        long window = TimeUnit.MINUTES.toMillis(data.optInt("negotiation_minutes"));
        if (System.currentTimeMillis() - pyh.created < window) {
            return new String[]{"PEN", "INI", "Negotiating with hotels"};
        }
        return new String[]{"COM", "HNF", "No hotel found"};
    }

    // ---- 120 -------------------------------------------------------------------------------------

    /** Cancels a request while it is pending or has offers (PEN, UAN). */
    private synchronized JSONObject cancelRequest(Request request) throws Request.MissingParameterException, JSONException {
        PriceRequest pyh = ownRequest(request, request.required("pyhreqid"));
        if (pyh == null) {
            return Actions.fail("No such hotel request");
        }
        String finalStatus = status(pyh)[0];
        if (!finalStatus.equals("PEN") && !finalStatus.equals("UAN")) {
            return Actions.fail("This request can no longer be cancelled.");
        }
        pyh.cancelled = true;
        return Actions.ok().put("result", new JSONObject().put("message", "Your hotel request has been cancelled."));
    }

    // ---- 110 / 116 -------------------------------------------------------------------------------

    /** The offers of a request: confirmed ones first (best class first), then alternates by price. */
    private synchronized JSONObject hotelList(Request request) throws Request.MissingParameterException, JSONException {
        PriceRequest pyh = ownRequest(request, request.required("pyhreqid"));
        if (pyh == null) {
            return Actions.fail("No such hotel request");
        }
        if (pyh.cancelled) {
            return Actions.fail("This request was cancelled");
        }
        List<Offer> confirmed = new ArrayList<Offer>();
        List<Offer> alternate = new ArrayList<Offer>();
        for (Offer offer : pyh.offers) {
            (offer.accepted ? confirmed : alternate).add(offer);
        }
        Collections.sort(confirmed, new Comparator<Offer>() {
            @Override
            public int compare(Offer a, Offer b) {
                return a.hotel.stars != b.hotel.stars ? b.hotel.stars - a.hotel.stars : a.price - b.price;
            }
        });
        Collections.sort(alternate, new Comparator<Offer>() {
            @Override
            public int compare(Offer a, Offer b) {
                return a.price - b.price;
            }
        });
        JSONObject messages = data.getJSONObject("messages");
        JSONObject result = new JSONObject()
                .put("confirm_message", String.format(Locale.US, messages.getString("confirm"), pyh.price))
                .put("negotiate_message", messages.getString("negotiate"))
                .put("alternate_message", messages.getString("alternate"))
                .put("cnf_list", offerList(confirmed))
                .put("alt_list", offerList(alternate));
        return Actions.ok().put("result", result);
    }

    private JSONArray offerList(List<Offer> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Offer offer : list) {
            array.put(new JSONObject()
                    .put("hotelReqId", offer.id)
                    .put("name", offer.hotel.name)
                    .put("address", offer.hotel.address)
                    .put("address_city", offer.request.city.getName())
                    .put("price", String.valueOf(offer.price))
                    .put("rating", String.valueOf(offer.hotel.stars))
                    .put("imgList", images(offer.hotel)));
        }
        return array;
    }

    private synchronized JSONObject hotelDetails(Request request) throws Request.MissingParameterException, JSONException {
        Offer offer = ownOffer(request);
        if (offer == null) {
            return Actions.fail("No such hotel offer");
        }
        return Actions.ok().put("result", new JSONObject()
                .put("name", offer.hotel.name)
                .put("price", String.valueOf(offer.price))
                .put("address", offer.hotel.address)
                .put("address_city", offer.request.city.getName())
                .put("detail", offer.hotel.detail)
                .put("imgList", images(offer.hotel)));
    }

    // ---- 112 -------------------------------------------------------------------------------------

    /** The booking record of an offer: "BDU" once paid, else the request's state. Always with conv_tax. */
    private synchronized JSONObject bookingDetails(Request request) throws Request.MissingParameterException, JSONException {
        Offer offer = ownOffer(request);
        if (offer == null) {
            return Actions.fail("No such hotel offer");
        }
        PriceRequest pyh = offer.request;
        if (pyh.cancelled) {
            return Actions.fail("This request was cancelled");
        }
        if (pyh.booked != null && pyh.booked != offer) {
            return Actions.fail("This request is booked at " + pyh.booked.hotel.name);
        }
        Store.User user = store.getUserByNumber(pyh.userNo);
        Charges charges = charges(offer);
        boolean booked = pyh.booked == offer;
        Hotel hotel = offer.hotel;
        JSONObject record = new JSONObject()
                .put("name", hotel.name)
                .put("address", hotel.address)
                .put("address_city", pyh.city.getName())
                .put("landmark", hotel.landmark)
                .put("website", hotel.website)
                .put("lat", String.valueOf(hotel.lat))
                .put("longi", String.valueOf(hotel.lng))
                .put("checkin_date", format(pyh.checkIn, DAY_FORMAT))
                .put("checkout", format(pyh.checkOut, DAY_FORMAT))
                .put("nights", String.valueOf(pyh.nights))
                .put("rooms", String.valueOf(pyh.rooms))
                .put("adults", String.valueOf(pyh.adults))
                .put("child", String.valueOf(pyh.child))
                .put("star_rating", String.valueOf(hotel.stars))
                .put("price", String.valueOf(offer.price))
                .put("guest_name", booked ? offer.guestName : user.getName())
                .put("guest_email", booked ? offer.guestEmail : user.getEmail())
                .put("guest_mobile", booked ? offer.guestMobile : user.getPh())
                .put("status", booked ? "BDU" : status(pyh)[1])
                .put("pyh_contact_person", hotel.contact)
                .put("phone1", hotel.phone)
                .put("sms_no", hotel.sms)
                .put("terms", termsUrl())
                .put("imgList", images(hotel))
                .put("conv_tax", new JSONObject()
                        .put("conv_label", data.getJSONObject("convenience").getString("label"))
                        .put("conv_value", String.valueOf(charges.convenience))
                        .put("tax_label", data.getJSONObject("tax").getString("label"))
                        .put("tax_value", String.valueOf(charges.tax)));
        if (booked) {
            JSONObject agency = data.getJSONObject("agency");
            record.put("bookingId", offer.bookingId)
                    .put("file", offer.pdfUrl)
                    .put("agency_label", agency.getString("label"))
                    .put("agency_name", agency.getString("name"))
                    .put("contact_person", agency.getString("contact_person"))
                    .put("ta_contact", agency.getString("phone"))
                    .put("ta_email", agency.getString("email"));
        }
        return Actions.ok().put("result", record);
    }

    // ---- 117 -------------------------------------------------------------------------------------

    /**
     * With generate_checksum: opens a payment for the offer's total (room charges + convenience +
     * tax, as 112 gives them) and answers "0" with its order id and checksum, or "1" when the offer
     * is already booked. Without it, it is the gateway's answer for a payment: "status" "1" books
     * the offer (answer "1"), anything else is recorded as failed (answer "2").
     */
    private synchronized JSONObject confirmBooking(Request request) throws Request.MissingParameterException, JSONException {
        if ("true".equalsIgnoreCase(request.optional("generate_checksum"))) {
            return startPayment(request);
        }
        return paymentOutcome(request);
    }

    private JSONObject startPayment(Request request) throws Request.MissingParameterException, JSONException {
        Offer offer = ownOffer(request);
        if (offer == null) {
            return Actions.fail("No such hotel offer");
        }
        PriceRequest pyh = offer.request;
        if (pyh.booked == offer) {
            return paymentStatus("1", null, "Already booked");
        }
        if (pyh.booked != null || pyh.cancelled) {
            return Actions.fail(pyh.cancelled ? "This request was cancelled" : "This request is already booked");
        }
        String name = request.required("name");
        String email = request.required("email");
        String mobile = request.required("mobile");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Actions.fail("Invalid email: " + email);
        }
        int total = charges(offer).total;
        if (!sameAmount(request.optional("amountpaid"), total)) {
            return Actions.fail("The amount to pay is \u20b9 " + total);
        }
        Payment payment = new Payment(String.format(Locale.US, "PYH%05d", nextOrderNo++), offer, total, name, email, mobile);
        payment.checksum = Actions.sha256(payment.orderId + "|" + total + "|" + pyh.userNo);
        payments.put(payment.orderId, payment);
        return paymentStatus("0", payment, "Payment started");
    }

    private JSONObject paymentOutcome(Request request) throws Request.MissingParameterException, JSONException {
        String orderId = request.optional("user_request_id");
        Payment payment = payments.get(orderId != null ? orderId : request.required("order_id"));
        if (payment == null) {
            return Actions.fail("No such payment: " + orderId);
        }
        Offer offer = ownOffer(request);
        if (offer != payment.offer) {
            return Actions.fail("The payment is not for this hotel");
        }
        payment.txnId = request.optional("txn_id");
        payment.gatewayMessage = request.optional("resp_msg");
        PriceRequest pyh = offer.request;
        boolean paid = "1".equals(request.optional("status")) && sameAmount(request.optional("amountpaid"), payment.amount);
        if (!paid || pyh.cancelled || (pyh.booked != null && pyh.booked != offer)) {
            payment.status = "FAILED";
            return paymentStatus("2", payment, "Payment failed" + (payment.gatewayMessage == null ? "" : ": " + payment.gatewayMessage));
        }
        payment.status = "PAID";
        if (pyh.booked == null) {
            pyh.booked = offer;
            offer.bookingId = "EOB" + nextBookingNo++;
            offer.guestName = payment.name;
            offer.guestEmail = payment.email;
            offer.guestMobile = payment.mobile;
            offer.pdfUrl = server.filesUrl() + store.putFile("booking_" + offer.bookingId, "booking.pdf",
                    "application/pdf", bookingPdf(offer, payment)).getName();
        }
        return paymentStatus("1", payment, "Your booking is confirmed");
    }

    private static JSONObject paymentStatus(String status, Payment payment, String message) throws JSONException {
        JSONObject result = new JSONObject().put("payment_status", status).put("message", message);
        if (payment != null) {
            result.put("checksum", payment.checksum)
                    .put("user_request_id", payment.orderId)
                    .put("order_id", payment.orderId);
        }
        return Actions.ok().put("result", result);
    }

    // ---- legacy: rest houses -----------------------------------------------------------------------

    /** "gethotelresortlist?loc=lat,lng": the tourist rest houses (category TRH) near the position, nearest first. */
    private JSONObject restHouses(Request request) throws Request.MissingParameterException, JSONException {
        final double[] from = Actions.parseLatLng(request.required("loc"));
        if (from == null) {
            return Actions.fail("Location not available: " + request.param("loc"));
        }
        List<Store.Place> found = new ArrayList<Store.Place>();
        for (Store.Place place : store.getPlaces()) {
            Store.Category category = store.getCategory(place.getCatId());
            if (category != null && category.getCode().equals("TRH")
                    && Actions.distanceKm(from[0], from[1], place.getLat(), place.getLng()) <= REST_HOUSE_RADIUS_KM) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Store.Place>() {
            @Override
            public int compare(Store.Place a, Store.Place b) {
                return Double.compare(Actions.distanceKm(from[0], from[1], a.getLat(), a.getLng()),
                        Actions.distanceKm(from[0], from[1], b.getLat(), b.getLng()));
            }
        });
        JSONArray list = new JSONArray();
        for (Store.Place place : found) {
            Store.City city = store.getCity(place.getCityCode());
            int discount = 0;
            for (Store.Deal deal : store.getDeals(place.getId())) {
                if ("PERCENT".equalsIgnoreCase(deal.getDiscType()) && deal.getDiscount().matches("[0-9]+")) {
                    discount = Math.max(discount, Integer.parseInt(deal.getDiscount()));
                }
            }
            list.put(new JSONObject()
                    .put("poiid", place.getId())
                    .put("name", place.getName())
                    .put("city_id", place.getCityCode())
                    .put("city", city == null ? "" : city.getName())
                    .put("catid", place.getCatId())
                    .put("catcode", "TRH")
                    .put("starrating", place.getStarRating())
                    .put("discount", String.valueOf(discount))
                    .put("shortdetail", place.getShortDetail())
                    .put("imageflag", "0")
                    .put("lat", String.valueOf(place.getLat()))
                    .put("longi", String.valueOf(place.getLng()))
                    .put("locality", place.getLocality())
                    .put("image", ""));
        }
        return Actions.ok().put("list", list);
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private Store.User user(Request request) {
        String userNo = request.optional("userno");
        return userNo == null ? null : store.getUserByNumber(userNo);
    }

    private PriceRequest ownRequest(Request request, String id) {
        Store.User user = user(request);
        PriceRequest pyh = requests.get(id);
        return user == null || pyh == null || !pyh.userNo.equals(user.getUserNo()) ? null : pyh;
    }

    private Offer ownOffer(Request request) throws Request.MissingParameterException {
        Store.User user = user(request);
        Offer offer = offers.get(request.required("hotelReqId"));
        return user == null || offer == null || !offer.request.userNo.equals(user.getUserNo()) ? null : offer;
    }

    /**
     * Room charges are the offer price x rooms x nights; convenience and tax are whole rupees, a
     * percentage of the room charges (the tax slab by the price per room-night).
     */
    private Charges charges(Offer offer) throws JSONException {
        Charges charges = new Charges();
        charges.room = offer.price * offer.request.rooms * offer.request.nights;
        charges.convenience = Math.round(charges.room * data.getJSONObject("convenience").getInt("percent") / 100f);
        JSONArray slabs = data.getJSONObject("tax").getJSONArray("slabs");
        int percent = 0;
        for (int i = 0; i < slabs.length(); i++) {
            JSONObject slab = slabs.getJSONObject(i);
            if (!slab.has("below") || offer.price < slab.getInt("below")) {
                percent = slab.getInt("percent");
                break;
            }
        }
        charges.tax = Math.round(charges.room * percent / 100f);
        charges.total = charges.room + charges.convenience + charges.tax;
        return charges;
    }

    private String termsUrl() {
        if (termsUrl == null) {
            String terms = "<html><body><h3>Terms of Service</h3><p>" + data.optString("terms") + "</p></body></html>";
            termsUrl = server.filesUrl() + store.putFile("pyh_terms", "terms.html", "text/html",
                    terms.getBytes(StandardCharsets.UTF_8)).getName();
        }
        return termsUrl;
    }

    private static boolean sameAmount(String text, int amount) {
        try {
            return text != null && Math.round(Float.parseFloat(text)) == amount;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JSONArray images(Hotel hotel) throws JSONException {
        JSONArray array = new JSONArray();
        for (String name : hotel.images) {
            String url = server.filesUrl() + name;
            array.put(new JSONObject().put("imgPath", url).put("tPath", url.replace(".jpg", "_t.jpg")));
        }
        return array;
    }

    private Store.City nearestCity(double lat, double lng) {
        Store.City best = null;
        for (Store.City city : store.getCities()) {
            if (best == null || Actions.distanceKm(lat, lng, city.getLat(), city.getLng())
                    < Actions.distanceKm(lat, lng, best.getLat(), best.getLng())) {
                best = city;
            }
        }
        return best;
    }

    private static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Calendar days between two dates (both at midnight), safe across daylight-saving changes. */
    private static int nightsBetween(Date from, Date to) {
        return (int) Math.round((to.getTime() - from.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** A one-page PDF (Helvetica text) with the booking's details. */
    private static byte[] bookingPdf(Offer offer, Payment payment) {
        PriceRequest pyh = offer.request;
        String[] lines = {
                "Booking " + offer.bookingId,
                offer.hotel.name + ", " + offer.hotel.address + ", " + pyh.city.getName(),
                "Check-in " + format(pyh.checkIn, DAY_FORMAT) + "  Check-out " + format(pyh.checkOut, DAY_FORMAT)
                        + "  Nights " + pyh.nights,
                "Rooms " + pyh.rooms + "  Adults " + pyh.adults + "  Children " + pyh.child,
                "Guest " + payment.name + "  " + payment.mobile + "  " + payment.email,
                "Paid Rs. " + payment.amount + "  Order " + payment.orderId + "  Txn " + payment.txnId,
        };
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replaceAll("[()\\\\]", " ").replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- records ----------------------------------------------------------------------------------

    private static class Hotel {
        final String id, city, name, address, landmark, phone, sms, contact, website, detail;
        final int stars, rate, lowest;
        final double lat, lng;
        final List<String> images = new ArrayList<String>();

        Hotel(JSONObject o) throws JSONException {
            id = o.getString("id");
            city = o.getString("city");
            name = o.getString("name");
            stars = o.getInt("stars");
            rate = o.getInt("rate");
            lowest = o.getInt("lowest");
            address = o.getString("address");
            landmark = o.optString("landmark");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
            phone = o.optString("phone");
            sms = o.optString("sms");
            contact = o.optString("contact");
            website = o.optString("website");
            detail = o.optString("detail");
            JSONArray array = o.optJSONArray("images");
            for (int i = 0; array != null && i < array.length(); i++) {
                images.add(array.getString(i));
            }
        }

        /** rating: 1 star hotels, 0 non-star, 2 both. */
        boolean inClass(int rating) {
            return rating == 2 || (rating == 1) == (stars > 0);
        }
    }

    private static class PriceRequest {
        final String id, userNo;
        final Store.City city;
        final int rating, price, nights, rooms, adults, child;
        final Date checkIn, checkOut;
        final double distance;
        final long created;
        final List<Offer> offers = new ArrayList<Offer>();
        boolean cancelled;
        Offer booked;

        PriceRequest(String id, String userNo, Store.City city, int rating, int price, Date checkIn, Date checkOut,
                     int nights, int rooms, int adults, int child, double distance, long created) {
            this.id = id;
            this.userNo = userNo;
            this.city = city;
            this.rating = rating;
            this.price = price;
            this.checkIn = checkIn;
            this.checkOut = checkOut;
            this.nights = nights;
            this.rooms = rooms;
            this.adults = adults;
            this.child = child;
            this.distance = distance;
            this.created = created;
        }
    }

    private static class Offer {
        final String id;
        final PriceRequest request;
        final Hotel hotel;
        final boolean accepted;
        /** Per room per night. */
        final int price;
        String bookingId, guestName, guestEmail, guestMobile, pdfUrl;

        Offer(String id, PriceRequest request, Hotel hotel, boolean accepted, int price) {
            this.id = id;
            this.request = request;
            this.hotel = hotel;
            this.accepted = accepted;
            this.price = price;
        }
    }

    private static class Payment {
        final String orderId, name, email, mobile;
        final Offer offer;
        final int amount;
        String checksum, txnId, gatewayMessage, status = "STARTED";

        Payment(String orderId, Offer offer, int amount, String name, String email, String mobile) {
            this.orderId = orderId;
            this.offer = offer;
            this.amount = amount;
            this.name = name;
            this.email = email;
            this.mobile = mobile;
        }
    }

    private static class Charges {
        int room, convenience, tax, total;
    }
}

/*
 * Turns a request id and the raw reply text into the Bundle a screen reads. parseData first
 * handles the ids answered without full parsing: acknowledgements, the raw polygon text and the
 * quiz reply. For every other id it parses the JSON object and copies "status" and "message". On a
 * failed status it stops, and for the ids whose screens need the payload it throws. On success it
 * hands the reply to one private builder per id, which reads "result" and/or "list" into item
 * objects. The class holds no parse state besides its lazily created instance. Distances come from
 * SystemManager's user position at parse time, and hotel status and booking rows go through
 * LocalParser so they read the same way as their offline copies.
 */
package com.obrivel.travelhelper.parsers;

import android.location.Location;
import android.os.Bundle;

import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.citydetails.CityDetailsDataItem;
import com.obrivel.travelhelper.citydetails.CityPoiItem;
import com.obrivel.travelhelper.citydetails.NearByMePlacesDataItems;
import com.obrivel.travelhelper.citydetails.NearByMePoiItem;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.experience.ExperienceByCriteriaItem;
import com.obrivel.travelhelper.experience.ExperienceCategoryItem;
import com.obrivel.travelhelper.experience.ExperienceDataItem;
import com.obrivel.travelhelper.experience.ExperienceOptionItem;
import com.obrivel.travelhelper.experience.ExperienceSubCategoryItem;
import com.obrivel.travelhelper.packages.PackageByCriteriaItem;
import com.obrivel.travelhelper.poidetails.ActivityOptionItem;
import com.obrivel.travelhelper.poidetails.PoiDetailsDataItem;
import com.obrivel.travelhelper.pyh.confirmations.BookingConfirmationRequestDataItem;
import com.obrivel.travelhelper.pyh.confirmations.PaymentEoPayload;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusDataItem;
import com.obrivel.travelhelper.pyh.hotel.HotelDetailsItem;
import com.obrivel.travelhelper.pyh.hotel.HotelListDataItem;
import com.obrivel.travelhelper.pyh.hotel.HotelListPack;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.touristdestination.DestinationCitiesItem;
import com.obrivel.travelhelper.touristdestination.TouristDestinationItem;
import com.obrivel.travelhelper.travelforum.TravelForumCommentItem;
import com.obrivel.travelhelper.travelforum.TravelForumItem;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton that turns the body of every APIHandler reply into the Bundle handed to the request's
 * APICallback.onSuccessParserTask. It runs on a parser pool thread. Replies are JSON objects
 * {"status":"OK"|"NOK", "result":{...}, "list":[...]}; the keys read per request id and the Bundle
 * keys returned are listed in the stand-in server contract. Every Bundle carries "status" and, when
 * the reply has one, "message". Only JSONException and NumberFormatException leave this class.
 */
public class ApiParser {
    private static final String TAG = ApiParser.class.getSimpleName();
    /**
     * Compared with equalsIgnoreCase after trim, so "ok" and " OK " both count as success.
     */
    private static final String STATUS_OK = "OK";
    /**
     * The only field besides constants, so calls from several parser threads share no per-reply
     * state.
     */
    private static ApiParser mApiParser;

    private ApiParser() {
    }

    /**
     * Synchronized so two threads calling first at the same time cannot both see null and build
     * two instances.
     */
    public static synchronized ApiParser getInstance() {
        if (mApiParser == null) {
            mApiParser = new ApiParser();
        }
        return mApiParser;
    }

    /**
     * A reply whose status is not "OK" gives a Bundle holding only "status" and "message", except for
     * the ids whose screens use the payload without checking it (payment, city, POI, nearby and
     * experience query): there a JSONException carrying the server message is thrown, so the screen
     * gets onError instead.
     */
    public Bundle parseData(int requestId, String json) throws JSONException, NumberFormatException {
        // This switch runs before any JSON parsing, so these ids return normally even for a null
        // or non-JSON body; every other id falls through to the full parse below.
        switch (requestId) {
            case ParserTypeConstants.TRAVELLERS_UPDATE:
            case APICallback.REQ_PENDING_REQUESTS:
            case APICallback.REQ_IMAGE_CACHING:
                // parseAcknowledgement catches JSONException, so a malformed reply still yields a
                // Bundle, possibly without a "status" key.
                return parseAcknowledgement(json);
            case APICallback.REQ_STATE_POLYGON: {
                // The polygon reply is processed by the geofencing code from its raw text.
                Bundle bundle = new Bundle();
                // The Bundle holds only "json", with no "status" or "message" key, unlike every
                // other id.
                bundle.putString("json", json);
                return bundle;
            }
            case APICallback.REQ_QUIZ_SUBMIT: {
                // QuizFragment reads status and result.msg from the raw text itself.
                Bundle bundle = parseAcknowledgement(json);
                // The raw text goes under "response", beside whatever status and message could be
                // read from it.
                bundle.putString("response", json);
                return bundle;
            }
            default:
                break;
        }

        // Checked before parsing so a missing body is reported as a JSONException naming the
        // request id, the type callers of this method already handle.
        if (json == null) {
            throw new JSONException("Empty reply for request " + requestId);
        }
        // A body that is not a JSON object, such as a JSON array or plain text, throws
        // JSONException here.
        JSONObject reply = new JSONObject(json);
        Bundle bundle = new Bundle();
        // optString returns "" when "status" is absent, so the trim below never sees null. A reply
        // like {"result":{}} therefore has status "" and takes the failure path.
        String status = reply.optString("status");
        bundle.putString("status", status);
        // Read before the status check so failure Bundles carry the server text as well.
        String message = readMessage(reply);
        if (message != null) {
            bundle.putString("message", message);
        }

        // Example: status "NOK" with result.message "Sold out". For REQ_HOTEL_LIST the Bundle
        // {status "NOK", message "Sold out"} is returned. For REQ_PAYMENT a JSONException("Sold
        // out") is thrown instead.
        if (!STATUS_OK.equalsIgnoreCase(status.trim())) {
            ObrivelLogger.d(TAG, "Request " + requestId + " failed: " + status + " " + message);
            if (needsPayload(requestId)) {
                throw new JSONException(message != null ? message : "Request " + requestId + " failed");
            }
            return bundle;
        }

        // Reached only on an OK status. Cases that use optJSONArray give an empty list when "list"
        // is missing. Cases that use getJSONObject("result") throw JSONException when "result" is
        // missing or is not an object.
        switch (requestId) {
            case APICallback.REQ_TRAVEL_FORUM_THREADS:
                bundle.putSerializable("list", parseForumThreads(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_TRAVEL_FORUM_THREAD_COMMENTS:
                bundle.putSerializable("list", parseForumComments(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_TOURIST_DESTINATION:
                bundle.putSerializable("list", parseTouristDestinations(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_DESTINATION_GRID:
                bundle.putSerializable("list", parseDestinationCities(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_CHECK_HOTEL_STATUS:
                // Writes two keys, "list" and "json_list", straight into the Bundle instead of
                // returning one value.
                parseHotelStatusList(reply.optJSONArray("list"), bundle);
                break;
            case APICallback.REQ_HOTEL_LIST:
                bundle.putSerializable("data", parseHotelList(reply.getJSONObject("result")));
                break;
            case APICallback.REQ_PRICE_YOUR_HOTEL: {
                JSONObject result = reply.getJSONObject("result");
                // getString makes both "title" and "message" mandatory. The "message" put here
                // replaces the one readMessage stored, which was already result.message when
                // present.
                bundle.putString("title", result.getString("title"));
                bundle.putString("message", result.getString("message"));
                break;
            }
            case APICallback.REQ_BOOKING_CONFIRMATION: {
                // The booking record has the same keys as the copy saved for offline use, so the
                // local parser reads both, and the raw record is handed on to be saved.
                String booking = reply.getJSONObject("result").toString();
                bundle.putSerializable("booking_preview_details", (BookingConfirmationRequestDataItem)
                        LocalParser.getInstance().parseData(LocalParser.LOCAL_PARSER_PYH_REQUESTS_CONFIRMED, booking));
                // toString re-serialises the parsed object, so key order and spacing may differ
                // from the reply text.
                bundle.putString("json", booking);
                break;
            }
            case APICallback.REQ_PROFILE_UPDATED: {
                // "result" is optional here. Each of "image" and "thumb" is copied only when
                // present, so a screen reading a missing key gets null from the Bundle.
                JSONObject result = reply.optJSONObject("result");
                if (result != null) {
                    if (result.has("image")) {
                        bundle.putString("image", result.getString("image"));
                    }
                    if (result.has("thumb")) {
                        bundle.putString("thumb", result.getString("thumb"));
                    }
                }
                break;
            }
            case APICallback.REQ_HOTEL_DETAILS:
                bundle.putSerializable("hotel_details", parseHotelDetails(reply.getJSONObject("result")));
                break;
            case APICallback.REQ_PAYMENT:
                // Inside the payload only "payment_status" is mandatory; checksum, user_request_id
                // and order_id default to "" when absent.
                bundle.putSerializable("payment_payload", parsePaymentPayload(reply.getJSONObject("result")));
                break;
            case APICallback.REQ_CITY_LOCAL_INFO:
                // The whole reply is passed because city details need both "result" (the city) and
                // "list" (its POIs).
                bundle.putSerializable("list", parseCityDetails(reply));
                break;
            case APICallback.REQ_POI_DETAILS:
                bundle.putSerializable("poi", parsePoiDetails(reply.getJSONObject("result")));
                break;
            case APICallback.REQ_PROCESS_CHECKSUM:
                // A missing "checksum" throws JSONException even though the status was OK.
                bundle.putString("checksum", reply.getJSONObject("result").getString("checksum"));
                break;
            case APICallback.REQ_EXPERIENCE_CATEGORY:
                bundle.putSerializable("list", parseExperienceCategories(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_EXPERIENCE_SUBCATEGORY:
                bundle.putSerializable("list", parseExperienceSubCategories(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_EXPERIENCE_DETAILS:
                bundle.putSerializable("list", parseExperiences(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_NEAR_BY_ME_INFO:
                // The whole reply is passed. Unlike city details, "result" is optional here.
                bundle.putSerializable("list", parseNearByMe(reply));
                break;
            case APICallback.REQ_EXPERIENCE_BY_CRITERIA:
                bundle.putSerializable("list", parseExperiencesByCriteria(reply.optJSONArray("list")));
                break;
            case APICallback.REQ_PACKAGE_BY_CRITERIA:
                bundle.putSerializable("list", parsePackagesByCriteria(reply.optJSONArray("list")));
                break;
            default:
                // 120 (cancel request), 130 (registration confirmed), 134 (experience query) and
                // unknown ids carry only status and message.
                break;
        }
        return bundle;
    }

    /**
     * Ids whose screens dereference the payload of any non-null Bundle.
     */
    private boolean needsPayload(int requestId) {
        return requestId == APICallback.REQ_PAYMENT
                || requestId == APICallback.REQ_CITY_LOCAL_INFO
                || requestId == APICallback.REQ_POI_DETAILS
                || requestId == APICallback.REQ_EXPERIENCE_QUERY
                || requestId == APICallback.REQ_NEAR_BY_ME_INFO;
    }

    /**
     * For replies nobody reads beyond success: never throws, whatever the body is.
     */
    private Bundle parseAcknowledgement(String json) {
        // A null body gives an empty Bundle with no "status" key.
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        try {
            JSONObject reply = new JSONObject(json);
            bundle.putString("status", reply.optString("status"));
            String message = readMessage(reply);
            if (message != null) {
                bundle.putString("message", message);
            }
        } catch (JSONException e) {
            // Swallowed so the acknowledgement still reaches the screen; the Bundle then carries
            // no "status".
            ObrivelLogger.d(TAG, "Reply is not a JSON object: " + json);
        }
        return bundle;
    }

    /**
     * The user-facing text of a reply: result.message, else message, else result.msg.
     */
    private String readMessage(JSONObject reply) {
        // optJSONObject gives null when "result" is absent or is not an object. has() is used
        // rather than an empty check, so an explicit "" still wins. Example:
        // {"message":"a","result":{"message":"c","msg":"b"}} gives "c", and
        // {"message":"a","result":{"msg":"b"}} gives "a".
        JSONObject result = reply.optJSONObject("result");
        if (result != null && result.has("message")) {
            return result.optString("message");
        }
        if (reply.has("message")) {
            return reply.optString("message");
        }
        if (result != null && result.has("msg")) {
            return result.optString("msg");
        }
        return null;
    }

    /**
     * A null array gives an empty list, but each entry must have both "imgPath" and "tPath". One
     * missing path throws and aborts the whole reply.
     */
    private ArrayList<Image> parseImages(JSONArray array) throws JSONException {
        ArrayList<Image> images = new ArrayList<>();
        if (array == null) {
            return images;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            Image image = new Image();
            image.setOriginalImage(entry.getString("imgPath"));
            image.setThumbImage(entry.getString("tPath"));
            images.add(image);
        }
        return images;
    }

    /**
     * Road distance estimate in km from the user's last known position, rounded to one decimal:
     * the straight-line distance scaled by 1.25, as the older JSON parsers do. 0 when either
     * position is unknown.
     */
    private float distanceFromUser(String lat, String longi) {
        // Read at parse time, so rows parsed before the first position fix keep distance 0.
        String userLat = SystemManager.getUserLat();
        String userLong = SystemManager.getUserLong();
        if (lat == null || longi == null || userLat == null || userLong == null) {
            return 0;
        }
        try {
            float[] result = new float[1];
            // distanceBetween writes metres into result[0]. Example: 8,333 m gives 8.333 km, times
            // 125/100 is 10.416, times 10 rounds to 104, and the result is 10.4.
            Location.distanceBetween(Double.parseDouble(userLat), Double.parseDouble(userLong),
                    Double.parseDouble(lat), Double.parseDouble(longi), result);
            float km = (result[0] / 1000) * 125 / 100;
            return Math.round(km * 10) / 10f;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * update_id, update_content, created_on and created_by are mandatory, and one missing key
     * aborts the whole list. has_image and tot_replies default to "0", and the other optional
     * fields default to "".
     */
    private ArrayList<TravelForumItem> parseForumThreads(JSONArray array) throws JSONException {
        ArrayList<TravelForumItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            TravelForumItem item = new TravelForumItem();
            item.setUpdateId(entry.getString("update_id"));
            item.setUpdateContent(entry.getString("update_content"));
            item.setHasImage(entry.optString("has_image", "0"));
            item.setImage(entry.optString("image"));
            item.setCreatedOn(entry.getString("created_on"));
            item.setCategory(entry.optString("category"));
            item.setCreatedBy(entry.getString("created_by"));
            item.setUsername(entry.optString("username"));
            item.setTotReplies(entry.optString("tot_replies", "0"));
            list.add(item);
        }
        return list;
    }

    /**
     * The user's own comments go on the right, everybody else's on the left.
     */
    private ArrayList<TravelForumCommentItem> parseForumComments(JSONArray array) throws JSONException {
        ArrayList<TravelForumCommentItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // Read once per reply. If it is null, equals never matches, so every comment goes on the
        // left.
        String userNumber = SystemManager.getUserNumber();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            String createdBy = entry.getString("created_by");
            // Exact, case-sensitive string match: created_by "98100" equals user number "98100"
            // and gives position 1; any other value gives 0.
            int position = createdBy.equals(userNumber) ? 1 : 0;
            list.add(new TravelForumCommentItem(entry.getString("update_id"), entry.getString("update_content"),
                    entry.optString("has_image", "0"), entry.getString("created_on"), entry.optString("category"),
                    createdBy, entry.optString("is_admin", "0"), position, entry.optString("image"),
                    entry.optString("username")));
        }
        return list;
    }

    /**
     * code and name are mandatory per entry; tagline and image default to "".
     */
    private ArrayList<TouristDestinationItem> parseTouristDestinations(JSONArray array) throws JSONException {
        ArrayList<TouristDestinationItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            TouristDestinationItem item = new TouristDestinationItem();
            item.setCode(entry.getString("code"));
            item.setName(entry.getString("name"));
            item.setTagline(entry.optString("tagline"));
            item.setImage(entry.optString("image"));
            list.add(item);
        }
        return list;
    }

    private ArrayList<DestinationCitiesItem> parseDestinationCities(JSONArray array) throws JSONException {
        ArrayList<DestinationCitiesItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            DestinationCitiesItem item = new DestinationCitiesItem();
            item.setId(entry.getString("cityid"));
            item.setName(entry.getString("cityname"));
            item.setState(entry.optString("state"));
            item.setImage(entry.optString("image"));
            // optString with a null default passes null for a missing coordinate, which
            // distanceFromUser turns into 0 without trying to parse.
            item.setDistance(distanceFromUser(entry.optString("lat", null), entry.optString("longi", null)));
            list.add(item);
        }
        return list;
    }

    /**
     * Each row is read with the offline-cache parser, and its JSON text is kept beside it
     * ("json_list", same order) so the screen can cache the rows.
     */
    private void parseHotelStatusList(JSONArray array, Bundle bundle) throws JSONException {
        ArrayList<CheckStatusDataItem> list = new ArrayList<>();
        ArrayList<String> jsonList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each row is re-serialised because LocalParser takes text. The same string goes
                // into jsonList, so index i of "list" and "json_list" always describes the same
                // row.
                String row = array.getJSONObject(i).toString();
                list.add((CheckStatusDataItem) LocalParser.getInstance()
                        .parseData(LocalParser.LOCAL_PARSER_PYH_REQUESTS, row));
                jsonList.add(row);
            }
        }
        bundle.putSerializable("list", list);
        bundle.putSerializable("json_list", jsonList);
    }

    /**
     * The three messages default to "", and a missing cnf_list or alt_list gives an empty list, so
     * only an absent "result" can fail here.
     */
    private HotelListPack parseHotelList(JSONObject result) throws JSONException {
        HotelListPack pack = new HotelListPack();
        pack.setConfirmMessage(result.optString("confirm_message"));
        pack.setNegotiateMessage(result.optString("negotiate_message"));
        pack.setAlternateMessage(result.optString("alternate_message"));
        pack.setCnfHotelListDataItems(parseHotelOffers(result.optJSONArray("cnf_list")));
        pack.setAltHotelListDataItems(parseHotelOffers(result.optJSONArray("alt_list")));
        return pack;
    }

    private ArrayList<HotelListDataItem> parseHotelOffers(JSONArray array) throws JSONException {
        ArrayList<HotelListDataItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            HotelListDataItem item = new HotelListDataItem();
            // Every offer built here gets type 0, whichever list it comes from.
            item.setType(0);
            item.setHotelRequestId(entry.getString("hotelReqId"));
            item.setName(entry.getString("name"));
            item.setAddress(entry.optString("address"));
            item.setAddressCity(entry.optString("address_city"));
            item.setPrice(entry.optString("price"));
            item.setRating(entry.optString("rating"));
            item.setImgList(parseImages(entry.optJSONArray("imgList")));
            list.add(item);
        }
        return list;
    }

    /**
     * Only "name" is mandatory; the other text fields default to "" and a missing imgList gives no
     * images.
     */
    private HotelDetailsItem parseHotelDetails(JSONObject result) throws JSONException {
        HotelDetailsItem item = new HotelDetailsItem();
        item.setName(result.getString("name"));
        item.setPrice(result.optString("price"));
        item.setAddress(result.optString("address"));
        item.setAddressCity(result.optString("address_city"));
        item.setDetail(result.optString("detail"));
        item.setImages(parseImages(result.optJSONArray("imgList")));
        return item;
    }

    private PaymentEoPayload parsePaymentPayload(JSONObject result) throws JSONException {
        PaymentEoPayload payload = new PaymentEoPayload();
        payload.setPaymentStatus(result.getString("payment_status"));
        payload.setChecksum(result.optString("checksum"));
        payload.setUserRequestId(result.optString("user_request_id"));
        payload.setOrderId(result.optString("order_id"));
        return payload;
    }

    private CityDetailsDataItem parseCityDetails(JSONObject reply) throws JSONException {
        // "result" and its "cityname" are mandatory, while "list" is optional and gives an empty
        // POI list when absent.
        JSONObject result = reply.getJSONObject("result");
        CityDetailsDataItem item = new CityDetailsDataItem();
        item.setCityName(result.getString("cityname"));
        item.setShortHistory(result.optString("shorthistory"));
        item.setImgList(parseImages(result.optJSONArray("imgList")));
        ArrayList<CityPoiItem> pois = new ArrayList<>();
        JSONArray array = reply.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                CityPoiItem poi = new CityPoiItem();
                poi.setPoiId(entry.getString("poiid"));
                poi.setName(entry.getString("name"));
                poi.setLocality(entry.optString("locality"));
                poi.setShortDetail(entry.optString("shortdetail"));
                poi.setImage(entry.optString("image"));
                poi.setLat(entry.optString("lat"));
                poi.setLongi(entry.optString("longi"));
                // Read back from the item, so a missing lat or longi arrives as "" and ends as
                // distance 0.
                poi.setDistance(distanceFromUser(poi.getLat(), poi.getLongi()));
                pois.add(poi);
            }
        }
        item.setCityPoiItems(pois);
        return item;
    }

    private NearByMePlacesDataItems parseNearByMe(JSONObject reply) throws JSONException {
        NearByMePlacesDataItems item = new NearByMePlacesDataItems();
        JSONObject result = reply.optJSONObject("result");
        // Without "result" the item still builds, with an empty image list and totalpoi "".
        item.setImgList(parseImages(result != null ? result.optJSONArray("imgList") : null));
        item.setTotalpoi(result != null ? result.optString("totalpoi") : "");
        ArrayList<NearByMePoiItem> pois = new ArrayList<>();
        JSONArray array = reply.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                NearByMePoiItem poi = new NearByMePoiItem();
                poi.setPoiId(entry.getString("poiid"));
                poi.setName(entry.getString("name"));
                poi.setDetail(entry.optString("detail"));
                poi.setImage(entry.optString("image"));
                poi.setLat(entry.optString("lat"));
                poi.setLongi(entry.optString("longi"));
                poi.setDistance(distanceFromUser(poi.getLat(), poi.getLongi()));
                pois.add(poi);
            }
        }
        item.setNearByMePoiItems(pois);
        return item;
    }

    private PoiDetailsDataItem parsePoiDetails(JSONObject result) throws JSONException {
        PoiDetailsDataItem item = new PoiDetailsDataItem();
        item.setPoiId(result.getString("poiid"));
        item.setPoiName(result.getString("poiname"));
        item.setCityName(result.optString("cityname"));
        item.setLandmark(result.optString("landmark"));
        item.setWebsite(result.optString("website"));
        item.setDetail(result.optString("detail"));
        item.setLat(result.optString("lat"));
        // The key here is "lng", while the city and nearby POIs use "longi".
        item.setLng(result.optString("lng"));
        item.setImageList(parseImages(result.optJSONArray("imgList")));
        ArrayList<ActivityOptionItem> options = new ArrayList<>();
        // Optional; without it the POI has an empty option list. need_confirm defaults to "0" per
        // option.
        JSONArray array = result.optJSONArray("activity_options");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                ActivityOptionItem option = new ActivityOptionItem();
                option.setName(entry.getString("name"));
                option.setPrice(entry.optString("price"));
                option.setDesc(entry.optString("desc"));
                option.setNeedConfirm(entry.optString("need_confirm", "0"));
                options.add(option);
            }
        }
        item.setActivityOptionItemList(options);
        return item;
    }

    private ArrayList<ExperienceCategoryItem> parseExperienceCategories(JSONArray array) throws JSONException {
        ArrayList<ExperienceCategoryItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            ExperienceCategoryItem item = new ExperienceCategoryItem();
            item.setId(entry.getString("id"));
            item.setName(entry.getString("name"));
            item.setTagline(entry.optString("tagline"));
            item.setImage(entry.optString("image"));
            list.add(item);
        }
        return list;
    }

    private ArrayList<ExperienceSubCategoryItem> parseExperienceSubCategories(JSONArray array) throws JSONException {
        ArrayList<ExperienceSubCategoryItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            ExperienceSubCategoryItem item = new ExperienceSubCategoryItem();
            item.setId(entry.getString("id"));
            item.setName(entry.getString("name"));
            item.setTagline(entry.optString("tagline"));
            item.setImage(entry.optString("image"));
            list.add(item);
        }
        return list;
    }

    /**
     * An experience has options only when "activity" is "1"; its options are then in activityArray.
     */
    private ArrayList<ExperienceDataItem> parseExperiences(JSONArray array) throws JSONException {
        ArrayList<ExperienceDataItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            ExperienceDataItem item = new ExperienceDataItem();
            item.setId(entry.getString("id"));
            item.setName(entry.getString("name"));
            item.setDetails(entry.optString("detail"));
            item.setImage(entry.optString("image"));
            ArrayList<ExperienceOptionItem> options = new ArrayList<>();
            // optString turns a numeric 1 into "1", so both "activity":1 and "activity":"1" enable
            // options. Any other value, or a missing key, leaves the list empty.
            boolean hasOptions = "1".equals(entry.optString("activity"));
            if (hasOptions) {
                // Once options are enabled, activityArray and all six fields of each option are
                // mandatory; a missing one throws for the whole reply.
                JSONArray optionArray = entry.getJSONArray("activityArray");
                for (int k = 0; k < optionArray.length(); k++) {
                    JSONObject optionEntry = optionArray.getJSONObject(k);
                    ExperienceOptionItem option = new ExperienceOptionItem();
                    option.setId(optionEntry.getString("id"));
                    option.setName(optionEntry.getString("name"));
                    option.setDetails(optionEntry.getString("details"));
                    option.setPrice(optionEntry.getString("price"));
                    option.setImage(optionEntry.getString("image"));
                    option.setIsConfReq(optionEntry.getString("is_conf_req"));
                    options.add(option);
                }
            }
            // The flag and the list are set together, and the list is empty whenever the flag is
            // false.
            item.setExperienceOption(hasOptions);
            item.setExperienceOptionItemsList(options);
            list.add(item);
        }
        return list;
    }

    private ArrayList<ExperienceByCriteriaItem> parseExperiencesByCriteria(JSONArray array) throws JSONException {
        ArrayList<ExperienceByCriteriaItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            ExperienceByCriteriaItem item = new ExperienceByCriteriaItem();
            item.setId(entry.getString("id"));
            item.setName(entry.getString("name"));
            item.setImage(entry.optString("image"));
            // Defaults to "0", so a missing count still yields an integer string.
            item.setNumExperience(entry.optString("num_exp", "0"));
            list.add(item);
        }
        return list;
    }

    /**
     * Reads the same keys as parseExperiencesByCriteria; only the item type differs, and num_exp
     * also defaults to "0".
     */
    private ArrayList<PackageByCriteriaItem> parsePackagesByCriteria(JSONArray array) throws JSONException {
        ArrayList<PackageByCriteriaItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            PackageByCriteriaItem item = new PackageByCriteriaItem();
            item.setId(entry.getString("id"));
            item.setName(entry.getString("name"));
            item.setImage(entry.optString("image"));
            item.setNumExperience(entry.optString("num_exp", "0"));
            list.add(item);
        }
        return list;
    }
}

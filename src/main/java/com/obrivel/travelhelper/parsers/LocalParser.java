/*
 * Turns JSON strings for two request ids into booking data objects through a lazily created
 * singleton. parseData switches on the id: one case builds a CheckStatusDataItem from flat fields,
 * and the other builds a BookingConfirmationRequestDataItem with optional tax, agency details and
 * an image list. Keys read with getString are required and throw JSONException when absent, while
 * optString keys default to an empty string. Callers get an Object and must cast it according to
 * the id they passed, and an unknown id yields null.
 */
package com.obrivel.travelhelper.parsers;

import android.os.Bundle;

import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.pyh.confirmations.BookingConfirmationRequestDataItem;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusDataItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalParser {
    private static final String TAG = LocalParser.class.getSimpleName();
    /**
     * Request ids accepted by parseData; any other id falls to the default branch.
     */
    public static final int LOCAL_PARSER_PYH_REQUESTS = 3001;
    public static final int LOCAL_PARSER_PYH_REQUESTS_CONFIRMED = 3002;
    private static LocalParser mLocalParser;

    private LocalParser() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized LocalParser getInstance() {
        if (mLocalParser == null) {
            mLocalParser = new LocalParser();
        }
        return mLocalParser;
    }

    /**
     * Throws JSONException for malformed JSON or a missing required key, and NumberFormatException
     * for a non-numeric conversion charge.
     */
    public Object parseData(int requestId, String mJson) throws JSONException, NumberFormatException {
        Bundle data = new Bundle();
        switch (requestId) {
            // Every field is required except hotelReqId and city_name.
            case LOCAL_PARSER_PYH_REQUESTS:
                JSONObject object = new JSONObject(mJson);
                CheckStatusDataItem dataItem = new CheckStatusDataItem();
                dataItem.setReqid(object.getString("requestId"));
                dataItem.setStarRating(object.getString("star_rating"));
                dataItem.setPrice(object.getString("price"));
                dataItem.setRooms(object.getString("rooms"));
                dataItem.setAdults(object.getString("adults"));
                dataItem.setChild(object.getString("child"));
                dataItem.setDistance(object.getString("distance"));
                dataItem.setCheckindate(object.getString("checkindate"));
                dataItem.setCheckout(object.getString("checkout"));
                dataItem.setCreatedOn(object.getString("created_on"));
                dataItem.setNights(object.getString("nights"));
                dataItem.setFinalStatus(object.getString("final_status"));
                dataItem.setInternalStatus(object.getString("internal_status"));
                dataItem.setStatusMsg(object.getString("status_msg"));
                // For an absent key optString returns "", so an absent hotelReqId or city_name
                // leaves an empty string.
                dataItem.setHotelReqId(object.optString("hotelReqId"));
                dataItem.setCityName(object.optString("city_name"));
                return dataItem;
            case LOCAL_PARSER_PYH_REQUESTS_CONFIRMED:
                JSONObject json = new JSONObject(mJson);
                BookingConfirmationRequestDataItem bookingDataItem = new BookingConfirmationRequestDataItem();

                bookingDataItem.setName(json.getString("name"));
                bookingDataItem.setId(json.optString("bookingId"));
                bookingDataItem.setCheckout(json.getString("checkout"));
                bookingDataItem.setRooms(json.getString("rooms"));
                bookingDataItem.setAddress(json.getString("address"));
                bookingDataItem.setAddressCity(json.getString("address_city"));
                bookingDataItem.setLandmark(json.getString("landmark"));
                bookingDataItem.setWebsite(json.getString("website"));
                bookingDataItem.setCheckinDate(json.getString("checkin_date"));
                bookingDataItem.setNights(json.getString("nights"));
                bookingDataItem.setAdults(json.getString("adults"));
                bookingDataItem.setChild(json.getString("child"));
                bookingDataItem.setStarRating(json.getString("star_rating"));
                bookingDataItem.setPrice(json.getString("price"));
                bookingDataItem.setEmail(json.getString("guest_email"));
                bookingDataItem.setUserName(json.getString("guest_name"));
                bookingDataItem.setMobileNo(json.getString("guest_mobile"));
                bookingDataItem.setStatus(json.getString("status"));
                bookingDataItem.setPdf(json.optString("file"));
                bookingDataItem.setPyhContactPerson(json.getString("pyh_contact_person"));
                bookingDataItem.setPhoneNo(json.getString("phone1"));
                bookingDataItem.setSmsNo(json.getString("sms_no"));
                bookingDataItem.setTermsUrl(json.optString("terms"));
                bookingDataItem.setHotelLatitude(json.optString("lat"));
                bookingDataItem.setHotelLongitude(json.optString("longi"));

                // The whole tax block is optional, but once conv_tax is present all four keys are
                // required. For example conv_value "12.5" becomes 12.5f, while "abc" throws
                // NumberFormatException out of parseData.
                JSONObject tax = json.optJSONObject("conv_tax");
                if (tax != null) {
                    bookingDataItem.setConvenienceLabel(tax.getString("conv_label"));
                    bookingDataItem.setConvenienceCharges(Float.parseFloat(tax.getString("conv_value")));
                    bookingDataItem.setTaxLabel(tax.getString("tax_label"));
                    bookingDataItem.setTaxCharges(tax.getString("tax_value"));
                }

                // status is required, since getString throws if it is missing. Only the value
                // "BDU" requires the five travel-agency fields, and other statuses leave them
                // unset.
                if (json.getString("status").equals("BDU")) {
                    bookingDataItem.setAgencyLabel(json.getString("agency_label"));
                    bookingDataItem.setAgencyName(json.getString("agency_name"));
                    bookingDataItem.setTaContact(json.getString("ta_contact"));
                    bookingDataItem.setContactPerson(json.getString("contact_person"));
                    bookingDataItem.setTaEmail(json.getString("ta_email"));
                }

                // imgList is required. An empty array gives an empty image list, and every element
                // must carry both imgPath and tPath.
                JSONArray array = json.getJSONArray("imgList");
                ArrayList<Image> imageList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject imgObject = array.getJSONObject(i);
                    Image image = new Image();
                    image.setOriginalImage(imgObject.getString("imgPath"));
                    image.setThumbImage(imgObject.getString("tPath"));
                    imageList.add(image);
                }

                bookingDataItem.setImages(imageList);
                return bookingDataItem;
            default:
                return null;
        }

    }
}

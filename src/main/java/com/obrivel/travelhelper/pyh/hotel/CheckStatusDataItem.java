/*
 * Holds one hotel price request as plain strings, kept exactly as the setters receive them with no
 * parsing or validation. CheckStatusAdapter reads it to fill a status card. Because the class is
 * Serializable, the adapter passes the whole object as an Intent extra to HotelListActivity, so
 * every field must stay of a Serializable type.
 */
package com.obrivel.travelhelper.pyh.hotel;

import java.io.Serializable;

public class CheckStatusDataItem implements Serializable {
    /**
     * The adapter reads this as a code: "0", "1" or "2".
     */
    private String starRating;
    /**
     * price must parse as a float for the adapter's display.
     */
    private String reqid,statusMsg,price;
    private String rooms;
    private String adults;
    private String child;
    private String distance;
    /**
     * The adapter parses check-in and check-out with the pattern "dd-MMM-yy" and English month
     * names.
     */
    private String checkindate;
    private String checkout;
    /**
     * The adapter splits createdOn on a space into a "yyyy-MM-dd" date and an "HH:mm:ss" time.
     */
    private String createdOn, dated;
    /**
     * hotelReqId keys the booking preview and the offline lookup, and is separate from reqid,
     * which the adapter passes to the hotel list. finalStatus and internalStatus are only ever
     * matched together as a pair.
     */
    private String hotelReqId, internalStatus, finalStatus;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStarRating() {
        return starRating;
    }

    public void setStarRating(String starRating) {
        this.starRating = starRating;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getAdults() {
        return adults;
    }

    public void setAdults(String adult) {
        this.adults = adult;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCheckindate() {
        return checkindate;
    }

    public void setCheckindate(String checkindate) {
        this.checkindate = checkindate;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    private String nights;

    public String getNights() {
        return nights;
    }

    public void setNights(String nights) {
        this.nights = nights;
    }

    public String getDated() {
        return dated;
    }

    public void setDated(String date) {
        this.dated = date;
    }


    private String enablePay;

    public String getEnablePay() {
        return enablePay;
    }

    public void setEnablePay(String enablePay) {
        this.enablePay = enablePay;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(String finalStatus) {
        this.finalStatus = finalStatus;
    }

    public String getInternalStatus() {
        return internalStatus;
    }

    public void setInternalStatus(String internalStatus) {
        this.internalStatus = internalStatus;
    }

    public void setHotelReqId(String hotelReqId) {
        this.hotelReqId = hotelReqId;
    }

    public String getHotelReqId() {
        return hotelReqId;
    }

    /**
     * Starts as an empty string rather than null until setCityName is called.
     */
    private String cityName = "";

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}

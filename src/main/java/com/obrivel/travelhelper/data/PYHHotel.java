/*
 * Holds one hotel offer, built with the no-argument constructor and filled one setter at a time.
 * Fields not set stay null, so a partly filled object is possible and readers must check each
 * value. All values, including coordinates, the advance percentage and the handling fee, are kept
 * as text and never parsed here.
 */
package com.obrivel.travelhelper.data;

/**
 * A hotel offered for a "price your hotel" request: identity, location, contact details,
 * advance percentage, handling fee, description and image path.
 */
public class PYHHotel {

    private String hotelId;
    private String hotelName;
    private String hotelLat;
    private String hotelLongi;
    private String hotelAddress;
    private String hotelAddressCity;
    private String hotelLandmark;
    private String hotelWebsite;
    private String hotelContactPerson;
    private String hotelPhone;
    private String hotelSMSNo;
    /**
     * The percentage and the fee stay strings. Any arithmetic on them needs parsing by the caller,
     * and an empty or non-numeric value fails there, not here.
     */
    private String hotelAdvancePercent;
    private String hotelDetail;
    private String hotelImageLoaded;
    /**
     * Kept apart from hotelId; the setters neither link nor check the two.
     */
    private String internalId;
    private String handlingFee;
    /**
     * Stored as given, with no check that the path exists.
     */
    private String hotelIPath;

    /**
     * Setters only assign; none trims, validates or rejects null.
     */
    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setHotelLat(String hotelLat) {
        this.hotelLat = hotelLat;
    }

    public void setHotelLongi(String hotelLongi) {
        this.hotelLongi = hotelLongi;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public void setHotelAddressCity(String hotelAddressCity) {
        this.hotelAddressCity = hotelAddressCity;
    }

    public void setHotelLandmark(String hotelLandmark) {
        this.hotelLandmark = hotelLandmark;
    }

    public void setHotelWebsite(String hotelWebsite) {
        this.hotelWebsite = hotelWebsite;
    }

    public void setHotelContactPerson(String hotelContactPerson) {
        this.hotelContactPerson = hotelContactPerson;
    }

    public void setHotelPhone(String hotelPhone) {
        this.hotelPhone = hotelPhone;
    }

    public void setHotelSMSNo(String hotelSMSNo) {
        this.hotelSMSNo = hotelSMSNo;
    }

    public void setHotelAdvancePercent(String hotelAdvancePercent) {
        this.hotelAdvancePercent = hotelAdvancePercent;
    }

    public void setHotelDetail(String hotelDetail) {
        this.hotelDetail = hotelDetail;
    }

    public void setHotelImageLoaded(String hotelImageLoaded) {
        this.hotelImageLoaded = hotelImageLoaded;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public void setHotelIPath(String hotelIPath) {
        this.hotelIPath = hotelIPath;
    }
}

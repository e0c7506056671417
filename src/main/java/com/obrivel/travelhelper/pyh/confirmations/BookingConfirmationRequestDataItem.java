/*
 * Carries one hotel booking between screens as plain getters and setters; nothing here is
 * computed, checked or defaulted. Almost every value is text, so counts, prices, dates and
 * coordinates must be parsed by whoever reads them. The convenience charge alone is a float.
 * Because the object travels serialized, every field type must stay Serializable, and the image
 * list is held by reference exactly as it was set.
 */
package com.obrivel.travelhelper.pyh.confirmations;

import com.obrivel.travelhelper.data.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hotel booking as shown on the booking preview and confirmation screens: hotel and stay
 * details, guest details, booking status ("BDU" = booked, with the travel agency details), the
 * voucher PDF, contact numbers, terms URL, hotel coordinates, convenience fee and tax, and the
 * hotel's images. Serializable (with its images), since it is delivered in a Bundle under
 * "booking_preview_details".
 */
public class BookingConfirmationRequestDataItem implements Serializable {

    /**
     * Fixed version id: changing it, or changing a field's shape without keeping it compatible,
     * makes copies serialized before the change fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    /**
     * Check-out and check-in are separate raw strings, and nights is stored rather than derived
     * from them, so the three agree only if whoever sets them keeps them in step.
     */
    private String checkout;
    private String rooms;
    private String address;
    private String addressCity;
    private String landmark;
    private String website;
    private String checkinDate;
    /**
     * Counts are text with no default, so a reader must handle null and parse them before
     * comparing or adding.
     */
    private String nights;
    private String adults;
    private String child;
    private String starRating;
    /**
     * Text, unlike convenienceCharges; no total is computed here, so any sum with fee and tax must
     * be built by the reader after parsing.
     */
    private String price;
    private String email;
    private String userName;
    private String mobileNo;
    /**
     * No default: a new instance holds null here, so a reader must handle a missing status before
     * comparing it with a code.
     */
    private String status;
    private String pdf;
    private String pyhContactPerson;
    private String phoneNo;
    private String smsNo;
    private String termsUrl;
    private String hotelLatitude;
    private String hotelLongitude;
    private String convenienceLabel;
    /**
     * The only numeric field, and a primitive: unset it reads as 0.0 rather than null, so a
     * missing fee cannot be told apart from a zero fee.
     */
    private float convenienceCharges;
    private String taxLabel;
    /**
     * Text while the fee beside it is a float, so the two are handled differently when summed: a
     * fee of 50.0f and a tax of "9" need the tax parsed to 9 before the total of 59 can be formed.
     */
    private String taxCharges;
    private String agencyLabel;
    private String agencyName;
    private String taContact;
    private String contactPerson;
    private String taEmail;
    /**
     * Starts as null, and setImages stores whatever it is given, so unlike the lists in
     * PoiDetailsDataItem this can be null and must be checked before iterating. When the booking
     * is serialized, each Image is written with it, so Image must be Serializable too.
     */
    private ArrayList<Image> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getNights() {
        return nights;
    }

    public void setNights(String nights) {
        this.nights = nights;
    }

    public String getAdults() {
        return adults;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setPyhContactPerson(String pyhContactPerson) {
        this.pyhContactPerson = pyhContactPerson;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getSmsNo() {
        return smsNo;
    }

    public void setSmsNo(String smsNo) {
        this.smsNo = smsNo;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getHotelLatitude() {
        return hotelLatitude;
    }

    public void setHotelLatitude(String hotelLatitude) {
        this.hotelLatitude = hotelLatitude;
    }

    public String getHotelLongitude() {
        return hotelLongitude;
    }

    public void setHotelLongitude(String hotelLongitude) {
        this.hotelLongitude = hotelLongitude;
    }

    public String getConvenienceLabel() {
        return convenienceLabel;
    }

    public void setConvenienceLabel(String convenienceLabel) {
        this.convenienceLabel = convenienceLabel;
    }

    public float getConvenienceCharges() {
        return convenienceCharges;
    }

    public void setConvenienceCharges(float convenienceCharges) {
        this.convenienceCharges = convenienceCharges;
    }

    public String getTaxLabel() {
        return taxLabel;
    }

    public void setTaxLabel(String taxLabel) {
        this.taxLabel = taxLabel;
    }

    public String getTaxCharges() {
        return taxCharges;
    }

    public void setTaxCharges(String taxCharges) {
        this.taxCharges = taxCharges;
    }

    public String getAgencyLabel() {
        return agencyLabel;
    }

    public void setAgencyLabel(String agencyLabel) {
        this.agencyLabel = agencyLabel;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getTaContact() {
        return taContact;
    }

    public void setTaContact(String taContact) {
        this.taContact = taContact;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getTaEmail() {
        return taEmail;
    }

    public void setTaEmail(String taEmail) {
        this.taEmail = taEmail;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this booking's images.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }
}

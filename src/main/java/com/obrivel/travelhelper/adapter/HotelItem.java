/*
 * Plain data holder that a parser fills one field at a time and the hotel list reads. Every value
 * except the distance is kept as the string received, with no checks or conversion. Each field is
 * null until its setter runs, and the distance is 0 until then. Nothing here requires any setter
 * to be called.
 */
package com.obrivel.travelhelper.adapter;

/**
 * A tourist rest house / resort near the user, shown by HotelListAdapter: POI id, name, city,
 * category, rating, discount, short detail, image (URL or image flag), locality, coordinates and
 * distance from the user in km (scaled by 1.25 by the parser).
 */
public class HotelItem {

    /**
     * The POI id of the place, kept as text exactly as received.
     */
    private String hotelId;
    private String hotelName;
    private String cityId;
    private String city;
    private String catId;
    private String catCode;
    private String starRating;
    private String discount;
    private String shortDetail;
    private String imageflag;
    private String locality;
    private String image;
    /**
     * Coordinates are stored as text without parsing, so a malformed value only shows up in the
     * code that converts it.
     */
    private String lat;
    private String longi;
    /**
     * Distance in km, already scaled before setDist is called. It defaults to 0f, which is the
     * same value as a hotel at the user's own position.
     */
    private float dist;

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public void setStarRating(String starRating) {
        this.starRating = starRating;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getShortDetail() {
        return shortDetail;
    }

    public void setShortDetail(String shortDetail) {
        this.shortDetail = shortDetail;
    }

    public String getImageflag() {
        return imageflag;
    }

    public void setImageflag(String imageflag) {
        this.imageflag = imageflag;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLat() {
        return lat;
    }

    public void setlat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public float getDist() {
        return dist;
    }

    /**
     * There is no range check: negative or NaN values are stored as given.
     */
    public void setDist(float dist) {
        this.dist = dist;
    }
}

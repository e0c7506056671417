package com.obrivel.travelhelper.adapter;

/**
 * A rescuer or help point near the user (police, hospital, ...): type, name, rescuer id, up to
 * three phone numbers, coordinates, address and distance from the user in km (scaled by 1.25 by
 * the parser).
 */
public class TravelSafeItem {

    private String type;
    private String name;
    private String rescureId;
    private String phone1;
    private String phone2;
    private String phone3;
    private String lat;
    private String longi;
    private String address;
    private String address_city;
    private float dist;

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRescureId(String rescureId) {
        this.rescureId = rescureId;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public void setDist(float dist) {
        this.dist = dist;
    }
}

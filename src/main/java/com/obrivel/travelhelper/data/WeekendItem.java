/*
 * Holds one weekend destination, created empty and filled through setters, with getters only for
 * the city name and coordinates. All values but the distance stay text. The distance is a float so
 * destinations can be compared numerically, and it reads 0 until setDist is called.
 */
package com.obrivel.travelhelper.data;

/**
 * A weekend getaway city near the user: city facts, coordinates, short history, image flag and
 * distance from the user in km (scaled by 1.25 by the parser).
 */
public class WeekendItem {

    private String cityId;
    private String city;
    private String district;
    private String area;
    private String population;
    private String website;
    private String state;
    private String lat;
    private String longi;
    private String shortDetail;
    private String imageflag;
    /**
     * Arrives already scaled by the parser. A 20 km distance comes in as 25.0, so dividing by 1.25
     * recovers the unscaled figure.
     */
    private float dist;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPopulation(String population) {
        this.population = population;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Spelled with a lower-case l, unlike setLongi; callers must use this exact name.
     */
    public void setlat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public void setShortDetail(String shortDetail) {
        this.shortDetail = shortDetail;
    }

    public void setImageflag(String imageflag) {
        this.imageflag = imageflag;
    }

    public void setDist(float dist) {
        this.dist = dist;
    }
}

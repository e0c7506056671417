package com.obrivel.travelhelper.citydetails;

import java.io.Serializable;

/**
 * A place of interest of a city (inside CityDetailsDataItem). It is also the "poi_city_details_item"
 * extra of PoiCityDetailsActivity; the nearby-me list sends one carrying only the poi id.
 */
public class CityPoiItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String poiId;
    private String name;
    private String locality;
    /**
     * HTML text.
     */
    private String shortDetail;
    private String image;
    private String lat;
    private String longi;
    /**
     * Road estimate in km from the user's last known position, 0 when unknown.
     */
    private float distance;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getShortDetail() {
        return shortDetail;
    }

    public void setShortDetail(String shortDetail) {
        this.shortDetail = shortDetail;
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

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}

package com.obrivel.travelhelper.citydetails;

import java.io.Serializable;

/**
 * A place of interest near the user (inside NearByMePlacesDataItems, ApiParser id 135), with its
 * distance from the user.
 */
public class NearByMePoiItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String poiId;
    private String name;
    /**
     * HTML text.
     */
    private String detail;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    @Override
    public String toString() {
        return name + " (" + poiId + ", " + distance + " km)";
    }

}

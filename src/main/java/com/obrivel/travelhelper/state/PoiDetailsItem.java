package com.obrivel.travelhelper.state;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent or Bundle. Every field is a String or an int, so no
 * custom serialization is needed.
 */
public class PoiDetailsItem implements Serializable {

    private String poiId;
    private String poiName;
    private String shortDetail;
    private String imageFlag;
    private String image;
    private String poiEyrStatus;
    /**
     * Coordinates are stored as strings and must be parsed before any numeric use.
     */
    private String poiLat;
    private String poiLongi;
    private String poiLocality;
    private String poiSubflag;
    /**
     * Whole kilometres only; the attractions adapter prints this value with a "KM" suffix.
     */
    private int distance;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getShortDetail() {
        return shortDetail;
    }

    public void setShortDetail(String shortDetail) {
        this.shortDetail = shortDetail;
    }

    public String getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPoiEyrStatus() {
        return poiEyrStatus;
    }

    public void setPoiEyrStatus(String poiEyrStatus) {
        this.poiEyrStatus = poiEyrStatus;
    }

    public String getPoiLat() {
        return poiLat;
    }

    public void setPoiLat(String poiLat) {
        this.poiLat = poiLat;
    }

    public String getPoiLongi() {
        return poiLongi;
    }

    public void setPoiLongi(String poiLongi) {
        this.poiLongi = poiLongi;
    }

    public String getPoiLocality() {
        return poiLocality;
    }

    public void setPoiLocality(String poiLocality) {
        this.poiLocality = poiLocality;
    }

    public String getPoiSubflag() {
        return poiSubflag;
    }

    public void setPoiSubflag(String poiSubflag) {
        this.poiSubflag = poiSubflag;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}

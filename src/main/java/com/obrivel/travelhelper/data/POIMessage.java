/*
 * Holds one row of a POI list, set once through the positional constructor and read through
 * getters, with no setters. Everything but the distance stays as received text. The distance is a
 * float, so a list can be sorted or filtered by it without parsing. Unlike POIDetailedMessage this
 * class is not Serializable, so as it stands it cannot go through Java serialization.
 */
package com.obrivel.travelhelper.data;

import java.util.ArrayList;

/**
 * One POI in a city's POI list: id, name, category, rating, discount, short detail, image flag,
 * locality, type, coordinates, distance from the user in km (scaled by 1.25 by the parser),
 * deals, subscription flag ("1" = listed) and a search text (name, locality and type).
 */
public class POIMessage {

    private String poiid;
    private String name;
    private String catid;
    private String catCode;
    private String starRating;
    private String discount;
    private String shortDetail;
    private String eyrStatus;
    private String imageflag;
    private String locality;
    private String type;
    private String lat;
    private String longi;
    /**
     * Arrives already scaled, so scaling it again here or in a caller inflates it. For example, a
     * 10 km distance stored as 12.5 would become 15.625.
     */
    private float dist;
    /**
     * Held by reference to the constructor's list, and may be null.
     */
    private ArrayList<POIDealsData> dealList;
    private String subflag;
    private String searchParam;

    /**
     * Argument order matters because most parameters are String, so swapped text values compile
     * silently. dist is the only float, so the compiler catches a string passed in its place.
     */
    public POIMessage(String poiid, String name, String catid, String catCode, String starRating,
            String discount, String shortDetail, String eyrStatus, String imageflag,
            String locality, String type, String lat, String longi, float dist,
            ArrayList<POIDealsData> dealList, String subflag, String searchParam) {
        this.poiid = poiid;
        this.name = name;
        this.catid = catid;
        this.catCode = catCode;
        this.starRating = starRating;
        this.discount = discount;
        this.shortDetail = shortDetail;
        this.eyrStatus = eyrStatus;
        this.imageflag = imageflag;
        this.locality = locality;
        this.type = type;
        this.lat = lat;
        this.longi = longi;
        this.dist = dist;
        this.dealList = dealList;
        this.subflag = subflag;
        this.searchParam = searchParam;
    }

    public String getPoiid() {
        return poiid;
    }

    public String getName() {
        return name;
    }

    public String getCatid() {
        return catid;
    }

    public String getCatCode() {
        return catCode;
    }

    public String getStarRating() {
        return starRating;
    }

    public String getDiscount() {
        return discount;
    }

    public String getShortDetail() {
        return shortDetail;
    }

    public String getEyrStatus() {
        return eyrStatus;
    }

    public String getImageflag() {
        return imageflag;
    }

    public String getLocality() {
        return locality;
    }

    public String getType() {
        return type;
    }

    public String getLat() {
        return lat;
    }

    public String getLongi() {
        return longi;
    }

    public float getDist() {
        return dist;
    }

    public ArrayList<POIDealsData> getDealList() {
        return dealList;
    }

    public String getSubflag() {
        return subflag;
    }
}

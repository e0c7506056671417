/*
 * Value carrier built in one constructor call and read through getters. The getters return the
 * stored references as they are, including both lists, so a caller that changes a returned list
 * also changes this object's list.
 */
package com.obrivel.travelhelper.data;

import java.util.ArrayList;

/**
 * A city's information as returned by the city info services: the city, the next city on the
 * route (empty for local city info), image path, short history, coordinates, the city's POIs
 * and its images.
 */
public class CityInfoMessage {

    /**
     * phoneNo and userNo are stored but have no getters here.
     */
    private String phoneNo;
    private String userNo;
    private String cityCode;
    private String cityName;
    /**
     * totalPOI is boxed, so it may be null, and unboxing it into an int would then throw
     * NullPointerException.
     */
    private Integer totalPOI;
    private String nCityCode;
    private String nCityName;
    private String iPath;
    private String shortHistory;
    /**
     * The coordinates stay as strings and must be parsed before any numeric use.
     */
    private String cityLat;
    private String cityLng;
    /**
     * Nothing here ties totalPOI to the size of poiList; they are separate values and may differ.
     */
    private ArrayList<POIMessage> poiList;
    private ArrayList<Image> images;

    /**
     * No argument is checked or copied, so null values and shared lists pass straight through.
     */
    public CityInfoMessage(String phoneNo, String userNo, String cityCode, String cityName,
            Integer totalPOI, String nCityCode, String nCityName, String iPath, String shortHistory,
            String cityLat, String cityLng, ArrayList<POIMessage> poiList, ArrayList<Image> images) {
        this.phoneNo = phoneNo;
        this.userNo = userNo;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.totalPOI = totalPOI;
        this.nCityCode = nCityCode;
        this.nCityName = nCityName;
        this.iPath = iPath;
        this.shortHistory = shortHistory;
        this.cityLat = cityLat;
        this.cityLng = cityLng;
        this.poiList = poiList;
        this.images = images;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public Integer getTotalPOI() {
        return totalPOI;
    }

    public String getnCityCode() {
        return nCityCode;
    }

    public String getnCityName() {
        return nCityName;
    }

    public String getiPath() {
        return iPath;
    }

    public String getShortHistory() {
        return shortHistory;
    }

    public String getCityLat() {
        return cityLat;
    }

    public String getCityLng() {
        return cityLng;
    }

    public ArrayList<POIMessage> getPoiList() {
        return poiList;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}

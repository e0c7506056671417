/*
 * Immutable carrier filled by its single constructor and read through getters. Because it travels
 * by Java serialization, every field must itself be serializable, which holds for the Strings and
 * for the ArrayList of Image.
 */
package com.obrivel.travelhelper.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detailed information about a city (history, state, district, area, population, website,
 * coordinates and images). Serializable, since the city screen hands it to the "more info"
 * screen in a Bundle.
 */
public class MoreCityInfo implements Serializable {

    /**
     * Pinned, so a compatible change to the class does not make a serialized copy fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * phoneNo, userNo, latitude, longitude, imageLoaded and eyrStatus are stored and serialized
     * but have no getters here.
     */
    private String phoneNo;
    private String userNo;
    private String cityCode;
    private String iPath;
    private String history;
    private String state;
    private String district;
    /**
     * Area and population are strings, so they carry no unit or numeric checks; show them as given
     * or parse them first.
     */
    private String city_area_km;
    private String population;
    private String city_website;
    private String latitude;
    private String longitude;
    private String imageLoaded;
    private String eyrStatus;
    private ArrayList<Image> imagesList;

    public MoreCityInfo(String phoneNo, String userNo, String cityCode, String iPath, String history,
            String state, String district, String city_area_km, String population,
            String city_website, String latitude, String longitude, String imageLoaded,
            String eyrStatus, ArrayList<Image> imagesList) {
        this.phoneNo = phoneNo;
        this.userNo = userNo;
        this.cityCode = cityCode;
        this.iPath = iPath;
        this.history = history;
        this.state = state;
        this.district = district;
        this.city_area_km = city_area_km;
        this.population = population;
        this.city_website = city_website;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imageLoaded = imageLoaded;
        this.eyrStatus = eyrStatus;
        this.imagesList = imagesList;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getiPath() {
        return iPath;
    }

    public String getHistory() {
        return history;
    }

    public String getState() {
        return state;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity_area_km() {
        return city_area_km;
    }

    public String getPopulation() {
        return population;
    }

    public String getCity_website() {
        return city_website;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show in this object and in any
     * copy serialized afterwards.
     */
    public ArrayList<Image> getImagesList() {
        return imagesList;
    }
}

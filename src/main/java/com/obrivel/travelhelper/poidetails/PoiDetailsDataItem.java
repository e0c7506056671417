package com.obrivel.travelhelper.poidetails;

import com.obrivel.travelhelper.data.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Details of a POI or paid activity: id, name, city, HTML detail, landmark, website,
 * coordinates, image flag, status, locality, images and the activity's bookable options.
 * Serializable (with its image and option lists), since it is delivered in a Bundle under "poi".
 * The two lists are never null.
 */
public class PoiDetailsDataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String poiId;
    private String poiName;
    private String cityName;
    private String detail;
    private String landmark;
    private String website;
    private String lat;
    private String lng;
    private String imageFlag;
    private String eyrStatus;
    private String locality;
    private ArrayList<Image> imageList = new ArrayList<Image>();
    private ArrayList<ActivityOptionItem> activityOptionItemList = new ArrayList<ActivityOptionItem>();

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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public void setEyrStatus(String eyrStatus) {
        this.eyrStatus = eyrStatus;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public ArrayList<Image> getImageList() {
        return imageList;
    }

    /**
     * A null list is stored as an empty one.
     */
    public void setImageList(ArrayList<Image> imageList) {
        this.imageList = imageList != null ? imageList : new ArrayList<Image>();
    }

    public ArrayList<ActivityOptionItem> getActivityOptionItemList() {
        return activityOptionItemList;
    }

    /**
     * A null list is stored as an empty one.
     */
    public void setActivityOptionItemList(ArrayList<ActivityOptionItem> activityOptionItemList) {
        this.activityOptionItemList = activityOptionItemList != null
                ? activityOptionItemList : new ArrayList<ActivityOptionItem>();
    }
}

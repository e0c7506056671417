package com.obrivel.travelhelper.citydetails;

import com.obrivel.travelhelper.data.Image;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Local information of one city (ApiParser id 125, Bundle "list"): pictures, short history and the
 * places of interest around it.
 */
public class CityDetailsDataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityName;
    /**
     * HTML text.
     */
    private String shortHistory;
    private ArrayList<Image> imgList;
    /**
     * Never null; the screen sorts it in place by distance.
     */
    private ArrayList<CityPoiItem> cityPoiItems;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getShortHistory() {
        return shortHistory;
    }

    public void setShortHistory(String shortHistory) {
        this.shortHistory = shortHistory;
    }

    public ArrayList<Image> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<Image> imgList) {
        this.imgList = imgList;
    }

    public ArrayList<CityPoiItem> getCityPoiItems() {
        return cityPoiItems;
    }

    public void setCityPoiItems(ArrayList<CityPoiItem> cityPoiItems) {
        this.cityPoiItems = cityPoiItems;
    }
}

/*
 * Serializable holder for one nearby-places response, so it can travel in a Bundle: a gallery
 * image list, a total count kept as text, and the list of places.
 */
package com.obrivel.travelhelper.citydetails;

import com.obrivel.travelhelper.data.Image;

import java.io.Serializable;
import java.util.ArrayList;

public class NearByMePlacesDataItems implements Serializable {

    private ArrayList<Image> imgList;
    private String totalpoi;
    private ArrayList<NearByMePoiItem> nearByMePoiItems;

    public ArrayList<Image> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<Image> imgList) {
        this.imgList = imgList;
    }

    public String getTotalpoi() {
        return totalpoi;
    }

    public void setTotalpoi(String totalpoi) {
        this.totalpoi = totalpoi;
    }

    /**
     * Returns the stored list itself, so sorting it in place reorders what every holder of this
     * object sees.
     */
    public ArrayList<NearByMePoiItem> getNearByMePoiItems() {
        return nearByMePoiItems;
    }

    public void setNearByMePoiItems(ArrayList<NearByMePoiItem> nearByMePoiItems) {
        this.nearByMePoiItems = nearByMePoiItems;
    }
}

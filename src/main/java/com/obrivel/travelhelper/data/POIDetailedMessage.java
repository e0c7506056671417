/*
 * Holds the full record of one POI. Every value is set once through the constructor and read back
 * through getters; there are no setters, so a changed POI needs a new object. Values stay as the
 * text the service sent, including coordinates, counts and ratings, so callers parse lat, longi,
 * dealCount or starRating themselves. The deal, image and hash tag lists are held by reference.
 * Their element types must be serializable too, or writing this object into a Bundle fails.
 */
package com.obrivel.travelhelper.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full details of one POI as returned by the POI detail service: location, category, contact
 * data, discount and coupon, description, opening times ("9-1, 4-8"), weekly off day, deals,
 * images and hash tags. Serializable (with its deal and image lists), since it is passed to the
 * POI screens in a Bundle ("eyr.poidetail", "POI_DETAIL").
 */
public class POIDetailedMessage implements Serializable {

    /**
     * Fixed version id for Java serialization. Changing it stops earlier serialized forms of this
     * class from reading back, so while it stays fixed any field change must remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String phoneNo;
    private String userNo;
    private String cityCode;
    /**
     * Coordinates are kept as strings, not parsed here, so an empty or malformed lat or longi only
     * shows up when a caller converts it.
     */
    private String lat;
    private String longi;
    private String catId;
    private String catCode;
    private String iPath;
    private String poiId;
    private String poiName;
    private String type;
    private String landmark1;
    private String landmark2;
    private String website;
    private String poiph1;
    private String poiph2;
    private String discount;
    private String couponflag;
    private String couponcode;
    private String detail;
    private String eyrStatus;
    private String starRating;
    private String address;
    private String contact;
    private String owner;
    /**
     * Stored separately from dealList; nothing here ties this count to the list's size.
     */
    private String dealCount;
    /**
     * May be null or empty as passed in; nothing replaces a null list, so callers check it before
     * iterating.
     */
    private ArrayList<POIDealsData> dealList;
    private String availableTimeInfo;
    private String weeklyOff;
    private String cityname;
    private String imageflag;
    private String locality;
    private String subflag;
    private ArrayList<Image> imageList;
    private ArrayList<String> hashTagList;

    /**
     * Positional and mostly String, so every call must keep exactly this order. Two swapped text
     * arguments, such as lat and longi, still compile and land in the wrong fields. Nothing is
     * checked or defaulted, so null arguments stay null.
     */
    public POIDetailedMessage(String phoneNo, String userNo, String cityCode, String lat,
            String longi, String catId, String catCode, String iPath, String poiId, String poiName,
            String type, String landmark1, String landmark2, String website, String poiph1,
            String poiph2, String discount, String couponflag, String couponcode, String detail,
            String eyrStatus, String starRating, String address, String contact, String owner,
            String dealCount, ArrayList<POIDealsData> dealList, String availableTimeInfo,
            String weeklyOff, String cityname, String imageflag, String locality, String subflag,
            ArrayList<Image> imageList, ArrayList<String> hashTagList) {
        this.phoneNo = phoneNo;
        this.userNo = userNo;
        this.cityCode = cityCode;
        this.lat = lat;
        this.longi = longi;
        this.catId = catId;
        this.catCode = catCode;
        this.iPath = iPath;
        this.poiId = poiId;
        this.poiName = poiName;
        this.type = type;
        this.landmark1 = landmark1;
        this.landmark2 = landmark2;
        this.website = website;
        this.poiph1 = poiph1;
        this.poiph2 = poiph2;
        this.discount = discount;
        this.couponflag = couponflag;
        this.couponcode = couponcode;
        this.detail = detail;
        this.eyrStatus = eyrStatus;
        this.starRating = starRating;
        this.address = address;
        this.contact = contact;
        this.owner = owner;
        this.dealCount = dealCount;
        // The list is stored, not copied, so later changes to the caller's list show up here, and
        // the reverse.
        this.dealList = dealList;
        this.availableTimeInfo = availableTimeInfo;
        this.weeklyOff = weeklyOff;
        this.cityname = cityname;
        this.imageflag = imageflag;
        this.locality = locality;
        this.subflag = subflag;
        this.imageList = imageList;
        this.hashTagList = hashTagList;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getLat() {
        return lat;
    }

    public String getLongi() {
        return longi;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatCode() {
        return catCode;
    }

    public String getiPath() {
        return iPath;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getType() {
        return type;
    }

    public String getLandmark1() {
        return landmark1;
    }

    public String getLandmark2() {
        return landmark2;
    }

    public String getWebsite() {
        return website;
    }

    public String getPoiph1() {
        return poiph1;
    }

    public String getPoiph2() {
        return poiph2;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCouponflag() {
        return couponflag;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public String getDetail() {
        return detail;
    }

    public String getEyrStatus() {
        return eyrStatus;
    }

    public String getStarRating() {
        return starRating;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getOwner() {
        return owner;
    }

    public String getDealCount() {
        return dealCount;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this POI's deals.
     */
    public ArrayList<POIDealsData> getDealList() {
        return dealList;
    }

    public String getAvailableTimeInfo() {
        return availableTimeInfo;
    }

    public String getWeeklyOff() {
        return weeklyOff;
    }

    public String getCityname() {
        return cityname;
    }

    public String getImageflag() {
        return imageflag;
    }

    public String getLocality() {
        return locality;
    }

    public String getSubflag() {
        return subflag;
    }

    public ArrayList<Image> getImageList() {
        return imageList;
    }

    /**
     * The same list object that was passed in; it is null when the constructor got null.
     */
    public ArrayList<String> getHashTagList() {
        return hashTagList;
    }
}

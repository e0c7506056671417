package com.obrivel.travelhelper.pyh.hotel;

import com.obrivel.travelhelper.data.Image;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the negotiated hotel list (ApiParser id 110, inside HotelListPack): either a hotel offer
 * (type 0) or a header message row (type 1, the text in name). It is the "hotel_item" extra of
 * HotelDetailsActivity, so it is Serializable with its images.
 */
public class HotelListDataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 = hotel offer, 1 = message row.
     */
    private int type;
    private String name;
    private String address;
    private String addressCity;
    private String price;
    /**
     * Star rating shown as "<rating> STAR".
     */
    private String rating;
    /**
     * Id of this offer; details, booking and payment are keyed by it.
     */
    private String hotelRequestId;
    /**
     * Never null for hotel rows; empty when the hotel has no pictures.
     */
    private ArrayList<Image> imgList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getHotelRequestId() {
        return hotelRequestId;
    }

    public void setHotelRequestId(String hotelRequestId) {
        this.hotelRequestId = hotelRequestId;
    }

    public ArrayList<Image> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<Image> imgList) {
        this.imgList = imgList;
    }
}

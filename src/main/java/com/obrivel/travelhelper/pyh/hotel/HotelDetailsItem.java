package com.obrivel.travelhelper.pyh.hotel;

import com.obrivel.travelhelper.data.Image;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Details of one negotiated hotel offer (ApiParser id 116, Bundle "hotel_details").
 */
public class HotelDetailsItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Offered price per night, "" when the hotel has not quoted one.
     */
    private String price;
    private String address;
    private String addressCity;
    private String detail;
    /**
     * Never null; empty when the hotel has no pictures.
     */
    private ArrayList<Image> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }
}

package com.obrivel.travelhelper.experience;

import java.io.Serializable;

/**
 * A bookable option of an experience: id, name, HTML details, price, image and whether
 * availability must be confirmed first ("1"). Serializable, since the options travel inside
 * ExperienceDataItem in Intent extras.
 */
public class ExperienceOptionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String details;
    private String price;
    private String image;
    private String isConfReq;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsConfReq(String isConfReq) {
        this.isConfReq = isConfReq;
    }
}

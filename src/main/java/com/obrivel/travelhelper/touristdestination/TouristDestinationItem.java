package com.obrivel.travelhelper.touristdestination;

import java.io.Serializable;

/**
 * A tourist destination category (hill stations, pilgrimages...): the row of the destination list
 * (ApiParser id 106, Bundle "list") and the "destination_item" extra of DestinationCitiesActivity.
 * The code is sent back as "catid" to fetch the category's cities.
 */
public class TouristDestinationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String tagline;
    private String image;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

package com.obrivel.travelhelper.experience;

import java.io.Serializable;

/**
 * One experience type shown on the home screen. The code decides where a tap goes: "CAT" opens
 * the experience categories, "DEST" the experiences by state, anything else is not ready yet.
 * Serializable because it is passed as the "destination_item" extra.
 */
public class ExperienceTypeDataItem implements Serializable {

    private final String code;
    private final String name;
    private final String image;

    public ExperienceTypeDataItem(String code, String name, String image) {
        this.code = code;
        this.name = name;
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}

/*
 * Holds one sub-category row parsed from request 132, shown as a grid card.
 */
package com.obrivel.travelhelper.experience;

import java.io.Serializable;

/**
 * A sub-category of an experience category (ApiParser id 132, Bundle "list"), shown in a grid.
 */
public class ExperienceSubCategoryItem implements Serializable {

    /**
     * Fixed value, so instances read back from the Bundle "list" match this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sent as the "SubCatId" extra when its card is tapped.
     */
    private String id;
    private String name;
    private String tagline;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

package com.obrivel.travelhelper.experience;

import java.io.Serializable;

/**
 * An experience category row (ApiParser id 131, Bundle "list"). The id is an integer string; 9 opens
 * the Char Dham tours, any other id the category's sub-categories.
 */
public class ExperienceCategoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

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

package com.obrivel.travelhelper.experience;

import java.io.Serializable;

/**
 * An experience group (a state) of the experiences-by-destination grid (ApiParser id 136, Bundle
 * "list"). The id is passed as "State" to the experience list.
 */
public class ExperienceByCriteriaItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String image;
    /**
     * Number of experiences in the group, an integer string.
     */
    private String numExperience;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNumExperience() {
        return numExperience;
    }

    public void setNumExperience(String numExperience) {
        this.numExperience = numExperience;
    }
}

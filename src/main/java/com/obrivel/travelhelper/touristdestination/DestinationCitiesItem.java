package com.obrivel.travelhelper.touristdestination;

import java.io.Serializable;

/**
 * A city of one destination category (ApiParser id 107, Bundle "list"). The id is the city code
 * used to open the city details screen.
 */
public class DestinationCitiesItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String state;
    private String image;
    /**
     * Road estimate in km from the user's last known position, 0 when unknown; the grid sorts by it
     * and prints it only when above 0.
     */
    private float distance;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}

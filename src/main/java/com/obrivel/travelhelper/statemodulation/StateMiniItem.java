package com.obrivel.travelhelper.statemodulation;

import java.io.Serializable;

/**
 * A place of the state (a POI or a weekend getaway city) reduced to its id, name and image.
 * The id is the POI id for POIs and the city code for weekend places.
 */
public class StateMiniItem implements Serializable {

    private final String id;
    private final String name;
    private final String image;

    public StateMiniItem(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}

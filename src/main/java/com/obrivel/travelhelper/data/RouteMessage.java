package com.obrivel.travelhelper.data;

/**
 * A saved route of the user: id, name and creation date.
 */
public class RouteMessage {

    private String id;
    private String name;
    private String createdOn;

    public RouteMessage(String id, String name, String createdOn) {
        this.id = id;
        this.name = name;
        this.createdOn = createdOn;
    }
}

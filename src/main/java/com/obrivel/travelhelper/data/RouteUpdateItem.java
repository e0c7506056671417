package com.obrivel.travelhelper.data;

/**
 * A road update marker: id, coordinates, location name and the road status reported there.
 */
public class RouteUpdateItem {

    private String id;
    private String lat;
    private String lng;
    private String locName;
    private String routeStatus;

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public void setRouteStatus(String routeStatus) {
        this.routeStatus = routeStatus;
    }
}

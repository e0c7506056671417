package com.obrivel.travelhelper.data;

/**
 * One city on a trip route: city id, city name, its position in the route and the distance.
 */
public class Route {

    private String cityid;
    private String cityname;
    private String sequence;
    private String distance;

    public Route(String cityid, String cityname, String sequence, String distance) {
        this.cityid = cityid;
        this.cityname = cityname;
        this.sequence = sequence;
        this.distance = distance;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getSequence() {
        return sequence;
    }

    public String getDistance() {
        return distance;
    }
}

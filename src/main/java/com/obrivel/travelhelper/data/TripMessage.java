package com.obrivel.travelhelper.data;

/**
 * A planned trip of the user: trip id, name, start and end dates, length in km and status.
 */
public class TripMessage {

    private String id;
    private String name;
    private String startDate;
    private String endDate;
    private String km;
    private String status;

    public TripMessage(String id, String name, String startDate, String endDate, String km,
            String status) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.km = km;
        this.status = status;
    }

    public String getId() {
        return id;
    }
}

package com.obrivel.travelhelper.data;

/**
 * One city message (a category and its text) received for the user's city, with the user's
 * city, mobile and name when the server sent them, and the time it was received.
 */
public class Information extends AbstractMessage {

    private String city;
    private String mobile;
    private String name;
    private String cat;
    private String msg;

    public Information(String city, String mobile, String name, String cat, String msg, long timeMS) {
        super(timeMS);
        this.city = city;
        this.mobile = mobile;
        this.name = name;
        this.cat = cat;
        this.msg = msg;
    }

    public String getCity() {
        return city;
    }
}

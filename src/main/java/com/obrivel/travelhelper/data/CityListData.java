package com.obrivel.travelhelper.data;

/**
 * One entry of the selectable city list: city id, city name and its state.
 */
public class CityListData {

    private String cityid;
    private String cityname;
    private String state;

    public CityListData(String cityid, String cityname, String state) {
        this.cityid = cityid;
        this.cityname = cityname;
        this.state = state;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getState() {
        return state;
    }
}

package com.obrivel.travelhelper.state;

import java.io.Serializable;

/**
 * Names the city to open in CityDetailsActivity (Intent extra "statecontent_item"): its name and
 * the city code sent to the city local info request.
 */
public class CityDetailsItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String cityCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}

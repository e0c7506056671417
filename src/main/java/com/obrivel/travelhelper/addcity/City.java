package com.obrivel.travelhelper.addcity;

import java.io.Serializable;

/**
 * A city picked on the city search screen and handed back under the result extra "city"
 * (Serializable). The price-your-hotel form shows its name and sends its location as "loc"; a
 * city without a location cannot be used as a destination there.
 */
public class City implements Serializable {

    private final String cityName;
    private final String state;
    private final String cityLocation;

    /**
     * @param cityName     name shown to the user
     * @param state        state the city lies in, or null when unknown
     * @param cityLocation value sent as the request's "loc", or null when the city has none
     */
    public City(String cityName, String state, String cityLocation) {
        this.cityName = cityName;
        this.state = state;
        this.cityLocation = cityLocation;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityLocation() {
        return cityLocation;
    }

    /**
     * The text of the city in a pick list: "name, state", or the name alone when the state is
     * unknown.
     */
    @Override
    public String toString() {
        if (state == null || state.trim().length() == 0) {
            return cityName;
        }
        return cityName + ", " + state;
    }
}

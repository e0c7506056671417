package com.obrivel.travelhelper.data;

/**
 * The address resolved for the user's location: full address text (or an error text when the
 * lookup failed), city name and city code, stamped with the time it was obtained. Screens also
 * build one by hand (city and code only) to ask for a city's information.
 */
public class GBTAddress extends AbstractMessage {

    private String fullAddress;
    private String city;
    private String cityCode;

    public GBTAddress() {
    }

    public GBTAddress(String fullAddress, String city, String cityCode, long timeMS) {
        super(timeMS);
        this.fullAddress = fullAddress;
        this.city = city;
        this.cityCode = cityCode;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}

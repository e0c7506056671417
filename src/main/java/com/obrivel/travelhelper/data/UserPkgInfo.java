package com.obrivel.travelhelper.data;

/**
 * A package the user subscribed to: package id, city id and name, description and
 * subscription flag.
 */
public class UserPkgInfo {

    private String pkgId;
    private String cityId;
    private String cityName;
    private String descr;
    private String subFlag;

    public UserPkgInfo(String pkgId, String cityId, String cityName, String descr, String subFlag) {
        this.pkgId = pkgId;
        this.cityId = cityId;
        this.cityName = cityName;
        this.descr = descr;
        this.subFlag = subFlag;
    }
}

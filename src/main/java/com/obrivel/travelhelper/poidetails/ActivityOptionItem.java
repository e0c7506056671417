/*
 * Plain holder for one option's name, price, description and confirmation flag: each value is kept
 * exactly as the text it was set to, with no parsing, checks or defaults, so an unset field reads
 * as null.
 */
package com.obrivel.travelhelper.poidetails;

import java.io.Serializable;

/**
 * A bookable option of a paid activity (inside PoiDetailsDataItem, ApiParser id 126).
 */
public class ActivityOptionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Kept as text, so a reader must parse it before doing any arithmetic with it.
     */
    private String price;
    private String desc;
    /**
     * "1" when availability must be confirmed before booking.
     */
    private String needConfirm;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(String needConfirm) {
        this.needConfirm = needConfirm;
    }
}

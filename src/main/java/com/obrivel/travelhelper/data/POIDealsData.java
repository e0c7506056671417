package com.obrivel.travelhelper.data;

import java.io.Serializable;

/**
 * A deal offered by a POI. POI lists carry id, discount and discount type; the POI detail
 * carries id, detail text, discount, and how many of the total were used. Serializable, since
 * it travels inside POIDetailedMessage.
 */
public class POIDealsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deal_id;
    private String deal_detail;
    private String deal_discount;
    private String disc_type;
    private String deal_used;
    private String deal_total;

    public POIDealsData(String deal_id, String deal_discount, String disc_type) {
        this.deal_id = deal_id;
        this.deal_discount = deal_discount;
        this.disc_type = disc_type;
    }

    public POIDealsData(String deal_id, String deal_detail, String deal_discount, String deal_used,
            String deal_total) {
        this.deal_id = deal_id;
        this.deal_detail = deal_detail;
        this.deal_discount = deal_discount;
        this.deal_used = deal_used;
        this.deal_total = deal_total;
    }

    public String getDeal_id() {
        return deal_id;
    }

    public String getDeal_detail() {
        return deal_detail;
    }

    public String getDeal_discount() {
        return deal_discount;
    }

    public String getDeal_used() {
        return deal_used;
    }

    public String getDeal_total() {
        return deal_total;
    }
}

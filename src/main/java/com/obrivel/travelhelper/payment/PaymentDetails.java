package com.obrivel.travelhelper.payment;

/**
 * What one payment is for: the amount to charge and the server payload of the order
 * (a PaymentEoPayload for hotel bookings).
 */
public class PaymentDetails {

    private float price;
    private Object extraObject;

    public PaymentDetails() {
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }
}

package com.obrivel.travelhelper.data;

/**
 * Status of a "price your hotel" request: what was asked (rating, price, rooms, dates, guests,
 * distance), when, whether payment is enabled, and the status and server messages. A refused
 * lookup carries only the message.
 */
public class PYHReqStatus {

    private String reqId;
    private String starRating;
    private String price;
    private String rooms;
    private String checkInDate;
    private String nights;
    private String adults;
    private String child;
    private String distance;
    private String dated;
    private String enablePay;
    private String statusMsg;
    private String message;

    public PYHReqStatus(String message) {
        this.message = message;
    }

    public PYHReqStatus(String reqId, String starRating, String price, String rooms,
            String checkInDate, String nights, String adults, String child, String distance,
            String dated, String enablePay, String statusMsg, String message) {
        this.reqId = reqId;
        this.starRating = starRating;
        this.price = price;
        this.rooms = rooms;
        this.checkInDate = checkInDate;
        this.nights = nights;
        this.adults = adults;
        this.child = child;
        this.distance = distance;
        this.dated = dated;
        this.enablePay = enablePay;
        this.statusMsg = statusMsg;
        this.message = message;
    }
}

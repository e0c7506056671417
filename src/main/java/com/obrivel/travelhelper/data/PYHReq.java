package com.obrivel.travelhelper.data;

/**
 * Reply to a "price your hotel" request: the status and the server's message.
 */
public class PYHReq {

    private String status;
    private String message;

    public PYHReq(String status, String message) {
        this.status = status;
        this.message = message;
    }
}

package com.obrivel.travelhelper.data;

/**
 * Reply to a travel agent registration: status, server message and the travel agent id ("NA"
 * when none was assigned).
 */
public class TARegReq {

    private String status;
    private String message;
    private String taId;

    public TARegReq(String status, String message, String taId) {
        this.status = status;
        this.message = message;
        this.taId = taId;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String gettaId() {
        return taId;
    }
}

package com.obrivel.travelhelper.data;

/**
 * Result of a phone activation request: the server status, its message and the user number
 * assigned to the phone (null when activation was refused).
 */
public class Activation {

    private String status;
    private String message;
    private String userNo;

    public Activation(String status, String message, String userNo) {
        this.status = status;
        this.message = message;
        this.userNo = userNo;
    }
}

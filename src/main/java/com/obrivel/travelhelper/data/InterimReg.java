package com.obrivel.travelhelper.data;

/**
 * Result of an interim registration request: status, server message, phone number and the user
 * number assigned.
 */
public class InterimReg {

    private String status;
    private String message;
    private String ph;
    private String userNo;

    public InterimReg(String status, String message, String ph, String userNo) {
        this.status = status;
        this.message = message;
        this.ph = ph;
        this.userNo = userNo;
    }
}

package com.obrivel.travelhelper.data;

/**
 * A server text identified by an id, such as the terms and conditions.
 */
public class EYRMessage {

    private String id;
    private String message;

    public EYRMessage(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}

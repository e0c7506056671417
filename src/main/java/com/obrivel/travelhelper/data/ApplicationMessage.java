package com.obrivel.travelhelper.data;

/**
 * Envelope passed to MessageListener.updateMessage: a message id (what happened) and a payload
 * whose type depends on the id (a text, a CityInfoMessage, a list of addresses or information
 * entries, or null).
 */
public class ApplicationMessage {

    private int messageId;
    private Object message;

    public ApplicationMessage() {
    }

    public ApplicationMessage(int messageId, Object message) {
        this.messageId = messageId;
        this.message = message;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}

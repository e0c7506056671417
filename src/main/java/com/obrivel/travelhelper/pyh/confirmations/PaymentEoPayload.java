package com.obrivel.travelhelper.pyh.confirmations;

import java.io.Serializable;

/**
 * The server's answer to a payment request (117, Bundle key "payment_payload"): the payment status
 * ("0" = not paid yet, start the gateway; "1" = paid; "2" = payment failed), the checksum for the
 * gateway and the ids of the order. The booking screens add the contact details typed in the form
 * before the payload goes to PaymentManager inside PaymentDetails.
 */
public class PaymentEoPayload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String paymentStatus;
    private String checksum;
    private String userRequestId;
    private String orderId;
    private String transactionAmount;
    private String email;
    private String phoneNumber;

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getUserRequestId() {
        return userRequestId;
    }

    public void setUserRequestId(String userRequestId) {
        this.userRequestId = userRequestId;
    }

    /** The gateway ORDER_ID the checksum was made for. */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** The screens blank it; the amount sent to the gateway is PaymentDetails.getPrice(). */
    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

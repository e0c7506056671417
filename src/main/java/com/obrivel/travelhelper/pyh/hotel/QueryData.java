package com.obrivel.travelhelper.pyh.hotel;

/**
 * One experience query shown by QueryAdapter: what was asked for, its cost and what is left to
 * pay. All values are text as the server sends them; bookBefore is "yyyy-MM-dd HH:mm:ss",
 * available is "1" when the offer can be had, enablePay is "1" when it can be paid now and "2"
 * once it is booked.
 */
public class QueryData {

    private final String requestid;
    private final String expname;
    private final String date;
    private final String qty;
    private final String comments;
    private final String totalcost;
    private final String paid;
    private final String paynow;
    private final String email;
    private final String phone;
    private final String bookbefore;
    private final String balance;
    private final String available;
    private final String enablePay;

    public QueryData(String requestid, String expname, String date, String qty, String comments,
                     String totalcost, String paid, String paynow, String email, String phone,
                     String bookbefore, String balance, String available, String enablePay) {
        this.requestid = requestid;
        this.expname = expname;
        this.date = date;
        this.qty = qty;
        this.comments = comments;
        this.totalcost = totalcost;
        this.paid = paid;
        this.paynow = paynow;
        this.email = email;
        this.phone = phone;
        this.bookbefore = bookbefore;
        this.balance = balance;
        this.available = available;
        this.enablePay = enablePay;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getExpname() {
        return expname;
    }

    public String getDate() {
        return date;
    }

    public String getQty() {
        return qty;
    }

    public String getComments() {
        return comments;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public String getPaid() {
        return paid;
    }

    public String getPaynow() {
        return paynow;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getBookbefore() {
        return bookbefore;
    }

    public String getBalance() {
        return balance;
    }

    public String getAvailable() {
        return available;
    }

    public String getEnable_pay() {
        return enablePay;
    }
}

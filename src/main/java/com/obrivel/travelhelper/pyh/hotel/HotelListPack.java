/*
 * Holds one parsed hotel list result: confirmed hotels, alternate hotels, and the three message
 * texts shown above them. It is Serializable so it can be carried in a Bundle under "data", which
 * is how HotelListFragment reads it. The fields have package access and plain getters and setters,
 * with no checks on their values.
 */
package com.obrivel.travelhelper.pyh.hotel;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelListPack implements Serializable {

    /**
     * Confirmed hotels, listed first and headed by confirmMessage.
     */
    ArrayList<HotelListDataItem> cnfHotelListDataItems;
    /**
     * Alternate hotels, headed by negotiateMessage during the first 15 minutes after creation and
     * by alternateMessage after that.
     */
    ArrayList<HotelListDataItem> altHotelListDataItems;
    String confirmMessage;
    String alternateMessage;
    String negotiateMessage;

    public ArrayList<HotelListDataItem> getCnfHotelListDataItems() {
        return cnfHotelListDataItems;
    }

    public void setCnfHotelListDataItems(ArrayList<HotelListDataItem> cnfHotelListDataItems) {
        this.cnfHotelListDataItems = cnfHotelListDataItems;
    }

    public ArrayList<HotelListDataItem> getAltHotelListDataItems() {
        return altHotelListDataItems;
    }

    public void setAltHotelListDataItems(ArrayList<HotelListDataItem> altHotelListDataItems) {
        this.altHotelListDataItems = altHotelListDataItems;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public String getAlternateMessage() {
        return alternateMessage;
    }

    public void setAlternateMessage(String alternateMessage) {
        this.alternateMessage = alternateMessage;
    }

    public String getNegotiateMessage() {
        return negotiateMessage;
    }

    public void setNegotiateMessage(String negotiateMessage) {
        this.negotiateMessage = negotiateMessage;
    }

    /**
     * Prints all five fields, with each list shown through its elements' own toString.
     */
    @Override
    public String toString() {
        return "HotelListPack{" +
                "cnfHotelListDataItems=" + cnfHotelListDataItems +
                ", altHotelListDataItems=" + altHotelListDataItems +
                ", confirmMessage='" + confirmMessage + '\'' +
                ", alternateMessage='" + alternateMessage + '\'' +
                ", negotiateMessage='" + negotiateMessage + '\'' +
                '}';
    }
}

package com.obrivel.travelhelper.data;

/**
 * Identity of the GSM cell the phone is camped on (cell id, location area code, mobile country
 * and network codes) and when it was seen. Two instances are equal when they name the same cell,
 * whatever their times.
 */
public class CellIDInfo extends AbstractMessage {

    public int cellID;
    public int lac;
    public int mcc;
    public int mnc;

    public CellIDInfo(int cellID, int lac, int mcc, int mnc, long timeMS) {
        super(timeMS);
        this.cellID = cellID;
        this.lac = lac;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    /**
     * Text shown in the debug list, for example "CID:1234, LAC:56, MCC:404, MNC:45".
     */
    public String getMessage() {
        return "CID:" + cellID + ", LAC:" + lac + ", MCC:" + mcc + ", MNC:" + mnc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CellIDInfo)) {
            return false;
        }
        CellIDInfo other = (CellIDInfo) o;
        return cellID == other.cellID && lac == other.lac && mcc == other.mcc && mnc == other.mnc;
    }

    @Override
    public int hashCode() {
        int result = cellID;
        result = 31 * result + lac;
        result = 31 * result + mcc;
        result = 31 * result + mnc;
        return result;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}

package com.obrivel.travelhelper.data;

/**
 * A location fix paired with the cell the phone was in when it was reported. Used to build the
 * address lookup request.
 */
public class LocationCellInfo {

    private LocationInfo locInfo;
    private CellIDInfo cellInfo;

    public LocationCellInfo(LocationInfo locInfo, CellIDInfo cellInfo) {
        this.locInfo = locInfo;
        this.cellInfo = cellInfo;
    }

    public LocationInfo getLocInfo() {
        return locInfo;
    }

    public CellIDInfo getCellInfo() {
        return cellInfo;
    }
}

package com.obrivel.travelhelper.data;

import android.location.Location;

/**
 * The last location fix from one provider: the fix itself, where it came from ('N' network,
 * 'G' GPS), how many fixes that provider has delivered so far, and when it arrived.
 */
public class LocationInfo extends AbstractMessage {

    private Location loc;
    private char locFrom;
    private int locCount;

    public Location getLoc() {
        return loc;
    }

    public void setLoc(Location loc) {
        this.loc = loc;
    }

    public char getLocFrom() {
        return locFrom;
    }

    public void setLocFrom(char locFrom) {
        this.locFrom = locFrom;
    }

    public int getlocCount() {
        return locCount;
    }

    public void setlocCount(int locCount) {
        this.locCount = locCount;
    }

    /**
     * Text shown in the debug list, for example "N(3): 28.61, 77.2 (+/-20.0m)", or "Not Available"
     * before the first fix.
     */
    public String getMessage() {
        if (loc == null) {
            return "Not Available";
        }
        return locFrom + "(" + locCount + "): " + loc.getLatitude() + ", " + loc.getLongitude()
                + " (+/-" + loc.getAccuracy() + "m)";
    }
}

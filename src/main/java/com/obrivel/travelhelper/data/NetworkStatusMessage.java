package com.obrivel.travelhelper.data;

import android.os.Bundle;

/**
 * Outcome of the activation code check: server status and message, the user's password (pin),
 * an extra value (the user number) and an optional Bundle holding the profile Image under
 * "image".
 */
public class NetworkStatusMessage {

    private String networkStatus;
    private String networkMessage;
    private String networkPassword;
    private String extra;
    private Bundle bundleExtra;

    public String getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getNetworkMessage() {
        return networkMessage;
    }

    public void setNetworkMessage(String networkMessage) {
        this.networkMessage = networkMessage;
    }

    public String getNetworkPassword() {
        return networkPassword;
    }

    public void setNetworkPassword(String networkPassword) {
        this.networkPassword = networkPassword;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Bundle getBundleExtra() {
        return bundleExtra;
    }

    public void setBundleExtra(Bundle bundleExtra) {
        this.bundleExtra = bundleExtra;
    }
}

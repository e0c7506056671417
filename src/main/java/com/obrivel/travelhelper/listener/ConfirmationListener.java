package com.obrivel.travelhelper.listener;

/**
 * Receives the user's answer to a confirmation dialog shown by util.Alert.
 */
public interface ConfirmationListener {

    /**
     * @param response true for the positive (yes) button, false for the negative one
     */
    void onConfirmationSet(boolean response);
}

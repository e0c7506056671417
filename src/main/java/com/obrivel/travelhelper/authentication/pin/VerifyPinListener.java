package com.obrivel.travelhelper.authentication.pin;

/**
 * Listener to Handle pin verified.
 */
public interface VerifyPinListener {
    /**
     * Both dialogs call this only with true, after a successful pin step.
     */
    void onPinVerified(boolean isVerified);
}

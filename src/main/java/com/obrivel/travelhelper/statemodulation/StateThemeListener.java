package com.obrivel.travelhelper.statemodulation;

/**
 * Told by StateManager, on the main thread, when a state has finished loading.
 */
public interface StateThemeListener {

    void onStateChanged(StateThemeObject newState);
}

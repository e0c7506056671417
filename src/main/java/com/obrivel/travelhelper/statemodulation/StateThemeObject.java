/*
 * Pairs a loaded State with its state code and three colour ints. StateManager builds one per
 * successful load and hands the same instance to listeners and to getCurrentStateTheme callers.
 * All fields are final, so a published theme does not change.
 */
package com.obrivel.travelhelper.statemodulation;

/**
 * A loaded state together with the colours the screens use for it and its state code.
 */
public class StateThemeObject {

    private final State state;
    private final String statecode;
    private final int toolbarColor;
    private final int hamBurgerIconColor;
    private final int notificationIconColor;

    public StateThemeObject(State state, String statecode, int toolbarColor,
                            int hamBurgerIconColor, int notificationIconColor) {
        this.state = state;
        this.statecode = statecode;
        this.toolbarColor = toolbarColor;
        this.hamBurgerIconColor = hamBurgerIconColor;
        this.notificationIconColor = notificationIconColor;
    }

    public State getState() {
        return state;
    }

    public String getStatecode() {
        return statecode;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getHamBurgerIconColor() {
        return hamBurgerIconColor;
    }

    public int getNotificationIconColor() {
        return notificationIconColor;
    }

    @Override
    public String toString() {
        // Masking with 0xFFFFFF drops the alpha byte so the toolbar colour prints as six hex
        // digits; for example 0xFF123456 prints as #123456.
        return state.getStateName() + " (" + statecode + ", toolbar #"
                + String.format("%06X", 0xFFFFFF & toolbarColor) + ")";
    }
}

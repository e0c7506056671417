package com.obrivel.travelhelper.unuse;

/**
 * Entries of the home screen's navigation drawer. HomeFragment reports the tapped entry and
 * HomeActivity runs the matching action once the drawer has closed.
 */
public enum DrawerItems {
    DRAWER_HEADER,
    EMERGENCY_CONTACT,
    QUIZ,
    BOOKING_HISTORY,
    ABOUT_US,
    CONTACT_US,
    RATE_US,
    TELL_A_FRIEND,
    PRIVACY_POLICY,
    TERMS_CONDITIONS
}

package com.obrivel.travelhelper.statefeatures;

/**
 * Feature switches and texts for the home state, plus the push registration id. The home screen
 * reads the Char Dham flag and text; GCMIntentService stores the id that the quiz reply sends as
 * "gcmid".
 */
public class StateFeaturesConfig {

    /**
     * When true the home screen shows the Char Dham Yatra and experience rows.
     */
    public static boolean isCharDhamYatraSpecialNeed = true;

    /**
     * Label of the Char Dham feature row on the home screen.
     */
    public static String FEATURES_TEXT = "Char Dham Yatra";

    /**
     * Push registration token; empty until GCMIntentService has obtained one.
     */
    public static String GCM_ID = "";
}

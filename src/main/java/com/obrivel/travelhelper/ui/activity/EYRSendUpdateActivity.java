package com.obrivel.travelhelper.ui.activity;

/**
 * Post a travel update (text and camera photos) for the user's location. EYRUpdatePOIActivity
 * already does exactly this and reads the same "openCamera" extra, so this screen is that one
 * under the name EYRTravelUpdates starts.
 */
public class EYRSendUpdateActivity extends EYRUpdatePOIActivity {
}

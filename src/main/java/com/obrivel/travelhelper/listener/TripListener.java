package com.obrivel.travelhelper.listener;

import com.obrivel.travelhelper.data.CityInfoMessage;

/**
 * Told by TripService when city information for the active trip arrives.
 */
public interface TripListener {

    /**
     * @param type AppConstants.SUCCESS (4096) when info holds fresh data
     * @param info the city information
     */
    void tripUpdates(int type, CityInfoMessage info);
}

/*
 * Lists the states a hotel request can be in, from pending through found, not found, confirmed or
 * expired.
 */
package com.obrivel.travelhelper.pyh.hotel;

public enum Status {
    HOTEL_PENDING,
    HOTEL_FOUND,
    HOTEL_NOT_FOUND,
    HOTEL_CONFIRMED,
    HOTEL_EXPIRED,
}

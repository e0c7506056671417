package com.obrivel.travelhelper.data;

import java.util.ArrayList;

/**
 * A trip together with the ordered list of cities on its route, as handed to
 * TripService.startTrip.
 */
public class TripRoute {

    private TripMessage trip;
    private ArrayList<Route> routes;

    public TripRoute(TripMessage trip, ArrayList<Route> routes) {
        this.trip = trip;
        this.routes = routes;
    }

    public TripMessage getTrip() {
        return trip;
    }

    public ArrayList<Route> getRoutes() {
        return routes;
    }
}

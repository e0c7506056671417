package com.obrivel.travelhelper.state;

import java.util.ArrayList;

/**
 * Content of a state screen: the famous attractions shown by FamousCityAttractionsAdapter.
 */
public class StateContentItem {

    private final ArrayList<PoiDetailsItem> poiDetailsItemArrayList;

    public StateContentItem(ArrayList<PoiDetailsItem> poiDetailsItemArrayList) {
        this.poiDetailsItemArrayList = poiDetailsItemArrayList;
    }

    public ArrayList<PoiDetailsItem> getPoiDetailsItemArrayList() {
        return poiDetailsItemArrayList;
    }
}

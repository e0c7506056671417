/*
 * Holds one state's name and four lists exactly as StateManager.parseState builds them from the
 * state's JSON asset; the result is wrapped in a StateThemeObject, and screens read it back
 * through StateManager.getState.
 */
package com.obrivel.travelhelper.statemodulation;

import com.obrivel.travelhelper.experience.ExperienceTypeDataItem;
import com.obrivel.travelhelper.touristdestination.TouristDestinationItem;

import java.util.ArrayList;

/**
 * The content of one state as the home screen shows it: its places of interest, tourist
 * destinations, experience types and weekend getaways. Built by StateManager.
 */
public class State {

    private final String stateName;
    /**
     * POIs and weekend places share StateMiniItem. parseMiniItems fills both from the "poi" and
     * "weekend" arrays with an id, a name, and an image that defaults to an empty string.
     */
    private final ArrayList<StateMiniItem> poiArrayList;
    private final ArrayList<ExperienceTypeDataItem> experienceTypeDataItemArrayList;
    private final ArrayList<TouristDestinationItem> touristDestinationArrayList;
    private final ArrayList<StateMiniItem> weekendArrayList;

    public State(String stateName, ArrayList<StateMiniItem> poiArrayList,
                 ArrayList<ExperienceTypeDataItem> experienceTypeDataItemArrayList,
                 ArrayList<TouristDestinationItem> touristDestinationArrayList,
                 ArrayList<StateMiniItem> weekendArrayList) {
        // The lists are stored as passed, not copied, and each getter returns that same list
        // object. Changing a returned list therefore changes what every reader of this state sees.
        this.stateName = stateName;
        this.poiArrayList = poiArrayList;
        this.experienceTypeDataItemArrayList = experienceTypeDataItemArrayList;
        this.touristDestinationArrayList = touristDestinationArrayList;
        this.weekendArrayList = weekendArrayList;
    }

    public String getStateName() {
        return stateName;
    }

    public ArrayList<StateMiniItem> getPoiArrayList() {
        return poiArrayList;
    }

    public ArrayList<ExperienceTypeDataItem> getExperienceTypeDataItemArrayList() {
        return experienceTypeDataItemArrayList;
    }

    public ArrayList<TouristDestinationItem> getTouristDestinationArrayList() {
        return touristDestinationArrayList;
    }

    public ArrayList<StateMiniItem> getWeekendArrayList() {
        return weekendArrayList;
    }
}

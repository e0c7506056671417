package com.obrivel.travelhelper;

import com.obrivel.travelhelper.data.POIMessage;
import com.obrivel.travelhelper.ui.fragment.EOPOICategoryFragment;
import com.obrivel.travelhelper.util.AppConstants;

/**
 * The "Services" city-guide tab (category "A&P"): the shown city's ATMs and petrol pumps, nearest
 * first. Everything else works as in EOPOICategoryFragment.
 */
public class NearbyAttractionsServicesFragment extends EOPOICategoryFragment {

    @Override
    protected boolean isInCategory(POIMessage poi) {
        String code = poi.getCatCode();
        return code != null && (code.equalsIgnoreCase(AppConstants.POI_CATGRY_ATM_CODE)
                || code.equalsIgnoreCase(AppConstants.POI_CATGRY_PUMP_CODE));
    }
}

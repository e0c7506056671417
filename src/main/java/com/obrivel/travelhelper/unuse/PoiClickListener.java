package com.obrivel.travelhelper.unuse;

import android.content.Intent;
import android.view.View;

import com.obrivel.travelhelper.poidetails.PoiDetailsActivity;
import com.obrivel.travelhelper.state.PoiDetailsItem;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

/**
 * Opens the POI details screen for a tapped POI, passing on only its id.
 */
class PoiClickListener implements ItemFunctionListener {
    final NewHomeFragment owner;
    PoiClickListener(NewHomeFragment owner)
    {
        this.owner = owner;
    }


    @Override
    public void onItemClick(int pos, View view)
    {
        Intent newIntent = new Intent(owner.getActivity(), PoiDetailsActivity.class);
        PoiDetailsItem poiDetailsItem = new PoiDetailsItem();
        // Reads owner.state at tap time, so it follows state reloads. Each POI entry must be a
        // StateMiniItem or the implicit cast throws.
        poiDetailsItem.setPoiId(owner.state.getPoiArrayList().get(pos).getId());
        newIntent.putExtra("poi",poiDetailsItem);
        owner.startActivity(newIntent);

    }

    @Override
    public void onLastItemReached(int position) {
    }

}

/*
 * Takes the current state from StateManager and turns each of its POIs into a grid cell,
 * collecting the POIs that have a picture for the host's header. Two or more pictures go to the
 * header pager, exactly one to the single header image, and with none the header is left as it is.
 * A tap maps the grid position back to that POI's id. The work runs in onActivityCreated because
 * it needs both the StateActivity host and the inflated view.
 */
package com.obrivel.travelhelper.state;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.citydetails.CityPoiItem;
import com.obrivel.travelhelper.citydetails.PoiCityDetailsActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.statemodulation.State;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.statemodulation.StateMiniItem;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.util.ArrayList;

/**
 * Content of StateActivity: the current state's famous attractions (its POIs) in a grid
 * (FamousCityAttractionsAdapter), their photos in the host's header (imageSet / viewPagerSet). A
 * tapped attraction opens PoiCityDetailsActivity for its place id, as the nearby list does.
 */
public class StateAttractionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_state_attractions, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final State state = StateManager.getManager().getState();
        // With no current state the grid stays empty and the header is not touched.
        if (state == null) {
            return;
        }
        ArrayList<PoiDetailsItem> attractions = new ArrayList<>();
        ArrayList<Image> images = new ArrayList<>();
        for (StateMiniItem poi : state.getPoiArrayList()) {
            PoiDetailsItem item = new PoiDetailsItem();
            item.setPoiId(poi.getId());
            item.setPoiName(poi.getName());
            item.setImage(poi.getImage());
            attractions.add(item);
            // Every POI gets a grid cell, but only those with a non-empty image string become
            // header pictures; the same URL serves as both original and thumbnail.
            if (poi.getImage().length() > 0) {
                Image image = new Image();
                image.setOriginalImage(poi.getImage());
                image.setThumbImage(poi.getImage());
                images.add(image);
            }
        }
        StateActivity host = (StateActivity) getActivity();
        if (images.size() > 1) {
            host.viewPagerSet(images);
        } else if (images.size() == 1) {
            host.imageSet(images.get(0).getOriginalImage());
        }
        // The grid's items are the attractions list in POI order, so a clicked position indexes
        // straight back into it.
        final StateContentItem content = new StateContentItem(attractions);
        RecyclerView list = getView().findViewById(R.id.state_attractions_rv);
        // Two columns; with nested scrolling off, the grid does not scroll on its own inside the
        // host's scrolling layout.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        list.setNestedScrollingEnabled(false);
        FamousCityAttractionsAdapter adapter = new FamousCityAttractionsAdapter(getActivity(), content);
        adapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A click can arrive for a row whose adapter position is gone; indexing the list
                // with it would fail.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the place id is set; PoiCityDetailsActivity gets nothing else about the
                // place.
                CityPoiItem place = new CityPoiItem();
                place.setPoiId(content.getPoiDetailsItemArrayList().get(position).getPoiId());
                Intent intent = new Intent(getActivity(), PoiCityDetailsActivity.class);
                intent.putExtra("poi_city_details_item", place);
                startActivity(intent);
            }

            @Override
            public void onLastItemReached(int position) {
            }
        });
        list.setAdapter(adapter);
    }
}

/*
 * RecyclerView adapter that renders each DestinationCitiesItem as a grid card with city name,
 * state, image and an optional distance, and forwards card taps as positions to an
 * ItemFunctionListener. The list is kept by reference, so the owner fills or sorts it and then
 * calls notifyDataSetChanged.
 */
package com.obrivel.travelhelper.touristdestination;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.text.MessageFormat;
import java.util.ArrayList;

public class DestinationCitiesAdapter extends RecyclerView.Adapter<DestinationCitiesAdapter.ViewHolder> {


    private ArrayList<DestinationCitiesItem> mDestinationCitiesItemArrayList;
    private ItemFunctionListener mItemFunctionListener;


    public DestinationCitiesAdapter(ArrayList<DestinationCitiesItem> mDestinationCitiesItemArrayList) {
        this.mDestinationCitiesItemArrayList = mDestinationCitiesItemArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        DestinationCitiesItem mDestinationCitiesItem = mDestinationCitiesItemArrayList.get(i);
        viewHolder.cityNameTv.setText(mDestinationCitiesItem.getName());
        viewHolder.stateNameTv.setText(mDestinationCitiesItem.getState());
        // Image loading is handed to the shared ImageProvider loader with the destination-cities
        // display options, and the loader fills destinationIv itself.
        ImageProvider.getInstance().getImageLoader().displayImage(mDestinationCitiesItem.getImage(),
                viewHolder.destinationIv, ImageProvider.getInstance().getDestinationCitiesOptions());

        // Distance shows only when positive, so 12.5 becomes "12.5 Km". Zero or negative clears
        // the text so that a recycled card does not keep a previous city's distance.
        if(mDestinationCitiesItem.getDistance() > 0) {
            viewHolder.distanceTv.setText(MessageFormat.format("{0} Km", String.valueOf(mDestinationCitiesItem.getDistance())));
        } else {
            viewHolder.distanceTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDestinationCitiesItemArrayList.size();
    }




    /**
     * This is an inner, non-static class so the click handler can reach the adapter's current
     * listener. Views and typefaces are looked up once per holder, not on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView cityNameTv, stateNameTv, distanceTv;
        private ImageView destinationIv;


        public ViewHolder(View view) {
            super(view);

            destinationIv = (ImageView) view.findViewById(R.id.destination_grid_iv);
            cityNameTv = (TextView) view.findViewById(R.id.destination_title_tv);
            stateNameTv = (TextView) view.findViewById(R.id.destination_tagline_tv);
            distanceTv = (TextView) view.findViewById(R.id.distance_tv);

            cityNameTv.setTypeface(AppResources.getInstance(view.getContext()).getFontRobotoCondensed_Regular());
            stateNameTv.setTypeface(AppResources.getInstance(view.getContext()).getFontRoboto_Regular());
            distanceTv.setTypeface(AppResources.getInstance(view.getContext()).getFontRoboto_Regular());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return NO_POSITION (-1) while the list is changing;
                    // that value is passed on unchecked, so the listener must test it. Taps are
                    // ignored until setFunctionCallbackListener has been called.
                    int adapterPosition = getAdapterPosition();
                    if(mItemFunctionListener!=null) mItemFunctionListener.onItemClick(adapterPosition, view);
                }
            });
        }
    }

    /**
     * May be called after holders exist, because the click handler reads the field at tap time.
     */
    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener) {
        this.mItemFunctionListener = itemFunctionListener;
    }
}

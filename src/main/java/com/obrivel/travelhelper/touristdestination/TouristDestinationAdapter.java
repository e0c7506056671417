/*
 * RecyclerView adapter that shows each TouristDestinationItem as a card with an upper-cased name,
 * a tagline and an image, and forwards card taps as positions to an optional ItemFunctionListener.
 * It holds the caller's list by reference, so changes to that list appear once the caller notifies
 * the adapter.
 */
package com.obrivel.travelhelper.touristdestination;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class TouristDestinationAdapter extends RecyclerView.Adapter<TouristDestinationAdapter.ViewHolder> {


    private ArrayList<TouristDestinationItem> mTouristDestinationItemArrayList;
    private ItemFunctionListener mItemFunctionListener;


    public TouristDestinationAdapter(ArrayList<TouristDestinationItem> mTouristDestinationItemArrayList) {
        this.mTouristDestinationItemArrayList = mTouristDestinationItemArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tourist_destination, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        TouristDestinationItem touristDestinationItem = mTouristDestinationItemArrayList.get(i);
        // The name is upper-cased with the default locale at bind time, so the item keeps its
        // original casing; a null name would throw here.
        viewHolder.touristTitleTv.setText(touristDestinationItem.getName().toUpperCase());
        viewHolder.touristTaglineTv.setText(touristDestinationItem.getTagline());
        ImageProvider.getInstance().getImageLoader().displayImage(touristDestinationItem.getImage(),
                viewHolder.touristImageIv, ImageProvider.getInstance().getTouristDestinationOptions());
    }

    @Override
    public int getItemCount() {
        return mTouristDestinationItemArrayList.size();
    }




    /**
     * Views are found once per holder, and the inner class lets the tap handler read the adapter's
     * listener field at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView touristTitleTv, touristTaglineTv;
        private ImageView touristImageIv;


        public ViewHolder(View view) {
            super(view);

            touristImageIv = (ImageView) view.findViewById(R.id.tourist_image_iv);
            touristTitleTv = (TextView) view.findViewById(R.id.tourist_title_tv);
            touristTaglineTv = (TextView) view.findViewById(R.id.tourist_tagline_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position may be NO_POSITION (-1) during data changes and is passed on
                    // unchecked, so the listener must test it. Without a listener, taps do
                    // nothing.
                    int adapterPosition = getAdapterPosition();
                    if(mItemFunctionListener!=null) mItemFunctionListener.onItemClick(adapterPosition, view);
                }
            });
        }
    }

    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener) {
        this.mItemFunctionListener = itemFunctionListener;
    }
}

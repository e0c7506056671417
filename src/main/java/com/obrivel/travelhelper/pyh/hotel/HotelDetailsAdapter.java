/*
 * Backs the horizontal thumbnail strip under the hotel image pager. Each row loads an image's
 * thumbnail URL through the shared ImageProvider loader, and only the row whose index equals pos
 * shows its border view. The selection changes in two ways. The fragment calls setSelectedValue
 * when the pager page changes, or a tapped row stores its own position, redraws every row and
 * reports that index to the ItemFunctionListener so the pager can follow.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class HotelDetailsAdapter extends RecyclerView.Adapter<HotelDetailsAdapter.ViewHolder> {

    private ItemFunctionListener mItemFunctionListener;
    private ArrayList<Image> mHotelOriginalImage;
    /**
     * Index of the highlighted thumbnail. It starts at 0, so the first image is bordered before
     * any selection is made.
     */
    private int pos;

    public HotelDetailsAdapter(ArrayList<Image> mDetailItemList) {
        mHotelOriginalImage = mDetailItemList;
    }

    @Override
    public HotelDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.a_hotel_image_detail_list, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotelDetailsAdapter.ViewHolder viewHolder, int i) {

        String thumbImage = mHotelOriginalImage.get(i).getThumbImage();
        ImageProvider.getInstance().getImageLoader().displayImage(thumbImage,
                viewHolder.hotelDetailImageViewSlider, ImageProvider.getInstance().getAdvancedOptions());
        if (i == pos) {
            viewHolder.borderView.setVisibility(View.VISIBLE);

        } else {

            viewHolder.borderView.setVisibility(View.GONE);

        }
    }

    public void setSelectedValue(int pos) {
        this.pos = pos;
        // A full refresh is used so that both the previously selected row and the newly selected
        // row rebind and toggle their borders.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mHotelOriginalImage.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView hotelDetailImageViewSlider;
        private View borderView;

        public ViewHolder(View itemView) {
            super(itemView);
            hotelDetailImageViewSlider = (ImageView) itemView.findViewById(R.id.hotel_detail_iv_slider);
            borderView = (View) itemView.findViewById(R.id.border_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives the row's current index. While no index is known it
                    // returns RecyclerView.NO_POSITION, which matches no row, so no border is
                    // shown and that value is passed to the listener.
                    pos = getAdapterPosition();
                    notifyDataSetChanged();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, view);
                    }
                }
            });
        }
    }


    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionLinster) {
        this.mItemFunctionListener = mItemFunctionLinster;
    }
}

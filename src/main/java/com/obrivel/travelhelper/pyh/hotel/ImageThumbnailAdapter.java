/*
 * Shows the thumbnail URLs of a hotel's images in a horizontal list and draws a border around the
 * one selected thumbnail. The selection index pos changes in two ways: a tap sets it and reports
 * the tap to the registered ItemFunctionListener, and setSelectedValue sets it when the hotel's
 * image pager changes page. Either change redraws every row, so the border moves to the new index.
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

class ImageThumbnailAdapter extends RecyclerView.Adapter<ImageThumbnailAdapter.ViewHolder> {

    private ArrayList<Image> mImagesArrayList;
    /**
     * Selected index, 0 by default, so the first thumbnail has the border before any selection is
     * made.
     */
    private int pos;
    private ItemFunctionListener mItemFunctionListener;

    public ImageThumbnailAdapter(ArrayList<Image> al) {
        this.mImagesArrayList = al;
    }

    @Override
    public ImageThumbnailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_hotel_image_detail_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Image imgItem = mImagesArrayList.get(position);  //get Photo Thumb

        // Uses the thumbnail URL, while the main pager loads the full-size image.
        String itemImageResURL = imgItem.getThumbImage(); //Get URL
        ImageProvider.getInstance().getImageLoader()
                .displayImage(itemImageResURL, holder.hotelDetailImageViewSlider,
                        ImageProvider.getInstance().getAdvancedOptions());


        /*Set Border*/
        if(position == pos){
            holder.borderView.setVisibility(View.VISIBLE);
        }
        else{
            holder.borderView.setVisibility(View.GONE);
        }

    }

    /**
     * Called when the pager changes page; the whole list is redrawn so the old border is hidden
     * and the new one is shown.
     */
    public void setSelectedValue(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mImagesArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener){
        mItemFunctionListener = listener;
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
                    // The index is taken when the tap happens, because holders are reused for
                    // other positions; the listener is told only when one has been set.
                    pos = getAdapterPosition();
                    notifyDataSetChanged();
                    if (mItemFunctionListener != null)
                        mItemFunctionListener.onItemClick(pos, view);
                }
            });
        }
    }
}

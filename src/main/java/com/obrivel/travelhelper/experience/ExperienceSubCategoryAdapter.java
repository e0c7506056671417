/*
 * Binds ExperienceSubCategoryItem entries to grid cells that show a name, a tagline and an image
 * loaded with the destination-city options. A tap on a cell is reported to an optional
 * ItemFunctionListener with the cell's adapter position, and the listener decides what the tap
 * does. The adapter keeps the caller's list by reference, so items added or removed by the owner
 * appear only after it calls one of the notify methods.
 */
package com.obrivel.travelhelper.experience;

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

public class ExperienceSubCategoryAdapter extends RecyclerView.Adapter<ExperienceSubCategoryAdapter.ViewHolder> {

    private ArrayList<ExperienceSubCategoryItem> mExperienceSubCategoryItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceSubCategoryAdapter(ArrayList<ExperienceSubCategoryItem> mExperienceSubCategoryItemArrayList){

        // Stores the reference, not a copy, of the owner's list.
        this.mExperienceSubCategoryItemArrayList = mExperienceSubCategoryItemArrayList;
    }
    @Override
    public ExperienceSubCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_subcategory_grid, parent, false);
        ExperienceSubCategoryAdapter.ViewHolder viewHolder = new ExperienceSubCategoryAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( ExperienceSubCategoryAdapter.ViewHolder holder, int position) {
        ExperienceSubCategoryItem item = mExperienceSubCategoryItemArrayList.get(position);
        holder.subcategoryNameTv.setText(item.getName());
        // Unlike ExperienceListAdapter, this adapter fills the tagline view as well as the name.
        holder.subCategoryTaglineTv.setText(item.getTagline());

        // Uses the same destination-city display options as the experience list grid.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.subCategoryIv, ImageProvider.getInstance().getDestinationCitiesOptions());
    }

    @Override
    public int getItemCount() {
        return mExperienceSubCategoryItemArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        this.mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView subCategoryIv;
        private TextView subcategoryNameTv, subCategoryTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);
            subCategoryIv = itemView.findViewById(R.id.exp_subcat_grid_iv);
            subcategoryNameTv = itemView.findViewById(R.id.exp_subcat_title_tv);
            subCategoryTaglineTv = itemView.findViewById(R.id.exp_subcat_tagline_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // May be RecyclerView.NO_POSITION (-1) during a pending layout. It is
                    // forwarded without a check, so the listener must reject it before indexing.
                    int position =  ViewHolder.this.getAdapterPosition();
                    // With no listener set, taps are ignored.
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }

                }
            });

        }
    }
}

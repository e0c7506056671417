/*
 * Binds ExperienceByCriteriaItem entries to grid cells that show a name and an image, and passes
 * cell taps to a listener set through setFunctionCallbackListener. The adapter keeps the list
 * reference it is given, so its owner adds items to that same list and then calls
 * notifyDataSetChanged.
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

public class ExperienceByCriteriaAdapter extends RecyclerView.Adapter<ExperienceByCriteriaAdapter.ViewHolder> {

    private ArrayList<ExperienceByCriteriaItem>mExperienceByCriteriaItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceByCriteriaAdapter(ArrayList<ExperienceByCriteriaItem>mExperienceByCriteriaItemArrayList) {

        this.mExperienceByCriteriaItemArrayList = mExperienceByCriteriaItemArrayList;
    }

    @Override
    public ExperienceByCriteriaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rowView = layoutInflater.inflate(R.layout.item_experience_subcategory_grid,parent,false);
        return new ExperienceByCriteriaAdapter.ViewHolder(rowView);
    }


    @Override
    public void onBindViewHolder(ExperienceByCriteriaAdapter.ViewHolder holder, int position) {
        ExperienceByCriteriaItem mExperienceByCriteriaItem = mExperienceByCriteriaItemArrayList.get(position);
        holder.subcategoryNameTv.setText(mExperienceByCriteriaItem.getName());
        // Hands the image URL and the target view to the shared image loader with the
        // destination-city display options, so a recycled cell is rebound to the current item's
        // image.
        ImageProvider.getInstance().getImageLoader().displayImage(mExperienceByCriteriaItem.getImage(),
                holder.subCategoryIv,ImageProvider.getInstance().getDestinationCitiesOptions());
    }


    @Override
    public int getItemCount() {
        return mExperienceByCriteriaItemArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView subcategoryNameTv;
        private ImageView subCategoryIv;
        private TextView subCategoryTaglineTv;


        public ViewHolder(View itemView) {
            super(itemView);
            subCategoryIv = (ImageView) itemView.findViewById(R.id.exp_subcat_grid_iv);
            subcategoryNameTv = (TextView) itemView.findViewById(R.id.exp_subcat_title_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bind time, so it reflects
                    // moves made since binding; it can be NO_POSITION, which is passed on
                    // unchanged for the listener to handle.
                    int pos = getAdapterPosition();
                    // Taps made before a listener is set are dropped.
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, view);
                    }
                }
            });

        }
    }

    /**
     * Each holder reads this field at click time, so the latest listener wins even if it is set
     * after cells are created.
     */
    public void setFunctionCallbackListener( ItemFunctionListener listener ) {
        mItemFunctionListener = listener;
    }

}

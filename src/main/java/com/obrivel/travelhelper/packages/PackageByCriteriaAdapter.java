/*
 * Binds a list of package-by-criteria items to grid cells, each showing a name and an image loaded
 * through the shared ImageProvider. The adapter keeps the list it was given, so a caller that adds
 * to that list and calls notifyDataSetChanged updates the grid. Clicks on a cell are passed with
 * their adapter position to an optional ItemFunctionListener.
 */
package com.obrivel.travelhelper.packages;

import android.util.Log;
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

public class PackageByCriteriaAdapter extends RecyclerView.Adapter<PackageByCriteriaAdapter.ViewHolder> {

    private ArrayList<PackageByCriteriaItem> mPackageByCriteriaItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    /**
     * Stores the caller's list reference directly. Rows shown always reflect that list's current
     * contents at bind time.
     */
    public PackageByCriteriaAdapter(ArrayList<PackageByCriteriaItem> items) {
        this.mPackageByCriteriaItemArrayList = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_experience_subcategory_grid, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Sets the cell's name and hands the image URL to the singleton loader with the
     * destination-city display options.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PackageByCriteriaItem item = mPackageByCriteriaItemArrayList.get(position);
        Log.v("ByCriteria", "onBindViewHolder");
        holder.subcategoryNameTv.setText(item.getName());
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.subCategoryIv,
                ImageProvider.getInstance().getDestinationCitiesOptions());

    }

    @Override
    public int getItemCount() {
        return mPackageByCriteriaItemArrayList.size();
    }

    /**
     * Until a listener is set, or if null is passed, cell clicks are ignored.
     */
    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView subCategoryIv;
        private TextView subcategoryNameTv;
        private TextView subCategoryTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);
            subCategoryIv = (ImageView)itemView.findViewById(R.id.exp_subcat_grid_iv);
            subcategoryNameTv = (TextView)itemView.findViewById(R.id.exp_subcat_title_tv);

            // One click listener is attached per holder. The position is read at click time rather
            // than at bind, so a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the row is being removed or
                    // relaid out, so receivers must check it before indexing.
                    int adapterPosition = getAdapterPosition();
                    if (mItemFunctionListener!=null)
                        mItemFunctionListener.onItemClick(adapterPosition, v);
                }
            });
        }
    }
}

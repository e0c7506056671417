/*
 * Binds a list of ExperienceDataItem to grid cells that show each item's name and image. Taps are
 * turned into an adapter position and passed to an optional ItemFunctionListener. The adapter
 * keeps the caller's list by reference, so the owner adds items to that same list and then calls
 * notifyDataSetChanged, as ExperienceListFragment does.
 */
package com.obrivel.travelhelper.experience;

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

public class ExperienceListAdapter extends RecyclerView.Adapter<ExperienceListAdapter.ViewHolder> {

    private ArrayList<ExperienceDataItem> mExperienceDataItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceListAdapter(ArrayList<ExperienceDataItem> mExperienceDataItemArrayList){

        // Stores the reference rather than a copy; later additions to this list become visible
        // after the owner notifies the adapter.
        this.mExperienceDataItemArrayList = mExperienceDataItemArrayList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_list_grid, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        ExperienceDataItem item = mExperienceDataItemArrayList.get(position);
        holder.expListNameTv.setText(item.getName());

        // Loads the item's image source into the cell through the shared ImageProvider loader,
        // using its destination-city display options.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.expListIv, ImageProvider.getInstance().getDestinationCitiesOptions());
    }

    @Override
    public int getItemCount() {
        Log.v("ExpListAdapter SIZE =",""+mExperienceDataItemArrayList.size());
        return mExperienceDataItemArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        this.mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView expListIv;
        private TextView expListNameTv, expListTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);
            expListIv = itemView.findViewById(R.id.exp_list_grid_iv);
            expListNameTv = itemView.findViewById(R.id.exp_list_title_tv);
            expListTaglineTv = itemView.findViewById(R.id.exp_list_tagline_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is
                    // pending. It is passed on unchanged, so the listener must reject it;
                    // ExperienceListFragment.onItemClick does.
                    int position =  ViewHolder.this.getAdapterPosition();
                    // The listener is optional; with none set, taps do nothing.
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }

                }
            });

        }
    }
}

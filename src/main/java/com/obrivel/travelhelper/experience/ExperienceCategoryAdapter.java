/*
 * Binds ExperienceCategoryItem entries to rows with an upper-cased title, a tagline and an image,
 * and passes row taps to the listener set through setFunctionCallbackListener. It holds the
 * caller's list rather than a copy, so new items show only after the caller changes that list and
 * notifies the adapter.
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

public class ExperienceCategoryAdapter extends RecyclerView.Adapter<ExperienceCategoryAdapter.ViewHolder> {

    private ArrayList<ExperienceCategoryItem>mExperienceCategoryItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceCategoryAdapter(ArrayList<ExperienceCategoryItem>mExperienceCategoryItemArrayList) {

        this.mExperienceCategoryItemArrayList = mExperienceCategoryItemArrayList;
    }
        @Override
        public ExperienceCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View rowView = layoutInflater.inflate(R.layout.item_experience_category,parent,false);
            return new ExperienceCategoryAdapter.ViewHolder(rowView);
        }


        @Override
        public void onBindViewHolder(ExperienceCategoryAdapter.ViewHolder holder, int position) {
            ExperienceCategoryItem mExperienceCategoryItem = mExperienceCategoryItemArrayList.get(position);
            // toUpperCase() follows the default locale and throws NullPointerException on a null
            // name, so every item needs a non-null name.
            holder.experienceTitleTv.setText(mExperienceCategoryItem.getName().toUpperCase());
            holder.experienceTaglineTv.setText(mExperienceCategoryItem.getTagline());
            // Hands the image URL and the target view to the shared image loader with the
            // tourist-destination display options, so a recycled row is rebound to the current
            // item's image.
            ImageProvider.getInstance().getImageLoader().displayImage(mExperienceCategoryItem.getImage(),
                    holder.experienceImageIv,ImageProvider.getInstance().getTouristDestinationOptions());
        }


        @Override
        public int getItemCount() {
            return mExperienceCategoryItemArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView experienceTitleTv;
            private ImageView experienceImageIv;
            private TextView experienceTaglineTv;

            public ViewHolder(View itemView) {
                // The three views are looked up once per holder here and reused on every bind.
                super(itemView);
                experienceImageIv = (ImageView) itemView.findViewById(R.id.experience_image_iv);
                experienceTitleTv = (TextView) itemView.findViewById(R.id.experience_title_tv);
                experienceTaglineTv = (TextView) itemView.findViewById(R.id.experience_tagline_tv);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition can return NO_POSITION (-1) while the row is being
                        // removed or re-laid out. Such clicks are not forwarded.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION && mItemFunctionListener != null) {
                            mItemFunctionListener.onItemClick(pos, view);
                        }
                    }
                });

            }
        }

    /**
     * Holders read this field at click time, so a listener set after rows exist still takes
     * effect, and setting null stops forwarding.
     */
    public void setFunctionCallbackListener( ItemFunctionListener listener ) {
        mItemFunctionListener = listener;
    }

}

/*
 * RecyclerView adapter that inflates a_travel_exp_type_home rows showing each experience type's
 * name and image, and reports row clicks to an optional ItemFunctionListener. Until the first
 * bind, the count comes from the constructor list. Each bind then swaps the field for
 * StateManager's current experience-type list, so afterwards count and contents both come from the
 * state. The two lists are expected to be the same length, since positions counted from one are
 * used to index the other.
 */
package com.obrivel.travelhelper.unuse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.experience.ExperienceTypeDataItem;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class TravelExpTypeHomeAdapter extends RecyclerView.Adapter<TravelExpTypeHomeAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Scratch reference to the last bound item only.
     */
    private ExperienceTypeDataItem mExperienceTypeDataItems;
    private ArrayList<ExperienceTypeDataItem> mExperienceTypeArrayList;
    /**
     * Stays null unless setFunctionCallbackListener is called, in which case taps do nothing.
     */
    private ItemFunctionListener mItemFunctionListener;

    public TravelExpTypeHomeAdapter(Context context, ArrayList<ExperienceTypeDataItem>
            touristDestinationArrayList) {
        this.mContext = context;
        this.mExperienceTypeArrayList = touristDestinationArrayList;
    }

    @Override
    public TravelExpTypeHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_travel_exp_type_home, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Getting Data
        mExperienceTypeArrayList = StateManager.getManager().getState().getExperienceTypeDataItemArrayList();
        // Indexes the state list with a position counted from the field's earlier value, so both
        // lists need matching sizes.
        mExperienceTypeDataItems = mExperienceTypeArrayList.get(position);

        // Setting Data
        holder.travelExpTypeTv.setText(mExperienceTypeDataItems.getName());

        // The image is loaded through ImageProvider with its home-screen display options.
        ImageProvider.getInstance().getImageLoader().displayImage(
                mExperienceTypeDataItems.getImage(),
                holder.travelExpTypeIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions()
        );
    }

    @Override
    public int getItemCount() {
        return mExperienceTypeArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }

    /**
     * Child views are found and the Roboto Regular font is set once per holder, then reused across
     * binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView travelExpTypeIv;
        private final TextView travelExpTypeTv;

        public ViewHolder(View view) {
            super(view);

            travelExpTypeIv = (ImageView) view.findViewById(R.id.travel_exp_type_Iv);
            travelExpTypeTv = (TextView) view.findViewById(R.id.travel_exp_type_tv);
            travelExpTypeTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Regular());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position may be NO_POSITION (-1) during pending layout changes; the
                    // listener receives it as is.
                    int pos = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, view);
                    }
                }
            });
        }
    }
}

/*
 * RecyclerView adapter that inflates a_tourist_destinations_home rows showing each destination's
 * name and image, and forwards row clicks to an optional ItemFunctionListener with the adapter
 * position. The constructor list sets the item count until the first bind. onBindViewHolder then
 * replaces the field with the list from StateManager's current state, so after that both count and
 * items come from the state. The constructor list and the state list are expected to have the same
 * length, since binding indexes the state list by position.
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
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.touristdestination.TouristDestinationItem;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class TouristDestinationHomeAdapter extends RecyclerView.Adapter<TouristDestinationHomeAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Holds only the most recently bound item; nothing else reads it.
     */
    private TouristDestinationItem mTouristDestinationItems;
    private ArrayList<TouristDestinationItem> mTouristDestinationArrayList;
    /**
     * Null until setFunctionCallbackListener is called; row clicks are ignored until then.
     */
    private ItemFunctionListener mItemFunctionListener;

    public TouristDestinationHomeAdapter(Context context, ArrayList<TouristDestinationItem>
            touristDestinationArrayList) {
        this.mContext = context;
        this.mTouristDestinationArrayList = touristDestinationArrayList;
    }

    @Override
    public TouristDestinationHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_tourist_destinations_home, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Getting Data
        mTouristDestinationArrayList = StateManager.getManager().getState().getTouristDestinationArrayList();
        // position comes from getItemCount, which reads this same field, so the state list must
        // have at least that many entries.
        mTouristDestinationItems = mTouristDestinationArrayList.get(position);

        // Setting Data
        holder.touristDestinationTv.setText(mTouristDestinationItems.getName());

        // The image loader fetches and sets the image, using the shared home-screen display
        // options.
        ImageProvider.getInstance().getImageLoader().displayImage(
                mTouristDestinationItems.getImage(),
                holder.touristDestinationIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions()
        );
    }

    @Override
    public int getItemCount() {
        return mTouristDestinationArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }

    /**
     * Views are looked up and the font is applied once per holder, so rebinding only changes text
     * and image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView touristDestinationIv;
        private final TextView touristDestinationTv;

        public ViewHolder(View view) {
            super(view);

            touristDestinationIv = (ImageView) view.findViewById(R.id.tourist_destination_Iv);
            touristDestinationTv = (TextView) view.findViewById(R.id.tourist_destination_tv);
            touristDestinationTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Regular());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
                    // update is pending, and it is passed on unchanged.
                    int pos = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, view);
                    }
                }
            });
        }
    }
}

/*
 * RecyclerView adapter over a caller-supplied list of StateMiniItem. Each holder inflates a card
 * and sets its typeface once; each bind sets the item's name and loads its image with the
 * home-screen image options.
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
import com.obrivel.travelhelper.statemodulation.StateMiniItem;

import java.util.ArrayList;

/**
 * Home-screen cards for the current state's attractions (its POI list): image and name. The home
 * screen keeps its attractions list hidden, so it holds this adapter only as a field.
 */
public class AttractionsAdapter extends RecyclerView.Adapter<AttractionsAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held as given, not copied, and read on every bind and count; a null list gives zero items.
     */
    private final ArrayList<StateMiniItem> mAttractions;

    public AttractionsAdapter(Context context, ArrayList<StateMiniItem> attractions) {
        mContext = context;
        mAttractions = attractions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_attractions_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StateMiniItem attraction = mAttractions.get(position);
        holder.attractionTv.setText(attraction.getName());
        // Recycled holders reuse the same ImageView, so each bind starts a load for the image of
        // the current position.
        ImageProvider.getInstance().getImageLoader().displayImage(
                attraction.getImage(),
                holder.attractionIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions()
        );
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mAttractions == null ? 0 : mAttractions.size();
    }

    /**
     * An inner, non-static class, so its constructor can read mContext for the typeface.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView attractionIv;
        private final TextView attractionTv;

        public ViewHolder(View view) {
            super(view);
            attractionIv = (ImageView) view.findViewById(R.id.attraction_item_iv);
            attractionTv = (TextView) view.findViewById(R.id.attraction_item_tv);
            // The typeface is set once per holder, not once per bind, because recycled holders
            // keep it.
            attractionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Regular());
        }
    }
}

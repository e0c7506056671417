package com.obrivel.travelhelper.state;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

/**
 * Every bind and every count reads stateContentItem's POI list, so that list must be non-null and
 * hold PoiDetailsItem entries.
 */
public class FamousCityAttractionsAdapter extends RecyclerView.Adapter<FamousCityAttractionsAdapter.ViewHolder> {

    private final Context mContext;
    private final StateContentItem stateContentItem;
    private ItemFunctionListener mItemFunctionListener;

    public FamousCityAttractionsAdapter(Context context, StateContentItem stateContentItem) {
        mContext = context;
        this.stateContentItem = stateContentItem;
    }

    @Override
    public FamousCityAttractionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_famous_city_attractions, parent, false);
        return new FamousCityAttractionsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FamousCityAttractionsAdapter.ViewHolder holder, int position) {

        // The implicit cast assumes each entry is a PoiDetailsItem; any other type throws
        // ClassCastException.
        PoiDetailsItem poiDetailsItem = stateContentItem.getPoiDetailsItemArrayList().get(position);

        // A marquee scrolls only on a single-line TextView that is selected, so all three settings
        // are needed.
        holder.cityTitleTv.setSelected(true);
        holder.cityTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.cityTitleTv.setSingleLine(true);
        holder.cityTitleTv.setText(poiDetailsItem.getPoiName());
        // The distance is a whole number with the suffix appended directly, e.g. 12 shows as
        // "12KM".
        holder.cityDistanceTv.setText(poiDetailsItem.getDistance() + "KM");
        ImageProvider.getInstance().getImageLoader().displayImage(poiDetailsItem.getImage(),
                holder.famousCityIv, ImageProvider.getInstance().getDestinationCitiesOptions());
    }

    @Override
    public int getItemCount() {
        return stateContentItem.getPoiDetailsItemArrayList().size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener calbackListener) {
        mItemFunctionListener = calbackListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView famousCityIv;
        private final TextView cityTitleTv, cityDistanceTv;

        public ViewHolder(View view) {
            super(view);

            cityTitleTv = (TextView) view.findViewById(R.id.famous_city_title_tv);
            famousCityIv = (ImageView) view.findViewById(R.id.famous_city_iv);
            cityDistanceTv = (TextView) view.findViewById(R.id.famous_city_distance_tv);

            // The fonts are set once per holder rather than on every bind.
            cityTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDistanceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View iv) {
                    // Can be NO_POSITION (-1) while the item is being removed; it is passed to the
                    // listener unchanged.
                    int position = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, iv);
                    }
                }
            });
        }
    }
}

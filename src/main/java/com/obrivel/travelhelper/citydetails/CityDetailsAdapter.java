/*
 * Lists the points of interest held in a CityDetailsDataItem, one row per entry of
 * getCityPoiItems. Each row shows a scrolling name, the locality or a blank, an HTML short detail,
 * the distance with a " KM" suffix and an image loaded through ImageProvider. Tapping the location
 * icon opens a maps directions URL from the user's stored coordinates to that point. Tapping the
 * row passes its adapter position to the ItemFunctionListener, if one has been set.
 */
package com.obrivel.travelhelper.citydetails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

public class CityDetailsAdapter extends RecyclerView.Adapter<CityDetailsAdapter.ViewHolder> {

    private final Context mContext;
    private final CityDetailsDataItem mCityDetailsDataItem;
    private ItemFunctionListener mItemFunctionListener;
    /**
     * Overwritten on every bind, so it only ever reflects the row bound most recently.
     */
    private CityPoiItem cityDetailsItem;


    public CityDetailsAdapter(Context mContext, CityDetailsDataItem mCityDetailsDataItem) {
        this.mContext = mContext;
        this.mCityDetailsDataItem = mCityDetailsDataItem;
    }

    @NonNull
    @Override
    public CityDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cityDetailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_city_details, parent, false);
        return new ViewHolder(cityDetailView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        cityDetailsItem = mCityDetailsDataItem.getCityPoiItems().get(position);
        // the click listener must use the item bound to this row, not the last bound one
        final CityPoiItem boundItem = cityDetailsItem;

        // A marquee scrolls only in a single-line TextView that is selected, so all three settings
        // are needed for long names to move.
        holder.cityDetailsTitleTv.setSelected(true);
        holder.cityDetailsTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.cityDetailsTitleTv.setSingleLine(true);
        holder.cityDetailsTitleTv.setText(cityDetailsItem.getName());

        // A null or empty locality is shown as a single space. Either way a recycled row's old
        // locality text is replaced.
        if (cityDetailsItem.getLocality() == null || cityDetailsItem.getLocality().equals("")) {
            holder.cityDetailsLocalityTv.setText(" ");
        }
        else holder.cityDetailsLocalityTv.setText(cityDetailsItem.getLocality());

        holder.cityDetailsdescriptionTv.setText(Html.fromHtml(cityDetailsItem.getShortDetail()));
        // The distance is printed as it is with a unit suffix, for example a distance of 12 shows
        // as "12 KM".
        holder.cityDetailsDistanceTv.setText(cityDetailsItem.getDistance() + " KM");

        ImageProvider.getInstance().getImageLoader().displayImage(cityDetailsItem.getImage(), holder.cityDetailsIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
        holder.cityDetailsLocationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a directions link, for example a user at 30.1,78.2 and a point at
                // 30.7,79.0 give saddr=30.1,78.2&daddr=30.7,79.0. ACTION_VIEW leaves the choice of
                // handling app to the system.
                String urlAddress = "http://maps.google.com/maps?saddr=" + SystemManager.getUserLat() + "," + SystemManager.getUserLong()
                        + "&daddr=" + boundItem.getLat() + "," + boundItem.getLongi();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAddress));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder indexes, so both must stay in
        // step when the list changes.
        return mCityDetailsDataItem.getCityPoiItems().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView cityDetailsTitleTv, cityDetailsLocalityTv, cityDetailsdescriptionTv, cityDetailsDistanceTv;
        private final ImageView cityDetailsLocationIv, cityDetailsIv;

        public ViewHolder(final View itemView) {
            super(itemView);
            cityDetailsTitleTv = itemView.findViewById(R.id.city_detail_title_tv);
            cityDetailsLocationIv = itemView.findViewById(R.id.city_detail_location_iv);
            cityDetailsLocalityTv = itemView.findViewById(R.id.city_detail_locality_tv);
            cityDetailsDistanceTv = itemView.findViewById(R.id.city_detail_distance_tv);
            cityDetailsdescriptionTv = itemView.findViewById(R.id.city_detail_description_tv);
            cityDetailsIv = itemView.findViewById(R.id.city_details_iv);

            // Typefaces are applied once when the holder is created, not on each bind, because
            // they never vary by row.
            cityDetailsTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDetailsLocalityTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDetailsDistanceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDetailsdescriptionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position can be RecyclerView.NO_POSITION while the adapter is changing,
                    // and it is passed on unchanged for the listener to check.
                    int position = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, view);
                    }
                }
            });
        }
    }


    /**
     * Clicks that arrive before a listener is set are ignored.
     */
    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }

}

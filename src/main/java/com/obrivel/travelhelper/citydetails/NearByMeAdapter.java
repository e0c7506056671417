/*
 * Binds the nearby places held in a NearByMePlacesDataItems to the rows of a RecyclerView list.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its views and sets their fonts
 * once. onBindViewHolder then fills those views from the item at that position, and getItemCount
 * reads the same list, so that list must be set before the adapter is attached. Tapping the map
 * icon opens directions from the user to the place. Tapping anywhere else on the row goes to the
 * ItemFunctionListener set through setFunctionCallbackListener, if one is set.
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

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

public class NearByMeAdapter extends RecyclerView.Adapter<NearByMeAdapter.ViewHolder> {

    /**
     * Holds a reference, not a copy: the row count and each bound row come from its
     * getNearByMePoiItems list at call time, so reordering that list and calling
     * notifyDataSetChanged shows the new order.
     */
    private final NearByMePlacesDataItems mNearByMeDataItem;
    private final Context mContext;
    /**
     * Overwritten on every bind, so when a row is clicked it holds whichever item was bound last;
     * click handlers must use a captured local instead.
     */
    private NearByMePoiItem nearByMeItem;
    /**
     * Read when a row is clicked, not when it is bound, so a listener set after rows exist still
     * gets clicks; while it is null, row clicks are ignored.
     */
    private ItemFunctionListener mItemFunctionListener;

    public NearByMeAdapter(Context context, NearByMePlacesDataItems nearByMePlacesDataItems) {
        this.mContext = context;
        this.mNearByMeDataItem = nearByMePlacesDataItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.near_by_me_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        nearByMeItem = mNearByMeDataItem.getNearByMePoiItems().get(i);
        // Keep the item of this row for the directions click below
        final NearByMePoiItem item = nearByMeItem;
        // A selected view with MARQUEE on a single line scrolls a long title sideways instead of
        // wrapping it.
        viewHolder.nearbymeDetailsTitleTv.setSelected(true);
        viewHolder.nearbymeDetailsTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        viewHolder.nearbymeDetailsTitleTv.setSingleLine(true);
        viewHolder.nearbymeDetailsTitleTv.setText(nearByMeItem.getName());
        viewHolder.nearByMeDetailsLocalityTv.setText("Location.");
        viewHolder.nearByMeDetailsdescriptionTv.setText(Html.fromHtml(nearByMeItem.getDetail()));
        viewHolder.nearByMeDetailsDistanceTv.setText(nearByMeItem.getDistance() + " KM");
        ImageProvider.getInstance().getImageLoader().displayImage(
                nearByMeItem.getImage(),
                viewHolder.nearByMeDetailsIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

        viewHolder.nearByMeDetailsLocationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start is the user's stored position and destination is this row's item; for
                // example, a user at 12.9,77.6 and an item at 13.0,77.7 give
                // saddr=12.9,77.6&daddr=13.0,77.7, and ACTION_VIEW lets the system pick an app
                // that can open it.
                String uri = "http://maps.google.com/maps?saddr=" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "&daddr=" + item.getLat() + "," + item.getLongi();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNearByMeDataItem.getNearByMePoiItems().size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        this.mItemFunctionListener = listener;
    }

    /**
     * Non-static, so it can read the adapter's mContext for fonts and mItemFunctionListener at
     * click time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nearbymeDetailsTitleTv;
        private final ImageView nearByMeDetailsLocationIv;
        private final TextView nearByMeDetailsLocalityTv;
        private final TextView nearByMeDetailsDistanceTv;
        private final TextView nearByMeDetailsdescriptionTv;
        private final ImageView nearByMeDetailsIv;

        public ViewHolder(View view) {
            super(view);
            nearbymeDetailsTitleTv = (TextView) view.findViewById(R.id.nearbyme_detail_title_tv);
            nearByMeDetailsLocationIv = (ImageView) view.findViewById(R.id.nearbyme_detail_location_iv);
            nearByMeDetailsLocalityTv = (TextView) view.findViewById(R.id.nearbyme_detail_locality_tv);
            nearByMeDetailsDistanceTv = (TextView) view.findViewById(R.id.nearbyme_detail_distance_tv);
            nearByMeDetailsdescriptionTv = (TextView) view.findViewById(R.id.nearbyme_detail_description_tv);
            nearByMeDetailsIv = (ImageView) view.findViewById(R.id.nearbyme_details_iv);
            nearbymeDetailsTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            nearByMeDetailsLocalityTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            nearByMeDetailsDistanceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            nearByMeDetailsdescriptionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION while the list is being updated; it is
                    // passed on as is, and the fragment's listener returns early on it.
                    int position = getAdapterPosition();

                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }
                }
            });
        }
    }
}

/*
 * Backs the travel updates list. getView inflates layout_travel_update_item only when no recycled
 * row is offered and caches its three views in a ViewHolder stored as the row's tag. It then fills
 * the text and date from the TravelUpdateItem at that position. When the update has a photo, the
 * row loads it through the shared ImageProvider loader; otherwise it clears and hides the image
 * view.
 */
package com.obrivel.travelhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;

import java.util.List;

/**
 * Rows of the travel updates feed: the update text, its date and, for updates posted with a
 * photo, that photo. Photos are stored on the server under the update id
 * ("<server image url>/<update id>.jpg", the name EYRUpdatePOIActivity uploads them with).
 */
public class TravelUpdateAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so a caller that changes this list must call
     * notifyDataSetChanged for the rows to follow.
     */
    private final List<TravelUpdateItem> updates;
    private final LayoutInflater inflater;

    public TravelUpdateAdapter(Context context, List<TravelUpdateItem> updates) {
        this.updates = updates;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty feed; getItem is only asked for positions below this
        // count.
        return updates == null ? 0 : updates.size();
    }

    @Override
    public TravelUpdateItem getItem(int position) {
        return updates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated with attachToRoot false because the ListView attaches the row
        // itself; later reuse reads the holder from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_travel_update_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.travel_update_title_tv);
            holder.date = (TextView) convertView.findViewById(R.id.travel_update_date_tv);
            holder.image = (ImageView) convertView.findViewById(R.id.travel_update_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TravelUpdateItem item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getSecondTitle());
        if (item.getImageflag()) {
            holder.image.setVisibility(View.VISIBLE);
            // Example: update id 42 gives the server image URL followed by "/42.jpg".
            String url = SystemManager.getServerImageURL() + "/" + item.getUpdateId() + ".jpg";
            ImageProvider.getInstance().getImageLoader().displayImage(url, holder.image,
                    ImageProvider.getInstance().getAdvancedOptions());
        } else {
            // A recycled row may still hold another update's photo.
            ImageProvider.getInstance().getImageLoader().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
            // GONE rather than INVISIBLE, so a row without a photo collapses to its text.
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView date;
        ImageView image;
    }
}

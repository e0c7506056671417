/*
 * Feeds road-update entries to a ListView, one recycled row per entry, with a ViewHolder cached in
 * each row's tag. Text fields are copied as given. The photo is shown only when the entry names an
 * image file, and its URL is SystemManager's route image base followed by the trimmed file name.
 * When an entry has no image, the row cancels any pending load and clears the view, so a recycled
 * row never shows another entry's photo.
 */
package com.obrivel.travelhelper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.RouteUpdateDetailItem;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;

import java.util.List;

/**
 * Rows of the road-update details of one location: who posted, the comment, when, and the photo
 * when one was posted (file name under SystemManager.getServerRouteImageURL()).
 */
public class RouteUpdateDetailAdapter extends BaseAdapter {

    /**
     * Held as passed and may be null; getCount treats null as no rows.
     */
    private final List<RouteUpdateDetailItem> details;
    private final LayoutInflater inflater;

    public RouteUpdateDetailAdapter(Activity activity, List<RouteUpdateDetailItem> details) {
        this.details = details;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public RouteUpdateDetailItem getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_route_update_detail_item, parent, false);
            holder = new ViewHolder();
            holder.updatedBy = (TextView) convertView.findViewById(R.id.route_update_by_tv);
            holder.comment = (TextView) convertView.findViewById(R.id.route_update_comment_tv);
            holder.createdOn = (TextView) convertView.findViewById(R.id.route_update_date_tv);
            holder.image = (ImageView) convertView.findViewById(R.id.route_update_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RouteUpdateDetailItem item = getItem(position);
        // Values are set without checks. TextView shows a null value as empty text.
        holder.updatedBy.setText(item.getUpdatedBy());
        holder.comment.setText(item.getComment());
        holder.createdOn.setText(item.getCreatedOn());
        String imageLoc = item.getImageLoc();
        // Blank text and the exact text "null" both mean no photo. For example, " a.jpg " loads
        // base + "a.jpg", while " " or "null" hide the image.
        if (imageLoc != null && !imageLoc.trim().isEmpty() && !imageLoc.equals("null")) {
            holder.image.setVisibility(View.VISIBLE);
            ImageProvider.getInstance().getImageLoader().displayImage(
                    SystemManager.getServerRouteImageURL() + imageLoc.trim(), holder.image,
                    ImageProvider.getInstance().getAdvancedOptions());
        } else {
            ImageProvider.getInstance().getImageLoader().cancelDisplayTask(holder.image);
            // The drawable is cleared as well as the view hidden, so a later bind of this recycled
            // view starts from an empty image rather than the previous entry's photo.
            holder.image.setImageDrawable(null);
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView updatedBy;
        TextView comment;
        TextView createdOn;
        ImageView image;
    }
}

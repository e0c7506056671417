package com.obrivel.travelhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.ui.activity.EYRUpdatePOIActivity;

import java.util.List;

/**
 * Lists the photos attached to a travel update. Each row shows the photo and a close button; the
 * close button takes the photo out of the list (the list passed in, which the host also reads)
 * and tells an EYRUpdatePOIActivity host through removeView, so it can drop the footer once the
 * list is empty.
 */
public class PhotosAdapter extends ArrayAdapter<PhotoItem> {

    private final int resource;
    private final LayoutInflater inflater;

    public PhotosAdapter(Context context, int resource, List<PhotoItem> items) {
        super(context, resource, items);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.send_photo_iv);
            holder.close = (Button) convertView.findViewById(R.id.send_photo_close_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhotoItem item = getItem(position);
        holder.photo.setImageBitmap(item.getImage());
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove() also takes the item out of the host's list and refreshes the rows.
                remove(item);
                if (getContext() instanceof EYRUpdatePOIActivity) {
                    ((EYRUpdatePOIActivity) getContext()).removeView(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView photo;
        Button close;
    }
}

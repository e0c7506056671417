/*
 * Binds a list of registrations to recycled list rows. getView inflates a row only when no view is
 * passed in, caches its five child views in a ViewHolder stored as the view's tag, and refills
 * them from getItem on every call. The photo is handed to the shared image loader with its
 * advanced options.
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
import com.obrivel.travelhelper.data.CharDhamRegData;
import com.obrivel.travelhelper.resources.ImageProvider;

import java.util.List;

/**
 * The user's Char Dham registrations: pilgrim photo, name, age and sex, travel date and address.
 */
public class CharDhamRegListAdapter extends BaseAdapter {

    /**
     * Kept as passed and may be null. getCount guards against null, but getItem does not, so
     * getItem is only safe while getCount is above zero.
     */
    private final List<CharDhamRegData> registrations;
    private final LayoutInflater inflater;

    public CharDhamRegListAdapter(Activity activity, List<CharDhamRegData> registrations) {
        this.registrations = registrations;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return registrations == null ? 0 : registrations.size();
    }

    @Override
    public CharDhamRegData getItem(int position) {
        return registrations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On a fresh row, inflate it without attaching it (the ListView attaches it) and look up
        // the children once. Recycled rows get them back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_char_dham_reg_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.reg_image_iv);
            holder.name = (TextView) convertView.findViewById(R.id.reg_name_tv);
            holder.ageSex = (TextView) convertView.findViewById(R.id.reg_age_sex_tv);
            holder.travelDate = (TextView) convertView.findViewById(R.id.reg_travel_date_tv);
            holder.address = (TextView) convertView.findViewById(R.id.reg_address_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CharDhamRegData item = getItem(position);
        holder.name.setText(item.getName());
        // Age and sex are joined into one line. For example, age 34 and sex "M" show as "Age: 34,
        // M".
        holder.ageSex.setText("Age: " + item.getAge() + ", " + item.getSex());
        holder.travelDate.setText("Travel date: " + item.getTravelDate());
        holder.address.setText(item.getAddress());
        // The image request is sent on every bind, so a recycled ImageView is pointed at this
        // item's picture instead of keeping the previous row's.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.image,
                ImageProvider.getInstance().getAdvancedOptions());
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView ageSex;
        TextView travelDate;
        TextView address;
    }
}

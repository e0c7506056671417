/*
 * Turns a fixed list of POIMessage objects into list rows. The constructor fixes the list (an
 * empty one when null is passed), the city info used for image URLs, and the distance switch, and
 * getView refills a recycled row on each call. Blank optional text fields are set to GONE, and
 * each bind either starts or cancels an image load, so a reused row never keeps another place's
 * picture. getPoiListData returns this same list object, so changes made through it show after
 * notifyDataSetChanged.
 */
package com.obrivel.travelhelper.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.POIMessage;
import com.obrivel.travelhelper.resources.ImageProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Rows of a city's places (POIs): picture, name, locality, short detail, discount and, when
 * showDistance is set, the distance from the user. The picture is the city's image folder plus
 * "cityCode_catCode_poiId.jpg" for places whose image flag is "1".
 */
public class POIsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Never null after construction, so getCount and getItem need no null checks.
     */
    private final ArrayList<POIMessage> poiList;
    /**
     * May be null, and then every row uses the placeholder picture.
     */
    private final CityInfoMessage cityInfo;
    private final boolean showDistance;
    /**
     * Formats with at most one fractional digit and no grouping. For example, 3.456 formats as
     * "3.5" and 12.0 as "12".
     */
    private final DecimalFormat distanceFormat = new DecimalFormat("###.#");

    public POIsAdapter(Context context, ArrayList<POIMessage> poiList, CityInfoMessage cityInfo,
            boolean showDistance) {
        this.inflater = LayoutInflater.from(context);
        this.poiList = poiList != null ? poiList : new ArrayList<POIMessage>();
        this.cityInfo = cityInfo;
        this.showDistance = showDistance;
    }

    /**
     * The places shown, in row order.
     */
    public ArrayList<POIMessage> getPoiListData() {
        return poiList;
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public POIMessage getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_poi, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imagePoi);
            holder.name = (TextView) convertView.findViewById(R.id.textPoiName);
            holder.locality = (TextView) convertView.findViewById(R.id.textPoiLocality);
            holder.detail = (TextView) convertView.findViewById(R.id.textPoiShortDetail);
            holder.distance = (TextView) convertView.findViewById(R.id.textPoiDistance);
            holder.discount = (TextView) convertView.findViewById(R.id.textPoiDiscount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        POIMessage poi = getItem(position);

        // Names may contain HTML markup, so they are rendered through Html.fromHtml. A null name
        // shows as empty text rather than as the word "null".
        holder.name.setText(Html.fromHtml(poi.getName() == null ? "" : poi.getName()));
        setOptionalText(holder.locality, poi.getLocality());
        setOptionalText(holder.detail, poi.getShortDetail());

        // showDistance is fixed for the adapter's lifetime, so every row of one list either shows
        // or hides the distance.
        if (showDistance) {
            holder.distance.setText(distanceFormat.format(poi.getDist()) + " Km");
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }

        String discount = poi.getDiscount();
        // The discount label shows only when the value, after trimming, is neither blank nor "0".
        // For example, " 15 " shows "15% off", while " 0 " and "" hide the label.
        if (discount != null && discount.trim().length() > 0 && !"0".equals(discount.trim())) {
            holder.discount.setText(discount.trim() + "% off");
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
        }

        // A URL is built only when the flag is "1" and city info is known. It is iPath followed
        // directly by the codes: city code C1, category code H and POI 42 give iPath +
        // "C1_H_42.jpg".
        if ("1".equals(poi.getImageflag()) && cityInfo != null) {
            String url = cityInfo.getiPath() + cityInfo.getCityCode() + "_" + poi.getCatCode()
                    + "_" + poi.getPoiid() + ".jpg";
            ImageProvider.getInstance().getImageLoader().displayImage(url, holder.image,
                    ImageProvider.getInstance().getAdvancedOptions());
        } else {
            // Cancel any load still pending for this recycled ImageView before setting the
            // placeholder. Otherwise a late download for the row's previous place could overwrite
            // it.
            ImageProvider.getInstance().getImageLoader().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.main_img);
        }
        return convertView;
    }

    private void setOptionalText(TextView view, String text) {
        // Blank text and the exact text "null" both count as missing. Anything else is rendered as
        // HTML and made visible.
        if (text != null && text.trim().length() > 0 && !"null".equals(text)) {
            view.setText(Html.fromHtml(text));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView locality;
        TextView detail;
        TextView distance;
        TextView discount;
    }
}

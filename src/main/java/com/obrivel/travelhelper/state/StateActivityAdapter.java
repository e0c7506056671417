package com.obrivel.travelhelper.state;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.poidetails.PoiDetailsDataItem;
import com.obrivel.travelhelper.service.ImageLoader;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.text.DecimalFormat;
import java.util.List;

/**
 * ListView adapter over PoiDetailsDataItem rows; a null list is shown as empty.
 */
class StateActivityAdapter extends BaseAdapter {

    private String TAG = StateActivityAdapter.class.getName();
    String cityName,cityId;

    public ImageLoader imageLoader;
    /**
     * Built once when the class is first used, so later changes to the promos URL are not seen.
     * The result is that URL followed by "/m_images/".
     */
    private static final String urlPOIImages = SystemManager
            .getPromosImageURL()
            + "/m_images/";
    List<PoiDetailsDataItem> mList;
    private Context mContext;

    public StateActivityAdapter(Context c, List<PoiDetailsDataItem> list) {
        Log.e("CHECKINGTAB","adapter contructor");
        mContext = c;
        mList = list;
        imageLoader = new ImageLoader(c);
    }



    @Override
    public PoiDetailsDataItem getItem(int position) {
        Log.e("CHECKINGTAB","get item");
        return mList.get(position);
    }



    @Override
    public long getItemId(int position) {
        Log.e("CHECKINGTAB","get item id");
        return position;
    }

    @Override
    public int getCount() {
        Log.e("CHECKINGTAB","count");
        // A null list reports 0 rows, so the ListView never asks getItem for a position.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PoiDetailsDataItem item = getItem(position);
        final DecimalFormat distanceFormat = new DecimalFormat("###.#");
        // These fields are overwritten on every bind and hold only the most recently bound row.
        cityName=item.getPoiName();
        cityId=item.getPoiId();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // Only new rows inflate the layout and look up their views. Recycled rows bring their
        // ViewHolder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragmet_state_activity_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.SA_item_name);
            holder.city = (TextView) convertView.findViewById(R.id.SA_City);
            holder.shortdetails = (TextView) convertView.findViewById(R.id.SAshortdetails);
            holder.imageUpdate = (ImageView) convertView.findViewById(R.id.SAlist_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and detail are parsed as HTML, so tags in the data render as formatting rather than
        // as text.
        holder.name.setText(Html.fromHtml(item.getPoiName()));
        String detail=item.getDetail();

        holder.shortdetails.setText(Html.fromHtml(detail));
        holder.city.setText(item.getCityName());

        ObrivelLogger.d(TAG, "WeekendGWListAdapter City ID" + cityId+cityName );
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView city;
        TextView shortdetails;
        TextView distance;
        ImageView imageUpdate;
    }
}

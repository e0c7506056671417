/*
 * Binds a replaceable list of CityListData to picker rows and connects each row to the owning
 * activity. setCityList only swaps the reference, so the caller must call notifyDataSetChanged
 * afterwards. Each bind sets a new click listener that captures that position's city. The listener
 * builds a GBTAddress holding only the city name and id as code, and passes it to displaycity on
 * the same activity.
 */
package com.obrivel.travelhelper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.CityListData;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.ui.activity.EOSelectCurrentCityActivity;

import java.util.ArrayList;

/**
 * Rows of the city picker: city name and its state. Tapping a row asks the picker to load that
 * city (EOSelectCurrentCityActivity.displaycity).
 */
public class SelectCityAdapter extends BaseAdapter {

    private final EOSelectCurrentCityActivity activity;
    private final LayoutInflater inflater;
    /**
     * Not final because setCityList replaces it. A null list means no rows.
     */
    private ArrayList<CityListData> cityList;

    public SelectCityAdapter(EOSelectCurrentCityActivity activity, ArrayList<CityListData> cityList) {
        this.activity = activity;
        this.cityList = cityList;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setCityList(ArrayList<CityListData> cityList) {
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    public CityListData getItem(int position) {
        // Not null-guarded like getCount, so it is reached only for positions below a non-zero
        // count.
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_select_city, parent, false);
            holder = new ViewHolder();
            holder.cityName = (TextView) convertView.findViewById(R.id.textSelectCityName);
            holder.state = (TextView) convertView.findViewById(R.id.textSelectCityState);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CityListData city = getItem(position);
        holder.cityName.setText(city.getCityname());
        // The state line is hidden when null or empty, so rows without a state do not leave a
        // blank line.
        if (city.getState() != null && city.getState().length() > 0) {
            holder.state.setText(city.getState());
            holder.state.setVisibility(View.VISIBLE);
        } else {
            holder.state.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row always opens the city it
        // currently shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the city name and city id go into the address. Its other fields keep
                // whatever GBTAddress starts them with.
                GBTAddress address = new GBTAddress();
                address.setCity(city.getCityname());
                address.setCityCode(city.getCityid());
                activity.displaycity(address);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView cityName;
        TextView state;
    }
}

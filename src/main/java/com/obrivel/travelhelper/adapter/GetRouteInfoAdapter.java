/*
 * Adapts a route list, given after construction, to list rows, with a ViewHolder cached in each
 * row's tag. The three setters only store data and do not refresh the list, so the host sets them
 * and then refreshes or attaches the adapter. getView shows the trip header only at position 0.
 */
package com.obrivel.travelhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.Route;

import java.util.ArrayList;

/**
 * Cities of an activated trip's route, in route order: position in the route, city name and
 * distance. The first row also carries the trip's name and start date as a header.
 */
public class GetRouteInfoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Null until setRouteInfoList is called, and getCount then reports zero rows.
     */
    private ArrayList<Route> routes;
    private String tripDate;
    /**
     * Used only in the first row's header. If a setter is never called, the value prints as "null"
     * through string concatenation.
     */
    private String tripName;

    public GetRouteInfoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setRouteInfoList(ArrayList<Route> routes) {
        this.routes = routes;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    @Override
    public int getCount() {
        return routes == null ? 0 : routes.size();
    }

    @Override
    public Route getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_route_info_item, parent, false);
            holder = new ViewHolder();
            holder.trip = (TextView) convertView.findViewById(R.id.route_trip_tv);
            holder.city = (TextView) convertView.findViewById(R.id.route_city_tv);
            holder.distance = (TextView) convertView.findViewById(R.id.route_distance_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header must be hidden again on other positions, because a recycled view that was
        // once row 0 still has it visible.
        if (position == 0) {
            holder.trip.setVisibility(View.VISIBLE);
            // The header reads as the name followed by the date in parentheses, for example "Hill
            // tour (D)" for name "Hill tour" and date "D".
            holder.trip.setText(tripName + " (" + tripDate + ")");
        } else {
            holder.trip.setVisibility(View.GONE);
        }
        Route route = getItem(position);
        // The sequence and distance are shown as given, with no unit conversion. For example,
        // sequence 3, city Shimla and distance 120 show "3. Shimla" and "120 Km".
        holder.city.setText(route.getSequence() + ". " + route.getCityname());
        holder.distance.setText(route.getDistance() + " Km");
        return convertView;
    }

    private static class ViewHolder {
        TextView trip;
        TextView city;
        TextView distance;
    }
}

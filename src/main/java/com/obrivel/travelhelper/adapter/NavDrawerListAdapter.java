/*
 * Shows drawer titles as text rows, with the first row coloured white and every other row black.
 * Rows are recycled by the list view, and the title and colour are set again on every bind.
 */
package com.obrivel.travelhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivel.travelhelper.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
 
    private Context context;
    private ArrayList<String> navDrawerTitles;
 
    public NavDrawerListAdapter(Context context, ArrayList<String> navDrawerTitles){
        this.context = context;
        this.navDrawerTitles = navDrawerTitles;
    }
 
    @Override
    public int getCount() {
        return navDrawerTitles.size();
    }
 
    @Override
    public Object getItem(int position) {        
        return navDrawerTitles.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * Resources.getColor(int) is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
 
    	if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
           		 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
           }
    	
        // There is no holder here, so the title view is looked up on every bind.
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        txtTitle.setText(navDrawerTitles.get(position));
        // The colour is set in both branches because a recycled view keeps the colour of whatever
        // row it last showed.
        if(position==0)
        	txtTitle.setTextColor(context.getResources().getColor(R.color.white));
        else
        	txtTitle.setTextColor(context.getResources().getColor(R.color.black));
        
        return convertView;
    }
 
}

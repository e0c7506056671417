/*
 * Binds a list of HotelItem records to list rows that show name, city, distance, an HTML short
 * description and a thumbnail. A row is inflated only when no recycled view is offered, and its
 * child views are cached in a ViewHolder kept as the row's tag so later binds skip the lookups.
 * The thumbnail comes from the adapter's ImageLoader. It uses the item's own image URL if there is
 * one, or else a URL built from the item's ids when the image flag is "1". Rows with neither have
 * any pending image load cancelled and the image cleared.
 */
package com.obrivel.travelhelper.adapter;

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
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.ImageLoader;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.text.DecimalFormat;
import java.util.List;

public class HotelListAdapter extends BaseAdapter {
	private String TAG = HotelListAdapter.class.getName();
	/**
	 * Static, so the base URL is read from SystemManager once when the class loads, not once per
	 * adapter.
	 */
	private static final String urlPOIImages = SystemManager.getPromosImageURL() 
			+ "/m_images/" ;
	List<HotelItem> mList;
	private Context mContext;

	public ImageLoader imageLoader;

	public HotelListAdapter(Context arg_ctx, List<HotelItem> list1) {
		Log.e("CHECKINGTAB", "adapter contructor");
		this.mContext = arg_ctx;
		this.mList = list1;
		// inflator is a field declared further down, built from this adapter's own context.
		inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(mContext);
	}

	@Override
	public HotelItem getItem(int position) {

		Log.e("CHECKINGTAB", "get item");
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.e("CHECKINGTAB", "get item id");

		return position;
	}

	@Override
	public int getCount() {
		Log.e("CHECKINGTAB", "count");
		// A null list gives a count of 0 rather than an exception, so the list simply shows no
		// rows.
		int count = 0;
		if (mList != null) {
			count = mList.size();
			ObrivelLogger.d(TAG, "getCount 1");

		}
		ObrivelLogger.d(TAG, "HotelListAdapter getCount ="+ count);
		return count;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		final HotelItem mlistItem = getItem(position);

		DecimalFormat f = new DecimalFormat("###.#");

		Log.e("CHECKINGTAB", "inflate");
		if (convertView == null) {
			Log.e("CHECKINGTAB", "null setting");
			convertView = inflator.inflate(
					R.layout.fragmet_hotel_list_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.hotel_item_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.hotel_item_address);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.shortdetails = (TextView) convertView
					.findViewById(R.id.shortdetails);
			holder.imageUpdate = (ImageView) convertView
					.findViewById(R.id.listno_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.e("CHECKINGTAB", "data set");
		holder.name.setText(mlistItem.getHotelName());
		String add="";
		// The literal text "null", as opposed to a null reference, is treated as no city and
		// leaves the address empty.
		if (!mlistItem.getCity().equals("null"))
		add=add+mlistItem.getCity();
		holder.address.setText(add);
		float dist = mlistItem.getDist();
		
		// The pattern keeps at most one optional decimal, so 12.345 shows as "12.3 Km" and 5.0
		// shows as "5 Km".
		holder.distance.setText(f.format(dist) + " Km");
		
		String shortDetail = mlistItem.getShortDetail();
		
		holder.shortdetails.setText(Html.fromHtml(shortDetail));
		if(mlistItem.getImage()!=null && ! mlistItem.getImage().equalsIgnoreCase(""))
			imageLoader.DisplayImage((mlistItem.getImage()), holder.imageUpdate);
		else if(mlistItem.getImageflag().equals("1")){
			// No image URL given: build it from city, category and hotel ids
			String url=urlPOIImages +mlistItem.getCityId()+ "_" +mlistItem.getCatCode() + "_" +
		mlistItem.getHotelId() + ".jpg";
			// For example, city id 7, category code H and hotel id 42 give a URL ending in
			// /m_images/7_H_42.jpg.
			ObrivelLogger.d(TAG, "POI ID" +url );
		imageLoader.DisplayImage(url, holder.imageUpdate);
		}
		else {
			// A recycled row may still be loading or showing an earlier hotel's image. The pending
			// task is cancelled through ImageProvider's shared loader and the drawable is cleared.
			ImageProvider.getInstance().getImageLoader().cancelDisplayTask(holder.imageUpdate);
			holder.imageUpdate.setImageDrawable(null);
		}
		
		Log.e("CHECKINGTAB", "return");
		return convertView;
	}

	/**
	 * The null initializer runs before the constructor body, so the inflater assigned in the
	 * constructor is kept.
	 */
	private LayoutInflater inflator = null;

	/**
	 * Holds one row's child views so each bind avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView name;
		TextView distance;
		TextView address;
		TextView shortdetails;
		ImageView imageUpdate;
	}

	

}

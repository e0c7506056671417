/*
 * Supplies the rows for a list of tour items. The constructor keeps the list and gets a layout
 * inflater from the context. getCount reports the list size, or zero when the list is null.
 * getView inflates a row layout only when no recycled view is offered, caches the row's child
 * views in a ViewHolder stored as the view's tag, then fills the texts and the image from the item
 * at that position. Images go through the shared ImageProvider loader unless the item's image
 * value is "NA".
 */
package com.obrivel.travelhelper.chardham;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.text.DecimalFormat;
import java.util.List;

public class CharDhamTourListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Each instance builds its own from the context passed to its constructor.
	 */
	private LayoutInflater inflator = null;

	private String TAG = CharDhamTourListAdapter.class.getName();

	List<CharDhamTourDataItem> mList;

	/**
	 * The list is kept as passed, not copied, and getItem and getView index it directly, so every
	 * position asked for must be below its size.
	 */
	public CharDhamTourListAdapter(Context c, List<CharDhamTourDataItem> list) {
		Log.e("CHECKINGTAB", "adapter contructor");
		mContext = c;
		mList = list;
		inflator = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public CharDhamTourDataItem getItem(int position) {
		Log.e(TAG, "get item");
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.e("CHECKINGTAB", "get item id");
		// The id is the position itself, so an id names a row slot rather than a particular tour
		// and changes meaning whenever the list is reordered.
		return position;
	}

	@Override
	public int getCount() {
		Log.e(TAG, "count");
		int count = 0;
		// A null list gives zero rows, so the list view never calls getView or getItem with it.
		if (mList != null) {
			count = mList.size();
			ObrivelLogger.d(TAG, "getCount 1");
		} else {
			count = 0;
		}
		ObrivelLogger.d(TAG, "CharDhamRegListAdapter getCount =" + count);
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		CharDhamTourDataItem item = getItem(position);

		DecimalFormat df = new DecimalFormat("###.#");

		Log.e("CHECKINGTAB", "inflate");
		// A recycled view already carries its ViewHolder as its tag, so the child lookups run only
		// once per inflated row.
		if (convertView == null) {
			Log.e("CHECKINGTAB", "null setting");
			convertView = inflator.inflate(R.layout.fragment_char_dham_tour_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tour_item_name_tv);
			holder.duration = (TextView) convertView.findViewById(R.id.duration_tv);
			holder.from = (TextView) convertView.findViewById(R.id.starting_tv);
			holder.transport = (TextView) convertView.findViewById(R.id.trasnport_tv);
			holder.cost = (TextView) convertView.findViewById(R.id.cost_tv);
			holder.image = (ImageView) convertView.findViewById(R.id.tour_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(item.getName());
		holder.from.setText(item.getStartLocation());
		holder.duration.setText(item.getDuration());
		holder.transport.setText(item.getTransportType());
		holder.cost.setText(item.getPrice1Adult());

		// Only the exact string "NA" skips loading; a null image value is not equal to "NA", so it
		// is handed to the loader like any other value.
		if (!"NA".equals(item.getImage())) {
			ImageProvider.getInstance().getImageLoader()
					.displayImage(item.getImage(), holder.image, ImageProvider.getInstance().getDestinationCitiesOptions());
		} else {
			// A recycled ImageView may still have a load pending from the row it showed before;
			// cancelling it and clearing the drawable stops the old picture from appearing on this
			// row.
			ImageProvider.getInstance().getImageLoader().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}

		Log.e("CHECKINGTAB", "return");
		return convertView;
	}

	/**
	 * Holds the row's child views so getView can refill a recycled row without searching the view
	 * tree again.
	 */
	class ViewHolder {

		public TextView name;
		public TextView duration;
		public TextView from;
		public TextView transport;
		public TextView cost;
		public TextView itinerary;
		public ImageView image;
	}
}

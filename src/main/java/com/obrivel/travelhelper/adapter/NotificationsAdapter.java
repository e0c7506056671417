/*
 * Lists stored notifications with a title, an HTML summary, a formatted time and a delete button.
 * Deleting goes through a confirmation dialog. The notification is then removed from the database
 * store, from this adapter's list and from the shared NotificationsDateHolder list, and the view
 * is refreshed. Rows are recycled with a ViewHolder kept in each row's tag.
 */
package com.obrivel.travelhelper.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.util.Utility;

import java.util.ArrayList;
import java.util.Date;

public class NotificationsAdapter extends BaseAdapter {
	ArrayList<NotificationData> mListData;

	private LayoutInflater inflater = null;
	Activity activity;

	public NotificationsAdapter(Activity activity,
			ArrayList<NotificationData> listdata) {
		this.mListData = listdata;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * A null list is treated as empty: getItem returns null and getItemId returns 0 in that case.
	 */
	@Override
	public int getCount() {
		return (mListData == null) ? 0 : mListData.size();
	}

	@Override
	public NotificationData getItem(int position) {
		return (mListData == null) ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (mListData == null) ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final NotificationData notificationData;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gcm_notification_row, null);
			holder = new ViewHolder();
			holder.notificationTitle = (TextView) convertView
					.findViewById(R.id.notification_title);
			holder.notificationSummary = (TextView) convertView
					.findViewById(R.id.notification_summary);
			holder.notificationTimeTv = (TextView) convertView
					.findViewById(R.id.notification_time);
			holder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		notificationData = getItem(position);
		
			// Set on every bind so a recycled row always gets the same background.
			convertView.setBackgroundResource(R.drawable.list_bg_color);
		if (notificationData != null) {
			holder.notificationTitle.setText(notificationData.getTitle());
			holder.notificationSummary.setText(Html
					.fromHtml(notificationData.getMessage()));

			Date createdOn = notificationData.getCreatedOn();
			// An empty string is set when there is no date, so a recycled row does not keep the
			// previous notification's time.
			if (createdOn != null) {
				holder.notificationTimeTv.setText(Utility.getInstance()
						.getFormattedTimeForNotification(createdOn));
			} else
				holder.notificationTimeTv.setText("");
			
			// The listener is replaced on every bind and captures this row's final item. A tap
			// therefore deletes the notification now shown, not one bound earlier to the same
			// view.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteNotificationDialog(notificationData);					
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	static class ViewHolder {
		TextView notificationTitle;
		TextView notificationSummary;
		TextView notificationTimeTv;
		ImageView btn_delete;
	}
	
	/**
	 * setCancelable(false) means the back key and outside taps do not close the dialog; only
	 * Delete or Cancel do.
	 */
	private void deleteNotificationDialog(final NotificationData notificationData){

	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle("Delete Notification");
        builder.setMessage("Do you want to delete this Notification?");
        builder.setCancelable(false);       
           builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   // The id is turned into a string by appending an empty string, since the
            	   // store's delete takes a string.
            	   NotificationDBStore.getInstance().deleteNotification(notificationData.getId()+"");
            	   mListData.remove(notificationData);
            	   // ArrayList.remove(Object) drops the first element equal to this item. Removing
            	   // it from the static list as well keeps that list in step with the adapter's
            	   // list before the redraw.
            	   NotificationsDateHolder.notifications.remove(notificationData);
            	   // Called after both lists are updated, so the redraw no longer includes the
            	   // deleted row.
            	   notifyDataSetChanged();
            	   dialog.dismiss();
               }
           });
           builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
        builder.show();     
           
	}

}

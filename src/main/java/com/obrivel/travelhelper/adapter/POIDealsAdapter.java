/*
 * Lists a place's deals with a description, total and used counts, and a Redeem button. The
 * hosting activity must be an EYRPOIDetailsActivity, since the constructor casts it and redemption
 * calls its getCouponCode with the row position and deal id. Counts arrive as strings and are
 * parsed on every bind and every click, so a non-numeric value throws NumberFormatException. Deals
 * with a total from 1 to 19 get a confirmation dialog first; other totals go straight to
 * getCouponCode.
 */
package com.obrivel.travelhelper.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.POIDealsData;
import com.obrivel.travelhelper.ui.activity.EYRPOIDetailsActivity;

import java.util.ArrayList;

public class POIDealsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	ArrayList<POIDealsData> listDeals;
	Activity activity;
	EYRPOIDetailsActivity poiDetObj;
	/**
	 * Shared by all rows and overwritten by each bind and each click, so these fields hold only
	 * the values of the last row parsed.
	 */
	int deals_total, deals_used;

	public POIDealsAdapter(Activity activity,
			ArrayList<POIDealsData> listDeals) {

		this.activity = activity;
		this.listDeals = listDeals;
		this.inflater = LayoutInflater.from(activity);
		poiDetObj = (EYRPOIDetailsActivity) activity;
		deals_total = 0;
		deals_used = 0;
	}

	@Override
	public int getCount() {

		return listDeals.size();
	}

	@Override
	public Object getItem(int position) {

		return listDeals.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_poi_deals, null);
			viewHolder = new ViewHolder();
			viewHolder.txtDealDetail = (TextView) convertView
					.findViewById(R.id.textPoiDealsName);
			viewHolder.txtDealtotal = (TextView) convertView
					.findViewById(R.id.textPoiDealsTotal);
			viewHolder.txtDealUsed = (TextView) convertView
					.findViewById(R.id.textPoiDealsRedeemed);
			viewHolder.btnRedeem = (Button) convertView
					.findViewById(R.id.btnPoiDealsRedeem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		deals_total = Integer.parseInt(listDeals.get(position).getDeal_total());
		deals_used = Integer.parseInt(listDeals.get(position).getDeal_used());

		// A positive total with every deal used, such as 3 of 3, disables the button as "All
		// Used". Otherwise, including totals of 0 or less, the button stays enabled as "Redeem".
		// Both states are set explicitly because the view may be recycled.
		if (deals_total > 0) {
			viewHolder.btnRedeem.setTextColor(activity.getResources().getColor(
					R.color.WhiteSmoke));
			if (deals_total == deals_used) {
				viewHolder.btnRedeem.setText(" All Used ");
				viewHolder.btnRedeem.setClickable(false);
				viewHolder.btnRedeem.setEnabled(false);
			} else {
				viewHolder.btnRedeem.setText(" Redeem ");
				viewHolder.btnRedeem.setClickable(true);
				viewHolder.btnRedeem.setEnabled(true);
			}
		} else {
			viewHolder.btnRedeem.setText(" Redeem ");
			viewHolder.btnRedeem.setClickable(true);
			viewHolder.btnRedeem.setEnabled(true);
		}
		// A count of zero or less is hidden rather than shown as "Total:0" or "Used:0".
		if (deals_total <= 0) {
			viewHolder.txtDealtotal.setVisibility(View.GONE);
		} else {
			viewHolder.txtDealtotal.setVisibility(View.VISIBLE);
		}
		if (deals_used <= 0) {
			viewHolder.txtDealUsed.setVisibility(View.GONE);
		} else {
			viewHolder.txtDealUsed.setVisibility(View.VISIBLE);
		}

		viewHolder.txtDealDetail
				.setText(listDeals.get(position).getDeal_detail());
		viewHolder.txtDealtotal.setText("Total:"
				+ (listDeals.get(position).getDeal_total()));
		viewHolder.txtDealUsed.setText("Used:"
				+ listDeals.get(position).getDeal_used());

		viewHolder.btnRedeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parsed again here, since the shared fields may by now hold another row's values
				// from a later bind.
				deals_total = Integer.parseInt(listDeals.get(position)
						.getDeal_total());
				deals_used = Integer.parseInt(listDeals.get(position)
						.getDeal_used());
				// For example, a total of 5 with 2 used asks "3 Deals left. ...". A total of 1
				// says "1 Deal left" using the total itself. A total of 0 or less, or of 20 and
				// above, skips the dialog.
				if (deals_total > 0 && deals_total < 20) {
					String coupentext = deals_total - deals_used
							+ " Deals left. Do You Want to Redeem Coupon?";
					if (deals_total == 1) {
						coupentext = deals_total
								+ " Deal left. Do You Want to Redeem Coupon?";

					}
					showConfirmation(activity, "Redeem Coupon", coupentext,
							position);
				} else {
					poiDetObj.getCouponCode(position,
							listDeals.get(position).getDeal_id());
				}
			}
		});
		return convertView;
	}

	/**
	 * Only "Yes" requests the coupon, and it reads the deal id from the list at the moment of the
	 * tap; "No" just closes the dialog.
	 */
	public void showConfirmation(Context context, String title, String message,
			final int position) {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						poiDetObj.getCouponCode(position,
								listDeals.get(position).getDeal_id());
					}
				});
		alert.show();
	}

	static class ViewHolder {
		TextView txtDealDetail, txtDealtotal, txtDealUsed;
		Button btnRedeem;

	}

}

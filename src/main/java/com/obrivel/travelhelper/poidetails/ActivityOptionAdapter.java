/*
 * Lists the options of a parsed POI in a RecyclerView, reading each row straight from
 * PoiDetailsDataItem's option list by position. Every row shows the option's name, a price
 * prefixed with "Rs" and its description. Depending on the option's need-confirm flag, a row shows
 * either the booking view or an availability-check button. Tapping a row opens a dialog with that
 * option's name and full description.
 */
package com.obrivel.travelhelper.poidetails;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

public class ActivityOptionAdapter extends RecyclerView.Adapter<ActivityOptionAdapter.ViewHolder>
{

    private final Context mContext;
    private final PoiDetailsDataItem mPoiDetailsDataItem;
    /**
     * Holds only the option bound most recently; the click handler reads by adapter position
     * instead, because this field changes as rows are recycled.
     */
    private ActivityOptionItem activityOptionItem;
    private ItemFunctionListener mItemFunctionListener;

    public ActivityOptionAdapter(Context mContext, PoiDetailsDataItem mPoiDetailsDataItem)
    {
        this.mContext = mContext;
        this.mPoiDetailsDataItem = mPoiDetailsDataItem;
        // The POI name is logged at verbose level on construction, so the item passed in must be
        // non-null.
        Log.v("ActivityOptionAdapter", mPoiDetailsDataItem.getPoiName());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_paid_activity_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // position indexes the same list that getItemCount sizes, so it stays within range.
        activityOptionItem = mPoiDetailsDataItem.getActivityOptionItemList().get(position);

        // Options needing confirmation show the availability check instead of booking
        if ("1".equals(activityOptionItem.getNeedConfirm())) {

            // Each branch sets both visibility and enabled state because a recycled holder may
            // still carry the other branch's state; INVISIBLE keeps the hidden view's space, so
            // the row layout does not shift.
            holder.bookActivityTv.setVisibility(View.INVISIBLE);
            holder.bookActivityTv.setEnabled(false);
            holder.btnCheckAvail.setVisibility(View.VISIBLE);
            holder.btnCheckAvail.setEnabled(true);
        }
        else
        {
            // Any flag other than "1", null included, ends up here, because equals is called on
            // the constant.
            holder.btnCheckAvail.setVisibility(View.INVISIBLE);
            holder.btnCheckAvail.setEnabled(false);
            holder.bookActivityTv.setVisibility(View.VISIBLE);
            holder.bookActivityTv.setEnabled(true);
        }

        // TextView marquee scrolling runs only while the view is selected and its ellipsize mode
        // is MARQUEE; here the title is selected, the price gets MARQUEE ellipsizing and the
        // description is limited to one line.
        holder.activityOptionTitleTv.setSelected(true);
        holder.activityOptionPriceTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.activityOptionDescriptionTv.setSingleLine(true);


        holder.activityOptionTitleTv.setText(activityOptionItem.getName());
        // The price is shown with a fixed prefix, e.g. a price of 500 shows as "Rs 500".
        holder.activityOptionPriceTv.setText("Rs " + activityOptionItem.getPrice());
        holder.activityOptionDescriptionTv.setText(activityOptionItem.getDesc());

    }

    @Override
    public int getItemCount()
    {
        return mPoiDetailsDataItem.getActivityOptionItemList().size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener)
    {
        this.mItemFunctionListener = itemFunctionListener;
    }

    /**
     * Looks up the row views once per holder and sets their fonts there, so binding only changes
     * text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView activityOptionTitleTv;
        private final TextView activityOptionPriceTv;
        private final TextView activityOptionDescriptionTv;
        private final TextView bookActivityTv;
        private final Button btnCheckAvail;

        public ViewHolder(View v)
        {
            super(v);
            activityOptionTitleTv = (TextView) v.findViewById(R.id.paid_activity_option_title_tv);
            activityOptionPriceTv = (TextView) v.findViewById(R.id.paid_activity_option_price_tv);
            activityOptionDescriptionTv = (TextView) v.findViewById(R.id.paid_activity_option_desc_tv);
            btnCheckAvail = (Button) v.findViewById(R.id.btnCheckAvail);
            bookActivityTv = (TextView) v.findViewById(R.id.bookActivity);

            // Fonts come from AppResources through the adapter's context rather than the row's own
            // context.
            activityOptionTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            activityOptionPriceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            activityOptionDescriptionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The position is read at click time, so the dialog matches the row's current
                    // data after recycling; NO_POSITION, returned while layout updates are
                    // pending, means the tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The dialog is built on the adapter's context; ActivityDetailsFragment passes
                    // its activity there.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

                    // set title
                    alertDialogBuilder.setTitle(mPoiDetailsDataItem.getActivityOptionItemList().get(position).getName());

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(mPoiDetailsDataItem.getActivityOptionItemList().get(position).getDesc())
                            .setCancelable(true)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // "Ok" only cancels the dialog; setCancelable(true) also lets
                                    // the back key close it.
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            });
        }
    }
}

/*
 * Binds a list of hotel price requests to cards in a RecyclerView. onBindViewHolder numbers each
 * card, maps the star-rating code to a label and formats the quoted price, the stay dates and the
 * creation time. The pair of final and internal status codes picks the status color and whether
 * the details button and cancel icon show. Tapping details first checks for a network or an
 * offline copy of the request in a content provider, then opens BookingPreviewActivity or
 * HotelListActivity depending on the internal status. Tapping cancel hands the item to the
 * CancelRequestListener given at construction.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.pyh.confirmations.BookingPreviewActivity;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CheckStatusAdapter extends RecyclerView.Adapter<CheckStatusAdapter.ViewHolder> {
    private ArrayList<CheckStatusDataItem> mCheckStatusDataItemArrayList;
    private Context context;
    private Handler handler;
    /**
     * Scratch state shared across binds: each onBindViewHolder call overwrites these before
     * reading them, so their values only mean something within a single bind.
     */
    private Calendar mCalendar;
    private float pr;
    private boolean is24HourFormat;
    private boolean requestValid;
    private String dateTime;
    private String[] date_timePart;
    private String checkInDate, checkOutDate, CreatedDate, CreatedTime;
    private SimpleDateFormat simpleDateFormat, CreatedFormat, CreatedTimeFormat;
    private Date newDateCheckIn, newDateCheckOut, newCreatedDate, newCreatedTime;
    /**
     * Null when built with the two-argument constructor, in which case tapping the cancel icon
     * does nothing.
     */
    private CancelRequestListener cancelRequestListener;


    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it show up
     * after the adapter is notified.
     */
    public CheckStatusAdapter(Context context, ArrayList<CheckStatusDataItem> actorsList) {
        this.mCheckStatusDataItemArrayList = actorsList;
        this.context = context;
    }

    public CheckStatusAdapter(Context context, ArrayList<CheckStatusDataItem> actorsList, CancelRequestListener cancelRequestListener) {
        this.mCheckStatusDataItemArrayList = actorsList;
        this.context = context;
        this.cancelRequestListener = cancelRequestListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every row uses the same card layout whatever the viewType.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_check_status_new_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CheckStatusDataItem checkStatusDataItem = mCheckStatusDataItemArrayList.get(position);


        // Numbers cards in reverse: with 5 items, position 0 shows 5 and the last position shows
        // 1.
        int serialNo = mCheckStatusDataItemArrayList.size() - position;


        holder.requestTv.setText(serialNo + "");


        // A TextView only runs its marquee while selected, so setSelected(true) plus single-line
        // mode lets a long rating label scroll instead of being cut.
        holder.ratingTv.setSelected(true);
        holder.ratingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.ratingTv.setSingleLine(true);

        // Rating codes "0", "1" and "2" map to the non-star, star and combined labels.
        if (checkStatusDataItem.getStarRating().equalsIgnoreCase("0")) {
            holder.ratingTv.setText("Non-Star Hotel");
        } else if (checkStatusDataItem.getStarRating().equalsIgnoreCase("1")) {
            holder.ratingTv.setText("Star Hotel");
        } else if (checkStatusDataItem.getStarRating().equalsIgnoreCase("2")) {
            holder.ratingTv.setText("Star & Non-Star Hotel");
        }
        holder.roomsTv.setText(checkStatusDataItem.getRooms());
        holder.adultsTv.setText(checkStatusDataItem.getAdults());
        holder.childrenTv.setText(checkStatusDataItem.getChild());

        // The price arrives as text and is truncated toward zero for display: "2499.75" parses to
        // 2499.75, the cast gives 2499, and the card shows the currency sign followed by 2499.
        pr = (int) Float.parseFloat(checkStatusDataItem.getPrice());
        holder.quotedPriceTv.setText("\u20b9 " + (int) pr);
        holder.hotelStatusTv.setText(checkStatusDataItem.getStatusMsg());

        // Hidden first because views are recycled. Only the PEN/INI and PEN/RSH branches (half
        // transparent) and the UAN with HRY or HRA branch (opaque) show it again.
        holder.cancelIv.setVisibility(View.GONE);
        holder.cityTv.setText(checkStatusDataItem.getCityName());
        // Each branch matches a finalStatus code together with an internalStatus code. Only UAN
        // with HRY or HRA, and COM with BDU, show the details button and green status text; the
        // other listed pairs hide the button and use red.
        if (checkStatusDataItem.getFinalStatus() != null && checkStatusDataItem.getFinalStatus().equals("PEN") && checkStatusDataItem.getInternalStatus().equals("INI")) {
            holder.hotelDetailsBtn.setVisibility(View.GONE);
            holder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
            holder.cancelIv.setVisibility(View.VISIBLE);
            holder.cancelIv.setAlpha(0.50f);

        } else if (checkStatusDataItem.getFinalStatus() != null && checkStatusDataItem.getFinalStatus().equals("COM") && checkStatusDataItem.getInternalStatus().equals("HNF")) {
            holder.hotelDetailsBtn.setVisibility(View.GONE);
            holder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
        } else if (checkStatusDataItem.getFinalStatus() != null && checkStatusDataItem.getFinalStatus().equals("PEN") && checkStatusDataItem.getInternalStatus().equals("RSH")) {
            holder.hotelDetailsBtn.setVisibility(View.GONE);
            holder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
            holder.cancelIv.setVisibility(View.VISIBLE);
            holder.cancelIv.setAlpha(0.50f);
        } else if (checkStatusDataItem.getFinalStatus() != null && checkStatusDataItem.getFinalStatus().equals("UAN") && (checkStatusDataItem.getInternalStatus().equals("HRY") || checkStatusDataItem.getInternalStatus().equals("HRA"))) {
            holder.hotelDetailsBtn.setVisibility(View.VISIBLE);
            holder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.green_found_status_tv));
            holder.cancelIv.setVisibility(View.VISIBLE);
            holder.cancelIv.setAlpha(1f);
        } else if (checkStatusDataItem.getFinalStatus() != null && checkStatusDataItem.getFinalStatus().equals("COM") && (checkStatusDataItem.getInternalStatus().equals("UNR") || checkStatusDataItem.getInternalStatus().equals("HNR"))) {
            holder.hotelDetailsBtn.setVisibility(View.GONE);
            holder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
        } else if (checkStatusDataItem.getFinalStatus() != null && checkStatusDataItem.getFinalStatus().equals("COM") && checkStatusDataItem.getInternalStatus().equals("BDU")) {
            holder.hotelDetailsBtn.setVisibility(View.VISIBLE);
            holder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.green_found_status_tv));
        } else if (checkStatusDataItem.getFinalStatus() != null && checkStatusDataItem.getFinalStatus().equals("COM") && checkStatusDataItem.getInternalStatus().equals("UCR")) {
            holder.hotelDetailsBtn.setVisibility(View.GONE);
            holder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
            // For COM with UCR, the status message set above is replaced by a fixed CANCELLED
            // label.
            holder.hotelStatusTv.setText("CANCELLED");
        }

        checkInDate = checkStatusDataItem.getCheckindate();
        checkOutDate = checkStatusDataItem.getCheckout();

        // Check-in and check-out arrive as "dd-MMM-yy" and are shown as "dd MMM, yy". The month
        // name is parsed in English and printed in the device's default locale.
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckIn = null;
        newDateCheckOut = null;
        try {
            newDateCheckIn = simpleDateFormat.parse(checkInDate);
            newDateCheckOut = simpleDateFormat.parse(checkOutDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        simpleDateFormat = new SimpleDateFormat("dd MMM, yy");
        checkInDate = simpleDateFormat.format(newDateCheckIn);
        checkOutDate = simpleDateFormat.format(newDateCheckOut);

        holder.fromDateTv.setText(checkInDate);
        holder.toDateTv.setText(checkOutDate);

        // createdOn is expected as "yyyy-MM-dd HH:mm:ss". Splitting it on the space puts the date
        // in part 0 and the time in part 1.
        dateTime = checkStatusDataItem.getCreatedOn();
        if (dateTime!=null) {
            if (position == 0) {
                if ("PEN".equals(checkStatusDataItem.getFinalStatus())) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    Date timeInPast = calendar.getTime();
                    try {
                        timeInPast = format.parse(dateTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendarNow = Calendar.getInstance();
                    long millis = calendarNow.getTimeInMillis() - timeInPast.getTime();
                    int timesSinceMessage = (int) millis / 1000;
                }

            }

            date_timePart = dateTime.split(" ");
            CreatedTime = date_timePart[1];

            // Only the time part is parsed, so newCreatedTime carries the clock time on its own.
            CreatedTimeFormat = new SimpleDateFormat("HH:mm:ss");
            newCreatedTime = null;
            try {
                newCreatedTime = CreatedTimeFormat.parse(CreatedTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // is24HourFormat follows the device's 12/24-hour setting; it is a static method
            // reached here through an instance.
            DateFormat dateFormat = new DateFormat();
            is24HourFormat = dateFormat.is24HourFormat(context);

            // The calendar is used only to read HOUR_OF_DAY for the am/pm choice.
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(newCreatedTime);

            // In 12-hour mode the hour picks the suffix: 14:05:30 prints as 02:05 with " pm", and
            // 00:30:00 prints as 12:30 with " am".
            if (!is24HourFormat) {
                int timeOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
                if (timeOfDay >= 12) {
                    CreatedTimeFormat = new SimpleDateFormat("hh:mm");
                    CreatedTime = CreatedTimeFormat.format(newCreatedTime);
                    holder.timeTv.setText(CreatedTime);
                    holder.amPmTv.setText(" pm");
                } else {
                    CreatedTimeFormat = new SimpleDateFormat("hh:mm");
                    CreatedTime = CreatedTimeFormat.format(newCreatedTime);
                    holder.timeTv.setText(CreatedTime);
                    holder.amPmTv.setText(" am");
                }
            } else {
                CreatedTimeFormat = new SimpleDateFormat("HH:mm");
                CreatedTime = CreatedTimeFormat.format(newCreatedTime);
                holder.timeTv.setText(CreatedTime);
                // Cleared so that a recycled card does not keep an old am/pm suffix.
                holder.amPmTv.setText("");
            }


            Utils.setTimeDateFormat(date_timePart[1], "HH:mm:ss", "hh:mm a", true);
            // The date part goes from "yyyy-MM-dd" to "dd MMM, yyyy", with the month name in the
            // default locale.
            CreatedDate = date_timePart[0];

            CreatedFormat = new SimpleDateFormat("yyyy-MM-dd");
            newCreatedDate = null;
            try {
                newCreatedDate = CreatedFormat.parse(CreatedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            CreatedFormat = new SimpleDateFormat("dd MMM, yyyy");

            CreatedDate = CreatedFormat.format(newCreatedDate);
            holder.dateTv.setText(CreatedDate);
        }


            // Listeners are set on every bind so that the anonymous classes capture this row's
            // item; this replaces the previous listener on a recycled view.
            holder.hotelDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Without a network, the click goes on only when the request is stored in the
                    // offline table; otherwise a Snackbar explains why and the click ends.
                    if (!SystemManager.isNetworkConnected()) {
                        if (!isRequestAvailableOffline(checkStatusDataItem.getHotelReqId())) {
                            Snackbar.make(view, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    Intent intent;

                    // BDU requests open the booking preview keyed by hotelReqId and stop if that
                    // id is null. Every other status opens the hotel list with a bundle holding
                    // reqid and the creation time, plus the whole item, which can go into the
                    // Intent because CheckStatusDataItem is Serializable.
                    if (checkStatusDataItem.getInternalStatus().equals("BDU")) {
                        intent = new Intent(context, BookingPreviewActivity.class);
                        intent.putExtra("payment_done", true);

                        if (checkStatusDataItem.getHotelReqId() == null) {
                            return;
                        }
                        intent.putExtra("hotel_request_id", checkStatusDataItem.getHotelReqId());
                    } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("hotelReqId", checkStatusDataItem.getReqid());
                    bundle.putString("created", checkStatusDataItem.getCreatedOn());
                    intent = new Intent(context, HotelListActivity.class);
                    intent.putExtra("hotel_list_item", checkStatusDataItem);
                    intent.putExtra("bundle", bundle);
                    }
                    context.startActivity(intent);
                }
            });

            // Forwards the bound item to the listener, which decides what cancelling does.
            holder.cancelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelRequestListener != null) {
                        cancelRequestListener.onRequestCancelled(checkStatusDataItem);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the live list size, which is also the base of the reverse serial numbering in
            // onBindViewHolder.
            return mCheckStatusDataItemArrayList.size();
        }


        /**
         * onRequestCancelled is called from the cancel icon's click with that row's item; onReset
         * takes a numeric request id instead of an item.
         */
        interface CancelRequestListener {
            void onReset(long hotelRequestId);

            void onRequestCancelled(CheckStatusDataItem checkStatusDataItem);
        }


        /**
         * Looks up the card's views once per inflated layout, so binding does no view lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView requestTv;
            private TextView timeTv;
            private TextView dateTv;
            private TextView fromDateTv;
            private TextView toDateTv;
            private TextView ratingTv;
            private TextView roomsTv;
            private TextView adultsTv;
            private TextView childrenTv;
            private TextView quotedPriceTv;
            private TextView hotelStatusTv;
            private TextView amPmTv;
            private TextView consRatingTv, consStatustv;
            private final TextView requestIdTv,consCityTv;
            private Button hotelDetailsBtn;
            private ImageView cancelIv;
            private TextView cityTv;


            public ViewHolder(View view) {
                super(view);
                requestTv = (TextView) view.findViewById(R.id.request_tv);
                requestIdTv = (TextView) view.findViewById(R.id.request_id_tv);
                timeTv = (TextView) view.findViewById(R.id.time_tv);
                amPmTv = (TextView) view.findViewById(R.id.am_pm_tv);
                dateTv = (TextView) view.findViewById(R.id.date_tv);
                fromDateTv = (TextView) view.findViewById(R.id.from_date_tv);
                toDateTv = (TextView) view.findViewById(R.id.to_date_tv);
                ratingTv = (TextView) view.findViewById(R.id.rating_tv);
                roomsTv = (TextView) view.findViewById(R.id.rooms_tv);
                adultsTv = (TextView) view.findViewById(R.id.adults_tv);
                childrenTv = (TextView) view.findViewById(R.id.children_tv);
                quotedPriceTv = (TextView) view.findViewById(R.id.quoted_price_tv);
                consRatingTv = (TextView) view.findViewById(R.id.cons_rating_tv);
                consStatustv = (TextView) view.findViewById(R.id.cons_status_tv);
                cityTv = (TextView) view.findViewById(R.id.city_tv);
                consCityTv = (TextView) view.findViewById(R.id.cons_city_tv);
                hotelStatusTv = (TextView) view.findViewById(R.id.status_hotel_found_tv);
                hotelDetailsBtn = (Button) view.findViewById(R.id.hotel_details_btn);
                cancelIv = (ImageView) view.findViewById(R.id.cancel_request_iv);

                setFontType();
            }

            /**
             * Typefaces come from the AppResources singleton: medium for most values, regular for
             * the time, date, am/pm and two of the cons views, and bold for the status.
             */
            private void setFontType() {
                requestIdTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                requestTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                timeTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Regular());
                dateTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Regular());
                amPmTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Regular());
                fromDateTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                toDateTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                cityTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                ratingTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                roomsTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                adultsTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                childrenTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                quotedPriceTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
                hotelStatusTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Bold());
                consRatingTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Regular());
                consCityTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Regular());
                consStatustv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
            }


        }

        /**
         * Queries the offline confirmed-requests provider for a row whose request_id matches.
         * Returns true if at least one row exists, and false when there are none or the query
         * returns a null cursor; the cursor is closed before returning.
         */
        private boolean isRequestAvailableOffline(String hotelRequestId) {
            Cursor cursor = context.getContentResolver().query(EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI, null, "request_id = ? ", new String[]{hotelRequestId}, null);
            if (cursor == null) {
                return false;
            }
            boolean found = cursor.moveToNext();
            cursor.close();
            return found;
        }

    }

/*
 * Shows hotel query results in a list, one inflated row per QueryData entry in dataSet, with a pay
 * button whose state comes from each entry's enable-pay flag. getView reuses rows through a
 * ViewHolder stored as the row's tag, fills the text fields and sets the button to payable, booked
 * or disabled. A pay click is passed to the owning CheckStatusFragment's makePayments only while
 * OfferValidOrNot finds the entry's book-before time still in the future. Otherwise a toast is
 * shown.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.travelhelper.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class QueryAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<QueryData> dataSet;
    CheckStatusFragment checkStatusFragment;
    Activity activity;


    /**
     * The list is held by reference, not copied, so changes the caller makes to it show up after
     * notifyDataSetChanged. The activity supplies the resources for the button colours.
     */
    public QueryAdapter(ArrayList<QueryData> dataSet, Context mContext,Activity activity,CheckStatusFragment checkStatusFragment) {
        this.dataSet = dataSet;
        this.mContext = mContext;
        this.activity = activity;
        this.checkStatusFragment = checkStatusFragment;

    }

    @Override
    public int getCount() {

        // The row count is the list size, so an empty list shows no rows.
        return dataSet.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Caches a row's child views so a recycled row needs no new findViewById lookups. defaultBg
     * keeps the pay button's background as inflated, so a recycled row that was coloured can be
     * restored.
     */
    static class ViewHolder
    {
        private TextView txt_requestid,txt_expname,txt_date,txt_qty,txt_available,txt_comments,txt_cost,txt_validtill,txt_pay,
                txt_email,txt_phone,txt_amtpaid,txt_balance;
        private Button  btn_paynow;
        private Drawable.ConstantState defaultBg;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once. A recycled row returns its cached holder from the tag.
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout, null);

            viewHolder.txt_requestid  = (TextView) convertView.findViewById(R.id.txt_requestid);
            viewHolder.txt_expname  = (TextView) convertView.findViewById(R.id.txt_expname);
            viewHolder.txt_date  = (TextView) convertView.findViewById(R.id.txt_date);
            viewHolder.txt_qty  = (TextView) convertView.findViewById(R.id.txt_qty);
            viewHolder.txt_available  = (TextView) convertView.findViewById(R.id.txt_available);
            viewHolder.txt_comments  = (TextView) convertView.findViewById(R.id.txt_comments);
            viewHolder.txt_cost  = (TextView) convertView.findViewById(R.id.txt_cost);
            viewHolder.txt_validtill  = (TextView) convertView.findViewById(R.id.txt_validtill);

            viewHolder.txt_email  = (TextView) convertView.findViewById(R.id.txt_email);
            viewHolder.txt_phone  = (TextView) convertView.findViewById(R.id.txt_phone);
            viewHolder.txt_amtpaid  = (TextView) convertView.findViewById(R.id.txt_amtpaid);
            viewHolder.txt_pay  = (TextView) convertView.findViewById(R.id.txt_pay);
            viewHolder.txt_balance  = (TextView) convertView.findViewById(R.id.txt_balance);

            viewHolder.btn_paynow  = (Button) convertView.findViewById(R.id.btn_paynow);
            Drawable bg = viewHolder.btn_paynow.getBackground();
            // A constant state is kept rather than the drawable, so each later restore can build
            // its own drawable instead of sharing one instance between rows.
            viewHolder.defaultBg = bg != null ? bg.getConstantState() : null;



            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txt_requestid.setText(dataSet.get(position).getRequestid());
        viewHolder.txt_expname.setText(dataSet.get(position).getExpname());
        viewHolder.txt_date.setText(dataSet.get(position).getDate());
        viewHolder.txt_qty.setText(dataSet.get(position).getQty());
        viewHolder.txt_comments.setText(dataSet.get(position).getComments());
        viewHolder.txt_cost.setText(dataSet.get(position).getTotalcost());
        viewHolder.txt_amtpaid.setText(dataSet.get(position).getPaid());
        viewHolder.txt_pay.setText(dataSet.get(position).getPaynow());
        viewHolder.txt_email.setText(dataSet.get(position).getEmail());
        viewHolder.txt_phone.setText(dataSet.get(position).getPhone());


        viewHolder.txt_validtill.setText(dataSet.get(position).getBookbefore());
        viewHolder.txt_balance.setText(dataSet.get(position).getBalance());

        // Availability is "1" for Yes. Any other value, after trimming, shows No.
        if(dataSet.get(position).getAvailable().trim().equalsIgnoreCase("1"))
        {
            viewHolder.txt_available.setText("Yes");
        }
        else
        {
            viewHolder.txt_available.setText("No");
        }
        // An enable-pay flag of "1" makes the button payable, "2" marks the entry booked, and
        // anything else leaves it disabled. Each branch sets enabled, text and background, because
        // a recycled row still carries the last row's button state.
        if(dataSet.get(position).getEnable_pay().trim().equalsIgnoreCase("1"))
        {
            viewHolder.btn_paynow.setEnabled(true);
            viewHolder.btn_paynow.setClickable(true);
            viewHolder.btn_paynow.setBackgroundColor(activity.getResources().getColor(R.color.bluesky));
            viewHolder.btn_paynow.setText("PAY NOW");

            viewHolder.btn_paynow.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    // Validity is checked at click time, not bind time, so an offer that lapses
                    // while the list is on screen is still refused.
                    if(OfferValidOrNot(dataSet.get(position).getBookbefore().trim())==true) {
                       checkStatusFragment.makePayments(position, dataSet.get(position));
                    }
                    else
                    {
                        Toast.makeText(mContext,"Offer Validity has been Expired",Toast.LENGTH_LONG).show();
                    }


                }

            });

        }
        else if(dataSet.get(position).getEnable_pay().trim().equalsIgnoreCase("2"))
        {
            viewHolder.btn_paynow.setEnabled(false);
            viewHolder.btn_paynow.setClickable(false);
            viewHolder.btn_paynow.setBackgroundColor(activity.getResources().getColor(R.color.greens));
            viewHolder.btn_paynow.setText("BOOKED");

        }
        else
        {

            viewHolder.btn_paynow.setText("PAY NOW");
            viewHolder.btn_paynow.setEnabled(false);
            viewHolder.btn_paynow.setClickable(false);
            // The default background is rebuilt from its constant state so a row recycled from a
            // blue or green button goes back to its inflated look.
            viewHolder.btn_paynow.setBackgroundDrawable(viewHolder.defaultBg != null ? viewHolder.defaultBg.newDrawable(activity.getResources()) : null);

        }

        return convertView;
    }

    /**
     * Returns false only when the validtill time, read as yyyy-MM-dd HH:mm:ss, is at or before the
     * current time. Example: a deadline one minute ago gives compareTo ≤ 0, so the result is
     * false. If validtill cannot be parsed, the exception is caught and the result stays true.
     */
    public boolean OfferValidOrNot(String validtill)
    {
       boolean isValid=true;

        try {
            // The current time is formatted and parsed again with the same pattern, which drops
            // milliseconds. A deadline equal to the present second then counts as expired.
            String currentdate = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            Date tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(validtill);
            Date date2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(currentdate);

            if (tempDate.compareTo(date2)<=0)
            {
                isValid=false;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return  isValid;

    }


}

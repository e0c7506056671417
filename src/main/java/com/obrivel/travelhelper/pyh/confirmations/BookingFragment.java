/*
 * Shows a hotel booking's details and charges, lets the user enter a name and email and move on to
 * a preview screen, and drives the payment and confirm-booking calls. On creation it reads
 * hotel_request_id from the host intent, binds the views and posts request 112 with the user
 * number and that id. The parsed reply arrives in onSuccessParserTask, which stores the data item
 * and calls setData to fill the views and compute the totals; prePostScreenDataSet then picks one
 * of two layouts by status. A request 117 reply carries a payment payload: status "0" starts a
 * payment through PaymentManager under callback id 18522, and status "1" fetches request 112
 * again. The payment result comes back in onPaymentResponse and is posted under 117, and every
 * step shares one ProgressDialog field.
 */
package com.obrivel.travelhelper.pyh.confirmations;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.payment.PaymentDetails;
import com.obrivel.travelhelper.payment.PaymentGatewayCredentials;
import com.obrivel.travelhelper.payment.PaymentManager;
import com.obrivel.travelhelper.payment.PaytmPaymentListener;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;
import com.obrivel.travelhelper.util.Utility;
import com.obrivel.travelhelper.util.WebViewActivity;
import com.obrivel.travelhelper.util.downloadmanager.FileDownloaderRunnable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback interfaces: APIHandler calls the network and parser methods,
 * PaymentManager calls onPaymentResponse and onPaymentFailure, and every clickable view registered
 * in initListeners lands in the single onClick switch. Values computed in setData are kept in
 * fields because the later payment steps reuse them.
 */
public class BookingFragment extends Fragment implements APICallback, View.OnClickListener, PaytmPaymentListener {
    private TextView mBookIdTv, mHotelNameTv, mHotelCategoryTv, mHotelLandmarkTv, mHotelAddressTv, mHotelCheckInDayTv, mHotelCheckInDateTv, mHotelCheckOutDateTv, mHotelCheckOutDayTv, mHotelguestsTv, mHotelRoomsTv, mHotelGuestnameTv, mconsHotelRoomChargesTv, mConsHotelConvenienceChargesTv, mHotelRoomChargesTv, mHotelConvenienceChargesTv, mHotelTotalChargesTv, mHotelMobileTv, mHotelEmailTv, mconsHotelViewPdfTv, mAgentNameTv, mAgentMobileTv, mAgentEmailTv, mHotelContactNumberTv, mConsHotelContactNumberTv;
    private TextView mConsHotelCheckInTv, mConsHotelCheckOutTv, mConsHotelGuestsTv, mconsHotelPaymentDetailsTv, mConsTotalChargesTv, mConsHotelGuestNameTv, mConsHotelMobileTv, mConsHotelEmailTv, mAgentTitleTv, mAgentNameConsTv, mAgentMobileConsTv, mAgentEmailConsTv, mConsHotelGuestDetailsTv, mConsBookIdTv, mConsHotelLandmarkTv, mguestDetailsDynTv;
    private EditText mConfirmationScreenNameEt, mConfirmationScreenPhoneEt, mConfirmationScreenMailEt;
    private TextView consTotalAmountDialogTv, consTotalNoOfHotelpriceDialogTv, consTotalNoOfNightsDialogTv, consTotalNoOfRoomsDialogTv, mHotelPriceTv, mHotelPriceRsSymbolTv, totalAmountDialogTv, totalNoOfHotelpriceDialogTv, totalNoOfNightsDialogTv, totalNoOfRoomsDialogTv, mPayNowTv;
    private TextView mTermsOfServiceTv, mHotelTaxLabelTv, mHotelTaxChargesTv;
    private LinearLayout mChargesLl, mTermsOfServiceLl, mHotelLandmarkLl, mHotelContactDetailsRl, mIncludeViewPdfLl, mMainBgLl, mBookingIdLl;
    private BookingConfirmationRequestDataItem mBookingConfirmationRequestDataItem;
    private ImageView mHotelImageIv, mInformationDialogIv, mHotelDirectionsIv;
    private RelativeLayout mConfirmationScreenPreDetailsRl;
    private CheckBox mTermsOfServiceCheckBox;
    /**
     * Money values from setData that the payment steps reuse. roomCharges is price times rooms
     * times nights, mConvenienceChargesTv is the rounded convenience fee, and totalAmount is their
     * sum plus the rounded tax, rounded again. All three stay 0 if setData skips its pricing
     * block.
     */
    private float mConvenienceChargesTv, totalAmount, price, roomCharges;
    /**
     * Counts parsed from the data item's strings; noOfRooms and nights feed roomCharges, the rooms
     * label and the breakup dialog.
     */
    private int nights, adults, childNo, noOfRooms, CONVENIENCE_PERCENT = 10;
    private ProgressDialog progressDialog;
    private View mViewId;
    /**
     * mHotelRequestId is the key sent with every request; the four date and time strings only hold
     * intermediate text while setData formats dates.
     */
    private String mHotelRequestId, checkInDate, checkOutDate, checkInTime, checkOutTime;
    /**
     * loader starts true so the first fetch shows the progress dialog, and is cleared once booking
     * data has parsed. congratsNote is set by a payment response with status "1" and makes a later
     * "BDU" render open the success popup. mIsPdfDownloaded chooses the local file over the remote
     * address when the PDF is opened.
     */
    private boolean loader = true, congratsNote, mIsPdfDownloaded;
    private Date newDateCheckInFormat, newDateCheckOutFormat, newDateCheckIn, newDateCheckOut;
    private SimpleDateFormat dateMonthFormat, simpleDateFormat;
    /**
     * Payload parsed from a request 117 reply; onPaymentResponse reads its user request id, so it
     * has to be set before a payment response arrives.
     */
    private PaymentEoPayload paymentEoPayload;
    private GoogleMap mMap;
    private int totalGuests;

    /**
     * Inflates without attaching to the container; the views are looked up afterwards through
     * getView(), which returns this view only once this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_booking_confirmation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Ids 112 and 117 are registered before the intent check, so responses for both requests
        // reach this fragment; onDestroy unregisters them, including when the early finish below
        // runs.
        super.onActivityCreated(savedInstanceState);

        APIHandler.getInstance(getContext()).registerCallback(112, this);
        APIHandler.getInstance(getContext()).registerCallback(117, this);

        try {
            // A missing extra, or any exception while reading it, finishes the host activity,
            // because every request this screen makes needs this id.
            mHotelRequestId = getActivity().getIntent().getStringExtra("hotel_request_id");
            if (mHotelRequestId == null) {
                getActivity().finish();
                return;
            }
        } catch (Exception e) {
            getActivity().finish();
            return;
        }
        // initialization must run before initListeners, which attaches listeners to fields it
        // sets. The fetch comes last so setData finds every view already bound when the reply is
        // parsed.
        initialization();
        initListeners();
        // When offline, only a snackbar is shown; nothing retries the fetch later.
        if (SystemManager.isNetworkConnected())
            getBookingConfirmation();
        else
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Sends the PDF link, the pay button, the cancel button and the terms link to onClick. The
     * cancel view is looked up here because no field holds it.
     */
    private void initListeners() {
        mconsHotelViewPdfTv.setOnClickListener(this);
        mPayNowTv.setOnClickListener(this);
        getView().findViewById(R.id.cancel_tv).setOnClickListener(this);
        mTermsOfServiceTv.setOnClickListener(this);
    }

    /**
     * The reply does not come back here; APIHandler delivers it under id 112 to
     * onSuccessParserTask, which calls setData. Case 117 calls this again to reload the screen
     * after a payload with status "1".
     */
    private void getBookingConfirmation() {
        JSONObject postJsonObject = getBookingConfirmationRequest();
        try {
            // Any exception while posting is only printed, so no error reaches the user from this
            // path.
            APIHandler.getInstance(getContext()).doRequest(112, 2, Urls.getBookingConfirmationUrl(), postJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body {"userno", "hotelReqId"}. A JSONException is printed, and the object is
     * still returned with whatever keys were added before the failure.
     */
    private JSONObject getBookingConfirmationRequest() {
        JSONObject postJsonObject = new JSONObject();
        try {
            postJsonObject.put("userno", SystemManager.getUserNumber());
            postJsonObject.put("hotelReqId", mHotelRequestId);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return postJsonObject;

    }

    /**
     * Binds every view field from the inflated layout, then calls fontSet and marqueeSet, which
     * dereference those fields; the lookups therefore have to come first.
     */
    private void initialization() {

        mConsBookIdTv = (TextView) getView().findViewById(R.id.cons_book_id_tv);
        mBookIdTv = (TextView) getView().findViewById(R.id.book_id_tv);

        mHotelNameTv = (TextView) getView().findViewById(R.id.hotel_name_tv);
        mHotelCategoryTv = (TextView) getView().findViewById(R.id.hotel_category_tv);

        mConsHotelLandmarkTv = (TextView) getView().findViewById(R.id.cons_hotel_landmark_tv);
        mHotelLandmarkTv = (TextView) getView().findViewById(R.id.hotel_landmark_tv);
        mHotelLandmarkLl = (LinearLayout) getView().findViewById(R.id.hotel_landmark_ll);

        mHotelPriceTv = (TextView) getView().findViewById(R.id.hotel_price_tv);
        mHotelPriceRsSymbolTv = (TextView) getView().findViewById(R.id.hotel_price_rs_symbol_tv);

        mHotelAddressTv = (TextView) getView().findViewById(R.id.hotel_address_tv);

        mConsHotelCheckInTv = (TextView) getView().findViewById(R.id.cons_hotel_check_in_tv);
        mHotelCheckInDayTv = (TextView) getView().findViewById(R.id.hotel_check_in_day_tv);
        mHotelCheckInDateTv = (TextView) getView().findViewById(R.id.hotel_check_in_date_tv);

        mConsHotelCheckOutTv = (TextView) getView().findViewById(R.id.cons_hotel_check_out_tv);
        mHotelCheckOutDayTv = (TextView) getView().findViewById(R.id.hotel_check_out_day_tv);
        mHotelCheckOutDateTv = (TextView) getView().findViewById(R.id.hotel_check_out_date_tv);

        mConsHotelGuestDetailsTv = (TextView) getView().findViewById(R.id.cons_hotel_guest_details_tv);
        mHotelguestsTv = (TextView) getView().findViewById(R.id.hotel_guests_tv);
        mHotelRoomsTv = (TextView) getView().findViewById(R.id.hotel_room_tv);

        mHotelGuestnameTv = (TextView) getView().findViewById(R.id.hotel_guest_name_tv);
        mConsHotelGuestsTv = (TextView) getView().findViewById(R.id.cons_hotel_guests_tv);

        mconsHotelPaymentDetailsTv = (TextView) getView().findViewById(R.id.cons_hotel_payment_details_tv);

        mconsHotelRoomChargesTv = (TextView) getView().findViewById(R.id.cons_hotel_room_charges_tv);
        mConsHotelConvenienceChargesTv = (TextView) getView().findViewById(R.id.cons_hotel_convenience_charges_tv);
        mConsTotalChargesTv = (TextView) getView().findViewById(R.id.cons_total_charges_tv);

        mHotelRoomChargesTv = (TextView) getView().findViewById(R.id.hotel_room_charges_tv);
        mHotelConvenienceChargesTv = (TextView) getView().findViewById(R.id.hotel_convenience_charges_tv);
        mHotelTotalChargesTv = (TextView) getView().findViewById(R.id.hotel_total_charges_tv);

        mConsHotelGuestNameTv = (TextView) getView().findViewById(R.id.cons_hotel_guest_name_tv);
        mConsHotelMobileTv = (TextView) getView().findViewById(R.id.cons_hotel_mobile_tv);
        mHotelMobileTv = (TextView) getView().findViewById(R.id.hotel_mobile_tv);
        mConsHotelEmailTv = (TextView) getView().findViewById(R.id.cons_hotel_email_tv);
        mHotelEmailTv = (TextView) getView().findViewById(R.id.hotel_email_tv);
        mconsHotelViewPdfTv = (TextView) getView().findViewById(R.id.cons_hotel_view_pdf_tv);

        mChargesLl = (LinearLayout) getView().findViewById(R.id.charges_ll);

        mguestDetailsDynTv = (TextView) getView().findViewById(R.id.guest_details_dyn_tv);

        mConfirmationScreenNameEt = (EditText) getView().findViewById(R.id.confirmation_screen_name_et);
        mConfirmationScreenPhoneEt = (EditText) getView().findViewById(R.id.confirmation_screen_phone_et);
        mConfirmationScreenMailEt = (EditText) getView().findViewById(R.id.confirmation_screen_mail_et);
        mViewId = (View) getView().findViewById(R.id.view_id);

        mHotelImageIv = (ImageView) getView().findViewById(R.id.hotel_image_iv);

        mInformationDialogIv = (ImageView) getView().findViewById(R.id.information_dialog_iv);

        mPayNowTv = (TextView) getView().findViewById(R.id.pay_now_tv);

        mMainBgLl = (LinearLayout) getView().findViewById(R.id.main_bg_ll);
        mBookingIdLl = (LinearLayout) getView().findViewById(R.id.booking_id_ll);
        mIncludeViewPdfLl = (LinearLayout) getView().findViewById(R.id.include_view_pdf_ll);
        mConfirmationScreenPreDetailsRl = (RelativeLayout) getView().findViewById(R.id.confirmation_screen_pre_details_rl);
        mAgentTitleTv = (TextView) getView().findViewById(R.id.cons_agent_details_tv);
        mAgentNameConsTv = (TextView) getView().findViewById(R.id.cons_agent_name_tv);
        mAgentNameTv = (TextView) getView().findViewById(R.id.agent_name_tv);
        mAgentMobileConsTv = (TextView) getView().findViewById(R.id.cons_agent_mobile_tv);
        mAgentMobileTv = (TextView) getView().findViewById(R.id.agent_mobile_tv);
        mAgentEmailConsTv = (TextView) getView().findViewById(R.id.cons_agent_email_tv);
        mAgentEmailTv = (TextView) getView().findViewById(R.id.agent_email_tv);
        mTermsOfServiceCheckBox = (CheckBox) getView().findViewById(R.id.terms_0f_service_check_box);

        mHotelContactNumberTv = (TextView) getView().findViewById(R.id.hotel_contact_number_tv);
        mConsHotelContactNumberTv = (TextView) getView().findViewById(R.id.cons_hotel_contact_number_tv);
        mHotelContactDetailsRl = (LinearLayout) getView().findViewById(R.id.hotel_contact_details_rl);
        mHotelDirectionsIv = (ImageView) getView().findViewById(R.id.hotel_direction_iv);

        fontSet();
        marqueeSet();

        // The info icon opens the charges breakup, built from noOfRooms, nights, price and
        // roomCharges. These are 0 until setData has run its pricing block.
        mInformationDialogIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });

        // The pay button shows the upper-case confirm label; its click opens the preview screen
        // instead of starting a payment directly.
        mPayNowTv.setAllCaps(true);
        mPayNowTv.setText(getString(R.string.confirm));

        mTermsOfServiceTv = (TextView) getView().findViewById(R.id.terms_of_service_tv);
        mTermsOfServiceLl = (LinearLayout) getView().findViewById(R.id.terms_of_service_ll);
        // OR-ing adds the underline flag and keeps the paint flags already set on the view.
        mTermsOfServiceTv.setPaintFlags((mTermsOfServiceTv).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The tax label and value are bound last; setData fills both when pricing data is present.
        mHotelTaxLabelTv = (TextView) getView().findViewById(R.id.hotel_tax_label_tv);
        mHotelTaxChargesTv = (TextView) getView().findViewById(R.id.hotel_tax_charges_tv);

    }

    /**
     * A marquee needs single-line mode and a selected view; without setSelected(true) a long hotel
     * name would be cut off instead of scrolling.
     */
    private void marqueeSet() {
        mHotelNameTv.setSelected(true);
        mHotelNameTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mHotelNameTv.setSingleLine(true);
    }

    /**
     * Applies Light, Medium or Regular typefaces from the AppResources singleton to the views
     * bound before this call. The terms and tax views are bound after it and are not touched here.
     */
    private void fontSet() {
        mConsBookIdTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mBookIdTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelNameTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelCategoryTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mConsHotelLandmarkTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelLandmarkTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelPriceTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelAddressTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mConsHotelCheckInTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelCheckInDayTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelCheckInDateTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelCheckOutDateTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mConsHotelCheckOutTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelCheckOutDayTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mConsHotelGuestDetailsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelguestsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelRoomsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelGuestnameTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mConsHotelGuestsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mconsHotelPaymentDetailsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mconsHotelRoomChargesTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Regular());
        mConsHotelConvenienceChargesTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Regular());
        mConsTotalChargesTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelRoomChargesTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelConvenienceChargesTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelTotalChargesTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mConsHotelGuestNameTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mConsHotelMobileTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelMobileTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mConsHotelEmailTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelEmailTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mconsHotelViewPdfTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mguestDetailsDynTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mConfirmationScreenNameEt.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mConfirmationScreenPhoneEt.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mConfirmationScreenMailEt.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());

        mAgentTitleTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mAgentNameConsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mAgentNameTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mAgentMobileConsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mAgentMobileTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mAgentEmailConsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mAgentEmailTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mConsHotelContactNumberTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelContactNumberTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());

    }

    /**
     * Inflates a fresh breakup view and dialog on each tap. Only the four value views receive
     * numbers; the cons-prefixed views receive fonts only.
     */
    private void openDialog() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);

        totalNoOfRoomsDialogTv = (TextView) view.findViewById(R.id.total_no_of_rooms_dialog_tv);
        totalNoOfNightsDialogTv = (TextView) view.findViewById(R.id.total_no_of_nights_dialog_tv);
        totalNoOfHotelpriceDialogTv = (TextView) view.findViewById(R.id.total_no_of_hotel_price_dialog_tv);
        totalAmountDialogTv = (TextView) view.findViewById(R.id.total_amount_dialog_tv);

        consTotalNoOfRoomsDialogTv = (TextView) view.findViewById(R.id.cons_total_no_of_rooms_dialog_tv);
        consTotalNoOfNightsDialogTv = (TextView) view.findViewById(R.id.cons_total_no_of_nights_dialog_tv);
        consTotalNoOfHotelpriceDialogTv = (TextView) view.findViewById(R.id.cons_total_no_of_hotel_price_dialog_tv);
        consTotalAmountDialogTv = (TextView) view.findViewById(R.id.cons_total_amount_dialog_tv);

        totalNoOfRoomsDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        totalNoOfNightsDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        totalNoOfHotelpriceDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        totalAmountDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Bold());
        consTotalNoOfRoomsDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        consTotalNoOfNightsDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        consTotalNoOfHotelpriceDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        consTotalAmountDialogTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Bold());

        totalNoOfRoomsDialogTv.setText(String.valueOf(noOfRooms));
        totalNoOfNightsDialogTv.setText(String.valueOf(nights));
        // String.valueOf on a float keeps the decimal part. A price of 1499 shows " ₹ 1499.0", and
        // with 2 rooms and 3 nights the total shows " ₹ 8994.0", while the main screen prints
        // whole numbers.
        totalNoOfHotelpriceDialogTv.setText(" ₹ " + String.valueOf(price));
        totalAmountDialogTv.setText(" ₹ " + String.valueOf(roomCharges));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Charges Breakup");
        builder.setView(view);
        // A null listener makes the button simply close the dialog.
        builder.setPositiveButton("Got It", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onStartNetworkTask(int request_id) {
        // The dialog shows only while loader is true, which is until the first booking data has
        // parsed. Later requests get no dialog from here, which is why onPaymentResponse starts it
        // itself.
        if (loader)
            startProgressBar();
    }

    private void startProgressBar() {
        // An existing hidden dialog is shown again. When the field is null, or the current dialog
        // is already showing, a new one is built and the field is pointed at it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            // Neither back nor an outside touch closes this dialog, so it stays until
            // dismissProgressBar runs.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Results are used only after parsing, in onSuccessParserTask.
     */
    @Override
    public void onSuccessNetworkTask(int request_id, Object source_object) {
    }

    /**
     * For any request id, replaces the message of a visible progress dialog with an error text,
     * then after 2000 ms dismisses the dialog and finishes the host activity. When no dialog is
     * showing, the message step is skipped, but the activity still closes after the delay.
     */
    @Override
    public void onError(int request_id, Object error) {
        // new Handler() binds to the calling thread's looper, so this callback must arrive on a
        // looper thread such as the main thread.
        final Handler handler = new Handler();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("Something went wrong. \nPlease try again after sometime.");
            progressDialog.show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar();
                getActivity().finish();
            }
        }, 2000);
    }

    /**
     * Only a showing dialog is dismissed and dropped. A hidden one keeps its reference, and
     * startProgressBar shows it again.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStartParserTask(int request_id) {

    }

    @Override
    public void onSuccessParserTask(int request_id, Bundle bundle) {
        // A null bundle or an unknown request id skips the switch. dismissProgressBar at the end
        // runs for every call.
        if (bundle != null) {
            switch (request_id) {
                case 112: {
                    // Booking data comes under the "booking_preview_details" key. Without it
                    // nothing is rendered, and loader stays true.
                    Serializable bookingConfimationSerializable = bundle.getSerializable("booking_preview_details");
                    if (bookingConfimationSerializable != null) {
                        // Clearing loader stops onStartNetworkTask from showing the dialog for
                        // later requests.
                        loader = false;
                        mBookingConfirmationRequestDataItem = (BookingConfirmationRequestDataItem) bookingConfimationSerializable;
                        setData();
                    }
                    break;
                }

                case 117: {

                    // The parsed payload has its transaction amount blanked and its email and
                    // phone replaced with the form's current values before any use.
                    paymentEoPayload = (PaymentEoPayload) bundle.getSerializable("payment_payload");
                    paymentEoPayload.setTransactionAmount("");
                    paymentEoPayload.setEmail(mConfirmationScreenMailEt.getText().toString().trim());
                    paymentEoPayload.setPhoneNumber(mConfirmationScreenPhoneEt.getText().toString().trim());
                    Log.v("REQ_PAYMENT", paymentEoPayload.getChecksum());
                    Log.d("REQ_PAYMENT", paymentEoPayload.getChecksum());

                    // Status "0" starts a payment for totalAmount, with the payload as the extra
                    // object and its checksum. Status "1" reloads request 112, so setData and
                    // prePostScreenDataSet render the screen again. Any other status only closes
                    // the progress dialog.
                    if (paymentEoPayload.getPaymentStatus().equalsIgnoreCase("0")) {
                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.setPrice(totalAmount);
                        paymentDetails.setExtraObject(paymentEoPayload);
                        // The callback is registered before makePayment so the result reaches
                        // onPaymentResponse. The same id, 18522, is unregistered in onDestroy.
                        PaymentManager.getInstance(getContext()).registerPaymentCallback(18522, this);
                        PaymentManager.getInstance(getContext()).makePayment(paymentDetails, 18522, paymentEoPayload.getChecksum());
                    } else if (paymentEoPayload.getPaymentStatus().equalsIgnoreCase("1")) {
                        if (SystemManager.isNetworkConnected())
                            getBookingConfirmation();
                        else
                            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();

                    }


                    break;
                }
            }
        }

        // This also runs after case 117 starts a payment, so the progress dialog closes before the
        // payment flow takes over.
        dismissProgressBar();
    }

    /**
     * Uses the platform AlertDialog rather than the AppCompat one used for the breakup. It cannot
     * be cancelled, and its single button closes it.
     */
    private void openPopup() {
        android.app.AlertDialog.Builder alertBox = new android.app.AlertDialog.Builder(getActivity());
        alertBox.setMessage("Congratulations! Your booking has been done.");
        alertBox.setCancelable(false);
        alertBox.setPositiveButton("Got It", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int la) {
                dialog.cancel();
            }
        });

        alertBox.create().show();

    }

    /**
     * Reveals the sections hidden in the layout, pre-fills and locks the phone, computes the
     * charges, formats the dates, picks the hotel image, then hands off to prePostScreenDataSet.
     * It runs after each successful request 112 parse, so it can run more than once.
     */
    private void setData() {

        mConsHotelCheckInTv.setVisibility(View.VISIBLE);
        mConsHotelCheckOutTv.setVisibility(View.VISIBLE);
        mConsHotelGuestsTv.setVisibility(View.VISIBLE);
        mconsHotelPaymentDetailsTv.setVisibility(View.VISIBLE);
        mChargesLl.setVisibility(View.VISIBLE);
        mIncludeViewPdfLl.setVisibility(View.VISIBLE);
        mHotelContactDetailsRl.setVisibility(View.VISIBLE);
        mViewId.setVisibility(View.VISIBLE);
        mConfirmationScreenPreDetailsRl.setVisibility(View.VISIBLE);
        mMainBgLl.setVisibility(View.VISIBLE);

        // The phone field is filled from the booking and disabled. Its text is what the payment
        // steps send as "mobile".
        mConfirmationScreenPhoneEt.setText(mBookingConfirmationRequestDataItem.getMobileNo());
        mConfirmationScreenPhoneEt.setEnabled(false);

        //Convenience charges

        mConsHotelConvenienceChargesTv.setText("Conv. Charges:");

        mHotelNameTv.setText(mBookingConfirmationRequestDataItem.getName());
        mHotelCategoryTv.setText(mBookingConfirmationRequestDataItem.getStarRating() + " star");
        mHotelAddressTv.setText(mBookingConfirmationRequestDataItem.getAddress() + ", " + mBookingConfirmationRequestDataItem.getAddressCity());

        // A null or empty landmark leaves the view with whatever text it already has.
        if (mBookingConfirmationRequestDataItem.getLandmark() != null && !mBookingConfirmationRequestDataItem.getLandmark().equals("")) {
            mHotelLandmarkTv.setText(mBookingConfirmationRequestDataItem.getLandmark());
        }

        // The guest total is set only when both child and adult strings are present; "2" adults
        // and "1" child show 3. Non-numeric text would make parseInt throw.
        if (mBookingConfirmationRequestDataItem.getChild() != null && !mBookingConfirmationRequestDataItem.getChild().equals("")) {
            if (mBookingConfirmationRequestDataItem.getAdults() != null && !mBookingConfirmationRequestDataItem.getAdults().equals("")) {
                childNo = Integer.parseInt(mBookingConfirmationRequestDataItem.getChild());
                adults = Integer.parseInt(mBookingConfirmationRequestDataItem.getAdults());
                totalGuests = adults + childNo;
                mHotelguestsTv.setText(String.valueOf(totalGuests));
            }
        }

        // The pricing block needs rooms, nights and price to be non-empty. Otherwise the money
        // fields keep their earlier values, which are 0 on the first run.
        if (mBookingConfirmationRequestDataItem.getRooms() != null && !mBookingConfirmationRequestDataItem.getRooms().equals("")) {

            if (mBookingConfirmationRequestDataItem.getNights() != null && !mBookingConfirmationRequestDataItem.getNights().equals("")) {
                if (mBookingConfirmationRequestDataItem.getPrice() != null && !mBookingConfirmationRequestDataItem.getPrice().equals("")) {

                    noOfRooms = Integer.parseInt(mBookingConfirmationRequestDataItem.getRooms());
                    nights = Integer.parseInt(mBookingConfirmationRequestDataItem.getNights());
                    // Casting to int drops the fraction before the multiplication: "1499.75"
                    // becomes 1499.0.
                    price = (int) Float.parseFloat(mBookingConfirmationRequestDataItem.getPrice());
                    // With 2 rooms and 3 nights at 1499, roomCharges is 1499 × 2 × 3 = 8994.
                    roomCharges = price * noOfRooms * (nights);
                    mHotelRoomChargesTv.setText(" ₹ " + (int) roomCharges);

                    mConvenienceChargesTv = mBookingConfirmationRequestDataItem.getConvenienceCharges();
                    // Math.round returns an int, which is stored back as a float: 449.6 becomes
                    // 450.0.
                    mConvenienceChargesTv = Math.round(mConvenienceChargesTv);
                    mHotelConvenienceChargesTv.setText(" ₹ " + (int) mConvenienceChargesTv);

                    float totalTax;

                    // The tax string is parsed and rounded, so "1079.28" becomes 1079. It is not
                    // checked for empty text, so it must be numeric whenever the pricing block
                    // runs.
                    totalTax = Math.round(Float.parseFloat(mBookingConfirmationRequestDataItem.getTaxCharges()));
                    // Continuing the example, 8994 + 450 + 1079 = 10523. This rounded total is
                    // what the payment receives and what amountpaid reports.
                    totalAmount = roomCharges + mConvenienceChargesTv + totalTax;
                    totalAmount = Math.round(totalAmount);
                    mHotelTaxLabelTv.setText(mBookingConfirmationRequestDataItem.getTaxLabel() + ":");
                    // The raw tax string shown here is replaced by the rounded value a few lines
                    // below.
                    mHotelTaxChargesTv.setText(mBookingConfirmationRequestDataItem.getTaxCharges());

                    mConsHotelConvenienceChargesTv.setText(mBookingConfirmationRequestDataItem.getConvenienceLabel() + ":");
                    mHotelTotalChargesTv.setText(" ₹ " + (int) totalAmount);
                    mHotelPriceTv.setText(" ₹ " + (int) price);
                    mHotelTaxChargesTv.setText(" ₹ " + (int) totalTax);
                }
            }
        }

        // The check-in and check-out strings are parsed twice: this pass produces the "dd MMM"
        // dates, and the second pass produces the weekday names.
        checkInTime = mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutTime = mBookingConfirmationRequestDataItem.getCheckout();
        // Dates are expected in the "dd-MMM-yy" pattern. Month names are parsed in English and
        // printed in the device's default locale.
        dateMonthFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        // Resetting to null makes a parse failure leave the date views unchanged instead of
        // showing dates from an earlier call.
        newDateCheckInFormat = null;
        newDateCheckOutFormat = null;
        try {
            newDateCheckInFormat = dateMonthFormat.parse(checkInTime);
            newDateCheckOutFormat = dateMonthFormat.parse(checkOutTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both dates must parse; if either fails, neither date view is updated.
        if (newDateCheckInFormat != null && newDateCheckOutFormat != null) {
            simpleDateFormat = new SimpleDateFormat("dd MMM");
            checkInTime = simpleDateFormat.format(newDateCheckInFormat);
            checkOutTime = simpleDateFormat.format(newDateCheckOutFormat);

            mHotelCheckInDateTv.setText(checkInTime);
            mHotelCheckOutDateTv.setText(checkOutTime);
        }

        checkInDate = mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutDate = mBookingConfirmationRequestDataItem.getCheckout();
        // This is the same parse as above, repeated for the weekday pass; "EEE" below gives the
        // short day name in the default locale.
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckIn = null;
        newDateCheckOut = null;
        try {
            newDateCheckIn = simpleDateFormat.parse(checkInDate);
            newDateCheckOut = simpleDateFormat.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (newDateCheckIn != null && newDateCheckOut != null) {
            simpleDateFormat = new SimpleDateFormat("EEE");
            checkInDate = simpleDateFormat.format(newDateCheckIn);
            checkOutDate = simpleDateFormat.format(newDateCheckOut);

            mHotelCheckInDayTv.setText(checkInDate);
            mHotelCheckOutDayTv.setText(checkOutDate);
        }

        // When the pricing block was skipped, zero rooms leaves the rooms label as it was.
        if (noOfRooms > 1)
            mHotelRoomsTv.setText(String.valueOf(noOfRooms) + " Rooms");
        else if (noOfRooms == 1)
            mHotelRoomsTv.setText(String.valueOf(noOfRooms) + " Room");

        // Shows the first image with an original URL, falling back to that item's thumbnail. Items
        // with neither are skipped, and an empty list leaves the layout's image. The for-each
        // needs a non-null list.
        for (Image item : mBookingConfirmationRequestDataItem.getImages()) {
            if (item.getOriginalImage() != null && !item.getOriginalImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage((item.getOriginalImage()), mHotelImageIv, ImageProvider.getInstance().getOptions());
                break;
            } else if (item.getThumbImage() != null && !item.getThumbImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage((item.getThumbImage()), mHotelImageIv, ImageProvider.getInstance().getOptions());
                break;
            }
        }

        prePostScreenDataSet();

    }

    private void prePostScreenDataSet() {

        // Status "BDU" shows the booking id, guest and agent details, hotel contacts, directions
        // and the PDF link, and hides the price and the input form. Any other status, or a null
        // item, shows the price and the form and hides the id, the PDF, the directions and the
        // contacts. getStatus() must not be null when the item exists.
        if (mBookingConfirmationRequestDataItem != null && mBookingConfirmationRequestDataItem.getStatus().equals("BDU")) {

            // The popup opens only when a payment response with status "1" set congratsNote before
            // this reload.
            if (congratsNote)
                openPopup();

            mBookingIdLl.setVisibility(View.VISIBLE);

            mBookIdTv.setText(mBookingConfirmationRequestDataItem.getId());
            mHotelPriceTv.setVisibility(View.GONE);
            mHotelPriceRsSymbolTv.setVisibility(View.GONE);
            mHotelDirectionsIv.setVisibility(View.VISIBLE);

            mHotelContactDetailsRl.setVisibility(View.VISIBLE);
            mIncludeViewPdfLl.setVisibility(View.VISIBLE);
            mconsHotelViewPdfTv.setVisibility(View.VISIBLE);

            mHotelGuestnameTv.setText(mBookingConfirmationRequestDataItem.getUserName());
            mHotelMobileTv.setText(mBookingConfirmationRequestDataItem.getMobileNo());
            mHotelEmailTv.setText(mBookingConfirmationRequestDataItem.getEmail());

            mAgentTitleTv.setText(mBookingConfirmationRequestDataItem.getAgencyLabel());

            mAgentMobileTv.setText(mBookingConfirmationRequestDataItem.getTaContact());
            mAgentNameTv.setText(mBookingConfirmationRequestDataItem.getContactPerson());
            mAgentEmailTv.setText(mBookingConfirmationRequestDataItem.getTaEmail());

            // When phone and SMS numbers are both present they are joined as "phone, sms"; when
            // only one is present, that one is shown; when neither is, the view keeps its text.
            if ((mBookingConfirmationRequestDataItem.getPhoneNo() != null && !mBookingConfirmationRequestDataItem.getPhoneNo().equals("")) && (mBookingConfirmationRequestDataItem.getSmsNo() != null && !mBookingConfirmationRequestDataItem.getSmsNo().equals(""))) {

                mHotelContactNumberTv.setText(mBookingConfirmationRequestDataItem.getPhoneNo() + ", " + mBookingConfirmationRequestDataItem.getSmsNo());
            } else if ((mBookingConfirmationRequestDataItem.getPhoneNo() == null || mBookingConfirmationRequestDataItem.getPhoneNo().equals("")) && (mBookingConfirmationRequestDataItem.getSmsNo() != null && !mBookingConfirmationRequestDataItem.getSmsNo().equals(""))) {

                mHotelContactNumberTv.setText(mBookingConfirmationRequestDataItem.getSmsNo());
            } else if ((mBookingConfirmationRequestDataItem.getPhoneNo() != null && !mBookingConfirmationRequestDataItem.getPhoneNo().equals("")) && (mBookingConfirmationRequestDataItem.getSmsNo() == null || mBookingConfirmationRequestDataItem.getSmsNo().equals(""))) {

                mHotelContactNumberTv.setText(mBookingConfirmationRequestDataItem.getPhoneNo());
            }

            mHotelDirectionsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a maps directions address with the hotel latitude and longitude as
                    // the destination and opens it with ACTION_VIEW, so any app that handles that
                    // address can take it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + mBookingConfirmationRequestDataItem.getHotelLatitude() + "," + mBookingConfirmationRequestDataItem.getHotelLongitude()));
                    startActivity(intent);

                }
            });

            mConfirmationScreenPreDetailsRl.setVisibility(View.GONE);
            // When hosted by BookingPreviewActivity, sets that activity's book-now-payment flag to
            // true. The pay path in onClick reads the same flag from a BookingActivity host.
            if (getActivity() instanceof BookingPreviewActivity)
                ((BookingPreviewActivity) getActivity()).setBookNowPayment(true);


        } else {
            mBookingIdLl.setVisibility(View.GONE);

            mHotelPriceTv.setVisibility(View.VISIBLE);
            mHotelPriceRsSymbolTv.setVisibility(View.VISIBLE);
            mHotelDirectionsIv.setVisibility(View.GONE);
            mIncludeViewPdfLl.setVisibility(View.GONE);
            mHotelContactDetailsRl.setVisibility(View.GONE);
            mConfirmationScreenPreDetailsRl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        // Releases ids 112 and 117 through the application context and the payment callback 18522
        // through getContext(). It also closes any showing progress dialog so it does not outlive
        // the fragment.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(112);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(117);
        PaymentManager.getInstance(getContext()).unregisterPaymentCallback(18522);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id; every view in initListeners has a case here.
        switch (view.getId()) {
            case R.id.cancel_tv:
                getActivity().onBackPressed();
                break;

            case R.id.cons_hotel_view_pdf_tv:
                // A PDF address is required; a null or empty one shows "PDF not found." instead.
                if (mBookingConfirmationRequestDataItem.getPdf() != null && !mBookingConfirmationRequestDataItem.getPdf().equalsIgnoreCase("")) {
                    Intent intent;

                    // A downloaded PDF is opened from the local path FileDownloaderRunnable gives
                    // for that address. The file is shared through FileProvider with this
                    // authority string, which must match a provider the app declares, and the
                    // viewer gets read permission on the URI.
                    if (mIsPdfDownloaded) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        File pdffile = new File(FileDownloaderRunnable.getFilePath(mBookingConfirmationRequestDataItem.getPdf(), "pdf"));
                        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.obrivel.travelhelper.util.EOTourismFileProvider", pdffile), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        // When the PDF is not downloaded, the view intent is built from the remote
                        // PDF address and given the PDF MIME type.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBookingConfirmationRequestDataItem.getPdf()));
                        intent.setType("application/pdf");
                    }

                    try {
                        // Failing to start the viewer, for example with no app able to open it,
                        // falls into the snackbar below.
                        startActivity(intent);
                    } catch (Exception e) {
                        Snackbar.make(mconsHotelViewPdfTv, "No application available to read pdf.", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(mconsHotelViewPdfTv, "PDF not found.", Snackbar.LENGTH_LONG).show();
                }
                break;

            case R.id.pay_now_tv:
                // A failed validation has already shown its message, so the click just ends.
                if (!isDataValidated())
                    return;

                if (SystemManager.isNetworkConnected()) {
                    Intent intent = new Intent(getActivity(), BookingPreviewActivity.class);
                    // The cast requires the host to be a BookingActivity when pay is tapped. Its
                    // book-now-payment flag, the request id, the name and the mail are passed to
                    // the preview screen.
                    intent.putExtra("payment_done", ((BookingActivity) getActivity()).isBookNowPayment());
                    intent.putExtra("hotel_request_id", mHotelRequestId);
                    intent.putExtra("name", mConfirmationScreenNameEt.getText().toString().trim());
                    intent.putExtra("mail", mConfirmationScreenMailEt.getText().toString().trim());
                    startActivity(intent);
                } else
                    Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                break;

            case R.id.terms_of_service_tv:
                // Opens the data item's terms address in WebViewActivity with a fixed title. This
                // reads the booking item, so it depends on the fetch having finished.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", mBookingConfirmationRequestDataItem.getTermsUrl());
                intent.putExtra("title", "Terms of Service");
                startActivity(intent);
                break;

            default:
                break;
        }


    }

    /**
     * Checks if all neccessary data is filled
     */
    private boolean isDataValidated() {
        // Checks run in order: name present, email present, email format via Utility, terms box
        // ticked. The first failure shows its message anchored on the name field and returns
        // false.
        String name = mConfirmationScreenNameEt.getText().toString().trim();
        String mail = mConfirmationScreenMailEt.getText().toString().trim();
        if (name.length() < 1) {
            Snackbar.make(mConfirmationScreenNameEt, "Please provide name.", Snackbar.LENGTH_LONG).show();
            return false;
        } else if (mail.length() < 1) {
            Snackbar.make(mConfirmationScreenNameEt, "Please provide email.", Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!Utility.getInstance().isValidEmail(mail)) {
            Snackbar.make(mConfirmationScreenNameEt, "Invalid email. Please check your email id.", Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!mTermsOfServiceCheckBox.isChecked()) {
            Snackbar.make(mConfirmationScreenNameEt, "Please check Terms of Service before proceeding.", Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onPaymentResponse(Bundle resultBundle, JSONObject response, boolean isSuccess) {
        try {

            // Adds the user number, the request id, the convenience fee, the form values and the
            // payload's user request id to the response, then posts it under 117. The parsed reply
            // re-enters case 117 of onSuccessParserTask.
            response.put("userno", SystemManager.getUserNumber());
            response.put("hotelReqId", mHotelRequestId);
            // eo_fee goes in as a number here, while getPaymentInitializeJson sends it as a
            // string.
            response.put("eo_fee", mConvenienceChargesTv);
            response.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            response.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            response.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            response.put("user_request_id", paymentEoPayload.getUserRequestId());

            // getString throws when "status" is missing; the catch below then shows a snackbar and
            // no request is sent.
            if (response.getString("status").equals("1"))
                congratsNote = true;


            if (SystemManager.isNetworkConnected()) {
                APIHandler.getInstance(getContext()).doRequest(117, 2, Urls.getConfirmBookingUrl(), response.toString());
                // loader is already false by now, so onStartNetworkTask will not show the dialog,
                // and it is started here instead.
                startProgressBar();
            } else
                Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // The view can already be gone when the response arrives, so the snackbar is shown
            // only when it still exists.
            if (getView() != null)
                Snackbar.make(getView(), "Something went wrong. \nPlease try again after sometime.", Snackbar.LENGTH_LONG).show();
        }

    }

    @Override
    public void onPaymentFailure(String transaction_id) {
    }


    /**
     * Builds the payment initialization body with the amounts as strings, so a total of 10523
     * becomes "10523.0". It sets generate_checksum to true and takes env_type from
     * PaymentGatewayCredentials. A failure partway returns the keys added so far.
     */
    private JSONObject getPaymentInitializeJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("hotelReqId", mHotelRequestId);
            jsonObject.put("amountpaid", totalAmount + "");
            jsonObject.put("eo_fee", mConvenienceChargesTv + "");
            jsonObject.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            jsonObject.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            jsonObject.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            jsonObject.put("generate_checksum", true);
            jsonObject.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Posts the initialization body under id 117, so its parsed reply is handled by case 117. A
     * payload status of "0" there starts the payment with the returned checksum.
     */
    private void hitInitialization() {
        try {
            APIHandler.getInstance(getContext()).doRequest(117, 2, Urls.getConfirmBookingUrl(), getPaymentInitializeJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows one hotel booking request, found by the "hotel_request_id" intent extra. It appears either
 * as an unpaid preview with a contact form and a pay button or, when its status is "BDU", as a
 * confirmed booking with its id, contacts, directions and a PDF voucher. Data comes from request
 * 112 to the booking confirmation endpoint, or from a saved offline copy when there is no network.
 * Each online result that carries its raw JSON is saved again for offline use and rendered by
 * setData, which computes the charges and picks the screen variant. Paying takes three hops:
 * request 117 returns a payment payload, PaymentManager runs the payment and calls
 * onPaymentResponse, and that sends the outcome back as another 117 request whose status "1"
 * reloads the booking into its confirmed form. Charge fields set by setData are read later by the
 * charges dialog and both payment requests, so they hold zero until a booking has been shown.
 */
package com.obrivel.travelhelper.pyh.confirmations;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.offline.OfflineDataSaveListener;
import com.obrivel.travelhelper.offline.OfflineDataSavingThread;
import com.obrivel.travelhelper.parsers.LocalParser;
import com.obrivel.travelhelper.payment.PaymentDetails;
import com.obrivel.travelhelper.payment.PaymentGatewayCredentials;
import com.obrivel.travelhelper.payment.PaymentManager;
import com.obrivel.travelhelper.payment.PaytmPaymentListener;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;
import com.obrivel.travelhelper.util.Utility;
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
 * Acts as its own listener for API replies (ids 112 and 117), payment results (callback id 18522),
 * offline save results and the pay, PDF and cancel clicks.
 */
public class BookingConfirmationFragment extends Fragment implements APICallback, View.OnClickListener, PaytmPaymentListener, OfflineDataSaveListener {

    /**
     * Bound once in initialization. Views whose names start with Cons are labels that only get
     * fonts, visibility or label text; the rest show booking values written in setData and
     * prePostScreenDataSet.
     */
    private TextView mConsBookIdTv, mBookIdTv, mHotelNameTv, mHotelCategoryTv, mConsHotelLandmarkTv, mHotelLandmarkTv, mHotelPriceTv, mHotelAddressTv, mConsHotelCheckInTv, mHotelCheckInDayTv, mHotelCheckInDateTv,
            mConsHotelCheckOutTv, mHotelCheckOutDayTv, mHotelCheckOutDateTv, mConsHotelGuestDetailsTv, mHotelguestsTv, mHotelRoomsTv, mHotelGuestnameTv, mConsHotelGuestsTv, mconsHotelPaymentDetailsTv,
            mconsHotelRoomChargesTv, mConsHotelConvenienceChargesTv, mConsTotalChargesTv, mHotelRoomChargesTv, mHotelConvenienceChargesTv, mHotelTotalChargesTv, mconsHotelViewPdfTv, mguestDetailsDynTv,
            mConsHotelGuestNameTv, mHotelMobileTv, mConsHotelMobileTv, mConsHotelEmailTv, mHotelEmailTv, mAgentTitleTv, mAgentNameConsTv, mAgentNameTv, mAgentMobileConsTv, mAgentMobileTv, mAgentEmailConsTv, mAgentEmailTv, mHotelContactNumberTv,
            mConsHotelContactNumberTv;
    /**
     * Contact form shown before payment; its trimmed text goes into both payment requests. The
     * phone field is filled from the booking and locked in setData, and name and mail are filled
     * and locked from intent extras when present.
     */
    private EditText mConfirmationScreenNameEt, mConfirmationScreenPhoneEt, mConfirmationScreenMailEt;
    private RelativeLayout mConfirmationScreenPreDetailsRl;
    private View mViewId;
    private ImageView mHotelImageIv, mHotelDirectionsIv, mInformationDialogIv;
    private TextView mHotelPriceRsSymbolTv;
    private TextView mPayNowTv;
    /**
     * Sections switched on or off by prePostScreenDataSet depending on whether the booking is
     * confirmed.
     */
    private LinearLayout mHotelLandmarkLl, mMainBgLl, mIncludeViewPdfLl, mHotelContactDetailsRl;
    private LinearLayout mBookingIdLl, mChargesLl;
    /**
     * Recreated on every setData call while the check-in and check-out text is formatted.
     */
    private SimpleDateFormat dateMonthFormat, simpleDateFormat;
    /**
     * mHotelRequestId is the only key for the booking: it goes into every request body and filters
     * the offline table. The check-in and check-out strings are scratch values that setData
     * overwrites while formatting.
     */
    private String mHotelRequestId, checkInTime, checkOutTime, checkInDate, checkOutDate;
    private Date newDateCheckOutFormat, newDateCheckInFormat;
    private Date newDateCheckIn, newDateCheckOut;
    /**
     * Booking last rendered, from the network or the offline table; null until the first load, yet
     * the PDF click and the payment response read it.
     */
    private BookingConfirmationRequestDataItem mBookingConfirmationRequestDataItem;
    /**
     * While loader is true, onStartNetworkTask shows a progress dialog; it turns false once a
     * booking has been parsed. congratsNote, once set by a paid response, stays true for the
     * fragment's life, so every later confirmed render shows the popup. mIsPdfDownloaded decides
     * whether the PDF link opens the local copy or the remote URL.
     */
    private boolean loader = true, congratsNote, mIsPdfDownloaded;
    /**
     * Kept so later calls can reuse, retitle or dismiss it; dismissProgressBar sets it back to
     * null.
     */
    private ProgressDialog progressDialog;
    /**
     * Payload from the latest 117 reply; onPaymentResponse reads its user request id, so a payment
     * result is expected only after such a reply.
     */
    private PaymentEoPayload paymentEoPayload;
    /**
     * Money values computed in setData. price is the per-night rate truncated to whole units,
     * roomCharges is rooms × price × nights, mConvenienceChargesTv is the rounded convenience fee
     * and totalAmount is their sum with the rounded tax.
     */
    private float totalAmount, mConvenienceChargesTv, price, roomCharges, convinienceCharges;
    private TextView mHotelTaxLabelTv, mHotelTaxChargesTv;
    /**
     * Dialog views, looked up again each time openDialog runs.
     */
    private TextView totalNoOfRoomsDialogTv, totalNoOfNightsDialogTv, totalNoOfHotelpriceDialogTv, totalAmountDialogTv, consTotalNoOfRoomsDialogTv, consTotalNoOfNightsDialogTv, consTotalNoOfHotelpriceDialogTv, consTotalAmountDialogTv;
    /**
     * Counts parsed from the booking's strings in setData; they keep zero or their earlier values
     * when a field is empty.
     */
    private int totalGuests, noOfRooms, nights, adults, childNo;
    private String Phone;
    private GoogleMap mMap;

    private int CONVENIENCE_PERCENT = 10;

    /**
     * Only inflates; views are looked up later in onActivityCreated, once getView() returns this
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.f_booking_confirmation, container, false);
    }

    /**
     * Runs once both the view and the activity exist. It registers for both request ids before any
     * request can be sent, insists on the request id extra, binds views, then loads either online
     * or from the offline table.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before getBookingConfirmation makes sure the 112 reply has a listener;
        // onDestroy removes both ids again.
        APIHandler.getInstance(getContext()).registerCallback(112, this);
        APIHandler.getInstance(getContext()).registerCallback(117, this);

        try {
            // Without a request id nothing can be loaded, so the host activity is closed before
            // any view is bound or any request is sent.
            mHotelRequestId = getActivity().getIntent().getStringExtra("hotel_request_id");
            if (mHotelRequestId == null) {
                getActivity().finish();
                return;
            }
        } catch (Exception e) {
            getActivity().finish();
            return;
        }

        // Views must be bound before initListeners attaches clicks and before either load path
        // reaches setData.
        initialization();
        initListeners();

        // When offline, the user is told, and the last saved copy for this request, if any, is
        // shown instead.
        if (SystemManager.isNetworkConnected()) {
            getBookingConfirmation();
        } else {
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
            processOfflineData();
        }
    }

    /**
     * Looks up saved confirmation JSON for the current request id in the offline provider table,
     * parses it with parser id 3002 and renders it. Only the first row is used: the loop breaks
     * after it whether parsing worked or not. A null cursor or no rows leaves the screen as laid
     * out.
     */
    private void processOfflineData() {
        Cursor c = getContext().getContentResolver().query(EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI, null, "request_id = ? ", new String[]{mHotelRequestId}, null);

        if (c != null) {
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String confirmedJson = c.getString(c.getColumnIndex("json"));

                    try {
                        mBookingConfirmationRequestDataItem = (BookingConfirmationRequestDataItem) LocalParser.getInstance().parseData(3002, confirmedJson);
                        setData();
                    } catch (JSONException e) {
                        // Unparseable saved JSON is only logged, and nothing is rendered.
                        e.printStackTrace();
                    }

                    break;
                }
            }
            // Reached on every non-null cursor path, including after the early break, so the
            // cursor is always released.
            c.close();
        }
    }

    /**
     * The PDF link, pay button and cancel view all route to onClick below, which tells them apart
     * by view id; the info icon gets its own listener in initialization.
     */
    private void initListeners() {
        mconsHotelViewPdfTv.setOnClickListener(this);
        mPayNowTv.setOnClickListener(this);
        getView().findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    /**
     * Sends request 112 with the user number and request id; the id routes the reply to this
     * fragment's onSuccessParserTask or onError. Exceptions while sending are only logged.
     */
    private void getBookingConfirmation() {
        JSONObject jsonObject = getBookingConfirmationRequest();

        try {
            APIHandler.getInstance(getContext()).doRequest(112, 2, Urls.getBookingConfirmationUrl(), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two keys as the start of both payment bodies. A JSON failure is logged and the partly
     * filled object is still returned and sent.
     */
    private JSONObject getBookingConfirmationRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("hotelReqId", mHotelRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Binds every view by id from the inflated layout, so getView() must be non-null. It must run
     * before fontSet and marqueeSet, which use these fields.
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
        mHotelContactDetailsRl = (LinearLayout) getView().findViewById(R.id.hotel_contact_details_rl);
        mConfirmationScreenPreDetailsRl = (RelativeLayout) getView().findViewById(R.id.confirmation_screen_pre_details_rl);
        mAgentTitleTv = (TextView) getView().findViewById(R.id.cons_agent_details_tv);
        mAgentNameConsTv = (TextView) getView().findViewById(R.id.cons_agent_name_tv);
        mAgentNameTv = (TextView) getView().findViewById(R.id.agent_name_tv);
        mAgentMobileConsTv = (TextView) getView().findViewById(R.id.cons_agent_mobile_tv);
        mAgentMobileTv = (TextView) getView().findViewById(R.id.agent_mobile_tv);
        mAgentEmailConsTv = (TextView) getView().findViewById(R.id.cons_agent_email_tv);
        mAgentEmailTv = (TextView) getView().findViewById(R.id.agent_email_tv);
        mHotelContactNumberTv = (TextView) getView().findViewById(R.id.hotel_contact_number_tv);
        mConsHotelContactNumberTv = (TextView) getView().findViewById(R.id.cons_hotel_contact_number_tv);
        mHotelDirectionsIv = (ImageView) getView().findViewById(R.id.hotel_direction_iv);


        fontSet();
        marqueeSet();

        // The terms section is hidden here and never shown again by this class.
        getView().findViewById(R.id.terms_of_service_ll).setVisibility(View.GONE);

        mHotelTaxLabelTv = (TextView) getView().findViewById(R.id.hotel_tax_label_tv);
        mHotelTaxChargesTv = (TextView) getView().findViewById(R.id.hotel_tax_charges_tv);

        // Opens the charges breakup. It reads fields set by setData, so a tap before data arrives
        // shows zeros.
        mInformationDialogIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    /**
     * A TextView marquee only scrolls while the view is selected and single-line, so all three
     * settings are needed for a long hotel name to scroll.
     */
    private void marqueeSet() {
        mHotelNameTv.setSelected(true);
        mHotelNameTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mHotelNameTv.setSingleLine(true);
    }

    /**
     * Applies the app's light, medium and regular typefaces from AppResources to the bound views;
     * each call fetches the shared AppResources instance again.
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
        mConsHotelCheckOutTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelCheckOutDayTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelCheckOutDateTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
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
     * Builds the charges breakup dialog afresh on each tap. With 2 rooms, 3 nights and a rate of
     * 1499, it shows 2, 3, rupee 1499.0 and rupee 8994.0. price and roomCharges are floats printed
     * here without the int cast used on the main screen. Only the room charges appear; the
     * convenience fee and tax are not in this total.
     */
    private void openDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);

        // Views come from the newly inflated layout, so the fields always point at the dialog that
        // is currently open.
        totalNoOfRoomsDialogTv = (TextView) dialogView.findViewById(R.id.total_no_of_rooms_dialog_tv);
        totalNoOfNightsDialogTv = (TextView) dialogView.findViewById(R.id.total_no_of_nights_dialog_tv);
        totalNoOfHotelpriceDialogTv = (TextView) dialogView.findViewById(R.id.total_no_of_hotel_price_dialog_tv);
        totalAmountDialogTv = (TextView) dialogView.findViewById(R.id.total_amount_dialog_tv);
        consTotalNoOfRoomsDialogTv = (TextView) dialogView.findViewById(R.id.cons_total_no_of_rooms_dialog_tv);
        consTotalNoOfNightsDialogTv = (TextView) dialogView.findViewById(R.id.cons_total_no_of_nights_dialog_tv);
        consTotalNoOfHotelpriceDialogTv = (TextView) dialogView.findViewById(R.id.cons_total_no_of_hotel_price_dialog_tv);
        consTotalAmountDialogTv = (TextView) dialogView.findViewById(R.id.cons_total_amount_dialog_tv);

        // The cons labels get fonts only; their text comes from the dialog layout.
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
        totalNoOfHotelpriceDialogTv.setText(" \u20B9 " + String.valueOf(price));
        totalAmountDialogTv.setText(" \u20B9 " + String.valueOf(roomCharges));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Charges Breakup");
        builder.setView(dialogView);

        // No action of its own; an AlertDialog button dismisses the dialog after its listener
        // runs.
        builder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    /**
     * Shows progress only until the first booking has been parsed. After that, requests such as
     * the pay-now initialization run without a dialog unless the caller starts one, as
     * onPaymentResponse does.
     */
    @Override
    public void onStartNetworkTask(int requestId) {
        if (loader) {
            startProgressBar();
        }
    }

    /**
     * Shows an existing dialog again if it is hidden. In every other case it builds a new one that
     * back presses and outside taps cannot cancel.
     */
    private void startProgressBar() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext() );
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Nothing happens here; replies are acted on once parsed, in onSuccessParserTask.
     */
    @Override
    public void onSuccessNetworkTask(int requestId, Object data) {

    }

    /**
     * No separate parsing indicator; any progress dialog already up stays through parsing.
     */
    @Override
    public void onStartParserTask(int requestId) {

    }

    /**
     * Any failure on either request ends the screen. If a progress dialog is showing, its message
     * becomes an error; two seconds later the dialog is dismissed and the activity closed. With no
     * dialog showing, the activity still closes after the delay.
     */
    @Override
    public void onError(int requestId, Object errorObject) {

        // Handler() binds to the looper of the thread that calls onError, and that looper runs the
        // delayed close.
        Handler h = new Handler();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("Something went wrong. \nPlease try again after sometime.");
            progressDialog.show();
        }
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar();
                getActivity().finish();
            }
        }, 2000);

    }

    /**
     * Clearing the reference makes the next startProgressBar build a new dialog instead of reusing
     * this one.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Handles parsed replies by request id. For 112 it stores, saves and renders the booking; for
     * 117 it either starts a payment or reloads the booking. The progress dialog is dismissed at
     * the end on every normal return, including for a null bundle.
     */
    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle) {
        if (bundle != null) {
            switch (requestId) {
                case 112:
                    // A null result is ignored, which leaves loader true and the screen unchanged.
                    Serializable serializable = bundle.getSerializable("booking_preview_details");
                    if (serializable != null) {
                        // From here on, onStartNetworkTask no longer shows the progress dialog.
                        loader = false;
                        mBookingConfirmationRequestDataItem = (BookingConfirmationRequestDataItem) serializable;
                        // Raw JSON, when present, is handed to a background thread under job id
                        // 1002, keyed by the request id, so processOfflineData can find it later.
                        // The outcome comes back to onDataInserted and onDataDeleted.
                        if (bundle.getString("json") != null) {
                            Bundle b = new Bundle();
                            b.putString("req_id", mHotelRequestId);
                            OfflineDataSavingThread offlineDataSavingThread = new OfflineDataSavingThread(1002, bundle.getString("json"), b);
                            offlineDataSavingThread.setOfflineDataSaveListener(this);
                            offlineDataSavingThread.start();
                        }
                        // Rendering does not wait for the save to finish.
                        setData();

                        // Each booking that arrives with a PDF link starts a new download thread.
                        // On success, mIsPdfDownloaded flips so the PDF link opens the local copy
                        // instead of the URL.
                        if (mBookingConfirmationRequestDataItem.getPdf() != null && !mBookingConfirmationRequestDataItem.getPdf().equalsIgnoreCase("")) {
                            Thread downloadBookingPdf = new Thread(new FileDownloaderRunnable("pdf", mBookingConfirmationRequestDataItem.getPdf(), new FileDownloaderRunnable.MediaDownloadListener() {
                                @Override
                                public void mediaDownloadComplete() {
                                    Snackbar.make(mconsHotelViewPdfTv, "Pdf with booking details saved in Download folder.", 3000).show();
                                    mIsPdfDownloaded = true;
                                }

                                @Override
                                public void mediaDownloadFailed(String reason) {
                                    Snackbar.make(mconsHotelViewPdfTv, reason, 3000).show();
                                }
                            }));

                            downloadBookingPdf.start();
                        }
                    }

                    break;
                case 117:
                    // Email and phone are taken from the form as it stands now, trimmed, so the
                    // values in place just before paying are the ones attached.
                    paymentEoPayload = (PaymentEoPayload) bundle.getSerializable("payment_payload");
                    paymentEoPayload.setTransactionAmount("");
                    paymentEoPayload.setEmail(mConfirmationScreenMailEt.getText().toString().trim());
                    paymentEoPayload.setPhoneNumber(mConfirmationScreenPhoneEt.getText().toString().trim());
                    Log.v("REQ_PAYMENT 1", paymentEoPayload.getChecksum());
                    Log.d("REQ_PAYMENT 1", paymentEoPayload.getChecksum());

                    // On status "0" a payment for totalAmount starts, carrying the payload and the
                    // checksum from the reply. Its result returns to onPaymentResponse under
                    // callback id 18522.
                    if (paymentEoPayload.getPaymentStatus().equalsIgnoreCase("0")) {


                        // For a totalAmount of 9714.0 the payment price is 9714.0, the same figure
                        // the pay button shows as 9714.
                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.setPrice(totalAmount);
                        paymentDetails.setExtraObject(paymentEoPayload);


                        // Registering before makePayment makes sure the callback is in place when
                        // the result arrives; onDestroy removes it.
                        PaymentManager.getInstance(getContext()).registerPaymentCallback(18522, this);
                        PaymentManager.getInstance(getContext()).makePayment(paymentDetails, 18522, paymentEoPayload.getChecksum());

                    } else if (paymentEoPayload.getPaymentStatus().equalsIgnoreCase("1")) {
                        if (SystemManager.isNetworkConnected()) {
                            getBookingConfirmation();
                        } else {
                            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
        // Placed after the switch so it runs for both ids and for a null bundle. The reload
        // started for status "1" gets no dialog of its own, because loader is already false.
        dismissProgressBar();
    }

    /**
     * Opened from prePostScreenDataSet for a confirmed booking after a paid response; only its
     * button closes it.
     */
    private void openPopup() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Congratulations! Your booking has been done.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Thanks",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Fills the screen from mBookingConfirmationRequestDataItem and computes the charges that the
     * dialog and payment requests reuse. It then calls prePostScreenDataSet to pick the preview or
     * confirmed variant. It needs a non-null booking and the views bound in initialization.
     */
    private void setData() {

        // Shown on every render; prePostScreenDataSet later hides those that do not belong to the
        // current variant.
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
        // The phone comes from the booking and is locked, so the form cannot change the number
        // sent with the payment.
        mConfirmationScreenPhoneEt.setText(mBookingConfirmationRequestDataItem.getMobileNo());
        mConfirmationScreenPhoneEt.setEnabled(false);
        // Default label, replaced by the booking's own label when all the charge fields are
        // present.
        mConsHotelConvenienceChargesTv.setText("Conv. Charges:");

        mHotelNameTv.setText(mBookingConfirmationRequestDataItem.getName());
        mHotelCategoryTv.setText(mBookingConfirmationRequestDataItem.getStarRating() + " star");
        mHotelAddressTv.setText(mBookingConfirmationRequestDataItem.getAddress() + ", " + mBookingConfirmationRequestDataItem.getAddressCity());
        // An empty or null landmark leaves the view's current text in place.
        if (!(mBookingConfirmationRequestDataItem.getLandmark() == null || mBookingConfirmationRequestDataItem.getLandmark().equals(""))) {
            mHotelLandmarkTv.setText(mBookingConfirmationRequestDataItem.getLandmark());
        }

        // Guests are shown only when both counts are present, and both must be integer strings:
        // "1" child and "2" adults give 3.
        if (!(mBookingConfirmationRequestDataItem.getChild() == null || mBookingConfirmationRequestDataItem.getChild().equals(""))) {
            if (!(mBookingConfirmationRequestDataItem.getAdults() == null || mBookingConfirmationRequestDataItem.getAdults().equals(""))) {
                childNo = Integer.parseInt(mBookingConfirmationRequestDataItem.getChild());
                adults = Integer.parseInt(mBookingConfirmationRequestDataItem.getAdults());
                totalGuests = (childNo + adults);
                mHotelguestsTv.setText(String.valueOf(totalGuests));
            }
        }
        // Charges need rooms, nights and price together. If any is empty, every charge view keeps
        // its earlier text and the amount fields keep zero or their previous values.
        if (!(mBookingConfirmationRequestDataItem.getRooms() == null || mBookingConfirmationRequestDataItem.getRooms().equals(""))) {
            if (!(mBookingConfirmationRequestDataItem.getNights() == null || mBookingConfirmationRequestDataItem.getNights().equals(""))) {
                if (!(mBookingConfirmationRequestDataItem.getPrice() == null || mBookingConfirmationRequestDataItem.getPrice().equals(""))) {

                    noOfRooms = Integer.parseInt(mBookingConfirmationRequestDataItem.getRooms());
                    nights = Integer.parseInt(mBookingConfirmationRequestDataItem.getNights());
                    // The cast drops the fraction before multiplying: "1499.75" becomes 1499, so 2
                    // rooms for 3 nights give 2 × 1499 × 3 = 8994.
                    price = (int) Float.parseFloat(mBookingConfirmationRequestDataItem.getPrice());
                    roomCharges = noOfRooms * price * nights;
                    mHotelRoomChargesTv.setText(" \u20B9 " + (int) roomCharges);


                    // The convenience fee and tax are each rounded to whole units before summing;
                    // Math.round rounds halves up, so 179.5 becomes 180.
                    mConvenienceChargesTv = mBookingConfirmationRequestDataItem.getConvenienceCharges();
                    mConvenienceChargesTv = Math.round(mConvenienceChargesTv);
                    mHotelConvenienceChargesTv.setText(" \u20B9 " + (int) mConvenienceChargesTv);

                    // Tax must be a numeric string whenever the other charge fields are present.
                    float v = Float.parseFloat(mBookingConfirmationRequestDataItem.getTaxCharges());
                    v = Math.round(v);
                    // Continuing the example, 8994 + 180 + a tax of 539.6 rounded to 540 gives
                    // 9714, shown on the total line and the pay button.
                    totalAmount = roomCharges + mConvenienceChargesTv + v;
                    totalAmount = Math.round(totalAmount);
                    mHotelTotalChargesTv.setText(" \u20B9 " + (int) totalAmount);
                    mPayNowTv.setText(" Pay \u20B9 " + (int) totalAmount);
                    mPayNowTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());


                    mHotelPriceTv.setText(" \u20B9 " + (int) price);

                    mHotelTaxChargesTv.setText(" \u20B9 " + (int) v);
                    // Both labels come from the booking, so the tax and convenience wording
                    // follows the server.
                    mHotelTaxLabelTv.setText(mBookingConfirmationRequestDataItem.getTaxLabel() + ":");

                    mConsHotelConvenienceChargesTv.setText(mBookingConfirmationRequestDataItem.getConvenienceLabel() + ":");

                }
            }
        }

        // Each date is read twice: once here for the day-and-month text, and again below for the
        // short weekday name.
        checkInTime = mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutTime = mBookingConfirmationRequestDataItem.getCheckout();

        // Dates arrive as dd-MMM-yy with English month abbreviations, so they are parsed with an
        // English locale whatever the device language.
        dateMonthFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckInFormat = null;
        newDateCheckOutFormat = null;
        try {
            newDateCheckInFormat = dateMonthFormat.parse(checkInTime);
            newDateCheckOutFormat = dateMonthFormat.parse(checkOutTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Output uses the device's default locale, so month and weekday names follow the device
        // language even though input is parsed in English.
        simpleDateFormat = new SimpleDateFormat("dd MMM");
        checkInTime = simpleDateFormat.format(newDateCheckInFormat);
        checkOutTime = simpleDateFormat.format(newDateCheckOutFormat);
        mHotelCheckInDateTv.setText(checkInTime);
        mHotelCheckOutDateTv.setText(checkOutTime);


        checkInDate = mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutDate = mBookingConfirmationRequestDataItem.getCheckout();

        // The same strings are parsed again, in English, for the weekday lines.
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckIn = null;
        newDateCheckOut = null;
        try {
            newDateCheckIn = simpleDateFormat.parse(checkInDate);
            newDateCheckOut = simpleDateFormat.parse(checkOutDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        simpleDateFormat = new SimpleDateFormat("EEE");
        checkInDate = simpleDateFormat.format(newDateCheckIn);
        checkOutDate = simpleDateFormat.format(newDateCheckOut);
        mHotelCheckInDayTv.setText(checkInDate);
        mHotelCheckOutDayTv.setText(checkOutDate);

        // Zero rooms, which is also what remains when the charge fields were missing on a first
        // render, leaves the rooms text untouched.
        if (noOfRooms > 1) {
            mHotelRoomsTv.setText(String.valueOf(noOfRooms) + " Rooms");
        } else if (noOfRooms == 1) {
            mHotelRoomsTv.setText(String.valueOf(noOfRooms) + " Room");
        }

        // Uses the first image that has either link, preferring its original over its thumbnail.
        // Images with neither are skipped; with none usable, the image view keeps what it shows.
        for (Image image : mBookingConfirmationRequestDataItem.getImages()) {
            if (image.getOriginalImage() != null && !image.getOriginalImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage(image.getOriginalImage(), mHotelImageIv, ImageProvider.getInstance().getOptions());
                break;
            } else if (image.getThumbImage() != null && !image.getThumbImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage(image.getThumbImage(), mHotelImageIv, ImageProvider.getInstance().getOptions());
                break;
            }
        }

        // Called last so the variant logic can hide sections that the steps above made visible.
        prePostScreenDataSet();
    }

    /**
     * Picks the variant by status. "BDU" shows the booking id, contacts, directions and PDF and
     * hides the contact form and per-night rate. Any other status shows the form and rate and
     * hides the booked-only parts.
     */
    private void prePostScreenDataSet() {
        if (mBookingConfirmationRequestDataItem != null && mBookingConfirmationRequestDataItem.getStatus().equals("BDU")) {
            // congratsNote is set only in onPaymentResponse, so a plain load of a booked request
            // shows no popup.
            if (congratsNote) {
                openPopup();
            }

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
            // Hands the agent's email address to any app that handles a plain-text send.
            mAgentEmailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mBookingConfirmationRequestDataItem.getTaEmail()});
                    getContext().startActivity(emailIntent);
                }
            });
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            mAgentMobileTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "tel:" + mBookingConfirmationRequestDataItem.getTaContact().trim();
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
            // Opens a maps directions URL with the hotel's latitude and longitude as the
            // destination, for whichever app handles it.
            mHotelDirectionsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + mBookingConfirmationRequestDataItem.getHotelLatitude() + "," + mBookingConfirmationRequestDataItem.getHotelLongitude()));
                    startActivity(intent);
                }
            });

            // Phone and SMS numbers are joined with ", " when both exist; otherwise whichever
            // exists is shown, and with neither the view keeps its text. The text passes through
            // Utility.convertToHtml and Html.fromHtml before display.
            boolean hasPhone = !(mBookingConfirmationRequestDataItem.getPhoneNo() == null || mBookingConfirmationRequestDataItem.getPhoneNo().equals(""));
            boolean hasSms = !(mBookingConfirmationRequestDataItem.getSmsNo() == null || mBookingConfirmationRequestDataItem.getSmsNo().equals(""));
            if (hasPhone && hasSms) {
                mHotelContactNumberTv.setText(Html.fromHtml(Utility.convertToHtml(mBookingConfirmationRequestDataItem.getPhoneNo() + ", " + mBookingConfirmationRequestDataItem.getSmsNo())));
            } else if (hasPhone) {
                mHotelContactNumberTv.setText(Html.fromHtml(Utility.convertToHtml(mBookingConfirmationRequestDataItem.getPhoneNo())));
            } else if (hasSms) {
                mHotelContactNumberTv.setText(Html.fromHtml(Utility.convertToHtml(mBookingConfirmationRequestDataItem.getSmsNo())));
            }

            mConfirmationScreenPreDetailsRl.setVisibility(View.GONE);

            // Calls setBookNowPayment(true) on the host when it is a BookingPreviewActivity; other
            // hosts get no call.
            if (getActivity() instanceof BookingPreviewActivity) {
                ((BookingPreviewActivity) getActivity()).setBookNowPayment(true);
            }
        } else {
            // Name and email handed in by the caller are shown and locked; absent extras leave the
            // fields editable.
            if (getActivity().getIntent() != null) {
                String name = getActivity().getIntent().getStringExtra("name");
                if (name != null) {
                    mConfirmationScreenNameEt.setText(name);
                    mConfirmationScreenNameEt.setEnabled(false);
                }
                String email = getActivity().getIntent().getStringExtra("mail");
                if (email != null) {
                    mConfirmationScreenMailEt.setText(email);
                    mConfirmationScreenMailEt.setEnabled(false);
                }
            }


            // Preview variant: the per-night rate is visible and the booked-only sections are
            // hidden.
            mBookingIdLl.setVisibility(View.GONE);
            mHotelPriceTv.setVisibility(View.VISIBLE);
            mHotelPriceRsSymbolTv.setVisibility(View.VISIBLE);
            mHotelDirectionsIv.setVisibility(View.GONE);
            mIncludeViewPdfLl.setVisibility(View.GONE);
            mHotelContactDetailsRl.setVisibility(View.GONE);
            mConfirmationScreenPreDetailsRl.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Removes the request ids through the application context, removes the payment callback, and
     * closes any progress dialog so it is not left showing after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(112);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(117);
        PaymentManager.getInstance(getContext()).unregisterPaymentCallback(18522);
        dismissProgressBar();
        super.onDestroy();
    }

    /**
     * Dispatches the three clicks wired in initListeners by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The payment flow starts with request 117 and needs the network, as does each later
            // step.
            case R.id.pay_now_tv:
                if (SystemManager.isNetworkConnected()) {
                    hitInitialization();
                } else {
                    Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.cons_hotel_view_pdf_tv:

                // With no link there is nothing to open. After a finished download, the local file
                // is opened through the app's FileProvider. Before that, the remote URL is handed
                // to a viewer.
                if (mBookingConfirmationRequestDataItem.getPdf() == null || mBookingConfirmationRequestDataItem.getPdf().equalsIgnoreCase("")) {
                    Snackbar.make(mconsHotelViewPdfTv, "PDF not found.", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent;
                    if (mIsPdfDownloaded) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.obrivel.travelhelper.util.EOTourismFileProvider", new File(FileDownloaderRunnable.getFilePath(mBookingConfirmationRequestDataItem.getPdf(), "pdf"))), "application/pdf");
                        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the content URI,
                        // which it could not open otherwise.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mBookingConfirmationRequestDataItem.getPdf()), "application/pdf");
                    }

                    // A failed start, such as no app that shows PDFs, is reported instead of
                    // crashing.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Snackbar.make(mconsHotelViewPdfTv, "No application available to read pdf.", Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.cancel_tv:
                // Cancel behaves like the back key.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Reports the gateway's result to the server. The log JSON from PaymentManager gets the
     * booking, contact and charge fields added and goes out as request 117 to the confirm URL. The
     * reply lands in the same 117 branch as the initialization reply, so status "1" there reloads
     * the booking. A "status" of "1" in this log JSON arms the congratulations popup for that
     * reload.
     */
    @Override
    public void onPaymentResponse(Bundle payTmResponse, JSONObject logServerJson, boolean success) {
        try {

            // Charges go out as computed in setData: eo_fee is the rounded convenience fee as a
            // number, tax_fee the booking's original tax string and booking_price the room
            // charges.
            logServerJson.put("userno", SystemManager.getUserNumber());
            logServerJson.put("hotelReqId", mHotelRequestId);
            logServerJson.put("eo_fee", mConvenienceChargesTv);
            logServerJson.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            logServerJson.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            logServerJson.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            logServerJson.put("user_request_id", paymentEoPayload.getUserRequestId());
            logServerJson.put("tax_fee", mBookingConfirmationRequestDataItem.getTaxCharges());
            logServerJson.put("booking_price", roomCharges);
            // getString throws when "status" is missing; that skips the send and lands in the
            // catch below with a generic message.
            if (logServerJson.getString("status").equals("1")) {
                congratsNote = true;
            }
            if (SystemManager.isNetworkConnected()) {
                APIHandler.getInstance(getContext()).doRequest(117
                        , 2
                        , Urls.getConfirmBookingUrl()
                        , logServerJson.toString());

                // Started by hand because loader is false by this point, so onStartNetworkTask
                // would not show it.
                startProgressBar();
            } else {
                Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
            }
            // An unpaid answer is logged above like a paid one, and the user is told.
            if (!success) {
                // RESPMSG from the gateway's bundle becomes the reason shown to the user.
                onPaymentFailure(payTmResponse.getString("RESPMSG"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (getView() != null) {
                Snackbar.make(getView(), "Something went wrong. \nPlease try again after sometime.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The payment was not made: the booking stays unpaid and the user is told why.
     */
    @Override
    public void onPaymentFailure(String errorMsg) {
        // A null or empty message gives "Payment not completed. Please try again."; otherwise the
        // reason follows a colon.
        Snackbar.make(getView(), "Payment not completed" + (errorMsg == null || errorMsg.isEmpty() ? "" : ": " + errorMsg)
                + ". Please try again.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Body of the payment initialization request. Amounts are sent as strings of the floats, so a
     * totalAmount of 9714 becomes "9714.0". generate_checksum is sent as true, and the checksum
     * makePayment uses comes back in the reply payload. env_type comes from
     * PaymentGatewayCredentials. Any failure is logged and the partly built object is still sent.
     */
    private JSONObject getPaymentInitializeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("hotelReqId", mHotelRequestId);
            jsonObject.put("amountpaid", "" + totalAmount);
            jsonObject.put("eo_fee", "" + mConvenienceChargesTv);
            jsonObject.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            jsonObject.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            jsonObject.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            jsonObject.put("generate_checksum", true);
            jsonObject.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());
            jsonObject.put("tax_fee", mBookingConfirmationRequestDataItem.getTaxCharges());
            jsonObject.put("booking_price", roomCharges);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends the initialization; its reply is handled in the 117 branch of onSuccessParserTask. No
     * progress dialog appears for it once loader is false.
     */
    private void hitInitialization() {
        try {
            APIHandler.getInstance(getContext()).doRequest(117, 2, Urls.getConfirmBookingUrl(), getPaymentInitializeJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save results are not acted on; the screen does not wait for or check the offline write.
     */
    @Override
    public void onDataInserted(int requestId) {

    }

    /**
     * Deletions from the offline store are not acted on either.
     */
    @Override
    public void onDataDeleted(int requestId) {

    }
}

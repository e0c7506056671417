/*
 * Collects a hotel price request (destination city, optional map pin, check-in and check-out
 * dates, room setup, hotel category and quoted price) and posts it as JSON through APIHandler.
 * Child screens for rooms, city search and the map return their picks through onActivityResult,
 * which stores them in fields. When the send button is tapped, isValidated checks those fields and
 * also fills the date strings and price that getRequestJson then reads, so it must run first.
 * APIHandler reports progress through the APICallback methods, which drive a progress dialog and a
 * final dialog that leads to CheckStatusActivity.
 */
package com.obrivel.travelhelper.pyh.requesthotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.addcity.City;
import com.obrivel.travelhelper.addcity.SearchCityActivity;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.authentication.pin.VerifyPinListener;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.LaunchMapActivity;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.MapBitmapDownloader;
import com.obrivel.travelhelper.util.Urls;
import com.obrivel.travelhelper.util.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for taking Price Your Hotel Requests.
 * Users can add different room configurations in a single request
 * and can also provide a location on the map.
 */
public class PriceYourHotelFragment extends Fragment implements View.OnClickListener,
        APICallback, VerifyPinListener {

    private static final String TAG = "PriceYourHotelFragment";

    /**
     * Request codes that onActivityResult uses to tell the room, city and map results apart.
     */
    private static final int REQUEST_ROOM_ADDITION = 4554;
    private static final int REQUEST_CITY_SELECT = 4555;
    private static final int LAUNCH_MAP = 12;

    private AppCompatEditText mAddDestinationEt;
    private ImageView mAddMapLocationIv, mMapLocationIv;
    private AppCompatEditText mQuotedPriceEt;
    private TextView mSendRequestTv;

    /**
     * Null until the room row is first tapped. It is then seeded with one default room and
     * replaced by whatever list AddRoomActivity returns.
     */
    private ArrayList<RoomInfo> mRoomList;

    private TextView txtVwCheckInDate , txtVwCheckInDay , txtVwCheckInMonth;
    private TextView txtVwCheckOutDate, txtVwCheckOutDay, txtVwCheckOutMonth;

    private AppCompatRadioButton mStarRadioBtn, mNonStarRadioBtn, mBothRadioBtn;
    private LinearLayout mAddRoomLl;

    private TextView mNumberOfRoomsTv, mNumberOfAdultsTv, mNumberOfChildrenTv;
    private TextView mNoDaysTv;

    /**
     * The "lat,lng" string returned by the map screen. When set, it is sent as "loc" instead of
     * the city's location.
     */
    private String mLatLng;
    private String mLatitude, mLongitude;

    private String mAddress;

    private City mCity;

    private ImageView mPYHInfoDialog;

    //Date fields //
    private Calendar calenderCheckin, calenderCheckOut;
    /**
     * checkInDate, checkOutDate and price are written only by isValidated, and read by
     * getRequestJson.
     */
    private String  checkInDate;
    private String checkOutDate;
    /**
     * Whole nights between the two calendars, recomputed by displayNoOfNight after every date
     * change.
     */
    private long noOfDays;
    private String price;

    private Utility mUtility;

    /**
     * Category codes sent as the "rating" field of the request.
     */
    private final int CATEGORY_STAR = 1;
    private final int CATEGORY_NON_STAR = 0;
    private final int CATEGORY_BOTH = 2;

    /**
     * Stays CATEGORY_BOTH until one of the radio buttons fires a checked change.
     */
    public int mCurrentCategory = CATEGORY_BOTH;

    private BaseActivity baseActivity;
    /**
     * 1000*60*60*24 = 86,400,000, which fits in an int. Because the field is a long, products such
     * as MILLIS_IN_ONE_DAY*365 (31,536,000,000) are computed as long.
     */
    private long MILLIS_IN_ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * Created lazily by startProgress and set back to null by dismissProgressBar once dismissed.
     */
    private ProgressDialog progressDialog;

    public PriceYourHotelFragment() {
        // Mandatory Empty Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.f_price_your_hotel, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Responses for REQ_PRICE_YOUR_HOTEL are routed to this fragment's callback methods until
        // onDestroy unregisters them.
        APIHandler.getInstance(getContext()).registerCallback(REQ_PRICE_YOUR_HOTEL, this);
        // initViews must run before init, because init writes the default dates into the text
        // views it looks up.
        initViews();
        initListeners();
        init();
    }

    /**
     * Responsible for initialising components
     */
    private void init() {

        // showCheckInDate and showCheckOutDate call mUtility, so it has to be assigned before
        // them.
        mUtility = Utility.getInstance();

        //setting the current date
        calenderCheckin = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed through unchanged; the date listeners pass
        // the picker's monthOfYear, which is also zero-based.
        showCheckInDate(calenderCheckin.get(Calendar.DAY_OF_MONTH), calenderCheckin.get(Calendar.DAY_OF_WEEK), calenderCheckin.get(Calendar.MONTH));

        //set calendar for check out
        calenderCheckOut = Calendar.getInstance();
        // Check-out defaults to one day after check-in. It was created a few milliseconds after
        // check-in, so the difference is just over 24 hours and displayNoOfNight shows 1.
        calenderCheckOut.add(Calendar.DAY_OF_MONTH, 1);
        showCheckOutDate(calenderCheckOut.get(Calendar.DAY_OF_MONTH), calenderCheckOut.get(Calendar.DAY_OF_WEEK), calenderCheckOut.get(Calendar.MONTH));
        displayNoOfNight();
    }

    /**
     * Responsible for initialising views
     */
    private void initViews() {

        mStarRadioBtn = getView().findViewById(R.id.category_star_radio_btn);
        mNonStarRadioBtn = getView().findViewById(R.id.category_non_star_radio_btn);
        mBothRadioBtn = getView().findViewById(R.id.category_both_radio_btn);


        txtVwCheckInDate = getView().findViewById(R.id.check_in_date_tv);
        txtVwCheckInDay = getView().findViewById(R.id.check_in_day_tv);
        txtVwCheckInMonth =  getView().findViewById(R.id.check_in_month_tv);

        txtVwCheckOutDate = getView().findViewById(R.id.check_out_date_tv);
        txtVwCheckOutDay = getView().findViewById(R.id.check_out_day_tv);
        txtVwCheckOutMonth = getView().findViewById(R.id.check_out_month_tv);


        mNoDaysTv = getView().findViewById(R.id.no_nights_tv);

        mNumberOfRoomsTv = getView().findViewById(R.id.no_room_tv);
        mNumberOfAdultsTv = getView().findViewById(R.id.no_adult_tv);
        mNumberOfChildrenTv = getView().findViewById(R.id.no_child_tv);

        mAddRoomLl = getView().findViewById(R.id.room_req_ll);

        mAddMapLocationIv = getView().findViewById(R.id.add_location_iv);

        mMapLocationIv = getView().findViewById(R.id.map_result_iv);

        mQuotedPriceEt = getView().findViewById(R.id.price_et);

        mSendRequestTv = getView().findViewById(R.id.btnSendRequest);

        mPYHInfoDialog = getView().findViewById(R.id.pyh_dialog_iv);

        mAddDestinationEt = getView().findViewById(R.id.add_destination_et);


        //set font

        txtVwCheckInDate.setTypeface(AppResources.getInstance(getContext()).getFontRobotoCondensed_Light());

        txtVwCheckOutDate.setTypeface(AppResources.getInstance(getContext()).getFontRobotoCondensed_Light());

        mNumberOfRoomsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mNumberOfAdultsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mNumberOfChildrenTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());


        // The three buttons get listeners that keep only one of them checked.
        setVirtualRadioGroup();
    }

    /**
     * Responsible for initialising all listeners
     */
    private void initListeners() {
        // Each of these views is handled by this fragment's onClick, which switches on the view
        // id.
        mAddRoomLl.setOnClickListener(this);

        mAddMapLocationIv.setOnClickListener(this);
        mMapLocationIv.setOnClickListener(this);

        mSendRequestTv.setOnClickListener(this);

        mAddDestinationEt.setOnClickListener(this);


        mPYHInfoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The check-in and check-out rows open the bounded date pickers in onClick.
        getView().findViewById(R.id.check_in_rl).setOnClickListener(this);
        getView().findViewById(R.id.check_out_rl).setOnClickListener(this);
    }

    private void openInfoDialog() {
        // The dialog cannot be dismissed by back or an outside touch; only the "Got It" button
        // closes it.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("Price Your Hotel");
        builder1.setCancelable(false);
        builder1.setMessage("Explore Outing brings hotels at price you want" +
                "\n\n" +
                "• Select your desired destination, dates, number of guests, types of hotel\n" +
                "• Provide the price you want to pay\n" +
                "• Please wait for up to 15 minutes, While we do the negotiation for you and bring hotels to you\n" +
                "• Select a hotel from the available list, book the hotel by making payment \n\n" +
                " Since, We negotiate hard to get the hotel at your price, Hotel bookings are non-cancellable\n");
        builder1.setPositiveButton(
                "Got It",
                null);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * When a button becomes checked, it sets the category and unchecks the other two. Those
     * setChecked(false) calls fire the other listeners with isChecked false, which the guards
     * ignore, so the listeners do not loop.
     */
    private void setVirtualRadioGroup() {
        mStarRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCategory = CATEGORY_STAR;
                    mStarRadioBtn.setChecked(true);
                    mNonStarRadioBtn.setChecked(false);
                    mBothRadioBtn.setChecked(false);
                }
            }
        });

        mNonStarRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCategory = CATEGORY_NON_STAR;
                    mNonStarRadioBtn.setChecked(true);
                    mStarRadioBtn.setChecked(false);
                    mBothRadioBtn.setChecked(false);
                }
            }
        });

        mBothRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCategory = CATEGORY_BOTH;
                    mBothRadioBtn.setChecked(true);
                    mStarRadioBtn.setChecked(false);
                    mNonStarRadioBtn.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled map result changes nothing, so any previous pin and image stay.
        if (requestCode == LAUNCH_MAP) {
            if (resultCode == Activity.RESULT_OK) {

                mLatLng = data.getStringExtra("LatLng");
                mAddress = data.getStringExtra("Address");

                ObrivelLogger.d(TAG, mLatLng);

                // Expects "lat,lng". For example, "12.97,77.59" gives mLatitude "12.97" and
                // mLongitude "77.59".
                String[] split = mLatLng.split(",");
                mLatitude = split[0];
                mLongitude = split[1];

                // The map image arrives through the listener. On success the add-location icon is
                // swapped for the image; on error a snackbar is shown and the pin is still kept.
                new MapBitmapDownloader(mLatitude, mLongitude, new MapBitmapDownloader.DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(Bitmap bitmap) {
                        setMapImageAvailable(true, bitmap);
                    }

                    @Override
                    public void onError() {
                        showSnackBar(getResources().getString(R.string.error_try_again_later));
                    }
                }).execute();

                ObrivelLogger.d(TAG, mLatLng);

            }
        } else if (requestCode == REQUEST_ROOM_ADDITION) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces the previous one entirely, and the counts shown on
                // screen are recomputed from it.
                mRoomList = (ArrayList<RoomInfo>) data.getSerializableExtra("room_data");
                displayCountData();
            }
        } else if (requestCode == REQUEST_CITY_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // The city is replaced only when the extra is present, so an empty result keeps
                // the earlier choice.
                if (data.getSerializableExtra("city") != null) {
                    mCity = (City) data.getSerializableExtra("city");
                    mAddDestinationEt.setText(mCity.getCityName());
                }
            }
        }
    }

    /**
     * Sums the adults and children across all rooms. For example, rooms of (2 adults, 1 child) and
     * (1 adult, 0 children) show 2 rooms, 3 adults and 1 child. getRequestJson sends these
     * displayed texts as the counts.
     */
    private void displayCountData() {
        int noOfAdults = 0;
        int noOfChildren = 0;
        for (RoomInfo roomInfo : mRoomList) {
            noOfAdults = noOfAdults + roomInfo.getNumberOfAdults();
            noOfChildren = noOfChildren + roomInfo.getNumberOfChildren();
        }
        mNumberOfRoomsTv.setText(String.valueOf(mRoomList.size()));
        mNumberOfAdultsTv.setText(String.valueOf(noOfAdults));
        mNumberOfChildrenTv.setText(String.valueOf(noOfChildren));
    }

    /**
     * Only the date fields of calenderCheckin change; its time of day stays the same. If the new
     * check-in is on or after check-out, or Utility.diffInDays reports more than 14 days to
     * check-out, check-out is reset to the day after check-in. For example, with check-out on the
     * 10th and check-in picked as the 12th, check-out moves to the 13th and the night count
     * becomes 1.
     */
    private DatePickerDialog.OnDateSetListener checkInDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

            calenderCheckin.set(year, monthOfYear, dayOfMonth);
            showCheckInDate(dayOfMonth, calenderCheckin.get(Calendar.DAY_OF_WEEK), monthOfYear);

            if (calenderCheckin.getTimeInMillis() >= calenderCheckOut.getTimeInMillis() ||
                    Utility.getInstance().diffInDays(calenderCheckin, calenderCheckOut) > 14) {

                //changing date checkout
                calenderCheckOut.set(year, monthOfYear, dayOfMonth);

                //keeping next date
                calenderCheckOut.add(Calendar.DATE, 1);
                showCheckOutDate(calenderCheckOut.get(Calendar.DAY_OF_MONTH), calenderCheckOut.get(Calendar.DAY_OF_WEEK), calenderCheckOut.get(Calendar.MONTH));
            }
            displayNoOfNight();
        }
    };


    private void showCheckInDate(int date, int day, int month) {
        txtVwCheckInDate.setText(String.valueOf(date));
        txtVwCheckInDay.setText(mUtility.returnDay(day));
        txtVwCheckInMonth.setText(mUtility.returnMonth(month));
    }

    private void showCheckOutDate(int date, int day, int month) {
        txtVwCheckOutDate.setText(String.valueOf(date));
        txtVwCheckOutDay.setText(mUtility.returnDay(day));
        txtVwCheckOutMonth.setText(mUtility.returnMonth(month));
    }


    /**
     * TimeUnit.toDays truncates. A difference of 3 × 86,400,000 ms gives 3, but a difference one
     * millisecond short of 2 days gives 1.
     */
    private void displayNoOfNight() {
        long differenceTime = calenderCheckOut.getTimeInMillis() - calenderCheckin.getTimeInMillis();
        noOfDays = (TimeUnit.MILLISECONDS.toDays(differenceTime));
        mNoDaysTv.setText(String.valueOf(noOfDays));
    }

    /**
     * No adjustment is made here, because the check-out picker is already limited to 1 to 14 days
     * after check-in.
     */
    private DatePickerDialog.OnDateSetListener checkOutDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calenderCheckOut.set(year, monthOfYear, dayOfMonth);
            showCheckOutDate(dayOfMonth, calenderCheckOut.get(Calendar.DAY_OF_WEEK), monthOfYear);

            displayNoOfNight();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_req_ll:
                Intent roomDetailActivity = new Intent(getContext(), AddRoomActivity.class);
                // Seeds one default room so that AddRoomActivity always receives a non-empty list.
                if (mRoomList == null || mRoomList.size() == 0) {
                    mRoomList = new ArrayList<>();
                    RoomInfo roomInfo = new RoomInfo(1, 1, 0, 1);
                    mRoomList.add(roomInfo);
                }
                roomDetailActivity.putExtra("room_data", mRoomList);
                startActivityForResult(roomDetailActivity, REQUEST_ROOM_ADDITION);
                break;
            case R.id.add_location_iv:
                openMap(false);
                break;
            case R.id.map_result_iv:
                openMap(true);
                break;
            // isValidated checks the network again and also fills the date strings and price that
            // submitRequest sends.
            case R.id.btnSendRequest:
                if (SystemManager.isNetworkConnected()) {
                    if (isValidated()) {
                        Utility.getInstance().hideKeyboard(getContext(), mBothRadioBtn);
                        submitRequest();
                    }
                } else {
                    Snackbar.make(getView(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_destination_et:
                if (SystemManager.isNetworkConnected()) {
                    startActivityForResult(new Intent(getContext(), SearchCityActivity.class), REQUEST_CITY_SELECT);
                } else {
                    Snackbar.make(getView(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.check_in_rl:
                // The check-in picker allows dates from just before now up to 365 days ahead.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), checkInDateListener, calenderCheckin.get(Calendar.YEAR),
                        calenderCheckin.get(Calendar.MONTH), calenderCheckin.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = datePickerDialog.getDatePicker();
                datePicker.setMinDate(System.currentTimeMillis()-1000);
                datePicker.setMaxDate(System.currentTimeMillis()+(MILLIS_IN_ONE_DAY*365));
                datePickerDialog.show();
                break;
            case R.id.check_out_rl:
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(getContext(), checkOutDateListener, calenderCheckOut.get(Calendar.YEAR),
                        calenderCheckOut.get(Calendar.MONTH), calenderCheckOut.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker2 = datePickerDialog2.getDatePicker();
                // The bounds are check-in plus 1 day and check-in plus 14 days, matching the 1 to
                // 14 night rule in isValidated. For example, a check-in on the 1st allows
                // check-out from the 2nd to the 15th.
                datePicker2.setMinDate(calenderCheckin.getTimeInMillis()+MILLIS_IN_ONE_DAY);
                datePicker2.setMaxDate(calenderCheckin.getTimeInMillis()+(MILLIS_IN_ONE_DAY*14));
                datePickerDialog2.show();
                break;
            default:
                break;
        }
    }

    /**
     * When a pin exists, its latitude and longitude are passed as "lat" and "long" extras. The
     * result comes back under LAUNCH_MAP.
     */
    private void openMap(boolean isDelete) {
        if (!Utility.getInstance().checkNetworkConnection(getContext())) {
            showSnackBar(getResources().getString(R.string.no_internet_connection));
            return;
        }
        Intent mapIntent = new Intent(getContext(), LaunchMapActivity.class);
        if (mLatitude != null && mLongitude != null) {
            mapIntent.putExtra("lat", mLatitude);
            mapIntent.putExtra("long", mLongitude);
        }
        startActivityForResult(mapIntent, LAUNCH_MAP);
    }

    /**
     * Shows exactly one of the two image views: the map image when isVisible is true, otherwise
     * the add-location icon.
     */
    private void setMapImageAvailable(boolean isVisible, Bitmap bitmap) {
        if (isVisible) {
            mAddMapLocationIv.setVisibility(View.GONE);
            mMapLocationIv.setVisibility(View.VISIBLE);
            mMapLocationIv.setImageBitmap(bitmap);
        } else {
            mAddMapLocationIv.setVisibility(View.VISIBLE);
            mMapLocationIv.setVisibility(View.GONE);
        }
    }

    private void showSnackBar(String errorMessage) {
        Snackbar.make(mNoDaysTv, errorMessage, Snackbar.LENGTH_LONG).show();
    }

    private boolean isValidated() {

        // Uses the default locale, giving a two-digit day, an abbreviated month name and a
        // two-digit year. The strings are written before any check, so they are set even when
        // validation fails.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
        checkInDate = dateFormat.format(calenderCheckin.getTime());
        checkOutDate = dateFormat.format(calenderCheckOut.getTime());

        if (!SystemManager.isNetworkConnected()) {
            showSnackBar(getResources().getString(R.string.no_internet_connection));
            return false;
        }
        // A destination counts only once a City with a location has been chosen, because "loc" is
        // sent from it when no map pin was picked.
        if (mCity == null || mCity.getCityLocation() == null) {
            showSnackBar("Please provide Destination.");
            return false;
        }
        String nights = String.valueOf(noOfDays);
        price = mQuotedPriceEt.getText().toString();
        // noOfDays always turns into a non-empty number string, so in practice this enforces 1 to
        // 14 nights.
        if (nights.equals("") || Integer.parseInt(nights) <1 || Integer.parseInt(nights) >14){
            showSnackBar("Maximum number of night stay can be two weeks.");
            return false;
        }
        // The quoted price must parse as a whole number of at least 500.
        if (price.equals("") || Integer.parseInt(price)<500){
            showSnackBar("Minimum quoted amount should be ₹ 500.");
            mQuotedPriceEt.setFocusable(true);
            return false;
        }
        return true;
    }

    /**
     * Builds the request body from fields filled by isValidated and from the room-count text
     * views. If a put throws JSONException, the object is returned holding only the fields added
     * before the failure.
     */
    private JSONObject getRequestJson() {

        JSONObject roomRequest = new JSONObject();
        try {
            roomRequest.put("userno", SystemManager.getUserNumber());
            // The map pin ("lat,lng"), when one was picked, locates the request more closely.
            roomRequest.put("loc", mLatLng != null ? mLatLng : mCity.getCityLocation());
            roomRequest.put("rating", mCurrentCategory);
            roomRequest.put("price", price);
            roomRequest.put("rooms", mNumberOfRoomsTv.getText().toString());
            roomRequest.put("checkindate", checkInDate);
            roomRequest.put("checkoutdate", checkOutDate);
            roomRequest.put("nights", String.valueOf(noOfDays));
            roomRequest.put("adults", mNumberOfAdultsTv.getText().toString());
            roomRequest.put("child", mNumberOfChildrenTv.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roomRequest;
    }


    private void submitRequest() {
        try {

            // The response does not come back from this call; APIHandler reports it through the
            // callbacks registered in onActivityCreated. Exceptions are printed and swallowed, so
            // nothing is shown to the user.
            String jsonData = getRequestJson().toString();
            APIHandler.getInstance(getContext()).doRequest(REQ_PRICE_YOUR_HOTEL, APIHandler.HTTP_POST, Urls.getPriceYourHotelUrl(), jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartParserTask(int reqID) {

    }

    @Override
    public void onStartNetworkTask(int requestId) {
        // Shows the progress dialog once APIHandler starts the network call.
        startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object object) {
        // Only the progress dialog is cleared here; the result dialog is built in
        // onSuccessParserTask.
        dismissProgressBar();
    }

    @Override
    public void onError(int reqID, Object data) {
        // The error text is shown only when the data is a String; the progress dialog is dismissed
        // in every case.
        if (data != null && data instanceof String) {
            Snackbar.make(mAddMapLocationIv, (String) data, Snackbar.LENGTH_LONG).show();
        }
        dismissProgressBar();
    }

    /**
     * Expects a Bundle holding "title" and "message" strings. A null Bundle shows nothing.
     */
    @Override
    public void onSuccessParserTask(int reqID, Bundle object) {
        String message;
        String title;
        if (object != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dialog_information_layout, null);

            // The title uses a plain TextView set as a custom title, so its size, padding and
            // colour are set here rather than by the theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog);
            TextView titleView = new TextView(getActivity());
            titleView.setTextSize(25);
            titleView.setPadding(50, 40, 0, 0);
            titleView.setGravity(Gravity.LEFT);
            titleView.setTextColor(Color.BLACK);
            builder.setCustomTitle(titleView);

            TextView messageText = (TextView) view.findViewById(R.id.alert_dialog_set_message_tv);

            message = object.getString("message");
            title = object.getString("title");
            titleView.setText(title);

            messageText.setText(message);
            builder.setView(view);
            builder.setCancelable(false);
            // "Check Status" finishes the host activity and opens CheckStatusActivity. The dialog
            // cannot be cancelled, so this button is the only way out.
            builder.setPositiveButton("Check Status", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), CheckStatusActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback registered in onActivityCreated and closes any open progress
        // dialog along with the fragment.
        APIHandler.getInstance(getContext()).unregisterCallback(REQ_PRICE_YOUR_HOTEL);
        dismissProgressBar();
    }

    /**
     * Setting the field to null makes the next startProgress build a fresh dialog. A dialog that
     * exists but is hidden is left in place.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reuses an existing dialog that is currently hidden; otherwise it builds a new non-cancelable
     * one with the "Requesting .." message.
     */
    private void startProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Requesting ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onPinVerified(boolean isVerified) {
        if (isVerified) {
            Intent intent = new Intent(getContext(), CheckStatusActivity.class);
            getActivity().finish();
            SystemManager.setPinVerified(true);
            startActivity(intent);
        }
    }
}

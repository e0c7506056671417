/*
 * Loads and shows one hotel's details. Once the host activity exists, it registers with APIHandler
 * for REQ_HOTEL_DETAILS, takes the hotel list item from HotelDetailsActivity and binds its views.
 * If a network is available, it posts the user number and hotel request id to the details URL.
 * Replies arrive through the APICallback methods: progress is shown on network start and hidden on
 * error or after parsing. A parsed HotelDetailsItem fills the texts, the image pager and, for
 * several images, a thumbnail strip kept in step with it, and enables the book button.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.pyh.confirmations.BookingActivity;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.util.Urls;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailsFragment extends Fragment implements ItemFunctionListener, APICallback{
    private ViewPager mHotelImageViewPager;
    private HotelDetailsAdapter mHotelDetailsAdapter;
    private ImagePagerAdapter mPagerAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mHotelDetailRecyclerView;
    private TextView mHotelName;
    private TextView mPriceTv;
    private TextView mHotelStarratingTv;
    private TextView mHotelAddressTv;
    private TextView mDescriptionTv;
    private View mDescriptionView;
    private TextView mDescriptionDetailTv;
    private TextView mSeeMoreTv;
    private TextView mAmenitiesTv;
    private TextView mBookNowTv;
    private ImageView mLocationIconIv;
    private ProgressDialog progressDialog;
    /**
     * True until the first details response is parsed, so the loading indicator appears only for
     * the initial fetch.
     */
    private boolean loader = true;
    private ArrayList<HotelDetailsItem> mHotelDetailsArrayList;
    private HotelDetailsItem mDetailsItem;
    /**
     * Hotel entry handed over by the host activity. It supplies the request id for both the
     * details request and the booking screen, and also the star rating shown.
     */
    private HotelListDataItem mHotelDetailsItem;
    private ArrayList<Image> mHotelOriginalImage;
    /**
     * Assigned only here, so the booking screen is always told payment_done is false.
     */
    private boolean bookNowPayment = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_hotel_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before anything can return early. onDestroy unregisters the same id, which
        // also covers the early-finish path below.
        APIHandler.getInstance(getContext()).registerCallback(REQ_HOTEL_DETAILS, this);
        if (getActivity() instanceof HotelDetailsActivity) {
            HotelDetailsActivity thisActivity = (HotelDetailsActivity) getActivity();
            mHotelDetailsItem = thisActivity.getHotelInfo();
            // With no hotel item there is nothing to request, so the screen is closed before views
            // are bound or the network is used.
            if (mHotelDetailsItem == null) {
                getActivity().finish();
                return;
            }
        }
        initializeComponents();
        // Without a network, only a short Snackbar is shown and no request is made. Nothing in
        // this class retries the request later.
        if (SystemManager.isNetworkConnected())
            getHotelList();
        else {
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void getHotelList() {
        JSONObject request = getHotelListRequest();
        try {
            // Sends the JSON as a POST body. The reply arrives later through this fragment's
            // APICallback methods under the same request id. Any exception thrown by the call
            // itself is only printed.
            APIHandler.getInstance(getContext()).doRequest(REQ_HOTEL_DETAILS, APIHandler.HTTP_POST, Urls.getHotelDetailsUrl(), request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject getHotelListRequest() {
        JSONObject retJsonObject = new JSONObject();
        try {
            retJsonObject.put("userno", SystemManager.getUserNumber());
            retJsonObject.put("hotelReqId", mHotelDetailsItem.getHotelRequestId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJsonObject;
    }

    @SuppressLint("WrongConstant")
    private void initializeComponents() {
        mHotelImageViewPager = (ViewPager) getView().findViewById(R.id.hotel_image_vp);
        mHotelDetailRecyclerView = (RecyclerView) getView().findViewById(R.id.hotel_detail_recycler_view);
        mHotelName = (TextView) getView().findViewById(R.id.hotel_name_tv);
        mPriceTv = (TextView) getView().findViewById(R.id.price_tv);
        mHotelStarratingTv = (TextView) getView().findViewById(R.id.hotel_star_rating_tv);
        mHotelAddressTv = (TextView) getView().findViewById(R.id.hotel_address_tv);
        mDescriptionTv = (TextView) getView().findViewById(R.id.description_tv);
        mDescriptionView = (View) getView().findViewById(R.id.description_view);
        mDescriptionDetailTv = (TextView) getView().findViewById(R.id.description_detail_tv);
        mSeeMoreTv = (TextView) getView().findViewById(R.id.see_more_tv);
        mAmenitiesTv = (TextView) getView().findViewById(R.id.amenities_tv);
        mBookNowTv = (TextView) getView().findViewById(R.id.book_now_tv);
        mLocationIconIv = (ImageView) getView().findViewById(R.id.location_icon_iv);
        mHotelName.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mPriceTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelStarratingTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelAddressTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mDescriptionDetailTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mDescriptionTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mSeeMoreTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mBookNowTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());

        // A horizontal linear layout turns the thumbnail RecyclerView into a single scrolling row
        // under the pager.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        mHotelDetailRecyclerView.setLayoutManager(mLayoutManager);

    }

    @Override
    public void onItemClick(int position, View view) {
        // Moves the pager to the tapped thumbnail. The pager's page-change listener then sets the
        // adapter's selection to the same index.
        if (!("" + position).equals(mHotelImageViewPager.getCurrentItem())) {
            mHotelImageViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onLastItemReached(int position) {

    }


    @Override
    public void onStartNetworkTask(int callbackId) {
        // Shown only while loader is still true, which means before the first successful parse.
        if (loader) {
            ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", true);
        }
    }

    @Override
    public void onError(int callbackId, Object obj) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onSuccessNetworkTask(int callbackId, Object obj) {

    }

    @Override
    public void onStartParserTask(int callbackId) {

    }

    /**
     * Receives the parsed result. A HotelDetailsItem stored under "hotel_details" switches loader
     * off and fills the screen. The progress indicator is dismissed whether or not an item was
     * found.
     */
    @Override
    public void onSuccessParserTask(int callbackId, Bundle bundle) {
        if (bundle != null) {
            Serializable serializableHotelIetms = bundle.getSerializable("hotel_details");
            if (serializableHotelIetms != null) {
                loader = false;
                mDetailsItem = (HotelDetailsItem) serializableHotelIetms;
                setData();
            }
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();

    }

    private void setData() {
        mHotelName.setText(mDetailsItem.getName());
        // A missing or empty price clears the text instead of showing a bare currency sign. For
        // example, a price of "4500" is shown as " ₹ 4500".
        if (mDetailsItem.getPrice() != null && !mDetailsItem.getPrice().equals(""))
            mPriceTv.setText(" \u20B9 " + mDetailsItem.getPrice());
        else
            mPriceTv.setText("");
        // The rating comes from the list item passed in, not from the details response. A rating
        // of 4 is shown as "4 STAR".
        mHotelStarratingTv.setText(mHotelDetailsItem.getRating() + " STAR");
        mHotelAddressTv.setText(mDetailsItem.getAddress() + ", " + mDetailsItem.getAddressCity());
        mDescriptionDetailTv.setText(mDetailsItem.getDetail());
        // The description header, divider, location icon and book button are switched to visible
        // here, after details have arrived.
        mDescriptionTv.setVisibility(View.VISIBLE);
        mDescriptionView.setVisibility(View.VISIBLE);
        mLocationIconIv.setVisibility(View.VISIBLE);
        mBookNowTv.setVisibility(View.VISIBLE);
        mHotelOriginalImage = new ArrayList<>();
        // The pager and the thumbnail adapter both use this same list taken from the details item.
        mHotelOriginalImage = mDetailsItem.getImages();
        mPagerAdapter = new ImagePagerAdapter(mHotelOriginalImage);
        mHotelImageViewPager.setAdapter(mPagerAdapter);

        // With zero or one image the thumbnail strip is hidden and the pager is shown alone.
        if (mHotelOriginalImage.size() > 1) {
            mHotelDetailsAdapter = new HotelDetailsAdapter(mHotelOriginalImage);
            mHotelDetailRecyclerView.setAdapter(mHotelDetailsAdapter);
            mHotelDetailsAdapter.setFunctionCallbackListener(this);
            mHotelDetailRecyclerView.setVisibility(View.VISIBLE);

            // Keeps the strip in step with swipes. Selecting page 2 of three calls
            // setSelectedValue(2), which borders the third thumbnail. A tap on thumbnail 1 goes
            // the other way: onItemClick calls setCurrentItem(1), and this listener then receives
            // 1.
            mHotelImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                    mHotelDetailsAdapter.setSelectedValue(i);

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            mHotelDetailsAdapter.notifyDataSetChanged();
            mPagerAdapter.notifyDataSetChanged();
        } else {

            mHotelDetailRecyclerView.setVisibility(View.GONE);
        }

        mBookNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again at tap time. When offline, the booking screen is
                // not opened and a Snackbar is shown on the tapped button.
                if (SystemManager.isNetworkConnected()) {
                    Intent intent = new Intent(getActivity(), BookingActivity.class);
                    intent.putExtra("payment_done", bookNowPayment);
                    // The booking screen receives only the hotel request id, not the whole item.
                    intent.putExtra("hotel_request_id", mHotelDetailsItem.getHotelRequestId());
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }




    @Override
    public void onDestroy() {
        // Unregisters through the application context, which does not depend on this fragment
        // still being attached. This removes the callback registered in onActivityCreated.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_HOTEL_DETAILS);
        super.onDestroy();
    }

    /**
     * Creates one full-size ImageView for each page on demand. The view itself is the page key, so
     * isViewFromObject is a plain identity check and destroyItem removes that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> IMAGES;


        public ImagePagerAdapter(ArrayList<Image> IMAGES) {
            this.IMAGES = IMAGES;
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }


        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            final ImageView imageView = new ImageView(view.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each page crops its image to fill the view and loads the original image URL instead
            // of the thumbnail.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String originalImage = IMAGES.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(originalImage,
                    imageView, ImageProvider.getInstance().getAdvancedOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a page opens the full-screen viewer with the whole list and this
                    // page's index, so the viewer starts on the tapped image.
                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                    intent.putExtra("image_list", IMAGES);
                    intent.putExtra("current_page", position);
                    startActivity(intent);
                }
            });
            view.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }
}

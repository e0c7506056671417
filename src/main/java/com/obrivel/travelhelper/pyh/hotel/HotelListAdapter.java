/*
 * Shows a vertical list that mixes hotel cards with plain text message rows, picking the row
 * layout from each item's type value (0 for a hotel, 1 for a message). Each hotel card shows its
 * name, address, price and rating, a swipeable image pager, and a horizontal strip of thumbnails
 * when there is more than one image. The pager and the thumbnail strip are linked both ways:
 * swiping a page moves the thumbnail highlight, and tapping a thumbnail turns the pager to that
 * image. Tapping the title, the details label or any pager image opens the hotel details screen
 * with the whole item. The book button opens the booking screen with only the request id. Each of
 * these actions first checks for a network connection and shows a snackbar if there is none.
 */
package com.obrivel.travelhelper.pyh.hotel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.pyh.confirmations.BookingActivity;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.viewpagerindicator.CirclePageIndicator;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * RecyclerView Adapter containing hotel items (type 0) and message items (type 1)
 */
public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.ViewHolder> {

    /*Variables*/
    private ArrayList<HotelListDataItem> mHotelListArrayList;
    /**
     * Context passed in by the caller; every click handler here uses it to start the details or
     * booking activity.
     */
    private Context context;

    /*Constructor*/
    public HotelListAdapter(ArrayList<HotelListDataItem> ml, Context context) {
        this.mHotelListArrayList = ml;
        this.context = context;
    }

    /*Methods*/
    @Override
    public int getItemViewType(int position) {
        // The item's own type decides the row layout, so the type values must match the cases in
        // onCreateViewHolder and onBindViewHolder.
        return mHotelListArrayList.get(position).getType();
    }

    /**
     * Type 0 inflates the hotel card and type 1 inflates the message row.
     */
    @Override
    public HotelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = null;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.a_hotel_list, parent, false);

                return new ViewHolderMain(v);

            case 1:
                View msg_v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.a_message_item, parent, false);

                return new ViewHolderMessage(msg_v);
        }
        return new ViewHolderMain(v);
    }

    /**
     * Holders are reused, so every call resets all text, listeners and adapters for this position
     * instead of relying on what the holder showed before.
     */
    @Override
    public void onBindViewHolder(final HotelListAdapter.ViewHolder holder, final int position) {

        final HotelListDataItem hotelListDataItem = mHotelListArrayList.get(position);
        switch (hotelListDataItem.getType())
        {
            case 0:
                final ViewHolderMain viewHolderMain = (ViewHolderMain) holder;
                viewHolderMain.hotelTitleTv.setText(hotelListDataItem.getName());

                // Street and city are joined with a comma, for example "12 Main Rd" and "Pune"
                // give "12 Main Rd, Pune".
                String hotelAddress = hotelListDataItem.getAddress() + ", " + hotelListDataItem.getAddressCity();

                viewHolderMain.hotelAddressTextView.setText(hotelAddress);

                // A null or empty price clears the field, so a reused card never keeps the
                // previous hotel's price; any other value is shown after a currency sign.
                if(hotelListDataItem.getPrice() != null && !(hotelListDataItem.getPrice().equals(""))){
                    viewHolderMain.rupeeTv.setText(" \u20B9 " + hotelListDataItem.getPrice());
                }
                else{
                    viewHolderMain.rupeeTv.setText("");
                }
                // A rating of 4 is shown as "4 STAR".
                viewHolderMain.hotelStarRatingTv.setText(hotelListDataItem.getRating() + " STAR");

                // The details label and the title open the same screen and pass the full item
                // under "hotel_item"; the item must be serializable or parcelable to travel as an
                // extra.
                viewHolderMain.detailsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SystemManager.isNetworkConnected()) {
                            Intent hotelDetail = new Intent(SystemManager.getContext(), HotelDetailsActivity.class);
                            hotelDetail.putExtra("hotel_item", hotelListDataItem);
                            context.startActivity(hotelDetail);
                        }
                        else
                            Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.",
                                    Snackbar.LENGTH_SHORT).show();
                    }
                });

                viewHolderMain.hotelTitleTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SystemManager.isNetworkConnected()) {
                            Intent hotelDetail = new Intent(SystemManager.getContext(), HotelDetailsActivity.class);
                            hotelDetail.putExtra("hotel_item", hotelListDataItem);
                            context.startActivity(hotelDetail);
                        }
                        else
                            Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.",
                                    Snackbar.LENGTH_SHORT).show();

                    }
                });

                // Booking passes only the hotel request id, not the whole item.
                viewHolderMain.hotelBookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SystemManager.isNetworkConnected()) {
                            Intent bookingActivity = new Intent(SystemManager.getContext(), BookingActivity.class);
                            bookingActivity.putExtra("hotel_request_id", hotelListDataItem.getHotelRequestId());
                            context.startActivity(bookingActivity);
                        }
                        else
                            Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.",
                                    Snackbar.LENGTH_SHORT).show();
                    }
                });

                final ArrayList<Image> mImgList = hotelListDataItem.getImgList();

                // A new pager adapter is made on every bind, so each page's click handler holds
                // this item.
                ImagePagerAdapter imageAdapter = new ImagePagerAdapter(mImgList,hotelListDataItem);
                viewHolderMain.hotelImagesVp.setAdapter(imageAdapter);
                // Listeners added for the hotel this holder showed before are removed here;
                // otherwise an old listener would keep moving the highlight of that hotel's
                // thumbnail adapter.
                viewHolderMain.hotelImagesVp.clearOnPageChangeListeners();

                // The thumbnail strip appears only when there are two or more images; with one
                // image or none it is hidden, and no page listener is added.
                if (mImgList.size() > 1 ) {

                    final ImageThumbnailAdapter mImageThumbnailAdapter = new ImageThumbnailAdapter(mImgList);

                    viewHolderMain.hotelListHorizontalRv.setAdapter(mImageThumbnailAdapter);
                    viewHolderMain.hotelListHorizontalRv.setVisibility(View.VISIBLE);

                    mImageThumbnailAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
                        @Override
                        public void onItemClick(int itemPosition, View v) {
                            // Turns the pager only when the tapped thumbnail differs from the page
                            // already shown.
                            if (itemPosition != viewHolderMain.hotelImagesVp.getCurrentItem()){
                                viewHolderMain.hotelImagesVp.setCurrentItem(itemPosition);
                            }
                        }

                        @Override
                        public void onLastItemReached(int currentItemCount) {

                        }
                    });

                    // Page selection pushes the new index into the thumbnail adapter, which moves
                    // its border to the matching thumbnail.
                    viewHolderMain.hotelImagesVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            mImageThumbnailAdapter.setSelectedValue(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                } else {
                    viewHolderMain.hotelListHorizontalRv.setVisibility(View.GONE);
                }
                break;

            // Message rows keep their text in the item's name field.
            case 1:
                ViewHolderMessage viewHolderMessage = (ViewHolderMessage) holder;
                viewHolderMessage.messageTv.setText(hotelListDataItem.getName());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mHotelListArrayList.size();
    }

    /*ViewHolder */

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one hotel card; the fonts and the horizontal layout manager are set once,
     * when the holder is created, not on every bind.
     */
    public class ViewHolderMain extends ViewHolder {
        private TextView hotelTitleTv, hotelStarRatingTv, hotelAddressTextView, rupeeTv, detailsTv;
        private RecyclerView hotelListHorizontalRv;
        private LinearLayoutManager layoutManager;
        private ViewPager hotelImagesVp;
        private CirclePageIndicator circlePageIndicator;
        private Button hotelBookButton;

        public ViewHolderMain(View v){
            super(v);

            hotelTitleTv = (TextView) v.findViewById(R.id.hotel_title_tv);
            hotelStarRatingTv = (TextView) v.findViewById(R.id.hotel_star_rating_tv);
            hotelAddressTextView = (TextView) v.findViewById(R.id.hotel_address_ll);
            rupeeTv = (TextView) v.findViewById(R.id.rupee_tv);
            detailsTv = (TextView) v.findViewById(R.id.details_tv);

            hotelListHorizontalRv = (RecyclerView) v.findViewById(R.id.hotel_list_horizontal_rv);

            // Horizontal layout so the thumbnails scroll sideways under the main image.
            layoutManager = new LinearLayoutManager(SystemManager.getContext(), LinearLayoutManager.HORIZONTAL, false);
            hotelListHorizontalRv.setLayoutManager(layoutManager);

            hotelBookButton = (Button) v.findViewById(R.id.hotel_book_btn);

            hotelImagesVp = (ViewPager) v.findViewById(R.id.hotel_images_vp);
            circlePageIndicator = (CirclePageIndicator) v.findViewById(R.id.circle_indicator);

            hotelTitleTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
            hotelStarRatingTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Regular());
            hotelAddressTextView.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Regular());
            rupeeTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());
            detailsTv.setTypeface(AppResources.getInstance(SystemManager.getContext()).getFontRoboto_Medium());

        }

    }
    /**
     * Holds the single text view of a message row.
     */
    public class ViewHolderMessage extends ViewHolder {

        private final TextView messageTv;

        public ViewHolderMessage(View view) {
            super(view);
            messageTv = (TextView) view.findViewById(R.id.message_tv);
            messageTv.setTypeface(AppResources.getInstance(SystemManager.getContext())
                    .getFontRoboto_Medium());
        }

    }

    /**
     * Pager adapter that builds one new ImageView per page from each image's full-size URL, and
     * ties every page to the hotel item it came from.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> imageArrayList;
        private HotelListDataItem imageHotelListDataItem;

        public ImagePagerAdapter(ArrayList<Image> imgList, HotelListDataItem mHotelListDataItem) {
            imageArrayList = imgList;
            imageHotelListDataItem = mHotelListDataItem;
        }

        @Override
        public int getCount() {
            return imageArrayList.size();
        }

        /**
         * The view is both added to the container and returned as the page key, which is why
         * isViewFromObject only compares identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Image imgItem = imageArrayList.get(position);

            ImageProvider.getInstance().getImageLoader()
                    .displayImage(imgItem.getOriginalImage() , imageView,
                            ImageProvider.getInstance().getAdvancedOptions());

            // Tapping an image opens the same details screen as the title, using the item stored
            // in this adapter.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SystemManager.isNetworkConnected()) {
                        Intent hotelDetailIntent = new Intent(SystemManager.getContext(), HotelDetailsActivity.class);
                        hotelDetailIntent.putExtra("hotel_item", imageHotelListDataItem);
                        context.startActivity(hotelDetailIntent);
                    }
                    else
                        Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.",
                                Snackbar.LENGTH_SHORT).show();
                }
            });

            container.addView(imageView);

            return imageView;
        }

        /**
         * Removes the page view that instantiateItem added, once the pager drops that page.
         */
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

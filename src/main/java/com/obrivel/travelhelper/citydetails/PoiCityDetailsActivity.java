/*
 * Shows the details screen of one place, with a toolbar, a back button and an image pager with a
 * page indicator. onCreate keeps the CityPoiItem passed under "poi_city_details_item", which
 * getPoiDetails hands out, and finds the views. The images appear only once viewPagerSet is called
 * with a list, and each page opens FullScreenImageActivity at the tapped image.
 */
package com.obrivel.travelhelper.citydetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class PoiCityDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mBackButtonIv;
    private ViewPager mPoiCityDetailsImagesVp;
    private CirclePageIndicator mPoiCityDetailCirclePageIndicator;
    private ImagePagerAdapter mPoiCityImagesViewPagerAdapter;
    private CityPoiItem mPoiCityDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_poi_city_details);
        mToolbar = (Toolbar) findViewById(R.id.poi_city_details_toolbar);
        setSupportActionBar(mToolbar);

        // When the extra is missing, mPoiCityDetails stays null and getPoiDetails returns null.
        if(getIntent().getSerializableExtra("poi_city_details_item") !=null) {
            mPoiCityDetails = (CityPoiItem) getIntent().getSerializableExtra("poi_city_details_item");
        }
        // init must run before initListeners, which sets the listener on the back button that init
        // looks up.
        init();
        initListeners();
    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mPoiCityDetailsImagesVp = (ViewPager) findViewById(R.id.poi_city_details_images_vp);
        mBackButtonIv = (ImageView) findViewById(R.id.poi_city_back_button);
        mPoiCityDetailCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.poi_city_details_circle_page_indicator);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.poi_city_back_button) {
            // Runs BaseActivity's back handling; this class has no onBackPressed override of its
            // own, so this matches the system back key.
            super.onBackPressed();
        }
    }

    /**
     * Each call builds a new adapter over the given list and attaches the indicator to the pager,
     * so its dots follow the image count.
     */
    public void viewPagerSet(ArrayList<Image> imageArrayList) {
        mPoiCityImagesViewPagerAdapter = new ImagePagerAdapter(imageArrayList);
        mPoiCityDetailsImagesVp.setAdapter(mPoiCityImagesViewPagerAdapter);
        mPoiCityDetailCirclePageIndicator.setViewPager(mPoiCityDetailsImagesVp);
    }


    public CityPoiItem getPoiDetails() {
        return mPoiCityDetails;
    }

    /**
     * Uses the same paging scheme as in NearbyMeActivity: each page is one ImageView created on
     * demand, used as its own key and removed again in destroyItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> mImageArrayList;

        public ImagePagerAdapter(ArrayList<Image> imageArrayList) {
            this.mImageArrayList = imageArrayList;
        }

        @Override
        public int getCount() {
            return mImageArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String thumbUrl = mImageArrayList.get(position).getOriginalImage();
            // Loaded with the home screen display options, unlike the pager in NearbyMeActivity.
            ImageProvider.getInstance().getImageLoader().displayImage(
                    thumbUrl,
                    imageView,
                    ImageProvider.getInstance().getHomeScreenDisplayImageOptions()
            );

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The full list and this page's position are sent, so the viewer opens at the
                    // tapped image.
                    Intent intent = new Intent(PoiCityDetailsActivity.this,FullScreenImageActivity.class);
                    intent.putExtra("image_list", mImageArrayList);
                    intent.putExtra("current_page", position);
                    startActivity(intent);

                }
            });

            // The page must be in the container before it is returned as the page key.
            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }
}

/*
 * Shows one city in a collapsing-toolbar layout with a paged image header. onCreate takes the city
 * from the "statecontent_item" extra, or builds one from the "CityId" and "CityName" extras, then
 * binds the views, the back button and the colours. The public methods getCityDetails, dataSet,
 * viewPagerSet and imageSet let hosted code read the city and fill the title, pager and header
 * image. Those methods use fields bound in init, so they work only after onCreate has run. The
 * inner pager adapter builds one ImageView per image and opens a full-screen viewer at the tapped
 * page.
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
import com.obrivel.travelhelper.state.CityDetailsItem;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.util.Utility;
import com.obrivel.travelhelper.viewpagerindicator.CirclePageIndicator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

public class CityDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mCityDetailsToolbar;
    private CityDetailsItem mCityDetails;
    private AppBarLayout mCityDetailsAppBarLayout;
    private CollapsingToolbarLayout mCityDetailsCollapsingToolbarLayout;
    private ViewPager mCityDetailsImagesVp;
    private ImageView mBackButtonIv;
    private ImagePagerAdapter mCityImagesViewPagerAdapter;
    private CirclePageIndicator mPoiDetailCirclePageIndicator;
    private ImageView mCityDetailsIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_citynpoi_details);

        mCityDetailsToolbar = findViewById(R.id.details_toolbar);
        setSupportActionBar(mCityDetailsToolbar);

        // A serializable city item in the intent takes precedence; only without it is a new item
        // filled from the separate id and name extras, which may themselves be null.
        if (getIntent().getSerializableExtra("statecontent_item") != null) {
            mCityDetails = (CityDetailsItem) getIntent().getSerializableExtra("statecontent_item");
        } else {
            mCityDetails = new CityDetailsItem();
            mCityDetails.setCityCode(getIntent().getStringExtra("CityId"));
            mCityDetails.setName(getIntent().getStringExtra("CityName"));
        }

        // init must run first, because initListeners and setData use the view fields it assigns.
        init();
        initListeners();
        setData();
    }

    private void setData() {
        // The content scrim is the colour the collapsing toolbar shows once the app bar is
        // collapsed.
        mCityDetailsCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.orangeBookNowAlpha));
        Utility.getInstance().setStatusBarColour(this.getWindow(), getResources().getColor(R.color.red_pending_status_tv));
    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mCityDetailsAppBarLayout = findViewById(R.id.details_appbar_layout);
        mCityDetailsCollapsingToolbarLayout = findViewById(R.id.details_collapsing_toolbar);
        mCityDetailsImagesVp = findViewById(R.id.details_images_vp);
        mBackButtonIv = findViewById(R.id.details_back_button);
        mPoiDetailCirclePageIndicator = findViewById(R.id.poi_detail_circle_page_indicator);
        mCityDetailsIv = findViewById(R.id.details_image_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_back_button:
                onBackPressed();
                break;
        }
    }


    /**
     * The name is passed through Utility.capitalizeWord with a space separator, and the result
     * becomes the collapsing toolbar's title.
     */
    public void dataSet(String getName) {
        String cityName = Utility.getInstance().capitalizeWord(getName, " ");
        mCityDetailsCollapsingToolbarLayout.setTitle(cityName);
    }

    /**
     * Each call builds a new pager adapter over the given list and reattaches the circle
     * indicator, so the indicator's dots follow the new page count.
     */
    public void viewPagerSet(ArrayList<Image> image) {
        mCityImagesViewPagerAdapter = new ImagePagerAdapter(image);
        mCityDetailsImagesVp.setAdapter(mCityImagesViewPagerAdapter);
        mPoiDetailCirclePageIndicator.setViewPager(mCityDetailsImagesVp);
    }

    public CityDetailsItem getCityDetails() {
        return mCityDetails;
    }

    /**
     * Loads the given URL into the single header image with the home screen display options from
     * ImageProvider.
     */
    public void imageSet(String cityImageUrl) {
        ImageProvider.getInstance().getImageLoader().displayImage(cityImageUrl, mCityDetailsIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
    }

    /**
     * After the normal back handling this activity is finished. When it was the root of its task,
     * HomeActivity is started so that leaving the city still lands on the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Pages over a list of images. A page is an ImageView created on demand, and that ImageView is
     * also the key object the pager tracks.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> mImageArrayList;

        public ImagePagerAdapter(ArrayList<Image> imgList) {
            mImageArrayList = imgList;
        }

        @Override
        public int getCount() {
            // The list given to viewPagerSet must not be null, since the page count is read
            // straight from it.
            return mImageArrayList.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page loads the image's original-size URL, not a smaller variant.
            String imageUrl = mImageArrayList.get(position).getOriginalImage();

            ImageProvider.getInstance().getImageLoader().
                    displayImage(imageUrl, imageView, ImageProvider.getInstance().getHomeScreenImageOptions());

            // position is final, so each page's listener remembers its own index. The full list
            // and that index are passed so the viewer opens on the tapped image.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fullScreenIntent = new Intent(CityDetailsActivity.this, FullScreenImageActivity.class);
                    fullScreenIntent.putExtra("image_list", mImageArrayList);
                    fullScreenIntent.putExtra("current_page", position);
                    startActivity(fullScreenIntent);
                }
            });
            container.addView(imageView);
            return imageView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added, which works because that view
            // was returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough here because instantiateItem returns the view itself
            // as the key.
            return object == view;
        }


    }
}

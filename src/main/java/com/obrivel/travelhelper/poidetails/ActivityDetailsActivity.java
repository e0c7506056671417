/*
 * Hosts the detail screen for an activity-type point of interest. It reads the PoiDetailsItem from
 * the launching intent's "poi" extra, binds the collapsing toolbar, the image pager, the single
 * image view and the page indicator, then tints the scrim and status bar. It loads no details
 * itself: ActivityDetailsFragment, once attached here, reads the item through getPoiDetails and
 * pushes results back through dataSet, viewPagerSet and imageSet. Those three dereference views
 * bound in onCreate, so they only work after it has run. Pager pages open FullScreenImageActivity
 * with the whole image list and the tapped index.
 */
package com.obrivel.travelhelper.poidetails;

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
import com.obrivel.travelhelper.state.PoiDetailsItem;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.util.Utility;
import com.obrivel.travelhelper.viewpagerindicator.CirclePageIndicator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

public class ActivityDetailsActivity extends BaseActivity implements View.OnClickListener {

    private AppBarLayout mCityDetailsAppBarLayout;
    private CollapsingToolbarLayout mCityDetailsCollapsingToolbarLayout;
    private Toolbar mCityDetailsToolbar;
    private ViewPager mCityDetailsImagesVp;
    private ImageView mBackButtonIv;
    private ImageView mPoiDetailsIv;
    private CirclePageIndicator mCirclePageIndicator;
    private PoiDetailsItem mPoiDetailsItem;
    private ImagePagerAdapter mPoiImagesViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_details);

        mCityDetailsToolbar = findViewById(R.id.poi_toolbar);
        setSupportActionBar(mCityDetailsToolbar);

        // The extra is read only when present; without it mPoiDetailsItem stays null, and
        // ActivityDetailsFragment treats a null item as a reason to finish this activity.
        if (getIntent().getSerializableExtra("poi") != null) {
            mPoiDetailsItem = (PoiDetailsItem) this.getIntent().getSerializableExtra("poi");
        }

        // init must come first because initListeners and setData both dereference the views it
        // looks up.
        init();
        initListeners();
        setData();
    }

    private void setData()
    {
        // The content scrim is the colour the collapsing toolbar draws once it collapses over the
        // images; the status bar is tinted through the shared Utility helper.
        mCityDetailsCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.orangeBookNowAlpha));
        Utility.getInstance().setStatusBarColour(this.getWindow(), getResources().getColor(R.color.red_pending_status_tv));
    }

    private void initListeners() {
        // Only the back image view is registered with this activity as click listener, so onClick
        // handles that single id.
        mBackButtonIv.setOnClickListener(this);

    }

    private void init() {
        mCityDetailsAppBarLayout = findViewById(R.id.activity_appbar_layout);
        mCityDetailsCollapsingToolbarLayout = findViewById(R.id.activity_collapsing_toolbar);
        mCityDetailsImagesVp = findViewById(R.id.activity_images_vp);
        mBackButtonIv = findViewById(R.id.activity_back_button);
        mPoiDetailsIv = findViewById(R.id.activity_detail_images_Iv);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_button:
                super.onBackPressed();
        }
    }

    public void dataSet(String name) {
        // The name passes through Utility.capitalizeWord with a space as separator before it
        // becomes the collapsing toolbar title.
        String cityName = name;
        cityName = Utility.getInstance().capitalizeWord(cityName, " ");
        mCityDetailsCollapsingToolbarLayout.setTitle(cityName);
    }

    public void viewPagerSet(ArrayList<Image> imageArrayList) {
        // Each call builds a new adapter over the given list and rebinds the indicator to the
        // pager so its dots follow the new page count.
        mPoiImagesViewPagerAdapter = new ImagePagerAdapter(imageArrayList);
        mCityDetailsImagesVp.setAdapter(mPoiImagesViewPagerAdapter);
        mCirclePageIndicator.setViewPager(mCityDetailsImagesVp);
    }

    public PoiDetailsItem getPoiDetails() {
        return mPoiDetailsItem;
    }

    /**
     * Creates one ImageView per page on demand; the page view itself is the key object ViewPager
     * tracks, which is why isViewFromObject compares identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Image> mImageArrayList;

        public ImagePagerAdapter(ArrayList<Image> mImageArrayList) {
            this.mImageArrayList = mImageArrayList;
        }

        @Override
        public int getCount() {
            return mImageArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            final ImageView iv = new ImageView(container.getContext());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The original-size URL is loaded asynchronously into the new view by the shared image
            // loader with the home-screen display options.
            String imageUrl = mImageArrayList.get(page).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(imageUrl, iv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ActivityDetailsActivity.this, FullScreenImageActivity.class);
                    // The full list and the tapped index go along so the full-screen screen can
                    // open on the same image; page is final, so each listener keeps the index its
                    // own view was created for.
                    i.putExtra("image_list", mImageArrayList);
                    i.putExtra("current_page", page);
                    startActivity(i);
                }
            });
            // ViewPager expects instantiateItem to attach the view to the container itself, and
            // destroyItem to detach it again.
            container.addView(iv);
            return iv;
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

    public void imageSet(String mImages) {
        // Used for the single-image case in place of the pager: the URL is shown in the static
        // image view.
        ImageProvider.getInstance().getImageLoader().displayImage(mImages, mPoiDetailsIv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

    }
}

/*
 * Hosts the nearby-places screen, with a collapsing toolbar, an image pager and a back button.
 * onCreate inflates the layout, finds the views, wires the back button and sets the scrim and
 * status bar colors. The title and images come later, when the hosted NearbyMeFragment calls
 * dataSet and viewPagerSet after its data arrives. Tapping an image opens FullScreenImageActivity
 * at that image. Going back starts HomeActivity when this activity is the root of its task.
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
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.util.Utility;
import com.obrivel.travelhelper.viewpagerindicator.CirclePageIndicator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

public class NearbyMeActivity extends BaseActivity implements View.OnClickListener {
    private AppBarLayout mNearByMeAppBarLayout;
    private CollapsingToolbarLayout mNearByMeDetailsCollapsingToolbarLayout;
    private ImageView mBackButtonIv;
    private ViewPager mNearByMeDetailsImagesVp;
    private ImagePagerAdapter mNearByMeImagesViewPagerAdapter;
    private Toolbar mNearByMeDetailsToolbar;
    private CirclePageIndicator mPoiDetailCirclePageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_me_activity_layout);
        mNearByMeDetailsToolbar = (Toolbar) findViewById(R.id.details_toolbar);
        setSupportActionBar(mNearByMeDetailsToolbar);
        // init has to run before initListeners and setData, which use the back button and
        // collapsing toolbar that it looks up.
        init();
        initListeners();
        setData();
    }


    private void setData() {
        // The scrim color fills the toolbar once it collapses; the status bar is colored
        // separately through Utility.
        mNearByMeDetailsCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.orangeBookNowAlpha));
        Utility.getInstance().setStatusBarColour(getWindow(), getResources().getColor(R.color.red_pending_status_tv));
    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mNearByMeAppBarLayout = (AppBarLayout) findViewById(R.id.details_appbar_layout);
        mNearByMeDetailsCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.details_collapsing_toolbar);
        mNearByMeDetailsImagesVp = (ViewPager) findViewById(R.id.details_images_vp);
        mBackButtonIv = (ImageView) findViewById(R.id.details_back_button);
        mPoiDetailCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.poi_detail_circle_page_indicator);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.details_back_button) {
            // Goes through onBackPressed below, so its task-root check also runs for this button.
            onBackPressed();
        }
    }

    /**
     * NearbyMeFragment calls this with "Places Nearby Me"; the name passes through Utility's
     * capitalizeWord with a space separator before it becomes the collapsing toolbar title.
     */
    public void dataSet(String name) {
        String capitalizeWord = Utility.getInstance().capitalizeWord(name, " ");
        mNearByMeDetailsCollapsingToolbarLayout.setTitle(capitalizeWord);
    }

    /**
     * Each call builds a new adapter over the given list and attaches the indicator to the pager,
     * so its dots follow the image count.
     */
    public void viewPagerSet(ArrayList<Image> imageArrayList) {
        mNearByMeImagesViewPagerAdapter = new ImagePagerAdapter(imageArrayList);
        mNearByMeDetailsImagesVp.setAdapter(mNearByMeImagesViewPagerAdapter);
        mPoiDetailCirclePageIndicator.setViewPager(mNearByMeDetailsImagesVp);
    }

    /**
     * Builds one ImageView per image on demand; the view itself is the page key, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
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
            ImageProvider.getInstance().getImageLoader().displayImage(
                    thumbUrl,
                    imageView,
                    ImageProvider.getInstance().getHomeScreenImageOptions()
            );
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The whole list and this page's position are sent so the full-screen viewer
                    // can open at the tapped image; the ArrayList goes as a Serializable extra.
                    Intent intent = new Intent(NearbyMeActivity.this, FullScreenImageActivity.class);
                    intent.putExtra("image_list", mImageArrayList);
                    intent.putExtra("current_page", position);
                    startActivity(intent);

                }
            });
            // PagerAdapter needs the page added to the container here before it is returned as its
            // key.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // When no other activity of this task lies below, HomeActivity is started, so going back
        // leads to the home screen instead of out of the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }
}

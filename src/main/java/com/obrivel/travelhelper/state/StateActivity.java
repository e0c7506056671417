package com.obrivel.travelhelper.state;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.statemodulation.State;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.statemodulation.StateThemeObject;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.util.Utility;
import com.obrivel.travelhelper.viewpagerindicator.CirclePageIndicator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

/**
 * Shows the current state's name and toolbar colour taken from StateManager.
 */
public class StateActivity extends BaseActivity implements View.OnClickListener {

    private AppBarLayout mStateAppBarLayout;
    private Toolbar mStateToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ViewPager mStateImagesVp;
    private ImageView mStateImagesIv, mBackButtonIv;
    private CirclePageIndicator mStateCirclePageIndicator;
    private ArrayList<Integer> mImagesArrayList = new ArrayList<>();
    private ImagePagerAdapter mStateImagesViewPagerAdapter;
    private State state;
    private StateThemeObject stateTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_state);
        mStateToolbar = (Toolbar) findViewById(R.id.state_toolbar);
        setSupportActionBar(mStateToolbar);
        // Must run before initListeners and loadState, which both use the views looked up here.
        init();
        initListeners();
        loadState();
    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void loadState() {

        // When the state is not ready, nothing is filled in and no message is shown.
        if (StateManager.getManager().isStateReady()) {

            stateTheme = StateManager.getManager().getCurrentStateTheme();

            // With no theme, a toast is shown and the activity finishes. The return keeps setData
            // from using a null state.
            if (stateTheme != null) {
                state = stateTheme.getState();
            } else {
                final Toast toast = Toast.makeText(this, "State not ready.", Toast.LENGTH_LONG);
                toast.show();
                finish();
                return;
            }
            setData();
        }
    }

    /**
     * Needs non-null state and stateTheme, which loadState ensures before calling this method.
     */
    private void setData() {
        String stateName = Utility.getInstance().capitalizeWord(state.getStateName(), " ");
        mCollapsingToolbarLayout.setTitle(stateName);
        mCollapsingToolbarLayout.setContentScrimColor(stateTheme.getToolbarColor());
        setStatusBarColour();
    }

    /**
     * Replaces the pager adapter and rebinds the indicator so its dot count follows the new list.
     */
    public void viewPagerSet(final ArrayList<Image> imageItems) {
        mStateImagesViewPagerAdapter = new ImagePagerAdapter(imageItems);
        mStateImagesVp.setAdapter(mStateImagesViewPagerAdapter);
        mStateCirclePageIndicator.setViewPager(mStateImagesVp);
    }

    // Status bar gets a darker shade of the toolbar colour
    private void setStatusBarColour() {
        Window window = getWindow();
        float[] hsv = new float[3];
        Color.colorToHSV(stateTheme.getToolbarColor(), hsv);
        // Scales only the HSV value channel, so the hue stays the same. For example, a value of
        // 1.0 becomes 0.8 and 0.5 becomes 0.4.
        hsv[2] *= 0.8f;
        window.setStatusBarColor(Color.HSVToColor(hsv));
    }

    private void init() {
        mStateAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_state);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_state);
        mStateImagesVp = (ViewPager) findViewById(R.id.state_images_vp);
        mStateImagesIv = (ImageView) findViewById(R.id.state_images);
        mStateCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.state_circle_page_indicator);
        mBackButtonIv = (ImageView) findViewById(R.id.state_back_button);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.state_back_button:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Builds one ImageView per image. The same list is handed to the full-screen view.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> mImageArrayList;

        public ImagePagerAdapter(ArrayList<Image> inList) {
            mImageArrayList = inList;
        }

        @Override
        public int getCount() {
            return mImageArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {

            ImageView imageView = new ImageView(collection.getContext());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String imageUrl = mImageArrayList.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(imageUrl, imageView,
                    ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StateActivity.this, FullScreenImageActivity.class);
                            // Passing the whole list plus the tapped index opens the full-screen
                            // view on the same image. The list goes as a Serializable extra, so
                            // each Image must be serializable.
                            intent.putExtra("image_list", mImageArrayList);
                            intent.putExtra("current_page", position);
                            startActivity(intent);
                        }
                    }
            );

            collection.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object objectValue) {
            // Identity check, because instantiateItem uses the ImageView itself as the page key.
            return objectValue == view;
        }
    }

    public void imageSet(String imageUrl) {
        ImageProvider.getInstance().getImageLoader().displayImage(imageUrl, mStateImagesIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
    }
}

/*
 * Shows the details of one city passed in the launching intent's extras: it fills text rows, hides
 * rows whose values are null or empty, and shows the city's images in a parallax pager. When there
 * are at least two images, the pager auto-advances every 5000 ms through a Timer. The Timer is
 * held in swipeTimer, cancelled in onStop and recreated in onStart. Tapping the website row opens
 * it in a browser, and tapping an image opens FullScreenImageActivity at that image. The options
 * menu offers a rate action that opens the store page for this package.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.customviews.parallaxviewpager.ParallaxViewPager;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.data.MoreCityInfo;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.ImageLoader;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EYRMoreCityInfoActivity extends BaseActivity implements View.OnClickListener{

    private ParallaxViewPager mParallaxViewPager;
    /**
     * Read from the "eyr.morecitydetail" extra; when it is null, fillCityDetails leaves every view
     * at its layout default and sets no pager adapter.
     */
    private MoreCityInfo cityHistory;
    private ImagePagerAdapter pagerAdapter;
    private static final String TAG = EYRMoreCityInfoActivity.class.getName();
    /**
     * Created by animatePager, cancelled in onStop and replaced in onStart; it stays null when the
     * city has fewer than two images.
     */
    private Timer swipeTimer;
    private Activity activityInstance;
    /**
     * Taken from the extras; fillCityDetails only uses these to build a logged path string.
     */
    String cityIPath;
    String cityCode;
    String cityName;
    TextView textCityState;
    TextView textCityDistrict;
    TextView textCityArea;
    TextView textCityPopulation;
    TextView textCityWebsite;
    TextView textCityDetail;
    TextView textCityName;
    private ImageView backButton;
    private ImageLoader imageLoader;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();

        // Without extras every one of these fields stays null.
        if (bundle != null){
            cityIPath = bundle.getString("CITY_IPATH");
            cityCode = bundle.getString("CITY_CODE");
            cityHistory = (MoreCityInfo) bundle.getSerializable("eyr.morecitydetail");
            cityName = bundle.getString("CITY_NAME");

        }

        mParallaxViewPager = (ParallaxViewPager) findViewById(R.id.image_parallax_view_pager);
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        textCityState = (TextView) findViewById(R.id.textCityState);
        textCityDistrict = (TextView) findViewById(R.id.textCityDistrict);
        textCityArea = (TextView) findViewById(R.id.textCityArea);
        textCityPopulation = (TextView) findViewById(R.id.textCityPop);
        textCityWebsite = (TextView) findViewById(R.id.textCityWebsite);
        textCityWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Log.e(TAG, textCityWebsite.getText().toString()  );
                // The shown text is treated as a bare host name and gets an http scheme prefixed
                // before the browser is launched.
                intent.setData(Uri.parse("http://"+textCityWebsite.getText().toString()));
                startActivity(intent);
            }
        });
        textCityDetail = (TextView) findViewById(R.id.textCityDetDetails);
        textCityName = (TextView) findViewById(R.id.textCityDetCityName);
        activityInstance = this;
        imageLoader = new com.obrivel.travelhelper.service.ImageLoader(getApplicationContext());
        SystemManager.setCurrentActivity(activityInstance);
        // Must run after all the findViewById calls above, because it writes into those views and
        // hides their rows.
        fillCityDetails();
    }


    private void fillCityDetails(){
        if(cityHistory != null){

        ArrayList<Image> images = cityHistory.getImagesList();
        ObrivelLogger.i(TAG, " IMAGE COUNT normal : "+images.size()+images.toString());
        // The list from getImagesList is changed in place so the pager never starts empty: an
        // iPath of "p/" and a city code of "X" would add one image whose original and thumbnail
        // are both "p/X.jpg".
        if(images.size() == 0){
            Image image = new Image();
            image.setOriginalImage(cityHistory.getiPath()+cityHistory.getCityCode()+".jpg");
            image.setThumbImage(cityHistory.getiPath()+cityHistory.getCityCode()+".jpg");
            images.add(image);
        }
        // The title comes from the CITY_NAME extra, not from cityHistory, so it is set even when
        // cityHistory lacks a name.
        textCityName.setText(Html.fromHtml(cityName));
        // Each optional field follows the same rule: a non-empty value is rendered as HTML, and a
        // null or "" value hides the whole enclosing row layout.
        if(cityHistory.getState() != null && cityHistory.getState().length() > 0)
            textCityState.setText(Html.fromHtml(cityHistory.getState()));
        else
            findViewById(R.id.layout_city_state).setVisibility(View.GONE);

        if(cityHistory.getDistrict() != null && cityHistory.getDistrict().length() > 0)
            textCityDistrict.setText(Html.fromHtml(cityHistory.getDistrict()));
        else
            findViewById(R.id.layout_city_district).setVisibility(View.GONE);

        if(cityHistory.getCity_area_km() != null && cityHistory.getCity_area_km().length() > 0)
            textCityArea.setText(Html.fromHtml(cityHistory.getCity_area_km()));
        else
            findViewById(R.id.layout_city_area).setVisibility(View.GONE);

        if(cityHistory.getPopulation() != null && cityHistory.getPopulation().length() > 0)
            textCityPopulation.setText(Html.fromHtml(cityHistory.getPopulation()));
        else
            findViewById(R.id.layout_city_population).setVisibility(View.GONE);

        if(cityHistory.getCity_website() != null && cityHistory.getCity_website().length() > 0)
            textCityWebsite.setText(Html.fromHtml(cityHistory.getCity_website()));
        else
            findViewById(R.id.layout_city_website).setVisibility(View.GONE);

        // History hides only its own text view, since it has no wrapper row.
        if(cityHistory.getHistory() != null && cityHistory.getHistory().length() > 0)
            textCityDetail.setText(Html.fromHtml(cityHistory.getHistory()));
        else
            textCityDetail.setVisibility(View.GONE);


        String plainImString = cityIPath+cityCode+".jpg";
        ObrivelLogger.d(TAG, "POI Details"+plainImString);

        // Constructing the adapter may start the swipe timer, which reads pagerAdapter. The field
        // is assigned here before the first tick, which comes 5000 ms later.
        pagerAdapter = new ImagePagerAdapter(images);
        mParallaxViewPager.setAdapter(pagerAdapter);

        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // A timer exists only if the adapter started one earlier, and onStop has already cancelled
        // it. A cancelled Timer cannot take new tasks, so animatePager builds a new one.
        if(swipeTimer!=null){
            swipeTimer.cancel();
            animatePager();
        }
        // Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Stops the scheduled page flips while the activity is not visible.
        if(swipeTimer!=null){
            swipeTimer.cancel();
        }

        super.onStop();
        // Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.activity_hotelresort_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The rate-us item is handled here, and any other item goes to the superclass.
            case R.id.MENU_RATE_US:
                launchMarket();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void launchMarket() {
        // Opens this app's store page through a market URI; if no installed app handles that
        // scheme, the exception is caught and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds one centre-cropped ImageView per image. The pager identifies pages by the view object
     * itself.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> images;

        private ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;

            // Auto-swiping starts only when there is more than one image, so a single fallback
            // image stays still.
            if(images.size() > 1){
                animatePager();
            }
            ObrivelLogger.i(TAG, " IMAGE COUNT in adapter : "+images.size()+images.toString());
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);


            // Loads the original image rather than the thumbnail, using the shared ImageProvider
            // loader and its advanced options.
            String imageUrl = images.get(position).getOriginalImage();
            // Displaying Image
            ImageProvider.getInstance().getImageLoader()
                    .displayImage(imageUrl, view, ImageProvider.getInstance().getAdvancedOptions());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EYRMoreCityInfoActivity.this, FullScreenImageActivity.class);
                    // Passes the whole list plus the tapped page, captured through the final
                    // position, so the full-screen viewer opens at that image.
                    intent.putExtra("image_list", images);
                    intent.putExtra("current_page", position);
                    startActivity(intent);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, because the returned object is that
            // same ImageView.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

    /**
     * Replaces swipeTimer with a new Timer whose task first fires after 5000 ms and then every
     * 5000 ms. TimerTask runs off the main thread, so the page change is posted through
     * runOnUiThread.
     */
    private void animatePager(){
        // Auto start of viewpager

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int currPos = mParallaxViewPager.getCurrentItem();
                        int nextPos;
                        // Moves forward and wraps to the start at the last page; with 3 images the
                        // pages cycle 0, 1, 2, 0.
                        if(currPos < pagerAdapter.getCount() -1) {
                            nextPos = currPos + 1;
                        } else {
                            nextPos = 0;
                        }

                        ObrivelLogger.i("TEST123", "" + nextPos);
                        mParallaxViewPager.setCurrentItem(nextPos, true);
                    }
                });
            }
        }, 5000L, 5000L);

    }
}

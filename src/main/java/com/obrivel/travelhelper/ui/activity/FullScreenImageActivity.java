/*
 * Shows images full screen, either as a swipeable pager when the intent carries an image_list of
 * Image objects or as a single zoomable view for a url extra; with neither it shows an error toast
 * and closes. onCreate reads the extras, initView picks the mode, and onResume moves the pager to
 * the requested start page. Back also opens the home screen when the activity was started with
 * FROM_GCM "1".
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class FullScreenImageActivity extends BaseActivity {

	public String url = "";
	TouchImageView mSingleImageView;
	private ViewPager mImagesViewPager;
	private ArrayList<Image> mUrlList;
	/**
	 * Page to jump to in onResume. It stays -1 when no list was given, so the jump is skipped.
	 */
	private int currentPage = -1;
	ProgressDialog progressDialog;
	String fromGCM = " 0 ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageorientation);
		ObrivelLogger.i("FULL SCREEN ACTIVITY",""+"ONCREATE");
		if (getIntent() != null) {
			url = getIntent().getStringExtra("url");
			Serializable serializable = getIntent().getSerializableExtra("image_list");
			if (serializable != null && serializable instanceof ArrayList)
			{
				mUrlList = (ArrayList<Image>) serializable;
				// After a re-creation the pager restores its own page; only a fresh start jumps.
				currentPage = savedInstanceState == null ? getIntent().getIntExtra("current_page", 0) : 0;
			}
		}
		initView();

		// An intent without extras gives null here.
		fromGCM = getIntent().getStringExtra("FROM_GCM");

	}

	public String getUrl(){
		return url;
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume(); 
	        ObrivelLogger.i("FULL SCREEN ACTIVITY",""+"ONRESUME");

	        // Only values above zero move the pager, since it starts on page 0 anyway. Resetting
	        // to 0 stops later resumes from jumping back. For example, current_page 3 shows the
	        // fourth image on the first resume only.
	        if(currentPage > 0) {
	        	mImagesViewPager.setCurrentItem(currentPage);
	        	currentPage = 0;
	        }
	 }

	@Override
	public void onBackPressed() {
		// super finishes the activity first. When it was opened with FROM_GCM "1", the home screen
		// is then started so the user lands there.
		super.onBackPressed();
		
		if(fromGCM != null && fromGCM.equals("1"))
				{
				Intent intent = new Intent (this, HomeActivity.class);
				startActivity(intent);
				}
	}

	private void initView() {
		mSingleImageView = (TouchImageView) findViewById(R.id.imageorient);
		mImagesViewPager = (ViewPager) findViewById(R.id.image_parallax_view_pager);
		ImageLoader imageLoader = ImageProvider.getInstance().getImageLoader();
		DisplayImageOptions advancedOptions = ImageProvider.getInstance().getAdvancedOptions();


		// A non-empty list wins over url; an empty list falls through to the single-image check.
		if (mUrlList != null && mUrlList.size() > 0)
		{
			activatePager(true);

			mImagesViewPager.setAdapter(new ImagePagerAdapter(mUrlList));
		}
		else if (url != null && !url.equals("")) {
			activatePager(false);
			imageLoader.displayImage(url, mSingleImageView, advancedOptions);
		} else {
			Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void activatePager(boolean pagerVisible)
	{
		if(pagerVisible) {
			mImagesViewPager.setVisibility(View.VISIBLE);
			mSingleImageView.setVisibility(View.GONE);
		}
		else
		{
			mImagesViewPager.setVisibility(View.GONE);
			mSingleImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObrivelLogger.i("FULL SCREEN ACTIVITY",""+"ONDestroy");
	}

	/**
	 * Creates one TouchImageView per page on demand and loads the Image's original-size URL into
	 * it through the shared image loader.
	 */
	private class ImagePagerAdapter extends PagerAdapter
	{
		private ArrayList<Image> images;

		private ImagePagerAdapter(ArrayList<Image> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView imageView = new TouchImageView(container.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			Image image = images.get(position);
			String url = image.getOriginalImage();
			ImageLoader imageLoader = ImageProvider.getInstance().getImageLoader();
			DisplayImageOptions advancedOptions = ImageProvider.getInstance().getAdvancedOptions();
			imageLoader.displayImage(url, imageView, advancedOptions);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the view added in instantiateItem, so removing it directly detaches the
			// page.
			container.removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return object == view;
		}
	}
}

/*
 * Collects a star rating and a free-text suggestion for a point of interest and submits them as a
 * createfeedback request. onCreate seeds the shared params map with ph, userno and poiid from the
 * intent extras. instantiate wires the views, and the submit click copies the fields into
 * suggestions and rating before calling sendFeed. sendFeed adds both fields, builds the URL and
 * queues the request. The listener shows a thank-you toast on success and finishes, while the menu
 * offers home, rate, contact and exit actions.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class EYRFeedbackActivity extends BaseActivity implements
View.OnClickListener{
	private static final int POI_FEEDBACK_RESPONSE = 5;
	private static final String TAG = EYRFeedbackActivity.class.getName();
	ImageView imgeview;
	Button submitFeedback;
	EditText suggestionText;
	RatingBar ratingBar;
	String suggestions, rating;
	/**
	 * LinkedHashMap keeps insertion order, so createUrlResponse receives ph, userno, poiid, rating
	 * and suggestion in that order.
	 */
	Map <String, String> params = new LinkedHashMap<String ,String>();
	private Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		SystemManager.setCurrentActivity(this);
		toolbar=(Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getStringExtra returns null for a missing extra, and that null is stored as the value.
		params.put("ph",getIntent().getStringExtra("ph"));
		params.put("userno",getIntent().getStringExtra("userno"));
		params.put("poiid",getIntent().getStringExtra("poiid"));
		instantiate();
	}

	public void instantiate(){
		suggestionText = (EditText) findViewById(R.id.suggestions);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		submitFeedback = (Button) findViewById(R.id.submitFeedback);
		
		imgeview = (ImageView) findViewById(R.id.back_button);
		imgeview.setOnClickListener(this);
		
		submitFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				suggestions = suggestionText.getText().toString();
				float ratingnum[] = {ratingBar.getRating()};
				// For example, three and a half stars gives "3.5".
				rating = String.valueOf(ratingnum[0]);
				sendFeed();
			}
		});
		
	}
	
	 /**
	  * Acts only on an OK response to the feedback request; any other response gets no feedback.
	  */
	 NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage networkMessage,
				Object result) {
			ObrivelLogger.d(TAG, "requestCompleted");
			if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK) {
				if (networkMessage.requestCode == POI_FEEDBACK_RESPONSE){
					Toast.makeText(EYRFeedbackActivity.this, "Thank You! Your Feedback has been submitted Successfully.", Toast.LENGTH_SHORT).show();
					finish();
				}

			}
		}
	};
	protected void sendFeed() {
		
		// Values get a leading "=" before URL building. For example, 4 stars gives "=4.0".
		// Resubmitting overwrites the same keys.
		params.put("rating", "="+rating);
		try {
			// Encoding happens before the "=" is added, so "nice place" becomes "nice+place" and
			// then "=nice+place". If encoding throws, the raw text is kept.
			suggestions = URLEncoder.encode(suggestions, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("suggestion","="+ suggestions);
		// Recolours the button as visual feedback that submission started.
		submitFeedback.setBackgroundColor(Color.CYAN);
		
		String url = ApiConstants.instance().createUrlResponse("createfeedback", params);
		
		System.out.println(url);
		
		NetworkMessage networkMessage = new NetworkMessage();
		networkMessage.listener = networkListener;
		networkMessage.extra = "Requesting Feedback...";
		networkMessage.url = url;
		networkMessage.requestCode = POI_FEEDBACK_RESPONSE;
		new AsyncTaskHandler(true,"Submitting Feedback...",true).execute(networkMessage);
		// Runs right after the request is queued, so the screen closes without waiting for
		// requestCompleted.
		onBackPressed();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.common_menu, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case R.id.MENU_HOME:
			onBackPressed();
			return true;

		case R.id.MENU_RATE_US:

			launchMarket();
			return true;

		case R.id.MENU_CONTACT_US:

			Alert.showInfo(
					EYRFeedbackActivity.this,
					getResources().getString(R.string.contact_us_title),
					getResources().getString(R.string.contact_us_email)
							+ " "
							+ getResources().getString(
									R.string.contact_us_mobile), "Ok");
			return true;

		case R.id.MENU_EXIT:
			ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
			
			String tripRunning ;
			
			// An active trip id of "-1" means no trip, and this picks the prompt text.
			if(TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1")){
				tripRunning = "Do you want to exit?";
			}else{
				tripRunning ="Trip is running. Do you want to exit?";
			}
		
			Alert.showConfirmation(EYRFeedbackActivity.this, new ConfirmationListener() {
				@Override
				public void onConfirmationSet(boolean confirmed) {
					// On confirmation it stops location updates, clears the trip id and closes the
					// logger. It then opens the home screen and ends the process, so every step
					// must come before killProcess.
					if(confirmed){
						SystemManager.getApplicationInstance().stopLocationService();
						SystemManager.setActiveTripId("-1");
						
						ObrivelLogger.close();

						Intent intent3 = new Intent(Intent.ACTION_MAIN);
						intent3.addCategory(Intent.CATEGORY_HOME);
						intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent3);

						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}
			}, "Confirmatation", tripRunning, "Yes", "No");
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	private void launchMarket() {
		// If no app handles the market: scheme, the catch shows a toast instead of crashing.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View src) {
		
		// Only the back image is registered with this listener; other ids are ignored.
		if(src.getId() == R.id.back_button)
			onBackPressed();
	}

	
}

/*
 * Shows one tour passed in through Intent extras and lets the user send a callback query about it.
 * onCreate copies the extras into fields and only then calls initUIComponents, which fills the
 * text and image views and wires the send button. A tap on that button checks connectivity and
 * calls sendQuery. sendQuery shows a progress dialog, builds the query URL from the user's number,
 * phone, name and the tour id, and runs it through AsyncTaskHandler. networkListener then
 * dismisses that same dialog and either shows an error alert or turns the button into a disabled
 * thank-you label.
 */
package com.obrivel.travelhelper.chardham;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.ImageLoader;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.CommonCode;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class CharDhamTourDetailsActivity extends BaseActivity  implements View.OnClickListener{
	private static final String TAG = CharDhamTourDetailsActivity.class.getName();
	/**
	 * Request code set on the query message; the listener does not look at it.
	 */
	private static final int CHAR_DHAM_TOUR_REQUEST = 1;
	private CharDhamTourDetailsActivity activityInstance;
	private ImageView imgeView;
	private Toolbar toolbar;
	private TextView btnSendQuery;
	private RelativeLayout btnSendQuery_rl;
	/**
	 * Copies of the Intent extras; each stays null when its extra is absent.
	 */
	String tourId;
	String name;
	String type;
	String duration;
	String via;
	String itinerary;
	/**
	 * Filled from TOUR_PRICE, which the list screen sets from the first adult price only.
	 */
	String price;
	String frequency;
	String transport;
	String reportingTime;
	String reportingPlace;
	Button btnGiveFeedbackPositive, btnGiveFeedbackNegative;
	String image;
	String flowType;
	private ImageLoader imageLoader;
	/**
	 * Shared by sendQuery, networkListener and LongOperation, so the dialog the others dismiss is
	 * whichever one was assigned last.
	 */
	ProgressDialog progressDialog;
	private Timer swipeTimer;
	private ImageView cd_tour_img;
	TextView textCDTourName, textCDTourDuration, textCDTDescription, textCDTourStartingFrom, textCDTourPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chardham_tour_details);

        // Registered early because the send button's no-network toast finds its activity through
        // SystemManager.getCurrentActivity.
        SystemManager.setCurrentActivity(CharDhamTourDetailsActivity.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imgeView = (ImageView) findViewById(R.id.back_button);
        imgeView.setOnClickListener(this);

		// Without extras, initUIComponents never runs. The views stay empty and the send button
		// gets no click listener, so sendQuery cannot be reached.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			tourId = extras.getString("TOUR_ID");
			type = extras.getString("TOUR_TYPE");
			name = extras.getString("TOUR_NAME");
			itinerary = extras.getString("TOUR_ITINERARY");
			price = extras.getString("TOUR_PRICE");
			duration = extras.getString("TOUR_DURATION");
			transport = extras.getString("TOUR_TRANSPORTATION");
			via = extras.getString("TOUR_VIA");
			reportingTime = extras.getString("TOUR_REPORTING_TIME");
			reportingPlace = extras.getString("TOUR_REPORTING_PLACE");
			frequency = extras.getString("TOUR_FREQUENCY");
			image = extras.getString("TOUR_IMAGE");
			Log.v(TAG, tourId +" "+ name);
			initUIComponents();
		}


	}	
	
	
	
	private void initUIComponents()
	{
		textCDTourName = (TextView)findViewById(R.id.textCDTourName);
		textCDTourDuration = (TextView)findViewById(R.id.textCDTourDuration);
		textCDTourPrice = (TextView)findViewById(R.id.textCDTourPrice);
		textCDTourStartingFrom = (TextView)findViewById(R.id.textCDTourStartingFrom);
		textCDTDescription = (TextView)findViewById(R.id.textCDTDescription);
		cd_tour_img = (ImageView) findViewById(R.id.cd_tour_img);

		// Written as "NA".equals(image) so a null image does not throw here; a null still goes on
		// to the image loader.
		if(!"NA".equals(image))
		{
			ImageProvider.getInstance().getImageLoader()
					.displayImage(image,cd_tour_img,ImageProvider.getInstance().getDestinationCitiesOptions());
		}

		textCDTourName.setText(name);
		textCDTourDuration.setText(duration);
		textCDTourPrice.setText(price);


		textCDTourStartingFrom.setText(reportingPlace);
		// The itinerary is treated as HTML markup and shown with its formatting applied.
		textCDTDescription.setText(Html.fromHtml(itinerary));

		btnSendQuery = (TextView) findViewById(R.id.btnSendQuery);
		// Gives the button a filled background with corners rounded by 1 dp.
		fillRoundRectStroked(btnSendQuery, Color.parseColor("#F44336"), 1f);
		btnSendQuery.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// With no network, a long toast appears and nothing is sent.
				if(SystemManager.isNetworkConnected())
				{
					sendQuery();
				}
				else
				{
					Toast.makeText(SystemManager.getCurrentActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Sets a rectangle background of the given fill color with corners rounded by radius dp
	 * converted to pixels; only the fill and the corner radius are set.
	 */
	private void fillRoundRectStroked(View v, int fillColor, float radius)
	{

		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(fillColor);
		gd.setCornerRadius(returnScaleFactor(radius));

		v.setBackground(gd);
	}

	/**
	 * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before the
	 * int cast truncates, which rounds non-negative values to the nearest pixel. For example, 1 dp
	 * at density 2.75 gives 3.25, so 3 px.
	 */
	private int returnScaleFactor(float valueToConvertDp)
	{
		float density = getResources().getDisplayMetrics().density;
		return (int) (valueToConvertDp * density + 0.5f);
	}

	/**
	 * Stores the new dialog in progressDialog so networkListener can dismiss it when the reply
	 * arrives.
	 */
	private void sendQuery()
	{

		progressDialog = new ProgressDialog(CharDhamTourDetailsActivity.this);
		progressDialog.setMessage("Loading..");
		// Cancelable, so the back key can close the dialog, but that does not stop the request
		// already sent.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// show it
		progressDialog.show();
		/* Create query parameters. */
		Map<String, String> params = new HashMap<String, String>();
		params.put("userno", SystemManager.getUserNumber());
		params.put("ph", SystemManager.getActivatedPhoneNumber());
		params.put("name", SystemManager.getUserName());
		// tourId comes from the TOUR_ID extra and is null if that extra was missing.
		params.put("tour_id", tourId);
		String url = ApiConstants.instance().createUrl("chardhamtourquery", params);
		Log.e("URL", url);
		NetworkMessage toSend = new NetworkMessage();
		toSend.listener = networkListener;
		toSend.url = url;
		toSend.requestCode = CHAR_DHAM_TOUR_REQUEST;
		AsyncTaskHandler handler = new AsyncTaskHandler(true, "Loading...", true);
		handler.execute(toSend);
	}

	/**
	 * Created along with the activity instance, so it exists before any query is sent.
	 */
	@SuppressWarnings("deprecation")
	NetworkListener networkListener = new NetworkListener()
	{
		@Override
		public void requestCompleted(NetworkMessage networkMessage, Object result)
		{
			// A failed request or a reply whose status is not OK shows the fetch error and leaves
			// the button as it was; otherwise it switches to the thank-you state.
			progressDialog.dismiss();
			if (networkMessage.responseCode != AppConstants.HTTP_NETWORK_OK
					|| JSONParser.getStatus(new String(networkMessage.responseBody))) {
				Alert.showInfo(CharDhamTourDetailsActivity.this, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
				return;
			}
			ObrivelLogger.d(TAG, "requestCompleted - IN");
			Log.e("CHECK", "requestcomp");
			btnSendQuery_rl = (RelativeLayout) findViewById(R.id.btnSendQuery_rl);
			ViewGroup.LayoutParams lp = btnSendQuery_rl.getLayoutParams();
			// Width is set in raw pixels, not scaled by density as the corner radius is.
			lp.width = 850;
			btnSendQuery_rl.setLayoutParams(lp);
			btnSendQuery.setText("Thank you, we will call you");
			// Turning off clicks stops the user from sending the same query again after a success.
			btnSendQuery.setClickable(false);
			ObrivelLogger.d(TAG, "requestCompleted - OUT");

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics records when this screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	protected void formulateResponse() {

	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}

	// This method is used to show Terms & Conditions of Obrivel Application.
	private void showTermsNConditionDialog(String result)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String alertTitle = getResources().getString(R.string.obrivel_eula_title);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_euladialog, null);
		alertDialog.setTitle(alertTitle);
		// Setting Dialog Message
		TextView textEulaText = (TextView) view.findViewById(R.id.textEulaText);
		textEulaText.setText(result);
		alertDialog.setView(view);
		// Not cancelable, so the back key leaves it open; the OK button, which only dismisses, is
		// the way to close it.
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	private class LongOperation extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			ObrivelLogger.d(TAG, "onPreExecute[IN]");
			progressDialog = new ProgressDialog(activityInstance);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			// Cancelling the dialog cancels the task. A cancelled AsyncTask calls onCancelled
			// instead of onPostExecute, so on that path the field is not cleared.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface arg0)
				{
					cancel(true);
				}
			});
			progressDialog.show();
			ObrivelLogger.d(TAG, "onPreExecute[OUT]");
		}

		@Override
		protected Void doInBackground(String... params)
		{
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		@Override
		protected void onPostExecute(Void result)
		{
			ObrivelLogger.d(TAG, "onPostExecute");
			super.onPostExecute(result);
			// The field is shared and may already be null, hence the check; the reference is
			// dropped after dismissing.
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

/**
 * Home acts like the back key, and the contact entry shows the email and mobile strings joined by
 * a space. Unknown ids fall through to BaseActivity.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	int id = item.getItemId();
	switch(id)
	{
		case R.id.MENU_HOME:
			onBackPressed();
			return true;

		case R.id.MENU_RATE_US:
			CommonCode.launchMarket();
			return true;

		case R.id.MENU_CONTACT_US:
			Alert.showInfo(CharDhamTourDetailsActivity.this, getResources().getString(R.string.contact_us_title), getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
			return true;

		case R.id.MENU_EXIT:
			CommonCode.exit(TAG);
			return true;
		default:
			return super.onOptionsItemSelected(item);
	}
}

	/**
	 * Only the toolbar back button is handled; clicks on other views do nothing here.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_button:
				onBackPressed();
				break;
		}
	}
	/**
	 * Re-registers this screen on return, since another activity may have set itself as current in
	 * the meantime.
	 */
	public void onResume()
	{
		super.onResume();
		SystemManager.setCurrentActivity(CharDhamTourDetailsActivity.this);
	}
}

/*
 * Shows the details of one point of interest: category and city, name, owner, address, phones,
 * landmarks, website, contact, weekly off, hours, description, a swiping image carousel and a list
 * of deals. onCreate either takes a ready POIDetailedMessage from the intent or, for notification,
 * hotel and external flows, requests it by POI id and builds the screen once networkListener1
 * parses the reply. initUIComponents binds views and calls fillPOIDetails, which fills them and
 * the shared listDealsData before the deals adapter is created over that list. A second listener,
 * networkListener, routes replies for detail refreshes, per-deal coupon codes and terms and
 * conditions by request code. A Timer advances the image pager every five seconds when there is
 * more than one image, and onDestroy cancels it.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.POIDealsAdapter;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.customviews.parallaxviewpager.ParallaxViewPager;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.EYRMessage;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.data.POIDealsData;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.ImageLoader;
import com.obrivel.travelhelper.share.ui.PostActivity;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.callback.EYREULACallback;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback, MessageListener and View.OnClickListener; of these callbacks only
 * onClick does work, and it reacts only to the back arrow.
 */
public class EYRPOIDetailsActivity extends BaseActivity implements Handler.Callback, MessageListener, View.OnClickListener {
	private static final String TAG = EYRPOIDetailsActivity.class.getName();
	private ImageLoader imageLoader;
	/**
	 * Request codes tag each NetworkMessage so that networkListener can tell replies apart; the
	 * values 1, 2 and 4 only need to be distinct for that routing.
	 */
	private static final int POI_DETAIL_REQUEST = 1;
	private static final int POI_COUPON_CODE = 2;
	private static final int POI_TNC_REQUEST = 4;
	/**
	 * Intent extras read in onCreate. catCode also picks the category label and decides whether
	 * the booking button shows, and catId "9" picks the fallback image.
	 */
	String poiId;
	String cityCode;
	String cityName;
	String catId;
	String catCode;
	/**
	 * Decides between fetching details over the network and reading them from the intent; the
	 * value GCMMsg also changes back navigation.
	 */
	String flowType;
	ListView listViewPOIDeals;
	POIDealsAdapter poiDealsAdapter;
	TextView textCategoryName;
	TextView textPOIName;
	TextView textOwner;
	TextView textDealTermsNConditon;
	/**
	 * The displayed detail record, either deserialized from the intent or parsed from a server
	 * reply; filling, coupon, terms, map and sharing actions all read it.
	 */
	private POIDetailedMessage poiDetail;
	String lat;
	String lng;
	TextView textPOICouponInfo;
	private EYRPOIDetailsActivity activityInstance;
	ProgressDialog progressDialog;
	/**
	 * Filled at the end of fillPOIDetails and handed by reference to POIDealsAdapter, so it must
	 * be created before fillPOIDetails runs.
	 */
	ArrayList<POIDealsData> listDealsData;
	Button btnGiveFeedbackPositive;
	Button btnGiveFeedbackNegative;
	Button btnLikeOnFB;
	ImageView imgeview;
	private TextView btnTRHBookNow;
	private RelativeLayout btnTRHBookNow_rl;
	private Toolbar toolbar;
	private EYREULACallback eulaDialog;
	private ParallaxViewPager mParallaxViewPager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * Holds the most recently started auto-swipe timer so that onDestroy can cancel it.
	 */
	private Timer swipeTimer;
	private ArrayList<Image> images;
	private ArrayList<String> hashTags;
	TextView tvCityName;

	/**
	 * Returning false tells the Handler that this callback did not consume the message, so the
	 * Handler's own handleMessage still runs.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Reads the launch extras and takes one of two paths; with no extras at all nothing is fetched
	 * or bound and the layout stays unfilled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyrpoidetails);
		SystemManager.setCurrentActivity(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)  {
			poiId = bundle.getString("POI_ID");
			cityCode = bundle.getString("POI_CITY_CODE");
			cityName = bundle.getString("POI_CITY_NAME");
			catId = bundle.getString("POI_CAT_ID");
			catCode = bundle.getString("POI_CAT_CODE");
			flowType = bundle.getString("flowType");
			ObrivelLogger.d(TAG,"FlowType = "+flowType);

			// Notification, hotel and external launches carry only ids, so the details are
			// requested by POI id and the UI is built later in networkListener1.
			if ("GCMMsg".equals(flowType) || "HotelMsg".equals(flowType) || "externalRequest".equals(flowType)) {
				getPOIDetails(cityCode,cityName,catId, catCode, poiId);
			}
			else {
				// Every other flow must supply the full record as a Serializable under the
				// eyr.poidetail key.
				poiDetail = (POIDetailedMessage) bundle.getSerializable("eyr.poidetail");
				this.initUIComponents(poiDetail);
			}
		}
	}

	/**
	 * Binds the views, fills them from poiDetail and sets up the deals list. It runs from onCreate
	 * or after the network reply, and its parameter is the same object already stored in the
	 * poiDetail field.
	 */
	private void initUIComponents(POIDetailedMessage poiDetail) {
		SystemManager.setCurrentActivity(this);
		eulaDialog = new EYREULACallback(this, this);
		textCategoryName = (TextView) findViewById(R.id.textCategoryName);
		textPOIName = (TextView) findViewById(R.id.textPOIName);
		textOwner = (TextView) findViewById(R.id.textPOIOwner);
		textDealTermsNConditon = (TextView) findViewById(R.id.textDealTermsNConditions);
		// The terms text starts INVISIBLE, so it still takes up space; fillPOIDetails shows it
		// only for owners other than EO.
		textDealTermsNConditon.setVisibility(View.INVISIBLE);
		imgeview = (ImageView) findViewById(R.id.back_button);
		mParallaxViewPager = (ParallaxViewPager) findViewById(R.id.image_parallax_view_pager);
		imgeview.setOnClickListener(this);
		if(!"GCMMsg".equals(flowType)) {
			ObrivelLogger.d(TAG,"Setting Image Invisible ");
		}
		if (poiDetail.getDiscount() != null && poiDetail.getDiscount().length() != 0) {
			if (poiDetail.getDiscount().equalsIgnoreCase("0")) {
			}
		}
		activityInstance = this;
		RelativeLayout layoutDealListHeader = (RelativeLayout) findViewById(R.id.layoutDealListHeader);
		listDealsData = new ArrayList<POIDealsData>();
		// Must run before the adapter below is created, because it binds the text views, builds
		// the image pager and appends every deal to listDealsData.
		fillPOIDetails();
		listViewPOIDeals = (ListView) findViewById(R.id.listPOIDeals);
		String dealCountS = poiDetail.getDealCount();
		// The count arrives as a string, and a null or non-numeric value makes parseInt throw
		// NumberFormatException. Only this count decides visibility, so "2" shows the header and
		// the list whatever the deal list holds.
		int dealCount = Integer.parseInt(dealCountS);
		if(dealCount > 0 ) {
			layoutDealListHeader.setVisibility(View.VISIBLE);
			listViewPOIDeals.setVisibility(View.VISIBLE);
			// The adapter wraps listDealsData directly, so any later change to that list needs
			// notifyDataSetChanged before it appears.
			poiDealsAdapter = new POIDealsAdapter(this, listDealsData);
			listViewPOIDeals.setAdapter(poiDealsAdapter);
			poiDealsAdapter.notifyDataSetChanged();
		}
		else{
			layoutDealListHeader.setVisibility(View.GONE);
			listViewPOIDeals.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds a poidetail request from the POI id, user number and activated phone number, tagged
	 * POI_DETAIL_REQUEST and answered on networkListener1. The city and category arguments do not
	 * enter the query. AsyncTaskHandler runs the request with a Loading... message.
	 */
	private void getPOIDetails(String city_code1, String cityName1,
							   String cateId1, String catCode1, String poiId1) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("poiid", poiId1);
		params.put("userno", SystemManager.getUserNumber());
		// Concatenating with "" turns the phone number into a string whatever its type; a null
		// reference would become the text "null".
		params.put("ph", ""+SystemManager.getActivatedPhoneNumber());
		String url = ApiConstants.instance().createUrl("poidetail",
				params);
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener1;
		message.url = url;
		message.requestCode = POI_DETAIL_REQUEST;

		AsyncTaskHandler handler = new AsyncTaskHandler(true,
				"Loading...", true);
		handler.execute(message);
	}
	/**
	 * Maps catCode, compared case-insensitively, to a display label, and the hotel and restaurant
	 * codes share the food label. A null or unmatched code leaves the view's current text in
	 * place.
	 */
	private void setCategoryName() {
		if (catCode != null) {
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_ATTRACTIONS_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_ATTRACTIONS_NAME);
			} else if ((catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_HOTL_CODE)) || (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_REST_CODE))) {
				textCategoryName.setText(AppConstants.POI_CATGRY_FOODS_NAME);
			} else if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_SHOPPING_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_SHOPPING_NAME);
			} else if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_UTILITY_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_UTILITY_NAME);
			} else if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_TRH_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_TRH_NAME);
			}
		}
	}

	private void fillPOIDetails() {
		setCategoryName();
		// With no category label only the city name is shown; otherwise the two are joined, so a
		// label L and a city C give "L : C".
		if (textCategoryName.getText().toString().equals(null) || textCategoryName.getText().toString().equals("")) {
			textCategoryName.setText(cityName);
		} else {
			String cName = textCategoryName.getText().toString();
			cName = cName + " : " + cityName;
			textCategoryName.setText(cName);
		}
		textPOIName.setText(poiDetail.getPoiName());
		// The owner text and the terms notice show together for any owner other than EO, compared
		// case-insensitively; a null owner hides both.
		if (poiDetail.getOwner() != null && !poiDetail.getOwner().equalsIgnoreCase("EO")) {
			textOwner.setVisibility(View.VISIBLE);
			textOwner.setText(poiDetail.getOwner());
			textDealTermsNConditon.setVisibility(View.VISIBLE);
		} else {
			textOwner.setVisibility(View.GONE);
			textDealTermsNConditon.setVisibility(View.INVISIBLE);
		}
		if (poiDetail.getDiscount() != null && poiDetail.getDiscount().length() > 0) {
			if (poiDetail.getDiscount().equalsIgnoreCase("0")) {
			}
		}
		TextView textViewTitle = (TextView) findViewById(R.id.textPOIAddress);
		if (poiDetail.getAddress() != null && poiDetail.getAddress().length() > 0) {
			textViewTitle.setText(poiDetail.getAddress());
		} else {
			textViewTitle.setText("");
		}
		TextView textViewAdrsLandmark = (TextView) findViewById(R.id.textPOIPhone);
		// Both null or both empty hides the phone row. Two non-empty numbers are joined with ", "
		// and a single non-empty number is shown alone. Other mixes, such as one null and one
		// empty, match no branch and leave the row showing its existing text.
		if ((poiDetail.getPoiph1() == null && poiDetail.getPoiph2() == null)||(poiDetail.getPoiph1() != null && poiDetail.getPoiph2() != null && poiDetail.getPoiph1().length()==0 && poiDetail.getPoiph2().length()==0)) {
			findViewById(R.id.layout_poi_phone).setVisibility(View.GONE);
		} else if ((poiDetail.getPoiph1() != null && poiDetail.getPoiph1().length() > 0) && (poiDetail.getPoiph2() != null && poiDetail.getPoiph2().length() > 0)) {
			textViewAdrsLandmark.setText(Html
					.fromHtml(poiDetail.getPoiph1() + ", " + poiDetail.getPoiph2()));
		} else if ((poiDetail.getPoiph1() != null && poiDetail.getPoiph1().length() == 0) && (poiDetail.getPoiph2() != null && poiDetail.getPoiph2().length() > 0)) {
			textViewAdrsLandmark.setText(Html
					.fromHtml(poiDetail.getPoiph2()));
		} else if ((poiDetail.getPoiph1() == null) && (poiDetail.getPoiph2() != null && poiDetail.getPoiph2().length() > 0)) {
			textViewAdrsLandmark.setText(poiDetail.getPoiph2());
		} else if ((poiDetail.getPoiph1() != null && poiDetail.getPoiph1().length() > 0) && (poiDetail.getPoiph2() != null && poiDetail.getPoiph2().length() == 0)) {
			textViewAdrsLandmark.setText(Html
					.fromHtml(poiDetail.getPoiph1()));
		} else if ((poiDetail.getPoiph1() != null && poiDetail.getPoiph1().length() > 0) && (poiDetail.getPoiph2() == null)) {
			textViewAdrsLandmark.setText(Html
					.fromHtml(poiDetail.getPoiph1()));
		}
		// Tapping the phone row opens a dialog with one dial entry per non-empty number, and each
		// entry reads its number from poiDetail at tap time.
		textViewAdrsLandmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog dialog = new AlertDialog.Builder(EYRPOIDetailsActivity.this).create();
				LayoutInflater inflater = (LayoutInflater) EYRPOIDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.layout_dialphone,
						null);
				if ((poiDetail.getPoiph1() != null && poiDetail
						.getPoiph1().length() > 0)) {
					dialogView.findViewById(R.id.layoutDialPhoneFirst)
							.setVisibility(View.VISIBLE);
					((TextView) dialogView
							.findViewById(R.id.textPhoneFirst))
							.setText(poiDetail.getPoiph1());
					((Button) dialogView.findViewById(R.id.btnDialFirst))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String number = poiDetail.getPoiph1();
									// ACTION_DIAL only opens the dialer with the trimmed number
									// filled in and does not place the call.
									String uri = "tel:" + number.trim();
									Intent intent = new Intent(
											Intent.ACTION_DIAL);
									intent.setData(Uri.parse(uri));
									EYRPOIDetailsActivity.this
											.startActivity(intent);
								}
							});
				} else {
					dialogView.findViewById(R.id.layoutDialPhoneFirst)
							.setVisibility(View.GONE);
				}
				if (poiDetail.getPoiph2() != null
						&& poiDetail.getPoiph2().length() > 0) {
					dialogView.findViewById(R.id.layoutDialPhoneSecond)
							.setVisibility(View.VISIBLE);
					((TextView) dialogView
							.findViewById(R.id.textPhoneSecond))
							.setText(poiDetail.getPoiph2());
					((Button) dialogView.findViewById(R.id.btnDialSecond))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String number = poiDetail.getPoiph2();
									String uri = "tel:" + number.trim();
									Intent intent = new Intent(
											Intent.ACTION_DIAL);
									intent.setData(Uri.parse(uri));
									EYRPOIDetailsActivity.this
											.startActivity(intent);
								}
							});
				} else {
					dialogView.findViewById(R.id.layoutDialPhoneSecond)
							.setVisibility(View.GONE);
				}
				dialog.setView(dialogView);
				dialog.setTitle("Dial Phone");
				dialog.setCancelable(true);
				// The back key dismisses this dialog but touches outside it do not; Cancel also
				// just dismisses it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		TextView textViewAdrsLandmark2 = (TextView) findViewById(R.id.textPOILandMark);
		// Landmarks follow the same combining rules as the phones, including the plain-text branch
		// for a null first landmark.
		if (( poiDetail.getLandmark1() == null && poiDetail.getLandmark2() == null) || (poiDetail.getLandmark1() != null && poiDetail.getLandmark2() != null && poiDetail.getLandmark1().length() == 0 && poiDetail.getLandmark2().length() == 0)) {
			findViewById(R.id.layout_poi_landmark).setVisibility(View.GONE);
		}else if ((poiDetail.getLandmark1() != null && poiDetail.getLandmark1().length() > 0) && (poiDetail.getLandmark2() != null && poiDetail.getLandmark2().length() > 0)) {
			textViewAdrsLandmark2.setText(Html.fromHtml(poiDetail.getLandmark1() + ", " + poiDetail.getLandmark2()));
		} else if ((poiDetail.getLandmark1() != null && poiDetail.getLandmark1().length() == 0) && (poiDetail.getLandmark2() != null && poiDetail.getLandmark2().length() > 0)) {
			textViewAdrsLandmark2.setText(Html.fromHtml(poiDetail.getLandmark2()));
		} else if ((poiDetail.getLandmark1() == null) && (poiDetail.getLandmark2() != null && poiDetail.getLandmark2().length() > 0)) {
			textViewAdrsLandmark2.setText(poiDetail.getLandmark2());
		} else if ((poiDetail.getLandmark1() != null && poiDetail.getLandmark1().length() > 0) && (poiDetail.getLandmark2() != null && poiDetail.getLandmark2().length() == 0)) {
			textViewAdrsLandmark2.setText(Html.fromHtml(poiDetail.getLandmark1()));
		} else if ((poiDetail.getLandmark1() != null && poiDetail.getLandmark1().length() > 0) && (poiDetail.getLandmark2() == null)) {
			textViewAdrsLandmark2.setText(Html.fromHtml(poiDetail.getLandmark1()));
		}
		final TextView textURL = (TextView) findViewById(R.id.textPOIWebsite);
		// An empty website hides its row, but the click listener below is still attached to the
		// hidden text view.
		if (poiDetail.getWebsite() != null && poiDetail.getWebsite().length() > 0) {
			textURL.setText(poiDetail.getWebsite());
		} else {
			findViewById(R.id.layout_poi_website).setVisibility(View.GONE);
		}
		textURL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				Log.e(TAG, textURL.getText().toString());
				browserIntent.setData(Uri.parse("http://" + textURL.getText().toString()));
				startActivity(browserIntent);
			}

		});
		//contact
		TextView textCnct = (TextView) findViewById(R.id.textPOICnct);
		// Contact, weekly off and available time follow one pattern: the row shows with its text
		// when the value is non-empty and is hidden otherwise.
		if (poiDetail.getContact() != null && poiDetail.getContact().length() > 0) {
			findViewById(R.id.layout_poi_cnctperson).setVisibility(View.VISIBLE);
			textCnct.setText(poiDetail.getContact());
		} else {
			findViewById(R.id.layout_poi_cnctperson).setVisibility(View.GONE);
		}
		//weeklyoff
		TextView textWeekoff = (TextView) findViewById(R.id.textWeeklyOff);
		if (poiDetail.getWeeklyOff() != null && poiDetail.getWeeklyOff().length() > 0) {
			findViewById(R.id.layout_poi_weeklyoff).setVisibility(View.VISIBLE);
			textWeekoff.setText(poiDetail.getWeeklyOff());
		} else {
			findViewById(R.id.layout_poi_weeklyoff).setVisibility(View.GONE);
		}
		//available timing
		TextView textAvailableTime = (TextView) findViewById(R.id.textAvailableTime);
		if (poiDetail.getAvailableTimeInfo() != null && poiDetail.getAvailableTimeInfo().length() > 0) {
			findViewById(R.id.layout_poi_availableTime).setVisibility(View.VISIBLE);
			textAvailableTime.setText(poiDetail.getAvailableTimeInfo());
		} else {
			findViewById(R.id.layout_poi_availableTime).setVisibility(View.GONE);
		}
		//description
		TextView textDescription = (TextView) findViewById(R.id.textPOIDescription);
		if (poiDetail.getDetail() != null && poiDetail.getDetail().length() > 0) {
			textDescription.setText(Html.fromHtml(poiDetail.getDetail()));
			// The movement method lets a description longer than its view scroll inside the view's
			// own bounds.
			textDescription.setMovementMethod(new ScrollingMovementMethod());//for Scrolling the text
		} else {
			findViewById(R.id.layout_poi_descrip).setVisibility(View.GONE);
		}

		ObrivelLogger.d(TAG,"FlowType, ImageFlag "+flowType+" "+poiDetail.getImageflag() );
		// This URL is built only for the log line; the carousel builds its own fallback path
		// below.
		String url = poiDetail.getiPath()+poiDetail.getCityCode()+"_"+poiDetail.getCatCode()+"_"+poiDetail.getPoiId()+".jpg";
		ObrivelLogger.d(TAG,"POI ID"+url  );

		// The image list from the record goes to the pager adapter, and when it is empty one
		// fallback image is appended so the carousel always has a page. Category id 9 uses
		// trh_screen.png under the image path. Every other category uses path +
		// cityCode_catCode_poiId.jpg, so city DEL, category ATT and id 42 give DEL_ATT_42.jpg.
		images = poiDetail.getImageList();
		ObrivelLogger.i(TAG, " IMAGE COUNT normal : " + images.size() + images.toString());
		if (images.size() == 0) {
			if ("9".equals(catId)) {
				Image image = new Image();
				image.setOriginalImage(poiDetail.getiPath() + "trh_screen.png");
				images.add(image);
			} else {
				Image image = new Image();
				image.setOriginalImage(poiDetail.getiPath() +poiDetail.getCityCode()+"_"+poiDetail.getCatCode()+"_"+poiDetail.getPoiId()+".jpg");
				image.setThumbImage(poiDetail.getiPath() +poiDetail.getCityCode()+"_"+poiDetail.getCatCode()+"_"+poiDetail.getPoiId()+".jpg");
				images.add(image);
			}
		}
		// Creating the adapter starts the auto-swipe timer when there is more than one image. Each
		// tick runs on the UI thread, which is busy in this method, so pagerAdapter is always
		// assigned before the first tick five seconds later reads it.
		pagerAdapter = new ImagePagerAdapter(images);
		mParallaxViewPager.setAdapter(pagerAdapter);
		this.hashTags = poiDetail.getHashTagList();
		ObrivelLogger.i(TAG, " IMAGE COUNT normal : " + images.size() + images.toString());
		String hashtag = "";
		if (hashTags != null && hashTags.size() > 0) {
			for (String s : hashTags) {
				hashtag = hashtag + s + " ";
			}
		}
		int len = hashtag.length();
		btnTRHBookNow = (TextView) findViewById(R.id.btnTRHBookNow);
		// Gives the booking button a solid red background with 1 dp rounded corners.
		fillRoundRectStroked(btnTRHBookNow, Color.parseColor("#F44336"), 1f);
		btnTRHBookNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW, Uri.parse("http://www.bookings.example"));
				startActivity(intent);
			}
		});
		// The booking button stays only when catCode is exactly TRH, a case-sensitive match unlike
		// setCategoryName; otherwise it is disabled and hidden but keeps its space.
		if(!"TRH".equals(catCode))
		{
			btnTRHBookNow.setEnabled(false);
			btnTRHBookNow.setVisibility(View.INVISIBLE);
		}
		// Copies each deal's id, detail, discount, used count and total into listDealsData, in the
		// order the record lists them.
		for (int j = 0; j < poiDetail.getDealList().size(); j++) {
			String id = poiDetail.getDealList().get(j).getDeal_id();
			String detail = poiDetail.getDealList().get(j).getDeal_detail();
			String discount = poiDetail.getDealList().get(j).getDeal_discount();
			String used = poiDetail.getDealList().get(j).getDeal_used();
			String total = poiDetail.getDealList().get(j).getDeal_total();
			POIDealsData dealsData = new POIDealsData(id, detail, discount,used,total);
			listDealsData.add(dealsData);
		}
	}
	/**
	 * Sets a solid rounded rectangle with no stroke as the view's background, converting the
	 * corner radius from dp to pixels.
	 */
	private void fillRoundRectStroked(View view, int color, float radiusDP) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(color);
		gd.setCornerRadius(returnScaleFactor(radiusDP));
		view.setBackground(gd);
	}
	/** TO create Density Pixel according to the screen Density **/
	private int returnScaleFactor(float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1 dp at
		// density 2.0 gives (int)2.5 = 2, and at density 1.5 gives (int)2.0 = 2.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
	private void initCoupon() {
		String discount = poiDetail.getDiscount().trim();
		// The discount must be a numeric string. Surrounding spaces are trimmed away first, but a
		// non-numeric value throws NumberFormatException.
		int intdiscount = Integer.parseInt(discount);
		String couponflag = poiDetail.getCouponflag().trim();
		String couponcode = poiDetail.getCouponcode().trim();
		if (discount != null && intdiscount > 0 && (couponflag != null && couponflag.length() > 0 && couponflag.equalsIgnoreCase("1"))) {
			if (couponcode == null || couponcode.length() == 0 || couponcode.equalsIgnoreCase("NA")) {
			} else if (couponcode.equalsIgnoreCase("0")) {
			}
		} else if (couponcode != null && couponcode.length() > 0) {
			if (couponcode.equalsIgnoreCase("0")) {
			}
		}
	}
	/**
	 * Handles only the first poidetail fetch from getPOIDetails. A response code equal to
	 * HTTP_NETWORK_OK with a parseable body builds the whole screen through initUIComponents. Any
	 * other status, or a null parse result, shows the data-fetch error alert and leaves the layout
	 * unfilled.
	 */
	NetworkListener networkListener1 = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage message, Object object) {
			ObrivelLogger.d(TAG, "requestCompleted");
			if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.requestCode == POI_DETAIL_REQUEST) {
				byte[] responseBody = message.responseBody;
				// new String(bytes) decodes the body with the platform default charset.
				String body = new String(responseBody);
				System.out.println("**********"+body);
				poiDetail = JSONParser.parsePOIDetailedMessage(body);
				if (poiDetail != null) {
					initUIComponents(poiDetail);
				} else {
					Alert.showInfo(EYRPOIDetailsActivity.this, "Error!",
							getResources().getString(R.string.data_fetch_error),
							"Ok");
				}
			} else {
				Alert.showInfo(EYRPOIDetailsActivity.this, "Error!",
						getResources().getString(R.string.data_fetch_error),
						"Ok");
			}
		}
	};
	/**
	 * Serves the terms and coupon requests and routes each reply on its requestCode. A detail
	 * reply here replaces listDealsData and refills the already-bound views through
	 * fillPOIDetails. If a deals adapter was created, it keeps referring to the earlier list
	 * object.
	 */
	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage message, Object object) {
			ObrivelLogger.d(TAG, "requestCompleted");
			if (message.requestCode == POI_DETAIL_REQUEST) {
				if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
					byte[] responseBody = message.responseBody;
					String body = new String(responseBody);
					System.out.println("**********"+body);
					poiDetail = JSONParser.parsePOIDetailedMessage(body);
					listDealsData = new ArrayList<POIDealsData>();
					fillPOIDetails();
					if (poiDetail == null) {
						Alert.showInfo(activityInstance, "Error!",
								getResources().getString(R.string.data_fetch_error),
								"Ok");
					}
				} else {
					Alert.showInfo(activityInstance, "Error!",
							getResources().getString(R.string.data_fetch_error),
							"Ok");
				}
			} else if (message.requestCode == POI_COUPON_CODE) {
				if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
					byte[] responseBody = message.responseBody;
					// extra carries the list position set in getCouponCode, and the unboxing cast
					// relies on the Integer placed there.
					int viewPosition = (Integer) message.extra;
					String body = new String(responseBody);
					System.out.println("**********"+body);
					String couponCode = JSONParser.parseCouponCodeMessage(body);
					if (couponCode != null) {
						updateView(viewPosition, couponCode);
					} else {
						Alert.showInfo(activityInstance, "Error!",
								"Coupon code couldn't be fetched. Please try later",
								"Ok");
					}
				} else {
					Alert.showInfo(activityInstance, "Error!",
							"Coupon code couldn't be fetched. Please try later",
							"Ok");
				}
			} else if (message.requestCode == POI_TNC_REQUEST) {
				if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
					byte[] responseBody = message.responseBody;
					String body = new String(responseBody);
					EYRMessage msg = JSONParser.parsetTermCondResponse(body);
					if (msg != null) {
						String text = msg.getMessage();
						showTermsNConditionDialog(text);
					}
				}
			}
		}
	};
	/**
	 * Requests the terms and conditions for this POI with type RDNA, the phone, the user number
	 * and the POI id. The reply reaches networkListener under POI_TNC_REQUEST and opens
	 * showTermsNConditionDialog.
	 */
	private void getTermsAndConditions() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "RDNA");
		params.put("ph", ""+SystemManager.getActivatedPhoneNumber());
		params.put("userno", SystemManager.getUserNumber());
		params.put("poiid", poiDetail.getPoiId());
		String url = ApiConstants.instance().createUrl("termcond",
				params);
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = url;
		message.requestObject = poiDetail;
		message.requestCode = POI_TNC_REQUEST;

		AsyncTaskHandler handler = new AsyncTaskHandler(true,
				"Loading...", true);
		handler.execute(message);
	}
	/**
	 * Takes a deal row's list position and deal id. The position travels in message.extra so the
	 * reply can find that row's redeem button, and the deal id selects the coupon.
	 */
	public void getCouponCode(int viewPosition, String dealId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ph", ""+SystemManager.getActivatedPhoneNumber());
		params.put("userno", SystemManager.getUserNumber());
		params.put("poiid", poiDetail.getPoiId());
		params.put("deal_id", dealId);
		String url = ApiConstants.instance().createUrl("getcouponcode",
				params);
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.extra = viewPosition;
		message.url = url;
		message.requestObject = poiDetail;
		message.requestCode = POI_COUPON_CODE;

		AsyncTaskHandler handler = new AsyncTaskHandler(true,
				"Getting Coupon Code...", true);
		handler.execute(message);
	}
	@Override
	public void onResume() {
		super.onResume();
		SystemManager.setCurrentActivity(this);
	}
	/**
	 * Converts an adapter position to a child index by subtracting the first visible position, so
	 * position 7 with rows from 5 on screen gives child 2. getChildAt returns null for a row that
	 * has scrolled out of view. The redeem button then shows the code and stops taking clicks.
	 */
	private void updateView(int viewPosition, String text) {
		View v = listViewPOIDeals.getChildAt(viewPosition - listViewPOIDeals.getFirstVisiblePosition());
		Button btnCoupon = (Button) v.findViewById(R.id.btnPoiDealsRedeem);
		btnCoupon.setText(text);
		btnCoupon.setClickable(false);
	}

	@Override
	public void updateMessage(ApplicationMessage msg, Object object) {
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			onBackPressed();
		}
	}

	/**
	 * Shows the terms text in the EULA dialog layout; because the dialog is not cancelable, only
	 * OK closes it and the back key does not.
	 */
	private void showTermsNConditionDialog(String text) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String dialogTitle = getResources().getString(R.string.obrivel_eula_title);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.layout_euladialog, null);
		alertDialog.setTitle(dialogTitle);
		TextView dialogText = (TextView) dialogView.findViewById(R.id.textEulaText);
		dialogText.setText(text);
		alertDialog.setView(dialogView);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	/**
	 * Opens the feedback screen with phone, user number and POI id extras, each stored with a
	 * leading "=", so POI id 42 is sent as "=42".
	 */
	protected void formulateResponse() {
		Intent intent = new Intent(this,
				EYRFeedbackActivity.class);
		intent.putExtra("ph", "=" + ""+ SystemManager.getActivatedPhoneNumber());

		intent.putExtra("userno", "=" + "" + SystemManager.getUserNumber());

		intent.putExtra("poiid", "=" + poiDetail.getPoiId());
		startActivity(intent);
	}
	/**
	 * Paired with onStop so that analytics records when this screen becomes visible and when it is
	 * hidden.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * Stops the auto-swipe timer, whose thread would otherwise keep posting page changes after the
	 * activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * For notification launches this starts the splash screen, reusing it if it is already on top,
	 * and finishes this activity; super.onBackPressed still runs afterwards in every case.
	 */
	@Override
	public void onBackPressed() {
		Bundle bundle = getIntent().getExtras();
		String notificationType = bundle.getString("flowType");
		if ("GCMMsg".equals(notificationType)) {
			Intent intent = new Intent(this, EYRSplashScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.poidetails, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Opens directions from the user's stored location to the POI's coordinates, forcing the
		// Maps app by package and class name.
		if (id == R.id.MENU_MAP) {
			String uri = "http://maps.google.com/maps?saddr="+SystemManager.getUserLat()+","+SystemManager.getUserLong()+
					"&daddr="+poiDetail.getLat()+","+poiDetail.getLongi();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(intent);
			return true;
		}
		else if (id == R.id.MENU_RATE_US) {
			launchMarket();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Hands the detail record and the first carousel image to PostActivity, and shows a snackbar
	 * instead when no record is loaded. images holds at least one entry once fillPOIDetails has
	 * run, because of the fallback image.
	 */
	private void fbPost() {
		if(poiDetail == null){
			Snackbar.make(toolbar,"Something went wrong.",Snackbar.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this,PostActivity.class);
		intent.putExtra("eyr.poidetail",poiDetail);
		intent.putExtra("image", images.get(0).getOriginalImage());
		startActivity(intent);

	}
	/**
	 * Opens this app's store listing through a market: URI; if no app handles it, the
	 * ActivityNotFoundException is caught and a toast is shown.
	 */
	private void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Pager adapter whose page keys are the ImageViews themselves, which is why isViewFromObject
	 * compares by identity and destroyItem removes the key object directly.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<Image> images;

		private ImagePagerAdapter(ArrayList<Image> images) {
			this.images = images;
			// Auto-swiping starts only when there is more than one image to cycle through; each
			// adapter built starts its own Timer and overwrites swipeTimer.
			if(images.size() > 1) {
				animatePager();
			}
			ObrivelLogger.i(TAG, " IMAGE COUNT in adapter : " + images.size() + images.toString());
		}

		@Override
		public int getCount() {
			return images.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(container.getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final String url = images.get(position).getOriginalImage();
			// The shared image loader loads the page asynchronously, using only the original image
			// URL and never the thumbnail.
			ImageProvider.getInstance().getImageLoader().displayImage(url, imageView, ImageProvider.getInstance().getAdvancedOptions());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap opens the full-screen viewer with the whole list and the tapped page
					// index, so the viewer starts on the same image.
					Intent intent = new Intent(EYRPOIDetailsActivity.this, FullScreenImageActivity.class);
					intent.putExtra("image_list", images);
					intent.putExtra("current_page", position);
					startActivity(intent);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			container.removeView((ImageView) object);
		}
	}

	/**
	 * Shows a cancelable Loading.. progress dialog before a background step that does no work,
	 * then dismisses it; cancelling the dialog cancels the task.
	 */
	private class LongOperation extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			ObrivelLogger.d(TAG,"onPreExecute[IN]");

			progressDialog = new ProgressDialog(activityInstance);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			progressDialog.show();
			ObrivelLogger.d(TAG,"onPreExecute[OUT]");
		}
		@Override
		protected Void doInBackground(String... arg0) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			ObrivelLogger.d(TAG,"onPostExecute");
			super.onPostExecute(result);
			if(progressDialog !=null){
				progressDialog.dismiss();
				// Clearing the field lets the next task create a fresh dialog.
				progressDialog = null;
			}
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	/**
	 * Schedules a tick every 5000 ms, the first after 5000 ms, on the Timer's own thread. Each
	 * tick moves to the UI thread because the pager must only be changed there.
	 */
	private void animatePager(){
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int current = mParallaxViewPager.getCurrentItem();
						// Advances one page and wraps to the first after the last: with 3 pages,
						// current 1 gives 2 and current 2 gives 0.
						int next = current < (pagerAdapter.getCount() - 1) ? current + 1 : 0;
						ObrivelLogger.i("TEST123", "" + next);
						mParallaxViewPager.setCurrentItem(next, true);
					}
				});
			}
		}, 5000, 5000);
	}
}

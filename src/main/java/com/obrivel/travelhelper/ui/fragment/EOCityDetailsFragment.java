/*
 * Shows a city's details: an auto-swiping image pager, a short history with a "More..." link, and
 * a list of attraction POIs. The CITY_INFO_MODE argument picks one of three modes: local city,
 * trip route or trip city. onActivityCreated binds the views and click handlers, onResume picks
 * the current CityInfoMessage from TripService or the location workers, and updatePOIs renders it.
 * City updates from TripService and the location workers are posted to a Handler, and
 * handleMessage re-renders only when the city code changes. Tapping a POI or the history sends a
 * network request, and networkListener opens a details activity from the response.
 */
package com.obrivel.travelhelper.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.POIsAdapter;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.customviews.parallaxviewpager.ParallaxViewPager;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.data.MoreCityInfo;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.data.POIMessage;
import com.obrivel.travelhelper.data.Route;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.listener.TripListener;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.CurrentLocationMessageServiceWorker;
import com.obrivel.travelhelper.service.ImageLoader;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EOSelectCurrentCityActivity;
import com.obrivel.travelhelper.ui.activity.EYRMoreCityInfoActivity;
import com.obrivel.travelhelper.ui.activity.EYRPOIDetailsActivity;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives city updates as MessageListener (from the location workers) and TripListener (from
 * TripService), and as Handler.Callback does the matching UI work on the handler's thread.
 */
public class EOCityDetailsFragment extends Fragment implements MessageListener, TripListener, Handler.Callback {

	private static final String TAG = EOCityDetailsFragment.class.getName();
	/**
	 * Same object as hostActivity, set in onActivityCreated; the network callback uses it as the
	 * Context for alerts and intents.
	 */
	private Context activityInstance;
	/**
	 * City being displayed; it stays null until onResume or an update supplies one, and
	 * getPOIDetails, showCityDetails and networkListener read it without a null check.
	 */
	private CityInfoMessage currentCityInfoMessage;
	private TextView textCurrAddress, textCityInfo, textPointsOfIntNum, textNoPOI;
	private ListView listCityPOI;

	Button stopTrip = null;
	private POIsAdapter poiAdapter;
	private FragmentActivity hostActivity;
	private LinearLayout rootLayout;
	private Handler handler;
	/**
	 * One of LOCAL_CITY_INFO, TRIP_ROUTE_INFO or TRIP_CITY_INFO, read from the arguments; it
	 * decides where onResume gets the city and which buttons updatePOIs shows.
	 */
	private int cityInfoType;
	/**
	 * Request codes tell networkListener which of the two requests a response belongs to.
	 */
	private static final int POI_DETAIL_REQUEST = 1;
	private static final int CITY_DETAIL_INFO_REQUEST = 4;
	/**
	 * Starts as an empty list, but updatePOIs and the display methods replace it with the city's
	 * own POI list, so the in-place sort reorders that CityInfoMessage's list.
	 */
	private ArrayList<POIMessage> POIsCache = new ArrayList<POIMessage>();
	/**
	 * Handed to ObrivelApplication in onResume; updatePOIListCount then clears and refills
	 * whatever list the application holds.
	 */
	private ArrayList<POIMessage> listPOISubscribed = new ArrayList<POIMessage>();

	private ParallaxViewPager mParallaxViewPager;
	private TextView textRoute;
	private Button btnNextCity, btnCurrCity, btnPrevCity,
			btnPointsOfIntNum, btnChangeCity;
	/**
	 * Scroll position saved in onPause and restored in onResume; -1 means nothing has been saved
	 * yet.
	 */
	private int index = -1;
    private int top = 0;

	OnCityChangeListener listener;
	private ImageLoader imageLoader;

	public interface OnCityChangeListener {
		public void onCityChanged(int type, CityInfoMessage cityInfoMessage);
	}

	/**
	 * Runs after the pause-trip dialog; on "Yes" it finishes the host with result code 512 for the
	 * caller to check.
	 */
	ConfirmationListener confirmListener = new ConfirmationListener() {

		@Override
		public void onConfirmationSet(boolean set) {
			if (set) {
				if (hostActivity != null) {
					hostActivity.setResult(512);
					hostActivity.finish();
				}
			}
		}
	};

	private Timer swipeTimer;
	private ImagePagerAdapter pagerAdapter;

	// Advances the image pager every 5 seconds, wrapping back to the first image
	private void animatePager() {
		// Cancels any earlier timer, because each new ImagePagerAdapter calls this and stacked
		// timers would each advance the page.
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// After the fragment detaches getActivity() is null, so the timer cancels itself
				// rather than touch the pager.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int pageNumber = mParallaxViewPager
									.getCurrentItem();
							// With 3 images the pages cycle 0, 1, 2, then 0 again.
							if (pageNumber < pagerAdapter.getCount() - 1) {
								pageNumber++;
							}
							else {
								pageNumber = 0;
							}
							
							ObrivelLogger.i("TEST123", pageNumber + "");
							mParallaxViewPager
									.setCurrentItem(pageNumber,true);
						}
					});
				} else {
					swipeTimer.cancel();
				}
			}
		}, 5000, 5000);

	}

	/**
	 * Builds the "poidetail" query from the current city and the tapped POI and runs it through
	 * AsyncTaskHandler. The POIMessage travels as requestObject so networkListener can read its id
	 * and category when the response arrives.
	 */
	private void getPOIDetails(POIMessage poiMessage) {

		Map dataMap = new HashMap();
		dataMap.put("citycode", currentCityInfoMessage.getCityCode());
		dataMap.put("cityname", currentCityInfoMessage.getCityName());
		dataMap.put("catid", poiMessage.getCatid());
		dataMap.put("catcode", poiMessage.getCatCode());
		dataMap.put("poiid", poiMessage.getPoiid());
		dataMap.put("userno", SystemManager.getUserNumber());
		dataMap.put("ph", SystemManager.getActivatedPhoneNumber() + "");

		String poiUrl = ApiConstants.instance().createUrl("poidetail", dataMap);
		NetworkMessage poiMsg = new NetworkMessage();
		poiMsg.listener = networkListener;
		poiMsg.extra = "Creating Trip....";
		poiMsg.url = poiUrl;
		poiMsg.requestObject = poiMessage;
		poiMsg.requestCode = POI_DETAIL_REQUEST;

		new AsyncTaskHandler(true, "Loading...", true).execute(poiMsg);
	}

	/**
	 * Needs rootLayout from onCreateView and must run before onActivityCreated wires the listeners
	 * onto these views.
	 */
	private void initView() {

		btnNextCity = (Button) rootLayout.findViewById(R.id.ncityname);
		btnPrevCity = (Button) rootLayout.findViewById(R.id.prevCity);
		btnPointsOfIntNum = (Button) rootLayout.findViewById(R.id.buttonPointsOfIntNum);
		textCurrAddress = ((TextView) rootLayout.findViewById(R.id.address));
		stopTrip = ((Button) rootLayout.findViewById(R.id.stoptrip));
		btnCurrCity = (Button) rootLayout.findViewById(R.id.currentCity);
		btnChangeCity = (Button) rootLayout.findViewById(R.id.btnChangeCity);
		textCityInfo = ((TextView) rootLayout.findViewById(R.id.cityinfo));
		textNoPOI = ((TextView) rootLayout.findViewById(R.id.textNoPoi));
		textPointsOfIntNum = ((TextView) rootLayout.findViewById(R.id.textPointsOfIntNum));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ObrivelLogger.d(TAG, "EOCityDetailsFragment OnActivityCreated ");
		super.onActivityCreated(savedInstanceState);
		// Called after onCreateView, so rootLayout is already inflated when initView runs next.
		hostActivity = super.getActivity();
		SystemManager.setCurrentActivity(hostActivity);
		initView();
		// getArguments() must be non-null; a missing route name yields null (the route text is
		// left unset), and a missing mode yields 0.
		String routeName = this.getArguments().getString("ACTIVE_TRIP_ROUTE_NAME");
		cityInfoType = this.getArguments().getInt("CITY_INFO_MODE");
		listCityPOI = ((ListView) rootLayout.findViewById(R.id.listCityPOI));
		// No adapter is set yet, so this call returns at once; updatePOIs sizes the list later.
		setListViewHeightBasedOnChildren(listCityPOI);
		mParallaxViewPager = (ParallaxViewPager) getView().findViewById(R.id.image_parallax_view_pager);
		TripService.getInstance().setTripListener(this);
		textRoute = (TextView) rootLayout.findViewById(R.id.routepath);
		if (routeName != null) {
			textRoute.setText(Html.fromHtml(routeName));
		}
		// First adapter covers an empty POIsCache and possibly a null city; updatePOIs replaces it
		// once a city is known.
		poiAdapter = new POIsAdapter(hostActivity, POIsCache, currentCityInfoMessage,
				true);
		listCityPOI.setAdapter(poiAdapter);
		imageLoader = new ImageLoader(hostActivity.getApplicationContext());
		imageLoader.defaultImageId(R.drawable.main_img);
		// Created during onActivityCreated with this fragment as Callback; no Looper is passed, so
		// handleMessage runs on the thread that built it.
		handler = new Handler(EOCityDetailsFragment.this);
		this.activityInstance = hostActivity;

		btnNextCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// displayNextCityInfo runs before currentCityInfoMessage is reassigned because it
				// labels the previous-city button with the city being left.
				Route route = TripService.getInstance().getNextCity(
						currentCityInfoMessage.getCityCode());

				if (route != null) {
					CityInfoMessage info = TripService.getInstance().getCityInfo(route.getCityid());

					if (info != null) {
						EOCityDetailsFragment.this.displayNextCityInfo(info);
						currentCityInfoMessage = info;
						TripService.getInstance().setSelectedCityCode(currentCityInfoMessage.getCityCode());
					}
				}
			}
		});

		btnPrevCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirror of the next-city handler: displayPrevCityInfo uses the old current city
				// to label the next-city button.
				Route route = TripService.getInstance().getPrevCity(
						currentCityInfoMessage.getCityCode());

				if (route != null) {
					CityInfoMessage info = TripService.getInstance().getCityInfo(route.getCityid());

					if (info != null) {
						EOCityDetailsFragment.this.displayPrevCityInfo(info);
						currentCityInfoMessage = info;
						TripService.getInstance().setSelectedCityCode(currentCityInfoMessage.getCityCode());
					}
				}
			}
		});

		btnPointsOfIntNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		stopTrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// In trip city mode this button pauses the trip after confirmation; in other modes
				// it restarts the location worker for a single update.
				if (cityInfoType == AppConstants.TRIP_CITY_INFO) {
					Alert.showConfirmation(activityInstance, confirmListener,
							"Confirmation!", "Do you want to pause the trip",
							"Yes", "No");
				} else {
					LocationMessageServiceWorker.getInstance().deinit();
					LocationMessageServiceWorker.getInstance().init(LocationMessageServiceWorker.SINGLE_UPDATE_MODE);
				}

			}

		});

		btnChangeCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starts from SystemManager's current activity, which onActivityCreated and
				// onResume set to the host, then finishes the host.
				Intent intent = new Intent(
						SystemManager.getCurrentActivity(),
						EOSelectCurrentCityActivity.class);
				SystemManager.getCurrentActivity().startActivity(intent);
				hostActivity.finish();
			}
		});

		listCityPOI.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's own list (the attraction subset in
				// updatePOIs), not POIsCache.
				POIMessage poiMessage = poiAdapter.getPoiListData().get(
						position);
				getPOIDetails(poiMessage);
			}
		});
	}

	/**
	 * Sets the list's height to a fixed 400 px per row, so a 5-item adapter gives 2000. Rows are
	 * fetched, reusing the previous view as convertView, and only the first is measured, just for
	 * logging. Does nothing when the list has no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;
		ObrivelLogger.d(TAG, "EOCityDetailsFragment setListViewHeightBasedOnChildren Count = " + String.valueOf(listAdapter.getCount()));
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				view.measure(0, 0);
				ObrivelLogger.d(TAG, "EOCityDetailsFragment setListViewHeightBasedOnChildren, MeasuredHeight = " + String.valueOf(view.getMeasuredHeight()));
				ObrivelLogger.d(TAG, "EOCityDetailsFragment setListViewHeightBasedOnChildren, Height = " + String.valueOf(view.getHeight()));
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = 400 * listAdapter.getCount();
		listView.setLayoutParams(params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ObrivelLogger.d(TAG,
				"EOCityDetailsFragment OnCreateView");

		// The inflated root is cast to LinearLayout, so the layout's root element must be one.
		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.activity_local_city_details, container, false);

		return rootLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the host again because another screen may have become the current activity
		// while this one was paused.
		SystemManager.setCurrentActivity(hostActivity);
		// Route mode prefers TripService's route city, falling back to the selected city. Trip
		// city mode prefers the selected city, falling back to the current city. Any other mode
		// looks for a city only while none is known.
		if (cityInfoType == AppConstants.TRIP_ROUTE_INFO) {
			if (TripService.getInstance().getRouteCity() != null) {
				currentCityInfoMessage = TripService.getInstance().getRouteCity();
			} else {
				currentCityInfoMessage = TripService.getInstance().getSelectedCity();
			}
		} else if (cityInfoType == AppConstants.TRIP_CITY_INFO) {
			if (TripService.getInstance().getSelectedCity() == null) {
				currentCityInfoMessage = TripService.getInstance().getCurrentCity();
			} else {
				currentCityInfoMessage = TripService.getInstance().getSelectedCity();
			}
			TripService.getInstance().setTripListener(this);
		} else if (currentCityInfoMessage== null) {

			// When LocationMessageServiceWorker has no city yet,
			// CurrentLocationMessageServiceWorker is asked instead, registered as listener and
			// started for a single update, so the city arrives later through updateMessage.
			if ((currentCityInfoMessage = LocationMessageServiceWorker
					.getInstance().getCurrentCityInfo()) == null) {
				currentCityInfoMessage = CurrentLocationMessageServiceWorker
						.getInstance().getCurrentCityInfo();
				CurrentLocationMessageServiceWorker.getInstance()
						.setInformationListener(this);
				CurrentLocationMessageServiceWorker.getInstance()
						.init(CurrentLocationMessageServiceWorker.SINGLE_UPDATE_MODE);
			} else {
				LocationMessageServiceWorker.getInstance()
						.setInformationListener(this);
			}
		}
		// Runs even with no city; updatePOIs then only adjusts the buttons for the mode.
		updatePOIs();
		
		textCityInfo.requestFocus();
		// POIsCache now holds all of the city's POIs, so the empty text reflects every POI, not
		// only the attractions listed.
		if (POIsCache.size() > 0) {
			textNoPOI.setVisibility(View.GONE);
		} else {
			textNoPOI.setVisibility(View.VISIBLE);
		}
		if(index != -1){
			listCityPOI.setSelectionFromTop(index, top);
		}
		// The list is handed over before updatePOIListCount, which clears and fills the
		// application's list.
		ObrivelApplication.setListSubscribed(listPOISubscribed);
		updatePOIListCount();
	}

	@Override
	public void updateMessage(ApplicationMessage data, Object info) {
		// Forwards the update through the handler, with the message id as what and the payload as
		// obj, so handleMessage does the UI work.
		if (data == null) {
			return;
		}
		handler.sendMessage(Message.obtain(handler, data.getMessageId(), 0, 0,
				data.getMessage()));
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case AppConstants.MSG_CITYINFO_POIS: {
			CityInfoMessage cityInfoMessage = (CityInfoMessage) message.obj;
			// Re-renders when no city is shown yet, or when a non-null incoming city has a
			// different code; codes compare case-insensitively, so "ab1" and "AB1" count as the
			// same city and are ignored.
			if (currentCityInfoMessage == null || (cityInfoMessage!= null 
					&& !cityInfoMessage.getCityCode().equalsIgnoreCase(currentCityInfoMessage.getCityCode()))) {
				currentCityInfoMessage = cityInfoMessage;
				updatePOIs();
			}
			break;
		}
		default:
			break;
		}
		// Returning false lets Handler go on to its own handleMessage, which this fragment does
		// not override.
		return false;
	}

	private void updatePOIs() {
		// Local and route modes hide trip navigation and show the city name as the address. Trip
		// city mode marks the city as selected and labels the current, next and previous buttons.
		// Every mode that has a city then rebuilds images, POIs and history.
		if (this.cityInfoType == AppConstants.LOCAL_CITY_INFO || this.cityInfoType == AppConstants.TRIP_ROUTE_INFO) {
			btnPrevCity.setVisibility(View.GONE);
			btnNextCity.setVisibility(View.GONE);
			btnCurrCity.setVisibility(View.GONE);
			stopTrip.setVisibility(View.GONE);
			if (currentCityInfoMessage != null) {
				textCurrAddress.setText(Html.fromHtml(currentCityInfoMessage.getCityName()));
			}
			textRoute.setVisibility(View.GONE);
		} else if (currentCityInfoMessage != null) {
			TripService.getInstance().setSelectedCityCode(currentCityInfoMessage.getCityCode());
			btnCurrCity.setText(Html.fromHtml(currentCityInfoMessage
					.getCityName()));
			btnNextCity.setText(Html.fromHtml(currentCityInfoMessage
					.getnCityName()));
			// INVISIBLE rather than GONE keeps the button's space in the layout once the trip is
			// complete.
			if (TripService.getInstance().getTripState() == TripService.TRIP_COMPLETE) {
				stopTrip.setVisibility(View.INVISIBLE);
			} else {
				stopTrip.setVisibility(View.VISIBLE);
			}
			if (TripService.getInstance().getLastAddress() != null) {
				textCurrAddress.setText(Html.fromHtml(TripService
						.getInstance().getLastAddress().getCity()));
			}
			Route route = TripService.getInstance().getPrevCity(
					currentCityInfoMessage.getCityCode());

			if (route != null) {
				btnPrevCity.setText(Html.fromHtml(route.getCityname()));
			} else {
				btnPrevCity.setVisibility(View.INVISIBLE);
			}
		}
		if (currentCityInfoMessage != null) {
			mParallaxViewPager.setVisibility(View.VISIBLE);
			// This is the city's own image list, so the fallback image is added to it and
			// persists; a later call finds one image and adds none.
			ArrayList<Image> imagePath = currentCityInfoMessage.getImages();
			ObrivelLogger.i(TAG, " IMAGE COUNT normal : " + imagePath.size() + imagePath.toString() );
			if (imagePath.size() == 0) {
				Image image = new Image();
				// The fallback URL is iPath plus city code plus ".jpg", so iPath "imgs/" and code
				// "X1" give "imgs/X1.jpg".
				image.setOriginalImage(currentCityInfoMessage.getiPath() +
						currentCityInfoMessage.getCityCode() + ".jpg");
				image.setThumbImage(currentCityInfoMessage.getiPath() +
						currentCityInfoMessage.getCityCode() + ".jpg");
				imagePath.add(image);
			}
			// Building the adapter starts the auto-swipe timer when there is more than one image.
			pagerAdapter = new ImagePagerAdapter(imagePath);
			mParallaxViewPager.setAdapter(pagerAdapter);
			ArrayList<POIMessage> list = new ArrayList<POIMessage>();
			POIsCache = currentCityInfoMessage.getPoiList();
			// Sort the POIs by distance, nearest first
			for (int i = 0; i < POIsCache.size(); i++) {
				// Each pass moves the largest remaining distance to the end, so the inner bound
				// shrinks by i. For distances [3,1,2], j=1 swaps to [1,3,2] and j=2 swaps to
				// [1,2,3]; equal distances keep their order.
				for (int j = 1; j < POIsCache.size() - i; j++) {

					if (POIsCache.get(j - 1).getDist() > POIsCache.get(j).getDist()) {

						POIMessage temp = POIsCache.get(j - 1);
						POIsCache.set(j - 1, POIsCache.get(j));
						POIsCache.set(j, temp);

					}
				}
			}

			// list1 keeps only attraction-category POIs, in distance order, and only list1 reaches
			// the adapter. getSubflag must hold an integer string, or parseInt throws
			// NumberFormatException.
			ArrayList<POIMessage> list1 = new ArrayList<POIMessage>();
			for (int i = 0; i < POIsCache.size(); i++) {
				if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 1) {
					list.add(POIsCache.get(i));
				}
				if (POIsCache.get(i).getCatCode()
						.equals(AppConstants.POI_CATGRY_ATTRACTIONS_CODE)) {
					list1.add(POIsCache.get(i));
				}
			}

			poiAdapter = new POIsAdapter(hostActivity, list1,
					currentCityInfoMessage, true);
			listCityPOI.setAdapter(poiAdapter);
			// Resized after the new adapter is set so the height matches list1's count.
			setListViewHeightBasedOnChildren(listCityPOI);
			poiAdapter.notifyDataSetChanged();

			// Appends a "More..." link to the history; a tap anywhere on the text fetches the
			// detailed city info.
			textCityInfo.setText(TextUtils.concat(Html.fromHtml(currentCityInfoMessage.getShortHistory()),
					" ",
					Html.fromHtml("<u><b><font ssize='4' color='blue'>More...</font></b></u>")));
			textCityInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showCityDetails();
				}
			});

			textPointsOfIntNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike updatePOIs, lists every POI whose subflag is 1, with no category filter or sorting,
	 * and leaves the images as they are. currentCityInfoMessage must still be the city being left,
	 * because its name becomes the previous-city label.
	 */
	private void displayNextCityInfo(CityInfoMessage cityInfoMessage) {

		if (cityInfoMessage != null) {
			POIsCache = cityInfoMessage.getPoiList();
			// Called after POIsCache is replaced so the deals count reflects the new city.
			updatePOIListCount();

			ArrayList<POIMessage> list = new ArrayList<POIMessage>();
			for (int i = 0; i < POIsCache.size(); i++) {
				if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 1) {
					list.add(POIsCache.get(i));
				}
			}
			poiAdapter = new POIsAdapter(hostActivity, list, cityInfoMessage,
					true);
			listCityPOI.setAdapter(poiAdapter);
			poiAdapter.notifyDataSetChanged();

			btnCurrCity.setText(Html.fromHtml(cityInfoMessage.getCityName()));
			textCityInfo.setText(Html.fromHtml(cityInfoMessage.getShortHistory()));
			textPointsOfIntNum.setText(Html.fromHtml(cityInfoMessage.getTotalPOI() + " Points of Interest"));
			btnNextCity.setText(Html.fromHtml(cityInfoMessage.getnCityName()));

			if (currentCityInfoMessage.getCityName() != null) {
				btnPrevCity.setText(Html.fromHtml(currentCityInfoMessage
						.getCityName()));
				btnPrevCity.setVisibility(View.VISIBLE);
			} else {
				btnPrevCity.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Mirror of displayNextCityInfo: the city being left becomes the next-city label, and the
	 * previous button is named from TripService's route before the new city.
	 */
	private void displayPrevCityInfo(CityInfoMessage cityInfoMessage) {

		if (cityInfoMessage != null) {
			POIsCache = cityInfoMessage.getPoiList();
			updatePOIListCount();

			ArrayList<POIMessage> list = new ArrayList<POIMessage>();
			for (int i = 0; i < POIsCache.size(); i++) {
				if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 1) {
					list.add(POIsCache.get(i));
				}
			}
			poiAdapter = new POIsAdapter(hostActivity, list, cityInfoMessage,
					true);
			listCityPOI.setAdapter(poiAdapter);
			poiAdapter.notifyDataSetChanged();

			btnCurrCity.setText(Html.fromHtml(cityInfoMessage.getCityName()));
			textCityInfo.setText(Html.fromHtml(cityInfoMessage.getShortHistory()));
			textPointsOfIntNum.setText(Html.fromHtml(cityInfoMessage.getTotalPOI() + " Points of Interest"));

			btnNextCity.setVisibility(View.VISIBLE);
			btnNextCity.setText(Html.fromHtml(currentCityInfoMessage.getCityName()));
			Route route = TripService.getInstance().getPrevCity(
					cityInfoMessage.getCityCode());

			if (route != null && route.getCityname() != null) {
				btnPrevCity.setText(Html.fromHtml(route.getCityname()));
			} else {
				btnPrevCity.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void tripUpdates(int type, CityInfoMessage info) {
		// The type is not used; info is posted as MSG_CITYINFO_POIS so the same city-code check in
		// handleMessage applies.
		handler.sendMessage(Message.obtain(handler,
				AppConstants.MSG_CITYINFO_POIS, 0, 0, info));
	}

	/**
	 * Dispatches by request code only on an HTTP OK. Any other response code, or OK with an
	 * unknown request code, shows the generic data-fetch error.
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage networkMessage,
				Object listener) {

			ObrivelLogger.d(TAG, "requestCompleted");

			if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK
					&& networkMessage.requestCode == POI_DETAIL_REQUEST) {
				byte[] jsonObject = networkMessage.responseBody;

				// Decodes the bytes with the platform default charset.
				String data = new String(jsonObject);

				System.out.println("**********" + data);
				POIDetailedMessage poiDetailMessage = JSONParser
						.parsePOIDetailedMessage(data);

				if (poiDetailMessage == null) {

					Alert.showInfo(activityInstance, "Error!",
							getResources().getString(R.string.data_fetch_error),
							"Ok");
				} else {

					// requestObject is the POI that getPOIDetails attached; city code and name
					// come from whichever city is current when the response arrives.
					POIMessage poiMessage = (POIMessage) networkMessage.requestObject;
					Intent intent = new Intent(activityInstance,
							EYRPOIDetailsActivity.class);
					intent.putExtra("POI_ID", poiMessage.getPoiid());
					intent.putExtra("POI_CITY_CODE", currentCityInfoMessage.getCityCode());
					intent.putExtra("POI_CITY_NAME", currentCityInfoMessage.getCityName());
					intent.putExtra("POI_CAT_ID", poiMessage.getCatid());
					intent.putExtra("POI_CAT_CODE", poiMessage.getCatCode());
					Bundle mBundle = new Bundle();

					mBundle.putSerializable("eyr.poidetail",
							poiDetailMessage);
					intent.putExtras(mBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activityInstance.startActivity(intent);
				}

			} else if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK
					&& networkMessage.requestCode == CITY_DETAIL_INFO_REQUEST) {
				byte[] jsonObject = networkMessage.responseBody;

				String data = new String(jsonObject);

				// A null result from the parser shows the same error alert as a failed request.
				MoreCityInfo cityDetailInfo = JSONParser
						.parseCityDetailInfoMessage(data);

				if (cityDetailInfo == null) {

					Alert.showInfo(activityInstance, "Error!",
							getResources().getString(R.string.data_fetch_error),
							"Ok");
				} else {

					Intent intent = new Intent(activityInstance,
							EYRMoreCityInfoActivity.class);
					intent.putExtra("CITY_NAME", currentCityInfoMessage.getCityName());
					intent.putExtra("CITY_IPATH", currentCityInfoMessage.getiPath());
					intent.putExtra("CITY_CODE", currentCityInfoMessage.getCityCode());
					Bundle mBundle = new Bundle();

					mBundle.putSerializable("eyr.morecitydetail",
							cityDetailInfo);
					intent.putExtras(mBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activityInstance.startActivity(intent);
				}

			} else {
				Alert.showInfo(activityInstance, "Error!", getResources()
						.getString(R.string.data_fetch_error), "Ok");
			}
		}
	};

	/**
	 * Requests "getcitydetailinfo" for the current city; no requestObject is attached because the
	 * response handler reads currentCityInfoMessage instead.
	 */
	private void showCityDetails() {
		Map dataMap = new HashMap();

		dataMap.put("ph", SystemManager.getActivatedPhoneNumber() + "");
		dataMap.put("userno", SystemManager.getUserNumber());
		dataMap.put("citycode", currentCityInfoMessage.getCityCode());
		dataMap.put("cityname", currentCityInfoMessage.getCityName());

		String cityInfoUrl = ApiConstants.instance().createUrl("getcitydetailinfo", dataMap);
		NetworkMessage cityInfoMsg = new NetworkMessage();
		cityInfoMsg.listener = networkListener;
		cityInfoMsg.extra = "Loading City Info....";
		cityInfoMsg.url = cityInfoUrl;
		cityInfoMsg.requestCode = CITY_DETAIL_INFO_REQUEST;

		new AsyncTaskHandler(true, "Loading City Info...", true)
				.execute(cityInfoMsg);
	}

	public CityInfoMessage getCurrentCityInfo() {

		return currentCityInfoMessage;
	}

	/**
	 * A host that does not implement OnCityChangeListener makes attachment fail with
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnCityChangeListener)
			listener = (OnCityChangeListener) activity;
		else {
			throw new ClassCastException(activity.toString()
					+ " must implemenet MyListFragment.OnItemSelectedListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Replaces the listener that onAttach took from the host.
	 */
	public void setOnCityChangeListener(OnCityChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds a Google Maps directions URL from the user's coordinates to the city's. The Maps
	 * activity is named explicitly, so startActivity throws ActivityNotFoundException where that
	 * app is absent.
	 */
	public void showNavigationToCity() {
		ObrivelLogger.d(TAG,
				"EOCityDetailsFragment showNavigationToCity");
		if (currentCityInfoMessage != null) {
			String uri = "http://maps.google.com/maps?saddr="
					+ SystemManager.getUserLat() + ","
					+ SystemManager.getUserLong() + "&daddr="
					+ currentCityInfoMessage.getCityLat() + ","
					+ currentCityInfoMessage.getCityLng();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);
		} else {
			ObrivelLogger.d(TAG,
					"EOCityDetailsFragment showNavigationToCity - currentCityInfoMessage NULL");
		}
	}

	/**
	 * Forwards to the host with the change type fixed at 1.
	 */
	public void onCityChange(CityInfoMessage currentCityMessage) {

		if (listener != null) {
			listener.onCityChanged(1, currentCityMessage);
		}
	}

	/**
	 * Counts the current POIsCache entries whose subflag is 0 into the application-wide list,
	 * clearing it first so counts from other cities don't add up. Subflags [1,0,0] give "2 More
	 * Deals", and no matches hide the button. The application list must already exist, as onResume
	 * sets it.
	 */
	public void updatePOIListCount() {

		ObrivelApplication.getListSubscribed().clear();

		if (ObrivelApplication.getListSubscribed() != null
				&& ObrivelApplication.getListSubscribed().size() == 0) {

			for (int i = 0; i < POIsCache.size(); i++) {

				if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 0) {

					ObrivelApplication.getListSubscribed().add(POIsCache.get(i));
				}
			}
		}

		if (ObrivelApplication.getListSubscribed().size() > 0) {
			btnPointsOfIntNum.setVisibility(View.VISIBLE);
			btnPointsOfIntNum.setText(Html.fromHtml(ObrivelApplication.getListSubscribed().size() + " More Deals"));
		} else {
			btnPointsOfIntNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops auto-swipe while the screen is not visible; a new timer starts only when
		// updatePOIs builds a new adapter.
		if (swipeTimer != null)
			swipeTimer.cancel();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		

		try {
			// Saves the first visible row and its top offset, or 0 when no row is laid out, for
			// onResume to restore.
			index = listCityPOI.getFirstVisiblePosition();
			View v = listCityPOI.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared services and drops pending handler messages, so
		// handleMessage never runs on a destroyed fragment.
		TripService.getInstance().setTripListener(null);
		LocationMessageServiceWorker.getInstance().setInformationListener(null);
		CurrentLocationMessageServiceWorker.getInstance().setInformationListener(null);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Pages one ImageView per image, loaded by ImageProvider's loader from the original-size URL;
	 * a tap opens the full-screen viewer at that page.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<Image> images;

		/**
		 * Keeps the given list rather than a copy and starts the auto-swipe timer only when there
		 * are at least two images.
		 */
		private ImagePagerAdapter(ArrayList<Image> imagePath) {
			this.images = imagePath;
			if (images.size() > 1) {
				EOCityDetailsFragment.this.animatePager();
			}
			ObrivelLogger.i(TAG, " IMAGE COUNT in adapter : " + images.size() + images.toString());
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, final int position) {
			ImageView imageView = new ImageView(viewGroup.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String pos = images.get(position).getOriginalImage();
			ImageProvider.getInstance().getImageLoader().displayImage(pos, imageView, ImageProvider.getInstance().getAdvancedOptions());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(EOCityDetailsFragment.this.getActivity(), FullScreenImageActivity.class);
					// Passes the whole image list and the tapped index so the full-screen viewer
					// can page from the same image.
					intent.putExtra("image_list", images);
					intent.putExtra("current_page", position);
					EOCityDetailsFragment.this.startActivity(intent);
				}
			});
			viewGroup.addView(imageView);

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added; isViewFromObject matches because that
			// view itself is the page key.
			container.removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}
	}
}

/*
 * Shows the stored notifications as a tappable list and routes each tap to a screen chosen by the
 * notification's type string. Each onResume reads the shared NotificationsDateHolder.notifications
 * list. It keeps entries that are not expired and not of type "USER_MSG", sorts them, and binds
 * them through NotificationsAdapter; the field arralist is the single list that both the adapter
 * and the delete-all dialog work on. Types whose payload lives in the extra JSON string are parsed
 * on tap, and a JSONException means no screen opens. Back either returns normally or, when
 * launched with FROM_GCM "1", opens the splash screen instead.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.NotificationsAdapter;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.data.NotificationDataCreateDateComparator;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.gcmscreens.DynamicParser;
import com.obrivel.travelhelper.gcmscreens.DynamicUiActivity;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.pyh.confirmations.BookingPreviewActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.pyh.hotel.HotelListActivity;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.state.CityDetailsItem;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.QuizActivity;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the handler created in onCreate delivers its messages to
 * handleMessage in this class.
 */
public class NotificationListActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	public static final String TAG = NotificationListActivity.class.getName();

	private NotificationsAdapter mNotificationsAdapter;
	private ImageView imgeView;
	private boolean mFromHomeScreen;
	Button btn_deleteall;
	/**
	 * Created with this activity as its callback in onCreate, so messages sent through it on the
	 * main thread reach handleMessage.
	 */
	private Handler handler;
	/**
	 * Shared by dismissProgressBar and startProgress; dismissProgressBar sets it back to null, so
	 * the next startProgress builds a fresh dialog.
	 */
	private ProgressDialog progressDialog;
	private Toolbar toolbar;
     /**
      * Overwritten in onCreate from the "FROM_GCM" extra; it becomes null when that extra is
      * absent, which is why onBackPressed checks for null before comparing with "1".
      */
     String from_GCM = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		setContentView(R.layout.notification_details);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// getExtras() returns null when the launching intent carries no extras, so every caller
		// must put at least one extra; "FROM_GCM" is read from the same bundle on the next line.
		mFromHomeScreen = getIntent().getExtras().getBoolean("from_home", false);
		from_GCM = getIntent().getExtras().getString("FROM_GCM");
	}

	/**
	 * Final so the anonymous dialog callback can refer to it; the adapter is built on this
	 * instance, and deleteAllNotificationDialog clears it before calling notifyDataSetChanged.
	 */
	final ArrayList<NotificationData> arralist = new ArrayList<NotificationData>();

	@Override
	public void onResume() {
		super.onResume();

		 
		// Registers this screen as the current activity; handleMessage later uses
		// SystemManager.getCurrentActivity() as the context for the tabs intent.
		SystemManager.setCurrentActivity(this);


		imgeView = (ImageView) findViewById(R.id.back_button);
		imgeView.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.notification_list_view);
		
		 btn_deleteall = (Button) findViewById(R.id.btn_deleteall);
		 // Views and listeners are looked up and set again on every resume, which replaces the
		 // earlier listeners rather than adding to them.
		 btn_deleteall.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
			  
				   deleteAllNotificationDialog();
			   }
			  });

		// The loop below needs a non-null holder list; when it is null or empty,
		// ObrivelEOUtils.initNotificationData is called to load it first.
		if ((NotificationsDateHolder.notifications == null) || (NotificationsDateHolder.notifications.size() < 1)) {
			ObrivelLogger.d(TAG, "NotificationListActivity onResume - List size < 1 ");
			ObrivelEOUtils.initNotificationData();
		}

		// Rebuild the list on every resume so entries are not duplicated
		arralist.clear();
		for (NotificationData notificationData : NotificationsDateHolder.notifications) {

			// getNotificationType() must be non-null here, or equals throws. For example, an
			// unexpired "PROMO" entry is kept, while any "USER_MSG" entry is dropped whatever its
			// expiry.
			if (!notificationData.isExpired() && !(notificationData.getNotificationType().equals("USER_MSG"))) {
					ObrivelLogger.d(TAG, "NotificationListActivity onResume - Added to Array ");
					arralist.add(notificationData);
				
			}

		}
		 
		 
		// Sorting happens before the adapter is built, so the position passed to onItemClick
		// indexes this sorted order.
		Collections.sort(arralist, new NotificationDataCreateDateComparator());
		
		

		// A new adapter and click listener replace the old ones on each resume, so the list picks
		// up holder changes made by detail screens, such as read flags.
		mNotificationsAdapter = new NotificationsAdapter(this, arralist);

		listView.setAdapter(mNotificationsAdapter);
		final Context listActivity = this;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The network check runs before the type is examined, so with no connection no
				// entry of any type opens.
				if (!Utility.getInstance().checkNetworkConnection(NotificationListActivity.this)) {
					Alert.showInfo(NotificationListActivity.this, null, "ExploreOuting", getResources().getString(R.string.no_internet_connection), "Ok");
					return;
				}

				// getItem resolves the position against arralist as bound to the current adapter.
				NotificationData data = mNotificationsAdapter.getItem(position);
				// Dispatch compares the type with case-sensitive equals, so "promo" would match no
				// branch, and a type with no branch makes the tap do nothing. Keeping the constant
				// on the left stops a null type from throwing here.
				if ("POI".equals(data.getNotificationType()) || "GENERAL".equals(data.getNotificationType())) {
					Intent intent = new Intent(listActivity, NotificationDetailsActivity.class);

					intent.putExtra("notificationData", data);

					startActivity(intent);

				} 
				
				else if ("PROMO".equals(data.getNotificationType())) {
					

					// The promo screen reads "notificationData" back with getSerializableExtra and
					// marks the entry read; it also reads "FROM_GCM", which is not sent here, so
					// its back handling sees null.
					Intent intent = new Intent(listActivity, NotificationPromoDetailsActivity.class);
					
					intent.putExtra("notificationData", data);

					startActivity(intent);

				}
				
				
				else if ("PYH_RESP".equals(data.getNotificationType())) {
					// Nothing to open for this type
				}
				else if ("quiz".equals(data.getNotificationType())) {
					startActivity(new Intent(listActivity, QuizActivity.class));
				}
				
				else if("TRAVEL_FORUM".equals(data.getNotificationType())){


					Intent intent = new Intent(listActivity, EYRTravelUpdates.class);
					
					startActivity(intent);
					
				}	
				
				else if("DRIVING_TIP".equals(data.getNotificationType())){
					String message=data.getMessage();
					// The numeric id is sent as a string under "MSG_ID", with the message text
					// under "DRIVING_TIP".
					String drivingTipMsg=Integer.toString(data.getId());
					Intent intent = new Intent(listActivity, EYRSafeDriveTipActivity.class);
					intent.putExtra("MSG_ID",  drivingTipMsg);
					intent.putExtra("DRIVING_TIP",  message);
					

					startActivity(intent);
				}	else if("Generic_Notification".equals(data.getNotificationType())){

					 

					Intent intent = new Intent(NotificationListActivity.this, DynamicUiActivity.class);
					intent.putExtra("MSG_ID",  Integer.toString(data.getId()));
				
					

					// getExtra() must hold a JSON object; if it fails to parse, startActivity is
					// skipped and the tap has no effect beyond the printed stack trace.
					try {
						String dyData = data.getExtra();

						JSONObject jobj = new JSONObject(dyData);

						intent.putExtra("dy_data", DynamicParser.parseUi(jobj));
						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				
				else if("CITYCHANGE".equals(data.getNotificationType())){



					// Both "city_name" and "city_id" must be present, because JSONObject.getString
					// throws JSONException on a missing key and then nothing opens. For example,
					// {"city_name":"X","city_id":"7"} yields a CityDetailsItem with name X and
					// code 7.
					try {
						String dyData = data.getExtra();

						JSONObject jobj = new JSONObject(dyData);

						Intent intent = new Intent(NotificationListActivity.this, CityDetailsActivity.class);
						CityDetailsItem item=new CityDetailsItem();
						item.setName(jobj.getString("city_name"));
						item.setCityCode(jobj.getString("city_id"));
						intent.putExtra("statecontent_item", item);

						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else if("wu".equals(data.getNotificationType())){



					Intent intent = new Intent(NotificationListActivity.this, FullScreenImageActivity.class);
					

					try {
						String dyData = data.getExtra();

						JSONObject jobj = new JSONObject(dyData);
						// The title comes from the notification itself and the image URL from the
						// "image_url" key of its extra JSON.
						intent.putExtra("title", data.getTitle());
						intent.putExtra("url", jobj.getString("image_url"));
						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else if ("PYH_NOTIFICATION".equals(data.getNotificationType())) {

                    // This type and the three pyh_ types after it all open CheckStatusActivity
                    // with no extras, started from the application context.
                    Context context = getApplicationContext();
                    Intent yourIntent = new Intent(context, CheckStatusActivity.class);
                    startActivity(yourIntent);

                }
				else if ("pyh_expire".equals(data.getNotificationType())) {

											Context context = getApplicationContext();
                   				                    Intent yourIntent = new Intent(context, CheckStatusActivity.class);
                   				                    startActivity(yourIntent);

                               			}
				else if ("pyh_noreply".equals(data.getNotificationType())) {

											Context context = getApplicationContext();
                   								                    Intent yourIntent = new Intent(context, CheckStatusActivity.class);
                   								                    startActivity(yourIntent);

                               			}
				else if ("pyh_warning".equals(data.getNotificationType())) {

											Context context = getApplicationContext();
                   								                    Intent yourIntent = new Intent(context, CheckStatusActivity.class);
                   								                    startActivity(yourIntent);

                               			}
										else if ("pyh_booked".equals(data.getNotificationType())) {

											 

					Intent intent = new Intent(NotificationListActivity.this, BookingPreviewActivity.class);


					try {
						String dyData = data.getExtra();

						JSONObject jobj = new JSONObject(dyData);

						// "hotelReqId" must be in the extra JSON, or nothing opens. The preview reads it
						// as "hotel_request_id".
						intent.putExtra("hotel_request_id", jobj.getString("hotelReqId") );
						
						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

                               			}
										else if ("pyh_found".equals(data.getNotificationType())) {

										// Both "hotelReqId" and "created" are required; they go
										// into a nested Bundle stored under the "bundle" extra
										// rather than as top-level extras.
										Intent intent = new Intent(NotificationListActivity.this, HotelListActivity.class);


					try {
						String dyData = data.getExtra();

						JSONObject jobj = new JSONObject(dyData);

						Bundle bundle = new Bundle();
						// Add your data to bundle
						bundle.putString("hotelReqId", jobj.getString("hotelReqId") );
						bundle.putString("created", jobj.getString("created"));
						// Add the bundle to the intent
						intent.putExtra("bundle", bundle);

						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

                               			}
										else if ("pyh_altprice".equals(data.getNotificationType())) {

										// Same payload and target screen as the pyh_found branch.
										Intent intent = new Intent(NotificationListActivity.this, HotelListActivity.class);


					try {
						String dyData = data.getExtra();

						JSONObject jobj = new JSONObject(dyData);
						Bundle bundle = new Bundle();
						// Add your data to bundle
						bundle.putString("hotelReqId", jobj.getString("hotelReqId") );
						bundle.putString("created", jobj.getString("created"));
						// Add the bundle to the intent
						intent.putExtra("bundle", bundle);

						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

                               			}

			}
		});

		int unreadCount = NotificationsDateHolder.unreadCount;
		// Opening the list counts every notification as seen, so the shared unread counter is
		// reset to zero on each resume.
		NotificationsDateHolder.unreadCount = 0;
		
	}
	/**
	 * setCancelable(false) means Back and outside taps do not close the dialog, so one of its two
	 * buttons must be chosen.
	 */
	private void deleteAllNotificationDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 alertDialog.setTitle("Delete Notifications");
		 alertDialog.setMessage("Do you want to delete all Notifications?");
	
		 alertDialog.setCancelable(false);
		 alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog,int which) {
			   // Rows are removed from the database first, then from the shared holder and from
			   // arralist, and notifyDataSetChanged redraws the now empty list. Without the holder
			   // clear, the next resume would rebuild the deleted rows from memory.
			   NotificationDBStore.getInstance().deleteAllNotification();
			   NotificationsDateHolder.notifications.clear();
			   arralist.clear();
			   mNotificationsAdapter.notifyDataSetChanged();
			   dialog.dismiss();
		   }
		   });
		  
		 alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		 });
		  
		// Showing Alert Message
		 alertDialog.show();
	}
		
	@Override
	public void onBackPressed() {
	       // With FROM_GCM "1" the splash screen is started instead of the default Back behaviour;
	       // finish() then runs in both cases.
	       if (from_GCM != null && from_GCM.equals("1")) {
	        Intent intent = new Intent(NotificationListActivity.this, EYRSplashScreenActivity.class);   
	        startActivity(intent);
	       } else {
	        super.onBackPressed();
	       }
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_notification_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Home in the menu acts exactly like Back, including the FROM_GCM path.
		case R.id.MENU_HOME: 
			onBackPressed();
			return true;
			
		case R.id.MENU_CONTACT_US: {
		    Alert.showInfo(this, getResources().getString(R.string.contact_us_title),
		            getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
		    return true;
		}

		case R.id.MENU_RATE_US: {
			return true;
		}
		case R.id.MENU_EXIT: {
			ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
			return true;
		}

		default: {
			return super.onOptionsItemSelected(item);
		}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.back_button:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void openCityDetails(String objectName, String identity) {
		GBTAddress address = new GBTAddress();
		address.setCity(objectName);
		address.setCityCode(identity);

		LocationMessageServiceWorker.getInstance().init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);
		LocationMessageServiceWorker.getInstance().setInformationListener(new MessageListener() {
			@Override
			public void updateMessage(ApplicationMessage message, Object object) {
				if (message != null) {
					handler.sendMessage(Message.obtain(handler, message.getMessageId(), 0, 0, message.getMessage()));
				}
				else{
					dismissProgressBar();
				}
			}
		});
		
		LocationMessageServiceWorker.getInstance().getMessageByCityCode(address);
		startProgress();
		
	}

	/**
	 * Only MSG_CITYINFO_POIS is handled: the progress dialog is dismissed and the tabs screen
	 * opens in LOCAL_CITY_INFO mode. Any other what value returns false, so the Handler falls back
	 * to its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case AppConstants.MSG_CITYINFO_POIS:
				dismissProgressBar();
				Intent intent = new Intent(SystemManager.getCurrentActivity(), EYRFragmentTabsActivity.class);
				intent.putExtra("CITY_INFO_MODE", AppConstants.LOCAL_CITY_INFO);
				startActivity(intent);
				return true;
		}
		return false;
	}

	
	/**
	 * Dismisses only a dialog that is showing, then drops the reference so that dialog is not
	 * reused.
	 */
	private void dismissProgressBar() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void startProgress(){
		// An existing dialog that is not showing is shown again; in every other case a new dialog
		// is built that Back and outside taps cannot cancel.
		if ((progressDialog != null) && (progressDialog.isShowing() == false)) {
			progressDialog.show();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading data ..");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}

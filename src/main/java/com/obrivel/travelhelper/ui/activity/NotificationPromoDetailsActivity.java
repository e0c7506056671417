/*
 * Shows one promotional notification passed in as a serialized NotificationData: its title, a
 * promo image and an HTML message. On creation the entry is marked read once, both in the database
 * through NotificationDBStore and in the shared NotificationsDateHolder list and unread counter,
 * so NotificationListActivity sees the change on its next resume. The image URL is built from
 * SystemManager.getPromosImageURL() and the notification's type ID, and tapping the image opens it
 * in FullScreenFragment. Back, the toolbar button and the Home menu item share one exit path. The
 * menu also offers contact details, a store link and an exit that ends the process.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.service.ImageLoader;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.fragment.FullScreenFragment;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.POICache;
import com.google.android.gms.analytics.GoogleAnalytics;

public class NotificationPromoDetailsActivity extends BaseActivity implements Handler.Callback, MessageListener,
        View.OnClickListener {

    private static final String TAG = NotificationPromoDetailsActivity.class.getName();
    private static final int POI_DETAIL_REQUEST = 1;
    private ImageView imgeView;
    public ImageLoader imageLoader;
    NotificationData data;
    Context me;
    private Toolbar toolbar;
    /**
     * Overwritten in onCreate from the "FROM_GCM" extra; it is null when that extra is absent, as
     * when NotificationListActivity opens this screen.
     */
    String fromGCM = "0";

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage message, Object obj) {
            ObrivelLogger.d(TAG, "requestCompleted");
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.requestCode == POI_DETAIL_REQUEST) {
                String response = new String(message.responseBody);
                System.out.println("**********" + response);
                POIDetailedMessage poiMessage = JSONParser.parsePOIDetailedMessage(response);
                POICache.add(poiMessage);
                if (poiMessage == null) {
                    Alert.showInfo(me, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                } else {
                    Intent poiDetailIntent = ObrivelEOUtils.getPOIDetailIntent(poiMessage, me);
                    me.startActivity(poiDetailIntent);
                }
            } else {
                Alert.showInfo(getApplicationContext(), "Error!",
                        getResources().getString(R.string.data_fetch_error), "Ok");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        setContentView(R.layout.activity_notification_promo_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getExtras() must be non-null here; the list screen always supplies extras because it
        // puts "notificationData".
        Bundle bundle = getIntent().getExtras();
        fromGCM = bundle.getString("FROM_GCM");
        // A missing "notificationData" extra leaves data null and the next line throws, so every
        // caller must send it.
        data = (NotificationData) getIntent().getSerializableExtra("notificationData");
        me = this;
        // The read flag is set and stored only if the entry was unread, so opening the same
        // notification again leaves unreadCount unchanged.
        if (!data.getIsRead()) {
            data.setIsRead(true);
            NotificationDBStore.getInstance().updateReadNotification(data);
            ObrivelLogger.v(TAG, "Updated Notification ID : " + data.getId() + " in DB as read");
            // remove matches by NotificationData.equals and add appends this updated object, so
            // the holder entry is replaced with one carrying the read flag. The list screen sorts
            // on resume, so the new position in the holder does not show.
            NotificationsDateHolder.notifications.remove(data);
            NotificationsDateHolder.notifications.add(data);
            NotificationsDateHolder.unreadCount--;
        }
        initUIComponents();
    }

    private void initUIComponents() {
        // For example, a type ID of 12 gives the base URL followed by "/promos/promo_12.jpg".
        String URL = SystemManager.getPromosImageURL() + "/promos/" + "promo_" + data.getNotificationTypeID() + ".jpg";
        imgeView = (ImageView) findViewById(R.id.back_button);
        imgeView.setOnClickListener(this);

        TextView textPageTitle = (TextView) findViewById(R.id.pageText);
        textPageTitle.setText(data.getTitle());
        ImageView imageView1 = (ImageView) findViewById(R.id.imagePromo);
        imageLoader.DisplayImage(URL, imageView1);

        TextView textNotificationMessage = (TextView) findViewById(R.id.textNotificationMessage);
        // The message is rendered as HTML, and ScrollingMovementMethod lets long text scroll
        // inside the TextView.
        textNotificationMessage.setText(Html.fromHtml(data.getMessage()));
        textNotificationMessage.setMovementMethod(new ScrollingMovementMethod());

        // The same URL is built again into a final local that the click listener below captures.
        final String url = SystemManager.getPromosImageURL() + "/promos/promo_" + data.getNotificationTypeID()
                + ".jpg";

        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is passed as the fragment's tag argument to show().
                new FullScreenFragment().show(getSupportFragmentManager(), url);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemManager.setCurrentActivity(this);
    }

    @Override
    protected void onStart()
    {
        // Analytics start and stop are paired across onStart and onStop, so each visible period is
        // reported once.
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen. Opened from the system notification it is alone in its task, so
        // the list is opened with "from_home" false; opened from the list, Back returns to it.
        // When fromGCM is "1", HomeActivity is started last, so it ends up on top.
        super.onBackPressed();
        if (isTaskRoot()) {
            Intent intent = new Intent(NotificationPromoDetailsActivity.this, NotificationListActivity.class);
            intent.putExtra("from_home", false);
            startActivity(intent);
        }
        finish();

        if (fromGCM != null) {
            if (fromGCM.equals("1")) {
                startActivity(new Intent(NotificationPromoDetailsActivity.this, HomeActivity.class));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated common menu visible.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.MENU_HOME:
                onBackPressed();
                return true;
            case R.id.MENU_CONTACT_US: {
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title),
                        getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
                return true;
            }
            case R.id.MENU_RATE_US:
                launchMarket();
                return true;
            case R.id.MENU_EXIT: {
                ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
                String message;
                // A trip id of "-1" means no active trip, so the plain prompt is shown; any other
                // id adds the running-trip warning.
                if(!TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1")) {
                    message = "Trip is running. Do you want to exit?";
                }
                else {
                    message = "Do you want to exit?";
                }
                Alert.showConfirmation(this, new ConfirmationListener() {
                    @Override
                    public void onConfirmationSet(boolean isYesClicked) {
                        // On Yes, the location service is stopped and the trip id reset to "-1"
                        // before the logger closes. The home screen is then launched, and the
                        // process is killed last so that the earlier steps have already run.
                        if (isYesClicked) {
                            SystemManager.getApplicationInstance().stopLocationService();
                            SystemManager.setActiveTripId("-1");
                            ObrivelLogger.close();
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }, "Confirmatation", message, "Yes", "No");
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The toolbar back image takes the same path as the system Back key.
            case R.id.back_button:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void getPOIDetails() {
    }

    @Override
    public boolean handleMessage(Message arg0) {

        return false;
    }
    @Override
    public void updateMessage(ApplicationMessage message, Object obj) {

    }
}

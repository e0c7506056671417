/*
 * Reads a NotificationData from the intent and closes at once if there is none. Otherwise it marks
 * the notification read in the database and in the shared NotificationsDateHolder list and count,
 * then fills the title and message views. For a POI notification with a usable type id, the button
 * sends a "poidetail" request through AsyncTaskHandler. networkListener receives the reply and
 * either caches the parsed place in POICache and starts its details screen, or shows an error
 * dialog. Back goes through onBackPressed, which can first open the notification list.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.POICache;
import com.obrivel.travelhelper.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one POI or general notification (extra "notificationData"): its title and HTML message.
 * It is marked read the first time it is opened. A POI notification also gets a button (labelled
 * with the notification's button text) that fetches the place and opens its details screen.
 */
public class NotificationDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set on the outgoing message and checked in networkListener, so only the POI detail reply
     * leads to the details screen.
     */
    private static final int POI_DETAIL_REQUEST = 1;

    /**
     * Set once in onCreate; every later method assumes it is non-null, because onCreate returns
     * before them when the extra is missing.
     */
    private NotificationData data;

    private final NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage message, Object obj) {
            // A non-OK response or a different request code goes to the else branch and shows the
            // same error as a parse failure.
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.requestCode == POI_DETAIL_REQUEST) {
                // The body bytes become a String with the platform default charset before parsing;
                // a null result means no message could be built from the reply.
                POIDetailedMessage poiMessage = JSONParser.parsePOIDetailedMessage(new String(message.responseBody));
                if (poiMessage == null) {
                    Alert.showInfo(NotificationDetailsActivity.this, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                } else {
                    POICache.add(poiMessage);
                    startActivity(ObrivelEOUtils.getPOIDetailIntent(poiMessage, NotificationDetailsActivity.this));
                }
            } else {
                Alert.showInfo(NotificationDetailsActivity.this, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A missing extra gives null, and the screen finishes without inflating its views or
        // touching the read state.
        data = (NotificationData) getIntent().getSerializableExtra("notificationData");
        if (data == null) {
            finish();
            return;
        }
        markRead();
        initUIComponents();
    }

    private void markRead() {
        // An already-read notification leaves the database and the unread count alone, so opening
        // it again never decrements twice.
        if (data.getIsRead()) {
            return;
        }
        data.setIsRead(true);
        NotificationDBStore.getInstance().updateReadNotification(data);
        // The extra is a copy; equals (by id) swaps the held entry for this read one.
        NotificationsDateHolder.notifications.remove(data);
        NotificationsDateHolder.notifications.add(data);
        // The list screen zeroes the count when it opens, so it may already be 0.
        if (NotificationsDateHolder.unreadCount > 0) {
            // With a count of 3, opening an unread notification leaves 2; a count of 0 stays 0
            // rather than going negative.
            NotificationsDateHolder.unreadCount--;
        }
    }

    private void initUIComponents() {
        findViewById(R.id.back_button).setOnClickListener(this);

        TextView textTitle = (TextView) findViewById(R.id.pageText);
        // Title and message are parsed as HTML, so tags in them render as styling instead of
        // showing as text.
        textTitle.setText(Html.fromHtml(data.getTitle()));

        TextView textMessage = (TextView) findViewById(R.id.textNotificationMessage);
        textMessage.setText(Html.fromHtml(data.getMessage()));
        // Lets a long message scroll inside its own TextView.
        textMessage.setMovementMethod(new ScrollingMovementMethod());

        Button btnOpenPoi = (Button) findViewById(R.id.btnNotificationPoi);
        // The type check is case-sensitive and null-safe, so "poi" hides the button; the id must
        // also pass isInvalidString because getPOIDetails sends it as "poiid".
        if ("POI".equals(data.getNotificationType()) && !ObrivelEOUtils.isInvalidString(data.getNotificationTypeID())) {
            String label = data.getPoiBtnText();
            // A missing or invalid label falls back to "View place".
            btnOpenPoi.setText(ObrivelEOUtils.isInvalidString(label) ? "View place" : label);
            btnOpenPoi.setVisibility(View.VISIBLE);
            btnOpenPoi.setOnClickListener(this);
        } else {
            btnOpenPoi.setVisibility(View.GONE);
        }
    }

    /**
     * GET poidetail for the notification's POI id; the reply goes to networkListener.
     */
    private void getPOIDetails() {
        // Without a connection nothing is sent, and only an info dialog is shown.
        if (!Utility.getInstance().checkNetworkConnection(this)) {
            Alert.showInfo(this, "ExploreOuting", getResources().getString(R.string.no_internet_connection), "Ok");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("poiid", data.getNotificationTypeID());
        params.put("userno", SystemManager.getUserNumber());
        // Concatenating with "" turns the phone number into a string whatever type it is returned
        // as; a null object becomes "null".
        params.put("ph", "" + SystemManager.getActivatedPhoneNumber());

        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = ApiConstants.instance().createUrl("poidetail", params);
        message.requestCode = POI_DETAIL_REQUEST;
        new AsyncTaskHandler(true, "Loading...", true).execute(message);
    }

    @Override
    public void onClick(View view) {
        // The back button and the POI button share this listener, told apart by view id.
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.btnNotificationPoi:
                getPOIDetails();
                break;
            default:
                break;
        }
    }

    /**
     * Opened from the system notification this screen is alone in its task, so Back shows the
     * notification list instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        // The list is started before super.onBackPressed finishes this screen, so the task still
        // has an activity on top when this one closes.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, NotificationListActivity.class);
            intent.putExtra("from_home", false);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}

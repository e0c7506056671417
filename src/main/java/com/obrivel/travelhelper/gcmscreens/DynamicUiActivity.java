package com.obrivel.travelhelper.gcmscreens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.ui.activity.EYRSplashScreenActivity;

import java.io.Serializable;

/**
 * Shows a screen the server described in a Generic_Notification push: the title in the toolbar,
 * then the text blocks, the images and one button per link. Extras: "MSG_ID" (notification id,
 * marked read), "dy_data" (DynamicScreen from DynamicParser), "FROM_GCM" ("1" when opened from
 * the system notification; Back then goes to the splash screen).
 */
public class DynamicUiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and checked in onBackPressed; only the exact value "1" changes Back.
     */
    private String fromGCM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_ui);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.back_button).setOnClickListener(this);

        fromGCM = getIntent().getStringExtra("FROM_GCM");
        // Runs before the dy_data check, so the notification is marked read even when the screen
        // then closes.
        markRead(getIntent().getStringExtra("MSG_ID"));

        Serializable data = getIntent().getSerializableExtra("dy_data");
        // The push path opens this screen without dy_data when uiobj was not valid JSON.
        if (!(data instanceof DynamicScreen)) {
            // The activity finishes at once and shows nothing.
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showScreen((DynamicScreen) data);
    }

    private void showScreen(DynamicScreen screen) {
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        // DynamicParser yields "" for a missing title, which gives an empty title.
        titleTv.setText(Html.fromHtml(screen.getTitle()));

        LinearLayout content = (LinearLayout) findViewById(R.id.dynamic_content);
        // 12dp in pixels; on a density of 2.0 this is 24 px.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        for (String text : screen.getTexts()) {
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(Html.fromHtml(text));
            // Links inside the HTML stay tappable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Each text block is full width and as tall as its content.
            content.addView(textView, blockParams(gap, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Fixed 200dp image height; at a density of 3.0 this is 600 px.
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        for (String url : screen.getImages()) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view is added before loading starts, so each image keeps its place in the order
            // while it downloads.
            content.addView(imageView, blockParams(gap, imageHeight));
            ImageProvider.getInstance().getImageLoader().displayImage(url, imageView,
                    ImageProvider.getInstance().getAdvancedOptions());
        }

        // Final so the click listener below can capture it.
        for (final DynamicScreen.Action action : screen.getButtons()) {
            Button button = new Button(this);
            // DynamicParser has already replaced an empty label with the link.
            button.setText(action.getLabel());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(action.getLink());
                }
            });
            content.addView(button, blockParams(gap, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private LinearLayout.LayoutParams blockParams(int topMargin, int height) {
        // Full width with the given height and top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = topMargin;
        return params;
    }

    private void openLink(String link) {
        Uri uri = Uri.parse(link);
        // A bare address such as "www.example.com" is opened as a web page.
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + link);
        }
        try {
            // The system picks the handler by the URI, so web addresses and app deep links both go
            // through this intent.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // The screen stays open.
            Toast.makeText(this, "No app can open this link.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the stored notification with this id as read, as the other notification screens do.
     */
    private void markRead(String msgId) {
        // Nothing is marked when there is no id or the in-memory list is null.
        if (msgId == null || NotificationsDateHolder.notifications == null) {
            return;
        }
        for (NotificationData notification : NotificationsDateHolder.notifications) {
            // Ids are compared as decimal strings: "42" matches id 42, "042" does not.
            if (Integer.toString(notification.getId()).equals(msgId)) {
                if (!notification.getIsRead()) {
                    notification.setIsRead(true);
                    // Updates both the in-memory entry and the stored row.
                    NotificationDBStore.getInstance().updateReadNotification(notification);
                    // The list screen zeroes the count when it opens, so it may already be 0.
                    if (NotificationsDateHolder.unreadCount > 0) {
                        // Decrements the unread count only for a notification that was unread and
                        // only while the count is above zero.
                        NotificationsDateHolder.unreadCount--;
                    }
                }
                // Stops at the first matching id, whether or not it was already read.
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            // Goes through onBackPressed so the splash-screen rule also applies to the toolbar
            // button.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if ("1".equals(fromGCM)) {
            // Starts the splash screen and finishes this one instead of doing a normal Back.
            startActivity(new Intent(this, EYRSplashScreenActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}

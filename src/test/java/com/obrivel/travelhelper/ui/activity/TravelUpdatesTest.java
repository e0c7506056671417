/*
 * Drives the travel-updates screens end to end under Robolectric, using the helpers and state of
 * ForumJobsTestCase (app, forum, server, userNo, waitFor, follow). A push intent delivered to the
 * listener service posts a notification, and that notification's content intent opens the feed,
 * whose general and warning tab fragments are then read. Travel updates are posted from the city
 * guide's upload menu, or from the send-update screen after a camera result. Posting and loading
 * finish after the click returns, so each test polls with waitFor before checking the forum's
 * records, toasts or dialogs.
 */
package com.obrivel.travelhelper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.gcm.GcmListenerService;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.service.EYRGcmListenerService;
import com.obrivel.travelhelper.travelforum.ForumJobsTestCase;
import com.obrivel.travelhelper.util.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ForumActions;

/** Travel updates feed (from its push notification), post a travel update with photos. */
public class TravelUpdatesTest extends ForumJobsTestCase {

    /**
     * Gathers the update titles shown by every fragment of the given tab class, in
     * fragment-manager order; the result is empty if no such fragment has a view yet.
     */
    private static List<String> page(EYRTravelUpdates feed, Class<? extends Fragment> tab) {
        List<String> titles = new ArrayList<>();
        for (Fragment fragment : feed.getSupportFragmentManager().getFragments()) {
            // isInstance also accepts subclasses of the tab class, and the null check skips
            // fragments whose layout is not inflated, which texts could not read.
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                titles.addAll(texts(fragment.getView(), R.id.travel_update_title_tv));
            }
        }
        return titles;
    }

    @Test
    public void theTravelForumNotificationOpensTheFeedSplitIntoGeneralAndWarnings() throws Exception {
        // The explicit component plus the receive action make the service handle the extras as an
        // incoming push message.
        Intent push = new Intent(app, EYRGcmListenerService.class).setAction(GcmListenerService.ACTION_RECEIVE);
        push.putExtra("notification_id", "77");
        push.putExtra("notification_title", "Travel forum");
        push.putExtra("notification_msg", "New travel updates for your route");
        push.putExtra("notification_type", "TRAVEL_FORUM");
        // The expiry lies far ahead, so it cannot have passed when the test runs.
        push.putExtra("expires_on", "31 Dec 2099 11:59 PM");
        startService(push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this push being the first notification posted in the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent unwraps the PendingIntent, so the feed is built with exactly the intent a
        // tap would deliver.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();

        EYRTravelUpdates feed = Robolectric.buildActivity(EYRTravelUpdates.class, opened).setup().get();
        // Waiting for two general titles also gives the warnings tab time to fill from the same
        // load.
        waitFor(() -> page(feed, EYRTravelUpdates.UpdateGeneralFragment.class).size() == 2);
        assertEquals(Arrays.asList("Is the road from Rishikesh to Kedarnath open after the rain?",
                "Which month is best for skiing in Auli?"), page(feed, EYRTravelUpdates.UpdateGeneralFragment.class));
        assertEquals(Arrays.asList("Landslide near Sirobagad on NH-7: expect delays of about two hours."),
                page(feed, EYRTravelUpdates.UpdateWarningFragment.class));
        // One action-bar tab each for general updates and warnings.
        assertEquals(2, feed.getSupportActionBar().getTabCount());
    }

    /** The city guide of the user's city, opened from Home. */
    private EYRUpdatePOIActivity openUploadFromCityGuide() throws Exception {
        // The home screen is opened first, as it would be before the user reaches the city guide.
        openHome();
        // LOCAL_CITY_INFO selects the guide of the user's own city rather than a route or another
        // city.
        Intent guideIntent = new Intent(app, EYRFragmentTabsActivity.class).putExtra("CITY_INFO_MODE", AppConstants.LOCAL_CITY_INFO);
        EYRFragmentTabsActivity guide = Robolectric.buildActivity(EYRFragmentTabsActivity.class, guideIntent).setup().get();
        shadowOf(guide).clickMenuItem(R.id.MENU_UPLOAD);
        // follow returns the activity of the given class that the upload menu item started.
        return follow(guide, EYRUpdatePOIActivity.class);
    }

    @Test
    public void aTravelUpdateNeedsTextOrAPhotoAndIsPostedFromTheCityGuide() throws Exception {
        EYRUpdatePOIActivity upload = openUploadFromCityGuide();
        // Posting with neither text nor photo only raises the toast checked next.
        shadowOf(upload).clickMenuItem(R.id.MENU_POST);
        assertEquals("Please provide an update before posting", ShadowToast.getTextOfLatestToast());

        ((EditText) upload.findViewById(R.id.ed_update)).setText("Fresh snow at Dhanaulti, chains needed");
        shadowOf(upload).clickMenuItem(R.id.MENU_POST);
        waitFor(() -> "Post Successful!".equals(ShadowToast.getTextOfLatestToast()));
        // The stored post is looked up by its text, and created_by must be the test user's number.
        ForumActions.Record update = forum.findPostByContent("Fresh snow at Dhanaulti, chains needed");
        assertEquals(userNo, update.get("created_by"));
    }

    @Test
    public void aPhotoUpdateStartsAtTheCameraAndIsPostedWithItsPhoto() throws Exception {
        openHome();
        // As EYRTravelUpdates.startSendUpdateActivity(true) opens it.
        Intent intent = new Intent(app, EYRSendUpdateActivity.class).putExtra("openCamera", true);
        EYRSendUpdateActivity send = Robolectric.buildActivity(EYRSendUpdateActivity.class, intent).setup().get();
        // The intent the screen used to start the camera is reused so that the result is matched
        // to that request.
        Intent capture = cameraStartedBy(send).intent;
        Bundle photo = new Bundle();
        // The camera returns its thumbnail as a Bitmap under the "data" extra; any small bitmap
        // serves here.
        photo.putParcelable("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtras(photo));

        shadowOf(send).clickMenuItem(R.id.MENU_POST);
        waitFor(() -> "Post Successful!".equals(ShadowToast.getTextOfLatestToast()));
        // A photo-only update has empty content, so it is found by the empty string.
        ForumActions.Record update = forum.findPostByContent("");
        // An image URL under the server's files URL shows that the photo was uploaded and stored
        // with the post.
        assertTrue("the photo was not kept", update.get("image").startsWith(server.filesUrl()));
    }

    @Test
    public void aTravelUpdateTheServerRefusesIsReportedUnsuccessful() throws Exception {
        EYRUpdatePOIActivity upload = openUploadFromCityGuide();
        // Switching to a user number the server does not know makes it refuse the post.
        com.obrivel.travelhelper.system.SystemManager.setUserNumber("999999");
        ((EditText) upload.findViewById(R.id.ed_update)).setText("Road to Chakrata clear");
        shadowOf(upload).clickMenuItem(R.id.MENU_POST);
        // The isEmpty check keeps the last-index lookup from going below zero before any dialog
        // has been shown.
        waitFor(() -> !dialogMessages().isEmpty() && dialogMessages().get(dialogMessages().size() - 1)
                .equals(app.getString(R.string.data_error)));
        assertEquals(null, forum.findPostByContent("Road to Chakrata clear"));
        assertTrue(!"Post Successful!".equals(ShadowToast.getTextOfLatestToast()));
    }
}

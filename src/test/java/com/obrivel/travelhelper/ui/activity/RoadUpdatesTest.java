/*
 * Checks the road-update screens against the server data. The details screen is opened by hand
 * with a place's id, name and coordinates, and its reports are read from the pager. New reports
 * are sent from EYRSendRouteUpdateActivity and then read back through forum. A new place gets its
 * location from LaunchMapActivity, whose result is passed back by hand, and its photo from the
 * shared camera helpers.
 */
package com.obrivel.travelhelper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.travelforum.ForumJobsTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.ForumActions;

/** Road-update details of a place, post a road update. */
public class RoadUpdatesTest extends ForumJobsTestCase {

    /** Nothing in the app starts the details screen: the host opens it with a place's extras. */
    private EYRRouteUpdateDetails openDetails(String roadId) {
        // The place name passed here is the one the send screen later shows as its label.
        Intent intent = new Intent(app, EYRRouteUpdateDetails.class)
                .putExtra("UPDATE_ID", roadId)
                .putExtra("LOC_NAME", "Rishikesh - Devprayag (NH-7)")
                .putExtra("LAT", "30.1463")
                .putExtra("LNG", "78.5981");
        return Robolectric.buildActivity(EYRRouteUpdateDetails.class, intent).setup().get();
    }

    /**
     * Comment texts of every report the pager has laid out.
     */
    private static List<String> reports(Activity details) {
        return texts(details.findViewById(R.id.routeUpdatePager), R.id.route_update_comment_tv);
    }

    @Test
    public void aPlacesReportsAreListedAndANewReportNeedsACommentAndIsKept() throws Exception {
        // Place 501 holds one report on the server, so the pager shows a single comment.
        EYRRouteUpdateDetails details = openDetails("501");
        waitFor(() -> reports(details).size() == 1);
        assertEquals(Arrays.asList("Open, slow traffic near Shivpuri."), reports(details));

        // The post-updates menu item starts the send screen for this place.
        shadowOf(details).clickMenuItem(R.id.MENU_POST_UPDATES);
        EYRSendRouteUpdateActivity report = follow(details, EYRSendRouteUpdateActivity.class);
        assertEquals("Rishikesh - Devprayag (NH-7)", ((TextView) report.findViewById(R.id.txtlbtn)).getText().toString());
        // Sending with no comment sets the field error instead of posting.
        report.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("Please provide your comment before posting",
                ((TextInputLayout) report.findViewById(R.id.input_layout_password)).getError().toString());

        ((EditText) report.findViewById(R.id.ed_update)).setText("Boulders on the road at Kaudiyala");
        ((RadioButton) report.findViewById(R.id.rbBlock)).setChecked(true);
        // With a comment and the block option chosen, the send posts and closes the screen with a
        // "Success" toast.
        report.findViewById(R.id.btnSendRequest).performClick();
        waitFor(report::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Index 1: the existing report stays first, and the new one is stored with "b" for the
        // block option and the registered user's name.
        ForumActions.Record kept = forum.getRoadDetails("501").get(1);
        assertEquals("Boulders on the road at Kaudiyala", kept.get("comment"));
        assertEquals("b", kept.get("roadstatus"));
        assertEquals("Asha", kept.get("name"));
    }

    @Test
    public void aPlaceWithoutReportsTellsSoAndCloses() throws Exception {
        // Place 999 has no reports, so the screen shows the no_update dialog; its positive button
        // then closes the screen.
        EYRRouteUpdateDetails details = openDetails("999");
        waitFor(() -> dialogMessages().contains(app.getString(R.string.no_update)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
    }

    @Test
    public void aReportForANewPlaceTakesItsLocationFromTheMapAndItsPhotoFromTheCamera() throws Exception {
        installCamera();
        // Built without extras, as for a place not yet known, so the location has to be picked on
        // the map.
        EYRSendRouteUpdateActivity report = Robolectric.buildActivity(EYRSendRouteUpdateActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.ed_update)).setText("Road washed away near Sonprayag");
        ((RadioButton) report.findViewById(R.id.rbBlock)).setChecked(true);

        report.findViewById(R.id.btn_loc).performClick();
        // The location button starts the map for a result; that intent builds LaunchMapActivity
        // directly, and the map's result code and data are fed back to the send screen.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        LaunchMapActivity map = Robolectric.buildActivity(LaunchMapActivity.class, pick).setup().get();
        map.findViewById(R.id.select_location_btn).performClick();
        shadowOf(report).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        report.findViewById(R.id.btn_capture).performClick();
        Intent capture = cameraStartedBy(report).intent;
        takePhoto(capture);
        shadowOf(report).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, report.findViewById(R.id.captured_iv).getVisibility());

        report.findViewById(R.id.btnSendRequest).performClick();
        waitFor(report::isFinishing);
        // The new place is second in the road list, after place 501, and carries the coordinates
        // the map returned.
        ForumActions.Record place = forum.getRoads().get(1);
        assertEquals("28.612846,77.231151", place.get("loc"));
        // Index 0: the first report of the new place, with the photo uploaded under the server's
        // files location.
        ForumActions.Record kept = forum.getRoadDetails(place.get("id")).get(0);
        assertEquals("Road washed away near Sonprayag", kept.get("comment"));
        assertTrue("the photo was not sent", kept.get("imagefile").startsWith(server.filesUrl()));
    }
}

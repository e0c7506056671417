/*
 * Drives the forum screens starting from the home screen. Each test opens the thread list through
 * openForum, which waits for the three threads the server holds, then taps rows, fields and
 * buttons and checks what reached the server through forum. Row 2 of the list is the Kedarnath
 * road thread, whose replies the tests read back as thread "101". Photos come from the shared
 * camera helpers: the capture intent is found, a file is written to its output Uri, and the result
 * is handed back before sending. The offline test turns the network off only after the list has
 * loaded and relies on networkReturns to send the queued requests.
 */
package com.obrivel.travelhelper.travelforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.service.DbRequestService;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.ForumActions;

/** Forum thread list, read a thread and reply, ask a new question with a photo. */
public class TravelForumTest extends ForumJobsTestCase {

    /**
     * Goes through the home screen's forum tile rather than starting the activity directly, so the
     * screen gets the intent the app itself builds.
     */
    private TravelForumActivity openForum() throws InterruptedException {
        HomeActivity home = openHome();
        home.findViewById(R.id.travel_forum_rl).performClick();
        TravelForumActivity forumScreen = follow(home, TravelForumActivity.class);
        // Threads load asynchronously, so the list is polled until three question texts are bound;
        // the tests that tap row 2 depend on this.
        waitFor(() -> threads(forumScreen).size() == 3);
        return forumScreen;
    }

    /**
     * Reads the question text of each row the RecyclerView currently holds as a child view, in
     * layout order.
     */
    private static List<String> threads(Activity forumScreen) {
        return texts(forumScreen.findViewById(R.id.travel_forum_recycler_view), R.id.question_tv);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * works only for rows already bound, such as the three thread rows after openForum.
     */
    private static void tapRow(Activity screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void forumListShowsThreadsNewestFirstAndStopsAtTheShortPage() throws Exception {
        TravelForumActivity forumScreen = openForum();

        // Newest first puts the Auli question at the top and the Kedarnath question last, at row
        // 2.
        assertEquals(Arrays.asList("Which month is best for skiing in Auli?",
                "Landslide near Sirobagad on NH-7: expect delays of about two hours.",
                "Is the road from Rishikesh to Kedarnath open after the rain?"), threads(forumScreen));
        // Reply counts in the same row order: only the Kedarnath thread has replies, two of them,
        // which the chat test later sees as three items together with the question.
        assertEquals(Arrays.asList("0", "0", "2"),
                texts(forumScreen.findViewById(R.id.travel_forum_recycler_view), R.id.reply_tv));
        // The last row asks for the next page once; its empty answer ends the paging.
        waitFor(() -> forum.getThreadPagesAsked().size() >= 2);
        // Keeps pumping the main looper for about 300 ms in 20 ms steps, so a third page request,
        // if the screen made one, would have time to be recorded before the asked pages are
        // checked.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly two requests: the first page and the one the last row triggered; a repeated or
        // further request would break this.
        assertEquals(Arrays.asList("1", "4"), forum.getThreadPagesAsked());
    }

    /**
     * Texts with the given id in the thread screen's list, for example travel_text_tv for the
     * question and for each reply.
     */
    private static List<String> chat(Activity chatScreen, int id) {
        return texts(chatScreen.findViewById(R.id.forum_chat_recycler_view), id);
    }

    @Test
    public void aReplyToAThreadIsKeptAndShowsInTheThread() throws Exception {
        TravelForumActivity forumScreen = openForum();
        tapRow(forumScreen, R.id.travel_forum_recycler_view, 2);
        ForumChatActivity chatScreen = follow(forumScreen, ForumChatActivity.class);
        // Three texts: the thread's question followed by its two existing replies.
        waitFor(() -> chat(chatScreen, R.id.travel_text_tv).size() == 3);
        assertEquals(Arrays.asList("Is the road from Rishikesh to Kedarnath open after the rain?",
                "It opened this morning, drive carefully after Devprayag.",
                "The Rudraprayag stretch is one-way till 5 PM."), chat(chatScreen, R.id.travel_text_tv));

        ((EditText) chatScreen.findViewById(R.id.comment_et)).setText("Thanks, leaving at dawn then.");
        // The camera button starts the capture for a result; cameraStartedBy skips any other
        // result-started intents that come before it.
        chatScreen.findViewById(R.id.camera_btn).performClick();
        Intent capture = cameraStartedBy(chatScreen).intent;
        takePhoto(capture);
        // RESULT_OK with no data matches a camera that wrote to EXTRA_OUTPUT, so the screen has
        // only the output Uri it passed to find the photo.
        shadowOf(chatScreen).receiveResult(capture, Activity.RESULT_OK, null);
        chatScreen.findViewById(R.id.send_button).performClick();
        waitFor(() -> dialogMessages().contains("Successfully posted. Will be public once approved by admin."));
        // Thread 101 had two replies, so the new one is expected at index 2; an image URL under
        // the server's files location shows the photo was uploaded.
        List<ForumActions.Record> replies = forum.getComments("101");
        assertEquals("Thanks, leaving at dawn then.", replies.get(2).get("update_content"));
        assertEquals(userNo, replies.get(2).get("created_by"));
        assertTrue("the photo was not sent", replies.get(2).get("image").startsWith(server.filesUrl()));

        // Opened again, the thread shows the reply as the user's own.
        chatScreen.finish();
        // With the chat finished, the same row is tapped again on the still-open list to start a
        // fresh ForumChatActivity.
        tapRow(forumScreen, R.id.travel_forum_recycler_view, 2);
        ForumChatActivity again = follow(forumScreen, ForumChatActivity.class);
        RecyclerView comments = again.findViewById(R.id.forum_chat_recycler_view);
        // Four items now: the question, the two earlier replies and the new one.
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        // Position 3 may lie off screen and would then have no view holder, so the list is
        // scrolled and the looper idled before it is looked up.
        comments.scrollToPosition(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View reply = comments.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(Arrays.asList("Thanks, leaving at dawn then."), texts(reply, R.id.travel_text_tv));
        // The user's own reply shows "You" as the poster rather than a name.
        assertEquals(Arrays.asList("You"), texts(reply, R.id.postedby_name_tv));
    }

    @Test
    public void aQuestionNeedsADescriptionAndIsPostedWithItsPhoto() throws Exception {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE before the screens open, so the
        // capture intent resolves.
        installCamera();
        TravelForumActivity forumScreen = openForum();
        forumScreen.findViewById(R.id.fab).performClick();
        SendUpdateActivity ask = follow(forumScreen, SendUpdateActivity.class);

        // Posting with an empty description must set the field error and keep the screen open.
        ask.findViewById(R.id.post_tv).performClick();
        assertEquals("Please provide description.",
                ((com.google.android.material.textfield.TextInputLayout) ask.findViewById(R.id.description_tin_layout)).getError().toString());
        assertFalse(ask.isFinishing());

        ask.findViewById(R.id.btn_capture).performClick();
        Intent capture = cameraStartedBy(ask).intent;
        takePhoto(capture);
        shadowOf(ask).receiveResult(capture, Activity.RESULT_OK, null);
        // After the camera result the photo preview becomes visible.
        assertEquals(android.view.View.VISIBLE, ask.findViewById(R.id.captured_iv).getVisibility());

        ((EditText) ask.findViewById(R.id.description_tiet)).setText("Is Chopta snowbound this week?");
        ask.findViewById(R.id.post_tv).performClick();
        // The ask screen finishes after a successful post, so finishing marks the point where the
        // server has the question.
        waitFor(ask::isFinishing);
        ForumActions.Record question = forum.findPostByContent("Is Chopta snowbound this week?");
        assertEquals(userNo, question.get("created_by"));
        assertTrue("the photo was not sent", question.get("image").startsWith(server.filesUrl()));
    }

    /**
     * Counts the rows of a local content-provider table; try-with-resources closes the cursor
     * after counting.
     */
    private int queued(android.net.Uri table) {
        try (Cursor rows = app.getContentResolver().query(table, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void postsMadeOfflineAreQueuedAndSentWhenTheNetworkReturns() throws Exception {
        TravelForumActivity forumScreen = openForum();
        // The list is loaded first and only then is the network turned off, so both posts below
        // are made offline.
        setOnline(false);

        forumScreen.findViewById(R.id.fab).performClick();
        SendUpdateActivity ask = follow(forumScreen, SendUpdateActivity.class);
        ((EditText) ask.findViewById(R.id.description_tiet)).setText("Any fuel stations after Joshimath?");
        ask.findViewById(R.id.post_tv).performClick();
        // The list is tapped while the ask screen is still open; the list activity stays usable in
        // the test.
        tapRow(forumScreen, R.id.travel_forum_recycler_view, 2);
        ForumChatActivity chatScreen = follow(forumScreen, ForumChatActivity.class);
        ((EditText) chatScreen.findViewById(R.id.comment_et)).setText("Is it open for bikes too?");
        chatScreen.findViewById(R.id.send_button).performClick();

        String saved = app.getString(R.string.request_sent_in_background);
        // One "sent in background" dialog for each post, the question and the reply.
        assertEquals(2, java.util.Collections.frequency(dialogMessages(), saved));
        // Both requests wait as two rows in the offline-requests table, while the server has not
        // seen the question yet.
        assertEquals(2, queued(EyrContract.TableOfflineRequests.CONTENT_URI));
        assertEquals(null, forum.findPostByContent("Any fuel stations after Joshimath?"));

        // networkReturns marks the network up, sends the connectivity broadcast and runs each
        // service it starts; the queue must then drain to zero.
        networkReturns();
        waitFor(() -> queued(EyrContract.TableOfflineRequests.CONTENT_URI) == 0);
        assertEquals(userNo, forum.findPostByContent("Any fuel stations after Joshimath?").get("created_by"));
        List<ForumActions.Record> replies = forum.getComments("101");
        // The queued reply lands as the last comment of thread 101.
        assertEquals("Is it open for bikes too?", replies.get(replies.size() - 1).get("update_content"));
    }

    @Test
    public void aRoadReportSentInTheBackgroundLeavesTheThreadScreenItsReply() throws Exception {
        TravelForumActivity forumScreen = openForum();
        tapRow(forumScreen, R.id.travel_forum_recycler_view, 2);
        ForumChatActivity chatScreen = follow(forumScreen, ForumChatActivity.class);
        waitFor(() -> chat(chatScreen, R.id.travel_text_tv).size() == 3);

        // A road report the road-update screen queued offline goes out while the thread is open.
        ContentValues report = new ContentValues();
        // Column names and values of a queued road report for place 501, the same place the
        // assertion below reads back.
        report.put("user_number", userNo);
        report.put("content", "Boulders on the road at Kaudiyala");
        report.put("loc", "30.1463,78.5981");
        report.put("updateid", "501");
        report.put("address", "Rishikesh - Devprayag (NH-7)");
        report.put("roadstatus", "b");
        report.put("request_id", "1_RouteUpdate");
        report.put("image_uri", "");
        report.put("image_available_status", 1247);
        report.put("request_status", 1244);
        app.getContentResolver().insert(EyrContract.TableTravelUserUpdates.CONTENT_URI, report);
        // Starting DbRequestService directly, as the host would, sends the table's pending rows;
        // an empty table marks that the row went out.
        startService(new Intent(app, DbRequestService.class));
        waitFor(() -> queued(EyrContract.TableTravelUserUpdates.CONTENT_URI) == 0);
        // Index 1: place 501 already has one report, so the queued one comes second.
        assertEquals("Boulders on the road at Kaudiyala", forum.getRoadDetails("501").get(1).get("comment"));

        ((EditText) chatScreen.findViewById(R.id.comment_et)).setText("Any news on the Kaudiyala stretch?");
        // A reply sent after the background send must still reach the server and show the usual
        // success dialog.
        chatScreen.findViewById(R.id.send_button).performClick();
        waitFor(() -> dialogMessages().contains("Successfully posted. Will be public once approved by admin."));
    }
}

/*
 * Delivers a quiz push to the listener service, then answers the quiz from the home screen's
 * drawer and checks the reply the forum kept. Drawer opening and closing run as animations on the
 * main looper, so animate advances the paused looper clock frame by frame and draws the window
 * each time. The quiz screen is reached only after the drawer has closed, and the test waits for
 * the reply toast before reading the kept reply.
 */
package com.obrivel.travelhelper.unuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.gcm.GcmListenerService;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.service.EYRGcmListenerService;
import com.obrivel.travelhelper.travelforum.ForumJobsTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.ForumActions;

/** Answer the quiz that a push message brought, from the drawer's quiz entry. */
public class QuizTest extends ForumJobsTestCase {

    /** Lets a second of frames pass, drawing each as the screen would, so the drawer slides. */
    private static void animate(android.app.Activity screen) {
        // Drawing into a 480 by 800 bitmap stands in for the screen, so views that update while
        // drawn move on.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the clock by 960 ms, about one second.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void theQuizFromThePushIsAnsweredFromTheDrawer() throws Exception {
        Intent push = new Intent(app, EYRGcmListenerService.class).setAction(GcmListenerService.ACTION_RECEIVE);
        push.putExtra("notification_id", "91");
        push.putExtra("notification_title", "Quiz time");
        push.putExtra("notification_msg", "Answer and win");
        push.putExtra("notification_type", "quiz");
        push.putExtra("expires_on", "31 Dec 2099 11:59 PM");
        // The uiobj JSON carries the quiz: id 7, four options a to d and a reply time.
        push.putExtra("uiobj", "{\"ques_id\":\"7\",\"question\":\"Which shrine stands at the source of the Mandakini?\","
                + "\"ques_type\":\"O\",\"options\":{\"a\":\"Badrinath\",\"b\":\"Kedarnath\",\"c\":\"Gangotri\",\"d\":\"Yamunotri\"},"
                + "\"reply_time\":\"60\",\"image\":\"\"}");
        startService(push);

        HomeActivity home = openHome();
        home.findViewById(R.id.hamburger_iv).performClick();
        // Lets the drawer finish opening before its entry is tapped.
        animate(home);
        home.findViewById(R.id.quiz_tv).performClick();
        // The drawer's entry acts once the drawer has closed.
        animate(home);
        QuizActivity quiz = follow(home, QuizActivity.class);
        RadioGroup options = quiz.findViewById(R.id.radioGroup);
        // Child 1 is option b, the second button in the group.
        RadioButton kedarnath = (RadioButton) options.getChildAt(1);
        assertEquals("Kedarnath", kedarnath.getText().toString());
        kedarnath.setChecked(true);
        quiz.findViewById(R.id.btnSendRequest).performClick();

        waitFor(() -> "Correct! Thank you for taking part.".equals(ShadowToast.getTextOfLatestToast()));
        // The kept reply links quiz 7, the chosen option text and the test user's number.
        ForumActions.Record reply = forum.getQuizReplies().get(0);
        assertEquals("7", reply.get("quizid"));
        assertEquals("Kedarnath", reply.get("reply"));
        assertEquals(userNo, reply.get("userno"));
        // After replying the send button is no longer clickable, so the quiz cannot be answered
        // twice.
        assertFalse(quiz.findViewById(R.id.btnSendRequest).isClickable());
    }
}

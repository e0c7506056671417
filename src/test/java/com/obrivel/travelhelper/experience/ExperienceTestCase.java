package com.obrivel.travelhelper.experience;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.robolectric.Robolectric;

import backend.Store;

/**
 * Entering the experience and place screens as a user does: a registered user on the home screen
 * of a loaded state, then taps on the rows the screens show.
 */
public abstract class ExperienceTestCase extends AppTestCase {

    protected static final String PHONE = "9876543210";

    /** Registers the user with the backend and stores it as EYRActivationActivity does, with or without the phone. */
    protected Store.User registerUser(boolean phoneStored) {
        Store.User user = server.store().register(PHONE, "Asha", "asha@example.com", null, null);
        SystemManager.setUserNumber(user.getUserNo());
        SystemManager.setUserName(user.getName());
        SystemManager.setUserEmail(user.getEmail());
        if (phoneStored) {
            SystemManager.setActivatedPhoneNumber(PHONE);
        }
        return user;
    }

    protected HomeActivity openHome(String state) {
        StateManager.getManager().loadState(state);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Builds the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for the list to show a row with this text and taps that row. */
    protected static void tapRow(RecyclerView list, String text) throws InterruptedException {
        waitFor(() -> row(list, text) != null);
        row(list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows the list shows, in order (each row's first TextView). */
    protected static String rowTitles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView first = firstText(list.getChildAt(i));
            titles.append(i == 0 ? "" : "|").append(first == null ? "" : first.getText());
        }
        return titles.toString();
    }

    protected static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.obrivel.travelhelper.cityjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/**
 * A registered user (in the app's preferences and on the stand-in server) standing in Rishikesh,
 * with Uttarakhand loaded; helpers to follow the screens a click opens.
 */
public abstract class CityJobsTestCase extends AppTestCase {

    protected static final String PH = "9876543210";
    /** Near Triveni Ghat, Rishikesh. */
    protected static final double LAT = 30.1030, LNG = 78.2960;
    protected Store.User user;

    @Before
    public void registeredUserInRishikesh() {
        user = server.store().register(PH, "Asha Rawat", "", "imei", "imsi");
        SystemManager.setUserName("Asha Rawat");
        SystemManager.setUserEmail("");
        SystemManager.setActivatedPhoneNumber(PH);
        SystemManager.setUserNumber(user.getUserNo());
        SystemManager.setUserLat(String.valueOf(LAT));
        SystemManager.setUserLong(String.valueOf(LNG));
        server.store().recordPosition(PH, LAT, LNG);
        StateManager.getManager().loadState("uttarakhand");
    }

    protected HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Builds the activity the last click on from started, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out (so its rows exist) and returns it. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row as the screen's own layout made it (a list measured here would rebind its rows). */
    protected static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }
}

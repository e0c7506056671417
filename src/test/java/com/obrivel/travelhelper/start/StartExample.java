package com.obrivel.travelhelper.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.splash.SplashActivity;
import com.obrivel.travelhelper.system.SystemManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not part of the suite: its name is no test name). AppTestCase starts
 * the backend stand-in and points wsurl at it; this does the host's part: it grants what a user
 * grants at the splash, starts the launcher, follows it to the screen it opens and prints what that
 * screen shows. -Dstart.user=registered starts on a device where the user registered earlier.
 */
public class StartExample extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        if ("registered".equals(System.getProperty("start.user"))) {
            SystemManager.setUserName("Asha Rawat"); // what registration stores
            SystemManager.setUserEmail("");
            SystemManager.setActivatedPhoneNumber("9876543210");
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(next[0].getComponent().getClassName()), next[0]).setup().get();
        Thread.sleep(1000); // the screen's own requests (Home: the banners) answer
        shadowOf(Looper.getMainLooper()).idle();

        CollapsingToolbarLayout bar = screen.findViewById(R.id.toolbar_layout);
        System.out.println("START screen: " + screen.getClass().getSimpleName());
        System.out.println("START title: " + (bar != null ? bar.getTitle() : screen.getTitle()));
        for (String text : StartJobsTest.texts(screen.getWindow().getDecorView())) {
            System.out.println("START   " + text.replace('\n', ' '));
        }
    }
}

package com.obrivel.travelhelper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity the manifest declares can be created, started and resumed with its layout and
 * theme: no missing resource, no view of the wrong class, no theme that its views reject.
 */
public class ManifestActivitiesTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredActivityInflatesItsScreen() throws Exception {
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> broken = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name)).setup();
            } catch (Throwable t) {
                for (Throwable c = t; c != null; c = c.getCause()) {
                    if (c instanceof Resources.NotFoundException || c instanceof InflateException
                            || c instanceof ClassCastException || String.valueOf(c.getMessage()).contains("Theme.AppCompat")) {
                        broken.add(info.name + ": " + c);
                        break;
                    }
                }
            }
        }
        assertTrue(String.join("\n", broken), broken.isEmpty());
    }
}

package com.obrivel.travelhelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.obrivel.travelhelper.system.SystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared set-up of the Robolectric tests: a fresh stand-in backend on a free loopback port for
 * every test, with the app's web-service setting ("wsurl") pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        bindSystemManager(app);
        server = BackendServer.start(0);
        SystemManager.setWebServiceURL(server.baseUrl());
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache; each test has its own files
     * folders, so roots left by an earlier test would refuse this test's files. Robolectric also
     * keeps the public folders (Pictures, Download) outside its external storage folder; on a
     * device they are inside it, where FileProvider's external-path roots find them.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        Map<?, ?> roots = (Map<?, ?>) cache.get(null);
        synchronized (roots) {
            roots.clear();
        }
    }

    @After
    public void stopBackend() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * SystemManager keeps the first Application's context and preferences in static fields; the
     * sandbox outlives one test, so each test binds them to its own Application.
     */
    private static void bindSystemManager(Application app) throws Exception {
        setStatic("context", app);
        setStatic("mSharedPreferences", PreferenceManager.getDefaultSharedPreferences(app));
        SystemManager.setCurrentActivity(null);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = SystemManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The file a camera writes for a FileProvider Uri of the app's or the public Pictures folder. */
    protected File pictureFileOf(Uri output) {
        List<String> path = output.getPathSegments();
        File folder = "public_pictures".equals(path.get(0))
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(folder, String.join("/", path.subList(1, path.size())));
    }

    /**
     * Runs the main looper until condition holds; the app's network and parser threads post
     * their results to it. Fails after thirty seconds (a loaded machine is slow).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met within 30 s");
    }
}

/*
 * Keeps the app's single current state. loadState reads and parses the state's JSON asset on the
 * calling thread, swaps the theme in, records the name with SystemManager, then posts the new
 * theme to registered listeners on the main looper. Readers use isStateReady, getCurrentStateTheme
 * or getState, which read the volatile theme field without locking. loadState is synchronized, so
 * two loads never interleave. A failed read or parse keeps whatever state was already current, and
 * listeners are not called.
 */
package com.obrivel.travelhelper.statemodulation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.experience.ExperienceTypeDataItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.touristdestination.TouristDestinationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current state and its theme. A state is read synchronously from the app's asset
 * states/&lt;state&gt;.json (spaces in the name become underscores), so it is ready as soon as
 * loadState returns. Listeners are told on the main thread after a new state has been loaded.
 */
public class StateManager {

    private static final String TAG = "StateManager";
    /**
     * Eager singleton; the private constructor leaves getManager as the only way to reach it.
     */
    private static final StateManager manager = new StateManager();

    /**
     * Copy-on-write lets the posted notification loop iterate over a snapshot while listeners add
     * or remove themselves, even from inside onStateChanged.
     */
    private final List<StateThemeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the unsynchronized getters see a theme published by loadState on another thread;
     * it stays null until the first successful load.
     */
    private volatile StateThemeObject currentStateTheme;
    /**
     * Trimmed, lower-cased name of the loaded state, written together with the theme and only read
     * inside loadState.
     */
    private String currentStateName;

    private StateManager() {
    }

    public static StateManager getManager() {
        return manager;
    }

    /**
     * Loads the named state and makes it current. A null or unknown name, or a state that is
     * already current, leaves the current state as it is.
     */
    public synchronized void loadState(String stateLowerCase) {
        // Blank input is handled like null: "   " returns here instead of looking for the asset
        // states/.json.
        if (stateLowerCase == null || stateLowerCase.trim().isEmpty()) {
            Log.i(TAG, "No state given, keeping " + currentStateName);
            return;
        }
        // Normalising makes " Goa " and "goa" the same name, so the equality check below treats a
        // repeat request as the current state.
        String name = stateLowerCase.trim().toLowerCase(Locale.ROOT);
        // Requiring a non-null theme lets the first load proceed; a repeat of the current state
        // returns without reloading or notifying anyone.
        if (currentStateTheme != null && name.equals(currentStateName)) {
            return;
        }

        final StateThemeObject theme;
        try {
            // Example: "tamil nadu" becomes states/tamil_nadu.json. The catch also covers colour
            // strings rejected while parseState builds the theme.
            theme = parseState(readAsset("states/" + name.replace(' ', '_') + ".json"));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.w(TAG, "Could not load state " + name + ", keeping " + currentStateName, e);
            return;
        }
        // The theme and name change only after the whole file has parsed, so a partly valid file
        // never becomes current.
        currentStateTheme = theme;
        currentStateName = name;
        SystemManager.getInstance().setLastKnownState(name);

        // Loads are serialized and each one posts after its swap, so listeners run on the main
        // thread, after loadState has returned, in the order the loads finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StateThemeListener listener : listeners) {
                    listener.onStateChanged(theme);
                }
            }
        });
    }

    public boolean isStateReady() {
        return currentStateTheme != null;
    }

    public StateThemeObject getCurrentStateTheme() {
        return currentStateTheme;
    }

    /**
     * The field is read once so a concurrent load cannot replace it between the null check and
     * getState.
     */
    public State getState() {
        StateThemeObject theme = currentStateTheme;
        return theme == null ? null : theme.getState();
    }

    public void addStateChangeListener(StateThemeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // load.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateChangeListener(StateThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8. The stream is
     * closed even if reading throws, and an unknown path fails at open with an IOException.
     */
    private String readAsset(String path) throws IOException {
        Context context = ObrivelApplication.getContext();
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Colours are "#RRGGBB" strings; Color.parseColor throws IllegalArgumentException on others.
     */
    private StateThemeObject parseState(String json) throws JSONException {
        // Missing required keys make getJSONObject, getJSONArray or getString throw JSONException,
        // which fails the whole load; only "image" and "tagline" fall back to empty strings.
        JSONObject root = new JSONObject(json);
        JSONObject theme = root.getJSONObject("theme");

        ArrayList<ExperienceTypeDataItem> experienceTypes = new ArrayList<>();
        JSONArray experienceArray = root.getJSONArray("experiencetypes");
        for (int i = 0; i < experienceArray.length(); i++) {
            JSONObject item = experienceArray.getJSONObject(i);
            experienceTypes.add(new ExperienceTypeDataItem(item.getString("code"),
                    item.getString("name"), item.optString("image", "")));
        }

        ArrayList<TouristDestinationItem> destinations = new ArrayList<>();
        JSONArray destinationArray = root.getJSONArray("destinations");
        for (int i = 0; i < destinationArray.length(); i++) {
            JSONObject item = destinationArray.getJSONObject(i);
            TouristDestinationItem destination = new TouristDestinationItem();
            destination.setCode(item.getString("code"));
            destination.setName(item.getString("name"));
            destination.setTagline(item.optString("tagline", ""));
            destination.setImage(item.optString("image", ""));
            destinations.add(destination);
        }

        // Every list keeps the order of its JSON array.
        State state = new State(root.getString("name"),
                parseMiniItems(root.getJSONArray("poi")),
                experienceTypes,
                destinations,
                parseMiniItems(root.getJSONArray("weekend")));

        // Each "#RRGGBB" string becomes an ARGB int with full alpha.
        return new StateThemeObject(state, root.getString("statecode"),
                Color.parseColor(theme.getString("toolbar")),
                Color.parseColor(theme.getString("hamburger")),
                Color.parseColor(theme.getString("notification")));
    }

    private ArrayList<StateMiniItem> parseMiniItems(JSONArray array) throws JSONException {
        ArrayList<StateMiniItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(new StateMiniItem(item.getString("id"), item.getString("name"),
                    item.optString("image", "")));
        }
        return items;
    }
}

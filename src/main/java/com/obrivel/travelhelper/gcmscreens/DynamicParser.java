package com.obrivel.travelhelper.gcmscreens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "uiobj" of a Generic_Notification push into a DynamicScreen. Expected shape (every
 * key optional):
 * <pre>
 * {"title":"...", "texts":["html", ...], "images":["http://...jpg", ...],
 *  "buttons":[{"text":"Open", "link":"http://..."}, ...]}
 * </pre>
 * Null or blank texts and image URLs, and buttons without a link, are left out.
 */
public class DynamicParser {

    private DynamicParser() {
    }

    /**
     * Throws JSONException when a button entry is not an object.
     */
    public static DynamicScreen parseUi(JSONObject json) throws JSONException {
        String title = text(json, "title");
        ArrayList<String> texts = readStrings(json.optJSONArray("texts"));
        ArrayList<String> images = readStrings(json.optJSONArray("images"));

        ArrayList<DynamicScreen.Action> buttons = new ArrayList<>();
        JSONArray buttonArray = json.optJSONArray("buttons");
        if (buttonArray != null) {
            for (int i = 0; i < buttonArray.length(); i++) {
                JSONObject button = buttonArray.getJSONObject(i);
                String link = text(button, "link");
                if (link.isEmpty()) {
                    continue;
                }
                String label = text(button, "text");
                buttons.add(new DynamicScreen.Action(label.isEmpty() ? link : label, link));
            }
        }
        return new DynamicScreen(title, texts, images, buttons);
    }

    /**
     * The trimmed value, or "" when the key is missing or null.
     */
    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "").trim();
    }

    private static ArrayList<String> readStrings(JSONArray array) {
        ArrayList<String> values = new ArrayList<>();
        if (array == null) {
            return values;
        }
        for (int i = 0; i < array.length(); i++) {
            if (array.isNull(i)) {
                continue;
            }
            String value = array.optString(i, "").trim();
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }
}

package com.obrivel.travelhelper.gcmscreens;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A screen described by the server in a push message ("uiobj"), as DynamicParser reads it: a
 * title, text blocks (HTML), image URLs and link buttons, shown in that order by
 * DynamicUiActivity. Travels in the "dy_data" extra, so it and its parts are Serializable.
 */
public class DynamicScreen implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final ArrayList<String> texts;
    private final ArrayList<String> images;
    private final ArrayList<Action> buttons;

    public DynamicScreen(String title, ArrayList<String> texts, ArrayList<String> images, ArrayList<Action> buttons) {
        this.title = title;
        this.texts = texts;
        this.images = images;
        this.buttons = buttons;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<Action> getButtons() {
        return buttons;
    }

    /**
     * A button: its label and the link (web address or app deep link) it opens.
     */
    public static class Action implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String label;
        private final String link;

        public Action(String label, String link) {
            this.label = label;
            this.link = link;
        }

        public String getLabel() {
            return label;
        }

        public String getLink() {
            return link;
        }
    }
}

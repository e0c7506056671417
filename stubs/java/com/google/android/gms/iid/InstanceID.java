/*
 * Stand-in for com.google.android.gms.iid.InstanceID (Google Instance ID client), which no
 * registry the build uses serves. This is a plain stand-in: it talks to no server and opens no
 * network connection. A token is a random UUID made the first time it is asked for and kept in the
 * app's default SharedPreferences, so it stays the same for the app's lifetime on the device (as
 * the real token does until it is rotated).
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives the app's Instance ID token for a sender (authorized entity) and scope.
 */
public class InstanceID {

    private static final String PREF_TOKEN_PREFIX = "gms_iid_token|";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The tokens live in the preferences, so a new object per call sees the same tokens.
     */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Returns the token for authorizedEntity and scope, making and storing it on first use.
     *
     * @throws IOException when authorizedEntity or scope is blank, as the real client refuses them
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras)
            throws IOException {
        if (authorizedEntity == null || authorizedEntity.trim().isEmpty()
                || scope == null || scope.trim().isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        synchronized (InstanceID.class) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String key = PREF_TOKEN_PREFIX + authorizedEntity + "|" + scope;
            String token = prefs.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}

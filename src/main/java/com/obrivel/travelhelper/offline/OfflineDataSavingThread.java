package com.obrivel.travelhelper.offline;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.util.ObrivelLogger;

/**
 * Stores the raw JSON of a hotel request off the main thread so the screens can show it without
 * network. Type 1001 keeps a hotel request (offline_pyh_requests, read back with LocalParser 3001),
 * type 1002 a confirmed booking (offline_pyh_request_confirmed, LocalParser 3002). The row key is
 * the extras' "req_id"; a second save for the same id replaces the stored JSON. The listener hears
 * onDataInserted(type) on the main thread once the row is stored.
 */
public class OfflineDataSavingThread extends Thread {

    private static final String TAG = "OfflineDataSavingThread";

    private static final int TYPE_PYH_REQUEST = 1001;
    private static final int TYPE_PYH_REQUEST_CONFIRMED = 1002;

    private final int type;
    private final String json;
    private final Bundle extras;
    private OfflineDataSaveListener offlineDataSaveListener;

    public OfflineDataSavingThread(int type, String json, Bundle extras) {
        this.type = type;
        this.json = json;
        this.extras = extras;
    }

    public void setOfflineDataSaveListener(OfflineDataSaveListener offlineDataSaveListener) {
        this.offlineDataSaveListener = offlineDataSaveListener;
    }

    @Override
    public void run() {
        Uri uri;
        switch (type) {
            case TYPE_PYH_REQUEST:
                uri = EyrContract.TableOfflinePyhRequests.CONTENT_URI;
                break;
            case TYPE_PYH_REQUEST_CONFIRMED:
                uri = EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI;
                break;
            default:
                ObrivelLogger.d(TAG, "Unknown offline data type " + type);
                return;
        }

        String requestId = extras != null ? extras.getString("req_id") : null;
        // request_id is NOT NULL in both tables.
        if (requestId == null || json == null) {
            ObrivelLogger.d(TAG, "Nothing to save for type " + type + ", req_id " + requestId);
            return;
        }

        try {
            ContentResolver resolver = ObrivelApplication.getInstance().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("json", json);
            // request_id is UNIQUE: update an existing copy, insert only when there is none.
            int updated = resolver.update(uri, values, "request_id = ? ", new String[]{requestId});
            boolean stored = updated > 0;
            if (!stored) {
                ContentValues row = new ContentValues(values);
                row.put("request_id", requestId);
                stored = resolver.insert(uri, row) != null;
                if (!stored) {
                    // A concurrent save inserted the same id first; overwrite its JSON.
                    stored = resolver.update(uri, values, "request_id = ? ", new String[]{requestId}) > 0;
                }
            }
            if (stored) {
                notifyInserted();
            } else {
                ObrivelLogger.d(TAG, "Offline copy not stored for " + requestId);
            }
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "Saving offline data failed", e);
        }
    }

    private void notifyInserted() {
        final OfflineDataSaveListener listener = offlineDataSaveListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataInserted(type);
            }
        });
    }
}

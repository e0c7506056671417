/*
 * Process-wide cache holding at most five detailed POI messages keyed by id. It is backed by an
 * LruCache created on the first add, so lookups before any add return null or false. Adding a
 * sixth entry evicts the least recently used one.
 */
package com.obrivel.travelhelper.util;

import androidx.collection.LruCache;

import com.obrivel.travelhelper.data.POIDetailedMessage;

public class POICache  {

    private static LruCache<String, POIDetailedMessage> poiCache;
    // Maximum number of cached entries
    private static int size = 5;

    public static void add(POIDetailedMessage msg) {
        if (poiCache == null) {
            poiCache = new LruCache<String, POIDetailedMessage>(size);
        }
        // The key is trimmed, but get, exist and remove use the id as passed: an id " 42" is
        // stored as "42" and found only by "42".
        poiCache.put(msg.getPoiId().trim(), msg);
    }

    public static POIDetailedMessage get(String poiId) {
        if(poiCache != null) {
            return poiCache.get(poiId);
        }
        else
            return null;
    }

    public static boolean exist(String poiId) {
        if (poiCache == null) {
            return false;
        } else {
            // This get counts as a use, so checking an entry refreshes its recency.
            POIDetailedMessage message = poiCache.get(poiId);
            if (message == null)
                return false;
            else
                return true;
        }
    }

    public static void remove(String poiId) {
        if (poiCache != null) {
            poiCache.remove(poiId);
        }
    }

    public static void removeAll() {
        if (poiCache != null) {
            // Empties the entries but keeps the cache object.
            poiCache.evictAll();
        }
    }
}

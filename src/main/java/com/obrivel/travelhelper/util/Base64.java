package com.obrivel.travelhelper.util;

/**
 * Base64 encoding for uploads, backed by android.util.Base64.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * @return the standard Base64 text of the bytes on a single line (no line breaks)
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}

package com.obrivel.travelhelper.util.downloadmanager;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obrivel.travelhelper.util.ObrivelLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads one file (e.g. a booking PDF) into the public Downloads folder, at the path given by
 * {@link #getFilePath(String, String)}, and tells the listener on the main thread how it went.
 * Run it on a worker thread.
 */
public class FileDownloaderRunnable implements Runnable {

    private static final String TAG = FileDownloaderRunnable.class.getSimpleName();
    private static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    private static final int READ_TIMEOUT_MS = 60 * 1000;

    /**
     * Outcome of a download, delivered on the main thread.
     */
    public interface MediaDownloadListener {
        void mediaDownloadComplete();

        void mediaDownloadFailed(String reason);
    }

    private final String mediaType;
    private final String url;
    private final MediaDownloadListener listener;

    /**
     * @param mediaType file extension of the media, e.g. "pdf"
     * @param url       address to download
     * @param listener  told of the outcome; may be null
     */
    public FileDownloaderRunnable(String mediaType, String url, MediaDownloadListener listener) {
        this.mediaType = mediaType;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Local path of the file downloaded from url: the Downloads folder plus the last segment of
     * the URL path (unsafe characters replaced by "_"), ending in "." + mediaType.
     */
    public static String getFilePath(String url, String mediaType) {
        String name = null;
        if (url != null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (name == null || name.trim().length() == 0) {
            name = "download";
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (mediaType != null && mediaType.length() > 0
                && !name.toLowerCase(Locale.ENGLISH).endsWith("." + mediaType.toLowerCase(Locale.ENGLISH))) {
            name = name + "." + mediaType;
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(folder, name).getAbsolutePath();
    }

    @Override
    public void run() {
        if (url == null || url.trim().length() == 0) {
            notifyFailed("No " + mediaType + " address to download.");
            return;
        }

        File target = new File(getFilePath(url, mediaType));
        File folder = target.getParentFile();
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            notifyFailed("Download folder is not available.");
            return;
        }

        // Written to a temporary file first, so the target never holds a partial download.
        File partial = new File(folder, target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);

            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status);
            }

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }

            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot move download to " + target);
            }
            notifyComplete();
        } catch (IOException e) {
            ObrivelLogger.e(TAG, "Download of " + url + " failed", e);
            partial.delete();
            notifyFailed("Unable to download the " + mediaType + ". Please try again later.");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyComplete() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.mediaDownloadComplete();
            }
        });
    }

    private void notifyFailed(final String reason) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.mediaDownloadFailed(reason);
            }
        });
    }
}

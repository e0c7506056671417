/*
 * Fetches a static map image centred on a coordinate pair off the main thread and reports the
 * outcome to a listener. The constructor keeps the coordinate strings. doInBackground parses them
 * and downloads the PNG. onPostExecute runs on the UI thread and calls onDownloadComplete with the
 * bitmap, or onError whenever any step left it null.
 */
package com.obrivel.travelhelper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapBitmapDownloader extends AsyncTask<Void, String, Bitmap> {

    private DownloadStatusListener  downloadStatusListener;
    private String                  lat;
    private String                  lng;

    public MapBitmapDownloader(String lat, String lng, DownloadStatusListener downloadStatusListener) {
        super();
        this.lat                    = lat;
        this.lng                    = lng;
        this.downloadStatusListener = downloadStatusListener;
    }

    @Override
    protected void onPostExecute(Bitmap downloadedBitmap) {
        // With no listener, the result is discarded.
        if (downloadStatusListener != null) {
            if (downloadedBitmap != null) {
                downloadStatusListener.onDownloadComplete(downloadedBitmap);
            } else {
                downloadStatusListener.onError();
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {

        Bitmap bitmap = null;
        try {
            // parseDouble throws on null or non-numeric text. The catch turns that into a null
            // bitmap, so the listener gets onError.
            double latD = Double.parseDouble(lat);
            double lngD = Double.parseDouble(lng);
            bitmap = getGoogleMapThumbnail(latD, lngD);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public Bitmap getGoogleMapThumbnail(double lati, double longi){
        // Coordinates are joined with Double.toString, so 12.5 and 77.6 give center=12.5,77.6. A
        // very small value such as 0.0001 appears as 1.0E-4. %7C is the URL-encoded '|' between
        // the marker colour and its position.
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi + "&" + "zoom=13&size=800x400&maptype=roadmap&format=png&visual_refresh=true&markers=color:red%7C"+lati+","+longi;
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(URL);
            conn = (HttpURLConnection) url.openConnection();

            // optional default is GET
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            System.out.println("GET Response Code :: " + responseCode);

            // Any non-200 response leaves bmp null. decodeStream also returns null when the bytes
            // cannot be decoded.
            if (responseCode == HttpURLConnection.HTTP_OK) { // connection ok
                InputStream inputStream = conn.getInputStream();

                bmp = BitmapFactory.decodeStream(inputStream);

                inputStream.close();
            } else {
                System.out.println("GET request not worked");
            }
        } catch (Exception e) { // Catch the download exception
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bmp;
    }

    public interface DownloadStatusListener {
        public void onDownloadComplete(Bitmap downloadedImageBitmap);

        public void onError();
    }

}

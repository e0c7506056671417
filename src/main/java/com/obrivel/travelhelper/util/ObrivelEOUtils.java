/*
 * Unrelated static helpers. They write a registration id file to external storage, make a blocking
 * HTTP call and log whether the parsed reply reports the id as updated, and format and parse dates
 * in one fixed pattern. They also build an Intent for the POI details screen from a detailed
 * message and show a pick-list dialog that fills an EditText. They share no fields, but
 * writeGCMRegIDToSDFile changes the process-wide default time zone, which affects every later
 * default-zone date formatting.
 */
package com.obrivel.travelhelper.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.comm.network.Client;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.data.POIMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.ui.activity.EYRPOIDetailsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ObrivelEOUtils {

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so MEDIA_MOUNTED_READ_ONLY returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Writes the current time and the GCM ID into a file on the SD card */
    public static void writeGCMRegIDToSDFile(String filename) {
        // Find the root of the external storage.
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The folder sits directly under the external storage root, not the app's own files
        // directory.
        File appDirectory = new File(baseDir + "/obrivel");
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }

        File file = new File(appDirectory, "GCM.txt");
        // An existing file is deleted and recreated. The FileOutputStream below would create a
        // missing file and truncate an existing one in either case.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // setDefault changes the default zone for the whole process, not just this method. A Date
        // is an instant, so only toLocaleString below reflects the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Calcutta"));
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        Date curDate = c.getTime();
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(os);
            // The file gets two lines: the local date-time text, then the method's argument.
            pw.println(curDate.toLocaleString());
            pw.println(filename);
            pw.flush();
            pw.close();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread for the whole request, because Client.execute returns the full
     * body as bytes. A null msg is ignored.
     */
    public static void sendSyncHttpCall(NetworkMessage msg, String TAG_CLASS) {
        if (msg != null) {
            String url = msg.url;
            try {
                msg.responseBody = (new Client(url)).execute();
                // Success here means only that no exception was thrown. Any exception maps to
                // HTTP_NETWORK_CONNECTION_ERROR.
                msg.responseCode = AppConstants.HTTP_NETWORK_OK;
            } catch (IOException e) {
                e.printStackTrace();
                msg.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
            } catch (Exception e) {
                e.printStackTrace();
                msg.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
            }
            if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {
                byte[] responseBody = msg.responseBody;
                // Decoded with the platform default charset. JSONParser then decides whether the
                // reply counts as a successful update.
                String response = new String(responseBody);
                System.out.println("**********" + response);
                if (JSONParser.isGCMIDUpdated(response)) {
                    ObrivelLogger.d(TAG_CLASS, "GCM ID Registered with Obrivel");
                } else {
                    ObrivelLogger
                            .d(TAG_CLASS,
                                    "GCM Registration Failed with Obrivel. Status Code : "
                                            + msg.responseCode);
                }
            } else { // error in connection
                ObrivelLogger.d(TAG_CLASS,
                        "GCM Registration Failed with Obrivel. Status Code : "
                                + msg.responseCode);
            }
        }
    }

    public static String getDateString(Date date) {
        if (date == null) {
            return null;
        }
        // Pattern: two-digit day, English three-letter month, four-digit year, 12-hour time with
        // AM/PM, in the default time zone. getDate uses the same pattern, so its output parses
        // back.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
        return format.format(date);
    }

    public static Date getDate(String date) throws ParseException {
        ObrivelLogger.d("ObrivelEOUtils", "GetDate date = : " + date);
        if (date == null)
            return null;
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
        // Text not matching the pattern throws ParseException. Null input returns null.
        return df.parse(date);
    }

    public static void initNotificationData() {
        NotificationDBStore.getInstance().updateNotificationData();

    }

    public static Boolean isInvalidString(String label) {
        // True for null, empty or whitespace-only text.
        if (label == null || label.trim().equals("")) {
            return true;
        }
        return false;

    }

    // Get date from currentTime to next N no of days
    public static Date getDateAfterDays(int daysAfter) {
        // A negative value moves back in time. The Kolkata zone only decides which calendar day
        // the days are counted from.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        c.add(Calendar.DATE, daysAfter);
        return c.getTime();
    }

    public static Intent getPOIDetailIntent(POIDetailedMessage poiDetailedMessage, Context context) {
        // Name, locality and type joined with spaces. A null part appears as the text "null".
        String tagLine = poiDetailedMessage.getPoiName() + " " + poiDetailedMessage.getLocality()
                + " " + poiDetailedMessage.getType();
        // Distance is passed as 0.0f. Of this object, only id, category id and category code are
        // read back below.
        POIMessage poiMessage = new POIMessage(poiDetailedMessage.getPoiId(),
                poiDetailedMessage.getPoiName(), poiDetailedMessage.getCatId(),
                poiDetailedMessage.getCatCode(), poiDetailedMessage.getStarRating(),
                poiDetailedMessage.getDiscount(), poiDetailedMessage.getDiscount(),
                poiDetailedMessage.getEyrStatus(), poiDetailedMessage.getImageflag(),
                poiDetailedMessage.getLocality(), poiDetailedMessage.getType(),
                poiDetailedMessage.getLat(), poiDetailedMessage.getLongi(), 0.0f,
                poiDetailedMessage.getDealList(), poiDetailedMessage.getSubflag(), tagLine);
        Intent detailIntent = new Intent(context, EYRPOIDetailsActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        detailIntent.putExtra("POI_ID", poiMessage.getPoiid());
        detailIntent.putExtra("POI_CITY_CODE", poiDetailedMessage.getCityCode());
        detailIntent.putExtra("POI_CITY_NAME", poiDetailedMessage.getCityname());
        detailIntent.putExtra("POI_CAT_ID", poiMessage.getCatid());
        detailIntent.putExtra("POI_CAT_CODE", poiMessage.getCatCode());
        detailIntent.putExtra("flowType", "GCMMsg");
        Bundle poiBundle = new Bundle();
        // The whole detailed message travels as a Serializable extra next to the separate id, city
        // and category extras.
        poiBundle.putSerializable("eyr.poidetail", poiDetailedMessage);
        detailIntent.putExtras(poiBundle);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return detailIntent;
    }

    public static void showDialog(Context context, int stringResource, final EditText editText, String title, ArrayList<String> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        // The list's strings become the items. Tapping item number which copies cs[which] into
        // editText, and the dialog closes on that tap. Cancel only closes it.
        final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
        builder.setTitle(title);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editText.setText(cs[which]);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {               }  });
        AlertDialog alert = builder.create();
        alert.show();
    }
}

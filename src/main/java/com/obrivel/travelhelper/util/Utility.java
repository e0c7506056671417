package com.obrivel.travelhelper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obrivel.travelhelper.system.SystemManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers for screens and services: network state, image preparation for uploads,
 * keyboard, date and text formatting.
 */
public class Utility {

    private static final String TAG = Utility.class.getSimpleName();

    /**
     * Longest side, in pixels, of an image prepared for upload.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * JPEG quality of an image prepared for upload.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * A phone number: optional "+", then digits that may be split by single spaces or dashes,
     * 6 digits or more in all.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?\\d(?:[ -]?\\d){5,}");

    private static Utility instance;

    private Utility() {
    }

    public static synchronized Utility getInstance() {
        if (instance == null) {
            instance = new Utility();
        }
        return instance;
    }

    /**
     * @return true when an active network is connected
     */
    public boolean checkNetworkConnection(Context context) {
        return SystemManager.isNetworkConnected();
    }

    public boolean isValidEmail(String email) {
        return email != null && CommonHelper.isValidEmail(email.trim());
    }

    /**
     * Scales the image at srcPath down so its longer side is at most MAX_IMAGE_SIDE pixels and
     * writes it as a JPEG. A camera capture (the app's own file) is replaced in place, so callers
     * can upload the same path; any other image (e.g. from the gallery) is left untouched and the
     * copy is written to the app's pictures folder under fileName (with a ".jpg" ending).
     * Call it off the main thread.
     *
     * @param fileName        name for the copy; a leading "/" is ignored
     * @param isOwnCameraFile true to overwrite srcPath
     * @return the path of the JPEG written, or null if the image could not be read or written
     */
    public String resizeAndCompressImageBeforeSend(Context context, String srcPath, String fileName, boolean isOwnCameraFile) {
        if (srcPath == null) {
            return null;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            ObrivelLogger.e(TAG, "Not a readable image: " + srcPath);
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
        if (decoded == null) {
            ObrivelLogger.e(TAG, "Unable to decode " + srcPath);
            return null;
        }

        Bitmap scaled = decoded;
        int side = Math.max(decoded.getWidth(), decoded.getHeight());
        if (side > MAX_IMAGE_SIDE) {
            float ratio = (float) MAX_IMAGE_SIDE / side;
            int width = Math.max(1, Math.round(decoded.getWidth() * ratio));
            int height = Math.max(1, Math.round(decoded.getHeight() * ratio));
            scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        }

        File target;
        if (isOwnCameraFile) {
            target = new File(srcPath);
        } else {
            File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (folder == null) {
                folder = context.getCacheDir();
            }
            if (!folder.isDirectory() && !folder.mkdirs()) {
                ObrivelLogger.e(TAG, "Cannot create " + folder);
                recycle(decoded, scaled);
                return null;
            }
            String name = fileName == null ? "" : fileName.replaceAll("^[/\\\\]+", "");
            if (name.length() == 0) {
                name = "EO_" + System.currentTimeMillis();
            }
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            target = new File(folder, name + ".jpg");
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                ObrivelLogger.e(TAG, "JPEG compression failed for " + srcPath);
                return null;
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (IOException e) {
            ObrivelLogger.e(TAG, "Unable to write " + target, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            recycle(decoded, scaled);
        }
    }

    private static void recycle(Bitmap decoded, Bitmap scaled) {
        if (scaled != decoded) {
            scaled.recycle();
        }
        decoded.recycle();
    }

    public void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @return the number of calendar days from start to end (negative when end is earlier);
     * the time of day is ignored
     */
    public int diffInDays(Calendar start, Calendar end) {
        long startDay = dayNumber(start);
        long endDay = dayNumber(end);
        return (int) (endDay - startDay);
    }

    private static long dayNumber(Calendar calendar) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK value (Calendar.SUNDAY = 1 .. Calendar.SATURDAY = 7)
     * @return the short day name, e.g. "Mon"; "" when out of range
     */
    public String returnDay(int dayOfWeek) {
        String[] days = DateFormatSymbols.getInstance(Locale.ENGLISH).getShortWeekdays();
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            return "";
        }
        return days[dayOfWeek];
    }

    /**
     * @param month Calendar.MONTH value (0 = January)
     * @return the short month name, e.g. "Jan"; "" when out of range
     */
    public String returnMonth(int month) {
        String[] months = DateFormatSymbols.getInstance(Locale.ENGLISH).getShortMonths();
        if (month < Calendar.JANUARY || month > Calendar.DECEMBER) {
            return "";
        }
        return months[month];
    }

    /** Closes a stream or connection if there is one; a failing close is only logged. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ObrivelLogger.d(TAG, "close failed" + e.getMessage());
            }
        }
    }

    /**
     * Turns a text holding phone numbers into HTML in which every number is a tel: link, e.g.
     * "0135 271234, 9876543210" gives two links separated by ", ". Other text is HTML-escaped.
     */
    public static String convertToHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        Matcher matcher = PHONE_NUMBER.matcher(text);
        int last = 0;
        while (matcher.find()) {
            html.append(TextUtils.htmlEncode(text.substring(last, matcher.start())));
            String number = matcher.group();
            html.append("<a href=\"tel:")
                    .append(number.replaceAll("[ -]", ""))
                    .append("\">")
                    .append(TextUtils.htmlEncode(number))
                    .append("</a>");
            last = matcher.end();
        }
        html.append(TextUtils.htmlEncode(text.substring(last)));
        return html.toString();
    }

    /**
     * @return true when a service of the given class of this app is running
     */
    public boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service != null && serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Capitalises every word: the first letter upper case, the rest lower case, e.g.
     * ("NEW DELHI", " ") gives "New Delhi". The delimiters are kept as they are.
     */
    public String capitalizeWord(String text, String delimiter) {
        if (text == null || delimiter == null || delimiter.length() == 0) {
            return text;
        }
        String[] words = text.split(Pattern.quote(delimiter), -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                result.append(delimiter);
            }
            String word = words[i];
            if (word.length() > 0) {
                result.append(word.substring(0, 1).toUpperCase(Locale.getDefault()))
                        .append(word.substring(1).toLowerCase(Locale.getDefault()));
            }
        }
        return result.toString();
    }

    /**
     * @return dp converted to pixels for the device's screen density
     */
    public int changeDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Time of a notification for the list: "hh:mm a" for today, "Yesterday" for yesterday,
     * "dd MMM yyyy" otherwise.
     */
    public String getFormattedTimeForNotification(Date date) {
        if (date == null) {
            return "";
        }
        Calendar when = Calendar.getInstance();
        when.setTime(date);
        int days = diffInDays(when, Calendar.getInstance());
        if (days == 0) {
            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
        } else if (days == 1) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * Colours the status bar of the window.
     */
    public void setStatusBarColour(Window window, int colour) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colour);
    }
}

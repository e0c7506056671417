/*
 * Stateless static helpers for user feedback and input checks: centred toasts, a warning dialog
 * that only its button closes, opening a URL in another app, and regex tests for email and phone
 * text. Each call builds its own Toast, Intent, dialog or Pattern.
 */
package com.obrivel.travelhelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class CommonHelper {

    public static void showToast(final Context context, final String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // This overrides the LENGTH_SHORT passed to makeText, so the shown duration is whatever
        // AppConstants.TOAST_TIME holds.
        toast.setDuration(AppConstants.TOAST_TIME);
        toast.show();
    }

    public static void showToastLong(final Context context, final String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static final boolean isValidEmail(CharSequence target) {
        String emailRegex = ".+@.+\\.[a-z]+";
        Pattern pat = Pattern.compile(emailRegex);
        return pat.matcher(target).matches();
    }

    public static void loadwebsite(Activity activity, String weburl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(weburl));
        // startActivity throws ActivityNotFoundException when no installed app handles the VIEW
        // intent, and neither overload catches it.
        activity.startActivity(intent);

    }

    public static void loadwebsite(Context context, String weburl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(weburl));
        context.startActivity(intent);

    }

    public static void showWarning(Context context,String warning){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(warning)
                .setCancelable(false)
                .setPositiveButton("Ok", null);
        // show() creates and displays the dialog, and the message view can be found only after
        // that, so the gravity change has to follow it.
        AlertDialog alert = builder.show();
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public static boolean valid_Phone (String number){
        // Exactly three digits, dash, three digits, dash, four digits: "555-123-4567" passes,
        // "5551234567" fails.
        String motifPhone = "^\\d{3}[-]\\d{3}[-]\\d{4}$";
        Pattern pattern = Pattern.compile(motifPhone);
        return pattern.matcher(number).matches();
    }
}

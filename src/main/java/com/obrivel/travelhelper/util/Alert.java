package com.obrivel.travelhelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.system.SystemManager;

/**
 * Static information and confirmation dialogs. A dialog needs an Activity window: when the given
 * context is not (or does not wrap) an Activity, SystemManager's current activity is used, and
 * an information message falls back to a toast when there is none.
 */
public class Alert {

    private static final String TAG = Alert.class.getSimpleName();

    private Alert() {
    }

    /**
     * Shows a message with a single button that closes it.
     */
    public static void showInfo(Context context, String title, String message, String button) {
        showInfo(context, null, title, message, button);
    }

    /**
     * Shows a message with a single button. When activityToFinish is not null, that activity is
     * finished once the dialog is closed (button or back), for screens that cannot go on after
     * the message, such as a city list that failed to load.
     */
    public static void showInfo(Context context, final Activity activityToFinish, String title, String message, String button) {
        Activity host = findActivity(context);
        if (host == null) {
            if (context != null) {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
            if (activityToFinish != null) {
                activityToFinish.finish();
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        if (activityToFinish != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!activityToFinish.isFinishing()) {
                        activityToFinish.finish();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Asks a yes/no question. The dialog cannot be cancelled, so the listener is always told:
     * onConfirmationSet(true) for the yes button, false for the no button.
     */
    public static void showConfirmation(Context context, final ConfirmationListener listener, String title, String message, String yes, String no) {
        Activity host = findActivity(context);
        if (host == null) {
            ObrivelLogger.w(TAG, "showConfirmation: no activity to show \"" + title + "\"");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirmationSet(true);
                        }
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirmationSet(false);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * @return the Activity behind context, else SystemManager's current activity; null when
     * neither is available or it is finishing
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                break;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        Activity activity = (current instanceof Activity) ? (Activity) current : SystemManager.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}

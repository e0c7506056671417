/*
 * Turns each incoming GCM downstream message into a system notification and a stored record.
 * onMessageReceived hands the bundle to generateNotification, which rejects messages lacking an
 * id, message or title. It then builds a NotificationData through getNotificationData, which sets
 * the type-specific id, the extras JSON from makeExtras and the expiry date, and drops the message
 * if it has already expired. The notification_type picks a helper that wraps a target activity
 * Intent in a PendingIntent, and quiz messages also save their question first. The notification is
 * built per API level, posted unless the type is USER_MSG, and then handed to
 * storeNotificationToDB, which updates the shared NotificationsDateHolder cache and the unread
 * counter.
 */
package com.obrivel.travelhelper.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.data.NotificationData;
import com.obrivel.travelhelper.data.QuizData;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.db.NotificationDBStore;
import com.obrivel.travelhelper.db.UniversalDbHelper;
import com.obrivel.travelhelper.experience.ExperienceDetailsActivity;
import com.obrivel.travelhelper.gcmscreens.DynamicParser;
import com.obrivel.travelhelper.gcmscreens.DynamicUiActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.system.NotificationsDateHolder;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamMapActivity;
import com.obrivel.travelhelper.ui.activity.EYRSafeDriveTipActivity;
import com.obrivel.travelhelper.ui.activity.EYRTravelUpdates;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.ui.activity.NotificationDetailsActivity;
import com.obrivel.travelhelper.ui.activity.NotificationListActivity;
import com.obrivel.travelhelper.ui.activity.NotificationPromoDetailsActivity;
import com.obrivel.travelhelper.unuse.QuizActivity;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EYRGcmListenerService extends GcmListenerService {

    private static final String TAG = "GcmListenerService";
    /**
     * Each PendingIntent helper and storeQuizData reassigns this to the base or application
     * context before using it, so its value reflects only the last helper called.
     */
    Context ctx;
    private PendingIntent cityChangePendingIntent;
    private PendingIntent pyhNotificationPendingIntent;
    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Passes the whole data bundle; generateNotification reads every key it needs from it and
        // builds with the service's own context.
        generateNotification(null, data);
    }

    //    Notification
    private void generateNotification(Context context, Bundle data) {
        Log.i(TAG, "Generating Notification ID : "+data.getString("notification_id"));
        String message = data.getString("notification_msg");
        String title = data.getString("notification_title");
        String type = data.getString("notification_type");
        String expires = data.getString("expires_on");
        String image = data.getString("image");
        String cityId=data.getString("cityId");
        String cityName=data.getString("cityName");
        String uiobj=data.getString("uiobj");

        Log.i(TAG, "Notification Msg : " + message+"Notification Title : " + title +"Notification Type : " + type+ "Expiry : " + expires);
        // Messages without a usable id, message or title are dropped before anything is built,
        // shown or stored; isInvalidString decides what counts as unusable.
        if(ObrivelEOUtils.isInvalidString(data.getString("notification_id")) || ObrivelEOUtils.isInvalidString(message) || ObrivelEOUtils.isInvalidString(title))
            return;
        // Parses notification_id with Integer.parseInt, so a non-numeric id throws
        // NumberFormatException here, before any notification is posted.
        NotificationData notificationData = getNotificationData(data);

        // Expired messages are neither shown nor stored. A missing or unparsable expires_on was
        // replaced by getDateAfterDays(7) inside getNotificationData.
        if(notificationData.isExpired())
            return;

        // Stays null for types that no branch below matches, such as USER_MSG, and the
        // notification is then built with no content intent.
        PendingIntent pIntent=null;
        // POI is checked on its own, and because it matches none of the later values, the chain
        // that follows leaves its intent untouched.
        if(type.equals("POI"))
        {
            pIntent=getDetailPIntent(notificationData);
        }
        // Content types match in exact case, while GENERAL, CITYCHANGE, Generic_Notification and
        // PYH_NOTIFICATION match in any case; the first match wins.
        if(type.equals("EXP"))
            pIntent=getDetailExpIntent(notificationData);
        else if(type.equals("PROMO"))
            pIntent=getDetailPromoPIntent(notificationData);
        else if(type.equals("PYH_RESP"))
            pIntent=getPYRHotelStatus(notificationData);
        else if(type.equals("TRAVEL_FORUM"))
            pIntent=getTravelForum(notificationData);
        else if(type.equals("DRIVING_TIP"))
            pIntent=getDrivingTip(data.getString("notification_id"),data.getString("notification_msg"));
        else if (type.equals("wu"))
           pIntent = getUpdatesAsImagePendingIntent(data.getString("notification_msg"),data.getString("image"));
        else if (type.equalsIgnoreCase("GENERAL"))
            pIntent = getNotificationsListPendingIntent();
        else if (type.equalsIgnoreCase("CITYCHANGE"))
            pIntent = getCityChangePendingIntent(cityId,cityName);
        else if (type.equalsIgnoreCase("Generic_Notification"))
            pIntent = getGenericPendingIntent(data.getString("notification_id"),data.getString("uiobj"));
        else if (type.equalsIgnoreCase("PYH_NOTIFICATION"))
            pIntent = getPyhNotificationPendingIntent();
        // Checked after the chain, so a quiz message stores its question from uiobj, with
        // expires_on as its validity, before its intent is set; a failed store still leaves the
        // notification shown.
        if (type.equalsIgnoreCase("quiz")){
            storeQuizData(data.getString("expires_on"),data.getString("uiobj"));
            pIntent=getQuizPendingIntent();
        }

        Notification notification;
        // API 16 and above gets a high-priority notification with expandable big text and default
        // sound, vibration and lights. Title and message are rendered from HTML, while the ticker
        // uses the raw message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(Html.fromHtml(title))
                    .setContentText(Html.fromHtml(message))
                    .setSmallIcon(R.drawable.headerlogo)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setTicker(message)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .build();

        } else{
            // From API 12 to 15 the framework builder is used, and older devices fall back to the
            // compat builder. Neither sets default sound, which is added below.
            if (Build.VERSION.SDK_INT > 11) {
                notification = new Notification.Builder(this)
                        .setContentTitle(Html.fromHtml(title))
                        .setContentText(Html.fromHtml(message))
                        .setSmallIcon(R.drawable.headerlogo)
                        .setAutoCancel(true)
                        .setLights(0xFF0000FF, 1000, 3000)
                        .setTicker(message)
                        .setContentIntent(pIntent)
                        .getNotification();
            } else {
                notification = new NotificationCompat.Builder(this)
                        .setContentTitle(Html.fromHtml(title))
                        .setContentText(Html.fromHtml(message))
                        .setSmallIcon(R.drawable.headerlogo)
                        .setLights(0xFF0000FF, 1000, 3000)
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setContentIntent(pIntent)
                        .getNotification();
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Create a NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the notification built earlier is replaced by one on channel
            // Eo1, without the priority, big-text style or defaults of the compat version.
            notification = new Notification.Builder(this)
                    .setContentTitle(Html.fromHtml(title))
                    .setContentText(Html.fromHtml(message))
                    .setSmallIcon(R.drawable.headerlogo)
                    .setAutoCancel(true)
                    .setLights(0xFF0000FF, 1000, 3000)
                    .setTicker(message)
                    .setChannelId("Eo1")
                    .setContentIntent(pIntent)
                    .getNotification();

            // The channel must exist for the notification to appear on these versions;
            // NotificationManager accepts creating it again with the same id on each message.
            NotificationChannel notificationChannel = new NotificationChannel("Eo1", "Explore Outing", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;  //This Will same as above Function(setAutoCancel)
        // Adds default sound to whichever notification was built, including the API 26 one, which
        // sets no defaults.
        notification.defaults |= Notification.DEFAULT_SOUND;

        // USER_MSG is never posted but is still stored below. The notification id is the message's
        // own id, so a later message with the same id replaces the one still shown.
        if(!type.equals("USER_MSG"))
            notificationManager.notify(Integer.parseInt(data.getString("notification_id")) /* ID of notification */, notification);

        // Runs for every message that got past the checks, whether or not it was posted.
        storeNotificationToDB(data, notificationData);
    }


    /**
     * Opens DynamicUiActivity with the screen description parsed from uiobj. If uiobj is not valid
     * JSON, the error is printed and the activity starts without dy_data.
     */
    private PendingIntent getGenericPendingIntent(String notification_id, String uiobj) {
        ctx = getApplicationContext();
        Log.i(TAG, "Generic GCM - ID "+notification_id);
        Intent in=new Intent(ctx,DynamicUiActivity.class);
        in.putExtra("MSG_ID",notification_id);
        in.putExtra("FROM_GCM","1");
        Log.i(TAG, "Generic GCM - ID "+notification_id);
        try {
            JSONObject json=new JSONObject(uiobj);
            in.putExtra("dy_data", DynamicParser.parseUi(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All helpers use request code 100 with FLAG_UPDATE_CURRENT. A unique action makes each
        // Intent distinct, so a newer notification gets its own PendingIntent instead of
        // overwriting the extras of an earlier one.
        in.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, in, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the notification list for GENERAL messages, flagged as coming from GCM.
     */
    private PendingIntent getNotificationsListPendingIntent() {
        ctx = getBaseContext();
        Intent notificationListIntent = new Intent(ctx, NotificationListActivity.class);
        notificationListIntent.putExtra("FROM_GCM","1");
        notificationListIntent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, notificationListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the stored record: id, title and message come from the bundle, it starts unread with
     * a creation time of now, and it adds an expiry date and type-specific fields.
     */
    private NotificationData getNotificationData(Bundle data)
    {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        Date todate = today;
        // This first parse only feeds the debug log of year, month and day; todate is set again
        // below.
        try {
            todate = ObrivelEOUtils.getDate(data.getString("expires_on"));
        } catch (ParseException e) {
            e.printStackTrace();
            ObrivelLogger.d(TAG, "Error In parsing Expires On Date");
        }
        calendar.setTime(todate != null ? todate : today);
        ObrivelLogger.d(TAG, "ExpiresOn " + calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DATE));
        // Expiry rule: a missing or rejected expires_on, or one that fails to parse, becomes
        // getDateAfterDays(7); otherwise the parsed date is used.
        if (ObrivelEOUtils.isInvalidString(data.getString("expires_on"))) {
            ObrivelLogger.v(TAG, "Expires On Date is Invalid. Initializing today+7");
            todate = ObrivelEOUtils.getDateAfterDays(7);
        } else
            try {
                todate = ObrivelEOUtils.getDate(data.getString("expires_on"));
            } catch (ParseException e) {
                e.printStackTrace();
                ObrivelLogger.v(TAG, "Error In parsing Expires On Date");
                todate = ObrivelEOUtils.getDateAfterDays(7);
            }


        String notificationType = "", notificationTypeID = "", notificationBtnText = "";
        String lat = "", lon = "", extras="";
        // Each type reads its own id key. "wu" reads driving_tip_id, and Generic_Notification
        // reads general_id as GENERAL does. The pyh_* types keep their type, with the hotel
        // request id and its creation date as extras; quiz keeps its type. An unknown type leaves
        // type, id and extras as empty strings.
        if ("POI".equals(data.get("notification_type"))) {

            notificationTypeID = data.getString("poi_id");
            notificationBtnText = data.getString("poi_btn_text");
            notificationType = "POI";
        } else if ("PROMO".equals(data.get("notification_type"))) {
            notificationTypeID = data.getString("promo_id");
            notificationType = "PROMO";
        } else if ("EXP".equals(data.get("notification_type"))) {
            notificationTypeID = data.getString("exp_id");
            notificationType = "EXP";
        }
        else if ("USER_MSG".equals(data.get("notification_type"))) {
            lat = data.getString("lat");
            lon = data.getString("lon");
            ObrivelLogger.d(TAG,"Lat, Lon = "+lat+" "+lon);
            notificationType = "USER_MSG";
        }
        else if ("PYH_RESP".equals(data.get("notification_type"))) {
            notificationTypeID = data.getString("pyh_resp_id");
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... PYH_RESP "+notificationTypeID);
            notificationType = "PYH_RESP";
        }
        else if ("TRAVEL_FORUM".equals(data.get("notification_type"))) {
            notificationTypeID = data.getString("travel_forum_id");
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... TRAVEL_FORUM "+notificationTypeID);
            notificationType = "TRAVEL_FORUM";
        }
        else if ("DRIVING_TIP".equals(data.get("notification_type"))) {
            notificationTypeID = data.getString("driving_tip_id");
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... DRIVING_TIP "+notificationTypeID);
            notificationType = "DRIVING_TIP";
        }
        else if ("wu".equals(data.get("notification_type"))) {
            notificationTypeID = data.getString("driving_tip_id");
            extras=makeExtras("wu",data);
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... wu "+notificationTypeID);
            notificationType = "wu";
        } else if ("GENERAL".equals(data.get("notification_type"))){
            notificationTypeID = data.getString("general_id");
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... GENERAL "+notificationTypeID);
            notificationType = "GENERAL";
        } else if ("CITYCHANGE".equals(data.get("notification_type"))){
            notificationTypeID = data.getString("CITYCHANGE_id");
            extras=makeExtras("CITYCHANGE",data);
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... CITYCHANGE "+notificationTypeID);
            notificationType = "CITYCHANGE";
        }  else if ("Generic_Notification".equals(data.get("notification_type"))){
            notificationTypeID = data.getString("general_id");
            extras=makeExtras("Generic_Notification",data);
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... Generic_Notification "+notificationTypeID);
            notificationType = "Generic_Notification";
        }else if ("PYH_NOTIFICATION".equals(data.get("notification_type"))){
            notificationTypeID = data.getString("pyh_notification_id");
            extras=makeExtras("PYH_NOTIFICATION",data);
            ObrivelLogger.v(TAG,"getNotificationData, Notification Type & ID... PYH_NOTIFICATION "+notificationTypeID);
            notificationType = "PYH_NOTIFICATION";
        } else if (String.valueOf(data.get("notification_type")).startsWith("pyh_")) {
            notificationTypeID = data.getString("hotelReqId");
            extras = makeExtras("pyh_", data);
            notificationType = data.getString("notification_type");
        } else if ("quiz".equalsIgnoreCase(data.getString("notification_type"))) {
            notificationType = "quiz";
        }

        // The read flag starts false and the creation time is now; todate is the expiry chosen
        // above.
        NotificationData notification=new NotificationData(Integer.parseInt(data.getString("notification_id")),
                data.getString("notification_title"),data.getString("notification_msg"),
                false,new Date(),todate,notificationType,notificationTypeID,notificationBtnText,extras);


        // USER_MSG records keep an empty title and carry the lat and lon from the bundle for the
        // traveler message insert.
        if ("USER_MSG".equals(data.get("notification_type"))){
            notification.setTitle("");
            notification.setLat(lat);
            notification.setLon(lon);
        }

        // Compares against the instant captured at entry, so an expiry at or before that moment
        // counts as expired. For example, an expires_on of yesterday marks the record expired, and
        // generateNotification then drops it.
        if(todate.equals(today) || todate.before(today))
        {
            notification.setExpired(true); //Mark Already Expired.
        } else{
            notification.setExpired(false);
        }

        return notification;
    }


    /**
     * Opens CheckStatusActivity as single top. No action or extras are set, so every notification
     * using it shares one PendingIntent.
     */
    public PendingIntent getPyhNotificationPendingIntent() {
        ctx = getBaseContext();
        Intent pYHNotificationIntent = new Intent(getApplicationContext(), CheckStatusActivity.class);
        pYHNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(ctx, 100, pYHNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Works like getPyhNotificationPendingIntent but targets QuizActivity; with no action set,
     * quiz notifications share one PendingIntent.
     */
    public PendingIntent getQuizPendingIntent() {
        ctx = getBaseContext();
        Intent quizIntent= new Intent(getApplicationContext(), QuizActivity.class);
        quizIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(ctx, 100, quizIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Passes the whole NotificationData record as the notificationData extra.
     */
    private PendingIntent getDetailPIntent(NotificationData notificationData)
    {
        ctx = getBaseContext();
        Intent notificationDetailIntent = new Intent(ctx, NotificationDetailsActivity.class);
        notificationDetailIntent.putExtra("notificationData", notificationData);
        notificationDetailIntent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, notificationDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Passes only the type id (exp_id) under Data, tagged with Type EXP_DATA_ID.
     */
    private PendingIntent getDetailExpIntent(NotificationData notificationData)
    {
        ctx = getBaseContext();
        Intent notificationDetailIntent = new Intent(ctx, ExperienceDetailsActivity.class);
        notificationDetailIntent.putExtra("Type", "EXP_DATA_ID");
        notificationDetailIntent.putExtra("Data", notificationData.getNotificationTypeID());
        Log.v("getDetailExpIntent", notificationData.getNotificationType()+","+notificationData.getNotificationTypeID());
        notificationDetailIntent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, notificationDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent getDetailPromoPIntent(NotificationData notificationData)
    {
        ctx = getBaseContext();
        Intent notificationDetailIntent = new Intent(ctx, NotificationPromoDetailsActivity.class);
        notificationDetailIntent.putExtra("notificationData", notificationData);
        notificationDetailIntent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, notificationDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Opens EYRCharDhamMapActivity with no extras or action.
     */
    private PendingIntent getPYRHotelStatus(NotificationData notificationData)
    {
        ctx = getBaseContext();
        Intent notifIntent = new Intent(ctx,EYRCharDhamMapActivity.class);
        return PendingIntent.getActivity(ctx, 100, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent getTravelForum(NotificationData notificationData)
    {
        ctx = getBaseContext();
        Intent eyrUpdatesIntent = new Intent(ctx,EYRTravelUpdates.class);
        eyrUpdatesIntent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, eyrUpdatesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Carries the message id and the message text as the tip, flagged FROM_GCM.
     */
    private PendingIntent getDrivingTip(String id,String tip)
    {
        ctx = getBaseContext();
        Intent eyrSafeDriveTipIntent = new Intent(ctx,EYRSafeDriveTipActivity.class);
        eyrSafeDriveTipIntent.putExtra("MSG_ID",id);
        eyrSafeDriveTipIntent.putExtra("DRIVING_TIP",tip);
        eyrSafeDriveTipIntent.putExtra("FROM_GCM","1");
        eyrSafeDriveTipIntent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, eyrSafeDriveTipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * For wu messages, the title is the notification message and the url is the image key.
     */
    private PendingIntent getUpdatesAsImagePendingIntent(String title, String url) {
        ctx = getBaseContext();
        Intent notificationDetailIntent = new Intent(ctx, FullScreenImageActivity.class);
        notificationDetailIntent.putExtra("title", title);
        notificationDetailIntent.putExtra("url", url);
        notificationDetailIntent.putExtra("FROM_GCM","1");
        notificationDetailIntent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, notificationDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Persists the record unless is_stored says otherwise. A missing or blank value keeps the
     * default true; any other text goes through Boolean.parseBoolean, so only true in any letter
     * case keeps it stored.
     */
    private void storeNotificationToDB(Bundle dataBundle, NotificationData data){
        Boolean is_stored=true;
        if(dataBundle.getString("is_stored")!=null && !dataBundle.getString("is_stored").trim().isEmpty())
        {
            is_stored=Boolean.parseBoolean(dataBundle.getString("is_stored"));
        }
        if(is_stored)
        {
            NotificationDBStore notificationDBStore = NotificationDBStore.getInstance();
            // Asks the store to reload the shared cache when it is null or empty, so the duplicate
            // check below sees records saved earlier.
            if (NotificationsDateHolder.notifications == null || NotificationsDateHolder.notifications.size() < 1)
                notificationDBStore.updateNotificationData();
            // contains relies on NotificationData equality. A known record is updated in the
            // database and its old cache entry removed, so the add below leaves one newer entry.
            if(NotificationsDateHolder.notifications.contains(data)){
                notificationDBStore.updateNotification(data);
                NotificationsDateHolder.notifications.remove(data);
            }else
                notificationDBStore.storeNotification(data);
            NotificationsDateHolder.notifications.add(data);
            // USER_MSG records also go to the traveler messages table as incoming (is_me no) with
            // their coordinates. Every other type raises the shared unread count, even when it
            // only updated a cached record.
            if (data.getNotificationType().equals("USER_MSG")) {
                ContentValues values = new ContentValues();
                values.put("message", data.getMessage());
                values.put("is_me", "no");
                values.put("lat", data.getLat());
                values.put("lon", data.getLon());
                values.put("is_read", data.getIsRead());
                values.put("type", "USER_MSG");

                getContentResolver().insert(EyrContract.TableTravelerMessages.CONTENT_URI, values);
            } else NotificationsDateHolder.unreadCount++;

        }

    }



    /**
     * Bundles cityName and cityId under CityName and CityId for CityDetailsActivity, flagged
     * FROM_GCM.
     */
    public PendingIntent getCityChangePendingIntent(String cityId,String cityName) {
        ctx = getBaseContext();
        Intent pYHNotificationIntent = new Intent(ctx, CityDetailsActivity.class);
        Bundle bundle = new Bundle();
        pYHNotificationIntent.putExtra("FROM_GCM","1");
        bundle.putString("CityName", cityName);
        bundle.putString("CityId", cityId);

        pYHNotificationIntent.putExtras(bundle);


        pYHNotificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        final PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 100, pYHNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ObrivelLogger.i("CITY_CHANGE","CityName"+cityName+"    CityId  "+cityId);
        return pendingIntent;
    }

    /**
     * Returns type-specific extras as a JSON string. For example, CITYCHANGE with cityId 12 and
     * cityName X gives {"city_id":"12","city_name":"X"}. PYH_NOTIFICATION and unmatched types give
     * {}, and org.json drops a key whose bundle value is null.
     */
    public String makeExtras(String Notification_type, Bundle data){
        JSONObject jsonObject = new JSONObject();
        try{
            switch (Notification_type) {
                case "CITYCHANGE":
                    jsonObject.put("city_id", data.getString("cityId"));
                    jsonObject.put("city_name", data.getString("cityName"));
                    break;
                case "Generic_Notification":
                    // Returns uiobj as is, without wrapping it in JSON, so it is null when the key
                    // is absent.
                    return data.getString("uiobj");
                case "wu":
                    jsonObject.put("image_url", data.getString("image"));
                    break;
                case "PYH_NOTIFICATION":
                    break;
                // Used for every type starting with pyh_ except PYH_NOTIFICATION, and keeps the
                // hotel request id and its creation time.
                case "pyh_":
                    jsonObject.put("hotelReqId", data.getString("hotelReqId"));
                    jsonObject.put("created", data.getString("created"));
                    break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Parses uiobj into a QuizData and inserts it. Bad JSON or any missing key is caught and
     * printed, and nothing is stored; the answer starts empty and the read flag starts at 0.
     */
    public void storeQuizData(String validity,String uiobj){
        try {
            ctx = getBaseContext();
            JSONObject quizjson=new JSONObject(uiobj);
            QuizData quizData=new QuizData();
            quizData.setquizid(quizjson.getString("ques_id"));
            quizData.setQuestion(quizjson.getString("question"));
            quizData.setType(quizjson.getString("ques_type"));
            // Keeps the options object as a JSON string.
            quizData.setOptions(quizjson.getJSONObject("options").toString());
            quizData.setValidity(validity);
            quizData.setTime(quizjson.getString("reply_time"));
            quizData.setAnswere("");
            quizData.setIsread("0");
            quizData.setImage_url(quizjson.getString("image"));
            quizData.setCreatedDate(quizData.getCurrentTimeInFormate());
            //Store quiz
            UniversalDbHelper.getInstance(ctx).insertQuizDetails(quizData);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}

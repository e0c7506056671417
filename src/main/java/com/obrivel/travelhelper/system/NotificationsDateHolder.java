/*
 * Static holder shared app-wide: a notification set, deduplicated by NotificationData equality,
 * plus two unread counters.
 */
package com.obrivel.travelhelper.system;

import com.obrivel.travelhelper.data.NotificationData;

import java.util.HashSet;
import java.util.Set;

public class NotificationsDateHolder {
    public static Set<NotificationData> notifications = new HashSet<>();
    public static int unreadCount;
    public static int unreadUserMsgCount;
}

package com.obrivel.travelhelper.data;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders notifications newest first by creation date. Notifications without a creation date
 * go last.
 */
public class NotificationDataCreateDateComparator implements Comparator<NotificationData> {

    @Override
    public int compare(NotificationData lhs, NotificationData rhs) {
        Date left = lhs.getCreatedOn();
        Date right = rhs.getCreatedOn();
        if (left == null) {
            return right == null ? 0 : 1;
        }
        if (right == null) {
            return -1;
        }
        return right.compareTo(left);
    }
}

package com.obrivel.travelhelper.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A push notification as stored in the notification table: id, title, message, read flag,
 * creation and expiry dates, type and type-specific id, POI button text, extra JSON, and for
 * traveller messages the sender's lat/lon. Serializable, since it is passed to the detail
 * screens as an Intent extra. Two notifications are equal when their ids are equal, so a
 * deserialized copy finds the held entry in NotificationsDateHolder's set.
 */
public class NotificationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String message;
    private boolean isRead;
    private Date createdOn;
    private Date exipresOn;
    private String notificationType;
    private String notificationTypeID;
    private String poiBtnText;
    private String extra;
    private String lat;
    private String lon;
    private boolean expired;

    public NotificationData() {
    }

    public NotificationData(int id, String title, String message, boolean isRead, Date createdOn,
            Date exipresOn, String notificationType, String notificationTypeID, String poiBtnText,
            String extra) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.isRead = isRead;
        this.createdOn = createdOn;
        this.exipresOn = exipresOn;
        this.notificationType = notificationType;
        this.notificationTypeID = notificationTypeID;
        this.poiBtnText = poiBtnText;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Boxed because the store writes it with toString() ("true"/"false"); never null.
     */
    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getExipresOn() {
        return exipresOn;
    }

    public void setExipresOn(Date exipresOn) {
        this.exipresOn = exipresOn;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationTypeID() {
        return notificationTypeID;
    }

    public void setNotificationTypeID(String notificationTypeID) {
        this.notificationTypeID = notificationTypeID;
    }

    public String getPoiBtnText() {
        return poiBtnText;
    }

    public void setPoiBtnText(String poiBtnText) {
        this.poiBtnText = poiBtnText;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationData)) {
            return false;
        }
        return id == ((NotificationData) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

package in.com.talvinor.androidsdk.mobilesdk.model;

import in.com.talvinor.androidsdk.mobilesdk.Notification;

import java.util.ArrayList;

/**
 * Model to store parsable response of the notification list API
 */
public class NotificationList {

    /**
     * Null when the response has no notifications key.
     */
    private ArrayList<Notification> notifications;

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }
}

package com.salesforce.marketingcloud.notifications;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it): a push
 * message to show as a notification.
 */
public class NotificationMessage {

    public final String title;
    public final String alert;

    public NotificationMessage(String title, String alert) {
        this.title = title;
        this.alert = alert;
    }
}

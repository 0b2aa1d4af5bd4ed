package com.salesforce.marketingcloud.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it): how the app
 * builds the notification of a push message.
 */
public final class NotificationCustomizationOptions {

    public interface NotificationBuilder {
        NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage message);
    }

    public final NotificationBuilder builder;

    private NotificationCustomizationOptions(NotificationBuilder builder) {
        this.builder = builder;
    }

    public static NotificationCustomizationOptions create(NotificationBuilder builder) {
        return new NotificationCustomizationOptions(builder);
    }
}

/*
 * Builder collects the settings the app starts the SDK with, and build copies five of them into
 * the config's read-only fields, ignoring the context.
 */
package com.salesforce.marketingcloud;

import android.app.PendingIntent;
import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it): the settings
 * the app starts the SDK with.
 */
public final class MarketingCloudConfig {

    public final String applicationId;
    public final String accessToken;
    public final boolean inboxEnabled;
    public final boolean delayRegistrationUntilContactKeyIsSet;
    public final UrlHandler urlHandler;

    private MarketingCloudConfig(Builder builder) {
        applicationId = builder.applicationId;
        accessToken = builder.accessToken;
        inboxEnabled = builder.inboxEnabled;
        delayRegistrationUntilContactKeyIsSet = builder.delayRegistration;
        urlHandler = builder.urlHandler;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Turns a link of a message into the intent that opens it. */
    public interface UrlHandler {
        PendingIntent handleUrl(Context context, String url, String urlSource);
    }

    public static final class Builder {
        private String applicationId;
        private String accessToken;
        private boolean inboxEnabled;
        private boolean delayRegistration;
        private UrlHandler urlHandler;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Sender ID, server URL, MID, analytics flag and notification options are accepted but
         * dropped in this stub, unlike the real SDK, whose config keeps them.
         */
        public Builder setSenderId(String senderId) {
            return this;
        }

        public Builder setMarketingCloudServerUrl(String url) {
            return this;
        }

        public Builder setMid(String mid) {
            return this;
        }

        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean delay) {
            delayRegistration = delay;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean enabled) {
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            return this;
        }

        public Builder setInboxEnabled(boolean enabled) {
            inboxEnabled = enabled;
            return this;
        }

        public Builder setUrlHandler(UrlHandler handler) {
            urlHandler = handler;
            return this;
        }

        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(this);
        }
    }
}

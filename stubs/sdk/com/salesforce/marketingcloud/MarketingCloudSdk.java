package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.messages.iam.InAppMessageManager;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it). It keeps
 * everything on the device: the registration, an inbox of the messages it is given, and the
 * in-app messages shown; nothing is sent anywhere.
 */
public final class MarketingCloudSdk {

    private static MarketingCloudSdk instance;
    private static int logLevel = MCLogListener.VERBOSE;
    private static MCLogListener logListener;

    private final MarketingCloudConfig config;
    private final RegistrationManager registrationManager = new RegistrationManager();
    private final InboxMessageManager inboxMessageManager = new InboxMessageManager();
    private final InAppMessageManager inAppMessageManager = new InAppMessageManager();

    private MarketingCloudSdk(MarketingCloudConfig config) {
        this.config = config;
    }

    public interface InitializationListener {
        void complete(String status);
    }

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogListener(MCLogListener listener) {
        logListener = listener;
    }

    static void log(String message) {
        if (logListener != null) logListener.out(logLevel, "MarketingCloudSdk", message, null);
    }

    public static synchronized void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
        instance = new MarketingCloudSdk(config);
        log("initialized for " + config.applicationId);
        if (listener != null) listener.complete("SUCCESS");
    }

    /**
     * Hands the SDK to [listener] once it is initialized; before that the request is dropped.
     */
    public static void requestSdk(WhenReadyListener listener) {
        // The real SDK holds the listener and calls it once init finishes; this stub only answers
        // after init.
        if (instance != null) listener.ready(instance);
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public InboxMessageManager getInboxMessageManager() {
        return inboxMessageManager;
    }

    public InAppMessageManager getInAppMessageManager() {
        return inAppMessageManager;
    }
}

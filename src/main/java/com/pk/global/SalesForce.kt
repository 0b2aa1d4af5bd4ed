/*
 * Configures and starts the Marketing Cloud SDK at app start and keeps its registration, inbox and
 * in-app managers. These stay null until the SDK's asynchronous init and requestSdk callbacks fill
 * them, so setAttributes and showInAppMessages skip the manager work when called before then.
 * In-app message ids are kept in a stored string list and shown when showInAppMessages is called,
 * which also clears inAppPending.
 */
package com.pk.global

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import com.kwiktrip.R
import com.pk.util.StringListPref
import com.salesforce.marketingcloud.MCLogListener
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.registration.RegistrationManager
import startup.AppInitializer

object SalesForce : AppInitializer {

    val instance get() = this

    var registrationManager: RegistrationManager? = null
    var inboxManager: InboxMessageManager? = null
    var inAppMessageManager: InAppMessageManager? = null
    var inAppPending = true
    var inAppMessagesQueue = StringListPref("IN_APP_MESSAGES")

    fun showInAppMessages() {
        // Clears inAppPending before replaying the queue; the queue itself is not emptied here, so
        // a second call shows the same ids again.
        inAppPending = false
        inAppMessagesQueue.value.forEach {
            inAppMessageManager?.showMessage(it)
        }
    }

    override fun onAppCreated(application: Application) {
        MarketingCloudSdk.setLogLevel(MCLogListener.VERBOSE)
        MarketingCloudSdk.setLogListener(MCLogListener.AndroidLogListener())

        MarketingCloudConfig.builder().apply {
            setApplicationId(application.getString(R.string.salesforce_id))
            setAccessToken(application.getString(R.string.salesforce_token))
            setSenderId("SENDER_ID_PLACEHOLDER")
            setMarketingCloudServerUrl("https://marketing-cloud.example/")
            setMid("MID_PLACEHOLDER")
            // The SDK holds off device registration until a contact key has been set.
            setDelayRegistrationUntilContactKeyIsSet(true)
            setAnalyticsEnabled(true)
            setNotificationCustomizationOptions(
                NotificationCustomizationOptions.create { context, notificationMessage ->
                    NotificationManager.getDefaultNotificationBuilder(
                        context,
                        notificationMessage,
                        NotificationManager.createDefaultNotificationChannel(context),
                        R.drawable.ic_kwik_trip_logo
                    ).apply {
                        // The large icon is decoded from resources each time a notification is
                        // built.
                        setLargeIcon(
                            BitmapFactory.decodeResource(application.resources, R.drawable.img_notification_large)
                        )
                    }
                }
            )
            setInboxEnabled(true)
            // Tapped URLs open through an ACTION_VIEW intent; the immutability flag is required
            // for PendingIntents when targeting Android 12 or later.
            setUrlHandler { context, url, _ ->
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
        }.run {
            // The managers are fetched only after init reports back, through requestSdk.
            MarketingCloudSdk.init(application, build(application)) { _ ->
                MarketingCloudSdk.requestSdk { sdk ->
                    registrationManager = sdk.registrationManager
                    inboxManager = sdk.inboxMessageManager
                    inAppMessageManager = sdk.inAppMessageManager
                }
            }
        }
    }

    fun setAttributes(vararg attributes: Pair<String, String>) {
        registrationManager?.edit()?.run {
            attributes.forEach { (key, value) ->
                setAttribute(key, value)
            }
            // All attributes are applied in one commit; when there is no registration manager yet,
            // they are dropped.
            commit()
        }
    }
}

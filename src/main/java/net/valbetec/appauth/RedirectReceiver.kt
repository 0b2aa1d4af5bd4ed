/*
 * Invisible relay activity that routes a redirect URI by its scheme and then finishes. One scheme
 * passes the URI to the authorization management activity. Both logout schemes relaunch onboarding
 * in a new, cleared task. A missing or unmatched scheme only finishes.
 */
package net.valbetec.appauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pk.ui.activity.OnBoardingActivity
import net.openid.appauth.AuthorizationManagementActivity

class RedirectReceiver : Activity() {
  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // Passing zero for both animations keeps this relay from showing a transition.
    overridePendingTransition(0, 0)

    val action = intent.data?.scheme

    when (action) {
      "kwikrewards-base" -> {
        val uri = intent.data
        val authIntent = Intent(this, AuthorizationManagementActivity::class.java)
        authIntent.data = uri
        // Brings an existing instance to the front instead of stacking a new one above it.
        authIntent.addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(authIntent)
      }
      "kwikrewards-base-logout" -> {
        val intent = Intent(this, OnBoardingActivity::class.java)
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
      }
      "kwikrewards-fleet-logout" -> {
        val intent = Intent(this, com.pk.ui.activity.OnBoardingActivity::class.java)
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
      }
    }
    finish()
    overridePendingTransition(0, 0)
  }
}

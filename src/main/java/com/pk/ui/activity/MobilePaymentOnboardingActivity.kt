/*
 * Shows a one-time onboarding screen that offers to enable mobile payments and records in
 * CachePrefs that it has been displayed. The Enable button hands control to
 * LinkMobilePaymentCardActivity and closes this screen. Not Now and back both return
 * RESULT_CANCELED to whoever started this activity.
 */
package com.pk.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.pk.data.cache.CachePrefs
import com.pk.util.DebouncingClickListener.setDebouncedClickListener

class MobilePaymentOnboardingActivity : BaseActivity() {

    companion object {
        //-------------------------------------------------------------------------------------
        // region Constants

        const val DEFAULT_RESULT = Activity.RESULT_CANCELED
        // endregion
        //-------------------------------------------------------------------------------------
    }

    //-------------------------------------------------------------------------------------
    // region Private Members

    private val image: ImageView by lazy { findViewById<ImageView>(R.id.image) }
    private val heading: TextView by lazy { findViewById<TextView>(R.id.heading) }
    private val message: TextView by lazy { findViewById<TextView>(R.id.text) }
    private val enableButton: View by lazy { findViewById<View>(R.id.button_enable) }
    private val notNowButton: View by lazy { findViewById<View>(R.id.button_not_now) }

    // endregion
    //-------------------------------------------------------------------------------------

    //-------------------------------------------------------------------------------------
    // region Override Methods

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = setContent(R.layout.activity_mobile_pay_onboard)
        ButterKnife.bind(this, view)

        // The flag is set as soon as the screen is created, before either button is tapped, so
        // leaving by back still counts as shown.
        CachePrefs.onboardingShown = true

        image.setImageResource(R.drawable.img_link_mobile_pay_tutorial)

        enableButton.setDebouncedClickListener {
            // FLAG_ACTIVITY_FORWARD_RESULT passes the linking screen's result to this activity's
            // caller, and finishing right after removes this screen so that result goes straight
            // through.
            startActivity(Intent(this, LinkMobilePaymentCardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
            finish()
        }

        notNowButton.setDebouncedClickListener {
            onBackPressed()
        }

    }

    override
    fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setNavigation(R.drawable.ic_back, NavigationClickListener(this));
        toolbar.setTitle(R.string.enable_mobile_payments);
        // Tints the navigation icon opaque white, with alpha and all RGB channels at 255.
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation).setColorFilter(Color.argb(255, 255, 255, 255))

    }

    override
    fun onBackPressed() {
        // The result is set to canceled explicitly so the Not Now button and the system back path
        // report the same outcome to the caller.
        setResult(RESULT_CANCELED)
       super.onBackPressed()
    }

    // endregion
    //-------------------------------------------------------------------------------------
}

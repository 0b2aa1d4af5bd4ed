/*
 * Base screen that shows a barcode full size: it slides up from the bottom, closes on a drag from
 * the top edge, and raises the system screen brightness while it is visible. onCreate builds the
 * layout and refreshes the loyalty, Kwik and payment card sources together. When their merged
 * result arrives, it hides the progress view, and if that result holds an error it starts
 * MainActivity. onResume saves the current brightness and mode, then forces manual full
 * brightness; onPause writes the saved values back, so the two work as a pair around each visible
 * period. Where the app may not write system settings, a one-time dialog is shown instead.
 */
package com.pk.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.kwiktrip.R
import com.liuguangqiang.swipeback.SwipeBackLayout
import com.synevo.iface.IBackHandler
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.util.Res
import com.pk.data.cache.CachePrefs
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.LoyaltyCardsRepository
import com.pk.data.repo.PaymentCardRepository
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.BarcodeView
import com.pk.viewmodel.BarcodeViewModel
import com.pk.viewmodel.ViewModelFactory
import com.pk.shared.activity.SwipeBackCompactActivity
import extensions.hasError
import tracking.AppState
import util.combine

abstract class CommonBarcodeActivity : SwipeBackCompactActivity(), IBackHandler {

    companion object {
        const val NO_FLAG = 0
    }

    /**
     * Hold the brightness level and mode read in onResume, so onPause can restore them; 255 is the
     * top of the scale used here.
     */
    private var savedBrightness = 255
    private var savedBrightnessMode = 0
    /**
     * Views are looked up lazily on first use, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    val imageBarcode: BarcodeView by lazy { findViewById<BarcodeView>(R.id.imageBarcode) }
    val barcodeLabel: TextView? by lazy { findViewById<TextView>(R.id.barcode_text) }
    val rewardsLayout: View by lazy { findViewById<View>(R.id.layout_description_rewards) }
    val closeButton: View by lazy { findViewById<View>(R.id.button_back) }

    var flag = false
    val addToAndroidPay: ImageView? by lazy { findViewById<ImageView>(R.id.add_to_android_pay) }
    /**
     * Obtained through ViewModelProvider with this activity as owner, so the same instance is
     * returned across configuration changes.
     */
    val viewModel: BarcodeViewModel by lazy {
        ViewModelProvider(
            this, ViewModelFactory(0)
        )[BarcodeViewModel::class.java]
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode)
        // Dragging down from the top edge closes the screen, which fits the slide-in from the
        // bottom.
        swipeBackLayout?.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        overridePendingTransition(R.anim.slide_in_bottom, 0)

        // The Google Pay button is hidden
        addToAndroidPay?.visibility = View.GONE

        // Creates the view model before the card sources are loaded
        viewModel
        // Each source is refreshed with false, and combine merges the three results so one
        // observer sees them together.
        val accountRepository = LoyaltyCardsRepository.instance.refresh(false)

        val otherRepositories = combine(
            accountRepository,
            KwikCardsRepository.refresh(false),
            PaymentCardRepository.refresh(false),
        )
        otherRepositories.observe(this,
            Observer { resource ->
                findViewById<View>(R.id.progress)!!.visibility = View.GONE
                // The progress view is hidden for any result; only an error in the merged resource
                // leaves this screen for MainActivity.
                if (resource!!.hasError()) {
                    PapyrusActivity.start(MainActivity::class.java, null, true)
                }
            }
        )

        // The close button and back press both finish with the slide-out-bottom animation, the
        // reverse of the slide-in used on open.
        closeButton.setOnClickListener(View.OnClickListener {
            finish()
            overridePendingTransition(0, R.anim.slide_out_bottom)
        })
    }

    override fun onPause() {
        // Restores only when writing system settings is allowed; below Android M (API 23) no grant
        // is checked, matching onResume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
            Settings.System.putInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                savedBrightnessMode
            )
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, savedBrightness)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Without write permission on M and above, brightness is left alone and the dialog appears
        // at most once, because the CachePrefs flag is set before the dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            if (!CachePrefs.brightnessAlertShown) {
                CachePrefs.brightnessAlertShown = true
                var builder = AlertDialog.AlertDialogBuilder()
                builder.setTitleRes(R.string.barcode_brightness_alert_title)
                builder.setMessageRes(R.string.barcode_brightness_alert_message)
                builder.setPositiveRes(R.string.barcode_brightness_alert_positive)
                builder.setNegativeRes(R.string.barcode_brightness_alert_negative)
                builder.setDrawable(R.drawable.brightness_dialog)
                builder.setPositiveListener {
                    null
                }
                builder.launch(builder.args)
            }
        } else {
            // Saves the current values first, then switches to manual mode so that the level of
            // 255 written next is the one the screen uses.
            savedBrightness =
                Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0)
            savedBrightnessMode = Settings.System.getInt(
                contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
            )
            Settings.System.putInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            )
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        }
    }

    open fun handleIntentExtras() {
    }

    /**
     * Returning true marks the back press as handled.
     */
    override fun handleBackPress(): Boolean {
        finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
        return true
    }

    /**
     * Builds the campaign link from the AppState.barcode fields, each URI-encoded, and opens it
     * with ACTION_VIEW; the card number fills two of the query fields.
     */
    fun openVibesCampaign() {
        AppState.barcode.apply {
            val id = Res.string(R.string.vibes_campaign_id)
            val url = "https://mp.vibescm.com/c/%s?uuid=%s&data[first_name]=%s&data[last_name]=%s&data[loyalty_number]=%s&zipcode=%s".format(
                id,
                Uri.encode(cardNumber),
                Uri.encode(firstName),
                Uri.encode(lastName),
                Uri.encode(cardNumber),
                Uri.encode(zipCode)
            )
            val campaignIntent =
                Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
            startActivity(campaignIntent)
        }
    }
}

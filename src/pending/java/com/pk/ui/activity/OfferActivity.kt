package com.pk.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.PapyrusTypefaceSpan
import com.pk.choose
import com.pk.data.model.User
import com.pk.data.model.shopping.Offer
import com.pk.data.repo.InventoryRepository
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.UserRepository
import com.pk.viewmodel.OfferViewModel
import com.pk.viewmodel.ViewModelFactory
import kotlinx.coroutines.internal.i_2
import text.LinkTextBuilder
import util.combine
import util.decodeBase64
import util.formatNumber
import util.hide
import util.show

abstract class OfferActivity : BaseActivity() {

    private val heroImage by lazy { findViewById<ImageView>(R.id.heroImage) }
    private val visitsCostLabel by lazy { findViewById<TextView>(R.id.visitsCostLabel) }
    private val offerTitleLabel by lazy { findViewById<TextView>(R.id.offerTitleLabel) }
    private val offerDescriptionLabel by lazy { findViewById<TextView>(R.id.offerDescriptionLabel) }
    private val expirationLabel by lazy { findViewById<TextView>(R.id.expirationLabel) }
    private val expirationDateLabel by lazy { findViewById<TextView>(R.id.expirationDateLabel) }
    private val cannotUpdateLayout by lazy { findViewById<View>(R.id.cannotUpdateLayout) }
    private val quantitySelector by lazy { findViewById<View>(R.id.quantitySelector) }
    private val quantityLabel by lazy { findViewById<TextView>(R.id.quantityLabel) }
    private val formLayout by lazy { findViewById<View>(R.id.formLayout) }
    private val actionButton by lazy { findViewById<TextView>(R.id.actionButton) }
    private val lockImage by lazy { findViewById<ImageView>(R.id.lockImage) }
    private val visitsToSpendLabel by lazy { findViewById<TextView>(R.id.visitsToSpendLabel) }
    private val currentEntries by lazy { findViewById<TextView>(R.id.current_entries) }
    private val availableVisitsLabel by lazy { findViewById<TextView>(R.id.available_visits) }
    private val layoutEntries by lazy { findViewById<LinearLayout>(R.id.layout_entries) }

    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(4)
        )[OfferViewModel::class.java]
    }

    private lateinit var offer: Offer

    /**
     * Falls back to -1 when the extra is absent.
     */
    protected val offerId by lazy { intent.getIntExtra(EXTRA_OFFER_ID, -1) }


    /**
     * Starts at zero until set, so isLocked() treats any offer with a positive cost as locked.
     */
    var availableVisits = DEFAULT_INT


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ButterKnife.bind(this, setContent(R.layout.activity_offer))
        // Touching the lazy property creates the view model now, tied to this activity's
        // lifecycle.
        viewModel
        // Observes all three repository refreshes together; false is passed to each refresh call.
        combine(RewardsRepository.refresh(false), InventoryRepository.refresh(false), UserRepository.refresh(false)).observe(
            this,
            AccountObserver(this)
        )
    }

    /**
     * Subclasses must call super so the shared views and the offer field are set.
     */
    @CallSuper
    open fun bindOffer(offer: Offer) {
        // Stored before any view work so getOffer() and isLocked() read this offer; reading
        // getOffer() before the first bind throws because the field is lateinit.
        this.offer = offer

        Glide.with(heroImage.context)
            .load(decodeBase64(offer.image))
            .into(heroImage)
        visitsCostLabel.text = offer.pointsCostPerEntry.toString()
        offerTitleLabel.text = offer.title
        offerDescriptionLabel.text = offer.description
        // Visibility codes 8 and 0 are View.GONE and View.VISIBLE: the layout is hidden when the
        // offer can be updated.
        getCannotUpdateLayout().visibility = offer.canUpdate.choose(8, 0)

        val locked = isLocked()

        getLockImage().visibility = locked.choose(0, 8)
        getVisitsToSpendLabel().hide()
        // Applied a second time with the same value as the earlier assignment, after the lock
        // state has been computed; the !canUpdate branch below then forces it visible.
        getCannotUpdateLayout().visibility = offer.canUpdate.choose(8, 0)

        if (locked) {
            // User can't enter the entry on the form even if they are able to update: display back button

            getActionButton().text = i_2.M0(R.string.back_to_rewards)
            getActionButton().setOnClickListener {
                onBackPressed()
            }

            getVisitsToSpendLabel().show()
            getVisitsToSpendLabel().text = LinkTextBuilder().apply {

                appendRes(R.string.youre, PapyrusTypefaceSpan(i_2.M0(R.string.font_roboto_regular)), AbsoluteSizeSpan(11, true))
                // Shortfall shown to the user, e.g. a cost of 50 with 30 available visits displays
                // 20. Only reached when locked, which includes offers that cannot be updated, so
                // it can be zero or negative there before the !canUpdate branch hides it.
                append((offer.pointsCostPerEntry - availableVisits).toString(), PapyrusTypefaceSpan(i_2.M0(R.string.font_archer_bold_pro)), AbsoluteSizeSpan(20, true))
                append(" ")
                appendRes(R.string.visits, PapyrusTypefaceSpan(i_2.M0(R.string.font_roboto_medium)), AbsoluteSizeSpan(11, true))

                append(" ")
                appendRes(R.string.eligible_not, PapyrusTypefaceSpan(i_2.M0(R.string.font_roboto_regular)), AbsoluteSizeSpan(11, true))
            }.build()
        }

        // Runs after the locked branch and can override it: the lock image and visits-to-spend
        // label it showed are hidden again, and the form and quantity selector are removed.
        if (!offer.canUpdate) {
            // User can't update their entries: hide the quantity selector with ineligible message

            getLockImage().hide()
            getVisitsToSpendLabel().hide()
            getCannotUpdateLayout().visibility = View.VISIBLE
            getQuantitySelector().visibility = View.GONE
            getFormLayout().visibility = View.GONE

            getActionButton().text = i_2.M0(R.string.back_to_rewards)
            getActionButton().setOnClickListener {
                onBackPressed()
            }

        }


        currentEntries.text = formatNumber(offer.currentEntryBalance)
        // Reflects availableVisits as it was when this bind ran; changing it later does not
        // refresh the label until bindOffer is called again.
        availableVisitsLabel.text = formatNumber(availableVisits)

    }

    open fun onUserLoaded(user: User) {}

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.setNavigation(R.drawable.ic_back) {
            onBackPressed()
        }
        // Tints the navigation icon opaque white.
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation)
            .setColorFilter(Color.argb(255, 255, 255, 255))
    }

    protected fun getOffer(): Offer = offer

    protected fun getExpirationLabel(): TextView = expirationLabel

    protected fun getExpirationDateLabel(): TextView = expirationDateLabel

    protected fun getQuantitySelector(): View = quantitySelector

    protected fun getFormLayout(): View = formLayout

    protected fun getActionButton(): TextView = actionButton

    protected fun getLockImage(): ImageView = lockImage

    protected fun getVisitsToSpendLabel(): TextView = visitsToSpendLabel

    protected fun getCannotUpdateLayout(): View = cannotUpdateLayout

    /**
     * Locked unless the offer can be updated and the user holds at least one entry's cost. With 40
     * available visits and a cost of 50 this is locked; with exactly 50 it is not. Subclasses may
     * override this, so bindOffer reads it rather than recomputing.
     */
    protected open fun isLocked(): Boolean {
        return !(getOffer().canUpdate && availableVisits >= getOffer().pointsCostPerEntry)
    }

    protected companion object {
        // Extras

        private const val EXTRA_OFFER_ID = "offerID"

        private const val DEFAULT_INT = 0
    }
}

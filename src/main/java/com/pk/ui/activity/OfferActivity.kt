/*
 * Shows one reward offer, chosen by an id from the launching intent, after rewards, offers and the
 * user have loaded together. AccountObserver stores the user's visits, binds the matching offer
 * and then passes the user to onUserLoaded. bindOffer fills the shared views and uses isLocked and
 * canUpdate to choose between a shortfall message and a cannot-update notice; in both cases the
 * action button becomes a back link. Subclasses extend it through bindOffer (calling super),
 * isLocked, onUserLoaded and the protected getters.
 */
package com.pk.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.PapyrusTypefaceSpan
import com.pk.pick
import com.pk.data.model.Rewards
import com.pk.data.model.User
import com.pk.data.model.shopping.Inventory
import com.pk.data.repo.Resource
import extensions.isSuccess
import com.pk.data.model.shopping.Offer
import com.pk.data.repo.InventoryRepository
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.UserRepository
import com.pk.viewmodel.OfferViewModel
import com.pk.viewmodel.ViewModelFactory
import com.synevo.util.Res
import spans.LinkTextBuilder
import util.combine
import util.decodeBase64
import util.formatNumber
import com.pk.shared.extension.hide
import com.pk.shared.extension.show

abstract class OfferActivity : BaseActivity() {

    /**
     * Each view is looked up on first access and then cached by lazy, so none may be read before
     * onCreate has set the content view.
     */
    protected val heroImage by lazy { findViewById<ImageView>(R.id.heroImage) }
    protected val visitsCostLabel by lazy { findViewById<TextView>(R.id.visitsCostLabel) }
    protected val offerTitleLabel by lazy { findViewById<TextView>(R.id.offerTitleLabel) }
    protected val offerDescriptionLabel by lazy { findViewById<TextView>(R.id.offerDescriptionLabel) }
    protected val expirationLabel by lazy { findViewById<TextView>(R.id.expirationLabel) }
    protected val expirationDateLabel by lazy { findViewById<TextView>(R.id.expirationDateLabel) }
    protected val cannotUpdateLayout by lazy { findViewById<View>(R.id.cannotUpdateLayout) }
    protected val quantitySelector by lazy { findViewById<View>(R.id.quantitySelector) }
    protected val quantityLabel by lazy { findViewById<TextView>(R.id.quantityLabel) }
    protected val formLayout by lazy { findViewById<View>(R.id.formLayout) }
    protected val actionButton by lazy { findViewById<TextView>(R.id.actionButton) }
    protected val lockImage by lazy { findViewById<ImageView>(R.id.lockImage) }
    protected val visitsToSpendLabel by lazy { findViewById<TextView>(R.id.visitsToSpendLabel) }
    protected val currentEntries by lazy { findViewById<TextView>(R.id.current_entries) }
    protected val availableVisitsLabel by lazy { findViewById<TextView>(R.id.available_visits) }
    protected val layoutEntries by lazy { findViewById<LinearLayout>(R.id.layout_entries) }

    protected val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(4)
        )[OfferViewModel::class.java]
    }

    /**
     * Only bindOffer sets this, so reading it through getOffer or isLocked before the first bind
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var offer: Offer

    /**
     * Falls back to -1 when the intent has no offer id extra.
     */
    protected val offerId by lazy { intent.getIntExtra(EXTRA_OFFER_ID, -1) }


    /**
     * AccountObserver writes this before it binds, and isLocked and the shortfall text read it. It
     * stays 0 when rewards have no visit reward, so any offer that costs more than 0 then shows as
     * locked.
     */
    var availableVisits = DEFAULT_INT


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ButterKnife.bind(this, setContent(R.layout.activity_offer))
        // Referencing the lazy property forces the view model to be created here rather than on
        // first use.
        viewModel
        // The three refresh results are combined into one Triple stream, which is observed for
        // this activity's lifetime.
        combine(RewardsRepository.instance.refresh(false), InventoryRepository.instance.refresh(false), UserRepository.instance.refresh(false)).observe(
            this,
            AccountObserver(this)
        )
    }

    /**
     * Overrides must call this, since it stores the offer. The locked pass runs first, and the
     * cannot-update pass runs last and overrides it.
     */
    @CallSuper
    open fun bindOffer(offer: Offer) {
        this.offer = offer

        Glide.with(heroImage.context)
            .load(decodeBase64(offer.image))
            .into(heroImage)
        visitsCostLabel.text = offer.pointsCostPerEntry.toString()
        offerTitleLabel.text = offer.title
        offerDescriptionLabel.text = offer.description
        getCannotUpdateLayout().visibility = offer.canUpdate.pick(8, 0)

        // Locked covers both an offer that cannot be updated and one the user can't afford, so the
        // block below also runs when canUpdate is false.
        val locked = isLocked()

        getLockImage().visibility = locked.pick(0, 8)
        getVisitsToSpendLabel().hide()
        getCannotUpdateLayout().visibility = offer.canUpdate.pick(8, 0)

        if (locked) {
            // User can't enter the entry on the form even if they are able to update: display back button

            getActionButton().text = Res.string(R.string.back_to_rewards)
            getActionButton().setOnClickListener {
                onBackPressed()
            }

            getVisitsToSpendLabel().show()
            getVisitsToSpendLabel().text = LinkTextBuilder().apply {

                appendRes(R.string.youre, PapyrusTypefaceSpan(Res.string(R.string.font_roboto_regular)), AbsoluteSizeSpan(11, true))
                // Shortfall example: a cost of 10 with 7 visits shows 3. When only canUpdate
                // causes the lock, this may be zero or negative, but the block below then hides
                // the label.
                append((offer.pointsCostPerEntry - availableVisits).toString(), PapyrusTypefaceSpan(Res.string(R.string.font_archer_bold_pro)), AbsoluteSizeSpan(20, true))
                append(" ")
                appendRes(R.string.visits, PapyrusTypefaceSpan(Res.string(R.string.font_roboto_medium)), AbsoluteSizeSpan(11, true))

                append(" ")
                appendRes(R.string.eligible_not, PapyrusTypefaceSpan(Res.string(R.string.font_roboto_regular)), AbsoluteSizeSpan(11, true))
            }.build()
        }

        // Because this runs after the locked block, the lock image and shortfall label shown there
        // are hidden again, and the form disappears.
        if (!offer.canUpdate) {
            // User can't update their entries: hide the quantity selector with ineligible message

            getLockImage().hide()
            getVisitsToSpendLabel().hide()
            getCannotUpdateLayout().visibility = View.VISIBLE
            getQuantitySelector().visibility = View.GONE
            getFormLayout().visibility = View.GONE

            getActionButton().text = Res.string(R.string.back_to_rewards)
            getActionButton().setOnClickListener {
                onBackPressed()
            }

        }


        // Both balances are written in every state.
        currentEntries.text = formatNumber(offer.currentEntryBalance)
        availableVisitsLabel.text = formatNumber(availableVisits)

    }

    open fun onUserLoaded(user: User) {}

    /**
     * The back arrow acts like the system back, and the navigation icon is tinted opaque white.
     */
    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.setNavigation(R.drawable.ic_back) {
            onBackPressed()
        }
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation)
            .setColorFilter(Color.argb(255, 255, 255, 255))
    }

    /**
     * JvmName avoids a JVM clash with the getter Kotlin already generates for the property of the
     * same name, such as getOffer for offer.
     */
    @JvmName("offerView") protected fun getOffer(): Offer = offer

    @JvmName("expirationLabelView") protected fun getExpirationLabel(): TextView = expirationLabel

    @JvmName("expirationDateLabelView") protected fun getExpirationDateLabel(): TextView = expirationDateLabel

    @JvmName("quantitySelectorView") protected fun getQuantitySelector(): View = quantitySelector

    @JvmName("formLayoutView") protected fun getFormLayout(): View = formLayout

    @JvmName("actionButtonView") protected fun getActionButton(): TextView = actionButton

    @JvmName("lockImageView") protected fun getLockImage(): ImageView = lockImage

    @JvmName("visitsToSpendLabelView") protected fun getVisitsToSpendLabel(): TextView = visitsToSpendLabel

    @JvmName("cannotUpdateLayoutView") protected fun getCannotUpdateLayout(): View = cannotUpdateLayout

    /**
     * By default, an offer costing 10 is unlocked only when canUpdate is true and availableVisits
     * is at least 10.
     */
    protected open fun isLocked(): Boolean {
        return !(getOffer().canUpdate && availableVisits >= getOffer().pointsCostPerEntry)
    }

    /**
     * Binds the offer named by the extra once the rewards, the offers and the user have loaded:
     * the user's visits first, as the lock rule reads them.
     */
    class AccountObserver(private val activity: OfferActivity) : Observer<Triple<Resource<Rewards>, Resource<Inventory?>, Resource<User>>> {
        /**
         * Nothing happens until the combined result reports success. When findOffer returns null
         * no bind happens, and onUserLoaded is skipped when the user data is null.
         */
        override fun onChanged(value: Triple<Resource<Rewards>, Resource<Inventory?>, Resource<User>>) {
            if (!value.isSuccess) return
            activity.availableVisits = value.first.data?.visitReward?.currentPoints ?: DEFAULT_INT
            value.second.data?.findOffer(activity.offerId)?.let { activity.bindOffer(it) }
            value.third.data?.let { activity.onUserLoaded(it) }
        }
    }

    protected companion object {
        // Extras

        private const val EXTRA_OFFER_ID = "offerID"

        private const val DEFAULT_INT = 0
    }
}

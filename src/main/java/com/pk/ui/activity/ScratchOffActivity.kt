/*
 * Shows the outcome of a scratch-off ticket. A scratchable cover image sits over the first prize
 * from the intent's GamePrizes. When the cover reports a full reveal, the prize or coupon panel,
 * the sponsor box and the docked back button appear. configureToolbar fills the prizes and
 * ticketType fields from the intent extras, and onCreate reads them later, so as lateinit fields
 * they would throw if still unset. The game id, title and sponsor logo come from the first cached
 * game in GamesRepository, and each handled prize type sends one analytics award event when the
 * screen loads.
 */
package com.pk.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kwiktrip.BuildConfig
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.data.model.scratch_off.GamePrizes
import com.pk.data.model.scratch_off.PrizeType
import com.pk.data.model.scratch_off.TicketType
import com.pk.data.repo.GamesRepository
import com.pk.ui.view.PKINestedScrollView
import com.pk.ui.view.PKITextView
import com.pk.ui.view.scratch_card.ScratchImageView
import com.pk.util.Analytics
import extensions.hide
import extensions.setMargins
import extensions.show

class ScratchOffActivity : BaseActivity() {
    companion object {
        const val ZERO = 0
    }

    /**
     * Each view is looked up lazily on first access, so none may be touched before setContent has
     * inflated the layout in onCreate.
     */
    private val prizeImageBox: LinearLayout by lazy { findViewById<LinearLayout>(R.id.prizeImageBox) }
    private val scratchImage: ScratchImageView by lazy { findViewById<ScratchImageView>(R.id.scratchImage) }
    private val presentedByImage: ImageView by lazy { findViewById<ImageView>(R.id.presentedByImage) }
    private val grandPrizeText: PKITextView by lazy { findViewById<PKITextView>(R.id.grandPrizeText) }
    /**
     * Resolved through com.synevo.R ids rather than the app's own R, as is scrollView below.
     */
    private val image: ImageView by lazy { findViewById<ImageView>(com.synevo.R.id.image) }
    private val prizeTitle: PKITextView by lazy { findViewById<PKITextView>(R.id.prizeTitle) }
    private val prizeDescription: PKITextView by lazy { findViewById<PKITextView>(R.id.prizeDescription) }
    private val number: PKITextView by lazy { findViewById<PKITextView>(R.id.number) }
    private val header: PKITextView by lazy { findViewById<PKITextView>(R.id.header) }
    private val numberText: PKITextView by lazy { findViewById<PKITextView>(R.id.numberText) }
    private val couponHeader: PKITextView by lazy { findViewById<PKITextView>(R.id.couponHeader) }
    private val couponCopy: PKITextView by lazy { findViewById<PKITextView>(R.id.couponCopy) }
    private val couponButton: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.couponButton) }
    private val numberBox: LinearLayout by lazy { findViewById<LinearLayout>(R.id.numberBox) }
    private val scrollView: PKINestedScrollView by lazy { findViewById<PKINestedScrollView>(com.synevo.R.id.scrollView) }
    private val couponBox: LinearLayout by lazy { findViewById<LinearLayout>(R.id.couponBox) }
    private val prizeBox: LinearLayout by lazy { findViewById<LinearLayout>(R.id.prizeBox) }
    private val presentedByBox: LinearLayout by lazy { findViewById<LinearLayout>(R.id.presentedByBox) }
    private val dockedButton: FrameLayout by lazy { findViewById<FrameLayout>(R.id.docked_button) }
    lateinit var prizes: GamePrizes
    /**
     * Stays 0 when GamesRepository.cachedGames is null or empty.
     */
    var gameId = 0
    lateinit var ticketType: TicketType

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        // A missing PRIZES extra becomes an empty list. getOrNull(0) in onCreate then yields null,
        // which skips the whole prize branch and leaves grandPrizeText at "-".
        prizes = intent.getParcelableExtra("PRIZES") ?: GamePrizes(prizes = emptyList())
        // The safe cast means a missing or wrongly typed extra falls back to FREE instead of
        // throwing.
        ticketType = (intent.getSerializableExtra("TICKET_TYPE") as? TicketType) ?: TicketType.FREE
        val title = GamesRepository.cachedGames?.firstOrNull()?.name
        toolbar.setTitle(title ?: Res.string(R.string.scratch_game))
        toolbar.setNavigation(R.drawable.ic_back) {
            finish()
        }
        // Tints the navigation icon opaque white, with alpha, red, green and blue all at 255.
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation).setColorFilter(Color.argb(255, 255, 255, 255))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the screen is locked to portrait from the start.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)

        val view = setContent(R.layout.activity_scratch_off)

        ButterKnife.bind(this, view)

        gameId = GamesRepository.cachedGames?.firstOrNull()?.id ?: 0

        // INVISIBLE keeps the box's layout space. Both listener callbacks show it, so it appears
        // once the cover load finishes, whether it succeeds or fails. Returning false lets Glide
        // still place the loaded or error drawable into scratchImage.
        prizeImageBox.visibility = View.INVISIBLE
        Glide
            .with(this)
            .load(intent.getStringExtra("SCRATCH_IMAGE"))
            .error(R.drawable.scratch_image)
            .fallback(R.drawable.scratch_image)
            .addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    prizeImageBox.show()
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    prizeImageBox.show()
                    return false
                }
            })
            .into(scratchImage)
        // Sponsor logo for the "presented by" box, taken from the first cached game.
        Glide
            .with(this)
            .load(GamesRepository.cachedGames?.firstOrNull()?.logoImage)
            .into(presentedByImage)

        // LinkMovementMethod makes link spans in the game description clickable.
        grandPrizeText.text = "-"
        grandPrizeText.movementMethod = LinkMovementMethod.getInstance()
        // Only the first prize is displayed; its image is fit-centered and sized to 375 by 210 dp,
        // with a gray placeholder while it loads.
        prizes.prizes.getOrNull(0)?.let { prize ->
            Glide
                .with(this)
                .load(prize.image)
                .fitCenter()
                .override(Res.dpi(375), Res.dpi(210))
                .placeholder(R.color.activity_background_gray)
                .into(image)

            grandPrizeText.text = prize.gameDescription ?: ""
            prizeTitle.text = prize.title
            prizeDescription.text = prize.description
            number.text = prize.prizeCount.toString()

            when (prize.prizeType) {
                PrizeType.NONE -> {
                    header.text = Res.string(R.string.sorry_no_luck_this_time)
                    numberBox.hide()

                    // A losing ticket reports null for both counts and 1 for the last argument.
                    Analytics.Tracker.trackScratchGamePrizeAwardComplete(gameId, ticketType.value, PrizeType.NONE.value, null, null, 1)
                }
                PrizeType.BONUS_VISIT -> {
                    // The "base" flavor words the prize as visits. Other flavors word it as
                    // points, report prizeType.alternativeValue and pass the count in the other
                    // count slot.
                    if (BuildConfig.FLAVOR == "base") {
                        header.text = Res.plural(R.plurals.congratulations_you_won_extra_visits, prize.prizeCount)
                        numberText.text = Res.plural(R.plurals.visits, prize.prizeCount)

                        Analytics.Tracker.trackScratchGamePrizeAwardComplete(gameId, ticketType.value, prize.prizeType.value, prize.prizeCount, null, 1)
                    } else {
                        header.text = Res.plural(R.plurals.congratulations_you_won_extra_points, prize.prizeCount)
                        numberText.text = Res.plural(R.plurals.points, prize.prizeCount)

                        Analytics.Tracker.trackScratchGamePrizeAwardComplete(gameId, ticketType.value, prize.prizeType.alternativeValue, null, prize.prizeCount, 1)
                    }

                }
                PrizeType.GRAND_PRIZE_ENTRY -> {
                    header.text = Res.plural(R.plurals.congratulations_you_won_extra_grand_prize_entries, prize.prizeCount)
                    // Lowercased so the plural label reads as running text beside the number.
                    numberText.text = Res.plural(R.plurals.grand_prize_entries, prize.prizeCount).lowercase()

                    // This is the only branch that sends prizeCount + 1 as the last argument
                    // instead of 1; for example, a count of 2 reports 3.
                    Analytics.Tracker.trackScratchGamePrizeAwardComplete(gameId, ticketType.value, prize.prizeType.value, null, null, prize.prizeCount + 1)
                }
                PrizeType.COUPON -> {
                    header.text = Res.string(R.string.congratulations_you_won_a_coupon)
                    couponHeader.text = prize.title
                    couponCopy.text = prize.description
                    numberText.text = Res.string(R.string.coupons_title)
                    // The coupon button only closes the screen.
                    couponButton.setOnClickListener {
                        finish()
                    }
                    Analytics.Tracker.trackScratchGamePrizeAwardComplete(gameId, ticketType.value, prize.prizeType.value, null, null, 1)
                }
                else -> {
                }
            }
        }

        // The observer receives the revealed fraction of the cover. Any value above 0.3 but below
        // 1, such as 0.5, fades the cover out. Exactly 1f runs the result branch instead.
        scratchImage.setRevealedObserver { revealed ->
            if (revealed == 1f) {
                // Removes the box's margins once the card is fully revealed.
                prizeImageBox.setMargins(left = 0.toFloat(), top = 0.toFloat(),
                        right = 0.toFloat(), bottom = 0.toFloat())
                // Re-enables scrolling that the touch observer may have left disabled.
                scrollView.setEnableScrolling(true)

                // A coupon prize shows couponBox. If the first prize is not a coupon, or there is
                // no prize, takeIf yields null and the elvis branch shows prizeBox.
                grandPrizeText.hide()
                (prizes.prizes.getOrNull(0)?.takeIf { it.prizeType == PrizeType.COUPON })?.let {
                    couponBox.show()
                } ?: prizeBox.show()

                presentedByBox.show()
                dockedButton.show()
            } else if (revealed > 0.3f) {
                scratchImage.fadeAndHide()
            }
        }

        // Scrolling is switched off on every touch of the card and switched back on only at
        // ACTION_UP, so dragging scratches the cover instead of scrolling the page. A null event
        // leaves scrolling off.
        scratchImage.setTouchObserver { _, event ->
            scrollView.setEnableScrolling(false)
            scrollView.setEnableScrolling(event?.action == MotionEvent.ACTION_UP)
        }


        // The result panels stay hidden until the reveal observer sees a full reveal.
        couponBox.hide()
        prizeBox.hide()
        presentedByBox.hide()
        dockedButton.hide()

        // Relabels the docked button's inner button as "back to game"; tapping it closes the
        // activity.
        dockedButton.findViewById<PapyrusTextView>(R.id.button_next).apply {
            text = Res.string(R.string.back_to_game)
            setOnClickListener {
                finish()
            }
        }
    }
}
